/*
 * Builds the app's single shared state when the process starts: store flags from a resource, the
 * analytics logger and a banner height converted to pixels. Any screen can reach that state
 * through the static getInstance. One lazily built banner view is passed between screens:
 * showAdInLayout detaches it from whatever layout holds it and pins it to the bottom of the new
 * one. onActivityPaused only detaches it, so a screen that is leaving does not keep the banner.
 */
package com.pelbetor.dailybuttworkoutfree;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.Date;

/**
 * The application. It holds the store flags, the interstitial ids, the splash state and the ad
 * banner that each screen shows while it is in front, and the analytics logger.
 */
public class AApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static AApplication instance;

    public static FirebaseAnalytics analytics;

    /**
     * Exactly one store is set, from the is_amazon resource.
     */
    public boolean isGooglePlay;
    public boolean isAmazon;

    /**
     * Interstitial ids for each store, kept as plain fields that callers read.
     */
    public String googleInterstitialId = "google-interstitial";
    public String amazonInterstitialId = "amazon-interstitial";

    /**
     * Splash state lives here rather than in a screen, so it outlasts the activity that shows the
     * splash.
     */
    public boolean splashScreenIsShowing;
    public Date splashScreenShownAt;

    /**
     * The banner's height in pixels.
     */
    public int adHeight;

    /**
     * A single banner for the whole process, built with the application context so it is not tied
     * to any one activity.
     */
    private MobclixMMABannerXLAdView bannerView;

    public static AApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        instance = this;
        analytics = FirebaseAnalytics.getInstance(this);

        isAmazon = getResources().getBoolean(R.bool.is_amazon);
        isGooglePlay = !isAmazon;

        // 50 dp in pixels, rounded: density 2.0 gives 100 and density 1.5 gives 75.
        adHeight = Math.round(50 * getResources().getDisplayMetrics().density);

    }

    /**
     * Moves the one banner into the given layout, along its bottom edge.
     */
    public void showAdInLayout(RelativeLayout layout) {

        if (bannerView == null)
            bannerView = new MobclixMMABannerXLAdView(this);

        // A view that already has a parent cannot be added to another layout, so it is detached
        // first.
        onActivityPaused();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, adHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(bannerView, params);

    }

    /**
     * Takes the banner out of the layout that shows it.
     */
    public void onActivityPaused() {

        if (bannerView != null && bannerView.getParent() != null)
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);

    }

}
