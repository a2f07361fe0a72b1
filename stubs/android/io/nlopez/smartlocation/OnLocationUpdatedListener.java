// Stand-in for io.nlopez.smartlocation.OnLocationUpdatedListener (SmartLocation is not served
// here): receives each location found after SmartLocation...location().start(listener).
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
