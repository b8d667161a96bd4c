/* Stand-in for the Appnext SDK (not served by any registry here): banner sizes. */
package com.appnext.banners;

public enum BannerSize {
    BANNER, LARGE_BANNER, MEDIUM_RECTANGLE
}
