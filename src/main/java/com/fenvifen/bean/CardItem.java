/*
 * Plain holder for one card's identity, channel and MCU address data, plus a second set of node,
 * screen, window and address values. Every field starts at null, 0 or false until it is set.
 * updateBCInfo fills the second set in one step and raises isBC.
 */
package com.fenvifen.bean;

/**
 * 显示单元格卡片
 */
public class CardItem {

    private boolean isMy = false;
    private String memID,cardName,cardType,mcuAddr,mcuID,nodeID,natAddr,localAddr;
    /**
     * The numeric fields default to 0, so an unset port, index or id reads the same as a real 0.
     */
    private int index, mcuPort, chType, scrnID, winID,localPort;
    private String chID;

    public boolean isMy() {
        return isMy;
    }
    public void setMy(boolean isMy) {
        this.isMy = isMy;
    }
    public String getMemID() {
        return memID;
    }
    public void setMemID(String memID) {
        this.memID = memID;
    }
    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public String getCardName() {
        return cardName;
    }
    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
    public String getCardType() {
        return cardType;
    }
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
    public String getChID() {
        return chID;
    }
    public void setChID(String chID) {
        this.chID = chID;
    }
    public int getChType() {
        return chType;
    }
    public void setChType(int chType) {
        this.chType = chType;
    }
    public String getMcuAddr() {
        return mcuAddr;
    }
    public void setMcuAddr(String mcuAddr) {
        this.mcuAddr = mcuAddr;
    }
    public String getMcuID() {
        return mcuID;
    }
    public void setMcuID(String mcuID) {
        this.mcuID = mcuID;
    }
    public int getMcuPort() {
        return mcuPort;
    }
    public void setMcuPort(int mcuPort) {
        this.mcuPort = mcuPort;
    }
    /**
     * This is an ordinary field despite sitting among the methods. It has no setter and is false
     * until updateBCInfo runs; nothing in this class sets it back to false.
     */
    private boolean isBC = false;

    public boolean isBC() {
        return isBC;
    }

    public String getNodeID() {
        return nodeID;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public int getScrnID() {
        return scrnID;
    }

    public void setScrnID(int scrnID) {
        this.scrnID = scrnID;
    }

    public int getWinID() {
        return winID;
    }

    public void setWinID(int winID) {
        this.winID = winID;
    }

    public String getNatAddr() {
        return natAddr;
    }

    public void setNatAddr(String natAddr) {
        this.natAddr = natAddr;
    }

    public String getLocalAddr() {
        return localAddr;
    }

    public void setLocalAddr(String localAddr) {
        this.localAddr = localAddr;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    /**
     * Overwrites the node, screen and window ids, both addresses and the local port, even if they
     * were set before. The netAddr argument is stored in natAddr. The member, card, channel and
     * MCU fields are left untouched.
     */
    public void updateBCInfo(String nodeID, int scrnID, int winID, String netAddr, String locAddr,int locPort) {
        isBC = true;
        this.nodeID = nodeID;
        this.scrnID = scrnID;
        this.winID = winID;
        natAddr = netAddr;
        localAddr = locAddr;
        localPort = locPort;
    }
}
