/*
 * Tracks which character head is active and picks a second head of the opposite gender to pair
 * with it, keeping the choice in app preferences. setHead clears both slots, stores the requested
 * id and type, and then fills the slots. It uses loadCharacter for the "personal" and "FRIENDS"
 * collections and loadMascot for any other type, and loadDefaultForGender chooses the alternate
 * head. It then hands the current face to FaceCache to be decoded. Each getter reruns setHead from
 * the stored preferences whenever its slot is empty, so the first read after a failed load retries
 * the lookup.
 */
package hindi.keyboard.hindi.stickers.app.analytics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.EraserActivity;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics2.EventLogger;
import hindi.keyboard.hindi.stickers.app.analytics2.TimeStamp;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Mascot;
import hindi.keyboard.hindi.stickers.app.database.MascotDao;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.MascotRepository;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.ContentPrefs;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.ui.editface.EditFaceActivity;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import de.greenrobot.event.EventBus;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

public class HeadManager {
    private static HeadManager instance = null;
    private Character currentCharacter;
    private Character alternateCharacter;
    private Face currentFace;
    private Face alternateFace;
    /**
     * Application context used for drawable checks, saving mascot media and head requests.
     */
    private Context context = BobbleApp.getInstance().getApplicationContext();
    private AppPreferences session;

    /**
     * Restores the head saved in preferences, so the instance returned by getInstance already has
     * both slots filled when the stored id resolves.
     */
    private HeadManager() {
        session = BobbleApp.getInstance().getSettings();
        setHead((long) session.currentCharacterId().get(),
                session.currentCharacterType().get(), "");
    }

    public static HeadManager getInstance() {
        synchronized (HeadManager.class) {
            if (instance == null)
                instance = new HeadManager();
        }
        return instance;
    }

    private void ensureDependencies() {
        if (context == null) {
            context = BobbleApp.getInstance().getApplicationContext();
        }
        if (session == null) {
            session = BobbleApp.getInstance().getSettings();
        }
    }

    /**
     * All four slots are cleared before loading, so when nothing is found the getters see null and
     * call setHead again. The requested id and type are stored first, and loadCharacter may
     * overwrite them with a fallback head from the same category. gender is only passed on to the
     * usage event in loadCharacter.
     */
    public void setHead(long characterId, String characterCollectionType, String gender) {
        // The banner counters reset only when a head was already loaded and its id differs from
        // the new one; the very first load leaves them alone.
        if (ContentPrefs.getInstance().isHeadBannerShown()) {
            if (currentCharacter != null && currentCharacter.getId() != characterId
                    && currentCharacter.getId() != characterId) {
                // Head changed -> Reset baaner
                Logger.log("RT Head Banner reset on head change");
                ContentPrefs.getInstance().resetRtHeadBannerSessionCount();
                BobbleApp.getInstance().resetHeadBanner();
            }
        }
        // Kept so that loadCharacter can compare the old and new heads for the usage event.
        Character oldCharacter = currentCharacter;
        currentCharacter = null;
        alternateCharacter = null;
        currentFace = null;
        alternateFace = null;
        session.currentCharacterId().put(characterId);
        session.currentCharacterType().put(characterCollectionType);
        ensureDependencies();
        // "personal" maps to category 1 and "FRIENDS" to category 2; any other type treats
        // characterId as a mascot id.
        if (characterCollectionType.equals("personal")) {
            loadCharacter(characterId, 1L, "personal", gender, oldCharacter);
        } else if (characterCollectionType.equals("FRIENDS")) {
            loadCharacter(characterId, 2L, "FRIENDS", gender, oldCharacter);
        } else {
            loadMascot(characterId, true);
            // loadMascot leaves currentCharacter null when the mascot id is unknown.
            if (currentCharacter != null)
                loadDefaultForGender(currentCharacter.getGender());
        }
        //Create the head in case it isn't already created before
        if (currentFace != null && currentCharacter != null)
            if (currentFace.getVariantImageUrls() == null || currentFace.getVariantImageUrls().get(S2HeadCreator.Companion.getDefaultServerHeadType()) == null)
                S2HeadCreator.Companion.requestDefaultHead(currentFace, currentCharacter.getGender(), context, "HEAD CHANGE", currentCharacter.getLocalId());
        // This also runs when currentFace is null; FaceCache.setFace ignores null, so the
        // previously cached face stays decoded.
        FaceCache.getInstance().setFace(currentFace);
    }

