/*
 * Holds a style code constant passed to native engine calls.
 */
package com.quadarix.bobbleapp.nativeapi.utils;

public class BobbleStyle {
    
    public static final int BOBBLE_STYLE_COLOR_MAPS = 3001;
}
