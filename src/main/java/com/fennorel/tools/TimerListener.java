/*
 * Callback that receives the Timer whose timeout has expired.
 */
package com.fennorel.tools;

public interface TimerListener {
	/*
	 * Timer超时处理函数
	 */
	public void onTimeout(Timer t);
}
