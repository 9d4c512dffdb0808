/*
 * Holds one payout account; it is Serializable, so it can be passed whole as an intent extra.
 */
package com.evsazo.iplay.model;

import java.io.Serializable;

public class PayAccount implements Serializable{

	int id;
	String account;
	/**
	 * payType is an int with no defined values here; id is also an int, so both are 0 when unset.
	 */
	int payType;
	String realName;
	String mobile;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
