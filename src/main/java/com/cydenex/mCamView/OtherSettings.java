/*
 * Shows a camera's advanced settings as an expandable list and opens a dedicated settings screen
 * for each row, passing the CameraData and the admin account and password. On start it reads the
 * CameraData from the launching intent and asks for credentials if none are saved. It then sends a
 * UDP request to a local service to learn which features the camera supports, and showSupportType
 * builds the list only after a successful reply. onChildClick maps row positions back to screens
 * using the support_* flags set during that build, so the two must change together. The updated
 * CameraData returns to the caller through setResult.
 */
package com.cydenex.mCamView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.ByteArrayList;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.NetworkStateReceiver;
import com.cydenex.utility.OtherSettingsAdminLogData;
import com.cydenex.utility.OtherSettingsData;
import com.cydenex.utility.SupportModelData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class OtherSettings extends ExpandableListActivity implements View.OnClickListener, NetworkStateReceiver.NetworkStateReceiverListener
{
	/**
	 * Column order for the camList UPDATE when SplashScreen.is_JSS is set. updateCamera2DB pairs
	 * it index by index with its JSS value array, so both must list the same 21 columns in the
	 * same order. f_live_alarm_status sits at index 13, before the seven function bit columns.
	 */
	public static final String[] jss_camEntryFieldsInDB = {"f_camId", "f_camName", "f_password", "f_streamingType",
			"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger",
			"f_support_sdCard", "f_support_speaker", "f_speaker_volume", "f_live_alarm_status", "f_function_bits_0",
			"f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5",
			"f_function_bits_6"};
	/**
	 * JSS column sets that shrink step by step. v1 stops at f_live_alarm_status. v2 drops the
	 * registration id, the sd card, speaker and volume columns and the alarm status. v3 keeps only
	 * the first five columns. Each outer array holds one inner array for the single camList table.
	 */
	public static String[][] jss_v1_fieldNames = {{"f_camId", "f_camName", "f_password", "f_streamingType",
			"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger",
			"f_support_sdCard", "f_support_speaker", "f_speaker_volume", "f_live_alarm_status"}};
	public static String[][] jss_v2_fieldNames = {{"f_camId", "f_camName", "f_password", "f_streamingType",
			"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_push_trigger"}};
	public static String[][] jss_v3_fieldNames = {{"f_camId", "f_camName", "f_password", "f_streamingType",
			"f_updateIcon"}};
	/**
	 * Column order used by updateCamera2DB when SplashScreen.is_LorexPing is set. Like the JSS
	 * list it has 21 columns, but index 13 is f_mute_status, matching the get_cd.mute_status entry
	 * in the Lorex value array.
	 */
	public static final String[] lorex_camEntryFieldsInDB = {"f_camId", "f_camName", "f_password", "f_streamingType",
			"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger",
			"f_support_sdCard", "f_support_speaker", "f_speaker_volume", "f_mute_status", "f_function_bits_0",
			"f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5",
			"f_function_bits_6"};
	private static final String[] lorex_tables = {"camList"};
	/**
	 * Lorex column sets of decreasing size. v1 has 14 columns ending at f_mute_status, v2 has 13
	 * and stops at f_speaker_volume, and v3 has 10 and stops at f_push_trigger.
	 */
	public static String[][] lorex_v1_fieldNames = {{"f_camId", "f_camName", "f_password", "f_streamingType",
			"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger",
			"f_support_sdCard", "f_support_speaker", "f_speaker_volume", "f_mute_status"}};
	public static String[][] lorex_v2_fieldNames = {{"f_camId", "f_camName", "f_password", "f_streamingType",
			"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger",
			"f_support_sdCard", "f_support_speaker", "f_speaker_volume"}};
	public static String[][] lorex_v3_fieldNames = {{"f_camId", "f_camName", "f_password", "f_streamingType",
			"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger"}};
	/**
	 * Default-build column order for updateCamera2DB: 22 columns with the function bit words at
	 * indexes 13 to 19, then f_temperature_scale at 20 and f_action_auto_upgrade at 21. The
	 * default value array must follow exactly this order.
	 */
	public static final String[] camEntryFieldsInDB = {"f_camId", "f_camName", "f_password", "f_streamingType",
			"f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger",
			"f_support_sdCard", "f_support_speaker", "f_speaker_volume", "f_function_bits_0", "f_function_bits_1",
			"f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6",
			"f_temperature_scale", "f_action_auto_upgrade"};
	/**
	 * The only table name. Every build uses tables[0] for both the helper and the UPDATE, so
	 * lorex_tables is never consulted by the code here.
	 */
	static final String[] tables = {"camList"};
	/**
	 * Default-build column sets. v1 is the full list without f_action_auto_upgrade (21 columns),
	 * v2 also drops f_temperature_scale (20), and v3 stops at f_speaker_volume (13).
	 */
	public static String[][] v1_fieldNames = {{"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon",
			"f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard",
			"f_support_speaker", "f_speaker_volume", "f_function_bits_0", "f_function_bits_1", "f_function_bits_2",
			"f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6", "f_temperature_scale"}};
	public static String[][] v2_fieldNames = {{"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon",
			"f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard",
			"f_support_speaker", "f_speaker_volume", "f_function_bits_0", "f_function_bits_1", "f_function_bits_2",
			"f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6"}};
	public static String[][] v3_fieldNames = {{"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon",
			"f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard",
			"f_support_speaker", "f_speaker_volume"}};

	// default to database version 6
	private final int version = 6;
	/**
	 * Schema passed to MySQLiteOpenHelper for the default build, with one inner array per entry in
	 * tables, so fieldNames[0] describes camList. Its columns equal camEntryFieldsInDB, and each
	 * index pairs with the same index in fieldTypes.
	 */
	private final String[][] fieldNames = {{"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon",
			"f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger",
			"f_support_sdCard", "f_support_speaker", "f_speaker_volume", "f_function_bits_0", "f_function_bits_1",
			"f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6",
			"f_temperature_scale", "f_action_auto_upgrade"}};
	/**
	 * SQL type clause for each column of fieldNames[0], 22 entries in the same order. The camera
	 * id is the text primary key, streaming type defaults to 0, update icon to 1 and save-admin to
	 * 0, and the rest are plain text or integer columns. Adding a column means adding an entry
	 * here at the same index.
	 */
	private final String[][] fieldTypes = {{"text PRIMARY KEY", "text", "text", "integer default 0", "integer default 1",
			"integer default 0", "text", "text", "text", "integer", "integer", "integer", "integer", "integer",
			"integer", "integer", "integer", "integer", "integer", "integer", "integer", "integer"}};

	/**
	 * Lorex-build schema version, paired with lorex_fieldNames and lorex_fieldTypes, which must
	 * both hold 21 entries at matching indexes.
	 */
	private final int lorex_version = 5;
	private final String[][] lorex_fieldNames = {{"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon",
			"f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger",
			"f_support_sdCard", "f_support_speaker", "f_speaker_volume", "f_mute_status", "f_function_bits_0",
			"f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5",
			"f_function_bits_6"}};
	private final String[][] lorex_fieldTypes = {{"text PRIMARY KEY", "text", "text", "integer default 0", "integer default 1",
			"integer default 0", "text", "text", "text", "integer", "integer", "integer", "integer", "integer",
			"integer", "integer", "integer", "integer", "integer", "integer", "integer"}};

	/**
	 * JSS-build schema version, paired with jss_fieldNames and jss_fieldTypes. Like the Lorex
	 * schema it has 21 columns, but with f_live_alarm_status in place of f_mute_status.
	 */
	private final int jss_version = 4;
	private final String[][] jss_fieldNames = {{"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon",
			"f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger",
			"f_support_sdCard", "f_support_speaker", "f_speaker_volume", "f_live_alarm_status", "f_function_bits_0",
			"f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5",
			"f_function_bits_6"}};
	private final String[][] jss_fieldTypes = {{"text PRIMARY KEY", "text", "text", "integer default 0", "integer default 1",
			"integer default 0", "text", "text", "text", "integer", "integer", "integer", "integer", "integer",
			"integer", "integer", "integer", "integer", "integer", "integer", "integer"}};

	/**
	 * groups holds the group titles and children the row texts of each group, so children.get(g)
	 * belongs to groups.get(g). showSupportType fills both and the adapter reads them directly, so
	 * they stay null until the first successful support reply.
	 */
	private List<String> groups = null;
	private List<List<String>> children = null;
	Context mContext;
	ExpandableListAdapter mAdapter;
	
	private static final String _TAG = "mCamView-OtherSettings"; 
	/**
	 * Admin credentials: index 0 is the account and index 1 the password. They come from the saved
	 * CameraData, the authentication dialog or the admin login screen. They are written into every
	 * UDP request, handed to every sub-screen and copied back into cd when the screen closes.
	 */
	String[] Admin_data = new String[2];
	OtherSettingsAdminLogData osald;
	/**
	 * Replaced with a fresh parse on each successful camera-info reply; currentIpAddr is the only
	 * field read here.
	 */
	OtherSettingsData osd_get = new OtherSettingsData();
	
	private NetworkStateReceiver networkStateReceiver;
	/**
	 * Static, so it is shared by every instance of this screen. Each onCreate replaces it with a
	 * helper built for the active build's schema.
	 */
	static MySQLiteOpenHelper dbHelper = null;
	/**
	 * Camera address handed to the admin login screen. It stays "0" until a LAN check succeeds and
	 * then holds the address from the camera-info reply.
	 */
	String camera_ip_addr = "0";
	CameraData cd;
	/**
	 * ipcam_pw holds the camera password returned by the admin login screen. When it is set, it
	 * replaces cd.password in the data handed back to the caller.
	 */
	String admin_account, admin_pw, ipcam_pw;
	Bundle bundle_return;
	Bundle bundle;
	WifiManager wifiManager;
	/**
	 * Feature flags parsed from the support reply. It is non-null once the list exists, and its
	 * camera_on_lan field caches the result of the LAN check that the admin login row depends on.
	 */
	SupportModelData smd;
	WifiInfo wifiInfo;
	DhcpInfo dhcp;
	/**
	 * Set to 1 by showSupportType for each feature the camera reports and never reset to 0 in this
	 * class. onChildClick reads them to work out which row was tapped, and several are forwarded
	 * to sub-screens.
	 */
	int support_wifi;
	int support_3G;
	int support_dido;
	int support_pir;
	int support_temp;
	int support_sd;
	int support_speaker;
	/**
	 * Allows one silent retry of the camera-info request after a timeout or an error reply. It is
	 * cleared before the retry, and set again on a network change or when the admin login screen
	 * returns.
	 */
	boolean check_camera_info_again = true;
	
	/**
	 * Dialog id passed to showDialog; onCreateDialog builds only this one.
	 */
	private static final int Authentication_dialog = 0;
	
	static final String DATABASE_FILE_NAME = "mCamView.db";
	
	/**
	 * Writes get_cd over the camList row whose f_camId equals old_camId, then mirrors the new
	 * values into the cached CameraData found by that old id. The value array is built in the
	 * column order of the build's list, so index i of v lands in column i. Returns false on
	 * SQLException or on a negative helper result, which also shows a toast. Otherwise it returns
	 * true, even when no cached entry was found.
	 */
	private boolean updateCamera2DB(String old_camId, CameraData get_cd)
	{
		long rowId;

		// The current credentials overwrite whatever get_cd carried, so the row always stores
		// Admin_data.
		get_cd.save_account = Admin_data[0];
		get_cd.save_password = Admin_data[1];
		
		/* Column values for UPDATE */
		String[] v;
		// The build flags choose the layout. is_LorexPing is tested before is_JSS, here and in
		// onCreate, so it wins if both are set.
		if(SplashScreen.is_LorexPing)
		{
			v = new String[] {
					get_cd.camId,						//f_camId
					get_cd.name,						//f_camName
					get_cd.password,					//f_password
					Integer.toString(get_cd.streamingType),	//f_streamingType
					Integer.toString(get_cd.updateIcon),		//f_updateIcon
					Integer.toString(get_cd.save_admin),		//f_saveAdmin
					get_cd.save_account,				//f_savaAccount
					get_cd.save_password,				//f_savaPassword
					get_cd.registerId,					//f_registrationId
					Integer.toString(get_cd.push_event),		//f_push_trigger
					Integer.toString(get_cd.support_sdCard),	//f_support_sdCard
					Integer.toString(get_cd.support_speaker),	//f_support_speaker
					Integer.toString(get_cd.speaker_volume),	//f_speaker_volume
					Integer.toString(get_cd.mute_status),	//f_mute_status
					Integer.toString(get_cd.function_bits[0]),
					Integer.toString(get_cd.function_bits[1]),
					Integer.toString(get_cd.function_bits[2]),
					Integer.toString(get_cd.function_bits[3]),
					Integer.toString(get_cd.function_bits[4]),
					Integer.toString(get_cd.function_bits[5]),
					Integer.toString(get_cd.function_bits[6]),
			};
		}
		else if(SplashScreen.is_JSS)
		{
			// The JSS layout stores live_on_off_status in f_live_alarm_status at index 13 and has
			// no temperature or auto-upgrade columns.
			v = new String[] {
					get_cd.camId,						//f_camId
					get_cd.name,						//f_camName
					get_cd.password,					//f_password
					Integer.toString(get_cd.streamingType),	//f_streamingType
					Integer.toString(get_cd.updateIcon),		//f_updateIcon
					Integer.toString(get_cd.save_admin),		//f_saveAdmin
					get_cd.save_account,				//f_savaAccount
					get_cd.save_password,				//f_savaPassword
					get_cd.registerId,					//f_registrationId
					Integer.toString(get_cd.push_event),		//f_push_trigger
					Integer.toString(get_cd.support_sdCard),	//f_support_sdCard
					Integer.toString(get_cd.support_speaker),	//f_support_speaker
					Integer.toString(get_cd.speaker_volume),	//f_speaker_volume
					Integer.toString(get_cd.live_on_off_status),	//f_live_alarm_status
					Integer.toString(get_cd.function_bits[0]),
					Integer.toString(get_cd.function_bits[1]),
					Integer.toString(get_cd.function_bits[2]),
					Integer.toString(get_cd.function_bits[3]),
					Integer.toString(get_cd.function_bits[4]),
					Integer.toString(get_cd.function_bits[5]),
					Integer.toString(get_cd.function_bits[6]),
			};
		}
		else
		{
			// Only the default layout appends the temperature scale and auto-upgrade values, after
			// the seven function bit words.
			v = new String[] {
					get_cd.camId,						//f_camId
					get_cd.name,						//f_camName
					get_cd.password,					//f_password
					Integer.toString(get_cd.streamingType),	//f_streamingType
					Integer.toString(get_cd.updateIcon),		//f_updateIcon
					Integer.toString(get_cd.save_admin),		//f_saveAdmin
					get_cd.save_account,				//f_savaAccount
					get_cd.save_password,				//f_savaPassword
					get_cd.registerId,					//f_registrationId
					Integer.toString(get_cd.push_event),		//f_push_trigger
					Integer.toString(get_cd.support_sdCard),	//f_support_sdCard
					Integer.toString(get_cd.support_speaker),	//f_support_speaker
					Integer.toString(get_cd.speaker_volume),	//f_speaker_volume
					Integer.toString(get_cd.function_bits[0]),
					Integer.toString(get_cd.function_bits[1]),
					Integer.toString(get_cd.function_bits[2]),
					Integer.toString(get_cd.function_bits[3]),
					Integer.toString(get_cd.function_bits[4]),
					Integer.toString(get_cd.function_bits[5]),
					Integer.toString(get_cd.function_bits[6]),
					Integer.toString(get_cd.temperature_scale_is_Celsius),	//f_temperature_scale
					Integer.toString(get_cd.action_auto_upgrade),	//f_action_auto_upgrade
			};
		}
		
		// The WHERE clause matches the old id while v carries the new one, so this call can also
		// change the row's camera id.
		String[] whereValue = {old_camId};
		if(MCamView.Debug_only)
			Log.i(_TAG, "Old CamID = "+old_camId+". New CamID = " + get_cd.camId + ". Name = " + get_cd.name + ". Password = " + get_cd.password
						+".saveadmin = " + get_cd.save_admin + ".save_account = " + get_cd.save_account + ".save_pw" +  get_cd.save_password + ".push_event" + get_cd.push_event);

		try {
		if(SplashScreen.is_LorexPing)
		{
			rowId = dbHelper.update(tables[0], lorex_camEntryFieldsInDB, v, "f_camId=?", whereValue);
		}
		else if(SplashScreen.is_JSS)
		{
			rowId = dbHelper.update(tables[0], jss_camEntryFieldsInDB, v, "f_camId=?", whereValue);
		}
		else
		{
			rowId = dbHelper.update(tables[0], camEntryFieldsInDB, v, "f_camId=?", whereValue);
		}
		}catch(SQLException e){
			return false;
		}
		// Only a negative helper result counts as failure; zero passes as success.
		if (0 > rowId) {
			Log.e(_TAG, "addCamera2DB, insert failed");
			Toast.makeText(this, R.string.editcam_update_camera_failed, Toast.LENGTH_SHORT).show();
			return false;
		}
		else{
			CameraData findCD = null;
			try {
				// Looks up the cached CameraData by the old id. Any exception is logged and then
				// treated like a missing entry.
				findCD = MCamView.actionOnCameraDataByCamID(old_camId, 0);
			} catch (Exception e) {
				Log.e(_TAG, e.toString());
			}
	
			CameraData cd = findCD;
			if (cd != null) {
				cd.name = get_cd.name;
				cd.camId = get_cd.camId;	
				cd.password = get_cd.password;
				cd.streamingType = get_cd.streamingType;
				cd.updateIcon = get_cd.updateIcon;
				cd.save_admin = get_cd.save_admin;
				cd.save_account = Admin_data[0];
				cd.save_password = Admin_data[1];
				cd.push_event = get_cd.push_event;
				// The seven function bit words are copied only when the new first word is nonzero.
				// An update whose first word is zero therefore keeps the cached bits.
				if(get_cd.function_bits[0] != 0){
					cd.function_bits[0] = get_cd.function_bits[0];
					cd.function_bits[1] = get_cd.function_bits[1];
					cd.function_bits[2] = get_cd.function_bits[2];
					cd.function_bits[3] = get_cd.function_bits[3];
					cd.function_bits[4] = get_cd.function_bits[4];
					cd.function_bits[5] = get_cd.function_bits[5];
					cd.function_bits[6] = get_cd.function_bits[6];
				}
				// These two fields are copied into the cache in every build, although only the
				// default schema stores them in the row.
				cd.temperature_scale_is_Celsius = get_cd.temperature_scale_is_Celsius;
				cd.action_auto_upgrade = get_cd.action_auto_upgrade;
			}
			else {
				Log.e(_TAG, "updateCamera2DB, findCameraDataByCamID failed! cd = null");
			}
			return true;
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listtest);
        
        // Registers this activity with ControlProcess before anything else can fail.
        ControlProcess.getInstance().addActivity(this);
        
        // Unless SplashScreen.disable_chash_handle is set, a CrashHandler replaces the
        // process-wide default handler, which affects uncaught exceptions on every thread.
        if(!SplashScreen.disable_chash_handle){
        	// register crashHandler
        	Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        
        // Listens for connectivity broadcasts so networkAvailable can reset the LAN check.
        // onDestroy removes this registration.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        
        // Opens the shared helper with the schema, version and type list of the active build, with
        // the same Lorex-before-JSS priority as updateCamera2DB.
        if(SplashScreen.is_LorexPing)
		{
			 dbHelper = new MySQLiteOpenHelper(getApplicationContext(),
					 DATABASE_FILE_NAME,
			                null,
							lorex_version,
							tables,
							lorex_fieldNames,
							lorex_fieldTypes);
		}
        else if(SplashScreen.is_JSS)
		{
			 dbHelper = new MySQLiteOpenHelper(getApplicationContext(),
					 DATABASE_FILE_NAME,
			                null,
							jss_version,
							tables,
							jss_fieldNames,
							jss_fieldTypes);
		}
        else
        {
		 dbHelper = new MySQLiteOpenHelper(getApplicationContext(),
				 DATABASE_FILE_NAME,
		                null,
						version,
						tables,
						fieldNames,
						fieldTypes);
        }
		MCamView.skip_check_network = true;
        //receive camera data from the calling activity
  		bundle = this.getIntent().getExtras();
  		// get cd
  		cd = (CameraData)bundle.getSerializable("CameraData");
  		
		// Both the info area and the info button route to onClick, which acts only on the info
		// area's id.
		RelativeLayout camera_info = (RelativeLayout)this.findViewById(R.id.camera_info_relativelayout);
		camera_info.setOnClickListener(this);
		
		ImageView info_btn = (ImageView)this.findViewById(R.id.info_btn);
		info_btn.setOnClickListener(this);
        
  		// Seeds the credentials from the saved camera data. The launching intent must carry a
  		// CameraData extra, or the reads from cd fail. A null account below means nothing was
  		// saved.
  		Admin_data[0] = cd.save_account;
  		Admin_data[1] = cd.save_password;
  		
  		Log.e("asaCatchLog","cd.save_account = "+cd.save_account);
  		Log.e("asaCatchLog","cd.save_password = "+(cd.save_password != null ? "****" : null));
    	
		if(MCamView.Debug_only)
			Log.i(_TAG, "save admin account === " + Admin_data[0]);
  		
      	// With no saved account the keyboard is forced open and the authentication dialog shown,
      	// and its OK button starts the support request. Otherwise the saved credentials are used
      	// at once. In both cases the list appears only after the support reply.
      	if(Admin_data[0] == null){
      		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
      		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY); 
      		//request initially
      		showDialog(Authentication_dialog);
      	}else{
      		new  GetOtherSettingsSupportinfoTask().execute(cd.camId);
      		Log.i(_TAG, "Admin_data[0] not null ");
  		}

        Button back_bt=(Button)this.findViewById(R.id.other_settings_back);
        back_bt.setSelected(true);
        // The on-screen back button returns the updated CameraData only when an account is known.
        // With Admin_data[0] null the tap does nothing and the screen stays open, unlike
        // onBackPressed, which has no such check.
        back_bt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				bundle = new Bundle();
				if(Admin_data[0] != null){
			  		cd.save_account = Admin_data[0] ;
			  		cd.save_password = Admin_data[1];
					// A camera password changed on the admin login screen replaces the one the
					// caller passed in.
					if(ipcam_pw != null)
						cd.password = ipcam_pw;
					bundle.putSerializable("CameraData", cd);
					
					Intent OS_intent = new Intent();
		  			OS_intent.putExtras(bundle);
		  			setResult(RESULT_OK, OS_intent);
					finish();
				}
			}    	
       	});
    	
    }
    
    /**
     * Handles only the admin login screen, which is started with R.string.other_admin as its
     * request code. A RESULT_OK return clears the cached LAN result and re-arms the retry, so the
     * next login tap checks the network again. It then adopts the returned account, password and
     * camera password.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, 
            Intent data) { 
    	
    	// See which child activity is calling us back. 
    	switch (requestCode) 
    	{ 
  			case R.string.other_admin: 
  				if(resultCode == RESULT_OK)
  				{
  					if(smd != null){
  						smd.camera_on_lan = false;
  						check_camera_info_again = true;
  					}
  						
  					if(cd == null)
  					{
  						Log.e(_TAG, "Error - CameraData is NULL");
  						break;
  					}
  					
  					String user = data.getStringExtra("admin_user");
  					String pw = data.getStringExtra("admin_pw");
  					String ipcam_pw_value = data.getStringExtra("ipcam_pw");
  					// A result without admin_user leaves all three values unchanged. When an
  					// account is present, the password and camera password are taken even if null.
  					if(user != null){
	  					Admin_data[0] = user;
	  					Admin_data[1] = pw;
	  					ipcam_pw = ipcam_pw_value;
  					}
  					if(MCamView.Debug_only)
  						Log.i(_TAG, "new admin ===" + Admin_data[0]);
  					if(MCamView.Debug_only)
  						Log.i(_TAG, "new pw ===" + Admin_data[1]);
  					if(MCamView.Debug_only)
  						Log.i(_TAG, "new ipcam_pw ===" + ipcam_pw);
  				}
  				break; 
    	} 
    }
    
    /**
     * Builds the network, schedule and admin groups from smd and cd and installs a new adapter,
     * replacing any earlier list. Optional rows are added in a fixed order, so positions shift
     * with the camera's features. For example, with Wi-Fi but no 3G the network group reads wired,
     * Wi-Fi security, advanced, and child 1 means Wi-Fi. onChildClick decodes positions from the
     * flags set here, so any change in order must be matched there. smd must be non-null.
     */
    public void showSupportType()
	  {
		  	groups = new ArrayList<String>();
		  	groups.add(getString(R.string.other_network));
			groups.add(getString(R.string.other_schedule));
			groups.add(getString(R.string.other_admin));
			
		    List<String> network = new ArrayList<String>();
		    List<String> schedule = new ArrayList<String>();
		    List<String> admin = new ArrayList<String>();
			
			network.add(getString(R.string.network_wired_network));
			schedule.add(getString(R.string.schedule_Emailftp_alarm));	

			// Each flag is only raised here, so a feature reported by an earlier reply stays set
			// even if a later reply lacks it.
			if(smd.support_PIR == 1)
				support_pir = 1;
			if(smd.support_speaker == 1)
			{
				support_speaker = 1;
				schedule.add(getString(R.string.schedule_schedule_speaker_alarm));
			}
			// Network rows end up as wired, optional Wi-Fi security, optional 3G, then advanced.
			if(smd.support_WIFI == 1)
			{
				support_wifi = 1;
				network.add(getString(R.string.network_wifiSecurity));
			}
			if(smd.support_DI == 1)
			{
				support_dido = 1;
				schedule.add(getString(R.string.schedule_dido_settings));
			}
			if(smd.support_3G == 1)
			{
				support_3G = 1;
				network.add(getString(R.string.network_3gSetting));
			}
			if(smd.support_temperature == 1)
				support_temp = 1;
			// Cloud storage is gated by cd.support_DropBox rather than smd. It lands after the
			// speaker and DI/DO rows and before the SD card row, which shifts every later schedule
			// position by one.
			if(1 == cd.support_DropBox)
				schedule.add(getString(R.string.schedule_nas_cloud));
			if(smd.support_SD == 1)
			{
				support_sd = 1;
				schedule.add(getString(R.string.schedule_sdCard));
			}
			// Advanced and Schedule always close their groups, after every optional row.
			network.add(getString(R.string.network_advanced));
			schedule.add(getString(R.string.schedule_schedule));

			//user, date time, upgrade, reboot
			admin.add(getString(R.string.admin_login));
			admin.add(getString(R.string.admin_date_time));
			admin.add(getString(R.string.admin_upgrade));
			admin.add(getString(R.string.menu_reboot));
			
			// children must follow the same order as groups: index 0 network, 1 schedule, 2 admin.
			// onChildClick switches on exactly these group positions.
			children = new ArrayList<List<String>>();
			children.add(network);
			children.add(schedule);
			children.add(admin);
			
			// A fresh adapter each time means a second successful support reply rebuilds the list
			// from scratch.
			mAdapter = new MyExpandableListAdapter(this);
			setListAdapter(mAdapter);
			registerForContextMenu(getExpandableListView());
	  }
	  
	  /**
	   * Builds the authentication dialog for id 0 and returns null for any other id. As a managed
	   * dialog it is created once and reused on later showDialog calls, so typed text persists
	   * between showings. OK stores the fields into Admin_data and starts the support request.
	   * Cancel returns the unchanged cd with RESULT_OK and closes the screen.
	   */
	  @Override
	  protected Dialog onCreateDialog(int id)
	  {
		  Dialog dialog = null;
		  switch (id) {
		  	case Authentication_dialog:
		  		
		  		LayoutInflater factory = LayoutInflater.from(this);
       	        final View textEntryView = factory.inflate(R.layout.authentication_dialog, null); 
       			final EditText admin_account = (EditText)textEntryView.findViewById(R.id.username_edit);
       			final EditText admin_pw = (EditText)textEntryView.findViewById(R.id.password_edit);
		  		  
		  		dialog = new AlertDialog.Builder(this)
		  		 .setTitle(R.string.authentication)
		  		 .setView(textEntryView)
		  		 .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		  			 public void onClick(DialogInterface dialog, int whichButton) {
		  				 // getText().toString() never yields null, so only the empty-account check
		  				 // below can stop the request.
		  				 Admin_data[0] = admin_account.getText().toString();
		  				 Admin_data[1] = admin_pw.getText().toString();
		  				 // With MCamView.super_open set, the request is sent without checking the
		  				 // account.
		  				 if(MCamView.super_open){
		  					 new  GetOtherSettingsSupportinfoTask().execute(cd.camId);
		  				 }else{
				  			if(cd != null){
				  				// An empty account shows an error whose OK reopens this same
				  				// dialog instead of sending a request.
				  				if(Admin_data[0] == null || Admin_data[0].equals("")){
				          			MsgDialog md = new MsgDialog(OtherSettings.this, R.string.error, R.string.authnotnull, false, R.string.ok, new  DialogInterface.OnClickListener() {
				        				public void onClick(DialogInterface dialog, int id) {
				        					showDialog(Authentication_dialog);
				        				}
				        			});
				        			md.Show();	
				  				}else{
					  				new  GetOtherSettingsSupportinfoTask().execute(cd.camId);
				  				}
				  			}else{
				  				Log.e(_TAG, "Error - CameraData is NULL");
				  			}
		  				}
		  				 
		  				// Hides the keyboard that onCreate forced open; the Cancel button does the
		  				// same before finishing.
		  				InputMethodManager mgr = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE);
		  				mgr.hideSoftInputFromWindow(admin_account.getWindowToken(),0); 
		  				 
		  			 }
		  		 })
		  		 .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		  			 public void onClick(DialogInterface dialog, int whichButton) {
		  				 // Cancel still reports RESULT_OK but passes back cd without any of the
		  				 // typed credentials.
		  				 bundle = new Bundle();
		  				 bundle.putSerializable("CameraData", cd);
		  				
		  				 Intent OS_intent = new Intent();
		  				 OS_intent.putExtras(bundle);
		  				 setResult(RESULT_OK, OS_intent);
		  				 
		  				 	InputMethodManager mgr = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE);
			  				mgr.hideSoftInputFromWindow(admin_account.getWindowToken(),0); 
		  				 	OtherSettings.this.finish();
		  				 }
		  			})
		  			.create();
		  		break;
		  	default:
		  		break;
		  }
		  return dialog;
	  }
	  
    /**
     * Opens the camera information screen with the camera data and the current credentials. Only
     * the info area's id is matched, so other views that send clicks here get no action.
     */
    @Override
    public void onClick(View v)
    {
    	switch(v.getId())
    	{
	    	case R.id.camera_info_relativelayout:
	    	{
	    		Intent info_intent = new Intent();
	    		info_intent.setClass(this, OtherSettingsinformation.class);	
	    		Bundle info_bundle = new Bundle();
	    		info_bundle.putSerializable("CameraData", cd);
	    		info_bundle.putSerializable("admin_account", Admin_data[0]);
	    		info_bundle.putSerializable("admin_pw", Admin_data[1]);
	    		info_intent.putExtras(info_bundle);
	    		startActivity(info_intent);
	    		break;
	    	}
    	}
    }
    
    public static class GroupHolder {
        TextView title;
    }
    
    
    
    /**
     * Serves the groups and children lists to the expandable list view. It holds no copies, so
     * replacing either list without a new adapter leaves the view stale. The constructor stores
     * the context in the activity's mContext field, which the row builders use.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter
    {
    	
    	public MyExpandableListAdapter(Context context) {
    		mContext = context;
    	}
    	/**
    	 * Throws if a position is out of range; positions come from the list view, which sizes
    	 * itself from the counts below.
    	 */
    	public Object getChild(int groupPosition, int childPosition) {
    		return children.get(groupPosition).get(childPosition);
    	}
    	
    	
    	/**
    	 * Ids are the positions themselves, which hasStableIds reports as stable.
    	 */
    	public long getChildId(int groupPosition, int childPosition) {
    		return childPosition;
    	}
    	
    	public int getChildrenCount(int groupPosition) {
    		return children.get(groupPosition).size();
    	}
    	
    	public LinearLayout getGenericView(String str) {
    		// Layout parameters for the ExpandableListView
    		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
    		ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    		LinearLayout ll = new LinearLayout(mContext);
    		ImageView icon = new ImageView(mContext); 
    		icon.setImageResource(R.drawable.icon_list_big);
    		ll.addView(icon);
    		TextView textView = new TextView(mContext);
    		ll.setLayoutParams(lp);
    		ll.addView(textView);
    		textView.setText(str);
    		return ll;
    		}
    	
    	/**
    	 * Builds a full-width text row with 24sp text, left-aligned and vertically centered. The
    	 * 85-pixel indent set here is replaced by getGroupView.
    	 */
    	public TextView getGenericView() {
    		// Layout parameters for the ExpandableListView
    		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
    		ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    		TextView textView = new TextView(OtherSettings.this);
    		textView.setLayoutParams(lp);
    		// Center the text vertically
    		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    		// Set the text starting position
    		textView.setPadding(85, 0, 0, 0);
    		textView.setTextSize(24);
    		return textView;
    		}
    	
    	/**
    	 * Inflates a fresh listtestchild row on every call, ignoring convertView, sets its label
    	 * from children and gives it the list icon.
    	 */
    	public View getChildView(int groupPosition, int childPosition,
    	boolean isLastChild, View convertView, ViewGroup parent) {
    		LayoutInflater inflater =
    		(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View v = inflater.inflate(R.layout.listtestchild, null);
    		TextView tt = (TextView)v.findViewById(R.id.listtx);
    		tt.setText(children.get(groupPosition).get(childPosition));
    		ImageView img = (ImageView)v.findViewById(R.id.listim); 
    		img.setImageResource(R.drawable.icon_list_big);
    		return v;
    		}
    	
    	public Object getGroup(int groupPosition) {
    		return groups.get(groupPosition);
    		}
    	
    	
    	public int getGroupCount() {
    		return groups.size();
    		}
    	
    	
    	public long getGroupId(int groupPosition) {
    		return groupPosition;
    		}
    	
    	
    	/**
    	 * Group rows use the generic text view with a wider 120-pixel indent.
    	 */
    	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
    	ViewGroup parent) {
    		TextView textView = getGenericView();
    		textView.setPadding(120, 0, 0, 0);
    		textView.setText(getGroup(groupPosition).toString());
    		return textView;
    		
    		}
    	
    	/**
    	 * Every child is selectable so that onChildClick receives taps on all rows.
    	 */
    	public boolean isChildSelectable(int groupPosition, int childPosition) {
    		return true;
    	}
    	
    	public boolean hasStableIds() {
    		return true;
    	}
    	
    }
    
    
    
    @Override
    protected void onDestroy()
    {
    
    	// Removes the receiver registered in onCreate. The null check covers a destroy that
    	// happens before registration.
    	if(networkStateReceiver != null)
    		unregisterReceiver(networkStateReceiver);
    	Log.i(_TAG, "onDestroy");
    	super.onDestroy();
    }
    
    @Override
    public void onBackPressed()
    {
    	// The hardware back key always returns the current cd with RESULT_OK. It copies in
    	// Admin_data even when the account is still null, and replaces the camera password when
    	// the admin screen supplied one.
    	bundle = new Bundle();
  		cd.save_account = Admin_data[0] ;
  		cd.save_password = Admin_data[1];
		if(ipcam_pw != null)
			cd.password = ipcam_pw;
  		bundle.putSerializable("CameraData", cd);
  		
  		Intent OS_intent = new Intent();
  		OS_intent.putExtras(bundle);
  		setResult(RESULT_OK, OS_intent);
    	finish();
    	super.onBackPressed();
    }
    
    /**
     * Opens the settings screen for a tapped row, always passing cd and the credentials, and for
     * some screens smd and support flags. Because showSupportType inserts rows only for supported
     * features, a position can mean different screens, so each case re-tests the flags and
     * sometimes the model id. Always returns true to mark the click handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, 
    		long id)
    {
    	switch(groupPosition)
    	{
    		// Network group: position 0 is always wired.
    		case 0:
    		{
    			switch(childPosition)
    			{
    				
    				case 0:
    				{
    					Intent wird_intent = new Intent();
    					wird_intent.setClass(OtherSettings.this, OtherSettingsnetworkWired.class);
    					Bundle wird_bundle = new Bundle();
    					wird_bundle.putSerializable("CameraData", cd);
    					wird_bundle.putSerializable("admin_account", Admin_data[0]);
    					wird_bundle.putSerializable("admin_pw", Admin_data[1]);
    					wird_intent.putExtras(wird_bundle);
    					startActivity(wird_intent);
    					break;
    				}
    				case 1:
    				{
    					// Position 1 opens Wi-Fi security when supported, else 3G when supported,
    					// else the advanced screen, following the order in which showSupportType
    					// adds these rows.
    					if(support_wifi != 0)
    					{
    						Intent wifi_intent = new Intent();
    						wifi_intent.setClass(OtherSettings.this, OtherSettingsnetwork.class);
    						Bundle wifi_bundle = new Bundle();
    						wifi_bundle.putSerializable("CameraData", cd);
    						wifi_bundle.putSerializable("admin_account", Admin_data[0]);
        					wifi_bundle.putSerializable("admin_pw", Admin_data[1]);
    						wifi_intent.putExtras(wifi_bundle);
    						startActivity(wifi_intent);
    						break;
    					}
    					else if(support_3G != 0)
    					{
    						Intent O3G_intent = new Intent();
    						O3G_intent.setClass(OtherSettings.this, OtherSettingsnetwork3G.class);
    						Bundle O3G_bundle = new Bundle();
    						O3G_bundle.putSerializable("CameraData", cd);
    						O3G_bundle.putSerializable("admin_account", Admin_data[0]);
        					O3G_bundle.putSerializable("admin_pw", Admin_data[1]);
    						O3G_intent.putExtras(O3G_bundle);
    						startActivity(O3G_intent);
    						break;
    					}
    					else
    					{
    						Intent advan_intent = new Intent();
    						advan_intent.setClass(OtherSettings.this, OtherSettingsnetworkAdv.class);
    						Bundle advan_bundle = new Bundle();
    						advan_bundle.putSerializable("CameraData", cd);
    						advan_bundle.putSerializable("admin_account", Admin_data[0]);
        					advan_bundle.putSerializable("admin_pw", Admin_data[1]);
    						advan_intent.putExtras(advan_bundle);
    						startActivity(advan_intent);
    						break;
    					}
    				}
    				// Position 2 opens 3G when the camera has both Wi-Fi and 3G (position 1 is then
    				// Wi-Fi), else it falls through to the advanced screen; position 3 is advanced.
    				case 2:
    				{
    					if((support_wifi != 0) && (support_3G != 0))
    					{
    						Intent O3G_intent = new Intent();
    						O3G_intent.setClass(OtherSettings.this, OtherSettingsnetwork3G.class);
    						Bundle O3G_bundle = new Bundle();
    						O3G_bundle.putSerializable("CameraData", cd);
    						O3G_bundle.putSerializable("admin_account", Admin_data[0]);
        					O3G_bundle.putSerializable("admin_pw", Admin_data[1]);
    						O3G_intent.putExtras(O3G_bundle);
    						startActivity(O3G_intent);
    						break;
    					}
    				}
    				case 3:
    				{
    					Intent advan_intent = new Intent();
						advan_intent.setClass(OtherSettings.this, OtherSettingsnetworkAdv.class);
						Bundle advan_bundle = new Bundle();
						advan_bundle.putSerializable("CameraData", cd);
						advan_bundle.putSerializable("admin_account", Admin_data[0]);
    					advan_bundle.putSerializable("admin_pw", Admin_data[1]);
						advan_intent.putExtras(advan_bundle);
						startActivity(advan_intent);
    					break;
    				}
    			}
    			break;
    		}
    		case 1:
    		{
    			// With cloud storage the schedule group has one extra row, so this table covers
    			// positions 0 to 5 and then leaves the group through the break at its end.
    			if(1 == cd.support_DropBox)
    			{
    				switch(childPosition)
    				{
    					case 0:
    					{
    						Intent email_intent = new Intent();
    						Bundle email_bundle = new Bundle();
							email_bundle.putSerializable("CameraData", cd);
    						email_bundle.putSerializable("SupportModelData", smd);
							email_bundle.putString("admin_account", Admin_data[0]);
    						email_bundle.putString("admin_pw", Admin_data[1]);
							email_intent.putExtras(email_bundle);
							email_intent.setClass(OtherSettings.this, OtherSettingsscheduleEmailAlarm.class);
							startActivity(email_intent);
    						break;
    					}
    					case 1:
    					{
    						// Position 1 opens the speaker screen if a speaker is present, else
    						// DI/DO, else SD when the model id is not 121. Otherwise it opens the
    						// cloud screen, which also gets smd and the SD, DI/DO and PIR flags.
    						if(support_speaker != 0)
    						{
    							Intent speaker_intent = new Intent();
    							speaker_intent.setClass(OtherSettings.this, OtherSettingsscheduleSpeakerAlarm.class);
								Bundle speaker_bundle = new Bundle();
    							speaker_bundle.putSerializable("CameraData", cd);
    							speaker_bundle.putSerializable("admin_account", Admin_data[0]);
    							speaker_bundle.putSerializable("SupportModelData", smd);
        						speaker_bundle.putSerializable("admin_pw", Admin_data[1]);
    							speaker_intent.putExtras(speaker_bundle);
    							startActivity(speaker_intent);
    							break;
    						}
    						else if(support_dido != 0)
    						{
    							Intent dd_intent = new Intent();
    							dd_intent.setClass(OtherSettings.this, OtherSettingsscheduleDIDO.class);
    							Bundle dd_bundle = new Bundle();
    							dd_bundle.putSerializable("CameraData", cd);
    							dd_bundle.putSerializable("admin_account", Admin_data[0]);
        						dd_bundle.putSerializable("admin_pw", Admin_data[1]);
    							dd_intent.putExtras(dd_bundle);
    							startActivity(dd_intent);
    							break;
    						}
    						else if((support_sd != 0) && cd.model_id != 121)
    						{
    							Intent d_intent = new Intent();
    							d_intent.setClass(OtherSettings.this, OtherSettingsscheduleSD.class);
    							Bundle d_bundle = new Bundle();
    							d_bundle.putSerializable("CameraData", cd);
    							d_bundle.putSerializable("admin_account", Admin_data[0]);
        						d_bundle.putSerializable("admin_pw", Admin_data[1]);
    							d_intent.putExtras(d_bundle);
    							startActivity(d_intent);
    							break;
    						}
    						else
    						{
    							Intent ezsn_intent = new Intent();
    							ezsn_intent.setClass(OtherSettings.this, OtherSettingsscheduleNasCloud.class);
    							Bundle ezsn_bundle = new Bundle();
    							ezsn_bundle.putSerializable("CameraData", cd);
    							ezsn_bundle.putSerializable("admin_account", Admin_data[0]);
        						ezsn_bundle.putSerializable("admin_pw", Admin_data[1]);
        						ezsn_bundle.putSerializable("SupportModelData", smd);
        						ezsn_bundle.putSerializable("support_sd", support_sd);
        						ezsn_bundle.putSerializable("support_dido", support_dido);
        						ezsn_bundle.putSerializable("support_pir", support_pir);
        						ezsn_intent.putExtras(ezsn_bundle);
    							startActivity(ezsn_intent);
    							break;
    						}
    						
    					}
    					case 2:
    					{	
    						// Position 2: with both speaker and DI/DO it opens DI/DO. With only
    						// one of them it opens the cloud screen. With neither it opens SD if
    						// supported, otherwise the schedule screen.
    						if((support_dido != 0) && (support_speaker != 0))
    						{
    							Intent dd_intent = new Intent();
    							dd_intent.setClass(OtherSettings.this, OtherSettingsscheduleDIDO.class);
    							Bundle dd_bundle = new Bundle();
    							dd_bundle.putSerializable("CameraData", cd);
    							dd_bundle.putSerializable("admin_account", Admin_data[0]);
        						dd_bundle.putSerializable("admin_pw", Admin_data[1]);
    							dd_intent.putExtras(dd_bundle);
    							startActivity(dd_intent);
    							break;
    						}			
    						else if(support_dido != 0)
    						{
    							Intent ezsn_intent = new Intent();
    							ezsn_intent.setClass(OtherSettings.this, OtherSettingsscheduleNasCloud.class);
    							Bundle ezsn_bundle = new Bundle();
    							ezsn_bundle.putSerializable("CameraData", cd);
    							ezsn_bundle.putSerializable("admin_account", Admin_data[0]);
        						ezsn_bundle.putSerializable("admin_pw", Admin_data[1]);
        						ezsn_bundle.putSerializable("SupportModelData", smd);
        						ezsn_bundle.putSerializable("support_sd", support_sd);
        						ezsn_bundle.putSerializable("support_dido", support_dido);
        						ezsn_bundle.putSerializable("support_pir", support_pir);
        						ezsn_intent.putExtras(ezsn_bundle);
    							startActivity(ezsn_intent);
    							break;
    						}
    						else if(support_speaker != 0)
    						{
    							Intent ezsn_intent = new Intent();
    							ezsn_intent.setClass(OtherSettings.this, OtherSettingsscheduleNasCloud.class);
    							Bundle ezsn_bundle = new Bundle();
    							ezsn_bundle.putSerializable("CameraData", cd);
    							ezsn_bundle.putSerializable("admin_account", Admin_data[0]);
        						ezsn_bundle.putSerializable("admin_pw", Admin_data[1]);
        						ezsn_bundle.putSerializable("SupportModelData", smd);
        						ezsn_bundle.putSerializable("support_sd", support_sd);
        						ezsn_bundle.putSerializable("support_dido", support_dido);
        						ezsn_bundle.putSerializable("support_pir", support_pir);
        						ezsn_intent.putExtras(ezsn_bundle);
    							startActivity(ezsn_intent);
    							break;
    						}
    						else if(support_sd != 0)
    						{
    							Intent d_intent = new Intent();
    							d_intent.setClass(OtherSettings.this, OtherSettingsscheduleSD.class);
    							Bundle d_bundle = new Bundle();
    							d_bundle.putSerializable("CameraData", cd);
    							d_bundle.putSerializable("admin_account", Admin_data[0]);
        						d_bundle.putSerializable("admin_pw", Admin_data[1]);
    							d_intent.putExtras(d_bundle);
    							startActivity(d_intent);
    							break;
    						}
    						else
    						{
    							Intent sc_intent = new Intent();
    							sc_intent.setClass(OtherSettings.this, OtherSettingsscheduleSchedule.class);
    							Bundle sc_bundle = new Bundle();
    							sc_bundle.putSerializable("CameraData", cd);
    							sc_bundle.putSerializable("admin_account", Admin_data[0]);
        						sc_bundle.putSerializable("admin_pw", Admin_data[1]);
        						sc_bundle.putSerializable("support_sd", support_sd);
        						sc_bundle.putSerializable("support_dido", support_dido);
        						sc_bundle.putSerializable("support_pir", support_pir);
        						sc_bundle.putSerializable("support_temp", support_temp);
        						sc_bundle.putSerializable("SupportModelData", smd);
        						sc_intent.putExtras(sc_bundle);
    							startActivity(sc_intent);
    							break;
    						}
    						
    					}
    					case 3:
    					{
    						// Position 3: with speaker and DI/DO on models 23 or 112 it opens the
    						// cloud screen. With speaker or DI/DO otherwise it opens SD. With only
    						// SD, model 121 gets the schedule screen and others SD. With no
    						// optional rows it opens the schedule screen.
    						if((support_speaker != 0) && (support_dido != 0) && ((23 == cd.model_id) 
								|| (112 == cd.model_id)))
    						{
    							Intent ezsn_intent = new Intent();
    							ezsn_intent.setClass(OtherSettings.this, OtherSettingsscheduleNasCloud.class);
    							Bundle ezsn_bundle = new Bundle();
    							ezsn_bundle.putSerializable("CameraData", cd);
    							ezsn_bundle.putSerializable("admin_account", Admin_data[0]);
        						ezsn_bundle.putSerializable("admin_pw", Admin_data[1]);
        						ezsn_bundle.putSerializable("SupportModelData", smd);
        						ezsn_bundle.putSerializable("support_sd", support_sd);
        						ezsn_bundle.putSerializable("support_dido", support_dido);
        						ezsn_bundle.putSerializable("support_pir", support_pir);
        						ezsn_intent.putExtras(ezsn_bundle);
    							startActivity(ezsn_intent);
    							break;
    						}
    						else if(support_speaker != 0)
    						{
    							Intent d_intent = new Intent();
    							d_intent.setClass(OtherSettings.this, OtherSettingsscheduleSD.class);
    							Bundle d_bundle = new Bundle();
    							d_bundle.putSerializable("CameraData", cd);
    							d_bundle.putSerializable("admin_account", Admin_data[0]);
        						d_bundle.putSerializable("admin_pw", Admin_data[1]);
    							d_intent.putExtras(d_bundle);
    							startActivity(d_intent);
    							break;
    						}
    						else if(support_dido != 0)
    						{
    							Intent d_intent = new Intent();
    							d_intent.setClass(OtherSettings.this, OtherSettingsscheduleSD.class);
    							Bundle d_bundle = new Bundle();
    							d_bundle.putSerializable("CameraData", cd);
    							d_bundle.putSerializable("admin_account", Admin_data[0]);
        						d_bundle.putSerializable("admin_pw", Admin_data[1]);
    							d_intent.putExtras(d_bundle);
    							startActivity(d_intent);
    							break;
    						}
    						else if(support_sd != 0)
    						{
    							if(121 == cd.model_id)
								{
									Intent sc_intent = new Intent();
	    							sc_intent.setClass(OtherSettings.this, OtherSettingsscheduleSchedule.class);
	    							Bundle sc_bundle = new Bundle();
	    							sc_bundle.putSerializable("CameraData", cd);
	    							sc_bundle.putSerializable("admin_account", Admin_data[0]);
	        						sc_bundle.putSerializable("admin_pw", Admin_data[1]);
	        						sc_bundle.putSerializable("support_sd", support_sd);
	        						sc_bundle.putSerializable("support_dido", support_dido);
	        						sc_bundle.putSerializable("support_pir", support_pir);
	        						sc_bundle.putSerializable("support_temp", support_temp);
	        						sc_bundle.putSerializable("SupportModelData", smd);
	        						sc_intent.putExtras(sc_bundle);
	    							startActivity(sc_intent);
	    							break;
								}
    							else{
    								Intent d_intent = new Intent();
    								d_intent.setClass(OtherSettings.this, OtherSettingsscheduleSD.class);
	    							Bundle d_bundle = new Bundle();
	    							d_bundle.putSerializable("CameraData", cd);
	    							d_bundle.putSerializable("admin_account", Admin_data[0]);
	        						d_bundle.putSerializable("admin_pw", Admin_data[1]);
	    							d_intent.putExtras(d_bundle);
	    							startActivity(d_intent);
	    							break;
    							}
    						}
    						else
    						{
    							Intent sc_intent = new Intent();
    							sc_intent.setClass(OtherSettings.this, OtherSettingsscheduleSchedule.class);
    							Bundle sc_bundle = new Bundle();
    							sc_bundle.putSerializable("CameraData", cd);
    							sc_bundle.putSerializable("admin_account", Admin_data[0]);
        						sc_bundle.putSerializable("admin_pw", Admin_data[1]);
        						sc_bundle.putSerializable("support_sd", support_sd);
        						sc_bundle.putSerializable("support_dido", support_dido);
        						sc_bundle.putSerializable("support_pir", support_pir);
        						sc_bundle.putSerializable("support_temp", support_temp);
        						sc_bundle.putSerializable("SupportModelData", smd);
        						sc_intent.putExtras(sc_bundle);
    							startActivity(sc_intent);
    							break;
    						}
    						
    					}
    					case 4:
    					{
    						// Position 4 opens SD only for speaker plus DI/DO on models 23 or 112,
    						// and the schedule screen in every other case.
    						if((support_speaker != 0) && (support_dido != 0) && ((23 == cd.model_id) 
								|| (112 == cd.model_id)))
    						{
    							Intent d_intent = new Intent();
								d_intent.setClass(OtherSettings.this, OtherSettingsscheduleSD.class);
								Bundle d_bundle = new Bundle();
								d_bundle.putSerializable("CameraData", cd);
								d_bundle.putSerializable("admin_account", Admin_data[0]);
    							d_bundle.putSerializable("admin_pw", Admin_data[1]);
								d_intent.putExtras(d_bundle);
								startActivity(d_intent);
								break;
    						}
    						else
	    					{
    							Intent sc_intent = new Intent();
    							sc_intent.setClass(OtherSettings.this, OtherSettingsscheduleSchedule.class);
    							Bundle sc_bundle = new Bundle();
    							sc_bundle.putSerializable("CameraData", cd);
    							sc_bundle.putSerializable("admin_account", Admin_data[0]);
        						sc_bundle.putSerializable("admin_pw", Admin_data[1]);
        						sc_bundle.putSerializable("support_sd", support_sd);
        						sc_bundle.putSerializable("support_dido", support_dido);
        						sc_bundle.putSerializable("support_pir", support_pir);
        						sc_bundle.putSerializable("support_temp", support_temp);
        						sc_bundle.putSerializable("SupportModelData", smd);
        						sc_intent.putExtras(sc_bundle);
    							startActivity(sc_intent);
    							break;
	    					}
    					}
    					case 5:
    					{
    						// Position 5 exists only when every optional row is present and is
    						// always the schedule screen.
    						Intent sc_intent = new Intent();
							sc_intent.setClass(OtherSettings.this, OtherSettingsscheduleSchedule.class);
							Bundle sc_bundle = new Bundle();
							sc_bundle.putSerializable("CameraData", cd);
							sc_bundle.putSerializable("admin_account", Admin_data[0]);
    						sc_bundle.putSerializable("admin_pw", Admin_data[1]);
    						sc_bundle.putSerializable("support_sd", support_sd);
    						sc_bundle.putSerializable("support_dido", support_dido);
    						sc_bundle.putSerializable("support_pir", support_pir);
    						sc_bundle.putSerializable("support_temp", support_temp);
    						sc_bundle.putSerializable("SupportModelData", smd);
    						sc_intent.putExtras(sc_bundle);
							startActivity(sc_intent);
							break;
    					}
    				}
    				// Ends the cloud-storage branch, so the table below runs only for cameras
    				// without cloud storage.
    				break;
    			}
    			// Without cloud storage the rows are email/FTP, then the optional speaker, DI/DO
    			// and SD rows, then schedule, so at most five positions.
    			switch(childPosition)
				{
					case 0:
					{
						Intent email_intent = new Intent();
						Bundle email_bundle = new Bundle();
						email_bundle.putSerializable("CameraData", cd);
						email_bundle.putSerializable("SupportModelData", smd);
						email_bundle.putString("admin_account", Admin_data[0]);
						email_bundle.putString("admin_pw", Admin_data[1]);
						email_intent.putExtras(email_bundle);
						email_intent.setClass(OtherSettings.this, OtherSettingsscheduleEmailAlarm.class);
						startActivity(email_intent);
						break;
					}
					case 1:
					{
						// Position 1 takes the first optional row present, checked as speaker,
						// DI/DO, then SD, and falls back to the schedule screen.
						if(support_speaker != 0)
						{
							Intent speaker_intent = new Intent();
							speaker_intent.setClass(OtherSettings.this, OtherSettingsscheduleSpeakerAlarm.class);
							Bundle speaker_bundle = new Bundle();
							speaker_bundle.putSerializable("CameraData", cd);
							speaker_bundle.putSerializable("admin_account", Admin_data[0]);
							speaker_bundle.putSerializable("SupportModelData", smd);
							speaker_bundle.putSerializable("admin_pw", Admin_data[1]);
							speaker_intent.putExtras(speaker_bundle);
							startActivity(speaker_intent);
							break;
						}
						else if(support_dido != 0)
						{
							Intent dd_intent = new Intent();
							dd_intent.setClass(OtherSettings.this, OtherSettingsscheduleDIDO.class);
							Bundle dd_bundle = new Bundle();
							dd_bundle.putSerializable("CameraData", cd);
							dd_bundle.putSerializable("admin_account", Admin_data[0]);
							dd_bundle.putSerializable("admin_pw", Admin_data[1]);
							dd_intent.putExtras(dd_bundle);
							startActivity(dd_intent);
							break;
						}
						else if((support_sd != 0))
						{
							Intent d_intent = new Intent();
							d_intent.setClass(OtherSettings.this, OtherSettingsscheduleSD.class);
							Bundle d_bundle = new Bundle();
							d_bundle.putSerializable("CameraData", cd);
							d_bundle.putSerializable("admin_account", Admin_data[0]);
							d_bundle.putSerializable("admin_pw", Admin_data[1]);
							d_intent.putExtras(d_bundle);
							startActivity(d_intent);
							break;
						}
						else
						{
							Intent sc_intent = new Intent();
							sc_intent.setClass(OtherSettings.this, OtherSettingsscheduleSchedule.class);
							Bundle sc_bundle = new Bundle();
							sc_bundle.putSerializable("CameraData", cd);
							sc_bundle.putSerializable("admin_account", Admin_data[0]);
							sc_bundle.putSerializable("admin_pw", Admin_data[1]);
							sc_bundle.putSerializable("support_sd", support_sd);
							sc_bundle.putSerializable("support_dido", support_dido);
							sc_bundle.putSerializable("support_pir", support_pir);
							sc_bundle.putSerializable("support_temp", support_temp);
							sc_bundle.putSerializable("SupportModelData", smd);
							sc_intent.putExtras(sc_bundle);
							startActivity(sc_intent);
							break;
						}
					}
					case 2:
					{
						// Position 2: DI/DO without a speaker opens SD, and DI/DO with a speaker
						// opens DI/DO. With SD only, models 121, 135 and 136 get the schedule
						// screen and other models SD. With nothing optional it opens the schedule
						// screen.
						if((support_dido != 0) && (support_speaker == 0))
						{
							Intent d_intent = new Intent();
							d_intent.setClass(OtherSettings.this, OtherSettingsscheduleSD.class);
							Bundle d_bundle = new Bundle();
							d_bundle.putSerializable("CameraData", cd);
							d_bundle.putSerializable("admin_account", Admin_data[0]);
							d_bundle.putSerializable("admin_pw", Admin_data[1]);
							d_intent.putExtras(d_bundle);
							startActivity(d_intent);
							break;
						}
						else if(support_dido != 0)
						{
							Intent dd_intent = new Intent();
							dd_intent.setClass(OtherSettings.this, OtherSettingsscheduleDIDO.class);
							Bundle dd_bundle = new Bundle();
							dd_bundle.putSerializable("CameraData", cd);
							dd_bundle.putSerializable("admin_account", Admin_data[0]);
							dd_bundle.putSerializable("admin_pw", Admin_data[1]);
							dd_intent.putExtras(dd_bundle);
							startActivity(dd_intent);
							break;
						}
						else if((support_sd != 0) && (121 == cd.model_id))
						{
							Intent sc_intent = new Intent();
							sc_intent.setClass(OtherSettings.this, OtherSettingsscheduleSchedule.class);
							Bundle sc_bundle = new Bundle();
							sc_bundle.putSerializable("CameraData", cd);
							sc_bundle.putSerializable("admin_account", Admin_data[0]);
							sc_bundle.putSerializable("admin_pw", Admin_data[1]);
							sc_bundle.putSerializable("support_sd", support_sd);
							sc_bundle.putSerializable("support_dido", support_dido);
							sc_bundle.putSerializable("support_pir", support_pir);
							sc_bundle.putSerializable("support_temp", support_temp);
							sc_bundle.putSerializable("SupportModelData", smd);
							sc_intent.putExtras(sc_bundle);
							startActivity(sc_intent);
							break;
						}
						else if((support_sd != 0) && ((135 == cd.model_id) || (cd.model_id == 136)))
						{
							Intent sc_intent = new Intent();
							sc_intent.setClass(OtherSettings.this, OtherSettingsscheduleSchedule.class);
							Bundle sc_bundle = new Bundle();
							sc_bundle.putSerializable("CameraData", cd);
							sc_bundle.putSerializable("admin_account", Admin_data[0]);
							sc_bundle.putSerializable("admin_pw", Admin_data[1]);
							sc_bundle.putSerializable("support_sd", support_sd);
							sc_bundle.putSerializable("support_dido", support_dido);
							sc_bundle.putSerializable("support_pir", support_pir);
							sc_bundle.putSerializable("support_temp", support_temp);
							sc_bundle.putSerializable("SupportModelData", smd);
							sc_intent.putExtras(sc_bundle);
							startActivity(sc_intent);
							break;
						}
						else if(support_sd != 0)
						{
							Intent d_intent = new Intent();
							d_intent.setClass(OtherSettings.this, OtherSettingsscheduleSD.class);
							Bundle d_bundle = new Bundle();
							d_bundle.putSerializable("CameraData", cd);
							d_bundle.putSerializable("admin_account", Admin_data[0]);
							d_bundle.putSerializable("admin_pw", Admin_data[1]);
							d_intent.putExtras(d_bundle);
							startActivity(d_intent);
							break;
						}
						else
						{
							Intent sc_intent = new Intent();
							sc_intent.setClass(OtherSettings.this, OtherSettingsscheduleSchedule.class);
							Bundle sc_bundle = new Bundle();
							sc_bundle.putSerializable("CameraData", cd);
							sc_bundle.putSerializable("admin_account", Admin_data[0]);
							sc_bundle.putSerializable("admin_pw", Admin_data[1]);
							sc_bundle.putSerializable("support_sd", support_sd);
							sc_bundle.putSerializable("support_dido", support_dido);
							sc_bundle.putSerializable("support_pir", support_pir);
							sc_bundle.putSerializable("support_temp", support_temp);
							sc_bundle.putSerializable("SupportModelData", smd);
							sc_intent.putExtras(sc_bundle);
							startActivity(sc_intent);
							break;
						}
					}
					case 3:
					{
						// Position 3 with SD and DI/DO opens SD on model 23 and in JSS builds, and
						// the schedule screen otherwise. Without both of those flags it always
						// opens the schedule screen.
						if((support_sd != 0) && (support_dido != 0) && (23 == cd.model_id))
						{
							Intent d_intent = new Intent();
							d_intent.setClass(OtherSettings.this, OtherSettingsscheduleSD.class);
							Bundle d_bundle = new Bundle();
							d_bundle.putSerializable("CameraData", cd);
							d_bundle.putSerializable("admin_account", Admin_data[0]);
							d_bundle.putSerializable("admin_pw", Admin_data[1]);
							d_intent.putExtras(d_bundle);
							startActivity(d_intent);
							break;
						}
						else if((support_sd != 0) && (support_dido != 0))
						{
							if(SplashScreen.is_JSS)
							{
								Intent d_intent = new Intent();
								d_intent.setClass(OtherSettings.this, OtherSettingsscheduleSD.class);
								Bundle d_bundle = new Bundle();
								d_bundle.putSerializable("CameraData", cd);
								d_bundle.putSerializable("admin_account", Admin_data[0]);
								d_bundle.putSerializable("admin_pw", Admin_data[1]);
								d_intent.putExtras(d_bundle);
								startActivity(d_intent);
								break;
							}
							else
							{
								Intent sc_intent = new Intent();
								sc_intent.setClass(OtherSettings.this, OtherSettingsscheduleSchedule.class);
								Bundle sc_bundle = new Bundle();
								sc_bundle.putSerializable("CameraData", cd);
								sc_bundle.putSerializable("admin_account", Admin_data[0]);
								sc_bundle.putSerializable("admin_pw", Admin_data[1]);
								sc_bundle.putSerializable("support_sd", support_sd);
								sc_bundle.putSerializable("support_dido", support_dido);
								sc_bundle.putSerializable("support_pir", support_pir);
								sc_bundle.putSerializable("support_temp", support_temp);
								sc_bundle.putSerializable("SupportModelData", smd);
								sc_intent.putExtras(sc_bundle);
								startActivity(sc_intent);
								break;
							}
						}
						else
						{
							Intent sc_intent = new Intent();
							sc_intent.setClass(OtherSettings.this, OtherSettingsscheduleSchedule.class);
							Bundle sc_bundle = new Bundle();
							sc_bundle.putSerializable("CameraData", cd);
							sc_bundle.putSerializable("admin_account", Admin_data[0]);
							sc_bundle.putSerializable("admin_pw", Admin_data[1]);
							sc_bundle.putSerializable("support_sd", support_sd);
							sc_bundle.putSerializable("support_dido", support_dido);
							sc_bundle.putSerializable("support_pir", support_pir);
							sc_bundle.putSerializable("support_temp", support_temp);
							sc_bundle.putSerializable("SupportModelData", smd);
							sc_intent.putExtras(sc_bundle);
							startActivity(sc_intent);
							break;
						}
					}
					case 4:
					{
						// Position 4 is reached only with all three optional rows and always opens
						// the schedule screen.
						Intent sc_intent = new Intent();
						sc_intent.setClass(OtherSettings.this, OtherSettingsscheduleSchedule.class);
						Bundle sc_bundle = new Bundle();
						sc_bundle.putSerializable("CameraData", cd);
						sc_bundle.putSerializable("admin_account", Admin_data[0]);
						sc_bundle.putSerializable("admin_pw", Admin_data[1]);
						sc_bundle.putSerializable("support_sd", support_sd);
						sc_bundle.putSerializable("support_dido", support_dido);
						sc_bundle.putSerializable("support_pir", support_pir);
						sc_bundle.putSerializable("support_temp", support_temp);
						sc_bundle.putSerializable("SupportModelData", smd);
						sc_intent.putExtras(sc_bundle);
						startActivity(sc_intent);
						break;
					}
				}
    			
    			break;
    		}
    		case 2:
    		{
    			// The inner switch repeats the outer group test and always takes case 2, so admin
    			// rows are resolved by childPosition alone.
    			switch(groupPosition)
        		{
					case 2:
					{
						switch(childPosition)
						{
							case 0:
							{
								// Login row: if the camera is already known to be on the phone's
								// LAN, or super_open is set, the login screen opens for a result
								// keyed by R.string.other_admin, with the camera address.
								// Otherwise GetCamerainfoTask first checks whether the camera
								// shares the Wi-Fi subnet. smd is non-null here because the list
								// exists only after a support reply.
								if(smd.camera_on_lan || MCamView.super_open){
									Intent log_intent = new Intent();
									log_intent.setClass(OtherSettings.this, OtherSettingsAdminLogin.class);
									Bundle log_bundle = new Bundle();
									
									log_bundle.putSerializable("CameraData", cd);
									log_bundle.putSerializable("admin_account", Admin_data[0]);
									log_bundle.putSerializable("admin_pw", Admin_data[1]);
									log_bundle.putString("camera_ip", camera_ip_addr);
									log_intent.putExtras(log_bundle);
									startActivityForResult(log_intent, R.string.other_admin);	
								}else{
									if(MCamView.super_open){
										Intent log_intent = new Intent();
			    						log_intent.setClass(OtherSettings.this, OtherSettingsAdminLogin.class);
			    						Bundle log_bundle = new Bundle();
			    						log_bundle.putSerializable("CameraData", cd);
			    						log_bundle.putSerializable("admin_account", Admin_data[0]);
	        							log_bundle.putSerializable("admin_pw", Admin_data[1]);
			    						log_intent.putExtras(log_bundle);
			    						startActivityForResult(log_intent, R.string.other_admin);
									}else{
										Log.i(_TAG, " in wan");
										new  GetCamerainfoTask().execute(cd.camId);
									}
								}
										
								break;
							}
							case 1:
							{
								// Date/time, upgrade and reboot open their screens with cd and the
								// credentials, and expect no result back.
								Intent date_time_intent = new Intent();
								date_time_intent.setClass(OtherSettings.this, OtherSettingsadminTimeInfo.class);
								Bundle date_time_bundle = new Bundle();
								date_time_bundle.putSerializable("CameraData", cd);
								date_time_bundle.putSerializable("admin_account", Admin_data[0]);
        						date_time_bundle.putSerializable("admin_pw", Admin_data[1]);
								date_time_intent.putExtras(date_time_bundle);
								startActivity(date_time_intent);
								break;
							}
							case 2:
							{
								Intent up_intent = new Intent();
								up_intent.setClass(OtherSettings.this, OtherSettingsUpgrade.class);
								Bundle up_bundle = new Bundle();
								up_bundle.putSerializable("CameraData", cd);
								up_bundle.putSerializable("admin_account", Admin_data[0]);
        						up_bundle.putSerializable("admin_pw", Admin_data[1]);
								up_intent.putExtras(up_bundle);
								startActivity(up_intent);
								break;
							}
							case 3:
							{
								Intent reb_intent = new Intent();
								reb_intent.setClass(OtherSettings.this, OtherSettingsReboot.class);
								Bundle reb_bundle = new Bundle();
								reb_bundle.putSerializable("CameraData", cd);
								reb_bundle.putSerializable("admin_account", Admin_data[0]);
        						reb_bundle.putSerializable("admin_pw", Admin_data[1]);
								reb_intent.putExtras(reb_bundle);
								startActivity(reb_intent);
								break;
							}
						}
					}
        		}
    			break;
    		}
    	}
		return true;
    }

    /**
     * Exposes the log tag for other classes.
     */
    public static String getTag()
    {
    	return _TAG;
    }

    /**
     * Sends an admin-login-info request over UDP and, on success, chains a support request and
     * saves the camera row. A progress dialog covers the wait, and pressing back closes both the
     * dialog and the activity so the late reply is ignored. The network work runs in
     * doInBackground; dialogs and state changes happen in onPostExecute on the main thread.
     */
    private class GetOtherSettingsinfoTask extends AsyncTask<String, Void, byte[]>
	{
		private final ProgressDialog dialog = new ProgressDialog(OtherSettings.this);
		/**
		 * Set by the back key on the main thread and read in onPostExecute, so a reply arriving
		 * after cancel is dropped.
		 */
		boolean cancelled = false;
		
		@Override
		protected void onPreExecute()
		{
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setMessage(getString(R.string.get_settings));
			
			// handle cancel when user presses back button
    		this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
    		{
    			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    			{
    				boolean handled = false;
    	        	// Only the first back press counts. Repeats from a held key are returned
    	        	// unhandled.
    	        	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    	        	{
    	        		cancelled = true;
    	        		dialog.dismiss();
    	        		handled = true;
    	        		finish();
    	        	}
    	        	return handled;
    	        }
    		});
			dialog.show();
		}
		
		/**
		 * Builds the request, sends it and waits up to ten seconds for one reply. A timeout, I/O
		 * error, unknown host or socket error is logged and yields null, which onPostExecute
		 * reports as a failure. The finally block closes the socket on every path.
		 */
		@Override
		protected byte[] doInBackground(String... args)
		{
			DatagramSocket sock = null;
			String camid = args[0];
			try
			{
				sock = new DatagramSocket();
				sock.setSoTimeout(10000);
				// The id and credentials are encoded as ASCII. The camera id needs at least nine
				// bytes, because exactly the first nine are copied; a shorter id throws
				// ArrayIndexOutOfBoundsException, which none of these catch blocks handles.
				byte[] camid_array = EncodingUtils.getAsciiBytes(camid );
				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
				int account_and_password_len = account_array.length+ password_array.length ;
				// 34 fixed bytes plus the account and password. A 5-byte account and a 4-byte
				// password give 9, so msg is 43 bytes and msg[3] holds 39, the size after the
				// 4-byte header. Byte 2 is always zero, so that size must stay below 256.
				byte msg[] = new byte[34+ account_and_password_len];
				int pkt_len = msg.length;		//size;
				msg[0] = (byte)0xAB;
				msg[1] = (byte)0xCD;
				msg[2] = 0;
				msg[3] = (byte)(pkt_len-4);
				msg[4] = 1;		//message format version
				msg[5] = 124;		//GSS_MSG_GET_ADMIN_LOGIN_INFO_REQ
				// Bytes 6 to 8 are the client id parameter: type, length 1, value. Byte 9 and the
				// length 10 at byte 10 open a ten-byte field of nine id bytes plus the zero at
				// byte 20.
				msg[6] = 1;		//GSS_PARA_CLIENT_ID
				msg[7] = 1;		//
				msg[8] = 1;		//
				msg[9] = 2;		//GSS_VALUE_CLIENT_TYPE_ANDROID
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
				// Account field: the length counts the trailing zero, so a 5-byte account is
				// stored with length 6 and its data occupies bytes 23 to 28.
				msg[21] = 14;		//GSS_PARA_ADMIN_NAME
				
				
				msg[22] = (byte)(account_array.length+1);		//len+1
				
				for (int i = 0; i <account_array.length ; i++)
					msg[23+i] = account_array[i];
				msg[23+account_array.length ] = 0;		
				
				
				// The password field starts right after the account's zero, at 24 plus the account
				// length. With a 5-byte account its type is at byte 29, its length at 30 and its
				// bytes from 31.
				msg[24+account_array.length ] = (byte)15;		//GSS_PARA_PASSWD
				msg[25+account_array.length ] = (byte)(password_array.length+1);		//len+1
				
				for (int i = 0; i <password_array.length ; i++)
					msg[26+account_array.length +i] = password_array[i];
				// 26 plus both lengths is the password's terminator, which is the last byte of the
				// password field.
				msg[26+account_and_password_len] = 0;
				
				// Two one-byte parameters with zero values follow. Index 33 plus the lengths is
				// msg.length - 1, the last byte, which holds the tail marker.
				msg[27 + account_and_password_len] = 109;
				msg[28 + account_and_password_len] = 1;		//len
				msg[29 + account_and_password_len] = 0;
				
				msg[30 + account_and_password_len] = 3;
				msg[31 + account_and_password_len] = 1;		//len
				msg[32 + account_and_password_len] = 0;
				
				msg[33 + account_and_password_len] = (byte)254;		//GSS_PARA_PKT_TAIL

				// The request always goes to a fixed port on the local host, never directly to the
				// camera.
				InetAddress addr = InetAddress.getByName("127.0.0.1");
				int serverPort = 6037;
				DatagramPacket p = new DatagramPacket(msg, pkt_len, addr, serverPort);
		
				try
				{
					sock.send(p);

					// The whole 1514-byte buffer is returned whatever the reply's length, so bytes
					// past its end are zero and parsers must rely on the header's length field.
					byte[] rxBuf = new byte[1514];
					DatagramPacket rxPkt = new DatagramPacket(rxBuf, rxBuf.length);
					sock.receive(rxPkt);
										
					return rxBuf;
				}
				catch (InterruptedIOException iioe)
				{
					Log.i(_TAG, "sock.receive timeout!!!");
				}
				catch (IOException ie)
				{
					Log.e(_TAG, "IOException, ie = " + ie.toString());
				}
			}
			catch (UnknownHostException uhe)
			{
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			}
			catch (SocketException se)
			{
				Log.e(_TAG, "SocketException = " + se.toString());
			}
			finally
			{
				if (sock != null)
					sock.close();
			}
			return null;
		}
		
		/**
		 * Does nothing if the user cancelled or the dialog is no longer showing, and a null reply
		 * shows an error that closes the screen. parseReply returns 0 or a failure code. Code 26
		 * reopens the authentication dialog; every other code shows a message whose OK closes the
		 * screen.
		 */
		@Override
		protected void onPostExecute(byte[] rxMsg)
		{
			if ((true == cancelled) || (false == this.dialog.isShowing()))
				return;
			this.dialog.dismiss();
			
			if (rxMsg == null)
			{
				MsgDialog md = new MsgDialog(OtherSettings.this, R.string.error, R.string.get_settings_failed
						, false, R.string.ok, new  DialogInterface.OnClickListener() 
					{
	    				public void onClick(DialogInterface dialog, int id) 
	    				{
	    					finish();
	    				}
	    			});
				md.Show();	
				
				return;
			}
			
			int failedReason = parseReply(rxMsg);
			if (failedReason != 0)
			{
				int errId;	
				switch(failedReason)
				{
				// Codes 4, 5 and 26 have their own messages. Negative parser codes and any other
				// reason fall to the generic message.
				case 4:
					errId = R.string.settings_updated_failed;
					break;
				case 5:
					errId = R.string.get_settings_failed;
					break;
				case 26:
					errId = R.string.usernameerror;
					break;
				default:
					errId = R.string.getsettings_get_Other_settings_failed;
					break;
				}
				Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
				if(failedReason == 26){
					MsgDialog md = new MsgDialog(OtherSettings.this, R.string.error, errId
							, false, R.string.ok, new  DialogInterface.OnClickListener() 
						{
		    				public void onClick(DialogInterface dialog, int id) 
		    				{
		    					showDialog(Authentication_dialog);
		    				}
		    			});
					md.Show();
				}else{
					MsgDialog md = new MsgDialog(OtherSettings.this, R.string.error, errId
							, false, R.string.ok, new  DialogInterface.OnClickListener() 
						{
		    				public void onClick(DialogInterface dialog, int id) 
		    				{
		    					finish();
		    				}
		    			});
					md.Show();
				}
			}
			
			osald = new OtherSettingsAdminLogData();
			osald.Parse(rxMsg);
		}
		
		/**
		 * Checks the magic bytes, format version 1 and reply type 125, returning -1, -2 or -3 on
		 * mismatch. It then walks parameters from byte 6 as type, length, value, stepping 2 plus
		 * the length; a response-code parameter at 6 with length 1 has its value at 8 and the next
		 * type at 9. Only the first value byte of types 9, 10 and 40 is read. Without a response
		 * code, responseCode stays 1 and the method returns failedReason, which defaults to 1.
		 */
		int parseReply(byte[] pkt)
		{
			if (pkt[0] != (byte)0xAB || pkt[1] != (byte)0xCD)
			{
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				return -1;
			}
			if (1 != pkt[4])	// message format version
			{
				
				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
				return -2;
			}
			if (125 != pkt[5])		//GSS_MSG_GET_ADMIN_LOGIN_INFO_REP = 125
			{
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_ADMIN_LOGIN_INFO_REP(%d)", pkt[5], 125));
  			
				return -3;
			}
			
			int dataLen = ((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF);
			byte failedReason = 1;
			byte responseCode = 1;
			byte modelID = 0;
  	
			for (int i = 6; i < dataLen; i += (2+Utility.toUnsigned(pkt[i+1])))
			{
				switch (pkt[i])
				{
				case 9:	//GSS_PARA_RESPONSE_CODE
					responseCode = pkt[i+2];
					break;
				case 10:	//failed reason
					failedReason = pkt[i+2];
					break;
				case 40:	//GSS_PARA_MODEL
					modelID = pkt[i+2];
					break;
				}
			}
			
			Log.d(_TAG, "Parse done!");
  
			// Success here also starts the support request and, for cameras that save admin data,
			// rewrites the database row.
			if (responseCode == 0)
			{
				new  GetOtherSettingsSupportinfoTask().execute(cd.camId);
				// cd.path is set only if that write succeeds, and names the app's private file
				// called after the camera id.
				if((1 == cd.save_admin) && updateCamera2DB(cd.camId, cd)){
					cd.path = getFileStreamPath(cd.camId).toString();
	      		}
				
				Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
				return 0;
			}
			else
			{
				Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
				return failedReason;
			}
		}	
	}
    /**
     * Asks which features the camera supports, using the current credentials, and gates the whole
     * menu. A success reply is parsed into smd, the credentials are copied into cd and the list is
     * built. A bad username, code 26, reopens the authentication dialog; every other failure shows
     * a message that closes the screen.
     */
    private class GetOtherSettingsSupportinfoTask extends AsyncTask<String, Void, byte[]>
	{
		private final ProgressDialog dialog = new ProgressDialog(OtherSettings.this);
		boolean cancelled = false;
		
		@Override
		protected void onPreExecute()
		{
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setMessage(getString(R.string.get_settings));
			
			// handle cancel when user presses back button
    		this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
    		{
    			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    			{
    				boolean handled = false;
    	        	// Same back handling as the other tasks: the first back press cancels the task
    	        	// and closes the activity.
    	        	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    	        	{
    	        		cancelled = true;
    	        		dialog.dismiss();
    	        		handled = true;
    	        		finish();
    	        	}
    	        	return handled;
    	        }
    		});
			dialog.show();
		}
		
		@Override
		protected byte[] doInBackground(String... args)
		{
			DatagramSocket sock = null;
			String camid = args[0];
			try
			{
				sock = new DatagramSocket();
				sock.setSoTimeout(10000);
				byte[] camid_array = EncodingUtils.getAsciiBytes(camid );
				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
				int account_and_password_len = account_array.length+ password_array.length ;
				// 52 fixed bytes plus the account and password. With a 5-byte account and a 4-byte
				// password the packet is 61 bytes and msg[3] holds 57. The header, id, account and
				// password are laid out as in the admin-login-info request.
				byte msg[] = new byte[52+ account_and_password_len];
				int pkt_len = msg.length;		//size;
				msg[0] = (byte)0xAB;
				msg[1] = (byte)0xCD;
				msg[2] = 0;
				msg[3] = (byte)(pkt_len-4);
				msg[4] = 1;		//message format version
				msg[5] = 88;		//GSS_MSG_GET_ALL_SUPPORTED_TYPES_REQ
				msg[6] = 1;		//GSS_PARA_CLIENT_ID
				msg[7] = 1;		//
				msg[8] = 1;		//
				msg[9] = 2;		//GSS_VALUE_CLIENT_TYPE_ANDROID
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
				msg[21] = 14;		
				
				
				msg[22] = (byte)(account_array.length+1);
				
				for (int i = 0; i <account_array.length  ; i++)
					msg[23+i] = account_array[i];
				msg[23+account_array.length ] = 0;		
				
				msg[24+account_array.length ] = 15;		
				msg[25+account_array.length ] = (byte)(password_array.length+1);		//len+1
				
				for (int i = 0; i <password_array.length  ; i++)
					msg[26+account_array.length +i] = password_array[i];
				msg[26+account_and_password_len] = 0;
				
				// Four 4-byte parameters follow, each with a type, length 4 and a zero value. Only
				// the last byte of each value is written; the other three keep Java's zero
				// initialization of the array.
				msg[27+account_and_password_len] = (byte)163;		//GSS_PARA_CHANNEL
				msg[28+account_and_password_len] = 4;		//len
				msg[32+account_and_password_len] = 0;		//channel == 0
				
				msg[33+account_and_password_len] = (byte)164;		//GSS_PARA_STREAM
				msg[34+account_and_password_len] = 4;		//len
				msg[38+account_and_password_len] = 0;		//stream == 0
				
				msg[39+account_and_password_len] = (byte)200;		
				msg[40+account_and_password_len] = 4;		//len
				msg[44+account_and_password_len] = 0;		
				
				msg[45+account_and_password_len] = (byte)225;		//GSS_PARA_DEV
				msg[46+account_and_password_len] = 4;		//len
				msg[50+account_and_password_len] = 0;		//dev == 0
				
				// 51 plus both lengths is msg.length - 1, so the tail marker fills the last byte.
				msg[51+account_and_password_len] =(byte)254;	

				InetAddress addr = InetAddress.getByName("127.0.0.1");
				int serverPort = 6037;
				DatagramPacket p = new DatagramPacket(msg, pkt_len, addr, serverPort);
		
				try
				{
					sock.send(p);

					byte[] rxBuf = new byte[1514];
					DatagramPacket rxPkt = new DatagramPacket(rxBuf, rxBuf.length);
					sock.receive(rxPkt);
										
					return rxBuf;
				}
				catch (InterruptedIOException iioe)
				{
					Log.i(_TAG, "sock.receive timeout!!!");
				}
				catch (IOException ie)
				{
					Log.e(_TAG, "IOException, ie = " + ie.toString());
				}
			}
			catch (UnknownHostException uhe)
			{
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			}
			catch (SocketException se)
			{
				Log.e(_TAG, "SocketException = " + se.toString());
			}
			finally
			{
				if (sock != null)
					sock.close();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(byte[] rxMsg)
		{
			if ((true == cancelled) || (false == this.dialog.isShowing()))
				return;
			this.dialog.dismiss();
			
			if (rxMsg == null)
			{
				MsgDialog md = new MsgDialog(OtherSettings.this, R.string.error, R.string.get_settings_failed
						, false, R.string.ok, new  DialogInterface.OnClickListener() 
					{
	    				public void onClick(DialogInterface dialog, int id) 
	    				{
	    					finish();
	    				}
	    			});
				md.Show();	
				
				return;
			}
			
			// The reply is parsed twice: parseReply checks the status, then SupportModelData.Parse
			// reads the feature flags from the same buffer.
			int failedReason = parseReply(rxMsg);
			if (failedReason == 0)
			{
				smd = new SupportModelData();
  				smd.Parse(rxMsg);
  				// The credentials that worked are stored in cd, so they travel back to the caller
  				// and to screens that read cd.
  				cd.save_account = Admin_data[0];
  				cd.save_password = Admin_data[1];
  				showSupportType();
			}
			else
			{
				int errId;	
				switch(failedReason)
				{
				case 4:
					errId = R.string.settings_updated_failed;
					break;
				case 5:
					errId = R.string.get_settings_failed;
					break;
				case 26:
					errId = R.string.usernameerror;
					break;
				default:
					errId = R.string.getsettings_get_Other_settings_failed;
					break;
				}
				Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
				if(failedReason == 26){
					MsgDialog md = new MsgDialog(OtherSettings.this, R.string.error, errId
							, false, R.string.ok, new  DialogInterface.OnClickListener() 
						{
		    				public void onClick(DialogInterface dialog, int id) 
		    				{
		    					showDialog(Authentication_dialog);
		    				}
		    			});
					md.Show();
				}else{
					MsgDialog md = new MsgDialog(OtherSettings.this, R.string.error, errId
							, false, R.string.ok, new  DialogInterface.OnClickListener() 
						{
		    				public void onClick(DialogInterface dialog, int id) 
		    				{
		    					finish();
		    				}
		    			});
					md.Show();
				}
					
			}
		}
		
		/**
		 * Same header checks and parameter walk as the other parsers, but it reads the reply type
		 * and body length as unsigned bytes and expects type 89. It has no side effects beyond
		 * logging.
		 */
		int parseReply(byte[] pkt)
		{
			if (pkt[0] != (byte)0xAB || pkt[1] != (byte)0xCD)
			{
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				return -1;
			}
			if (1 != pkt[4])	// message format version
			{
				
				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
				return -2;
			}
			// Reading unsigned matters for any type or length byte above 127, which would compare
			// as negative if kept signed.
			int rep_op = Utility.toUnsigned(pkt[5]);
			if (89 != rep_op)		//GSS_MSG_GET_ALL_SUPPORTED_TYPES_REP = 89
			{
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_ALL_SUPPORTED_TYPES_REP(%d)", pkt[5], 89));
  			
				return -3;
			}
			
			int dataLen = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
			byte failedReason = 1;
			byte responseCode = 1;
			byte modelID = 0;
  	
			for (int i = 6; i < dataLen; i += (2+Utility.toUnsigned(pkt[i+1])))
			{
				switch (pkt[i])
				{
				case 9:	//GSS_PARA_RESPONSE_CODE
					responseCode = pkt[i+2];
					break;
				case 10:	//failed reason
					failedReason = pkt[i+2];
					break;
				case 40:	//GSS_PARA_MODEL
					modelID = pkt[i+2];
					break;
				}
			}
			
			Log.d(_TAG, "Parse done!");
	
			if (responseCode == 0)
			{
				Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
				return 0;
			}
			else
			{
				Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
				return failedReason;
			}
		}	
	}
    /**
     * Fetches the camera's current address and compares it with the phone's Wi-Fi address under
     * the DHCP netmask to decide whether both are on the same LAN. If they are, it records the
     * address and opens the admin login screen; if not, it warns that both must be on the same
     * network. A null or error reply triggers one silent retry, controlled by
     * check_camera_info_again, before the error is shown.
     */
    private class GetCamerainfoTask extends AsyncTask<String, Void, byte[]>
	{
		private final ProgressDialog dialog = new ProgressDialog(OtherSettings.this);
		boolean cancelled = false;
		
		@Override
		protected void onPreExecute()
		{
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setMessage(getString(R.string.get_settings));
			
			// handle cancel when user presses back button
    		this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
    		{
    			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    			{
    				boolean handled = false;
    	        	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    	        	{
    	        		cancelled = true;
    	        		dialog.dismiss();
    	        		handled = true;
    	        		finish();
    	        	}
    	        	return handled;
    	        }
    		});
			dialog.show();
		}
		
		@Override
		protected byte[] doInBackground(String... args)
		{
			DatagramSocket sock = null;
			String camid = args[0];
			try
			{
				sock = new DatagramSocket();
				sock.setSoTimeout(10000);

				// ByteArrayList keeps its buffer in a static list, and assigning a new list here
				// starts every build from empty.
				ByteArrayList.list = new ArrayList<Byte>();
				ByteArrayList.list.add((byte) 0xAB); // magic ID
				ByteArrayList.list.add((byte) 0xCD);
				ByteArrayList.list.add((byte) 0);
				// The size byte starts at zero and is filled in after all parameters are appended.
				ByteArrayList.list.add((byte) 0); // message body size
				ByteArrayList.list.add((byte) 1); // message format version
				ByteArrayList.list.add((byte) 94); // message type

				ByteArrayList.list.add((byte) 1); // client ID para
				ByteArrayList.list.add((byte) 1);
				ByteArrayList.list.add((byte) 1);

				// Appends the camera id as type 2, the account as 14 and the password as 15, then
				// five parameters of types 155 to 159 with value 0.
				ByteArrayList.add(2, camid);
				ByteArrayList.add(14, Admin_data[0]);
				ByteArrayList.add(15, Admin_data[1]);
				ByteArrayList.add(155, 0);
				ByteArrayList.add(156, 0);
				ByteArrayList.add(157, 0);
				ByteArrayList.add(158, 0);
				ByteArrayList.add(159, 0);
				ByteArrayList.list.add((byte)0xFE); // Header Tail
				
				int pkt_len = ByteArrayList.list.size();
				// Index 3 gets the total size minus the 4-byte header, truncated to one byte,
				// while index 2 stays zero.
				ByteArrayList.list.set(3, (byte)(pkt_len - 4));

				byte[] msg = ByteArrayList.getByteArray();
				Log.i(_TAG, "info pkt Len =" + pkt_len);

				InetAddress addr = InetAddress.getByName("127.0.0.1");
				int serverPort = 6037;
				DatagramPacket p = new DatagramPacket(msg, pkt_len, addr, serverPort);
		
				try
				{
					sock.send(p);

					byte[] rxBuf = new byte[1514];
					DatagramPacket rxPkt = new DatagramPacket(rxBuf, rxBuf.length);
					sock.receive(rxPkt);
										
					return rxBuf;
				}
				catch (InterruptedIOException iioe)
				{
					Log.i(_TAG, "sock.receive timeout!!!");
				}
				catch (IOException ie)
				{
					Log.e(_TAG, "IOException, ie = " + ie.toString());
				}
			}
			catch (UnknownHostException uhe)
			{
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			}
			catch (SocketException se)
			{
				Log.e(_TAG, "SocketException = " + se.toString());
			}
			finally
			{
				if (sock != null)
					sock.close();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(byte[] rxMsg)
		{
			// Cancelled or dismissed tasks drop their result here, so a cancelled check never
			// starts the login screen.
			if ((true == cancelled) || (false == this.dialog.isShowing()))
				return;
			this.dialog.dismiss();
			
			if (rxMsg == null)
			{
				MsgDialog md = new MsgDialog(OtherSettings.this, R.string.error, R.string.get_settings_failed
						, false, R.string.ok, new  DialogInterface.OnClickListener() 
					{
	    				public void onClick(DialogInterface dialog, int id) 
	    				{
	    					finish();
	    				}
	    			});
				// The first failure retries silently with a new task and clears the flag, so a
				// second failure shows the dialog, whose OK closes the screen.
				if(check_camera_info_again){
					check_camera_info_again = false;
					new  GetCamerainfoTask().execute(cd.camId);
				}else
					md.Show();
				return;
			}
			
			int failedReason = parseReply(rxMsg);
			if (failedReason == 0)
			{
				String current_ip_addr = null;
				String net_mask = null;
				boolean net_a = false;
				boolean net_b = false;
				boolean net_c = false;
				
				// The phone side comes from the Wi-Fi connection and DHCP info, and the camera
				// side from the parsed reply.
				wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        		wifiInfo = wifiManager.getConnectionInfo();
        		dhcp = wifiManager.getDhcpInfo();
        		
        		osd_get = new OtherSettingsData();
  				osd_get.Parse(rxMsg);
  				current_ip_addr = osd_get.currentIpAddr;
        		
        		net_mask = Formatter.formatIpAddress(dhcp.netmask);
        		String[] sub = new String(net_mask).split("\\.");
        		if(4 == sub.length){
        			if(sub[1].equals("0"))
        				net_a = true;
        			else if(sub[2].equals("0"))
        				net_b = true;
        			else
        				net_c = true;
        		}
  				
        		//wifi network		
    	    	int num = wifiInfo.getIpAddress();
    	    	String wifiaddr = Formatter.formatIpAddress(num);
    	    	
    	    	String[] sp = new String(wifiaddr).split("\\.");
    	    	// The camera address must be a dotted string. If either address does not split
    	    	// into four parts, the same-network warning is shown instead.
    	    	String[] sp1 = new String(current_ip_addr).split("\\.");
    	    	
    			// The warning's OK button only closes it, and the settings screen stays open.
    			AlertDialog.Builder ab = new AlertDialog.Builder(OtherSettings.this);
				ab.setMessage(R.string.admin_login_check_same_network);
				ab.setIcon(R.drawable.alert_dialog_icon);
				ab.setPositiveButton(R.string.ok, 
					new  DialogInterface.OnClickListener() 
						{
	    					public void onClick(DialogInterface dialog, int id) 
	    					{
	    						
	    					}
	    				});
				
            	// When a match is found, camera_on_lan stays true, so later login taps skip this
            	// check until the network changes or the login screen returns.
            	if((4 == sp.length) && (4 == sp1.length)){
            		if((net_c==true)&&sp[0].equals(sp1[0]) && sp[1].equals(sp1[1])&& sp[2].equals(sp1[2])){
            			smd.camera_on_lan = true;
            		}else if((net_b==true)&&sp[0].equals(sp1[0]) && sp[1].equals(sp1[1])){
            			smd.camera_on_lan = true;
            		}else if((net_a==true)&&sp[0].equals(sp1[0])){
            			smd.camera_on_lan = true;
            		}else{
            			smd.camera_on_lan = false;
            		}
            		
            		if(smd.camera_on_lan){
			    		camera_ip_addr = current_ip_addr;
			    		
			    		smd.camera_on_lan = true;
			    		
			    		Intent log_intent = new Intent();
						log_intent.setClass(OtherSettings.this, OtherSettingsAdminLogin.class);
						Bundle log_bundle = new Bundle();
						log_bundle.putSerializable("CameraData", cd);
						log_bundle.putSerializable("admin_account", Admin_data[0]);
    					log_bundle.putSerializable("admin_pw", Admin_data[1]);
    					log_bundle.putString("camera_ip", camera_ip_addr);
						log_intent.putExtras(log_bundle);
						// The login result comes back through onActivityResult, which clears
						// camera_on_lan again.
						startActivityForResult(log_intent, R.string.other_admin);
	            	}else{
	            		// alert
	            		AlertDialog alert = ab.create();
	    				alert.setTitle(R.string.warning);
	            		alert.show();
	            	}
            	}else{
            		AlertDialog alert = ab.create();
    				alert.setTitle(R.string.warning);
            		alert.show();
            	}
            	Log.i(_TAG, String.format("wifi addr = %s", wifiaddr));			
			}
			else
			{
				// Unlike the other tasks, code 26 has no case of its own here and gets the generic
				// message.
				int errId;	
				switch(failedReason)
				{
				case 4:
					errId = R.string.settings_updated_failed;
					break;
				case 5:
					errId = R.string.get_settings_failed;
					break;
				default:
					errId = R.string.getsettings_get_Other_settings_failed;
					break;
				}
				Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
				
						MsgDialog md = new MsgDialog(OtherSettings.this, R.string.error, errId
								, false, R.string.ok, new  DialogInterface.OnClickListener() 
							{
			    				public void onClick(DialogInterface dialog, int id) 
			    				{
			    					finish();
			    				}
			    			});
						// Error replies use the same single retry as a missing reply before the
						// message is shown.
						if(check_camera_info_again){
							check_camera_info_again = false;
							new  GetCamerainfoTask().execute(cd.camId);
						}else
							md.Show();	
			}
		}
		
		/**
		 * Same checks and parameter walk as the first parser, expecting reply type 95; the address
		 * itself is read later by OtherSettingsData.
		 */
		int parseReply(byte[] pkt)
		{
			if (pkt[0] != (byte)0xAB || pkt[1] != (byte)0xCD)
			{
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				return -1;
			}
			if (1 != pkt[4])	// message format version
			{
				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
				return -2;
			}
			if (95 != pkt[5])		//GSS_MSG_GET_CAM_INFO_REP = 95
			{
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_CAM_INFO_REP(%d)", pkt[5], 95));
  			
				return -3;
			}
			
			int dataLen = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
			byte failedReason = 1;
			byte responseCode = 1;
			byte modelID = 0;
  	
			for (int i = 6; i < dataLen; i += (2+Utility.toUnsigned(pkt[i+1])))
			{
				switch (pkt[i])
				{
				case 9:	//GSS_PARA_RESPONSE_CODE
					responseCode = pkt[i+2];
					break;
				case 10:	//failed reason
					failedReason = pkt[i+2];
					break;
				case 40:	//GSS_PARA_MODEL
					modelID = pkt[i+2];
					break;
				}
			}
			
			Log.d(_TAG, "Parse done!");
	
			if (responseCode == 0)
			{
				Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
				return 0;
			}
			else
			{
				Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
				return failedReason;
			}
		}	
	}
    
	/**
	 * Network state receiver implementation
	 */
	@Override
	public void networkAvailable()
	{
	
		// On reconnection the cached LAN result is cleared and the retry re-armed, so the next
		// admin login tap checks the camera's address on the new network. Before the first support
		// reply smd is null and there is nothing to reset.
		if(smd!=null){
			check_camera_info_again = true;
			smd.camera_on_lan = false;
		}
		Log.d(_TAG, "Check network again!!  " + NetworkStateReceiver.connetced_name);
	}
	
	@Override
	public void networkUnavailable()
	{
		// Loss of connectivity is only logged. No state changes, and a running task continues
		// until its own ten-second timeout.
		Log.d(_TAG, "network is disconnected");
	}
    
}
