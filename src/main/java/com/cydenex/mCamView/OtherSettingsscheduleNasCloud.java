/*
 * Shows and edits a camera's NAS or Dropbox recording settings by exchanging UDP request and reply
 * packets with a service on the loopback address, port 6037. onCreate reads the CameraData, tests
 * a capability bit and starts GetOtherSettingsDropboxAndNasTask; its reply is decoded into
 * ossdropnas, and only then does showSettings build the screen, whose listeners edit that same
 * object. Update, log-out and a finished Dropbox login each start
 * SetOtherSettingsDropboxAndNasTask, which sends ossdropnas with the admin credentials that the
 * get task stored in Admin_data, so a set must not run before a successful get. Cameras without
 * the capability bit log in through a Dropbox SDK session that onResume completes; the others use
 * the DropBoxLogin screen and TokenTask in onActivityResult.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.cydenex.dropbox.AccountData;
import com.cydenex.dropbox.TokenTask;
import com.cydenex.utility.ByteArrayList;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsScheduleDropBoxAndNasData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.BitSet;

/**
 * Registered with ControlProcess on creation; its state lives in instance fields that the click
 * listeners and both AsyncTasks share.
 */
public class OtherSettingsscheduleNasCloud extends Activity {

    /**
     *  Drop box
     */
    private static final String _TAG = "OtherSettingsscheduleNasCloud";
    private final static String APP_KEY = "YOUR_DROPBOX_APP_KEY";
    private final static String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";
    /**
     * App-folder access, so the SDK session is confined to the app's own Dropbox folder.
     */
    private final static Session.AccessType ACCESS_TYPE = Session.AccessType.APP_FOLDER;
    /**
     * Static, so it outlives this instance; the login button sets it before leaving for
     * authentication, and onResume reads it to report a return without completed authentication
     * once, then clears it.
     */
    static Boolean create_account_click = false;

    private static final String ACCOUNT_PREFS_NAME = "prefs";
    private static final String ACCESS_KEY_NAME = "ACCESS_KEY";
    private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET";

    /**
     * Public static Dropbox client used only when the camera lacks the V2 bit; onCreate creates it
     * before the first onResume dereferences it, and the login button replaces it with a client
     * whose authentication has started.
     */
    public static DropboxAPI<AndroidAuthSession> mApi;

    TextView status_ui;
    TextView capacity_ui;
    TextView used_ui;
    TextView space_full_ui;
    TextView recording_ui;
    Button log_in_out_bt;
    /**
     * Progress dialog shared by every SetOtherSettingsDropboxAndNasTask run, while the get task
     * owns its own; a follow-up set reuses this one window, which is why onPreExecute shows it
     * only when it is not already showing.
     */
    private ProgressDialog dialog;
    
    
    TextView sd_info_ui;
    TextView sd_record_ui;
    TextView sd_recording_ui;
    
    CameraData cd;
    Bundle bundle;
    Bundle bundle_return;
    static ProgressDialog progressBar1;

    /**
     * Settings decoded from the last successful get reply; every listener and the set task read
     * and write this object, and it is null until the get succeeds.
     */
    OtherSettingsScheduleDropBoxAndNasData ossdropnas;
    /**
     * Replaced by a fresh object on each successful get and then assigned to ossdropnas, so both
     * fields name the same data afterwards.
     */
    OtherSettingsScheduleDropBoxAndNasData ossdropnas_set = new OtherSettingsScheduleDropBoxAndNasData();

    String admin_account;
    /**
     * Admin account at index 0 and password at index 1, filled on the get task's background thread
     * from the launching bundle and resent in every set packet.
     */
    String[] Admin_data = new String[2];
    /**
     * True while the NAS option is chosen; it selects the NAS wording of the status text and stops
     * the set task from sending its follow-up packet.
     */
    boolean nas_selete = false;
    boolean cloud_selete = false;
    /**
     * Set when a token has just been stored or the login button was pressed; a successful set then
     * also posts a delayed dismiss of the shared dialog.
     */
    boolean token_set_and_finish = false;
    /**
     * True when the login button acts as log-out, for cloud_status 2, 3 or 4; the set task then
     * sends the logout variable, provided have_dropbox_token is false.
     */
    boolean log_out = false;
    /**
     * Limits the automatic follow-up set to one per activity instance, since nothing resets it.
     */
    boolean send_twice_settings = false;

    /**
     * Taken from bit 1 of function_bits[3]; when true the SDK session is never built and login
     * goes through DropBoxLogin instead.
     */
    boolean isSupportV2 = false;
    /**
     * The four NAS address parts, loaded from the stored address when the settings are shown and
     * parsed again by the update button; they keep their last values when the typed address has
     * fewer than four parts.
     */
    int ip1;
    int ip2;
    int ip3;
    int ip4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Add activity to control list
        ControlProcess.getInstance().addActivity(this);
        
        // The extras must carry a serialisable CameraData under "CameraData" plus "admin_account"
        // and "admin_pw", which the get task reads later; a missing bundle or CameraData ends the
        // activity at once.
        bundle = getIntent().getExtras();

        dialog = new ProgressDialog(this);

