/*
 * Carries one creative's id, the link to its text and the links of its media files, as filled by
 * CreativeHandler and read by CreativeDownloader.
 */
package com.dallero.sdk.creative;

import java.util.Vector;

public class CreativeItem {
    private int creativeId;
    private String creativeLink;
    /**
     * Stored and returned as the same vector, not a copy; CreativeDownloader reads its size and
     * entries, and an item whose media files were never set holds null here.
     */
    private Vector<String> mediaFiles;

    public int getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(int creativeId) {
        this.creativeId = creativeId;
    }

    public void setCreativeLink(String creativeLink) {
        this.creativeLink = creativeLink;
    }

    public void setMediaFiles(Vector<String> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    public String getCreativeLink() {
        return creativeLink;
    }

    public Vector<String> getMediaFiles() {
        return mediaFiles;
    }

    @Override
    public String toString() {
        return "CreativeItem{" +
                "creativeId=" + creativeId +
                ", creativeLink='" + creativeLink + '\'' +
                ", mediaFiles=" + mediaFiles +
                '}';
    }
}
