/*
 * Mutable holder of five text fields (username, gender, avatar, money, send_time) with plain
 * accessors; nothing is parsed or checked, so money and send_time keep whatever text the caller
 * stores.
 */
package com.evsazo.iplay.model;

public class RedPacketLive {

	String username;
	String gender;
	String avatar;
	String money;
	String send_time;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * gender has a setter but no getter, so code outside this class reads it only through the
	 * package-private field.
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}
}
