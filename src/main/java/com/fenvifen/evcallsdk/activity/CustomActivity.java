/*
 * Runs a video-call SDK session and shows a status line until the content view can be shown.
 * initData configures the SDK from MainActivity's static settings and logs in as an agent or
 * anonymously. Each login callback goes through updateHolder, which stores a LoginState in core
 * and posts the matching HandlerType ordinal to handler. handler updates tvState and shows or
 * hides relLayoutMain, building the content holder lazily. Holders call back through
 * activityCallback to swap between the business and video-call views and to toggle orientation,
 * and onDestroy detaches every SDK callback before core is released.
 */
package com.fenvifen.evcallsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvifen.SDK;
import com.fenvifen.bean.Business;
import com.fenvifen.bean.BusinessCategoriy;
import com.fenvifen.callback.CallbackBusiness;
import com.fenvifen.callback.CallbackLogin;
import com.fenvifen.constant.HandlerType;
import com.fenvifen.constant.LoginState;
import com.fenvifen.evcallsdk.MyCore;
import com.fenvifen.evcallsdk.R;
import com.fenvifen.evcallsdk.callback.ActivityCallback;
import com.fenvifen.evcallsdk.holder.LayoutHolder;
import com.fenvifen.evcallsdk.holder.MainBusiness;
import com.fenvifen.evcallsdk.holder.MainVideoCall;
import com.fenvifen.listeners.OrientationChangeListener;
import com.fenvifen.utils.AvcLog;

import java.util.List;

/** 自定义 ui 示例 */
public class CustomActivity extends Activity {

    final String TAG = "EvcallActivity";

    /**
     * The holder currently filled into relLayoutMain; it stays null until showMainView first
     * builds one, and showBusinessOrVideoView replaces it on each switch.
     */
    private LayoutHolder layoutHolder;

    private MyCore core;

    private RelativeLayout relLayoutMain;
    private ProgressBar progressBar;
    private TextView tvState;
    /**
     * Created in initData; it is enabled only while onOrientationChanged(true) is in effect.
     */
    private OrientationChangeListener orientationChangeListener;
    /**
     * Kept across view switches so the business view is built once and reused; OnGetAllBySort also
     * refreshes it when it exists.
     */
    private MainBusiness mainBusiness;
    /**
     * Written by OnLoginFail before it posts LOGIN_FAIL, so the handler can read the code when it
     * builds the failure text.
     */
    private int failErrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 隐藏状态栏

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 不锁屏
        DisplayMetrics dm = new DisplayMetrics();//获取屏幕信息

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Content is set after the window features are requested; initView must run before
        // initData because login callbacks lead to handler code that uses the found views.
        setContentView(R.layout.activity_custom);

