/*
 * Keeps clipboard text in a Room database and shows it in a RecyclerView. setRecyclerView drives
 * setup: it starts deletion of expired rows, clears the two maps, sets a linear layout, and then
 * loads pinned rows followed by unpinned rows. The load runs on an IO thread, and the adapter and
 * swipe helper are built from it on the main thread. Inserting and pin toggling also write to the
 * database off the main thread, and a toggle reloads the whole list into the adapter. Swipes and
 * back presses are passed to the adapter, and item clicks go to the ShortcutsInterface given to
 * initShortcutListeners.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.content.Context
import android.util.Log

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.inputmethod.keyboard.clipboard.ClipboardEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.ClipboardInterface
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface
import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs
import com.android.inputmethod.keyboard.clipboard.utill.SwipeToDeleteItem

import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

class Clipboard(private val mContext: Context, private val clipRemovalTime: Long) :
    ClipboardInterface, SwipeToDeleteItem.RecyclerItemTouchHelperListener {
    companion object {
        var SELECTED = 1
    }

    private var mAdapter: ClipBoardAdapter? = null
    private var mClipboardRecyclerView: RecyclerView? = null
    private var mShortcutInterface: ShortcutsInterface? = null
    /**
     * Emptied on every setRecyclerView call.
     */
    private val pinOrUnpinItem: HashMap<Int, Int> = HashMap()
    private val selectedItemMap: HashMap<String, Int> = HashMap()
    /**
     * Holds the list that initAdapter last handed to a new adapter; updateClipboard refreshes the
     * adapter without replacing this reference.
     */
    private var mDataList: ArrayList<Any> = ArrayList()
    /**
     * Marks the row as pending removal in the adapter instead of deleting it here; it does nothing
     * until setData has built an adapter.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int, position: Int) {
        mAdapter?.pendingRemoval(position)
    }

    /**
     * Builds the display order: marked rows sorted by time come first, then unmarked rows sorted
     * by id are appended. For example, two pinned and three unpinned rows give five items with the
     * pinned two at indices 0 and 1. The shown code calls this only inside fromCallable on the IO
     * scheduler.
     */
    private fun getClipboardData(): ArrayList<ClipboardModel> {
        val markedList = BobbleRoomDB.getInstance().getClipboardDao().getMarkedOrderByTime(true)
        // The cast needs the DAO's list to be an ArrayList at runtime so that addAll can append to
        // it.
        val finalList = markedList as ArrayList<ClipboardModel>
        val unMarkedList = BobbleRoomDB.getInstance().getClipboardDao().getMarkedOrderById(false)
        finalList.addAll(unMarkedList)
        return finalList
    }

    /**
     * Inserts clipboard item. If the item is is already present then it refreshes its timestamp
     */
    fun insertClipBoardItems(clipText: String?) {
        // A null return makes RxJava signal onError with a NullPointerException, so a null string
        // reaches onError and onSuccess never runs. That is what keeps the clipText!! in onSuccess
        // from throwing.
        Single.fromCallable<List<ClipboardModel>> {
            if (clipText == null) {
                return@fromCallable null
            }
            // The lookup uses the raw text, while the text that gets stored is trimmed.
            val existingItem = BobbleRoomDB.getInstance().getClipboardDao().findByClipboard(clipText)
            if (existingItem == null) {
                // New rows start unpinned.
                BobbleRoomDB.getInstance().getClipboardDao().insert(ClipboardModel(clipText.trim { it <= ' ' }, false))
            } else {
                // replace the existing row with a fresh copy of it
                val itemToInsert = ClipboardModel(existingItem.clipboard, existingItem.isMarked)
                existingItem.setTimestamp()
                BobbleRoomDB.getInstance().getClipboardDao().delete(existingItem)
                // Kotlin's trim() removes whitespace characters, while the trim at the plain
                // insert removes every char up to and including ' '.
                itemToInsert.clipboard = itemToInsert.clipboard.trim()
                BobbleRoomDB.getInstance().getClipboardDao().insert(itemToInsert)
            }
            // An empty list is returned only so that the Single succeeds; onSuccess ignores its
            // contents.
            return@fromCallable ArrayList<ClipboardModel>()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<ClipboardModel>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(clipboardItem: List<ClipboardModel>) {
                    // Prefs store the untrimmed text, and apply() persists it before the new-clip
                    // event is reported.
                    ClipboardPrefs.getInstance().putClipboard(clipText!!)
                    ClipboardPrefs.getInstance().apply()
                    ClipboardEventUtil.onNewClipAdd(clipText)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }

    override fun itemClick(clipboardModel: ClipboardModel) {
        // Passes the clip text with the flag false to the listener; nothing happens if
        // initShortcutListeners was never called.
        mShortcutInterface?.onClickOnShortcut(clipboardModel.clipboard, false)
    }

    /**
     * Called on clipboard item clicked/selected.
     */
    override fun itemSelected(clipboardItems: List<Any>, position: Int) {
        (clipboardItems[position] as ClipboardModel).isMarked = !(clipboardItems[position] as ClipboardModel).isMarked
        (clipboardItems[position] as ClipboardModel).timestamp = System.currentTimeMillis()
        // The pin state was flipped in place just above, so unmarked here means the user unpinned.
        // The reported position is 1-based, so index 0 is sent as 1.
        if (!(clipboardItems[position] as ClipboardModel).isMarked) {
            ClipboardEventUtil.onClipUnPinned(position + 1, (clipboardItems[position] as ClipboardModel).clipboard)
        } else {
            ClipboardEventUtil.onClipPinned(position + 1, (clipboardItems[position] as ClipboardModel).clipboard)
        }
        // The changed object is written back by update and the list is reloaded, so the item moves
        // between the pinned and unpinned groups.
        updateClipboard(clipboardItems[position] as ClipboardModel)
    }

    private fun updateClipboard(shortcuts: ClipboardModel) {
        // The update and the re-query run in one callable on the IO thread, so the reload sees the
        // write.
        Single.fromCallable {
            BobbleRoomDB.getInstance().getClipboardDao().update(shortcuts)
            return@fromCallable getClipboardData()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<Any>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(clipboardItems: List<Any>) {
                    // call this for refreshing the list..
                    mAdapter?.updateList(clipboardItems as ArrayList<Any>)
                }

                override fun onError(e: Throwable) {
                    Log.e("error", e.message)
                }
            })
    }

    /**
     * Inits recyclerview and db operations
     */
    fun setRecyclerView(recyclerview: RecyclerView, sendAnalytics: Boolean) {
        // Stored first because initUi and initAdapter read this field.
        mClipboardRecyclerView = recyclerview
        //delete items from db if they have completed the life time
        deleteItemByTime()
        //Clear maps on every call of the setRecyclerView
        pinOrUnpinItem.clear()
        selectedItemMap.clear()
        // initUi must run before setData: initAdapter casts the layout manager to
        // LinearLayoutManager, and that cast fails if no manager is set.
        initUi()
        setData(sendAnalytics)
    }

    private fun initUi() {
        mClipboardRecyclerView?.setHasFixedSize(true)
        mClipboardRecyclerView?.layoutManager = LinearLayoutManager(mContext)
    }

    /**
     * Gets data and sets to recyclerview
     */
    private fun setData(sendAnalytics: Boolean) {
        Single.fromCallable { getClipboardData() }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<Any>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(data: List<Any>) {
                    // The adapter is built before analytics, so the list appears whether or not
                    // sendAnalytics is set.
                    initAdapter(data as ArrayList<Any>)
                    if (sendAnalytics) {
                        var pinnedCount = 0;
                        var unpinnedCount = 0;
                        // Counts pinned and unpinned items and skips anything that is not a
                        // ClipboardModel. For example, 2 pinned and 3 unpinned items send "2" and
                        // "3".
                        data.forEach { item ->
                            if (item is ClipboardModel) {
                                if (item.isMarked) pinnedCount++
                                else unpinnedCount++
                            }
                        }
                        ClipboardEventUtil.onLandOnClipboard(
                            pinnedCount.toString(),
                            unpinnedCount.toString(),
                            "3",
                            ActiveLanguages.getInstance().currentLayout.languageCode, 1
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("error", e.message)
                }
            })
    }

    /**
     * init adapter for recyclerview and assign to the recyclerview
     */
    private fun initAdapter(clipboardItems: ArrayList<Any>) {
        // Each setRecyclerView call builds a fresh adapter here, so adapter state from the
        // previous list is dropped.
        mAdapter = ClipBoardAdapter(clipboardItems, this, mContext, clipRemovalTime)
        // the recyclerview is expected to use a LinearLayoutManager at this point
        val layoutManager = mClipboardRecyclerView?.layoutManager as LinearLayoutManager
        mClipboardRecyclerView?.adapter = mAdapter
        // Passing this as the listener routes swipe gestures to onSwiped. A new ItemTouchHelper is
        // attached on every load.
        val itemTouchHelper = ItemTouchHelper(SwipeToDeleteItem(this, null))
        itemTouchHelper.attachToRecyclerView(mClipboardRecyclerView)
        mDataList = clipboardItems
    }

    /**
     * delete items from db which completed their life
     */
    private fun deleteItemByTime() {
        Single.fromCallable {
            // The pref value is in seconds and is converted to milliseconds, so 3600 becomes
            // 3,600,000. The 1000L keeps the product a Long.
            val keyboardClipboardTimeInMillis = ClipboardPrefs.getInstance().getKeyboardUnpinnedClipsExpiryTime() * 1000L
            // The number of deleted rows is returned and only logged in onSuccess.
            BobbleRoomDB.getInstance().getClipboardDao().deleteExpired(System.currentTimeMillis(), keyboardClipboardTimeInMillis, false)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Int> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(data: Int) {
                    Log.d("msg", "${data}clipboard deleted")
                }

                override fun onError(e: Throwable) {
                    Log.e("Error", e.message)
                }
            })
    }

    /**
     * Sets the listener that receives clicks on clipboard items
     */
    fun initShortcutListeners(shortcutsInterface: ShortcutsInterface) {
        // Must be set for itemClick to reach anyone.
        mShortcutInterface = shortcutsInterface
    }

    fun removeWhilePressBack() {
        // Delegated to the adapter; it does nothing before the first load has created one.
        mAdapter?.removeWhilePressBack()
    }
}
