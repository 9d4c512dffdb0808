/*
 * Loads each of two font files from assets on first request and keeps the Typeface in a static
 * field, so later calls return the same object and ignore the Context passed.
 */
package com.evsazo.iplay.util;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFaceUtil {

	private static Typeface segoeui, segoeuil;

	public static Typeface getSegoeui(Context context) {
		if (segoeui == null) {
			segoeui = Typeface.createFromAsset(context.getAssets(), "fonts/segoeui.ttf");
		}
		return segoeui;
	}

	// 细体
	public static Typeface getSegoeuil(Context context) {
		if (segoeuil == null) {
			segoeuil = Typeface.createFromAsset(context.getAssets(), "fonts/segoeuil.ttf");
		}
		return segoeuil;
	}
}
