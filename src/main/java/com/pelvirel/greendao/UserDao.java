/*
 * Maps User objects to rows of the USER table in SQLite and back. Columns sit at fixed positions 0
 * to 13, and that same numbering is shared by the Properties list, the CREATE TABLE text,
 * bindValues (which binds at position plus one) and both readEntity forms. The base DAO calls
 * bindValues for inserts and updates, readKey and readEntity to build objects from a cursor, and
 * updateKeyAfterInsert to copy the new row id back into the entity. The deep methods add a LEFT
 * JOIN to ORGANIZATION, so a User and its Organization load in one query; this needs the
 * DaoSession given to the second constructor.
 */
package com.pelvirel.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column position. It must equal the cursor index
         * used in readEntity and be one less than the bind index in bindValues, so adding or
         * reordering a column means changing all of them together. Id is the only primary key and
         * maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CloudId = new Property(1, String.class, "cloudId", false, "CLOUD_ID");
        public final static Property CloudOrgId = new Property(2, String.class, "cloudOrgId", false, "CLOUD_ORG_ID");
        /**
         * orgId here and roles below use primitive types, so their columns are NOT NULL. They are
         * always bound and are read without a null check.
         */
        public final static Property OrgId = new Property(3, long.class, "orgId", false, "ORG_ID");
        public final static Property FirstName = new Property(4, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(5, String.class, "lastName", false, "LAST_NAME");
        public final static Property Telephone = new Property(6, String.class, "telephone", false, "TELEPHONE");
        public final static Property Culture = new Property(7, String.class, "culture", false, "CULTURE");
        public final static Property UnitOfMeasurement = new Property(8, String.class, "unitOfMeasurement", false, "UNIT_OF_MEASUREMENT");
        public final static Property TimeZone = new Property(9, String.class, "timeZone", false, "TIME_ZONE");
        public final static Property Roles = new Property(10, int.class, "roles", false, "ROLES");
        public final static Property Token = new Property(11, String.class, "token", false, "TOKEN");
        public final static Property RefreshToken = new Property(12, String.class, "refreshToken", false, "REFRESH_TOKEN");
        public final static Property TokenExpiration = new Property(13, String.class, "tokenExpiration", false, "TOKEN_EXPIRATION");
    };

    /**
     * Set only by the session constructor; with the config-only constructor it stays null.
     * attachEntity and the deep queries read it.
     */
    private DaoSession daoSession;

    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "USER" (...), so
        // running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLOUD_ID\" TEXT," + // 1: cloudId
                "\"CLOUD_ORG_ID\" TEXT," + // 2: cloudOrgId
                "\"ORG_ID\" INTEGER NOT NULL ," + // 3: orgId
                "\"FIRST_NAME\" TEXT," + // 4: firstName
                "\"LAST_NAME\" TEXT," + // 5: lastName
                "\"TELEPHONE\" TEXT," + // 6: telephone
                "\"CULTURE\" TEXT," + // 7: culture
                "\"UNIT_OF_MEASUREMENT\" TEXT," + // 8: unitOfMeasurement
                "\"TIME_ZONE\" TEXT," + // 9: timeZone
                "\"ROLES\" INTEGER NOT NULL ," + // 10: roles
                "\"TOKEN\" TEXT," + // 11: token
                "\"REFRESH_TOKEN\" TEXT," + // 12: refreshToken
                "\"TOKEN_EXPIRATION\" TEXT);"); // 13: tokenExpiration
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The statement is reused across entities, and a null field is simply not bound. Without
        // this clear, a value left from the previous entity would be written in its place; a
        // cleared parameter binds as NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, and SQLite then assigns a new rowid to the INTEGER
        // PRIMARY KEY on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String cloudId = entity.getCloudId();
        if (cloudId != null) {
            stmt.bindString(2, cloudId);
        }

        String cloudOrgId = entity.getCloudOrgId();
        if (cloudOrgId != null) {
            stmt.bindString(3, cloudOrgId);
        }
        // The bind index is the column position plus one: orgId is column 3, so it goes to
        // parameter 4, and roles at column 10 goes to parameter 11.
        stmt.bindLong(4, entity.getOrgId());

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(5, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(6, lastName);
        }

        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(7, telephone);
        }

        String culture = entity.getCulture();
        if (culture != null) {
            stmt.bindString(8, culture);
        }

        String unitOfMeasurement = entity.getUnitOfMeasurement();
        if (unitOfMeasurement != null) {
            stmt.bindString(9, unitOfMeasurement);
        }

        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            stmt.bindString(10, timeZone);
        }
        stmt.bindLong(11, entity.getRoles());

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(12, token);
        }

        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(13, refreshToken);
        }

        String tokenExpiration = entity.getTokenExpiration();
        if (tokenExpiration != null) {
            stmt.bindString(14, tokenExpiration);
        }
    }

    @Override
    protected void attachEntity(User entity) {
        super.attachEntity(entity);
        // The entity is given the same session this DAO was built with, which is null under the
        // config-only constructor.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 counted from offset. The offset lets the same reader work on a
        // joined row whose User columns do not start at cursor column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Nullable columns become null through isNull,
        // while orgId and roles are read directly, so a NULL cell there would arrive as 0.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cloudId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cloudOrgId
            cursor.getLong(offset + 3), // orgId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // firstName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // telephone
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // culture
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // unitOfMeasurement
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // timeZone
            cursor.getInt(offset + 10), // roles
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // token
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // refreshToken
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // tokenExpiration
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites every field of an existing object from the row, id included, so an entity can
        // be refreshed in place instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloudId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCloudOrgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrgId(cursor.getLong(offset + 3));
        entity.setFirstName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTelephone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCulture(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUnitOfMeasurement(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTimeZone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRoles(cursor.getInt(offset + 10));
        entity.setToken(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRefreshToken(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTokenExpiration(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // "_id" is an INTEGER PRIMARY KEY, so the SQLite row id is the key; it is both stored in
        // the entity and returned. Inserting with id null and getting rowId 42 leaves getId()
        // returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base DAO run updates on User rows.
        return true;
    }

    /**
     * Built on the first deep query and reused by every later one.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Selects every User column under alias T, then every Organization column under T0, so
            // in each row the Organization columns begin right after the User ones.
            // loadCurrentDeep depends on that order. The LEFT JOIN keeps a User whose ORG_ID
            // matches no Organization row, with its T0 columns all NULL.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getOrganizationDao().getAllColumns());
            builder.append(" FROM USER T");
            builder.append(" LEFT JOIN ORGANIZATION T0 ON T.\"ORG_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected User loadCurrentDeep(Cursor cursor, boolean lock) {
        // The User is read from offset 0, and the Organization from an offset equal to the User
        // column count. With 14 User columns, the Organization starts at cursor column 14. A null
        // Organization leaves the entity's organization untouched.
        User entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Organization organization = loadCurrentOther(daoSession.getOrganizationDao(), cursor, offset);
         if(organization != null) {
            entity.setOrganization(organization);
        }

        return entity;    
    }

    public User loadDeep(Long key) {
        // Throws unless the entity has exactly one primary-key column, because the WHERE below
        // takes a single argument.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        // The query becomes the deep SELECT followed by WHERE on T's key column, and the key is
        // passed in its string form; key 7 becomes the argument "7".
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null, and more than one row throws with the count. lock is true
            // because a single entity is loaded outside the bulk locking of loadAllDeepFromCursor.
            // The finally closes the cursor on every path, including the throw.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new User objects. */
    public List<User> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count; an empty cursor skips the loop and returns an
        // empty list.
        int count = cursor.getCount();
        List<User> list = new ArrayList<User>(count);
        
        if (cursor.moveToFirst()) {
            // When present, the identity scope is locked once for the whole loop and grown for
            // count entries, which is why each row loads with lock false. The finally unlocks it
            // even if a row fails to load.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Unlike loadAllDeepFromCursor, which leaves the cursor to its caller, this closes it once the
     * rows are read.
     */
    protected List<User> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<User> queryDeep(String where, String... selectionArg) {
        // where is appended right after the join, so it must begin with a keyword, as in "WHERE
        // T.\"ORG_ID\"=?", and name columns through the T and T0 aliases. selectionArg fills its ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
