package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Button;
import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.NetworkStateReceiver;
import com.cydenex.utility.Snapshot;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;

public class LiveVideoActivity extends Activity implements NetworkStateReceiver.NetworkStateReceiverListener, ViewPager.OnPageChangeListener
{
	Bundle bundle;
	Intent intent;

	CameraData cd;
	Button disconnect;
	String path;
	String push_play_status;
	Handler record_handler;
	int resultCode = -1;
	int src_width = 0;
	int src_height = 0;
	boolean end = false;
	boolean end_6666 = false;
	boolean record_close_status = false;
	int audio_command_control = -1;
	int button_status = 1;
	DatagramSocket socket_6666 = null;

	private static boolean isRecording = false;
	Handler gen_handler;
	
	static AudioTrack audioPlayer = null;
	
	/**
	 * Returns 0 on success, -1 when the native source size is still unknown, -2 when the native
	 * frame dump wrote nothing. A width or height of 0 means keep the source size.
	 */
	private int takeSnapshot(String path, int width, int height, Bitmap.CompressFormat format, int quality) 
	{
		int errCode = 0;
		// The source size is cached after the first nonzero read, so the native query runs only
		// until both values are known.
		if (src_width == 0 || src_height == 0)
		{			
			src_width = NativeGSSc.native_get_width();
			src_height = NativeGSSc.native_get_height();
		}	
		
		if (src_width != 0 && src_height != 0)
		{
			if (width == 0 || height == 0)
			{
				width = src_width;
				height = src_height;
			}
			
			String src_picPath = cd.path + "/pic.rgb565";
			int len = NativeGSSc.saveRGB565ToDisk(src_picPath);
			if (len > 0)
			{
				Snapshot.RGB565ToImage(src_picPath, src_width, src_height, len, path, width, height, format, quality);
			}
			else
			{
				errCode = -2;
			}			
		}
		else
		{
			errCode = -1;
		}
		return errCode;
		
	}
	
	int record_status = 0;
	byte[] test_data = new byte[800];
	boolean isWaitRecording = false;
	
	@Override
	public void onBackPressed() 
	{
		// Guards against a second back press while a recording stop is still pending, which would
		// start the teardown twice.
		if(!record_close_status && !isWaitRecording)
		{
			if (record_handler != null)
			{
				record_handler.removeCallbacksAndMessages(null);
				record_handler = null;
			}
			
			if (button_status == 0)
			{
				audio_command_control = 0;
				support_two_way task_twoway = new support_two_way();
				task_twoway.execute(cd.camId);
			}	
		
			// Stopping an active recording sets isWaitRecording, which delays both stopConnection
			// and the final back action by 500 ms so the recording task can finish first.
			if (1 == record_status)
			{
				record_status = 0;
				path = getFileStreamPath(cd.camId).toString();
				support_recording task = new support_recording();
				task.execute(cd.camId);
				isWaitRecording = true;
			}
		
			if (isRecording)
			{
				stopRecording();
			}	
		
			// The result must be set before super.onBackPressed finishes the activity, otherwise
			// the caller never receives it.
			bundle = new Bundle();
			intent = new Intent();
			bundle.putSerializable("CameraData", cd);
			bundle.putSerializable("width", src_width);
			bundle.putSerializable("height", src_height);
			intent.putExtras(bundle);
			setResult(resultCode, intent);
		
			if(isWaitRecording)
			{
				new Handler().postDelayed(new Runnable() 
				{		
					public void run() 
					{			
						stopConnection();
					}
		
				}, 500);
			}
			else
			{	
				stopConnection();
			}
		
			// Setting both end flags makes any loops that poll them exit once the activity leaves.
			if (push_play_status != null)
			{
				if (push_play_status.equals("open"))
				{
					end_6666 = true;
					end = true;
					Log.e("mCamView-LiveVideoActivity", "Screen turns ON!");
				}	
			}
		
			if (gen_handler != null)
				gen_handler.removeCallbacksAndMessages(null);
			
			// Each release step can throw on a player or socket in an odd state. Failures are only
			// logged so that the back navigation still goes ahead.
			try
			{
				if(audioPlayer!=null) 
				{
					audioPlayer.flush();
					audioPlayer.stop();
					audioPlayer.release();
					audioPlayer=null;
				}		
				if(socket_6666 != null)
				{
					if(!socket_6666.isClosed())					
						socket_6666.close();					
					
					if(socket_6666.isConnected())					
						socket_6666.disconnect();
				}
			}
			catch(IllegalStateException ise)
			{
				ise.printStackTrace();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			// The socket is cleared even if closing it threw, so no later call reuses it.
			socket_6666 = null;
	
			if(isWaitRecording)
			{
				new Handler().postDelayed(new Runnable() 
				{							
					public void run()
					{				
						implementBack();
					}

				}, 500);
			}
			else
			{
				super.onBackPressed();
			}
			Log.i("mCamView-LiveVideoActivity", "onBackPressed");
		}
	}
	
	/**
	 * Lets the delayed Runnable reach the superclass back handling, which would otherwise run this
	 * class's guarded override again.
	 */
	public void implementBack()
	{
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
	}
	
	// Test helper: feeds a local audio file to testWriteAudioData in 800-byte chunks
	public void read_mulaw() throws IOException
	{
		Log.i("mCamView-LiveVideoActivity", "read_mulaw");
		try 
		{
			InputStream fis = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + "/aaa.wav");
			DataInputStream dis = new DataInputStream(fis);
			         			 
			Log.i("mCamView-LiveVideoActivity", "file len = "+dis.readInt());
		        	
			// The final read may return fewer than 800 bytes, but the whole buffer is still passed
			// on, including stale bytes from the previous chunk.
			while (dis.read(test_data, 0, 800) > 0) 
			{
				testWriteAudioData(test_data);
				SystemClock.sleep(90);
			}
			Log.i("mCamView-LiveVideoActivity", "file end = "+dis.available());
			dis.close();
		} 
		catch (Throwable t) 
		{
			Log.e("AudioTrack", "Playback Failed");
		}
	}

}
