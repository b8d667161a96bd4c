/*
 * Renders GL textures onto a TextureView's surface from a dedicated thread with its own Looper.
 * When the surface becomes available, the listener records its size and starts that thread. The
 * thread's run() builds a GL context that shares the given one, sets up a renderer that pads the
 * source size into the view size, and posts MSG_READY to the caller's handler. update() then
 * queues textures to the thread, which draws and swaps each one. Destroying the surface posts a
 * quit message; the loop ends and run() clears state and releases the context.
 */
package com.quadarix.bobbleapp.nativeapi.rt;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;

import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsContext;
import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsSurfaceRenderer;
import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsTexture;

import java.lang.ref.WeakReference;

public class BobbleServerHeadEngineRTViewer implements TextureView.SurfaceTextureListener, Runnable
{
	/**
	 * Set true by the render thread only once its context, renderer and handler exist, and reset
	 * after its loop ends; read under mReadyFence so update() and quit() do nothing outside that
	 * window.
	 */
	private boolean mRunning;
	private final Object mReadyFence = new Object();
	private final Object mSync = new Object();
	private volatile BobbleServerHeadEngineRTViewerHandler mHandler;
	private SurfaceTexture mSurfaceTexture;
	private BobbleGraphicsContext mSharedGraphicsContext;
	private BobbleGraphicsContext mGraphicsContext;
	private BobbleGraphicsSurfaceRenderer mSurfaceRenderer;
	private int mSourceWidth = 0;
	private int mSourceHeight = 0;
	private int mDestinationWidth = 0;
	private int mDestinationHeight = 0;
	private BobbleServerHeadEngineRTReadyHandler mReadyHandler;
	/**
	 * Where the padded source image sits inside the view, copied from the renderer during setup;
	 * before that it is an empty Rect with a scale of 1.
	 */
	private Rect mBoundingBox = new Rect();
	private float mBoundScalingFactor = 1.0f;

	public static class BobbleServerHeadEngineRTReadyHandler extends Handler
	{
		public static final int MSG_READY = 0;
	}
	
	public BobbleServerHeadEngineRTViewer(final BobbleServerHeadEngineRTReadyHandler readyHandler, final BobbleGraphicsContext sharedGraphicsContext, final int sourceWidth, final int sourceHeight)
	{
		mSharedGraphicsContext = sharedGraphicsContext;
		mSourceWidth = sourceWidth;
		mSourceHeight = sourceHeight;
		mReadyHandler = readyHandler;
	}
	
	public Rect getBoundingBox()
	{
		return mBoundingBox;
	}
	
	public float getBoundScaling()
	{
		return mBoundScalingFactor;
	}
	
	/**
	 * Maps a rectangle from source-image coordinates to view coordinates: scale by the padding
	 * factor, then shift by the padded image's top-left and by offsetRect's top-left. For example,
	 * left 10, factor 0.5, mBoundingBox.left 20 and offsetRect.left 5 give 10*0.5+20+5 = 30. The
	 * int cast truncates fractions.
	 */
	public Rect getEditingRect(final Rect boundingBox, final Rect offsetRect)
	{
		final int l = (int)(boundingBox.left * mBoundScalingFactor + mBoundingBox.left + offsetRect.left);
		final int t = (int)(boundingBox.top * mBoundScalingFactor + mBoundingBox.top + offsetRect.top);
		final int r = (int)(boundingBox.right * mBoundScalingFactor + mBoundingBox.left + offsetRect.left);
		final int b = (int)(boundingBox.bottom * mBoundScalingFactor + mBoundingBox.top + offsetRect.top);
		
		final Rect result = new Rect(l, t, r, b);
		
		return result;
	}
	
