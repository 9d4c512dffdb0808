/*
 * Holds one red packet result and is Serializable, so it can be passed whole. Only money and
 * shakeCount have getters; id, redPayoffId, status, message and name can be set but not read back
 * through this class.
 */
package com.evsazo.iplay.model;

import java.io.Serializable;

public class RedPacket implements Serializable{

	String id;
	String money;
	String redPayoffId;
	String status;
	String message;
	String name;
	/**
	 * shakeCount is an int and is 0 when never set.
	 */
	int shakeCount;

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setRedPayoffId(String redPayoffId) {
		this.redPayoffId = redPayoffId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getShakeCount() {
		return shakeCount;
	}

	public void setShakeCount(int shakeCount) {
		this.shakeCount = shakeCount;
	}
}
