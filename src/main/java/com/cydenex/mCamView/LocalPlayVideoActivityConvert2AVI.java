package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydenex.GSSc.NativeGSSc;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.apache.http.util.EncodingUtils;

public class LocalPlayVideoActivityConvert2AVI extends Activity {
	static final String _TAG = "mCamView-LocalPlayVideoActivity";
	/**
	 * Counts activity instances created in this process; each onCreate increments it and keeps the
	 * new value in current_sessionID.
	 */
	static int sessionID = 0;
	
	int rendered_pics = 0;
	int current_width = 0;
	int current_height = 0;
	int current_sessionID = 0;
	int prev_rendered_pics = 0;
	int titleBarHeight = 0;
	int src_width = 0;
	int src_height = 0;
	/**
	 * Number of entries loaded into playbackfileDataArray; it sizes the time-label arrays in
	 * timer_counter.
	 */
	int isVideo_count = 0;
	int isKeyFrame = 0;
	int keyframeNO = 0;
	/**
	 * Zero until the audio thread has built its AudioTrack from the first packet's size; the
	 * increment then keeps that thread from building another track.
	 */
	int first = 0;
	float rendered_width = 0;
	float rendered_height = 0;
	float x_shift = 0;
	float y_shift = 0;
	float swipe_x_min_distance = 0;
	float swipe_y_min_distance = 0;
	boolean start_rendering = false;
	/**
	 * Set to end the UDP audio receive loop, which checks it after each receive or 20 ms timeout.
	 */
	boolean thread_8888_end = false;
	boolean landscape = false;
	boolean play_pause_status = false;
	/**
	 * Set by the seek bar listener at the end of the labelled range; while it is true, received
	 * audio is dropped instead of written to the track.
	 */
	boolean audio_end = false;
	SeekBar ProgressBar;
	Button  disconnect;	
	ImageView play_pause;
	String selete_camid;
	String selete_name;
	String time;
	String title;
	String date_time;
	/**
	 * Number of seek bar steps, set by timer_counter: the index of the entry whose remaining time
	 * first reads 00:00, or the label array length if none does.
	 */
	int bar_size;
	
	/**
	 * Recording start in seconds since the epoch; it is multiplied by 1000 wherever a Date is
	 * built.
	 */
	long play_time_epoch ;
	long total_time_epoch ;
	
	GLSurfaceView mGLView 		= null;
	VideoRenderer mRenderer 	= null;
	/**
	 * Per-entry elapsed (mm:ss) and remaining labels from timer_counter, indexed like
	 * playbackfileDataArray and the seek bar; "no" marks an entry in the same second as the one
	 * before, and null marks entries past where the loop stopped.
	 */
	String[] start_time_show;
	String[] end_time_show;
	String file_root = MCamView.filePath.toString();
	/**
	 * PTS of the first key frame in whole seconds; it is subtracted from every entry's PTS so that
	 * times count from that frame.
	 */
	long first_pts = 0;
	int minBufferSize =0 ;
	AudioTrack audioPlayback = null;
	boolean audioPlaybackStarted = false;
	boolean first_one = true;
	TextView date_txt = null;
	TextView now_time_txt = null;
	TextView start_time_txt = null;
	TextView end_time_txt = null;
	
	Bundle bundle;
	Intent intent;
	
	boolean volumeSeekBarBeingAdjusted = false;
	
	int lastAudioSupportedState = -1;
	
	/**
	 * Static, so every instance shares it, and each load replaces it.
	 */
	public static ArrayList<playbackfileData> playbackfileDataArray = null;
	

	/**
	 * One row of the Recording table; the data blob column is not read into it.
	 */
	public class playbackfileData implements Serializable {
	    private static final long serialVersionUID = 1L;
	    public int ID;
	    public int isVideo;
	    public Long  PtsTimeMs;
		public int DataLen;
	    public int  isKeyFrame;
	    public int FrameNo;
	};
	
