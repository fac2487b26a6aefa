/*
 * An Android activity that starts the native GSSc service thread, watches screen on/off through a
 * ScreenReceiver, and on resume completes any pending Dropbox OAuth2 logins and asks the local
 * native service over UDP to refresh its network interface. Dropbox helpers build an app-folder
 * session, list a folder's entries, and download a file to local storage while copying its first
 * chunks to a local playback port. FreeResource (called from onBackPressed) and onDestroy share
 * the receiver field, and whichever runs first unregisters it.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.CheckNetwork;
import com.cydenex.utility.ScreenReceiver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * The drop_box_start flags mark which of mApi or mApi2 has a login in progress, and onResume
 * clears each one after finishing authentication.
 */
public class DropBoxStartTest extends Activity 
{
	static final String _TAG = "DropBoxStart";
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	
	private static final String ACCOUNT_PREFS_NAME = "prefs";
    private static final String ACCESS_KEY_NAME = "ACCESS_KEY";
    private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET";
	
	private static final Session.AccessType ACCESS_TYPE = Session.AccessType.APP_FOLDER;
	private Button mlogin, mdownload, mlist;
	private Button mlogin2, mdownload2, mlist2;
	DropboxAPI<AndroidAuthSession> mApi, mApi2;
	Resources res;
	BroadcastReceiver mReceiver = null;
	boolean drop_box_start = false;
	boolean drop_box_start2 = false;
	String oauth;
	/**
	 * Static, so the alternating network-check state in onResume survives across instances of this
	 * activity.
	 */
	public static boolean skip_check_network = false;
	public static boolean last_network_check_success = false;
	CheckNetwork cn = null;
	private static String check_url = "https://api.dropbox.com/1/oauth/request_token";
	
	@Override
	protected void onStop()
	{
		Log.e(_TAG, "onStop");
		super.onStop();
	}
	
