/*
 * Runs a camera's video-settings screen: it fetches the camera's current settings, lets the user
 * change them on sub-screens, and sends them back, using UDP request/reply messages to a local
 * service on port 6037. onCreate opens the camera database helper and starts GetVideoSettingsTask;
 * a good reply fills vsd_get, which the sub-screens receive and return edited through
 * onActivityResult. The update button sends vsd_set through SetVideoSettingsTask, using saved
 * admin credentials or ones typed into the authentication dialog. A successful set on a camera
 * with saved admin data also rewrites that camera's database row and its in-memory CameraData
 * through updateCamera2DB.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.Utility;
import com.cydenex.utility.VideoSettingsData;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

/**
 * The activity is itself the click listener for the sub-screen rows, and all dispatch for them
 * goes through onClick below.
 */
public class VideoSettings extends Activity implements View.OnClickListener{
	// Debugging
	private static final String _TAG = "mCamView-VideoSettings";
	/**
	 * Name of the database file handed to MySQLiteOpenHelper; the same name is used whichever
	 * column set is chosen in onCreate.
	 */
	static final String DATABASE_FILE_NAME = "mCamView.db";
	/**
	 * bundle holds the launching intent's extras and is later reused to build the result intent;
	 * bundle_return holds extras coming back from a sub-screen.
	 */
	Bundle bundle,bundle_return;
	/**
	 * vsd_get stays null until a get reply parses with reason 0, and after each sub-screen result
	 * it refers to the same object as vsd_set.
	 */
	VideoSettingsData vsd_get;
	/**
	 * Settings sent by SetVideoSettingsTask; each of its fields is written into the outgoing
	 * packet, so it must be filled by a get reply or a sub-screen before a set.
	 */
	VideoSettingsData vsd_set = new VideoSettingsData();
	/**
	 * Camera passed in under the "CameraData" key; it is handed back to the caller on cancel or
	 * back, and is updated in place after a successful set.
	 */
	CameraData cd;
	/**
	 * Credentials for the set request: index 0 is the account and index 1 the password, both
	 * encoded as ASCII into the packet and stored into the database row by updateCamera2DB.
	 */
	String[] Admin_data = new String[2];
	/**
	 * Number of automatic retries left for the get request; starting at 1, a failed reply is
	 * retried once before an error is shown.
	 */
	int resend_count = 1;
	/**
	 * Dialog id passed to showDialog; it must match case 0 in onCreateDialog.
	 */
	private static final int Authentication_dialog=0;
	/**
	 * Schema versions handed to MySQLiteOpenHelper, one per column set chosen in onCreate.
	 */
	private final int version = 6, jss_version = 4, lorex_version = 5;
	/**
	 * Static, so one helper is shared by all instances of this screen; every onCreate replaces it
	 * with a helper for the column set matching the SplashScreen flags.
	 */
	private static MySQLiteOpenHelper dbHelper = null;
	
	/**
	 * Column list used for database updates under the second SplashScreen flag; its order must
	 * match the value array that updateCamera2DB builds for that flag, one value per column.
	 */
	public static final String[] jss_camEntryFieldsInDB = {
		"f_camId", "f_camName", "f_password", "f_streamingType",
		"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume",
		"f_live_alarm_status",
		"f_function_bits_0", "f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6"
	};
	/**
	 * Earlier column set for this flag: the first fourteen columns of the current list, without
	 * the function-bit columns.
	 */
	public static String[][] jss_v1_fieldNames = {
		{"f_camId", "f_camName", "f_password", "f_streamingType",
		"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume",
		"f_live_alarm_status"},
	};
	/**
	 * Earlier column set that is not a prefix of the current list: it leaves out f_registrationId
	 * and jumps to f_push_trigger.
	 */
	public static String[][] jss_v2_fieldNames = {
		{"f_camId", "f_camName", "f_password", "f_streamingType",
		"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_push_trigger"},
	};
	/**
	 * Earliest column set for this flag: only the first five columns.
	 */
	public static String[][] jss_v3_fieldNames = {
		{"f_camId", "f_camName", "f_password", "f_streamingType",
		"f_updateIcon"},
	};
	/**
	 * Table definition for this flag: one inner array per entry in tables, with column i paired
	 * with type i of jss_fieldTypes, so both hold 21 entries.
	 */
	private final String[][] jss_fieldNames = {
		{"f_camId", "f_camName", "f_password", "f_streamingType",
		"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume",
		"f_live_alarm_status",
		"f_function_bits_0", "f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6"},		
	};
	/**
	 * SQL types for the columns of jss_fieldNames in the same order; the first column, f_camId, is
	 * the primary key used in the update's where clause.
	 */
	private final String[][] jss_fieldTypes = {
		{"text PRIMARY KEY", "text", "text", "integer default 0",
		"integer default 1", "integer default 0", "text", "text", "text", "integer", "integer", "integer", "integer",
		"integer",
		"integer", "integer", "integer", "integer", "integer", "integer", "integer"},		
	};
	/**
	 * Column list used for database updates under the first SplashScreen flag; it has
	 * f_mute_status where the other list has f_live_alarm_status, and its order must match the
	 * value array built in updateCamera2DB.
	 */
	public static final String[] lorex_camEntryFieldsInDB = {
		"f_camId", "f_camName", "f_password", "f_streamingType",
		"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume",
		"f_mute_status",
		"f_function_bits_0", "f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6"
	};
	/**
	 * Table list for this flag; onCreate and updateCamera2DB both use the shared tables array
	 * instead, which holds the same single name.
	 */
	private static final String[] lorex_tables = {
		"camList",
	};
	/**
	 * Earlier column sets for this flag, each a prefix of the current list: fourteen, thirteen and
	 * then ten columns.
	 */
	public static String[][] lorex_v1_fieldNames = {
		{"f_camId", "f_camName", "f_password", "f_streamingType",
		"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume", 
		"f_mute_status"},		
	};
	public static String[][] lorex_v2_fieldNames = {
		{"f_camId", "f_camName", "f_password", "f_streamingType",
		"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume"},		
	};
	public static String[][] lorex_v3_fieldNames = {
		{"f_camId", "f_camName", "f_password", "f_streamingType",
		"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger"},		
	};
	/**
	 * Current table definition for this flag, paired index by index with lorex_fieldTypes; both
	 * hold 21 entries.
	 */
	private final String[][] lorex_fieldNames = {
		{"f_camId", "f_camName", "f_password", "f_streamingType",
		"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume",
		"f_mute_status",
		"f_function_bits_0", "f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6"},		
	};
	private final String[][] lorex_fieldTypes = {
		{"text PRIMARY KEY", "text", "text", "integer default 0",
		"integer default 1", "integer default 0", "text", "text", "text", "integer", "integer", "integer", "integer",
		"integer",
		"integer", "integer", "integer", "integer", "integer", "integer", "integer"},		
	};
	