	/**
	 * Runs on the render thread when MSG_UPDATE arrives; it draws nothing once mRunning is false.
	 * Exceptions are printed and swallowed, so one failed frame does not end the loop.
	 */
	private void handleUpdate(BobbleGraphicsTexture texture)
	{
		try
		{
			if (mRunning)
			{
				synchronized (mSync)
				{
					mSurfaceRenderer.renderTexture(texture);
					mGraphicsContext.swapBuffers();
					mSync.notifyAll();

				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Callable from any thread: the texture is posted to the render thread's handler, so drawing
	 * happens there in call order. Returns without posting before the thread is ready or after it
	 * has stopped.
	 */
	synchronized public void update(BobbleGraphicsTexture texture)
	{
		synchronized (mReadyFence)
		{
			if (!mRunning)
				return;
		}
		
		synchronized (mSync)
		{
			mHandler.sendMessage(mHandler.obtainMessage(BobbleServerHeadEngineRTViewerHandler.MSG_UPDATE, texture));
		}
	}
	
	private void start()
	{
		synchronized (mReadyFence)
		{
			if (!mRunning)
			{
				final Thread thread = new Thread(this);
				thread.start();
			}
		}
	}
	
	/**
	 * Quits by message rather than directly, so updates queued earlier are handled first.
	 */
	private void quit()
	{
		synchronized (mReadyFence)
		{
			if (!mRunning)
				return;
		}
		
		mHandler.sendMessage(mHandler.obtainMessage(BobbleServerHeadEngineRTViewerHandler.MSG_QUIT));
	}

	@Override
	public void run()
	{
		// Gives this thread a Looper so the handler created below delivers its messages here,
		// where the GL context is current.
		Looper.prepare();
		
		synchronized (mReadyFence)
 		{
			try
			{
				mGraphicsContext = new BobbleGraphicsContext(mSurfaceTexture, mSharedGraphicsContext);
				mGraphicsContext.activate();
				GLES20.glEnable(GLES20.GL_BLEND);
				GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				mSurfaceRenderer = new BobbleGraphicsSurfaceRenderer();
				mSurfaceRenderer.init();
				// The destination size was set by onSurfaceTextureAvailable before start(); the
				// resulting box and scale feed getEditingRect.
				mSurfaceRenderer.setAutoPadding(mSourceWidth, mSourceHeight, mDestinationWidth, mDestinationHeight);
				mBoundingBox = mSurfaceRenderer.getBoundingBox();
				mBoundScalingFactor = mSurfaceRenderer.getScalingFactor();				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			mHandler = new BobbleServerHeadEngineRTViewerHandler(this);
			mRunning = true;
			mReadyFence.notify();
			
			// Signals that setup is done, so getBoundingBox and getBoundScaling now return the
			// renderer's values.
			mReadyHandler.sendMessage(mReadyHandler.obtainMessage(BobbleServerHeadEngineRTReadyHandler.MSG_READY));
 		}
		
		Looper.loop();
		
		// Once the loop ends, clear the state so later update() and quit() calls become no-ops, and
		// release the context, and with it its window surface, on the thread that made it.
		synchronized(mReadyFence)
		{
			mRunning = false;
			mHandler = null;
			if (mGraphicsContext != null)
				mGraphicsContext.release();
		}
	}
	
	private static class BobbleServerHeadEngineRTViewerHandler extends Handler
	{
		/**
		 * Held weakly so queued messages do not keep the viewer alive; once it is collected,
		 * messages are ignored.
		 */
		private WeakReference<BobbleServerHeadEngineRTViewer> mWeakViewer;
		public static final int MSG_UPDATE = 1;
		public static final int MSG_QUIT = 2;
		
		public BobbleServerHeadEngineRTViewerHandler(final BobbleServerHeadEngineRTViewer viewer)
		{
			mWeakViewer = new WeakReference<BobbleServerHeadEngineRTViewer>(viewer);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			int what = msg.what;
			Object obj = msg.obj;
			
			BobbleServerHeadEngineRTViewer viewer = mWeakViewer.get();
			if (viewer == null)
				return;
			
			switch(what)
			{
			case MSG_UPDATE:
				viewer.handleUpdate((BobbleGraphicsTexture)obj);
				break;
				
			case MSG_QUIT:
				// Ends Looper.loop() in run(), which then runs its cleanup.
				Looper.myLooper().quit();
				break;
				
			default:
				throw new RuntimeException("Unhandled msg what=" + what);
			}
		}
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height)
	{
		try
		{
			mSurfaceTexture = surface;
			mDestinationWidth = width;
			mDestinationHeight = height;
			start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Size changes are ignored: padding and bounding box are computed once, at thread start, from
	 * the first size.
	 */
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
	{
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
	{
		quit();
		// Returning false tells TextureView not to release the SurfaceTexture itself.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface)
	{
	}
}
