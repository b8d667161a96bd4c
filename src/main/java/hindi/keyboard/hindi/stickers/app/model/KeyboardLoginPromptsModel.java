/*
 * Carries the settings of one keyboard login prompt: an enable flag, the prompt and button texts,
 * their colours as strings, a PromptType and a list of integers for typed-word intervals. All
 * fields are final and set once in the constructor, then read back through getters. isValid checks
 * that the set is complete.
 */
package hindi.keyboard.hindi.stickers.app.model;

import hindi.keyboard.hindi.stickers.app.prompts.PromptType;

import java.util.List;

/*
 * This class will hold all the details required to show on the Keyboard Login Prompt
 * Overlay View.
 * */
public class KeyboardLoginPromptsModel {
    private final boolean enable;

    private final List<Integer> typedWordsInterval;
    private final String promptTextColor;
    private final String promptBackgroundColor;
    private final String actionButtonBackgroundColor;
    private final String actionButtonTextColor;
    private final String promptText;
    private final String actionButtonText;
    private final PromptType type;

    public KeyboardLoginPromptsModel(boolean enable,
                                     List<Integer> typedWordsInterval,
                                     String promptTextColor,
                                     String promptBackgroundColor,
                                     String actionButtonBackgroundColor,
                                     String actionButtonTextColor,
                                     String promptText,
                                     String actionButtonText,
                                     PromptType type) {

        this.enable = enable;
        // The list is stored as passed, without a copy. Later changes to the caller's list
        // therefore show through getTypedWordsInterval.
        this.typedWordsInterval = typedWordsInterval;
        this.promptTextColor = promptTextColor;
        this.promptBackgroundColor = promptBackgroundColor;
        this.actionButtonBackgroundColor = actionButtonBackgroundColor;
        this.actionButtonTextColor = actionButtonTextColor;
        this.promptText = promptText;
        this.actionButtonText = actionButtonText;
        this.type = type;
    }

    public boolean isValid() {
        // Requires enable, and each of the six text and colour strings must be non-null and
        // non-empty. typedWordsInterval is required only when type is DICT_PROMPT. For example,
        // type DICT_PROMPT with a null list gives false, while any other type with a null list
        // passes that clause. A null type also passes it, and an empty list is accepted.
        return enable &&
                (promptTextColor != null && !promptTextColor.isEmpty()) &&
                (promptBackgroundColor != null && !promptBackgroundColor.isEmpty()) &&
                (actionButtonBackgroundColor != null && !actionButtonBackgroundColor.isEmpty()) &&
                (actionButtonTextColor != null && !actionButtonTextColor.isEmpty()) &&
                (promptText != null && !promptText.isEmpty()) &&
                (actionButtonText != null && !actionButtonText.isEmpty()) &&
                (type != PromptType.DICT_PROMPT || this.typedWordsInterval != null);
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * May return null for prompt types other than DICT_PROMPT, since isValid allows that.
     */
    public List<Integer> getTypedWordsInterval() {
        return typedWordsInterval;
    }

    public String getPromptTextColor() {
        return promptTextColor;
    }

    public String getPromptBackgroundColor() {
        return promptBackgroundColor;
    }

    public String getActionButtonBackgroundColor() {
        return actionButtonBackgroundColor;
    }

    public String getActionButtonTextColor() {
        return actionButtonTextColor;
    }

    public String getPromptText() {
        return promptText;
    }

    public String getActionButtonText() {
        return actionButtonText;
    }

    public PromptType getType() {
        return type;
    }

}
