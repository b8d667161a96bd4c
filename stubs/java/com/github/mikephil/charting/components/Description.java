/* Stand-in for MPAndroidChart (not served by any registry here): the text drawn in a chart's corner. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    /**
     * This is empty by default, unlike the library's placeholder label.
     */
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
