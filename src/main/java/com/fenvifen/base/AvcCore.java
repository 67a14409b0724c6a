/*
 * Holds the single shared session that connects to the MCU server through AvcComm, logs in a user,
 * agent, anonymous caller or device, loads business categories, adverts and shared images, runs
 * outgoing and incoming calls, and places the local camera and remote video views. Most methods
 * that receive results, such as setMcuState, setLoginState, addBusinessItem, onReply and onLineup,
 * queue their work on a one-thread executor. Those handlers therefore run one at a time in arrival
 * order while sharing callState, callInfor, talkRoom and callIdNo. A login runs setMcuIp, onLogin
 * and onConnectServer; then setMcuState with MCU_SERVER_CONNECTED sends Login, setLoginState runs
 * loginSuccess, and setCallCenterNodeID loads the center data. A client call runs onStartCall,
 * then onReply and onIndex while queued, then onLineup, onServerAnswer and OnRoomEnter, and ends
 * in exitCall. View teardown and remote resizing are posted to a Handler bound to the thread that
 * first called the().
 */
package com.fenvifen.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenvifen.bean.AdvertBean;
import com.fenvifen.bean.Business;
import com.fenvifen.bean.BusinessCategoriy;
import com.fenvifen.bean.CallInfor;
import com.fenvifen.bean.CardItem;
import com.fenvifen.bean.FtpBean;
import com.fenvifen.bean.GroupMember;
import com.fenvifen.bean.RoomGroup;
import com.fenvifen.bean.RoomInfor;
import com.fenvifen.bean.ShareImageBean;
import com.fenvifen.bean.TalkRoom;
import com.fenvifen.bean.UserInfo;
import com.fenvifen.callback.CallbackAdvert;
import com.fenvifen.callback.CallbackBusiness;
import com.fenvifen.callback.CallbackDevice;
import com.fenvifen.callback.CallbackLogin;
import com.fenvifen.callback.CallbackServiceTalk;
import com.fenvifen.callback.CallbackShareResource;
import com.fenvifen.callback.CallbackTalk;
import com.fenvifen.constant.CallState;
import com.fenvifen.constant.CodeType;
import com.fenvifen.constant.DeviceState;
import com.fenvifen.constant.McuState;
import com.fenvifen.constant.SatisfactionType;
import com.fenvifen.constant.ServerState;
import com.fenvifen.jni.AvcComm;
import com.fenvifen.jni.MD5;
import com.fenvifen.listeners.UpdateListener;
import com.fenvifen.utils.AdvertManageUtil;
import com.fenvifen.utils.AvcLog;
import com.fenvifen.utils.CommonUtil;
import com.fenvifen.utils.ShareManageUtil;
import com.fenvifen.utils.UpgradeManager;
import com.fennorel.view.ZScreenLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.zalrefen.video.ZRecCamera;
import org.zalrefen.video.ZRender;
import org.zalrefen.video.ZVideoCapture;
import org.zalrefen.video.ZVideoCaptureDeviceInfo;

/**
 * 类说明
 * <p>
 * Java本地化接口类，
 * 1.连接MCU服务器，登录认证，音视频通话。
 * 2.获取业务信息，获取广告图片，分享资源。
 * 3.坐席业务(坐席登陆，坐席通话，回呼)
 * 4.设备登录
 * 5.匿名登陆
 * 6.版本检测与升级
 */
@SuppressLint("HandlerLeak")
public class AvcCore {

    /**
     * Presence strings passed to AvcComm.SetStatus and stored as the room status;
     * setServerStatusToCallCenter maps each of them to a ServerState ordinal.
     */
    public static final String STATE_ONLINE = "online";
    public static final String STATE_BUSY = "busy";
    public static final String STATE_MEETING = "meeting";
    public static final String STATE_OFFLINE = "offline";

    /**
     * Tag given to AvcComm.ExitRoom when onStartCall leaves the room before a new call; onRoomExit
     * ignores any exit that carries this tag, so that preparatory exit never ends the call.
     */
    public static final String EXIT_EXCEPTION = "6";
    /**
     * Marker passed to both the anonymous and the named AvcComm.Login calls in setMcuState.
     */
    public static final String MARKNAME = "MOB";
    static final int ROTATION = 0;

    public static int AUDIO_LEVEL = 0;

    private static final String TAG = "AvcCore";
    /**
     * The one instance created by the(); every caller shares its state.
     */
    private static AvcCore instance;
    /**
     * Both values are overwritten by initLocalView with the preview size actually chosen, then
     * used by changeLocalSize for scaling, by sendRemoteViewSize for the size sent to the peer,
     * and by onToggleCamera.
     */
    public static int WIDTH_CAMERA = 1280;// 摄像头最大高宽
    public static int HEIGHT_CAMERA = 720;// 摄像头最大高宽
    /**
     * validateCameraSize replaces this with the middle supported rate when the camera does not
     * list the current value, and the new rate stays for later starts.
     */
    public static int FRAME_RATE = 15;// 帧率
    public static int BIT_RATE = 512;// 比特率
    /**
     * setWebHttpPort replaces the default with the port the server reports; onCheckUpdate passes
     * the value current at that moment.
     */
    public static int WEB_PORT = 8080;// default 8080

    /**
     * 本地观察者
     */
    FrameLayout localView;
    /**
     * Remote video container; cleared on the handler thread by message 1 and re-measured by
     * changeRemoteSize.
     */
    FrameLayout remoteView;
    // The layout listeners of the last video start; the next start removes them.
    private ViewTreeObserver.OnGlobalLayoutListener localLayoutListener, remoteLayoutListener;
    /**
     * Rotation and layout width and height that changeLocalSize last acted on; it recomputes only
     * when one of them differs, which keeps its own setLayoutParams from looping through the
     * layout listener.
     */
    private int localRotation;
    private int localViewW;
    private int localViewH;

    private Context context;

    /**
     * Fixed port used by onConnectServer for every AvcComm.Connect.
     */
    private static final int SERVER_PORT = 4222;// default 4222
    private String mcuIp;

    /**
     * Gate for onLogin, setTcpOrUdp, setUserMcu and onDeviceLogin; while false those calls do
     * nothing. It is only read in this class.
     */
    public boolean isInitJni = false;

    /**
     * Single-thread executor behind startThread, so queued handlers never overlap and run in
     * submission order.
     */
    private ExecutorService threadPool = null;
    /**
     * Separator and command name for the size message: sendRemoteViewSize sends
     * width_height_isNormal under VGA, and onUserData splits the same format when it arrives.
     */
    private static final String VGA_SPLIT = "_";
    private static final String CMD_VGA = "VGA";

    /**
     * Address sent back by onUserData when the peer asks GET_SERIAL_SERVER_IP; nothing is sent
     * while it is null.
     */
    private String serialServerIP;

    /**
     * 为true时本地视图强制横向显示
     */
    public boolean isTab = true;

    /**
     * When false, getSharedImgFtpInfo never requests the shared images.
     */
    public boolean isDownloadShareFile = false;// 是否下载分享资源开关
    /**
     * When false, getBusinessCheckTime sends no queue-time request and startBusinessTimer starts
     * no timer.
     */
    public boolean isOpenBusinessCheck = false;// 是否开启业务排队时间开关
    /**
     * Interval in milliseconds, 300000 by default; setBusinessCheckTime replaces it, and the new
     * value applies at the next startBusinessTimer.
     */
    public int businessCheckTime = 5 * 60 * 1000;// 业务排队检测间隔时间

    /**
     * 预置变量
     */
    public boolean isLogin = false;
    /**
     * True only between onLoginForAnonymity and the next onLogin; it picks the anonymous Login and
     * is passed to GetBusinessInfo.
     */
    public boolean isAnonymity = false;
    /**
     * Agent role chosen at onLogin; it routes exit and exception callbacks to callbackServiceTalk
     * and makes setCallCenterNodeID report agent status instead of loading business data.
     */
    public boolean isServiceManager = false;
    /**
     * Categories collect here as addBusinessItem results arrive; addBusinessItemEnd copies them
     * without duplicates into the shown list, sorts them and empties this one. Both lists are
     * synchronized and are also guarded by businessLock.
     */
    private List<BusinessCategoriy> preparetBusinessCategoriyList;// 准备好的业务Java
    // Bean
    private List<BusinessCategoriy> showtBusinessCategoriyList;// 用户可见的业务Java
    // Bean
    private Object businessLock = new Object();
    /**
     * Created only by setCallbackAdvert, so addAdvertInfo needs an advert callback to have been
     * set first; addAdvertInfoEnd hands the batch on and empties it.
     */
    private List<AdvertBean> preparetAdvertBeanList;// 准备好的广告Java Bean

    /**
     * 变量
     */
    private McuState mcuState;
    /**
     * Plain user ID given to onLogin; Logout and DevOnline use it.
     */
    private String loginUserId;
    private String pwd;
    /**
     * ID returned by a successful login; setMcuState sets isLogin again on reconnect only while
     * this is non-null.
     */
    private String loginUserIdForDomain;// 带域
    private String loginUserName;
    /**
     * Node of the call-center server; null or blank means the center is closed. Business, advert,
     * queue and status requests are sent to it.
     */
    private String callCenterNodeID;

    /**
     * Own room from setRoomInfor, cleared at every login result; onStartCall refuses to call while
     * it is null.
     */
    private RoomInfor roomInfor;// 房间
    /**
     * timer is the 30-second exit fallback started by exitTalking; timerBusiness is the periodic
     * queue check started by onReply.
     */
    private Timer timer;
    private Timer timerBusiness;
    private String domain;
    /**
     * Replaced for each outgoing call or incoming call request; it holds the business, the call ID
     * and the answering server, which later handlers compare against.
     */
    private CallInfor callInfor;// 业务和服务对象呼叫信息
    /**
     * Created by OnRoomEnter on a successful entry and dropped by exitCall; room-dependent
     * handlers check it first.
     */
    private TalkRoom talkRoom;// 房间里面所有用户包含自己
    /**
     * Set by onStartCall and onCallRequest, cleared by exitCall; a second call or request is
     * refused while it is true.
     */
    private boolean isMakeCall = false;// 呼叫标志
    /**
     * Held by onStartCall, onServerAnswer and exitCall so that starting, answering and ending a
     * call never interleave across threads.
     */
    private Lock lock = new ReentrantLock();
    private CallState callState;

    /**
     * Serializes setRoomGroup and addGroupMember on talkRoom.
     */
    private Object callLock = new Object();
    private UpgradeManager upgradeManager;
    private AdvertManageUtil advertManage;
    private ShareManageUtil shareManage;
    private CallbackLogin callbackLogin;
    private CallbackBusiness callbackBusiness;
    private CallbackDevice callbackDevice;
    private CallbackAdvert callbackAdvert;
    private CallbackTalk callbackTalk;
    private CallbackShareResource callbackShare;
    private CallbackServiceTalk callbackServiceTalk;
    /**
     * Call counter raised at every call start, every call request and every exitCall.
     * validateCallId accepts only replies carrying the current value, so a reply for call 1 that
     * arrives after exitCall has raised it to 2 is rejected.
     */
    private int callIdNo = 0;
    /**
     * Remote video size in pixels; onStartCall sets both to -1 until a VGA message arrives, and
     * changeRemoteSize treats -1 by -1 as 720 by 480.
     */
    int width_remote = 1280;
    int height_remote = 720;
    /**
     * Display size recorded by setVideoViews in the orientation of that moment; changeRemoteSize
     * and the drag listener swap the two values when the rotation is landscape.
     */
    private int screenWidth, screenHeight, touchViewWidth, touchViewHeight;
    // 计算坐标
    private int lastX, lastY;
    private ZScreenLayout remoteScreenLayout;

    /**
     * Needs threadPool from the constructor; each submitted task runs after every task submitted
     * before it.
     */
    public void startThread(Runnable runnable) {
        threadPool.submit(runnable);
    }

    /**
     * Lazily creates the single-thread pool, so all background work in this class runs on one
     * thread.
     */
    private ExecutorService getThreadPool() {
        if (threadPool == null) {
            threadPool = Executors.newFixedThreadPool(1);
        }
        return threadPool;
    }

