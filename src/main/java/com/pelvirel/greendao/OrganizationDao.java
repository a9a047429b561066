/*
 * Maps Organization objects to the ORGANIZATION table for AbstractDao; every column except _id is
 * nullable. bindValues writes an entity into a reused statement. readKey and both readEntity
 * methods read one back from a cursor starting at a given offset, and updateKeyAfterInsert stores
 * the new rowid. When built with a session, the DAO passes it to each entity in attachEntity,
 * which lets Organization load its related lists lazily.
 */
package com.pelvirel.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ORGANIZATION".
*/
public class OrganizationDao extends AbstractDao<Organization, Long> {

    public static final String TABLENAME = "ORGANIZATION";

    /**
     * Properties of entity Organization.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 equal the cursor offsets in readEntity and are one less than the bind
         * positions in bindValues; changing one means changing all three places and createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CloudId = new Property(1, String.class, "cloudId", false, "CLOUD_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Industries = new Property(3, Integer.class, "industries", false, "INDUSTRIES");
    };

    /**
     * Stays null with the one-argument constructor; attached entities then get a null session, and
     * their list getters throw DaoException.
     */
    private DaoSession daoSession;

    public OrganizationDao(DaoConfig config) {
        super(config);
    }
    
    public OrganizationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is constrained; CLOUD_ID, NAME and INDUSTRIES accept NULL, which bindValues
        // relies on when it skips null fields.
        db.execSQL("CREATE TABLE " + constraint + "\"ORGANIZATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLOUD_ID\" TEXT," + // 1: cloudId
                "\"NAME\" TEXT," + // 2: name
                "\"INDUSTRIES\" INTEGER);"); // 3: industries
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORGANIZATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Organization entity) {
        // Needed because the statement is reused: without it, a null name would keep the previous
        // entity's bound name.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String cloudId = entity.getCloudId();
        if (cloudId != null) {
            stmt.bindString(2, cloudId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Integer industries = entity.getIndustries();
        if (industries != null) {
            // The Integer is widened to long for SQLite and readEntity narrows it back with
            // getInt, so a bit set of 1 is read back as 1.
            stmt.bindLong(4, industries);
        }
    }

    @Override
    protected void attachEntity(Organization entity) {
        super.attachEntity(entity);
        // Must follow super.attachEntity; it gives the entity the session that its lazy getters
        // and delete, update and refresh depend on.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Organization readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because all but _id may be empty.
        Organization entity = new Organization( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cloudId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // industries
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Organization entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloudId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Sets every field, writing null for empty columns, so a refresh fully replaces the
        // previous values.
        entity.setIndustries(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Organization entity, long rowId) {
        // An insert with a null id that gets rowid 5 sets the entity's id to 5 and returns 5 as
        // the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Organization entity) {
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
