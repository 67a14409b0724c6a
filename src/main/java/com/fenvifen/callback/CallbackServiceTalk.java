/*
 * Listener for a service-side talk session: exit results, peer-to-peer start, incoming call
 * requests with caller info, hangup and exceptions.
 */
package com.fenvifen.callback;

import com.fenvifen.bean.UserInfo;

public interface CallbackServiceTalk {
    void OnExitSuccess();
    void OnExitWaiting(int code);
    void OnP2P();
    void OnCallRequest(UserInfo userInfo);
    void OnHangup();
    void OnException(int code,boolean onLineUp);
}
