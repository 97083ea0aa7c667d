package com.dalsario.fastcharger.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//this receiver opens the app when the charger is connected
class MyBatteryReciever extends BroadcastReceiver {
	
	 MyBatteryReciever (MyBatteryService myBatteryService){
		  
	 }

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		 //to create the activity 
		Intent i = new Intent(context, FastCharger.class);
		// Needed because it starts an activity from a non-activity context.
		i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		
		
	}
}
