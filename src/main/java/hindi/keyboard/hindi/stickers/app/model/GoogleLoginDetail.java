/*
 * Collects a signed-in Google user's name, email, profile picture URL and access token through
 * setters. isValid reports whether the required parts are present.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class GoogleLoginDetail
{
    private String userName;
    private String userEmail;
    private String userProfilePicUrl;
    private String googleAccessToken;

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(final String userName)
    {
        this.userName = userName;
    }

    public String getGoogleAccessToken()
    {
        return googleAccessToken;
    }

    public void setGoogleAccessToken(final String googleAccessToken)
    {
        this.googleAccessToken = googleAccessToken;
    }

    public String getUserEmail()
    {
        return userEmail;
    }

    public void setUserEmail(final String userEmail)
    {
        this.userEmail = userEmail;
    }

    public String getUserProfilePicUrl()
    {
        return userProfilePicUrl;
    }

    public void setUserProfilePicUrl(final String userProfilePicUrl)
    {
        this.userProfilePicUrl = userProfilePicUrl;
    }

    public boolean isValid()
    {
        return userEmail != null &&
                userName != null &&
                googleAccessToken != null;
    }
}
