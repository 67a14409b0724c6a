package com.solnero;

import android.content.Context;

public class SerialPort {
	public static enum TYPE {REQUEST_ID_IDENTIFY, STOP_ID_IDENTIFY};
	/*
	 * TODO : 开始读取证件信息。
	 * TODO : success , failed代表方法的执行成功或者失败；否则，异常处理匹配对应参数
	 * */
	private static native boolean ReadIDServer(short nIdOption);
	public static boolean ReadIDServer(TYPE type) {
		return ReadIDServer((short)type.ordinal());
	}

	/*
	 * TODO: 打开串口设备
	 * TODO: device_Path 设备文件绝对路径(如: /dev/ttyUSB0)
	 * TODO: failed代表方法的执行成功或者失败；否则，异常处理匹配对应参数
	 * */
	public static native boolean InitSerialPort(String device_Path);
	
	/*
	 * TODO：关闭串口设备
	 * */
	public static native void CloseSerialPort();
	
	/*
	 * TODO: 静态库回调调用。不可重载。
	 * TODO: 本方法主用于读取证件信息后调用，将本身人证件信息传递给用户。
	 * TODO：   name :  		姓名  
	 * TODO：   sex:  		性别
	 * TODO：   nation:  		民族
	 * TODO：   YMD: 		生日
	 * TODO：   address :   		家庭住址
	 * TODO：   id: 		证件号码
	 * TODO：   depart：  	签发单位
	 * TODO： 	validYMD： 	有效期
	 * TODO：   imgPath：   头像照片的本地文件路径
	 * */
	public static void OnIDMsg(
			String name,String sex,String nation,String YMD,
			String address,String id,String depart, 
			String validYMD, String imgPath
			)
	{
		System.out.println("callback serilaport method OnIDMsg()");
	}
	
	/*
	 * TODO：静态库回调调用。不可重载。
	 * TODO：获取性别名称
	 * TODO：param  strSex 由于静态库限制，该参数值不一定有效。
	 * TODO：return 返回性别名称
	 * */
	public static String getSex(String strSex) {
		System.out.println("callback serilaport method getSex()");
		return "";
	}
	
	/*
	 * TODO：静态库回调调用。不可重载。
	 * TODO：获取民族名称
	 * TODO：param strCode 民族代码
	 * TODO：return 返回民族名称
	 * */
	public static String getNation(String strCode) {
		System.out.println("callback serilaport method getNation()");
		return null;
	}
	
	
	public static Context mContext;
	

	static {
		try {
			System.loadLibrary("serialport");
		}catch(Exception | UnsatisfiedLinkError e) {
			System.err.println("loadLibrary serilaport fail");
		}
		
	}
	
}
