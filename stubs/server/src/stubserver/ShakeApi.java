// Part of the stand-in for the app's HTTP server: shaking (daily counts, the city's prize pool, the hourly
// red packets, live winners), banners, beacons, TV programmes, coupon claims and the lock-screen offers.
package stubserver;

import static stubserver.Server.fail;
import static stubserver.Server.ok;
import static stubserver.Server.route;
import static stubserver.Store.str;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
final class ShakeApi {
	private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
	/** Shakes used per "user|date|kind", pool cursors, stock left and draws per pool item. */
	private static final Map<String, Integer> used = new HashMap<>(), cursor = new HashMap<>(), stock = new HashMap<>(),
			drawn = new HashMap<>();
	/** Live winners, newest last: username, gender, avatar, money, at (epoch ms), seq. */
	private static final List<Map<String, Object>> live = new ArrayList<>();
	/** A device's last poll: the first winner answered, the winners sent by then, its time (ms). */
	private record Poll(int from, int sent, long at) {
	}

	private static final Map<String, Poll> polls = new HashMap<>();
	private static final Set<String> reserved = new HashSet<>();

	static void register() {
		for (Object o : Store.seedList("redpacket_live")) {
			Map<String, Object> m = (Map<String, Object>) o;
			win(str(m, "username"), str(m, "gender"), str(m, "avatar"), str(m, "money"),
					System.currentTimeMillis() - ((Number) m.get("minutes")).longValue() * 60000);
		}
		route("shake_count", req -> ok(Map.of("count", left(req.needUser(), req.param("type")))));
		route("getShake", req -> {
			User u = req.needUser();
			String kind = window() != null ? "2" : "3";
			if (left(u, kind) <= 0) return ok(none("当天摇一摇次数已用完，明天再来吧！"));
			used.merge(u.id + "|" + LocalDate.now() + "|" + kind, 1, Integer::sum);
			String city = req.param("city");
			List<Object> pool = (List<Object>) Store.seedMap("shake_pools").get(city);
			if (pool == null) return ok(none("当前城市暂无摇一摇活动"));
			return ok(prize(u, draw(city, pool, "101".equals(req.param("module")))));
		});
		route("getRedpacketLive", req -> {
			synchronized (live) {
				// A list polls every 15 s and gets the winners since its last poll. After a longer pause the app
				// starts a new list, which gets the recent winners; a poll within 10 s of the last gets that poll's
				// start, as a list started that soon (the shake tab's after the guide's) is a new one too.
				long now = System.currentTimeMillis();
				Poll last = polls.get(req.param("device_token"));
				int from = last == null || now - last.at > 30000 ? 0 : now - last.at < 10000 ? last.from : last.sent;
				List<Map<String, Object>> out = new ArrayList<>();
				for (int i = live.size() - 1; i >= Math.max(from, live.size() - 20); i--) {
					Map<String, Object> m = new LinkedHashMap<>(live.get(i));
					long min = (System.currentTimeMillis() - (Long) m.remove("at")) / 60000;
					m.put("send_time", min < 1 ? "1分钟" : min < 60 ? min + "分钟" : min / 60 + "小时");
					out.add(m);
				}
				polls.put(req.param("device_token"), new Poll(from, live.size(), now));
				return ok(out);
			}
		});
		route("zhengdian_red", req -> {
			Map<String, Object> s = Store.seedMap("shake"), m = new LinkedHashMap<>();
			LocalDateTime now = LocalDateTime.now(), open = window(), next = next();
			m.put("time", now.format(HM));
			m.put("duration", str(s, "minutes"));
			m.put("startTime", (open != null ? open : next).format(HM));
			m.put("seconds", String.valueOf(open != null ? seconds(now, open.plusMinutes(minutes()))
					: next.toLocalDate().equals(now.toLocalDate()) ? seconds(now, next) : 0));
			m.put("status", open != null ? "2" : next.toLocalDate().equals(now.toLocalDate()) ? "1" : "0");
			return ok(m);
		});
		route("money_time", req -> {
			if (window() == null) return ok(Map.of("type", 2, "left", "距下一轮整点红包还有", "middle",
					String.valueOf(seconds(LocalDateTime.now(), next()) / 60 + 1), "right", "分钟"));
			int reds = 0;
			for (Map.Entry<String, Object> p : Store.seedMap("shake_pools").entrySet()) {
				List<Object> items = (List<Object>) p.getValue();
				for (int i = 0; i < items.size(); i++) {
					Map<String, Object> it = (Map<String, Object>) items.get(i);
					if ("red".equals(str(it, "type"))) reds += stockLeft(p.getKey(), i, it);
				}
			}
			return ok(Map.of("type", 1, "left", "本轮红包剩余：", "middle", reds + "个", "right", ""));
		});
		route("banner_big", req -> ok(Store.seedList("banners_big")));
		route("banner_small", req -> ok(Store.seedList("banners_small")));
		route("getCouponbyId", req -> {
			Map<String, Object> c = coupon(req.param("coupon_id"), req.param("release_id"));
			return c == null ? fail(2004, "优惠券已被删除") : ok(c);
		});
		route("get_uuid", req -> {
			List<String> out = new ArrayList<>();
			for (Object o : Store.seedList("beacons")) {
				Map<String, Object> b = (Map<String, Object>) o;
				String uuid = str(b, "uuid").toUpperCase();
				if (str(b, "city").equals(req.param("city")) && !out.contains(uuid)) out.add(uuid);
			}
			return ok(out);
		});
		route("shakeLanya", req -> {
			for (Object o : Store.seedList("beacons")) {
				Map<String, Object> b = (Map<String, Object>) o;
				String key = str(b, "uuid") + "/" + str(b, "major") + "/" + str(b, "minor");
				if (key.equalsIgnoreCase(req.param("uuid") + "/" + req.param("major") + "/" + req.param("minor")))
					return ok(prize(req.user(), draw(key, (List<Object>) b.get("pool"), false)));
			}
			return ok(none("这里没有摇一摇活动"));
		});
		// the channels reach the seed's tv_cities only: elsewhere the list is empty
		route("getTVList", req -> ok(Store.seedList("tv_cities").contains(req.param("city"))
				? programmes(schedule().subList(0, 10), req.param("device_token")) : List.of()));
		route("more_tv", req -> {
			List<Object[]> slots = schedule();
			for (int i = 0; i < slots.size(); i++) {
				if (((LocalDateTime) slots.get(i)[0]).format(HM).equals(req.param("last_play_time"))) {
					int num = req.param("num").isEmpty() ? 10 : Integer.parseInt(req.param("num"));
					return ok(programmes(slots.subList(i + 1, Math.min(slots.size(), i + 1 + num)), req.param("device_token")));
				}
			}
			return ok(List.of());
		});
		route("odertv", req -> {
			for (Object[] s : schedule()) {
				Map<String, Object> p = (Map<String, Object>) s[1];
				LocalDateTime at = (LocalDateTime) s[0];
				if (str(p, "sn").equals(req.param("sn")) && at.format(HM).equals(req.param("play_time"))
						&& at.isAfter(LocalDateTime.now())) {
					return reserved.add(req.param("device_token") + "|" + str(p, "sn") + "|" + at)
							? ok() : fail(1, "该节目已预约");
				}
			}
			return fail(1, "只能预约尚未开播的节目");
		});
		route("shakeTV", req -> {
			Map<String, Object> p = (Map<String, Object>) schedule().get(2)[1];
			if (!str(p, "sn").equals(req.param("contract"))) return ok(none("当前节目已结束，请刷新节目单"));
			return ok(prize(req.user(), draw("tv/" + str(p, "sn"), (List<Object>) p.get("pool"), false)));
		});
		route("gain_coupon", req -> claim(req.needUser(), req.param("coupon_id"), req.param("release_id")));
		route("gain_liuzicoupon", req -> {
			User u = req.needUser();
			Map<String, Object> c = Store.coupon(req.param("coupon_id"));
			Map<String, Object> form = c == null ? Map.of() : (Map<String, Object>) c.getOrDefault("liuzi_info_data", Map.of());
			for (String k : form.keySet()) {
				if (req.param(k).trim().isEmpty()) return fail(1, str(form, k));
			}
			if (form.containsKey("mobile") && !Store.checkCode(req.param("mobile"), "5", req.param("code")))
				return fail(1, "验证码错误");
			return claim(u, req.param("coupon_id"), req.param("release_id"));
		});
		route("suoping", req -> ok(Store.seedList("lock_offers")));
	}

