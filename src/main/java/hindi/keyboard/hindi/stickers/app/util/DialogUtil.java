/*
 * Builds and shows the app's dialogs: free-text feedback and report prompts, a keyboard feedback
 * form with options from preferences, update, rating, invite-sharing, confirmation, permission,
 * privacy-policy, head-picker and vibration-length dialogs. Each public method inflates or sets a
 * layout and wires click, key and cancel listeners as closures over its views and the dialog. It
 * then shows the dialog and, in most cases, returns the dialog or builder so callers can close it
 * later. Settings come from the app singleton's preferences, and analytics go through the
 * EventTracker singleton. Feedback payloads are built as string maps for
 * AnimationPackRequests.sendFeedback. The private helpers shareToApp and submitFeedback serve the
 * invite dialog and the keyboard feedback dialog.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.adapters2.CharacterAdapter3;
import hindi.keyboard.hindi.stickers.app.adapters2.FeedbackAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.FriendsHeadAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.PrivacyAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.ShareAdapter;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.animation2.ResultCallback2;
import hindi.keyboard.hindi.stickers.app.custom.CustomButton;
import hindi.keyboard.hindi.stickers.app.custom.CustomEditText;
import hindi.keyboard.hindi.stickers.app.custom.CustomTextView;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreator;
import hindi.keyboard.hindi.stickers.app.listeners.ConfirmCallback;
import hindi.keyboard.hindi.stickers.app.listeners.VibrationValueListener;
import hindi.keyboard.hindi.stickers.app.model.Feedback;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class to create different dialogs used in app
 */

public final class DialogUtil {
    /**
     * Private so the class, which holds only static helpers, cannot be instantiated.
     */
    private DialogUtil() {
    }

    /**
     * Tag passed to AppUtils.logException when the promote image fails to load in
     * showPrivacyPolicyDialog.
     */
    public static final String logTag = "t";

