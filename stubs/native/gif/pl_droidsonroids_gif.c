/*
 * Stand-in for libpl_droidsonroids_gif, the native GIF decoder of android-gif-drawable (the AAR ships it
 * for Android's ABIs only, so it can't be had on this machine). It is NOT a decoder: every way of opening a
 * GIF (file, bytes, buffer, stream, file descriptor) answers GifIOException "not a GIF file" (giflib's
 * D_GIF_ERR_NOT_GIF_FILE, 103), as the library does for a picture it can't read. So GifImageView and
 * GifTextView fall back to showing the picture as a plain image, and a caller that builds a GifDrawable
 * gets the IOException it handles. No GIF handle is ever made, so the library's other methods are never
 * reached. Built by src/build/native.sh with the machine's gcc.
 */
#include <jni.h>

#define NOT_GIF_FILE 103

static void notGif(JNIEnv *env) {
    jclass type = (*env)->FindClass(env, "pl/droidsonroids/gif/GifIOException");
    if (type == NULL) {
        return; /* FindClass has thrown */
    }
    jmethodID init = (*env)->GetMethodID(env, type, "<init>", "(ILjava/lang/String;)V");
    if (init == NULL) {
        return;
    }
    jobject error = (*env)->NewObject(env, type, init, (jint) NOT_GIF_FILE, NULL);
    if (error != NULL) {
        (*env)->Throw(env, (jthrowable) error);
    }
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openFile(JNIEnv *env, jclass c, jstring path) {
    notGif(env);
    return 0;
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openByteArray(JNIEnv *env, jclass c, jbyteArray bytes) {
    notGif(env);
    return 0;
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openDirectByteBuffer(JNIEnv *env, jclass c, jobject buffer) {
    notGif(env);
    return 0;
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openStream(JNIEnv *env, jclass c, jobject stream) {
    notGif(env);
    return 0;
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_extractNativeFileDescriptor(JNIEnv *env, jclass c, jobject fd, jboolean close) {
    notGif(env);
    return -1;
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_createTempNativeFileDescriptor(JNIEnv *env, jclass c) {
    notGif(env);
    return -1;
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openNativeFileDescriptor(JNIEnv *env, jclass c, jint fd, jlong offset) {
    notGif(env);
    return 0;
}
