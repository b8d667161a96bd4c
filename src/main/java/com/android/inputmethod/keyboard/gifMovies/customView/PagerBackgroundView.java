/*
 * A RelativeLayout that inflates the tab strip and search bar layout into itself and paints the
 * area to the right of the strip in one background color. update picks that color from either the
 * keyboard theme or the system night setting and gives the same color to the strip. onDraw then
 * fills from the strip's right edge to the view's right edge.
 */
package com.android.inputmethod.keyboard.gifMovies.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.inputmethod.keyboard.gifMovies.Utils;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.custom.PagerSlidingTabStrip;

public class PagerBackgroundView extends RelativeLayout {
  private Paint mRectPaint;

  // rectangle to drawn
  private Rect mDrawRect;

  private PagerSlidingTabStrip mStrip;

  private int mBackgroundColor = Color.WHITE;

  private RelativeLayout mEditTextView;


  public PagerBackgroundView(Context context) {
    super(context);

    // init runs before mDrawRect exists, which works because only onDraw uses the rectangle.
    init();

    mDrawRect = new Rect();
  }

  public PagerBackgroundView(Context context, AttributeSet attrs) {
    super(context, attrs);

    init();

    mDrawRect = new Rect();
  }

  public PagerBackgroundView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    init();

    mDrawRect = new Rect();
  }

  private void init() {

    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View view;
    // Inflating with this as root attaches the layout to this view. With no inflater available,
    // the strip, search view and paint stay null.
    if((inflater != null) && ((view = inflater.inflate(R.layout.gif_movies_pager_view_strip, this)) != null)) {
      mStrip = view.findViewById(R.id.stickerPagerIndicator);
      mEditTextView = view.findViewById(R.id.content_search_view);
      mEditTextView.setVisibility(VISIBLE);
      // paint for background region
      mRectPaint = new Paint();
      mRectPaint.setAntiAlias(true);
      mRectPaint.setStyle(Paint.Style.FILL);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    KeyboardThemeManager.getInstance().getTheme();

    mRectPaint.setColor(mBackgroundColor);

    // Covers the full height, from the strip's right edge across to the view's right edge.
    mDrawRect.set(mStrip.getRight(), 0, getWidth(), getHeight());
    canvas.drawRect(mDrawRect, mRectPaint);

    mRectPaint.setStrokeWidth(1f);
    // A 1 px line along the bottom edge over the same span, in the same color as the fill.
    canvas.drawLine(mStrip.getRight(), getHeight(), getWidth(), getHeight(), mRectPaint);
  }


  /**
   * A true flag picks light_theme_bg or dark_theme_bg according to the keyboard theme. A false
   * flag picks a fixed dark literal or white according to system night mode. Nothing is
   * invalidated here, so the new color shows on the next draw.
   */
  public void update(boolean isDarkMode) {
    if(isDarkMode) {
      if(KeyboardThemeManager.getInstance().getTheme().isLightTheme()) {
        mBackgroundColor = getContext().getResources().getColor(R.color.light_theme_bg);
      } else {
        mBackgroundColor = getContext().getResources().getColor(R.color.dark_theme_bg);
      }
    } else {
      if (Utils.isSystemInDarkMode(getContext())) {
        mBackgroundColor = Color.parseColor("#FF3E3E3E");

      } else {

        mBackgroundColor = Color.WHITE;
      }
    }

    mStrip.setStripBackgroundColor(mBackgroundColor);
  }

}
