/*
 * Callback that receives the new checked state when a toggle changes.
 */
package com.evsazo.iplay.view;

/**
 * @Description: 开关改变的监听事件
 *
 */
public interface OnToggleStateChangeListener{
	public void onToggleStateChange(boolean checkState);
}
