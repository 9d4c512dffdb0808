/*
 * Holds one message. id is public and read or written directly, while the other fields go through
 * accessors.
 */
package com.evsazo.iplay.model;

public class Message {

	public int id;
	String title;
	String content;
	/**
	 * type is an int with no values defined here; time and playTime are strings and are not
	 * parsed.
	 */
	int type;
	String time;
	String iconUrl;
	String playTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}
}