    /**
     * Opens an editor when the face is editable or the character is in category 2: face type "10"
     * goes to EditFaceActivity and every other type goes to EraserActivity. Otherwise it shows a
     * dialog whose replace button posts a TimeStamp event. A null context returns before anything
     * opens. The Boolean flags are unboxed, so they must not be null.
     */
    public void openEditor(final Character characterInstance, Context applicationContext, Boolean fromBobbleAnimation, Boolean shouldStartNewActivity, Boolean isFromKeyboard) {
        Face src = characterInstance.getFace();
        long categoryId = characterInstance.getCategoryId();

        if (applicationContext == null) {
            return;
        }
        if ((src != null && FaceUtils.isEditable(src)) || ((src != null && (categoryId == 2L)))) {
            Intent intent;
            if (StringUtils2.isSameValue(src.getFaceType(), "10")) {
                intent = new Intent(applicationContext, EditFaceActivity.class);
            } else {
                intent = new Intent(applicationContext, EraserActivity.class);
            }
            intent.putExtra("isFirstTime", false);

            if (fromBobbleAnimation) {
                intent.putExtra("landing", "bobbleAnimation");
            } else {
                intent.putExtra("landing", "sticker");
            }

            intent.putExtra("shouldStartNewActivity", shouldStartNewActivity);
            intent.putExtra("isFromKeyboard", isFromKeyboard);
            intent.putExtra("characterId", characterInstance.getId());
            // NEW_TASK lets the launch work from a non-activity context; keyboard launches also
            // clear the existing task so that the editor becomes its root.
            if (isFromKeyboard) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            applicationContext.startActivity(intent);
        } else {
            final String personGender = characterInstance.getGender();
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(applicationContext);
            alertBuilder.setMessage(applicationContext.getResources().getString(R.string.cant_edit_last))
                    .setCancelable(false)
                    .setTitle(applicationContext.getResources().getString(R.string.delete_head))
                    .setPositiveButton(applicationContext.getResources().getString(R.string.replace_with_new) + " " + personGender + " " + applicationContext.getResources().getString(R.string.head),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // The character id is carried in timeMillis, and the event
                                    // reaches any EventBus subscriber for TimeStamp.
                                    TimeStamp timeStamp = new TimeStamp();
                                    timeStamp.timeMillis = characterInstance.getId();
                                    EventBus.getDefault().post(timeStamp);
                                }
                            }).setNegativeButton(applicationContext.getResources().getString(R.string.cancel_l), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {

                }
            });

            // show can throw when the context cannot host a window, such as an application
            // context; the exception is printed and no dialog appears.
            try {
                alertBuilder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the requested character. If it or its face is missing, it takes the most recently
     * modified undeleted character in the same category whose head drawable exists, and stores
     * that id and type. If none qualifies, it uses the first category-5 character with an existing
     * head drawable, without updating preferences. It then fills the alternate slot and may log a
     * usage event.
     */
    private void loadCharacter(long characterId, long category, String status, String gender, Character oldCharacter) {
        final Character character = CharacterRepository.findById(characterId);
        currentCharacter = character;
        if (currentCharacter != null)
            currentFace = currentCharacter.getFace();

        if (currentFace == null) {
            final List<Character> characters = CharacterRepository.getDao().queryBuilder()
                    .where(CharacterDao.Properties.CharacterCategoryId.eq(category))
                    .where(CharacterDao.Properties.IsDeleted.eq(false))
                    .orderDesc(CharacterDao.Properties.ModifiedAt).list();
            Character bestChar = null;
            for (final Character c : characters) {
                final Face face = FaceRepository.findById(c.getFaceId());
                // getHeadPath is called twice, once to check for null and once to get the path passed
                // to drawableExists.
                if (face != null && S2HeadCreator.Companion.getHeadPath(face) != null && FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face))) {

                    bestChar = c;
                    // The first match is the most recently modified one, because the query sorts
                    // by ModifiedAt in descending order.
                    break;
                }
            }
            if (bestChar != null) {
                currentCharacter = bestChar;
                currentFace = currentCharacter.getFace();
                session.currentCharacterId().put(currentCharacter.getId());
                session.currentCharacterType().put(status);
            } else {
                // Unlike the query above, this one has no ordering, so the pick follows the order
                // the rows come back in.
                final List<Character> fallbackCharacters = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.CharacterCategoryId.eq(5L)).where(CharacterDao.Properties.IsDeleted.eq(false)).list();
                if (!fallbackCharacters.isEmpty()) {
                    for (final Character fallbackCharacter : fallbackCharacters) {
                        final Face fallbackFace = FaceRepository.findById(fallbackCharacter.getFaceId());
                        if (fallbackFace != null && S2HeadCreator.Companion.getHeadPath(fallbackFace) != null) {
                            if (FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(fallbackFace))) {
                                currentCharacter = fallbackCharacter;
                                currentFace = currentCharacter.getFace();
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (currentCharacter != null)
            loadDefaultForGender(currentCharacter.getGender());
        // Default variant of the new face, or 0 when there is no face or no id; it is compared
        // with the logger's pending value below.
        Long defaultVariant = 0L;
        if (currentFace != null) {
            defaultVariant = currentFace.getDefaultVariantId();
        }

        if (defaultVariant == null)
            defaultVariant = 0L;
        // A usage event is logged only when the pending value is not negative, both old and new
        // heads exist, and either the character id changed or the default variant differs from the
        // pending value.
        if (EventLogger.instance.getPendingValue() >= 0) {
            if (oldCharacter != null && currentCharacter != null) {
                if (!oldCharacter.getId().equals(currentCharacter.getId()) || !defaultVariant.equals(EventLogger.instance.getPendingValue())) {
                    String oldCharType = "";
                    // Each side is labelled "mascot" or "user" by whether its face id is a seeded
                    // mascot id.
                    if (DataSeeder.isMascotId(oldCharacter.getFaceId())) {
                        oldCharType = "mascot";
                    } else {
                        oldCharType = "user";
                    }
                    String currentCharType = "";
                    if (DataSeeder.isMascotId(currentCharacter.getFaceId())) {
                        currentCharType = "mascot";
                    } else {
                        currentCharType = "user";
                    }
                    EventLogger.instance.logCharacterUse(gender, null, oldCharacter.getGender(), EventLogger.instance.getCharacterId(oldCharacter), oldCharType, String.valueOf(oldCharacter.getCharacterId()), currentFace != null ? currentFace.getDefaultVariantId() : null, currentCharacter.getGender(), EventLogger.instance.getCharacterId(currentCharacter), currentCharType, String.valueOf(currentCharacter.getCharacterId()));
                }
            }
        }
    }

    /**
     * Builds an in-memory character and face (category 1000, head type "3") from a mascot row.
     * isPrimaryPose chooses whether it fills the current slot or the alternate slot. Does nothing
     * if the mascot id is unknown.
     */
    private void loadMascot(long characterId, boolean isPrimaryPose) {
        Mascot mascot = null;
        mascot = MascotRepository.findById(characterId);
        Logger.log("Mascot ID is " + characterId);
        if (mascot == null)
            return;
        MediaSaver.saveMascotImage(context, mascot);
        Bitmap mascotImage = BitmapUtils.loadBitmap(context, mascot.getFeatureTag());

        Character tempCharacter = new Character();
        Face tempFace = new Face();

        tempCharacter = new Character();
        tempCharacter.setCategoryId(1000L);
        tempCharacter.setLocalId(characterId);
        tempCharacter.setCharacterName(mascot.getMascotName());
        tempCharacter.setGender(mascot.getMascotGender());
        tempCharacter.setModifiedAt(mascot.getLastSyncedAt());

        tempFace = new Face();
        tempFace.setThumbnailUrl(mascot.getFeatureTag());
        // The face tag holds the combined layer, which FaceCache.load decodes into its face
        // bitmap.
        tempFace.setFaceTag(mascot.getCombinedLayer());
        tempFace.setHeadType("3");
        tempFace.setSource("mascot");
        tempFace.setOffsetX(0f);
        tempFace.setOffsetY(0f);
        tempFace.setFaceFeatures(mascot.getAttributes());
        tempFace.setFaceFeaturesPoints(mascot.getLandmarks());
        tempFace.setAppVersion(String.valueOf(DeviceUtils.getAppVersionCode(context)));
        // This needs at least 12 parsed points. For example, landmark 11 at (200, 450) on a 400 by
        // 600 image gives anchor X 200/400 = 0.5 and anchor Y 1 - 450/600 = 0.25.
        if (mascot.getLandmarks() != null && mascotImage != null) {
            // Anchor at landmark 11, relative to the bitmap size with y measured from the bottom
            List<Point> list = FaceUtils.parseFeaturePoints(mascot.getLandmarks(), 1.0, 1.0, 0f, 0f);
            float relativeX = (float) list.get(11).x / (float) mascotImage.getWidth();
            float relativeY = 1.0f - (float) list.get(11).y / (float) mascotImage.getHeight();
            tempFace.setAnchorX(relativeX);
            tempFace.setAnchorY(relativeY);
            tempFace.setHeight((float) mascotImage.getHeight());
            tempFace.setWidth((float) mascotImage.getWidth());
        } else {
            // Without landmarks or a loadable image, the head is anchored at bottom centre with a
            // fixed size of 450 by 450.
            tempFace.setAnchorX(0.5f);
            tempFace.setAnchorY(0f);
            tempFace.setHeight(450f);
            tempFace.setWidth(450f);
        }

        if (isPrimaryPose) {
            currentCharacter = new Character();
            currentCharacter = tempCharacter;
            currentFace = new Face();
            currentFace = tempFace;
        } else {
            alternateCharacter = new Character();
            alternateCharacter = tempCharacter;
            alternateFace = new Face();
            alternateFace = tempFace;
        }
        // The bitmap was needed only for its size and has already been read, so it is recycled;
        // the face keeps just the numbers.
        if (mascotImage != null && !mascotImage.isRecycled()) {
            mascotImage.recycle();
        }
    }

    // Picks a head of the opposite gender as the alternate head
    private void loadDefaultForGender(String gender) {
        Character existingCharacter = null;
        Mascot existingMascot = null;

        // Only "male" maps to "female"; any other value, including null or "female", targets
        // "male".
        String targetGender = "male".equals(gender) ? "female" : "male";
        // Candidates come from categories 1 and 2, newest first; the first one whose head drawable
        // exists is chosen.
        final List<Character> characters = CharacterRepository.getDao().queryBuilder().whereOr(CharacterDao.Properties.CharacterCategoryId.eq(1L), CharacterDao.Properties.CharacterCategoryId.eq(2L)).where(CharacterDao.Properties.Gender.eq(targetGender))
                .where(CharacterDao.Properties.IsDeleted.eq(false))
                .orderDesc(CharacterDao.Properties.ModifiedAt).list();


        for (Character character : characters) {
            Face face = FaceRepository.findById(character.getFaceId());
            if (face != null && S2HeadCreator.Companion.getHeadPath(face) != null && FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face))) {
                existingCharacter = character;
                break;
            }
        }

        List<Mascot> mascotList = MascotRepository.getDao().queryBuilder().where(MascotDao.Properties.gender.eq(targetGender))
                .where(MascotDao.Properties.localImage.isNotNull())
                .where(MascotDao.Properties.combinedLayer.isNotNull())
                .where(MascotDao.Properties.isDeleted.eq(false))
                .orderDesc(MascotDao.Properties.modifiedAt).list();
        // There is no break here, so the loop keeps the last qualifying mascot in the newest-first
        // list, which is the least recently modified one.
        for (Mascot mascot : mascotList) {
            if (mascot != null && mascot.getCombinedLayer() != null && FileUtils2.drawableExists(context, mascot.getCombinedLayer())) {
                existingMascot = mascot;
            }
        }

        // When both candidates have dates, the mascot wins only if its sync time is strictly later
        // than the character's modification time. Otherwise, or when either date is missing, the
        // character fills the alternate slot.
        if (existingCharacter != null) {
            if (existingMascot != null && existingMascot.getLastSyncedAt() != null && existingCharacter.getModifiedAt() != null) {
                if (existingMascot.getLastSyncedAt().after(existingCharacter.getModifiedAt())) {
                    loadMascot(existingMascot.getMascotId(), false);
                } else {
                    alternateCharacter = existingCharacter;
                    alternateFace = existingCharacter.getFace();
                }
            } else {
                alternateCharacter = existingCharacter;
                alternateFace = existingCharacter.getFace();
            }
        } else if (existingMascot != null) {
            loadMascot(existingMascot.getMascotId(), false);
        } else {
            // Last resort: category-5 characters of the target gender whose face local id is a
            // seeded mascot id of that same gender and whose head drawable exists, taking the
            // newest first.
            final List<Character> characterList = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.CharacterCategoryId.eq(5L))
                    .where(CharacterDao.Properties.Gender.eq(targetGender))
                    .where(CharacterDao.Properties.IsDeleted.eq(false))
                    .orderDesc(CharacterDao.Properties.ModifiedAt).list();
            if (characterList.size() > 0) {
                boolean condition = targetGender.equalsIgnoreCase("male");
                boolean conditionFem = targetGender.equalsIgnoreCase("female");

                for (Character character : characterList) {
                    Face face = FaceRepository.findById(character.getFaceId());
                    if (face != null && ((condition && DataSeeder.isMaleMascotId(face.getLocalId())) || (conditionFem && DataSeeder.isFemaleMascotId(face.getLocalId())))
                            && S2HeadCreator.Companion.getHeadPath(face) != null && FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face))) {
                        alternateCharacter = character;
                        alternateFace = character.getFace();
                        break;
                    }
                }
            }
        }
    }

    /**
     * After the reload this can still return null, and then every call repeats the lookup.
     */
    public Character getCharacter() {
        if (currentCharacter == null) {
            setHead((long) session.currentCharacterId().get(), session.currentCharacterType().get(), "");
        }
        return currentCharacter;
    }

    /**
     * Returns the current head's gender, or "all" when there is no head or its gender is empty.
     */
    public String getCharacterName() {
        String charName = "all";
        Character character = getInstance().getCharacter();
        if (character != null && StringUtils2.isNotEmpty(character.getGender()))
            charName = character.getGender();
        return charName;
    }

    /**
     * Builds "[[sync<id>::<kind>::<characterId>]]", leaving a part empty when its source is null
     * or the category is not 1, 2 or 1000. For example, sync id 42, category 2 and character id 7
     * give "[[sync42::fnf::7]]", and no character gives "[[::::]]".
     */
    public String getHeadTag() {
        Character tempCharacter = getCharacter();
        if (tempCharacter == null) {
            return "[[" + "::::]]";
        }
        StringBuilder headBuilder = new StringBuilder();
        headBuilder.append("[[");
        if (tempCharacter.getServerSyncId() != null)
            headBuilder.append("sync" + tempCharacter.getServerSyncId());
        headBuilder.append("::");
        if (tempCharacter.getCategoryId() == 1L)
            headBuilder.append("myhead");
        else if (tempCharacter.getCategoryId() == 2L)
            headBuilder.append("fnf");
        else if (tempCharacter.getCategoryId() == 1000)
            headBuilder.append("mascot");
        headBuilder.append("::");

        if (tempCharacter.getCharacterId() != null)
            headBuilder.append(tempCharacter.getCharacterId());
        headBuilder.append("]]");

        return headBuilder.toString();
    }

    /**
     * The reload runs setHead, which also clears and refills the current slot; when no alternate
     * is found, the current character is returned instead.
     */
    public Character getAlternateCharacter() {
        if (alternateCharacter == null) {
            setHead((long) session.currentCharacterId().get(), session.currentCharacterType().get(), "");
        }
        return alternateCharacter != null ? alternateCharacter : currentCharacter;
    }

    public Face getFace() {
        if (currentFace == null)
            setHead((long) session.currentCharacterId().get(), session.currentCharacterType().get(), "");
        return currentFace;
    }

    /**
     * Falls back to the current face in the same way that getAlternateCharacter falls back to the
     * current character.
     */
    public Face getAlternateFace() {
        if (alternateFace == null) {
            setHead((long) session.currentCharacterId().get(), session.currentCharacterType().get(), "");
        }
        return alternateFace != null ? alternateFace : currentFace;
    }

    /** Kind of the current head for event names: "myhead", "fnf" or "mascot". */
    public String getHeadLabel() {
        Character character = getCharacter();
        // A null category id returns "" before the value is unboxed below.
        if (character == null || character.getCategoryId() == null) {
            return "";
        }
        long category = character.getCategoryId();
        return category == 1L ? "myhead" : category == 2L ? "fnf" : category == 1000L ? "mascot" : "";
    }

    /**
     * Uses the local id, which for a mascot head is the mascot id set in loadMascot.
     */
    public String getHeadId() {
        Character character = getCharacter();
        return character != null ? String.valueOf(character.getLocalId()) : "";
    }
}
