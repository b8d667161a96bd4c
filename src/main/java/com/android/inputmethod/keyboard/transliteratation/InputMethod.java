/*
 * Loads an ordered list of regex rules and rewrites the end of typed text with the first rule that
 * fits. fromResource turns an id into a raw resource name and hands its stream to fromStream,
 * which builds Rule objects and reads the two length settings. transliterate tries the rules on
 * one string, and transliterateAll feeds a word through it one code point at a time, keeping a
 * window of recent keys as context.
 */
package com.android.inputmethod.keyboard.transliteratation;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A rule-based transliteration scheme (Roman keys to a script). Each rule is a pattern that must
 * match at the end of the text typed so far, an optional pattern that must match at the end of the
 * preceding context, and the replacement of the matched part. The first rule that matches wins.
 * <p>
 * Rule files (res/raw/&lt;name&gt;, the name of the "TransliterationMethod=" layout extra with
 * '-' as '_', in lower case) hold one rule a line: pattern, context and replacement separated by tabs; lines
 * starting with '#' are comments. "maxKeyLength=n" and "contextLength=n" lines set the two
 * lengths.
 */
public class InputMethod {
    private final String mId;
    private final List<Rule> mRules = new ArrayList<>();
    /**
     * Defaults for files without a "maxKeyLength=" or "contextLength=" line; with contextLength 0,
     * transliterateAll passes an empty context after the first key.
     */
    private int mMaxKeyLength = 4;
    private int mContextLength = 0;

    private static final class Rule {
        final Pattern mPattern;
        final Pattern mContext;
        final String mReplacement;

        Rule(final String pattern, final String context, final String replacement) {
            // The appended "$" ties each pattern to the end of the text, so a match always runs to
            // the end of the input.
            mPattern = Pattern.compile(pattern + "$");
            // An empty context field gives null, which transliterate reads as no condition on the
            // context.
            mContext = null == context || context.isEmpty() ? null : Pattern.compile(context + "$");
            mReplacement = replacement;
        }
    }

    public InputMethod(final String id) {
        mId = id;
    }

    public static InputMethod fromResource(final Context context, final String id) {
        // Example: id "xx-YY" looks for the raw resource "xx_yy"; getIdentifier returns 0 when
        // there is none.
        final String resName = id.replace('-', '_').toLowerCase(java.util.Locale.ROOT);
        final int resId = context.getResources().getIdentifier(resName, "raw", context.getPackageName());
        if (0 == resId) return null;
        try (InputStream in = context.getResources().openRawResource(resId)) {
            return fromStream(id, in);
        } catch (Exception e) {
            return null;
        }
    }

    public static InputMethod fromStream(final String id, final InputStream in) throws java.io.IOException {
        final InputMethod method = new InputMethod(id);
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while (null != (line = reader.readLine())) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("maxKeyLength=")) {
                method.mMaxKeyLength = Integer.parseInt(line.substring("maxKeyLength=".length()).trim());
                continue;
            }
            if (line.startsWith("contextLength=")) {
                method.mContextLength = Integer.parseInt(line.substring("contextLength=".length()).trim());
                continue;
            }
            // The -1 limit keeps trailing empty fields, so "a\t\t" gives an empty context and an
            // empty replacement; lines with fewer than two tabs are skipped and fields past the
            // third are ignored.
            final String[] parts = line.split("\t", -1);
            if (parts.length < 3) continue;
            // File order is the order of trial, so a rule must come before any more general rule
            // that would also match the same ending.
            method.mRules.add(new Rule(parts[0], parts[1], parts[2]));
        }
        return method;
    }

    public String getId() {
        return mId;
    }

    public int getMaxKeyLength() {
        return mMaxKeyLength;
    }

    public int getContextLength() {
        return mContextLength;
    }

    /**
     * Applies the first rule whose pattern matches the end of input (and whose context pattern
     * matches the end of context) and returns the input with the match replaced.
     */
    public String transliterate(final String input, final String context, final boolean altGr) {
        for (final Rule rule : mRules) {
            final Matcher matcher = rule.mPattern.matcher(input);
            if (!matcher.find()) continue;
            // A rule with a context pattern never fires when context is null.
            if (null != rule.mContext && (null == context || !rule.mContext.matcher(context).find())) continue;
            final StringBuffer out = new StringBuffer();
            // As the match ends at the end of input, appendReplacement alone yields the text
            // before the match plus the replacement, which may use groups such as $1. Example: a
            // rule "k" to "X" on input "ak" gives "aX".
            matcher.appendReplacement(out, rule.mReplacement);
            return out.toString();
        }
        return input;
    }

    /** Transliterates a whole Roman word, key by key, as if it was typed. */
    public String transliterateAll(final String input, final String context) {
        if (null == input) return "";
        String output = "";
        String keysContext = null == context ? "" : context;
        // Steps by code point, so a surrogate pair is fed as one key.
        for (int i = 0; i < input.length(); i = input.offsetByCodePoints(i, 1)) {
            final String key = new String(Character.toChars(input.codePointAt(i)));
            output = transliterate(output + key, keysContext, false);
            keysContext += key;
            // Only the last mContextLength keys are kept; with a length of 2, keys "abc" leave
            // "bc".
            if (keysContext.length() > mContextLength) {
                keysContext = keysContext.substring(keysContext.length() - mContextLength);
            }
        }
        return output;
    }
}
