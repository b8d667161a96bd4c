/*
 * Shows keyboard layouts as cards in a RecyclerView during onboarding; tapping a card enables that
 * layout, saves its language as the regional language, logs analytics and opens the education
 * screen. setLayoutList supplies the entries, and addDummyItem or removeDummyItems pad or unpad
 * them with invisible placeholders that get their own view type. A tap starts loadLayouts on an IO
 * thread, and its success callback, activateLayouts, updates ActiveLanguages, the language
 * preferences and the download manager on the main thread. The RecyclerView reference is captured
 * in onAttachedToRecyclerView, and the click handler needs it for scrolling.
 */
package hindi.keyboard.hindi.stickers.app.growthapps

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.analytics3.OnboardingLogger
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages
import hindi.keyboard.hindi.stickers.app.languages.LanguageDownloadManager
import hindi.keyboard.hindi.stickers.app.languages.LanguagePreferences
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils
import hindi.keyboard.hindi.stickers.app.languages.data.local.LanguageLocalDataSource
import hindi.keyboard.hindi.stickers.app.managers.LocaleHelper
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel
import hindi.keyboard.hindi.stickers.app.util.AppUtils
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * isFromSplash is only forwarded as an intent extra to the education activity.
 */
class LanguageLayoutAdapter(val context: Context, val isFromSplash: Boolean) : RecyclerView.Adapter<LanguageLayoutAdapter.LayoutViewHolder>() {

    /**
     * Read by the click handler; this class never writes it, so it stays 0 unless a caller changes
     * it.
     */
    var selectedPosition = 0
    private lateinit var recyclerView: RecyclerView
    /**
     * getItemViewType returns this for every entry whose type is not the dummy marker, including
     * null entries.
     */
    var normalViewType = 0

    private var layoutList = ArrayList<LayoutsModel?>()
    private val itemSize = context.resources.getDimension(R.dimen._18sdp).toInt()
    /**
     * Read once at construction; getLayoutLanguageCode and activateLayouts both compare language
     * ids against it.
     */
    private val currentLanguageId = LanguagePreferences.getInstance().getDefaultEnglishLanguageId()

    private var englishCode = "en"
    private var hindiCode = "hi"

    /**
     * Differs from normalViewType (0), so placeholders and real cards are told apart by view type.
     */
    private val dummyViewType = 1
    private val dummyType = "dummy"

