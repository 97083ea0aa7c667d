// Stand-in for the ad SDK (not the real one): nothing reaches a network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
