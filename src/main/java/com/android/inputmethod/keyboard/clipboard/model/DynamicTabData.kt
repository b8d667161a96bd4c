/*
 * Models a text item read by Gson, with its attribution, id and share link, and derives display
 * and share strings from them. finalText and attributionTextFinal start empty and are only filled
 * by editEmbedShareUrl, so it must run before the author-name getters return anything. safeColor
 * builds a new random color on every read, starting from the current keyboard theme.
 */
package com.android.inputmethod.keyboard.clipboard.model

import android.graphics.Color

import com.google.gson.annotations.SerializedName

import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager
import hindi.keyboard.hindi.stickers.app.util.StringUtils2

import java.util.Random

data class DynamicTabData(

    @SerializedName("attributionText")
    var attributionText: String,

    @SerializedName("id")
    val id: Int,

    @SerializedName("text")
    var text: String,

    @SerializedName("shareURL")
    val shareUrl: String,
) {

    var finalText: String = ""
    var attributionTextFinal: String = ""

    val safeColor: Int
        get() {
            return generateRandomColor()
        }

    val isNameAvailable: Boolean
        get() {
            return StringUtils2.isNotEmpty(attributionText)

        }

    val getAuthorName: String
        get() {
            return if (StringUtils2.isNotEmpty(attributionTextFinal)) {
                attributionTextFinal
            } else ""
        }
    /**
     * The two leading newlines put the name in its own paragraph after the shared text; it is
     * empty when there is no attribution.
     */
    val getAuthorNameForShare: String
        get() {
            return if (StringUtils2.isNotEmpty(attributionTextFinal)) {
                "\n\n$attributionTextFinal"
            } else ""
        }

    /**
     * For an admin with an attribution name, the link is added to the attribution line. For an
     * admin without a name, it is added to the text. Otherwise text and attribution are copied
     * unchanged.
     */
    fun editEmbedShareUrl(isAdmin: Boolean) {

        if(isNameAvailable && isAdmin){
            finalText = text
            attributionTextFinal = "$attributionText via $shareUrl"
        }else{
            finalText = if(isAdmin){
                "$text\n\n- via $shareUrl"
            }else{
                text
            }
            attributionTextFinal = attributionText
        }


    }
    private fun generateRandomColor(): Int {
        // The seed is the current millisecond, so two reads in the same millisecond give the same
        // color.
        val rnd = Random(System.currentTimeMillis())

        val keyboardThemeManager = KeyboardThemeManager.getInstance()
        val currentTheme = keyboardThemeManager.theme
        // A missing theme counts as dark, which gives the white base below.
        val isLightTheme = currentTheme?.isLightTheme ?: false

        val color =
            if (isLightTheme) -0x1000000 else -0x1 // Default text color for the current theme

        val red: Int = Color.red(color)
        val green: Int = Color.green(color)
        val blue: Int = Color.blue(color)

        // On the black base each channel becomes 0 to 255, for example 0 + 200 = 200.
        // On the white base each channel is averaged with the random value, staying within 127 to 255.
        val newRed = (red + rnd.nextInt(256)) / (if (red == 0) 1 else 2)
        val newGreen = (green + rnd.nextInt(256)) / (if (green == 0) 1 else 2)
        val newBlue = (blue + rnd.nextInt(256)) / (if (blue == 0) 1 else 2)

        return Color.rgb(newRed, newGreen, newBlue)
    }


}
