/*
 * Drives the heads screen: horizontal lists of personal heads, friend heads and suggestions,
 * pro-tip, invite and login cards, a social media card, a login-oriented empty view, and an
 * overlay that tracks downloading a head shared by link. onAttach must run first, because it sets
 * the context, preferences and dialog controller that onCreateView, setupViews and every refresh
 * use. The lists reload on resume and on EventBus events, which arrive only between onStart and
 * onStop. Tapping a head opens an actions screen for a result, and onActivityResult carries out
 * the action chosen there. The shared-head fetch runs on a worker pool and hands each view change
 * back to the main executor.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.widget.ANImageView;
import com.facebook.drawee.backends.pipeline.Fresco;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.CameraActivity;
import hindi.keyboard.hindi.stickers.app.activities.CloudLoginActivity;
import hindi.keyboard.hindi.stickers.app.activities.CloudLoginActivityCampaign;
import hindi.keyboard.hindi.stickers.app.activities.EditProfileActivity;
import hindi.keyboard.hindi.stickers.app.activities.HeadActionsActivity;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.activities.SyncActivity;
import hindi.keyboard.hindi.stickers.app.activities.others.GalleryBottomEducationActivity;
import hindi.keyboard.hindi.stickers.app.adapters2.CharacterAdapter2;
import hindi.keyboard.hindi.stickers.app.adapters2.SuggestionAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.CharacterCache;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics2.EventLogger;
import hindi.keyboard.hindi.stickers.app.analytics2.FeedRefreshEvent;
import hindi.keyboard.hindi.stickers.app.analytics3.LoginPromptLogger;
import hindi.keyboard.hindi.stickers.app.sync.BobbleConnectionResponseParseUtil;
import hindi.keyboard.hindi.stickers.app.sync.ErrorResponseHandler;
import hindi.keyboard.hindi.stickers.app.custom.PrivacyOptionsPopup;
import hindi.keyboard.hindi.stickers.app.database.ConnectionCharacterSuggestion;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.InviteConnectionSuggestion;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.ConnectionCharacterSuggestionRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.InviteConnectionSuggestionRepository;
import hindi.keyboard.hindi.stickers.app.render3.CharacterShareEvent;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.headdialogs.HeadDialogController;
import hindi.keyboard.hindi.stickers.app.listeners.ContentListener;
import hindi.keyboard.hindi.stickers.app.listeners.ExpressionViewListener;
import hindi.keyboard.hindi.stickers.app.model.Connection;
import hindi.keyboard.hindi.stickers.app.model.ConnectionsResponse;
import hindi.keyboard.hindi.stickers.app.model.InAppLoginPromptModel;
import hindi.keyboard.hindi.stickers.app.model.SocialMediaAccount;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.LoginPromptPrefs;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.services.DownloadCallback;
import hindi.keyboard.hindi.stickers.app.stats.Views.HorizontalStatView;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DialogUtil;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.util.UserStatus;
import hindi.keyboard.hindi.stickers.app.views.SocialMediaGridView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the action listener for both head adapters, so a tap in either list reaches
 * onCharacterAction with that list's head type. As the ContentListener it receives
 * onPromptDismissed and onPromptNext, which set the login prompt that showLoginPrompt counts.
 */
public class HeadFragment extends Fragment implements CharacterAdapter2.CharacterActionListener, ContentListener {

    /**
     * Set in onAttach and used for every intent, string lookup and adapter; it is null until the
     * fragment is attached.
     */
    private Context context;
    private AppPreferences prefs;
    /**
     * Created in onAttach with the attached context; the edit, delete, rename, relation, share and
     * privacy dialogs all go through it.
     */
    private HeadDialogController characterActions;

    private ScrollView headsScrollView;

    //My heads
    private RecyclerView myHeadsRecyclerView;
    private CharacterAdapter2 myHeadsAdapter;

    //Friends
    private RecyclerView friendsRecyclerView;
    private CharacterAdapter2 friendsAdapter;

    //Suggestions
    private RecyclerView suggestionsRecyclerView;
    private SuggestionAdapter suggestionsAdapter;
    private CardView suggestionsCardLayout;
    private CardView cloudLoginCard, invite_friends_cardview;
    private CardView social_media_cardview;
    private ConstraintLayout proTipLayout;
    private TextView proTipText;
    private ImageView proTipImage;
    private ImageView privacyMenuButton;
    private RelativeLayout emptyHeadView;
    /**
     * Shared threshold for the scroll direction check and for the suggestion count check in
     * logSuggestionScroll.
     */
    private final int zero = 0;
    private SocialMediaGridView social_media_grid;
    /**
     * Written by the suggestions scroll listener and read only by logSuggestionScroll; both values
     * start at zero.
     */
    private int lastVisibleHeadIndex = zero;
    private int suggestionItemCount = zero;
    /**
     * Holds the subscription for the social media account lookup, so that a result, an error or
     * onDestroy can dispose of it.
     */
    private Disposable disposable;
    private HorizontalStatView statView;
    /**
     * The login prompt that showLoginPrompt counts and logs; onPromptNext sets it and
     * onPromptDismissed clears it.
     */
    private InAppLoginPromptModel pendingPrompt;

    /**
     * Overlay shown while a shared head downloads; showReferralProgress makes it visible and
     * hideReferralProgress removes it.
     */
    private FrameLayout referralLayout;
    private TextView downloadProgressText;
    private ProgressBar downloadProgress;

    /**
     * Copied into pendingPrompt when onPromptNext is called.
     */
    private InAppLoginPromptModel nextPrompt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("HeadFragment", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_head, container, false);

        headsScrollView =  (ScrollView) rootView.findViewById(R.id.headsView);
        emptyHeadView = (RelativeLayout) rootView.findViewById(R.id.emptyHeadView);

        myHeadsRecyclerView = (RecyclerView) rootView.findViewById(R.id.myHeadsRecyclerView);
        friendsRecyclerView = (RecyclerView) rootView.findViewById(R.id.friendsHeadRecyclerView);
        suggestionsRecyclerView = (RecyclerView) rootView.findViewById(R.id.headSuggestionsRecyclerView);
        ImageView createNewPersonalHead = (ImageView) rootView.findViewById(R.id.createNewPersonalHead);
        ImageView createNewFriendHead = (ImageView) rootView.findViewById(R.id.createNewFriendsHead);
        TextView cloudLoginButton = (TextView) rootView.findViewById(R.id.lp_sync_button);
        suggestionsCardLayout = (CardView) rootView.findViewById(R.id.headSuggestionsCardLayout);
        cloudLoginCard = (CardView) rootView.findViewById(R.id.cloudLoginCardView);
        proTipLayout = (ConstraintLayout) rootView.findViewById(R.id.proTipLayout);
        invite_friends_cardview = (CardView) rootView.findViewById(R.id.inviteFriendsCardView);
        privacyMenuButton = (ImageView) rootView.findViewById(R.id.headPrivacyMenu);
        proTipText = (TextView) rootView.findViewById(R.id.proTipText);
        Button gotNowButton = (Button) rootView.findViewById(R.id.proTipGotitButton);
        proTipImage = (ImageView) rootView.findViewById(R.id.proTipHeadImageView);
        social_media_cardview = (CardView) rootView.findViewById(R.id.Social_media_tab_CardView);
        social_media_grid = (SocialMediaGridView) rootView.findViewById(R.id.social_media_grid_home);
        statView = rootView.findViewById(R.id.horizontal_stat_view);
        // The stat view's three callbacks each start a screen: cloud login, profile editing for
        // the stored cloud account, or sync.
        statView.setExpressionViewInterface(new ExpressionViewListener() {
            @Override
            public void onLoginTap() {
                Intent intent = new Intent(context, CloudLoginActivity.class);
                context.startActivity(intent);
            }
            @Override
            public void onEditProfileTap() {
                Intent editIntent = new Intent(context, EditProfileActivity.class);
                // The cast selects the Serializable overload of putExtra, so the receiving screen
                // reads the account id back with getSerializableExtra.
                editIntent.putExtra("cloudAccountId", (Serializable) BobbleApp.getInstance().getPreferences().cloudAccountId().get());
                context.startActivity(editIntent);
            }
            @Override
            public void onUserSyncTap() {
                Intent syncIntent = new Intent(context, SyncActivity.class);
                context.startActivity(syncIntent);
            }
        });
         referralLayout = rootView.findViewById(R.id.referralHeadSharingLayout);
         downloadProgressText = rootView.findViewById(R.id.downloadProgressHeadReferalText);
         downloadProgress = rootView.findViewById(R.id.downloadProgressHeadReferal);
        Button referralOkButton=rootView.findViewById(R.id.referralHeadSharingOkButton);
        Button createNewHead = rootView.findViewById(R.id.create_new_head);
        ImageView createNewHeadImage = rootView.findViewById(R.id.create_new_head_image);
        // Method references keep each click handler as a named private method that takes the
        // clicked View.
        referralOkButton.setOnClickListener(this::onReferralOkClick);
        createNewHead.setOnClickListener(this::onAddFaceTap);
        createNewPersonalHead.setOnClickListener(this::onCreatePersonalHeadTap);
        createNewFriendHead.setOnClickListener(this::onCreateFriendsHeadTap);
        // The privacy menu is shown only when at least one head exists and the user is signed in
        // to cloud sync; in any other case it is removed from the layout.
        if(prefs!=null) {
            if (prefs.headCount().get() > 0 && prefs.cloudSyncLoggedIn().get()) {
                privacyMenuButton.setVisibility(View.VISIBLE);
            } else {
                privacyMenuButton.setVisibility(View.GONE);
            }
        }
        privacyMenuButton.setOnClickListener(this::onPrivacyMenuTap);
        cloudLoginButton.setOnClickListener(this::onLoginButtonTap);
        gotNowButton.setOnClickListener(this::onProTipGotItTap);

