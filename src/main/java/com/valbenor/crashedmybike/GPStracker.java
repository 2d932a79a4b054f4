/*
 * Keeps the newest position for the app. When it is built, it picks GPS if that provider is
 * enabled, else the network provider. It starts from that provider's last known fix and asks for
 * updates, which then replace the held fix. The getters return 0 for both coordinates until a fix
 * exists. With neither provider on, nothing is requested, canGetLocation is false, and
 * showSettingsAlert can send the user to the location settings; stopUsingGPS ends the updates.
 */
package com.valbenor.crashedmybike;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Reads the phone's position for GyroActivity: the newest fix of the enabled provider (GPS, else
 * network), starting from the last known one, or 0 while there is none.
 */
public class GPStracker implements LocationListener {

    /**
     * Used to reach the location service, build the dialog and start the settings screen, so it
     * must be able to show a window, such as an activity.
     */
    private final Context mContext;
    private final LocationManager locationManager;
    /**
     * Null when neither provider was enabled when this was built; no provider is chosen later.
     */
    private String provider;
    /**
     * Null if the provider had no last known location; the getters then return 0 until
     * onLocationChanged stores a fix.
     */
    private Location location;

    public GPStracker(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }

        if (provider != null) {
            location = locationManager.getLastKnownLocation(provider);
            // Asks for updates at most every 1000 ms with a 0 m minimum distance; they arrive in
            // onLocationChanged below.
            locationManager.requestLocationUpdates(provider, 1000, 0, this);
        }
    }

    public boolean canGetLocation() {
        return provider != null;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    // Location is off: offer the phone's location settings
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle(mContext.getString(R.string.gps_Header));
        alertDialog.setMessage(mContext.getString(R.string.gps_Body));

        alertDialog.setPositiveButton(mContext.getString(R.string.title_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton(mContext.getString(R.string.cancel_Button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    public void stopUsingGPS() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The newest fix always replaces the held one, with no check of its accuracy or age.
        this.location = location;
    }

    /**
     * The provider callbacks do nothing, so turning a provider on or off later leaves the chosen
     * provider as it is.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
