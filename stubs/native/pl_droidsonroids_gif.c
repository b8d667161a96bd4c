/*
 * Stand-in for libpl_droidsonroids_gif, the JNI part of android-gif-drawable (pl.droidsonroids.gif.GifInfoHandle),
 * whose AAR ships it for Android (bionic) only. LibraryLoader loads it with System.loadLibrary from
 * java.library.path. Only the functions that GifDrawable's constructors, drawing and lifecycle reach are here:
 *  - opening: from a file path, and from a descriptor (an AssetFileDescriptor: the library makes a temporary
 *    descriptor, dup2()s the asset's onto it in Java and hands it here with the asset's offset);
 *  - metadata read from the file: screen size, frames, each frame's delay from its graphic control extension
 *    (at most 10 ms means 100 ms, as the library has it), loop count from the NETSCAPE2.0 extension;
 *  - full decoding: each frame's LZW data (interlaced or not), local or global colours, transparency, and the
 *    frame disposals (background, previous) composed on a canvas kept here, which renderFrame hands to the
 *    Bitmap through Bitmap.setPixels (a Bitmap's pixels can't be locked from native code on the JVM);
 *  - playing: the next frame's delay, loops, the remainder kept while the drawable is hidden.
 * A source that is not a GIF, or can't be opened, throws GifIOException with the library's error code.
 * Not here: byte array, stream and ByteBuffer sources, seeking, saved state, speed, comments, surfaces and GL.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/eventfd.h>
#include <time.h>
#include <unistd.h>

/* GifError codes */
#define OPEN_FAILED 101
#define READ_FAILED 102
#define NOT_GIF_FILE 103
#define WRONG_RECORD 107
#define IMAGE_DEFECT 112
#define EOF_TOO_SOON 113
#define NO_FRAMES 1000
#define INVALID_SCR_DIMS 1001

#define DEFAULT_DELAY_MS 100

typedef struct {
    int x, y, w, h, interlace;
    int delay, transparent, disposal;  /* transparent: colour index or -1 */
    size_t colors, ncolors;            /* local colour table: offset in data, count (0: the global one) */
    size_t lzw;                        /* offset of the LZW minimum code size */
} frame;

typedef struct {
    uint8_t *data;
    size_t len;
    int w, h, bg, error, loop_count, current_loop, current;
    size_t colors, ncolors;            /* global colour table */
    frame *frames;
    int nframes;
    jint *canvas, *backup;
    uint8_t *indexes;
    long long next_start, remainder;
} gif;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void throw_gif(JNIEnv *env, int code, const char *message) {
    jclass c = (*env)->FindClass(env, "pl/droidsonroids/gif/GifIOException");
    if (c == NULL) return;
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(ILjava/lang/String;)V");
    jstring m = message != NULL ? (*env)->NewStringUTF(env, message) : NULL;
    jobject e = (*env)->NewObject(env, c, init, code, m);
    if (e != NULL) (*env)->Throw(env, (jthrowable) e);
}

/* ---- reading the source: the whole descriptor from its current position ---- */

static uint8_t *read_all(int fd, size_t *len) {
    size_t cap = 65536, n = 0;
    uint8_t *buf = malloc(cap);
    ssize_t r;
    while (buf != NULL && (r = read(fd, buf + n, cap - n)) != 0) {
        if (r < 0) {
            free(buf);
            return NULL;
        }
        n += (size_t) r;
        if (n == cap) {
            uint8_t *b = realloc(buf, cap *= 2);
            if (b == NULL) free(buf);
            buf = b;
        }
    }
    *len = n;
    return buf;
}

/* ---- parsing ---- */

static int u16(const uint8_t *p) { return p[0] | (p[1] << 8); }

/* Skips data sub-blocks from pos; returns the position after the terminator, or 0 if the data ends first. */
static size_t skip_blocks(const gif *g, size_t pos) {
    while (pos < g->len) {
        if (g->data[pos] == 0) return pos + 1;
        pos += 1 + g->data[pos];
    }
    return 0;
}