        // setupViews must run after every field above is bound, because it builds the adapters and
        // sets the visibility of views found here. refreshInviteCard then runs last, so its choice
        // of which card to show wins over the pro-tip visibility set during setup.
        setupViews();
        refreshInviteCard();
        // Runs asynchronously; the social media card keeps its layout visibility until the lookup
        // finishes.
        loadSocialMediaAccounts();

        return rootView;
    }
//This method is for hide upload referal dialog on click of ok
    private void onReferralOkClick(View view) {
        // Hides the overlay at once; progress is set to 100 before it goes.
        hideReferralProgress();

    }

    /**
     * Logs the tap and then starts the camera for a personal head through openGalleryEducation.
     */
    private void onAddFaceTap(View view) {
        EventTracker.getInstance().logEventAt("Home overlay screen", "Add face button tapped", "add_face_heads_screen","",System.currentTimeMillis()/1000L, Constants.StepCount.THREE);
        openGalleryEducation();
    }
//This method is for on click of create personal head button
    private void onCreatePersonalHeadTap(View view) {
        // Unlike the add-face button, this path logs nothing itself; only the event inside
        // openGalleryEducation is recorded.
        openGalleryEducation();
    }

//This method is for on click of create friend head button
    private void onCreateFriendsHeadTap(View view) {
        // The category extra 2L marks the new head as a friend head, while the personal path
        // passes 1L; selfieMode "gallery" is sent only on this path.
        EventTracker.getInstance().logEventAt("Heads screen", "Create new head", "head_new", "fnf", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
        Intent i = new Intent(context, CameraActivity.class);
        i.putExtra("fromActivity", "mainActivity");
        i.putExtra("head_character_category_type", 2L);
        i.putExtra("selfieMode", "gallery");
        i.putExtra("landing", "sticker");
        startActivity(i);
        // Gallery education is opened 800 ms after the camera is started and only when the server
        // has switched the prompt on, so it appears over the camera screen.
        if(prefs.enableGalleryEducationPrompt().get()){
            // A Handler made with no looper binds to the calling thread's looper, here the main
            // thread, so the delayed run happens on the UI thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    openGalleryEducationActivity();
                }
            }, 800);
        }
    }
