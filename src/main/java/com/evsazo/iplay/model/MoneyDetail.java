/*
 * Holds one money record entirely as strings. money, create_time and reward_flag keep whatever
 * text they were given, and callers must parse them if they need numbers or dates.
 */
package com.evsazo.iplay.model;

public class MoneyDetail {

	String name;
	String create_time;
	/**
	 * reward_flag and account_type have no defined values in this class.
	 */
	String reward_flag;
	String icon;
	String money;
	String account_type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getReward_flag() {
		return reward_flag;
	}

	public void setReward_flag(String reward_flag) {
		this.reward_flag = reward_flag;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}
}
