/*
 * Holds one row of three display strings, left, middle and right, plus an int type. Nothing here
 * links type to which strings are set.
 */
package com.evsazo.iplay.model;

public class RedMoneyOrTime {

	int type;
	String left;
	String middle;
	String right;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getMiddle() {
		return middle;
	}

	public void setMiddle(String middle) {
		this.middle = middle;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}
}
