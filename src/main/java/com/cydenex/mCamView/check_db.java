/*
 * Handles an incoming push alarm without showing a screen. onCreate opens the camera database with
 * one of three column layouts chosen by SplashScreen flags, reads every row into
 * push_camDataArray, and finds the row whose camId equals the pushed camera ID. It keeps only the
 * event bits set both in the push and in that camera's stored mask, and turns them into a key such
 * as alarm_triggered_mo_so. createNotification maps the key to a string resource, posts a
 * notification that opens MessageReceivedActivity, and shows a toast. State passes between these
 * steps through fields such as push_camID, camName, trigger_for_DB, show_notification and push_cd,
 * so loadCamListFromDB2Array must run before the trigger checks and before either background task,
 * which send UDP requests to a loopback listener to read or write a camera's push settings.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.cydenex.utility.ByteArrayList;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * onCreate is the only lifecycle method overridden; it does all the work and calls finish()
 * itself.
 */
public class check_db extends Activity {	 
	/**
	 * Set to the name of the camera whose ID matches push_camID; when no row matches it keeps the
	 * value from an earlier push, because it is static.
	 */
	public static String camName;
	/**
	 * Camera ID from the intent extra push_camID; compared with each row's camId and sent as tag 2
	 * in both UDP requests.
	 */
	public static String push_camID;
	/**
	 * Text for the notification and toast; createNotification overwrites it only when the key
	 * matches, so an unknown key leaves the previous text.
	 */
	public static String show_msg;
	/**
	 * Null or "0" selects time-based notification ids; any other value must parse as an int and
	 * becomes the id itself.
	 */
	public static String get_playback_time;
	public static String timestamp;
	public static String msg;
	/**
	 * Millisecond clock read in onCreate; createNotification truncates it to int for request codes
	 * and ids.
	 */
	long current_time;
	String deviceId;
	int push_cam_count;
	public static Activity check_db_activity;
	/**
	 * Event bit mask of this push, parsed from trigger_string or, when that extra is absent,
	 * copied from the stored mask.
	 */
	int triggerEvents;
	String trigger_string;
	/**
	 * Filled from manifest meta-data only when MCamView.support_igetui is true; otherwise both
	 * stay empty strings.
	 */
	public static String app_key = new String();
	public static String master_secret = new String();
	
	/**
	 * Replaced with a new list only when the table has rows; with an empty table the previous
	 * static list is kept.
	 */
	public static ArrayList<CameraData> push_camDataArray = null;
	/**
	 * Starts at -1, is set to 1 by the loader when a row matches push_camID, and is reset to 0
	 * after the matched branch in onCreate runs.
	 */
	public static int show_notification = -1;
	public static int push_display = -1;	
	static final String _TAG = "check_db";
	static final String DATABASE_FILE_NAME = "mCamView.db";
	int zw_trigger = 0;
	/**
	 * Static helper, recreated in each onCreate with the schema for the current layout and closed
	 * before finish().
	 */
	private static MySQLiteOpenHelper dbHelper = null;
	String push_register = null;
	/**
	 * Push trigger mask stored for the matched camera (column 9). It stays -1, all bits set, when
	 * no row matches, so each bit test in onCreate then depends on triggerEvents alone.
	 */
	int trigger_for_DB = -1;
	/**
	 * Reused for each row in the loader, so afterwards it refers to the row read last, which need
	 * not be the matched camera; both tasks read registerId and other values from it.
	 */
	CameraData push_cd;
	/**
	 * Schema version passed to MySQLiteOpenHelper when SplashScreen.is_JSS is set and is_LorexPing
	 * is not.
	 */
	private final int jss_version = 4;	
	/**
	 * 21 columns: column 13 is f_live_alarm_status and 14 to 20 are the seven function bit
	 * columns, matching the indexes read in the loader's is_JSS branch.
	 */
	private final String [][] jss_fieldNames = { {"f_camId","f_camName","f_password","f_streamingType","f_updateIcon","f_saveAdmin","f_savaAccount","f_savaPassword","f_registrationId","f_push_trigger","f_support_sdCard","f_support_speaker","f_speaker_volume","f_live_alarm_status","f_function_bits_0","f_function_bits_1","f_function_bits_2","f_function_bits_3","f_function_bits_4","f_function_bits_5","f_function_bits_6"} };
	/**
	 * Column types, index for index with jss_fieldNames; the first column is the text primary key.
	 */
	private final String [][] jss_fieldTypes = {{	"text PRIMARY KEY",					//camId
			"text",				// name
			"text",					// password
			"integer default 0",					// streamingType
			"integer default 1",					// updateIcon
			"integer default 0",		// save admin
			"text",
			"text",
			"text",
			"integer",			// push trigger
			"integer",			//If camera support sdcard
			"integer",			//If camera support speaker
			"integer",		    // speaker_volume
			"integer",			// live alarm status
			"integer",
			"integer",
			"integer",
			"integer",
			"integer",
			"integer",
			"integer"			  }};
	
	/**
	 * Schema version used when SplashScreen.is_LorexPing is set; that flag is checked before
	 * is_JSS.
	 */
	private final int lorex_version = 5;	
	/**
	 * Same 21-column layout as the jss one except column 13, which here is f_mute_status.
	 */
	private final String [][] lorex_fieldNames = { {"f_camId","f_camName","f_password","f_streamingType","f_updateIcon","f_saveAdmin","f_savaAccount","f_savaPassword","f_registrationId","f_push_trigger","f_support_sdCard","f_support_speaker","f_speaker_volume","f_mute_status","f_function_bits_0","f_function_bits_1","f_function_bits_2","f_function_bits_3","f_function_bits_4","f_function_bits_5","f_function_bits_6"} };
                                                 
