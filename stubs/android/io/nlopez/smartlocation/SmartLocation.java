// Stand-in for io.nlopez.smartlocation.SmartLocation (SmartLocation is not served here): hands
// location requests on to Android's LocationManager. start() asks the GPS provider, or the network
// provider when GPS is off, for updates delivered on the main looper; when neither is enabled no
// update comes. As in the real library, the running request is kept per Context in a static
// registry, so stop() on a new SmartLocation.with(context).location() stops what start() began on
// another, and a second start() for the same Context replaces the first.
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.utils.LocationState;

import java.util.Map;
import java.util.WeakHashMap;

public class SmartLocation {

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl(context);
    }

    public static class LocationControl {

        /**
         * The listener registered with LocationManager for each Context that called start().
         */
        private static final Map<Context, LocationListener> RUNNING = new WeakHashMap<>();

        private final Context context;
        private LocationParams params = LocationParams.BEST_EFFORT;

        LocationControl(Context context) {
            this.context = context;
        }

        public LocationState state() {
            return new LocationState(context);
        }

        /**
         * Applies to start() on this same LocationControl only.
         */
        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        public void start(final OnLocationUpdatedListener listener) {
            stop();
            LocationManager locationManager = locationManager();
            String provider;
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                return;
            }
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationUpdated(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            synchronized (RUNNING) {
                RUNNING.put(context, locationListener);
            }
            locationManager.requestLocationUpdates(provider, params.getInterval(), params.getDistance(),
                    locationListener, Looper.getMainLooper());
        }

        public void stop() {
            LocationListener running;
            synchronized (RUNNING) {
                running = RUNNING.remove(context);
            }
            if (running != null) {
                locationManager().removeUpdates(running);
            }
        }

        private LocationManager locationManager() {
            return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
