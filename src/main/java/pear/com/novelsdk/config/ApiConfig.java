/*
 * Holds the fixed server base URL, the logon and order endpoint URLs built from it, and a debug
 * switch.
 */
package pear.com.novelsdk.config;

/**
 * @Description: API 配置
 */

public class ApiConfig {
    public static final String baseUrl = "https://novel-sdk.example";
    public static final String logonUrl = baseUrl + "/UserApi/User/Logon";
    public static final String orderNewUrl = baseUrl + "/UserApi/User/OrderNew";
    public static final boolean debug = false;
}
