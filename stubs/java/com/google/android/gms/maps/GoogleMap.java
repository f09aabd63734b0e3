// Stand-in for Google Maps' GoogleMap (needs Google Play services): keeps camera, markers and type (a style is taken, not drawn);
// the projection is Web Mercator (256 px tiles) over the MapView's size, or the screen's before layout.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
    private float maxZoom = 21;
    private int mapType = MAP_TYPE_NORMAL;
    private OnCameraMoveListener cameraMoveListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
    }

    /**
     * The style is ignored and true is returned, where the library returns false for a style it
     * cannot parse.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        return true;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    /**
     * Kept but never called in this class, where the library calls it when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        // Before layout, bounds are fitted to the screen size here, where the library throws
        // IllegalStateException for a bounds update on a map not yet laid out.
        CameraPosition to = update.bounds == null ? update.position : fit(update.bounds, update.padding);
        camera = CameraPosition.fromLatLngZoom(to.target, Math.max(0, Math.min(maxZoom, to.zoom)));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cameraMoveListener != null) {
                cameraMoveListener.onCameraMove();
            }
        });
    }

    /**
     * Jumps at once with a single move callback, where the library animates and calls the move
     * listener repeatedly.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        float[] s = size();
        LatLng nearLeft = at(s, 0, s[1]);
        LatLng farRight = at(s, s[0], 0);
        return new Projection(new VisibleRegion(nearLeft, at(s, s[0], s[1]), at(s, 0, 0), farRight,
                new LatLngBounds(nearLeft, farRight)));
    }

    private float[] size() {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            return new float[] {view.getWidth(), view.getHeight()};
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return new float[] {metrics.widthPixels, metrics.heightPixels};
    }

    private LatLng at(float[] s, float px, float py) {
        double scale = 256 * Math.pow(2, camera.zoom);
        return point(x(camera.target.longitude) + (px - s[0] / 2) / scale,
                y(camera.target.latitude) + (py - s[1] / 2) / scale);
    }

    private CameraPosition fit(LatLngBounds bounds, int padding) {
        float[] s = size();
        double west = x(bounds.southwest.longitude);
        double east = x(bounds.northeast.longitude);
        if (east < west) {
            east += 1;
        }
        double north = y(bounds.northeast.latitude);
        double south = y(bounds.southwest.latitude);
        double zoom = Math.min(log2(Math.max(1, s[0] - 2 * padding) / (256 * (east - west))),
                log2(Math.max(1, s[1] - 2 * padding) / (256 * (south - north))));
        return CameraPosition.fromLatLngZoom(point((west + east) / 2, (north + south) / 2), (float) zoom);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) / (2 * Math.PI);
    }

    private static LatLng point(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
