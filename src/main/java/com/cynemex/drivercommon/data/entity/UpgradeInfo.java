/*
 * Holds the fields of one upgrade check: a size, a version name, change text, two flags and an
 * update URL. The accessors are plain, except getUpdUrl, which trims its value.
 */
package com.cynemex.drivercommon.data.entity;

public class UpgradeInfo {

    private double fileSize;
    private String versionName;
    private String updContent;
    private boolean isUsed;
    private boolean update;
    private String updUrl;

    public double getFileSize() {
        return fileSize;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdContent() {
        return updContent;
    }

    public void setUpdContent(String updContent) {
        this.updContent = updContent;
    }

    public boolean isIsUsed() {
        return isUsed;
    }

    public void setIsUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setUpdUrl(String updUrl) {
        this.updUrl = updUrl;
    }

    /**
     * Removes leading and trailing whitespace, so " a/b.apk " becomes "a/b.apk". If updUrl was
     * never set or is null, the trim call throws NullPointerException.
     */
    public String getUpdUrl() {
        return updUrl.trim();
    }
}
