/*
 * Builds an in-keyboard form for adding or editing a quick-reply phrase, as a RelativeLayout that
 * inflates add_item_dialog into itself. The phrase id alone picks the mode: -1 means add and any
 * other value means edit. The mode drives the heading, which analytics event is sent and which
 * listener callback runs. The edit constructor fills the id, the original text and the list
 * position before init runs, while the attribute-set constructors set add-mode defaults. Colours
 * follow whether the current keyboard theme is light, and Done passes the typed text to the
 * listener set through setListener.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.AddOrEditShortcutListener
import com.android.inputmethod.keyboard.clipboard.utill.BobbleEditText
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager
import hindi.keyboard.hindi.stickers.app.util.StringUtils2
import hindi.keyboard.hindi.stickers.app.util.ToastManager
import kotlin.properties.Delegates

class AddOrEditPhraseDialog : RelativeLayout, BobbleEditText.EditTextImeBackListener {
    private var mListener: AddOrEditShortcutListener? = null
    /**
     * notNull delegate: reading the id before it is assigned throws IllegalStateException. Only
     * the attribute-set constructors assign -1 (add mode) before init reads it.
     */
    private var mPhraseId by Delegates.notNull<Long>()
    /**
     * Likewise set by every constructor before init reads it; empty in add mode, since reading it
     * uninitialised throws UninitializedPropertyAccessException inside init.
     */
    private lateinit var mOriginalPhrase: String
    /**
     * List position of the phrase being edited, reported with the edit-done event; only the edit
     * constructor changes it from -1.
     */
    private var position = -1

    /* Will edit phrase here*/
    constructor(context: Context, phraseId: Long, originalPhrase: String, position: Int) : super(context) {
        // Assigned before init because init reads both the id and the phrase. An id of -1 passed
        // here still yields add mode, since the mode depends on the id alone.
        mPhraseId = phraseId
        mOriginalPhrase = originalPhrase
        this.position = position
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mPhraseId = -1L
        mOriginalPhrase = ""
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        mPhraseId = -1L
        mOriginalPhrase = ""
        init(context, attrs)
    }

    /**
     * Gives the current field contents as a String, or an empty string if the field is not found.
     * Both button handlers read it fresh on each click.
     */
    private val text: String
        get() {
            val editText = findViewById<BobbleEditText>(R.id.add_new_phrase_editText)
            return if (null == editText) "" else "" + editText.text
        }

    fun setListener(listener: AddOrEditShortcutListener) {
        mListener = listener
    }

    /**
     * Needs mPhraseId and mOriginalPhrase already assigned, which every constructor does first. It
     * wires all the views and is called once per instance.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.add_item_dialog, this)
        val text = findViewById<BobbleEditText>(R.id.add_new_phrase_editText)
        text.hint = context.resources.getString(R.string.type_something)
        // Only a non-empty original phrase pre-fills the field, so add mode opens blank with the
        // hint showing.
        if (StringUtils2.isNotEmpty(mOriginalPhrase)) {
            val edittext = findViewById<BobbleEditText>(R.id.add_new_phrase_editText)
            edittext.setText(mOriginalPhrase)
        }
        // The heading uses the same -1 test as the button handlers.
        val tvHeading = findViewById<TextView>(R.id.text_phrase)
        tvHeading.text =
                if (mPhraseId == -1L)
                    context.resources.getString(R.string.add_quick_reply)
                else
                    context.resources.getString(R.string.edit_quick_reply)
        val btnCancel = findViewById<TextView>(R.id.add_dialog_cancel)
        btnCancel.text = context.resources.getString(R.string.cancel)
        val btnOk = findViewById<Button>(R.id.add_dialog_ok)
        btnOk.text = context.resources.getString(R.string.done_c)
        val service = KeyboardThemeManager.getInstance()
        val theme = service.theme
        // Each branch styles the same field, cancel button, heading and panel, dark or light
        // according to the current theme.
        if (!theme.isLightTheme) {
            var phraseEditText = findViewById<BobbleEditText>(R.id.add_new_phrase_editText)
            phraseEditText.background = ContextCompat.getDrawable(context,
                    R.drawable.background_edit_text_dark)
            phraseEditText = findViewById(R.id.add_new_phrase_editText)
            phraseEditText.setTextColor(Color.WHITE)
            phraseEditText = findViewById(R.id.add_new_phrase_editText)
            phraseEditText.setHintTextColor(ContextCompat.getColor(context, R.color.light_gray))
            findViewById<TextView>(R.id.add_dialog_cancel).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.add_dialog_cancel).background = ContextCompat.getDrawable(context, R.drawable.background_edit_text_dark)
            findViewById<TextView>(R.id.text_phrase).setTextColor(ContextCompat.getColor(context, R.color.light_theme_bg))
            findViewById<LinearLayout>(R.id.add_phrase_dialog_parent)
                    .setBackgroundColor(ContextCompat.getColor(context,
                            R.color.background_dark))
        } else {
            findViewById<LinearLayout>(R.id.add_phrase_dialog_parent)
                    .setBackgroundColor(ContextCompat.getColor(context,
                            R.color.light_theme_bg))
            findViewById<BobbleEditText>(R.id.add_new_phrase_editText).background =
                ContextCompat.getDrawable(context,
                    R.drawable.dialog_phases_edittext)
            findViewById<BobbleEditText>(R.id.add_new_phrase_editText).setTextColor(Color.BLACK)
            findViewById<BobbleEditText>(R.id.add_new_phrase_editText).setHintTextColor(ContextCompat.getColor(context, R.color.editbox_hint_color_add_phrases_light))
            findViewById<TextView>(R.id.add_dialog_cancel).setTextColor(ContextCompat.getColor(context, R.color.dilaog_text))
            findViewById<TextView>(R.id.add_dialog_cancel).background = ContextCompat.getDrawable(context, R.drawable.round_corner_with_lightgrey)
            findViewById<TextView>(R.id.text_phrase).setTextColor(ContextCompat.getColor(context, R.color.dark_theme_bg))
        }

        val cancelBtn = findViewById<TextView>(R.id.add_dialog_cancel)
        // Cancel logs the text typed so far with the add or edit cancel event, then notifies the
        // listener if one is set.
        cancelBtn.setOnClickListener {
            if (mPhraseId == -1L) {
                QuickReplyEventUtil.onAddShortcutCancel(this.text)
            } else {
                QuickReplyEventUtil.onEditShortcutCancel(this.text)
            }
            mListener?.onShortcutCancel()
        }
        val okBtn = findViewById<Button>(R.id.add_dialog_ok)
        okBtn.setOnClickListener {
            val text = this.text
            // Trimming is used only for the emptiness check; the untrimmed text is what gets
            // logged and passed on. So "  hi " is saved with its spaces, while "   " shows the
            // invalid-shortcut toast.
            if (!StringUtils2.isEmpty(text.trim())) {
                // With no listener set, valid input does nothing, not even the analytics event.
                if (mListener != null) {
                    if (mPhraseId == -1L) {
                        QuickReplyEventUtil.onAddShortcutDone(text)
                        mListener?.onShortcutAdd(text)
                    } else {
                        QuickReplyEventUtil.onEditShortcutDone(position, text)
                        mListener?.onShortcutEdit(mPhraseId, text)
                    }
                }
            } else {
                ToastManager.getInstance().showToast(context.resources.getString(R.string.invalid_shortcut))
            }
        }
        val addNewEditText = findViewById<BobbleEditText>(R.id.add_new_phrase_editText)
        // The dialog registers itself for the back key from the field, and its onImeBack takes no
        // action.
        addNewEditText.setOnEditTextImeBackListener(this)
    }

    override fun onImeBack(editText: BobbleEditText) {
    }
}