	/**
	 * Column list used for database updates when neither SplashScreen flag is set: 22 columns
	 * ending with f_temperature_scale and f_action_auto_upgrade, matched one to one by the default
	 * value array in updateCamera2DB.
	 */
	public static final String[] camEntryFieldsInDB = {
		"f_camId", "f_camName", "f_password", "f_streamingType",
		"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume",
		"f_function_bits_0", "f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6",
		"f_temperature_scale", "f_action_auto_upgrade"
	};
	/**
	 * Single table, camList, whose name is used by every update and by every helper built in
	 * onCreate.
	 */
	private static final String[] tables = {
		"camList",
	};
	/**
	 * Earlier default column sets, each a prefix of the current list: without
	 * f_action_auto_upgrade (21 columns), then also without f_temperature_scale (20), then without
	 * the function bits (13).
	 */
	public static String[][] v1_fieldNames = {
		{"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume",
		"f_function_bits_0", "f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6", "f_temperature_scale"},		
	};
	public static String[][] v2_fieldNames = {
		{"f_camId", "f_camName", "f_password", "f_streamingType",
		"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume",
		"f_function_bits_0", "f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6"},		
	};
	public static String[][] v3_fieldNames = {
		{"f_camId", "f_camName", "f_password", "f_streamingType",
		"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume"},		
	};
	/**
	 * Current default table definition with 22 columns; it must stay the same length as fieldTypes
	 * and in the same order as camEntryFieldsInDB.
	 */
	private final String[][] fieldNames = {
		{"f_camId", "f_camName", "f_password", "f_streamingType",
		"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume",
		"f_function_bits_0", "f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6",
		"f_temperature_scale", "f_action_auto_upgrade"},		
	};
	/**
	 * Types for fieldNames: text for id, name, password and saved account fields, integer for
	 * flags and bits, with defaults of 0 for streaming type and save-admin and 1 for update-icon.
	 */
	private final String[][] fieldTypes = {
		{"text PRIMARY KEY", "text", "text", "integer default 0",
		"integer default 1", "integer default 0", "text", "text", "text", "integer", "integer", "integer", "integer",
		"integer", "integer", "integer", "integer", "integer", "integer", "integer",
		"integer", "integer"},		
	};
	
