// Part of the stand-in for the app's HTTP server: the splash screen's calls (guide flag, share info).
package stubserver;

import static stubserver.Server.fail;
import static stubserver.Server.ok;
import static stubserver.Server.route;

final class AppApi {
	static void register() {
		route("check_guide", req -> Store.seedList("guide_versions").contains(req.param("version"))
				? ok() : fail(1, "当前版本无需引导"));
		route("get_share_info", req -> ok(Store.seedMap("share")));
	}
}
