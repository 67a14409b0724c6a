/*
 * Holds one group of a room: its ids, name, parent, level, order, current screen id, four screen
 * arrays and a member list. Members enter through addGroupMember, which keeps one entry per member
 * id by replacing an older one. clear empties the member list and keeps everything else.
 */
package com.fenvifen.bean;

import com.fenvifen.utils.AvcLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间分组
 */
public class RoomGroup {

    private String roomID, groupID, groupName, parentID;
    private int levelid, orderid, curscrid;
    /**
     * getMemerList returns this list itself, so a caller that adds to it directly skips the
     * one-entry-per-id rule of addGroupMember.
     */
    private List<GroupMember> memerList = new ArrayList<GroupMember>();
    /**
     * The setters store the caller's array, not a copy, so later changes to that array show
     * through the getters.
     */
    private int[] arrScrn1, arrScrn2, arrScrn3, arrScrn4;

    /**
     * This is the log tag addGroupMember passes to AvcLog.
     */
    private String TAG = "RoomGroup";

    public void clear() {
        memerList.clear();
    }
    public String getRoomID() {
        return roomID;
    }
    public String getGroupID() {
        return groupID;
    }
    public String getGroupName() {
        return groupName;
    }
    public String getParentID() {
        return parentID;
    }
    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }
    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public void setParentID(String parentID) {
        this.parentID = parentID;
    }
    public int getLevelid() {
        return levelid;
    }
    public void setLevelid(int levelid) {
        this.levelid = levelid;
    }
    public int getOrderid() {
        return orderid;
    }
    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }
    public int getCurscrid() {
        return curscrid;
    }
    public void setCurscrid(int curscrid) {
        this.curscrid = curscrid;
    }
    public int[] getArrScrn1() {
        return arrScrn1;
    }
    public void setArrScrn1(int[] arrScrn1) {
        this.arrScrn1 = arrScrn1;
    }
    public int[] getArrScrn2() {
        return arrScrn2;
    }
    public void setArrScrn2(int[] arrScrn2) {
        this.arrScrn2 = arrScrn2;
    }
    public int[] getArrScrn3() {
        return arrScrn3;
    }
    public void setArrScrn3(int[] arrScrn3) {
        this.arrScrn3 = arrScrn3;
    }
    public int[] getArrScrn4() {
        return arrScrn4;
    }
    public void setArrScrn4(int[] arrScrn4) {
        this.arrScrn4 = arrScrn4;
    }
    public List<GroupMember> getMemerList() {
        return memerList;
    }
    /**
     * Removes the first existing member with the same memID, then appends the new one at the end:
     * [A, B, C] plus a new B gives [A, C, B]. A null argument throws NullPointerException at
     * getMemID. Because each add removes a match first, the list holds at most one entry per id as
     * long as only this method adds to it.
     */
    public synchronized void addGroupMember(GroupMember groupMember) {

        String memId = groupMember.getMemID();
        int status = groupMember.getStatus();
        AvcLog.printI(TAG, "addGroupMember", "memId:"+memId+",status:"+status);
        for (int i = 0; i < memerList.size(); i++) {
            GroupMember members = memerList.get(i);
            String memIdTemp = members.getMemID();
            // equals is called on the stored id, so an existing member whose id is null throws
            // here.
            if (memIdTemp.equals(memId)) {
                memerList.remove(i);
                break;
            }
        }

        memerList.add(groupMember);
    }
}
