/*
 * Shows the keyboard's phrase shortcuts in a RecyclerView and acts as the adapters'
 * PhrasesInterface callback. setDefaultRecyclerView resets the selection, gives the list a
 * vertical LinearLayoutManager and loads stored phrases off the main thread. It then appends the
 * default shortcuts, installs a PhraseAdapter and attaches swipe handling. setDynamicData instead
 * installs a DynamicPhraseAdapter over the given tab data. Selection is tracked by phrase id in
 * mSelectedItemMap, while clicks, add and edit requests go to the ShortcutsInterface set through
 * initShortcutListeners.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.content.Context
import android.util.Log

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.inputmethod.keyboard.clipboard.interfaces.PhrasesInterface
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface
import com.android.inputmethod.keyboard.clipboard.model.DynamicTabData
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel
import com.android.inputmethod.keyboard.clipboard.utill.ClipboardUtils
import com.android.inputmethod.keyboard.clipboard.utill.SwipeToDeleteItem

import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager
import hindi.keyboard.hindi.stickers.app.util.KeyMetrics
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

class Phrase(private val mContext: Context) : PhrasesInterface {
    private var mPhraseRecyclerView: RecyclerView? = null
    private var mShortcutInterface: ShortcutsInterface? = null
    private var mAdapter: PhraseAdapter? = null
    private var mDynamicAdapter: DynamicPhraseAdapter? = null
    /**
     * Adapter positions include one header row, so adapter position 1 maps to list index 0.
     */
    private val headerSize = 1
    /**
     * Only the keys matter here, since every value stored is 0; an empty map means no phrase is
     * selected.
     */
    private val mSelectedItemMap = HashMap<Long?, Int?>()
    /**
     * Recomputed on every read by calling ClipboardUtils.defaultShortcuts().
     */
    private val mDefaultShortcuts: List<PhraseModel>?
        get() = ClipboardUtils.defaultShortcuts()

    fun setDefaultRecyclerView(recyclerView: RecyclerView){
        this.mPhraseRecyclerView = recyclerView
        // The selection is cleared because the list is about to be rebuilt from the database.
        mSelectedItemMap.clear()
        initUi()
        setData()
    }
    fun setDynamicData(recyclerView: RecyclerView, list: List<DynamicTabData>, tabType: Int, tabWisePagination: Int, tabName: String, isPersonlized: Boolean){
        // The shortcut interface is captured when the adapter is built, so initShortcutListeners
        // must run before this for the dynamic adapter to see it.
        mDynamicAdapter = DynamicPhraseAdapter(mContext, list as MutableList<Any>, mShortcutInterface, tabType, tabWisePagination, tabName,isPersonlized)
        this.mPhraseRecyclerView = recyclerView
        initUi()
        val layoutManager = mPhraseRecyclerView?.getLayoutManager() as LinearLayoutManager
        mPhraseRecyclerView?.setAdapter(mDynamicAdapter)
    }
    override fun itemClick(phraseModel: PhraseModel) {
        mShortcutInterface?.onClickOnShortcut(phraseModel.phrase,true)
    }

    /**
     * A long press only starts a selection when nothing is selected yet; later long presses change
     * nothing. For example, adapter position 3 marks the phrase at list index 2 as SELECTED.
     */
    override fun longPressClick(phraseModels: ArrayList<Any>, position: Int) {
        if (mSelectedItemMap.size == 0) {
            val phraseModel = phraseModels[position - headerSize] as PhraseModel
            mSelectedItemMap[phraseModel.id] = 0
            phraseModel.temp = PhraseAdapter.SELECTED
        }
    }

    /**
     * Toggles one phrase: a selected id is removed and marked UNSELECTED, while an unselected one
     * is added and marked SELECTED.
     */
    override fun itemSelected(phraseModels: List<PhraseModel>, position: Int) {
        if (mSelectedItemMap.containsKey(phraseModels[position - headerSize].id)) {
            mSelectedItemMap.remove(phraseModels[position - headerSize].id)
            phraseModels[position - headerSize].temp = PhraseAdapter.UNSELECTED
        } else {
            phraseModels[position - headerSize].temp = PhraseAdapter.SELECTED
            mSelectedItemMap[phraseModels[position - headerSize].id] = 0
        }
    }

    override fun phraseItemAddItem() {
        // Any selection is dropped before the add flow starts.
        mSelectedItemMap.clear()
        mShortcutInterface?.onAddShortcut()
    }

    private fun initUi() {
        mPhraseRecyclerView?.setHasFixedSize(true)
        mPhraseRecyclerView?.setLayoutManager(LinearLayoutManager(mContext))
    }

    private fun setData() {
        // The query runs on the io scheduler, and the adapter is built on the main thread, where
        // views may be touched.
        Observable.fromCallable(Callable<List<PhraseModel>> {
            BobbleRoomDB
                .getDatabase().getPhraseDao()
                .getAll()
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<PhraseModel>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(phrases: List<PhraseModel>) {
                    val phraseModelList = phrases as ArrayList<PhraseModel>
                    val mDefaultShortCuts: List<PhraseModel>? = mDefaultShortcuts

                    var shortcutsSize = 0

                    // The default shortcuts are appended after the stored phrases, and their count
                    // goes to the adapter. For example, 5 stored phrases plus 3 defaults give 8
                    // items with shortcutsSize 3.
                    if (mDefaultShortCuts != null && !mDefaultShortCuts.isEmpty()) {
                        phraseModelList.addAll(mDefaultShortCuts)
                        shortcutsSize = mDefaultShortCuts.size
                    }

                    // Load the saved theme when none is active yet
                    var theme = KeyboardThemeManager.getInstance().theme
                    if (theme == null) {
                        KeyboardThemeManager.getInstance().selectSavedTheme(mContext, KeyMetrics.KEY_WIDTH)
                        theme = KeyboardThemeManager.getInstance().theme
                    }
                    // The light or dark flag is only passed to the adapter here.
                    val isLightTheme = theme!!.isLightTheme

                    mAdapter = PhraseAdapter(
                        this@Phrase, isLightTheme,
                        mContext, shortcutsSize, mDefaultShortCuts!!
                    )
                    mAdapter!!.updateList(phraseModelList as ArrayList<PhraseModel?>)
                    val linearLayout = mPhraseRecyclerView?.getLayoutManager() as LinearLayoutManager
                    mPhraseRecyclerView?.setAdapter(mAdapter)
                    // The swipe helper is attached each time the data loads, and swiped positions
                    // go to listener.
                    val itemTouchHelper = ItemTouchHelper(SwipeToDeleteItem(listener, null))
                    itemTouchHelper.attachToRecyclerView(mPhraseRecyclerView)
                }
                override fun onError(e: Throwable) {
                    Log.d("error", e.message)
                }
                override fun onComplete() {}
            })
    }

    /**
     * Hands the swiped position to the current PhraseAdapter's pendingAction; a swipe is ignored
     * when no adapter has loaded yet.
     */
    val listener: SwipeToDeleteItem.RecyclerItemTouchHelperListener =
        object : SwipeToDeleteItem.RecyclerItemTouchHelperListener {
            override fun onSwiped(
                viewHolder: RecyclerView.ViewHolder,
                direction: Int,
                position: Int
            ) {
                if (mAdapter != null) {
                    mAdapter!!.pendingAction(position)
                }
            }
        }

    /**
     * Without this call, item clicks and add and edit requests are silently dropped because
     * mShortcutInterface stays null.
     */
    fun initShortcutListeners(shortcutsInterface: ShortcutsInterface) {
        mShortcutInterface = shortcutsInterface
    }

    /**
     * Forwards the edit request with its id, text and position unchanged.
     */
    override fun onEditShortcut(id: Long, originalPhrase: String, position: Int) {
        mShortcutInterface?.onEditShortcut(id, originalPhrase, position)
    }
}