/* Reads the GIF's structure; returns 0 or the GifError code that makes it unusable. */
static int parse(gif *g) {
    const uint8_t *d = g->data;
    if (g->len < 6) return READ_FAILED;
    if (memcmp(d, "GIF", 3) != 0) return NOT_GIF_FILE;
    if (g->len < 13) return READ_FAILED;
    g->w = u16(d + 6);
    g->h = u16(d + 8);
    g->bg = d[11];
    size_t pos = 13;
    if (d[10] & 0x80) {
        g->colors = pos;
        g->ncolors = (size_t) 2 << (d[10] & 7);
        pos += g->ncolors * 3;
        if (pos > g->len) return READ_FAILED;
    }
    g->loop_count = 1;
    int delay = DEFAULT_DELAY_MS, transparent = -1, disposal = 0, cap = 0;
    while (pos < g->len && d[pos] != 0x3B) {
        if (d[pos] == 0x21 && pos + 2 < g->len) {
            int label = d[pos + 1];
            size_t block = pos + 2;
            if (label == 0xF9 && block + 5 < g->len && d[block] >= 4) {
                disposal = (d[block + 1] >> 2) & 7;
                delay = u16(d + block + 2) > 1 ? u16(d + block + 2) * 10 : DEFAULT_DELAY_MS;
                transparent = (d[block + 1] & 1) ? d[block + 4] : -1;
            } else if (label == 0xFF && block + 12 < g->len && d[block] == 11
                       && (memcmp(d + block + 1, "NETSCAPE2.0", 11) == 0 || memcmp(d + block + 1, "ANIMEXTS1.0", 11) == 0)) {
                size_t sub = block + 12;
                if (sub + 3 < g->len && d[sub] == 3 && d[sub + 1] == 1) {
                    int n = u16(d + sub + 2);
                    g->loop_count = n != 0 ? n + 1 : 0;  /* n repeats after the first play; 0 is for ever */
                }
            }
            pos = skip_blocks(g, block);
        } else if (d[pos] == 0x2C && pos + 10 < g->len) {
            if (g->nframes == cap) {
                frame *f = realloc(g->frames, (cap = cap * 2 + 8) * sizeof(frame));
                if (f == NULL) break;
                g->frames = f;
            }
            frame *f = &g->frames[g->nframes];
            memset(f, 0, sizeof(frame));
            f->x = u16(d + pos + 1);
            f->y = u16(d + pos + 3);
            f->w = u16(d + pos + 5);
            f->h = u16(d + pos + 7);
            f->interlace = (d[pos + 9] & 0x40) != 0;
            pos += 10;
            if (d[pos - 1] & 0x80) {
                f->colors = pos;
                f->ncolors = (size_t) 2 << (d[pos - 1] & 7);
                pos += f->ncolors * 3;
            }
            if (pos >= g->len) {
                g->error = EOF_TOO_SOON;
                break;
            }
            f->lzw = pos;
            f->delay = delay;
            f->transparent = transparent;
            f->disposal = disposal;
            delay = DEFAULT_DELAY_MS, transparent = -1, disposal = 0;
            pos = skip_blocks(g, pos + 1);  /* a frame cut short is still shown as far as it goes */
            g->nframes++;
        } else {
            g->error = pos + 1 >= g->len ? EOF_TOO_SOON : WRONG_RECORD;
            break;
        }
        if (pos == 0) {
            if (g->error == 0) g->error = EOF_TOO_SOON;
            break;
        }
    }
    if (g->w < 1 || g->h < 1) return INVALID_SCR_DIMS;
    if (g->nframes == 0) return NO_FRAMES;
    return 0;
}

/* ---- decoding ---- */

