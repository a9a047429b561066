// Part of the stand-in for Google Play services maps (no class of that name in the real library):
// what the app drew on one map (markers, polylines, polygons, circles), kept in drawing order,
// drawn onto the map view and hit-tested for taps.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.google.android.gms.maps.Projection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MapContent {
    private static final double EARTH_RADIUS = 6371009.0;

    private final List<Marker> mMarkers = new CopyOnWriteArrayList<>();
    private final List<Polyline> mPolylines = new CopyOnWriteArrayList<>();
    private final List<Polygon> mPolygons = new CopyOnWriteArrayList<>();
    private final List<Circle> mCircles = new CopyOnWriteArrayList<>();
    private final Runnable mOnChange;
    private int mNextId;

    /**
     * @param onChange run after anything drawn changed (the map view redraws)
     */
    public MapContent(Runnable onChange) {
        mOnChange = onChange;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + mNextId++, options);
        mMarkers.add(marker);
        changed();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, "pl" + mNextId++, options);
        mPolylines.add(polyline);
        changed();
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        mPolygons.add(polygon);
        changed();
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        mCircles.add(circle);
        changed();
        return circle;
    }

    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
        mPolygons.clear();
        mCircles.clear();
        changed();
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(mPolygons);
    }

    void remove(Object overlay) {
        boolean removed = mMarkers.remove(overlay) | mPolylines.remove(overlay)
                | mPolygons.remove(overlay) | mCircles.remove(overlay);
        if (removed) {
            changed();
        }
    }

    void changed() {
        if (mOnChange != null) {
            mOnChange.run();
        }
    }

    /**
     * At most one info window is open on a map; a marker without a title opens none.
     */
    void showInfoWindow(Marker marker) {
        hideInfoWindow();
        if (mMarkers.contains(marker) && marker.isVisible() && marker.getTitle() != null) {
            marker.infoWindowShown = true;
        }
        changed();
    }

    public void hideInfoWindow() {
        for (Marker marker : mMarkers) {
            marker.infoWindowShown = false;
        }
        changed();
    }

    // ---- drawing ----

    private static final Comparator<Object> BY_Z_INDEX = new Comparator<Object>() {
        @Override
        public int compare(Object a, Object b) {
            return Float.compare(zIndexOf(a), zIndexOf(b));
        }
    };

    private static float zIndexOf(Object shape) {
        if (shape instanceof Polyline) {
            return ((Polyline) shape).zIndex;
        }
        if (shape instanceof Polygon) {
            return ((Polygon) shape).zIndex;
        }
        // Circles always sort at z-index 0 here, unlike Google Maps, where a Circle has a z-index
        // of its own.
        return 0f;
    }

    /**
     * Draws the shapes in z order, then the markers and the open info window.
     */
    public void draw(Canvas canvas, Projection projection, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        List<Object> shapes = new ArrayList<>();
        shapes.addAll(mPolygons);
        shapes.addAll(mPolylines);
        shapes.addAll(mCircles);
        Collections.sort(shapes, BY_Z_INDEX);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Object shape : shapes) {
            if (shape instanceof Polygon) {
                drawPolygon(canvas, projection, (Polygon) shape, paint);
            } else if (shape instanceof Polyline) {
                drawPolyline(canvas, projection, (Polyline) shape, paint);
            } else {
                drawCircle(canvas, projection, (Circle) shape, paint);
            }
        }
        for (Marker marker : mMarkers) {
            if (marker.isVisible()) {
                drawMarker(canvas, projection, marker, context, density, paint);
            }
        }
        for (Marker marker : mMarkers) {
            if (marker.infoWindowShown) {
                drawInfoWindow(canvas, infoWindowRect(projection, marker, context, density), marker,
                        density, paint);
            }
        }
    }

    private static Path path(Projection projection, List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close && !points.isEmpty()) {
            path.close();
        }
        return path;
    }

    private static Path polygonPath(Projection projection, Polygon polygon) {
        Path path = path(projection, polygon.getPoints(), true);
        for (List<LatLng> hole : polygon.holes) {
            path.addPath(path(projection, hole, true));
        }
        path.setFillType(Path.FillType.EVEN_ODD);
        return path;
    }

    private static void drawPolygon(Canvas canvas, Projection projection, Polygon polygon,
                                    Paint paint) {
        if (!polygon.isVisible()) {
            return;
        }
        Path path = polygonPath(projection, polygon);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(polygon.fillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(polygon.strokeColor);
        paint.setStrokeWidth(polygon.strokeWidth);
        paint.setPathEffect(dashes(polygon.strokePattern));
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
    }

    private static DashPathEffect dashes(List<PatternItem> pattern) {
        if (pattern == null || pattern.isEmpty()) {
            return null;
        }
        // DashPathEffect wants on/off pairs; a gap first or two pieces of a kind in a row are
        // merged into the pair they fall in.
        List<Float> intervals = new ArrayList<>();
        boolean wantGap = false;
        for (PatternItem item : pattern) {
            if (item.gap == wantGap) {
                intervals.add(item.length);
                wantGap = !wantGap;
            } else if (intervals.isEmpty()) {
                intervals.add(0f);
                intervals.add(item.length);
            } else {
                int last = intervals.size() - 1;
                intervals.set(last, intervals.get(last) + item.length);
            }
        }
        if (intervals.size() % 2 == 1) {
            intervals.add(0f);
        }
        float[] values = new float[intervals.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Math.max(intervals.get(i), 0.01f);
        }
        return values.length >= 2 ? new DashPathEffect(values, 0) : null;
    }

    private static void drawPolyline(Canvas canvas, Projection projection, Polyline polyline,
                                     Paint paint) {
        // Every polyline is drawn, since there is no visibility to check, unlike Google Maps,
        // whose Polyline can be hidden.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(polyline.color);
        paint.setStrokeWidth(polyline.width);
        canvas.drawPath(path(projection, polyline.getPoints(), false), paint);
    }

    private static float metresToPixels(Projection projection, LatLng at, double metres) {
        double dLat = Math.toDegrees(metres / EARTH_RADIUS);
        Point a = projection.toScreenLocation(at);
        Point b = projection.toScreenLocation(new LatLng(at.latitude + dLat, at.longitude));
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    private static void drawCircle(Canvas canvas, Projection projection, Circle circle,
                                   Paint paint) {
        Point c = projection.toScreenLocation(circle.center);
        float r = metresToPixels(projection, circle.center, circle.radius);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circle.fillColor);
        canvas.drawCircle(c.x, c.y, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circle.strokeColor);
        paint.setStrokeWidth(circle.strokeWidth);
        canvas.drawCircle(c.x, c.y, r, paint);
    }

    /**
     * Where a marker's image sits on screen: anchored at the middle of its bottom edge.
     */
    private static RectF markerRect(Projection projection, Marker marker, Context context,
                                    float density) {
        Point p = projection.toScreenLocation(marker.getPosition());
        Bitmap bitmap = marker.icon != null ? marker.icon.getBitmap(context) : null;
        // With no icon, the marker is a 20 dp circle of the icon's hue (red by default), and taps
        // are tested against that square, unlike Google Maps, whose default marker is a pin image.
        float w = bitmap != null ? bitmap.getWidth() : 20 * density;
        float h = bitmap != null ? bitmap.getHeight() : 20 * density;
        return new RectF(p.x - w / 2f, p.y - h, p.x + w / 2f, p.y);
    }

    private static void drawMarker(Canvas canvas, Projection projection, Marker marker,
                                   Context context, float density, Paint paint) {
        RectF rect = markerRect(projection, marker, context, density);
        Bitmap bitmap = marker.icon != null ? marker.icon.getBitmap(context) : null;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, rect.left, rect.top, null);
            return;
        }
        float hue = marker.icon != null ? marker.icon.getHue() : BitmapDescriptorFactory.HUE_RED;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, paint);
    }

    private static RectF infoWindowRect(Projection projection, Marker marker, Context context,
                                        float density) {
        RectF markerRect = markerRect(projection, marker, context, density);
        Paint text = textPaint(density);
        float width = text.measureText(marker.getTitle() == null ? "" : marker.getTitle());
        if (marker.getSnippet() != null) {
            width = Math.max(width, text.measureText(marker.getSnippet()));
        }
        float lines = marker.getSnippet() != null ? 2 : 1;
        float height = lines * 18 * density + 8 * density;
        width += 16 * density;
        return new RectF(markerRect.centerX() - width / 2f, markerRect.top - height,
                markerRect.centerX() + width / 2f, markerRect.top);
    }

    private static Paint textPaint(float density) {
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(14 * density);
        text.setColor(Color.BLACK);
        return text;
    }

    private static void drawInfoWindow(Canvas canvas, RectF rect, Marker marker, float density,
                                       Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);
        Paint text = textPaint(density);
        float y = rect.top + 18 * density;
        if (marker.getTitle() != null) {
            canvas.drawText(marker.getTitle(), rect.left + 8 * density, y, text);
        }
        if (marker.getSnippet() != null) {
            text.setColor(Color.DKGRAY);
            canvas.drawText(marker.getSnippet(), rect.left + 8 * density, y + 18 * density, text);
        }
    }

    // ---- hit tests for taps ----

    /**
     * The open info window whose box holds the screen point, or null.
     */
    public Marker infoWindowAt(Projection projection, Context context, float x, float y) {
        float density = context.getResources().getDisplayMetrics().density;
        for (Marker marker : mMarkers) {
            if (marker.infoWindowShown
                    && infoWindowRect(projection, marker, context, density).contains(x, y)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * The top visible marker whose image holds the screen point, or null.
     */
    public Marker markerAt(Projection projection, Context context, float x, float y) {
        float density = context.getResources().getDisplayMetrics().density;
        // The last added marker counts as the one on top, unlike Google Maps, where markers are
        // also ordered by their z-index.
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMarkers.get(i);
            if (marker.isVisible()
                    && markerRect(projection, marker, context, density).contains(x, y)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * The top clickable, visible polygon that holds the point (not in one of its holes), or null.
     */
    public Polygon clickablePolygonAt(LatLng point) {
        List<Polygon> polygons = new ArrayList<>(mPolygons);
        Collections.sort(polygons, BY_Z_INDEX);
        for (int i = polygons.size() - 1; i >= 0; i--) {
            Polygon polygon = polygons.get(i);
            if (polygon.clickable && polygon.isVisible() && inside(point, polygon.getPoints())) {
                boolean inHole = false;
                for (List<LatLng> hole : polygon.holes) {
                    inHole |= inside(point, hole);
                }
                if (!inHole) {
                    return polygon;
                }
            }
        }
        return null;
    }

    /**
     * Even-odd rule on plain latitude/longitude, fine for areas the size of fields.
     */
    private static boolean inside(LatLng point, List<LatLng> ring) {
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            LatLng a = ring.get(i);
            LatLng b = ring.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude)
                    * (point.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
