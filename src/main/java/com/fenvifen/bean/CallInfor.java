/*
 * Holds the state of one call, either peer-to-peer (peer id and name, and whether this side is the
 * server) or a business call (business id, name and time). setServer records each serving agent in
 * turn, so serverInfos keeps every agent that took the call and isUpdateServer shows that a
 * hand-over happened. setEnterRoom and setExitRoomTime stamp the talk period. onJudge turns that
 * period into whole seconds and sends one rating per recorded agent through AvcComm, at most once
 * per object.
 */
package com.fenvifen.bean;

import com.fenvifen.constant.SatisfactionType;
import com.fenvifen.jni.AvcComm;
import com.fenvifen.utils.AvcLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 双方通话信息封装类
 */
public class CallInfor {

    private String businessId;
    private String businessName;
    private String time;
    private int callId;

    //p2p双方或系统呼叫中座席用户
    private String loginUserId, p2pUserId, p2pUserName;

    /**
     * isUpdateServer becomes true the first time setServer receives an id different from the
     * current one, and it is never reset.
     */
    private boolean isServer = false, isUpdateServer = false;

    //系统呼叫中在进入ucnode后所有坐席用户信息集合
    private List<ServerInfo> serverInfos = new ArrayList<>();

    //当前通话过程中服务坐席
    private String serverId, serverNodeId, serverName;

    /** 该次呼叫是否评价 */
    private boolean isJudge = false;
    /** 是否进入会晤 */
    private boolean isEnterRoom = false;
    /** 进入会晤时间 */
    private long enterRoomTime = -1;
    /**
     * -1 means no exit time has been recorded; onJudge then uses the current time instead.
     */
    private long exitRoomTime = -1;

    //p2p情况下
    public CallInfor(String loginUserId, int callId, String p2pUserId, String p2pUserName, boolean isServer) {
        this.loginUserId = loginUserId;
        this.callId = callId;
        this.p2pUserId = p2pUserId;
        this.p2pUserName = p2pUserName;
        this.isServer = isServer;
    }

    /**
     * 业务呼叫情况下
     *
     * @param loginUserId
     * @param businessId
     * @param businessName
     * @param time
     * @param callId
     */
    public CallInfor(String loginUserId, String businessId, String businessName, String time, int callId) {
        // Business form: the peer fields stay null and isServer stays false, so isServer does not
        // block onJudge.
        this.loginUserId = loginUserId;
        this.businessId = businessId;
        this.businessName = businessName;
        this.time = time;
        this.callId = callId;
    }

    /**
     * 退出房间的时候记录时间
     *
     * @param millis 毫秒
     */
    public void setExitRoomTime(long millis) {
        exitRoomTime = millis;
    }

    /**
     * 是否进入会晤
     */
    public boolean isEnterRoom() {
        return isEnterRoom;
    }

    /**
     * Stamps enterRoomTime on every call, even with false, so calling it again moves the start of
     * the talk time onJudge measures.
     */
    public void setEnterRoom(boolean isEnterRoom) {
        this.isEnterRoom = isEnterRoom;
        enterRoomTime = System.currentTimeMillis();
    }

    public String getP2pUserId() {
        return p2pUserId;
    }

    public String getP2pUserName() {
        return p2pUserName;
    }

    public boolean isServer() {
        return isServer;
    }

    public List<ServerInfo> getServerInfos() {
        return serverInfos;
    }

    public void setServer(String serverId, String serverNodeId, String serverName) {
        // Null and the logged-in user's own id are ignored. The first accepted id becomes current;
        // a different id replaces it and is appended, and an equal id changes nothing. For
        // example, ids A, A, B, A give serverInfos A, B, A and set isUpdateServer to true.
        if (serverId == null || serverId.equals(loginUserId))
            return;
        if (this.serverId == null) {
            this.serverId = serverId;
            this.serverNodeId = serverNodeId;
            this.serverName = serverName;
            ServerInfo serverInfo = new ServerInfo(serverId, serverNodeId, serverName);
            serverInfos.add(serverInfo);
        } else if (!this.serverId.equals(serverId)) {
            isUpdateServer = true;
            this.serverId = serverId;
            this.serverNodeId = serverNodeId;
            this.serverName = serverName;
            ServerInfo serverInfo = new ServerInfo(serverId, serverNodeId, serverName);
            serverInfos.add(serverInfo);
        }
    }

    public boolean isUpdateServer() {
        return isUpdateServer;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public int getCallId() {
        return callId;
    }

    public String getTime() {
        return time;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * These setters change only the current server fields. They add nothing to serverInfos and
     * leave isUpdateServer alone, so onJudge does not see their values.
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerNodeId() {
        return serverNodeId;
    }

    public void setServerNodeId(String serverNodeId) {
        this.serverNodeId = serverNodeId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void onJudge(String callCenterNodeID, SatisfactionType satisfactionType) {
        // No rating is sent if one was already sent, if the room was never entered, or if this
        // side is the server.
        if (isJudge || !isEnterRoom || isServer)
            return;
        if (exitRoomTime <= 0) {
            exitRoomTime = System.currentTimeMillis();
        }
        // This is the milliseconds between entering and leaving, cast to int, which holds about 24
        // days of talk.
        int talkTimes = (int) (exitRoomTime - enterRoomTime);

        // The call is marked judged before anything is sent, so if a send throws, later calls
        // still return at once.
        isJudge = true;

        // 通话秒数，向上取整
        talkTimes = talkTimes / 1000 + 1;

        // talkTimes is now whole seconds plus one: 2500 ms gives 3, 999 ms gives 1 and 2000 ms
        // gives 3. Each recorded agent, repeats included, gets one JudgeService with the rating's
        // enum ordinal and one EndComment on its node id. With no agents recorded, nothing is sent
        // but the call still counts as judged.
        for (ServerInfo serverInfo : serverInfos) {
            String serverId = serverInfo.getId();
            String serverNodeId = serverInfo.getNodeId();
            AvcLog.printI("CallInfor", "onJudge", serverId + ":" + satisfactionType);
            AvcComm.JudgeService(serverId, callCenterNodeID, satisfactionType.ordinal(), talkTimes);
            AvcComm.EndComment(serverNodeId);
        }
    }

    /**
     * 坐席信息
     */
    public static class ServerInfo {
        /**
         * These fields are package-private, so classes in this package can read and write them
         * without going through the getters.
         */
        String id;
        String nodeId;
        String name;

        public ServerInfo(String id, String nodeId, String name) {
            this.id = id;
            this.nodeId = nodeId;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getNodeId() {
            return nodeId;
        }

        public String getName() {
            return name;
        }
    }
}
