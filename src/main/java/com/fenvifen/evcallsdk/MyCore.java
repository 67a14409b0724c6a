/*
 * Holds the client-side session state of the call SDK: login id and name, login state, role flag,
 * business categories, the business chosen for a call, and an XML order string. setXmlStr parses
 * that XML into the three-valued isYuyueBusiness flag, and getBusinessList reads the flag to
 * filter businesses by use type. getHandlerType and getHandleType turn LoginState and NetState
 * into HandlerType codes. getLoginFailMsg turns login error codes into text from string resources
 * through the stored Context. onDestroy hands logout to SDK.
 */
package com.fenvifen.evcallsdk;

import android.content.Context;
import android.util.Xml;

import com.fenvifen.SDK;
import com.fenvifen.bean.Business;
import com.fenvifen.bean.BusinessCategoriy;
import com.fenvifen.constant.CodeType;
import com.fenvifen.constant.HandlerType;
import com.fenvifen.constant.LoginState;
import com.fenvifen.constant.NetState;
import com.fenvifen.evcallsdk.xinfang.OrderBean;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyCore {
	private Context context;
	private String loginUserIdForDomain;// 登陆后服务器返回的账号工号id
	private String loginUserName;// 登录后服务器返回的账号名称
	private boolean isServer;// 坐席和自定义类型
	private boolean openCenterState = false;// 开启状态
	private LoginState loginState = LoginState.INITSTATE;// 初始状态
	/**
	 * Can be replaced, including with null, through setBusinessCategoriys; getBusinessList checks
	 * for null before use.
	 */
	private List<BusinessCategoriy> businessCategoriys = new ArrayList<BusinessCategoriy>();// 业务列表
	private Business callBusiness;// 客户方选中的要呼叫的业务
	private boolean isCall = false;// 是否点击过业务拨号才开始呼叫。

	public Boolean getIsYuyueBusiness() {
		return isYuyueBusiness;
	}

	public String getXmlStr() {
		return xmlStr;
	}

	/**
	 * Raw text last passed to setXmlStr; kept unchanged even when it fails to parse.
	 */
	private String xmlStr;
	/**
	 * Null when the XML is null, empty or fails to parse; true once an order is found that isYuyue
	 * accepts at parse time; false when parsing ends with none.
	 */
	private Boolean isYuyueBusiness;

	public String getLoginUserName() {
		return loginUserName;
	}

	public boolean isServer() {
		return isServer;
	}

	public void setServer(boolean isServer) {
		this.isServer = isServer;
	}

	public Business getCallBusiness() {
		return callBusiness;
	}

	public void setCallBusiness(Business callBusiness) {
		this.callBusiness = callBusiness;
	}

	/**
	 * Returns the stored list itself, so a caller's changes alter this object's state.
	 */
	public List<BusinessCategoriy> getBusinessCategoriys() {
		return businessCategoriys;
	}

	public void setBusinessCategoriys(List<BusinessCategoriy> businessCategoriys) {
		this.businessCategoriys = businessCategoriys;
	}

	/**
	 * Flattens all categories into a new list. A null flag keeps every business; true keeps only
	 * useType 0 and false keeps only useType 1. Example: useTypes 0, 1 and 2 with the flag true
	 * give just the 0 entry.
	 */
	public List<Business> getBusinessList() {
		List<BusinessCategoriy> tempCategoriy = new ArrayList<BusinessCategoriy>();// 业务列表
		List<Business> list = new ArrayList<Business>();
		if (businessCategoriys != null && businessCategoriys.size() > 0) {
			// Loops over a copy of the category list rather than over the field itself.
			tempCategoriy.addAll(businessCategoriys);
			for (BusinessCategoriy category : tempCategoriy) {
				List<Business> businessList = category.getBusinessInforList();
				if (businessList != null && businessList.size() > 0) {
					if (isYuyueBusiness == null)
						list.addAll(businessList);
					else {
						for (Business business : businessList) {
							int usetype = business.getUseType();
							boolean save = false;
							if (isYuyueBusiness && usetype == 0)
								save = true;
							else if (!isYuyueBusiness && usetype == 1)
								save = true;
							// Debug output for each business, printed only while the flag is set.
							System.out.println("[getBusinessList] usertype:"
									+ usetype + ",save:" + save);
							if (save)
								list.add(business);
						}
					}
				}
			}
			tempCategoriy.clear();
		}
		return list;
	}

	public boolean isCall() {
		return isCall;
	}

	public void setCall(boolean isCall) {
		this.isCall = isCall;
	}

	public boolean isOpenCenterState() {
		return openCenterState;
	}

	public void setOpenCenterState(boolean openCenterState) {
		this.openCenterState = openCenterState;
	}

	public String getLoginUserIdForDomain() {
		return loginUserIdForDomain;
	}

	/**
	 * The id and the name are always set together.
	 */
	public void setLoginUserIdForDomain(String loginUserIdForDomain,
			String userName) {
		this.loginUserIdForDomain = loginUserIdForDomain;
		this.loginUserName = userName;
	}

	public LoginState getLoginState() {
		return loginState;
	}

	public void setLoginState(LoginState loginState) {
		this.loginState = loginState;
	}

	/**
	 * The context is needed later for the string lookups in getLoginFailMsg.
	 */
	public MyCore(Context context) {
		this.context = context;
	}

	/**
	 * 根据登录错误码获取错误描述。
	 */
	public String getLoginFailMsg(int errcode) {
		// Unknown codes fall back to their decimal text; for example, code 7 gives "7".
		String msg = errcode + "";
		if (errcode == CodeType.LOGIN_ERROR_USER) {
			msg = context.getString(R.string.error_user);
		} else if (errcode == CodeType.LOGIN_ERROR_PWD) {
			msg = context.getString(R.string.error_pwd);
		} else if (errcode == CodeType.LOGIN_ERROR_ONLINE) {
			msg = context.getString(R.string.error_online);
		} else if (errcode == CodeType.LOGIN_ERROR_RELOGIN) {
			msg = context.getString(R.string.error_relogin);
		} else if (errcode == CodeType.LOGIN_ERROR_USERTYPE) {
			msg = context.getString(R.string.error_usertype);
		}
		return msg;
	}

	/**
	 * 登录的状态获得。
	 */
	public HandlerType getLoginStateHandlerType() {
		return getHandlerType(loginState);
	}

	/**
	 * 根据状态获取状态标识码。
	 */
	public HandlerType getHandlerType(LoginState loginState) {
		// Stays null for any state without a case. A null loginState makes the switch throw a
		// NullPointerException.
		HandlerType handleType = null;
		switch (loginState) {
		case INITSTATE:
			handleType = HandlerType.LOGIN_INIT;
			break;
		case DISCONNECT:
			handleType = HandlerType.LOGIN_DISCONNECT;
			break;
		case CONNECTING:
			handleType = HandlerType.LOGIN_CONNECTING;
			break;
		case CONNECTED:
			handleType = HandlerType.LOGIN_CONNECTED;
			break;
		case RECONNECT:
			handleType = HandlerType.LOGIN_RECONNECT;
			break;
		case CONNECT_BUSY:
			handleType = HandlerType.LOGIN_CONNECT_BUSY;
			break;
		case CONNECT_FAIL:
			handleType = HandlerType.LOGIN_CONNECT_FAIL;
			break;
		case LOGIN_SUCCESS:
			handleType = HandlerType.LOGIN_SUCCESS;
			break;
		case LOGIN_FAIL:
			handleType = HandlerType.LOGIN_FAIL;
			break;
		case LOGIN_OUT:
			handleType = HandlerType.LOGIN_OUT;
			break;
		case LOGINING:
			handleType = HandlerType.LOGIN_LOADING;
			break;
		}
		return handleType;
	}

	/**
	 * 网络状态获取。
	 */
	public HandlerType getHandleType(NetState netState) {
		HandlerType handleType;
		// Only NET_CONNECTED maps to NET_CONNECTED; every other state becomes NET_ERROR.
		switch (netState) {
		case NET_CONNECTED:
			handleType = HandlerType.NET_CONNECTED;
			break;
		default:
			handleType = HandlerType.NET_ERROR;
			break;
		}
		return handleType;
	}

	public void onDestroy() {
		SDK.onLogout();
	}

	public void setXmlStr(String xmlStr) {
		this.xmlStr = xmlStr;
		// Reset first, so empty input or a parse exception leaves the flag null, which
		// getBusinessList treats as no filtering.
		isYuyueBusiness = null;

		if (xmlStr != null && xmlStr.length() > 0) {
			try {
				XmlPullParser pullparser = Xml.newPullParser();
				pullparser.setInput(new StringReader(xmlStr));
				int event = pullparser.getEventType();
				OrderBean orderBean = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = pullparser.getName();
						// Tag names are compared without regard to case; each Order start tag
						// begins a new bean.
						if ("Order".toLowerCase().equals(
								name.toLowerCase())) {
							orderBean = new OrderBean();
						} else {
							// Child tags count only inside an Order. Their text is read by moving
							// the parser one event forward.
							if (orderBean != null) {
								String tagName = pullparser.getName();
								pullparser.next();
								String value = pullparser.getText();
								if ("status".toLowerCase()
										.equals(tagName.toLowerCase())) {
									try {
										// A non-numeric status is printed and left unset, and
										// parsing goes on.
										int status = Integer.valueOf(value);
										orderBean.setStatus(status);
									} catch (NumberFormatException nfe) {
										nfe.printStackTrace();
									}
								} else if ("stime"
										.toLowerCase().equals(
												tagName.toLowerCase())) {
									orderBean.setStime(value);
								} else if ("etime"
										.toLowerCase().equals(
												tagName.toLowerCase())) {
									orderBean.setEtime(value);
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if (orderBean != null) {
							String tagName = pullparser.getName();
							if ("Order".toLowerCase().equals(
									tagName.toLowerCase())) {
								// The order is tested against the current time. The first match
								// sets true and returns at once, skipping the rest of the
								// document.
								boolean isYue = orderBean.isYuyue(System
										.currentTimeMillis());
								if (isYue) {
									isYuyueBusiness = true;
									return;
								}
								// An order that does not match is dropped, so tags that follow
								// outside any Order are ignored.
								orderBean = null;
							}
						}
						break;
					}
					event = pullparser.next();
				}
				// Reached only after the whole document is read without a matching order.
				isYuyueBusiness = false;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
