package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.NetworkStateReceiver;
import com.cydenex.utility.Utility;
import com.cydenex.utility.WrapMotionEvent;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

public class LiveVideoActivity extends Activity implements
		NetworkStateReceiver.NetworkStateReceiverListener,
		ViewPager.OnPageChangeListener {
	int direction;
	int speed;
	int OpticalZoom;
	int resultCode = RESULT_OK;

	/**
	 * Digital zoom levels. current_zoom_index must stay in 0..8 to index this array.
	 */
	static final float[] zoomValue = {1.0f,1.5f,2.0f,2.5f,3.0f,3.5f,4.0f,5.5f,6.0f};
	int current_zoom_index = 0;
	
	Intent intent;
	Bundle bundle;
	
	int modelID = -1;
	int ptz_controllable = -1;
	int ptz_supported_level = 0;	
	int rs485_enabled;
	
	boolean update_ptz_info = false;	
	
	int titleBarHeight = 0;   
	
	int src_width = 0;
	int src_height = 0;
	
	int optical_pic = 0;
	
	int current_temperature = -1;
	int temperature_type = -1;
	int temperature_alarm = 0;
	
	RelativeLayout icon_feature_layout_landspace;
	RelativeLayout buttonlayout_landspace;
	RelativeLayout landspacebutton;
	Button disconnect;
	GestureDetector gestureDetector;
	
	float rendered_width = 0;
	float rendered_height = 0;
	float x_shift = 0;
	float swipe_x_min_distance = 0;
	float swipe_y_min_distance = 0;
	
	CameraData cd;

	int volume;

	// Touch, drag and zoom state
	private long pressStartTime;
	boolean video_digital_scaled = false;
	boolean previous_zoom_state_in = true;
	boolean skip_zoom_out_once = false;
	int mode = 0;
	float oldDist = 1.0f;
	float down_e1_x = 0;
	float down_e1_y = 0;
	float up_e1_x = 0;
	float up_e1_y = 0;
	float e1_x = 0;
	float e1_y = 0;
	float e2_x = 0;
	float e2_y = 0;
	float x_delta = 0;
	float y_delta = 0;
	float x_delta_abs = 0;
	float y_delta_abs = 0;
	
    int triggerEvent = -1; 
    private static AudioRecord recorder = null;
    private static boolean isRecording = false;
    static DatagramSocket sock_6037 = null;
    boolean mute = false;
    boolean play_music_file = false;
    private static Thread recordingThread = null;
    private int bufferSize = 0;	
    
    private void startRecording() {
		try{
			// Set before the writer thread starts so its while loop does not exit straight away.
			isRecording = true;
			
			if(play_music_file) {
				try {
					read_mulaw();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
						8000,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT,
						bufferSize);
				
				recorder.startRecording();
				
				// Start upload thread
				isRecording = true;
				// Capture and upload run on their own thread so blocking reads stay off the UI
				// thread.
				recordingThread = new Thread(new Runnable() {
					public void run() {
						writeAudioData();
					}
				},"AudioRecorder Thread");
				recordingThread.start();
			}
		}catch(Exception e) { 
			Log.e("mCamView-LiveVideoActivity", "Exception, keep trying.",e);
		}
	}
	
    private void writeAudioData(){          	
    	// 1600 bytes of 16-bit PCM are 800 samples, which is 100 ms of audio at 8000 Hz. Each
    	// sample encodes to one mu-law byte, so u_data holds 800 bytes.
    	byte data[] = new byte[1600];    	
    	byte u_data[] = new byte[800];
    	DatagramSocket send_audio_sock = null;
    	int serverPort = 6037;
    	// The packet is 11 header bytes, 800 audio bytes and one 0xFE trailer byte: 11 + 800 + 1 =
    	// 813.
    	int pkt_len = 813;
    	byte[] msg = new byte[pkt_len];
    	
    	// Fill audio msg header		
		msg[0] = (byte) 0xAB;
		msg[1] = (byte) 0xCD;			
		msg[2] = 0;	
		msg[3] = (byte) 0x329; //809
		msg[4] = 1;				
		msg[5] = (byte) 0x90;
		msg[6] = 1;
		msg[7] = 1;
		msg[8] = 0;
		msg[9] = (byte) 0xB2;
		msg[10] = 0;
		msg[812] = (byte) 0xFE;
	
		try {
			send_audio_sock = new DatagramSocket();			
		} catch (SocketException se) {
			Log.e("mCamView-LiveVideoActivity", "SocketException = " + se.toString());
		}
		
		if(send_audio_sock == null) {
			Log.e("mCamView-LiveVideoActivity", "send_audio_sock error");
			return;
		}
		
		InetAddress local = null;
		try {
			local = InetAddress.getByName("127.0.0.1");
		} catch (UnknownHostException uhe) {
			Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
		}		
				
		// This loop runs until stopRecording() clears the static isRecording flag. The recorder
		// must stay non-null while the flag is true, because read() is called on it on every pass.
		while (isRecording) {				
			int read = recorder.read(data, 0, data.length);
			// Reads that return ERROR_INVALID_OPERATION are skipped, so no packet is sent for
			// them.
			if (AudioRecord.ERROR_INVALID_OPERATION != read) {
				if(mute){
					// Mute microphone data to send	
					Arrays.fill(u_data, (byte)0);  								            	
				} else {										
					UlawEncoderInputStream.encode(data, 0, u_data, 0, data.length, volume);	
			        
			        // Create a socket to send audio msg
				    try {
				    	send_audio_sock=new DatagramSocket();
					} catch (SocketException e) {
						e.printStackTrace();
					}					
				}
						
				// The audio always goes at offset 11, right after the header. Only bytes 11..810
				// change per packet, so the header and trailer written above are reused.
				System.arraycopy(u_data, 0, msg, 11, 800);
				
	    		DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
	    		try {
	    			send_audio_sock.send(p);
				} catch (IOException ie) {
					Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
				}  				
			}
		}	
		
		if(send_audio_sock != null) {
			send_audio_sock.close();
		}		
    }
    
    /**
     * Clearing isRecording first lets the writer loop end. Nothing happens when no recorder
     * exists, which covers the music-file path.
     */
    public static void stopRecording() {
    	if(recorder != null) {
    		isRecording = false;
    		recorder.stop();
    		recorder.release();
    		recorder = null;
    		recordingThread = null;
    	}
    }
    
    private void testWriteAudioData(byte[] audio_data){          	
    	Log.i("mCamView-LiveVideoActivity", "Qoo~~ A");
    	DatagramSocket send_audio_sock = null;
    	int serverPort = 6037;
    	int pkt_len = 813;
    	byte[] msg = new byte[pkt_len];
    	
    	// Fill audio msg header		
		msg[0] = (byte) 0xAB;
		msg[1] = (byte) 0xCD;			
		msg[2] = 0;	
		msg[3] = (byte) 0x329; //809
		msg[4] = 1;				
		msg[5] = (byte) 0x90;
		msg[6] = 1;
		msg[7] = 1;
		msg[8] = 0;
		msg[9] = (byte) 0xB2;
		msg[10] = 0;
		msg[812] = (byte) 0xFE;
	
		try {
			send_audio_sock = new DatagramSocket();			
		} catch (SocketException se) {
			Log.e("mCamView-LiveVideoActivity", "SocketException = " + se.toString());
		}
		
		if(send_audio_sock == null) {
			Log.e("mCamView-LiveVideoActivity", "send_audio_sock error");
			return;
		}
		
		InetAddress local = null;
		try {
			local = InetAddress.getByName("127.0.0.1");
		} catch (UnknownHostException uhe) {
			Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
		}		
				
		byte u_data[] = audio_data;
		System.arraycopy(u_data, 0, msg, 11, 800);
		
		DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
		try {
			send_audio_sock.send(p);
		} catch (IOException ie) {
			Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
		}
    }
    
    int isMotorControllable(byte[] pkt, int msg_type) {
    	byte var_id = 0;
    	int dataLen = 0;
    	int dataIdx = 0;
    	int controllable = -1;
    	int model_id = -1;
    	int moving_speed = 0;    	
    	int result = 0;
    	
    	// Reset on every parse, so a packet without id 0x48 leaves it at -1.
    	rs485_enabled = -1;
    	
    	// Bytes 2..3 hold the data length. Entries from offset 6 are parsed as id, length, value.
    	dataLen = pkt.length > 3 ? (pkt[2] << 8) + (pkt[3]) : 0;
    	
    	// The loop stops at dataLen, or when fewer than three bytes (id, length, first value byte)
    	// remain in pkt.
    	for (dataIdx = 6; dataIdx < dataLen && dataIdx + 2 < pkt.length;) {
    		var_id = pkt[dataIdx];
    		switch (var_id) {
            	case 0x28: { // Model ID
            		model_id = Utility.toUnsigned(pkt[dataIdx + 2]);            		
            		break;
            	}
            	case 0x2B: { // Controllable
            		controllable = pkt[dataIdx + 2];
            		break;
            	}    	
            	case 0x48: { // RS485 enabled
            		rs485_enabled = pkt[dataIdx + 2];
            		break;
            	}       
            	case 0x2A: {//moving speed
            		moving_speed = pkt[dataIdx + 2];          		
            		break;
            	}            	
            	case 0x01: { // padding
            		break;
            	}
            	default:
            		Log.e("mCamView-LiveVideoActivity", String.format("unknown variable 0x%x", pkt[dataIdx]));
            		break;
            }
    		
    		// Advance past id and length bytes plus the value. For example, an entry at 6 with
    		// length 1 puts the next entry at 6 + 1 + 2 = 9.
    		dataIdx = dataIdx + Utility.toUnsigned(pkt[dataIdx+1]) + 2;
    	}
    	
    	// A model ID that is already known is kept. Only an unset one (<= 0) takes the parsed
    	// value, which may be -1 if absent.
    	if(modelID <= 0) {
    		modelID = model_id;
    	}
    	
    	// For type 87 the reported value is stored minus one. It is only taken the first time,
    	// while ptz_controllable is still unset.
    	if(87 == msg_type) {
    		if(ptz_controllable < 0 && 
    				controllable > 0) {  
    			ptz_controllable = controllable - 1;
    			ptz_supported_level = PTZSupportedLevel();
    			update_ptz_info = true;     			
    		}
    	} else {
    		Log.d("mCamView-LiveVideoActivity", String.format("isMotorControllable Parse done. controllable = %d, model_id = %d, moving_speed = %d", controllable, model_id, moving_speed));
    		
    		if(model_id > 0) {
        		ptz_supported_level = PTZSupportedLevel();
        		// At support level 2, motion counts as controllable only when RS485 is reported
        		// enabled.
        		if(2 == ptz_supported_level) {
        			if(rs485_enabled <= 0) {
        				controllable = 0;
        			}
        			update_ptz_info = true;      			
        		}        		
        	}        	
    		
    		// ptz_controllable is set once. Later packets change only the returned value.
    		if(ptz_controllable < 0 && 
    				controllable >= 0) { 
    			ptz_controllable = controllable;    			
    			update_ptz_info = true;    			
    		}
    		result = controllable;
    	}
    	
    	return result;
    }
    
    int isTemperatureInformation(byte[] pkt, int msg_type) {
    	byte var_id = 0;
    	int dataLen = 0;
    	int dataIdx = 0;
    	
    	// Same id/length/value layout as isMotorControllable. The return value is the offset where
    	// parsing stopped.
    	dataLen = pkt.length > 3 ? (pkt[2] << 8) + (pkt[3]) : 0;
    	
    	// Fields missing from the packet keep their previous values.
    	for (dataIdx = 6; dataIdx < dataLen && dataIdx + 2 < pkt.length;) {
    		var_id = pkt[dataIdx];
    		switch (var_id) {
            	case (byte) 0xAA: { // Temperature value
            		current_temperature = pkt[dataIdx + 2]; 
            		if(MCamView.Debug_only) {
            			Log.i("mCamView-LiveVideoActivity", "current_temperature ====== " + current_temperature);
            		}
            		break;
            	}
            	case (byte) 0xAD: { // Temperature type
            		temperature_type = pkt[dataIdx + 2]; 
            		if(MCamView.Debug_only) {
            			Log.i("mCamView-LiveVideoActivity", "temperature_type ====== " + temperature_type);
            		}
            		break;
            	}
            	case (byte) 0xAF: { // Temperature alarm
            		temperature_alarm = pkt[dataIdx + 2]; 
            		if(MCamView.Debug_only) {
            			Log.i("mCamView-LiveVideoActivity", "temperature_alarm ====== " + temperature_alarm);
            		}
            		break;
            	}
            	case 0x01: { // padding
            		break;
            	}
            	default:
            		Log.e("mCamView-LiveVideoActivity", String.format("unknown variable 0x%x", pkt[dataIdx]));
            		break;
            }
    		
    		dataIdx = dataIdx + Utility.toUnsigned(pkt[dataIdx+1]) + 2;
    	}
    	
    	return dataIdx;
    }
    
    int parseEvent(byte[] pkt,  int msg_type) {
    	byte var_id = 0;
    	int dataLen = 0;
    	int dataIdx = 0;
    	
    	dataLen = pkt.length > 3 ? (pkt[2] << 8) + (pkt[3]) : 0;
    	
    	for (dataIdx = 6; dataIdx < dataLen && dataIdx + 2 < pkt.length;) {
    		var_id = pkt[dataIdx];
    		switch (var_id) {
            	case (byte) 0xF3: { // Trigger event
            		// Reads only when all four value bytes lie inside pkt. Otherwise triggerEvent
            		// keeps its old value.
            		if (dataIdx + 2 + 3 < pkt.length) {
            			// The four bytes are combined with OR, not shifted, so the result is
            			// nonzero whenever any of them is nonzero.
            			triggerEvent = pkt[dataIdx + 2] | 
            				pkt[dataIdx + 2 + 1] |
            				pkt[dataIdx + 2 + 2] |
            				pkt[dataIdx + 2 + 3];
            		}
            		if(MCamView.Debug_only) {
            			Log.i("mCamView-LiveVideoActivity", "triggerEvent ====== " + triggerEvent);
            		}
            		break;
            	}
            	default:
            		Log.e("mCamView-LiveVideoActivity", String.format("unknown variable 0x%x", pkt[dataIdx]));
            		break;
            }
    		
    		dataIdx = dataIdx + Utility.toUnsigned(pkt[dataIdx+1]) + 2;
    	}
    	
    	return dataIdx;
    }
    
    void panTiltZoomCamear(int OpticalZoom) {
    	// 16-byte command: a 4-byte header whose bytes 2..3 give the length after them (16 - 4 =
    	// 12), then id/length/value fields, then the 0xFE trailer.
    	int pkt_len = 16;
    	byte[] msg = new byte[pkt_len];    	
    	msg[0] = (byte) 0xAB; // 0xAB
    	msg[1] = (byte) 0xCD; // 0xCD
    	msg[2] = 0;
    	msg[3] = (byte) 12; // datalen
    	msg[4] = 1;
    	msg[5] = (byte) 33; // Optical Zoom Control
    	msg[6] = 1;
    	msg[7] = 1;
    	msg[8] = 0;
    	msg[9] = (byte) 50; // 0x32
    	msg[10] = 1;
    	msg[11] = (byte) 9; //Optical Zoom Mode    		
    	msg[12] = 82; // 0x52
    	msg[13] = 1;
    	// Only the low 8 bits of OpticalZoom are sent. Callers pass 1 for in and 0 for out.
    	msg[14] = (byte) OpticalZoom;
    	msg[15] = (byte) 0xFE;
    	
    	try {
    		InetAddress local = InetAddress.getByName("127.0.0.1");
    		int serverPort = 6037;
    		DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
    		try {
    			// Uses the shared static socket, so it has to be open before any PTZ command is
    			// sent.
    			sock_6037.send(p);
    		} catch (IOException ie) {
    			Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString()); 
    		}    	
    	} catch (UnknownHostException uhe) {
    		Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
    	}
    }
    
    /**
     * Same 16-byte layout as panTiltZoomCamear. Direction and speed are truncated to one byte
     * each.
     */
    void panTiltCamear(int direction, int speed) {
    	int pkt_len = 16;
    	byte[] msg = new byte[pkt_len];    	
    	msg[0] = (byte) 0xAB; // 0xAB
    	msg[1] = (byte) 0xCD; // 0xCD
    	msg[2] = 0;
    	msg[3] = (byte) 12; // datalen
    	msg[4] = 1;
    	msg[5] = (byte) 32; // 32
    	msg[6] = 1;
    	msg[7] = 1;
    	msg[8] = 0;
    	msg[9] = (byte) 41; // 0x29
    	msg[10] = 1;
    	// Values 6..9 come from the drag handling in onTouchEvent.
    	msg[11] = (byte) direction; // Move direction 
    	msg[12] = (byte) 42; // 0x2A
    	msg[13] = 1;
    	msg[14] = (byte) speed; // Moving speed
    	msg[15] = (byte) 0xFE; // 0xFE
    	
    	try {
    		InetAddress local = InetAddress.getByName("127.0.0.1");
    		int serverPort = 6037;
    		DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
    		try {
    			sock_6037.send(p);
    			if(MCamView.Debug_only) {
    				Log.i("mCamView-LiveVideoActivity", String.format("Moving motor request sent! direction = %d, speed = %d", direction, speed));
    			}
    		} catch (IOException ie) {
    			Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString()); 
    		}
    	} catch (UnknownHostException uhe) {
    		Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
    	}
    }    
 	    
    @Override
    public boolean onTouchEvent(MotionEvent rawEvent) {
        WrapMotionEvent event = WrapMotionEvent.wrap(rawEvent);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        	case MotionEvent.ACTION_DOWN: {
        			pressStartTime = System.currentTimeMillis();
        			
        			e1_x = event.getX();
            		e1_y = event.getY();
            		
            		down_e1_x = e1_x;
            		down_e1_y = e1_y;            		
            		
            		// Touching the top-left corner disconnects
            		if(e1_x < 190.0f && e1_y < 80.0f) {
            			if(disconnect.isClickable()) {
            				disconnect.setPressed(true);
    				    }
            			bundle = new Bundle();
	            		intent = new Intent();
	    				bundle.putSerializable("CameraData",cd);	  
	    				bundle.putSerializable("width", src_width);
	    				bundle.putSerializable("height", src_height);
	    				intent.putExtras(bundle);
            			
            			setResult(resultCode, intent);
            			stopConnection();
            		}
            		
            		// mode is 0 for idle, 1 for one-finger drag and 2 for pinch zoom.
            		mode = 1; // drag
            		
            		Log.e("mCamView-LiveVideoActivity", String.format("ACTION_DOWN-- e1 = (%f, %f), onFling()", e1_x, e1_y));
            		break;
        	}	

        	case MotionEvent.ACTION_POINTER_DOWN: {
        		try {
					oldDist = spacing(event);
				} catch (java.lang.ClassCastException  e) {
					Log.e("mCamView-LiveVideoActivity", "motion event error!!!");
				}   				
        		
        		// Pinch mode starts only when the two fingers are more than 10 px apart.
        		if (oldDist > 10f) {
        			mode = 2; // zoom
        			video_digital_scaled = true;
        		}
        		Log.e("mCamView-LiveVideoActivity", String.format("ACTION_POINTER_DOWN-- e1 = (%f, %f), onFling()", e1_x, e1_y));
        		break;
        	}
        	
        	case MotionEvent.ACTION_MOVE: {
        		float newDist = 0;
				try {
					newDist = spacing(event);
				} catch (java.lang.ClassCastException  e) {
					Log.e("mCamView-LiveVideoActivity", "motion event error!!!");
				}
        		
            	// Dragging pans the picture only while it is digitally scaled. Touches outside the
            	// rendered video area, offset by titleBarHeight and x_shift, are ignored.
            	if ((mode == 1) && video_digital_scaled) {
            		Log.e("mCamView-LiveVideoActivity", "titleBarHeight = " + titleBarHeight);  		
            		if(e1_y < titleBarHeight) {
            			Log.e("mCamView-LiveVideoActivity", String.format("e1_y %f < titleBarHeight %d, ignore!", e1_y, titleBarHeight));
            			return false;
            		}
            		
            		if(e1_y > (rendered_height + titleBarHeight)) {
            			Log.e("mCamView-LiveVideoActivity", String.format("e1_y %f > titleBarHeight %d + rendered_height %f, ignore!", e1_y, titleBarHeight, rendered_height)); 
            			return false;
            		}            		
            		
            		if(e1_x < x_shift) {
            			Log.e("mCamView-LiveVideoActivity", String.format("e1_x %f < x_shift %f, ignore", e1_x, x_shift)); 
            			return false;
            		}
            		
            		if(e1_x > (rendered_width + x_shift)) {
            			Log.e("mCamView-LiveVideoActivity", String.format("e1_x %f > x_shift %f + rendered_width %f, ignore", e1_x, x_shift, rendered_width));
                    	return false;
            		}
            		
    				e2_x = event.getX();
    				e2_y = event.getY();
    				
    				x_delta = e2_x - e1_x;
					y_delta = e2_y - e1_y;
					x_delta_abs = Math.abs(x_delta);
					y_delta_abs = Math.abs(y_delta);      
					
					// A move is ignored only when it is below the minimum on both axes.
					if(x_delta_abs < swipe_x_min_distance &&
							y_delta_abs < swipe_y_min_distance) {
						Log.e("mCamView-LiveVideoActivity", "moved distance too small, ignore!");
						return false;
					}
					
					direction = 5;
			        speed = 1;
					
					// Only the dominant axis moves the view.
					if(x_delta_abs < y_delta_abs) {
						// up or down
						float movement = (y_delta_abs / zoomValue[current_zoom_index]);			
						if(0 < y_delta) { // down
							direction = 6;		
							NativeGSSc.native_gl_move(0,-movement);
						} else { // up
							direction = 7;
							NativeGSSc.native_gl_move(0,movement);
						}		
					}else{
						// left or right
						float movement = (x_delta_abs / zoomValue[current_zoom_index]);		
						if(0 < x_delta) { // right	
							direction = 8;
							NativeGSSc.native_gl_move(-movement,0);
						} else { // left
							direction = 9;
							NativeGSSc.native_gl_move(movement,0);
						}
					}				
					// The start point moves to the current point so each MOVE applies only the new
					// distance.
					e1_x = e2_x;
					e1_y = e2_y; 
                }
            	else if (mode == 2) {                 			
            		if (newDist >= oldDist) { // Zoom in
            			// A camera with optical zoom gets an in/out command on every move event
            			// instead of the digital steps.
            			if (1 == optical_pic) {
            				OpticalZoom = 1;
            				panTiltZoomCamear(OpticalZoom);
            				Log.i("mCamView-LiveVideoActivity", "zoom in");
            			} else {
            				// One digital step needs 30 px more spread. oldDist is reset only
            				// after a step, so small jitters add up until they pass 30.
            				if(30 < (newDist - oldDist)) {
            					
            					current_zoom_index ++;            				
	            				previous_zoom_state_in = true;
	            				skip_zoom_out_once = false;
	            				
	            				if(current_zoom_index > 8) {
	            					current_zoom_index = 8;
	            				}
	            				
	            				video_digital_scaled = true;            				
	            				oldDist = newDist;
            				}           				
            			}

            		}else{ // Zoom out
            			if (1 == optical_pic) {
            				OpticalZoom = 0;
            				panTiltZoomCamear(OpticalZoom);
            				Log.i("mCamView-LiveVideoActivity", "zoom out");
            			} else {
            				if(30 < (oldDist - newDist)) {
		            			current_zoom_index --;							
								skip_zoom_out_once = false;
								
								// The first zoom-out after zooming in lowers the index but skips
								// the rescale below.
								if(previous_zoom_state_in) {
									
									skip_zoom_out_once = true;
								}
								previous_zoom_state_in = false;
								
								if(current_zoom_index < 0) {
									current_zoom_index = 0;									
								}		
								
								oldDist = newDist;
            				}           				
            			}            			            			
            		}
            		
            		// Rescales to the current level. In optical mode the index is left unchanged,
            		// so this reapplies the same scale.
            		if(!skip_zoom_out_once) {      
                    	NativeGSSc.native_gl_scale(zoomValue[current_zoom_index]);
            		}
            	}else{
            		e2_x = event.getX();
    				e2_y = event.getY();
            	}
            	
                Log.e("mCamView-LiveVideoActivity", String.format("ACTION_MOVE-- e1 = (%f, %f); " +
        						"e2 = (%f, %f), onFling()",	e1_x, e1_y,	e2_x, e2_y));
        		break;
        	}
        
        	case MotionEvent.ACTION_UP: {       
        		if(Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            		long pressDuration = System.currentTimeMillis() - pressStartTime;
            		
                	if(MCamView.support_new_live_ui) {
                		up_e1_x = event.getX();
            			up_e1_y = event.getY();
            			Log.i("mCamView-LiveVideoActivity", String.format("pressDuration = %d touch x = %f, touch x = %f",
                				pressDuration,Math.abs(e2_x - e1_x), Math.abs(e2_y - e1_y)));
            			
            			int MOVE_THRESHOLD = 40;            			
                        // Moves under 40 px on both axes count as a tap.
                        if(MOVE_THRESHOLD > Math.abs(down_e1_x - up_e1_x) && 
                        		MOVE_THRESHOLD > Math.abs(down_e1_y - up_e1_y)){
                        	Log.i("mCamView-LiveVideoActivity", "touch up 1");
                        	// A tap toggles the landscape controls
                        	if(4 != buttonlayout_landspace.getVisibility() &&
                        		8 != buttonlayout_landspace.getVisibility()){
                        		Log.i("mCamView-LiveVideoActivity", "touch up 2");
                        		icon_feature_layout_landspace.setVisibility(View.INVISIBLE);
                        		buttonlayout_landspace.setVisibility(View.INVISIBLE);                        		
                        	}else{
                        		icon_feature_layout_landspace.setVisibility(View.VISIBLE);
                        		buttonlayout_landspace.setVisibility(View.VISIBLE);
                        	}                                   	
                        }                        
                	}else{
                		// The legacy UI shows the buttons only for a press under 200 ms whose
                		// start point never moved.
                		if (pressDuration < 200 && e1_x == down_e1_x) {		
                			Log.i("mCamView-LiveVideoActivity", String.format("pressDuration = %d", pressDuration));
                			landspacebutton.setVisibility(View.VISIBLE);
                		}
                	}
            	}
        		
        		// Back at the base zoom level, digital scaling ends and touches go to the gesture
        		// detector again.
        		if(video_digital_scaled && current_zoom_index <= 0) {
					video_digital_scaled = false;
				}

        		mode = 0;		
        		Log.e("mCamView-LiveVideoActivity", String.format("ACTION_UP-- e1 = (%f, %f); e2 = (%f, %f), onFling()", e1_x, e1_y, e2_x, e2_y));
        		break;
        	}
        
        	case MotionEvent.ACTION_POINTER_UP: {
        		mode = 0;
        		Log.e("mCamView-LiveVideoActivity", String.format("ACTION_POINTER_UP-- e1 = (%f, %f), onFling()", e1_x, e1_y));
        		break;
        	}

        	case MotionEvent.ACTION_CANCEL: {
        		Log.e("mCamView-LiveVideoActivity", String.format("ACTION_CANCEL-- e1 = (%f, %f), onFling()", e1_x, e1_y));
        		break;
        	}

        	case MotionEvent.ACTION_OUTSIDE: {
        		Log.e("mCamView-LiveVideoActivity", "out side===");
        		break;
        	}
        }
        
        // Hook up zooming/panning with onTouchEvent
        return video_digital_scaled ? true : gestureDetector.onTouchEvent(rawEvent);
	}
}
