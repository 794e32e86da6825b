/*
 * Reads the device's coarse position from the network location provider and saves it as text
 * through DataPrefs, where the request builders read it later. getLocation is the only public
 * entry. It checks that the manifest requests coarse location and that the network provider is
 * enabled. On Android M and above it also checks the runtime grant, then hands off to
 * fetchLocation. fetchLocation registers a listener that saves the first update and then
 * unregisters itself, and it also copies the last known position at once. Two one-element arrays
 * are shared by the caller and the listener, so both can write the result.
 */
package com.dallero.sdk.collector;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.SdkUtils;
import com.dallero.sdk.preferences.DataPrefs;

public class LocationHelper {

    /**
     * Tag passed to SdkUtils.reportException so error reports name this class.
     */
    private static String TAG = "LocationService";

    /**
     * Writes into latitude[0] and longitude[0] instead of returning a value. The anonymous
     * listener can only capture final references, and an array gives it a writable slot behind
     * one.
     */
    private static void fetchLocation(LocationManager locationManager, Context context, final double[] latitude, final double[] longitude) {
        String provider = LocationManager.NETWORK_PROVIDER;
        locationManager.getLastKnownLocation(provider);
        // Asks for updates at least 10000 ms and 10 m apart. The listener's callbacks come later
        // and asynchronously, so they mainly refresh the values stored in DataPrefs rather than
        // the caller's immediate result.
        locationManager.requestLocationUpdates(provider, 10000L, 10.0F, new LocationListener() {
            @Override
            public void onLocationChanged(Location loc) {

                latitude[0] = loc.getLatitude();
                longitude[0] = loc.getLongitude();
                DataPrefs.setLat(context, "" + latitude[0]);
                DataPrefs.setLon(context, "" + longitude[0]);
                // Unregisters after the first fix, so the listener reads once instead of keeping
                // the provider running.
                locationManager.removeUpdates(this);
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        });
        if (locationManager != null) {
            try {
                // Checks the runtime grant again before reading the cached fix; on devices below M
                // this reports granted whenever the manifest declares the permission.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The last known location is the provider's cached fix, available without
                    // waiting for the listener, so the caller's arrays can be filled
                    // synchronously.
                    Location location = locationManager.getLastKnownLocation(provider);
                    latitude[0] = location.getLatitude();
                    longitude[0] = location.getLongitude();
                    DataPrefs.setLat(context, "" + latitude[0]);
                    DataPrefs.setLon(context, "" + longitude[0]);
                }
            } catch (NoSuchMethodError e) {
                // This branch covers a support library without checkSelfPermission: it reads the
                // last known location with no grant check and saves it the same way.
                Logger.log("<<<------ Exception on Ad : Error 20102 ------>>>", 5);
                Logger.log("Your support-v4 library does not have \"checkSelfPermission\" method. you should use at least version \"23.0.0\" of the support library.", 5);
                SdkUtils.reportError(context, e);
                Location location = locationManager.getLastKnownLocation(provider);
                latitude[0] = location.getLatitude();
                longitude[0] = location.getLongitude();
                DataPrefs.setLat(context, "" + latitude[0]);
                DataPrefs.setLon(context, "" + longitude[0]);
            } catch (Exception e) {
                // Any other failure is reported, and the arrays keep whatever was written before,
                // often still -1.
                SdkUtils.reportException(context, e, TAG, "findLocation");
                Logger.log("<<<------ Exception on Ad : Error 15114 ------>>>", 5);
            }
        }
    }

    /**
     * Checks the manifest, not the runtime grant. It loads the app's own PackageInfo with
     * GET_PERMISSIONS and scans requestedPermissions for an exact string match. It returns false
     * when the list is null, when nothing matches, or when the lookup throws.
     */
    private static boolean hasPermission(Context context, String permission) {
        boolean ok = false;

        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            // An app that declares no permissions has a null array here, so this guard keeps the
            // loop from running on it.
            if (packageInfo.requestedPermissions == null) return false;


            for (String requestedPermission : packageInfo.requestedPermissions) {
                if (requestedPermission.equals(permission)) {
                    ok = true;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15115 ------>>>", 5);
            SdkUtils.reportException(context, e, TAG, "hasPermission");
        }
        return ok;
    }

    /**
     * Returns {latitude, longitude}. Both stay -1 when the permission is not declared, the
     * provider is disabled, the runtime grant is missing or no fix is read. For example, a
     * manifest without ACCESS_COARSE_LOCATION makes hasPermission false, and the result is {-1.0,
     * -1.0}.
     */
    public static double[] getLocation(Context context) {

        final double[] latitude = {-1};
        final double[] longitude = {-1};

        if (hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            try {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean isNetworkPermitted = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (isNetworkPermitted) {

                    // Below Android M, permissions are granted at install time, so no runtime
                    // check is made before fetching.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        fetchLocation(locationManager, context, latitude, longitude);
                    } else {
                        try {

                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                fetchLocation(locationManager, context, latitude, longitude);
                            }

                        } catch (NoSuchMethodError e) {
                            // If the support library lacks checkSelfPermission, the fetch still
                            // runs without the check.
                            Logger.log("<<<------ Exception on Ad : Error 20101 ------>>>", 5);
                            Logger.log("Your support-v4 library does not have \"checkSelfPermission method\".  you should use at least version \"23.0.0\" of the support library.", 5);
                            SdkUtils.reportError(context, e);
                            fetchLocation(locationManager, context, latitude, longitude);
                        } catch (Exception e) {
                            // Other errors from the permission check are reported, and the fetch
                            // is still attempted.
                            Logger.log("<<<------ Exception on Ad : Error 15112 ------>>>", 5);
                            SdkUtils.reportException(context, e, TAG, "getLocation");
                            fetchLocation(locationManager, context, latitude, longitude);
                        }

                    }
                }
            } catch (Exception e) {
                Logger.log("<<<------ Exception on Ad : Error 15113 ------>>>", 5);
                SdkUtils.reportException(context, e, TAG, "getLocation");
            }
        }
        Logger.log("location:" + latitude[0] + "," + longitude[0], 3);
        // Returns a new array holding copies of the two slots, so later writes by the listener do
        // not change what the caller received.
        return new double[]{latitude[0], longitude[0]};
    }
}
