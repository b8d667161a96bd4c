/*
 * Shows a bottom sheet that asks the user to pick one of five age groups for a character, and
 * stores the pick. The caller must call setCharacterContext before the dialog is set up.
 * setupDialog then fills the sheet from the character's face and gender and from the five
 * age-group labels held in app preferences. Each of the five rows gets its own click listener. The
 * listener writes the chosen label into the character, saves it through CharacterRepository, logs
 * an analytics event and dismisses the sheet.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.emoji.widget.EmojiTextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EmojiProvider;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.Constants.StepCount;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;

public class AgeGroupPopup extends BottomSheetDialogFragment {

    /**
     * Both context and character are supplied by setCharacterContext. The context supplies string
     * resources and the package lookup; the character is read during setup and changed by every
     * row click.
     */
    private Context context;
    private Character character;

    private ImageView headImage;
    private ImageView face1Image;
    private ImageView face2Image;
    private ImageView face3Image;
    private ImageView face4Image;
    private ImageView face5Image;

    private TextView ageOneText;
    private TextView ageTwoText;
    private TextView ageThreeText;
    private TextView ageFourText;
    private TextView ageFiveText;
    private EmojiTextView demoText;
    /**
     * Copied out of the character in setupDialog; together with gender these decide which head
     * image and which set of five drawables are shown.
     */
    private Face face;
    private String gender;

    /**
     * Must run before the fragment's dialog is set up. Without a context setupDialog dismisses at
     * once, and without a character only the title is shown and no row responds to taps.
     */
    public void setCharacterContext(Context context, Character character){
        this.context = context;
        this.character  = character;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // A null context means setCharacterContext was not called on this instance, so the sheet
        // closes before any view is inflated or touched.
        if(context == null){
            dismiss();
            return;
        }
        BottomSheetDialog bottomSheet = (BottomSheetDialog) dialog;
        bottomSheet.setContentView(R.layout.age_segmentation_popup);
        demoText = (EmojiTextView) bottomSheet.findViewById(R.id.demoTextView1);
        String pointUpEmoji = EmojiProvider.getInstance().getEmojiByUnicode(128070);
        String calendarEmoji = EmojiProvider.getInstance().getEmojiByUnicode(128197);
        // The title is the localized select_age_group string framed by two emoji that
        // EmojiProvider looks up by code point, one before it and one after it.
        String title = pointUpEmoji + context.getResources().getString(R.string.select_age_group) + calendarEmoji;
        demoText.setText(title);
        // Everything after the title runs inside a catch-all. An exception from any step, such as
        // a null face, a view missing from the layout or the package lookup, is ignored, and the
        // sheet stays open with whatever was set before that step.
        try{
            FrameLayout bottomSheetLayout = (FrameLayout) bottomSheet.findViewById(R.id.design_bottom_sheet);
            // The container id comes from the Material bottom sheet library and findViewById may
            // return null. Clearing its background leaves only the inflated layout's own
            // background visible.
            if(bottomSheetLayout != null)
                bottomSheetLayout.setBackground(null);
            if(character != null){
                face =  character.getFace();
                gender = character.getGender();
                headImage = (ImageView) bottomSheet.findViewById(R.id.headImage);
                face1Image = (ImageView) bottomSheet.findViewById(R.id.face1);
                face2Image = (ImageView)  bottomSheet.findViewById(R.id.face2);
                face3Image = (ImageView) bottomSheet.findViewById(R.id.face3);
                face4Image = (ImageView) bottomSheet.findViewById(R.id.face4);
                face5Image = ( ImageView) bottomSheet.findViewById(R.id.face5);

                ageOneText = (TextView)bottomSheet.findViewById(R.id.ageOne);
                ageTwoText = (TextView)bottomSheet.findViewById(R.id.ageTwo);
                ageThreeText = (TextView)bottomSheet.findViewById(R.id.ageThree);
                ageFourText = (TextView)bottomSheet.findViewById(R.id.ageFour);
                ageFiveText = (TextView)bottomSheet.findViewById(R.id.ageFive);

                // Head image priority: the face's own image path if it has one, else the
                // character's image path. A variant head then overrides both when the condition
                // below holds.
                Uri headUri = null;
                if(face.getImagePath() != null)
                {
                    headUri = ResourceUris.toUri(getContext(),face.getImagePath());
                }
                else
                    headUri = ResourceUris.toUri(getContext(), character.getImagePath());
                // A selected variant image replaces the default head image
                if(face.getDefaultVariantId() != null && face.getDefaultVariantId() > Constants.LONG_999
                        && S2HeadCreator.Companion.hasCachedHead(face, null)){
                    // The variant URL is read from the face's variant image map under the key
                    // returned by getDefaultServerHeadType, and is cast to String before
                    // conversion.
                    headUri = ResourceUris.toUri(getContext(),
                            (String) face.getVariantImageUrls().get(S2HeadCreator.Companion.getDefaultServerHeadType()));
                }

                headImage.setImageURI(headUri);

                // Gender is compared to "male" ignoring case; any other value gets the female set
                // of five drawables.
                if(gender.equalsIgnoreCase("male")){
                    face1Image.setImageResource(R.drawable.male_one);
                    face2Image.setImageResource(R.drawable.male_two);
                    face3Image.setImageResource(R.drawable.male_three);
                    face4Image.setImageResource(R.drawable.male_four);
                    face5Image.setImageResource(R.drawable.male_five);
                }
                else
                {
                    face1Image.setImageResource(R.drawable.female_one);
                    face2Image.setImageResource(R.drawable.female_two);
                    face3Image.setImageResource(R.drawable.female_three);
                    face4Image.setImageResource(R.drawable.female_four);
                    face5Image.setImageResource(R.drawable.female_five);
                }
                // Read once here and captured by all five click listeners. When it is null the age
                // labels keep their layout text, and taps fall back to fixed ranges.
                AppPreferences appPreferences =
                        BobbleApp.getInstance().getSettings();
                if(appPreferences != null)
                {
                    // Each label shows the value of the matching age-group preference, so a label
                    // and the value its row stores come from the same preference.
                    ageOneText.setText((CharSequence)appPreferences.firstAgeGroup().getValue());
                    ageTwoText.setText((CharSequence)appPreferences.secondAgeGroup().getValue());
                    ageThreeText.setText((CharSequence)appPreferences.thirdAgeGroup().getValue());
                    ageFourText.setText((CharSequence)appPreferences.fourthAgeGroup().getValue());
                    ageFiveText.setText((CharSequence)appPreferences.fifthAgeGroup().getValue());

                }
                String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                // All five listeners share one shape. Take the matching age-group preference
                // value, or a fixed range when the preferences or that entry are null, then set it
                // on the character, persist it, log it and close. For example, tapping layout2
                // with null preferences saves "10-17" and logs "age_group: 10-17".
                bottomSheet.findViewById(R.id.layout1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(appPreferences != null && appPreferences.firstAgeGroup() != null)
                        {
                            character.setAgeSegmentIdentifier((String)appPreferences.firstAgeGroup().getValue());
                        }
                        else
                            character.setAgeSegmentIdentifier("0-9");
                        // The value just set is read back from the character and passed to the
                        // repository, so the stored group and the logged group are the same
                        // string.
                        CharacterRepository.updateAgeGroup(character, character.getAgeSegmentIdentifier());

                        // The event time is passed in whole seconds, milliseconds divided by 1000.
                        // The detail string is "age_group: " followed by the chosen group.
                        EventTracker.getInstance()
                                .logEventAt(
                                        "",
                                        "feature",
                                        "age_group_clicked_in_popup",
                                        "age_group: " + character.getAgeSegmentIdentifier(),
                                        System.currentTimeMillis() / 1000,
                                        StepCount.THREE);

                        // The sheet closes only after the group has been saved and logged.
                        bottomSheet.dismiss();
                    }
                });

                // Second row: second age-group preference, with "10-17" as the fallback.
                bottomSheet.findViewById(R.id.layout2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(appPreferences != null && appPreferences.secondAgeGroup() != null)
                        {
                            character.setAgeSegmentIdentifier((String)appPreferences.secondAgeGroup().getValue());
                        }
                        else
                            character.setAgeSegmentIdentifier("10-17");
                        CharacterRepository.updateAgeGroup(character, character.getAgeSegmentIdentifier());

                        EventTracker.getInstance()
                                .logEventAt(
                                        "",
                                        "feature",
                                        "age_group_clicked_in_popup",
                                        "age_group: " + character.getAgeSegmentIdentifier(),
                                        System.currentTimeMillis() / 1000,
                                        StepCount.THREE);
                        bottomSheet.dismiss();
                    }
                });
                // Third row: third age-group preference, with "18-30" as the fallback.
                bottomSheet.findViewById(R.id.layout3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(appPreferences != null && appPreferences.thirdAgeGroup() != null)
                        {
                            character.setAgeSegmentIdentifier((String)appPreferences.thirdAgeGroup().getValue());
                        }
                        else
                            character.setAgeSegmentIdentifier("18-30");

                        CharacterRepository.updateAgeGroup(character, character.getAgeSegmentIdentifier());

                        EventTracker.getInstance()
                                .logEventAt(
                                        "",
                                        "feature",
                                        "age_group_clicked_in_popup",
                                        "age_group: " + character.getAgeSegmentIdentifier(),
                                        System.currentTimeMillis() / 1000,
                                        StepCount.THREE);
                        bottomSheet.dismiss();
                    }
                });
                // Fourth row: fourth age-group preference, with "31-45" as the fallback.
                bottomSheet.findViewById(R.id.layout4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(appPreferences != null && appPreferences.fourthAgeGroup() != null)
                        {
                            character.setAgeSegmentIdentifier((String)appPreferences.fourthAgeGroup().getValue());
                        }
                        else
                            character.setAgeSegmentIdentifier("31-45");
                        CharacterRepository.updateAgeGroup(character, character.getAgeSegmentIdentifier());

                        EventTracker.getInstance()
                                .logEventAt(
                                        "",
                                        "feature",
                                        "age_group_clicked_in_popup",
                                        "age_group: " + character.getAgeSegmentIdentifier(),
                                        System.currentTimeMillis() / 1000,
                                        StepCount.THREE);
                        bottomSheet.dismiss();
                    }
                });
                // Fifth row: fifth age-group preference, with "45+" as the fallback.
                bottomSheet.findViewById(R.id.layout5).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(appPreferences != null && appPreferences.fifthAgeGroup() != null)
                        {
                            character.setAgeSegmentIdentifier((String)appPreferences.fifthAgeGroup().getValue());
                        }
                        else
                            character.setAgeSegmentIdentifier("45+");
                        CharacterRepository.updateAgeGroup(character, character.getAgeSegmentIdentifier());

                        EventTracker.getInstance()
                                .logEventAt(
                                        "",
                                        "feature",
                                        "age_group_clicked_in_popup",
                                        "age_group: " + character.getAgeSegmentIdentifier(),
                                        System.currentTimeMillis() / 1000,
                                        StepCount.THREE);
                        bottomSheet.dismiss();
                    }
                });
            }
        }catch (Exception e){}
    }
}
