/*
 * Plays a list of stories one at a time inside a given parent: the constructor inflates the
 * layout, adds it to that parent and builds one StoryProgressBar per story, and the caller then
 * starts playback with showCurrentStory or refreshStory. currentIndex is the shared position;
 * showCurrentStory fills the bars before it, empties the bars after it, starts its own bar and
 * swaps its view in. Forward moves come from a bar ending or a right tap through goToNext,
 * backward moves from a left tap through goToPrevious, and each move is reported to the
 * StoriesCallback. A long press pauses the bar and any VideoView, and the next tap resumes them.
 */
package com.brinetia.viewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinetia.R;

import java.util.ArrayList;
import java.util.List;

public class StoriesLayout extends ConstraintLayout {
    private FrameLayout rightLayout, leftLayout, centerLayout;
    private ProgressBar loaderView;
    private LinearLayout progressIndicatorContainer, currentViewContainer;
    private List<StoryProgressBar> progressBars;
    private List<StoryItem> stories;
    private StoriesCallback callback;
    private View rootView, currentView;
    private int currentIndex;
    private final ViewGroup parentContainer;
    private Context context;
    private AppCompatImageView bobbleIcon;
    private int progressDrawableRes = R.drawable.story_progress;
    /**
     * One position shared by all stories: pauseStory stores the paused VideoView's position here
     * and resumeStory seeks back to it.
     */
    private int savedVideoPosition = 0;

    public StoriesLayout(Context context, List<StoryItem> stories, ViewGroup parentContainer, StoriesCallback callback){
        super(context);
        this.context = context;
        this.stories = stories;
        this.parentContainer = parentContainer;
        this.callback = callback;
        progressBars = new ArrayList<>();
        // initViews must run first, because createProgressBars reads rootView to find the bar
        // container.
        initViews();
        createProgressBars();
    }

    private void createProgressBars() {

        for (int i = 0; i < stories.size(); i++) {
            StoryItem storyItem = stories.get(i);
            // Each bar reports its own index; the listener moves currentIndex past that index, so
            // the next story follows the bar that ended rather than any stale counter. The last
            // bar ending finishes the stories, as a tap past the last story does.
            StoryProgressBar progressBar = new StoryProgressBar(this.context, i, storyItem.duration, new SegmentFinishedListener() {
                @Override
                public void onSegmentFinished(final int index) {
                    //When callback should not be allowed
                    if (currentIndex<stories.size()) {
                        callback.onStoryAdvanced(false, currentIndex);
                    }
                    currentIndex = index + 1;
                    if (currentIndex >= stories.size()) {
                        finishStories();
                        return;
                    }
                    goToNext();
                }
            }, progressDrawableRes);
            // With a single story the bar is built but neither kept nor shown, so progressBars
            // stays empty, nothing advances on a timer, and only a right tap moves past that
            // story.
            if (stories.size() > 1) {
                progressBars.add(progressBar);
                progressIndicatorContainer = rootView.findViewById(R.id.linearProgressIndicatorLay);
                progressIndicatorContainer.addView(progressBar);
            }
        }
    }

    public void hideBobble() {
        if (bobbleIcon != null) {
            bobbleIcon.setVisibility(INVISIBLE);
        }
    }

