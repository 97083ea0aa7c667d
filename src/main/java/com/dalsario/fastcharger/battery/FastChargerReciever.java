/*
 * Updates the main screen's level, voltage and temperature readouts from each battery broadcast.
 * When the device is not on USB or AC power, it also undoes fast mode through FastCharger's static
 * views, flags and saved settings. It depends on FastCharger.onCreate having set those statics and
 * act, and it is registered in that onCreate and unregistered in onDestroy.
 */
package com.dalsario.fastcharger.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;

public class FastChargerReciever extends BroadcastReceiver {
	/**
	 * Public and static, so it holds the level from the last broadcast this receiver handled.
	 */
	public static int batteryLevel;
	

	/**
	 * The activity argument is not stored. All access goes through FastCharger's static members.
	 */
	public FastChargerReciever(FastCharger fastCharger) {
	
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing value gives 0.
		batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		
		int plug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		
		// Temperature arrives in tenths of a degree. Integer division drops the fraction, so 312
		// shows as 31 °C.
		int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0);
		int volt = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,0);

		// Any plug state other than USB or AC counts as unplugged, including 0, wireless or
		// unknown values. In that case fast mode is undone and the saved radio states, timeout
		// and brightness are restored.
		if ( plug != BatteryManager.BATTERY_PLUGGED_USB  && plug != BatteryManager.BATTERY_PLUGGED_AC){
			FastCharger.onBtn.setVisibility(View.VISIBLE);
			FastCharger.offBtn.setVisibility(View.GONE);
			FastCharger.mBatteryAnimation.stop();
			FastCharger.ivBatteryUnplug.setVisibility(View.VISIBLE);

			FastCharger.ivBatteries.setVisibility(View.GONE);

			if (FastCharger.wifiCheck) {
				WifiManager wifiManager = (WifiManager) FastCharger.act
						.getSystemService(Context.WIFI_SERVICE);
				wifiManager.setWifiEnabled(true);
			}

			if (FastCharger.btCheck) {
				FastCharger.bluetooth.enable();
			}

			if (FastCharger.mobDataCheck) {
				FastCharger.act.turnOnDataConnection(true, FastCharger.act);
			}
			// Cleared after restoring so StopFunction or onDestroy won't turn the radios on again.
			FastCharger.wifiCheck = FastCharger.btCheck = FastCharger.mobDataCheck = false;
			try {
				Settings.System.putInt(FastCharger.act.getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT, FastCharger.curScreenTimeout);

				Settings.System.putInt(FastCharger.act.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS,
						FastCharger.curBrightnessValue);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// This text is fixed here rather than read from the string resources used elsewhere.
			FastCharger.tvBatteryStatus.setText("FAST MODE, is 'OFF'");
			FastCharger.tvBatteryLevel.setText(batteryLevel + " %");
			FastCharger.tvBatteryLevel2.setText(batteryLevel + " %");
			FastCharger.tvBatteryvoltage.setText(volt + " mV");
			int temperature = temp/10;
			FastCharger.tvBatterytemp.setText(temperature + " \u00b0C");
		} else {
			FastCharger.tvBatteryLevel.setText(batteryLevel + " %");
			FastCharger.tvBatteryLevel2.setText(batteryLevel + " %");
			FastCharger.tvBatteryvoltage.setText(volt + " mV");
			int temperature = temp/10;
			FastCharger.tvBatterytemp.setText(temperature + " \u00b0C");
		}
		}

	}