	/**
	 * Writes newCD into the database row whose f_camId equals oldCamId, then copies the same
	 * fields into the in-memory CameraData found for oldCamId. It returns false when the update
	 * throws SQLException or reports a negative result, and true otherwise, even when the
	 * in-memory lookup fails. The saved account and password always come from Admin_data, so the
	 * credentials last used for a set are the ones stored.
	 */
	private boolean updateCamera2DB(String oldCamId, final CameraData newCD) {
		long rowid = 0;
		newCD.save_account = Admin_data[0];
		newCD.save_password = Admin_data[1];
		String[] v;
		// The value array is chosen by the same flags as the column array in the update call
		// below; entry i is written to column i, so adding a column means adding a value at the
		// same position in the matching branch.
		if (SplashScreen.is_LorexPing)
			v  = new String[]{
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
		else if (SplashScreen.is_JSS)
			v  = new String[]{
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
			v  = new String[]{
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
		
		// The where value is the old id, so a row can be re-keyed when newCD.camId differs;
		// SetVideoSettingsTask passes cd's own id, so there the key does not change.
		String[] whereValue = {oldCamId};
		if (MCamView.Debug_only)
			Log.i(_TAG, "Old CamID = " + oldCamId + ". New CamID = " + newCD.camId + ". Name = " + newCD.name + ".saveadmin = " + newCD.save_admin + ".save_account = " 
					+ newCD.save_account + ".push_event" + newCD.push_event);
	
		// SQLException here is android.database.SQLException, the unchecked exception type thrown
		// by the Android SQLite API, so it must be caught by name.
		try {
			if (SplashScreen.is_LorexPing)
				rowid = dbHelper.update(tables[0], lorex_camEntryFieldsInDB, v, "f_camId=?", whereValue);
			else if (SplashScreen.is_JSS)
				rowid = dbHelper.update(tables[0], jss_camEntryFieldsInDB, v, "f_camId=?", whereValue);
			else
				rowid = dbHelper.update(tables[0], camEntryFieldsInDB, v, "f_camId=?", whereValue);
		} catch (SQLException sex) {
			Log.e(_TAG, "Exception, " + sex.toString());
			return false;
		}
		
		// A negative result is treated as a failed update and reported with a toast; zero and
		// positive results both count as success.
		if (0 > rowid) {
			Log.e(_TAG, "addCamera2DB, insert failed");
			Toast.makeText(this, R.string.editcam_update_camera_failed, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// The in-memory copy is looked up by the old id, before its camId is overwritten below, so
		// the lookup matches the record as it was.
		CameraData cd = null;
		try {	
			cd = MCamView.actionOnCameraDataByCamID(oldCamId, 0);
		} catch (Exception e) {
			Log.e(_TAG, e.toString());
		}
		
        // Lookup failures, whether an exception or a null result, are only logged; the database
        // write has already happened and the method still returns true.
        if (cd != null) {
			cd.name = newCD.name;
			cd.camId = newCD.camId;
			cd.password = newCD.password;
			cd.streamingType = newCD.streamingType;
			cd.updateIcon  = newCD.updateIcon;
			// save_admin is forced to 1 on the in-memory copy regardless of the value in newCD.
			cd.save_admin = 1;
            cd.save_account = Admin_data[0];
            cd.save_password = Admin_data[1];
            // Function bits are copied only when the first one is non-zero, so a newCD whose
            // function_bits[0] is 0 keeps the bits already held in memory.
            if (newCD.function_bits[0] != 0) {
            	cd.function_bits[0] = newCD.function_bits[0];
            	cd.function_bits[1] = newCD.function_bits[1];
            	cd.function_bits[2] = newCD.function_bits[2];
            	cd.function_bits[3] = newCD.function_bits[3];
            	cd.function_bits[4] = newCD.function_bits[4];
            	cd.function_bits[5] = newCD.function_bits[5];
            	cd.function_bits[6] = newCD.function_bits[6];
            }
            // Temperature scale and auto-upgrade are copied under every flag, even though only the
            // default value array writes them to the database.
            cd.temperature_scale_is_Celsius = newCD.temperature_scale_is_Celsius;
            cd.action_auto_upgrade = newCD.action_auto_upgrade;
        } else {
        	Log.e(_TAG, "updateCamera2DB, findCameraDataByCamID failed! cd = null");
        }
		return true;
	}
	
    /**
     * Builds the screen, opens the database helper and starts the first settings request; without
     * a CameraData extra it logs and finishes at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Registers this activity with ControlProcess so it is tracked with the application's
        // other open screens.
        ControlProcess.getInstance().addActivity(this);
        setContentView(R.layout.video_settings);
        // Unless SplashScreen.disable_chash_handle is set, uncaught exceptions on any thread are
        // routed to CrashHandler.
        if (!SplashScreen.disable_chash_handle) {
            // Register uncaught exception handler.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        
        bundle = this.getIntent().getExtras();
        // The helper is rebuilt with the version, table and column definitions for the active
        // flag, so each flag's schema uses its own version number: 5, 4 or the default 6.
        if (SplashScreen.is_LorexPing)
        	dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME, null, lorex_version, tables, lorex_fieldNames, lorex_fieldTypes);
        else if (SplashScreen.is_JSS)
        	dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME, null, jss_version, tables, jss_fieldNames, jss_fieldTypes);
    	else 
        	dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME, null, version, tables, fieldNames, fieldTypes);
        
        if(bundle != null) {
        	// The camera arrives as a Serializable, so cd is this screen's own deserialized copy;
        	// changes to it reach the caller only through the result intent.
        	cd = (CameraData) bundle.getSerializable("CameraData");
            if(cd != null) {
            	// Fetching starts before any listeners are set; its reply fills vsd_get, which the
            	// sub-screen rows and the update button rely on.
            	new GetVideoSettingsTask().execute(cd.camId);
            	
            	// Update button: saved admin credentials are used directly when save_admin is 1
            	// and the saved account is non-empty; otherwise the authentication dialog collects
            	// them before SetVideoSettingsTask runs.
            	Button update_bt = (Button)findViewById(R.id.update_videoSettings);
                update_bt.setSelected(true);
                update_bt.setOnClickListener(new View.OnClickListener(){
                	public void onClick(View v) {
                		if (1 == cd.save_admin) {
	                		if( (cd.save_account != null) && (!cd.save_account.equals("")) ) {
		                		Admin_data[0] = cd.save_account;
		                		Admin_data[1] = cd.save_password;
		            			if(cd != null)
		            				new SetVideoSettingsTask().execute(cd.camId);
		            			else
		            				Log.e(_TAG,"Error - CameraData is NULL");
	                		} else showDialog(Authentication_dialog);
                		} else showDialog(Authentication_dialog);
                	}
                });
                
            	// Cancel returns RESULT_OK with the current camera data rather than
            	// RESULT_CANCELED, so the caller always receives cd back.
            	Button cancel_bt = (Button)findViewById(R.id.cancel_videoSettings);
            	cancel_bt.setSelected(true);
                cancel_bt.setOnClickListener(new View.OnClickListener(){
                	public void onClick(View bt) {
                		bundle = new Bundle();
                        bundle.putSerializable("CameraData", cd);
                        Intent vss_intent = new Intent();
                        vss_intent.putExtras(bundle);
                        VideoSettings.this.setResult(RESULT_OK, vss_intent);
                        VideoSettings.this.finish();
                	}
                });
                
                // Night-mode row and its divider view, hidden together below when the camera is
                // not found to support night mode.
                RelativeLayout control_night_mode = (RelativeLayout)findViewById(R.id.relativeLayout5);
                View night_view = (View)findViewById(R.id.View01);
                // When support_night_mode is not 1, model_id is checked against a fixed list of
                // model numbers; a match only logs, so the row stays visible, and any other model
                // hides it.
                if(cd.support_night_mode != 1) {
                	//use modelid to check , make sure cd.support_night_mode is right.
					if(cd.model_id == 14 || 
						cd.model_id == 13 || 
						cd.model_id == 4  || 
						cd.model_id == 3  ||
						cd.model_id == 23 ||
						cd.model_id == 24 ||
						cd.model_id == 131||	
						cd.model_id == 133||	
						cd.model_id == 151||	
						cd.model_id == 152||	
						cd.model_id == 132||
						cd.model_id == 141 ||
						cd.model_id == 142 ||
						cd.model_id == 111 ||
						cd.model_id == 112 ||
						cd.model_id == 121 ||
						cd.model_id == 121 ||
						cd.model_id == 110 ||
						cd.model_id == 201 ||
						cd.model_id == 202 ||
						cd.model_id == 122 ||
						cd.model_id == 131
						) 
					Log.i(_TAG,"support Night Mode !");
					else {
						control_night_mode.setVisibility(RelativeLayout.GONE);
						night_view.setVisibility(View.GONE);
					}
                }
            
            	// The three text rows below get this activity as click listener; the night-mode
            	// row gets only its selected state here, and its listener is attached once a get
            	// reply arrives.
            	TextView tv = (TextView) findViewById(R.id.video_videoSettings);
            	tv.setSelected(true);
            	tv.setOnClickListener(this); 
            	
            	TextView tv1 = (TextView) findViewById(R.id.control_videoSettings);
            	tv1.setSelected(true);
            	tv1.setOnClickListener(this); 
            	
            	TextView tv2 = (TextView) findViewById(R.id.cameraInfo_videoSettings);
            	tv2.setSelected(true);
            	tv2.setOnClickListener(this); 
            	
            	TextView tv3 = (TextView) findViewById(R.id.control_nightMode);
            	tv3.setSelected(true);
            	
            } else {
            	Log.e(_TAG,"Error - CameraData is NULL");
            	finish();
            }
    	} else {
    		Log.e(_TAG,"Error - bundle is NULL");
    		finish();
    	}
    }
    
    /**
     * Back behaves like the cancel button: the camera data is returned under the "CameraData" key
     * with RESULT_OK before the screen closes.
     */
    @Override    
	public void  onBackPressed() {
    	bundle = new Bundle();
        bundle.putSerializable("CameraData", cd);
        Intent vss_intent = new Intent();
        vss_intent.putExtras(bundle);
        VideoSettings.this.setResult(RESULT_OK, vss_intent);
        VideoSettings.this.finish();
		super.onBackPressed();
	}
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
        
    /**
     * Opens a sub-screen for the clicked row. The video, control and camera-info rows pass the
     * fetched vsd_get and wait for a result keyed by a string resource id; the night-mode row
     * passes only cd and is started without waiting for a result.
     */
    public void onClick(View v) {
    	switch(v.getId()) {
    	case R.id.video_videoSettings:
    		Log.e(_TAG,"vsd model id = " + vsd_get.modelId);
    		Intent video_intent = new Intent();
	        video_intent.setClass(VideoSettings.this, VideoSettingsVideo.class);
	        Bundle video_bundle = new Bundle();
	        video_bundle.putSerializable("VideoSettingsData", vsd_get);
	        video_intent.putExtras(video_bundle);
	        // The request code is the resource id of the screen's title string, and
	        // onActivityResult switches on the same ids to recognise the reply.
	        startActivityForResult(video_intent, R.string.vsettings_video);
    		break;
    	case R.id.control_videoSettings:
    		Log.e(_TAG,"vsd brightness = " + vsd_get.brightness);
    		Intent control_intent = new Intent();
	        control_intent.setClass(VideoSettings.this, VideoSettingsControl.class);
	        Bundle control_bundle = new Bundle();
	        control_bundle.putSerializable("CameraData", cd);
	        control_bundle.putSerializable("VideoSettingsData", vsd_get);
	        control_intent.putExtras(control_bundle);
	        startActivityForResult(control_intent, R.string.vsettings_control);
    		break;
    	case R.id.control_nightMode:
    		Intent control_nightMode_intent = new Intent();
	        control_nightMode_intent.setClass(VideoSettings.this, VideoSettingsNightModeControl.class);
	        Bundle control_nightMode_bundle = new Bundle();
	        control_nightMode_bundle.putSerializable("CameraData", cd);
	        control_nightMode_intent.putExtras(control_nightMode_bundle);
	        // Started with startActivity, so nothing comes back from the night-mode screen to this
	        // one.
	        startActivity(control_nightMode_intent);
    		break;
    	case R.id.cameraInfo_videoSettings:
    		Log.e(_TAG,"vsd frame rate = " + vsd_get.frameRate);
    		Intent camerainfo_intent = new Intent();
	        camerainfo_intent.setClass(VideoSettings.this, VideoSettingsCameraInfo.class);
	        Bundle camerainfo_bundle = new Bundle();
	        camerainfo_bundle.putSerializable("VideoSettingsData", vsd_get);
	        camerainfo_intent.putExtras(camerainfo_bundle);
	        // onActivityResult has no case for this request code, so any result from the
	        // camera-info screen is ignored.
	        startActivityForResult(camerainfo_intent, R.string.vsettings_camera_info);
    		break;
    	}
    }
    
	/**
	 * Takes edited settings back from the video and control sub-screens; any other request code,
	 * or a result other than RESULT_OK, leaves the settings unchanged.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, final Intent data ) {
		switch ( requestCode ) {
			case R.string.vsettings_video:
				if( resultCode == RESULT_OK ) {
					bundle_return = data.getExtras();
	                if (bundle_return != null) {
	                    // Extract the VideoSettingsData object from the data.
	                    vsd_set = (VideoSettingsData) bundle_return
	                            .getSerializable("VideoSettingsVideo");
	                    // Both references now point to the same returned object, so the next
	                    // sub-screen opens with the edits and the next set sends them.
	                    vsd_get = vsd_set;
	                    Log.i(_TAG,"preference send == " + vsd_set.preference);
	                }
				}
				break;
				
			// Same handling as the video case, except the settings are read under the
			// "VideoSettingsControl" key.
			case R.string.vsettings_control:
				if( resultCode == RESULT_OK ) {
					bundle_return = data.getExtras();
	                if (bundle_return != null) {
	                    // Extract the VideoSettingsData object from the data.
	                    vsd_set = (VideoSettingsData) bundle_return
	                            .getSerializable("VideoSettingsControl");
	                    vsd_get = vsd_set;
	                }
				}
				break;
			}
	}
	
	/**
	 * Builds the authentication dialog for id 0 and returns null for any other id. Android's
	 * managed dialogs call this once per id and then reuse the dialog, so the text fields keep
	 * what was typed last time.
	 */
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog =null;
	    switch(id) {
	    	case 0: {
	    		LayoutInflater factory = LayoutInflater.from(this);
		    	final View textEntryView = factory.inflate(R.layout.authentication_dialog, null);
		    	
		    	final EditText userName_et = (EditText)textEntryView.findViewById(R.id.username_edit);
		    	final EditText password_et = (EditText)textEntryView.findViewById(R.id.password_edit);
			    dialog = new AlertDialog.Builder(this)
			        .setTitle(R.string.authentication)
			        .setView(textEntryView)
			        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			            	// Typed credentials replace Admin_data, so they are used for this set
			            	// and are what updateCamera2DB later stores.
			            	Admin_data[0] = userName_et.getText().toString();
			            	Admin_data[1] = password_et.getText().toString();
		        			if(cd != null) {
		        				// An empty account is rejected before anything is sent; the error
		        				// dialog's OK reopens the authentication dialog, so the user can
		        				// try again without leaving the screen.
		        				if(Admin_data[0] != null && !Admin_data[0].equals("") )
		        					new SetVideoSettingsTask().execute(cd.camId);
		        				else {
		        					MsgDialog md = new MsgDialog(VideoSettings.this, R.string.error, R.string.authnotnull, false, R.string.ok, new DialogInterface.OnClickListener() { 
		        						public void onClick(DialogInterface dialog, int id) {
		        							showDialog(Authentication_dialog);
		        						} 
		        					}); md.Show();
		        				}
		        			} else
		        				Log.e(_TAG,"Error - CameraData is NULL");
			            }
			        })
			        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			            // Cancel only closes the dialog; no request is sent and Admin_data keeps
			            // the values just typed.
			            public void onClick(DialogInterface dialog, int whichButton) {
			            	
			            }
			        })
			        .create();
	    	}break;
	    }
	    
