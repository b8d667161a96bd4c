/*
 * Holds one animation pack entry as Gson reads it from JSON, plus three fields of client-side
 * state that the JSON does not describe. Each annotated field takes its value from the JSON key
 * named in its @SerializedName, and its getter returns that value with no checking or copying. The
 * unannotated position, isDownloading and downloadComplete track where the pack sits and how its
 * download stands. The two download flags are linked: setDownloading(true) marks a download in
 * progress, and setDownloadComplete always clears that mark while storing the result.
 */
package hindi.keyboard.hindi.stickers.app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Instances are mutable and no method synchronizes, so this class gives no visibility guarantee
 * when a download flag is written on one thread and read on another.
 */
public class BobbleAnimationPackStore {

        /**
         * Gson fills fields by reflection rather than through the setters, so a key missing from
         * the JSON leaves an int field at 0 and a reference field at null.
         */
        @SerializedName("bobbleAnimationPackId")
        @Expose
        private int bobbleAnimationPackId;
        @SerializedName("bobbleAnimationPackName")
        @Expose
        private String bobbleAnimationPackName;
        @SerializedName("bobbleAnimationPackDescription")
        @Expose
        private String bobbleAnimationPackDescription;
        /**
         * The size fields keep the JSON text as strings, one per size variant key, and nothing
         * here parses them, so a caller doing arithmetic must parse them and handle null or
         * non-numeric text.
         */
        @SerializedName("fileSize1X")
        @Expose
        private String fileSize1X;
        @SerializedName("fileSize2X")
        @Expose
        private String fileSize2X;
        @SerializedName("fileSize3X")
        @Expose
        private String fileSize3X;
        @SerializedName("fileSizeHDPI")
        @Expose
        private String fileSizeHDPI;
        @SerializedName("fileSizeXHDPI")
        @Expose
        private String fileSizeXHDPI;
        @SerializedName("fileSizeXXHDPI")
        @Expose
        private String fileSizeXXHDPI;
        /**
         * The explicit null matches the default; a missing or JSON-null key leaves the list null,
         * so callers must check before iterating. The getter returns this same list object, so
         * changes made through it change this pack.
         */
        @SerializedName("bobbleAnimationPackPreviewImages")
        @Expose
        private List<String> bobbleAnimationPackPreviewImages = null;
        @SerializedName("bobbleAnimationPackShareUrl")
        @Expose
        private String bobbleAnimationPackShareUrl;
        @SerializedName("numBobbleAnimations")
        @Expose
        private int numBobbleAnimations;
        @SerializedName("bobbleAnimationPackDownloadLockingTime")
        @Expose
        private int bobbleAnimationPackDownloadLockingTime;
        private int position;
        private boolean isDownloading = false;
        private boolean downloadComplete = false;

        public int getBobbleAnimationPackId() {
            return bobbleAnimationPackId;
        }

        public void setBobbleAnimationPackId(int bobbleAnimationPackId) {
            this.bobbleAnimationPackId = bobbleAnimationPackId;
        }

        public String getBobbleAnimationPackName() {
            return bobbleAnimationPackName;
        }

        public void setBobbleAnimationPackName(String bobbleAnimationPackName) {
            this.bobbleAnimationPackName = bobbleAnimationPackName;
        }

        public String getBobbleAnimationPackDescription() {
            return bobbleAnimationPackDescription;
        }

        public void setBobbleAnimationPackDescription(String bobbleAnimationPackDescription) {
            this.bobbleAnimationPackDescription = bobbleAnimationPackDescription;
        }

        public String getFileSize1X() {
            return fileSize1X;
        }

        public void setFileSize1X(String fileSize1X) {
            this.fileSize1X = fileSize1X;
        }

        public String getFileSize2X() {
            return fileSize2X;
        }

        public void setFileSize2X(String fileSize2X) {
            this.fileSize2X = fileSize2X;
        }

        public String getFileSize3X() {
            return fileSize3X;
        }

        public void setFileSize3X(String fileSize3X) {
            this.fileSize3X = fileSize3X;
        }

        public String getFileSizeHDPI() {
            return fileSizeHDPI;
        }

        public void setFileSizeHDPI(String fileSizeHDPI) {
            this.fileSizeHDPI = fileSizeHDPI;
        }

        public String getFileSizeXHDPI() {
            return fileSizeXHDPI;
        }

        public void setFileSizeXHDPI(String fileSizeXHDPI) {
            this.fileSizeXHDPI = fileSizeXHDPI;
        }

        public String getFileSizeXXHDPI() {
            return fileSizeXXHDPI;
        }

        public void setFileSizeXXHDPI(String fileSizeXXHDPI) {
            this.fileSizeXXHDPI = fileSizeXXHDPI;
        }

        public List<String> getBobbleAnimationPackPreviewImages() {
            return bobbleAnimationPackPreviewImages;
        }

        public void setBobbleAnimationPackPreviewImages(List<String> bobbleAnimationPackPreviewImages) {
            this.bobbleAnimationPackPreviewImages = bobbleAnimationPackPreviewImages;
        }

        public String getBobbleAnimationPackShareUrl() {
            return bobbleAnimationPackShareUrl;
        }

        public void setBobbleAnimationPackShareUrl(String bobbleAnimationPackShareUrl) {
            this.bobbleAnimationPackShareUrl = bobbleAnimationPackShareUrl;
        }

        public int getNumBobbleAnimations() {
            return numBobbleAnimations;
        }

        public void setNumBobbleAnimations(int numBobbleAnimations) {
            this.numBobbleAnimations = numBobbleAnimations;
        }

        public int getBobbleAnimationPackDownloadLockingTime() {
            return bobbleAnimationPackDownloadLockingTime;
        }

        public void setBobbleAnimationPackDownloadLockingTime(int bobbleAnimationPackDownloadLockingTime) {
            this.bobbleAnimationPackDownloadLockingTime = bobbleAnimationPackDownloadLockingTime;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isDownloading() {
            return isDownloading;
        }

        /**
         * Only the in-progress flag changes here; downloadComplete keeps its value, so calling
         * this with true after a finished download leaves both flags true.
         */
        public void setDownloading(boolean downloading) {
            isDownloading = downloading;
        }

        public boolean isDownloadComplete() {
            return downloadComplete;
        }

        /**
         * isDownloading is cleared before the result is stored, so any call ends the in-progress
         * state. For example, with isDownloading true, setDownloadComplete(false) leaves
         * isDownloading() false and isDownloadComplete() false, while setDownloadComplete(true)
         * gives false and true.
         */
        public void setDownloadComplete(boolean downloadComplete) {
            this.isDownloading = false;
            this.downloadComplete = downloadComplete;
        }
}
