/*
 * Callback fired when the ad web view finishes loading a page.
 */
package com.dallero.sdk.View.Image;

public interface PageFinishListener {
    void onPageDone();
}
