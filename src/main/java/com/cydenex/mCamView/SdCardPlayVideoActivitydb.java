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
import android.view.KeyEvent;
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

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Registered in onCreate as a NetworkStateReceiverListener, so connectivity changes reach
 * networkAvailable and networkUnavailable, which abort playback while frames are being drawn.
 */
public class SdCardPlayVideoActivitydb extends Activity implements NetworkStateReceiver.NetworkStateReceiverListener{
	static final String _TAG = "mCamView-SdCardPlayVideoActivitydb";
	
	boolean change_network_show_disconnect = false;
	
	DatagramSocket socket_6038= null;
	/**
	 * Loop flag of the 6038 listener, set by stopConnection and stop_op. The thread reads it only
	 * between receives, so it ends after the next datagram, after a 60 s timeout, or through an
	 * exception when the socket is closed.
	 */
	boolean end_60038 = false;
	int rendered_pics = 0;
	int current_width = 0;
	int current_height = 0;
	int current_sessionID = 0;
	/**
	 * Counts onCreate calls across all instances; each instance copies its own number into
	 * current_sessionID.
	 */
	static int sessionID = 0;
	int fps = 0;
	int prev_rendered_pics = 0;
	int modelID = -1;
	int titleBarHeight = 0;
	int play_time_ms = 0;
	
	
	/**
	 * Highest valid index into zoomValue, which has nine entries (indexes 0 to 8). Pinch zoom
	 * clamps current_zoom_index to it, so the largest factor used is 6.0.
	 */
	static final int zoomMaxLevels = 8;
	static final float zoomValue[] = {1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 5.5f, 6.0f};
	
	BroadcastReceiver liveReceiver;
	int resultCode = RESULT_OK;
	File DB_file;

	static int minBufferSize = 0;
	static AudioTrack audioPlayer = null;
	/**
	 * create_audio picks 8 kHz when this equals 1608 and 32 kHz for any other value.
	 */
	static int audio_recvdBytes = 0;
	static ProgressDialog progressBar1;
	/**
	 * Filled by SetupConnectionTask with the file name, camera ID and password of the latest play
	 * request; being static, they are shared by all instances.
	 */
	public static String now_play_file_name;
	public static String now_camID;
	public static String now_pw;
	
	/**
	 * Source frame size, asked from NativeGSSc by the first snapshot and cached afterwards; zero
	 * means not yet known.
	 */
	int src_width = 0;
	int src_height = 0;
	
	/**
	 * When 1, a pinch sets OpticalZoom to 1 or 0 instead of stepping the digital zoom index.
	 */
	int optical_pic = 0;
	int roop = 0;

	//digital zoom
	float rendered_width = 0;
	/**
	 * These, x_shift and the swipe minimums are set by updateLiveVideoVariables once the first
	 * frame is drawn. Until then all are zero, so any touch with x above 0 fails the bounds checks
	 * in onFling and onTouchEvent (e1_x > 0 + 0).
	 */
	float rendered_height = 0;
	float x_shift = 0;
	float y_shift = 0;
	/**
	 * One fifth of the rendered width and height; a drag or fling shorter than both is ignored.
	 */
	float swipe_x_min_distance = 0;
	float swipe_y_min_distance = 0;
	/**
	 * True from Send_playback_Data_to_Gssc until Send_playback_stop. It gates onDrawFrame, the
	 * file-finished dialog, the start runnable in mHandler and the network-change handlers.
	 */
	boolean start_rendering = false;
	boolean update_ptz_info = false;
	boolean resolution_updated = false;
	/**
	 * Loop flag of the audio thread on port 6666, set by the exit paths before the activity
	 * finishes.
	 */
	boolean end_6666 = false;

	boolean landscape = false;

	/**
	 * Read once in onCreate. When false, the snapshot buttons show a toast instead of capturing,
	 * and snapshotPath stays null.
	 */
	boolean external_storage_available = false;
	
	private NetworkStateReceiver networkStateReceiver;
	//zoom in out
	boolean video_digital_scaled = false;
	boolean previous_zoom_state_in = true;
	boolean skip_zoom_out_once = false;
	boolean problem = false;
	boolean quick_close = false;
	
	Button LiveView;
	Button disconnect;
	Intent intent;
	Bundle bundle;
	LinearLayout portaitbutton;
	RelativeLayout landspacebutton;
	RelativeLayout buttonlayout;
	ImageView iv;
	ImageView iv2;
	ImageView irecord;
	ImageView irecord2;
	ImageView imute;
	ImageView imute2;
	ImageView iz;
	ImageView iz2;
	ProgressDialog dialog;
	RelativeLayout SB;
	CameraData cd;
	String push_play_status;
	Button landsapce_disconnect;
	boolean start_replay_and_666_start = false;
	int check_push;
	String path;
	
	/**
	 * 0 or 1. support_recording sends its low byte, and stopRecording resets it to 0.
	 */
	int record_status = 0;
	boolean audioPlaybackStarted = false;
	AudioTrack audioPlayback = null;
	/**
	 * Zero until the audio thread has created audioPlayback; that first packet's length fixes the
	 * sample rate.
	 */
	int first = 0;
	/**
	 * Index into zoomValue, used both for native scaling and to convert drag distances into image
	 * units.
	 */
	int current_zoom_index = 0;
	/**
	 * Per-camera DCIM folder ending in a slash; each snapshot appends a timestamp and .png.
	 */
	String snapshotPath = null;
	
	int ondraw_count = 0;
	GLSurfaceView mGLView = null;
	VideoRenderer mRenderer = null;

	LinearLayout connectionInfoLayout = null;
	TextView video_fps = null;
	
	int audio_supported_state = -1;
	
	Handler mHandler = null;
	CamIDOnlineStatusData osd;
	String push_open = null;
	
	Handler handler;
	String sd_time_epoch;
	/**
	 * Name relative to external storage; path holds the absolute form handed to NativeGSSc, and
	 * most exit paths delete this file together with the journal below.
	 */
	String sd_db_path = new String("sd_temp.db");
	String sd_db_journal_path = new String("sd_temp.db-journal");
	
	DatagramSocket socket_6666 = null;
	/**
	 * Stays false until the first frame is drawn; onSurfaceChanged resizes the native view only
	 * after that.
	 */
	boolean can_onConfigurationChanged = false;
	/**
	 * Set on the first message type 81, so the listener forwards it to mHandler only once.
	 */
	boolean catch_playback_rep = false;
	/**
	 * How long networkAvailable waits before replacing the check-network dialog with a disconnect
	 * dialog. It is raised to 12000 when the connection is named internet and stays there for
	 * later calls.
	 */
	long change_network_delay_time = 8000L;
	
	int mode = 0;
	/**
	 * Finger spacing at the last zoom step. A new step needs the spacing to move more than 30 px
	 * away from it, and then it takes the new spacing.
	 */
	float oldDist = 1f;
	float down_e1_x = 0;
	float down_e1_y = 0;
	float e1_x = 0;
	float e1_y = 0;
	float e2_x = 0;
	float e2_y = 0;
	float x_delta = 0;
	float y_delta = 0;
	float x_delta_abs = 0;
	float y_delta_abs = 0;
	int direction = 0;
	int OpticalZoom = 0;
	int speed = 0;
	float oneThirdOf_renderedWidth = 0;
	float oneThirdOf_renderedHeight = 0;
	
	/**
	 * Time of ACTION_DOWN, used to tell a tap under 200 ms from a longer press in landscape.
	 */
	private long pressStartTime;
	private static final int MAX_CLICK_DISTANCE = 15;
	/**
	 * Latest created instance. Dialogs check its isFinishing(), and the loading dialog uses it as
	 * its context.
	 */
	static public Activity SdCardPlayVideoActivitydb_2 = null;
	int f_size = 0;
	
	
	/**
	 * Saves the current frame as an image. Returns -1 when the source size is still zero after
	 * asking NativeGSSc, -2 when saveRGB565ToDisk reports no bytes, and 0 otherwise. A destination
	 * size of 0 means the source size, so 0x0 on a 1280x720 source writes 1280x720.
	 */
	private int takeSnapshot(String dstPath, int dstWidth, int dstHeight, Bitmap.CompressFormat format, int quality)
	{
		int rc = -1;
		String rawFile = null;
		int rawSize;
		
		// Fetched only while the cached size is zero, so later snapshots reuse the first answer.
		if (0 == src_width || 0 == src_height) {
			src_width = NativeGSSc.native_get_width();
			src_height = NativeGSSc.native_get_height();
		}
		
		if (0 == src_width || 0 == src_height) {
			return rc;
		}

		if (0 == dstWidth || 0 == dstHeight) {
			dstWidth = src_width;
			dstHeight = src_height;
		}

		// RGB565 is 2 Bytes per pixel
		rawFile = cd.path + "/pic.rgb565";
		// The raw dump goes to pic.rgb565 under cd.path; at 2 bytes per pixel a 1280x720 frame is
		// 1843200 bytes.
		rawSize = NativeGSSc.saveRGB565ToDisk(rawFile);
		if (rawSize > 0) {
			Snapshot.RGB565ToImage(rawFile, src_width, src_height, rawSize, dstPath, dstWidth, dstHeight, format, quality);
			// rc becomes 0 as soon as the raw dump is non-empty; the conversion call above returns
			// nothing that is checked.
			rc = 0;
		} else {
			rc = -2;
		}
		
		return rc;
	}
	
	/**
	 * Tears playback down before the default back handling. It stops the audio loop, halts
	 * NativeGSSc playback, sends the stop packet and closes socket 6038, deletes the temporary
	 * database and journal, then releases audio and socket 6666. Closing socket_6666 makes the
	 * audio thread's blocked receive throw, so that thread leaves its loop without waiting for
	 * another packet.
	 */
	@Override
	public void onBackPressed()
	{
		// Set first, so the audio thread exits at its next loop check.
		end_6666 = true;
		NativeGSSc.native_set_local_finish_status(1);
		NativeGSSc.native_playback_command(2, 2, 0);
		Send_playback_stop();
		stopConnection();
		new File(Environment.getExternalStorageDirectory(), sd_db_path).delete();
		new File(Environment.getExternalStorageDirectory(), sd_db_journal_path).delete();
		// These only ask the runtime to finalize and collect; nothing below depends on them.
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
		
		try {
			if (null != audioPlayback) {
				audioPlayback.flush();
				audioPlayback.stop();
				audioPlayback.release();
				audioPlayback = null;
			}
			// Closing here and in the audio thread's finally block are both guarded by the null
			// and isClosed checks.
			if (null != socket_6666) {
				if (!socket_6666.isClosed())
					socket_6666.close();
				if (socket_6666.isConnected())
					socket_6666.disconnect();
			}
		}catch (IllegalStateException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		socket_6666 = null;
		
		// super.onBackPressed() finishes the activity; the log calls after it still run.
		super.onBackPressed();
	
        if (MCamView.Debug_remote_logger)
        Log2Remote.Send(_TAG + "onBackPressed");     
		
		Log.i(_TAG, "onBackPressed");
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		// Sets up the screen, the 6038 socket and its listener, the message handler and two
		// timers. Playback itself starts only after the play request's reply arrives as message
		// 81.
		Log.i(_TAG, "onCreate");
		
        if (MCamView.Debug_remote_logger)
		Log2Remote.Send(_TAG + "onCreate"); 
         
		titleBarHeight = CameraList.statusBarHeight;
		// Pre-increment: the first instance gets 1, the next 2, and so on.
		current_sessionID = ++sessionID;
		super.onCreate(savedInstanceState);
		ControlProcess.getInstance().addActivity(this);
		// Set before any dialog is built, since the handler cases and the loading dialog read it.
		SdCardPlayVideoActivitydb_2 = this;
		Display display = getWindowManager().getDefaultDisplay();
		// The display size seeds current_width and current_height; onDrawFrame passes these to
		// updateLiveVideoVariables for the first frame.
		current_width = display.getWidth();
		current_height = display.getHeight();

		setContentView(R.layout.live_video);
    	 
		if (!SplashScreen.disable_chash_handle)
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));


