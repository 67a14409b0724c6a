package org.zalrefen.video;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.zalrefen.jni.ZWidgetMgr;

/**
 * Surface view that native code draws into with OpenGL ES 2.0. It registers with the native manager
 * under "AvcGLES20#" plus its tag.
 */
public class ZGLES20Render extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder surfaceHolder;

	public ZGLES20Render(Context context) {
		super(context);
		surfaceHolder = getHolder();
		if (surfaceHolder != null)
			surfaceHolder.addCallback(this);
	}

	public static boolean IsSupported(Context context) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 means OpenGL ES
		// 2.0 or newer.
		return info.reqGlEsVersion >= 0x20000;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The key must match the one used at destroy, so the view's tag must not change in
		// between.
		ZWidgetMgr.the(null).setJavaObject(this, "AvcGLES20#" + this.getTag());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		ZWidgetMgr.the(null).removeJavaObject("AvcGLES20#" + this.getTag());
	}

	public Surface getSurface4Jni() {
		return (surfaceHolder == null ? null : surfaceHolder.getSurface());
	}
}
