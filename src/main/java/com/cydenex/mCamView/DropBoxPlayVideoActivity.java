/*
 * Downloads a Dropbox video file to external storage and plays it through NativeGSSc while the
 * download is still running. The OkHttp callback writes the body to disk. Once more than a
 * twentieth of the content length has arrived, it passes the database path to native code, sets
 * start_rendering and starts a thread that plays audio datagrams from loopback port 6666. The GL
 * renderer draws native frames while start_rendering is set and posts message 242 when native code
 * reports the file finished. Back, the disconnect button and that message share one teardown
 * driven by end_6666 and close_download_file.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import com.cydenex.GSSc.NativeGSSc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.util.EncodingUtils;

public class DropBoxPlayVideoActivity extends Activity {
	
    static final String _TAG = "mCamView-DropBoxPlayVideoActivity";
    /**
     * Public static handle that onCreate points at the instance being created.
     */
    public static Activity DropBoxPlayVideoActivity_2;
    
	GestureDetector gestureDetector;  
	RelativeLayout buttonlayout, landspacebutton, SB;
	LinearLayout portaitbutton;
	Bundle bundle;

	Button LiveView;
	
	/**
	 * rendered_pics counts frames that native render reported as drawn and is reset in
	 * onSurfaceCreated; current_width and current_height end up holding the GL surface size.
	 */
	int rendered_pics = 0, current_width = 0, current_height = 0, current_sessionID = 0;
	int fps = 0, prev_rendered_pics = 0;
	/**
	 * Counter shared by all instances; onCreate pre-increments it, so the first activity gets
	 * current_sessionID 1, the next 2, and so on.
	 */
	static int sessionID = 0;
	int modelID = -1, titleBarHeight = 0;
	int play_time_ms;
	int resultCode = -1 , src_width = 0 , src_height = 0;
	int optical_pic = 0;
	int roop = 0;
	int record_status = 0;
	int ondraw_count = 0;
	int first = 0;
	int print = 10;
	boolean back_touch = false;
	float rendered_width = 0, rendered_height = 0, x_shift = 0, y_shift = 0;
	float swipe_x_min_distance = 0, swipe_y_min_distance = 0;
	/**
	 * start_rendering gates native rendering in onDrawFrame. end_6666 ends the audio receive loop.
	 * Once close_download_file is true, the download callback does not start native playback.
	 */
	boolean start_rendering = false, update_ptz_info = false, resolution_updated = false, end_6666 = false,close_download_file = false;
	boolean landscape = false, external_storage_available = false, video_digital_scaled = false;
	boolean previous_zoom_state_in = true, skip_zoom_out_once = false, problem = false, start_replay_and_666_start = false;
	ImageView iz,irecord,irecord2;
	CamIDOnlineStatusData osd;
	String path;
	
    View.OnTouchListener gestureListener;
    GLSurfaceView mGLView = null;
    VideoRenderer mRenderer = null;
    LinearLayout connectionInfoLayout = null;
    TextView video_fps = null;
    int audio_supported_state = -1; // -1: undefined; 0: unsupported; 1: supportred
    
    Handler mHandler = null;
    static ProgressDialog progressBar1 = null;
    BroadcastReceiver liveReceiver = null;
    
	int check_push;
    String push_open = null, play_file_string, push_play_status, sd_time_epoch, crfPath, dbPath;
    
    String drop_box_path = "dropbox_temp.crf" ,drop_box_db_path = "dropbox_temp.db" ,drop_box_db_path_journal = "dropbox_temp.db-journal";
    /**
     * send_play_to_gssc limits the playback start to once per download; download_file is true
     * here, so onCreate always starts the download.
     */
    boolean send_play_to_gssc = false,download_file = true;
    File CRF_file, DB_file;
    
    ProgressDialog dialog;
    DropBoxData db;
    DatagramSocket socket_6666 = null;
    /**
     * Static track shared by create_audio, the audio thread and every teardown path; each path
     * flushes, stops, releases and nulls it under a null check.
     */
    static AudioTrack audioPlayback = null;
    /**
     * audio_recvdBytes is the length of the latest datagram, trailer included; create_audio reads
     * it to pick the sample rate.
     */
    static int minBufferSize = 0, audio_recvdBytes = 0;
    boolean audioPlaybackStarted = false;
    
	static AudioTrack audioPlayer = null;

    boolean file_end = false;
    String snapshotPath = null;
    
    /**
     * Holds the pts in ms of each received audio packet in arrival order; each periodic playback
     * notification forwards the head to native code and removes it.
     */
    Queue<Long> 	aduio_ptsms_Q = new ConcurrentLinkedQueue<>();
    
    int f_size = 0;
    DropboxAPI.DropboxInputStream fin; 
   
	//send the play to gssc
    private  boolean downloadDropboxFile (String Path,File localFile) throws IOException{
    	final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    	// Backslashes are doubled before quotes are escaped, because the other order would double
    	// the backslashes just added for quotes; a path a"b becomes a\"b inside the JSON string.
    	String escapedPath = Path == null ? null : Path.replace("\\", "\\\\").replace("\"", "\\\"");
    	String apiArg = "{\"path\": \"" + escapedPath + "\"}";
    	// A header value takes only ASCII, so 0x7F and non-ASCII characters go as JSON \\uXXXX escapes.
    	StringBuilder headerArg = new StringBuilder();
    	for (char c : apiArg.toCharArray())
    		headerArg.append(c < 0x7f ? String.valueOf(c) : String.format("\\u%04x", (int) c));
    	RequestBody body = RequestBody.create(JSON, apiArg);
    	OkHttpClient client = new OkHttpClient();
    	String url = "https://content.dropboxapi.com/2/files/download";
    	Request request = new Request.Builder()
    			.header("Authorization", "Bearer " + db.access_token)
    			.addHeader("Dropbox-API-Arg", headerArg.toString())
    			.url(url)
    			.build();

    	// enqueue returns at once and runs the callback on an OkHttp worker thread, so every byte
    	// is handled there and not on the caller's thread.
    	Call call = client.newCall(request);
    	call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// On failure only the loading dialog goes away; start_rendering stays false, so
				// nothing is played.
				if(dialog.isShowing()) dialog.dismiss();
			}
			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				BufferedInputStream in = null;
	            BufferedOutputStream out = null;  
	            int file_count = 0;
				try {
					if(!localFile.exists()) localFile.createNewFile();
					NativeGSSc.native_gl_reInit();
					// crfPath and dbPath are set here, before Send_playback_Data_to_Gssc can run,
					// because that method hands dbPath to native code.
					crfPath = Environment.getExternalStorageDirectory().getPath() + "/" + drop_box_path;
					dbPath = Environment.getExternalStorageDirectory().getPath() + "/" + drop_box_db_path;
					Log.i(_TAG,"localFile = " + localFile);
	            	InputStream is = response.body().byteStream();
	            	// OkHttp reports -1 when the length is unknown, which makes file_size/20 zero,
	            	// so the first chunk read starts playback.
	            	int file_size = (int) response.body().contentLength();
					Log.i(_TAG, String.format("drop_box_path = %s .drop_box_db_path = %s", crfPath,dbPath));
					in = new BufferedInputStream(is);
					out = new BufferedOutputStream(new FileOutputStream(localFile));  
					byte[] data = new byte[3760];
					int len = -1; 
					// Skipped when the screen was already closed, so native code gets no paths or
					// commands; the loop below still drains the body to disk.
					if(!close_download_file) {
						NativeGSSc.dropbox_temp_path(crfPath, dbPath);
						NativeGSSc.native_playback_command(2, 3, file_size);
						NativeGSSc.native_playback_command(2, 1, file_size);
					}
					while ((len = in.read(data)) > 0) { 
						file_count = file_count + len;
						print --;
						// Example: a 2,000,000-byte file gives a threshold of 100,000, so playback
						// starts on the first chunk after which more than 100,000 bytes have been
						// read, just before that chunk is written.
						if(!send_play_to_gssc && (file_count>(file_size/20)) && !close_download_file) {
							send_play_to_gssc = true;
							Send_playback_Data_to_Gssc();
							Log.i(_TAG,"play");
						}
						out.write(data, 0, len);
					}
					// Reached only when the whole body was read without an exception.
					close_download_file = true;
					Log.i(_TAG,"end  = true");
				} catch (Exception e) {
					Log.i(_TAG,"download exception = ");
					e.printStackTrace();  
				} finally {
					Log.i(_TAG, " block ");
					// Flushing in finally pushes the buffered tail to the file even when the loop
					// ended by an exception.
					if (out != null ) {
						out.flush();
						out.close();
					}
					if (in != null ) {  
						in.close();
					}  
				}  
			}
    	});
    	// Always true: the real outcome is only known inside the callback.
    	return true;
    }
    
    @Override
    public void onBackPressed() {
    	// Native code is told to finish and stop first. end_6666 and close_download_file then end
    	// the audio loop and block a late playback start, and only after that are the temp files
    	// removed.
    	NativeGSSc.native_set_local_finish_status(1);
    	Send_playback_stop();
    	NativeGSSc.native_playback_command(2, 2, 0);
    	close_download_file = true; 
    	end_6666 = true;
    	close_download_file = true;
    	if(dialog.isShowing()) dialog.dismiss();
    	File file = new File(Environment.getExternalStorageDirectory(),drop_box_path);
    	file.delete();
    	File file1 = new File(Environment.getExternalStorageDirectory(),drop_box_db_path);
    	file1.delete();
    	File file2 = new File(Environment.getExternalStorageDirectory(),drop_box_db_path_journal);
    	file2.delete();
    	
		// Dismisses the progress dialog of SeleteDropboxOrLocalplayback and removes every pending
		// message and callback of its handler, so none of them runs after this screen closes.
		if (SeleteDropboxOrLocalplayback.progressBar1 != null && SeleteDropboxOrLocalplayback.progressBar1.isShowing()) {
			SeleteDropboxOrLocalplayback.progressBar1.dismiss();
			SeleteDropboxOrLocalplayback.handler.removeCallbacksAndMessages(null);
		}
		
		try{
	    	if (audioPlayback != null) {
	    		audioPlayback.flush();
	    		audioPlayback.stop();
	    		audioPlayback.release();
	    		audioPlayback = null; 
	    	}if (socket_6666 != null) {
	    		if (!socket_6666.isClosed()) socket_6666.close();
	    		if (socket_6666.isConnected()) socket_6666.disconnect();
	    	}
	    } catch (IllegalStateException e) {
	     	e.printStackTrace();
	    } catch (Exception e) {        
	    	e.printStackTrace();
	    }
	    socket_6666 = null;	 
    	super.onBackPressed();
    	Log.i(_TAG, "onBackPressed");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)  {
            Log.i(_TAG, "onCreate");
            titleBarHeight= CameraList.statusBarHeight;
            current_sessionID = ++sessionID;
            
            super.onCreate(savedInstanceState);
            setContentView(R.layout.drop_box_video);
            ControlProcess.getInstance().addActivity(this);
     			// Installs CrashHandler as the process-wide default handler unless
     			// SplashScreen.disable_chash_handle is set.
     			if (!SplashScreen.disable_chash_handle)
    				    Thread.setDefaultUncaughtExceptionHandler( new CrashHandler(this));
    			
            DropBoxPlayVideoActivity_2 = this;
            // Leftover temp files are deleted first so the download writes a fresh file and native
            // code does not start from data of an earlier session.
            File file = new File(Environment.getExternalStorageDirectory(),drop_box_path);
            file.delete();
            File file1 = new File(Environment.getExternalStorageDirectory(),drop_box_db_path);
            file1.delete();
            File file2 = new File(Environment.getExternalStorageDirectory(),drop_box_db_path_journal);
            file2.delete();
            
            Display display = getWindowManager().getDefaultDisplay(); 
            // Initial size from the display; updateLiveVideoVariables overwrites both values with
            // the real surface size from onSurfaceChanged.
            current_width = display.getWidth();
            current_height = display.getHeight();
            
            dialog = new ProgressDialog(this);
    		dialog.setCanceledOnTouchOutside(false);
    		dialog.setMessage(getString(R.string.Loading));
    		// This dialog stays up until the renderer draws the first frame, or the download fails.
    		dialog.show();
              
            mRenderer = new VideoRenderer();
            mGLView = (GLSurfaceView)findViewById(R.id.myCustomSurface); 	
            // Setting the renderer starts the GL thread, which calls onSurfaceCreated,
            // onSurfaceChanged and then onDrawFrame repeatedly; onDrawFrame does nothing until
            // start_rendering is set.
            mGLView.setRenderer(mRenderer);
            bundle =
            getIntent().getExtras();
    		play_file_string = bundle.getString("play_file_string");
    		db = (DropBoxData) bundle.getSerializable("DropBoxData");
    		if(download_file) {
            	// This thread only calls downloadDropboxFile, which enqueues the call and returns,
            	// so it ends almost at once.
            	new Thread() {
        			public void run() {
        				CRF_file = new File(Environment.getExternalStorageDirectory(),drop_box_path);
        				try {
							downloadDropboxFile(play_file_string,CRF_file);
						} catch (IOException e) {
							Log.i(_TAG,"why");
							e.printStackTrace();
						}
        			}
        		}.start();
            }
            String format = String.format("%s", play_file_string);
    		
    		setTitle(format);

    		Button disconnect = (Button) findViewById(R.id.disconnect);
    		disconnect.setSelected(true);
    		// Same teardown as onBackPressed, ending with finish() instead of
    		// super.onBackPressed().
    		disconnect.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				NativeGSSc.native_set_local_finish_status(1);
    		    	NativeGSSc.native_playback_command(2, 2, 0);
    		    	Send_playback_stop();
    		    	end_6666 = true;
    				close_download_file = true;
    				disconnect.setPressed(true);
    				File file = new File(Environment.getExternalStorageDirectory(),drop_box_path);
    		    	file.delete();
    		    	File file1 = new File(Environment.getExternalStorageDirectory(),drop_box_db_path);
    		    	file1.delete();
    		    	File file2 = new File(Environment.getExternalStorageDirectory(),drop_box_db_path_journal);
    		    	file2.delete();
    				if (SeleteDropboxOrLocalplayback.progressBar1 != null && SeleteDropboxOrLocalplayback.progressBar1.isShowing()) {
    					SeleteDropboxOrLocalplayback.progressBar1.dismiss();
    					SeleteDropboxOrLocalplayback.handler.removeCallbacksAndMessages(null);
    				}
    				
    				try {
    			    	if (audioPlayback != null) {
    			    		audioPlayback.flush();
    			    		audioPlayback.stop();
    			    		audioPlayback.release();
    			    		audioPlayback = null; 
    			    	}if (socket_6666 != null) {
    			    		if (!socket_6666.isClosed()) socket_6666.close();
    			    		if (socket_6666.isConnected()) socket_6666.disconnect();
    			    	}
    			    } catch (IllegalStateException e) {
    			     	e.printStackTrace();
    			    } catch (Exception e) {        
    			    }
    			    socket_6666 = null;	
    				finish();
    			}
    		});
    		
    		// Handler //
    		mHandler = new Handler() {
    			@Override
    			public void handleMessage(Message msg) {
    				switch (msg.what) {
    				// Posted once by the renderer when native code reports the file finished. It
    				// shows a file-end dialog and tears down as on back press, then releases audio
    				// and the socket and finishes 1000 ms later.
    				case 242: {
    					progressBar1 = ProgressDialog.show(DropBoxPlayVideoActivity.this,
    							getString(R.string.wait),
    							getString(R.string.file_end), true);  
    					NativeGSSc.native_playback_command(2, 2, 0);
    					Send_playback_stop();
    			    	end_6666 = true;
    					close_download_file = true;
    					File file = new File(Environment.getExternalStorageDirectory(),drop_box_path);
    			    	file.delete();
    			    	File file1 = new File(Environment.getExternalStorageDirectory(),drop_box_db_path);
    			    	file1.delete();
    			    	File file2 = new File(Environment.getExternalStorageDirectory(),drop_box_db_path_journal);
    			    	file2.delete();
    					if (SeleteDropboxOrLocalplayback.progressBar1 != null && SeleteDropboxOrLocalplayback.progressBar1.isShowing()) {
    						SeleteDropboxOrLocalplayback.progressBar1.dismiss();
    						SeleteDropboxOrLocalplayback.handler.removeCallbacksAndMessages(null);
    					}
    					 // The delay keeps the file-end dialog visible for about a second before
    					 // finish() closes the screen.
    					 Handler handler = new Handler();
    					 handler.postDelayed(new Runnable() {
    					 public void run() {
    					 progressBar1.dismiss();
    					 try {
    						    				    	if (audioPlayback != null) {
    			    		audioPlayback.flush();
    			    		audioPlayback.stop();
    			    		audioPlayback.release();
    			    		audioPlayback = null; 
    			    	}if (socket_6666 != null) {
    			    		if (!socket_6666.isClosed()) socket_6666.close();
    			    		if (socket_6666.isConnected()) socket_6666.disconnect();
    			    	}
    			    } catch (IllegalStateException e) {
    			     	e.printStackTrace();
    			    } catch (Exception e) {        
    			    }
    			    socket_6666 = null;	
    					finish();
    					 }}, 1000);
    					break; 
    				}
    			}
    			super.handleMessage(msg);
    			}
    		};
       
    }
    
    /**
     * Runs on the OkHttp callback thread when the threshold is crossed. It passes dbPath to native
     * code, lets the renderer start pulling frames and starts the audio listener.
     */
    private void Send_playback_Data_to_Gssc() {
    	DB_file = new File(Environment.getExternalStorageDirectory(),drop_box_db_path);
    	NativeGSSc. native_to_gssc_playback_command_for_thread(3, dbPath);
    	start_rendering = true;	
    	startAudioPlay();
    	
	}
    
    @Override
    public  void onConfigurationChanged(Configuration newConfig) {
    	Log.i(_TAG, "onConfigurationChanged");
    	super.onConfigurationChanged(newConfig);   
    } 
    
    @Override
    protected void onDestroy() {
    	// Dismisses this class's static dialog and the other screen's dialog, so neither stays
    	// attached to a destroyed activity.
    	if (progressBar1 != null) 
    			progressBar1.dismiss();
    	
    	if (SeleteDropboxOrLocalplayback.progressBar1 != null && SeleteDropboxOrLocalplayback.progressBar1.isShowing()) {
    		SeleteDropboxOrLocalplayback.progressBar1.dismiss();
    		SeleteDropboxOrLocalplayback.handler.removeCallbacksAndMessages(null);
    	}
    	
    	Log.i(_TAG, "onDestroy");      
        super.onDestroy();
    }
    
    // picks the sample rate from the size of the received audio packets
    public static void create_audio() {
    	
    	// Example: a first datagram of 2400 bytes is at least 2304, so the track runs at 32000 Hz;
    	// one of 1000 bytes gives 8000 Hz. 700 frames at 8000 Hz is 87.5 ms between notifications,
    	// and 288 frames at 32000 Hz is 9 ms.
    	if (audio_recvdBytes < 2304) {
	    	minBufferSize = AudioTrack.getMinBufferSize(
	    			8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
	    	// The << 2 makes the track buffer four times the platform minimum for that rate.
	    	audioPlayback = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
	    			AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
	    			minBufferSize << 2, AudioTrack.MODE_STREAM);
	    	audioPlayback.setPositionNotificationPeriod(700);
    	} else {
    		minBufferSize = AudioTrack.getMinBufferSize(
	    			32000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
	    	audioPlayback = new AudioTrack(AudioManager.STREAM_MUSIC, 32000,
	    			AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
	    			minBufferSize << 2, AudioTrack.MODE_STREAM);
	    	audioPlayback.setPositionNotificationPeriod(288);
    	}
    }
    /**
     * Makes create_audio build the track only on the first packet of at least 8 bytes; later
     * packets, whatever their size, go to that same track.
     */
    boolean create_audio_first = true;
   
    private void startAudioPlay(){
    	if (socket_6666 == null) 
    	{
	 		try {
				// Creating the socket unbound lets SO_REUSEADDR be set before bind, so a new
				// session can bind loopback port 6666 again soon after an earlier socket closed.
				socket_6666 = new DatagramSocket(null);
				socket_6666.setReuseAddress(true);
				socket_6666.setBroadcast(false);
				socket_6666.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 6666));
				socket_6666.setSoTimeout(300);
			} catch (SocketException e1) {
				e1.printStackTrace();
			}
    	}
    	
    	new Thread()
    	{       		
    		public void run() {
    			byte ptsms_byte[] = new byte[8];
    			int byte_number = 0;
    			int all_audio_time_ms = 0;
    			try {
    				Log.i(_TAG, "Thread listen on 6666 start!");

    				byte[] buf = new byte[2400];
    				DatagramPacket packet = new DatagramPacket(buf, buf.length);
    				while (! end_6666)
    					try {
    						// A 300 ms timeout throws SocketTimeoutException, an
    						// InterruptedIOException caught on each pass, so the loop rechecks
    						// end_6666; any other exception leaves the loop for the outer catch.
    						socket_6666.receive(packet); // waiting for audio frames
    						audio_recvdBytes = packet.getLength(); 
    						// Datagrams shorter than the 8-byte trailer are skipped.
    						if (audio_recvdBytes >= 8) {
    							if (create_audio_first) {
		    						create_audio();
		    						create_audio_first = false;
    							}
		    					// Example: a 2400-byte packet writes 2392 bytes of PCM, which is
		    					// 1196 16-bit samples, and its pts comes from bytes 2392 to 2399.
		    					audioPlayback.write(buf,0, audio_recvdBytes - 8);
		    					// Playback and the notification listener start once, on the first
		    					// packet, after its data is written so the track has samples to
		    					// play.
		    					if (!audioPlaybackStarted) {
		    						all_audio_time_ms = all_audio_time_ms + (audio_recvdBytes - 8);
		    						audioPlaybackStarted = true;
		    						audioPlayback.play();
		    						Log.i(_TAG, "play");
		    						// the AudioTrack notifies the listener each period set by AudioTrack.setPositionNotificationPeriod(int).
		    						audioPlayback.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
			    		                @Override
			    		                public void onMarkerReached(AudioTrack arg0) {
			    		                }
			    		                @Override
			    		                public void onPeriodicNotification(AudioTrack arg0) {
			    		                	// Each notification consumes one pts, whatever the
			    		                	// length of the packets. On an empty queue, peek gives
			    		                	// null and poll does nothing, so the native call is
			    		                	// skipped.
			    		                	Long used_audio_ptsms =  aduio_ptsms_Q.peek();
											if(used_audio_ptsms != null ) {
												NativeGSSc.native_to_gssc_audio_ptsms_time(used_audio_ptsms);
											}
											aduio_ptsms_Q.poll();
			    		                }
			    		            });
		    					}
		    				// the last 8 bytes of each packet carry its pts in ms
		    				byte_number = 0;
		    				for (int i = audio_recvdBytes - 8 ; i < audio_recvdBytes ;i++) {
	    		                ptsms_byte[byte_number] = buf[i];
	    		              byte_number ++;   
	    		            }
    		             
		    				// byteArrayTolong reads the 8 trailer bytes as little-endian.
		    				long read_audio_ptsms = byteArrayTolong(ptsms_byte);
		    				aduio_ptsms_Q.offer(read_audio_ptsms);
    					}
    				} catch (InterruptedIOException e){
    					
    				}
    				// Reached when end_6666 ends the loop normally; the finally block repeats the
    				// release only if audioPlayback is still non-null, as after an exception.
    				if (audioPlayback != null) {
                		audioPlayback.flush();
				        audioPlayback.stop();
				        audioPlayback.release();
				        audioPlayback = null; 
                    }           
    			} catch (IllegalStateException e) {
    				e.printStackTrace();}
    				catch (Exception e) {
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
                    // Closing and nulling the socket lets the next startAudioPlay create and bind
                    // a new one.
                    if (socket_6666 != null) {
                        try {
                    		if (!socket_6666.isClosed()) socket_6666.close();
                    		if (socket_6666.isConnected()) socket_6666.disconnect();
                    	} catch (Exception e) {} 
                        socket_6666 = null;	
                    }
    				Log.i(_TAG, "Thread listen on 6666 ended!");
    			}
    		}
    	}.start();    	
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
     * Big-endian, most significant byte first. Example: 258 (0x00000102) gives {0, 0, 1, 2}, and
     * -1 gives four 0xFF bytes because >> keeps the sign.
     */
    public byte[] toByteArray(int number) {  // transfer int to bytes array, byte array will be 4 bytes long
        int temp = number;  
        byte[] ba = new byte[4];
        for (int i = ba.length - 1; i > -1; i--) {
            ba[i] = new Integer(temp & 255).byteValue();
            temp = temp >> 8;
        }
        return ba; }
    
    /**
     * Closes the Dropbox stream in fin when it is set, tells native code to stop, and clears
     * start_rendering so onDrawFrame stops calling native render.
     */
    private void Send_playback_stop() {
    	try {
			if (fin != null) {
				fin.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	NativeGSSc.native_to_gssc_playback_command_for_thread(0, "stop");
    	start_rendering = false;
	}
    
    private void Send_close_file(){
    	start_rendering = false;
    	DatagramSocket send_stop_sock = null;
		InetAddress local = null;
		int serverPort = 8000;
		String stop_cmd = "stop";
		rendered_pics = 0;
		byte[] stop_array = EncodingUtils.getAsciiBytes(stop_cmd);
		int stop_array_len = stop_array.length,j = 0,i = 0;;
		int pkt_len = stop_array_len + 1;
		byte[] msg = new byte[pkt_len];

		
		j = 0;
		while (i < stop_array_len) {
			msg[j] = (byte)stop_array[i];
			Log.i(_TAG, String.format("j = %d , [%c ]", j, msg[j]));
			i++;
			j++;
		}   
		msg[j] = 0;

		try
		{
			 send_stop_sock = new DatagramSocket();
		}catch(SocketException se)
		{
			Log.e(_TAG, "SocketException = " + se.toString());
		}
		
		if (send_stop_sock == null)
		{
			Log.e(_TAG, "send_stop_sock error");
		}
		else
		{
			try
			{
				local = InetAddress.getByName("127.0.0.1");
			}catch(UnknownHostException uhe){
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			}

			DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
			try
			{
				send_stop_sock.send(p);
			}catch(IOException ie){
				Log.e(_TAG, "IOException, ie = " + ie.toString());
			}
		}
	}
    
    
    /**
     * Reads the first 8 bytes of b as little-endian; {0xE8, 0x03, 0, 0, 0, 0, 0, 0} gives 1000,
     * and fewer than 8 bytes throws BufferUnderflowException.
     */
    public static long byteArrayTolong(byte[]b){
  	  ByteBuffer bb = ByteBuffer.wrap(b);
  	  bb.order(ByteOrder.LITTLE_ENDIAN); 
  	  return bb.getLong();
  	
  	}
    
    // custom GL renderer
    class VideoRenderer implements GLSurfaceView.Renderer{
        static final String _TAG = "mCamView-VideoRenderer";
        /**
         * Makes the dialog dismissal and the size update happen on the first drawn frame only.
         */
        boolean render_first_image = true;
        public void onDrawFrame(GL10 gl) {
        	if(start_rendering) {
	            // A positive result means a frame was drawn; any other result leads to the
	            // file-finished check.
	            if(NativeGSSc.native_gl_local_playback_render() > 0) {
	            	rendered_pics ++;
	            	if (render_first_image) {
	                	dialog.dismiss();
	            		render_first_image = false;
	            		updateLiveVideoVariables(current_width, current_height);
	            	}
	            } else {	            	
		            // file_end makes message 242 go out once, though onDrawFrame keeps running
		            // after it.
		            if (!file_end && 1 == NativeGSSc.native_get_file_finish_status()) {
		            	file_end = true;
		            	Message msg = mHandler.obtainMessage();
		            	msg.what = 242;
		            	msg.sendToTarget();
			        }	
	            }
        	}
        }

        private void updateLiveVideoVariables(int w, int h) {
			 current_width = w;
			 current_height = h;
			   // we need x_shift and y_shift to decide actual rendered width and height
			   float tmp_x_shift = NativeGSSc.native_get_x_shift() ;
			   // Example: a 1080-wide surface with a native x shift of 120 gives x_shift 60 per
			   // side, rendered_width 960 and a horizontal swipe minimum of 192; y_shift is used
			   // whole, not halved.
			   x_shift = tmp_x_shift / 2;
			   y_shift = NativeGSSc.native_get_y_shift() ;			   
			   
			   rendered_width = w - tmp_x_shift;
			   rendered_height = h - y_shift;
			   
			   swipe_x_min_distance =  rendered_width / 5;
			   swipe_y_min_distance =  rendered_height / 5;
			   
			   if (MCamView.Debug_only) Log.i(_TAG, String.format("shift x = %f, y = %f, rendered w = %f, h = %f",
						x_shift, y_shift, rendered_width, rendered_height));
        }
        
		@Override
		public void onSurfaceChanged(GL10 gl, int w, int h) {
			 Log.i(_TAG, String.format("w = %d, h = %d", w,h));
			 	// Native code is put in local playback mode before the resize, and the shifts are
			 	// recomputed on every surface change.
			 	NativeGSSc.native_gl_set_local_playback(1);
			 	NativeGSSc.native_gl_resize(w,h);
			 	updateLiveVideoVariables(w, h);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Runs on the GL thread each time a context is created; native GL is created and
			// reinitialized and the frame counter restarts at zero.
			NativeGSSc.native_gl_create();
			NativeGSSc.native_gl_reInit();
			rendered_pics = 0;
		}	
    }
}
