/*
 * A SurfaceView that, once given a preview size, measures itself to that size's aspect ratio
 * within the space offered; until then it fills the space.
 */
package com.brirera.moments.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.SurfaceView;
import android.view.View;

public class CameraPreview extends SurfaceView {
  private int viewWidth = 0;
  private int viewHeight = 0;

  public CameraPreview(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * With the flag set, width and height swap, so a 640x480 size is laid out as 480x640.
   */
  public void setPreviewSize(Size previewSize, final boolean isAutoFocusFlipped) {
    int width = previewSize.getWidth();
    int height = previewSize.getHeight();
    if (isAutoFocusFlipped) {
      width = previewSize.getHeight();
      height = previewSize.getWidth();
    }
    setDimensions(width, height);
  }

  /**
   * Negative sizes throw; zero is allowed and makes onMeasure fill the space.
   */
  private void setDimensions(int width, int height) {
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Size cannot be negative.");
    }
    viewWidth = width;
    viewHeight = height;
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    if (0 == viewWidth || 0 == viewHeight) {
      setMeasuredDimension(width, height);
      return;
    }
    // Fits the ratio inside the spec. Example: a 1080x1920 spec with a 480x640 size gives 1080 <
    // 1920*480/640 = 1440, so the view measures 1080x1440.
    if (width < height * viewWidth / viewHeight) {
      setMeasuredDimension(width, width * viewHeight / viewWidth);
    } else {
      setMeasuredDimension(height * viewWidth / viewHeight, height);
    }
  }
}
