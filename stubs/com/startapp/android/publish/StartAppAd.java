/*
 * Loads and shows nothing, unlike the real interstitial.
 */
package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the interstitial ad SDK, which no registry here serves: it shows and fetches no ad.
 */
public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void loadAd() {
	}

	public void showAd() {
	}
}
