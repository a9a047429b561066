/*
 * Exposes the KIT table through Android's ContentProvider interface, routing each call by matching
 * its Uri to either the whole table or one row by numeric key. Every data call gets the database
 * from the static daoSession, which must be assigned before the first call or getDatabase throws
 * IllegalStateException. Insert accepts only the table Uri. Delete, update and query also accept
 * the row Uri and add a key condition to any selection the caller supplies. Insert, delete and
 * update notify observers of the Uri used, and query registers its cursor on that same Uri so
 * those observers see the changes.
 */
package com.pelvirel.greendao;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import de.greenrobot.dao.DaoLog;

public class KitContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.pelvirel.greendao.provider";

    private static final String TABLENAME = "KIT";

    public static final String BASE_PATH = "";

    /**
     * Ends in a slash, so insert appends a new row id such as 7 as the last path segment under
     * this authority.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY +"/");

    /**
     * Both types add only a slash to the Android base types, with no subtype after it.
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/";
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/";

    /**
     * Static, so it is shared by every instance of this provider. This class never assigns it, so
     * it must be set from outside before any query, insert, update or delete.
     */
    public static DaoSession daoSession;

    /**
     * Taken from the DAO property, so the key column named in the where clauses matches the mapped
     * table.
     */
    private static final String PK = KitDao.Properties.Id.columnName;

    private static final int KIT_DIR = 0;
    private static final int KIT_ID = 1;

    /**
     * "#" matches only a numeric path segment, so the id later read with getLastPathSegment in the
     * KIT_ID branches consists of digits. A Uri that matches neither pattern makes every call
     * throw IllegalArgumentException.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sURIMatcher.addURI(AUTHORITY, BASE_PATH, KIT_DIR);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH + "/#", KIT_ID);
    }

    /**
     * Returns true without opening the database. The database is looked up on each call instead,
     * so the provider can start before daoSession is set.
     */
    @Override
    public boolean onCreate() {
        DaoLog.d("Content Provider started: " + CONTENT_URI);
        return true;
    }

    /**
     * Gets the Sqlite database for the content provider.
     *
     */
    protected SQLiteDatabase getDatabase() {
        if (daoSession == null) {
            throw new IllegalStateException("DaoSession must be set during content provider is active");
        }
        return daoSession.getDatabase();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        // Only the table Uri is accepted, because SQLite assigns the new row id; inserting through
        // a row Uri throws.
        switch (sURIMatcher.match(uri)) {
            case KIT_DIR:
                table = TABLENAME;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = getDatabase();
        // SQLiteDatabase.insert returns -1 on failure, and null is then returned.
        long id = db.insert(table, null, values);
        if (id == -1) {
            return null;
        }
        // Runs only after a successful insert, and notifies observers of the Uri the caller passed
        // rather than the new row's Uri.
        getContext().getContentResolver().notifyChange(uri, null);
        // The result is the Uri of the new row id, built on CONTENT_URI.
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        String table;

        SQLiteDatabase db = getDatabase();
        int rowsDeleted;
        switch (uriType) {
            case KIT_DIR:
                table = TABLENAME;
                rowsDeleted = db.delete(table, selection, selectionArgs);
                break;
            case KIT_ID:
                table = TABLENAME;
                // For a Uri ending in 5 with the selection "name=?", the clause becomes the key
                // column equal to 5 and (name=?), and selectionArgs fills the caller's
                // placeholders.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = db.delete(table, PK + "=" + id, null);
                } else {
                    // The caller selection is joined with "and" inside parentheses, so it cannot
                    // escape the key condition.
                    rowsDeleted = db.delete(table, PK + "=" + id + " and (" + selection + ")", selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    /**
     * Updates a single row if the Uri points to a row id or multiple rows if its a directory.
     *
     */
    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        String table;

        SQLiteDatabase db = getDatabase();
        int rowsUpdated;
        switch (uriType) {
            case KIT_DIR:
                table = TABLENAME;
                rowsUpdated = db.update(table, values, selection, selectionArgs);
                break;
            case KIT_ID:
                table = TABLENAME;
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = db.update(table, values, PK + "=" + id, null);
                } else {
                    // Same joining as in delete: the caller selection is parenthesized, so it
                    // cannot escape the key condition.
                    rowsUpdated = db.update(table, values, PK + "=" + id + " and (" + selection + ")", selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // As in delete, notification happens even when zero rows changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int uriType = sURIMatcher.match(uri);

        switch (uriType) {
            // The key condition goes through appendWhere, which the builder combines with the
            // caller's selection, so a row is returned only if it meets both.
            case KIT_ID:
                qb.setTables(TABLENAME);
                // Adding the ID to the original query
                qb.appendWhere(PK + "=" + uri.getLastPathSegment());
                break;
            case KIT_DIR:
                qb.setTables(TABLENAME);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        SQLiteDatabase db = this.getDatabase();
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor on the requested Uri, so a later notifyChange on that Uri from
        // insert, update or delete tells its observers to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public final String getType(Uri uri) {
        switch (sURIMatcher.match(uri)) {
            case KIT_DIR:
                return CONTENT_TYPE;
            case KIT_ID:
                return CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }
}