    /**
     * 编译器不弹出警告，告诉编译器已经考虑了该警告
     *
     * @param context
     */
    @SuppressWarnings("deprecation")
    private AvcCore(Context context) {
        // The deprecated no-Looper Handler constructor binds to the calling thread's Looper, so
        // the first call to the() must come from a thread that has one; messages 1 and 2 then run
        // there.
        this.context = context;
        threadPool = getThreadPool();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 1 comes from removeVideoViews: it detaches the local preview and
                    // remote layout, stops and deletes the capture, and drops both containers.
                    case 1:
                        if (localCameraPreview != null) {
                            ViewGroup parent = (ViewGroup) localCameraPreview.getParent();
                            if (parent != null) { // ViewGroup 的Parent是 FrameLayout
                                // removeAllViews clears the whole parent container, not only the
                                // preview, so anything else placed in that container is removed
                                // too.
                                parent.removeAllViews();
                            }
                            localCameraPreview = null;
                        }
                        if (remoteScreenLayout != null) {
                            ViewGroup parent = (ViewGroup) remoteScreenLayout.getParent();
                            if (parent != null) { // ViewGroup 的Parent是 FrameLayout
                                parent.removeAllViews();
                            }
                            remoteScreenLayout = null;
                        }
                        // Capture is stopped before it is deleted; the field is nulled so
                        // onCameraAutoFocus and onToggleCamera skip it until initLocalView
                        // allocates a new one.
                        if (zVideoCaptureLocal != null) {
                            zVideoCaptureLocal.StopCapture();
                            ZVideoCapture.DeleteVideoCaptureAndroid(zVideoCaptureLocal);
                            zVideoCaptureLocal = null;
                        }
                        if (localView != null) {
                            // The drag listener was installed only when isDrop was set, so it is
                            // removed under the same condition.
                            if (isDrop) {
                                localView.setOnTouchListener(null);
                            }
                        }
                        localView = null;
                        remoteView = null;
                        break;
                    // Message 2 is sent by the VGA branch of onUserData so the remote resize runs
                    // on the handler thread instead of the worker thread.
                    case 2:
                        changeRemoteSize();
                        break;
                }
            }
        };
        // init runs last because it needs context and sets up the business lists that
        // setCallbackBusiness reads.
        this.init();
    }

    /**
     * Only the Context of the first call is kept; later callers receive the same instance whatever
     * context they pass.
     */
    public static AvcCore the(Context context) {
        if (instance == null) {
            instance = new AvcCore(context);
        }
        return instance;
    }

    private int mobRotation = 0;

    @SuppressLint("NewApi")
    public int getScreenOrientation(int rotation) {
        int orientation = 0;
        this.mobRotation = rotation;
        if (zVideoCaptureLocal != null) {
            zVideoCaptureLocal.setDisplayOrientation(mobRotation);
        }
        switch (rotation) {
            case Surface.ROTATION_0: // 默认是竖屏
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90: // 默认横屏
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180: // 反向
                // The reverse orientations exist only from API level 8, so older devices get the
                // plain portrait or landscape value instead.
                if (Build.VERSION.SDK_INT >= 8) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                break;
            case Surface.ROTATION_270: // 反向
                if (Build.VERSION.SDK_INT >= 8) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                break;
        }
        return orientation;
    }

    /*
     * 设置监听器
     */

    public void setCallbackDevice(CallbackDevice callbackDevice) {
        // Reports the last known device state and error code at once, so a listener set after the
        // device login still sees its result.
        this.callbackDevice = callbackDevice;
        if (this.callbackDevice != null) {
            this.callbackDevice.OnDeviceState(deviceState, deviceErrCode);
        }
    }

    /**
     * 设置监听器
     *
     * @param callback
     */
    public void setCallbackLogin(CallbackLogin callback) {
        this.callbackLogin = callback;
    }

    /**
     * If a sorted list is already held it is delivered at once; otherwise a fresh business request
     * is sent and the listener waits for OnGetItem and OnGetAllBySort.
     */
    public void setCallbackBusiness(CallbackBusiness callback) {
        this.callbackBusiness = callback;
        if (this.callbackBusiness != null) {
            if (this.showtBusinessCategoriyList.size() > 0) {
                AvcLog.printD(TAG, "CallbackBusiness", "OnGetAllBySort(" + showtBusinessCategoriyList.size()
                        + ")");
                this.callbackBusiness.OnGetAllBySort(showtBusinessCategoriyList);
            } else {
                this.getBusinessInfo();
            }
        }
    }

    /**
     * Each call starts a new empty advert list, dropping any adverts gathered so far, and then
     * requests the advert list again.
     */
    public void setCallbackAdvert(CallbackAdvert callback) {
        this.callbackAdvert = callback;
        if (this.callbackAdvert != null) {
            preparetAdvertBeanList = Collections.synchronizedList(new ArrayList<AdvertBean>());
            this.getAdvertInfo();
        }
    }

    public void setCallbackTalk(CallbackTalk callback) {
        this.callbackTalk = callback;
    }

    public void setCallbackShareResource(CallbackShareResource callback) {
        this.callbackShare = callback;
    }

    public void setCallbackServiceTalk(CallbackServiceTalk callback) {
        this.callbackServiceTalk = callback;
    }

    private void init() {
        // Both lists are wrapped as synchronized lists because worker, timer and caller threads
        // all touch them.
        preparetBusinessCategoriyList = Collections.synchronizedList(new ArrayList<BusinessCategoriy>());
        showtBusinessCategoriyList = Collections.synchronizedList(new ArrayList<BusinessCategoriy>());
        int versionCode = 0;
        String versionName = "";
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // If the package lookup fails, UpgradeManager receives version code 0 and an empty name.
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            AvcLog.printE(TAG, "init", "getPackageInfo Exception:"+e);
        }
        upgradeManager = new UpgradeManager(versionCode, versionName);
        AvcLog.deleteLog();
    }

    /**
     * 连接MCU服务器
     */
    public boolean setMcuIp(String mcuIp) {
        // An illegal address leaves the previous mcuIp in place and returns false.
        boolean isLegal = CommonUtil.isIpLegal(mcuIp);
        AvcLog.printI(TAG, "setMcuIp", mcuIp+":"+isLegal);
        if (isLegal) {
            this.mcuIp = mcuIp;
        }
        return isLegal;
    }

    /**
     * 用户登录
     *
     * @param uId
     * @param pwd
     * @param isServiceManager
     */
    public void onLogin(String uId, String pwd, boolean isServiceManager) {
        // Nothing happens unless the native layer is marked ready and a legal MCU address is set;
        // a blank user ID or password logs out instead of connecting.
        if (isInitJni && mcuIp != null && CommonUtil.isIpLegal(mcuIp)) {
            isAnonymity = false;
            AvcLog.printI(TAG, "onLogin", uId);
            if (uId == null || uId.trim().equals("") || pwd == null || pwd.trim().equals("")) {
                this.onLogout();
                AvcLog.printE(TAG, "onLogin", "param has null");
            } else {
                this.loginUserId = uId;
                this.pwd = pwd;
                this.isServiceManager = isServiceManager;
                // Only the connection starts here; the credentials are sent by setMcuState once
                // MCU_SERVER_CONNECTED arrives.
                this.onConnectServer();
            }
        }
    }

    /**
     * //随机通话
     */
    public void onLoginForAnonymity() {
        // Unlike onLogin this does not check isInitJni; it clears the agent flag and connects, and
        // the empty anonymous Login follows on MCU_SERVER_CONNECTED.
        if (mcuIp != null && CommonUtil.isIpLegal(mcuIp)) {
            AvcLog.printI(TAG, "onLoginForAnonymity", mcuIp);
            isAnonymity = true;
            isServiceManager = false;
            this.onConnectServer();
        }
    }

    public void onConnectServer() {
        // Any earlier connection is dropped first, so a repeated login always starts from a fresh
        // connect on port 4222.
        if (mcuState != null) {
            AvcComm.Disconnect();
        }
        if (mcuIp != null) {
            AvcComm.Connect(mcuIp, SERVER_PORT);
        }
    }

    /**
     * Runs on the worker thread: reconnected restores isLogin when a login had succeeded,
     * connected sends the login, and disconnected or failed ends any call with EXIT_CALL_MCU_FAIL.
     */
    public void setMcuState(final McuState state) {
        startThread(new Runnable() {

            @Override
            public void run() {
                AvcLog.printI(TAG, "setMcuState", state + "");
                mcuState = state;
                if (state == McuState.MCU_SERVER_RECONNECTED) {
                    if (loginUserIdForDomain != null) {
                        isLogin = true;
                    }
                    if (callbackLogin != null) {
                        AvcLog.printD(TAG, "CallbackLogin", "OnServerReconnected");
                        callbackLogin.OnServerReconnected();
                    }
                } else if (state == McuState.MCU_SERVER_CONNECTED) {
                    if (callbackLogin != null) {
                        AvcLog.printD(TAG, "CallbackLogin", "OnServerConnected");
                        callbackLogin.OnServerConnected();
                    }
                    if (isAnonymity) {
                        AvcComm.Login("", "", STATE_ONLINE, "", MARKNAME, true, false);
                    } else {
                        // The stored password goes through MD5.getMD5 before Login; the agent flag
                        // travels with the request.
                        AvcComm.Login(loginUserId, MD5.getMD5(pwd), STATE_ONLINE, "", MARKNAME, false,
                                isServiceManager);
                    }
                } else {
                    // All of these branches sit inside the callbackLogin check, so without a login
                    // callback isLogin and any running call are left as they were.
                    if (callbackLogin != null) {
                        if (state == McuState.MCU_SERVER_DISCONNECTED) {
                            isLogin = false;
                            AvcLog.printD(TAG, "CallbackLogin", "OnServerDisconnected");
                            callbackLogin.OnServerDisconnected();
                            exitCall(CodeType.EXIT_CALL_MCU_FAIL);
                        } else if (state == McuState.MCU_SERVER_CONNECTING) {
                            AvcLog.printD(TAG, "CallbackLogin", "OnServerConnecting");
                            callbackLogin.OnServerConnecting();
                        } else if (state == McuState.MCU_SERVER_BUSY) {
                            isLogin = false;
                            AvcLog.printD(TAG, "CallbackLogin", "OnServerBusy");
                            callbackLogin.OnServerBusy();
                        } else if (state == McuState.MCU_SERVER_FAILED) {
                            isLogin = false;
                            AvcLog.printD(TAG, "CallbackLogin", "OnServerFailed");
                            callbackLogin.OnServerFailed();
                            exitCall(CodeType.EXIT_CALL_MCU_FAIL);
                        }
                    }
                }
            }
        });
    }

    /**
     * errCode 0 is success; an empty userName falls back to the user ID. The room and center node
     * are cleared first so data from an earlier session is never reused.
     */
    public void setLoginState(final int errCode, final String userId, final String userName) {
        startThread(new Runnable() {

            @Override
            public void run() {
                AvcLog.printI(TAG, "setLoginState", errCode + "," + userId);
                roomInfor = null;
                callCenterNodeID = null;
                if (errCode == 0) {
                    loginUserIdForDomain = userId;
                    if (!userName.equals("")) {
                        loginUserName = userName;
                    } else {
                        loginUserName = userId;
                    }
                    if (callbackLogin != null) {
                        AvcLog.printD(TAG, "CallbackLogin", "OnLoginSuccess(" + loginUserIdForDomain + ")");
                        callbackLogin.OnLoginSuccess(loginUserIdForDomain, loginUserName);
                    }
                    loginSuccess();
                } else {
                    isLogin = false;
                    if (callbackLogin != null) {
                        AvcLog.printD(TAG, "CallbackLogin", "OnLoginFail(" + errCode + ")");
                        callbackLogin.OnLoginFail(errCode);
                    }
                }
            }
        });
    }

    /**
     * Marks the user logged in, empties both business lists, reports the center closed until a
     * node ID arrives, and sends the status, port, node, room, version and time requests; the
     * domain is read synchronously and later used for room entry, exit and device IDs.
     */
    private void loginSuccess() {
        AvcLog.printI(TAG, "loginSuccess", "");
        isLogin = true;
        showtBusinessCategoriyList.clear();
        preparetBusinessCategoriyList.clear();
        setCallbackLoginCenter(false);
        AvcComm.SetStatus(STATE_ONLINE);
        AvcComm.GetWebHttpPort();
        AvcComm.GetNodeID();
        AvcComm.GetRooms();
        String versionName = CommonUtil.getVersion(context);
        AvcComm.GetVersion(versionName);
        domain = AvcComm.GetDomain();
        AvcComm.GetTime();
    }

    /**
     * Stores the port for later update checks and passes it to callbackLogin, which must be set by
     * then.
     */
    public void setWebHttpPort(int port) {
        WEB_PORT = port;
        AvcLog.printI(TAG, "setWebHttpPort", "port:" + WEB_PORT);
        callbackLogin.OnGetWebPort(port);
    }

    /**
     * Uses mcuIp and WEB_PORT as they are at call time, so it belongs after setWebHttpPort has
     * run.
     */
    public void onCheckUpdate(UpdateListener updateListener) {
        isCheckUpdate = true;
        upgradeManager.onCheckUpdate(mcuIp, WEB_PORT, updateListener);
    }

    public void onStartUpdate() {
        upgradeManager.onStartUpdate();
    }

    /**
     * 登录成功后根据nodeID获取对应服务器的数据
     *
     * @param nodeID
     */
    public void setCallCenterNodeID(final String nodeID) {
        // Runs on the worker thread; a null or blank ID reports the center closed and cancels any
        // queued call.
        startThread(new Runnable() {

            @Override
            public void run() {
                long times = System.currentTimeMillis();
                AvcLog.printI(TAG, "setCallCenterNodeID", nodeID + "," + times);
                callCenterNodeID = nodeID;
                if (callCenterNodeID == null || callCenterNodeID.trim().equals("")) {
                    setCallbackLoginCenter(false);
                } else {
                    // 一秒内重复通知不处理
                    if (times - callcenterTime < 1000) {
                        return;
                    }
                    callcenterTime = times;
                    setCallbackLoginCenter(true);
                    // Agents only report their status; clients set the server state, then fetch
                    // businesses, queue time and adverts.
                    if (isServiceManager) {
                        setServerStatusToCallCenter(STATE_ONLINE);
                    } else {
                        AvcComm.SetStates(callCenterNodeID, "2"); // 设置服务端为有呼叫状态
                        getBusinessInfo();
                        getBusinessCheckTime();
                        getAdvertInfo();
                    }
                    // Created once and kept across logins.
                    if (shareManage == null) {
                        shareManage = new ShareManageUtil(AvcCore.this);
                    }
                    // Registers with the center for resource update pushes.
                    AvcComm.GetUpdateResource(callCenterNodeID); // 注册推送
                }
            }
        });
    }

    /**
     * Time of the last processed node notice, for the one-second repeat filter.
     */
    private long callcenterTime = 0L;

    public String getCallCenterNodeID() {
        return callCenterNodeID;
    }

    /**
     * 广告信息
     */
    public void onUpdateAdvertInfo() {
        startThread(new Runnable() {

            @Override
            public void run() {
                getAdvertInfo();
            }
        });
    }

    /**
     * 获取广告图片
     */
    private void getAdvertInfo() {
        // Requires both a center node and an advert callback. advertManage keeps the callback it
        // was first created with, even if setCallbackAdvert later sets another.
        if (callCenterNodeID != null && callbackAdvert != null) {
            if (advertManage == null) {
                advertManage = new AdvertManageUtil(callbackAdvert);
            }
            AvcComm.GetADXML(callCenterNodeID);
            AvcLog.printD(TAG, "CallbackAdvert", "OnUpdating()");
            callbackAdvert.OnUpdating();
        }
    }

    /**
     * Runs on the worker thread, so every advert queued before addAdvertInfoEnd is already in the
     * list when that task runs.
     */
    public void addAdvertInfo(final String id, final int orderId, final String type, final String md5, final long totalTime,
                              final String groupId, final String loadingName) {
        startThread(new Runnable() {

            @Override
            public void run() {
                AvcLog.printI(TAG, "addAdvertInfo", "id:" + id + ",loadingName:" + loadingName);
                AdvertBean adBean = new AdvertBean(id, orderId, type, md5, totalTime, groupId, loadingName);
                preparetAdvertBeanList.add(adBean);
            }
        });
    }

    /**
     * Builds the server details for this batch, passes them and the prepared adverts to
     * advertManage, then empties the list for the next batch; advertManage comes from
     * getAdvertInfo.
     */
    public void addAdvertInfoEnd(final String address, final int port, final String dir, final String uploadUserName,
                                 final String uploadPassWord, final String downloadUserName, final String downloadPassWord, final String mode) {
        startThread(new Runnable() {

            @Override
            public void run() {
                FtpBean ftpBean = new FtpBean();
                ftpBean.setHost(address);
                ftpBean.setPort(port);
                ftpBean.setDir(dir);
                ftpBean.setUploadUserName(uploadUserName);
                ftpBean.setUploadPassWord(uploadPassWord);
                ftpBean.setDownloadUserName(downloadUserName);
                ftpBean.setDownloadPassWord(downloadPassWord);
                ftpBean.setMode(mode);
                AvcLog.printI(TAG, "addAdvertInfoEnd", "");
                advertManage.onStartDownload(ftpBean, preparetAdvertBeanList);
                preparetAdvertBeanList.clear();
            }
        });
    }

    /**
     * 业务服务接口实现 ****************************************************************
     */

    public void onUpdateBusinessInfo() {
        startThread(new Runnable() {

            @Override
            public void run() {
                getBusinessInfo();
            }
        });
    }

    /**
     * 更新业务信息
     */
    private void getBusinessInfo() {
        // Fails with ERROR_NO_CENTER_NODEID when there is no center node and a listener is
        // waiting; otherwise it empties the shown list and asks the center again.
        if (callCenterNodeID == null && callbackBusiness != null) {
            AvcLog.printD(TAG, "CallbackBusiness", "OnFail(-1)");
            callbackBusiness.OnFail(CodeType.ERROR_NO_CENTER_NODEID);
        } else {
            showtBusinessCategoriyList.clear();
            AvcComm.GetBusinessInfo(callCenterNodeID, "", "", isAnonymity);
            if (callbackBusiness != null) {
                AvcLog.printD(TAG, "CallbackBusiness", "OnUpdateing");
                callbackBusiness.OnUpdateing();
            }
        }
    }

    /**
     * 获取排队等待时间
     */
    private void getBusinessCheckTime() {
        // Only sent when the check is switched on and a center node is known; the answer arrives
        // through setBusinessCheckTime.
        if (isOpenBusinessCheck && callCenterNodeID != null) {
            AvcComm.GetQueueWaitTime(callCenterNodeID);
        }
    }

    /**
     * 获取业务明细
     *
     * @param businessCategoriy
     * @param businessInfor
     */
    public void addBusinessItem(final BusinessCategoriy businessCategoriy, final Business businessInfor) {
        // Merges results by category ID: the first category object seen for an ID is kept, and
        // later businesses are added to it. A business ID of 0 or less only registers the
        // category. businessInfor must not be null.
        startThread(new Runnable() {

            @Override
            public void run() {
                synchronized (businessLock) {
                    if (businessCategoriy != null) {
                        BusinessCategoriy category = businessCategoriy;
                        AvcLog.printI(TAG, "addBusinessItem", businessInfor.getId() + "," + businessInfor.getName());

                        boolean isExistCategoriy = false;
                        int categoryID = businessCategoriy.getId();
                        for (BusinessCategoriy categoriy : preparetBusinessCategoriyList) {
                            int tempId = categoriy.getId();
                            if (tempId == categoryID) {
                                category = categoriy;
                                isExistCategoriy = true;
                                break;
                            }
                        }
                        if (!isExistCategoriy) {
                            preparetBusinessCategoriyList.add(category);
                        }

                        int businessID = businessInfor.getId();
                        if (businessID > 0) {
                            category.addBusinessInfo(businessInfor);
                        }
                        if (callbackBusiness == null) {
                            return;
                        }
                        callbackBusiness.OnGetItem(category);
                    }
                }
            }
        });
    }

    /**
     * 获取所有业务结束通知
     */
    public void addBusinessItemEnd() {
        startThread(new Runnable() {

            @Override
            public void run() {
                synchronized (businessLock) {
                    AvcLog.printI(TAG, "addBusinessItemEnd", "");

                    // Copies prepared categories into the shown list, skipping any ID already
                    // copied, then empties the prepared list so the next update starts clean.
                    showtBusinessCategoriyList.clear();

                    // 去除重复的业务分类
                    for (BusinessCategoriy bean : preparetBusinessCategoriyList) {
                        int pId = bean.getId();
                        boolean isExist = false;
                        for (BusinessCategoriy categoriy : showtBusinessCategoriyList) {
                            int sId = categoriy.getId();
                            if (pId == sId) {
                                isExist = true;
                                break;
                            }
                        }
                        if (isExist == false) {
                            showtBusinessCategoriyList.add(bean);
                        }
                    }

                    // 清空准备列表
                    preparetBusinessCategoriyList.clear();

                    // Sorts categories by ascending orderId, so order IDs 3, 1, 2 come out as 1,
                    // 2, 3; each category then sorts its own businesses.
                    Collections.sort(showtBusinessCategoriyList, new Comparator<BusinessCategoriy>() {

                        @Override
                        public int compare(BusinessCategoriy arg0, BusinessCategoriy arg1) {
                            Integer one = arg0.getOrderId();
                            Integer two = arg1.getOrderId();
                            return one.compareTo(two);
                        }
                    });

                    for (BusinessCategoriy businessCategoriy : showtBusinessCategoriyList) {
                        businessCategoriy.sort();
                    }

                    // A call still connecting or queued is cancelled with
                    // EXIT_LINE_UPDATE_BUSINESS because the business list it used has just been
                    // replaced.
                    if (callState != null) {
                        if (callState == CallState.CONNCTING || callState == CallState.REPLY
                                || callState == CallState.INDEX) {
                            exitCall(CodeType.EXIT_LINE_UPDATE_BUSINESS);
                        }
                    }

                    if (callbackBusiness != null) {
                        AvcLog.printD(TAG, "CallbackBusiness", "OnGetItemEnd");
                        callbackBusiness.OnGetItemEnd();
                        AvcLog.printD(TAG, "CallbackBusiness", "OnGetAllBySort("+showtBusinessCategoriyList+")");
                        callbackBusiness.OnGetAllBySort(showtBusinessCategoriyList);
                    }
                }

            }
        });
    }

    /**
     * 房间信息：房间号，密码，间类型，房间状态，所属房间组id
     *
     * @param room
     */
    public void setRoomInfor(final RoomInfor room) {
        startThread(new Runnable() {

            @Override
            public void run() {
                // Only rooms whose type is 2 are kept as the caller's room; others are ignored.
                if (room.getRoomType() == 2) {
                    AvcLog.printI(TAG, "setRoomInfor", room.getRoomID() + "");
                    roomInfor = room;
                    setRoomState(STATE_ONLINE);
                }
            }
        });
    }

    /**
     * 房间状态
     *
     * @param state
     */
    private void setRoomState(String state) {
        // Without a room nothing happens; when not logged in the room is only marked offline
        // locally and nothing is sent.
        if (roomInfor != null) {
            AvcLog.printI(TAG, "setRoomState", state);
            if (isLogin) {
                roomInfor.setStatus(state);
                AvcComm.SetStatus(state);
            } else {
                roomInfor.setStatus(STATE_OFFLINE);
            }
        }
    }

    /**
     * Reports the center state; whether it opens or closes, a call still connecting or queued is
     * cancelled with EXIT_LINE_CENTER_STOP.
     */
    private void setCallbackLoginCenter(boolean isOpen) {
        if (callbackLogin != null) {
            AvcLog.printD(TAG, "CallbackLogin", "OnCenterServerState(" + isOpen + ")");
            callbackLogin.OnCenterServerState(isOpen);
        }
        if (callState != null) {
            if (callState == CallState.CONNCTING || callState == CallState.REPLY || callState == CallState.INDEX) {
                exitCall(CodeType.EXIT_LINE_CENTER_STOP);
            }
        }
    }

    /**
     * 注销
     */
    public void onLogout() {
        AvcLog.printI(TAG, "onLogout", "");
        // Ending the call and the server logout happen only for a logged-in user; the local reset
        // and disconnect below run in every case.
        if (isLogin && loginUserId != null) {
            exitCall(CodeType.EXIT_CALL_LOGOUTL);
            AvcComm.Logout(loginUserId);
            if (callbackLogin != null) {
                callbackLogin.OnLoginOut(loginUserId);
            }
        }
        isLogin = false;
        loginUserId = null;
        loginUserIdForDomain = null;
        pwd = null;
        if (mcuState != null) {
            AvcComm.Disconnect();
        }
        mcuState = null;
    }

    /***********************/

    private void setTalkCallBackException(int code, boolean flag) {
        // The client callback wins; the agent callback hears exceptions only when no client
        // callback is set.
        if (callbackTalk != null) {
            AvcLog.printD(TAG, "CallbackTalk", "OnException(" + code + "," + flag + ")");
            callbackTalk.OnException(code, flag);
        } else {
            if (callbackServiceTalk != null) {
                AvcLog.printD(TAG, "CallbackServiceTalk", "OnException(" + code + "," + flag + ")");
                callbackServiceTalk.OnException(code, flag);
            }
        }
    }

    /**
     * A client's waiting state ends with OnExitWaiting and its queue timer stops; an agent gets
     * OnExitWaiting on callbackServiceTalk.
     */
    private void setTalkCallBackExit(int code) {
        if (!isServiceManager) {
            if (callbackTalk != null) {
                AvcLog.printD(TAG, "CallbackTalk", "OnExitWaiting(" + code + ")");
                callbackTalk.OnExitWaiting(code);
            }
            stopBusinessTimer();
        } else if (callbackServiceTalk != null) {
            AvcLog.printD(TAG, "CallbackServiceTalk", "OnExitWaiting(" + code + ")");
            callbackServiceTalk.OnExitWaiting(code);
        }
    }

    /**
     * 软件退出呼叫结束
     */
    private void setTalkCallBackExitSuccess() {
        // Stops the exit fallback timer first. For a client it marks the room online and drops
        // callbackTalk, so the next onStartCall must pass a callback again; an agent reports
        // online to the center.
        stopExitTimer();
        if (!isServiceManager) {
            if (callbackTalk != null) {
                AvcLog.printD(TAG, "CallbackTalk", "OnExitSuccess");
                callbackTalk.OnExitSuccess();
                setRoomState(STATE_ONLINE);
                callbackTalk = null;
            }
        } else if (callbackServiceTalk != null) {
            AvcLog.printD(TAG, "CallbackServiceTalk", "OnExitSuccess");
            callbackServiceTalk.OnExitSuccess();
            setServerStatusToCallCenter(STATE_ONLINE);
        }
    }

    /**
     * 开始业务呼叫计时器
     */
    private void startBusinessTimer() {
        // First run after one interval, then once per interval, 300000 ms each by default. The
        // task runs on the Timer's thread and asks the center whether the queued business is
        // offline for the current call.
        stopBusinessTimer();
        if (isOpenBusinessCheck) {
            timerBusiness = new Timer();
            timerBusiness.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (callInfor != null) {
                        String businessID = callInfor.getBusinessId();
                        int callId = callInfor.getCallId();
                        AvcComm.GetBusinessOffLine(callCenterNodeID, businessID, callId);
                    }
                }
            }, businessCheckTime, businessCheckTime);
        }
    }

    /**
     * Forwards the answer only for the current call ID; a non-numeric callId is caught and
     * printed. A null isOffline reaches the listener as null, and Boolean.valueOf reads any string
     * other than true, ignoring case, as false.
     */
    public void onBusinessOfLine(final String isOffline, final String callId) {
        startThread(new Runnable() {

            @Override
            public void run() {
                if (callInfor != null && callbackTalk != null) {
                    int currCallId = callInfor.getCallId();

                    AvcLog.printI(TAG, "onBusinessOfLine", "isOffline:" + isOffline + ",callId:"
                            + callId + ",currentCallId:" + currCallId);

                    try {
                        int cId = Integer.valueOf(callId);
                        if (currCallId == cId) {
                            Boolean isOffLineBoolean = null;
                            if (isOffline != null) {
                                isOffLineBoolean = Boolean.valueOf(isOffline);
                            }
                            callbackTalk.OnBusinessListener(isOffLineBoolean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    private void stopBusinessTimer() {
        if (timerBusiness != null) {
            timerBusiness.cancel();
            timerBusiness = null;
        }
    }

    /**
     * 开始软件退出定时器
     *
     * @param code 
     */
    private void startExitTimer(final int code) {
        // Replaces any running fallback. After 30 seconds, and then every second until stopped, it
        // queues onRoomExit with this code; setTalkCallBackExitSuccess stops it.
        stopExitTimer();
        timer = new Timer();
        AvcLog.printI(TAG, "startExitTimer", "");
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                onRoomExit(code, "delay");
            }
        }, 30 * 1000, 1000);
    }

    /**
     * 结束定时器
     */
    private void stopExitTimer() {
        if (timer != null) {
            AvcLog.printI(TAG, "stopExitTimer", "");
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A callback is valid only if its ID equals both the counter and the ID in callInfor, which
     * must be non-null; otherwise CALL_ERROR_SIGN is reported and false returned.
     */
    private boolean validateCallId(int callId) {
        boolean flag = false;
        int callInfoCallId = callInfor.getCallId();
        if (callId == callIdNo && callIdNo == callInfoCallId) {
            flag = true;
        } else {
            setTalkCallBackException(CodeType.CALL_ERROR_SIGN, false);
        }
        return flag;
    }

    /**
     * 呼叫对象（或业务服务接口）
     */
    public void onStartCall(Business business, CallbackTalk callback) {
        // The callback is stored before any check so that every refusal below reaches it. Checks
        // go in order: network, MCU connection, login, own room, then no call already running.
        callbackTalk = callback;
        lock.lock(); // 同步打登录和业务线程
        try {
            boolean isNetConnected = CommonUtil.isNetConnected(context);
            if (isNetConnected) {
                if (mcuState == McuState.MCU_SERVER_CONNECTED || mcuState == McuState.MCU_SERVER_RECONNECTED) {
                    if (isLogin) {
                        if (roomInfor == null) {
                            setTalkCallBackException(CodeType.EX_NO_ROOM, false);
                        } else {
                            if (!isMakeCall) { // 呼叫坐席或呼叫业务连续点击时
                                callState = CallState.CONNCTING;
                                isMakeCall = true;
                                callIdNo++;
                                if (callbackTalk != null) {
                                    AvcLog.printD(TAG, "CallbackTalk", "OnConnecting");
                                    callbackTalk.OnConnecting();
                                }

                                String id = business.getId() + "";
                                String name = business.getName();
                                String time = business.getTime();
                                // Remote size is unknown until the peer sends VGA, so
                                // changeRemoteSize uses its 720 by 480 default meanwhile.
                                width_remote = -1;
                                height_remote = -1;

                                AvcComm.ExitRoom(domain, roomInfor.getRoomID(), AvcCore.EXIT_EXCEPTION, true); // 为了让呼叫已经连接成功，但是没有进入讨论组的正常显示
                                AvcLog.printI(TAG, "onStartCall", "isServerBackCall:" + isServerBackCall + ",businessId:"
                                        + id + ",businessName:" + name + ",callIdNo:" + callIdNo);

                                setRoomState(STATE_BUSY);

                                // The new call ID is both stored in callInfor and sent as text
                                // with the request, so later replies can be matched by
                                // validateCallId.
                                callInfor = new CallInfor(loginUserIdForDomain, id, name, time, callIdNo);
                                // A pending server callback request goes to its specific server;
                                // otherwise the call joins the center queue for the business.
                                if (isServerBackCall && userCallRequest != null) {
                                    String userID = userCallRequest.getUserID();
                                    AvcComm.SetCallService(callCenterNodeID, id, userID, callIdNo + "");
                                } else {
                                    AvcComm.ApplyCallCenter(callCenterNodeID, id, callIdNo + "", false);
                                }
                            } else {
                                setTalkCallBackException(CodeType.EX_REPEAT_CALL, false);
                            }
                        }
                    } else {
                        setTalkCallBackException(CodeType.EX_STATE_LOGIN, false);
                    }
                } else {
                    setTalkCallBackException(CodeType.EX_STATE_MCU, false);
                }
            } else {
                setTalkCallBackException(CodeType.EX_NO_NETWORK, false);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 手动挂断
     */
    public void onStopCall() {
        exitCall(CodeType.EXIT_CALL);
    }

    /**
     * 呼叫排队通知
     *
     * @param isOffline
     * @param lineIndex
     * @param callId
     */
    public void onReply(final boolean isOffline, final int lineIndex, final int callId) {
        // An offline answer ends the call with EXIT_NO_SERVER; otherwise the queue timer starts
        // and onIndex is queued, running after this task and validating the ID again.
        startThread(new Runnable() {

            @Override
            public void run() {
                AvcLog.printI(TAG, "onReply", "isOffline:" + isOffline + ",lineIndex:" + lineIndex + ",callId:" + callId);
                boolean flag = validateCallId(callId);
                if (flag) {
                    if (isOffline) {
                        exitCall(CodeType.EXIT_NO_SERVER);
                    } else {
                        startBusinessTimer();
                        callState = CallState.REPLY;
                        onIndex(lineIndex, callId);
                    }
                }
            }
        });
    }

    /**
     * 呼叫排队数
     *
     * @param lineIndex
     * @param callId
     */
    public void onIndex(final int lineIndex, final int callId) {
        // Records the queued state and reports the caller's position in the queue.
        startThread(new Runnable() {

            @Override
            public void run() {
                AvcLog.printI(TAG, "onIndex", "lineIndex:" + lineIndex + ",callId:" + callId);
                boolean flag = validateCallId(callId);
                if (flag) {
                    callState = CallState.INDEX;
                    if (callbackTalk != null) {
                        AvcLog.printD(TAG, "CallbackTalk", "OnIndex(" + lineIndex + ")");
                        callbackTalk.OnIndex(lineIndex);
                    }
                }
            }
        });
    }

    /**
     * Stops the queue timer. A server offered for a stale call ID is hung up at once and reported
     * with the flag true; a valid one moves the call to WATING_ANSWER and starts the call with a
     * 10000 ms timeout, or 20000 ms for a server callback.
     */
    public void onLineup(final String id, final String nodeId, final String name, final int callId) {
        startThread(new Runnable() {

            @Override
            public void run() {
                stopBusinessTimer();
                AvcLog.printI(TAG, "onLineup", "id:" + id + ",nodeId:" + nodeId + ",name:" + name + ",callId:"
                        + callId);
                boolean flag = validateCallId(callId);
                if (!flag) {
                    AvcComm.HangupCall(id, nodeId);
                    if (callbackTalk != null) {
                        AvcLog.printD(TAG, "CallbackTalk", "OnLineup(" + id + "," + name + "," + nodeId
                                + ") callId不匹配,自动挂断");
                        callbackTalk.OnLineup(id, name, nodeId, true);
                    }
                } else {
                    callState = CallState.WATING_ANSWER;
                    callInfor.setServer(id, nodeId, name);
                    if (callbackTalk != null) {
                        AvcLog.printD(TAG, "CallbackTalk", "OnLineup(" + id + "," + name + "," + nodeId + ")");
                        callbackTalk.OnLineup(id, name, nodeId, false);
                    }
                    String businessName = callInfor.getBusinessName();
                    String time = callInfor.getTime();
                    String businessId = callInfor.getBusinessId();
                    int timeout = 10 * 1000;
                    if (isServerBackCall) {
                        timeout = 20 * 1000;
                    }
                    AvcComm.StartCCBCall(id, nodeId, loginUserName, businessName, loginUserIdForDomain, time,
                            businessId, "false", timeout);
                }
            }
        });
    }

    public void setSerialServerIP(String serialServerIP) {
        this.serialServerIP = serialServerIP;
    }

    /**
     * 远端数据
     *
     * @param data
     */
    public void onUserData(String data) {
        // Dispatches on the USERCMD value. IM_CALL_SUCCESS reads callInfor without a null check,
        // so it needs a call in progress.
        final String currentData = data;
        startThread(new Runnable() {

            @Override
            public void run() {
                String cmdValue = CommonUtil.getCmdValue(currentData, "USERCMD").trim();
                AvcLog.printI(TAG, "onUserData", currentData);
                if (cmdValue.equals("IM_CALL_SUCCESS")) {
                    String id = callInfor.getServerId();
                    String name = callInfor.getServerName();
                    serverLineupResponse(id, name, "");
                } else if (cmdValue.equals(CMD_VGA)) {
                    if (callInfor != null) {
                        String userData = CommonUtil.getCmdValue(currentData, "IM_USER_DATA");
                        AvcLog.printI(TAG, "onUserData", "VGA:" + userData);
                        if (userData != null) {
                            // The separator must appear after the first character; 640_480_true
                            // gives width 640, height 480 and normal true. Missing parts throw
                            // inside the try and are only logged.
                            int index = userData.indexOf(VGA_SPLIT);
                            if (index > 0) {
                                try {
                                    String[] wh = userData.split(VGA_SPLIT);
                                    width_remote = Integer.valueOf(wh[0].trim());
                                    height_remote = Integer.valueOf(wh[1].trim());
                                    remoteNormal = Boolean.valueOf(wh[2].trim());
                                    // Setting -1 makes changeRemoteSize redo the layout even
                                    // though the rotation has not changed.
                                    remoteRotation = -1;
                                    handler.sendEmptyMessage(2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AvcLog.printE(TAG, "onUserData", "VGA ERROR:" + e.toString());
                                }
                            }
                        }
                    }
                } else {
                    // Every other command needs an active room and is dropped without one.
                    if (talkRoom == null) {
                        return;
                    }
                    if (cmdValue.equals("GET_SERIAL_SERVER_IP")) {
                        if (serialServerIP != null && callInfor != null) {
                            String serverNodeId = callInfor.getServerNodeId();
                            String serverId = callInfor.getServerId();
                            AvcComm.SetSerialServerIP(serverNodeId, serverId, serialServerIP);
                        }
                    } else if (cmdValue.equals("CHANGE_AUDIO_VIDEO")) {
                        String data = CommonUtil.getCmdValue(currentData, "IM_USER_DATA");
                        // RECV_AUDIOVIDEO reports false and RECV_ONLYAUDIO reports true to
                        // OnAudioOrVideo, and the room model follows the same flag.
                        if (data.equals("RECV_AUDIOVIDEO")) {
                            if (callbackTalk != null) {
                                AvcLog.printD(TAG, "CallbackTalk", "OnAudioOrVideo(false)");
                                callbackTalk.OnAudioOrVideo(false);
                            }
                            talkRoom.setModel(false);
                        } else if (data.equals("RECV_ONLYAUDIO")) {
                            if (callbackTalk != null) {
                                AvcLog.printD(TAG, "CallbackTalk", "OnAudioOrVideo(true)");
                                callbackTalk.OnAudioOrVideo(true);
                            }
                            talkRoom.setModel(true);
                        }
                    } else if (cmdValue.equals("RESETAV")) { // 重置音视频
                        talkRoom.onResetCardItem();
                    } else if (cmdValue.equals("IMAGESHARE_CLOSE")) { // 图片分享关闭
                        if (callbackShare != null) {
                            callbackShare.OnCloseShareResource();
                        }
                        // Also detaches the share callback so no further images are shown.
                        onImageResourceClose();
                    } else if (cmdValue.equals("TRADINGCERTIFICATES_SHOW")) {
                        String userData = CommonUtil.getCmdValue(currentData, "IM_USER_DATA");
                        if (callbackTalk != null) {
                            AvcLog.printD(TAG, "CallbackTalk", "OnSignShow(" + userData + ")");
                            callbackTalk.OnShowSign(userData);
                        }
                    } else if (cmdValue.equals("TRADINGCERTIFICATES_CLOSE")) {
                        if (callbackTalk != null) {
                            AvcLog.printD(TAG, "CallbackTalk", "OnSignClose()");
                            callbackTalk.OnCloseSign();
                        }
                    } else {
                        // Unknown commands go to the listener with their user data.
                        if (callbackTalk != null) {
                            String userData = CommonUtil.getCmdValue(currentData, "IM_USER_DATA");
                            AvcLog.printD(TAG, "CallbackTalk", "OnImReceiveMessage(" + cmdValue + "," + userData
                                    + ")");
                            callbackTalk.OnImReceiveMessage(cmdValue, userData);
                        }
                    }
                }
            }
        });
    }

    private void serverLineupResponse(String id, String name, String headUrl) {
        if (callbackTalk != null) {
            AvcLog.printD(TAG, "CallbackTalk", "OnLineupResponse(" + id + "," + name + "," + headUrl + ")");
            callbackTalk.OnLineupResponse(id, name, headUrl);
        }
    }

    /**
     * 远端应答
     *
     * @param memID
     * @param nodeID
     * @param isAgree
     */
    public void onServerAnswer(final String memID, final String nodeID, final boolean isAgree) {
        // Runs under the call lock so it cannot interleave with onStartCall or exitCall. An answer
        // from a member other than the called server gets CALL_ERROR_SERVER_HANGUP and that member
        // is hung up.
        startThread(new Runnable() {

            @Override
            public void run() {
                lock.lock();
                try {
                    AvcLog.printI(TAG, "onServerAnswer", "memID:" + memID + ",nodeId:" + nodeID
                            + ",isAgree:" + isAgree);

                    int code = CodeType.NORMAL;
                    String callMemId = callInfor.getServerId();
                    if (callMemId.equals(memID)) {
                        // If the caller already cancelled, isMakeCall is false and the answer is
                        // dropped.
                        if (!isMakeCall) { // 当客户端先点取消，服务端同时点接受
                            return;
                        }
                        String serverNodeId = callInfor.getServerNodeId();
                        // exitCall blanks the server node in WATING_ANSWER, so an answer arriving
                        // after a hang-up stops here.
                        if (serverNodeId.equals("")) {
                            return;
                        }
                        if (callbackTalk != null) {
                            AvcLog.printD(TAG, "CallbackTalk", "OnServerAnswer(" + memID + "," + isAgree
                                    + "," + code + ")");
                            callbackTalk.OnServerAnswer(memID, isAgree, code);
                        }
                        // On agreement the call becomes TALKING and the client enters its own room
                        // with the room password.
                        if (isAgree) {
                            answer();
                            String roomid = roomInfor.getRoomID();
                            String password = roomInfor.getPassword();
                            AvcComm.EnterRoom(domain, roomid, password, "", true);
                        }
                    } else {
                        code = CodeType.CALL_ERROR_SERVER_HANGUP;
                        if (callbackTalk != null) {
                            AvcLog.printD(TAG, "CallbackTalk", "OnServerAnswer(" + memID + "," + isAgree
                                    + "," + code + ") 接听的客服与呼叫的客服不匹配,自动挂断");
                            callbackTalk.OnServerAnswer(memID, isAgree, code);
                        }
                        AvcComm.HangupCall(memID, nodeID);
                    }
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    /**
     * 自己进入讨论组
     *
     * @param errCode
     * @param roomID
     * @param roomName
     * @param doMain MCU IP
     * @param activeGrpID
     */
    public void OnRoomEnter(final int errCode, final String roomID, final String roomName, final String doMain,
                            final String activeGrpID) {
        // On success creates the room state, marks the call as entered, and either reports an
        // agent meeting or invites the answering server with the room password; any error code
        // goes to the exception callback with the flag true.
        startThread(new Runnable() {

            @Override
            public void run() {
                AvcLog.printI(TAG, "OnRoomEnter", "errCode:" + errCode + ",roomID:" + roomID + ",roomName:"
                        + roomName + ",doMain:" + doMain);
                if (errCode == 0) {
                    talkRoom = new TalkRoom(loginUserIdForDomain, false);
                    talkRoom.setRoomID(roomID);
                    talkRoom.setRoomName(roomName);
                    talkRoom.setDoMain(doMain);
                    talkRoom.setActiveGrpID(activeGrpID);
                    AvcLog.printD(TAG, "OnRoomEnter", "create TalkRoom success");
                    callInfor.setEnterRoom(true);
                    if (isServiceManager) {
                        if (callbackServiceTalk != null) {
                            callbackServiceTalk.OnP2P();
                        }
                        setServerStatusToCallCenter(STATE_MEETING);
                    } else {
                        String password = roomInfor.getPassword();
                        String currentUserID = callInfor.getServerId();

                        if (callbackTalk != null) {
                            AvcLog.printD(TAG, "CallbackTalk", "OnP2P");
                            callbackTalk.OnP2P();
                        }
                        talkRoom.onInviteUser(currentUserID, password);
                    }

                    // The call is TALKING by now, so the local video size is sent to the peer.
                    sendRemoteViewSize();
                } else {
                    setTalkCallBackException(errCode, true);
                }
            }
        });
    }

    /**
     * Moves the call to TALKING and marks the room as in a meeting.
     */
    private void answer() {
        callState = CallState.TALKING;
        setRoomState(STATE_MEETING);
    }

    /**
     * 用于验证讨论组对象bean是否存在
     *
     * @return
     */
    private boolean validateTalkBean() {
        // Reports CALL_NULL_TALKBEAN_ when there is no room, so callers just skip their work.
        boolean flag = false;
        if (talkRoom == null) {
            setTalkCallBackException(CodeType.CALL_NULL_TALKBEAN_, false);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 设置讨论组信息
     *
     * @param roomGroup
     */
    public void setRoomGroup(final RoomGroup roomGroup) {
        startThread(new Runnable() {

            @Override
            public void run() {
                // Held so group updates and member additions do not change talkRoom at the same
                // moment.
                synchronized (callLock) {
                    AvcLog.printI(TAG, "setRoomGroup", roomGroup.getParentID());
                    boolean flag = validateTalkBean();
                    if (flag) {
                        talkRoom.setRoomGroup(roomGroup);
                    }
                }
            }
        });
    }

    /**
     * 设置远程音视频
     *
     * @param groupMember
     */
    public void addGroupMember(final GroupMember groupMember) {
        startThread(new Runnable() {

            @Override
            public void run() {
                synchronized (callLock) {
                    boolean isExist = validateTalkBean();
                    if (isExist) {
                        int status = groupMember.getStatus();
                        String serverId = groupMember.getMemID();
                        String serverNodeId = groupMember.getNodeID();
                        String serverName = groupMember.getMemName();
                        AvcLog.printI(TAG, "addGroupMember", "status:" + status + ",serverId:" + serverId
                                + ",serverNodeId:" + serverNodeId + ",serverName:" + serverName);
                        // A member with status 1 is taken as the server. When callInfor reports
                        // that the server changed, a paused or audio-only state is reported back
                        // to normal before talkRoom switches servers.
                        if (status == 1) {
                            callInfor.setServer(serverId, serverNodeId, serverName);
                            boolean updateServer = callInfor.isUpdateServer();
                            if (updateServer) {
                                if (callbackTalk != null) {
                                    boolean pause = talkRoom.isPause();
                                    if (pause) {
                                        AvcLog.printD(TAG, "CallbackTalk", "OnPauseOrRever(false)");
                                        callbackTalk.OnPauseOrRever(false);
                                    }
                                    boolean isModel = talkRoom.isAudioOnly();
                                    if (isModel) {
                                        AvcLog.printD(TAG, "CallbackTalk", "OnAudioOrVideo(false)");
                                        callbackTalk.OnAudioOrVideo(false);
                                    }
                                }

                                talkRoom.onUpdateServer();
                            }
                        }
                        talkRoom.addGroupMember(groupMember);
                    }
                }
            }
        });
    }

    /**
     * Intentionally has no body.
     */
    public void OnConfRecStatus(int errCode) {
    }

    /**
     * 相机
     *
     * @param cardItem
     */
    public void addCardItem(final CardItem cardItem) {
        // Card updates are ignored, after an exception report, when no room exists.
        startThread(new Runnable() {

            @Override
            public void run() {
                boolean isExist = validateTalkBean();
                if (isExist) {
                    talkRoom.addCardItem(cardItem);
                }
            }
        });
    }

    /**
     * 更新相机
     *
     * @param cardBC
     */
    public void updateCardItem(final CardItem cardBC) {
        startThread(new Runnable() {

            @Override
            public void run() {
                boolean isExist = validateTalkBean();
                if (isExist) {
                    talkRoom.updateCardItem(cardBC);
                }
            }
        });
    }

    /**
     * 远端暂停或恢复
     *
     * @param userId
     * @param isPause
     */
    public void onServerPauseOrRever(final String userId, final boolean isPause) {
        // Pause and resume are honoured only from the current server; any other user triggers
        // CALL_USER_ERROR_PAUSE_OR_REVER_.
        startThread(new Runnable() {

            @Override
            public void run() {
                boolean isExist = validateTalkBean();
                if (isExist) {
                    AvcLog.printI(TAG, "onServerPauseOrRever", "userId:" + userId + ",isStop:" + isPause);
                    String serverId = callInfor.getServerId();
                    if (serverId.equals(userId)) {
                        if (callbackTalk != null) {
                            AvcLog.printD(TAG, "CallbackTalk", "OnPauseOrRever(" + isPause + ")");
                            callbackTalk.OnPauseOrRever(isPause);
                        }
                        talkRoom.onServerPauseOrRever(isPause);
                    } else {
                        setTalkCallBackException(CodeType.CALL_USER_ERROR_PAUSE_OR_REVER_, false);
                    }
                }
            }
        });
    }

    /**
     * 接收用户状态
     *
     * @param gID
     * @param memID
     * @param status 0退出
     */
    public void onRoomMemStatus(final String gID, final String memID, final int status) {
        startThread(new Runnable() {

            @Override
            public void run() {
                if (talkRoom != null) {
                    AvcLog.printI(TAG, "onRoomMemStatus", "gID:" + gID + ",memID:" + memID + ",status:"
                            + status);
                    // Status 0 means the member left; when that member is the server the call ends
                    // with EXIT_CALL_SERVER_NOMAL.
                    if (status == 0) {
                        talkRoom.onClearMem(memID);
                        String serverId = callInfor.getServerId();
                        if (serverId.equals(memID)) {
                            exitCall(CodeType.EXIT_CALL_SERVER_NOMAL);
                        }
                    }
                }
            }
        });
    }

    /**
     * 呼叫成功后，异常断开连通
     *
     * @param nodeid
     * @param userId
     * @param status
     */
    public void onImUserStatus(final String nodeid, final String userId, final String status) {
        startThread(new Runnable() {

            @Override
            public void run() {
                // During a call, the server going offline ends it with EXIT_CALL_SERVER_OFFLINE;
                // other users and states are ignored.
                if (isMakeCall && callInfor != null && status != null && userId != null) {
                    String serverId = callInfor.getServerId();
                    if (serverId != null && serverId.equals(userId)) {
                        AvcLog.printI(TAG, "onImUserStatus", "userId:" + userId + ",status:" + status);
                        if (status.equals(STATE_OFFLINE)) {
                            exitCall(CodeType.EXIT_CALL_SERVER_OFFLINE);
                        }
                    }
                }
            }
        });
    }

    /**
     * 客户端退出方法
     *
     * @param code
     */
    private synchronized void exitCall(int code) {
        // Synchronized and locked so exits from the worker thread, timers and caller threads run
        // one at a time. The counter is raised first so replies still in flight for this call fail
        // validation.
        lock.lock();
        try {
            callIdNo++;
            if (callState != null) {
                AvcLog.printI(TAG, "exitCall", "code:" + code);
                if (callState == CallState.CONNCTING || callState == CallState.REPLY
                        || callState == CallState.INDEX) {
                    String businessId = callInfor.getBusinessId();
                    int callId = callInfor.getCallId();
                    AvcComm.CancelCallCenter(callCenterNodeID, businessId, "" + callId);

                    // Only EXIT_NO_SERVER, EXIT_LINE_CENTER_STOP and EXIT_LINE_UPDATE_BUSINESS
                    // keep their code; every other code, EXIT_CALL included, becomes
                    // EXIT_CANCEL_CENTER.
                    if ((CodeType.EXIT_NO_SERVER == code || CodeType.EXIT_LINE_CENTER_STOP == code
                            || CodeType.EXIT_LINE_UPDATE_BUSINESS == code) == false) {
                        code = CodeType.EXIT_CANCEL_CENTER;
                    }
                    setTalkCallBackExit(code);
                    setTalkCallBackExitSuccess();
                } else if (callState == CallState.WATING_ANSWER) {
                    String serverId = callInfor.getServerId();
                    String serverNodeId = callInfor.getServerNodeId();
                    AvcComm.HangupCall(serverId, serverNodeId);
                    // Blanking the server makes a late onServerAnswer for this call return early.
                    callInfor.setServer("", "", "");
                    // A manual hang-up while ringing is reported as EXIT_HANGUP_SERVER.
                    if (code == CodeType.EXIT_CALL) {
                        code = CodeType.EXIT_HANGUP_SERVER;
                    }
                    setTalkCallBackExit(code);
                    setTalkCallBackExitSuccess();
                } else if (callState == CallState.TALKING && talkRoom != null) {
                    // Leaving a talk is two-step: exitTalking starts the fallback timer, and
                    // success comes from onRoomExit or the timer.
                    exitTalking(code);
                } else if (callState == CallState.CALL_REQUEST) {
                    // An agent with a pending incoming request declines it before finishing.
                    if (isServiceManager) {
                        onAcceptCallRequest(false);
                        setTalkCallBackExitSuccess();
                    }
                }
            } else { // 在呼叫的时候，点击硬件返回键
                if (callbackTalk != null || callbackServiceTalk != null) {
                    setTalkCallBackExit(CodeType.EXIT_CALL_FORCE);
                    setTalkCallBackExitSuccess();
                }
            }
            // This reset runs whatever the branch, so the next call starts with no state, room or
            // pending callback request.
            isMakeCall = false;
            callState = null;
            talkRoom = null;
            isServerBackCall = false;
            userCallRequest = null;
            mobRotation = 0;
            removeVideoViews();
        } finally {
            lock.unlock();
        }
    }

    /**
     * 手动退出讨论组
     *
     * @param code
     */
    private void exitTalking(int code) {
        // Room exit errors are caught so the exit time, timer and callbacks still run. Agents
        // finish at once; clients wait for onRoomExit or the timer. Share callbacks are detached
        // in both cases.
        if (talkRoom != null) {
            try {
                talkRoom.onExitRoom();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callInfor != null) {
                callInfor.setExitRoomTime(System.currentTimeMillis());
            }
            startExitTimer(code);
            setTalkCallBackExit(code);
            if (isServiceManager) {
                if (callbackServiceTalk != null) {
                    setTalkCallBackExitSuccess();
                }
            }
            callbackShare = null;
            if (shareManage != null) {
                shareManage.setCallbackShareResource(null);
            }
        }
    }

    /**
     * 退出讨论组
     *
     * @param code
     * @param tag 6时不处理
     */
    public void onRoomExit(final int code, final String tag) {
        // Exits tagged EXIT_EXCEPTION come from onStartCall and are ignored. Otherwise an agent
        // runs the full exitCall with EXIT_MEETING_SUCCESS and a client only finishes the exit.
        startThread(new Runnable() {

            @Override
            public void run() {
                AvcLog.printI(TAG, "onRoomExit", "tag:" + tag);
                if (tag == null || !tag.equals(EXIT_EXCEPTION)) {
                    if (isServiceManager) {
                        exitCall(CodeType.EXIT_MEETING_SUCCESS);
                    } else {
                        setTalkCallBackExitSuccess();
                    }
                }
            }
        });
    }

    // 本地摄像头参数
    private List<Camera.Size> cameraPreviewSizes;
    private List<Integer> cameraFrameRates;

    @SuppressLint("NewApi")
    private boolean initCameraParams(int cameraId) {
        boolean isFindExist = false;
        if (cameraPreviewSizes != null && cameraPreviewSizes.size() > 0) {
            isFindExist = true;
        } else {
            Camera camera = null;
            try {
                camera = Camera.open(cameraId);
                Camera.Parameters parameters = camera.getParameters();

                cameraPreviewSizes = parameters.getSupportedPreviewSizes();
                cameraFrameRates = parameters.getSupportedPreviewFrameRates();

                AvcLog.printW(TAG, "initCameraParams", "cameraPreviewSizes:" + cameraPreviewSizes
                        + ",cameraFrameRates:" + cameraFrameRates);
                if (cameraPreviewSizes != null && cameraPreviewSizes.size() > 0) {
                    if (cameraFrameRates != null && cameraFrameRates.size() > 0) {
                        isFindExist = true;
                    }
                }
            } catch (Exception e) {
                AvcLog.printE(TAG, "initCameraParams(" + cameraId + ")", "cameraPreviewSizes:"
                        + cameraPreviewSizes + ",cameraFrameRates:" + cameraFrameRates);
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                // 打开失败时改用0号摄像头
                isFindExist = cameraId != 0 && initCameraParams(0);
                e.printStackTrace();
            } finally {
                if (camera != null) {
                    camera.release();
                }
            }
        }
        return isFindExist;
    }

    /**
     * Reads the lists for camera 1, with 0 as the fallback. A size matching width by height in
     * either orientation wins; otherwise the middle entry is used, index 3 of 7. A null result
     * makes startVideo fail inside its try and return false.
     */
    private Camera.Size validateCameraSize(int width, int height) {
        Camera.Size result = null;
        initCameraParams(1);
        if (cameraPreviewSizes == null || cameraFrameRates == null) {
            try {
                // The toast may fail off a Looper thread, so its exception is swallowed.
                Toast.makeText(context, "start camera exception", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        } else {
            boolean isFind = false;
            for (Camera.Size size : cameraPreviewSizes) {
                int w = size.width;
                int h = size.height;
                if (w == width && h == height) {
                    isFind = true;
                    result = size;
                    break;
                } else if (w == height && h == width) {
                    isFind = true;
                    result = size;
                    break;
                }
            }

            if (!isFind) {
                int mid = cameraPreviewSizes.size() / 2;
                result = cameraPreviewSizes.get(mid);
                AvcLog.printW(TAG, "startVideo", "width(" + width + ")*height(" + height + ") error,reset width("
                        + result.width + ")*height(" + result.height + ")");
            }
            // If FRAME_RATE is not listed, the middle listed rate replaces it for all later
            // captures.
            boolean bFoundFramerate = false;
            for (Integer itemFramerate : cameraFrameRates) {
                if (AvcCore.FRAME_RATE == itemFramerate) {
                    bFoundFramerate = true;
                }
            }
            if (bFoundFramerate == false) {
                int mid = cameraFrameRates.size() / 2;
                int frameRate = cameraFrameRates.get(mid);
                AvcLog.printW(TAG, "setVideoViews", "framerate(" + FRAME_RATE + ") error,reset framerate("
                        + frameRate + ")");
                AvcCore.FRAME_RATE = frameRate;
            }
        }
        return result;
    }

    /**
     * 设置本地和远端视频视图
     *
     * @param width
     * @param height
     * @param local
     * @param remote
     * @param gravity
     * @return
     */
    public boolean setVideoViews(int width, int height, final FrameLayout local, final FrameLayout remote,
                                 int gravity) {
        // Screen size is recorded in the current orientation; gravity is kept for
        // changeRemoteSize. No feedback test is started.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        System.out.println("screenWidth:" + screenWidth + ",screenHeight:" + screenHeight);
        remoteGravity = gravity;
        return startVideo(false, width, height, local, remote);
    }

    private boolean startVideo(boolean isFeed, int width, int height, final FrameLayout local,
                               final FrameLayout remote) {
        boolean result = false;
        // Nothing starts unless logged in, and the method returns false.
        if (this.isLogin) {
            Camera.Size size = validateCameraSize(width, height);
            try {
                this.localView = local;
                result = initLocalView(size.width, size.height);
                if (remote != null) {
                    if(isDrop) {
                        localView.setLongClickable(true);
                        localView.setOnTouchListener(onTouchListener);
                    }
                    this.remoteView = remote;
                    // A remote container with either dimension set to MATCH_PARENT counts as
                    // full-screen, and changeRemoteSize then sizes against the screen instead of
                    // the measured view.
                    int rw = remoteView.getLayoutParams().width;
                    int rh = remoteView.getLayoutParams().height;
                    if (rw != ViewGroup.LayoutParams.MATCH_PARENT && rh != ViewGroup.LayoutParams.MATCH_PARENT) {
                        isAllScreenRemote = false;
                    } else {
                        isAllScreenRemote = true;
                    }
                    System.out.println("isAllScreenRemote:" + isAllScreenRemote);
                    this.initRemoteView();
                    // In the feedback test, media send and receive are opened only when the local
                    // view started.
                    if (isFeed && result) {
                        AvcComm.FeedBackSender(ZRender.isHardCodec(),size.width, size.height, FRAME_RATE, BIT_RATE);
                        AvcComm.FeedBackReciever();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AvcLog.printE(TAG, "startVideo", "error:" + e);
            }
        }
        return result;
    }

    private boolean initLocalView(int width, int height) {
        boolean result = false;
        AvcLog.printI(TAG, "initLocalView", "width:" + width + ",height:" + height);
        // The preview surface is made once and reused; on later starts it is detached from its old
        // parent before being added again.
        if (localCameraPreview == null) {
            localCameraPreview = ZRender.CreateLocalRenderer(context);
            SurfaceHolder surfaceHolder = localCameraPreview.getHolder();
            surfaceHolder.setKeepScreenOn(true);
        } else {
            ViewGroup surfaceViewParent = (ViewGroup) localCameraPreview.getParent();
            if (surfaceViewParent != null) {
                surfaceViewParent.removeAllViews();
            }
        }
        WIDTH_CAMERA = width;
        HEIGHT_CAMERA = height;
        // On the HW_RkCodec type a ZRecCamera is created and the capture path below is skipped;
        // other devices allocate a capture, preferring device name 1 and then 0.
        if (ZRender.getHWCodecType() == ZRender.HWCodecType.HW_RkCodec) {
            new ZRecCamera(context, AvcCore.BIT_RATE);
        } else {
            zVideoCaptureDeviceInfoLocal = ZVideoCaptureDeviceInfo.CreateVideoCaptureDeviceInfoAndroid(5, context);
            if (zVideoCaptureDeviceInfoLocal != null) {
                String deviceUniqueId = zVideoCaptureDeviceInfoLocal.GetDeviceUniqueName(1);
                if (deviceUniqueId == null) {
                    deviceUniqueId = zVideoCaptureDeviceInfoLocal.GetDeviceUniqueName(0);
                }

                zVideoCaptureLocal = zVideoCaptureDeviceInfoLocal.AllocateCamera(5, 0L, deviceUniqueId);
            }

            // Without a capture the method returns false before touching the views.
            if (zVideoCaptureLocal == null) {
                AvcLog.printE(TAG, "initLocalView", "camera error");
                return result;
            }
            zVideoCaptureLocal.setSupportMaxPrewFrameRate();
            zVideoCaptureLocal.setSupportMaxPrewSize();
            zVideoCaptureLocal.setDisplayOrientation(mobRotation);
            zVideoCaptureLocal.StartCapture(width, height, FRAME_RATE, BIT_RATE);
        }

        localView.removeAllViews();
        // 每次重新调整尺寸，纠正横竖屏切换后的layoutparam
        changeLocalSize();
        FrameLayout.LayoutParams localParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        localView.addView(localCameraPreview, localParam);

        // Every layout pass of the local view re-runs the size check. The listener of an earlier
        // start is removed first, so they do not pile up.
        localView.getViewTreeObserver().removeOnGlobalLayoutListener(localLayoutListener);
        localView.getViewTreeObserver().addOnGlobalLayoutListener(localLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                if (localView != null) {
                    changeLocalSize();
                }
            }
        });
        return true;
    }

    /**
     * Recomputes only when rotation or layout size changed. A positive layout is made portrait and
     * fitted to the camera aspect: a 480 by 640 layout with a 1280 by 720 camera gives scales
     * 0.375 and 0.889, so height becomes 480/0.5625, 853. With isTab true the result is swapped to
     * 853 by 480.
     */
    private void changeLocalSize() {
        System.out.println("[changeLocalSize]");
        if (localView != null) {
            ViewGroup.LayoutParams localLayout = localView.getLayoutParams();
            int localViewWidth = localLayout.width;
            int localViewHeight = localLayout.height;
            if (localRotation != mobRotation || localViewW != localViewWidth || localViewH != localViewHeight) {
                localViewW = localViewWidth;
                localViewH = localViewHeight;
                localRotation = mobRotation;
                if (localViewWidth > 0 && localViewHeight > 0) {
                    if (localViewWidth > localViewHeight) {
                        int temp = localViewWidth;
                        localViewWidth = localViewHeight;
                        localViewHeight = temp;
                    }
                    float scaleLocalW = (float) localViewWidth / WIDTH_CAMERA;
                    float scaleLocalH = (float) localViewHeight / HEIGHT_CAMERA;
                    AvcLog.printI(TAG, "changeLocalSize", "localView--->scaleLocalW:" + scaleLocalW + ",scaleLocalH:"
                            + scaleLocalH + ",localViewWidth:" + localViewWidth + ",localViewHeight:"
                            + localViewHeight);

                    // Only one side exceeding the camera is trimmed to the camera ratio; both
                    // larger uses the camera size. A scale of exactly 1 matches none of these
                    // branches.
                    if (scaleLocalW > 1 && scaleLocalH < 1) {
                        localViewWidth = (int) (WIDTH_CAMERA * scaleLocalH);
                    } else if (scaleLocalW < 1 && scaleLocalH > 1) {
                        localViewHeight = (int) (HEIGHT_CAMERA * scaleLocalW);
                    } else if (scaleLocalW > 1 && scaleLocalH > 1) {
                        localViewWidth = WIDTH_CAMERA;
                        localViewHeight = HEIGHT_CAMERA;
                    } else if (scaleLocalW < 1 && scaleLocalH < 1) {
                        float localScale = (float) HEIGHT_CAMERA / WIDTH_CAMERA;
                        float viewRatio = (float) localViewWidth / localViewHeight;
                        if (scaleLocalW > scaleLocalH) {
                            localViewWidth = (int) (localViewHeight * localScale);
                        } else if (scaleLocalW < scaleLocalH) {
                            localViewHeight = (int) (localViewWidth / localScale);
                        }
                    }
                } else {
                    localLayout.width = WIDTH_CAMERA;
                    localLayout.height = HEIGHT_CAMERA;
                }
                // Portrait rotations keep the view taller than wide, landscape rotations wider
                // than tall.
                if (mobRotation == Surface.ROTATION_0 || mobRotation == Surface.ROTATION_180) {
                    if (localViewWidth > localViewHeight) {
                        int temp = localViewWidth;
                        localViewWidth = localViewHeight;
                        localViewHeight = temp;
                    }
                } else {
                    if (localViewWidth < localViewHeight) {
                        int temp = localViewWidth;
                        localViewWidth = localViewHeight;
                        localViewHeight = temp;
                    }
                }
                // Each recomputation sends the local size to the peer; it only goes out while
                // ringing or talking.
                sendRemoteViewSize();
                if (isTab && localViewWidth < localViewHeight) {
                    int temp = localViewWidth;
                    localViewWidth = localViewHeight;
                    localViewHeight = temp;
                }
                localLayout.width = localViewWidth;
                localLayout.height = localViewHeight;
                AvcLog.printI(TAG, "changeLocalSize", "localView--->w:" + localViewWidth + ",h:"
                        + localViewHeight);
                localView.setLayoutParams(localLayout);
            }
        }
    }

    /**
     * remoteRotation -1 forces the next changeRemoteSize to run. The layout listener calls it on
     * every pass, but it acts only when the rotation differs, so it settles after one pass.
     */
    private void initRemoteView() {
        AvcLog.printI(TAG, "initRemoteView", "");
        remoteRotation = -1;
        remoteNormal = true;
        if (remoteScreenLayout == null) {
            remoteScreenLayout = new ZScreenLayout(context);
        } else {
            ViewGroup surfaceViewParent = (ViewGroup) remoteScreenLayout.getParent();
            if (surfaceViewParent != null) {
                surfaceViewParent.removeAllViews();
            }
        }
        remoteView.removeAllViews();
        FrameLayout.LayoutParams lpRemote = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        remoteView.addView(remoteScreenLayout, lpRemote);

        remoteView.getViewTreeObserver().removeOnGlobalLayoutListener(remoteLayoutListener);
        remoteView.getViewTreeObserver().addOnGlobalLayoutListener(remoteLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                if (remoteView != null) {
                    changeRemoteSize();
                }
            }
        });
    }

    private int remoteRotation;
    private boolean remoteNormal = true;
    private int remoteGravity = -1;

    /**
     * Orients the remote size by remoteNormal, falls back to 720 by 480 when unknown, then fits it
     * into the screen or the measured view while keeping its aspect. A 640 by 480 normal source
     * becomes 480 by 640; on a 1080 by 1920 screen the scales are 2.25 and 3, so both sides grow
     * by 2.25 to 1080 by 1440.
     */
    private void changeRemoteSize() {
        System.out.println("[changeRemoteSize]");
        if (remoteView != null && remoteRotation != mobRotation) {
            if (remoteScreenLayout == null) {
                remoteScreenLayout = new ZScreenLayout(context);
            } else {
                ViewGroup surfaceViewParent = (ViewGroup) remoteScreenLayout.getParent();
                if (surfaceViewParent != null) {
                    surfaceViewParent.removeAllViews();
                }
            }
            this.remoteRotation = mobRotation;
            int remoteWidth = width_remote;
            int remoteHeight = height_remote;
            if (remoteNormal) {
                if (remoteWidth > remoteHeight) {
                    int temp = remoteWidth;
                    remoteWidth = remoteHeight;
                    remoteHeight = temp;
                }
            } else {
                if (remoteWidth < remoteHeight) {
                    int temp = remoteWidth;
                    remoteWidth = remoteHeight;
                    remoteHeight = temp;
                }
            }

            if (remoteWidth == -1 && remoteHeight == -1) {
                remoteWidth = 720;
                remoteHeight = 480;
            }

            int remoteViewWidth = 0;
            int remoteViewHeight = 0;
            if (isAllScreenRemote) {
                if (mobRotation == Surface.ROTATION_0 || mobRotation == Surface.ROTATION_180) {
                    remoteViewWidth = screenWidth;
                    remoteViewHeight = screenHeight;
                } else {
                    remoteViewWidth = screenHeight;
                    remoteViewHeight = screenWidth;
                }
            } else {
                remoteViewWidth = remoteView.getMeasuredWidth();
                remoteViewHeight = remoteView.getMeasuredHeight();
            }

            float scaleW = (float) remoteViewWidth / remoteWidth;
            float scaleH = (float) remoteViewHeight / remoteHeight;
            float sourceRatio = (float) remoteWidth / remoteHeight;
            AvcLog.printI(TAG, "changeRemoteSize", "remoteView--->scaleW:" + scaleW + ",scaleH:" + scaleH
                    + ",remoteWidth:" + remoteWidth + ",remoteHeight:" + remoteHeight + ",remoteViewWidth:"
                    + remoteViewWidth + ",remoteViewHeight:" + remoteViewHeight);
            if (scaleW > 1 && scaleH < 1) { // 源宽小,高大
                remoteHeight = remoteViewHeight;
                remoteWidth = (int) (remoteHeight * sourceRatio);
            } else if (scaleW < 1 && scaleH > 1) {
                remoteWidth = remoteViewWidth;
                remoteHeight = (int) (remoteWidth / sourceRatio);
            } else if (scaleW > 1 && scaleH > 1) {
                if (scaleW > scaleH) { // 宽度上比较大
                    remoteWidth = (int) (remoteWidth * scaleH);
                    remoteHeight = (int) (remoteHeight * scaleH);
                } else {// scaleW <= scaleH
                    remoteWidth = (int) (remoteWidth * scaleW);
                    remoteHeight = (int) (remoteHeight * scaleW);
                }
            } else if (scaleW < 1 && scaleH < 1) {
                if (scaleW > scaleH) {
                    remoteHeight = remoteViewHeight;
                    remoteWidth = (int) (remoteHeight * sourceRatio);
                } else if (scaleW < scaleH) {
                    remoteWidth = remoteViewWidth;
                    remoteHeight = (int) (remoteWidth / sourceRatio);
                } else { // 宽高比例相等，铺满
                    remoteWidth = FrameLayout.LayoutParams.MATCH_PARENT;
                    remoteHeight = FrameLayout.LayoutParams.MATCH_PARENT;
                }
            }

            remoteView.removeAllViews();
            FrameLayout.LayoutParams lpRemote = new FrameLayout.LayoutParams(remoteWidth, remoteHeight);
            // Gravity applies only when set above 0 and only in portrait rotations.
            if (remoteGravity > 0) {
                if (mobRotation == Surface.ROTATION_0 || mobRotation == Surface.ROTATION_180) {
                    lpRemote.gravity = remoteGravity;
                }
            }
            AvcLog.printI(TAG, "changeRemoteSize", "remoteView--->w:" + remoteWidth + ",h:" + remoteHeight
                    + ",gravity:" + remoteGravity);
            remoteView.addView(remoteScreenLayout, lpRemote);
        }
    }

    /**
     * Sends WIDTH_CAMERA_HEIGHT_CAMERA_isNormal, for example 1280_720_true at ROTATION_0, to the
     * server node; the receiver parses it in the VGA branch of onUserData.
     */
    private void sendRemoteViewSize() {
        if (callState != null && (callState == CallState.WATING_ANSWER || callState == CallState.TALKING)) {
            if (callInfor != null) {
                String nodeId = callInfor.getServerNodeId();
                boolean isNormal = false;
                if (mobRotation == Surface.ROTATION_0 || mobRotation == Surface.ROTATION_180) {
                    isNormal = true;
                }
                AvcLog.printI(TAG, "sendRemoteViewSize", WIDTH_CAMERA + VGA_SPLIT + HEIGHT_CAMERA + VGA_SPLIT
                        + isNormal);
                AvcComm.SendData(nodeId, WIDTH_CAMERA + VGA_SPLIT + HEIGHT_CAMERA + VGA_SPLIT + isNormal,
                        CMD_VGA);
            }
        }
    }

    public boolean onStartTestFeedBack(int width, int height, final FrameLayout local,
                                       final FrameLayout remote) {
        // The remote size is set to the requested size so the loopback test lays out the remote
        // view without waiting for a VGA message.
        width_remote = width;
        height_remote = height;
        return startVideo(true, width, height, local, remote);
    }

    public void onStopTestFeedBack() {
        this.removeVideoViews();
        AvcComm.CloseMediaSender();
        AvcComm.CloseMediaReciever();
    }

    /**
     * View removal is posted as message 1 so it runs on the handler thread even when exitCall runs
     * on a worker or timer thread.
     */
    private void removeVideoViews() {
        if (localView != null) {
            handler.sendEmptyMessage(1);
        }
    }

    /********************************************************************************
     ***************************** 感官服务 ************************************
     ********************************************************************************/

    /**
     * 返回坐席提交的信息
     *
     * @param satisfactionType
     */
    public void onJudgeService(SatisfactionType satisfactionType) {
        // Passes the rating with the center node to the current call info; nothing happens without
        // a call.
        if (callInfor != null) {
            callInfor.onJudge(callCenterNodeID, satisfactionType);
        }
    }

    /**
     * 获取共享资源信息
     */
    public void onUpdateShareResource() {
        startThread(new Runnable() {

            @Override
            public void run() {
                // Needs the share manager created by setCallCenterNodeID; until then the request
                // is skipped.
                if (shareManage != null) {
                    shareManage.onGetSharedImageInfo("");
                }
            }
        });
    }

    /**
     * 获取单个共享图片
     *
     * @param bean
     */
    public void addImageItem(final ShareImageBean bean) {
        startThread(new Runnable() {

            @Override
            public void run() {
                if (shareManage != null) {
                    shareManage.addImageItem(bean);
                }
            }
        });
    }

    /**
     * 完成共享图片
     *
     * @param ftpBean
     */
    public void addImageItemEnd(final FtpBean ftpBean) {
        startThread(new Runnable() {

            @Override
            public void run() {
                if (shareManage != null) {
                    shareManage.addImageItemEnd(ftpBean);
                }
            }
        });
    }

    /********************************************************************************
     ******************************* 感官 TALK的业务接口 ********************************
     ********************************************************************************/
    /**
     * 获取共享图片FTP信息
     */
    public void getSharedImgFtpInfo() {
        // A request is sent only with a non-empty center node and the download switch on.
        if (callCenterNodeID != null) {
            if (!callCenterNodeID.equals("")) {
                if (isDownloadShareFile) {// 开关控制是否下载共享资源
                    AvcComm.GetShareImage(callCenterNodeID);
                }
            }
        }
    }

    /**
     * 显示共享图片
     *
     * @param imageId
     */
    public void onImageResourceShow(final String imageId) {
        startThread(new Runnable() {

            @Override
            public void run() {
                // The current share callback is attached before each show, because exitTalking and
                // onImageResourceClose detach it.
                if (callbackShare != null && shareManage != null) {
                    shareManage.setCallbackShareResource(callbackShare);
                    shareManage.onShowImage(imageId);
                }
            }
        });
    }

    /**
     * 共享图片左右切换
     *
     * @param left
     */
    public void onImageResourceChange(boolean left) {
        // Runs on the caller's thread, unlike most methods here.
        if (shareManage != null) {
            if (left) {
                shareManage.onShowLeft();
            } else {
                shareManage.onShowRight();
            }
        }
    }

    /**
     * 关闭分享资源
     */
    public void onImageResourceClose() {
        if (shareManage != null) {
            shareManage.setCallbackShareResource(null);
        }
    }

    /**
     * 设置排队检测时间
     *
     * @param waitMinute 分钟
     */
    public void setBusinessCheckTime(final String waitMinute) {
        startThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Converts minutes to milliseconds, so 3 becomes 180000; 0 or less keeps the
                    // old value, and non-numbers are only logged.
                    int minute = Integer.parseInt(waitMinute);
                    if (minute > 0) {
                        businessCheckTime = minute * 60 * 1000;
                    }
                    AvcLog.printI(TAG, "setBusinessCheckTime", "businessCheckTime:" + businessCheckTime);
                } catch (Exception e) {
                    AvcLog.printE(TAG, "setBusinessCheckTime", waitMinute + "");
                }
            }
        });
    }

    /**
     * 发送设备信息
     */
    public void onSendDeviceInfo() {
        startThread(new Runnable() {

            @Override
            public void run() {
                // Device details go to the center only when all three are non-empty.
                String cpu = CommonUtil.geCpuInfo();
                String network = CommonUtil.getNetworkInfo();
                String memory = CommonUtil.geMemoryInfo(context);
                if (cpu != null && !cpu.equals("")) {
                    if (network != null && !network.equals("")) {
                        if (memory != null && !memory.equals("")) {
                            AvcComm.SetTr1Info(callCenterNodeID, cpu, memory, network);
                        }
                    }
                }
            }
        });
    }

    /********************************************************************************
     ******************************* 签名 ********************************
     ********************************************************************************/

    /**
     * 获取签名数据
     */
    public void onGetSignFile(final String filePath) {
        startThread(new Runnable() {

            @Override
            public void run() {
                if (callbackTalk != null) {
                    AvcLog.printD(TAG, "CallbackTalk", "OnGetSignFile(" + filePath + ")");
                    callbackTalk.OnGetSignFile(filePath);
                }
            }
        });
    }

    /**
     * 业务签字
     *
     * @param filePath
     * @param userTag
     */
    public void onSendSignFile(String filePath, String userTag) {
        // Requires an active room; the file is sent to the current server node with the
        // TRADINGCERTIFICATES tag.
        if (talkRoom != null) {
            AvcLog.printI(TAG, "onSendSignFile", "filePath:" + filePath + ",userTag:" + userTag);
            AvcComm.Base64SendFile(callInfor.getServerNodeId(), filePath, "TRADINGCERTIFICATES", userTag);
        }
    }

    /********************************************************************************
     ******************************* 业务逻辑处理 ********************************
     ********************************************************************************/

    private boolean isServerBackCall = false;
    private UserInfo userCallRequest = null;

    public void onServerBackCall(final String serviceNodeId, final String serviceId, final String serviceName,
                                 final String businessId, final String businessName) {
        startThread(new Runnable() {

            @Override
            public void run() {
                // The request is taken only when callInfor exists and no call is running. A
                // non-numeric businessId throws before the flags are set, so no result is sent;
                // otherwise the result sent is the current flag.
                try {
                    if (callInfor != null) {
                        if (!isMakeCall) {
                            if (callbackLogin != null) {
                                Business business = new Business();
                                business.setId(Integer.valueOf(businessId));
                                business.setName(businessName);
                                business.setOrderId(0);
                                business.setTime("0");
                                callbackLogin.OnServerBackCall(business, serviceId, serviceName);
                            }
                            isServerBackCall = true;
                            userCallRequest = new UserInfo();
                            userCallRequest.setNodeID(serviceNodeId);
                            userCallRequest.setUserID(serviceId);
                            userCallRequest.setUserName(serviceName);
                        }
                    }
                    AvcComm.SendCallBackResult(serviceNodeId, isServerBackCall);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    AvcLog.printE(TAG, "onServerBackCall", "Exception:"+e);
                }
                AvcLog.printD(TAG, "onServerBackCall", serviceNodeId + "," + serviceId + "," + serviceName + ","
                        + businessId + "," + businessName);
            }
        });
    }

    public void onMcuTime(final String time) {
        startThread(new Runnable() {

            @Override
            public void run() {
                // Passes the server time through; no listener means it is dropped.
                if (callbackLogin != null) {
                    callbackLogin.OnMcuTime(time);
                }
            }
        });
    }

    /********************************************************************************
     *********************************** 设置链接方式 ***********************************
     ********************************************************************************/
    /**
     * 设置链接方式
     *
     * @param videoTcp 视频，TCP
     * @param audioTcp 音频，TCP
     */
    public void setTcpOrUdp(boolean videoTcp, boolean audioTcp) {
        // Protocols are set only once the native layer is ready.
        if (isInitJni) {
            AvcComm.SetVideoProtocol(videoTcp ? "TCP" : "UDP");
            AvcComm.SetAudioProtocol(audioTcp ? "TCP" : "UDP");
        }
    }

    /**
     * 设置是否使用MCU
     *
     * @param userMcu
     */
    public void setUserMcu(boolean userMcu) {
        if (isInitJni) {
            AvcComm.SetUseMcu(userMcu);
        }
    }

    /********************************************************************************
     ****************************** 设备登陆接口 *********************************
     ********************************************************************************/
    private String deviceId;
    private String devicePwd;
    private String deviceName;

    @SuppressLint("NewApi")
    public void onDeviceLogin(String deviceId, String devicePwd, String deviceName) {
        // Logs out and offlines the device first, then logs in with the Android ID; the
        // credentials are kept for DevOnline after a successful login.
        if (isInitJni) {
            String androidID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            AvcComm.DevLogout();
            AvcComm.DevOffline(deviceId);
            AvcComm.DevLogin(deviceId, devicePwd, deviceName, androidID);
            AvcLog.printI(TAG, "onDeviceLogin", "deviceId:" + deviceId
                    + ",deviceName:" + deviceName + ",androidID:" + androidID);
            this.deviceId = deviceId;
            this.devicePwd = devicePwd;
            this.deviceName = deviceName;
        }
    }

    @SuppressLint("NewApi")
    public void onDeviceLogin(final int errCode) {
        startThread(new Runnable() {

            @Override
            public void run() {
                deviceErrCode = errCode;
                switch (errCode) {
                    case 0:
                        deviceState = DeviceState.DEV_STATUS_LOGIN_SUCCESS;
                        String androidID = Settings.Secure.getString(
                                context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        AvcComm.DevOnline(deviceId, devicePwd, deviceName, androidID, loginUserId);
                        break;
                    default:
                        deviceState = DeviceState.DEV_STATUS_LOGIN_FAILED;
                        break;
                }
                if (callbackDevice != null) {
                    callbackDevice.OnDeviceState(deviceState, errCode);
                }
                AvcLog.printI(TAG, "onDeviceLogin", deviceState + ":" + errCode);
            }
        });
    }

    public void onDeviceOnline(final int errCode) {
        startThread(new Runnable() {

            @Override
            public void run() {
                deviceErrCode = errCode;
                switch (errCode) {
                    case 0:
                        deviceState = DeviceState.DEV_STATUS_ONLINE_SUCCESS;

                        String deviceIdForDomain = deviceId;
                        if (domain != null && domain.trim().length() > 0) {
                            deviceIdForDomain = deviceIdForDomain + "@" + domain;
                        }
                        AvcComm.GetSerialServerIP(deviceIdForDomain);
                        break;
                    default:
                        deviceState = DeviceState.DEV_STATUS_ONLINE_FAILED;
                        break;
                }
                if (callbackDevice != null) {
                    callbackDevice.OnDeviceState(deviceState, errCode);
                }
                AvcLog.printI(TAG, "onDeviceOnline", deviceState + ":" + errCode);
            }
        });
    }

    /**
     * Starts as unlogged; setCallbackDevice replays this with the last error code.
     */
    private DeviceState deviceState = DeviceState.DEV_STATUS_UNLOGIN;
    private int deviceErrCode = 0;

    public DeviceState getDeviceState() {
        return deviceState;
    }

    /**
     * 硬件对焦
     */
    public void onCameraAutoFocus() {
        if (zVideoCaptureLocal != null) {
            zVideoCaptureLocal.CameraAutoFocus();
        }
    }

    /**
     * 前后摄像头切换
     */
    public void onToggleCamera() {
        // Restarts capture on the other camera with the current size, rate and bitrate.
        if (zVideoCaptureLocal != null) {
            zVideoCaptureLocal.ToggleCamera(WIDTH_CAMERA, HEIGHT_CAMERA, FRAME_RATE, BIT_RATE);
        }
    }

    /**
     * Messages go to the server only while TALKING; in any other state they are dropped.
     */
    public void onImSendMessage(final String cmdType, final String userData) {
        startThread(new Runnable() {

            @Override
            public void run() {
                AvcLog.printI(TAG, "onImSendMessage", "cmdType:" + cmdType + ",userData:" + userData + ",callState:"
                        + callState);
                if (callState != null && callState == CallState.TALKING) {
                    String nodeId = callInfor.getServerNodeId();
                    AvcComm.SendData(nodeId, userData, cmdType);
                }
            }
        });
    }

    /**
     * 业务对象回呼坐席
     */
    public void onCallRequest(final String nodeId, final String userId, final String userName,
                              final String businessId, final String businessName) {
        startThread(new Runnable() {

            @Override
            public void run() {
                AvcLog.printI(TAG, "onCallRequest", "userid:" + userId + ",userName:" + userName + ",businessId:"
                        + businessId + ",businessName:" + businessName);
                if (AvcCore.this.isMakeCall) {
                    AvcComm.ResponseCall(userId, nodeId, false);
                    AvcLog.printW(TAG, "onCallRequest",
                            "error callrequest userid:" + userId + ", exist one callRequest");
                } else {
                    isMakeCall = true;
                    AvcCore.this.userCallRequest = new UserInfo(nodeId, userId, userName, businessId,
                            businessName);
                    callIdNo++;
                    callState = CallState.CALL_REQUEST;
                    AvcCore.this.callInfor = new CallInfor(loginUserIdForDomain, callIdNo, userId, userName, true);
                    callInfor.setServer(userId, nodeId, userName);
                    if (callbackServiceTalk != null) {
                        callbackServiceTalk.OnCallRequest(AvcCore.this.userCallRequest);
                    }
                    setServerStatusToCallCenter(STATE_BUSY);
                }
            }
        });
    }

    /**
     * 接受或者拒绝回呼
     *
     * @param isAgree
     */
    public boolean onAcceptCallRequest(boolean isAgree) {
        // Returns false when no request is pending; otherwise sends the answer and returns true.
        // Call state is left unchanged here.
        AvcLog.printI(TAG, "onAcceptCallRequest", "isAgree:" + isAgree + ",userCallRequest:" + this.userCallRequest);
        boolean result = false;

        if (this.userCallRequest == null) {
            result = false;
        } else {
            AvcComm.ResponseCall(this.userCallRequest.getUserID(), this.userCallRequest.getNodeID(), isAgree);
            result = true;
        }

        return result;
    }

    /**
     * 挂电话
     *
     * @param nodeId
     */

    public void onCallHangup(final String nodeId) {
        // Acts only when the node matches the pending request after trimming; then it notifies the
        // agent and exits the call.
        startThread(new Runnable() {

            @Override
            public void run() {
                AvcLog.printI(TAG, "onCallHangup", "nodeId:" + nodeId + ",userCallRequest:" + userCallRequest);
                if (userCallRequest != null) {
                    String requestNodeId = userCallRequest.getNodeID();
                    if (requestNodeId.trim().equals(nodeId.trim())) {
                        if (callbackServiceTalk != null) {
                            callbackServiceTalk.OnHangup();
                        }
                        exitCall(CodeType.EXIT_CALL);
                    }
                }
            }
        });
    }

    /**
     * 收到讨论组邀请，进入讨论组
     *
     * @param inviter 邀请人
     * @param roomID 房间号
     * @param groupID 组号
     * @param roomName 组名
     * @param password 房间号密码
     * @param roomDoamin 房间所在域
     * @param inviterID 用户ID
     * @param inviterNodeID 用户服务器Node
     * @param presider 是否是主持人
     */

    public void onRoomInvite(final String inviter, final String roomID, final String groupID, final String roomName,
                             final String password, final String roomDoamin, final String inviterID,
                             final String inviterNodeID, final boolean presider) {
        // Enters the invited room with the given presider flag and marks the call TALKING at once,
        // before the room entry is confirmed.
        startThread(new Runnable() {

            @Override
            public void run() {
                AvcLog.printI(TAG, "onRoomInvite", "inviter:" + inviter + "roomID:" + roomID);
                AvcComm.EnterRoom(roomDoamin, roomID, password, groupID, presider);
                callState = CallState.TALKING;
            }
        });
    }

    /********************************************************************************
     ************************** private final state deal method *************************
     ********************************************************************************/
    private int serverStatus = ServerState.STATUS_TELLER_OFFLINE.ordinal();
    private long serverStatusTimes = 0;

    /**
     * 统计坐席状态的时长
     *
     * @param state
     */
    private void setServerStatusToCallCenter(String state) {
        // Sends the previous status and the seconds it lasted: online at 100000 ms then meeting at
        // 160000 ms gives 60 seconds with the online ordinal as previous. A state string outside
        // the four keeps the online ordinal.
        if (isServiceManager && callCenterNodeID != null) {
            AvcLog.printI(TAG, "setServerStatusToCallCenter", "state:" + state);
            AvcComm.SetStatus(state);
            int lastServerState = serverStatus;
            long lastTime = serverStatusTimes;

            int nowServerStatus = ServerState.STATUS_TELLER_ONLINE.ordinal();
            if (state.equals(STATE_ONLINE)) {
                nowServerStatus = ServerState.STATUS_TELLER_ONLINE.ordinal();
            } else if (state.equals(STATE_BUSY)) {
                nowServerStatus = ServerState.STATUS_TELLER_WAITCALL.ordinal();
            } else if (state.equals(STATE_MEETING)) {
                nowServerStatus = ServerState.STATUS_TELLER_MEETING.ordinal();
            } else if (state.equals(STATE_OFFLINE)) {
                nowServerStatus = ServerState.STATUS_TELLER_OFFLINE.ordinal();
            }
            serverStatus = nowServerStatus;
            serverStatusTimes = System.currentTimeMillis();
            int costSeconds = (int) ((serverStatusTimes - lastTime) / 1000);
            AvcComm.SetServiceStatus(callCenterNodeID, "", serverStatus, lastServerState, costSeconds);
        }
    }

    /********************************************************************************
     ************************************************************************************************
     ********************************************************************************/

    /**
     * 用于开关采集
     */
    private ZVideoCaptureDeviceInfo zVideoCaptureDeviceInfoLocal;
    private ZVideoCapture zVideoCaptureLocal;
    private SurfaceView localCameraPreview;// 本地摄像头
    /**
     * Set by onCheckUpdate.
     */
    boolean isCheckUpdate = false;

    /**
     * Takes effect at the next startVideo, which installs the drag listener.
     */
    public void onDropLocalView(boolean isDrop) {
        this.isDrop = isDrop;
    }
    /**
     * Decided in startVideo from the remote container's layout params.
     */
    boolean isAllScreenRemote = true;
    private Handler handler;

    private boolean isDrop = false;
    // 拖动本地视图，限制在屏幕范围内
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (localView != null) {
                int screenHeight = AvcCore.this.screenHeight;
                int screenWidth = AvcCore.this.screenWidth;

                boolean isPortrait = false;
                if (mobRotation == Surface.ROTATION_0 || mobRotation == Surface.ROTATION_180) {
                    isPortrait = true;
                }
                if (!isPortrait) {
                    screenHeight = AvcCore.this.screenWidth;
                    screenWidth = AvcCore.this.screenHeight;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int currentX = (int) event.getRawX();
                        int currentY = (int) event.getRawY();

                        int changeW = (currentX - lastX);
                        int changeH = (currentY - lastY);

                        int top = v.getTop() + changeH;
                        int left = v.getLeft() + changeW;
                        touchViewWidth = v.getWidth();
                        touchViewHeight = v.getHeight();
                        if (top <= 0) {
                            top = 0;
                        }
                        if (top >= (screenHeight - touchViewHeight)) {
                            top = screenHeight - touchViewHeight;
                        }
                        if (left <= 0) {
                            left = 0;
                        }
                        if (left >= (screenWidth - touchViewWidth)) {
                            left = screenWidth - touchViewWidth;
                        }

                        // The view is moved by setting its bounds directly; its layout params are
                        // left unchanged.
                        v.layout(left, top, left + touchViewWidth, top + touchViewHeight);

                        lastX = currentX;
                        lastY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    };
}
