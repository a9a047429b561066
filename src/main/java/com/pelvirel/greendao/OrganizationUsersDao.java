/*
 * Maps OrganizationUsers to the ORGANIZATION_USERS table for the greenDAO AbstractDao base class,
 * which calls these hooks during inserts, updates and reads. createTable and dropTable manage the
 * schema, and bindValues turns an entity into statement parameters. readEntity and readKey turn a
 * cursor row back into an entity, and updateKeyAfterInsert stores the assigned row id. The
 * ordinals in Properties, the column order in createTable, the bind indexes and the cursor offsets
 * all describe one layout and must change together.
 */
package com.pelvirel.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ORGANIZATION_USERS".
*/
public class OrganizationUsersDao extends AbstractDao<OrganizationUsers, Long> {

    public static final String TABLENAME = "ORGANIZATION_USERS";

    /**
     * Properties of entity OrganizationUsers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks _id as the primary key; each ordinal is also the
         * cursor offset that readEntity adds to its starting offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CloudId = new Property(1, String.class, "cloudId", false, "CLOUD_ID");
        public final static Property FirstName = new Property(2, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(3, String.class, "lastName", false, "LAST_NAME");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property CloudOrgId = new Property(5, String.class, "cloudOrgId", false, "CLOUD_ORG_ID");
        public final static Property OrgId = new Property(6, long.class, "orgId", false, "ORG_ID");
    };

    public OrganizationUsersDao(DaoConfig config) {
        super(config);
    }
    
    public OrganizationUsersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORGANIZATION_USERS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLOUD_ID\" TEXT," + // 1: cloudId
                "\"FIRST_NAME\" TEXT NOT NULL ," + // 2: firstName
                "\"LAST_NAME\" TEXT NOT NULL ," + // 3: lastName
                "\"EMAIL\" TEXT," + // 4: email
                "\"CLOUD_ORG_ID\" TEXT NOT NULL ," + // 5: cloudOrgId
                "\"ORG_ID\" INTEGER NOT NULL );"); // 6: orgId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORGANIZATION_USERS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OrganizationUsers entity) {
        // Bindings persist on a reused statement, so they are cleared first; a null id, cloudId or
        // email is then simply left unbound and written as NULL rather than keeping the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so column ordinal n binds at n + 1; leaving _id unbound
            // lets SQLite assign the key on insert.
            stmt.bindLong(1, id);
        }

        String cloudId = entity.getCloudId();
        if (cloudId != null) {
            stmt.bindString(2, cloudId);
        }
        // firstName, lastName and cloudOrgId are bound without a null check because the table
        // declares them NOT NULL, and Android's bindString rejects null, so they must be set
        // before saving.
        stmt.bindString(3, entity.getFirstName());
        stmt.bindString(4, entity.getLastName());

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
        stmt.bindString(6, entity.getCloudOrgId());
        stmt.bindLong(7, entity.getOrgId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, 0 for a plain query on
        // this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrganizationUsers readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first because the primitive cursor getters
        // cannot return null; the NOT NULL columns are read directly.
        OrganizationUsers entity = new OrganizationUsers( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cloudId
            cursor.getString(offset + 2), // firstName
            cursor.getString(offset + 3), // lastName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
            cursor.getString(offset + 5), // cloudOrgId
            cursor.getLong(offset + 6) // orgId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrganizationUsers entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloudId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstName(cursor.getString(offset + 2));
        entity.setLastName(cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCloudOrgId(cursor.getString(offset + 5));
        entity.setOrgId(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OrganizationUsers entity, long rowId) {
        // Writes the SQLite row id back so the same object can later be updated or deleted by its
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrganizationUsers entity) {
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
