/*
 * Stores bookmarks, history, searches, grid entries, two news tables and three channel tables in
 * one SQLite file and exposes each table through its own content URI. A static UriMatcher maps
 * each table name, plus a bookmark id path, to an integer code. query, insert, update, delete and
 * getType each switch on that code to pick the table. DatabaseHelper builds the schema on first
 * open and migrates older versions up to version 4. onCreate opens one writable database that
 * every later call shares, and writes notify the content resolver so cursors returned by query
 * refresh.
 */
package com.zentenor.xwkd.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * ContentProvider for bookmarks, history, searches, news and channels.
 */
public class BookmarksContentProvider extends ContentProvider {

    /**
     * Matches the URI of the whole bookmarks table.
     */
    private static final int MATCH_BOOKMARKS = 1;

    /**
     * Matches the URI of the whole history table.
     */
    private static final int MATCH_HISTORY = 2;

    /**
     * Matches the URI of the whole search history table.
     */
    private static final int MATCH_SEARCHES = 3;

    /**
     * Matches the URI of a single bookmark, addressed by its id.
     */
    private static final int MATCH_BOOKMARK_ID = 4;

    private static final int MATCH_RESERVED_5 = 5;

    private static final int MATCH_RESERVED_6 = 6;

    /**
     * Codes 7 to 9 and 1000 to 1002 each select one more table. UriMatcher only hands them back
     * and the switches only compare them, so the values just need to be distinct.
     */
    private static final int MATCH_GRID = 7;

    private static final int MATCH_NEWS = 8;

    private static final int MATCH_NEWSNEW = 9;

    private static final int MATCH_CHANNEL_NAME = 1000;

    private static final int MATCH_CHANNEL_LOCAL = 1001;

    private static final int MATCH_CHANNEL_ALL = 1002;

    // The content provider authority
    public static final String AUTHORITY = "com.zentenor.xwkd.provider.Bookmaks";

    // The bookmarks table name
    public static final String TABLE_BOOKMARKS = "bookmarkss";

    // The history table name
    public static final String TABLE_HISTORY = "history";

    // The searches table name
    public static final String TABLE_SEARCHES = "searchs";

    /**
     * Each table name doubles as the URI path segment registered in the static block, so renaming
     * one changes both the SQL table and its provider URI. A renamed table is also missing from
     * existing databases until onUpgrade creates it.
     */
    public static final String TABLE_GRID = "grid";

    public static final String TABLE_NEWS = "news";

    public static final String TABLE_NEWSNEW = "newsnew";

    public static final String TABLE_CHANNEL_NAME = "channelname";

    public static final String TABLE_CHANNEL_LOCAL = "channellocal";

    public static final String TABLE_CHANNEL_ALL = "channelall";

    // The database version
    private static final int DATABASE_VERSION = 4;

    // The database name
    private static final String DATABASE_NAME = "bookmarks.db";

    // The history table creation statement
    private static final String CREATE_HISTORY_TABLE =
            "CREATE TABLE " + TABLE_HISTORY
                    + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "title TEXT, "
                    + "url TEXT, "
                    + "visits INTEGER, "
                    + "date LONG, "
                    + "created LONG, "
                    + "bookmark INTEGER, "
                    + "favicon BLOB DEFAULT NULL"
                    + ");";

    // The bookmarks table creation statement
    private static final String CREATE_BOOKMARKS_TABLE =
            "CREATE TABLE " + TABLE_BOOKMARKS
                    + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "title TEXT, "
                    + "url TEXT, "
                    + "visits INTEGER, "
                    + "date LONG, "
                    + "created LONG, "
                    + "bookmark INTEGER, "
                    + "favicon BLOB DEFAULT NULL"
                    + ");";

    // The searches table creation statement
    private static final String CREATE_SEARCHES_TABLE =
            "CREATE TABLE " + TABLE_SEARCHES
                    + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "title TEXT, "
                    + "url TEXT, "
                    + "visits INTEGER, "
                    + "date LONG, "
                    + "created LONG, "
                    + "bookmark INTEGER, "
                    + "favicon BLOB DEFAULT NULL"
                    + ");";

