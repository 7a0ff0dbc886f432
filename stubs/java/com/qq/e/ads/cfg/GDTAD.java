// Stand-in for the third-party GDT ad SDK (com.qq.e.*), which cannot be had here.
package com.qq.e.ads.cfg;

/**
 * The app name and package the third-party SDK reports its ads for.
 */
public class GDTAD {
    public static String APP_NAME;
    public static String PKG_NAME;
}
