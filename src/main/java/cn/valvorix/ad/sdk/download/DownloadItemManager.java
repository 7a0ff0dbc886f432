/*
 * Process-wide singleton over DownloadItemStore that addresses items by onlyID. save inserts or
 * updates, remove and find look up by onlyID, removeExpired sweeps items whose expire time has
 * passed, and getAll and clear read or wipe the table. Exceptions thrown through the store are
 * caught and logged with code 100. Callers then get false, null or an empty list instead of an
 * exception.
 */
package cn.valvorix.ad.sdk.download;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.valvorix.ad.sdk.DownloadItem;
import cn.valvorix.ad.sdk.util.Logger;
import cn.valvorix.ad.sdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadItemManager {
    private static volatile DownloadItemManager instance;
    /**
     * The field is static but assigned in the constructor, which getInstance runs only once; the
     * context passed on later getInstance calls is ignored.
     */
    private static DownloadItemStore store;

    private DownloadItemManager(Context context) {
        store = new DownloadItemStore(context);
    }

    /**
     * Double-checked locking: the volatile instance lets later calls skip the lock, and the second
     * null check stops two threads from each building a manager.
     */
    public static DownloadItemManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadItemManager.class) {
                if (instance == null) {
                    instance = new DownloadItemManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized boolean save(@NonNull DownloadItem item) {
        boolean result = false;
        try {
            // The lookup and the write run as separate store calls, so saves are synchronized:
            // two threads saving the same onlyID cannot both take the insert path.
            DownloadItem stored = store.findByOnlyId(item.getOnlyID());
            if (stored != null) {
                //update
                result = store.update(item);
            } else {
                //insert
                result = store.insert(item);
            }
        } catch (Exception e) {
            SdkUtils.logException(e, 100);
        }
        return result;
    }

    public void remove(@NonNull DownloadItem item) {
        try {
            store.delete(item.getOnlyID());
        } catch (Exception e) {
            SdkUtils.logException(e, 100);
        }
    }

    /**
     * expireTime is compared with System.currentTimeMillis, so an item with expireTime 1000 is
     * removed once the clock reads 1000 or more. Each removal goes through remove, which opens and
     * closes the database separately. Null entries, which queryAll can return, are skipped.
     */
    public void removeExpired() {
        try {
            List<DownloadItem> items = store.queryAll();
            if (items != null && items.size() > 0) {
                Iterator<DownloadItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    DownloadItem item = iterator.next();
                    if (item != null && System.currentTimeMillis() >= item.getExpireTime()) {
                        remove(item);
                        Logger.debug("DownloadItem onexpire onlyID:"+item.getOnlyID());
                    }
                }

            }
        } catch (Exception e) {
            SdkUtils.logException(e, 100);
        }
    }

    /**
     * Returns null when the table is empty, because queryAll does. An empty list comes back only
     * when an exception reaches this method.
     */
    public List<DownloadItem> getAll() {
        List<DownloadItem> items = null;
        try {
            items = store.queryAll();
        } catch (Exception e) {
            SdkUtils.logException(e, 100);
            items = new ArrayList<>();
        }
        return items;
    }

    public void clear() {
        try {
            store.deleteAll();
        } catch (Exception e) {
            SdkUtils.logException(e, 100);
        }
    }


    /**
     * Returns null both when no row has this onlyID and when the lookup fails.
     */
    public DownloadItem find(String onlyID) {
        DownloadItem item = null;
        try {
            item = store.findByOnlyId(onlyID);
        } catch (Exception e) {
            SdkUtils.logException(e, 100);
        }
        return item;
    }


}
