/*
 * Opens the app's database through SmartGuideOpenHelper and checks, against sqlite_master, that it
 * is at DaoMaster.SCHEMA_VERSION with a table for every DAO of the session. One test writes a
 * site, two boundaries and an obstacle, then reads them back through a second session to follow
 * the relations. The other builds a schema 12 database by hand from the current one and checks
 * that opening it upgrades the schema, keeps the rows and leaves the added columns null.
 */
package com.pelvirel.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import de.greenrobot.dao.AbstractDao;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's database as ApplicationBus opens it: a new install, and an upgrade through the migrations. */
@RunWith(RobolectricTestRunner.class)
public class SmartGuideOpenHelperTest {

    /**
     * This is the name the app's database already has (see the upgrade test), so the helper opens
     * that file rather than a separate one.
     */
    private static final String DB_NAME = "smartguide-db";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Both tests use this. Opening writable runs create or upgrade, after which the version must
     * equal SCHEMA_VERSION. Each DAO's table is then looked up among the collected names, with the
     * table name as the failure message.
     */
    private DaoSession open() {
        SQLiteDatabase db = new SmartGuideOpenHelper(context, DB_NAME, null).getWritableDatabase();
        assertEquals(DaoMaster.SCHEMA_VERSION, db.getVersion());
        DaoSession session = new DaoMaster(db).newSession();
        Set<String> tables = new HashSet<>();
        // try-with-resources closes the cursor even if reading fails.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            assertTrue(dao.getTablename(), tables.contains(dao.getTablename()));
        }
        return session;
    }

    @Test
    public void newDatabaseHasEveryTableAndASiteLoadsBackWithItsBoundaries() {
        DaoSession session = open();
        // The boundary types are there, ids and cloud ids alike, Rough being 4 as BoundaryService assumes.
        assertEquals(6, session.getBoundaryTypeDao().count());
        BoundaryType rough = session.getBoundaryTypeDao().load(4L);
        assertEquals("Rough", rough.getDescription());
        assertEquals(4L, rough.getCloudId());

        Site site = new Site();
        site.setName("North");
        site.setOrgId(1L);
        site.setEnabled(true);
        // insert returns the new row id, which is used below as each boundary's site id.
        long siteId = session.getSiteDao().insert(site);
        Boundary green = new Boundary();
        green.setName("Green 1");
        green.setSiteId(siteId);
        // Type 1 is expected to read back as Green further down.
        green.setBoundaryTypeId(1L);
        // Only the green boundary gets a source; the rough one keeps null.
        green.setSource("Drawn");
        session.getBoundaryDao().insert(green);
        Boundary rest = new Boundary();
        rest.setName("Rough 1");
        rest.setSiteId(siteId);
        rest.setBoundaryTypeId(4L);
        long roughId = session.getBoundaryDao().insert(rest);
        Obstacle tree = new Obstacle();
        tree.setCloudObstacleId("t1");
        tree.setPointDataJson("[]");
        tree.setBoundaryId(roughId);
        session.getObstacleDao().insert(tree);

        // A second session has its own identity scope. So the site, its boundaries, their types
        // and obstacles are read from the tables, not handed back from the objects inserted above.
        Site loaded = new DaoMaster(session.getDatabase()).newSession().getSiteDao().load(siteId);
        List<Boundary> boundaries = loaded.getBoundaries();
        assertEquals(2, boundaries.size());
        for (Boundary boundary : boundaries) {
            // The boundaries come in no promised order, so each one is matched by its id.
            if (boundary.getId() == roughId) {
                assertEquals("Rough", boundary.getBoundaryType().getDescription());
                assertEquals("t1", boundary.getObstacles().get(0).getCloudObstacleId());
            } else {
                assertEquals("Green", boundary.getBoundaryType().getDescription());
                assertEquals("Drawn", boundary.getSource());
                assertTrue(boundary.getObstacles().isEmpty());
            }
        }
    }

    /** A database of schema 12 lacks what migrations 13 to 17 add; their rows must survive the upgrade. */
    @Test
    public void upgradeRunsTheMigrationChainAndKeepsTheRows() {
        // ApplicationBus.onCreate has already made the current database under this name.
        context.deleteDatabase(DB_NAME);
        // Mode 0 is Context.MODE_PRIVATE.
        SQLiteDatabase old = context.openOrCreateDatabase(DB_NAME, 0, null);
        // Starts from the current schema and strips it back to schema 12 below. The false means no
        // IF NOT EXISTS, since the file is new.
        DaoMaster.createAllTables(old, false);
        // Only migrations after schema 12 create these tables, and open() later requires each of
        // them to exist again.
        for (String table : new String[]{"SPRAYING_COVERAGE", "APPLICATION_LOG", "INTEL_SPRAYER_CONFIG_ENTITY", "LASER_HARDWARE"}) {
            old.execSQL("DROP TABLE " + table);
        }
        // Each row is a table name followed by the columns that table gained after schema 12.
        String[][] addedSince12 = {
                {"GPS_HARDWARE", "KIT_CLOUD_ID", "PAID_MODEL"},
                {"WORK_ORDER", "AMOUNT_SPRAYED", "AMOUNT_BYPASSED", "APPLICATION_LOG_ID", "APPLICATION_LOG_CLOUD_ID"},
                {"SPRAYING_CONFIGURATION", "APPLICATION_RATE", "NOZZLE_PRESSURE", "NOZZLE_FLOW",
                        "NUM_OF_PWM_RATE_SOLENOIDS", "RATE_SOLENOID_FLOW", "RATE_SOLENOID_PRESSURE", "INCLUDE_DISABLED_NOZZLES"},
                {"REPLAY", "SITE_ID", "ORG_SPRAYER_CONFIGURATION_ID", "ORG_VEHICLE_CONFIGURATION_ID"},
                {"BOUNDARY", "SOURCE"}};
        for (String[] columns : addedSince12) {
            // Starting at 1 skips the table name held in columns[0].
            for (int i = 1; i < columns.length; i++) {
                old.execSQL("ALTER TABLE " + columns[0] + " DROP COLUMN " + columns[i]);
            }
        }
        // These rows use only columns that a schema 12 table still has.
        ContentValues boundary = new ContentValues();
        boundary.put("SITE_ID", 3L);
        boundary.put("NAME", "Fairway 7");
        long boundaryId = old.insertOrThrow("BOUNDARY", null, boundary);
        ContentValues replay = new ContentValues();
        replay.put("WORK_ORDER_ID", 5L);
        replay.put("PERCENT_COMPLETE", 42.5);
        replay.put("POINTS_SENT", 10);
        replay.put("MESSAGES_SENT", 2);
        replay.put("COVERAGE_AREAS_SENT", 1);
        long replayId = old.insertOrThrow("REPLAY", null, replay);
        ContentValues gps = new ContentValues();
        gps.put("CLOUD_ID", 9L);
        gps.put("CLOUD_ORG_ID", "org");
        gps.put("ORG_ID", 1L);
        gps.put("PSN", "PSN-1");
        long gpsId = old.insertOrThrow("GPS_HARDWARE", null, gps);
        // Marking the file as version 12 makes the helper's next open run the upgrade from 12 to
        // SCHEMA_VERSION.
        old.setVersion(12);
        // Closed so that the helper opens the file itself.
        old.close();

        DaoSession session = open();
        Boundary keptBoundary = session.getBoundaryDao().load(boundaryId);
        assertEquals("Fairway 7", keptBoundary.getName());
        // SOURCE comes in with the upgrade, so a row written before it reads back null.
        assertNull(keptBoundary.getSource());
        Replay keptReplay = session.getReplayDao().load(replayId);
        assertEquals(42.5, keptReplay.getPercentComplete(), 0.0);
        assertEquals(10, keptReplay.getPointsSent());
        assertNull(keptReplay.getSiteId());
        GpsHardware keptGps = session.getGpsHardwareDao().load(gpsId);
        assertEquals("PSN-1", keptGps.getPsn());
        assertNull(keptGps.getKitCloudId());
    }
}
