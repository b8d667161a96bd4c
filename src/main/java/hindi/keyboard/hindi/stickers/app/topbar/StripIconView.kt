/*
 * A top-strip icon cell for the keyboard or the host app: it inflates an image plus a text label,
 * then decides which drawable, text or remote image to show and whether the cell is visible at
 * all. The code needs forKeyboard set before setIconByType, and viewType assigned before any
 * keyboard-mode redraw reads it. setIconByType stores the type, picks a light/dark drawable pair
 * for keyboard mode or a single app drawable, and redraws through refreshIcon. bindIcon then
 * applies the current theme, redraws, and sets visibility from shouldShowIcon. The visibility
 * gates live in the companion object and read the field's InputAttributes, preferences and
 * CustomisationState; the companion also holds one overlay flag shared by every instance.
 */
package hindi.keyboard.hindi.stickers.app.topbar

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.android.inputmethod.indic.InputAttributes
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.bumptech.glide.Glide
import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardLayoutProvider
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager
import hindi.keyboard.hindi.stickers.app.custom.AutoResizeTextView
import hindi.keyboard.hindi.stickers.app.customisation.CustomisationState
import hindi.keyboard.hindi.stickers.app.customisation.StripType
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages
import hindi.keyboard.hindi.stickers.app.prefs.CustomisationPrefs
import hindi.keyboard.hindi.stickers.app.prefs.KillSwitchPrefs
import hindi.keyboard.hindi.stickers.app.prefs.UiPrefs
import hindi.keyboard.hindi.stickers.app.util.AppUtils
import hindi.keyboard.hindi.stickers.app.util.StringUtils2

class StripIconView : ConstraintLayout {

    /**
     * Null until setIconByType runs; in keyboard mode with the drop view detached, shouldShowIcon
     * then reaches its else branch and hides the cell.
     */
    private var mIconType: IconType? = null

    /**
     * Keyboard-mode drawables for the light and dark themes; refreshIcon picks one of the pair
     * according to darkTheme.
     */
    private var iconResId: Int = 0

