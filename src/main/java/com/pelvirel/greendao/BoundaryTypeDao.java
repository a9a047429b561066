/*
 * Maps BoundaryType objects to the BOUNDARY_TYPE table, with schema creation and removal,
 * positional binding for writes and positional cursor reads. Parameters 1 to 4 and offsets 0 to 3
 * follow the order of Properties and createTable, so the four must change together. It exposes no
 * relation queries, and BoundaryDao reaches it through the session, both for lazy to-one loads and
 * for reading T0 columns in joined rows. Its entities are never given a session, because
 * attachEntity is not overridden here.
 */
package com.pelvirel.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BOUNDARY_TYPE".
*/
public class BoundaryTypeDao extends AbstractDao<BoundaryType, Long> {

    public static final String TABLENAME = "BOUNDARY_TYPE";

    /**
     * Properties of entity BoundaryType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Description = new Property(1, String.class, "description", false, "DESCRIPTION");
        public final static Property CloudId = new Property(2, long.class, "cloudId", false, "CLOUD_ID");
        public final static Property IndustryId = new Property(3, long.class, "industryId", false, "INDUSTRY_ID");
    };

    public BoundaryTypeDao(DaoConfig config) {
        super(config);
    }
    
    public BoundaryTypeDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class and is not kept, because BoundaryType has no
        // relations to resolve.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except the key is NOT NULL, which is why the reads below skip isNull for
        // them.
        db.execSQL("CREATE TABLE " + constraint + "\"BOUNDARY_TYPE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DESCRIPTION\" TEXT NOT NULL ," + // 1: description
                "\"CLOUD_ID\" INTEGER NOT NULL ," + // 2: cloudId
                "\"INDUSTRY_ID\" INTEGER NOT NULL );"); // 3: industryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOUNDARY_TYPE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BoundaryType entity) {
        // Clears leftover values from the reused statement. Only id can be skipped, which leaves
        // it NULL so SQLite assigns a new rowid.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound with no null check, matching the NOT NULL DESCRIPTION column.
        stmt.bindString(2, entity.getDescription());
        // The primitive values are always bound, so an unset value is written as 0.
        stmt.bindLong(3, entity.getCloudId());
        stmt.bindLong(4, entity.getIndustryId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BoundaryType readEntity(Cursor cursor, int offset) {
        BoundaryType entity = new BoundaryType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // description
            cursor.getLong(offset + 2), // cloudId
            cursor.getLong(offset + 3) // industryId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BoundaryType entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Same positional mapping as the constructor form, used to overwrite an existing object in
        // place.
        entity.setDescription(cursor.getString(offset + 1));
        entity.setCloudId(cursor.getLong(offset + 2));
        entity.setIndustryId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BoundaryType entity, long rowId) {
        // The rowid returned by SQLite is the new _id, and it is copied into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BoundaryType entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
