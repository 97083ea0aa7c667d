/*
 * Drives the FastCharger activity under Robolectric and plays both the phone and the user. Before
 * each launch a sticky battery intent is held, and the test then clicks views and dialog buttons,
 * sends broadcasts, and reads back views, system settings, radio states and started intents.
 * FastCharger keeps its radio flags, Bluetooth adapter and battery animation in statics, so
 * phone() resets them before every test. It also sets a known brightness, screen timeout and
 * write-settings denial. Broadcasts and dialog clicks idle the main looper so that posted work
 * finishes before the asserts.
 */
package com.dalsario.fastcharger.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** What FastCharger, its receivers and its service do; the test plays the phone and the user. */
@RunWith(RobolectricTestRunner.class)
public class FastChargerTest {
	/**
	 * The share text is expected to end with this store link followed by "&feature=search_result".
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.dalsario.fastcharger.battery";
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private ActivityController<FastCharger> controller;
	private FastCharger screen;

	@Before
	public void phone() {
		// A fresh process: the statics that FastCharger keeps start over.
		FastCharger.bluetooth = BluetoothAdapter.getDefaultAdapter();
		// The flags record which radios were on at start, and each test starts with none recorded.
		FastCharger.wifiCheck = FastCharger.mobDataCheck = FastCharger.btCheck = false;
		// Cleared so that each test checks only the animation created by its own activity.
		FastCharger.mBatteryAnimation = null;
		// The baseline brightness of 120 and timeout of 30000 that assertSettingsBack expects
		// after fast mode is undone.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		// Write-settings is denied by default, so opening the screen asks for the
		// ACTION_MANAGE_WRITE_SETTINGS page.
		writeSettings(AppOpsManager.MODE_ERRORED);
	}

	/**
	 * Sets the write-settings app-op for this app's own uid and package; MODE_ALLOWED makes the
	 * permission count as granted.
	 */
	private void writeSettings(int mode) {
		shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
				Process.myUid(), app.getPackageName(), mode);
	}

	/**
	 * Voltage and temperature are fixed here; temperature is in tenths of a degree, so 319 reads
	 * as "31 °C" after truncation.
	 */
	private static Intent battery(int level, int plugged, int status) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, 4123).putExtra(BatteryManager.EXTRA_TEMPERATURE, 319);
	}

	private void open(int level, int plugged, int status) {
		// Sent before setup so the battery state is already held when the activity starts and
		// reads it.
		app.sendStickyBroadcast(battery(level, plugged, status));
		controller = Robolectric.buildActivity(FastCharger.class).setup();
		screen = controller.get();
	}

	private void openCharging() {
		open(50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
	}

	/**
	 * Idling runs the receivers before the caller asserts anything.
	 */
	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets connected or disconnected network info for both Wi-Fi and mobile, plus the Wi-Fi and
	 * Bluetooth enabled states. Call it after the activity exists, so FastCharger.bluetooth is the
	 * adapter the screen uses.
	 */
	private void radios(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true,
					on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		}
		wifi.setWifiEnabled(on);
		shadowOf(FastCharger.bluetooth).setEnabled(on);
	}

	/** Start with every radio on, decline the mobile-data offer, then Wi-Fi goes off by itself. */
	private void startWithRadiosOn() {
		openCharging();
		radios(true);
		click(R.id.btnStart);
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		// Wi-Fi is switched off after start, yet assertUndone expects it back on, so the restore
		// follows the state at start, not the current one.
		wifi.setWifiEnabled(false);
	}

	private void assertUndone() {
		assertTrue(shown(R.id.btnStart));
		assertFalse(shown(R.id.btnStop));
		// Reads the static animation that the current screen created.
		assertFalse(FastCharger.mBatteryAnimation.isRunning());
		assertTrue(wifi.isWifiEnabled());
		assertTrue(FastCharger.bluetooth.isEnabled());
	}

	private void assertSettingsBack() throws Exception {
		assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(120, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
	}

	private void click(int id) {
		// performClick runs the listener at once; unlike a dialog click, the looper is not idled.
		screen.findViewById(id).performClick();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idles so that dismissals and work posted by the button handler finish first.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog dialog() {
		// Returns the most recent dialog in this test, even one already dismissed, or null if none
		// was shown.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		// Only VISIBLE counts; GONE and INVISIBLE both give false.
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private int unpluggedImage() {
		View image = screen.findViewById(R.id.ivbatteryunplug);
		// Returns the drawable resource the background came from, or 0 when there is none, as at
		// level 0 or at full.
		return image.getBackground() == null ? 0 : shadowOf(image.getBackground()).getCreatedFromResId();
	}

	@Test
	public void openShowsTheLevelAsksForWriteSettingsStartsTheServiceAndAds() {
		// A stamp at 0 puts the medium-banner window long in the past, so the first open already
		// adds one ad to rlAdmobBanner.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("m_Banner_TIME", 0).apply();
		open(45, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);

		// Level 45 falls in the 41 to 60 range, so bat3 is expected.
		assertEquals(R.drawable.bat3, unpluggedImage());
		Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
		assertEquals("package:" + app.getPackageName(), asked.getDataString());
		assertEquals(MyBatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Typeface font = ((TextView) screen.findViewById(R.id.tvFastCharger)).getTypeface();
		// The title uses a custom typeface, and the status text shares the same instance.
		assertNotEquals(Typeface.DEFAULT, font);
		assertSame(font, ((TextView) screen.findViewById(R.id.tvbatterystatus)).getTypeface());
		assertEquals(1, ((ViewGroup) screen.findViewById(R.id.rlAdmobBanner)).getChildCount());
	}

	@Test
	public void batteryImageRangesAtTheirEdgesAndFullShowsTheDialog() {
		// Each pair is level and expected image, taken at both sides of every edge: 0 gives no
		// image, and then the ranges 1-20, 21-40, 41-60, 61-80 and 81-99 follow.
		int[][] cases = {{0, 0}, {20, R.drawable.bat1}, {21, R.drawable.bat2}, {40, R.drawable.bat2}, {41, R.drawable.bat3},
				{60, R.drawable.bat3}, {61, R.drawable.bat4}, {80, R.drawable.bat4}, {81, R.drawable.bat5}, {99, R.drawable.bat5}};
		for (int[] c : cases) {
			open(c[0], 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
			assertEquals("level " + c[0], c[1], unpluggedImage());
			// No dialog opens below full.
			assertNull(dialog());
		}
		open(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL);
		assertEquals(0, unpluggedImage());
		assertEquals(app.getString(R.string.battery_full), shadowOf(dialog()).getTitle());
		// Start is hidden first so that the positive button visibly brings it back while Stop
		// stays hidden.
		screen.findViewById(R.id.btnStart).setVisibility(View.GONE);
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(shown(R.id.btnStart));
		assertFalse(shown(R.id.btnStop));
	}

	@Test
	public void readoutTruncatesTemperatureAndUsbOrAcKeepFastMode() {
		openCharging();
		click(R.id.btnStart);
		for (int plug : new int[] {BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_PLUGGED_AC}) {
			// Temperature -15 tenths gives -15 / 10 = -1 in integer division, shown as "-1 °C".
			// Both USB and AC keep fast mode on.
			broadcast(battery(57, plug, BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_TEMPERATURE, -15));
			assertEquals("57 %", text(R.id.tvlevel));
			assertEquals("57 %", text(R.id.myLevel));
			assertEquals("4123 mV", text(R.id.tvvoltage));
			assertEquals("-1 \u00b0C", text(R.id.tvtemperature));
			assertTrue(shown(R.id.btnStop));
		}
	}

	@Test
	public void startWhileChargingTurnsEverythingDownAndOffersToStopMobileData() throws Exception {
		// An installed second package lets the test see which package gets its background
		// processes killed.
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(app.getPackageManager()).installPackage(other);
		openCharging();
		radios(true);
		// Sync is turned on first so that start turning it off can be seen.
		ContentResolver.setMasterSyncAutomatically(true);

		click(R.id.btnStart);

		assertTrue(shown(R.id.btnStop));
		assertFalse(shown(R.id.btnStart));
		assertEquals(app.getString(R.string.stop_fast_charging), text(R.id.tvPlayStop));
		assertEquals(app.getString(R.string.fast_mode_on), text(R.id.tvbatterystatus));
		assertTrue(FastCharger.mBatteryAnimation.isRunning());
		assertFalse(FastCharger.bluetooth.isEnabled());
		// Fast mode sets brightness to 0 and the screen timeout to 10000 ms.
		assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(10000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		// The package name passed to the last killBackgroundProcesses call.
		assertEquals("com.example.other", shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
		assertEquals(app.getString(R.string.mobile_data_title), shadowOf(dialog()).getTitle());
		// The negative button just closes the mobile-data offer.
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
	}

	@Test
	public void startWhileNotChargingAsksForTheCharger() {
		open(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
		click(R.id.btnStart);
		assertTrue(shown(R.id.btnStart));
		assertFalse(shown(R.id.btnStop));
		// Without a charger, start leaves the buttons as they were and asks for the charger
		// instead.
		assertEquals(app.getString(R.string.connectcharger_title), shadowOf(dialog()).getTitle());
	}

	@Test
	public void stopPutsBackOnlyWhatWasOnAtStart() throws Exception {
		startWithRadiosOn();
		click(R.id.btnStop);
		assertUndone();
		assertSettingsBack();

		// With every radio off at start, the latest dialog is still the dismissed one from the
		// first run, so no new mobile-data offer appears. Stop then leaves Wi-Fi and Bluetooth
		// off.
		radios(false);
		click(R.id.btnStart);
		assertFalse(dialog().isShowing());
		click(R.id.btnStop);
		assertFalse(wifi.isWifiEnabled());
		assertFalse(FastCharger.bluetooth.isEnabled());
	}

	@Test
	public void chargerPulledUndoesFastMode() throws Exception {
		startWithRadiosOn();
		// Wireless plugged with status DISCHARGING counts as not charging, which undoes fast mode;
		// the readout still updates to 64 % and 31 °C.
		broadcast(battery(64, BatteryManager.BATTERY_PLUGGED_WIRELESS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		assertUndone();
		assertSettingsBack();
		assertEquals("FAST MODE, is 'OFF'", text(R.id.tvbatterystatus));
		assertEquals("64 %", text(R.id.tvlevel));
		assertEquals("31 \u00b0C", text(R.id.tvtemperature));
	}

	@Test
	public void leavingUndoesFastModeAndUnregistersTheBatteryReceiver() throws Exception {
		startWithRadiosOn();
		// Destroying the screen undoes fast mode and leaves no FastChargerReciever registered.
		controller.destroy();
		assertUndone();
		assertSettingsBack();
		for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
			assertFalse(registered.broadcastReceiver instanceof FastChargerReciever);
		}
	}

	@Test
	public void chargerConnectedOpensTheAppThroughTheService() {
		openCharging();
		// The service is built from the intent FastCharger started, so it is created the way the
		// screen asked.
		Robolectric.buildService(MyBatteryService.class, shadowOf(app).getNextStartedService()).create();
		broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(FastCharger.class.getName(), started.getComponent().getClassName());
		// The activity is started from the service, not from an activity, so NEW_TASK is needed
		// and expected.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void shareOffersTheStoreLink() {
		openCharging();
		click(R.id.share);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The text is hey, a newline, share_title, the store link and "&feature=search_result",
		// with no spaces in between.
		assertEquals(app.getString(R.string.hey) + "\n" + app.getString(R.string.share_title) + STORE + "&feature=search_result",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backAsksBeforeQuittingAndOffersRating() {
		openCharging();
		screen.onBackPressed();
		assertEquals(app.getString(R.string.quit_message), shadowOf(dialog()).getTitle());
		// The neutral button opens the market page for this package.
		click(dialog(), AlertDialog.BUTTON_NEUTRAL);
		Intent rate = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
		screen.onBackPressed();
		// The negative button only closes the dialog; the positive button finishes the screen.
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void writeSettingsAnswerToastsOnlyWhileNotGranted() {
		openCharging();
		Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
		// A canceled result while the permission is still denied shows the toast.
		shadowOf(screen).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertEquals("Please Give Permission..!", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		writeSettings(AppOpsManager.MODE_ALLOWED);
		openCharging();
		// Once the permission is granted, a new screen asks for nothing. The old request intent,
		// answered with RESULT_OK, shows no toast.
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
		assertNull(ShadowToast.getLatestToast());
	}
}
