/*
 * Runs a form where the user adds one camera by name, nine-character ID and password, and stores
 * it as a row of the camList table in mCamView.db. onCreate picks one of three column layouts
 * (lorex_, jss_ or the default) from SplashScreen flags and builds dbHelper with it. The OK
 * handler checks the input against MCamView.camDataArray, fills the shared field cd and calls
 * addCamera2DB, whose values must follow that same layout. When SplashScreen.is_JSS is set and the
 * admin toggle is on, saving moves to the dialog from onCreateDialog, which reads cd. After a row
 * is stored, the camera is added to MCamView.camDataArray and a UDP status request goes to a local
 * port.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.SupportModelData;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalIdPasswordSettings extends Activity{
	public static ArrayList<CameraData> camDataArray = null;
	
	Intent intent;
	Bundle bundle;
	/**
	 * Holds the ID passed in the "local_id" extra; it is copied into both the name and ID fields
	 * when extras exist.
	 */
	String Local_add_camid;
	/**
	 * Set to true only when the launching intent carried extras.
	 */
	boolean edit_entry = false;
	String old_camid = null;
	EditText camName_et ;
	int support_sd_card = -1;
	/**
	 * Id passed to showDialog and matched in onCreateDialog; that dialog asks for the admin
	 * account and password.
	 */
	private static final int Authentication_dialog=0;
	/**
	 * Length of the CameraData.function_bits array that addCamera2DB creates; it matches the seven
	 * columns f_function_bits_0 to f_function_bits_6.
	 */
	int FUNCTION_BITS_SIZE = 7;
	
	//SQLite DB start
	private static MySQLiteOpenHelper dbHelper = null; // Database object
	
	static SupportModelData smd ;

	static final String DATABASE_FILE_NAME = "mCamView.db"; 
	

	
	/**
	 * Insert column order for the jss_ layout. addCamera2DB builds its values in exactly this
	 * order, so slot 13, f_live_alarm_status, receives CameraData.live_on_off_status.
	 */
	public static final String[] jss_camEntryFieldsInDB = {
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
	 * Fourteen jss_ columns ending at f_live_alarm_status, without the seven function-bit columns.
	 */
	public static String[][] jss_v1_fieldNames = {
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
	 * Nine-column jss_ set with no registration ID and none of the SD card, speaker, alarm or
	 * function-bit columns.
	 */
	public static String[][] jss_v2_fieldNames = { 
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
	 * Five-column jss_ set with only ID, name, password, streaming type and icon update.
	 */
	public static String[][] jss_v3_fieldNames = { 
		{
			"f_camId",
			"f_camName",
			"f_password",
			"f_streamingType",
			"f_updateIcon"
		}
	};	
	
	/**
	 * Schema version passed to MySQLiteOpenHelper when SplashScreen.is_JSS is set; lorex_version
	 * and version do the same for the other layouts.
	 */
	private final int jss_version = 4;
	/**
	 * Column names for the jss_ camList table. They pair by position with jss_fieldTypes, so both
	 * arrays must keep the same order and length (21 each).
	 */
	private final String[][] jss_fieldNames = {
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
			}			
	};
		
	/**
	 * Types for jss_fieldNames by position. f_camId is the primary key, so a second insert with
	 * the same ID throws, and addCamera2DB treats that as a duplicate. f_updateIcon defaults to 1;
	 * f_streamingType and f_saveAdmin default to 0.
	 */
	private final String[][] jss_fieldTypes = {
			{
				"text PRIMARY KEY",
				"text",
				"text",
				"integer default 0",
				"integer default 1",
				"integer default 0",
				"text",
				"text",
				"text",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer"					
			}
	};	
	
	/**
	 * Insert column order for the lorex_ layout. It matches jss_camEntryFieldsInDB except at slot
	 * 13, f_mute_status, which receives CameraData.mute_status.
	 */
	public static final String[] lorex_camEntryFieldsInDB = {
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
	 * onCreate passes tables instead of this array, and both name the same single table, camList.
	 */
	private static final String[] lorex_tables = {"camList"};
	
	/**
	 * Fourteen lorex_ columns ending at f_mute_status, without the function-bit columns.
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
	 * Thirteen lorex_ columns ending at f_speaker_volume.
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
			"f_speaker_volume"
		}
	};
	
	/**
	 * Ten lorex_ columns ending at f_push_trigger.
	 */
	public static String[][] lorex_v3_fieldNames = { 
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
			"f_push_trigger"
		}
	};
	
	/**
	 * Schema version passed to MySQLiteOpenHelper when SplashScreen.is_LorexPing is set.
	 */
	private final int lorex_version = 5;
	/**
	 * Column names for the lorex_ table. They pair by position with lorex_fieldTypes (21 each).
	 */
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
	 * Types for lorex_fieldNames by position, with the same primary key and defaults as the jss_
	 * types.
	 */
	private final String[][] lorex_fieldTypes = {
			{
				"text PRIMARY KEY",
				"text",
				"text",
				"integer default 0",
				"integer default 1",
				"integer default 0",
				"text",
				"text",
				"text",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",	
				"integer"				
			}
	};
	
	/**
	 * Insert column order for the default layout: 22 columns with no status column at slot 13, and
	 * f_temperature_scale and f_action_auto_upgrade added after the function bits.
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
	 * One table name; onCreate and addCamera2DB use tables[0] for all three layouts.
	 */
	private static final String[] tables = {"camList"};
	
	/**
	 * Default-layout set of 21 columns that ends at f_temperature_scale, without
	 * f_action_auto_upgrade.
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
	 * Default-layout set of 20 columns that ends with the function bits.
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
	 * Default-layout set of 13 columns that ends at f_speaker_volume.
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
	 * Schema version passed to MySQLiteOpenHelper when neither SplashScreen.is_LorexPing nor
	 * SplashScreen.is_JSS is set.
	 */
	private final int version = 6;
	/**
	 * Default column names; they pair by position with fieldTypes (22 each) and match
	 * camEntryFieldsInDB.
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
	 * Types for fieldNames by position; the last two entries are plain integers for temperature
	 * scale and auto upgrade.
	 */
	private final String[][] fieldTypes = {
			{
				"text PRIMARY KEY",
				"text",
				"text",
				"integer default 0",
				"integer default 1",
				"integer default 0",
				"text",
				"text",
				"text",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",
				"integer",	
				"integer",					
			}
	};
	//SQLite DB end
	
	String tmp_str;
	/**
	 * Set just before the watcher puts back the old name, so the callbacks fired by that setText
	 * skip validation; onTextChanged clears it again.
	 */
	boolean resetText;
	/**
	 * Name of the stored row whose f_camId equals the rejected ID. addCamera2DB fills it when an
	 * insert fails, and it stays null if no row matches.
	 */
	String add_camid_already_exists_name = null;
	

	String reg = "^([a-z]|[A-Z]|[0-9]|[\u2e80-\u9fff]){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";  
	/**
	 * The camera being added. The OK handler builds it, and the authentication dialog reads it
	 * later, so that dialog must only appear after cd is set.
	 */
	CameraData cd;
	Pattern pattern_for_camName = Pattern.compile(reg);
	/**
	 * Selection end before the latest edit; onTextChanged treats the text from this offset to the
	 * end as the inserted part.
	 */
	int cursorPos = 0;
	
	
	private static final String _TAG = "mCamView-LocalIdPasswordSettings";
	/**
	 * Builds the database helper for the active layout, fills the fields from extras, and wires up
	 * the name filter and the OK and Cancel buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        ControlProcess.getInstance().addActivity(this);
        
		this.setContentView(R.layout.id_password_settings);
		
		
		//enable crash report
      	if(!SplashScreen.disable_chash_handle) {
      		// Installed only when SplashScreen.disable_chash_handle is false; the handler applies
      		// to the whole process, not just this screen.
      		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
      	}
		
		
	        EditText nameET = (EditText) findViewById(R.id.cameraName_editText); 
		final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		//SQLite DB start
		if(SplashScreen.is_LorexPing)
			dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME, null, lorex_version, tables, lorex_fieldNames, lorex_fieldTypes);
    	else if(SplashScreen.is_JSS)
    		dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME, null, jss_version, tables, jss_fieldNames, jss_fieldTypes);
		else
			dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME, null, version, tables, fieldNames, fieldTypes);
		//SQLite DB end
		
        nameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Asks for the soft keyboard whenever the name field gains focus, including through
            // the requestFocus call below.
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
        });		
		nameET.requestFocus();			
		// The same intent later carries the result: the OK path adds the CameraData extra to it
		// before setResult.
		intent = getIntent();
		bundle = intent.getExtras();
				
		TextView stream = (TextView)findViewById(R.id.streamingType_idPasswd);
		stream.setSelected(true);
		
		TextView save_account = (TextView)findViewById(R.id.sava_admin_account);
		save_account.setSelected(true);
		
		TextView textView = (TextView)findViewById(R.id.dynamicIconUpdate_idPasswd);
		textView.setSelected(true);
		
		final ToggleButton save_account_tb = (ToggleButton)findViewById(R.id.sava_admin_account_tb);
		
		// With extras, the "local_id" value goes into both the name and ID fields and both toggles
		// start checked; without extras the fields keep their layout defaults.
		if(bundle != null){
			Local_add_camid = (String) bundle.getSerializable("local_id");
			nameET.setText(Local_add_camid);
			EditText ed = (EditText) findViewById(R.id.camId_editText);
			ed.setText(Local_add_camid);

			ToggleButton tb = (ToggleButton) findViewById(R.id.streamingTypeBtn_idPasswd);
			tb.setChecked(true);
			ToggleButton tb1 = (ToggleButton) findViewById(R.id.dynamicIconUpdateBtn_idPasswd);
			tb1.setChecked(true);
			edit_entry = true;
		}
		
		camName_et = nameET;
		// Checks insertions of several characters at once, such as pastes, in the name field;
		// single typed characters are not checked.
		TextWatcher tw = new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// Saves the text and cursor only for user edits, not for the restore below, so
				// tmp_str keeps the last accepted text.
				if(!resetText)
				{
					cursorPos = camName_et.getSelectionEnd();
					tmp_str = s.toString();
				}
			}
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				if (!resetText) {
					int str_len = s.toString().length();
					// Only growth of two or more characters is tested. Example: "ab" with the
					// cursor at 2 becoming "abxyz" gives 5 - 2 = 3, so "xyz" is tested against the
					// pattern; typing one letter gives 1 and is skipped.
					if(str_len - tmp_str.length() >= 2)
					{
						// Takes everything from the old cursor to the end, so for a paste in the
						// middle of the text the characters after it are tested too.
						String input = s.toString().substring(cursorPos,str_len);
						Matcher m = pattern_for_camName.matcher(input);
						if(!m.matches())
						{
							// The flag is raised before setText because setText fires these
							// callbacks again; the nested onTextChanged sees the flag, skips the
							// check and clears it.
							resetText = true;
							camName_et.setText(tmp_str);
							camName_et.invalidate();
						}
					}
				} else
					resetText = false;
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		camName_et.addTextChangedListener(tw);
		
		ImageView qr_bt = (ImageView) findViewById(R.id.qr_code_bt);
		// INVISIBLE hides the QR button on this screen but keeps its space in the layout.
		qr_bt.setVisibility(View.INVISIBLE);
		
		Button okButton = (Button)findViewById(R.id.ok_idPasswd);
		okButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				camName_et = (EditText) findViewById(R.id.cameraName_editText);		
		
				// Checks run in this order: name, duplicates, ID, password. The first failure
				// shows a message and returns without saving.
				if (camName_et.getText().length() > 0) {					
					imm.hideSoftInputFromWindow(camName_et.getWindowToken(), 0);
					
					EditText camID_et = (EditText) findViewById(R.id.camId_editText);
					String textName = camName_et.getText().toString();
					String textId = camID_et.getText().toString();

					// For each stored camera the ID is compared before the name, so the first
					// entry that matches either one decides which message is shown.
					for (int i = 0, n = MCamView.camDataArray.size(); i < n; ++i) {
						CameraData cameraData = MCamView.camDataArray.get(i);
						if (textId.equals(cameraData.camId)) {
								AlertDialog.Builder ab = new AlertDialog.Builder(LocalIdPasswordSettings.this);
								// Only when SplashScreen.is_Gen is set does the message add the
								// name of the camera that already has this ID.
								String dymsg = SplashScreen.is_Gen ?
										getResources().getString(R.string.solid_addcam_camid_already_exists) + "(" + cameraData.name + ")"
										:
										getResources().getString(R.string.addcam_camid_already_exists);
								ab.setMessage(dymsg);
								ab.setCancelable(false);
								ab.setPositiveButton(R.string.ok, null);
								AlertDialog alert = ab.create();
				
								alert.setTitle(R.string.please_note);
								alert.show();
								
								return;
						}else if(textName.equals(cameraData.name)) {
							MsgDialog md = new MsgDialog(LocalIdPasswordSettings.this, R.string.camera_name_can_not_be_the_same);
							md.Show();
							
							return;
						}
					}
					
					// Only the length and a path separator are checked here. Nine characters is also what
					// sendCheckOneCamIDsOnlineStatusRequst requires.
					if(9 != camID_et.getText().length() || camID_et.getText().toString().indexOf(File.separatorChar) >= 0){
						MsgDialog md = new MsgDialog(LocalIdPasswordSettings.this, R.string.camId_must_be_9_digits_long_numeric_value);
						md.Show();
						
						return;
					}
					imm.hideSoftInputFromWindow(camID_et.getWindowToken(), 0);
	
					EditText camPasswd_et = (EditText) findViewById(R.id.password_editText);
					// An empty password is refused; any non-empty text is accepted.
					if (camPasswd_et.getText().length() <= 0) {
							MsgDialog md = new MsgDialog(LocalIdPasswordSettings.this, R.string.password_cannot_be_null);
							md.Show();
					
							return;
					}
					imm.hideSoftInputFromWindow(camPasswd_et.getWindowToken(), 0);
					
					ToggleButton streamingType_btn = (ToggleButton) findViewById(R.id.streamingTypeBtn_idPasswd);
					ToggleButton dynamicIconUpdate_btn = (ToggleButton) findViewById(R.id.dynamicIconUpdateBtn_idPasswd);
					
					// A new CameraData is made on each press, so values from an earlier rejected
					// try do not carry over; the field cd keeps it for the authentication dialog.
					cd = new CameraData();
					cd.name = camName_et.getText().toString();
					cd.camId = camID_et.getText().toString();
					cd.password = camPasswd_et.getText().toString();

					String c2dm_registerid = MCamView.registrationId;
					// Both branches set registerId to MCamView.registrationId, null included; they
					// differ only in the log text.
					if (c2dm_registerid != null) {
						cd.registerId = c2dm_registerid;
						Log.i(_TAG,"id add_ c2dm_registerid =="+c2dm_registerid);
					} else  {
						cd.registerId = MCamView.registrationId;
						Log.i(_TAG,"id add_ MCamView.registrationId =="+ MCamView.registrationId);
					}
					// these models always use streaming type 0
					if(cd.model_id != 101 && cd.model_id != 102 && cd.model_id != 26
						&& cd.model_id != 26 && cd.model_id != 25 && cd.model_id != 24
						&& cd.model_id != 23 && cd.model_id != 132 && cd.model_id != 131
						&& cd.model_id != 133 && cd.model_id != 135 && cd.model_id != 136
						&& cd.model_id != 151 && cd.model_id != 152 && cd.model_id != 142
						&& cd.model_id != 141 && cd.model_id != 111 && cd.model_id != 112
						&& cd.model_id != 121 && cd.model_id != 110)
						cd.streamingType = streamingType_btn.isChecked() ? 0 : 1;
					else
						cd.streamingType = 0;

					// A checked icon toggle stores 1, while the streaming toggle above works the
					// other way round: checked stores 0.
					cd.updateIcon = dynamicIconUpdate_btn.isChecked() ? 1 : 0;
					
					cd.save_admin = save_account_tb.isChecked() ? 1: 0;
					// When SplashScreen.is_JSS is set and the admin toggle is on, the dialog does
					// the insert and this handler returns; in every other case the saved account
					// and password are cleared.
					if (SplashScreen.is_JSS)
					{
						
						if(cd.save_admin == 1)
						{
							showDialog(Authentication_dialog);
							
							if(MCamView.Debug_only)
							{							
								Log.i(_TAG,"cd.save_admin === "+cd.save_admin);
								Log.i(_TAG,"cd.save_account === "+cd.save_account);
							}
							return;
						}
						else
						{
							cd.save_admin = 0;
							cd.save_account = null;
							cd.save_password = null;					
						}
					}
					else
					{
						// Without SplashScreen.is_JSS, save_admin keeps the toggle value, but the
						// account and password are never stored.
						cd.save_account = null;
						cd.save_password = null;						
					}
				
					if(MCamView.Debug_only){
						Log.i(_TAG,"cd.save_admin === "+cd.save_admin);
					}
					
										
					boolean createNewDirectory = true;
					
					if (createNewDirectory) {
						// Creates a per-camera directory, named after the ID, in the app's private
						// files directory; cd.path stores its path, and the result of mkdir is not
						// checked.
						File dir = getFileStreamPath(cd.camId);
						cd.path = dir.toString();
						dir.mkdir();
					}
					// putExtras merges this new bundle into the same intent, so a "local_id"
					// extra, if present, stays alongside "CameraData".
					bundle = new Bundle();
					bundle.putSerializable("CameraData", cd);
					intent.putExtras(bundle);
					
					// The in-memory list and the status request change only after the row is
					// stored, so a failed insert leaves MCamView.camDataArray as it was.
					if (addCamera2DB(cd)) {
						setResult(RESULT_OK, intent);
	
						MCamView.camDataArray.add(cd);
						
						sendCheckOneCamIDsOnlineStatusRequst(cd.camId);							
		
						finish();
					} else {
						//Alert, duplicate cam
						AlertDialog.Builder ab = new AlertDialog.Builder(LocalIdPasswordSettings.this);
						// add_camid_already_exists_name is null when no stored row had this ID,
						// and then the message ends in "(null)".
						ab.setMessage(getText(R.string.addcam_camid_already_exists) + "(" + add_camid_already_exists_name + ")");
						ab.setCancelable(false);
						ab.setPositiveButton(R.string.ok, null);
		
						// This second setPositiveButton replaces the first, so OK closes the
						// activity; this path calls no setResult, so the default canceled result
						// is returned.
						ab.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
		
										finish();
									}
								});
						ab.show();
					}
				} else {
					MsgDialog md = new MsgDialog(LocalIdPasswordSettings.this, R.string.cameraName_cannot_be_null);
					md.Show();					
				}				
			}		
		});
	
		// Hides the keyboard for all three fields, then returns RESULT_CANCELED with the original
		// intent.
		Button cancelButton = (Button)findViewById(R.id.cancel_idPasswd);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {			
				EditText camName_et = (EditText) findViewById(R.id.cameraName_editText);
				imm.hideSoftInputFromWindow(camName_et.getWindowToken(), 0);
				
				EditText camID_et = (EditText) findViewById(R.id.camId_editText);
				imm.hideSoftInputFromWindow(camID_et.getWindowToken(), 0);
	
				EditText camPasswd_et = (EditText) findViewById(R.id.password_editText);
				imm.hideSoftInputFromWindow(camPasswd_et.getWindowToken(), 0);
				
				setResult(RESULT_CANCELED, intent);
				finish();			
			}
		});
	}
	
	/**
	 * Builds the credential dialog for Authentication_dialog; Activity keeps managed dialogs, so
	 * later showDialog calls reuse it and its fields keep their earlier text.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case Authentication_dialog:
			LayoutInflater factory = LayoutInflater.from(LocalIdPasswordSettings.this);
			final View textEntryView = factory.inflate(R.layout.authentication_dialog, null);
			final EditText admin_account = (EditText) textEntryView.findViewById(R.id.username_edit);
			final EditText admin_pw = (EditText) textEntryView.findViewById(R.id.password_edit);
			dialog = new AlertDialog.Builder(LocalIdPasswordSettings.this)
							.setTitle(R.string.authentication)
							.setView(textEntryView)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
								
									public void onClick(DialogInterface dialog, int whichButton) {
									
										// Reads cd as it is now, which is the CameraData built by
										// the latest OK press.
										cd.save_account = admin_account.getText().toString();
										cd.save_password = admin_pw.getText().toString();
										
										boolean createNewDirectory = true;
										
										if (createNewDirectory) {
											File dir = getFileStreamPath(cd.camId);
											cd.path = dir.toString();
											dir.mkdir();
										}
										bundle = new Bundle();
										bundle.putSerializable("CameraData", cd);
										intent.putExtras(bundle);
										
										// Stores the camera in the same order as the OK handler;
										// if the insert fails, nothing is shown and the screen
										// stays open.
										if (addCamera2DB(cd)) {
											setResult(RESULT_OK, intent);
											
											MCamView.camDataArray.add(cd);
											
											sendCheckOneCamIDsOnlineStatusRequst(cd.camId);
											
											finish();
										}
										
									   // The keyboard is hidden whether or not the insert
									   // succeeded.
									   InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									   mgr.hideSoftInputFromWindow(admin_account.getWindowToken(), 0);																							
									}
								}
							).create();
			break;
		}
		return dialog;
	}
	
	/**
	 * In both orientations the button row ends up visible.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			LinearLayout buttonlayout = (LinearLayout)findViewById(R.id.buttonlayout);
			buttonlayout.setVisibility(LinearLayout.VISIBLE);
		} else {
	        LinearLayout buttonlayout = (LinearLayout)findViewById(R.id.buttonlayout);
	        buttonlayout.setVisibility(LinearLayout.VISIBLE);
		}
	}
	
	
	
	/**
	 * Returns true once the row is inserted. It returns false when insertOrThrow throws
	 * SQLException or returns a negative row id. function_bits is first replaced by seven zero
	 * bytes, so every function-bit column is stored as "0".
	 */
	private boolean addCamera2DB(CameraData cameraData) {

		// values must match the insert column list of the same layout position by position: 21
		// entries for lorex_ and jss_, 22 for the default. A missing account, password or
		// registration ID goes in as null.
		String[] values;
		
		cameraData.function_bits = new byte[FUNCTION_BITS_SIZE];
		
		// column data to be inserted
		if(SplashScreen.is_LorexPing)
			values = new String[] { cameraData.camId, cameraData.name, cameraData.password , Integer.toString(cameraData.streamingType) , Integer.toString(cameraData.updateIcon)
				, Integer.toString(cameraData.save_admin), cameraData.save_account, cameraData.save_password, cameraData.registerId, Integer.toString(cameraData.push_event)
				, Integer.toString(cameraData.support_sdCard), Integer.toString(cameraData.support_speaker), Integer.toString(cameraData.speaker_volume), Integer.toString(cameraData.mute_status)
				, Integer.toString(cameraData.function_bits[0]), Integer.toString(cameraData.function_bits[1]), Integer.toString(cameraData.function_bits[2]), Integer.toString(cameraData.function_bits[3])
				, Integer.toString(cameraData.function_bits[4]), Integer.toString(cameraData.function_bits[5]), Integer.toString(cameraData.function_bits[6])};
		else if(SplashScreen.is_JSS)
			values = new String[] { cameraData.camId, cameraData.name, cameraData.password , Integer.toString(cameraData.streamingType) , Integer.toString(cameraData.updateIcon)
				, Integer.toString(cameraData.save_admin), cameraData.save_account, cameraData.save_password, cameraData.registerId, Integer.toString(cameraData.push_event)
				, Integer.toString(cameraData.support_sdCard), Integer.toString(cameraData.support_speaker), Integer.toString(cameraData.speaker_volume), Integer.toString(cameraData.live_on_off_status)
				, Integer.toString(cameraData.function_bits[0]), Integer.toString(cameraData.function_bits[1]), Integer.toString(cameraData.function_bits[2]), Integer.toString(cameraData.function_bits[3])
				, Integer.toString(cameraData.function_bits[4]), Integer.toString(cameraData.function_bits[5]), Integer.toString(cameraData.function_bits[6])};
		else
			values = new String[] { cameraData.camId, cameraData.name, cameraData.password , Integer.toString(cameraData.streamingType) , Integer.toString(cameraData.updateIcon)
				, Integer.toString(cameraData.save_admin), cameraData.save_account, cameraData.save_password, cameraData.registerId, Integer.toString(cameraData.push_event)
				, Integer.toString(cameraData.support_sdCard), Integer.toString(cameraData.support_speaker), Integer.toString(cameraData.speaker_volume)
				, Integer.toString(cameraData.function_bits[0]), Integer.toString(cameraData.function_bits[1]), Integer.toString(cameraData.function_bits[2]), Integer.toString(cameraData.function_bits[3])
				, Integer.toString(cameraData.function_bits[4]), Integer.toString(cameraData.function_bits[5]), Integer.toString(cameraData.function_bits[6]), Integer.toString(cameraData.temperature_scale_is_Celsius),
				Integer.toString(cameraData.action_auto_upgrade)};
		
		// The whole table is queried before the insert, so the existing row's name can be found if
		// the insert fails; finally closes this cursor on every path.
		String[] columns = { "*" };
		Cursor cursor = dbHelper.select(tables[0], columns, null, null, null, null, null);
		try {
			long rowid;
			// Each layout inserts with its own column list; pairing one layout's list with
			// another's values would put the wrong value in slot 13 and every slot after it.
			if(SplashScreen.is_LorexPing)
				rowid = dbHelper.insertOrThrow(tables[0], lorex_camEntryFieldsInDB, values);
			else if(SplashScreen.is_JSS)
				rowid = dbHelper.insertOrThrow(tables[0], jss_camEntryFieldsInDB, values);
			else
				rowid = dbHelper.insertOrThrow(tables[0], camEntryFieldsInDB, values);

			// A row id of 0 or more counts as success.
			if (0 <= rowid){
				return true;
			}
		} catch (SQLException sex) {		
			Log.e(_TAG, "Exception, " + sex.toString());
			// add cam with the same camID already exist in DB
			String dbcamid = cameraData.camId;
			
			// Columns 0 and 1 of select * are f_camId and f_camName, because those come first in
			// every field list; if several rows matched, the last one would win.
			while (cursor.moveToNext()) {
				String select_camID = cursor.getString(0);
				String select_camName = cursor.getString(1);
		
			  	if(dbcamid.equals(select_camID))
			  		add_camid_already_exists_name = select_camName;
			}
			
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		
		// Reached only when the insert returned a negative row id without throwing.
		Log.e(_TAG, "addCamera2DB, insert failed");
		return false;

	}
	
	
	// Sends a UDP request to the local service asking for one CamID's online status
	public static int sendCheckOneCamIDsOnlineStatusRequst(String camid)
	{
		// Returns -1 without sending when the ID is null or not nine characters long, and 0
		// otherwise, even when the socket or the send fails. Nothing waits for a reply.
		if (camid == null || 9 != camid.length()) {
			Log.e(_TAG, "sendCheckOneCamIDsOnlineStatusRequst - camid is either null or len isn't 9");
			return -1;
		}

		// The 22-byte packet has six header bytes, entry fields at bytes 6 to 10, the ID at 11 to
		// 19, and the closing bytes at 20 and 21.
		int pkt_len = 22;
		byte[] msg = new byte[pkt_len];

		//fill header
		msg[0] = (byte)0xAB;
		msg[1] = (byte)0xCD;
		msg[2] = (byte)0x00;
		msg[3] = (byte)0x12;
		msg[4] = 1;  //request
		msg[5] = 19;//check CamID online status
		
		//fill content
		msg[6] = 1; //Input number of entry; 1 for this case
		
		msg[7] = 1; //Entry index; 1 for this case

		msg[8] = 1; //Option; 1 means 'Get short CamID only'

		msg[9] = 2; //TLV tag
		msg[10] = 10;// data length of TLV;
		// Copies exactly nine bytes of the ID in the default charset, so bytes 11 to 20 (ten in
		// all) hold the ID followed by the 0 written below; with non-ASCII characters only the
		// first nine encoded bytes are sent.
		System.arraycopy(camid.getBytes(), 0, msg, 11, 9);
		
		//ending
		msg[20] = 0;
		msg[21] = (byte)0xFE;
		
		DatagramSocket sock = null;
		try {
			sock = new DatagramSocket();
		
			try {
				// Sent to the loopback address, so only a service on this device listening on port
				// 6037 can receive it.
				InetAddress local = InetAddress.getByName("127.0.0.1");
				int serverPort = 6037;
				DatagramPacket sendPacket = new DatagramPacket(msg,
						pkt_len, local, serverPort);

				sock.send(sendPacket);
				
				// Closed and set to null here so the finally block does not close it again;
				// finally still closes it when send throws.
				sock.close();
				sock = null;
				
				if(MCamView.Debug_only) {
					Log.i(_TAG, String.format("Get CamID %s online status request sent!", camid));
				}					
			} catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			} catch (IOException ie) {
				Log.e(_TAG, "IOException, ie = " + ie.toString());
			}

		} catch (SocketException se) {
			Log.e(_TAG, "SocketException = " + se.toString());
		} finally{
			if(sock != null){
				sock.close();
				sock = null;
			}
		}
		
		return 0;
	}
	
}
