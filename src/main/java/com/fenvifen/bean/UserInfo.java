/*
 * Bean for a user's node, user id and name, with read and write access. businessId and
 * businessName are set only through the five-argument constructor and have no accessors, so the
 * no-argument form leaves them null.
 */
package com.fenvifen.bean;

/**
 * 用户信息（回呼的坐席或呼叫请求的用户）
 */
public class UserInfo {

    private String nodeID, userID, userName;
    private String businessId, businessName;

    public UserInfo() {
    }

    public UserInfo(String nodeID, String userID, String userName, String businessId, String businessName) {
        this.nodeID = nodeID;
        this.userID = userID;
        this.userName = userName;
        this.businessId = businessId;
        this.businessName = businessName;
    }

    public String getNodeID() {
        return nodeID;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