/* Decodes frame f's LZW data into g->indexes (f->w * f->h colour indexes); returns the count decoded. */
static size_t decode(gif *g, const frame *f) {
    uint16_t prefix[4096];
    uint8_t suffix[4096], stack[4097];
    const uint8_t *d = g->data;
    size_t total = (size_t) f->w * f->h, out = 0, pos = f->lzw;
    if (pos >= g->len) return 0;
    int min = d[pos++];
    if (min < 1 || min > 11) {
        g->error = IMAGE_DEFECT;
        return 0;
    }
    int clear = 1 << min, size = min + 1, next = clear + 2, prev = -1, first = 0;
    size_t block_end = pos;   /* end of the current sub-block */
    uint32_t bits = 0;
    int nbits = 0;
    while (out < total) {
        while (nbits < size) {   /* next byte of the code stream */
            if (pos == block_end) {
                if (pos >= g->len || d[pos] == 0) goto done;
                block_end = pos + 1 + d[pos];
                pos++;
            }
            if (pos >= g->len) goto done;
            bits |= (uint32_t) d[pos++] << nbits;
            nbits += 8;
        }
        int code = bits & ((1 << size) - 1);
        bits >>= size;
        nbits -= size;
        if (code == clear) {
            size = min + 1;
            next = clear + 2;
            prev = -1;
            continue;
        }
        if (code == clear + 1) break;
        if (prev == -1) {
            if (code > clear) break;
            g->indexes[out++] = (uint8_t) code;
            prev = first = code;
            continue;
        }
        if (code > next) break;
        int in = code, sp = 0;
        if (code == next) {
            stack[sp++] = (uint8_t) first;
            code = prev;
        }
        while (code > clear && sp < 4096) {
            stack[sp++] = suffix[code];
            code = prefix[code];
        }
        first = code;
        stack[sp++] = (uint8_t) first;
        while (sp > 0 && out < total) g->indexes[out++] = stack[--sp];
        if (next < 4096) {
            prefix[next] = (uint16_t) prev;
            suffix[next] = (uint8_t) first;
            if (++next == (1 << size) && size < 12) size++;
        }
        prev = in;
    }
done:
    if (out < total && g->error == 0) g->error = EOF_TOO_SOON;
    return out;
}

static int interlaced_row(int row, int h) {
    int n = (h + 7) / 8;
    if (row < n) return row * 8;
    row -= n;
    n = (h + 3) / 8;
    if (row < n) return row * 8 + 4;
    row -= n;
    n = (h + 1) / 4;
    if (row < n) return row * 4 + 2;
    return (row - n) * 2 + 1;
}

static void fill_rect(gif *g, const frame *f, jint color) {
    for (int y = f->y; y < f->y + f->h && y < g->h; y++) {
        for (int x = f->x; x < f->x + f->w && x < g->w; x++) g->canvas[y * g->w + x] = color;
    }
}

