/*
 * Loads bitmaps from files and app resources at a reduced sample size, caches file-decoded bitmaps
 * in memory, and downloads URLs to a local folder. One lazily created instance holds an LruCache
 * sized at one eighth of the maximum heap in KB. Its storage folder is chosen once, on external
 * storage when it is mounted. getBitmapByAbsolutePath checks the cache, decodes on a miss through
 * calculateInSize, and stores the result under the path. Resource bitmaps bypass the cache.
 * downloadFileUrl names each local file with getFileName.
 */
package com.fenvifen.utils;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 管理图片加载的工具类
 * 
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class ImageManageUtil {
	static final String TAG = "ImageManageUtil";

	private static ImageManageUtil imageManageUtil;

	// The first call creates the instance, and later calls return the same one.
	public static ImageManageUtil getInstance() {
		if (imageManageUtil == null) {
			imageManageUtil = new ImageManageUtil();
		}
		return imageManageUtil;
	}

	// Keys are absolute file paths, and sizes are counted in KB by sizeOf, the same unit as the
	// capacity.
	private LruCache<String, Bitmap> memoryCache;
	final String FOLDER_NAME = "/FenvifenImage";
	private String PATH = null;
	// Default requested size for the one-argument getBitmapByAbsolutePath.
	private int width = 480;
	private int height = 480;

	/**
	 * 根据绝对路径获取Bitmap
	 * 
	 * @param absolutePath
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public Bitmap getBitmapByAbsolutePath(String absolutePath, int reqWidth,
			int reqHeight) {
		// A recycled cached bitmap counts as a miss. A missing file or a failed decode gives null,
		// and null is never cached, so the next call tries again.
		Bitmap bm = getBitmapFromMemCache(absolutePath);
		if (bm == null || bm.isRecycled()) {
			File file = new File(absolutePath);
			if (file != null && file.exists()) {
				bm = decodeSampledBitmapFromFile(absolutePath, reqWidth,
						reqHeight);
				addBitmapToMemoryCache(absolutePath, bm);
			}
		}
		return bm;
	}

	/**
	 * 根据绝对路径获取Bitmap
	 * 
	 * @param absolutePath
	 * @return
	 */
	public Bitmap getBitmapByAbsolutePath(String absolutePath) {
		return getBitmapByAbsolutePath(absolutePath, width, height);
	}

	/**
	 * 从Resources中加载图片
	 * 
	 * @param res
	 * @param resId
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public Bitmap getBitmapByResources(Resources res, int resId, int reqWidth,
			int reqHeight) {
		// Resource bitmaps are decoded fresh on each call and never cached.
		return decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight);
	}

	/**
	 * 从Resources中加载图片
	 * 
	 * @param res
	 * @param resId
	 * @return
	 */
	public BitmapDrawable getBitmapDrawableByResources(Resources res,
			int resId, int reqWidth, int reqHeight) {
		Bitmap bitmap = getBitmapByResources(res, resId, reqWidth, reqHeight);
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 下载远程文件
	 * 
	 * @param url
	 *            远程URL
	 * @return 返回下载成功文件路径
	 */
	public File downloadFileUrl(String url) {
		File dir = new File(PATH);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(PATH, getFileName(url));
		// An existing file is reused without re-downloading. A failed download leaves no file and
		// gives null.
		if (!file.exists()) {
			AvcLog.printI(TAG, "loadBitmapFromHTTP", "downloadFileUrl:" + url);
			InputStream inputStream = null;
			HttpURLConnection con = null;
			OutputStream outputStream = null;
			try {
				URL mImageUrl = new URL(url);
				con = (HttpURLConnection) mImageUrl.openConnection();
				// A 10 s limit applies only to opening the connection.
				con.setConnectTimeout(10 * 1000);
				con.connect();
				inputStream = con.getInputStream();
				byte[] bytes = new byte[1024];
				int byteCount;
				outputStream = new FileOutputStream(file);
				while ((byteCount = inputStream.read(bytes)) != -1) {
					outputStream.write(bytes, 0, byteCount);
				}
				outputStream.close();
				AvcLog.printI(TAG, "loadBitmapFromHTTP", "downloadFileUrl END");
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
				file = null;
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (con != null) {
					con.disconnect();
				}
			}
		}
		return file;
	}

	/**
	 * 清除指定图片的缓存并释放内存
	 * 
	 * @param pathName
	 */
	public synchronized void removeCache(String pathName) {
		if (pathName == null || memoryCache == null) {
			return;
		}
		// Cache keys from getBitmapByAbsolutePath are raw paths, which getFileName leaves
		// unchanged unless they contain "http:" or "https:". A bitmap handed out may still be shown,
		// so it is dropped from the cache and not recycled.
		pathName = getFileName(pathName);
		memoryCache.remove(pathName);
	}

	// Each evicted entry goes through entryRemoved, which leaves its bitmap unrecycled.
	public void removeAll() {
		// 清空缓存及内存
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
	}

	private ImageManageUtil() {
		super();
		initData();
		initPath();
	}

	// PATH is fixed at this call. When storage is not mounted it falls back to "/FenvifenImage" at
	// the filesystem root.
	public void initPath() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			PATH = Environment.getExternalStorageDirectory().getPath()
					+ FOLDER_NAME;

		} else {
			PATH = FOLDER_NAME;
		}
	}

	private void initData() {
		// 最大分配内存
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		AvcLog.printW(TAG, "initData", "memoryCache maxMemory:" + maxMemory);
		// 使用最大内存的1/8来存储图片
		int cacheSize = maxMemory / 8;
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// 在每次存入缓存的时候调用

				try {
					// Example: a 480x480 ARGB_8888 bitmap is 921600 bytes, or 900 KB. A failure
					// returns 0, so that entry takes none of the budget.
					int size = bitmap.getByteCount() / 1024;
					AvcLog.printW(TAG, "sizeOf", key + ":" + size);
					return size;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 0;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				try {
					super.entryRemoved(evicted, key, oldValue, newValue);
					// Runs on eviction, remove and replacement. The bitmap may still be shown by a
					// view that got it earlier, so it is left to the garbage collector.
					AvcLog.printW(TAG, "entryRemoved", evicted + ":" + key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
	}

	private String getFileName(String path) {
		// Only URLs are changed. The suffix starts one char before the first dot, the rest is
		// stripped to word chars, and slashes in the suffix become underscores.
		if (path.indexOf("http:") != -1 || path.indexOf("https:") != -1) {
			int dotIndex = path.indexOf(".");
			String last = "";
			if (dotIndex > 0) {
				last = path.substring(dotIndex - 1);
			}
			path = path.replaceAll("[^\\w]", "");
			path = path + last;
			path = path.replaceAll("/", "_");
		}
		return path;
	}

	private synchronized void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (key != null) {
			// An existing live entry is kept and not replaced.
			if (getBitmapFromMemCache(key) == null) {
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
				}
			}
		}
	}

	// Reached only from getBitmapFromMemCache with a bitmap that is already recycled.
	private void removeImageCache(String key) {
		if (key != null) {
			Bitmap bitmap = memoryCache.remove(key);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	private Bitmap getBitmapFromMemCache(String key) {
		Bitmap btm = memoryCache.get(key);
		if (btm != null && btm.isRecycled()) {
			removeImageCache(key);
			btm = null;
		}
		return btm;
	}

	// Doubles the factor while both halved sides would still exceed the request. Example:
	// 2000x1500 to 480x480 gives halves 1000x750; factor 2 stops because 375 is not over 480, so
	// it decodes to 1000x750.
	private int calculateInSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while (halfHeight / inSampleSize > reqHeight
					&& halfWidth / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
		}
		AvcLog.printD(TAG, "calculateInSize", "height:" + height + ",width:"
				+ width + ",reqWidth:" + reqWidth + ",reqHeight:" + reqHeight
				+ ",sampleSize:" + inSampleSize);
		return inSampleSize;
	}

	private Bitmap decodeSampledBitmapFromFile(String file, int reqWidth,
			int reqHeight) {
		Bitmap bitmap;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This bounds-only pass allocates no pixels and only fills outWidth and outHeight.
		BitmapFactory.decodeFile(file, options);
		options.inSampleSize = calculateInSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		try {
			bitmap = BitmapFactory.decodeFile(file, options);
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
			bitmap = null;
			System.gc();
		}
		return bitmap;
	}

	/**
	 * 从Resources中按采样率解码图片
	 * 
	 * @param res
	 * @param resId
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
			int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		InputStream in = res.openRawResource(resId);
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// 有些图片太小不用计算采样率，能节省时间
			if (reqWidth > 60 && reqHeight > 60) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(in, null, options);
				// The bounds pass consumed the stream, so it is reopened before the real decode.
				in.close();
				in = res.openRawResource(resId);
				options.inSampleSize = calculateInSize(options, reqWidth,
						reqHeight);
			}
			options.inJustDecodeBounds = false;
			// RGB_565 uses 2 bytes per pixel, half of ARGB_8888, with no alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// 利用inPurgeable这个属性，能够保证当内存不足的时候，分配给此Bitmap 的内存会被回收。
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
			bitmap = null;
			System.gc();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

}
