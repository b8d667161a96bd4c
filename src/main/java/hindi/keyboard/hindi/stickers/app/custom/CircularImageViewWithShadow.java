/*
 * Draws the view's bitmap drawable clipped to a circle, over a slightly larger white circle that
 * casts a soft drop shadow. onMeasure derives the drawing diameter from the measured width minus a
 * border on each side. onDraw uses that diameter to place both circles, so a measure pass must
 * come before drawing. The drawable must be a BitmapDrawable, since it is cast on each draw.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import hindi.keyboard.hindi.stickers.app.R;

public class CircularImageViewWithShadow extends ImageView {

    private Paint fillPaint, shadowPaint;

    private int borderWidth = 4;

    private Bitmap bitmap;
    private BitmapShader shader;

    private int drawWidth;
    private int drawHeight;

    public CircularImageViewWithShadow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircularImageViewWithShadow(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        shadowPaint = new Paint();
        setBorderColor(Color.WHITE);
        shadowPaint.setAntiAlias(true);
        // Shadow layers on shapes are drawn only in software rendering, so the view uses a
        // software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);
        // Blur radius is 4, offset 2 px down, so the shadow falls below the border circle.
        shadowPaint.setShadowLayer(4.0f, 0.0f, 2.f, this.getResources().getColor(R.color.black_transparent_70));
    }

    public void setBorderWidth(final int borderWidth) {
        this.borderWidth = borderWidth;
        this.invalidate();
    }

    public void setBorderColor(final int borderColor) {
        if (shadowPaint != null)
            shadowPaint.setColor(borderColor);
        this.invalidate();
    }

    private void loadBitmap() {
        // Any other drawable type throws ClassCastException here; with no drawable, the previously
        // loaded bitmap is kept.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) this.getDrawable();
        if (bitmapDrawable != null)
            bitmap = bitmapDrawable.getBitmap();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        loadBitmap();

        if (bitmap != null) {
            // The bitmap is stretched to the whole canvas and clamped, so the circle shows the
            // matching part of the full-size image.
            shader = new BitmapShader(Bitmap.createScaledBitmap(bitmap, canvas.getWidth(), canvas.getHeight(), false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            fillPaint.setShader(shader);

            // With a width of 100 and border 4: drawWidth is 92 and center 46, so both circles are
            // centered at (50, 50). The border circle has radius 46 and the image circle radius
            // 42.
            int circleCenter = drawWidth / 2;

            // Draw the border
            canvas.drawCircle(circleCenter + borderWidth, circleCenter + borderWidth, circleCenter + borderWidth - 4.0f, shadowPaint);
            // Draw the image
            canvas.drawCircle(circleCenter + borderWidth, circleCenter + borderWidth, circleCenter - 4.0f, fillPaint);
        }

    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec, widthMeasureSpec);
        // A border width comes off each side. drawWidth feeds onDraw, and both values feed the
        // UNSPECIFIED branches on the next measure.
        drawWidth = width - (2 * borderWidth);
        drawHeight = height - (2 * borderWidth);

        setMeasuredDimension(width, height);
    }

    private int measureWidth(final int measureSpec) {
        int result = 0;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            // Unspecified specs reuse the previously measured width (drawWidth plus both borders).
            result = drawWidth + (2 * borderWidth);
        }

        return result;
    }

    private int measureHeight(final int measureSpecHeight,
                              final int measureSpecWidth) {
        int result = 0;
        final int specMode = MeasureSpec.getMode(measureSpecHeight);
        int specSize = MeasureSpec.getSize(measureSpecHeight);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            // Minus 2 here cancels the plus 2 on return, so UNSPECIFIED yields the previous height
            // exactly.
            result = drawHeight + (2 * borderWidth) - 2;
        }

        // Other modes get 2 extra pixels: a height spec of 100 measures 102.
        return result + 2;
    }

}
