/* Stand-in for the ads SDK's interstitial: no ad ever loads, so isLoaded() stays false. */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Does nothing; the SDK shows the loaded ad.
	 */
	public void show() {
	}
}
