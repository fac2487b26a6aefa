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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cydenex.utility.MobileSettingsData;
import com.cydenex.utility.MsgDialog;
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
 * Serves as its own click listener for the bandwidth, resolution and frame-rate rows that
 * registerOnClick wires up; the toggles and buttons use separate anonymous listeners.
 */
public class MobileSettings extends Activity implements View.OnClickListener {

	private static final String _TAG = "mCamView-MobileSettings";

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog. The dialog asks for the admin
	 * account and password that a write needs.
	 */
	private static final int Authentication_dialog = 0;
	
	TextView enable3GPP_tv, bitRate_tv, resolution_tv, frameRate_tv, microphone_tv;
	TextView enable3g_ui, bandwidth_ui, auto_ui, resolution_ui, frame_ui, mic_ui;
	ToggleButton enable3GPP_tb, auto_tb, microphone_tb;
	/**
	 * msd_get holds the settings last read from the camera and is what the editor screens receive;
	 * msd_set holds the values to send. After a successful read both fields refer to the same
	 * object, so edits made through either one are seen by both.
	 */
	MobileSettingsData msd_get;
	MobileSettingsData msd_set = new MobileSettingsData();
	/**
	 * Index 0 is the account and index 1 the password. It is filled either from the saved
	 * credentials in cd or from the authentication dialog. SetMobileSettingsTask reads it when
	 * building the packet, and updateCamera2DB reads it when saving.
	 */
	String[] Admin_data = new String[2];
	CameraData cd;
	Bundle  bundle, bundle_return;
	TextView auto_tv;
	
	/**
	 * Number of automatic retries left when a read reply reports a failure. Starting at 1 allows
	 * one extra GetMobileSettingsTask before the error dialog is shown.
	 */
	int resend_count = 1;

	/**
	 * Display labels indexed by MobileSettingsData.bitrateIndex and by the index SetBandwidth
	 * returns. Index 0 shows "32 Kbps" and index 11 shows "3Mbps"; any index outside 0 to 11
	 * throws when looked up.
	 */
	static final String[] bitrate = {
			"32 Kbps","64 Kbps","128 Kbps","192 Kbps","256 Kbps", "512Kbps",
			"768Kbps", "1Mbps", "1.2Mbps","1.5Mbps","2Mbps", "3Mbps" };
	
	
	static final String DATABASE_FILE_NAME = "mCamView.db";
	/**
	 * Static, so each onCreate replaces the helper for every instance. It is built with the column
	 * set for the active flag and is later used by updateCamera2DB.
	 */
	private static MySQLiteOpenHelper dbHelper = null;
	
	/**
	 * Column order for the default schema's update in updateCamera2DB. It must line up position by
	 * position with the camObj array built there and with fieldNames, or values land in the wrong
	 * columns.
	 */
	public static final String[] camEntryFieldsInDB = new String[] { 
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
		"f_action_auto_upgrade"	};
	
// for JSS(4th version)
	public static final String[] jss_camEntryFieldsInDB = new String[] { 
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
		"f_function_bits_6",
	};
	
	/**
	 * Earlier jss_ column set: the fourteen columns up to f_live_alarm_status, without the seven
	 * f_function_bits columns that jss_fieldNames adds.
	 */
	public static String[][] jss_v1_fieldNames = new String[][] { { 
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
		"f_live_alarm_status"  } };
	
	/**
	 * Nine-column jss_ set that stops at f_push_trigger; unlike the other sets it has no
	 * f_registrationId.
	 */
	public static String[][] jss_v2_fieldNames = new String[][] { { 
		"f_camId",
		"f_camName", 
		"f_password", 
		"f_streamingType", 
		"f_updateIcon", 
		"f_saveAdmin", 
		"f_savaAccount",
		"f_savaPassword",
		"f_push_trigger"  } };

	/**
	 * Smallest jss_ set, holding only the first five columns up to f_updateIcon.
	 */
	public static String[][] jss_v3_fieldNames = new String[][] { { 
		"f_camId",
		"f_camName", 
		"f_password", 
		"f_streamingType", 
		"f_updateIcon"  } };
	
	/**
	 * Update column order for the is_LorexPing branch of updateCamera2DB. Position 13 is
	 * f_mute_status, matching cd.mute_status in camObj, and the list equals lorex_fieldNames.
	 */
	public static final String[] lorex_camEntryFieldsInDB = new String[] { 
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
			"f_function_bits_6",
		};
	
	/**
	 * Holds the same single table name as tables; onCreate and updateCamera2DB pass tables in
	 * every branch.
	 */
	private static final String[] lorex_tables = new String[] { "camList" };

	/**
	 * lorex_ set ending at f_mute_status, which is lorex_fieldNames without the function-bit
	 * columns.
	 */
	public static String[][] lorex_v1_fieldNames = new String[][] { { 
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
		"f_mute_status" } };
		
	/**
	 * Thirteen lorex_ columns ending at f_speaker_volume, without f_mute_status.
	 */
	public static String[][] lorex_v2_fieldNames = new String[][] { { 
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
		"f_speaker_volume"  } };

	/**
	 * Ten lorex_ columns ending at f_push_trigger.
	 */
	public static String[][] lorex_v3_fieldNames = new String[][] { { 
		"f_camId",
		"f_camName", 
		"f_password", 
		"f_streamingType", 
		"f_updateIcon", 
		"f_saveAdmin", 
		"f_savaAccount",
		"f_savaPassword",
		"f_registrationId",
		"f_push_trigger"  } };

	/**
	 * The only table; index 0 is the table name used for every update.
	 */
	private static final String[] tables = new String[] { "camList" };

	/**
	 * Default-schema column set equal to fieldNames minus f_action_auto_upgrade.
	 */
	public static String[][] v1_fieldNames = new String[][] { { 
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
		
		"f_temperature_scale" } };

	/**
	 * Also drops f_temperature_scale, so it ends at f_function_bits_6.
	 */
	public static String[][] v2_fieldNames = new String[][] { { 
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
		"f_function_bits_6"  } };

	/**
	 * Drops the function-bit columns as well, so it ends at f_speaker_volume.
	 */
	public static String[][] v3_fieldNames = new String[][] { { 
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
		"f_speaker_volume"  } };
	
	
	/**
	 * Schema version handed to MySQLiteOpenHelper when SplashScreen.is_JSS is set, together with
	 * jss_fieldNames and jss_fieldTypes.
	 */
	private final int jss_version = 4;
	private final String[][] jss_fieldNames = new String[][] { {
			"f_camId", "f_camName", 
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
		} };
	
	/**
	 * Column types parallel to jss_fieldNames, entry for entry. f_camId is the primary key, and it
	 * is the column the f_camId=? update in updateCamera2DB matches on.
	 */
	private final String[][] jss_fieldTypes = new String[][] { {
			"text PRIMARY KEY", 
			"text", // camera name
			"text", 
			"integer default 0",  // streamingType
			"integer default 1",  // updateIcon
			"integer default 0",  // f_saveAdmin
			"text",  // f_savaAccount
			"text",  // f_savaPassword
			"text",  // 	f_registrationId
			"integer",  // 	f_push_trigger
			"integer",  // 	f_support_sdCard
			"integer",  // 	f_support_speaker
			"integer", // speaker volume
			"integer",  // live_alarm_status
			
			"integer",  // f_function_bits_0
			"integer",  // f_function_bits_1
			"integer",  // f_function_bits_2
			"integer",  // f_function_bits_3
			"integer",  //  f_function_bits_4
			"integer",  // f_function_bits_5
			"integer"  //  f_function_bits_6
		} };

