package org.zalrefen.video.camera;

import android.hardware.Camera;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.zalrefen.video.ZVideoCapture;
import org.zalrefen.video.ZVideoCaptureDeviceInfo;

/**
 * Lists and opens the cameras by id. Frames come through a plain preview callback, so the camera
 * allocates a new buffer for each frame and nothing is handed back.
 */
public class CameraUtils5 extends CameraUtilsWrapper {

	@Override
	public void Init(ZVideoCaptureDeviceInfo deviceInfoAndroid,
			List<ZVideoCaptureDeviceInfo.AndroidVideoCaptureDevice> listToPopulate)
			throws SecurityException, IllegalArgumentException,
			NoSuchMethodException, ClassNotFoundException,
			IllegalAccessException, InvocationTargetException {
		int number = Camera.getNumberOfCameras();
		for (int i = 0; i < number; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);

			ZVideoCaptureDeviceInfo.AndroidVideoCaptureDevice device = deviceInfoAndroid.new AndroidVideoCaptureDevice();
			device.index = i;
			device.facing = info.facing;
			device.orientation = info.orientation;
			// The id keeps the name unique, e.g. "Camera 1, Facing front, Orientation 270".
			device.deviceUniqueName = "Camera " + i + ", Facing "
					+ (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
					+ ", Orientation " + info.orientation;
			listToPopulate.add(device);
		}
	}

	@Override
	public Camera openCamera(int index) {
		// Throws a RuntimeException if the camera is in use or the id does not exist.
		return Camera.open(index);
	}

	@Override
	public void setCallback(ZVideoCapture captureAndroid, int numCaptureBuffers,
			int bufSize, Camera camera) {
		// Buffers are not used here, so the count and size are ignored.
		camera.setPreviewCallback(captureAndroid);
	}

	@Override
	public void unsetCallback(Camera camera) {
		camera.setPreviewCallback(null);
	}

	@Override
	public void addCallbackBuffer(Camera camera, byte[] data) {
		// Each frame had its own buffer, so there is nothing to give back.
	}

	@Override
	public void setDisplayOrientation(Camera camera, int resultRotation) {
		// Camera.setDisplayOrientation exists from API 8 on; CameraUtils8 applies it.
	}

}
