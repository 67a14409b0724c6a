/*
 * Registers this camera with ZWidgetMgr under the key "AvcCameraHW" when the shared local preview
 * surface is created, and removes it when the surface is destroyed. Native code then calls
 * attachSurface4Jni with a handle written as a decimal string, and that call starts native
 * encoding with the stored size, frame rate and bitrate. detachSurface4Jni stops encoding and
 * clears the handle. Native code reads the camera index and the preview Surface through the
 * getters.
 */
package org.zalrefen.video;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.concurrent.locks.ReentrantLock;

import org.zalrefen.jni.ZWidgetMgr;

public class ZHWCamera implements SurfaceHolder.Callback {
	private String TAG = "AvcCameraHW";

	/**
	 * These settings are static, so constructing a second instance overwrites them for all
	 * instances.
	 */
	static private int mWidth = 352;
	static private int mHeight = 288;
	static private int mFps = 15;
	static private int mBitrate = 128;

	static private int mCamid = 0;
	private SurfaceHolder mLocalPreview = null;
	private long mNativeObject = 0;
	private ReentrantLock mNativeFunctionLock = new ReentrantLock();

	public ZHWCamera(int w, int h, int f, int bps, boolean frontCam) {
		mWidth = w;
		mHeight = h;
		mFps = f;
		mBitrate = bps;

		if (frontCam)
			mCamid = 1;
		else
			mCamid = 0;

		mLocalPreview = ZRender.GetLocalRenderer();
		if(mLocalPreview != null)
			mLocalPreview.addCallback(this);
	}

	public void toggleCamera() {
		// Switches between index 1, used when frontCam is true, and index 0, then restarts
		// encoding with the current handle.
		if (mCamid == 1)
			mCamid = 0;
		else
			mCamid = 1;
		
		StartEncode(mWidth, mHeight, mFps, mBitrate, mNativeObject);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surface, int format, int w, int h) {
		Log.d(TAG, "surfaceChanged " );
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		ZWidgetMgr.the(null).setJavaObject(this, TAG);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed");
		ZWidgetMgr.the(null).removeJavaObject(TAG);
	}

	public void attachSurface4Jni(String rcvObj) {
		Log.d(TAG, "ViEHWCamera: attachSurface4Jni ID:" + rcvObj);
		// The lock keeps the handle update and the encode start together, so a concurrent detach
		// cannot run between them.
		mNativeFunctionLock.lock();
		mNativeObject = Long.valueOf(rcvObj);
		StartEncode(mWidth, mHeight, mFps, mBitrate, mNativeObject);
		mNativeFunctionLock.unlock();
	}

	public void detachSurface4Jni() {
		Log.d(TAG, "ViEHWCamera: detachSurface4Jni");
		mNativeFunctionLock.lock();
		StopEncode(mNativeObject);
		mNativeObject = 0;
		mNativeFunctionLock.unlock();
	}

	public int getCamid4Jni() {
		return mCamid;
	}

	public Surface getSurface4Jni() {
		return (mLocalPreview == null ? null : mLocalPreview.getSurface());
	}

	native void StartEncode(int w, int h, int f, int bps, long rcvObj);

	native void StopEncode(long rcvObj);
}