		// set NetworkStateReceiver
		try
		{
			networkStateReceiver = new NetworkStateReceiver();
			networkStateReceiver.addListener(this);
			// A failure is only logged; playback then goes on without network callbacks.
			this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}    	
		catch (Exception e)
		{
		   if (MCamView.Debug_remote_logger)
           Log2Remote.Send(_TAG + "NetworkStateReceiver crash");  
			Log.i(_TAG, "NetworkStateReceiver crash");
		}

		landspacebutton = (RelativeLayout) findViewById(R.id.landbuttonlayout);
		portaitbutton = (LinearLayout) findViewById(R.id.snapshotRecordingLayout);
		SB= (RelativeLayout) findViewById(R.id.seekbarLayout);
		irecord = (ImageView) findViewById(R.id.recording_normal);
		irecord2 = (ImageView) findViewById(R.id.recording_normal_vertical);
		imute = (ImageView) findViewById(R.id.mute);
		imute2 = (ImageView) findViewById(R.id.mute2);

		// Recording and mute icons are hidden on this playback screen.
		irecord.setVisibility(View.GONE);
		irecord2.setVisibility(View.GONE);
		imute.setVisibility(View.GONE);
		imute2.setVisibility(View.GONE);
	
		mRenderer = new VideoRenderer();
		mGLView = (GLSurfaceView) findViewById(R.id.myCustomSurface);
		// Starts the GL thread, which calls VideoRenderer.onSurfaceCreated, onSurfaceChanged and
		// then onDrawFrame repeatedly.
		mGLView.setRenderer(mRenderer);
		gestureDetector = new GestureDetector(new MyGestureDetector());

		// The CameraData extra is required. cd supplies the camera ID, password, name and path
		// used by every request and snapshot; the packet builders need a camera ID of at least 9
		// characters.
		cd = (CameraData)this.getIntent().getExtras().getSerializable("CameraData");
		
		if (socket_6038 == null) {
			try {
				socket_6038 =  new DatagramSocket(null);
				socket_6038.setReuseAddress(true);
				socket_6038.setBroadcast(false);
				socket_6038.bind(new InetSocketAddress("127.0.0.1", 6038));
				// The 60 s timeout lets the listener wake periodically and re-check end_60038.
				socket_6038.setSoTimeout(60000);
				socket_6038.setReceiveBufferSize(1048576);// in bytes
			} 
			catch (SocketException e) 
			{
				e.printStackTrace();
			}
		}
		// push_status decides whether the LiveView button is shown and whether pressing it opens
		// live video.
		push_open = (String) this.getIntent().getExtras().getSerializable("push_status");
		Log.i(_TAG, "====== model id =" + cd.model_id);
		Log.i(_TAG, "====== function_version =" + cd.function_version);
		Log.i(_TAG, "====== support_speaker =" + cd.support_speaker);
		if (MCamView.Debug_remote_logger)
				{
			Log2Remote.Send( _TAG + "====== model id =" + cd.model_id);
			Log2Remote.Send( _TAG + "====== function_version =" + cd.function_version);
			Log2Remote.Send( _TAG + "====== support_speaker =" + cd.support_speaker);		
				}
		
		// get_time_to_play names the recording; it is sent as ASCII in the play and stop packets.
		sd_time_epoch = (String) this.getIntent().getExtras().getString("get_time_to_play");
    	Log.i(_TAG, "get_time_to_play" + sd_time_epoch);
    	if (MCamView.Debug_remote_logger)
		Log2Remote.Send( _TAG + "get_time_to_play" + sd_time_epoch);
		
		String title = String.format("%s / %s", cd.name, cd.camId);
		setTitle(title);
		
		if (null == connectionInfoLayout)
		{
			connectionInfoLayout = (LinearLayout)findViewById(R.id.connectionInfoLayout);
		}

		// In landscape only the overlay buttons are shown; in portrait the button row is shown
		// instead.
		if(Configuration.ORIENTATION_LANDSCAPE == this.getResources().getConfiguration().orientation) 
		{
			landspacebutton = (RelativeLayout)findViewById(R.id.landbuttonlayout);
			portaitbutton = (LinearLayout)findViewById(R.id.snapshotRecordingLayout);
			buttonlayout = (RelativeLayout)findViewById(R.id.buttonlayout);
			
			portaitbutton.setVisibility(View.INVISIBLE);
			landspacebutton.setVisibility(View.VISIBLE);
			buttonlayout.setVisibility(View.GONE);
			connectionInfoLayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			portaitbutton.setVisibility(View.VISIBLE);
			landspacebutton.setVisibility(View.INVISIBLE);
			connectionInfoLayout.setVisibility(View.INVISIBLE);
		}
		
		// Set camera name.
    	TextView camname = (TextView) findViewById(R.id.camname);
        camname.setText(cd.name);
    	camname.setSelected(true);
		
		
		external_storage_available = Utility.isExternalStorageAvailable();
		if (external_storage_available)
		{
			// create folder if necessary;
			StringBuilder sb = new StringBuilder();
			// For a camera named Door this is the external storage path, then /DCIM/, the app
			// name, then /Door/; mkdirs creates missing parents.
			sb.append(Environment.getExternalStorageDirectory().getPath())
			  .append("/DCIM/")
			  .append(MCamView.app_name)
			  .append("/")
			  .append(cd.name)
			  .append("/"); 
			snapshotPath = sb.toString();
			File f = new File(snapshotPath);
			f.mkdirs();
		}
		
