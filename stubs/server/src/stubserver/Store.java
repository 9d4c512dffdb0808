// Part of the stand-in for the app's HTTP server: seed data, users and verification codes, kept in memory.
package stubserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unchecked")
public final class Store {
	private static final Map<Integer, User> users = new ConcurrentHashMap<>();
	private static final Map<String, Object[]> codes = new ConcurrentHashMap<>();
	private static final SecureRandom RND = new SecureRandom();
	private static Map<String, Object> seed = Map.of();
	private static int walletIds;
	/** seed.json (setting iplay.server.seed); files the server hands out lie beside it. */
	static final Path seedFile = Path.of(System.getProperty("iplay.server.seed", "stubs/server/seed.json"));

	static void load() throws IOException {
		seed = Server.GSON.fromJson(Files.readString(seedFile), Map.class);
		for (Object o : seedList("users")) {
			Map<String, Object> m = (Map<String, Object>) o;
			User u = add(str(m, "mobile"), str(m, "password"));
			u.payPwd = (String) m.get("pay_pwd");
			u.nickname = str(m, "nickname");
			u.gender = ((Number) m.getOrDefault("gender", 0)).intValue();
			u.head_imgurl = str(m, "head_imgurl");
			u.email = str(m, "email");
			u.city_id = str(m, "city_id");
			u.last_ip = str(m, "last_ip");
			u.name = str(m, "name");
			u.pushMsg = ((Number) m.getOrDefault("push_msg", 0)).intValue();
			u.money = new BigDecimal(String.valueOf(m.getOrDefault("money", 0)));
			u.todayMoney = new BigDecimal(String.valueOf(m.getOrDefault("today_money", 0)));
			u.totalMoney = new BigDecimal(String.valueOf(m.getOrDefault("total_money", 0)));
		}
	}

	/** A top-level array of seed.json (empty when absent). */
	public static List<Object> seedList(String section) {
		return (List<Object>) seed.getOrDefault(section, List.of());
	}

	/** A top-level object of seed.json (empty when absent). */
	public static Map<String, Object> seedMap(String section) {
		return (Map<String, Object>) seed.getOrDefault(section, Map.of());
	}

	/** A value of a seed item as text, "" when absent. */
	public static String str(Map<String, Object> item, String key) {
		Object v = item.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	public static synchronized User add(String mobile, String password) {
		User u = new User(users.size() + 1, mobile, password);
		users.put(u.id, u);
		return u;
	}

	public static User byId(int id) {
		return users.get(id);
	}

	public static User byMobile(String mobile) {
		return users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
	}

	/** The user a WeChat ("1") or QQ ("2") open_id is bound to, or null. */
	public static User byOpenId(String source, String openId) {
		return users.values().stream().filter(u -> openId.equals(u.openIds.get(source))).findFirst().orElse(null);
	}

	public static User byToken(String token) {
		return users.values().stream().filter(u -> token.equals(u.token)).findFirst().orElse(null);
	}

	/** Issues a fresh token, ending the user's earlier one. */
	public static String login(User u) {
		return u.token = nonce();
	}

	/** An opaque random value: tokens, nonces, the pay sign. */
	static String nonce() {
		return Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong());
	}

	/** Makes a 6-digit code for (mobile, type) and logs it, as the SMS gateway would deliver it. */
	public static String sendCode(String mobile, String type) {
		String code = String.valueOf(100000 + RND.nextInt(900000));
		codes.put(mobile + "/" + type, new Object[] {code, System.currentTimeMillis()});
		Server.LOG.info("sms " + mobile + " type " + type + " code " + code);
		return code;
	}

	/** Whether code is the last one sent to (mobile, type) within 10 minutes; it stays valid. */
	public static boolean checkCode(String mobile, String type, String code) {
		Object[] c = codes.get(mobile + "/" + type);
		return c != null && c[0].equals(code) && System.currentTimeMillis() - (Long) c[1] <= 10 * 60 * 1000;
	}

	/** An amount as the app reads it: numeric text with 2 decimals. */
	public static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Books an amount on the user's balance with a ledger row: account_type "1" income (also counts
	 * as profit), "2" expense.
	 */
	public static synchronized void book(User u, String name, BigDecimal amount, String accountType, String icon, String rewardFlag) {
		if ("1".equals(accountType)) {
			u.money = u.money.add(amount);
			u.todayMoney = u.todayMoney.add(amount);
			u.totalMoney = u.totalMoney.add(amount);
		} else {
			u.money = u.money.subtract(amount);
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("name", name);
		row.put("create_time", now());
		row.put("reward_flag", rewardFlag);
		row.put("icon", icon);
		row.put("money", money(amount));
		row.put("account_type", accountType);
		u.ledger.add(row);
	}

	/** A coupon of the seed's catalog by its id, or null. */
	public static Map<String, Object> coupon(String id) {
		for (Object o : seedList("coupons")) {
			if (id.equals(((Map<String, Object>) o).get("id"))) return (Map<String, Object>) o;
		}
		return null;
	}

	/** Puts a claimed coupon into the user's wallet and returns the wallet entry. */
	public static synchronized Map<String, Object> gain(User u, String couponId, String releaseId) {
		Map<String, Object> w = new LinkedHashMap<>();
		w.put("wallet_id", String.valueOf(++walletIds));
		w.put("coupon_id", couponId);
		w.put("coupon_code_id", String.valueOf(walletIds));
		w.put("release_id", releaseId);
		w.put("create_time", now());
		u.wallet.add(w);
		return w;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** The login data object (LoginHttpClient). */
	public static Map<String, Object> userJson(User u) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("access_token", u.token == null ? "" : u.token);
		m.put("id", u.id);
		m.put("mobile", u.mobile);
		m.put("nickname", u.nickname);
		m.put("head_imgurl", u.head_imgurl);
		m.put("email", u.email);
		m.put("city_id", u.city_id);
		m.put("last_ip", u.last_ip);
		m.put("name", u.name);
		m.put("push_msg", u.pushMsg);
		m.put("gender", u.gender);
		m.put("set_pay_pwd", u.payPwd != null);
		return m;
	}
}