	static String PlayBack_FILE_NAME = null;
	public  static PlaybackFileSQLiteOpenHelper pbFileHelper = null;
	public  final static String [][] PlayBack_FieldNames = {
			{"ID",		"IsVideo",		"PtsTimeMs",		"data", 		"isKeyFrame", 	"DataLen",	"FrameNo"}
	};
	
	private final String [] PBtables   = {
       "Recording"
	};
	
	private final int version         = 1;
	
	/**
	 * Types align by index with PlayBackfieldNames; the cursor reads in loadPlayBackFromDB2Array
	 * use these positions (0 ID through 6 FrameNo) and skip 3, the data blob.
	 */
	private final String[][] PlayBackfieldTypes = {
			{"INTEGER PRIMARY KEY", 	"INTEGER", 		"INTEGER",  	"Blob", 	"INTEGER",	 "INTEGER", 			"INTEGER"}
	};

	private final String[][] PlayBackfieldNames = {
			{"ID",		"IsVideo",		"PtsTimeMs",		"data", 		"isKeyFrame", 	"DataLen",	"FrameNo"}
	};

	// GLES renderer for the local playback video
	class VideoRenderer implements  GLSurfaceView.Renderer{
		static final String _TAG = "mCamView-VideoRenderer";
		
		long current_time = 0;
		long pass_time = 0;
		long block_time = 0;
		boolean render_first_image = true;
		boolean time_sleep = false;
		
		/**
		 * Runs on the GL thread whenever the surface is created, including after it is recreated
		 * on resume; the rendered frame count is reset to zero.
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			NativeGSSc.native_gl_create();
			NativeGSSc.native_gl_reInit();
			rendered_pics = 0;
		}
		
		/**
		 * Stores the size and derives the drawable area from the native shifts, which are read
		 * after a resize or a first render. Example: w = 1080 and a native x shift of 120 give
		 * x_shift 60 (half per side), rendered_width 960 and a minimum swipe distance of 192.
		 */
		private void updateLiveVideoVariables(int w, int h)
		{
			// Update x_shift and y_shift from GSSc GLES.
			current_width = w;
			current_height = h;
			float tmp_x_shift = NativeGSSc.native_get_x_shift();
			x_shift = tmp_x_shift/2;
			y_shift = NativeGSSc.native_get_y_shift();				
			rendered_width = (float)(w - tmp_x_shift);
			rendered_height = (float)(h - y_shift);
			swipe_x_min_distance = (float)(rendered_width/5);
			swipe_y_min_distance = (float)(rendered_height/5);
			if (MCamView.Debug_only == true) Log.i(_TAG, String.format(
					"shift x = %f, y = %f, rendered w = %f, h = %f", x_shift, y_shift, rendered_width, rendered_height));			
		}

		public void onSurfaceChanged(GL10 gl, int w, int h) {
			// Switches the native renderer to local playback before resizing, then recomputes the
			// drawable area for the new size.
			NativeGSSc.native_gl_set_local_playback(1);
			NativeGSSc.native_gl_resize(w, h);  
			updateLiveVideoVariables(w, h);
		}

		/**
		 * Draws nothing until start_rendering is set. A positive native result means a frame was
		 * drawn; it resumes a paused audio track and advances the bar.
		 */
		public void onDrawFrame(GL10 gl) {
			if (start_rendering == true){
				if (NativeGSSc.native_gl_local_playback_render() >0){
					if ((audioPlayback != null) && (audioPlayback.getPlayState() == AudioTrack.PLAYSTATE_PAUSED))
						audioPlayback.play();
					// One step per drawn frame, so the bar position follows the index into
					// playbackfileDataArray; the bar's listener then updates the time labels.
					ProgressBar.incrementProgressBy(1);
					if(render_first_image == true){
						render_first_image = false;
						// Reads the native shift values again once the first picture is drawn,
						// using the size stored at the last resize.
						updateLiveVideoVariables(current_width, current_height);
						Log.i(_TAG,  "first render ~~~~~~~");
					}
				}
			}
		}
	}		
	
