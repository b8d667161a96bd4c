/*
 * Wraps a list of user dictionary entries, each a plain record of file size, source, source file
 * URL, checksum, error code, status and language code. The list is held by reference: the setter
 * stores the caller's list and the getter returns that same list, so a change made through either
 * side is seen by both. Neither class validates or derives any value.
 */
package hindi.keyboard.hindi.stickers.app.api;

import java.util.List;

public class ApiPersonalisedDict {


        /**
         * Starts null rather than empty, so callers must check for null before iterating when no
         * list was ever set.
         */
        private List<UserDictionary> userDictionaries = null;

        public List<UserDictionary> getUserDictionaries() {
            return userDictionaries;
        }

        public void setUserDictionaries(List<UserDictionary> userDictionaries) {
            this.userDictionaries = userDictionaries;
        }


        /**
         * An inner, non-static class, so creating one in Java needs an enclosing instance, written
         * as outer.new UserDictionary().
         */
        public class UserDictionary {

            /**
             * Explicitly starts at 0; no relation to the URL or checksum fields is enforced here.
             */
            private long dictionaryFileSize = 0l;
            private String dictionarySource;
            private String dictionarySourceFileURL;
            private String dictionarySourceFileChecksum;
            private String errorCode;
            private String status;
            private String dictionaryLanguageCode;


            public long getDictionaryFileSize() { return  dictionaryFileSize;}

            public void setDictionaryFileSize(long fileSize) { this.dictionaryFileSize= fileSize;}

            public String getDictionarySource() { return dictionarySource; }

            public void setDictionarySource(String dictionarySource) {  this.dictionarySource = dictionarySource;}

            public String getDictionarySourceFileURL() {
            return dictionarySourceFileURL; }

            public void setDictionarySourceFileURL(String dictionarySourceFileURL) {
            this.dictionarySourceFileURL = dictionarySourceFileURL; }

            public String getDictionarySourceFileChecksum() {
            return dictionarySourceFileChecksum; }

            public void setDictionarySourceFileChecksum(String dictionarySourceFileChecksum) {
            this.dictionarySourceFileChecksum = dictionarySourceFileChecksum; }

            public String getErrorCode() { return errorCode; }

            public void setErrorCode(String errorCode) {
            this.errorCode = errorCode; }

            public String getStatus() {
            return status; }

            public void setStatus(String status) {
            this.status = status; }

            public String getDictionaryLanguageCode() {
                return dictionaryLanguageCode;
            }

            public void setDictionaryLanguageCode(String dictionaryLanguageCode) {
                this.dictionaryLanguageCode = dictionaryLanguageCode;
            }

        }

       }
