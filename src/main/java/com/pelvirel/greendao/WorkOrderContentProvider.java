/*
 * Exposes the WORK_ORDER table through an Android ContentProvider under one authority. The bare
 * provider URI addresses all rows, and a numeric last segment addresses one row by primary key.
 * Every operation takes its database from the static daoSession, which must be assigned before the
 * first call, because onCreate opens nothing. Insert, update and delete notify observers of the
 * given URI, and query registers its cursor on that URI so watchers learn of those changes.
 */
package com.pelvirel.greendao;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import de.greenrobot.dao.DaoLog;

public class WorkOrderContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.pelvirel.greendao.provider";
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/";
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/";

    public static final String BASE_PATH = "";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

    private static final String TABLENAME = "WORK_ORDER";
    /**
     * The key column name is taken from the DAO's property mapping, so the id clauses follow the
     * table definition.
     */
    private static final String PK = WorkOrderDao.Properties.Id.columnName;

    private static final int WORKORDER_DIR = 0;
    private static final int WORKORDER_ID = 1;

    /**
     * URIs that match no pattern yield NO_MATCH, which sends every method to its default branch
     * and an IllegalArgumentException.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI(AUTHORITY, BASE_PATH, WORKORDER_DIR);
        // "#" matches only a numeric segment, so an item URI with a non-numeric id matches nothing
        // and is rejected.
        sURIMatcher.addURI(AUTHORITY, BASE_PATH + "/#", WORKORDER_ID);
    }

    /**
     * Shared by all provider instances and never set here; application code must assign it before
     * any request arrives.
     */
    public static DaoSession daoSession;

    @Override
    public boolean onCreate() {
        DaoLog.d("Content Provider started: " + CONTENT_URI);
        return true;
    }

    protected SQLiteDatabase getDatabase() {

        if(daoSession == null) {
            // Fails with a clear message instead of a NullPointerException when the session has
            // not been assigned.
            throw new IllegalStateException("DaoSession must be set during content provider is active");
        }

        return daoSession.getDatabase();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = 0;
        // Only the all-rows URI accepts inserts; an item URI falls to the default branch and
        // throws.
        switch (sURIMatcher.match(uri)) {
            case WORKORDER_DIR:
                // SQLiteDatabase.insert returns -1 on failure, and that value then ends up in the
                // returned URI.
                id = getDatabase().insert(TABLENAME, null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // Builds the new row's URI by appending the row id to CONTENT_URI.
        return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted;
        String id;
        SQLiteDatabase db = getDatabase();
        switch (sURIMatcher.match(uri)) {
            case WORKORDER_DIR:
                rowsDeleted = db.delete(TABLENAME, selection,
                        selectionArgs);
                break;
            case WORKORDER_ID:
                id = uri.getLastPathSegment();
                // Without an extra selection, only the id clause applies.
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = db.delete(TABLENAME,
                            PK + "=" + id,
                            null);
                } else {
                    // The caller's selection is wrapped in parentheses, so an OR inside it cannot
                    // widen the match. For example, id 5 with "status=1 or status=2" becomes "PK=5
                    // and (status=1 or status=2)".
                    rowsDeleted = db.delete(TABLENAME,
                            PK + "=" + id
                                    + " and (" + selection + ")",
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Observers are notified even when no rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        int rowsUpdated;
        String id;
        SQLiteDatabase db = getDatabase();
        switch (sURIMatcher.match(uri)) {
            case WORKORDER_DIR:
                rowsUpdated = db.update(TABLENAME,
                        values,
                        selection,
                        selectionArgs);
                break;
            case WORKORDER_ID:
                id = uri.getLastPathSegment();
                // Same id-plus-selection combination as delete, applied to the update.
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated =
                            db.update(TABLENAME,
                                    values,
                                    PK + "=" + id,
                                    null);
                } else {
                    rowsUpdated =
                            db.update(TABLENAME,
                                    values,
                                    PK + "=" + id
                                            + " and ("
                                            + selection + ")",
                                    selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        switch (sURIMatcher.match(uri)) {
            case WORKORDER_DIR:
                queryBuilder.setTables(TABLENAME);
                break;
            case WORKORDER_ID:
                queryBuilder.setTables(TABLENAME);
                // SQLiteQueryBuilder ANDs this clause with the caller's selection, so an item
                // query can never return another row.
                queryBuilder.appendWhere(PK + "=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        Cursor cursor = queryBuilder.query(getDatabase(), projection,
                selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the requested URI, so notifyChange calls on that URI from insert,
        // update and delete reach it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public final String getType(Uri uri) {
        switch (sURIMatcher.match(uri)) {
            case WORKORDER_DIR:
                return CONTENT_TYPE;
            case WORKORDER_ID:
                return CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

}
