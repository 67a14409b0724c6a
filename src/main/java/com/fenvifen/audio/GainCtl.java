/*
 * Loads the audioctl native library when the class is initialized and exposes its native gain
 * setter and top level.
 */
package com.fenvifen.audio;

/**
 * 音量设置
 */
public class GainCtl {

    static{
        try{
            System.loadLibrary("audioctl");
        }
        catch (Exception | UnsatisfiedLinkError e)	{
            // A failed load only prints this warning; a later setAudioLevel call then throws
            // UnsatisfiedLinkError.
            System.err.println("WARNING: Could not load audioctl!");
        }
    }

    /**
     * 设置经过放大的音量
     * @param nLevel 0-3，音量倍数从低到高
     */
    public static native void setAudioLevel(int nLevel);
    
    /**
     * 最大音量放大等级
     */
    public static int MAX_VOLM_IN = 3;
}
