/*
 * Shows a feed of comic templates from TemplateResourceFactory in a RecyclerView, with save,
 * share, send-to-app, customize and delete actions on each card. Binding happens in
 * onViewAttachedToWindow rather than onBindViewHolder: bindTemplate sets a placeholder, caption
 * and button handlers, then chooses a thumbnail route. Entries already marked locked reuse a
 * rendered PNG named "template<localId>". Other entries are checked for missing resources on a
 * background pool, which requests downloads, and are rendered once everything is present;
 * setThumbnail then posts the image back to the UI thread. The adapter registers with EventBus in
 * its constructor and must be given release() to unregister.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import de.greenrobot.event.EventBus;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.activities.TemplateCustomizeActivity;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics.TemplateResourceFactory;
import hindi.keyboard.hindi.stickers.app.analytics2.FeedRefreshEvent;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.model.TemplateResourceModel;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.sync.TemplateResourceDownloader;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.UtmParams;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every item uses view type 0 and is backed by TemplateViewHolder. The templates list is indexed
 * by adapter position, both on the UI thread and by background tasks.
 */
public class TemplateFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Replaced wholesale by reloadTemplates and the event handlers. Positions captured by handlers
     * and background tasks index into whichever list is current when they run.
     */
    List<TemplateResourceModel> templates = new ArrayList<>();
    private EventBus eventBus;
    private ShareListener shareListener;
    /**
     * The thumbnail most recently touched. onTouch writes it before forwarding the event to the
     * shared gestureDetector, and handleTap reads it to find the tapped entry.
     */
    private int selectedPosition = 0;
    AppPreferences settings;
    ShareAdapter thumbnailCache;
    GestureDetector.SimpleOnGestureListener gestureListener;
    GestureDetector gestureDetector;
    /**
     * Placeholder images for "single" and other template types, resolved once and reused on every
     * bind.
     */
    private final Uri singleTemplateUri;
    private final Uri multipleTemplateUri;
    private final String templateType = "template";
    /**
     * Rendered thumbnails live here as cacheDirectory/template<localId>.png. That is the same base
     * name passed to BitmapCache2.putBitmap.
     */
    private String cacheDirectory;

    /**
     * Invoked by the share button with a URI for the rendered bitmap, the type "template", the
     * template's local id and the adapter position.
     */
    public interface ShareListener {
        void onShareRequested(Uri uri, String type, long localId, int position);
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    /**
     * Loads the initial list, registers for bus events and builds one gesture detector shared by
     * all cards. onSingleTapConfirmed fires only after a double tap has been ruled out, so a
     * double tap saves without also opening the customize screen.
     */
    public TemplateFeedAdapter(Context context) {

        eventBus = EventBus.getDefault();
        this.context = context;
        templates = TemplateResourceFactory.getInstance().loadComicTemplates();
        settings = BobbleApp.getInstance().getSettings();
        thumbnailCache = new ShareAdapter(context, true);

        // Registration makes the two onEventMainThread methods receive posts on the main thread
        // until release() unregisters.
        eventBus.register(this);

        gestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                handleTap(true, false);
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                handleTap(false, true);

                return super.onDoubleTap(e);
            }
        };

        gestureDetector = new GestureDetector(context, gestureListener);
        singleTemplateUri = ResourceUris.toUri(context, "loading_icon_single_template");
        multipleTemplateUri = ResourceUris.toUri(context, "loading_icon_multiple_template");
        cacheDirectory = BitmapCache2.getInstance().getCacheDirectoryPath();
    }

    /**
     * Unregisters from the bus and drops every reference. After this the adapter must not be shown
     * or used again, because getItemCount and all handlers read the nulled fields.
     */
    public void release() {
        eventBus.unregister(this);
        this.context = null;
        this.shareListener = null;
        this.settings = null;
        this.gestureListener = null;
        this.gestureDetector = null;
        this.templates = null;
        this.thumbnailCache = null;
    }

    /**
     * Re-reads the full template list and redraws every row. Holders rebind when they next attach.
     */
    public void reloadTemplates() {

        this.templates = TemplateResourceFactory.getInstance().loadComicTemplates();
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_stories, parent, false);
                holder = new TemplateViewHolder(view);
                break;
        }

        return holder;

    }

    /**
     * Runs on the UI thread via Bolts with the UI executor, so notifyItemChanged is called on the
     * main thread. It finds the first entry with the given local id, replaces its Template with a
     * fresh copy from TemplateRepository and marks it locked. On the next bind, that entry then
     * takes the cached-thumbnail route. Any exception is printed and swallowed.
     */
    public void refreshTemplate(final long templateId) {

        Task.call(new Callable<Object>() {
            @Override
            public Object call() {

                try {

                    int pos = -1;

                    for (TemplateResourceModel resourceModel : templates) {

                        if (resourceModel.getTemplate().getLocalId() == templateId) {
                            pos = templates.indexOf(resourceModel);
                            break;
                        }
                    }

                    if (pos != -1) {

                        TemplateResourceModel tr = templates.get(pos);
                        Template t = TemplateRepository.getById(tr.getTemplate().getLocalId());
                        // Marking locked makes bindTemplate look for the rendered
                        // template<localId>.png instead of re-checking downloads.
                        t.setLocked(true);
                        tr.setTemplate(t);
                        notifyItemChanged(pos);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Resets the recycled holder, wires its handlers, then loads the thumbnail either from cache
     * or via the download-and-render path. Until a thumbnail is set, the entry stays not-visible
     * and taps are ignored.
     */
    private void bindTemplate(@NonNull TemplateViewHolder holder, final int position) {

        Template template = templates.get(position).getTemplate();
        // The action row and the visible flag are reset on every bind. Stale state from the
        // holder's previous position therefore never shows, and handleTap returns early until
        // setThumbnail or the cache hit restores them.
        holder.actionLayout.setVisibility(View.INVISIBLE);
        templates.get(position).getTemplate().setVisible(false);

        // Loading a Placeholder image till thumbnail image loads
        if (template.getTemplateType().equals("single")) {

            holder.thumbnail.setAspectRatio(0.66f);
            holder.thumbnail.setImageURI(this.singleTemplateUri);

        } else {


            holder.thumbnail.setAspectRatio(1.33f);
            holder.thumbnail.setImageURI(this.multipleTemplateUri);

        }

        // Both views carry the bound position. setThumbnail compares against these tags to detect
        // that the holder was rebound to another position while a background load ran.
        holder.thumbnail.setTag(position);
        holder.actionLayout.setTag(position);
        // Hidden first so a recycled holder does not keep the button. It is shown again below only
        // when the target package is installed.
        holder.whatsappButton.setVisibility(View.GONE);

        if (template.getTitle() == null || template.getTitle().isEmpty()) {
            holder.caption.setVisibility(View.INVISIBLE);
        } else {
            holder.caption.setVisibility(View.VISIBLE);
            holder.caption.setText(template.getTitle());
        }

        // Returning true consumes every touch, so the gesture detector receives the whole down/up
        // sequence it needs to tell single from double taps.
        holder.thumbnail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                selectedPosition = position;
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        if (DeviceUtils.isPackageInstalled(context, "com.whatsapp")) {
            holder.whatsappButton.setVisibility(View.VISIBLE);

        }

        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves to the public directory as sticker_<timestamp>.png, then scans the file so
                // it shows up in the gallery.
                String saveUri = AppPrefs.getInstance().getPublicDirectory() + File.separator + "sticker_" + DeviceUtils.getTimestamp() + ".png";

                Bitmap b = BitmapUtils.renderTemplateBitmap(context, template, template.getContentPath());
                MediaSaver.saveBitmapWithScan(b, saveUri, context, true);

                Toast.makeText(context, "Image Saved in Gallery", Toast.LENGTH_SHORT).show();

                EventTracker.getInstance().logEventAt("Feed screen", "Choose option", "save_my_comic_" + HeadManager.getInstance().getHeadTag() + "_" + template.getTemplateId(), "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap b = BitmapUtils.renderTemplateBitmap(context, template, template.getContentPath());
                Uri shareUri = AppUtils.bitmapToShareUri(b, context);

                // shareListener is dereferenced directly, so setShareListener must be called
                // before a share button can be clicked.
                shareListener.onShareRequested(shareUri, templateType, template.getLocalId(), position);

                EventTracker.getInstance().logEventAt("Feed screen", "Open share popup", "share_my_comic_" + HeadManager.getInstance().getHeadTag() + "_" + template.getTemplateId(), "", System.currentTimeMillis() / 1000, Constants.StepCount.TWO);

            }
        });

        holder.whatsappButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    Bitmap b = BitmapUtils.renderTemplateBitmap(context, template, template.getContentPath());

                    Uri shareUri = AppUtils.bitmapToShareUri(b, context);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, shareUri);

                    // EXTRA_TEXT is added only when share text is enabled. If shareUrl exists and
                    // referral is null, the URL is used. If both exist, the URL is used only when
                    // referral equals the current UTM campaign; otherwise the stored share text is
                    // used. If shareUrl is null, the stored share text is always used.
                    if (settings.getShareTextEnabled().getValue()) {

                        if (template.getShareUrl() != null && template.getReferral() == null) {
                            intent.putExtra(Intent.EXTRA_TEXT, template.getShareUrl());
                        } else if (template.getShareUrl() != null && template.getReferral() != null) {
                            if (template.getReferral().equals(UtmParams.getUtmCampaign()))
                                intent.putExtra(Intent.EXTRA_TEXT, template.getShareUrl());
                            else
                                intent.putExtra(Intent.EXTRA_TEXT, settings.getShareText().getValue());
                        } else {
                            intent.putExtra(Intent.EXTRA_TEXT, settings.getShareText().getValue());
                        }
                    }

                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Context
                    // that may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Targets the package's share activity explicitly. If it is missing or the
                    // start fails, the catch below shows a failure toast instead of crashing.
                    intent.setClassName("com.whatsapp", AppUtils.getShareActivityName("com.whatsapp", "image/*"));
                    intent.setPackage("com.whatsapp");
                    context.startActivity(intent);

                    EventTracker.getInstance().logEventAt("Feed screen", "Open whatsapp share popup", "share_whatsapp_popup_open_template_" + HeadManager.getInstance().getHeadTag() + "_" + template.getTemplateId(), "", System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, "Failed to open WhatsApp in your device", Toast.LENGTH_SHORT).show();
                }

            }
        }));

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The popup is anchored to the tapped delete button and acts on this card's
                // position.
                PopupWindow pw = createSideMenu(context, position);

                //for positioning it we will get the location on Screen.

                int[] location = new int[2];

                view.getLocationOnScreen(location);


                // Places the popup two button-heights above the button's top edge. For a button at
                // y=1000 with height 48, the popup appears at y=904.
                pw.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - (view.getHeight() * 2));

            }
        });

        // Locked entries already have all resources, so only the rendered PNG is needed. A Fresco
        // memory-cache hit is applied immediately on this UI thread; otherwise loadCachedThumbnail
        // checks disk or re-renders in the background.
        if (templates.get(position).getTemplate().isLocked()) {

            String file = "template" + templates.get(position).getTemplate().getLocalId();
            templates.get(position).getTemplate().setContentPath(file);

            if (Fresco.getImagePipeline().isInBitmapMemoryCache(ResourceUris.toUri(context, cacheDirectory + File.separator + file + ".png"))) {

                holder.thumbnail.setImageURI(ResourceUris.toUri(context, cacheDirectory + File.separator + file + ".png"));
                holder.actionLayout.setVisibility(View.VISIBLE);
                templates.get(position).getTemplate().setVisible(true);

            } else {

                loadCachedThumbnail(holder, position, file);

            }


        } else {
            // Unlocked entries go through the full resource check, which may trigger downloads and
            // leaves the card on its placeholder until they finish.
            loadThumbnail(holder, position, template);
        }

    }

    /**
     * Runs on the lightweight pool, so nothing here touches views directly; results go through
     * setThumbnail. It decides whether the thumbnail drawable and every actor's face head image
     * exist on the device, requesting downloads for each missing one. Only if all are present does
     * it render or reuse the template<localId>.png thumbnail.
     */
    private void loadThumbnail(TemplateViewHolder holder, final int position, final Template t) {

        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {

            @Override
            public Object call() {

                boolean downloaded = true;

                // If the thumbnail drawable is missing, the template itself is queued for download
                // when it has an image URL. The entry counts as not downloaded either way.
                if (templates.get(position).getTemplate().getThumbnailUrl() != null && FileUtils2.drawableExists(context, templates.get(position).getTemplate().getThumbnailUrl())) {
                    downloaded = true;
                } else {
                    if (templates.get(position).getTemplate().getImageUrl() != null) {
                        TemplateResourceDownloader.getInstance().requestDownload(t, t.getLocalId());
                    }
                    downloaded = false;
                }

                List<TemplateActor> actors = templates.get(position).getTemplateActors();

                // The loop does not stop at the first missing face, so one pass requests downloads
                // for every missing head. Downloads are keyed by the template's local id, the same
                // id onViewDetachedFromWindow passes to cancelDownload.
                if (!actors.isEmpty()) {

                    for (TemplateActor actor : actors) {

                        if (actor != null && actor.getCharacterId() != null) {

                            // get character
                            Character character = TemplateResourceFactory.getInstance().findCharacterById(templates.get(position).getCharacters(), actor.getCharacterId());

                            if (character != null && character.getFaceId() != null) {

                                Face face = TemplateResourceFactory.getInstance().findFaceById(templates.get(position).getFaces(), character.getFaceId());

                                // A face counts as missing when S2HeadCreator has no head path for
                                // it or the file at that path does not exist.
                                if (face != null && (S2HeadCreator.Companion.getHeadPath(face) == null || !FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face)))) {
                                    downloaded = false;
                                    if (face.getImageUrl() != null) {
                                        TemplateResourceDownloader.getInstance().requestDownload(face, t.getLocalId());
                                    }
                                }
                            }
                        }
                    }
                }

                // render only when every resource is already on the device
                if (downloaded) {

                    // Marked locked before rendering, so later binds take the cached route. If
                    // rendering returns null, the flag is cleared again so the next bind retries
                    // this full check.
                    templates.get(position).getTemplate().setLocked(true);
                    String file = "template" + templates.get(position).getTemplate().getLocalId();
                    templates.get(position).getTemplate().setContentPath(file);

                    boolean isInCache = Fresco.getImagePipeline().isInBitmapMemoryCache(ResourceUris.toUri(context, cacheDirectory + File.separator + file + ".png"));
                    String thumbnailPath = cacheDirectory + File.separator + file + ".png";

                    // There are three outcomes. On a Fresco memory-cache hit, or when the PNG
                    // already exists on disk, the path is passed straight to setThumbnail.
                    // Otherwise the template is rendered, stored through BitmapCache2 under the
                    // same base name, and then shown.
                    if (!isInCache) {

                        if (!FileUtils2.drawableExists(context, thumbnailPath)) {

                            Bitmap b = TemplateResourceFactory.getInstance().renderTemplate(context, templates.get(position), false).first;

                            if (b != null) {
                                BitmapCache2.getInstance().putBitmap(file, b);

                                setThumbnail(position, new WeakReference<>(holder.thumbnail), new WeakReference<>(holder.actionLayout), ResourceUris.toUri(context, thumbnailPath));
                            } else {
                                templates.get(position).getTemplate().setLocked(false);
                            }
                        } else {
                            setThumbnail(position, new WeakReference<>(holder.thumbnail), new WeakReference<>(holder.actionLayout), ResourceUris.toUri(context, thumbnailPath));
                        }

                    } else {
                        setThumbnail(position, new WeakReference<>(holder.thumbnail), new WeakReference<>(holder.actionLayout), ResourceUris.toUri(context, thumbnailPath));
                    }

                }
                return null;
            }
        });

    }

    /**
     * Handles locked entries whose PNG was not in Fresco's memory cache. If the file exists it is
     * shown directly; otherwise the template is rendered again with the flag set to true and
     * cached. A null render clears locked, so the next bind goes back through loadThumbnail.
     */
    private void loadCachedThumbnail(TemplateViewHolder holder, final int position, final String fileName) {

        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {

            @Override
            public Object call() {

                String thumbnailPath = cacheDirectory + File.separator + fileName + ".png";

                if (!FileUtils2.drawableExists(context, thumbnailPath)) {

                    if (templates.get(position) != null) {

                        Bitmap b = TemplateResourceFactory.getInstance().renderTemplate(context, templates.get(position), true).first;

                        if (b != null) {
                            BitmapCache2.getInstance().putBitmap(fileName, b);
                            setThumbnail(position, new WeakReference<>(holder.thumbnail), new WeakReference<>(holder.actionLayout), ResourceUris.toUri(context, thumbnailPath));
                        } else {
                            templates.get(position).getTemplate().setLocked(false);
                        }
                    }
                } else {

                    setThumbnail(position, new WeakReference<>(holder.thumbnail), new WeakReference<>(holder.actionLayout), ResourceUris.toUri(context, thumbnailPath));
                }

                return null;
            }
        });
    }

    /**
     * Posts to the UI thread with Bolts. The views are held weakly so a pending load does not keep
     * a scrolled-away card alive. A load started for position 3 whose holder is now tagged 7
     * leaves the image and action row untouched.
     */
    private void setThumbnail(final int position, final WeakReference<SimpleDraweeView> templateImage, final WeakReference<LinearLayout> actionLayout, final Uri uri) {

        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                try {

                    if (templateImage != null && templateImage.get() != null) {

                        // the view may have been recycled for another position meanwhile
                        final int tag = (int) templateImage.get().getTag();
                        if (position == tag) {

                            // On success the entry becomes visible, which enables taps. On failure
                            // it falls back to decoding the template's thumbnail drawable directly
                            // and marks visible only if that bitmap loads.
                            BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                                @Override
                                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, Animatable animatable) {

                                    try {
                                        super.onFinalImageSet(id, imageInfo, animatable);
                                        templates.get(position).getTemplate().setVisible(true);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(String id, Throwable throwable) {

                                    try {
                                        super.onFailure(id, throwable);

                                        Bitmap b = BitmapUtils.loadBitmap(context, templates.get(position).getTemplate().getThumbnailUrl());

                                        if (b != null) {

                                            templateImage.get().setImageBitmap(b);

                                            templates.get(position).getTemplate().setVisible(true);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            };
                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener).setUri(uri).build();

                            templateImage.get().setController(controller);

                        }

                        // show action layout
                        if (actionLayout != null && actionLayout.get() != null) {

                            // The action row is checked against its own tag, separately from the
                            // image, before it is revealed.
                            final int layoutTag = (int) actionLayout.get().getTag();

                            if (position == layoutTag) {
                                actionLayout.get().setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Acts on selectedPosition, set by the card's touch listener. Nothing happens until the entry
     * is visible, meaning its thumbnail has been set. A single tap opens TemplateCustomizeActivity
     * with the local id; a double tap renders the template from its content path and saves it to
     * the gallery.
     */
    private void handleTap(boolean isSingleTap, boolean isDoubleTap) {

        if (!templates.get(selectedPosition).getTemplate().isVisible())
            return;

        if (isSingleTap) {

            Intent intent = new Intent(context, TemplateCustomizeActivity.class);
            intent.putExtra("templateId", templates.get(selectedPosition).getTemplate().getLocalId());
            context.startActivity(intent);

            EventTracker.getInstance().logEventAt("Feed screen", "Open Customize", "open_customize_template", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

        } else if (isDoubleTap) {

            String saveUri = AppPrefs.getInstance().getPublicDirectory() + File.separator + "sticker_" + DeviceUtils.getTimestamp() + ".png";
            Bitmap b = BitmapUtils.renderTemplateBitmap(context, templates.get(selectedPosition).getTemplate(), templates.get(selectedPosition).getTemplate().getContentPath());

            MediaSaver.saveBitmapWithScan(b, saveUri, context, true);
            Toast.makeText(context, "Image Saved in Gallery", Toast.LENGTH_SHORT).show();

            EventTracker.getInstance().logEventAt("Feed screen", "Double tap save", "double_tap_save_story", HeadManager.getInstance().getHeadTag() + "_" + templates.get(selectedPosition).getTemplate().getTemplateId(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Left empty. Binding happens in onViewAttachedToWindow instead, so each time a card re-enters
     * the window it is rebound and its thumbnail load restarts.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return this.templates.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder != null && holder.getLayoutPosition() < getItemCount()) {

            if (holder.getItemViewType() == 0 && holder.getLayoutPosition() < templates.size()) {
                bindTemplate((TemplateViewHolder) holder, holder.getLayoutPosition());
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

        super.onViewDetachedFromWindow(holder);

        if (holder != null && holder.getLayoutPosition() < templates.size()) {
            TemplateResourceDownloader.getInstance().cancelDownload(this.templates.get(holder.getLayoutPosition()).getTemplate().getLocalId());
        }
    }

    /**
     * Builds a 110dp wide popup with two entries. The view with id btn_report_abuse dismisses the
     * popup and opens the delete confirmation. The customize entry opens TemplateCustomizeActivity
     * for this position's local id.
     */
    private PopupWindow createSideMenu(final Context context, final int position) {

        LayoutInflater layoutInflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // inflate the layout of the popup window
        View menuView = layoutInflater.inflate(R.layout.popup_my_comic_side_menu, null);
        final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setWidth(DisplayUtils2.dpToPx(110f, context));
        TextView report_abuse = (TextView) menuView.findViewById(R.id.btn_report_abuse);
        TextView customize = (TextView) menuView.findViewById(R.id.btnCustomizeTemplate);

        report_abuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();


                createDeleteDialog(position);


            }
        });

        customize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();

                Intent intent = new Intent(context, TemplateCustomizeActivity.class);
                intent.putExtra("templateId", templates.get(position).getTemplate().getLocalId());
                context.startActivity(intent);

                EventTracker.getInstance().logEventAt("Feed screen", "Open Customize", "open_customize_template", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        });

        // A background drawable, together with outside-touchable and focusable, lets a touch
        // outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        return popupWindow;
    }

    /**
     * Builds and immediately shows a non-cancelable confirmation, then returns the builder; a
     * failure to show is printed and ignored. On "yes", the template is re-read from the
     * repository by local id, its sequence is set to "not_sent", it is flagged deleted and saved,
     * and the whole list is reloaded.
     */
    public AlertDialog.Builder createDeleteDialog(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(R.string.really_want_to_delete)
                .setCancelable(false)
                .setTitle(R.string.bobble)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Template t = TemplateRepository.getById(templates.get(position).getTemplate().getLocalId());
                        t.setSequence("not_sent");

                        t.setDeleted(true);
                        TemplateRepository.save(t);
                        TemplateFeedAdapter.this.reloadTemplates();

                        EventTracker.getInstance().logEventAt("Feed screen", "Choose option", "delete_my_comics_" + t.getTemplateId(), "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        try {
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return builder;
    }

    /**
     * String events from the bus arrive on the main thread. "onCharacterChanged",
     * "stickerResourceUrlApiCallComplete" and "serverHeadUpdated" each reload the full template
     * list; any other string is ignored.
     */
    public void onEventMainThread(String event) {

        if (event.equals("onCharacterChanged")) {

            reloadTemplates();

        } else if (event.equals("stickerResourceUrlApiCallComplete")) {

            this.templates = TemplateResourceFactory.getInstance().loadComicTemplates();
            notifyDataSetChanged();

        } else if (event.equals("serverHeadUpdated")) {
            reloadTemplates();

        }
    }

    /**
     * A FeedRefreshEvent also reloads the full list and redraws every row.
     */
    public void onEventMainThread(FeedRefreshEvent event) {

        reloadTemplates();


    }

    /**
     * Looks up the card's views once per holder. The fields are read directly by bindTemplate and
     * by the background thumbnail loaders.
     */
    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView thumbnail;
        TextView caption;
        TextView shareButton;
        ImageButton saveButton;
        ImageButton deleteButton;
        ImageButton whatsappButton;
        LinearLayout actionLayout;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.templateImage);
            caption = itemView.findViewById(R.id.caption);
            shareButton = itemView.findViewById(R.id.shareButton);
            saveButton = itemView.findViewById(R.id.saveInButton);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            whatsappButton = itemView.findViewById(R.id.whatsappButton);
            this.actionLayout = itemView.findViewById(R.id.actionLayout);
            caption.setClickable(false);
        }
    }
}
