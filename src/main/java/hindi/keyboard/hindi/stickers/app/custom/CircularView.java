/*
 * Paints the whole view in the primary color except a transparent circular hole of fixed radius at
 * its center, through which whatever lies behind the view shows.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import hindi.keyboard.hindi.stickers.app.R;

public class CircularView extends View {

    private int radius;

    //bitmap paint objects
    private Paint bitmapPaint;
    private Paint backgroundPaint;
    private Paint clearPaint;
    private Canvas offscreenCanvas;
    private Bitmap offscreenBitmap;

    private int viewWidth;
    private int viewHeight;

    public CircularView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint = new Paint();
        clearPaint = new Paint();
        backgroundPaint = new Paint();

        // The radius comes from a dimension resource, so the hole does not scale with the view
        // size.
        radius = (int) getResources().getDimension(R.dimen.custom_radius);

        initPaints();
    }

    private void initPaints() {
        clearPaint.setColor(getResources().getColor(android.R.color.transparent));
        // CLEAR sets the pixels it covers to fully transparent, whatever the paint color.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        backgroundPaint.setColor(getResources().getColor(R.color.primary_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Built anew on every draw from the sizes stored by onMeasure. Both must be non-zero,
        // since createBitmap rejects a zero width or height.
        offscreenBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

        offscreenCanvas = new Canvas(offscreenBitmap);
        offscreenCanvas.drawRect(0, 0, offscreenCanvas.getWidth(), offscreenCanvas.getHeight(), backgroundPaint);
        // Erasing inside a separate bitmap removes only the rectangle just drawn there, so the
        // hole composites as transparency over what lies behind.
        offscreenCanvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, clearPaint);

        canvas.drawBitmap(offscreenBitmap, 0, 0, bitmapPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        // super.onMeasure sets the measured size again by View's default rules, while viewWidth
        // and viewHeight keep the raw spec sizes used for drawing.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
