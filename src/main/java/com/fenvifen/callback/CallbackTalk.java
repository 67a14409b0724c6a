/*
 * Listener for a call session: exit results and queue index, peer-to-peer and audio/video mode,
 * pause or resume, connecting, signature display and file, lineup and server-answer results,
 * business availability and incoming IM messages.
 */
package com.fenvifen.callback;

public interface CallbackTalk {
    void OnExitSuccess();
    void OnExitWaiting(int code);
    void OnIndex(int index);
    void OnP2P();
    void OnAudioOrVideo(boolean isAudio);
    void OnPauseOrRever(boolean isPause);
    void OnConnecting();
    void OnShowSign(String path);
    void OnCloseSign();
    void OnGetSignFile(String path);
    void OnException(int code,boolean onLineUp);
    void OnLineup(String userId,String userName, String nodeId, boolean errLineup);
    void OnServerAnswer(String userId,boolean accept,int errCode);
    void OnLineupResponse(String userId,String userName, String headUrl);
    /**
     * The parameter is a boxed Boolean, so an implementation may receive null as well as true or
     * false.
     */
    void OnBusinessListener(Boolean isHave);
    void OnImReceiveMessage(String cmdType, String userData);
}
