/* Stand-in for the Appnext SDK (not served by any registry here): banner sizes, in dp as the SDK's
 * banners have them (320x50, 320x100, 300x250). */
package com.appnext.banners;

public enum BannerSize {
    BANNER(320, 50), LARGE_BANNER(320, 100), MEDIUM_RECTANGLE(300, 250);

    final int widthDp;
    final int heightDp;

    BannerSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