  /**
   * Shows an input dialog whose text is sent as a feedback entry of type "reportStory", and
   * returns the builder it has already shown from.
   */
  public static   AlertDialog.Builder showReportDialog (final Context context, Long storyId)
    {
        // Inflated with a null parent because the AlertDialog attaches it through setView; the
        // layout must contain an EditText with id edittext.
        final View dialogview = LayoutInflater.from(context).inflate(R.layout.dialog_global_edittext, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.report);
        dialog.setMessage(R.string.report_details);

        // Read once here and captured by the click handler for the app version field.
        final AppPreferences settings = BobbleApp.getInstance().getSettings();
        dialog.setView(dialogview);
        final EditText editText = dialogview.findViewById(R.id.edittext);
        // Builder buttons close the dialog after their listener returns, so rejected or offline
        // input only produces a toast and the dialog still closes.
        dialog.setPositiveButton(context.getString(R.string.send_l).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Accepts text that is not empty and not made only of underscores and spaces: "bad
                // story" passes, while "_ _" and "   " fail; " a " passes because the letter
                // breaks the [_ ]+ match.
                if (!editText.getText().toString().isEmpty()
                        && editText.getText().toString().length() > 0 && !editText.getText().toString().matches("[_ ]+")) {
                    // Connectivity is checked before the request is built; with no network nothing
                    // is sent and only a toast appears.
                    if (NetworkInfoHelper.isNetworkAvailable(context)) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("deviceId", DevicePrefs.getInstance().getDeviceId());
                        params.put("appVersion", String.valueOf(settings.appVersion().get()));
                        params.put("sdkVersion", Build.VERSION.RELEASE);
                        params.put("email", DeviceUtils.getGoogleAccountName(context));
                        params.put("message", editText.getText().toString());
                        // The type field marks this entry as a story report, unlike
                        // showFeedbackDialog, which sends no type.
                        params.put("type", "reportStory");
                        // Logs the typed report text itself as the event label, with the timestamp
                        // in whole seconds (milliseconds divided by 1000).
                        EventTracker.getInstance().logEventAt("Feed screen", "Report comic text", "report_comic_text", editText.getText().toString(), System.currentTimeMillis() / 1000L, Constants.StepCount.TWO);
                        // Null is passed as the third argument, so no result callback is wired for
                        // the request.
                        AnimationPackRequests.sendFeedback(context, params, null);
                        dialog.cancel();
                        Toast.makeText(context, context.getString(R.string.feedback_sent), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.no_internet_connection),
                                Toast.LENGTH_LONG).show();
                    }
                } else if (editText.getText().toString().length() == 0 ||
                        editText.getText().toString().matches("[_ ]+"))
                    Toast.makeText(context, context.getString(R.string.empty_feedback), Toast.LENGTH_LONG)
                            .show();
            }
        });
        dialog.setNegativeButton(context.getString(R.string.cancel_l).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
        return dialog;
    }
    /**
     * Same flow as showReportDialog but with no title, no type field, and a success toast that
     * names the account the feedback is tied to.
     */
    public static   AlertDialog.Builder showFeedbackDialog(final Context context) {
        Log.d("DialogUtil","showFeedbackDialogForKeyboard");
        final View dialogview = LayoutInflater.from(context).inflate(R.layout.dialog_global_edittext, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);


        dialog.setMessage(R.string.enter_your_feedback);

        final AppPreferences settings = BobbleApp.getInstance().getSettings();

        dialog.setView(dialogview);
        final EditText  editText = dialogview.findViewById(R.id.edittext);

        dialog.setPositiveButton(context.getString(R.string.send_l), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!editText.getText().toString().isEmpty()
                        && editText.getText().toString().length() > 0 && !editText.getText().toString().matches("[_ ]+")) {
                    if (NetworkInfoHelper.isNetworkAvailable(context)) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("deviceId", DevicePrefs.getInstance().getDeviceId());
                        params.put("appVersion", String.valueOf(settings.appVersion().get()));
                        params.put("sdkVersion", Build.VERSION.RELEASE);
                        params.put("email", DeviceUtils.getGoogleAccountName(context));
                        params.put("message", editText.getText().toString());

                        AnimationPackRequests.sendFeedback(context, params, null);
                        dialog.cancel();
                        // The confirmation toast fetches the account name with a second
                        // DeviceUtils call and joins it between two string resources with spaces.
                        Toast.makeText(
                                context,
                                context.getString(R.string.feedback_with_email1) + " "
                                        + DeviceUtils.getGoogleAccountName(context) + " "
                                        + context.getString(R.string.feedback_with_email2), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.no_internet_connection),
                                Toast.LENGTH_LONG).show();
                    }
                } else if (editText.getText().toString().length() == 0 ||
                        editText.getText().toString().matches("[_ ]+"))
                    Toast.makeText(context, context.getString(R.string.empty_feedback), Toast.LENGTH_LONG)
                            .show();
            }
        });
        dialog.setNegativeButton(context.getString(R.string.cancel_l), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
        return  dialog;
    }


    /**
     * Shows a custom-layout feedback form whose option list comes from a JSON string in
     * preferences; s is forwarded to submitFeedback and becomes the request's type field. The
     * layout supplies its own send button and close icon. The dialog closes through those
     * handlers, through submitFeedback on a successful send, or through a normal cancel.
     */
    public static AlertDialog showKeyboardFeedbackDialog(final Context context,final String s){
        Log.d("DialogUtil","showFeedbackDialogForKeyboard");

        final View dialogview = LayoutInflater.from(context).inflate(R.layout.dialog_global_edittext_for_keyboard,null);

        AlertDialog.Builder dialog  = new AlertDialog.Builder(context);

        final AppPreferences settings = BobbleApp.getInstance().getSettings();

        dialog.setView(dialogview);

        final EditText editText = dialogview.findViewById(R.id.edittext);

        final Button sendFeedbackButton = dialogview.findViewById(R.id.sendFeedbackButton);

        final ImageView hideDialog = dialogview.findViewById(R.id.hideDialog);

        RecyclerView feedbackRecyclerView = dialogview.findViewById(R.id.feedbackRecyclerView);

        // Vertical, non-reversed list of selectable options.
        feedbackRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));

        final ArrayList<Feedback> feedbackArray = new ArrayList<>();

        JSONObject feedbackOptions = null;

        // Expected shape: an object with a "feedbackOptions" array whose elements each hold an int
        // "optionId" and a string "optionText".
        String feedbackOptionsValues = settings.feedbackOptions().get();

        // A JSONException from malformed text, a missing key or a non-int optionId stops parsing,
        // but options added before the failure stay. So a bad third element still leaves two
        // options.
        try{

            feedbackOptions = new JSONObject(feedbackOptionsValues);

            JSONArray optionsJsonArray = feedbackOptions.getJSONArray("feedbackOptions");


            if (  optionsJsonArray != null) {

                for (int i=0;i<optionsJsonArray.length();i++){

                    JSONObject obj = optionsJsonArray.getJSONObject(i);

                    // Each option starts unselected, which is the first constructor argument
                    // false.
                    Feedback feedbackItem = new Feedback(false,obj.getInt("optionId"),obj.getString("optionText"));

                    feedbackArray.add(feedbackItem);
                }
            }

            }catch (JSONException e){

            e.printStackTrace();

        }

        // With no options the list is hidden and only the text box remains; one or two options
        // shrink the list to 100 dp, while three or more keep the layout's own height.
        if(feedbackArray.size()==0){
            feedbackRecyclerView.setVisibility(View.GONE);
        }else{
            feedbackRecyclerView.setVisibility(View.VISIBLE);
            if(feedbackArray.size()<3){
              // The cast requires the list's parent in the inflated layout to be a RelativeLayout.
              RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) feedbackRecyclerView.getLayoutParams();
              params.height =   DisplayUtils2.dpToPx(100,context);
              feedbackRecyclerView.setLayoutParams(params);
            }
        }

        final FeedbackAdapter adapter = new FeedbackAdapter(context,feedbackArray);

        feedbackRecyclerView.setAdapter(adapter);

        // Created before the listeners below so their closures can cancel this exact instance.
        final  AlertDialog feedbackDialog = dialog.create();

        sendFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation, sending and the submitted flag are all handled in submitFeedback.
                DialogUtil.submitFeedback(feedbackDialog,adapter,editText,context,settings,s);
            }
        });

        hideDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the cross icon is logged; a back-press or outside-touch cancel
                // is not.
                feedbackDialog.cancel();
                EventTracker.getInstance().logEventAt("Home screen", "Keyboard feedback popup", "keyboard_feedback_popup_crossed", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only taps that reach this click listener are logged.
                EventTracker.getInstance().logEventAt("Home screen", "Keyboard feedback popup", "keyboard_feedback_popup_tapped_on_text_box", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
            }
        });


        feedbackDialog.show();

        // The display event is logged after show(), so it is recorded only if show() returned
        // normally.
        EventTracker.getInstance().logEventAt("Home screen", "Keyboard feedback popup", "keyboard_feedback_popup_displayed", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);

        return feedbackDialog;

    }


    /**
     * Shows an update prompt with "remind me later" and "update" actions, and returns null when
     * context is null. isForceUpdate only changes which analytics events are logged, since the
     * back key and the negative action both cancel the dialog either way.
     */
    public static Dialog showForceUpdateDialog(final Context context, final boolean isForceUpdate) {
        if (context == null)
            return null;

        final AppPreferences settings = BobbleApp.getInstance().getSettings();

        View view = LayoutInflater.from(context).inflate(R.layout.popup_dialog_positive_negative, null);
        TextView headText = view.findViewById(R.id.headText);
        final TextView negativeText = view.findViewById(R.id.negativeText);
        TextView positiveText = view.findViewById(R.id.positiveText);

        headText.setText(context.getResources().getString(R.string.update_app));
        negativeText.setText(context.getResources().getString(R.string.remind_me_later));
        positiveText.setText(context.getResources().getString(R.string.update));

        final Dialog dialog = new Dialog(context);

        // Picks the window type by platform level, TYPE_SYSTEM_ALERT below KITKAT and TYPE_TOAST
        // from KITKAT on. The type is set before content and show() because it must be fixed
        // before the window is added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        } else {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            }
        }
        // requestWindowFeature must come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Acting only on ACTION_UP handles one back press once instead of on both its down
                // and up events; returning true consumes it so the default cancel does not also
                // run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.cancel();

                    if (isForceUpdate) {
                        EventTracker.getInstance().logEventAt("Home screen", "Skip force update", "skip_force_update", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                    } else {
                        EventTracker.getInstance().logEventAt("Home screen", "skip update", "skip_update", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                    }

                    return true;
                }
                return false;
            }
        });
        // "Remind me later" cancels and logs the same skip event as the back key.
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                if (isForceUpdate) {
                    EventTracker.getInstance().logEventAt("Home screen", "Skip force update", "skip_force_update", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                } else {
                    EventTracker.getInstance().logEventAt("Home screen", "skip update", "skip_update", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                }
            }
        });

        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target comes from the appUpdateUrl preference; NEW_TASK is added so the view
                // intent can start even from a non-activity context.
                Uri uri = Uri.parse(settings.appUpdateUrl().get());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dialog.cancel();

                if (isForceUpdate) {
                    EventTracker.getInstance().logEventAt("Home screen", "Update force update", "update_force_update", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                } else {
                    EventTracker.getInstance().logEventAt("Home screen", "Update update", "update_update", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                }
            }
        });
        dialog.show();

        // Logged under the force-update name for both forced and optional prompts.
        EventTracker.getInstance().logEventAt("Home screen", "Force update popup shown", "force_update_popup_shown", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);

        return dialog;
    }

    /**
     * Shows a full-screen rating dialog: five stars reveal a store button, and anything lower
     * reveals a feedback box whose text is sent with the rating. The rating and the five-star
     * state live in one-element arrays because the anonymous listeners can capture only final
     * locals but must update them.
     */
    public static Dialog showRateDialog(final Context context, final String screenName) {
        final AppPreferences settings = BobbleApp.getInstance().getSettings();

        final float[] rating = {0};

        View view = LayoutInflater.from(context).inflate(R.layout.popup_rate, null);

        final SimpleDraweeView imageView = view.findViewById(R.id.head);

        final CustomButton actionButtonRate = view.findViewById(R.id.rateButton);

        final RatingBar ratingBar = view.findViewById(R.id.ratingBar);

        final CustomTextView textView = view.findViewById(R.id.textView);

        final CustomEditText feedback = view.findViewById(R.id.feedback);

        final CustomButton send = view.findViewById(R.id.send);

        ImageButton cancel = view.findViewById(R.id.cancel);

        final boolean[] sweetheart = {false};

        // Full-screen theme with the window set to match parent and a dark background colour.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#191919")));

        dialog.setContentView(view);

        // Head height is scaled from screen height by 325/1624: a 2436 px screen gives
        // 2436*325/1624 = 487 px after integer division. The width is that height times the face
        // aspect ratio, truncated, so a ratio of 0.8 gives 389 px.
        int height = context.getResources().getDisplayMetrics().heightPixels * 325 / 1624;
        int aspectRatio = (int) (AppUtils.getFaceAspectRatio(context, HeadManager.getInstance().getFace()) * height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(aspectRatio, height);
        // Centred horizontally and brought to front so it draws over its sibling views in the
        // RelativeLayout.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        imageView.setLayoutParams(params);
        imageView.bringToFront();

        // A NullPointerException thrown before the put, for example from the File constructor on a
        // null path, skips both the shown-time record and the image.
        try {
            File file = new File(S2HeadCreator.Companion.getHeadPath(HeadManager.getInstance().getFace()));
            Uri imageUri = Uri.fromFile(file);

            settings.lastRateDialogShownTime().put(new Date().getTime());
            imageView.setImageURI(imageUri);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Back on key-up cancels and consumes the event, as in the update dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // Runs on every rating change, and each change first shows the rate button, which is
        // hidden again for ratings below five.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rate, boolean fromUser) {
                actionButtonRate.setVisibility(View.VISIBLE);

                // userRated is set on any rating change, whether or not anything is sent later.
                settings.userRated().put(true);
                rating[0] = rate;

                // Only a full 5.0 counts as top rating: 4.5 falls into the feedback branch.
                if (rate >= 5.0f) {
                    sweetheart[0] = true;
                    actionButtonRate.setVisibility(View.VISIBLE);
                    feedback.setVisibility(View.GONE);
                    send.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(context.getResources().getString(R.string.you_are_a_sweetheart));
                } else {
                    feedback.setVisibility(View.VISIBLE);
                    send.setVisibility(View.VISIBLE);
                    actionButtonRate.setVisibility(View.GONE);

                    sweetheart[0] = false;

                    textView.setVisibility(View.VISIBLE);
                    textView.setText(context.getResources().getString(R.string.rate_dialogue_message));
                }

                // The stored rating is truncated, so 3.5 is saved as 3, while the event label
                // keeps the float text "3.5".
                settings.userRating().put((int) rate);
                EventTracker.getInstance().logEventAt("Home screen", "Rate Given By User", "rate_given_by_user", String.valueOf(rate), System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
            }
        });

        actionButtonRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five-star users are sent to the app's store listing through a view intent;
                // otherwise this button only cancels the dialog.
                if (sweetheart[0]) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=hindi.keyboard.hindi.stickers.app");

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    dialog.cancel();

                    EventTracker.getInstance().logEventAt("Home screen", "Going To Playstore To Rate", "going_to_playstore_to_rate", String.valueOf(rating[0]), System.currentTimeMillis() / 1000L, Constants.StepCount.TWO);
                } else {
                    dialog.cancel();
                }
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty box is rejected here; text made of spaces is sent as typed, and
                // the request is made without a connectivity check.
                if (!feedback.getText().toString().isEmpty() && feedback.getText().toString().length() > 0) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("deviceId", DevicePrefs.getInstance().getDeviceId());
                    params.put("appVersion", String.valueOf(settings.appVersion().get()));
                    params.put("sdkVersion", Build.VERSION.RELEASE);
                    params.put("email", DeviceUtils.getGoogleAccountName(context));
                    params.put("message", feedback.getText().toString());
                    params.put("type", "rating");
                    // The rating goes as float text, for example "4.0".
                    params.put("rating", String.valueOf(rating[0]));
                    AnimationPackRequests.sendFeedback(context, params, null);

                    dialog.cancel();

                    Toast.makeText(context, context.getResources().getString(R.string.feedback_sent),
                            Toast.LENGTH_LONG).show();
                } else if (feedback.getText().toString().length() == 0)
                    Toast.makeText(context,
                            context.getResources().getString(R.string.empty_feedback), Toast.LENGTH_LONG).show();
            }
        });

        dialog.show();

        // The event name embeds the rating stored before this dialog was used, read at show time:
        // a saved 4 gives "rating_given4".
        EventTracker.getInstance().logEventAt("Home screen", "Rate Dialog Shown", "rating_given" + String.valueOf(settings.userRating().get()), screenName, System.currentTimeMillis() / 1000L, Constants.StepCount.TWO);

        return dialog;
    }

    /**
     * Shows a bottom sheet of share targets. Picking one shares a personalised sticker invite
     * image or, when that cannot be built, the share title as plain text. The banner click is
     * logged before the dialog is built.
     */
    public static Dialog showInviteFriendsDialog(final Context context, final String screenName) {

        EventTracker.getInstance().logEventAt(screenName, "Banner invite friends clicked", "banner_invite_friends_clicked", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);

        final Dialog dialog = new Dialog(context);

        BobbleApp bobbleApp = BobbleApp.getInstance();
        final AppPreferences settings = bobbleApp.getSettings();

        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The later setGravity(BOTTOM) overrides this centre gravity, so the sheet sits at the
        // bottom and uses the bottom animation style.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.popup_chooser);
        dialog.setCancelable(true);

        TextView title = dialog.findViewById(R.id.textView1);
        title.setText(R.string.invite_via);

        final ListView listView = dialog.findViewById(R.id.listView);

        ImageButton cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // getResolveInfo maps a row position back to the activity that handles that share target.
        final ShareAdapter shareAdapter = new ShareAdapter(context, false);
        listView.setAdapter(shareAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
                final ResolveInfo resolveInfo = shareAdapter.getResolveInfo(i);
                // Built from the resolved activity's package and class so the share intent goes
                // straight to that activity without a chooser.
                final ComponentName component = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);

                // The Home screen logs an invite-tab event and other screens log a banner share,
                // both labelled with the target package.
                if (screenName.equalsIgnoreCase("Home screen"))
                    EventTracker.getInstance().logEventAt("Home screen", "Invite friends tab invite sent", "invite_friends_tab_invite_sent", component.getPackageName(), System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                else
                    EventTracker.getInstance().logEventAt(screenName, "Banner invite friends shared", "banner_invite_friends_shared", component.getPackageName(), System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);

                //Bluetooth can't be shared, show toast
                if (component.getPackageName().matches("com.android.bluetooth")) {
                    Toast.makeText(context, "Can't share on bluetooth",
                            Toast.LENGTH_SHORT).show();
                } else {
                    hindi.keyboard.hindi.stickers.app.database.Character character = HeadManager
                            .getInstance().getCharacter();
                    Face face = HeadManager.getInstance().getFace();

                    // The sticker invite needs a character with a valid gender and a face; missing
                    // any of them falls back to a text-only share.
                    if (null == character || !StringUtils2.isValidGender(character.getGender()) || null == face) {
                        shareToApp(component, settings);
                        dialog.dismiss();
                        return;
                    }
                    StickerEntity stickersList = null;

                    // Gender picks which preference holds the invite sticker id; a gender that is
                    // valid but neither "male" nor "female" leaves the sticker null and also falls
                    // back to text.
                    if ("male".equalsIgnoreCase(character.getGender())) {
                        stickersList = StickerRepository.findById(settings
                                .maleInviteStickerId().get());
                    } else if ("female".equalsIgnoreCase(character.getGender())) {
                        stickersList = StickerRepository.findById(settings
                                .femaleInviteStickerId().get());
                    }

                    //no sticker found, share text only
                    if (stickersList == null) {
                        shareToApp(component, settings);
                        dialog.dismiss();
                        return;
                    }

                    //sticker found and head is valid, share the sticker image; the callback dismisses the dialog
                    StickerInviteCreator.createInvite(face, character, stickersList, "", false, face
                            .getFaceId(), new ResultCallback2() {
                        @Override
                        public void onResult(Uri result) {
                            // A null Uri means no image was produced, so the text share is used
                            // instead; on both paths the dialog is dismissed only here, once the
                            // result arrives.
                            if (result != null) {
                                Logger.log(result.getPath());
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (component.getPackageName().equals("com.twitter.android")) {
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.getShareTitle());
                                } else if (component.getPackageName().matches("com.facebook.katana")) {
                                    ComponentName fbWebShareDialog = new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
                                    shareIntent.setComponent(fbWebShareDialog);

                                    shareIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.getShareTitle());
                                } else {
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.getShareTitle());
                                }
                                // The image Uri travels in EXTRA_STREAM with an image MIME type,
                                // and setComponent(component) comes last so the chosen app is the
                                // target.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, result);
                                shareIntent.setType("image/*");
                                shareIntent.setComponent(component);
                                context.startActivity(shareIntent);
                            } else {
                                shareToApp(component, settings);
                            }
                            dialog.dismiss();
                        }
                    });
                    // Returning here keeps the trailing dismiss from closing the dialog before the
                    // callback runs.
                    return;
                }
                // Reached only on the bluetooth path, after its toast.
                dialog.dismiss();
            }
        });

        // show() is guarded because it can throw, for example when the context's window token is
        // no longer valid.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Shows a standard two-button dialog that dismisses itself before calling the matching
     * callback method. The title is omitted when null, and nothing is returned.
     */
    public static void showConfirmDialog(final ConfirmCallback callback, final Context context, String title,
                                         String message, String postiveButtonLabel, String negativeButtonLabel) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        if (title != null)
            alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(postiveButtonLabel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onPositive();
            }
        });
        alertDialogBuilder.setNegativeButton(negativeButtonLabel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onNegative();
            }
        });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        // AlertDialog buttons exist only once the dialog is shown, so their colour is set in
        // onShow rather than right after create.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(context.getResources().getColor(R.color.content_cta));
                Button negetiveButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negetiveButton.setTextColor(context.getResources().getColor(R.color.content_cta));
            }
        });
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancellable permission explanation. Its text buttons only report to the callback
     * and never dismiss, so the caller closes it through the returned Dialog.
     */
    public static Dialog showPermissionDialog(final Context context, final ConfirmCallback callback) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.layout_permission_popup);
        dialog.setCancelable(false);

        // When the app language is Hindi outside test mode, the welcome line is hidden but keeps
        // its space, because INVISIBLE is used rather than GONE.
        if (AppUtils.isHindiLanguage() && !AppUtils.isTestMode()) {
            View welcomeText = dialog.findViewById(R.id.welcomeTextView);
            welcomeText.setVisibility(View.INVISIBLE);
        }

        TextView acceptText = dialog.findViewById(R.id.continueTextView);
        acceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPositive();
            }
        });

        TextView denyText = dialog.findViewById(R.id.denyTextView);
        denyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNegative();
            }
        });

        TextView textView = dialog.findViewById(R.id.contactDescription);
        textView.setClickable(true);
        // LinkMovementMethod makes links in the HTML text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from N; older levels
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(context.getString(R.string.to_suggest_relevant_friends_amp_content), Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml(context.getString(R.string.to_suggest_relevant_friends_amp_content)));
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Shows a bottom sheet with two horizontal head lists, the user's own heads and friends'
     * heads, plus an edit toggle that switches both adapters between select and edit mode. The
     * header depends on screenName matched case-insensitively to "stickers" or "gifs"; any other
     * name keeps the layout's text.
     */
    public static void showChangeHeadDialog(Context context, final String screenName, final CharacterAdapter3.Listener listener, final FriendsHeadAdapter.Listener characterListener) {
        final Dialog dialog = new Dialog(context);

        final AppPreferences settings = BobbleApp.getInstance().getSettings();

        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.layout_change_head_app);
        // Width set after setContentView so the sheet spans the screen while its height wraps its
        // content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setCancelable(true);

        final TextView headerText = dialog.findViewById(R.id.headerTextView);
        if (screenName.equalsIgnoreCase("stickers")) {
            headerText.setText(context.getString(R.string.choose_head_to_view_stickers));
        } else if (screenName.equalsIgnoreCase("gifs")) {
            headerText.setText(context.getString(R.string.choose_head_to_view_gifs));
        }

        final ImageView cancel = dialog.findViewById(R.id.closeDialogButton);
        final ImageView editImage = dialog.findViewById(R.id.editHeadDialogButton);
        final ImageView backImage = dialog.findViewById(R.id.backDialogButton);
        // Starts in select mode, with back hidden and edit shown.
        backImage.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView myHeadRecyclerView = dialog.findViewById(R.id.myHeadRecyclerView);
        // Sticker selections and camera requests are forwarded first and the sheet is dismissed
        // after; a sent sticker only dismisses.
        final CharacterAdapter3 myHeadAdapter = new CharacterAdapter3(context, new CharacterAdapter3.Listener() {
            @Override
            public void onStickerSelected(long stickerId, String saveDeeplinkUri, Long stickerPackId) {
                listener.onStickerSelected(stickerId, saveDeeplinkUri, stickerPackId);
                dialog.dismiss();
            }

            @Override
            public void onStickerSent() {
                dialog.dismiss();
            }

            @Override
            public void onCameraRequested() {
                listener.onCameraRequested();
                dialog.dismiss();
            }
        });
        myHeadRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        myHeadRecyclerView.setAdapter(myHeadAdapter);
        // Own heads come from the character list, followed by the empty mascot entries set as
        // stories.
        myHeadAdapter.setCharacters(AppUtils.getCharacterList(context));
        myHeadAdapter.setStories(AppUtils.getEmptyMascots(context));

        RecyclerView friendsHeadRecyclerView = dialog.findViewById(R.id.friendsHeadRecyclerView);
        // Friend callbacks dismiss first and then forward; a help request only dismisses.
        final FriendsHeadAdapter friendsAdapter = new FriendsHeadAdapter(context, new FriendsHeadAdapter.Listener() {
            @Override
            public void onCharacterSelected(long characterId, String saveDeeplinkUri, Long characterPackId) {
                dialog.dismiss();
                characterListener.onCharacterSelected(characterId, saveDeeplinkUri, characterPackId);
            }

            @Override
            public void onHelpRequested() {
                dialog.dismiss();
            }

            @Override
            public void onAddCharacterRequested() {
                dialog.dismiss();
                characterListener.onAddCharacterRequested();
            }
        });

        friendsHeadRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        friendsHeadRecyclerView.setAdapter(friendsAdapter);
        // The friends' list puts the selected character first.
        friendsAdapter.setCharacters(AppUtils.getCharactersWithSelectedFirst(context));

        // Back leaves edit mode: it restores the screen header, swaps the icons and turns edit
        // mode off in both adapters so the two lists stay in the same mode.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenName.equalsIgnoreCase("stickers")) {
                    headerText.setText(context.getString(R.string.choose_head_to_view_stickers));
                } else if (screenName.equalsIgnoreCase("gifs")) {
                    headerText.setText(context.getString(R.string.choose_head_to_view_gifs));
                }
                editImage.setVisibility(View.VISIBLE);
                backImage.setVisibility(View.GONE);
                friendsAdapter.disableEditMode();
                myHeadAdapter.disableEditMode();
            }
        });

        // Edit enters the mode in both adapters together; back is the only way out other than
        // closing the sheet.
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerText.setText(context.getString(R.string.select_head_to_edit));
                editImage.setVisibility(View.GONE);
                backImage.setVisibility(View.VISIBLE);
                friendsAdapter.enableEditMode();
                myHeadAdapter.enableEditMode();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancellable privacy-policy prompt. Accept dismisses, records acceptance and
     * calls onPositive. Deny records denial and calls onNegative, and dismisses only when the app
     * is prebundled; otherwise the prompt stays up for the caller to handle.
     */
    public static Dialog showPrivacyPolicyDialog(final Context context, final ConfirmCallback callback) {
        final Dialog dialog = new Dialog(context);

        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.welcome_promote_background);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.privacy_policy_popup);
        dialog.setCancelable(false);

        TextView denyText = dialog.findViewById(R.id.denyButton);
        TextView acceptText = dialog.findViewById(R.id.acceptButton);

        // Listeners are set only when both buttons are present in the layout; without them the
        // prompt can only be closed through the returned Dialog.
        if (null != denyText && null != acceptText) {
            denyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.denyPrivacyPolicy("Application Privacy Policy Popup", null);
                    callback.onNegative();
                    if (AppPrefs.getInstance().isAppPrebundled())
                        dialog.dismiss();
                }
            });

            acceptText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before acceptance is recorded and the callback runs, so the
                    // callback sees the prompt already closing.
                    dialog.dismiss();
                    AppUtils.acceptPrivacyPolicy("Application Privacy Policy Popup", null);
                    callback.onPositive();
                }
            });
        }

        RecyclerView privacyPolicyRecyclerView = dialog.findViewById(R.id.privacyPolicyRecyclerView);
        AppCompatImageView promoteImage = dialog.findViewById(R.id.promote_image);

        // Glide is started only for a live activity, and load failures are logged with logTag
        // instead of propagating.
        if (AppUtils.isActivityAlive(context)) {
            try {
                Glide.with(context).load(ContextCompat.getDrawable(context, R.drawable.welcome_prompte)).into(promoteImage);
            } catch (Exception e) {
                AppUtils.logException(logTag, e);
            }
        }

        // The policy list is optional in the layout; when it is absent the adapter setup is
        // skipped.
        if (privacyPolicyRecyclerView != null) {
            privacyPolicyRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            privacyPolicyRecyclerView.setAdapter(new PrivacyAdapter(context));
        }

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Starts a plain-text share of the share title in the given app through the application
     * context. The bluetooth package is refused with a toast, as in the invite dialog.
     */
    private static void shareToApp(ComponentName component, AppPreferences
            settings) {
        // The application context is not an activity, which is why NEW_TASK is set below for
        // startActivity.
        Context context = BobbleApp.getInstance().getApplicationContext();

        // matches treats its argument as a regular expression that must cover the whole package
        // name.
        if (component.getPackageName().matches("com.android.bluetooth")) {
            Toast.makeText(context, "Can't share on bluetooth",
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            if (component.getPackageName().equals("com.twitter.android")) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.getShareTitle());
            } else if (component.getPackageName().matches("com.facebook.katana")) {
                ComponentName fbWebShareDialog = new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
                shareIntent.setComponent(fbWebShareDialog);
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.getShareTitle());
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.getShareTitle());
            }

            // setFlags replaces all flags with NEW_TASK alone, and setComponent(component) comes
            // last so the chosen app receives the intent.
            shareIntent.setType("text/plain");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setComponent(component);
            context.startActivity(shareIntent);
        }
    }

    /**
     * Sends keyboard feedback when at least one option is selected or the text is meaningful. For
     * example, no options and "__" shows the empty toast and returns, while one option with an
     * empty box sends an empty message plus the selected options.
     */
    private static void submitFeedback(AlertDialog dialog, FeedbackAdapter adapter,
                                       EditText editText, Context context, AppPreferences settings, String screenName) {

        JSONArray array = adapter.getSelectedOptions();

        String feedback = editText.getText().toString();

        // A null array and an empty array both count as no options selected.
        boolean optionFlag = (array != null && array.length() > 0);

        if (!optionFlag && (TextUtils.isEmpty(feedback) || feedback.matches("[_ ]+"))) {
            if (editText.getText().toString().length() == 0 ||
                    editText.getText().toString().matches("[_ ]+"))
                Toast.makeText(context, context.getString(R.string.empty_feedback), Toast.LENGTH_LONG)
                        .show();

            // Returning early skips the submitted flag at the end, so a rejected attempt leaves
            // that preference unchanged.
            return;

        } else {

            if (NetworkInfoHelper.isNetworkAvailable(context)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("deviceId", DevicePrefs.getInstance().getDeviceId());
                params.put("appVersion", String.valueOf(settings.appVersion().get()));
                params.put("sdkVersion", Build.VERSION.RELEASE);
                params.put("email", DeviceUtils.getGoogleAccountName(context));
                params.put("message", feedback);
                // screenName is the value passed into showKeyboardFeedbackDialog, sent here as the
                // type.
                params.put("type", screenName);

                if (optionFlag) {
                    // Selected options are sent as the JSON array's text, and only when at least
                    // one exists.
                    params.put("selectedFeedbackOptions", array.toString());
                }
                AnimationPackRequests.sendFeedback(context, params, null);
                dialog.cancel();

                // The event name is the selected option texts, or empty when none, and the label
                // is the typed text.
                EventTracker.getInstance().logEventAt("Home screen", "Keyboard feedback submitted", optionFlag ? adapter.getSelectedOptionTexts().toString() : "", feedback, System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);

                Toast.makeText(
                        context,
                        context.getString(R.string.feedback_with_email1) + " "
                                + DeviceUtils.getGoogleAccountName(context) + " "
                                + context.getString(R.string.feedback_with_email2), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, context.getString(R.string.no_internet_connection),
                        Toast.LENGTH_LONG).show();
            }
        }
        // Reached both after a send and after the no-network toast, but not after the early
        // return.
        settings.keyboardFeedbackSubmitted().put(true);
    }


    /**
     * Shows a bottom sheet with a seek bar for a vibration length from 1 to 100 ms. Done reports
     * the value to the listener, and a cancel reports cancellation. Lifting the finger after a
     * drag gives a test buzz at the current length.
     */
    public static void showCustomVibrationDialog(Context context,final VibrationValueListener listener) {
        final Dialog dialog = new Dialog(context);

        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.popup_custom_vibration);
        // Full width with a fixed 120 dp height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtils2.dpToPx(120, context));

        dialog.setCancelable(true);

        final TextView doneTextView = dialog.findViewById(R.id.doneTextView);

        final TextView durationTextView = dialog.findViewById(R.id.durationTextView);

        final AppCompatSeekBar durationSeekBar = dialog.findViewById(R.id.durationSeekBar);

        // Progress 0..99 stands for 1..100 ms, so every read adds one.
        durationSeekBar.setMax(99);
        // The stored setting is shifted down by one: a stored 30 gives progress 29 and the label
        // "30 ms". Values outside 1..100, such as 0 or 250, reset to progress 0, shown as 1 ms.
        int progress = hindi.keyboard.hindi.stickers.app.util.AppPrefs.getIntSetting("customVibrationDuration") - 1;
        if(progress<0 || progress>99)progress=0;
        durationSeekBar.setProgress(progress);
        durationTextView.setText(String.valueOf(progress + 1) + " "+"ms");
        doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int duration = durationSeekBar.getProgress();
                // The listener may be null, in which case the dialog still closes.
                if(listener!=null)
                    listener.onVibrationValueChosen(duration+1);
                // dismiss() does not run the cancel listener, so Done never also reports a cancel.
                dialog.dismiss();
            }
        });
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               // Uses the same plus-one mapping as the initial label.
               durationTextView.setText(String.valueOf(seekBar.getProgress()+1)+" "+"ms");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
               // Vibrates only on release; failures such as a missing vibrator service are caught
               // and printed.
               try {
                   Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                   vibrator.vibrate(seekBar.getProgress()+1);

               }catch (Exception e){
                   e.printStackTrace();
               }

            }
        });
        // Runs on back press or outside touch, since the sheet is cancellable.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(listener!=null)
                    listener.onVibrationCancelled();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showConfirmDialog, but not cancellable, without button recolouring, and shown straight
     * from the builder, so the user must pick one of the two buttons.
     */
    public static void showAlertDialog(final ConfirmCallback callback, final Context context, String title,
                                         String message, String postiveButtonLabel, String negativeButtonLabel) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        if (title != null)
            alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(postiveButtonLabel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onPositive();
            }
        });
        alertDialogBuilder.setNegativeButton(negativeButtonLabel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onNegative();
            }
        });

        try {
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
