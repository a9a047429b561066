/*
 * Moves geometry between Java and native code through direct byte buffers in native byte order.
 * Two shared static buffers hold incoming data for the main and planner loops, and each thread
 * gets its own buffer for outgoing data. Readers need prepareToRead first, which skips an 8-byte
 * header and limits reading to the reported size; writers start after the header through
 * prepareToWrite. Every list is an int count followed by its items, and paths, polygons with holes
 * and regions nest these lists the same way for reading and writing.
 */
package synerix.smartcutsampleapp;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.synerix.model.GeoPolygon;
import com.synerix.model.GeoPolygonWithHoles;
import com.synerix.model.Polygon;
import com.synerix.model.PolygonWithHoles;
import com.synerix.model.Position2D;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import synerix.smartcutsampleapp.model.GeoPosition;

public final class ByteBufferUtils {
    /**
     * Two 4-byte ints, so 8 bytes are reserved at the start of each buffer before the payload.
     */
    private static final int HEADER_SIZE = 2 * (Integer.SIZE / 8);
    private static final int MAX_COUNT = 300000;
    /**
     * Room for 300000 points of two 8-byte doubles: 300000 * 8 * 2 = 4,800,000 bytes per buffer.
     */
    private static final int MAX_SIZE = MAX_COUNT * (Double.SIZE / 8) * 2;

    private static final ByteBuffer mainBufferFromCppToJava = createBuffer();
    private static final ByteBuffer plannerBufferFromCppToJava = createBuffer();
    /**
     * Each thread gets its own 4.8 MB direct buffer on first use and reuses it for every later
     * write on that thread, so writers on different threads never share one.
     */
    private static final ThreadLocal<ByteBuffer> bufferFromJavaToCpp = new ThreadLocal<ByteBuffer>() {
        @Override
        protected ByteBuffer initialValue() {
            return createBuffer();
        }
    };

    // prevent the creation of an instance
    private ByteBufferUtils() {
    }

    private static ByteBuffer createBuffer() {
        // Direct buffers can be reached from native code by address, and native byte order lets
        // that code read the ints and doubles without swapping bytes.
        return ByteBuffer
                .allocateDirect(MAX_SIZE)
                .order(ByteOrder.nativeOrder());
    }

    static ByteBuffer getMainLoopBuffer() {
        return mainBufferFromCppToJava;
    }

    static ByteBuffer getPlannerLoopBuffer() {
        return plannerBufferFromCppToJava;
    }

    static ByteBuffer getJavaBuffer() {
        return bufferFromJavaToCpp.get();
    }

    private static ByteBuffer prepareToWrite() {
        final ByteBuffer buffer = bufferFromJavaToCpp.get();
        // clear resets the limit to capacity; writing starts at byte 8 and the header bytes are
        // left as they were.
        buffer.clear().position(HEADER_SIZE);
        return buffer;
    }

    public static ByteBuffer prepareToRead(final ByteBuffer buffer, final int size) {
        // checkArgument throws IllegalArgumentException; the buffer must be one of the three owned
        // here, and the Java one must be the calling thread's own.
        checkArgument(size <= MAX_SIZE + HEADER_SIZE);
        checkArgument(buffer == mainBufferFromCppToJava
                || buffer == plannerBufferFromCppToJava
                || buffer == bufferFromJavaToCpp.get());
        // size counts header and payload together, so a size under 8 puts the position past the
        // limit and throws. Example: a geo path of 2 points arrives as size 8 + 4 + 2 * 16 = 44.
        buffer.clear().limit(size).position(HEADER_SIZE);
        return buffer;
    }

    public static ImmutableList<Position2D> readPath2D(final ByteBuffer buffer) {
        final Polygon p = readPolygon2D(buffer);
        return p.getPoints();
    }

    public static Polygon readPolygon2D(final ByteBuffer buffer) {
        // A count outside 0..300000 is rejected before any point is read, and reading past the
        // limit throws BufferUnderflowException.
        final int size = buffer.getInt();
        checkArgument(size >= 0);
        checkArgument(size <= MAX_COUNT);
        final Builder<Position2D> builder = ImmutableList.builder();
        for (int i = 0; i < size; i++) {
            final double e = buffer.getDouble();
            final double n = buffer.getDouble();
            final Position2D p = new Position2D(e, n);
            builder.add(p);
        }
        return new Polygon(builder.build());
    }

    public static PolygonWithHoles readPolygon2DWithHoles(final ByteBuffer buffer) {
        final Polygon outer = readPolygon2D(buffer);
        // Layout: the outer ring's point list, then a hole count, then each hole's point list.
        final int holeNum = buffer.getInt();
        checkArgument(holeNum >= 0);
        checkArgument(holeNum <= MAX_COUNT);
        final Builder<Polygon> holesBuilder = ImmutableList.builder();
        for (int h = 0; h < holeNum; h++) {
            final Polygon hole = readPolygon2D(buffer);
            holesBuilder.add(hole);
        }
        final PolygonWithHoles p = new PolygonWithHoles(outer, holesBuilder.build());
        return p;
    }

