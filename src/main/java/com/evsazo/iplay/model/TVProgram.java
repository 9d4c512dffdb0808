/*
 * Holds one broadcast schedule entry: id, sn, name, play time, date and duration, type, and
 * reservation and play status. It also holds coupon, activity and red flags, two second counts and
 * a shake permission. Every field but isCanShake is a String and is stored unparsed. There is no
 * logic beyond accessors, so callers parse and interpret the values.
 */
package com.evsazo.iplay.model;

import java.io.Serializable;

public class TVProgram implements Serializable{

	String tv_play_id;
	String sn;
	String name;
	/**
	 * play_time, play_date and play_duration are stored as given, with no format or range
	 * enforced.
	 */
	String play_time;
	String play_date;
	String play_duration;
	String type;
	/**
	 * Both statuses are text, so callers must compare them against the exact string values they
	 * expect.
	 */
	String bespeak_status;
	String play_status;
	String is_coupon;
	String is_activity;
	/**
	 * remaining_seconds and seconds are strings, so countdown math needs parsing, and a null or
	 * non-numeric value fails in the caller.
	 */
	String remaining_seconds;

	String seconds;
	String is_red;
	/**
	 * The only boolean field; it stays false until setCanShake(true) is called.
	 */
	boolean isCanShake;

	/**
	 * Named isCanShake/setCanShake, so bean-style tools see a property called canShake, not
	 * isCanShake.
	 */
	public boolean isCanShake() {
		return isCanShake;
	}

	public void setCanShake(boolean isCanShake) {
		this.isCanShake = isCanShake;
	}

	public String getIs_activity() {
		return is_activity;
	}

	public String getRemaining_seconds() {
		return remaining_seconds;
	}

	public void setRemaining_seconds(String remaining_seconds) {
		this.remaining_seconds = remaining_seconds;
	}

	public String getSeconds() {
		return seconds;
	}

	public void setSeconds(String seconds) {
		this.seconds = seconds;
	}

	public String getTv_play_id() {
		return tv_play_id;
	}

	public void setTv_play_id(String tv_play_id) {
		this.tv_play_id = tv_play_id;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlay_time() {
		return play_time;
	}

	public void setPlay_time(String play_time) {
		this.play_time = play_time;
	}

	public String getPlay_date() {
		return play_date;
	}

	public void setPlay_date(String play_date) {
		this.play_date = play_date;
	}

	public String getPlay_duration() {
		return play_duration;
	}

	public void setPlay_duration(String play_duration) {
		this.play_duration = play_duration;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBespeak_status() {
		return bespeak_status;
	}

	public void setBespeak_status(String bespeak_status) {
		this.bespeak_status = bespeak_status;
	}

	public String getPlay_status() {
		return play_status;
	}

	public void setPlay_status(String play_status) {
		this.play_status = play_status;
	}

	public String getIs_coupon() {
		return is_coupon;
	}

	public void setIs_coupon(String is_coupon) {
		this.is_coupon = is_coupon;
	}

	public String getIs_red() {
		return is_red;
	}

	public void setIs_red(String is_red) {
		this.is_red = is_red;
	}

	/**
	 * Setter for is_activity; its getter is getIs_activity above.
	 */
	public void setIs_activity(String is_activity) {
		this.is_activity = is_activity;
	}
}