	@Override
	public void onBackPressed() {
    	// Ends the audio loop, sends the stop command (which also clears start_rendering) and
    	// closes the playback list database before the activity is finished.
    	thread_8888_end = true;
    	Send_playback_stop();
		SeleteDropboxOrLocalplayback.PdbHelper.close(); 
    	super.onBackPressed();
		Log.i(_TAG, "onBackPressed");
	}

	protected void onCreate(Bundle savedInstanceState) {

		Display display;

		// Prepare titleBarHeight
		titleBarHeight   = CameraList.statusBarHeight;

		// Prepare the session ID
		current_sessionID = ++sessionID;

        // Without extras, selete_camid stays null and play_time_epoch stays 0, and both still feed
        // the database path below.
        intent = getIntent(); 
        bundle = intent.getExtras();
        if(bundle != null){
        	selete_camid     = bundle.getString("selete_camid"); 
        	selete_name      = bundle.getString("selete_name");
        	play_time_epoch  = bundle.getLong("play_time_epoch"); 
        	// One second is added to the total. timer_counter subtracts its elapsed counter from
        	// this value to get the remaining time.
        	total_time_epoch = bundle.getLong("total_time_epoch")+1; 

			Log.i(_TAG, "selete_camid ="+selete_camid);
			Log.i(_TAG, "play_time_epoch ="+play_time_epoch);
			Log.i(_TAG, "total_time_epoch ="+total_time_epoch);
        }


		/*********************** Initialize Local Playback DB ******************************/
		PlayBack_FILE_NAME =  "/" + selete_camid + '/' + String.valueOf(play_time_epoch) + "_Recording.db";

    	// Opens the recording as <epoch>_Recording.db under the camera's folder. It must be loaded
    	// before timer_counter, which reads isVideo_count and first_pts, and it is closed right
    	// after.
    	pbFileHelper = new PlaybackFileSQLiteOpenHelper(this, file_root+PlayBack_FILE_NAME, 
    			null, version, PBtables, PlayBackfieldNames, PlayBackfieldTypes);
    	
    	loadPlayBackFromDB2Array();

    	Log.i(_TAG, "isVideo_count = "+isVideo_count);
    	
		timer_counter();
		// Close the DB.
		pbFileHelper.close(); 
    	
		/******************************** Initialize screen size *********************************************/
		display = getWindowManager().getDefaultDisplay();
		// Initial size, used until the GL surface reports its real size in onSurfaceChanged.
		current_width  = display.getWidth();
		current_height = display.getHeight();
		
		setContentView(R.layout.local_playback_convert_to_avi);
		ControlProcess.getInstance().addActivity(this);

		if(!SplashScreen.disable_chash_handle) // if true, disable crash handling
	    	Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		
		ProgressBar = (SeekBar)findViewById(R.id.songProgressBar);
		
		mRenderer = new VideoRenderer();
		mGLView = (GLSurfaceView)findViewById(R.id.myCustomSurface);
		// Setting the renderer starts the GL thread; onDrawFrame draws nothing until
		// Send_playback_Data sets start_rendering.
		mGLView.setRenderer(mRenderer);

		date_txt = (TextView)findViewById(R.id.play_date);
		start_time_txt = (TextView)findViewById(R.id.star_time);
		end_time_txt = (TextView)findViewById(R.id.end_time);
		
		setTitle(title); 

		super.onCreate(savedInstanceState);
		
		DateFormat dateymd = new SimpleDateFormat("yyyy/MM/dd");
		dateymd.setTimeZone(TimeZone.getDefault());
		long date = play_time_epoch;
		// Seconds are converted to milliseconds for Date, and the date label uses the device's
		// time zone.
		date_time = dateymd.format(new Date(date * 1000));
		
		date_txt.setText(date_time); 
		
		// camera name
		TextView camname = (TextView) findViewById(R.id.camname);
		camname.setText(selete_camid);
		// Sends the recording path to local port 7000 and, if a socket could be created, turns
		// rendering on.
		Send_playback_Data();
		
		disconnect = (Button)findViewById(R.id.disconnect);  
		disconnect.setSelected(true);
		disconnect.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){   
				disconnect.setPressed(true);
				// Runs the same shutdown sequence as onBackPressed, then finishes.
				thread_8888_end = true;
				Send_playback_stop();
				SeleteDropboxOrLocalplayback.PdbHelper.close(); 
	    		
		    	finish();					
			}
        });			
		//
        play_pause = (ImageView)findViewById(R.id.play_pause_imageview);
		play_pause.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){   				
				
				// A true play_pause_status means paused: the button shows the play icon, rendering
				// stops and audio pauses. The next tap reverses all three.
				if(play_pause_status == false){
					play_pause.setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
					
					start_rendering=false;
					play_pause_status = true;
					if ((audioPlayback != null)){
						audioPlayback.pause();
						
					}
				}
				else{
					play_pause.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));					
					start_rendering=true;
					play_pause_status = false;
					if ((audioPlayback != null)){
						audioPlayback.play();
						
					}
				}				
			}
        });
		
		// The bar clamps progress at its max, so the renderer's increments stop moving it at
		// bar_size.
		ProgressBar.setMax(bar_size);
		ProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			// Progress at touch start, compared on release to tell a backward seek from a forward
			// one.
			int progressing ;
			boolean progress_touch = false;
			// Last real labels shown; they are kept across "no" entries, which share the previous
			// entry's second.
			String start_time;
			String end_time;
			int bar_position = 0;
			int run_num = 0;
			@Override
			public void onProgressChanged(SeekBar seekBar, 
                    					  int progress,
                    					  boolean fromUser) {
								
				// A null label means timer_counter stopped before this index, so the end text is
				// shown and audio is muted. A "no" label keeps the last labels, which are read
				// back from the views if none was stored yet.
				if(progress< bar_size){
					audio_end = false;


					if(start_time_show[progress] == null ){
						// end_time_show[0] is the remaining time after the first second and serves
						// as the total-length text; with total_time_epoch 11 it reads 00:09.
						start_time_txt.setText(end_time_show[0]);
						end_time_txt.setText("-00:00");
						audio_end = true;
					}
					else {
						if (!start_time_show[progress].equals("no")){
							start_time = start_time_show[progress];
							end_time = end_time_show[progress];
							
						}
						else if(start_time == null ){
							start_time = start_time_txt.getText().toString(); 
							end_time = end_time_txt.getText().toString(); 
						}
						start_time_txt.setText(start_time);
						end_time_txt.setText("-" + end_time);
					}
				}
					
				// At the last step the same end text is shown and audio is muted.
				if(progress== bar_size){
					start_time_txt.setText(end_time_show[0]);
					end_time_txt.setText("-00:00");
					audio_end = true;
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {                
				progressing = seekBar.getProgress();
				volumeSeekBarBeingAdjusted = true;	
		        progress_touch = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			
				boolean one = false;
				int i = 0;
				int progress = seekBar.getProgress();
				run_num = 0;
				
				// An unchanged position skips the search, yet the old keyframeNO is still sent
				// below. If no key frame is found, keyframeNO likewise keeps its earlier value.
				if (progressing != progress){					
					if(progress<progressing)
					// seeking backward: take the nearest key frame at or before the new position
					{
						// The start index is clamped to the list. Because one is set at the first
						// hit, the highest key frame at or below progress wins, even though the
						// loop runs on to 0. Example: with key frames at 0, 30 and 60, a seek from
						// 70 to 45 sends entry 30's FrameNo.
						for(i = Math.min(progress, playbackfileDataArray.size() - 1) ; i >=0 ; i--){
							isKeyFrame = playbackfileDataArray.get(i).isKeyFrame ;
							if(isKeyFrame == 1 && one == false){
								keyframeNO = playbackfileDataArray.get(i).FrameNo ;
							
								Log.i(_TAG, "-----keyframeNO = "+keyframeNO);
			
								one = true;
								bar_position = i;
							}
						}
					}
					else 
					// seeking forward: take the nearest key frame from the new position on
					{
						// Step i reads entry i-1, so the search starts one entry before the new
						// position and ends before bar_size. Here progress exceeds its starting
						// value, so it is at least 1 and i-1 is never negative. Example: with key
						// frames at 30 and 60, a seek from 10 to 45 first hits entry 60 at i = 61.
						for(i = progress ; i < bar_size ; i++){
							isKeyFrame = playbackfileDataArray.get(i-1).isKeyFrame;
							if(isKeyFrame == 1 && one == false){
								keyframeNO = playbackfileDataArray.get(i-1).FrameNo ;
								
								one = true;
								bar_position = i;
							}
						}
						
					}
					
				}
				volumeSeekBarBeingAdjusted = false;
				// Sends keyframeNO to port 7000 and, if a socket opens, sets start_rendering.
				Send_playback_play_position();
			}

		});

	}
	
	/**
	 * Starts a thread that receives UDP audio packets of up to 2400 bytes and streams them into an
	 * AudioTrack until thread_8888_end is set.
	 */
	private void startAudioPlay() {
		Thread audio_thread=new Thread(){
			public void run() {
				int result;
				int total=0;
		
				Log.i(_TAG, "Thread listen on 8888 start!");
				DatagramSocket audio_sock = null;
				try{
					// The 20 ms timeout makes receive return regularly, so the loop can see
					// thread_8888_end.
					audio_sock = new DatagramSocket(8888);
					
					byte[] buf = new byte[2400];
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					audio_sock.setSoTimeout(20);
					while(thread_8888_end == false){
						try{
							audio_sock.receive(p);
							result = p.getLength();

							if (MCamView.Debug_only == true) Log.i(_TAG, "recv "+ result +" Bytes of audio data");
							
							// init audio track if this stream is new
							if( (result == 1600) && (first == 0) ) {
								minBufferSize = AudioTrack.getMinBufferSize(
					                   8000,//sampleRateInHz
					                   AudioFormat.CHANNEL_CONFIGURATION_MONO,//channelConfig
					                   AudioFormat.ENCODING_PCM_16BIT);
			                
					        	audioPlayback = new AudioTrack(AudioManager.STREAM_MUSIC,//streamType
					                   8000,//sampleRateInHz
					                   AudioFormat.CHANNEL_CONFIGURATION_MONO,//channelConfig
					                   AudioFormat.ENCODING_PCM_16BIT,//audioFormat
					                   minBufferSize<<2,//bufferSizeInBytes, 
					                   AudioTrack.MODE_STREAM);//mode  
					        	first++;					        
					        	
					        	
							}
							else if((result != 1600) && (first == 0) ){
								minBufferSize = AudioTrack.getMinBufferSize(
					                   32000,//sampleRateInHz
					                   AudioFormat.CHANNEL_CONFIGURATION_MONO,//channelConfig
					                   AudioFormat.ENCODING_PCM_16BIT);
			                
					        	audioPlayback = new AudioTrack(AudioManager.STREAM_MUSIC,//streamType
					                   32000,//sampleRateInHz
					                   AudioFormat.CHANNEL_CONFIGURATION_MONO,//channelConfig
					                   AudioFormat.ENCODING_PCM_16BIT,//audioFormat
					                   minBufferSize<<2,//bufferSizeInBytes, 
					                   AudioTrack.MODE_STREAM);//mode  
					        	first++;			
							}
	
							// Packets are written unless audio_end is set. Playback starts once
							// the bytes written reach minBufferSize, so the track has data queued
							// before it plays.
							if(result > 0 && audio_end == false) {
								audioPlayback.write(buf, 0, result);
								if(!audioPlaybackStarted) {
									total += result;
									if(total >= minBufferSize) {
										audioPlaybackStarted = true;
										audioPlayback.play();
										Log.i(_TAG, "play");
									}
								}
								
							}
							
						}catch(InterruptedIOException e){
							// receive timed out; check the stop flag again
						}
					}//while

					// Releases the track when the stop flag ends the loop; the catch below does
					// the same when an error ends it, and the finally closes the socket in both
					// cases.
					if ((audioPlayback != null)){
						audioPlayback.flush();
						audioPlayback.stop();
						audioPlayback.release();
						audioPlayback = null;
					}
					
					
				}catch(Exception e){
					Log.e(_TAG, "S audio: Error: " + e);
					if (audioPlayback != null){
						audioPlayback.flush();
						audioPlayback.stop();
						audioPlayback.release();
						audioPlayback = null;
					}
				}
				finally{
					if (audio_sock != null)
						audio_sock.close();
					Log.i(_TAG, "Thread listen on 8888 ended!");
				}
			}
		};
		audio_thread.start();		
	
	
	}
	/**
	 * Reads every Recording row in cursor order. The first key frame row is kept whatever its
	 * IsVideo value, plus every later video row; rows before that key frame are skipped.
	 */
	private void loadPlayBackFromDB2Array()
	{
		
    	if (pbFileHelper != null && true)
    	{
        	playbackfileDataArray = new ArrayList<playbackfileData>(); 
    		playbackfileData pdf = null;
    		Cursor c = null;

    		String [] f = {"*"};
    		// Selects all columns; the reads below depend on the column order of
    		// PlayBackfieldNames.
    		c = pbFileHelper.select(PBtables[0], f, null, null, null, null, null);
    		Log.i(_TAG, "sibo-initCamList db count ="+c.getCount());
    		while(c.moveToNext()){
    			pdf = new playbackfileData();    		
    			pdf.ID = c.getInt(0);
    			pdf.isVideo = c.getInt(1);
    			pdf.PtsTimeMs = c.getLong(2);
    			pdf.isKeyFrame = c.getInt(4);
    			pdf.DataLen = c.getInt(5);
    			pdf.FrameNo = c.getInt(6);

    			
    			if(pdf.isKeyFrame == 1 && first_one==true){
    				
    				// Integer division truncates to whole seconds; for example, 12345678 ms gives
    				// 12345.
    				first_pts = pdf.PtsTimeMs/1000;
    				playbackfileDataArray.add(pdf);
    				first_one = false;
    			}
    			else if (first_one==false && pdf.isVideo ==1){
    				playbackfileDataArray.add(pdf);			
    			}
    		}
    		c.close();
    	}
    	else
    	{
			Log.e(_TAG, "initCamList, error. either dbHelper or camDataArray is null");
    	}
    	isVideo_count = playbackfileDataArray.size();
	}
	
	
	
	/**
	 * Fills start_time_show and end_time_show for each loaded entry and sets bar_size, using the
	 * list, first_pts, play_time_epoch and total_time_epoch.
	 */
	public void timer_counter(){
		String old_time = "";
		long timer = 0;
		String new_time = null;
		String Epd_mm_ss = null;
		DateFormat Sdatemmss = null;
		String Spd_mm_ss = null;
		DateFormat Edatemmss = null;
		DateFormat datePattern = new SimpleDateFormat("HH:mm:ss");
		datePattern.setTimeZone(TimeZone.getDefault());
		long count_up = 1; 
		
		start_time_show = new String[(isVideo_count+1)];
		end_time_show = new String[(isVideo_count+1)];
		
		for(int i = 0 ; i < isVideo_count ; i++){
			// Wall-clock second of entry i: its PTS in seconds, less first_pts, plus the recording
			// start. Example: start 1000, first_pts 50 and a PTS of 52300 ms give 1002.
			timer = playbackfileDataArray.get(i).PtsTimeMs/1000 + play_time_epoch - first_pts;	
			new_time = datePattern.format(new Date( timer * 1000 ));
			// Each new second gets an elapsed and a remaining label; further frames in the same
			// second get "no".
			if(!old_time.equals(new_time)){ 
				old_time = new_time ;
				Sdatemmss = new SimpleDateFormat("mm:ss");
				Sdatemmss.setTimeZone(TimeZone.getTimeZone("UTC"));
				// count_up starts at 1, so the first new second shows 00:01. Formatting in UTC
				// prints the count as plain minutes and seconds.
				Spd_mm_ss = Sdatemmss.format(new Date( count_up * 1000 ));
				count_up++ ;
				
				Edatemmss = new SimpleDateFormat("mm:ss");
				Edatemmss.setTimeZone(TimeZone.getTimeZone("UTC"));
				// Remaining time uses count_up after its increment: with total_time_epoch 11, the
				// first label pair is 00:01 and 00:09.
				Epd_mm_ss = Edatemmss.format(new Date( (total_time_epoch - count_up) * 1000 ));
				start_time_show[i] = Spd_mm_ss;
				end_time_show[i] = Epd_mm_ss;
				
				// When the remaining time reads 00:00, that index becomes bar_size and later
				// entries keep null labels, which onProgressChanged shows as the end.
				if(Epd_mm_ss.equals("00:00")) {
					bar_size = i;
					return;
				}
			}
			else{
				start_time_show[i] = "no";
				end_time_show[i] = "no";
			}
			Log.i(_TAG, "progress start time -----" + start_time_show[i]);
			Log.i(_TAG, "progress start time -----" + end_time_show[i]);
			Log.i(_TAG, "progress i time -----" + i);
		}
		// If 00:00 was never reached, the bar spans the whole label array, isVideo_count + 1
		// steps.
		if(bar_size == 0 )
			bar_size = start_time_show.length;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(_TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	
    protected void onDestroy() {
    	thread_8888_end = true;
    	Send_playback_stop();
		SeleteDropboxOrLocalplayback.PdbHelper.close(); 
    	
		Log.i(_TAG, "onDestroy");
    	super.onDestroy();
    }
    
    protected void onPause() {
    	Log.i(_TAG, "onPause");
    	// Pauses the GL thread with the activity; onResume restarts it, and if the surface was
    	// recreated, onSurfaceCreated runs again.
    	mGLView.onPause();
		super.onPause();
    }
    
	@Override
    protected void onResume() {
    	Log.i(_TAG, "onResume");
    	mGLView.onResume();
        super.onResume();
    }
	
	// Send the playback file name to localhost port 7000
	private void Send_playback_Data() { 
		DatagramSocket send_playback_sock = null;
        InetAddress local = null;
        DatagramPacket p = null;
        byte[] msg;
        int pkt_len ;
        int playbackname_array_len;
        int i ;
        int j = 0;
        int serverPort = 7000;
        // Same path that onCreate opened as the database.
        String playbackname = file_root + "/" + selete_camid + "/" + String.valueOf(play_time_epoch) +"_Recording.db";

        byte[] playbackname_array = EncodingUtils.getAsciiBytes(playbackname);
		playbackname_array_len = playbackname_array.length;
		msg = new byte[playbackname_array_len+1]; //+1 is the size of the delimiter

		pkt_len = msg.length;
		// Copies the ASCII bytes one by one; the 0x00 written after the loop fills the last slot
		// as the terminator.
		for(i=0 ; i<playbackname_array_len ; i++, j++){
			msg[j] = (byte) (playbackname_array[i]);
			Log.i(_TAG, String.format("j = %d , [%c ]", j , msg[j]));
		}
		msg[j] =  (byte) 0x00;

        try{
        	send_playback_sock = new DatagramSocket();
        }catch(SocketException se){
        	Log.e(_TAG, "SocketException = " + se.toString());
        }
        
        // Without a socket nothing is sent and rendering stays off.
        if(send_playback_sock == null){
        	Log.e(_TAG, "send_audio_sock error");
        }
        else{
        	try{
        		local = InetAddress.getByName("127.0.0.1");
        	}catch(UnknownHostException uhe){
        		Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
        	}
        	
        	p = new DatagramPacket(msg, pkt_len, local, serverPort);
        	try{
            	send_playback_sock.send(p);
            }catch(IOException ie){
            	Log.e(_TAG, "IOException, ie = " + ie.toString());
            }
        	send_playback_sock.close();
        	// Rendering is enabled once the send has been attempted, whether or not it succeeded.
        	start_rendering=true;           	
        }

	}
	
	private void Send_playback_stop() {
		// Cleared first, so the renderer stops drawing before the command goes out.
		start_rendering = false;
		DatagramSocket send_stop_sock = null;
        InetAddress local = null;
        DatagramPacket p = null;
        byte[] msg;
        int pkt_len ;
        int stop_array_len;
        int i ;
        int j = 0;
        int serverPort = 7000;
        // Command text sent to port 7000 as ASCII with a NUL terminator, in the same layout as the
        // path message.
        String stop_cmd = "convert2avi";

        byte[] stop_array = EncodingUtils.getAsciiBytes(stop_cmd);
		stop_array_len = stop_array.length;
		msg = new byte[stop_array_len+1]; //+1 is the size of the delimiter

		pkt_len = msg.length;
		for(i=0 ; i<stop_array_len ; i++, j++){
			msg[j] = (byte) (stop_array[i]);
			Log.i(_TAG, String.format("j = %d , [%c ]", j , msg[j]));
		}
		msg[j] =  (byte) 0x00;

        try{
        	send_stop_sock = new DatagramSocket();
        }catch(SocketException se){
        	Log.e(_TAG, "SocketException = " + se.toString());
        }
        
        if(send_stop_sock == null){
        	Log.e(_TAG, "send_stop_sock error");
        }
        else{
        	try{
        		local = InetAddress.getByName("127.0.0.1");
        	}catch(UnknownHostException uhe){
        		Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
        	}
        	
        	p = new DatagramPacket(msg, pkt_len, local, serverPort);
        	try{
            	send_stop_sock.send(p);
            }catch(IOException ie){
            	Log.e(_TAG, "IOException, ie = " + ie.toString());
            }
        	send_stop_sock.close();
        }

	}
	
	private void Send_playback_play_position() { 
		DatagramSocket send_stop_sock = null;
        InetAddress local = null;
        DatagramPacket p = null;
        int j = 0;
        byte[] msg;
        int pkt_len ;
        int key_array_len;
        
        int serverPort = 7000;
        // Decimal ASCII digits; for example, 120 goes out as the bytes of "120" followed by 0x00.
        String sendkeyframeNO = String.valueOf(keyframeNO);


        byte[] key_array = EncodingUtils.getAsciiBytes(sendkeyframeNO);
		key_array_len = key_array.length;
		msg = new byte[key_array_len+1]; //+1 is the size of the delimiter

		pkt_len = msg.length;
		
		for(int i=0 ; i<key_array_len ; i++, j++){
			msg[j] = (byte) (key_array[i]);
			Log.i(_TAG, String.format("msg[%d] = key_array[%d] = %d ", j, i, msg[j]));
		}
		msg[j] =  (byte) 0x00;

        try{
        	send_stop_sock = new DatagramSocket();
        }catch(SocketException se){
        	Log.e(_TAG, "SocketException = " + se.toString());
        }
        
        if(send_stop_sock == null){
        	Log.e(_TAG, "send_stop_sock error");
        }
        else{
        	try{
        		local = InetAddress.getByName("127.0.0.1");
        	}catch(UnknownHostException uhe){
        		Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
        	}
        	
        	p = new DatagramPacket(msg, pkt_len, local, serverPort);
        	try{
            	send_stop_sock.send(p);
            }catch(IOException ie){
            	Log.e(_TAG, "IOException, ie = " + ie.toString());
            }
        	send_stop_sock.close();
        	// Drawing resumes once the position has been sent.
        	start_rendering=true; 
        }

	}
	
    /**
     * Returns number as four big-endian bytes: the loop fills from the last byte, masking off the
     * low 8 bits and shifting right each time. Example: 258 gives {0, 0, 1, 2}, and -1 gives four
     * 0xFF bytes.
     */
    public byte[] toByteArray(int number)
    {
        int temp = number;
        byte[] b = new byte[4];
        for (int i=b.length-1; i>-1; i--)
        {
            b[i] = Integer.valueOf(temp&0xff).byteValue();
            temp = temp >> 8; // operator ">>" is arithmetic(signed) right shift
        }
        return b;
    }

}
