/*
 * Opens the SQLite database that keeps download items in one table, DOWNLOAD_ITEM, created from a
 * fixed schema the first time the database is opened.
 */
package cn.valvorix.ad.sdk.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {


    /**
     * Raising this version makes onUpgrade drop and recreate the table, so every stored row is
     * lost on upgrade.
     */
    private static final int DATABASE_VERSION = 5;
    private static String DATABASE_NAME = "download_db";

    public static final String TABLE_NAME = "DOWNLOAD_ITEM";
    /**
     * Column names must match those DownloadItemStore writes and reads. USED and EXPOSURED hold 1
     * for true and 2 for false, as the store encodes them.
     */
    private static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS DOWNLOAD_ITEM (_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "H INTEGER NOT NULL ," +
            "TYPE INTEGER NOT NULL ," +
            "W INTEGER NOT NULL ," +
            "STYPE INTEGER NOT NULL ," +
            "AURL TEXT," +
            "TITLE TEXT," +
            "TEXT TEXT," +
            "C_URL TEXT," +
            "D_URL TEXT," +
            "MURL TEXT," +
            "CMURL TEXT," +
            "USED INTEGER NOT NULL ," +
            "BID_ID INTEGER," +
            "MACROS TEXT," +
            "ONLY_ID TEXT," +
            "STATUS INTEGER NOT NULL ," +
            "EXPIRE_TIME INTEGER NOT NULL ," +
            "CLICK_ID TEXT," +
            "DST_LINK TEXT," +
            "EXPOSURED INTEGER NOT NULL ," +
            "ADID TEXT," +
            "TRACKINGS TEXT," +
            "PACKAGENAME TEXT," +
            "MD5 TEXT" +
            ");";

    public DownloadDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: the old table and its rows are discarded, then onCreate rebuilds
        // the empty schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
