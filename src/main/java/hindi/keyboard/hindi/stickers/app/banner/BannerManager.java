/*
 * Decides which stored banners to show and records dismissals. getActiveBanners reads the
 * configured banners from UiPrefs, maps each label to a BannerType, and keeps a banner only if the
 * user has not tapped that type, the type is enabled, and its task is still open: a permission not
 * granted, no stored characters, or no custom theme. dismissBanner writes the tapped flag that
 * later excludes the type.
 */
package hindi.keyboard.hindi.stickers.app.banner;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.UiPrefs;
import hindi.keyboard.hindi.stickers.app.util.UserStatus;

import java.util.ArrayList;
import java.util.List;

public class BannerManager
{

	public static List<BannerModel> getActiveBanners()
	{
		List<BannerModel> availableBanners = UiPrefs.getInstance().getAppBanners();
		List<BannerModel> bannerList = new ArrayList<>();

		// A missing banner config yields an empty list rather than null.
		if (availableBanners == null)
		{
			return bannerList;
		}

		for (BannerModel bannerModel: availableBanners)
		{
			BannerType bannerType = getBannerType(bannerModel.getLabel());

			if (isBannerNeeded(bannerType))
			{
				bannerList.add(bannerModel);
			}
		}
		return bannerList;
	}

	/**
	 * Labels other than the four known ones map to BANNER_TYPE_NONE.
	 */
	public static BannerType getBannerType(String label) {
		switch (label) {
			case "grant_contact_permission":
				return BannerType.BANNER_TYPE_CONTACT_PERMISSION;
			case "grant_location_permission":
				return BannerType.BANNER_TYPE_LOCATION_PERMISSION;
			case "create_head":
				return BannerType.BANNER_TYPE_HEAD_CREATION;
			case "create_custom_kb_theme":
				return BannerType.BANNER_TYPE_THEME_CREATION;
		}
		return BannerType.BANNER_TYPE_NONE;
	}

	private static boolean isBannerNeeded(BannerType bannerType)
	{
		if (UiPrefs.getInstance().isBannerTypedByUser(bannerType))
			return false;

		if (!UiPrefs.getInstance().isBannerEnabled(bannerType))
			return false;

		// BANNER_TYPE_NONE has no case here, so banners with unrecognised labels are never shown
		// even when enabled.
		switch (bannerType)
		{
			case BANNER_TYPE_HEAD_CREATION:
				return isHeadCreationPending();

			case BANNER_TYPE_THEME_CREATION:
				return isThemeCreationPending();

			case BANNER_TYPE_CONTACT_PERMISSION:
				return hasNoContactPermission();

			case BANNER_TYPE_LOCATION_PERMISSION:
				return hasNoLocationPermission();
		}

		return false;
	}

	private static boolean hasNoLocationPermission()
	{
		return ActivityCompat.checkSelfPermission(BobbleApp.getInstance().getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
	}

	private static boolean hasNoContactPermission()
	{
		return ActivityCompat.checkSelfPermission(BobbleApp.getInstance().getApplicationContext(), android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
	}

	private static boolean isThemeCreationPending() {
		return !UiPrefs.getInstance().isCustomThemeCreated();
	}

	private static boolean isHeadCreationPending() {
		return !UserStatus.hasStoredCharacters();
	}

	public static void dismissBanner(BannerModel bannerModel)
	{
		// The flag is stored per type, not per banner, so every banner with that label is hidden
		// afterwards.
		UiPrefs.getInstance().setBannerTypedByUser(getBannerType(bannerModel.getLabel()), true);
		UiPrefs.getInstance().apply();
	}
}
