/*
 * Translates integer server codes into a response category and a fixed message string. Each code
 * is read as category times 1000 plus a detail. The thousands part picks the category (2 success,
 * 3 system, 4 user, 5 client) and the remainder picks the message within it, so 4008 gives
 * RESPONSE_USER_ERROR and AD_UNIT_NOT_FOUND. Codes outside those categories or details fall back
 * to RESPONSE_UNKNOWN or UNKNOWN_MESSAGE.
 */
package com.dallero.sdk.ADView.ADUtils;

public class ErrorCodes {

    /**
     * serverResponseType returns -1 for any code whose thousands part is not 2 to 5; the other
     * four values equal that thousands part.
     */
    public static final int RESPONSE_UNKNOWN = -1;
    public static final int RESPONSE_SUCCESS = 2;
    public static final int RESPONSE_SYSTEM_ERROR = 3;
    public static final int RESPONSE_USER_ERROR = 4;
    public static final int RESPONSE_CLIENT_ERROR = 5;

    /**
     * Full user-range codes; code % 1000 of each matches a case in userError, e.g. 4002 % 1000 = 2
     * gives NO_Ad_AVAILABLE.
     */
    public static final int CODE_TOKEN_NOT_FOUND = 4001;
    public static final int CODE_NO_AD_AVAILABLE = 4002;
    public static final int CODE_NO_AD_READY = 4003;

    public static final int CODE_UNIT_NOT_FOUND = 4008;

    /**
     * Client-range codes; 5001 has no case in clientError, so serverCodeMapper(5001) returns
     * UNKNOWN_MESSAGE.
     */
    public static final int CODE_HAS_INTERNET_ACCESS = 5001;
    public static final int CODE_NO_NETWORK_CONNECT = 5002;
    public static final int CODE_NO_INTERNET_ACCESS = 5003;

    private static final String UNKNOWN_MESSAGE = "UNKNOWN MESSAGE";

    private static final String SUCCESS_MESSEGE = "SUCCESS";

    private static final String DB_NOT_AVAILABLE = "DB NOT AVAILABLE";
    private static final String BAD_REQUEST = "BAD REQUEST";
    private static final String DEVICE_ID_NOT_FOUND = "DEVICE Id NOT FOUND";

    private static final String TOKEN_NOT_FOUND = "TOKEN NOT FOUND";
    private static final String NO_Ad_AVAILABLE = "NO Ad AVAILABLE";
    private static final String NO_Ad_READY = "NO Ad READY";

    private static final String NO_NETWORK_CONNECT = "NO NETWORK CONNECT";
    private static final String NO_INTERNET_ACCESS = "NO INTERNET ACCESS";

    private static final String AD_REFERENCE_ERROR = "AD_REFERENCE_ERROR";
    private static final String APPLICATION_NOT_FOUND = "APPLICATION_NOT_FOUND";
    private static final String SPAM_DETECTOR  = "SPAM_DETECTOR";
    private static final String AD_UNIT_NOT_FOUND  = "AD_UNIT_NOT_FOUND";

    private static final String AD_UNIT_DISABLED  = "AD_UNIT_DISABLED";
    private static final String EXCEPTION_ERROR  = "EXCEPTION_ERROR";
    private static final String AD_IS_VALID  = "CHECK VALID";
    private static final String TOKEN_NOT_USED  = "TOKEN_NOT_USED";
    private static final String TOKEN_EXPIRED  = "TOKEN_EXPIRED";


    // The thousands part of a server code selects the response category
    public static int serverResponseType(int code) {
        int type = RESPONSE_UNKNOWN;
        // Integer division truncates toward zero, so 999, 6000 and -4001 all fall outside 2 to 5
        // and keep RESPONSE_UNKNOWN, while 3500 gives 3.
        switch (code / 1000) {
            case 2:
                type = RESPONSE_SUCCESS;
                break;
            case 3:
                type = RESPONSE_SYSTEM_ERROR;
                break;
            case 4:
                type = RESPONSE_USER_ERROR;
                break;
            case 5:
                type = RESPONSE_CLIENT_ERROR;
                break;
        }

        return type;
    }

    /**
     * Uses the same thousands split as serverResponseType and passes the whole code to the
     * matching category helper, which reads only the remainder; e.g. 5003 goes to clientError,
     * 5003 % 1000 = 3, giving NO_INTERNET_ACCESS.
     */
    public static String serverCodeMapper(int code) {

        String message = UNKNOWN_MESSAGE;

        switch (code / 1000) {
            case 2:
                message = successResponse(code);
                break;
            case 3:
                message = systemError(code);
                break;
            case 4:
                message = userError(code);
                break;
            case 5:
                message = clientError(code);
                break;
        }

        return message;
    }

    private static String systemError(int code) {
        String message;
        // Remainders 1 to 3 map to the database, bad request and device id messages, e.g. 3002
        // gives BAD_REQUEST; any other remainder gives UNKNOWN_MESSAGE.
        switch (code % 1000) {
            case 1:
                message = DB_NOT_AVAILABLE;
                break;
            case 2:
                message = BAD_REQUEST;
                break;
            case 3:
                message = DEVICE_ID_NOT_FOUND;
                break;
            default:
                message = UNKNOWN_MESSAGE;
        }
        return message;
    }

    private static String userError(int code) {
        String message;
        switch (code % 1000) {
            case 1:
                message = TOKEN_NOT_FOUND;
                break;
            case 2:
                message = NO_Ad_AVAILABLE;
                break;
            case 3:
                message = NO_Ad_READY;
                break;
            // 4008 lands here, while remainders 4 to 7 have no case and yield UNKNOWN_MESSAGE.
            case 8:
                message = AD_UNIT_NOT_FOUND;
                break;
            default:
                message = UNKNOWN_MESSAGE;
        }
        return message;
    }

    /**
     * Every code in the 2000s yields the same message, and the detail part is ignored.
     */
    private static String successResponse(int code) {
        return SUCCESS_MESSEGE;
    }

    private static String clientError(int code) {
        String message;
        switch (code % 1000) {
            case 2:
                message = NO_NETWORK_CONNECT;
                break;
            case 3:
                message = NO_INTERNET_ACCESS;
                break;
            default:
                message = UNKNOWN_MESSAGE;
        }
        return message;
    }

}