	/** Shakes of this kind ("2" hourly, "3" normal) the user has left today. */
	private static int left(User u, String kind) {
		Object n = ((Map<String, Object>) Store.seedMap("shake").get("daily")).get(kind);
		return Math.max(0, (n == null ? 0 : ((Number) n).intValue()) - used.getOrDefault(u.id + "|" + LocalDate.now() + "|" + kind, 0));
	}

	private static int minutes() {
		return ((Number) Store.seedMap("shake").get("minutes")).intValue();
	}

	/** Today's start hours of the hourly red packets. */
	private static List<LocalDateTime> starts(LocalDate day) {
		List<LocalDateTime> out = new ArrayList<>();
		for (Object h : (List<Object>) Store.seedMap("shake").get("hours")) out.add(day.atTime(((Number) h).intValue(), 0));
		return out;
	}

	/** The start of the hourly window open now, or null. */
	private static LocalDateTime window() {
		LocalDateTime now = LocalDateTime.now();
		for (LocalDateTime s : starts(now.toLocalDate())) {
			if (!now.isBefore(s) && now.isBefore(s.plusMinutes(minutes()))) return s;
		}
		return null;
	}

	/** The next start of an hourly window, today or tomorrow. */
	private static LocalDateTime next() {
		LocalDateTime now = LocalDateTime.now();
		for (LocalDateTime s : starts(now.toLocalDate())) if (s.isAfter(now)) return s;
		return starts(now.toLocalDate().plusDays(1)).get(0);
	}