	/**
	 * Schema version used when SplashScreen.is_LorexPing is set, paired with lorex_fieldNames and
	 * lorex_fieldTypes. The two arrays must keep the same length and order.
	 */
	private final int lorex_version = 5;
	private final String[][] lorex_fieldNames = new String[][] { {
			"f_camId", "f_camName", 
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
		} };
		
	private final String[][] lorex_fieldTypes = new String[][] { {
			"text PRIMARY KEY", 
			"text", // camera name
			"text",
			"integer default 0",  // streamingType
			"integer default 1",  // updateIcon
			"integer default 0",  // f_saveAdmin
			"text",  // f_savaAccount
			"text",  // f_savaPassword
			"text",  // 	f_registrationId
			"integer",  // 	f_push_trigger
			"integer",  // 	f_support_sdCard
			"integer",  // 	f_support_speaker
			"integer", // speaker volume
			"integer", // mute status
			
			"integer",  // f_function_bits_0
			"integer",  // f_function_bits_1
			"integer",  // f_function_bits_2
			"integer",  // f_function_bits_3
			"integer",  // f_function_bits_4
			"integer",  // f_function_bits_5
			"integer"  // f_function_bits_6
		} };

	/**
	 * Schema version for the default case, paired with fieldNames and fieldTypes below.
	 */
	private final int version = 6;

	/**
	 * Default column list of 22 names. camEntryFieldsInDB repeats it, and updateCamera2DB writes
	 * 22 values in this order.
	 */
	private final String[][] fieldNames = new String[][] { {
			"f_camId", "f_camName", 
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
		} };
	
	/**
	 * SQL types for fieldNames, index for index: 22 entries, with defaults of 0, 1 and 0 for
	 * streaming type, update icon and save-admin.
	 */
	private final String[][] fieldTypes = new String[][] { {
			"text PRIMARY KEY", 
			"text", // camera name
			"text", 
			"integer default 0",  // streamingType
			"integer default 1",  // updateIcon
			"integer default 0",  // f_saveAdmin
			"text",  // f_savaAccount
			"text",  // f_savaPassword
			"text",  // 	f_registrationId
			"integer",  // 	f_push_trigger
			"integer",  // 	f_support_sdCard
			"integer",  // 	f_support_speaker
			"integer", // speaker volume
			
			"integer",  // f_function_bits_0
			"integer",  // f_function_bits_1
			"integer",  // f_function_bits_2
			"integer",  // f_function_bits_3
			"integer",  // f_function_bits_4
			"integer",  // f_function_bits_5
			"integer",  // f_function_bits_6
			
			"integer",  // temperature_scale
			"integer"  // auto upgrade
		} };
	
	
	/**
	 * Registers with ControlProcess, binds the label views and opens the database for the active
	 * schema. When the intent carries a CameraData, it starts the settings read and wires the
	 * update, cancel and microphone controls. A missing bundle or CameraData ends the activity at
	 * once. The remaining setting views are bound only later, in showSettings, after the reply
	 * arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_settings);
		ControlProcess cp = ControlProcess.getInstance();
		cp.addActivity(this);

		// Installs CrashHandler as the process-wide handler for uncaught exceptions unless
		// SplashScreen.disable_chash_handle is set.
		if(! SplashScreen.disable_chash_handle)
		    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		
		microphone_tv = (TextView) findViewById(R.id.microphone_value_videoSettingsVideo);
		
		enable3g_ui = (TextView) findViewById(R.id.enable3GPP_label_mobileSettings);
		enable3g_ui.setSelected(true);
		bandwidth_ui = (TextView) findViewById(R.id.bandwidth_label_mobileSettings);
		bandwidth_ui.setSelected(true);
		auto_ui = (TextView) findViewById(R.id.auto_label_mobileSettings);
		auto_ui.setSelected(true);
		resolution_ui = (TextView) findViewById(R.id.resolution_label_mobileSettings);
		resolution_ui.setSelected(true);
		frame_ui = (TextView) findViewById(R.id.framerate_label_mobileSettings);
		frame_ui.setSelected(true);
		mic_ui = (TextView) findViewById(R.id.microphone_label_videoSettingsVideo);
		mic_ui.setSelected(true);
		
		bundle = this.getIntent().getExtras();
		// Picks version, columns and types by flag, checking is_LorexPing before is_JSS, so with
		// both set the lorex_ schema wins. All three branches open the same file, mCamView.db.
		if (SplashScreen.is_LorexPing)
		{
			dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME,
					null, lorex_version, tables, lorex_fieldNames, lorex_fieldTypes);
		}
		else if (SplashScreen.is_JSS)
		{
			dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME,
					null, jss_version, tables, jss_fieldNames,jss_fieldTypes);
		}
		else
		{
			dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME,
					null, version, tables, fieldNames, fieldTypes);
		}
		
		if (bundle != null) {
			cd = (CameraData) bundle.getSerializable("CameraData");
			if (cd != null) {
				// The read starts as soon as the screen opens. Its result fills msd_get and calls
				// showSettings, so the setting rows stay unbound until then.
				new GetMobileSettingsTask().execute( cd.camId );
								
				Button update_bt = (Button) findViewById(R.id.update_mobileSettings);
				update_bt.setSelected(true);
				update_bt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// With save_admin equal to 1 and a non-empty saved account, the stored
						// account and password are reused and the write starts directly. In every
						// other case the authentication dialog is shown, and the write starts from
						// its OK button.
						if (1==cd.save_admin) {
							if (null==cd.save_account || (cd.save_account.equals(""))) {
								showDialog(Authentication_dialog);
							} else {
								Admin_data[0] = cd.save_account;
								Admin_data[1] = cd.save_password;			
								if (cd != null)
									new SetMobileSettingsTask().execute( cd.camId );
								else 
									Log.e(_TAG, "Error - CameraData is NULL");			
							}
						} else
							showDialog(Authentication_dialog);
					}
				});
								
				Button cancel_bt = (Button) findViewById(R.id.cancel_mobileSettings);
				cancel_bt.setSelected(true);
				cancel_bt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// Cancel, like the back key, returns cd as RESULT_OK, so the caller
						// receives any credentials or path that a successful write saved into it.
						bundle = new Bundle();
						bundle.putSerializable("CameraData", cd);
						Intent ms_intent = new Intent();
						ms_intent.putExtras(bundle);
						setResult(RESULT_OK, ms_intent);
						finish();
					}
				});
				
				microphone_tb = (ToggleButton) findViewById(R.id.microphone_ToggleButton);

				// models with microphone support
				if(cd.model_id == 101 || cd.model_id == 102 || cd.model_id == 26 || cd.model_id == 26 ||
						cd.model_id == 25 || cd.model_id == 24 || cd.model_id == 23 || cd.model_id == 132 ||
						cd.model_id == 131 || cd.model_id == 133 || cd.model_id == 135 || cd.model_id == 136 ||
						cd.model_id == 151 || cd.model_id == 152 || cd.model_id == 142 || cd.model_id == 141 ||
						cd.model_id == 111 || cd.model_id == 121 || cd.model_id == 110 || cd.model_id == 112 ||
						cd.model_id == 201 || cd.model_id == 202 || cd.model_id == 122 || cd.model_id == 131){
					
				// The microphone toggle works only for the listed model ids. Each click mirrors
				// the new checked state into the label, the button text and msd_set.micEnabled (0
				// off, 1 on).
				microphone_tb.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (!microphone_tb.isChecked()) {
							microphone_tv.setText(R.string.off);
							microphone_tb.setChecked(false);
							microphone_tb.setText(R.string.off);
							msd_set.micEnabled = (byte) 0;
						} else {
							microphone_tv.setText(R.string.on);
							microphone_tb.setChecked(true);
							microphone_tb.setText(R.string.on);
							msd_set.micEnabled = (byte) 1;
						}
					}
				});
			} else {
				// Other models hide the toggle and show a not-supported text, so micEnabled keeps
				// whatever value the read returned.
				microphone_tb.setVisibility(View.INVISIBLE);
				microphone_tv.setText(R.string.lvideo_not_supported);
			}
				
				// models without the 3GPP setting
				if (cd.model_id == 26 || cd.model_id == 26 || cd.model_id == 25 || cd.model_id == 24 ||
						cd.model_id == 23 || cd.model_id == 132 || cd.model_id == 131 || cd.model_id == 133 ||
						cd.model_id == 135 || cd.model_id == 136 || cd.model_id == 151 || cd.model_id == 152 ||
						cd.model_id == 142 || cd.model_id == 141 || cd.model_id == 111 || cd.model_id == 112 ||
						cd.model_id == 121 || cd.model_id == 110){
					// For these model ids the whole 3GPP row is removed from the layout.
					RelativeLayout rl_tgpp = (RelativeLayout) findViewById(R.id.RelativeLayout_enable3GPP);
					rl_tgpp.setVisibility(View.GONE);	
				}				
			} else {
				// Without a CameraData there is no camera id to read, so the screen closes.
				Log.e(_TAG, "Error - CameraData is NULL");
				finish();
			}
		} else {
			Log.e(_TAG, "Error - bundle is NULL");
			finish();
		}
	}

	/**
	 * Sets the same RESULT_OK result as the cancel button before closing, so leaving with the back
	 * key also hands cd back to the caller.
	 */
	public void onBackPressed()
	{
		bundle = new Bundle();
		bundle.putSerializable("CameraData", cd);
		Intent ms_intent = new Intent();
		ms_intent.putExtras(bundle);
		setResult(RESULT_OK, ms_intent);
		finish();
	
		super.onBackPressed();
	}
	
