/*
 * Declares the Java entry points of the native GSSc library, which the static block loads when the
 * class is first initialized. Every method except initFFmpeg is a static native with no Java body,
 * so callers invoke them on the class and all of their behavior lives in the native code. Their
 * names suggest GL rendering, playback control, status queries and file paths, but none of that is
 * visible on the Java side.
 */
package com.cydenex.GSSc;

import android.util.Log;

public class NativeGSSc { 
		
	static{
		// A load failure is caught and only logged, so class initialization still succeeds. Any
		// native method called afterwards then throws UnsatisfiedLinkError, because no
		// implementation is bound to it.
		try {
			System.loadLibrary("GSSc");
			Log.i("NativeGSSc", "Load libGSSc.so successfully");
		} catch (UnsatisfiedLinkError e){
			Log.e("NativeGSSc","Failed to load libGSSc.so");		
		}
	}

	public static native int entryPoint();
	public static native void endThread();
	
	public static native void native_start();
	public static native void native_end();
	// for GL Media rendering/texture decoding
	public static native void native_gl_resize(int height, int width);
	public static native void native_gl_create();
	public static native int native_gl_render(int streamIframe);
	public static native int native_gl_local_playback_render();
	public static native void native_gl_scale(float gfScale);
	public static native void native_playback_command(int command, int para, int para2);
	public static native void native_gl_move(float gfxPos, float gfyPos);
	public static native void native_gl_set_local_playback(int on);
	public static native void native_gl_reInit();
	public static native void native_gl_reInit_for_resume();
	/**
	 * Each of these getters returns an int produced by native code. Nothing is cached in Java, so
	 * every call crosses JNI again.
	 */
	public static native int native_get_jitter_decode_status();
	public static native int native_get_jitter_debug_fps();
	public static native int native_get_jitter_debug_buffer_status();
	public static native int native_get_jitter_debug_jitter();
	public static native int native_get_network_connection();
	public static native int native_get_playback_port_number();
	public static native int native_get_file_finish_status();
	public static native int native_get_viewer_nat_type();
	public static native int native_get_viewer_upnp_status();
	public static native int native_get_camera_nat_type();
		
	// Screen Width and height of H264 streams
	public static native int native_get_width();
	public static native int native_get_height();
	
	public static native void native_set_local_finish_status(int status);
	public static native void native_set_local_keyframeNo(int type, int keyframeNo);
	
	public static native void stop();

	public static native void native_set_h264(int h264);
	public static native int native_get_h264();
	public static native void native_set_live_full_screen(int full_0_live_2);
	public static native float native_get_x_shift();
	public static native float native_get_y_shift();
	
	public static native void native_set_close_op_to_GSSc(int op);
	public static native void native_to_gssc_playback_command_for_thread(int command_from, String dst_name);
	
	public static native void dropbox_temp_path(String dst_name, String viewer_name);
	public static native void native_live_temp_path(String dst_name, String viewer_name);
	public static native int saveRGB565ToDisk(String filePath);
	
	// audio/video streams sync
	public static native void native_to_gssc_audio_ptsms_time(long audio_ptsms_time);
	
	/**
	 * Unlike every other method here, initFFmpeg is an instance method. It needs a NativeGSSc
	 * object, and its native implementation receives that object instead of the class.
	 */
	public native int initFFmpeg();
}
