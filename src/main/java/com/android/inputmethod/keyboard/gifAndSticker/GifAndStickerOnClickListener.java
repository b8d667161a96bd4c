/*
 * Callback with two events: an option chosen, passed as a gif type string, and the view being
 * removed.
 */
package com.android.inputmethod.keyboard.gifAndSticker;

public interface GifAndStickerOnClickListener {
  void onOptionClick(String gifType);

  void onViewRemoved();
}
