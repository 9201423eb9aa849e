package com.belmetix.mobile.sdk.activities;

import android.app.Activity;
import android.os.Bundle;

import com.belmetix.mobile.sdk.AdManagerFactory;
import com.belmetix.mobile.sdk.AdView;
import com.belmetix.mobile.sdk.IAdManager;
import com.pelbetor.dailyworkout.R;

/**
 * Hosts an ad view from the R.layout.main layout and creates its own ad manager when the activity
 * starts.
 */
public class BelmetixSDKActivity extends Activity {
	private IAdManager iadManager;
	private AdView adView;

	/**
	 * Called when the activity is starting.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is built from the Application rather than this activity; getAdManager
		// returns this instance.
		iadManager = AdManagerFactory.createInstance(this.getApplication());
		
		setContentView(R.layout.main);
		// Must follow setContentView, because findViewById only searches the layout that has
		// already been inflated.
		setupViews();
	}
	
	/**
	 * Returns the IAdManager.
	 */
	public IAdManager getAdManager() {
		return iadManager;
	}

	/**
	 * Reference the views so that we use them later
	 */
	private void setupViews() {
		adView = (AdView)findViewById(R.id.adView);
	}
}
