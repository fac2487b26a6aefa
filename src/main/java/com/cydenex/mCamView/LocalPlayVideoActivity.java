/*
 * Plays back one recorded camera session stored in a SQLite file, with video drawn through OpenGL
 * by the NativeGSSc library and audio received over local UDP. onCreate loads the frame index from
 * the database and builds per-frame time labels for the seek bar. The first surface creation tells
 * the native side to start playback from the same file and starts the audio receiver thread. Each
 * rendered frame then advances the seek bar by one step, so bar positions are indexes into
 * playbackfileDataArray and the label arrays. Dragging the bar sends the nearest earlier key
 * frame's row ID back to the native side. Back or disconnect stops native playback, closes the
 * caller's database helper and releases the audio track and socket.
 */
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
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.apache.http.util.EncodingUtils;

public class LocalPlayVideoActivity extends Activity{	
	// Define
    static final String _TAG = "mCamView-LocalPlayVideoActivity";
    
	// variables
	static int sessionID = 0;
    /**
     * Static, so the receiver thread, the seek listener and the teardown paths all reach the same
     * track; each teardown path nulls it after release.
     */
    static AudioTrack audioPlayback = null;
    /**
     * Rows loaded from the recording table, starting at the first key frame; seek-bar positions
     * and the time-label arrays share its indexes.
     */
    public static ArrayList<playbackfileData> playbackfileDataArray = null;
    static String PlayBack_FILE_NAME = null;
    /**
     * Opened in onCreate only to load the frame index, then closed before native playback opens
     * the same file by path.
     */
    public static PlaybackFileSQLiteOpenHelper pbFileHelper = null;
    public static final String[][] PlayBack_FieldNames = { {"ID", "IsVideo", "PtsTimeMs", "data", "isKeyFrame", "DataLen", "FrameNo"} };
    
    int rendered_pics = 0;
    int current_width = 0;
    int current_height = 0;
    int current_sessionID = 0;
    int prev_rendered_pics = 0;
    
    // Objects
	String title;
    
    TextView date_txt = null;
    TextView now_time_txt = null;
    TextView start_time_txt = null;
    TextView end_time_txt = null;
    
    String time;
	SeekBar ProgressBar;
	/**
	 * Seek-bar maximum, in rendered frames; set by timer_counter to the index whose remaining time
	 * first reads 00:00.
	 */
	int bar_size;//影像播放秒數
	/**
	 * Per-frame elapsed and remaining labels in mm:ss; "no" marks a frame in the same second as
	 * the one before it, and null marks slots never filled.
	 */
	String[] start_time_show;
	String[] end_time_show;
	String date_time;
	String selete_camid;
	String selete_name;
	long total_time_epoch;
	long play_time_epoch;
	
	Button disconnect;
	ImageView play_pause;
	int titleBarHeight = 0;
	
	Intent intent;
	Bundle bundle;
	
	int src_width = 0;
	int src_height = 0;
	int isVideo_count = 0;
	int isKeyFrame = 0;
	int keyframeNO = 0;
	int first = 0;
	int video_isH264;
	int	render_status;
	
	// more variables
	float rendered_width = 0.0f;
	float rendered_height = 0.0f;
	float x_shift = 0.0f;
	float y_shift = 0.0f;
    float swipe_x_min_distance = 0;
    float swipe_y_min_distance = 0;
	boolean start_rendering = false;
	/**
	 * Loop flag for the audio thread; it is seen within one 300 ms receive timeout.
	 */
	boolean thread_6666_end = false;
	
	boolean landscape = false;
	boolean play_pause_status = false;
	boolean audio_end = false;

	// opengles
	GLSurfaceView mGLView = null;
	VideoRenderer mRenderer = null;

	String file_root = MCamView.filePath.toString();
	
