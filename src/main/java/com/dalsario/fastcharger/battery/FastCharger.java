/*
 * Runs one screen that shows battery readings and, while the device charges, turns on a
 * power-saving fast mode. Fast mode turns off Bluetooth, offers to turn off mobile data, sets
 * brightness to 0 and the screen timeout to 10 s, stops master auto-sync and kills the background
 * processes of installed non-system apps. The views, saved settings and radio flags are static so
 * that FastChargerReciever can update the readouts and undo fast mode on unplug. StartFunction
 * records the radio states through checkNetworkStatus before changing anything. StopFunction,
 * onDestroy and the receiver each restore from those records and then clear them. onCreate must
 * run first, because it fills the views, the saved settings and act.
 */
package com.dalsario.fastcharger.battery;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

@SuppressWarnings("deprecation")
public class FastCharger extends Activity {
	/**
	 * One request code is used for both the settings-panel path and the runtime-permission path,
	 * and onActivityResult checks for it.
	 */
	private static final int REQUEST_RUNTIME_PERMISSION = 123;
	/**
	 * These views are static because FastChargerReciever reaches them through the class. They stay
	 * null until onCreate assigns them.
	 */
	static ImageView ivBatteryUnplug, ivBatteries;
	static TextView tvBatteryStatus, tvBatteryLevel ,tvBatteryLevel2, tvBatteryvoltage, tvBatterytemp;
	static Button onBtn, offBtn;
	TextView tvFastCharger, tvPlayStop;
	ImageButton  imgShare;
	AlertDialog.Builder builder ;
	AlertDialog alertDialog ;
	
	BluetoothAdapter btEnable= BluetoothAdapter.getDefaultAdapter();
	
	/**
	 * This static adapter is what StartFunction disables and what every stop path, including the
	 * receiver, enables again.
	 */
	static BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
	
	/**
	 * Set by checkNetworkStatus before StartFunction disables Bluetooth, so the stop paths turn it
	 * back on only if it was enabled.
	 */
	static boolean  btCheck = false;
	/**
	 * Set by checkNetworkStatus at each Start from the radio's state then, so every stop path
	 * turns back on only the radios that were on, and cleared once they are back on.
	 */
	public static boolean   wifiCheck, mobDataCheck;
	/**
	 * Shared with the receiver so an unplug event can stop the same animation that StartFunction
	 * started.
	 */
	public static AnimationDrawable mBatteryAnimation;
	
