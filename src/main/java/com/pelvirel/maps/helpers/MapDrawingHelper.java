/*
 * Lets a user draw a closed outline on a Google map by tapping points, and can fill it as a
 * polygon. Each tap adds a primary marker that is linked into a ring through its MarkerDetails
 * tag, which holds left and right marker ids and polyline ids. A PolylineDetails tag on each
 * segment records its two end markers and the secondary marker placed at its midpoint. After each
 * tap, the starting marker anchors the ring and its left link holds the last-added primary, so
 * every tap appends a segment and redraws the closing segment back to the start. Dragging or
 * deleting a marker rebuilds the affected segments from these links, and drawPolygonUi walks the
 * ring rightwards to collect the vertices.
 */
package com.pelvirel.maps.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.pelvirel.R;
import com.pelvirel.maps.models.MarkerDetails;
import com.pelvirel.maps.models.PolylineDetails;
import com.pelvirel.utilities.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class MapDrawingHelper {

    private Context mContext;
    GoogleMap mMap;
    /**
     * Keyed by marker id; holds both primary and secondary markers, so its size counts both kinds.
     */
    HashMap<String, Marker> mMarkersMap;
    /**
     * Keyed by polyline id; holds only permanent segments, never the temporary drag previews.
     */
    HashMap<String, Polyline> mPolylinesMap;
    /**
     * Converted once in the constructor so every marker options builder reuses the same bitmaps.
     */
    Bitmap primaryMarkerBitmap;
    Bitmap secondaryMarkerBitmap;
    /**
     * Id of the ring's anchor marker; its left link is how the last-added primary is found.
     */
    String mStartingMarkerId;
    /**
     * Preview lines shown while a marker is dragged; they are kept only here and not in
     * mPolylinesMap.
     */
    private Polyline tempPolylineA;
    private Polyline tempPolylineB;


    public MapDrawingHelper(Context context, GoogleMap map){

        mMap = map;

        mContext = context;

        mPolylinesMap = new HashMap<>();
        mMarkersMap = new HashMap<>();

        primaryMarkerBitmap = AppUtils.getBitmapFromVectorDrawable(context,
                R.drawable.ic_marker_primary);

        secondaryMarkerBitmap = AppUtils.getBitmapFromVectorDrawable(context,
                R.drawable.ic_marker_secondary);


    }

    //region marker manipulation

    private Marker addPrimaryMarker(LatLng position){
        // The new marker is linked on its left to the current last marker and on its right to the
        // start, which closes the ring before any polyline exists.
        Marker marker = mMap.addMarker(getPrimaryMarkerOptions().position(position));
        marker.setDraggable(true);

        MarkerDetails markerDetails = new MarkerDetails();
        markerDetails.setMarkerId(marker.getId());
        markerDetails.setSecondary(false);

        markerDetails.setLeftMarkerId(getLastMarkerId());
        markerDetails.setRightMarkerId(mStartingMarkerId);

        marker.setTag(markerDetails);

        mMarkersMap.put(marker.getId(), marker);

        // Makes the start marker's left link point to this marker so the next tap appends after
        // it.
        updateLastMarkerId(marker.getId());

        return marker;
    }

    /**
     * Returns the start marker's left link once more than one marker exists; with only the start
     * present it returns the start itself, and with no start it returns null.
     */
    private String getLastMarkerId(){
        return (mStartingMarkerId != null && mMarkersMap.containsKey(mStartingMarkerId))
                ? (mMarkersMap.size() > 1
                ? ((MarkerDetails) mMarkersMap.get(mStartingMarkerId).getTag()).getLeftMarkerId()
                : mStartingMarkerId)
                : null;
    }

    /**
     * Does nothing until a start marker is registered, which is the case for the very first tap.
     */
    private void updateLastMarkerId(String markerId){
        if(mStartingMarkerId != null && mMarkersMap.containsKey(mStartingMarkerId))
            ((MarkerDetails) mMarkersMap.get(mStartingMarkerId).getTag()).setLeftMarkerId(markerId);
    }



    /**
     * Returns null when the polyline has no tag or when either end marker is no longer registered.
     */
    private Marker addSecondaryMarker(Polyline polyline){
        Marker marker = null;
        if(polyline.getTag() != null){
            PolylineDetails polylineDetails = (PolylineDetails) polyline.getTag();

            if(mMarkersMap.containsKey(polylineDetails.getMarkerLeftId()) &&
                    mMarkersMap.containsKey(polylineDetails.getMarkerRightId())){
                Marker leftMarker = mMarkersMap.get(polylineDetails.getMarkerLeftId());
                Marker rightMarker = mMarkersMap.get(polylineDetails.getMarkerRightId());

                // Plain averages of the coordinates: ends at (10, 20) and (12, 24) give a midpoint
                // of (11, 22).
                double latMid = (leftMarker.getPosition().latitude + rightMarker.getPosition().latitude)/2;
                double lagMid = (leftMarker.getPosition().longitude + rightMarker.getPosition().longitude)/2;

                marker = addSecondaryMarker(polyline.getId(), new LatLng(latMid, lagMid));
            }
        }
        return marker;
    }

    /**
     * Precondition: polylineId must already be in mPolylinesMap, because its tag is read without a
     * null check.
     */
    private Marker addSecondaryMarker(String polylineId, LatLng position){
        Marker marker = mMap.addMarker(getSecondaryMarkerOptions().position(position));
        marker.setDraggable(true);

        MarkerDetails markerDetails = new MarkerDetails();
        markerDetails.setMarkerId(marker.getId());
        markerDetails.setPolylineId(polylineId);
        markerDetails.setSecondary(true);

        marker.setTag(markerDetails);

        mMarkersMap.put(marker.getId(), marker);

        // Records the midpoint marker on the segment so that deleting the segment also removes
        // this marker.
        PolylineDetails pl = (PolylineDetails) mPolylinesMap.get(polylineId).getTag();
        pl.setMarkerId(marker.getId());

        markerDetails.setLeftMarkerId(pl.getMarkerLeftId());
        markerDetails.setRightMarkerId(pl.getMarkerRightId());

        return marker;
    }


    //region Polylines manipulation

    private MarkerOptions getPrimaryMarkerOptions(){
        return new MarkerOptions().draggable(true).icon(BitmapDescriptorFactory.fromBitmap(primaryMarkerBitmap));
    }

    public PolygonOptions getPolygonOptions() {
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.fillColor(ContextCompat.getColor(mContext, R.color.colorDrawMapPolygon));
        // A zero stroke leaves only the fill, since the outline is drawn by the polylines.
        polygonOptions.strokeWidth(0);
        return polygonOptions;
    }

    private MarkerOptions getSecondaryMarkerOptions(){
        return new MarkerOptions().draggable(true).icon(BitmapDescriptorFactory.fromBitmap(secondaryMarkerBitmap));
    }

    /**
     * The first tap (or any tap after the start is lost) only sets the anchor; later taps add a
     * segment from the last marker and redraw the closing segment.
     */
    public void addMarkerOnMapClick(LatLng latLng)
    {
        if(mMarkersMap.size() == 0 || mStartingMarkerId == null) {
            Marker photoMarker = addPrimaryMarker(latLng);
            mStartingMarkerId = photoMarker.getId();
        }
        else
        {
            // getLastMarker is evaluated before addPrimaryMarker, so it still returns the previous
            // last marker rather than the new one.
            addPolylineBetweenPoints(getLastMarker(), addPrimaryMarker(latLng), false);
            addClosingPolyline();
        }
    }

    private Polyline addPolylineBetweenPoints(Marker leftMarker, Marker rightMarker, boolean temporarily){

        Polyline polyline = drawPolylineBetweenPoints(leftMarker, rightMarker, temporarily);

        mPolylinesMap.put(polyline.getId(), polyline );

        // The very first segment gets no midpoint here, because only one polyline exists then;
        // addClosingPolyline fills it in later.
        if(mPolylinesMap.size() >= 2) {
            if (!temporarily) addSecondaryMarker(polyline);
        }

        return polyline;
    }

    /**
     * With three taps, m1-m2 and m2-m3 exist, so m3-m1 is drawn; on the fourth tap the old m3-m1
     * segment is deleted and m4-m1 is drawn instead.
     */
    private void addClosingPolyline(){
        if(mPolylinesMap.size() >= 2){
            deleteClosingPolyline();

            Marker startMarker = mMarkersMap.get(mStartingMarkerId);

            Polyline polyline = drawPolylineBetweenPoints(getLastMarker(), startMarker, false);
            mPolylinesMap.put(polyline.getId(), polyline);

            addSecondaryMarker(polyline);
            // Adds the midpoint that the first segment skipped, once the ring has a closing
            // segment.
            addSecondaryMarkerToFistPolylineIfNeeded();
            Log.e("Closing Polyline","add");

        }
    }

    private Marker getLastMarker(){
        Marker result = null;
        String markerId = getLastMarkerId();
        if(markerId != null && mMarkersMap.containsKey(markerId))
            result = mMarkersMap.get(markerId);
        return result;
    }

    /**
     * Precondition: the start marker has a right polyline registered, since neither lookup result
     * is null-checked.
     */
    private void addSecondaryMarkerToFistPolylineIfNeeded(){
        Marker marker = mMarkersMap.get(mStartingMarkerId);
        Polyline polyline = mPolylinesMap.get(((MarkerDetails) marker.getTag()).getRightPolylineId());
        PolylineDetails pd = (PolylineDetails) polyline.getTag();
        if(pd.getMarkerId() == null) {
            marker = addSecondaryMarker(polyline);
            pd.setMarkerId(marker.getId());
        }
    }

    /**
     * Temporary lines get no tag and leave every link unchanged, so previews never alter the ring.
     */
    private Polyline drawPolylineBetweenPoints(Marker leftMarker, Marker rightMarker, boolean temporarily ){
        PolylineOptions polylineOptions = new PolylineOptions()
                .color(ContextCompat.getColor(mContext, R.color.colorDrawMapStroke))
                .width(3.5f)
                .add(leftMarker.getPosition())
                .add(rightMarker.getPosition());

        Polyline polyline = mMap.addPolyline(polylineOptions);

        // Links both markers to each other and to this segment, overwriting any earlier neighbours
        // on those sides.
        if (!temporarily) {
            PolylineDetails pd = new PolylineDetails();
            pd.setMarkerLeftId(leftMarker.getId());
            pd.setMarkerRightId(rightMarker.getId());
            polyline.setTag(pd);

            ((MarkerDetails) leftMarker.getTag()).setRightPolylineId(polyline.getId());
            ((MarkerDetails) rightMarker.getTag()).setLeftPolylineId(polyline.getId());

            ((MarkerDetails) leftMarker.getTag()).setRightMarkerId(rightMarker.getId());
            ((MarkerDetails) rightMarker.getTag()).setLeftMarkerId(leftMarker.getId());
        }
        return polyline;
    }

    /**
     * Returns null unless more than four markers exist; three primaries with their three midpoints
     * already make six.
     */
    public Polygon drawPolygonUi() {
        PolygonOptions polygonOptions = null;
        if(mMarkersMap.size() > 4) {
            polygonOptions = getPolygonOptions();
            int checkCount = mMarkersMap.size();
            MarkerDetails nextMarker = (MarkerDetails) mMarkersMap.get(mStartingMarkerId).getTag();
            polygonOptions.add(mMarkersMap.get(mStartingMarkerId).getPosition());
            // checkCount, set to the number of markers, bounds the walk so that a broken ring
            // cannot loop forever.
            while (checkCount > 0 && nextMarker != null) {
                // Following the right links visits primaries only: m1, m2, m3 and back to m1
                // yields the points m1, m2, m3, m1.
                if (mStartingMarkerId.equalsIgnoreCase(nextMarker.getRightMarkerId())) {
                    polygonOptions.add(mMarkersMap.get(mStartingMarkerId).getPosition());
                    nextMarker = null;
                } else {
                    nextMarker = (MarkerDetails) mMarkersMap.get(nextMarker.getRightMarkerId()).getTag();
                    polygonOptions.add(mMarkersMap.get(nextMarker.getMarkerId()).getPosition());
                }
                checkCount--;
            }
            return mMap.addPolygon(polygonOptions);
        }

       return null;
    }

    //endregion

    protected Marker getLeftMarker(Marker rootMarker) {
        // A secondary marker's neighbours are the two ends of its segment; a primary marker's
        // neighbour is its left link, returned only if that marker is still registered.
        Marker marker = null;
        MarkerDetails markerDetails = (MarkerDetails) rootMarker.getTag();
        if(markerDetails.isSecondary()){
            String polylineId = markerDetails.getPolylineId();
            PolylineDetails polylineDetails = (PolylineDetails) mPolylinesMap.get(polylineId).getTag();
            marker = mMarkersMap.get(polylineDetails.getMarkerLeftId());
        } else {
            if(markerDetails.getLeftMarkerId() != null && mMarkersMap.containsKey(markerDetails.getLeftMarkerId())){
                marker = mMarkersMap.get(markerDetails.getLeftMarkerId());
            }
        }
        return marker;
    }

    protected Marker getRightMarker(Marker rootMarker){
        // Mirror of getLeftMarker, using the segment's right end or the right link.
        Marker marker = null;
        MarkerDetails markerDetails = (MarkerDetails) rootMarker.getTag();
        if(markerDetails.isSecondary()){
            String polylineId = markerDetails.getPolylineId();
            PolylineDetails polylineDetails = (PolylineDetails) mPolylinesMap.get(polylineId).getTag();
            marker = mMarkersMap.get(polylineDetails.getMarkerRightId());
        } else {
            if(markerDetails.getRightMarkerId() != null && mMarkersMap.containsKey(markerDetails.getRightMarkerId())){
                marker = mMarkersMap.get(markerDetails.getRightMarkerId());
            }
        }
        return marker;
    }

    /**
     * For a secondary marker, this removes its segment and promotes the marker to a primary
     * between the segment's two ends; for a primary, it removes both adjacent segments and their
     * midpoint markers.
     */
    protected void deletePolylines(Marker marker){
        MarkerDetails markerDetails = (MarkerDetails) marker.getTag();

        if(markerDetails.isSecondary()){
            Polyline polyline = mPolylinesMap.get(markerDetails.getPolylineId());
            PolylineDetails polylineDetails = (PolylineDetails) polyline.getTag();
            polyline.remove();
            mPolylinesMap.remove(polyline.getId());

            markerDetails.setSecondary(false);
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(primaryMarkerBitmap));
            markerDetails.setPolylineId(null);

            // Splices the promoted marker into the ring between the two former ends of the
            // segment.
            MarkerDetails leftMarkerDetails = (MarkerDetails) mMarkersMap.get(polylineDetails.getMarkerLeftId()).getTag();
            leftMarkerDetails.setRightMarkerId(marker.getId());

            MarkerDetails rightMarkerDetails = (MarkerDetails) mMarkersMap.get(polylineDetails.getMarkerRightId()).getTag();
            rightMarkerDetails.setLeftMarkerId(marker.getId());

            markerDetails.setLeftMarkerId(leftMarkerDetails.getMarkerId());
            markerDetails.setRightMarkerId(rightMarkerDetails.getMarkerId());


        } else {
            // Either of these lookups may be null at the open ends; deletePolyline skips null.
            Polyline polylineLeft = mPolylinesMap.get(markerDetails.getLeftPolylineId());
            Polyline polylineRight = mPolylinesMap.get( markerDetails.getRightPolylineId());

            Log.e("delete", mPolylinesMap.size() + "" + (polylineLeft == null) + ":" + (polylineRight == null));

            deletePolyline(polylineLeft);
            deletePolyline(polylineRight);
        }
    }

    /**
     * Removes the segment's midpoint marker first, then the segment itself, from both the map and
     * the registry.
     */
    private void deletePolyline(Polyline polyline){
        if(polyline != null){
            PolylineDetails polylineDetails = (PolylineDetails) polyline.getTag();

            if(mMarkersMap.containsKey(polylineDetails.getMarkerId())){
                mMarkersMap.get(polylineDetails.getMarkerId()).remove();
                mMarkersMap.remove(polylineDetails.getMarkerId());
            }

            polyline.remove();
            mPolylinesMap.remove(polyline.getId());

            if(mMarkersMap.containsValue(polylineDetails.getMarkerLeftId())){
                MarkerDetails details = (MarkerDetails) mMarkersMap.get(polylineDetails.getMarkerLeftId()).getTag();
                details.setRightMarkerId(null);
            }

            if(mMarkersMap.containsValue(polylineDetails.getMarkerRightId())) {
                MarkerDetails details = (MarkerDetails) mMarkersMap.get(polylineDetails.getMarkerRightId()).getTag();
                details.setLeftMarkerId(null);
            }
        }
    }

    /**
     * Removes the segment that ends at the start marker so that a new closing segment can replace
     * it.
     */
    private void deleteClosingPolyline(){
        if(mMarkersMap.containsKey(mStartingMarkerId)){
            MarkerDetails startMarkerDetails = (MarkerDetails) mMarkersMap.get(mStartingMarkerId).getTag();
            if(startMarkerDetails.getLeftPolylineId() != null && !startMarkerDetails.getLeftPolylineId().isEmpty()){
                Polyline closingPl = mPolylinesMap.get(startMarkerDetails.getLeftPolylineId());

                deletePolyline(closingPl);

                Log.e("Closing Polyline","delete");
            }
        }
    }

    public void deleteMarker(Marker rootMarker){
        MarkerDetails markerDetails = (MarkerDetails) rootMarker.getTag();
        // Neighbours are read before deletePolylines runs, because that call can rewrite the
        // links.
        Marker leftMarker = mMarkersMap.get(markerDetails.getLeftMarkerId());
        Marker rightMarker = mMarkersMap.get(markerDetails.getRightMarkerId());

        deletePolylines(rootMarker);

        mMarkersMap.remove(rootMarker.getId());
        rootMarker.remove();

        // If the anchor is deleted, its right neighbour becomes the new start.
        if(rootMarker.getId().equalsIgnoreCase(mStartingMarkerId))
            mStartingMarkerId = markerDetails.getRightMarkerId();

        // Reconnects the former neighbours directly; the size counted here includes midpoint
        // markers.
        if(mMarkersMap.size() > 1)
            addPolylineBetweenPoints(leftMarker, rightMarker, false);
    }

    /**
     * Rebuilds the marker's two segments at its current position, so a dragged midpoint becomes a
     * new vertex with fresh midpoints on both sides.
     */
    public void updateMarker(Marker rootMarker){

        deletePolylines(rootMarker);

        Marker leftMarker = getLeftMarker(rootMarker);
        Marker rightMarker = getRightMarker(rootMarker);

        // After deletePolylines, the neighbours come from the links, so either end may be missing
        // and is then skipped.
        if(leftMarker != null)
            addPolylineBetweenPoints(leftMarker, rootMarker, false);

        if(rightMarker != null)
            addPolylineBetweenPoints(rootMarker, rightMarker, false);

        resetTempPolylines();

        Log.e("poly", "" + mMarkersMap.size());

    }

    private void resetTempPolylines(){
        if(tempPolylineA != null){
            tempPolylineA.remove();
            tempPolylineA = null;
        }

        if(tempPolylineB != null){
            tempPolylineB.remove();
            tempPolylineB = null;
        }
    }

    /**
     * Draws untracked preview lines from the dragged marker to its neighbours; any earlier
     * previews are removed first.
     */
    public void startDrawingPolylines(Marker rootMarker) {
        resetTempPolylines();

        Marker leftMarker = getLeftMarker(rootMarker);
        Marker rightMarker = getRightMarker(rootMarker);
        if(leftMarker != null)
            tempPolylineA = drawPolylineBetweenPoints(leftMarker, rootMarker, true);
        // When both neighbours are the same marker, only one line is drawn, so the preview is not
        // doubled.
        if(rightMarker != null && leftMarker != rightMarker)
            tempPolylineB = drawPolylineBetweenPoints(rootMarker, rightMarker, true);
    }

    /**
     * Clears every overlay on the map, both registries and the anchor, so the next tap starts a
     * new outline.
     */
    public void resetMap(){
        mMap.clear();
        mMarkersMap.clear();
        mPolylinesMap.clear();
        mStartingMarkerId = null;
    }


    /**
     * Hides all primary and secondary markers in distance mode and shows them otherwise.
     */
    public void hideMarkers(boolean isDistanceMode) {
        //hide markers
        for (Map.Entry<String, Marker> markerEntry: mMarkersMap.entrySet()) {
                markerEntry.getValue().setVisible(!isDistanceMode);
            }
    }

    //endregion
}
