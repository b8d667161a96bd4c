/*
 * Runs the sticker-pack store, whose single ViewPager page shows the fragment in currentFragment:
 * a NewPackFragment list or a StoreSearchFragment. The toolbar icon drives the switch: from the
 * list it opens search, and in search it clears the query or starts voice recognition. A swap
 * removes the old fragment, assigns a new one and notifies StorePagerAdapter, whose
 * getItemPosition makes the pager fetch it. Typed, spoken or recent queries go to the search
 * fragment; typed ones are saved as a JSON array in AppPreferences. The searchFocused and
 * suppressSearch flags govern keyboard toggling and when recent searches appear.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.adapters2.RecentSearchesAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics2.ToggleState;
import hindi.keyboard.hindi.stickers.app.custom.KeyEventListenerEditText;
import hindi.keyboard.hindi.stickers.app.database.Setting;
import hindi.keyboard.hindi.stickers.app.database.repository.PreferencesRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.fragment.NewPackFragment;
import hindi.keyboard.hindi.stickers.app.fragment.StoreSearchFragment;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.ResourceDownloader;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;

import java.util.ArrayList;

import org.json.JSONArray;

public class BobbleStoreActivity extends BobbleBaseActivity implements RecentSearchesAdapter.SearchListener,
        KeyEventListenerEditText.KeyEventListener {
    /**
     * Request code for the voice recognizer; onActivityResult handles only results that carry it.
     */
    private final int speechRequestCode = 1000;
    KeyEventListenerEditText searchEdit;
    SimpleDraweeView iconView;
    Toolbar toolbar;
    TextView menuText;
    LinearLayout container;
    TextView headerText;
    ViewPager viewPager;
    private RecentSearchesAdapter recentAdapter;
    private Context context;
    private boolean loaded = false;
    /**
     * The fragment on the pager's only page. StorePagerAdapter.getItem creates a NewPackFragment
     * when this is null, and the icon and toolbar handlers replace it.
     */
    private Fragment currentFragment;
    private boolean pageChangePending = false;
    private StorePagerAdapter pagerAdapter;
    /**
     * Whether the keyboard is treated as up for the search box. While true, hideKeyboard toggles
     * the keyboard and the edit text's back key hides it instead of leaving.
     */
    private boolean searchFocused = false;
    private RecyclerView recentList;
    private TextWatcher searchWatcher;
    /**
     * One-shot flag: when set, the next non-empty text change skips opening recent searches and
     * clears the flag, so text from a voice result does not pop up the list.
     */
    private boolean suppressSearch = false;
    private AppPreferences prefs;

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen leaves the foreground.
        hideKeyboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bobble_store);
        context = this;
        MainActivity.refreshPending = false;
        prefs = BobbleApp.getInstance().getSettings();
        toolbar = findViewById(R.id.toolbar);
        menuText = toolbar.findViewById(R.id.tvMenu);
        headerText = findViewById(R.id.tv_header);
        iconView = findViewById(R.id.tvIcon);
        searchEdit = findViewById(R.id.storeSearch);
        viewPager = findViewById(R.id.pager_store);
        container = findViewById(R.id.container);
        recentList = findViewById(R.id.recentSearchRecyclerView);
        searchEdit.setKeyEventListener(this);
        recentList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The adapter gets this activity as its listener, so chosen entries come back through
        // onSearchClicked and size changes through onSearchCountChanged.
        recentAdapter = new RecentSearchesAdapter(context, this);
        recentList.setAdapter(recentAdapter);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        headerText.setText(context.getString(R.string.bobble_store));
        // The toolbar, its back arrow and the arrow's handler are set up again on every resume.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Drawable arrowDrawable;
        arrowDrawable = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setHomeAsUpIndicator(arrowDrawable);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager != null && viewPager.getCurrentItem() == 1) {
                    if (pagerAdapter != null && pagerAdapter.getItem(1) != null && pagerAdapter.getItem(1) instanceof StoreSearchFragment) {
                        // Undoes the swap made by onSearchIconClick. The search fragment is
                        // removed, a fresh NewPackFragment becomes current and
                        // notifyDataSetChanged lets getItemPosition replace the page; then the
                        // search box and recent list are hidden and the title is restored.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .remove(currentFragment)
                                .commit();
                        currentFragment = new NewPackFragment();
                        pagerAdapter.notifyDataSetChanged();
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setBackgroundResource(R.drawable.ic_search_black_24);
                        headerText.setVisibility(View.VISIBLE);
                        searchEdit.setVisibility(View.GONE);
                        recentList.setVisibility(View.GONE);
                        hideKeyboard();
                    }
                    else {
                        finish();
                    }
                }
                else {
                    finish();
                }
            }
        });
    }

    private void setupViews() {
        menuText.setVisibility(View.GONE);

        iconView.setOnClickListener(BobbleStoreActivity.this::onSearchIconClick);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the box marks the keyboard as up, so a later hideKeyboard toggles it
                // away.
                searchFocused = true;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                menuText.setVisibility(View.GONE);
                if (pageChangePending) {
                    pageChangePending = false;
                    recentList.setVisibility(View.VISIBLE);
                }
                iconView.setVisibility(View.VISIBLE);
                // In search mode, a page change shows the box with the cursor after any existing
                // text.
                if (currentFragment != null && currentFragment instanceof StoreSearchFragment) {
                    searchEdit.setVisibility(View.VISIBLE);
                    searchEdit.setCursorVisible(true);
                    searchEdit.requestFocus();
                    searchEdit.setSelection(searchEdit.getText().length());
                    headerText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is created once and kept across calls.
        if (pagerAdapter == null) {
            pagerAdapter = new StorePagerAdapter(getSupportFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
        iconView.setVisibility(View.VISIBLE);
        // Opening the store resets the stored count of new additions
        final Setting notifSetting = PreferencesRepository.findByKey(context, "new_additions_count");
        // The setting is written only when its stored value is not already "0".
        if (notifSetting != null && !notifSetting.getValue().equals(String.valueOf(0))) {
            notifSetting.setValue(String.valueOf(0));
            PreferencesRepository.save(notifSetting);
        }
    }

    private void onSearchIconClick(View view) {
        // In list mode, the icon opens search only when a network is available; otherwise a toast
        // is shown and the mode stays as it is. The click is logged either way.
        if (currentFragment != null && currentFragment instanceof NewPackFragment) {
            if (NetworkInfoHelper.isNetworkAvailable(context)) {
                // The icon becomes a voice button when some activity handles speech recognition,
                // and is hidden otherwise.
                if (isVoiceSearchAvailable()) {
                    iconView.setBackgroundResource(R.drawable.ic_keyboard_voice_dark);
                }
                else {
                    iconView.setVisibility(View.GONE);
                }

                // Order matters: the fragment is removed and replaced before notifyDataSetChanged.
                // getItemPosition then sees the old NewPackFragment against the new
                // StoreSearchFragment and returns POSITION_NONE.
                getSupportFragmentManager()
                        .beginTransaction()
                        .remove(currentFragment)
                        .commit();
                currentFragment = new StoreSearchFragment();
                AnimationPackRequests.fetchTrendingSearches(context);
                // The watcher is built once and reused each time search mode is entered.
                if (searchWatcher == null) {
                    searchWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence,
                                int start,
                                int count,
                                int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence,
                                int start,
                                int before,
                                int count) {
                            // Non-empty text turns the icon into a clear button; empty text turns
                            // it back into the voice button, or hides it.
                            if (charSequence.length() > 0) {
                                iconView.setBackgroundResource(R.drawable.ic_close_black_24dp);
                                iconView.setVisibility(View.VISIBLE);
                                // Unless suppressed, typing marks the keyboard as up and shows
                                // recent searches if they are hidden.
                                if (!suppressSearch) {
                                    searchFocused = true;
                                    if (recentList.getVisibility() == View.GONE) {
                                        showRecentSearches();
                                    }
                                }
                                else {
                                    suppressSearch = false;
                                }
                            }
                            else {
                                if (isVoiceSearchAvailable()) {
                                    iconView.setBackgroundResource(R.drawable.ic_keyboard_voice_dark);
                                }
                                else {
                                    iconView.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    };
                }
                searchEdit.setOnEditorActionListener(
                        (view1, actionId, event) -> onSearchEditorAction(view1, actionId, event));
                // Removing before adding keeps the watcher registered only once after repeated
                // entries into search mode.
                searchEdit.removeTextChangedListener(searchWatcher);
                searchEdit.addTextChangedListener(searchWatcher);
                searchEdit.setVisibility(View.VISIBLE);
                searchEdit.setText("");
                headerText.setVisibility(View.GONE);
                pagerAdapter.notifyDataSetChanged();
                showKeyboard();
                searchEdit.requestFocus();
                // Set after showKeyboard, so a later hideKeyboard toggles the keyboard back off.
                searchFocused = true;
            }
            else {
                Toast.makeText(context,
                        context.getString(R.string.no_internet_connection),
                        Toast.LENGTH_SHORT)
                        .show();
            }
            EventTracker.getInstance()
                    .logEventAt("Bobble store screen", "Pack Search Clicked", "pack_search_clicked", "",
                            System.currentTimeMillis() / 1000L,
                            Constants.StepCount.THREE);
        }
        else if (currentFragment != null && currentFragment instanceof StoreSearchFragment) {
            // In search mode, a non-empty query makes the icon clear the text; with an empty query
            // it starts voice input.
            if (searchEdit.getText().length() > 0) {
                searchEdit.setText("");
            }
            else {
                if (recentList.getVisibility() == View.VISIBLE) {
                    recentList.setVisibility(View.GONE);
                }
                Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                // Without a recognizer, ActivityNotFoundException is only logged and nothing else
                // happens.
                try {
                    startActivityForResult(speechIntent, speechRequestCode);
                }
                catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                EventTracker.getInstance()
                        .logEventAt("Bobble store screen", "Pack Voice Search Clicked", "pack_voice_search_clicked", "",
                                System.currentTimeMillis() / 1000L,
                                Constants.StepCount.THREE);
            }
        }

    }

    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; it is consumed by returning true even when
        // the query is empty. Other actions return false and get default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Offline, the query is neither searched nor saved, but it is still logged and the
            // keyboard is hidden.
            if (searchEdit.getText().toString().length() > 0 && currentFragment instanceof StoreSearchFragment) {
                if (NetworkInfoHelper.isNetworkAvailable(context)) {
                    ((StoreSearchFragment) currentFragment).search(searchEdit.getText().toString());
                    saveRecentSearch(searchEdit.getText().toString());
                    hideRecentSearches();
                }
                else {
                    Toast.makeText(context,
                            context.getString(R.string.no_internet_connection),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                EventTracker.getInstance()
                        .logEventAt("Bobble store screen", "Search Pack", "search_pack", searchEdit.getText().toString(),
                                System.currentTimeMillis() / 1000L,
                                Constants.StepCount.THREE);
                hideKeyboard();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // System back always closes the screen, even in search mode.
        finish();
    }

    @Override
    protected void onStart() {
        // Registering in onStart and unregistering in onStop limits ToggleState delivery to the
        // time the screen is visible.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
        // clearImageCache runs on the lightweight pool, off the main thread, and only when a
        // network is available.
        if (NetworkInfoHelper.isNetworkAvailable(context)) {
            ExecutorSingleton.getInstance()
                    .getSupplier()
                    .getLightweightPool()
                    .execute(this::clearImageCache);
        }
    }

    private Object clearImageCache() {
        AppStartupHelper.flushPending(getApplicationContext());
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The key listener is detached, so the edit text stops calling back into this destroyed
        // activity.
        searchEdit.clearKeyEventListener();
        ResourceDownloader.getInstance()
                .downloadAllResources(getApplicationContext());
    }

    @Override
    public void onSearchClicked(String text) {
        // Called by RecentSearchesAdapter with a chosen entry; currentFragment must be a
        // StoreSearchFragment here, because it is cast without a check.
        hideRecentSearches();
        setSearchText(text);
        hideKeyboard();
        ((StoreSearchFragment) currentFragment).search(text);
        EventTracker.getInstance()
                .logEventAt("Bobble store screen", "Recent Search Clicked", "recent_search_clicked", text,
                        System.currentTimeMillis() / 1000L,
                        Constants.StepCount.THREE);
    }

    @Override
    public void onSearchCountChanged(int count) {
        // Each entry gets 35 dp, converted to pixels; 3 entries make the list 105 dp tall.
        recentList.getLayoutParams().height = DisplayUtils2.dpToPx(35.0f, context) * count;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Searches the first recognizer result; currentFragment must be a StoreSearchFragment.
        // suppressSearch is set before setSearchText, so the watcher does not open recent searches
        // for the spoken text.
        if (requestCode == speechRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            final ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            ((StoreSearchFragment) currentFragment).search(result.get(0));
            suppressSearch = true;
            setSearchText(result.get(0));
            searchFocused = false;
        }
    }

    @Override
    public void onEditTextBackPressed() {
        // Back from the search box first hides the keyboard if it is up; otherwise it closes the
        // screen.
        if (searchFocused) {
            hideKeyboard();
        }
        else {
            onBackPressed();
        }
    }

    /**
     * greenrobot EventBus delivers this on the main thread because of the onEventMainThread name;
     * only events marked as shown rebuild the options menu.
     */
    public void onEventMainThread(ToggleState toggleState) {
        if (toggleState.isShown()) {
            invalidateOptionsMenu();
        }
    }

    public void showRecentSearches() {
        // Nothing is shown while the stored recent-search string is empty. The adapter is
        // recreated if missing and reloaded on every call.
        if (!((String) prefs.getRecentSearchesPref().get()).isEmpty()) {
            if (recentAdapter == null) {
                recentAdapter = new RecentSearchesAdapter(context, this);
                recentList.setAdapter(recentAdapter);
            }
            recentAdapter.loadSearches();
            recentList.setVisibility(View.VISIBLE);
            // Brought to the front so the list is drawn above the pager.
            recentList.bringToFront();
        }
    }

    public void hideRecentSearches() {
        recentList.setVisibility(View.GONE);
    }

    public void setSearchText(String text) {
        searchEdit.setText(text);
        // The cursor is placed after the inserted text.
        searchEdit.setSelection(searchEdit.getText().length());
    }

    /**
     * Arms the same one-shot flag that the text watcher consumes.
     */
    public void setSuppressSearch(boolean suppress) {
        suppressSearch = suppress;
    }

    public void saveRecentSearch(String query) {
        // Recent searches are stored as one JSON array string; an empty value starts a new array
        // holding just the query.
        if (((String) prefs.getRecentSearchesPref().get()).isEmpty()) {
            JSONArray array = new JSONArray();
            array.put(query);
            prefs.getRecentSearchesPref().set(array.toString());
        }
        else if (!((String) prefs.getRecentSearchesPref().get()).contains(query)) {
            try {
                ArrayList<String> list = new ArrayList<>();
                JSONArray array = new JSONArray((String) prefs.getRecentSearchesPref().get());
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
                // At most four entries are kept, the newest first
                if (list.size() == 4) {
                    // With ["d","c","b","a"] stored, saving "e" drops "a" and yields
                    // ["e","d","c","b"].
                    list.remove(list.size() - 1);
                }
                list.add(0, query);
                JSONArray jsonArray = new JSONArray();
                for (String current : list) {
                    jsonArray.put(current);
                }
                prefs.getRecentSearchesPref().set(jsonArray.toString());
            }
            catch (Exception e) {
                // A malformed stored value is logged and the stored list is left unchanged.
                e.printStackTrace();
            }
        }
    }

    public class StorePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        public StorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The pager always has one page; what it shows changes by replacing currentFragment.
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the shared currentFragment, creating the list fragment on first use.
            if (currentFragment == null) {
                currentFragment = new NewPackFragment();
            }
            return currentFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns POSITION_NONE when the pager's old fragment and currentFragment differ in
            // kind, so the pager drops the old one and calls getItem again. For example, after
            // entering search, the old NewPackFragment meets a current StoreSearchFragment.
            if ((object instanceof NewPackFragment
                    && currentFragment instanceof StoreSearchFragment) || (object instanceof StoreSearchFragment
                    && currentFragment instanceof NewPackFragment)) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    public void hideKeyboard() {
        // toggleSoftInput flips visibility, so this guard avoids toggling unless the keyboard is
        // believed up; the flag is cleared first.
        if (searchFocused) {
            searchFocused = false;
            try {
                InputMethodManager keyboardService = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
                keyboardService.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showKeyboard() {
        try {
            InputMethodManager keyboardService = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
            // Toggles the keyboard with SHOW_FORCED; the caller sets searchFocused afterwards, so
            // hideKeyboard can toggle it off later.
            keyboardService.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isVoiceSearchAvailable() {
        // Voice search counts as available when at least one activity resolves the speech
        // recognition intent.
        if (getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() == 0) {
            return false;
        }
        else {
            return true;
        }
    }
}
