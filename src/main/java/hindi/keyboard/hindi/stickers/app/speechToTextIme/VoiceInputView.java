/*
 * Builds the voice panel from keyboard_voice_input, then shows either the language chooser (first
 * run, or the settings icon) or the row of chosen languages, which starts listening at once. Each
 * listening session creates a new platform SpeechRecognizer with this view as its listener, after
 * destroying the previous one, and asks for free-form recognition in the selected language. The
 * selected language's position in VoiceLanguageRegistry.shortNames, kept in mLanguageIndex, picks
 * the matching entry of the registry's parallel lists for the language tag and every status text.
 * Recognised text goes out through CommitText.
 */
package hindi.keyboard.hindi.stickers.app.speechToTextIme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.veve.CommitText;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard's voice typing, in the keys' place. The first time (and from its languages icon) the
 * user checks the languages to speak in; then the checked languages show, the selected one is
 * listened for, and what the recogniser makes of the speech goes to the field.
 */
public class VoiceInputView extends FrameLayout implements RecognitionListener {
    private final CommitText mCommitText;
    private final TextView mStatus;
    /**
     * Null while not listening; only startListening creates one and only stopListening destroys
     * it.
     */
    private SpeechRecognizer mRecognizer;
    /** The selected language's place in the registry's lists. */
    private int mLanguageIndex;

    public VoiceInputView(final Context context, final CommitText commitText) {
        super(context);
        mCommitText = commitText;
        LayoutInflater.from(context).inflate(R.layout.keyboard_voice_input, this, true);
        mStatus = findViewById(R.id.voiceStatus);
        // The registry lists are static and loaded once: a later view finds shortNames filled and
        // skips the load.
        if (VoiceLanguageRegistry.shortNames.isEmpty()) {
            VoiceLanguageRegistry.loadLanguages();
        }
        findViewById(R.id.voiceLanguagesSettings).setOnClickListener(v -> showChooser(false));
        findViewById(R.id.voiceMic).setOnClickListener(v -> startListening());
        // The chooser's flag stays set (as it is at first) until the user has chosen once.
        if (KeyboardPref.getInstance().isMicViewAccessedOnce()) {
            showChooser(true);
        } else {
            showLanguages();
        }
    }

    private void showChooser(final boolean onBoarding) {
        // Listening stops first, so no recogniser runs behind the chooser.
        stopListening();
        final VoiceLanguageChooserAdapter chooser = new VoiceLanguageChooserAdapter(getContext());
        final RecyclerView list = findViewById(R.id.voiceLanguageChooser);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(chooser);
        findViewById(R.id.voiceChooserFrame).setVisibility(VISIBLE);
        // Each opening replaces the Done listener, so the onBoarding value of the latest opening
        // is the one saved.
        findViewById(R.id.voiceChooserDone).setOnClickListener(v -> {
            chooser.saveSelection(onBoarding);
            // Clearing the flag makes every later view open on the language row instead of the
            // chooser.
            KeyboardPref.getInstance().setIsMicViewAccessedOnce(false);
            KeyboardPref.getInstance().apply();
            showLanguages();
        });
    }

    /** The checked languages, the selected one highlighted; a tap on another listens in it. */
    private void showLanguages() {
        findViewById(R.id.voiceChooserFrame).setVisibility(GONE);
        final List<String> languages = new ArrayList<>();
        // The stored list is comma separated and empty pieces are dropped: "a,,b" gives a and b,
        // and an empty string gives no names at all.
        for (final String name : KeyboardPref.getInstance().getMultipleSelectionVoiceLanguage().split(",")) {
            if (!name.isEmpty()) languages.add(name);
        }
        final String selected = KeyboardPref.getInstance().getSelectedVoiceLanguage();
        // The selected language is always shown: when it is not among the checked ones it goes
        // first, so its highlight index is 0.
        if (!languages.contains(selected)) languages.add(0, selected);
        final VoiceLanguageAdapter adapter = new VoiceLanguageAdapter(getContext(), languages, languages.indexOf(selected));
        adapter.setOnLanguageClickListener((view, language) -> {
            // The choice is stored before listening restarts, because startListening reads the
            // selected language back from the prefs.
            KeyboardPref.getInstance().setSelectedVoiceLanguage(language);
            KeyboardPref.getInstance().apply();
            adapter.notifyDataSetChanged();
            startListening();
        });
        final RecyclerView list = findViewById(R.id.voiceLanguages);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        startListening();
    }

    private void startListening() {
        // The previous recogniser is destroyed first, so at most one session runs and only the
        // latest one calls back.
        stopListening();
        // indexOf gives -1 for a language missing from shortNames; message then returns an empty
        // string, so the intent carries an empty language tag and the status text is blank.
        mLanguageIndex = VoiceLanguageRegistry.shortNames.indexOf(KeyboardPref.getInstance().getSelectedVoiceLanguage());
        mRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
        mRecognizer.setRecognitionListener(this);
        mRecognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, message(VoiceLanguageRegistry.googleSpeechIdentifiers)));
        mStatus.setText(message(VoiceLanguageRegistry.speakNowMessages));
    }

    private void stopListening() {
        if (null != mRecognizer) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
    }

    /** The selected language's entry of one of the registry's lists. */
    private String message(final List<String> list) {
        // Example: index 2 with a three-entry list gives the third entry; index -1, or 3, gives an
        // empty string instead of throwing.
        return mLanguageIndex >= 0 && mLanguageIndex < list.size() ? list.get(mLanguageIndex) : "";
    }

    @Override
    protected void onDetachedFromWindow() {
        stopListening();
        super.onDetachedFromWindow();
    }

    @Override
    public void onResults(final Bundle results) {
        // Only the first hypothesis is committed, and a null or empty list commits nothing.
        // Listening does not restart here: the user taps the mic or a language to speak again.
        final ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (null != texts && !texts.isEmpty()) {
            mCommitText.onTextCommit(texts.get(0));
        }
        mStatus.setText(message(VoiceLanguageRegistry.speakMessages));
    }

    @Override
    public void onEndOfSpeech() {
        mStatus.setText(message(VoiceLanguageRegistry.processingMessages));
    }

    @Override
    public void onError(final int error) {
        // Network failures and network timeouts show the no-internet text; every other error code
        // shows the retry text, both in the selected language.
        mStatus.setText(message(SpeechRecognizer.ERROR_NETWORK == error || SpeechRecognizer.ERROR_NETWORK_TIMEOUT == error
                ? VoiceLanguageRegistry.noInternetMessages : VoiceLanguageRegistry.retryMessages));
    }

    /**
     * The remaining callbacks are required by RecognitionListener and do nothing here.
     */
    @Override
    public void onReadyForSpeech(final Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(final float rmsdB) {
    }

    @Override
    public void onBufferReceived(final byte[] buffer) {
    }

    @Override
    public void onPartialResults(final Bundle partialResults) {
    }

    @Override
    public void onEvent(final int eventType, final Bundle params) {
    }
}
