/*
 * Stat subtype carrying a list of mood categories. Each category holds a name, an emoji string,
 * two background image URL strings kept apart under male and female fields, and an int percentage.
 * Nothing here picks between the two URLs or checks that percentages stay in range or add up to
 * any total.
 */
package hindi.keyboard.hindi.stickers.app.stats.ModelClasses;

import java.util.List;

public class MoodIndex extends Stat {
    List<MoodCategories> moodCategories;

    public List<MoodCategories> getMoodCategories() {
        return moodCategories;
    }

    public void setMoodCategories(List<MoodCategories> moodCategories) {
        this.moodCategories = moodCategories;
    }

    public static class MoodCategories {
        String name;
        String emoji;
        String maleBackgroundImageURL;
        String femaleBackgroundImageURL;
        /**
         * Stored as a plain int with no clamping, so values outside 0 to 100 pass through
         * unchanged.
         */
        int percentage;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmoji() {
            return emoji;
        }

        public void setEmoji(String emoji) {
            this.emoji = emoji;
        }

        public String getMaleBackgroundImageURL() {
            return maleBackgroundImageURL;
        }

        public void setMaleBackgroundImageURL(String maleBackgroundImageURL) {
            this.maleBackgroundImageURL = maleBackgroundImageURL;
        }

        public String getFemaleBackgroundImageURL() {
            return femaleBackgroundImageURL;
        }

        public void setFemaleBackgroundImageURL(String femaleBackgroundImageURL) {
            this.femaleBackgroundImageURL = femaleBackgroundImageURL;
        }

        public int getPercentage() {
            return percentage;
        }

        public void setPercentage(int percentage) {
            this.percentage = percentage;
        }
    }
}
