/*
 * Holds the portal host and the URLs of its pages as constants, and getData fetches any URL with
 * an HTTP GET through Apache HttpClient, returning the response body as a string.
 */
package com.sellebex;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Constant {
	
	public final static String ZN_INDEX = "http://app.portal.example/zn_index.html";

	public final static String FRMASSAPPLIST = "http://app.portal.example/frmASSAppList.aspx";

	public final static String FRMUSERINFO = "http://app.portal.example/frmUserInfo.aspx";

	/**
	 * Ends with "?" so callers append the query string.
	 */
	public final static String FRMUSERINFO_XML = "http://app.portal.example/frmUserInfo_xml.aspx?";

	public final static String FRMNOTICELIST = "http://app.portal.example/frmNoticeList.aspx?T=tzgg";

	/**
	 * Ends with "HtmlID=" so callers append the notice id.
	 */
	public final static String FRMNOTICELIST_TZGG = "http://app.portal.example/frmNoticeDetail.aspx?T=gzdt/tzgg&HtmlID=";

	public final static String FRMNOTICELISTGET_DT = "http://app.portal.example/frmNoticeListGet.aspx?T=gzdt&C=4";

	public final static String FRMNOTICELISTGET_TZ = "http://app.portal.example/frmNoticeListGet.aspx?T=tzgg&C=4";

	public final static String FRMMYLETTER = "http://app.portal.example/frmLetterWSSS.aspx";

	public final static String FRMMYLETTER_JY = "http://app.portal.example/frmLetterJYZJ.aspx";

	public final static String FRMMYLETTER_MY = "http://app.portal.example/frmMyLetter.aspx";

	public final static String FRMCHANGEPWD = "http://app.portal.example/frmUpdatePwd.aspx";

	public final static String FRMLETTERINFO = "http://app.portal.example/frmLetterInfo.aspx";

	public final static String WEBCHAT = "http://app.portal.example/frmchat.aspx";

	public final static String FRMLETTERVEDIO = "http://app.portal.example/frmLetterVedio.aspx";

	public final static String IP = "app.portal.example";

	public static final String UPDATE = "http://app.portal.example/version.xml";

	/**
	 * A new DefaultHttpClient is made for each call; any failure, including a network error, is
	 * printed and gives null, so callers must handle a null result.
	 */
	public static String getData(String url) {

		HttpResponse httpResponse;
		String retSrc = null;
		try {
			HttpGet request = new HttpGet(url);
			httpResponse = new DefaultHttpClient().execute(request);
			retSrc = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retSrc;

	}
}
