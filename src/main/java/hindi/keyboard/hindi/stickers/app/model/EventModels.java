/*
 * Groups small event payload classes as static nested types. Each carries only the values set in
 * its constructor and exposes them through getters or a public field. Several carry nothing, so
 * their type alone is the signal.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class EventModels {

    public static class VariableResetEvent {
    }

    public static class DeleteCustomThemeEvent {
        private int position;
        private int themeId;

        public DeleteCustomThemeEvent(int position, int themeId) {
            this.position = position;
            this.themeId = themeId;
        }

        public int getPosition() {
            return position;
        }

        public int getThemeId() {
            return themeId;
        }
    }

    public static class BuggyEvent {
        private ApiBuggy apiBuggy;
        private int pageNumber;
        /**
         * The constructor always replaces these initial values with its arguments. Both fields are
         * object types, so they can end up null.
         */
        private String otfText = "";
        private Long startTime = 0L;
        private int position;

        public BuggyEvent(ApiBuggy apiBuggy, int pageNumber, String otfText, Long startTime) {
            this.apiBuggy = apiBuggy;
            this.pageNumber = pageNumber;
            this.otfText = otfText;
            this.startTime = startTime;
        }

        public ApiBuggy getApiBuggy() {
            return apiBuggy;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public String getOtfText() {
            return otfText;
        }

        /**
         * Returns the boxed Long as stored, so a caller that unboxes it to long fails if null was
         * passed in.
         */
        public Long getStartTime() {
            return startTime;
        }
    }

    public static class InvalidBuggyUrlEvent {
    }

    public static class NextBuggyPageLoadingEvent {

        /**
         * The page number and count are stored exactly as passed, with no range check.
         */
        private int buggyPageNumber;
        private int buggyCount;

        public NextBuggyPageLoadingEvent(int buggyPageNumber, int buggyCount) {
            this.buggyPageNumber = buggyPageNumber;
            this.buggyCount = buggyCount;
        }

        public int getBuggyPageNumber() {
            return buggyPageNumber;
        }

        public int getBuggyCount() {
            return buggyCount;
        }
    }

    public static class DownloadBuggyFailEvent {


        private int pageNumber;

        public DownloadBuggyFailEvent(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public int getPageNumber() {
            return pageNumber;
        }
    }

    public static class RemoveAppOverLayEvent {
        private boolean isSendingFailed;

        /**
         * isSendingFailed is fixed at construction, and there is no setter.
         */
        public RemoveAppOverLayEvent(boolean isSendingFailed) {
            this.isSendingFailed = isSendingFailed;
        }

        public boolean isSendingFailed() {
            return isSendingFailed;
        }
    }

    public static class AddAppOverLayEvent {

        /**
         * The field is public and non-final, so receivers read it directly and any holder can
         * reassign it.
         */
        public String packageName;

        public AddAppOverLayEvent(String packageName) {
            this.packageName = packageName;
        }
    }

    public static class AccessibilityEduEvent {
    }
}
