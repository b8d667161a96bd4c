package hindi.keyboard.hindi.stickers.app.activities;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;


import hindi.keyboard.hindi.stickers.app.api.ApiTemplateActor;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateActorRepository;




import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCategory;
import hindi.keyboard.hindi.stickers.app.api.ApiTemplate;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateRepository;
import hindi.keyboard.hindi.stickers.app.database.TemplateDao;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;

import static hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreatorTest.png;
import static hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest.assertShown;
import static hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest.idle;
import static hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest.openHome;
import static hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the home screen's sticker and story tabs open: the sticker store with the server's
 * packs, a pack's details, the store search, and the story editor.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StickerScreensTest {

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void stickerTabsAddButtonOpensTheStoreWhosePacksOpenTheirDetails() {
        MainActivity main = openHome();
        tab(main, MainActivity.TAB_STICKERS).findViewById(R.id.btnAddNewPack).performClick();
        Intent storeIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(BobbleStoreActivity.class.getName(), storeIntent.getComponent().getClassName());

        BobbleStoreActivity store = Robolectric.buildActivity(BobbleStoreActivity.class, storeIntent).setup().get();
        assertEquals(store.getString(R.string.bobble_store), ((TextView) store.findViewById(R.id.tv_header)).getText().toString());
        RecyclerView packs = store.findViewById(R.id.newPackRecyclerView);
        assertNotNull("the server's packs listed", shown(packs, R.id.mainLayout));
        JSONArray opened = new JSONArray();
        for (int i = 0; i < 2; i++) {
            View pack = packs.getChildAt(i).findViewById(R.id.mainLayout);
            assertShown(pack);
            String name = ((TextView) pack.findViewById(R.id.textView)).getText().toString();

            pack.performClick();
            Intent detailsIntent = shadowOf(store).getNextStartedActivity();
            assertEquals(StickerPackDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
            StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, detailsIntent).setup().get();
            idle();
            TextView packName = details.findViewById(R.id.stickerPackName);
            assertShown(packName);
            assertEquals(name, packName.getText().toString());
            assertShown(details.findViewById(R.id.downloadView));
            opened.put(((ApiStickerCategory) detailsIntent.getParcelableExtra("currentApiStickerCategory")).getStickerCategoryId());
            details.finish();
        }
        // Each opened pack is kept as seen.
        assertEquals(opened.toString(), BobbleApp.getInstance().getSettings().seenStickerCategoryIds().get());
    }

    @Test
    public void packDetailsOpenedWithoutAPackShowTheRetryAndIgnoreTheShareItem() {
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerPackDetailsActivity.class)).setup().get();
        idle();
        assertShown(details.findViewById(R.id.noInternetLayout));
        assertTrue(shadowOf(details).clickMenuItem(R.id.action_share));
        assertShown(details.findViewById(R.id.noInternetLayout));
    }

    @Test
    public void storesSearchShowsTrendingSearchesWhoseResultOpensThePack() throws Exception {
        BobbleStoreActivity store = storeWithNoPageOnItsWay();
        store.findViewById(R.id.tvIcon).performClick();
        RecyclerView trending = store.findViewById(R.id.trendingSearchesRecyclerView);
        shown(trending, R.id.trend);
        assertShown(store.findViewById(R.id.storeSearch));
        assertShown(trending);
        View diwali = null;
        for (int i = 0; i < trending.getChildCount(); i++) {
            TextView trend = trending.getChildAt(i).findViewById(R.id.trend);
            if ("diwali".equals(trend.getText().toString())) {
                diwali = trend;
            }
        }
        assertShown(diwali);

        diwali.performClick();
        idle();
        assertEquals("diwali", ((TextView) store.findViewById(R.id.storeSearch)).getText().toString());
        View result = shown(store.findViewById(R.id.storeSearchRecyclerView), R.id.mainLayout);
        assertShown(result);
        assertEquals("Festivals", ((TextView) result.findViewById(R.id.textView)).getText().toString());
        result.performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    @Test
    public void storesSearchTypedWithTheSpaceAKeyboardLeavesFindsThePack() throws Exception {
        BobbleStoreActivity store = storeWithNoPageOnItsWay();
        store.findViewById(R.id.tvIcon).performClick();
        EditText search = store.findViewById(R.id.storeSearch);
        RecyclerView results = store.findViewById(R.id.storeSearchRecyclerView);
        for (String[] typed : new String[][]{{"Diwali ", "Festivals"}, {"greet ", "Greetings"}}) {
            // Each search starts once no page is on its way either (see storeWithNoPageOnItsWay).
            assertTrue(BackendForTests.await(() -> nothingLoading(store.getWindow().getDecorView())));
            search.setText(typed[0]);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertTrue(typed[0], BackendForTests.await(() -> firstWithId(results, R.id.mainLayout) != null && typed[1].equals(
                    ((TextView) firstWithId(results, R.id.mainLayout).findViewById(R.id.textView)).getText().toString())));
            assertShown(firstWithId(results, R.id.mainLayout));
        }
    }

    @Test
    public void storesSearchMadeWhileThePreviousQuerysPageIsOnItsWayListsOnlyTheNewQuerysPacks() throws Exception {
        BobbleStoreActivity store = storeWithNoPageOnItsWay();
        store.findViewById(R.id.tvIcon).performClick();
        EditText search = store.findViewById(R.id.storeSearch);
        RecyclerView results = store.findViewById(R.id.storeSearchRecyclerView);
        search.setText("Diwali ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.setText("greet ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(BackendForTests.await(() -> nothingLoading(store.getWindow().getDecorView()) && firstWithId(results, R.id.mainLayout) != null));
        idle();
        for (int i = 0; i < results.getChildCount(); i++) {
            assertEquals("Greetings", ((TextView) results.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
    }

    @Test
    public void storesSearchWithNoMatchSaysNothingWasFound() throws Exception {
        BobbleStoreActivity store = storeWithNoPageOnItsWay();
        store.findViewById(R.id.tvIcon).performClick();
        EditText search = store.findViewById(R.id.storeSearch);
        search.setText("zzqx");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(BackendForTests.await(() -> store.findViewById(R.id.empty_store_search) != null));
        TextView nothing = ((View) store.findViewById(R.id.empty_store_search).getParent()).findViewById(R.id.text1);
        assertShown(nothing);
        assertEquals("Nothing found \"zzqx\"", nothing.getText().toString());
    }

    @Test
    public void storyEditLandingOpensTheEditorThatAddsTextAndShares() throws Exception {
        ComponentName chat = shareTarget("image/*");
        // A returning user, whose splash measured the screen.
        openHome();
        // The server's first page of stories, fetched as the stories tab fetches it: each with the
        // actor its picture holds, a head the app has (the seeded mascots).
        AnimationPackRequests.getTemplates(RuntimeEnvironment.getApplication(), "stories", 0, null);
        assertTrue(BackendForTests.await(() -> 2 == TemplateActorRepository.getDao().count()));
        Template story = TemplateRepository.getDao().queryBuilder().where(TemplateDao.Properties.ServerId.eq(301L)).unique();

        Intent landing = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        landing.putExtra("landing", "story_edit");
        landing.putExtra("id", (long) story.getLocalId());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, landing).setup().get();
        Intent editIntent = shadowOf(main).getNextStartedActivity();
        TemplateCustomizeActivity editor = Robolectric.buildActivity(TemplateCustomizeActivity.class, editIntent).setup().get();
        idle();
        TextView caption = editor.findViewById(R.id.captionText);
        assertShown(caption);
        assertEquals("Morning tea", caption.getText().toString());
        ViewGroup picture = editor.findViewById(R.id.templateLayout);
        assertShown(picture);
        // The picture, its actor's head and its speech bubble.
        assertEquals(3, picture.getChildCount());

        int views = picture.getChildCount();
        editor.findViewById(R.id.addText).performClick();
        idle();
        assertEquals(views + 1, picture.getChildCount());

        editor.findViewById(R.id.shareButton).performClick();
        idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        ListView apps = chooser.findViewById(R.id.listView);
        assertEquals(1, apps.getAdapter().getCount());
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(chat, shared.getComponent());
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertNotNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void twoStoriesOpenedAsTheFeedOpensThemEachShareTheirDrawnPicture() throws Exception {
        ComponentName chat = shareTarget("image/*");
        openHome();
        Application app = RuntimeEnvironment.getApplication();
        // The user's head, and two stories as the sync stores them, each with one actor.
        Character head = MainActivityTest.savedHead("");
        for (int i = 0; i < 2; i++) {
            Template story = savedStory(app, i, head.getLocalId());
            assertEquals(361 + i, sharedStory(app, story, chat).getWidth());
        }
    }

    /** A story as the sync stores it: its picture (361 + i by 541, blue) and one actor, the character. */
    static Template savedStory(Application app, int i, long character) throws Exception {
        ApiTemplate api = BobbleApp.getInstance().getGson().fromJson("{\"templateId\":" + (601 + i) + ",\"templateTitle\":\"Story " + i
                + "\",\"templateType\":\"single\",\"templateCategoryType\":\"celeb\",\"templateStatus\":\"modify\","
                + "\"updatedAt\":\"2020-01-01 00:00:00\",\"templatePriority\":1}", ApiTemplate.class);
        Template story = new Template(api, app);
        story.setThumbnailUrl(png(app, "story" + i, 361 + i, 541, Color.BLUE));
        TemplateRepository.save(story);
        TemplateActor actor = new TemplateActor(BobbleApp.getInstance().getGson().fromJson("{\"actorId\":" + (701 + i)
                + ",\"actorFaceHeight\":600,\"actorFaceAngle\":90,\"actorNeckX\":540,\"actorNeckY\":1200,"
                + "\"actorStatus\":\"modify\",\"updatedAt\":\"2020-01-01 00:00:00\"}", ApiTemplateActor.class), app);
        actor.setTemplateId(story.getLocalId());
        actor.setCharacterId(character);
        TemplateActorRepository.save(actor);
        return story;
    }

    /** The picture the chat app gets when the feed's tap opens the story's editor and the user shares it there. */
    static Bitmap sharedStory(Application app, Template story, ComponentName chat) throws Exception {
        Intent open = new Intent(app, TemplateCustomizeActivity.class).putExtra("templateId", story.getLocalId());
        TemplateCustomizeActivity editor = Robolectric.buildActivity(TemplateCustomizeActivity.class, open).setup().get();
        idle();
        editor.findViewById(R.id.shareButton).performClick();
        idle();
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        Intent shared = shadowOf(app).getNextStartedActivity();
        assertEquals(chat, shared.getComponent());
        Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap picture = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(image));
        assertNotNull(image + " is an image", picture);
        return picture;
    }

    // A share target on the phone that takes what is shared of that type.
    static ComponentName shareTarget(String mimeType) throws Exception {
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType(mimeType);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chat, send);
        return chat;
    }



    // The first row of the list holding a view of that id, once the server's answer is in.
    private static View shown(ViewGroup list, int id) {
        for (int i = 0; i < 20 && firstWithId(list, id) == null; i++) {
            idle();
        }
        return firstWithId(list, id);
    }

    /**
     * The store, opened once its new-pack tab's first page has come. Every page answer reaches the
     * search list, the new-pack tab's too, so a search opened before that page came would list it.
     */
    private static BobbleStoreActivity storeWithNoPageOnItsWay() throws Exception {
        BobbleStoreActivity store = Robolectric.buildActivity(BobbleStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BobbleStoreActivity.class).putExtra("noPackTurnedOn", false)).setup().get();
        idle();
        assertTrue(BackendForTests.await(() -> nothingLoading(store.getWindow().getDecorView())));
        return store;
    }

    private static boolean nothingLoading(View view) {
        if (view.getId() == R.id.loadMoreProgress && view.getVisibility() == View.VISIBLE) {
            return false;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!nothingLoading(((ViewGroup) view).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static View firstWithId(ViewGroup list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
