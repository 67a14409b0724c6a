/*
 * Chooses how remote video is drawn and holds the one local preview holder that the camera classes
 * use. initRender looks for codec libraries on disk and stores the hardware codec type.
 * CreateRenderer then returns the hardware surface renderer when that type is not HW_NoSupport,
 * otherwise an OpenGL ES 2 renderer when one is supported, otherwise a plain surface renderer.
 * CreateLocalRenderer must run before ZHWCamera or ZRecCamera is constructed, because both fetch
 * its holder through GetLocalRenderer.
 */
package org.zalrefen.video;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

public class ZRender {
	public enum HWCodecType {
		HW_NoSupport,
		HW_OmxFenvifen,
		HW_RkCodec,
	}
	
	public static void initRender(String packageName){
		g_hwCodec = HWCodecType.HW_NoSupport;
		File fio = new File(String.format("/data/data/%s/lib/libcodec_sdk.so", packageName));
		if (fio.exists())
			g_hwCodec = HWCodecType.HW_OmxFenvifen;
		else {
			// The RK type needs /system/lib/libvpu.so to be present, and then the RK library
			// counts whether it is in the system or in the app's lib directory; without libvpu.so
			// the type stays HW_NoSupport.
			fio = new File("/system/lib/libvpu.so");
			if(fio.exists()){
				fio = new File("/system/lib/libRKCodec_sdk.so");
				if(fio.exists()){
					System.out.println("/system/lib/libRKCodec_sdk.so---->exist");
					g_hwCodec = HWCodecType.HW_RkCodec;
				}else{
					fio = new File(String.format("/data/data/%s/lib/libRKCodec_sdk.so", packageName));
					if(fio.exists()){
						g_hwCodec = HWCodecType.HW_RkCodec;
					}
				}
			}else{
				return;
			}

		}
	}	
	public static boolean isHardCodec(){
		return (g_hwCodec != HWCodecType.HW_NoSupport);
	}

	public static HWCodecType getHWCodecType() {
		return g_hwCodec;
	}

	public static SurfaceView CreateRenderer(Context context){
		return CreateRenderer(context, isHardCodec());
	}
	
	public static SurfaceView CreateRenderer(Context context, boolean useHWCodec){
		if (useHWCodec) {
			System.out.println("Create ZSurfaceHWRender---->");
			return new ZSurfaceHWRender(context);
		}
		else if (ZGLES20Render.IsSupported(context)) {
			System.out.println("Create ZGLES20Render---->");
			return new ZGLES20Render(context);
		}
		else{
			System.out.println("Create ZSurfaceRender---->");
			return new ZSurfaceRender(context);
		}
	}
	
	private static SurfaceHolder g_localRenderer = null;
	public static SurfaceView CreateLocalRenderer(Context context){
		SurfaceView lr = new SurfaceView(context);
		g_localRenderer = lr.getHolder();
		g_localRenderer.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		return lr;
	}
	
	public static SurfaceHolder GetLocalRenderer(){
		return g_localRenderer;
	}
	
	private static HWCodecType g_hwCodec = ZRender.HWCodecType.HW_NoSupport;

}
