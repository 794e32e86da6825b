/*
 * Callback delivering the outcome of a token check as one TokenResult value.
 */
package com.dallero.sdk.ADView.ADUtils;

public interface VerifyTokenListener {

    enum TokenResult {TOKEN_NOT_FOUND, TOKEN_EXPIRED , NOT_USED , SUCCESS , INTERNAL_ERROR}

    void onTokenVerified(TokenResult result);
}
