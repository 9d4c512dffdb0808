// Part of the stand-in for the app's HTTP server: the splash screen's calls (guide flag, share info), and the
// SMS codes and balance that every part of the app asks for.
package stubserver;

import static stubserver.Server.fail;
import static stubserver.Server.ok;
import static stubserver.Server.route;

import java.util.Map;

final class AppApi {
	static void register() {
		route("check_guide", req -> Store.seedList("guide_versions").contains(req.param("version"))
				? ok() : fail(1, "当前版本无需引导"));
		route("get_share_info", req -> ok(Store.seedMap("share")));
		// type 1 register or bind, 2 / 4 reset the login / pay password, 3 bind Alipay, 5 coupon form
		route("getCode", req -> {
			String mobile = req.param("mobile"), type = req.param("type");
			if (!mobile.matches(AccountApi.MOBILE)) return fail(1, "手机号格式不正确");
			if (("2".equals(type) || "4".equals(type)) && Store.byMobile(mobile) == null) return fail(1, "该手机号未注册");
			Store.sendCode(mobile, type);
			return ok();
		});
		route("get_account", req -> {
			User u = req.needUser();
			return ok(Map.of("money", Store.money(u.money), "todayMoney", Store.money(u.todayMoney),
					"totalMoney", Store.money(u.totalMoney)));
		});
	}
}
