// Stand-in for the third-party GDT ad SDK (com.qq.e.*), which cannot be had here.
package com.qq.e.ads.nativ;

/**
 * The size, in pixels, asked of a native express ad.
 */
public class ADSize {
    public ADSize(int width, int height) {
    }
}
