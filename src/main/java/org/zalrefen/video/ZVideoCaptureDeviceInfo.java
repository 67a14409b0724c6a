package org.zalrefen.video;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.zalrefen.video.camera.CameraUtilsWrapper;

/**
 * The cameras of the device, listed once when the object is created. AllocateCamera opens one of
 * them by its unique name and wraps it in a ZVideoCapture.
 */
public class ZVideoCaptureDeviceInfo {
	private final static String TAG = "AvcCaptureDeviceInfo";

	private CameraUtilsWrapper mCameraUtils = null;
	private List<AndroidVideoCaptureDevice> mDeviceList = new ArrayList<AndroidVideoCaptureDevice>();

	/**
	 * One camera. index is the id given to Camera.open, facing a Camera.CameraInfo.CAMERA_FACING_*
	 * value and orientation the sensor's turn in degrees (0, 90, 180 or 270).
	 */
	public class AndroidVideoCaptureDevice {
		public String deviceUniqueName;
		public int index;
		public int facing;
		public int orientation;
	}

	/**
	 * Returns null if the cameras could not be listed. A device without cameras gets an object
	 * whose names are all null.
	 */
	public static ZVideoCaptureDeviceInfo CreateVideoCaptureDeviceInfoAndroid(int id, Context context) {
		Log.d(TAG, "CreateVideoCaptureDeviceInfoAndroid id:" + id);
		ZVideoCaptureDeviceInfo self = new ZVideoCaptureDeviceInfo();
		if (self.Init() != 0) {
			return null;
		}
		return self;
	}

	private int Init() {
		mCameraUtils = CameraUtilsWrapper.getInstance();
		try {
			mCameraUtils.Init(this, mDeviceList);
		} catch (Exception e) {
			Log.e(TAG, "Init failed:" + e);
			return -1;
		}
		for (AndroidVideoCaptureDevice device : mDeviceList) {
			Log.d(TAG, "camera:" + device.deviceUniqueName);
		}
		return 0;
	}

	/**
	 * Index is the position in the list, which follows the camera ids. Null when out of range.
	 */
	public String GetDeviceUniqueName(int index) {
		if (index < 0 || index >= mDeviceList.size()) {
			return null;
		}
		return mDeviceList.get(index).deviceUniqueName;
	}

	/**
	 * Opens the named camera. Returns null for an unknown name or when the camera cannot be opened.
	 * The camera stays open until ZVideoCapture.DeleteVideoCaptureAndroid.
	 */
	public ZVideoCapture AllocateCamera(int id, long context, String deviceUniqueId) {
		Log.d(TAG, "AllocateCamera id:" + id + ", " + deviceUniqueId);
		for (AndroidVideoCaptureDevice device : mDeviceList) {
			if (device.deviceUniqueName.equals(deviceUniqueId)) {
				Camera camera = null;
				try {
					camera = mCameraUtils.openCamera(device.index);
				} catch (RuntimeException e) {
					Log.e(TAG, "AllocateCamera open failed:" + e);
					return null;
				}
				if (camera == null) {
					return null;
				}
				return new ZVideoCapture(context, camera, device, mDeviceList, mCameraUtils);
			}
		}
		return null;
	}
}
