/*
 * Integer codes for the two ad media kinds, with a check that a code is one of them.
 */
package com.dallero.sdk.ADView.ADUtils;

public class ADType {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    public static boolean isInputValid(int type){
        return (type == TYPE_IMAGE || type == TYPE_VIDEO);
    }

}
