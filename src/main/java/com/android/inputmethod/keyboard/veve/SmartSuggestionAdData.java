/*
 * Empty final class with no fields or methods; it carries no data.
 */
package com.android.inputmethod.keyboard.veve;

public final class SmartSuggestionAdData {
}
