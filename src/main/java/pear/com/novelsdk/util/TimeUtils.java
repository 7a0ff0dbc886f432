/*
 * Wraps the system clock, giving the current time in milliseconds.
 */
package pear.com.novelsdk.util;

/**
 * @Description: 时间工具
 */
public class TimeUtils {

    /**
     * 当前时间（毫秒），用于登录签名的 timestamp
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
