package hindi.keyboard.hindi.stickers.app.util;

import java.util.List;

public class StringUtils2 {

    /**
     * Returns true only when both strings are non-null and equal ignoring case. Unlike isBlank,
     * empty text and "null" count as values here: ("", "") and ("abc", "ABC") both return true.
     */
    public static boolean bothNonBlankEqual(String left, String right) {
        return isNotNull(left)
                && isNotNull(right)
                && left.equalsIgnoreCase(right);
    }

    /**
     * This is the exact negation of bothNonBlankEqual. It is true when either string is null or
     * they differ ignoring case, and ("", "") gives false.
     */
    public static boolean eitherBlankOrDifferent(String a, String b) {
        return !bothNonBlankEqual(a, b);
    }

    public static boolean equalsNullSafe(Object a, Object b) {
        // The reference check makes two nulls equal. Otherwise a.equals decides, which is
        // case-sensitive for strings.
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Determines whether a given string is considered blank.
     * <p>
     * A string is treated as blank if:
     * <ul>
     *   <li>The reference is {@code null}</li>
     *   <li>The string is empty</li>
     *   <li>The value equals {@code "null"} ignoring case</li>
     * </ul>
     *
     * @param str the string to evaluate
     * @return {@code true} if the string is null, empty, or equals "null" (case-insensitive);
     *         {@code false} otherwise
     */
    public static boolean isBlank(String str) {
        // Whitespace is not trimmed, so " " is not blank.
        return str == null ||
                str.isEmpty() ||
                str.equalsIgnoreCase("null");
    }


    /**
     * Determines whether a given string is considered non-blank.
     * <p>
     * A string is treated as non-blank if:
     * <ul>
     *   <li>The reference is not {@code null}</li>
     *   <li>The string is not empty</li>
     *   <li>The value does not equal {@code "null"} (case-insensitive)</li>
     * </ul>
     *
     * @param str the string to evaluate
     * @return {@code true} if the string is not null, not empty, and does not equal "null";
     *         {@code false} otherwise
     */
    public static boolean isNotBlank(String str) {
        return str != null &&
                !str.isEmpty() &&
                !str.equalsIgnoreCase("null");
    }

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * A long is considered non-zero if:
     * <ul>
     *   <li>The reference is not {@code null}</li>
     *   <li>The value is not {@code 0L}</li>
     * </ul>
     *
     * @param value the long value to evaluate
     * @return {@code true} if the value is non-null and not zero;
     *         {@code false} otherwise
     */
    public static boolean isNonZero(Long value) {
        // Null is checked first, so unboxing never throws.
        return value != null && value != 0L;
    }

    /**
     * Checks whether two lists contain the same elements
     * in the same order, using null-safe comparison.
     *
     * <p>Two lists are considered equal if:
     * <ul>
     *   <li>Both are the same reference, or both are null/empty</li>
     *   <li>They have the same size</li>
     *   <li>All corresponding elements are equal using
     *       {@link #equalsNullSafe(Object, Object)}</li>
     * </ul>
     *
     * @param left  first list (nullable)
     * @param right second list (nullable)
     * @return true if both lists contain the same elements
     *         in the same order, false otherwise
     */
    public static boolean sameElements(
            List<String> left,
            List<String> right
    ) {
        // Fast path: same reference or both null/empty
        if (left == right || (isEmpty(left) && isEmpty(right))) {
            return true;
        }

        // Structural checks
        if (left == null || right == null || left.size() != right.size()) {
            return false;
        }

        // Element-wise comparison
        for (int i = 0; i < left.size(); i++) {
            // Elements are compared case-sensitively, unlike bothNonBlankEqual.
            if (!equalsNullSafe(left.get(i), right.get(i))) {
                return false;
            }
        }

        return true;
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean negate(boolean value) {
        return !value;
    }

    /**
     * Utility method to return true if not null.
     */
    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    // Plain tests the code states as calls.

    public static boolean isTrue(boolean b) {
        return b;
    }

    public static boolean isTrue(Boolean b) {
        return Boolean.TRUE.equals(b);
    }

    /** True for the text "true", in any case. */
    public static boolean isTrue(String value) {
        return "true".equalsIgnoreCase(value);
    }

    public static boolean isFalse(boolean b) {
        return !b;
    }

    public static boolean isFalse(Boolean b) {
        return !Boolean.TRUE.equals(b);
    }

    /** True for the text "false", in any case. */
    public static boolean isFalse(String value) {
        return "false".equalsIgnoreCase(value);
    }

    public static boolean isEnabled(boolean b) {
        return b;
    }

    public static boolean isEnabled(Boolean b) {
        return Boolean.TRUE.equals(b);
    }

    public static boolean isEnabled(String value) {
        return isTrue(value);
    }

    public static boolean invert(boolean b) {
        return !b;
    }

    public static boolean invert(Boolean b) {
        return !Boolean.TRUE.equals(b);
    }

    public static boolean shouldSkip(boolean b) {
        return b;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** Not null and, for text, not empty. */
    public static boolean isNotEmpty(Object value) {
        return value instanceof CharSequence ? !isEmpty((CharSequence) value) : value != null;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    /** A test that failed counts as "nothing there". */
    public static boolean isNullOrEmpty(boolean b) {
        return !b;
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return isEmpty(list);
    }

    /** A text field without text. */
    public static boolean isNullOrEmpty(android.widget.TextView view) {
        return view == null || isEmpty(view.getText());
    }

    public static boolean isNotNullOrEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isValid(String text) {
        return !isEmpty(text);
    }

    public static boolean isValidText(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static boolean hasText(String text) {
        return isValidText(text);
    }

    public static boolean hasValue(String text) {
        return !isEmpty(text);
    }

    public static boolean isPresent(String text) {
        return !isEmpty(text);
    }

    public static boolean isPresent(Object obj) {
        return obj != null;
    }

    /** Ids start at 1. */
    public static boolean isValid(Long id) {
        return id != null && id > 0;
    }

    public static boolean isValid(List<?> list) {
        return isNotEmpty(list);
    }

    public static boolean hasItems(List<?> list) {
        return isNotEmpty(list);
    }

    public static boolean hasItems(Object obj) {
        return obj != null;
    }

    public static boolean areEqual(Object a, Object b) {
        return equalsNullSafe(a, b);
    }

    public static boolean isEqual(Object a, Object b) {
        return equalsNullSafe(a, b);
    }

    public static boolean isSame(Object a, Object b) {
        return equalsNullSafe(a, b);
    }

    public static boolean isSameValue(Object a, Object b) {
        return equalsNullSafe(a, b);
    }

    public static boolean isDifferent(Object a, Object b) {
        return !equalsNullSafe(a, b);
    }

    public static boolean differs(Object a, Object b) {
        return !equalsNullSafe(a, b);
    }

    public static boolean isNotEqual(Object a, Object b) {
        return !equalsNullSafe(a, b);
    }

    public static boolean isDifferentPath(String a, String b) {
        return !equalsNullSafe(a, b);
    }

    /** Search text with nothing typed in it searches in the normal mode. */
    public static boolean isNormalMode(String text) {
        return isEmpty(text);
    }

    public static boolean isValidFilePath(String path) {
        return !isEmpty(path) && new java.io.File(path).exists();
    }

    public static boolean isValidGender(String gender) {
        return "male".equalsIgnoreCase(gender) || "female".equalsIgnoreCase(gender);
    }

    public static boolean isUnavailable(android.content.Context context) {
        return context == null;
    }

    public static boolean isValidJson(String text) {
        if (isEmpty(text)) {
            return false;
        }
        try {
            new org.json.JSONTokener(text).nextValue();
            return true;
        } catch (org.json.JSONException e) {
            return false;
        }
    }

    /**
     * Utility method to express boolean as method
     */
    public static boolean asBoolean(boolean b) {
        return b;
    }
}