	/**
	 * Routes the icon, label and row container of the bandwidth, resolution and frame-rate rows to
	 * onClick. It is called from showSettings, so the rows react only after a successful read,
	 * when msd_get is no longer null.
	 */
	private void registerOnClick() {
		
		ImageView bitRate_iv = (ImageView) findViewById(R.id.bandwidthMobileBtn);
		bitRate_iv.setOnClickListener(this);
		TextView bitRate_tv = (TextView) findViewById(R.id.bandwidth_label_mobileSettings);
		bitRate_tv.setOnClickListener(this);		
		RelativeLayout bitRate_rl = (RelativeLayout) findViewById(R.id.RelativeLayout_bandwidth_mobile);
		bitRate_rl.setOnClickListener(this);
		
		ImageView resolution_iv = (ImageView) findViewById(R.id.resolutionMobileBtn);		
		resolution_iv.setOnClickListener(this);
		TextView resolution_tv = (TextView) findViewById(R.id.resolution_label_mobileSettings);
		resolution_tv.setOnClickListener(this);
		RelativeLayout resolution_rl = (RelativeLayout) findViewById(R.id.RelativeLayout_resolution_mobile);
		resolution_rl.setOnClickListener(this);
		
		ImageView framerate_iv = (ImageView) findViewById(R.id.framerateMobileBtn);
		framerate_iv.setOnClickListener(this);
		TextView framerate_tv = (TextView) findViewById(R.id.framerate_label_mobileSettings);
		framerate_tv.setOnClickListener(this);
		RelativeLayout framerate_rl = (RelativeLayout) findViewById(R.id.RelativeLayout_framerate_mobile);
		framerate_rl.setOnClickListener(this);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Opens the editor for the tapped row with startActivityForResult. The row's string resource
	 * id serves as the request code, so onActivityResult can tell the replies apart. Every editor
	 * receives msd_get; the bandwidth and resolution editors also receive cd.
	 */
	public void onClick(View v) {

		Intent intent;
		
		switch (v.getId()) {
		case R.id.bandwidthMobileBtn: 						
		case R.id.RelativeLayout_bandwidth_mobile: 		
		case R.id.bandwidth_label_mobileSettings:
			intent = new Intent();
			intent.setClass(this, SetBandwidth.class);
			Bundle setBandwidth_bundle = new Bundle();
			setBandwidth_bundle.putSerializable("MobileSettingsData", msd_get);
			setBandwidth_bundle.putSerializable("CameraData", cd);
			intent.putExtras(setBandwidth_bundle);
			startActivityForResult(intent,R.string.bandwidth);										
			break;
		case R.id.resolutionMobileBtn: 		
		case R.id.RelativeLayout_resolution_mobile: 	
		case R.id.resolution_label_mobileSettings:				
			intent = new Intent();				
			intent.setClass(this, SetResolution.class);
			Bundle setResolution_bundle = new Bundle();
			setResolution_bundle.putSerializable("MobileSettingsData", msd_get);
			setResolution_bundle.putSerializable("CameraData", cd);
			intent.putExtras(setResolution_bundle);
			startActivityForResult(intent,R.string.resolution);
			break;
		case R.id.framerateMobileBtn: 	
		case R.id.RelativeLayout_framerate_mobile:	
		case R.id.framerate_label_mobileSettings:
			intent = new Intent();
			intent.setClass(this, SetFrameRate.class);
			Bundle setFrameRate_bundle = new Bundle();
			setFrameRate_bundle.putSerializable("MobileSettingsData", msd_get);
			intent.putExtras(setFrameRate_bundle);
			startActivityForResult(intent,R.string.frame_rate);
			break;
		
		}
	}

	/**
	 * Takes the value an editor returned, shows it and stores it in msd_set, then points msd_get
	 * at msd_set so a later editor opens with the new value. Results other than RESULT_OK are
	 * ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		
		case R.string.bandwidth:
			if (resultCode == RESULT_OK) {								
				// -1 is the fallback when no index came back, and the check below treats it as no
				// change.
				int data_bandwidthIndex = data.getIntExtra("BandwidthIndex", -1);									
				if (data_bandwidthIndex > -1) {
					bitRate_tv.setText(bitrate[data_bandwidthIndex]);
					msd_set.bitrateIndex = data_bandwidthIndex;									
					msd_get = msd_set;				
				}									
			}									
			break;
			
		case R.string.resolution:
			if (resultCode == RESULT_OK) {								
				int data_resolution[] = data.getIntArrayExtra("Resolution");									
				if (data_resolution.length > 0) {
					
					// Expects the width at index 0 and the height at index 1. For example, {320,
					// 240} shows "320 x 240 (QVGA)".
					String resolution_tmp = String.valueOf(data_resolution[0]) + " x " + String.valueOf(data_resolution[1]);
															
					if (data_resolution[0] == 160)
						resolution_tmp += " (Q2VGA)";
					else if (data_resolution[0] == 320)
						resolution_tmp += " (QVGA)";
					else if (data_resolution[0] == 480)
						resolution_tmp += " (HVGA)";
								
					resolution_tv.setText(resolution_tmp);
					msd_set.resolutionX = data_resolution[0];
					msd_set.resolutionY = data_resolution[1];
					msd_get = msd_set;
				}									
			}									
			break;
			
		case R.string.frame_rate:
			if (resultCode == RESULT_OK) {								
				// 0 means no rate came back; the value is narrowed to a byte for
				// msd_set.frameRate.
				int data_framerate = data.getIntExtra("FrameRate", 0);									
				if (data_framerate > 0) {
					frameRate_tv.setText(String.valueOf(data_framerate)+ " fps");
					msd_set.frameRate = (byte) data_framerate;
					msd_get = msd_set;
				}									
			}									
			break;			
		}		
	}
	
	/**
	 * Builds the authentication dialog on first request; showDialog reuses the same instance
	 * afterwards, so the fields keep what was last typed. OK copies both fields into Admin_data
	 * and starts SetMobileSettingsTask unless the account is empty.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case Authentication_dialog:
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate( R.layout.authentication_dialog, null);
			final EditText userName_et = (EditText) textEntryView.findViewById(R.id.username_edit);
			final EditText password_et = (EditText) textEntryView.findViewById(R.id.password_edit);

			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.authentication)
				.setView(textEntryView)
				.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int whichButton) {
							Admin_data[0] = userName_et.getText().toString();
							Admin_data[1] = password_et.getText().toString();														
							if(cd!=null) {
								// An empty account shows an error whose OK reopens this dialog; an
								// empty password is accepted.
								if (Admin_data[0]==null || (Admin_data[0].equals(""))) {
									MsgDialog md = new MsgDialog(MobileSettings.this, R.string.error, R.string.authnotnull, false, 
											R.string.ok, new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											showDialog(Authentication_dialog);
										}
									});
									md.Show();									
								} else {
									new SetMobileSettingsTask().execute(cd.camId);									
								}								
							}
							else
								Log.e(_TAG, "Error - CameraData is NULL");
						}
					})
				.setNegativeButton(R.string.cancel,	new DialogInterface.OnClickListener() {
						// Cancel only closes the dialog. No write is sent, and Admin_data keeps
						// the typed values.
						public void onClick(DialogInterface dialog,	int whichButton) {}
					}).create();
			break;
			
		default:
			break;
		}
		return dialog;
	}
	
	/**
	 * Binds the setting views and fills them from msd_get, then attaches the 3GPP and auto toggles
	 * and the row clicks; it does nothing while msd_get is null. The views are bound first because
	 * set3GPPVisibility and setAutoVisibility read enable3GPP_tv, auto_tb and auto_tv.
	 */
	public void showSettings() {
		if (msd_get != null) {
			enable3GPP_tb = (ToggleButton) findViewById(R.id.enable3GPP_ToggleButton);			
			enable3GPP_tv = (TextView) findViewById(R.id.enable3GPP_value_mobileSettings);
			bitRate_tv = (TextView) findViewById(R.id.bandwidth_mobileSettings);
			auto_tb = (ToggleButton) findViewById(R.id.auto_mobile_ToggleButton);
			auto_tv = (TextView) findViewById(R.id.auto_value_mobileSettings);
			resolution_tv = (TextView) findViewById(R.id.resolution_value_mobileSettings);
			frameRate_tv = (TextView) findViewById(R.id.framerate_value_mobileSettings);
			
			// The microphone state is shown only when cd.streamingType is 0 and the model is in
			// the microphone list. Otherwise the toggle keeps the state onCreate left it in.
			if (0 == cd.streamingType && (cd.model_id == 101 || cd.model_id == 102 || 
					cd.model_id == 26 || cd.model_id == 26 ||
					cd.model_id == 25 || cd.model_id == 24 ||
					cd.model_id == 23 || cd.model_id == 132 || cd.model_id == 131 ||
					cd.model_id == 133 || cd.model_id == 135 || cd.model_id == 136 ||
					cd.model_id == 151 ||
					cd.model_id == 152 || cd.model_id == 142 || cd.model_id == 141 ||
					cd.model_id == 111 || cd.model_id == 112 ||
					cd.model_id == 121 || cd.model_id == 110 ||
					cd.model_id == 201 ||
					cd.model_id == 202 || cd.model_id == 122 || cd.model_id == 131)) {
				if (msd_get.micEnabled == (byte) 0) {
					microphone_tv.setText(R.string.off);
					microphone_tb.setChecked(false);
					microphone_tb.setText(R.string.off);			
				} else {
					microphone_tv.setText(R.string.on);
					microphone_tb.setChecked(true);
					microphone_tb.setText(R.string.on);					
				}
			}
			
			// tgpp_disable is inverted: 1 shows off and any other value shows on.
			// set3GPPVisibility runs before auto_tb is set below, so it sees the toggle's layout
			// state. The auto block then reapplies the resolution and frame-rate visibility from
			// autoSelect.
			if (msd_get.tgpp_disable == (byte) 1) {
				enable3GPP_tv.setText(R.string.off);
				enable3GPP_tb.setChecked(false);
				enable3GPP_tb.setText(R.string.off);
				set3GPPVisibility(false);
			} else {
				enable3GPP_tv.setText(R.string.on);
				enable3GPP_tb.setChecked(true);
				enable3GPP_tb.setText(R.string.on);
				set3GPPVisibility(true);
			}		
			
			
			// bitrateIndex picks the label from bitrate; for example, 2 shows "128 Kbps".
			bitRate_tv.setText(bitrate[msd_get.bitrateIndex]);
			
			if (msd_get.autoSelect == (byte) 0) {
				auto_tv.setText(R.string.off);
				auto_tb.setChecked(false);
				auto_tb.setText(R.string.off);
				setAutoVisibility(false);
			} else {
				auto_tv.setText(R.string.on);
				auto_tb.setChecked(true);
				auto_tb.setText(R.string.on);
				setAutoVisibility(true);
			}
			
			// The label is width x height, with a suffix only for widths 160, 320 and 480; for
			// example, 640 x 480 gets no suffix.
			String resolution_tmp = String.valueOf(msd_get.resolutionX)
					+ " x " + String.valueOf(msd_get.resolutionY);

			if (msd_get.resolutionX == 160)
				resolution_tmp += " (Q2VGA)";
			else if (msd_get.resolutionX == 320)
				resolution_tmp += " (QVGA)";
			else if (msd_get.resolutionX == 480)
				resolution_tmp += " (HVGA)";
			
			resolution_tv.setText(resolution_tmp);
			frameRate_tv.setText(String.valueOf(msd_get.frameRate) + " fps");			
			
			// Toggle clicks change only msd_set and the visible rows; nothing is sent until the
			// update button is pressed. Checked stores tgpp_disable 0, and unchecked stores 1.
			enable3GPP_tb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (enable3GPP_tb.isChecked()) {
						set3GPPVisibility(true);
						enable3GPP_tb.setText(R.string.on);
						msd_set.tgpp_disable = (byte) 0;
					} else {
						set3GPPVisibility(false);
						enable3GPP_tb.setText(R.string.off);
						msd_set.tgpp_disable = (byte) 1;
					}
				}				
			});
			