	    return dialog;
	}
	
	/**
	 * Requests the camera's current settings and parses the reply on the UI thread, returning the
	 * raw reply buffer or null when sending or receiving fails.
	 */
	private class GetVideoSettingsTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(VideoSettings.this);
		/**
		 * Set when Back is pressed during the progress dialog; onPostExecute then ignores the
		 * reply because the activity is already finishing.
		 */
		boolean cancelled = false;

		// can use UI thread here
		@Override
		protected void onPreExecute() {
			// The progress dialog cannot be closed by touch outside; only Back closes it, and that
			// also finishes the whole activity.
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setMessage(getString(R.string.getsettings_getting_video_settings___));
			this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Only the first Back event counts; repeats from a held key fall through and
					// are not consumed.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						cancelled = true;
						dialog.dismiss();
						finish();
						return true;
					}
					return false;
				}
			});
			this.dialog.show();
		}

		// automatically done on worker thread (separate from UI thread)
		protected byte[] doInBackground(final String... args) {
			// Sends one 25-byte get request and waits for one reply datagram, blocking the worker
			// thread for up to 20 seconds.
			DatagramSocket sock = null;
			String camid = args[0];
			byte[] msg = null;
			byte[] rxMsg = null;
			int pkt_len;

			try {
				// Requests go to a UDP service on this device at port 6037; the set task uses the
				// same port.
				int serverPort = 6037; /* 0x1795 */
				sock = new DatagramSocket();
				// Receive timeout in milliseconds: after 20 seconds with no reply, receive throws
				// SocketTimeoutException, a subclass of InterruptedIOException, which is caught
				// below.
				sock.setSoTimeout(20000);
				// The camera id must be at least nine ASCII characters, since bytes 0 to 8 are
				// copied below; a shorter id throws ArrayIndexOutOfBoundsException, which none of
				// the catch blocks handle.
				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				// Header bytes 0 and 1 are the marker that parseReply checks in the reply, byte 3
				// holds the length after the first four bytes (25 - 4 = 21), byte 4 is the format
				// version and byte 5 the message type.
				pkt_len = 25;
				msg = new byte[pkt_len];
				msg[0] = (byte) 0xab;
				msg[1] = (byte) 0xcd;
				msg[2] = 0;
				msg[3] = (byte) (pkt_len - 4);
				msg[4] = 1;// version;
				msg[5] = 0xb;// type
				msg[6] = 1;// cam id
				msg[7] = 1;// streaming protocol
				msg[8] = 1;// channel,for encoder
				msg[9] = 2;// streaming type
				msg[10] = 10;// camid len
				msg[11] = camid_array[0];// camid
				msg[12] = camid_array[1];// camid
				msg[13] = camid_array[2];// camid
				msg[14] = camid_array[3];// camid
				msg[15] = camid_array[4];// camid
				msg[16] = camid_array[5];// camid
				msg[17] = camid_array[6];// camid
				msg[18] = camid_array[7];// camid
				msg[19] = camid_array[8];// camid
				msg[20] = 0;// session
				msg[21] = 3;// auth type
				msg[22] = 1;// req code
				msg[23] = (byte) 0x00;// terminator
				msg[24] = (byte) 0xFE;// terminator
				// The destination is the loopback address, so the packet never leaves the device.
				InetAddress local = InetAddress.getByName("127.0.0.1");
				DatagramPacket p = new DatagramPacket(msg, pkt_len, local,
						serverPort);
				sock.send(p);
				// Replies are received into a fixed 1514-byte buffer; a longer datagram is cut to
				// that size, and the whole buffer is returned whatever the received length.
				rxMsg = new byte[1514];
				// Receive the reply
				DatagramPacket rxPkt = new DatagramPacket(rxMsg, rxMsg.length);
				sock.receive(rxPkt);
			} catch (SocketException se) {
				// The catch order matters: SocketException, InterruptedIOException and
				// UnknownHostException are all subclasses of IOException and must come before it;
				// every failure returns null, which onPostExecute reports as a failed fetch.
				Log.e(_TAG, "SocketException = " + se.toString());
				return null;
			} catch (InterruptedIOException iioe) {
				Log.i(_TAG, "sock.receive timeout!!!");
				return null;
			} catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
				return null;
			} catch (IOException ie) {
				Log.e(_TAG, "IOException, ie = " + ie.toString());
				return null;
			} finally {
				// The socket is closed on every path, including the successful one, once the reply
				// has been read.
				if (sock != null)
					sock.close();
			}
			return rxMsg;
		}

		// can use UI thread here
		protected void onPostExecute(final byte[] rxMsg) {
			
			// The reply is handled only when Back was not pressed and the progress dialog is still
			// up.
			if (!this.cancelled && this.dialog.isShowing()) {
				
				this.dialog.dismiss();
				// No reply at all shows an error whose OK closes the screen; there is no retry on
				// this path.
				if (rxMsg == null) {
					MsgDialog md = new MsgDialog(VideoSettings.this, R.string.error, R.string.getsettings_get_video_settings_failed, false, R.string.ok, new DialogInterface.OnClickListener() { 
																											public void onClick(DialogInterface dialog, int id) {
																												finish();
																											} 
																										}); md.Show();	
				} else {

			   	    // Any reply, good or bad, attaches this activity as the click listener of the
			   	    // four rows, including the night-mode row left without one in onCreate.
			   	    TextView tv = (TextView) findViewById(R.id.video_videoSettings);
			    	tv.setOnClickListener(VideoSettings.this); 
			    	
			    	TextView tv1 = (TextView) findViewById(R.id.control_videoSettings);
			    	tv1.setOnClickListener(VideoSettings.this); 
			    	
			    	TextView tv2 = (TextView) findViewById(R.id.control_nightMode);
			    	tv2.setOnClickListener(VideoSettings.this); 
			    	
			    	TextView tv3 = (TextView) findViewById(R.id.cameraInfo_videoSettings);
			    	tv3.setOnClickListener(VideoSettings.this); 
			    	
	
					
					// A reason of 0 means the header checks passed and the response code was 0;
					// the same buffer is then parsed into a fresh VideoSettingsData.
					int failedReason = parseReply(rxMsg);
					if (failedReason == 0) {
						vsd_get = new VideoSettingsData();
						vsd_get.Parse(rxMsg);
						// vsd_set refers to the same object as vsd_get, so an update with no
						// sub-screen edits sends back the values just fetched.
						vsd_set = vsd_get;
						
					}
					else {
						// Reason 4 selects the set-failed message and every other reason,
						// including the negative header errors, the get-failed message.
						int errId;
						switch (failedReason) {
						case 4:
							errId = R.string.setsettings_set_video_settings_failed;
							break;
						case 5:
							errId = R.string.getsettings_get_video_settings_failed;
							break;
						default:
							errId = R.string.getsettings_get_video_settings_failed;
							break;
						}
						Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
	
						DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog, int id) {
						    	finish();
							} 
						};
					
						MsgDialog md = new MsgDialog(VideoSettings.this, R.string.error, errId, false, R.string.ok, o );
						// The error dialog is built first but shown only after the retry is used
						// up: with resend_count starting at 1, the first failure starts a new task
						// with its own progress dialog and the second failure shows the message.
						if (resend_count > 0) {
							new GetVideoSettingsTask().execute(cd.camId);
							resend_count -= 1;
						} else md.Show();
					}
				}
			}
		}

		/**
		 * Checks the reply header, then walks the tag-length-value fields to find the response
		 * code, failure reason and model id. It returns 0 on success, -1 for a wrong marker, -2
		 * for a wrong version, -3 for a type other than 12, and otherwise the failure reason byte.
		 */
		int parseReply(final byte[] pkt) {
			// Check magic number
			if ((pkt[0] == (byte) 0xab) && (pkt[1] == (byte) 0xcd)) {
				// Check the message format version number.
				if (1 != pkt[4]) {
					// Only version 1 is accepted, the same value written into byte 4 of the
					// request.
					Log.e(_TAG, String.format(
							"message format version %d incorrect", pkt[4]));
					return -2;
				}

				// Make sure this is the expected reply message type
				if (12 != pkt[5]) {
					Log.e(_TAG,
							String.format(
									"message type %d isn't GSS_MSG_PLAY_REP(%d)",
									pkt[5], 4));
					return -3;
				}

				// get response code from Tag GSS_VAR_RESPCODE
				byte responseCode = 1; // non-zero as the default
				// Both defaults are 1, so a reply without a response-code tag counts as a failure,
				// and one without a reason tag reports reason 1.
				byte failedReason = 1; // non-zero as the default
				byte modelID = 0;
				// The size is read from bytes 2 and 3; bytes are signed in Java, so both are
				// masked to their unsigned values first.
				int msgSize = ((pkt[2] & 0xff) << 8) + (pkt[3] & 0xff);
				// Each field is a one-byte tag, a one-byte unsigned length and that many value
				// bytes, so the next tag starts at i + 2 + length. For example a tag at 6 with
				// length 1 has its value at 8 and the next tag at 9; i + 2 < pkt.length keeps the
				// value byte inside the buffer.
				for (int i = GSS_MSG_HEADER_LEN; i < msgSize && i + 2 < pkt.length; i = i + 2 + (Utility.toUnsigned(pkt[i + 1]))) {
					// Tag 1 is skipped silently, the three tags used below are read from their
					// first value byte only, and any other tag is logged as unknown and skipped by
					// its length.
					switch (pkt[i]) {
					case 1: {
						break;
					}
					case GSS_VAR_RESPCODE: {
						responseCode = pkt[i + 2];
						break;
					}
					case GSS_VAR_CAMLOGINFAILEDREASON: {
						failedReason = pkt[i + 2];
						break;
					}
					case GSS_VAR_MODELID: {
						modelID = pkt[i + 2];
						break;
					}

					default: {
						Log.e(_TAG,
								String.format("unknown variable 0x%x", pkt[i]));
						break;
					}
					}
				}

				Log.d(_TAG, "Parse done!");

				// Check the response code.
				if (0 == responseCode) {
					Log.i(_TAG,
							String.format("Play success! modelID = %d", modelID));

					return 0;
				} else {
					Log.e(_TAG, String.format(
							"responseCode = %d, failedReason = %d",
							responseCode, failedReason));
					// The failure reason is returned as a signed byte widened to int, so a reason
					// byte of 0x80 or more becomes negative.
					return failedReason;
				}
			} else {
				// A reply with the wrong marker is rejected before any other byte is read.
				Log.e(_TAG, String.format(
						"magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
						pkt[0], pkt[1]));
				return -1;
			}
		}
	}

	/**
	 * Sends vsd_set together with Admin_data to the local service and handles the reply; unlike
	 * the get task there is no automatic retry.
	 */
	private class SetVideoSettingsTask extends AsyncTask<String, Void, byte[]> {
		/**
		 * Set when Back is pressed while the progress dialog is shown; onPostExecute then does
		 * nothing, since the activity is finishing.
		 */
		boolean cancelled = false;
		private final ProgressDialog dialog = new ProgressDialog(
				VideoSettings.this);

		// can use UI thread here
		protected void onPreExecute() {
			// Back during the set closes the dialog and finishes the activity, just as in the get
			// task; the request may already have been sent.
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setMessage(getString(R.string.setsettings_setting_video_settings___));
			this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						Log.d("xxxx", "recvd keycode_back, ignore it!");
						cancelled = true;
						dialog.dismiss();
						finish();
						return true;
					}
					return false;
				}
			});
			this.dialog.show();
		}

		// automatically done on worker thread (separate from UI thread)
		protected byte[] doInBackground(final String... args) {
			// Builds a variable-length set request: the fixed header and camera id, then account
			// and password fields, then 22 settings fields and a 0xFE terminator.
			DatagramSocket sock = null;
			String camid = args[0];
			byte[] msg = null;
			byte[] rxMsg = null;
			int pkt_len;

			// Same local port and 20-second receive timeout as the get request.
			int serverPort = 6037; /* 0x1795 */
			try {
				sock = new DatagramSocket();
				sock.setSoTimeout(20000);
				// As in the get task, at least nine ASCII characters of camera id are required;
				// account and password may have any length.
				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
				int account_and_password_len = account_array.length
						+ password_array.length;
				// The settings part is fixed, so the total is 93 plus the credential bytes. For
				// account "admin" and password "abcd" the total is 9, pkt_len is 102, and the
				// terminator lands at 23 + 9 + 69 = 101, the last index.
				pkt_len = 93 + account_and_password_len;
				msg = new byte[pkt_len];
				msg[0] = (byte) 0xab;
				msg[1] = (byte) 0xcd;
				msg[2] = 0;
				// Length of everything after byte 3, 98 in that example; msg[2] is always 0, so
				// the value only represents the size while pkt_len - 4 fits in 255.
				msg[3] = (byte) (pkt_len - 4);
				msg[4] = 1;// version;
				msg[5] = 0xd;// type
				msg[6] = 1;// cam id
				msg[7] = 1;// streaming protocol
				msg[8] = 1;// channel,for encoder
				msg[9] = 2;// streaming type
				msg[10] = 10;// camid len
				msg[11] = camid_array[0];// camid
				msg[12] = camid_array[1];// camid
				msg[13] = camid_array[2];// camid
				msg[14] = camid_array[3];// camid
				msg[15] = camid_array[4];// camid
				msg[16] = camid_array[5];// camid
				msg[17] = camid_array[6];// camid
				msg[18] = camid_array[7];// camid
				msg[19] = camid_array[8];// camid
				msg[20] = 0;// session
				msg[21] = 14;// account id
				// The length counts the account bytes plus the zero byte written right after them:
				// five characters give a length of 6.
				msg[22] = (byte) (account_array.length + 1);// account length
				for (int i = 0; i < account_array.length; i++) {
					msg[i + 23] = account_array[i];
				}

				// Zero byte after the account, counted in its length; the password tag follows at
				// 24 + account length.
				msg[23 + account_array.length] = 0;
				msg[23 + account_array.length + 1] = 15;// password id
				// Password length also counts the trailing zero written after the password bytes.
				msg[23 + account_array.length + 2] = (byte) (password_array.length + 1);// password length
				for (int j = 0; j < password_array.length; j++) {
					msg[23 + account_array.length + 3 + j] = password_array[j];
				}

				// This zero sits at 26 + account length + password length, right after the last
				// password byte, so every fixed offset below is shifted by both lengths.
				msg[23 + account_and_password_len + 3] = 0;
				
				// toByteArray gives four big-endian bytes and only the last two are sent, so
				// resolutions travel as the low 16 bits, high byte first: 640 is 0x00000280 and
				// goes out as 0x02 0x80.
				byte[] resolution_x_ba = toByteArray(vsd_set.resolutionX);
				msg[23 + account_and_password_len + 4] = 4;// resolution_x id
				msg[23 + account_and_password_len + 5] = 2;// length
				msg[23 + account_and_password_len + 6] = resolution_x_ba[2]; 
				msg[23 + account_and_password_len + 7] = resolution_x_ba[3]; 
				
				byte[] resolution_y_ba = toByteArray(vsd_set.resolutionY);
				msg[23 + account_and_password_len + 8] = 5;// resolution_y id
				msg[23 + account_and_password_len + 9] = 2;// length
				msg[23 + account_and_password_len + 10] = resolution_y_ba[2]; 
				msg[23 + account_and_password_len + 11] = resolution_y_ba[3];
							
				// From here each setting is a one-byte tag, a length of 1 and one value byte,
				// three slots per setting, ending at offset 68.
				msg[23 + account_and_password_len + 12] = 7;// frame rate id
				msg[23 + account_and_password_len + 13] = 1;// length
				msg[23 + account_and_password_len + 14] = vsd_set.frameRate;
				
				msg[23 + account_and_password_len + 15] = 6;// bitrate index id
				msg[23 + account_and_password_len + 16] = 1;// length
				// bitrateIndex is cast to byte, so only its low eight bits are sent.
				msg[23 + account_and_password_len + 17] = (byte) vsd_set.bitrateIndex;
				
				msg[23 + account_and_password_len + 18] = 19;// auto select id
				msg[23 + account_and_password_len + 19] = 1;// length
				msg[23 + account_and_password_len + 20] = vsd_set.autoSelect;
				
				msg[23 + account_and_password_len + 21] = 22;// indoor mode id
				msg[23 + account_and_password_len + 22] = 1;// length
				msg[23 + account_and_password_len + 23] = vsd_set.indoorMode;
								
				msg[23 + account_and_password_len + 24] = 23;// light frequency id
				msg[23 + account_and_password_len + 25] = 1;// length
				msg[23 + account_and_password_len + 26] = vsd_set.lightFrequency;
				
				msg[23 + account_and_password_len + 27] = 24;// led mode id
				msg[23 + account_and_password_len + 28] = 1;// length
				msg[23 + account_and_password_len + 29] = vsd_set.ledMode;
				
				msg[23 + account_and_password_len + 30] = 25;// brightness id
				msg[23 + account_and_password_len + 31] = 1;// length
				msg[23 + account_and_password_len + 32] = vsd_set.brightness;
				
				msg[23 + account_and_password_len + 33] = 36;// motion sensitivity id
				msg[23 + account_and_password_len + 34] = 1;// length
				msg[23 + account_and_password_len + 35] = vsd_set.motionSensitivity;
				
				msg[23 + account_and_password_len + 36] = 37;// time on video id
				msg[23 + account_and_password_len + 37] = 1;// length
				msg[23 + account_and_password_len + 38] = vsd_set.timeOnVideo;
				
				msg[23 + account_and_password_len + 39] = 43;// remote motor controllable id
				msg[23 + account_and_password_len + 40] = 1;// length
				msg[23 + account_and_password_len + 41] = vsd_set.remoteMotorControllable;
				
				msg[23 + account_and_password_len + 42] = 52;// preference supported id
				msg[23 + account_and_password_len + 43] = 1;// length
				msg[23 + account_and_password_len + 44] = vsd_set.preferenceSupported;
				
				msg[23 + account_and_password_len + 45] = 53;// preference id
				msg[23 + account_and_password_len + 46] = 1;// length
				msg[23 + account_and_password_len + 47] = vsd_set.preference;
				
				msg[23 + account_and_password_len + 48] = 61;// image flip supported id
				msg[23 + account_and_password_len + 49] = 1;// length
				msg[23 + account_and_password_len + 50] = vsd_set.imageFlipSupported;
				
				msg[23 + account_and_password_len + 51] = 62;// image flip id
				msg[23 + account_and_password_len + 52] = 1;// length
				msg[23 + account_and_password_len + 53] = vsd_set.imageFlip;
				
				msg[23 + account_and_password_len + 54] = 63;// low light sensitivity supported id
				msg[23 + account_and_password_len + 55] = 1;// length
				msg[23 + account_and_password_len + 56] = vsd_set.lowLightSensitivitySupported;
				
				msg[23 + account_and_password_len + 57] = 64;// low light sensitivity id
				msg[23 + account_and_password_len + 58] = 1;// length
				msg[23 + account_and_password_len + 59] = vsd_set.lowLightSensitivity;
				
				msg[23 + account_and_password_len + 60] = 65;// video color id
				msg[23 + account_and_password_len + 61] = 1;// length
				msg[23 + account_and_password_len + 62] = vsd_set.videoColor;
				
				msg[23 + account_and_password_len + 63] = 86;// sharpness supported id
				msg[23 + account_and_password_len + 64] = 1;// length
				msg[23 + account_and_password_len + 65] = vsd_set.sharpnessSupported;
				
				msg[23 + account_and_password_len + 66] = 87;// sharpness id
				msg[23 + account_and_password_len + 67] = 1;// length
				msg[23 + account_and_password_len + 68] = vsd_set.sharpness;

				// Single 0xFE terminator; the get request instead ends with 0x00 before its 0xFE.
				msg[23 + account_and_password_len + 69] = (byte) 0xFE;// terminator
				InetAddress local = InetAddress.getByName("127.0.0.1");
				DatagramPacket p = new DatagramPacket(msg, pkt_len, local,
						serverPort);

				// The packet is sent with exactly pkt_len bytes, so the buffer size worked out
				// above is the size on the wire.
				sock.send(p);

				// Reply handling matches the get task: a 1514-byte buffer returned whole, with
				// every exception turning into a null result.
				rxMsg = new byte[1514];
				// Receive the reply
				DatagramPacket rxPkt = new DatagramPacket(rxMsg, rxMsg.length);
				sock.receive(rxPkt);
			} catch (SocketException se) {
				Log.e(_TAG, "SocketException = " + se.toString());
				return null;
			} catch (InterruptedIOException iioe) {
				Log.i(_TAG, "sock.receive timeout!!!");
				return null;
			} catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
				return null;
			} catch (IOException ie) {
				Log.e(_TAG, "IOException, ie = " + ie.toString());
				return null;
			} finally {
				if (sock != null)
					sock.close();
			}
			return rxMsg;
		}

		// can use UI thread here
		protected void onPostExecute(final byte[] rxMsg) {
			// Nothing is done once Back has cancelled the task; otherwise the dialog is closed on
			// each path before any message appears.
			if (!this.cancelled) {

				// No reply shows a set-failed error whose OK closes the screen.
				if (rxMsg == null) {
					if (this.dialog.isShowing()) {
						this.dialog.dismiss();
					}
					
					MsgDialog md = new MsgDialog(VideoSettings.this, R.string.error, R.string.setsettings_set_video_settings_failed, false, R.string.ok, new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int id) {
							finish();
						} 
					}); md.Show();
				} else {
					
					// parseReply also writes the database and updates cd when the set succeeds, so
					// it runs on the UI thread, inside onPostExecute.
					int failedReason = parseReply(rxMsg);
					if(failedReason == 0) {
						// On success the progress dialog stays up for another 5000 ms and is then
						// closed by a Handler on the UI thread; the screen stays open with no
						// success message.
						if (this.dialog.isShowing()) {
							Handler handler = new Handler();
				            handler.postDelayed(new Runnable() {
				                public void run() {
				                    dialog.dismiss();
				                }
				            }, 5000);
		
						}
					} else {
						if (this.dialog.isShowing()) {
							this.dialog.dismiss();
						}

						int errId;
						// Reason 4 and 26 have their own messages, 5 reuses the get-failed text,
						// and everything else, including the negative header errors, shows
						// set-failed.
						switch (failedReason) {
						case 4:
							errId = R.string.setsettings_set_video_settings_failed;
							break;
						case 5:
							errId = R.string.getsettings_get_video_settings_failed;
							break;
						case 26:
							errId = R.string.usernameerror;
							break;
						default:
							errId = R.string.setsettings_set_video_settings_failed;
							break;
						}
						Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
						// Reason 26 selects the usernameerror message and reopens the
						// authentication dialog on OK, so new credentials can be tried; any other
						// failure closes the screen.
						if(failedReason == 26 ) {
							MsgDialog md = new MsgDialog(VideoSettings.this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() { 
								public void onClick(DialogInterface dialog, int id) {
									showDialog(Authentication_dialog);
								} 
							}); md.Show();
						}
						 else {
							MsgDialog md = new MsgDialog(VideoSettings.this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() { 
								public void onClick(DialogInterface dialog, int id) {
									VideoSettings.this.finish();
								} 
							}); md.Show();
						}
					}
				}
			}
		}
		
		/**
		 * Splits an int into four bytes, most significant first, by taking the low byte and
		 * shifting right eight bits per step; for 480 (0x1E0) the result is 0, 0, 1, 0xE0.
		 */
		public byte[] toByteArray(int number) {
			int temp = number;
			byte[] ba = new byte[4];
			for (int i = ba.length - 1; i > -1; i--) {
			    ba[i] = new Integer(temp & 0xff).byteValue();
			    temp = temp >> 8; // >> 移位右
			}
			return ba;
			}
		

		/**
		 * Same checks and field walk as the get task's parseReply, but it expects reply type 14
		 * and, on success, saves the camera to the database as a side effect.
		 */
		int parseReply(final byte[] pkt) {
			// Check magic number
			if ((pkt[0] == (byte) 0xab) && (pkt[1] == (byte) 0xcd)) {

				// Check the message format version number.
				if (1 != pkt[4]) {
					Log.e(_TAG, String.format(
							"message format version %d incorrect", pkt[4]));
					return -2;
				}

				// Make sure this is the expected reply message type
				if (14 != pkt[5]) {
					Log.e(_TAG,
							String.format(
									"message type %d isn't GSS_MSG_PLAY_REP(%d)",
									pkt[5], 4));
					return -3;
				}

				// get response code from Tag GSS_VAR_RESPCODE
				byte responseCode = 1; // non-zero as the default
				byte failedReason = 1; // non-zero as the default
				byte modelID = 0;
				// The size is read the same way as in the get reply, with both bytes masked to
				// their unsigned values.
				int msgSize = ((pkt[2] & 0xff) << 8) + (pkt[3] & 0xff);
				for (int i = GSS_MSG_HEADER_LEN; i < msgSize && i + 2 < pkt.length; i = i + 2 + (Utility.toUnsigned(pkt[i + 1]))) {
					switch (pkt[i]) {
					case 1: {
						break;
					}
					case GSS_VAR_RESPCODE: {
						responseCode = pkt[i + 2];
						break;
					}
					case GSS_VAR_CAMLOGINFAILEDREASON: {
						failedReason = pkt[i + 2];
						break;
					}
					case GSS_VAR_MODELID: {
						modelID = pkt[i + 2];
						break;
					}

					default: {
						Log.e(_TAG,
								String.format("unknown variable 0x%x", pkt[i]));
						break;
					}
					}
				}

				Log.d(_TAG, "Parse done!");

				// Check the response code.
				if (0 == responseCode) {
					// Only cameras with saved admin data are written back; the update uses cd's
					// own id as both key and new id, and its saved credentials come from
					// Admin_data, not from cd.
					if (1 == cd.save_admin ) {
			        if (updateCamera2DB(cd.camId, cd)) {
				        cd.path = getFileStreamPath(cd.camId).toString();
			        }
				}
					Log.i(_TAG,
							String.format("Play success! modelID = %d", modelID));

					return 0;
				} else {
					Log.e(_TAG, String.format(
							"responseCode = %d, failedReason = %d",
							responseCode, failedReason));
					return failedReason;
				}
			} else {
				Log.e(_TAG, String.format(
						"magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
						pkt[0], pkt[1]));
				return -1;
			}
		}

	}

	/**
	 * Tag fields in a reply start at byte 6, right after the marker, length, version and type
	 * bytes.
	 */
	private static final int GSS_MSG_HEADER_LEN = 6;

	/* Values of Tag (Variable ID) field in a GSS message */
	private static final int GSS_VAR_RESPCODE = 9;
	/**
	 * Tag carrying the failure reason that parseReply returns when the response code is not 0.
	 */
	private static final int GSS_VAR_CAMLOGINFAILEDREASON = 10;
	
	/**
	 * Tag whose first value byte is read as the model id; it only appears in the success log.
	 */
	private static final int GSS_VAR_MODELID = 40;

}
