/*
 * Drives preview capture through the camera's buffer-callback API: setCallback queues fresh
 * buffers and registers captureAndroid, addCallbackBuffer returns each used buffer for reuse, and
 * unsetCallback detaches the callback.
 */
package org.zalrefen.video.camera;

import android.hardware.Camera;

import org.zalrefen.video.ZVideoCapture;

public class CameraUtils8 extends CameraUtils5 {

	private boolean _ownsBuffers = true;

	@Override
	public void setCallback(ZVideoCapture captureAndroid,
			int numCaptureBuffers, int bufSize, Camera camera) {
		// Allocate the capture buffers and hand them to the camera.
		for (int i = 0; i < numCaptureBuffers; i++) {
			// For example, numCaptureBuffers 3 gives the camera three bufSize-byte frames to fill.
			byte[] cameraBuffer = new byte[bufSize];
			camera.addCallbackBuffer(cameraBuffer);
		}
		camera.setPreviewCallbackWithBuffer(captureAndroid);
		_ownsBuffers = true;
	}
	
	@Override
	public void unsetCallback(Camera camera){
		camera.setPreviewCallbackWithBuffer(null);
	}

	@Override
	public void addCallbackBuffer(Camera camera, byte[] data) {
		// Used buffers are re-queued only while _ownsBuffers is set.
		if (_ownsBuffers) {
			camera.addCallbackBuffer(data);
		}
	}
	
	@Override
	public void setDisplayOrientation(Camera camera, int resultRotation) {

		camera.setDisplayOrientation(resultRotation);

	}

}
