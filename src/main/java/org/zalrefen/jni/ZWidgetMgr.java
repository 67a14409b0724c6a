/*
 * Loads the ZWidget native library when the class is first used and keeps one shared instance that
 * passes Java widget objects to native code under a string key. The instance records the SDK level
 * and whether OpenGL ES 2 is available, and native code reads these through the getters ending in
 * 4Jni. AttachMgr4Jni and DetachMgr4Jni set a flag under the instance monitor, and setJavaObject
 * forwards an object only while that flag is set.
 */
package org.zalrefen.jni;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;

public class ZWidgetMgr {
	static{
		System.loadLibrary("ZWidget");
	}
	
	private ZWidgetMgr(Context context)
	{
		mSdkVersion = Build.VERSION.SDK_INT;
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 or more means
		// 2.0 or later.
		if(info.reqGlEsVersion >= 0x20000)
			mUserGL2  = true;
	}
	
	private static ZWidgetMgr gMediaMgr = null;
	public static ZWidgetMgr the(Context context)
	{
		if(gMediaMgr == null)
		{
			// Only the first caller's context is used, so later calls pass null.
			gMediaMgr = new ZWidgetMgr(context);
		}
		return gMediaMgr;
	}
	
	public void setJavaObject(Object juc, String classChain)
	{
		synchronized(this)
		{
			if(mAttach2Jni)
				AttachWidget2Jni(juc, classChain);
		}
	}
	
	public void removeJavaObject(String classChain)
	{
		synchronized(this)
		{
			DetachWidget2Jni(classChain);
		}
	}
	
	private int mSdkVersion = 3;
	private boolean mUserGL2 = false;
	private boolean mAttach2Jni = false;
	public static native void Start(Object ctx);
	public native void AttachWidget2Jni(Object juc, String classChain);
	public native void DetachWidget2Jni(String classChain);

	protected void AttachMgr4Jni()
	{
		synchronized(this)
		{
			mAttach2Jni = true;
		}
	}
	
	protected int GetSDKVersion4Jni()
	{
		return mSdkVersion;
	}
	
	protected boolean GetUseGL4Jni()
	{
		return mUserGL2;
	}
	
	protected void DetachMgr4Jni()
	{
		synchronized(this)
		{
			mAttach2Jni = false;
		}
	}
	
}
