/*
 * Launches FastCharger once with a battery state chosen on the command line and prints to standard
 * output what the screen shows. Every text that is not a button is printed under its view id,
 * followed by the Start and Stop visibility and the title of any dialog still showing.
 */
package com.dalsario.fastcharger.battery;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, not a test: Robolectric plays the phone. It holds the sticky battery intent (from -D
 * properties), launches FastCharger and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFastCharger {
	@Test
	public void start() {
		// Integer.getInteger reads each -D property and falls back to the default when it is
		// absent or not a number. For example, -Dlevel=100 -Dstatus=5 with the other defaults
		// means full and on AC. Temperature is in tenths, so 315 is 31.5 degrees.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 55))
				.putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("plugged", BatteryManager.BATTERY_PLUGGED_AC))
				.putExtra(BatteryManager.EXTRA_STATUS, Integer.getInteger("status", BatteryManager.BATTERY_STATUS_CHARGING))
				.putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.getInteger("voltage", 4100))
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("temperature", 315));
		// The intent must be held before setup so the activity finds it when it starts.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
		FastCharger screen = Robolectric.buildActivity(FastCharger.class).setup().get();
		// The content view is the root of the activity's own layout.
		print(screen.findViewById(android.R.id.content));
		// isShown is true only when the view and all of its ancestors are visible.
		System.out.println("Start " + (screen.findViewById(R.id.btnStart).isShown() ? "visible" : "hidden")
				+ ", Stop " + (screen.findViewById(R.id.btnStop).isShown() ? "visible" : "hidden"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may already be dismissed, so only one still showing is printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
		}
	}

	private static void print(View view) {
		// Buttons are TextViews too and are skipped, so only labels and readouts are printed,
		// named by their resource entry. Groups are walked depth first in child order.
		if (view instanceof TextView && !(view instanceof android.widget.Button)) {
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": "
					+ ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
