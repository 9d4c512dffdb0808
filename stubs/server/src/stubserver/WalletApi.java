// Part of the stand-in for the app's HTTP server: the wallet (coupons, balance history, cash-out to Alipay, pay
// password), coupon orders paid with WeChat, and the receiving addresses.
package stubserver;

import static stubserver.Server.fail;
import static stubserver.Server.ok;
import static stubserver.Server.route;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class WalletApi {
	private static int ids;

	static void register() {
		route("getCardQuan", req -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> w : req.needUser().wallet) {
				Map<String, Object> c = Store.coupon((String) w.get("coupon_id")), m = new LinkedHashMap<>(w);
				if (c == null) continue;
				for (String k : new String[] {"name", "logo_url", "start_date", "end_date", "amount", "unit", "status"})
					m.put(k, Store.str(c, k));
				m.put("exp_logo", Store.str(c, "exp_logo_url"));
				m.put("is_over", Store.str(c, "end_date").compareTo(LocalDate.now().toString()) < 0 ? 1 : 0);
				list.add(0, m);
			}
			return ok(list.subList(0, Math.min(list.size(), num(req.param("limit_num"), 1000))));
		});
		route("del_coupon", req -> {
			List<String> del = Arrays.asList(req.param("ids").split(","));
			return req.needUser().wallet.removeIf(w -> del.contains(w.get("wallet_id"))) ? ok() : fail(1, "优惠券不存在");
		});
		route("coupon_detail", req -> {
			Map<String, Object> w = find(req.needUser().wallet, "coupon_code_id", req.param("coupon_code_id"));
			Map<String, Object> c = w == null || !w.get("coupon_id").equals(req.param("coupon_id")) ? null
					: Store.coupon(req.param("coupon_id"));
			if (c == null) return fail(1, "卡包中没有这张优惠券");
			Map<String, Object> m = new LinkedHashMap<>();
			for (String k : new String[] {"address", "app_url", "shared_code", "shared_pwd", "company_name", "content",
					"detail_content", "coupon_model", "is_detail", "qrcode", "third_link_url", "summary", "icon_url"})
				m.put(k, Store.str(c, k));
			return ok(m);
		});
		route("getMoneyDetail", req -> {
			List<Map<String, Object>> rows = new ArrayList<>(req.needUser().ledger);
			Collections.reverse(rows);
			int from = Math.min(rows.size(), num(req.param("start_num"), 0));
			return ok(rows.subList(from, Math.min(rows.size(), from + num(req.param("limit_num"), 20))));
		});
		route("get_pay_list", req -> ok(req.needUser().payAccounts));
		route("cash_limit", req -> ok(Map.of("min_cash", minCash())));
		route("collect_cash", req -> {
			User u = req.needUser();
			BigDecimal amount = num(req.param("pay_money"));
			if (u.payPwd == null) return fail(1, "还未设置支付密码");
			if (!u.payPwd.equals(req.param("pay_pwd"))) return fail(1, "支付密码错误");
			if (find(u.payAccounts, "id", req.param("pay_id")) == null) return fail(1, "提现账户不存在");
			if (amount.signum() <= 0) return fail(1, "提现金额不正确");
			if (amount.compareTo(BigDecimal.valueOf(minCash())) < 0) return fail(1, "单笔最低提现" + minCash() + "元");
			if (amount.compareTo(u.money) > 0) return fail(1, "余额不足，请修改提现金额");
			Store.book(u, "提现到支付宝", amount, "2", "", "");
			return ok();
		});
		route("bind_alipay", req -> {
			User u = req.needUser();
			String err = alipayError(req);
			return err != null ? fail(1, err) : ok(Map.of("pay_id",
					payAccount(u, req.param("real_name"), req.param("account_name"), req.param("mobile")).get("id")));
		});
		route("edit_alipay", req -> {
			Map<String, Object> a = find(req.needUser().payAccounts, "id", req.param("pay_id"));
			String err = a == null ? "支付宝账户不存在" : alipayError(req);
			if (err != null) return fail(1, err);
			a.put("account_name", req.param("account_name"));
			a.put("real_name", req.param("real_name"));
			a.put("mobile", req.param("mobile"));
			return ok(Map.of("pay_id", a.get("id")));
		});
		route("set_pay_pwd", req -> {
			User u = req.needUser();
			String err = AccountApi.pwdError(true, req.param("pay_pwd"), req.param("verify_pwd"));
			if (err != null) return fail(1, err);
			u.payPwd = req.param("pay_pwd");
			return ok();
		});
		route("pay", req -> {
			User u = req.needUser();
			Map<String, Object> c = Store.coupon(req.param("goods_id"));
			if (c == null || !"1".equals(Store.str(c, "is_buy"))) return fail(1, "该优惠券不能购买");
			Map<String, Object> order = new LinkedHashMap<>();
			order.put("id", next());
			order.put("goods_id", req.param("goods_id"));
			order.put("release_id", req.param("release_id"));
			order.put("type", req.param("type"));
			order.put("pay_way", req.param("pay_way"));
			order.put("money", Store.str(c, "buy_money"));
			order.put("status", "0");
			u.orders.add(order);
			// WeChat's prepay fields for this order; the WeChat stand-in checks no sign
			Map<String, Object> p = new TreeMap<>();
			p.put("noncestr", Store.nonce());
			p.put("package", "Sign=WXPay");
			p.put("partnerid", Store.str(Store.seedMap("wallet"), "partnerid"));
			p.put("prepayid", "wx" + order.get("id"));
			p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			// WeChat Pay expects sign to be a signature over the other prepay fields, sorted by
			// key and made with the merchant key; in this stub it is only a random value, like
			// noncestr.
			p.put("sign", Store.nonce());
			return ok(p);
		});
		route("get_goodslocation", req -> ok(req.needUser().addresses));
		route("add_goodslocation", req -> {
			User u = req.needUser();
			if (req.param("name").isBlank() || req.param("mobile").isBlank() || req.param("address").isBlank())
				return fail(1, "请填写收货人、手机号和收货地址");
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("id", next());
			a.put("is_default", u.addresses.isEmpty() ? 1 : 0);
			address(a, req);
			u.addresses.add(0, a);
			return ok(Map.of("id", a.get("id")));
		});
		route("update_goodslocation", req -> {
			Map<String, Object> a = find(req.needUser().addresses, "id", req.param("address_id"));
			if (a == null) return fail(1, "地址不存在");
			if (req.param("name").isBlank() || req.param("mobile").isBlank() || req.param("address").isBlank())
				return fail(1, "请填写收货人、手机号和收货地址");
			address(a, req);
			return ok(Map.of("id", a.get("id")));
		});
		route("del_addr", req -> {
			List<Map<String, Object>> list = req.needUser().addresses;
			Map<String, Object> a = find(list, "id", req.param("address_id"));
			if (a == null) return fail(1, "地址不存在");
			list.remove(a);
			if (Integer.valueOf(1).equals(a.get("is_default")) && !list.isEmpty()) list.get(0).put("is_default", 1);
			return ok();
		});
		route("set_default_addr", req -> {
			List<Map<String, Object>> list = req.needUser().addresses;
			Map<String, Object> a = find(list, "id", req.param("address_id"));
			if (a == null) return fail(1, "地址不存在");
			list.forEach(o -> o.put("is_default", o == a ? 1 : 0));
			return ok();
		});
	}

	/** Adds an Alipay account (pay_type 1) to the user's pay accounts. */
	public static synchronized Map<String, Object> payAccount(User u, String realName, String account, String mobile) {
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("id", next());
		a.put("account_name", account);
		a.put("pay_type", 1);
		a.put("real_name", realName);
		a.put("mobile", mobile);
		u.payAccounts.add(a);
		return a;
	}

	private static synchronized int next() {
		return ++ids;
	}

	private static int minCash() {
		return ((Number) Store.seedMap("wallet").get("min_cash")).intValue();
	}

	private static String alipayError(Req req) {
		if (req.param("real_name").isBlank() || req.param("account_name").isBlank()) return "请输入支付宝真实姓名和账号";
		return Store.checkCode(req.param("mobile"), "3", req.param("code")) ? null : "验证码错误或已过期";
	}

	private static void address(Map<String, Object> a, Req req) {
		for (String k : new String[] {"name", "mobile", "code", "address"}) a.put(k, req.param(k));
	}

	/** The item whose key has that value as text, or null. */
	private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
		return list.stream().filter(m -> String.valueOf(m.get(key)).equals(value)).findFirst().orElse(null);
	}

	private static int num(String text, int otherwise) {
		return text.matches("\\d{1,9}") ? Integer.parseInt(text) : otherwise;
	}

	private static BigDecimal num(String text) {
		return text.matches("\\d+(\\.\\d{1,2})?") ? new BigDecimal(text) : BigDecimal.ZERO;
	}
}
