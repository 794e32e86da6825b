/*
 * Turns the integer codes passed to TapPlayer's media-source event callbacks into constant-style
 * names for its log lines. Each method is a plain switch that returns an empty string for any code
 * without a case, so an unrecognised value gives an empty field in the log rather than an
 * exception.
 */
package com.dallero.sdk.View.Video;

public class PlayerDebugNames {

    /**
     * Example: trackTypeName(2) returns "TRACK_TYPE_VIDEO", and trackTypeName(7) returns ""
     * because no case matches.
     */
    static String trackTypeName(int type) {
        String result = "";
        switch (type) {
            case -1:
                result = "TRACK_TYPE_UNKNOWN";
                break;
            case 0:
                result = "TRACK_TYPE_DEFAULT";
                break;
            case 1:
                result = "TRACK_TYPE_AUDIO";
                break;
            case 2:
                result = "TRACK_TYPE_VIDEO";
                break;
            case 3:
                result = "TRACK_TYPE_TEXT";
                break;
            case 4:
                result = "TRACK_TYPE_METADATA";
                break;
            case 10000:
                result = "TRACK_TYPE_CUSTOM_BASE";
                break;
        }
        return result;
    }

    /**
     * Takes the dataType argument of the load callbacks. 10000 matches exactly, not as the start
     * of a range, so 10001 returns an empty string.
     */
    static String dataTypeName(int type) {
        String result = "";
        switch (type) {
            case 0:
                result = "DATA_TYPE_UNKNOWN";
                break;
            case 1:
                result = "DATA_TYPE_MEDIA";
                break;
            case 2:
                result = "DATA_TYPE_MEDIA_INITIALIZATION";
                break;
            case 3:
                result = "DATA_TYPE_DRM";
                break;
            case 4:
                result = "DATA_TYPE_MANIFEST";
                break;
            case 5:
                result = "DATA_TYPE_TIME_SYNCHRONIZATION";
                break;
            case 10000:
                result = "DATA_TYPE_CUSTOM_BASE";
                break;
        }
        return result;
    }

    /**
     * Takes the trackSelectionReason argument; codes 0 to 4 and 10000 are named, and every other
     * code gives "".
     */
    static String selectionReasonName(int reason) {
        String result = "";
        switch (reason) {
            case 0:
                result = "SELECTION_REASON_UNKNOWN";
                break;
            case 1:
                result = "SELECTION_REASON_INITIAL";
                break;
            case 2:
                result = "SELECTION_REASON_MANUAL";
                break;
            case 3:
                result = "SELECTION_REASON_ADAPTIVE";
                break;
            case 4:
                result = "SELECTION_REASON_TRICK_PLAY";
                break;
            case 10000:
                result = "SELECTION_REASON_CUSTOM_BASE";
                break;
        }
        return result;
    }
}
