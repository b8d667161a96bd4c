package hindi.keyboard.hindi.stickers.app.activities;

/**
 * The cloud login (phone number, then OTP) that the heads, stickers and GIF screens open; it is
 * the login flow of CloudLoginActivityCampaign, shown without a running campaign.
 */
public class CloudLoginActivity extends CloudLoginActivityCampaign {
}
