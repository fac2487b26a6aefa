/*
 * Screen that reads and changes one camera's infrared night-mode settings by sending small binary
 * UDP requests to a local service on the loopback address, port 6037. onCreate picks a database
 * helper for the active product variant, loads the CameraData from the intent and starts
 * GetNightModeinfoTask. The layout is only inflated when that reply arrives: show_get_info then
 * fills the screen from a NightModeData. The Update button turns the radio buttons and schedule
 * text into the ir_* fields, then either asks for admin credentials or starts
 * SetNightModeinfoTask, which packs those fields into its request. A successful set reply can
 * store the credentials in the shared camera list and the database through updateCamera2DB.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.NightModeData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

/**
 * State is shared through instance fields: cd is the camera being edited, Admin_data holds the
 * credentials, and the ir_* integers hold the values to send. SetNightModeinfoTask.doInBackground
 * reads Admin_data and the ir_* integers on a worker thread. UI callbacks write them on the main
 * thread, so they must be set before a task is started.
 */
public class VideoSettingsNightModeControl extends Activity {
	private static final String _TAG = "mCamView-VideoSettingsNightModeControl";
	
	/**
	 * bundle holds the intent extras read in onCreate, and cd is the CameraData deserialized from
	 * the "CameraData" key in them.
	 */
	Bundle bundle;
	CameraData cd;
	static final String DATABASE_FILE_NAME = "mCamView.db";
	
	/**
	 * Static, so every instance shares one helper, and each onCreate replaces it with one built
	 * for the current variant's schema.
	 */
	private static MySQLiteOpenHelper dbHelper = null;
	
	/**
	 * Column order used for the JSS variant's update; updateCamera2DB builds its JSS values array
	 * in this same order, so the two must change together.
	 */
	public static final String[] jss_camEntryFieldsInDB = 
	{
		"f_camId",
		"f_camName",
		"f_password",
		"f_streamingType",
		"f_updateIcon",
		"f_saveAdmin",
		"f_savaAccount",
		"f_savaPassword",
		"f_registrationId",
		"f_push_trigger",
		"f_support_sdCard",
		"f_support_speaker",
		"f_speaker_volume",
		"f_live_alarm_status",
		"f_function_bits_0",
		"f_function_bits_1",
		"f_function_bits_2",
		"f_function_bits_3",
		"f_function_bits_4",
		"f_function_bits_5",
		"f_function_bits_6"
	};

	/**
	 * Column list of 14 names for the JSS variant: jss_camEntryFieldsInDB without the seven
	 * f_function_bits_* columns.
	 */
	public static String[][] jss_v1_fieldNames = 
	{
		{
			"f_camId",
			"f_camName",
			"f_password",
			"f_streamingType",
			"f_updateIcon",
			"f_saveAdmin",
			"f_savaAccount",
			"f_savaPassword",
			"f_registrationId",
			"f_push_trigger",
			"f_support_sdCard",
			"f_support_speaker",
			"f_speaker_volume",
			"f_live_alarm_status"
		}
	};
	
	/**
	 * Nine-column JSS list: it drops f_registrationId and every column after f_push_trigger.
	 */
	public static String[][] jss_v2_fieldNames = 
	{
		{
			"f_camId",
			"f_camName",
			"f_password",
			"f_streamingType",
			"f_updateIcon",
			"f_saveAdmin",
			"f_savaAccount",
			"f_savaPassword",
			"f_push_trigger"
		}
		
	};
	
	/**
	 * Five-column JSS list, ending at f_updateIcon.
	 */
	public static String[][] jss_v3_fieldNames = 
	{
		{
			"f_camId",
			"f_camName",
			"f_password",
			"f_streamingType",
			"f_updateIcon"
		}
		
	};
	
	/**
	 * Column order used for the LorexPing variant's update; it matches the JSS list except that
	 * f_mute_status replaces f_live_alarm_status, and the LorexPing values array in
	 * updateCamera2DB follows this order.
	 */
	public static final String[] lorex_camEntryFieldsInDB = 
	{
		"f_camId",
		"f_camName",
		"f_password",
		"f_streamingType",
		"f_updateIcon",
		"f_saveAdmin",
		"f_savaAccount",
		"f_savaPassword",
		"f_registrationId",
		"f_push_trigger",
		"f_support_sdCard",
		"f_support_speaker",
		"f_speaker_volume",
		"f_mute_status",
		"f_function_bits_0",
		"f_function_bits_1",
		"f_function_bits_2",
		"f_function_bits_3",
		"f_function_bits_4",
		"f_function_bits_5",
		"f_function_bits_6"
	}; 
	/**
	 * Only the table name is listed; the helper in onCreate is always built with tables, not this
	 * array.
	 */
	private static final String[] lorex_tables = {
		"camList"
	};
	/**
	 * Fourteen LorexPing columns, ending at f_mute_status, with no function bits.
	 */
	public static String[][] lorex_v1_fieldNames = {
		{ 	
			"f_camId",
			"f_camName",
			"f_password",
			"f_streamingType",
			"f_updateIcon",
			"f_saveAdmin",
			"f_savaAccount",
			"f_savaPassword",
			"f_registrationId",
			"f_push_trigger",
			"f_support_sdCard",
			"f_support_speaker",
			"f_speaker_volume",
			"f_mute_status"
		}
	};
	
	/**
	 * Thirteen LorexPing columns, ending at f_speaker_volume.
	 */
	public static String[][] lorex_v2_fieldNames = {
		{ 	
			"f_camId",
			"f_camName",
			"f_password",
			"f_streamingType",
			"f_updateIcon",
			"f_saveAdmin",
			"f_savaAccount",
			"f_savaPassword",
			"f_registrationId",
			"f_push_trigger",
			"f_support_sdCard",
			"f_support_speaker",
			"f_speaker_volume",
		}
	};
	
	/**
	 * Ten LorexPing columns, ending at f_push_trigger.
	 */
	public static String[][] lorex_v3_fieldNames = 
	{
		{
			"f_camId",
			"f_camName",
			"f_password",
			"f_streamingType",
			"f_updateIcon",
			"f_saveAdmin",
			"f_savaAccount",
			"f_savaPassword",
			"f_registrationId",
			"f_push_trigger",
		}		
	};

	/**
	 * Column order for the default variant's update. It has the function bits plus
	 * f_temperature_scale and f_action_auto_upgrade, matching the last two entries of the default
	 * values array.
	 */
	public static final String[] camEntryFieldsInDB = {
		"f_camId",
		"f_camName",
		"f_password",
		"f_streamingType",
		"f_updateIcon",
		"f_saveAdmin",
		"f_savaAccount",
		"f_savaPassword",
		"f_registrationId",
		"f_push_trigger",
		"f_support_sdCard",
		"f_support_speaker",
		"f_speaker_volume",
		"f_function_bits_0",
		"f_function_bits_1",
		"f_function_bits_2",
		"f_function_bits_3",
		"f_function_bits_4",
		"f_function_bits_5",
		"f_function_bits_6",
		"f_temperature_scale",
		"f_action_auto_upgrade"		
	};

	/**
	 * Single table name; tables[0] is the table that updateCamera2DB writes for every variant.
	 */
	private static final String[] tables = {
		"camList"
	};

	/**
	 * Default-variant list of 21 columns: camEntryFieldsInDB without f_action_auto_upgrade.
	 */
	public static String[][] v1_fieldNames = {
		{ 	
			"f_camId",
			"f_camName",
			"f_password",
			"f_streamingType",
			"f_updateIcon",
			"f_saveAdmin",
			"f_savaAccount",
			"f_savaPassword",
			"f_registrationId",
			"f_push_trigger",
			"f_support_sdCard",
			"f_support_speaker",
			"f_speaker_volume",
			"f_function_bits_0",
			"f_function_bits_1",
			"f_function_bits_2",
			"f_function_bits_3",
			"f_function_bits_4",
			"f_function_bits_5",
			"f_function_bits_6",
			"f_temperature_scale"
		}
	};

