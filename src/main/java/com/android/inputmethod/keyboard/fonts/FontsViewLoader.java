/*
 * Shows the keyboard's font picker. loadView inflates a font options layout into a caller-supplied
 * FrameLayout and wires a vertical RecyclerView to a FontAdapter. When the current layout's
 * language code lacks "en", it also overlays a view asking the user to switch to English. The font
 * name list is built off the main thread from the stored order, reconciled with the server font
 * list and the database, then handed to the adapter on the main thread. Picks and tell-a-friend
 * taps come back from the adapter, are logged and go on to the FontChangedListener. Call loadView
 * first and selfDestroy with the same placeholder when done.
 */
package com.android.inputmethod.keyboard.fonts;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.ServerFontsPrefs;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class FontsViewLoader extends RelativeLayout implements FontAdapter.FontSelectedListener {

    /**
     * fontsPref holds the JSON array of font names in display order and fontPref holds the
     * selected font name; updateFontList reads and writes both.
     */
    private final AppPreferences prefs = BobbleApp.getInstance().getSettings();
    /**
     * Accumulates every delivered list; the adapter is always given this list, not the freshly
     * built one.
     */
    private final List<String> mFontName = new ArrayList<>();
    /**
     * Holds the pending font list load so selfDestroy can cancel it before its result reaches a
     * cleared adapter.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    public RecyclerView fontRecyclerView;
    private RelativeLayout fontOptionsLayout;
    private FontChangedListener mFontChangedListener;
    private Context context;
    private FontAdapter fontAdapter;
    /**
     * Given only to the FontAdapter created in loadView.
     */
    private final CharSequence completeInputText;

    /**
     * Only stores its arguments; nothing is inflated or loaded until loadView.
     */
    public FontsViewLoader(Context context, FontChangedListener hideFontViewListener,CharSequence completeInputText) {
        super(context);
        this.context = context;
        mFontChangedListener = hideFontViewListener;
        this.completeInputText = completeInputText;

    }

    /**
     * placeholderView must be a FrameLayout, otherwise the cast below throws ClassCastException
     * after the list load has already started. The layout is inflated with no parent, so only the
     * addView call attaches it.
     */
    public void loadView(View placeholderView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        fontOptionsLayout = (RelativeLayout) inflater.inflate(R.layout.keyboard_options_fonts, null);
        fontRecyclerView = (RecyclerView) fontOptionsLayout.findViewById(R.id.fontRecyclerView);
        fontAdapter = new FontAdapter(context, this , completeInputText);
        fontRecyclerView.setAdapter(fontAdapter);
        fontRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Runs while the adapter is still empty, the only state in which updateFontList does
        // anything.
        updateFontList();
        FrameLayout mPlaceholderView = (FrameLayout) placeholderView;
        mPlaceholderView.addView(fontOptionsLayout);

        // Any failure here, such as a missing current layout, is printed and swallowed, and the
        // font list stays attached.
        try {
            LayoutsModel currentLanguage = ActiveLanguages.getInstance().getCurrentLayout();
            // A plain substring test: a blank code, or one containing "en" anywhere, hides the
            // block. Any other code shows it and logs the denial event with the language id.
            if (StringUtils2.isNotBlank(currentLanguage.getLanguageCode()) && !currentLanguage.getLanguageCode().contains("en")) {
                fontOptionsLayout.findViewById(R.id.blockFontView).setVisibility(VISIBLE);
                TextView tv = fontOptionsLayout.findViewById(R.id.switch_2_english);
                TextView to_use_fonts = fontOptionsLayout.findViewById(R.id.to_use_fonts);
                Resources res = context.getResources();
                tv.setText(res.getString(R.string.switch_to_english));
                to_use_fonts.setText(res.getString(R.string.to_use_text_fonts));
                QuickReplyEventUtil.Companion.onFontDenialMsgShown(String.valueOf(currentLanguage.getLanguageId()));
            } else {
                fontOptionsLayout.findViewById(R.id.blockFontView).setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateFontList() {
        // Does nothing before loadView, after selfDestroy, or once the adapter already holds
        // items.
        if (fontAdapter != null && fontAdapter.getItemCount() == 0) {
            // The list is built on the io scheduler and delivered on the main thread, where the
            // adapter is updated.
            Single.fromCallable(new Callable<List<String>>() {
                @Override
                public List<String> call() {
                    List<String> prefFontName = new ArrayList<>();
                    // While no list is stored (the first time), it is built from the database
                    // order with "Basic" always first, then written back.
                    if (StringUtils2.isEmpty(prefs.fontsPref().get())) {
                        prefFontName.add(0, "Basic");
                        prefFontName.addAll(BobbleRoomDB.Companion.getInstance().getServerFontsDao().getFontsNameByIdOrder());
                        prefs.fontsPref().set(BobbleApp.getInstance().getGson().toJson(prefFontName));
                    } else {
                        // The stored list is reconciled with the server font list only when that
                        // list is non-empty and differs from the stored one; otherwise the stored
                        // list is used as is.
                        Type type = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        List<String> serverFontsName = BobbleApp.getInstance().getGson().fromJson(ServerFontsPrefs.getInstance().getFonts(), type);
                        prefFontName = BobbleApp.getInstance().getGson().fromJson(prefs.fontsPref().get(), type);
                        // Example: stored [Basic, A, B] and server [B, C, D]. Basic and A are not
                        // on the server, so both are removed and deleted from the database,
                        // leaving [B]. Each missing server name then goes to the front, giving [D,
                        // C, B]. Basic is put back first, giving [Basic, D, C, B], which is saved.
                        List<String> fontsToRemove = new ArrayList<>();
                        if (serverFontsName != null && serverFontsName.size() > 0 && !serverFontsName.equals(prefFontName)) {
                            for (String fontName : prefFontName) {
                                if (!serverFontsName.contains(fontName)) {
                                    fontsToRemove.add(fontName);
                                }
                            }
                            for (String name : fontsToRemove) {
                                prefFontName.remove(name);
                                BobbleRoomDB.Companion.getInstance().getServerFontsDao().deleteByName(name);
                            }
                            for (String name : serverFontsName) {
                                if (!prefFontName.contains(name)) {
                                    // Inserting at index 0 puts newly seen server fonts ahead of
                                    // the kept ones, in the reverse of their server order.
                                    prefFontName.add(0, name);
                                }
                            }
                            FontsMapper.getInstance().setFontNameIdMapping();
                            prefFontName.add(0, "Basic");
                            prefs.fontsPref().set(BobbleApp.getInstance().getGson().toJson(prefFontName));
                        }
                    }
                    // With more than one entry, a selected font that is no longer listed is reset
                    // to Basic, and updateFont is called here on the io thread. Any other
                    // non-Basic choice is moved to index 1.
                    if (StringUtils2.isNotEmpty(prefFontName) && prefFontName.size() > 1) {
                        if (!prefFontName.contains(prefs.fontPref().get())) {
                            prefs.fontPref().set("Basic");
                            mFontChangedListener.updateFont();
                        } else if (!prefs.fontPref().get().equalsIgnoreCase("Basic")) {
                            // Example: [Basic, D, C, B] with B selected swaps indices 3 and 1,
                            // giving [Basic, B, C, D].
                            Collections.swap(prefFontName, prefFontName.indexOf(prefs.fontPref().get()), 1);
                        }
                    }
                    return prefFontName;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposable.add(d);
                }

                @Override
                public void onSuccess(List<String> fontList) {
                    // A null or empty result still refreshes the adapter with whatever mFontName
                    // already holds.
                    if (StringUtils2.isNotEmpty(fontList)) {
                        mFontName.addAll(fontList);
                    }
                    fontAdapter.updateList(mFontName);
                }

                // Errors are dropped: mFontName and the adapter stay as they were.
                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    /**
     * The event time is in whole seconds. Both this callback and onTellAFriend are ignored once
     * selfDestroy has cleared the listener.
     */
    @Override
    public void onFontSelected(CharSequence text, String fontName) {
        if (mFontChangedListener != null) {
            EventTracker.getInstance().logEventAt("keyboard view", "Font selected", "font_selected", fontName, System.currentTimeMillis()/1000, Constants.StepCount.THREE);
            mFontChangedListener.onFontChanged(text);
        }
    }

    @Override
    public void onTellAFriend() {
        if (mFontChangedListener != null) {
            EventTracker.getInstance().logEventAt("keyboard view", "Tell A Friend", "tell_a_friend_font_screen", "", System.currentTimeMillis() /1000, Constants.StepCount.THREE);
            mFontChangedListener.onTellAFriend();
        }
    }

    /**
     * Must receive the same placeholder passed to loadView. Detaching the adapter and disposing
     * the pending load keep a late onSuccess from reaching the cleared adapter. Once disposed, the
     * CompositeDisposable also disposes anything added to it later.
     */
    public void selfDestroy(View placeHolderView) {
        FrameLayout frameLayout = (FrameLayout) placeHolderView;
        frameLayout.removeView(fontOptionsLayout);
        fontOptionsLayout = null;
        if (fontAdapter != null) {
            fontAdapter.selfDestroy();
        }
        if (fontRecyclerView != null) {
            fontRecyclerView.setAdapter(null);
        }
        fontAdapter = null;
        fontRecyclerView = null;
        mFontChangedListener = null;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * updateFont is called when the saved selection is reset to Basic; onFontChanged and
     * onTellAFriend relay adapter callbacks, and onKeyboardClickFromFontAndGif is not called from
     * this class.
     */
    public interface FontChangedListener {
        void onFontChanged(CharSequence itemText);

        void onKeyboardClickFromFontAndGif();

        void onTellAFriend();

        void updateFont();
    }
}
