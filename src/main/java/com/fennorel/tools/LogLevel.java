/*
 * Log verbosity constants; a lower number means more output.
 */
package com.fennorel.tools;

public class LogLevel {
	
	public static final int HIGH = 1;    //输出所有信息
	public static final int MEDIUM = 3;  //输出大量的信息
	public static final int LOW = 5; //只输出核心信息
	public static final int LOWER = 9; //输出最少信息
}
