/*
 * Shows one row of a head picker in a RecyclerView: a round main head image, an optional second
 * "S2" head beside it, a background drawable, an edit badge and a loading bar. Factory.create
 * inflates the row and hands the five views to the holder through its setters; one of the bind
 * methods then picks margins and background, loads images through Glide, and attaches click and
 * long-click handlers. Most handlers save the chosen variant through the repositories before
 * calling clickListener or longClickListener with an id, a category string and a variant id. The
 * selected and editable flags are set by dimHeads, showEditable and resetHeads, and
 * bindCharacterAlt and bindSimple clear selected. Handlers read these flags when they fire, so
 * changing the flags after binding still changes what a tap does.
 */
package hindi.keyboard.hindi.stickers.app.home.head;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;

import kotlin.jvm.functions.Function3;
import kotlin.Unit;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.util.DebouncedClickListener;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.analytics2.EventLogger;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Mascot;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.MascotRepository;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.render2.CreateMascotTask;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

public final class HeadViewHolder2 extends RecyclerView.ViewHolder {
  /**
   * Shared stateless creator; the marker-taking constructor is the only accessible one, so rows
   * are built through factory.create.
   */
  public static final Factory factory = new Factory(null);
  /**
   * Tap callback. It gets (id, category, variant id): the category is "personal" or "FRIENDS", and
   * the variant is 0 for the main head or the default server head type for the S2 head. When it is
   * null, taps still save state but notify no one.
   */
  private Function3<? super Long, ? super String, ? super Long, Unit> clickListener;
  private ImageView editImage;
  /**
   * Root item view. Its context is used for dp conversion, URI resolution, the activity-alive
   * check and Glide requests.
   */
  private View v;
  private ImageView headImage;
  private ImageView s2HeadImage;
  private ProgressBar loadingBar;
  private ImageView backgroundImage;
  private String label = "";
  /**
   * Long-press callback with the same argument layout as clickListener. Only the character bind
   * paths call it.
   */
  private Function3<? super Long, ? super String, ? super Long, Unit> longClickListener;
  /**
   * True after dimHeads or showEditable. The click handlers read it when they fire, not when they
   * are bound.
   */
  private boolean selected;
  /**
   * Starts true, so a fresh holder in the unselected state responds to every tap.
   */
  private boolean editable = true;

  public HeadViewHolder2(View v) {
    super(v);
    this.v = v;
  }

  public final void setHeadImage(ImageView headImage) {
    this.headImage = headImage;
  }

  public final void setS2HeadImage(ImageView s2HeadImage) {
    this.s2HeadImage = s2HeadImage;
  }

  public final void setEditImage(ImageView editImage) {
    this.editImage = editImage;
  }

  public final void setLoadingBar(ProgressBar loadingBar) {
    this.loadingBar = loadingBar;
  }

  public final void setBackgroundImage(ImageView backgroundImage) {
    this.backgroundImage = backgroundImage;
  }

  /**
   * The cast only narrows the wildcard for callers. Arguments passed are always Long, String and
   * Long, which any function typed with super bounds accepts.
   */
  public final Function3<Long, String, Long, Unit> getClickListener() {
    return (Function3<Long, String, Long, Unit>) this.clickListener;
  }

  public final void setClickListener(Function3<? super Long, ? super String, ? super Long, Unit> clickListener) {
    this.clickListener = clickListener;
  }

  public final Function3<Long, String, Long, Unit> getLongClickListener() {
    return (Function3<Long, String, Long, Unit>) this.longClickListener;
  }

  public final void setLongClickListener(Function3<? super Long, ? super String, ? super Long, Unit> longClickListener) {
    this.longClickListener = longClickListener;
  }

  public final boolean isSelected() {
    return this.selected;
  }

  public final boolean isEditable() {
    return this.editable;
  }

  /**
   * Puts the row in the selected-but-not-editable state. The main-head tap handlers in bind and
   * bindCharacterAlt ignore taps in this state, and the S2 tap in bindCharacterAlt ignores every
   * tap while selected.
   */
  public final void dimHeads() {
    // This flag pair is the exact condition the handlers test, so both must be set together.
    this.editable = false;
    this.selected = true;
    ImageView image = this.editImage;
    if (image != null) {
      image.setVisibility(View.GONE);
    }

    ImageView s2Image = this.s2HeadImage;
    if (s2Image != null) {
      s2Image.setAlpha(0.3F);
    }

    image = this.headImage;
    if (image != null) {
      image.setAlpha(0.3F);
    }

  }

