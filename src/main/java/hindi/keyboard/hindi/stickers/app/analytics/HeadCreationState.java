/*
 * Holds, in one shared instance, up to nine head bitmaps, the head the server made and the current
 * S2HeadCreator request. startHeadCreation cancels any earlier request and then, only when
 * headBitmap1 is set, starts a new one that sends headBitmap1 with the given gender. That
 * request's id is its start time in milliseconds, which getCreationTime reads back, or 0 when
 * there is no request. cancelHeadCreation stops the request and drops it, while clearHeadCreation
 * only drops the reference. setHeadBitmap1 must be called before startHeadCreation or no request
 * starts.
 */
package hindi.keyboard.hindi.stickers.app.analytics;

import android.graphics.Bitmap;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;

public class HeadCreationState {
    private static HeadCreationState instance;

    /**
     * Current head request; null before startHeadCreation and after clearHeadCreation or
     * cancelHeadCreation.
     */
    private S2HeadCreator headCreation;
    private Bitmap headBitmap1;
    private Bitmap headBitmap2;
    private Bitmap headBitmap3;
    private Bitmap headBitmap4;
    private Bitmap headBitmap5;
    private Bitmap headBitmap6;
    private Bitmap headBitmap7;
    private Bitmap headBitmap8;
    private Bitmap headBitmap9;
    /** The head the server made from the photo. */
    private Bitmap s2HeadBitmap;

    public static HeadCreationState getInstance() {
        if (instance == null) {
            synchronized (HeadCreationState.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two instances.
                if (instance == null) {
                    instance = new HeadCreationState();
                }
            }
        }
        return instance;
    }

    public void setHeadBitmap1(Bitmap bitmap) {
        headBitmap1 = bitmap;
    }

    public Bitmap getHeadBitmap1() {
        return headBitmap1;
    }

    public void setHeadBitmap2(Bitmap bitmap) {
        headBitmap2 = bitmap;
    }

    public Bitmap getHeadBitmap2() {
        return headBitmap2;
    }

    public void setHeadBitmap3(Bitmap bitmap) {
        headBitmap3 = bitmap;
    }

    public Bitmap getHeadBitmap3() {
        return headBitmap3;
    }

    public void setHeadBitmap4(Bitmap bitmap) {
        headBitmap4 = bitmap;
    }

    public Bitmap getHeadBitmap4() {
        return headBitmap4;
    }

    public void setHeadBitmap5(Bitmap bitmap) {
        headBitmap5 = bitmap;
    }

    public Bitmap getHeadBitmap5() {
        return headBitmap5;
    }

    public void setHeadBitmap6(Bitmap bitmap) {
        headBitmap6 = bitmap;
    }

    public Bitmap getHeadBitmap6() {
        return headBitmap6;
    }

    public void setHeadBitmap8(Bitmap bitmap) {
        headBitmap8 = bitmap;
    }

    public void setHeadBitmap7(Bitmap bitmap) {
        headBitmap7 = bitmap;
    }


    public Bitmap getHeadBitmap8() {
        return headBitmap8;
    }

    public Bitmap getHeadBitmap7() {
        return headBitmap7;
    }

    public void setHeadBitmap9(Bitmap bitmap) {
        headBitmap9 = bitmap;
    }

    public void setS2HeadBitmap(Bitmap bitmap) {
        s2HeadBitmap = bitmap;
    }

    public Bitmap getHeadBitmap9() {
        return headBitmap9;
    }

    /**
     * The request id is set from System.currentTimeMillis() in startHeadCreation, so this value is
     * the request's start time.
     */
    public long getCreationTime() {
        if (headCreation != null) {
            return headCreation.getRequestId();
        }
        return 0;
    }

    public S2HeadCreator getHeadCreation() {
        return headCreation;
    }

    /**
     * Forgets the request without cancelling it, unlike cancelHeadCreation.
     */
    public void clearHeadCreation() {
        headCreation = null;
    }

    public void cancelHeadCreation() {
        if (headCreation != null) {
            headCreation.cancelAndDestroyRequest();
        }
        headCreation = null;
    }

    public void startHeadCreation(String gender) {
        // Cancelling comes before the headBitmap1 check, so a call made with no photo still
        // cancels an earlier request.
        if (headCreation != null) {
            headCreation.cancelAndDestroyRequest();
        }
        if (headBitmap1 == null) {
            return;
        }
        headCreation = new S2HeadCreator();
        // The gender parameter is passed to createHead; the fixed string names the screen.
        headCreation.setScreenName("NewHeadCreation");
        headCreation.setRequestId(System.currentTimeMillis());
        // Only headBitmap1 is sent; the other head bitmaps and s2HeadBitmap are not read here.
        headCreation.createHead(headBitmap1, BobbleApp.getInstance().getAppContext(), null, gender);
    }
}
