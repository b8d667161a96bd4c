/*
 * Works out smart-search categories for the typed text and returns the ads that match them. On the
 * first call, when no lookup is loaded and the smart-search flag is set, it loads a lookup from
 * the current layout's URI and caches it on the shared quickSearchView, so later calls reuse it.
 * The lookup is either a binary dictionary or a transliterator. With a dictionary, categories come
 * from next-word predictions. Otherwise the transliterator output is used as-is. The
 * comma-separated result is formatted into quickSearchView.mLastCategory, which is cleared and
 * refilled on every call and then passed to AppNextAdsData.getMatchingAds.
 */
package com.android.inputmethod.keyboard.veve

import android.util.Log
import com.android.inputmethod.indic.WordComposer
import com.android.inputmethod.latin.PrevWordsInfo
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.android.inputmethod.latin.utils.LocaleUtils
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleTransliterator
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages
import hindi.keyboard.hindi.stickers.app.util.FileUtils2
import hindi.keyboard.hindi.stickers.app.util.StringUtils2
import java.io.File
import java.util.concurrent.Callable

/**
 * [CategoriesCallable] takes [inputText] and previous/current words,
 * to check if word is present in dictionary file to find relevant smart search categories
 */
internal class CategoriesCallable(
    private val quickSearchView: QuickSearchView,
    private val inputText: String
) : Callable<Pair<String, List<Any>?>> {

    /**
     * @return matching ads for [inputText] and the categories found for it
     */
    override fun call(): Pair<String, List<Any>?> {
        // Stays empty when no lookup is loaded, so ads are then matched with an empty category
        // list.
        var categoriesStr = ""
        //check if not previously found
        if (quickSearchView.categoriesSmartSearch == null && quickSearchView.categoriesDict == null && quickSearchView.mIsAppNExtSmartSearchEnable) {
            // The layout is only read while loading. languageCode falls back to "en" when the
            // layout or its code is null.
            quickSearchView.layoutsModel = ActiveLanguages.getInstance().getCurrentLayout()
            quickSearchView.languageCode = quickSearchView.layoutsModel?.languageCode ?: "en"
            //using appnext
            val appnextPlaystoreCategoryDictionaryURI = if (quickSearchView.mIsAppStore)
                quickSearchView.layoutsModel?.appnextPlaystoreCategoryDictionaryURI ?: quickSearchView.layoutsModel?.appnextPlaystoreCategoryMappingURI
            else quickSearchView.layoutsModel?.appnextBrowserCategoryDictionaryURI ?: quickSearchView.layoutsModel?.appnextBrowserCategoryMappingURI
            if (StringUtils2.isNotBlank(appnextPlaystoreCategoryDictionaryURI)) {
                val filePath = appnextPlaystoreCategoryDictionaryURI!!
                // Keeps the part after the first separator, so "dicts/cat.dict" gives "cat.dict".
                // With no separator, indexOf returns -1, and -1 + 1 = 0 keeps the whole path.
                quickSearchView.mDictName = filePath.substring(filePath.indexOf(File.separator) + 1)
                // A ".dict" path is read as a binary dictionary from offset 0 over the whole file
                // size. Any other path goes to the transliterator.
                if (filePath.endsWith(".dict")) {
                    quickSearchView.categoriesDict = ReadOnlyBinaryDictionary(filePath, 0, FileUtils2.getSize(filePath), false,
                        LocaleUtils.constructLocaleFromString(quickSearchView.languageCode), "main")
                } else {
                    quickSearchView.categoriesDict = null
                    quickSearchView.categoriesSmartSearch = BobbleTransliterator()
                    quickSearchView.categoriesSmartSearch?.init(appnextPlaystoreCategoryDictionaryURI, "", "", "")
                }
                quickSearchView.mCanShowSmartSearch = true
            } else {
                // Both lookups stay null here, so the next call tries loading again. The early
                // return skips the ad lookup.
                quickSearchView.categoriesSmartSearch = null
                quickSearchView.mCanShowSmartSearch = false
                quickSearchView.categoriesDict
                return Pair("", null)
            }
        }
        if (quickSearchView.categoriesDict != null) {
            // The first call predicts from the composer's current word, with its cached actual
            // word as context. The second uses an empty composer with inputText as the previous
            // word, which gives predictions that follow the whole input.
            val currentSuggestions = quickSearchView.getPersonalisedTransliteration(quickSearchView.mWordComposer, quickSearchView.categoriesDict!!, PrevWordsInfo(PrevWordsInfo.WordInfo(quickSearchView.mWordComposer.getActualWordCache())))
            var suggestions = quickSearchView.getPersonalisedTransliteration(WordComposer(), quickSearchView.categoriesDict!!, PrevWordsInfo(PrevWordsInfo.WordInfo(inputText)))
            quickSearchView.mLastCategory.clear()
            var noOfSuggestPick = 0
            categoriesStr = if (suggestions.isNullOrEmpty()) "" else suggestions.joinToString(",")
            // If the current-word predictions are empty, categoriesStr stays as the joined
            // next-word predictions.
            if (!currentSuggestions.isNullOrEmpty()) {
                if(categoriesStr.isNotBlank()){
                    quickSearchView.mLastCategory.add(categoriesStr)
                    noOfSuggestPick++
                }
                var pickLastWord = false
                // The first entry is taken whatever its suffix. Later entries are taken only if
                // they end with the last typed word. Entries equal to that word are skipped. Each
                // taken entry is replaced by its top prediction. A duplicate category still
                // counts, and counting stops at 3 picks, including the joined string.
                for (cate in currentSuggestions.toList()) {
                    if (cate != null) {
                        // Trimming and splitting an empty input gives [""], so the last index is
                        // always valid.
                        val intputs = inputText.trim().split(" ")
                        Log.d("QuickSearchView", "for Input word  -> ${intputs[intputs.size - 1] } ,  suggestion->${cate.mWord}")
                        if (!cate.mWord.equals(intputs[intputs.size - 1], true)) {
                            if(cate.mWord.endsWith(intputs[intputs.size - 1], true) || pickLastWord == false)  {
                                // Falls back to "" when there is no prediction, so an empty
                                // category can be added.
                                val category = quickSearchView.getPersonalisedTransliteration(WordComposer(), quickSearchView.categoriesDict!!, PrevWordsInfo(PrevWordsInfo.WordInfo(cate.mWord)))?.firstOrNull()?.mWord ?: ""
                                if (!quickSearchView.mLastCategory.contains(category)) {
                                    quickSearchView.mLastCategory.add(category)
                                }
                                noOfSuggestPick++
                            }
                        }
                    }
                    if (noOfSuggestPick >= 3) {
                        break
                    }
                    pickLastWord = true
                }
                categoriesStr = quickSearchView.mLastCategory.joinToString(",")
            }
        } else {
            // A null transliteration leaves categoriesStr empty.
            quickSearchView.categoriesSmartSearch?.getTransliteration(inputText)?.let {
                categoriesStr = it
            }
        }
        // Cleared so that the list passed on holds only the formatted categories.
        quickSearchView.mLastCategory.clear()
        // The "and" pattern matches whole words only, so "Brand" stays unchanged.
        if (StringUtils2.isNotBlank(categoriesStr)) {
            // Underscores become spaces before title-casing. Then the word "and" and "&" become %26
            // and spaces become %20. For example, "A & B" ends as "A%20%26%20B".
            quickSearchView.mLastCategory.addAll(
                categoriesStr.split(",")
                    .map { with(quickSearchView) { it.trim()
                        .replace("_", " ").getTitleCase() }
                    }
                    .joinToString(",")
                    .replace(Regex("\\band\\b", RegexOption.IGNORE_CASE), "%26")
                    .replace("&", "%26", true)
                    .replace(" ", "%20")
                    .replace("_", "%20")
                    .split(",")
            )
        }
        // Variant 1 asks for three matching ads. Every other variant asks for two.
        return if (quickSearchView.mVariant == 1) {
            AppNextAdsData.getMatchingAds(inputText, 3, quickSearchView.mHorizontalAds, quickSearchView.mLastCategory)
        } else AppNextAdsData.getMatchingAds(inputText, 2, quickSearchView.mHorizontalAds, quickSearchView.mLastCategory)
    }

}
