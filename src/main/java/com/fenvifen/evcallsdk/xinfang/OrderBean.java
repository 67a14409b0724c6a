/*
 * Holds a booking's status flag and its start and end time strings, and reports whether a
 * millisecond timestamp falls inside that window while the status is 1.
 */
package com.fenvifen.evcallsdk.xinfang;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 预约响应 javabean	 **/
public class OrderBean {
	private int status;
	private String stime;
	private String etime;
	public void setStatus(int status) {
		this.status = status;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	@SuppressLint("SimpleDateFormat")
	public boolean isYuyue(long now){
		if(status == 1){
			boolean mFlag = false;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date msdate = format.parse(stime);
				Date medate = format.parse(etime);
				long s = msdate.getTime();
				long e = medate.getTime();
				
				if(now >= s && now <= e){
					mFlag = true;
				}else{
					mFlag = false;
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			return mFlag;
		}else{
			return false;
		}
	}
}
