// Stand-in for com.google.android.gms.maps.model.CameraPosition (Google Maps cannot be had here):
// where the GoogleMap stand-in's camera looks, as GoogleMap.getCameraPosition() reports it.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
