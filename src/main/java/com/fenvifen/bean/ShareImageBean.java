/*
 * Bean that pairs a directory (id and name) with one image resource (id, name and MD5 string).
 * Every field has a getter and setter and is null until set.
 */
package com.fenvifen.bean;

/**
 * 共享图片资源信息
 */
public class ShareImageBean {

    private String dirId, dirName, resourceId, resourceName, resourceMd5;

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceMd5() {
        return resourceMd5;
    }

    public void setResourceMd5(String resourceMd5) {
        this.resourceMd5 = resourceMd5;
    }
}
