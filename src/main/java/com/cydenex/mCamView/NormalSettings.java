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

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.NetworkStateReceiver;
import com.cydenex.utility.SupportModelData;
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
 * Acts as click listener for the bit rate, resolution and frame rate rows once registerOnClick has
 * run, and as network state listener for networkStateReceiver.
 */
public class NormalSettings extends Activity implements View.OnClickListener, NetworkStateReceiver.NetworkStateReceiverListener {
		
    private static final String _TAG = "mCamView-MobileSettings";
    
    /**
     * Id passed to showDialog and onCreateDialog for the credential prompt; managed dialogs are
     * built once per id and reused on later showDialog calls.
     */
    private static final int Authentication_dialog = 0;
    
    /**
     * File name shared by all three schemas; only the version number and the column lists differ
     * between them.
     */
    static final String DATABASE_FILE_NAME = "mCamView.db";
    
    /**
     * Camera being edited, taken from the launching intent; cancel and back hand it back to the
     * caller in the CameraData extra, including any credentials SetNormalSettingsTask stored in
     * it.
     */
    CameraData cd;
    /**
     * vsd_get holds the settings last read or chosen and is what the child screens receive;
     * vsd_set is what SetNormalSettingsTask sends. After a successful read both point to one
     * object, so writes through vsd_set also show up in vsd_get. Before that, vsd_get is null and
     * vsd_set is a fresh object that the reply replaces.
     */
    VideoSettingsData vsd_get, vsd_set = new VideoSettingsData();
    /**
     * Parsed from a successful set reply; networkAvailable tests it for null to decide whether to
     * re-arm the read resend.
     */
    SupportModelData smd;
    
    /**
     * Label views looked up in onCreate only to set their selected state.
     */
    TextView bandwidth_ui;
    TextView enable3g_ui;
    TextView auto_ui;
    TextView resolution_ui;
    TextView frame_ui;
    TextView mic_ui;
    
    /**
     * Row for a 3GPP option, hidden in onCreate together with its divider.
     */
    RelativeLayout enable3GPP;

    /**
     * Display text indexed by VideoSettingsData.bitrateIndex and by the BandwidthIndex result;
     * valid indices are 0 to 9, and the same index is sent as one byte in the set message.
     */
    static final String[] bitrate = {"64 Kbps", "128 Kbps", "256 Kbps", "512 Kbps", "768 Kbps", "1 Mbps", "1.2 Mbps", "1.5 Mbps", "2 Mbps", "3 Mbps"};
    
    /**
     * Admin account at index 0 and password at index 1; filled either from the stored CameraData
     * or from the prompt before SetNormalSettingsTask starts, then read by its background thread
     * and by updateCamera2DB.
     */
    String[] Admin_data = new String[2];

    /**
     * Value views bound in showSettings, so they stay null until a read succeeds; onActivityResult
     * writes to them, which is reachable only after showSettings has called registerOnClick.
     */
    TextView bitRate_tv, auto_tv, resolution_tv, frameRate_tv, microphone_tv;
    /**
     * microphone_tb is bound in onCreate and auto_tb in showSettings; setAutoVisibility reads
     * auto_tb, so it must not run before showSettings.
     */
    ToggleButton microphone_tb, auto_tb;
    
    /**
     * Allows one silent resend when the read gets no reply at all; cleared by that resend and set
     * again by networkAvailable when smd exists.
     */
    boolean check_camera_info_again = true;
    int resend_count = 1;    //number of retries left for getting the settings

    /**
     * bundle first holds the launching extras and is later replaced by the result bundle built on
     * cancel and back.
     */
    Bundle bundle, bundle_return;
    
    /**
     * Has this activity added as its listener, so networkAvailable and networkUnavailable are
     * called back from it.
     */
    NetworkStateReceiver networkStateReceiver;
    
    /**
     * Column order for updates in the default schema; updateCamera2DB builds its values array in
     * exactly this order with 22 entries, so a new column means changing both together.
     */
    public static final String[] camEntryFieldsInDB = { "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
    "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume",
    "f_function_bits_0", "f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6",
    "f_temperature_scale", "f_action_auto_upgrade" };

    /**
     * Column order for the is_JSS schema: 21 entries with f_live_alarm_status after
     * f_speaker_volume, matched position by position by the is_JSS values array in
     * updateCamera2DB.
     */
    public static final String[] jss_camEntryFieldsInDB = { "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
        "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume",
        "f_live_alarm_status", "f_function_bits_0", "f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6"};
    
    /**
     * Column order for the is_LorexPing schema: 21 entries with f_mute_status after
     * f_speaker_volume, matched position by position by the is_LorexPing values array in
     * updateCamera2DB.
     */
    public static final String[] lorex_camEntryFieldsInDB = { "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
        "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume", "f_mute_status",
        "f_function_bits_0", "f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6"};
        
    /**
     * Single table name; every update below uses tables[0].
     */
    private static final String[] tables = { "camList" };
    
    private static final String[] lorex_tables = { "camList" };
    
    /**
     * v1 ends at f_temperature_scale, v2 at f_function_bits_6 and v3 at f_speaker_volume, so each
     * is a shorter prefix of the default column list in fieldNames.
     */
    public static String[][] v1_fieldNames = { { "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
            "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume",
            "f_function_bits_0", "f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6", "f_temperature_scale"}};
    
    public static String[][] v2_fieldNames = { { "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
        "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume",
        "f_function_bits_0", "f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6"}};
    
    public static String[][] v3_fieldNames = { { "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
        "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume"}};               
        
    /**
     * jss_v1 ends at f_live_alarm_status, jss_v2 keeps nine columns ending in f_push_trigger
     * without f_registrationId, and jss_v3 holds only the first five.
     */
    public static String[][] jss_v1_fieldNames = { { "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
	            "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume", "f_live_alarm_status"}};

    public static String[][] jss_v2_fieldNames = { { "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
    	    "f_savaAccount", "f_savaPassword", "f_push_trigger"}};

    public static String[][] jss_v3_fieldNames = { { "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon"}}; 
    
    /**
     * lorex_v1 ends at f_mute_status, lorex_v2 at f_speaker_volume and lorex_v3 at f_push_trigger,
     * each a prefix of lorex_fieldNames.
     */
    public static String[][] lorex_v1_fieldNames = { { "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
	            "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume", "f_mute_status"}};

    public static String[][] lorex_v2_fieldNames = { { "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
    	    "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume"}};
    
    public static String[][] lorex_v3_fieldNames = { { "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
            "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger"}};
    