  /**
   * Selected and editable: the main head stays at full opacity with the edit badge shown, and the
   * S2 head fades to 0.3. This is the only state in which updateEditIcon's first branch can show
   * the badge.
   */
  public final void showEditable() {
    this.editable = true;
    this.selected = true;
    ImageView editView = this.editImage;
    if (editView != null) {
      editView.setVisibility(View.VISIBLE);
    }

    ImageView image = this.editImage;
    if (image != null) {
      image.setImageResource(R.drawable.head_edit_selector);
    }

    ImageView s2Image = this.s2HeadImage;
    if (s2Image != null) {
      s2Image.setAlpha(0.3F);
    }

    image = this.headImage;
    if (image != null) {
      image.setAlpha(1.0F);
    }

  }

  /**
   * Clears selection and restores full opacity on both heads. The edit badge visibility is left as
   * it was.
   */
  public final void resetHeads() {
    this.editable = true;
    this.selected = false;
    ImageView image = this.s2HeadImage;
    if (image != null) {
      image.setAlpha(1.0F);
    }

    image = this.headImage;
    if (image != null) {
      image.setAlpha(1.0F);
    }

  }

  /**
   * Single-head spacing: 6 dp at the start and 7 dp at the end of the main head. The margins are
   * applied only when the view sits in a ConstraintLayout; any other params type leaves the layout
   * unchanged.
   */
  public final void setHeadMargins() {
    ImageView image = this.headImage;
    ViewGroup.LayoutParams params = null;
    if (image != null) {
      params = image.getLayoutParams();
    }

    ConstraintLayout.LayoutParams headLayout = params instanceof ConstraintLayout.LayoutParams
        ? (ConstraintLayout.LayoutParams) params : null;
    if (headLayout != null) {
      headLayout.setMarginStart(DisplayUtils2.dpToPx(6.0F, this.v.getContext()));
      headLayout.setMarginEnd(DisplayUtils2.dpToPx(7.0F, this.v.getContext()));
      image = this.headImage;
      if (image != null) {
        // Passing the params back through setLayoutParams makes Android request a new layout;
        // changing the params object alone would not move the view.
        image.setLayoutParams(headLayout);
      }
    }

  }

  /**
   * Two-head spacing: the main head gets 8 dp start and 7 dp end, and the S2 head gets 6 dp start
   * and 8 dp end, so the pair sits evenly inside the dual background.
   */
  public final void setDualHeadMargins() {
    ImageView image = this.headImage;
    ViewGroup.LayoutParams params = null;
    if (image != null) {
      params = image.getLayoutParams();
    }

    ConstraintLayout.LayoutParams headLayout = params instanceof ConstraintLayout.LayoutParams
        ? (ConstraintLayout.LayoutParams) params : null;
    if (headLayout != null) {
      headLayout.setMarginStart(DisplayUtils2.dpToPx(8.0F, this.v.getContext()));
      headLayout.setMarginEnd(DisplayUtils2.dpToPx(7.0F, this.v.getContext()));
      image = this.headImage;
      if (image != null) {
        image.setLayoutParams(headLayout);
      }
    }

    // The params variable is reused for the second view, so it is reset to null when there is no
    // S2 view. Otherwise the main head's params would be applied to the missing view.
    image = this.s2HeadImage;
    if (image != null) {
      params = image.getLayoutParams();
    } else {
      params = null;
    }

    ConstraintLayout.LayoutParams s2HeadLayout = params instanceof ConstraintLayout.LayoutParams
        ? (ConstraintLayout.LayoutParams) params : null;
    if (s2HeadLayout != null) {
      s2HeadLayout.setMarginStart(DisplayUtils2.dpToPx(6.0F, this.v.getContext()));
      s2HeadLayout.setMarginEnd(DisplayUtils2.dpToPx(8.0F, this.v.getContext()));
      image = this.s2HeadImage;
      if (image != null) {
        image.setLayoutParams(s2HeadLayout);
      }
    }

  }

  /**
   * Collapses the row to a single highlighted head: single-head margins, S2 hidden, selected
   * background.
   */
  public final void setBackgroundSelected() {
    this.setHeadMargins();
    ImageView image = this.s2HeadImage;
    if (image != null) {
      image.setVisibility(View.GONE);
    }

    image = this.backgroundImage;
    if (image != null) {
      image.setBackgroundResource(R.drawable.head_background_selected);
    }

  }