	/**
	 * Unregisters the screen receiver and nulls the field so onDestroy does not unregister it a
	 * second time, then stops the native thread, calls exit on the ControlProcess singleton and
	 * finishes the activity.
	 */
	public void FreeResource()
	{
		if (mReceiver!=null)
		{
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		
		Log.e(_TAG, "FreeResource");
		NativeGSSc.endThread();
		ControlProcess.getInstance().exit();
		this.finish();
	}
	
	@Override
	protected void onDestroy()
	{
		Log.e(_TAG, "onDestroy");
		if (mReceiver!=null)
		{
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.e(_TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onPause()
	{
		Log.e(_TAG, "onPause");
		if (ScreenReceiver.wasScreenOn==true)
		{
			Log.e(_TAG, "Screen turns Off!");			
		}
		super.onPause();
	}
	
	@Override
	public void onBackPressed()
	{
		Log.e(_TAG, "onBack ");
		FreeResource();
		super.onBackPressed();
	}
	
    /**
     * Each pending login flag is cleared even when authentication did not succeed, so a later
     * resume does not retry it.
     */
    @Override
    protected void onResume()
    {
    	Log.e(_TAG, "onResume ");
 
    	if (drop_box_start == true)
    	{
    		// finishAuthentication is called only after authenticationSuccessful reports true; an
    		// IllegalStateException from it is logged and the flag is still cleared.
    		if (mApi.getSession().authenticationSuccessful())
    		{
    			try 
    			{
    				mApi.getSession().finishAuthentication(); 
    				Log.i(_TAG, "access token received");
    			} 
    			catch (IllegalStateException ex) 
    			{
    				Log.i("DbAuthLog", "Error authenticating", ex);
    			}
    		}
    		drop_box_start = false;
    	}
    	
    	if (drop_box_start2 == true)
    	{
    		if (mApi2.getSession().authenticationSuccessful())
    		{
    			try 
    			{
    				mApi2.getSession().finishAuthentication(); 
    				Log.i(_TAG, "access token2 received");
    			} 
    			catch (IllegalStateException ex) 
    			{
    				Log.i("DbAuthLog", "Error authenticating", ex);
    			}
    		}
    		drop_box_start2 = false;
    	}
    	
    	// A screen-off state forces the check flag false, so the network check always runs on the
    	// resume after the screen comes back on.
    	if (ScreenReceiver.wasScreenOn==false)
		{
    		Log.e(_TAG, "Screen turns ON!");
    		skip_check_network = false;
		}
    	
    	// The flag toggles on each resume: with the screen left on, the first resume runs the
    	// check and sets it true, the next just resets it to false, and the third checks again, so
    	// the check runs on every other resume.
    	if (skip_check_network == false)
    	{
	    	// to check wifi or 3G (AirCard)
	    	if (cn==null)
	    		cn = new CheckNetwork(DropBoxStartTest.this);
	    	cn.IsAvailable();
	        
	    	UpdateNic();
	    	skip_check_network = true;
    	}
    	else
    		skip_check_network = false;
	   	
        super.onResume();
    }
    
    // asks the local native service (UDP port 6037) to update its network interface
    void UpdateNic()
	{
		// Sends a fixed 10-byte command packet to a service on the loopback address at UDP port
		// 6037; no reply is read.
		final String local_server = "127.0.0.1";
		int serverPort = 6037;
		int pkt_len = 10;
		DatagramSocket msend_sock = null;
		
		try
		{
			msend_sock = new DatagramSocket();
			byte[] msg = new byte[pkt_len];
			msg[0] = (byte)0xab;
			msg[1] = (byte)0xcd;
			msg[2] = 0;
			msg[3] = 6; //len				
			msg[4] = 1; //type
			msg[5] = 0x25; //command
			msg[6] = 1; //para_len (hi byte)
			msg[7] = 1; //para_len (lo byte)
			msg[8] = 0; //para		
			msg[9] = (byte)0xFE; //last byte
			try
			{
			    DatagramPacket p = new DatagramPacket(msg, pkt_len, InetAddress.getByName(local_server), serverPort); 
			    try
			    {
			    	msend_sock.send(p);
			    	// The socket is nulled after a successful send so the finally block closes it
			    	// only on the failure paths.
			    	msend_sock.close();
			    	msend_sock=null;
			    	Log.i(_TAG, "Update NIC request sent!");
			    }
			    catch (IOException ie)
			    {
			    	Log.e(_TAG,"IOException, ie = " + ie.toString());
			    }       
			}
			catch (UnknownHostException uhe)
			{
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			}	
		}
		catch (SocketException se)
		{
			Log.e(_TAG, "SocketException = " + se.toString());
		}		
		finally
		{
			if (msend_sock!=null)
			{
				msend_sock.close();
			}
		}
	}
   
    /**
     * The native entry point runs on a background thread only when SplashScreen reports it is not
     * already running; the flag is set true before the blocking entryPoint call and false once it
     * returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        Log.e(_TAG, "onCreate");
        
        ControlProcess.getInstance().addActivity(this);
        
        //====== start native GSSC ===============================================================
		if (SplashScreen.NativeGSSc_is_running==false)
		{
			new Thread()
			{
		        public void run()
		        {
		        	Log.i(_TAG, "starting NativeGSSc.entryPoint() by MCamView");
		        	SplashScreen.NativeGSSc_is_running = true;
		        	NativeGSSc.entryPoint();
		        	SplashScreen.NativeGSSc_is_running = false;
		        	Log.e(_TAG, "NativeGSSc.entryPoint() finished! xxxxxxx by MCamView");
		        }
			}.start();
		}	
		
	    // set a listener to get screen state
	    IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
	    filter.addAction(Intent.ACTION_SCREEN_OFF);
	    mReceiver = new ScreenReceiver();
	    // Registered here and released in FreeResource or onDestroy, whichever comes first.
	    registerReceiver(mReceiver, filter);
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dropbox_list_tab);
        // The crash handler is installed process-wide unless SplashScreen disables it.
        if (SplashScreen.disable_chash_handle==false)
	    {
		    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
	    }
    }
    
    /**
     * Builds a session and starts the OAuth2 flow, which leaves this activity; the login is
     * completed in onResume when the returned API is held in mApi or mApi2 and the matching start
     * flag is set.
     */
    private DropboxAPI<AndroidAuthSession> AccountLogin()
    {
    	AndroidAuthSession session = buildSession();
    	DropboxAPI<AndroidAuthSession> mDBApi = new DropboxAPI<AndroidAuthSession>(session);   
		mDBApi.getSession().startOAuth2Authentication(DropBoxStartTest.this);
	
		return mDBApi;
		
    }
    
    private AndroidAuthSession buildSession() 
    {
    	AppKeyPair appKeyPair = new AppKeyPair(APP_KEY, APP_SECRET);
    	
    	AndroidAuthSession session = new AndroidAuthSession(appKeyPair, ACCESS_TYPE);
        
        Log.i(_TAG, "DropBox session = " + session);
        return session;
    }

    /**
     * Lists the folder's entries through metadata with list set to true; each entry logs its name
     * and the folder's entry count, and a DropboxException is logged as a missing folder.
     */
    public void getFileList(DropboxAPI<AndroidAuthSession> API, String path)
    {
    	try
    	{
    		DropboxAPI.Entry contact = API.metadata(path, 0, null, true, null);
    		List<DropboxAPI.Entry> CFolder = contact.contents;
    		for(DropboxAPI.Entry entry : CFolder)
    		{
    			Log.i("DbExampleLog", "Filename: " + entry.fileName());
    			Log.i("DbExampleLog", "Filename size " + CFolder.size());
    		}
    	}
    	catch(DropboxException e) 
    	{    		
    		Log.d(_TAG, "Folder does not exist..." + e.fillInStackTrace());
    	}  
    }
    
    /**
     * Returns false when Dropbox raises an exception; an IOException from the file or stream is
     * thrown to the caller after the finally block closes both buffered streams.
     */
    private boolean downloadDropboxFile(String dbPath, File localFile, DropboxAPI<?> DBApi) throws IOException
	{
		DropboxAPI.DropboxInputStream fin = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		
		try 
		{	    
			if(!localFile.exists()) 
			{
				localFile.createNewFile();
			}
	    	fin = DBApi.getFileStream(dbPath, null);
	    	bis = new BufferedInputStream(fin);
	    	bos = new BufferedOutputStream(new FileOutputStream(localFile));	   
	    	int numRead = 0; 
	    	byte buf[] = new byte[4096];
	    	int chunksToForward = 10;
	    	// read returns -1 at end of stream, which ends the loop; each chunk holds at most 4096
	    	// bytes.
	    	while((numRead = bis.read(buf)) > 0)
	    	{
	    		// only the first chunks are forwarded to the playback port
	    		if(chunksToForward-- > 1)
	    		{
	    			// Sends only the numRead bytes filled by this read.
	    			Send_playback_Data(Arrays.copyOf(buf, numRead));
	    		}
	    		bos.write(buf, 0, numRead);
	    	}
		} catch (DropboxException e) {
			e.printStackTrace();
			return false;
		} finally {
			if(bos !=null)
	    		bos.close();
	    	if(bis !=null)
	    		bis.close();
		}
		
		// Returns true only when no DropboxException was caught.
		return true;

	}
    /**
     * Sends the given bytes plus one trailing zero byte as a single UDP packet to loopback port
     * 6000; for a full 4096-byte chunk the packet is 4097 bytes.
     */
    private void Send_playback_Data(byte[] playbackname_array)
	{
		int serverPort = 6000;
		DatagramSocket send_playback_sock = null;
		
		int playbackname_array_len = playbackname_array.length;
		
		// packet_length = data length + NULL(1byte)
		int pkt_len = playbackname_array_len+1;
		byte[] msg = new byte[pkt_len];
		
		int i,j;
		for (i=0,j=0;i<playbackname_array_len;i++,j++)
		{
			msg[j] = playbackname_array[i];
		}
		
		// set NULL to packet for ending
		msg[j] = 0;

		try
		{
			send_playback_sock = new DatagramSocket();
		}
		catch (SocketException se)
		{
			Log.e(_TAG, "SocketException = " + se.toString());
		}
		
		// If the socket cannot be created the data is dropped after logging, with no exception
		// thrown to the caller.
		if (send_playback_sock==null)
		{
			Log.e(_TAG, "send_audio_sock error");
		}
		else
		{
			InetAddress local_server = null;
			
			try
			{
				local_server = InetAddress.getByName("127.0.0.1");
			}
			catch (UnknownHostException uhe)
			{
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			}
			
		    DatagramPacket p = new DatagramPacket(msg, pkt_len, local_server, serverPort); 
		    
		    try
		    {
		    	send_playback_sock.send(p);
		    }
		    catch (IOException ie)
		    {
		    	Log.e(_TAG, "IOException, ie = " + ie.toString());
		    }       
		    finally
		    {
		    	// The socket is closed whether or not the send succeeded.
		    	send_playback_sock.close();
		    }
		}
	}
}
