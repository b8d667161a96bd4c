/*
 * Shows the dialogs and share flows for a saved head (a Character row): opening the face editor,
 * deleting, renaming, picking a relation, answering a head suggestion, and sharing to a connection
 * or to another app. A public method gets a Character or a suggestion, builds an Android dialog
 * from the held Context or starts an activity, and on confirmation writes the change through
 * CharacterRepository with sync status "not_sent" for a later sync. The caller is then told
 * through HeadActionListener, EventBus posts, or both. Deletion runs deleteHead then
 * deleteHeadData, which marks the head's templates deleted and removes face files on a background
 * pool. Sharing to an app runs shareToApp, which syncs first when there is no share URL, then
 * sendHeadToApp, then shareHeadToComponent, which builds an image when a per-gender share sticker
 * exists.
 */
package hindi.keyboard.hindi.stickers.app.headdialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.activities.EraserActivity;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.CharacterCache;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.ShareFileUtils;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.TemplateActorDao;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.ConnectionCharacterSuggestionRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateActorRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateRepository;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.ConnectionCharacterSuggestion;
import hindi.keyboard.hindi.stickers.app.model.SyncCharacterResponse;
import hindi.keyboard.hindi.stickers.app.analytics2.EventLogger;
import hindi.keyboard.hindi.stickers.app.analytics2.TimeStamp;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncToServer;
import hindi.keyboard.hindi.stickers.app.ui.editface.EditFaceActivity;
import hindi.keyboard.hindi.stickers.app.listeners.SyncCallback;
import hindi.keyboard.hindi.stickers.app.animation2.ResultCallback2;
import hindi.keyboard.hindi.stickers.app.adapters2.RelationshipAdapter2;
import hindi.keyboard.hindi.stickers.app.mascot.MascotUtils;
import hindi.keyboard.hindi.stickers.app.shareimage.ShareImageGenerator;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Holds no state but the Context, so one instance can serve any number of calls and dialogs in
 * turn.
 */
public class HeadDialogController {

    /**
     * Used for every resource lookup, dialog and startActivity call; in shareToConnection a String
     * parameter with the same name hides it, so there it is reached as this.context.
     */
    private Context context;

    public HeadDialogController(Context context)
    {
        this.context = context;
    }