    /**
     * Schema handed to MySQLiteOpenHelper: one row per table in tables, each row parallel to the
     * matching fieldTypes row (22 names, 22 types); f_camId is the text primary key that updates
     * match on.
     */
    private final String[][] fieldNames = { { "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
    	    "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume",
    	    "f_function_bits_0", "f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6", "f_temperature_scale", "f_action_auto_upgrade"}};

    /**
     * Parallel to jss_fieldTypes, 21 columns each.
     */
    private final String[][] jss_fieldNames = { { "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
	    "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume",
	    "f_live_alarm_status", "f_function_bits_0", "f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6"}};
	    
    /**
     * Parallel to lorex_fieldTypes, 21 columns each.
     */
    private final String[][] lorex_fieldNames = { { "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
	        "f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume", "f_mute_status",
	        "f_function_bits_0", "f_function_bits_1", "f_function_bits_2", "f_function_bits_3", "f_function_bits_4", "f_function_bits_5", "f_function_bits_6"}};
    
    /**
     * Column types by position; the first is the primary key, and f_streamingType, f_updateIcon
     * and f_saveAdmin carry defaults 0, 1 and 0.
     */
    private final String[][] fieldTypes = { { "text PRIMARY KEY", "text", "text", "integer default 0", "integer default 1", "integer default 0", "text", "text", "text", "integer", "integer", "integer", "integer",
            "integer", "integer", "integer", "integer", "integer", "integer", "integer", "integer", "integer" }};
        
    private final String[][] jss_fieldTypes = { { "text PRIMARY KEY", "text", "text", "integer default 0", "integer default 1", "integer default 0", "text", "text", "text", "integer", "integer", "integer", "integer",
    "integer", "integer", "integer", "integer", "integer", "integer", "integer", "integer" }};
  
    private final String[][] lorex_fieldTypes = { { "text PRIMARY KEY", "text", "text", "integer default 0", "integer default 1", "integer default 0", "text", "text", "text", "integer", "integer", "integer", "integer",
    "integer", "integer", "integer", "integer", "integer", "integer", "integer", "integer" }};
  
    /**
     * Static, so it is shared by all instances and replaced on every onCreate with the helper for
     * the active schema.
     */
    private static MySQLiteOpenHelper dbHelper = null;

