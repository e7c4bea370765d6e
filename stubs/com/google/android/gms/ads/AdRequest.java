/*
 * Holds only the builder's test device ids, which the AdView stub logs.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;

/**
 * Stand-in for the ad SDK's request, which no registry here serves: it only holds the test device
 * ids it was built with. Nothing is fetched.
 */
public class AdRequest {

	final ArrayList<String> testDevices;

	private AdRequest(ArrayList<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static class Builder {

		private final ArrayList<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice(String testDeviceId) {
			testDevices.add(testDeviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices);
		}
	}
}
