/*
 * Serializable user profile with getters only; this class gives no way to set uid, nickname,
 * headimgurl or gender.
 */
package com.evsazo.iplay.model;

import java.io.Serializable;

public class QQUserInfo implements Serializable{

	String uid;
	String nickname;
	String headimgurl;
	int gender;

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public int getGender() {
		return gender;
	}
}
