/*
 * Handles a tapped push notification by loading the camera list from the SQLite database into
 * push_camDataArray, finding the camera whose id came in the intent extras, and handing off to a
 * live or recorded-playback view. onCreate picks one of three column layouts from
 * SplashScreen.is_LorexPing and SplashScreen.is_JSS, and the same flags steer the column walk in
 * loadCamListFromDB2Array, so the two must stay in step. Before the hand-off it tears down any
 * running LiveVideoActivity or SdCardPlayVideoActivitydb session. It does this by sending a stop
 * datagram to port 6037 on the loopback address and calling into NativeGSSc. The activity then
 * finishes itself and starts the target view from a delayed Handler post, relaunching the app
 * first when SplashScreen.NativeGSSc_is_running is false.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.cydenex.GSSc.NativeGSSc;

import java.io.IOException;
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

import org.apache.http.util.EncodingUtils;

public class MessageReceivedActivity extends Activity {
    static final String _TAG = "mCamView-MessageReceivedActivity";  
    static final String DATABASE_FILE_NAME = "mCamView.db";    
    /**
     * Rebuilt from the database on every load; being static, it and the other public static fields
     * here keep their values across instances of this activity for the life of the process.
     */
    public static ArrayList<CameraData> push_camDataArray = null;
    public static boolean NativeGSSc_is_running = false;
    /**
     * Camera id from the pushCamID extra; loadCamListFromDB2Array compares it with each row's
     * camId to choose selete_position.
     */
    public static String CamID_message = null;
    public static String camName=null ;
    public static String show_msg = null ; 
    public static String timestamp_str  = null; 
    public static String playback_str  = null;
    /**
     * Reset to -1 in every onCreate and set to 1 only on the non-Lorex path.
     */
    public static  int push_open_close   = -1; 
    CameraData selectedCD = null;
    private static MySQLiteOpenHelper dbHelper = null;
  
	CameraData push_cd;
	String selete_cam ;
	/**
	 * Cursor position of the row matching CamID_message; as an int field it stays 0 when no row
	 * matches, so the first camera is opened in that case.
	 */
	int selete_position ;
    /**
     * Must equal the number of f_function_bits_N columns, seven (0 to 6), that the loader reads
     * into CameraData.function_bits.
     */
    int FUNCTION_BITS_SIZE = 7;
    
	Intent intent;
	String time,view_status;  
	/**
	 * Playback start in seconds since the epoch, parsed from get_playback_time; it stays 0 when
	 * that extra is absent, which selects the live view.
	 */
	long playback;
    Bundle extras;
    
	// for JSS dbHelper
	public static final String jss_camEntryFieldsInDB[] = { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume", "f_live_alarm_status",
			"f_function_bits_0", "f_function_bits_1", "f_function_bits_2",
			"f_function_bits_3", "f_function_bits_4", "f_function_bits_5",
			"f_function_bits_6" };

	/**
	 * Earlier JSS column lists, each a subset of the current 21 columns: v1 stops before the
	 * function bits, v2 also drops f_registrationId and the sdCard and speaker columns, and v3
	 * keeps only the first five.
	 */
	public static String[][] jss_v1_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume", "f_live_alarm_status"} };

	public static String[][] jss_v2_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_push_trigger"} };

	public static String[][] jss_v3_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon"} };

	/**
	 * Wraps the current JSS column list as the only row of a two-dimensional array, passed
	 * alongside tables to MySQLiteOpenHelper in onCreate; jss_fieldTypes must line up with it
	 * index for index.
	 */
	private final String[][] jss_fieldNames = {jss_camEntryFieldsInDB};

	/**
	 * Twenty-one SQL column types, one per name in jss_camEntryFieldsInDB; f_camId is the primary
	 * key, so each camera id occurs at most once in the table.
	 */
	private final String[][] jss_fieldTypes = { {"text PRIMARY KEY", "text",
			"text", "integer default 0", "integer default 1",
			"integer default 0", "text", "text", "text", "integer",
			"integer", "integer", "integer","integer", "integer", "integer",
			"integer", "integer", "integer","integer", "integer" } };

	/**
	 * Schema version handed to MySQLiteOpenHelper when SplashScreen.is_JSS is set and is_LorexPing
	 * is not.
	 */
	private final int jss_version = 4;

	// for Lorex dbHelper
	public static final String lorex_camEntryFieldsInDB[] = { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume", "f_mute_status",
			"f_function_bits_0", "f_function_bits_1", "f_function_bits_2",
			"f_function_bits_3", "f_function_bits_4", "f_function_bits_5",
			"f_function_bits_6" };

	private static final String lorex_tables[] = { "camList" };

	/**
	 * Earlier Lorex column lists: v1 lacks the function bits, v2 also lacks f_mute_status, and v3
	 * stops at f_push_trigger.
	 */
	public static String[][] lorex_v1_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume", "f_mute_status"} };

	public static String[][] lorex_v2_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume"} };

	public static String[][] lorex_v3_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger"} };

	private final String[][] lorex_fieldNames = {lorex_camEntryFieldsInDB};

	/**
	 * Twenty-one types matching lorex_camEntryFieldsInDB index for index; a new column has to be
	 * added to both arrays and to the Lorex branch of the loader.
	 */
	private final String[][] lorex_fieldTypes = { {"text PRIMARY KEY", "text",
			"text", "integer default 0", "integer default 1",
			"integer default 0", "text", "text", "text", "integer",
			"integer", "integer", "integer",
			"integer", "integer", "integer",
			"integer", "integer", "integer","integer", "integer" } };

	/**
	 * Schema version used when SplashScreen.is_LorexPing is set, which takes precedence over
	 * is_JSS.
	 */
	private final int lorex_version = 5;
	
	// for the default dbHelper
	public static final String camEntryFieldsInDB[] = { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume", "f_function_bits_0",
			"f_function_bits_1", "f_function_bits_2", "f_function_bits_3",
			"f_function_bits_4", "f_function_bits_5", "f_function_bits_6",
			"f_temperature_scale", "f_action_auto_upgrade" };

	/**
	 * The single table name used for all three layouts, both when building dbHelper and when
	 * querying in loadCamListFromDB2Array.
	 */
	private static final String tables[] = { "camList" };

	/**
	 * Earlier default column lists: v1 lacks f_action_auto_upgrade, v2 also lacks
	 * f_temperature_scale, and v3 stops at f_speaker_volume.
	 */
	public static String[][] v1_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume", "f_function_bits_0",
			"f_function_bits_1", "f_function_bits_2", "f_function_bits_3",
			"f_function_bits_4", "f_function_bits_5", "f_function_bits_6",
			"f_temperature_scale" }};

	public static String[][] v2_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume", "f_function_bits_0",
			"f_function_bits_1", "f_function_bits_2", "f_function_bits_3",
			"f_function_bits_4", "f_function_bits_5", "f_function_bits_6"} };

	public static String[][] v3_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume" } };

	private final String[][] fieldNames = {camEntryFieldsInDB};

	/**
	 * Twenty-two types for the default layout, one per camEntryFieldsInDB name; the last two
	 * columns are read into temperature_scale_is_Celsius and action_auto_upgrade.
	 */
	private final String[][] fieldTypes = { {"text PRIMARY KEY", "text",
			"text", "integer default 0", "integer default 1",
			"integer default 0", "text", "text", "text", "integer",
			"integer", "integer", "integer", "integer",
			"integer", "integer", "integer", "integer", "integer",
			"integer", "integer", "integer" } };

	/**
	 * Schema version for the default layout, used when neither SplashScreen flag is set.
	 */
	private final int version = 6;
	
	/**
	 * Reads every row of camList with select * and walks the columns by position with the counter
	 * i, so the reads must follow the column order of the layout onCreate built dbHelper with.
	 * Columns 0 to 12 are common to all layouts. The default layout then has function bits at 13
	 * to 19, temperature scale at 20 and auto-upgrade at 21; JSS skips 13 and reads bits at 14 to
	 * 20; Lorex reads mute status at 13 and bits at 14 to 20.
	 */
	private void loadCamListFromDB2Array() {
		if (dbHelper == null) {
			Log.e(_TAG, "initCamList, error. either dbHelper or camDataArray is null");
			return;
		}
		final String f[] = { "*" };
		Cursor c = dbHelper.select(tables[0], f, null, null, null, null,null);    	
		Log.i(_TAG, "Quinn-initCamList db count ="+c.getCount());
		// Replaced rather than appended to, so repeated loads never duplicate cameras.
		push_camDataArray = new ArrayList<CameraData>();
		while (c.moveToNext()) {
			push_cd= new CameraData(); 
			
			//field index
			int i = 0;
			push_cd.camId = c.getString(i++);
			push_cd.name = c.getString(i++);
			push_cd.password = c.getString(i++);
			push_cd.streamingType = c.getInt(i++);
			push_cd.updateIcon = c.getInt(i++);
			
			push_cd.save_admin = c.getInt(i++);
			push_cd.save_account = c.getString(i++);
			push_cd.save_password = c.getString(i++);
			
			push_cd.registerId = c.getString(i++);

			// push trigger bits
			push_cd.push_event = c.getInt(i++);
			
			push_cd.support_sdCard = c.getInt(i++);
			push_cd.support_speaker = c.getInt(i++);
			push_cd.speaker_volume = c.getInt(i++);
			
			// Allocated per camera so no two entries share one function_bits array.
			push_cd.function_bits = new byte[FUNCTION_BITS_SIZE];
			// The Lorex layout has f_mute_status before the function bits and no temperature or
			// auto-upgrade columns; the JSS layout has f_live_alarm_status there instead and also
			// lacks those two columns.
			if(SplashScreen.is_LorexPing) {

				// For Lorex
				push_cd.mute_status = c.getInt(i++);

				push_cd.function_bits[0] = (byte)c.getInt(i++);
				push_cd.function_bits[1] = (byte)c.getInt(i++);
				push_cd.function_bits[2] = (byte)c.getInt(i++);
				push_cd.function_bits[3] = (byte)c.getInt(i++);
				push_cd.function_bits[4] = (byte)c.getInt(i++);
				push_cd.function_bits[5] = (byte)c.getInt(i++);
				push_cd.function_bits[6] = (byte)c.getInt(i++);
				// End Lorex
			}
			else {

				// Steps i past column 13 without reading it, keeping the function-bit reads
				// aligned with the JSS layout.
				if (SplashScreen.is_JSS) i++; // f_live_alarm_status
				push_cd.function_bits[0] = (byte)c.getInt(i++);
				push_cd.function_bits[1] = (byte)c.getInt(i++);
				push_cd.function_bits[2] = (byte)c.getInt(i++);
				push_cd.function_bits[3] = (byte)c.getInt(i++);
				push_cd.function_bits[4] = (byte)c.getInt(i++);
				push_cd.function_bits[5] = (byte)c.getInt(i++);
				push_cd.function_bits[6] = (byte)c.getInt(i++);
				if (!SplashScreen.is_JSS) {
				push_cd.temperature_scale_is_Celsius = c.getInt(i++); 
				push_cd.action_auto_upgrade= c.getInt(i++); 
				}

			}
			// Added before path is set; the list holds this same object, so the assignment below
			// still shows in the list entry.
			push_camDataArray.add(push_cd);

			// Path of an app-private file named after the camera id, as given by
			// getFileStreamPath.
			push_cd.path = getFileStreamPath(push_cd.camId).toString();
			
			
			
			// Since camId is the primary key, at most one row matches; c.getPosition() equals the
			// index in push_camDataArray because rows are added in cursor order starting at 0.
			if(push_cd.camId.equals(CamID_message)){
				selete_position	= 	c.getPosition(); 
				Log.i(_TAG, "+++++position " + c.getPosition());
			}
		} 
		c.close();
	}
	
	@Override
	protected void onDestroy() {
		Log.i(_TAG, "onDestroy");
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		Log.i(_TAG, "onPause");
   	 // Finishing on pause means this activity never stays in the back stack once anything covers
   	 // it.
   	 finish();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i(_TAG, "onResume");		
 	
		super.onResume();
	}	
	/**
	 * Converts playback from seconds to milliseconds and formats it in GMT as yyyyMMdd/HHmmss into
	 * time; for example, playback 3661 gives 010101 as the part after the slash. onCreate appends
	 * .crf to build the get_time_to_play extra.
	 */
	public void epoctime(){
        
      DateFormat datePattern = new SimpleDateFormat("yyyyMMdd/HHmmss");
      datePattern.setTimeZone(TimeZone.getTimeZone("GMT"));	      
      time = datePattern.format((new Date((long)(playback)*1000))); 
      Log.i(_TAG, "time show  == "+time);
    }
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(_TAG, "onCreate");
		// The helper must exist before loadCamListFromDB2Array runs, and its layout is chosen in
		// the same flag order the loader uses: Lorex first, then JSS, then default.
		if(SplashScreen.is_LorexPing){
			dbHelper =  new MySQLiteOpenHelper(getApplicationContext(),  DATABASE_FILE_NAME,null,lorex_version,tables, lorex_fieldNames,lorex_fieldTypes);
		}
		else if (SplashScreen.is_JSS)
			dbHelper =  new MySQLiteOpenHelper(getApplicationContext(),  DATABASE_FILE_NAME,null,jss_version,tables, jss_fieldNames,jss_fieldTypes);
		else 
			dbHelper =  new MySQLiteOpenHelper(getApplicationContext(),  DATABASE_FILE_NAME,null,version,tables, fieldNames,fieldTypes);
    	extras = getIntent().getExtras();
		if(extras !=null)
		{
			   CamID_message = extras.getString("pushCamID");
			   camName = extras.getString("camName");
		       show_msg = extras.getString("msg");
		       timestamp_str  =	extras.getString("timestamp");
		       playback_str = extras.getString("get_playback_time");
		       // Long.valueOf throws NumberFormatException for a non-numeric extra; a null extra
		       // leaves playback at 0.
		       if(playback_str !=null)
		         playback = Long.valueOf(playback_str);
		    }
		// Reset each time so a 1 left by an earlier non-Lorex launch does not carry over.
		push_open_close = -1;
		Log.i(_TAG, "playback_str  == "+playback_str);	
		Log.i(_TAG, "playback  == "+playback);	       
		Log.i(_TAG, "timestamp_str  == "+timestamp_str);
		
		loadCamListFromDB2Array();  
		
		super.onCreate(savedInstanceState);

		// With no cameras there is nothing to open, and get(selete_position) below would throw.
		if (push_camDataArray == null || push_camDataArray.isEmpty()) {
			finish();
			return;
		}

		if(SplashScreen.is_LorexPing) {
			// For Lorex Push Notification
			if( LiveVideoActivity.runningInstance  != null){
 				stopConnection();
 				LiveVideoActivity.stopRecording();
 				LiveVideoActivity.runningInstance.finish();

 			}    			
 			// An SD-card session is stopped with the stop datagram, the stop command and two
 			// native calls before its activity finishes.
 			if(SdCardPlayVideoActivitydb.SdCardPlayVideoActivitydb_2 != null){
 				stop_sd_Connection();
 				Send_playback_stop();
 				NativeGSSc.native_set_local_finish_status(1);
 				NativeGSSc.native_playback_command(2,2, 0);   
 				SdCardPlayVideoActivitydb.SdCardPlayVideoActivitydb_2.finish();

 			}  
 			 
 			  //--- turn to live or sdcard playback view --	  		        
 		        Intent _intent = new Intent();
 		        final Bundle _bundle = new Bundle();       		
				_bundle.putSerializable("push_status","open");
				// onCreate has already returned if the database holds no cameras.
				_bundle.putSerializable("CameraData", push_camDataArray.get(selete_position));
				// Finishing here does not remove the Handler posts made below.
				finish();   	  
				Log.i(_TAG, "playback = "+playback);
					// A playback of 0, from a missing or zero get_playback_time, opens
					// LiveVideoActivity; any other value opens PushSdCardPlayVideoActivitydb with
					// the formatted recording name.
					if(0 == playback){
						_intent.setClass(MessageReceivedActivity.this, LiveVideoActivity.class);
					}else{
						epoctime();	   		     					 			 
						_bundle.putString("get_time_to_play", time+(".crf" ));
						_intent.setClass(MessageReceivedActivity.this, PushSdCardPlayVideoActivitydb.class);
					}			
		
				_intent.putExtras(_bundle);
				// CLEAR_TOP with SINGLE_TOP clears activities above an existing instance of the
				// target and delivers the intent to that instance instead of stacking a new one.
				_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 			
				// When the native side is not running, the package's launch intent starts first
				// and the video view follows 5000 ms later; otherwise the view follows after 1000
				// ms.
				if(!SplashScreen.NativeGSSc_is_running){ // if app is killed ,restart and then  play video   
					PackageManager pm = getPackageManager();
					Intent intent2 = pm.getLaunchIntentForPackage(getPackageName());   	            
					MessageReceivedActivity.this.startActivity(intent2);
					// give the restarted app time before opening the video view
					Handler handler = new Handler(); 
					handler.postDelayed(new Runnable() { 
						 public void run() { 
							 MessageReceivedActivity.this.startActivity(_intent);   	          
						 } 
					   }, 5000);
					
				
				}
				else {
					Handler handler = new Handler(); 
					handler.postDelayed(new Runnable() { 
						 public void run() { 
							 MessageReceivedActivity.this.startActivity(_intent);   	          
						 } 
					   }, 1000);
				 }
	  		        // ---end of live view ---
			}
	  		    else { 	 
		        // Only this branch sets push_open_close to 1; the Lorex branch leaves it at -1.
		        // The rest follows the Lorex branch step for step.
		        push_open_close = 1;
		        
				if( LiveVideoActivity.runningInstance  != null){
					stopConnection();
					LiveVideoActivity.stopRecording();
					LiveVideoActivity.runningInstance.finish();

				}    			
				if(SdCardPlayVideoActivitydb.SdCardPlayVideoActivitydb_2 != null){
					stop_sd_Connection();
					Send_playback_stop();
					NativeGSSc.native_set_local_finish_status(1);
					NativeGSSc.native_playback_command(2,2, 0);   
					SdCardPlayVideoActivitydb.SdCardPlayVideoActivitydb_2.finish();

				}  

		      
		       Intent _intent = new Intent();
		       final Bundle _bundle = new Bundle();       		
		       _bundle.putSerializable("push_status", "open");
		       // selete_position indexes push_camDataArray, so the first camera is used when
		       // CamID_message matched no row.
		       _bundle.putSerializable("CameraData", push_camDataArray.get(selete_position));
		       finish();   	  
		       Log.i(_TAG, "playback = "+playback);
		      if(0 == playback){
		       _intent.setClass(MessageReceivedActivity.this, LiveVideoActivity.class);
		      }else{
		       epoctime();	   		     					 			 
		       _bundle.putString("get_time_to_play", time+(".crf" ));
		       _intent.setClass(MessageReceivedActivity.this, PushSdCardPlayVideoActivitydb.class);
		      }			

		      _intent.putExtras(_bundle);
		      _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 			
		      if(!SplashScreen.NativeGSSc_is_running){ // if app is killed ,restart and then  play video   
		       PackageManager pm = getPackageManager();
		       Intent intent2 = pm.getLaunchIntentForPackage(getPackageName());   	            
		       MessageReceivedActivity.this.startActivity(intent2);
		       // give the restarted app time before opening the video view
		       Handler handler = new Handler(); 
		       handler.postDelayed(new Runnable() { 
			       public void run() { 
				       MessageReceivedActivity.this.startActivity(_intent);   	          
			       } 
			      }, 5000);
				
		      }
		      else {
		       Handler handler = new Handler(); 
		       handler.postDelayed(new Runnable() { 
			       public void run() { 
				       MessageReceivedActivity.this.startActivity(_intent);   	          
			       } 
			      }, 1000);
		       }
	
	  		        // ---end of live view ---
		      
		      }
	        
	}
	private void stopConnection() {
		
	    Log.i(_TAG, "stopConnection");
		DatagramSocket sock1 = null;
		try {
           sock1 = new DatagramSocket();
           try {
           		// The id needs at least nine ASCII bytes: bytes 11 to 19 copy the first nine, and
           		// a shorter id throws ArrayIndexOutOfBoundsException out of this method.
           		byte [] camid_array = EncodingUtils.getAsciiBytes(LiveVideoActivity.now_play_camID);
           		byte [] msg = new byte[25];
        		msg[0] = (byte)0xAB;
    			msg[1] = (byte)0xCD;
    			msg[2] = 0;
           		msg[3] = 21;
           		msg[4] = 1;
           		msg[5] = 9;
           		msg[6] = (byte)0x01;
           		msg[7] = (byte)0x01;
           		msg[8] = 0;
           		msg[9] = 2;
           		msg[10] = 10; //cam id len
           		msg[11] = camid_array[0]; // cam id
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
        		
        		InetAddress local = InetAddress.getByName("127.0.0.1");        	
                int msg_length = msg.length;        	      
                int serverPort = 6037;
          	    DatagramPacket p = new DatagramPacket(msg, msg_length,local,serverPort);                
                sock1.send(p);
                // Closed and nulled after a successful send so finally does not close it a second
                // time; after any exception the finally block closes it instead.
                sock1.close();
                sock1 = null;
                Log.i(_TAG, "Stop request sent!");
                NativeGSSc.native_end();
          	  					        } catch (UnknownHostException uhe) {
           				Log.e(_TAG, "UnknownHostException, uhe = "+uhe.toString());
           		
           			} catch (IOException ie) {
           				Log.e(_TAG, "IOException, ie = "+ie.toString());
           			}
		} 
		catch (SocketException se) {
			Log.e(_TAG, "SocketException = "+se.toString());
		} 
		finally {
			if (sock1 != null)
				sock1.close();
		}
	
	}

	
	private void stop_sd_Connection() {
		
	    Log.i(_TAG, "stopConnection");
		DatagramSocket sock1 = null;
		try {
           sock1 = new DatagramSocket(6038);
           sock1.setSoTimeout(1000);    	
           try {
           		byte [] camid_array = EncodingUtils.getAsciiBytes(SdCardPlayVideoActivitydb.now_camID);
           		byte [] passwd_array = EncodingUtils.getAsciiBytes(SdCardPlayVideoActivitydb.now_pw);
           		byte [] sd_file_array = EncodingUtils.getAsciiBytes(SdCardPlayVideoActivitydb.now_play_file_name);           		
           		int passwd_len = SdCardPlayVideoActivitydb.now_pw.length();   
           		int passwd_plus_sd_file_len = passwd_len + sd_file_array.length;
           		// The packet is 23 header and id bytes, then the password and file name, then 5
           		// more: the password's zero, the 'i' byte, the file-name length, the file name's
           		// zero and the closing 0xFE. With a 4-char password and a 20-byte name, pkt_len is
           		// 52 and byte 3 holds 48. The name fills bytes 30 to 49, and 0xFE lands at byte
           		// 51, the last index.
           		int pkt_len = 23 + passwd_plus_sd_file_len + 5;
     	      	byte [] msg = new byte[pkt_len];
        		msg[0] =  (byte)0xAB;
    			msg[1] =  (byte)0xCD;
    			msg[2] = 0;
           		// Only the low eight bits of pkt_len-4 fit in this byte.
           		msg[3] = (byte) (pkt_len-4);
           		msg[4] = 1; //ver str len
           		msg[5] = (byte)'R'; //ver str
           		msg[6] = 1; //id for ick
           		msg[7] = 1; //ick field number
           		msg[8] = 0;
           		msg[9] = 2;
           		msg[10] = 10; //cam id len
           		msg[11] = camid_array[0]; // cam id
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
           		// Length bytes count the trailing zero, so a 4-char password is sent with length
           		// 5.
           		msg[22] = (byte)(passwd_len+1); //password len
           		for (int i = 0; i < passwd_len; i++) {
           			msg[23+i] = passwd_array[i];	           			
           		}
           		msg[23+passwd_len] = 0;
           		msg[23+passwd_len+1] = 'i';
           		// Same rule for the file name: a 20-byte name is sent with length 21, followed by
           		// its zero.
           		msg[23+passwd_len+2] = (byte) (sd_file_array.length+1); //file name len
           		for (int i = 0; i < sd_file_array.length; i++) {
           			msg[23+passwd_len+3+i] = sd_file_array[i];	 
           			if(MCamView.Debug_only) Log.i(_TAG, String.format("file name = %c",msg[23+passwd_len+3+i]  ));
           		}
           		msg[23+passwd_len+3+sd_file_array.length] = 0;
        		msg[23+passwd_len+3+sd_file_array.length+1] = (byte)0xFE; 
        		
        		InetAddress local = InetAddress.getByName("127.0.0.1");        	
                int msg_length = msg.length;        	      
                int serverPort = 6037;
    			 
          	    DatagramPacket p = new DatagramPacket(msg, msg_length,local,serverPort);                
                sock1.send(p);
                sock1.close();
                sock1 = null;
                Log.i(_TAG, "Stop request sent!");
                
          	  					        } catch (UnknownHostException uhe) {
           				Log.e(_TAG, "UnknownHostException, uhe = "+uhe.toString());
           		
           			} catch (IOException ie) {
           				Log.e(_TAG, "IOException, ie = "+ie.toString());
           			}
		} 
		catch (SocketException se) {
			Log.e(_TAG, "SocketException = "+se.toString());
		} 
		finally {
			if (sock1 != null)
				sock1.close();
		}
	
	}


		
	
	/**
	 * Passes the string stop with 0 to NativeGSSc's playback command entry point; onCreate calls
	 * it after stop_sd_Connection and before the two other native playback calls.
	 */
	private void Send_playback_stop() {
		 String cmd = "stop";
	        NativeGSSc.native_to_gssc_playback_command_for_thread(0,cmd);
	}	


}
