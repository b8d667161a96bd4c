/*
 * Gson-mapped shortcut with the same text and usedAt shape as Clip. usedAt is a boxed Long, so it
 * can be null when it is absent.
 */
package com.android.inputmethod.keyboard.clipboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Shortcut {

    @SerializedName(value = "text")
    @Expose
    private String text;

    @SerializedName(value = "usedAt")
    @Expose
    private Long usedAt;

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final Long getUsedAt() {
        return this.usedAt;
    }

    /**
     * An ordinary void method, not a constructor: it sets both fields on an existing instance.
     */
    public final void Shortcut(String text, Long usedAt) {
        this.text = text;
        this.usedAt = usedAt;
    }

    public final void setUsedAt(Long usedAt) {
        this.usedAt = usedAt;
    }
}
