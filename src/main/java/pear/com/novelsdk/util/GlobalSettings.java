/*
 * Process-wide mutable static settings for the user id, session key, endpoint URLs and a debug
 * flag.
 */
package pear.com.novelsdk.util;

public class GlobalSettings {

    public static String userId;

    /**
     * session key
     */
    public static String sessionKey;


    public static String loginUrl;

    public static String orderUrl;

    public static String payUrl;

    public static boolean debugEnabled;

}