	private static long seconds(LocalDateTime from, LocalDateTime to) {
		return Duration.between(from, to).getSeconds();
	}

	private static int stockLeft(String pool, int i, Map<String, Object> item) {
		Object s = item.get("stock");
		return stock.computeIfAbsent(pool + "#" + i, k -> s == null ? Integer.MAX_VALUE : ((Number) s).intValue());
	}

	/** The pool's next item with stock left, taken in turn (H5 releases skipped for the guide), or null. */
	private static synchronized Map<String, Object> draw(String pool, List<Object> items, boolean noH5) {
		int c = cursor.getOrDefault(pool, 0);
		for (int k = 0; k < items.size(); k++) {
			int i = (c + k) % items.size();
			Map<String, Object> item = (Map<String, Object>) items.get(i);
			if (stockLeft(pool, i, item) <= 0 || noH5 && "h5".equals(str(item, "type"))) continue;
			cursor.put(pool, i + 1);
			stock.merge(pool + "#" + i, -1, Integer::sum);
			Map<String, Object> out = new HashMap<>(item);
			out.put("draw", drawn.merge(pool + "#" + i, 1, Integer::sum) - 1);
			return out;
		}
		return null;
	}

	private static Map<String, Object> none(String message) {
		return Map.of("type", "1", "status", "", "message", message);
	}

	/** The shake reply for a drawn item; a red packet is credited to the user (when known) and goes live. */
	private static Map<String, Object> prize(User u, Map<String, Object> item) {
		if (item == null) return none("奖品已被抢光了，下次再来吧！");
		Map<String, Object> m = new LinkedHashMap<>();
		switch (str(item, "type")) {
		case "red":
			List<Object> amounts = (List<Object>) item.get("amounts");
			String money = String.valueOf(amounts.get((Integer) item.get("draw") % amounts.size()));
			if (u != null) {
				Store.book(u, str(item, "name"), new BigDecimal(money), "1", "", "红包");
				win(u.nickname.isEmpty() ? u.mobile.substring(0, 3) + "****" + u.mobile.substring(7) : u.nickname,
						String.valueOf(u.gender), u.head_imgurl, money, System.currentTimeMillis());
			}
			m.put("type", "3");
			m.put("red", Map.of("id", String.valueOf(live.size()), "money", money, "redPayoffId", String.valueOf(live.size()),
					"status", "1", "message", "恭喜你摇到红包", "name", str(item, "name")));
			return m;
		case "coupon":
			m.put("type", "2");
			m.put("coupon", coupon(str(item, "coupon_id"), ""));
			return m;
		case "h5":
			m.put("type", "4");
			m.put("h5", Map.of("releaseType", "1", "releaseH5Url", str(item, "url"), "name", str(item, "name")));
			return m;
		default:
			return none(str(item, "message"));
		}
	}

