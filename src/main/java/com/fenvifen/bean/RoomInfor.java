/*
 * Mutable bean for one room. roomID, roomType and password have getters. The names, description,
 * counts, times and status have setters only. status is held as a String, unlike the integer type
 * and count fields.
 */
package com.fenvifen.bean;

/**
 * 房间信息
 */
public class RoomInfor {

    /**
     * startTime and stopTime are kept as plain strings; nothing here parses or checks them.
     */
    private String roomID, roomName, roomDesc, password, startTime, stopTime;
    /**
     * allNum and onlineNum stay 0 until set, and nothing keeps onlineNum within allNum.
     */
    private int roomType, allNum, onlineNum;
    /** 房间状态（在线、忙、离线） */
    private String status;

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAllNum(int allNum) {
        this.allNum = allNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
