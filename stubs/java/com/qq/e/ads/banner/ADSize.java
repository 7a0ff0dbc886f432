// Stand-in for the third-party GDT ad SDK (com.qq.e.*), which cannot be had here.
package com.qq.e.ads.banner;

/**
 * The banner sizes.
 */
public enum ADSize {
    BANNER
}
