/*
 * Shows a font picker list made of one row per font name, followed by an "enjoying fonts" row with
 * a tell-a-friend button and a final "more fonts" row. The constructor works out which names get a
 * "new" badge, using the stored server font JSON and a saved per-font map. updateList supplies the
 * names. Binding previews the user's typed text, or the font's own name, in each row's font. A tap
 * saves the font preference, switches FontsMapper to that font, moves the radio selection and
 * passes the text to commit to FontSelectedListener.
 */
package com.android.inputmethod.keyboard.fonts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.settings.Settings;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.ServerFontsPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Null until updateList is called, and while null the list has no rows. Row positions 0 to
   * size-1 index straight into this list.
   */
  private List<String> fonts;
  /**
   * Names that get the new-font badge and a narrower name width; filled once by checkNewFonts in
   * the constructor.
   */
  private List<String> newFonts;
  private Context context;
  /**
   * Position of the row last known to be selected, used by setSelectedPosition to refresh the row
   * being unselected.
   */
  private int mSelectedFontIndex = 0;
  private FontSelectedListener mFontSelectedListener;
  private AppPreferences prefs;
  /**
   * Text previewed in each row and handed to the listener on selection; it may be null or empty.
   */
  private final CharSequence completeInputText;

  public FontAdapter(Context context,
      FontSelectedListener fontSelectedListener, CharSequence completeInputText) {
    this.context = context;
    this.mFontSelectedListener = fontSelectedListener;
    this.prefs = BobbleApp.getInstance().getSettings();
    this.completeInputText = completeInputText;
    // Must run after prefs is assigned, because it reads newFontsPref.
    checkNewFonts();
  }

  public void updateList(List<String> fonts) {
    // The list is kept by reference and every row is redrawn.
    this.fonts = fonts;
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    switch (viewType) {
      case 1:
        View v = inflater.inflate(R.layout.item_keyboard_font, parent, false);
        holder = new FontNameViewHolder(v);
        break;
      case 2:
        holder = new FontExpressionViewHolder(inflater.inflate(R.layout.item_enjoying_fonts, parent, false));
        break;
      case 3:
        holder = new ViewHolderThree(inflater.inflate(R.layout.item_more_fonts, parent, false));
        break;
    }

    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    int viewType = holder.getItemViewType();

    if (viewType == 1) {
      bindFontNameHolder((FontNameViewHolder) holder, position);
    } else if (viewType == 2) {
      bindExpressionHolder((FontExpressionViewHolder) holder);
    }
  }

  @Override
  public int getItemViewType(int position) {
    if (position < fonts.size()) {
      return 1;
    } else if (position == fonts.size()) {
      return 2;
    } else {
      return 3;
    }
  }

  @Override
  public int getItemCount() {
    // Two extra footer rows follow the fonts.
    return fonts != null ? fonts.size() + 2 : 0;
  }

  private void bindFontNameHolder(FontNameViewHolder holder, int position) {
    // Holders are recycled, so the badge, text and radio state are reset before this row is
    // filled.
    holder.newFontImage.setVisibility(View.GONE);
    holder.fontName.setText("");
    holder.fontRadioButton.setChecked(false);

    // Select font radio button as per the user's choice
    if (prefs.fontPref().get().equals(fonts.get(position))) {
      holder.fontRadioButton.setChecked(true);
      if (mSelectedFontIndex != position) {
        mSelectedFontIndex = position;
      }
    } else {
      holder.fontRadioButton.setChecked(false);
    }

    String finalTextToBeCommited = "";

    // On a 1080 px wide screen where 100 dp is 300 px, new fonts get 780 px and others 930 px,
    // leaving room for the badge.
    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    // Set the maximum font name width per device according to its screen size
    if (newFonts.contains(fonts.get(position))) {
      holder.fontName.setMaxWidth(screenWidth - DisplayUtils2.dpToPx(100.0F, context));
      holder.newFontImage.setVisibility(View.VISIBLE);
    } else {
      holder.fontName.setMaxWidth(screenWidth - DisplayUtils2.dpToPx(50.0F, context));
    }

    // Check for password/email input, then explicitly set font to the basic font
    final boolean shouldMap;
    if (Settings.getInstance().getCurrent() != null) {
      shouldMap = Settings.getInstance().getCurrent().mInputAttributes.mIsEmail
          || Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField
          || Settings.getInstance().getCurrent().mInputAttributes.mIsVisiblePasswordField
          || Settings.getInstance().getCurrent().mInputAttributes.mIsPhone
          || Settings.getInstance().getCurrent().mInputAttributes.mIsSearch
          || Settings.getInstance().getCurrent().mInputAttributes.mIsWeb;
    } else {
      shouldMap = false;
    }

    // Branches are tried in order: restricted field, text-replacement screen, Basic current font,
    // any other current font. Null, empty or whitespace-only text goes to the last else.
    if (!TextUtils.isEmpty(completeInputText) && completeInputText.toString().trim().length() > 0) {
      if (shouldMap) {
        // Default to basic
        holder.fontName.setText(
            FontsMapper.getInstance().getNameWithFont(fonts.get(position), fonts.get(position)));
        finalTextToBeCommited = completeInputText.toString();

      } else if ("hindi.keyboard.hindi.stickers.app.activities.KeyboardTextReplacementActivity".equals(
          DeviceUtils.getTopActivityName(context))) {
        finalTextToBeCommited = completeInputText.toString();
        holder.fontName.setText(
            FontsMapper.getInstance().getNameWithFont(fonts.get(position), fonts.get(position)));
      } else if (prefs.fontPref().get().equals("Basic")) {
        // Map the current committed text to the selected font family
        if (completeInputText.toString().matches(".*[a-zA-Z]+.*")) {
          finalTextToBeCommited =
              FontsMapper.getInstance().getNameWithFontExcludeEmoji(completeInputText.toString(),
                  fonts.get(position));
          holder.fontName.setText(finalTextToBeCommited);
        } else {
          // Where text has only emoji's and no language
          finalTextToBeCommited = completeInputText.toString();
          holder.fontName.setText(
              FontsMapper.getInstance().getNameWithFont(fonts.get(position), fonts.get(position)));
        }
      } else {
        // Get mapped text to show in the list item
        String committedText = FontsMapper.getInstance()
            .getBasicFont(completeInputText.toString(), prefs.fontPref().get());
        if (committedText.matches(".*[a-zA-Z]+.*")) {
          finalTextToBeCommited =
              FontsMapper.getInstance().getNameWithFontExcludeEmoji(committedText,
                  fonts.get(position));
          holder.fontName.setText(finalTextToBeCommited);
        } else {
          holder.fontName.setText(
              FontsMapper.getInstance().getNameWithFont(fonts.get(position), fonts.get(position)));
          finalTextToBeCommited = completeInputText.toString();
        }
      }
    } else {
      holder.fontName.setText(
          FontsMapper.getInstance().getNameWithFont(fonts.get(position), fonts.get(position)));
      // Stays an empty string only when the input is null; whitespace-only text is committed as
      // is.
      if (completeInputText != null) {
        finalTextToBeCommited = completeInputText.toString();
      }
    }
    // The lambdas below need an effectively final copy.
    String textToCommit = finalTextToBeCommited;

    // All three views share one handler, so a tap anywhere on the row selects it.
    holder.fontLayout.setOnClickListener(view -> selectNewFont(position, textToCommit));
    holder.fontName.setOnClickListener(view -> selectNewFont(position, textToCommit));
    holder.fontRadioButton.setOnClickListener(view -> selectNewFont(position, textToCommit));
  }

  private void selectNewFont(int position, String finalTextToBeCommited) {
    // Mark New Font as false
    Type listType = new TypeToken<List<ServerFontsModel>>() {
    }.getType();
    List<ServerFontsModel> allonFonts = BobbleApp.getInstance().getGson()
        .fromJson(ServerFontsPrefs.getInstance().getServerConfigFonts(), listType);
    // The server list is matched by exact name to clear that font's new flag on the parsed list.
    String name = fonts.get(position);
    if (!CollectionUtils.isEmpty(allonFonts)) {
      for (ServerFontsModel serverFontsModel : allonFonts) {
        if (serverFontsModel.getName().equals(name)) {
          serverFontsModel.setNew(false);
          break;
        }
      }
    }

    // Set User's selected font preference
    prefs.fontPref().set(fonts.get(position));
    // Loads the chosen font's character mapping in FontsMapper so later mapping uses it.
    FontsMapper.getInstance().setCurrentFont(fonts.get(position));
    setSelectedPosition(position);
    prefs.fontSelectCountPref().set(prefs.fontSelectCountPref().get() + 1);

    // Without a listener, no toast is shown and no text is reported.
    if (mFontSelectedListener != null) {
      ToastManager.getInstance().showToast(context.getString(R.string.font_selected) + " " + fonts.get(position));
      mFontSelectedListener.onFontSelected(finalTextToBeCommited, fonts.get(position));
    }
  }

  private void bindExpressionHolder(FontExpressionViewHolder holder) {
    // The button forwards to the listener only while one is set.
    holder.tellAFriend.setOnClickListener(view -> {
      if (mFontSelectedListener != null) {
        mFontSelectedListener.onTellAFriend();
      }
    });
  }

  /**
   * A saved map that is null or empty counts as a first run, and then every server font flagged
   * new plus a fixed set of names is added. Otherwise a name is added only if it is absent from
   * the map or mapped to 0, and server fonts must also be flagged new. Example: with map
   * {"Gothic":1} on Oreo or newer, the other three fixed names are added but Gothic is not.
   */
  private void checkNewFonts() {

    newFonts = new ArrayList<>();

    Type listType = new TypeToken<HashMap<String, Integer>>() {
    }.getType();
    Type serverFontsListType = new TypeToken<List<ServerFontsModel>>() {
    }.getType();
    List<ServerFontsModel> allonFonts = BobbleApp.getInstance().getGson()
        .fromJson(ServerFontsPrefs.getInstance().getServerConfigFonts(), serverFontsListType);

    HashMap<String, Integer> newFontsDownloadCheck =
        BobbleApp.getInstance().getGson().fromJson(prefs.newFontsPref().get(), listType);

    if (newFontsDownloadCheck == null || newFontsDownloadCheck.isEmpty()) {
      // Add New Fonts list for first time
      if (!CollectionUtils.isEmpty(allonFonts)) {
        for (ServerFontsModel serverFontsModel : allonFonts) {
          if (serverFontsModel.isNew()) {
            newFonts.add(serverFontsModel.getName());
          }
        }
      }

      // The fixed set of new names depends on whether the device runs Oreo or newer.
      if (AppUtils.isOreoOrNewer()) {
        newFonts.add("Handwriting (Bold)");
        newFonts.add("Handwriting (Light)");
        newFonts.add("Gothic");
        newFonts.add("Cuddle");
      } else {
        newFonts.add("Baby Love");
        newFonts.add("Love Square");
        newFonts.add("Flip Me");
      }
      return;
    }

    if (!CollectionUtils.isEmpty(allonFonts)) {
      for (ServerFontsModel serverFontsModel : allonFonts) {
        if (serverFontsModel.isNew()) {
          if (!newFontsDownloadCheck.containsKey(serverFontsModel.getName()) || newFontsDownloadCheck.get(serverFontsModel.getName()) == 0) {
            newFonts.add(serverFontsModel.getName());
          }
        }
      }
    }

    if (AppUtils.isOreoOrNewer()) {
      if (!newFontsDownloadCheck.containsKey("Handwriting (Bold)") || newFontsDownloadCheck.get("Handwriting (Bold)") == 0) {
        newFonts.add("Handwriting (Bold)");
      }

      if (!newFontsDownloadCheck.containsKey("Handwriting (Light)") || newFontsDownloadCheck.get("Handwriting (Light)") == 0) {
        newFonts.add("Handwriting (Light)");
      }

      if (!newFontsDownloadCheck.containsKey("Gothic") || newFontsDownloadCheck.get("Gothic") == 0) {
        newFonts.add("Gothic");
      }

      if (!newFontsDownloadCheck.containsKey("Cuddle") || newFontsDownloadCheck.get("Cuddle") == 0) {
        newFonts.add("Cuddle");
      }
    } else {
      if (!newFontsDownloadCheck.containsKey("Baby Love") || newFontsDownloadCheck.get("Baby Love") == 0) {
        newFonts.add("Baby Love");
      }

      if (!newFontsDownloadCheck.containsKey("Love Square") || newFontsDownloadCheck.get("Love Square") == 0) {
        newFonts.add("Love Square");
      }

      if (!newFontsDownloadCheck.containsKey("Flip Me") || newFontsDownloadCheck.get("Flip Me") == 0) {
        newFonts.add("Flip Me");
      }
    }
  }

  /**
   * Refreshes both the old and the new row so both radios redraw, then stores the new position.
   * Passing the current position does nothing.
   */
  public void setSelectedPosition(int pos) {
    if (mSelectedFontIndex != pos) {
      notifyItemChanged(mSelectedFontIndex);
      notifyItemChanged(pos);
      mSelectedFontIndex = pos;
    }
  }

  /**
   * Receives the text to commit together with the chosen font name, and tell-a-friend taps.
   */
  public interface FontSelectedListener {
    void onFontSelected(CharSequence inputText, String fontSelected);

    void onTellAFriend();
  }

  /**
   * Afterwards getItemCount returns 0, and binding or selecting would fail because prefs and
   * context are null.
   */
  public void selfDestroy() {
    prefs = null;
    context = null;
    mFontSelectedListener = null;
    fonts = null;
  }

  /**
   * Views of one font row; all four are looked up once here and reused on every bind.
   */
  public class FontNameViewHolder extends RecyclerView.ViewHolder {

    ConstraintLayout fontLayout;
    TextView fontName;
    RadioButton fontRadioButton;
    ImageView newFontImage;

    public FontNameViewHolder(View v) {
      super(v);
      fontLayout = v.findViewById(R.id.fontLayout);
      fontName = v.findViewById(R.id.fontName);
      fontRadioButton = v.findViewById(R.id.fontRadioButton);
      newFontImage = v.findViewById(R.id.newFontImage);
    }
  }

  public class FontExpressionViewHolder extends RecyclerView.ViewHolder {

    Button tellAFriend;
    TextView loved_fonts;

    public FontExpressionViewHolder(View itemView) {
      super(itemView);
      tellAFriend = itemView.findViewById(R.id.tellAFriend);
      loved_fonts = itemView.findViewById(R.id.loved_fonts);

      // Reads strings through the adapter's context, so these holders can only be created before
      // selfDestroy.
      tellAFriend.setText(context.getString(R.string.tell_a_friend));
      loved_fonts.setText(context.getString(R.string.enjoying_fonts));
    }
  }

  /**
   * The button is looked up but no listener is set on it.
   */
  public class ViewHolderThree extends RecyclerView.ViewHolder {

    Button tellAFriend;

    public ViewHolderThree(View itemView) {
      super(itemView);
      tellAFriend = itemView.findViewById(R.id.tellAFriend);
    }
  }
}
