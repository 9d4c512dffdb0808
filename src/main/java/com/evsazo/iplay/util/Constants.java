/*
 * URLs for the app's server, each built once at class load by appending a fixed route name to
 * BASE. Network clients are started with one of these strings, as AppUtil does with url_push_token
 * and url_check_update.
 */
package com.evsazo.iplay.util;

public class Constants {

	/** The app's server: setting iplay.server.url, else the replacement server's loopback port. */
	private static final String BASE = System.getProperty("iplay.server.url",
			"http://127.0.0.1:" + System.getProperty("iplay.server.port", "18765") + "/");

	/**
	 * BASE reads the system properties only once, when this class initializes, so setting
	 * iplay.server.url or iplay.server.port later changes nothing here. iplay.server.url wins when
	 * set, and iplay.server.port is then ignored. The route is appended with no separator, so a
	 * custom iplay.server.url must end in its own slash; the loopback default already ends in one.
	 * Example: with only iplay.server.port set to 9000, url_login is the loopback host on port
	 * 9000 followed by /login.
	 */
	public static final String url_add_goodslocation = BASE + "add_goodslocation";
	public static final String url_alter_password_login = BASE + "alter_password_login";
	public static final String url_alter_password_pay = BASE + "alter_password_pay";
	public static final String url_alternickname = BASE + "alternickname";
	public static final String url_banner_big = BASE + "banner_big";
	public static final String url_banner_small = BASE + "banner_small";
	public static final String url_bind_alipay = BASE + "bind_alipay";
	public static final String url_cash_limit = BASE + "cash_limit";
	public static final String url_check_guide = BASE + "check_guide";
	public static final String url_check_mobile = BASE + "check_mobile";
	public static final String url_check_update = BASE + "check_update";
	public static final String url_check_vcode = BASE + "check_vcode";
	public static final String url_checkout_code = BASE + "checkout_code";
	public static final String url_collect_cash = BASE + "collect_cash";
	public static final String url_coupon_detail = BASE + "coupon_detail";
	public static final String url_del_addr = BASE + "del_addr";
	public static final String url_del_coupon = BASE + "del_coupon";
	public static final String url_edit_alipay = BASE + "edit_alipay";
	public static final String url_forgetpassword = BASE + "forgetpassword";
	public static final String url_gain_coupon = BASE + "gain_coupon";
	public static final String url_gain_liuzicoupon = BASE + "gain_liuzicoupon";
	/**
	 * Route names keep the server's mixed camelCase and snake_case spelling; renaming a constant
	 * is harmless, but editing its string changes which route is requested.
	 */
	public static final String url_getCardQuan = BASE + "getCardQuan";
	public static final String url_getCode = BASE + "getCode";
	public static final String url_getCouponbyId = BASE + "getCouponbyId";
	public static final String url_getMoneyDetail = BASE + "getMoneyDetail";
	public static final String url_getRedpacketLive = BASE + "getRedpacketLive";
	public static final String url_getShake = BASE + "getShake";
	public static final String url_getTVList = BASE + "getTVList";
	public static final String url_getZhandian = BASE + "getZhandian";
	public static final String url_get_account = BASE + "get_account";
	public static final String url_get_goodslocation = BASE + "get_goodslocation";
	public static final String url_get_pay_list = BASE + "get_pay_list";
	public static final String url_get_share_info = BASE + "get_share_info";
	public static final String url_get_tj_coupon = BASE + "get_tj_coupon";
	public static final String url_get_tj_coupon_detail = BASE + "get_tj_coupon_detail";
	public static final String url_get_uuid = BASE + "get_uuid";
	public static final String url_login = BASE + "login";
	public static final String url_logout = BASE + "logout";
	public static final String url_money_time = BASE + "money_time";
	public static final String url_more_tv = BASE + "more_tv";
	public static final String url_odertv = BASE + "odertv";
	public static final String url_other_login = BASE + "other_login";
	public static final String url_other_register = BASE + "other_register";
	public static final String url_pay = BASE + "pay";
	/**
	 * These two are the targets of AppUtil.updatePushId and AppUtil.checkUpdate.
	 */
	public static final String url_push_token = BASE + "push_token";
	public static final String url_regist = BASE + "regist";
	public static final String url_set_default_addr = BASE + "set_default_addr";
	public static final String url_set_pay_pwd = BASE + "set_pay_pwd";
	public static final String url_setpush_notification = BASE + "setpush_notification";
	public static final String url_shakeLanya = BASE + "shakeLanya";
	public static final String url_shakeTV = BASE + "shakeTV";
	public static final String url_shake_count = BASE + "shake_count";
	public static final String url_suoping = BASE + "suoping";
	public static final String url_update_goodslocation = BASE + "update_goodslocation";
	public static final String url_zhengdian_red = BASE + "zhengdian_red";
}
