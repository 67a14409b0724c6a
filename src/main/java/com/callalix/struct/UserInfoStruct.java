/*
 * Holds three string values read from an XML reply whose root element is "Root". parseXML builds
 * and returns a fresh instance rather than filling the one it is called on. It stops at the Root
 * end tag, and an element with no text gets the value "0".
 */
package com.callalix.struct;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UserInfoStruct {
	
	private String Success = null;
	private String Username = null;
	private String Desc = null;
	
	public String getSuccess() {
		return Success;
	}

	public void setSuccess(String success) {
		Success = success;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	/**
	 * Returns null when no Root start tag appears. Any content after the Root end tag is never
	 * read.
	 */
	public UserInfoStruct parseXML(String xmlString) throws Exception {
		
		UserInfoStruct userInfo = null;
		
  		XmlPullParser pullParser = Xml.newPullParser();
		InputStream is = new ByteArrayInputStream(xmlString.getBytes()); 
		pullParser.setInput(is, "utf-8");
 		int event = pullParser.getEventType();   
		while (event != XmlPullParser.END_DOCUMENT) {

			switch (event) {
			case XmlPullParser.START_TAG:
				if ("Root".equals(pullParser.getName())) {
					userInfo = new UserInfoStruct();
				} else if ("Success".equals(pullParser.getName())) {
					pullParser.next();
					// getText is null when the element is empty, because next() then lands on its
					// end tag; "0" is stored in that case, e.g. an empty Success element gives
					// "0".
					if(pullParser.getText() == null){
						userInfo.setSuccess("0");
					}else{
						userInfo.setSuccess(pullParser.getText());
					}
 				} else if ("Username".equals(pullParser.getName())) {
					pullParser.next();
					if(pullParser.getText() == null){
						userInfo.setUsername("0");
					}else{
						userInfo.setUsername(pullParser.getText());
					}
				}else if ("Desc".equals(pullParser.getName())) {
					pullParser.next();
					if(pullParser.getText() == null){
						userInfo.setDesc("0");
					}else{
						userInfo.setDesc(pullParser.getText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (pullParser.getName().equals("Root")) {
					return userInfo;
				}
				break;			
			}
			event = pullParser.next();
		}
 		return userInfo;
	}
	

 

}
