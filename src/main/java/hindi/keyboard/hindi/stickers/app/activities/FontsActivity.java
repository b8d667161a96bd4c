/*
 * Shows the keyboard font names for the user to pick from, and reports the choice back through a
 * broadcast when the screen closes. onCreate reads the text passed in, builds the adapter and
 * starts loadFonts. loadFonts runs loadFontNames on an io thread and hands the result to
 * addFontNames on the main thread. loadFontNames reconciles the font list saved in preferences
 * with the server's list and the local font table, then moves the selected font near the top. The
 * selection callbacks only put extras into resultIntent and finish, and onDestroy sends that
 * intent, so those extras must be set before finish is called.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.fonts.FontAdapter;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.ServerFontsPrefs;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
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

public class FontsActivity extends AppCompatActivity implements FontAdapter.FontSelectedListener{
    private RecyclerView fontList;
    private FontAdapter fontAdapter;
    private CharSequence allText;
    private Context context;
    /**
     * Filled by onFontSelected or onTellAFriend and sent once, as a broadcast, in onDestroy.
     */
    Intent resultIntent = new Intent();
    private AppPreferences settings = BobbleApp.getInstance().getSettings();
    /**
     * Collects every list handed to addFontNames; the adapter is always given this whole list.
     */
    private List<String> fontNames = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Toolbar toolbar;
    private TextView menuText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fonts);
        context = this;
        toolbar = findViewById(R.id.toolbar);
        fontList  = findViewById(R.id.fontRecyclerView);
        menuText = findViewById(R.id.textMenu1);
        // Must run before the adapter is built, because allText goes into its constructor; allText
        // stays null when the extra is absent.
        fetchDataFromIntent();
        fontAdapter = new FontAdapter(this,this, allText);
        fontList.setAdapter(fontAdapter);
        fontList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Called after the adapter exists, since loadFonts does nothing while the adapter is null
        // or already has rows.
        loadFonts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        menuText.setVisibility(View.VISIBLE);
        menuText.setTextSize(18);
        menuText.setText(getString(R.string.fonts));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void fetchDataFromIntent() {
        Intent intent = getIntent();
        if(intent != null){
            allText = intent.getStringExtra("get_all_text");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcast goes only to this app's own package. field_id is copied from the starting
        // intent, or is -1 when the intent lacks it. Any extras set before finish travel with it.
        resultIntent.setAction("hindi.keyboard.hindi.stickers.app.Action.openKeyboard");
        resultIntent.setPackage(context.getPackageName());
        if(getIntent() != null) {
            resultIntent.putExtra("field_id",getIntent().getIntExtra("field_id",-1));
        }
        context.sendBroadcast(resultIntent);
        releaseResources();
    }

    public void loadFonts(){
        // A second call after a successful load does nothing, because the adapter then has rows.
        if(fontAdapter != null && fontAdapter.getItemCount() == 0){
            Single<List<String>> listSingle = Single.fromCallable(new Callable<List<String>>() {
                @Override
                public List<String> call() {
                    return loadFontNames();
                }
            });

            // loadFontNames reads preferences and the database on the io scheduler, and the result
            // comes back on the main thread where the adapter can be updated. An error is ignored
            // and the list stays as it was.
            listSingle.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onSuccess(List<String> fontNames) {
                            addFontNames(fontNames);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    private void addFontNames(List<String> fonts) {
        // A null or empty result is not appended, but the adapter is still refreshed with the
        // current list.
        if (StringUtils2.isNotEmpty(fonts))  fontNames.addAll(fonts);
        // The adapter is released in onDestroy, which may happen before loading finishes
        if (fontAdapter != null) fontAdapter.updateList(fontNames);
    }

    private List<String> loadFontNames(){
        List<String> fontList = new ArrayList<>();

        // An empty saved list means nothing is stored yet. The list is then built as Basic
        // followed by the font table's names in id order, and saved as JSON.
        if(StringUtils2.isEmpty((String) settings.savedFontList().get())){
           fontList.add(0, "Basic");
           fontList.addAll(BobbleRoomDB.Companion.getInstance().getServerFontsDao().getFontsNameByIdOrder());
           settings.savedFontList().put(BobbleApp.getInstance().getGson().toJson(fontList));
        }else {
            // Get the old and new fonts list
            Type targetType = new TypeToken<ArrayList<String>>() {}.getType();
            List<String> newfontList = BobbleApp.getInstance().getGson().fromJson(ServerFontsPrefs.getInstance().getFonts(), targetType);
            fontList = BobbleApp.getInstance().getGson().fromJson((String) settings.savedFontList().get(), targetType);
            List<String> fontNameTobeRemoved = new ArrayList<>();

            /*
             * Remove saved fonts that the server no longer lists, from the local list and the local DB,
             * then add the server's fonts that are missing locally at the front of the list
            */
            if (newfontList != null && newfontList.size() > 0 && !newfontList.equals(fontList)) {
                // Example, with a server list that has no Basic: saved [Basic, A, B] and server
                // [B, C, D] give removals Basic and A, leaving [B]. C and then D are each inserted
                // at index 0, giving [D, C, B], and Basic is put back in front: [Basic, D, C, B].
                // New server fonts therefore end up in reverse server order. When the server list
                // is empty or equals the saved one, the saved list is returned unchanged.
                for (String fontName : fontList) {
                    if (newfontList.contains(fontName)) {
                        continue;
                    } else {
                        fontNameTobeRemoved.add(fontName);
                    }
                }
                // Names are gathered first and removed in a separate loop, because removing from
                // fontList while iterating over it would throw ConcurrentModificationException.
                for (String fontName : fontNameTobeRemoved) {
                    fontList.remove(fontName);
                    BobbleRoomDB.Companion.getInstance().getServerFontsDao().deleteByName(fontName);
                }

                for (String fontName : newfontList) {
                    if (fontList.contains(fontName)) {
                        continue;
                    } else {
                        fontList.add(0,fontName);
                    }
                }

                // The name-to-id mapping is rebuilt after the removed names are deleted from the
                // font table.
                FontsMapper.getInstance().setFontNameIdMapping();
                fontList.add(0, "Basic");
                // Only this reconciled order is saved; the swap further down changes the returned
                // list only.
                settings.savedFontList().put(BobbleApp.getInstance().getGson().toJson(fontList));
            }
        }

        if(StringUtils2.isNotEmpty(fontList) && fontList.size() > 1){
            // A selected font that is no longer listed falls back to Basic, and the keyboard is
            // reloaded. Otherwise a selection other than Basic is swapped into index 1, just after
            // Basic at index 0. For example, [Basic, D, C, B] with B selected becomes [Basic, B,
            // C, D].
            if(!fontList.contains(settings.selectedFont().get())){
                settings.selectedFont().put("Basic");
                KeyboardSwitcher.getInstance().getBrireRa().reloadKeyboard();
            } else if (!(((String) settings.selectedFont().get()).equalsIgnoreCase("Basic")))
                Collections.swap(fontList, fontList.indexOf(settings.selectedFont().get()),1);
        }

        return fontList;
    }

    @Override
    public void onFontSelected(CharSequence selectedText, String fontName) {
        EventTracker.getInstance().logEventAt("Font settings inapp",
                "Font selected","font_selected",
                fontName,System.currentTimeMillis()/1000, Constants.StepCount.THREE);
        // These extras reach the caller only through the broadcast that onDestroy sends after
        // finish.
        resultIntent.putExtra("bobble_font_changed", true);
        resultIntent.putExtra("get_all_text", selectedText);
        FontsActivity.this.finish();
    }

    @Override
    public void onTellAFriend() {
        EventTracker.getInstance().logEventAt("Font settings inapp",
                "Tell A Friend","tell_a_friend_font_screen",
                "",System.currentTimeMillis()/1000, Constants.StepCount.THREE);
        // The invite string is formatted with two literal character arguments and goes out in the
        // same broadcast.
        resultIntent.putExtra("tell_a_friend",
                String.format(getString(R.string.invite_a_friend),"\ud83d\ude01","\ud83d\ude0e"));
        FontsActivity.this.finish();
    }

    public void releaseResources(){
        // After this, fontAdapter is null. A load that completes later only appends to fontNames.
        fontAdapter.selfDestroy();
        fontList.setAdapter(null);
        fontAdapter = null;
        fontList = null;
    }
}
