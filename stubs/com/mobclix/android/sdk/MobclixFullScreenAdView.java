// Stand-in for the Mobclix ad SDK's full-screen ad, which can't be had here. There is no ad
// network: a requested ad never arrives, so hasAd() answers false and nothing is displayed.
package com.mobclix.android.sdk;

import android.app.Activity;

public class MobclixFullScreenAdView {

	public MobclixFullScreenAdView(Activity activity) {
	}

	public void requestAd() {
	}

	public boolean hasAd() {
		return false;
	}

	public void displayRequestedAd() {
	}
}
