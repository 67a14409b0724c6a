/*
 * Records camera video with MediaRecorder as H.264 in a 3GP container and streams the output to
 * native code through a pair of connected local sockets. The recorder writes to the end accepted
 * by the server socket, and native DoStreaming reads from the client end. When mRecorded is set,
 * surfaceChanged starts recording and surfaceDestroyed stops it; otherwise they only start and
 * stop a preview. The handle from attachSurface4Jni names the native receiver for DoStreaming and
 * DoneStreaming. Once a camera is open, the largest supported preview frame rate and size are
 * published in static fields.
 */
package org.zalrefen.video;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.zalrefen.jni.ZWidgetMgr;

public class ZRecCamera implements SurfaceHolder.Callback {
    private String TAG = "AvcCameraRec";
    /**
     * These settings are static and shared by every instance; startRecorder, the constructor and
     * changeCameraSize overwrite them, and mBitRate counts units of 1024 bits per second.
     */
    static public int mWidth = 1280;
    static public int mHeight = 720;
    static public int mFrameRate = 15;
    static public int mBitRate = 512;
    private SurfaceHolder mLocalPreview = null;
    private long mNativeObject = 0;
    private ReentrantLock mNativeFunctionLock = new ReentrantLock();
    private LocalServerSocket mSockLocalServer;
    private LocalSocket mSockReceiver, mSockSender;
    private MediaRecorder mMediaRecorder;
    private boolean mRecorded = true;
    private Camera mCamera = null;
    private float mAspectRatio;
    List<Camera.Size> videoPreSizes = null;
    public static int mMaxFrameRate;
	public static int[] mMaxVideoSizes;

    public ZRecCamera(Context context, int bitrate) {
        mBitRate = bitrate;
        init();
    }