    /**
     * Database versions handed to MySQLiteOpenHelper; which one applies depends on
     * SplashScreen.is_LorexPing and is_JSS, tested in that order.
     */
    private final int version = 6;
    private final int jss_version = 4;
    private final int lorex_version = 5;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.mobile_settings);
        
        ControlProcess.getInstance().addActivity(this);
        
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        
        // The crash handler is installed process-wide unless SplashScreen turns it off.
        if (SplashScreen.disable_chash_handle == false) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));  //CrashHandler
        }
        
        // Bound ahead of the other views because the microphone listener set up below and
        // showSettings both write to it.
        microphone_tv = (TextView) findViewById(R.id.microphone_value_videoSettingsVideo);
        
        enable3GPP = (RelativeLayout)this.findViewById(R.id.RelativeLayout_enable3GPP);
        enable3g_ui = (TextView)this.findViewById(R.id.enable3GPP_label_mobileSettings);
        enable3g_ui.setSelected(true);
        bandwidth_ui = (TextView)this.findViewById(R.id.bandwidth_label_mobileSettings);
        bandwidth_ui.setSelected(true);
        auto_ui = (TextView)this.findViewById(R.id.auto_label_mobileSettings);
        auto_ui.setSelected(true);
        resolution_ui = (TextView)this.findViewById(R.id.resolution_label_mobileSettings);
        resolution_ui.setSelected(true);
        frame_ui = (TextView)this.findViewById(R.id.framerate_label_mobileSettings);
        frame_ui.setSelected(true);
        mic_ui = (TextView) this.findViewById(R.id.microphone_label_videoSettingsVideo);
        mic_ui.setSelected(true);
        
        enable3GPP.setVisibility(View.GONE);  //隱藏3GPP選項欄
        View divider = (View)findViewById(R.id.View01);
        divider.setVisibility(View.GONE);
        
        bundle = this.getIntent().getExtras();   //取得的CameraData
        
        // is_LorexPing is tested before is_JSS, so with both set the is_LorexPing schema wins;
        // updateCamera2DB branches in the same order and must keep it so its values line up with
        // the opened schema.
        if (SplashScreen.is_LorexPing) {
    		//--- setup database ---
            dbHelper = new MySQLiteOpenHelper(	getApplicationContext(), //Context
    											DATABASE_FILE_NAME, //database name
    											null, //CursorFactory
    											lorex_version, //version
    											tables, //tables
    											lorex_fieldNames, //fieldNames
    											lorex_fieldTypes); //fieldTypes
        } else if (SplashScreen.is_JSS) {
            //--- setup database ---
            dbHelper = new MySQLiteOpenHelper(    getApplicationContext(), //Context
                                                DATABASE_FILE_NAME, //database name
                                                null, //CursorFactory
                                                jss_version, //version
                                                tables, //tables
                                                jss_fieldNames, //fieldNames
                                                jss_fieldTypes); //fieldTypes
        } else {
	        //--- setup database ---
	        dbHelper = new MySQLiteOpenHelper(	getApplicationContext(), //Context
				  								DATABASE_FILE_NAME, //database name
				  								null, //CursorFactory
				  								version, //version
				  								tables, //tables
				  								fieldNames, //fieldNames
				  								fieldTypes); //fieldTypes
        }
        
        // Without a bundle or a CameraData there is no camId to query, so the screen logs and
        // closes at once.
        if(bundle != null) {
            cd = (CameraData)bundle.getSerializable("CameraData");
            
            if (cd != null) {
                // The read starts immediately; its progress dialog covers the screen until the
                // reply arrives or the back key is pressed.
                GetNormalSettingsTask getTask = new GetNormalSettingsTask();
                getTask.execute(cd.camId);
                
                Button update_bt = (Button)this.findViewById(R.id.update_mobileSettings);
                update_bt.setSelected(true);
                update_bt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Stored credentials are reused only when save_admin is 1 and an account
                        // is stored; otherwise the prompt collects them and starts the task
                        // itself.
                        if (1 == cd.save_admin) {
                            if (cd.save_account == null || cd.save_account.equals("")) {
                                //Show Dialog
                                showDialog(Authentication_dialog);
                            } else {
                                Admin_data[0] = cd.save_account;
                                Admin_data[1] = cd.save_password;
                                
                                if (cd != null)    {
                                    SetNormalSettingsTask setTask = new SetNormalSettingsTask();
                                    setTask.execute(cd.camId);
                                } else {
                                    Log.e(_TAG, "Error - CameraData is NULL");
                                }
                            }
                        } else {
                            //Show Dialog
                            showDialog(Authentication_dialog);
                        }
                    }
                });
                
                Button cancel_bt = (Button)this.findViewById(R.id.cancel_mobileSettings);
                cancel_bt.setSelected(true);
                // Cancel still reports RESULT_OK with the current CameraData, so the caller
                // receives the copy SetNormalSettingsTask may have updated in place.
                cancel_bt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View bt) {
                        bundle = new Bundle();
                        bundle.putSerializable("CameraData", cd);
                        Intent ns_intent = new Intent();
                        ns_intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, ns_intent);
                        finish();
                    }
                });
                
                // Bound here rather than in showSettings, so its listener exists before the read
                // returns; a click then writes to the placeholder vsd_set that the reply later
                // replaces.
                microphone_tb = (ToggleButton) findViewById(R.id.microphone_ToggleButton);
                // isChecked already reflects the new state when onClick runs, so unchecked means
                // muted: micEnabled 1 for off and 2 for on, the same coding showSettings reads.
                // Only vsd_set changes; nothing is sent until update.
                microphone_tb.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (!microphone_tb.isChecked()) {
                            microphone_tv.setText(R.string.off);
                            microphone_tb.setChecked(false);
                            microphone_tb.setText(R.string.off);
                            vsd_set.micEnabled = 1;
                        } else {
                            microphone_tv.setText(R.string.on);
                            microphone_tb.setChecked(true);
                            microphone_tb.setText(R.string.on);
                            vsd_set.micEnabled = 2;
                        }
                    }
                });
            } else {
                Log.e(_TAG, "Error - CameraData is NULL");
                this.finish();
            }
        } else {
            Log.e(_TAG, "Error - bundle is NULL");
            this.finish();
        }
    }
    
    /**
     * Back returns the same CameraData result as the cancel button.
     */
    @Override
    public void onBackPressed() {
        bundle = new Bundle();
        bundle.putSerializable("CameraData", cd);
        Intent ns_intent = new Intent();
        ns_intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, ns_intent);
        finish();
        super.onBackPressed();
    }
    
    /**
     * Writes newCD, carrying the current Admin_data credentials, over the row whose f_camId equals
     * oldCamId, then copies the same values into the CameraData that
     * MCamView.actionOnCameraDataByCamID returns for oldCamId. Returns false on SQLException, or
     * on a negative count after a toast. Called from SetNormalSettingsTask.parseReply on the UI
     * thread.
     */
    private boolean updateCamera2DB(String oldCamId, CameraData newCD) {

        String[] values, whereValue = { oldCamId };

        //store the entered admin account and password
        newCD.save_account = Admin_data[0];
        newCD.save_password = Admin_data[1];
        
        // Each array must match its column list position by position: is_LorexPing puts
        // mute_status after speaker_volume, is_JSS puts live_on_off_status there, and the default
        // appends temperature_scale_is_Celsius and action_auto_upgrade after the function bits.
        // function_bits needs at least seven entries.
        if (SplashScreen.is_LorexPing) { 
	        values = new String[] { 
	        		newCD.camId, newCD.name, newCD.password, Integer.toString(newCD.streamingType), Integer.toString(newCD.updateIcon), Integer.toString(newCD.save_admin), newCD.save_account, newCD.save_password, 
	        		newCD.registerId,Integer.toString(newCD.push_event), Integer.toString(newCD.support_sdCard), Integer.toString(newCD.support_speaker), Integer.toString(newCD.speaker_volume), Integer.toString(newCD.mute_status),
	        		Integer.toString(newCD.function_bits[0]),	Integer.toString(newCD.function_bits[1]),Integer.toString(newCD.function_bits[2]),Integer.toString(newCD.function_bits[3]),Integer.toString(newCD.function_bits[4]),
	        		Integer.toString(newCD.function_bits[5]),Integer.toString(newCD.function_bits[6])
	         };
        } else if (SplashScreen.is_JSS) {
            values = new String[] { 
	        		newCD.camId, newCD.name, newCD.password, Integer.toString(newCD.streamingType), Integer.toString(newCD.updateIcon), Integer.toString(newCD.save_admin), newCD.save_account, newCD.save_password, 
	        		newCD.registerId,Integer.toString(newCD.push_event), Integer.toString(newCD.support_sdCard), Integer.toString(newCD.support_speaker), Integer.toString(newCD.speaker_volume), Integer.toString(newCD.live_on_off_status),
	        		Integer.toString(newCD.function_bits[0]),	Integer.toString(newCD.function_bits[1]),Integer.toString(newCD.function_bits[2]),Integer.toString(newCD.function_bits[3]),Integer.toString(newCD.function_bits[4]),
	        		Integer.toString(newCD.function_bits[5]),Integer.toString(newCD.function_bits[6])
	         };
        } else {
	        values = new String[] { 
	        		newCD.camId, newCD.name, newCD.password, Integer.toString(newCD.streamingType), Integer.toString(newCD.updateIcon), Integer.toString(newCD.save_admin), newCD.save_account, newCD.save_password, 
	        		newCD.registerId,Integer.toString(newCD.push_event), Integer.toString(newCD.support_sdCard), Integer.toString(newCD.support_speaker), Integer.toString(newCD.speaker_volume),
	        		Integer.toString(newCD.function_bits[0]),	Integer.toString(newCD.function_bits[1]),Integer.toString(newCD.function_bits[2]),Integer.toString(newCD.function_bits[3]),Integer.toString(newCD.function_bits[4]),
	        		Integer.toString(newCD.function_bits[5]),Integer.toString(newCD.function_bits[6]),Integer.toString(newCD.temperature_scale_is_Celsius),Integer.toString(newCD.action_auto_upgrade) 
	         };
        }
        

        if (MCamView.Debug_only) {
            Log.i(_TAG, "Old CamID = " + oldCamId + ". New CamID = " + newCD.camId + ". Name = " + newCD.name + 
                    ".saveadmin = " + newCD.save_admin + ".save_account = " + newCD.save_account + ".push_event" + newCD.push_event);
        }
        
        long rowCount;

        try {
	        if (SplashScreen.is_LorexPing) {
	        	rowCount = dbHelper.update(tables[0], lorex_camEntryFieldsInDB, values, "f_camId=?", whereValue);
	        } else if (SplashScreen.is_JSS) {
	        	rowCount = dbHelper.update(tables[0], jss_camEntryFieldsInDB, values, "f_camId=?", whereValue);
	        } else {
	        	rowCount = dbHelper.update(tables[0], camEntryFieldsInDB, values, "f_camId=?", whereValue);
	        }
        } catch (SQLException e) {
            return false;
        }

        // Only a negative count is treated as failure; a count of zero, where no row had that
        // camId, still takes the success branch.
        if (0 > rowCount) {
            Log.e(_TAG, "addCamera2DB, insert failed");
            Toast.makeText(this, R.string.editcam_update_camera_failed, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // This local cd shadows the activity field cd. A failed lookup is only logged, and
            // true is still returned because the database write already went through.
            CameraData cd = null;
            
            try {
            	cd = MCamView.actionOnCameraDataByCamID(oldCamId, 0);
            } catch(Exception e) {
            	Log.e(_TAG, e.toString());
            }
            
            if (cd != null) {
                cd.name = newCD.name;
                cd.camId = newCD.camId;
                cd.password = newCD.password;
                cd.streamingType = newCD.streamingType;
                cd.updateIcon = newCD.updateIcon;
                cd.save_admin = newCD.save_admin;
                cd.save_account = Admin_data[0];
                cd.save_password = Admin_data[1];
                cd.push_event = newCD.push_event;
                if (newCD.function_bits[0] != 0x00000000) {
                    //only take over function bits when the new data carries them
                    cd.function_bits[0] = newCD.function_bits[0];
                    cd.function_bits[1] = newCD.function_bits[1];
                    cd.function_bits[2] = newCD.function_bits[2];
                    cd.function_bits[3] = newCD.function_bits[3];
                    cd.function_bits[4] = newCD.function_bits[4];
                    cd.function_bits[5] = newCD.function_bits[5];
                    cd.function_bits[6] = newCD.function_bits[6];
                }
                cd.temperature_scale_is_Celsius = newCD.temperature_scale_is_Celsius;
                cd.action_auto_upgrade = newCD.action_auto_upgrade;
            } else {
                Log.e(_TAG, "updateCamera2DB, findCameraDataByCamID failed! cd = null");
            }
            
            return true;
        }
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Makes the icon, label and whole row of each of the three settings open its child screen
     * through onClick. Called from showSettings, so the rows respond only after a successful read.
     * The local bitRate_tv here is the label view, not the field of the same name, which
     * showSettings binds to the value view.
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
    
    /**
     * Each child screen receives vsd_get, and SetResolution also receives the CameraData; string
     * resource ids serve as request codes so onActivityResult can tell the results apart.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bandwidthMobileBtn:
        case R.id.RelativeLayout_bandwidth_mobile:
        case R.id.bandwidth_label_mobileSettings:
            Intent setBandwidth_intent = new Intent();
            setBandwidth_intent.setClass(NormalSettings.this, SetBandwidth.class);
            Bundle setBandwidth_bundle = new Bundle();
            setBandwidth_bundle.putSerializable("VideoSettingsData", vsd_get);
            setBandwidth_intent.putExtras(setBandwidth_bundle);
            startActivityForResult(setBandwidth_intent, R.string.bandwidth);
            break;
        case R.id.RelativeLayout_resolution_mobile:
        case R.id.resolution_label_mobileSettings:
        case R.id.resolutionMobileBtn:
            Intent setResolution_intent = new Intent();
            setResolution_intent.setClass(NormalSettings.this, SetResolution.class);
            Bundle setResolution_bundle = new Bundle();
            setResolution_bundle.putSerializable("CameraData", cd);
            setResolution_bundle.putSerializable("VideoSettingsData", vsd_get);
            setResolution_intent.putExtras(setResolution_bundle);
            startActivityForResult(setResolution_intent, R.string.resolution);
            break;
        case R.id.RelativeLayout_framerate_mobile:
        case R.id.framerate_label_mobileSettings:
        case R.id.framerateMobileBtn:
            Intent setFrameRate_intent = new Intent();
            setFrameRate_intent.setClass(NormalSettings.this, SetFrameRate.class);
            Bundle setFrameRate_bundle = new Bundle();
            setFrameRate_bundle.putSerializable("VideoSettingsData", vsd_get);
            setFrameRate_intent.putExtras(setFrameRate_bundle);
            startActivityForResult(setFrameRate_intent, R.string.frame_rate);
            break;
        }
    }

    /**
     * Applies a child screen's choice to vsd_set and its value view, then points vsd_get at
     * vsd_set so the next child screen opens with that choice; a missing or invalid extra (index
     * -1, empty array, frame rate 0) leaves everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case R.string.bandwidth:
            if (resultCode == RESULT_OK) {
                int data_bandwidthIndex = data.getIntExtra("BandwidthIndex", -1);
                // -1 is the default when BandwidthIndex is absent; for example index 3 shows "512
                // Kbps" and later sends 3.
                if (data_bandwidthIndex > -1) {
                    bitRate_tv.setText(bitrate[data_bandwidthIndex]);
                    vsd_set.bitrateIndex = data_bandwidthIndex;
                    vsd_get = vsd_set;
                }
            }
            break;
        case R.string.resolution:
            if (resultCode == RESULT_OK) {
                // Width at index 0 and height at index 1; any non-empty array is read as holding
                // both.
                int data_resolution[] = data.getIntArrayExtra("Resolution");
                
                if (data_resolution.length > 0) {
                    String resolution_tmp = Integer.toString(data_resolution[0]) + " x " + Integer.toString(data_resolution[1]);
                    // Widths 160, 320 and 480 get a suffix; for example {320, 240} shows "320 x
                    // 240 (QVGA)", while other widths show only the numbers.
                    if (data_resolution[0] == 160) {
                        resolution_tmp += " (Q2VGA)";
                    } else if (data_resolution[0] == 320) {
                        resolution_tmp += " (QVGA)";
                    } else if (data_resolution[0] == 480) {
                        resolution_tmp += " (HVGA)";
                    }
                    resolution_tv.setText(resolution_tmp);
                    
                    vsd_set.resolutionX = data_resolution[0];
                    vsd_set.resolutionY = data_resolution[1];
                    vsd_get = vsd_set;
                }
            }
            break;
        case R.string.frame_rate:
            if (resultCode == RESULT_OK) {
                int data_framerate = data.getIntExtra("FrameRate", 0);
                if (data_framerate > 0) {
                    frameRate_tv.setText(Integer.toString(data_framerate) + " fps");
                    // Stored as a byte because it goes into the set message as one byte; the cast
                    // keeps only the low eight bits.
                    vsd_set.frameRate = (byte) data_framerate;
                    vsd_get = vsd_set;
                }
            }
            break;
        }
    }
    
    /**
     * Builds the credential prompt for Authentication_dialog; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null, alertDialog = null;
        LayoutInflater factory;
        View textEntryView;
        EditText userName_et, password_et;

        switch (id) {
        case Authentication_dialog:
            factory = LayoutInflater.from(this);
            textEntryView = factory.inflate(R.layout.authentication_dialog, null);
            userName_et = (EditText) textEntryView.findViewById(R.id.username_edit);
            password_et = (EditText) textEntryView.findViewById(R.id.password_edit);
            // dialog and alertDialog refer to the same AlertDialog; alertDialog is the one
            // returned.
            alertDialog = dialog = new AlertDialog.Builder(NormalSettings.this).setTitle(R.string.authentication).setView(textEntryView)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // The typed text replaces Admin_data; the emptiness test below decides
                            // whether it is sent.
                            Admin_data[0] = userName_et.getText().toString();
                            Admin_data[1] = password_et.getText().toString();
                            
                            if (cd != null)    {
                            	//解決帳號沒輸入問題
                            	if (Admin_data[0] == null || Admin_data[0].equals("")) {
                            		// An empty account shows an error whose OK button reopens this
                            		// prompt through alertListener; an empty password is sent as
                            		// typed.
                            		MsgDialog md2 = new MsgDialog(NormalSettings.this, R.string.error, R.string.authnotnull, false, R.string.ok, alertListener);
                                    md2.Show();
                            	} else {
                                    SetNormalSettingsTask setTask = new SetNormalSettingsTask();
                                    setTask.execute(cd.camId);
                            	}
                            } else {
                               Log.e(_TAG, "Error - CameraData is NULL");
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        // Cancel only closes the prompt; nothing is sent and Admin_data is left as
                        // it was.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();
            break;
        }
        return alertDialog;
    }
    
    /**
     * Used after an empty account or a set reply with failure reason 26, so the user can type the
     * credentials again.
     */
    private DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            showDialog(Authentication_dialog);
        }
    };
    
    /**
     * Renders vsd_get into the value views and wires the auto toggle and the row clicks; does
     * nothing while vsd_get is null. It runs only after a successful read, so this is where the
     * value fields are first bound.
     */
    public void showSettings() {
        if (vsd_get != null) {
            bitRate_tv = (TextView) findViewById(R.id.bandwidth_mobileSettings);
            auto_tb = (ToggleButton) findViewById(R.id.auto_mobile_ToggleButton);
            auto_tv = (TextView) findViewById(R.id.auto_value_mobileSettings);
            resolution_tv = (TextView) findViewById(R.id.resolution_value_mobileSettings);
            frameRate_tv = (TextView) findViewById(R.id.framerate_value_mobileSettings);

            // Any value other than 1 is shown as on.
            if (vsd_get.micEnabled == 1) { //1: Mute
                microphone_tv.setText(R.string.off);
                microphone_tb.setChecked(false);
                microphone_tb.setText(R.string.off);
            } else { //on
                microphone_tv.setText(R.string.on);
                microphone_tb.setChecked(true);
                microphone_tb.setText(R.string.on);
            }
            // bitrateIndex from the reply indexes the ten-entry bitrate table directly.
            bitRate_tv.setText(bitrate[vsd_get.bitrateIndex]);
            // autoSelect 0 is off and anything else on; setAutoVisibility hides the manual
            // resolution and frame rate rows while auto is on.
            if (vsd_get.autoSelect == 0) {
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
            String resolution_tmp = Integer.toString(vsd_get.resolutionX) + " x " + Integer.toString(vsd_get.resolutionY);
            if (vsd_get.resolutionX == 160) {
                resolution_tmp += " (Q2VGA)";
            } else if (vsd_get.resolutionX == 320) {
                resolution_tmp += " (QVGA)";
            } else if (vsd_get.resolutionX == 480) {
                resolution_tmp += " (HVGA)";
            }
            resolution_tv.setText(resolution_tmp);
            frameRate_tv.setText(Integer.toString(vsd_get.frameRate) + " fps");

            // Like the microphone toggle, this only writes vsd_set: autoSelect 1 for on and 0 for
            // off.
            auto_tb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (auto_tb.isChecked()) {
                        setAutoVisibility(true);
                        auto_tb.setText(R.string.on);
                        vsd_set.autoSelect = 1;
                    } else {
                        setAutoVisibility(false);
                        auto_tb.setText(R.string.off);
                        vsd_set.autoSelect = 0;
                    }
                }
            });
            registerOnClick();
        }
    }
    
    /**
     * Shows the resolution and frame rate rows and their dividers (View03, View04) when auto is
     * off and hides them when on; the value label changes only when auto_tb agrees with auto_on.
     * Each view is null-checked, so a layout lacking one of them is tolerated.
     */
    private void setAutoVisibility(boolean auto_on) {
        RelativeLayout resolution_rl = (RelativeLayout) findViewById(R.id.RelativeLayout_resolution_mobile);
        RelativeLayout framerate_rl = (RelativeLayout) findViewById(R.id.RelativeLayout_framerate_mobile);
        View resolution_v = (View) findViewById(R.id.View03);
        View framerate_v = (View) findViewById(R.id.View04);
        if (!auto_on) {
            if (!auto_tb.isChecked()) {
                auto_tv.setText(R.string.off);
            }
            if (resolution_rl != null) {
                resolution_rl.setVisibility(View.VISIBLE);
            }
            if (framerate_rl != null) {
                framerate_rl.setVisibility(View.VISIBLE);
            }
            if (resolution_v != null) {
                resolution_v.setVisibility(View.VISIBLE);
            }
            if (framerate_v != null) {
                framerate_v.setVisibility(View.VISIBLE);
            }
        } else {
            if (auto_tb.isChecked()) {
                auto_tv.setText(R.string.on);
            }
            if (resolution_rl != null) {
                resolution_rl.setVisibility(View.GONE);
            }
            if (framerate_rl != null) {
                framerate_rl.setVisibility(View.GONE);
            }
            if (resolution_v != null) {
                resolution_v.setVisibility(View.GONE);
            }
            if (framerate_v != null) {
                framerate_v.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Reads the current video settings for one camId: a progress dialog during the request, a
     * blocking UDP send and receive in the background, then a resend, an error dialog or
     * showSettings on the UI thread.
     */
    private class GetNormalSettingsTask extends AsyncTask<String, Void, byte[] > {
        
        private final ProgressDialog dialog = new ProgressDialog(NormalSettings.this);
        /**
         * Set by the back key so that onPostExecute ignores a reply arriving after the screen was
         * closed.
         */
        boolean cancelled = false;
        
        protected void onPreExecute() {
            // Touches outside cannot dismiss the dialog; only the back key handler below can, and
            // it also closes the screen.
            dialog.setCanceledOnTouchOutside(false); 
            dialog.setMessage(getString(R.string.getsettings_getting_video_settings___));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            	//back key cancels the task and closes this screen
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                     if ((keyCode ==  KeyEvent.KEYCODE_BACK) && (event.getRepeatCount()==0)) {
                         cancelled = true;
                         dialog.dismiss();
                         NormalSettings.this.finish();
                         return true;
                     } else {
                         return false; // pass on to be processed as normal
                     }
                 }
             });
            dialog.show();
        }
        
        /**
         * Returns the whole 1514-byte receive buffer on any reply, with bytes past the datagram
         * left zero, or null on a timeout, I/O or socket error.
         */
        protected byte[] doInBackground(String... args) {
        	String camid = args[0];
            byte msg0[];
            DatagramSocket s = null;
            InetAddress local = null;
            try {
                s = new DatagramSocket();
                int serverPort = 6037;
                // On expiry receive throws SocketTimeoutException, a subclass of
                // InterruptedIOException, which is caught below.
                s.setSoTimeout(20 * 1000);
                // camId must have at least nine ASCII bytes, since exactly camid_array[0] to [8]
                // are copied; a longer id is cut to nine.
                byte camid_array[] = EncodingUtils.getAsciiBytes(camid);
                // 25 bytes: the two bytes parseReply also checks, a two-byte length of 0x15 = 21
                // (the bytes after the first four), version 1, message type 0x0B, then
                // id-length-value variables (id 1 value 1; id 2 with ten bytes holding the nine
                // camId bytes and a 0; id 3 value 0) and a closing 0xFE.
                byte msg[] = { (byte) 0xAB, (byte) 0xCD, (byte) 0x00, (byte) 0x15, (byte) 0x01, (byte) 0x0B, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x02,
                        (byte) 0x0A, camid_array[0], camid_array[1], camid_array[2], camid_array[3], camid_array[4], camid_array[5], camid_array[6],
                        camid_array[7], camid_array[8], (byte) 0x00, (byte) 0x03, (byte) 0x01, 0, (byte) 0xFE };
                try {
                    // The request goes to a service on the same device; the literal address needs
                    // no name lookup.
                    local = InetAddress.getByName("127.0.0.1");
                    DatagramPacket p = new DatagramPacket(msg, msg.length, local, serverPort);
                    try {
                        s.send(p);
                        // A datagram longer than this buffer is cut to 1514 bytes by receive.
                        byte[] recvBuf0 = new byte[1514];
                        DatagramPacket mypacket = new DatagramPacket(recvBuf0, recvBuf0.length);
                        s.receive(mypacket);
                        msg0 = recvBuf0;
                        s.close();
                        return msg0;
                    } catch (InterruptedIOException ste) {
                        Log.i(_TAG, "sock.receive timeout!!!");
                    } catch (IOException ie) {
                        Log.e(_TAG, "IOException, ie = " + ie.toString());
                    }
                } catch (UnknownHostException uhe) {
                    Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
                }
            } catch (SocketException e) {
                Log.e(_TAG, "SocketException = " + e.toString());
            } finally {
                if(s != null) {
                    s.close();
                }
            }
            return null;
        }
        
        /**
         * Does nothing if the back key cancelled or the dialog is no longer showing. A null reply
         * gets one silent resend while check_camera_info_again is true, then an error whose OK
         * closes the screen. A nonzero failure code gets one resend while resend_count is
         * positive, then a MsgDialog whose OK closes the screen through alertListener2.
         */
        protected void onPostExecute(byte[] rxMsg) {
            if (!cancelled) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    if (rxMsg == null) {
                        // no reply, return to previous screen
                        AlertDialog ab = new AlertDialog.Builder(NormalSettings.this).create();
                        ab.setMessage(getString(R.string.getsettings_get_video_settings_failed));
                        ab.setCancelable(false);
                        ab.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                NormalSettings.this.finish();
                            }
                        });
                        ab.setTitle(R.string.error);
                        // The dialog ab is built on every null reply but shown only once the
                        // resend flag is used up.
                        if(check_camera_info_again) {
                            check_camera_info_again = false;
                            GetNormalSettingsTask getTask = new GetNormalSettingsTask();
                            getTask.execute(cd.camId);
                        } else {
                            ab.show();
                        }
                    } else {
                        // 0 means success; otherwise parseReply returns a negative code for a bad
                        // header or the reason byte the camera sent.
                        int failedReason = parseReply(rxMsg);
                        if (failedReason == 0)
                        {
                            vsd_get = new VideoSettingsData();
                            vsd_get.Parse(rxMsg);
                            
                            // From here vsd_get and vsd_set are one object, so edits through
                            // vsd_set change what the child screens receive.
                            vsd_set = vsd_get;
                            showSettings();
                        }
                        else { // failed, show an error dialog
                            int errId;
                            // Reason 4 maps to the set-failed text; everything else, including the
                            // negative header codes, maps to the get-failed text.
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
                            // The dialog is created even when a resend happens instead, and is
                            // then simply not shown.
                            MsgDialog md = new MsgDialog(NormalSettings.this, R.string.error, errId, false, R.string.ok, alertListener2);
                            if(resend_count > 0) {
                                GetNormalSettingsTask getTask = new GetNormalSettingsTask();    //retry once
                                getTask.execute(cd.camId);
                                resend_count--;
                            } else {
                                md.Show();
                            }
                        }
                    }
                }
            }
        }
        
        /**
         * Checks the two magic bytes, version byte 1 and reply type 12, then walks id-length-value
         * variables from index 6 while the index is below the length field. Returns 0 when
         * variable 9 holds 0, otherwise the value of variable 10 (1 when absent), and -1, -2 or -3
         * for a bad magic, version or type.
         */
        int parseReply(byte[] pkt) {
            int dataLen;
            int varLen;
            byte responseCode = 1, modelID = 0, varId, failedReason = 1;
            if ((pkt[0] == (byte) 0xAB) && (pkt[1] == (byte) 0xCD)) {
                if (1 != pkt[4]) {
                    Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
                    failedReason = -2;
                } else if (12 == pkt[5]) {
                    // The length field is used as an absolute index bound. Example: pkt[2] = 0,
                    // pkt[3] = 9 and bytes 6 to 8 = 9, 1, 0; i = 6 reads id 9 with length 1, takes
                    // responseCode from pkt[8] = 0, moves to 9 and stops, so 0 is returned.
                    dataLen = ((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF);
                    int i = 6;
                    // variables are laid out as id, length, value
                    while (i < dataLen) {
                        varId = pkt[i++];
                        // The length is read unsigned so values up to 255 skip forward correctly;
                        // each value starts at i and only its first byte is read.
                        varLen = Utility.toUnsigned(pkt[i++]);
                        switch (varId) {
                        case 1:
                            break;
                        case 9:
                            responseCode = pkt[i];
                            break;
                        case 10:
                            failedReason = pkt[i];
                            break;
                        case 40:
                            modelID = pkt[i];
                            break;
                        default:
                            Log.e(_TAG, String.format("unknown variable 0x%x", varId));
                        }
                        // Unknown ids are still skipped by their length, so an extra variable does
                        // not upset the walk.
                        i += varLen;
                    }
                    Log.d(_TAG, "Parse done!");
                    if (responseCode == 0) {
                        Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
                        return 0;
                    } else {
                        Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
                        return failedReason;
                    }
                } else {
                    Log.e(_TAG, String.format("message type %d isn't GSS_MSG_PLAY_REP(%d)", pkt[5], 4));
                    failedReason = -3;
                }
            } else {
                Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
                failedReason = -1;
            }
            return failedReason;
        }
    }

    /**
     * Sends the credentials in Admin_data and every field of vsd_set for one camId and reports the
     * outcome; on success with save_admin 1 its parseReply also stores the credentials through
     * updateCamera2DB.
     */
    private class SetNormalSettingsTask extends AsyncTask<String, Void, byte[] > {
        private final ProgressDialog dialog = new ProgressDialog(NormalSettings.this);
        boolean cancelled = false;
        
        protected void onPreExecute() {
            dialog.setCanceledOnTouchOutside(false); 
            dialog.setMessage(getString(R.string.setsettings_setting_video_settings___));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            	//back key cancels the task and closes this screen
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                     if ((keyCode ==  KeyEvent.KEYCODE_BACK) && (event.getRepeatCount()==0)) {
                         Log.d("xxxx", "recvd keycode_back, ignore it!");
                         cancelled = true;
                         dialog.dismiss();
                         NormalSettings.this.finish();
                         return true;
                     } else {
                         return false; // pass on to be processed as normal
                     }
                 }
             });
            dialog.show();
        }
        
        protected byte[] doInBackground(String... args) {
        	String camid = args[0];
            byte msg0[];
            DatagramSocket s = null;
            InetAddress local = null;
            try {
                s = new DatagramSocket();
                int serverPort = 6037;
                s.setSoTimeout(20 * 1000);
                byte camid_array[] = EncodingUtils.getAsciiBytes(camid);
                // Admin_data must be filled before execute; the update button and the prompt both
                // do that.
                byte account_array[] = EncodingUtils.getAsciiBytes(Admin_data[0]);
                byte password_array[] = EncodingUtils.getAsciiBytes(Admin_data[1]);
                // Fixed part is 54 bytes plus the account and password bytes. Example: account
                // "admin" (5) and password "1234" (4) give 63 bytes, msg[3] = 59 and the closing
                // 0xFE at index 62.
                byte msg[] = new byte[54 + account_array.length + password_array.length];
                msg[0] = (byte) 0xAB;
                msg[1] = (byte) 0xCD;
                msg[2] = (byte) 0x00;
                // Only the low byte of the length is written and msg[2] stays 0, so the field
                // holds the true length only while the message is under 260 bytes.
                msg[3] = (byte) (msg.length - 4);
                msg[4] = (byte) 0x01;
                // Type 0x0D here; parseReply expects type 14 in the reply.
                msg[5] = (byte) 0x0D;
                // Header and the two leading variables match the read request: id 1 value 1, then
                // id 2 with length 10 for nine camId bytes and a 0.
                msg[6] = (byte) 0x01;
                msg[7] = (byte) 0x01;
                msg[8] = (byte) 0x01;
                msg[9] = (byte) 0x02;
                msg[10] = (byte) 0x0A;
                msg[11] = camid_array[0];
                msg[12] = camid_array[1];
                msg[13] = camid_array[2];
                msg[14] = camid_array[3];
                msg[15] = camid_array[4];
                msg[16] = camid_array[5];
                msg[17] = camid_array[6];
                msg[18] = camid_array[7];
                msg[19] = camid_array[8];
                msg[20] = (byte) 0x00;
                // Account variable 0x0E; its length counts the trailing 0, so "admin" goes out as
                // id 0x0E, length 6, five letters and a 0 at index 28.
                msg[21] = (byte) 0x0E;
                msg[22] = (byte) (account_array.length + 1);
                for (int i = 0; i < account_array.length; i++) {
                    msg[23 + i] = account_array[i];
                }
                msg[23 + account_array.length] = (byte) 0x00;
                // Password variable 0x0F, same rule; after the 5-byte account its id sits at index
                // 29, its length at 30, its letters from 31 and its 0 after them.
                msg[24 + account_array.length] = (byte) 0x0F;
                msg[25 + account_array.length] = (byte) (password_array.length + 1);
                for (int j = 0; j < password_array.length; j++) {
                    msg[26 + account_array.length + j] = password_array[j];
                }
                msg[26 + account_array.length + password_array.length] = (byte) 0x00;

                // Width and height go as two bytes, high byte first, taken from the last two bytes
                // of toByteArray; for example 640 becomes 0x02, 0x80, and values above 65535 lose
                // their upper bytes.
                byte resolution_x_ba[] = toByteArray(vsd_set.resolutionX);
                msg[27 + account_array.length + password_array.length] = (byte) 0x04;
                msg[28 + account_array.length + password_array.length] = (byte) 0x02;
                msg[29 + account_array.length + password_array.length] = resolution_x_ba[2];
                msg[30 + account_array.length + password_array.length] = resolution_x_ba[3];
                
                byte resolution_y_ba[] = toByteArray(vsd_set.resolutionY);
                msg[31 + account_array.length + password_array.length] = (byte) 0x05;
                msg[32 + account_array.length + password_array.length] = (byte) 0x02;
                msg[33 + account_array.length + password_array.length] = resolution_y_ba[2];
                msg[34 + account_array.length + password_array.length] = resolution_y_ba[3];
                // The remaining variables carry one byte each: id 7 frameRate, 6 bitrateIndex,
                // 0x12 micEnabled, 0x13 autoSelect, 0x25 timeOnVideo, 0x2B
                // remoteMotorControllable; this screen never changes the last two and sends them
                // as vsd_set holds them.
                msg[35 + account_array.length + password_array.length] = (byte) 0x07;
                msg[36 + account_array.length + password_array.length] = (byte) 0x01;
                msg[37 + account_array.length + password_array.length] = vsd_set.frameRate;
                msg[38 + account_array.length + password_array.length] = (byte) 0x06;
                msg[39 + account_array.length + password_array.length] = (byte) 0x01;
                msg[40 + account_array.length + password_array.length] = (byte) vsd_set.bitrateIndex;
                msg[41 + account_array.length + password_array.length] = (byte) 0x12;
                msg[42 + account_array.length + password_array.length] = (byte) 0x01;
                msg[43 + account_array.length + password_array.length] = (byte) vsd_set.micEnabled;
                msg[44 + account_array.length + password_array.length] = (byte) 0x13;
                msg[45 + account_array.length + password_array.length] = (byte) 0x01;
                msg[46 + account_array.length + password_array.length] = vsd_set.autoSelect;
                msg[47 + account_array.length + password_array.length] = (byte) 0x25;
                msg[48 + account_array.length + password_array.length] = (byte) 0x01;
                msg[49 + account_array.length + password_array.length] = vsd_set.timeOnVideo;
                msg[50 + account_array.length + password_array.length] = (byte) 0x2B;
                msg[51 + account_array.length + password_array.length] = (byte) 0x01;
                msg[52 + account_array.length + password_array.length] = vsd_set.remoteMotorControllable;
                // Closing marker at index 53 plus the two string lengths, the last byte of the
                // array.
                msg[53 + account_array.length + password_array.length] = (byte) 0xFE;
                try {
                    local = InetAddress.getByName("127.0.0.1");
                    DatagramPacket p = new DatagramPacket(msg, msg.length, local, serverPort);
                    try {
                        s.send(p);
                        byte[] recvBuf0 = new byte[1514];
                        DatagramPacket mypacket = new DatagramPacket(recvBuf0, recvBuf0.length);
                        s.receive(mypacket);
                        msg0 = recvBuf0;
                        return msg0;
                    } catch (InterruptedIOException ste) {
                        Log.i(_TAG, "sock.receive timeout!!!");
                    } catch (IOException ie) {
                        Log.e(_TAG, "IOException, ie = " + ie.toString());
                    }
                } catch (UnknownHostException uhe) {
                    Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
                }
            } catch (SocketException e) {
                Log.e(_TAG, "SocketException = " + e.toString());
            } finally {
                if(s != null) {
                    s.close();
                }
            }

            return null;
        }

        /**
         * A null reply or any failure ends in a dialog: reason 26 gets the credential error and an
         * OK that reopens the prompt through alertListener, other reasons an OK that closes the
         * screen. A successful reply is parsed into smd and the screen stays open.
         */
        protected void onPostExecute(byte[] rxMsg) {
            if (!cancelled) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    if (rxMsg == null) {
                        // no reply, return to previous screen
                        MsgDialog md = new MsgDialog(NormalSettings.this, R.string.error, R.string.setsettings_set_video_settings_failed, false, R.string.ok, alertListener2);
                        md.Show();
                    } else {
                        int failedReason = parseReply(rxMsg);
                        if (failedReason == 0)
                        {
                            // By now parseReply has already stored the credentials if save_admin
                            // was 1.
                            smd = new SupportModelData();
                            smd.Parse(rxMsg);
                        }
                        else { // failed, show an error dialog
                            int errId;
                            // Unlike the read path, the default here is the set-failed text, and
                            // no resend is tried.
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
                            MsgDialog md;
                            if(failedReason == 26) {
                                md = new MsgDialog(NormalSettings.this, R.string.error, errId, false, R.string.ok, alertListener);
                            } else {
                                md = new MsgDialog(NormalSettings.this, R.string.error, errId, false, R.string.ok, alertListener2);
                            }
                            md.Show();
                        }
                    }
                }
            }
        }

        /**
         * Same walk as the read task's parseReply, but expects reply type 14. On success it has a
         * side effect: when save_admin is 1 the accepted credentials are written over cd's stored
         * ones, and cd.path is set from getFileStreamPath when that write succeeds.
         */
        int parseReply(byte[] pkt) {
            int dataLen;
            int varLen;
            byte responseCode = 1, modelID = 0, varId, failedReason = 1;
            if ((pkt[0] == (byte) 0xAB) && (pkt[1] == (byte) 0xCD)) {
                if (1 != pkt[4]) {
                    Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
                    failedReason = -2;
                } else if (14 == pkt[5]) {
                    dataLen = ((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF);
                    int i = 6;
                    // variables are laid out as id, length, value
                    while (i < dataLen) {
                        varId = pkt[i++];
                        varLen = Utility.toUnsigned(pkt[i++]);
                        switch (varId) {
                        case 1:
                            break;
                        case 9:
                            responseCode = pkt[i];
                            break;
                        case 10:
                            failedReason = pkt[i];
                            break;
                        case 40:
                            modelID = pkt[i];
                            break;
                        default:
                            Log.e(_TAG, String.format("unknown variable 0x%x", varId));
                        }
                        i += varLen;
                    }
                    Log.d(_TAG, "Parse done!");
                    if (responseCode == 0) {
                        if (1 == cd.save_admin) {    //覆蓋舊的User Name, Password
                            if (updateCamera2DB(cd.camId, cd)) {
                                cd.path = NormalSettings.this.getFileStreamPath(cd.camId).toString();
                            }
                        }
                        Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
                        return 0;
                    } else {
                        Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
                        return failedReason;
                    }
                } else {
                    Log.e(_TAG, String.format("message type %d isn't GSS_MSG_PLAY_REP(%d)", pkt[5], 4));
                    failedReason = -3;
                }
            } else {
                Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
                failedReason = -1;
            }
            return failedReason;
        }
        
        /**
         * Big-endian split of an int: the low byte goes to index 3, then the value shifts right
         * eight bits for each earlier index. Example: 0x280 gives {0, 0, 2, 0x80}. The arithmetic
         * shift keeps the sign, so -1 gives four 0xFF bytes.
         */
        public byte[] toByteArray(int number) {
            int temp = number;
            byte[] b = new byte[4];
            for (int i = b.length - 1; i > -1; i--) {
                Integer mInt = new Integer(temp & 0xFF);
                b[i] = mInt.byteValue();
                temp = temp >> 8;
            }
            return b;
        }
    }
    
    /**
     * OK handler for failure dialogs that retyping cannot fix; it closes the screen without the
     * CameraData result that cancel and back set.
     */
    private DialogInterface.OnClickListener alertListener2 = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            NormalSettings.this.finish();
        }
    };

	/**
	 * When a set reply has been parsed, re-arms the one no-reply resend of the read task and
	 * clears smd.camera_on_lan; before any successful set, smd is null and only the log line runs.
	 */
	@Override
	public void networkAvailable() {
		if(smd != null) {
			check_camera_info_again = true;
			smd.camera_on_lan = false;
		}
		Log.d(_TAG, "Check network again!!  " + NetworkStateReceiver.connetced_name);
	}

	@Override
	public void networkUnavailable() {
    	// Only logs; nothing in progress is cancelled or retried when the network drops.
    	Log.d(_TAG, "network is disconnected");
	}
}
