/*
 * Named point whose lng and lat are kept as strings, so any numeric use must parse them first;
 * ConfigHelper.zhandian holds a shared list of these.
 */
package com.evsazo.iplay.model;

public class ZhanDian {

	String name;
	String lng;
	String lat;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}
}
