package com.cydenex.mCamView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.FloatMath;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.NetworkStateReceiver;
import com.cydenex.utility.Utility;
import com.cydenex.utility.WrapMotionEvent;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

import org.apache.http.util.EncodingUtils;

@SuppressLint("NewApi")
public class LiveVideoActivity extends Activity implements NetworkStateReceiver.NetworkStateReceiverListener,
 ViewPager.OnPageChangeListener    
{
	private static boolean isRecording = false;

	static DatagramSocket sock_6037 = null;

	static int minBufferSize = 0;

	static AudioTrack audioPlayer = null;

	static int audio_recvdBytes = 0;

	RelativeLayout SB_layout;
	RelativeLayout buttonlayout;
	RelativeLayout buttonlayout_landspace;
	String camera_ip_addr;
	CameraData cd;
	private ProgressDialog dialog;
	Button disconnect;
	RelativeLayout icon_feature_layout;
	RelativeLayout icon_feature_layout_landspace;
	RelativeLayout landspace_SB_layout;
	RelativeLayout landspacebutton;
	ViewPagerListen mViewPager;
	private NetworkStateReceiver networkStateReceiver;
	LinearLayout portaitbutton;
	RelativeLayout portaitbutton_rl;
	RelativeLayout temperature_chart_layout;
	RelativeLayout temperaturelayout;
	SeekBar volumeSeekBar;
	SeekBar volumeSeekBar2;
	int vvv;

	int modelID = -1;

	boolean start_rendering = false;

	boolean end = false;

	boolean end_6666 = false;

	boolean checkPtzStatusAgagin = false;

	boolean audioPlayStarted = false;
	
	LinearLayout connectionInfoLayout = null;

	int audio_supported_state = -1;

	Handler mHandler = null;
	Handler mmHandler = null;

	int audio_command_control = -1;

	Queue<Long> aduio_ptsms_Q = new LinkedList<>();

	int f_size = 0;
	
    private float spacing(WrapMotionEvent event) {
        float x = 0f;
        float y = 0f;
        try
        {
	        // With two pointers this is the distance between them. Otherwise it is the first
	        // pointer's distance from the origin.
	        if (2 == event.getPointerCount()) {
	            x = event.getX(0) - event.getX(1);
	            y = event.getY(0) - event.getY(1);
	        }
	        else
	        {
	        	x = event.getX(0);
	            y = event.getY(0);
	        }
        }
        catch(ClassCastException e){
        	Log.e("mCamView-LiveVideoActivity", "motion event error!!!");
        }
        return FloatMath.sqrt(x * x + y * y);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("mCamView-LiveVideoActivity", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);

        /* Checks the orientation of the screen */
        if (MCamView.support_new_live_ui) {}
		else if (connectionInfoLayout == null)
			connectionInfoLayout = (LinearLayout) findViewById(R.id.connectionInfoLayout);

		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			// Rendering has not started yet, so the screen is forced back to portrait.
			if ( !start_rendering)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
			
			buttonlayout = ((RelativeLayout) findViewById(R.id.buttonlayout));
			buttonlayout.setVisibility(View.GONE);

		
			if (MCamView.support_new_live_ui) {
				portaitbutton_rl.setVisibility(View.INVISIBLE);
				buttonlayout_landspace.setVisibility(View.INVISIBLE);
				icon_feature_layout.setVisibility(View.GONE);
				temperaturelayout.setVisibility(View.GONE);
				icon_feature_layout_landspace.setVisibility(View.INVISIBLE);
				temperature_chart_layout.setVisibility(View.GONE);
				landspace_SB_layout = (RelativeLayout) LiveVideoActivity.this
						.findViewById(R.id.seekbarLayout_landspace);
				mViewPager.setVisibility(View.GONE);
			}
			else {
				connectionInfoLayout.setVisibility(View.INVISIBLE);
				landspace_SB_layout = (RelativeLayout) LiveVideoActivity.this
						.findViewById(R.id.seekbar2_Layout);
				portaitbutton.setVisibility(View.INVISIBLE);
				landspacebutton.setVisibility(View.VISIBLE);
			}
			
			// The volume bar shows only when audio_command_control is 1. Otherwise it is hidden
			// while not recording, and left as it is while recording.
			if (audio_command_control != 1) {
				if ( !isRecording ) {
					landspace_SB_layout.setVisibility(View.INVISIBLE);
					SB_layout.setVisibility(View.INVISIBLE);
					// The stored volume step vvv maps onto the seek bar in steps of 10.
					volumeSeekBar2.setProgress(vvv * 10);
				}
			} else {
				landspace_SB_layout.setVisibility(View.VISIBLE);
				SB_layout.setVisibility(View.INVISIBLE);
			}

		} else {
            if (MCamView.support_new_live_ui) {}
			else
				connectionInfoLayout.setVisibility(View.VISIBLE);

		
			if (MCamView.support_new_live_ui) {
				icon_feature_layout.setVisibility(View.VISIBLE);
				buttonlayout_landspace.setVisibility(View.GONE);
				temperaturelayout.setVisibility(View.VISIBLE);
				icon_feature_layout_landspace.setVisibility(View.GONE);
				temperature_chart_layout.setVisibility(View.INVISIBLE);
				mViewPager.setVisibility(View.VISIBLE);
			}
			
			if (audio_command_control != 1) {
				if ( !isRecording ) {
					SB_layout.setVisibility(View.INVISIBLE);
					landspace_SB_layout.setVisibility(View.INVISIBLE);
				}
			} else {
				SB_layout.setVisibility(View.VISIBLE);
				landspace_SB_layout.setVisibility(View.INVISIBLE);
				volumeSeekBar.setProgress(vvv * 10);
			}

			buttonlayout = ((RelativeLayout) LiveVideoActivity.this
					.findViewById(R.id.buttonlayout));
			buttonlayout.setVisibility(View.VISIBLE);
			if (MCamView.support_new_live_ui) {
				portaitbutton_rl.setVisibility(View.VISIBLE);}
			else {
			portaitbutton.setVisibility(View.VISIBLE);
			landspacebutton.setVisibility(View.INVISIBLE);
			}
		}

	}

        private void stopConnection() {
        // Setting this first makes the port 6666 audio thread leave its loop within one 300 ms
        // receive timeout.
        end_6666 = true;
        Log.i("mCamView-LiveVideoActivity", "stopConnection");
        if ( mHandler != null)
            mHandler.removeCallbacks(mUpdateConnectionInfoTask);
        int pkt_len = 25;
        // The camera id must be at least 9 ASCII bytes long, or the copy below throws
        // ArrayIndexOutOfBoundsException.
        byte[] camid_array = EncodingUtils.getAsciiBytes(this.cd.camId);
        byte msg[];
        // The 25-byte stop request starts with the magic 0xAB 0xCD and a big-endian length of 21
        // at bytes 2..3, which is 25 minus the 4 header bytes. Byte 4 is format version 1, and the
        // message ends with 0xFE.
        msg = new byte[pkt_len];
        msg[0] = (byte)0xAB;
        msg[1] = (byte)0xCD;
        msg[2] = 0;
        msg[3] = (byte)21;
        msg[4] = 1;// version
        msg[5] = 9;
        msg[6] = 1;
        msg[7] = 1;
        msg[8] = 0;
        msg[9] = 2;
        msg[10] = 10;
        msg[11] = camid_array[0];
        msg[12] = camid_array[1];
        msg[13] = camid_array[2];
        msg[14] = camid_array[3];
        msg[15] = camid_array[4];
        msg[16] = camid_array[5];
        msg[17] = camid_array[6];
        msg[18] = camid_array[7];
        msg[19] = camid_array[8];
        msg[20] = 0;
        msg[21] = 3;
        msg[22] = 1;
        msg[23] = 0;
        msg[24] = (byte)0xFE;
        try
        {
        	InetAddress local = InetAddress.getByName("127.0.0.1");
        	int serverPort = 6037;
        	DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
        	try {
			sock_6037.send(p); // this might cause null pointer exception

        		// end and native_end() are reached only when the send succeeds. If it throws an
        		// IOException they are skipped here, and onDestroy sets end afterward.
        		end = true;
        		Log.i("mCamView-LiveVideoActivity", "Stop request sent!");
        		NativeGSSc.native_end();
        		} catch (IOException ie){
        			Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
        		}       
        }
        catch(UnknownHostException uhe)
        {
        	Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());        	
        }
    }

    @Override
    protected void onDestroy() {
    	// Unregistering only when a receiver exists avoids an IllegalArgumentException for one
    	// that was never registered.
    	if(networkStateReceiver!= null)this.unregisterReceiver(this.networkStateReceiver);
    	stopConnection();
    	end_6666 = true;
    	end = true;

    	if(mmHandler!=null)mmHandler.removeCallbacksAndMessages(null);
    	if(dialog != null) 
    	{
			if( dialog.isShowing())
			{
				dialog.dismiss();
			}
			dialog = null;
		}
        Log.i("mCamView-LiveVideoActivity", "onDestroy");
        super.onDestroy();
    }

    public static void create_audio(){
			// The size of the first audio packet picks the sample rate: under 2304 bytes it plays
			// at 8000 Hz, otherwise at 32000 Hz. In both cases the track buffer is four times the
			// minimum buffer size.
			if( audio_recvdBytes < 2304){
				minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, minBufferSize << 2,
						AudioTrack.MODE_STREAM);
				// At 8000 Hz a period of 700 frames fires about every 87.5 ms. At 32000 Hz a
				// period of 280 frames fires about every 8.75 ms.
				audioPlayer.setPositionNotificationPeriod(700);
			}
			else{
				minBufferSize = AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 32000,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, minBufferSize << 2,
						AudioTrack.MODE_STREAM);
				audioPlayer.setPositionNotificationPeriod(280);
			}

}

    DatagramSocket socket_6666 = null;
	private void startAudioPlayback() {
		Thread t;
		t = new Thread() {
			@Override
			public void run() {
				socket_6666 = null;
				int overallBytes = 0;
				byte[] ptsms_byte = new byte[8];
				try {
					boolean create_audio_first = true;
					Log.i("mCamView-LiveVideoActivity", "Thread listen on 6666 start!");
                    // Creating the socket unbound lets SO_REUSEADDR be set before bind, so a new
                    // thread can rebind port 6666 while an earlier socket is still closing.
                    socket_6666 = new DatagramSocket(null);
                    socket_6666.setReuseAddress(true);
                    socket_6666.setBroadcast(false);
                    socket_6666.bind(new InetSocketAddress(6666));
                    
					byte[] buf = new byte[2400];
					DatagramPacket packet = new DatagramPacket(buf, buf.length);
					// The 300 ms timeout turns a blocking receive into a loop that rechecks
					// end_6666. Each timeout is caught as an InterruptedIOException and the loop
					// goes round again.
					socket_6666.setSoTimeout(300);

					while( !LiveVideoActivity.this.end_6666){
						try {
							socket_6666.receive(packet);
							audio_recvdBytes  = packet.getLength();
							if (create_audio_first){// the size of the first packet picks the sample rate
								create_audio();
								create_audio_first = false;
							}
									int f_size;
							if(audio_recvdBytes >= 8) {
								if( audio_recvdBytes < 2304) f_size = 800;
								else f_size = 288;
							// The last 8 bytes of each packet are a timestamp, so only the first
							// length minus 8 bytes are written as PCM. Packets shorter than 8
							// bytes are dropped.
							audioPlayer.write(buf, 0, audio_recvdBytes - 8);
							if (audioPlayStarted == false) {
									overallBytes += (audio_recvdBytes - 8);
								audioPlayStarted = true;
									// When audio_command_control is 1 the track is filled but not
									// started, and the state is still marked as supported.
									if( audio_command_control != 1 )
									audioPlayer.play();
									audio_supported_state = 1;
									audioPlayer
											.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
												@Override
												public void onPeriodicNotification(
														AudioTrack track) {
													try {
														// Timestamps are queued in arrival order, one per
														// packet. Each periodic notification hands the
														// oldest one to the native side, and an empty queue
														// gives null, which is skipped.
														Long used_audio_ptsms = aduio_ptsms_Q
																.poll();
														if (used_audio_ptsms != null){
															/* Deliver this audio_ptsms_time to gssc*/
																	NativeGSSc.native_to_gssc_audio_ptsms_time(
																	used_audio_ptsms);
														}
													} catch (NoSuchElementException e) {
														// If the queue throws while being polled, it is
														// replaced by a copy of itself.
														aduio_ptsms_Q = new LinkedList<Long>(
																aduio_ptsms_Q);
													}
												}

												@Override
												public void onMarkerReached(
														AudioTrack track) {
												}
											});
								}
									 LiveVideoActivity.this.f_size += f_size;

									/*
									 * audio pts-ms logic: the last 8 bytes of
									 * each packet hold its 64-bit timestamp
									 */
									if (audioPlayStarted == true) {
										int byte_number = 0;
										for( int n = audio_recvdBytes - 8; n < audio_recvdBytes; n++){
											ptsms_byte[byte_number] = buf[n];
											byte_number++;
										}
									 long read_audio_ptsms = byteArrayTolong(ptsms_byte);
									 aduio_ptsms_Q.offer(read_audio_ptsms);
									}
							}
						} catch (InterruptedIOException iioe) {
						}
					}
					
					audioPlayer.flush();
					audioPlayer.stop();
					audioPlayer.release();
					audioPlayer = null;
				} catch (Exception e) {
					Log.e("mCamView-LiveVideoActivity", "S audio: Error: " + e);
				}finally{
					// This runs when the loop exited through an exception before the release
					// above, so the track is still freed. The track is shared and static.
					if(audioPlayer != null){
						try{
							audioPlayer.flush();
							audioPlayer.stop();
							audioPlayer.release();
							audioPlayer = null;
						}catch(IllegalStateException e){
							e.printStackTrace();
						}
					}
					
					if (socket_6666!= null) {
                        try {
                            // The socket is closed before the disconnect check, so the disconnect
                            // runs only if isConnected still reports true after close.
                            if (! socket_6666.isClosed()) socket_6666.close();
                            if( socket_6666.isConnected()) socket_6666.disconnect();
                        } catch(Exception e){
                            
                        }
						socket_6666 = null;
					}
					Log.i("mCamView-LiveVideoActivity", "Thread listen on 6666 ended!");
				}
			}
		};
		t.start();
	}

    @Override
    protected void onPause()
    {
    	  Log.i("mCamView-LiveVideoActivity", "onPause");
    	 if( disconnect.isClickable()) 
	      disconnect.setPressed(true);

   	      super.onPause();
    }

    @Override
    protected void onStop()
    {
        isApplicationSentToBackground(this);
    	Log.i("mCamView-LiveVideoActivity", "onStop");
    	super.onStop();
    }

    public static boolean isApplicationSentToBackground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // If another package's activity is on top, the app treats itself as sent to the
            // background and exits the whole process.
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                Log.i("mCamView-LiveVideoActivity", "true");
                ControlProcess.getInstance().exit();
            	return true;
            }
        }
        Log.i("mCamView-LiveVideoActivity", "false");
        return false;
    }

    @Override
    protected void onResume()
    {
    	Log.i("mCamView-LiveVideoActivity", "onResume");
        // The callback is removed first so that repeated resumes never queue more than one update
        // task.
        mHandler.removeCallbacks(mUpdateConnectionInfoTask);
        mHandler.postDelayed(mUpdateConnectionInfoTask, 1000);
    	super.onResume();
    }

	int parsePlayReply(byte pkt[])
    {
    	int failedReason = 1;
    	byte responseCode = 1;
    	
    	if(pkt[0] != (byte)0xAB || pkt[1] != (byte)0xCD)
    	{
    		Log.e("mCamView-LiveVideoActivity", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", 
    				pkt[0], pkt[1]));
    		// Negative returns mark malformed replies (-1 bad magic, -2 bad version, -3 wrong
    		// message type). 0 means play success, and a positive value is the camera's failure
    		// reason.
    		failedReason = -1;
    		return failedReason;
    	}
    	
    	if(1 != pkt[4])
    	{
    		Log.e("mCamView-LiveVideoActivity", String.format("message format version %d incorrect", pkt[4]));
    		failedReason = -2;
    		return failedReason;
    	}
    	
    	int model_id = -1;
		if(4 == pkt[5])
    	{
			int dataLen = toUnsigned(pkt[2]);
			dataLen <<= 8;
			dataLen += toUnsigned(pkt[3]); 
    		int i = 6;
    		// The header length at bytes 2..3 is big-endian, e.g. 0x00 0x15 gives 21. Clamping to
    		// pkt.length keeps a header that claims more than the buffer holds from walking past
    		// its end.
    		int limit = Math.min(dataLen, pkt.length);
    		// Each variable is a type byte at i, a length byte at i+1 and its value from i+2, so i
    		// advances by length + 2. A length of 0 still moves i forward by 2, so the loop always
    		// ends.
    		while(i + 1 < limit)
    		{
    			switch(pkt[i])
    			{    			
    				case 40: // model id
    					if (i + 2 < pkt.length)
    						model_id = pkt[i + 2];
    					break;
    				case 9: // play response code
    					if (i + 2 < pkt.length)
    						responseCode = pkt[i + 2];
    					break;
    				case 10: // play failed reason
    					if (i + 2 < pkt.length)
    						failedReason = pkt[i + 2];
    					break;
    				case 1:
    					break;
    				case (byte)0x9C: // current IP
    					if (i + 5 >= pkt.length)
    						break;
    					camera_ip_addr = String.format(
    							toUnsigned(pkt[i + 2]) + "." + 
    							toUnsigned(pkt[i + 3]) + "." + 
    							toUnsigned(pkt[i + 4]) + "." + 
    							toUnsigned(pkt[i + 5]));
    					Log.d("mCamView-LiveVideoActivity", String.format("Current IP =  %d, %d,%d, %d", 
    							pkt[i + 2], pkt[i + 3], pkt[i + 4], pkt[i + 5]));
    					break;
    				
    				case (byte)0xC4: // firmware version
    					if (i + 5 >= pkt.length)
    						break;
    					// The firmware version comes only from the last two value bytes, read
    					// big-endian, e.g. 0x01 0x02 gives 258. Bytes i+2 and i+3 are ignored.
    					this.cd.firmware_version = (toUnsigned(pkt[i+4]) << 8 ) + toUnsigned(pkt[i+5]);
    					if (MCamView.Debug_only)Log.i("mCamView-LiveVideoActivity", "GSS_VAR_FW_VERSION ====== " + this.cd.firmware_version);
    				break;    				
    				
    				case (byte)0xC5: // config version
    					if (i + 5 >= pkt.length)
    						break;
    					// The config version is the plain sum of four unsigned bytes, not a packed
    					// number, so 1,2,3,4 and 4,3,2,1 both give 10.
    					this.cd.config_version = toUnsigned(pkt[i+2]) + toUnsigned(pkt[i+3]) + toUnsigned(pkt[i+4]) + toUnsigned(pkt[i+5]);
    					if (MCamView.Debug_only)Log.i("mCamView-LiveVideoActivity", "GSS_VAR_CONFIG_VERSION ====== " + this.cd.config_version);
    				break;    				
    				
    				case (byte)0xC6: // client model id, a zero-terminated string
    					int tmpInt = i+2;
    					int j = 0;
    							
    					// The model id string stops at a zero byte or at the end of the packet,
    					// whichever comes first. If the first byte is zero, clientModelID keeps
    					// whatever value it had before.
    					while ( tmpInt + j < pkt.length && pkt[tmpInt + j] != 0 ) {
    						    if (j == 0) this.cd.clientModelID = String.format("%c",pkt[tmpInt + j]);
    						    else this.cd.clientModelID += (char)pkt[tmpInt + j];
    							j++;
    					}	
    					if (MCamView.Debug_only)Log.i("mCamView-LiveVideoActivity", "GSS_VAR_CLIENT_MODEL_ID ====== " + this.cd.clientModelID);
    					
    				break;    				
        				
    				default:
    					Log.e("mCamView-LiveVideoActivity", String.format("unknown variable 0x%x", pkt[i]));
    					break;
    			}	
    			i += Utility.toUnsigned(pkt[i + 1]) + 2;
    		}
    		Log.d("mCamView-LiveVideoActivity", "Parse done!");
    		// Any nonzero response code returns failedReason. It stays 1 when the reply carries no
    		// failure-reason variable, so the caller still sees a failure.
    		if(0 == responseCode)
    		{
    			// A model id of zero or less in the reply leaves the earlier modelID, starting at
    			// -1, unchanged.
    			if(model_id > 0)
    				modelID = model_id;
	    		if (LiveVideoActivity.this.PTZSupportedLevel() > 0)
	    			checkPtzStatusAgagin = true;
    			Log.i("mCamView-LiveVideoActivity", String.format("Play success! model_id = %d", modelID));
    			return 0;
    		}
    		else
    		{
	    		Log.e("mCamView-LiveVideoActivity", String.format("responseCode = %d, failedReason = %d", responseCode, (byte)failedReason));
	    		return failedReason;
    		}
    	}
		else
    	{
    		Log.e("mCamView-LiveVideoActivity", String.format("message type %d isn't GSS_MSG_PLAY_REP(%d)", pkt[5], 4));
    		failedReason = -3;
    		return failedReason;
    	}
    }
    
    int toUnsigned(byte data)
    {
    	// Adding the high bit and the low seven bits rebuilds 0..255 from a signed byte, e.g.
    	// (byte)0xC4 gives 128 + 68 = 196, the same as data & 0xFF.
    	int val = (data & 0x80); 
    	val += (data & 0x7F);
    	return val;
    }

}