    private void initViews(){
        // Inflating with this as the root attaches the layout's children to this view, so rootView
        // is this layout itself.
        rootView = View.inflate(this.context, R.layout.stories_layout, this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rightLayout = rootView.findViewById(R.id.rightLay);
        leftLayout = rootView.findViewById(R.id.leftLay);
        loaderView = rootView.findViewById(R.id.loaderProgressbar);
        currentViewContainer = rootView.findViewById(R.id.currentlyDisplayedView);
        centerLayout = rootView.findViewById(R.id.centerLayout);
        bobbleIcon = rootView.findViewById(R.id.bobble_icon);

        leftLayout.setOnClickListener(this.clickListener);
        leftLayout.setOnLongClickListener(this.longClickListener);
        rightLayout.setOnClickListener(this.clickListener);
        rightLayout.setOnLongClickListener(this.longClickListener);
        centerLayout.setOnClickListener(this.clickListener);
        centerLayout.setOnLongClickListener(this.longClickListener);
        setLayoutParams(params);
        // The layout adds itself to the parent during construction, so callers must not add it
        // again.
        this.parentContainer.addView(this);
        AppCompatImageButton imageButton = rootView.findViewById(R.id.cross);
        imageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clamps to 0..size-1 because currentIndex is left at size once the stories
                // finish; with 3 stories that reports index 2.
                int properIndex = Math.max(currentIndex, 0);
                properIndex = Math.min(properIndex, stories.size()-1);
                callback.onCloseRequested(properIndex);
            }
        });
    }

    public void showCurrentStory(){
        // currentIndex can equal size after the last story, so onStoryStarted is skipped then
        // while the rest still runs.
        if (currentIndex < stories.size()) {
            this.callback.onStoryStarted(currentIndex);
        }
        loaderView.setVisibility(GONE);

        // Example with 4 bars and currentIndex 2: bars 0 and 1 are filled to 10000 and cancelled,
        // bar 3 is reset to 0 and cancelled, and bar 2 is started below; cancelling drops their
        // listeners, so none of them reports a finished segment.
        if (currentIndex!=0) {
            for(int i = 0; i <= Math.max(0, currentIndex-1) && isValidIndex(i, progressBars); i++){
                progressBars.get(i).setProgress(10000);
                progressBars.get(i).cancel();
            }
        }

        if (currentIndex!=progressBars.size()-1) {
            for(int i = currentIndex+1; i <= progressBars.size()-1 && isValidIndex(i, progressBars); i++){
                progressBars.get(i).setProgress(0);
                progressBars.get(i).cancel();
            }
        }

        // For an out-of-range index currentView keeps the previous story's view, and that view is
        // shown again.
        if(isValidIndex(currentIndex, stories)) {
            currentView = stories.get(currentIndex).view;
        }
        if(isValidIndex(currentIndex, progressBars)) {
            progressBars.get(currentIndex).start();
        }
        // The callback receives the view before it is attached, so it can still adjust it.
        this.callback.onStoryViewReady(this.currentView, this, this.currentIndex);
        currentViewContainer.removeAllViews();
        currentViewContainer.addView(currentView);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
        if(currentView instanceof ImageView){
            ((ImageView) currentView).setScaleType(ImageView.ScaleType.FIT_CENTER);
            ((ImageView) currentView).setAdjustViewBounds(true);
        }
        currentView.setLayoutParams(imageLayoutParams);
    }

    public int getCurrentlyShownIndex() {
        return currentIndex;
    }

    private boolean isValidIndex(int index, List list) {
        return 0 <= index && index < list.size();
    }

    public void refreshStory(){
        showCurrentStory();
    }

    /**
     * showLoader only shows the loader; isPaused is not touched here, since only the long press
     * sets it.
     */
    public void pauseStory(boolean showLoader){
        if(showLoader) {
            loaderView.setVisibility(VISIBLE);
        }

        // progressBars is empty when there is one story, so in that case the video is not paused
        // either.
        if(!isValidIndex(this.currentIndex, progressBars)){
            return;
        }
        progressBars.get(this.currentIndex).pause();
        if(stories.get(currentIndex).view instanceof  VideoView){
            ((VideoView)stories.get(currentIndex).view).pause();
            // The video is paused before its position is read, so the saved value is where
            // playback actually stopped.
            savedVideoPosition = ((VideoView)stories.get(currentIndex).view).getCurrentPosition();
        }
    }

    public void resumeStory(){
        // The loader is hidden even when no bar exists to resume.
        loaderView.setVisibility(GONE);
        if(!isValidIndex(this.currentIndex, progressBars)){
            return;
        }
        progressBars.get(this.currentIndex).resume();
        if(stories.get(currentIndex).view instanceof  VideoView){
            ((VideoView)stories.get(currentIndex).view).seekTo(savedVideoPosition);
            ((VideoView)stories.get(currentIndex).view).start();
        }
    }

    private void goToNext(){
        try{
            // Increments only when the shown view belongs to currentIndex. After a bar ends, its
            // listener has already moved currentIndex on while the old view is still shown, so
            // this shows the new story without skipping one: bar 0 ends, currentIndex becomes 1,
            // and story 1 is shown.
            if(isValidIndex(this.currentIndex, stories) && this.currentView == this.stories.get(currentIndex).view) {
                currentIndex++;
                if (this.stories.size() <= currentIndex) {
                    finishStories();
                    return;
                }
            }
            showCurrentStory();

        }catch (IndexOutOfBoundsException ex){
            finishStories();
        }
    }

    private void finishStories(){
        this.callback.onAllStoriesFinished();
        loaderView.setVisibility(GONE);
        // Each bar is cancelled before it is filled, so no bar can still finish and report a
        // segment after the stories end.
        for(StoryProgressBar progressBar: progressBars){
            progressBar.cancel();
            progressBar.setProgress(10000);
        }

    }

    private void goToPrevious(){
        try {
            // Steps back only when the shown view belongs to currentIndex, and never below 0, so a
            // left tap on the first story restarts that story.
            if (this.currentView == this.stories.get(currentIndex).view) {
                currentIndex--;
                if(currentIndex < 0)
                {
                    currentIndex = 0;
                }
            }
        }catch (IndexOutOfBoundsException ex){
            // Reached when currentIndex is out of range, as after finishing with it at size; with
            // 3 stories it drops from 3 to 1, the story before the last.
            currentIndex = currentIndex -2;
        }finally {
            showCurrentStory();
        }
    }

    /**
     * Set by a long press and cleared by the next tap, which then only resumes and does not
     * navigate.
     */
    boolean isPaused = false;

    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isPaused){
                //If the story is paused then tap to resume the story.
                resumeStory();
                isPaused = false;
            }else {

                // A tap on centerLayout matches neither id, so it only serves to resume a paused
                // story.
                if (v.getId() == R.id.leftLay) {
                    //When callback should not be allowed
                    if (currentIndex < stories.size() && currentIndex >= 0) {
                        callback.onPreviousRequested(currentIndex);
                    }
                    goToPrevious();
                }
                if (v.getId() == R.id.rightLay) {
                    //When callback should not be allowed
                    if (currentIndex < stories.size()) {
                        // The callback receives the index being left, before goToNext changes it.
                        callback.onStoryAdvanced(true, currentIndex);
                    }
                    goToNext();
                }
            }
        }
    };

    OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            isPaused = true;
            pauseStory(false);
            // Returning false lets the view still deliver a click when the finger lifts; that
            // click finds isPaused set and resumes, so holding pauses and releasing resumes.
            return false;
        }
    };

}
