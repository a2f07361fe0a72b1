// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps cannot be had here): a marker
// that the GoogleMap stand-in keeps in its list (made only by GoogleMap.addMarker).
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
