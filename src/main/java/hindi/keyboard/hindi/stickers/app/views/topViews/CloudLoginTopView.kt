/*
 * A RelativeLayout banner that inflates cloud_login_top_view and forwards taps on the login button
 * and the cancel image to the LoginListener. Only the two-argument constructor inflates the layout
 * and wires the buttons.
 */
package hindi.keyboard.hindi.stickers.app.views.topViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.listeners.LoginListener

class CloudLoginTopView : RelativeLayout {
    
    lateinit var mContext: Context
    lateinit var listener: LoginListener
    
    
    /**
     * A null context throws at the non-null assertion, before anything is inflated.
     */
    constructor(context: Context?, listener: LoginListener) : super(context) {
        this.mContext = context!!
        this.listener = listener
        setupViews()
    }
    
    /**
     * Inflates nothing and leaves mContext and listener uninitialised.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}
    
    
    private fun setupViews() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.cloud_login_top_view, this)
        findViewById<Button>(R.id.loginButton).setOnClickListener {
            listener.loginClick()
        }
        findViewById<ImageView>(R.id.cancelLoginButton).setOnClickListener {
            listener.cancelLogin()
        }
    }
}