			// Checked stores autoSelect 1 and hides the manual resolution and frame-rate rows;
			// unchecked stores 0 and shows them.
			auto_tb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (auto_tb.isChecked()) {
						setAutoVisibility(true);
						auto_tb.setText(R.string.on);
						msd_set.autoSelect = (byte) 1;
					} else {
						setAutoVisibility(false);
						auto_tb.setText(R.string.off);
						msd_set.autoSelect = (byte) 0;
					}
				}				
			});
			
			// Registered here rather than in onCreate so the rows stay inert until settings exist.
			registerOnClick();
			
		}
	}
	
	/**
	 * Shows or hides the bandwidth and auto rows and their dividers View01 and View02 to follow
	 * the 3GPP switch. Row lookups that return null are skipped.
	 */
	private void set3GPPVisibility(boolean tgpp_on) {
		
		RelativeLayout bitRate_rl = (RelativeLayout) findViewById(R.id.RelativeLayout_bandwidth_mobile);
		RelativeLayout auto_rl = (RelativeLayout) findViewById(R.id.RelativeLayout_auto_mobile);
		
		View bitRate_v = (View) findViewById(R.id.View01);
		View auto_v = (View) findViewById(R.id.View02);

		if (!tgpp_on) {
			enable3GPP_tv.setText(R.string.off);
			
			if (bitRate_rl != null) bitRate_rl.setVisibility(View.GONE);
			if (auto_rl != null) auto_rl.setVisibility(View.GONE);
			if (bitRate_v != null) bitRate_v.setVisibility(View.GONE);
			if (auto_v != null) auto_v.setVisibility(View.GONE);
			
			// With 3GPP off and auto unchecked, setAutoVisibility(true) also hides the resolution
			// and frame-rate rows. The label is left unchanged because auto_tb is unchecked.
			if (!auto_tb.isChecked()) setAutoVisibility(true);
						
		} else {
			enable3GPP_tv.setText(R.string.on);
			
			// For these model ids, turning 3GPP on only hides the bandwidth divider and leaves the
			// rows as they were.
			if(cd.model_id == 26 || cd.model_id == 25 || cd.model_id == 24 || cd.model_id == 23 ||
					cd.model_id == 132 || cd.model_id == 131 || cd.model_id == 133 || cd.model_id == 135 ||
					cd.model_id == 136 || cd.model_id == 151 || cd.model_id == 152 || cd.model_id == 142 ||
					cd.model_id == 141 || cd.model_id == 111 || cd.model_id == 112 || cd.model_id == 121 ||
					cd.model_id == 110){
				bitRate_v.setVisibility(View.GONE);
			} else {

			if (bitRate_rl != null) bitRate_rl.setVisibility(View.VISIBLE);
			if (auto_rl != null) auto_rl.setVisibility(View.VISIBLE);
			if (bitRate_v != null) bitRate_v.setVisibility(View.VISIBLE);
			if (auto_v != null) auto_v.setVisibility(View.VISIBLE);
			
			// With auto unchecked, the manual resolution and frame-rate rows are shown again.
			if (!auto_tb.isChecked()) setAutoVisibility(false);
			}
		}
	}
	
	/**
	 * auto_on true hides the resolution and frame-rate rows and the dividers View03 and View04;
	 * false shows them. The auto label changes only when auto_tb's checked state agrees with
	 * auto_on, so set3GPPVisibility can hide the rows without changing the label.
	 */
	private void setAutoVisibility(boolean auto_on) {
		
		RelativeLayout resolution_rl = (RelativeLayout) findViewById(R.id.RelativeLayout_resolution_mobile);
		RelativeLayout framerate_rl = (RelativeLayout) findViewById(R.id.RelativeLayout_framerate_mobile);
		
		View resolution_v = (View) findViewById(R.id.View03);
		View framerate_v = (View) findViewById(R.id.View04);
		
		if (!auto_on) {
			if (!auto_tb.isChecked()) auto_tv.setText(R.string.off);
			if (resolution_rl != null) resolution_rl.setVisibility(View.VISIBLE);
			if (framerate_rl != null) framerate_rl.setVisibility(View.VISIBLE); 
			if (resolution_v != null) resolution_v.setVisibility(View.VISIBLE);
			if (framerate_v != null) framerate_v.setVisibility(View.VISIBLE);
		} else {
			if (auto_tb.isChecked()) auto_tv.setText(R.string.on);
			if (resolution_rl != null) resolution_rl.setVisibility(View.GONE);
			if (framerate_rl != null) framerate_rl.setVisibility(View.GONE);
			if (resolution_v != null) resolution_v.setVisibility(View.GONE);
			if (framerate_v != null) framerate_v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads the current settings for one camera id. It shows a progress dialog, sends a request on
	 * a worker thread, then checks the reply on the UI thread with parseReply. Depending on the
	 * result it fills msd_get and calls showSettings, retries once, or reports an error that
	 * closes the screen.
	 */
	private class GetMobileSettingsTask extends AsyncTask<String, Void, byte[]> {
    	
		private final ProgressDialog dialog = new ProgressDialog(MobileSettings.this);    	
    	/**
    	 * Set when the user presses back on the progress dialog; onPostExecute then ignores the
    	 * reply because the activity is already finishing.
    	 */
    	boolean cancelled = false;
    	
		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.getsettings_getting_video_settings___));
			// Back closes the dialog and the whole activity. Repeated key events are ignored, so
			// one press counts once.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {					
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {						
						cancelled = true;
						dialog.dismiss();
						finish();
						return true;
					}
					return false;
				}
			});
			dialog.show();	
		}
		
		/**
		 * Builds a fixed 25-byte request, sends it by UDP to port 6037 on the loopback address and
		 * waits for one reply. It returns the whole 1514-byte receive buffer, or null on a
		 * timeout, socket or I/O failure.
		 */
		protected byte[] doInBackground(String... args) {

			String camid = args[0];

			try {
				DatagramSocket sock = new DatagramSocket();
				// After 25 seconds without a reply, receive throws a SocketTimeoutException, which
				// is an InterruptedIOException and leads to the null return below.
				sock.setSoTimeout(25000);

				// The id must encode to at least nine ASCII bytes, because bytes 0 to 8 are copied
				// without a length check; a shorter id throws here on the worker thread, and
				// characters past the ninth are not sent.
				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				
				byte[] msg = new byte[25];
				// magic id
				msg[0] = -85; 
				msg[1] = -51; 

				msg[2] = 0;
				// Here that is 25 - 4 = 21; msg[2] holds the high byte and stays 0.
				msg[3] = (byte) (msg.length - 4); // data length, magic id and length excluded

				// Byte 4 is the format version, which parseReply also expects to be 1, and byte 5
				// is the request type 43; the reply is expected with type 44. Bytes 6 to 8 form a
				// first element: identifier 1, length 1, value 0.
				msg[4] = 1;
				msg[5] = 43;
				msg[6] = 1;
				msg[7] = 1;
				msg[8] = 0;
				
				// Element with identifier 2 and length 10: the nine id bytes followed by a zero
				// byte at msg[20].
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
				
				// Element with identifier 3, length 1 and value 0, followed by the closing byte -2
				// at msg[24].
				msg[21] = 3;
				msg[22] = 1;
				
				msg[23] = 0;
				msg[24] = -2;
								
				try {
					// The settings service is reached on this device itself; writes use the same
					// address and port.
					InetAddress local = InetAddress.getByName("127.0.0.1");
					int serverPort = 6037;

					DatagramPacket p = new DatagramPacket(msg, msg.length, local, serverPort);

					try {
						sock.send(p);

						// Bytes beyond the received length stay zero, and parseReply is given the
						// whole buffer.
						byte[] reply = new byte[1514];
						DatagramPacket rxPkt = new DatagramPacket(reply, reply.length);
						sock.receive(rxPkt);
						

						sock.close();
						return reply;
					} catch (InterruptedIOException se) {
						Log.i(_TAG, "sock.receive timeout!!!");
						sock.close();
						return null;
					} catch (IOException ie) {
						Log.e(_TAG, "IOException, ie = " + ie.toString());
						sock.close();
					}
				} catch (UnknownHostException uhe) {
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
				}
			} catch (SocketException se) {
				Log.e(_TAG, "SocketException = " + se.toString());
			}
			
			return null;	
		}

		/**
		 * Runs only if the user did not cancel and the progress dialog is still up. A null reply
		 * shows an error whose OK closes the screen. Otherwise parseReply decides: 0 parses the
		 * buffer into a new MobileSettingsData shared by msd_get and msd_set and shows it. Any
		 * other code retries once while resend_count allows, and then shows an error that closes
		 * the screen.
		 */
		protected void onPostExecute(byte[] rxMsg) {

			if (!cancelled && dialog.isShowing()) {
				dialog.dismiss();
				final byte[] _rxMsg = rxMsg;
							
				if(null == _rxMsg) {					
					AlertDialog.Builder ab = new AlertDialog.Builder(MobileSettings.this);
					ab.setMessage(R.string.getsettings_get_video_settings_failed);
					ab.setCancelable(false);
					ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
					AlertDialog alert = ab.create();
					alert.setTitle(R.string.error);
					alert.show();
				} else {
					TextView tv = (TextView) findViewById(R.id.enable3GPP_ToggleButton);
					tv.setOnClickListener(MobileSettings.this);
					final TextView view = (TextView) findViewById(R.id.bandwidth_label_mobileSettings);
					final TextView view1 = (TextView) findViewById(R.id.auto_label_mobileSettings);
					final TextView view2 = (TextView) findViewById(R.id.resolution_label_mobileSettings);
					final TextView view3 = (TextView) findViewById(R.id.framerate_label_mobileSettings);
					

					int failedReason = parseReply(_rxMsg);

					if (failedReason == 0) {
						msd_get = new MobileSettingsData();
						msd_get.Parse(_rxMsg);
						// From here on, msd_set and msd_get are the same object, so toggle edits
						// show up in what the editors receive.
						msd_set = msd_get;											
						showSettings();
					} else {
						// Reason 4 maps to the set-failure text. Reason 5 and every other code,
						// including the -1 to -3 header results, map to the get-failure text.
						int errId;
						switch(failedReason) {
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

						Log.e(_TAG, "Faield reason = "+failedReason + ". errId = " + errId);

						DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						};
						
						MsgDialog md = new MsgDialog(MobileSettings.this, R.string.error, errId, false, R.string.ok, o);
						
						// resend_count starts at 1, so the first failing reply starts one new read
						// and the prepared dialog is discarded; a second failure shows it. The
						// counter is only ever decremented, so later reads in this activity get no
						// retry.
						if (resend_count>0) {
							new GetMobileSettingsTask().execute( cd.camId );
							resend_count--;
						} else 
							md.Show();
					}
				}
			}
		}

		/**
		 * Checks the reply header, then walks its elements. It returns 0 when the element with
		 * identifier 9 holds 0, and otherwise the failure reason from element 10. It returns -1
		 * for a wrong magic id, -2 for a format version other than 1 and -3 for a type other than
		 * 44.
		 */
		int parseReply(byte[] pkt) {
			// magic id
			if (pkt[0] != -85 || pkt[1] != -51) {
				Log.e(_TAG,	String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",pkt[0], pkt[1]));
				return -1;
			}

			if (1 != pkt[4]) {
				Log.e(_TAG,	String.format("message format version %d incorrect",pkt[4]));
				return -2;
			}

			if (44 != pkt[5]) {
				Log.e(_TAG,	String.format("message type %d isn't GSS_MSG_PLAY_REP(%d)",pkt[5], 4));
				return -3;
			}

			// Defaults: without element 9 the reply counts as failed, and without element 10 the
			// reason is 1.
			byte failedReason = 1;
			byte responseCode = 1;
			byte modelID = 0;

			// Length from bytes 2 and 3, laid out as in the request header.
			int data_len = ((pkt[2] & 0xff) << 8) + (pkt[3] & 0xff);

			// each element is IEI, length, value
			for (int cursor = 6; cursor < data_len; cursor += Utility.toUnsigned(pkt[cursor + 1]) + 2) {
				// The cursor advances by the element's unsigned length plus 2; for example, an
				// element at 6 with length 1 puts the next one at 9. Element 40 is read as a model
				// id but is only logged.
				switch(pkt[cursor]) {
					case 1:
						break;
					case 9:
						responseCode = pkt[cursor + 2];
						break;
					case 10:
						failedReason = pkt[cursor + 2];
						break;
					case 40:
						modelID = pkt[cursor + 2];
						break;
					default:
						Log.e(_TAG,	String.format("unknown variable 0x%x", pkt[cursor]));
						break;
				}
			}

		    Log.d(_TAG, "Parse done!");
		    if (responseCode == 0) {
		    	Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
		    	return 0;
		    } else {
		    	Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
		    	return failedReason;
		    }
		}
	}
	
	/**
	 * Writes msd_set to the camera using the credentials in Admin_data. It shows a progress
	 * dialog, sends one variable-length packet, then checks the reply. On success, a saved-admin
	 * camera's credentials go to the database and the dialog closes after five seconds. On
	 * failure, reason 26 reopens the authentication dialog and any other reason shows an error
	 * that closes the screen.
	 */
	private class SetMobileSettingsTask extends AsyncTask<String, Void, byte[]> {

		private final ProgressDialog dialog = new ProgressDialog(MobileSettings.this);    
		boolean cancelled = false;
		
		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.setsettings_setting_video_settings___));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {					
				// Back marks the task cancelled and closes the activity, so a reply arriving later
				// is ignored even though the write may already have been sent.
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						Log.d("xxxx", "recvd keycode_back, ignore it!");												
						cancelled = true;
						dialog.dismiss();
						finish();
						return true;
					}
					return false;
				}
			});
			dialog.show();	
		}
		
		/**
		 * Builds the write packet from the camera id, Admin_data and msd_set, sends it to the
		 * local service and waits 20 seconds for one reply. The finally block closes the socket on
		 * every path that left it open. It returns the receive buffer or null.
		 */
		protected byte[] doInBackground(String... args) {

			DatagramSocket sock = null;
			String camid = args[0];
			
			try {
				sock = new DatagramSocket();
				sock.setSoTimeout(20000);

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);

				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
				
				// The size is 23 fixed leading bytes, 4 bytes around the two credential strings,
				// and 24 bytes of setting elements plus the closing byte. For example, a 5-byte
				// account and a 4-byte password give 60 bytes, so msg[3] is 56 and the closing -2
				// lands at index 59.
				int pkt_len = 51 + account_array.length + password_array.length; // 51 = header_size + data_size
				
				byte[] msg = new byte[pkt_len];
				// magic id
				msg[0] = -85; 
				msg[1] = -51; 

				msg[2] = 0;
				// For packets longer than 259 bytes, the cast keeps only the low eight bits, and
				// msg[2] stays 0.
				msg[3] = (byte) (msg.length - 4); // data length, magic id and length excluded

				// Type 45 marks the write, and parseReply below expects 46 back. The first element
				// (identifier 1, length 1) carries value 1 here, where the read sends 0.
				msg[4] = 1;
				msg[5] = 45;
				msg[6] = 1;
				msg[7] = 1;
				msg[8] = 1;
				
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
				
				// Account element: identifier 14, with a length of the account bytes plus 1 for
				// the zero terminator written after them.
				msg[21] = 14;
				msg[22] = (byte) (account_array.length + 1); // length
				int startPoi = 23;
					
				for (int index = 0; index < account_array.length; index++) {
					msg[index + startPoi] = account_array[index];
				}

				msg[account_array.length + startPoi] = 0;
				// Password element: identifier 15, with the same layout as the account, starting
				// right after the account's terminator.
				msg[account_array.length + 1 + startPoi] = 15;
				msg[account_array.length + 2 + startPoi] = (byte) (password_array.length + 1); // length
				
				for (int j = 0; j < password_array.length; j++) {
					msg[account_array.length + 3 + j + startPoi] = password_array[j];		
				}
				
				msg[account_array.length + 3 + password_array.length + startPoi] = 0;
				
				// Resolution values go out as their low 16 bits in big-endian order, taken from
				// bytes 2 and 3 of toByteArray; for example, 320 gives 0x01 then 0x40. Identifier
				// 4 carries the width and 5 the height, each with length 2.
				byte[] resolution_x_ba = toByteArray(msd_set.resolutionX);

				msg[account_array.length + 4 + password_array.length + startPoi] = 4;
				msg[account_array.length + 5 + password_array.length + startPoi] = 0x2;
				msg[account_array.length + 6 + password_array.length + startPoi] = resolution_x_ba[2];
				msg[account_array.length + 7 + password_array.length + startPoi] = resolution_x_ba[3];
				
				byte[] resolution_y_ba = toByteArray(msd_set.resolutionY);
				msg[account_array.length + 8 + password_array.length + startPoi] = 5;
				msg[account_array.length + 9 + password_array.length + startPoi] = 0x2;
				msg[account_array.length + 10 + password_array.length + startPoi] = resolution_y_ba[2];
				msg[account_array.length + 11 + password_array.length + startPoi] = resolution_y_ba[3];
			
				// Single-byte elements follow, each with length 1: 7 frame rate, 6 bitrate index,
				// 18 microphone, 19 auto select and 66 the 3GPP-disable flag. bitrateIndex is
				// narrowed to a byte.
				msg[account_array.length + 12 + password_array.length + startPoi] = 7;
				msg[account_array.length + 13 + password_array.length + startPoi] = 0x1;
				msg[account_array.length + 14 + password_array.length + startPoi] = msd_set.frameRate;
				
				msg[account_array.length + 15 + password_array.length + startPoi] = 6;
				msg[account_array.length + 16 + password_array.length + startPoi] = 0x1;
				msg[account_array.length + 17 + password_array.length + startPoi] = (byte) msd_set.bitrateIndex;
					
				msg[account_array.length + 18 + password_array.length + startPoi] = 18;
				msg[account_array.length + 19 + password_array.length + startPoi] = 0x1;
				msg[account_array.length + 20 + password_array.length + startPoi] = msd_set.micEnabled;
				
				msg[account_array.length + 21 + password_array.length + startPoi] = 19;
				msg[account_array.length + 22 + password_array.length + startPoi] = 0x1;
				msg[account_array.length + 23 + password_array.length + startPoi] = msd_set.autoSelect;
				
				msg[account_array.length + 24 + password_array.length + startPoi] = 66;
				msg[account_array.length + 25 + password_array.length + startPoi] = 0x1;
				msg[account_array.length + 26 + password_array.length + startPoi] = msd_set.tgpp_disable;
									
				// Closing byte, the same -2 the read request ends with.
				msg[account_array.length + 27 + password_array.length + startPoi] = -2;
				
				try {
					InetAddress local = InetAddress.getByName("127.0.0.1");
					int serverPort = 6037;

					DatagramPacket p = new DatagramPacket(msg, msg.length, local, serverPort);

					try {
						sock.send(p);

						// The socket is closed and nulled before returning, so the finally block
						// does not close it a second time.
						byte[] reply = new byte[1514];
						DatagramPacket rxPkt = new DatagramPacket(reply, reply.length);
						sock.receive(rxPkt);

						sock.close();
						sock = null;

						return reply;
					} catch (InterruptedIOException se) {
						Log.i(_TAG, "sock.receive timeout!!!");
						return null;
					} catch (IOException ie) {
						Log.e(_TAG, "IOException, ie = " + ie.toString());
					}
				} catch (UnknownHostException uhe) {
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
				}
			} catch (SocketException se) {
				Log.e(_TAG, "SocketException = " + se.toString());
			} finally {
				if (sock != null) {
					sock.close();
					sock = null;
				}
			}
			
			return null;	
		}

		/**
		 * Does nothing after a back-press cancel. A null reply shows a set-failure error that
		 * closes the screen. When parseReply returns 0, the progress dialog stays for another five
		 * seconds before it is dismissed, and the activity stays open. Any other code closes the
		 * dialog at once and shows an error.
		 */
		protected void onPostExecute(byte[] rxMsg) {
			
			if (!cancelled) {
				if (rxMsg == null) {
					if (dialog.isShowing()) dialog.dismiss();
					MsgDialog md = new MsgDialog(MobileSettings.this, R.string.error,
							R.string.setsettings_set_video_settings_failed, false, R.string.ok, 
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
					});
					md.Show();
					
				} else {
					int failedReason = parseReply(rxMsg);
	
					if (failedReason == 0) {
						if (dialog.isShowing()) {
							// The Handler is created on the UI thread here, so the delayed dismiss
							// also runs there.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable(){
					    		public void run() {
					    			dialog.dismiss();
					    		}
					       	}, 5000);
						}
					} else {
						if (dialog.isShowing())
							dialog.dismiss();
							
						int errId;
						switch(failedReason) {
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
						
						Log.e(_TAG, "Faield reason = "+failedReason + ". errId = " + errId);
						
						MsgDialog md = null;
						// Reason 26 is shown with the user-name error text, and its OK reopens the
						// authentication dialog so new credentials can be tried. Every other
						// reason closes the screen.
						if (failedReason == 26) {
							md = new MsgDialog(MobileSettings.this, R.string.error, errId, false, R.string.ok, 
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									showDialog(Authentication_dialog);
								}
							});	
							md.Show();
						} else {
							md = new MsgDialog(MobileSettings.this, R.string.error, errId, false, R.string.ok, 
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							});
							md.Show();
						}
					}
				}
			}
		}

		/**
		 * Performs the same header check and element walk as the read task's parseReply, except
		 * that the reply type must be 46. On success it also saves the credentials when
		 * cd.save_admin is 1, so this database work runs on the UI thread inside onPostExecute.
		 */
		int parseReply(byte[] pkt) {
			// magic id
			if (pkt[0] != -85 || pkt[1] != -51) {
				Log.e(_TAG,	String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",pkt[0], pkt[1]));
				return -1;
			}

			if (1 != pkt[4]) {
				Log.e(_TAG,	String.format("message format version %d incorrect",pkt[4]));
				return -2;
			}

			if (46 != pkt[5]) {
				Log.e(_TAG,	String.format("message type %d isn't GSS_MSG_PLAY_REP(%d)",pkt[5], 4));
				return -3;
			}

			byte failedReason = 1;
			byte responseCode = 1;
			byte modelID = 0;

			int data_len = ((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF);

			// each element is IEI, length, value
			for (int cursor = 6; cursor < data_len; cursor += Utility.toUnsigned(pkt[cursor + 1]) + 2) {
				switch(pkt[cursor]) {
					case 1:
						break;
					case 9:
						responseCode = pkt[cursor + 2];
						break;
					case 10:
						failedReason = pkt[cursor + 2];
						break;
					case 40:
						modelID = pkt[cursor + 2];
						break;
					default:
						Log.e(_TAG,	String.format("unknown variable 0x%x", pkt[cursor]));
						break;
				}
			}

		    Log.d(_TAG, "Parse done!");
		    if (responseCode == 0) {
		    	// If the update succeeds, cd.path is set to the app-private file named after the
		    	// camera id, and the caller receives it with cd.
		    	if (1 == cd.save_admin) {
		    		if (updateCamera2DB(cd.camId, cd))
		    			cd.path = getFileStreamPath(cd.camId).toString();
		    	}
		    	Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
		    	
		    	return 0;
		    } else {
		    	Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
		    	return failedReason;
		    }
		}
		
		/**
		 * Splits an int into four bytes, most significant first, by taking the low byte and
		 * shifting right eight bits on each round. For example, 480 = 0x1E0 gives {0, 0, 1, -32}.
		 */
		public byte[] toByteArray(int number) {

			int temp = number;
			byte[] ba = new byte[4];

			 for ( int i = 3; i > -1; i-- ) {
		         ba[i] = new Integer( temp & 0xff ).byteValue();
		         temp = temp >> 8;
		      }
			
		   return ba;
		}
	}

	/**
	 * Copies Admin_data into cd and writes all of cd's stored columns to the row whose f_camId
	 * equals old_camId, using the column list for the active flag. It then mirrors the changes
	 * into the CameraData returned by MCamView.actionOnCameraDataByCamID. It returns false on
	 * SQLException or a negative update result, and true otherwise, even if that lookup finds
	 * nothing.
	 */
	private boolean updateCamera2DB(String old_camId, CameraData cd) {
		
		boolean ret;
		long rowid;
		
		cd.save_account = Admin_data[0]; // Account
		cd.save_password = Admin_data[1]; // Password
		
		// Values must follow the column order of the matching camEntryFieldsInDB array. The lorex_
		// row has f_mute_status and the jss_ row has f_live_alarm_status, both at index 13, and
		// only the default row ends with temperature scale and auto-upgrade.
		String[] camObj;
		if(SplashScreen.is_LorexPing) {
			camObj = new String[] { cd.camId, cd.name, cd.password,
					Integer.toString(cd.streamingType),
					Integer.toString(cd.updateIcon),
					
					Integer.toString(cd.save_admin),
					cd.save_account,
					cd.save_password,
					cd.registerId,
					Integer.toString(cd.push_event),
					
					Integer.toString(cd.support_sdCard),
					Integer.toString(cd.support_speaker),
					Integer.toString(cd.speaker_volume),
					Integer.toString(cd.mute_status),
					
					Integer.toString(cd.function_bits[0]),
					Integer.toString(cd.function_bits[1]),
					Integer.toString(cd.function_bits[2]),
					Integer.toString(cd.function_bits[3]),
					Integer.toString(cd.function_bits[4]),
					Integer.toString(cd.function_bits[5]),
					Integer.toString(cd.function_bits[6])
			};
		} else if(SplashScreen.is_JSS) {
			camObj = new String[] { cd.camId, cd.name, cd.password,
					Integer.toString(cd.streamingType),
					Integer.toString(cd.updateIcon),
					
					Integer.toString(cd.save_admin),
					cd.save_account,
					cd.save_password,
					cd.registerId,
					Integer.toString(cd.push_event),
					
					Integer.toString(cd.support_sdCard),
					Integer.toString(cd.support_speaker),
					Integer.toString(cd.speaker_volume),
					Integer.toString(cd.live_on_off_status),
					
					Integer.toString(cd.function_bits[0]),
					Integer.toString(cd.function_bits[1]),
					Integer.toString(cd.function_bits[2]),
					Integer.toString(cd.function_bits[3]),
					Integer.toString(cd.function_bits[4]),
					Integer.toString(cd.function_bits[5]),
					Integer.toString(cd.function_bits[6])
			};
		} else {
			camObj = new String[] { cd.camId, cd.name, cd.password,
					Integer.toString(cd.streamingType),
					Integer.toString(cd.updateIcon),
					
					Integer.toString(cd.save_admin),
					cd.save_account,
					cd.save_password,
					cd.registerId,
					Integer.toString(cd.push_event),
					
					Integer.toString(cd.support_sdCard),
					Integer.toString(cd.support_speaker),
					Integer.toString(cd.speaker_volume),									
					
					Integer.toString(cd.function_bits[0]),
					Integer.toString(cd.function_bits[1]),
					Integer.toString(cd.function_bits[2]),
					Integer.toString(cd.function_bits[3]),
					Integer.toString(cd.function_bits[4]),
					Integer.toString(cd.function_bits[5]),
					Integer.toString(cd.function_bits[6]),
					Integer.toString(cd.temperature_scale_is_Celsius),
					Integer.toString(cd.action_auto_upgrade)
			};
		}

		// Bound to f_camId=?. The only call passes cd.camId, so the matched row is the one whose
		// id is written back unchanged.
		String[] args = new String[] { old_camId };

		if (MCamView.Debug_only) {
			Log.i(_TAG, "Old CamID = " + old_camId + ". New CamID = "
					+ cd.camId + ". Name = " + cd.name + ".saveadmin = " + cd.save_admin + ".save_account = " + cd.save_account + ".push_event" + cd.push_event);
		}
		
		// Checks the same flags in the same order as onCreate, so the column list agrees with the
		// schema the helper was opened with.
		try{
			if(SplashScreen.is_LorexPing){
				rowid = dbHelper.update(tables[0], lorex_camEntryFieldsInDB, camObj,
						"f_camId=?", args);
			} else if(SplashScreen.is_JSS){
				rowid = dbHelper.update(tables[0], jss_camEntryFieldsInDB, camObj,
						"f_camId=?", args);
			} else {
				rowid = dbHelper.update(tables[0], camEntryFieldsInDB, camObj,
						"f_camId=?", args);
			}
			
		} catch(SQLException sex){
			Log.e(_TAG, "Exception, " + sex.toString());
			return false;
		}

		// A negative result is treated as failure and reported with a toast, and the in-memory
		// entry is left untouched.
		if (0 > rowid) {
			Log.e(_TAG, "addCamera2DB, insert failed");
			Toast.makeText(this, R.string.editcam_update_camera_failed,
					Toast.LENGTH_SHORT).show();
			ret = false;
		} else {
			
			CameraData cd2;
			try {
				// Looks up the shared CameraData by the old id; any exception is logged and
				// treated as not found.
				cd2 = MCamView.actionOnCameraDataByCamID(old_camId, 0);
			} catch (Exception e) {
				Log.e(_TAG, e.toString());
				cd2 = null;
			}
			
			if (null != cd2) {
				cd2.name = cd.name;
				cd2.camId = cd.camId;
				cd2.password = cd.password;
				cd2.streamingType = cd.streamingType;
				cd2.updateIcon = cd.updateIcon;
							
				cd2.save_admin = cd.save_admin;
				cd2.save_account = Admin_data[0];
				cd2.save_password = Admin_data[1];
				
				cd2.push_event = cd.push_event;
				
				// Function bits are copied only when the first one is non-zero, so a cd whose
				// first bit word is 0 leaves cd2's bits unchanged.
				if (cd.function_bits[0] != 0) {
					cd2.function_bits[0] = cd.function_bits[0];
					cd2.function_bits[1] = cd.function_bits[1];
					cd2.function_bits[2] = cd.function_bits[2];
					cd2.function_bits[3] = cd.function_bits[3];
					cd2.function_bits[4] = cd.function_bits[4];
					cd2.function_bits[5] = cd.function_bits[5];
					cd2.function_bits[6] = cd.function_bits[6];
				}
				
				cd2.temperature_scale_is_Celsius = cd.temperature_scale_is_Celsius;
				cd2.action_auto_upgrade = cd.action_auto_upgrade;
				
			} else
				Log.e(_TAG, "updateCamera2DB, findCameraDataByCamID failed! cd = null");
				
			// Success is reported once the row update succeeded, whether or not the in-memory
			// entry was found.
			ret = true;
		}

		return ret;

	}
}
