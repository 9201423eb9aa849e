// Stand-in for the Belmetix ad SDK's ad view, which can't be had here: an empty view where the ad
// stands. There is no ad network, so it shows no ad.
package com.belmetix.mobile.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