	/**
	 * Presentation time of the first key frame, in whole seconds, used to turn frame times into
	 * wall-clock times.
	 */
	long first_pts = 0;
	boolean audioPlaybackStarted = false;
	boolean first_one = true;
    boolean volumeSeekBarBeingAdjusted = false;
    int is_pause = 0;
    DatagramSocket socket_6666 = null;
    boolean create_audio_first = true;
	/**
	 * Presentation times of received audio packets, in arrival order; each periodic playback
	 * notification reports the head to the native side and drops it.
	 */
	Queue<Long> aduio_ptsms_Q = new ConcurrentLinkedQueue<Long>();

	private final String[] PBtables = {"Recording"};
	private final int version = 1;
	private final String[][] PlayBackfieldNames = {{"ID", "IsVideo", "PtsTimeMs", "data", "isKeyFrame", "DataLen", "FrameNo"}};
	private final String[][] PlayBackfieldTypes = {{"INTEGER PRIMARY KEY", "INTEGER", "INTEGER", "Blob", "INTEGER", "INTEGER", "INTEGER"}};
	int f_size = 0;
	int lastAudioSupportedState = -1;
	
    /**
     * Reads every row of the recording table, skipping rows until the first key frame, then keeps
     * only video rows. Only metadata is copied; the data blob in column 3 is not read.
     * isVideo_count ends up as the kept row count, which timer_counter and the renderer rely on.
     */
    private void loadPlayBackFromDB2Array(){
    	if (pbFileHelper != null) {
    		playbackfileDataArray = new ArrayList<playbackfileData>();
    		String[] f = {"*"};
    		Cursor c;
    		c = pbFileHelper.select(PBtables[0], f, null, null, null, null, null);
    		Log.i(_TAG, "sibo-initCamList db count ="+c.getCount());
    		
    		while(c.moveToNext()) {
    			playbackfileData pdf = new playbackfileData();
    			pdf.ID = c.getInt(0);
    			pdf.isVideo = c.getInt(1);
    			pdf.PtsTimeMs = c.getLong(2);
    			pdf.isKeyFrame = c.getInt(4);
    			pdf.DataLen = c.getInt(5);
    			pdf.FrameNo = c.getInt(6);
    			
    			// The first key frame is kept whatever its isVideo value and fixes first_pts; for
    			// example 125000 ms gives 125 s.
    			if (pdf.isKeyFrame == 1 && first_one) {
    				first_pts = pdf.PtsTimeMs/1000; //the first keyframe pts
    				playbackfileDataArray.add(pdf);
    				first_one = false;
    			}
    			else if (!first_one && pdf.isVideo == 1) {
    				playbackfileDataArray.add(pdf);
    			}
    		}
    		c.close();
    	} else {
    		Log.e(_TAG, "initCamList, error. either dbHelper or camDataArray is null");
    	}
        
    	isVideo_count = playbackfileDataArray.size();
    }
    
