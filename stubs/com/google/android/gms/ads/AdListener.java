/*
 * Stand-in for Google Mobile Ads, which no registry reached here serves and whose ad service does
 * not run here: the callbacks of an ad's life, all empty.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
