/* Stand-in for CWAC camera (not served by any registry here): what one takePicture asks for. */
package com.commonsware.cwac.camera;

public class PictureTransaction {
    static final int DEFAULT_WIDTH = 640;
    static final int DEFAULT_HEIGHT = 480;

    final CameraHost host;
    boolean needBitmap = false;
    boolean needByteArray = true;
    /**
     * deliver never reads this flag, so this stub never mirrors pictures, unlike CWAC, which
     * mirrors front-camera pictures when this is set.
     */
    boolean mirrorFFC = false;
    int width;
    int height;
    private Object tag;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }

    public PictureTransaction needBitmap(boolean needBitmap) {
        this.needBitmap = needBitmap;
        return this;
    }

    public PictureTransaction needByteArray(boolean needByteArray) {
        this.needByteArray = needByteArray;
        return this;
    }

    public PictureTransaction mirrorFFC(boolean mirrorFFC) {
        this.mirrorFFC = mirrorFFC;
        return this;
    }

    /** The size of the picture to take; 0 (or less) leaves the camera's default size. */
    public PictureTransaction pictureSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public int getWidth() {
        return width > 0 ? width : DEFAULT_WIDTH;
    }

    public int getHeight() {
        return height > 0 ? height : DEFAULT_HEIGHT;
    }

    public Object getTag() {
        return tag;
    }

    public PictureTransaction tag(Object tag) {
        this.tag = tag;
        return this;
    }
}
