// Part of the stand-in for the app's HTTP server: one account.
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class User {
	public final int id;
	public String mobile, password, payPwd, token;
	public String nickname = "", head_imgurl = "", email = "", city_id = "", last_ip = "", name = "";
	public int gender, pushMsg;
	public BigDecimal money = BigDecimal.ZERO, todayMoney = BigDecimal.ZERO, totalMoney = BigDecimal.ZERO;
	/** open_id per source: "1" WeChat, "2" QQ. */
	public final Map<String, String> openIds = new HashMap<>();
	/** Balance history, oldest first: rows as the app reads them (Store.book). */
	public final List<Map<String, Object>> ledger = new ArrayList<>();
	/** Claimed coupons (Store.gain): wallet_id, coupon_id, coupon_code_id, release_id, create_time. */
	public final List<Map<String, Object>> wallet = new ArrayList<>();
	/** Alipay accounts, receiving addresses (newest first) and coupon orders, as WalletApi keeps them. */
	public final List<Map<String, Object>> payAccounts = new ArrayList<>(), addresses = new ArrayList<>(),
			orders = new ArrayList<>();

	User(int id, String mobile, String password) {
		this.id = id;
		this.mobile = mobile;
		this.password = password;
	}
}