/* Draws frame i on the canvas after the previous frame's disposal. */
static void draw(gif *g, int i) {
    const frame *f = &g->frames[i];
    size_t cells = (size_t) g->w * g->h;
    if (i == 0) {
        /* the background colour when the first frame hides nothing, else transparent */
        jint bg = 0;
        if (g->ncolors > 0 && f->transparent < 0 && (size_t) g->bg < g->ncolors) {
            const uint8_t *c = g->data + g->colors + g->bg * 3;
            bg = (jint) (0xFF000000u | (uint32_t) c[0] << 16 | c[1] << 8 | c[2]);
        }
        for (size_t k = 0; k < cells; k++) g->canvas[k] = bg;
    } else {
        const frame *p = &g->frames[i - 1];
        if (p->disposal == 2) fill_rect(g, p, 0);
        else if (p->disposal == 3 && g->backup != NULL) memcpy(g->canvas, g->backup, cells * sizeof(jint));
    }
    if (f->disposal == 3) {
        if (g->backup == NULL) g->backup = malloc(cells * sizeof(jint));
        if (g->backup != NULL) memcpy(g->backup, g->canvas, cells * sizeof(jint));
    }
    if (f->w == 0 || f->h == 0) return;
    uint8_t *ix = realloc(g->indexes, (size_t) f->w * f->h);
    if (ix == NULL) return;
    g->indexes = ix;
    size_t n = decode(g, f);
    size_t colors = f->ncolors > 0 ? f->colors : g->colors, ncolors = f->ncolors > 0 ? f->ncolors : g->ncolors;
    for (size_t k = 0; k < n; k++) {
        int row = (int) (k / f->w), col = (int) (k % f->w);
        int x = f->x + col, y = f->y + (f->interlace ? interlaced_row(row, f->h) : row);
        int c = ix[k];
        if (c == f->transparent || x >= g->w || y >= g->h) continue;
        uint32_t rgb = 0;  /* black without a colour table */
        if ((size_t) c < ncolors) {
            const uint8_t *p = g->data + colors + c * 3;
            rgb = (uint32_t) p[0] << 16 | p[1] << 8 | p[2];
        }
        g->canvas[y * g->w + x] = (jint) (0xFF000000u | rgb);
    }
}

/* Moves on after the current frame; returns its delay, or 0 when the last loop has ended. */
static int advance(gif *g) {
    int delay = g->frames[g->current].delay;
    if (++g->current >= g->nframes) {
        if (g->loop_count == 0 || g->current_loop + 1 < g->loop_count) {
            if (g->loop_count > 0) g->current_loop++;
            g->current = 0;
        } else {
            g->current_loop++;
            g->current = g->nframes - 1;
            delay = 0;
        }
    }
    return delay;
}

static int completed(const gif *g) { return g->loop_count != 0 && g->current_loop >= g->loop_count; }

static void to_bitmap(JNIEnv *env, gif *g, jobject bitmap) {
    jclass bc = (*env)->GetObjectClass(env, bitmap);
    int bw = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
    int bh = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
    jintArray px = (*env)->NewIntArray(env, g->w * g->h);
    if (px == NULL) return;
    (*env)->SetIntArrayRegion(env, px, 0, g->w * g->h, g->canvas);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V"),
                           px, 0, g->w, 0, 0, g->w < bw ? g->w : bw, g->h < bh ? g->h : bh);
    (*env)->DeleteLocalRef(env, px);
}

/* ---- handles ---- */

static void gif_free(gif *g) {
    if (g == NULL) return;
    free(g->data);
    free(g->frames);
    free(g->canvas);
    free(g->backup);
    free(g->indexes);
    free(g);
}

/* Reads the GIF from fd (then closed); throws and returns 0 when it is not one. */
static jlong open_fd(JNIEnv *env, int fd) {
    gif *g = calloc(1, sizeof(gif));
    g->data = read_all(fd, &g->len);
    int read_errno = errno;
    close(fd);
    int error = g->data == NULL ? READ_FAILED : parse(g);
    if (error == 0) {
        g->canvas = calloc((size_t) g->w * g->h, sizeof(jint));
        if (g->canvas == NULL) error = 109;  /* NOT_ENOUGH_MEM */
    }
    if (error != 0) {
        throw_gif(env, error, g->data == NULL ? strerror(read_errno) : NULL);
        gif_free(g);
        return 0;
    }
    g->remainder = -1;
    return (jlong) (intptr_t) g;
}

#define G ((gif *) (intptr_t) ptr)

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_createTempNativeFileDescriptor(JNIEnv *env, jclass cls) {
    /* Os.dup2 puts the source's descriptor in its place; left as it is, reading it fails at once (EAGAIN) */
    int fd = eventfd(0, EFD_NONBLOCK);
    if (fd == -1) throw_gif(env, OPEN_FAILED, strerror(errno));
    return fd;
}

