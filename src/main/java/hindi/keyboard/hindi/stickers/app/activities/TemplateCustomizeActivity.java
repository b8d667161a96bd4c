/*
 * Lets the user customize a story template: the template, its actors (heads) and its text bubbles
 * are loaded from the repositories and laid out over the template image in templateLayout. The
 * user can then swap heads, add, drag, resize, rotate, delete and retype bubbles, and edit the
 * caption. Stored geometry is in design units and is converted to screen pixels through
 * pixelScale, and the parallel view-id lists share positions with bubbles and actors. The save,
 * share and send buttons hand a ShareEvent to BitmapUtils.postTemplateEvent.
 * onEventMainThread(ShareEvent), registered with EventBus between onStart and onStop, acts on
 * events whose source is this class, and saveTemplate writes everything back before finishing.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.adapters2.HeadsAdapter2;
import hindi.keyboard.hindi.stickers.app.adapters2.ShareAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.CharacterCache;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics2.ShareEvent;
import hindi.keyboard.hindi.stickers.app.custom.LockableScrollView;
import hindi.keyboard.hindi.stickers.app.database.CloudBubbleForTemplate;
import hindi.keyboard.hindi.stickers.app.database.CloudBubbleForTemplateDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.TemplateActorDao;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CloudBubbleForTemplateRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateActorRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.fragment.StoryFragment;
import hindi.keyboard.hindi.stickers.app.model.BobbleData;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.prefs.ReferralPrefs;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;

/**
 * Customization activity image, text Bubble and Caption etc.
 */
public class TemplateCustomizeActivity extends BobbleBaseActivity implements HeadsAdapter2.HeadsListener

{
    /**
     * Screen pixels per stored design unit, set in loadTemplateData as screenWidth / 1083. Every
     * stored X, Y, width, neck and face value is multiplied by it for display and divided by it
     * when written back. With a 1080-pixel screen it is about 0.997.
     */
    float pixelScale;
    /**
     * Folder name under the sharing directory's public folder, and the prefix of the bitmap cache
     * key that saveTemplate removes.
     */
    private final String templateLabel = "template";
    AppPreferences preferences;

    /**
     * Objects being edited. For celeb templates these are clones; for comic templates they are the
     * loaded rows themselves. saveTemplate persists whatever these lists hold.
     */
    ArrayList<TemplateActor> actors = new ArrayList<>();
    ArrayList<CloudBubbleForTemplate> bubbles = new ArrayList<>();
    /**
     * View ids of each bubble's image, resize handle and delete handle, kept in the same order as
     * bubbles so that selectedBubbleIndex indexes all of them; the delete handler removes the
     * matching entries to keep the lists aligned.
     */
    ArrayList<Integer> bubbleImageViewIds = new ArrayList<>();
    ArrayList<Integer> bubbleResizeViewIds = new ArrayList<>();
    ArrayList<Integer> bubbleDeleteViewIds = new ArrayList<>();
    /**
     * View id (400 + position) and current head Uri of each actor, in actor order. setHeadImage
     * and setHeadOutline read the Uri by position, and onHeadSelected replaces it.
     */
    ArrayList<Integer> actorViewIds = new ArrayList<>();
    ArrayList<Uri> actorImageUris = new ArrayList<>();
    /**
     * Only incremented, once per created bubble view, so the image, resize and delete ids (counter
     * + 100, + 200, + 300) are not reused after a bubble is deleted.
     */
    int bubbleCounter = 0;
    /**
     * -1 means no bubble is selected. Otherwise this is the position, in bubbles and in the id
     * lists, of the bubble whose handles are visible and whose touches move it.
     */
    int selectedBubbleIndex = -1;
    /**
     * Snapshot taken on resize-handle ACTION_DOWN: image size, container rotation, handle angle
     * and handle distance from the bubble centre. ACTION_MOVE scales and rotates relative to these
     * values instead of accumulating per-event changes.
     */
    float initialWidth = 0;
    float initialHeight = 0;
    double initialAngle = 0;
    float initialRotation = 0;
    float initialRadius = 0;
    /**
     * Finger offset from the resize handle's top-left corner, subtracted on every move so that the
     * handle follows the finger instead of jumping to it.
     */
    int touchOffsetX;
    int touchOffsetY;
    int downRawX = 0;
    /**
     * Container margins at resize start, shifted by half the size change so that the bubble grows
     * around its centre.
     */
    int initialLeftMargin;
    int initialTopMargin;
    int downRawY = 0;
    /**
     * Bubble centre in window coordinates, fixed for the whole resize drag.
     */
    int centerX;
    int centerY;
    /**
     * For bubble drags, the finger position minus the container margins at ACTION_DOWN;
     * ACTION_MOVE places the container at the finger minus this offset.
     */
    private int touchStartX;
    private int touchStartY;
    /**
     * Created each time a bubble becomes selected. The bubble touch listener feeds it only while
     * that bubble is selected, and its single-tap callback opens the text dialog.
     */
    private GestureDetector gestureDetector;
    EditText captionEdit;
    FrameLayout templateLayout;
    RecyclerView.LayoutManager recyclerLayoutManager;
    /**
     * Position in actors of the head that the head picker edits; set to 0 after loading and
     * changed when another head is tapped.
     */
    int selectedActorIndex;
    ImageView saveButton;
    TextView shareButton;
    TemplateActor selectedActor;
    hindi.keyboard.hindi.stickers.app.database.Character selectedCharacter;
    /**
     * Limits for bubble drags, derived in loadTemplateData from the device width and the template
     * type.
     */
    private int canvasWidth;
    private int canvasHeight;
    Context context;
    PopupWindow headPopup;
    /**
     * Change flags read by onBackPressed to decide whether to ask about saving. captionEdited also
     * decides whether the bubble texts go into the customize_done event.
     */
    private boolean captionEdited = false;
    private boolean headChanged = false;
    Dialog dialog;
    /**
     * Also part of the onBackPressed check; loadTemplateData leaves it false.
     */
    private boolean dataLoaded = false;
    private boolean bubbleResized = false;
    private boolean bubbleMoved = false;
    ImageView whatsAppButton;
    /**
     * Last bitmap produced by setHeadOutline; a null result there ends the activity.
     */
    Bitmap selectedHeadBitmap = null;
    LockableScrollView scrollView;
    /**
     * Bubble object of the current selection, used by the delete handler to mark or remove its
     * database row.
     */
    CloudBubbleForTemplate selectedBubble;
    Template template;
    Long templateId;
    String templateType;
    ImageView saveStoryButton;
    LinearLayout addTextButton;
    /**
     * Action strings matching those that the click handlers put into ShareEvent and that
     * onEventMainThread compares against.
     */
    final String saveAction = "save";
    final String shareAction = "share";
    final String whatsappAction = "whatsappShare";

