/*
 * Mutable holder for FTP site settings. The host, port, directory and upload credentials have
 * getters. The download credentials and mode have setters only, so nothing in this class reads
 * them back. port is 0 and the strings are null until set.
 */
package com.fenvifen.bean;

/**
 * FTP站点信息
 */
public class FtpBean {

    private String host;
    private int port;
    private String dir;
    /**
     * Upload and download use separate credential pairs, each set independently.
     */
    private String uploadUserName, uploadPassWord;
    private String downloadUserName, downloadPassWord;
    private String mode;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getUploadUserName() {
        return uploadUserName;
    }

    public void setUploadUserName(String uploadUserName) {
        this.uploadUserName = uploadUserName;
    }

    public String getUploadPassWord() {
        return uploadPassWord;
    }

    public void setUploadPassWord(String uploadPassWord) {
        this.uploadPassWord = uploadPassWord;
    }

    public void setDownloadUserName(String downloadUserName) {
        this.downloadUserName = downloadUserName;
    }

    public void setDownloadPassWord(String downloadPassWord) {
        this.downloadPassWord = downloadPassWord;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
