package com.brinetia.viewer;

import android.view.View;

/**
 * Events raised by StoriesLayout as stories are shown, advanced or closed.
 */
public interface StoriesCallback {
    void onAllStoriesFinished(); //All the stories have been watched, finish case.
    void onStoryStarted(int index); //Index is the current story which has been started
    void onStoryAdvanced(boolean byUser, int index); //Moving on to the next story; byUser is true when tapped. This index marks already started story.
    void onPreviousRequested(int index); //Tapped to go to the previous story.
    void onCloseRequested(int index); //When stories should be closed.
    void onStoryViewReady(View viewToBeDisplayed, StoriesLayout layout, int index); //View is ready to be displayed but has not been displayed yet.
}
