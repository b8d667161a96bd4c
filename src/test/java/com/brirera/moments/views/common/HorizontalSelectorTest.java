package com.brirera.moments.views.common;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The mode selector shows the items added to it, and a tap on the next one selects it. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalSelectorTest {

    @Test
    public void addedItemsAreShownAndATapOnTheNextOneSelectsIt() {
        HorizontalSelector selector = new HorizontalSelector(RuntimeEnvironment.getApplication(), null, 0);
        selector.addItem("GIF");
        selector.addItem("PHOTO");
        selector.addItem("VIDEO");
        List<String> chosen = new ArrayList<>();
        selector.setModeChangeListener(chosen::add);
        selector.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY));
        selector.layout(0, 0, 1080, 120);
        TextView current = (TextView) selector.getChildAt(1);
        assertEquals("GIF", current.getText().toString());

        selector.getChildAt(2).performClick();

        assertEquals(Collections.singletonList("PHOTO"), chosen);
        assertEquals("PHOTO", current.getText().toString());
    }
}
