/*
 * Shows a looping loader in which four sticker images slide across a MotionLayout inflated from
 * image_loader_layout. initialize must be called after construction: it finds the child views,
 * installs a transition listener and starts the first transition after 500 ms. Each completed
 * transition shifts a window of four consecutive indices into the sticker list by one, waits 500
 * ms, rewinds to the start state with the shifted images and plays again, until resetTransition
 * detaches the listener. The index fields are shared by initialize, the listener and the
 * coroutines.
 */
package hindi.keyboard.hindi.stickers.app.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import hindi.keyboard.hindi.stickers.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageLoaderView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : MotionLayout(context, attrs, defStyleAttr) {
    var motionLayout : MotionLayout? = null
    var imgLeft : ImageView ?= null
    var imgRight : ImageView ?= null
    var imgRightNext : ImageView ?= null
    var imgCenter : ImageView ?= null
    var transitionListen : TransitionListener ?= null

    /**
     * Six drawables; the four index fields below pick consecutive entries from this list.
     */
    var stickerArrMale = listOf(
        R.drawable.loadsticker_1m,
        R.drawable.loadsticker_1f,
        R.drawable.loadsticker_2m,
        R.drawable.loadsticker_2f,
        R.drawable.loadsticker_3m,
        R.drawable.loadsticker_3f
    )

    /**
     * Window of four positions (left, center, right and the one entering next), starting at 0, 1,
     * 2, 3.
     */
    var startIndex = 0
    var centerIndex = wrapIndex(startIndex+1)
    var rightIndex = wrapIndex(startIndex+2)
    var nextIndex = wrapIndex(startIndex+3)

    init {
        LayoutInflater.from(context).inflate(R.layout.image_loader_layout, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun initialize() {
        startIndex = 0
        centerIndex = wrapIndex(startIndex+1)
        rightIndex = wrapIndex(startIndex+2)
        nextIndex = wrapIndex(startIndex+3)

        Log.d("ImageLoaderView", "Image Loader iniatlised")
        motionLayout = findViewById(R.id.motionLoad_parent)
        imgLeft = findViewById(R.id.img_left)
        imgCenter = findViewById(R.id.img_center)
        imgRight = findViewById(R.id.img_right)
        imgRightNext = findViewById(R.id.imgRightNext)

        // Drops the listener from any earlier initialize call before a new one is made, so
        // repeated calls don't stack listeners that would each shift the indices.
        motionLayout?.removeTransitionListener(transitionListen)

        if(motionLayout==null) {
            Log.d("MotionLayout", "Motion layout is null")
        }

        // Begins at the start constraint set with progress 0, so the first transition plays in
        // full.
        motionLayout?.setTransition(R.id.start, R.id.end)
        motionLayout?.setProgress(0f)

        transitionListen = object : TransitionListener {
            override fun onTransitionStarted(
                    layout: MotionLayout?,
                    startId: Int,
                    endId: Int
            ) {
                Log.d("MotionLayout", "Motion layout transition start")
                imgLeft?.setImageResource(stickerArrMale[startIndex])
                imgCenter?.setImageResource(stickerArrMale[centerIndex])
                imgRight?.setImageResource(stickerArrMale[rightIndex])
                imgRightNext?.setImageResource(stickerArrMale[nextIndex])
            }

            override fun onTransitionChange(
                    layout: MotionLayout?,
                    startId: Int,
                    endId: Int,
                    progress: Float
            ) {
                Log.d("MotionLayout", "Motion layout transition change")
            }

            override fun onTransitionCompleted(layout: MotionLayout?, currentId: Int) {
                // Shifts the window by one; for example, startIndex 5 gives center 0, right 1 and
                // next 2 after wrapping over the six stickers.
                startIndex = wrapIndex(startIndex+1)
                centerIndex = wrapIndex(startIndex+1)
                rightIndex = wrapIndex(startIndex+2)
                nextIndex = wrapIndex(startIndex + 3)
                Log.d("MotionLayout", "Motion layout transition complete")
                // After a short pause, show the next stickers and run the animation again
                GlobalScope.launch(Dispatchers.IO) {
                    delay(500)
                    withContext(Dispatchers.Main) {
                        // Rewinds to the start state, loads the shifted images, then plays forward
                        // again, and its completion calls this method once more.
                        motionLayout?.setProgress(0f)
                        imgLeft?.setImageResource(stickerArrMale[startIndex])
                        imgCenter?.setImageResource(stickerArrMale[centerIndex])
                        imgRight?.setImageResource(stickerArrMale[rightIndex])
                        imgRightNext?.setImageResource(stickerArrMale[nextIndex])
                        motionLayout?.transitionToEnd()
                    }
                }
            }

            override fun onTransitionTrigger(layout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
                Log.d("MotionLayout", "Motion layout transition trigger")
            }
        }
        motionLayout?.addTransitionListener(transitionListen)
        imgLeft?.setImageResource(stickerArrMale[startIndex])
        imgCenter?.setImageResource(stickerArrMale[centerIndex])
        imgRight?.setImageResource(stickerArrMale[rightIndex])
        imgRightNext?.setImageResource(stickerArrMale[nextIndex])
        Log.d("MotionLayout", "Motion layout transition to end")

        // The first transition waits 500 ms and is posted back to the main thread, where view
        // changes must happen.
        GlobalScope.launch(Dispatchers.IO) {
            delay(500)
            withContext(Dispatchers.Main) {
                motionLayout?.transitionToEnd()
            }
        }
    }

    fun wrapIndex(index: Int): Int {
        // In-range indices pass through unchanged and larger ones are reduced modulo the list
        // size; for example, 7 becomes 1.
        return if (index < stickerArrMale.size) index else index % stickerArrMale.size
    }

    fun resetTransition() {
        // Once the listener is gone, completions no longer shift indices or schedule another
        // cycle.
        motionLayout?.removeTransitionListener(transitionListen)
        motionLayout?.setProgress(0f)
    }

}
