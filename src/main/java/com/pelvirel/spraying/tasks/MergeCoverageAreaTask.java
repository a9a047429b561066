package com.pelvirel.spraying.tasks;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.pelvirel.helpers.GeometryHelper;
import com.pelvirel.spraying.helpers.CoverageHelper;
import com.pelvirel.spraying.models.CoverageArea;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.PrecisionModel;
import org.locationtech.jts.precision.GeometryPrecisionReducer;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Merges coverage polygons into one JTS geometry. Later merges emit only the area not already
 * covered by earlier ones.
 */
public class MergeCoverageAreaTask {

    /**
     * Shared state across calls of funcMergePolygons. All earlier results are subtracted from the next, so
     * every emission holds only new coverage.
     */
    Geometry mLatestCombinedGeometry;

    // This maps a basic array of coverage area chunks into an array of array points.
    public Observable<List<List<LatLng>>> getBatchedCoverageArea(final List<CoverageArea> coverageAreas,
                                                                  final int batchSize) {
        return Observable.create(new Observable.OnSubscribe<List<CoverageArea>>() {
            @Override
            public void call(Subscriber<? super List<CoverageArea>> subscriber) {
                int totalCoverageAreaSize = 0;
                if (coverageAreas != null) {
                    totalCoverageAreaSize = coverageAreas.size();
                }
                int partitionSize = 0;
                // Ceiling division, for example 10 areas in batches of 4 gives 3 batches: 0-4, 4-8
                // and 8-10. A batchSize of 0 throws ArithmeticException.
                if (totalCoverageAreaSize % batchSize == 0) {
                    partitionSize = totalCoverageAreaSize / batchSize;
                } else {
                    partitionSize = (totalCoverageAreaSize / batchSize) + 1;
                }
                for (int i = 0; i < partitionSize; i ++) {
                    int end = batchSize * i + batchSize;
                    // Only the last batch can run past the list end, so it is clipped to the list
                    // size.
                    if (i == partitionSize - 1 && end > coverageAreas.size()) {
                        end = coverageAreas.size();
                    }
                    // subList returns views of the caller's list, so that list must not change
                    // while batches are emitted.
                    subscriber.onNext(coverageAreas.subList(batchSize * i, end));
                }
                subscriber.onCompleted();

            }
        })
                .flatMap(new Func1<List<CoverageArea>, Observable<List<List<LatLng>>>>() {
                    @Override
                    public Observable<List<List<LatLng>>> call(List<CoverageArea> coverageAreas) {
                        List<List<LatLng>> polygons = new ArrayList<>();
                        // Convert from the list of CoverageArea segments to the array of array of LatLng for a single polygon.
                        for (CoverageArea coverageArea : coverageAreas) {
                            List<LatLng> latLngList = CoverageHelper.getBoundaryFromCoverageArea(coverageArea);
                            polygons.add(latLngList);
                        }

                        return Observable.just(polygons);
                    }
                });
    }