	/**
	 * One type per lorex_fieldNames entry, in the same order.
	 */
	private final String [][] lorex_fieldTypes = {{	"text PRIMARY KEY",					// camId
			"text",				// cameraName
			"text",				// password
			"integer default 0",	                        // streamingType
			"integer default 1",				// updateIcon 
			"integer default 0",				// save admin
			"text",				// username
			"text",				// password
			"text",                                             // registration id
			"integer",		                                // push trigger
			"integer",			                        //If camera support sdcard
			"integer",			                        //If camera support speaker
			"integer",		                                // speaker_volume
			"integer",                                          // mute_status
			"integer",
			"integer",
			"integer",
			"integer",
			"integer",
			"integer",
			"integer"			  }};
	
	/**
	 * Schema version for the default layout, used when neither SplashScreen flag is set.
	 */
	private final int version = 6;	
	/**
	 * 22 columns with no status column at 13, so the function bits sit at 13 to 19, then
	 * f_temperature_scale at 20 and f_action_auto_upgrade at 21.
	 */
	private final String [][] fieldNames = { {"f_camId","f_camName","f_password","f_streamingType","f_updateIcon","f_saveAdmin","f_savaAccount","f_savaPassword","f_registrationId","f_push_trigger","f_support_sdCard","f_support_speaker","f_speaker_volume","f_function_bits_0","f_function_bits_1","f_function_bits_2","f_function_bits_3","f_function_bits_4","f_function_bits_5","f_function_bits_6","f_temperature_scale","f_action_auto_upgrade"} };
                                                 
	/**
	 * Types for fieldNames, 22 entries in the same order.
	 */
	private final String [][] fieldTypes = {{	"text PRIMARY KEY",					// camId
			"text",				// cameraName
			"text",				// password
			"integer default 0",	                        // streamingType
			"integer default 1",				// updateIcon 
			"integer default 0",				// save admin
			"text",				// username
			"text",				// password
			"text",                                         // registration id
			"integer",		                                // push trigger
			"integer",			                        //If camera support sdcard
			"integer",			                        //If camera support speaker
			"integer",		                                // speaker_volume
			"integer",
			"integer",
			"integer",
			"integer",
			"integer",
			"integer",
			"integer",
			"integer",                                      //temperature scale
			"integer"
			  }};
	
	
	/**
	 * Reads all rows of the camera table into CameraData objects by column position, so each
	 * getInt or getString index must match the field-name array chosen in onCreate; reordering
	 * columns there means changing these indexes. It also records push_cam_count and, for the row
	 * matching push_camID, sets show_notification, trigger_for_DB and camName, which onCreate
	 * reads next.
	 */
	private void loadCamListFromDB2Array() { 
		if (dbHelper != null) {
			// select from db
			String[] fieldsToSelect = {"*"};
			// Selecting "*" returns the columns in table order, which is why positions rather than
			// names are read below; tables[0] is "camList".
			Cursor c = dbHelper.select(tables[0], fieldsToSelect, null, null, null, null, null);
			// Kept for onCreate, which skips all trigger handling when the count is 0.
			push_cam_count = c.getCount();			
			Log.i (_TAG, "sibo-initCamList db count =" + c.getCount());
			
			if (c.getCount() != 0) {	
				push_camDataArray = new ArrayList<CameraData>();
				while (c.moveToNext()) {
					push_cd = new CameraData();
					push_cd.camId = c.getString(0);
					push_cd.name = c.getString(1);
					push_cd.password = c.getString(2);
					push_cd.streamingType = c.getInt(3);
					push_cd.updateIcon = c.getInt(4);
					push_cd.save_admin = c.getInt(5);
					push_cd.save_account = c.getString(6);
					push_cd.save_password = c.getString(7);
					push_cd.registerId = c.getString(8);
					push_cd.push_event = c.getInt(9);
					push_cd.support_sdCard = c.getInt(10);
					push_cd.support_speaker = c.getInt(11);
					push_cd.speaker_volume = c.getInt(12);
					// Branch order matches onCreate, so the is_LorexPing layout wins if both flags
					// are set; the two flagged layouts differ only in what column 13 is read into.
					if(SplashScreen.is_LorexPing){
						push_cd.mute_status = c.getInt(13);
						// One byte per function bit column; the cast keeps only the low 8 bits of
						// each stored int, so 300 becomes 44.
						push_cd.function_bits = new byte[FUNCTION_BITS_SIZE];
						push_cd.function_bits[0]=(byte) c.getInt(14);
						push_cd.function_bits[1]=(byte) c.getInt(15);
						push_cd.function_bits[2]=(byte) c.getInt(16);
						push_cd.function_bits[3]=(byte) c.getInt(17);
						push_cd.function_bits[4]=(byte) c.getInt(18);
						push_cd.function_bits[5]=(byte) c.getInt(19);
						push_cd.function_bits[6]=(byte) c.getInt(20);
					}else if(SplashScreen.is_JSS){						
						push_cd.live_on_off_status = c.getInt(13);
						push_cd.function_bits = new byte[FUNCTION_BITS_SIZE];
						push_cd.function_bits[0]=(byte) c.getInt(14);
						push_cd.function_bits[1]=(byte) c.getInt(15);
						push_cd.function_bits[2]=(byte) c.getInt(16);
						push_cd.function_bits[3]=(byte) c.getInt(17);
						push_cd.function_bits[4]=(byte) c.getInt(18);
						push_cd.function_bits[5]=(byte) c.getInt(19);
						push_cd.function_bits[6]=(byte) c.getInt(20);
					}else{
						// Default layout: no status column, so the function bits come from 13 to
						// 19 and the two extra settings from 20 and 21.
						push_cd.function_bits = new byte[FUNCTION_BITS_SIZE];
						push_cd.function_bits[0]=(byte) c.getInt(13);
						push_cd.function_bits[1]=(byte) c.getInt(14);
						push_cd.function_bits[2]=(byte) c.getInt(15);
						push_cd.function_bits[3]=(byte) c.getInt(16);
						push_cd.function_bits[4]=(byte) c.getInt(17);
						push_cd.function_bits[5]=(byte) c.getInt(18);
						push_cd.function_bits[6]=(byte) c.getInt(19);
						push_cd.temperature_scale_is_Celsius = c.getInt(20);
						push_cd.action_auto_upgrade = c.getInt(21);
					}
				
					push_camDataArray.add(push_cd);
					// Path of the app's private file named after the camera ID; getFileStreamPath
					// only builds the path and does not create the file.
					push_cd.path = getFileStreamPath(push_cd.camId).toString();
					
					// camId is the receiver, so a null push_camID just gives false here.
					if (push_cd.camId.equals(push_camID)) {
						show_notification = 1;
						trigger_for_DB = push_cd.push_event;
						camName = push_cd.name;
						Log.i(_TAG,"Trigger cam exist!");
					}
				}
			}
			// Reached whether or not any rows were found.
			c.close();
		} else 
			Log.e(_TAG,"initCamList, error. either dbHelper or camDataArray is null");	
	}
	
