/*
 * Lets the user view and edit a stored profile: photo, name, birthday and gender. onCreate loads
 * the profile whose id came in the launching intent and fills the views. Tapping the photo checks
 * storage permission and opens an image picker (request 0), then sends the chosen URI to
 * EditProfileImageActivity for cropping (request 1); the returned path is saved on the profile and
 * uploaded when the profile has a server id. The date picker writes the birthday as yyyy-MM-dd
 * text, and onDoneTapped saves name, birthday and gender and sends the update. The userProfile
 * field is shared by all these steps and stays null until a profile is loaded or first created.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.androidnetworking.error.ANError;
import com.facebook.drawee.view.SimpleDraweeView;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.database.UserProfile;
import hindi.keyboard.hindi.stickers.app.database.repository.UserProfileRepository;
import hindi.keyboard.hindi.stickers.app.listeners.ProfileImageUploadListener;
import hindi.keyboard.hindi.stickers.app.sync.UserProfileApi;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.RequestKeys;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the date-set and permission-result callbacks so the activity itself receives the
 * picked date and the storage permission answer.
 */
public class EditProfileActivity extends BobbleBaseActivity implements DatePickerDialog.OnDateSetListener,
        ActivityCompat.OnRequestPermissionsResultCallback {

    private Context appContext;
    private SimpleDraweeView profileImageView;
    private EditText nameEditText;
    private EditText birthdayEditText;
    private TextView nameHeaderTextView;
    private TextView birthdayHeaderTextView;
    /**
     * Holds "male" or "female" as set by populateFields or onGenderSelected; it stays null if
     * neither ran, and onDoneTapped then falls back to "male".
     */
    private String gender;
    /**
     * Null when the intent has no nonzero cloudAccountId; onActivityResult or onDoneTapped then
     * create and save a new one.
     */
    private UserProfile userProfile;
    /**
     * Set once a new image has been saved locally; onBackPressed turns it into RESULT_OK instead
     * of RESULT_CANCELED.
     */
    private boolean profileImageChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        appContext = BobbleApp.getInstance().getApplicationContext();

        profileImageView = findViewById(R.id.profileImageView);
        nameEditText = findViewById(R.id.nameEditText);
        birthdayEditText = findViewById(R.id.birthdayEditText);
        nameHeaderTextView = findViewById(R.id.nameHeaderTextView);
        birthdayHeaderTextView = findViewById(R.id.birthdayHeaderTextView);

        // 0 is the default when the extra is absent and is treated as "no profile", so no lookup
        // is made and userProfile stays null.
        long cloudAccountId = getIntent().getLongExtra("cloudAccountId", 0);
        if (cloudAccountId != 0) {
            userProfile = UserProfileRepository.findById(cloudAccountId);
        }
        // Fields are filled before the watcher is attached, so populateFields sets the header
        // visibility itself rather than through the watcher.
        populateFields();
        setupNameWatcher();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop screen can return no intent, and there is then nothing to
        // read.
        if (data == null) {
            return;
        }
        // Request 0 is the gallery pick started by openImagePicker; its URI is handed on to the
        // crop screen under request 1.
        if (resultCode == RESULT_OK && requestCode == 0) {
            Uri imageUri = data.getData();
            if (imageUri != null) {
                Intent intent = new Intent(this, EditProfileImageActivity.class);
                intent.putExtra(Constants.IMAGE_URI_KEY, imageUri);
                startActivityForResult(intent, 1);
            }
        } else if (resultCode == RESULT_OK && requestCode == 1) {
            // The network check comes before anything is stored, so with no connection the cropped
            // image is not saved locally either.
            if (!NetworkInfoHelper.isNetworkAvailable(appContext)) {
                ToastManager.getInstance().showToast(getResources().getString(R.string.no_internet_profile_photo));
                return;
            }

            final ProgressBar profileProgressBar = findViewById(R.id.profileProgressBar);
            profileProgressBar.setVisibility(View.VISIBLE);
            ToastManager.getInstance().showToast(getResources().getString(R.string.setting_profile_image));

            Bundle bundle = data.getExtras();
            // Key matches the extra EditProfileImageActivity puts on its RESULT_OK intent.
            String profileImagePath = bundle.getString("profileImagePath");
            if (profileImagePath != null) {
                if (userProfile != null) {
                    // The nickname field holds the previous local image path; that file is deleted
                    // before the path is replaced so each change does not leave the old image
                    // behind.
                    if (StringUtils2.isNotEmpty(userProfile.getNickname())) {
                        FileUtils2.deleteFile(userProfile.getNickname());
                    }
                    userProfile.setNickname(profileImagePath);
                    // Email holds the uploaded image URL; it is cleared because it still points at
                    // the old image until the upload returns a new URL.
                    userProfile.setEmail("");
                    // NOT_SENT marks the image as pending upload; the success callback below sets
                    // it to SENT.
                    userProfile.setUpdateStatus((Constants.SendStatus.NOT_SENT.ordinal()));
                    UserProfileRepository.save(userProfile);
                    profileImageView.setImageURI(ResourceUris.toUri(appContext, profileImagePath));
                    profileProgressBar.setVisibility(View.GONE);
                    profileImageChanged = true;

                    // -1 and RequestKeys.maxLongValue mark a profile without a server id (the
                    // latter is the placeholder given to locally created profiles), so an upload
                    // is tried only for a profile with a real id.
                    if (userProfile.getId() != -1 && userProfile.getId() != RequestKeys.maxLongValue) {
                        UserProfileApi.updateProfileImage(appContext, profileImagePath, new ProfileImageUploadListener() {
                            @Override
                            public void onSetProfileImageSuccess(int profileId, String profileUrl) {
                                // A returned id of -1 means no usable id came back, so the profile
                                // is left NOT_SENT with its empty email.
                                if (profileId != -1) {
                                    userProfile.setId(profileId);
                                    if (StringUtils2.isNotEmpty(profileUrl)) {
                                        userProfile.setEmail(profileUrl);
                                    }
                                    userProfile.setUpdateStatus((Constants.SendStatus.SENT.ordinal()));
                                    UserProfileRepository.save(userProfile);
                                }
                            }

                            // Upload errors are ignored: the local image stays shown and the
                            // profile stays NOT_SENT.
                            @Override
                            public void onSetProfileImageError(ANError error) {
                            }
                        });
                    }
                } else {
                    // No profile existed, so one is created with the placeholder id maxLongValue;
                    // that id also keeps the upload branch above from running on later image
                    // changes.
                    userProfile = new UserProfile();
                    userProfile.setId(RequestKeys.maxLongValue);
                    userProfile.setNickname(profileImagePath);
                    userProfile.setEmail("");
                    userProfile.setUpdateStatus(Constants.SendStatus.NOT_SENT.ordinal());
                    UserProfileRepository.save(userProfile);
                    profileImageView.setImageURI(ResourceUris.toUri(appContext, profileImagePath));
                    profileProgressBar.setVisibility(View.GONE);
                    profileImageChanged = true;
                }
            }
        }
    }

    private void populateFields() {
        // The local path in nickname wins over the remote URL in email, so a picked image that has
        // not been uploaded yet is still shown.
        if (StringUtils2.isNotEmpty(userProfile)) {
            if (StringUtils2.isNotEmpty(userProfile.getNickname())) {
                profileImageView.setImageURI(ResourceUris.toUri(appContext, userProfile.getNickname()));
            } else if (StringUtils2.isNotEmpty(userProfile.getEmail())) {
                profileImageView.setImageURI(userProfile.getEmail());
            }
        }

        if (StringUtils2.isNotEmpty(userProfile) && StringUtils2.isNotEmpty(userProfile.getName())) {
            nameEditText.setText(userProfile.getName());
            // The header label is shown only while the field has text; for the name, the watcher
            // keeps this in sync as the user types.
            nameHeaderTextView.setVisibility(View.VISIBLE);
        } else {
            nameHeaderTextView.setVisibility(View.INVISIBLE);
        }

        if (StringUtils2.isNotEmpty(userProfile) && StringUtils2.isNotEmpty(userProfile.getBirthday())) {
            birthdayEditText.setText(userProfile.getBirthday());
            birthdayHeaderTextView.setVisibility(View.VISIBLE);
        } else {
            birthdayHeaderTextView.setVisibility(View.INVISIBLE);
        }

        if (StringUtils2.isNotEmpty(userProfile) && StringUtils2.isNotEmpty(userProfile.getGender())) {
            RadioButton maleRadioButton = (RadioButton) findViewById(R.id.male);
            RadioButton femaleRadioButton = (RadioButton) findViewById(R.id.female);

            // A stored value other than "male" or "female" leaves both radio buttons as laid out
            // and gender null.
            if (userProfile.getGender().equals("male")) {
                maleRadioButton.setChecked(true);
                femaleRadioButton.setChecked(false);
                gender = "male";
            } else if (userProfile.getGender().equals("female")) {
                maleRadioButton.setChecked(false);
                femaleRadioButton.setChecked(true);
                gender = "female";
            }
        } else {
            // With no stored gender, male is checked but the gender field stays null; onDoneTapped
            // also defaults to "male", so the saved value matches the screen.
            RadioButton maleRadioButton = (RadioButton) findViewById(R.id.male);
            RadioButton femaleRadioButton = (RadioButton) findViewById(R.id.female);
            maleRadioButton.setChecked(true);
            femaleRadioButton.setChecked(false);
        }
    }

    private void setupNameWatcher() {
        nameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String nameText = s.toString();
                // Example: deleting the last character hides the header, and typing the first
                // character shows it again.
                nameHeaderTextView.setVisibility(StringUtils2.isEmpty(nameText) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do Nothing
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Do Nothing
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent resultData = new Intent();
        // The result reports only whether the image changed; name and birthday edits are stored
        // only by onDoneTapped, which sets its own result.
        if (profileImageChanged) {
            setResult(RESULT_OK, resultData);
        } else {
            setResult(RESULT_CANCELED, resultData);
        }
        super.onBackPressed();
    }

    public void onBackButtonPressed(View view) {
        // Sends the on-screen back button through onBackPressed so it sets the same result as the
        // system back key.
        onBackPressed();
    }

    public void onNewPhotoTapped(View view) {
        EventTracker.getInstance().logEventAt("Keyboard settings inapp", "User profile info",
                "camera_icon_tapped", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

        // If not yet granted, the request uses code 1000, and onRequestPermissionsResult opens the
        // picker once it is granted.
        int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(appContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        }
    }

    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // resolveActivity returns null when no installed app handles ACTION_PICK for images; a
        // toast is shown instead of starting an intent that no app can handle.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_app)), 0);
        } else {
            ToastManager.getInstance().showToast(getResources().getString(R.string.no_app_found));
        }
    }

    public void onEditNameTapped(View view) {
        EventTracker.getInstance().logEventAt("Keyboard settings inapp", "User profile info",
                "name_field_tapped", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
    }

    public void onEditBirthdayTapped(View view) {
        EventTracker.getInstance().logEventAt("Keyboard settings inapp", "User profile info",
                "birthday_field_tapped", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

        Calendar c = Calendar.getInstance();
        int year;
        int month;
        int day;
        // Existing text is parsed in the same yyyy-MM-dd format onDateSet writes, so the dialog
        // opens on the stored date; an empty field or a parse failure opens it on today.
        if (StringUtils2.isNotEmpty(birthdayEditText.getText().toString())) {
            try {
                String birthdayText = birthdayEditText.getText().toString();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date birthdayDate = format.parse(birthdayText);
                Calendar birthdayCalender = Calendar.getInstance();
                birthdayCalender.setTime(birthdayDate);
                year = birthdayCalender.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, as DatePickerDialog expects, so no adjustment is
                // made: "1990-03-15" opens on year 1990, month 2, day 15.
                month = birthdayCalender.get(Calendar.MONTH);
                day = birthdayCalender.get(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                e.printStackTrace();
            }
        } else {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog dialog = new DatePickerDialog(EditProfileActivity.this, R.style.DialogTheme, this, year, month, day);
        DatePicker dp = dialog.getDatePicker();
        // Caps the picker at the current moment, so a birthday in the future cannot be chosen.
        dp.setMaxDate(new Date().getTime());

        dialog.show();
    }

    public void onGenderSelected(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        // Each case breaks only when its button is checked; an unchecked male button falls into
        // the female case, which then does nothing because checked is still false.
        switch (view.getId()) {
            case R.id.male:
                if (checked) {
                    gender = "male";
                    break;
                }
            case R.id.female:
                if (checked) {
                    gender = "female";
                    break;
                }
        }
    }

    public void onDoneTapped(View view) {
        String name = nameEditText.getText().toString().trim();
        String birthday = birthdayEditText.getText().toString();
        name = StringUtils2.isNotEmpty(name) ? name : "";
        birthday = StringUtils2.isNotEmpty(birthday) ? birthday : "";
        // The name was trimmed above, so a blank or whitespace-only name is rejected and the
        // activity stays open.
        if (StringUtils2.isEmpty(name)) {
            ToastManager.getInstance().showToast(getResources().getString(R.string.invalid_name));
            return;
        }

        // "male" is used when no stored gender was loaded and no radio button was tapped, matching
        // the default checked button.
        String gen = StringUtils2.isNotEmpty(gender) ? gender : "male";
        UserProfile userProfileObj;
        if (userProfile != null) {
            userProfileObj = userProfile;
            userProfileObj.setName(name);
            userProfileObj.setBirthday(birthday);
            userProfileObj.setGender(gen);
            // NOT_SENT marks the details as pending before updateUserProfile sends them.
            userProfileObj.setCreateStatus(Constants.SendStatus.NOT_SENT.ordinal());
            UserProfileRepository.save(userProfileObj);

            UserProfileApi.updateUserProfile(this.getApplicationContext(), userProfileObj);
            EventTracker.getInstance().logEventAt("Keyboard settings inapp", "User profile info done",
                    "user_profile_info_done", userProfileObj.toJson(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

        } else {
            userProfileObj = new UserProfile();
            // Same placeholder id that onActivityResult gives a profile created from a new image.
            userProfileObj.setId(RequestKeys.maxLongValue);
            userProfileObj.setName(name);
            userProfileObj.setBirthday(birthday);
            userProfileObj.setGender(gen);
            userProfileObj.setCreateStatus(Constants.SendStatus.NOT_SENT.ordinal());
            UserProfileRepository.save(userProfileObj);

            UserProfileApi.updateUserProfile(this.getApplicationContext(), userProfileObj);
            EventTracker.getInstance().logEventAt("Keyboard settings inapp", "User profile info done",
                    "user_profile_info_done", userProfileObj.toJson(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }
        // RESULT_OK is returned here whether or not the image changed.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // monthOfYear is zero-based like Calendar.MONTH, so it is passed straight through.
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Example: year 1990, month 2, day 15 gives "1990-03-15", which onEditBirthdayTapped
        // parses back when the field is tapped again.
        String dateString = format.format(calendar.getTime());
        birthdayEditText.setText(dateString);
        birthdayHeaderTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000: {
                // The length checks cover an interrupted request, which delivers empty arrays and
                // leads to neither the toast nor the picker.
                if (permissions.length >= 1 && grantResults.length >= 1 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_DENIED) {
                    //Permission Denied
                    ToastManager.getInstance().showToast(getResources().getString(R.string.edit_profile_permission));
                } else if (permissions.length >= 1 && grantResults.length >= 1 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                }
                break;
            }
        }
    }
}