    /**
     * Same eight columns as history, bookmarks and searches. LONG is not an SQLite type name, so
     * by SQLite's affinity rules date and created get NUMERIC affinity.
     */
    private static final String CREATE_GRID_TABLE =
            "CREATE TABLE " + TABLE_GRID
                    + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "title TEXT, "
                    + "url TEXT, "
                    + "visits INTEGER, "
                    + "date LONG, "
                    + "created LONG, "
                    + "bookmark INTEGER, "
                    + "favicon BLOB DEFAULT NULL"
                    + ");";

    /**
     * Unlike the first four tables, news has no favicon, stores date as TEXT, and adds source,
     * dtype and three image columns.
     */
    private static final String CREATE_NEWS_TABLE =
            "CREATE TABLE " + TABLE_NEWS
                    + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "title TEXT, "
                    + "url TEXT, "
                    + "visits INTEGER, "
                    + "created LONG, "
                    + "bookmark INTEGER, "
                    + "source TEXT, "
                    + "dtype INTEGER, "
                    + "date TEXT, "
                    + "img1 TEXT, "
                    + "img2 TEXT, "
                    + "img3 TEXT"
                    + "); ";

    /**
     * newsnew is the news schema plus ctype and imgtype at the end. SQL_COPY_NEWSNEW relies on
     * that order: select * plus two literals fills the rebuilt table by position.
     */
    private static final String CREATE_NEWSNEW_TABLE =
            "CREATE TABLE " + TABLE_NEWSNEW
                    + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "title TEXT, "
                    + "url TEXT, "
                    + "visits INTEGER, "
                    + "created LONG, "
                    + "bookmark INTEGER, "
                    + "source TEXT, "
                    + "dtype INTEGER, "
                    + "date TEXT, "
                    + "img1 TEXT, "
                    + "img2 TEXT, "
                    + "img3 TEXT, "
                    + "ctype TEXT, "
                    + "imgtype INTEGER"
                    + "); ";

    /**
     * The three channel tables share one schema: an id, then url, channelid and name.
     */
    private static final String CREATE_CHANNEL_NAME_TABLE
            = "CREATE TABLE " + TABLE_CHANNEL_NAME
            + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "url TEXT, "
            + "channelid TEXT, "
            + "name TEXT"
            + "); ";

    private static final String CREATE_CHANNEL_LOCAL_TABLE
            = "CREATE TABLE " + TABLE_CHANNEL_LOCAL
            + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "url TEXT, "
            + "channelid TEXT, "
            + "name TEXT"
            + "); ";

    private static final String CREATE_CHANNEL_ALL_TABLE
            = "CREATE TABLE " + TABLE_CHANNEL_ALL
            + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "url TEXT, "
            + "channelid TEXT, "
            + "name TEXT"
            + "); ";

    /**
     * 把newsnew表重命名为临时表
     */
    private static final String SQL_RENAME_NEWSNEW_TEMP
            = "alter table " + TABLE_NEWSNEW + " rename to _temp_newsnew";

    /**
     * 从临时表复制原有数据到新的newsnew表
     * 原表中的值赋给了新表
     * 比原表少的两个字段要求添加默认值，' '
     */
    private static final String SQL_COPY_NEWSNEW
            = "insert into " + TABLE_NEWSNEW + " select *,' ',' ' from _temp_newsnew";

    /**
     * 删除临时表
     */
    private static final String SQL_DROP_NEWSNEW_TEMP = "drop table _temp_newsnew";


