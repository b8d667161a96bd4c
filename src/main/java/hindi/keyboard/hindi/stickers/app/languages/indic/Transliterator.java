/*
 * Builds, for a keyboard language, one transliteration suggestion per candidate letter or sign
 * from the text typed so far. transliterate and transliterateDevanagari pick a fixed candidate
 * list and a parallel array of integer ids for the language code, and both hand them to
 * transliterateAsync. That method reads regex rules from the shared static pattern document on an
 * IO thread. It fills a TransliterationResult keyed by those ids and passes it to the subclass's
 * deliverResult on the main thread. setPatternDocument must run first, since with no document
 * every map in the result stays empty.
 */
package hindi.keyboard.hindi.stickers.app.languages.indic;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class Transliterator {
    public static Transliterator instance;


     /**
      * Shared by every instance. transliterateAsync reads its pattern elements, each of which
      * needs input and replacement attributes, and input_text as well for si_LK. A missing
      * attribute makes getNamedItem return null, so the task throws and onError only prints the
      * trace.
      */
     static Document patternDocument;
    /**
     * Set to the language code by transliterate, but set to hi by transliterateDevanagari whatever
     * code it gets, while the real code still goes to transliterateAsync.
     */
    public String language = "";

    /**
     * Replaces the rules for all instances at once; passing null makes later tasks return empty
     * maps instead of failing.
     */
    public static void setPatternDocument(Document document) {
        patternDocument = document;
    }

    /**
     * Matching ignores case; doi and sat share a list, sa and kok get their own, and any code not
     * matched falls to the last branch, so an unknown code still runs with that default list.
     */
    public void transliterateDevanagari(String langName, Context context, final String inputText) {
        language = "hi";
        if (langName.equalsIgnoreCase("doi") || langName.equalsIgnoreCase("sat")) {
            // Each id labels the candidate at the same index, and the loop reads ids up to
            // texts.size(), so the array must be at least as long as texts; here both hold 16.
            int[] hinGujMapId = {7, 8, 9, 17, 18, 19, 27, 28, 29, 37, 38, 39, 45, 46, 47, 48};
            ArrayList<String> texts = new ArrayList<>();
            texts.add("अ");
            texts.add("ऊ");
            texts.add("ए");
            texts.add("आ");
            texts.add("ऋ");
            texts.add("ऐ");
            texts.add("इ");
            texts.add("ऋ");
            texts.add("ओ");
            texts.add("ई");
            texts.add("ऌ");
            texts.add("औ");
            texts.add("्");
            texts.add("़");
            texts.add("ं");
            texts.add("उ");
            transliterateAsync(texts, inputText, hinGujMapId, langName);
        } else if (langName.equalsIgnoreCase("sa")) {
            int[] hinGujMapId = {7, 8, 9, 17, 18, 19, 27, 28, 29, 37, 38, 39, 46, 47, 48};
            ArrayList<String> texts = new ArrayList<>();
            texts.add("अ");
            texts.add("उ");
            texts.add("ए");
            texts.add("आ");
            texts.add("ऊ");
            texts.add("ऐ");
            texts.add("इ");
            texts.add("ऋ");
            texts.add("ओ");
            texts.add("ई");
            texts.add("ऌ");
            texts.add("औ");
            texts.add("ं");
            texts.add("ः");
            texts.add("्");
            transliterateAsync(texts, inputText, hinGujMapId, langName);
        } else if (langName.equalsIgnoreCase("kok")) {
            int[] hinGujMapId = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 19, 28, 29, 47, 48};
            ArrayList<String> texts = new ArrayList<>();
            texts.add("अ");
            texts.add("आ");
            texts.add("इ");
            texts.add("ई");
            texts.add("उ");
            texts.add("ऊ");
            texts.add("ए");
            texts.add("ऐ");
            texts.add("ओ");
            texts.add("औ");
            texts.add("ऌ");
            texts.add("़");
            texts.add("ं");
            texts.add("ऋ");
            texts.add("्");
            transliterateAsync(texts, inputText, hinGujMapId, langName);
        } else {
            // Default list used for any code not matched above.
            int[] hinGujMapId = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 18, 19, 47, 48};
            ArrayList<String> texts = new ArrayList<>();
            texts.add("अ");
            texts.add("आ");
            texts.add("इ");
            texts.add("ई");
            texts.add("उ");
            texts.add("ऊ");
            texts.add("ए");
            texts.add("ऐ");
            texts.add("ओ");
            texts.add("औ");
            texts.add("़");
            texts.add("ं");
            texts.add("ऋ");
            texts.add("्");
            transliterateAsync(texts, inputText, hinGujMapId, langName);
        }
    }

    /**
     * Picks the candidate list for a non-Devanagari code. A code with no branch starts no task, so
     * deliverResult is never called for it, although language has already been overwritten.
     */
    public void transliterate(String langName, Context context, final String inputText) {
        language = langName;
        if (langName.equalsIgnoreCase("ml")) {
            ArrayList<String> texts = new ArrayList<>();
            texts.add("അ");
            texts.add("ആ");
            texts.add("ഇ");
            texts.add("ഈ");
            texts.add("ഉ");
            texts.add("ഊ");
            texts.add("എ");
            texts.add("ഏ");
            texts.add("ഐ");
            texts.add("ഒ");
            texts.add("ഓ");
            texts.add("ഔ");
            texts.add("ഋ");

            // ml is also the only language whose output keeps just the rule's replacement, without
            // the typed letters before it.
            int[] hinGujMapId = {5, 6, 7, 8, 9, 10, 16, 17, 18, 19, 20, 21, 32};

            transliterateAsync(texts, inputText, hinGujMapId, langName);
        } else if (langName.equalsIgnoreCase("te")) {
            ArrayList<String> texts = new ArrayList<>();
            texts.add("అ");
            texts.add("ఆ");
            texts.add("ఇ");
            texts.add("ఈ");
            texts.add("ఉ");
            texts.add("ఊ");
            texts.add("ఋ");
            texts.add("ౠ");
            texts.add("ఎ");
            texts.add("ఏ");
            texts.add("ఐ");
            texts.add("ఒ");
            texts.add("ఓ");
            texts.add("ఔ");
            texts.add("ం");
            texts.add("ః");
            texts.add("్");
            int[] hinGujMapId = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 20};
            transliterateAsync(texts, inputText, hinGujMapId, langName);
        } else if (langName.equalsIgnoreCase("gu")) {
            ArrayList<String> texts = new ArrayList<>();
            texts.add("અ");
            texts.add("આ");
            texts.add("ઇ");
            texts.add("ઈ");
            texts.add("ઉ");
            texts.add("ઊ");
            texts.add("એ");
            texts.add("ઐ");
            texts.add("ઓ");
            texts.add("ઔ");
            // Two-character candidates like this one still lose only one character in the
            // non-Sinhala end offset below, so they depend on the +1 case of the end check.
            texts.add("અં");
            texts.add("અઃ");
            texts.add("ઋ");
            texts.add("ઍ");
            texts.add("ઑ");

            int[] hinGujMapId = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
            transliterateAsync(texts, inputText, hinGujMapId, langName);
        } else if (langName.equalsIgnoreCase("bn")) {
            ArrayList<String> texts = new ArrayList<>();
            texts.add("অ");
            texts.add("আ");
            texts.add("ই");
            texts.add("ঈ");
            texts.add("উ");
            texts.add("ঊ");
            texts.add("এ");
            texts.add("ঐ");
            texts.add("ও");
            texts.add("ঔ");
            texts.add("ঋ");
            int[] hinGujMapId = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 47};
            transliterateAsync(texts, inputText, hinGujMapId, langName);
        } else if (langName.equalsIgnoreCase("pa")) {
            ArrayList<String> array = new ArrayList<>();
            array.add("ਅ");
            array.add("ਆ");
            array.add("ਇ");
            array.add("ਈ");
            array.add("ਉ");
            array.add("ਊ");
            array.add("ਏ");
            array.add("ਐ");
            array.add("ਓ");
            array.add("ਔ");
            array.add("ੰ");
            array.add("ਂ");
            array.add("ੱ");
            array.add("੍ਰ");
            array.add("੍ਹ");
            array.add("੍");
            array.add("਼");
            int[] map = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 18, 19, 29, 45, 46, 47, 48};
            transliterateAsync(array, inputText, map, langName);
        } else if (langName.equalsIgnoreCase("or")) {
            ArrayList<String> array = new ArrayList<>();
            array.add("ଅ");
            array.add("ଆ");
            array.add("ଇ");
            array.add("ଈ");
            array.add("ଉ");
            array.add("ଊ");
            array.add("ଋ");
            array.add("ଏ");
            array.add("ଐ");
            array.add("ଓ");
            array.add("୍");
            int[] map = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 48};
            transliterateAsync(array, inputText, map, langName);
        } else if (langName.equalsIgnoreCase("kn")) {
            ArrayList<String> texts = new ArrayList<>();
            texts.add("ಅ");
            texts.add("ಆ");
            texts.add("ಇ");
            texts.add("ಈ");
            texts.add("ಉ");
            texts.add("ಊ");
            texts.add("ಋ");
            texts.add("ಎ");
            texts.add("ಏ");
            texts.add("ಐ");
            texts.add("ಒ");
            texts.add("ಓ");
            texts.add("ಔ");
            texts.add("ಂ");
            int[] hinGujMapId = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
            transliterateAsync(texts, inputText, hinGujMapId, langName);
        } else if (langName.equalsIgnoreCase("ta") || langName.equalsIgnoreCase("ta_LK")) {
            ArrayList<String> array = new ArrayList<>();
            array.add("அ");
            array.add("ஆ");
            array.add("இ");
            array.add("ஈ");
            array.add("உ");
            array.add("ஊ");
            array.add("எ");
            array.add("ஏ");
            array.add("ஐ");
            array.add("ஒ");
            array.add("ஓ");
            array.add("ஔ");
            int[] map = {0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 28, 29};
            transliterateAsync(array, inputText, map, langName);
        } else if (langName.equalsIgnoreCase("as")) {
            ArrayList<String> texts = new ArrayList<>();
            texts.add("অ");
            texts.add("আ");
            texts.add("ই");
            texts.add("ঈ");
            texts.add("উ");
            texts.add("ঊ");
            texts.add("এ");
            texts.add("ঐ");
            texts.add("ও");
            texts.add("ঔ");
            texts.add("ঋ");
            int[] hinGujMapId = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 48};
            transliterateAsync(texts, inputText, hinGujMapId, langName);
        } else if (langName.equalsIgnoreCase("mni")) {
            ArrayList<String> texts = new ArrayList<>();
            texts.add("অ");
            texts.add("আ");
            texts.add("ই");
            texts.add("ঈ");
            texts.add("উ");
            texts.add("ঊ");
            texts.add("এ");
            texts.add("ঐ");
            texts.add("ও");
            texts.add("ঔ");
            texts.add("ঋ");
            int[] hinGujMapId = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 47};
            transliterateAsync(texts, inputText, hinGujMapId, langName);
        } else if (langName.equalsIgnoreCase("si_LK")) {
            ArrayList<String> array = new ArrayList<>();
            array.add("උ");
            array.add("අ");
            array.add("ඇ");
            array.add("ඔ");
            array.add("ඌ");
            array.add("ආ");
            array.add("ඈ");
            array.add("එ");
            array.add("්");
            array.add("ඉ");
            array.add("ඍ");
            // For si_LK the end offset subtracts the whole candidate length, and these two escaped
            // sequences get the letter-moving step in the merge logic below.
            array.add("\u0dca\u200d\u0dbb");
            array.add("ං");
            array.add("ඊ");
            array.add("ඖ");
            array.add("\u0dca\u200d\u0dba");
            array.add("ඓ");
            int[] map = {0, 1, 2, 3, 10, 11, 12, 13, 20, 21, 22, 23, 30, 31, 32, 33, 40};
            transliterateAsync(array, inputText, map, langName);
        }
    }



    /**
     * Removes only leading whitespace and turns null into an empty string. Any exception also
     * gives an empty string, which sends every candidate down the nothing-typed path in
     * transliterateAsync.
     */
    private String stripLeadingSpaces(String previousText) {
        try {
            return previousText != null ? previousText.replaceAll("^\\s+", "") : "";
        } catch (Exception trimEx) {
            trimEx.printStackTrace();
            return "";
        }
    }

    /**
     * texts and hinGujMapId are read on the IO thread and handed unchanged to deliverResult, so
     * they pair up by index in both places.
     */
    public void transliterateAsync(final ArrayList<String> texts, final String inputText, final int[] hinGujMapId, final String langName) {

        Single.fromCallable(new Callable<TransliterationResult>() {
            @Override
            public TransliterationResult call() {

                TransliterationResult result = new TransliterationResult();

                // output holds the suggestion for each id, fallback holds a shorter alternative,
                // and merged records 1 for ids where a Sinhala rule absorbed the last typed
                // letter.
                HashMap<Integer, String> output = new HashMap<>();
                HashMap<Integer, String> fallback = new HashMap<>();
                HashMap<Integer, Integer> merged = new HashMap<>();

                // Trailing spaces survive here but are dropped by trim() when the match string is
                // built, while the length checks below use this untrimmed value.
                String previousText = stripLeadingSpaces(inputText);

                // With no document loaded, the loop is skipped and all three maps reach
                // deliverResult empty.
                if (patternDocument != null) {
                    NodeList nl = patternDocument.getElementsByTagName("pattern");
                    for (int j = 0; j < texts.size(); j++) {
                        // Nothing typed yet, so each candidate is offered as itself in both maps.
                        if (previousText.isEmpty()) {
                            String mapVal = texts.get(j);
                            output.put(hinGujMapId[j], mapVal);
                            fallback.put(hinGujMapId[j], mapVal);
                        } else {

                            // Search all the matching entries in transliteration xml file
                            for (int i = 0; i < nl.getLength(); i++) {
                                // Rules are tried in document order, and the first accepted one
                                // wins because of the break statements. If the document has no
                                // pattern elements, this loop never runs and the id gets no entry
                                // in either map.
                                NamedNodeMap nnm = nl.item(i).getAttributes();
                                String inputMap = nnm.getNamedItem("input").getTextContent();
                                String valueMap = nnm.getNamedItem("replacement").getTextContent();
                                // The input attribute is compiled as a regex on every pass. The
                                // candidate is appended to the lower-cased typed text, so a rule
                                // can describe the letters before it together with the candidate.
                                Pattern pattern = Pattern.compile(inputMap);
                                Matcher matcher = pattern.matcher(previousText.trim().toLowerCase() + texts.get(j));

                                // Find if valid mapping found in transliteration XML file
                                if (matcher.find() && inputMap.endsWith(texts.get(j))) {
                                    int matchStart = matcher.start();

                                    // The match end offset is computed differently for Sinhala than for the other scripts
                                    int matchEnd;
                                    // For si_LK, matchEnd marks where the candidate begins when
                                    // the match runs to the end; for other languages exactly one
                                    // character is taken off, whatever the candidate's length.
                                    if (langName.equals("si_LK")) {
                                        matchEnd = matcher.end() - texts.get(j).length();
                                    } else {
                                        matchEnd = matcher.end() - 1;
                                    }

                                    // Accepts only matches that reach the end of the typed text.
                                    // Example: typed k (length 1) with candidate अ gives kअ; a
                                    // rule matching the whole string ends at 2, so matchEnd is 1
                                    // and equals the length. Typed a with candidate અં gives a
                                    // match ending at 3, so matchEnd is 2 and the +1 clause
                                    // accepts it.
                                    if ((matchEnd == previousText.length()) || (matchEnd == previousText.length() + 1)) {
                                        // The typed letters the rule consumes before the
                                        // candidate, taken from the untrimmed, non-lower-cased
                                        // text.
                                        String startingLetters = previousText.substring(matchStart);
                                        //  For Sinhala, necessary replacements are done here before going further.
                                        if (langName.equals("si_LK")) {
                                            String input = nnm.getNamedItem("input_text").getTextContent();

                                            // A blank input_text makes both output and fallback a
                                            // single space, because key becomes " " and an empty
                                            // valueMap falls back to startingLetters.
                                            if (input.trim().isEmpty()) {
                                                // A blank input_text discards the replacement
                                                startingLetters = " ";
                                                valueMap = "";
                                            } else {
                                                String beforeSlashSlash = "";
                                                // The part between two DEL characters is a regex for the preceding letter
                                                int startIndex = input.indexOf("\u007f");
                                                int lastIndex = input.lastIndexOf("\u007f");

                                                // Only two distinct DEL positions split the text.
                                                // With one DEL or none, the whole input_text,
                                                // including any DEL, is used as the value below.
                                                if (startIndex != -1 && lastIndex != -1 && startIndex != lastIndex) {
                                                    beforeSlashSlash = input.substring(startIndex + 1, lastIndex);
                                                    input = input.substring(lastIndex + 1);
                                                }
                                                // With no regex part, input_text replaces the rule's
                                                // replacement outright; this also covers two
                                                // adjacent DELs.
                                                if (beforeSlashSlash.isEmpty()) {
                                                    valueMap = input;
                                                } else if (!startingLetters.isEmpty() && String.valueOf(startingLetters.charAt(startingLetters.length() - 1)).matches(beforeSlashSlash) && valueMap.equals(input)) {
                                                    if (startingLetters.length() >= 1) {
                                                        // For the two sequences that are also si_LK
                                                        // candidates, the absorbed letter is appended to the
                                                        // end of the value.
                                                        if (input.equals("\u0dca\u200d\u0dbb") || input.equals("\u0dca\u200d\u0dba")) {
                                                            valueMap = valueMap + startingLetters.charAt(startingLetters.length() - 1);
                                                        }
                                                        // Every merge drops the last letter from
                                                        // startingLetters so the key does not repeat it; for
                                                        // example, xy becomes x.
                                                        startingLetters = startingLetters.substring(0, startingLetters.length() - 1);
                                                        merged.put(hinGujMapId[j], 1);
                                                    }
                                                }
                                            }
                                        }
                                        // The suggestion is the consumed typed letters followed by
                                        // the replacement.
                                        String key = startingLetters + valueMap;

                                        if (langName.equalsIgnoreCase("ml")) {
                                            output.put(hinGujMapId[j], valueMap);

                                        } else {
                                            output.put(hinGujMapId[j], key);
                                        }

                                        // An empty replacement falls back to the consumed letters
                                        // themselves.
                                        if (valueMap.length() == 0) {
                                            fallback.put(hinGujMapId[j], startingLetters);
                                        } else {
                                            if (langName.equals("si_LK")) {
                                                fallback.put(hinGujMapId[j], valueMap);
                                            } else {
                                                // Outside si_LK, a multi-character replacement ends
                                                // the search with output set but no fallback entry
                                                // for this id.
                                                if (valueMap.length() != 1) {
                                                    break;
                                                }

                                                // Here valueMap has exactly one character, which is
                                                // copied into a new string for the fallback.
                                                char[] lastChar = new char[1];
                                                valueMap.getChars(valueMap.length() - 1, valueMap.length(), lastChar, 0);
                                                String lastCharText = "";
                                                lastCharText = lastCharText + lastChar[0];
                                                fallback.put(hinGujMapId[j], lastCharText);
                                            }
                                        }
                                        // The first accepted rule ends the search, which also
                                        // skips the default assignment below.
                                        break;
                                    }
                                }
                                // Reached only when the last rule was tried without being
                                // accepted; the candidate is then offered as itself.
                                if (i == nl.getLength() - 1) {
                                    String mapVal = texts.get(j);
                                    output.put(hinGujMapId[j], mapVal);
                                    fallback.put(hinGujMapId[j], mapVal);
                                }
                            }
                        }
                    }

                }
                result.fallback = fallback;
                result.output = output;
                result.merged = merged;

                return result;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<TransliterationResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(TransliterationResult result) {
                        // Runs on the main thread with the same candidate list and ids that the
                        // lookup used.
                        deliverResult(texts, hinGujMapId, result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures, such as an invalid regex in a rule or a missing attribute, are
                        // only printed and deliverResult is not called.
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Subclasses receive the candidates, their ids and the three maps on the main thread. An id
     * can be missing from output or fallback, so lookups may return null.
     */
    abstract void deliverResult(ArrayList<String> texts, int[] hinGujMapId, TransliterationResult result);

}