    public static ImmutableList<PolygonWithHoles> readRegion(final ByteBuffer buffer) {
        // Example: one square with one triangular hole takes 4 + (4 + 64) + 4 + (4 + 48) = 128
        // bytes after the header.
        final int regionSize = buffer.getInt();
        checkArgument(regionSize >= 0);
        checkArgument(regionSize <= MAX_COUNT);
        final Builder<PolygonWithHoles> regionBuilder = ImmutableList.builder();
        for (int i = 0; i < regionSize; i++) {
            final PolygonWithHoles p = readPolygon2DWithHoles(buffer);
            regionBuilder.add(p);
        }
        return regionBuilder.build();
    }

    public static ByteBuffer writeRegion(final List<PolygonWithHoles> region) {
        // The calling thread's buffer is overwritten by its next write call, so the returned
        // buffer must be used before writing again on the same thread.
        final ByteBuffer buffer = prepareToWrite();
        writeRegionInternal(buffer, region);
        return buffer;
    }

    private static void writeRegionInternal(final ByteBuffer buffer,
                                            final List<PolygonWithHoles> region) {
        // Writes the same nesting that readRegion reads: region count, then for each polygon its
        // outer points, hole count and hole points.
        buffer.putInt(region.size());
        for (final PolygonWithHoles polygon : region) {
            writePolygonWithHolesInternal(buffer, polygon);
        }
    }

    private static void writePolygonWithHolesInternal(final ByteBuffer buffer,
                                                      final PolygonWithHoles polygon) {
        writePointsInternal(buffer, polygon.getPerimeter().getPoints());
        buffer.putInt(polygon.getHoles().size());
        for (final Polygon hole : polygon.getHoles()) {
            writePointsInternal(buffer, hole.getPoints());
        }
    }

    private static void writePointsInternal(final ByteBuffer buffer,
                                            final List<Position2D> points) {
        buffer.putInt(points.size());
        for (final Position2D p : points) {
            // A NaN coordinate throws IllegalArgumentException after the count and earlier points
            // are already written, leaving a partial list in the buffer.
            checkArgument(!Double.isNaN(p.getEasting()));
            buffer.putDouble(p.getEasting());
            checkArgument(!Double.isNaN(p.getNorthing()));
            buffer.putDouble(p.getNorthing());
        }
    }

    public static ByteBuffer writePath(final List<Position2D> path) {
        final ByteBuffer buffer = prepareToWrite();
        // Only a count and the points are written, with no hole count; at most (4,800,000 - 8 - 4)
        // / 16 = 299,999 points fit before BufferOverflowException.
        writePointsInternal(buffer, path);
        return buffer;
    }

    public static ImmutableList<GeoPosition> readGeoPath(final ByteBuffer buffer) {
        final int size = buffer.getInt();
        checkArgument(size >= 0);
        checkArgument(size <= MAX_COUNT);
        final Builder<GeoPosition> builder = ImmutableList.builder();
        for (int i = 0; i < size; i++) {
            // The two doubles go to GeoPosition in stored order with no unit conversion, unlike
            // readGeoPolygon.
            final double first = buffer.getDouble();
            final double second = buffer.getDouble();
            final GeoPosition p = new GeoPosition(first, second);
            builder.add(p);
        }
        return builder.build();
    }

    public static GeoPolygon readGeoPolygon(final ByteBuffer buffer) {
        final int size = buffer.getInt();
        checkArgument(size >= 0);
        checkArgument(size <= MAX_COUNT);
        final Builder<GeoPosition> builder = ImmutableList.builder();
        for (int i = 0; i < size; i++) {
            // Stored order is longitude then latitude in radians; both become degrees and latitude
            // is passed first, so lonRad 0.5 and latRad 1.0 give about 57.3 then 28.6.
            final double lonRad = buffer.getDouble();
            final double latRad = buffer.getDouble();
            final GeoPosition p = new GeoPosition(Math.toDegrees(latRad), Math.toDegrees(lonRad));
            builder.add(p);
        }
        return new GeoPolygon(builder.build());
    }

    public static GeoPolygonWithHoles readGeoPolygonWithHoles(final ByteBuffer buffer) {
        final GeoPolygon outer = readGeoPolygon(buffer);
        // Same nesting as readPolygon2DWithHoles, with every ring read through readGeoPolygon.
        final int holeNum = buffer.getInt();
        checkArgument(holeNum >= 0);
        checkArgument(holeNum <= MAX_COUNT);
        final Builder<GeoPolygon> holesBuilder = ImmutableList.builder();
        for (int h = 0; h < holeNum; h++) {
            final GeoPolygon hole = readGeoPolygon(buffer);
            holesBuilder.add(hole);
        }
        final GeoPolygonWithHoles p = new GeoPolygonWithHoles(outer, holesBuilder.build());
        return p;
    }

    public static ImmutableList<GeoPolygonWithHoles> readGeoRegion(final ByteBuffer buffer) {
        final int regionSize = buffer.getInt();
        checkArgument(regionSize >= 0);
        checkArgument(regionSize <= MAX_COUNT);
        final Builder<GeoPolygonWithHoles> regionBuilder = ImmutableList.builder();
        for (int i = 0; i < regionSize; i++) {
            final GeoPolygonWithHoles p = readGeoPolygonWithHoles(buffer);
            regionBuilder.add(p);
        }
        return regionBuilder.build();
    }
}
