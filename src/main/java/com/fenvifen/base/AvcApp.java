/*
 * Application subclass that brings the native layer up at process start. The constructor publishes
 * the instance through the(), which SDK.initSDK relies on. onCreate then starts the native
 * communication module, the renderer and the serial port, and registers five network event
 * handlers, each built from the AvcCore obtained for this application. onTerminate stops the
 * native module.
 */
package com.fenvifen.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.fenvifen.jni.AvcComm;
import com.fenvifen.jni.NetworkCommEvent;
import com.fenvifen.jni.NetworkDEVEvent;
import com.fenvifen.jni.NetworkIMSEvent;
import com.fenvifen.jni.NetworkMMSEvent;
import com.fenvifen.jni.NetworkRECEvent;
import com.solnero.SerialPort;

import org.zalrefen.jni.ZWidgetMgr;
import org.zalrefen.video.ZRender;

public class AvcApp extends Application {

    public static final String TAG = "AvcApp";
    private static AvcApp instance;

    public static AvcApp the() {
        return instance;
    }

    /**
     * The system creates the Application before calling onCreate, so the() returns this object
     * from then on and null before it.
     */
    public AvcApp() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startJni();
    }

    @SuppressLint("NewApi")
    private void startJni() {
        //启动JNI服务
        String pkgName = getPackageName();
        Log.w(TAG, "[startJni]"+pkgName);

        int iSDK = Build.VERSION.SDK_INT;
        AvcComm.Start(this, ZWidgetMgr.the(getBaseContext()), pkgName, iSDK, true);
        ZRender.initRender(pkgName);

        // A serial-port failure is only logged; startup continues and the event handlers are still
        // registered.
        if (!SerialPort.InitSerialPort(pkgName))
            Log.e(TAG, "[startJni]init serport fail");

        AvcCore core = AvcCore.the(this);
        initJNI(core);
    }

    /** 注册网络事件回调 */
    private void initJNI(AvcCore core) {
        // The flag is set before the handlers are registered, and all five handlers are built from
        // this same core.
        core.isInitJni = true;
        AvcComm.SetSysEvent(NetworkCommEvent.the(core));
        AvcComm.SetImsEvent(NetworkIMSEvent.the(core));
        AvcComm.SetMmsEvent(NetworkMMSEvent.the(core));
        AvcComm.SetMonEvent(NetworkDEVEvent.the(core));
        AvcComm.SetRecEvent(NetworkRECEvent.the(core));
    }

    @Override
    public void onTerminate() {
        AvcComm.Stop();
        super.onTerminate();
    }
}