	private static void win(String username, String gender, String avatar, String money, long at) {
		synchronized (live) {
			live.add(new LinkedHashMap<>(Map.of("username", username, "gender", gender, "avatar", avatar, "money", money, "at", at)));
		}
	}

	/** A coupon of the catalog that is on sale (status "1"), as the parsers read it, or null. */
	private static Map<String, Object> coupon(String id, String releaseId) {
		Map<String, Object> c = Store.coupon(id);
		if (c == null || !"1".equals(str(c, "status"))) return null;
		c = new LinkedHashMap<>(c);
		if (!releaseId.isEmpty()) c.put("release_id", releaseId);
		return c;
	}

	private static Map<String, Object> claim(User u, String couponId, String releaseId) {
		Map<String, Object> c = coupon(couponId, releaseId);
		if (c == null) return fail(2004, "优惠券已被删除");
		synchronized (u.wallet) {
			for (Map<String, Object> w : u.wallet) {
				if (couponId.equals(w.get("coupon_id")) && !"1".equals(str(c, "is_repeat"))) {
					Map<String, Object> r = fail(2002, "此优惠券已领取");
					r.put("coupon_id", w.get("coupon_id"));
					r.put("coupon_code_id", w.get("coupon_code_id"));
					return r;
				}
			}
			Map<String, Object> w = Store.gain(u, couponId, str(c, "release_id"));
			return ok(Map.of("coupon_id", w.get("coupon_id"), "coupon_code_id", w.get("coupon_code_id")));
		}
	}

	/** The TV schedule: the seed's programmes back to back since yesterday's midnight, from two before the one on air. */
	private static List<Object[]> schedule() {
		List<Object> ps = Store.seedList("tv_programmes");
		LocalDateTime now = LocalDateTime.now(), at = now.toLocalDate().minusDays(1).atStartOfDay();
		List<Object[]> slots = new ArrayList<>();
		for (int i = 0; at.isBefore(now.plusDays(1)); i++) {
			Map<String, Object> p = (Map<String, Object>) ps.get(i % ps.size());
			slots.add(new Object[] {at, p});
			at = at.plusMinutes(((Number) p.get("minutes")).intValue());
		}
		int on = 0;
		while (!((LocalDateTime) slots.get(on + 1)[0]).isAfter(now)) on++;
		return slots.subList(on - 2, slots.size());
	}

	private static List<Map<String, Object>> programmes(List<Object[]> slots, String device) {
		LocalDateTime now = LocalDateTime.now();
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object[] s : slots) {
			Map<String, Object> p = (Map<String, Object>) s[1], m = new LinkedHashMap<>();
			LocalDateTime at = (LocalDateTime) s[0], end = at.plusMinutes(((Number) p.get("minutes")).intValue());
			m.put("tv_play_id", str(p, "sn") + at.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")));
			for (String k : new String[] {"sn", "name", "type", "is_coupon", "is_red", "is_activity"}) m.put(k, str(p, k));
			m.put("play_time", at.format(HM));
			m.put("play_date", at.toLocalDate().toString());
			m.put("play_duration", str(p, "minutes"));
			m.put("play_status", end.isAfter(now) ? at.isAfter(now) ? "2" : "1" : "0");
			m.put("remaining_seconds", String.valueOf(Math.max(0, seconds(now, at.isAfter(now) ? at : end))));
			m.put("bespeak_status", reserved.contains(device + "|" + str(p, "sn") + "|" + at) ? "1" : "0");
			out.add(m);
		}
		return out;
	}
}
