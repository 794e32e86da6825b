/*
 * Holds one row of ad statistics for TABLE_AD_STAT with plain getters and setters and no logic of
 * its own. StatModel turns it into ContentValues for inserts and fills it back from a cursor when
 * reading. Flags such as test mode, muted, closed and force click are kept as ints to match the
 * INTEGER columns they map to, rather than as booleans. The counters and progress values start at
 * zero, so a freshly built item inserts a row with zeroed progress. The id field is not written on
 * insert; it is only filled when a row is read back, and StatModel's update methods address rows
 * by that id.
 */
package com.dallero.sdk.stat;

import com.dallero.sdk.storage.Placeholder;

public class StatItems extends Placeholder {
    /**
     * Row key from KEY_ID; toContentValues leaves it out, so it only holds a real value after a
     * read.
     */
    private long id;
    private String unitCode;
    /**
     * isTestMode is an int so it maps directly onto the INTEGER column KEY_IS_TEST_MODE.
     */
    private int advId, multimediaId, bid, isTestMode, quality;

    private int positionViewed = 0;
    private int viewPercent = 0;
    private int actionCode = 0;
    private int adClosed = 0;
    private int adMuted = 0;
    /**
     * Raised in the database by StatModel.incrementStopCount rather than through this setter.
     */
    private int stopCount = 0;
    /**
     * Maps to KEY_FORCE_CLICK, the column added by the separate schema upgrade.
     */
    private int isForceClick = 0;
    private String adToken;
    /**
     * Stored as given in KEY_DATE; no date format is checked here.
     */
    private String date;

    public StatItems() {

    }

    public int getStopCount() {
        return stopCount;
    }

    public void setStopCount(int stopCount) {
        this.stopCount = stopCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public long getId() {
        return id;
    }

    public void setAdvId(int advId) {
        this.advId = advId;
    }

    public void setAdToken(String adToken) {
        this.adToken = adToken;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setMultimediaId(int multimediaId) {
        this.multimediaId = multimediaId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAdvId() {
        return advId;
    }

    public void setViewPercent(int viewPercent) {
        this.viewPercent = viewPercent;
    }

    public int getMultimediaId() {
        return multimediaId;
    }

    public void setPositionViewed(int positionViewed) {
        this.positionViewed = positionViewed;
    }

    public int getViewPercent() {
        return viewPercent;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }


    public int getPositionViewed() {
        return positionViewed;
    }

    public void setAdMuted(int adMuted) {
        this.adMuted = adMuted;
    }

    public int getActionCode() {
        return actionCode;
    }

    public void setAdClosed(int adClosed) {
        this.adClosed = adClosed;
    }

    public int getAdMuted() {
        return adMuted;
    }

    public void setIsTestMode(int isTestMode) {
        this.isTestMode = isTestMode;
    }

    public int getAdClosed() {
        return adClosed;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public int getIsTestMode() {
        return isTestMode;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getBid() {
        return bid;
    }

    public void setIsForceClick(int isForceClick) {
        this.isForceClick = isForceClick;
    }

    public String getAdToken() {
        return adToken;
    }


    public String getDate() {
        return date;
    }

    public int getQuality() {
        return quality;
    }

    public int getIsForceClick() {
        return isForceClick;
    }

    @Override
    public String toString() {
        return "StatItems{" +
                "id=" + id +
                ", unitCode='" + unitCode + '\'' +
                ", advId=" + advId +
                ", multimediaId=" + multimediaId +
                ", bid=" + bid +
                ", isTestMode=" + isTestMode +
                ", positionViewed=" + positionViewed +
                ", viewPercent=" + viewPercent +
                ", actionCode=" + actionCode +
                ", adClosed=" + adClosed +
                ", adMuted=" + adMuted +
                ", stopCount=" + stopCount +
                ", quality=" + quality +
                ", isForceClick=" + isForceClick +
                ", adToken='" + adToken + '\'' +
                ", date='" + date + '\'' +
                '}';
    }


}
