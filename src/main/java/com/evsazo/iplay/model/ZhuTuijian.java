/*
 * Setter-only holder whose values are read back only through the package-private fields from
 * com.evsazo.iplay.model; amount and distance are ints, while their units travel as separate
 * strings.
 */
package com.evsazo.iplay.model;

public class ZhuTuijian {

	int release_id;
	int amount;
	int distance;
	String name;
	String unit;
	String distance_unit;
	String icon_url;

	public void setRelease_id(int release_id) {
		this.release_id = release_id;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setDistance_unit(String distance_unit) {
		this.distance_unit = distance_unit;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
}
