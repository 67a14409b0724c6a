/*
 * Implements the camera wrapper operations as no-ops: Init reports no devices, openCamera always
 * returns null, and the callback, buffer and orientation calls leave the camera untouched.
 */
package org.zalrefen.video.camera;

import android.hardware.Camera;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.zalrefen.video.ZVideoCapture;
import org.zalrefen.video.ZVideoCaptureDeviceInfo;

public class CameraUtils3 extends CameraUtilsWrapper {

	/**
	 * Leaves listToPopulate unchanged and throws nothing, so no capture devices are added.
	 */
	@Override
	public void Init(ZVideoCaptureDeviceInfo deviceInfoAndroid,
			List<ZVideoCaptureDeviceInfo.AndroidVideoCaptureDevice> listToPopulate)
			throws SecurityException, IllegalArgumentException,
			NoSuchMethodException, ClassNotFoundException,
			IllegalAccessException, InvocationTargetException {
	}

	@Override
	public Camera openCamera(int index) {
		// A null result means this implementation supplies no Camera.
		return null;
	}

	@Override
	public void setCallback(ZVideoCapture captureAndroid, int numCaptureBuffers,
			int bufSize, Camera camera) {
	}

	@Override
	public void unsetCallback(Camera camera) {
	}

	/**
	 * The buffer is dropped; nothing is queued on the camera.
	 */
	@Override
	public void addCallbackBuffer(Camera camera, byte[] data) {
	}

	@Override
	public void setDisplayOrientation(Camera camera, int resultRotation) {
	}

}
