/*
 * Compound view for a horizontal stat row: it inflates stat_horizontal_layout, wires a
 * StatsCardAdapter into the RecyclerView and makes the view-all text open YearlyStatActivity. The
 * adapter is built during construction, while expressionViewInterface is still null, so a listener
 * reaches the adapter only through setExpressionViewInterface. refresh and notifyAdapterChanged
 * forward to the adapter.
 */
package hindi.keyboard.hindi.stickers.app.stats.Views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.adapters2.StatsCardAdapter;
import hindi.keyboard.hindi.stickers.app.stats.StatsAnalytics;
import hindi.keyboard.hindi.stickers.app.stats.YearlyStatActivity;
import hindi.keyboard.hindi.stickers.app.listeners.ExpressionViewListener;

public class HorizontalStatView extends ConstraintLayout {
    private final Context context;
    RecyclerView recyclerView;
    AppCompatTextView titleTextView;
    AppCompatTextView viewAllTextView;
    StatsCardAdapter adapter;
    /**
     * Null until setExpressionViewInterface runs; no constructor sets it.
     */
    private ExpressionViewListener expressionViewInterface;

    public HorizontalStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HorizontalStatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Stores the listener and hands it to the adapter, so a call after construction replaces the
     * null listener the adapter started with.
     */
    public void setExpressionViewInterface(ExpressionViewListener expressionViewInterface) {
        this.expressionViewInterface = expressionViewInterface;
        if (adapter != null)
            adapter.setListener(expressionViewInterface);
    }

    public void refresh() {
        if (adapter != null)
            adapter.refresh();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.stat_horizontal_layout, this);
        titleTextView = view.findViewById(R.id.title_textview);
        viewAllTextView = view.findViewById(R.id.viewall_textview);

        recyclerView = view.findViewById(R.id.stat_recyclerview);
        // Both the constructor argument and the setListener call below pass
        // expressionViewInterface, which is still null at this point.
        adapter = new StatsCardAdapter(context, true, false, "profile", expressionViewInterface, false);
        adapter.setListener(expressionViewInterface);
        recyclerView.setAdapter(adapter);
        viewAllTextView.setOnClickListener(this::onViewAllClicked);
    }

    /**
     * Starts the activity first, then records the click through StatsAnalytics.
     */
    private void onViewAllClicked(View view) {
        context.startActivity(new Intent(context, YearlyStatActivity.class));
        StatsAnalytics.logViewAllClicked();
    }

    public void setUpMoodData(int[] paletteColors) {
    }

    public void notifyAdapterChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
