// Stand-in for Google Play services' com.google.android.gms.location.LocationServices (the fused provider needs
// Google Play services): gives the FusedLocationProviderClient stand-in.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
