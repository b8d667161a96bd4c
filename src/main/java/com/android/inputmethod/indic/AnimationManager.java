/*
 * Maps key identifiers to drawable names for the current theme's animation effects, kept in one
 * shared instance. initAnimations fills the map from the theme and getAnimation reads it.
 * removeAnimations empties it. Filling adds entries without clearing, so keys from an earlier
 * theme stay unless removeAnimations runs first.
 */
package com.android.inputmethod.indic;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.model.AnimationEffects;
import hindi.keyboard.hindi.stickers.app.model.Theme;

import java.util.HashMap;

public final class AnimationManager {

    // Singleton object
    private static final AnimationManager sInstance = new AnimationManager();
    /**
     * Key to drawable name; a later effect listing the same key overwrites the earlier mapping.
     */
    private HashMap<String, String> mAnimationPoolMap = new HashMap<>();

    private AnimationManager() {
        // Private constructor to enforce singleton instance
    }

    public static AnimationManager getInstance() {
        return sInstance;
    }

    public void initAnimations(Context context) {
        Theme currentTheme = KeyboardThemeManager.getInstance().getTheme();
        if (currentTheme == null || currentTheme.getAnimationEffects() == null
                || currentTheme.getAnimationEffects().length <= 0) {
            return;
        }
        AnimationEffects[] animationEffects = currentTheme.getAnimationEffects();
        for (AnimationEffects animationEffect: animationEffects) {
            String drawableName = animationEffect.getLocalPath();
            if (drawableName == null) {
                continue;
            }
            // Effects whose drawable is missing add no keys, so those keys fall through to the
            // "default" entry.
            if (FileUtils2.drawableExists(context, drawableName)) {
                String[] keys = animationEffect.getKeys();
                for (String key: keys) {
                    mAnimationPoolMap.put(key, drawableName);
                }
            }
        }
    }

    public String getAnimation(String key) {
        if (!mAnimationPoolMap.containsKey(key)) {
            // Unmapped keys use the "default" entry. If that is also absent, an empty string is
            // returned rather than null.
            key = "default";
        }
        if (mAnimationPoolMap.containsKey(key)) {
            return mAnimationPoolMap.get(key);
        } else {
            return "";
        }
    }

    public void removeAnimations() {
        mAnimationPoolMap.clear();
    }
}
