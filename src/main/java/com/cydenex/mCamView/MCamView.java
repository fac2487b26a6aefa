package com.cydenex.mCamView;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.ByteArrayList;
import com.cydenex.utility.CheckNetwork;
import com.cydenex.utility.NetworkStateReceiver;
import com.cydenex.utility.PushDataReSendStatus;
import com.cydenex.utility.ScreenReceiver;
import com.cydenex.utility.Utility;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MCamView extends TabActivity implements NetworkStateReceiver.NetworkStateReceiverListener {
	
	/**
	 * Registered in onCreate for connectivity broadcasts with this activity as the listener, and
	 * unregistered in onDestroy.
	 */
	private NetworkStateReceiver networkStateReceiver;
	/**
	 * Gate read by networkAvailable: a change of network name leads to a new NIC update only while
	 * this is true.
	 */
	public static boolean go_to_check_network = false;
	/**
	 * Network name that UpdateNic records when it sends its request and that networkUnavailable
	 * clears; networkAvailable compares it, ignoring case, with
	 * NetworkStateReceiver.connetced_name.
	 */
	public static String last_connection_name="";
	/**
	 * Shared in-memory camera list. onCreate replaces it with an empty list, the 6039 and 6041
	 * threads read and update its entries, and actionOnCameraDataByCamID finds, removes or clears
	 * them.
	 */
	public static ArrayList<CameraData> camDataArray = null;
	public static final String AUTH = "authentication";
	static final String DATABASE_FILE_NAME = "mCamView.db";
	
	public static ProgressDialog progressBar1;
	/**
	 * One-shot: when true, the next onResume skips the network check and resets it. A resume after
	 * the screen turns on also resets it, so the check can run.
	 */
	public static boolean skip_check_network = false;
	/**
	 * onResume starts a network check only while this is false.
	 */
	public static boolean last_network_check_success = false;
	public static boolean check_camera_status_finish = false;
	static final String _TAG= "mCamView";
	public static File filePath = null;
	public static String device_push_status = null;
	public static String registrationId;
	public static String registerId;
	public static String deviceId;
	public static String app_name;  /* get application label name in string from mainfests */
	/**
	 * Stop flags polled by the UDP listener loops. FreeResource sets the 6039 and 6041 ones, and
	 * each loop rechecks its flag after every receive timeout.
	 */
	static boolean end_6039_thread = false;
	static boolean end_6038_thread = false;
	static boolean end_6041_thread = false;
	static boolean end_9000_thread = false;
	/*#################qr code data###################*/
	public static String for_wifi_qr_code_id="";
	/**
	 * Filled by runTcpServer from text received on TCP 9000; for_wifi_qr_code_id holds the first
	 * character of that text, and these two hold the second and third dash-separated parts.
	 */
	public static String for_wifi_qr_code_local_info="";
	public static String for_wifi_qr_code_password="";

	/*#################igetui push data###################*/
	public static String sender_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * With support_igetui set, SetPushSettingstatusTask sends app_key, client_id and master_secret
	 * as tags 211, 212 and 213 in place of the GCM registrationId. onCreate reads app_id, app_key
	 * and master_secret from manifest meta-data.
	 */
	public static String client_id;
	public static String app_id = "";
	public static String app_key = "";
	public static String master_secret = "";
	
	/*Share the UI locale*/
	public static Locale currentLocale;
	/**
	 * Built in onCreate with the system locale. The pattern yyyy-MM-dd_HHmmss joins the date and
	 * time with an underscore and contains no colons.
	 */
	public static SimpleDateFormat sdf;
	
	/* temporary object */
	boolean gssc_started = false;

	public static boolean upgrade_fm_status = true;
    public static boolean upgrade_config_status = false;
    public static boolean get_first_info = false;
    /**** to enabled all debug message on all activity of mainview ****/
    public static boolean Debug_only = false;
    public static boolean Debug_remote_logger = false;
   	/**** to enabled umeng analytics service **********/
   	public static boolean support_umeng = false;
   	/**** to enabled igetui push service **********/
   	public static boolean support_igetui = false;
   	public static boolean support_how_to_add_camera = false;
   	/**** to enabled the dropbox playback tab *************/
   	public static boolean support_dropbox = true;
   	public static boolean support_add_button_select_ui = false;
   	public static boolean support_temperatur_chart = true;
   	public static boolean support_smart_wifi_qr_code = true;
   	
   	public static boolean demo = false;
   	public static boolean super_open = false;
 
    public static boolean load_database_first = false;
    public static boolean support_Zwave = false;
    public static boolean used_http = true;
    public static boolean support_new_live_ui = false;
    
  	/********************define playback server port number for HD and QVGA*********************/
  	public static int playback_port_number=0;
    
    /**********************************JSS Database********************************/
	private final int jss_version = 4;		//set up database structure version 
	/**
	 * The jss_* arrays define camList when SplashScreen.is_JSS is set. Column i of jss_fieldNames
	 * gets type i of jss_fieldTypes, so both rows must keep the same length (21) and order; the
	 * first column, f_camId, is the primary key.
	 */
	private final String[][] jss_fieldNames = {{"f_camId",   "f_camName", "f_password","f_streamingType","f_updateIcon",
		"f_saveAdmin",  "f_savaAccount",	"f_savaPassword", "f_registrationId","f_push_trigger",
		"f_support_sdCard", "f_support_speaker", "f_speaker_volume", "f_live_alarm_status","f_function_bits_0",
		"f_function_bits_1","f_function_bits_2","f_function_bits_3","f_function_bits_4",
         "f_function_bits_5","f_function_bits_6"}};  //set table column names with table index 0,1,..,N.	
	private final String[][] jss_fieldTypes = {{"text PRIMARY KEY","text","text","integer default 0","integer default 1",
		"integer default 0","text","text","text","integer",
		"integer","integer","integer","integer","integer",
		"integer","integer","integer","integer","integer","integer",}};
	/**
	 * updateCamera2DB builds its JSS Values array in exactly this order, so index 13,
	 * f_live_alarm_status, receives live_on_off_status.
	 */
	public static final String jss_camEntryFieldsInDB[] = {"f_camId", "f_camName", "f_password", "f_streamingType","f_updateIcon",
		 "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId","f_push_trigger",
		 "f_support_sdCard", "f_support_speaker","f_speaker_volume","f_live_alarm_status","f_function_bits_0",
		 "f_function_bits_1", "f_function_bits_2", "f_function_bits_3","f_function_bits_4","f_function_bits_5",
		 "f_function_bits_6"};        //set index these field correspond to table column names	
	
	/**
	 * Smaller JSS column sets. v1 is the current set without the seven f_function_bits columns, v2
	 * ends at f_push_trigger and has no f_registrationId, and v3 holds only the first five
	 * columns.
	 */
	public static String[][] jss_v1_fieldNames = {{"f_camId",   "f_camName", "f_password","f_streamingType","f_updateIcon",
		"f_saveAdmin",  "f_savaAccount",	"f_savaPassword", "f_registrationId","f_push_trigger",
		"f_support_sdCard", "f_support_speaker", "f_speaker_volume","f_live_alarm_status"}};
	
	public static String[][] jss_v2_fieldNames = {{"f_camId",   "f_camName", "f_password","f_streamingType","f_updateIcon",
		"f_saveAdmin",  "f_savaAccount",	"f_savaPassword", "f_push_trigger"}}; 
	
	public static String[][] jss_v3_fieldNames = {{"f_camId",   "f_camName", "f_password","f_streamingType","f_updateIcon"}};
		
	/**********************************Lorex Database********************************/
	private final int lorex_version = 5;		//set up database structure version 
	/**
	 * The lorex_* arrays define camList when SplashScreen.is_LorexPing is set. They match the JSS
	 * layout except that column 13 is f_mute_status, and the names and types must stay parallel.
	 */
	private final String[][] lorex_fieldNames = {{"f_camId",   "f_camName", "f_password","f_streamingType","f_updateIcon",
		"f_saveAdmin",  "f_savaAccount",	"f_savaPassword", "f_registrationId","f_push_trigger",
		"f_support_sdCard", "f_support_speaker", "f_speaker_volume", "f_mute_status","f_function_bits_0",
		"f_function_bits_1","f_function_bits_2","f_function_bits_3","f_function_bits_4",
         "f_function_bits_5","f_function_bits_6"}};  //set table column names with table index 0,1,..,N.	
	private final String[][] lorex_fieldTypes = {{"text PRIMARY KEY","text","text","integer default 0","integer default 1",
		"integer default 0","text","text","text","integer",
		"integer","integer","integer","integer","integer",
		"integer","integer","integer","integer","integer","integer",}};
	private static final String[] lorex_tables = {"camList"};
	/**
	 * updateCamera2DB follows this order for the lorex layout; index 13 takes mute_status.
	 */
	public static final String lorex_camEntryFieldsInDB[] = {"f_camId", "f_camName", "f_password", "f_streamingType","f_updateIcon",
		 "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId","f_push_trigger",
		 "f_support_sdCard" , "f_support_speaker","f_speaker_volume","f_mute_status","f_function_bits_0",
		"f_function_bits_1","f_function_bits_2","f_function_bits_3","f_function_bits_4",
         "f_function_bits_5","f_function_bits_6"};        //set index these field correspond to table column names	
	
	/**
	 * Older lorex column sets shrink step by step: v1 drops the function-bit columns, v2 also
	 * drops f_mute_status, and v3 also drops the sdCard, speaker and volume columns.
	 */
	public static String[][] lorex_v1_fieldNames = {{"f_camId",   "f_camName", "f_password","f_streamingType","f_updateIcon",
		"f_saveAdmin",  "f_savaAccount",	"f_savaPassword", "f_registrationId","f_push_trigger",
		"f_support_sdCard", "f_support_speaker","f_speaker_volume","f_mute_status"}};
	
	public static String[][] lorex_v2_fieldNames = {{"f_camId",   "f_camName", "f_password","f_streamingType","f_updateIcon",
		"f_saveAdmin",  "f_savaAccount",	"f_savaPassword", "f_registrationId","f_push_trigger",
		"f_support_sdCard", "f_support_speaker","f_speaker_volume"}};
	
	public static String[][] lorex_v3_fieldNames = {{"f_camId",   "f_camName", "f_password","f_streamingType","f_updateIcon",
		"f_saveAdmin",  "f_savaAccount",	"f_savaPassword", "f_registrationId","f_push_trigger"}}; 
	/********************************Default Database********************************/
	private final int version = 6;		//set up database structure version 
	/**
	 * Default camList layout, used when neither flag is set. It has 22 columns, no
	 * variant-specific column 13, and f_temperature_scale and f_action_auto_upgrade at the end.
	 * onCreate passes the version constant above to MySQLiteOpenHelper together with this layout.
	 */
	private final String[][] fieldNames = {{"f_camId",   "f_camName", "f_password","f_streamingType","f_updateIcon",
		"f_saveAdmin",  "f_savaAccount",	"f_savaPassword", "f_registrationId","f_push_trigger",
		"f_support_sdCard","f_support_speaker","f_speaker_volume","f_function_bits_0","f_function_bits_1",
		"f_function_bits_2","f_function_bits_3","f_function_bits_4","f_function_bits_5","f_function_bits_6",
		"f_temperature_scale", "f_action_auto_upgrade"}};  //set table column names with table index 0,1,..,N.	
	/**
	 * Needs one type per name in fieldNames, in the same order: 22 entries, with f_camId as the
	 * text primary key.
	 */
	private final String[][] fieldTypes = {{"text PRIMARY KEY","text","text","integer default 0","integer default 1",
		"integer default 0","text","text","text","integer",
		"integer", "integer","integer","integer","integer",
		"integer","integer","integer","integer","integer","integer","integer"}};
	/**
	 * The only table. onCreate passes this array for all three layouts, and updateCamera2DB always
	 * updates tables[0].
	 */
	private static final String[] tables = {"camList"};
	/**
	 * updateCamera2DB builds its 22 default values in this order, ending with
	 * temperature_scale_is_Celsius and action_auto_upgrade.
	 */
	public static final String camEntryFieldsInDB[] = {"f_camId", "f_camName", "f_password", "f_streamingType","f_updateIcon",
		 "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId","f_push_trigger",
		 "f_support_sdCard", "f_support_speaker", "f_speaker_volume", "f_function_bits_0",
		 "f_function_bits_1", "f_function_bits_2", "f_function_bits_3","f_function_bits_4",
		 "f_function_bits_5","f_function_bits_6", "f_temperature_scale","f_action_auto_upgrade"};        //set index these field correspond to table column names	

	/**
	 * Older default column sets: v1 lacks f_action_auto_upgrade, v2 also lacks
	 * f_temperature_scale, and v3 also lacks the seven function-bit columns.
	 */
	public static String[][] v1_fieldNames = {{"f_camId",   "f_camName", "f_password","f_streamingType","f_updateIcon",
		"f_saveAdmin",  "f_savaAccount",	"f_savaPassword", "f_registrationId","f_push_trigger",
		"f_support_sdCard", "f_support_speaker","f_speaker_volume", "f_function_bits_0",
		"f_function_bits_1", "f_function_bits_2", "f_function_bits_3","f_function_bits_4",
		"f_function_bits_5","f_function_bits_6","f_temperature_scale"}};
	
	public static String[][] v2_fieldNames = {{"f_camId",   "f_camName", "f_password","f_streamingType","f_updateIcon",
		"f_saveAdmin",  "f_savaAccount",	"f_savaPassword", "f_registrationId","f_push_trigger",
		"f_support_sdCard",  "f_support_speaker","f_speaker_volume" , "f_function_bits_0",
		"f_function_bits_1", "f_function_bits_2", "f_function_bits_3","f_function_bits_4",
		"f_function_bits_5","f_function_bits_6"}}; 
	
	public static String[][] v3_fieldNames = {{"f_camId",   "f_camName", "f_password","f_streamingType","f_updateIcon",
		"f_saveAdmin",  "f_savaAccount",	"f_savaPassword", "f_registrationId","f_push_trigger", 
		"f_support_sdCard", "f_support_speaker","f_speaker_volume"}}; 
		
	CameraData cd = null;
	/**
	 * Static. Each onCreate replaces it with a helper for the layout chosen there, and
	 * updateCamera2DB uses it from the 6039 listener thread.
	 */
	private static MySQLiteOpenHelper dbHelper = null;
	
	/*#################UI references###################*/
	TabHost tabHost = null;
	Resources res;
	/**
	 * Index in camDataArray of the camera last queued for a resend because its push_resend_status
	 * was 1.
	 */
	int push_settings_location;
	/**
	 * Reader for the current TCP 9000 connection, replaced for every accepted connection.
	 */
	BufferedReader in = null;
	/**
	 * Assigned only in onResume when it starts a network check. While it is non-null, later
	 * resumes do not start another check.
	 */
	CheckNetwork cn = null;
	
	//receives the wifi qr code setup data
	int TCP_SERVER_PORT = 9000;
	/**
	 * Server socket for TCP 9000, created lazily by runTcpServer. onDestroy closes it so the
	 * blocked accept throws and the listener ends.
	 */
	ServerSocket ss = null;
	/**
	 * Socket of the most recently accepted TCP 9000 connection.
	 */
	Socket s = null;
	/**
	 * Camera that the 6041 loop is about to resend push settings for. Each
	 * SetPushSettingstatusTask copies this value when it is constructed.
	 */
	CameraData pushCD = null;

    //add for screen off
	BroadcastReceiver mReceiver = null;
	private class SetPushSettingstatusTask extends AsyncTask<String, Void, byte[]>
	{
		// the camera it was made for: the resend loop moves MCamView's pushCD on before the task runs
		private final CameraData pushCD = MCamView.this.pushCD;

		/**
		 * Returns the raw 1514-byte receive buffer, or null on a 35 s receive timeout, an I/O
		 * error, or a socket or host error. The reply's length is not returned; the buffer is new,
		 * so bytes past the datagram stay zero.
		 */
		@Override
		protected byte[] doInBackground(String... camid_60bytes)
		{
			// The static push values are read once into locals, so the packet and the log lines
			// use one set of values even if the statics change during the build.
			String igetui_app_key = app_key;
			String igetui_master_secret = master_secret;
			String igetui_client_id =client_id;
			DatagramSocket sock = null;
			String camid = camid_60bytes[0];
			String push_register = registrationId;	
			Log.i(_TAG,"push_register======="+push_register);
			
			try
			{
				sock = new DatagramSocket();
				// Bounds sock.receive below, so a silent service ends the task after 35 s with
				// null.
				sock.setSoTimeout(35000);
				
				// Header
				ByteArrayList.list = new ArrayList<Byte>();
				// Fixed two-byte start marker of every frame.
				ByteArrayList.list.add((byte) 0xAB);
				ByteArrayList.list.add((byte) 0xCD);
				// Placeholder length bytes, filled at the tail once the packet size is known.
				ByteArrayList.list.add((byte) 0); // Length pointer
				ByteArrayList.list.add((byte) 0);
				ByteArrayList.list.add((byte) 1); // Channel ID
				
				// Field
				ByteArrayList.list.add((byte) 0x88); // set push settings
				// Tag 2 carries the camera id. The byte layout of each tagged field comes from
				// ByteArrayList.add.
				ByteArrayList.add(2, camid);
				
				// Exactly one push identity goes out: the three tag 211–213 strings when
				// support_igetui is set, otherwise the GCM registrationId under tag 165.
				if(support_igetui)
				{	
					ByteArrayList.add(211, igetui_app_key);
					ByteArrayList.add(212, igetui_client_id);
					ByteArrayList.add(213, igetui_master_secret);
				}		
				else
				{
					ByteArrayList.add(165, push_register);
				}
				
				// deviceId already carries the SplashScreen.push_customize_number prefix added in
				// onCreate.
				ByteArrayList.add(210, deviceId);     
				ByteArrayList.add(166, pushCD.push_event);  
				ByteArrayList.add(176, pushCD.name);
			
				// Tail
				ByteArrayList.list.add((byte) 0xFE);
				// The length leaves out the two marker bytes and the two length bytes. For pkt_len
				// 300 the value is 296 = 0x0128, so byte 2 becomes 0x01 and byte 3 becomes 0x28;
				// the narrowing casts keep the low eight bits.
				int pkt_len = ByteArrayList.list.size();
				ByteArrayList.list.set(2, (byte) ((pkt_len - 4) >> 8));
				ByteArrayList.list.set(3, (byte) (pkt_len - 4)); // UDP Lenght.
				byte s2w_short[] = ByteArrayList.getByteArray();
				Log.i(_TAG,"info camid  =" + camid); 
				Log.i(_TAG,"info push_register  ="+ push_register);
				Log.i(_TAG,"info deviced_ID Len =" + deviceId);
				Log.i(_TAG,"info push_trigger  =" + pushCD.push_event);
				Log.i(_TAG,"info push_camera_name  =" + pushCD.name);
	
				InetAddress serverAddr = InetAddress.getByName("127.0.0.1");
				// Only pkt_len bytes go out, which equals the list size just measured.
				DatagramPacket out = new DatagramPacket(s2w_short, pkt_len, serverAddr, 6037);
				try
				{
					sock.send(out);
					
					byte s2w[] = new byte[1514];
					DatagramPacket in = new DatagramPacket(s2w, s2w.length);
					sock.receive(in);
		
					// Closed and nulled here so the finally block does not close it a second time.
					sock.close();
					sock = null;
					
					return s2w;
				}				
				catch (InterruptedIOException e)
				{
					Log.i(_TAG,"sock.receive timeout!!!");
					return null;
				}
				catch (IOException ie)
				{
					Log.e(_TAG,"IOException, ie = " + ie.toString());
					return null;
				}
			}
			catch (UnknownHostException uhe)
			{
				Log.e(_TAG,"UnknownHostException, uhe = " + uhe.toString());
				return null;
			}
			catch (SocketException se)
			{
				Log.e(_TAG,"SocketException = " + se.toString());
				return null;
			}
			finally{
				
				// Runs on every return and exception path, so the temporary socket is always
				// released.
				if (sock != null)
				{
					sock.close();
					sock = null;
				}
			}
		}
	}
	
	// action: 0 = get data, 1 = delete data, 2 = delete all data
	protected static CameraData actionOnCameraDataByCamID (String camid_20bytes, int action) throws Exception
	{
		// With action 2 the list is emptied and camid_20bytes is ignored; the other actions scan
		// for the first matching entry. An action other than 0, 1 or 2 logs and returns the match,
		// or returns null when there is none.
		if (2 == action)
		{
			camDataArray.clear();
			return null;
		}
		for (CameraData cd : camDataArray)
		{
			// Compares by identity first, which also lets a null id match an entry whose camId is
			// null; otherwise it compares by string equality.
			if (cd.camId == camid_20bytes || (cd.camId != null && cd.camId.equals(camid_20bytes)))
			{
				if (0 == action)
					return cd;
				else if (1 == action)
				{
					// Returning right after the removal keeps the for-each iterator from advancing
					// over the changed list, which would throw ConcurrentModificationException.
					camDataArray.remove(cd);
					return null;
				}
				Log.e(_TAG,"Unknown operation " + action + ". in actionOnCameraDataByCamID");
				return cd;
			}
		}
		// Only a delete treats a miss as an error; a lookup miss returns null.
		if (1 == action)
			throw new Exception ("camera data not found. nothing to delete");
		
		return null;
	}
	
	    @Override 
	    protected void onStop() {
	    	Log.e(_TAG,"onStop");	    	
	        super.onStop(); 
	    } 
	    /**
	     * Sets the 6039 and 6041 stop flags, so those loops exit at their next receive timeout. It
	     * then unregisters the screen receiver, which exists only when SplashScreen.is_LorexPing
	     * was false in onCreate, calls ControlProcess.getInstance().exit() and finishes the
	     * activity.
	     */
	    public void FreeResource()
	    {
	    	end_6039_thread = true;
	    	end_6041_thread = true;
	    	if(mReceiver != null)
	    		unregisterReceiver(mReceiver);
	    	Log.e(_TAG, "FreeResource");
			ControlProcess.getInstance().exit();
			this.finish();
	    }
	    
	    @Override 
	    protected void onDestroy() 
	    { 
	    	FreeResource();
	    	// FreeResource has already unregistered mReceiver; this removes the connectivity
	    	// receiver registered in onCreate.
	    	if (networkStateReceiver != null) 
	    		unregisterReceiver(networkStateReceiver);
	    	
	    	Log.e(_TAG,"onDestroy");
	    	
	    	// Closing the server socket makes the blocked accept in runTcpServer throw;
	    	// runTcpServer then sees the socket closed and leaves its loop.
	    	try {
	    		if (ss != null)
	    			ss.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    	ss = null;
			// Left false, so a later runTcpServer is not stopped by a leftover flag value.
			end_9000_thread = false;
	    	Log.i(_TAG,"Thread listen on 9000 end!");
			super.onDestroy();
	    }
	    
	    @Override
	    public void onConfigurationChanged(Configuration newConfig){
		  Log.e(_TAG,"onConfigurationChanged");
		  super.onConfigurationChanged(newConfig);
		  
	    }//onConfigurationChanged

	    @Override
	    protected void onPause() {
	    	Log.e(_TAG,"onPause");
	    	// The Umeng page and session calls are paired: onPause ends the SplashScreen page that
	    	// onResume starts, both only when SplashScreen.is_Haier is set.
	    	if (SplashScreen.is_Haier) {
	    		MobclickAgent.onPageEnd("SplashScreen");
	    		MobclickAgent.onPause(this);
			}
	        if (ScreenReceiver.wasScreenOn)
	        	Log.e(_TAG,"Screen turns Off!");
	          // this is the case when onPause() is called by the system due to a screen state change
	        
	        super.onPause();
	    }
	    
	    @Override
	    protected void onResume() {
	    	Log.e(_TAG,"onResume, skip_check_network = "+skip_check_network);
	    	if (SplashScreen.is_Haier) {
	    		MobclickAgent.onPageStart("SplashScreen");
	    		MobclickAgent.onResume(this);
			}
	    	// A false ScreenReceiver.wasScreenOn here means this resume follows the screen turning
	    	// on, so any pending skip is cancelled and the network check below may run.
	    	if (!ScreenReceiver.wasScreenOn) {
	            // this is when onResume() is called due to a screen state change
	            Log.e(_TAG,"Screen turns ON!");
	            
	            skip_check_network = false;
	    	}
	    	
	    	// Whichever branch runs, skip_check_network ends up false, so a skip covers only one
	    	// resume.
	    	if (!skip_check_network) {
		    	// The check runs only when the last one did not succeed, no push camera id is
		    	// pending in check_db, and no CheckNetwork exists yet. Because cn is only assigned
		    	// here, this happens at most once per activity instance.
		    	if (!last_network_check_success && (check_db.push_camID == null) && cn == null) {
		    		cn = new CheckNetwork(MCamView.this);
		    		cn.IsAvailable();
		    		// UpdateNic also records the current network name, which networkAvailable
		    		// compares against later.
		    		UpdateNic();
		    	}
	    	}
	    	else
	    		skip_check_network = false;
	    	// Refreshed from the native layer on every resume.
	    	playback_port_number = NativeGSSc.native_get_playback_port_number();
	    	Log.i(_TAG,"------ playback_port_number = "+playback_port_number);
	    	if (Debug_remote_logger) {
	    		Log2Remote.Send(_TAG+"------ playback_port_number = "+playback_port_number);
			}
	    	
		    super.onResume();
	    }//onResume()
	    
	    void UpdateNic() {
	    	DatagramSocket sock = null;
	    	
	 		try {
	 			sock = new DatagramSocket();
	 			byte msg[] = new byte[10];

	 			msg[0] = (byte)0xAB;
	 			msg[1] = (byte)0xCD;
	 			msg[2] = 0;
	 			msg[3] = 6;
	 			msg[4] = 1;
	 			msg[5] = 0x25;
	 			msg[6] = 1;
	 			msg[7] = 1;
				msg[8] = 0;
				msg[9] = (byte)0xFE;
		   		
		   		InetAddress serverAddr = InetAddress.getByName("127.0.0.1");
				DatagramPacket out = new DatagramPacket(msg,msg.length, serverAddr, 6037);
				
				try {
					// Recorded before the send, so networkAvailable treats this network as handled
					// even if sending fails.
					last_connection_name=NetworkStateReceiver.connetced_name;
					sock.send(out);
					sock.close();
					sock = null;
					
					Log.i(_TAG,"Update NIC request sent!");
					
				} catch (IOException ie) {
					Log.e(_TAG,"IOException, ie = " + ie.toString());
				}    
			} catch (UnknownHostException uhe) {
				Log.e(_TAG,"UnknownHostException, uhe = " + uhe.toString());
			} catch (SocketException se) {
				Log.e(_TAG,"SocketException = " + se.toString());
			} finally {
				if (sock != null)
					sock.close();
				sock = null;
			}
		}
	    
	    /**
	     * Binds a UDP socket to the given local port and returns null if the bind fails, for
	     * instance when the port is already taken. The listener threads then fail on their first
	     * call to the socket and end through their catch block.
	     */
	    public DatagramSocket assignPort(int port){
			DatagramSocket sock = null;
			try {
				sock = new DatagramSocket(port);
			}
			catch (IOException ie){
				Log.e("asaCatchLog", port + " have connected.");
			}
			return sock;
		}
	    
	    /**
	     * Runs the whole start-up. The receivers, the database helper, the native thread and the
	     * TCP listener come before super.onCreate; the tab layout, push registration, a fresh
	     * camDataArray and the UDP listeners follow. camDataArray is replaced before the 6039 and
	     * 6041 threads start, so both see the list made here.
	     */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	networkStateReceiver = new NetworkStateReceiver();
	    	networkStateReceiver.addListener(this);
	        // Connectivity changes now reach networkAvailable or networkUnavailable on this
	        // activity.
	        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	    	
	    	setTheme(android.R.style.Theme_Light_NoTitleBar);
	    	Log.e(_TAG,"onCreate");
	    	
    		// Registers this activity with ControlProcess; FreeResource later calls its exit.
    		ControlProcess.getInstance().addActivity(MCamView.this);
    		
    		/*Get system locale*/
    		currentLocale = getResources().getConfiguration().locale;
    		sdf  = new SimpleDateFormat("yyyy-MM-dd_HHmmss", currentLocale);
    		app_name = getAppLable(MCamView.this);
    		filePath = getFilesDir();
    		
		/**********Create instance of DB************/
		if (SplashScreen.is_LorexPing)
			dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME, null, lorex_version, tables, lorex_fieldNames, lorex_fieldTypes);
		else if (SplashScreen.is_JSS)
			dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME, null, jss_version, tables, jss_fieldNames, jss_fieldTypes);
		else
			dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME, null, version, tables, fieldNames, fieldTypes);

			// With SplashScreen.is_LorexPing set, neither the native thread nor the screen
			// receiver is started here, which is why FreeResource checks mReceiver for null.
			if(!SplashScreen.is_LorexPing){
				
				// Start native c code
		       	if (!SplashScreen.NativeGSSc_is_running) {
					// SplashScreen.NativeGSSc_is_running prevents a second start: the thread sets
					// it while entryPoint runs and clears it when entryPoint returns.
					new Thread() {
						public void run() {
							Log.i(_TAG,"starting NativeGSSc.entryPoint() by MCamView");		
							SplashScreen.NativeGSSc_is_running = true;		
							NativeGSSc.entryPoint();
							SplashScreen.NativeGSSc_is_running = false;
							Log.e(_TAG,"NativeGSSc.entryPoint() finished! xxxxxxx by MCamView");
						}
					}.start();
				}
	
				// handle screen off function
				final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
				// One receiver handles both the screen-on and the screen-off broadcast.
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				mReceiver = new ScreenReceiver();
				registerReceiver(mReceiver, filter);
			}
				
			// run a new thread to listen on TCP port 9000
				new Thread()
				{
		            // runTcpServer blocks in accept, so it runs on its own thread.
		            public void run()
		            {
		            	runTcpServer();
					}
				}.start();

	        super.onCreate(savedInstanceState); 

	       
	        if (SplashScreen.is_Haier) {
	        	MobclickAgent.updateOnlineConfig(this);
			}
	    	
	    	setContentView(R.layout.tabhost);
	        
			// The crash handler replaces the default uncaught-exception handler for every thread
			// in the process, unless SplashScreen.disable_chash_handle is set.
			if(!SplashScreen.disable_chash_handle)
				Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(MCamView.this));
			
			tabHost = this.getTabHost();
			res = getResources();
			
			// GCM registration is tried only when support_igetui is false. Any exception, such as
			// on a device without GCM support, leaves device_push_status holding a message
			// instead.
			if(!support_igetui)
			{
				try {
					GCMRegistrar.checkDevice(this);
					GCMRegistrar.checkManifest(this);
					// getRegistrationId returns the id stored by an earlier registration, or an
					// empty string if there is none. register asks for a new one asynchronously,
					// and nothing here writes its result into registrationId.
					registrationId = GCMRegistrar.getRegistrationId(this);
					GCMRegistrar.register(this, sender_ID);
					
					Log.i(_TAG,"====="+"registrationId"+registrationId);
				} catch (Exception e) {
					device_push_status = this.getString(R.string.device_not_support_push);
					Log.e("ErrorHAi",e.getMessage());
				}
			}
			
			deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
			
			if(Debug_only) Log.d("C2DM deviceId ==","deviceId = " + deviceId);
			
			// Every push-settings packet sends this prefixed id as tag 210.
			deviceId = SplashScreen.push_customize_number + deviceId;  //prefix with the push customize number
			camDataArray = new ArrayList<CameraData>();
	
		// The meta-data keys are appid, masterSecret and appkey. appkey goes through
		// get().toString(), so a numeric value is also accepted, and a missing one leaves app_key
		// null. If metaData itself is null, all three fields keep their previous values.
		if (support_igetui) {
			ApplicationInfo appInfo = null;
			String packageName = this.getApplicationContext().getPackageName();
			try {
				appInfo = this.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

				if (null != appInfo.metaData) {
					app_id = appInfo.metaData.getString("appid");
					master_secret = appInfo.metaData.getString("masterSecret"); 
					app_key = appInfo.metaData.get("appkey") != null ? appInfo.metaData.get("appkey").toString() : null;
				}
			} catch (PackageManager.NameNotFoundException e2) {
				e2.printStackTrace();
			}

			Log.d("GetuiSdkDemo", "initializing sdk...");

		}
		
		// The first tab is the playback tab either way; support_dropbox only chooses which
		// activity it opens.
		if (!support_dropbox) {
			tabHost.addTab(tabHost.newTabSpec("LocalPlayTab").setIndicator(res.getString(R.string.playback_label),
					res.getDrawable(R.drawable.ic_tab_playback_list)).setContent( 
							new Intent(this, LocalPlayBack.class).setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)));
		}
		else{
			tabHost.addTab(tabHost.newTabSpec("LocalPlayTab").setIndicator(res.getString(R.string.playback_label),
					res.getDrawable(R.drawable.ic_tab_playback_list)).setContent( 
							new Intent(this, SeleteDropboxOrLocalplayback.class).setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)));
		}

			tabHost.addTab(tabHost.newTabSpec("CameraListTab").setIndicator(res.getString(R.string.cameraList_label),
					res.getDrawable(R.drawable.ic_tab_camera_list)).setContent(
					new Intent(this, CameraList.class).setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)));
			
			tabHost.addTab(tabHost.newTabSpec("LocalTab").setIndicator(res.getString(R.string.localsearch_label),
					res.getDrawable(R.drawable.ic_tab_localsearch)).setContent(
					new Intent(this, LocalSearch.class).setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)));
			if (support_smart_wifi_qr_code) {
				tabHost.addTab(tabHost.newTabSpec("WifieasysetupTab").setIndicator(res.getString(R.string.wifi_easy_set_up),
						res.getDrawable(R.drawable.ic_tab_qr_code)).setContent(
						new Intent(this, WifiEasyEasySetup1.class).setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)));
			}
	        	
			tabHost.addTab(tabHost.newTabSpec("InformationTab").setIndicator(res.getString(R.string.information_label),
					res.getDrawable(R.drawable.ic_tab_information)).setContent(
					new Intent(this, Information.class).setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)));

			// Index 1 is CameraListTab, the second tab added above.
			tabHost.setCurrentTab(1);
			
			// Must equal the number of tabs added above: playback, camera list, local search and
			// information, plus the QR tab when support_smart_wifi_qr_code is set. A larger count
			// would make getChildAt return null.
			int table_count = 4;
	        if (support_smart_wifi_qr_code) {
				table_count = 5;
			}
	        else
	        	table_count = 4;
	        
			for (int i=0;i<table_count;i++)//改变lable帧格式的数量,根据自己的情况修改 
			{
				tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.bg_menu);
				tabHost.getTabWidget().getChildAt(i).setPadding(0, 0, 0, 0);
				// TabWidget.setStripEnabled exists from API level 8, hence the SDK check.
				if(7 < Build.VERSION.SDK_INT)
					tabHost.getTabWidget().setStripEnabled(false);
			}

			
			/**********************************thread 6039******************************************/	
	        new Thread()
			{
				// Listens on UDP 6039 for online-status messages. After binding and setting the
				// timeout it sends the status request for all known cameras, then loops until
				// end_6039_thread is set.
				public void run()
				{
					DatagramSocket sock = null;
					// One parser object is reused for every message this thread receives.
					CamIDOnlineStatusData osd = new CamIDOnlineStatusData();
					try {
						Log.i(_TAG,"Thread listen on 6039 start!");
						sock = assignPort(6039);
						byte s2w[] = new byte[1514];
						int rv;
						DatagramPacket in = new DatagramPacket(s2w, s2w.length);
	
						sock.setReceiveBufferSize(128 * 1024);
						// The 100 ms timeout makes receive return regularly, so the stop flag is
						// checked about ten times a second even without traffic.
						sock.setSoTimeout(100);
						sendCheckAllCamIDsOnlineStatusRequst();  
						while (false == end_6039_thread) {
							try {
								sock.receive(in);
							} catch (InterruptedIOException e) {
								// A timeout only means no datagram arrived, so the loop goes back
								// to recheck the flag.
								continue;
							}
	
							if (6 <= s2w.length) {
								// Byte 5 is the message type, right after the five header bytes.
								int msg_type = Utility.toUnsigned(s2w[5]);
								Log.d(_TAG,String.format("6039 rx msg_type = 0x%x", msg_type));
								switch (msg_type) {

									// Types 0x14 and 0x17 share one parser, and a negative Parse
									// result drops the message.
									case 0x14:
									case 0x17:
										rv = osd.Parse(s2w);
										if (rv >= 0) {
											rv = updateCameraData(osd);
											if (rv < 0)
												Log.e(_TAG, "updateCameraData failed, rv = " + rv);
											else
												if (Debug_only) {Log.d(_TAG, "updateCamera success, CamID=" + osd.camID + 
													", online=" + osd.cam_color + ", fbits[0]=" + osd.function_bits[0]);}
										}
										break;

									default:
										Log.d(_TAG,
												String.format("not handling msg_type = 0x%x", msg_type));
								}
							}
						}
					} catch (Exception e) {
						Log.e(_TAG, "S: Error", e);
					}
					finally {
						if (sock != null)
							sock.close();
						sock = null;
						Log.i(_TAG,"Thread listen on 6039 ended!");
					}
				}
			}.start();
	
			/**********************************thread 6041******************************************/	
			new Thread()
			{
	            // Listens on UDP 6041 for push-resend notices. The 300 ms timeout lets it recheck
	            // end_6041_thread regularly.
	            public void run()
	            {
					DatagramSocket sock = null; // For push resend
					PushDataReSendStatus pds = new PushDataReSendStatus();
					try {
						Log.i(_TAG,"Thread listen on 6041 start!");
						sock = assignPort(6041);
	
						byte s2w[] = new byte[1514];
						int rv;
						DatagramPacket in = new DatagramPacket(s2w, s2w.length);
						sock.setReceiveBufferSize(128 * 1024);
						sock.setSoTimeout(300);
						
						while (false == end_6041_thread) {
							try {
								sock.receive(in);
							} catch (InterruptedIOException e) {
								continue;
							}
		
							if (6 <= s2w.length) {
								int msg_type = Utility.toUnsigned(s2w[5]);
								Log.d(_TAG,
										String.format("6041 rx msg_type = 0x%x", msg_type));
	
								switch (msg_type) {
	
								// On a 0xFC notice every camera is visited. A camera with
								// push_resend_status 1 gets a resend and has its flag cleared; any
								// other camera gets a resend only when its registerId differs from
								// this device's registrationId.
								case 0xFC:

									rv = pds.Parse(s2w);
									if (rv >= 0) {
										Log.i(_TAG, " PushDataReSendStatus "+pds.push_resent_status);
										Log.i(_TAG, "push resend!!!!!");
										for (int cam_number = 0; camDataArray.size() > cam_number; cam_number++) {
											
											if (camDataArray.get(cam_number).push_resend_status == 1) {
												// pushCD must be set before the task is constructed,
												// because the task copies it in its field
												// initialiser; the task itself runs later on the
												// AsyncTask executor.
												pushCD = camDataArray.get(cam_number);
												push_settings_location = cam_number;
												new SetPushSettingstatusTask().execute(pushCD.camId);														
												// Cleared right after queuing, so the next notice
												// does not resend this camera unless it is flagged
												// again.
												camDataArray.get(cam_number).push_resend_status = 0;
												if (Debug_only) {
													Log.i(_TAG, "All cam push resend status camID == " +camDataArray.get(cam_number).camId + "push resend status == " + camDataArray.get(cam_number).push_resend_status);
												}
											}
											else{
												//resend when the camera holds another push registrationId
												pushCD = camDataArray.get(cam_number);
												if (!registrationId.equals(pushCD.registerId)) {
													camDataArray.get(cam_number).push_resend_status = 0;
													new SetPushSettingstatusTask().execute(pushCD.camId);
													if (Debug_only) {
														Log.i(_TAG, "All cam push resend status camID == " +camDataArray.get(cam_number).camId + "push resend status == " + camDataArray.get(cam_number).push_resend_status);
													}	
												}
											}
										}
									}
									break;
	
								default:
									Log.d(_TAG,String.format("not handling msg_type = 0x%x", msg_type));
								}
							}
						}
						
					} catch (Exception e) {
						Log.e(_TAG, "S: Error", e);
					}
					finally {
						if (sock != null)
							sock.close();
						sock = null;
						Log.i(_TAG,"Thread listen on 6041 ended!");
					}
					
	            }	            
			}.start();
	}

	/**
	 * Returns the application label from the package manager, or "Unknown" when the package lookup
	 * fails.
	 */
	public String getAppLable(Context pContext) {
		PackageManager lPackageManager = pContext.getPackageManager();
		ApplicationInfo lApplicationInfo = null;
		try {
			lApplicationInfo = lPackageManager.getApplicationInfo(pContext.getApplicationInfo().packageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		return (String) (lApplicationInfo != null ? lPackageManager.getApplicationLabel(lApplicationInfo) : "Unknown");
	}

	public void showRegistrationId(View view)
	{  
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to "n/a" when nothing is stored under AUTH; the View argument is not used.
		String text = prefs.getString(MCamView.AUTH, "n/a");
		Toast.makeText(this, text,Toast.LENGTH_LONG).show();
		Log.d("C2DM RegId",text);
	}
	
	@SuppressWarnings("finally")

	private int sendCheckAllCamIDsOnlineStatusRequst()
	{
		DatagramSocket sock = null;
		int camID_counts = camDataArray.size();
		Log.i(_TAG,"camID_counts" + camID_counts);
		if (camID_counts > 0)
		{
			try
			{
				sock = new DatagramSocket();
				int len;
				byte s2w[];
				// for quering m camID's on-line
				len = 10 + camID_counts * 12;
				s2w = new byte[len];

				// Header
				ByteArrayList.list = new ArrayList<Byte>();
				// The static ByteArrayList.list is replaced, so bytes from an earlier packet are
				// not carried over.
				ByteArrayList.list.add((byte) 0xAB);
				ByteArrayList.list.add((byte) 0xCD);
				ByteArrayList.list.add((byte)0); // Length pointer
				ByteArrayList.list.add((byte)0);
				ByteArrayList.list.add((byte) 0x01); // Channel ID

				// message type
				ByteArrayList.list.add((byte) 0x13);

				// requested variables
				ByteArrayList.list.add((byte) 1);
				ByteArrayList.list.add((byte) 1);
				ByteArrayList.list.add((byte) 1);

				// Camera ids follow in list order, each as a tag-2 field.
				for (int index = 0; index < camID_counts; index++) {
					ByteArrayList.add(2, camDataArray.get(index).camId); // Add camID
				}

				ByteArrayList.list.add((byte) 0xFE);
				int pkt_len = ByteArrayList.list.size();
				// For pkt_len 700, k is 696 = 0x02B8, so byte 2 becomes 0x02 and byte 3 becomes
				// 0xB8; the mask and the cast both keep the low eight bits.
				int k = pkt_len - 4;
				ByteArrayList.list.set(2, (byte) (k >> 8));
				ByteArrayList.list.set(3, (byte) (k & 0xff));
				s2w = ByteArrayList.getByteArray();
			
				InetAddress serverAddr = InetAddress.getByName ("127.0.0.1");
				DatagramPacket out = new DatagramPacket (s2w, pkt_len, serverAddr, 6037);
				
				try
				{
					sock.send(out);
					sock.close();
					sock = null;
					Log.i(_TAG,String.format("Get all CamID (%d) online status request sent!", camID_counts));
					return 0;
				}
				catch (IOException ie)
				{
					Log.e(_TAG,"IOException, ie = " + ie.toString());
					return 0;
				}
			}
			catch (UnknownHostException uhe)
			{
				Log.e(_TAG,"UnknownHostException, uhe = " + uhe.toString());
				return 0;
			}
			catch (SocketException se)
			{
				Log.e(_TAG,"SocketException = " + se.toString());
				return 0;
			}
			finally
			{
				if (sock != null)
					sock.close();
			}
		}
		return 0;
	}
				
	/**
	 * Widens a byte without sign extension: (byte) 0xFF, which Java reads as -1, gives 255.
	 */
	public static int unsignedToBytes(byte b) {
		     return b & 0xFF; 
		}

	/**
	 * Copies the online-status fields of osd into the first camDataArray entry whose camId equals
	 * osd.camID and returns 0. It returns -1 when osd is null, the list is empty or no entry
	 * matches.
	 */
	private int updateCameraData (CamIDOnlineStatusData osd)
	{
		if (osd != null )
			if ( camDataArray.size() > 0)
			{
				String   camid			= osd.camID;
				int      modelID		= osd.Online_modelID;
				byte[]   function_bits	= osd.function_bits;
				int      function_version	= osd.function_version;
				int 	 function_usage		= osd.function_usage;
				byte    camColor		= osd.cam_color;
				int      firmware_version   = osd.firmware_version;
				int   	 config_version		= osd.config_version;
				String   clientModelID  = osd.clientModelID;
				for (CameraData cd : camDataArray)
				{
					// Entries are compared with cd.camId.equals, so every entry reached here needs
					// a non-null camId.
					if (cd.camId.equals(camid))
					{
						cd.model_id 			= modelID; 
						cd.function_bits 	 	= function_bits;
						cd.function_version     = function_version;
						cd.function_usage 	 	= function_usage;
						cd.camColor 		    = camColor;
						cd.firmware_version     = firmware_version;
						cd.config_version       = config_version;
						cd.clientModelID        = clientModelID;
						// The database row and the Z-Wave flag change only when function_bits[0]
						// is non-zero; otherwise only the in-memory fields above are updated. With
						// support_Zwave set, function_bits[1] = 0x0C gives 0x0C & 8 = 8 and
						// support_zwave 1, while 0x04 gives -1.
						if (cd.function_bits[0] != 0) {
							// cd serves both as the new row and, through its camId, as the key of
							// the row to update. path is set only when the update succeeds.
							if (updateCamera2DB(cd.camId, cd))
								cd.path = getFileStreamPath(cd.camId).toString();
							// bit 3 of function_bits[1] marks Z-Wave support
							if (support_Zwave && 8 == (cd.function_bits[1] & 8))
								cd.support_zwave = 1;
							else
								cd.support_zwave = -1;
						}
							
						// Returns at the first matching entry, so a duplicated id updates only the
						// earlier one.
						return 0;
					}
				 }
			}
		return -1;
	}
	
	/**
	 * Writes every column of ccdd into the camList row whose f_camId is old_camID, then copies the
	 * values into the in-memory entry found under old_camID; a different ccdd.camId therefore
	 * renames the camera. It returns false on an SQLException, after showing an error dialog, or
	 * on a negative result from dbHelper.update. Otherwise it returns true, even when no in-memory
	 * entry is found.
	 */
	private boolean updateCamera2DB(String old_camID, CameraData ccdd)
	{
		String Values[] = null;
		
		// Each Values array must follow the column list that update below pairs with the same
		// flag: 21 values for the lorex and JSS layouts and 22 for the default.
		if (SplashScreen.is_LorexPing)
			Values = new String[] 
						{
							ccdd.camId, 
							ccdd.name, 
							ccdd.password,
							Integer.toString(ccdd.streamingType), 
							Integer.toString(ccdd.updateIcon),
							Integer.toString(ccdd.save_admin), 
							ccdd.save_account, 
							ccdd.save_password,  
							ccdd.registerId, 
							Integer.toString(ccdd.push_event),
							Integer.toString(ccdd.support_sdCard),
							Integer.toString(ccdd.support_speaker), 
							Integer.toString(ccdd.speaker_volume),
							Integer.toString(ccdd.mute_status), 
							Integer.toString(ccdd.function_bits[0]),
							Integer.toString(ccdd.function_bits[1]), 
							Integer.toString(ccdd.function_bits[2]),
							Integer.toString(ccdd.function_bits[3]), 
							Integer.toString(ccdd.function_bits[4]),
							Integer.toString(ccdd.function_bits[5]), 
							Integer.toString(ccdd.function_bits[6]), 
						};

		else if (SplashScreen.is_JSS)
			Values = new String[] 
						{
							ccdd.camId, 
							ccdd.name, 
							ccdd.password,
							Integer.toString(ccdd.streamingType), 
							Integer.toString(ccdd.updateIcon),
							Integer.toString(ccdd.save_admin), 
							ccdd.save_account, 
							ccdd.save_password,  
							ccdd.registerId, 
							Integer.toString(ccdd.push_event),
							Integer.toString(ccdd.support_sdCard),
							Integer.toString(ccdd.support_speaker), 
							Integer.toString(ccdd.speaker_volume),
							Integer.toString(ccdd.live_on_off_status), 
							Integer.toString(ccdd.function_bits[0]),
							Integer.toString(ccdd.function_bits[1]), 
							Integer.toString(ccdd.function_bits[2]),
							Integer.toString(ccdd.function_bits[3]), 
							Integer.toString(ccdd.function_bits[4]),
							Integer.toString(ccdd.function_bits[5]), 
							Integer.toString(ccdd.function_bits[6]), 
						};
		else
			Values = new String[] 
						{
							ccdd.camId, 
							ccdd.name, 
							ccdd.password,
							Integer.toString(ccdd.streamingType), 
							Integer.toString(ccdd.updateIcon),
							Integer.toString(ccdd.save_admin), 
							ccdd.save_account, 
							ccdd.save_password,  
							ccdd.registerId, 
							Integer.toString(ccdd.push_event),
							Integer.toString(ccdd.support_sdCard),
							Integer.toString(ccdd.support_speaker), 
							Integer.toString(ccdd.speaker_volume),
							Integer.toString(ccdd.function_bits[0]),
							Integer.toString(ccdd.function_bits[1]), 
							Integer.toString(ccdd.function_bits[2]),
							Integer.toString(ccdd.function_bits[3]), 
							Integer.toString(ccdd.function_bits[4]),
							Integer.toString(ccdd.function_bits[5]), 
							Integer.toString(ccdd.function_bits[6]), 
							Integer.toString(ccdd.temperature_scale_is_Celsius),
							Integer.toString(ccdd.action_auto_upgrade)
						};
		String[] whereArgs = { old_camID };

		long newRow = 0;
		try {
			// Tests the same flags in the same order as the Values branches above, so values and
			// columns always pair up.
			if (SplashScreen.is_LorexPing)
				newRow = dbHelper.update(tables[0], lorex_camEntryFieldsInDB,
										 Values , "f_camId=?",
										 whereArgs);
			else if (SplashScreen.is_JSS)
				newRow = dbHelper.update(tables[0], jss_camEntryFieldsInDB,
										 Values , "f_camId=?",
										 whereArgs);
			else
				newRow = dbHelper.update(tables[0], camEntryFieldsInDB,
										 Values, "f_camId=?",
										 whereArgs);
		} catch (SQLException Se) {
			Log.e("mCamView", "Exception, " + Se.toString());
			AlertDialog.Builder ab = new AlertDialog.Builder(MCamView.this);
 			ab.setMessage(R.string.addcam_camid_already_exists).setCancelable(false).setPositiveButton(R.string.ok,  null);
 			AlertDialog alert = ab.create();
 			alert.setTitle(R.string.error);
 			alert.show();
			return false;
		}
		if (0 > newRow) {
			Log.e("mCamView", "addCamera2DB, insert failed");
			return false;
		}else {
			CameraData cd = null;
			try {
				// When called from updateCameraData, this lookup finds ccdd itself, so the copies
				// below change nothing except filling an empty or null registerId.
				cd = MCamView.actionOnCameraDataByCamID(old_camID, 0);
			} catch (Exception e) {
				Log.e("mCamView", e.toString());
			}
			if (cd != null) {
				cd.name = ccdd.name;
				cd.camId = ccdd.camId;
				cd.password = ccdd.password;
				cd.streamingType = ccdd.streamingType;
				cd.updateIcon = ccdd.updateIcon;
				cd.save_admin = ccdd.save_admin;
				cd.save_account = ccdd.save_account;
				cd.save_password = ccdd.save_password;
				cd.registerId = ccdd.registerId;
				cd.support_sdCard = ccdd.support_sdCard;
				cd.support_speaker = ccdd.support_speaker;
				cd.support_zwave = ccdd.support_zwave;
				// An empty or null registerId is replaced with this device's registrationId.
				if (cd.registerId != null) {
					if (cd.registerId.equals("")) {
						cd.registerId = MCamView.registrationId;
					}
				}else {
					cd.registerId = registrationId;
				}
				
				
				cd.push_event = ccdd.push_event;
				cd.speaker_volume = ccdd.speaker_volume;
				// mute_status is a column only in the lorex layout.
				if (SplashScreen.is_LorexPing)
					cd.mute_status = ccdd.mute_status;
				
				
				// Bits are copied element-wise into cd's own array, and only when byte 0 of the
				// incoming set is non-zero, so a zero byte 0 leaves the stored bits untouched.
				if (ccdd.function_bits[0] != 0) {
					cd.function_bits[0] = ccdd.function_bits[0];
					cd.function_bits[1] = ccdd.function_bits[1];
					cd.function_bits[2] = ccdd.function_bits[2];
					cd.function_bits[3] = ccdd.function_bits[3];
					cd.function_bits[4] = ccdd.function_bits[4];
					cd.function_bits[5] = ccdd.function_bits[5];
					cd.function_bits[6] = ccdd.function_bits[6];
				}
				cd.temperature_scale_is_Celsius = ccdd.temperature_scale_is_Celsius;
				cd.action_auto_upgrade = ccdd.action_auto_upgrade;
			} else
				Log.e("mCamView", "updateCamera2DB, findCameraDataByCamID failed! cd = null");
		}
		return true;
	}
	
	/**
	 * Splits an int into four bytes, most significant first: 258 gives {0, 0, 1, 2}, and -1 gives
	 * four 0xFF bytes because >> keeps the sign.
	 */
	public byte[] toByteArray(int number) {
		int temp = number;
		byte[] ba = new byte[4];
		for (int i=3; i>-1; i--) {
			ba[i] = new Integer(temp & 0xff).byteValue();
			temp = temp >> 8;
		}
		return ba;
	}
	
	/**********************************wifi qr code data on TCP 9000******************************************/
	private void runTcpServer()
	{
		// Accepts TCP connections on port 9000 one at a time and parses a single read of up to 100
		// chars from each into the three for_wifi_qr_code fields. An accept failure on a
		// still-open server socket retries; a closed socket or a failed bind ends the loop. An
		// IOException from reading a connection reaches the outer catch and ends the listener.
		char[] msg = new char[100];
		Log.i(_TAG,"Thread listen on 9000 start!");
		try {
			// The flag is checked only between connections; while accept is blocked, closing ss in
			// onDestroy is what ends the loop.
			while (!MCamView.end_9000_thread) {
				try {
					// Created lazily, so after a failed accept on a socket that is still open, the
					// same server socket is reused.
					if (ss == null) {
						ss = new ServerSocket(TCP_SERVER_PORT);
						ss.setReuseAddress(true);
					}
					s = ss.accept();
				} catch (IOException e) {
					e.printStackTrace();
					// a closed server socket (onDestroy) or a failed bind ends the listener; else accept again
					if (ss == null || ss.isClosed())
						break;
					continue;
				}
				in = new BufferedReader(new InputStreamReader(s.getInputStream()));		
				// The single read is taken as the whole message; text beyond 100 chars or arriving
				// in a later segment is not read.
				int read = in.read(msg);
				if (read < 0) // closed without a line
					continue;
				String line = new String(msg, 0, read);
				line = line.replaceAll(" ", "");
				// the first char is the code's own and may itself be '-'
				String line_sub[]=line.trim().replaceFirst("^.", "").split("-");

				// Fewer than three parts leaves the QR fields unchanged. For example, "Q-abc-pw"
				// loses its first character and becomes "-abc-pw", which splits into "", "abc" and
				// "pw" and gives id "Q", local info "abc" and password "pw".
				if(line_sub.length > 2) {
					// Taken from the raw buffer, before spaces are removed.
					for_wifi_qr_code_id = String.valueOf(msg[0]);
					for_wifi_qr_code_local_info =  line_sub[1].toString();
					int array_len = line_sub.length;
					for_wifi_qr_code_password = line_sub[2].toString();
					Log.i(_TAG, String.format("qr code char = %s, array_len = %d", for_wifi_qr_code_id, array_len));
				}
				
			}
		} catch (InterruptedIOException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called by NetworkStateReceiver when connectivity returns. It resends the NIC update only
	 * when go_to_check_network is set and the network name differs, ignoring case, from the one
	 * last sent. UpdateNic then records the new name, so repeated broadcasts for the same network
	 * cause only one send.
	 */
	@Override
	public void networkAvailable() {
	       if (go_to_check_network && !last_connection_name.equalsIgnoreCase(NetworkStateReceiver.connetced_name)) {
	    	   UpdateNic();
	    	   Log.d(_TAG,"Check network again!!  "+NetworkStateReceiver.connetced_name);
	       }
	       
	}

	@Override
	public void networkUnavailable() {
		// Clearing the name makes the next connection differ from it, so networkAvailable resends
		// even when the same network comes back.
		last_connection_name="";
		Log.d(_TAG, "network is disconnected");
	}
	
}
