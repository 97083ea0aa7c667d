package com.dalsario.fastcharger.battery;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

//this service starts the broadcast receiver which is used for launching the application when the charger is connected 

public class MyBatteryService extends Service {

	  BatteryManager BM;
	 public BroadcastReceiver powerConnectedReceiver = new MyBatteryReciever(this);
	  
	  AlertDialog.Builder builder ;
	  AlertDialog alertDialog ;

	 
	@Override
	public IBinder onBind(Intent intent) {
		// Null means the service cannot be bound and can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		  // onCreate runs once per service instance, so calling startService again from
		  // FastCharger does not register the receiver twice.
		  this.registerReceiver(this.powerConnectedReceiver,new IntentFilter(Intent.ACTION_POWER_CONNECTED));
		 
	}

	@Override
	public void onDestroy() {
		this.unregisterReceiver(this.powerConnectedReceiver);
		super.onDestroy();
	}
	
}
