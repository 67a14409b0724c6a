/*
 * Static entry point the app calls into. initSDK binds a shared core object obtained from the
 * running application, and most other methods forward to that core only once it is set. Forwarding
 * happens in two ways: login, logout, stopping a call, rating, closing an image, sending a sign
 * file, device login and transport switching are queued on a shared thread pool and return at
 * once, while the others run on the caller's thread and can return the core's result. Volume and
 * video rate settings skip the core and write static fields directly, so they work before initSDK.
 * Call initSDK before any method that reaches the core.
 */
package com.fenvifen;

import android.widget.FrameLayout;

import com.fenvifen.audio.GainCtl;
import com.fenvifen.base.AvcApp;
import com.fenvifen.base.AvcCore;
import com.fenvifen.bean.Business;
import com.fenvifen.callback.CallbackAdvert;
import com.fenvifen.callback.CallbackBusiness;
import com.fenvifen.callback.CallbackDevice;
import com.fenvifen.callback.CallbackLogin;
import com.fenvifen.callback.CallbackServiceTalk;
import com.fenvifen.callback.CallbackShareResource;
import com.fenvifen.callback.CallbackTalk;
import com.fenvifen.constant.DeviceState;
import com.fenvifen.constant.SatisfactionType;
import com.fenvifen.listeners.UpdateListener;
import com.fenvifen.utils.AvcLog;
import com.fenvifen.utils.CommonUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 封装app接口
 */
public class SDK {
    
    /**
     * Set only by initSDK. Until then every wrapper below does nothing, or returns false where it
     * returns a value (getDeviceState: DEV_STATUS_UNLOGIN).
     */
    private static AvcCore core;
    