	public void init() {
		mLocalPreview = ZRender.GetLocalRenderer();
		if (mLocalPreview != null) {
			mLocalPreview.addCallback(this);
			// ZRender.CreateLocalRenderer sets the same holder to push buffers as well.
			mLocalPreview.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	public void setCameraFocus(Camera.AutoFocusCallback autoFocus) {
        // autoFocus is requested only in auto or macro focus mode; in any other mode the callback
        // passed in never runs.
        if (null != mCamera) {
            //自动聚焦
            if (mCamera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO) || mCamera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_MACRO)){
                mCamera.autoFocus(autoFocus);
            }
        }
    }

	
	/**
	 * When a recorder is already running, this call does nothing and the new size and rates are
	 * ignored.
	 */
	public void startRecorder(String path, int width, int height, int fps, int bps){
		//start recorder
		if(mMediaRecorder == null)
		{
			// Preview is stopped without releasing the camera, so the open camera can be handed to
			// the recorder. A running recorder keeps its preview and its socket pair.
			stopPreview(false);
			// The socket pair must exist before setOutputFile reads the descriptor of mSockSender
			// below.
			startLocalSocket();

            mMediaRecorder = new MediaRecorder();
        	mWidth = width; mHeight = height; mFrameRate = fps; mBitRate = bps;
        	
        	if (mCamera == null) {
                try {
                    mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                    mCamera.setPreviewDisplay(mLocalPreview);
                } catch (IOException e) {
                    mCamera.setPreviewCallback(null);
                    mCamera.release();
                    mCamera = null;
                    return;
                }
        	}
        	
            // The camera must be unlocked before setCamera so that MediaRecorder can use it; the
            // later mCamera.lock calls take it back before it is released.
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setPreviewDisplay(mLocalPreview.getSurface());
            // MediaRecorder needs the source set before the output format, and the size, rate,
            // bitrate, encoder and output file set after the format but before prepare.
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); //CAMERA
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        	System.out.println("mWidth-->"+mWidth+",mHeight:"+mHeight+",mFrameRate:"+mFrameRate+",mBitRate:"+mBitRate);
        	mMediaRecorder.setVideoSize(mWidth, mHeight);
            mMediaRecorder.setVideoFrameRate(mFrameRate);
            // The default of 512 becomes 524288 bits per second.
            mMediaRecorder.setVideoEncodingBitRate(mBitRate*1024);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setOutputFile(mSockSender.getFileDescriptor());
            try{
	            mMediaRecorder.prepare();
	            mMediaRecorder.start();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                // The recorder did not start: it, the camera and the socket pair are released, and
                // nothing is streamed.
                mMediaRecorder.release();
                mMediaRecorder = null;
                mCamera.lock();
                stopPreview(true);
                stopLocalSocket();
                return;
            }
            
        	// Native code reads from the other end of the socket that the recorder writes to; the
        	// info and data arguments are passed as null with length 0.
        	DoStreaming(mSockReceiver.getFileDescriptor(), null, 0, null, 0, mNativeObject);
		}

	}

	public void stopRecorder() {
		// Native streaming is told to finish before the recorder, the camera and the sockets it
		// reads from are torn down.
		DoneStreaming(mNativeObject);
		if (mMediaRecorder != null) {
			mMediaRecorder.stop();
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
			mCamera.lock();
			stopPreview(true);
			stopLocalSocket();
		}
	}

    protected void startPreview() {
        if(mCamera == null)
        { 
            // A camera kept open by stopPreview(false) is reused; otherwise the rear camera is
            // opened.
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        
        try {
            mCamera.setPreviewDisplay(mLocalPreview);//通过surfaceview显示取景画面
        } catch (IOException e) {
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // These sizes are cached for getVideoSize, which returns null until a preview has started.
        videoPreSizes = parameters.getSupportedPreviewSizes();
        // The preview asks for 10 frames per second, separate from the recording rate in
        // mFrameRate.
        parameters.setPreviewFrameRate(10);
        mCamera.setParameters(parameters);
        mCamera.startPreview();
	}

    /**
     * With false, only the preview stops and the camera stays open for reuse; with true, the
     * camera is also released and the field is cleared, so the next start opens a new one.
     */
    protected void stopPreview(boolean release) {
        if (mCamera != null) {
            mCamera.stopPreview();
            
            if(release)
            {
	            mCamera.release();
	            mCamera = null;
            }
        }
    }
    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (!mRecorded)
			startPreview();
		else
			startRecorder(null, mWidth, mHeight, mFrameRate, mBitRate);

		// Both methods read from the camera opened just above; if opening failed, mCamera is null
		// and the published maxima keep their earlier values.
		setSupportMaxPrewFrameRate();
		setSupportMaxPrewSize();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		ZWidgetMgr.the(null).setJavaObject(this, TAG);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (!mRecorded)
			stopPreview(true);
		else
			stopRecorder();
		ZWidgetMgr.the(null).removeJavaObject(TAG);
	}

    //===============================参数===============================
    public List<Camera.Size> getVideoSize(){
    	return videoPreSizes;
    }
	//=======================AvccNative=========================

	public void attachSurface4Jni(String rcvObj) {
		Log.d(TAG, "ViERecCamera: attachSurface4Jni ID:" + rcvObj);
		mNativeFunctionLock.lock();
		// This only stores the handle and starts nothing, unlike ZHWCamera; startRecorder passes
		// whatever handle is current, or 0 if none has arrived yet.
		mNativeObject = Long.valueOf(rcvObj);
		mNativeFunctionLock.unlock();
	}

	public void detachSurface4Jni() {
		Log.d(TAG, "ViERecCamera: detachSurface4Jni");
		mNativeFunctionLock.lock();
		mNativeObject = 0;
		mNativeFunctionLock.unlock();
	}

	protected void startLocalSocket() {

		// Any earlier pair is closed first so that the fixed socket name can be bound again.
		stopLocalSocket();

		// Each end gets 30 KiB for both its send and its receive buffer.
		int SOCK_BUFFER = 30 * 1024;
		mSockReceiver = new LocalSocket();
		try {
			mSockLocalServer = new LocalServerSocket("VideoCamera_avc264");

			mSockReceiver.connect(new LocalSocketAddress("VideoCamera_avc264"));
			mSockReceiver.setSendBufferSize(SOCK_BUFFER);
			mSockReceiver.setReceiveBufferSize(SOCK_BUFFER);

			// The client has already connected above, so accept on this same thread returns the
			// server end of that connection.
			mSockSender = mSockLocalServer.accept();
			mSockSender.setSendBufferSize(SOCK_BUFFER);
			mSockSender.setReceiveBufferSize(SOCK_BUFFER);

		} catch (IOException e) {
			return;
		}
	}

	protected void stopLocalSocket() {
		// A null server means no pair is open, so repeated calls return at once.
		if (mSockLocalServer == null)
			return;

		try {
			mSockLocalServer.close();
			mSockReceiver.close();
			mSockSender.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mSockLocalServer = null;
		mSockReceiver = null;
		mSockSender = null;
	}

	public void changeCameraSize(int bitrate) {
		mBitRate = bitrate;
	}

	public void setSupportMaxPrewSize(){
		if (mCamera != null) {
			Camera.Parameters p = mCamera.getParameters();
			List<Camera.Size> list = p.getSupportedPreviewSizes();
			// Index 0 keeps the largest height and index 1 the largest width, each found
			// separately, so they can come from different sizes: 1280x720 and 960x960 give {960,
			// 1280}.
			int Fmax[] = new int[2];
			for (Camera.Size size : list) {
				int height = size.height;
				int width = size.width;
				if(height > Fmax[0]){
					Fmax[0] = height;
				}
				if(width > Fmax[1]){
					Fmax[1] = width;
				}
			}
			mMaxVideoSizes = Fmax;
		}
	}


	public void setSupportMaxPrewFrameRate(){
		if (mCamera != null) {
			Camera.Parameters p = mCamera.getParameters();
			List<Integer> list = p.getSupportedPreviewFrameRates();
			// Starting from 0, an empty list publishes 0; the rates 15, 30 and 24 publish 30.
			int item = 0;
			for (Integer integer : list) {
				if(integer > item){
					item = integer;
				}
			}
			mMaxFrameRate = item;
		}
	}

    native void DoStreaming(FileDescriptor vsock, byte[] info, int infoLen, byte[] data, int dataLen, long rcvObj);
	native void DoCheckAvcc(FileDescriptor vsock, long rcvObj);
	native void DoneStreaming(long rcvObj);

}
