/*
 * Routes taps on the keyboard's top strip to a TopBarListener and supplies helpers for building
 * that strip. onIconTap checks the tapped view. A StripIconView has its IconType forwarded through
 * onMenuTap, and the clipboard icon also fires a clipboard click event first. A view tagged
 * "CLIPBOARD_VIEW" instead hands the pending clipboard text to onClipboardTextTap after updating
 * the shared clipboardSuggestion on BrireRa. parseIconTypes, removeDuplicates and getIconLabel
 * turn configured names into ordered, labelled icon lists, and one shared instance is used since
 * the class keeps no state of its own.
 */
package hindi.keyboard.hindi.stickers.app.topbar;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.clipboard.ClipboardEventUtil;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.customisation.StripType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Objects;

/**
 * Represents different actions that can be taken from the TopBar
 */

public final class TopBarActions {

	/**
	 * Private so that callers go through the shared instance below.
	 */
	private TopBarActions() {
	}

	/**
	 * The only instance; every method works from its arguments and global singletons, so sharing
	 * it needs no setup.
	 */
	public static final TopBarActions instance = new TopBarActions();

	/**
	 * This and the two helpers below forward a fixed IconType and do nothing when no listener is
	 * given.
	 */
	private void onFontTap(View view, TopBarListener listener, StripType stripType) {
		if (listener != null) {
			listener.onMenuTap(view, IconType.FONT, stripType);
		}
	}

	private void onStickersTap(View view, TopBarListener listener, StripType stripType) {
		if (listener != null) {
			listener.onMenuTap(view, IconType.STICKERS, stripType);
		}
	}

	private void onGifsTap(View view, TopBarListener listener, StripType stripType) {
		if (listener != null) {
			listener.onMenuTap(view, IconType.GIFS, stripType);
		}
	}

