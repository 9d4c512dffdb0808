/*
 * Process-wide mutable state in public static fields, read and written directly by screens,
 * network clients and the push receiver, and lasting only as long as the process. The lists are
 * cleared and refilled in place by clients such as GetAddressHttpClient and SuoPingHttpClient
 * rather than reassigned, so a reference taken earlier keeps seeing updates.
 */
package com.evsazo.iplay.util;

import com.evsazo.iplay.model.CardQuan;
import com.evsazo.iplay.model.ReceiveAddress;
import com.evsazo.iplay.model.RedMoneyOrTime;
import com.evsazo.iplay.model.SuoPingInfo;
import com.evsazo.iplay.model.ZhanDian;
import com.evsazo.iplay.model.ZhuTuijian;

import java.util.ArrayList;

public class ConfigHelper {

	public static String access_token = "";
	public static String userId;
	public static String userNickname;
	public static String message;
	public static String city;
	/**
	 * Written both by PushReceiver when a registration arrives and by AppUtil.updatePushId.
	 */
	public static String registId;
	public static String latitude;
	public static String longitude;
	// 0 未选择, 1 允许推送, 2 不允许
	public static int pushMsg;
	public static int guidActivityFlag;
	public static long TVSECONDS;
	/**
	 * Read by LockService: while true, turning the screen off does not open the lock activity.
	 */
	public static boolean suoPing;
	public static boolean isAlreadyPay;
	public static boolean isBackground;
	public static boolean isH5;
	public static boolean whetherShakeTv;
	public static RedMoneyOrTime moneyOrTime;
	public static ArrayList<CardQuan> cardQuan = new ArrayList<CardQuan>();
	public static ArrayList<ZhanDian> zhandian = new ArrayList<ZhanDian>();
	public static ArrayList<ZhuTuijian> zhuTuijian = new ArrayList<ZhuTuijian>();
	public static ArrayList<ReceiveAddress> receiveAddress = new ArrayList<ReceiveAddress>();
	public static ArrayList<SuoPingInfo> suoPintlist = new ArrayList<SuoPingInfo>();
}