    ShareAdapter shareAdapter;
    /**
     * True when a comic-category template is edited in place, which makes saveTemplate drop its
     * cached rendering.
     */
    private boolean isMyComic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The application context is kept for views, toasts and intents. Dialogs and popups are
        // built with the activity itself because they need its window.
        context = getApplicationContext();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_template_customize);

        preferences = BobbleApp.getInstance().getSettings();
        captionEdit = (EditText) findViewById(R.id.captionText);
        templateLayout = (FrameLayout) findViewById(R.id.templateLayout);
        shareButton = (TextView) findViewById(R.id.shareButton);
        addTextButton = (LinearLayout) findViewById(R.id.addText);
        scrollView = (LockableScrollView) findViewById(R.id.scrollView);
        whatsAppButton = (ImageView) findViewById(R.id.whatsAppButton);
        saveButton = (ImageView) findViewById(R.id.saveInButton);
        saveStoryButton = (ImageView) findViewById(R.id.saveStory);

        // The adapter is built once and reused by every share chooser dialog.
        shareAdapter = new ShareAdapter(context,true);

        // A missing extra gives 0; loadTemplateData reads the same extra again.
        Intent intent = getIntent();
        if (intent != null) {
            templateId = intent.getLongExtra("templateId", 0);
        }

        // All three output buttons target the same file, <sharing
        // directory>/public/template/<templateId>.jpg, creating the folder first. They differ only
        // in the ShareEvent action, which decides in onEventMainThread whether the image is saved,
        // offered through the chooser, or sent straight to the package checked in
        // loadTemplateData.
        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mkdirs returns false without error when the folder already exists, so repeated
                // taps are harmless.
                new File(AppPrefs.getInstance().getSharingDirectory() + File.separator + "public" + File.separator + templateLabel).mkdirs();
                String path = new String(AppPrefs.getInstance().getSharingDirectory() + File.separator + "public" + File.separator + templateLabel + File.separator + templateId + ".jpg");
                ShareEvent shareEvent = new ShareEvent(path, "TemplateCustomizeActivity", "whatsappShare");
                BitmapUtils.postTemplateEvent(context, template, actors, bubbles, "TemplateCustomizeActivity", path, shareEvent);
                // The event label joins the head tag and template id, for example ..._<tag>_42 for
                // template 42.
                EventTracker.getInstance().logEventAt("Template customization screen", "Open whatsapp share popup", "share_whatsapp_popup_open_my_comic_" + HeadManager.getInstance().getHeadTag() + "_" + template.getTemplateId(), "", System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new File(AppPrefs.getInstance().getSharingDirectory() + File.separator + "public" + File.separator + templateLabel).mkdirs();
                String path = new String(AppPrefs.getInstance().getSharingDirectory() + File.separator + "public" + File.separator + templateLabel + File.separator + templateId + ".jpg");
                ShareEvent shareEvent = new ShareEvent(path, "TemplateCustomizeActivity", "share");
                BitmapUtils.postTemplateEvent(context, template, actors, bubbles, "TemplateCustomizeActivity", path, shareEvent);
                EventTracker.getInstance().logEventAt("Template customization screen", "Choose option", "share_my_comic_" + HeadManager.getInstance().getHeadTag() + "_"  + template.getTemplateId(), "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new File(AppPrefs.getInstance().getSharingDirectory() + File.separator + "public" + File.separator + templateLabel).mkdirs();
                String path = new String(AppPrefs.getInstance().getSharingDirectory() + File.separator + "public" + File.separator + templateLabel + File.separator + templateId + ".jpg");
                ShareEvent shareEvent = new ShareEvent(path, "TemplateCustomizeActivity", "save");
                BitmapUtils.postTemplateEvent(context, template, actors, bubbles, "TemplateCustomizeActivity", path, shareEvent);
                EventTracker.getInstance().logEventAt("Template customization screen", "Choose option", "save_my_comic_"  + HeadManager.getInstance().getHeadTag() + "_"  + template.getTemplateId(), "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        });

        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bubbles are capped at six. size is also the position the new bubble takes in
                // bubbles and in the id lists, so it is passed as the index to addBubbleView after
                // the add.
                int size = bubbles.size();
                if (size < 6) {
                    CloudBubbleForTemplate cloudBubbleForTemplate = new CloudBubbleForTemplate();
                    // Defaults are in design units: width 200 and X 441, with Y chosen by template
                    // type. With empty text, renderTextBitmap draws the hint, so a new bubble
                    // still shows a prompt.
                    cloudBubbleForTemplate.setBubbleWidth(200);
                    cloudBubbleForTemplate.setBubbleX(441f);
                    if (template.getTemplateType().equals("single")) {
                        cloudBubbleForTemplate.setBubbleY(762f);
                    } else {
                        cloudBubbleForTemplate.setBubbleY(356f);
                    }
                    cloudBubbleForTemplate.setBubbleText("");
                    cloudBubbleForTemplate.setLocalCreatedAt(new Date());
                    cloudBubbleForTemplate.setLocalUpdatedAt(new Date());
                    cloudBubbleForTemplate.setBubbleMaxEMS(8);
                    cloudBubbleForTemplate.setBubbleAngle(0f);
                    cloudBubbleForTemplate.setBubbleShow(true);
                    bubbles.add(cloudBubbleForTemplate);
                    addBubbleView(cloudBubbleForTemplate, size);
                    EventTracker.getInstance().logEventAt("Template customization screen", "Add text bubble", "add_text_bubble", "", System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
                } else {
                    Toast.makeText(context, "Max 6 text bubble can be created", Toast.LENGTH_SHORT).show();
                }
            }
        });

        saveStoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves without the confirmation prompt that the back key shows.
                saveTemplate();
            }
        });

        // Must run after the views are found, because every handler above reads template, actors
        // or bubbles, which are filled here.
        loadTemplateData();
    }

    /**
     * EventBus calls this on the main thread for each posted ShareEvent while the activity is
     * registered (onStart to onStop); events from other sources are ignored.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ShareEvent event) {
        if (event.getSource().equals("TemplateCustomizeActivity")) {
            if (event.getAction().equals("save")) {
                // For save, the rendered JPEG at event.getPath() is decoded and handed to
                // MediaSaver.saveBitmapWithScan under a timestamped PNG path in the public
                // directory. The share count is incremented and the toast shown before the write.
                Bitmap bitmap = BitmapFactory.decodeFile(event.getPath());
                String path = AppPrefs.getInstance().getPublicDirectory() + File.separator + "sticker_" + DeviceUtils.getTimestamp() + ".png";
                preferences.getShareCount().setValue(preferences.getShareCount().getValue() + 1);
                Logger.log("TemplateCustomizeActivity", "onEvent bitmap : " + bitmap);
                Logger.log("TemplateCustomizeActivity", "onEvent path : " + path);
                Toast.makeText(context, context.getString(R.string.story_saved_in_gallery), Toast
                        .LENGTH_SHORT).show();
                MediaSaver.saveBitmapWithScan(bitmap, path, context, true);
            } else if (event.getAction().equals("share")) {
                // The file path becomes a content Uri through ResourceUris and is offered in the
                // custom chooser, together with the template id.
                showShareChooser(ResourceUris.toContentUri(context, event.getPath()), "template", templateId);
            } else if (event.getAction().equals("whatsappShare"))

            {
                try {
                    // FileProvider turns the file into a content Uri under the given authority so
                    // that the receiving app can read it. If the authority does not match a
                    // declared provider, getUriForFile throws and the catch shows the generic
                    // error toast.
                    Uri uri = FileProvider.getUriForFile(context, "hindi.keyboard.hindi.stickers.app.fileprovider", new File(event.getPath()));
                    Intent waIntent = new Intent(android.content.Intent.ACTION_SEND);
                    waIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    waIntent.setType("image/*");
                    waIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // When share text is enabled, the text is the template's share URL if it has
                    // no referral or its referral equals the stored UTM campaign; otherwise it is
                    // the default share text. For example, referral x with campaign y falls back
                    // to the default text.
                    if (preferences.isShareTextEnabled().getValue()) {
                        if (template.getShareUrl() != null && template.getReferral() == null) {
                            waIntent.putExtra(Intent.EXTRA_TEXT, template.getShareUrl());
                        } else if (template.getShareUrl() != null && template.getReferral() != null) {
                            if (template.getReferral().equals(ReferralPrefs.getInstance().getUtmCampaign())) {
                                waIntent.putExtra(Intent.EXTRA_TEXT, template.getShareUrl());
                            } else {
                                waIntent.putExtra(Intent.EXTRA_TEXT, preferences.getDefaultShareText().getValue());
                            }
                        } else {
                            waIntent.putExtra(Intent.EXTRA_TEXT, preferences.getDefaultShareText().getValue());
                        }
                    }
                    // NEW_TASK is required because the start goes through the application context.
                    // The class name comes from AppUtils for that package, and any failure to
                    // start, such as the app being absent, ends in the catch.
                    waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    waIntent.setClassName("com.whatsapp", AppUtils.getShareActivityName("com.whatsapp", "image/*"));
                    waIntent.setPackage("com.whatsapp");
                    context.startActivity(waIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.getInstance().showToast(context.getString(R.string.some_error_occured));
                }
            }
        }
    }

    /**
     * Shows a bottom dialog listing ShareAdapter's targets; tapping one sends the image Uri to
     * that exact component. The template is looked up by id for its share URL and for the id in
     * the logged event.
     */
    private void showShareChooser(final Uri uri, final String type, long id) {

        final Template template = TemplateRepository.getById(id);

        final Dialog dialog = new Dialog(this);
        try {
            // requestWindowFeature has to come before setContentView; a failure here is only
            // printed.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The attributes first set CENTER gravity, which setGravity(BOTTOM) then replaces, so the
        // dialog sits at the bottom with a transparent background and the bottom slide animation.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.popup_chooser);
        dialog.setCancelable(true);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        ImageButton cancel = (ImageButton) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        listView.setAdapter(shareAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityInfo activity = shareAdapter.getResolveInfo(position).activityInfo;
                ComponentName componentName = new ComponentName(activity.applicationInfo.packageName,
                        activity.name);
                Uri shareUri = uri;
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                // The precedence here differs from the direct send: non-empty custom share text
                // first, then the template share URL, then non-empty default text. If all are
                // empty, no text extra is added.
                if (preferences.isShareTextEnabled().getValue()) {
                    if (!TextUtils.isEmpty(preferences.getShareText().getValue())) {
                        intent.putExtra(Intent.EXTRA_TEXT, preferences.getShareText().getValue());
                    } else if (!TextUtils.isEmpty(template.getShareUrl())) {
                        intent.putExtra(Intent.EXTRA_TEXT, template.getShareUrl());
                    } else if (!TextUtils.isEmpty(preferences.getDefaultShareText().getValue())) {
                        intent.putExtra(Intent.EXTRA_TEXT, preferences.getDefaultShareText().getValue());
                    }
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                context.startActivity(intent);
                dialog.dismiss();
                // The share count only rises after a target is actually chosen; dismissing the
                // dialog leaves it unchanged.
                preferences.getShareCount().setValue(preferences.getShareCount().getValue() + 1);
                // The only caller on this screen passes "template", so the share_editors_pick_
                // event name is the one produced here.
                if (type.equals("comic")) {
                    EventTracker.getInstance().logEventAt("Template customization screen", "Choose option", "share_my_comic_" + HeadManager.getInstance().getHeadTag() + "_" + template.getTemplateId(), componentName.getPackageName(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                } else {
                    EventTracker.getInstance().logEventAt("Template customization screen", "Choose option", "share_editors_pick_" + HeadManager.getInstance().getHeadTag() + "_" + template.getTemplateId(), componentName.getPackageName(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                }
            }
        });

        // Showing a dialog while the activity is finishing can throw, so the dialog is skipped in
        // that case.
        if (!isFinishing())
            dialog.show();
    }

    @Override
    public void onDestroy() {
        Logger.log("TemplateCustomizeActivity", "onDestroy");
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unregistering stops ShareEvent and String events from reaching a stopped activity; onStart
     * registers again. With a network present, AppStartupHelper.flushPending runs on the
     * lightweight pool, off the main thread, with the application context.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (NetworkInfoHelper.isNetworkAvailable(context)) {
            ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
                @Override
                public Object call() {
                    AppStartupHelper.flushPending(getApplicationContext());
                    return null;
                }
            });
        }
        super.onStop();
    }

    /**
     * Finds the selected bubble's views through the parallel id lists, resets the bubble's
     * background and hides its resize and delete handles. A stale index or a missing view ends in
     * the catch and is only printed. The selection itself is kept; resetBubbleSelection clears it.
     */
    void hideBubbleControls() {
        if (selectedBubbleIndex >= 0) {
            try {
                ((ImageView) (templateLayout.findViewById(bubbleImageViewIds.get(selectedBubbleIndex)))).setBackgroundDrawable(getResources().getDrawable(R.drawable.cloud_bubble));
                ((ImageView) templateLayout.findViewById(bubbleResizeViewIds.get(selectedBubbleIndex))).setVisibility(View.GONE);
                ((ImageView) templateLayout.findViewById(bubbleDeleteViewIds.get(selectedBubbleIndex))).setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called from taps on the caption, the background image and the heads, so bubble handles
     * disappear whenever something else is touched.
     */
    void resetBubbleSelection() {
        Logger.log("TemplateCustomizeActivity", "from others");
        hideBubbleControls();
        selectedBubbleIndex = -1;
    }

    /**
     * Runs once from onCreate. Loads the template with its visible bubbles and non-deleted actors,
     * and sizes the frame from the screen width. The background image, one head view per actor and
     * one container per bubble are added to templateLayout in that order, so bubbles draw over
     * heads and heads over the background. Finally it prepares the text dialog and records the
     * view.
     */
    private void loadTemplateData() {

        // screenWidth drives the frame size and pixelScale. The local canvasWidth holds the device
        // width, shadows the field, and is copied into it below for the drag limits.
        int screenWidth = KeyboardPref.getInstance().getScreenWidth();
        int canvasWidth = KeyboardPref.getInstance().getDeviceWidth();
        recyclerLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // The direct-send button is shown only when its target package is installed.
        if (DeviceUtils.isPackageInstalled(context, "com.whatsapp")) {
            whatsAppButton.setVisibility(View.VISIBLE);
        } else {
            whatsAppButton.setVisibility(View.GONE);
        }

        // template is null on first load, so the data comes from the repositories here.
        if (template == null) {
            Intent intent = getIntent();
            templateId = intent.getLongExtra("templateId", 0);
            Template sourceTemplate = TemplateRepository.getById(templateId);
            if (sourceTemplate != null) {
                // Only bubbles flagged to show, and only actors not marked deleted, are loaded for
                // this template id.
                List<CloudBubbleForTemplate> sourceBubbles = CloudBubbleForTemplateRepository.getDao()
                        .queryBuilder().where(CloudBubbleForTemplateDao.Properties.show.eq(true))
                        .where(CloudBubbleForTemplateDao.Properties.templateId.eq(templateId)).list();

                List<TemplateActor> sourceActors = TemplateActorRepository.getDao()
                        .queryBuilder().where(TemplateActorDao.Properties.IsDeleted.eq(false))
                        .where(TemplateActorDao.Properties.TemplateId.eq(templateId)).list();
                // A celeb template is cloned together with its actors and bubbles, so the user
                // edits copies and the source rows stay untouched. A comic template is edited
                // directly, using the loaded objects.
                if ("celeb".equalsIgnoreCase(sourceTemplate.getCategoryType())) {
                    isMyComic = false;
                    Template destinationTemplate = (Template)sourceTemplate.clone();
                    template = destinationTemplate;
                    for (TemplateActor sourceActor : sourceActors) {
                        TemplateActor destinationActor = (TemplateActor)sourceActor.clone();
                        actors.add(destinationActor);
                    }

                    for (CloudBubbleForTemplate sourceBubble : sourceBubbles) {
                        CloudBubbleForTemplate destinationBubble = (CloudBubbleForTemplate)sourceBubble.clone();
                        bubbles.add(destinationBubble);
                    }
                    templateType = "template";
                    EventTracker.getInstance().logEventAt("Feed screen", "Customize template", "comic_tap", "comic_" + template.getTemplateId(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                } else if ("comic".equalsIgnoreCase(sourceTemplate.getCategoryType())) {
                    BobbleApp.getInstance().getDatabase().clear();
                    isMyComic = true;
                    template = sourceTemplate;

                    for (TemplateActor actor : sourceActors) {
                        actors.add(actor);
                    }
                    for (CloudBubbleForTemplate cloudBubbleForTemplate : sourceBubbles) {
                        bubbles.add(cloudBubbleForTemplate);
                    }
                    templateType = "mycomic";
                    EventTracker.getInstance().logEventAt("Feed screen", "Customize template", "comic_tap", "personal" + template.getTemplateId(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                }
            }
        }

        // The drag limit height is the width times a fixed factor per type. With a width of 1080,
        // single gives (int)(1080 × 1.4995383) = 1619 and other types give (int)(1080 ×
        // 0.74976915) = 809.
        if (template.getTemplateType().equals("single")) {
            this.canvasWidth = canvasWidth;
            this.canvasHeight = (int) (canvasWidth * 1.4995383F);
        } else {
            this.canvasWidth = canvasWidth;
            this.canvasHeight = (int) (canvasWidth * 0.74976915F);
        }

        // The thumbnail is used when ResourceUris can resolve it; otherwise the image URL is
        // parsed as it stands.
        Uri uri = ResourceUris.toUri(context, template.getThumbnailUrl());
        if (uri == null) {
            uri = Uri.parse(template.getImageUrl());
        }

        // widthScale relates the screen to the design-width preference and sizes only the
        // background image. pixelScale uses the fixed 1083 divisor and positions heads and
        // bubbles. Example: screen 1080 and design width 1080 give widthScale 1.0, while
        // pixelScale is about 0.997.
        pixelScale = (float) screenWidth / 1083.0F;
        float widthScale = screenWidth / (float) ((int) preferences.getDesignWidth().getValue());
        captionEdit.setText(template.getTitle());
        // Tapping the caption drops any bubble selection and shows the cursor.
        captionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetBubbleSelection();
                captionEdit.setCursorVisible(true);
                EventTracker.getInstance().logEventAt("Template customization screen", "Tap on caption", "caption_select", "", System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
            }
        });
        // Keeps the keyboard hidden on entry even though the caption field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        FrameLayout.LayoutParams bimageLayoutParams;
        // The frame is as wide as the screen. Its height is screenWidth × 1624 / 1083 for single
        // templates and × 812 / 1083 otherwise, in integer math; 1080 gives 1619 or 809. The
        // background height is the stored template-height preference times widthScale.
        if (template.getTemplateType().equals("single")) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) templateLayout.getLayoutParams();
            flp.height = screenWidth * 1624 / 1083;
            flp.width = screenWidth;
            templateLayout.setLayoutParams(flp);
            bimageLayoutParams = new FrameLayout.LayoutParams(screenWidth, (int) ((int) (preferences.getSingleTemplateHeight().getValue()) * widthScale));
        } else {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) templateLayout.getLayoutParams();
            flp.height = screenWidth * 812 / 1083;
            flp.width = screenWidth;
            templateLayout.setLayoutParams(flp);
            bimageLayoutParams = new FrameLayout.LayoutParams(screenWidth, (int) ((int) preferences.getMultiTemplateHeight().getValue() * widthScale));
        }
        SimpleDraweeView bimage = new SimpleDraweeView(context);
        bimage.setLayoutParams(bimageLayoutParams);
        bimage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bimage.setImageURI(uri);
        // A tap on the background clears the bubble selection.
        bimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetBubbleSelection();
            }
        });
        templateLayout.addView(bimage);
        int actorIndex;
        // Maps a gender string to the original character id of the first actor swapped for that
        // gender.
        HashMap<String, Long> idStore = new HashMap<>();
        actorIndex = -1;
        for (TemplateActor actor : actors) {
            actorIndex++;
            hindi.keyboard.hindi.stickers.app.database.Character character = CharacterRepository
                    .findById(actor.getCharacterId());
            hindi.keyboard.hindi.stickers.app.database.Character matchingCharacter = null;
            // Outside the comic category, the actor's character is replaced by the cached
            // character found by gender. The first actor of a gender always qualifies; later ones
            // qualify only with the same original character id. Example: male actors with
            // characters 5 and 7 — the one with 5 is swapped and stored, the one with 7 keeps its
            // own head.
            if(!template.getCategoryType().equals("comic") && (!idStore.containsKey(character.getGender()) || idStore.get(character.getGender()).longValue() == actor.getCharacterId().longValue())) {
                matchingCharacter = CharacterCache.getInstance().findCharacterByName(character.getGender());
            }

            // With a match, the face comes from the matched character and the actor's character id
            // is rewritten, so saving stores the swapped character.
            Face face;
            if (matchingCharacter == null) {
                face = FaceRepository.findById(character.getFaceId());
            } else {
                face = FaceRepository.findById(matchingCharacter.getFaceId());
                idStore.put(matchingCharacter.getGender(), actor.getCharacterId());
                actor.setCharacterId(matchingCharacter.getLocalId());
                character = matchingCharacter;
            }

            final SimpleDraweeView imageView = new SimpleDraweeView(context);

            // createBobbleData receives a null head path; the rendered head path and the neck
            // anchor fractions faceOverNeckX and faceOverNeckY come back in bobbleData.
            String headPath = null;
            BobbleData bobbleData = FaceUtils.createBobbleData(context, actor, face,
                    character, headPath, Constants.ShareTarget.APP, null);
            // Neck point in pixels. The head is placed so that its anchor fraction of the image
            // lands on this point.
            float neckOverLeft = (actor.getActorNeckX() * pixelScale);
            float neckOverTop = (actor.getActorNeckY() * pixelScale);
            float faceOverLeft;
            float faceOverTop;
            float faceHeight;
            // Without a stored face height, 600 (single) or 300 (other types) design units are
            // divided by (1 − faceOverNeckY); otherwise the stored height times pixelScale is
            // used. Example: pixelScale 1, single, faceOverNeckY 0.2 gives 600 / 0.8 = 750.
            faceHeight = actor.getActorFaceHeight() == null ?
                    (template.getTemplateType().equals("single") ?
                            ((pixelScale * 600.0F) /
                                    (1 - bobbleData.faceOverNeckY)) : ((pixelScale * 300.0F) / (1 - bobbleData.faceOverNeckY)))
                    : ((actor.getActorFaceHeight() * pixelScale));

            // offsets that keep the neck point in place when the head is rotated by its slope
            int xAdjustment = (int) (-(faceHeight / 2) * Math.sin((90 - actor.getActorFaceAngle()) * Math.PI / 180));
            // Worked values: face angle 90 gives rotation 0, so both adjustments are 0. Face angle
            // 0 gives rotation 90, where sin is 1 and cos is 0, so xAdjustment = −h/2 and
            // yAdjustment = −h/2. Both use faceHeight before the rescale below.
            int yAdjustment = -(int) (faceHeight / 2) - (int) (-(faceHeight / 2) * Math.cos((90 - actor.getActorFaceAngle()) * Math.PI / 180));

            // The height is divided again by (1 − faceOverNeckY), then multiplied by the face's
            // own scale when that is set and non-zero. Example: 750 with faceOverNeckY 0.2 becomes
            // 937.5, and with scale 1.2 it becomes 1125.
            if (face.getFaceScale() != null && face.getFaceScale() != 0) {
                faceHeight = (faceHeight / (1.f - bobbleData.faceOverNeckY)) * face.getFaceScale();
            } else {
                faceHeight = (faceHeight / (1.f - bobbleData.faceOverNeckY));
            }
            // Width follows the face's sticker aspect ratio. The left edge puts faceOverNeckX of
            // the width to the left of the neck, and the top puts the neck faceOverNeckY of the
            // height up from the bottom, then adds yAdjustment.
            int faceWidth = (int) (faceHeight * AppUtils.getStickerAspectRatio(context, character.getFaceId()));
            faceOverLeft = neckOverLeft - (bobbleData.faceOverNeckX * faceWidth);
            faceOverTop = (neckOverTop + (bobbleData.faceOverNeckY * faceHeight)) - faceHeight + yAdjustment;

            // Head views get id 400 + position and carry the position as their tag; the click
            // handler reads the tag back to know which actor was tapped.
            actorViewIds.add(400 + actorIndex);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(faceWidth, (int) faceHeight);
            layoutParams.setMargins((int) faceOverLeft + xAdjustment, (int) faceOverTop, 0, 0);

            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(layoutParams);
            imageView.setId(400 + actorIndex);
            imageView.setTag(new Integer(actorIndex));
            // If the rendered head path gives no Uri, the face's file path from BitmapUtils is
            // used instead.
            Uri headUri = ResourceUris.toUri(context, bobbleData.path);
            if(headUri == null) {
                String path = BitmapUtils.getFacePath(context, face.getLocalId());
                headUri = Uri.fromFile(new File(path));
            }
            // add(index, …) with index equal to the current size appends, keeping the list in
            // actor order.
            actorImageUris.add(actorIndex, headUri);
            imageView.setImageURI(headUri);
            // The pivot sits at the neck anchor (faceOverNeckX across, faceOverNeckY up from the
            // bottom), so the rotation of 90 − face angle turns the head about the neck.
            imageView.setPivotX(faceWidth * bobbleData.faceOverNeckX);
            imageView.setPivotY(faceHeight - faceHeight * bobbleData.faceOverNeckY);
            imageView.setRotation(90 - actor.getActorFaceAngle());
            // A tap clears the bubble selection. If a different head is tapped, the previous head
            // is redrawn with the white outline, the new one is selected with its character looked
            // up and redrawn green. The head picker then opens under the selected head in every
            // case, so tapping the same head only reopens the picker.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBubbleSelection();
                    int actorId = (Integer) view.getTag();
                    if (selectedActorIndex != actorId) {
                        setHeadOutline(((ImageView) templateLayout.findViewById(actorViewIds.get(selectedActorIndex))), selectedActorIndex);
                        selectedActorIndex = actorId;
                        selectedActor = actors.get(actorId);
                        hindi.keyboard.hindi.stickers.app.database.Character tempCharacter
                                = CharacterRepository.findById(actors.get(actorId).getCharacterId());
                        selectedCharacter= tempCharacter;
                        setHeadImage(((ImageView) templateLayout.findViewById(actorViewIds.get(selectedActorIndex))), selectedActorIndex);
                    }
                    showHeadPopup((templateLayout.findViewById(actorViewIds.get(selectedActorIndex))));
                }
            });
            // Every head starts with the white outline; setHeadOutline finishes the activity if a
            // head bitmap cannot be decoded.
            setHeadOutline(imageView, actorIndex);
            templateLayout.addView(imageView);
        }

        // Once the heads are placed, the copy is relabelled comic. saveTemplate then stores it in
        // that category, and reopening it takes the comic branch without character swapping.
        if (template.getCategoryType().equals("celeb")) {
            template.setCategoryType("comic");
        }

        // actorIndex is reused as the bubble position; bubbles are added in list order so that
        // container tags equal positions in bubbles.
        actorIndex = -1;
        for (CloudBubbleForTemplate bubble : bubbles) {
            actorIndex++;
            addBubbleView(bubble, actorIndex);
        }
        // The first actor becomes the head picker's initial target; its view is only looked up for
        // logging.
        selectedActorIndex = 0;
        if (actors != null && actors.size() > 0) {
            hindi.keyboard.hindi.stickers.app.database.Character tempCharacter = null;
            tempCharacter = CharacterRepository.findById(actors.get(0).getCharacterId());
            selectedCharacter = tempCharacter;
            selectedActor = actors.get(0);
            SimpleDraweeView imageView = (SimpleDraweeView) templateLayout.findViewById(actorViewIds.get(selectedActorIndex));
            Logger.log("TemplateCustomizeActivity", "imageView : " + imageView);
        }
        // The text dialog must exist before any bubble tap or back press, since showCaptionEditor
        // and onBackPressed use the dialog field.
        setupTextDialog();
        dataLoaded = false;
        // Logs a view only the first time this template id is seen; see recordTemplateUse.
        recordTemplateUse(templateId);
    }

    /**
     * Shows a one-time hint under the tapped bubble. The arrow is centred on the bubble, shifted
     * 10 dp left. The text starts at the bubble's left edge unless its 160 dp would pass the
     * screen edge; then it starts 160 dp from the right. Example: 1080 px screen, 160 dp = 480 px,
     * bubble at x 700 gives text x 600. Any touch dismisses the hint and opens the text dialog.
     */
    private void showEducationTooltip(View item) {
        final PopupWindow popup = new PopupWindow(this);
        View layout = getLayoutInflater().inflate(R.layout.popup_bubble_education, null);
        ImageView toolTip = (ImageView) layout.findViewById(R.id.toolTip);
        TextView educationText = (TextView) layout.findViewById(R.id.educationText);
        popup.setContentView(layout);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // A background drawable is set so that touches outside close the popup.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.FaceQualityDialogAnimation);
        int location[] = new int[2];
        item.getLocationOnScreen(location);
        toolTip.setX(location[0] + item.getWidth() / 2 - DisplayUtils2.dpToPx(10, context));
        if (location[0] + DisplayUtils2.dpToPx(160, context) > KeyboardPref.getInstance().getScreenWidth()) {
            educationText.setX(KeyboardPref.getInstance().getScreenWidth() - DisplayUtils2.dpToPx(160, context));
        } else {
            educationText.setX(location[0]);
        }
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                    showCaptionEditor();
                }
                return false;
            }
        });
        popup.showAtLocation(item, Gravity.NO_GRAVITY, 0, location[1] + item.getHeight() - DisplayUtils2.dpToPx(20, context));
    }

    /**
     * Cancels the bubble text dialog and toggles the soft keyboard, which was forced visible when
     * the dialog's input gained focus.
     */
    public void closeTextDialog() {
        Logger.log("TemplateCustomizeActivity", "closeDialog");
        dialog.cancel();
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Builds the bubble text dialog once per load: full width at the bottom, white, without
     * dimming the template behind it. Done writes the typed text into the selected bubble, renders
     * it again, fits the image to the stored width with the new bitmap's aspect ratio, and closes
     * the dialog. An invalid selection ends in the catch and leaves the dialog open.
     */
    public void setupTextDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_bubble_text_dialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.white));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window w = dialog.getWindow();
        lp.copyFrom(w.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final EditText textInput = (EditText) dialog.findViewById(R.id.editText);
        Button doneTextButton = (Button) dialog.findViewById(R.id.finishButton);
        doneTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String text = textInput.getText().toString();
                    bubbles.get(selectedBubbleIndex).setBubbleText(text);
                    Bitmap bubbleBitmap = renderTextBitmap(text, bubbles.get(selectedBubbleIndex).getBubbleMaxEMS());
                    ((ImageView) templateLayout.findViewById(bubbleImageViewIds.get(selectedBubbleIndex))).setImageBitmap(bubbleBitmap);
                    FrameLayout.LayoutParams bimageLayoutParams = (FrameLayout.LayoutParams) ((ImageView) templateLayout.findViewById(bubbleImageViewIds.get(selectedBubbleIndex))).getLayoutParams();
                    // Example: stored width 200, pixelScale 1 and a 300×150 bitmap give width 200
                    // and height (150 / 300) × 200 = 100.
                    bimageLayoutParams.width = (int) (bubbles.get(selectedBubbleIndex).getBubbleWidth() * pixelScale);
                    bimageLayoutParams.height = (int) (((float) bubbleBitmap.getHeight() / (float) bubbleBitmap.getWidth()) * bubbles.get(selectedBubbleIndex).getBubbleWidth() * pixelScale);
                    ((ImageView) templateLayout.findViewById(bubbleImageViewIds.get(selectedBubbleIndex))).setLayoutParams(bimageLayoutParams);
                    closeTextDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one bubble: a FrameLayout container holding the rendered text image plus resize and
     * delete handles, placed and rotated from the stored position and angle. index must be the
     * bubble's position in bubbles, because it becomes the container tag and the id (index +
     * 10000) the handlers rely on. Calls must follow list order, since the ids are appended to the
     * parallel lists.
     */
    void addBubbleView(final CloudBubbleForTemplate cloudBubbleForTemplate, final int index) {
        bubbleCounter++;
        // Only the bounds of the ic_delete drawable are decoded, without allocating pixels. Its
        // width and height set the offsets that let the handles stick out around the image.
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        int resourceId = context.getResources().getIdentifier("ic_delete", "drawable", context
                .getPackageName());

        BitmapFactory.decodeResource(context.getResources(), resourceId, opt);

        final int bubbleCreateButtonHeight = opt.outHeight;
        final int bubbleCreateButtonWidth = opt.outWidth;
        final FrameLayout editBubbleContainer = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The container's top-left is the stored point in pixels minus half a handle. Example: X
        // 441, pixelScale 1 and a 60×60 handle give leftMargin 411; ACTION_UP below applies the
        // inverse.
        layoutParams.setMargins((int) (cloudBubbleForTemplate.getBubbleX() * pixelScale) - bubbleCreateButtonWidth / 2, (int) (cloudBubbleForTemplate.getBubbleY() * pixelScale) - bubbleCreateButtonHeight / 2, 0, 0);
        editBubbleContainer.setRotation(cloudBubbleForTemplate.getBubbleAngle());
        editBubbleContainer.setLayoutParams(layoutParams);
        editBubbleContainer.setTag(index);
        editBubbleContainer.setId(index + 10000);
        Bitmap bubbleBitmap = renderTextBitmap(cloudBubbleForTemplate.getBubbleText(), cloudBubbleForTemplate.getBubbleMaxEMS());
        final ImageView imageView = new ImageView(context);
        imageView.setId(bubbleCounter + 100);
        bubbleImageViewIds.add(bubbleCounter + 100);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bubbleBitmap);
        imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cloud_bubble));
        Logger.log("TemplateCustomizeActivity", "bubble.getWidth() : " + cloudBubbleForTemplate.getBubbleWidth());
        // The image width is the stored width in pixels, and its height keeps the rendered
        // bitmap's aspect ratio. Margins of half a handle on the left, top and right let the
        // handles overlap its corners.
        final FrameLayout.LayoutParams bubbleLayoutParams = new FrameLayout.LayoutParams((int) (cloudBubbleForTemplate.getBubbleWidth() * pixelScale), (int) (((float) bubbleBitmap.getHeight() / (float) bubbleBitmap.getWidth()) * cloudBubbleForTemplate.getBubbleWidth() * pixelScale));
        bubbleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        bubbleLayoutParams.setMargins(bubbleCreateButtonWidth / 2, bubbleCreateButtonHeight / 2,
                bubbleCreateButtonWidth / 2, 0);
        imageView.setLayoutParams(bubbleLayoutParams);
        imageView.setTag(new Integer(index));
        editBubbleContainer.addView(imageView);

        final ImageView resizeView = new ImageView(context);
        bubbleResizeViewIds.add(bubbleCounter + 200);
        resizeView.setId(bubbleCounter + 200);
        resizeView.setImageResource(R.drawable.ic_resize);
        FrameLayout.LayoutParams resizeLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        resizeLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        resizeView.setPadding(8, 8, 8, 8);
        resizeView.setLayoutParams(resizeLayoutParams);
        // Handles are counter-rotated by the bubble angle so that their icons stay upright while
        // the container turns.
        resizeView.setRotation(-cloudBubbleForTemplate.getBubbleAngle());
        resizeView.setVisibility(View.GONE);
        editBubbleContainer.addView(resizeView);

        final ImageView deleteView = new ImageView(context);
        bubbleDeleteViewIds.add(bubbleCounter + 300);
        deleteView.setId(bubbleCounter + 300);
        deleteView.setImageResource(R.drawable.ic_delete_cloud);
        FrameLayout.LayoutParams deleteLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        deleteLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        deleteView.setPadding(8, 8, 8, 8);
        deleteView.setLayoutParams(deleteLayoutParams);
        deleteView.setVisibility(View.GONE);
        deleteView.setRotation(-cloudBubbleForTemplate.getBubbleAngle());
        deleteView.setTag(index + 1000);
        editBubbleContainer.addView(deleteView);
        templateLayout.addView(editBubbleContainer);

        // The delete handle shows only on the selected bubble, so selectedBubble is the one
        // removed. A row without a bubble id is deleted locally; otherwise it is saved as deleted
        // and hidden. Later containers are then renumbered so tags and ids equal the new
        // positions. Example: deleting position 1 of 0, 1, 2 runs i = 2 only, giving container
        // 10002 tag 1 and id 10001.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedBubble != null && selectedBubble.getLocalId() != null) {
                    selectedBubble.setDeleted(true);
                    selectedBubble.setBubbleShow(false);
                    if (selectedBubble.getBubbleId() == null) {
                        CloudBubbleForTemplateRepository.delete(context, selectedBubble.getLocalId());
                    } else {
                        CloudBubbleForTemplateRepository.save(selectedBubble);
                    }
                }
                int id = (Integer) editBubbleContainer.getTag() + 1000;
                Logger.log("TemplateCustomizeActivity", "deleteView id :" + id);
                int size = bubbles.size();
                for (int i = id - 1000 + 1; i < size; i++) {

                    FrameLayout temp = (FrameLayout) templateLayout.findViewById(i + 10000);
                    if (temp != null) {
                        temp.setTag((Integer) temp.getTag() - 1);
                        temp.setId(i - 1 + 10000);
                    }
                }
                // remove(Object) drops this exact bubble. The id lists drop their entries by
                // value: new Integer makes remove(Object) run instead of remove(int index).
                bubbles.remove(cloudBubbleForTemplate);
                bubbleResizeViewIds.remove(new Integer(resizeView.getId()));
                bubbleDeleteViewIds.remove(new Integer(deleteView.getId()));
                selectedBubbleIndex = -1;
                selectedBubble = null;
                bubbleImageViewIds.remove(new Integer(imageView.getId()));
                templateLayout.removeView(editBubbleContainer);
                EventTracker.getInstance().logEventAt("Template customization screen", "Dialogue bubble remove", "bubble_remove", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        });

        // onClick is reached only while this bubble is not selected, because the touch listener
        // consumes events for the selected bubble. It hides the previous handles, shows the hint
        // once per install, and selects this bubble by its current tag; if the tag is out of
        // range, the first bubble is used.
        editBubbleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideBubbleControls();
                if (!preferences.getBubbleEducationShown().getValue()) {
                    preferences.getBubbleEducationShown().setValue(true);
                    showEducationTooltip(view);
                }
                Logger.log("TemplateCustomizeActivity", "onClick ");
                int i = (Integer) view.getTag();
                if (selectedBubbleIndex != i) {
                    selectedBubbleIndex = i;
                    try {
                        selectedBubble = bubbles.get(selectedBubbleIndex);
                    } catch (Exception ex) {
                        selectedBubble = bubbles.get(0);
                        ex.printStackTrace();
                    }

                    resizeView.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.VISIBLE);
                    imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cloud_bubble));
                    // A fresh detector per selection means no gesture state carries over from
                    // another bubble.
                    gestureDetector = new GestureDetector(context, new
                            BubbleGestureListener());
                    EventTracker.getInstance().logEventAt("Template customization screen", "Tap on dialogue", "dialogue_select", "", System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
                }
            }
        });

        // Handles drags of the selected bubble only. For other bubbles it returns false so that
        // the click listener can select them. Scrolling is locked during the drag, and every event
        // also goes to gestureDetector, whose single tap opens the text dialog.
        editBubbleContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if ((Integer) view.getTag() == selectedBubbleIndex) {
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            scrollView.setScrollingEnabled(false);
                            FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) editBubbleContainer.getLayoutParams();
                            // Storing the finger offset keeps the grabbed point under the finger
                            // during the move.
                            touchStartX = rawX - lParams.leftMargin;
                            touchStartY = rawY - lParams.topMargin;
                            break;
                        case MotionEvent.ACTION_UP:
                            lParams = (FrameLayout.LayoutParams) editBubbleContainer.getLayoutParams();
                            // Converts the margin back to design units, the inverse of
                            // addBubbleView: (411 + 30) / 1.0 = 441 for the earlier example. The
                            // first drag end sets bubbleResized and logs the bubble_resize event
                            // once per screen.
                            cloudBubbleForTemplate.setBubbleX(Float.valueOf((lParams.leftMargin + bubbleCreateButtonWidth / 2) / pixelScale));
                            cloudBubbleForTemplate.setBubbleY(Float.valueOf((lParams.topMargin + bubbleCreateButtonHeight / 2) / pixelScale));
                            scrollView.setScrollingEnabled(true);
                            if (!bubbleResized) {
                                EventTracker.getInstance().logEventAt("Template customization screen", "Dialogue bubble resize", "bubble_resize", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                bubbleResized = true;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            lParams = (FrameLayout.LayoutParams) editBubbleContainer.getLayoutParams();
                            // Example: canvasWidth 1080, container width 300 and a finger giving
                            // left 900: 900 + 300 > 1080, so left becomes 780. Negative values
                            // clamp to 0, and top is limited the same way by canvasHeight.
                            int left = rawX - touchStartX;
                            int top = rawY - touchStartY;
                            int width = editBubbleContainer.getWidth();
                            int height = editBubbleContainer.getHeight();
                            if (left < 0) {
                                left = 0;
                            } else if (left + width > canvasWidth) {
                                left = canvasWidth - width;
                            }
                            if (top < 0) {
                                top = 0;
                            } else if (top + height >= (canvasHeight)) {
                                top = canvasHeight - height;
                            }
                            lParams.leftMargin = (int) left;
                            lParams.topMargin = (int) top;
                            editBubbleContainer.setLayoutParams(lParams);
                            break;
                    }
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
                return false;
            }
        });

        // Dragging the resize handle scales and rotates the bubble around its centre. ACTION_DOWN
        // records the handle centre's distance and angle from the bubble centre. ACTION_MOVE
        // divides the new distance by the old one to scale the image, and adds the angle
        // difference to the starting rotation. The handles are counter-rotated to match.
        resizeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int rawX = (int) motionEvent.getRawX();
                int rawY = (int) motionEvent.getRawY();
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        scrollView.setScrollingEnabled(false);
                        touchStartX = (int) motionEvent.getRawX();
                        touchStartY = (int) motionEvent.getRawY();
                        int[] loc = new int[2];
                        resizeView.getLocationInWindow(loc);
                        touchOffsetX = rawX - loc[0];
                        touchOffsetY = rawY - loc[1];
                        downRawX = (int) motionEvent.getRawX();
                        downRawY = (int) motionEvent.getRawY();
                        initialWidth = imageView.getWidth();
                        initialHeight = imageView.getHeight();
                        initialRotation = editBubbleContainer.getRotation();
                        int[] anchorLoc = new int[2];
                        imageView.getLocationInWindow(anchorLoc);
                        centerX = anchorLoc[0] + editBubbleContainer.getWidth() / 2;
                        centerY = (int) anchorLoc[1] + editBubbleContainer.getHeight() / 2;
                        // Example: a handle centre 80 px right of and 60 px above the bubble
                        // centre gives a radius of sqrt(6400 + 3600) = 100.
                        initialRadius = (float) Math.sqrt(Math.pow(Math.abs(centerX - (loc[0] + bubbleCreateButtonWidth / 2)), 2) + Math.pow(Math.abs(centerY - (loc[1] + bubbleCreateButtonHeight / 2)), 2));
                        initialAngle = AppUtils.getAngleBetweenPoints(new Point(loc[0] + bubbleCreateButtonWidth / 2, loc[1] + bubbleCreateButtonHeight / 2), new Point(centerX, centerY));
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editBubbleContainer.getLayoutParams();
                        initialLeftMargin = layoutParams.leftMargin;
                        initialTopMargin = layoutParams.topMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = rawX - touchOffsetX;
                        int y = rawY - touchOffsetY;
                        x += bubbleCreateButtonWidth / 2;
                        y += bubbleCreateButtonHeight / 2;
                        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) editBubbleContainer.getLayoutParams();
                        // Example: initialRadius 100 and a new distance of 150 give ratio 1.5, so
                        // a 200×100 image becomes 300×150. The margins shift by −50 and −25 to
                        // keep the centre still.
                        float ratio = (float) Math.sqrt((Math.pow(Math.abs(centerX - x), 2)) + (Math.pow(Math.abs(centerY - y), 2))) / initialRadius;
                        int newWidth = (int) (initialWidth * ratio);
                        int newHeight = (int) (initialHeight * ratio);
                        float finalAngle = (float) (AppUtils.getAngleBetweenPoints(new Point(x, y), new Point(centerX, centerY)) - initialAngle);
                        editBubbleContainer.setRotation(initialRotation + finalAngle);
                        resizeView.setRotation(-(initialRotation + finalAngle));
                        deleteView.setRotation(-(initialRotation + finalAngle));
                        int leftMargin = (int) (initialLeftMargin - ((newWidth - initialWidth) / 2.0f));
                        int topMargin = (int) (initialTopMargin - ((newHeight - initialHeight) / 2.0f));
                        flp.leftMargin = leftMargin;
                        flp.topMargin = topMargin;
                        editBubbleContainer.setLayoutParams(flp);
                        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        param.width = newWidth;
                        param.height = newHeight;
                        imageView.setLayoutParams(param);
                        touchStartX = (int) motionEvent.getRawX();
                        touchStartY = (int) motionEvent.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        // Only the width and angle are stored; the height follows the text
                        // bitmap's aspect ratio when the bubble is rebuilt. The first resize end
                        // sets bubbleMoved and logs bubble_move once.
                        cloudBubbleForTemplate.setBubbleWidth(Integer.valueOf((int) (lparams.width / pixelScale)));
                        cloudBubbleForTemplate.setBubbleAngle(editBubbleContainer.getRotation());
                        scrollView.setScrollingEnabled(true);
                        if (!bubbleMoved) {
                            EventTracker.getInstance().logEventAt("Template customization screen", "Dialogue bubble move", "bubble_move", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            bubbleMoved = true;
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Opens a horizontal list of characters below the tapped head, with this activity as listener,
     * so a pick calls onHeadSelected. The tooltip arrow lines up with the head's horizontal
     * centre. The popup is kept in headPopup so that a closeHeadPopupWindow bus event can dismiss
     * it.
     */
    private void showHeadPopup(View item) {
        headPopup = new PopupWindow(this);
        View layout = getLayoutInflater().inflate(R.layout.popup_original_head, null);
        RecyclerView recyclerViewHead = (RecyclerView) layout.findViewById(R.id.recyclerViewHead);
        ImageView toolTip = (ImageView) layout.findViewById(R.id.toolTip);
        HeadsAdapter2 headsAdapter = new HeadsAdapter2(context, this,
                0, Constants.ShareTarget.APP,
                "story");
        recyclerLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewHead.setHasFixedSize(true);
        recyclerViewHead.setLayoutManager(recyclerLayoutManager);
        recyclerViewHead.setAdapter(headsAdapter);
        headsAdapter.setCharacters(AppUtils.getFilteredCharactersWithType(context,false,true,true));
        headPopup.setContentView(layout);
        headPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        headPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        headPopup.setOutsideTouchable(true);
        headPopup.setFocusable(true);
        headPopup.setBackgroundDrawable(new BitmapDrawable());
        headPopup.setAnimationStyle(R.style.FaceQualityDialogAnimation);
        int location[] = new int[2];
        item.getLocationOnScreen(location);
        toolTip.setX(location[0] + (item.getWidth() / 2));
        headPopup.showAtLocation(item, Gravity.NO_GRAVITY, 12,
                location[1] + item.getHeight() - DisplayUtils2.dpToPx(20, context));
    }

    /**
     * Renders text by briefly adding a wrap-content TextView to templateLayout, measuring it
     * unconstrained, laying it out at that size and copying its drawing cache. The second argument
     * is applied as max ems, so lines wrap after about that many ems. The text is 25 sp, black and
     * centred, with 15 dp padding on a transparent background. Empty text draws the hint instead.
     */
    public Bitmap renderTextBitmap(String text, int maxWidth) {
        TextView textView = new TextView(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setHint(getResources().getString(R.string.press_to_input_text));
        textView.setSingleLine(false);
        textView.setTextSize(25);
        textView.setMaxEms(maxWidth);
        int padding = DisplayUtils2.dpToPx(15, context);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(0x00000000);
        templateLayout.addView(textView);
        textView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, textView.getMeasuredWidth(),
                textView.getMeasuredHeight());

        // The cache is built and read while the view is laid out; it is then disabled and the
        // temporary view removed, so templateLayout keeps only real bubbles.
        textView.buildDrawingCache(true);
        textView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(textView.getDrawingCache());
        textView.setDrawingCacheEnabled(false);
        templateLayout.removeView(textView);
        return bitmap;
    }


    /**
     * Registers for bus events, paired with the unregister in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        super.onStart();
    }

    /**
     * Applies a character picked in the head popup to the selected actor. The head is rendered
     * again and resized with the same neck-anchored geometry as loadTemplateData, using the new
     * face's anchors and scale. The Uri is stored at the actor's position and the head redrawn
     * green. The actor's character id is updated for saveTemplate, and headChanged makes back ask
     * to save.
     */
    @Override
    public void onHeadSelected(long id, String headType) {
        hindi.keyboard.hindi.stickers.app.database.Character prevCharacter = selectedCharacter;
        String gender = prevCharacter.getGender();
        hindi.keyboard.hindi.stickers.app.database.Character character = CharacterRepository.findById(id);
        selectedCharacter = character;
        hindi.keyboard.hindi.stickers.app.database.Character matchingCharacter = selectedCharacter;
        Face face = FaceRepository.findById(matchingCharacter.getFaceId());
        String headPath = null;
        BobbleData bobbleData = FaceUtils.createBobbleData(context, selectedActor, face,
                matchingCharacter, headPath, Constants.ShareTarget.APP, null);
        Uri headUri = null;
        if (!gender.equals(selectedCharacter.getGender())) {
            headUri = ResourceUris.toUri(context, bobbleData.path);
            if(headUri == null) {
                String path = BitmapUtils.getFacePath(context, matchingCharacter.getFaceId());
                headUri = Uri.fromFile(new File(path));
            }
        } else {
            Logger.log("TemplateCustomizeActivity", "selectedTemplateActor.getExpressionId() : " + selectedActor.getExpressionId());
            headUri = ResourceUris.toUri(context, bobbleData.path);
            if(headUri == null) {
                String path = BitmapUtils.getFacePath(context, matchingCharacter.getFaceId());
                headUri = Uri.fromFile(new File(path));
            }
        }
        // Requires selectedActor and selectedCharacter, which loadTemplateData sets when there is
        // at least one actor.
        float neckOverLeft = selectedActor.getActorNeckX() * pixelScale;
        float neckOverTop = selectedActor.getActorNeckY() * pixelScale;
        float faceHeight = (float) (selectedActor.getActorFaceHeight() == null ? (template.getTemplateType().equals("single") ? (pixelScale * 600.0F) / (1 - bobbleData.faceOverNeckY) : (pixelScale * 300.0F) / (1 - bobbleData.faceOverNeckY)) : (int) selectedActor.getActorFaceHeight() * pixelScale);
        int xAdjustment = (int) (-(faceHeight / 2) * Math.sin((90 - selectedActor.getActorFaceAngle()) * Math.PI / 180));
        int yAdjustment = -(int) (faceHeight / 2) - (int) (-(faceHeight / 2) * Math.cos((90 - selectedActor.getActorFaceAngle()) * Math.PI / 180));
        if (face.getFaceScale() != null && face.getFaceScale() != 0) {
            faceHeight = (faceHeight / (1.f - bobbleData.faceOverNeckY)) * face.getFaceScale();
        } else {
            faceHeight = (faceHeight / (1.f - bobbleData.faceOverNeckY));
        }
        int faceWidth = (int) (faceHeight * AppUtils.getStickerAspectRatio(context, selectedCharacter.getFaceId()));
        float faceOverLeft = neckOverLeft - (bobbleData.faceOverNeckX * faceWidth);
        // yAdjustment is added when the margins are set rather than inside faceOverTop; the top
        // margin matches loadTemplateData's apart from int truncation.
        float faceOverTop = (neckOverTop + (bobbleData.faceOverNeckY * faceHeight)) - faceHeight;
        Logger.log("TemplateCustomizeActivity", "faceHeight : " + faceHeight);
        Logger.log("TemplateCustomizeActivity", "faceWidth : " + faceWidth);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((ImageView) templateLayout.findViewById(actorViewIds.get(selectedActorIndex))).getLayoutParams();
        layoutParams.width = (int) faceWidth;
        layoutParams.height = (int) faceHeight;
        layoutParams.setMargins((int) faceOverLeft + (int) xAdjustment, (int) faceOverTop + (int) yAdjustment, 0, 0);
        ((ImageView) templateLayout.findViewById(actorViewIds.get(selectedActorIndex))).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ((ImageView) templateLayout.findViewById(actorViewIds.get(selectedActorIndex))).setLayoutParams(layoutParams);
        ((ImageView) templateLayout.findViewById(actorViewIds.get(selectedActorIndex))).setPivotX(faceWidth * bobbleData.faceOverNeckX);
        ((ImageView) templateLayout.findViewById(actorViewIds.get(selectedActorIndex))).setPivotY(faceHeight - faceHeight * bobbleData.faceOverNeckY);
        ((ImageView) templateLayout.findViewById(actorViewIds.get(selectedActorIndex))).setRotation(90 - selectedActor.getActorFaceAngle());
        // The Uri must be updated first, because setHeadImage now, and setHeadOutline later, read
        // the head from actorImageUris.
        actorImageUris.set(selectedActorIndex, headUri);
        setHeadImage(((ImageView) templateLayout.findViewById(actorViewIds.get(selectedActorIndex))), selectedActorIndex);
        selectedActor.setCharacterId(selectedCharacter.getLocalId());
        headChanged = true;
        EventTracker.getInstance().logEventAt("Template customization screen", "Tap on head choices", "head_choose", "", System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
    }

    @Override
    public void onHeadTypeSelected(String headType) {

    }

    @Override
    public void openCamera() {

    }

    /**
     * Draws the head at index with a green outline through BitmapUtils.decodeUriBitmap, marking it
     * as the selected one; the last argument is 8 for single templates and 16 otherwise.
     */
    public void setHeadImage(ImageView bImage, int index) {
        Uri uri = actorImageUris.get(index);
        Logger.log("TemplateCustomizeActivity", " uri path : " + uri.getPath());
        if (template.getTemplateType().equals("single")) {
            bImage.setImageBitmap(BitmapUtils.decodeUriBitmap(context, uri, Color.GREEN, 8));
        } else {
            bImage.setImageBitmap(BitmapUtils.decodeUriBitmap(context, uri, Color.GREEN, 16));
        }
    }

    /**
     * Same decode with a white outline, for unselected heads. A null bitmap means the head image
     * could not be read; the activity then finishes and shows a toast.
     */
    public void setHeadOutline(ImageView bImage, int index) {
        Uri uri = actorImageUris.get(index);
        if (template.getTemplateType().equals("single")) {
            selectedHeadBitmap = BitmapUtils.decodeUriBitmap(context, uri, Color.WHITE, 8);
        } else {
            selectedHeadBitmap = BitmapUtils.decodeUriBitmap(context, uri, Color.WHITE, 16);
        }
        if (selectedHeadBitmap != null) {
            bImage.setImageBitmap(selectedHeadBitmap);
        } else {
            finish();
            Toast.makeText(context, "All images are not available to edit this story.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Persists the edit: the caption becomes the title and the sequence is set to not_sent, then
     * every actor and bubble is linked to the template's local id and saved. The template is saved
     * first, so they take the id it holds after its save. For an own comic, the cached render is
     * removed from BitmapCache2 and evicted from Fresco's memory cache so that it is redrawn.
     */
    void saveTemplate() {
        template.setDownloadedAt(new Date());
        template.setSequence("not_sent");
        template.setDownloadedAt(new Date());
        template.setTitle(captionEdit.getText().toString());
        TemplateRepository.save(template);

        for (TemplateActor actor : actors) {
            actor.setTemplateId(template.getLocalId());
            actor.setModifiedAt(new Date());
            TemplateActorRepository.save(actor);
        }

        for (CloudBubbleForTemplate cloudBubbleForTemplate : bubbles) {
            cloudBubbleForTemplate.setTemplateId(template.getLocalId());
            cloudBubbleForTemplate.setLocalUpdatedAt(new Date());
            CloudBubbleForTemplateRepository.save(cloudBubbleForTemplate);
        }

        String cacheKey = "";
        String path;
        String bubbleText = "";
        // Bubble texts go into the customize_done event only when the text dialog was opened; for
        // example, Hi and Bye give Hi_Bye.
        if(captionEdited && !bubbles.isEmpty()) {
            for (CloudBubbleForTemplate cloudBubbleForTemplate : bubbles) {
                // indexOf finds the first equal element, so the separator is left out only after
                // the last bubble.
                if(bubbles.indexOf(cloudBubbleForTemplate) != bubbles.size() - 1) {
                    bubbleText += cloudBubbleForTemplate.getBubbleText() + "_";
                } else {
                    bubbleText += cloudBubbleForTemplate.getBubbleText();
                }
            }
        }
        if(isMyComic) {
            cacheKey = templateLabel + template.getLocalId();
            BitmapCache2.getInstance().removeBitmap(cacheKey);
            path = BitmapCache2.getInstance().getCacheDirectoryPath() + File.separator + cacheKey + ".png";
            Fresco.getImagePipeline().evictFromMemoryCache(ResourceUris.toUri(context, path));
        }
        // Static flags raised for StoryFragment and MainActivity before finishing.
        StoryFragment.resetOnStart = true;
        MainActivity.spareFlag = true;
        EventTracker.getInstance().logEventAt("Template customization screen", "Customize", "customize_done", bubbleText, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        Logger.logValue("TemplateCustomizeActivity", bubbleText);
        finish();
    }


    /**
     * Logs the cancel and finishes without writing anything to the repositories.
     */
    void cancelEditing(){
        Logger.log("TemplateCustomizeActivity","cancel pressed");
        EventTracker.getInstance().logEventAt("Template customization screen", "Customize", "customize_cancel", "", System.currentTimeMillis()/1000, Constants.StepCount.THREE);

        finish();
    }

    /**
     * Back first closes the text dialog if it is open. Otherwise any change asks whether to save:
     * a caption that differs from the title, an opened text dialog, a changed head, or a dragged
     * or resized bubble. With no change, the screen closes normally.
     */
    @Override
    public void onBackPressed() {
        if(dialog.isShowing()) {
            closeTextDialog();
        }
        else if (!(captionEdit.getText().toString().equals(template.getTitle())) || captionEdited || headChanged || dataLoaded || bubbleResized || bubbleMoved) {
            showSaveChangesDialog();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Asks whether to keep the changes: Yes runs saveTemplate and No runs cancelEditing, and both
     * finish the activity. The key listener consumes every key and cancels only when back is
     * released, so back closes the prompt without leaving the screen.
     */
    public Dialog showSaveChangesDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.popup_dialog_positive_negative, null);
        TextView headText = (TextView) dialogView.findViewById(R.id.headText);
        TextView noButton = (TextView) dialogView.findViewById(R.id.negativeText);
        TextView yesButton = (TextView) dialogView.findViewById(R.id.positiveText);
        headText.setText(context.getResources().getString(R.string.edit_story_save_changes));

        noButton.setText(context.getResources().getString(R.string.no));
        yesButton.setText(context.getResources().getString(R.string.yes));

        final Dialog saveDialog = new Dialog(this);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setContentView(dialogView);
        saveDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    saveDialog.cancel();

                }
                return true;
            }
        });

        saveDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cancelEditing();
                saveDialog.cancel();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                saveTemplate();
                saveDialog.cancel();
            }
        });
        saveDialog.show();
        return saveDialog;
    }

    /**
     * Opens the shared text dialog prefilled with the selected bubble's text, and forces the
     * keyboard visible when the input gains focus. captionEdited is set as soon as the dialog
     * opens, even if nothing is typed. Without a valid selection, the catch leaves the dialog
     * closed.
     */
    private void showCaptionEditor() {
        try {
            EditText textInput = (EditText) dialog.findViewById(R.id.editText);
            textInput.setText(bubbles.get(selectedBubbleIndex).getBubbleText());
            textInput.setFocusable(true);
            textInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });
            captionEdited = true;
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dismisses the head popup when the bus posts closeHeadPopupWindow; other strings are ignored.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(String event) {
        if (event.equals("closeHeadPopupWindow")) {
            if(headPopup.isShowing()) {
                headPopup.dismiss();
            }
        }
    }

    /**
     * Only single taps matter. onSingleTapConfirmed, delivered once a double tap is ruled out,
     * opens the text dialog for the selected bubble. The bubble touch listener returns true for
     * the selected bubble whatever these methods return.
     */
    public class BubbleGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            showCaptionEditor();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }
    }

    /**
     * Keeps a JSON array of seen template ids in preferences and logs a story view only when an id
     * is added. Example: stored [3, 7] with id 7 does nothing, while id 9 logs a view and saves
     * [3, 7, 9]. A stored value that does not parse as a JSON array throws, and the catch then
     * skips both the logging and the update.
     */
    private void recordTemplateUse(long templateId) {
        try {

            JSONArray templateArray = new JSONArray(preferences.getRecentTemplateIds().getValue());
            // An empty array cannot contain the id, so the id is added and logged without the
            // search below.
            if(templateArray.length() == 0) {
                EventTracker.getInstance().logStoryViewed(templateId);
                templateArray.put(templateId);
                preferences.getRecentTemplateIds().setValue(templateArray.toString());
            } else {
                boolean templateIdExist = false;
                for(int i = 0; i < templateArray.length(); i++) {
                    if(templateId == templateArray.getLong(i)) {
                        templateIdExist = true;
                        break;
                    }
                }
                if(!templateIdExist) {
                    EventTracker.getInstance().logStoryViewed(templateId);
                    templateArray.put(templateId);
                    preferences.getRecentTemplateIds().setValue(templateArray.toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
