/*
 * Lists the four prompt kinds: HEAD, SETTINGS, DICT and THEME.
 */
package hindi.keyboard.hindi.stickers.app.prompts;

public enum PromptType {
     HEAD_PROMPT,
     SETTINGS_PROMPT,
     DICT_PROMPT,
     THEME_PROMPT
}
