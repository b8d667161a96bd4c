/*
 * Pairs the view shown for one story with its duration in seconds.
 */
package com.brinetia.viewer;

import android.view.View;

public class StoryItem {

    View view;
    int duration;

    public StoryItem(View view, int duration){
        this.view = view;
        this.duration = duration;
    }

}
