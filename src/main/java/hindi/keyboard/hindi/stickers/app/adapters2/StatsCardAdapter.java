/*
 * Builds and shows a RecyclerView of statistics cards. A background Rx Single takes the cards from
 * StatCardsProvider, adds a closing "more_stats" card and an optional social-media card, keeps
 * only the known types, and works out happy/romantic/sad percentages from mood history. The result
 * is delivered on the main thread, replaces the list, and triggers a full rebind. Each card's type
 * string becomes a view type, which picks the layout and the bind method. The login-card binder
 * sets profileNameType and statsSource, and onProfileClick later reads them, so what a tap does
 * depends on the login card that was bound last.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.inputmethod.dictionarypack.LocaleUtils;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.custom.CircularImageView;
import hindi.keyboard.hindi.stickers.app.database.UserProfile;
import hindi.keyboard.hindi.stickers.app.database.repository.UserProfileRepository;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.listeners.ExpressionViewListener;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs;
import hindi.keyboard.hindi.stickers.app.roomDB.model.MoodData;
import hindi.keyboard.hindi.stickers.app.roomDB.model.MoodType;
import hindi.keyboard.hindi.stickers.app.stats.MoodHistory;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.ExpressionStatCard;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.StatCard;
import hindi.keyboard.hindi.stickers.app.stats.StatCardsProvider;
import hindi.keyboard.hindi.stickers.app.stats.StatsAnalytics;
import hindi.keyboard.hindi.stickers.app.stats.StoryActivity;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.views.SocialMediaTabView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * View types are 1 year review, 2 mood index, 3 login, 4 more stats and 5 social media; -1 marks a
 * null card or an unknown type.
 */
