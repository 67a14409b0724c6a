/*
 * Listener for the server link state and the center server state, for login results and the web
 * port, and for server-pushed events such as a call-back tied to a Business or the MCU time
 * string.
 */
package com.fenvifen.callback;

import com.fenvifen.bean.Business;

public interface CallbackLogin {
    //提示
    void OnServerConnected();
    void OnServerConnecting();
    void OnServerReconnected();
    void OnServerBusy();
    void OnServerFailed();
    void OnServerDisconnected();
    void OnCenterServerState(boolean state);
    //响应
    void OnLoginFail(int error);
    void OnLoginOut(String userId);
    void OnLoginSuccess(String userIdForDomain, String userName);
    void OnGetWebPort(int port);
    //事件
    void OnServerBackCall(Business business, String serviceId,String serviceName);
    void OnMcuTime(String time);
}
