/*
 * A progress bar that animates its progress up to 10000 over a story's duration and, when the
 * animation ends, reports its index to a SegmentFinishedListener. StoriesLayout builds one bar per
 * story and uses start() to run it, cancel() to stop it without any report, and pause() and
 * resume() while the story is held.
 */
package com.brinetia.viewer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.brinetia.R;

public class StoryProgressBar extends ProgressBar {

    private ObjectAnimator animator;
    private int durationSeconds = 0;
    private SegmentFinishedListener listener;
    private int index = 0;
    private Context context;
    private boolean isStarted = false;
    private int progressDrawableRes = R.drawable.story_progress;

    public StoryProgressBar(Context context, int index, int duration, SegmentFinishedListener listener, int progressDrawableRes) {
        super(context,null,0);
        this.context = context;
        // The start value is read once, here, so every start() replays the range from that value
        // up to 10000 rather than from the current progress, and a restarted bar begins again.
        this.animator = ObjectAnimator.ofInt(StoryProgressBar.this,"progress",getProgress() * 100, 10000);
        this.durationSeconds = duration;
        this.index = index;
        this.listener = listener;
        // -1 selects the default drawable.
        this.progressDrawableRes = progressDrawableRes == -1 ? this.progressDrawableRes : progressDrawableRes;
        configure();
    }

    private void configure() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        // Weight 1 with a 5-pixel end margin lets the bars share one row equally.
        params.setMarginEnd(5);
        setMax(10000);
        setProgress(0);
        setLayoutParams(params);
        Drawable drawable = ContextCompat.getDrawable(this.context, this.progressDrawableRes);
        this.setProgressDrawable(drawable);
    }

    public void start(){
        // Any earlier listener is dropped and one is added on every start; cancelling removes all
        // listeners, so onAnimationEnd, which runs after a cancel too, never reports a segment
        // that was cancelled.
        this.animator.removeAllListeners();
        this.animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onSegmentFinished(index);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (animation != null) {
                    animation.removeAllListeners();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Converts seconds to milliseconds: a duration of 5 runs for 5000 ms.
        this.animator.setDuration(this.durationSeconds*1000);
        this.animator.start();
        this.isStarted = true;
    }

    public void cancel() {
        this.animator.cancel();
    }

    public void pause() {
        // Animator.pause exists only from API 19, so on older devices this does nothing and the
        // bar keeps running.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.animator.pause();
        }
    }

    public void resume() {
        // isStarted keeps resume from acting on a bar that was never started.
        if(this.isStarted){
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                this.animator.resume();
            }
        }
    }

}
