/*
 * Owns an EGL display, an OpenGL ES 2 context and one drawing surface, which is either an
 * off-screen pbuffer of a given size or a window surface on a SurfaceTexture or Surface. Each
 * constructor first runs initContext, which gets and initializes the display, chooses an RGBA8888
 * recordable config and creates the context, optionally sharing with another one. It then runs one
 * initSurface overload, which needs that display and config. Callers bind the context with
 * activate before GL work, present with swapBuffers and free everything with release.
 */
package com.quadarix.bobbleapp.nativeapi.graphics;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BobbleGraphicsContext {
    /**
     * Lock held by activate and deactivate so their eglMakeCurrent calls on this instance do not
     * overlap; the other methods do not take it.
     */
    private Object sync = new Object();

    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;
    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContextShared = EGL14.EGL_NO_CONTEXT;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig mEGLConfig = null;
    /**
     * -1 marks a size not given by the caller; the window-surface constructors leave it there so
     * getWidth and getHeight query the surface instead.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    /**
     * Attribute keys and values used by getConfig and initContext in the EGL14 attribute arrays.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_VERSION_GLES2 = 2;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    // Off-screen pbuffer surfaces.
    public BobbleGraphicsContext(int inWidth, int inHeight) throws Exception {
        mWidth = inWidth;
        mHeight = inHeight;

        initContext();
        initSurface(inWidth, inHeight);
    }

    public BobbleGraphicsContext(int inWidth, int inHeight, EGLContext inShared) throws Exception {
        mWidth = inWidth;
        mHeight = inHeight;
        // mEGLContextShared must be set before initContext, which passes it to eglCreateContext;
        // left at EGL_NO_CONTEXT the new context shares with nothing.
        mEGLContextShared = inShared;

        initContext();
        initSurface(inWidth, inHeight);
    }

    public BobbleGraphicsContext(int inWidth, int inHeight, BobbleGraphicsContext inShared) throws Exception {
        mWidth = inWidth;
        mHeight = inHeight;
        mEGLContextShared = inShared.getNativeContext();

        initContext();
        initSurface(inWidth, inHeight);
    }

    // Window surfaces.
    public BobbleGraphicsContext(SurfaceTexture inSurface) throws Exception {
        initContext();
        initSurface(inSurface);
    }

    public BobbleGraphicsContext(SurfaceTexture inSurface, BobbleGraphicsContext inShared) throws Exception {
        mEGLContextShared = inShared.getNativeContext();

        initContext();
        initSurface(inSurface);
    }

    public BobbleGraphicsContext(Surface inSurface, EGLContext inShared) throws Exception {
        mEGLContextShared = inShared;

        initContext();
        initSurface(inSurface);
    }


    // Public.
    public void activate() throws Exception {
        synchronized (sync) {
            // Binds this context with the same surface for both drawing and reading on the calling
            // thread; a false return throws before checkError is reached.
            if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
                throw new Exception("activate failed");
            }

            checkError("activate");
        }
    }

    public void deactivate() throws Exception {
        synchronized (sync) {
            if (!EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
                throw new Exception("deactivate failed");
            }

            checkError("deactivate");
        }
    }

    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
    }

    public void setPresentationTime(long inTimestamp) {
        // Sets the presentation timestamp, in nanoseconds, for the next frame swapped on this
        // surface.
        EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface, inTimestamp);
    }

    public EGLContext getNativeContext() {
        return mEGLContext;
    }

    public int getWidth() {
        // Returns the stored width for pbuffer surfaces; for window surfaces mWidth is -1, so EGL
        // is asked for the live width, e.g. a 1080-wide window gives 1080.
        return mWidth < 0 ? querySurface(mEGLSurface, EGL14.EGL_WIDTH) : mWidth;
    }

    public int getHeight() {
        return mHeight < 0 ? querySurface(mEGLSurface, EGL14.EGL_HEIGHT) : mHeight;
    }

    /**
     * Tear-down order matters: the surface is destroyed first, then the thread is unbound, the
     * context destroyed, the thread released and the display terminated. The fields are reset
     * afterward, so finalize, which checks mEGLDisplay, does not release a second time.
     */
    public void release() {
        if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
            mEGLSurface = EGL14.EGL_NO_SURFACE;
        }

        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEGLDisplay);
        }

        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLConfig = null;
    }

    public boolean isCurrent() {
        return mEGLContext.equals(EGL14.eglGetCurrentContext()) && mEGLSurface.equals(EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW));
    }

    /**
     * Reads the current surface's pixels and writes them as a PNG file; it must run on the thread
     * where this context and surface are current, otherwise it throws before reading.
     */
    public void saveFrame(File file) throws IOException {
        if (!isCurrent()) {
            throw new RuntimeException("Expected EGL context/surface is not current");
        }

        String filename = file.toString();
        int width = getWidth();
        int height = getHeight();

        // Four bytes per pixel for RGBA, e.g. a 640x480 surface needs 640*480*4 = 1,228,800 bytes.
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        // glReadPixels returns rows starting from the bottom-left origin, and the bitmap takes
        // them in that order; rewind resets the position so copyPixelsFromBuffer reads from the
        // start.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        buf.rewind();

        BufferedOutputStream bos = null;

        try {
            bos = new BufferedOutputStream(new FileOutputStream(filename));

            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buf);

            // PNG is lossless, so the quality value 90 does not change the output; recycle frees
            // the bitmap's pixel memory right after.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
            bmp.recycle();
        } finally {
            if (bos != null) {
                bos.close();
            }
        }
    }


    /**
     * Requests at most one config with 8 bits per RGBA channel, ES 2 rendering and recordability;
     * it returns null only when eglChooseConfig itself reports failure.
     */
    private EGLConfig getConfig() {
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];

        if (!EGL14.eglChooseConfig(mEGLDisplay, attributes, 0, configs, 0, configs.length, numConfigs, 0)) {
            return null;
        }

        return configs[0];
    }

    private void checkError(String inOpName) throws Exception {
        // eglGetError returns and then clears the last error on this thread, so each check covers
        // the EGL calls made since the previous check.
        int error = EGL14.eglGetError();

        if (error != EGL14.EGL_SUCCESS) {
            throw new Exception(inOpName + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    private void initContext() throws Exception {
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new Exception("no EGL display");
        }

        int[] versions = new int[2];

        if (!EGL14.eglInitialize(mEGLDisplay, versions, 0, versions, 1)) {
            mEGLDisplay = null;

            throw new Exception("unable to initialize EGL display");
        }

        // Get EGL configuration.
        mEGLConfig = getConfig();

        if (mEGLConfig == null) {
            throw new Exception("no EGL config found");
        }

        // Create EGL context.
        int[] attributes = {
                EGL_CONTEXT_CLIENT_VERSION, EGL_VERSION_GLES2,
                EGL14.EGL_NONE
        };

        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, mEGLConfig, mEGLContextShared, attributes, 0);
        checkError("initContext");
    }

    private void initSurface(SurfaceTexture surface) throws Exception {
        if (surface == null) {
            throw new Exception("SurfaceTexture was null");
        }

        if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }

        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };

        // Uses the config chosen in initContext, so initContext must have run first; the empty
        // attribute list takes EGL defaults.
        mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, surface, surfaceAttribs, 0);
        checkError("initSurface");

        if (mEGLSurface == null) {
            throw new Exception("surface was null");
        }
    }

    private void initSurface(Surface surface) throws Exception {
        if (surface == null) {
            throw new Exception("Surface was null");
        }

        if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }

        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };

        mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, surface, surfaceAttribs, 0);
        checkError("initSurface");

        if (mEGLSurface == null) {
            throw new Exception("surface was null");
        }
    }

    private void initSurface(int inWidth, int inHeight) throws Exception {
        if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }

        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, inWidth,
                EGL14.EGL_HEIGHT, inHeight,
                EGL14.EGL_NONE
        };

        mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, surfaceAttribs, 0);
        checkError("initSurface");

        if (mEGLSurface == null) {
            throw new RuntimeException("surface was null");
        }
    }

    public int querySurface(EGLSurface eglSurface, int what) {
        final int[] value = new int[1];
        EGL14.eglQuerySurface(mEGLDisplay, eglSurface, what, value, 0);
        return value[0];
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
                release();
            }
        } finally {
            super.finalize();
        }
    }
}