		disconnect = (Button)findViewById(R.id.disconnect);
		disconnect.setSelected(true);
   		// Same teardown as onBackPressed, but it also returns cd as the result. Finishing waits
   		// for a CountDownTimer of 500 ms with a 1000 ms interval; since the interval exceeds the
   		// total, onTick never runs and the timer acts as a plain 500 ms delay.
   		disconnect.setOnClickListener(new View.OnClickListener() {
       		public void onClick(View v) {
       			disconnect.setPressed(false);
       			landsapce_disconnect.setPressed(false);
				
					NativeGSSc.native_set_local_finish_status(1);
					NativeGSSc.native_playback_command(2, 2, 0);
					Send_playback_stop();
					stopConnection();
					end_6666 = true;
					disconnect.setPressed(true);
				    
					bundle = new Bundle();              
					intent = new Intent();  
					bundle.putSerializable("CameraData", cd);
					intent.putExtras(bundle);
					// The result carries cd back to the caller under the key CameraData.
					setResult(RESULT_OK, intent);

					new File(Environment.getExternalStorageDirectory(), sd_db_path).delete();
					new File(Environment.getExternalStorageDirectory(), sd_db_journal_path).delete();
							
					System.runFinalization();
					Runtime.getRuntime().gc();
					System.gc();


        if (MCamView.Debug_remote_logger)
		Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "disconnect"); 
     		
					try {
						if (null != audioPlayback) {
							audioPlayback.flush();
							audioPlayback.stop();
							audioPlayback.release();
							audioPlayback = null;
						}
						if (null != socket_6666) {
							if (!socket_6666.isClosed())
								socket_6666.close();
							if (socket_6666.isConnected())
								socket_6666.disconnect();
						}
					}catch (IllegalStateException e) {
						e.printStackTrace();
					}catch (Exception e) {
					}
					socket_6666 = null;
					
					new CountDownTimer(500, 1000) {
						public void onTick(long millisUntilFinished) {
							
						}
						public void onFinish() {
							finish();
						}
					}.start();
       		}
       	});
		
		// Landscape back button: the portrait disconnect without the audio and socket_6666
		// release. The audio thread sees end_6666 at its next loop check, and its finally block
		// releases both.
		landsapce_disconnect = (Button)findViewById(R.id.landspace_back_bt);
		landsapce_disconnect.setSelected(true);
		landsapce_disconnect.setOnClickListener(new View.OnClickListener () {
			public void onClick(View view)
			{
	   			NativeGSSc.native_set_local_finish_status(1);
				NativeGSSc.native_playback_command(2, 2, 0);
				Send_playback_stop();
				stopConnection();
	   			
	   			end_6666 = true;
	   			disconnect.setPressed(true);
				bundle = new Bundle();              
				intent = new Intent();  
				bundle.putSerializable("CameraData", cd);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				
				new File(Environment.getExternalStorageDirectory(), sd_db_path).delete();
				new File(Environment.getExternalStorageDirectory(), sd_db_journal_path).delete();
				
				System.runFinalization();
				Runtime.getRuntime().gc();
				System.gc();

				
		if (MCamView.Debug_remote_logger)
		Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "disconnect"); 
				
	   			
				new CountDownTimer(500, 1000) {
					public void onTick(long millisUntilFinished) {
						
					}
					public void onFinish() {
						finish();
					}
				}.start();
			}
		});

		
		LiveView = (Button)findViewById(R.id.LiveView);
		LiveView.setSelected(true);
		// The button is shown only when push_status was passed in.
		if(push_open != null)
		{
			LiveView.setVisibility(View.VISIBLE);
		}
		LiveView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Stops playback before leaving, as the disconnect buttons do, but keeps the
				// temporary database.
				end_6666 = true;
				NativeGSSc.native_set_local_finish_status(1);
				NativeGSSc.native_playback_command(2, 2, 0);
				Send_playback_stop();
				stopConnection();
				// stopConnection nulls socket_6038 only when its send succeeds. This closes the
				// socket when that send threw first.
				if (socket_6038!=null)
				{
					socket_6038.close();
					socket_6038.disconnect();
					socket_6038 = null;
				}
				/*	Go back to Live Video*/
				if (LiveView.isPressed() && (push_open != null))
				{
					LiveView.setPressed(false);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() 
					{
						public void run()
						{
							Intent _intent = new Intent();
			
							Bundle _bundle = new Bundle();
							_bundle.putSerializable("CameraData", cd);
							
							_intent.setClass(SdCardPlayVideoActivitydb.this, LiveVideoActivity.class);
							_intent.putExtras(_bundle);
							startActivity(_intent);
							System.runFinalization();
							Runtime.getRuntime().gc();
							System.gc();
							
							if (MCamView.Debug_remote_logger)
							Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "to play live");
							finish();
						}
					},1000);
				}
				LiveView.setPressed(true);
			} 
		});				
		
		iv = (ImageView)findViewById(R.id.snapshot_liveVideo);
		// Both snapshot buttons are disabled for the 500 ms delay. They become clickable again
		// right after the task is queued, not after it finishes.
		iv.setOnClickListener(new Button.OnClickListener() 
		{
			
			public void onClick(View arg0)
			{
				if (!external_storage_available)
				{
					Toast.makeText(SdCardPlayVideoActivitydb.this, 
						getString(R.string.please_insert_an_sd_card), 
						Toast.LENGTH_SHORT).show();
				} 
				else 
				{
					iv.setClickable(false);
					iv2.setClickable(false);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() 
					{
						public void run()
						{
							new TakeSnapeshot().execute();
							iv.setClickable(true);
							iv2.setClickable(true);
						}
					},500);
				}
			} 
		});
		
		// Same as iv for the other layout, with the same disable and delay.
		iv2 = (ImageView)findViewById(R.id.snapshot_liveVideo2);
		iv2.setOnClickListener(new Button.OnClickListener() 
		{
			
			public void onClick(View arg0)
			{
				if (!external_storage_available)
				{
					Toast.makeText(SdCardPlayVideoActivitydb.this, 
						getString(R.string.please_insert_an_sd_card), 
						Toast.LENGTH_SHORT).show();
				} 
				else 
				{
					iv.setClickable(false);
					iv2.setClickable(false);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() 
					{
						public void run()
						{
							new TakeSnapeshot().execute();
							iv.setClickable(true);
							iv2.setClickable(true);
						}
					},500);
				}
			} 
		});
		
            // Absolute path of the temporary database, passed to NativeGSSc below and again when
            // playback starts.
            path = new StringBuilder()
            .append(Environment.getExternalStorageDirectory().getPath())
            .append("/")
            .append(sd_db_path)
            .toString();
            
     DB_file = new File(Environment.getExternalStorageDirectory(), sd_db_path);
     if (MCamView.Debug_only)
     Log.i(_TAG," recording path ===" + path); 
     
     if (MCamView.Debug_remote_logger)
     Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb"+" recording path ===" + path);
     
     // Runs on the main thread. It receives 81 from the 6038 listener, 84 from the audio thread on
     // a zero-length datagram, and 242, each shown in its case.
     mHandler = new Handler()
     {
 		@Override
 		public void handleMessage(Message msg)
 		{
 			switch (msg.what) 
 			{
 				case 242: // GSS_MSG_CLOSE_CHANNEL_IND
 				{
 	 				// No dialog is shown once the latest instance is finishing.
 	 				if(!SdCardPlayVideoActivitydb_2.isFinishing())
 	 				{
 	 					MsgDialog md = new MsgDialog(
 	 							SdCardPlayVideoActivitydb.this,
 	 							-1,
 	 							R.string.disconnect,
 	 							false,
 	 							R.string.ok,
 	 							new DialogInterface.OnClickListener() {
 	 								public void onClick(DialogInterface arg0, int arg1) {
 	 									// The same teardown as the disconnect button, run when the
 	 									// user accepts the dialog.
 	 									NativeGSSc.native_set_local_finish_status(1);
										NativeGSSc.native_playback_command(2, 2, 0);
										Send_playback_stop();
										stopConnection();
 	 									end_6666 = true;
 	 									disconnect.setPressed(true);
 	 									bundle = new Bundle();              
 	 									intent = new Intent();  
 	 									bundle.putSerializable("CameraData", cd);
 	 									intent.putExtras(bundle);
 	 									setResult(RESULT_OK, intent);
 	 									
 	 									new File(Environment.getExternalStorageDirectory(), sd_db_path).delete();
										new File(Environment.getExternalStorageDirectory(), sd_db_journal_path).delete();
 	 									
 	 									System.runFinalization();
 	 									Runtime.getRuntime().gc();
 	 									System.gc();
 	 							    	new CountDownTimer(500, 1000) {
 	 										public void onTick(long millisUntilFinished) {
 	 											
 	 										}
 	 										public void onFinish() {
 	 											finish();
 	 										}
 	 									}.start();
 	 								}
 	 							});
 	 					md.Show();
                        if (MCamView.Debug_remote_logger)      						
 	 					Log2Remote.Send(_TAG+" GSS_MSG_CLOSE_CHANNEL_IND");
 	 				}
 					break;
 				}
 				case 81: // GSS_MSG_PLAYBACK_START_REP
 				{
 					// Ignored while already rendering. Otherwise, after 800 ms, playback starts
 					// from path and NativeGSSc receives playback command (2, 1, 0).
 					if (!start_rendering)
 					{
 						// Kept in a field so the 60 s watchdog's OK handler can remove this
 						// pending runnable.
 						handler = new Handler();
 		    	    	handler.postDelayed(new Runnable() {
 		    	       		public void run()
 		    	       		{		    	       
 		    	    			Send_playback_Data_to_Gssc();
 		    	    	 		NativeGSSc.native_playback_command(2, 1, 0);
 		    	    	    	if (MCamView.Debug_remote_logger)
 		    	    	 		Log2Remote.Send(_TAG+" GSS_MSG_PLAYBACK_START_REP");
 		    	       		}        
 		    	    	}, 800);
 					}
 	 				break;
 				}
 				case 84: // GSS_MSG_PLAYBACK_FILE_FINISHED_IND
 				{
 					// Requires start_rendering, which is cleared below, so several finish messages
 					// still produce a single dialog.
 					if(!SdCardPlayVideoActivitydb_2.isFinishing() && start_rendering)
 					{
 						MsgDialog md = new MsgDialog(
 								SdCardPlayVideoActivitydb.this,
 								-1,
 								R.string.schedule_sd_card_file_finish,
 								false,
 								R.string.ok,
 								new DialogInterface.OnClickListener() {
 									public void onClick(DialogInterface arg0, int arg1) {
 										NativeGSSc.native_set_local_finish_status(1);
										NativeGSSc.native_playback_command(2, 2, 0);
										Send_playback_stop();
										stopConnection();
 										end_6666 = true;
 			 							bundle = new Bundle();              
 			 							intent = new Intent();  
 			 							bundle.putSerializable("CameraData", cd);
 			 							intent.putExtras(bundle);
 			 							setResult(RESULT_OK, intent);
 			 							
 			 							System.runFinalization();
 			 							Runtime.getRuntime().gc();
 			 							System.gc();
 									   	new CountDownTimer(500, 1000) {
 			 								public void onTick(long millisUntilFinished) {
 			 									
 			 								}
 			 								public void onFinish() {
 			 									finish();
 			 								}
 			 							}.start();
 									}
 								});
 						md.Show();
                        if (MCamView.Debug_remote_logger)      						
 						Log2Remote.Send(_TAG+" GSS_MSG_PLAYBACK_FILE_FINISHED_IND");
 						start_rendering = false;
 					}
 					
 					break;
 				}
 			}
 			super.handleMessage(msg);
 		}
     };
     
     // Hands the temporary database path to NativeGSSc before any play request is sent.
     NativeGSSc.dropbox_temp_path(path,path);
     
 	    	  // Listener for 6038: it reads each reply's type byte and forwards the first type 81
 	    	  // to mHandler; it runs until end_60038 is set or the socket fails.
 	    	  new Thread() {
 	          public void run() {
 	              try {
 	                  if (MCamView.Debug_remote_logger)
 	                  Log2Remote.Send(_TAG+" Thread listen on 6038 start!");  
 	                  Log.i(_TAG, "Thread listen on 6038 start!");
 	      
 	                  // Receive buffer for replies; only byte 5, the message type, is read.
 	                  byte[] buf = new byte[1514];
 	                  
 	                  DatagramPacket packet = new DatagramPacket(buf, buf.length);
 	                  Log.i(_TAG, "buf len" +buf.length);
 	                  if (MCamView.Debug_remote_logger)
 	                  Log2Remote.Send(_TAG+"buf len" +buf.length);
 	                  
 	                  // Repeats the timeout on the thread, since the setup in onCreate may have
 	                  // failed before reaching it.
 	                  socket_6038.setSoTimeout(60000);
 	                  
 	                  
 	                  while (!end_60038)
 	                  {
 		                  try
 		                  {
 		                      socket_6038.receive(packet);		                      
 		                      // Byte 5 is the same position where the outgoing packets put their
 		                      // own type byte.
 		                      int msg_type = Utility.toUnsigned(buf[5]);
 		                      Log.d(_TAG, String.format("6038 thread msg_type = 0x%x", msg_type));
 		                      if (MCamView.Debug_remote_logger)
 		                      Log2Remote.Send(_TAG+String.format("6038 thread msg_type = 0x%x", msg_type));
 		                      switch(msg_type)
 		                      {
 		                          case 81: // GSS_MSG_PLAYBACK_START_REP
 		                              {
 		                                 
 		                            	  // Without this guard every repeated type 81 would
 		                            	  // restart the 800 ms start sequence.
 		                            	  if (!catch_playback_rep)
 		                            	  {
 		                            		  // Called before the message is posted, so it always
 		                            		  // precedes the start runnable.
 		                            		  NativeGSSc.native_set_h264(1);
 		                            		  Message msg = mHandler.obtainMessage();
 		                            		  msg.what = 81; 
 		                            		  msg.sendToTarget();                             
 		                            		  catch_playback_rep = true;
 		                            		  if (MCamView.Debug_remote_logger)
 		                            		  Log2Remote.Send(_TAG+"GSS_MSG_PLAYBACK_START_REP !catch_playback_rep");
 		                            	  }
 		                              }
 		                              break;
 		                          default:
 		                              break;
 		                      }	
 		                      
 		                  }
 		                  catch (java.io.InterruptedIOException e)
 		                  {
 		                      // A receive timeout is an InterruptedIOException; the loop then
 		                      // checks end_60038 and waits again.
 		                      if (MCamView.Debug_remote_logger) 
 		                      Log2Remote.Send(_TAG+"sock.receive timeout!!!"); 
 		                      Log.i(_TAG, "sock.receive timeout!!!");
 		                  }	
 		            }
 
 	              } catch (Exception e) {
 	            	  // Any other exception ends the thread, including the SocketException that
 	            	  // stopConnection's close causes mid-receive and the NullPointerException
 	            	  // when socket_6038 was never created.
 	            	  if (MCamView.Debug_remote_logger)
 	            	  Log2Remote.Send(_TAG+"S: Error: "+e);  
 	                  Log.e(_TAG, "S: Error: " + e);
 	              } finally {
 	            	  if (MCamView.Debug_remote_logger)
                      Log2Remote.Send(_TAG+"Thread listen on 6038 ended!");  
 	                  Log.i(_TAG, "Thread listen on 6038 ended!"); 
 	              }
 	          }
 	      }.start();

		// The loading dialog stays up until onDrawFrame draws the first frame, the watchdog fires,
		// or the back key is pressed.
		if( (SdCardPlayVideoActivitydb_2!=null) && !SdCardPlayVideoActivitydb_2.isFinishing()) 
		{
			dialog = new ProgressDialog(SdCardPlayVideoActivitydb_2);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.Loading));
			dialog.setCancelable(true);
			// Back while loading dismisses the dialog and runs onBackPressed's teardown; key
			// repeats from a held button are ignored.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) 
				{
					boolean bRet = false;
					if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) 
					{
						Log.d("xxxx", "recvd keycode_back, ignore it!");
						dialog.dismiss();
			        	onBackPressed();
	
						bRet = true;
					}
	
					return bRet;
				}
			});
			if (!dialog.isShowing())
			{
				dialog.show();
				// The play request goes out 500 ms after the dialog is shown, on an AsyncTask; the
				// listener thread has already been started above.
				new CountDownTimer(500, 1000) {
					public void onTick(long millisUntilFinished) {
						
					}
					public void onFinish() {
						new SetupConnectionTask().execute(cd);
					}
				}.start();					   	
			}
		}
		

		// Loading watchdog: if the dialog is still showing after 60 s, no frame was drawn, and a
		// disconnect dialog offers to close.
		new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) 
			{
			}
			public void onFinish() 
			{				
				if(dialog.isShowing())
				{
					MsgDialog md = new MsgDialog(
							SdCardPlayVideoActivitydb.this,
							R.string.disconnect,
							R.string.null_string,
							false,
							R.string.ok,
								  new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) 
									{
										// Unlike the buttons, this path also sets the NativeGSSc
										// close flag, sends stop_op and cancels the pending start
										// runnable in handler.
										NativeGSSc.native_set_close_op_to_GSSc(1);
										NativeGSSc.native_set_local_finish_status(1);
			                            NativeGSSc.native_playback_command(2, 2, 0);
			                            Send_playback_stop();
			    	 					stopConnection();
			    	 					stop_op();
			    	 					end_6666 = true;
			    	 					
										bundle = new Bundle();              
										intent = new Intent();  
										bundle.putSerializable("CameraData", cd);
										intent.putExtras(bundle);
										setResult(RESULT_OK, intent);
										new File(Environment.getExternalStorageDirectory(), sd_db_path).delete();
										new File(Environment.getExternalStorageDirectory(), sd_db_journal_path).delete();
			                        
										if(handler != null)
										handler.removeCallbacksAndMessages(null);
											System.runFinalization();
											Runtime.getRuntime().gc();
											System.gc();
											
											new CountDownTimer(500, 1000) {
												public void onTick(long millisUntilFinished) {
													
												}
												public void onFinish() {
													finish();
												}
											}.start();
									} 
				
						 });
						if (MCamView.Debug_remote_logger)
						Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "new CountDownTimer 40's timeout"); 
						md.Show();

				}
			}
		}.start();
		
	}
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Classifies flings that start inside the rendered video. It stores a direction (8 right, 9
	 * left, 6 down, 7 up, 5 before classification) and a speed of 0 to 2 in its own fields, which
	 * shadow the activity's fields of the same names. Every exit returns false.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		float e1_x = 0;
		float e1_y = 0;
		float e2_x = 0;
		float e2_y = 0;
		float x_delta = 0;
		float y_delta = 0;
		float x_delta_abs = 0;
		float y_delta_abs = 0;
		int direction = 0;
		int speed = 0;
		float oneThirdOf_renderedWidth = 0;
		float oneThirdOf_renderedHeight = 0;
		


		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) 
		{
			Log.i(_TAG, "onFling");
			
			try
			{
				// 1st touching point should be located in the rendered area
				e1_x = e1.getX();
				e1_y = e1.getY();
				Log.e(_TAG, "titleBarHeight = " + titleBarHeight );
				
				// Rejects starts above titleBarHeight or below the video's bottom edge at
				// rendered_height + titleBarHeight.
				if (e1_y < titleBarHeight)
				{
					Log.e(_TAG, String.format("e1_y %f < titleBarHeight %d, ignore!", e1_y, titleBarHeight));
					return false;
				}
				
				if (e1_y > (rendered_height + titleBarHeight))
				{
					Log.e(_TAG, String.format("e1_y %f > titleBarHeight %d + rendered_height %f, ignore!", e1_y, titleBarHeight, rendered_height));
					return false;
				}
				
				
				// Horizontally the video spans x_shift to x_shift + rendered_width. With 80 and
				// 1120, a fling starting at x 50 or 1250 is ignored.
				if (e1_x < x_shift)
				{
					Log.e(_TAG, String.format("e1_x %f < x_shift %f, ignore", e1_x, x_shift));
					return false;
				}

				
				if (e1_x > rendered_width + x_shift)
				{
					Log.e(_TAG, String.format("e1_x %f > x_shift %f + rendered_width %f, ignore", e1_x, x_shift, rendered_width));
					return false;
				}
				
				e2_x = e2.getX();
				e2_y = e2.getY();
				Log.e(_TAG, String.format("onFling()-- e1 = (%f, %f); e2 = (%f, %f)", e1_x, e1_y, e2_x, e2_y));
				
				x_delta = (e2_x - e1_x);
				y_delta = (e2_y - e1_y);
				x_delta_abs = Math.abs(x_delta);
				y_delta_abs = Math.abs(y_delta);
				
				// Ignored only when both axes are short; with a rendered 1120x630 video the
				// minimums are 224 and 126 px.
				if (x_delta_abs < swipe_x_min_distance && y_delta_abs < swipe_y_min_distance)
				{
					Log.e(_TAG, "moved distance too small, ignore!");
					return false;
				}
				
				direction = 5;
				speed     = 1; // 0: small, 1: normal, 2: high speed	
				// Ties go to the horizontal axis.
				if (x_delta_abs >= y_delta_abs) // Horizontal mode
				{
					if (0 < x_delta)
					{
						direction = 8;
					}else{
						direction = 9;
					}
					// Speed comes from thirds of the rendered width: at 1120 px the limits are
					// about 373 and 747, so a 400 px swipe gives speed 1.
					oneThirdOf_renderedWidth = rendered_width/3;
					if (x_delta_abs < oneThirdOf_renderedWidth)
					{
						speed = 0;
					}else if (x_delta_abs < oneThirdOf_renderedWidth*2){
						speed = 1;
					}else{
						speed = 2;
					}
				}else // Vertical mode
				{
					if (0 < y_delta)
					{
						direction = 6;
					}else{
						direction = 7;
					}
					// The same thirds rule on the height: at 630 px a 450 px swipe is past 420 and
					// gives speed 2.
					oneThirdOf_renderedHeight = rendered_height/3;
					if (y_delta_abs < oneThirdOf_renderedHeight)
					{
						speed = 0;
					}else if (y_delta_abs < oneThirdOf_renderedHeight*2){
						speed = 1;
					}else{
						speed = 2;
					}
				}
				
			}
			catch(Exception e){				
			}

			return false;
		}
	}
	
	// mode: 0 = none, 1 = drag, 2 = zoom
	@Override
	public boolean onTouchEvent(MotionEvent rawEvent)
	{
		// Handles drag panning and pinch zoom itself, and passes touches to gestureDetector only
		// while the video is not digitally zoomed.
		boolean result = false;
		WrapMotionEvent event = WrapMotionEvent.wrap(rawEvent);
				switch ((event.getAction() & MotionEvent.ACTION_MASK)) 
				{
					case MotionEvent.ACTION_DOWN:
						pressStartTime = System.currentTimeMillis();
						e1_x = event.getX();
						e1_y = event.getY();
						down_e1_x = e1_x;
						down_e1_y = e1_y;
						
						// A touch in the top-left 190x80 px area acts as disconnect. It stops
						// playback and finishes after 500 ms but keeps the temporary database; the
						// mode and log lines below still run.
						if(e1_x < 190 && e1_y < 80)
						{
						 if (disconnect.isClickable())	
							 disconnect.setPressed(true);
						 	NativeGSSc.native_set_local_finish_status(1);
							NativeGSSc.native_playback_command(2, 2, 0);
							Send_playback_stop();
							stopConnection();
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
							
							
							new CountDownTimer(500, 1000) {
								public void onTick(long millisUntilFinished) {
									
								}
								public void onFinish() {
									finish();
								}
							}.start();
						} //x 190 y 80
						// The first finger always starts drag mode, even after the corner tap.
						mode = 1;
						Log.e(_TAG, String.format("ACTION_DOWN-- e1 = (%f, %f), onFling()", e1_x, e1_y));
						break;
	
					case MotionEvent.ACTION_POINTER_DOWN:
					{
						try {
							// oldDist keeps its previous value if spacing throws.
							oldDist = spacing(event);
						} catch (ClassCastException e) {
							Log.e(_TAG, "motion event error!!!");
						}
	
						// More than 10 px between the fingers enters zoom mode.
						// video_digital_scaled is set at once, so touches stop reaching
						// gestureDetector during the pinch.
						if (oldDist > 10f)
						{
							mode = 2;
							video_digital_scaled = true;
						}
	
						Log.e(_TAG, String.format("ACTION_POINTER_DOWN-- e1 = (%f, %f), onFling()", e1_x, e1_y));
					}
					break;
					
					case MotionEvent.ACTION_POINTER_UP:
						mode = 0;
						Log.e(_TAG, String.format("ACTION_POINTER_UP-- e1 = (%f, %f), onFling()", e1_x, e1_y));
						break;
					
					case MotionEvent.ACTION_UP:
						// 2 is Configuration.ORIENTATION_LANDSCAPE.
						if (2 == this.getResources().getConfiguration().orientation) 
						{
							// A press under 200 ms with e1_x unchanged toggles the landscape
							// buttons. e1_x moves only when a zoomed drag pans, so a pan does not
							// count as a tap.
							long pressDuration = System.currentTimeMillis() - pressStartTime;
							if (pressDuration < 200 && e1_x == down_e1_x) 
							{
					
								Log.i(_TAG, String.format("pressDuration = %d", pressDuration));
								if(landspacebutton.getVisibility() == View.VISIBLE)
								{
									landspacebutton.setVisibility(View.INVISIBLE);
								}
								else
								{
									landspacebutton.setVisibility(View.VISIBLE);
								}
							}
						}
						
						if (video_digital_scaled)
						{
							// Once zoomed back to index 0, later events go to gestureDetector
							// again.
							if (0 >= current_zoom_index)
							{
								video_digital_scaled = false;
							}
						}
				
				
	
						mode = 0;
						Log.e(_TAG, String.format("ACTION_UP-- e1 = (%f, %f); e2 = (%f, %f), onFling()", e1_x, e1_y, e2_x, e2_y)); 
						break;
					
					case MotionEvent.ACTION_MOVE:
						float newDist = 0;
						try {
							newDist = spacing(event);
						} catch (ClassCastException e) {
							Log.e(_TAG, "motion event error!!!");
						}
	
						// Pans only in drag mode while zoomed; the start point must lie inside the
						// rendered video, as in onFling.
						if (1 == mode && video_digital_scaled) {
								Log.e(_TAG, "titleBarHeight = " + titleBarHeight );
								// 1st touching point should be located in the rendered area
								if (e1_y < titleBarHeight) {
									Log.e(_TAG, String.format(
											"e1_y %f < titleBarHeight %d, ignore!", e1_y,
											titleBarHeight));
									// Returning here also skips gestureDetector for this event.
									return false;
								}
								if (e1_y > rendered_height + titleBarHeight) {
									Log.e(_TAG, String
											.format("e1_y %f > titleBarHeight %d + rendered_height %f, ignore!",
													e1_y, titleBarHeight,
													rendered_height));
									return false;
								}
		
								if (e1_x < x_shift) {
									Log.e(_TAG, String.format(
											"e1_x %f < x_shift %f, ignore", e1_x, x_shift));
									return false;
								}
		
								if (e1_x > rendered_width + x_shift) {
									Log.e(_TAG, String
											.format("e1_x %f > x_shift %f + rendered_width %f, ignore",
													e1_x, x_shift, rendered_width));
									return false;
								}
		
								e2_x = event.getX();
								e2_y = event.getY();
								x_delta = (e2_x - e1_x);
								y_delta = (e2_y - e1_y);
								x_delta_abs = Math.abs(x_delta);
								y_delta_abs = Math.abs(y_delta);
	
								// Moves shorter than the minimum on both axes are skipped without
								// moving e1, so they add up until one passes.
								if (x_delta_abs < swipe_x_min_distance
										&& y_delta_abs < swipe_y_min_distance) {
									Log.e(_TAG, "moved distance too small, ignore!");
									return false;
								}
		
								direction = 5;
								speed = 1; // 0: small, 1: normal, 2: high speed
								// Pans along the dominant axis only, dividing the screen distance
								// by the zoom factor. A 200 px drag to the right at index 2
								// (factor 2.0) calls native_gl_move(-100, 0); the sign is opposite
								// to the finger movement.
								if (x_delta_abs >= y_delta_abs) // Horizontal mode
								{
									float move_x = x_delta_abs / zoomValue[current_zoom_index];
									if (0 < x_delta) {
										direction = 8;
										NativeGSSc.native_gl_move(-move_x, 0);
									} else {
										direction = 9;
										NativeGSSc.native_gl_move(move_x, 0);
									}
		
								} else // Vertical mode
								{
									float move_y = y_delta_abs / zoomValue[current_zoom_index];
									if (0 < y_delta) {
										direction = 6;
										NativeGSSc.native_gl_move(0, -move_y);
									} else {
										direction = 7;
										NativeGSSc.native_gl_move(0, move_y);
									}
		
								}
		
								// The start point follows the finger, so each accepted event pans
								// by the distance since the previous accepted one.
								e1_x = e2_x;
								e1_y = e2_y;
						} else if (2 == mode) {
							if (newDist >= oldDist) {
								if (1 == optical_pic) {
									OpticalZoom = 1;
									Log.i(_TAG, "zoom in");
								} else {
									
									// A pinch widening from 100 to 200 px in 1 px steps zooms in
									// three times, at 131, 162 and 193 px, since oldDist moves up
									// after each step.
									if( 30 < (newDist- oldDist))
									{
										current_zoom_index++;
										previous_zoom_state_in = true;
										skip_zoom_out_once = false;
										// Clamped to 8, the last index of zoomValue.
										if (current_zoom_index > zoomMaxLevels) {
											current_zoom_index = zoomMaxLevels;
										}
										video_digital_scaled = true;
										oldDist = newDist;
									}
								}
							} else {
								if (1 == optical_pic) {
									OpticalZoom = 0;
									Log.i(_TAG, "zoom out");
								} else {								
									
									// Zooming out mirrors zooming in: each step needs the spacing
									// to shrink more than 30 px below oldDist.
									if(30 < (oldDist - newDist))
									{
										current_zoom_index--;
										skip_zoom_out_once = false;
										// The first zoom-out after a zoom-in lowers the index but
										// skips the native scale call, so that step is not shown
										// until the next scaling event, unless the index reaches 0.
										if (previous_zoom_state_in) {
											skip_zoom_out_once = true;
										}
										previous_zoom_state_in = false;
		
										// Clamped at 0, where the factor is 1.0.
										if (current_zoom_index < 0) {
											current_zoom_index = 0;
										}
	
										oldDist = newDist;
									}
								}
	
							}
							 // The scale call runs on every zoom-mode move, even when the index
							 // did not change.
							 if(!skip_zoom_out_once || 0 == current_zoom_index)
								 NativeGSSc.native_gl_scale(zoomValue[current_zoom_index]);
						} else {
							// Outside drag and zoom, only e2 is recorded, and only for the log
							// line.
							e2_x = event.getX();
							e2_y = event.getY();
						}
		
						Log.e(_TAG, String.format("ACTION_MOVE-- e1 = (%f, %f); e2 = (%f, %f), onFling()", e1_x, e1_y, e2_x, e2_y));
						break;
						
					case MotionEvent.ACTION_CANCEL:
						Log.e(_TAG, String.format("ACTION_CANCEL-- e1 = (%f, %f), onFling()", e1_x, e1_y));
						break;
					
					case MotionEvent.ACTION_OUTSIDE:
						Log.e(_TAG, "out side===");
						break;
				}

		// Returning true while zoomed keeps events from gestureDetector, so pans are not read as
		// flings.
		if(!video_digital_scaled)
			result = gestureDetector.onTouchEvent(rawEvent);
		else
			result = true;
			
		return result;
	}
	/**
	 * Returns the distance between the first two pointers, or the first pointer's distance from
	 * the origin when there are not exactly two. For pointers at (100, 100) and (400, 500) it
	 * returns 500; coordinates not read before a ClassCastException stay 0.
	 */
	private float spacing(WrapMotionEvent event) {
		float x = 0;
		float y = 0;
		try {
			if (2 == event.getPointerCount()) {
				x = event.getX(0) - event.getX(1);
				y = event.getY(0) - event.getY(1);
			} else {
				x = event.getX(0);
				y = event.getY(0);
			}
		} catch (ClassCastException e) {
			Log.e(_TAG, "motion event error!!!");
		}
		return FloatMath.sqrt(x * x + y * y);
	}
	
    
	/**
	 * Swaps between the landscape overlay buttons and the portrait button row; the connection info
	 * stays hidden in both. The seek bar is hidden in landscape, and its visibility is left as is
	 * in portrait.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    Log.i(_TAG, "onConfigurationChanged");
        if (MCamView.Debug_remote_logger) 
        Log2Remote.Send(_TAG + "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
		if (null == connectionInfoLayout)
		{
			connectionInfoLayout = (LinearLayout)findViewById(R.id.connectionInfoLayout);
		}

		if(Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation)
		{
			connectionInfoLayout.setVisibility(View.INVISIBLE);
			buttonlayout = (RelativeLayout)findViewById(R.id.buttonlayout);
			buttonlayout.setVisibility(View.GONE);
			SB.setVisibility(View.INVISIBLE);
			portaitbutton.setVisibility(View.INVISIBLE);
			landspacebutton.setVisibility(View.VISIBLE);
		} 
		else 
		{
			connectionInfoLayout.setVisibility(View.INVISIBLE);
			buttonlayout = (RelativeLayout)findViewById(R.id.buttonlayout);
			buttonlayout.setVisibility(View.VISIBLE);
			portaitbutton.setVisibility(View.VISIBLE);
			landspacebutton.setVisibility(View.INVISIBLE);
			
		}
	}

	/**
	 * When recording is on, turns it off and points path at an app-private file named after the
	 * camera ID instead of the temporary database.
	 */
	private void stopRecording()
	{
		if (record_status == 1)
		{	
			record_status = 0;
			path=this.getFileStreamPath(cd.camId).toString();
		}
	}
	
    	
    	private void stopConnection(){

            if (MCamView.Debug_remote_logger) 
    		Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "stopConnection");
    		
    		Log.i(_TAG, "stopConnection");
    		byte[] camid_array = org.apache.http.util.EncodingUtils.getAsciiBytes(cd.camId);
    		byte[] passwd_array = org.apache.http.util.EncodingUtils.getAsciiBytes(cd.password);
            byte[] sd_file_array = org.apache.http.util.EncodingUtils.getAsciiBytes(sd_time_epoch);
    		
    		int passwd_len = cd.password.length();
    		int passwd_plus_sd_file_len = passwd_len + sd_file_array.length;
    		// The packet is 28 fixed bytes plus the password and the file name. With a 4-character
    		// password and a 10-character name, pkt_len is 42: byte 3 holds 38, byte 22 holds 5,
    		// the password fills 23 to 26, byte 29 holds 11, the name fills 30 to 39, and bytes 40
    		// and 41 close the packet.
    		int pkt_len = 28 + passwd_plus_sd_file_len;
    		byte[] msg = new byte[pkt_len];

    		
    		msg[0] = (byte)0xAB;
    		msg[1] = (byte)0xCD;
    		msg[2] = 0x00;
    		// Byte 2 is fixed at 0 and byte 3 holds the count of bytes after the first four, so
    		// that count must stay below 256.
    		msg[3] = (byte)(pkt_len - 4);
    		msg[4] = 0x01;
    		msg[5] = 0x52;
    		msg[6] = 0x01;
    		msg[7] = 0x01;
    		msg[8] = 0x00;
    		msg[9] = 0x02;
    		msg[10] = 0x0a;
    		// Exactly the first 9 bytes of the ASCII camera ID are copied; cd.camId must have at
    		// least 9 characters.
    		msg[11] = camid_array[0];
    		msg[12] = camid_array[1];
    		msg[13] = camid_array[2];
    		msg[14] = camid_array[3];
    		msg[15] = camid_array[4];
    		msg[16] = camid_array[5];
    		msg[17] = camid_array[6];
    		msg[18] = camid_array[7];
    		msg[19] = camid_array[8];
    		msg[20] = 0x00;
    		msg[21] = 0x03;
    		// Each length byte counts its value plus the zero byte written after it: a 4-character
    		// password gives 5.
    		msg[22] = (byte)(passwd_len + 0x01);
    		for (int i = 0; i < passwd_len; i++)
    		{
    			msg[23 + i] = passwd_array[i];
    		}
    		msg[23 + passwd_len] = 0x00;
    		msg[24 + passwd_len] = 0x69;
    		msg[25 + passwd_len] = (byte)(0x01 + sd_file_array.length); // file name
    		for (int i = 0; i < sd_file_array.length; i++)
    		{
    			msg[26 + passwd_len + i] = sd_file_array[i];
    			
                if (MCamView.Debug_only)
    			Log.i(_TAG, String.format("file name = %c", msg[26 + passwd_len + i]));
                
                if (MCamView.Debug_remote_logger) 
    			Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + String.format("file name = %c", msg[26 + passwd_len + i]));
    		}
    		
    		msg[26 + passwd_plus_sd_file_len] = 0x00;
    		msg[27 + passwd_plus_sd_file_len] = (byte)0xfe;

           	try 
    		{
    				InetAddress local = InetAddress.getByName("127.0.0.1");
    				int serverPort = 6037;
    				DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
    				try 
    				{
    					// The close is inside the same try as the send, so a failed send leaves
    					// socket_6038 open and non-null.
    					if (socket_6038 != null) {
    						socket_6038.send(p);
    						socket_6038.close();
    						socket_6038.disconnect();
    						socket_6038 = null;
    					}
    					// Set after a successful send, and also when socket_6038 was null; an
    					// IOException from the send skips it.
    					end_60038 = true;
                        if (MCamView.Debug_remote_logger)
    					Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "Stop request sent!");   
    					Log.i(_TAG, "Stop request sent!");
    				}
    				catch (IOException ie) 
    				{
                        if (MCamView.Debug_remote_logger)
    					Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "IOException, ie = " + ie.toString());   
    					Log.e(_TAG, "IOException, ie = " + ie.toString());

    				}
    		}
    		catch(UnknownHostException uhe)
    		{
                if (MCamView.Debug_remote_logger)
    			Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "UnknownHostException, uhe = " + uhe.toString());   
    			Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
    		}
    	}
    	
    	/**
    	 * Unregisters the connectivity receiver and dismisses the loading dialog. Threads and
    	 * sockets are left to the exit paths.
    	 */
    	@Override
    	protected void onDestroy()
    	{
    	    
    	    if(networkStateReceiver != null)
    	    {
    	    	unregisterReceiver(networkStateReceiver);
    	    }
    	    
    	 
    	    if (dialog != null)
    	    	dialog.dismiss();
    	    
            if (MCamView.Debug_remote_logger)
    	    Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "onDestroy");  
    	    
			Log.i(_TAG, "onDestroy");
    		super.onDestroy();

    	}
    	
    		
    	/**
    	 * Builds the static audioPlayer for mono 16-bit PCM at 8 kHz when audio_recvdBytes is
    	 * 1608, or 32 kHz otherwise, with a buffer four times the platform minimum (minBufferSize
    	 * << 2). It neither starts nor feeds the track.
    	 */
    	public static void create_audio(){
    		if(audio_recvdBytes==1608)// 8 kHz stream
			{
				minBufferSize = AudioTrack.getMinBufferSize(8000,
		                AudioFormat.CHANNEL_CONFIGURATION_MONO,
		                AudioFormat.ENCODING_PCM_16BIT);
				
				audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
					    AudioFormat.CHANNEL_CONFIGURATION_MONO,
					    AudioFormat.ENCODING_PCM_16BIT,
					    minBufferSize << 2, AudioTrack.MODE_STREAM);
			}
			else
			{
				minBufferSize = AudioTrack.getMinBufferSize(32000, 
		                AudioFormat.CHANNEL_CONFIGURATION_MONO,
		                AudioFormat.ENCODING_PCM_16BIT);

				audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 32000,
					    AudioFormat.CHANNEL_CONFIGURATION_MONO,
					    AudioFormat.ENCODING_PCM_16BIT,
					    minBufferSize << 2, AudioTrack.MODE_STREAM);
			}   		
    	}

    	
    	private void startAudioPlay() {	

    	    if (socket_6666 == null) {
    	    	try {
    				socket_6666 =  new DatagramSocket(null);
					socket_6666.setReuseAddress(true);
					socket_6666.setBroadcast(false);
					socket_6666.bind(new InetSocketAddress("127.0.0.1", 6666));
    			} catch (SocketException e) {
    				e.printStackTrace();
    			}
    	    }
    		new Thread() 
    		{
    		    public void run() 
    		    {
    		    	int overallBytes = 0;
    		    	// Reused for every packet; its contents are converted before the next packet
    		    	// overwrites them.
    		    	byte[] ptsms_byte=new byte[8];
    				// Timestamps of written packets, oldest first: offered by this loop and polled
    				// from the playback-position callback.
    				Queue<Long> aduio_ptsms_Q= new ConcurrentLinkedQueue<Long>();
    	    		try 
    	    		{ 
                        if (MCamView.Debug_remote_logger)
    	    			Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "Thread listen on 6666 start!");  
    	                Log.i(_TAG, "Thread listen on 6666 start!");                
    	                
    	    			// Datagrams longer than 2400 bytes are cut to the buffer size by receive.
    	    			byte[] buf = new byte[2400]; 

    	    			DatagramPacket packet;
						packet = new DatagramPacket(buf, buf.length);

    	    			// Continue running until playback is ended
    	    			while (!end_6666) 
    	    			{
    	    				try 
    	    				{ 
    	    					socket_6666.receive(packet);
    	    					int recvdBytes = packet.getLength();
    	    					
    	    					if (MCamView.Debug_only)
    	    	    			Log.i(_TAG, "recv " + recvdBytes + " Bytes of audio data");  
    	    					if (MCamView.Debug_remote_logger)
    	    					Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "recv " + recvdBytes + " Bytes of audio data"); 
    	    					
    	    					
    	    					
    	    					// The first packet fixes the sample rate for the thread's life.
    	    					// 1608 bytes is 1600 bytes of PCM, 800 mono 16-bit frames, played
    	    					// at 8 kHz; any other length selects 32 kHz.
    	    					if (recvdBytes == 1608 && first == 0 )// 8 kHz stream
    	    					{
									minBufferSize = AudioTrack.getMinBufferSize(8000,
																				AudioFormat.CHANNEL_CONFIGURATION_MONO, 
																				AudioFormat.ENCODING_PCM_16BIT);
    	    						audioPlayback = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
	    	    					    AudioFormat.CHANNEL_CONFIGURATION_MONO,
	    	    					    AudioFormat.ENCODING_PCM_16BIT,
	    	    					    minBufferSize << 2, 
	    	    					    AudioTrack.MODE_STREAM);
    	    						first++; 
    	    						// Sets how many played frames pass between
    	    						// onPeriodicNotification calls, which release queued
    	    						// timestamps one at a time.
    	    						audioPlayback.setPositionNotificationPeriod(790);
    	    					}
    	    					else if (recvdBytes != 1608 && first == 0 )
    	    					{
    	    						minBufferSize = AudioTrack.getMinBufferSize(32000, 
    								                AudioFormat.CHANNEL_CONFIGURATION_MONO,
    								                AudioFormat.ENCODING_PCM_16BIT);    	
    	    						audioPlayback = new AudioTrack(AudioManager.STREAM_MUSIC, 32000,
				    					    AudioFormat.CHANNEL_CONFIGURATION_MONO,
				    					    AudioFormat.ENCODING_PCM_16BIT,
				    					    minBufferSize << 2, 
				    					    AudioTrack.MODE_STREAM);
	    	    					first++;
	    	    					audioPlayback.setPositionNotificationPeriod(280);
    	    					}
    	    					
    	    					
    			    			 
    	    					if (recvdBytes > 0) {  // some audio exist      	    					
    	    						// A 1608-byte packet writes 1600 bytes.
    	    						audioPlayback.write(buf, 0, recvdBytes - 8); // last 8 bytes carry the ptsms

									// The track only fills until the bytes written reach
									// minBufferSize. With a minimum of 3000, the second 1600-byte
									// packet (3200 in total) starts playback.
									if (!audioPlaybackStarted) {
										overallBytes = overallBytes
												+ (recvdBytes - 8);
										if (overallBytes >= minBufferSize) {
											audioPlaybackStarted = true;
											audioPlayback.play();
											Log.i(_TAG, "play");
										}

										// Installed again on every packet until playback starts;
										// each call replaces the previous listener.
										audioPlayback
												.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {												
													@Override
													public void onMarkerReached(AudioTrack arg0) {

													}

													@Override
													public void onPeriodicNotification(AudioTrack arg0) {
														// Peek before poll, so an empty queue sends nothing
														// and exactly one timestamp is released per
														// notification.
														Long used_audio_ptsms = aduio_ptsms_Q.peek();
														if (used_audio_ptsms != null) {
															NativeGSSc.native_to_gssc_audio_ptsms_time(used_audio_ptsms);
															aduio_ptsms_Q.poll();
															}
													}
												});
									}
    	    						
    	    					}else {
	    	    					// A zero-length datagram is the end signal: it posts 84 and
	    	    					// queues no timestamp.
	    	    					Message msg = mHandler.obtainMessage();
	    	    					msg.what = 84; // GSS_MSG_PLAYBACK_FILE_FINISHED_IND
	    	    					msg.sendToTarget();
    	    					}
    	    					    	    		    	    	    	    					
    		    				//queue the audio ptsms of this packet
    	    					if (recvdBytes > 0) {
    	    					int byte_number = 0;
    	    					// Copies the trailing 8 bytes; for a 1608-byte packet these are
    	    					// indexes 1600 to 1607.
    	    					for (int i = recvdBytes - 8; i < recvdBytes; i++) {
    	    							ptsms_byte[byte_number] = buf[i];
    	    							byte_number++;	
    		    					}
    		    				aduio_ptsms_Q.offer(byteArrayTolong(ptsms_byte));
    	    					}
    	    					
    	    				} 
    	    				catch (java.io.InterruptedIOException e) 
    	    				{
    	    					// receive timeout, keep waiting
    	    				}
    	    			}
    	    			
    	    			// Normal exit after end_6666; the finally block below repeats the release
    	    			// only if audioPlayback is still non-null.
    	    			audioPlayback.flush();
    	    			audioPlayback.stop();
    	    			audioPlayback.release();
    	    			audioPlayback = null;
    	    		} 
    	    		catch (Exception e) 
    	    		{
                        if (MCamView.Debug_remote_logger)
                        Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "S audio: Error: "+e);  
    	                Log.e(_TAG, "S audio: Error: " + e);  
    	    		} 
    	    		finally
    	    		{
    	    			// Runs on every exit, including the exception that closing socket_6666
    	    			// from another thread causes.
    	    			if (null != audioPlayback) {
							try {
								audioPlayback.flush();
								audioPlayback.stop();
								audioPlayback.release();
								audioPlayback = null;
							} catch (IllegalStateException e) {

								e.printStackTrace();
							}

						}
    	    			if (null != socket_6666) {
							try {
								if (!socket_6666.isClosed())
									socket_6666.close();
								if (socket_6666.isConnected())
									socket_6666.disconnect();
							} catch (Exception e1) {
							}
							socket_6666 = null;
						}
                        if (MCamView.Debug_remote_logger)
                        Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "Thread listen on 6666 ended!");  
    	                Log.i(_TAG, "Thread listen on 6666 ended!"); 
    	            } 
    	        }
    		}.start();	
    	}
    	
    	@Override
    	 protected void onPause() 
    	 {
         if (MCamView.Debug_remote_logger)
         Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "onPause");  
         Log.i(_TAG, "onPause");
         // Playback, its threads and sockets keep running while paused; only logging happens here.
         super.onPause();
    	 
    	 }
    	  
    	 @Override
    	 protected void onResume() 
    	 {
         if (MCamView.Debug_remote_logger)
         Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "onResume");  
         Log.i(_TAG, "onResume");
         super.onResume(); 
    	 
    	 }

    	 
    	
    	/**
    	 * Walks the entries after a 6-byte header; each entry is a tag byte, a length byte, then
    	 * the value. Returns the first value byte of the last tag-9 entry, or 1 when there is
    	 * none. With bytes 2 and 3 as 0 and 9 and the entry 09 01 00 at index 6, rpt_len is 9, tmp
    	 * becomes 0, index moves to 9 and the loop stops.
    	 */
    	int parsePlaybackdata(byte[] pkt, int msg_type) 
    	{
    		int tmp = 1; // 1: no_err
    		int rpt_len = (((int)pkt[2]) << 8)+ ((int)pkt[3]);
    		
    		int index = 6;
    		while (index < rpt_len) 
    		{
    			// The length is read unsigned, so lengths up to 255 advance correctly.
    			int u = Utility.toUnsigned(pkt[index + 1]);
    			switch (pkt[index]) 
    			{
    				case 9: 
    				{
    					// The value byte is read as a signed Java byte.
    					tmp = (int)pkt[index + 1 + 1];
    					break;
    				}
    				default:
    					Log.e(_TAG, String.format("unknown variable 0x%x", pkt[index]));

    					break;
    			}
    			
    			index = index + u + 2;
    			
    		}
    		
    		return tmp;
    	}
    	/**
    	 * Reads 8 bytes as a little-endian long: {0x10, 0x27, 0, 0, 0, 0, 0, 0} gives 10000. b
    	 * needs at least 8 bytes or getLong throws.
    	 */
    	public static long byteArrayTolong(byte[] b) {
    		ByteBuffer bb = ByteBuffer.wrap(b);
    		bb.order(ByteOrder.LITTLE_ENDIAN);
    		return bb.getLong();
    	}
    	
    	/**
    	 * Asks NativeGSSc to play into path, then sets start_rendering so onDrawFrame draws and
    	 * the finished dialog can appear, then starts the audio thread.
    	 */
    	private void Send_playback_Data_to_Gssc() {
    		NativeGSSc.native_to_gssc_playback_command_for_thread(1 , path);
    		start_rendering =true;
    		startAudioPlay();
    	}
		
    	/**
    	 * Clearing start_rendering stops onDrawFrame from drawing and disarms the file-finished
    	 * dialog and the network handlers.
    	 */
    	private void Send_playback_stop() {
    		NativeGSSc.native_to_gssc_playback_command_for_thread(0 , "stop");
    		start_rendering = false;
    	}
    	
    	/**
    	 * Big-endian 4 bytes: 1 gives {0, 0, 0, 1} and 0x01020304 gives {1, 2, 3, 4}.
    	 * support_recording sends element 3, the low byte.
    	 */
    	public byte[] toByteArray(int number){
    		int temp = number;
    		byte[] b = new byte[4];
    		for (int i = b.length - 1; i > -1; i--) {
    			b[i] = Integer.valueOf(temp & 0xff).byteValue();
    			temp = temp >> 8;
    		}
    		return b;
    	}
    	
    	/**
    	 * GL renderer for the playback surface. It draws only while start_rendering is true and
    	 * does the first-frame setup that ends loading.
    	 */
    	class VideoRenderer implements GLSurfaceView.Renderer {
    			static final String _TAG = "mCamView-VideoRenderer";
    			/**
    			 * True until the first frame is drawn; the first-frame block runs once per
    			 * renderer.
    			 */
    			boolean render_first_image = true;
    			/**
    			 * Latest surface size from onSurfaceChanged, applied when the first frame is
    			 * drawn.
    			 */
    			int init_w = 0;
    			int init_h = 0;
    			/**
    			 * Creates and reinitialises the NativeGSSc GL state each time the surface is
    			 * created, and restarts the frame count.
    			 */
    			@Override
    			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    				NativeGSSc.native_gl_create();
    				NativeGSSc.native_gl_reInit();
    				
    				rendered_pics = 0;
    			} 
    			
    			/**
    			 * Derives the geometry that touch handling uses; the native x shift is halved to
    			 * give the left margin. With w 1280, h 720, an x shift of 160 and a y shift of 90,
    			 * x_shift is 80, the rendered size is 1120x630, and the swipe minimums are 224 and
    			 * 126.
    			 */
    			private void updateLiveVideoVariables(int w, int h){
    				current_width = w;
    				current_height = h;
    				
    				float tmp_x_shift = NativeGSSc.native_get_x_shift();
    				x_shift = tmp_x_shift/2;
    				y_shift = NativeGSSc.native_get_y_shift();
    				rendered_width  = w - tmp_x_shift;			
    				rendered_height = h - y_shift; 

    				swipe_x_min_distance = rendered_width/5;
    				swipe_y_min_distance = rendered_height/5;
    				if (MCamView.Debug_only)
                    Log.i(_TAG, String.format("shift x = %f, y = %f, rendered w = %f, h = %f", x_shift, y_shift, rendered_width, rendered_height));
                      
                    if (MCamView.Debug_remote_logger)  
    				Log2Remote.Send(_TAG+String.format("shift x = %f, y = %f, rendered w = %f, h = %f", x_shift, y_shift, rendered_width, rendered_height));					  
    			}

    			// we should call native_gl_resize(w,h) only after the first image is rendered
    			// use can_onConfigurationChanged to control this
    			@Override
    			public void onSurfaceChanged(GL10 gl, int w, int h) {
    				// Stored even before the first frame, so that frame can resize with the latest
    				// size.
    				init_w = w;
    				init_h = h;					

    				if (can_onConfigurationChanged) {
    	                if (MCamView.Debug_remote_logger)  
    					Log2Remote.Send(_TAG+ String.format("w = %d, h = %d", w, h));
    					Log.i(_TAG, String.format("w = %d, h = %d", w, h));
    					NativeGSSc.native_gl_resize(w,h);
    					updateLiveVideoVariables(w, h);
    				}				
    			} 
    			
    			@Override
    			public void onDrawFrame(GL10 gl) {
    				// A result above 0 counts as a drawn frame.
    				if (start_rendering && NativeGSSc.native_gl_local_playback_render() > 0) {
	    				rendered_pics++;
	    			
	    				if (render_first_image) {

	    					// Dismissing the dialog also disarms the 60 s watchdog, which only
	    					// acts while the dialog is showing.
	    					dialog.dismiss();
	    					can_onConfigurationChanged = true;
	    					render_first_image = false;
	    					NativeGSSc.native_gl_resize(init_w,init_h);		    					
		    				// current_width and current_height still hold the display size from
		    				// onCreate here, because onSurfaceChanged updates them only once
		    				// can_onConfigurationChanged is true.
		    				updateLiveVideoVariables(current_width, current_height);
	    				}
                        if (MCamView.Debug_remote_logger) 
	    				Log2Remote.Send(_TAG + "start_rendering : " + rendered_pics);	
	    			}	    			
	    		}
    	}
    	
    	private class SetupConnectionTask extends AsyncTask<CameraData, String, byte[]>
    	{
    	

    		@Override
    		protected byte[] doInBackground(CameraData... params)
    		{
    				// The local cd shadows the field; both refer to the object passed to execute
    				// in onCreate.
    				CameraData cd = params[0];

    				if (MCamView.Debug_remote_logger)
                    Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "SetupConnectionTask cd_camId = " + cd.camId);
    				byte[] camid_array = org.apache.http.util.EncodingUtils.getAsciiBytes(cd.camId);
    				byte[] passwd_array = org.apache.http.util.EncodingUtils.getAsciiBytes(cd.password);

    				byte[] sd_file_array = org.apache.http.util.EncodingUtils.getAsciiBytes(sd_time_epoch);
    				// Published before the send, so the static fields hold this request even if
    				// the send fails.
    				now_play_file_name = sd_time_epoch;
    				now_camID = cd.camId;
    				now_pw=cd.password;
    		
    				int passwd_len = cd.password.length();
    				int passwd_plus_sd_file_len = passwd_len + sd_file_array.length;
    				int pkt_len = 28 + passwd_plus_sd_file_len;					
    				byte[] msg = new byte[pkt_len];

    				
    				msg[0] = (byte)0xAB;
    				msg[1] = (byte)0xCD;
    				msg[2] = 0x00;
    				msg[3] = (byte)(pkt_len - 4);
    				msg[4] = 0x01;
    				msg[5] = 0x50;
    				msg[6] = 0x01;
    				msg[7] = 0x01;
    				msg[8] = 0x00;
    				msg[9] = 0x02;
    				msg[10] = 0x0a;
    				msg[11] = camid_array[0];
    				msg[12] = camid_array[1];
    				msg[13] = camid_array[2];
    				msg[14] = camid_array[3];
    				msg[15] = camid_array[4];
    				msg[16] = camid_array[5];
    				msg[17] = camid_array[6];
    				msg[18] = camid_array[7];
    				msg[19] = camid_array[8];
    				msg[20] = 0x00;
    				msg[21] = 0x03;
    				msg[22] = (byte)(passwd_len + 0x01);
    				for (int i = 0; i < passwd_len; i++)
    				{
    					msg[23 + i] = passwd_array[i];
    				}
    				msg[23 + passwd_len] = 0x00;
    				msg[24 + passwd_len] = 0x69;
    				msg[25 + passwd_len] = (byte)(0x01 + sd_file_array.length); // file name
    				for (int i = 0; i < sd_file_array.length; i++)
    				{
    					msg[26 + passwd_len + i] = sd_file_array[i];
    					Log.i(_TAG, String.format("file name = %c", msg[26 + passwd_len + i]));
    				}
    				
    				msg[26 + passwd_plus_sd_file_len] = 0x00;
    				msg[27 + passwd_plus_sd_file_len] = (byte)0xfe;
    				
    		    	try 
    		    	{
    		    			InetAddress local = InetAddress.getByName("127.0.0.1");
    		    			int serverPort = 6037;
    		    			DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
    		  
    		    			try 
    		    			{   
    		    				// A null socket_6038 throws NullPointerException here, which is
    		    				// caught and logged below.
    		    				socket_6038.send(p);
                                if (MCamView.Debug_remote_logger)	
    		    				Log2Remote.Send(_TAG+"Recv play reply!"); 
    		    				Log.i(_TAG, "Recv play reply!");
    		               }
    		    			catch (java.io.InterruptedIOException e)
    		    			{
                               if (MCamView.Debug_remote_logger)
    		    				Log2Remote.Send(_TAG+ "sock.receive timeout!!!");
                                Log.i(_TAG, "sock.receive timeout!!!");
    		    			}
    		    			catch (IOException ie) 
    		    			{
                                if (MCamView.Debug_remote_logger)
    		    				Log2Remote.Send(_TAG+ "IOException, ie = " + ie.toString());
    		                    Log.e(_TAG, "IOException, ie = " + ie.toString());
    		    			}
    		    			catch (NullPointerException e) 
    		    			{
                                if (MCamView.Debug_remote_logger)
    		    				Log2Remote.Send(_TAG+ "NullPointerException, ie = " + e.toString());
    		                    Log.e(_TAG, "NullPointerException, ie = " + e.toString());
    		    			}
    		    	}
    		    	catch(UnknownHostException uhe)
    		    	{
                         if (MCamView.Debug_remote_logger)
    		    		Log2Remote.Send(_TAG+ "UnknownHostException, uhe = " + uhe.toString());
                         Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
    		    	}
    			return null;	
    		}
    	}
    	
    	private class support_recording extends AsyncTask<String, Void, byte[]>
    	{
    		@Override
    		protected byte[] doInBackground(String... params)
    		{
    				String cd_camId = params[0];
    				byte[] RecordPath = org.apache.http.util.EncodingUtils.getAsciiBytes(path);
    				int RecordPath_len = RecordPath.length;
    				
    				DatagramSocket sock = null;

            		try
            		{
            			byte[] camid_array = org.apache.http.util.EncodingUtils.getAsciiBytes(cd_camId);

            			// An ephemeral local port, unlike the other requests, which use
            			// socket_6038.
            			sock = new DatagramSocket();
            			sock.setSoTimeout(300);
            			
            			int pkt_len = RecordPath_len+28;
            			byte[] msg = new byte[pkt_len];
            			
            			msg[0] = (byte)0xAB;
                		msg[1] = (byte)0xCD; 
            			msg[2] = 0x00;
            			msg[3] = (byte)(pkt_len-4); 
            			msg[4] = 0x01; 
            			msg[5] = 0x39;
            			msg[6] = 0x01; 
            			msg[7] = 0x01;
            			msg[8] = 0x00;
            			msg[9] = 0x02; 
            			msg[10] = 0x0A; 
            			msg[11] = camid_array[0];
            			msg[12] = camid_array[1];
            			msg[13] = camid_array[2];
            			msg[14] = camid_array[3];
            			msg[15] = camid_array[4];
            			msg[16] = camid_array[5];
             			msg[17] = camid_array[6];
            			msg[18] = camid_array[7];
            			msg[19] = camid_array[8];
            			msg[20] = 0x00;
            			msg[21] = 0x14;
            			msg[22] = 0x01;
            			msg[23] = toByteArray(record_status)[3];
            			msg[24] = (byte) 0x44;
            			msg[25] = (byte)(RecordPath.length + 0x01); // path length
            			for (int j=0; j < RecordPath.length; j++)
            			{
            				msg[26+j] = (byte) RecordPath[j];
            			}
            			msg[RecordPath_len+26] = 0x00;
            			msg[RecordPath_len+27] = (byte)0xfe;
            			
            			try 
            			{
            				InetAddress local = InetAddress.getByName("127.0.0.1");
            				int serverPort = 6037;
            				DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);

            				try 
            				{
            					sock.send(p);
            					sock.close();
            					sock = null;
            				}
            				catch (java.io.InterruptedIOException e) 
            				{
            				}
            				catch (IOException ie) 
            				{
                                if (MCamView.Debug_remote_logger)
            					Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "IOException, ie = " + ie.toString());
                                Log.e(_TAG, "IOException, ie = " + ie.toString());
            				}
            			}
            			catch(UnknownHostException uhe)
            			{
                             if (MCamView.Debug_remote_logger)
            				Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "UnknownHostException, uhe = " + uhe.toString());
                             Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
            			}
            		}
            		catch (SocketException e) 
            		{
                         if (MCamView.Debug_remote_logger)
            			Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "SocketException = " + e.toString());
                         Log.e(_TAG, "SocketException = " + e.toString());
            		} 
            		finally 
            		{
            			// Closes the socket when an exception skipped the close after the send.
            			if (sock != null) 
            			{
            				sock.close();
            			}
            		}
            		
    				return null;	
    		}
    	}
    	
    	/**
    	 * Captures a PNG snapshot off the main thread and passes the file name to onPostExecute,
    	 * or an empty string when capture failed.
    	 */
    	private class TakeSnapeshot extends AsyncTask<Void, String, String>
    	{
    		@Override
			protected void onPostExecute(String result) 
			{
				// The saved message is shown only after the capture has written a file.
				if (result != null && result.length() > 0)
				Toast.makeText(
					SdCardPlayVideoActivitydb.this, 
					getString(R.string.lvideo_snapshot_saved), 
					Toast.LENGTH_SHORT).show();
			}   		
    		
    		@Override
    		protected String doInBackground(Void... params) 
    		{
    			try 
    			{
    				// The file name is snapshotPath, then the time formatted by MCamView.sdf, then
    				// .png. snapshotPath is set whenever storage was available in onCreate, which
    				// the buttons check before starting this task.
    				String currentTimeString = MCamView.sdf.format(new Date());
    				StringBuilder sb = new StringBuilder();
    				sb.append(snapshotPath)
    				  .append(currentTimeString)
    				  .append(".png");
    				String snapShotFileName = sb.toString();
    				Log.i(_TAG, "snapshotFileName = " + snapShotFileName);
    				// A 0x0 size keeps the source size, and 100 is the quality passed to the
    				// compressor.
    				int rc = takeSnapshot(snapShotFileName, 0, 0, Bitmap.CompressFormat.PNG, 100);
    				if (0 == rc) {
    					// Only a successful capture hands the name to MediaScannerNotifier and
    					// returns it.
    					new MediaScannerNotifier(SdCardPlayVideoActivitydb.this, snapShotFileName, null);
    					return snapShotFileName;
    				}
    			}
    			catch (Exception e) {
    				// getMessage() can be null, so it is logged through String.valueOf.
    				Log.e(_TAG, String.valueOf(e.getMessage()));
    			}
    			return "";
    		}
    	}
    	
    	/**
    	 * Called by NetworkStateReceiver when connectivity returns or changes. While frames are
    	 * being drawn it aborts playback and shows the loading dialog with the check-network
    	 * message. If that dialog is still up after change_network_delay_time, it is replaced by a
    	 * disconnect dialog whose OK only finishes the activity.
    	 */
    	@Override
    	public void networkAvailable() 
    	{
            
    		// Only start_rendering decides entry; it is cleared at once, so repeated callbacks run
    		// the block once per playback.
    		change_network_show_disconnect = false;
    		if (change_network_show_disconnect == false && start_rendering) 
    		{
    			start_rendering = false;
    			change_network_show_disconnect = true;
    			// The close flag and stop_op run on the calling thread. The NativeGSSc stop
    			// commands, stopConnection and the file deletions run on a new thread.
    			NativeGSSc.native_set_close_op_to_GSSc(1);
    			stop_op();
    			new Thread() {
    				public void run() {
    					NativeGSSc.native_set_local_finish_status(1);
    					NativeGSSc.native_playback_command(2, 2, 0);
    					Send_playback_stop();
    					stopConnection();
    		  			new File(Environment.getExternalStorageDirectory(), sd_db_path).delete();
    		  			new File(Environment.getExternalStorageDirectory(), sd_db_journal_path).delete();
    				}
    			}.start();
    			
    			
    			// show a dialog for network reason only
        		dialog.setMessage(getString(R.string.check_network));		        			

        		// render_first_image is already false, so onDrawFrame will not dismiss this dialog
        		// again; only the timer below or the dialog's back-key handler removes it.
        		try
        		{
        			if(!SdCardPlayVideoActivitydb_2.isFinishing() && !dialog.isShowing())
                		dialog.show();
        		}
        		catch (Exception e)
        		{
        			
        		} 
                
        		change_network_show_disconnect = true;
        		
        		// The comparison ignores case; connetced_name must be non-null here.
        		if (NetworkStateReceiver.connetced_name.equalsIgnoreCase("internet"))
        			change_network_delay_time = 12000;
        		
        		new CountDownTimer(change_network_delay_time , 1000) {
        			public void onTick(long millisUntilFinished) 
        			{
        				
        			}
        			public void onFinish() {
        				
      

        				// If the dialog was dismissed in the meantime, for example by the back
        				// key, nothing more happens.
        				if (dialog.isShowing())
        				{
        					
        					dialog.dismiss();
        					MsgDialog md = new MsgDialog(
        							SdCardPlayVideoActivitydb.this,
        							R.string.disconnect,
        							R.string.null_string,
        							false,
        							R.string.ok,
        								  new DialogInterface.OnClickListener() {
        									public void onClick(DialogInterface dialog, int id) 
        									{
        			 							// Playback was already stopped when the callback
        			 							// ran, so OK only sets end_6666, returns cd and
        			 							// finishes after 500 ms.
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
        											
        											new CountDownTimer(500, 1000) {
        												public void onTick(long millisUntilFinished) {
        													
        												}
        												public void onFinish() {
        													finish();
        												}
        											}.start();
        									} 
        						  });
        						md.Show();

        				}
        			}
        		}.start();
    			
    	        if (MCamView.Debug_remote_logger)
    			Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "Check network again!!  " + NetworkStateReceiver.connetced_name);
    			Log.d(_TAG, "Check network again!!  " + NetworkStateReceiver.connetced_name);
    		}
    	}
    	
    	/**
    	 * The same abort as networkAvailable, but the disconnect dialog replaces the check-network
    	 * dialog at once instead of after a delay.
    	 */
    	@Override
    	public void networkUnavailable() 
    	{

    		change_network_show_disconnect = false;
    		if (change_network_show_disconnect == false && start_rendering) 
    		{
    			start_rendering = false;
    			change_network_show_disconnect = true;
    			NativeGSSc.native_set_close_op_to_GSSc(1);
    			stop_op();
    			new Thread() {
    				public void run() {
    					NativeGSSc.native_set_local_finish_status(1);
    					NativeGSSc.native_playback_command(2, 2, 0);
    					Send_playback_stop();
    					stopConnection();
    		  			new File(Environment.getExternalStorageDirectory(), sd_db_path).delete();
    		  			new File(Environment.getExternalStorageDirectory(), sd_db_journal_path).delete();
    				}
    			}.start();
    			
    			
    			// show a dialog for network reason only
        		dialog.setMessage(getString(R.string.check_network));		        			

        		try
        		{
        			if(!SdCardPlayVideoActivitydb_2.isFinishing() && !dialog.isShowing())
                		dialog.show();
        		}
        		catch (Exception e)
        		{
        			
        		} 
                
        		change_network_show_disconnect = true;
        		// The dialog was just shown unless that was skipped or threw, so the disconnect
        		// dialog normally follows immediately.
        		if (dialog.isShowing())
        		{
        			dialog.dismiss();
        			MsgDialog md = new MsgDialog(
        					SdCardPlayVideoActivitydb.this,
        					R.string.disconnect,
        					R.string.null_string,
        					false,
        					R.string.ok,
        						  new DialogInterface.OnClickListener() {
        							public void onClick(DialogInterface dialog, int id) 
        							{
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
        									
        									new CountDownTimer(500, 1000) {
        										public void onTick(long millisUntilFinished) {
        											
        										}
        										public void onFinish() {
        											finish();
        										}
        									}.start();     								
        							} 
        				  });
        				md.Show();

        		}
    			
    		}
            // These log lines run on every call, whether or not playback was aborted.
            if (MCamView.Debug_remote_logger)
    		Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "network is disconnected");
    		Log.d(_TAG, "network is disconnected");
    	}
    	
    	private void stop_op(){     
    		Log.i(_TAG, "stop_op");
    	    if (MCamView.Debug_remote_logger)    
    		Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "stop_op");
    		final int GSS_MSG_RESET_NTP_TIME_CMD = 0x38;	
    		byte[] camid_array = org.apache.http.util.EncodingUtils.getAsciiBytes(cd.camId);
    		byte[] passwd_array = org.apache.http.util.EncodingUtils.getAsciiBytes(cd.password);

    		int passwd_len = cd.password.length();		
    		int pkt_len = 25 + passwd_len;
    		byte[] msg = new byte[pkt_len];
    		msg[0] = (byte)0xAB;
    		msg[1] = (byte)0xCD;
    		msg[2] = 0x00;
    		msg[3] = (byte)(pkt_len - 4);
    		msg[4] = 0x01;
    		msg[5] = (byte)GSS_MSG_RESET_NTP_TIME_CMD;
    		msg[6] = 0x01;
    		msg[7] = 0x01;
    		msg[8] = 0x00;
    		msg[9] = 0x02;
    		msg[10] = 0x0a;
    		msg[11] = camid_array[0];
    		msg[12] = camid_array[1];
    		msg[13] = camid_array[2];
    		msg[14] = camid_array[3];
    		msg[15] = camid_array[4];
    		msg[16] = camid_array[5];
    		msg[17] = camid_array[6];
    		msg[18] = camid_array[7];
    		msg[19] = camid_array[8];
    		msg[20] = 0x00;
    		msg[21] = 0x03;
    		msg[22] = (byte)(passwd_len + 0x01);
    		for (int i = 0; i < passwd_len; i++)
    		{
    			msg[23 + i] = passwd_array[i];
    		}
    		msg[23 + passwd_len] = 0x00;
    		msg[24 + passwd_len] = (byte)0xfe;
    		
    		try 
    		{
    				InetAddress local = InetAddress.getByName("127.0.0.1");
    				int serverPort = 6037;
    				DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
				
    				try 
    				{						   
    					// Skipped when socket_6038 is null, but end_60038 is still set.
    					if (socket_6038 != null) {
    						socket_6038.send(p);
    					}
    					end_60038 = true;
                        if (MCamView.Debug_remote_logger)
    					Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "Stop request sent!");   
    					Log.i(_TAG, "Stop request sent!");
						
    				}
    				catch (IOException ie) 
    				{
                       if (MCamView.Debug_remote_logger)	
    					Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "IOException, ie = " + ie.toString());   
    					Log.e(_TAG, "IOException, ie = " + ie.toString());					
    				}
    		}
    		catch(UnknownHostException uhe)
    		{
                if (MCamView.Debug_remote_logger)
    			Log2Remote.Send("mCamView-SdCardPlayVideoActivitydb" + "UnknownHostException, uhe = " + uhe.toString());   
    			Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
    		}
    	}
    	
}
