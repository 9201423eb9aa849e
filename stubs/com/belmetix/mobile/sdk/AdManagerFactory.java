// Stand-in for the Belmetix ad SDK's manager factory, which can't be had here. There is no
// registration data, and both the offers and the registration open the SDK's own screen,
// BelmetixSDKActivity, as a new task of the given Application.
package com.belmetix.mobile.sdk;

import android.app.Application;
import android.content.Intent;

import com.belmetix.mobile.sdk.activities.BelmetixSDKActivity;

public class AdManagerFactory {

	public static IAdManager createInstance(final Application application) {
		return new IAdManager() {
			@Override
			public boolean hasValidRegistrationData() {
				return false;
			}

			@Override
			public void startMultiOfferActivity() {
				startSdkActivity(application);
			}

			@Override
			public void startRegistrationActivity() {
				startSdkActivity(application);
			}
		};
	}

	private static void startSdkActivity(Application application) {
		Intent intent = new Intent(application, BelmetixSDKActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(intent);
	}
}
