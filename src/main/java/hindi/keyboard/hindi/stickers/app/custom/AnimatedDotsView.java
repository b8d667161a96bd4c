/*
 * Draws a red stroked line down the view's left edge plus a cluster of points, and on its first
 * draw starts an endless back-and-forth horizontal slide of the whole view.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimatedDotsView extends View
{
    Paint paint = new Paint();
    Path path = new Path();
    private Animation animation;

    public AnimatedDotsView(Context context)
    {
        super(context);
        initPaint();
    }

    private void initPaint()
    {
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setAntiAlias(true);
    }

    private void startSlideAnimation()
    {
        // Built on the first draw, when getWidth() gives the laid-out width; with a width of 400
        // the view slides from a 50 px offset to 350 px and back, 3 s each way.
        animation = new TranslateAnimation(50, this.getWidth() - 50, 0, 0);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(3000);

        startAnimation(animation);
    }

    @Override public void onDraw(Canvas canvas)
    {
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        // The null check starts the animation only once, not on every redraw.
        if(animation == null)
            this.startSlideAnimation();

        // Every entry is 10, so the 150 x/y pairs all land on the point (10, 10).
        float[] pts = new float[300];
        for (int i = 0; i < pts.length; i++)
            pts[i] = 10;
        canvas.drawLine(0,0,0,this.getHeight(),paint);
        canvas.drawPoints(pts, paint);
    }

}
