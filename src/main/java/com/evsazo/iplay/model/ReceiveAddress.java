/*
 * Holds one delivery address; it is Serializable, so it can travel as an intent extra.
 */
package com.evsazo.iplay.model;

import java.io.Serializable;

public class ReceiveAddress implements Serializable{

	int id;
	String name;
	String mobile;
	/**
	 * code is a string, so leading zeros are kept.
	 */
	String code;
	String address;
	/**
	 * The accessors are isDefault() and setDefault(boolean), so the bean property is named
	 * default, not isDefault.
	 */
	boolean isDefault;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean Default) {
		this.isDefault = Default;
	}
}
