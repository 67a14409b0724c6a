package org.zalrefen.video;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.zalrefen.jni.ZWidgetMgr;
import org.zalrefen.video.camera.CameraUtilsWrapper;

/**
 * Software capture: the camera previews into the local renderer, and every NV21 preview frame is
 * handed to native code, which encodes it. ZVideoCaptureDeviceInfo.AllocateCamera opens the camera
 * and DeleteVideoCaptureAndroid releases it.
 */
public class ZVideoCapture implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private String TAG = "AvcCameraCapture";
	private final static int NUM_CAPTURE_BUFFERS = 3;
	public static int mMaxFrameRate;
	public static int[] mMaxVideoSizes;

	private Camera mCamera = null;
	private ZVideoCaptureDeviceInfo.AndroidVideoCaptureDevice mCurrentDevice;
	private List<ZVideoCaptureDeviceInfo.AndroidVideoCaptureDevice> mDevices;
	private CameraUtilsWrapper mCameraUtils;
	private SurfaceHolder mLocalPreview = null;
	private long mNativeObject = 0;
	private ReentrantLock mNativeFunctionLock = new ReentrantLock();
	private ReentrantLock mCaptureLock = new ReentrantLock();
	private boolean mIsRunning = false;
	private int mExpectedFrameSize = 0;
	/**
	 * Surface.ROTATION_* of the screen. It is kept while capture is stopped and applied when
	 * capture starts.
	 */
	private int mDisplayRotation = 0;

	private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			Log.d(TAG, "onAutoFocus:" + success);
		}
	};

	ZVideoCapture(long context, Camera camera,
			ZVideoCaptureDeviceInfo.AndroidVideoCaptureDevice device,
			List<ZVideoCaptureDeviceInfo.AndroidVideoCaptureDevice> devices,
			CameraUtilsWrapper cameraUtils) {
		mNativeObject = context;
		mCamera = camera;
		mCurrentDevice = device;
		mDevices = devices;
		mCameraUtils = cameraUtils;
	}

	public static void DeleteVideoCaptureAndroid(ZVideoCapture captureAndroid) {
		Log.d(captureAndroid.TAG, "DeleteVideoCaptureAndroid");
		captureAndroid.StopCapture();
		captureAndroid.mCaptureLock.lock();
		captureAndroid.releaseCamera();
		captureAndroid.mCaptureLock.unlock();
		captureAndroid.mNativeFunctionLock.lock();
		captureAndroid.mNativeObject = 0;
		captureAndroid.mNativeFunctionLock.unlock();
	}

	public void StartCapture(int width, int height, int frameRate, int bitRate) {
		Log.d(TAG, "StartCapture width:" + width + ",height:" + height + ",frameRate:" + frameRate
				+ ",bitRate:" + bitRate);
		mCaptureLock.lock();
		try {
			if (mCamera == null || mIsRunning)
				return;

			mLocalPreview = ZRender.GetLocalRenderer();
			if (mLocalPreview != null) {
				mLocalPreview.addCallback(this);
				// Until the view is attached its surface does not exist. The preview then starts
				// without a display, and surfaceCreated gives it one.
				Surface surface = mLocalPreview.getSurface();
				if (surface != null && surface.isValid())
					mCamera.setPreviewDisplay(mLocalPreview);
			}

			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setPreviewSize(width, height);
			parameters.setPreviewFormat(ImageFormat.NV21);
			// A rate the camera does not list would make setParameters fail, so it then keeps its
			// own rate.
			List<Integer> rates = parameters.getSupportedPreviewFrameRates();
			if (rates != null && rates.contains(frameRate))
				parameters.setPreviewFrameRate(frameRate);
			mCamera.setParameters(parameters);

			// NV21 has 12 bits a pixel, so 640x480 needs 460800 bytes a frame.
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			mExpectedFrameSize = size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
			mCameraUtils.setCallback(this, NUM_CAPTURE_BUFFERS, mExpectedFrameSize, mCamera);

			setCameraDisplayOrientation();
			mCamera.startPreview();

			mNativeFunctionLock.lock();
			mIsRunning = true;
			mNativeFunctionLock.unlock();
			ZWidgetMgr.the(null).setJavaObject(this, TAG);
		} catch (IOException e) {
			Log.e(TAG, "StartCapture setPreviewDisplay failed:" + e);
		} catch (RuntimeException e) {
			Log.e(TAG, "StartCapture failed:" + e);
		} finally {
			mCaptureLock.unlock();
		}
	}

	public void StopCapture() {
		Log.d(TAG, "StopCapture");
		mCaptureLock.lock();
		try {
			if (mCamera == null || !mIsRunning)
				return;

			// Frames still queued after this point are dropped in onPreviewFrame.
			mNativeFunctionLock.lock();
			mIsRunning = false;
			mNativeFunctionLock.unlock();

			mCamera.stopPreview();
			mCameraUtils.unsetCallback(mCamera);
			if (mLocalPreview != null) {
				mLocalPreview.removeCallback(this);
				mLocalPreview = null;
			}
			ZWidgetMgr.the(null).removeJavaObject(TAG);
		} catch (RuntimeException e) {
			Log.e(TAG, "StopCapture failed:" + e);
		} finally {
			mCaptureLock.unlock();
		}
	}

	/**
	 * Switches to the first camera facing the other way, e.g. from front to back. A running capture
	 * is restarted on it with the given size and rate. Nothing happens when there is no such camera.
	 */
	public void ToggleCamera(int width, int height, int frameRate, int bitRate) {
		//前后摄像头切换
		ZVideoCaptureDeviceInfo.AndroidVideoCaptureDevice next = null;
		for (ZVideoCaptureDeviceInfo.AndroidVideoCaptureDevice device : mDevices) {
			if (device.facing != mCurrentDevice.facing) {
				next = device;
				break;
			}
		}
		if (next == null) {
			Log.d(TAG, "ToggleCamera: no other camera");
			return;
		}
		Log.d(TAG, "ToggleCamera to " + next.deviceUniqueName);

		boolean wasRunning = mIsRunning;
		StopCapture();
		mCaptureLock.lock();
		try {
			releaseCamera();
			mCamera = mCameraUtils.openCamera(next.index);
			mCurrentDevice = next;
		} catch (RuntimeException e) {
			Log.e(TAG, "ToggleCamera open failed:" + e);
		} finally {
			mCaptureLock.unlock();
		}
		if (wasRunning)
			StartCapture(width, height, frameRate, bitRate);
	}

	public void CameraAutoFocus() {
		mCaptureLock.lock();
		try {
			// autoFocus is only valid while the preview runs.
			if (mCamera != null && mIsRunning) {
				String focusMode = mCamera.getParameters().getFocusMode();
				//自动聚焦
				if (Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)
						|| Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode)) {
					mCamera.autoFocus(mAutoFocusCallback);
				}
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "CameraAutoFocus failed:" + e);
		} finally {
			mCaptureLock.unlock();
		}
	}

	/**
	 * rotation is the screen's Surface.ROTATION_* value (0 to 3). Before StartCapture it is only
	 * kept.
	 */
	public void setDisplayOrientation(int rotation) {
		mCaptureLock.lock();
		try {
			mDisplayRotation = rotation;
			if (mCamera != null && mIsRunning)
				setCameraDisplayOrientation();
		} catch (RuntimeException e) {
			Log.e(TAG, "setDisplayOrientation failed:" + e);
		} finally {
			mCaptureLock.unlock();
		}
	}

	private void setCameraDisplayOrientation() {
		int degrees = mDisplayRotation * 90;
		int result;
		if (mCurrentDevice.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// The front preview is mirrored, so it turns the other way. A sensor at 270 on a
			// screen at 90 gives 0.
			result = (mCurrentDevice.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			// A sensor at 90 on a screen at 0 gives 90.
			result = (mCurrentDevice.orientation - degrees + 360) % 360;
		}
		mCameraUtils.setDisplayOrientation(mCamera, result);
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// A buffer too small for the frame comes back as null and is not queued again.
		if (data == null)
			return;
		boolean running;
		mNativeFunctionLock.lock();
		running = mIsRunning;
		if (running)
			ProvideCameraFrame(data, mExpectedFrameSize, mNativeObject);
		mNativeFunctionLock.unlock();
		// The filled buffer goes back to the camera for a later frame.
		if (running)
			mCameraUtils.addCallbackBuffer(camera, data);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(TAG, "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCaptureLock.lock();
		try {
			if (mCamera != null)
				mCamera.setPreviewDisplay(holder);//通过surfaceview显示取景画面
		} catch (IOException e) {
			Log.e(TAG, "surfaceCreated setPreviewDisplay failed:" + e);
		} finally {
			mCaptureLock.unlock();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCaptureLock.lock();
		try {
			if (mCamera != null)
				mCamera.setPreviewDisplay(null);
		} catch (IOException e) {
			Log.e(TAG, "surfaceDestroyed setPreviewDisplay failed:" + e);
		} finally {
			mCaptureLock.unlock();
		}
	}

	public void setSupportMaxPrewSize(){
		if (mCamera != null) {
			Camera.Parameters p = mCamera.getParameters();
			List<Camera.Size> list = p.getSupportedPreviewSizes();
			// Fmax[0] holds the largest height and Fmax[1] the largest width, taken separately.
			int Fmax[] = new int[2];
			for (Camera.Size size : list) {
				if(size.height > Fmax[0]){
					Fmax[0] = size.height;
				}
				if(size.width > Fmax[1]){
					Fmax[1] = size.width;
				}
			}
			mMaxVideoSizes = Fmax;
		}
	}

	public void setSupportMaxPrewFrameRate(){
		if (mCamera != null) {
			Camera.Parameters p = mCamera.getParameters();
			List<Integer> list = p.getSupportedPreviewFrameRates();
			int item = 0;
			for (Integer integer : list) {
				if(integer > item){
					item = integer;
				}
			}
			mMaxFrameRate = item;
		}
	}

	//=======================AvccNative=========================

	public void attachSurface4Jni(String rcvObj) {
		Log.d(TAG, "ZVideoCapture: attachSurface4Jni ID:" + rcvObj);
		mNativeFunctionLock.lock();
		mNativeObject = Long.valueOf(rcvObj);
		mNativeFunctionLock.unlock();
	}

	public void detachSurface4Jni() {
		Log.d(TAG, "ZVideoCapture: detachSurface4Jni");
		mNativeFunctionLock.lock();
		mNativeObject = 0;
		mNativeFunctionLock.unlock();
	}

	native void ProvideCameraFrame(byte[] data, int length, long rcvObj);
}
