/*
 * Tests AdManager's timestamp throttles for banner, medium-banner and interstitial loads, which
 * are kept in the default shared preferences. Each test backdates a stamp with ago, calls
 * AdManager's static loaders, and then checks the containers' children or the static ad fields.
 */
package com.dalsario.fastcharger.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AdManager's loads and throttles through the ad SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final RelativeLayout banners = new RelativeLayout(app);
	private final RelativeLayout mediumBanners = new RelativeLayout(app);

	@Before
	public void initialize() {
		// The interstitial field is static and survives from test to test, so it is cleared before
		// AdManager is initialised again.
		AdManager.mAdmobInterstitial = null;
		AdManager.initializeAdmob(app);
	}

	/**
	 * Backdates a stamp as if the last load happened millis ago; apply changes the in-memory
	 * preferences at once, so the next call sees it.
	 */
	private void ago(String key, long millis) {
		prefs.edit().putLong(key, System.currentTimeMillis() - millis).apply();
	}

	@Test
	public void bannersStampOnFirstCallAndThenLoadEveryTwoSecondsEach() {
		// With no stamps yet, the first calls add nothing and only write both stamps.
		AdManager.loadAdmobBanner(app, banners);
		AdManager.loadMediumBanner(app, mediumBanners);
		assertEquals(0, banners.getChildCount() + mediumBanners.getChildCount());
		assertTrue(prefs.contains("Banner_TIME") && prefs.contains("m_Banner_TIME"));

		// A stamp 1900 ms old is still too recent; one 2000 ms old lets the banner load. The
		// medium banner stays empty because its own stamp was written a moment ago.
		ago("Banner_TIME", 1900);
		AdManager.loadAdmobBanner(app, banners);
		assertEquals(0, banners.getChildCount());
		ago("Banner_TIME", 2000);
		AdManager.loadAdmobBanner(app, banners);
		AdManager.loadMediumBanner(app, mediumBanners);
		assertEquals(1, banners.getChildCount());
		assertSame(AdManager.mAdmobBanner, banners.getChildAt(0));
		assertEquals(0, mediumBanners.getChildCount());

		// Backdating only the medium stamp loads only the medium banner, so each banner is
		// throttled by its own key.
		ago("m_Banner_TIME", 2000);
		AdManager.loadMediumBanner(app, mediumBanners);
		AdManager.loadAdmobBanner(app, banners);
		assertSame(AdManager.mMediumBanner, mediumBanners.getChildAt(0));
		assertEquals(1, banners.getChildCount());
	}

	@Test
	public void nothingLoadsOffline() {
		// With no active network, nothing loads, even with every stamp 5000 ms old and past every
		// window.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ago("Banner_TIME", 5000);
		ago("m_Banner_TIME", 5000);
		ago("interstitial_TIME", 5000);
		AdManager.loadAdmobBanner(app, banners);
		AdManager.loadMediumBanner(app, mediumBanners);
		AdManager.loadAdmobInterstitial(app);
		assertEquals(0, banners.getChildCount() + mediumBanners.getChildCount());
		assertNull(AdManager.mAdmobInterstitial);
	}

	@Test
	public void interstitialIsThrottledShownOnceLoadedAndAskedForAgain() {
		AdManager.loadAdmobInterstitial(app);
		assertNull(AdManager.mAdmobInterstitial);
		// The interstitial window is shorter: a stamp 900 ms old still blocks the load, and one
		// 1000 ms old allows it.
		ago("interstitial_TIME", 900);
		AdManager.loadAdmobInterstitial(app);
		assertNull(AdManager.mAdmobInterstitial);

		ago("interstitial_TIME", 1000);
		AdManager.loadAdmobInterstitial(app);
		InterstitialAd first = AdManager.mAdmobInterstitial;
		assertNotNull(first);
		// The load is posted to the main looper and has not run yet, so the same ad stays and is
		// still unloaded.
		AdManager.showAdmobInterstitialAd(app);
		assertSame(first, AdManager.mAdmobInterstitial);
		assertFalse(first.isLoaded());

		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.isLoaded());
		ago("interstitial_TIME", 1000);
		// Showing a loaded ad clears its flag and fires onAdClosed, after which a new, different
		// interstitial is expected.
		AdManager.showAdmobInterstitialAd(app);
		assertFalse(first.isLoaded());
		assertNotSame(first, AdManager.mAdmobInterstitial);
		assertNotNull(AdManager.mAdmobInterstitial);
	}
}
