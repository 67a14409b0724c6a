/*
 * Callback contract passed to AvcComm.OpenMcuTest. A subclass must implement all seven abstract
 * methods, including two overloads each of MCUTestBegin and MCUTestEnd; the longer MCUTestEnd
 * receives minimum, maximum and average figures.
 */
package com.fenvifen.jni;

public abstract class McuTest {
	public abstract void MCUTestBegin(int nTestType);
	
	public abstract void MCUTestBegin();
	
	public abstract void MCUTestEnd();
	
	public abstract void MCUTestRTTChanged(int count,int v);
	public abstract void MCUTestRXBitrateChanged(int count,int v);
	public abstract void MCUTestTXBitrateChanged(int count, int v);
	public abstract void MCUTestEnd(int rtt_min, int rtt_max, int rtt_avg, int rx_min, int rx_max, int rx_avg, int tx_min, int tx_max, int tx_avg, int cpu_avg);
}