        if (bundle != null) {
            cd = (CameraData) bundle.getSerializable("CameraData");
            
            // check support V2
            if (cd != null) 
            {
            	// byteToBit lists bits least significant first, so index 1 is the 0x02 bit:
            	// function_bits[3] of 0x03 or 0x82 marks V2, 0x01 does not.
            	if (byteToBit(cd.function_bits[3]).get(1))      // Check Support V2 version 
    			{
            		isSupportV2 = true;
    			}

	            if(isSupportV2 == false)
	            {
		            // Built here so that the first onResume, which calls mApi.getSession() for
		            // every non-V2 camera, finds a client.
		            AndroidAuthSession session = buildSession();
		            mApi = new DropboxAPI<AndroidAuthSession>(session);
	            }
	            // The screen stays empty behind the progress dialog until this reply is parsed,
	            // because showSettings runs only from the task's onPostExecute.
	            new GetOtherSettingsDropboxAndNasTask().execute(cd.camId);
            }
            else
            {
            	Log.e(_TAG, "Error - CameraData is NULL");
            	finish();
            }
       } 
       else {
           Log.e(_TAG, "Error - bundle is NULL");
           finish();
       }

    }

    /**
     * Pairs the app key with app-folder access; each call yields a new, unauthenticated session.
     */
    private AndroidAuthSession buildSession() {
        AppKeyPair appKeyPair = new AppKeyPair(APP_KEY, APP_SECRET);
        AndroidAuthSession session = new AndroidAuthSession(appKeyPair, ACCESS_TYPE);

        return session;
    }

    /**
     * Starts Dropbox authentication against this activity and returns the client at once; the
     * token becomes readable only after the user comes back and onResume completes the
     * authentication.
     */
    private DropboxAPI<AndroidAuthSession> AccountLogin() {
        AndroidAuthSession session = buildSession();
        DropboxAPI<AndroidAuthSession> api = new DropboxAPI<AndroidAuthSession>(session);
        api.getSession().startAuthentication(this);

        return api;
    }

    @Override
    protected void onResume() {
    	// Only non-V2 cameras use the SDK session; V2 logins arrive through onActivityResult
    	// instead.
    	if(isSupportV2 == false)
    	{
	        // authenticationSuccessful is true after returning from a completed login, and
	        // finishAuthentication must run before the token pair can be read.
	        if (mApi.getSession().authenticationSuccessful()) {
	            try {
	                // MANDATORY call to complete auth.
	                // Sets the access token on the session
	                mApi.getSession().finishAuthentication();
	                AccessTokenPair tokens = mApi.getSession().getAccessTokenPair();
	                // If the settings have not loaded yet, there is no ossdropnas to carry the
	                // token, and nothing is sent to the camera.
	                if (tokens != null && ossdropnas != null) {
	                	// The login button cleared have_dropbox_token, so the set task goes to its
	                	// token branch and then flags the token as sent, which makes its follow-up
	                	// packet carry the full settings.
	                	token_set_and_finish = true;
	                	ossdropnas.dropbox_token = tokens.key;
	                	ossdropnas.dropbox_token_secret = tokens.secret;
	                	new SetOtherSettingsDropboxAndNasTask().execute(cd.camId);
	                    Log.i(_TAG, "dropbox access token received");
	                }
	            } 
	            catch (IllegalStateException e) {
	                Log.i("DbAuthLog", "Error authenticating", e);
	            }
	        }  
	        else {
	            // Reaching here after the login button means the user came back without completed
	            // authentication, which is reported once as an internet problem.
	            if (create_account_click) {
	                MsgDialog md = new MsgDialog(OtherSettingsscheduleNasCloud.this, R.string.dropbox_internet_not_work);
	                md.Show();
	                create_account_click = false;

	                Log.i(_TAG, "internet error and feek back !");
	            }
	        }
    	}
        super.onResume();
        Log.d(_TAG, "onResume");
    }
    

    public void showSettings() {
        // Runs only after a successful get; the listeners registered below all dereference
        // ossdropnas, and the closing null check ends the activity if it is missing.
        setContentView(R.layout.other_settings_schedule_nas_cloud);
        
        // Installs CrashHandler as the process-wide default handler unless
        // SplashScreen.disable_chash_handle is set.
        if(!SplashScreen.disable_chash_handle)
           	 Thread.setDefaultUncaughtExceptionHandler( new CrashHandler(this));

        final TextView gb_or_mb_txt = (TextView) findViewById(R.id.gb_or_mb_txt);
        final TextView title = (TextView) findViewById(R.id.nas_cloud_title);
        title.setSelected(true);
        final TextView nas_ip_txt = (TextView) findViewById(R.id.nas_ip_txt);
        nas_ip_txt.setSelected(true);
        final TextView nas_share_folder_txt = (TextView) findViewById(R.id.nas_share_folder);
        nas_share_folder_txt.setSelected(true);
        final TextView nas_account_txt = (TextView) findViewById(R.id.nas_account_edit_txt);
        nas_account_txt.setSelected(true);
        final TextView nas_password_txt = (TextView) findViewById(R.id.nas_password_txt);
        nas_password_txt.setSelected(true);
        final TextView full_txt = (TextView) findViewById(R.id.other_scheudle_when_space_full);
        full_txt.setSelected(true);
        final TextView keep_day_txt = (TextView) findViewById(R.id.keep_day_txt);
        keep_day_txt.setSelected(true);
        final ToggleButton stop_TB = (ToggleButton) findViewById(R.id.stop_toggleButton);
        final RadioButton selete_nas = (RadioButton) findViewById(R.id.nas_radiobutton);
        selete_nas.setSelected(true);
        final RadioButton selete_dropbox = (RadioButton) findViewById(R.id.dropbox_radiobutton);
        selete_dropbox.setSelected(true);
        final RadioButton schedule_recording = (RadioButton) findViewById(R.id.scheduel_recording);
        schedule_recording.setSelected(true);
        final RadioButton always_recording = (RadioButton) findViewById(R.id.always_recording);
        always_recording.setSelected(true);
        final RadioButton by_day = (RadioButton) findViewById(R.id.by_day_radiobutton);
        by_day.setSelected(true);
        final RadioButton by_disk = (RadioButton) findViewById(R.id.by_disk_radiobutton);
        by_disk.setSelected(true);
        final RadioButton schedule_circular_record = (RadioButton) findViewById(R.id.other_schedule_circular_record_radioButton);
        schedule_circular_record.setSelected(true);
        final RadioButton schedule_stop_record = (RadioButton) findViewById(R.id.other_schedule_stop_record_radioButton);
        schedule_stop_record.setSelected(true);
        final RelativeLayout stop_layout = (RelativeLayout) findViewById(R.id.stop_RelativeLayout);
        final RelativeLayout nas_account_settings_layout = (RelativeLayout) findViewById(R.id.nas_info_relativeLayout);
        final RelativeLayout day_layout = (RelativeLayout) findViewById(R.id.day_relativeLayout);
        final RelativeLayout disk_layout = (RelativeLayout) findViewById(R.id.disk_relativeLayout);
        final EditText nas_ip_et = (EditText) findViewById(R.id.nas_ip_edit);
        final EditText nas_folder_name_et = (EditText) findViewById(R.id.nas_folder_edit);
        final EditText nas_account_et = (EditText) findViewById(R.id.nas_account_edit);
        final EditText nas_password_et = (EditText) findViewById(R.id.nas_password_edit);
        final EditText nas_disk_et = (EditText) findViewById(R.id.disck_less_editText);
        final EditText nas_day_et = (EditText) findViewById(R.id.days_EditText);
        // Shows cloud_status in NAS or Dropbox wording; the radio listeners and the populate code
        // below rewrite it.
        final TextView status = (TextView) findViewById(R.id.nas_dropbox_status_txt);

        // ===== Back =====
        Button back_bt = (Button) findViewById(R.id.other_settings_back);
        back_bt.setSelected(true);
        back_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        // ===== Log in or out =====
        log_in_out_bt = (Button) findViewById(R.id.log_in_or_out_button);
        log_in_out_bt.setSelected(true);
        log_in_out_bt.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            public void onClick(View view) {
                // Clearing have_dropbox_token makes the next set packet carry either the logout
                // variable or a token instead of the settings block.
                token_set_and_finish = true;
                ossdropnas.have_dropbox_token = false;
                Log.i(_TAG, "debug cloud status = " + ossdropnas.cloud_status);
                // Statuses 2, 3 and 4 turn the button into log-out; 0, 1 and any other value start
                // a login.
                switch (ossdropnas.cloud_status)
                {
                	case 0:
                		log_out = false;
                		break;
                	case 1:
                		log_out = false;
                		break;
                	case 2:
                		log_out = true;
                		break;
	                	
                	case 3:
                		log_out = true;
                		break;
                	case 4:
                		log_out = true;
                		break;
                	
                	default:
                		log_out = false;
                }
                if (log_out) 
                {
                    // With have_dropbox_token false and log_out true, the set task sends only the
                    // logout variable.
                    new SetOtherSettingsDropboxAndNasTask().execute(cd.camId);
                } 
                else 
                {
                    // Kept static so onResume can tell a return from an abandoned login apart from
                    // an ordinary resume.
                    create_account_click = true;
                    if(isSupportV2 == false)
                    {
	                    String dropboxPackge = "com.dropbox.android";
	                    // The SDK flow starts only when the Dropbox app is present; otherwise the
	                    // user gets the install dialog and nothing else happens.
	                    boolean isAppInstalled = isAppInstalled(OtherSettingsscheduleNasCloud.this, dropboxPackge);
	                    if (isAppInstalled) 
	                    {  
	                        mApi = AccountLogin();
	                        AccessTokenPair storetoken = mApi.getSession().getAccessTokenPair();
	                    } 
	                    else 
	                    {
	                    	 onCreateInstallDialog();
	                    }
	                    Log.i(_TAG, "get and set account info");
                    }
                    else
                    { 
	                    // V2 cameras log in through the DropBoxLogin screen
	            		Intent _intent = new Intent();
            			Bundle bundle = new Bundle();
            			_intent.setClass(OtherSettingsscheduleNasCloud.this, DropBoxLogin.class);
            			// R.string.login doubles as the request code that onActivityResult
            			// matches.
            			startActivityForResult(_intent,R.string.login);
                    }
                }
            }
        });
        // ===== Update =====
        Button update_bt = (Button) findViewById(R.id.db_update_byutton);
        update_bt.setSelected(true);
        update_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean update_do_not = false;

                ossdropnas.nas_ip_addr = nas_ip_et.getText().toString();

                String[] nas_ip = ossdropnas.nas_ip_addr.split("[\\.-]+");
                if (nas_ip.length > 3) {
                    try {
                        ip1 = Integer.valueOf(nas_ip[0]);
                        ip2 = Integer.valueOf(nas_ip[1]);
                        ip3 = Integer.valueOf(nas_ip[2]);
                        ip4 = Integer.valueOf(nas_ip[3]);
                    } catch (NumberFormatException e) {
                        new MsgDialog(OtherSettingsscheduleNasCloud.this, R.string.email_range).Show();
                        return;
                    }
                    if (((ip1 | ip2 | ip3 | ip4) & ~0xff) != 0) {
                        new MsgDialog(OtherSettingsscheduleNasCloud.this, R.string.email_range).Show();
                        return;
                    }
                }
                ossdropnas.nas_shared_folder = nas_folder_name_et.getText().toString();
                ossdropnas.nas_access_account = nas_account_et.getText().toString();
                ossdropnas.nas_access_password = nas_password_et.getText().toString();
                // Both numbers are read from the text boxes before validation, so the checks below
                // see what the user typed rather than the loaded values.
                try {
                    ossdropnas.cloud_keep_days = Integer.valueOf(nas_day_et.getText().toString());
                    ossdropnas.cloud_left_free_space = Integer.valueOf(nas_disk_et.getText().toString());
                } catch (NumberFormatException e) {
                    new MsgDialog(OtherSettingsscheduleNasCloud.this, R.string.field_cannot_be_null).Show();
                    return;
                }
                	
                	 // cloud_select 0 is NAS and 1 is Dropbox, as set by the radio listeners; only
                	 // the limits of the chosen target are checked, and a failure shows one alert
                	 // and blocks the send.
                	 switch(ossdropnas.cloud_select){
	                     case 0:
	                    	 // For NAS only the by-day limit applies: 300 keep days with full
	                    	 // option 2 is refused, 255 passes.
	                    	 if(2 == ossdropnas.cloud_full_option && ossdropnas.cloud_keep_days > 255) {
	                    		 AlertDialog.Builder ab = new AlertDialog.Builder(OtherSettingsscheduleNasCloud.this);
	                    		 ab.setIcon(R.drawable.alert_dialog_icon);
	                             ab.setMessage(getText(R.string.day_range));
	                             ab.setCancelable(false);
	                             ab.setPositiveButton(R.string.ok, null);
	                             AlertDialog alert = ab.create();
	                             alert.show();
	                             update_do_not = true;
	                    	 }
	                     	break;
	                     case 1:        
		                     switch(ossdropnas.cloud_full_option){
		                     case 1:
		                    	 // Free space below 199 is refused, for example 150; choosing the
		                    	 // Dropbox radio already raises anything under 201 to 200.
		                    	 if(ossdropnas.cloud_left_free_space < 199) {
		                    		 AlertDialog.Builder ab = new AlertDialog.Builder(OtherSettingsscheduleNasCloud.this);
		                    		 ab.setIcon(R.drawable.alert_dialog_icon);
		                             ab.setMessage(getText(R.string.minimun_200mb));
		                             ab.setCancelable(false);
		                             ab.setPositiveButton(R.string.ok, null);
		                             AlertDialog alert = ab.create();
		                             alert.show();
		                             update_do_not = true;
		                    	 }
		                      		
		                       break;
		                     case 2:
		                    	 // By-day keeping is limited to 255 days for Dropbox as well, so
		                    	 // 256 is refused.
		                    	 if(ossdropnas.cloud_keep_days > 255)
			                     {
		                    		 AlertDialog.Builder ab = new AlertDialog.Builder(OtherSettingsscheduleNasCloud.this);
		                    		 ab.setIcon(R.drawable.alert_dialog_icon);
		                             ab.setMessage(getText(R.string.day_range));
		                             ab.setCancelable(false);
		                             ab.setPositiveButton(R.string.ok, null);
		                             AlertDialog alert = ab.create();
		                             alert.show();
		                             update_do_not = true;
			                     }
		                    	 break;
		                     default:
		                    		 break;
		                     }
	                     	break;
	                     default:
	                     break;
	                 }
                	
                // have_dropbox_token set to true makes the set task send the full settings block,
                // including the four address parts parsed above.
                if (!update_do_not) {
                	ossdropnas.have_dropbox_token = true;
                	new SetOtherSettingsDropboxAndNasTask().execute(cd.camId);
                }
            }
        });

        // Choosing Dropbox sets cloud_select to 1, raises free space under 201 to 200 (50 becomes
        // 200) and shows the login button with a status matching cloud_status.
        selete_dropbox.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View view) 
            {
            	nas_selete = false;
                ossdropnas.cloud_select = 1;
                if(ossdropnas.cloud_left_free_space < 201)
                {
                	ossdropnas.cloud_left_free_space = 200;
                	nas_disk_et.setText(String.valueOf(ossdropnas.cloud_left_free_space));              	
                }
                 
                // Only status 2 relabels the button as log-out here; 3 and 4 leave its label as it
                // was.
                switch (ossdropnas.cloud_status)
                {
                	case 0:
                		status.setText(getResources().getString(R.string.not_login));                		
                		break;
                	case 1:
                		status.setText(getResources().getString(R.string.internet_failed));   
                		break;
                	case 2:
                		status.setText(getResources().getString(R.string.login_success));
                		log_in_out_bt.setText(getResources().getString(R.string.logout));					    
                		break;
                	default:
                		break;
                }
                gb_or_mb_txt.setText("MB");
                nas_account_settings_layout.setVisibility(View.GONE);
                log_in_out_bt.setVisibility(View.VISIBLE);

            }
        });

        // Choosing NAS hides the login button whatever the status, and the units read GB instead
        // of MB.
        selete_nas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                switch (ossdropnas.cloud_status)
                {
                	case 0:
                		status.setText(getResources().getString(R.string.not_mount));
                		log_in_out_bt.setVisibility(View.INVISIBLE);
                		break;
                	case 1:
                		status.setText(getResources().getString(R.string.internet_failed));  		
                		break;
                	case 2:
                		status.setText(getResources().getString(R.string.mount_success));                		
                		log_in_out_bt.setVisibility(View.INVISIBLE);
                		break;
                	default:
                		break;
                }
                nas_selete = true;
                ossdropnas.cloud_select = 0;
                gb_or_mb_txt.setText("GB");
                nas_account_settings_layout.setVisibility(View.VISIBLE);
                log_in_out_bt.setVisibility(View.INVISIBLE);
            }

        });

        // Off means recording option 0 and hides the choice between scheduled and always
        // recording; on takes the option from that choice, always (2) or else scheduled (1), so
        // the populate code's setChecked keeps a loaded 2.
        stop_TB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    stop_layout.setVisibility(View.VISIBLE);
                    ossdropnas.cloud_recording_option = always_recording.isChecked() ? 2 : 1;
                } else {
                    ossdropnas.cloud_recording_option = 0;
                    stop_layout.setVisibility(View.GONE);
                }
            }
        });
        // Always recording is option 2 and scheduled is 1, the same values the populate switch
        // below reads back.
        always_recording.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ossdropnas.cloud_recording_option = 2;
            }
        });
        schedule_recording.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    ossdropnas.cloud_recording_option = 1;
            }
        });

        // Full option 2 keeps recordings by days; the disk-based choices use 1 and 0.
        by_day.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    ossdropnas.cloud_full_option = 2;
                    disk_layout.setVisibility(View.GONE);
                    day_layout.setVisibility(View.VISIBLE);
            }
        });
        // Choosing by disk resets to circular recording (1); the stop button must be pressed again
        // to get 0.
        by_disk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    ossdropnas.cloud_full_option = 1;
                    disk_layout.setVisibility(View.VISIBLE);
                    day_layout.setVisibility(View.GONE);
            }
        });
        // Circular (1) and stop (0) are the two disk-full behaviours, matching the populate switch
        // below.
        schedule_circular_record.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    ossdropnas.cloud_full_option = 1;
            }
        });
        schedule_stop_record.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    ossdropnas.cloud_full_option = 0;
            }
        });

        // Populate the UI from the loaded settings.
        if (ossdropnas != null) 
        {
            // RadioButton.setChecked does not fire the click listeners above, so these calls only
            // change what is shown.
            switch (ossdropnas.cloud_select) {
                case 0:
                    nas_selete = true;
                    gb_or_mb_txt.setText("GB");
                    selete_nas.setChecked(true);
                    nas_account_settings_layout.setVisibility(View.VISIBLE);
                    log_in_out_bt.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    nas_selete = false;
                    gb_or_mb_txt.setText("MB");
                    // Applies the same 200 floor as the Dropbox listener to the loaded value
                    // before it is written into the text box further down.
                    if(ossdropnas.cloud_left_free_space < 201)
                    {
                    	ossdropnas.cloud_left_free_space = 200;
                    }                   
                    selete_dropbox.setChecked(true);
                    nas_account_settings_layout.setVisibility(View.GONE);
                    break;
            }
            switch (ossdropnas.cloud_recording_option) {
                case 0:
                    stop_layout.setVisibility(View.GONE);
                    stop_TB.setChecked(false);
                    break;
                case 1:
                    stop_layout.setVisibility(View.VISIBLE);
                    schedule_recording.setChecked(true);
                    stop_TB.setChecked(true);
                    break;
                case 2:
                    stop_layout.setVisibility(View.VISIBLE);
                    always_recording.setChecked(true);
                    stop_TB.setChecked(true);
                    break;
            }
            // Options 0 and 1 both show the disk section and differ only in which of the stop and
            // circular buttons is checked; 2 shows the day section.
            switch (ossdropnas.cloud_full_option) {
                case 0:
                    by_disk.setChecked(true);
                    day_layout.setVisibility(View.GONE);
                    disk_layout.setVisibility(View.VISIBLE);
                    schedule_stop_record.setChecked(true);
                    break;
                case 1:
                    by_disk.setChecked(true);
                    day_layout.setVisibility(View.GONE);
                    disk_layout.setVisibility(View.VISIBLE);                
                    schedule_circular_record.setChecked(true);
                    break;
                case 2:
                    by_day.setChecked(true);
                    day_layout.setVisibility(View.VISIBLE);
                    disk_layout.setVisibility(View.GONE);
                    break;
            }
            // Record = Stop and status 0 => Login = Not Login
            if (ossdropnas.cloud_recording_option == 0 && ossdropnas.cloud_status == 0) {
                    status.setText(getResources().getString(R.string.not_login));
                    if (nas_selete) 
                    {
                        log_in_out_bt.setVisibility(View.INVISIBLE);
                        status.setText(getResources().getString(R.string.not_mount));
                    }
                    ossdropnas.have_dropbox_token = false;
            } 
            else {
                switch (ossdropnas.cloud_status) {
                    case 0:
                        if (nas_selete) {
                            status.setText(getResources().getString(R.string.not_mount));
                            log_in_out_bt.setVisibility(View.INVISIBLE);
                        } 
                        else {
                            status.setText(getResources().getString(R.string.not_login));
                            ossdropnas.have_dropbox_token = false;
                        }
                        break;
                    // Status 1 hides the button for both targets and reports the network failure.
                    case 1:
                    		log_in_out_bt.setVisibility(View.INVISIBLE);  
                            status.setText(getResources().getString(R.string.internet_failed));  
                            break;
                    case 2:
                        if (nas_selete) {
                            status.setText(getResources().getString(R.string.mount_success));
                            log_in_out_bt.setVisibility(View.INVISIBLE);
                        } 
                        else {	
                            status.setText(getResources().getString(R.string.login_success));
                            log_in_out_bt.setText(getResources().getString(R.string.logout));
                        }
                        break;
                    // Statuses 3 and 4 keep the button as log-out in both the NAS and the Dropbox
                    // view.
                    case 3:                        
                            status.setText(getResources().getString(R.string.full_memory));
                            log_in_out_bt.setText(getResources().getString(R.string.logout));
                        break;
                    case 4:                       
                        status.setText(getResources().getString(R.string.schedule_sd_card_recording_state));
                        log_in_out_bt.setText(getResources().getString(R.string.logout));
                        break;
                       	
                    default:
                        break;
                }
            }
            // The text boxes are filled last, after the free-space floor above, so the shown value
            // matches what update would send.
            nas_ip_et.setText(ossdropnas.nas_ip_addr);
            nas_folder_name_et.setText(ossdropnas.nas_shared_folder);
            nas_account_et.setText(ossdropnas.nas_access_account);
            nas_password_et.setText(ossdropnas.nas_access_password);
            nas_disk_et.setText(String.valueOf(ossdropnas.cloud_left_free_space));
            nas_day_et.setText(String.valueOf(ossdropnas.cloud_keep_days));
            // A set without update, such as the follow-up after a token, sends these parts.
            if (ossdropnas.nas_ip_addr != null) {
                String[] nas_ip = ossdropnas.nas_ip_addr.split("\\.");
                ip1 = Integer.valueOf(nas_ip[0]);
                ip2 = Integer.valueOf(nas_ip[1]);
                ip3 = Integer.valueOf(nas_ip[2]);
                ip4 = Integer.valueOf(nas_ip[3]);
            }
        } 
        else {
            Log.e(_TAG, "Error - osd is NULL");
            finish();
        }
    }
    
    /**
     * Returns the eight bits of b with index 0 the least significant; shifting a negative byte
     * only brings copies of the sign bit in above bit 7, which are never read. Example: 0x82 sets
     * indices 1 and 7.
     */
    public BitSet byteToBit(byte b)
	{
		BitSet bits = new BitSet(8);
        for (int i = 0; i < 8; i++) {
        	bits.set(i, (b & 1) == 1);
        	b >>= 1;
        }
        return bits;

	}
    
    /**
     * Reports whether the package manager knows the package, including ones matched through
     * GET_UNINSTALLED_PACKAGES; NameNotFoundException gives false after its stack trace is
     * printed.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Builds and shows the dialog at once and returns it; Install opens the Dropbox app's store
     * page through an ACTION_VIEW intent and only logs a failure to start it, while Cancel just
     * closes the dialog.
     */
    protected Dialog onCreateInstallDialog() {

        String content = "Please install Dropbox app before use this function.";
        return new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setMessage(content)
                .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id="+ "com.dropbox.android"));
                            startActivity(i);
                        } catch (Exception e) {
                            Log.e(_TAG, e.toString());
                        }
                    }
                })

                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	// Only the DropBoxLogin result is handled; other request codes go straight to the base
    	// class.
    	switch(requestCode){
    		case R.string.login:
    		{
    			if(Activity.RESULT_OK == resultCode){
    				// The temporary key arrives as a serialisable String extra named tempKey, and
    				// TokenTask turns it into an AccountData holding the access token.
    				String tempKey = (String)data.getExtras().getSerializable("tempKey");
    				Log.e("alex","tempKey received");
    				final TokenTask tokenTask = new TokenTask(tempKey, new TokenTask.Callback(){

						@Override
						public void onComplete(AccountData result) {
	                        if (( result.getAccessToken() != null) && (ossdropnas !=null)) 
	                        {
	                        	token_set_and_finish = true;
	                        	ossdropnas.dropbox_token = result.getAccessToken();
	                        	// The secret sent to the camera is this class's APP_SECRET
	                        	// constant, not a value from the login result.
	                        	ossdropnas.dropbox_token_secret = APP_SECRET;
	                        	// As in onResume, the login button cleared have_dropbox_token, so
	                        	// this set sends the token pair.
	                        	new SetOtherSettingsDropboxAndNasTask().execute(cd.camId);
	                        }
						}

						@Override
						public void onError(Exception e) {
							Log.e(_TAG, "onError: tokenTask");
						}
					
					});
    				tokenTask.excute();
    			}
    			break;
    		}
    	
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Process for GetOtherSettingsDropboxAndNasTask.
     */
    private class GetOtherSettingsDropboxAndNasTask extends AsyncTask<String, Void, byte[]> {
        /**
         * Owned by this task alone, unlike the activity-wide dialog the set task uses.
         */
        private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleNasCloud.this);
        boolean cancelled = false;

        @Override
        protected void onPreExecute() {
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setMessage(getString(R.string.get_settings));
            // BACK while fetching marks the task cancelled, closes the dialog and finishes the
            // activity; the network wait carries on until a reply or timeout, and onPostExecute
            // then returns early.
            this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean handled = false;

                    if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                            (event.getRepeatCount() == 0)) {
                        cancelled = true;
                        // Consume BACK: cancel the task and close the screen.
                        handled = true;
                        dialog.dismiss();
                        finish();
                    }

                    return handled;
                }
            });
            this.dialog.show();
        }

        @Override
        protected byte[] doInBackground(String... args) {
            // Runs off the UI thread yet writes Admin_data, which every later set reads; the
            // bundle must hold both keys as serialisable values.
            String admin_account = (String) bundle.getSerializable("admin_account");
            String admin_pw = (String) bundle.getSerializable("admin_pw");
            Admin_data[0] = admin_account; 
            Admin_data[1] = admin_pw;
            
            DatagramSocket sock = null;
            String camid = args[0];
            try {
                sock = new DatagramSocket();
                // A reply slower than ten seconds makes receive throw, and the task then returns
                // null.
                sock.setSoTimeout(10*1000);  // set timeout to 10 sec

                ////////////////////////////////
                // Construct get settings packet.
                ////////////////////////////////

                ByteArrayList.list =new ArrayList<Byte>();
                
                //Magic id 2 bytes
                ByteArrayList.list.add((byte) 0xAB);
                ByteArrayList.list.add((byte) 0xCD);

                //Total length of this message excluding magic id, unsigned int16, 2 bytes
                ByteArrayList.list.add((byte) 0x00);
                // The two length bytes start as zero and are patched once the packet is complete.
                ByteArrayList.list.add((byte) 0x00);

                //Format version, 1 byte, 1=GSS_MSG_FORMAT_VERSION_1
                ByteArrayList.list.add((byte) 0x01);
                //message type, 1 byte, 0xA0
                ByteArrayList.list.add((byte) 0xA0);
                //scheme bytes: 01 01 01
                ByteArrayList.list.add((byte) 0x01);
                ByteArrayList.list.add((byte) 0x01);
                ByteArrayList.list.add((byte) 0x01);

                // The variables which will be sent.
                ByteArrayList.add(2,camid);            

                // Each ByteArrayList.add call appends one variable named by its first argument;
                // camera id, account and password are sent as 2, 14 and 15.
                ByteArrayList.add(14,Admin_data[0]);
                ByteArrayList.add(15,Admin_data[1]);
                
                //The variables which will send zero
                ByteArrayList.add(229,0);
                // Variables 229 to 241 are all sent as zero in the get request; the set task sends
                // the same numbers with real values.
                ByteArrayList.add(230,0);
                ByteArrayList.add(231,0);
                ByteArrayList.add(232,0);
                ByteArrayList.add(233,0);
                ByteArrayList.add(234,0);
                ByteArrayList.add(235,0);
                ByteArrayList.add(236,0);
                ByteArrayList.add(237,0);
                ByteArrayList.add(238,0);
                ByteArrayList.add(239,0);
                ByteArrayList.add(240,0);
                ByteArrayList.add(241,0);
                
                // 0xFE is appended after the last variable, before the size is measured, so it
                // counts toward the length.
                ByteArrayList.list.add((byte) 0xFE);
                
                //total len
                int pkt_len = ByteArrayList.list.size();
                // Only byte 3 is written, with the size minus 4: a 60-byte packet gets 56 there,
                // while byte 2 stays zero from above.
                ByteArrayList.list.set(3, (byte)(pkt_len-4));
                byte[] msg = ByteArrayList.getByteArray();
                Log.i(_TAG,"info pkt Len ="+pkt_len);


                ////////////////////////////////
                // Send get packet.
                ////////////////////////////////

                InetAddress local;
                try {
                    local = InetAddress.getByName("127.0.0.1");
                    int serverPort = 6037;

                    DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
                    try {
                        sock.send(p);

                        // The whole 1514-byte array is returned however many bytes arrived;
                        // parsing relies on the length in bytes 2 and 3.
                        byte[] buf = new byte[1514];

                        DatagramPacket rxPkt = new DatagramPacket(buf, 1514);
                        sock.receive(rxPkt);
                        sock.close();
                        // Closing here and again in finally does no harm, because closing an
                        // already closed DatagramSocket has no effect.
                        return buf;
                    }
                    catch (InterruptedIOException e) {
                        Log.i(_TAG, "sock.receive timeout!!!");
                    }
                    catch (IOException ie) {
                        Log.e(_TAG, "IOException, ie = " + ie.toString());
                    }
                } 
                catch (UnknownHostException uhe) {
                    Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
                }
            }
            catch (SocketException e) {
                Log.e(_TAG, "SocketException = " + e.toString());
            }
            finally {
                if (sock != null) 
                    sock.close();
            }
            // Reached after any timeout, I/O or socket error; null makes onPostExecute show the
            // failure dialog and end the activity.
            return null;
        }

        @Override
        protected void onPostExecute(byte[] rxMsg) {
            // A BACK press has already finished the activity, so the result is dropped.
            if (cancelled) 
                return;

            // The reply is acted on only while this task's dialog is still up.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
                if (rxMsg == null) {
                    MsgDialog md = new MsgDialog(OtherSettingsscheduleNasCloud.this, R.string.error, R.string.get_settings_failed,
                            false, R.string.ok,
                            new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
                    md.Show();
                }
                else {
                    // 0 means the camera accepted the request; negative codes come from
                    // parseReply's header checks, positive ones from the reply's failed-reason
                    // variable.
                    int failedReason = parseReply(rxMsg);
                    if (failedReason == 0) {
                    	// A fresh object decodes the whole buffer before showSettings reads from
                    	// it.
                    	ossdropnas_set = new OtherSettingsScheduleDropBoxAndNasData();	
                    	ossdropnas_set.Parse(rxMsg);
                    	ossdropnas = ossdropnas_set;
                    	showSettings();

                    }
                    else {
                        int errId;
                        // Every code maps to the generic get-failure text except 4 and 5, which
                        // select settings_updated_failed and get_settings_failed.
                        switch (failedReason) {
                            case -1:
                                errId = R.string.getsettings_get_Other_settings_failed;
                                break;
                            case -2:
                                errId = R.string.getsettings_get_Other_settings_failed;
                                break;
                            case -3:
                                errId = R.string.getsettings_get_Other_settings_failed;
                                break;
                            case 1:
                                errId = R.string.getsettings_get_Other_settings_failed;
                                break;
                            case 2:
                                errId = R.string.getsettings_get_Other_settings_failed;
                                break;
                            case 3:
                                errId = R.string.getsettings_get_Other_settings_failed;
                                break;
                            case 4:
                                errId = R.string.settings_updated_failed;
                                break;
                            case 5:
                                errId = R.string.get_settings_failed;
                                break;
                            default:
                                errId = R.string.getsettings_get_Other_settings_failed;
                        }
                        Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);

                        MsgDialog md = new MsgDialog(OtherSettingsscheduleNasCloud.this, R.string.error, errId,
                                false, R.string.ok,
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
        
        /**
         * Returns 0 on success, -1 for wrong leading bytes, -2 for a format version other than 1,
         * -3 for a message type other than 0xA1, or the failed-reason value of a refused reply.
         */
        int parseReply(byte[] pkt) {
            final int reason_unknown_magic_id = -1;
            final int reason_format_ver_mismatch = -2;
            final int reason_mesg_type_mismatch = -3;

            if (pkt[0] != (byte)0xAB || pkt[1] != (byte)0xCD) {
                Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
                return reason_unknown_magic_id;
            }
            if (1 != Utility.toUnsigned(pkt[4])) {
                Log.e(_TAG, String.format("message format version %d incorrect", Utility.toUnsigned(pkt[4])));
                return reason_format_ver_mismatch;
            }
            int msg_type = Utility.toUnsigned(pkt[5]);
            if (0xA1 == msg_type) {
            	// Defaults of 1 mean a reply without the response-code variable counts as a
            	// failure with reason 1, unless a failed-reason variable gives another value.
            	byte responseCode = 1;
                byte failedReason = 1;
                byte modelID = 0;
                // The big-endian value from bytes 2 and 3 is used as the index where the scan
                // stops; scanning starts at index 6.
                int data_len = Utility.toUnsigned(pkt[2])<<8 | Utility.toUnsigned(pkt[3]);
                // Variables are a tag byte, a length byte and that many value bytes, of which only
                // the first is read. Example: at i=6 the bytes 09 01 00 give responseCode 0 and
                // move i to 9.
                for (int i=6; i<data_len;) {
                    switch (Utility.toUnsigned(pkt[i])) {
                        case 40:  // model id
                            modelID = pkt[i+2];
                            break;

                        case 9:  // response code
                            responseCode = pkt[i+2];
                            break;

                        case 0x0A:  // failed reason
                            failedReason = pkt[i+2];
                            break;
                    }
                    i += 2 + Utility.toUnsigned(pkt[i+1]);
                }
                Log.d(_TAG, "Parse done!");
                if (0 == responseCode) {
                    Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
                    return 0;
                }
                else {
                    Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
                    return failedReason;
                }
            }
            else {
                Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_DROPBOX_REP(%d)", Utility.toUnsigned(pkt[5]), 0xA1));
                return reason_mesg_type_mismatch;
           }
        }
    }

    /**
     * Process for SetOtherSettingsDropboxAndNasTask.
     */
    private class SetOtherSettingsDropboxAndNasTask extends AsyncTask<String, Void,byte[]> {
        /**
         * BACK sets only this run's flag; a follow-up run starts with its own.
         */
        boolean cancelled = false;
         
        @Override
        protected void onPreExecute() {
            // Configures the activity-wide dialog, so settings made by one run carry over to the
            // next.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.settings_updated));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                            (event.getRepeatCount() == 0)) {
                    	Log.d("xxxx", "recvd keycode_back, ignore it!");
                        cancelled = true;
                        dialog.dismiss();
                        finish();
                        handled = true;
                    }

                    return handled;
                }
            }); 
            // execute is called from the UI thread here, so this normally runs at once; the
            // isShowing check keeps a follow-up run from showing the dialog a second time.
            runOnUiThread (new Runnable() {
			    public void run() {
			        if(!dialog.isShowing()) {
			        	dialog.show();
			        }
			    }
			  });
         }

        @Override
        protected byte[] doInBackground(String... args) {
            DatagramSocket sock = null;
            String camid = args[0];

            try {
                sock = new DatagramSocket();
                // Waits up to 20 seconds for the reply, twice the get task's limit; a timeout
                // gives a null result.
                sock.setSoTimeout(20*1000);  // set timeout to 20 sec

                ////////////////////////////////
                // Construct set settings packet.
                ////////////////////////////////

                ByteArrayList.list =new ArrayList<Byte>();
                
                //Magic id 2 bytes
                ByteArrayList.list.add((byte) 0xAB);
                ByteArrayList.list.add((byte) 0xCD);

                //Total length of this message excluding magic id, unsigned int16, 2 bytes
                ByteArrayList.list.add((byte) 0x00);
                ByteArrayList.list.add((byte) 0x00);

                //Format version, 1 byte, 1=MVS_MSG_FORMAT_VERSION_1
                ByteArrayList.list.add((byte) 0x01);
                //message type, 1 byte, 0xA2
                ByteArrayList.list.add((byte) 0xA2);
                //scheme bytes: 01 01 01
                ByteArrayList.list.add((byte) 0x01);
                ByteArrayList.list.add((byte) 0x01);
                ByteArrayList.list.add((byte) 0x01);
                // The variables which will be sent.
                ByteArrayList.add(2,camid);
                
                ByteArrayList.add(14,Admin_data[0]);
                ByteArrayList.add(15,Admin_data[1]);
                // The full settings go out only after the update button or the token branch below
                // has set have_dropbox_token.
                if(ossdropnas.have_dropbox_token){
                	ByteArrayList.add(229,ossdropnas.cloud_select);
                	ByteArrayList.add(230,ossdropnas.cloud_recording_option);
                	Log.i(_TAG, String.format("ossdropnas.cloud_recording_option = %d ",ossdropnas.cloud_recording_option));
                	ByteArrayList.add(231,ossdropnas.cloud_keep_days);
                	ByteArrayList.add(232,ossdropnas.cloud_left_free_space);
                	ByteArrayList.add(233,ossdropnas.cloud_full_option);
                	// The four address parts go out as one variable; if update was never pressed
                	// they hold the stored address, as in a follow-up after a token send.
                	ByteArrayList.add(235,ip1,ip2,ip3,ip4);
                	Log.i(_TAG, String.format("ip 1 = %d , ip2 = %d , ip3 = %d , ip4 = %d", ip1,ip2,ip3,ip4));
                	ByteArrayList.add(237,ossdropnas.nas_shared_folder);
                	ByteArrayList.add(238,ossdropnas.nas_access_account);
                	ByteArrayList.add(239,ossdropnas.nas_access_password);
                }
                else if(log_out){
                	ByteArrayList.add(242,1);
                }
                else{
                	// Token branch; marking have_dropbox_token true here, on the background
                	// thread, makes the automatic follow-up run send the full settings block.
                	ByteArrayList.add(240,ossdropnas.dropbox_token);
                    ByteArrayList.add(241,ossdropnas.dropbox_token_secret);
                    ossdropnas.have_dropbox_token = true;
                }
                ByteArrayList.list.add((byte) 0xFE);
                
                //total len
                int pkt_len = ByteArrayList.list.size();
                // Same length patch as the get packet: byte 3 holds the size minus 4.
                ByteArrayList.list.set(3, (byte)(pkt_len-4));
                byte[] msg = ByteArrayList.getByteArray();
                Log.i(_TAG,"info pkt Len ="+pkt_len);

                ////////////////////////////////
                // Send set packet.
                ////////////////////////////////

                InetAddress local;
                try {
                    local = InetAddress.getByName("127.0.0.1");
                    int serverPort = 6037;

                    DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
                    try {
                        sock.send(p);

                        byte[] buf = new byte[1514];

                        DatagramPacket rxPkt = new DatagramPacket(buf, 1514);
                        sock.receive(rxPkt);
                        sock.close();
                        return buf;
                    }
                    catch (InterruptedIOException e) {
                        Log.i(_TAG, "sock.receive timeout!!!");
                    }
                    catch (IOException ie) {
                        Log.e(_TAG, "IOException, ie = " + ie.toString());
                    }
                }
                catch (UnknownHostException uhe) {
                    Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
                }
            }
            catch (SocketException e) {
                Log.e(_TAG, "SocketException = " + e.toString());
            }
            finally {
                if (sock != null) 
                    sock.close();
            }

            return null;
        }

        int parseReply(byte[] pkt) {
            final int reason_unknown_magic_id = -1;
            final int reason_format_ver_mismatch = -2;
            final int reason_mesg_type_mismatch = -3;

            if (pkt[0] != (byte)0xAB || pkt[1] != (byte)0xCD) {
                Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
                return reason_unknown_magic_id;
            }
            // Version 1 is compared as a signed byte here; for the value 1 the result matches the
            // unsigned check in the get parser.
            if (1 != pkt[4]) {
                Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
                return reason_format_ver_mismatch;
            }
            int msg_type = Utility.toUnsigned(pkt[5]);
            // Expects message type 0xA3; anything else returns -3.
            if (0xA3 == msg_type) {
            	byte responseCode = 1;
                byte failedReason = 1;
                byte modelID = 0;
                int data_len = Utility.toUnsigned(pkt[2])<<8 | Utility.toUnsigned(pkt[3]);
                for (int i=6; i<data_len;) {
                        // Tags are switched on as signed bytes, so tags from 0x80 upward fall into
                        // the default branch and are only logged.
                        switch (pkt[i]) {
                        // Tag 1 is accepted without effect; for unknown tags the length byte still
                        // skips their value.
                        case 1:  // success
                                    break;

                        case 40:  // model id
                                    modelID = pkt[i+2];
                                    break;

                        case 9:  // response code
                                    responseCode = pkt[i+2];
                                    break;

                        case 0x0A:  // failed reason
                                        failedReason = pkt[i+2];
                                        break;

                        default:
                                    Log.e(_TAG, String.format("unknown variable 0x%x", pkt[i]));
                                    break;
                        }
                        i += 2 + Utility.toUnsigned(pkt[i+1]);
                }
                Log.d(_TAG, "Parse done!");
                if (0 == responseCode) {
                    Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
                    return 0;
                }
                else {
                    Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
                    return failedReason;
                }
            }
            else {
                Log.e(_TAG, String.format("message type %d isn't GSS_MSG_SET_DROPBOX_REP(%d)", Utility.toUnsigned(pkt[5]), 0xA3));
                return reason_mesg_type_mismatch;
            }
        }

        @Override
        protected void onPostExecute(byte[] rxMsg) {

                    // A BACK press has already finished the activity.
                    if (cancelled) 
                        return;

                    // A timeout or socket failure closes the progress dialog and reports the
                    // failed set; OK ends the activity, as after a refused set.
                    if (rxMsg == null) {
                        dialog.dismiss();
                        new MsgDialog(OtherSettingsscheduleNasCloud.this, R.string.error, R.string.setsettings_set_video_settings_failed,
                                false, R.string.ok,
                                new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).Show();
                        return;
                    }
                    else {
                        int failedReason = parseReply(rxMsg);
                        if (failedReason == 0) {
                            // The 8000 ms dismiss acts only if the shared dialog is showing at
                            // that moment.
                            if(token_set_and_finish)
                            {
                        		Handler handler = new Handler();
                        		handler.postDelayed(new Runnable() 
                        		{
                        			public void run() {
                        				if(dialog.isShowing())
                        					dialog.dismiss();
                        			}
                        		}, 8000);
                            }
                        	// After the first successful set with Dropbox chosen, one more set is
                        	// sent; after a token send it carries the full settings because the
                        	// token branch set have_dropbox_token.
                        	if(!send_twice_settings && !nas_selete)
                        	{
                            	new SetOtherSettingsDropboxAndNasTask().execute(cd.camId);
                            	send_twice_settings = true;
                        	}
                        	// Both runs share one dialog, so this dismiss also closes the window
                        	// the follow-up run just reused.
                        	if(dialog.isShowing())
                        		dialog.dismiss();
                        }
                        else {
                            int errId;
                            // Same mapping as the get task, with the set-failure text as the
                            // default.
                            switch (failedReason) {
                                case -1:
                                    errId = R.string.setsettings_set_video_settings_failed;
                                    break;
                                case -2:
                                    errId = R.string.setsettings_set_video_settings_failed;
                                    break;
                                case -3:
                                    errId = R.string.setsettings_set_video_settings_failed;
                                    break;
                                case 1:
                                    errId = R.string.setsettings_set_video_settings_failed;
                                    break;
                                case 2:
                                    errId = R.string.setsettings_set_video_settings_failed;
                                    break;
                                case 3:
                                    errId = R.string.setsettings_set_video_settings_failed;
                                    break;
                                case 4:
                                    errId = R.string.settings_updated_failed;
                                    break;
                                case 5:
                                    errId = R.string.get_settings_failed;
                                    break;
                                default:
                                    errId = R.string.setsettings_set_video_settings_failed;
                            }
                            Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);

                            MsgDialog md = new MsgDialog(OtherSettingsscheduleNasCloud.this, R.string.error, errId,
                                    false, R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                            md.Show();
                        }
                    }
                }
                
        /**
         * Big-endian four-byte form of number, most significant byte first: 258 gives 00 00 01 02,
         * and -1 gives four 0xFF bytes because >> keeps the sign.
         */
        public byte[] toByteArray(int number) {
               int temp = number;
               byte[] ba = new byte[4];
               for (int i = ba.length - 1; i > -1; i--) {
                      ba[i] = new Integer(temp & 0xff).byteValue();
                      temp = temp >> 8;
               }
               return ba;
        }

    }

}
