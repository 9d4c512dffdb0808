/*
 * Serializable holder of one package-private int, zhengdiang, starting at 0, with no methods.
 */
package com.evsazo.iplay.model;

import java.io.Serializable;

public class ZhengdianTime implements Serializable {

	int zhengdiang = 0;

}
