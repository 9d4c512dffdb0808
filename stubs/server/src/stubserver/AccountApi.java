// Part of the stand-in for the app's HTTP server: accounts (login, WeChat/QQ binding, register, passwords,
// nickname, push setting, logout), the app update and its download, and WeChat's OAuth API (sns/*): a code
// the WeChat stand-in gave out signs in one of the seed's "weixin_users" (picked by the code).
package stubserver;

import static stubserver.Server.fail;
import static stubserver.Server.ok;
import static stubserver.Server.route;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unchecked")
final class AccountApi {
	/** A mobile number as the app checks it (AppUtil.isMobileNO). */
	static final String MOBILE = "1[3578]\\d{9}";
	/** WeChat access_token -> openid. */
	private static final Map<String, String> wxTokens = new ConcurrentHashMap<>();
	/** WeChat's refusal of a bad code, token or openid. */
	private static final Map<String, Object> WX_REFUSED = Map.of("errcode", 40001, "errmsg", "invalid credential");

	static void register() {
		route("login", req -> {
			User u = Store.byMobile(req.param("mobile"));
			if (u == null) return fail(1, "该手机号未注册");
			if (!u.password.equals(req.param("password"))) return fail(1, "密码错误，请重新输入");
			Store.login(u);
			return ok(Store.userJson(u));
		});
		route("other_login", req -> {
			if (req.param("open_id").isEmpty()) return fail(1, "授权失败，请重试");
			User u = Store.byOpenId(req.param("source"), req.param("open_id"));
			if (u == null) return fail(1001, "该账号尚未绑定手机号");
			Store.login(u);
			return ok(Store.userJson(u));
		});
		route("check_mobile", req -> {
			if (!req.param("mobile").matches(MOBILE)) return fail(1, "手机号格式不正确");
			return Store.byMobile(req.param("mobile")) != null ? ok() : fail(1, "该手机号未注册");
		});
		route("other_register", req -> {
			String mobile = req.param("mobile"), openId = req.param("open_id"), source = req.param("source");
			if (openId.isEmpty() || !source.matches("[12]")) return fail(1, "授权失败，请重试");
			String err = !mobile.matches(MOBILE) ? "手机号格式不正确" : !Store.checkCode(mobile, "1", req.param("code"))
					? "验证码错误或已过期" : pwdError(false, req.param("password"), req.param("password"));
			if (err != null) return fail(1, err);
			User u = Store.byMobile(mobile);
			if (u == null) {
				u = Store.add(mobile, req.param("password"));
				u.nickname = req.param("nickname");
				u.gender = req.param("gender").matches("[12]") ? Integer.parseInt(req.param("gender")) : 0;
				u.head_imgurl = req.param("avatar");
			} else {
				u.password = req.param("password");
			}
			User old = Store.byOpenId(source, openId);
			if (old != null) old.openIds.remove(source);
			u.openIds.put(source, openId);
			Store.login(u);
			return ok(Store.userJson(u));
		});
		route("checkout_code", req -> {
			String err = registerError(req);
			return err != null ? fail(1, err) : ok();
		});
		route("regist", req -> {
			String err = registerError(req), nick = req.param("nickname");
			if (err == null && (nick.length() < 2 || nick.length() > 8)) err = "昵称为2-8个字符";
			if (err == null && !req.param("gender").matches("[12]")) err = "请选择性别";
			if (err != null) return fail(1, err);
			User u = Store.add(req.param("mobile"), req.param("password"));
			u.nickname = nick;
			u.gender = Integer.parseInt(req.param("gender"));
			return ok();
		});
		route("check_vcode", req -> Store.checkCode(req.param("mobile"), "2", req.param("code"))
				|| Store.checkCode(req.param("mobile"), "4", req.param("code")) ? ok() : fail(1, "验证码错误或已过期"));
		// type "0" the login password (code type 2), "1" the pay password (code type 4)
		route("forgetpassword", req -> {
			boolean pay = "1".equals(req.param("type"));
			User u = Store.byMobile(req.param("mobile"));
			if (u == null) return fail(1, "该手机号未注册");
			String err = !Store.checkCode(u.mobile, pay ? "4" : "2", req.param("code")) ? "验证码错误或已过期"
					: pwdError(pay, req.param("new_pwd"), req.param("verify_pwd"));
			if (err != null) return fail(1, err);
			if (pay) u.payPwd = req.param("new_pwd");
			else u.password = req.param("new_pwd");
			return ok();
		});
		route("alter_password_login", req -> {
			User u = req.needUser();
			String err = !u.password.equals(req.param("old_pwd")) ? "当前登录密码错误"
					: pwdError(false, req.param("new_pwd"), req.param("verify_pwd"));
			if (err != null) return fail(1, err);
			u.password = req.param("new_pwd");
			return ok();
		});
		route("alter_password_pay", req -> {
			User u = req.needUser();
			String err = u.payPwd == null ? "尚未设置支付密码" : !u.payPwd.equals(req.param("old_pwd")) ? "当前支付密码错误"
					: pwdError(true, req.param("new_pwd"), req.param("verify_pwd"));
			if (err != null) return fail(1, err);
			u.payPwd = req.param("new_pwd");
			return ok();
		});
		route("alternickname", req -> {
			User u = req.needUser();
			String nick = req.param("nickname");
			if (nick.length() < 2 || nick.length() > 8) return fail(1, "昵称为2-8个字符");
			u.nickname = nick;
			return ok();
		});
		route("setpush_notification", req -> {
			User u = req.needUser();
			if (!req.param("push_msg").matches("[01]")) return fail(1, "推送设置有误");
			u.pushMsg = Integer.parseInt(req.param("push_msg"));
			return ok();
		});
		route("push_token", req -> {
			req.needUser();
			if (req.param("registration_id").isEmpty()) return fail(1, "推送注册号为空");
			return ok();
		});
		route("logout", req -> {
			req.needUser().token = null;
			return ok();
		});

		// The latest version; the app offers it when its own version differs.
		Map<String, Object> update = Store.seedMap("update");
		String file = Store.str(update, "file");
		route("check_update", req -> {
			Map<String, Object> m = new LinkedHashMap<>(update);
			m.remove("file");
			m.put("url", "http://" + req.headers.getFirst("Host") + "/" + file);
			return ok(m);
		});
		Server.file(file);

		// WeChat's OAuth API (GET; WeChat's reply shapes, one refusal on failure)
		route("sns/oauth2/access_token", req -> {
			// Unlike WeChat's endpoint, this one reads no appid, secret or grant_type, and a code
			// is never spent: the same 32-hex code maps to the same seeded openid every time, by
			// its hash modulo the number of weixin_users.
			String code = req.param("code");
			if (!code.matches("[0-9a-f]{32}")) return WX_REFUSED;
			List<Object> users = Store.seedList("weixin_users");
			String openid = Store.str((Map<String, Object>) users.get(Math.floorMod(code.hashCode(), users.size())), "openid");
			String token = Store.nonce();
			wxTokens.put(token, openid);
			// Tokens here never expire, though expires_in gives WeChat's 7200 seconds.
			return Map.of("access_token", token, "expires_in", 7200, "refresh_token", Store.nonce(),
					"openid", openid, "scope", "snsapi_userinfo");
		});
		route("sns/userinfo", req -> {
			if (!req.param("openid").equals(wxTokens.get(req.param("access_token"))))
				return WX_REFUSED;
			for (Object o : Store.seedList("weixin_users")) {
				if (req.param("openid").equals(((Map<String, Object>) o).get("openid"))) return (Map<String, Object>) o;
			}
			return WX_REFUSED;
		});
	}

	/** What checkout_code and regist refuse: bad mobile, one already registered, a wrong code, a bad password. */
	private static String registerError(Req req) {
		String mobile = req.param("mobile");
		return !mobile.matches(MOBILE) ? "手机号格式不正确" : Store.byMobile(mobile) != null ? "该手机号已注册"
				: !Store.checkCode(mobile, "1", req.param("code")) ? "验证码错误或已过期"
				: pwdError(false, req.param("password"), req.param("password"));
	}

	/** A login password has 6-12 characters, a pay password 6 digits; both entries must match. */
	static String pwdError(boolean pay, String pwd, String verify) {
		if (pay ? !pwd.matches("\\d{6}") : pwd.length() < 6 || pwd.length() > 12)
			return pay ? "支付密码为6位数字" : "密码长度为6-12个字符";
		return pwd.equals(verify) ? null : "两次密码不一致";
	}
}
