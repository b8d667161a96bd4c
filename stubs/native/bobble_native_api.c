/*
 * Stand-in for the native engine libbobble_native_api (the renderer behind
 * com.quadarix.bobbleapp.nativeapi), which can't be had here. It is NOT the renderer: every JNI method the
 * Java classes declare is here and returns plain results that let the Java around it run:
 *  - a native handle (a small struct) that later calls accept and nativeDelete frees;
 *  - image matrices ("mats") holding ARGB pixels: built from a Bitmap or a PNG file, turned back into a
 *    Bitmap or a PNG file; a renderer's or generator's output is a blank (transparent) mat of the asked
 *    size (its canvas, input image or init size), an operation on a given image hands back a copy of it
 *    (the combined-layer generator keeps a copy of the picture it is made from and hands that back as
 *    its layers, so the head is where the picture is);
 *  - point and layer lists: the points given are handed back (or an empty list), rects are the size's;
 *  - encoders write what they are given: the GIF encoders write the frames as a plain (uncompressed) GIF,
 *    WEBP/PNG go through android.graphics.Bitmap.compress, an overlay or format conversion copies its source;
 *  - status JSON with the measured init and render times, no error, empty logs.
 * Built by src/build/native.sh with the machine's gcc; generated from the Java declarations, one function
 * per native method (the list at the bottom).
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAGIC 0xB0BB1E01u
#define DEFAULT_SIZE 256

typedef struct obj {
    uint32_t magic;
    int w, h;              /* size of the image or canvas */
    jint *px;              /* ARGB pixels (w*h) when the object is an image */
    jobject points;        /* global ref: the last point list given */
    jobject rect;          /* global ref: the last rect given */
    char *path;            /* output (or source) file */
    char *path2;           /* second file: destination */
    int kind;              /* output format: 'g' gif, 'p' webp, 'm' webm, 0 none */
    int fps, delay, transparent, first_frame, texture_id;
    long long total_frames, init_ms, render_ms;
    FILE *gif;             /* an open GIF being written */
    jint *frame0;          /* first frame kept by the WEBP encoder */
    int frame0_w, frame0_h;
} obj;

static int next_texture_id = 1;

static obj *O(jlong ref) {
    obj *o = (obj *) (intptr_t) ref;
    return (o != NULL && o->magic == MAGIC) ? o : NULL;
}

static obj *obj_new(int w, int h, int with_pixels) {
    obj *o = calloc(1, sizeof(obj));
    o->magic = MAGIC;
    o->w = w < 0 ? 0 : w;
    o->h = h < 0 ? 0 : h;
    o->fps = 10;
    o->total_frames = 1;
    if (with_pixels && o->w > 0 && o->h > 0) {
        o->px = calloc((size_t) o->w * o->h, sizeof(jint));
    }
    return o;
}

static jlong R(obj *o) { return (jlong) (intptr_t) o; }