//This method opens the gallery education screen
    private void openGalleryEducationActivity() {
        // The catch keeps a late delayed run from crashing the app; for example, starting an
        // activity from a fragment that is no longer attached throws.
        try {
            Intent intent = new Intent(getActivity(), GalleryBottomEducationActivity.class);
            // With FLAG_ACTIVITY_NO_HISTORY the education screen is not kept on the back stack
            // once the user leaves it, so Back returns to the camera.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
//This method is for on clicking privacy menu
    private void onPrivacyMenuTap(View view) {
        // The popup is anchored to the privacy button and reports the chosen item's index to
        // onPrivacyMenuItemSelected.
        new PrivacyOptionsPopup(context, this::onPrivacyMenuItemSelected)
                .show(privacyMenuButton);
    }
//This method is for on privacy menu item selected
    private void onPrivacyMenuItemSelected(int which) {
            // Whatever index arrives, the same privacy options dialog opens; nothing opens if the
            // controller has not been created yet.
            if(characterActions != null) {
                characterActions.showPrivacyOptions();
            }
    }
//This method is for on login tap
    private void onLoginButtonTap(View view) {
        EventTracker.getInstance().logEventAt("Heads screen", "Login button tapped", "login_button_tapped", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
        startLogin();
    }
//This method is for on got it pro tip tap
    private void onProTipGotItTap(View view) {
        // Turning proTipEnabled off makes the dismissal last, since refreshProTip shows the tip
        // only while that preference is true.
        proTipLayout.setVisibility(View.GONE);
        prefs.proTipEnabled().set(false);
        EventTracker.getInstance().logEventAt("Heads screen", "Fnf pro tip", "pro_tip_got_it_tapped","",System.currentTimeMillis()/1000, Constants.StepCount.THREE);

    }
//This method is for loading social media accounts
    private void loadSocialMediaAccounts() {
        // The account lookup runs on the io scheduler and its result is delivered on the main
        // thread, because the callbacks change view visibility. onSubscribe stores the disposable
        // so that onDestroy can cancel a lookup that is still pending.
        AppUtils.getSocialMediaAccountsObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<SocialMediaAccount>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onSuccess(List<SocialMediaAccount> value) {
                // The card is shown for one or more accounts and hidden for a null or empty list.
                // The grid itself is loaded only when the home screen is enabled, so the card can
                // be visible with an unloaded grid.
                if (value != null && value.size() > 0) {
                    social_media_cardview.setVisibility(View.VISIBLE);
                    if (UserStatus.isHomeEnabled()) {
                        social_media_grid.loadAccounts();
                    }
                } else {
                    social_media_cardview.setVisibility(View.GONE);
                }
                // The subscription is disposed of after each single result so the observer is not
                // kept.
                if (disposable != null) {
                    disposable.dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed lookup hides the card rather than showing an empty one.
                social_media_cardview.setVisibility(View.GONE);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means the onEventMainThread handlers
        // receive events only while the fragment is started. Under this EventBus, methods named
        // onEventMainThread are called on the main thread.
        de.greenrobot.event.EventBus.getDefault().register(this);
        // A shared head's link, which the splash hands on through MainActivity, goes to its handler.
        if (StringUtils2.isNotEmpty(MainActivity.referralShareKey)) {
            handleSharedHeadEvent(new CharacterShareEvent(MainActivity.referralShareId, MainActivity.referralShareKey));
        }
        Logger.info("HeadFragment", "onStart");

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Refreshing on each resume picks up heads, suggestions and login state changed on other
        // screens, such as the camera or the actions screen.
        refreshInviteCard();
        refreshHeadLists();
        if (statView != null)
            statView.refresh();
    }

    @Override
    public void onDestroy() {
        Logger.info("HeadFragment", "onDestroy");
        super.onDestroy();
        // Disposing of the lookup here stops a late result from touching views of a destroyed
        // fragment.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must pair with the register call in onStart; registering twice without this unregister
        // makes the bus throw.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        Logger.info("HeadFragment", "onStop");
    }

    @Override
    public void onAttach(Context context) {
        Logger.info("HeadFragment", "onAttach");
        super.onAttach(context);
        // The context is stored before the controller is built, because HeadDialogController takes
        // this same context.
        this.context = context;
        prefs = BobbleApp.getInstance().getPreferences();
        characterActions = new HeadDialogController(this.context);

        // The relation prompt appears on attach only when the user came from head creation and
        // both the location and contacts permissions are granted.
        if (MainActivity.isFromHeadCreation && !isMissingPermissions()) {
            promptRelationForCurrentHead();
        }
    }
//This method is for fragment make visible to user
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the transition to hidden does any work: the friends adapter is reset and the
        // current head is moved to the front of its list, so it appears first the next time the
        // tab is shown.
        super.setUserVisibleHint(isVisibleToUser);
        if (context != null && (!isVisibleToUser)) {
            if (friendsAdapter != null) {
                friendsAdapter.reset();
            }
            if (prefs != null) {
                String headType = prefs.currentCharacterType().get();
                Character c = CharacterRepository.findById(prefs.currentCharacterId().get());
                if (c != null) {
                    // A personal current head moves up only when its category id is 1; a friends
                    // current head moves up without a category check. Both lists are then scrolled
                    // to their start whenever the current head is found.
                    if (headType.equalsIgnoreCase("personal") && c.getCharacterCategoryId() != null && c.getCharacterCategoryId() == 1) {
                        myHeadsAdapter.moveToTop(c);
                    } else if (headType.equalsIgnoreCase("FRIENDS")) {
                        friendsAdapter.moveToTop(c);
                    }
                    myHeadsRecyclerView.scrollToPosition(0);
                    friendsRecyclerView.scrollToPosition(0);
                }
            }
        }
    }
//This method is for all the views after creation of views
    private void setupViews() {
        // The three adapters must exist before updateEmptyState and refreshHeadLists run, since
        // the refreshes call setItems on them.
        Logger.info("HeadFragment", "afterViewCreated");
        setupPersonalHeadsList();
        setupFriendsHeadsList();
        setupSuggestionsList();
        updateEmptyState();
        refreshHeadLists();

    }

    /**
     * Public so the host screen can update the stats strip; it does nothing before the view has
     * been created.
     */
    public void refreshStatView() {
        if (statView != null)
            statView.refresh();
    }
//This method shows either the heads list or the empty view with login options
    private void updateEmptyState() {

        // The head lists are shown only when login is not required and the home screen is enabled;
        // in any other case the empty view with login and friend hints is shown instead.
        if (!UserStatus.isLoginRequired() && UserStatus.isHomeEnabled()) {
            // Show home screen
            headsScrollView.setVisibility(View.VISIBLE);
            social_media_grid.loadAccounts();
            emptyHeadView.setVisibility(View.GONE);
        } else {
            // Show login screen
            TextView emptyHeadTextViewHeader = (TextView) emptyHeadView.findViewById(R.id.emptyHeadTextViewHeader);
            TextView emptyHeadTextViewSubtitle = (TextView) emptyHeadView.findViewById(R.id.emptyHeadTextViewSubtitle);
            TextView friendSuggestionHeaderTextView = (TextView) emptyHeadView.findViewById(R.id.friendSuggestionHeaderTextView);
            RelativeLayout rv_login = (RelativeLayout) emptyHeadView.findViewById(R.id.rv_login);
            LinearLayout friendSuggestionLayout = (LinearLayout) emptyHeadView.findViewById(R.id.friendSuggestionLayout);


            // This local preferences object shadows the field but comes from the same application
            // instance.
            AppPreferences prefs = BobbleApp.getInstance().getPreferences();
            ConnectionsResponse connectionsResponse = prefs.connectionsResponse();
            // The friend section appears only when a stored connections response holds at least
            // one connection; otherwise both its header and its layout are hidden.
            if (connectionsResponse != null && connectionsResponse.getConnectionList() != null && connectionsResponse.getConnectionList().size() > 0) {

                emptyHeadTextViewHeader.setText(context.getString(R.string.join_your_friends));
                emptyHeadTextViewSubtitle.setText(context.getString(R.string.to_get_unlimited_stickers_gifs_stories));

                friendSuggestionHeaderTextView.setVisibility(View.VISIBLE);
                friendSuggestionLayout.setVisibility(View.VISIBLE);
                // The login row hidden here can be shown again by the login check further down,
                // which runs after this branch.
                rv_login.setVisibility(View.GONE);

                List<Connection> connections = connectionsResponse.getConnectionList();
                ANImageView friendSuggestion1 = (ANImageView) emptyHeadView.findViewById(R.id.friendSuggestion1);
                ANImageView friendSuggestion2 = (ANImageView) emptyHeadView.findViewById(R.id.friendSuggestion2);
                // At most two connections are previewed. For example, with one connection only the
                // first avatar shows, and with five connections the first two show and the rest
                // are ignored.
                if (StringUtils2.isNotNull(connections) && (StringUtils2.isFalse(connections.isEmpty()))) {
                    int size = connections.size();
                    if (size == 1) {
                        // only one connection available
                        friendSuggestion1.setVisibility(View.VISIBLE);
                        friendSuggestion2.setVisibility(View.GONE);

                        Connection connection = connections.get(0);
                        // The thumbnail URL is preferred over the preview URL, and each kind of
                        // URL has its own default and error placeholder. If a connection has
                        // neither URL, the avatar keeps whatever image it had before.
                        if (StringUtils2.isNotEmpty(connection.getConnectionThumbnailImageURL())) {
                            friendSuggestion1.setImageUrl(connection.getConnectionThumbnailImageURL());
                            friendSuggestion1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                            friendSuggestion1.setErrorImageResId(R.drawable.original_head_placeholder1);
                        } else if (StringUtils2.isNotEmpty(connection.getConnectionPreviewImageURL())) {
                            friendSuggestion1.setImageUrl(connection.getConnectionPreviewImageURL());
                            friendSuggestion1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                            friendSuggestion1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                        }
                    } //if only one connection is available end ---->

                    if (size >= 2) {
                        // more than one connections
                        friendSuggestion1.setVisibility(View.VISIBLE);
                        friendSuggestion2.setVisibility(View.VISIBLE);

                        Connection connection1 = connections.get(0);
                        if (StringUtils2.isNotEmpty(connection1.getConnectionThumbnailImageURL())) {
                            friendSuggestion1.setImageUrl(connection1.getConnectionThumbnailImageURL());
                            friendSuggestion1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                            friendSuggestion1.setErrorImageResId(R.drawable.original_head_placeholder1);
                        } else if (StringUtils2.isNotEmpty(connection1.getConnectionPreviewImageURL())) {
                            friendSuggestion1.setImageUrl(connection1.getConnectionPreviewImageURL());
                            friendSuggestion1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                            friendSuggestion1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                        }

                        Connection connection2 = connections.get(1);
                        if (StringUtils2.isNotEmpty(connection2.getConnectionThumbnailImageURL())) {
                            friendSuggestion2.setImageUrl(connection2.getConnectionThumbnailImageURL());
                            friendSuggestion2.setDefaultImageResId(R.drawable.original_head_placeholder2);
                            friendSuggestion2.setErrorImageResId(R.drawable.original_head_placeholder2);
                        } else if (StringUtils2.isNotEmpty(connection2.getConnectionPreviewImageURL())) {
                            friendSuggestion2.setImageUrl(connection2.getConnectionPreviewImageURL());
                            friendSuggestion2.setDefaultImageResId(R.drawable.bobble_head_placeholder2);
                            friendSuggestion2.setErrorImageResId(R.drawable.bobble_head_placeholder2);
                        }
                    } //more than one connections end ---->
                }// not null check end -->

            } else {
                friendSuggestionHeaderTextView.setVisibility(View.GONE);
                friendSuggestionLayout.setVisibility(View.GONE);
            }

            TextView loginTextView = (TextView) emptyHeadView.findViewById(R.id.loginTextView);
            if (loginTextView != null) {
                // When the user is logged in or login is hidden, the login row and the "or" label
                // become INVISIBLE rather than GONE, so they keep their space in the layout.
                boolean isLoggedIn = prefs.cloudSyncLoggedIn().get() || AppUtils.isLoginHidden();
                rv_login.setVisibility(isLoggedIn ? View.INVISIBLE : View.VISIBLE);

                TextView tv_or = (TextView) emptyHeadView.findViewById(R.id.tv_or);
                if (tv_or != null) tv_or.setVisibility((prefs.cloudSyncLoggedIn().get() || AppUtils.isLoginHidden()) ? View.INVISIBLE : View.VISIBLE);

                // The click handler is attached every time the empty view is refreshed, replacing
                // any earlier one.
                loginTextView.setOnClickListener(this::startCloudLogin);
            }

            headsScrollView.setVisibility(View.GONE);
            emptyHeadView.setVisibility(View.VISIBLE);
        }
    }
//This method is for start cloud login
    private void startCloudLogin(View view) {
        // Always opens the standard login screen; startLogin is the path that picks the campaign
        // screen or sync instead.
        startActivity(new Intent(getContext(), CloudLoginActivity.class));
    }
//This method is for refresh invite card
    private void refreshInviteCard() {
        // With the invite card turned off, all three cards are hidden. Otherwise the invite card
        // is shown and the pro tip and login card are hidden. In onResume, refreshProTip runs
        // after this method and can show the pro tip again.
        if (!prefs.inviteCardEnabled().get()) {
            proTipLayout.setVisibility(View.GONE);
            cloudLoginCard.setVisibility(View.GONE);
            invite_friends_cardview.setVisibility(View.GONE);
            return;
        }

        TextView titleText = invite_friends_cardview.findViewById(R.id.invite_friends_textview2);
        titleText.setText(context.getString(R.string.start_inviting_to_get_heads));
        TextView titleText2 = invite_friends_cardview.findViewById(R.id.invite_friends_textview1);
        titleText2.setText(context.getString(R.string.invite_friends));
        Button btn = (Button) invite_friends_cardview.findViewById(R.id.invite_now);
        btn.setText(context.getString(R.string.invite_now));
        // Labels and listeners are set again on each refresh; the last listener set wins.
        btn.setOnClickListener(this::onInviteNowTap);
        ImageView cancel = (ImageView) invite_friends_cardview.findViewById(R.id.dd_cancel1);
        cancel.setOnClickListener(this::onInviteDismissTap);
        proTipLayout.setVisibility(View.GONE);
        cloudLoginCard.setVisibility(View.GONE);
        invite_friends_cardview.setVisibility(View.VISIBLE);
    }
//This method is for open invite screen
    private void onInviteNowTap(View view) {
        // Bolts runs openInviteScreen on the UI thread executor, so the dialog is always created
        // on the main thread.
        bolts.Task.call(this::openInviteScreen, bolts.Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Returns null only because a Callable must return a value; nothing reads it.
     */
    private Object openInviteScreen() {
        DialogUtil.showInviteFriendsDialog(context, "Heads screen");
        return null;
    }

    private void onInviteDismissTap(View view) {
        // Storing the dismissal means later refreshInviteCard calls take the early branch and hide
        // all three cards.
        prefs.inviteCardEnabled().set(false);
        invite_friends_cardview.setVisibility(View.GONE);
    }
//this method if for setting up personal heads list
    private void setupPersonalHeadsList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        myHeadsRecyclerView.setLayoutManager(layoutManager);

        // MY_HEAD tells the adapter which head type it holds, and that type comes back in
        // onCharacterAction; the fragment itself is the action listener.
        myHeadsAdapter = new CharacterAdapter2(context, Constants.HeadType.MY_HEAD, this);

        myHeadsRecyclerView.setAdapter(myHeadsAdapter);
    }
//This method is for set up friends heads list
    private void setupFriendsHeadsList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        friendsRecyclerView.setLayoutManager(layoutManager);
        friendsAdapter = new CharacterAdapter2(context, Constants.HeadType.FRIEND_AND_FAMILY, this);
        friendsRecyclerView.setAdapter(friendsAdapter);
    }
//This method is for setup suggestion list
    private void setupSuggestionsList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        suggestionsRecyclerView.setLayoutManager(layoutManager);
        // Each suggestion's add button calls onSuggestionAddHeadTap, which finds the item from the
        // button's parent view.
        suggestionsAdapter = new SuggestionAdapter(context, this::onSuggestionAddHeadTap);
        suggestionsRecyclerView.setAdapter(suggestionsAdapter);

        suggestionsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //to check whether the scrolling is happening horizontally
                if (dx > zero) {
                    int numVisibleItems = layoutManager.getChildCount();
                    int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    lastVisibleHeadIndex = numVisibleItems + firstVisiblePos;
                    suggestionItemCount = totalItemCount;
                }
            }
        });

    }