	/**
	 * Default-variant list of 20 columns: the one above without f_temperature_scale.
	 */
	public static String[][] v2_fieldNames = {
		{ 	
			"f_camId",
			"f_camName",
			"f_password",
			"f_streamingType",
			"f_updateIcon",
			"f_saveAdmin",
			"f_savaAccount",
			"f_savaPassword",
			"f_registrationId",
			"f_push_trigger",
			"f_support_sdCard",
			"f_support_speaker",
			"f_speaker_volume",
			"f_function_bits_0",
			"f_function_bits_1",
			"f_function_bits_2",
			"f_function_bits_3",
			"f_function_bits_4",
			"f_function_bits_5",
			"f_function_bits_6"
		}
	};

	/**
	 * Default-variant list of 13 columns, ending at f_speaker_volume, with no function bits.
	 */
	public static String[][] v3_fieldNames = {
		{ 	
			"f_camId",
			"f_camName",
			"f_password",
			"f_streamingType",
			"f_updateIcon",
			"f_saveAdmin",
			"f_savaAccount",
			"f_savaPassword",
			"f_registrationId",
			"f_push_trigger",	
			"f_support_sdCard",
			"f_support_speaker",
			"f_speaker_volume"
		}
	};
	/**
	 * These two fields are shadowed by the local EditText variables of the same names in
	 * onCreateDialog; credentials actually flow through Admin_data.
	 */
	String admin_account;
	String admin_pw;
	/**
	 * Schema version passed with jss_fieldNames and jss_fieldTypes when the JSS helper is built in
	 * onCreate.
	 */
	private final int jss_version = 4;
	/**
	 * Outer array has one row per table in tables; the inner array gives column names, matched by
	 * index to jss_fieldTypes.
	 */
	private final String[][] jss_fieldNames = {
			{ 	
				"f_camId",//0
				"f_camName",//1
				"f_password",//2
				"f_streamingType",//3
				"f_updateIcon",//4
				"f_saveAdmin",//5
				"f_savaAccount",//6
				"f_savaPassword",//7
				"f_registrationId",//8
				"f_push_trigger",//9
				"f_support_sdCard",//10
				"f_support_speaker",//11
				"f_speaker_volume",//12
				"f_live_alarm_status",
				"f_function_bits_0",
				"f_function_bits_1",
				"f_function_bits_2",
				"f_function_bits_3",
				"f_function_bits_4",
				"f_function_bits_5",
				"f_function_bits_6"
			}
			
		};
	
	/**
	 * SQL column types, paired one-to-one with jss_fieldNames by position, so adding a column
	 * means adding to both arrays at the same index.
	 */
	private final String[][] jss_fieldTypes = 
	{
		{
			"text PRIMARY KEY",		// f_camId
			"text",					// f_camName
			"text",					// f_password
			"integer default 0", 	// f_streamingType
			"integer default 1",	// f_updateIcon 0: false, 1: true(default)
			"integer default 0",	// f_saveAdmin	0: false(default), 1: true
			"text",					// f_savaAccount 
			"text",					// f_savapassword
			"text",					// f_registrationId
			"integer",				// f_push_trigger
			"integer",				// f_support_sdCard
			"integer",				// f_support_speaker
			"integer",				// f_speaker_volume
			"integer",				// f_live_alarm_status for JSS live on/off
			"integer",				// f_function_bits_0
			"integer",				// f_function_bits_1
			"integer",				// f_function_bits_2
			"integer",				// f_function_bits_3
			"integer",				// f_function_bits_4
			"integer",				// f_function_bits_5
			"integer"				// f_function_bits_6
		}
	};	
	
	/**
	 * Schema version passed with the lorex_* name and type arrays for the LorexPing helper.
	 */
	private final int lorex_version = 5;
	private final String[][] lorex_fieldNames = {
		{
			"f_camId",
			"f_camName",
			"f_password",
			"f_streamingType",
			"f_updateIcon",
			"f_saveAdmin",
			"f_savaAccount",
			"f_savaPassword",
			"f_registrationId",
			"f_push_trigger",
			"f_support_sdCard",
			"f_support_speaker",
			"f_speaker_volume",
			"f_mute_status",
			"f_function_bits_0",
			"f_function_bits_1",
			"f_function_bits_2",
			"f_function_bits_3",
			"f_function_bits_4",
			"f_function_bits_5",
			"f_function_bits_6"
		}
		
	};
	
	/**
	 * Types paired by index with lorex_fieldNames; the only difference from the JSS types is the
	 * column at index 13.
	 */
	private final String[][] lorex_fieldTypes = 
	{
		{
			"text PRIMARY KEY",		// f_camId
			"text",					// f_camName
			"text",					// f_password
			"integer default 0", 	// f_streamingType
			"integer default 1",	// f_updateIcon 0: false, 1: true(default)
			"integer default 0",	// f_saveAdmin	0: false(default), 1: true
			"text",					// f_savaAccount 
			"text",					// f_savapassword
			"text",					// f_registrationId
			"integer",				// f_push_trigger
			"integer",				// f_support_sdCard
			"integer",				// f_support_speaker
			"integer",				// f_speaker_volume
			"integer",				// f_mute_status for Lorex Ping on/off
			"integer",				// f_function_bits_0
			"integer",				// f_function_bits_1
			"integer",				// f_function_bits_2
			"integer",				// f_function_bits_3
			"integer",				// f_function_bits_4
			"integer",				// f_function_bits_5
			"integer"				// f_function_bits_6
		}
	};	
	
	/**
	 * Schema version for the default variant, used with fieldNames and fieldTypes.
	 */
	private final int version = 6;
	

	/**
	 * Default-variant schema names, identical to camEntryFieldsInDB; inner index i pairs with
	 * fieldTypes[0][i].
	 */
	private final String[][] fieldNames = {
		{ 	
			"f_camId",
			"f_camName",
			"f_password",
			"f_streamingType",
			"f_updateIcon",
			"f_saveAdmin",
			"f_savaAccount",
			"f_savaPassword",
			"f_registrationId",
			"f_push_trigger",
			"f_support_sdCard",
			"f_support_speaker",
			"f_speaker_volume",
			"f_function_bits_0",
			"f_function_bits_1",
			"f_function_bits_2",
			"f_function_bits_3",
			"f_function_bits_4",
			"f_function_bits_5",
			"f_function_bits_6",
			"f_temperature_scale",
			"f_action_auto_upgrade"
		}
	};

	/**
	 * Default-variant column types, one per name in fieldNames at the same index.
	 */
	private final String[][] fieldTypes = 
	{
		{
			"text PRIMARY KEY",		// f_camId
			"text",					// f_camName
			"text",					// f_password
			"integer default 0", 	// f_streamingType
			"integer default 1",	// f_updateIcon 0: false, 1: true(default)
			"integer default 0",	// f_saveAdmin	0: false(default), 1: true
			"text",					// f_savaAccount 
			"text",					// f_savapassword
			"text",					// f_registrationId
			"integer",				// f_push_trigger
			"integer",				// f_support_sdCard
			"integer",				// f_support_speaker
			"integer",				// f_speaker_volume
			"integer",				// f_function_bits_0
			"integer",				// f_function_bits_1
			"integer",				// f_function_bits_2
			"integer",				// f_function_bits_3
			"integer",				// f_function_bits_4
			"integer",				// f_function_bits_5
			"integer",				// f_function_bits_6
			"integer",				// f_temperature_scale
			"integer"                               // f_action_auto_upgrade 0:disable 1:enable
		}
	};	
	
