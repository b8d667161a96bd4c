/*
 * A touch-driven paint surface: onTouch shifts each finger position left and up by fixed dp
 * offsets, then feeds it to startStroke, continueStroke and endStroke, which build a Path smoothed
 * with quadratic segments. Each stroke is stored with its own paint in undoPaths as soon as it
 * starts. onDraw replays that list in order, then draws a circular cursor and a hand image at the
 * unshifted touch point. undo and redo move the newest entry between undoPaths and redoPaths and
 * tell the DrawingListener whether each list still holds entries. The current paint color chooses
 * both the cursor style and which analytics event a finished stroke logs.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;

import java.util.ArrayList;

public class DrawingView extends View implements View.OnTouchListener {

    /**
     * Path of the stroke in progress. startStroke puts this same object into undoPaths, so the
     * segments added later by continueStroke appear in the stored entry while the finger moves.
     */
    private Path currentPath;
    private Paint cursorPaint;
    /**
     * Template paint whose width and color are refreshed at the start of each stroke; each stroke
     * is stored with its own StrokePaintData built from it.
     */
    private StrokePaintData strokePaint;
    private Paint bitmapPaint;
    /**
     * Area the hand position is clamped to in eraser mode with a centered hand; setBounds ignores
     * null, so this is never null.
     */
    private Rect bounds;
    private Canvas drawCanvas;
    /**
     * Minimum move in pixels, on either axis, before continueStroke adds a segment. It is 1dp at
     * first and becomes half the eraser size, read as dp, once eraser mode is on.
     */
    private float touchTolerance = 0;

    /**
     * Strokes currently shown, oldest first. onDraw paints them in this order, so later strokes
     * cover earlier ones.
     */
    private ArrayList<Pair<Path, StrokePaintData>> undoPaths = new ArrayList<>();
    /**
     * Strokes taken off by undo, newest last, so redo restores them in reverse order of removal.
     */
    private ArrayList<Pair<Path, StrokePaintData>> redoPaths = new ArrayList<>();
    private int paintColor;
    private float lastX;
    private float lastY;
    /**
     * Used as the stroke width in pixels and as the cursor diameter.
     */
    private float eraserSize = 15;  //default eraser size

    /**
     * Each counter goes from 0 to 1 on the first finished stroke in its tool color, and a non-zero
     * value stops onTouch from logging that tool again.
     */
    private int eraserUsedCount = 0;
    private int faceCleanerUsedCount = 0;
    private int hairColorUsedCount = 0;
    private int addFaceUsedCount = 0;

    private boolean eraserMode = false;
    private Bitmap handBitmap;
    /**
     * Last raw touch position before the offsets are applied; onDraw draws the cursor and hand
     * here. Null hides both, which getDrawingCacheWithoutHand relies on.
     */
    private Float touchX;
    private Float touchY;
    private DrawingListener drawingListener;
    private boolean handCentered = false;
    private int drawingState = 0;
    
    private Context context;
    AppPreferences appPrefs;

    public interface DrawingListener {
        void onUndoStateChanged(boolean isMovesToUndo);
        void onRedoStateChanged(boolean isMovesToRedo);
        void onDrawingStateChanged(boolean isDrawing);

        void onDrawingFinished();
    }

    public void setBounds(Rect bounds) {
        if (bounds != null) {
            this.bounds = bounds;
        }
    }

    public void setDrawingListener(DrawingListener listener) {
        drawingListener = listener;
    }

    /**
     * In eraser mode, moves the hand to a fixed spot: the right edge of bounds when not centered,
     * or the horizontal middle when centered, and the vertical middle in both cases, plus the same
     * offsets onTouch subtracts. Example: bounds left 0, width 400 and a 10dp offset of 20 px give
     * touchX 420 when not centered and 220 when centered.
     */
    public void setHandCentered(boolean centered) {
        this.handCentered = centered;
        float horizontalOffSet = DisplayUtils2.dpToPx(10, context);
        float verticalOffSet = DisplayUtils2.dpToPx(60, context);
        if (eraserMode) {
            if (!handCentered) {
                    touchX = bounds.left + horizontalOffSet + bounds.width();
                    touchY = bounds.top + verticalOffSet + (bounds.height() /2);
                    invalidate();
            } else {
                    touchX = bounds.left + horizontalOffSet +  (bounds.width() / 2);
                    touchY = bounds.top + verticalOffSet + (bounds.height() / 2);
                invalidate();
            }
        }
    }

    /**
     * Drops the context, preferences and listener and stops receiving touches. After this, onDraw
     * skips the cursor and hand because context is null, and the listener must be set again before
     * any method that calls it.
     */
    public void release() {
        context = null;
        appPrefs = null;
        drawingListener = null;
        setOnTouchListener(null);
    }

    /**
     * Order matters here: context and touchTolerance are set before initPaints, which reads
     * context, paintColor and eraserSize.
     */
    public DrawingView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        appPrefs = BobbleApp.getInstance().getSettings();
        // A near-unbounded rectangle, so the clamping in onTouch has no effect until setBounds
        // supplies real bounds.
        bounds = new Rect(-Integer.MAX_VALUE, -Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        touchTolerance = DisplayUtils2.dpToPx(1, this.context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        paintColor = context.getResources().getColor(R.color.white);
        setOnTouchListener(this);
        initPaints();
    }

    public float getEraserSize() {
        return eraserSize;
    }

    public void setPaintColor(int color)
    {
        paintColor = color;
        invalidate();
    }

    /**
     * The template width changes at once, but the tolerance is recomputed only in eraser mode.
     * Example: with eraser mode on, a size of 20 gives a tolerance of dpToPx(10).
     */
    public void setEraserSize(float eraserSize) {
        this.eraserSize = eraserSize;
        if (eraserMode) {
            touchTolerance = DisplayUtils2.dpToPx(eraserSize * 0.5f, context);
        }
        strokePaint.setStrokeWidth(this.eraserSize);
    }

    /**
     * Builds the template stroke paint from the current paintColor and eraserSize, a cursor paint,
     * and a green fill paint used for the hand bitmap. It also places the initial hand 100dp from
     * the right and 150dp from the bottom of the device size stored in KeyboardPref. Calling it
     * again also replaces currentPath.
     */
    public void initPaints()
    {
        strokePaint = new StrokePaintData();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(paintColor);
        strokePaint.setStrokeWidth(eraserSize);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        drawCanvas = new Canvas();
        currentPath = new Path();
        cursorPaint = new Paint();
        cursorPaint.setColor(context.getResources().getColor(R.color.black_transparent_50));
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(DisplayUtils2.dpToPx(2, context));
        touchX = (float)(KeyboardPref.getInstance().getDeviceWidth() - DisplayUtils2.dpToPx(100, context));
        touchY = (float)(KeyboardPref.getInstance().getDeviceHeight() - DisplayUtils2.dpToPx(150, context));
        bitmapPaint = new Paint();
        bitmapPaint.setColor(0xFF00FF00);
        bitmapPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    }

    /*
    * when the user draws with cursor on screen, record the touched points
    * */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // These locals shadow the fields of the same name: the fields keep the raw point for the
        // cursor, and the locals become the stroke point.
        float touchX = event.getX();
        float touchY = event.getY();
        float horizontalOffSet = DisplayUtils2.dpToPx(10, context);
        float verticalOffSet = DisplayUtils2.dpToPx(60, context);

        // With eraser mode on and the hand centered, the raw point is clamped to bounds shifted by
        // the same offsets, so after the subtraction below the stroke point stays inside bounds.
        // Example: with bounds.left 0 and a 20 px offset, a raw x of 5 is clamped to 20, giving a
        // stroke x of 0.
        if (eraserMode && handCentered) {
                touchX = Math.min(touchX, bounds.right + horizontalOffSet);
                touchX = Math.max(touchX, bounds.left + horizontalOffSet);
                touchY = Math.min(touchY, bounds.bottom + verticalOffSet);
                touchY = Math.max(touchY, bounds.top + verticalOffSet);

        }

        this.touchX = touchX;
        this.touchY = touchY;
        // Paint lands 10dp left of and 60dp above the finger; onDraw subtracts the same amounts so
        // the cursor sits where the paint goes.
        touchX = touchX - horizontalOffSet;
        touchY = touchY - verticalOffSet;

        //respond to down, move and up events
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(touchX, touchY);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                continueStroke(touchX, touchY);
                invalidate();
                break;

            // The listener calls follow endStroke in a fixed order: undo state, redo state,
            // drawing state true, then finished.
            case MotionEvent.ACTION_UP:
                endStroke();
                invalidate();
                drawingListener.onUndoStateChanged(undoPaths.size() != 0);
                drawingListener.onRedoStateChanged(redoPaths.size() != 0);
                // Each tool is logged only once per view.
                if (eraserUsedCount == 0 && paintColor == Color.WHITE) {
                    eraserUsedCount++;
                    EventTracker.getInstance().logEventAt("Eraser Screen", "Eraser used", "eraser_used", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                } else if (faceCleanerUsedCount == 0 && paintColor == getResources().getColor(R.color.bobble_main_face_tone)) {
                    faceCleanerUsedCount++;
                    EventTracker.getInstance().logEventAt("Eraser Screen", "Face cleaner used", "face_cleaner_used", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                } else if (hairColorUsedCount == 0 && paintColor == Color.BLACK) {
                    hairColorUsedCount++;
                    EventTracker.getInstance().logEventAt("Eraser Screen", "Hair color used", "hair_color_used", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                } else if (addFaceUsedCount == 0 && paintColor == getResources().getColor(R.color.add_inner_color)) {
                    addFaceUsedCount++;
                    EventTracker.getInstance().logEventAt("Eraser Screen", "Add face used", "add_face_used", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

                }
                drawingListener.onDrawingStateChanged(true);
                drawingListener.onDrawingFinished();
                break;

            default:
                break;
        }

        // Returning true consumes every event, which is needed for MOVE and UP to keep arriving
        // after DOWN.
        return true;
    }

    /*
    * to represent the shape user has drawn on canvas
    * */
    @Override
    protected void onDraw(Canvas canvas) {

        // The stroke in progress is drawn too, because startStroke stored its live Path.
        for (Pair<Path, StrokePaintData> paths : undoPaths) {
            canvas.drawPath(paths.first, paths.second);
        }
        // The cursor radius is half the stroke width, and its outline ring is 5 px wider. Both
        // circles use the same offsets as the stroke.
        if (touchX != null && touchY != null && context != null) {
            // In eraser mode only white and the add color get a cursor; otherwise white, the face
            // tone and black do. Any other color draws only the hand.
            if (eraserMode) {
                if (paintColor == Color.WHITE) {
                    cursorPaint.setColor(getResources().getColor(R.color.white));
                    cursorPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(touchX - DisplayUtils2.dpToPx(10, context), touchY - DisplayUtils2.dpToPx(60, context), eraserSize/2, cursorPaint);
                    cursorPaint.setColor(getResources().getColor(R.color.eraser_outer_color));
                    cursorPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(touchX - DisplayUtils2.dpToPx(10, context), touchY - DisplayUtils2.dpToPx(60, context), eraserSize/2 + 5, cursorPaint);

                } else if (paintColor == getResources().getColor(R.color.add_inner_color)) {
                    cursorPaint.setColor(getResources().getColor(R.color.add_inner_color));
                    cursorPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(touchX - DisplayUtils2.dpToPx(10, context), touchY - DisplayUtils2.dpToPx(60, context), eraserSize/2, cursorPaint);
                    cursorPaint.setColor(getResources().getColor(R.color.add_outer_color));
                    cursorPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(touchX - DisplayUtils2.dpToPx(10, context), touchY - DisplayUtils2.dpToPx(60, context), eraserSize/2 + 5, cursorPaint);

                }
            } else {
                if (paintColor == Color.WHITE) {
                    cursorPaint.setColor(paintColor);
                    cursorPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(touchX - DisplayUtils2.dpToPx(10, context), touchY - DisplayUtils2.dpToPx(60, context), eraserSize/2, cursorPaint);
                    cursorPaint.setColor(getResources().getColor(R.color.black_transparent_50));
                    cursorPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(touchX - DisplayUtils2.dpToPx(10, context), touchY - DisplayUtils2.dpToPx(60, context), eraserSize/2 + 5, cursorPaint);
                } else if (paintColor == getResources().getColor(R.color.bobble_main_face_tone)) {
                    cursorPaint.setColor(paintColor);
                    cursorPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(touchX - DisplayUtils2.dpToPx(10, context), touchY - DisplayUtils2.dpToPx(60, context), eraserSize/2, cursorPaint);
                    cursorPaint.setColor(getResources().getColor(R.color.black_transparent_50));
                    cursorPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(touchX - DisplayUtils2.dpToPx(10, context), touchY - DisplayUtils2.dpToPx(60, context), eraserSize/2 + 5, cursorPaint);
                } else if (paintColor == Color.BLACK) {
                    cursorPaint.setColor(paintColor);
                    cursorPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(touchX - DisplayUtils2.dpToPx(10, context), touchY - DisplayUtils2.dpToPx(60, context), eraserSize/2, cursorPaint);
                    cursorPaint.setColor(Color.WHITE);
                    cursorPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(touchX - DisplayUtils2.dpToPx(10, context), touchY - DisplayUtils2.dpToPx(60, context), eraserSize/2 + 5, cursorPaint);
                }
            }
            // The hand bitmap is decoded once and cached. If decodeResource returns null, the
            // drawable's bitmap is used instead. An exception is printed and leaves the field
            // null, so the next draw tries again.
            if (handBitmap == null) {
                try {
                    handBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hand);
                    if (handBitmap == null) {
                        handBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_hand)).getBitmap();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (handBitmap != null) {
                int width = handBitmap.getWidth();
                int height = handBitmap.getHeight();
                // The hand is centered on the raw touch point and shifted 30 px to the right.
                canvas.drawBitmap(handBitmap, touchX - width / 2 + 30, touchY - height / 2, bitmapPaint);
            }
        }
    }

    /**
     * Nulls the touch point so that the drawing cache is rendered without cursor or hand, copies
     * the cache, then restores the point so both come back on the next draw.
     */
    public Bitmap getDrawingCacheWithoutHand() {
        Float storeX = touchX;
        Float storeY = touchY;
        touchX = null;
        touchY = null;
        invalidate();
        destroyDrawingCache();
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        Bitmap cache = Bitmap.createBitmap(getDrawingCache());
        touchX = storeX;
        touchY = storeY;
        return cache;
    }

    /**
     * The path is stored at the start of the stroke rather than at the end, so it shows while
     * being drawn. The start point becomes the reference for continueStroke.
     */
    public void startStroke(float lastX, float lastY) {
        currentPath.reset();
        currentPath.moveTo(lastX, lastY);
        strokePaint.setStrokeWidth(eraserSize);
        strokePaint.setColor(paintColor);
        StrokePaintData paint = new StrokePaintData(strokePaint);
        paint.setSecondaryColor(Color.BLACK);
        addPath(new Pair<>(currentPath, paint));
        this.lastX = lastX;
        this.lastY = lastY;
    }

    /**
     * Adds a quadratic segment with the previous point as control and the midpoint as end, which
     * smooths the line. Moves below tolerance on both axes are dropped without updating the last
     * point, so small moves add up until they pass it. Example: last (0,0), tolerance 2, touch
     * (1,3): dy 3 ≥ 2, so quadTo(0,0, 0.5,1.5) runs and last becomes (1,3).
     */
    public void continueStroke(float touchX, float touchY) {
        float dx = Math.abs(touchX - lastX);
        float dy = Math.abs(touchY - lastY);
        if (dx >= touchTolerance || dy >= touchTolerance) {
            currentPath.quadTo(lastX, lastY, (touchX + lastX)/2, (touchY + lastY)/2);
            lastX = touchX;
            lastY = touchY;
        }
    }

    /**
     * Ends the path at the last accepted point, then swaps in a new Path, so the next
     * startStroke's reset cannot clear the stroke already stored.
     */
    public void endStroke() {
        currentPath.lineTo(lastX, lastY);
        drawCanvas.drawPath(currentPath, strokePaint);
        currentPath = new Path();
    }

    public void clearAll(){
        undoPaths.clear();
        invalidate();
    }

    public void notifyIdle() {
        drawingListener.onDrawingStateChanged(false);
    }

    /**
     * Returns whether strokes remain to undo. When the list is already empty it returns false
     * without notifying the listener.
     */
    public boolean undo(){
        if(undoPaths.size() > 0){
            redoPaths.add(undoPaths.remove(undoPaths.size()-1));
            drawingListener.onUndoStateChanged(undoPaths.size() != 0);
            drawingListener.onRedoStateChanged(redoPaths.size() != 0);
            invalidate();
        }
        return undoPaths.size() > 0;
    }

    /**
     * Returns whether strokes remain to redo, mirroring undo.
     */
    public boolean redo(){
        if(redoPaths.size() > 0){
            undoPaths.add(redoPaths.remove(redoPaths.size()-1));
            drawingListener.onUndoStateChanged(undoPaths.size() != 0);
            drawingListener.onRedoStateChanged(redoPaths.size() != 0);
            invalidate();
        }
        return redoPaths.size() > 0;
    }

    void addPath(Pair<Path, StrokePaintData> path) {
        undoPaths.add(path);
    }

    /**
     * Returns the live list onDraw paints from, so changes made by a caller show on the next draw.
     */
    public ArrayList<Pair<Path, StrokePaintData>> getPaths() {
        return undoPaths;
    }

    /**
     * State 0 selects white; any other value stores 1 and selects the add color.
     */
    public void setDrawaingViewState(int state) {

        if (state == 0) {
            drawingState = 0;
            setPaintColor(getResources().getColor(R.color.white));
        } else {
            drawingState = 1;
            setPaintColor(getResources().getColor(R.color.add_inner_color));
        }
    }
    
    /**
     * The tolerance becomes half the eraser size read as dp; for example, the default 15 gives
     * dpToPx(7.5).
     */
    public void enableEraserMode() {
        eraserMode = true;
        touchTolerance = DisplayUtils2.dpToPx(eraserSize * 0.5f, context);
    }
}
