/*
 * Gathers the app's shared numeric limits, feature flags, MIME types, key strings and the small
 * enums that parts of the app pass to each other. The private constructor keeps it a static
 * holder, and nothing here changes at run time.
 */
package hindi.keyboard.hindi.stickers.app.util;

/**
 * App-wide constants and the small enums passed between the parts of the app.
 */
public final class Constants {

    private Constants() {
    }

    /** Head types at or above this value are server heads. */
    public static final long LONG_999 = 999L;
    /**
     * Variant ids start at 1, so the base face's id of 0 below never collides with a variant's id.
     */
    public static final long MIN_VARIANT_ID = 1L;
    public static final long BASE_FACE_VARIANT_ID = 0L;
    public static final long DEFAULT_ID = 0L;
    /** Head timestamps and sort orders past this value are epoch based rather than seeded. */
    public static final long TIMESTAMP_THRESHOLD = 1000000000L;
    public static final int SERVER_HEAD_VERSION_THRESHOLD = 1;
    public static final int FACE_VERSION_THRESHOLD = 1;
    public static final long MAX_RT_HEAD_VALUE = 999L;
    public static final int SHEET_POSITION_LIMIT = 3;
    public static final int ENABLED_FLAG = 1;

    public static final int ID_CLASSIC_WHITE = 1;
    public static final int ID_CLASSIC_BLACK = 2;
    /** Index of the default entry in the seeded theme file. */
    public static final int DEFAULT_THEME_ID = 0;

    /**
     * These flags are compile-time constants, so Java copies their values into every class that
     * reads them; after changing one, the classes using it must be recompiled together.
     */
    public static final boolean DRAW_SERVER_HEAD_STROKE = false;
    public static final boolean DRAW_SERVER_HEAD_EYEBROWS = false;
    public static final float SERVER_HEAD_STROKE_WIDTH = 2f;
    public static final float SERVER_HEAD_EYEBROW_STROKE_WIDTH = 2f;

    public static final String[] WIG_MODELS = {"wig_male", "wig_female"};

    public static final String MIME_PNG = "image/png";
    public static final String MIME_JPEG = "image/jpeg";
    public static final String MIME_GIF = "image/gif";
    public static final String MIME_MP4 = "video/mp4";
    public static final String MIME_WASTICKER = "image/webp.wasticker";

    public static final String TEMPORARY_GIFS_DIR = "temporary_gifs";
    /**
     * These key strings must match exactly between the code that stores a value and the code that
     * reads it back, so renaming one breaks lookups of the old string.
     */
    public static final String IMAGE_URI_KEY = "image_uri";
    public static final String URL_TO_SHARE_KEY = "url_to_share";
    public static final String IS_SHARED_KEY = "is_shared";
    public static final String CLEAR_STORIES_LIST_KEY = "clear_stories_list";
    public static final String PERMISSION_TYPE = "permission_type";
    public static final String PERMISSION_CAMERA = "permission_camera";
    public static final String PERMISSION_LIV_AI = "permission_liv_ai";

    /** Step (priority) of an analytics event. */
    public enum StepCount {
        ONE, TWO, THREE
    }

    /** Where content is shared or shown from. */
    public enum ShareTarget {
        APP, KEYBOARD, GIF
    }

    public enum Source {
        APP, KEYBOARD
    }

    public enum RenderSource {
        APP, KEYBOARD
    }

    public enum AdProvider {
        NONE, BOBBLE_API, APPNEXT, ADX
    }

    public enum RequestStatus {
        REQUESTED, RECEIVED, FAILED, DISPLAYED, CLICKED
    }

    public enum PageState {
        PAGE_SELECTED, PAGE_UNSELECTED
    }

    /** Vocabulary of a keyboard language layout. */
    public enum Language {
        ENGLISH, HINDI, OTHERS
    }

    /** Stored as the ordinal in a contact's score. */
    public enum ContactType {
        /**
         * Because the ordinal is what gets stored, new values belong at the end; reordering would
         * change the meaning of scores already saved.
         */
        DEFAULT, PHONE
    }

    /** Stored as the ordinal in a record's send status. */
    public enum SendStatus {
        /**
         * As with ContactType, reordering would change the meaning of stored statuses, so new
         * values go at the end.
         */
        NOT_SENT, SENT
    }

    public enum InviteState {
        NOT_INVITED, INVITED, DISMISSED
    }

    public enum HeadType {
        MY_HEAD, FRIEND_AND_FAMILY, KEYBOARD
    }
}
