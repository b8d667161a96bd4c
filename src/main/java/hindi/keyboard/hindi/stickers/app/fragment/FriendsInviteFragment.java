/*
 * Builds the Friends tab of the in-app keyboard settings, choosing one of three views each time
 * the view is created. Without a network it shows only a no-internet message. For a signed-in user
 * it lists invite suggestions from the local repository, fetching them from the server first when
 * none are stored; otherwise it shows a login tutorial pager. Analytics events record the
 * suggestion count and the first tutorial swipe, and the login handler checks storage permission
 * before routing to the sync or login screens.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.viewpagerindicator.CirclePageIndicator;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.CloudLoginActivity;
import hindi.keyboard.hindi.stickers.app.activities.CloudLoginActivityCampaign;
import hindi.keyboard.hindi.stickers.app.activities.PermissionCheckerActivity;
import hindi.keyboard.hindi.stickers.app.activities.SyncActivity;
import hindi.keyboard.hindi.stickers.app.adapters2.InviteSuggestionsAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.TutorialPagerAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.custom.CustomViewPager;
import hindi.keyboard.hindi.stickers.app.database.InviteConnectionSuggestion;
import hindi.keyboard.hindi.stickers.app.database.repository.InviteConnectionSuggestionRepository;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class FriendsInviteFragment extends Fragment {

    /**
     * Set from getActivity in onCreateView; buildContentView and the click handlers use it, so
     * they must run after onCreateView.
     */
    private Context context;
    /**
     * Keeps the tutorial swipe event to at most one per fragment instance, since it is never reset
     * when the view is rebuilt.
     */
    private boolean tutorialSwiped = false;
    /**
     * Read in buildContentView to choose between the suggestions list and the login tutorial.
     */
    private AppPreferences settings;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and settings must be set before buildContentView runs, because every branch uses
        // context.
        this.context = getActivity();
        this.settings = BobbleApp.getInstance().getSettings();
        // A new view is built on each call, so the network and login checks are made again every
        // time the view is created.
        return buildContentView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private View buildContentView() {
        // With no network the inflated layout itself becomes the root, its text is set to the
        // no-internet string, and nothing is fetched.
        if (!NetworkInfoHelper.isNetworkAvailable(context)) {
            TextView errorTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_empty_invite_non_bobble_suggestions, null);
            errorTextView.setText(R.string.no_internet_connection);
            return errorTextView;
        } else {
            // Check if user is signed in
            if (settings.getLoginState().get()) {

                // Suggestions already stored locally decide whether a network fetch is needed.
                final List<InviteConnectionSuggestion> suggestionList = InviteConnectionSuggestionRepository.getVisibleSuggestions();
                // Inflated with no parent, so the layout's root layout params are not applied.
                View suggestionView = LayoutInflater.from(context).inflate(R.layout.layout_invite_non_bobble_suggestions, null);
                final RecyclerView recyclerView = suggestionView.findViewById(R.id.inviteSuggestionsRecyclerView);
                final ProgressBar progressBar = suggestionView.findViewById(R.id.non_bobble_suggestions_progress_bar);
                final TextView errorTextView = suggestionView.findViewById(R.id.errorTextView);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                final InviteSuggestionsAdapter adapter = new InviteSuggestionsAdapter(context);
                recyclerView.setAdapter(adapter);
                // Null or empty counts as missing. The list and error are hidden, a spinner is
                // shown and suggestions are fetched, and the callback then reads the repository
                // again instead of using any download payload.
                if (StringUtils2.isNull(suggestionList) || StringUtils2.isTrue(suggestionList.isEmpty())) {
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    errorTextView.setVisibility(View.GONE);
                    AnimationPackRequests.fetchInviteFriendSuggestions(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            progressBar.setVisibility(View.GONE);
                            errorTextView.setVisibility(View.GONE);
                            final List<InviteConnectionSuggestion> nonBobbleSuggestions = InviteConnectionSuggestionRepository.getVisibleSuggestions();
                            // If the repository is still empty after a successful download, the
                            // error text is shown and the list stays hidden.
                            if (StringUtils2.isNull(nonBobbleSuggestions) || StringUtils2.isTrue(nonBobbleSuggestions.isEmpty())) {
                                errorTextView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.setInvites(nonBobbleSuggestions);
                                // Logs the suggestion count as the event value, for example 12
                                // suggestions gives "12", with the timestamp in whole seconds.
                                EventTracker.getInstance().logEventAt(
                                        "Keyboard settings inapp",
                                        "Friends tab",
                                        "friends_count",
                                        String.valueOf(nonBobbleSuggestions.size()),
                                        System.currentTimeMillis() / 1000,
                                        Constants.StepCount.THREE

                                );
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On a failed fetch the spinner gives way to the error text.
                            recyclerView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            errorTextView.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // Stored suggestions are shown at once, without a fetch.
                    recyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    errorTextView.setVisibility(View.GONE);
                    adapter.setInvites(suggestionList);
                    EventTracker.getInstance().logEventAt(
                            "Keyboard settings inapp",
                            "Friends tab",
                            "friends_count",
                            String.valueOf(suggestionList.size()),
                            System.currentTimeMillis() / 1000,
                            Constants.StepCount.THREE

                    );
                }
                return suggestionView;
            } else {
                // Signed-out users see a swipeable tutorial with a page indicator.
                final View menu = LayoutInflater.from(context).inflate(R.layout.menu_bobble_cloud_login, null);
                final CustomViewPager mViewPager = (CustomViewPager) menu.findViewById(R.id.menu_strip_before_login_viewpager);
                mViewPager.setAdapter(new TutorialPagerAdapter(context));
                // Only onPageSelected acts; the scroll callbacks are left empty.
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Only the first page change in this fragment instance logs the event;
                        // later swipes are ignored.
                        if (!tutorialSwiped) {
                            tutorialSwiped = true;
                            EventTracker.getInstance().logEventAt(
                                    "Keyboard settings inapp",
                                    "Keyboard settings login tutorial swiped",
                                    "keyboard_settings_login_tutorial_swiped",
                                    "",
                                    System.currentTimeMillis() / 1000,
                                    Constants.StepCount.THREE
                            );
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                });
                CirclePageIndicator indicator = (CirclePageIndicator) menu.findViewById(R.id.indicatorForTabs);
                indicator.setViewPager(mViewPager);
                Button cloudSyncLogin = (Button) menu.findViewById(R.id.cloudSyncLogin);
                cloudSyncLogin.setVisibility(View.GONE);
                cloudSyncLogin.setOnClickListener(this::onLoginClicked);
                return menu;
            }
        }
    }

    /**
     * Without storage permission it only opens the permission screen and logs nothing, so reaching
     * login takes another tap after the permission is granted.
     */
    private void onLoginClicked(View v) {
        boolean hasStoragePermission = AppUtils.hasStoragePermission(context);
        if (!hasStoragePermission) {
            openPermissionScreen();
        } else {
            openLoginScreen();
            // The tap event is logged after the login or sync screen has been started.
            EventTracker.getInstance().logEventAt(
                    "Keyboard settings inapp",
                    "Keyboard settings login btn tapped",
                    "keyboard_settings_login_btn_tapped",
                    "",
                    System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE
            );
        }
    }

    private void openPermissionScreen() {
        // Requests only WRITE_EXTERNAL_STORAGE, passed as a string list under the
        // request_permission extra.
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launchIntent = new Intent(context, PermissionCheckerActivity.class);
        launchIntent.putStringArrayListExtra("request_permission", permissions);
        // NEW_TASK lets startActivity work from a context that may not be an activity, and
        // EXCLUDE_FROM_RECENTS keeps the permission screen out of the recents list.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(launchIntent);
    }

    private void openLoginScreen() {
        // Login state is read again here instead of using the field, so a sign-in after the view
        // was built sends the user to the sync screen.
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        boolean loginState = settings.getLoginState().get();
        if (loginState) {
            Intent intent = new Intent(context, SyncActivity.class);
            context.startActivity(intent);
        } else {
            // The campaign login screen opens only when a cloud sync is pending and its background
            // image file exists on disk; otherwise the regular login screen opens.
            if (AppUtils.isCloudSyncPending() && AppUtils.getImageDirFile(getContext(), "campaign_login_bg").exists()) {
                Intent intent = new Intent(context, CloudLoginActivityCampaign.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, CloudLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
