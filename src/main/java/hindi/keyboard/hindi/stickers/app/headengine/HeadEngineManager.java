/*
 * Manages two independent head-engine slots. Each slot is an async engine wrapped by a sync engine
 * and keyed by the face tag last loaded into it. changeHead tears a slot down, rebuilds it and
 * loads new data. isLoaded compares keys, and getHead queries a slot only when its key matches.
 * getRefreshedHead reloads and then queries. markForRefresh invalidates a key without stopping
 * engines, and release stops everything and drops the singleton.
 */
package hindi.keyboard.hindi.stickers.app.headengine;

import com.quadarix.bobbleapp.nativeapi.rt.BobbleHeadEngineRTAsync;
import com.quadarix.bobbleapp.nativeapi.rt.BobbleHeadEngineRTSync;

import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.util.concurrent.locks.ReentrantLock;

public class HeadEngineManager {

    public enum HeadSlot {
        Primary,
        Secondary
    }

    /**
     * None of the methods here acquire this mutex themselves. Callers bracket their own sequences
     * with lock and unlock.
     */
    private ReentrantLock mutex = new ReentrantLock();

    public void lock() {
        mutex.lock();
    }

    public void unlock() {
        // A thread that does not hold the lock gets a no-op. Calling ReentrantLock.unlock from
        // such a thread would throw IllegalMonitorStateException.
        if (mutex.isLocked() && mutex.isHeldByCurrentThread()) {
            mutex.unlock();
        }
    }

    /**
     * After changeHead, a slot's sync and async engines are both non-null, and the sync one is
     * built around the async one.
     */
    private BobbleHeadEngineRTSync primarySync;
    private BobbleHeadEngineRTAsync primaryAsync;
    private BobbleHeadEngineRTSync secondarySync;
    private BobbleHeadEngineRTAsync secondaryAsync;

    private String primaryKey;
    private String secondaryKey;

    public void changeHead(HeadSlot slot, String faceTag, BobbleHeadEngineRTSync.HeadChangeData headChangeData) {
        switch (slot) {
            case Primary:
                // The sync wrapper is stopped before the async engine it was built on.
                if (primarySync != null) {
                    primarySync.stop();
                    primarySync = null;
                }
                if (primaryAsync != null) {
                    primaryAsync.stop();
                    primaryAsync = null;
                }

                // The key is set before the engines start, so isLoaded already matches faceTag
                // once this call returns.
                primaryKey = faceTag;
                primaryAsync = new BobbleHeadEngineRTAsync();
                primarySync = new BobbleHeadEngineRTSync(primaryAsync);

                // The async engine starts before its sync wrapper, and head data is loaded only
                // after both are running.
                primaryAsync.start();
                primarySync.start();

                primarySync.changeHead(headChangeData);
                break;

            case Secondary:
                if (secondarySync != null) {
                    secondarySync.stop();
                    secondarySync = null;
                }
                if (secondaryAsync != null) {
                    secondaryAsync.stop();
                    secondaryAsync = null;
                }

                secondaryKey = faceTag;
                secondaryAsync = new BobbleHeadEngineRTAsync();
                secondarySync = new BobbleHeadEngineRTSync(secondaryAsync);

                secondaryAsync.start();
                secondarySync.start();

                secondarySync.changeHead(headChangeData);
                break;
        }
    }

    public boolean isLoaded(HeadSlot slot, String faceTag) {
        switch (slot) {
            case Primary:
                // Every condition must hold. After markForRefresh the key is "refresh", so
                // isLoaded(Primary, "abc") is false until changeHead is called again.
                if (primaryKey != null && primarySync != null && primaryAsync != null && faceTag != null && faceTag.equals(primaryKey)) {
                    return true;
                }
                break;

            case Secondary:
                if (secondaryKey != null && secondarySync != null && secondaryAsync != null && faceTag != null && faceTag.equals(secondaryKey)) {
                    return true;
                }
                break;
        }

        return false;
    }

    public BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData getHead(HeadSlot slot, String faceTag, BobbleHeadEngineRTSync.HeadCreationData headCreationData) {

        // A null headCreationData, or a slot that does not match faceTag, returns null.
        if (isLoaded(slot, faceTag) && headCreationData != null) {
            Logger.log("BobbleHeadRT_API", "[getHead 1] : [" + (slot == HeadSlot.Primary) + "] : [" + faceTag + "]");
            switch (slot) {
                case Primary:
                    if (primaryAsync != null && primarySync != null) {
                        return primarySync.getHead(headCreationData);
                    }
                    break;

                case Secondary:
                    if (secondaryAsync != null && secondarySync != null) {
                        return secondarySync.getHead(headCreationData);
                    }
                    break;
            }
        }

        return null;
    }

    public BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData getRefreshedHead(HeadSlot slot, String faceTag, BobbleHeadEngineRTSync.HeadChangeData headChangeData) {
        Logger.log("BobbleHeadRT_API", "[getHead 2] : [" + (slot == HeadSlot.Primary) + "] : [" + faceTag + "]");
        // Because changeHead has just set the key to faceTag, the getHead below passes isLoaded
        // unless faceTag is null, in which case the result is null.
        changeHead(slot, faceTag, headChangeData);
        BobbleHeadEngineRTSync.HeadCreationData headCreationData = new BobbleHeadEngineRTSync.HeadCreationData();
        // Reloading always rebuilds the slot's engines first. The query then carries creation data
        // whose only set field is skip.
        headCreationData.skip = true;
        return getHead(slot, faceTag, headCreationData);
    }

    private static HeadEngineManager instance;

    public static HeadEngineManager getInstance() {
        // Created on first use. After release, the next call builds a fresh manager with both
        // slots empty.
        if (instance == null) {
            instance = new HeadEngineManager();
        }

        return instance;
    }

    /**
     * Both sync wrappers are stopped before either async engine, the same order changeHead uses
     * within a slot.
     */
    private void stopEngines() {
        if (primarySync != null) {
            primarySync.stop();
            primarySync = null;
        }
        if (secondarySync != null) {
            secondarySync.stop();
            secondarySync = null;
        }
        if (primaryAsync != null) {
            primaryAsync.stop();
            primaryAsync = null;
        }
        if (secondaryAsync != null) {
            secondaryAsync.stop();
            secondaryAsync = null;
        }
    }

    private HeadEngineManager() {
    }

    /**
     * The slot's engines keep running. Only the next isLoaded and getHead for this slot fail until
     * changeHead loads it again.
     */
    public void markForRefresh(HeadSlot slot) {
        switch (slot) {
            case Primary:
                primaryKey = "refresh";
                break;
            case Secondary:
                secondaryKey = "refresh";
                break;
        }
    }

    /**
     * getInstance must have been called since the last release, because instance is dereferenced
     * without a null check.
     */
    public static void release() {
        instance.stopEngines();
        instance = null;
    }
}
