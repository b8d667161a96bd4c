/*
 * Runs a background Looper thread that carries out keyboard tasks against a BrireRa instance,
 * which is held only through a weak reference. startThread launches the thread and blocks until
 * run has built the handler on that thread's looper. Each send method then posts a numeric task
 * code, with optional Bundle data, to that handler. The inner handler switches on the code and
 * calls the matching method on the keyboard. If the handler does not exist yet or has been cleared
 * after the loop ended, a send call does nothing.
 */
package hindi.keyboard.hindi.stickers.app.messaging;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.android.inputmethod.latin.utils.LeakGuardHandlerWrapper;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;

import java.lang.ref.WeakReference;

public class KeyboardTaskThread implements Runnable{

    /**
     * The tag is taken from the inner handler class, so log lines carry that class's name.
     */
    private final String logTag = KeyboardTaskHandler.class.getSimpleName();
    /**
     * These six codes are constant expressions used directly as case labels in handleMessage, so
     * each must stay distinct.
     */
    private final int msgUpdateDeleting = 0;
    private final int msgLogEvent = 1;
    private final int msgLanguageChange = 2;
    private final int msgSetCrashlyticsKey = 3;
    private final int msgSentence = 4;
    private final int msgReloadEmojiMapping = 5;
    /**
     * Guards the handler field and the start-up handshake between startThread and run.
     */
    private final Object lock = new Object();
    private final String deletingKey = "is_deleting";
    private final String sentenceKey = "SENTENCE";


    private KeyboardTaskHandler handler;
    /**
     * A weak reference keeps this thread from holding the keyboard alive. If the referent is
     * already gone when run executes, the handler gets a null owner and every task is ignored.
     */
    private WeakReference<BrireRa> keyboardRef;


    public KeyboardTaskThread(BrireRa keyboard) {
        keyboardRef = new WeakReference<>(keyboard);
    }

    @Override
    public void run() {
        // Looper.prepare must come before the handler is built, because the handler binds to this
        // thread's looper.
        Looper.prepare();
        synchronized (lock) {
            handler = new KeyboardTaskHandler(keyboardRef.get(), Looper.myLooper());
            // Wakes startThread, which is blocked in wait on the same lock.
            lock.notify();
        }
        // Blocks until the looper quits. Only after that is the handler cleared, so later send
        // calls are dropped.
        Looper.loop();
        synchronized (lock) {
            handler = null;
        }
    }

    /**
     * The lock is held while the thread starts, so run cannot reach its synchronized block and
     * call notify until wait releases the lock. This keeps the wake-up from being missed. If the
     * wait is interrupted, this method returns even though the handler may not exist yet.
     */
    public void startThread(String threadName) {
        synchronized (lock) {
            new Thread(this, threadName).start();
            try {
                lock.wait();
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }

    }

    /**
     * Looper.myLooper returns the looper of the thread that calls this method. The task loop
     * therefore ends only when this is called on the task thread itself.
     */
    public void quitLooper() {
        //Terminate Existing Looper
        Looper looper = Looper.myLooper();

        if(looper != null) {
            try {
                looper.quit();
            } catch (Exception ie) {
                ie.printStackTrace();
            }
        }
    }

    public void sendDeletingState(boolean isDeleting) {
        if(handler != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(deletingKey, isDeleting);
            Message msg = handler.obtainMessage(msgUpdateDeleting);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    public void sendLogEvent() {
        if(handler != null) {
            handler.sendMessage(handler.obtainMessage(msgLogEvent));
        }
    }

    /**
     * The handler reads previousLanguageCode and currentLanguageCode from this bundle.
     */
    public void sendLanguageChange(Bundle bundle) {
        if(handler != null) {
            Message msg = handler.obtainMessage(msgLanguageChange);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    public void sendReloadEmojiMapping() {
        if(handler != null) {
            Message msg = handler.obtainMessage(msgReloadEmojiMapping);
            handler.sendMessage(msg);
        }
    }

    public void sendSetCrashlyticsKey() {
        if(handler != null) {
            handler.sendMessage(handler.obtainMessage(msgSetCrashlyticsKey));
        }
    }

    public void sendSentence(String sentence) {
        if(handler != null) {
            Message msg = handler.obtainMessage(msgSentence);
            Bundle bundle = new Bundle();
            bundle.putString(sentenceKey, sentence);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }


    /**
     * As an inner class it reads the outer message codes, bundle keys and keyboardRef directly.
     */
    private class KeyboardTaskHandler extends LeakGuardHandlerWrapper<BrireRa> {

        public KeyboardTaskHandler(BrireRa owner, Looper looper) {
            super(owner, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BrireRa ownerInstance = getOwnerInstance();
            if(ownerInstance == null) {
                return;
            }

            switch (msg.what) {
                case msgUpdateDeleting: {
                    boolean isDeleting = msg.getData().getBoolean(deletingKey);
                    // Sticker suggestions are refreshed only while the current settings enable
                    // them. Otherwise the deleting state is simply discarded.
                    if(ownerInstance.getSettings().getCurrent().mStickerSuggestionsEnabled) {
                        ownerInstance.updateStickerSuggestions(isDeleting);
                    }
                    break;
                }

                case msgLogEvent: {
                    Logger.log(logTag, "MSG_EXECUTE_ACD_LOG_EVENT_TO_SERVER_TASK");
                    AppStartupHelper.logEventToServer(ownerInstance.getApplicationContext());
                    break;
                }

                case msgLanguageChange: {
                    String prevLang = msg.getData().getString("previousLanguageCode");
                    String currentLang = msg.getData().getString("currentLanguageCode");
                    Logger.log(logTag, "MSG_EXECUTE_TASK_ON_LANGUAGE_CHANGE prev " + prevLang + " current " + currentLang);
                    ownerInstance.onLanguageChanged(prevLang, currentLang);
                    break;
                }

                case msgSetCrashlyticsKey: {
                    Logger.log(logTag, "MSG_EXECUTE_SET_CRASHALYTICS_KEY_TASK ");
                    if (AppUtils.isCrashlyticsAvailable() && AppUtils.canLogToCrashlytics(BobbleApp.getInstance())) {
                        AppUtils.setCrashlyticsKeys(keyboardRef.get().getApplicationContext());
                    }
                    break;
                }

                case msgSentence: {
                    String sentence = msg.getData().getString(sentenceKey);
                    ownerInstance.processSentence(sentence);
                    break;
                }

                case msgReloadEmojiMapping: {
                    Logger.log(logTag, "MSG_EXECUTE_TASK_RELOAD_EMOJI_MAPPING");
                    ownerInstance.reloadEmojiMapping();
                    break;
                }
                // Unknown codes are ignored.
                default:
                    break;
            }

        }
    }
}