    /**
     * Because && binds tighter than ||, the test reads (face != null && valid) || (face != null &&
     * category 2), so the editor branch only runs with a non-null face and face.getFaceType() is
     * reached safely; any other case offers to replace the head instead.
     */
    public void editHead(final Character character)
    {
        Face face = character.getFace();
        long categoryId = character.getCharacterCategoryId();

        if(face != null && FaceUtils.isFaceValid(face) || (face != null && categoryId == 2L))
        {
            Intent intent;
            // Face type "10" opens EditFaceActivity; every other face type opens EraserActivity.
            if (StringUtils2.isEqual(face.getFaceType(), "10")) {
                intent = new Intent(context, EditFaceActivity.class);
            } else {
                intent = new Intent(context, EraserActivity.class);
            }

            // These extras tell the editor this is not a first run, that it came from the heads
            // screen, and which character row to load by id.
            intent.putExtra("isFirstTime", false);
            intent.putExtra("landing", "heads");
            intent.putExtra("characterId", character.getId());
            // Android needs FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context
            // that is not an Activity, so this keeps the call working for either kind.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else
        {
            // The gender string is joined into the button label as is, e.g. "<replace_with_new>
            // male <head>".
            String gender = character.getGender();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            String replaceWithNewString = context.getResources().getString(R.string.cant_edit_last);
            String replaceWithNewCTAString = context.getResources().getString(R.string.replace_with_new);

            builder.setMessage(replaceWithNewString)
                    .setCancelable(false)
                    .setTitle(context.getResources().getString(R.string.delete_head))
                    .setPositiveButton(replaceWithNewCTAString + " " + gender + " " + context.getResources().getString(R.string.head), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {

                            // The timeMillis field carries the character id here, not a time;
                            // whatever subscribes to TimeStamp on the default EventBus gets that
                            // id and handles the replacement.
                            TimeStamp event = new TimeStamp();
                            event.timeMillis = character.getId();
                            EventBus.getDefault().post(event);

                        }
                    })
                    .setNegativeButton(context.getResources().getString(R.string.cancel_l), new DialogInterface.OnClickListener() {
                        // Does nothing, so the dialog just closes and the head is left unchanged.
                        public void onClick(final DialogInterface dialog, int id) {

                        }
                    });

            // Showing can throw when the Context can no longer host a window; the error is printed
            // and the caller gets no signal.
            try {
                builder.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for confirmation and, on yes, removes the head: notifies the listener, clears its
     * templates and files, deletes or flags the row, then fixes the current selection and caches.
     */
    public void deleteHead(final Character character, final HeadActionListener listener)
    {
        // Read once here and captured by the yes handler for its branch test.
        long categoryId = character.getCharacterCategoryId();

        // Built with the app's dialog theme; the buttons are recoloured in the show listener
        // below.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.default_dialog_theme);
        String deleteStr = context.getResources().getString(R.string.delete_head_dialog);
        builder.setMessage(deleteStr)
                .setCancelable(false)
                .setTitle(context.getResources().getString(R.string.delete_head))
                .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        // Always false, so the head is always deleted here
                        if(!true && categoryId != 2L)
                        {
                            TimeStamp event = new TimeStamp();
                            event.timeMillis = character.getId();
                            EventBus.getDefault().post(event);
                        }
                        else
                        {
                            // The listener hears onFinished before any data changes, so it must
                            // not count on the row being gone yet.
                            if(listener != null)
                                listener.onFinished();

                            long characterId = character.getId();
                            // Template cleanup runs synchronously here; the face files are
                            // removed on a background task.
                            deleteHeadData(characterId);

                            // A head never synced (no server sync id) is removed outright since
                            // the server has nothing to forget; a synced one is kept as a deleted,
                            // "not_sent" row and pushed so the server learns of the deletion.
                            character.setDeleted(true);
                            character.setSyncStatus("not_sent");
                            if (character.getServerSyncId() == null) {
                                CharacterRepository.delete(characterId);
                            } else {
                                CharacterRepository.save(character);
                                AnimationPackRequests.syncHeadToServer(context, character);
                            }

                            // The stored selection may still point at the head just removed, so it
                            // is checked before caches are rebuilt.
                            AppPreferences prefs = BobbleApp.getInstance().getSettings();

                            // Only for types "personal" and "FRIENDS" is the current id compared;
                            // when it matches, a new head is chosen, "onCharacterDeleted" is
                            // posted, and the return skips the cache rebuild and
                            // "onCharacterChanged" below.
                            if(((String) prefs.currentCharacterType().get()).equals("personal") || ((String) prefs.currentCharacterType().get()).equals("FRIENDS"))
                            {
                                if(((Long) prefs.currentCharacterId().get()).longValue() == characterId)
                                {
                                    AppUtils.updateSelectedCharacter(context);
                                    EventBus.getDefault().post("onCharacterDeleted");
                                    return;
                                }
                            }

                            // Otherwise the current selection is applied again, both image memory
                            // caches are cleared so no picture of the removed head is served, and
                            // the character cache is reloaded before "onCharacterChanged" is
                            // posted.
                            HeadManager.getInstance().setHead(((Long) prefs.currentCharacterId().get()).longValue(), (String) prefs.currentCharacterType().get(), AnalyticsKeys.headsScreen);
                            Fresco.getImagePipeline().clearMemoryCaches();
                            BitmapCache2.getInstance().clearCache();
                            CharacterCache.getInstance().loadCharacters();

                            EventBus.getDefault().post("onCharacterChanged");
                        }

                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.no) , new DialogInterface.OnClickListener() {
                    // Declining does nothing; the head stays.
                    public void onClick(final DialogInterface dialog, int id) {
                    }
                });

        try {
            // create() is used instead of show() because getButton returns null until the dialog
            // is shown, so the colours are set from the show listener.
            final AlertDialog alert = builder.create();
            alert.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.content_cta));
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.content_cta));
                }
            });
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user set or change a head's name in a custom dialog with the head picture; Done
     * saves only a name that is not blank.
     */
    public void editName(final Character character, final HeadActionListener listener)
    {
        final Dialog dialog = new Dialog(context);
        try {
            // requestWindowFeature must come before setContentView; the call throws if content was
            // already set, and that is printed and ignored.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        // Gravity is set both in the layout params and on the window, the background is made
        // transparent so the layout's own shape shows, and the bottom animation style is applied.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_add_name);
        dialog.setCancelable(true);
        // These lookups need setContentView to have run above, or they find nothing.
        final SimpleDraweeView characterHeadImage = (SimpleDraweeView)dialog.findViewById(R.id.profileImageView);
        final EditText nameEditText = (EditText) dialog.findViewById(R.id.nameEditText);
        final TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);
        Face face = character.getFace();

        if (character != null && face != null) {
            // The picture starts as the face's image path, or the character's when the face has
            // none; a cached server head replaces it when the default variant id is above
            // Constants.LONG_999, otherwise a default head is requested and this dialog keeps the
            // fallback picture.
            Uri characterHeadUri = ResourceUris.toUri(context, ((face.getImagePath() != null) ? face.getImagePath() : character.getImagePath()));

            if (face.getDefaultVariantId() != null && face.getDefaultVariantId() > Constants.LONG_999 && S2HeadCreator.Companion.hasCachedHead(face, S2HeadCreator.Companion.getDefaultServerHeadType())) {
                characterHeadUri = ResourceUris.toUri(context, face.getVariantImageUrls().get(S2HeadCreator.Companion.getDefaultServerHeadType()));
            } else {
                S2HeadCreator.Companion.requestDefaultHead(face, character.getGender(), context, "HeadFragmentController", character.getId());
            }

            if (characterHeadUri != null)
                characterHeadImage.setImageURI(characterHeadUri);
        }

        // The hint follows gender case-insensitively; any other gender keeps the layout's own
        // hint.
        if (character.getGender() != null) {
            if (character.getGender().equalsIgnoreCase("male"))
                nameEditText.setHint(R.string.add_his_name);
            else if (character.getGender().equalsIgnoreCase("female"))
                nameEditText.setHint(R.string.add_her_name);
        }

        // An existing name is prefilled so the user edits it rather than retyping.
        if(StringUtils2.isNotEmpty(character.getName()))
            nameEditText.setText(character.getName());

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is used only for the emptiness test; the saved name is the raw
                // text, so "  abc " is stored with its spaces, while "   " trims to empty, shows a
                // toast and leaves the dialog open.
                String name = nameEditText.getText().toString();

                if (name != null)
                    name = name.trim();

                if(StringUtils2.isNotEmpty(name))
                {
                    // The dialog closes first, and the listener runs after the save so it can read
                    // the new name.
                    dialog.cancel();
                    character.setName(nameEditText.getText().toString());
                    character.setSyncStatus("not_sent");
                    CharacterRepository.save(character);

                    if(listener != null)
                        listener.onFinished();
                }
                else
                {
                    ToastManager.getInstance().showToast(context.getResources().getString(R.string.invalid_name_specified));
                }
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a horizontal list of relations; picking one updates the head's relation and category.
     * isCancelable sets whether the dialog can be cancelled and whether the close button shows.
     */
    public void editRelation(final Character character, boolean isCancelable, final HeadActionListener listener)
    {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_edit_relation);
        dialog.setCancelable(isCancelable);

        final ImageView characterHeadImage = (ImageView)dialog.findViewById(R.id.characterHeadImage);
        final TextView characterHeadName = (TextView) dialog.findViewById(R.id.characterHeadName);
        final ImageView removeRelationButton = (ImageView) dialog.findViewById(R.id.remove_relation_button);
        final RecyclerView relationshipList = (RecyclerView) dialog.findViewById(R.id.relationship_list);

        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        if(!isCancelable)
            removeRelationButton.setVisibility(View.INVISIBLE);

        relationshipList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        RelationshipAdapter2 relationshipAdapter = new RelationshipAdapter2(context, new RelationshipAdapter2.RelationshipSelectListener() {
            @Override
            public void onRelationshipSelected(String relationship, String name) {
                if(character != null && relationship != null)
                {
                    // Category 1 holds "me" heads. Moving one to another relation is refused when
                    // it is the only non-deleted category-1 head: with a count of 1 a toast shows
                    // and the return keeps the dialog open; with two such heads the count is 2 and
                    // the change goes through.
                    if(character.getCharacterCategoryId().longValue() == 1L && !relationship.equalsIgnoreCase("me"))
                    {
                        long personalCount = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(Boolean.valueOf(false)), new WhereCondition[0]).where(CharacterDao.Properties.CharacterCategoryId.eq(Long.valueOf(1L)), new WhereCondition[0]).count();
                        if(personalCount == 1)
                        {
                            ToastManager.getInstance().showToast(context.getResources().getString(R.string.atleast_one_head_tobe_personal_head));
                            return;
                        }
                    }

                    long newCategoryId = 0;
                    long oldCategoryId = character.getCharacterCategoryId().longValue();
                    // modifiedAt is touched only when the category flips (1 to a non-"me"
                    // relation, or 2 to "me"); changing between two relations in the same category
                    // keeps the old time.
                    if((oldCategoryId == 1L && !relationship.equalsIgnoreCase("me"))|| (oldCategoryId == 2L && (relationship.equalsIgnoreCase("me"))))
                    {
                        character.setModifiedAt(new Date());
                    }
                    // Whatever the old category was, "me" gives 1 and every other relation gives
                    // 2.
                    newCategoryId = 2L;

                    if (relationship.equalsIgnoreCase("me"))
                    {
                        newCategoryId = 1L;
                    }

                    character.setCharacterCategoryId(Long.valueOf(newCategoryId));
                    character.setRelation(relationship);
                    character.setSyncStatus("not_sent");
                    CharacterRepository.save(character);

                    // The listener gets the old category so it can tell whether the head moved
                    // between groups.
                    if(listener != null)
                        listener.onRelationChanged(character, oldCategoryId);
                    ToastManager.getInstance().showToast(context.getString(R.string.relation_set_to, name));
                }

                // Closes after any handled or ignored pick; only the refused last-"me" case
                // returns before this.
                if(dialog != null)
                    dialog.cancel();
            }
        });

        relationshipList.setAdapter(relationshipAdapter);
        // The adapter gets the head's gender and current relation, so the list can reflect the
        // present choice.
        relationshipAdapter.loadRelationships(character.getGender(), character.getRelation(), true);

        Face face = character.getFace();
        if (character != null && face != null) {
            Uri characterHeadUri = ResourceUris.toUri(context, ((face.getImagePath() != null) ? face.getImagePath() : character.getImagePath()));

            // Unlike editName, hasCachedHead is called here with null rather than the default head
            // type, yet the URL read is still the one under the default head type.
            if (face.getDefaultVariantId() != null && face.getDefaultVariantId() > Constants.LONG_999 && S2HeadCreator.Companion.hasCachedHead(face, null)) {
                characterHeadUri = ResourceUris.toUri(context, face.getVariantImageUrls().get(S2HeadCreator.Companion.getDefaultServerHeadType()));
            } else {
                S2HeadCreator.Companion.requestDefaultHead(face, character.getGender(), context, "HeadFragmentController", character.getId());
            }

            if (characterHeadUri != null)
                Glide.with(context).load(characterHeadUri).into(characterHeadImage);
        }

        // With no name a resource string is shown; otherwise the question is built in English,
        // e.g. name "Sam" gives "Who is Sam?".
        if(StringUtils2.isEmpty(character.getName()))
        {
            characterHeadName.setText(context.getString(R.string.whos_this));
        }
        else
        {
            String question = "Who is ".concat(character.getName());
            question = question.concat("?");
            characterHeadName.setText(question);
        }

        // Closing this way changes nothing on the head.
        removeRelationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the relation picker for a suggested head; picking a relation updates the matching
     * local head and the suggestion and logs the choice, while crossing it out logs that instead.
     */
    public void addSuggestedHead(final ConnectionCharacterSuggestion suggestion)
    {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_add_relation);
        dialog.setCancelable(true);

        final ImageView characterHeadImage = (ImageView)dialog.findViewById(R.id.characterHeadImage);
        final TextView characterHeadName = (TextView) dialog.findViewById(R.id.characterHeadName);
        final ImageView removeRelationButton = (ImageView) dialog.findViewById(R.id.remove_relation_button);
        final RecyclerView relationshipList = (RecyclerView) dialog.findViewById(R.id.relationship_list);

        relationshipList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        RelationshipAdapter2 relationshipAdapter = new RelationshipAdapter2(context, new RelationshipAdapter2.RelationshipSelectListener() {
            @Override
            public void onRelationshipSelected(String relationship, String name) {
                if(StringUtils2.isNotNull(suggestion))
                {
                    // The suggestion id is looked up as a character custom id; a local head found
                    // that way is marked pending with the suggestion's name, and the suggestion is
                    // updated either way.
                    Character character = CharacterRepository.findByCustomId(suggestion.getId());
                    if(StringUtils2.isNotNull(character))
                    {
                        CharacterRepository.markPendingWithFileName(character, suggestion.getName());
                    }
                    ConnectionCharacterSuggestionRepository.update(suggestion);
                    // The label joins id and relation, e.g. id 42 and "brother" give
                    // "sync42::brother"; the time is in whole seconds.
                    EventTracker.getInstance().logEventAt("Heads screen", "Head suggestions", "head_suggestion_relationship_selected", "sync"+suggestion.getId() + "::" + relationship, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                }

                if(dialog != null)
                    dialog.cancel();
            }
        });

        relationshipList.setAdapter(relationshipAdapter);
        // Here the adapter is fed the suggestion's URL, an empty relation and false, where
        // editRelation passes gender, current relation and true.
        relationshipAdapter.loadRelationships(suggestion.getUrl(), "", false);

        // With no thumbnail the image view keeps whatever the layout gives it.
        if(StringUtils2.isNotEmpty(suggestion.getThumbnail()))
            Glide.with(context).load(Uri.parse(suggestion.getThumbnail())).into(characterHeadImage);

        if(StringUtils2.isEmpty(suggestion.getName()))
        {
            characterHeadName.setText(context.getString(R.string.whos_this));
        }
        else
        {
            String question = "Who is ".concat(suggestion.getName());
            question = question.concat("?");
            characterHeadName.setText(question);
        }

        removeRelationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before closing so a dismissed suggestion is still recorded with its id.
                EventTracker.getInstance().logEventAt("Heads screen", "Head suggestions", "head_suggestion_relationship_crossed", "sync"+suggestion.getId(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                dialog.cancel();
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a head with a connection named by the String parameter "context", which hides the
     * field; a head with no server id is synced first, and nothing is shared when that String is
     * empty.
     */
    public void shareToConnection(final Character character, final String context, final String shareImageUrl, Long downloadId)
    {
        long categoryId = character.getCharacterCategoryId();

        // Without a network the failure is logged by category (1 for own head, 2 for a friend's
        // head) and a toast is shown.
        if (!NetworkInfoHelper.isNetworkAvailable(this.context)) {
            if (categoryId == 1L) {
                EventTracker.getInstance().logEventAt("Heads screen", "Share head failed", "share_head_my_head_failed", "not connected to internet", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            } else if (categoryId == 2L) {
                EventTracker.getInstance().logEventAt("Heads screen", "Share head failed", "share_head_fnf_failed", "not connected to internet", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
            ToastManager.getInstance().showToast(R.string.could_not_connect_to_internet);
        }

        long id = character.getId();

        // A head not yet on the server is synced with 3L and the share image URL, then shared
        // under the server id from the response; an id of -1 skips the whole step.
        if (character.getServerId() == null) {
            if (id != -1) {
                ToastManager.getInstance().showToast(R.string.sharing_head_in_a_moment);
                AnimationPackRequests.syncHeadToServer(this.context, character, 3L, shareImageUrl, new SyncCallback() {
                    @Override
                    public void onSuccess(SyncCharacterResponse response) {
                        if (StringUtils2.isNotEmpty(context)) {
                            long shareId = response.getCharacter().getServerId().longValue();
                            // The network is checked again because the sync callback can arrive
                            // much later than the first check.
                            if (NetworkInfoHelper.isNetworkAvailable(HeadDialogController.this.context)) {
                                ToastManager.getInstance().showToast(R.string.sharing_head_in_a_moment);
                                // The image URL was already sent with the sync, so an empty one is
                                // passed here; a completed share needs no action, and only errors
                                // show a toast.
                                AnimationPackRequests.shareHeadToConnection(HeadDialogController.this.context, "HeadFragmentController", shareId, context, categoryId, "", new DownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {

                                    }

                                    @Override
                                    public void onError(ANError ANError) {
                                        ToastManager.getInstance().showToast(R.string.could_not_share_head_retry);
                                    }
                                });
                            } else {
                                ToastManager.getInstance().showToast(R.string.connect_to_internet);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        ToastManager.getInstance().showToast(R.string.could_not_share_head_retry);
                    }
                });
            }
        } else {
            // A head already on the server is shared at once under its server id, with the image
            // URL sent here instead.
            long shareId = character.getServerId().longValue();

            if (StringUtils2.isNotEmpty(context)) {
                ToastManager.getInstance().showToast(R.string.sharing_head_in_a_moment);
                AnimationPackRequests.shareHeadToConnection(HeadDialogController.this.context, "HeadFragmentController", shareId, context, categoryId, shareImageUrl, new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {

                    }

                    @Override
                    public void onError(ANError ANError) {
                        ToastManager.getInstance().showToast(R.string.could_not_share_head_retry);
                    }
                });
            }
        }
    }

    /**
     * Shares a head through the app picked in ResolveInfo; without a share URL the head is first
     * synced with 7L to get one.
     */
    public void shareToApp(final Character character, final ResolveInfo info, final Long downloadId)
    {
        BobbleApp.getInstance().getSettings();

        if(StringUtils2.isEmpty(character.getShareUrl()))
        {
            if (NetworkInfoHelper.isNetworkAvailable(context)) {
                ToastManager.getInstance().showToast(R.string.sharing_head_in_a_moment);
                AnimationPackRequests.syncHeadToServer(this.context, character, 7L, "", new SyncCallback() {
                    @Override
                    public void onSuccess(SyncCharacterResponse response) {
                        // The head is on the server now: its id there and its share link are kept.
                        character.setServerId(response.getCharacter().getServerId());
                        character.setShareUrl(response.getCharacter().getShareUrl());
                        CharacterRepository.save(character);
                        if (StringUtils2.isNotNull(info)) {
                            sendHeadToApp(character, info, downloadId);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        ToastManager.getInstance().showToast(R.string.could_not_share_head_retry);
                    }
                });
            } else {
                ToastManager.getInstance().showToast(R.string.connect_to_internet);
            }
        }
        else
        {
            // With a share URL already stored, the head goes to the app directly, without any
            // network check.
            sendHeadToApp(character, info, downloadId);
        }
    }

    /**
     * Shows nothing itself: it queues the upload of the user's preferences on the lightweight pool
     * and returns at once, doing nothing if the Context is null when the task runs.
     */
    public void showPrivacyOptions()
    {
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {
                if (context != null)
                    SyncToServer.sendUserPreferenceToServer(context);
                return null;
            }
        });
    }

    /**
     * Targets the exact activity named in ResolveInfo through a ComponentName, then logs the
     * selection with the package name as the share target.
     */
    private void sendHeadToApp(Character character, ResolveInfo info, Long downloadId)
    {
        long categoryId = character.getCharacterCategoryId().longValue();
        String packageName = info.activityInfo.packageName;
        ComponentName componentName = new ComponentName(packageName, info.activityInfo.name);
        shareHeadToComponent(character, componentName, context, downloadId);

        String type = "user";
        // A mascot face id marks the share as "mascot"; every other face is logged as "user".
        if(MascotUtils.isMascotId(character.getFaceId().longValue()))
            type = "mascot";

        EventLogger.instance.logCharacterSelection(AnalyticsKeys.headsScreen, downloadId, character.getGender(),
                EventLogger.instance.getCharacterId(character), type, character.getRelation(), AnalyticsKeys.shareToApp, Long.valueOf(categoryId), packageName);
    }

    /**
     * Sends the head to one app component: with a face and a non-empty gender, an image built from
     * the gender's share sticker is sent, or plain text when no sticker is found; otherwise
     * nothing is sent.
     */
    private void shareHeadToComponent(Character character, ComponentName componentName, Context context, Long downloadId)
    {
        Face face = character.getFace();
        String shareUrl = character.getShareUrl();

        AppPreferences prefs = BobbleApp.getInstance().getSettings();
        if(character != null && StringUtils2.isNotEmpty(character.getGender()) && face != null)
        {
            StickerEntity sticker = null;
            // Only "male" and "female" map to a share sticker id in preferences; any other
            // non-empty gender leaves the sticker null and takes the text-only branch.
            if("male".equalsIgnoreCase(character.getGender()))
            {
                int id = (int)prefs.getMaleShareStickerId().get();
                sticker = StickerRepository.findById(id);
            }
            else if("female".equalsIgnoreCase(character.getGender()))
            {
                int id = (int)prefs.getFemaleShareStickerId().get();
                sticker = StickerRepository.findById(id);
            }

            if(sticker != null)
            {
                // The image is built from face, character and sticker and handed back as a Uri; a
                // null Uri falls back to a text share.
                ShareImageGenerator.generate(face, character, sticker, "", false, downloadId, new ResultCallback2() {
                    @Override
                    public void onResult(Uri imageUri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if(imageUri != null)
                        {
                            ShareFileUtils.handleSharedFile(imageUri.getPath());
                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            shareIntent.setComponent(componentName);
                            shareIntent.setType("image/*");
                        }
                        else
                        {
                            shareIntent.setComponent(componentName);
                            shareIntent.setType("text/plain");
                            shareIntent.setComponent(componentName);
                        }
                        // Both branches use the same message with the share URL last, so the
                        // receiving app can show the link under any image.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "I have shared a new Zibbly head with you. You can create awesome Stickers, GIFs and Stories using this!\uD83D\uDE00\n" + "Click on the link to view !\uD83D\uDE4F\uD83D\uDE4F \n" + shareUrl);
                        context.startActivity(shareIntent);
                    }
                });
            }
            else
            {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                shareIntent.setComponent(componentName);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I have shared a new Zibbly head with you. You can create awesome Stickers, GIFs and Stories using this!\uD83D\uDE00\n" + "Click on the link to view !\uD83D\uDE4F\uD83D\uDE4F \n" + shareUrl);
                context.startActivity(shareIntent);
            }
        }
    }

    /**
     * Marks every template the head acts in as deleted and pushes each to EventBus, then removes
     * the head's face files on the lightweight pool.
     */
    private void deleteHeadData(final long localId) {

        // Only template actors still live and pointing at this character id are taken; none found
        // leaves the loop empty.
        List<TemplateActor> templateActors = TemplateActorRepository.getDao().queryBuilder().where(TemplateActorDao.Properties.IsDeleted.eq(Boolean.valueOf(false)), new WhereCondition[0]).where(TemplateActorDao.Properties.CharacterId.eq(Long.valueOf(localId)), new WhereCondition[0]).list();

        Template template;
        for (TemplateActor helperTemplateActor : templateActors) {
            // A missing template is skipped; one with two actors for this head is marked and
            // posted twice.
            template = TemplateRepository.getById(helperTemplateActor.getTemplateId().longValue());
            if (template != null) {
                // Each template gets "not_sent" in its sequence field and the deleted flag before
                // saving, so the change is queued like other unsynced edits.
                template.setSequence("not_sent");
                template.setDeleted(true);
                TemplateRepository.save(template);
                EventBus.getDefault().post(template);
            }
        }

        // The face is read here, before the caller removes the character's row; its files go on
        // the background task.
        Character character = CharacterRepository.findById(localId);
        long faceId = character.getFaceId().longValue();
        // Only files are removed below; this method leaves the Face row itself in place.
        final Face face = FaceRepository.findById(faceId);
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {
                // A null face leaves nothing to remove, and the task still ends normally.
                if (face != null) {
                    FileUtils2.deleteFile(face.getImagePath());
                    FileUtils2.deleteFile(face.getOriginalImagePath());
                    FileUtils2.deleteFile(face.getExtractedFaceImageUrl());
                    FileUtils2.deleteFile(face.getMaskImagePath());
                    FileUtils2.deleteFile(face.getOriginalImage());
                    FileUtils2.deleteFile(face.getFeaturePointsPath());
                    FileUtils2.deleteFile(face.getThumbnailUrl());

                    // After the variant files go, the head-exists cache in S2HeadCreator is
                    // cleared so it no longer reports the removed heads as present.
                    if (face.getVariantImageUrls() != null) {
                        for (Map.Entry<Long, String> entry : face.getVariantImageUrls().entrySet()) {
                            FileUtils2.deleteFile(entry.getValue());
                        }
                        S2HeadCreator.Companion.clearHeadExistsCache();
                    }
                }

                // The raw Callable must return a value; nothing reads it.
                return null;
            }
        });
    }

    /**
     * Callback for head changes: onFinished follows a confirmed delete (before data changes) and a
     * saved rename, and onRelationChanged follows a saved relation with the category the head had
     * before.
     */
    public interface HeadActionListener
    {
        void onFinished();
        void onRelationChanged(Character character, long oldCategoryId);
    }
}