public class StatsCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private final Context context;
    /**
     * Index 0 is happy, 1 romantic and 2 sad, as whole percentages; it is replaced only when mood
     * history is not empty.
     */
    private int[] moodPercentages = {0, 0, 0};
    /**
     * Adapter positions index straight into this list, and onStatsLoaded refills it on the main
     * thread after each load.
     */
    private List<StatCard> cards = new ArrayList<>();
    /**
     * In wide mode each card gets a fixed width of screen width minus 60dp; otherwise it fills the
     * span of the staggered grid.
     */
    private final boolean isWide;
    private int profileNameType = 0; //0 = no profile loaded, 1 = first name shown, 2 = profile loaded without a name
    /**
     * Refreshed from the cloud account id every time a login card is bound while logged in.
     */
    private long userId = -1;
    private final AppPreferences appSettings = BobbleApp.getInstance().getSettings();
    public ExpressionViewListener listener;
    /**
     * Picks where languageCode comes from, which package name goes to analytics, and whether
     * StoryActivity intents carry "isFromKeyboard".
     */
    final private boolean fromKeyboard;
    private final boolean showSocialMedia;
    /**
     * Passed unchanged to every StatsAnalytics call so the events can be grouped by session.
     */
    private final String sessionId;
    /**
     * Used as the source for login-card display and click events; it becomes "user_profile" once a
     * logged-in card is bound, and no shown code sets it back.
     */
    protected String statsSource = "cloud_login";

    /**
     * Holds only the language part of the locale and is used as the key into the card title and
     * description maps, with "en" as the fallback.
     */
    private String languageCode;

    /**
     * Types 4, 3 and 5 get their own layouts; every other type, including 1, 2 and -1, gets the
     * item_stat layout with an ExpressionViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
         if(viewType == 4){
             View lastCardLayout = inflater.inflate(R.layout.last_card_item ,parent ,false);
             return new LastCardViewHolder(lastCardLayout);
         } else if (viewType == 3) {
             View loginCardLayout = inflater.inflate(R.layout.login_card_expression,parent, false);
             return new LoginCardViewHolder(loginCardLayout);
         } else if (viewType == 5) {
             View socialMediaTabLayout = inflater.inflate(R.layout.item_social_media_tab, parent, false);
             return new SocialMediaViewHolder(socialMediaTabLayout, fromKeyboard);
         }
        View expressionCardLayout = inflater.inflate(R.layout.item_stat, parent, false);
        return new ExpressionViewHolder(expressionCardLayout);
    }

    /**
     * Dispatches on the same view type that chose the holder, so each cast matches the class built
     * in onCreateViewHolder; a -1 item gets no binding.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 4){
            bindLastCard((LastCardViewHolder) holder);
        } else if(getItemViewType(position) == 1 || getItemViewType(position) == 2 ){
            bindExpressionCard((ExpressionViewHolder) holder , position);
        } else if(getItemViewType(position) == 3){
            bindLoginCard((LoginCardViewHolder) holder, position);
        } else if (getItemViewType(position) == 5) {
            bindSocialMedia((SocialMediaViewHolder)holder);
        }
    }

    private void bindLoginCard(@NonNull LoginCardViewHolder holder, int position) {

        // The 60dp is the margin for both sides together; on a 1080px-wide screen at density 3 the
        // card is 1080 - 180 = 900px wide.
        int loginCardTwoSideMargin = 60;
        int statCardWidth = context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(loginCardTwoSideMargin , context);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)
                holder.itemView.getLayoutParams();

        // The height is 128sdp in both modes; only the width depends on isWide.
        if (isWide){
            layoutParams.height = (int) context.getResources().getDimension(R.dimen._128sdp);
            layoutParams.width = statCardWidth;
        } else {
            layoutParams.height = (int) context.getResources().getDimension(R.dimen._128sdp);
            layoutParams.width = StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT;
        }

        holder.itemView.setLayoutParams(layoutParams);
        int statCardHeight = (int) context.getResources().getDimension(R.dimen._128sdp);
        String loginIconUrl = "";

        // A card that is not an ExpressionStatCard is left with only its size set.
        StatCard statCard = cards.get(position);

        if(!(statCard instanceof  ExpressionStatCard)){
            return;
        }

        ExpressionStatCard expressionStatCard = (ExpressionStatCard) statCard;

        String title = "";
        // A title map yields the entry for languageCode when the key is present, otherwise the
        // "en" entry.
        if (expressionStatCard.getTitle()!= null){
            title = expressionStatCard.getTitle().containsKey(languageCode)
                    ? expressionStatCard.getTitle().get(languageCode)
                    : expressionStatCard.getTitle().get("en");
        }else {
            title = "Log In";
        }
        // The string resource is the default, and the card's own description map overrides it with
        // the same language fallback as the title.
        String description = context.getResources().getString(R.string.syncing_your_heads_themes_settings_amp_dictionary);
        if (expressionStatCard.getDescription() != null){
            description = expressionStatCard.getDescription().containsKey(languageCode)
            ? expressionStatCard.getDescription().get(languageCode)
                    : expressionStatCard.getDescription().get("en");
        }

        // The button shows only when logged out; the logged-in branch below hides it again.
        holder.loginButton.setVisibility(!(boolean) appSettings.loginStatus().get() ? View.VISIBLE : View.GONE);

        if ((boolean) appSettings.loginStatus().get()){
            // The profile is stored under the cloud account id, -1 while there is none.
            userId = appSettings.cloudAccountId().get();
            if (userId != -1) {
                // The profile is looked up synchronously on the bind path; without a profile the
                // card keeps the card title and an empty icon URL.
                UserProfile userProfile = UserProfileRepository.findById(userId);
                if (userProfile!=null){
                    // The nickname is used as the icon source when FileUtils2.exists accepts it;
                    // otherwise the email field is passed to Glide.
                    loginIconUrl = FileUtils2.exists(userProfile.getNickname())
                            ? userProfile.getNickname()
                            : userProfile.getEmail();
                    // 2 means a profile was found; it becomes 1 only when the trimmed name is
                    // non-empty, and the title then shows the first word, so "Ana Maria" shows
                    // "Ana".
                    profileNameType = 2;
                    if (StringUtils2.isNotNull(userProfile.getName()) && StringUtils2.isNotEmpty(userProfile.getName().trim())){
                        title = userProfile.getName().trim().split(" ")[0];
                        profileNameType = 1;
                    }
                }
            }
            holder.loginButton.setVisibility(View.GONE);
            statsSource = "user_profile";
        }

        // The title goes through FontsMapper with the current font before it is shown.
        title = FontsMapper.getInstance().getBasicFont(title, FontsMapper.getInstance().getCurrentFont());
        holder.name.setText(title);
        holder.description.setText(description);

        // When logged out or without a profile the URL stays empty, so Glide shows
        // user_placeholder.
        Glide.with(context)
                .load(loginIconUrl)
                .error(R.drawable.user_placeholder)
                .placeholder(R.drawable.user_placeholder)
                .into(holder.loginIcon);

        holder.itemView.setOnClickListener(this::onProfileClick);
        // Analytics gets the host app's package name when the adapter runs in the keyboard, and
        // the app's own package name otherwise.
        if (fromKeyboard){
            StatsAnalytics.logCardDisplayed(sessionId,KeyboardSwitcher.getInstance().getCurrentPackageName(),statsSource);
        } else {
            StatsAnalytics.logCardDisplayed(sessionId,"hindi.keyboard.hindi.stickers.app",statsSource);
        }

        // The background loads into a target sized to the card (width by 128sdp). A failed load
        // sets the login_card drawable, and both listener methods return false so Glide goes on
        // with its normal target handling.
        Glide.with(context).load(expressionStatCard.getBackgroundImageURL()).centerCrop().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.itemView.setBackgroundResource(R.drawable.login_card);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into((new CustomTarget<Drawable>(statCardWidth, statCardHeight) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                holder.itemView.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        }));

    }

    /**
     * Profile states 0 and 1 go to sync when logged in and to login when logged out; state 2, a
     * profile without a name, goes to edit profile. With no listener set, a tap only logs the
     * click.
     */
    private void onProfileClick(View view) {
        if (fromKeyboard){
            StatsAnalytics.logCardClicked(sessionId,KeyboardSwitcher.getInstance().getCurrentPackageName(),statsSource);
        } else {
            StatsAnalytics.logCardClicked(sessionId,"hindi.keyboard.hindi.stickers.app",statsSource);
        }
        if ((profileNameType == 1 || profileNameType == 0)){
            if ((boolean) appSettings.loginStatus().get()){
                if (listener != null) {
                    listener.onUserSyncTap();
                }
            } else {
                if (listener != null) {
                    listener.onLoginTap();
                }
            }
        } else {
            if (listener != null) {
                listener.onEditProfileTap();
            }
        }
    }

    private void bindLastCard(LastCardViewHolder holder) {
        // Wide layouts and landscape lists with an odd card count use the card text, the rest the linear text
        TextView cardText;
        if (!isWide && (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE || cards.size() % 2 == 0)) {
            cardText = holder.linearText;
        } else {
            cardText = holder.cardText;
        }

        // Wide mode makes the chosen text wrap its content at card height (128sdp).
        if (isWide) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardText.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = (int) context.getResources().getDimension(R.dimen._128sdp);
            cardText.setLayoutParams(layoutParams);
        }

        // This runs after the wide adjustment, so a keyboard in landscape always ends with a
        // full-width, 50sdp-tall text.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && fromKeyboard) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardText.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) context.getResources().getDimension(R.dimen._50sdp);
            cardText.setLayoutParams(layoutParams);
        }

        if (fromKeyboard) {
            KeyboardThemeManager themeManager = KeyboardThemeManager.getInstance();
            // The text turns white unless a keyboard theme is known and is light, so a missing
            // manager or theme counts as dark.
            if (themeManager == null || themeManager.getTheme() == null || !themeManager.getTheme().isLightTheme()) {
                cardText.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

        // Only the chosen view is made visible here; the other keeps whatever visibility the
        // layout gives it.
        cardText.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter starts loading at once, and getItemCount is 0 until the background build
     * finishes.
     */
    public StatsCardAdapter(Context context, boolean isWide , boolean fromKeyboard , String sessionId , ExpressionViewListener listener , boolean showSocialMedia) {
        this.context = context;
        this.isWide = isWide;
        this.fromKeyboard = fromKeyboard;
        this.showSocialMedia = showSocialMedia;
        this.listener = listener;
        this.sessionId = sessionId;

        // The language comes from the app locale setting, or, inside the keyboard, from the locale
        // of the current layout.
        if(!fromKeyboard){
            languageCode = BobbleApp.getInstance().getSettings().appLocale().get();
        } else {
            languageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale();
        }

        // The locale string is cut down to its language, so "hi_IN" becomes "hi" and matches the
        // keys of the title maps.
        Locale locale = LocaleUtils.constructLocaleFromString(languageCode);
        languageCode = locale.getLanguage();

        refresh();
    }

    /**
     * Each call starts a new background build, and its result replaces the whole list when it
     * arrives.
     */
    public void refresh(){
        loadStories();
    }


    public void setListener(ExpressionViewListener listener) {
        this.listener = listener;
    }

    private void addLoginCard(List<StatCard> cards){
        Logger.log("CARD_DEBUGGING" , "Adding Login Card");
    }
    private void loadStories() {

            Logger.log("StoryDebugging" , "Fetching event stories");

            // buildCards runs on the io scheduler and its result comes back on the main thread. A
            // failed build leaves the current list and percentages unchanged.
            Single.fromCallable(this::buildCards).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Pair>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onSuccess(@NonNull Pair result) {
                    onStatsLoaded(result);
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }
            });

    }



    /**
     * The list is cleared and refilled, and notifyDataSetChanged rebinds every row; an empty
     * percentages array keeps the earlier values.
     */
    private void onStatsLoaded(Pair<int[], List<StatCard>> result) {

        if (cards == null){
            this.cards = new ArrayList<>();
        }
        this.cards.clear();
        if (result.first.length > 0) moodPercentages = result.first;
        this.cards.addAll(0, result.second);
        this.notifyDataSetChanged();
    }


    @SuppressWarnings("unchecked")
    private Pair buildCards(){
        List<StatCard> statCards = new ArrayList<>();
        List<StatCard> statCardResponse = StatCardsProvider.getStatCards();
        Logger.log("StoryDebugging" , "Adding expression stats :" + statCardResponse.size());

        if (StringUtils2.hasItems(statCardResponse)) {
            statCards.addAll(statCardResponse);
        }
        addLoginCard(statCards);

        Logger.log("StoryDebugging" , "Adding login card");

        // Only the type is set, because the last-card binder reads nothing else from the card.
        ExpressionStatCard lastCard = new ExpressionStatCard();
        lastCard.setType("more_stats");

        statCards.add(lastCard);

        if (showSocialMedia) {
            ExpressionStatCard statCard = new ExpressionStatCard();
            statCard.setType("social_media_card");
            statCards.add(statCard);
        }

        Logger.log("StoryDebugging" , "Adding Last Card");

        // Provider cards of any type not shown by this adapter are dropped here.
        removeInvalidCards(statCards);

        Logger.log("StoryDebugging" , "Getting Mood Data");


        int[] moodPercentages = this.computeMoodPercentages();

        return new Pair(moodPercentages, statCards);
    }

    /**
     * Null entries are removed first, and the type check runs only for non-null cards, so no entry
     * is removed twice. Kept types are year_review, mood_index, more_stats, login_card and
     * social_media_card (the last compared without case).
     */
    private void removeInvalidCards(List<StatCard> input){

        Iterator<StatCard> iterator = input.iterator();

        while(iterator.hasNext()){
            StatCard currentCard = iterator.next();

            if(currentCard == null){
                iterator.remove();
            }
            if(currentCard != null  && !currentCard.getType().equals("year_review") && !currentCard.getType().equals("mood_index") && !currentCard.getType().equals("more_stats") && !currentCard.getType().equals("login_card") && !currentCard.getType().equalsIgnoreCase("social_media_card")){
                iterator.remove();
            }

        }

    }



    /**
     * Counts happy, romantic and sad entries against all entries, and truncates each share to an
     * int. Seven moods with 3 happy, 2 romantic and 2 sad give 42, 28 and 28, so the sum can fall
     * below 100. Other mood types count toward the total only.
     */
    public int[] computeMoodPercentages() {
        List<MoodData> moods = MoodHistory.instance.getMoodData();
        List happyMoods = new ArrayList();
        List romanticMoods = new ArrayList();
        List sadMoods = new ArrayList();
        int moodSize = moods.size();
        Iterator iterator = moods.iterator();

        while (iterator.hasNext()) {
            MoodData data = (MoodData)iterator.next();
            if (data.getType() == MoodType.HAPPY) {
                happyMoods.add(data);
            } else if (data.getType() == MoodType.ROMANTIC) {
                romanticMoods.add(data);
            } else if (data.getType() == MoodType.SAD) {
                sadMoods.add(data);
            }
        }

        if (moodSize != 0) {
            return new int[]{(int)((float)happyMoods.size() / (float)moodSize * 100.0F), (int)((float)romanticMoods.size() / (float)moodSize * 100.0F), (int)((float)sadMoods.size() / (float)moodSize * 100.0F)};
        } else {
            // An empty history returns an empty array, which onStatsLoaded reads as "keep the
            // previous percentages".
            return new int[0];
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null.
        return cards != null ? cards.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // A null card gives -1, the same as an unrecognised type string.
        if(cards.get(position) == null){
            return -1;
        }

        String type = cards.get(position).getType();

        switch (type){
            case "year_review":
                  return 1;
            case "mood_index":
                return 2;
            case "login_card":
                return 3;
            case "more_stats":
                return 4;
            case "social_media_card":
                return 5;
        }

        return -1;
    }

    public void bindExpressionCard(final ExpressionViewHolder holder, final int position) {

        // A null card is collapsed to 0×0 and hidden, so it takes no room in the grid.
        if(cards.get(position) == null){
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.height = 0;
            layoutParams.width = 0;
            holder.itemView.setLayoutParams(layoutParams);
            holder.itemView.setVisibility(View.GONE);

            return;
        }

        int loginCardTwoSideMargin = 60;

        int statCardWidth = context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(loginCardTwoSideMargin , context);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)
                holder.itemView.getLayoutParams();

        if (isWide){
            layoutParams.height = (int) context.getResources().getDimension(R.dimen._128sdp);
            layoutParams.width = statCardWidth;
        } else {

            layoutParams.height = (int) context.getResources().getDimension(R.dimen._128sdp);
            layoutParams.width = StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT;
        }

        holder.itemView.setLayoutParams(layoutParams);

        int statCardHeight = (int) context.getResources().getDimension(R.dimen._128sdp);

        // Display events use the card's type string as their source.
        if (fromKeyboard){
            StatsAnalytics.logCardDisplayed(sessionId,KeyboardSwitcher.getInstance().getCurrentPackageName(),cards.get(position).getType());
        } else {
            StatsAnalytics.logCardDisplayed(sessionId,"hindi.keyboard.hindi.stickers.app",cards.get(position).getType());
        }

        StatCard statCard = cards.get(position);

        if(!(statCard instanceof  ExpressionStatCard)){
            return;
        }

        ExpressionStatCard expressionStatCard = (ExpressionStatCard) statCard;
        Glide.with(context).load(expressionStatCard.getBackgroundImageURL()).centerCrop().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // When the remote background fails, year-review cards get ic_card_back and mood
                // cards get mood_card_back.
                if(getItemViewType(position) == 1){
                    holder.itemView.setBackground(DisplayUtils.getVectorDrawable(context, R.drawable.ic_card_back, context.getTheme()));
                }else{
                    holder.itemView.setBackground(DisplayUtils.getVectorDrawable(context, R.drawable.mood_card_back, context.getTheme()));
                }
                return false;
            }
        }).into((new CustomTarget<Drawable>(statCardWidth, statCardHeight) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                holder.itemView.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        }));


        holder.title.setText(expressionStatCard.getTitle().containsKey(languageCode)
                ? expressionStatCard.getTitle().get(languageCode)
                : expressionStatCard.getTitle().get("en"));

        // Uses the position captured at bind time to find the card when tapped.
        holder.shareButton.setOnClickListener(view -> onSummaryClick(position , view));

        if (getItemViewType(position) == 1) {
            // The share button is hidden for wide layouts and for logged-out users; this branch
            // only ever sets it to GONE.
            if (isWide || !(boolean) BobbleApp.getInstance().getSettings().loginStatus().get()){
                holder.shareButton.setVisibility(View.GONE);
            }
            holder.description.setText(expressionStatCard.getDescription().containsKey(languageCode)
                    ? expressionStatCard.getDescription().get(languageCode)
                    : expressionStatCard.getDescription().get("en"));
            holder.itemView.setOnClickListener(view -> openStory(position , view));
        } else if (getItemViewType(position) == 2) {
            // Mood cards hide the description and show three percentage rows in their place.
            holder.description.setVisibility(View.GONE);
            holder.moodLayout.setVisibility(View.VISIBLE);

            // Locale.ENGLISH keeps ASCII digits, so a value of 42 reads "42% " followed by the
            // localised mood word.
            String happyValue = String.format(Locale.ENGLISH, "%d%% ", this.moodPercentages[0]) + this.context.getResources().getString(R.string.happy);
            String romanticValue = String.format(Locale.ENGLISH, "%d%% ", this.moodPercentages[1]) + this.context.getResources().getString(R.string.romantic);
            String sadValue = String.format(Locale.ENGLISH, "%d%% ", this.moodPercentages[2]) + this.context.getResources().getString(R.string.sad);


              holder.moodTexts[0].setText(happyValue);
              holder.moodTexts[1].setText(romanticValue);
              holder.moodTexts[2].setText(sadValue);

            holder.itemView.setOnClickListener(view -> openMoodStory(position , view));
        }

    }

    /**
     * The share-icon click is always logged, but only year-review cards act on it. They open
     * StoryActivity in direct-share mode when a typing summary exists, and otherwise show a toast.
     */
    private void onSummaryClick(int position, View view) {
        if (fromKeyboard){
            StatsAnalytics.logCardShareIconClicked(sessionId,KeyboardSwitcher.getInstance().getCurrentPackageName(),cards.get(position).getType());
        } else {
            StatsAnalytics.logCardShareIconClicked(sessionId,"hindi.keyboard.hindi.stickers.app",cards.get(position).getType());
        }

        if (getItemViewType(position) == 1) {
            if (ExpressionStatsPrefs.getInstance().getTypingSummary() != null) {
                Intent details = new Intent(context, StoryActivity.class);
                details.putExtra("direct_share_summary", true);

                if (fromKeyboard){
                    StatsAnalytics.logCardShared(sessionId,KeyboardSwitcher.getInstance().getCurrentPackageName(),cards.get(position).getType());
                    details.putExtra("isFromKeyboard" , true);
                } else {
                    StatsAnalytics.logCardShared(sessionId,"hindi.keyboard.hindi.stickers.app",cards.get(position).getType());
                }

                context.startActivity(details);
            } else {
                ToastManager.getInstance().showToast("Summary Not Available");
            }

        }
    }

    /**
     * The package_name extra always comes from KeyboardSwitcher, even when the adapter runs in the
     * app.
     */
    private void openStory(int position , View view) {

        Intent details = new Intent(context, StoryActivity.class);
        details.putExtra("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());

        if (fromKeyboard){
            details.putExtra("isFromKeyboard" , true);

            StatsAnalytics.logCardClicked(sessionId,KeyboardSwitcher.getInstance().getCurrentPackageName(),cards.get(position).getType());
        } else {
            StatsAnalytics.logCardClicked(sessionId,"hindi.keyboard.hindi.stickers.app",cards.get(position).getType());
        }

        context.startActivity(details);
    }

    /**
     * Same as openStory, plus the "Whats_my_mood" flag that marks this as the mood story.
     */
    private void openMoodStory(int position , View view) {
        Intent details = new Intent(context, StoryActivity.class);
        details.putExtra("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
        details.putExtra("Whats_my_mood", true);

        if (fromKeyboard) {
            details.putExtra("isFromKeyboard", true);
            StatsAnalytics.logCardClicked(sessionId,KeyboardSwitcher.getInstance().getCurrentPackageName(), cards.get(position).getType());
        } else {
            StatsAnalytics.logCardClicked(sessionId,"hindi.keyboard.hindi.stickers.app", cards.get(position).getType());
        }
        context.startActivity(details);
    }

    /**
     * Only the keyboard recolours the title: a light theme gets black at alpha 0xB4 (about 71%
     * opacity) and any other theme gets white.
     */
    public void bindSocialMedia(final SocialMediaViewHolder holder) {
        if (fromKeyboard) {
            Theme theme = KeyboardThemeManager.getInstance().getTheme();
            if (theme != null && theme.isLightTheme()) {
                holder.title.setTextColor(Color.parseColor("#B4000000"));
            } else {
                holder.title.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * The analytics source of the social-media tab is fixed when the holder is created, from the
     * flag passed in by onCreateViewHolder.
     */
    public static class SocialMediaViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        SocialMediaTabView socialMediaTabView;

        public SocialMediaViewHolder(View itemView, boolean fromKeyboard) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
            socialMediaTabView = itemView.findViewById(R.id.social_media_tab_view);
            if (fromKeyboard) {
                socialMediaTabView.setSource(AnalyticsKeys.kbMyExpressionStats, true);
            } else {
                socialMediaTabView.setSource(AnalyticsKeys.appMyExpressionStats, false);
            }
        }
    }

    /**
     * Holds the login button, first-name text, circular avatar and description used by
     * bindLoginCard.
     */
    public static class LoginCardViewHolder extends RecyclerView.ViewHolder {

        TextView loginButton;
        TextView name;
        CircularImageView loginIcon;
        TextView description;

        public LoginCardViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.description);
            loginButton = itemView.findViewById(R.id.loginBtn);
            name = itemView.findViewById(R.id.tv_name);
            loginIcon = itemView.findViewById(R.id.loginIcon);
        }
    }

    /**
     * Shared by year-review and mood cards; bindExpressionCard decides which of its views are
     * shown.
     */
    public static class ExpressionViewHolder extends RecyclerView.ViewHolder{

        TextView description;
        TextView title;
        LinearLayout moodLayout;

        AppCompatTextView[] moodTexts;
        LinearLayout notLoggedLayout;
        AppCompatImageButton shareButton;

        public ExpressionViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.description);
            notLoggedLayout = itemView.findViewById(R.id.ll_not_logged);
            title = itemView.findViewById(R.id.title);
            moodLayout = itemView.findViewById(R.id.ll_mood);

            // The order matches moodPercentages: happy, romantic, sad.
            moodTexts = new AppCompatTextView[]{itemView.findViewById(R.id.text_0), itemView.findViewById(R.id.text_1), itemView.findViewById(R.id.text_2)};

            shareButton = itemView.findViewById(R.id.share);
        }
    }

    /**
     * Holds two text views that can each show the closing card's text; bindLastCard picks one by
     * layout mode and orientation.
     */
    public static class LastCardViewHolder extends RecyclerView.ViewHolder{

        TextView cardText;
        TextView linearText;

        public LastCardViewHolder(View itemView) {
            super(itemView);
            cardText = itemView.findViewById(R.id.card_text);
            linearText = itemView.findViewById(R.id.linear_text);
        }
    }
}
