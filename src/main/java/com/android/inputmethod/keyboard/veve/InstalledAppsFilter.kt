/*
 * Filters an app list, keeping entries whose app name does not start with "com." and whose package
 * name does not start with "com.android".
 */
package com.android.inputmethod.keyboard.veve

import com.android.inputmethod.keyboard.appnext.AppNextCachedAds.AppInfo
import io.reactivex.functions.Function

internal object InstalledAppsFilter : Function<ArrayList<AppInfo>?, ArrayList<AppInfo>> {

    override fun apply(list: ArrayList<AppInfo>): ArrayList<AppInfo> {
        // The result is a new list, so the input list is left unchanged. Any exception is printed
        // and yields an empty list instead of a partial one.
        try {
            list?.let { list ->
                val finalList = ArrayList<AppInfo>()
                list.forEach { appInfo ->
                    if (!appInfo.appname.startsWith("com.") && !appInfo.pname.startsWith("com.android")) {
                        finalList.add(appInfo)
                    }
                }
                return finalList
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ArrayList()
    }
}
