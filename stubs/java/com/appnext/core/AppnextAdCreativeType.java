/* Stand-in for the Appnext SDK (not served by any registry here): the kind of creative an ad has. */
package com.appnext.core;

public enum AppnextAdCreativeType {
    STATIC, VIDEO
}
