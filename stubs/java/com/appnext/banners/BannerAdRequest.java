/* Stand-in for the Appnext SDK (not served by any registry here): a banner request. */
package com.appnext.banners;

public class BannerAdRequest {
}
