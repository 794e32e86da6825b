/*
 * Holds one TABLE_PACKAGE_INSTALLED row for PackageModel. The fields are package-private, so
 * PackageModel.readRow, in the same package, fills them directly, including id and prizeEnable,
 * which have no setters. Outside this package those two can only be read, and a new item built
 * there writes prizeEnable as 0.
 */
package com.dallero.sdk.packagelog;

import com.dallero.sdk.storage.Placeholder;

public class PackageTableItem extends Placeholder {
    /**
     * Row key from KEY_ID; updateItem and cleanUp select rows by it, and it is never written on
     * insert.
     */
    int id;
    String packageName;
    /**
     * Text timestamp in the dd/M/yyyy HH:mm:ss form that cleanUp parses; when it is empty or null,
     * cleanUp fills in the current time.
     */
    String createdAt;
    String token;
    String adUnitId;
    int adId;
    int multimediaId;
    int prizeEnable;
    /**
     * deleteStale compares it by subtracting it from the caller's todayDate.
     */
    int date;
    int bid;
    /**
     * Stored as KEY_IS_INSTALL_SENT; PackageModel only ever sets this flag and the three below to
     * 1, and its queries compare them with 0 and 1.
     */
    int isSent;
    int isInstalled;
    int isRemoved;
    int isRemoveSent;

    public int getId() {
        return id;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public int getAdId() {
        return adId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setMultimediaId(int multimediaId) {
        this.multimediaId = multimediaId;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setIsInstalled(int isInstalled) {
        this.isInstalled = isInstalled;
    }

    public void setIsSent(int isSent) {
        this.isSent = isSent;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setIsRemoved(int isRemoved) {
        this.isRemoved = isRemoved;
    }

    public void setIsRemoveSent(int isRemoveSent) {
        this.isRemoveSent = isRemoveSent;
    }

    public int getMultimediaId() {
        return multimediaId;
    }

    public int getPrizeEnable() {
        return prizeEnable;
    }

    public int getDate() {
        return date;
    }

    public int getIsInstalled() {
        return isInstalled;
    }

    public int getIsSent() {
        return isSent;
    }

    public int getIsRemoved() {
        return isRemoved;
    }

    public int getIsRemoveSent() {
        return isRemoveSent;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getBid() {
        return bid;
    }

    public String getToken() {
        return token;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Prints adId under the label advId and createdAt as created_at.
     */
    @Override
    public String toString() {
        return "PackageTableItem{" +
                "id=" + id +
                ", packageName='" + packageName + '\'' +
                ", created_at='" + createdAt + '\'' +
                ", token='" + token + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", advId=" + adId +
                ", multimediaId=" + multimediaId +
                ", prizeEnable=" + prizeEnable +
                ", date=" + date +
                ", bid=" + bid +
                ", isSent=" + isSent +
                ", isInstalled=" + isInstalled +
                ", isRemoved=" + isRemoved +
                ", isRemoveSent=" + isRemoveSent +
                '}';
    }
}
