/*
 * Two ad kinds, interstitial and reward, with no other members.
 */
package com.dallero.sdk.ad.request;

public enum AdType {
	INTERSTITIAL, REWARD
}
