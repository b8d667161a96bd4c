/*
 * Represents one selectable feedback option: an int option id, its message and whether it is
 * selected. All three are set by the constructor and can later be changed through setters.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class Feedback {

    String feedbackMessage;
    boolean isSelected;
    int optionId;

    public Feedback(boolean isSelected, int optionId, String feedbackMessage) {
        this.isSelected = isSelected;
        this.optionId = optionId;
        this.feedbackMessage = feedbackMessage;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getFeedbackMessage() {
        return feedbackMessage;
    }

    public void setFeedbackMessage(String feedbackMessage) {
        this.feedbackMessage = feedbackMessage;
    }

    public int getOptionId() {
        return optionId;
    }

    /**
     * The parameter is named feedbackId, but it sets optionId, the same value that getOptionId
     * returns.
     */
    public void setOptionId(int feedbackId) {
        this.optionId = feedbackId;
    }
}