	/**
	 * Runs the whole flow synchronously: open the database for the current layout, load the
	 * optional push keys, read the intent extras, load the cameras, decide which event bits apply,
	 * post the notification, then close and finish. Without extras it only opens and closes the
	 * helper.
	 */
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		C2DMMessageReceiver.push_open = false;
		
		// The version and the two column arrays must change together, or the loader's indexes stop
		// matching the table.
		if(SplashScreen.is_LorexPing)
			dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME, null, lorex_version, tables, lorex_fieldNames, lorex_fieldTypes);
		else if (SplashScreen.is_JSS)
			dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME, null, jss_version, tables, jss_fieldNames, jss_fieldTypes);
		else 
		    dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME, null, version, tables, fieldNames, fieldTypes);

		if (MCamView.support_igetui == true) {
			String packageName=getApplicationContext().getPackageName();
			try {
				ApplicationInfo appInfo = getPackageManager().
						getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				if (appInfo.metaData != null) {
					master_secret = appInfo.metaData.getString("masterSecret");
					// appkey is read with get() and toString() because numeric manifest meta-data
					// comes back as a number, for which getString() would return null;
					// masterSecret is read with getString() and is null when absent or not a
					// string.
					app_key = appInfo.metaData.get("appkey") != null ? appInfo.metaData.get("appkey").toString() : null;
				}
			} catch (PackageManager.NameNotFoundException e) {			
				// A missing package only prints the trace; both keys keep their earlier values.
				e.printStackTrace();
			}
		}
		
		Bundle msg_bundle = getIntent().getExtras();
		if(msg_bundle != null){
			// Each extra is cast to String, so a non-String value under one of these keys throws
			// ClassCastException.
			msg = (String) msg_bundle.getSerializable("msg");
			push_camID = (String) msg_bundle.getSerializable("push_camID");
			// Must run after push_camID is set, because the loader compares each row against it.
			loadCamListFromDB2Array();
			deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			Log.d ("C2DM deviceId ==", "deviceId = " + deviceId);
			trigger_string = (String) msg_bundle.getSerializable("trigger_string");
			// trigger_string must be a decimal integer, for example "5" for bits 1 and 4, or
			// Integer.valueOf throws NumberFormatException; without it every bit the camera has
			// enabled counts as triggered.
			if (trigger_string != null) {
				triggerEvents = Integer.valueOf(trigger_string);
			} else
				triggerEvents = trigger_for_DB;
			get_playback_time = (String) msg_bundle.getSerializable("get_playback_time");

			timestamp = (String) msg_bundle.getSerializable("timestamp");
			current_time = System.currentTimeMillis();
							
			Log.i(_TAG,"c2dm get_playback_time == " + get_playback_time);
			Log.i(_TAG,"c2dm triggerevents == " + triggerEvents);
			// Static reference to this instance, set before any notification is created.
			check_db_activity =this;
			// With an empty camera table nothing is posted, not even for the "000000000" ID.
			if(push_cam_count != 0){
				// Each test keeps a bit only if it is set both in the push and in the stored mask.
				// With triggerEvents 5 (bits 1 and 4) and trigger_for_DB 3 (bits 1 and 2), trigger
				// is 1; with no matched camera, trigger_for_DB is -1 and trigger is triggerEvents
				// limited to bits 1 to 16, here 5.
				int trigger = 0;
				
				if ((triggerEvents&(trigger_for_DB &1)) > 0) {
					trigger += 1;	
				}
				if ((triggerEvents&(2 &trigger_for_DB )) > 0) {
					trigger += 2;
				}
				if ((triggerEvents&(4 &trigger_for_DB )) > 0) {
					trigger += 4;
				}
				if ((triggerEvents&(8 &trigger_for_DB )) > 0) {
					trigger += 8;
				}
				if ((triggerEvents&(16 &trigger_for_DB )) > 0) {
					trigger += 16;
				}
				Log.i(_TAG,"trigger ====" + trigger);	
				
				// When zw_trigger is 0 the intent's msg is replaced by a key built from the
				// surviving bits in fixed order mo, di, so, pi, te for bits 1, 2, 4, 8, 16;
				// trigger 5 gives "alarm_triggered_mo_so". The order matters because
				// createNotification compares whole strings.
				if (zw_trigger == 0) {
						msg = "alarm_triggered";
					    if ((trigger_for_DB &1 &trigger)>0) {
					    	msg+= "_mo";
					    }
					    if ((trigger&2 &trigger_for_DB )>0) {
					    	msg+= "_di";
					    }
					    if ((trigger&4 &trigger_for_DB )>0) {
					    	msg+= "_so";
					    }
					    if ((trigger&8 &trigger_for_DB )>0) {
					    	msg+= "_pi";
					    }
					    if ((trigger&16 &trigger_for_DB )>0) {
					    	msg+= "_te";
					    }
			    }	
				
				Log.i(_TAG,"msg ====" + msg);	
	 		
				// Matched camera: trigger only holds bits of triggerEvents, so the first test
				// passes whenever trigger is not 0; otherwise a positive zw_trigger still posts.
				if (show_notification == 1) {
					if ((triggerEvents&trigger) > 0) 	
					    createNotification(this, push_camID, msg, triggerEvents, camName, timestamp, get_playback_time, zw_trigger);
					else if (zw_trigger > 0)
						createNotification(this, push_camID, msg, triggerEvents, camName, timestamp, get_playback_time, zw_trigger);
					else
						Log.e(_TAG,"settings not match! RESEND!!!");
					
  					// Cleared so a later push handled by a new instance does not inherit this
  					// match through the static field.
  					show_notification = 0;
				}else{
					// No matching camera: only the ID "000000000" still gets a notification, using
					// whatever camName the static field holds; other IDs are only logged.
					if (push_camID.equals("000000000")) 
						createNotification(this, push_camID, msg, triggerEvents, camName, timestamp, get_playback_time, zw_trigger);
					else{						
						String device_push_status = MCamView.device_push_status; 
						Log.e(_TAG,"error.Trigger cam is null");
					}	
				}
			}
		}
		// Closed before finish(); since the helper is static, the next onCreate replaces it with a
		// new one.
		dbHelper.close();
		// Calling finish() from onCreate ends the activity without it being shown.
		finish();
	}
	

	/**
	 * Turns a key into display text, attaches the push details to an intent for
	 * MessageReceivedActivity and posts the notification. The id and PendingIntent request code
	 * come from get_playback_time when it is neither null nor "0", otherwise from the truncated
	 * current_time, plus the numeric camera ID for the id. It reads the instance fields
	 * current_time and push_camID, so onCreate must set them first.
	 */
	public void createNotification (Context context, String camID, String msg, int triggerEvents, String camName, String timestamp, String get_playback_time, int zwave_trigger)  {
        
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = context.getString(R.string.conmenu_get_alarm_notification);
		long when = System.currentTimeMillis();		
		// Icon, ticker text from a string resource and post time are set here; the title, body and
		// tap action are added below with setLatestEventInfo.
		Notification notification = new Notification(icon, tickerText, when);
		// FLAG_AUTO_CANCEL removes the notification when it is tapped; DEFAULT_ALL turns on the
		// default sound, vibration and lights.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;
        
		Intent intent = new Intent(context, MessageReceivedActivity.class);
		
		// The keys are distinct strings, so at most one of these checks matches; a key with no
		// entry, such as plain "alarm_triggered", leaves show_msg at its previous value. With
		// zwave_trigger above 0, msg is shown as it is.
		if (zwave_trigger == 0) {
		      if (msg.equals("alarm_triggered_mo")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_mo);
		    	  
		      }
		      if (msg.equals("alarm_triggered_mo_di")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_mo_di);
		    	  
		      }
		      if (msg.equals("alarm_triggered_mo_so")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_mo_so);
		    	  
		      }
		      if (msg.equals("alarm_triggered_mo_pi")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_mo_pi);	
		    	  
		      }
		      if (msg.equals("alarm_triggered_mo_te")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_mo_te);
		    	  
		      }
		      if (msg.equals("alarm_triggered_mo_di_so")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_mo_di_so);
		    	  
		      }
		      if (msg.equals("alarm_triggered_mo_di_pi")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_mo_di_pi);
		    	  
		      }
		      if (msg.equals("alarm_triggered_mo_di_te")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_mo_di_te);
		    	 
		      }
		      if (msg.equals("alarm_triggered_mo_so_pi")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_mo_so_pi);
		    	 
		      }
		      if (msg.equals("alarm_triggered_mo_so_te")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_mo_so_te);
		    	  
		      }
		      if (msg.equals("alarm_triggered_mo_pi_te")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_mo_pi_te);
		    	  
		      }
		      if (msg.equals("alarm_triggered_mo_di_so_pi")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_mo_di_so_pi);		    	  
		      }
		      if (msg.equals("alarm_triggered_mo_di_so_te")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_mo_di_so_te);
		      }
		      if (msg.equals("alarm_triggered_mo_di_pi_te")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_mo_di_pi_te);
		      }
		      if (msg.equals("alarm_triggered_mo_so_pi_te")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_mo_so_pi_te);
		    	  
		      }
		      if (msg.equals("alarm_triggered_mo_di_so_pi_te")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_mo_di_so_pi_te);
		    
		      }
		      if (msg.equals("alarm_triggered_di")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_di);
		    	  
		      }
		      if (msg.equals("alarm_triggered_di_so")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_di_so);		    	  
		      }
		      if (msg.equals("alarm_triggered_di_pi")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_di_pi);
		    	  
		      }
		      if (msg.equals("alarm_triggered_di_te")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_di_te);		    	  
		      }
		      if (msg.equals("alarm_triggered_di_so_pi")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_di_so_pi);
		    	 
		      }
		      if (msg.equals("alarm_triggered_di_so_te")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_di_so_te);
		    	  
		      }
		      if (msg.equals("alarm_triggered_di_pi_te")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_di_pi_te);		    	  
		      }
		      if (msg.equals("alarm_triggered_di_so_pi_te")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_di_so_pi_te);		    	  
		      }
		      if (msg.equals("alarm_triggered_so")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_so);		    	  
		      }
		      if (msg.equals("alarm_triggered_so_pi")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_so_pi);		    	  
		      }
		      if (msg.equals("alarm_triggered_so_te")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_so_te);		    	  
		      }
		      if (msg.equals("alarm_triggered_so_pi_te")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_so_pi_te);		    	  
		      }
		      if (msg.equals("alarm_triggered_pi")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_pi);		    	  
		      }
		      if (msg.equals("alarm_triggered_pi_te")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_pi_te);		    	  
		      }
		      if (msg.equals("alarm_triggered_te")) {
		    	  show_msg=context.getResources().getString(R.string.alarm_triggered_te);		    	  
		      }
		} else			
			show_msg = msg;

	    // msg travels as the key, not the translated text.
	    intent.putExtra("pushCamID", camID);
	    intent.putExtra("camName", camName);		
	    intent.putExtra("msg",msg);
	    intent.putExtra("timestamp",timestamp);		
	    intent.putExtra("get_playback_time", get_playback_time);
	    Log.i(_TAG,"get_playback_time" + get_playback_time);
	    // Null or "0" uses time-based ids; any other value is parsed and used as both request code
	    // and id, so two pushes with the same playback time share one notification slot.
	    if (get_playback_time != null) {
	    	if (get_playback_time.equals("0")) {
	    		// The request code varies per call because PendingIntent matching ignores extras;
	    		// with a fixed code and flags 0 the system would return the earlier PendingIntent
	    		// with its old extras.
	    		PendingIntent contentIntent = PendingIntent.getActivity(context, (int)current_time, intent, 0);		
	 		    notification.setLatestEventInfo(context, camName + " / " + timestamp, show_msg, contentIntent);
			    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			    // Id is the int-truncated millisecond time plus the numeric camera ID, so camID
			    // must parse as an int; "000000000" adds 0, and int overflow just wraps.
			    nm.notify((int)current_time + Integer.valueOf(camID), notification);
	    	} else {
	    		// For the "000000000" ID the body becomes the timestamp; this reads the field
	    		// push_camID, not the camID argument.
	    		if (push_camID.equals("000000000"))
 		    		 show_msg = timestamp;
	    		
	    		// get_playback_time must fit in an int, or Integer.valueOf throws
	    		// NumberFormatException.
	    		PendingIntent contentIntent = PendingIntent.getActivity(context, Integer.valueOf(get_playback_time), intent, 0);				
		 		notification.setLatestEventInfo(context, camName + " / " + timestamp, show_msg, contentIntent);
			    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			    nm.notify(Integer.valueOf(get_playback_time), notification);
	    	}	    	
	    } else {
	    	PendingIntent contentIntent = PendingIntent.getActivity(context, (int)current_time, intent, 0);		
 		    notification.setLatestEventInfo(context, camName + " / " + timestamp, show_msg, contentIntent);
		    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		    nm.notify((int)current_time  + Integer.valueOf(camID), notification);
	    }
	    
	    // Shown in addition to the notification, on the context passed in.
	    Toast.makeText(context, camName + " "+ show_msg ,Toast.LENGTH_LONG).show();
	}  		
	
	/**
	 * Plays the system default notification sound once on the notification stream, returning
	 * quietly when no default URI or Ringtone is available.
	 */
	public static void playNotificationSound(Context context) {
		Uri noti = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (noti == null) return;

		Ringtone r = RingtoneManager.getRingtone(context, noti);
		if(r == null) return;

		r.setStreamType(AudioManager.STREAM_NOTIFICATION);
        r.play();
		}
	
	/**
	 * Splits an int into 4 bytes, high byte first: 0x01020304 gives {1, 2, 3, 4}, and -1 gives
	 * four 0xFF bytes, because each step keeps only the low 8 bits before shifting.
	 */
	public byte[] toByteArray(int value)
	{
		int tmp_value = value;
		byte[] bytes = new byte[4];
		for(int i = 3; i > -1; i--)
		{
			// Same result as casting the masked value to byte.
			bytes[i] = new Integer(tmp_value & 0xFF).byteValue();
			tmp_value = tmp_value >> 8;
		}
		return bytes;
	}
	
	/**
	 * Background request for the push settings of push_camID: builds a packet with command byte
	 * 0x89, sends it over UDP and waits up to 20 s for one reply. It returns the raw receive
	 * buffer on success and null after any caught error or timeout; push_cd, deviceId and the keys
	 * must already be set by onCreate.
	 */
	private class GetPushSettingstatusTask extends AsyncTask<String, Void, byte[] > {
        protected byte[] doInBackground(String... camID) {
        	DatagramSocket sock = null;   
        	// Uses push_cd's stored registration ID and falls back to MCamView.registrationId when
        	// that is null.
        	push_register = push_cd.registerId; 
	        if (push_register == null)
	        	push_register = MCamView.registrationId;
	        Log.i(_TAG, "push_register=======" + push_register);
	        
    		// Listener on the device's own loopback address; both tasks use the same port.
    		final int DST_PORT = 6037;
    		final String DST_ADDR = "127.0.0.1";

            try {                
                sock = new DatagramSocket();
                // Without a timeout receive() would block the worker thread indefinitely; on
                // expiry a SocketTimeoutException, which is an InterruptedIOException, is logged
                // and null returned.
                sock.setSoTimeout(20000);	//ms
            	// ID is only logged; the packet itself carries push_camID.
            	String ID = camID[0];
            	// ByteArrayList.list is a static list shared by both tasks, so it is replaced
            	// before each packet and two packets must not be built at the same time.
            	ByteArrayList.list = new ArrayList<Byte>();
                // The header is 0xAB 0xCD, two length bytes filled in later, then 1 and the
                // command byte.
                ByteArrayList.list.add((byte)0xAB);
                ByteArrayList.list.add((byte)0xCD);
                ByteArrayList.list.add((byte)0x00);
                ByteArrayList.list.add((byte)0x00); 
                ByteArrayList.list.add((byte) 1);
                ByteArrayList.list.add((byte) 0x89);
                // Values after the header are appended through ByteArrayList.add with a numeric
                // tag; tag 2 carries the camera ID.
                ByteArrayList.add(2, push_camID);
                
                // With igetui support the app key, registration ID and master secret go under tags
                // 211 to 213, otherwise only the registration ID under 165; here tag 212 takes
                // push_cd.registerId directly, without the fallback applied to push_register.
                if (MCamView.support_igetui == true) {
                	ByteArrayList.add(211, app_key);
                	ByteArrayList.add(212, push_cd.registerId);
                	ByteArrayList.add(213, master_secret);
                } else {
                    ByteArrayList.add(165, push_register);
                }
                
                // This read request sends 0 under tag 166, where the write request sends
                // trigger_for_DB.
                ByteArrayList.add (166, 0);
                ByteArrayList.add(210, deviceId);
                // Closing byte, counted in the length filled in below.
                ByteArrayList.list.add((byte) 0xFE);
                                       
                /* Fill in length*/
                int len = ByteArrayList.list.size();
                // The length excludes the 4 header bytes; for example, a 40-byte list stores 36.
                // It is written big-endian, high byte first.
                ByteArrayList.list.set(2,(byte)((len-4)>>8));
                ByteArrayList.list.set(3,(byte)(len-4));
                // Read from the shared list after the length bytes are set, so the array holds the
                // final header.
                byte buf[] = ByteArrayList.getByteArray();
                Log.i(_TAG,"UNREGISTER =" + ID);

                try {                    
                    InetAddress addr = InetAddress.getByName(DST_ADDR);
                    // len equals the array length here, so the whole packet is sent.
                    DatagramPacket sendPkt = new DatagramPacket(buf, len, addr, DST_PORT);

                    try {        
                        sock.send(sendPkt);
                        // A reply longer than 1514 bytes is cut to this size, and the whole buffer
                        // is returned even for a shorter reply, with the unused tail left as
                        // zeros.
                        byte[] msg = new byte[1514];
                        DatagramPacket reportPkt = new DatagramPacket(msg, msg.length);
                        sock.receive(reportPkt);
                        return msg;
                    }catch (InterruptedIOException e) {
                        Log.i(_TAG,"sock.receive timeout!!!" );                      
                    } catch (IOException ie) {
                        Log.e(_TAG,"IOException, ie = " + ie.toString());                      
                    }
                } catch (UnknownHostException uhe) {
                    Log.e(_TAG,"UnknownHostException, uhe = " + uhe.toString());
                }
            }catch (SocketException se) {
                Log.e(_TAG,"SocketException = " + se.toString());
            } finally {
        		// Runs on every exit, including the successful return above.
        		if (sock != null) {
        			sock.close();
        		}
            }    
            // Reached after any caught error or timeout.
            return null;
        }        
	}	
	
	/**
	 * Background request that writes the push settings: same transport, header and reply handling
	 * as the read task, but with command byte 0x88, the saved account and password under tags 14
	 * and 15, and the stored trigger mask under tag 166.
	 */
	private class SetPushSettingstatusTask extends AsyncTask<String, Void, byte[] > {
        protected byte[] doInBackground(String... camID) {
        	DatagramSocket sock = null;
        	push_register = push_cd.registerId;            
	        if (push_register == null)
	        	push_register = MCamView.registrationId;
	        Log.i(_TAG, "push_register=======" + push_register);
	
    		final int DST_PORT = 6037;
    		final String DST_ADDR = "127.0.0.1";
    		
            try {                
                sock = new DatagramSocket();
                sock.setSoTimeout(20000);	//ms
            	ByteArrayList.list = new ArrayList<Byte>();
                ByteArrayList.list.add((byte)0xAB);
                ByteArrayList.list.add((byte)0xCD);
                ByteArrayList.list.add((byte)0x00);
                ByteArrayList.list.add((byte)0x00); 
                ByteArrayList.list.add((byte) 1);
                ByteArrayList.list.add((byte) 0x88);
                ByteArrayList.add(2, push_camID);
                // Account and password of push_cd, which is the row the loader read last.
                ByteArrayList.add(14, push_cd.save_account);
                ByteArrayList.add(15, push_cd.save_password);
                
                if (MCamView.support_igetui == true) {
                	ByteArrayList.add(211, app_key);
                	// Unlike the read task, tag 212 here carries push_register, which includes the
                	// fallback.
                	ByteArrayList.add(212, push_register);
                	ByteArrayList.add(213, master_secret);
                } else {
                    ByteArrayList.add(165, push_register);
                }
                
                // trigger_for_DB is -1 when no row matched push_camID.
                ByteArrayList.add(166, trigger_for_DB);
                ByteArrayList.add(210, deviceId);
                ByteArrayList.list.add((byte) 0xFE);               
                                       
                /* Fill in length*/
                int len = ByteArrayList.list.size();
                // The length excludes the 4-byte header and is written big-endian.
                ByteArrayList.list.set(2,(byte)((len-4)>>8));
                ByteArrayList.list.set(3,(byte)(len-4));
                byte buf[] = ByteArrayList.getByteArray();

                try {                    
                    InetAddress addr = InetAddress.getByName(DST_ADDR);
                    DatagramPacket sendPkt = new DatagramPacket(buf, len, addr, DST_PORT);

                    try {        
                        sock.send(sendPkt);
                        byte[] msg = new byte[1514];
                        DatagramPacket reportPkt = new DatagramPacket(msg, msg.length);
                        sock.receive(reportPkt);
                        return msg;
                    }catch (InterruptedIOException e) {
                        Log.i(_TAG,"sock.receive timeout!!!" );
                    } catch (IOException ie) {
                        Log.e(_TAG,"IOException, ie = " + ie.toString());
                    }
                } catch (UnknownHostException uhe) {
                    Log.e(_TAG,"UnknownHostException, uhe = " + uhe.toString());
                }
            }catch (SocketException se) {
                Log.e(_TAG,"SocketException = " + se.toString());
            } finally {
        		if (sock != null) {
        			sock.close();
        		}
            }    
            return null;
        }  
	}
	
	/**
	 * One byte per f_function_bits column; as an instance field it is set before onCreate runs, so
	 * the loader can use it.
	 */
	int FUNCTION_BITS_SIZE = 7;
	/**
	 * The database has one table; the loader and each helper construction use this array.
	 */
	private static final String [] tables = {"camList"};
	/**
	 * One-dimensional list of the jss columns, the same 21 names in the same order as
	 * jss_fieldNames; the comments give the positions the loader reads.
	 */
	public static final String[] jss_camEntryFieldsInDB
		= {
		"f_camId"     ,               // 0
    	"f_camName"   ,               // 1
    	"f_password"   ,              // 2
    	"f_streamingType",		 	// 3
    	"f_updateIcon",				// 4
    	"f_saveAdmin",
    	"f_savaAccount",
    	"f_savaPassword",    	
    	"f_registrationId",          // 8
    	"f_push_trigger",
    	"f_support_sdCard",
    	"f_support_speaker",
    	"f_speaker_volume",
    	"f_live_alarm_status",                // 13
    	"f_function_bits_0",              // 14
    	"f_function_bits_1",
    	"f_function_bits_2",
    	"f_function_bits_3",
    	"f_function_bits_4",
    	"f_function_bits_5",
    	"f_function_bits_6",
    	};
    	
    /**
     * Fourteen columns ending at f_live_alarm_status, without the function bit columns.
     */
    public static String[][] jss_v1_fieldNames 	= {
		{
    	"f_camId"     ,               // 0
    	"f_camName"   ,               // 1
    	"f_password"   ,              // 2
    	"f_streamingType",		 	// 3
    	"f_updateIcon",
    	"f_saveAdmin",
    	"f_savaAccount",
    	"f_savaPassword",    	
    	"f_registrationId",          // 8
    	"f_push_trigger",
    	"f_support_sdCard",
    	"f_support_speaker",
    	"f_speaker_volume",
    	"f_live_alarm_status",
		},
	};
	
	/**
	 * Nine columns, without f_registrationId, ending at f_push_trigger.
	 */
	public static String[][] jss_v2_fieldNames 	= {
		{
    	"f_camId"     ,               // 0
    	"f_camName"   ,               // 1
    	"f_password"   ,              // 2
    	"f_streamingType",		 	// 3
    	"f_updateIcon",
    	"f_saveAdmin",
    	"f_savaAccount",
    	"f_savaPassword",    	
    	"f_push_trigger",
		},
	};
	
	/**
	 * Only the first five columns, up to f_updateIcon.
	 */
	public static String[][] jss_v3_fieldNames 	= {
		{
    	"f_camId"     ,               // 0
    	"f_camName"   ,               // 1
    	"f_password"   ,              // 2
    	"f_streamingType",		// 3
    	"f_updateIcon",
		}
	};

	/**
	 * Same 21 names as lorex_fieldNames, with f_mute_status at 13.
	 */
	public static final String[] lorex_camEntryFieldsInDB
	= {
		"f_camId"     ,               // 0
    	"f_camName"   ,               // 1
    	"f_password"   ,              // 2
    	"f_streamingType",		 	// 3
    	"f_updateIcon",				// 4
    	"f_saveAdmin",
    	"f_savaAccount",
    	"f_savaPassword",    	
    	"f_registrationId",          // 8
    	"f_push_trigger",
    	"f_support_sdCard",
    	"f_support_speaker",
    	"f_speaker_volume",
    	"f_mute_status",                // 13
    	"f_function_bits_0",              // 14
    	"f_function_bits_1",
    	"f_function_bits_2",
    	"f_function_bits_3",
    	"f_function_bits_4",
    	"f_function_bits_5",
    	"f_function_bits_6",
	};
    	
    /**
     * Fourteen columns ending at f_mute_status.
     */
    public static String[][] lorex_v1_fieldNames 	= {
		{
    	"f_camId"     ,               // 0
    	"f_camName"   ,               // 1
    	"f_password"   ,              // 2
    	"f_streamingType",		 	// 3
    	"f_updateIcon",
    	"f_saveAdmin",
    	"f_savaAccount",
    	"f_savaPassword",    	
    	"f_registrationId",          // 8
    	"f_push_trigger",
    	"f_support_sdCard",
    	"f_support_speaker",
    	"f_speaker_volume",
    	"f_mute_status",
		},
	};
	
	/**
	 * Thirteen columns ending at f_speaker_volume.
	 */
	public static String[][] lorex_v2_fieldNames 	= {
		{
    	"f_camId"     ,               // 0
    	"f_camName"   ,               // 1
    	"f_password"   ,              // 2
    	"f_streamingType",		// 3
    	"f_updateIcon",
    	"f_saveAdmin",
     	"f_savaAccount",
     	"f_savaPassword",   
     	"f_registrationId",          // 8
     	"f_push_trigger",
     	"f_support_sdCard",
     	"f_support_speaker",
     	"f_speaker_volume",
		}
	};
	
	/**
	 * Ten columns ending at f_push_trigger.
	 */
	public static String[][] lorex_v3_fieldNames 	= {
		{
    	"f_camId"     ,               // 0
    	"f_camName"   ,               // 1
    	"f_password"   ,              // 2
    	"f_streamingType",		// 3
    	"f_updateIcon",
    	"f_saveAdmin",
     	"f_savaAccount",
     	"f_savaPassword",   
     	"f_registrationId",          // 8
     	"f_push_trigger",
		}
	};
	
	/**
	 * Same 22 names, in the same order, as fieldNames.
	 */
	public static final String[] camEntryFieldsInDB
	= {
		"f_camId"     ,               // 0
    	"f_camName"   ,               // 1
    	"f_password"   ,              // 2
    	"f_streamingType",		 	// 3
    	"f_updateIcon",				// 4
    	"f_saveAdmin",
    	"f_savaAccount",
    	"f_savaPassword",    	
    	"f_registrationId",          // 8
    	"f_push_trigger",
    	"f_support_sdCard",
    	"f_support_speaker",
    	"f_speaker_volume",
    	"f_function_bits_0",              // 13
    	"f_function_bits_1",              // 14
    	"f_function_bits_2",
    	"f_function_bits_3",
    	"f_function_bits_4",
    	"f_function_bits_5",
    	"f_function_bits_6",
    	"f_temperature_scale",
    	"f_action_auto_upgrade"
	};
    	
    /**
     * Twenty-one columns: the default list without f_action_auto_upgrade.
     */
    public static String[][] v1_fieldNames 	= {
		{
    	"f_camId"     ,               // 0
    	"f_camName"   ,               // 1
    	"f_password"   ,              // 2
    	"f_streamingType",		 	// 3
    	"f_updateIcon",
    	"f_saveAdmin",
    	"f_savaAccount",
    	"f_savaPassword",    	
    	"f_registrationId",          // 8
    	"f_push_trigger",
    	"f_support_sdCard",
    	"f_support_speaker",
    	"f_speaker_volume",
    	"f_function_bits_0",              // 13
    	"f_function_bits_1",              // 14
    	"f_function_bits_2",
    	"f_function_bits_3",
    	"f_function_bits_4",
    	"f_function_bits_5",
    	"f_function_bits_6",
    	"f_temperature_scale",
		},
	};
	
	/**
	 * Twenty columns, ending at the last function bit column.
	 */
	public static String[][] v2_fieldNames 	= {
		{
    	"f_camId"     ,               // 0
    	"f_camName"   ,               // 1
    	"f_password"   ,              // 2
    	"f_streamingType",		// 3
    	"f_updateIcon",
    	"f_saveAdmin",
     	"f_savaAccount",
     	"f_savaPassword",   
     	"f_registrationId",          // 8
     	"f_push_trigger",
     	"f_support_sdCard",
     	"f_support_speaker",
     	"f_speaker_volume",
     	"f_function_bits_0",              // 13
    	"f_function_bits_1",              // 14
    	"f_function_bits_2",
    	"f_function_bits_3",
    	"f_function_bits_4",
    	"f_function_bits_5",
    	"f_function_bits_6",
		}
	};
	
	/**
	 * Thirteen columns ending at f_speaker_volume, without function bits.
	 */
	public static String[][] v3_fieldNames 	= {
		{
    	"f_camId"     ,               // 0
    	"f_camName"   ,               // 1
    	"f_password"   ,              // 2
    	"f_streamingType",		// 3
    	"f_updateIcon",
    	"f_saveAdmin",
     	"f_savaAccount",
     	"f_savaPassword",   
     	"f_registrationId",          // 8
     	"f_push_trigger",
     	"f_support_sdCard",
     	"f_support_speaker",
     	"f_speaker_volume",
		}
	};
	
	
}
