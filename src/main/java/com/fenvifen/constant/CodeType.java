/*
 * Integer result codes shared as constants. NORMAL is 0, and -1 through -33 cover call, exit,
 * peer-to-peer, meeting and lineup outcomes without gaps. Device errors and login errors form two
 * positive ranges, each built as offsets from a base constant.
 */
package com.fenvifen.constant;

public class CodeType {
    /**
     * NORMAL is the only zero code here, so a nonzero value from this set always means something
     * other than the normal result.
     */
    public static final int NORMAL = 0 ;
    public static final int ERROR_NO_CENTER_NODEID = -1;
    public static final int EX_NO_NETWORK = -2;
    public static final int EX_STATE_MCU = -3;
    public static final int EX_STATE_LOGIN = -4;
    public static final int EX_REPEAT_CALL = -5;
    public static final int EX_NO_ROOM = -6;
    public static final int EXIT_NO_SERVER = -7;
    public static final int CALL_ERROR_SIGN = -8;
    public static final int CALL_ERROR_SERVER_HANGUP = -9;
    public static final int CALL_NULL_TALKBEAN_= -10;
    public static final int CALL_USER_ERROR_PAUSE_OR_REVER_= -11;
    public static final int EXIT_CANCEL_CENTER = -12;
    public static final int EXIT_HANGUP_SERVER = -13;
    public static final int EXIT_CALL = -14;
    public static final int EXIT_CALL_SERVER_NOMAL = -15;
    public static final int EXIT_CALL_SERVER_OFFLINE = -16;
    public static final int EXIT_CALL_SERVER_ONLINE = -17;
    public static final int EXIT_CALL_MCU_FAIL = -18;
    public static final int EXIT_CALL_LOGOUTL = -19;
    public static final int EXIT_P2P_PASVING = -20;
    public static final int P2P_USER_BUSY = -21;
    public static final int P2P_USER_OFFLINE = -22;
    public static final int P2P_USER_LINEUP = -23;
    public static final int EXIT_P2P_WAITING = -24;

    public static final int EX_P2P_LINEUP = -25;
    public static final int EXIT_P2P_USER = -26;
    public static final int EX_CALL_USERINFO = -27;
    public static final int EXIT_MEETING_SUCCESS = -28;
    public static final int EXIT_MEETING_FAIL = -29;
    public static final int EXIT_CALL_FORCE = -30;

    public static final int EXIT_LINE_CENTER_STOP= -31;
    public static final int EXIT_LINE_UPDATE_BUSINESS= -32;
    public static final int EX_CALL_REQUEST_ERROR = -33;
    /**
     * DEVICE_EXCEPTION_NUM is itself a code (50001), and the device errors follow as 50002 through
     * 50006, so the next free offset is +6.
     */
    public static final int DEVICE_EXCEPTION_NUM = 50001;
    public static final int DEVICE_ERROR_ID = DEVICE_EXCEPTION_NUM+1;
    public static final int DEVICE_ERROR_PWD = DEVICE_EXCEPTION_NUM+2;
    public static final int DEVICE_ERROR_NO = DEVICE_EXCEPTION_NUM+3;
    public static final int DEVICE_LOGINED = DEVICE_EXCEPTION_NUM+4;
    public static final int DEVICE_ERROR_TYPE = DEVICE_EXCEPTION_NUM+5;
    /**
     * Login errors are derived from this base: LOGIN_ERROR_PWD is 20002, ONLINE is 20003 and
     * RELOGIN is 20004. LOGIN_ERROR_USERTYPE is the literal 20021, outside this chain, so changing
     * the base does not move it.
     */
    public static final int LOGIN_ERROR_USER = 20001;
    public static final int LOGIN_ERROR_PWD = LOGIN_ERROR_USER+1;
    public static final int LOGIN_ERROR_ONLINE = LOGIN_ERROR_USER+2;
    public static final int LOGIN_ERROR_RELOGIN = LOGIN_ERROR_USER+3;
    public static final int LOGIN_ERROR_USERTYPE = 20021;
}
