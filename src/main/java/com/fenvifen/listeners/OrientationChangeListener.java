/*
 * Maps raw sensor angles to one of four Surface rotation constants, with a separate mapping when
 * core.isTab is set, and posts only changes to a Handler. The Handler asks AvcCore for a screen
 * orientation for that rotation and applies it to the activity on the thread that built this
 * listener.
 */
package com.fenvifen.listeners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.fenvifen.base.AvcCore;

@SuppressLint("NewApi")
public class OrientationChangeListener extends OrientationEventListener {
	int rotation = 0;
	private Handler handler;
	private AvcCore core;
	
    @SuppressLint("HandlerLeak")
	public OrientationChangeListener(final Activity activity){
    	super(activity);
    	core = AvcCore.the(activity);
    	// A no-argument Handler binds to the constructing thread's Looper, so the listener must be
    	// built on a thread that has one, normally the main thread.
    	handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int orientation = core.getScreenOrientation(msg.what);
				activity.setRequestedOrientation(orientation);
			}
    		
    	};
    }

	@Override
	public void onOrientationChanged(int orient) {  
		int nOrientation;
		if (45 <= orient && orient < 135){  
			if(core.isTab){
				nOrientation = Surface.ROTATION_180;//横屏
			}else{
				nOrientation = Surface.ROTATION_270;//竖屏
			}
        }else if (135 <= orient && orient < 225){
        	if(core.isTab){
        		nOrientation = Surface.ROTATION_270;
        	}else{
        		nOrientation = Surface.ROTATION_180;//横屏
        	}
        }else if (225 <= orient && orient < 315) {
        	if(core.isTab){
        		nOrientation = Surface.ROTATION_0;//横屏
        	}else{
        		nOrientation = Surface.ROTATION_90;
        	}
        }else {
        	if(core.isTab){
        		nOrientation = Surface.ROTATION_90;
    		}else{
    			nOrientation = Surface.ROTATION_0;//横屏
    		}
            
        }
		
		// rotation starts at 0, so readings that map to ROTATION_0 post nothing until another
		// rotation has been seen. For example, 100 degrees on a non-tab device gives ROTATION_270
		// (3), which is posted once as what=3.
		if (rotation != nOrientation) {
			rotation = nOrientation;
			handler.sendEmptyMessage(nOrientation);
		}
	}
}
