/*
 * Stand-in for BannerViewPager's BannerUtils (com.zhpan.bannerview.utils), which no registry serves:
 * maps a looping pager's position to the page of the data.
 */
package com.zhpan.bannerview.utils;

public final class BannerUtils {
    private BannerUtils() {
    }

    public static int getRealPosition(int position, int pageSize) {
        return pageSize == 0 ? 0 : position % pageSize;
    }
}
