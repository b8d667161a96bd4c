/*
 * Turns a list of Preference objects into settings rows in a RecyclerView and sends user actions
 * on those rows to a KeyboardSettingsInterface. The runtime class of each entry picks its view
 * type, and that type picks both the layout and the setup method. updateList replaces the data and
 * asks a PlacementAdManager for a banner. On success the adapter places an AdsPreference just
 * before the last entry. The ad holder's resource-ready callback and the holder's attachment to
 * the window together trigger a single "displayed" event. selfDestroy clears the ad manager when
 * the screen is torn down.
 */
package com.android.inputmethod.keyboard.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.ads.PlacementAdManager;
import hindi.keyboard.hindi.stickers.app.ads.BannerAdHolder;
import hindi.keyboard.hindi.stickers.app.ads.BannerAdViewHolder;
import hindi.keyboard.hindi.stickers.app.ads.GlideBannerViewHolder;
import hindi.keyboard.hindi.stickers.app.ads.ResourceReadyListener;
import hindi.keyboard.hindi.stickers.app.custom.CustomSpinner;
import hindi.keyboard.hindi.stickers.app.model.GoogleLoginDetail;
import hindi.keyboard.hindi.stickers.app.model.SocialMediaAccount;
import hindi.keyboard.hindi.stickers.app.analytics2.ScreenTracker;
import hindi.keyboard.hindi.stickers.app.views.holders.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class KeyboardSettingsAdapter extends RecyclerView.Adapter implements PlacementAdManager.AdLoadListener, ResourceReadyListener {

    private static final String TAG = "KeyboardSettingsAdapter";

    /**
     * View-type code for ad rows; it sits between the item codes 5 and 7, so all nine codes stay
     * distinct for the switches in onCreateViewHolder and onBindViewHolder.
     */
    private static final int BOBBLE_BANNER_AD_CATEGORY = 6;

    private final Context mContext;
    final KeyboardSettingsInterface mSettingsInterface;

    /**
     * View-type codes returned by getItemViewType; each must be unique, because both
     * onCreateViewHolder and onBindViewHolder switch on them.
     */
    private final static int ITEM_CATEGORY_PREFERENCE = 0;
    private final static int ITEM_INTENT_PREFERENCE = 1;
    private final static int ITEM_LIST_PREFERENCE = 2;
    private final static int ITEM_SWITCH_PREFERENCE = 3;
    private final static int ITEM_INVITE_FRIEND = 4;
    /**
     * No case in onCreateViewHolder or onBindViewHolder handles this code, so such rows get the
     * empty placeholder view and are not bound.
     */
    private final static int ITEM_GOOGLE_LOGIN = 5;
    private final static int VERSION_NUMBER_CATEGORY = 7;
    private final static int SOCIAL_MEDIA_TAB = 8;

    /**
     * Starts empty so getItemCount works before any update; later it holds the caller's own list
     * object, which set and add in this adapter change in place.
     */
    private List<Preference> mPreferencesList = new ArrayList<>();
    private final PlacementAdManager mAdManager;
    /**
     * Static, so one flag is shared by every adapter instance; while false, taps on the version
     * row show a toast and are not counted.
     */
    public static boolean allowClick = true;
    /**
     * Set by the banner load callbacks and passed to each ad holder's bindAd on its next bind.
     */
    private boolean didBannerLoadFail = false;
    /**
     * Stays null until updateList is called; setupSocialMediaTabViewHolder returns early on null.
     */
    private List<SocialMediaAccount> mSocialMediaAccountsList;
    /**
     * Last value from onResourceReady, kept so a later window attachment can still send the
     * displayed event.
     */
    private boolean isResourceReady = false;
    /**
     * Set true once and never reset, so each adapter instance sends at most one displayed event.
     */
    private boolean isBannerAdDisplayedEvent = false;
    /**
     * Layout position of the last attached image-based banner holder; -1 until then, which
     * isBannerAd rejects.
     */
    private int BANNER_AD_POSITION = -1;

    /**
     * Counts accepted taps on the version row; the fifth tap fires the callback and resets it to
     * 0.
     */
    private int textViewClicks = 0;

    /**
     * Each adapter owns its own ad manager; no ad is requested until updateList runs.
     */
    public KeyboardSettingsAdapter(Context context, KeyboardSettingsInterface settingsInterface) {
        mContext = context;
        mSettingsInterface = settingsInterface;
        mAdManager = new PlacementAdManager();
    }

    /**
     * Replaces the settings and social lists, then starts a banner request with this adapter as
     * the load listener, so onBannerAdLoadSuccess or onBannerAdLoadFailure report back here; a
     * successful load later inserts an extra row.
     */
    public void updateList(List<Preference> preferenceList, List<SocialMediaAccount> socialMediaAccountList) {
        mPreferencesList = preferenceList;
        mSocialMediaAccountsList = socialMediaAccountList;

        mAdManager.initAds(-1L, "settings", "SettingsTab", Constants.ShareTarget.APP, this, false, true);
        notifyDataSetChanged();
    }

    /**
     * Same refresh as updateList, but no ad request is made and the social account list is left as
     * it was.
     */
    public void updateListNoAds(List<Preference> preferenceList) {
        mPreferencesList = preferenceList;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored; passing refresh as false lets a caller change several
     * entries and notify once afterwards.
     */
    public void updatePreference(int positionToUpdate, Preference preferenceToUpdate, boolean refresh) {
        if (positionToUpdate >= 0 && positionToUpdate < mPreferencesList.size()) {
            mPreferencesList.set(positionToUpdate, preferenceToUpdate);
            if (refresh) {
                notifyItemChanged(positionToUpdate);
            }
        }
    }

    /**
     * Hands each holder to the setup method for its view type; each setup method checks the
     * entry's class again before casting.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            case ITEM_CATEGORY_PREFERENCE:
                setupCategoryPreferenceViewHolder((CategoryPreferenceViewHolder) viewHolder, position);
                break;
            case ITEM_INTENT_PREFERENCE:
                setupIntentPreferenceViewHolder((IntentPreferenceViewHolder) viewHolder, position);
                break;
            case ITEM_LIST_PREFERENCE:
                setupListPreferenceViewHolder((ListPreferenceViewHolder) viewHolder, position);
                break;
            case ITEM_SWITCH_PREFERENCE:
                setupSwitchPreferenceViewHolder((SwitchPreferenceViewHolder) viewHolder, position);
                break;
            case ITEM_INVITE_FRIEND:
                setupInviteFriendPreferenceViewHolder((InviteFriendPreferenceViewHolder) viewHolder, position);
                break;
            case BOBBLE_BANNER_AD_CATEGORY:
                // The holder was created for whichever distributor was current at creation time;
                // the instanceof checks skip binding if the distributor has since changed.
                if (mAdManager.getBannerDistributor() == Constants.AdProvider.BOBBLE_API) {
                    if (viewHolder instanceof GlideBannerViewHolder) {
                        setupBobbleBannerAdViewHolder((GlideBannerViewHolder) viewHolder, position);
                    }
                } else if (mAdManager.getBannerDistributor() == Constants.AdProvider.ADX) {
                    if (viewHolder instanceof BannerAdHolder) {
                        setupAdXBannerAdViewHolder((BannerAdHolder) viewHolder, position);
                    }
                } else if (mAdManager.getBannerDistributor() == Constants.AdProvider.APPNEXT) {
                    if (viewHolder instanceof BannerAdViewHolder) {
                        setupAppNextBannerAdViewHolder((BannerAdViewHolder) viewHolder, position);
                    }
                }
                break;
            case VERSION_NUMBER_CATEGORY:
                setupVersionNumberViewHolder((VersionNumberViewHolder) viewHolder, position);
                break;
            case SOCIAL_MEDIA_TAB:
                // The social tab row is filled from the separate account list, not from the
                // preference at this position.
                setupSocialMediaTabViewHolder((SocialMediaTabViewHolder) viewHolder, mSocialMediaAccountsList);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mPreferencesList.size();
    }

    /**
     * Tests the entry's class in a fixed order, and the first match wins. An unmatched class falls
     * through to the base RecyclerView.Adapter, which returns 0; that value equals
     * ITEM_CATEGORY_PREFERENCE, so the row gets a category layout whose setup returns early.
     */
    @Override
    public int getItemViewType(int position) {
        if (mPreferencesList.get(position) instanceof CategoryPreference) {
            return ITEM_CATEGORY_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof IntentPreference) {
            return ITEM_INTENT_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof SpinnerPreference) {
            return ITEM_LIST_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof SwitchPreference) {
            return ITEM_SWITCH_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof InviteFriendPreference) {
            return ITEM_INVITE_FRIEND;
        } else if (mPreferencesList.get(position) instanceof GoogleConnectPreference) {
            return ITEM_GOOGLE_LOGIN;
        } else if (mPreferencesList.get(position) instanceof AdsPreference) {
            return BOBBLE_BANNER_AD_CATEGORY;
        } else if (mPreferencesList.get(position) instanceof VersionPreference) {
            return VERSION_NUMBER_CATEGORY;
        } else if (mPreferencesList.get(position) instanceof SocialMediaPreference) {
            return SOCIAL_MEDIA_TAB;
        }
        return super.getItemViewType(position);
    }

    /**
     * Starts from an empty placeholder holder so that a non-null holder is returned for codes with
     * no case, such as ITEM_GOOGLE_LOGIN, or for an ad row when the distributor matches none of
     * the three.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder itemViewHolder = new ItemViewHolder(inflater.inflate(R.layout.item_empty_recylerview, parent, false));
        switch (viewType) {
            case ITEM_CATEGORY_PREFERENCE:
                View categoryPreferenceView = inflater.inflate(R.layout.item_category_preference, parent, false);
                itemViewHolder = new CategoryPreferenceViewHolder(categoryPreferenceView);
                break;
            case ITEM_INTENT_PREFERENCE:
                View intentPreferenceView = inflater.inflate(R.layout.item_intent_preference, parent, false);
                itemViewHolder = new IntentPreferenceViewHolder(intentPreferenceView);
                break;
            case ITEM_LIST_PREFERENCE:
                View listPreferenceView = inflater.inflate(R.layout.item_spinner_preference, parent, false);
                itemViewHolder = new ListPreferenceViewHolder(listPreferenceView);
                break;
            case ITEM_SWITCH_PREFERENCE:
                View switchPreferenceView = inflater.inflate(R.layout.item_switch_preference, parent, false);
                itemViewHolder = new SwitchPreferenceViewHolder(switchPreferenceView);
                break;
            case ITEM_INVITE_FRIEND:
                View inviteFriendPreferenceView = inflater.inflate(R.layout.layout_invite_banner_kbsetting, parent, false);
                itemViewHolder = new InviteFriendPreferenceViewHolder(inviteFriendPreferenceView);
                break;
            case BOBBLE_BANNER_AD_CATEGORY:
                // All three distributors inflate the same banner layout but wrap it in different
                // holder classes; only the image-based holder receives this adapter as its
                // ResourceReadyListener.
                if (mAdManager.getBannerDistributor() == Constants.AdProvider.BOBBLE_API) {
                    View adView = inflater.inflate(R.layout.layout_banner_ad,
                            parent, false);
                    itemViewHolder = new GlideBannerViewHolder(mContext, adView, Constants.ShareTarget.APP,
                            "settings", this);
                } else if (mAdManager.getBannerDistributor() == Constants.AdProvider.ADX) {
                    View adView = inflater.inflate(R.layout.layout_banner_ad,
                            parent, false);
                    itemViewHolder = new BannerAdHolder(mContext, adView, Constants.ShareTarget.APP,
                            "settings");
                } else if (mAdManager.getBannerDistributor() == Constants.AdProvider.APPNEXT) {
                    View adView = inflater.inflate(R.layout.layout_banner_ad,
                            parent, false);
                    itemViewHolder = new BannerAdViewHolder(mContext, adView, Constants.ShareTarget.APP,
                            "settings");
                }

                break;
            case VERSION_NUMBER_CATEGORY:
                View versionNumber = inflater.inflate(R.layout.version_number_layout, parent, false);
                itemViewHolder = new VersionNumberViewHolder(versionNumber);
                break;
            case SOCIAL_MEDIA_TAB:
                View socialMediaTabs = inflater.inflate(R.layout.item_social_media_tab, parent, false);
                itemViewHolder = new SocialMediaTabViewHolder(socialMediaTabs);
                break;
        }

        return itemViewHolder;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The displayed event needs both window attachment and a ready resource, in either order. This
     * hook records the banner position and makes the attempt; onResourceReady makes the other
     * attempt.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof GlideBannerViewHolder) {
            BANNER_AD_POSITION = holder.getLayoutPosition();
            sendAdsEvents(isResourceReady, BANNER_AD_POSITION);
        }
    }

    /**
     * Call this when the settings screen goes away, so the ad manager can release what it holds.
     */
    public void selfDestroy() {
        if (mAdManager != null) {
            mAdManager.clear();
        }
    }

    /**
     * Sends the event only if the list is non-empty, the position holds an AdsPreference, the
     * resource is ready and no event was sent before. Tracking itself happens only for BOBBLE_API
     * with a loaded ad, but the one-time flag is set whenever the outer checks pass. Example:
     * attach at position 5 while not ready sends nothing; a later onResourceReady(true) reuses
     * position 5 and sends.
     */
    public void sendAdsEvents(boolean isResourceReady, int position) {
        if (StringUtils2.isNotEmpty(mPreferencesList) && isBannerAd(position)
                && !isBannerAdDisplayedEvent && isResourceReady && mAdManager != null) {
            if (mAdManager.getBobbleBannerAd() != null &&
                    mAdManager.getBannerDistributor() == Constants.AdProvider.BOBBLE_API) {
                Log.e(TAG, "NativeAd Banner Displayed: " + true);
                mAdManager.trackAdEvent("BobbleAPI", "banner", mAdManager.getBannerEventId(),
                        mAdManager.getBobbleBannerAd().getTitle(), Constants.RequestStatus.DISPLAYED,
                        mAdManager.getBobbleBannerAd().getPreviewResourceType(), mAdManager.getBobbleBannerAd().
                                getRecommendationIdentifier(), "", mAdManager.getBobbleBannerAd().getSource());
            }
            isBannerAdDisplayedEvent = true;
        }
    }

    /**
     * Scans the list for the first GoogleConnectPreference, counting its index by hand, updates
     * its login detail and refreshes only that row; if no such entry exists, nothing changes.
     */
    public void updateGoogleConnect(GoogleLoginDetail googleLoginDetail) {
        int googleLoginPosition = 0;
        for (Preference item : mPreferencesList) {
            if (item instanceof GoogleConnectPreference) {
                GoogleConnectPreference googleConnectPreference = (GoogleConnectPreference) item;
                googleConnectPreference.setGoogleLoginDetail(googleLoginDetail);
                mPreferencesList.set(googleLoginPosition, googleConnectPreference);
                notifyItemChanged(googleLoginPosition);
                break;
            }

            googleLoginPosition++;
        }
    }

    /**
     * True only for an in-range position holding an AdsPreference; a null list or the initial -1
     * position gives false.
     */
    private boolean isBannerAd(int position) {
        return !(mPreferencesList == null
                || position < 0 || position >= mPreferencesList.size() ||
                !(mPreferencesList.get(position) instanceof AdsPreference));
    }

    /**
     * The three ad setup methods differ only in holder type; each binds the manager's current ad
     * and the last failure flag.
     */
    private void setupAdXBannerAdViewHolder(BannerAdHolder viewHolder, int position) {
        if (!isBannerAd(position)) {
            return;
        }
        viewHolder.bindAd(mAdManager, didBannerLoadFail);
    }

    private void setupBobbleBannerAdViewHolder(GlideBannerViewHolder viewHolder, int position) {
        if (!isBannerAd(position)) {
            return;
        }
        viewHolder.bindAd(mAdManager, didBannerLoadFail);
    }

    private void setupAppNextBannerAdViewHolder(BannerAdViewHolder viewHolder, int position) {
        if (!isBannerAd(position)) {
            return;
        }
        viewHolder.bindAd(mAdManager, didBannerLoadFail);
    }

    /**
     * Keeps the ad second to last, so the version row stays last, as setupVersionNumberViewHolder
     * expects. Example: with 10 entries the ad goes in at index 9, giving 11 entries with the
     * version row at 10. A second success finds an AdsPreference at index 9 and replaces it
     * instead of adding another. The insert index is size - 1, so the list needs at least one
     * entry.
     */
    @Override
    public void onBannerAdLoadSuccess(PlacementAdManager adManager) {
        //Adding ad type preference
        AdsPreference adsPreference = new AdsPreference();

        if (mPreferencesList != null && mPreferencesList.size() > 2 && mPreferencesList.get(mPreferencesList.size() - 2) instanceof AdsPreference) {
            mPreferencesList.set(mPreferencesList.size() - 2, adsPreference);
            notifyItemChanged(mPreferencesList.size() - 2);
        } else if (mPreferencesList != null) {
            mPreferencesList.add(mPreferencesList.size() - 1, adsPreference);
            // After the add the new row's index is size - 2, which is the index it was inserted
            // at.
            notifyItemInserted(mPreferencesList.size() - 2);
        }
        didBannerLoadFail = false;
    }

    /**
     * Only records the failure; nothing is refreshed, so rows already on screen see the flag only
     * when they are bound again.
     */
    @Override
    public void onBannerAdLoadFailure(PlacementAdManager adManager) {
        didBannerLoadFail = true;
    }

    /**
     * Empty bodies are required by PlacementAdManager.AdLoadListener; this adapter reacts only to
     * banner success and failure.
     */
    @Override
    public void onBannerAdLoadStart(PlacementAdManager adManager) {

    }

    @Override
    public void onNativeAdLoadStart(PlacementAdManager adManager) {

    }

    @Override
    public void onNativeAdLoadSuccess(PlacementAdManager adManager) {

    }

    @Override
    public void onNativeAdLoadFailure(PlacementAdManager adManager) {

    }

    /**
     * Shows the category title; binding stops if the entry at this position is not a
     * CategoryPreference.
     */
    private void setupCategoryPreferenceViewHolder(CategoryPreferenceViewHolder viewHolder, int position) {
        if (!(mPreferencesList.get(position) instanceof CategoryPreference)) {
            return;
        }

        CategoryPreference categoryPreference = (CategoryPreference) mPreferencesList.get(position);
        viewHolder.mTextView.setText(categoryPreference.getTitle());
    }


    /**
     * Sets the icon and title, and shows the arrow only when the preference reports additional
     * settings. The click passes the preference and the position it was bound at.
     */
    private void setupIntentPreferenceViewHolder(IntentPreferenceViewHolder holder, int position) {
        if (!(mPreferencesList.get(position) instanceof IntentPreference)) {
            return;
        }

        IntentPreference intentPreference = (IntentPreference) mPreferencesList.get(position);
        holder.mIconView.setImageResource(intentPreference.getIconResId());
        holder.mTextView.setText(intentPreference.getTitle());
        holder.mArrowButton.setVisibility(intentPreference.hasAdditionalSettings() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(view -> mSettingsInterface.onIntentSettingTap(intentPreference, position));
    }

    /**
     * Fills a spinner from the preference's entry values and selects its stored position. The
     * vibration setting also reports a re-selection of the same item.
     */
    private void setupListPreferenceViewHolder(ListPreferenceViewHolder holder, int position) {
        if (!(mPreferencesList.get(position) instanceof SpinnerPreference)) {
            return;
        }

        SpinnerPreference spinnerPreference = (SpinnerPreference) mPreferencesList.get(position);
        holder.mIconView.setImageResource(spinnerPreference.getIconResId());
        holder.mTextView.setText(spinnerPreference.getTitle());
        if (spinnerPreference.getType() == Preference.Type.SETTING_VIBRATION) {
            holder.mSpinnerView.setUpdateOnSameSelection(true);
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.layout_spinner, spinnerPreference.getEntryValues());
        arrayAdapter.setDropDownViewResource(R.layout.layout_spinner_item);
        holder.mSpinnerView.setAdapter(arrayAdapter);
        holder.mSpinnerView.setSelection(spinnerPreference.getSelectedPosition());
        // The listener is registered in a posted runnable, so it is attached only after this
        // binding pass. The isUserSelected check then lets only selections flagged as user-made
        // reach the callback.
        holder.mSpinnerView.post(() -> holder.mSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (holder.mSpinnerView.isUserSelected()) {
                    mSettingsInterface.onSpinnerSettingTap(spinnerPreference, adapterView.getItemAtPosition(i).toString(), i, position);
                }
                // The flag is cleared after every selection, so the next selection that was not
                // made by the user is not reported.
                holder.mSpinnerView.setUserSelected(false);
            }
        }));
    }

    /**
     * Hides all six icon slots first, so a recycled holder shows no stale icons. It then fills
     * slots in list order and ignores accounts past the sixth. Example: 8 accounts show 6 icons,
     * and only those 6 names are reported to the list-screen tracker, which runs on every bind.
     */
    public void setupSocialMediaTabViewHolder(SocialMediaTabViewHolder holder, List<SocialMediaAccount> preferenceList) {
        if (preferenceList == null) {
            return;
        }
        for (AppCompatImageView view : holder.mImageViewList) {
            view.setVisibility(View.GONE);
        }

        int pos = 0;
        List<String> socialList = new ArrayList<>();
        for (SocialMediaAccount element : preferenceList) {

            if (pos < holder.mImageViewList.size()) {
                AppCompatImageView imageView = holder.mImageViewList.get(pos);
                imageView.setImageResource(element.getResourceId());
                imageView.setVisibility(View.VISIBLE);
                socialList.add(element.getName());
                imageView.setOnClickListener(view -> {
                    // FLAG_ACTIVITY_NEW_TASK lets the stored context start the activity even when
                    // it is not an Activity context.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(element.getURL()));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ScreenTracker.instance.trackDetailScreen(AnalyticsKeys.appKbSettings, element.getName(), element.getURL(), false);
                    mContext.startActivity(browserIntent);

                });
            }

            pos++;
        }

        ScreenTracker.instance.trackListScreen(AnalyticsKeys.appKbSettings, socialList, false);
    }

    /**
     * Shows the icon, title and stored on/off state, and reports toggles back through the
     * interface.
     */
    private void setupSwitchPreferenceViewHolder(SwitchPreferenceViewHolder holder, int position) {
        if (!(mPreferencesList.get(position) instanceof SwitchPreference)) {
            return;
        }

        SwitchPreference switchPreference = (SwitchPreference) mPreferencesList.get(position);
        holder.mIconView.setImageResource(switchPreference.getIconResId());
        holder.mTextView.setText(switchPreference.getTitle());
        // The listener is cleared before setChecked, so restoring the state on a recycled holder
        // does not fire the callback left over from its previous preference.
        holder.mSwitchButton.setOnCheckedChangeListener(null);
        holder.mSwitchButton.setChecked(switchPreference.getDefaultValue());
        holder.mSwitchButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            mSettingsInterface.onSwitchSettingTap(switchPreference, isChecked, position);
            // Stores the new state on the preference itself, so a later rebind shows the toggled
            // value.
            switchPreference.setDefaultValue(isChecked);
            mPreferencesList.set(position, switchPreference);
        });

        // On touch-down the switch asks its parent not to intercept the gesture, so the list does
        // not take over the drag; returning false still lets the switch handle the touch.
        holder.mSwitchButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                holder.mSwitchButton.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return false;
        });
    }

    /**
     * The whole row is the tap target; the callback gets the invite preference and its bound
     * position.
     */
    private void setupInviteFriendPreferenceViewHolder(InviteFriendPreferenceViewHolder holder, int position) {
        Object inviteFriendPreferenceObject = mPreferencesList.get(position);
        if (!(inviteFriendPreferenceObject instanceof InviteFriendPreference)) {
            return;
        }

        holder.itemView.setOnClickListener(view -> {
            InviteFriendPreference inviteFriendPreference = (InviteFriendPreference) inviteFriendPreferenceObject;
            mSettingsInterface.onInviteFriend(inviteFriendPreference, position);
        });
    }

    /**
     * Stores the readiness flag and retries the displayed event at the last known banner position.
     */
    @Override
    public void onResourceReady(boolean isResourceReady) {
        this.isResourceReady = isResourceReady;
        sendAdsEvents(isResourceReady, BANNER_AD_POSITION);
        Log.e(TAG, "onResourceReady: true BannerAdPos :- " + BANNER_AD_POSITION);
    }

    /**
     * Shows the app's version name; taps are counted across rebinds because the counter is a
     * field. Example: four accepted taps, then a tap while allowClick is false only shows the
     * toast, and the count stays 4; the next accepted tap reaches 5 and fires the callback.
     */
    private void setupVersionNumberViewHolder(VersionNumberViewHolder holder, int position) {
        if (!(mPreferencesList.get(position) instanceof VersionPreference)) {
            return;
        }
        String versionNumber = getVersionNumber();
        String versionName = "Version : " + versionNumber;
        holder.versionNumberView.setText(versionName);
        holder.itemView.setOnClickListener(v -> {
            if (allowClick) {
                textViewClicks++;
            } else {
                ToastManager.getInstance().showToast("Uploading Data... " +
                        "Please Wait !");
            }
            if (textViewClicks == 5) {
                // Reads the last entry rather than the bound position, relying on the version row
                // being kept last.
                VersionPreference versionPreference = (VersionPreference)
                        mPreferencesList.get(mPreferencesList.size() - 1);
                mSettingsInterface.onVersionNumberClick(versionPreference, mPreferencesList.size() - 1);
                textViewClicks = 0;
            }

        });
    }

    /**
     * Reads versionName for this app's own package; if the lookup throws NameNotFoundException it
     * returns an empty string, so the row shows just the prefix.
     */
    private String getVersionNumber() {
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Callbacks receive the tapped preference and its adapter position; the spinner callback also
     * gets the chosen entry text and its index.
     */
    public interface KeyboardSettingsInterface {
        void onIntentSettingTap(IntentPreference preference, int position);

        void onInviteFriend(InviteFriendPreference preference, int position);

        void onVersionNumberClick(VersionPreference preference, int position);

        void onSpinnerSettingTap(SpinnerPreference spinnerPreference, String selectedEntry, int selectedValue, int position);

        void onSwitchSettingTap(SwitchPreference switchPreference, boolean isChecked, int position);
    }

    /**
     * Holds no views, because binding only sets a click listener on the root item view.
     */
    public static class InviteFriendPreferenceViewHolder extends RecyclerView.ViewHolder {

        InviteFriendPreferenceViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up its views once at construction so binding does not search the layout again; the
     * other holders below follow the same pattern.
     */
    public static class VersionNumberViewHolder extends RecyclerView.ViewHolder {
        private final TextView versionNumberView;

        VersionNumberViewHolder(View itemView) {
            super(itemView);
            versionNumberView = itemView.findViewById(R.id.versionNumber);
        }
    }

    public static class SwitchPreferenceViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mIconView;
        private final TextView mTextView;
        private final SwitchCompat mSwitchButton;

        SwitchPreferenceViewHolder(View itemView) {
            super(itemView);
            mIconView = itemView.findViewById(R.id.iconView);
            mTextView = itemView.findViewById(R.id.textView);
            mSwitchButton = itemView.findViewById(R.id.switchButton);
        }
    }


    public static class ListPreferenceViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mIconView;
        private final TextView mTextView;
        /**
         * Package-private so the selection listener in setupListPreferenceViewHolder can read and
         * reset its user-selection flag.
         */
        final CustomSpinner mSpinnerView;

        ListPreferenceViewHolder(View itemView) {
            super(itemView);
            mIconView = itemView.findViewById(R.id.iconView);
            mTextView = itemView.findViewById(R.id.textView);
            mSpinnerView = itemView.findViewById(R.id.spinner);
        }
    }

    public static class SocialMediaTabViewHolder extends RecyclerView.ViewHolder {
        /**
         * Six fixed icon slots in layout order, which caps the social tab at six visible accounts.
         */
        private final List<AppCompatImageView> mImageViewList = new ArrayList<>();

        public SocialMediaTabViewHolder(View itemView) {
            super(itemView);
            mImageViewList.add(itemView.findViewById(R.id.social_media_1));
            mImageViewList.add(itemView.findViewById(R.id.social_media_2));
            mImageViewList.add(itemView.findViewById(R.id.social_media_3));
            mImageViewList.add(itemView.findViewById(R.id.social_media_4));
            mImageViewList.add(itemView.findViewById(R.id.social_media_5));
            mImageViewList.add(itemView.findViewById(R.id.social_media_6));
        }
    }

    public static class IntentPreferenceViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mIconView;
        private final TextView mTextView;
        private final ImageView mArrowButton;

        IntentPreferenceViewHolder(View itemView) {
            super(itemView);
            mIconView = itemView.findViewById(R.id.iconView);
            mTextView = itemView.findViewById(R.id.textView);
            mArrowButton = itemView.findViewById(R.id.arrowButton);
        }
    }

    public static class CategoryPreferenceViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTextView;

        CategoryPreferenceViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.textView);
        }
    }
}
