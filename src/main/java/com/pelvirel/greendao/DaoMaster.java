/*
 * Defines schema version 17 for nineteen greenDAO DAOs. Static helpers create or drop every entity
 * table, and the nested SQLiteOpenHelper subclasses connect those helpers to Android's create and
 * upgrade callbacks. The constructor registers one DaoConfig per DAO on an open database. Callers
 * open the database through an OpenHelper subclass, wrap it in a DaoMaster, then call newSession
 * to get a DaoSession built from the configs registered here.
 */
package com.pelvirel.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 17): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value is passed both to SQLiteOpenHelper and to the base master. Raising it from 17 to
     * 18 makes Android call onUpgrade on existing installs with oldVersion 17 and newVersion 18. A
     * database file already above this number goes to onDowngrade instead, which neither helper
     * here overrides.
     */
    public static final int SCHEMA_VERSION = 17;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Tables are created one DAO at a time in this fixed order, and an exception from any call
        // stops the rest. When this runs from onCreate, SQLiteOpenHelper wraps it in its own
        // transaction, so a failure there rolls back the tables already made.
        OrganizationDao.createTable(db, ifNotExists);
        SiteDao.createTable(db, ifNotExists);
        BoundaryTypeDao.createTable(db, ifNotExists);
        BoundaryDao.createTable(db, ifNotExists);
        ObstacleDao.createTable(db, ifNotExists);
        OrganizationVehicleConfigurationDao.createTable(db, ifNotExists);
        SprayingConfigurationDao.createTable(db, ifNotExists);
        BoomConfigurationDao.createTable(db, ifNotExists);
        PathDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        OrganizationUsersDao.createTable(db, ifNotExists);
        ApplicationLogDao.createTable(db, ifNotExists);
        WorkOrderDao.createTable(db, ifNotExists);
        ReplayDao.createTable(db, ifNotExists);
        SprayingCoverageDao.createTable(db, ifNotExists);
        GpsHardwareDao.createTable(db, ifNotExists);
        KitDao.createTable(db, ifNotExists);
        IntelSprayerConfigEntityDao.createTable(db, ifNotExists);
        LaserHardwareDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        OrganizationDao.dropTable(db, ifExists);
        SiteDao.dropTable(db, ifExists);
        BoundaryTypeDao.dropTable(db, ifExists);
        BoundaryDao.dropTable(db, ifExists);
        ObstacleDao.dropTable(db, ifExists);
        OrganizationVehicleConfigurationDao.dropTable(db, ifExists);
        SprayingConfigurationDao.dropTable(db, ifExists);
        BoomConfigurationDao.dropTable(db, ifExists);
        PathDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        OrganizationUsersDao.dropTable(db, ifExists);
        ApplicationLogDao.dropTable(db, ifExists);
        WorkOrderDao.dropTable(db, ifExists);
        ReplayDao.dropTable(db, ifExists);
        SprayingCoverageDao.dropTable(db, ifExists);
        GpsHardwareDao.dropTable(db, ifExists);
        KitDao.dropTable(db, ifExists);
        IntelSprayerConfigEntityDao.dropTable(db, ifExists);
        LaserHardwareDao.dropTable(db, ifExists);
    }
    
    /**
     * This class is abstract because it supplies only onCreate, so subclasses must implement
     * onUpgrade, as DevOpenHelper does; every instance opens at SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Android calls onCreate only for a database file that has no schema version yet, so
            // the tables are requested without an if-not-exists guard.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Both version arguments are used only for the log line, so an upgrade of one step or
            // of many takes the same path and rebuilds the current schema. ifExists is true so
            // that a table missing from the older schema need not exist to be dropped.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass call stores a DaoConfig for that DAO class in daoConfigMap. DaoSession
     * looks every DAO up in this map by class, so a DAO left out here makes that lookup return
     * null and session construction fail.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(OrganizationDao.class);
        registerDaoClass(SiteDao.class);
        registerDaoClass(BoundaryTypeDao.class);
        registerDaoClass(BoundaryDao.class);
        registerDaoClass(ObstacleDao.class);
        registerDaoClass(OrganizationVehicleConfigurationDao.class);
        registerDaoClass(SprayingConfigurationDao.class);
        registerDaoClass(BoomConfigurationDao.class);
        registerDaoClass(PathDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(OrganizationUsersDao.class);
        registerDaoClass(ApplicationLogDao.class);
        registerDaoClass(WorkOrderDao.class);
        registerDaoClass(ReplayDao.class);
        registerDaoClass(SprayingCoverageDao.class);
        registerDaoClass(GpsHardwareDao.class);
        registerDaoClass(KitDao.class);
        registerDaoClass(IntelSprayerConfigEntityDao.class);
        registerDaoClass(LaserHardwareDao.class);
    }
    
    /**
     * With the Session scope, loading the same row twice through one DAO of the returned session
     * yields the same cached object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
