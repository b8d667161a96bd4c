/*
 * Inflates a summary card that shows a typing duration as a large bold number with a unit label,
 * on a container tinted with the summary's action text color.
 */
package hindi.keyboard.hindi.stickers.app.stats.Views;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.TypingSummary;

public class TypingStatView extends ConstraintLayout {

    private TextView durationView;
    private View summaryView;
    private TypingSummary summary;
    int totalDuration;
    private Context context;

    /**
     * This constructor leaves summary null, so no tint is applied and the duration shows as 0.
     */
    public TypingStatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        populateViews();
    }

    public TypingStatView(Context context, TypingSummary summary) {
        super(context);
        this.context = context;
        this.summary = summary;
        populateViews();
    }

    private void populateViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        summaryView = inflater.inflate(R.layout.summary_stat_view, this);
        durationView = summaryView.findViewById(R.id.duration_textview);
        TextView unitView = summaryView.findViewById(R.id.unit_textView);
        ConstraintLayout durationContainer = summaryView.findViewById(R.id.durationContainer);
        // A null summary or color skips tinting. An unparsable color throws, and the container
        // gets the fixed fallback color instead.
        try {
            if (summary != null && summary.getActionTextColor() != null)
                durationContainer.setBackgroundColor(Color.parseColor(summary.getActionTextColor()));
        }catch (Exception e){
            durationContainer.setBackgroundColor(Color.parseColor("#8059c0"));
        }
        if(summary!=null) totalDuration = summary.getTotalTypingDuration();
        // A duration of 42 yields <big><b>42</b></big>, which Html.fromHtml renders as a large
        // bold 42.
        String durationText = String.format("<big><b>%d</b></big>", totalDuration);
        durationView.setText(Html.fromHtml(durationText));
        unitView.setText(context.getResources().getString(R.string.minutes_proper_case));
    }
}
