/*
 * Gson root model that pairs a list of Shortcut and a list of Clip under the JSON keys shortcuts
 * and clips. Each getter returns the stored list itself. A list stays null until it is set, or
 * when its key is missing from parsed JSON.
 */
package com.android.inputmethod.keyboard.clipboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class KeyboardShortcutsModel {

    @SerializedName(value = "shortcuts")
    @Expose
    private List<Shortcut> shortcuts;

    @SerializedName(value = "clips")
    @Expose
    private List<Clip> clips;

    public final List<Shortcut> getShortcuts() {
        return this.shortcuts;
    }

    public final void setShortcuts(List<Shortcut> shortcuts) {
        this.shortcuts = shortcuts;
    }

    public final List<Clip> getClips() {
        return this.clips;
    }

    public final void setClips(List<Clip> clips) {
        this.clips = clips;
    }
}
