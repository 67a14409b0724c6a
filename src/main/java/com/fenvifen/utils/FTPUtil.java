/*
 * Downloads files from an FTP server into a local base directory and checks server reachability
 * and whether a remote file exists. Every public method opens its own FTPClient, then connects,
 * logs in, sets the control encoding and binary type, and checks the reply code. It does its work,
 * then logs out and disconnects in a finally block, so no connection outlives a call. download and
 * downloadFileChangeDir loop over the requested names and hand each one to saveFile. saveFile
 * places the local file under PATH, rejects targets that isInsideBase finds outside it, copies the
 * remote stream, and reports progress to an optional FtpDownloadListener.
 */
package com.fenvifen.utils;

import com.fenvifen.listeners.FtpDownloadListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPUtil {
	/**
	 * Static, so every instance shares it. It serves both as the FTP control encoding and as the
	 * charset for turning file names into bytes in saveFile.
	 */
	public static String encoding = "GBK";

	/**
	 * Pairs a remote directory with a file name for downloadFileChangeDir. A null or empty dir
	 * means the server root.
	 */
	public static class FtpFile {
		private String dir;
		private String fileName;

		public FtpFile(String dir, String fileName) {
			this.dir = dir;
			this.fileName = fileName;
		}

		public String getDir() {
			return dir;
		}

		public String getFileName() {
			return fileName;
		}
	}

	/**
	 * Local base directory that every saved file must land under; isInsideBase checks targets
	 * against it.
	 */
	public String PATH = "/AvcFtpImage";
	private String TAG = "FTPUtil";

	/**
	 * The directory is created up front; a failure is only logged, and the instance is still
	 * built.
	 */
	public FTPUtil(String ftpOpenDir) {
		this.PATH = ftpOpenDir;
		File fileDir = new File(PATH);
		if (!fileDir.exists()) {
			boolean b = fileDir.mkdirs();
			if (!b) {
				AvcLog.printE(TAG, "FTPUtil", "create dir fail:" + PATH);
			}
		}
	}

	/**
	 * Any exception also gives false. The finally block disconnects even after the return inside
	 * the try. The code checked is the reply to the last command sent, here the TYPE command from
	 * setFileType.
	 */
	public boolean isConneSuccess(String ip, int port, String username,
			String password) {
		FTPClient ftpClient = new FTPClient();
		int reply;
		try {
			ftpClient.connect(ip, port);// 连接FTP服务器
			ftpClient.login(username, password);// 登陆FTP服务器
			ftpClient.setControlEncoding(encoding);
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			reply = ftpClient.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				return false;
			} else {
				return true;
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch (IOException ioe) {

				}
			}
		}
		return false;
	}

	/**
	 * 下载文件
	 * 
	 * @param ip
	 * @param port
	 * @param username
	 * @param password
	 * @param ftpPath
	 *            ftp目录
	 * @param fileName
	 *            要下载的文件名
	 */
	public File downloadFile(String ip, int port, String username,
			String password, String ftpPath, String fileName) {
		File file = null;
		// A null or empty name returns null without connecting.
		if (fileName == null || fileName.equals("")) {
			return file;
		}
		List<String> listStr = new ArrayList<String>();
		listStr.add(fileName);
		// A null listener is passed, so no download events are reported.
		List<String> list = download(ip, port, username, password, ftpPath,
				listStr, null);
		// The File is given only when fileName is in the list of names actually saved.
		if (list != null && list.contains(fileName)) {
			file = new File(PATH, fileName);
		}
		return file;
	}

	/**
	 * 下载文件成功返回文件名列表,失败返回null
	 * 
	 * @param ip
	 * @param port
	 * @param username
	 * @param password
	 * @param ftpPath
	 *            ftp目录
	 * @param fileNameList
	 *            要下载的文件名列表
	 * @return
	 */
	public List<String> download(String ip, int port, String username,
			String password, String ftpPath, List<String> fileNameList,
			FtpDownloadListener callback) {
		// A null or empty request is returned as it came, without connecting.
		if (fileNameList == null || fileNameList.size() <= 0) {
			return fileNameList;
		}
		FTPClient ftpClient = new FTPClient();
		int reply;
		// Stays null until login succeeds, so null means connect or login failed, or an exception
		// came before that point. An exception after it returns the names saved so far.
		List<String> downloadList = null;
		try {
			ftpClient.connect(ip, port);// 连接FTP服务器
			AvcLog.printI(TAG, "download", "FTP connect " + ip);
			ftpClient.login(username, password);// 登录FTP服务器
			ftpClient.setControlEncoding(encoding);
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			// In passive mode the client opens each data connection to a port the server
			// announces, which retrieveFileStream in saveFile relies on.
			ftpClient.enterLocalPassiveMode();
			reply = ftpClient.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {// 返回值为肯定完成表示登陆成功
				return downloadList;
			} else {
				AvcLog.printI(TAG, "download", "FTP login success:" + username);
			}
			downloadList = new ArrayList<String>();
			// An empty ftpPath keeps the login directory. If the directory change fails, no file
			// is tried and an empty list is returned.
			boolean change = true;
			if (ftpPath != null && !ftpPath.equals("")) {
				change = ftpClient.changeWorkingDirectory(ftpPath);
			}
			if (change) {
				for (String fileName : fileNameList) {
					// With userFtpDirSave false and an empty dir, every file goes straight into
					// PATH.
					boolean b = saveFile(false, callback, ftpClient, "",
							fileName);
					if (b) {
						downloadList.add(fileName);
					}
				}
			}
			ftpClient.logout();
			AvcLog.printI(TAG, "download", "FTP logout");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
					AvcLog.printI(TAG, "download", "FTP disconnect");
				} catch (IOException ioe) {
				}
			}
		}
		return downloadList;
	}

	/**
	 * 下载文件成功返回文件列表,失败返回null
	 * 
	 * @param userFtpDirSave
	 *            true ftp dir 文件夹存储 false 单一存储已配置文件夹
	 * @param ip
	 * @param port
	 * @param username
	 * @param password
	 * @param fileList
	 *            要下载的文件列 表
	 * @return
	 * @throws Exception
	 */
	public List<FtpFile> downloadFileChangeDir(boolean userFtpDirSave,
			String ip, int port, String username, String password,
			List<FtpFile> fileList, FtpDownloadListener callback)
			throws Exception {
		// As in download, a null or empty request is returned as-is. I/O exceptions are not caught;
		// they reach the caller after the finally disconnects.
		if (fileList == null || fileList.size() <= 0) {
			return fileList;
		}
		FTPClient ftpClient = new FTPClient();
		int reply;
		List<FtpFile> downloadList = null;
		try {
			ftpClient.connect(ip, port);// 连接FTP服务器
			AvcLog.printI(TAG, "download", "FTP connect " + ip);
			ftpClient.login(username, password);// 登录FTP服务器
			ftpClient.login(username, password);// 登录FTP服务器
			ftpClient.setControlEncoding(encoding);
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();
			reply = ftpClient.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {// 返回值为肯定完成表示登陆成功
				return downloadList;
			} else {
				AvcLog.printI(TAG, "downloadFileChangeDir", "FTP login success:"
						+ username);
			}
			downloadList = new ArrayList<FtpFile>();
			for (FtpFile ftpFile : fileList) {
				String dir = ftpFile.getDir();
				String fileName = ftpFile.getFileName();
				AvcLog.printI(TAG, "downloadFileChangeDir", "FTP fileName:"
						+ fileName + ",dir:" + dir);
				// Each file starts from "/" so a relative dir is not resolved against the previous
				// file's directory. A null or empty dir is fetched from the root itself.
				boolean change = ftpClient.changeWorkingDirectory("/");
				if (dir != null && !dir.equals("")) {
					change = ftpClient.changeWorkingDirectory(dir);
				}
				if (change) {
					// dir is passed along, so with userFtpDirSave true the file is saved under
					// PATH/dir.
					boolean b = saveFile(userFtpDirSave, callback, ftpClient,
							dir, fileName);
					if (b) {
						downloadList.add(ftpFile);
					}
				} else {
					if (callback != null) {
						// Listener exceptions are caught so a throwing callback does not stop the
						// loop over the remaining files.
						try {
							callback.onDownloadFail(dir, fileName, "ftp dir error");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					AvcLog.printI(TAG, "downloadFileChangeDir",
							"FTP dir error for fileName:" + fileName);
				}
			}
			ftpClient.logout();
			AvcLog.printI(TAG, "downloadFileChangeDir", "FTP logout");
		} finally {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
					AvcLog.printI(TAG, "downloadFileChangeDir",
							"FTP disconnect");
				} catch (IOException ioe) {

				}
			}
		}
		return downloadList;
	}

	/**
	 * Expects a logged-in client whose working directory holds fileName. Returns true only when a
	 * stream was obtained and fully copied. An IOException while copying closes both streams and
	 * propagates to the caller.
	 */
	private boolean saveFile(boolean userFtpDirSave,
			FtpDownloadListener callback, FTPClient ftpClient, String dirPath,
			String fileName) throws UnsupportedEncodingException, IOException,
			FileNotFoundException {
		if (callback != null) {
			try {
				callback.onDownloading(dirPath, fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		boolean isSuccess = false;
		File destDir;
		// Example: with PATH "/AvcFtpImage", dir "img/a" and fileName "x.jpg", true gives
		// /AvcFtpImage/img/a/x.jpg and false gives /AvcFtpImage/x.jpg.
		if (userFtpDirSave && dirPath != null && !dirPath.equals("")) {
			destDir = new File(PATH, dirPath);
		} else {
			destDir = new File(PATH);
		}
		File f = new File(destDir, fileName);
		// Checked before any directory is created, so nothing is made outside PATH for a name like
		// "../x".
		if (!isInsideBase(f)) {
			if (callback != null) {
				callback.onDownloadFail(dirPath, fileName, "file path error");
			}
			AvcLog.printI(TAG, "saveFile", "FTP file path error for fileName:"
					+ fileName);
			return false;
		}
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		// Each byte of the name in the configured encoding becomes one char from 0 to 255. An
		// ASCII name such as "a.jpg" comes out unchanged.
		String btName = new String(fileName.getBytes(encoding),
				"iso-8859-1");
		// Null when the server refuses the transfer, for example when the file does not exist
		// there.
		InputStream inputStream = ftpClient.retrieveFileStream(btName);// 根据文件名从服务器获取文件的字节流
		if (inputStream != null) {
			AvcLog.printI(TAG, "saveFile", "FTP start download fileName:"
					+ fileName);
			OutputStream os = new FileOutputStream(f);
			byte[] bytes = new byte[1024];
			int c;
			try {
				while ((c = inputStream.read(bytes)) != -1) {
					os.write(bytes, 0, c);
				}
			} catch (IOException e) {
				os.close();
				inputStream.close();
				throw e;
			}
			try {
				os.flush();
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (callback != null) {
				try {
					callback.onDownloadSuccess(dirPath, fileName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			isSuccess = true;
			AvcLog.printI(TAG, "saveFile", "FTP download finsh fileName:"
					+ fileName + ",path:" + f.getAbsolutePath());
		} else {
			if (callback != null) {
				callback.onDownloadFail(dirPath, fileName, "file no exist");
			}
			AvcLog.printI(TAG, "saveFile", "FTP file no exist for fileName:"
					+ fileName);
		}
		// The stream must be closed before completePendingCommand, so the transfer ends and the
		// server's final reply can be read.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reads the transfer-completion reply that retrieveFileStream leaves pending. Without it,
			// the next command on this connection (the next file in the loop, or logout) would read
			// that stale reply. A refused transfer (null stream) has already had its reply read.
			ftpClient.completePendingCommand();
		}
		return isSuccess;
	}

	/**
	 * Canonical paths resolve "..", "." and symbolic links before comparing. With base
	 * /AvcFtpImage, "../etc/x" becomes /etc/x and fails. The appended separator stops
	 * /AvcFtpImage2/x from matching. A target equal to the base, as from an empty name, is
	 * rejected.
	 */
	private boolean isInsideBase(File file) throws IOException {
		String base = new File(PATH).getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return !target.equals(base) && target.startsWith(prefix);
	}

	/**
	 * 1 文件存在;-1 登录失败;-2 ftp路径错误;-3 文件不存在;-4 端口号错误;-5 找不到主机;0 文件名为空
	 * 
	 * @param ip
	 * @param port
	 * @param username
	 * @param password
	 * @param ftpPath
	 * @param fileName
	 * @return
	 */
	public int findFileInfo(String ip, int port, String username,
			String password, String ftpPath, String fileName) {
		if (fileName == null || fileName.equals("")) {
			return 0;
		}
		FTPClient ftpClient = new FTPClient();
		int reply;
		// Starts as "not found" and becomes 1 only when a listed name equals fileName exactly,
		// case included.
		int result = -3;
		try {
			ftpClient.connect(ip, port);// 连接FTP服务器
			ftpClient.login(username, password);// 登录FTP服务器
			ftpClient.setControlEncoding(encoding);
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();
			reply = ftpClient.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {// 返回值为肯定完成表示登陆成功
				return -1;
			}
			boolean change = true;
			if (ftpPath != null && !ftpPath.equals("")) {
				change = ftpClient.changeWorkingDirectory(ftpPath);
			}
			if (change) {
				// Lists the current working directory only; subdirectories are not searched.
				FTPFile[] fs = ftpClient.listFiles();
				for (FTPFile ff : fs) {
					if (ff.getName().equals(fileName)) {
						result = 1;
					}
				}
			} else {
				result = -2;
			}
			ftpClient.logout();
		} catch (SocketException e) {
			e.printStackTrace();
			result = -4;
		} catch (IOException e) {
			e.printStackTrace();
			result = -5;
		} finally {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch (IOException ioe) {

				}
			}
		}
		return result;
	}

}