    // Convert the array of array of LatLng into a set of JTS polygons and then combine/union them into a single GEOmetry.
    public Func1<List<List<LatLng>>, Observable<CoveragePolygon>> funcMergePolygons() {
        return new Func1<List<List<LatLng>>, Observable<CoveragePolygon>>() {
            @Override
            public Observable<CoveragePolygon> call(List<List<LatLng>> polygons) {
                List<Geometry> geometries = new ArrayList<>();
                CoveragePolygon coveragePolygon = new CoveragePolygon();

                // Towards the end, we want to reduce the precision
                double scale = Math.pow(10, 6);
                PrecisionModel precisionModel = new PrecisionModel(scale);
                GeometryPrecisionReducer reducer = new GeometryPrecisionReducer(precisionModel);

                for (List<LatLng> polygon : polygons) {
                    if(polygon.size() <= 0)
                        continue;

                    // Convert to JTS
                    Geometry geometry = GeometryHelper.convertGooglePointsToJTSWithSignificantDigits(polygon);

                    // Invalid or null geometries are not merged. Those with at least 4 points are
                    // reported back as bad polygons.
                    if(geometry != null && geometry.isValid()) {

                        // Buffer slightly, then reduce the precision before merging
                        Geometry rectBufferedGeometry = GeometryHelper.buffer(geometry, 1e-07);
                        Geometry newRectBufferedGeometry = reducer.reduce(rectBufferedGeometry);

                        geometries.add(newRectBufferedGeometry);
                    }
                    else {
                        //Add only actual coverages
                        if(polygon.size() >= 4) {
                            coveragePolygon.badPolygonsList.add(polygon);
                        }
                    }
                }

                Geometry combinedGeometry = GeometryHelper.combineIntoOneGeometry(geometries);

                //Only get the latest coverage parts
                if(mLatestCombinedGeometry != null) {
                    combinedGeometry =
                            GeometryHelper.getDifference(combinedGeometry, mLatestCombinedGeometry);
                }

                //Save the latest  combinedGeometry
                if(combinedGeometry != null) {
                    // buffer(0.00000001) cleans up the geometry after the difference. The buffered
                    // shape is added to the baseline for the next subtraction.
                    combinedGeometry = combinedGeometry.buffer(0.00000001);
                    mLatestCombinedGeometry = mLatestCombinedGeometry == null
                            ? combinedGeometry : mLatestCombinedGeometry.union(combinedGeometry);
                }

                //Make the combinedGeometry to have a valid Polygon and LinearRing structure to be able to append to Map
                Geometry[] geometryList = GeometryHelper.validate(combinedGeometry);
                if(geometryList != null) {
                    coveragePolygon.unionGeometry = geometryList[0];
                    coveragePolygon.holeGeometry = geometryList[1];
                }

                return Observable.just(coveragePolygon);
            }
        };
    }

    // With this we're able to batch the conversion of the set of small area polygons into an array of LatLng points, and
    // then we merge them into the shared mLatestCombinedGeometry geometry item. Results are buffered every 100 ms.
    public Observable<List<CoveragePolygon>> mergePolygons(final List<CoverageArea> coverageAreas,
                                                          final int batchSize) {
        // A full merge redraws all coverage on a cleared map, so the baseline starts over; else
        // everything merged before would be subtracted and nothing drawn.
        mLatestCombinedGeometry = null;
        // A null list gives a single empty list instead of an error.
        if(coverageAreas == null) {
            return Observable.just(new ArrayList<CoveragePolygon>());
        }
        // flatMap allows batches to finish out of order. Because the merge state is shared, the
        // split of new coverage between emissions depends on that order.
        return getBatchedCoverageArea(coverageAreas, batchSize).flatMap(funcMergePolygons())
                .buffer(100, TimeUnit.MILLISECONDS);
    }

    public class CoveragePolygon {

        //ToDo Optimize holeGeometry and unionGeometry
        public Geometry unionGeometry;
        public Geometry holeGeometry;
        public List<List<LatLng>> badPolygonsList = new ArrayList<>();

        public CoveragePolygon() {

        }
    }

    public //Merge polygon from Google Map polygon list
    class MapPolygon {

        public List<LatLng> mapPolygonsList = new ArrayList<>();

        public Polygon polygon;

        public MapPolygon(Polygon polygon) {
            this.polygon = polygon;
            this.mapPolygonsList = polygon.getPoints();
        }
    }


    /**
     * Re-merges polygons already on the map, with each list of map polygons producing one
     * CoveragePolygon.
     */
    public Observable<CoveragePolygon> mergePolygonsPeriodic(Observable<ArrayList<MapPolygon>> mMapPolygonsList) {
        //Get rid of the last point of each polygon to avoid duplication of coordinates
        return mMapPolygonsList.flatMap(new Func1<ArrayList<MapPolygon>, Observable<List<List<LatLng>>>>() {
            @Override
            public Observable<List<List<LatLng>>> call(ArrayList<MapPolygon> polygons) {
                List<List<LatLng>> mapPolygons = new ArrayList<>();
                for (MapPolygon mapPolygon : polygons) {
                    List<LatLng> polygonResult = new ArrayList<>(mapPolygon.mapPolygonsList);

                    // Map polygons repeat their first point as the last point, so dropping it
                    // stops the closing coordinate from being counted twice.
                    if(polygonResult.size() > 0) {
                        polygonResult.remove(polygonResult.size() - 1);
                    }
                    mapPolygons.add(polygonResult);
                }
                return Observable.just(mapPolygons);
            }
        }).flatMap(funcMergePolygons());
    }
}
