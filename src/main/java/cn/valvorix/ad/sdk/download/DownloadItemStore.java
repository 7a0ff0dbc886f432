/*
 * Maps DownloadItem objects to rows of DOWNLOAD_ITEM and back, using the ONLY_ID column as the
 * lookup key. Each public method opens a database from DownloadDbHelper, does its work and closes
 * it in finally, so no connection stays open between calls. Writes other than deleteAll run in a
 * transaction that commits only if every step finishes. The three converters turn array,
 * touch-location and tracking fields into text on write, and readItem parses them back.
 */
package cn.valvorix.ad.sdk.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.valvorix.ad.sdk.DownloadItem;
import cn.valvorix.ad.sdk.download.converter.StringArrayConverter;
import cn.valvorix.ad.sdk.download.converter.TouchLocationConverter;
import cn.valvorix.ad.sdk.download.converter.TrackingListConverter;
import cn.valvorix.ad.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DownloadItemStore {


    /**
     * Projection used by both queries. readItem finds each column by name, so this order need not
     * match the schema. A column readItem reads must be listed here, or getColumnIndex returns -1
     * and the read fails.
     */
    private final String[] columns = {"_id", "H", "TYPE", "W", "STYPE", "AURL", "TITLE", "TEXT", "C_URL", "D_URL", "MURL", "CMURL", "BID_ID", "MACROS", "ONLY_ID", "STATUS", "EXPIRE_TIME", "USED", "CLICK_ID", "DST_LINK", "EXPOSURED", "ADID", "TRACKINGS", "PACKAGENAME", "MD5"};
    private Context context;
    private DownloadDbHelper dbHelper;
    /**
     * Shared field, so every method that opens it is synchronized.
     */
    private SQLiteDatabase database = null;


    /**
     * insert, update and readItem share these, so AURL, MURL, CMURL, MACROS and TRACKINGS are
     * parsed by the same converter that formatted them.
     */
    private final StringArrayConverter stringArrayConverter = new StringArrayConverter();
    private final TouchLocationConverter touchLocationConverter = new TouchLocationConverter();
    private final TrackingListConverter trackingListConverter = new TrackingListConverter();

    public DownloadItemStore(Context context) {
        this.context = context;
        this.dbHelper = new DownloadDbHelper(context);
    }


    /**
     * Runs any single statement in its own transaction. Errors are only logged and nothing is
     * returned, so the caller cannot tell whether the statement took effect.
     */
    public synchronized void execSql(String sql) {
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            database.execSQL(sql);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; after an
            // exception it rolls back before the database is closed.
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
    }


    /**
     * Copies every item field into one new row and leaves _id to AUTOINCREMENT. Duplicate ONLY_ID
     * values are not checked here; DownloadItemManager.save looks the onlyID up first and calls
     * update instead.
     */
    public synchronized boolean insert(DownloadItem item) {
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("H", item.getH());
            values.put("W", item.getW());
            values.put("TYPE", item.getType());
            values.put("STYPE", item.getStype());
            values.put("AURL", stringArrayConverter.format(item.getAurl()));
            values.put("TITLE", item.getTitle());
            values.put("TEXT", item.getText());
            values.put("C_URL", item.getCUrl());
            values.put("D_URL", item.getDUrl());
            values.put("MURL", stringArrayConverter.format(item.getMurl()));
            values.put("CMURL", stringArrayConverter.format(item.getCmurl()));
            // Booleans are stored as 1 for true and 2 for false, so used == false is written as 2.
            values.put("USED", item.getUsed() ? 1 : 2);
            values.put("BID_ID", item.getBid_id());
            values.put("MACROS", touchLocationConverter.encode(item.getMc()));
            values.put("ONLY_ID", item.getOnlyID());
            values.put("STATUS", item.getStatus());
            values.put("EXPIRE_TIME", item.getExpireTime());
            values.put("CLICK_ID", item.getClickID());
            values.put("DST_LINK", item.getDstLink());
            values.put("EXPOSURED", item.getExposured() ? 1 : 2);
            values.put("ADID", item.getAdid());
            values.put("TRACKINGS", trackingListConverter.format(item.getTrackings()));
            values.put("PACKAGENAME", item.getPackageName());
            values.put("MD5", item.getAppMd5());
            // Do the inserting
            database.insertOrThrow("DOWNLOAD_ITEM", null, values);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e.getMessage());
            // Returning from the catch still runs finally, so the transaction is rolled back and
            // the database closed before false is returned.
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
        return true;
    }

    /**
     * Rewrites every column of the rows whose ONLY_ID matches. It returns true even when no row
     * matched, because the count returned by update is not checked.
     */
    public synchronized boolean update(DownloadItem item) {
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("H", item.getH());
            values.put("W", item.getW());
            values.put("TYPE", item.getType());
            values.put("STYPE", item.getStype());
            values.put("AURL", stringArrayConverter.format(item.getAurl()));
            values.put("TITLE", item.getTitle());
            values.put("TEXT", item.getText());
            values.put("C_URL", item.getCUrl());
            values.put("D_URL", item.getDUrl());
            values.put("MURL", stringArrayConverter.format(item.getMurl()));
            values.put("CMURL", stringArrayConverter.format(item.getCmurl()));
            values.put("USED", item.getUsed() ? 1 : 2);
            values.put("BID_ID", item.getBid_id());
            values.put("MACROS", touchLocationConverter.encode(item.getMc()));
            values.put("ONLY_ID", item.getOnlyID());
            values.put("STATUS", item.getStatus());
            values.put("EXPIRE_TIME", item.getExpireTime());
            values.put("CLICK_ID", item.getClickID());
            values.put("DST_LINK", item.getDstLink());
            values.put("EXPOSURED", item.getExposured() ? 1 : 2);
            values.put("ADID", item.getAdid());
            values.put("TRACKINGS", trackingListConverter.format(item.getTrackings()));
            values.put("PACKAGENAME", item.getPackageName());
            values.put("MD5", item.getAppMd5());

            // onlyID is bound as a query argument, and every row sharing that ONLY_ID receives the
            // same values.
            database.update("DOWNLOAD_ITEM", values, "ONLY_ID = ?", new String[]{item.getOnlyID()});

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e.getMessage());
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
        return true;

    }


    /**
     * Returns the first row with this ONLY_ID, or null when none exists or the query fails.
     * readItem builds the item before finally closes the cursor.
     */
    public synchronized DownloadItem findByOnlyId(String onlyID) {
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            cursor = database.query("DOWNLOAD_ITEM", columns, "ONLY_ID = ?", new String[]{onlyID}, null, null, null);

            // The count check covers an empty result; moveToNext then moves from before the first
            // row onto the first row.
            if (cursor.getCount() > 0 && cursor.moveToNext()) {

                return readItem(cursor);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return null;
    }

    /**
     * Reads the cursor's current row by column name. Any exception yields null rather than a
     * half-filled item, and queryAll adds that null to its list as it is.
     */
    private DownloadItem readItem(Cursor cursor) {
        DownloadItem item = null;
        try {
            item = new DownloadItem();
            item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            item.setH(cursor.getInt(cursor.getColumnIndex("H")));
            item.setW(cursor.getInt(cursor.getColumnIndex("W")));
            item.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
            item.setStype(cursor.getInt(cursor.getColumnIndex("STYPE")));
            item.setAurl(stringArrayConverter.parse(cursor.getString(cursor.getColumnIndex("AURL"))));
            item.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
            item.setText(cursor.getString(cursor.getColumnIndex("TEXT")));
            item.setCUrl(cursor.getString(cursor.getColumnIndex("C_URL")));
            item.setDUrl(cursor.getString(cursor.getColumnIndex("D_URL")));
            item.setMurl(stringArrayConverter.parse(cursor.getString(cursor.getColumnIndex("MURL"))));
            item.setCmurl(stringArrayConverter.parse(cursor.getString(cursor.getColumnIndex("CMURL"))));
            // Only 1 reads as true, so the 2 written for false, or any other value, becomes false.
            item.setUsed(cursor.getInt(cursor.getColumnIndex("USED")) == 1);
            item.setBid_id(cursor.getLong(cursor.getColumnIndex("BID_ID")));
            item.setMc(touchLocationConverter.parse(cursor.getString(cursor.getColumnIndex("MACROS"))));
            item.setOnlyID(cursor.getString(cursor.getColumnIndex("ONLY_ID")));
            item.setStatus(cursor.getInt(cursor.getColumnIndex("STATUS")));
            item.setExpireTime(cursor.getLong(cursor.getColumnIndex("EXPIRE_TIME")));
            item.setClickID(cursor.getString(cursor.getColumnIndex("CLICK_ID")));
            item.setDstLink(cursor.getString(cursor.getColumnIndex("DST_LINK")));
            item.setExposured(cursor.getInt(cursor.getColumnIndex("EXPOSURED")) == 1);
            item.setAdid(cursor.getString(cursor.getColumnIndex("ADID")));
            item.setTrackings(trackingListConverter.parse(cursor.getString(cursor.getColumnIndex("TRACKINGS"))));
            item.setPackageName(cursor.getString(cursor.getColumnIndex("PACKAGENAME")));
            item.setAppMd5(cursor.getString(cursor.getColumnIndex("MD5")));

        } catch (Exception e) {
            Logger.error(e.getMessage());
            item = null;
        }
        return item;
    }

    /**
     * Deletes every row with this ONLY_ID in one transaction. It returns true even when no row
     * matched.
     */
    public synchronized boolean delete(String onlyID) {
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            database.delete("DOWNLOAD_ITEM", "ONLY_ID = ?", new String[]{onlyID});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e.getMessage());
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
        return true;
    }

    /**
     * Returns all rows, or null when the table is empty or the query fails, so callers must handle
     * null and not just an empty list.
     */
    public synchronized List<DownloadItem> queryAll() {
        Cursor cursor = null;
        List<DownloadItem> items = null;
        try {
            database = dbHelper.getReadableDatabase();
            cursor = database.query("DOWNLOAD_ITEM", columns, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                items = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    items.add(readItem(cursor));
                }
                // Returning inside try still runs finally, which closes the cursor and database
                // after the list is built.
                return items;
            }
        } catch (Exception e) {
            Log.e("KG_SDK_TAG", "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }
        return null;
    }

    /**
     * A single delete with no where clause removes every row, so no transaction is opened here.
     */
    public synchronized boolean deleteAll() {
        try {
            database = dbHelper.getWritableDatabase();
            database.delete("DOWNLOAD_ITEM", null, null);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            return false;
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return true;
    }


}
