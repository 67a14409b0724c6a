/*
 * A SurfaceView that registers itself with ZWidgetMgr while its surface exists, under
 * "AvcSurfaceHW#" followed by its tag, so native code can fetch the Surface through
 * getSurface4Jni. IsSupported checks for the same library file that initRender uses for
 * HW_OmxFenvifen.
 */
package org.zalrefen.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

import org.zalrefen.jni.ZWidgetMgr;

public class ZSurfaceHWRender extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder surfaceHolder;

	public ZSurfaceHWRender(Context context) {
		super(context);
		surfaceHolder = getHolder();
		if (surfaceHolder != null)
			surfaceHolder.addCallback(this);
	}

	@SuppressLint("SdCardPath")
	public static boolean IsSupported(Context context) {
		File fio = new File(String.format("/data/data/%s/lib/libcodec_sdk.so", context.getPackageName()));
		return fio.exists();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The tag is read again in each callback, so it must stay the same while the surface
		// exists, or removal uses a different key; a null tag gives "AvcSurfaceHW#null".
		ZWidgetMgr.the(null).setJavaObject(this, "AvcSurfaceHW#" + this.getTag());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		ZWidgetMgr.the(null).removeJavaObject("AvcSurfaceHW#" + this.getTag());
	}

	public Surface getSurface4Jni() {
		return (surfaceHolder == null ? null : surfaceHolder.getSurface());
	}
}
