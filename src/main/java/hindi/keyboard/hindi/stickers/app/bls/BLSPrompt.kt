/*
 * Custom RelativeLayout that inflates a one-line invite prompt, shows a randomly chosen message
 * from a Campaign and hands clicks on it, with that Campaign, to the registered listener.
 * showSurvey must run before any click, since the click handler reads the campaign it stores.
 */
package hindi.keyboard.hindi.stickers.app.bls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import hindi.keyboard.hindi.stickers.app.R
import kotlin.random.Random

class BLSPrompt : RelativeLayout {
    private lateinit var inviteText: TextView
    private lateinit var mSurvey: Campaign
    private var listener: BLSPromptListener? = null
    private lateinit var textId: String
    private var mContext: Context? = null

    constructor(context: Context) : super(context) {
        this.mContext = context
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        this.mContext = context
        initViews()
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.bls_prompt, this)
        inviteText = findViewById(R.id.blsPrompt)
        inviteText.setOnClickListener {
            listener?.onBLSPromptClick(mSurvey)
        }
    }

    /**
     * Stores the campaign, picks a message uniformly at random (with three messages, e.g. index
     * 1), shows its text and returns its messageId. When displaySettings or messages is null, the
     * text is left unchanged and an empty string is returned.
     */
    fun showSurvey(survey: Campaign): String {
        this.mSurvey = survey
        survey.displaySettings?.messages?.let { messages ->
            val index = Random.nextInt(messages.size)
            textId = messages[index].messageId
            inviteText.text = messages[index].text
            return textId
        }
        return ""
    }

    fun setListener(listener: BLSPromptListener) {
        this.listener = listener
    }

    interface BLSPromptListener {
        fun onBLSPromptClick(survey: Campaign)
    }
}
