package org.zalrefen.video;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.zalrefen.jni.ZWidgetMgr;

/**
 * Surface view that native code draws decoded frames into without OpenGL, for devices below
 * OpenGL ES 2.0. It registers with the native manager under "AvcSurface#" plus its tag.
 */
public class ZSurfaceRender extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder surfaceHolder;

	public ZSurfaceRender(Context context) {
		super(context);
		surfaceHolder = getHolder();
		if (surfaceHolder != null)
			surfaceHolder.addCallback(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The key must match the one used at destroy, so the view's tag must not change in
		// between.
		ZWidgetMgr.the(null).setJavaObject(this, "AvcSurface#" + this.getTag());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		ZWidgetMgr.the(null).removeJavaObject("AvcSurface#" + this.getTag());
	}

	public Surface getSurface4Jni() {
		return (surfaceHolder == null ? null : surfaceHolder.getSurface());
	}
}
