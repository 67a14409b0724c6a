/*
 * Declares native calls for receiving a file. Open returns a long id, and every other method takes
 * such an id to report bitrate, network state, bytes transferred, length or percent, or to close
 * the transfer.
 */
package com.fenvifen.jni;

public class FileRX
{
	//获得总比特率
    public static native int GetBitrate(long filerxid);
    //获得网络状态
    public static native int GetNetworkState(long filerxid);
    //获得已传输字节数
    public static native long GetFileTransferredBytes(long filerxid);
    //获得文件长度
    public static native long GetFileLength(long filerxid);
	//获得接收百分比
    public static native int GetPercent(long filerxid);
    //打开一个接收文件
    public static native long Open(long msgid,long handle,String file,String localpath,String server,String userId,int port,String domain);
    //关闭一个接收文件
    public static native void Close(long filerxid);
}
