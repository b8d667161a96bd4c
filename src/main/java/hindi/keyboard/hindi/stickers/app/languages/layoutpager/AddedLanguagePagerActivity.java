/*
 * Shows the layouts of one language in a grid, lets the user choose which to keep, and returns
 * that choice to the calling activity as its result. onCreate reads the layout list and flags from
 * the launching intent, filters the list into layoutModels, hands that list to LayoutAdapter, and
 * seeds selectedLayouts and unselectedLayouts. The adapter then reports each tap through
 * onLayoutToggled, which moves the layout between the two lists and refreshes the count text. The
 * add button and the delete confirmation both write the two lists into the launching intent and
 * finish with RESULT_OK. The delete path also marks every layout unselected and sets
 * is_language_deleted.
 */
package hindi.keyboard.hindi.stickers.app.languages.layoutpager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.BobbleBaseActivity;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class AddedLanguagePagerActivity extends BobbleBaseActivity implements LayoutAdapter.LayoutItemListener {

    /**
     * Layouts shown on this screen. The adapter is built on this same list instance, so it must be
     * filled before the adapter is created.
     */
    private List<LayoutsModel> layoutModels = new ArrayList<>();
    private Button addLayoutsButton;
    /**
     * selectedLayouts and unselectedLayouts are seeded so that each shown layout is in exactly one
     * of them, and onLayoutToggled keeps that split without adding duplicates.
     */
    private List<LayoutsModel> selectedLayouts = new ArrayList<>();
    private List<LayoutsModel> unselectedLayouts = new ArrayList<>();
    /**
     * Ids reported by the adapter each time it binds a row. A row that is bound again after
     * scrolling adds its id again, so the list can hold repeats. It is only passed to the
     * analytics calls.
     */
    private List<Long> selectedLayoutIds = new ArrayList<>();
    private TextView selectedCountView;
    /**
     * Read from is_language_downloaded. It decides whether the starting selection follows
     * isDownloaded or isAutoSelect, and it is sent back in the result.
     */
    private boolean languageDownloaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.added_langauge_pager_activity);

        RecyclerView langLayoutsRecyclerView = findViewById(R.id.languageLayoutRecyclerView);

        addLayoutsButton = findViewById(R.id.add_layouts_button);
        TextView cancelBtn = findViewById(R.id.cancel_textView);

        selectedCountView = findViewById(R.id.selectedCount);

        Intent intent = getIntent();
        List<LayoutsModel> layouts = null;
        boolean showAllLayouts = false;
        // Without extras, layouts stays null and layoutModels stays empty.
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

        LayoutAdapter layoutAdapter = new LayoutAdapter(getApplicationContext(), layoutModels, this, languageDownloaded);
        langLayoutsRecyclerView.setAdapter(layoutAdapter);

        if (layoutModels != null && layoutModels.size() == 1) {
            // a single layout is shown centered in one column
            RelativeLayout container = findViewById(R.id.recycler_view_container);
            container.setGravity(Gravity.CENTER_HORIZONTAL);
            langLayoutsRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        } else {
            langLayoutsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }

        // check for auto select layouts
        if (languageDownloaded) {
            // For an already downloaded language, the current download state sets the starting
            // selection. For example, three layouts with only the first one downloaded show "1"
            // followed by the selected text.
            for (LayoutsModel layoutsModel : layoutModels) {
                if (layoutsModel.isDownloaded()) {
                    selectedLayouts.add(layoutsModel);
                } else {
                    unselectedLayouts.add(layoutsModel);
                }
            }
        } else {
            // With several layouts, the isAutoSelect flag decides. With exactly one, that layout
            // starts selected whatever its flag says, which matches the adapter checking position
            // 0 in that case.
            if (layoutModels.size() > 1) {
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

        // Count shown before any toggle, for example "2 " followed by the selected string when two
        // layouts start selected.
        String selectedCount = selectedLayouts.size() + " " + getResources().getString(R.string.selected);
        selectedCountView.setText(selectedCount);

        addLayoutsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fresh ArrayList copies go into the result, which makes the casts to ArrayList
                // below valid.
                List<LayoutsModel> selectedLayoutList = new ArrayList<>(selectedLayouts);
                List<LayoutsModel> unSelectedLayoutList = new ArrayList<>(unselectedLayouts);
                // The launching intent is reused as the result, so its original extras, such as
                // layout_model_key, travel back along with the new ones.
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra("selected_layout_model", (ArrayList<? extends Parcelable>) selectedLayoutList);
                intent.putParcelableArrayListExtra("unselected_layout_model", (ArrayList<? extends Parcelable>) unSelectedLayoutList);
                // True only when every shown layout is selected: 2 of 2 gives true, 1 of 2 gives
                // false.
                intent.putExtra("all_selected_layout_count", layoutModels.size() == selectedLayoutList.size());
                intent.putExtra("is_language_downloaded", languageDownloaded);
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through onBackPressed, so the back analytics event is logged and no
                // result is set.
                onBackPressed();
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // setupToolbar must run after layoutModels is filled, because it reads the first layout's
        // language.
        setupToolbar();
    }

    /**
     * Sets the toolbar title, back button and delete button from the first shown layout.
     */
    private void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView languageTitle = toolbar.findViewById(R.id.toolbar_title);
        AppCompatImageButton deleteBtn = toolbar.findViewById(R.id.buttonDelete);
        // The delete button is hidden when no layout is shown, for the primary language and for
        // language id 3, so those cannot be removed here. The check uses the first layout's
        // language, because all layouts on this screen share one language.
        if (layoutModels.isEmpty() || layoutModels.get(0).getLanguageId() == LanguageUtils.getPrimaryLanguageId() || layoutModels.get(0).getLanguageId() == 3) {
            deleteBtn.setVisibility(View.GONE);
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        AppCompatImageButton backBtn = toolbar.findViewById(R.id.btn_back);
        // With an empty list the title keeps whatever the layout file sets.
        if (layoutModels.size() > 0) {
            languageTitle.setText(layoutModels.get(0).getLanguageName());
        }
        setSupportActionBar(toolbar);

        // Toolbar back logs the up event, not the back event, and finishes without setting a
        // result.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logLayoutUp(selectedLayouts, selectedLayoutIds);
                finish();
            }
        });

        // The negative button shares this listener, so only the positive button deletes. Any other
        // button just lets the dialog close.
        DialogInterface.OnClickListener deleteLanguageListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteLanguage();
                }
            }
        };

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AddedLanguagePagerActivity.this);
                // The confirmation message has the language name filled in.
                alertDialogBuilder.setMessage(getResources().getString(R.string.delete_confirmation, layoutModels.get(0).getLanguageName()))
                        .setPositiveButton(getResources().getString(R.string.confirm), deleteLanguageListener)
                        .setNegativeButton(getResources().getString(R.string.cancel), deleteLanguageListener);
                final AlertDialog dialog = alertDialogBuilder.create();

                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.content_cta));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.content_cta));
                    }
                });

                dialog.show();
                // The delete analytics event is logged as soon as the dialog is shown, before the
                // user confirms or cancels.
                if (layoutModels.size() > 0) {
                    AnalyticsLogger.logLanguageDeleted(layoutModels.get(0).getLanguageId());
                }

            }
        });

    }

    /**
     * Returns a result in which no layout is selected and every shown layout is unselected. So
     * all_selected_layout_count is true only when layoutModels is empty (0 equals 0), and the
     * caller can tell this path apart by is_language_deleted.
     */
    private void deleteLanguage() {
        unselectedLayouts.clear();
        selectedLayouts.clear();

        unselectedLayouts.addAll(layoutModels);
        List<LayoutsModel> selectedLayoutList = new ArrayList<>(selectedLayouts);
        List<LayoutsModel> unSelectedLayoutList = new ArrayList<>(unselectedLayouts);
        Intent intent = getIntent();
        intent.putParcelableArrayListExtra("selected_layout_model", (ArrayList<? extends Parcelable>) selectedLayoutList);
        intent.putParcelableArrayListExtra("unselected_layout_model", (ArrayList<? extends Parcelable>) unSelectedLayoutList);
        intent.putExtra("all_selected_layout_count", layoutModels.size() == selectedLayoutList.size());
        intent.putExtra("is_language_downloaded", languageDownloaded);
        intent.putExtra("is_language_deleted", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called by the adapter on each tap. The contains checks keep the lists free of duplicates.
     * The add button is enabled only while at least one layout is selected: unselecting one of two
     * leaves it enabled, and unselecting the last one disables it.
     */
    @Override
    public void onLayoutToggled(LayoutsModel layout, boolean add) {
        String selectedCount = "";
        if (add) {
            if (!selectedLayouts.contains(layout)) {
                selectedLayouts.add(layout);
            }
            unselectedLayouts.remove(layout);
            selectedCount = selectedLayouts.size() + " " + getResources().getString(R.string.selected);
        } else {
            selectedLayouts.remove(layout);
            if (!unselectedLayouts.contains(layout)) {
                unselectedLayouts.add(layout);
            }
            if (selectedLayouts != null) {
                selectedCount = selectedLayouts.size() + " " + getResources().getString(R.string.selected);
            }
        }
        selectedCountView.setText(selectedCount);
        addLayoutsButton.setEnabled(selectedLayouts.size() >= 1);
    }

    /**
     * Collects every id the adapter reports while binding rows, for the analytics calls.
     */
    @Override
    public void onLayoutIdLoaded(long id) {
        selectedLayoutIds.add(id);
    }

    /**
     * The back event is logged with the selection as it stands when the screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsLogger.logLayoutBack(selectedLayouts, selectedLayoutIds);
    }
}
