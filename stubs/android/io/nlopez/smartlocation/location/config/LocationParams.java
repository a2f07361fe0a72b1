// Stand-in for io.nlopez.smartlocation.location.config.LocationParams (SmartLocation is not served
// here): how often (ms) and after how far (m) location updates are asked for.
package io.nlopez.smartlocation.location.config;

public class LocationParams {

    public static final LocationParams BEST_EFFORT = new LocationParams(2500, 150);

    private final long interval;
    private final float distance;

    private LocationParams(long interval, float distance) {
        this.interval = interval;
        this.distance = distance;
    }

    public long getInterval() {
        return interval;
    }

    public float getDistance() {
        return distance;
    }
}
