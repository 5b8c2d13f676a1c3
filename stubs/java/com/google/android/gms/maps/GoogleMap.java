/*
 * Stand-in for Google Play services' GoogleMap (com.google.android.gms.maps), written for this
 * project because the real Play services maps can't be used here. It keeps the camera and the
 * markers of a MapView; camera moves take effect at once.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The map shown by a MapView: its camera, its markers and its listeners. Points are placed on the
 * view with the Web Mercator projection, 256 dp for the whole world at zoom 0.
 */
public final class GoogleMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private static final double MAX_LATITUDE = 85.05112878;

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private int markerCount;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        final String id = "m" + markerCount++;
        Marker marker = new Marker(id, options, new Runnable() {
            @Override
            public void run() {
                view.invalidate();
            }
        }, new Runnable() {
            @Override
            public void run() {
                removeMarker(id);
            }
        });
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /**
     * Moves the camera, tells the camera listener, then calls the callback's onFinish.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveTo(update.position);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * A camera move ends within animateCamera, so no animation is ever left to stop.
     */
    public void stopAnimation() {
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    private void removeMarker(String id) {
        Iterator<Marker> it = markers.iterator();
        while (it.hasNext()) {
            if (it.next().getId().equals(id)) {
                it.remove();
            }
        }
        view.invalidate();
    }

    private void moveTo(CameraPosition position) {
        camera = position;
        view.invalidate();
        cameraMoved();
    }

    List<Marker> markers() {
        return markers;
    }

    void cameraMoved() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    void click(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /**
     * Shifts the camera by a distance in view pixels, without telling the camera listener (a drag
     * tells it once, when it ends).
     */
    void panBy(float dx, float dy) {
        LatLng target = fromScreen(view.getWidth() / 2f + dx, view.getHeight() / 2f + dy);
        camera = new CameraPosition(target, camera.zoom);
        view.invalidate();
    }

    /**
     * The view position (x, y) of a point, for the current camera and view size.
     */
    float[] toScreen(LatLng point) {
        double scale = worldSize();
        double dx = worldX(point.longitude, scale) - worldX(camera.target.longitude, scale);
        double dy = worldY(point.latitude, scale) - worldY(camera.target.latitude, scale);
        return new float[]{(float) (view.getWidth() / 2.0 + dx), (float) (view.getHeight() / 2.0 + dy)};
    }

    /**
     * The point shown at view position (x, y), for the current camera and view size.
     */
    LatLng fromScreen(float x, float y) {
        double scale = worldSize();
        double wx = worldX(camera.target.longitude, scale) + (x - view.getWidth() / 2.0);
        double wy = worldY(camera.target.latitude, scale) + (y - view.getHeight() / 2.0);
        double lng = wx / scale * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * wy / scale))));
        return new LatLng(lat, lng);
    }

    private double worldSize() {
        return 256.0 * view.getResources().getDisplayMetrics().density * Math.pow(2.0, camera.zoom);
    }

    private static double worldX(double longitude, double scale) {
        return (longitude + 180.0) / 360.0 * scale;
    }

    private static double worldY(double latitude, double scale) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (0.5 - Math.log(Math.tan(Math.PI / 4.0 + lat / 2.0)) / (2.0 * Math.PI)) * scale;
    }
}
