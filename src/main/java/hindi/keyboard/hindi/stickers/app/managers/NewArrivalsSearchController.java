/*
 * Drives a story search bar: it wires clicks, focus and text edits on the bar's views to show and
 * hide the clear, close, search-icon and progress views. State is shared with StoryFragment
 * through its static fields. performSearch resets pageNumber, sets pagingCursor to the query, and
 * stores the query in sourceTag; cancelRequests later passes sourceTag to
 * AndroidNetworking.cancel. The textChanged flag links typing to searching: any edit sets it, and
 * a request is issued only while it is set and the network is available. After each search, focus
 * moves to focusThief so the edit text loses focus.
 */
package hindi.keyboard.hindi.stickers.app.managers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.androidnetworking.AndroidNetworking;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.fragment.StoryFragment;

public class NewArrivalsSearchController implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    private EditText searchEditText;
    private ImageView clearButton;
    private ImageView closeButton;
    private ImageView searchIcon;
    private ProgressBar progressBar;
    private Context context;
    private LinearLayout focusThief;
    private RelativeLayout searchContainer;
    /**
     * Set by every text edit, including the programmatic setText("") in onClick. It is cleared
     * only after a search request is actually sent, so an offline attempt leaves it set and a
     * later search retries.
     */
    private boolean textChanged;

    public NewArrivalsSearchController(View view, Context context) {

        this.context = context;
        clearButton = (ImageView) view.findViewById(R.id.new_arrivals_clear_search);
        closeButton = (ImageView) view.findViewById(R.id.new_arrivals_close_search);
        searchIcon = (ImageView) view.findViewById(R.id.new_arrivals_search_icon);
        progressBar = (ProgressBar) view.findViewById(R.id.new_arrivals_search_progress);
        searchEditText = (EditText) view.findViewById(R.id.new_arrivals_search_edit_text);
        searchContainer = (RelativeLayout) view.findViewById(R.id.search_container);
        focusThief = (LinearLayout) view.findViewById(R.id.focus_thief);
        setListeners();
        // The bar's progress indicator is tinted with the accent colour once, when the controller
        // is built.
        tintProgressBar(progressBar,context, R.color.accent);
    }

    private void tintProgressBar(ProgressBar pbar,Context context,int colorId) {
        if (pbar != null) {
            // Lollipop and newer accept tint lists directly. Older versions get a SRC_IN colour
            // filter on whichever drawables exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList progressColor = ColorStateList.valueOf(context.getResources().getColor(colorId));
                pbar.setProgressTintList(progressColor);
                pbar.setSecondaryProgressTintList(progressColor);
                pbar.setIndeterminateTintList(progressColor);
            } else {
                if (pbar.getIndeterminateDrawable() != null)
                    pbar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(colorId), PorterDuff.Mode.SRC_IN);
                if (pbar.getProgressDrawable() != null)
                    pbar.getProgressDrawable().setColorFilter(context.getResources().getColor(colorId), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Each view is null-checked here, but the other methods use the views without checks, so the
     * layout must contain all of them.
     */
    private void setListeners() {
        if (clearButton != null)
            clearButton.setOnClickListener(this);
        if (closeButton != null)
            closeButton.setOnClickListener(this);
        if (searchContainer != null)
            searchContainer.setOnClickListener(this);
        if (searchEditText != null)
        {
            searchEditText.setOnFocusChangeListener(this);
            searchEditText.addTextChangedListener(this);
        }
    }

    /**
     * Goes through performSearch, so a request is sent only if the text changed since the last
     * search. The keyboard is hidden afterwards.
     */
    public void resetSearch() {
        clearButton.setVisibility(View.INVISIBLE);
        searchIcon.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        performSearch();
        DeviceUtils.hideKeyboard(context, searchEditText);
    }

    public void performSearch() {
        // do search here
        cancelRequests();
        // Paging restarts at page 0 with the typed text as cursor. This happens even when no
        // request follows (offline or text unchanged).
        StoryFragment.pageNumber = 0;

        StoryFragment.pagingCursor = searchEditText.getText().toString();
        if (NetworkInfoHelper.isNetworkAvailable(context)) {
            if(textChanged) {
                EventBus.getDefault().post(Constants.CLEAR_STORIES_LIST_KEY);
                // Records this query as the tag that the next cancelRequests call will cancel.
                StoryFragment.sourceTag = StoryFragment.pagingCursor;
                progressBar.setVisibility(View.VISIBLE);
                AnimationPackRequests.getTemplates(context, "auto_call", StoryFragment.pageNumber, StoryFragment.pagingCursor);
                // Cleared so that submitting the same text again does not fetch again.
                textChanged = false;
                StoryFragment.pendingLoad = true;
                EventTracker.getInstance().logEventAt(
                        "Home screen",
                        "Story searched",
                        "story_searched",
                        StoryFragment.pagingCursor,
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);
            }
        } else {
            // Offline, the list is not cleared and textChanged stays set.
            Toast.makeText(context, R.string.no_internet_text1, Toast.LENGTH_SHORT).show();
        }
        // Focus is moved to the invisible focusThief first, so clearing the edit text's focus does
        // not hand focus straight back to it.
        focusThief.requestFocus();
        searchEditText.clearFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_arrivals_close_search:
                // setText fires onTextChanged, which sets textChanged again. That is why the check
                // below usually passes after the text has been edited.
                searchEditText.setText("");
                clearButton.setVisibility(View.INVISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
                if (textChanged) {
                    // Re-runs the search with the now-empty text only when a previous search left
                    // a non-empty sourceTag. For example, after searching "love", closing reloads
                    // the unfiltered list; with sourceTag "" nothing is fetched.
                    if (!StoryFragment.sourceTag.equals("")) performSearch();
                }
                focusThief.requestFocus();
                searchEditText.clearFocus();
                DeviceUtils.hideKeyboard(context, searchEditText);
                break;
            // Tapping the bar enters search mode. Any in-flight request is cancelled and the tap
            // is logged, which the focus listener below does not do.
            case R.id.search_container:
                focusThief.clearFocus();
                searchEditText.requestFocus();
                progressBar.setVisibility(View.GONE);
                searchIcon.setVisibility(View.INVISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                cancelRequests();
                EventTracker.getInstance().logEventAt(
                        "Home screen",
                        "Search story tapped",
                        "search_story_tapped",
                        "",
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);
                break;
            // Clearing empties the text and cursor but starts no search. The new query runs when
            // performSearch is called.
            case R.id.new_arrivals_clear_search:
                searchEditText.setText("");
                StoryFragment.pagingCursor = "";
                break;
        }
    }

    private void cancelRequests() {
        AndroidNetworking.cancel(StoryFragment.sourceTag);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the same search-mode views as tapping the container. Losing focus
        // changes nothing here.
        if (hasFocus) {
            focusThief.clearFocus();
            searchEditText.requestFocus();
            progressBar.setVisibility(View.GONE);
            searchIcon.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the bar's layout space, unlike the GONE used when search mode opens.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any change, even one that yields the same text, marks the query as changed.
        textChanged = true;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