	/**
	 * Resolves the installed app's display name through PackageManager; an unknown package is
	 * caught and yields the fallback "Application", so the result is never null on that path.
	 */
	public String getAppLabel(Context context, String packageName) {
		ApplicationInfo applicationInfo;
		try {
			PackageManager packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(packageName, 0);
			return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return "Application";
	}

	/**
	 * Shows a toast only for a non-empty package name; the app label is passed as the single
	 * format argument to the application_not_supported string.
	 */
	public void showNotSupportedToast(Context context, String packageName) {
		if (StringUtils2.isNotEmpty(packageName)) {
			String appName = getAppLabel(context, packageName);
			if (StringUtils2.isNotEmpty(appName)) {
				String message = context.getString(R.string.application_not_supported);
                Object args[] = {appName};
				String toastText = String.format(message, args);
				ToastManager.getInstance().showToast(toastText);
			}
		}
	}

	/**
	 * Does nothing without a listener or when the clipboard text is empty, leaving the suggestion
	 * flags untouched in those cases.
	 */
	private void handleClipboardTap(TopBarListener listener) {
		if (listener != null) {
			String clipboardText = BrireRa.clipboardSuggestion.getClipboardText();
			if (StringUtils2.isEmpty(clipboardText)) {
				return;
			} else {
				// The shared suggestion is marked shown and used and blocked from showing again
				// before the listener receives the text.
				BrireRa.clipboardSuggestion.setWasShown(true);
				BrireRa.clipboardSuggestion.setCanShow(false);
				BrireRa.clipboardSuggestion.setWasUsed(true);
				listener.onClipboardTextTap(clipboardText);
			}
		}
	}

	private void notifyMenuTap(View view, IconType type, TopBarListener topBarListener, StripType stripType) {
		if (topBarListener != null) {
			topBarListener.onMenuTap(view, type, stripType);
		}
	}

	/**
	 * Unrecognised views, neither a StripIconView nor tagged "CLIPBOARD_VIEW", are ignored; getTag
	 * is compared with equals, so a null tag simply falls through.
	 */
	public void onIconTap(final View view, TopBarListener listener, StripType stripType)
	{
		if (view instanceof StripIconView) {
			final StripIconView stripIconView = (StripIconView) view;
			IconType iconType = stripIconView.getmIconType();
			if (iconType != null) {
				switch (iconType) {
					case SETTINGS:
						notifyMenuTap(view, IconType.SETTINGS, listener, stripType);
						break;
					case VOICE:
						notifyMenuTap(view, IconType.VOICE, listener, stripType);
						break;
					case YOU_MOJI:
						notifyMenuTap(view, IconType.YOU_MOJI, listener, stripType);
						break;
					case THEME:
						notifyMenuTap(view, IconType.THEME, listener, stripType);
						break;
					case UPDATE_KEYBOARD:
						notifyMenuTap(view, IconType.UPDATE_KEYBOARD, listener, stripType);
						break;
					case CLIPBOARD:
						// CLIPBOARD is the only icon with a side effect beyond notifying the
						// listener.
						ClipboardEventUtil.Companion.onClipboardIconClick();
						notifyMenuTap(view, IconType.CLIPBOARD, listener, stripType);
						break;
					case CAMPAIGN:
						notifyMenuTap(view, IconType.CAMPAIGN, listener, stripType);
						break;
					case FONT:
						onFontTap(view, listener, stripType);
						break;
					case STICKERS:
						onStickersTap(view, listener, stripType);
						break;
					case GIFS:
						onGifsTap(view, listener, stripType);
						break;
					case BRAND:
						notifyMenuTap(view, IconType.BRAND, listener, stripType);
						break;
					case MORE:
						notifyMenuTap(view, IconType.MORE, listener, stripType);
						break;
					// Catches IconType constants without a dedicated case, such as QUOTES or
					// SHORTCUTS, and forwards them unchanged.
					default:
						notifyMenuTap(view, Objects.requireNonNull(stripIconView.getmIconType()), listener, stripType);
						break;
				}
			} else {
				// Reached only when the icon type is null, so requireNonNull throws
				// NullPointerException here instead of notifying.
				notifyMenuTap(view, Objects.requireNonNull(stripIconView.getmIconType()), listener, stripType);
			}

		} else if ("CLIPBOARD_VIEW".equals(view.getTag())) {
			handleClipboardTap(listener);
		}
	}

	/**
	 * Keeps input order and duplicates and silently drops unknown names; matching is
	 * case-sensitive. For example {"VOICE", "foo", "VOICE"} gives [VOICE, VOICE]. Names such as
	 * "EMOJIS", "LANGUAGE_SWITCH" and "DUMMY" have no case and are dropped. A null element makes
	 * the string switch throw NullPointerException.
	 */
	public ArrayList<IconType> parseIconTypes(String[] iconNames) {

		ArrayList<IconType> iconTypes = new ArrayList<>();
		for (String icon : iconNames) {
			switch (icon) {
			case "VOICE": {
				iconTypes.add(IconType.VOICE);
				// continue moves straight to the next name; it acts the same as break here because
				// nothing follows the switch in the loop.
				continue;
			}
			case "SETTINGS": {
				iconTypes.add(IconType.SETTINGS);
				continue;
			}
			case "QUOTES": {
				iconTypes.add(IconType.QUOTES);
				continue;
			}
			case "RATING_STAR": {
				iconTypes.add(IconType.RATING_STAR);
				continue;
			}
			case "CANCEL_RATING": {
				iconTypes.add(IconType.CANCEL_RATING);
				continue;
			}
			// The string "UPDATE_KEYBOARD" is added to the list as IconType.UPDATE_KEYBOARD.
			case "UPDATE_KEYBOARD": {
				iconTypes.add(IconType.UPDATE_KEYBOARD);
				continue;
			}
			case "CAMPAIGN": {
				iconTypes.add(IconType.CAMPAIGN);
				continue;
			}
			case "SECURE_VIEW": {
				iconTypes.add(IconType.SECURE_VIEW);
				continue;
			}
			case "FONT": {
				iconTypes.add(IconType.FONT);
				continue;
			}
			case "STICKERS": {
				iconTypes.add(IconType.STICKERS);
				continue;
			}
			case "GIFS": {
				iconTypes.add(IconType.GIFS);
				continue;
			}
			case "BRAND": {
				iconTypes.add(IconType.BRAND);
				continue;
			}
			case "JOKES": {
				iconTypes.add(IconType.JOKES);
				continue;
			}
			case "SHAYARIS": {
				iconTypes.add(IconType.SHAYARIS);
				continue;
			}
			case "SHORTCUTS": {
				iconTypes.add(IconType.SHORTCUTS);
				continue;
			}
			case "YOU_MOJI": {
				iconTypes.add(IconType.YOU_MOJI);
				continue;
			}
			case "THEME": {
				iconTypes.add(IconType.THEME);
				continue;
			}
			case "CUSTOMISE": {
				iconTypes.add(IconType.CUSTOMISE);
				continue;
			}
			case "MORE": {
				iconTypes.add(IconType.MORE);
				continue;
			}
			case "CLIPBOARD": {
				iconTypes.add(IconType.CLIPBOARD);
				continue;
			}
			default:
				break;
			}
		}
		return iconTypes;
	}

	/**
	 * Maps each icon type to its localized label from resources; a null iconType makes the switch
	 * throw NullPointerException.
	 */
	public String getIconLabel(IconType iconType, Context context) {
		String label;

		switch (iconType) {
		case SETTINGS:
			label = context.getResources().getString(R.string.ic_label_settings);
			break;
		case THEME:
			label = context.getResources().getString(R.string.ic_label_theme);
			break;
		case YOU_MOJI:
			label = context.getResources().getString(R.string.ic_label_camera); break;
		case VOICE:
			label = context.getResources().getString(R.string.ic_label_voice);
			break;
		case MORE:
			label = context.getResources().getString(R.string.ic_label_more);break;
		case CUSTOMISE:
			label = context.getResources().getString(R.string.ic_label_customise);
			break;
		case BRAND:
			label = context.getResources().getString(R.string.ic_label_brand);
			break;
		case STICKERS:
			label = context.getResources().getString(R.string.ic_label_stickers);
			break;
		case SECURE_VIEW:
			label = context.getResources().getString(R.string.ic_label_secure_view);
			break;
		case SHORTCUTS:
			label = context.getResources().getString(R.string.ic_label_shortcuts);break;
		case QUOTES:
			label = context.getResources().getString(R.string.ic_label_quotes);break;
		case JOKES:
			label = context.getResources().getString(R.string.ic_label_jokes);
			break;
		case SHAYARIS:
			label = context.getResources().getString(R.string.ic_label_shayaris);
			break;
		case EMOJIS:
			label = context.getResources().getString(R.string.ic_label_emojis);
			break;
		case FONT:
			label = context.getResources().getString(R.string.ic_label_font);
			break;
		case LANGUAGE_SWITCH:
			label = context.getResources().getString(R.string.ic_label_language_switch);
			break;
		case CLIPBOARD:
			label = context.getResources().getString(R.string.ic_label_clipboard);
			break;
		case GIFS:
			label = context.getResources().getString(R.string.ic_label_gifs);
			break;
		case CAMPAIGN:
			label = context.getResources().getString(R.string.ic_label_campaign);
			break;
		case UPDATE_KEYBOARD:
			label = context.getResources().getString(R.string.ic_label_update_keyboard);
			break;
		case RATING_STAR:
			label = context.getResources().getString(R.string.ic_label_rating_star);
			break;
		case CANCEL_RATING:
			label = context.getResources().getString(R.string.ic_label_cancel_rating);
			break;
		// The position of default does not affect matching, so it only covers constants with no
		// case of their own, and their label is empty.
		default:
			label = "";
			break;
		// DUMMY gets a fixed placeholder text instead of a resource string.
		case DUMMY:
			label = "- - -";
			break;
		}
		return label;
	}

	/**
	 * Mutates and returns the same list, keeping the first occurrence of each type in order;
	 * [MORE, VOICE, MORE] becomes [MORE, VOICE].
	 */
	public ArrayList<IconType> removeDuplicates(ArrayList<IconType> list) {
		LinkedHashSet<IconType> set = new LinkedHashSet<>();
		set.addAll(list);
		list.clear();
		list.addAll(set);
		return list;
	}

	public boolean shouldHideStickerIcons() {
		Settings settings = Settings.getInstance();
		InputAttributes attributes = settings.getCurrent().mInputAttributes;
		// Without input attributes for the current field, the icons stay visible.
		if(attributes == null)
			return false;

		// && binds tighter than ||, so icons hide in any password field, or when the GIF/sticker
		// flag is off and the field is not general text input. For example, flag off, general
		// text, non-password gives false.
		if (attributes.canShowGifAndStickerIcon == false && attributes.mIsGeneralTextInput == false || (attributes.mIsPasswordField ||
				attributes.mIsVisiblePasswordField) == true)
			return true;

		return false;
	}

}
