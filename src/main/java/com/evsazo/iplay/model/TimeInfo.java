/*
 * Holds four int values with plain getters and setters. Each value is 0 until set, and nothing
 * here relates them to one another or checks their range.
 */
package com.evsazo.iplay.model;

import java.io.Serializable;

public class TimeInfo implements Serializable{

	int time01;
	int time02;
	int time03;
	int time04;

	public int getTime01() {
		return time01;
	}

	public void setTime01(int time01) {
		this.time01 = time01;
	}

	public int getTime02() {
		return time02;
	}

	public void setTime02(int time02) {
		this.time02 = time02;
	}

	public int getTime03() {
		return time03;
	}

	public void setTime03(int time03) {
		this.time03 = time03;
	}

	public int getTime04() {
		return time04;
	}

	public void setTime04(int time04) {
		this.time04 = time04;
	}

}
