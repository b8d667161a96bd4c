/*
 * Presents the actions for one saved head: a sticker preview, buttons to rename, delete, edit,
 * change the relation or set as default, and a row of apps that accept shared images. The caller
 * passes characterId and headType. Each action packs characterId and an action string, plus
 * headType for some actions, into a result intent, calls setResult and finishes. A connections
 * list can be filled from a ConnectionsResponse delivered over EventBus after fetchConnections,
 * although the share-to-connection section is hidden in onCreate. Every exit goes through the
 * overridden finish, which plays a slide-down animation.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.animation2.ResultCallback2;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.ConnectionCharacterSuggestionRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.model.Connection;
import hindi.keyboard.hindi.stickers.app.model.ConnectionsResponse;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreator;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.views.chooserbottomsheet.ConnectionAdapter;
import hindi.keyboard.hindi.stickers.app.views.chooserbottomsheet.ShareAppAdapter;

import java.util.List;

public class HeadActionsActivity extends BobbleBaseActivity implements ShareAppAdapter.AppActionListener,
        ConnectionAdapter.ConnectionActionListener {

    /**
     * Depends on the character's category: 1 and 2 get different event names, and any other
     * category or a missing character leaves it null.
     */
    private String analyticsEvent;
    private ShareAppAdapter appsAdapter;
    private ConnectionAdapter connectionsAdapter;
    private RecyclerView connectionsRecyclerView;
    private RecyclerView appsRecyclerView;
    private final String connectionsUrl = hindi.keyboard.hindi.stickers.app.api.ApiEndPoint.GET_CONNECTIONS;
    /**
     * shareUrl is also the tag used to cancel pending network requests in onDestroy.
     */
    private final String shareUrl = hindi.keyboard.hindi.stickers.app.api.ApiEndPoint.SHARE_HEAD_TO_CONNECTION;
    private Character character;
    /**
     * Read from the intent with a default of 0 and returned in some results; a value above
     * Constants.LONG_999 also decides whether editing is offered.
     */
    private Long headType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_actions);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        // Registered before the fetch below so that a ConnectionsResponse can reach
        // onEventMainThread; unregistered in onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);

        // A missing or zero characterId leaves character null, and then every head action button
        // does nothing.
        long characterId = getIntent().getLongExtra("characterId", 0);
        headType = getIntent().getLongExtra("headType",0);
        if (characterId != 0) {
            this.character = CharacterRepository.findById(characterId);
            if(character != null && character.getCategoryId() == 1L)
                analyticsEvent = "head_tapped_my_head_option_selected";
            else if(character != null && character.getCategoryId() == 2L)
                analyticsEvent = "head_tapped_fnf_option_selected";

        }
        // setupConnections must run before setupAppsList, because it assigns appsRecyclerView,
        // which setupAppsList uses. None of these three methods attaches an adapter; onStart does
        // that.
        setupConnections();
        setupHeadPreview();
        setupAppsList();
        // With no network no request is made, and setupConnections has already hidden the
        // connections layout in that case.
        if (NetworkInfoHelper.isNetworkAvailable(this))
            AnimationPackRequests.fetchConnections(getApplicationContext(),
                    connectionsUrl, "head_share", -1);
        // The portrait lock applies only below Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        View sharetoconnection = findViewById(R.id.contentLayoutSharetoConnection);
        View separatorLine = findViewById(R.id.separator);
        //hiding share to connections view
        sharetoconnection.setVisibility(View.GONE);
        separatorLine.setVisibility(View.GONE);
        //Pin the options layout to the bottom
        View sticker_option_layout = findViewById(R.id.optionsLayout);
        // The cast expects the options layout to sit inside a RelativeLayout; ALIGN_PARENT_BOTTOM
        // keeps the layout at the bottom now that the connection views are gone.
        RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams) sticker_option_layout.getLayoutParams();
        relative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sticker_option_layout.setLayoutParams(relative);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Adapters are built in the setup methods but attached here, on every start. An adapter
        // left null by a skipped or failed setup is never attached.
        if (connectionsRecyclerView != null && connectionsAdapter != null) {
            connectionsRecyclerView.setAdapter(connectionsAdapter);
        }
        if (appsRecyclerView != null && appsAdapter != null) {
            appsRecyclerView.setAdapter(appsAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        // Pending network requests tagged with shareUrl are cancelled when the screen is
        // destroyed.
        AndroidNetworking.cancel(shareUrl);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // Every path that closes this screen, including back and the outside tap, comes through
        // here, so the slide-down exit animation is always used.
        super.finish();
        overridePendingTransition(0, R.anim.slide_down);
    }

    private void setupConnections() {

        RelativeLayout parent = (RelativeLayout) findViewById(R.id.parentLayoutSharetoConnection);
        // Tapping the outer layout closes the screen without setting a result.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        appsRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewToApps);
        connectionsRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewToConnections);
        RelativeLayout connectionsLayout = (RelativeLayout) findViewById(R.id.connectionsLayout);

        final AppPreferences settings = BobbleApp.getInstance().getSettings();

        // Connections show only when the network is up, the suggestion table has rows and the
        // showConnections preference is true. Otherwise connectionsAdapter stays null and
        // onEventMainThread hides the list.
        if ((NetworkInfoHelper.isNetworkAvailable(this) && !ConnectionCharacterSuggestionRepository.isEmpty()) && (Boolean) settings.showConnections().get()) {
            connectionsLayout.setVisibility(View.VISIBLE);
            setupConnectionsList();
        } else {
            connectionsLayout.setVisibility(View.GONE);
        }
    }

    private void setupHeadPreview() {

        ImageView stickerImageView = (ImageView) findViewById(R.id.stickerPreview);
        TextView addRelationButton = (TextView) findViewById(R.id.addRelation);
        TextView editButton = (TextView) findViewById(R.id.editHead);
        TextView addName = (TextView) findViewById(R.id.addName);
        TextView deleteHead = (TextView) findViewById(R.id.deleteHead);
        TextView setAsDefault = (TextView) findViewById(R.id.setAsDefault);

        // Mascot heads cannot be deleted
        if(character != null && DataSeeder.isMascotId(character.getLocalId())){
            deleteHead.setVisibility(View.GONE);
        }

        ConstraintLayout stickerPreviewContainer = (ConstraintLayout) findViewById(R.id.stickerPreviewContainer);
        ImageView arrowImageView = (ImageView) findViewById(R.id.arrowImageView);
        Face face = null;
        StickerEntity sticker = null;

        if (character != null) {
            face = FaceRepository.findById(character.getFaceId());
        }
        final AppPreferences settings = BobbleApp.getInstance().getSettings();
        // If the character, its gender or its face is missing, this block is skipped and the
        // preview container stays visible with no image.
        if (character != null && StringUtils2.isNotEmpty(character.getGender()) && face != null) {
            // Editing is hidden when headType is above Constants.LONG_999 and a cached head
            // already exists for this face.
            if (headType > Constants.LONG_999 &&
                    S2HeadCreator.Companion.hasCachedHead(face, null)){
                editButton.setVisibility(View.GONE);
            }
            // The preview sticker id is read from preferences by gender. A gender other than male
            // or female leaves sticker null, which hides the preview and the arrow.
            if ("male".equalsIgnoreCase(character.getGender())) {
                sticker = StickerRepository.findById((Integer) settings.maleStickerId().get());
            } else if ("female".equalsIgnoreCase(character.getGender())) {
                sticker = StickerRepository.findById((Integer) settings.femaleStickerId().get());
            }
            if (sticker != null) {

                // The invite image is built asynchronously. The callback loads it only when a URI
                // came back and the activity is still alive, because Glide cannot load into a
                // destroyed activity. The image is cropped to a circle and its source data is
                // cached on disk.
                StickerInviteCreator.createInvite(face, character, sticker, "", false, headType, new ResultCallback2() {
                    @Override
                    public void onResult(Uri resulUri) {
                        if (resulUri != null && AppUtils.isActivityAlive(HeadActionsActivity.this)) {
                            RequestBuilder builder = (RequestBuilder) Glide.with(HeadActionsActivity.this).load(resulUri)
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA);
                            ((RequestBuilder) builder.circleCrop()).into(stickerImageView);
                        }
                    }
                });
            } else {
                stickerPreviewContainer.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.GONE);
            }
        }
        // Each button only forwards to a method that returns a result and finishes.
        addName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editName();
            }
        });
        deleteHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteHead();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editHead();
            }
        });
        addRelationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editRelation();
            }
        });
        setAsDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsDefault();
            }
        });
    }

    private void setupConnectionsList() {
        try {
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            connectionsRecyclerView.setLayoutManager(layoutManager);
            // Any exception is swallowed, leaving connectionsAdapter null, so the list is never
            // attached or filled.
            connectionsAdapter = new ConnectionAdapter(this, this);
        } catch (Exception e) {
        }
    }


    private void setupAppsList() {
        try {
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            appsRecyclerView.setLayoutManager(layoutManager);
            // Lists every activity that can receive an ACTION_SEND of any image type. The sorted
            // list feeds the adapter, and an empty result hides the row. Exceptions are swallowed
            // and leave appsAdapter null.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            List<ResolveInfo> listAllApps
                    = this.getPackageManager().queryIntentActivities(shareIntent, 0);
            appsAdapter = new ShareAppAdapter(this, this, sortPriorityApps(listAllApps), getPackageManager());
            if (listAllApps == null || listAllApps.size() == 0) {
                appsRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * EventBus calls this on the main thread for each posted ConnectionsResponse. Connections are
     * shown only when the adapter exists and the response holds at least one connection. Every
     * other case hides the list, including an exception while setting the connections. The
     * progress bar is hidden either way.
     */
    public void onEventMainThread(ConnectionsResponse connectionsResponse) {

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.connectionProgressBar);
        if (connectionsAdapter != null && (connectionsResponse != null) && connectionsResponse != null) {
            try {
                if (connectionsResponse.getConnectionList() != null && connectionsResponse.getConnectionList().size() > 0) {
                    connectionsAdapter.setConnections(connectionsResponse.getConnectionList());
                    connectionsRecyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
            } catch (Exception e) {

            }
        }
        connectionsRecyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onAppClicked(ResolveInfo selectedApp) {
        // character is null-checked here, as in the other actions.
        if (character == null) return;
        DataSeeder.isMascotId(character.getFaceId());
        Intent data = new Intent();
        data.putExtra("characterId", character.getLocalId());
        // The chosen ResolveInfo is returned as a Parcelable under "activity", together with
        // headType.
        data.putExtra("activity", selectedApp);
        data.putExtra("headType",headType);
        data.putExtra("action", "shareToApp");
        setResult(Activity.RESULT_OK, data);
        finish();

    }

    @Override
    public boolean onAppLongClicked(ResolveInfo selectedApp) {
        return true;
    }

    @Override
    public void onConnectionClicked(Connection connection) {
        DataSeeder.isMascotId(character.getFaceId());
        Intent data = new Intent();
        data.putExtra("characterId", character.getLocalId());
        // Unlike the other actions, this result carries the connection's cloud id and name and no
        // headType.
        data.putExtra("connectionCloudId", connection.getConnectionCloudAccountId());
        data.putExtra("connectionName", connection.getConnectionName());
        data.putExtra("action", "shareToConnection");
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onConnectionLongClicked(Connection connection) {
        return false;
    }

    /**
     * setAsDefault and deleteHead include headType in their result; editHead, editRelation and
     * editName send only characterId and the action.
     */
    private void setAsDefault() {
        if (character != null) {
            Intent data = new Intent();
            data.putExtra("characterId", character.getLocalId());
            data.putExtra("action", "setAsDefault");
            data.putExtra("headType",headType);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void editHead() {
        if (character != null) {
            Intent data = new Intent();
            data.putExtra("characterId", character.getLocalId());
            data.putExtra("action", "edit");
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void deleteHead() {
        if (character != null) {
            Intent data = new Intent();
            data.putExtra("characterId", character.getLocalId());
            data.putExtra("action", "delete");
            data.putExtra("headType",headType);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void editRelation() {
        if (character != null) {
            Intent data = new Intent();
            data.putExtra("characterId", character.getLocalId());
            data.putExtra("action", "editRelation");
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void editName() {
        if (character != null) {
            Intent data = new Intent();
            data.putExtra("characterId", character.getLocalId());
            data.putExtra("action", "editName");
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Moves the four listed packages to the front in four passes. Each later pass inserts at index
     * 0, so the package checked last ends up first and the one checked first ends up fourth.
     * Removing at i and then inserting at 0 shifts only the entries before i, so no entry is
     * skipped: [a, x, b] with x matching becomes [x, a, b], and the scan goes on with b. Several
     * matches in one pass end up in reverse order. String.matches applies each literal as a regex
     * to the whole package name.
     */
    private List<ResolveInfo> sortPriorityApps(List<ResolveInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            final ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
            if (cn.getPackageName().matches("com.google.android.talk")) {
                list.remove(i);
                list.add(0, info);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            final ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
            if (cn.getPackageName().matches("com.bsb.hike")) {
                list.remove(i);
                list.add(0, info);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            final ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
            if (cn.getPackageName().matches("com.facebook.orca")) {
                list.remove(i);
                list.add(0, info);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            final ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
            if (cn.getPackageName().matches("com.whatsapp")) {
                list.remove(i);
                list.add(0, info);
            }
        }
        return list;
    }

}
