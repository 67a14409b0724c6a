/*
 * Mutable bean for one discussion-group member. Only memID, memName, nodeID and status have
 * getters. The other fields, including the address and port pairs, are write-only here. Every
 * field keeps its Java default, null or 0, until its setter is called.
 */
package com.fenvifen.bean;

/**
 * 讨论组成员
 */
public class GroupMember {

    /**
     * The string fields: member identity, node and group ids, and the NAT, local and server
     * addresses with the server id.
     */
    private String memID, memName, nodeID, gid, natAddr, localAddr, svrAddr, svrID;
    /**
     * Numeric fields default to 0, so an unset status or port cannot be told apart from a real 0.
     */
    private int memType, status, audCount, vidCount, localPort, svrPort;

    public String getMemID() {
        return memID;
    }

    public void setMemID(String memID) {
        this.memID = memID;
    }

    public String getMemName() {
        return memName;
    }

    public void setMemName(String memName) {
        this.memName = memName;
    }

    public void setMemType(int memType) {
        this.memType = memType;
    }

    public String getNodeID() {
        return nodeID;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAudCount(int audCount) {
        this.audCount = audCount;
    }

    public void setVidCount(int vidCount) {
        this.vidCount = vidCount;
    }

    public void setNatAddr(String natAddr) {
        this.natAddr = natAddr;
    }

    public void setLocalAddr(String localAddr) {
        this.localAddr = localAddr;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public void setSvrAddr(String svrAddr) {
        this.svrAddr = svrAddr;
    }

    public void setSvrID(String svrID) {
        this.svrID = svrID;
    }

    public void setSvrPort(int svrPort) {
        this.svrPort = svrPort;
    }
}
