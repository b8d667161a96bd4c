/*
 * A LinearLayout that inflates dialog_keyboard_connection_relation when it is built from a context
 * alone.
 */
package hindi.keyboard.hindi.stickers.app.views.topViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.listeners.LoginListener

class NetworkRelationTopView : LinearLayout {
    
    lateinit var mContext: Context
    lateinit var listener: LoginListener
    
    
    /**
     * A null context throws at the non-null assertion.
     */
    constructor(context: Context?) : super(context) {
        this.mContext = context!!
        inflateLayout()
    }
    
    /**
     * Inflates nothing and leaves mContext and listener uninitialised.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    }
    
    
    private fun inflateLayout() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.dialog_keyboard_connection_relation, this)
    }
    
}
