/*
 * Keeps a local ad folder in step with the list the server sends. onStartDownload replaces the
 * wanted list under the lock and deletes local files the list no longer names. It then queues one
 * job on a single-thread pool. The job skips files whose MD5 already matches and downloads the
 * rest with one FTPUtil call. Per-file results go to the callback, and finished ads are gathered,
 * sorted by orderId, and handed to OnFinish. The shared lock keeps a new list from replacing the
 * old one while a job walks it.
 */
package com.fenvifen.utils;

import com.fenvifen.bean.AdvertBean;
import com.fenvifen.bean.FtpBean;
import com.fenvifen.callback.CallbackAdvert;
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
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 广告管理类-下载广告逻辑
 * 
 */
public class AdvertManageUtil {

	static String TAG = "AdvertManageUtil";

	/**
	 * Ads are stored in this folder under the FENVIFEN directory returned by
	 * AvcLog.getExternalStoragePath().
	 */
	static final String dir = "FenvifenAdvert";
	/**
	 * Held by onStartDownload while it swaps the list and by the worker for its whole run, so a
	 * new request blocks until the running download ends.
	 */
	private Lock lock = new ReentrantLock();
	private CallbackAdvert callback;
	/**
	 * Ads wanted by the latest request; their loading names decide which local files survive and
	 * which get fetched.
	 */
	private List<AdvertBean> downloadingList = Collections.synchronizedList(new ArrayList<AdvertBean>());
	/**
	 * Ads present locally after a run, kept sorted by orderId and passed itself, not a copy, to
	 * OnFinish.
	 */
	private List<AdvertBean> finishBeanList = Collections.synchronizedList(new ArrayList<AdvertBean>());
	private String locationPath;
	private FTPUtil ftpUtil;
	private ExecutorService threadPool;
	private FtpBean ftpBean;

	/**
	 * 构造
	 * @param callbackAdvert 定制广告下载回调
	 */
	public AdvertManageUtil(CallbackAdvert callbackAdvert) {
		callback = callbackAdvert;
		locationPath = AvcLog.getExternalStoragePath() + File.separator + dir;
		ftpUtil = new FTPUtil(locationPath);
		// Called for its side effect: startDownload uses the threadPool field directly, so the
		// pool must exist before any request.
		getThreadPool();
	}

	/**
	 * 线程池
	 */
	private ExecutorService getThreadPool() {
		if (threadPool == null) {
			synchronized (ExecutorService.class) {
				if (threadPool == null) {
					// With one thread, a batch submitted while another runs waits its turn.
					threadPool = Executors.newFixedThreadPool(1); //单条线程，没执行完的要排队
				}
			}
		}
		return threadPool;
	}

	/**
	 * 删除服务器已经删除的广告
	 */
	private void clearData() {
		// Deletes every entry whose name matches no loading name in the new list. For example, a
		// folder holding a.mp4 and b.jpg with only b.jpg requested loses a.mp4.
		File oldFiles = new File(locationPath);
		if (oldFiles != null && oldFiles.exists()) {
			File[] listFiles = oldFiles.listFiles();
			for (int j = 0; j < listFiles.length; j++) {
				boolean canDelete = true;
				File file = listFiles[j];
				String fileName = file.getName();
				if (downloadingList != null && downloadingList.size() > 0) {
					for (int i = 0; i < downloadingList.size(); i++) {
						AdvertBean adBean = downloadingList.get(i);
						String name = adBean.getLoadingName();
						if (fileName.equals(name)) {
							canDelete = false;
							break;
						}
					}
				}
				AvcLog.printW(TAG, "clearData", file.getName() + " isDelete：" + canDelete);
				if (canDelete) {
					listFiles[j].delete();
				}
			}
		}
		// Entries left from the last run may name files just deleted.
		finishBeanList.clear();
	}

	/**
	 * 启动下载广告
	 * @param ftpBean 站点信息
	 * @param beanList 广告列表
	 */
	public void onStartDownload(FtpBean ftpBean, List<AdvertBean> beanList) {
		// Without a callback the request is dropped entirely.
		if (callback != null) {
			lock.lock();
			try {
				// The worker reads ftpBean only when it runs, so a queued job uses the server of
				// the newest request.
				this.ftpBean = ftpBean;
				downloadingList.clear();
				downloadingList.addAll(beanList);
				clearData();
				AvcLog.printI(TAG, "onStartDownload", "downloadingList size:" + downloadingList.size());
			} finally {
				lock.unlock();
			}
			// Submitted after unlocking; the worker takes the lock itself.
			startDownload();
		}
	}

