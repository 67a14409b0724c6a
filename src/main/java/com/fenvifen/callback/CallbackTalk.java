package com.fenvifen.callback;

/**
 * All methods are abstract, so adding one breaks every implementer of talk callbacks.
 */
public interface CallbackTalk {
    void OnExitSuccess();
    void OnExitWaiting(int index);
    void OnIndex(int index);
    void OnP2P();
    void OnAudioOrVideo(boolean isAudio);
    void OnPauseOrRever(boolean isPause);
    void OnConnecting();
    void OnShowSign(String path);
    void OnCloseSign();
    void OnGetSignFile(String path);
    void OnException(int code,boolean onLineUp);
    void OnLineup(String userId,String userName, String callId, boolean videoConfCtrl);
    void OnServerAnswer(String userId,boolean accept,int index);
    void OnLineupResponse(String lineUpKey,String userId, String userName);
    /**
     * isHave is a boxed Boolean and may be null; unboxing it directly throws NullPointerException.
     */
    void OnBusinessListener(Boolean isHave);
    void OnImReceiveMessage(String senderId, String message);
}
