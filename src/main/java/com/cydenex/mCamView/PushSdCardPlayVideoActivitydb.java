/*
 * Plays back a recording from a camera's SD card. It sends a play request over UDP from a socket
 * bound to port 6038 to a local service on port 6037, and a listener thread on 6038 waits for the
 * answer. Once the request is accepted, NativeGSSc is given the path of a temporary database and
 * renders video into a GLSurfaceView. A second thread takes PCM audio plus timestamps from port
 * 6666. The main-thread Handler mHandler connects these parts: the 6038 listener posts 81
 * (accepted) or 242 (rejected), and the audio thread posts 84 on a zero-length packet. Most exits
 * stop native playback, send a stop packet, raise end_60038 and end_6666 so both loops leave, and
 * delete sd_temp.db and its journal.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.MediaScannerNotifier;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.NetworkStateReceiver;
import com.cydenex.utility.Snapshot;
import com.cydenex.utility.Utility;
import com.cydenex.utility.WrapMotionEvent;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.apache.http.util.EncodingUtils;

public class PushSdCardPlayVideoActivitydb extends Activity implements NetworkStateReceiver.NetworkStateReceiverListener{
	static final String _TAG = "mCamView-" + PushSdCardPlayVideoActivitydb.class.getSimpleName();
	
	boolean change_network_show_disconnect=false;
	
	/**
	 * The renderer overwrites current_width and current_height with the GL surface size.
	 * rendered_pics counts frames for which the native renderer reported output.
	 */
	int rendered_pics = 0, current_width = 0, current_height = 0, current_sessionID = 0, fps = 0, prev_rendered_pics = 0,modelID = -1,titleBarHeight = 0,play_time_ms = 0;
	CameraData cd;
	CamIDOnlineStatusData osd;
	/**
	 * Static, so it counts every creation of this activity in the process; current_sessionID keeps
	 * the number this instance received.
	 */
	static int sessionID = 0;
	ProgressDialog dialog;
	int resultCode = -1, src_width = 0, src_height = 0;
	Button disconnect,LiveView;
	Button landsapce_disconnect;
	RelativeLayout landspacebutton,buttonlayout,SB;
	LinearLayout portaitbutton;
	ImageView imute,irecord,imute2,iz2,irecord2;
	ImageView iz;
	Handler handler;
	Intent intent;
	Bundle bundle;
	static final int zoomMaxLevels = 8; /* highest index into zoomValue */
	/**
	 * Nine zoom factors, valid indices 0 through zoomMaxLevels. For example, index 2 scales by 2
	 * and index 7 by 5.5.
	 */
	static final float[] zoomValue = {1, 1.5f, 2, 2.5f, 3, 3.5f, 4, 5.5f, 6};
	
	static ProgressDialog progressBar1 = null;
	String path;
	int optical_pic = 0,roop = 0,record_status = 0;
	int ondraw_count = 0;
	float rendered_width = 0, rendered_height = 0;
	float x_shift = 0, y_shift = 0;
	float swipe_x_min_distance = 0, swipe_y_min_distance = 0; // Added for swipe to pan
	
	boolean start_rendering = false;
	boolean update_ptz_info = false;
	boolean resolution_updated = false;
	
	/**
	 * Polled by the audio loop between receives; once true, the thread leaves within about one 200
	 * ms socket timeout.
	 */
	boolean end_6666 = false;
	boolean landscape = false;
	boolean external_storage_available = false;
	/**
	 * video_digital_scaled makes onTouchEvent consume events instead of passing them to the
	 * gesture detector. The other two flags shape how the first zoom-out step after a zoom-in is
	 * applied.
	 */
	boolean video_digital_scaled = false, previous_zoom_state_in = true, skip_zoom_out_once = false;
	boolean problem = false;

	int check_push ;
	boolean start_replay_and_666_start = false;
	
	String push_play_status;
	String sd_time_epoch;
	static int minBufferSize = 0;
	/**
	 * Shared static state written only by create_audio. The per-instance audioPlayback is the
	 * track the receive thread actually plays.
	 */
	static AudioTrack audioPlayer = null;
	static int audio_recvdBytes = 0;
	
	boolean audioPlaybackStarted = false;
	boolean quick_close = false;
	AudioTrack audioPlayback = null;
	/**
	 * Zero until the audio thread builds audioPlayback from the first packet's size. After that it
	 * is non-zero, so the track is built only once per instance.
	 */
	int first = 0;
	
	int current_zoom_index = 0;
	String snapshotPath = null;
	CountDownTimer count_time;
	GLSurfaceView mGLView = null;
	VideoRenderer mRenderer = null;
	private long pressStartTime;
	LinearLayout connectionInfoLayout = null;
	TextView video_fps = null;
	int audio_supported_state = -1;
	private NetworkStateReceiver networkStateReceiver;
	
	
	Handler mHandler = null;
	BroadcastReceiver liveReceiver = null;
	
	/**
	 * Non-null only when the starting intent carried "push_status"; it gates both the visibility
	 * and the delayed launch of the LiveView button.
	 */
	String push_open = null;

	/**
	 * Public static copies of the file name, camera id and password from the last play request,
	 * filled in by SetupConnectionTask.
	 */
	public static String now_play_file_name ;
	public static String now_camID;
	public static String now_pw;

	/**
	 * Both names are resolved against the external storage root each time they are deleted. The
	 * .db path is also what native playback reads.
	 */
	String sd_db_path = "sd_temp.db";
	String sd_db_journal_path = "sd_temp.db-journal";
	File DB_file;
	String SDdbPath;
	
	
	/**
	 * Written by the listener thread and cleared by stopConnection. It is used for sending so that
	 * replies to the play request arrive on the socket the listener reads.
	 */
	DatagramSocket socket_6038 = null;
	/**
	 * Polled by the 6038 listener before each receive. A blocked receive only sees it after a
	 * packet, the 30 s timeout, or the socket being closed.
	 */
	boolean end_60038 = false;	
	/**
	 * Ensures the accepted reply schedules playback start only once, even if message 81 arrives
	 * more than once.
	 */
	boolean send_play = false;
	/**
	 * Counted down once the 6038 socket is bound, and again in the listener's finally.
	 * SetupConnectionTask's await therefore also returns when binding fails; the socket is then
	 * null and nothing is sent.
	 */
	final CountDownLatch socket_6038_ready = new CountDownLatch(1);
	
	/*-----------------start of setonTouchEvent() related-----------------------*/
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/*-----------------end of setonTouchEvent() related-----------------------*/
	
	public static Activity SdCardPlayVideoActivitydb;
	
	/**
	 * Returns 0 on success, -1 when the native source size is still unknown, and -2 when the
	 * native layer wrote no RGB565 data. A zero dstWidth or dstHeight keeps the source size, so
	 * TakeSnapeshot's call with 0, 0 saves a full-size image.
	 */
	private int takeSnapshot(String dstPath, int dstWidth, int dstHeight,
			Bitmap.CompressFormat format, int quality) {
		if (src_width == 0 || src_height == 0) {
			src_width = NativeGSSc.native_get_width();
			src_height = NativeGSSc.native_get_height();
		}

		if (src_width == 0 || src_height == 0)
			return -1;
		if (dstWidth == 0 || dstHeight == 0) {
			dstWidth = src_width;
			dstHeight = src_height;
		}

		// The raw frame is written to a fixed scratch file under cd.path and converted from there.
		// Concurrent snapshots therefore share this file.
		String picPath = cd.path + "/pic.rgb565";
		int rgb565_pic_size = NativeGSSc.saveRGB565ToDisk(picPath);
		if (rgb565_pic_size > 0) {
			Snapshot.RGB565ToImage(picPath, src_width, src_height,
					rgb565_pic_size, dstPath, dstWidth, dstHeight, format,
					quality);
		} else
			return -2;

		return 0;
	}

	/**
	 * Runs the same teardown as the disconnect button, except no result intent is set before the
	 * default back behaviour finishes the activity.
	 */
	@ Override
	public void onBackPressed(){
		 Send_playback_stop();
		 stopConnection();
		 NativeGSSc.native_set_local_finish_status(1);
		 NativeGSSc.native_playback_command(2, 2, 0);
		 end_60038 = true;
		 end_6666 = true;
		 File db_file;
		 
		    // Removes the temporary playback database and its SQLite journal so the next session
		    // does not start from leftover data.
		    db_file = new File(Environment.getExternalStorageDirectory(), sd_db_path);
		    db_file.delete();
		    File db_file_journal;
		    db_file_journal = new File(Environment.getExternalStorageDirectory(), sd_db_journal_path);
		    db_file_journal.delete(); 
		    
		    super.onBackPressed();
		Log.i(_TAG, "onBackPressed");
	}
	
	/**
	 * Sets up the UI, receivers and the 6038 listener. It ends by passing the database path to
	 * native code and starting SetupConnectionTask, which waits for the listener's socket before
	 * sending the play request.
	 */
	@ Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(_TAG, "onCreate");
		titleBarHeight = CameraList.statusBarHeight;
		// Each creation takes the next number from the static counter.
		++sessionID;
		current_sessionID = sessionID;
		super.onCreate(savedInstanceState);
		
		ControlProcess.getInstance().addActivity(this);
		
		// Static reference to the running instance; the handler's case 84 checks isFinishing
		// through it.
		SdCardPlayVideoActivitydb = PushSdCardPlayVideoActivitydb.this;
		
		File db_file;
	    // Stale database files from an earlier session are cleared before native playback is
	    // pointed at the same path.
	    db_file = new File(Environment.getExternalStorageDirectory(), sd_db_path);
	    db_file.delete();
	    File db_file_journal;
	    db_file_journal = new File(Environment.getExternalStorageDirectory(), sd_db_journal_path);
	    db_file_journal.delete(); 

		Display display = getWindowManager().getDefaultDisplay();
		current_width = display.getWidth();
		current_height = display.getHeight();
		
		setContentView(R.layout.sd_video);

		// The crash handler is installed unless SplashScreen.disable_chash_handle is set.
		if (!SplashScreen.disable_chash_handle) {
			Thread.setDefaultUncaughtExceptionHandler(
					new CrashHandler(PushSdCardPlayVideoActivitydb.this));
		}
		
		
		// Registered for connectivity changes so networkAvailable and networkUnavailable can tear
		// down a running playback. A failure here is only logged; onDestroy still unregisters
		// whenever the field was assigned.
		try{
			networkStateReceiver = new NetworkStateReceiver();
			networkStateReceiver.addListener(this);
			this.registerReceiver(networkStateReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}catch(Exception e3){
			Log.i(_TAG,"NetworkStateReceiver crash");
		}
		
		landspacebutton = (RelativeLayout) findViewById(R.id.landbuttonlayout); 
		portaitbutton = (LinearLayout) findViewById(R.id.snapshotRecordingLayout); 
		SB=  (RelativeLayout) findViewById(R.id.seekbarLayout); 
		irecord = (ImageView) findViewById(R.id.recording_normal);
		irecord2 = (ImageView) findViewById(R.id.recording_normal_vertical);
		
		
		// Recording controls stay hidden on this screen.
		irecord.setVisibility(View.GONE);
		irecord2.setVisibility(View.GONE);
		
		// The renderer draws only after start_rendering is set; until then it clears each frame to
		// black.
		mRenderer = new VideoRenderer();
		mGLView = (GLSurfaceView) findViewById(R.id.myCustomSurface);
		mGLView.setRenderer(mRenderer);

		/*-----------------start of setonTouchEvent() related-----------------------*/
		gestureDetector = new GestureDetector(new MyGestureDetector());
		/*-----------------end of setonTouchEvent() related-----------------------*/
		
		cd = (CameraData) getIntent().getExtras().getSerializable("CameraData");
		
		// Optional extra. When it is present, the LiveView button is shown and can switch to
		// LiveVideoActivity.
		push_open =  (String) getIntent().getExtras().getSerializable("push_status");
		Log.i(_TAG,"====== model id ="+ cd.model_id );
		Log.i(_TAG,"====== function_version ="+ cd.function_version );
		Log.i(_TAG,"====== support_speaker ="+ cd.support_speaker );
		
		// The "get_time_to_play" string is sent as the file name in both the play and stop
		// packets, so it must not be null.
		sd_time_epoch = (String) getIntent().getExtras().getString("get_time_to_play");
		Log.i(_TAG,"get_time_to_play"+sd_time_epoch);
		
		String title = String.format("%s / %s", cd.name, cd.camId);
		setTitle(title);

		if(connectionInfoLayout==null){
			connectionInfoLayout = (LinearLayout) findViewById(R.id.connectionInfoLayout);
		}

		// The starting orientation selects the button set; onConfigurationChanged repeats this
		// choice on later rotations.
		if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
			landspacebutton = (RelativeLayout) findViewById(R.id.landbuttonlayout);
			portaitbutton = (LinearLayout) findViewById(R.id.snapshotRecordingLayout); 
			buttonlayout = (RelativeLayout) findViewById(R.id.buttonlayout);
			portaitbutton.setVisibility(View.INVISIBLE);
			landspacebutton.setVisibility(View.VISIBLE);
			buttonlayout.setVisibility(View.GONE);
			connectionInfoLayout.setVisibility(View.INVISIBLE);
		} else {
			portaitbutton.setVisibility(View.VISIBLE);
			landspacebutton.setVisibility(View.INVISIBLE);
			connectionInfoLayout.setVisibility(View.INVISIBLE);
		}
		
		TextView camname = (TextView) findViewById(R.id.camname);
        camname.setText(cd.name);
		camname.setSelected(true);
		
		external_storage_available = Utility.isExternalStorageAvailable();
		
		// Snapshots go to DCIM/<app name>/<camera name>/ on external storage; the folder is
		// created here. Without storage snapshotPath stays null, and the snapshot buttons refuse
		// with a toast.
		if (external_storage_available) {	
			StringBuilder sb = new StringBuilder();
			sb.append(Environment.getExternalStorageDirectory().getPath());
			sb.append("/DCIM/");
			sb.append(MCamView.app_name);
			sb.append("/").append(cd.name).append("/");
	        snapshotPath = sb.toString();
	        File f = new File(snapshotPath); 
			f.mkdirs();
		}
		
		dialog = new ProgressDialog(this);

		disconnect = (Button) findViewById(R.id.disconnect);
		disconnect.setSelected(true);
		// Stops native playback first, then sends the stop packet, which also closes socket_6038
		// and so ends the listener. It then raises both loop flags, returns CameraData as
		// RESULT_OK, and deletes the temporary database before finishing.
		disconnect.setOnClickListener(new View.OnClickListener() {
			@ Override
			public void onClick(View v) {
				
				Send_playback_stop();
				stopConnection();
				NativeGSSc.native_set_local_finish_status(1);
		        NativeGSSc.native_playback_command(2, 2, 0);
				end_60038 = true;
				end_6666 = true;
				disconnect.setPressed(true);
				bundle = new Bundle();
				intent = new Intent();
				bundle.putSerializable("CameraData", cd);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				File db_file;
			    db_file = new File(Environment.getExternalStorageDirectory(), sd_db_path);
			    db_file.delete();
			    File db_file_journal;
			    db_file_journal = new File(Environment.getExternalStorageDirectory(), sd_db_journal_path);
			    db_file_journal.delete(); 
				// Explicit finalization and GC requests made just before finish.
				System.runFinalization();
				Runtime.getRuntime().gc();
				System.gc();
				finish();
			}
		});
		

		// Landscape back button; it runs the same teardown as the portrait disconnect button, with
		// the native calls first.
		landsapce_disconnect= (Button) findViewById(R.id.landspace_back_bt); 
		landsapce_disconnect.setSelected(true);
		landsapce_disconnect
		.setOnClickListener(new View.OnClickListener() {
			@ Override
			public  void onClick(View v) {
				NativeGSSc.native_set_local_finish_status(1);
				NativeGSSc.native_playback_command(2, 2, 0);
				Send_playback_stop();
				stopConnection();
				end_60038 = true;
				end_6666 = true;
				disconnect.setPressed(true);
				bundle = new Bundle();
				intent = new Intent();
				bundle.putSerializable("CameraData", cd);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				File db_file;
			    db_file = new File(Environment.getExternalStorageDirectory(), sd_db_path);
			    db_file.delete();
			    File db_file_journal;
			    db_file_journal = new File(Environment.getExternalStorageDirectory(), sd_db_journal_path);
			    db_file_journal.delete(); 
				System.runFinalization();
				Runtime.getRuntime().gc();
				System.gc();
				
				finish();
			}
		});
			
		LiveView = (Button) findViewById(R.id.LiveView);
		LiveView.setSelected(true);
		// Without the push_status extra the button keeps its layout visibility.
		if(push_open != null){		
		LiveView.setVisibility(View.VISIBLE);
		}
		// Disables itself against repeat taps, tears down playback, drops any pending mHandler
		// messages, and deletes the temporary database.
		LiveView.setOnClickListener(new View.OnClickListener() {
			@ Override
			public void onClick(View v) {
				end_6666 = true;
				LiveView.setClickable(false);
				NativeGSSc.native_set_local_finish_status(1);
				NativeGSSc.native_playback_command(2, 2, 0);
				Send_playback_stop();
				stopConnection();
				
				if(mHandler != null){
					mHandler.removeCallbacksAndMessages(null);
				}
				
				end_60038 = true;
				    File db_file;
				    db_file = new File(Environment.getExternalStorageDirectory(), sd_db_path);
				    db_file.delete();
				    File db_file_journal;
				    db_file_journal = new File(Environment.getExternalStorageDirectory(), sd_db_journal_path);
				    db_file_journal.delete(); 
				
				// The switch to live view happens only when the button still reports pressed and
				// push_status was given. It is delayed one second, which leaves the stop packet
				// and threads time before LiveVideoActivity starts and this activity finishes.
				if(LiveView.isPressed() && push_open != null){ 
				
					LiveView.setPressed(false);
					handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							end_6666 = true;
							Intent _intent = new Intent();
							Bundle _bundle = new Bundle();
							_bundle.putSerializable("CameraData", cd);
							_intent.setClass(PushSdCardPlayVideoActivitydb.this, LiveVideoActivity.class);
							_intent.putExtras(_bundle);
							startActivity(_intent);
							
							if(handler != null){
								handler.removeCallbacksAndMessages(null);
								
							}
							
							System.runFinalization();
							Runtime.getRuntime().gc();
							System.gc();
							
							finish();
						}
					}, 1000);	
				}
				
				LiveView.setPressed(true);
				
			}
		});
		
	// Both snapshot buttons, portrait and landscape, share the same behaviour and run the capture
	// off the UI thread.
	ImageView iv = (ImageView) findViewById(R.id.snapshot_liveVideo);
	iv.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			
			if (!external_storage_available) {
				Toast toast = Toast.makeText(PushSdCardPlayVideoActivitydb.this, 
						getString(R.string.please_insert_an_sd_card), Toast.LENGTH_SHORT);
				toast.show();
		        return;
		    }
			new TakeSnapeshot().execute();
		}
	});
	
	ImageView iv2 = (ImageView) findViewById(R.id.snapshot_liveVideo2);
	iv2.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			
			if (!external_storage_available) {
				Toast toast = Toast.makeText(PushSdCardPlayVideoActivitydb.this, 
						getString(R.string.please_insert_an_sd_card), Toast.LENGTH_SHORT);
				toast.show();
		        return;
		    }
			new TakeSnapeshot().execute();
		}
	});
	
	// Full path of the temporary database on external storage. Native playback gets it through
	// dropbox_temp_path and Send_playback_Data_to_Gssc.
	path = Environment.getExternalStorageDirectory().getPath() + "/" + sd_db_path;
	DB_file = new File(Environment.getExternalStorageDirectory(), sd_db_path); 

			if(MCamView.Debug_only)Log.i(_TAG, " recording path ==="+path);
				// Runs on the UI thread. Both background threads post numeric codes here, and the
				// cases show dialogs or start playback.
				mHandler = new Handler() {
				@ Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					
						case 81: // playback file accepted, start playing
							// Only the first accepted reply, before rendering starts, schedules
							// the start. The 800 ms delay runs Send_playback_Data_to_Gssc, which
							// enables rendering and starts the audio thread, then issues native
							// playback command (2, 1, 0).
							if(start_rendering == false){
								if(send_play ==	false){
								send_play = true;
								 handler = new Handler();
								handler.postDelayed(new Runnable() {
									@ Override
									public void run() {            
										Send_playback_Data_to_Gssc();
										NativeGSSc.native_playback_command(2, 1, 0);
									}
								}, 800);									
							}
						}
							break;
						case 242: // playback request rejected
							// The dialog's OK raises both loop flags and finishes; no stop packet
							// is sent on this path.
							if(!isFinishing()){
								MsgDialog md = new MsgDialog(PushSdCardPlayVideoActivitydb.this, 
										R.string.disconnect, R.string.null_string, false, R.string.ok, new DialogInterface.OnClickListener() {
			        				@ Override
			        				public void onClick(DialogInterface arg0, int arg1) {
										end_60038 = true;
										end_6666 = true;
										finish();
			        				}
								});
								md.Show();
							}
							break;
						case 84: // playback reached the end of the file
							// Sent by the audio thread on a zero-length datagram. OK runs the full
							// teardown, returns RESULT_OK with CameraData, and finishes.
							if(!SdCardPlayVideoActivitydb.isFinishing()){
								MsgDialog md = new MsgDialog(PushSdCardPlayVideoActivitydb.this, 
										-1, R.string.schedule_sd_card_file_finish, false, R.string.ok, new DialogInterface.OnClickListener() {
			        				@ Override
			        				public void onClick(DialogInterface arg0, int arg1) {
			        					NativeGSSc.native_set_local_finish_status(1);
			        			        NativeGSSc.native_playback_command(2, 2, 0);
										Send_playback_stop();
										stopConnection();
										end_60038 = true;
										end_6666 = true;
										bundle = new Bundle();
										intent = new Intent();
										bundle.putSerializable("CameraData", cd);
										intent.putExtras(bundle);
										setResult(RESULT_OK, intent);
										File db_file;
									    db_file = new File(Environment.getExternalStorageDirectory(), sd_db_path);
									    db_file.delete();
									    File db_file_journal;
									    db_file_journal = new File(Environment.getExternalStorageDirectory(), sd_db_journal_path);
									    db_file_journal.delete(); 
										System.runFinalization();
										Runtime.getRuntime().gc();
										System.gc();
										finish();
			        				}
								});
								md.Show();
							}
							break;
						default:
							break;
					}
					super.handleMessage(msg);
				}
			};
			
			/* listen on UDP port 6038 for the playback responses */
			new Thread() {
				@ Override
				public void run() {
					
					 // Listener for replies to the play request. It runs until end_60038 is seen
					 // or the socket is closed by stopConnection, which makes receive throw and
					 // ends the loop through the outer catch.
					 socket_6038 = null;
					try {
						byte[] buf;
						DatagramPacket packet;
						Log.i(_TAG, "Thread listen on 6038 start!");

						if(socket_6038 == null){
							// Created unbound so SO_REUSEADDR can be set before binding to 6038.
							socket_6038 = new DatagramSocket(null);
							socket_6038.setReuseAddress(true);
							socket_6038.setBroadcast(false);
							socket_6038.bind(new InetSocketAddress(6038));
						}
						// Releases SetupConnectionTask's await now that the socket can send and
						// receive.
						socket_6038_ready.countDown();

						// Create a receiving bucket
						buf = new byte[1514];

						packet = new DatagramPacket(buf, buf.length);
						Log.i(_TAG, "buf len"+buf.length);
						// With a 30 s timeout, a quiet socket still returns to check end_60038
						// about every 30 seconds.
						socket_6038.setSoTimeout(30000);
						while (true) { 
							if(end_60038 == true){
								break;
							}
							
							try { 
								// ( Blocks program execution until it receives a packet )
								socket_6038.receive(packet);
								
								// Byte 5 of each datagram is the message type. The 1514-byte
								// buffer is reused, so the parsing below sees earlier packets'
								// bytes beyond the current length.
								int msg_type = Utility.toUnsigned(buf[5]);

								Log.d(_TAG, String.format("6038 thread msg_type = 0x%x", msg_type));
								
								switch (msg_type) {
								case 81 :
									// 81 is 0x51, the reply to the play request. A parsed result
									// of 0 means accepted; any other value closes the loading
									// dialog and reports 242.
									NativeGSSc.native_set_h264(1);

						            int parse_status = parsePlaybackdata(buf,msg_type);
									if(parse_status ==0){
									Message msg = mHandler.obtainMessage();
									msg.what = 81;	
									msg.sendToTarget();
									}
									else {
										// isShowing and dismiss are called here on the listener
										// thread, not the UI thread.
										if (dialog.isShowing()) {
											dialog.dismiss();
										}
										Message msg = mHandler.obtainMessage();
										msg.what = 242;
										msg.sendToTarget();
									}
									break;
							
								default:
									break;
								}
							}
							
							
							catch (InterruptedIOException e) {
								// Warn about timeout
								Log.i(_TAG, "sock.receive timeout!!!");
							}
							
							
							
						}
							
					} catch (Exception e) {
						Log.e(_TAG, "S: Error: " + e);
					} finally {
						
						// Also counts down on failure, so a bind error cannot leave
						// SetupConnectionTask blocked; extra countdowns on a spent latch do
						// nothing.
						socket_6038_ready.countDown();
						DatagramSocket s6038 = socket_6038;
						if(s6038 != null){
							s6038.close();
							s6038.disconnect();
							socket_6038 = null;
						}
						Log.i(_TAG, "Thread listen on 6038 ended!");
					}
				}
			}.start();



	
		// If the loading dialog is still up after 45 s, playback never rendered. A disconnect
		// dialog follows, and its OK closes the native side, sends stop_op, and runs the stop
		// sequence on a background thread before finishing.
		count_time = new CountDownTimer(45000, 1000) {
			   public void onTick(long millisUntilFinished) {
			   }
			   public void onFinish() {
				   if (dialog.isShowing()) {
						MsgDialog md = new MsgDialog(PushSdCardPlayVideoActivitydb.this, 
								R.string.disconnect, R.string.null_string, false, R.string.ok, new DialogInterface.OnClickListener() {
	    				@ Override
	    				public void onClick(DialogInterface dialog, int id) {

	    					// The close flag and stop_op packet are sent on the UI thread before
	    					// the heavier teardown moves to a worker thread.
	    					NativeGSSc.native_set_close_op_to_GSSc(1);
	    					
							stop_op();
							new Thread() {
    							
								@ Override
								public void run() {
	    							
			                        	NativeGSSc.native_set_local_finish_status(1);
			    				        NativeGSSc.native_playback_command(2, 2, 0);
	                        	       	Send_playback_stop();
	                              	    stopConnection();
	                              	    end_60038 = true;
	                              	    end_6666 = true;
		                              	    File db_file;
		                                    db_file = new File(Environment.getExternalStorageDirectory(), sd_db_path);
		                                    db_file.delete();
		                                    File db_file_journal;
		                                    db_file_journal = new File(Environment.getExternalStorageDirectory(), sd_db_journal_path);
		                                    db_file_journal.delete();
	    							}
	    						}.start();
							bundle = new Bundle();
							intent = new Intent();
							bundle.putSerializable("CameraData", cd);
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);	
							if(handler != null){
								handler.removeCallbacksAndMessages(null);
							}
							System.runFinalization();
							Runtime.getRuntime().gc();
							System.gc();
							finish();
	    				}
					});
					md.Show();
				   } 
			   }
			}.start();
	
	// The native layer learns the database path before the play request is sent.
	NativeGSSc.dropbox_temp_path(path,path); 
	new SetupConnectionTask().execute(cd);
}	
		/**
		 * Reads a TLV body that starts at byte 6 and returns the value of tag 9, or 1 when no tag
		 * 9 is found or the packet is under four bytes. For example, body bytes 9, 1, 0 at index 6
		 * give 0; index then moves to 9.
		 */
		int parsePlaybackdata(byte[] pkt,int msg_type){
		int responseType = 1;
		
		int dataLen = 0;
		if (pkt == null || pkt.length < 4) {
			return responseType;
		}
		// Bytes 2 and 3 are read as a big-endian length and capped at the buffer length. The loop
		// compares it against absolute indices, so it bounds how far into the packet tags are
		// read.
		dataLen = ((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF);
		if (dataLen > pkt.length) {
			dataLen = pkt.length;
		}
		// Each entry is tag, length and value; the loop stops once fewer than two bytes remain for
		// a header.
		for (int index = 6; index < dataLen;) {
			if (index + 1 >= pkt.length) {
				break;
			}
			switch (pkt[index]) {
			case 9: // playback result
				if (index + 2 < pkt.length) {
					// The value byte is signed here, so 0xFF would return -1. Any non-zero value
					// counts as rejection.
					responseType = pkt[index + 2];
				}
				break;
			default:
					Log.e(_TAG, String.format("unknown variable 0x%x", pkt[index]));
				break;
			}
			// Skips the tag and length bytes plus the value. A length byte of 200 is taken as
			// unsigned, giving a step of 202.
			index += Utility.toUnsigned(pkt[index + 1]) + 2;
		}
		return responseType;
	}


	/**
	 * Touch state shared across events: mode is 0 idle, 1 one finger, 2 pinch. e1 is the anchor
	 * point that panning moves forward after each step.
	 */
	float oldDist = 1f;
	int mode = 0;
	float down_e1_x = 0, down_e1_y = 0;
	float e1_x = 0, e1_y = 0, e2_x = 0, e2_y = 0;
	float x_delta = 0, y_delta = 0;
	float x_delta_abs = 0, y_delta_abs = 0;
	int direction = 0, OpticalZoom = 0, speed = 0;
	float oneThirdOf_renderedWidth = 0, oneThirdOf_renderedHeight = 0;
	int f_size = 0;
	
	
	private static final int MAX_CLICK_DISTANCE = 15;
	
	/**
	 * Handles the exit hot spot, panning while zoomed, pinch zoom, and landscape tap toggling
	 * through the native GL scale and move calls. While zoomed it consumes every event; otherwise
	 * the event goes to MyGestureDetector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent rawEvent) { 
		WrapMotionEvent event = WrapMotionEvent.wrap(rawEvent);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: // Touch screen pressed
        	
    		pressStartTime = System.currentTimeMillis();
        	
    		e1_x = event.getX();
	        e1_y = event.getY();
	        down_e1_x = e1_x;
	        down_e1_y = e1_y;
	        
	        // A touch starting in the top-left 190 by 80 pixel region runs the full disconnect
	        // teardown and finishes, even before the loop flags matter.
	        if(e1_x < 190 && e1_y < 80){
				if(disconnect.isClickable() == true){
					disconnect.setPressed(true); 
				}
				NativeGSSc.native_set_local_finish_status(1);
				NativeGSSc.native_playback_command(2, 2, 0);
				Send_playback_stop();
				stopConnection();
				end_60038 = true;
				end_6666 = true;
				disconnect.setPressed(true);
				bundle = new Bundle();
				intent = new Intent();
				bundle.putSerializable("CameraData", cd);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				File db_file;
			    db_file = new File(Environment.getExternalStorageDirectory(), sd_db_path);
			    db_file.delete();
			    File db_file_journal;
			    db_file_journal = new File(Environment.getExternalStorageDirectory(), sd_db_journal_path);
			    db_file_journal.delete(); 
				System.runFinalization();
				Runtime.getRuntime().gc();
				System.gc();	
				finish();
			}
	        
			mode = 1;	// single finger
			Log.e(_TAG, String.format("ACTION_DOWN-- e1 = (%f, %f), onFling()", e1_x, e1_y));
			break;
	        
	    case MotionEvent.ACTION_MOVE: // Touch screen moved
	    	
	    	float newDist = 0;
	    	try
	    	{
	    		newDist = spacing(event);
	    	}
	    	catch (ClassCastException e)
	    	{
	    		Log.e(_TAG, "motion event error!!!");
	    	}
			
			// Panning applies only with one finger after a pinch has set video_digital_scaled.
			if ((1 == mode) && video_digital_scaled)	// single finger and zoom() is performed
			{
				Log.e(_TAG,"titleBarHeight = "+titleBarHeight);
				// Moves whose anchor lies outside the rendered picture are ignored: above the
				// title bar offset, below it plus rendered_height, or outside the horizontal band
				// of width rendered_width starting at x_shift.
				if (e1_y < titleBarHeight)
				{
					Log.e(_TAG,String.format("e1_y %f < titleBarHeight %d, ignore!", e1_y, titleBarHeight));
					return false;
				}
				if (e1_y > rendered_height+titleBarHeight)
				{
					Log.e(_TAG,String.format("e1_y %f > titleBarHeight %d + rendered_height %f, ignore!",e1_y,titleBarHeight,rendered_height));
					return false;
				}
				if (e1_x < x_shift)
				{
					Log.e(_TAG,String.format("e1_x %f < x_shift %f, ignore",e1_x,x_shift));
					return false;
				}
				if (e1_x > rendered_width+x_shift)
				{
					Log.e(_TAG,String.format("e1_x %f > x_shift %f + rendered_width %f, ignore", e1_x, x_shift, rendered_width));
					return false;
				}
				
				e2_x = event.getX();
				e2_y = event.getY();

				x_delta = e2_x - e1_x;
				y_delta = e2_y - e1_y;
				x_delta_abs = Math.abs(x_delta);
				y_delta_abs = Math.abs(y_delta);
				
				// Each step needs at least 20% of the rendered width or height along one axis.
				// Shorter moves are ignored and the anchor stays put, so distance builds up over
				// several events.
				if ((x_delta_abs < swipe_x_min_distance) && (y_delta_abs < swipe_y_min_distance))
				{
					Log.e(_TAG, "moved distance too small, ignore!");
					return false;
				}
				
				direction = 5;
				speed = 1;

				if (x_delta_abs >= y_delta_abs)
				{
					// The screen distance is divided by the zoom factor, and the image moves
					// opposite to the finger. For example, at index 2 (2x) a 100-pixel move to the
					// right calls native_gl_move(-50, 0).
					float movement = x_delta_abs / zoomValue[current_zoom_index];
					if (0 < x_delta)
					{
						direction = 8;
						NativeGSSc.native_gl_move(-movement, 0);
					}
					else
					{
						direction = 9;
						NativeGSSc.native_gl_move(movement, 0);
					}
				}
				else
				{
					float movement = y_delta_abs / zoomValue[current_zoom_index];
					if (0 < y_delta)
					{
						direction = 6;
						NativeGSSc.native_gl_move(0, -movement);
					}
					else
					{
						direction = 7;
						NativeGSSc.native_gl_move(0, movement);
					}
				}
				
				// Resetting the anchor makes the next step measure only new movement.
				e1_x = e2_x;
				e1_y = e2_y;
			}
			else if (2 == mode)	// zoom()
			{
				// With optical_pic set to 1 only the OpticalZoom flag changes. Otherwise the zoom
				// index moves one step per 30 pixels of spread since the last step, clamped to
				// 0..zoomMaxLevels.
				if (newDist >= oldDist) { // zoom in
					if (1 == optical_pic) {
							OpticalZoom = 1;
							Log.i(_TAG, "zoom in");
					} else {
						// For example, oldDist 100 and newDist 135 moves up one level, and 135
						// becomes the new reference.
						if (30 < (newDist - oldDist)){
							
							current_zoom_index++;
							previous_zoom_state_in = true;
							skip_zoom_out_once = false;
							if (current_zoom_index > zoomMaxLevels)
								current_zoom_index = zoomMaxLevels;
							video_digital_scaled = true;
							oldDist = newDist;
						}
					}
				} else { // zoom out
					if (1 == optical_pic) {
							OpticalZoom = 0;
							Log.i(_TAG, "zoom out");
					} else {
						if (30 < (oldDist - newDist)){
							
							current_zoom_index--;
							skip_zoom_out_once = false;
							// The first zoom-out step right after a zoom-in sets
							// skip_zoom_out_once. Say in to index 3 (2.5x) then out to 2: the
							// scale stays at 2.5, and the next step out to 1 applies 1.5.
							if (previous_zoom_state_in) {
								skip_zoom_out_once = true;
							}
							previous_zoom_state_in = false;
							if (current_zoom_index < 0)
								current_zoom_index = 0;
							oldDist = newDist;
						}
					}
				}
				// Runs on every pinch move, not only on steps, re-applying the current factor
				// unless the skip flag holds and the index is above 0.
				if (!skip_zoom_out_once || 0 == current_zoom_index) {
					NativeGSSc.native_gl_scale(zoomValue[current_zoom_index]);
				}
			}
			else	// single finger and zoom() is not performed
			{
				e2_x = event.getX();
				e2_y = event.getY();
			}
			Log.e(_TAG, String.format("ACTION_MOVE-- e1 = (%f, %f); e2 = (%f, %f), onFling()", e1_x, e1_y, e2_x, e2_y));
			break;
		case MotionEvent.ACTION_POINTER_UP:	// 2nd finger up
			mode = 0;
			Log.e(_TAG, String.format("ACTION_POINTER_UP-- e1 = (%f, %f), onFling()", e1_x, e1_y));
			break;
		case MotionEvent.ACTION_UP:	// Touch screen released
			// In landscape, a press under 200 ms whose anchor x was not moved by panning toggles
			// the landscape button bar.
			if( Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation ) {
				long pressDuration = System.currentTimeMillis() - pressStartTime;
		        
		        // a short tap in landscape toggles the landscape buttons
		        if(pressDuration < 200) {
		            if(down_e1_x == e1_x) {
		            	Log.i(_TAG, String.format("pressDuration = %d",pressDuration));
		            	if (landspacebutton.getVisibility() == View.VISIBLE) {
		                	landspacebutton.setVisibility(View.INVISIBLE);
		                } else {
		                	landspacebutton.setVisibility(View.VISIBLE);
		                	
		                }
		            }
		        }
	              

			}
			// Zooming fully back to index 0 hands later events to the gesture detector again.
			if (video_digital_scaled && (current_zoom_index <= 0)) {
				video_digital_scaled = false;
			}
			
			mode = 0;
			Log.e(_TAG, String.format("ACTION_UP-- e1 = (%f, %f); e2 = (%f, %f), onFling()", e1_x, e1_y, e2_x, e2_y));
			break;
		case MotionEvent.ACTION_CANCEL:	// Touch event canceled
			
			Log.e(_TAG, String.format("ACTION_CANCEL-- e1 = (%f, %f), onFling()", e1_x, e1_y));
			break;
		case MotionEvent.ACTION_POINTER_DOWN:	// 2nd finger down
			
			newDist = 0;
	    	try
	    	{
	    		newDist = spacing(event);
	    		oldDist = newDist;
	    	}
	    	catch (ClassCastException e)
	    	{
	    		Log.e(_TAG, "motion event error!!!");
	    	}
	    	
	    	// The second finger starts pinch mode only when the two points are more than 10 pixels
	    	// apart.
	    	if (oldDist > 10f) {
				mode = 2;
				video_digital_scaled = true;
			}
	    	
	    	Log.e(_TAG, String.format("ACTION_POINTER_DOWN-- e1 = (%f, %f), onFling()", e1_x, e1_y));
			break;
			
		case MotionEvent.ACTION_OUTSIDE:	// Touch event happens outside controlled UI element
			Log.e(_TAG,"out side===");
			break;
			
		default:
			break;
		}

		 /*-----------------start of setonTouchEvent() related-----------------------*/
		if (video_digital_scaled)
		{
			// While zoomed every event is consumed here, so onFling does not run.
			return true;
		}
		else
		{
			return gestureDetector.onTouchEvent(rawEvent); 
		}
		 /*-----------------end of setonTouchEvent() related-----------------------*/
	}
    
	/*-----------------start of setonTouchEvent() related-----------------------*/
    private float spacing(WrapMotionEvent event) {
    	// Returns the distance between the first two pointers when exactly two are down; otherwise
    	// the first pointer's distance from the view origin. For example, (100,100) and (130,140)
    	// give 50.
    	float x = 0, y= 0;
    	
    	try
    	{
	    	if (2 == event.getPointerCount())
	    	{
	    		x = event.getX(0) - event.getX(1);
		    	y = event.getY(0) - event.getY(1);
	    	}
	    	else
	    	{
	    		x = event.getX(0);
		    	y = event.getY(0);
	    	}
    	}
    	catch (ClassCastException e)
    	{
    		Log.e(_TAG, "motion event error!!!");
    	}
    	
    	return FloatMath.sqrt(x * x + y * y);
    	
    }
	 /*-----------------end of setonTouchEvent() related-----------------------*/
    
     class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
    {
 		/**
 		 * Fling handler with its own copies of the delta, direction and speed fields, separate
 		 * from the activity's. It computes direction and speed but returns false, so it does not
 		 * consume the gesture.
 		 */
 		float e1_x = 0, e1_y = 0, e2_x = 0, e2_y = 0;
 		float x_delta = 0, y_delta = 0;
 		float x_delta_abs = 0, y_delta_abs = 0;
 		int direction = 0, speed = 0;
 		float oneThirdOf_renderedWidth = 0, oneThirdOf_renderedHeight = 0;
 		
 		
 		 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		   	
 		 }

 		/**
 		 * Flings starting outside the rendered picture, or shorter than the 20% swipe minimum on
 		 * both axes, are rejected before direction is computed.
 		 */
 		@Override
 		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
 		{
 			Log.i(_TAG, "onFling");
 			try {

 				e1_x = e1.getX();
 				e1_y = e1.getY();
 				
 				Log.e(_TAG,"titleBarHeight = "+titleBarHeight);
 				if (e1_y < titleBarHeight)
 				{
 					Log.e(_TAG,String.format("e1_y %f < titleBarHeight %d, ignore!", e1_y, titleBarHeight));
 					return false;
 				}
 				if (e1_y > rendered_height+titleBarHeight)
 				{
 					Log.e(_TAG,String.format("e1_y %f > titleBarHeight %d + rendered_height %f, ignore!",e1_y,titleBarHeight,rendered_height));
 					return false;
 				}
 				if (e1_x < x_shift)
 				{
 					Log.e(_TAG,String.format("e1_x %f < x_shift %f, ignore",e1_x,x_shift));
 					return false;
 				}
 				if (e1_x > rendered_width+x_shift)
 				{
 					Log.e(_TAG,String.format("e1_x %f > x_shift %f + rendered_width %f, ignore", e1_x, x_shift, rendered_width));
 					return false;
 				}
 				                        
 				e2_x = e2.getX();
 				e2_y = e2.getY();
 				Log.e(_TAG,String.format("onFling()-- e1 = (%f, %f); e2 = (%f, %f)", e1_x, e1_y, e2_x, e2_y));

 				x_delta = e2_x - e1_x;
 				y_delta = e2_y - e1_y;
 				x_delta_abs = Math.abs(x_delta);
 				y_delta_abs = Math.abs(y_delta);
 				
 				if ((x_delta_abs < swipe_x_min_distance) && (y_delta_abs < swipe_y_min_distance))
 				{
 					Log.e(_TAG, "moved distance too small, ignore!");
 					return false;
 				}
 				
 				direction = 5;
 				speed = 1;

 				if (x_delta_abs >= y_delta_abs)
 				{
 					if (0 < x_delta)
 					{
 						direction = 8;
 					}
 					else
 					{
 						direction = 9;
 					}
 					
 					// Speed is banded by thirds of the rendered size. With rendered_width 900, a
 					// 250-pixel fling gives 0, 450 gives 1, and 700 gives 2.
 					oneThirdOf_renderedWidth = rendered_width/3;
 					if (x_delta_abs < oneThirdOf_renderedWidth)
 					{
 						speed = 0;
 					}
 					else if (x_delta_abs < oneThirdOf_renderedWidth*2)
 					{
 						speed = 1;
 					}
 					else
 					{
 						speed = 2;
 					}
 					
 				}
 				else
 				{
 					if (0 < y_delta)
 					{
 						direction = 6;
 					}
 					else
 					{
 						direction = 7;
 					}
 					
 					oneThirdOf_renderedHeight = rendered_height/3;
 					if (y_delta_abs < oneThirdOf_renderedHeight)
 					{
 						speed = 0;
 					}
 					else if (y_delta_abs < oneThirdOf_renderedHeight*2)
 					{
 						speed = 1;
 					}
 					else
 					{
 						speed = 2;
 					}
 				}

             } catch (Exception e) {
             	
             }
 			// Also reached when an exception is swallowed above.
 			return false;
         }
    }
	
	/**
	 * The activity handles rotation itself. Landscape hides the portrait buttons, the bottom
	 * button layout and the seek bar; portrait shows the buttons and bottom layout again. The
	 * connection info panel stays invisible in both.
	 */
	@ Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(_TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);

		if(connectionInfoLayout==null){
			connectionInfoLayout = (LinearLayout) findViewById(R.id.connectionInfoLayout);
		}

		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			connectionInfoLayout.setVisibility(View.INVISIBLE);

			buttonlayout = (RelativeLayout) findViewById(R.id.buttonlayout);
			buttonlayout.setVisibility(View.GONE);
			SB.setVisibility(View.INVISIBLE);
			portaitbutton.setVisibility(View.INVISIBLE);
			landspacebutton.setVisibility(View.VISIBLE);
		} else {
		
			connectionInfoLayout.setVisibility(View.INVISIBLE);
			buttonlayout = (RelativeLayout) findViewById(R.id.buttonlayout);
			buttonlayout.setVisibility(View.VISIBLE);
			portaitbutton.setVisibility(View.VISIBLE);
			landspacebutton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only acts when record_status is 1: it clears the status and points path at an app-private
	 * file named after the camera id.
	 */
	private void stopRecording() {
		
		if(record_status == 1 ){
			record_status = 0;
			path = getFileStreamPath(cd.camId).toString();
		}
	}
	
	/**
	 * Picks 8000 Hz mono 16-bit when the static audio_recvdBytes is 1608, otherwise 32000 Hz. The
	 * buffer is four times the platform minimum (minBufferSize << 2).
	 */
	public static void create_audio(){
		if(audio_recvdBytes == 1608){
					minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
					audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
							AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize << 2, AudioTrack.MODE_STREAM);
		}else {
			minBufferSize = AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
			audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 32000,
			AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize << 2, AudioTrack.MODE_STREAM );
		}
		
	}
	
	
	/**
	 * Starts a thread that plays audio from UDP port 6666 until end_6666 is set. Each datagram
	 * carries PCM samples followed by an 8-byte little-endian timestamp in ms. Timestamps are
	 * queued and reported to native code as playback passes each notification period.
	 */
	private void startAudioPlay() {
			new Thread() {
			@ Override
			public void run() {
				DatagramSocket socket = null;
				boolean bind = false;
				int overallBytes = 0;
				   
				   byte[] ptsms_byte = new byte[8];
				   final Queue<Long> aduio_ptsms_Q = new ConcurrentLinkedQueue<Long>();  
				
				try {
					byte[] buf;
					DatagramPacket packet;

					if (!bind) {
						socket = new DatagramSocket(null);
						socket.setReuseAddress(true);
						socket.setBroadcast(false);
						// SO_REUSEADDR is set before binding so the port can be bound again across
						// sessions.
						socket.bind(new InetSocketAddress(6666));
					}
					Log.i(_TAG, "Thread listen on 6666 start!");

					// Create a receiving bucket
					
					buf = new byte[2400];
					packet = new DatagramPacket(buf, buf.length);
					// The short 200 ms timeout keeps the loop checking end_6666 while no audio
					// arrives.
					socket.setSoTimeout(200);
					
					// Java Socket keeps receiving until caller stops calling
					while (true) { 
						
						if(end_6666 == true)
							break;
						
						try { // try-catch block to avoid the blocking receive call
							// ( Blocks program execution until it receives a packet )
							socket.receive(packet);

							int recvdBytes = packet.getLength();
							
							// The first packet's size fixes the format for the whole session. 1608
							// bytes selects 8000 Hz with a notification every 790 frames; any
							// other size selects 32000 Hz with 280.
							if(recvdBytes == 1608 && first == 0){
								minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
								audioPlayback = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
										AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize << 2, AudioTrack.MODE_STREAM);
									first++;
								    audioPlayback.setPositionNotificationPeriod(790);
							}
							else if(recvdBytes != 1608 && first == 0){
								minBufferSize = AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
								audioPlayback = new AudioTrack(AudioManager.STREAM_MUSIC, 32000,
										AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize << 2, AudioTrack.MODE_STREAM);
									first++;		
								    audioPlayback.setPositionNotificationPeriod(280);
							}

								// Each packet is assumed to hold at least the 8-byte trailer; only
								// the bytes before it are written as audio. A zero-length packet
								// instead reports message 84 to the UI.
								if (recvdBytes >  0 ) {
									// the last 8 bytes of each packet carry the pts in ms
									audioPlayback.write(buf, 0, recvdBytes-8);
								if(audioPlaybackStarted == false){
									overallBytes += (recvdBytes-8); 
									// Playback starts once the written bytes reach minBufferSize,
									// so the track is not started on an empty buffer.
									if (overallBytes >= minBufferSize) {
											audioPlaybackStarted = true;
											audioPlayback.play();
												Log.i(_TAG,"play");
									}

									    // The listener is installed again for each packet until
									    // playback starts. On each periodic notification it passes
									    // the oldest queued timestamp to native code and removes
									    // it.
									    audioPlayback.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
											public void onMarkerReached(AudioTrack track) {

											}
											
												public void onPeriodicNotification(AudioTrack track) {
												Long used_audio_ptsms ;
											
											used_audio_ptsms = aduio_ptsms_Q.peek();
											if(used_audio_ptsms != null){
											NativeGSSc.native_to_gssc_audio_ptsms_time(used_audio_ptsms);
												}		
											aduio_ptsms_Q.poll();
											}
											});
								}
											
											int byte_number = 0;	
											// Copies the last eight bytes into the scratch array
											// for byteArrayTolong.
											for(int n = recvdBytes-8;n < recvdBytes;n++){
											
												ptsms_byte[byte_number] =(byte)packet.getData()[n]; 
												byte_number++;
												
											}
											Long ptsms_converted_by_long = byteArrayTolong(ptsms_byte);
											
													aduio_ptsms_Q.offer(ptsms_converted_by_long);
								} else {
									// Reports end of file to the UI thread, which offers to close
									// playback.
									Message msg = mHandler.obtainMessage();
									msg.what = 84;
									msg.sendToTarget();
								}
						}
						 catch (InterruptedIOException e) {
							// receive timed out, check end_6666 again
						}
					}
					// Releases the track after a normal exit. The finally block repeats this only
					// when an exception skipped it, since audioPlayback is nulled here.
					audioPlayback.flush();
					audioPlayback.stop();
					audioPlayback.release();			
					audioPlayback = null;
				} catch (Exception e) {
					Log.e(_TAG, "S audio: Error: " + e);
				} finally {

					if (audioPlayback != null) {
						audioPlayback.flush();
						audioPlayback.stop();
						audioPlayback.release();			
						audioPlayback = null;
					}

					if (socket != null) {
						socket.close();
						socket.disconnect();
					}
					
					Log.i(_TAG, "Thread listen on 6666 ended!");
				}
			}
		}.start();
	}
	
	/**
	 * Deletes the temporary database again, stops the 45 s timeout timer, and unregisters the
	 * network receiver; the sockets are left to the teardown paths.
	 */
	@Override
	protected void onDestroy(){
		
		    File db_file;
		    db_file = new File(Environment.getExternalStorageDirectory(), sd_db_path);
		    db_file.delete();
		    File db_file_journal;
		    db_file_journal = new File(Environment.getExternalStorageDirectory(), sd_db_journal_path);
		    db_file_journal.delete(); 
		
		
		if(count_time != null)
			count_time.cancel();
		if(networkStateReceiver != null)
			unregisterReceiver(networkStateReceiver);
	Log.i(_TAG,"onDestroy");
	super.onDestroy();

	}
	@Override
	protected void onPause() {
		Log.i(_TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i(_TAG, "onResume");
		super.onResume();
	}

	/**
	 * Shows the loading dialog and sends the play request. The reply is handled by the 6038
	 * listener, not by this task.
	 */
	private class SetupConnectionTask extends AsyncTask < CameraData, String, byte[] > {
		@ Override
		protected void onPreExecute() {
			if (!dialog.isShowing()) {
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(getString(R.string.Loading));
				dialog.show();
			}

		}

		boolean cancelled = false;

		@ Override
		protected byte[] doInBackground(CameraData...args) {
			CameraData cd = args[0];
				byte[] camid_array;
				byte[] passwd_array;
				byte[] sd_file_array;
				camid_array = EncodingUtils.getAsciiBytes(cd.camId);
				passwd_array = EncodingUtils.getAsciiBytes(cd.password);
				sd_file_array = EncodingUtils.getAsciiBytes(sd_time_epoch);	
				// The statics keep the last request's values for use outside this activity.
				now_play_file_name = sd_time_epoch;
				now_camID = cd.camId;
				now_pw = cd.password;

				int passwd_len = cd.password.length();
				int passwd_plus_sd_file_len = passwd_len + sd_file_array.length;
				
				// Fixed fields total 28 bytes: a 10-byte header, 11 for the id field, 3 plus the
				// password, 3 plus the file name, and a 0xFE end byte. An 8-character password and
				// 10-character name give 46.
				int pkt_len = 28 + passwd_plus_sd_file_len;

				// 0xABCD, data length, channel, msg type, version, reserved,
				// media ID length, media ID, password length, password,
				// file name length, file name

				int ii = 0;
				byte[] msg = new byte[pkt_len];
				msg[ii++] = (byte) 0xAB;
				msg[ii++] = (byte) 0xCD;
				msg[ii++] = (byte) 0x00;
				// Only the low byte of pkt_len - 4 is stored and byte 2 stays zero, so the 46-byte
				// example carries 42.
				msg[ii++] = (byte) ((pkt_len - 4) & 0xFF);
				msg[ii++] = (byte) 0x01;
				msg[ii++] = (byte) 0x50;
				msg[ii++] = (byte) 0x01;
				msg[ii++] = (byte) 0x01;
				msg[ii++] = (byte) 0x00;
				msg[ii++] = (byte) 0x02;

				msg[ii++] = (byte) 0x0A;
				// Exactly nine id bytes are copied; a camId shorter than nine ASCII characters
				// throws ArrayIndexOutOfBoundsException, and extra characters are dropped.
				msg[ii++] = (byte) camid_array[0];
				msg[ii++] = (byte) camid_array[1];
				msg[ii++] = (byte) camid_array[2];
				msg[ii++] = (byte) camid_array[3];
				msg[ii++] = (byte) camid_array[4];
				msg[ii++] = (byte) camid_array[5];
				msg[ii++] = (byte) camid_array[6];
				msg[ii++] = (byte) camid_array[7];
				msg[ii++] = (byte) camid_array[8];
				msg[ii++] = (byte) 0x00;

				msg[ii++] = (byte) 0x03;
				// The length counts the trailing zero byte written after the password.
				msg[ii++] = (byte)(passwd_len + 1);

				for (int i1 = 0; i1 < passwd_len; i1++) {
					msg[ii++] = passwd_array[i1];
				}
				msg[ii++] = (byte) 0x00; // play

				msg[ii++] = (byte) 0x69;
				msg[ii++] = (byte)(sd_file_array.length + 1);

				for (int k = 0; k < sd_file_array.length; k++) {
					msg[ii++] = sd_file_array[k];
					Log.i(_TAG,	String.format("file name = %c", msg[ii - 1]));
				}

				msg[ii++] = (byte) 0x00;
				msg[ii++] = (byte) 0xFE;

				try {
					InetAddress local = InetAddress.getByName("127.0.0.1");
					int serverPort = 6037;
					DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
					try {
						// Blocks until the listener has bound 6038 or failed; sending from that
						// socket makes the reply arrive where the listener reads.
						socket_6038_ready.await();
						DatagramSocket sock = socket_6038;
						if (sock != null) {
							sock.send(p);
						}
					} catch (InterruptedException e) {
						Log.e(_TAG, "InterruptedException, e = " + e.toString());
					} catch (InterruptedIOException e) {
						// Warn about timeout
						Log.i(_TAG, "sock.receive timeout!!!");
					} catch (IOException ie) {
						Log.e(_TAG, "IOException, ie = " + ie.toString());
					}
				} catch (UnknownHostException uhe) {
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
				}

			return null;
		}
	}
	
	private class support_recording extends AsyncTask<String, Void, byte[]> {
		@ Override
		protected byte[] doInBackground(String...camid) {
			DatagramSocket sock = null;
			try {
				byte[] recordPath;
				recordPath = EncodingUtils.getAsciiBytes(path);
				
				int recordPath_len = recordPath.length;
				// 10-byte header, 11-byte id field, 3 bytes for the status entry, 2 plus the path,
				// then 0x00 and 0xFE, giving 28 plus the path length.
				int pkt_len = 28 + recordPath_len;
				byte[] msg = new byte[pkt_len];
				int ii = 0;
				msg[ii++] = (byte) 0xAB;
				msg[ii++] = (byte) 0xCD;
				msg[ii++] = (byte) 0x00;
				msg[ii++] = (byte) ((pkt_len - 4) & 0xFF);
				msg[ii++] = (byte) 0x01;
				msg[ii++] = (byte) 0x39;
				msg[ii++] = (byte) 0x01;
				msg[ii++] = (byte) 0x01;
				msg[ii++] = (byte) 0x00;
				msg[ii++] = (byte) 0x02;

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid[0]);
				msg[ii++] = (byte) 0x0A;
				msg[ii++] = (byte) camid_array[0];
				msg[ii++] = (byte) camid_array[1];
				msg[ii++] = (byte) camid_array[2];
				msg[ii++] = (byte) camid_array[3];
				msg[ii++] = (byte) camid_array[4];
				msg[ii++] = (byte) camid_array[5];
				msg[ii++] = (byte) camid_array[6];
				msg[ii++] = (byte) camid_array[7];
				msg[ii++] = (byte) camid_array[8];
				msg[ii++] = (byte) 0x00;

				msg[ii++] = (byte) 0x14; // record command
				msg[ii++] = (byte) 0x01;
				// toByteArray is big-endian, so index 3 is the lowest byte; a status of 1 sends
				// 0x01.
				msg[ii++] = toByteArray(record_status)[3];

				msg[ii++] = (byte) 0x44; // record path
				msg[ii++] = (byte) (recordPath.length + 1);
				for (int j = 0; j < recordPath.length; j++) {
					msg[ii++] = recordPath[j];
				}
				msg[ii++] = (byte) 0x00;
				msg[ii++] = (byte) 0xFE;
				try {
					// An ephemeral port, so any reply would not reach the 6038 listener.
					sock = new DatagramSocket();
					sock.setSoTimeout(300);
					InetAddress local = InetAddress.getByName("127.0.0.1");
					int serverPort = 6037;
					DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
					try {

						sock.send(p);
						sock.close();
						sock = null;
					} catch (InterruptedIOException e) {
						
					} catch (IOException ie) {
						Log.e(_TAG, "IOException, ie = " + ie.toString());
					}
				} catch (SocketException e) {
					Log.e(_TAG, "SocketException = " + e.toString());
				}
			} catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			} finally {
				if (sock != null)
					sock.close();
			}
			return null;
		}
	}
	
	/**
	 * Drives native GL rendering on the GLSurfaceView thread. It also keeps the rendered picture
	 * size and offsets that touch handling uses to accept or ignore gestures.
	 */
	class VideoRenderer implements GLSurfaceView.Renderer {
		static final String _TAG = "mCamView-VideoRenderer";
		boolean render_first_image = true;
		/**
		 * A new surface recreates and reinitialises the native GL state and restarts the frame
		 * count.
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			NativeGSSc.native_gl_create();
			NativeGSSc.native_gl_reInit();
			rendered_pics = 0;
		}

		/**
		 * The native x shift is split across both sides of the picture. With w 1080 and a native
		 * shift of 120, x_shift is 60, rendered_width is 960, and the swipe minimum is 192.
		 */
		private void updateLiveVideoVariables(int w, int h) {
			current_width = w;
			current_height =h;

			float tmp_x_shift = NativeGSSc.native_get_x_shift();
			x_shift = tmp_x_shift/2;
			y_shift = NativeGSSc.native_get_y_shift();
			rendered_width = w - tmp_x_shift;
			rendered_height = h - y_shift;
			/*
			 * use 20% of the rendered width/height to determine a valid swipe gesture
			 */
			swipe_x_min_distance = rendered_width / 5;
			swipe_y_min_distance = rendered_height / 5;

			if(MCamView.Debug_only)
				Log.i(_TAG, String.format("shift x = %f, y = %f, rendered w = %f, h = %f",
					x_shift, y_shift, rendered_width, rendered_height));
		}

		/**
		 * Resizes the native viewport first, so the shifts read afterwards match the new size.
		 */
		public void onSurfaceChanged(GL10 gl, int w, int h) {
			Log.i(_TAG, String.format("w = %d, h = %d", w, h));
			NativeGSSc.native_gl_resize(w, h);

			updateLiveVideoVariables(w, h);
		}

        /**
         * Draws native frames only after playback started. The first frame that renders closes the
         * loading dialog, which is what stops the 45 s timer from showing a disconnect, and
         * refreshes the offsets.
         */
        public void onDrawFrame(GL10 gl) {
            if (start_rendering) {
                if (NativeGSSc.native_gl_local_playback_render() > 0) {
                    ++rendered_pics;
                    if (render_first_image) {
                        dialog.dismiss();
                        render_first_image = false;
                        updateLiveVideoVariables(current_width, current_height);
                    }
                }
            }
            else {
        	    gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        	    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            }
        }
    }
	
	/**
	 * Saves the current frame as a PNG named after the current time; a null result suppresses the
	 * toast.
	 */
	private class TakeSnapeshot extends AsyncTask<Void, String, String>
	{

		@ Override
		protected void onPostExecute(String result) {
			// Null means the capture failed or threw.
			if (result == null) {
				return;
			}
			Toast toast = Toast.makeText(PushSdCardPlayVideoActivitydb.this, 
					getString(R.string.lvideo_snapshot_saved), Toast.LENGTH_SHORT);
			toast.show();
		}

		@ Override
		protected String doInBackground(Void... params) {
			try {
				String currentTimeString = MCamView.sdf.format(new Date());
				// snapshotPath already ends with a slash, so the formatted time becomes the file
				// name directly.
				String snapshotFileName = snapshotPath + currentTimeString + ".png";
				Log.i(_TAG, "snapshotFileName = " + snapshotFileName);

				if (takeSnapshot(snapshotFileName, 0, 0, Bitmap.CompressFormat.PNG, 100) != 0) {
					return null;
				}
				
				// Registers the new file with the media scanner so it shows up in galleries.
				new MediaScannerNotifier(PushSdCardPlayVideoActivitydb.this, snapshotFileName, null);
				
			} catch (Exception e) {
				Log.e(_TAG, String.valueOf(e.getMessage()));
				return null;
			}
			// A non-null result, even empty, signals success to onPostExecute.
			return "";
		}
	}
		
	/**
	 * Sends the stop packet, laid out like the play request but with a different message-type
	 * byte, from socket_6038. It then closes and clears the socket, which makes the listener's
	 * blocked receive throw and ends that thread. When the socket is already null nothing is sent,
	 * yet the log line still runs.
	 */
	private void stopConnection(){
		Log.i(_TAG,"stopConnection");
		byte[] camid_array;
		byte[] passwd_array;
		byte[] sd_file_array;
		
		camid_array = EncodingUtils.getAsciiBytes(cd.camId);
		passwd_array = EncodingUtils.getAsciiBytes(cd.password);
		sd_file_array = EncodingUtils.getAsciiBytes(sd_time_epoch);
		int passwd_len = cd.password.length();
		int passwd_plus_sd_file_len = passwd_len + sd_file_array.length;
		int pkt_len = 28 + passwd_plus_sd_file_len;
		

		int ii0 = 0;
		byte[] msg = new byte[pkt_len];
		msg[ii0++] = (byte) 0xAB;
		msg[ii0++] = (byte) 0xCD;
		msg[ii0++] = (byte) 0x00;
		msg[ii0++] = (byte) ((pkt_len - 4) & 0xFF);
		msg[ii0++] = (byte) 0x01;
		msg[ii0++] = (byte) 0x52;
		msg[ii0++] = (byte) 0x01;
		msg[ii0++] = (byte) 0x01;
		msg[ii0++] = (byte) 0x00;
		msg[ii0++] = (byte) 0x02;


		msg[ii0++] = (byte) 0x0A;
		msg[ii0++] = (byte) camid_array[0];
		msg[ii0++] = (byte) camid_array[1];
		msg[ii0++] = (byte) camid_array[2];
		msg[ii0++] = (byte) camid_array[3];
		msg[ii0++] = (byte) camid_array[4];
		msg[ii0++] = (byte) camid_array[5];
		msg[ii0++] = (byte) camid_array[6];
		msg[ii0++] = (byte) camid_array[7];
		msg[ii0++] = (byte) camid_array[8];
		msg[ii0++] = (byte) 0x00;

		msg[ii0++] = (byte) 0x03;
		msg[ii0++] = (byte)(passwd_len + 1);

		for (int i1 = 0; i1 < passwd_len; i1++) {
			msg[ii0++] = passwd_array[i1];
		}
		msg[ii0++] = (byte) 0x00;

		msg[ii0++] = (byte) 0x69;
		msg[ii0++] = (byte)(sd_file_array.length + 1);

		for (int k = 0; k < sd_file_array.length; k++) {
			msg[ii0++] = sd_file_array[k];
			if(MCamView.Debug_only)Log.i(_TAG, String.format("file name = %c", msg[ii0 - 1]));
		}
		msg[ii0++] = (byte) 0x00;
		msg[ii0++] = (byte) 0xFE;

		try {
			InetAddress local = InetAddress.getByName("127.0.0.1");
			int serverPort = 6037;
			DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
			try {
				if (socket_6038 != null) {
					socket_6038.send(p);
					socket_6038.close();
					socket_6038.disconnect();
					socket_6038 = null;
				}
				Log.i(_TAG, "Stop request sent!");
			} catch (IOException ie) {
				Log.e(_TAG, "IOException, ie = " + ie.toString());
			} catch (NullPointerException e){
				Log.e(_TAG, "Socket 6038 is closed.");
			}
		} catch (UnknownHostException uhe) {
			Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
		}
		
	}
	
	/**
	 * Points native playback at the temporary database, enables rendering, and starts the audio
	 * thread; calling it again would start a second audio thread.
	 */
	private void Send_playback_Data_to_Gssc(){
		NativeGSSc.native_to_gssc_playback_command_for_thread(1,path);
		start_rendering = true;

		startAudioPlay();
	}
	
	/**
	 * Clears start_rendering, so the renderer clears to black instead of drawing.
	 */
	private void Send_playback_stop(){
		NativeGSSc.native_to_gssc_playback_command_for_thread(0,"stop");
		start_rendering = false;
	}
	
    /**
     * Big-endian split of an int into four bytes. For example, 258 gives {0, 0, 1, 2}.
     */
    public byte[] toByteArray(int number){
        int temp = number;
        byte[] ba = new byte[4];
        for(int i=3;i>-1;i--){ 
            ba[i] = new Integer(temp&0xff).byteValue();
            temp = temp>>8;
        }
        return ba;
    }
	
    /**
     * Reads the eight bytes as a little-endian long, so {1, 0, 0, 0, 0, 0, 0, 0} gives 1. Fewer
     * than eight bytes throws BufferUnderflowException.
     */
    public static long byteArrayTolong(byte[] b)  {
    	ByteBuffer bb = ByteBuffer.wrap(b);
    	bb.order(ByteOrder.LITTLE_ENDIAN);
		return bb.getLong();
	}
    
    /**
     * Sends a shorter packet with the camera id and password but no file name. Unlike
     * stopConnection it leaves socket_6038 open, so stopConnection can still send afterwards.
     */
    private void stop_op() {

		Log.i(_TAG, "stop_op");
		byte[] camid_array;
		byte[] passwd_array;

		camid_array = EncodingUtils.getAsciiBytes(cd.camId);
		passwd_array = EncodingUtils.getAsciiBytes(cd.password);
		int passwd_len = cd.password.length();
		// 10-byte header, 11-byte id field, 3 plus the password, and the 0xFE end byte give 25. An
		// 8-character password makes 33.
		int pkt_len = 25 + passwd_len;

		// 0xABCD, data length, channel, msg type, version, reserved,
		// media ID length, media ID, password length, password

		int ii = 0;
		byte[] msg = new byte[pkt_len];
		msg[ii++] = (byte) 0xAB;
		msg[ii++] = (byte) 0xCD;
		msg[ii++] = (byte) 0x00;
		msg[ii++] = (byte) ((pkt_len - 4) & 0xFF);
		msg[ii++] = (byte) 0x01;
		msg[ii++] = (byte) 0x38;
		msg[ii++] = (byte) 0x01;
		msg[ii++] = (byte) 0x01;
		msg[ii++] = (byte) 0x00;
		msg[ii++] = (byte) 0x02;

		msg[ii++] = (byte) 0x0A;
		msg[ii++] = (byte) camid_array[0];
		msg[ii++] = (byte) camid_array[1];
		msg[ii++] = (byte) camid_array[2];
		msg[ii++] = (byte) camid_array[3];
		msg[ii++] = (byte) camid_array[4];
		msg[ii++] = (byte) camid_array[5];
		msg[ii++] = (byte) camid_array[6];
		msg[ii++] = (byte) camid_array[7];
		msg[ii++] = (byte) camid_array[8];
		msg[ii++] = (byte) 0x00;

		msg[ii++] = (byte) 0x03;
		msg[ii++] = (byte)(passwd_len + 1);

		for (int i1 = 0; i1 < passwd_len; i1++) {
			msg[ii++] = passwd_array[i1];
		}
		msg[ii++] = (byte) 0x00;
		msg[ii++] = (byte) 0xFE;
		try {
			InetAddress local = InetAddress.getByName("127.0.0.1");
			int serverPort = 6037;
			DatagramPacket p = new DatagramPacket(msg, pkt_len, local,
					serverPort);
			try {
				if(socket_6038 != null){
					socket_6038.send(p);
				}
				Log.i(_TAG, "Stop request sent!");
			} catch (IOException ie) {
				Log.e(_TAG, "IOException, ie = " + ie.toString());
			}
		} catch (UnknownHostException uhe) {
			Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
		}
	}
    
    /*
     * Called when the network becomes available again.
     */
    @Override
	public void networkAvailable() {	
		// The flag is cleared just before the test, so a running playback (start_rendering true)
		// alone decides whether teardown runs.
		change_network_show_disconnect=false;
    	if(change_network_show_disconnect!= true && start_rendering == true ){
			start_rendering = false;
			change_network_show_disconnect = true;
			
			// The native close flag and stop_op go out first on the calling thread; the slower
			// stop sequence and file deletion follow on a worker thread.
			NativeGSSc.native_set_close_op_to_GSSc(1);
			
					stop_op();
			
			// This thread does not raise end_60038 or end_6666. The listener ends through
			// stopConnection closing its socket, and the audio loop only ends when the dialog's OK
			// sets end_6666.
			new Thread() {
				@ Override
				public void run() {
					
					NativeGSSc.native_set_local_finish_status(1);
			        NativeGSSc.native_playback_command(2, 2, 0);
            	    Send_playback_stop();
                    stopConnection();
	            	    File db_file;
	                    db_file = new File(Environment.getExternalStorageDirectory(), sd_db_path);
	                    db_file.delete();
	                    File db_file_journal;
	                    db_file_journal = new File(Environment.getExternalStorageDirectory(), sd_db_journal_path);
	                    db_file_journal.delete();
				}
			}.start();
			
			
			dialog.setMessage(getString(R.string.check_network));
			try
			{
				if (!this.isFinishing() && !dialog.isShowing()) {
					dialog.show();
				}
			}
			catch (Exception e3)
			{
			}
			change_network_show_disconnect=true;
			// Gives the network 8 s while the check-network message shows. If the dialog is still
			// up then, it is replaced by a disconnect dialog whose OK finishes with RESULT_OK.
			new CountDownTimer(8000, 1000) {
				   public void onTick(long millisUntilFinished) {
				   }
				   public void onFinish() {
					   if(dialog.isShowing()){
						   dialog.dismiss();
						   
						   MsgDialog md = new MsgDialog(PushSdCardPlayVideoActivitydb.this, 
								R.string.disconnect, R.string.null_string, false, R.string.ok, new DialogInterface.OnClickListener() {
	    				    @ Override
	    				    public void onClick(DialogInterface dialog, int id) {
	    				    	end_6666 = true;
			    				disconnect.setPressed(true);
			    				bundle = new Bundle();
			    				intent = new Intent();
			    				bundle.putSerializable("CameraData", cd);
			    				intent.putExtras(bundle);
			    				setResult(RESULT_OK, intent);
			    				System.runFinalization();
			    				Runtime.getRuntime().gc();
			    				System.gc();
			    				finish();
	    				    }
						});
						   md.Show();
					   }
				   }
				}.start();
			
			
			Log.d(_TAG,"Check network again!!  " + NetworkStateReceiver.connetced_name);
		}
	}

    /*
     * Called when the network is no longer available.
     */
	@Override
	public void networkUnavailable() {
		// Same teardown as networkAvailable, but the disconnect dialog replaces the progress
		// message at once.
		change_network_show_disconnect=false;
		if(change_network_show_disconnect!= true && start_rendering == true ){
			start_rendering = false;
			change_network_show_disconnect = true;
			
			NativeGSSc.native_set_close_op_to_GSSc(1);
			
					stop_op();
			
			new Thread() {
				@ Override
				public void run() {
					
					NativeGSSc.native_set_local_finish_status(1);
					NativeGSSc.native_playback_command(2, 2, 0);
                	Send_playback_stop();
                    stopConnection();
                        File db_file;
                        db_file = new File(Environment.getExternalStorageDirectory(), sd_db_path);
                        db_file.delete();
                        File db_file_journal;
                        db_file_journal = new File(Environment.getExternalStorageDirectory(), sd_db_journal_path);
                        db_file_journal.delete();
				}
			}.start();
			

			dialog.setMessage(getString(R.string.check_network));
			
			try
			{
				if (!this.isFinishing() && !dialog.isShowing()) {
					dialog.show();
				}
			}
			catch (Exception e3)
			{
			}
			change_network_show_disconnect=true;
			// The progress dialog was just shown, so this check normally succeeds immediately; the
			// check-network message is barely visible before the disconnect dialog appears.
			if(dialog.isShowing())
			{
				dialog.dismiss();
				
				MsgDialog md = new MsgDialog(PushSdCardPlayVideoActivitydb.this, 
						R.string.disconnect, R.string.null_string, false, R.string.ok, new DialogInterface.OnClickListener() {
			    @ Override
			    public void onClick(DialogInterface dialog, int id) {
			    	end_6666 = true;
					disconnect.setPressed(true);
					bundle = new Bundle();
					intent = new Intent();
					bundle.putSerializable("CameraData", cd);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					System.runFinalization();
					Runtime.getRuntime().gc();
					System.gc();
					finish();
			    }
				});
				md.Show();
			}
				
			

		}	
		Log.d(_TAG,"network is disconnected");
	}
	
	
	
	
}
