/*
 * Round-trips a three-point path through ByteBufferUtils and checks that the positions read back
 * are equal to those written and still bound the expected right triangle.
 */
package synerix.smartcutsampleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.synerix.model.Polygon;
import com.synerix.model.Position2D;

import org.junit.Test;

import java.nio.ByteBuffer;

/** The planner's wire form for paths: a count, then easting/northing pairs. */
public class ByteBufferUtilsTest {

    @Test
    public void aWrittenPathReadsBackAsTheSamePositions() {
        ImmutableList<Position2D> path = ImmutableList.of(
                new Position2D(0, 0), new Position2D(10.5, 0), new Position2D(10.5, 20.25));

        ByteBuffer buffer = ByteBufferUtils.writePath(path);
        ImmutableList<Position2D> read = ByteBufferUtils.readPath2D(ByteBufferUtils.prepareToRead(buffer, buffer.position()));

        assertEquals(path, read);
        Polygon triangle = new Polygon(read);
        // The right angle is at (10.5, 0) and the legs are 10.5 and 20.25, so the area is 10.5 ×
        // 20.25 / 2 = 106.3125.
        assertEquals(10.5 * 20.25 / 2, triangle.getArea(), 1e-9);
        // At northing 5 the hypotenuse from the origin lies at easting 5 × 10.5 / 20.25 ≈ 2.59, so
        // (10, 5) falls inside the triangle and (1, 5) falls outside it.
        assertTrue(triangle.contains(new Position2D(10, 5)));
        assertFalse(triangle.contains(new Position2D(1, 5)));
    }
}
