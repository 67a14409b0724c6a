package org.zalrefen.video.camera;

import android.hardware.Camera;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.zalrefen.video.ZVideoCapture;
import org.zalrefen.video.ZVideoCaptureDeviceInfo;

/**
 * The camera calls that differ between Android versions. getInstance picks the implementation for
 * the running SDK level once, and every capture shares it.
 */
public abstract class CameraUtilsWrapper {

	private static CameraUtilsWrapper mInstance = null;

	public static CameraUtilsWrapper getInstance() {
		if (mInstance == null) {
			// API 8 brings callback buffers and display orientation; API 5 and later list and open
			// the cameras; older levels have no usable camera.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				mInstance = new CameraUtils8();
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
				mInstance = new CameraUtils5();
			else
				mInstance = new CameraUtils3();
		}
		return mInstance;
	}

	/**
	 * Adds one device to the list for each camera, built with deviceInfoAndroid.new
	 * AndroidVideoCaptureDevice().
	 */
	public abstract void Init(ZVideoCaptureDeviceInfo deviceInfoAndroid,
			List<ZVideoCaptureDeviceInfo.AndroidVideoCaptureDevice> listToPopulate)
			throws SecurityException, IllegalArgumentException,
			NoSuchMethodException, ClassNotFoundException,
			IllegalAccessException, InvocationTargetException;

	public abstract Camera openCamera(int index);

	public abstract void setCallback(ZVideoCapture captureAndroid, int numCaptureBuffers,
			int bufSize, Camera camera);

	public abstract void unsetCallback(Camera camera);

	public abstract void addCallbackBuffer(Camera camera, byte[] data);

	public abstract void setDisplayOrientation(Camera camera, int resultRotation);
}
