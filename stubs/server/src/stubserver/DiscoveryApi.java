// Part of the stand-in for the app's HTTP server: discovery — a city's stations, group-buy deals near a point, a deal's page.
package stubserver;

import static stubserver.Server.fail;
import static stubserver.Server.ok;
import static stubserver.Server.route;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
final class DiscoveryApi {
	/** Deals farther than this from the asked point are not "near". */
	static final int NEAR_METRES = 3000;

	static void register() {
		// stations of the city whose name holds the typed text
		route("getZhandian", req -> {
			List<Object> found = new ArrayList<>();
			for (Object o : Store.seedList("stations")) {
				Map<String, Object> s = (Map<String, Object>) o;
				if (Store.str(s, "city").equals(req.param("city")) && Store.str(s, "name").contains(req.param("station"))) found.add(s);
			}
			return ok(found);
		});
		// deals of the asked categories within NEAR_METRES of lng/lat, nearest first, at most size
		route("get_tj_coupon", req -> {
			double lng, lat;
			int size;
			try {
				lng = Double.parseDouble(req.param("lng"));
				lat = Double.parseDouble(req.param("lat"));
				size = Integer.parseInt(req.param("size"));
			} catch (NumberFormatException e) {
				return fail(1, "位置信息有误");
			}
			List<String> categories = Arrays.asList(req.param("category").split(","));
			List<Map<String, Object>> near = new ArrayList<>();
			for (Object o : Store.seedList("deals")) {
				Map<String, Object> d = new LinkedHashMap<>((Map<String, Object>) o);
				long m = Math.round(metres(lat, lng, ((Number) d.get("deal_lat")).doubleValue(), ((Number) d.get("deal_lng")).doubleValue()));
				if (categories.contains(Store.str(d, "category")) && m <= NEAR_METRES) {
					d.put("radius", m);
					near.add(d);
				}
			}
			near.sort(Comparator.comparingLong(d -> (Long) d.get("radius")));
			return ok(near.subList(0, Math.min(size, near.size())));
		});
		// the deal's page, made from the deal the app sends back
		route("get_tj_coupon_detail", req -> {
			if (req.param("deal_title").isEmpty()) return fail(1, "团购信息不完整");
			String html = "<html><body><img src=\"" + esc(req.param("deal_more_img")) + "\"/>"
					+ "<h3>" + esc(req.param("deal_seller")) + "</h3><p>" + esc(req.param("deal_title")) + "</p>"
					+ "<p>团购价 ¥" + esc(req.param("price")) + "　门市价 ¥" + esc(req.param("value")) + "</p>"
					+ "<p>有效期 " + esc(req.param("start_time")) + " 至 " + esc(req.param("end_time")) + "</p>"
					+ "<p>" + ("0".equals(req.param("reservation")) ? "免预约" : "需预约") + "　" + esc(req.param("deal_tips")) + "</p>"
					+ "<p>地址 " + esc(req.param("deal_address")) + "</p>"
					+ "<a href=\"" + esc(req.param("deal_details_url")) + "\">图文详情</a></body></html>";
			return ok(Map.of("html", html));
		});
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Great-circle distance in metres. */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double p = Math.toRadians(lat2 - lat1) / 2, q = Math.toRadians(lng2 - lng1) / 2;
		double a = Math.sin(p) * Math.sin(p) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(q) * Math.sin(q);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
