/*
 * Parses an XML string into a list of notice records and holds each record's six string fields.
 * parseXml reads pull-parser events in a single pass. A "Table" start tag creates a new record,
 * and a child tag such as Title or ID copies the text of the following event into that record. A
 * "Table" end tag appends the record to the result list. A field stays null when its tag does not
 * appear inside the Table element.
 */
package com.callalix.struct;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class NotifyStruct {
	
	private String ID = null;
	private String UnitID = null;
	private String Title = null;
	private String DTime = null;
	private String PubRangeN = null;
	private String isNew = null;
	
	/**
	 * A record is only added when its closing Table tag is reached, so input with no Table element
	 * returns an empty list. A null xmlString throws NullPointerException from getBytes.
	 */
	public static ArrayList<NotifyStruct> parseXml(String xmlString) throws Exception {
		
		ArrayList<NotifyStruct> arrayList = new ArrayList<NotifyStruct>();
		
		// Holds the record currently being filled; it is replaced at each new Table start tag.
		NotifyStruct notifyStruct = null;
 		
  		XmlPullParser pullParser = Xml.newPullParser();
		InputStream is = new ByteArrayInputStream(xmlString.getBytes()); 
		pullParser.setInput(is, "utf-8");
 		int event = pullParser.getEventType();   
		while (event != XmlPullParser.END_DOCUMENT) {

			switch (event) {
			case XmlPullParser.START_TAG:
				if ("Table".equals(pullParser.getName())) {
 					notifyStruct = new NotifyStruct();
				} else if ("Title".equals(pullParser.getName())) {
					// The extra next() moves onto the content event so getText returns the
					// element's text; the loop's own next() then continues after that event.
					pullParser.next();
					notifyStruct.setTitle(pullParser.getText());
				} else if ("ID".equals(pullParser.getName())) {
					pullParser.next();
					notifyStruct.setID(pullParser.getText());
				} else if ("UnitID".equals(pullParser.getName())) {
					pullParser.next();
					notifyStruct.setUnitID(pullParser.getText());
				} else if ("DTime".equals(pullParser.getName())) {
					pullParser.next();
					notifyStruct.setDTime(pullParser.getText());
				} else if ("PubRangeN".equals(pullParser.getName())) {
					pullParser.next();
					notifyStruct.setPubRangeN(pullParser.getText());
				} else if ("new".equals(pullParser.getName())) {
					pullParser.next();
					notifyStruct.setIsNew(pullParser.getText());
				}
				break;
			case XmlPullParser.END_TAG:
				// Only the Table end tag matters here; child end tags are passed over.
				if (pullParser.getName().equals("Table")) {
					arrayList.add(notifyStruct);
				}
				break;
			}
			event = pullParser.next();
		}
 		return arrayList;
	}
	

	public String getID() {
		return ID;
	}


	public void setID(String iD) {
		ID = iD;
	}


	public String getUnitID() {
		return UnitID;
	}


	public void setUnitID(String unitID) {
		UnitID = unitID;
	}


	public String getTitle() {
		return Title;
	}


	public void setTitle(String title) {
		Title = title;
	}


	public String getDTime() {
		return DTime;
	}


	public void setDTime(String dTime) {
		DTime = dTime;
	}


	public String getPubRangeN() {
		return PubRangeN;
	}


	public void setPubRangeN(String pubRangeN) {
		PubRangeN = pubRangeN;
	}


	public String getIsNew() {
		return isNew;
	}


	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

}
