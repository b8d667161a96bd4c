/*
 * Shows an invite prompt inside the keyboard: a colored strip with a message and a rounded button,
 * each styled from color strings supplied at runtime. Construction inflates the layout and looks
 * up the views. setValues then applies colors and text and wires the button, whose click notifies
 * the registered InvitePromptButtonListener and logs an event carrying every value the prompt was
 * shown with. initListener has to run before the first tap, because the lateinit listener is read
 * only inside the click handler.
 */
package com.android.inputmethod.keyboard

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.android.inputmethod.keyboard.fonts.FontsMapper

import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker
import hindi.keyboard.hindi.stickers.app.util.Constants
import hindi.keyboard.hindi.stickers.app.topbar.PromptType

import org.json.JSONObject

class CustomInvitePrompt : LinearLayout {

    private lateinit var inviteButton: TextView
    private lateinit var invitePromptButtonListener: InvitePromptButtonListener
    private lateinit var inviteText: TextView
    private lateinit var rootLayout: LinearLayout
    private lateinit var mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet, attrDefStyle: Int) : super(context, attrs, attrDefStyle) {
        mContext = context
        init()
    }

    /**
     * Runs from each constructor, so the lateinit views exist before setValues is called;
     * inflating with this as root attaches the layout's children to this LinearLayout, so
     * findViewById on this finds them.
     */
    private fun init() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.invite_friends_prompt, this)
        rootLayout = findViewById(R.id.root_layout)
        inviteButton = findViewById(R.id.customPrompt_inviteButton)
        inviteText = findViewById(R.id.customPrompt_inviteText)
        // setValues later casts this background to GradientDrawable to recolor it, so this
        // resource has to inflate to a shape drawable.
        inviteButton.setBackgroundResource(R.drawable.background_transparent_rounded_corners)
    }

    /**
     * Each color argument goes through Color.parseColor, so it has to be a form such as "#RRGGBB";
     * a bad string throws before any text is set. Calling this again replaces the click handler
     * and the values it logs.
     */
    fun setValues(invText: String, butText: String, bkgColor: String, invTextColor: String,
            bkgColorButton: String, invTextColorButton: String, promptType: PromptType, attemptNo: Int, sessionId: String, lanCode: String) {
        val shape: GradientDrawable = inviteButton.background as GradientDrawable
        inviteText.setTextColor(Color.parseColor(invTextColor))
        rootLayout.setBackgroundColor(Color.parseColor(bkgColor))
        shape.setColor(Color.parseColor(bkgColorButton))
        inviteButton.setTextColor(Color.parseColor(invTextColorButton))
        inviteButton.text = butText
        inviteButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // The listener runs before the analytics payload is built, so a failure while
                // logging comes after the invite action has already been triggered.
                invitePromptButtonListener.onInviteFriendClick(promptType)
                val json: JSONObject = JSONObject()
                json.put("attempt_number", attemptNo)
                json.put("session_id", sessionId)
                json.put("prompt_language", lanCode)
                json.put("prompt_text", invText)
                json.put("prompt_background_color", bkgColor)
                json.put("prompt_text_color", invTextColor)
                json.put("button_background_color", bkgColorButton)
                json.put("button_text_color", invTextColorButton)
                json.put("button_text", butText)
                // Other prompt types leave the event name unset, so logging fails for them
                lateinit var eventName: String
                when (promptType) {
                    PromptType.FONT_INVITE_PROMPT -> eventName = "clicked_invite_prompt_font"
                    PromptType.CONTENT_INVITE_PROMPT -> eventName = "clicked_invite_prompt_content"
                    PromptType.THEME_INVITE_PROMPT -> eventName = "clicked_invite_prompt_theme"
                    PromptType.LANGUAGE_INVITE_PROMPT -> eventName = "clicked_invite_prompt_language"
                    else -> {}
                }
                // The timestamp is in whole seconds: 12345 ms becomes 12.
                EventTracker.getInstance().logEventAt("kb_home", "feature", eventName,
                        json.toString(), System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE)
            }
        })
        // Only font prompts render the message through FontsMapper in the current font; the button
        // text and the other prompt types use the raw string.
        if (promptType == PromptType.FONT_INVITE_PROMPT) {
            inviteText.text = FontsMapper.getInstance().getNameWithFont(invText,
                    FontsMapper.getInstance().currentFont)
        } else {
            inviteText.text = invText
        }
    }

    /**
     * The host implements this to react to a tap; the prompt type lets one handler serve every
     * prompt variant.
     */
    interface InvitePromptButtonListener {
        fun onInviteFriendClick(promptType: PromptType)
    }

    fun initListener(invitePromptButtonListener: InvitePromptButtonListener) {
        this.invitePromptButtonListener = invitePromptButtonListener
    }
}