    /**
     * SQLiteOpenHelper calls onCreate when bookmarks.db does not exist yet, and onUpgrade when the
     * stored version is below DATABASE_VERSION. Raising the version therefore needs a matching
     * branch in onUpgrade, or the new tables never appear on upgraded installs.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Constructor.
         *
         * @param context The parent context.
         */
        public DatabaseHelper(final Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onCreate(final SQLiteDatabase db) {
            // Runs only for a new database and creates all nine tables at the current schema. A
            // table added later must be created both here and in onUpgrade.
            db.execSQL(CREATE_HISTORY_TABLE);
            db.execSQL(CREATE_BOOKMARKS_TABLE);
            db.execSQL(CREATE_SEARCHES_TABLE);
            db.execSQL(CREATE_GRID_TABLE);
            db.execSQL(CREATE_NEWS_TABLE);
            db.execSQL(CREATE_NEWSNEW_TABLE);
            db.execSQL(CREATE_CHANNEL_NAME_TABLE);
            db.execSQL(CREATE_CHANNEL_LOCAL_TABLE);
            db.execSQL(CREATE_CHANNEL_ALL_TABLE);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // SQLiteOpenHelper runs this inside a transaction, so if any statement throws, the
            // whole upgrade rolls back and the stored version stays as it was.
            if (newVersion != oldVersion) {
                if (oldVersion < 3) {
                    // Version 1 and 2 databases may lack any table of version 3, and their newsnew
                    // lacks ctype and imgtype: it is copied into a new newsnew.
                    if (hasTable(db, TABLE_NEWSNEW)) {
                        // A limit of "0" returns no rows, but the cursor still lists the table's
                        // columns. getColumnIndex can therefore test the schema without reading
                        // data; -1 means ctype is absent.
                        Cursor c = db.query(TABLE_NEWSNEW, null, null, null, null, null, null, "0");
                        boolean oldNewsnew = c.getColumnIndex("ctype") < 0;
                        // Closed before the schema changes below, since the cursor refers to the
                        // table about to be renamed.
                        c.close();
                        if (oldNewsnew) {
                            // The order matters. Renaming first frees the name for the new table,
                            // the copy then fills it by position, and the temporary table is
                            // dropped last. Example: an old row with 12 values becomes the same 12
                            // values followed by ' ' for ctype and ' ' for imgtype.
                            db.execSQL(SQL_RENAME_NEWSNEW_TEMP);
                            db.execSQL(CREATE_NEWSNEW_TABLE);
                            db.execSQL(SQL_COPY_NEWSNEW);
                            db.execSQL(SQL_DROP_NEWSNEW_TEMP);
                        }
                    }
                    // tables and creates are parallel arrays, and index i of one must belong to
                    // index i of the other. Example: i = 5 checks newsnew and runs
                    // CREATE_NEWSNEW_TABLE only if it is missing. Tables that already exist,
                    // including a newsnew just rebuilt above, are left alone.
                    String[] tables = {TABLE_HISTORY, TABLE_BOOKMARKS, TABLE_SEARCHES, TABLE_GRID,
                            TABLE_NEWS, TABLE_NEWSNEW, TABLE_CHANNEL_NAME};
                    String[] creates = {CREATE_HISTORY_TABLE, CREATE_BOOKMARKS_TABLE, CREATE_SEARCHES_TABLE,
                            CREATE_GRID_TABLE, CREATE_NEWS_TABLE, CREATE_NEWSNEW_TABLE, CREATE_CHANNEL_NAME_TABLE};
                    for (int i = 0; i < tables.length; i++) {
                        if (!hasTable(db, tables[i])) {
                            db.execSQL(creates[i]);
                        }
                    }
                }
                // For old version 1 or 2 both branches run: the block above first fills in the
                // seven tables, then this one adds the last two. For old version 3 only this
                // branch runs.
                if (oldVersion <= 3 && newVersion == 4) {
                    // Databases before version 4 have channelname by now, so only these two tables
                    // are created here.
                    db.execSQL(CREATE_CHANNEL_LOCAL_TABLE);
                    db.execSQL(CREATE_CHANNEL_ALL_TABLE);
                }
            }
        }

        /**
         * Counts rows of sqlite_master whose type is table and whose name equals the given one,
         * passed as bound arguments; a count above zero means the table exists.
         */
        private static boolean hasTable(final SQLiteDatabase db, final String table) {
            return DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = ? AND name = ?",
                    new String[]{"table", table}) > 0;
        }
    }

    // Use to match uris
    private static final UriMatcher uriMatcher;

    // Static constructor
    // Register URIs here
    static {
        // Any URI not registered below matches NO_MATCH, which each switch's default turns into an
        // IllegalArgumentException.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, TABLE_BOOKMARKS, MATCH_BOOKMARKS);
        uriMatcher.addURI(AUTHORITY, TABLE_HISTORY, MATCH_HISTORY);
        uriMatcher.addURI(AUTHORITY, TABLE_SEARCHES, MATCH_SEARCHES);
        // The # wildcard matches one all-digit path segment, so a path of bookmarkss/42 yields
        // MATCH_BOOKMARK_ID while bookmarkss/abc matches nothing.
        uriMatcher.addURI(AUTHORITY, TABLE_BOOKMARKS + "/#", MATCH_BOOKMARK_ID);
        uriMatcher.addURI(AUTHORITY, TABLE_GRID, MATCH_GRID);
        uriMatcher.addURI(AUTHORITY, TABLE_NEWS, MATCH_NEWS);
        uriMatcher.addURI(AUTHORITY, TABLE_NEWSNEW, MATCH_NEWSNEW);
        uriMatcher.addURI(AUTHORITY, TABLE_CHANNEL_NAME, MATCH_CHANNEL_NAME);
        uriMatcher.addURI(AUTHORITY, TABLE_CHANNEL_LOCAL, MATCH_CHANNEL_LOCAL);
        uriMatcher.addURI(AUTHORITY, TABLE_CHANNEL_ALL, MATCH_CHANNEL_ALL);
    }

    // The content context
    private Context context;

    // The database helper
    private DatabaseHelper dbHelper;

    // The writable SQLite database
    private SQLiteDatabase database;

    public static String providerTag = "hdc";

    /**
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        // getWritableDatabase opens or creates bookmarks.db right here, so DatabaseHelper.onCreate
        // or onUpgrade runs during provider startup. The handle kept in database is reused by
        // every later call.
        this.context = getContext();
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return true;
    }

    /**
     * @see android.content.ContentProvider#delete(android.net.Uri,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // Deletes from the table chosen by the URI, passing selection and selectionArgs straight
        // to SQLiteDatabase.delete; a null selection removes every row of that table.
        int count;
        // MATCH_BOOKMARK_ID has no case here, so deleting through a single-bookmark URI throws
        // IllegalArgumentException.
        switch (uriMatcher.match(uri)) {

            case MATCH_BOOKMARKS:
                count = database.delete(TABLE_BOOKMARKS, selection, selectionArgs);
                break;
            case MATCH_HISTORY:
                count = database.delete(TABLE_HISTORY, selection, selectionArgs);
                break;
            case MATCH_SEARCHES:
                count = database.delete(TABLE_SEARCHES, selection, selectionArgs);
                break;
            case MATCH_GRID:
                count = database.delete(TABLE_GRID, selection, selectionArgs);
                break;
            case MATCH_CHANNEL_NAME:
                count = database.delete(TABLE_CHANNEL_NAME, selection, selectionArgs);
                break;
            case MATCH_CHANNEL_LOCAL:
                count = database.delete(TABLE_CHANNEL_LOCAL, selection, selectionArgs);
                break;
            case MATCH_CHANNEL_ALL:
                count = database.delete(TABLE_CHANNEL_ALL, selection, selectionArgs);
                break;
            case MATCH_NEWS:
                count = database.delete(TABLE_NEWS, selection, selectionArgs);
                break;
            case MATCH_NEWSNEW:
                count = database.delete(TABLE_NEWSNEW, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers hear only about deletes that removed rows; a count of 0 sends no change.
        if (count > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(final Uri uri) {
        // Every table URI reports the same directory MIME type, and only the single-bookmark URI
        // reports the item type, so callers cannot tell the tables apart by type.
        switch (uriMatcher.match(uri)) {
            case MATCH_HISTORY:
                return "vnd.android.cursor.dir/vnd.zirco.weave";
            case MATCH_BOOKMARKS:
                return "vnd.android.cursor.dir/vnd.zirco.weave";
            case MATCH_SEARCHES:
                return "vnd.android.cursor.dir/vnd.zirco.weave";
            case MATCH_BOOKMARK_ID:
                return "vnd.android.cursor.item/vnd.zirco.weave";
            case MATCH_GRID:
                return "vnd.android.cursor.dir/vnd.zirco.weave";
            case MATCH_NEWS:
                return "vnd.android.cursor.dir/vnd.zirco.weave";
            case MATCH_NEWSNEW:
                return "vnd.android.cursor.dir/vnd.zirco.weave";
            case MATCH_CHANNEL_NAME:
                return "vnd.android.cursor.dir/vnd.zirco.weave";
            case MATCH_CHANNEL_LOCAL:
                return "vnd.android.cursor.dir/vnd.zirco.weave";
            case MATCH_CHANNEL_ALL:
                return "vnd.android.cursor.dir/vnd.zirco.weave";

            default: {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
    }

    /**
     * @see android.content.ContentProvider#insert(android.net.Uri,
     * android.content.ContentValues)
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {

        // Each case inserts into its table. SQLiteDatabase.insert returns -1 when the row cannot
        // be written, which becomes the SQLException. A positive id is appended to that table's
        // URI from BookmarksContract and returned.
        long rowId;
        Uri insertedRowUri;

        switch (uriMatcher.match(uri)) {
            case MATCH_BOOKMARKS:
                rowId = database.insert(BookmarksContentProvider.TABLE_BOOKMARKS, null, values);
                if (rowId > 0) {
                    // The returned URI is built on the matched table's URI with the new row id.
                    insertedRowUri = ContentUris.withAppendedId(BookmarksContract.BOOKMARKS_URI, rowId);
                    // Notifies the new row's URI. A cursor from query on the table URI still hears
                    // it, because setNotificationUri observes descendants of its URI too.
                    context.getContentResolver().notifyChange(insertedRowUri, null);
                    return insertedRowUri;
                }
                throw new SQLException("Failed to insert row into " + uri);
            case MATCH_HISTORY:
                rowId = database.insert(BookmarksContentProvider.TABLE_HISTORY, null, values);
                if (rowId > 0) {
                    insertedRowUri = ContentUris.withAppendedId(BookmarksContract.HISTORY_URI, rowId);
                    context.getContentResolver().notifyChange(insertedRowUri, null);
                    return insertedRowUri;
                }
                throw new SQLException("Failed to insert row into " + uri);
            case MATCH_SEARCHES:
                rowId = database.insert(BookmarksContentProvider.TABLE_SEARCHES, null, values);
                if (rowId > 0) {
                    insertedRowUri = ContentUris.withAppendedId(BookmarksContract.SEARCHES_URI, rowId);
                    context.getContentResolver().notifyChange(insertedRowUri, null);
                    return insertedRowUri;
                }
                throw new SQLException("Failed to insert row into " + uri);
            case MATCH_GRID:
                rowId = database.insert(BookmarksContentProvider.TABLE_GRID, null, values);
                if (rowId > 0) {
                    insertedRowUri = ContentUris.withAppendedId(BookmarksContract.GRID_URI, rowId);
                    context.getContentResolver().notifyChange(insertedRowUri, null);
                    return insertedRowUri;
                }
                throw new SQLException("Failed to insert row into " + uri);
            case MATCH_NEWS:
                rowId = database.insert(BookmarksContentProvider.TABLE_NEWS, null, values);
                if (rowId > 0) {
                    insertedRowUri = ContentUris.withAppendedId(BookmarksContract.NEWS_URI, rowId);
                    context.getContentResolver().notifyChange(insertedRowUri, null);
                    return insertedRowUri;
                }
                throw new SQLException("Failed to insert row into " + uri);
            case MATCH_NEWSNEW:
                rowId = database.insert(BookmarksContentProvider.TABLE_NEWSNEW, null, values);
                if (rowId > 0) {
                    insertedRowUri = ContentUris.withAppendedId(BookmarksContract.NEWSNEW_URI, rowId);
                    context.getContentResolver().notifyChange(insertedRowUri, null);
                    return insertedRowUri;
                }
                throw new SQLException("Failed to insert row into " + uri);
            case MATCH_CHANNEL_NAME:
                rowId = database.insert(BookmarksContentProvider.TABLE_CHANNEL_NAME, null, values);
                if (rowId > 0) {
                    insertedRowUri = ContentUris.withAppendedId(BookmarksContract.CHANNEL_NAME_URI, rowId);
                    context.getContentResolver().notifyChange(insertedRowUri, null);
                    return insertedRowUri;
                }
                throw new SQLException("Failed to insert row into " + uri);
            case MATCH_CHANNEL_LOCAL:
                rowId = database.insert(BookmarksContentProvider.TABLE_CHANNEL_LOCAL, null, values);
                if (rowId > 0) {
                    insertedRowUri = ContentUris.withAppendedId(BookmarksContract.CHANNEL_LOCAL_URI, rowId);
                    context.getContentResolver().notifyChange(insertedRowUri, null);
                    return insertedRowUri;
                }
                throw new SQLException("Failed to insert row into " + uri);
            case MATCH_CHANNEL_ALL:
                rowId = database.insert(BookmarksContentProvider.TABLE_CHANNEL_ALL, null, values);
                if (rowId > 0) {
                    insertedRowUri = ContentUris.withAppendedId(BookmarksContract.CHANNEL_ALL_URI, rowId);
                    context.getContentResolver().notifyChange(insertedRowUri, null);
                    return insertedRowUri;
                }
                throw new SQLException("Failed to insert row into " + uri);

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * @see android.content.ContentProvider#query(android.net.Uri,
     * java.lang.String[], java.lang.String, java.lang.String[],
     * java.lang.String)
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {

        // Builds the FROM clause from the matched table. Only the single-bookmark case adds a
        // WHERE term, which SQLiteQueryBuilder joins to the caller's selection with AND.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case MATCH_BOOKMARKS:
                qb.setTables(TABLE_BOOKMARKS);
                break;
            case MATCH_HISTORY:
                qb.setTables(TABLE_HISTORY);
                break;
            case MATCH_SEARCHES:
                qb.setTables(TABLE_SEARCHES);
                break;
            case MATCH_BOOKMARK_ID:
                qb.setTables(TABLE_BOOKMARKS);
                // For a path of bookmarkss/42, getPathSegments() is [bookmarkss, 42], so index 1
                // is the id and the term becomes _id = 42.
                qb.appendWhere("_id = " + uri.getPathSegments().get(1));
                break;
            case MATCH_GRID:
                qb.setTables(TABLE_GRID);
                break;
            case MATCH_NEWS:
                qb.setTables(TABLE_NEWS);
                break;
            case MATCH_NEWSNEW:
                qb.setTables(TABLE_NEWSNEW);
                break;
            case MATCH_CHANNEL_NAME:
                qb.setTables(TABLE_CHANNEL_NAME);
                break;
            case MATCH_CHANNEL_LOCAL:
                qb.setTables(TABLE_CHANNEL_LOCAL);
                break;
            case MATCH_CHANNEL_ALL:
                qb.setTables(TABLE_CHANNEL_ALL);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // No grouping or having. A null projection selects every column, and a null sortOrder
        // leaves the order to SQLite.
        Cursor c = qb.query(database, projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor watches the URI it was queried with, so the notifyChange calls in insert,
        // update and delete make it refresh.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    /**
     * @see android.content.ContentProvider#update(android.net.Uri,
     * android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(final Uri uri, final ContentValues values, final String where,
                      final String[] whereArgs) {
        // Same table dispatch as delete: a null where updates every row of the table, and a
        // single-bookmark URI falls to the default and throws.
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case MATCH_BOOKMARKS:
                count = database.update(TABLE_BOOKMARKS, values, where, whereArgs);
                break;
            case MATCH_HISTORY:
                count = database.update(TABLE_HISTORY, values, where, whereArgs);
                break;
            case MATCH_SEARCHES:
                count = database.update(TABLE_SEARCHES, values, where, whereArgs);
                break;
            case MATCH_GRID:
                count = database.update(TABLE_GRID, values, where, whereArgs);
                break;
            case MATCH_NEWS:
                count = database.update(TABLE_NEWS, values, where, whereArgs);
                break;
            case MATCH_NEWSNEW:
                count = database.update(TABLE_NEWSNEW, values, where, whereArgs);
                break;
            case MATCH_CHANNEL_NAME:
                count = database.update(TABLE_CHANNEL_NAME, values, where, whereArgs);
                break;
            case MATCH_CHANNEL_LOCAL:
                count = database.update(TABLE_CHANNEL_LOCAL, values, where, whereArgs);
                break;
            case MATCH_CHANNEL_ALL:
                count = database.update(TABLE_CHANNEL_ALL, values, where, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // As in delete, observers are told only when at least one row changed, and they are told
        // about the request URI rather than any row URI.
        if (count > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

}
