/*
 * Keeps a local cache of shared images that are fetched over FTP, and reports each image's state
 * to a registered CallbackShareResource. Beans queued by addImageItem are moved into the current
 * list by addImageItemEnd, which prunes stale cache files and then submits one download job to a
 * single-thread pool. That job keeps files whose MD5 already matches and downloads the rest. Each
 * finished bean enters saveBeanList, which is kept sorted by numeric id. onShowImage serves an
 * image from that list or requests fresh FTP info. onShowLeft and onShowRight step through saved
 * images of the current directory, with the saveBeanList lock and the isStartDownload flag
 * coordinating them with the download thread.
 */
package com.fenvifen.utils;

import android.graphics.Bitmap;

import com.fenvifen.base.AvcCore;
import com.fenvifen.bean.FtpBean;
import com.fenvifen.bean.ShareImageBean;
import com.fenvifen.callback.CallbackShareResource;
import com.fenvifen.jni.AvcComm;
import com.fenvifen.listeners.FtpDownloadListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareManageUtil {
	static String TAG = "ShareManageUtil";
	/**
	 * Beans the next download job will process; filled from loadingBeanList by addImageItemEnd and
	 * emptied by onGetSharedImageInfo.
	 */
	private List<ShareImageBean> currentBeanList = Collections.synchronizedList(new ArrayList<ShareImageBean>());
	/**
	 * Batch collected by addImageItem; deletFile reads it to decide which cached files survive, so
	 * it must still be filled when clearData runs.
	 */
	private List<ShareImageBean> loadingBeanList = Collections.synchronizedList(new ArrayList<ShareImageBean>());
	/**
	 * Beans whose files are on disk, sorted by numeric resource id; its monitor serialises
	 * onShowImage, the navigation threads and save.
	 */
	private List<ShareImageBean> saveBeanList = Collections.synchronizedList(new ArrayList<ShareImageBean>());
	private FTPUtil ftpUtil;
	/**
	 * True from onGetSharedImageInfo until the end of the next download job; while true,
	 * onShowImage skips the saved-list lookup and requests info again.
	 */
	private volatile boolean isStartDownload = false;
	private String locationPath;
	private final boolean userFtpDirSave = true;
	private CallbackShareResource listener;
	private ImageManageUtil imageManageUtil;
	private static final String dir = "FenvifenShare";
	/**
	 * Index in saveBeanList of the image last shown; -1 means none, which makes the first right
	 * step land on 0.
	 */
	private int showindex = -1;
	/**
	 * currentDirId is set only from the bean matching currentImageId; navigation does nothing
	 * until it is set and only stops on beans with this dir id.
	 */
	private String currentImageId, currentDirId;
	private AvcCore avcCore;
	private static ExecutorService threadPool;

	/**
	 * Lazily creates one static single-thread executor with a double-checked lock, so download
	 * jobs from all instances run one at a time in submission order.
	 */
	private ExecutorService getThreadPool() {
		if (threadPool == null) {
			synchronized (ExecutorService.class) {
				if (threadPool == null) {
					threadPool = Executors.newFixedThreadPool(1);
				}
			}
		}
		return threadPool;
	}

	public ShareManageUtil(AvcCore avcCore) {
		// Cache root is the FenvifenShare folder under the external storage path; FTPUtil is given
		// the same root.
		locationPath = AvcLog.getExternalStoragePath() + File.separator + dir;
		this.avcCore = avcCore;
		ftpUtil = new FTPUtil(locationPath);
	}

	/**
	 * A non-null listener loads the ImageManageUtil instance that bitmap decoding needs; passing
	 * null calls removeAll on it if one was loaded.
	 */
	public void setCallbackShareResource(CallbackShareResource l) {
		if (l != null) {
			imageManageUtil = ImageManageUtil.getInstance();
		} else {
			if (imageManageUtil != null)
				imageManageUtil.removeAll();
		}
		this.listener = l;
	}

	/**
	 * Ignores the call without a listener or with a null id; everything else runs under the
	 * saveBeanList lock so a download thread cannot add or re-sort beans midway.
	 */
	public void onShowImage(String imageId) {
		if (listener != null) {
			if (imageId == null)
				return;
			currentImageId = imageId;
			synchronized (saveBeanList) {
				AvcLog.printI(TAG, "onShowImage", "imageId:" + imageId);
				listener.OnShowShareResource(imageId);
				// Saved images are only trusted when no fetch is pending; an empty list or a
				// pending fetch falls through to a new info request.
				if (saveBeanList.size() > 0 && isStartDownload == false) {
					// With duplicate resource ids the later bean wins in both maps, so its index
					// becomes showindex.
					Map<String, ShareImageBean> imageList = new LinkedHashMap<>();
					int size = saveBeanList.size();
					Map<String, Integer> indexMap = new LinkedHashMap<>();
					for (int i = 0; i < size; i++) {
						ShareImageBean shareImageBean = saveBeanList.get(i);
						String id = shareImageBean.getResourceId();
						imageList.put(id, shareImageBean);
						indexMap.put(id, i);
					}
					if (imageList.keySet().contains(imageId)) {
						showSuccessCallback(imageId, imageList.get(imageId));
						showindex = indexMap.get(imageId);
					} else {
						onGetSharedImageInfo(imageId);
					}
				} else {
					onGetSharedImageInfo(imageId);
				}
			}
		}
	}

	/**
	 * Runs on a new thread. The recursive next moves showindex backwards and skips beans from
	 * other directories; an empty list reports wait with "-1", and an exception reports fail with
	 * "-1".
	 */
	public void onShowLeft() {
		if (currentDirId != null) {
			new Thread(new Runnable() {
				int n = 0;

				@Override
				public void run() {
					synchronized (saveBeanList) {
						next();
					}

				}

				private void next() {

					try {
						if (saveBeanList.size() > 0) {
							int size = saveBeanList.size();
							n++;
							int max = size - 1;
							// At index 0 or out of range, wraps to the last; with size 3 and
							// showindex 0 the visits go 2, 1, 0.
							if (showindex > 0 && showindex < size) {
								showindex--;
							} else {
								showindex = max;
							}

							ShareImageBean shareImageBean = saveBeanList
									.get(showindex);
							String dirId = shareImageBean.getDirId();
							if (dirId.equals(currentDirId)) {
								n = 0;
								showSuccessCallback(shareImageBean);
							} else {
								// n counts visits, so at most size beans are tried: with size 3
								// and no match, the third visit makes 3 > 3 false and stops
								// without a callback.
								if (size > n) {
									next();
								}

							}
						} else {
							showOtherCallbace(0, "-1");
						}
					} catch (Exception e) {
						showOtherCallbace(-1, "-1");
						e.printStackTrace();
						String msg = e.toString();
						AvcLog.printI(TAG, "onShowLeft", msg);
					}

				}
			}).start();
		}
	}

	/**
	 * Mirror of onShowLeft that advances showindex, wrapping to 0 from the last index, from -1 or
	 * from an out-of-range value; with size 3 and showindex 2 the next visit is 0.
	 */
	public void onShowRight() {
		if (currentDirId != null) {
			new Thread(new Runnable() {
				int n = 0;

				@Override
				public void run() {
					synchronized (saveBeanList) {
						next();
					}

				}

				private void next() {
					try {
						int size = saveBeanList.size();
						if (size > 0) {
							n++;
							int max = size - 1;
							if (showindex > -1 && showindex < max) {
								showindex++;
							} else {
								showindex = 0;
							}

							ShareImageBean shareImageBean = saveBeanList
									.get(showindex);
							String dirId = shareImageBean.getDirId();
							if (dirId.equals(currentDirId)) {
								n = 0;
								showSuccessCallback(shareImageBean);
							} else {
								if (size > n) {
									next();
								}

							}
						} else {
							showOtherCallbace(0, "-1");
						}
					} catch (Exception e) {
						showOtherCallbace(-1, "-1");
						e.printStackTrace();
						String msg = e.toString();
						AvcLog.printI(TAG, "onShowRight", msg);
					}
				}

			}).start();
		}
	}

	/**
	 * Only queues the bean; nothing is downloaded until addImageItemEnd.
	 */
	public void addImageItem(ShareImageBean shareImageBean) {
		String msg = "imageId:" + shareImageBean.getResourceId() + ",name:"
				+ shareImageBean.getResourceName();
		AvcLog.printD(TAG, "addImageItem", msg);
		loadingBeanList.add(shareImageBean);
	}

	/**
	 * Order matters: the batch is copied first, and clearData runs while loadingBeanList still
	 * holds it so matching files are kept. Only then is the batch emptied and the job submitted.
	 */
	public void addImageItemEnd(final FtpBean ftpBean) {
		AvcLog.printI(TAG, "addImageItemEnd", "");
		currentBeanList.addAll(loadingBeanList);
		clearData();
		loadingBeanList.clear();
		startDownload(ftpBean);

	}

	/**
	 * Skips pruning when the cache folder does not exist yet.
	 */
	private void clearData() {

		File oldFiles = new File(locationPath);
		if (oldFiles != null && oldFiles.exists()) {

			deletFile(oldFiles);

		}

	}

	/**
	 * Deletes every cached file unless a pending bean has the same name and MD5. When the bean has
	 * a dirName (an FTP path such as "share/a"), the file's folder must be that path under
	 * locationPath. Folders themselves are left in place.
	 */
	private void deletFile(File fileDir) {
		AvcLog.printI(TAG, "clearData", "fileDir:" + fileDir.getName());
		File[] listFiles = fileDir.listFiles();
		for (int j = 0; j < listFiles.length; j++) {
			File file = listFiles[j];
			if (file.isDirectory()) {
				deletFile(file);
			} else {
				boolean isDelete = true;
				try {
					String oldName = file.getName();

					// MD5 is computed once per file and compared with every queued bean; if it
					// throws, the catch below leaves the file undeleted.
					String oldMd5 = CommonUtil.getFileMD5(file);
					if (loadingBeanList != null && loadingBeanList.size() > 0) {
						for (int i = 0; i < loadingBeanList.size(); i++) {
							ShareImageBean bean = loadingBeanList.get(i);
							String newName = bean.getResourceName();
							String dirName = bean.getDirName();
							if (dirName != null && !dirName.equals("")) {
								if (new File(locationPath, dirName).equals(fileDir)) {
									if (oldName.equals(newName)) {
										if (oldMd5.equals(bean
												.getResourceMd5())) {
											isDelete = false;
											break;
										}
									}
								}
							} else {
								if (oldName.equals(newName)) {
									if (oldMd5
											.equals(bean.getResourceMd5())) {
										isDelete = false;
										break;
									}
								}
							}

						}
					}
					AvcLog.printW(TAG, "deletFile",
							file.getName() + " isDelete：" + isDelete);
					if (isDelete) {
						file.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * The job clears saveBeanList and sorts each bean into one of three outcomes. A path outside
	 * the cache root is reported as failed; a cached file with a matching MD5 goes to save;
	 * anything else is reported waiting and queued for FTP.
	 */
	private void startDownload(final FtpBean ftpBean) {
		getThreadPool().submit(new Runnable() {

			@Override
			public void run() {
				String msg = "hostname:" + ftpBean.getHost() + ",user:"
						+ ftpBean.getUploadUserName();
				AvcLog.printI(TAG, "startDownload", msg);
				
				saveBeanList.clear();
				String hostname = ftpBean.getHost();
				int port = ftpBean.getPort();
				String user = ftpBean.getUploadUserName();
				String pwd = ftpBean.getUploadPassWord();
				// Keys are dir plus file name with no separator, e.g. dir "a" and name "b.png"
				// give "ab.png"; the listener callbacks rebuild the key the same way.
				final Map<String, ShareImageBean> downloadFtpMap = new LinkedHashMap<String, ShareImageBean>();
				List<FTPUtil.FtpFile> downloadFtpList = new ArrayList<FTPUtil.FtpFile>();
				if (currentBeanList.size() > 0) {
					int i = 0;
					// A copy: onGetSharedImageInfo may clear the list on another thread meanwhile.
					for (ShareImageBean shareImageBean : new ArrayList<ShareImageBean>(currentBeanList)) {
						String imageId = shareImageBean.getResourceId();
						String fileName = shareImageBean.getResourceName();
						String dir = shareImageBean.getDirName();
						File downloadFile = getDownloadFile(shareImageBean);
						i++;
						String msg1 = "currentBeanList  fileName(" + i
								+ "):" + fileName + ",dir:" + dir;
						AvcLog.printD(TAG, "startDownload", msg1);
						// Canonical resolution rejects names such as "../x" that would escape the
						// cache root.
						if (!isInsideLocation(downloadFile)) {
							AvcLog.printW(TAG, "startDownload",
									"invalid path, dir:" + dir + ",name:" + fileName);
							showOtherCallbace(-1, imageId);
							continue;
						}
						if (downloadFile.exists()) {
							String md5 = CommonUtil.getFileMD5(downloadFile);
							if (md5.equals(shareImageBean.getResourceMd5())) {
								save(shareImageBean);
								continue;
							}
						}
						showOtherCallbace(0, imageId);
						downloadFtpMap.put(dir + fileName, shareImageBean);
						FTPUtil.FtpFile ftpFile = new FTPUtil.FtpFile(dir, fileName);
						downloadFtpList.add(ftpFile);
					}

					AvcLog.printI(TAG, "startDownload", "ftpUtil download");
					try {
						// The returned list is matched against every queued key below; a null
						// return skips the finish report.
						downloadFtpList = ftpUtil.downloadFileChangeDir(true,
								hostname, port, user, pwd, downloadFtpList,
								new FtpDownloadListener() {

									@Override
									public void onDownloading(String dir,
											String name) {
										ShareImageBean downBean = downloadFtpMap
												.get(dir + name);
										if (downBean != null) {
											String downId = downBean.getResourceId();
											showOtherCallbace(1, downId);
											AvcLog.printD(TAG,
													"onDownloading", downId
															+ ":" + dir + "/"
															+ name);
										}
									}

									@Override
									public void onDownloadSuccess(String dir,
											String name) {
										ShareImageBean downBean = downloadFtpMap
												.get(dir + name);
										if (downBean != null) {
											AvcLog.printD(TAG,
													"onDownloadSuccess", dir
															+ "/" + name);
											save(downBean);

										}
									}

									@Override
									public void onDownloadFail(String dir,
											String name, String exceptionMsg) {
										ShareImageBean downBean = downloadFtpMap
												.get(dir + name);
										if (downBean != null) {
											String downId = downBean.getResourceId();
											showOtherCallbace(-1, downId);
											AvcLog.printE(TAG,
													"onDownloadFail", downId
															+ ":" + dir + "/"
															+ name);
										}
									}
								});
						if (downloadFtpList != null) {
							boolean isAllDownload = true;
							List<String> downFileNameList = new ArrayList<>();
							for (FTPUtil.FtpFile downFtpFile : downloadFtpList) {
								String downName = downFtpFile.getFileName();
								String dir = downFtpFile.getDir();
								downFileNameList.add(dir+downName);
							}
							// If every file was already cached the map is empty, so isAllDownload
							// stays true and finish is still sent.
							for (String str : downloadFtpMap.keySet()) {
								if (!downFileNameList.contains(str)) {
									isAllDownload =false;
									break;
								}
							}
							if (isAllDownload) {
								sendFinishToCallCenter();
							}
							String msg1 = "是否成功下载所有文件:"
									+ isAllDownload;
							AvcLog.printI(TAG, "startDownload", msg1);
							
						}
						AvcLog.printI(TAG, "startDownload", "ftpUtil finish");
					} catch (Exception e) {
						e.printStackTrace();
						AvcLog.printE(TAG, "startDownload", e + "");

					}

				} else {
					// An empty batch still reports finish so the other side is not left waiting.
					AvcLog.printW(TAG, "startDownload",
							"currentBeanList size <=0");
					sendFinishToCallCenter();
				}
				// Reached after download exceptions too, since they are caught above, which
				// re-enables the saved-list path in onShowImage.
				isStartDownload = false;
			}

			// Sends only when the core returns a call-center node id.
			private void sendFinishToCallCenter() {
				String nodeId = avcCore.getCallCenterNodeID();
				if (nodeId != null) {
					AvcComm.UpdateResourceFinish(avcCore.getCallCenterNodeID());
					AvcLog.printI(TAG, "sendFinishToCallCenter", "---");

				}
			}

		});

	}

	/**
	 * Marks a fetch as pending and drops the current beans, then calls the core's
	 * getSharedImgFtpInfo and tells the listener the image is waiting.
	 */
	public void onGetSharedImageInfo(String imageId) {
		isStartDownload = true;
		currentBeanList.clear();
		avcCore.getSharedImgFtpInfo();
		showOtherCallbace(0, imageId);

	}

	/**
	 * A non-empty dir nests the file, e.g. dir "share/a" and name "1.png" give
	 * locationPath/share/a/1.png; otherwise the file sits directly in locationPath.
	 */
	private File getDownloadFile(ShareImageBean shareImageBean) {
		File file;
		String dir = shareImageBean.getDirName();
		String name = shareImageBean.getResourceName();
		if (dir != null && !dir.equals("") && userFtpDirSave) {
			file = new File(locationPath + File.separator + dir, name);
		} else {
			file = new File(locationPath, name);
		}
		return file;
	}

	/**
	 * Requiring the trailing separator rejects the root itself and sibling folders such as
	 * FenvifenShareX; any IOException counts as outside.
	 */
	private boolean isInsideLocation(File file) {
		try {
			String base = new File(locationPath).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Updates currentDirId when this bean is the image being shown. OnSuccess fires only when
	 * imageId equals the bean id, which always holds for calls from save; it decodes with 720 and
	 * 480 and passes false.
	 */
	private void showSuccessCallback(String imageId, ShareImageBean saveBean) {
		if (listener != null) {
			String id = saveBean.getResourceId();
			if (currentImageId != null && currentImageId.equals(id)) {
				currentDirId = saveBean.getDirId();
			}
			if (id != null) {
				Bitmap bitmap = null;
				if (imageId.equals(id)) {
					String absolutePath = getDownloadFile(saveBean)
							.getAbsolutePath();
					bitmap = imageManageUtil.getBitmapByAbsolutePath(
							absolutePath, 720, 480);
					AvcLog.printD(TAG, "showSuccessCallback", "imageId:"
							+ imageId + ",path:" + absolutePath);
					listener.OnSuccess(imageId, bitmap,false);
				}

			}
		}
	}
	/**
	 * Navigation variant: no id check, currentDirId is left unchanged, and true is passed to
	 * OnSuccess.
	 */
	private void showSuccessCallback(ShareImageBean saveBean) {
		if (listener != null) {
			String absolutePath = getDownloadFile(saveBean)
					.getAbsolutePath();
			Bitmap bitmap = imageManageUtil.getBitmapByAbsolutePath(
					absolutePath, 720, 480);
			String imageId = saveBean.getResourceId();
					AvcLog.printD(TAG, "showSuccessCallback", "imageId:"
							+ imageId + ",path:" + absolutePath);
					listener.OnSuccess(imageId, bitmap,true);
		}
	}

	/**
	 * Maps 0 to waiting, 1 to downloading and -1 to failed; any other status is ignored.
	 */
	private void showOtherCallbace(int status, String imageId) {
		if (listener != null) {
			if (status == 0)
				listener.OnWaitDownload(imageId);
			else if (status == 1)
				listener.OnDownloading(imageId);
			else if (status == -1)
				listener.OnFail(imageId);
		}

	}

	/**
	 * Adds under the lock, reports success at once, then re-sorts the whole list, so indices held
	 * in showindex can shift after each save.
	 */
	private void save(ShareImageBean saveBean) {
		if (saveBean != null) {
			synchronized (saveBeanList) {
				saveBeanList.add(saveBean);
				String imageId = saveBean.getResourceId();
				showSuccessCallback(imageId, saveBean);
				AvcLog.printD(TAG, "save", saveBean.getResourceId() + " --> "
						+ "dir:" + saveBean.getDirName() + ",name:"
						+ saveBean.getResourceName());
				Collections.sort(saveBeanList, new Comparator<ShareImageBean>() {

					@Override
					public int compare(ShareImageBean lhs, ShareImageBean rhs) {
						int compareTo = 0;
						try {
							// Ids are parsed as integers so "10" sorts after "9"; if either fails
							// to parse, the pair compares equal and the stable sort keeps their
							// order.
							Integer one = Integer.valueOf(lhs.getResourceId());
							Integer two = Integer.valueOf(rhs.getResourceId());

							compareTo = one.compareTo(two);

						} catch (Exception e) {
							e.printStackTrace();
						}

						return compareTo;
					}
				});

			}

		}

	}
}