    private var darkIconResId: Int = 0
    /**
     * App-mode drawable, where 0 means none and makes refreshIcon clear the image to transparent.
     * Types that set no app drawable in setIconByType leave the previous value in place.
     */
    private var appIconResId: Int = 0
    private var deleted = false
    /**
     * Chooses keyboard mode (light/dark pair, per-type visibility gates) or app mode (single
     * drawable, visible for every type except BRAND). setIconByType reads it, so set it first.
     */
    private var forKeyboard = true
    var iconImage: AppCompatImageView? = null
    var languageLabel: AutoResizeTextView? = null
    /**
     * Starts from the active keyboard theme in the constructors and is overwritten by the argument
     * of each bindIcon call.
     */
    var darkTheme = false
    /**
     * Must be assigned before the keyboard-mode paths of refreshIcon and updateVoiceIcon read it;
     * reading an unassigned lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var viewType: StripType

    /**
     * Inflates the cell layout into this view and caches the image and label children, which every
     * drawing method below uses through safe calls.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.strip_icon_view, this, true)
        iconImage = findViewById(R.id.topIcon_image)
        languageLabel = findViewById(R.id.languageLabel)
        darkTheme = !KeyboardThemeManager.getInstance().theme.isLightTheme
    }

    /**
     * Performs the same inflation and lookups as the two-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.strip_icon_view, this, true)
        iconImage = findViewById(R.id.topIcon_image)
        languageLabel = findViewById(R.id.languageLabel)
        darkTheme = !KeyboardThemeManager.getInstance().theme.isLightTheme
    }

    fun setDeleted(deleted: Boolean) {
        this.deleted = deleted
    }

    fun setForKeyboard(forKeyboard: Boolean) {
        this.forKeyboard = forKeyboard
    }

    fun getmIconType(): IconType? {
        return mIconType
    }

    /**
     * Kotlin binds && tighter than ||, so the per-type gates run only when (the drop view is
     * detached and this is keyboard mode) or the type is BRAND; every other case returns true.
     * Example: app mode with VOICE skips isVoiceAllowed and shows the icon. Keyboard mode with the
     * drop view attached shows every type except BRAND, which still asks isBrandAllowed.
     */
    fun shouldShowIcon(containerApp: String, languageCode: String, inputAttributes: InputAttributes?): Boolean {
        return when {
            !CustomisationState.isDropViewAttached && forKeyboard || mIconType == IconType.BRAND -> when (mIconType) {
                // These three are never shown from here, whereas isIconAllowed returns true for
                // SEE_MORE.
                IconType.SEE_MORE,
                IconType.CANCEL_RATING,
                IconType.RATING_STAR -> false

                IconType.SETTINGS -> isSettingsAllowed(containerApp, languageCode, inputAttributes)

                IconType.YOU_MOJI -> isPortraitTextInput(containerApp, languageCode, inputAttributes)

                IconType.VOICE -> isVoiceAllowed(containerApp, languageCode, inputAttributes)

                IconType.CLIPBOARD -> isClipboardAllowed(containerApp, languageCode, inputAttributes)

                IconType.CAMPAIGN -> isCampaignAllowed(containerApp, languageCode, inputAttributes)

                IconType.UPDATE_KEYBOARD -> isUpdateAllowed(containerApp, languageCode, inputAttributes)

                IconType.MORE -> true

                IconType.BRAND -> isBrandAllowed(containerApp, languageCode, inputAttributes)

                IconType.SECURE_VIEW -> isSecureViewAllowed(containerApp, languageCode, inputAttributes)

                // FONT and SHORTCUTS share the GIF/sticker gate, including its requirement for a
                // non-null language.
                IconType.FONT,
                IconType.SHORTCUTS -> isGifStickerAllowed(containerApp, languageCode, inputAttributes)

                IconType.STICKERS -> isStickersAllowed(containerApp, languageCode, inputAttributes)

                IconType.GIFS -> isGifsAllowed(containerApp, languageCode, inputAttributes)

                IconType.THEME -> isThemeAllowed(inputAttributes, containerApp)

                IconType.CUSTOMISE -> isCustomiseAllowed(containerApp, languageCode, inputAttributes)

                IconType.LANGUAGE_SWITCH -> isLanguageSwitchAllowed(containerApp, languageCode, inputAttributes)

                IconType.EMOJIS -> true

                // The cast only strips nullability, because reaching this branch means mIconType
                // matched one of these constants.
                IconType.QUOTES,
                IconType.JOKES,
                IconType.SHAYARIS -> isQuickReplyAllowed(mIconType as IconType, containerApp, languageCode, inputAttributes)

                // This branch runs only with the drop view detached, so isCustomisationEnabled
                // returns false and DUMMY is hidden. With the drop view attached, the outer else
                // shows it instead.
                IconType.DUMMY -> isCustomisationEnabled()

                else -> false
            }
            else -> true
        }
    }

    /**
     * Picks the customise-menu drawables: the back variants while the drop view is attached and
     * the plain menu variants otherwise, each in a flipped form in test mode. It then applies the
     * one matching darkTheme and clears the background. Both resource fields are overwritten, so
     * the pair chosen by setIconByType for CUSTOMISE is replaced.
     */
    fun updateIconImage(isSuggestion: Boolean) {
        iconResId =
            if (CustomisationState.isDropViewAttached)
                if (AppUtils.isTestMode()) R.drawable.ic_cust_menu_back_flip_light
                else R.drawable.ic_cust_menu_back_light
            else {
                if (AppUtils.isTestMode()) R.drawable.ic_menu_flipped_light
                else R.drawable.ic_cust_menu_light
            }
        darkIconResId =
            if (CustomisationState.isDropViewAttached)
                if (AppUtils.isTestMode()) R.drawable.ic_cust_menu_back_flip_dark
                else R.drawable.ic_cust_menu_back_dark
            else {
                if (AppUtils.isTestMode()) R.drawable.ic_menu_flipped_dark
                else R.drawable.ic_cust_menu_dark
            }

        if (darkTheme) {
            iconImage?.setImageResource(darkIconResId)
        } else {
            iconImage?.setImageResource(iconResId)
        }
        setBackgroundColor(Color.TRANSPARENT)
    }

