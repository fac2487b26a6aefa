/*
 * Stand-in for libGSSc.so, the native camera engine, renderer and decoder of the app, which cannot
 * be had here. It implements every native method of com.cydenex.GSSc.NativeGSSc with plain values:
 * no video is decoded or drawn. entryPoint() runs the camera service stand-in (gssc.GssStandIn,
 * Java, in stubs/) until endThread() is called.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

/* JNI names: an underscore in a method name is written _1 */
#define F(ret, name) JNIEXPORT ret JNICALL Java_com_cydenex_GSSc_NativeGSSc_##name

static int width = 640, height = 480, h264 = 1;

/* Calls a static void method of the service. Called from a native method, FindClass searches the
 * class loader of NativeGSSc, which is the app's (Robolectric's sandbox loader in tests). A Java
 * exception stays pending and is thrown when the native method returns. */
static void service(JNIEnv *env, const char *method) {
    jclass svc = (*env)->FindClass(env, "gssc/GssStandIn");
    if (svc == NULL)
        return;
    jmethodID m = (*env)->GetStaticMethodID(env, svc, method, "()V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, svc, m);
    (*env)->DeleteLocalRef(env, svc);
}

F(jint, entryPoint)(JNIEnv *env, jclass cls) {
    service(env, "run");
    return 0;
}

F(void, endThread)(JNIEnv *env, jclass cls) {
    service(env, "stop");
}

/* Frames: one is always ready, the decoder never buffers and a file never ends. */
F(jint, native_1gl_1render)(JNIEnv *env, jclass cls, jint stream_iframe) { return 1; }
F(jint, native_1gl_1local_1playback_1render)(JNIEnv *env, jclass cls) { return 1; }
F(jint, native_1get_1jitter_1decode_1status)(JNIEnv *env, jclass cls) { return 0; }
F(jint, native_1get_1jitter_1debug_1fps)(JNIEnv *env, jclass cls) { return 15; }
F(jint, native_1get_1jitter_1debug_1buffer_1status)(JNIEnv *env, jclass cls) { return 0; }
F(jint, native_1get_1jitter_1debug_1jitter)(JNIEnv *env, jclass cls) { return 0; }
F(jint, native_1get_1network_1connection)(JNIEnv *env, jclass cls) { return 1; }
F(jint, native_1get_1playback_1port_1number)(JNIEnv *env, jclass cls) { return 0; }
F(jint, native_1get_1file_1finish_1status)(JNIEnv *env, jclass cls) { return 0; }
F(jint, native_1get_1viewer_1nat_1type)(JNIEnv *env, jclass cls) { return 1; }
F(jint, native_1get_1viewer_1upnp_1status)(JNIEnv *env, jclass cls) { return 0; }
F(jint, native_1get_1camera_1nat_1type)(JNIEnv *env, jclass cls) { return 1; }
F(jint, native_1get_1width)(JNIEnv *env, jclass cls) { return width; }
F(jint, native_1get_1height)(JNIEnv *env, jclass cls) { return height; }
F(jint, native_1get_1h264)(JNIEnv *env, jclass cls) { return h264; }
F(void, native_1set_1h264)(JNIEnv *env, jclass cls, jint on) { h264 = on; }
F(jfloat, native_1get_1x_1shift)(JNIEnv *env, jclass cls) { return 0.0f; }
F(jfloat, native_1get_1y_1shift)(JNIEnv *env, jclass cls) { return 0.0f; }
F(jint, initFFmpeg)(JNIEnv *env, jobject self) { return 0; }

/* The current frame as raw RGB565 (one plain grey picture); returns the bytes written. */
F(jint, saveRGB565ToDisk)(JNIEnv *env, jclass cls, jstring path) {
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *out = fopen(name, "wb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (!out)
        return 0;
    unsigned char row[640 * 2];
    for (int x = 0; x < width; x++) {
        row[2 * x] = 0x10;      /* 0x8410: mid grey, little-endian */
        row[2 * x + 1] = 0x84;
    }
    int written = 0;
    for (int y = 0; y < height; y++)
        written += fwrite(row, 1, width * 2, out);
    fclose(out);
    return written;
}

/* Renderer, playback and path settings have no effect without a decoder. */
F(void, native_1start)(JNIEnv *env, jclass cls) {}
F(void, native_1end)(JNIEnv *env, jclass cls) {}
F(void, stop)(JNIEnv *env, jclass cls) {}
F(void, native_1gl_1resize)(JNIEnv *env, jclass cls, jint h, jint w) {}
F(void, native_1gl_1create)(JNIEnv *env, jclass cls) {}
F(void, native_1gl_1scale)(JNIEnv *env, jclass cls, jfloat scale) {}
F(void, native_1playback_1command)(JNIEnv *env, jclass cls, jint command, jint para, jint para2) {}
F(void, native_1gl_1move)(JNIEnv *env, jclass cls, jfloat x, jfloat y) {}
F(void, native_1gl_1set_1local_1playback)(JNIEnv *env, jclass cls, jint on) {}
F(void, native_1gl_1reInit)(JNIEnv *env, jclass cls) {}
F(void, native_1gl_1reInit_1for_1resume)(JNIEnv *env, jclass cls) {}
F(void, native_1set_1local_1finish_1status)(JNIEnv *env, jclass cls, jint status) {}
F(void, native_1set_1local_1keyframeNo)(JNIEnv *env, jclass cls, jint type, jint no) {}
F(void, native_1set_1live_1full_1screen)(JNIEnv *env, jclass cls, jint mode) {}
F(void, native_1set_1close_1op_1to_1GSSc)(JNIEnv *env, jclass cls, jint op) {}
F(void, native_1to_1gssc_1playback_1command_1for_1thread)(JNIEnv *env, jclass cls, jint from, jstring dst) {}
F(void, dropbox_1temp_1path)(JNIEnv *env, jclass cls, jstring dst, jstring viewer) {}
F(void, native_1live_1temp_1path)(JNIEnv *env, jclass cls, jstring dst, jstring viewer) {}
F(void, native_1to_1gssc_1audio_1ptsms_1time)(JNIEnv *env, jclass cls, jlong ptsms) {}
