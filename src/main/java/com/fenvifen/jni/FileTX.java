/*
 * Mirrors the receiving side for sending. Open takes a file name and local path and returns a long
 * id, which the other six methods take to query the transfer or close it.
 */
package com.fenvifen.jni;

public class FileTX
{
    //开始发送一个文件
    public static native long Open(String file,String localpath);
    //关闭一个发送文件
    public static native void Close(long filetxid);
    //获得总比特率
    public static native int GetBitrate(long filetxid);
    //获得文件长度
    public static native long GetFileLength(long filetxid);
    //获得已传输字节数
    public static native long GetFileTransferredBytes(long filetxid);
    //获得网络状态
    public static native int GetNetworkState(long filetxid);
    //获得发送百分比
    public static native int GetPercent(long filetxid);
}
