/*
 * Stand-in for Google Play services' MapView (com.google.android.gms.maps), written for this
 * project because the real Play services maps can't be used here (no Play services app, no map
 * tiles). It is a plain view that keeps a GoogleMap: it draws the markers on a blank background,
 * a tap is a map click, and a drag moves the camera (or a draggable marker).
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

/**
 * A view showing a GoogleMap. The host forwards its lifecycle: onCreate makes the map, onResume
 * shows it, onDestroy drops it.
 */
public class MapView extends FrameLayout {

    private static final int BACKGROUND_COLOR = Color.rgb(0xE8, 0xE6, 0xDF);
    private static final int MARKER_COLOR = Color.rgb(0xE5, 0x39, 0x35);

    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap map;
    private boolean resumed;

    private float downX, downY, lastX, lastY;
    private boolean dragging;
    private Marker draggedMarker;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        markerPaint.setColor(MARKER_COLOR);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(this);
        }
    }

    /**
     * The map made by onCreate, or null before onCreate and after onDestroy.
     */
    public GoogleMap getMap() {
        return map;
    }

    public void onResume() {
        resumed = true;
        invalidate();
    }

    public void onDestroy() {
        resumed = false;
        map = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null || !resumed) {
            return;
        }
        // Only a flat colour is drawn behind the markers, with none of the map tiles the real
        // MapView shows.
        canvas.drawColor(BACKGROUND_COLOR);
        float radius = markerRadius();
        for (Marker marker : map.markers()) {
            float[] p = map.toScreen(marker.getPosition());
            // Each marker is a plain circle here, rather than the real map's default pin icon.
            canvas.drawCircle(p[0], p[1], radius, markerPaint);
            canvas.drawCircle(p[0], p[1], radius, outlinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null || !resumed) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        // Only a tap and a one-finger drag are handled here, while the real map also zooms with
        // pinch and double-tap gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                // A draggable marker is grabbed on touch-down and follows the finger once the
                // touch slop is passed, whereas the real map starts a marker drag only on a long
                // press.
                draggedMarker = draggableMarkerAt(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    if (draggedMarker != null) {
                        draggedMarker.setPosition(map.fromScreen(x, y));
                    } else {
                        map.panBy(lastX - x, lastY - y);
                    }
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // A tap on a marker is also reported as a map click in this stub.
                    map.click(map.fromScreen(x, y));
                } else if (draggedMarker == null) {
                    map.cameraMoved();
                }
                dragging = false;
                draggedMarker = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging && draggedMarker == null) {
                    map.cameraMoved();
                }
                dragging = false;
                draggedMarker = null;
                return true;
            default:
                return true;
        }
    }

    private Marker draggableMarkerAt(float x, float y) {
        float reach = 2 * markerRadius();
        for (Marker marker : map.markers()) {
            if (!marker.isDraggable()) {
                continue;
            }
            float[] p = map.toScreen(marker.getPosition());
            if (Math.hypot(p[0] - x, p[1] - y) <= reach) {
                return marker;
            }
        }
        return null;
    }

    private float markerRadius() {
        return 8 * getResources().getDisplayMetrics().density;
    }
}