    class LayoutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: AppCompatImageView = itemView.findViewById(R.id.layout_image_view)
        val nameView: AppCompatTextView = itemView.findViewById(R.id.layout_name)
    }

    /**
     * Placeholders are hidden but keep a fixed height, while real items get a name, an image
     * resolved from language code and type, and a click handler.
     */
    override fun onBindViewHolder(holder: LayoutViewHolder, position: Int) {
        val model = layoutList[position]

        if (getItemViewType(position) == dummyViewType) {
            // INVISIBLE rather than GONE keeps the placeholder taking up its 100-pixel height in
            // the list.
            holder.itemView.visibility = View.INVISIBLE
            var params: RecyclerView.LayoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            params.apply {
                height = 100
            }
            holder.itemView.layoutParams = params
        } else {
            holder.itemView.visibility = View.VISIBLE

            holder.nameView.text = model?.fullName

            Glide.with(context).load(
                LanguageUtils.getLayoutDrawableId(
                    context,
                    model?.languageCode,
                    model?.type
                )
            )
                .placeholder(R.drawable.default_layout_min)
                .into(holder.imageView)
            // The listener captures the bind-time position, so it compares and scrolls with that
            // value even if items are later inserted or removed.
            holder.itemView.setOnClickListener {
                // Both branches show the check mark; only a tap away from selectedPosition also
                // scrolls to the item and resets its scale to 1.
                if (position == selectedPosition) {
                it.findViewById<AppCompatImageView>(R.id.check).visibility = View.VISIBLE
            } else {
                recyclerView.scrollToPosition(position)
                holder.itemView.scaleY = 1.0f
                holder.itemView.scaleX = 1.0f

                it.findViewById<AppCompatImageView>(R.id.check).visibility = View.VISIBLE
            }

            val list = ArrayList<Long?>()
            list.add(model?.id)
            // Runs asynchronously, so the education activity below is usually started before
            // activateLayouts runs.
            loadLayouts(list)
            // Set even when model is null; the language save and analytics below are skipped in
            // that case.
            UserPrefs.getInstance().isKeyboardLayoutsSelected = true
                if (model != null) {
                    saveLayoutSelection(model)
                    OnboardingAnalytics.logLayoutSelected(model, position)
                }

                val intent = Intent(context, AppUtils.getEducationActivityClass(context))
                intent.putExtra("isFromSplash", isFromSplash)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayoutViewHolder {
        return createLayoutViewHolder(parent, viewType)
    }

    fun createLayoutViewHolder(parent: ViewGroup, viewType: Int): LayoutViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_language_layout, parent, false)
        return LayoutViewHolder(view)
    }

    // Pads the list with an invisible placeholder item at both ends.
    fun addDummyItem() {
        val item = LayoutsModel().apply {
            type = dummyType
        }
        // The same placeholder instance is put at both ends, so after this the list holds two more
        // entries and both notifications refer to the updated indices.
        layoutList.add(0, item)
        layoutList.add(item)

        notifyItemInserted(0)
        notifyItemInserted(layoutList.size - 1)
    }

    /**
     * Removing through the iterator avoids a ConcurrentModificationException and drops every entry
     * whose type is the dummy marker, not just those at the ends.
     */
    fun removeDummyItems() {
        layoutList.iterator().run {
            forEach {
                it?.apply {
                    if (type == dummyType) {
                        remove()
                    }
                }
            }
        }

        // These indices assume the dummies sat at both ends. Once index 0 is reported removed, the
        // trailing dummy sits at layoutList.size.
        notifyItemRemoved(0)
        notifyItemRemoved(layoutList.size)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun getItemCount(): Int {
        return layoutList.size
    }

    /**
     * A null entry has no type and so falls through to normalViewType.
     */
    override fun getItemViewType(position: Int): Int {
        val item = layoutList[position]
        return when (item?.type) {
            dummyType -> dummyViewType
            else -> normalViewType
        }
    }

    /**
     * A "macaronic" or "transliteration" type gives "en", as does a languageId equal to the
     * default English id; any other layout, or a null model, gives "hi".
     */
    fun getLayoutLanguageCode(model: LayoutsModel?): String {
        return if (model?.type == "transliteration" || model?.type == "macaronic" ||
            (model != null && model.languageId == currentLanguageId.toLong())
        ) {
            englishCode
        } else {
            hindiCode
        }
    }

    /**
     * Localizes the context first, then stores the language uid, code and name in preferences and
     * settings, marks the app language as chosen and logs the choice.
     */
    private fun saveLayoutSelection(model: LayoutsModel) {
        LocaleHelper.localizeWithLanguage(context, getLayoutLanguageCode(model))
        LanguagePreferences.getInstance()
            .setCurrentRegionalLanguageUid(model.languageId.toInt())
        LanguagePreferences.getInstance()
            .setCurrentRegionalLanguageId(model.languageCode)
        BobbleApp.getInstance().settings.languageCode().put(model.languageCode)
        LanguagePreferences.getInstance().currentRegionalLanguageName = model.languageName

        UserPrefs.getInstance().isAppLanguageSelected = true

        OnboardingLogger.events.logAppLanguageSelected(
            model.languageId.toString(),
            model.languageCode
        )
    }

    /**
     * The list must be an ArrayList at runtime or the cast throws; it is kept by reference, so the
     * dummy methods mutate the caller's list.
     */
    fun setLayoutList(layoutsModelList: List<LayoutsModel>) {
        this.layoutList = layoutsModelList as ArrayList<LayoutsModel?>
        notifyDataSetChanged()
    }

    /**
     * Only onSuccess does work; on an error activateLayouts is never called, and the preferences
     * it writes keep their previous values.
     */
    private fun loadLayouts(list: MutableList<Long?>) {
        LanguageLocalDataSource.getInstance()
            .setLayoutsEnabled(list, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                SingleObserver<List<LayoutsModel>> {
                override fun onSuccess(layoutsModelList: List<LayoutsModel>) {
                    activateLayouts(layoutsModelList)
                }

                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(d: Disposable) {}
            })
    }

    /**
     * For each active layout the code may overwrite currentLanguage, so the last write in
     * iteration order wins.
     */
    private fun activateLayouts(layoutsModelList: List<LayoutsModel>) {
        ActiveLanguages.getInstance().setLayouts(layoutsModelList,false)
        // Declared outside the loop, so once a transliteration layout with languageId 3 is found
        // it is written again on every later iteration, after any varnamala match from an earlier
        // one.
        var qwertyPairedLayout: LayoutsModel? = null

        ActiveLanguages.getInstance().layouts.forEach { layout ->
            if (layout.isTransliterationMode && layout.languageId == 3L) {
                qwertyPairedLayout = layout
            }
            qwertyPairedLayout?.let {
                LanguagePreferences.getInstance().currentLanguage = it.id
                LanguagePreferences.getInstance().apply()
            }
            // Declared inside the loop, so it only applies to the current layout; for example, if
            // layout A (varnamala, default id) precedes layout B (transliteration, id 3), B's id
            // ends up in currentLanguage.
            var varnamalaPairedLayout: LayoutsModel? = null
            if (layout.languageId == currentLanguageId.toLong() && layout.isVarnmalaMode) {
                varnamalaPairedLayout = layout
            }
            varnamalaPairedLayout?.let {

                LanguagePreferences.getInstance().currentLanguage = it.id
                LanguagePreferences.getInstance().apply()
            }
            // selectedModelId ends as the id of the last layout in the list whose id is not 135.
            if (layout.id != 135L) {
                GrowthPrefs.getInstance().selectedModelId = layout.id
            }
        }
        // Gets the layouts returned by the data source, not ActiveLanguages' full list.
        LanguageDownloadManager.getInstance().updateLanguages(layoutsModelList)
    }
}