    //update mic icon as overlay
    fun updateVoiceIcon() {
        if (mIconType == IconType.VOICE) {
            if (overlayActive) {
                iconImage?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_gif_close_selected))
                setBackgroundColor(Color.parseColor("#4D000000"))
            } else {
                iconResId = R.drawable.ic_cust_mic_light
                darkIconResId = R.drawable.ic_cust_mic_dark
                if (viewType != null && viewType != StripType.DRAG_VIEW && forKeyboard) {
                    setBackgroundColor(Color.TRANSPARENT)
                }
                if (darkTheme) {
                    iconImage?.setImageResource(darkIconResId)
                } else {
                    iconImage?.setImageResource(iconResId)
                }
            }
        }
    }

    /**
     * Order matters here. darkTheme is updated before redrawing so refreshIcon picks the right
     * half of the pair, and visibility is set last so it overrides whatever loadCampaignImage set.
     * The return value is the same flag that was applied to visibility.
     */
    fun bindIcon(containerApp: String, languageCode: String, inputAttributes: InputAttributes?, isDarkTheme: Boolean): Boolean {
        darkTheme = isDarkTheme
        if (mIconType == IconType.CAMPAIGN)
            loadCampaignImage()
        else
            refreshIcon()
        val shouldShowIcon = shouldShowIcon(containerApp, languageCode, inputAttributes)

        visibility =
            if (shouldShowIcon)
                View.VISIBLE
            else
                View.GONE

        // Pins SECURE_VIEW to the parent's right edge. The view's layout params must be
        // RelativeLayout.LayoutParams, otherwise the cast throws ClassCastException.
        if (mIconType == IconType.SECURE_VIEW) {

            val layoutParams: RelativeLayout.LayoutParams = this@StripIconView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            this.layoutParams = layoutParams
        }

        return shouldShowIcon
    }

    /**
     * Reads the campaign icon URL from settings; the as String cast throws if the stored value is
     * null. An empty URL hides the view. Otherwise Glide loads the URL asynchronously into
     * iconImage, which must be non-null for the !! to pass. bindIcon replaces this visibility
     * right afterwards, and isCampaignAllowed applies the same empty-URL check there.
     */
    private fun loadCampaignImage() {
        val bobbleSettings = BobbleApp.getInstance().settings
        val iconImageURL: String = bobbleSettings.campaignIconUrl().get() as String

        if (StringUtils2.isEmpty(iconImageURL)) {
            visibility = View.GONE
        } else {
            Glide.with(this).load(iconImageURL).into(iconImage!!)
            visibility = View.VISIBLE
        }
    }

    /**
     * Three modes in priority order: keyboard mode draws from the light/dark pair or delegates,
     * app mode draws appIconResId when it is non-zero, and anything else clears the image. Each
     * drawing path first hides the label and empties its text, so text left by LANGUAGE_SWITCH
     * does not linger.
     */
    private fun refreshIcon() {
        when {
            forKeyboard -> {
                iconImage?.visibility = View.VISIBLE
                languageLabel?.text = ""
                languageLabel?.visibility = View.GONE
                // VOICE and CUSTOMISE return early because their helpers choose their own
                // drawables and set the background themselves. Example: CUSTOMISE with the drop
                // view attached ends on a back drawable, not the menu pair.
                if (mIconType == IconType.VOICE) {
                    updateVoiceIcon()
                    return
                } else if (mIconType == IconType.CUSTOMISE) {
                    updateIconImage(false)
                    return
                }
                // showLanguageIcon may show the text label instead of the image, undoing the
                // hiding done above.
                if (mIconType == IconType.LANGUAGE_SWITCH) {
                    showLanguageIcon()
                } else if (!darkTheme)
                    iconImage?.setImageResource(iconResId)
                else
                    iconImage?.setImageResource(darkIconResId)

                // Drag views keep their background; other keyboard views become transparent.
                if (viewType != null && viewType != StripType.DRAG_VIEW) {
                    setBackgroundColor(Color.TRANSPARENT)
                }
            }
            appIconResId != 0 -> {
                iconImage?.visibility = View.VISIBLE
                languageLabel?.text = ""
                languageLabel?.visibility = View.GONE
                iconImage?.setImageResource(appIconResId)
            }
            else -> {
                // Covers a cell that is neither in keyboard mode nor has an app drawable: a
                // transparent colour resource replaces any stale image.
                iconImage?.setImageResource(R.color.transparent)
            }
        }
    }

    /**
     * Stores the type. For most types it then fills the keyboard pair when forKeyboard is true, or
     * appIconResId otherwise, and redraws through refreshIcon. forKeyboard is read here, so
     * changing it later without calling this again leaves drawables chosen for the other mode. A
     * null type, or SEE_MORE, CANCEL_RATING or RATING_STAR, only updates mIconType and draws
     * nothing.
     */
    fun setIconByType(iconType: IconType?) {

        mIconType = iconType
        when (iconType) {

            IconType.THEME -> {
                if (forKeyboard) {
                    iconResId = R.drawable.ic_cust_theme_light
                    darkIconResId = R.drawable.ic_cust_theme_dark
                } else {
                    appIconResId = R.drawable.ic_cust_themes_app
                }
                refreshIcon()
            }

            IconType.CLIPBOARD -> {
                if (forKeyboard) {
                    iconResId = R.drawable.ic_cust_clipboard_light
                    darkIconResId = R.drawable.ic_cust_clipboard_dark
                } else {
                    appIconResId = R.drawable.ic_cust_clipboard_app
                }

                refreshIcon()
            }

            // CAMPAIGN gets the clipboard drawables here. bindIcon calls loadCampaignImage instead
            // of refreshIcon for this type, so the remote image is what finally shows.
            IconType.CAMPAIGN -> {
                if (forKeyboard) {
                    iconResId = R.drawable.ic_cust_clipboard_light
                    darkIconResId = R.drawable.ic_cust_clipboard_dark
                } else {
                    appIconResId = R.drawable.ic_cust_clipboard_app
                }
                refreshIcon()
            }

            // CUSTOMISE, UPDATE_KEYBOARD, MORE and SECURE_VIEW set no app drawable. In app mode,
            // refreshIcon therefore shows whatever appIconResId held before, or a transparent
            // image if it is still 0.
            IconType.CUSTOMISE -> {
                if (forKeyboard) {
                    iconResId = R.drawable.ic_cust_menu_light
                    darkIconResId = R.drawable.ic_cust_menu_dark
                }
                refreshIcon()
            }

            IconType.UPDATE_KEYBOARD -> {
                if (forKeyboard) {
                    iconResId = R.drawable.icon_update_dark
                    darkIconResId = R.drawable.icon_update_light
                }
                refreshIcon()
            }

            IconType.YOU_MOJI -> {
                if (forKeyboard) {
                    iconResId = R.drawable.ic_cust_youmoji_light
                    darkIconResId = R.drawable.ic_cust_youmoji_dark
                } else {
                    appIconResId = R.drawable.ic_cust_youmoji_app
                }
                refreshIcon()
            }

            IconType.VOICE -> {
                if (forKeyboard) {
                    iconResId = R.drawable.ic_cust_mic_light
                    darkIconResId = R.drawable.ic_cust_mic_dark
                } else {
                    appIconResId = R.drawable.ic_cust_mic_app
                }
                refreshIcon()
            }

            IconType.FONT -> {
                if (forKeyboard) {
                    iconResId = R.drawable.ic_cust_fonts_light
                    darkIconResId = R.drawable.ic_cust_fonts_dark
                } else {
                    appIconResId = R.drawable.ic_cust_fonts_app
                }
                refreshIcon()
            }

            IconType.STICKERS -> {
                if (forKeyboard) {
                    iconResId = R.drawable.ic_cust_stickers_light
                    darkIconResId = R.drawable.ic_cust_stickers_dark
                } else {
                    appIconResId = R.drawable.ic_cust_sticker_app
                }
                refreshIcon()
            }

            IconType.GIFS -> {
                if (forKeyboard) {
                    iconResId = R.drawable.ic_cust_gifs_light
                    darkIconResId = R.drawable.ic_cust_gifs_dark
                } else {
                    appIconResId = R.drawable.ic_cust_gifs_app
                }
                refreshIcon()
            }

            IconType.MORE -> {
                if (forKeyboard) {
                    iconResId = R.drawable.more_icon
                    darkIconResId = R.drawable.more_icon_dark_theme
                }

                refreshIcon()
            }

            // BRAND uses one drawable for both themes and both modes.
            IconType.BRAND -> {
                if (forKeyboard) {
                    iconResId = R.drawable.icon_hutch
                    darkIconResId = R.drawable.icon_hutch
                } else {
                    appIconResId = R.drawable.icon_hutch
                }

                refreshIcon()
            }

            IconType.SECURE_VIEW -> {
                if (forKeyboard) {
                    iconResId = R.drawable.ic_secure_theme
                    darkIconResId = R.drawable.ic_secure_theme
                }
                refreshIcon()
            }

            IconType.JOKES -> {
                if (forKeyboard) {
                    iconResId = R.drawable.ic_cust_jokes_light
                    darkIconResId = R.drawable.ic_cust_jokes_dark
                } else {
                    appIconResId = R.drawable.ic_cust_jokes_app
                }
                refreshIcon()
            }

            // LANGUAGE_SWITCH bypasses the pair and refreshIcon and draws directly; in app mode it
            // sets appIconResId itself.
            IconType.LANGUAGE_SWITCH -> {
                showLanguageIcon()
            }

            IconType.SHAYARIS -> {
                if (forKeyboard) {
                    iconResId = R.drawable.ic_cust_shayari_light
                    darkIconResId = R.drawable.ic_cust_shayari_dark
                } else {
                    appIconResId = R.drawable.ic_cust_shayari_app
                }
                refreshIcon()
            }

            IconType.EMOJIS -> {
                if (forKeyboard) {
                    iconResId = R.drawable.ic_cust_emoji_light
                    darkIconResId = R.drawable.ic_cust_emoji_dark
                } else {
                    appIconResId = R.drawable.ic_cust_emoji_app
                }
                refreshIcon()
            }

            IconType.QUOTES -> {
                if (forKeyboard) {
                    iconResId = R.drawable.ic_cust_quotes_light
                    darkIconResId = R.drawable.ic_cust_quotes_dark
                } else {
                    appIconResId = R.drawable.ic_cust_quotes_app
                }
                refreshIcon()
            }

            IconType.SHORTCUTS -> {
                if (forKeyboard) {
                    iconResId = R.drawable.ic_cust_shortcuts_light
                    darkIconResId = R.drawable.ic_cust_shortcuts_dark
                } else {
                    appIconResId = R.drawable.ic_cust_shortcuts_app
                }
                refreshIcon()
            }

            IconType.SETTINGS -> {
                if (forKeyboard) {
                    iconResId = R.drawable.ic_cust_setting_light
                    darkIconResId = R.drawable.ic_cust_setting_dark
                } else {
                    appIconResId = R.drawable.ic_cust_setting_app
                }
                refreshIcon()
            }
            // DUMMY is the only type that resets appIconResId, so in app mode it always ends on
            // the transparent branch of refreshIcon.
            IconType.DUMMY -> {
                if (forKeyboard) {
                    iconResId = R.drawable.dummy_icon_back_dark
                    darkIconResId = R.drawable.dummy_icon_back
                } else {
                    appIconResId = 0
                }
                refreshIcon()
            }
            else -> {

            }
        }
    }

    /**
     * In keyboard mode it describes ActiveLanguages' nextLayout in one of three ways. It shows
     * that layout's transliteration image when the identifier is not -1 and the language is in
     * transliteration mode. It shows a theme drawable when only one layout is active. Otherwise it
     * shows the layout's languageIdentifier as text. Example: two active layouts, next one not
     * transliterating, dark theme: the label is visible with white text and the image is gone. App
     * mode always shows the fixed languages drawable.
     */
    fun showLanguageIcon() {
        if (forKeyboard) {
            ActiveLanguages.getInstance().hasOtherLanguage()
            val activeLanguages = ActiveLanguages.getInstance()
            val otherLanguage = activeLanguages.nextLayout
            val keyboardLayout = KeyboardLayoutProvider.getInstance().getLayoutForLanguage(otherLanguage.languageCode, otherLanguage.isVarnmalaMode, otherLanguage.isIndicMode)
            val transliterationImageIdentifier = keyboardLayout.transliterationImageIdentifier
            if (transliterationImageIdentifier != -1 && otherLanguage.isTransliterationMode) {
                languageLabel?.visibility = View.GONE
                iconImage?.visibility = View.VISIBLE
                iconImage?.setImageResource(transliterationImageIdentifier)
            } else {
                if (activeLanguages.layouts.size == 1) {
                    languageLabel?.visibility = View.GONE
                    iconImage?.visibility = View.VISIBLE
                    val drawable = KeyboardThemeManager.getInstance().getDrawable(17)
                    iconImage?.setImageDrawable(drawable)
                } else {
                    languageLabel?.visibility = View.VISIBLE
                    iconImage?.visibility = View.GONE
                    val layoutForLanguage = KeyboardLayoutProvider.getInstance().getLayoutForLanguage(otherLanguage.languageCode, otherLanguage.isVarnmalaMode, otherLanguage.isIndicMode)
                    val languageIdentifier = layoutForLanguage.languageIdentifier
                    languageLabel?.text = languageIdentifier
                    languageLabel?.setTextColor(if (darkTheme) Color.WHITE else Color.BLACK)
                }
            }
        } else {
            appIconResId = R.drawable.ic_cust_languages_app
            iconImage?.visibility = View.VISIBLE
            languageLabel?.text = ""
            languageLabel?.visibility = View.GONE
            iconImage?.setImageResource(appIconResId)
        }
    }

    /**
     * Holds state and gates shared by every instance. The gates read no instance fields, so
     * isIconAllowed can answer the visibility question for an explicit mode and type without a
     * view.
     */
    companion object {

        /**
         * A single flag for all instances, read by updateVoiceIcon. Setting it redraws nothing;
         * the change shows only on the next updateVoiceIcon, or bindIcon in keyboard mode.
         */
        private var overlayActive = false

        fun setOverlayActive(active: Boolean) {
            overlayActive = active
        }

        fun isCustomisationEnabled(): Boolean {
            return CustomisationState.isDropViewAttached
        }

        /**
         * Mirrors shouldShowIcon, with forKeyboard and the type passed in. This when has no else,
         * so it must list every IconType constant, and adding a constant requires a branch here.
         * SEE_MORE returns true here but false in shouldShowIcon.
         */
        fun isIconAllowed(forKeyboard: Boolean, mIconType: IconType, containerApp: String, languageCode: String, inputAttributes: InputAttributes?): Boolean {
            if (!CustomisationState.isDropViewAttached && forKeyboard || mIconType == IconType.BRAND) {
                return when (mIconType) {
                    IconType.CANCEL_RATING,
                    IconType.RATING_STAR -> false

                    IconType.SEE_MORE -> true

                    IconType.SETTINGS -> isSettingsAllowed(containerApp, languageCode, inputAttributes)

                    IconType.YOU_MOJI -> isPortraitTextInput(containerApp, languageCode, inputAttributes)

                    IconType.VOICE -> isVoiceAllowed(containerApp, languageCode, inputAttributes)

                    IconType.CLIPBOARD -> isClipboardAllowed(containerApp, languageCode, inputAttributes)

                    IconType.CAMPAIGN -> isCampaignAllowed(containerApp, languageCode, inputAttributes)

                    IconType.UPDATE_KEYBOARD -> isUpdateAllowed(containerApp, languageCode, inputAttributes)

                    IconType.MORE -> true

                    IconType.BRAND -> isBrandAllowed(containerApp, languageCode, inputAttributes)

                    IconType.SECURE_VIEW -> isSecureViewAllowed(containerApp, languageCode, inputAttributes)

                    IconType.FONT,
                    IconType.SHORTCUTS -> isGifStickerAllowed(containerApp, languageCode, inputAttributes)

                    IconType.STICKERS -> isStickersAllowed(containerApp, languageCode, inputAttributes)

                    IconType.GIFS -> isGifsAllowed(containerApp, languageCode, inputAttributes)

                    IconType.THEME -> isThemeAllowed(inputAttributes, containerApp)

                    IconType.CUSTOMISE -> isCustomiseAllowed(containerApp, languageCode, inputAttributes)

                    IconType.EMOJIS -> true

                    IconType.LANGUAGE_SWITCH -> isLanguageSwitchAllowed(containerApp, languageCode, inputAttributes)

                    IconType.QUOTES,
                    IconType.JOKES,
                    IconType.SHAYARIS-> isQuickReplyAllowed(mIconType, containerApp, languageCode, inputAttributes)

                    IconType.DUMMY -> isCustomisationEnabled()
                }
            } else {
                return true
            }
        }

        /**
         * Requires a non-empty container package and non-null attributes, and blocks only fields
         * flagged isSecureField; it does not consult isPasswordField.
         */
        private fun isCustomiseAllowed(containerApp: String, language: String?, inputAttributes: InputAttributes?): Boolean {
            return StringUtils2.isNotEmpty(containerApp) && inputAttributes != null && !inputAttributes.isSecureField
        }

        /**
         * Blocks both secure fields and password fields, on top of the container and null checks.
         */
        private fun isLanguageSwitchAllowed(containerApp: String, language: String?, inputAttributes: InputAttributes?): Boolean {
            return StringUtils2.isNotEmpty(containerApp) && inputAttributes != null && !inputAttributes.isSecureField && !StripIconView.isPasswordField(inputAttributes)
        }

        /**
         * Example: a phone-number field returns false through mIsPhone even though it is not a
         * password field.
         */
        fun isThemeAllowed(inputAttributes: InputAttributes?, containerApp: String): Boolean {
            return StringUtils2.isNotEmpty(containerApp) && inputAttributes != null && !StripIconView.isPasswordField(inputAttributes) && !inputAttributes.mIsPhone
        }

        /**
         * Used for FONT and SHORTCUTS, and all five conditions must hold. A null language alone
         * hides the icon, even in a general text field.
         */
        fun isGifStickerAllowed(containerApp: String, language: String?, inputAttributes: InputAttributes?): Boolean {
            return StringUtils2.isNotEmpty(containerApp) &&
                    inputAttributes != null && inputAttributes.mIsGeneralTextInput &&
                    language != null &&
                    inputAttributes.canShowGifAndStickerIcon &&
                    !StripIconView.isPasswordField(inputAttributes)
        }

        /**
         * Adds one check to the FONT/SHORTCUTS conditions: the saved quick-reply order must
         * contain this icon type as a key, so QUOTES, JOKES and SHAYARIS are gated independently.
         * Example: if the map holds only JOKES, the QUOTES icon is hidden even in a plain text
         * field.
         */
        fun isQuickReplyAllowed(iconType: IconType, containerApp: String, language: String?, inputAttributes: InputAttributes?): Boolean {
            val quickRepliesOrder = CustomisationPrefs.getInstance().quickReplyOrder
            return StringUtils2.isNotEmpty(containerApp) &&
                    inputAttributes != null &&
                    inputAttributes.mIsGeneralTextInput &&
                    language != null &&
                    inputAttributes.canShowGifAndStickerIcon &&
                    !StripIconView.isPasswordField(inputAttributes) && quickRepliesOrder != null &&
                    quickRepliesOrder.containsKey(iconType)
        }

        fun isStickersAllowed(containerApp: String, languageCode: String, inputAttributes: InputAttributes?): Boolean {
            return StringUtils2.isNotEmpty(containerApp) && inputAttributes != null &&
                    inputAttributes.mIsGeneralTextInput &&
                    !StripIconView.isPasswordField(inputAttributes) &&
                    inputAttributes.canShowGifAndStickerIcon
        }

        /**
         * Same conditions as isStickersAllowed plus the single-content kill switch. When
         * isSingleContentIconEnabled is true, the GIF icon is hidden.
         */
        fun isGifsAllowed(containerApp: String, languageCode: String, inputAttributes: InputAttributes?): Boolean {
            return StringUtils2.isNotEmpty(containerApp) && inputAttributes != null &&
                    inputAttributes.mIsGeneralTextInput &&
                    !StripIconView.isPasswordField(inputAttributes) &&
                    !KillSwitchPrefs.getInstance().isSingleContentIconEnabled &&
                    inputAttributes.canShowGifAndStickerIcon
        }

        /**
         * Passes only for password fields that are search or web fields: with non-null attributes,
         * !isNotSearchOrWeb means mIsSearch or mIsWeb is set. Example: a visible-password field
         * flagged as web passes, while a password field that is neither search nor web fails.
         */
        fun isSecureViewAllowed(containerApp: String, languageCode: String, inputAttributes: InputAttributes?): Boolean {
            return StringUtils2.isNotEmpty(containerApp) && inputAttributes != null &&
                    isPasswordField(inputAttributes) && !isNotSearchOrWeb(inputAttributes)
        }

        /**
         * Requires the same non-empty URL that loadCampaignImage checks, but only for
         * non-password, non-phone fields in a named container app.
         */
        fun isCampaignAllowed(containerApp: String, languageCode: String, inputAttributes: InputAttributes?): Boolean {
            if (StringUtils2.isNotEmpty(containerApp) && inputAttributes != null && !isPasswordField(inputAttributes) && !inputAttributes.mIsPhone) {
                val bobbleSettings = BobbleApp.getInstance().settings
                val iconImageURL: String = bobbleSettings.campaignIconUrl().get() as String
                return StringUtils2.isNotEmpty(iconImageURL)
            } else {
                return false
            }
        }

        /**
         * The setting currentAppVersion must exceed appVersion. Example: 42 against 41 returns
         * true, and equal values return false. containerApp is not checked, and null attributes
         * count as a non-password field.
         */
        fun isUpdateAllowed(containerApp: String, languageCode: String, inputAttributes: InputAttributes?): Boolean {
            if (!isPasswordField(inputAttributes)) {
                val keyboard = BobbleApp.getInstance()
                val latestVersionCode = keyboard.settings.currentAppVersion().get() as Int
                val appVersionCode = keyboard.settings.appVersion().get() as Int
                if (latestVersionCode > appVersionCode) {
                    return true
                }
            }
            return false
        }

        /**
         * Null attributes count as a non-password field, so this icon stays allowed when no
         * attributes are known.
         */
        fun isClipboardAllowed(containerApp: String, languageCode: String, inputAttributes: InputAttributes?): Boolean {
            return !isPasswordField(inputAttributes)
        }

        /**
         * Hidden for password fields and whenever the voiceInputService setting equals no_service
         * in any letter case.
         */
        fun isVoiceAllowed(containerApp: String, languageCode: String, inputAttributes: InputAttributes?): Boolean {
            return !isPasswordField(inputAttributes) &&
                    !(BobbleApp.getInstance().settings.voiceInputService().get() as String).equals("no_service", ignoreCase = true)
        }

        /**
         * Gate for YOU_MOJI. Orientation is read from the application context reached through
         * KeyboardSwitcher's brireRa, so landscape hides the icon even in a general text field.
         */
        private fun isPortraitTextInput(padkageName: String, language: String?, inputAttributes: InputAttributes?): Boolean {
            return StringUtils2.isNotEmpty(padkageName) &&
                    KeyboardSwitcher.getInstance().brireRa
                            .applicationContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
                    inputAttributes != null && inputAttributes.mIsGeneralTextInput &&
                    !StripIconView.isPasswordField(inputAttributes)
        }

        /**
         * Follows the same rule as isClipboardAllowed.
         */
        fun isSettingsAllowed(containerApp: String, languageCode: String, inputAttributes: InputAttributes?): Boolean {
            return !isPasswordField(inputAttributes)
        }

        /**
         * Returns false for null attributes; isSecureViewAllowed checks for null before negating
         * this.
         */
        fun isNotSearchOrWeb(inputAttributes: InputAttributes?): Boolean {
            return inputAttributes != null &&
                    !inputAttributes.mIsSearch &&
                    !inputAttributes.mIsWeb
        }

        /**
         * Treats null attributes as not a password field; both hidden and visible password
         * variants count as password fields.
         */
        fun isPasswordField(inputAttributes: InputAttributes?): Boolean {
            return inputAttributes != null &&
                    (inputAttributes.mIsPasswordField || inputAttributes.mIsVisiblePasswordField)
        }

        /**
         * Ignores the field entirely and depends only on the promotional-offers preference. BRAND
         * is the one type gated even in app mode and while the drop view is attached.
         */
        fun isBrandAllowed(containerApp: String, languageCode: String, inputAttributes: InputAttributes?): Boolean {
            return UiPrefs.getInstance().isPromotionalOffersIconEnabled
        }
    }
}
