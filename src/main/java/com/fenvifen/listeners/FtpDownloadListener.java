package com.fenvifen.listeners;

/**
 * Each callback names one file by its storage directory and file name; nothing in this interface
 * identifies the batch it belongs to.
 */
public interface FtpDownloadListener {

	/**
	 * 文件下载
	 * @param dir 文件存储的目录
	 * @param fileName 下载完成的文件名称
	 */
	void onDownloading(String dir,String fileName);
	
	/**
	 * 文件下载失败回调
	 * @param dir 文件存储的目录
	 * @param fileName 下载失败的文件名称
	 * @param exceptionMsg 下载失败的原因
	 */
	void onDownloadFail(String dir,String fileName, String exceptionMsg);
	
	/**
	 * 文件下载成功回调
	 * @param dir 文件存储的目录
	 * @param fileName 下载完成的文件名称
	 */
	void onDownloadSuccess(String dir,String fileName);
	
}
