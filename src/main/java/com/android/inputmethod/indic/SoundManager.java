/*
 * Keeps one shared instance that loads theme key-press sounds and emoji or sticker sounds into two
 * separate SoundPools, each built to play one stream at a time. initSounds and initEmojiSounds map
 * each key name to a SoundPool sample id, skip files not found on storage, and load a file shared
 * by several keys only once. playSound and playEmojiAsStickerSound look up a key and play its
 * sample, and stopEmojiAsStickerSound silences the last emoji stream started. The maps start
 * empty, so nothing plays until the matching init method has run.
 */
package com.android.inputmethod.indic;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.model.SoundEffects;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.prompts.EmojiStickerConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class SoundManager  {
    private static final String TAG = "SoundManager";
    /**
     * Built eagerly at class load; the constructor creates both pools.
     */
    private static final SoundManager sInstance = new SoundManager();
    private  SoundPool mSoundPool;
    private SoundPool mEmojiSoundPool;
    /**
     * Stream id returned by the last emoji play and used by stopEmojiAsStickerSound; it stays 0
     * until an emoji sound has been played.
     */
    private int lastSoundPlayed = 0;
    /**
     * Theme whose sounds are loaded; it is set only once a sound file of that theme exists on
     * storage.
     */
    private int mThemeId = 0;
    private SoundManager() {
        initInternal();
    }

    public static SoundManager getInstance() {
        return sInstance;
    }

    private void initInternal() {
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        mEmojiSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
    }
    /**
     * Key name to sample id in mSoundPool.
     */
    private HashMap<String, Integer> mSoundPoolMap = new HashMap<>();
    /**
     * File path to sample id, so several keys sharing one file reuse a single loaded sample.
     */
    private HashMap<String,Integer> mThemeSoundPathIdMap = new HashMap<>();
    /**
     * Key name to the path it was loaded from, compared on later calls to spot a changed path.
     */
    private HashMap<String,String> mThemeSoundPathMap = new HashMap<>();

    private HashMap<String, Integer> mEmojiSoundPoolMap = new HashMap<>();
    private HashMap<String,String> mEmojiSoundPathMap = new HashMap<>();
    private HashMap<String,Integer> mEmojiSoundPathIdMap = new HashMap<>();

    public  void initSounds(Context context){
        Theme theme = KeyboardThemeManager.getInstance().getTheme();
        String localPath = "";
        // A different theme drops the whole pool and all three maps, so no sound of the old theme
        // survives into the new one.
        if(theme != null && theme.getThemeId() != mThemeId) {
            if(mSoundPool!=null)
                mSoundPool.release();
            mSoundPoolMap.clear();
            mThemeSoundPathIdMap.clear();
            mThemeSoundPathMap.clear();
            mSoundPool = null;
        }

        if(mSoundPool == null ) {
            mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        }

        if(theme != null && theme.getSoundEffects()!= null && theme.getSoundEffects().length>0) {
            for (SoundEffects soundFx : theme.getSoundEffects()) {
                localPath = soundFx.getLocalPath();
                //check if sound file exist on storage
                if (context == null || !FileUtils2.drawableExists(context, localPath)) {
                    continue;
                }
                mThemeId = theme.getThemeId();
                for (String allowedKey : soundFx.getKeys()) {
                    // keep an already loaded key unless its sound path changed
                    if (mSoundPoolMap.containsKey(allowedKey) && (mThemeSoundPathMap == null || allowedKey==null
                            || mThemeSoundPathMap.get(allowedKey) == null || mThemeSoundPathMap.get(allowedKey).equalsIgnoreCase(localPath))) {
                        continue;
                    }
                    if (!mThemeSoundPathIdMap.containsKey(localPath)) {
                        int soundPathId = mSoundPool.load(localPath, 1);
                        mSoundPoolMap.put(allowedKey, soundPathId);
                        mThemeSoundPathIdMap.put(localPath, soundPathId);
                    } else {
                        mSoundPoolMap.put(allowedKey, mThemeSoundPathIdMap.get(localPath));
                    }
                    mThemeSoundPathMap.put(allowedKey,localPath);
                }
            }
        }
        else
        {
            // With no theme or no effects, the pool is released and the maps cleared, so playSound
            // finds no key and plays nothing.
            mSoundPool.release();
            mSoundPoolMap.clear();
            mThemeSoundPathIdMap.clear();
            mThemeSoundPathMap.clear();
            mSoundPool = null;
        }
    }

    public void initEmojiSounds(Context context) {
        int soundPathId = 0;
        if(mEmojiSoundPool == null ) {
            mEmojiSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        }
        try {
            // Each entry maps a key to a file path, and an entry whose file is absent is skipped.
            for (Map.Entry<String, String> sound : EmojiStickerConfig.getInstance().getSoundUrls().entrySet()) {
                //check if sound file exist on storage
                if (sound.getValue()==null || !(new File(sound.getValue()).exists())) {
                    continue;
                }

                // keep an already loaded key unless its sound path changed
                if (mEmojiSoundPoolMap.containsKey(sound.getKey()) && !(mEmojiSoundPathMap != null && sound.getKey()!=null
                        &&mEmojiSoundPathMap.get(sound.getKey()) != null && sound.getValue()!=null && !mEmojiSoundPathMap.get(sound.getKey()).equalsIgnoreCase(sound.getValue()))) {
                    continue;
                }
                if (!mEmojiSoundPathIdMap.containsKey(sound.getValue())) {
                    soundPathId = mEmojiSoundPool.load(sound.getValue(), 1);
                    mEmojiSoundPoolMap.put(sound.getKey(), soundPathId);
                    mEmojiSoundPathIdMap.put(sound.getValue(), soundPathId);
                } else {

                    mEmojiSoundPoolMap.put(sound.getKey(), mEmojiSoundPathIdMap.get(sound.getValue()));
                }
                mEmojiSoundPathMap.put(sound.getKey(),sound.getValue());
            }

                // The built-in sounds are added after the config entries, so a config key with the
                // same name wins; they need a context to load from resources.
                if(context !=null && !mEmojiSoundPoolMap.containsKey("DefaultEnlarge")){
                    mEmojiSoundPoolMap.put("DefaultEnlarge", mEmojiSoundPool.load(context, R.raw.default_enlarge_sound, 1));
                }
                if(context!=null && !mEmojiSoundPoolMap.containsKey("DefaultSend")){
                    mEmojiSoundPoolMap.put("DefaultSend", mEmojiSoundPool.load(context, R.raw.default_send_sound, 1));
                }
                if(context!=null && !mEmojiSoundPoolMap.containsKey("Cancel")){
                    mEmojiSoundPoolMap.put("Cancel", mEmojiSoundPool.load(context, R.raw.cancel_sound, 1));
                }


    }catch (Exception e)
        {
            // Any failure stops the loop, but keys already mapped stay usable.
            AppUtils.logException(TAG,e);
            e.printStackTrace();
        }

    }

    boolean hasEmojiSound(String key) {
        return key != null && mEmojiSoundPoolMap.containsKey(key);
    }

    /**
     * Plays at full volume with priority 1, no loop and normal rate, and keeps the stream id for
     * stopping.
     */
    void playEmojiAsStickerSound(String key){

        if (mEmojiSoundPoolMap.containsKey(key)) {
            try {
                Integer soundId = mEmojiSoundPoolMap.get(key);
                if (soundId != null) {
                    lastSoundPlayed = mEmojiSoundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                }
            }catch (Exception e)
            {

                AppUtils.logException(TAG,e);
                e.printStackTrace();
            }
        }
    }

    public void stopEmojiAsStickerSound(){
        try {
            // Stops and mutes the last emoji stream; before any emoji play the id is 0.
            mEmojiSoundPool.stop(lastSoundPlayed);
            mEmojiSoundPool.setVolume( lastSoundPlayed,0,0);
        }catch (Exception e)
        {

            AppUtils.logException(TAG,e);
            e.printStackTrace();
        }
    }
    public void playSound(String key) {


        // An unknown key falls back to "default"; if that is absent too, nothing plays.
        if (!mSoundPoolMap.containsKey(key)) {
            key = "default";
        }
        if (mSoundPoolMap.containsKey(key)) {
            try {
                Integer soundId = mSoundPoolMap.get(key);
                if (soundId != null) {
                    mSoundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