  /**
   * Binds a mascot. Without a feature tag, the image is built in the background; with one, it is
   * loaded directly. The edit badge is always hidden because mascots are not edited here.
   */
  public final void bind(final Mascot mascot) {
    ImageView image = this.editImage;
    if (image != null) {
      image.setVisibility(View.GONE);
    }

    // A null feature tag means no image exists yet. The loading bar is shown and CreateMascotTask
    // is left to fill the head.
    if (mascot.getFeatureTag() == null) {
      Logger.log("Mascot Local Image is null, create mascot task called");
      image = this.headImage;
      if (image != null) {
        // Both views are tagged with the mascot id, which ties them to this mascot at the time the
        // task starts.
        image.setTag(mascot.getId());
      }

      ProgressBar bar = this.loadingBar;
      if (bar != null) {
        bar.setVisibility(View.VISIBLE);
      }

      bar = this.loadingBar;
      if (bar != null) {
        bar.setTag(mascot.getId());
      }

      (new CreateMascotTask(this.v.getContext(), mascot, new WeakReference<>(this.headImage),
          new WeakReference<>(this.loadingBar))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    } else {
      // Feature-tag path: the tag is resolved to a URI, then the row gets the normal background
      // and single-head layout.
      Uri imageUri = ResourceUris.toUri(this.v.getContext(), mascot.getFeatureTag());

      image = this.backgroundImage;
      if (image != null) {
        image.setBackgroundResource(R.drawable.head_background_normal);
      }

      this.setHeadMargins();
      image = this.s2HeadImage;
      if (image != null) {
        image.setVisibility(View.GONE);
      }

      // DiskCacheStrategy.DATA caches the source bytes rather than the transformed result, and
      // circleCrop renders the round head.
      RequestBuilder request = (RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(this.v.getContext()).load(imageUri).diskCacheStrategy(DiskCacheStrategy.DATA)).circleCrop();
      request.into(this.headImage);
    }

    image = this.headImage;
    if (image != null) {
      image.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebounceClick(View view) {
          // A dimmed row (selected but not editable) ignores the tap completely. Nothing is saved
          // and no callback is made.
          if (HeadViewHolder2.this.isSelected() && !HeadViewHolder2.this.isEditable()) {
            return;
          }
          // The last-synced time is stamped and saved before the callback runs, so a listener that
          // reads the repository sees the update.
          mascot.setLastSyncedAt(new Date());
          MascotRepository.save(mascot);
          Function3<Long, String, Long, Unit> listener = HeadViewHolder2.this.getClickListener();
          if (listener != null) {
            listener.invoke(mascot.getId(), "personal", 0L);
          }
        }
      });
    }

  }

  /**
   * Shows the edit badge through one of two routes, otherwise hides it. Route one: the holder is
   * selected and editable, the face id is not a mascot id, and FaceUtils accepts the face as
   * editable. Route two: the same two checks, but with a remote id present and below 1, whatever
   * the selection. For example, an unselected face with remote id 0 can show the badge, while one
   * with remote id 5 cannot.
   */
  public final void updateEditIcon(Face face) {
    if (this.selected && this.editable) {
      // A null face or null id falls back to 0 before the mascot-id check.
      long id = 0L;
      if (face != null) {
        Long faceId = face.getId();
        if (faceId != null) {
          id = faceId;
        }
      }

      if (!DataSeeder.isMascotId(id) && FaceUtils.isEditableFace(face)) {
        ImageView image = this.editImage;
        if (image != null) {
          image.setVisibility(View.VISIBLE);
        }

        image = this.editImage;
        if (image != null) {
          image.setImageResource(R.drawable.head_edit_selector);
        }

        return;
      }
    }

    Long editStatus = face != null ? face.getRemoteId() : null;
    // A non-null remote id implies face is non-null here, so face.getId() cannot dereference null.
    if (editStatus != null && editStatus < 1L) {
      Long faceId = face.getId();
      if (!DataSeeder.isMascotId(faceId) && FaceUtils.isEditableFace(face)) {
        ImageView image = this.editImage;
        if (image != null) {
          image.setVisibility(View.VISIBLE);
        }

        image = this.editImage;
        if (image != null) {
          image.setImageResource(R.drawable.head_edit_selector);
        }

        return;
      }
    }

    ImageView image = this.editImage;
    if (image != null) {
      image.setVisibility(View.GONE);
    }

  }

  /**
   * Chooses the binding by face id: mascot faces get the simple default layout, all others the
   * full handlers. The loading bar is hidden first. A null face returns at once, leaving the head
   * images and listeners as they were.
   */
  public final void bindCharacter(Character character, int screenType, AppPreferences prefs) {
    ProgressBar bar = this.loadingBar;
    if (bar != null) {
      bar.setVisibility(View.GONE);
    }

    Face face = character.getFace();
    if (face == null) {
      return;
    }
    Long faceId = face.getId();
    // Mascot faces use the simple layout; user faces get the full dual-head binding
    if (DataSeeder.isMascotId(faceId)) {
      bindCharacterSimpleDefault(character, screenType);
    } else {
      bindCharacterAlt(character, screenType);
    }
  }

  public final void setBackgroundSelectedForDual() {
    this.setHeadMargins();
    ImageView image = this.s2HeadImage;
    if (image != null) {
      image.setVisibility(View.GONE);
    }

    image = this.backgroundImage;
    if (image != null) {
      image.setBackgroundResource(R.drawable.head_background_selected);
    }

  }

  /**
   * Picks the selected background. With a cached S2 head and a main image path, the variant id
   * chooses the right or left dual drawable. Otherwise the single selected drawable is used.
   */
  public final void updateBackground(Character character) {
    Face face = character.getFace();
    ImageView image;
    if (S2HeadCreator.Companion.hasCachedHead(face, null) && (face != null ? face.getImagePath() : null) != null) {
      Long activeHead = face.getDefaultVariantId();
      // A null variant id counts as 0. Values below Constants.MAX_RT_HEAD_VALUE get the right-hand
      // drawable; all others get the left-hand one.
      long headValue = activeHead != null ? activeHead : 0L;
      if (headValue < Constants.MAX_RT_HEAD_VALUE) {
        image = this.backgroundImage;
        if (image != null) {
          image.setBackgroundResource(R.drawable.dual_head_selected_right);
        }
      } else {
        image = this.backgroundImage;
        if (image != null) {
          image.setBackgroundResource(R.drawable.dual_head_selected_left);
        }
      }
    } else {
      image = this.backgroundImage;
      if (image != null) {
        image.setBackgroundResource(R.drawable.head_background_selected);
      }
    }
  }

  /**
   * Full binding for a user face. It sets background, edit badge, margins and both images, then
   * attaches tap and long-press handlers that check the selection flags when they fire.
   */
  public final void bindCharacterAlt(final Character character, int screenType) {
    ProgressBar bar = this.loadingBar;
    if (bar != null) {
      bar.setVisibility(View.GONE);
    }

    ImageView image = this.headImage;
    if (image != null) {
      image.setVisibility(View.VISIBLE);
    }

    // Every new binding starts unselected, so dimHeads or showEditable must be called after this
    // method for their state to hold.
    this.selected = false;

    final Face face = character.getFace();
    // Nothing past this point runs for an invalid face: no images are loaded and no listeners are
    // set. The images and listeners from the previous item the holder showed are cleared.
    if (!FaceUtils.isValidFace(face)) {
      // A recycled holder would otherwise keep the images and handlers of the item it showed
      // before.
      clearHeadView(this.headImage);
      clearHeadView(this.s2HeadImage);
      return;
    }

    if (S2HeadCreator.Companion.hasCachedHead(face, null)) {
      image = this.backgroundImage;
      if (image != null) {
        image.setBackgroundResource(R.drawable.dual_head_background);
      }
    } else {
      image = this.backgroundImage;
      if (image != null) {
        image.setBackgroundResource(R.drawable.head_background_normal);
      }
    }

    // This runs with selected already false, so only the remote-id route in updateEditIcon can
    // show the badge here.
    updateEditIcon(face);
    // The face's own image path wins, and the character's path is used only when the face has
    // none.
    Uri headUri = ResourceUris.toUri(this.v.getContext(),
        face.getImagePath() != null ? face.getImagePath() : character.getImagePath());
    if (S2HeadCreator.Companion.hasCachedHead(face, null)) {
      // The S2 image is looked up in the variant map under the default server head type key.
      Uri s2Uri = ResourceUris.toUri(this.v.getContext(),
          face.getVariantImageUrls().get(S2HeadCreator.Companion.getDefaultServerHeadType()));
      this.setDualHeadMargins();
      image = this.s2HeadImage;
      if (image != null) {
        image.setVisibility(View.VISIBLE);
      }

      // Glide rejects loads started for a destroyed activity, so the request is skipped once the
      // activity is gone.
      if (AppUtils.isActivityAlive(this.v.getContext())) {
        // An empty signature means the cache key depends only on the S2 URI.
        com.bumptech.glide.signature.EmptySignature emptySignature = com.bumptech.glide.signature.EmptySignature.obtain();
        Key key = (Key) emptySignature;
        RequestBuilder request = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(this.v.getContext()).load(s2Uri).diskCacheStrategy(DiskCacheStrategy.DATA)).signature(key)).circleCrop();
        request.into(this.s2HeadImage);
      }
    } else {
      this.setHeadMargins();
      image = this.s2HeadImage;
      if (image != null) {
        image.setVisibility(View.GONE);
      }
    }

    if (AppUtils.isActivityAlive(this.v.getContext())) {
      Object signature;
      // The modification time becomes part of the cache key. Once modifiedAt changes, for example
      // from t1 to t2, the same URI misses the cache and the edited image is fetched again.
      // Without a time the key is the URI alone.
      if (face.getModifiedAt() != null) {
        Date modifiedAt = face.getModifiedAt();
        Long time = modifiedAt.getTime();
        signature = new com.bumptech.glide.signature.ObjectKey(time);
      } else {
        signature = com.bumptech.glide.signature.EmptySignature.obtain();
      }

      Key key = (Key) signature;
      RequestBuilder request = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(this.v.getContext()).load(headUri).diskCacheStrategy(DiskCacheStrategy.DATA)).signature(key)).circleCrop();
      request.into(this.headImage);
    }

    image = this.headImage;
    if (image != null) {
      image.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebounceClick(View view) {
          // The category is "personal" only when the category id is exactly 1. A null id or any
          // other value gives "FRIENDS".
          Long type = character.getCharacterCategoryId();
          String category;
          if (type == null || type != 1L) {
            category = "FRIENDS";
          } else {
            category = "personal";
          }

          // A dimmed row ignores taps on the main head.
          if (HeadViewHolder2.this.isSelected() && !HeadViewHolder2.this.isEditable()) {
            return;
          }

          // A face with a remote id below 1 that is editable and not a mascot only notifies the
          // listener. Its last-used time and variant are left unsaved.
          Long editStatus = face != null ? face.getRemoteId() : null;
          if (editStatus != null && face.getRemoteId() < 1L) {
            Long faceId = face.getId();
            if (!DataSeeder.isMascotId(faceId) && FaceUtils.isEditableFace(face)) {
              Function3<Long, String, Long, Unit> listener = HeadViewHolder2.this.getClickListener();
              if (listener != null) {
                Long characterId = character.getId();
                listener.invoke(characterId, category, 0L);
              }
              return;
            }
          }

          // The last-used time and variant are saved before the callback, with the face saved
          // before the character.
          character.setLastUsedAt(new Date());
          Face currentFace = character.getFace();
          // The old variant is read before it is overwritten, so EventLogger receives the previous
          // value, not 0.
          EventLogger.instance.setPendingValue(currentFace.getDefaultVariantId());
          currentFace.setDefaultVariantId(Long.valueOf(0L));
          FaceRepository.save(currentFace);
          CharacterRepository.save(character);
          Function3<Long, String, Long, Unit> listener = HeadViewHolder2.this.getClickListener();
          if (listener != null) {
            Long characterId = character.getId();
            listener.invoke(characterId, category, 0L);
          }
        }
      });
    }

    image = this.s2HeadImage;
    if (image != null) {
      image.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebounceClick(View view) {
          // Unlike the main head, the S2 head ignores a tap whenever the row is selected, even
          // when it is editable.
          if (HeadViewHolder2.this.isSelected()) {
            return;
          }
          character.setLastUsedAt(new Date());
          Face currentFace = character.getFace();
          EventLogger.instance.setPendingValue(currentFace.getDefaultVariantId());
          // Choosing the S2 head stores the default server head type as the face's variant, and
          // that value is also passed to the listener.
          currentFace.setDefaultVariantId(Long.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType()));
          FaceRepository.save(currentFace);
          CharacterRepository.save(character);
          Long type = character.getCharacterCategoryId();
          String category = type == null || type != 1L ? "FRIENDS" : "personal";
          Function3<Long, String, Long, Unit> listener = HeadViewHolder2.this.getClickListener();
          if (listener != null) {
            Long characterId = character.getId();
            listener.invoke(characterId, category, S2HeadCreator.Companion.getDefaultServerHeadType());
          }
        }
      });
    }

    image = this.headImage;
    if (image != null) {
      image.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public final boolean onLongClick(View it) {
          boolean handled;
          // While the row is selected, the long press returns false and is left unconsumed. The
          // variant is saved without passing the old one to EventLogger, unlike the tap.
          if (HeadViewHolder2.this.isSelected()) {
            handled = false;
          } else {
            character.setLastUsedAt(new Date());
            Face currentFace = character.getFace();
            currentFace.setDefaultVariantId(Long.valueOf(0L));
            FaceRepository.save(currentFace);
            CharacterRepository.save(character);
            Long type = character.getCharacterCategoryId();
            String category = type == null || type != 1L ? "FRIENDS" : "personal";
            Function3<Long, String, Long, Unit> listener = HeadViewHolder2.this.getLongClickListener();
            if (listener != null) {
              Long characterId = character.getId();
              listener.invoke(characterId, category, 0L);
            }
            handled = true;
          }

          return handled;
        }
      });
    }

    image = this.s2HeadImage;
    if (image != null) {
      image.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public final boolean onLongClick(View it) {
          boolean handled;
          if (HeadViewHolder2.this.isSelected()) {
            handled = false;
          } else {
            character.setLastUsedAt(new Date());
            Face currentFace = character.getFace();
            currentFace.setDefaultVariantId(Long.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType()));
            FaceRepository.save(currentFace);
            CharacterRepository.save(character);
            Long type = character.getCharacterCategoryId();
            String category = type == null || type != 1L ? "FRIENDS" : "personal";
            Function3<Long, String, Long, Unit> listener = HeadViewHolder2.this.getLongClickListener();
            if (listener != null) {
              Long characterId = character.getId();
              listener.invoke(characterId, category, S2HeadCreator.Companion.getDefaultServerHeadType());
            }
            handled = true;
          }

          return handled;
        }
      });
    }

  }

  /**
   * Binds a character like bindCharacterAlt, but its handlers never check the selection flags.
   * Every tap or long press saves state through updateFaceState and notifies a listener. An
   * invalid face returns before any image, background or handler changes.
   */
  public final void bindSimple(final Character character, int screenType) {
    ProgressBar bar = this.loadingBar;
    if (bar != null) {
      bar.setVisibility(View.GONE);
    }

    ImageView image = this.headImage;
    if (image != null) {
      image.setVisibility(View.VISIBLE);
    }

    this.selected = false;
    Face face = character.getFace();
    if (!FaceUtils.isValidFace(face)) {
      return;
    }

    if (S2HeadCreator.Companion.hasCachedHead(face, null)) {
      image = this.backgroundImage;
      if (image != null) {
        image.setBackgroundResource(R.drawable.dual_head_background);
      }
    } else {
      image = this.backgroundImage;
      if (image != null) {
        image.setBackgroundResource(R.drawable.head_background_normal);
      }
    }

    Uri headUri = ResourceUris.toUri(this.v.getContext(),
        face.getImagePath() != null ? face.getImagePath() : character.getImagePath());
    if (S2HeadCreator.Companion.hasCachedHead(face, null)) {
      Uri s2Uri = ResourceUris.toUri(this.v.getContext(),
          face.getVariantImageUrls().get(S2HeadCreator.Companion.getDefaultServerHeadType()));
      this.setDualHeadMargins();
      image = this.s2HeadImage;
      if (image != null) {
        image.setVisibility(View.VISIBLE);
      }

      if (AppUtils.isActivityAlive(this.v.getContext())) {
        com.bumptech.glide.signature.EmptySignature emptySignature = com.bumptech.glide.signature.EmptySignature.obtain();
        Key key = (Key) emptySignature;
        RequestBuilder request = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(this.v.getContext()).load(s2Uri).diskCacheStrategy(DiskCacheStrategy.DATA)).signature(key)).circleCrop();
        request.into(this.s2HeadImage);
      }
    } else {
      this.setHeadMargins();
      image = this.s2HeadImage;
      if (image != null) {
        image.setVisibility(View.GONE);
      }
    }

    if (AppUtils.isActivityAlive(this.v.getContext())) {
      Object signature;
      if (face.getModifiedAt() != null) {
        Date modifiedAt = face.getModifiedAt();
        Long time = modifiedAt.getTime();
        signature = new com.bumptech.glide.signature.ObjectKey(time);
      } else {
        signature = com.bumptech.glide.signature.EmptySignature.obtain();
      }

      Key key = (Key) signature;
      RequestBuilder request = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(this.v.getContext()).load(headUri).diskCacheStrategy(DiskCacheStrategy.DATA)).signature(key)).circleCrop();
      request.into(this.headImage);
    }

    // The badge is updated after the image loads start. Because selected was just cleared, only
    // updateEditIcon's remote-id route applies.
    this.updateEditIcon(face);
    image = this.headImage;
    if (image != null) {
      image.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebounceClick(View view) {
          HeadViewHolder2.this.updateFaceState(character, 0L);
          Long type = character.getCharacterCategoryId();
          String category = type == null || type != 1L ? "FRIENDS" : "personal";
          Function3<Long, String, Long, Unit> listener = HeadViewHolder2.this.getClickListener();
          if (listener != null) {
            Long characterId = character.getId();
            listener.invoke(characterId, category, 0L);
          }
        }
      });
    }

    image = this.s2HeadImage;
    if (image != null) {
      image.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebounceClick(View view) {
          // The S2 handlers save and report the default server head type, and the main-head
          // handlers use 0.
          HeadViewHolder2.this.updateFaceState(character, S2HeadCreator.Companion.getDefaultServerHeadType());
          Long type = character.getCharacterCategoryId();
          String category = type == null || type != 1L ? "FRIENDS" : "personal";
          Function3<Long, String, Long, Unit> listener = HeadViewHolder2.this.getClickListener();
          if (listener != null) {
            Long characterId = character.getId();
            listener.invoke(characterId, category, S2HeadCreator.Companion.getDefaultServerHeadType());
          }
        }
      });
    }

    image = this.headImage;
    if (image != null) {
      image.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public final boolean onLongClick(View view) {
          HeadViewHolder2.this.updateFaceState(character, 0L);
          Long type = character.getCharacterCategoryId();
          String category = type == null || type != 1L ? "FRIENDS" : "personal";
          Function3<Long, String, Long, Unit> listener = HeadViewHolder2.this.getLongClickListener();
          if (listener != null) {
            Long characterId = character.getId();
            listener.invoke(characterId, category, 0L);
          }
          // Long presses are always consumed, so no tap fires on release.
          return true;
        }
      });
    }

    image = this.s2HeadImage;
    if (image != null) {
      image.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public final boolean onLongClick(View view) {
          HeadViewHolder2.this.updateFaceState(character, S2HeadCreator.Companion.getDefaultServerHeadType());
          Long type = character.getCharacterCategoryId();
          String category = type == null || type != 1L ? "FRIENDS" : "personal";
          Function3<Long, String, Long, Unit> listener = HeadViewHolder2.this.getLongClickListener();
          if (listener != null) {
            Long characterId = character.getId();
            listener.invoke(characterId, category, S2HeadCreator.Companion.getDefaultServerHeadType());
          }
          return true;
        }
      });
    }

  }

  /**
   * Removes both handlers and the image from one head view. A null view is skipped.
   */
  private void clearHeadView(ImageView view) {
    if (view != null) {
      view.setOnClickListener(null);
      view.setOnLongClickListener(null);
      view.setImageDrawable(null);
    }
  }

  /**
   * Saves a head choice: it stamps the last-used time, passes the face's current variant to
   * EventLogger, stores eid as the new variant, and saves the face, then the character. For
   * example, if the variant is 0 and eid is the default server head type, the logger gets 0 and
   * the face is saved with the new value.
   */
  public final void updateFaceState(Character character, long eid) {
    character.setLastUsedAt(new Date());
    Face face = character.getFace();
    EventLogger.instance.setPendingValue(face.getDefaultVariantId());
    face.setDefaultVariantId(Long.valueOf(eid));

    FaceRepository.save(face);
    CharacterRepository.save(character);
  }

  /**
   * Binding used for mascot faces. The edit badge is always hidden, and each head is shown only if
   * it has an image. Taps always report "personal", and this method attaches no long-press
   * handlers.
   */
  public final void bindCharacterSimpleDefault(final Character character, int screenType) {
    ProgressBar bar = this.loadingBar;
    if (bar != null) {
      bar.setVisibility(View.GONE);
    }

    Face faceData = character.getFace();
    if (!FaceUtils.isValidFace(faceData)) {
      return;
    }

    ImageView image = this.editImage;
    if (image != null) {
      image.setVisibility(View.GONE);
    }

    // Margins depend only on a non-null variant map and image path, not on hasCachedHead. A face
    // can therefore get dual spacing while its S2 view stays hidden.
    if (faceData.getVariantImageUrls() != null && faceData.getImagePath() != null) {
      this.setDualHeadMargins();
    } else {
      this.setHeadMargins();
    }

    // The normal background is set first, then replaced by the dual one only when a cached S2 head
    // and a main image path both exist.
    image = this.backgroundImage;
    if (image != null) {
      image.setBackgroundResource(R.drawable.head_background_normal);
    }

    if (S2HeadCreator.Companion.hasCachedHead(faceData, null) && faceData.getImagePath() != null) {
      image = this.backgroundImage;
      if (image != null) {
        image.setBackgroundResource(R.drawable.dual_head_background);
      }
    } else {
      image = this.backgroundImage;
      if (image != null) {
        image.setBackgroundResource(R.drawable.head_background_normal);
      }
    }

    // Both heads are hidden first, so a recycled holder never shows an image this face lacks.
    image = this.s2HeadImage;
    if (image != null) {
      image.setVisibility(View.GONE);
    }

    image = this.headImage;
    if (image != null) {
      image.setVisibility(View.GONE);
    }

    if (faceData.getImagePath() != null) {
      ImageView headView = this.headImage;
      if (headView != null) {
        headView.setVisibility(View.VISIBLE);
      }

      Uri headUri = ResourceUris.toUri(this.v.getContext(), faceData.getImagePath());
      if (AppUtils.isActivityAlive(this.v.getContext())) {
        Object signature;
        if (faceData.getModifiedAt() != null) {
          Date modifiedAt = faceData.getModifiedAt();
          Long time = modifiedAt.getTime();
          signature = new com.bumptech.glide.signature.ObjectKey(time);
        } else {
          signature = com.bumptech.glide.signature.EmptySignature.obtain();
        }

        Key key = (Key) signature;
        RequestBuilder request = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(this.v.getContext()).load(headUri).diskCacheStrategy(DiskCacheStrategy.DATA)).signature(key)).circleCrop();
        request.into(this.headImage);
      }
    }

    if (S2HeadCreator.Companion.hasCachedHead(faceData, null)) {
      ImageView s2View = this.s2HeadImage;
      if (s2View != null) {
        s2View.setVisibility(View.VISIBLE);
      }

      Uri s2Uri = ResourceUris.toUri(this.v.getContext(),
          faceData.getVariantImageUrls().get(S2HeadCreator.Companion.getDefaultServerHeadType()));
      // Fall back to the first stored S2 head when the default one is missing
      if (!faceData.getVariantImageUrls().containsKey(S2HeadCreator.Companion.getDefaultServerHeadType())) {
        Map.Entry entry = (Map.Entry) kotlin.collections.CollectionsKt.first((Iterable) faceData.getVariantImageUrls().entrySet());
        s2Uri = ResourceUris.toUri(this.v.getContext(), (String) entry.getValue());
      }

      if (AppUtils.isActivityAlive(this.v.getContext())) {
        com.bumptech.glide.signature.EmptySignature emptySignature = com.bumptech.glide.signature.EmptySignature.obtain();
        Key key = (Key) emptySignature;
        RequestBuilder request = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(this.v.getContext()).load(s2Uri).diskCacheStrategy(DiskCacheStrategy.DATA)).signature(key)).circleCrop();
        request.into(this.s2HeadImage);
      }
    }

    image = this.headImage;
    if (image != null) {
      image.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebounceClick(View view) {
          HeadViewHolder2.this.updateFaceState(character, 0L);
          Function3<Long, String, Long, Unit> listener = HeadViewHolder2.this.getClickListener();
          if (listener != null) {
            Long characterId = character.getId();
            // Every tap here reports "personal", whatever the character's category id.
            listener.invoke(characterId, "personal", 0L);
          }
        }
      });
    }

    image = this.s2HeadImage;
    if (image != null) {
      image.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebounceClick(View view) {
          HeadViewHolder2.this.updateFaceState(character, S2HeadCreator.Companion.getDefaultServerHeadType());
          Function3<Long, String, Long, Unit> listener = HeadViewHolder2.this.getClickListener();
          if (listener != null) {
            Long characterId = character.getId();
            listener.invoke(characterId, "personal", S2HeadCreator.Companion.getDefaultServerHeadType());
          }
        }
      });
    }

  }

  public static final class Factory {
    private Factory() {
    }

    public Factory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
      this();
    }

    public final HeadViewHolder2 create(ViewGroup parent) {
      // The parent is passed for layout params only, with attachToRoot false, because RecyclerView
      // attaches item views itself.
      View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_original_head, parent, false);
      Object factoryRef = HeadViewHolder2.factory;
      HeadViewHolder2 holder = new HeadViewHolder2(inflatedView);
      // Views missing from the layout come back as null. Every holder method checks for null
      // before touching a view.
      ImageView image = (ImageView) inflatedView.findViewById(R.id.itemImageView);
      holder.setHeadImage(image);
      image = (ImageView) inflatedView.findViewById(R.id.s2HeadImageView);
      holder.setS2HeadImage(image);
      image = (ImageView) inflatedView.findViewById(R.id.editHeadRT);
      holder.setEditImage(image);
      ProgressBar loading = (ProgressBar) inflatedView.findViewById(R.id.headLoading);
      holder.setLoadingBar(loading);
      image = (ImageView) inflatedView.findViewById(R.id.background);
      holder.setBackgroundImage(image);
      return holder;
    }
  }
}
