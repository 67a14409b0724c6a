/*
 * One-shot timer that passes itself to an InnerTimerST created in the constructor, and forwards
 * that inner timeout to the listener with itself as the source.
 */
package com.fennorel.tools;

/**
 * 一次性定时器：超时后调用listener.onTimeout(this)
 */
public class Timer implements InnerTimerListener {
	TimerListener listener;

	/**
	 * @param timeout 超时时间（毫秒），创建即开始计时
	 * @param listener 超时回调
	 */
	public Timer(long timeout, TimerListener listener) {
		this.listener = listener;
		new InnerTimerST(timeout, this);
	}

	@Override
	public void onInnerTimeout() {
		// With a null listener the timeout is ignored.
		if (listener != null) {
			listener.onTimeout(this);
		}
	}
}
