/*
 * Callback contract for touch handling: select, click and double-click pass a layout and id; raw
 * motion events pass through.
 */
package com.fennorel.listener;

import android.view.MotionEvent;

public interface ZTouchListener {
	public void onSelectEvent(int layout, int id);
	public void onClickEvent(int layout, int id);
	public void onDoubleClickEvent(int layout, int id);
	public void onRemoveEvent();
	public void onMotionEvent(MotionEvent event);
}
