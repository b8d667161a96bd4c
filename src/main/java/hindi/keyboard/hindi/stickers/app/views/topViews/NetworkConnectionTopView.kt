/*
 * A RelativeLayout that inflates dialog_keyboard_welcome_connection when it is built with a
 * listener. showWelcome then fills in the story image, the greeting text and the welcome-button
 * label. It asks ConnectionPopupManager to load the template image into the same image view and
 * wires the later and welcome buttons to the ConnectionListener. Finally it logs a shown event.
 * showWelcome relies on the two-argument constructor having set mContext and mListener.
 */
package hindi.keyboard.hindi.stickers.app.views.topViews

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker
import hindi.keyboard.hindi.stickers.app.connection.ConnectionPopupManager
import hindi.keyboard.hindi.stickers.app.database.Character
import hindi.keyboard.hindi.stickers.app.database.Template
import hindi.keyboard.hindi.stickers.app.model.BobbleConnectionPayload
import hindi.keyboard.hindi.stickers.app.model.TemplateResourceModel
import hindi.keyboard.hindi.stickers.app.util.Constants
import hindi.keyboard.hindi.stickers.app.listeners.ConnectionListener
import org.json.JSONObject

class NetworkConnectionTopView : RelativeLayout {
    
    lateinit var mContext: Context
    lateinit var mListener: ConnectionListener
    
    var template: Template? = null
    
    constructor(context: Context?, mListener: ConnectionListener) : super(context) {
        this.mContext = context!!
        this.mListener = mListener
        setupViews()
    }
    
    /**
     * Skips inflation and leaves mContext and mListener uninitialised, so showWelcome cannot be
     * used after it.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}
    
    private fun setupViews() {
        inflateLayout()
    }
    
    private fun inflateLayout() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.dialog_keyboard_welcome_connection, this)
    }
    
    
    /**
     * An empty connectionUserName is replaced by "Your friend" in the formatted greeting.
     */
    fun showWelcome(uri: String, connectionUserName: String, gender: String, templateResourceModels: MutableList<TemplateResourceModel>, template: Template, connectionCharacter: Character, welcomePayloadList: MutableList<BobbleConnectionPayload>) {
        //Set  story image
        findViewById<SimpleDraweeView>(R.id.welcomeStoryImageView).setImageURI(Uri.parse(uri))
        // name welcome text
        findViewById<TextView>(R.id.welcomeConnectionText).text = String.format(mContext.getString(R.string.friends_joined_bobble), if (!TextUtils.isEmpty(connectionUserName)) connectionUserName else "Your friend")
        // The gender argument becomes the welcome button's label unchanged.
        findViewById<TextView>(R.id.welcomeFriendButton).text = gender
        // Draws into the same view that setImageURI just set, starting from index 0 of
        // templateResourceModels.
        ConnectionPopupManager.getInstance().loadTemplateImage(mContext, templateResourceModels, template, connectionCharacter, 0, findViewById(R.id.welcomeStoryImageView))
        
        //Later click listener
        findViewById<TextView>(R.id.laterButton).setOnClickListener {
            // The listener receives the values captured from this call, so a later showWelcome
            // call replaces them by setting a new click listener.
            mListener.laterClick(uri, connectionUserName, connectionCharacter, welcomePayloadList)
        }
        //Welcome friend listener
        findViewById<TextView>(R.id.welcomeFriendButton).setOnClickListener {
            mListener.welcomeFriend(uri, connectionUserName, connectionCharacter, welcomePayloadList, template)
        }
        // Any failure while building or logging the event is swallowed, so the popup is still set
        // up.
        try {
            val jsonObject = JSONObject()
            val uniqueId = connectionCharacter.serverSyncId
            jsonObject.put("uniqueId", uniqueId)
            // The payload is {"uniqueId": serverSyncId}, and the timestamp is in seconds
            // (milliseconds divided by 1000).
            EventTracker.getInstance().logEventAt("keyboard view", "Welcome FNF popup", "welcome_fnf_popup_shown", jsonObject.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE)
        } catch (e: Exception) {
        }
        
    }
    
    
}