	/**
	 * 开始下载
	 */
	private void startDownload() {
		// An empty list queues nothing, so no OnFinish or OnException follows.
		if (downloadingList != null && downloadingList.size() > 0) {
			threadPool.submit(new Runnable() {
				@Override
				public void run() {
					lock.lock();
					try {
						// A second batch queued before this one ran walks the same list, so each
						// batch starts from an empty finish list.
						finishBeanList.clear();
						String hostname = ftpBean.getHost();
						int port = ftpBean.getPort();
						String user = ftpBean.getUploadUserName();
						String pwd = ftpBean.getUploadPassWord();
						String path = ftpBean.getDir();
						AvcLog.printI(TAG, "startDownload", "hostname:" + hostname + ",port" + port + ",user" + user + ",path" + path);
						
						// Maps a file name back to its bean for the listener callbacks. With
						// duplicate names the map keeps the last bean, while the list keeps both
						// names.
						Map<String, AdvertBean> downloadFtpMap = new LinkedHashMap<String, AdvertBean>();
						List<String> downloadFtpList = new ArrayList<String>();
						int n = 0;
						for (AdvertBean advertBean : downloadingList) {
							String fileName = advertBean.getLoadingName();
							File file = new File(locationPath, fileName);
							n++;
							AvcLog.printD(TAG, "startDownload", "downloadBeanList  fileName(" + n + "):" + fileName);
							// A name such as "../x" resolves outside the folder; it is reported
							// through OnFail and never fetched.
							if (!isInsideLocationPath(file)) {
								String msg = "invalid file name:" + fileName;
								AvcLog.printE(TAG, "startDownload", msg);
								callback.OnFail(advertBean, msg);
								continue;
							}
							// A missing file, or one whose MD5 differs, is queued for download. A
							// matching one counts as finished at once.
							if (file.exists()) {
								String fileMD5 = CommonUtil.getFileMD5(file);
								if (fileMD5.equals(advertBean.getMd5())) {
									AvcLog.printD(TAG, "startDownload", "file MD5 same :" + fileName);
									saveCurrentAdBeanList(advertBean);
									continue;
								}
							}
							downloadFtpMap.put(fileName, advertBean);
							downloadFtpList.add(fileName);
						}
						
						AvcLog.printI(TAG, "startDownload", "ftpUtil download");
						// A non-null result leads to OnFinish with every finished ad, including
						// MD5 matches. A null result is treated as no connection, and only
						// OnException is sent.
						if (ftpUtil.download(hostname, port, user, pwd, path, downloadFtpList, new FtpDownloadListener() {
							@Override
							public void onDownloading(String dir, String fileName) {
								// The bean is null if FTPUtil reports a name that is not in the
								// map.
								AdvertBean bean = downloadFtpMap.get(fileName);
								callback.OnDownloading(bean);
							}
							@Override
							public void onDownloadSuccess(String dir, String fileName) {
								AdvertBean bean = downloadFtpMap.get(fileName);
								
								// Ignores a null bean, so an unknown name is not added to the
								// finish list.
								saveCurrentAdBeanList(bean);
								callback.OnDownloadSuccess(bean);
							}
							@Override
							public void onDownloadFail(String dir, String fileName, String exceptionMsg) {
								AdvertBean bean = downloadFtpMap.get(fileName);
								callback.OnFail(bean, exceptionMsg);
								AvcLog.printE(TAG, "startDownload", "advert(" + fileName + ") download fail:" + exceptionMsg);
							}
						}) != null) {
							callback.OnFinish(finishBeanList);
						} else {
							String msg = "download from ftp fail,ftp no connect";
							AvcLog.printE(TAG, "startDownload", msg);
							callback.OnException(msg);
						}
						AvcLog.printI(TAG, "startDownload", "ftpUtil finish");
					} finally {
						lock.unlock();
					}
				}
			});
		}
	}

	/**
	 * 判断文件是否位于广告目录内
	 */
	private boolean isInsideLocationPath(File file) {
		try {
			// Canonical paths resolve ".." and links. Base /x/FenvifenAdvert with name "../a"
			// gives /x/a, which fails the prefix test.
			String base = new File(locationPath).getCanonicalPath();
			String target = file.getCanonicalPath();
			// Appending the separator stops a sibling such as "FenvifenAdvertX" from matching. The
			// folder itself is also rejected, and an IOException counts as outside.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 添加有序广告实体
	 */
	private void saveCurrentAdBeanList(AdvertBean adBean) {
		if (adBean != null) {
			adBean.setDownloadPath(new File(locationPath, adBean.getLoadingName()).getAbsolutePath());
			// Locks the synchronized list so the add and the sort happen as one step for other
			// users of the list.
			synchronized (finishBeanList) {
				int orderId = adBean.getOrderId();
				AvcLog.printD(TAG, "saveCurrentAdBeanList", "finishBeanList fileName:" + adBean.getLoadingName() + ",orderId:" + orderId);
				finishBeanList.add(adBean);
				// Re-sorted after each add. Collections.sort is stable, so ads with equal orderId
				// stay in arrival order, and a comparison that throws counts as equal.
				Collections.sort(finishBeanList, new Comparator<AdvertBean>() {
					@Override
					public int compare(AdvertBean lhs, AdvertBean rhs) {
						int compareTo = 0;
						try {
							Integer one = lhs.getOrderId();
							Integer two = rhs.getOrderId();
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