JNIEXPORT jlong JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_openNativeFileDescriptor(JNIEnv *env, jclass cls, jint fd, jlong offset) {
    if (lseek(fd, (off_t) offset, SEEK_SET) == -1) {
        throw_gif(env, OPEN_FAILED, strerror(errno));
        close(fd);
        return 0;
    }
    return open_fd(env, fd);
}

JNIEXPORT jlong JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_openFile(JNIEnv *env, jclass cls, jstring path) {
    if (path == NULL) {
        jclass npe = (*env)->FindClass(env, "java/lang/NullPointerException");
        (*env)->ThrowNew(env, npe, "Source is null");
        return 0;
    }
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(p, O_RDONLY);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (fd == -1) {
        throw_gif(env, OPEN_FAILED, strerror(errno));
        return 0;
    }
    return open_fd(env, fd);
}

JNIEXPORT jlong JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_renderFrame(JNIEnv *env, jclass cls, jlong ptr, jobject bitmap) {
    gif *g = G;
    if (g == NULL) return -1;
    long long start = now_ms();
    if (completed(g)) {
        to_bitmap(env, g, bitmap);
        return -1;
    }
    draw(g, g->current);
    to_bitmap(env, g, bitmap);
    int delay = advance(g);
    if (delay == 0) return -1;
    long long wait = delay - (now_ms() - start);
    if (wait < 0) wait = 0;
    g->next_start = start + wait;
    return wait;
}

JNIEXPORT void JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_saveRemainder(JNIEnv *env, jclass cls, jlong ptr) {
    gif *g = G;
    if (g == NULL || g->remainder != -1 || g->nframes == 1) return;
    g->remainder = g->next_start - now_ms();
    if (g->remainder < 0) g->remainder = 0;
}

JNIEXPORT jlong JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_restoreRemainder(JNIEnv *env, jclass cls, jlong ptr) {
    gif *g = G;
    if (g == NULL || g->remainder == -1 || g->nframes == 1 || completed(g)) return -1;
    long long r = g->remainder;
    g->next_start = now_ms() + r;
    g->remainder = -1;
    return r;
}

JNIEXPORT jboolean JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_reset(JNIEnv *env, jclass cls, jlong ptr) {
    gif *g = G;
    if (g == NULL) return JNI_FALSE;
    g->current = g->current_loop = 0;
    g->next_start = 0;
    g->remainder = -1;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_free(JNIEnv *env, jclass cls, jlong ptr) {
    gif_free(G);
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getWidth(JNIEnv *env, jclass cls, jlong ptr) {
    return G != NULL ? G->w : 0;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getHeight(JNIEnv *env, jclass cls, jlong ptr) {
    return G != NULL ? G->h : 0;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getNumberOfFrames(JNIEnv *env, jclass cls, jlong ptr) {
    return G != NULL ? G->nframes : 0;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getDuration(JNIEnv *env, jclass cls, jlong ptr) {
    int sum = 0;
    for (int i = 0; G != NULL && i < G->nframes; i++) sum += G->frames[i].delay;
    return sum;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getLoopCount(JNIEnv *env, jclass cls, jlong ptr) {
    return G != NULL ? G->loop_count : 0;
}

JNIEXPORT jint JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getNativeErrorCode(JNIEnv *env, jclass cls, jlong ptr) {
    return G != NULL ? G->error : 0;
}

JNIEXPORT jboolean JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_isOpaque(JNIEnv *env, jclass cls, jlong ptr) {
    return JNI_FALSE;  /* only GifOptions make a GIF opaque; nothing here sets them */
}

JNIEXPORT jlong JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_getAllocationByteCount(JNIEnv *env, jclass cls, jlong ptr) {
    gif *g = G;
    if (g == NULL) return 0;
    size_t cells = (size_t) g->w * g->h;
    return (jlong) (cells * sizeof(jint) * (g->backup != NULL ? 2 : 1) + (g->indexes != NULL ? cells : 0));
}