        initView();
        initData();
    }

    private void initView() {
        relLayoutMain = (RelativeLayout) findViewById(R.id.relLayoutMain);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvState = (TextView) findViewById(R.id.tvState);
    }

    private void initData() {
        core = new MyCore(this);
        // The server flag is set on core before login starts, and showMainView later reads it back
        // to choose the first view.
        core.setServer(MainActivity.isServer);

        // 初始化SDK
         SDK.initSDK(false, Log.VERBOSE, true, false);

        String data = getIntent().getStringExtra("data");
        // Passes along the XML text that MainActivity put in the "data" extra.
        core.setXmlStr(data);

        SDK.setHostAddr(MainActivity.ip);
        SDK.setVideoRate(15, 512);

        // 设置回调接口 登陆
        SDK.setCallbackLogin(callBackLogin);
        // 设置回调接口 业务
        SDK.setCallbackBusiness(callbackBusiness);

        SDK.setUserMcu(MainActivity.isMuc);

        SDK.setTcpOrUdp(MainActivity.isTcp, MainActivity.isTcp);

        // An agent logs in with MainActivity's userId and pwd; any other user logs in anonymously.
        if (MainActivity.isServer) {
            // 坐席登录
            SDK.onLogin(MainActivity.userId, MainActivity.pwd, true);
        } else {
            // 匿名登录
            SDK.onLoginForAnonymity();
        }

        orientationChangeListener = new OrientationChangeListener(this);
    }

    /**
     * While core reports a call, a request for the video view only shows a "calling" toast and
     * leaves the current holder in place. Otherwise the old holder is removed first. The business
     * view reuses mainBusiness and forces portrait, while the video view gets a new MainVideoCall
     * each time.
     */
    private void showBusinessOrVideoView(boolean isBusinessView) {
        if(core.isCall() && !isBusinessView) {
            showToastLong(R.string.str_calling);
        } else {
            AvcLog.printI(TAG, "showBusinessOrVideoView", "isBusinessView:" + isBusinessView);
            if (layoutHolder != null) {
                layoutHolder.removeViewHolder();
                layoutHolder = null;
            }

            if (isBusinessView) {
                if(mainBusiness == null) {
                    mainBusiness = new MainBusiness(this, core, activityCallback);
                }
                layoutHolder = mainBusiness ;

                onOrientationChanged(false);

            } else {
                layoutHolder = new MainVideoCall(this, core, activityCallback);
            }

            if (layoutHolder != null) {
                layoutHolder.fillViewHolder(relLayoutMain);
            }
        }
    }

    /**
     * With isEnable true, the sensor picks the orientation and the listener runs; with false, the
     * screen is held in portrait and the listener stops.
     */
    public void onOrientationChanged(boolean isEnable) {
        if(isEnable) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);// 使用系统方向
            orientationChangeListener.enable();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制竖屏
            orientationChangeListener.disable();
        }
    }

    /** 关闭评价面板 */
    private void closeEvaluationDialog(boolean isBackCall) {
    }

    /** 修改登陆状态*/
    private void updateHolder(LoginState loginState) {
        // The state is stored in core before the lookup, so core.getLoginState already returns the
        // new state when the posted message is handled.
        core.setLoginState(loginState);
        HandlerType handlerType = core.getHandlerType(loginState);
        if(handlerType == null) {
            AvcLog.printW(TAG, "callBackLogin", "handlerType error loginState:" + loginState);
            return;
        }

        // Posting the enum ordinal moves the view update onto the thread that owns handler; the
        // handler turns it back into a HandlerType with values()[what].
        handler.sendEmptyMessage(handlerType.ordinal());
    }

    /**
     * 信息显示提示框
     */
    private void showToastShort(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示提示框
     */
    private void showToastLong(int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
    }

    /** 界面回调接口 */
    private ActivityCallback activityCallback = new ActivityCallback() {
        @Override
        public void onUpdateLoginState(boolean isUpdate) {

        }

        @Override
        public void onChangeMainLayoutHolder(boolean isBusinessView) {
            showBusinessOrVideoView(isBusinessView);
        }

        @Override
        public void onShowEvaluation() {
            LoginState loginState = core.getLoginState();
            if( loginState == LoginState.LOGIN_SUCCESS || loginState == LoginState.RECONNECT) {

            }
        }

        @Override
        public void onShowSettingView(boolean isShow) {
        }

        @Override
        public void onChangeAdvertViewSize(int videoViewWidth, int videoViewHeight, int advertViewWidth, int advertViewHeight) {

        }

        @Override
        public void onOrientationDirection(boolean isOpen) {
            onOrientationChanged(isOpen);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A negative what value only hides the status text; any other value must be a valid
            // HandlerType ordinal, or the array lookup throws.
            int what = msg.what;
            if (what < 0) {
                tvState.setVisibility(View.GONE);
                return;
            }

            HandlerType handlerType = HandlerType.values()[what];
            tvState.bringToFront();
            switch (handlerType) {
                case TOAST_SHORT:
                    String str = msg.getData().getString("str");
                    showToastShort(str);
                    break;
                case LOGIN_DISCONNECT:
                    updateShowState(R.string.login_state_disconnect);
                    break;
                case LOGIN_CONNECTING:
                    updateShowState(R.string.login_state_connecting);
                    break;
                case LOGIN_CONNECTED:
                    updateShowState(R.string.login_state_connected);
                    break;
                case LOGIN_CONNECT_BUSY:
                    updateShowState(R.string.login_state_connect_busy);
                    break;
                case LOGIN_CONNECT_FAIL:
                    updateShowState(R.string.login_state_connect_fail);
                    break;
                // updateShowState(-1) hides tvState first, so the text set after it is not seen
                // until a later state makes tvState visible again.
                case LOGIN_RECONNECT:
                    updateShowState(-1);
                    tvState.setText(R.string.login_state_reconnected);
                    break;
                case LOGIN_SUCCESS:
                    updateShowState(-1);
                    tvState.setText(R.string.login_state_success);
                    boolean isOpen = core.isOpenCenterState();
                    // A closed call center is shown as a second message, for example login
                    // succeeds but OnCenterServerState(false) came earlier, so "service stop"
                    // replaces the success text.
                    if(!isOpen) {
                        handler.sendEmptyMessage(HandlerType.CENTER_SERVER_CLOSE.ordinal());
                    }
                    break;
                case LOGIN_OUT:
                    updateShowState(R.string.login_state_out);
                    break;
                case LOGIN_FAIL:
                    String string = getString(R.string.login_state_fail) + ":" + core.getLoginFailMsg(failErrCode);
                    updateShowState(string);
                    break;
                case LOGIN_INIT:
                    updateShowState(R.string.login_state_init);
                    break;
                case CENTER_SERVER_CLOSE:
                    updateShowState(R.string.callcenter_service_stop);
                    break;
                // Unlisted states, such as CENTER_SERVER_OPEN, clear the status text and show the
                // main view.
                default:
                    updateShowState((String)null);
                    break;
            }
        }

        // A stringId of zero or less means the status text is cleared and the content is shown; a
        // positive stringId shows that text and may hide the content.
        private void updateShowState(int stringId) {
            if(stringId <= 0){
                tvState.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                showMainView();
            } else {
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(stringId);
                hideMainView();
            }
        }
        private void updateShowState(String state) {
            if(state == null){
                tvState.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                showMainView();
            } else {
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(state);
                hideMainView();
            }
        }

        private void hideMainView() {
            // Only the business view is hidden behind a status message; a video-call view stays
            // visible.
            if(layoutHolder != null && layoutHolder instanceof  MainBusiness) {
                relLayoutMain.setVisibility(View.GONE);
            }
        }

        private void showMainView(){
            // The first state that shows the main view builds it lazily, for example the first
            // LOGIN_SUCCESS: the business view, or for an agent the waiting video-call view.
            if(layoutHolder == null) {
                showBusinessOrVideoView(!core.isServer());
            }

            if(layoutHolder != null){
                if(relLayoutMain.getVisibility() != View.VISIBLE) {
                    relLayoutMain.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private CallbackLogin callBackLogin = new CallbackLogin() {
        @Override
        public void OnServerConnecting() {
            // Each connection callback maps to a LoginState; core.getHandlerType then picks the
            // message to post.
            updateHolder(LoginState.CONNECTING);
        }

        @Override
        public void OnServerBusy() {
            updateHolder(LoginState.CONNECT_BUSY);
        }

        @Override
        public void OnServerFailed() {
            updateHolder(LoginState.CONNECT_FAIL);
        }

        @Override
        public void OnServerConnected() {
            updateHolder(LoginState.CONNECTED);
        }

        @Override
        public void OnServerReconnected() {
            updateHolder(LoginState.RECONNECT);
        }

        @Override
        public void OnServerDisconnected() {
            updateHolder(LoginState.DISCONNECT);
        }

        @Override
        public void OnLoginSuccess(String userIdForDomain, String userName) {
            updateHolder(LoginState.LOGIN_SUCCESS);
            // The user id is stored on core after the success message is posted.
            core.setLoginUserIdForDomain(userIdForDomain, userName);
        }

        @Override
        public void OnLoginFail(int errCode) {
            failErrCode = errCode;
            updateHolder(LoginState.LOGIN_FAIL);

        }

        @Override
        public void OnLoginOut(String userIdForDomain) {
            updateHolder(LoginState.LOGIN_OUT);
        }

        @Override
        public void OnMcuTime(String message) {

        }

        @Override
        public void OnCenterServerState(boolean isOpen) {
            // The flag is stored so that LOGIN_SUCCESS can check it later; an open center posts
            // CENTER_SERVER_OPEN, which reaches the default branch and shows the main view.
            core.setOpenCenterState(isOpen);
            HandlerType handlerType = isOpen ? HandlerType.CENTER_SERVER_OPEN : HandlerType.CENTER_SERVER_CLOSE ;
            handler.sendEmptyMessage(handlerType.ordinal());
        }

        @Override
        public void OnServerBackCall(Business business, String serviceId, String serviceName) {

        }

        @Override
        public void OnGetWebPort(int port) {

        }
    };

    private CallbackBusiness callbackBusiness = new CallbackBusiness() {
        @Override
        public void OnUpdateing() {
            // Clears the category list while the SDK updates it, until OnGetAllBySort supplies the
            // new list.
            core.setBusinessCategoriys(null);
        }

        @Override
        public void OnGetAllBySort(List<BusinessCategoriy> businessCategoriys) {
            core.setBusinessCategoriys(businessCategoriys);

            if(mainBusiness != null) {
                // Refreshes the business view only if it was built; otherwise it reads the stored
                // list when it is created.
                mainBusiness.onUpdateBusinessDate();
            }
        }

        @Override
        public void OnGetItem(BusinessCategoriy businessCategoriy) {

        }

        @Override
        public void OnGetItemEnd() {

        }

        @Override
        public void OnFail(int errCode) {
            // A failure is only logged, and the stored categories keep whatever value they had.
            AvcLog.printE(TAG, "callbackBusiness", "OnFail errCode:" + errCode);
        }
    };


    public void onClose(View v) {
        // Finishing the activity leads to onDestroy, which tears the session down.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The logout below runs later on the SDK's pool; its OnLoginOut must not reach this
        // activity once core is nulled, or the logout stops there, before the disconnect. Nor may
        // a business update or a queued state, which would find core gone.
        SDK.setCallbackLogin(null);
        SDK.setCallbackBusiness(null);
        handler.removeCallbacksAndMessages(null);
        // Stops orientation events from reaching a destroyed activity.
        orientationChangeListener.disable();
        core.onDestroy();
        core = null;
        super.onDestroy();
    }
}
