/*
 * Removes entries whose display name starts with "com." or whose package starts with
 * "com.android". A null list gives an empty result, and any exception is printed and also gives an
 * empty list.
 */
package hindi.keyboard.hindi.stickers.app.adsearch

import com.android.inputmethod.keyboard.appnext.AppNextCachedAds.AppInfo
import io.reactivex.functions.Function

internal object AppNameFilter : Function<ArrayList<AppInfo>?, ArrayList<AppInfo>> {
    override fun apply(list: ArrayList<AppInfo>): ArrayList<AppInfo> {
        return filterApps(list)
    }
    fun filterApps(list: ArrayList<AppInfo>?): ArrayList<AppInfo> {
        try {
            val allowed = ArrayList<AppInfo>()
            list?.let {
                for (app in it) {
                    if(!app.appname.startsWith("com.") && !app.pname.startsWith("com.android")){
                        allowed.add(app)
                    }
                }
            }
            return allowed
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ArrayList()
    }
}