//This method is for on suggestion add head tap
    private void onSuggestionAddHeadTap(View view) {
        // Adding a suggested head needs both a cloud login and a network connection; each missing
        // condition shows its own toast and stops.
        if (!prefs.cloudSyncLoggedIn().get()) {
            ToastManager.getInstance().showToast(R.string.login_to_continue);
            return;
        }
        if (!NetworkInfoHelper.isNetworkAvailable(context)) {
            ToastManager.getInstance().showToast(R.string.no_internet_connection);
            return;
        }

        if (StringUtils2.isNotNull(suggestionsRecyclerView)) {
            if (StringUtils2.isNotNull(suggestionsAdapter)) {
                // The button is taken to be a direct child of the item's root view.
                // getChildAdapterPosition returns -1 when that view is not a current child of the
                // list, for example while the list is being laid out again, and the tap is then
                // dropped.
                View itemView = (View) view.getParent();
                int position = suggestionsRecyclerView.getChildAdapterPosition(itemView);
                if (position == -1) {
                    return;
                }
                // addHead returns the suggestion at that position for the dialog below and reports
                // the server result through the callback. On success the suggestions reload and
                // the new head is looked up by its server sync id; if it is a friend head, it is
                // selected and moved to the front of the friends list.
                ConnectionCharacterSuggestion connectionCharacterSuggestion = suggestionsAdapter.addHead(position, new SuggestionAdapter.HeadAddCallback() {
                    @Override
                    public void onSuccess(long serverCharacterId) {
                        refreshSuggestions();
                        // The empty WhereCondition array fills the varargs parameter of greenDAO's
                        // where; the query returns every local head with that server sync id.
                        List<Character> characters = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.ServerSyncId.eq(serverCharacterId), new org.greenrobot.greendao.query.WhereCondition[0]).list();
                        if (characters != null && !characters.isEmpty()) {
                            Character character = characters.get(0);
                            if (character != null && character.getCharacterCategoryId() == 2 && friendsAdapter!=null) {
                                character.setSelected(true);
                                friendsAdapter.moveToTop(character);
                                friendsRecyclerView.scrollToPosition(0);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });

                if (connectionCharacterSuggestion != null) {
                    // A new controller is built here, shadowing the field, to show the
                    // suggested-head dialog.
                    HeadDialogController characterActions = new HeadDialogController(context);
                    characterActions.addSuggestedHead(connectionCharacterSuggestion);
                }

                // The tap is logged once it passes the login and network checks and the item's
                // position is found, whether or not a head was returned.
                EventTracker.getInstance().logEventAt("Heads screen", "Head suggestions", "head_suggestion_add_head_btn_tapped", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
            }
        }
    }
//This method opens the camera to create a personal head
    private void openGalleryEducation() {
            // Starts the camera with category extra 1L, the personal head category, and the
            // "sticker" landing; it differs from the friend path in category and selfieMode.
            EventTracker.getInstance().logEventAt("Heads screen", "Create new head", "head_new", "my_heads", System.currentTimeMillis()/1000L, Constants.StepCount.THREE);
            Intent i = new Intent(context, CameraActivity.class);
            i.putExtra("fromActivity", "mainActivity");
            i.putExtra("head_character_category_type", 1L);
            i.putExtra("landing","sticker");
            startActivity(i);
    }
//This method is for refreshing head list
    private void refreshHeadLists() {
        // Invite suggestions load last on purpose: refreshInviteSuggestions hides the suggestions
        // card only when the adapter is empty, so a card already filled with head suggestions
        // stays visible.
        loadMyHeads();
        refreshProTip();
        refreshSuggestions();
        refreshInviteSuggestions();
    }
//This method if for loading user heads
    private void loadMyHeads() {
        List<Character> characters = AppUtils.getPersonalCharacters(context);
        // Replaces the personal list with what AppUtils returns for the current context.
        myHeadsAdapter.setItems(characters);
    }
/*
This method loads the friends heads and shows the pro tip for the first friend head
when it is enabled and the head type is below the limit.
*/
    private void refreshProTip() {
        // The friends list comes from getMascotCharacters and is replaced on every call; the first
        // element of that list decides the pro tip.
        List<Character> characters = AppUtils.getMascotCharacters(context);
        // The friends list is updated on every refresh, including when there are no friend heads.
        friendsAdapter.setItems(characters);
        // The pro tip is shown only when it is enabled and the first friend head has a face and a
        // name whose default variant id is null or below Constants.LONG_999. Every other case
        // hides it.
        if (characters.isEmpty()) {
            proTipLayout.setVisibility(View.GONE);
        } else {
            proTipLayout.setVisibility(View.GONE);
            if (prefs.proTipEnabled().get()) {
                Character character = characters.get(0);
                if(character != null && character.getFace() != null && character.getName() != null) {
                    if(character.getFace().getDefaultVariantId()!=null && character.getFace().getDefaultVariantId() >= Constants.LONG_999) {
                        proTipLayout.setVisibility(View.GONE);
                    }
                    else {
                        proTipLayout.setVisibility(View.VISIBLE);
                        proTipText.setText(context.getResources().getString(R.string.tap_on_head));
                        Face face = character.getFace();
                        String fkey;
                        // The server head path for the default id is preferred; when it is null,
                        // the character's own image path is used.
                        if (S2HeadCreator.Companion.getHeadPath(face, Constants.DEFAULT_ID) != null)
                            fkey = S2HeadCreator.Companion.getHeadPath(face, Constants.DEFAULT_ID);
                        else
                            fkey = character.getImagePath();

                        Uri characterPath = ResourceUris.toUri(context, fkey);
                        // Glide.with throws for an activity that has been destroyed, so the image
                        // load is skipped unless the activity is alive. DATA disk caching keeps
                        // the source image, and circleCrop makes it round.
                        if (AppUtils.isActivityAlive(getActivity())) {
                            ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(getActivity())
                                    .load(characterPath)
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA))
                                    .apply(new com.bumptech.glide.request.RequestOptions().circleCrop())
                                    .into(proTipImage);
                        }
                        // pro_tip_shown is logged on each refresh that shows the tip, not only the
                        // first time.
                        EventTracker.getInstance().logEventAt("Heads screen", "Fnf pro tip", "pro_tip_shown", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                    }
                }
                else {
                    proTipLayout.setVisibility(View.GONE);
                }
            } else {
                proTipLayout.setVisibility(View.GONE);
            }
        }
    }
//This method is for refreshing suggestions
    private void refreshSuggestions() {
        // The card shows whenever pending suggestions exist. When MainActivity names a suggestion
        // to highlight, the suggestion with that id, or the first one if none matches, is marked
        // selected and written into index 0 with List.set. The id is then reset to 0, so the
        // highlight is applied once.
        if (StringUtils2.isNotNull(suggestionsAdapter)) {
               List<ConnectionCharacterSuggestion> connectionCharacterSuggestions = ConnectionCharacterSuggestionRepository.getPendingSuggestions();

            if ((StringUtils2.isNotNull(connectionCharacterSuggestions)) && (StringUtils2.isFalse(connectionCharacterSuggestions.isEmpty()))) {
                suggestionsCardLayout.setVisibility(View.VISIBLE);
                if (MainActivity.highlightSuggestionId != 0) {
                    ConnectionCharacterSuggestion selected = connectionCharacterSuggestions.get(0);
                    for (int i = 0; i < connectionCharacterSuggestions.size(); i++) {
                        if (connectionCharacterSuggestions.get(i).getId() == MainActivity.highlightSuggestionId) {
                            selected = connectionCharacterSuggestions.get(i);
                            break;
                        }
                    }
                    selected.setSelected(true);
                    connectionCharacterSuggestions.set(0, selected);
                    MainActivity.highlightSuggestionId = 0;
                }
                suggestionsAdapter.setHeadSuggestions(connectionCharacterSuggestions);
            } else if (suggestionsAdapter.getItemCount() == 0) {
                suggestionsCardLayout.setVisibility(View.GONE);
                if(StringUtils2.isTrue(prefs.cloudSyncLoggedIn().get()) && (StringUtils2.isNotNull(connectionCharacterSuggestions)) && (StringUtils2.isTrue(connectionCharacterSuggestions.isEmpty()))) {
                    refreshInviteCard();
                }
            }
        }
    }
//This method is for refreshing invite suggestions
    private void refreshInviteSuggestions() {
        if (StringUtils2.isNotNull(suggestionsAdapter)) {
            List<InviteConnectionSuggestion> inviteConnectionSuggestions = InviteConnectionSuggestionRepository.getVisibleSuggestions();

            // Invite suggestions fill the same card through setInviteSuggestions; an empty result
            // hides the card only when the adapter holds no items at all.
            if ((StringUtils2.isFalse(inviteConnectionSuggestions.isEmpty()))) {
                suggestionsCardLayout.setVisibility(View.VISIBLE);
                suggestionsAdapter.setInviteSuggestions(inviteConnectionSuggestions);
            } else if (suggestionsAdapter.getItemCount() == 0) {
                suggestionsCardLayout.setVisibility(View.GONE);
            }
        }
    }
    /*Event Bus cases goes here:
    login success, character changes, camera launch from a dialog,
    suggestion refreshes and server head updates
    */
    public void onEventMainThread(String event) {
        // Most names are matched without regard to case. "heads" must match exactly, and any
        // string containing "serverHeadUpdated", such as "serverHeadUpdated:7", takes the last
        // branch.
        if (event.equalsIgnoreCase("loginSuccessful")) {
            cloudLoginCard.setVisibility(View.GONE);
            refreshStatView();
        } else if (event.equalsIgnoreCase("onCharacterChanged")) {
            // Heads reload only when a current character type is stored; this also refreshes the
            // friends list through refreshProTip.
            if (StringUtils2.isNotEmpty(prefs.currentCharacterType().get())) {
                loadMyHeads();
                refreshProTip();
            }
        } else if (event.equalsIgnoreCase("openCameraActivityFromDialog")) {
            // Unlike the tap paths, this launch passes no category or landing extras.
            Intent i = new Intent(context, CameraActivity.class);
            i.putExtra("fromActivity", "mainActivity");
            startActivity(i);
            EventTracker.getInstance().logEventAt("Heads screen", "Create new head", "head_new","",System.currentTimeMillis()/1000, Constants.StepCount.THREE);
        } else if (event.equalsIgnoreCase("refreshHeadSuggestion")) {
            refreshSuggestions();
        }else if (event.equalsIgnoreCase("refreshInviteSuggestion")) {
            refreshInviteSuggestions();
        } else if (event.equals("heads")) {
            showLoginPrompt();
        } else if (event.contains("serverHeadUpdated")) {
            if (StringUtils2.isNotEmpty(prefs.currentCharacterType().get())) {
                loadMyHeads();
                refreshProTip();
            }
        }
    }

    private void showLoginPrompt(){
        // Counts and logs the pending login prompt while the login card is visible
        if (cloudLoginCard != null && pendingPrompt != null &&
                cloudLoginCard.getVisibility() == View.VISIBLE) {
            // Each "heads" event while the login card is visible and a prompt is pending adds one
            // to the stored prompt count; the counter is read and written back in two separate
            // calls.
            LoginPromptPrefs.getInstance().setPromptCount(
                    LoginPromptPrefs.getInstance().getPromptCount() + 1);
            LoginPromptLogger.prompts.logBobbleHeadPromptShown(pendingPrompt.getDescription(),
                    pendingPrompt.getActionButtonText());
        }
    }

    /*
    This event is for shared head
    */
    //This method is for handling shared head
    public void handleSharedHeadEvent(CharacterShareEvent event) {
       // Both the key and the id must be non-empty. The fetch then leaves the main thread, because
       // it queries the database and checks files before any network call.
       if(StringUtils2.isNotEmpty(event.getShareKey()) && StringUtils2.isNotEmpty(event.getShareId())) {
           ExecutorSingleton.getInstance().getSupplier().getLightweightPool().execute(() -> {
               runSharedHeadFetch(event);
           });
       }
    }

    //This method is to fetch shared head
    private void runSharedHeadFetch(CharacterShareEvent event) {
        // Passes the key and id in that order, matching the parameter order of fetchSharedHead.
        fetchSharedHead(event.getShareKey(), event.getShareId());
    }

    /*
    This event is for adding/updating the character list
    */
    //This method is use for updating a character
    public void onEventMainThread(Character character) {
        // A head with category 2 goes to the top of the friends list. Any other category goes to
        // the personal list, and the matching list is scrolled to its start.
        if (character != null && character.getCharacterCategoryId() == 2) {
            if (friendsAdapter != null) {
                friendsAdapter.addItem(character);
                friendsRecyclerView.scrollToPosition(0);
            }
        } else {
            if (myHeadsAdapter != null) {
                myHeadsAdapter.addItem(character);
                myHeadsRecyclerView.scrollToPosition(0);
            }
        }
    }
//This method if for handling connection response
    public void onEventMainThread(ConnectionsResponse response) {
        // A new connections response redraws the empty view, whose friend avatars and login row
        // depend on those connections.
        if (null != response)
            updateEmptyState();
    }

//This method opens sync when logged in, otherwise the login screen
    public void startLogin() {
        // A logged-in user goes to sync. Otherwise the campaign login screen opens only when cloud
        // sync is pending and the campaign background image file exists; in any other case the
        // standard login screen opens.
        if(prefs.cloudSyncLoggedIn().get()) {
            startActivity(new Intent(getActivity(), SyncActivity.class));
            return;
        }
        if (AppUtils.isCloudSyncPending() && AppUtils.getImageDirFile(getContext(), "campaign_login_bg").exists())
            startActivity(new Intent(getContext(), CloudLoginActivityCampaign.class));
        else
            startActivity(new Intent(getContext(), CloudLoginActivity.class));
    }

    /*
    This method is for send event on scroll of head list
    */
    //This method is for handling scroller of head list
    public void logSuggestionScroll() {
        // Log the suggestion count and the last visible suggestion index after a horizontal scroll
        if (suggestionItemCount > zero) {
            // The value joins the item count and the index, so 10 items with the last visible
            // index 7 logs "10::7". Nothing is logged until a rightward scroll has set the count.
            EventTracker.getInstance().logEventAt("Heads screen", "Head suggestions scroll",
                    "head_suggestions_scrolled",
                    suggestionItemCount + "::" + lastVisibleHeadIndex, System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
        }
    }

    /*
    This method is for fetching shared head
    */
    private void fetchSharedHead(String key, String shareId) {
        // Nothing is fetched until the keyboard preferences are synced; if prefs is null, the
        // check is skipped.
        if ((prefs != null) && (StringUtils2.isFalse(prefs.keyboardPreferencesSynced().get()))) {
            return;
        }
        try {
            boolean faceExists = false;
            // Collects non-deleted personal heads, category 1, ordered by descending priority, and
            // the loop stops at the first one whose head drawable exists. If none exists,
            // faceExists stays false and nothing is downloaded.
            List<Character> characters = CharacterRepository.getDao().queryBuilder().where(
                    CharacterDao.Properties.IsDeleted.eq(false),
                    new org.greenrobot.greendao.query.WhereCondition[0])
                    .where(CharacterDao.Properties.CharacterCategoryId.eq(1L),
                            new org.greenrobot.greendao.query.WhereCondition[0])
                    .orderDesc(CharacterDao.Properties.Priority).list();
            for (Character character : characters) {
                Face face = FaceRepository.findById(character.getFaceId());
                if (face != null && S2HeadCreator.Companion.getHeadPath(face) != null
                        && FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face))) {
                    faceExists = true;
                    break;
                }
            }


            // With no network or no usable personal face, the method returns silently and leaves
            // the referral keys in place.
            if ((NetworkInfoHelper.isNetworkAvailable(context)) && faceExists) {
                // This runs on a worker thread, so each view change, including showing the overlay
                // and setting the first progress step, is posted to the main executor.
                ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(this::showReferralProgress);
                HashMap queryParameters = new HashMap<>();
                AppPreferences prefs = BobbleApp.getInstance().getPreferences();
                queryParameters.put("connectionCharacterShareKey", String.valueOf(key));
                queryParameters.put("connectionCharacterShareId", String.valueOf(shareId));
                queryParameters.put("access_token", prefs.accessToken().get());
                queryParameters.put("faceFeaturePointType", "dlibv1");
                queryParameters.put("sdkVersion", Build.VERSION.RELEASE);
                queryParameters.put("appVersion", String.valueOf(prefs.appVersionCode().get()));
                queryParameters.put("deviceType", "android");
                queryParameters.put("deviceId", DevicePrefs.getInstance().getDeviceId());
                queryParameters.put("downloadSource", "direct_link");
                queryParameters.put("clientId", AppPrefs.getInstance().getClientId());
                ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(() -> downloadProgress.setProgress(10));
                // The request is tagged "HeadFragment" so it can be cancelled by that tag, and it
                // is given high priority. The analytics listener reports its timing and byte
                // counts to logApiCall.
                AndroidNetworking.get(hindi.keyboard.hindi.stickers.app.api.ApiEndPoint.GET_CONNECTION_CHARACTER)
                        .addQueryParameter(queryParameters)
                        .setTag("HeadFragment")
                        .setPriority(com.androidnetworking.common.Priority.HIGH)
                        .build()
                        .setAnalyticsListener((com.androidnetworking.interfaces.AnalyticsListener) (timeTakenInMillis, bytesSent, bytesReceived, isFromCache) -> HeadFragment.logApiCall(timeTakenInMillis,bytesSent,bytesReceived,isFromCache))
                        .getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logger.info("HeadFragment", "getUserCharactersFromServer  success : " + response.toString());
                                // The bar moves in steps: 10 when the request is sent, 20 when the
                                // response arrives, further values while processUserData saves the
                                // head, 95 when it finishes, and 100 when the overlay is hidden.
                                downloadProgress.setProgress(20);
                                BobbleConnectionResponseParseUtil.processUserData(response, context, downloadProgress, new DownloadCallback() {
                                    @Override
                                    public void onSuccess(Character createdCharacter) {
                                        // The success and error results are handed on to the main
                                        // thread, where the views are touched.
                                        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(() -> handleSuccess(createdCharacter));
                                    }

                                    private void handleSuccess(Character createdCharacter) {
                                        Logger.error("HeadFragment", "success referal head api download");
                                        downloadProgressText.setText(context.getString(R.string.download_complete));
                                        downloadProgress.setProgress(95);
                                        hideReferralProgressDelayed();

                                        // Clearing the shared keys stops onStart from starting the
                                        // same fetch again. The success, parse-error and
                                        // request-error paths all clear them.
                                        MainActivity.referralShareKey = "";
                                        MainActivity.referralShareId = "";
                                        if(createdCharacter != null){
                                            // A downloaded friend head, category 2, is selected
                                            // and moved to the front of the friends list; a
                                            // personal head is not moved here.
                                            if(createdCharacter.getCharacterCategoryId() == 2 && friendsAdapter!=null){
                                                createdCharacter.setSelected(true);
                                                friendsAdapter.moveToTop(createdCharacter);
                                                friendsRecyclerView.scrollToPosition(0);
                                            }
                                        }

                                    }

                                    @Override
                                    public void onError(com.androidnetworking.error.ANError networkError) {
                                        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(() -> handleError(networkError));
                                    }

                                    private void handleError(com.androidnetworking.error.ANError networkError) {
                                        Logger.error("HeadFragment", "error : " + networkError.getErrorDetail());
                                        downloadProgressText.setText(context.getString(R.string.downloading_failed));
                                        hideReferralProgressDelayed();
                                        MainActivity.referralShareKey = "";
                                        MainActivity.referralShareId = "";
                                    }
                                });
                            }

                            @Override
                            public void onError(com.androidnetworking.error.ANError error) {
                                Logger.error("HeadFragment", "error : " + error.getErrorDetail());
                                downloadProgressText.setText(context.getString(R.string.downloading_failed));
                                // The request error also goes to the shared error handler,
                                // labelled with the API name; the failure text is shown before the
                                // overlay closes.
                                ErrorResponseHandler.handleCommonError(error, "getUserConnectionCharacters", context);
                                MainActivity.referralShareKey = "";
                                MainActivity.referralShareId = "";
                                hideReferralProgressDelayed();
                            }
                        });
            }
        } catch (Exception e) {
            // Any exception while querying or building the request shows the failure text on the
            // main thread. Unlike the network paths, it leaves the shared keys set.
            e.printStackTrace();
            ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(() -> {
                downloadProgressText.setText(context.getString(R.string.downloading_failed));
                hideReferralProgressDelayed();
            });
        }
    }
    /**
     * Logs the call and records it as an event, whose value joins the byte counts and cache flag.
     * For example, 300 bytes sent, 4500 received and no cache give "300_4500_false".
     */
    private static void logApiCall(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
        Logger.info("HeadFragment", "api_call_" + hindi.keyboard.hindi.stickers.app.api.ApiEndPoint.GET_CONNECTION_CHARACTER + " timeTakenInMillis : " + timeTakenInMillis
                + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
        EventTracker.getInstance().logEventAt("api_call", hindi.keyboard.hindi.stickers.app.api.ApiEndPoint.GET_CONNECTION_CHARACTER, String.valueOf(timeTakenInMillis),
                bytesSent + "_" + bytesReceived  + "_"  + isFromCache, System.currentTimeMillis() / 1000L,
                Constants.StepCount.THREE);

    }
    private void hideReferralProgressDelayed() {
        // The overlay is hidden 100 ms later on the calling thread's looper, after the final text
        // and progress have been set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideReferralProgress();
            }
        }, 100);
    }

    private void hideReferralProgress() {
        // Progress is forced to 100 before the overlay is hidden, whatever step it had reached.
        downloadProgress.setProgress(100);
        referralLayout.setVisibility(View.GONE);
    }

    private void showReferralProgress() {
        // From API 21 the bar is tinted with tint lists; on older versions the color filter is
        // applied straight to its drawables, when they exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList colorStateList = ColorStateList.valueOf(context.getResources().getColor(R.color.fluorescent_orange));
            downloadProgress.setProgressTintList(colorStateList);
            downloadProgress.setSecondaryProgressTintList(colorStateList);
            downloadProgress.setIndeterminateTintList(colorStateList);
        } else {

            if (downloadProgress.getIndeterminateDrawable() != null)
                downloadProgress.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.fluorescent_orange), PorterDuff.Mode.SRC_IN);

            if (downloadProgress.getProgressDrawable() != null)
                downloadProgress.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.fluorescent_orange), PorterDuff.Mode.SRC_IN);
        }
        // The text and progress are reset and the pending referral link is cleared before the
        // overlay appears.
        downloadProgressText.setText("");
        downloadProgress.setProgress(0);
        MainActivity.pendingReferralLink = "";
        referralLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCharacterAction(Character c, Long headType) {
        // A user head, with a valid face whose remote id is below 1 and a head type below
        // Constants.LONG_999, goes straight to the edit dialog. Every other head opens the actions
        // screen with request code 0, the code that onActivityResult checks.
        if((c != null)){
            // ownerType is "mascot" when DataSeeder marks the face id as a mascot id, and "user"
            // in every other case.
            String ownerType = DataSeeder.isMascotId(c.getFaceId()) ? "mascot" : "user";
            if(headType != null && (headType < Constants.LONG_999) && c.getFace()!= null && c.getFace().getRemoteId()!=null && c.getFace().getRemoteId()<1  && FaceUtils.isValid(c.getFace())) {
                EventLogger.instance.logCharacterAction(AnalyticsKeys.headsScreen, headType, c.getCharacterKey(), EventLogger.instance.getCharacterId(c),
                        ownerType, c.getRelation(), c.getCharacterCategoryId(), AnalyticsKeys.editHeadAction, c.getFace().getRemoteId());
                characterActions.editHead(c);
            }
            else {
                EventLogger.instance.logCharacterAction(AnalyticsKeys.headsScreen, headType, c.getCharacterKey(), EventLogger.instance.getCharacterId(c),
                        ownerType, c.getRelation(), c.getCharacterCategoryId(), null, null);

                Intent intent = new Intent(context,HeadActionsActivity.class);
                intent.putExtra("characterId", c.getId());
                intent.putExtra("headType", headType);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The character id and head type are sent so the actions screen can return them
                // along with the chosen action.
                startActivityForResult(intent,0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with data, request code 0 and RESULT_OK are handled. A missing characterId
        // reads as 0, and then no lookup is made.
        if(data != null){
            if(requestCode == 0) {
                if(resultCode == Activity.RESULT_OK) {
                    String action = data.getStringExtra("action");
                    long characterId = data.getLongExtra("characterId", 0);
                    long headType = data.getLongExtra("headType", 0);

                    Character character = null;
                    if(characterId != 0)
                        character = CharacterRepository.findById(characterId);

                    // The action name is matched without regard to case. Every action except
                    // shareToApp is logged here before it is carried out.
                    if(character != null && action != null) {
                        String ownerType = DataSeeder.isMascotId(character.getFaceId()) ? "mascot" : "user";
                        if(action.equalsIgnoreCase("setAsDefault")) {
                            EventLogger.instance.logCharacterSelection(AnalyticsKeys.headsScreen, headType, character.getCharacterKey(), EventLogger.instance.getCharacterId(character),
                                    ownerType, character.getRelation(), AnalyticsKeys.setAsDefault, character.getCharacterCategoryId(), null);
                            applyHeadChange(character, headType);
                        } else if(action.equalsIgnoreCase("edit")) {
                            EventLogger.instance.logCharacterSelection(AnalyticsKeys.headsScreen, headType, character.getCharacterKey(), EventLogger.instance.getCharacterId(character),
                                    ownerType, character.getRelation(), AnalyticsKeys.editHead, character.getCharacterCategoryId(), null);
                            editCharacter(character);
                        } else if(action.equalsIgnoreCase("delete")) {
                            EventLogger.instance.logCharacterSelection(AnalyticsKeys.headsScreen, headType, character.getCharacterKey(), EventLogger.instance.getCharacterId(character),
                                    ownerType, character.getRelation(), AnalyticsKeys.delete, character.getCharacterCategoryId(), null);
                            deleteCharacter(character);
                        } else if(action.equalsIgnoreCase("editName")) {
                            EventLogger.instance.logCharacterSelection(AnalyticsKeys.headsScreen, headType, character.getCharacterKey(), EventLogger.instance.getCharacterId(character),
                                    ownerType, character.getRelation(), AnalyticsKeys.editName, character.getCharacterCategoryId(), null);
                            editCharacterName(character);
                        } else if(action.equalsIgnoreCase("editRelation")) {
                            EventLogger.instance.logCharacterSelection(AnalyticsKeys.headsScreen, headType, character.getCharacterKey(), EventLogger.instance.getCharacterId(character),
                                    ownerType, character.getRelation(), AnalyticsKeys.editRelation, character.getCharacterCategoryId(), null);
                            editRelation(character, true);
                        } else if(action.equalsIgnoreCase("shareToApp")) {
                            // The chosen share target arrives as a ResolveInfo parcelable under
                            // the "activity" extra.
                            ResolveInfo resolveInfo = data.getParcelableExtra("activity");
                            shareToApp(character, resolveInfo, headType);
                        } else if(action.equalsIgnoreCase("shareToConnection")) {
                            String connectionCloudId = data.getStringExtra("connectionCloudId");
                            String connectionName = data.getStringExtra("connectionName");
                            EventLogger.instance.logCharacterSelection(AnalyticsKeys.headsScreen, headType, character.getCharacterKey(), EventLogger.instance.getCharacterId(character),
                                    ownerType, character.getRelation(), AnalyticsKeys.shareToConnection, character.getCharacterCategoryId(), null);
                            shareToConnection(character, connectionCloudId, connectionName, headType);
                        }

                    }
                }
            }



        }
    }

    /**
     * Stores the new current head first; category 1 maps to "personal" and any other category to
     * "FRIENDS". It then returns early when the same head is chosen again with its current default
     * variant, because there is nothing to change.
     */
    private void applyHeadChange(Character character, long headType) {
        if(character != null) {
            String newHeadType = character.getCharacterCategoryId() == 1 ? "personal" : "FRIENDS";
            long oldCharacterId = prefs.currentCharacterId().get();
            String oldHeadType = prefs.currentCharacterType().get();
            long newCharacterId = character.getId();
            prefs.currentCharacterId().set(character.getId());
            prefs.currentCharacterType().set(newHeadType);
            if(newCharacterId == oldCharacterId && character.getFace() != null && character.getFace().getDefaultVariantId() != null
                    && headType == character.getFace().getDefaultVariantId()) return;
            Face face = character.getFace();
            if (face != null) {
                // The old default variant is handed to EventLogger before being replaced, and the
                // face is saved with the chosen variant.
                EventLogger.instance.setPendingValue(face.getDefaultVariantId());
                face.setDefaultVariantId(headType);
                FaceRepository.save(face);
            }

            // The rest runs only when both ids are positive and both types are set. For example, a
            // first selection with no earlier head, old id 0, stores the choice but skips the list
            // marks, cache clearing and feed refresh.
            if(newCharacterId <= 0 || oldCharacterId <= 0 || StringUtils2.isEmpty(oldHeadType) || StringUtils2.isEmpty(newHeadType))
                return;

            // The server default head is requested only when the face has no variant URL map or
            // the map lacks the default server head type.
            if(face != null && (face.getVariantImageUrls() == null
                    || !face.getVariantImageUrls().containsKey(S2HeadCreator.Companion.getDefaultServerHeadType()))) {
                S2HeadCreator.Companion.requestDefaultHead(face, character.getGender(), context, "HeadFragment", newCharacterId);
            }

            if(newHeadType.equalsIgnoreCase("personal"))
                myHeadsAdapter.markSelected(newCharacterId);
            else
                friendsAdapter.markSelected(newCharacterId);

            // An old type that is neither "personal" nor "FRIENDS" leaves both lists unchanged.
            if(oldHeadType.equalsIgnoreCase("personal"))
                myHeadsAdapter.markUnselected(oldCharacterId);
            else if(oldHeadType.equalsIgnoreCase("FRIENDS"))
                friendsAdapter.markUnselected(oldCharacterId);


            // A head with no relation and auto default head enabled gets the relation dialog.
            // Otherwise, when landing after head creation is enabled, the host activity is told
            // the head is ready.
            if(prefs.autoSetDefaultHead().get() && (character.getRelation() == null || character.getRelation().equalsIgnoreCase("")))  {
                editRelation(character, false);
            } else if(prefs != null && prefs.landingEnabled() != null
                    && prefs.landingEnabled().get()
                    && prefs.landingAction() != null
                    && prefs.landingAction().get().equalsIgnoreCase("after_head_creation")) {
                if(getActivity() != null)
                    ((MainActivity) getActivity()).onHeadReady(character);
            }

            HeadManager.getInstance().setHead(newCharacterId, newHeadType, AnalyticsKeys.headsScreen);
            // The image caches are cleared and the character cache reloaded so views drawn with
            // the old head are not reused. The FeedRefreshEvent carries both the old and the new
            // head.
            Fresco.getImagePipeline().clearMemoryCaches();
            BitmapCache2.getInstance().clearCache();
            CharacterCache.getInstance().loadCharacters();
            de.greenrobot.event.EventBus.getDefault().post(new FeedRefreshEvent(oldCharacterId, oldHeadType, newCharacterId, newHeadType));
        }
    }

    private void editCharacter(Character character) {
        if(characterActions != null) {
            characterActions.editHead(character);
        }
    }

    private void deleteCharacter(Character character) {
        if(characterActions != null) {
            characterActions.deleteHead(character, new HeadDialogController.HeadActionListener() {
                @Override
                public void onFinished() {
                    // Removal waits for the controller's onFinished; category 1 leaves the
                    // personal list and category 2 leaves the friends list.
                    if (character.getCharacterCategoryId() == 1L) {
                        myHeadsAdapter.removeItem(character);
                        // When landing after head creation is enabled, the host activity is told
                        // that a personal head was removed.
                        if(prefs!=null && prefs.landingEnabled() != null && prefs.landingEnabled().get()
                                && prefs.landingAction() != null && prefs.landingAction().get().equalsIgnoreCase("after_head_creation")) {
                            if(getActivity() != null)
                                ((MainActivity) getActivity()).onHeadRemoved();
                        }
                    } else if (character.getCharacterCategoryId() == 2L){
                        friendsAdapter.removeItem(character);
                    }
                }
                @Override
                public void onRelationChanged(Character character, long newRelation) {
                }
            });
        }
    }

    private void editCharacterName(Character character) {
        if (characterActions != null) {
            characterActions.editName(character, new HeadDialogController.HeadActionListener() {
                @Override
                public void onFinished() {
                    if (character != null) {
                        // Only friend heads, category 2, are updated in their list after a rename,
                        // and a toast follows only when the new name is non-empty.
                        if (character.getCharacterCategoryId() == 2L) {
                            friendsAdapter.updateItem(character);
                            if (StringUtils2.isNotEmpty(character.getName())) {
                                ToastManager.getInstance().showToast(getString(R.string.name_set_to) + character.getName());
                            }
                        }
                    }
                }

                @Override
                public void onRelationChanged(Character character, long newRelation) {
                }
            });
        }
    }

    private void editRelation(Character character, boolean autoSetDefaultHead) {
        if (characterActions != null) {
            characterActions.editRelation(character, autoSetDefaultHead, new HeadDialogController.HeadActionListener() {
                @Override
                public void onFinished() {
                }
                @Override
                public void onRelationChanged(Character character, long oldRelationType) {
                    if (character != null) {
                        long newRelation = character.getCharacterCategoryId();
                        if (oldRelationType == 1L && newRelation == 2L) {
                            // Long.equals compares values, so two boxed ids with the same value
                            // match even when they are different objects.
                            if (prefs.currentCharacterId().get().equals(character.getId())) {
                                prefs.currentCharacterType().set("FRIENDS");
                            }
                            myHeadsAdapter.removeItem(character);
                            friendsAdapter.addItem(character);
                        } else if (oldRelationType == 2L && newRelation == 1L) {
                            if (prefs.currentCharacterId().get().equals(character.getId())) {
                                prefs.currentCharacterType().set("personal");
                            }
                            myHeadsAdapter.addItem(character);
                            friendsAdapter.removeItem(character);
                        }

                        // A head newly made personal counts as ready for landing only when the
                        // user did not come straight from head creation.
                        if (newRelation == 1L && !MainActivity.isFromHeadCreation) {
                            if (prefs != null && prefs.landingEnabled() != null
                                    && prefs.landingEnabled().get()
                                    && prefs.landingAction() != null
                                    && prefs.landingAction().get().equalsIgnoreCase("after_head_creation")) {
                                if (getActivity() != null)
                                    ((MainActivity) getActivity()).onHeadReady(character);
                            }
                        }
                        myHeadsRecyclerView.scrollToPosition(0);
                        friendsRecyclerView.scrollToPosition(0);
                    }
                }
            });
        }
    }

    private void shareToConnection(Character character, String cloudId, String name, Long headType) {
        if(characterActions != null) {
            characterActions.shareToConnection(character, cloudId, name, headType);
        }
    }
//This method asks for the relation of the current head when it has none and auto default head is enabled
    public void promptRelationForCurrentHead() {

        AppPreferences prefs = BobbleApp.getInstance().getPreferences();
        // Only runs after head creation with auto default head on; the current head is looked up
        // by id in the picker list.
        if((MainActivity.isFromHeadCreation) && (prefs.autoSetDefaultHead().get())) {
            Character character = null;
            List<Character> characters = AppUtils.getCharactersForPicker(getActivity());
            for (int i = 0; i < characters.size(); i++) {
                // The ids are compared as primitive longs, because == on two boxed Long values
                // compares objects, not values.
                if (characters.get(i).getId().longValue() == (prefs.currentCharacterId().get()).longValue()) {
                    character = characters.get(i);
                    break;
                }
            }

            // The relation dialog opens only for a head whose relation is null or empty.
            if (character != null && (character.getRelation() == null || character.getRelation().equalsIgnoreCase("")))
                editRelation(character, false);
        }
    }
//This method returns true when the location or contacts permission is not granted
    private boolean isMissingPermissions() {
        // Returns true if either permission is missing; onAttach prompts for a relation only when
        // this is false.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED;
    }

    private void shareToApp(Character character, ResolveInfo componentName, Long headType) {
        if(characterActions != null) {
            characterActions.shareToApp(character, componentName, headType);
        }
    }
    @Override
    public void onPromptDismissed() {
        // With no pending prompt, showLoginPrompt stops counting and logging.
        pendingPrompt = null;
    }

    @Override
    public void onPromptNext() {
        // Moves the next prompt into place and reloads the suggestions.
        pendingPrompt = nextPrompt;
        refreshSuggestions();
    }
}
