/*
 * Runs a one-shot delay on a single shared daemon Timer: the constructor schedules the task, and
 * run calls the listener once, then clears it.
 */
package com.fennorel.tools;

import java.util.TimerTask;

class InnerTimerST extends TimerTask {
	static java.util.Timer single_timer = new java.util.Timer(true);
	InnerTimerListener listener;

	public InnerTimerST(long timeout, InnerTimerListener listener) {
		this.listener = listener;
		InnerTimerST.single_timer.schedule(this, timeout);
	}

	@Override
	public void run() {
		// Notify once, then drop the listener
		if (listener != null) {
			listener.onInnerTimeout();
			listener = null;
		}
	}
}
