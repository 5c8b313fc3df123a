/*
 * Describes an app version record: id, version code and name, download URL, size, update log and a
 * force-update value. String getters return an empty string in place of null, and the int fields
 * pass through untouched with a default of 0.
 */
package com.renletra.geekbuying.entities.response;

public class VersionEntity {

    /**
     * Stored as an int rather than a boolean, and any reading of its values happens outside this
     * class.
     */
    private int forceUpdate;
    private String id;
    private int size;
    private String updateLog;
    private String url;
    private int versionCode;
    private String versionName;

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public int getSize() {
        return size;
    }

    public String getUpdateLog() {
        return updateLog == null ? "" : updateLog;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName == null ? "" : versionName;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
