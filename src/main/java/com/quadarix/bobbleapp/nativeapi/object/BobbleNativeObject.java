/*
 * Base class for Java wrappers of native objects. Subclasses store a native handle through
 * setReference and supply deleteNative, which finalize calls on collection if a handle was ever
 * set.
 */
package com.quadarix.bobbleapp.nativeapi.object;

public abstract class BobbleNativeObject {

    private long NATIVE_OBJECT_REFERENCE = 0;
    private boolean IS_LOADED = false;

    protected void setReference(long reference) {
        this.NATIVE_OBJECT_REFERENCE = reference;
        this.IS_LOADED = true;
    }

    public long getReference() {
        return NATIVE_OBJECT_REFERENCE;
    }

    @Override
    protected void finalize() throws Throwable {
        if(IS_LOADED)
            deleteNative(NATIVE_OBJECT_REFERENCE);
        super.finalize();
    }

    protected abstract void deleteNative(long reference);

}