	/**
	 * Filled from system settings in onCreate. If the read fails, brightness stays 0 and the
	 * timeout 60 s.
	 */
	static int mBatteryLevel, curBrightnessValue = 0, curScreenTimeout = 60000;
	public  BroadcastReceiver batteryInfoReceiver;
	public static String batteryPlug;
	/**
	 * Holds the current activity for the receiver and for resource lookups in callbacks. It is
	 * assigned in onCreate before any of those run.
	 */
	static FastCharger act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.fast_charger);
		
		AdManager.initializeAdmob(getApplicationContext());
		AdManager.loadAdmobInterstitial(getApplicationContext());
		RelativeLayout    rl = findViewById(R.id.rlAdmobBanner);
		AdManager.loadMediumBanner(getApplicationContext(),rl);
		
		requestWriteSettingsPermission(this);

		ivBatteryUnplug = findViewById(R.id.ivbatteryunplug);

		tvFastCharger = findViewById(R.id.tvFastCharger);
		tvPlayStop = findViewById(R.id.tvPlayStop);
		
		onBtn = findViewById(R.id.btnStart);
		offBtn = findViewById(R.id.btnStop);
		
		ivBatteries = findViewById(R.id.ivbatteries);
		tvBatteryLevel = findViewById(R.id.tvlevel);
		tvBatteryLevel2 = findViewById(R.id.myLevel);
		tvBatteryvoltage = findViewById(R.id.tvvoltage);
		tvBatterytemp = findViewById(R.id.tvtemperature);
		
		
		// Saved so StopFunction, the receiver and onDestroy can put them back. Both reads share one
		// try, so if the brightness read throws, the timeout is not read.
		try {
			curBrightnessValue = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			curScreenTimeout = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tvBatteryStatus = findViewById(R.id.tvbatterystatus);

		act = this;
		
		imgShare = findViewById(R.id.share);

		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Passing a null receiver returns the last sticky battery broadcast without registering
		// anything. Only the level is taken from it here, with -1 if the extra is missing.
		Intent batteryStatus = registerReceiver(null, ifilter);

		mBatteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL,
				-1);

		
		//lock orientation of screen in portrait mode
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		//handling click event to share application link on social media
		imgShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showShareOption(act.getResources().getString(R.string.share_title), getApplicationContext().getPackageName());
			}
		});

		// get battery drawable images
		BitmapDrawable d1 = (BitmapDrawable) this.getResources().getDrawable(
				R.drawable.bat1);

		BitmapDrawable d2 = (BitmapDrawable) this.getResources().getDrawable(
				R.drawable.bat2);

		BitmapDrawable d3 = (BitmapDrawable) this.getResources().getDrawable(
				R.drawable.bat3);

		BitmapDrawable d4 = (BitmapDrawable) this.getResources().getDrawable(
				R.drawable.bat4);

		BitmapDrawable d5 = (BitmapDrawable) this.getResources().getDrawable(
				R.drawable.bat5);

		// for battery check animation start
		mBatteryAnimation = new AnimationDrawable();
		// Five frames at 270 ms each give a 1350 ms cycle. setOneShot(false) makes the cycle
		// repeat until stop() is called.
		mBatteryAnimation.addFrame(d1, 270);
		mBatteryAnimation.addFrame(d2, 270);
		mBatteryAnimation.addFrame(d3, 270);
		mBatteryAnimation.addFrame(d4, 270);
		mBatteryAnimation.addFrame(d5, 270);
		mBatteryAnimation.setOneShot(false);

		// for battery check animation End

		batteryInfoReceiver = new FastChargerReciever(this);
		// Registered after all the static views are assigned, because the receiver writes to them.
		// Since the battery broadcast is sticky, the receiver gets the current state soon after
		// registering, so the readouts fill in without waiting for a change.
		this.registerReceiver(this.batteryInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		// on every app running time takes battery level and setting images
		// according
		// To the level
		if (mBatteryLevel > 0 && mBatteryLevel <= 20)
			ivBatteryUnplug.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.bat1));
		else if (mBatteryLevel > 20 && mBatteryLevel <= 40)
			ivBatteryUnplug.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.bat2));
		else if (mBatteryLevel > 40 && mBatteryLevel <= 60)
			ivBatteryUnplug.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.bat3));
		else if (mBatteryLevel > 60 && mBatteryLevel <= 80)
			ivBatteryUnplug.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.bat4));
		else if (mBatteryLevel > 80 && mBatteryLevel <= 99)
			ivBatteryUnplug.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.bat5));

		// level of battery is 100%
		if (mBatteryLevel == 100) {

			// At exactly 100 the dialog appears instead of a band image. Its OK button puts the
			// start button back and stops the animation.
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setIcon(getResources().getDrawable(R.drawable.icon));
			alertDialog.setCancelable(false);
			// Setting Dialog Title
			alertDialog.setTitle(act.getResources().getString(R.string.battery_full));
			// Setting OK Button
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
					act.getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							AdManager.showAdmobInterstitialAd(getApplicationContext());
							onBtn.setVisibility(View.VISIBLE);
							offBtn.setVisibility(View.GONE);
							mBatteryAnimation.stop();
							dialog.cancel();
						}
					});
			// Showing Alert Message
			alertDialog.show();
		}

		// Start the service which launches the app when a charger is connected

		startService(new Intent(this, MyBatteryService.class));

		// Loads a font from the app's assets and applies it to the title and status text.
		Typeface  tf= Typeface.createFromAsset(getAssets(), "DS-DIGIB.TTF");
		tvFastCharger.setTypeface(tf);
		tvBatteryStatus.setTextColor(Color.BLACK);
		tvBatteryStatus.setTypeface(tf);
		
		AdManager.showAdmobInterstitialAd(getApplicationContext());
	}
	
	public static void requestWriteSettingsPermission(Activity context)
	{
		// Marshmallow+
		boolean settingsCanWrite = false;
		// From API 23 the write permission is checked with Settings.System.canWrite. Older
		// versions check the manifest permission instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    settingsCanWrite = Settings.System.canWrite(context);
		} else {
		    settingsCanWrite = ContextCompat.checkSelfPermission(context, 
		        Manifest.permission.WRITE_SETTINGS) == 
		        PackageManager.PERMISSION_GRANTED;
		}
		if (!settingsCanWrite) {
		    // If do not have write settings permission then open the Can modify system settings panel.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        // Opens the system panel for this package. Its result returns to onActivityResult
		        // with REQUEST_RUNTIME_PERMISSION.
		        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
		        intent.setData(Uri.parse("package:" + context.getPackageName()));
		        context.startActivityForResult(intent, REQUEST_RUNTIME_PERMISSION);
		    } else {
		        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_SETTINGS}, REQUEST_RUNTIME_PERMISSION);
		    }
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		

	}

	@Override
	public void onBackPressed() {
		// The back key does not close the screen directly. It opens the quit dialog, and only that
		// dialog's yes button calls finish().
		quit();
	}

	/*-----------------------View/Visit URL-----------------------------
	 * 
	 *------------------------------------------------------------------
	 */
	private void actionView(String urlString) {
		if (isConnectedToInternet()) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(urlString));
				startActivity(intent);
			} catch (Exception ex) {
				Toast.makeText(FastCharger.this,
						act.getResources().getString(R.string.internet_connection_title),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(
					FastCharger.this,
					act.getResources().getString(R.string.internet_connection_title),
					Toast.LENGTH_SHORT).show();
		}

	}

	private boolean isConnectedToInternet() {
		boolean connectionStatus = false;

		try {
			// connectivity manager service
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo[] networkInfoArray = connectivityManager
						.getAllNetworkInfo();

				if (networkInfoArray != null) {
					for (int i = 0; i < networkInfoArray.length; i++) {
						if (networkInfoArray[i].getState() == NetworkInfo.State.CONNECTED) {
							connectionStatus = true;
						}
					}
				}

			}
		}

		catch (Exception e) {
		}

		return connectionStatus;
	}

	/**
	 * Builds a non-cancelable dialog with three buttons: yes shows an interstitial and finishes,
	 * no shows an interstitial and closes the dialog, and rate opens the store page.
	 */
	public void quit() {
		// ---------------------------------------------------------------------------

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setIcon(getResources().getDrawable(R.drawable.icon));
		alertDialog.setCancelable(false);
		// Setting Dialog Title
		alertDialog.setTitle(act.getResources().getString(R.string.quit_message));
		// Setting OK Button
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				act.getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AdManager.showAdmobInterstitialAd(getApplicationContext());
						dialog.cancel();
						finish();
					}

				});

		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				act.getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AdManager.showAdmobInterstitialAd(getApplicationContext());
						dialog.cancel();
					}
				});
		// The rate button opens the store app's page for this package. If no app can handle it, the
		// web page is opened instead.
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, act.getResources()
				.getString(R.string.rate_us),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("market://details?id="
								+ getApplication().getPackageName());
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						try {
							startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id="
											+ getApplication()
													.getPackageName())));
						}
					}
				});
		// Showing Alert Message
		alertDialog.show();

		// ------------------------------------------------------------------------------------

	}

	// ---------------end-------------------

	public void checkNetworkStatus() {
		try {
			// A null Wi-Fi NetworkInfo throws here and skips the rest. In that case mobDataCheck
			// and btCheck keep their earlier values, which are false after any stop path.
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// This records whether Wi-Fi is connected, not only enabled. A stop path turns Wi-Fi
			// on only when this was true.
			wifiCheck = mWifi.isConnected();
			// Sleeps for one second on the calling thread. StartFunction calls this from a button
			// click, so the screen is blocked for that second.
			Thread.sleep(1000);

			final NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// A null NetworkInfo for mobile means no mobile data, and connecting counts as on.
			mobDataCheck = mobile != null && mobile.isConnectedOrConnecting();

			// Bluetooth checking
			btCheck = BluetoothAdapter.getDefaultAdapter().isEnabled();

		}

		catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Tries to change mobile data through hidden platform methods found by reflection. On API 8 it
	 * first calls enableDataConnectivity through the internal telephony object, whatever enable
	 * holds.
	 */
	boolean turnOnDataConnection(boolean enable, FastCharger act) {
		try {
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO)
			{
				final TelephonyManager dataManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

				Method dmMethod = Class.forName(dataManager.getClass().getName())
						.getDeclaredMethod("getITelephony");
				dmMethod.setAccessible(true);

				// Get the internal ITelephony object
				Object telephonyService = dmMethod.invoke(dataManager);

				dmMethod = Class.forName(telephonyService.getClass().getName())
						.getDeclaredMethod("enableDataConnectivity");

				dmMethod.setAccessible(true);
				dmMethod.invoke(telephonyService);
			}

			// Reads the manager's private mService field and calls setMobileDataEnabled on it with
			// enable. Any reflection failure is swallowed.
			final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			Field connectivityManagerField = Class
					.forName(connectivityManager.getClass().getName())
					.getDeclaredField("mService");

			connectivityManagerField.setAccessible(true);

			final Object connectivityManagerObject = connectivityManagerField
					.get(connectivityManager);

			final Class connectivityManagerClass = Class
					.forName(connectivityManagerObject.getClass().getName());

			final Method setMobileDataEnabledMethod = connectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);

			setMobileDataEnabledMethod.setAccessible(true);

			setMobileDataEnabledMethod.invoke(connectivityManagerObject, enable);
		}

		catch (Exception ex) { // Error will occur if in sdk the service is
									// missing
		}
		// Returns true in every case, including when reflection throws, so the result says nothing
		// about whether data changed.
		return true;
	}

	// Starting fast charging function after checking battery charging status
	public void StartFunction(View view) {
		// The buttons flip before the charging check so the click shows feedback right away. The
		// not-charging branch flips them back.
		onBtn.setVisibility(View.GONE);

		offBtn.setVisibility(View.VISIBLE);

		tvPlayStop.setText(act.getResources().getString(R.string.stop_fast_charging));
		AdManager.showAdmobInterstitialAd(getApplicationContext());
		
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = registerReceiver(null, ifilter);

		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

		// To check the battery status (charging/unplug)
		if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
			ivBatteryUnplug.setVisibility(View.GONE);
			ivBatteries.setVisibility(View.VISIBLE);
			ivBatteries.setBackgroundDrawable(mBatteryAnimation);
			mBatteryAnimation.start();
			tvBatteryStatus.setText(act.getResources().getString(R.string.fast_mode_on));

			// Must run before Bluetooth is disabled below, or btCheck would record it as off and
			// the stop paths would not turn it back on.
			checkNetworkStatus();

			// Wi-Fi is only recorded here. Nothing in this method switches it off.
			if (mobDataCheck) {

				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();
				alertDialog
						.setIcon(getResources().getDrawable(R.drawable.icon));
				alertDialog.setCancelable(false);
				// Setting Dialog Title
				alertDialog.setTitle(act.getResources().getString(R.string.mobile_data_title));
				// Setting OK Button
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
						act.getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, act
						.getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								turnOnDataConnection(false, FastCharger.this);
								dialog.cancel();
							}

						});

				// Showing Alert Message
				alertDialog.show();
			}
			// Bluetooth is disabled without asking. btCheck, recorded above, lets a stop path
			// enable it again.
			if (bluetooth.isEnabled()) {
				bluetooth.disable();
			}

			try {
				// Each write has its own try, so a failed brightness write still lets the 10000 ms
				// (10 s) timeout be written.
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, 0);

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT, 10000);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// turning OFF the complete auto sync
			ContentResolver.setMasterSyncAutomatically(false);

			// get a list of installed apps.
			List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);

			ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			String myPackage = getPackageName();
			// Flags 0 returns all installed apps. Apps with FLAG_SYSTEM and this app's own package
			// are skipped, and every other package has its background processes killed.
			for (ApplicationInfo packageInfo : packages) {
				// Skips system apps.
				if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
					continue;
				if (packageInfo.packageName.equals(myPackage))
					continue;
				mActivityManager
						.killBackgroundProcesses(packageInfo.packageName);
			}
		} else {

			onBtn.setVisibility(View.VISIBLE);
			offBtn.setVisibility(View.GONE);
			tvPlayStop.setText(act.getResources().getString(R.string.start_fast_charging));

			ivBatteryUnplug.setVisibility(View.VISIBLE);
			ivBatteries.setVisibility(View.GONE);
			tvBatteryStatus.setText(act.getResources().getString(R.string.fast_mode_off));
	
			// The dialog has no listener on OK, so it only closes. The UI has already been put
			// back to the stopped state above.
			builder = new AlertDialog.Builder(this);
			builder.setTitle(act.getResources().getString(R.string.connectcharger_title));
			builder.setIcon(R.drawable.icon);
			builder.setMessage(act.getResources().getString(R.string.connectcharger_subtitle));
			builder.setCancelable(false);
			builder.setPositiveButton(act.getResources().getString(R.string.ok), null);
			alertDialog = builder.create();
			alertDialog.show();
		}
	}

	
	// Stopping fast charging function
	public void StopFunction(View view) {
		onBtn.setVisibility(View.VISIBLE);
		offBtn.setVisibility(View.GONE);
		tvPlayStop.setText(act.getResources().getString(R.string.start_fast_charging));

		ivBatteryUnplug.setVisibility(View.VISIBLE);
		mBatteryAnimation.stop();
		ivBatteries.setVisibility(View.GONE);
		
		AdManager.showAdmobInterstitialAd(getApplicationContext());
		
		tvBatteryStatus.setText(act.getResources().getString(R.string.fast_mode_off));

		// Radios are restored before the flags are cleared. Clearing them means a later stop path,
		// such as the unplug receiver or onDestroy, won't turn a radio on again.
		if (wifiCheck) {
			WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(true);
		}
		if (btCheck) {
			bluetooth.enable();
		}

		if (mobDataCheck) {
			turnOnDataConnection(true, act);
		}
		wifiCheck = btCheck = mobDataCheck = false;
		
		// Each restore has its own try, so a failed timeout write does not stop the brightness
		// write.
		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, curScreenTimeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, curBrightnessValue);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// Applies the same undo steps as StopFunction so that leaving the screen does not keep
		// fast-mode settings.
		onBtn.setVisibility(View.VISIBLE);

		offBtn.setVisibility(View.GONE);
		tvPlayStop.setText(act.getResources().getString(R.string.start_fast_charging));

		ivBatteryUnplug.setVisibility(View.VISIBLE);
		mBatteryAnimation.stop();
		ivBatteries.setVisibility(View.GONE);
		tvBatteryStatus.setText(act.getResources().getString(R.string.fast_mode_off));

		if (wifiCheck) {
			((WifiManager) this.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		}

		if (btCheck) {
			bluetooth.enable();
		}

		if (mobDataCheck) {
			turnOnDataConnection(true, act);
		}
		wifiCheck = btCheck = mobDataCheck = false;
		// Both restores share one try here, so if the timeout write throws, the brightness is not
		// restored.
		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, curScreenTimeout);
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, curBrightnessValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unregistered before super.onDestroy. After this, the receiver no longer writes to the
		// static views of this instance.
		unregisterReceiver(this.batteryInfoReceiver);

		super.onDestroy();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or writing settings still not being allowed, shows the toast.
        if (requestCode == REQUEST_RUNTIME_PERMISSION && Settings.System.canWrite(this)) {
            Log.d("TAG", "CODE_WRITE_SETTINGS_PERMISSION success");
        }else{
        	Toast.makeText(
	                    getApplicationContext(),
	                    "Please Give Permission..!",
	                    Toast.LENGTH_SHORT).show();
        }
    }
	/**-------------------------Function to SHARE application----------------------------
	 * 
	 *  ---------------------------------------------------------------------------------
	 */
	private String showShareOption(String title, String pName) {

		// The text is the greeting line, then the title, then the store URL for pName with a
		// feature parameter. The title and URL are joined with no separator. The composed text is
		// also returned.
		String str = "";
		str += act.getResources().getString(R.string.hey)+"\n";
		str += title;
		str += "https://play.google.com/store/apps/details?id=";
		str += pName;
		str += "&feature=search_result";

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, str);
		startActivity(Intent.createChooser(intent, act.getResources().getString(R.string.share_using)));
	
		return str;
	}
	

}