	@Override
	public void onBackPressed(){

		// Same teardown as the disconnect button: the flag ends the audio loop, the native side is
		// told to finish and stop, and the caller's database helper is closed.
		thread_6666_end = true;
		NativeGSSc.native_set_local_finish_status(1);
		Send_playback_stop();
		if(!MCamView.support_dropbox)
			LocalPlayBack.PdbHelper.close();
		else
			SeleteDropboxOrLocalplayback.PdbHelper.close();
		ProgressBar.setProgress(0);
		try {
			if (audioPlayback != null) {
				audioPlayback.flush();
				audioPlayback.stop();
				audioPlayback.release();
				audioPlayback = null;
			}
			if (socket_6666 != null) {
				if (!socket_6666.isClosed()) {
					socket_6666.close();
				}
				if (socket_6666.isConnected()) {
					socket_6666.disconnect();
				}
			} 
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		socket_6666 = null;
		super.onBackPressed();
		Log.i(_TAG, "onBackPressed");
	}
    
	/**
	 * Looks up the recording that matches the chosen camera and start time in the caller's list;
	 * the last match wins, and with no match video_isH264 keeps its current value.
	 */
	public void check_isH264 (){
		//get live_playback_data from LivePlayBack back
		int data_size = LocalPlayBack.playbackDataArray.size();
		for(int d=0; d < data_size; d++){
    		if(selete_camid.equals(LocalPlayBack.playbackDataArray.get(d).camId)){
    			if(play_time_epoch == LocalPlayBack.playbackDataArray.get(d).startTime){
    				video_isH264 = LocalPlayBack.playbackDataArray.get(d).isH264;
    			}
    		}
		}

		Log.i(_TAG , "is H264 stream = " + video_isH264);
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		titleBarHeight = CameraList.statusBarHeight;
		// Each created instance takes the next value of the static counter.
		current_sessionID = ++sessionID;
		
		intent = getIntent();
		bundle = intent.getExtras();

		if (bundle != null) {
			selete_camid = bundle.getString("selete_camid");
			selete_name = bundle.getString("selete_camname");
			play_time_epoch = bundle.getLong("play_time_epoch");
			// One second is added so the last remaining-time label in timer_counter can reach
			// 00:00.
			total_time_epoch = bundle.getLong("total_time_epoch") + 1;
			if (MCamView.Debug_only) {
				Log.i(_TAG , "selete_camid =" + selete_camid);
				Log.i(_TAG , "play_time_epoch =" + play_time_epoch);
				Log.i(_TAG , "total_time_epoch =" + total_time_epoch);
			}
		}
	
	    check_isH264 ();

		// create the DB and load the data inside
		PlayBack_FILE_NAME = "/" + selete_camid + "/" + String.valueOf(play_time_epoch) + "_" + PBtables[0] + ".db";
		pbFileHelper = new PlaybackFileSQLiteOpenHelper(this, file_root + PlayBack_FILE_NAME, null, version, PBtables, PlayBackfieldNames, PlayBackfieldTypes);
		
        loadPlayBackFromDB2Array();
        Log.i(_TAG,  "isVideo_count = " + isVideo_count);
        
        // Must run after loading, since it uses first_pts, isVideo_count and the loaded array.
        timer_counter();
        pbFileHelper.close();
        
		Display myDisplay = getWindowManager().getDefaultDisplay();
		current_width = myDisplay.getWidth();
		current_height = myDisplay.getHeight();

		setContentView(R.layout.local_playback_live_video);

		ControlProcess.getInstance().addActivity(this);
		if (!SplashScreen.disable_chash_handle) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}
		
		// Link to the video control bar.
		ProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		
		mRenderer = new VideoRenderer();
		mGLView = (GLSurfaceView) findViewById(R.id.myCustomSurface);
		// Setting the renderer starts the GL thread; its first surface creation starts native
		// playback and the audio thread.
		mGLView.setRenderer(mRenderer);
		
		date_txt = (TextView) findViewById(R.id.play_date);
		start_time_txt = (TextView) findViewById(R.id.star_time);//設定開始時間text view
		end_time_txt = (TextView) findViewById(R.id.end_time);//設定結束時間text view
		setTitle(title);
		
		super.onCreate(savedInstanceState);
				
		//---Initial disply time---
		DateFormat dateymd = new SimpleDateFormat("yyyy/MM/dd");
		dateymd.setTimeZone(TimeZone.getDefault());
		long date = play_time_epoch;
		// play_time_epoch is in seconds, hence the conversion to milliseconds.
		date_time = dateymd.format(new Date(date * 1000));
		date_txt.setText(date_time);
		
		TextView camname = (TextView) findViewById(R.id.camname);//設定要顯示的點擊鏡頭名稱
		camname.setText(selete_name);
		
		disconnect = (Button) findViewById(R.id.disconnect);
		disconnect.setSelected(true);
		disconnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				disconnect.setPressed(true);
			
				// Same teardown as onBackPressed, followed by finishing the activity instead of
				// calling the default back handling.
				thread_6666_end = true;
				NativeGSSc.native_set_local_finish_status(1);
				Send_playback_stop();
				if(!MCamView.support_dropbox)
					LocalPlayBack.PdbHelper.close();
				else
					SeleteDropboxOrLocalplayback.PdbHelper.close();
					ProgressBar.setProgress(0);
					try {
						if (audioPlayback != null) {
							audioPlayback.flush();
							audioPlayback.stop();
							audioPlayback.release();
							audioPlayback = null;
						}
						if (socket_6666 != null) {
							if (!socket_6666.isClosed()) {
								socket_6666.close();
	                        }
							if (socket_6666.isConnected()) {
								socket_6666.disconnect();
	                        }
	                    } 
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (Exception e){
					}
				socket_6666 = null;
				LocalPlayVideoActivity.this.finish();
			}});
	
		play_pause = (ImageView) findViewById(R.id.play_pause_imageview);
		play_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// Toggles between paused and playing, stopping or resuming frame rendering and pausing
			// or resuming the audio track while keeping its buffered data.
			if(play_pause_status == false){
				play_pause.setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
				start_rendering = false;
				play_pause_status = true;
				is_pause = 1;
				if (audioPlayback != null)
					audioPlayback.pause();
				NativeGSSc.native_set_local_keyframeNo(-1, is_pause);
			}else{
				play_pause.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
				start_rendering = true;
				play_pause_status = false;
				is_pause = 0;
				if (audioPlayback != null)
					audioPlayback.play();
				NativeGSSc.native_set_local_keyframeNo(-1, is_pause);
			}
		}});
	
		// The bar counts frames rather than seconds, because onDrawFrame advances it once per
		// rendered picture.
		ProgressBar.setMax(bar_size);
		ProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){		
			int progressing;
			String start_time;
			String end_time;
			int bar_position = 0;
			int run_num = 0;
			boolean progress_touch = false;
			
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	// Labels come from the per-frame arrays; a "no" entry keeps the last shown labels,
            	// taking them from the text views when none were shown yet.
            	if(progress < bar_size){
	            	audio_end = false;
	            	if(progress == ProgressBar.getMax()){
	            		start_time_txt.setText(end_time_show[0]);
	            		end_time_txt.setText("-00:00");
	            		ProgressBar.setProgress(ProgressBar.getMax());
	            		audio_end = true;
	            	}
	            	else if(progress != ProgressBar.getMax()){
	            		if(start_time_show[progress] != null){
			            	if(start_time_show[progress].equals("no")){
			            		if(start_time == null){
			            			start_time = start_time_txt.getText().toString();
			            			end_time = end_time_txt.getText().toString();
			            		}
			            	}
			            	else{
			            		start_time = start_time_show[progress];
			            		end_time = end_time_show[progress];
			            	}
			            	start_time_txt.setText(start_time);
			            	end_time_txt.setText("-" + end_time);
			            }
	            		else{
	            			start_time_txt.setText(end_time_show[0]);
		            		end_time_txt.setText("-00:00");
		            		ProgressBar.setProgress(ProgressBar.getMax());
		            		audio_end = true;
	            		}
	            	}
            	}
            	// Reaching the maximum shows elapsed as the final label and remaining as 00:00.
            	if(progress == bar_size){
            		start_time_txt.setText(end_time_show[0]);
            		end_time_txt.setText("-00:00");
            		audio_end = true;
            	}
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            	// Recording the starting position lets onStopTrackingTouch skip the seek when the
            	// thumb ends where it began.
            	progressing = seekBar.getProgress();

            	volumeSeekBarBeingAdjusted = true;
            	progress_touch = true;
				// Rendering stops while dragging; the track is stopped rather than paused.
				start_rendering = false;
				if (audioPlayback != null)
					audioPlayback.stop();
					// Runs whether or not an audio track exists, passing only the pause state.
					NativeGSSc.native_set_local_keyframeNo(-1, is_pause);
            }

            @SuppressWarnings("unused")
			@Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            	// Scans down from the released position; the flag keeps the first key frame met,
            	// which is the nearest at or before it. Example: release at 45 with key frames at
            	// 40 and 30 sends the row ID of entry 40. Positions at or past the array size read
            	// the entry two below instead.
            	boolean one = false;
				int progress = seekBar.getProgress();
            	run_num = 0;
            	if(progressing != progress){
					for(int i=progress; i>=0; i--){
						if(i >= playbackfileDataArray.size() ) {
							isKeyFrame = playbackfileDataArray.get(i-2).isKeyFrame;
						}
						else
							isKeyFrame = playbackfileDataArray.get(i).isKeyFrame;

						if(isKeyFrame == 1 && one == false){
							if(i >= playbackfileDataArray.size() ){
								keyframeNO = playbackfileDataArray.get(i-2).ID;
							}
	 						else
								keyframeNO = playbackfileDataArray.get(i).ID;

							Log.i(_TAG,"-----keyframeNO = " + keyframeNO);
							one = true;
							bar_position = i;
						}	
					}
				
				}
		
				volumeSeekBarBeingAdjusted = false;
				// A keyframe number of -1 elsewhere only updates the pause state. Here the real
				// key frame ID is sent to seek when one was found.
				NativeGSSc.native_set_local_keyframeNo(one ? keyframeNO : -1, is_pause);
			
				// Drops queued audio times so times from before the seek are not reported.
				aduio_ptsms_Q.removeAll(aduio_ptsms_Q);
				start_rendering = true;
				if(play_pause_status == false){
				    if (audioPlayback != null)
				    	audioPlayback.play();
				}
            	}
        	
        });
	}	
	
    /**
     * Chooses the track format from the size of the first received packet: under 2304 bytes gives
     * 8000 Hz, otherwise 32000 Hz, both mono 16-bit. The buffer is four times the reported
     * minimum. Periodic notifications fire every 700 frames at 8000 Hz or every 288 frames at
     * 32000 Hz.
     */
    public static void create_audio() {
        if (audio_recvdBytes < 2304){
            minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioPlayback = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize << 2, AudioTrack.MODE_STREAM);
            audioPlayback.setPositionNotificationPeriod(700);
        }else {
            minBufferSize = AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioPlayback = new AudioTrack(AudioManager.STREAM_MUSIC, 32000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize << 2, AudioTrack.MODE_STREAM);
            audioPlayback.setPositionNotificationPeriod(288);
        }
    }
    
	static int minBufferSize = 0;
	static int audio_recvdBytes = 0;
	private void startAudioPlay() {
		if (socket_6666 == null) {
			try {
				socket_6666 = new DatagramSocket (null);
				socket_6666.setReuseAddress(true);;
				socket_6666.setBroadcast(false); // 不接受broadcast packet
				socket_6666.bind(new InetSocketAddress("127.0.0.1", 6666));
				// The 300 ms timeout makes receive return regularly, so the loop can notice
				// thread_6666_end.
				socket_6666.setSoTimeout(300);
			} catch (SocketException e) {
				e.printStackTrace();
				Log.e(_TAG, "audio socket setup failed: " + e);
				if (socket_6666 != null)
					socket_6666.close();
				socket_6666 = null;
				return;
			}
		}
		Thread server_audio = new Thread(){
		public void run() {
			try {
				Log.i(_TAG, "Thread listen on 6666 start!");
				byte[] buf = new byte[2400];
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				long read_audio_ptsms;
				int overallBytes = 0;
				byte[] ptsms_byte = new byte[8];
				
				while( false == thread_6666_end ) {
					try {
						socket_6666.receive(packet);
						audio_recvdBytes = packet.getLength();
						
						// The track is built from the first packet only, so later packet sizes do
						// not change the sample rate.
						if (create_audio_first) {
							create_audio();
							create_audio_first = false;
						}
						
                        // Packet layout is PCM samples followed by an 8-byte little-endian time in
                        // ms; a 2312-byte packet gives 2304 PCM bytes. Packets under 8 bytes are
                        // ignored.
                        if(audio_recvdBytes >= 8){
                            audioPlayback.write(buf, 0, audio_recvdBytes - 8);//cut the 8bytes ptsms
                            if (!audioPlaybackStarted){
                                overallBytes += audio_recvdBytes - 8;//cut the 8bytes ptsms
                                audioPlaybackStarted = true;
                                audioPlayback.play();
                                Log.i(_TAG , "play");

                                // The listener is registered once, when playback first starts;
                                // each periodic notification reports the oldest queued audio time
                                // to the native side.
                                audioPlayback.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                                    public void onPeriodicNotification(AudioTrack track) {
                                        Long used_audio_ptsms = aduio_ptsms_Q.peek();
                                        if (used_audio_ptsms != null) {
                                            NativeGSSc.native_to_gssc_audio_ptsms_time(used_audio_ptsms);
                                        }
                                        // poll runs even when peek returned null, which is
                                        // harmless because polling an empty queue returns
                                        // null.
                                        aduio_ptsms_Q.poll();
                                    }

                                    public void onMarkerReached(AudioTrack track) {
                                    }
                                });
                            }

                            // the last 8 bytes of the packet hold the ptsms
                            int byte_number = 0;
                            for(int n = audio_recvdBytes - 8; n < audio_recvdBytes; n++){
                                ptsms_byte[byte_number] = buf[n];
                                byte_number++;
                            }

                            read_audio_ptsms = byteArrayTolong(ptsms_byte);
                            aduio_ptsms_Q.offer(read_audio_ptsms);

                        } 
                    } catch (InterruptedIOException ex) {
                    }// Receive timeout, just keep polling.
                }
				
	    		// Normal loop exit releases the track here; the finally block repeats the release
	    		// and closes the socket when an exception ended the loop.
	    		if (audioPlayback != null) {
	    			audioPlayback.flush();
		    		audioPlayback.stop();
		    		audioPlayback.release();
		    		audioPlayback = null;
	    		}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(_TAG, "S audio: Error: " + e);
			} finally {
				if (audioPlayback != null) {
					try {
						audioPlayback.flush();
						audioPlayback.stop();
						audioPlayback.release();
						audioPlayback = null;
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
				if (socket_6666 != null) {
					try {
						if (!socket_6666.isClosed()) {
							socket_6666.close();
						}
						if (socket_6666.isConnected()) {
							socket_6666.disconnect();
						}
					} catch (Exception e) {
						 
					}
					socket_6666 = null;
				}
				Log.i(_TAG, "Thread listen on 6666 ended!");
			}
	}
};
server_audio.start();
	}
    
	/**
	 * Walks the loaded frames, converting each frame time to wall-clock seconds as pts/1000 +
	 * play_time_epoch - first_pts. Whenever the HH:mm:ss value changes, it stores elapsed count_up
	 * and remaining total_time_epoch - count_up - 1 as mm:ss; frames in the same second get "no".
	 * Example with total 60: the first new second gives 00:01 and 00:58. When remaining reads
	 * 00:00 (count_up 59), bar_size becomes that frame index and the method returns.
	 */
	public void timer_counter(){
		start_time_show = new String[isVideo_count+1];
		end_time_show = new String[isVideo_count+1];
		
		String old_time = "";
		long count_up = 1;
		DateFormat datePattern = new SimpleDateFormat("HH:mm:ss");
		datePattern.setTimeZone(TimeZone.getDefault());
		for(int i=0; i < isVideo_count ; i++){

				long timer = playbackfileDataArray.get(i).PtsTimeMs/1000 + play_time_epoch - first_pts;

					String new_time = datePattern.format(new Date(timer*1000));
					if(old_time.compareTo(new_time) != 0){
						old_time = new_time;
						DateFormat Sdatemmss = new SimpleDateFormat("mm:ss");
						Sdatemmss.setTimeZone(TimeZone.getTimeZone("UTC"));
						String Spd_mm_ss = Sdatemmss.format(new Date((count_up*1000)));
						
						DateFormat Edatemmss = new SimpleDateFormat("mm:ss");
						Edatemmss.setTimeZone(TimeZone.getTimeZone("UTC"));
						String Epd_mm_ss = Edatemmss.format(new Date((total_time_epoch - count_up - 1)*1000));
						count_up++;
						start_time_show[i] = Spd_mm_ss;
						end_time_show[i] = Epd_mm_ss;
						if(Epd_mm_ss.equals("00:00")){
							bar_size = i;
							return;
						}
					}
					else{
						start_time_show[i] = "no";
						end_time_show[i] = "no";
					}
					Log.i(_TAG,"progress start time -----" + start_time_show[i]);
					Log.i(_TAG,"progress start time -----" + end_time_show[i]);
					Log.i(_TAG,"progress i time -----" + i);

		}
		// Without a 00:00 frame the bar spans every label slot, isVideo_count + 1.
		if(bar_size == 0){
			Log.i(_TAG,"progress isVideo_count -----" + isVideo_count);
			bar_size = start_time_show.length;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.i(_TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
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
	
	@Override
	protected void onDestroy() {
		// Ends the audio loop; the thread releases the track and socket on its next timeout or
		// packet.
		thread_6666_end = true;
		super.onDestroy();
	}
	
	/**
	 * Runs on the GL thread, delegating drawing to the native library and touching activity fields
	 * such as start_rendering and the seek bar.
	 */
	class VideoRenderer implements GLSurfaceView.Renderer {
		static final String _TAG = "mCamView-VideoRenderer";
        long current_time = 0;
        long pass_time = 0;
        long block_time = 0;
    	boolean render_first_image = true;
    	boolean time_sleep = false;
        
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			NativeGSSc.native_gl_create();
			NativeGSSc.native_gl_reInit();
			// Native playback and the audio thread start only while no image has been rendered, so
			// a surface recreated later does not start them again.
			if (render_first_image) {
				Send_playback_Data();
			}
			rendered_pics = 0;
		}

		/**
		 * Derives the drawn video area from the native letterbox shifts: the horizontal shift is
		 * split over two sides, the vertical is not. Example: width 1080 with shift 120 gives
		 * x_shift 60, rendered width 960 and a minimum swipe distance of 192.
		 */
		private void updateLiveVideoVariables(int w, int h) {
			current_width = w;
			current_height = h;
			float tmp_x_shift = NativeGSSc.native_get_x_shift();
			x_shift = tmp_x_shift / 2;
			y_shift = NativeGSSc.native_get_y_shift();
			rendered_width = w - tmp_x_shift;
			rendered_height = h - y_shift;
        	swipe_x_min_distance = rendered_width / 5;
        	swipe_y_min_distance = rendered_height / 5;

        	if (MCamView.Debug_only)
				Log.i(_TAG, String.format("shift x = %f, y = %f, rendered w = %f, h = %f", x_shift, y_shift, rendered_width, rendered_height));
        }

		@Override
		public void onSurfaceChanged(GL10 gl, int w, int h) {
			// The codec flag and local-playback mode are set before resizing, on every surface
			// change.
			NativeGSSc.native_set_h264(video_isH264);
			NativeGSSc.native_gl_set_local_playback(1);
			NativeGSSc.native_gl_resize(w, h);
			updateLiveVideoVariables(w, h);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// A positive status means a picture was drawn, and each one moves the bar one frame
			// step; a status of -2 never counts as the end.
			if (start_rendering){
				render_status = NativeGSSc.native_gl_local_playback_render();
				if (render_status > 0) {
					rendered_pics++;
					ProgressBar.incrementProgressBy(1);
					if(render_first_image){
						render_first_image = false;
						// Recomputed after the first picture because the native shifts are assumed
						// to depend on the decoded frame.
						updateLiveVideoVariables(current_width, current_height);
						Log.i(_TAG , "first render ~~~~~~~");
					}
				}						
				else if (-2 != render_status && rendered_pics == isVideo_count) {
					Log.i(_TAG , "local play back end ");
				}	
			}
		}
	}
	
	/**
	 * Hands the recording path to the native playback thread, turns rendering on and starts the
	 * audio receiver.
	 */
	private void Send_playback_Data() {	  
		 String playbackname = file_root + "/" + selete_camid + "/" + String.valueOf(play_time_epoch) + "_Recording.db"; 
		 NativeGSSc.native_set_h264(video_isH264);
		 NativeGSSc.native_to_gssc_playback_command_for_thread(1, playbackname);	
		 start_rendering = true;
		 startAudioPlay();
	}
	
	private void Send_playback_stop() {	
		 NativeGSSc.native_to_gssc_playback_command_for_thread(0, "stop");	
		 start_rendering = false;
	}
	
	private void Send_playback_play_position() {	
		 NativeGSSc.native_to_gssc_playback_command_for_thread(1, "playbackname");	
	
		DatagramSocket send_stop_sock = null;

		int serverPort;
		if( MCamView.playback_port_number > 0 )
			serverPort = MCamView.playback_port_number;
		else
			serverPort = 7000;
		if (MCamView.Debug_remote_logger) {
			Log2Remote.Send("mCamView-LocalPlayVideoActivitylocal playback serverPort :" + serverPort);
		}
				
		String sendkeyframeNO = String.valueOf(keyframeNO);
		int i=0, j=0, key_array_len;
		byte[] key_array = EncodingUtils.getAsciiBytes(sendkeyframeNO);
		key_array_len = key_array.length;

		byte[] msg = new byte[key_array_len + 1];
		for (i = 0; i < key_array_len; i++) {
			msg[j] = key_array[i];
			Log.i(_TAG, String.format("j = %d , [%c ]", j, msg[j]));
			j++;
		}
		
		msg[j] = 0;
		
		try {
			send_stop_sock = new DatagramSocket();
		} catch (SocketException se) {
			Log.e(_TAG, "SocketException = " + se.toString());
		}
		
		if (null == send_stop_sock) {
			Log.e(_TAG, "send_stop_sock error");
		} else {
			InetAddress local = null;
			try {
				local = InetAddress.getByName("127.0.0.1");
			} catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			}	   		
			DatagramPacket p = new DatagramPacket(msg, msg.length , local, serverPort);
			try {
				send_stop_sock.send(p);
			} catch (IOException ie) {
				Log.e(_TAG, "IOException, ie = " + ie.toString());
			}
			start_rendering = true;
		}
		
	}
	
    /**
     * Big-endian split of an int; 0x01020304 gives {1, 2, 3, 4}.
     */
    public byte[] toByteArray(int number) {
    		@SuppressWarnings("unused")
    		int temp = number;
    	    byte[] ba = new byte[4];
    	    for (int i = ba.length - 1; i > -1; i--) {
    	        ba[i] = new Integer(temp & 0xff).byteValue();
    	        temp = temp >> 8;
    	    }
    	    return ba;
    }
    
    /**
     * Reads eight bytes as a little-endian long, matching the audio packet trailer; {0xE8, 0x03,
     * 0, 0, 0, 0, 0, 0} gives 1000.
     */
    public static long byteArrayTolong(byte[] b) 
    { 
      ByteBuffer bb = ByteBuffer.wrap(b);
      bb.order(ByteOrder.LITTLE_ENDIAN);
      return bb.getLong(); 
    }
    
	/**
	 * One recording-table row without its data blob; PtsTimeMs is in milliseconds.
	 */
	public class playbackfileData implements Serializable {
		private static final long serialVersionUID = 1L;
		public int ID;
		public int isVideo;
		public Long PtsTimeMs;
		public int isKeyFrame;
		public int DataLen;
		public int FrameNo;
	}
}