	/**
	 * Id passed to showDialog; onCreateDialog builds the credentials prompt for this value.
	 */
	private static final int Authentication_dialog = 0;
	/**
	 * Index 0 is the admin account and index 1 the password. They are seeded from cd in onCreate,
	 * replaced by the authentication dialog, and sent in every set request.
	 */
	String[] Admin_data = new String[2];
	/**
	 * Formatted schedule text built in show_get_info and put back into schedule_time whenever the
	 * schedule radio button is clicked.
	 */
	String schedule_value;
	/**
	 * Writes newCD's row over the row keyed by oldCamId, then mirrors the change into the
	 * in-memory camera entry. Returns false on SQLException or a negative result from
	 * dbHelper.update, and true otherwise, even when no in-memory entry is found.
	 */
	private boolean updateCamera2DB(String oldCamId, CameraData newCD)
	{		
		boolean bRet = true;
		// Save admin info into CameraData to database
		newCD.save_account = Admin_data[0];
		newCD.save_password = Admin_data[1];
		
		String[] values;
		// One values array per variant, and each must list values in the same order as the column
		// array passed to dbHelper.update below. For example, LorexPing puts mute_status at index
		// 13, JSS puts live_on_off_status there, and the default variant puts the temperature and
		// auto-upgrade values last.
		if (SplashScreen.is_LorexPing)
		values = new String[]{
		    newCD.camId,
		    newCD.name,
		    newCD.password,
		    Integer.toString(newCD.streamingType),
		    Integer.toString(newCD.updateIcon),
		    Integer.toString(newCD.save_admin),
		    newCD.save_account,
		    newCD.save_password,
		    newCD.registerId,
		    Integer.toString(newCD.push_event),
		    Integer.toString(newCD.support_sdCard),
		    Integer.toString(newCD.support_speaker),
		    Integer.toString(newCD.speaker_volume),
		    Integer.toString(newCD.mute_status),
		    Integer.toString(newCD.function_bits[0]),
		    Integer.toString(newCD.function_bits[1]),
		    Integer.toString(newCD.function_bits[2]),
		    Integer.toString(newCD.function_bits[3]),
		    Integer.toString(newCD.function_bits[4]),
		    Integer.toString(newCD.function_bits[5]),
		    Integer.toString(newCD.function_bits[6])
		};
		else if(SplashScreen.is_JSS)
		values = new String[]{
		    newCD.camId,
		    newCD.name,
		    newCD.password,
		    Integer.toString(newCD.streamingType),
		    Integer.toString(newCD.updateIcon),
		    Integer.toString(newCD.save_admin),
		    newCD.save_account,
		    newCD.save_password,
		    newCD.registerId,
		    Integer.toString(newCD.push_event),
		    Integer.toString(newCD.support_sdCard),
		    Integer.toString(newCD.support_speaker),
		    Integer.toString(newCD.speaker_volume),
		    Integer.toString(newCD.live_on_off_status),
		    Integer.toString(newCD.function_bits[0]),
		    Integer.toString(newCD.function_bits[1]),
		    Integer.toString(newCD.function_bits[2]),
		    Integer.toString(newCD.function_bits[3]),
		    Integer.toString(newCD.function_bits[4]),
		    Integer.toString(newCD.function_bits[5]),
		    Integer.toString(newCD.function_bits[6])
		};
		else
		values = new String[]{
		    newCD.camId,
		    newCD.name,
		    newCD.password,
		    Integer.toString(newCD.streamingType),
		    Integer.toString(newCD.updateIcon),
		    Integer.toString(newCD.save_admin),
		    newCD.save_account,
		    newCD.save_password,
		    newCD.registerId,
		    Integer.toString(newCD.push_event),
		    Integer.toString(newCD.support_sdCard),
		    Integer.toString(newCD.support_speaker),
		    Integer.toString(newCD.speaker_volume),
		    Integer.toString(newCD.function_bits[0]),
		    Integer.toString(newCD.function_bits[1]),
		    Integer.toString(newCD.function_bits[2]),
		    Integer.toString(newCD.function_bits[3]),
		    Integer.toString(newCD.function_bits[4]),
		    Integer.toString(newCD.function_bits[5]),
		    Integer.toString(newCD.function_bits[6]),
		    Integer.toString(newCD.temperature_scale_is_Celsius),
		    Integer.toString(newCD.action_auto_upgrade)
		};
		// The WHERE clause matches on the old id, so a changed camId still finds the existing row.
		String[] whereValue = {oldCamId};
		if (MCamView.Debug_only) Log.i(_TAG, "Old CamID = " + oldCamId + ". New CamID = " + newCD.camId + ". Name = " + newCD.name + ". Password = " + newCD.password + ".saveadmin = " + newCD.save_admin + ".save_account = " + newCD.save_account + ".save_pw" + newCD.save_password+".push_event"+newCD.push_event);
		long rowid = 0;
		// The variant check repeats the one above so the column list chosen here lines up with the
		// values array.
		try {
		    if (SplashScreen.is_LorexPing)
		        rowid = dbHelper.update(tables[0],
		            lorex_camEntryFieldsInDB, values, "f_camId=?", whereValue);
		    else if(SplashScreen.is_JSS)
		    rowid = dbHelper.update(tables[0],
		        jss_camEntryFieldsInDB, values, "f_camId=?", whereValue);
		    else
		    rowid = dbHelper.update(tables[0],
		        camEntryFieldsInDB, values, "f_camId=?", whereValue);
		} catch(SQLException sex) {
		    Log.e(_TAG, "Exception, " + sex.toString());  
		    return false;
		}
		// A negative return is treated as failure; zero, meaning no matching row, still counts as
		// success here.
		if(0 > rowid) {
			/*
			 *  Failed to add one recrod into table
			 */
			Log.e(_TAG, "addCamera2DB, insert failed");
			Toast.makeText(VideoSettingsNightModeControl.this, R.string.editcam_update_camera_failed, Toast.LENGTH_SHORT).show();
			bRet = false;
		} 
		else {			
			// The lookup runs in a try block because any exception from it only logs; the database
			// write has already succeeded at this point.
			CameraData cd = null;
			try {
				cd = MCamView.actionOnCameraDataByCamID(oldCamId, 0);
			}catch(Exception e) {
				Log.e(_TAG, e.toString());				
			}

			if (cd != null) {
				/*
				 *  Let's sync the CameraData object in list array
				 */
				cd.name = newCD.name;
				cd.camId = newCD.camId;
				cd.password = newCD.password;
				cd.streamingType = newCD.streamingType;
				cd.updateIcon = newCD.updateIcon;
				cd.save_admin = newCD.save_admin;
				cd.save_account = newCD.save_account;
				cd.save_password = newCD.save_password;				
				cd.push_event  = newCD.push_event;
				
				// Function bits are copied only when the first one is non-zero; a zero there keeps
				// the previous in-memory bits even though zeros were written to the database.
				if (newCD.function_bits[0] != 0) {
					cd.function_bits[0] = newCD.function_bits[0];
					cd.function_bits[1] = newCD.function_bits[1];
					cd.function_bits[2] = newCD.function_bits[2];
					cd.function_bits[3] = newCD.function_bits[3];
					cd.function_bits[4] = newCD.function_bits[4];
					cd.function_bits[5] = newCD.function_bits[5];
					cd.function_bits[6] = newCD.function_bits[6];
				}
				
				// These two are copied for every variant, although only the default variant's
				// database row stores them.
				cd.temperature_scale_is_Celsius = newCD.temperature_scale_is_Celsius;
                cd.action_auto_upgrade = newCD.action_auto_upgrade;

			}
			else 
				Log.e(_TAG, "updateCamera2DB, findCameraDataByCamID failed! cd = null");				

		}
		return bRet;
	}
	/**
	 * Sends the chosen night-mode values with the admin credentials and waits for one reply. The
	 * result is the raw receive buffer, or null on any socket failure or timeout.
	 */
	private class SetNightModeinfoTask extends AsyncTask<String, Void, byte[]>{
		/**
		 * Set only by the back key; onPostExecute then discards the result because the activity is
		 * already finishing.
		 */
		boolean cancelled = false;
		private final ProgressDialog dialog = new ProgressDialog(VideoSettingsNightModeControl.this);
		/**
		 * The progress dialog cannot be dismissed by touch. A first back press, with repeat count
		 * 0, marks the task cancelled and finishes the activity. The worker thread is not stopped
		 * and runs until it gets a reply or times out; only its result is ignored.
		 */
		@Override
		protected void onPreExecute(){
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setMessage(getString(R.string.settings_updated));
			this.dialog.setOnKeyListener(new Dialog.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						android.view.KeyEvent event) {
					boolean consumed = true;
					if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
						Log.d("xxxx", "recvd keycode_back, ignore it!");
						cancelled = true;
						dialog.dismiss();
						VideoSettingsNightModeControl.this.finish();
					}
					else
						consumed = false;
					return consumed;
				}
			});
			this.dialog.show();
		}
		
		/**
		 * args[0] is the camera id. The socket is opened first with a 10 second read timeout, so a
		 * missing reply ends in InterruptedIOException and a null result.
		 */
		@Override
		protected byte[] doInBackground(String... args) {
			DatagramSocket socket = null;
			String camid = args[0];
			try {
				socket = new DatagramSocket();
				socket.setSoTimeout(10000);
			} 
			catch(SocketException e) {
				Log.e(_TAG, "SocketException = " + e.toString());
				if (socket != null)
				    socket.close();
				return null;
			}
			try {
			// The camera id must be at least nine ASCII characters, because bytes 0 to 8 are
			// copied unconditionally; a shorter id throws ArrayIndexOutOfBoundsException on this
			// thread.
			byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
			byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
			byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
 			// The variable part of the packet is the two credential strings; everything else takes
 			// a fixed 76 bytes.
 			int account_and_password_len = account_array.length+password_array.length;
			// Example: account "admin" (5 bytes) and password "1234" (4 bytes) give 9, so pkt_len
			// is 85 and the final 0xFE lands at index 84.
			int pkt_len = 76 + account_and_password_len;
			byte[] msg = new byte[pkt_len];
			// Header: two magic bytes that parseReply checks on the reply, then the length,
			// version 1 and message type 41. The reply type expected is 42.
			msg[0] = (byte)0xab;
			msg[1] = (byte)0xcd;
			msg[2] = 0;
			// Length counts the bytes after the first four; for pkt_len 85 this is 81.
			msg[3] = (byte)(pkt_len - 4);
			msg[4] = (byte)1; //version
			msg[5] = (byte)41; //message type
			// First field: tag 1 followed by fixed bytes, length 10, nine id bytes and a zero
			// terminator at index 20.
			msg[6] = 1; //tlv - cam id
				msg[7] = 1;
				msg[8] = 1;
				msg[9] = 2;
				msg[10] = 10; //cam ID length
				// The id is copied byte by byte from the start; only the first nine bytes are
				// sent.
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
			// Account field: tag 14, a length that includes a trailing zero, then the bytes. With
			// "admin" the length is 6, the bytes fill 23 to 27 and the zero is at 28.
			msg[21] = 14;
				msg[22] = (byte)(account_array.length + 1);
				for(int i = 0; i < account_array.length; i++)
					msg[23 + i] = account_array[i];
				msg[23+account_array.length] = 0;
			// Password field follows at an offset set by the account length. With a 5-byte
			// account, tag 15 is at 29, its length at 30, bytes at 31 to 34 and the zero at 35.
			msg[24+account_array.length] = 15;
				msg[25+account_array.length] = (byte)(password_array.length+1);
				for(int i=0;i<password_array.length;i++)
					msg[26+account_array.length+i] = password_array[i];
			 	// From here every offset adds the combined credential length, so each later field
			 	// sits at a fixed distance from the end of the password.
			 	msg[26+account_and_password_len] = 0;
			// Each of the eight settings below is a tag, a length of 4, and the value's four bytes
			// in reverse of toByteArray's order, so the least significant byte comes first.
			// Example: 258 becomes {0,0,1,2} from toByteArray and is sent as 2,1,0,0.
			msg[27+account_and_password_len] =  0x36;
				msg[28+account_and_password_len] = 0x04;
				// ir_mode_v is 0, 1 or 2 as set by the mode radio buttons; tag 0x36 carries it.
				byte[] ir_mode = toByteArray(ir_mode_v);
				msg[29+account_and_password_len] = ir_mode[3];
			msg[30+account_and_password_len] =  ir_mode[2];
			msg[31+account_and_password_len] = ir_mode[1];
			msg[32+account_and_password_len] = ir_mode[0];

			msg[33+account_and_password_len] =  0x37;
			msg[34+account_and_password_len] = 0x04;
				byte[] ir_start_h = toByteArray(start_hour_v);
				msg[35+account_and_password_len] = ir_start_h[3];
			msg[36+account_and_password_len] =  ir_start_h[2];
			msg[37+account_and_password_len] = ir_start_h[1];
			msg[38+account_and_password_len] = ir_start_h[0];

			msg[39+account_and_password_len] =  0x38;
			msg[40+account_and_password_len] = 0x04;
				byte[] ir_start_m = toByteArray(start_min_v);
				msg[41+account_and_password_len] = ir_start_m[3];
			msg[42+account_and_password_len] =  ir_start_m[2];
			msg[43+account_and_password_len] = ir_start_m[1];
			msg[44+account_and_password_len] = ir_start_m[0];

			msg[45+account_and_password_len] =  0x39;
			msg[46+account_and_password_len] = 0x04;
				byte[] ir_end_h = toByteArray(end_hour_v);
				msg[47+account_and_password_len] = ir_end_h[3];
			msg[48+account_and_password_len] =  ir_end_h[2];
			msg[49+account_and_password_len] = ir_end_h[1];
			msg[50+account_and_password_len] = ir_end_h[0];

			msg[51+account_and_password_len] =  0x3a;
			msg[52+account_and_password_len] = 0x04;
				byte[] ir_end_m = toByteArray(end_min_v);
				msg[53+account_and_password_len] = ir_end_m[3];
			msg[54+account_and_password_len] =  ir_end_m[2];
			msg[55+account_and_password_len] = ir_end_m[1];
			msg[56+account_and_password_len] = ir_end_m[0];	

			msg[57+account_and_password_len] =  0x3b;
			msg[58+account_and_password_len] = 0x04;
				byte[] ir_manual_v = toByteArray(ir_manual_status_v);
				msg[59+account_and_password_len] = ir_manual_v[3];
			msg[60+account_and_password_len] =  ir_manual_v[2];
			msg[61+account_and_password_len] = ir_manual_v[1];
			msg[62+account_and_password_len] = ir_manual_v[0];
			
			// Tags 0x54 and 0x55 carry ir_numbers_suppoted_v and ir_numbers_v. show_get_info sets
			// the first to 1 or 0 depending on nmd.ir_numbers_supported.
			msg[63+account_and_password_len] =  0x54;
			msg[64+account_and_password_len] = 0x04;
				byte[] ir_supported_v = toByteArray(ir_numbers_suppoted_v);
				msg[65+account_and_password_len] = ir_supported_v[3];
			msg[66+account_and_password_len] =  ir_supported_v[2];
			msg[67+account_and_password_len] = ir_supported_v[1];
			msg[68+account_and_password_len] = ir_supported_v[0];
			
			msg[69+account_and_password_len] =  0x55;
			msg[70+account_and_password_len] = 0x04;
				byte[] ir_number_v = toByteArray(ir_numbers_v);
				msg[71+account_and_password_len] = ir_number_v[3];
			msg[72+account_and_password_len] =  ir_number_v[2];
			msg[73+account_and_password_len] = ir_number_v[1];
			msg[74+account_and_password_len] = ir_number_v[0];			

			// Closing byte at index pkt_len - 1; every index from 0 to 75 plus the credential
			// length is written exactly once.
			msg[75+account_and_password_len] = (byte)0xFE;
			//message setup complete.
				InetAddress local = InetAddress.getByName("127.0.0.1");
				int serverPort = 6037;
				DatagramPacket packet = new DatagramPacket(msg, pkt_len, local, serverPort); 
				try {
					socket.send(packet);
				} 
				catch(InterruptedIOException iioe) {
					Log.i(_TAG, "sock.receive timeout!!!");
					return null;
				}
				catch (IOException ie) {
					Log.e(_TAG, "IOException, ie = " + ie.toString());
					return null;
				}
				// Reply buffer of 1514 bytes. The whole buffer is returned whatever the received
				// size was, so parseReply relies on the length inside the reply, not on rxPkt's
				// length.
				byte[] rxBuf = new byte[1514];
				DatagramPacket rxPkt = new DatagramPacket(rxBuf, 1514);
				try {					
				    socket.receive(rxPkt);
				} catch(InterruptedIOException iioe) {
				    Log.i(_TAG, "sock.receive timeout!!!");
				    return null;
				} catch(IOException ie) {
				    Log.e(_TAG, "IOException, ie = " + ie.toString());
				    return null;
				}
				// Nulling after close stops the finally block from closing the socket twice; on
				// every early return the finally block closes it instead.
				socket.close();
				socket = null;
				return rxBuf;
			}
			catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
				return null;
			}
			finally {
				if (socket != null)
				    socket.close();
			}
		}
		
		/**
		 * Runs on the UI thread. A null reply shows a failure dialog that finishes the activity.
		 * Otherwise parseReply decides success, which returns 0 and leaves the screen open with no
		 * message.
		 */
		@Override
		protected void onPostExecute(byte[] rxMsg) {
			// A dialog that is no longer showing also means the user left through the back key, so
			// no further dialog is opened.
			if(cancelled || !this.dialog.isShowing())
				return;
			
			this.dialog.dismiss();
			if (rxMsg == null) {
				MsgDialog md = new MsgDialog(VideoSettingsNightModeControl.this, 
						R.string.error, 
						R.string.settings_updated_failed, 
						false, 
						R.string.ok, 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						VideoSettingsNightModeControl.this.finish();
					}
				});
				md.Show();
			}
			else {
				// parseReply may also write cd, the shared camera list and the database before
				// returning 0.
				int failedReason = parseReply(rxMsg);
				if(failedReason != 0) {
					int errId;
					switch(failedReason) {
					case 5:
						errId = R.string.settings_updated_failed;
						break;
					case 4:						
						errId = R.string.settings_updated_failed;
						break;
					case 26:						
						errId = R.string.usernameerror;
						break;
					default:
						errId = R.string.settings_updated_failed;
					}
					Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
					
					// Reason 26 is the only one that lets the user retry: OK reopens the
					// credentials dialog instead of finishing. Reasons 4, 5 and any other value
					// all show the same failure text and close the screen.
					if(failedReason==26)
					{
					    MsgDialog md = new MsgDialog(VideoSettingsNightModeControl.this, 
	                            R.string.error, 
	                            errId, 
	                            false, 
	                            R.string.ok, 
	                            new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int id) {
	                            showDialog(Authentication_dialog);
	                        }
	                    });
	                	md.Show();
					}
					else
					{
	                MsgDialog md = new MsgDialog(VideoSettingsNightModeControl.this, 
	                        R.string.error, 
	                        errId, 
	                        false, 
	                        R.string.ok, 
	                        new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                        VideoSettingsNightModeControl.this.finish();
	                    }
	                });
	                md.Show();
					}
				}
			}
		}
		
		/**
		 * Returns 0 only when the reply carries a field of type 9 whose first value byte is 0. It
		 * returns -1, -2 or -3 for a bad magic, version or message type, and otherwise the value
		 * of field type 10, or 1 if that field is absent.
		 */
		int parseReply(byte[] pkt) {
			int failedReason = 0;
			
			// The comparison uses the byte casts because Java bytes are signed; 0xab read back
			// from the array is negative.
			if(pkt[0] != (byte)0xab || pkt[1] != (byte)0xcd) {
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				failedReason = -1;
			}
			else if(1 != pkt[4]) {
				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
				failedReason = -2;
			}
			else if(42 != pkt[5]) {
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_SET_IR_SETTINGS_REP(%d)", pkt[5], 42));
				failedReason = -3;
			}
			else {
				// Starts at 1 so a well-formed reply without a failure field still reads as
				// failure unless the response code is 0.
				failedReason = 1;
				byte responseCode = 1;
				byte modelID = 0;
				int i;
				// The length bytes are signed, so a low byte of 0x80 or more makes msgLen smaller
				// than intended. The loop below is bounded by this value, not by the buffer size.
				int msgLen = (((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF));
				// Walks type-length-value fields from index 6: type at i, unsigned length at i+1,
				// value from i+2. The step is length plus 2, so a field with length 1 at index 6
				// moves i to 9. Only the first value byte of each field is read.
				for(i = 6; i < msgLen; i += Utility.toUnsigned(pkt[i+1]) + 2) {
					switch(pkt[i]) {
					case 9: //responseCode							
						responseCode = pkt[i+2];
						break;
					case 10: //failedReason							
						failedReason = pkt[i+2];
						break;
					case 40: //modelID							
						modelID = pkt[i+2];
						break;
					default: //ignore unknown tlvType											
						break;
					}
				}
				Log.d(_TAG, "Parse done!");
				// On success with save_admin set to 1, the credentials that worked are stored in
				// cd, pushed into every list entry with the same camId, and written to the
				// database.
				if(0 == responseCode) {
					// When save_admin is not 1, nothing is stored and the credentials live only in
					// Admin_data for this screen.
					if ( 1 == cd.save_admin){
						cd.save_account = Admin_data[0];
						cd.save_password = Admin_data[1];
						//save the account informatio into memory structure
						int m_count = MCamView.camDataArray.size();
						for (int m = 0; m < m_count; m++) {
							if (cd.camId.equals(MCamView.camDataArray.get(m).camId))
								MCamView.camDataArray.set(m, cd);
						}	
						// Save account information on database;
						if (updateCamera2DB(cd.camId, cd))
	                    {
							cd.path = getFileStreamPath(cd.camId).toString();                        
	                    }
	
					}
					Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
					return 0;
				}
				else {
					Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
				}
			}
			return failedReason;
		}
	    /**
	     * Splits an int into four bytes, most significant first, by masking the low byte and
	     * shifting right 8 on each pass. Example: 0x01020304 gives {1,2,3,4}. Negative numbers
	     * keep their two's-complement bytes.
	     */
	    public byte[] toByteArray(int number) {
	        int temp = number;
	        byte[] ba = new byte[4];
	        // Java is big endian, bytes are illustrated high to low (left to right)
	        for (int i = ba.length - 1; i > -1; i--) {
	            Integer next = new Integer(temp & 0x000000FF);
	            ba[i] = next.byteValue();
	            temp >>= 8;
	        }
	        return ba;
	    }		
	}
	
	
	/**
	 * Requests the current night-mode settings for one camera id. The request holds only the id,
	 * and the reply is handed whole to NightModeData.
	 */
	private class GetNightModeinfoTask extends AsyncTask<String, Void, byte[]>{
		private final ProgressDialog dialog = new ProgressDialog(VideoSettingsNightModeControl.this);
		/**
		 * Same back-key handling as the set task: the result is dropped, and the screen is never
		 * built, because the activity finishes.
		 */
		boolean cancelled = false;
		@Override
		protected void onPreExecute(){
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setMessage(getString(R.string.get_settings));
			this.dialog.setOnKeyListener(new Dialog.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						android.view.KeyEvent event) {
					boolean consumed = true;
					if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
						cancelled = true;
						dialog.dismiss();
						VideoSettingsNightModeControl.this.finish();
					}
					else
						consumed = false;
					return consumed;
				}
			});
			this.dialog.show();
		}

		/**
		 * The socket setup, the 10 second timeout and the null-on-failure rules match the set
		 * task; only the packet differs.
		 */
		@Override
		protected byte[] doInBackground(String... args) {
			DatagramSocket socket = null;
			String camid = args[0];
			try {
				socket = new DatagramSocket();
				socket.setSoTimeout(10000);
			} 
			catch(SocketException e) {
				Log.e(_TAG, "SocketException = " + e.toString());
				if (socket != null)
				    socket.close();
				return null;
			}
			try {
			byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
			// Fixed 22-byte request: header, the id field ending with a zero at index 20, and the
			// closing 0xFE at 21. No credentials are sent.
			int pkt_len = 22;
			byte[] msg = new byte[pkt_len];
			msg[0] = (byte)0xab;
			msg[1] = (byte)0xcd;
			// The length is split into high and low bytes; for 22 this gives 0 and 18.
			msg[2] = (byte)((pkt_len - 4)>>8);
			msg[3] = (byte)(pkt_len - 4);
			msg[4] = 1; //version
			msg[5] = 39; //message type
			msg[6] = 1; //tlv - cam id
				msg[7] = 1;
				msg[8] = 1;
				msg[9] = 2;
				msg[10] = 10; //cam ID length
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
			// Message type 39 is sent here, and parseReply below expects 40 back.
			msg[21] = (byte)0xFE;
			//message setup complete.
				InetAddress local = InetAddress.getByName("127.0.0.1");
				int serverPort = 6037;
				DatagramPacket packet = new DatagramPacket(msg, pkt_len, local, serverPort); 
				try {
					socket.send(packet);
				} 
				catch(InterruptedIOException iioe) {
					Log.i(_TAG, "sock.receive timeout!!!");
					return null;
				}
				catch (IOException ie) {
					Log.e(_TAG, "IOException, ie = " + ie.toString());
					return null;
				}
				
				byte[] rxBuf = new byte[1514];
				DatagramPacket rxPkt = new DatagramPacket(rxBuf, 1514);
				try {					
				    socket.receive(rxPkt);
				} catch(InterruptedIOException iioe) {
				    Log.i(_TAG, "sock.receive timeout!!!");
				    return null;
				} catch(IOException ie) {
				    Log.e(_TAG, "IOException, ie = " + ie.toString());
				    return null;
				}
				socket.close();
				socket = null;
				return rxBuf;
			}
			catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
				return null;
			}        
			finally {
				if (socket != null)
				    socket.close();
			}
		}
		
		/**
		 * A null reply, or one that parseReply rejects, shows an error and finishes. Any other
		 * reply is parsed into nmd and drawn.
		 */
		@Override
		protected void onPostExecute(byte[] rxMsg) {
			if(cancelled || !this.dialog.isShowing())
				return;
			
			this.dialog.dismiss();
			if (rxMsg == null) {
				MsgDialog md = new MsgDialog(VideoSettingsNightModeControl.this, 
						R.string.error, 
						R.string.get_settings_failed, 
						false, 
						R.string.ok, 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						VideoSettingsNightModeControl.this.finish();
					}
				});
				md.Show();
			}
			else {
				// The result chooses the error text; the screen below is built only when it is
				// 0.
				int failedReason = parseReply(rxMsg);
				if(failedReason != 0) {
					int errId;
					switch(failedReason) {
					case 5:
						errId = R.string.get_settings_failed;
						break;
					case 4:						
						errId = R.string.settings_updated_failed;
						break;
					case 26:
						errId = R.string.usernameerror;
						break;	
					default:
						errId = R.string.getsettings_get_Other_settings_failed;
					}
					Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
					MsgDialog md = new MsgDialog(VideoSettingsNightModeControl.this, 
							R.string.error, 
							errId, 
							false, 
							R.string.ok, 
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							VideoSettingsNightModeControl.this.finish();
						}
					});
					md.Show();
					return;
				}
				// A new NightModeData is created for each reply, and show_get_info reads only from
				// nmd, so it must be assigned before that call.
				nmd = new NightModeData();
				nmd.Parse(rxMsg);				
				show_get_info();
				
			}
		}
		
		/**
		 * Same field walk and return rules as the set task's parseReply, except the expected
		 * message type is 40 and nothing is stored on success.
		 */
		int parseReply(byte[] pkt) {
			int failedReason = 0;
			
			if(pkt[0] != (byte)0xab || pkt[1] != (byte)0xcd) {
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				failedReason = -1;
			}
			else if(1 != pkt[4]) {
				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
				failedReason = -2;
			}
			else if(40 != pkt[5]) {
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_ADMIN_LOGIN_INFO_REP(%d)", pkt[5], 125));
				failedReason = -3;
			}
			else {
				failedReason = 1;
				byte responseCode = 1;
				byte modelID = 0;
				int i;
				int msgLen = (((pkt[2] & 0xff)<<8) + (pkt[3] & 0xff));
				for(i = 6; i < msgLen; i += Utility.toUnsigned(pkt[i+1]) + 2) {
					switch(pkt[i]) {
					case 9: //responseCode							
						responseCode = pkt[i+2];
						break;
					case 10: //failedReason							
						failedReason = pkt[i+2];
						break;
					case 40: //modelID							
						modelID = pkt[i+2];
						break;
					default: //ignore unknown tlvType											
						break;
					}
				}
				Log.d(_TAG, "Parse done!");
				// Success requires the type 9 field to be 0 here too; the model byte is only
				// logged.
				if(0 == responseCode) {
					Log.i(_TAG, String.format("Play success! modelID = %d", modelID));

					return 0;
				}
				else {
					Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
				}
			}
			return failedReason;
		}		
	}	
	
    /**
     * The content view is not set here; the screen stays blank behind the progress dialog until
     * the get reply calls show_get_info.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {    	
    	 	
        super.onCreate(savedInstanceState);       
        // Adds this activity to ControlProcess's list before anything else runs.
        ControlProcess.getInstance().addActivity(this);
        // SplashScreen's flags pick one schema, with LorexPing checked before JSS. The helper is
        // rebuilt on each create with that variant's version, names and types, which must match
        // the column list updateCamera2DB uses.
        if(SplashScreen.is_LorexPing)
			dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME,
			                null, lorex_version, tables, lorex_fieldNames, lorex_fieldTypes);
        else if(SplashScreen.is_JSS)
		dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME,
        	            null, jss_version, tables, jss_fieldNames, jss_fieldTypes);
        else
		dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME,
	                null, version, tables, fieldNames, fieldTypes);
		// The intent must carry a serialized CameraData under "CameraData"; without extras, bundle
		// is null and the next line throws.
		bundle = this.getIntent().getExtras();
		cd = (CameraData) bundle.getSerializable("CameraData");
		// Stored credentials are reused, so a camera saved with admin info skips the prompt when
		// Update is pressed.
		Admin_data[0] = cd.save_account;
		Admin_data[1] = cd.save_password;
		if (MCamView.Debug_only)
		{
		    Log.i(_TAG, "save admin account === " + Admin_data[0]);
		    Log.i(_TAG, "camid === " + cd.camId);
		}
        // The get request uses cd.camId, the same id the set task later sends.
        new GetNightModeinfoTask().execute(cd.camId);
    }
    
    TextView current_ui;
    TextView auto_ui;
    TextView schedule_ui;
    TextView manual_ui;
    TextView schedule_time;
    RelativeLayout schedule_rl;
    RelativeLayout manual_rl;    
    RelativeLayout schedule_value_rl;
    RelativeLayout ir_supported_rl;
    RadioButton auto_rb;
    RadioButton schedule_rb;
    Bundle bundle_return;
    TextView current_status;
    TextView schedule_time_ui; 
    TextView manual_control_ui;
    TextView ir_numbers_ui;
    RadioButton manual_rb;
    RadioButton night_rb;
    RadioButton day_rb;
    /**
     * Values sent by the set task. They keep Java's default of 0 until a radio button, the Update
     * button or the spinner changes them; show_get_info copies nmd's times into them, not its
     * mode.
     */
    int ir_mode_v;
    int start_hour_v;
    int start_min_v;
    int end_hour_v;
    int end_min_v;
    /**
     * 1 means night and 0 means day, as set by the night and day radio buttons.
     */
    int ir_manual_status_v;
    /**
     * Spinner position 0, 1 or 2, copied unchanged.
     */
    int ir_numbers_v;
    /**
     * 1 when the reply reported IR LED count support, else 0; sent with tag 0x54.
     */
    int ir_numbers_suppoted_v;
    int ir_suppoted;
    int ir_start_hour_time_v;
    int ir_start_min_time_v;
    int ir_end_hour_time_v;
    int ir_end_min_time_v;
    int ir_numbers;
    /**
     * Schedule text returned by the time picker activity, also shown in schedule_time.
     */
    String night_mode_schedule_time;
    Spinner led_number;
    /**
     * Parsed get reply; it is also passed to the schedule time picker as "NightModeData".
     */
    NightModeData nmd;
    /**
     * Builds the screen from nmd, so nmd must be set before the call. Listeners are attached
     * before some of the views they touch are looked up; this works because those views are
     * assigned before any click can run.
     */
    public void show_get_info(){
        setContentView(R.layout.video_settings_night_mode);
        // Installed when the screen is drawn, not in onCreate, so crashes before the first reply
        // are not routed to CrashHandler.
        if (!SplashScreen.disable_chash_handle) Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this)); 
        current_ui = (TextView) findViewById(R.id.current_status_lab);
        current_ui.setSelected(true);
        auto_ui = (TextView) findViewById(R.id.auto_txt);
        auto_ui.setSelected(true);
        schedule_ui = (TextView) findViewById(R.id.schedule_txt);
        schedule_ui.setSelected(true);
        manual_ui = (TextView) findViewById(R.id.manual_ui);
        manual_ui.setSelected(true);
        schedule_time_ui = (TextView) findViewById(R.id.schedule_time_txt);
        schedule_time_ui.setSelected(true);
        manual_control_ui = (TextView) findViewById(R.id.manual_night_txt);
        manual_control_ui.setSelected(true);
        ir_numbers_ui = (TextView) findViewById(R.id.ir_number_txt);
        ir_numbers_ui.setSelected(true);
        Button back_bt = (Button) findViewById(R.id.cancel_videoSettings);
        back_bt.setSelected(true);
        back_bt.setOnClickListener(new View.OnClickListener() {    
            public void onClick(View v) {                
                VideoSettingsNightModeControl.this.finish(); 
                    }
        });        
        Button update_bt = (Button) findViewById(R.id.night_mode_update_button);
        update_bt.setSelected(true);
        // The checked radio buttons decide the values sent, even if no button was clicked since
        // the screen loaded. Mode is auto 0, schedule 1 or manual 2; the night or day button sets
        // ir_manual_status_v.
        update_bt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
        	if (auto_rb.isChecked()){
        		ir_mode_v = 0;
        	}
        	if (schedule_rb.isChecked()){
        		// Keeps only the digits of the shown schedule text. Example: "18 : 30 ~ 06 : 00"
        		// gives "18300600", which splits into hours and minutes 18, 30, 6 and 0.
        		String night_mode_time = (String) schedule_time.getText();
        		String info = "";
        		for(int i = 0; i < night_mode_time.length();i++)    
        		{
        			int a = night_mode_time.charAt(i);
        			if(a>=48&&a<=57)//'0'-'9'
        		  {    	    		
        			System.out.println(night_mode_time.charAt(i));
        			char sa = night_mode_time.charAt(i);
        			info+=String.valueOf(sa);
        		  }
        		 }
        		// Needs at least eight digits. A shorter string throws
        		// StringIndexOutOfBoundsException, and digits past the eighth are ignored.
        		start_hour_v = Integer.valueOf(info.substring(0, 2));
        		start_min_v = Integer.valueOf(info.substring(2, 4));
        		end_hour_v = Integer.valueOf(info.substring(4, 6));
        		end_min_v = Integer.valueOf(info.substring(6, 8));
        		ir_mode_v = 1;
        	}
        	if (manual_rb.isChecked()){
        		ir_mode_v = 2;
        	}
        	if (night_rb.isChecked()){
        		ir_manual_status_v = 1;
        	}
        	if (day_rb.isChecked()){
        		ir_manual_status_v = 0;
        	}
			// A missing or empty account forces the keyboard open and shows the credentials
			// prompt. The prompt's OK button then starts the set task, so no request is sent
			// without an account.
			if (Admin_data[0] == null || Admin_data[0].equals(""))
			{
				InputMethodManager imm = (InputMethodManager)  
						   getSystemService(INPUT_METHOD_SERVICE);  
						  imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY); 
				showDialog(Authentication_dialog);
			}
			else
			{
				// Starts the set request directly with the cached credentials.
				new SetNightModeinfoTask().execute(cd.camId);
				Log.i(_TAG,"Admin_data[0] not null ");
			}
            }
        });        
        // Auto hides the schedule row completely and hides the manual row while keeping its space.
        auto_rb = (RadioButton) findViewById(R.id.night_mode_auto_rb);
        auto_rb.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v) {
        	ir_mode_v = 0;
        	schedule_rl.setVisibility(View.GONE);
        	manual_rl.setVisibility(View.INVISIBLE);
        	
        }
        });         
        // Choosing schedule shows the schedule row and restores schedule_value, discarding any
        // time picked since the screen loaded.
        schedule_rb = (RadioButton) findViewById(R.id.night_mode_schedule_rb);
        schedule_rb.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v) {
        	ir_mode_v = 1;        	
        	schedule_rl.setVisibility(View.VISIBLE);
        	manual_rl.setVisibility(View.INVISIBLE);
        	schedule_time.setText(schedule_value);
        }
        }); 
        manual_rb = (RadioButton) findViewById(R.id.night_mode_manual_rb);
        manual_rb.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v) {
        	ir_mode_v = 2;
        	schedule_rl.setVisibility(View.GONE);
        	manual_rl.setVisibility(View.VISIBLE);
        }
        }); 
        night_rb = (RadioButton) findViewById(R.id.night_mode_night);
        night_rb.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v) {
        	ir_manual_status_v = 1;
        }
        });
        day_rb = (RadioButton) findViewById(R.id.night_mode_day);        
        day_rb.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v) {
        	ir_manual_status_v = 0;
        }
        });
        // Tapping the schedule row opens the time picker with nmd; its result comes back in
        // onActivityResult under the same request code.
        schedule_value_rl = (RelativeLayout) findViewById(R.id.night_mode_value_relativeLayout);
        schedule_value_rl.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v) {
    		Intent time_intent = new Intent();             			
			time_intent.setClass(VideoSettingsNightModeControl.this, VideoSettingsNightModeScheduleingsTime.class);
			Bundle time_bundle = new Bundle();
			time_bundle.putSerializable("NightModeData",nmd);
			time_intent.putExtras(time_bundle);
			// A string resource id serves as the request code, and onActivityResult matches the
			// same constant.
			startActivityForResult(time_intent,R.string.night_mode_control);
        }
        });     
        // Spinner positions 0 to 2 map directly to ir_numbers_v; any other position leaves the
        // previous value.
        led_number = (Spinner) findViewById(R.id.ir_number_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.number_ir_leds, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        led_number.setAdapter(adapter);
        led_number.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              switch(position)
              {
              case 0: ir_numbers_v = 0; break;
              case 1: ir_numbers_v = 1; break;
              case 2: ir_numbers_v = 2; break;
              
              }  
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
          });
        Log.i(_TAG,"ir_numbers_v = " + ir_numbers_v);
        schedule_rl = (RelativeLayout) findViewById(R.id.schedule_relativeLayout);
        manual_rl = (RelativeLayout) findViewById(R.id.manual_relativeLayout);
        ir_supported_rl = (RelativeLayout) findViewById(R.id.ir_numbers_relativeLayout);
        current_status = (TextView) findViewById(R.id.current_status_value);
        schedule_time = (TextView) findViewById(R.id.night_mode_shcedule_time);
			// Times from the get reply are padded to two digits, so 7 becomes "07" and 12 stays
			// "12".
			int start_h = nmd.ir_start_hour_time;
			int start_m = nmd.ir_start_min_time;
			int end_h = nmd.ir_end_hour_time;
			int end_m = nmd.ir_end_min_time;
			// A save in another mode sends the stored schedule back unchanged.
			start_hour_v = start_h; start_min_v = start_m; end_hour_v = end_h; end_min_v = end_m;
			String start_h_v;
				if (start_h < 10)
					start_h_v = "0" + start_h;
				else
					start_h_v = String.valueOf(start_h);
			String start_m_v;
				if (start_m < 10)
					start_m_v = "0" + start_m;
				else
					start_m_v = String.valueOf(start_m);
			String end_h_v;
				if (end_h < 10)
					end_h_v = "0" + end_h;
				else
					end_h_v = String.valueOf(end_h);
			String end_m_v;
				if (end_m < 10)
					end_m_v = "0" + end_m;
				else
					end_m_v = String.valueOf(end_m);
			// Example: 18, 30, 6, 0 gives "18 : 30 ~ 06 : 00", which the Update button reduces
			// back to the digits "18300600".
			schedule_value = start_h_v + " : " + start_m_v + " ~ " + end_h_v + " : " + end_m_v;
		// Restores the saved mode: 0 checks auto, 1 checks schedule and shows the times, 2 checks
		// manual plus day when ir_manual_status is 0 or night otherwise. Any other value leaves
		// every mode button unchecked.
		switch (nmd.ir_mode)
		{
		case 0:
			schedule_rl.setVisibility(View.INVISIBLE);
			manual_rl.setVisibility(View.INVISIBLE);
			auto_rb.setChecked(true);
			break;
		case 1:
        	manual_rl.setVisibility(View.INVISIBLE);
        	schedule_rb.setChecked(true);
        	schedule_time.setText(schedule_value);
			break;
		case 2: 
        	schedule_rl.setVisibility(View.GONE);        	
        	manual_rb.setChecked(true);
        	if(nmd.ir_manual_status == 0)
        		day_rb.setChecked(true);
        	else
        		night_rb.setChecked(true);
			break;
		default:break;
		}    	
		// Only 1 shows night; every other value shows day.
		if(nmd.ir_current_status == 1 ){
			current_status.setText(R.string.night);
		}
		else{
			current_status.setText(R.string.day);
		}			
		// The LED-count row is shown only when the reply says it is supported, and
		// ir_numbers_suppoted_v records the same choice for the next set request.
		if (nmd.ir_numbers_supported == 1)
		{
			ir_supported_rl.setVisibility(View.VISIBLE);
			ir_numbers_suppoted_v = 1;
			ir_numbers = nmd.ir_numbers;
			// The reply's count becomes the spinner position, which fires onItemSelected and sets
			// ir_numbers_v to match.
			led_number.setSelection(ir_numbers);
		}
		else
		{
			ir_supported_rl.setVisibility(View.GONE);
			ir_numbers_suppoted_v = 0;
		}
				
	    }
    /**
     * Receives the schedule picked in the time picker and shows it; the Update button later parses
     * it.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
    	switch(requestCode){
    	case R.string.night_mode_control:
    		// A cancelled picker leaves the shown schedule as it was.
    		if(resultCode == RESULT_OK){
    			night_mode_schedule_time = data.getStringExtra("night_mode_time_show");
    			schedule_time.setText(night_mode_schedule_time);
    		}
    	break;        
    	}
    }
	/**
	 * Builds the credentials prompt. Managed dialogs are created once per id and reused, so later
	 * showDialog calls reopen the same view with its earlier text.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case Authentication_dialog:
			LayoutInflater factory_ = LayoutInflater.from(this);
			// The two EditText references are final copies so the OK listener can read them.
			final View textEntryView_ = factory_.inflate(R.layout.authentication_dialog, null);
			EditText admin_account = (EditText) textEntryView_.findViewById(R.id.username_edit);
			EditText admin_pw = (EditText) textEntryView_.findViewById(R.id.password_edit);	
			final EditText admin_account_edit = admin_account;
			final EditText admin_pw_edit = admin_pw;		
			dialog = new AlertDialog.Builder(this).setTitle(R.string.authentication)
			.setView(textEntryView_).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Overwrites Admin_data, and with it the credentials the next set request will
					// send, even if the reply rejects them.
					Admin_data[0] = admin_account_edit.getText().toString();
					Admin_data[1] = admin_pw_edit.getText().toString();
					if (cd != null)
					{
						// An empty account shows an error whose OK reopens this prompt, so the
						// user stays in the loop until an account is entered or Cancel is pressed.
						if (Admin_data[0] == null || Admin_data[0].equals(""))
						{
							MsgDialog md = new MsgDialog(VideoSettingsNightModeControl.this, 
							R.string.error, R.string.authnotnull, false, R.string.ok, 
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
								{
	        						showDialog(Authentication_dialog);
								}
							});
							md.Show();
						}else
						new SetNightModeinfoTask().execute(cd.camId);
					}
					else
					{
						Log.e(_TAG, "Error - CameraData is NULL");
					}
					// Hides the keyboard that the Update button forced open.
					InputMethodManager mgr = (InputMethodManager) VideoSettingsNightModeControl.this.getSystemService(VideoSettingsNightModeControl.this.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(admin_account_edit.getWindowToken(), 0);
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				// Cancelling the prompt closes the whole screen, not just the dialog.
				public void onClick(DialogInterface dialog, int whichButton) {
					 VideoSettingsNightModeControl.this.finish(); 
				}
			})
			.create();
			break;			
		default:
			break;
		}
		return dialog;
	}
}
