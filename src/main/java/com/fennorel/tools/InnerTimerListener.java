/*
 * Package-private callback that InnerTimerST calls once when its delay expires.
 */
package com.fennorel.tools;

interface InnerTimerListener {
	  public void onInnerTimeout();
	}
