/*
 * Holds one advert's metadata, all fixed by the constructor. Only orderId, md5 and loadingName can
 * be read here. downloadPath has a setter but no getter and stays null until it is set.
 */
package com.fenvifen.bean;

/**
 * 广告信息
 */
public class AdvertBean {

    private String id;
    private int orderId;
    private String type;
    private String md5;
    private long totalTime;
    private String groupId;
    /** FTP上的文件名，也是本地保存的文件名 */
    private String loadingName;
    /** 下载完成后的本地路径 */
    private String downloadPath;

    public AdvertBean(String id, int orderId, String type, String md5, long totalTime, String groupId,
                      String loadingName) {
        this.id = id;
        this.orderId = orderId;
        this.type = type;
        this.md5 = md5;
        this.totalTime = totalTime;
        this.groupId = groupId;
        this.loadingName = loadingName;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getMd5() {
        return md5;
    }

    public String getLoadingName() {
        return loadingName;
    }

    /**
     * Set after the download completes, since the constructor leaves it null.
     */
    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }
}
