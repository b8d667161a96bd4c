/*
 * Shows the layouts of a language being added and returns the user's pick to the calling activity.
 * onCreate reads the layouts and flags from the launching intent and keeps only layouts that are
 * not yet downloaded, unless show_all_layouts is set. If nothing is left to show, it closes at
 * once. Otherwise it seeds the selection from isAutoSelect and lets LayoutAdapter report taps
 * through onLayoutToggled. The add button writes the selected and unselected lists into the
 * launching intent, sets RESULT_OK and logs the click. It has no count text, toolbar or delete
 * action, and its window is stretched to full size.
 */
package hindi.keyboard.hindi.stickers.app.languages.layoutpager;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.BobbleBaseActivity;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class LanguagePagerActivity extends BobbleBaseActivity implements LayoutAdapter.LayoutItemListener {

    /**
     * Shown layouts. The adapter is built on this same list instance.
     */
    private List<LayoutsModel> layoutModels = new ArrayList<>();
    private Button addLayoutsButton;
    private List<LayoutsModel> selectedLayouts = new ArrayList<>();
    /**
     * Each shown layout is seeded into exactly one of selectedLayouts and unselectedLayouts, and
     * toggles keep it that way.
     */
    private List<LayoutsModel> unselectedLayouts = new ArrayList<>();
    /**
     * Ids reported by the adapter on every bind, so repeats are possible. They are used only for
     * analytics.
     */
    private List<Long> selectedLayoutIds = new ArrayList<>();
    /**
     * Read from the intent, given to the adapter and returned in the result. The starting
     * selection below does not depend on it.
     */
    private boolean languageDownloaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_pager_view);

        TextView languageNameTextView = findViewById(R.id.language_name_text);

        TextView cancelBtn = findViewById(R.id.cancel_textView);
        addLayoutsButton = (Button) findViewById(R.id.add_layouts_button);
        RecyclerView langLayoutsRecyclerView = findViewById(R.id.languageLayoutRecyclerView);

        Intent intent = getIntent();
        List<LayoutsModel> layouts = null;
        boolean showAllLayouts = false;

        // Window setup runs before the extras are read.
        setupWindow();

        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            layouts = bundle.getParcelableArrayList("layout_model_key");
            showAllLayouts = intent.getBooleanExtra("show_all_layouts", false);
            languageDownloaded = intent.getBooleanExtra("is_language_downloaded", false);
        }

        if (layouts != null) {

            if (showAllLayouts) {
                // all layout models to be showed
                layoutModels = layouts;
            } else {

                // only layouts that are not downloaded should be shown
                for (LayoutsModel layoutsModel : layouts) {
                    if (layoutsModel.isDownloaded() == false) {
                        layoutModels.add(layoutsModel);
                    }
                }
            }
        }

        // With nothing to show, the screen closes at once with no result set. Returning here also
        // keeps the get(0) calls below from running on an empty list.
        if (layoutModels.isEmpty()) {
            finish();
            return;
        }

        // This assumes a '/' in the language name. A name without '/' gives indexOf -1, so
        // substring throws. For example, "Hindi/हिन्दी" shows "Hindi".
        languageNameTextView.setText(getString(R.string.select)+" "+layoutModels.get(0).getLanguageName().substring(0, layoutModels.get(0).getLanguageName().indexOf("/")) + getResources().getString((R.string.keyboard_layout_set)));
        // Cancel logs the up event and finishes directly, without going through onBackPressed.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logLayoutUp(selectedLayouts, selectedLayoutIds);
                finish();
            }
        });

        addLayoutsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ArrayList copies make the casts to ArrayList below valid.
                List<LayoutsModel> selectedLayoutList = new ArrayList<>(selectedLayouts);
                List<LayoutsModel> unSelectedLayoutList = new ArrayList<>(unselectedLayouts);
                // The launching intent is reused as the result, so its original extras travel back
                // with the new ones.
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra("selected_layout_model", (ArrayList<? extends Parcelable>) selectedLayoutList);
                intent.putParcelableArrayListExtra("unselected_layout_model", (ArrayList<? extends Parcelable>) unSelectedLayoutList);
                // True only when every shown layout is selected, for example 3 of 3. Two of 3
                // gives false.
                intent.putExtra("all_selected_layout_count", layoutModels.size() == selectedLayoutList.size());
                intent.putExtra("is_language_downloaded", languageDownloaded);
                setResult(RESULT_OK, intent);
                // Logged with the copied selected list after the result is set.
                AnalyticsLogger.logAddLayoutClick(selectedLayoutList);
                finish();
            }
        });

        LayoutAdapter layoutAdapter = new LayoutAdapter(getApplicationContext(), layoutModels, this, languageDownloaded);
        langLayoutsRecyclerView.setAdapter(layoutAdapter);

        if (layoutModels != null && layoutModels.size() == 1) {
            // a single layout is shown centered in one column
            RelativeLayout container = findViewById(R.id.recycleViewContainer);
            container.setGravity(Gravity.CENTER_HORIZONTAL);
            langLayoutsRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        } else {
            langLayoutsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }

        // check for auto select layouts
        if (layoutModels.size() > 1) {
            // With several layouts, only those flagged for auto-select start selected. A single
            // layout always starts selected, matching the adapter checking position 0.
            for (LayoutsModel layoutsModel : layoutModels) {
                if (layoutsModel.isAutoSelect()) {
                    selectedLayouts.add(layoutsModel);
                } else {
                    unselectedLayouts.add(layoutsModel);
                }
            }
        } else {
            selectedLayouts.add(layoutModels.get(0));
        }

    }

    /**
     * Locks the screen to portrait on every release except Android 8.0, stretches the window and
     * hides the soft keyboard. Any exception is printed, and the screen carries on with its
     * default window settings.
     */
    private void setupWindow() {
        try {
            if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The window fills the screen in both directions.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Moves the tapped layout between the two lists without duplicates. The add button is enabled
     * only while one or more layouts are selected.
     */
    @Override
    public void onLayoutToggled(LayoutsModel layout, boolean add) {
        if (add) {
            if (!selectedLayouts.contains(layout)) {
                selectedLayouts.add(layout);
            }
            unselectedLayouts.remove(layout);
        } else {
            selectedLayouts.remove(layout);
            if (!unselectedLayouts.contains(layout)) {
                unselectedLayouts.add(layout);
            }
        }
        addLayoutsButton.setEnabled(selectedLayouts.size() >= 1);
    }

    /**
     * Appends each id the adapter reports while binding, for analytics.
     */
    @Override
    public void onLayoutIdLoaded(long id) {
        selectedLayoutIds.add(id);
    }

    /**
     * Logs the back event with the selection at the moment of leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsLogger.logLayoutBack(selectedLayouts, selectedLayoutIds);
    }
}
