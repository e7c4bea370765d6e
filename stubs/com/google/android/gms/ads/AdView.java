/*
 * loadAd only logs here, where the SDK banner fetches and shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner, which no registry here serves: an empty view that shows and
 * fetches no ad. It logs each request it is handed, with its test devices.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd, test devices " + request.testDevices);
	}

	// There is no banner to resume here.
	public void resume() {
	}
}
