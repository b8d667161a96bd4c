/*
 * Keeps older emoji-history types: a concurrent map from EmojiOld to EmojiInfo whose put carries
 * over a usage count, and the EmojiOld key type that the map uses.
 */
package hindi.keyboard.hindi.stickers.app.model;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.latin.emoji.EmojiInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeprecatedModels {

    public static final class EmojiByFrequencyMapOld extends ConcurrentHashMap<EmojiOld, EmojiInfo> {
        @Override
        public EmojiInfo get(Object key) {
            return super.get(key);
        }

        /**
         * Scans the entries for one whose emoji text matches the new key's. On a match it sets the
         * incoming value's frequency to the old frequency plus one and its order to the current
         * time in milliseconds. It then removes that old entry and stops at the first match. For
         * example, if an emoji stored with frequency 3 is put again, the new value is stored with
         * frequency 4. With no match the value is stored unchanged. The passed-in value object
         * itself is modified.
         */
        @Override
        public EmojiInfo put(EmojiOld key, EmojiInfo value) {
            Iterator<Map.Entry<EmojiOld, EmojiInfo>> itr = this.entrySet().iterator();

            while(itr.hasNext()) {
                Map.Entry<EmojiOld, EmojiInfo> e = itr.next();
                if(e.getKey().getEmoji().equals(key.getEmoji())) {
                    value.setmFrequency(e.getValue().getmFrequency() + 1);
                    value.setmOrder(System.currentTimeMillis());
                    itr.remove();
                    break;
                }
            }

            return super.put(key, value);
        }

        @Override
        public void putAll(Map<? extends EmojiOld, ? extends EmojiInfo> m) {
            super.putAll(m);
        }
    }

    public static class EmojiOld {
        private String emoji;
        private List<String> skinTypes;
        private String keyOutputText;
        private boolean isSkinSelected = false;

        public EmojiOld(String emoji, String keyOutputText, List<String> skinTypes) {
            this.emoji = emoji;
            this.keyOutputText = keyOutputText;
            this.skinTypes = skinTypes;
        }

        public String getEmoji() {
            return emoji;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Emoji)) {
                return false;
            }

            Emoji other = (Emoji) obj;
            return other.getEmoji().equals(emoji);
        }

        @Override
        public int hashCode() {
            int hash = 17;

            hash = 31 * hash + emoji.hashCode();
            return hash;
        }
    }
}
