/*
 * Stand-in for libGSSc.so, the native camera engine, renderer and decoder of the app, which cannot
 * be had here. It implements every native method of com.cydenex.GSSc.NativeGSSc with plain values:
 * no video is decoded or drawn. entryPoint() runs the camera service stand-in (gssc.GssStandIn,
 * Java, in stubs/) until endThread() is called.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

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
F(jint, native_gl_render)(JNIEnv *env, jclass cls, jint stream_iframe) { return 1; }
F(jint, native_gl_local_playback_render)(JNIEnv *env, jclass cls) { return 1; }
F(jint, native_get_jitter_decode_status)(JNIEnv *env, jclass cls) { return 0; }
F(jint, native_get_jitter_debug_fps)(JNIEnv *env, jclass cls) { return 15; }
F(jint, native_get_jitter_debug_buffer_status)(JNIEnv *env, jclass cls) { return 0; }
F(jint, native_get_jitter_debug_jitter)(JNIEnv *env, jclass cls) { return 0; }
F(jint, native_get_network_connection)(JNIEnv *env, jclass cls) { return 1; }
F(jint, native_get_playback_port_number)(JNIEnv *env, jclass cls) { return 0; }
F(jint, native_get_file_finish_status)(JNIEnv *env, jclass cls) { return 0; }
F(jint, native_get_viewer_nat_type)(JNIEnv *env, jclass cls) { return 1; }
F(jint, native_get_viewer_upnp_status)(JNIEnv *env, jclass cls) { return 0; }
F(jint, native_get_camera_nat_type)(JNIEnv *env, jclass cls) { return 1; }
F(jint, native_get_width)(JNIEnv *env, jclass cls) { return width; }
F(jint, native_get_height)(JNIEnv *env, jclass cls) { return height; }
F(jint, native_get_h264)(JNIEnv *env, jclass cls) { return h264; }
F(void, native_set_h264)(JNIEnv *env, jclass cls, jint on) { h264 = on; }
F(jfloat, native_get_x_shift)(JNIEnv *env, jclass cls) { return 0.0f; }
F(jfloat, native_get_y_shift)(JNIEnv *env, jclass cls) { return 0.0f; }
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
F(void, native_start)(JNIEnv *env, jclass cls) {}
F(void, native_end)(JNIEnv *env, jclass cls) {}
F(void, stop)(JNIEnv *env, jclass cls) {}
F(void, native_gl_resize)(JNIEnv *env, jclass cls, jint h, jint w) {}
F(void, native_gl_create)(JNIEnv *env, jclass cls) {}
F(void, native_gl_scale)(JNIEnv *env, jclass cls, jfloat scale) {}
F(void, native_playback_command)(JNIEnv *env, jclass cls, jint command, jint para, jint para2) {}
F(void, native_gl_move)(JNIEnv *env, jclass cls, jfloat x, jfloat y) {}
F(void, native_gl_set_local_playback)(JNIEnv *env, jclass cls, jint on) {}
F(void, native_gl_reInit)(JNIEnv *env, jclass cls) {}
F(void, native_gl_reInit_for_resume)(JNIEnv *env, jclass cls) {}
F(void, native_set_local_finish_status)(JNIEnv *env, jclass cls, jint status) {}
F(void, native_set_local_keyframeNo)(JNIEnv *env, jclass cls, jint type, jint no) {}
F(void, native_set_live_full_screen)(JNIEnv *env, jclass cls, jint mode) {}
F(void, native_set_close_op_to_GSSc)(JNIEnv *env, jclass cls, jint op) {}
F(void, native_to_gssc_playback_command_for_thread)(JNIEnv *env, jclass cls, jint from, jstring dst) {}
F(void, dropbox_temp_path)(JNIEnv *env, jclass cls, jstring dst, jstring viewer) {}
F(void, native_live_temp_path)(JNIEnv *env, jclass cls, jstring dst, jstring viewer) {}
F(void, native_to_gssc_audio_ptsms_time)(JNIEnv *env, jclass cls, jlong ptsms) {}
