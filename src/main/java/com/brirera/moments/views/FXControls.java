/*
 * Shows a non-scrolling list of seek bar rows, one per FilterControl, and reports slider changes
 * as group, key and mapped value to a ControlListener. The adapter reads the same list object as
 * the outer view, so addControls, resetControls and clearControls change it under its lock and
 * then trigger a rebind. Each row maps between the control's own value range and a 0 to 100 seek
 * bar: binding shows the stored value as a percentage, and a slider change converts back and
 * notifies the listener.
 */
package com.brirera.moments.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;

import java.util.ArrayList;

public class FXControls extends FrameLayout {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ControlsAdapter adapter;
    /**
     * Read only when a row is created, so rows built before setListener keep the listener they
     * got.
     */
    private ControlListener listener;
    /**
     * Same list instance the adapter reads; the mutators lock it before changing it.
     */
    private final ArrayList<FilterControl> controls;

    public FXControls(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FXControls(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.moments_fx_control_view,this);
        recyclerView = findViewById(R.id.controlsRecycleView);
        // Vertical scrolling is turned off for the list itself.
        layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        controls = new ArrayList<>();
        adapter = new ControlsAdapter(controls);
        recyclerView.setAdapter(adapter);
    }

    public void setListener(ControlListener listener){
        this.listener = listener;
    }

    public void addControls(ArrayList<FilterControl> filterControls){
        synchronized (controls){
            controls.addAll(filterControls);
            // New controls are appended after any existing ones, not swapped in.
            adapter.notifyDataSetChanged();
        }
    }

    public void resetControls() {
        synchronized (controls){
            for (FilterControl control : controls){
                // Reset only changes stored values; the rebind then calls setProgress on each row,
                // and where the bar position changes the row's change callback maps it back and
                // notifies the listener.
                control.reset();
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void clearControls(){
        synchronized (controls){
            controls.clear();
            adapter.notifyDataSetChanged();
        }
    }
    
    private class ControlsAdapter extends RecyclerView.Adapter{
        /**
         * Same reference as the outer list, so no copy needs updating.
         */
        private ArrayList<FilterControl> controls;
        public ControlsAdapter(ArrayList<FilterControl> controls) {
            this.controls = controls;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createRow(parent, viewType);
        }

        public ControlViewHolder createRow(@NonNull ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moments_fx_control_row,parent, false);
            // The outer listener is captured here, at row creation.
            return new ControlViewHolder(view, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindRow((ControlViewHolder)holder, position);
        }

        public void bindRow(@NonNull  ControlViewHolder controlsRow, int position){
            // A position beyond the list leaves the row's previous content.
            if(position < controls.size()){
                FilterControl control = controls.get(position);
                controlsRow.bind(control);
            }
        }

        @Override
        public int getItemCount() {
            return controls.size();
        }
    }

    private static class ControlViewHolder extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener {
        private View itemView;
        private TextView nameView;
        private SeekBar seekBar;
        private FilterControl control;
        private ControlListener listener;

        public ControlViewHolder(@NonNull View itemView, ControlListener listener) {
            super(itemView);
            this.itemView = itemView;
            this.listener = listener;
            nameView = itemView.findViewById(R.id.controlName);
            seekBar = this.itemView.findViewById(R.id.controlSeekBar);
            // Fixed 0 to 100 scale that FilterControl maps to its own range.
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(this);
        }

        public void bind(@NonNull FilterControl filterControl){
            this.control = filterControl;
            nameView.setText(filterControl.getTitle());
            // control is set before setProgress because setProgress can fire onProgressChanged,
            // which updates that control; value 1.25 in range 0.5 to 2 shows as 50.
            seekBar.setProgress(control.getProgress());
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for user drags and programmatic setProgress alike, since fromUser is not
            // checked.
            control.updateValue(progress, listener);
            // The label shows the bar percentage, such as the title followed by 40%, while bind
            // shows only the title.
            String name = control.getTitle()+" "+progress+"%";
            nameView.setText(name);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public interface ControlListener {
        void onValueChanged(String filter, String preset, float value);
    }

    public static class FilterControl {
        private String title;
        private String key;
        private String group;
        /**
         * Current value in the control's own range; bar changes keep it between minValue and
         * maxValue.
         */
        private float value;
        /**
         * Initial value remembered for reset.
         */
        private float defaultValue;
        private float minValue;
        private float maxValue;

        /**
         * Argument order puts group before key, unlike the field order.
         */
        public FilterControl(String title, String group, String key, float minValue, float maxValue, float value){
            this.title = title;
            this.key = key;
            this.group = group;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.value = value;
            this.defaultValue = value;
        }

        public void reset(){
            this.value = defaultValue;
        }

        public String getTitle() {
            return title;
        }

        public int getProgress() {
            // The cast truncates: value 1.26 in range 0.5 to 2 maps to 50.67 and shows 50.
            return (int) mapRange(value,minValue, maxValue, 0f, 100f);
        }

        public void updateValue(int value, FXControls.ControlListener listener){
            // Progress 50 with range 0.5 to 2 gives 50 × 1.5 / 100 + 0.5 = 1.25, which is stored
            // before the listener is told.
            this.value = mapRange(value, 0f, 100f, minValue, maxValue);
            if(listener != null)
                listener.onValueChanged(group, key, this.value);
        }

        // linearly maps value from the range [i1, i2] to [o1, o2]
        private float mapRange(float value, float i1, float i2, float o1, float o2){
            return ((value - i1) * (o2 - o1)/(i2 - i1) + o1);
        }
    }
}