static void set_str(JNIEnv *env, char **dst, jstring s) {
    free(*dst);
    *dst = NULL;
    if (s != NULL) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        *dst = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

static void set_ref(JNIEnv *env, jobject *dst, jobject v) {
    if (*dst != NULL) (*env)->DeleteGlobalRef(env, *dst);
    *dst = v != NULL ? (*env)->NewGlobalRef(env, v) : NULL;
}

static void obj_free(JNIEnv *env, jlong ref) {
    obj *o = O(ref);
    if (o == NULL) return;
    if (o->gif != NULL) fclose(o->gif);
    set_ref(env, &o->points, NULL);
    set_ref(env, &o->rect, NULL);
    free(o->px);
    free(o->frame0);
    free(o->path);
    free(o->path2);
    o->magic = 0;
    free(o);
}

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* ---- images ---- */

static jlong mat_blank(int w, int h) { return R(obj_new(w, h, 1)); }

static jlong mat_blank_like(jlong ref) {
    obj *o = O(ref);
    return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

static jlong mat_copy(jlong ref) {
    obj *o = O(ref);
    if (o == NULL) return mat_blank(0, 0);
    obj *c = obj_new(o->w, o->h, 1);
    if (o->px != NULL && c->px != NULL) memcpy(c->px, o->px, (size_t) o->w * o->h * sizeof(jint));
    return R(c);
}

static void size_from(obj *o, jlong ref) {
    obj *src = O(ref);
    if (src != NULL) {
        o->w = src->w;
        o->h = src->h;
    }
}

static jobject bitmap_config_argb(JNIEnv *env) {
    jclass cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jfieldID f = (*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;");
    return (*env)->GetStaticObjectField(env, cc, f);
}

static jlong mat_from_bitmap(JNIEnv *env, jobject bmp) {
    if (bmp == NULL) return mat_blank(0, 0);
    jclass bc = (*env)->GetObjectClass(env, bmp);
    int w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
    int h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
    obj *o = obj_new(w, h, 1);
    if (o->px != NULL) {
        jintArray arr = (*env)->NewIntArray(env, w * h);
        (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V"),
                               arr, 0, w, 0, 0, w, h);
        (*env)->GetIntArrayRegion(env, arr, 0, w * h, o->px);
        (*env)->DeleteLocalRef(env, arr);
    }
    return R(o);
}

static jobject bitmap_from_pixels(JNIEnv *env, const jint *px, int w, int h) {
    if (w <= 0 || h <= 0) return NULL;
    jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
    jobject bmp = (*env)->CallStaticObjectMethod(env, bc,
            (*env)->GetStaticMethodID(env, bc, "createBitmap", "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"),
            w, h, bitmap_config_argb(env));
    if (bmp == NULL || (*env)->ExceptionCheck(env)) return NULL;
    if (px != NULL) {
        jintArray arr = (*env)->NewIntArray(env, w * h);
        (*env)->SetIntArrayRegion(env, arr, 0, w * h, px);
        (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V"), arr, 0, w, 0, 0, w, h);
        (*env)->DeleteLocalRef(env, arr);
    }
    return bmp;
}

static jobject mat_to_bitmap(JNIEnv *env, jlong ref) {
    obj *o = O(ref);
    return o == NULL ? NULL : bitmap_from_pixels(env, o->px, o->w, o->h);
}

static jlong mat_from_png(JNIEnv *env, jstring path) {
    jclass fc = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jobject bmp = (*env)->CallStaticObjectMethod(env, fc,
            (*env)->GetStaticMethodID(env, fc, "decodeFile", "(Ljava/lang/String;)Landroid/graphics/Bitmap;"), path);
    if ((*env)->ExceptionCheck(env)) return mat_blank(0, 0);
    return mat_from_bitmap(env, bmp);
}

/* Writes pixels as PNG ("PNG") or WEBP ("WEBP") through Bitmap.compress. */
static void write_compressed(JNIEnv *env, const jint *px, int w, int h, const char *path, const char *format) {
    if (path == NULL) return;
    jobject bmp = bitmap_from_pixels(env, px, w, h);
    if (bmp == NULL) {
        FILE *f = fopen(path, "wb");
        if (f != NULL) fclose(f);
        return;
    }
    jclass fmt = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    jobject fv = (*env)->GetStaticObjectField(env, fmt,
            (*env)->GetStaticFieldID(env, fmt, format, "Landroid/graphics/Bitmap$CompressFormat;"));
    jclass osc = (*env)->FindClass(env, "java/io/FileOutputStream");
    jstring jpath = (*env)->NewStringUTF(env, path);
    jobject os = (*env)->NewObject(env, osc, (*env)->GetMethodID(env, osc, "<init>", "(Ljava/lang/String;)V"), jpath);
    if (os == NULL || (*env)->ExceptionCheck(env)) return;
    jclass bc = (*env)->GetObjectClass(env, bmp);
    (*env)->CallBooleanMethod(env, bmp, (*env)->GetMethodID(env, bc, "compress",
            "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), fv, 100, os);
    (*env)->CallVoidMethod(env, os, (*env)->GetMethodID(env, osc, "close", "()V"));
}

static void mat_to_png(JNIEnv *env, jlong ref, jstring path) {
    obj *o = O(ref);
    char *p = NULL;
    set_str(env, &p, path);
    if (o != NULL) write_compressed(env, o->px, o->w, o->h, p, "PNG");
    free(p);
}

static void write_empty(const char *path) {
    if (path == NULL) return;
    FILE *f = fopen(path, "wb");
    if (f != NULL) fclose(f);
}

static void copy_file(const char *from, const char *to) {
    if (from == NULL || to == NULL) return;
    FILE *in = fopen(from, "rb");
    FILE *out = fopen(to, "wb");
    char buf[8192];
    size_t n;
    while (in != NULL && out != NULL && (n = fread(buf, 1, sizeof buf, in)) > 0) fwrite(buf, 1, n, out);
    if (in != NULL) fclose(in);
    if (out != NULL) fclose(out);
}

/* ---- a plain GIF writer: 6x6x6 colour cube plus a transparent index, LZW codes kept at 9 bits
 * by a clear code every 254 pixels (an uncompressed GIF). ---- */

static void gif_u16(FILE *f, int v) { fputc(v & 0xff, f); fputc((v >> 8) & 0xff, f); }

static void gif_begin(obj *o, int w, int h) {
    o->gif = fopen(o->path, "wb");
    if (o->gif == NULL) return;
    o->w = w;
    o->h = h;
    fwrite("GIF89a", 1, 6, o->gif);
    gif_u16(o->gif, w);
    gif_u16(o->gif, h);
    fputc(0xF7, o->gif); /* global colour table of 256 entries */
    fputc(0, o->gif);
    fputc(0, o->gif);
    for (int i = 0; i < 256; i++) {
        int r = 0, g = 0, b = 0;
        if (i < 216) { r = (i / 36) * 51; g = ((i / 6) % 6) * 51; b = (i % 6) * 51; }
        fputc(r, o->gif); fputc(g, o->gif); fputc(b, o->gif);
    }
    /* loop forever */
    fwrite("\x21\xFF\x0BNETSCAPE2.0\x03\x01\x00\x00\x00", 1, 19, o->gif);
}

typedef struct { FILE *f; unsigned char blk[255]; int n; unsigned bits; int nbits; } gif_out;

static void go_byte(gif_out *g, int b) {
    g->blk[g->n++] = (unsigned char) b;
    if (g->n == 255) { fputc(255, g->f); fwrite(g->blk, 1, 255, g->f); g->n = 0; }
}

static void go_code(gif_out *g, int code) {
    g->bits |= (unsigned) code << g->nbits;
    g->nbits += 9;
    while (g->nbits >= 8) { go_byte(g, g->bits & 0xff); g->bits >>= 8; g->nbits -= 8; }
}

static void gif_frame(obj *o, const jint *px, int w, int h) {
    if (o->gif == NULL) gif_begin(o, w, h);
    if (o->gif == NULL) return;
    FILE *f = o->gif;
    int delay = o->delay > 0 ? o->delay : (o->fps > 0 ? 100 / o->fps : 10);
    fwrite("\x21\xF9\x04", 1, 3, f);
    fputc(0x09, f); /* restore to background, transparent index in use */
    gif_u16(f, delay);
    fputc(255, f);
    fputc(0, f);
    fputc(0x2C, f);
    gif_u16(f, 0); gif_u16(f, 0); gif_u16(f, w); gif_u16(f, h);
    fputc(0, f);
    fputc(8, f); /* LZW minimum code size */
    gif_out g = { f, {0}, 0, 0, 0 };
    int run = 0;
    go_code(&g, 256);
    for (long i = 0; i < (long) w * h; i++) {
        uint32_t c = px != NULL ? (uint32_t) px[i] : 0;
        int idx = (c >> 24) < 128 ? 255
                : ((int) (((c >> 16) & 0xff) + 25) / 51) * 36 + ((int) (((c >> 8) & 0xff) + 25) / 51) * 6
                  + (int) ((c & 0xff) + 25) / 51;
        go_code(&g, idx);
        if (++run == 254) { go_code(&g, 256); run = 0; }
    }
    go_code(&g, 257);
    if (g.nbits > 0) go_byte(&g, g.bits & 0xff);
    if (g.n > 0) { fputc(g.n, f); fwrite(g.blk, 1, g.n, f); }
    fputc(0, f);
}

static void gif_end(obj *o) {
    if (o->gif == NULL) return;
    fputc(0x3B, o->gif);
    fclose(o->gif);
    o->gif = NULL;
}

/* ---- java values ---- */

static jobject new_list(JNIEnv *env, jobject from) {
    jclass lc = (*env)->FindClass(env, "java/util/ArrayList");
    if (from != NULL) {
        return (*env)->NewObject(env, lc, (*env)->GetMethodID(env, lc, "<init>", "(Ljava/util/Collection;)V"), from);
    }
    return (*env)->NewObject(env, lc, (*env)->GetMethodID(env, lc, "<init>", "()V"));
}

static jobject new_rect(JNIEnv *env, int l, int t, int r, int b) {
    jclass rc = (*env)->FindClass(env, "android/graphics/Rect");
    return (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "(IIII)V"), l, t, r, b);
}

static jobject rect_of(JNIEnv *env, obj *o) {
    if (o == NULL) return new_rect(env, 0, 0, 0, 0);
    if (o->rect != NULL) {
        jclass rc = (*env)->FindClass(env, "android/graphics/Rect");
        return (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "(Landroid/graphics/Rect;)V"), o->rect);
    }
    return new_rect(env, 0, 0, o->w, o->h);
}

static jobject new_point(JNIEnv *env, int x, int y) {
    jclass pc = (*env)->FindClass(env, "android/graphics/Point");
    return (*env)->NewObject(env, pc, (*env)->GetMethodID(env, pc, "<init>", "(II)V"), x, y);
}

static jstring S(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s); }

/* The smallest rect holding every pixel that is not fully transparent. */
static jobject alpha_rect(JNIEnv *env, jlong ref) {
    obj *o = O(ref);
    int l = -1, t = -1, r = -1, b = -1;
    if (o != NULL && o->px != NULL) {
        for (int y = 0; y < o->h; y++) {
            for (int x = 0; x < o->w; x++) {
                if (((uint32_t) o->px[(long) y * o->w + x] >> 24) == 0) continue;
                if (l < 0 || x < l) l = x;
                if (r < 0 || x > r) r = x;
                if (t < 0) t = y;
                b = y;
            }
        }
    }
    return l < 0 ? new_rect(env, 0, 0, 0, 0) : new_rect(env, l, t, r + 1, b + 1);
}

/* Reads a whole number following "key": in a JSON text, or -1. */
static long json_num(const char *json, const char *key) {
    if (json == NULL) return -1;
    char pat[64];
    snprintf(pat, sizeof pat, "\"%s\"", key);
    const char *p = strstr(json, pat);
    if (p == NULL) return -1;
    p += strlen(pat);
    while (*p == ' ' || *p == ':' || *p == '\t' || *p == '\n' || *p == '\r') p++;
    return (*p >= '0' && *p <= '9') ? strtol(p, NULL, 10) : -1;
}

static void animation_from_json(obj *o, const char *json) {
    long w = json_num(json, "width"), h = json_num(json, "height");
    long fps = json_num(json, "fps"), frames = json_num(json, "total_frames");
    if (fps < 0) fps = json_num(json, "frame_rate");
    if (frames < 0) frames = json_num(json, "frames");
    o->w = w > 0 && w < 4096 ? (int) w : DEFAULT_SIZE;
    o->h = h > 0 && h < 4096 ? (int) h : DEFAULT_SIZE;
    if (fps > 0 && fps < 120) o->fps = (int) fps;
    if (frames > 0 && frames < 10000) o->total_frames = frames;
}

static char *read_text(const char *path) {
    FILE *f = path != NULL ? fopen(path, "rb") : NULL;
    if (f == NULL) return NULL;
    fseek(f, 0, SEEK_END);
    long n = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *s = malloc(n + 1);
    s[fread(s, 1, n, f)] = 0;
    fclose(f);
    return s;
}

/* Renders the animation's output: blank frames of its size, in the format asked. */
static void animation_render(JNIEnv *env, jobject self, obj *o) {
    long long start = now_ms();
    if (o->first_frame) {
        jobject bmp = bitmap_from_pixels(env, NULL, o->w, o->h);
        jclass cls = (*env)->GetObjectClass(env, self);
        jmethodID cb = (*env)->GetMethodID(env, cls, "onNativeCallback", "(Landroid/graphics/Bitmap;)V");
        if (cb != NULL && bmp != NULL) (*env)->CallVoidMethod(env, self, cb, bmp);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    }
    if (o->kind == 'g') {
        for (long long i = 0; i < o->total_frames; i++) gif_frame(o, NULL, o->w, o->h);
        gif_end(o);
    } else if (o->kind == 'p') {
        write_compressed(env, NULL, o->w, o->h, o->path, "WEBP");
    } else if (o->kind == 'm') {
        write_empty(o->path);
    }
    o->render_ms = now_ms() - start;
}

static jstring animation_status(JNIEnv *env, obj *o) {
    char buf[160];
    snprintf(buf, sizeof buf, "{\"total_init_time\":%lld,\"total_render_time\":%lld,\"total_frames\":%lld}",
             o != NULL ? o->init_ms : 0, o != NULL ? o->render_ms : 0, o != NULL ? o->total_frames : 0);
    return S(env, buf);
}

/* The WEBP video encoder keeps the first frame and writes it when finished. */
static void encoder_frame(obj *o, jlong matRef) {
    obj *m = O(matRef);
    if (m == NULL) return;
    if (o->kind == 'g') {
        gif_frame(o, m->px, m->w, m->h);
    } else if (o->frame0 == NULL && m->px != NULL) {
        o->frame0 = malloc((size_t) m->w * m->h * sizeof(jint));
        memcpy(o->frame0, m->px, (size_t) m->w * m->h * sizeof(jint));
        o->frame0_w = m->w;
        o->frame0_h = m->h;
    }
}

static void encoder_finish(JNIEnv *env, obj *o) {
    if (o->kind == 'g') {
        gif_end(o);
    } else if (o->kind == 'p') {
        if (o->frame0 != NULL) write_compressed(env, o->frame0, o->frame0_w, o->frame0_h, o->path, "WEBP");
        else write_compressed(env, NULL, o->w, o->h, o->path, "WEBP");
    } else {
        write_empty(o->path);
    }
}

/* ---- one JNI function per native method of the Java classes ---- */

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleServerHeadEngineRT_nativeCreateInstance(JNIEnv *env, jobject self) {
    (void) self; obj *o = obj_new(0, 0, 0); return R(o);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleServerHeadEngineRT_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleServerHeadEngineRT_nativeInit(JNIEnv *env, jobject self, jlong a0, jint a1, jint a2) {
    (void) self; obj *o = O(a0); if (o != NULL) { o->w = a1; o->h = a2; }
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleServerHeadEngineRT_nativeSetHeadImageLayer(JNIEnv *env, jobject self, jlong a0, jstring a1, jobject a2, jstring a3) {
    (void) self; obj *o = O(a0);  (void) a1; if (o != NULL) set_ref(env, &o->points, a2); (void) a3;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleServerHeadEngineRT_nativeSetHeadImageLayerMat(JNIEnv *env, jobject self, jlong a0, jlong a1, jobject a2, jstring a3) {
    (void) self; obj *o = O(a0);  if (o != NULL) size_from(o, a1); if (o != NULL) set_ref(env, &o->points, a2); (void) a3;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleServerHeadEngineRT_nativeSetExpression(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; (void) a0;  (void) a1;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleServerHeadEngineRT_nativeSetAccessory(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; (void) a0;  (void) a1;
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleServerHeadEngineRT_nativeGetUpdatedFeaturePoints(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); return new_list(env, o != NULL ? o->points : NULL);
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleServerHeadEngineRT_nativeGetUpdatedFaceRect(JNIEnv *env, jobject self, jlong a0) {
    (void) self; return rect_of(env, O(a0));
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleServerHeadEngineRT_nativeGetImage(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0);  return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleServerHeadEngineRT_nativeGetTexture(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0);  return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT jboolean JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleServerHeadEngineRT_nativeHasError(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleServerHeadEngineRT_nativeGetErrorMessage(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return S(env, "");
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeCreateInstance(JNIEnv *env, jobject self) {
    (void) self; obj *o = obj_new(0, 0, 0); return R(o);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeInit(JNIEnv *env, jobject self, jlong a0, jint a1, jint a2) {
    (void) self; obj *o = O(a0); if (o != NULL) { o->w = a1; o->h = a2; }
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeSetDefaults(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; (void) a0;  (void) a1;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeSetCombinedLayer(JNIEnv *env, jobject self, jlong a0, jstring a1, jobject a2, jstring a3) {
    (void) self; obj *o = O(a0);  (void) a1; if (o != NULL) set_ref(env, &o->points, a2); (void) a3;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeSetExpression(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; (void) a0;  (void) a1;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeSetAccessory(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; (void) a0;  (void) a1;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeSetParameter(JNIEnv *env, jobject self, jlong a0, jint a1, jstring a2) {
    (void) self; (void) a0;  (void) a1; (void) a2;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeSetParameterRange(JNIEnv *env, jobject self, jlong a0, jfloat a1, jfloat a2, jstring a3) {
    (void) self; (void) a0;  (void) a1; (void) a2; (void) a3;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeSetColor(JNIEnv *env, jobject self, jlong a0, jstring a1, jstring a2) {
    (void) self; (void) a0;  (void) a1; (void) a2;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeUpdateSkin(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; 
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeSetComposition(JNIEnv *env, jobject self, jlong a0, jboolean a1, jstring a2) {
    (void) self; (void) a0;  (void) a1; (void) a2;
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeGetUpdatedFeaturePoints(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); return new_list(env, o != NULL ? o->points : NULL);
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeGetUpdatedFaceRect(JNIEnv *env, jobject self, jlong a0) {
    (void) self; return rect_of(env, O(a0));
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeGetCanvasBoundingRect(JNIEnv *env, jobject self, jlong a0) {
    (void) self; return rect_of(env, O(a0));
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeEditFaceCut(JNIEnv *env, jobject self, jlong a0, jlong a1, jobject a2, jboolean a3) {
    (void) self; obj *o = O(a0);  (void) a1; if (o != NULL) set_ref(env, &o->rect, a2); (void) a3;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeEnableDisableEraserView(JNIEnv *env, jobject self, jlong a0, jboolean a1) {
    (void) self; (void) a0;  (void) a1;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeResetFaceCut(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; 
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeUndoFaceCut(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; 
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeDoneFaceCut(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; 
}

JNIEXPORT jdouble JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeGetDefaultCutArea(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); return o != NULL ? (jdouble) o->w * o->h : 0;
}

JNIEXPORT jdouble JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeGetCurrentCutArea(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); return o != NULL ? (jdouble) o->w * o->h : 0;
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeGetImage(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0);  return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeGetTexture(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0);  return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeSaveCombinedLayer(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; obj *o = O(a0); if (o != NULL) { char *p = NULL; set_str(env, &p, a1); write_compressed(env, NULL, o->w, o->h, p, "PNG"); free(p); }
}

JNIEXPORT jboolean JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeHasError(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT_nativeGetErrorMessage(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return S(env, "");
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeCreateInstance(JNIEnv *env, jobject self) {
    (void) self; obj *o = obj_new(0, 0, 0); return R(o);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeInit(JNIEnv *env, jobject self, jlong a0, jint a1, jint a2) {
    (void) self; obj *o = O(a0); if (o != NULL) { o->w = a1; o->h = a2; }
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeSetOriginalImage(JNIEnv *env, jobject self, jlong a0, jstring a1, jobject a2, jstring a3) {
    (void) self; obj *o = O(a0);  (void) a1; if (o != NULL) set_ref(env, &o->points, a2); (void) a3;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeSetCombinedImage(JNIEnv *env, jobject self, jlong a0, jstring a1, jobject a2, jstring a3) {
    (void) self; obj *o = O(a0);  (void) a1; if (o != NULL) set_ref(env, &o->points, a2); (void) a3;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeSetFaceTemplate(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; (void) a0;  (void) a1;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeSetHairTemplate(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; (void) a0;  (void) a1;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeSetBeard(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; (void) a0;  (void) a1;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeSetExpression(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; (void) a0;  (void) a1;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeSetAccessory(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; (void) a0;  (void) a1;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeSetColor(JNIEnv *env, jobject self, jlong a0, jstring a1, jstring a2) {
    (void) self; (void) a0;  (void) a1; (void) a2;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeSetComposition(JNIEnv *env, jobject self, jlong a0, jboolean a1, jstring a2) {
    (void) self; (void) a0;  (void) a1; (void) a2;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeUpdateSkin(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; 
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeGetUpdatedFaceRect(JNIEnv *env, jobject self, jlong a0) {
    (void) self; return rect_of(env, O(a0));
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeGetUpdatedFeaturePoints(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); return new_list(env, o != NULL ? o->points : NULL);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeGetHeadImage(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0);  return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeGetCombinedImage(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0);  return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT jboolean JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeHasError(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_quadarix_bobbleapp_nativeapi_rt_BobbleHeadEngineRT2NativeAPI_nativeGetErrorMessage(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return S(env, "");
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleTemplateGenerator_nativeCreateInstance(JNIEnv *env, jobject self, jlong a0, jobject a1, jstring a2) {
    (void) self; obj *o = obj_new(0, 0, 0); size_from(o, a0); set_ref(env, &o->points, a1); (void) a2; return R(o);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleTemplateGenerator_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleTemplateGenerator_nativeGetTemplateFor(JNIEnv *env, jobject self, jlong a0, jint a1, jstring a2) {
    (void) self; obj *o = O(a0);  (void) a1; (void) a2; return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT jstring JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleTemplateGenerator_nativeGetTemplateGeneratorLogs(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return S(env, "{}");
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleCombinedLayerGenerator_nativeCreateInstance(JNIEnv *env, jobject self, jlong a0, jlong a1, jlong a2, jobject a3, jobject a4, jstring a5, jboolean a6, jboolean a7) {
    (void) self; obj *o = O(mat_copy(a0)); set_ref(env, &o->points, a3); set_ref(env, &o->rect, a4); (void) a1; (void) a2; (void) a5; (void) a6; (void) a7; return R(o);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleCombinedLayerGenerator_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleCombinedLayerGenerator_nativeGetCombinedLayerFor(JNIEnv *env, jobject self, jlong a0, jint a1) {
    (void) self; (void) a1; return mat_copy(a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleCombinedLayerGenerator_nativeGetNormalizedImage(JNIEnv *env, jobject self, jlong a0) {
    (void) self; return mat_copy(a0);
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleCombinedLayerGenerator_nativeGetNormalizedFeatures(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); return new_list(env, o != NULL ? o->points : NULL);
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleCombinedLayerGenerator_nativeGetNormalizedFaceRect(JNIEnv *env, jobject self, jlong a0) {
    (void) self; return rect_of(env, O(a0));
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleCombinedLayerGenerator_nativeGetExtractedFace(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0);  return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleCombinedLayerGenerator_nativeGetExtractedHair(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0);  return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleCombinedLayerGenerator_nativeGetTimeTakenHairExtractor(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return 0;
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleCombinedLayerGenerator_nativeGetTimeTakenFaceExtractor(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return 0;
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleCombinedLayerGenerator_nativeGetTimeTakenBobblePreProcessor(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return 0;
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleCombinedLayerGenerator_nativeGetTimeTakenBobbleCombinedLayerGenerator(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return 0;
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleMaskGenerator_nativeCreateInstance(JNIEnv *env, jobject self, jstring a0) {
    (void) self; obj *o = obj_new(0, 0, 0); (void) a0; return R(o);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleMaskGenerator_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleMaskGenerator_nativeGetCenterMask(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0);  return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleMaskGenerator_nativeGetLeftMask(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0);  return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleStyleColorMapsGenerator_nativeCreateInstance(JNIEnv *env, jobject self, jlong a0, jobject a1, jlong a2, jstring a3) {
    (void) self; obj *o = obj_new(0, 0, 0); size_from(o, a0); set_ref(env, &o->points, a1); (void) a2; (void) a3; return R(o);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleStyleColorMapsGenerator_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleStyleColorMapsGenerator_nativeGetTemplate(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; obj *o = O(a0);  (void) a1; return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT jstring JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleStyleColorMapsGenerator_nativeGetTemplateGeneratorLogs(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return S(env, "{}");
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleAccessoryGenerator_nativeCreateInstance(JNIEnv *env, jobject self, jlong a0, jstring a1, jstring a2, jobject a3, jint a4, jint a5) {
    (void) self; obj *o = obj_new(0, 0, 0); size_from(o, a0); if (a4 > 0 && a5 > 0) { o->w = a4; o->h = a5; } set_ref(env, &o->points, a3); (void) a1; (void) a2; return R(o);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleAccessoryGenerator_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_generators_BobbleAccessoryGenerator_nativeGetAccessory(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0);  return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_api_BobbleAPI_nativeInit(JNIEnv *env, jobject self, jobject a0) {
    (void) self; (void) a0;
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_commons_BobbleCommons_nativeGetBobbleAlphaRect(JNIEnv *env, jobject self, jlong a0) {
    (void) self; return alpha_rect(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_commons_BobbleCommons_nativeSubstituteColors(JNIEnv *env, jobject self, jlong a0, jobject a1, jobject a2) {
    (void) self; (void) a1; (void) a2; return mat_copy(a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_commons_BobbleCommons_nativeExtractGrayFromCombined(JNIEnv *env, jobject self, jlong a0) {
    (void) self; return mat_copy(a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_gif_BobbleFastGIFEncoder_nativeCreateInstance(JNIEnv *env, jobject self, jboolean a0) {
    (void) self; obj *o = obj_new(0, 0, 0); o->kind = 'g'; o->transparent = a0; return R(o);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_gif_BobbleFastGIFEncoder_nativeInit(JNIEnv *env, jobject self, jlong a0, jint a1, jboolean a2, jint a3, jint a4, jstring a5) {
    (void) self; obj *o = O(a0); if (o != NULL) { (void) a1; (void) a2; (void) a3; o->delay = a4 / 10; set_str(env, &o->path, a5); }
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_gif_BobbleFastGIFEncoder_nativeEncode(JNIEnv *env, jobject self, jlong a0, jlong a1, jlong a2) {
    (void) self; obj *o = O(a0); (void) a2; if (o != NULL) encoder_frame(o, a1);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_gif_BobbleFastGIFEncoder_nativeClose(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); if (o != NULL) gif_end(o);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_gif_BobbleFastGIFEncoder_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleGIFOverlayEngine_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleGIFOverlayEngine_nativeCreateInstance(JNIEnv *env, jobject self) {
    (void) self; return R(obj_new(0, 0, 0));
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleGIFOverlayEngine_nativeEnableFirstFrameListener(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleGIFOverlayEngine_nativeSetSource(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; obj *o = O(a0); if (o != NULL) set_str(env, &o->path, a1);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleGIFOverlayEngine_nativeSetDestination(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; obj *o = O(a0); if (o != NULL) set_str(env, &o->path2, a1);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleGIFOverlayEngine_nativeAddLayer(JNIEnv *env, jobject self, jlong a0, jstring a1, jfloat a2, jfloat a3, jfloat a4, jfloat a5) {
    (void) self; (void) a0; (void) a1; (void) a2; (void) a3; (void) a4; (void) a5;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleGIFOverlayEngine_nativeRender(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); if (o != NULL) copy_file(o->path, o->path2);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeCreateInstance(JNIEnv *env, jobject self) {
    (void) self; obj *o = obj_new(DEFAULT_SIZE, DEFAULT_SIZE, 0); return R(o);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeEnableFirstFrameListener(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); if (o != NULL) o->first_frame = 1;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeSetAnimationJsonData(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; obj *o = O(a0); if (o != NULL && a1 != NULL) { const char *s = (*env)->GetStringUTFChars(env, a1, NULL); animation_from_json(o, s); (*env)->ReleaseStringUTFChars(env, a1, s); }
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeSetAnimationJSONPath(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; obj *o = O(a0); if (o != NULL) { char *p = NULL; set_str(env, &p, a1); char *s = read_text(p); animation_from_json(o, s); free(s); free(p); }
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeSetOutputWEBM(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; obj *o = O(a0); if (o != NULL) { set_str(env, &o->path, a1); o->kind = 'm'; }
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeSetOutputGIF(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; obj *o = O(a0); if (o != NULL) { set_str(env, &o->path, a1); o->kind = 'g'; }
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeSetOutputWEBP(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; obj *o = O(a0); if (o != NULL) { set_str(env, &o->path, a1); o->kind = 'p'; }
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeSetAlphaChannelWEBP(JNIEnv *env, jobject self, jlong a0, jboolean a1) {
    (void) self; (void) a0; (void) a1;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeSetQuality(JNIEnv *env, jobject self, jlong a0, jfloat a1) {
    (void) self; (void) a0; (void) a1;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeInit(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); if (o != NULL) o->init_ms = 0;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeRender(JNIEnv *env, jobject self, jlong a0) {
    obj *o = O(a0); if (o != NULL) animation_render(env, self, o);
}

JNIEXPORT jboolean JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeHasError(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeGetErrorMessage(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return S(env, "");
}

JNIEXPORT jstring JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeGetStatusJSON(JNIEnv *env, jobject self, jlong a0) {
    (void) self; return animation_status(env, O(a0));
}

JNIEXPORT jint JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeGetFrameRate(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); return o != NULL ? o->fps : 0;
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeGetTotalFrames(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); return o != NULL ? o->total_frames : 0;
}

JNIEXPORT jint JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeGetFrameWidth(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); return o != NULL ? o->w : 0;
}

JNIEXPORT jint JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeGetFrameHeight(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); return o != NULL ? o->h : 0;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeOnSurfaceRender(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeOnSurfaceInit(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_animation_BobbleAnimationEngine2D_nativeSetSurfaceScaling(JNIEnv *env, jobject self, jlong a0, jfloat a1) {
    (void) self; obj *o = O(a0); if (o != NULL && a1 > 0) { o->w = (int) (o->w * a1); o->h = (int) (o->h * a1); }
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_mat_BobbleMat_nativeCreateInstanceFromBitmap(JNIEnv *env, jobject self, jobject a0) {
    (void) self; return mat_from_bitmap(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_mat_BobbleMat_nativeCreateInstanceFromPNGFile(JNIEnv *env, jobject self, jstring a0) {
    (void) self; return mat_from_png(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_mat_BobbleMat_nativeCreateInstanceFromEmptyMat(JNIEnv *env, jobject self) {
    (void) self; return mat_blank(0, 0);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_mat_BobbleMat_nativeToFile(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; mat_to_png(env, a0, a1);
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_mat_BobbleMat_nativeToBitmap(JNIEnv *env, jobject self, jlong a0, jboolean a1) {
    (void) self; (void) a1; return mat_to_bitmap(env, a0);
}

JNIEXPORT jint JNICALL Java_com_quadarix_bobbleapp_nativeapi_mat_BobbleMat_nativeGetWidth(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); return o != NULL ? o->w : 0;
}

JNIEXPORT jint JNICALL Java_com_quadarix_bobbleapp_nativeapi_mat_BobbleMat_nativeGetHeight(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); return o != NULL ? o->h : 0;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_mat_BobbleMat_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoEncoderWrapper_nativeCreateInstanceWebm(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; obj *o = obj_new(0, 0, 0); o->kind = 'm'; return R(o);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoEncoderWrapper_nativeCreateInstanceWebp(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; obj *o = obj_new(0, 0, 0); o->kind = 'p'; return R(o);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoEncoderWrapper_nativeCreateInstanceGIF(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; obj *o = obj_new(0, 0, 0); o->kind = 'g'; return R(o);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoEncoderWrapper_nativeSetSize(JNIEnv *env, jobject self, jlong a0, jint a1, jint a2) {
    (void) self; obj *o = O(a0); if (o != NULL) { o->w = a1; o->h = a2; }
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoEncoderWrapper_nativeSetFilePath(JNIEnv *env, jobject self, jlong a0, jstring a1) {
    (void) self; obj *o = O(a0); if (o != NULL) set_str(env, &o->path, a1);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoEncoderWrapper_nativeSetFramesPerSecond(JNIEnv *env, jobject self, jlong a0, jint a1) {
    (void) self; obj *o = O(a0); if (o != NULL && a1 > 0) o->fps = a1;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoEncoderWrapper_nativeSetAlpha(JNIEnv *env, jobject self, jlong a0, jboolean a1) {
    (void) self; (void) a0; (void) a1;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoEncoderWrapper_nativeStart(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoEncoderWrapper_nativeWriteVideoFrame(JNIEnv *env, jobject self, jlong a0, jlong a1) {
    (void) self; obj *o = O(a0); if (o != NULL) encoder_frame(o, a1);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoEncoderWrapper_nativeFinish(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); if (o != NULL) encoder_finish(env, o);
}

JNIEXPORT jboolean JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoEncoderWrapper_nativeHasError(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoEncoderWrapper_nativeGetErrorMessage(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return S(env, "");
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoEncoderWrapper_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoEncoderWrapper_nativeSetQuality(JNIEnv *env, jobject self, jlong a0, jint a1) {
    (void) self; (void) a0; (void) a1;
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoFormatConverter_nativeCreateInstance(JNIEnv *env, jobject self) {
    (void) self; return R(obj_new(0, 0, 0));
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoFormatConverter_nativeConvertGifToWebm(JNIEnv *env, jobject self, jlong a0, jstring a1, jstring a2, jint a3) {
    (void) self; (void) a0; (void) a3; char *from = NULL, *to = NULL; set_str(env, &from, a1); set_str(env, &to, a2); copy_file(from, to); free(from); free(to);
}

JNIEXPORT jboolean JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoFormatConverter_nativeHasError(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoFormatConverter_nativeGetErrorMessage(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return S(env, "");
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_video_BobbleVideoFormatConverter_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleTemplateRenderer_nativeCreateInstance(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = obj_new(0, 0, 0); size_from(o, a0); return R(o);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleTemplateRenderer_nativeRender(JNIEnv *env, jobject self, jlong a0, jobject a1, jint a2, jboolean a3, jobject a4, jboolean a5) {
    (void) self; obj *o = O(a0);  (void) a1; (void) a2; (void) a3; if (o != NULL && a4 != NULL) set_ref(env, &o->rect, a4); (void) a5; return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleTemplateRenderer_nativeRenderWithDoodle(JNIEnv *env, jobject self, jlong a0, jobject a1, jlong a2, jobject a3, jobject a4, jint a5, jboolean a6, jobject a7, jboolean a8) {
    (void) self; obj *o = O(a0);  (void) a1; (void) a2; (void) a3; if (o != NULL) set_ref(env, &o->points, a4); (void) a5; (void) a6; if (o != NULL && a7 != NULL) set_ref(env, &o->rect, a7); (void) a8; return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleTemplateRenderer_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleStyleColorMapsRenderer_nativeCreateInstance(JNIEnv *env, jobject self, jlong a0, jobject a1) {
    (void) self; obj *o = obj_new(0, 0, 0); size_from(o, a0); set_ref(env, &o->rect, a1); return R(o);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleStyleColorMapsRenderer_nativeRender(JNIEnv *env, jobject self, jlong a0, jobject a1) {
    (void) self; obj *o = O(a0);  (void) a1; return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleStyleColorMapsRenderer_nativeRenderWithDoodle(JNIEnv *env, jobject self, jlong a0, jobject a1, jobject a2, jobject a3, jlong a4) {
    (void) self; obj *o = O(a0);  (void) a1; (void) a2; if (o != NULL) set_ref(env, &o->points, a3); (void) a4; return o != NULL ? mat_blank(o->w, o->h) : mat_blank(0, 0);
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleStyleColorMapsRenderer_nativeGetUpdatedCropRect(JNIEnv *env, jobject self, jlong a0) {
    (void) self; return rect_of(env, O(a0));
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleStyleColorMapsRenderer_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleAccessoryRendererV3_nativeCreateInstance(JNIEnv *env, jobject self) {
    (void) self; obj *o = obj_new(0, 0, 0); return R(o);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleAccessoryRendererV3_nativeApplyAccessories(JNIEnv *env, jobject self, jlong a0, jlong a1, jobject a2, jstring a3) {
    (void) self; obj *o = O(a0); (void) a3; if (o != NULL) set_ref(env, &o->points, a2); return mat_copy(a1);
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleAccessoryRendererV3_nativeGetUpdatedFeaturePoints(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); return new_list(env, o != NULL ? o->points : NULL);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleAccessoryRendererV3_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleAccessoryRenderer_nativeCreateInstance(JNIEnv *env, jobject self, jlong a0, jobject a1) {
    (void) self; obj *o = obj_new(0, 0, 0); size_from(o, a0); set_ref(env, &o->points, a1); return R(o);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleAccessoryRenderer_nativeApplyAccessory(JNIEnv *env, jobject self, jlong a0, jlong a1, jstring a2, jstring a3, jboolean a4) {
    (void) self; (void) a0; (void) a2; (void) a3; (void) a4; return mat_copy(a1);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleAccessoryRenderer_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleMaskRenderer_nativeCreateInstance(JNIEnv *env, jobject self) {
    (void) self; return R(obj_new(0, 0, 0));
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleMaskRenderer_nativeRender(JNIEnv *env, jobject self, jlong a0, jlong a1, jobject a2, jlong a3, jboolean a4) {
    (void) self; obj *o = O(a0); (void) a3; (void) a4; if (o != NULL) { set_ref(env, &o->points, a2); size_from(o, a1); } return mat_blank_like(a1);
}

JNIEXPORT jstring JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleMaskRenderer_nativeGetOrientation(JNIEnv *env, jobject self, jlong a0, jobject a1) {
    (void) self; (void) a0; (void) a1; return S(env, "center");
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleMaskRenderer_nativeGetUpdatedFeaturePoints(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); return new_list(env, o != NULL ? o->points : NULL);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_renderers_BobbleMaskRenderer_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_utils_BobbleUtils_nativeNormalize(JNIEnv *env, jobject self, jlong a0, jlong a1, jobject a2, jobject a3) {
    (void) self; obj *o = O(a0); if (o != NULL) { free(o->px); o->px = NULL; obj *m = O(a1); if (m != NULL) { o->w = m->w; o->h = m->h; o->px = m->px ? malloc((size_t) m->w * m->h * sizeof(jint)) : NULL; if (o->px) memcpy(o->px, m->px, (size_t) m->w * m->h * sizeof(jint)); } set_ref(env, &o->points, a2); set_ref(env, &o->rect, a3); }
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_utils_BobbleUtils_nativeGetNormalizedImage(JNIEnv *env, jobject self, jlong a0) {
    (void) self; return mat_copy(a0);
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_utils_BobbleUtils_nativeGetNormalizedFeatures(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); return new_list(env, o != NULL ? o->points : NULL);
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_utils_BobbleUtils_nativeGetNormalizedFaceRect(JNIEnv *env, jobject self, jlong a0) {
    (void) self; return rect_of(env, O(a0));
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_utils_BobbleUtils_nativeCreateInstance(JNIEnv *env, jobject self) {
    (void) self; return R(obj_new(0, 0, 0));
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_utils_BobbleUtils_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_graphics_BobbleGraphicsTexture_nativeCreateExternalInstance(JNIEnv *env, jobject self) {
    (void) self; obj *o = obj_new(0, 0, 0); o->texture_id = next_texture_id++; return R(o);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_graphics_BobbleGraphicsTexture_nativeCreateInternalInstance(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = obj_new(0, 0, 0); size_from(o, a0); o->texture_id = next_texture_id++; return R(o);
}

JNIEXPORT jint JNICALL Java_com_quadarix_bobbleapp_nativeapi_graphics_BobbleGraphicsTexture_nativeGetTextureID(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj *o = O(a0); return o != NULL ? o->texture_id : 0;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_graphics_BobbleGraphicsTexture_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_graphics_BobbleGraphicsSurfaceRenderer_nativeCreateInstance(JNIEnv *env, jobject self) {
    (void) self; return R(obj_new(0, 0, 0));
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_graphics_BobbleGraphicsSurfaceRenderer_nativeInit(JNIEnv *env, jobject self, jlong a0, jboolean a1) {
    (void) self; (void) a0; (void) a1;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_graphics_BobbleGraphicsSurfaceRenderer_nativeSetAutoPadding(JNIEnv *env, jobject self, jlong a0, jint a1, jint a2, jint a3, jint a4) {
    (void) self; (void) a0; (void) a1; (void) a2; (void) a3; (void) a4;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_graphics_BobbleGraphicsSurfaceRenderer_nativeRenderTexture(JNIEnv *env, jobject self, jlong a0, jlong a1) {
    (void) self; obj *o = O(a0); if (o != NULL) size_from(o, a1);
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_graphics_BobbleGraphicsSurfaceRenderer_nativeGetBoundingBox(JNIEnv *env, jobject self, jlong a0) {
    (void) self; return rect_of(env, O(a0));
}

JNIEXPORT jfloat JNICALL Java_com_quadarix_bobbleapp_nativeapi_graphics_BobbleGraphicsSurfaceRenderer_nativeGetScalingFactor(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return 1.0f;
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_graphics_BobbleGraphicsSurfaceRenderer_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_mask_BobbleMask_nativeCreateInstance(JNIEnv *env, jobject self, jlong a0, jlong a1, jstring a2) {
    (void) self; (void) a1; (void) a2; obj *o = obj_new(0, 0, 0); size_from(o, a0); return R(o);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_mask_BobbleMask_nativeGetOverlayLayer(JNIEnv *env, jobject self, jlong a0) {
    (void) self; return mat_blank_like(a0);
}

JNIEXPORT jlong JNICALL Java_com_quadarix_bobbleapp_nativeapi_mask_BobbleMask_nativeGetCombinedAlphaLayers(JNIEnv *env, jobject self, jlong a0) {
    (void) self; return mat_blank_like(a0);
}

JNIEXPORT jstring JNICALL Java_com_quadarix_bobbleapp_nativeapi_mask_BobbleMask_nativeGetFeatureJSON(JNIEnv *env, jobject self, jlong a0) {
    (void) self; (void) a0; return S(env, "{}");
}

JNIEXPORT jobject JNICALL Java_com_quadarix_bobbleapp_nativeapi_mask_BobbleMask_nativeGetChinPoint(JNIEnv *env, jobject self, jlong a0, jboolean a1) {
    (void) self; obj *o = O(a0); (void) a1; return new_point(env, o != NULL ? o->w / 2 : 0, o != NULL ? o->h : 0);
}

JNIEXPORT void JNICALL Java_com_quadarix_bobbleapp_nativeapi_mask_BobbleMask_nativeDelete(JNIEnv *env, jobject self, jlong a0) {
    (void) self; obj_free(env, a0);
}
