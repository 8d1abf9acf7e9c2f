/*
 * Loads Google Mobile Ads banner and interstitial ads for one activity, and every load reuses the
 * single AdRequest built in the constructor. A banner is looked up by view id and loaded. It stays
 * hidden until its listener reports a successful load and is hidden again if loading fails. The
 * one-argument interstitial loader shows the ad as soon as it loads. The two-argument loader
 * returns the ad for the caller to show, and can finish the activity when the ad is closed. Both
 * interstitial loaders overwrite the same field, so only the latest interstitial is kept there.
 */
package com.solmemex.util.notch.lib.helper;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsHelper {

    private final String TAG = "AdsHelper";

    /**
     * Used to find views, as the ad context, in log messages, and as the activity that the exit
     * variant finishes.
     */
    private AppCompatActivity mActivity;

    private AdView adView;
    private AdRequest adRequest;
    private InterstitialAd adInterstitial;

    public AdsHelper(AppCompatActivity activity) {
        this.mActivity = activity;

        // Built once and shared by every load call made through this helper.
        this.adRequest = new AdRequest.Builder().build();
    }


    public void loadBannerAd(int resId) {
        // resId must name an AdView in the activity's current layout, because the result is used
        // without a null check.
        adView = mActivity.findViewById(resId);
        adView.loadAd(adRequest);
        // Hidden here; only onAdLoaded makes the banner visible.
        adView.setVisibility(View.GONE);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                Log.i(TAG, "Banner ad loaded successfully for " + mActivity.getClass().getSimpleName());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
                Log.e(TAG, "Error loading banner ad for " + mActivity.getClass().getSimpleName());
            }
        });
    }

    public void loadInterstitialAd(String key) {
        adInterstitial = new InterstitialAd(mActivity);
        final InterstitialAd ad = adInterstitial;
        adInterstitial.setAdUnitId(key);
        adInterstitial.loadAd(adRequest);

        adInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "Interstitial ad loaded successfully for " + mActivity.getClass().getSimpleName());

                // Shows the instance this listener was attached to, even if a later call has
                // replaced the field.
                if (ad.isLoaded())
                    ad.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "Error loading interstitial ad for " + mActivity.getClass().getSimpleName());
            }

            @Override
            public void onAdClosed() {
                //Do nothing
            }
        });

    }

    /**
     * Unlike the one-argument overload, this does not show the ad, so the caller shows the
     * returned instance once it is loaded. If doExit is true, closing the ad finishes the
     * activity; if false, closing it does nothing.
     */
    public InterstitialAd loadInterstitialAd(String key, final boolean doExit) {
        adInterstitial = new InterstitialAd(mActivity);
        adInterstitial.setAdUnitId(key);
        adInterstitial.loadAd(adRequest);

        adInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (doExit) {
                    mActivity.finish();
                }
            }

            @Override
            public void onAdLoaded() {
                Log.i(TAG, "Interstitial ad loaded successfully for " + mActivity.getClass().getSimpleName());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "Error loading interstitial ad for " + mActivity.getClass().getSimpleName());
            }
        });

        return adInterstitial;
    }
}
