/*
 * Exposes the PATH table to other components through Android's ContentProvider interface, running
 * SQL directly on the database of a static DaoSession that must be assigned before any call. A
 * UriMatcher sorts each incoming URI into the whole table (the base URI) or a single row (base URI
 * plus a numeric id). Unknown URIs raise IllegalArgumentException. Insert, delete and update each
 * run one SQLiteDatabase call and then notify observers of the URI. Query attaches that URI to the
 * returned cursor so registered observers hear of later changes.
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

/**
 * Content Provider implementation for the entity {@link Path}.
 */
public class PathContentProvider extends ContentProvider {

	/** Content Provider Authority of this app. */
    public static final String AUTHORITY = "com.pelvirel.greendao.provider";

    /**
     * Table name used directly in the SQL calls, which bypass PathDao.
     */
    private static final String TABLENAME = "PATH";

    /** The main {@link Uri} to access this content provider. */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

    /**
     * MIME types that getType returns for the table URI and for a single-row URI.
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/";
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/";

    /** Use this {@link DaoSession} to access the database. You have to set this before using the Content Provider! */
    public static DaoSession daoSession;

    /**
     * Match codes the UriMatcher returns: PATH_DIR for the table, PATH_ID for one row.
     */
    private static final int PATH_DIR = 0;
    private static final int PATH_ID = 1;

    /**
     * The paths we support in {@link #AUTHORITY}.
     * URIs are expected in the following format:
     *
     * <ul>
     *  <li>content://AUTHORITY/</li>
     *  <li>content://AUTHORITY/#</li>
     * </ul>
     */
	public static final String BASE_PATH = "";

	/**
	 * URIs that match neither registered pattern yield NO_MATCH, which every method turns into
	 * IllegalArgumentException.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURIMatcher.addURI(AUTHORITY, BASE_PATH, PATH_DIR);
		sURIMatcher.addURI(AUTHORITY, BASE_PATH + "/#", PATH_ID);
	}

    /**
     * Key column name taken from PathDao's properties, used to build the single-row filters.
     */
    private static final String PK = PathDao.Properties.Id.columnName;

	@Override
	public boolean onCreate() {
		DaoLog.d("Content Provider started: " + CONTENT_URI);
		// Does not touch the database; getDatabase looks up the session on every call, so
		// daoSession may be assigned after the provider is created.
		return true;
	}

    protected SQLiteDatabase getDatabase() {
        // Fails fast with IllegalStateException when the static session has not been assigned.
        if(daoSession == null) {
            throw new IllegalStateException("DaoSession must be set during content provider is active");
        }
        return daoSession.getDatabase();
    }

	@Override
	public Uri insert(Uri uri, ContentValues values) {
        int type = sURIMatcher.match(uri);
        long insertedId;
        // Only the table URI accepts inserts; a single-row URI falls through to the exception.
        switch (type) {
            case PATH_DIR:
                insertedId = getDatabase().insert(TABLENAME, null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // SQLiteDatabase.insert returns -1 on failure, in which case null is returned and no
        // observers are notified.
        if (insertedId == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(CONTENT_URI, String.valueOf(insertedId));
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = getDatabase();
		int rowsDeleted;
		switch (uriType) {
	        case PATH_DIR:
	            rowsDeleted = sqlDB.delete(TABLENAME, selection, selectionArgs);
	            break;

			case PATH_ID:
				// For a single-row URI the last path segment is the row id.
				String idStr = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
			        rowsDeleted = sqlDB.delete(TABLENAME, PK + "=" + idStr, null);
				} else {
			        // The caller's selection is wrapped in parentheses and ANDed with the id test,
			        // so id 7 with "a=1 or b=2" becomes PK=7 and (a=1 or b=2) and an OR cannot
			        // widen the match beyond that row.
			        rowsDeleted = sqlDB.delete(TABLENAME, PK + "=" + idStr + " and (" + selection + ")", selectionArgs);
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

		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = getDatabase();
		int rowsUpdated;
		switch (uriType) {
		case PATH_DIR:
            rowsUpdated = sqlDB.update(TABLENAME, values, selection, selectionArgs);
			break;
		case PATH_ID:
			String idStr = uri.getLastPathSegment();
	        if (TextUtils.isEmpty(selection)) {
	            rowsUpdated = sqlDB.update(TABLENAME, values, PK + "=" + idStr, null);
	        } else {
	            // Same id and selection combination as in delete, limiting the update to the
	            // addressed row.
	            rowsUpdated = sqlDB.update(TABLENAME, values, PK + "=" + idStr + " and (" + selection + ")", selectionArgs);
	        }
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Notifies observers even when the update changed no rows.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		int uriType = sURIMatcher.match(uri);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		// Set the table
		switch (uriType) {
		case PATH_DIR:
			queryBuilder.setTables(TABLENAME);
			break;
		case PATH_ID:
			queryBuilder.setTables(TABLENAME);
			// The builder ANDs this id restriction with the caller's selection when it runs the
			// query.
			queryBuilder.appendWhere(PK + "=" + uri.getLastPathSegment());
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
	    // Grouping and having are always null; only projection, selection and sort order come from
	    // the caller.
	    Cursor cursor = queryBuilder.query(getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
	    // Make sure that potential listeners are getting notified
	    cursor.setNotificationUri(getContext().getContentResolver(), uri);
	
	    return cursor;
	}

	@Override
    public final String getType(Uri uri) {
		// Resolves the MIME type from the same match codes the data methods use.
		switch (sURIMatcher.match(uri)) {
		case PATH_DIR:
	            return CONTENT_TYPE;
		case PATH_ID:
			return CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

}
