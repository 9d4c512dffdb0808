/*
 * Holder of three text fields and two ints with plain accessors; startTime and duration are never
 * turned into numbers, and status and seconds stay 0 until set.
 */
package com.evsazo.iplay.model;

public class ZhengdianRedInfo {

	String time;
	String startTime;
	String duration;
	int status;
	int seconds;

	/**
	 * time can be set but has no getter, so code outside this class reads it only through the
	 * package-private field.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}
}
