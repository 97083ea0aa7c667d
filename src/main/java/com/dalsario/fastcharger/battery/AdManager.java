/*
 * Loads and shows AdMob banner, medium-rectangle and interstitial ads, keeping them in static
 * fields shared across the app. initializeAdmob must run first because it sets prefs, which every
 * load method reads once a network is present. Each load method checks connectivity, then
 * throttles on a timestamp stored in shared preferences under its own key. Once that interval has
 * passed, it discards the previous ad, builds and requests a new one, and records the time. The
 * interstitial's listener requests a new ad after it closes or fails to load. Showing requires
 * both isLoaded and the flag set by onAdLoaded.
 */
package com.dalsario.fastcharger.battery;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdManager {
    public static InterstitialAd mAdmobInterstitial;
    public static AdView mAdmobBanner;
    public static AdView mMediumBanner;
    private static SharedPreferences prefs;

    /**
     * Set true only in onAdLoaded; cleared when a request is throttled, fails or the ad closes, so
     * a stale true never outlives a closed ad.
     */
    private static boolean interstitialAdCheck = false;

    public static void initializeAdmob(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (isNetworkAvailable(context)) {
            MobileAds.initialize(context,context.getResources().getString(R.string.admob_app_id));
        }
    }

    public static void loadAdmobBanner(Context context, RelativeLayout adContainerView) {
        if (isNetworkAvailable(context)) {
            long now = System.currentTimeMillis();
            // On a first call the key is stored as now, so difference is 0 and nothing loads until
            // a call at least 2000 ms later.
            if (!prefs.contains("Banner_TIME")) {
                prefs.edit().putLong("Banner_TIME", now).apply();
            }
            long lastStartTime = prefs.getLong("Banner_TIME", now);
            long difference = now - lastStartTime;
            if (difference >= 2000) {
                destroyAdmobBanner();
                // The old view is destroyed before its field is replaced, so only one banner is
                // held at a time.
                mAdmobBanner = new AdView(context);
                mAdmobBanner.setAdSize(AdSize.SMART_BANNER);
                mAdmobBanner.setAdUnitId(context.getString(R.string.admob_banner));
                try {
                    // The view is added to the container right after the request starts, without
                    // waiting for it to load. An exception from either step is only logged.
                    mAdmobBanner.loadAd(new AdRequest.Builder().build());
                    try {
                        if (mAdmobBanner != null) {
                            adContainerView.addView(mAdmobBanner);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Written even when loading threw, so the next attempt still waits 2000 ms.
                prefs.edit().putLong("Banner_TIME", now).apply();
            }
        }
    }

    public static void loadMediumBanner(Context context, RelativeLayout adContainerView) {
        if (isNetworkAvailable(context)) {
            long now = System.currentTimeMillis();
            // Uses its own key, so this throttle runs independently of the standard banner's.
            if (!prefs.contains("m_Banner_TIME")) {
                prefs.edit().putLong("m_Banner_TIME", now).apply();
            }
            long lastStartTime = prefs.getLong("m_Banner_TIME", now);
            long difference = now - lastStartTime;
            if (difference >= 2000) {
                destroyMediumBanner();
                mMediumBanner = new AdView(context);
                mMediumBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
                mMediumBanner.setAdUnitId(context.getString(R.string.admob_banner));
                try {
                    mMediumBanner.loadAd(new AdRequest.Builder().build());
                    try {
                        if (mMediumBanner != null) {
                            adContainerView.addView(mMediumBanner);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                prefs.edit().putLong("m_Banner_TIME", now).apply();
            }
        }
    }

    private static void destroyAdmobBanner() {
        try {
            if (mAdmobBanner != null) {
                mAdmobBanner.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void destroyMediumBanner() {
        try {
            if (mMediumBanner != null) {
                mMediumBanner.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadAdmobInterstitial(final Context cxt) {

        if (isNetworkAvailable(cxt)) {
            long now = System.currentTimeMillis();
            if (!prefs.contains("interstitial_TIME")) {
                prefs.edit().putLong("interstitial_TIME", now).apply();
            }

            long lastStartTime = prefs.getLong("interstitial_TIME", now);
            long difference = now - lastStartTime;

            // Skip reloading if the last request was less than a second ago
            if (difference < 1000) {
                interstitialAdCheck = false;
                return;
            }
            destroyAdmobInterstitial();
            // Listener callbacks capture cxt, so later reloads use the context of the call that
            // built this ad.
            mAdmobInterstitial = new InterstitialAd(cxt);
            mAdmobInterstitial.setAdUnitId(cxt.getResources().getString(R.string.admob_interstitial));
            mAdmobInterstitial.loadAd(new AdRequest.Builder().build());
            mAdmobInterstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    interstitialAdCheck = true;
                }

                public void onAdLeftApplication() {
                    destroyAdmobInterstitial();
                    super.onAdLeftApplication();
                }

                public void onAdFailedToLoad(int i) {
                    interstitialAdCheck = false;
                    // The retry passes through the same throttle, so a failure within one second
                    // of the request ends the retry chain.
                    loadAdmobInterstitial(cxt);
                    super.onAdFailedToLoad(i);
                }

                public void onAdClosed() {
                    interstitialAdCheck = false;
                    // The reference is cleared before reloading, so the closed ad can no longer be
                    // shown.
                    destroyAdmobInterstitial();
                    loadAdmobInterstitial(cxt);
                }
            });
            // Recorded after the listener is set, and only when a request was actually made.
            prefs.edit().putLong("interstitial_TIME", now).apply();
        }
    }

    /**
     * Drops the reference without calling anything on the ad object.
     */
    private static void destroyAdmobInterstitial() {
        try {
            if (mAdmobInterstitial != null) {
                mAdmobInterstitial = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every branch requests a new interstitial, so each call either shows and refreshes, or just
     * refreshes, subject to the 1000 ms throttle.
     */
    public static void showAdmobInterstitialAd(Context cxt) {
        if (mAdmobInterstitial != null && mAdmobInterstitial.isLoaded()) {
            if (interstitialAdCheck) {
                mAdmobInterstitial.show();
                loadAdmobInterstitial(cxt);
            } else {
                loadAdmobInterstitial(cxt);
            }
        } else {
            loadAdmobInterstitial(cxt);
        }
    }

    /**
     * If the service lookup throws, networkInfo stays null and the result is false.
     */
    public static Boolean isNetworkAvailable(Context cxt) {
        NetworkInfo networkInfo = null;
        ConnectivityManager connectivityManager;
        try {
            connectivityManager =
                    (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkInfo != null && networkInfo.isConnected();
    }
}