    //SDK接口调用异步线程池
    private static Executor DEFAULT_EXECUTOR = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() *2);
    
    
    /**********接口说明，每次调用sdk接口的时候都需要使用静态变量core来获取功能实现**************/
    /**
     * 初始化SDK
     * @param isTab 是否是安卓pad设备,true为安卓pad设备,false不为pad
     * @param logLevel 日志级别
     * @param isOpenBusinessCheck 是否开启系统自主检查业务功能
     * @param isDownloadShareFile 资源共享是否下载接收文件
     */
    public static void initSDK(boolean isTab,
                                int logLevel,
                                boolean isOpenBusinessCheck,
                                boolean isDownloadShareFile) {
        // Stored in a static AvcLog field, so the level applies to all logging in the process, not
        // just to this core.
        AvcLog.LEVEL = logLevel;
        // Between this assignment and the next, a method on another thread sees null and skips its
        // call. Queued tasks read core when they run, not when they are queued, so they use
        // whichever core is current at that moment.
        core = null;
        // AvcApp.the() is the instance the AvcApp constructor stored, so this needs the
        // application object to be an AvcApp. AvcApp.onCreate already passed that same instance to
        // AvcCore.the when it registered the network handlers.
        core = AvcCore.the(AvcApp.the());
        // The three flags are written after core is assigned, so a call running in between can see
        // the new core with its previous flag values.
        core.isTab = isTab;
        core.isOpenBusinessCheck = isOpenBusinessCheck;
        core.isDownloadShareFile = isDownloadShareFile;
    }
    
    /**
     * 获取最大音频等级
     * @return 最大音频等级
     */
    public static int getAudioMaxLevel() {
        // Read straight from GainCtl, where it starts at 3, so this works before initSDK. It is
        // the top of the 0-3 range GainCtl.setAudioLevel documents.
        return GainCtl.MAX_VOLM_IN;
    }
    
    /**
     * 设置音频等级
     * @param level 音频级别
     */
    public static void setAudioLevel(int level) {
        // Only stores the value in a static AvcCore field. There is no range check, and GainCtl is
        // not called here, so nothing in this method applies the level.
        AvcCore.AUDIO_LEVEL = level;
    }
    
    /**
     * 设置视频码率
     * @param frameRate 视频帧率
     * @param bitRate 视频码率
     */
    public static void setVideoRate(int frameRate, int bitRate) {
        // Both values go into static AvcCore fields without validation and without needing
        // initSDK. As with setAudioLevel, nothing here pushes them to a running stream.
        AvcCore.FRAME_RATE = frameRate;
        AvcCore.BIT_RATE = bitRate;
    }
    
    /**
     * 设置使用tcp还是udp传输 
     * @param videoTcp 是否将视频传输方式修改成tcp true为tcp,false为udp
     * @param audioTcp 是否将音频传输方式修改成tcp true为tcp,false为udp
     */
    public static void setTcpOrUdp(final boolean videoTcp,
                            final boolean audioTcp) {
        if(core != null) {
            // Queued rather than run inline, so this returns before the transport changes. The
            // pool has several threads, so two queued calls are not guaranteed to reach the core
            // in call order.
            DEFAULT_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    core.setTcpOrUdp(videoTcp, audioTcp);
                }
            });
        }
    }
    
    /**
     * 设置是否用户使用mcu
     * @param userMcu 是否使用mcu true为使用,false为不使用
     */
    public static void setUserMcu(boolean userMcu) {
        if(core != null) {
            // Runs on the caller's thread, unlike setTcpOrUdp, so the change is made before this
            // returns.
            core.setUserMcu(userMcu);
        }
    }
  
  
    /**
     * 设置audiocenter服务地址
     * @param ip 服务ip地址
     */
    public static boolean setHostAddr(String ip) {
        if(core != null) {
            // Returns the core's result synchronously. False means either the core rejected the
            // address or initSDK has not run, and the caller cannot tell which.
            return core.setMcuIp(ip);
        }
        return false;
    }


    /**
     * 检查更新
     * @param updateListener 更新监听
     */
    public static void onCheckUpdate(UpdateListener updateListener) {
        if(core != null)
            core.onCheckUpdate(updateListener);
    }
    
    /**
     * 启动更新
     */
    public static void onStartUpdate() {
        if(core != null)
            core.onStartUpdate();
    }
    
    /**********登陆登出**************/
    
    
    /**
     * 判断是否已经登陆成功
     * @return 是否已经登陆成功
     */
    public static boolean isLogin() {
        // Reads the core's flag directly. Right after onLogin returns this can still be false,
        // because the login itself runs later on the pool.
        if(core != null)
            return core.isLogin;
        return false;
    }
    
    /**
     * 根据用户名和密码登陆
     * @param userId 用户Id
     * @param pwd 用户密码
     * @param isServiceManager 是否为业务管理员 true为业务管理员,false为不是业务管理员
     */
    public static void onLogin(final String userId,
                        final String pwd,
                        final boolean isServiceManager) {
        if(core != null) {
            // The login runs on the pool, so this returns before the attempt is made and gives the
            // caller no result.
            DEFAULT_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    core.onLogin(userId, pwd, isServiceManager);
                }
            });
        }
    }
    
    /**
     * 匿名登录
     */
    public static void onLoginForAnonymity() {
        if(core != null) {
            DEFAULT_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    core.onLoginForAnonymity();
                }
            });
        }
    }
    
    /**
     * 登出
     */
    public static void onLogout() {
        if(core != null) {
            // A logout issued right after onLogin is not ordered behind it, since the pool can run
            // both tasks at the same time.
            DEFAULT_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    core.onLogout();
                }
            });
        }
    }
    
    /**********设置监听**************/
    
    /**
     * 设置登陆状态监听,在登陆的时候就设置登陆状态监听
     * @param callback 登陆状态监听
     */
    public static void setCallbackLogin(CallbackLogin callback) {
        if(core != null) {
            // Runs inline. Call it before onLogin so the callback is in place before the queued
            // login task can start.
            core.setCallbackLogin(callback);
        }
    }
    
    /**
     * 设置业务回调监听，在登陆的时候需要需要设置这个监听
     * @param callback  业务回调监听
     */
    public static void setCallbackBusiness(CallbackBusiness callback) {
        if(core != null) {
            core.setCallbackBusiness(callback);
        }
    }
    
    /**
     * 设置广告回调监听
     * @param callback 广告回调监听
     */
    public static void setCallbackAdvert(CallbackAdvert callback) {
        if(core != null) {
            core.setCallbackAdvert(callback);
        }
    }
    
    /**
     * 设置推送资源监听
     * @param callback 推送资源监听
     */
    public static void setCallbackShareResource(CallbackShareResource callback) {
        if(core != null) {
            core.setCallbackShareResource(callback);
        }
    }
    
    /**
     * 设置设备登陆监听
     * @param callback 设备登陆监听
     */
    public static void setCallbackDevice(CallbackDevice callback) {
        if(core != null) {
            core.setCallbackDevice(callback);
        }
    }
    
    /**
     * 设置通话过程中的音视频，邀请用户的监听
     * @param callback 通话过程中的音视频，邀请用户监听
     */
    public static void setCallbackServiceTalk(CallbackServiceTalk callback) {
        if(core != null) {
            core.setCallbackServiceTalk(callback);
        }
    }
    
    /**********接口调用**************/
    
    /***
     * 结束通话
     */
    public static void onStopCall() {
        if(core != null) {
            DEFAULT_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    core.onStopCall();
                }
            });
        }
    }
    
    /**
     * 开始呼叫，然后在回调的时候获取信息
     * @param business 呼叫数据
     * @param callbackTalk 呼叫结果回调
     */
    public static void onStartCall(Business business, CallbackTalk callbackTalk) {
        if(core != null) {
            // Starts the call on the caller's thread, while onStopCall is queued on the pool, so a
            // stop requested right after a start reaches the core after the start.
            core.onStartCall(business, callbackTalk);
        }
    }
    
    /**
     * 设置视频界面
     * @param cameraWidth 摄像头宽度
     * @param cameraHeight 摄像头高度
     * @param localView 本地视频绘制区域
     * @param remoteView 远程视频绘制区域
     * @param localOrientation 本地视频所在区域方位
     */
    public static boolean setVideoView(int cameraWidth,
                                       int cameraHeight,
                                       FrameLayout localView,
                                       FrameLayout remoteView,
                                       int localOrientation) {
        if(core != null) {
            return core.setVideoViews(cameraWidth, cameraHeight, localView, remoteView, localOrientation);
        }
        return false;
    }
    
    /**
     * 测试视频
     * @param localView 本地视频显示区域
     * @param remoteView 远程视频显示区域
     */
    public static boolean onStartTestVideo(int cameraWidth,
                                           int cameraHeight,
                                           FrameLayout localView,
                                           FrameLayout remoteView) {
        if(core != null) {
            // Uses the same size and view arguments as setVideoView, without the orientation.
            // onStopTestVideo ends the test.
            return core.onStartTestFeedBack(cameraWidth, cameraHeight, localView, remoteView);
        }
        return false;
    }
    
    /**
     * 停止测试视频
     */
    public static void onStopTestVideo() {
        if(core != null) {
            core.onStopTestFeedBack();
        }
    }

    /**********服务评价，传入值可用**************/
    
    /**
     * 服务评价
     * @param satisfactionType 服务评价
     */
    public static void onJudgeSatisfaction(final SatisfactionType satisfactionType) {
        if(core != null) {
            DEFAULT_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    core.onJudgeService(satisfactionType);
                }
            });
        }
    }
    
    /**
     * 图片切换
     * @param isLeft 图片切换
     */
    public static void onImageResourceChange(boolean isLeft) {
        if(core != null) {
            core.onImageResourceChange(isLeft);
        }
    }
    
    /**
     * 图片关闭
     */
    public static void onImageResourceClose() {
        if(core != null) {
            // Closing is queued while onImageResourceChange runs inline, so a close followed
            // quickly by a change can reach the core with the change first.
            DEFAULT_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    core.onImageResourceClose();
                }
            });
        }
    }
    
    
    /**
     * 发送签名文件
     * @param filePath 文件存储路径
     * @param userTag 用户标签
     */
    public static void onSendSignFile(final String filePath, final String userTag) {
        if(core != null) {
            // filePath and userTag are captured and only read on the pool thread, so nothing is
            // done with the file before this returns.
            DEFAULT_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    core.onSendSignFile(filePath, userTag);
                }
            });
        }
    }
    
    /**
     * 设备登陆
     * @param deviceId 设备Id
     * @param devicePwd 设备密码
     * @param deviceName 设备名字
     */
    public static void onDeviceLogin(final String deviceId,
                              final String devicePwd,
                              final String deviceName) {
        if(core != null) {
            DEFAULT_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    core.onDeviceLogin(deviceId, devicePwd, deviceName);
                }
            });
        }
    }
    
    /**
     * 获取设备信息
     * @return 设备信息
     */
    public static DeviceState getDeviceState() {
        if(core != null) {
            return core.getDeviceState();
        }
        return DeviceState.DEV_STATUS_UNLOGIN;
    }
    
    /**
     * 用户触摸摄像头，进行聚焦
     */
    public static void onCameraAutoFocus() {
        if(core != null) {
            core.onCameraAutoFocus();
        }
    }
    
    /**
     * 用户自己去转换摄像头
     */
    public static void onToggleCamera() {
        if(core != null) {
            core.onToggleCamera();
        }
    }
    
    /**
     * 用户同意呼叫请求
     * @return 用户同意呼叫请求的结果判定
     */
    public static boolean onAgreeCallRequest() {
        if(core != null) {
            // Always passes true to the core, so this method can only accept. Its result is the
            // core's own return value.
            return core.onAcceptCallRequest(true);
        }
        return false;
    }
    
    /**
     * 发送消息
     * @param chatType 消息类型
     * @param chatMessage 消息内容
     */
    public static boolean onSendMessageByTalk(String chatType, String chatMessage) {
        // The try covers the filtering as well as the send, so an exception from either is printed
        // and turned into false.
        try {
            if(core != null) {
                // Both strings go through CommonUtil.filterOffUtf8Mb4 first, and the filtered
                // values, not the originals, reach the core.
                chatType = CommonUtil.filterOffUtf8Mb4(chatType);
                chatMessage = CommonUtil.filterOffUtf8Mb4(chatMessage);
                core.onImSendMessage(chatType, chatMessage);
                // True means the core call returned without throwing, not that the message was
                // delivered.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 是否释放本地视频窗口区域
     * @param isDrop 是否释放本地视频窗口区域
     */
    public static void onDropLocalViewByTalking(boolean isDrop) {
        if(core != null) {
            core.onDropLocalView(isDrop);
        }
    }
    
}
