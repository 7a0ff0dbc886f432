/*
 * Checks DateUtils.formatTime, which turns a feed date string into a relative label: just now,
 * minutes ago, hours ago, otherwise month-day. It returns an empty string for the ad date "0" and
 * for null.
 */
package com.zentenor.xwkd.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtilsTest {

    /**
     * Formats a past instant in the yyyy-MM-dd HH:mm:ss form that formatTime parses.
     */
    private static String feedDate(long millisAgo) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millisAgo));
    }

    @Test
    public void formatTimeTellsHowLongAgoAFeedDateWas() {
        assertEquals("刚刚", DateUtils.formatTime(DateUtils.getCurrentDateTime()));
        // The extra second keeps the age at 5 min 1 s, so the time taken before formatTime runs
        // cannot make it read 4 minutes.
        assertEquals("5分钟前", DateUtils.formatTime(feedDate(5 * 60000 + 1000)));
        assertEquals("3小时前", DateUtils.formatTime(feedDate(3 * 3600000 + 1000)));
        long threeDays = 3 * 24 * 3600000L;
        // Three days is past the hour range, so the label is the MM-dd of that day, computed here
        // the same way.
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis() - threeDays)),
                DateUtils.formatTime(feedDate(threeDays)));
        // ad rows carry the date "0"
        assertEquals("", DateUtils.formatTime("0"));
        assertEquals("", DateUtils.formatTime(null));
    }
}
