/*
 * Gson-mapped clip that holds its text and a nullable usedAt value under the JSON keys text and
 * usedAt. Both fields start null until they are set.
 */
package com.android.inputmethod.keyboard.clipboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Clip {

    @SerializedName(value = "text")
    @Expose
    private String text;
    @SerializedName(value = "usedAt")
    @Expose
    private Long usedAt;

    /**
     * Despite its name this is an ordinary void method, not a constructor; it sets both fields on
     * an instance that already exists.
     */
    public final void Clip(String text, Long usedAt) {
        this.text = text;
        this.usedAt = usedAt;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final Long getUsedAt() {
        return this.usedAt;
    }

    public final void setUsedAt(Long usedAt) {
        this.usedAt = usedAt;
    }
}
