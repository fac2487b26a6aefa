/*
 * Runs the Wi-Fi settings screen for one camera by exchanging type-length-value UDP messages with
 * a service on the loopback address, port 6037. onCreate starts OtherSettingsNetworkinfoTask,
 * whose parsed reply goes into osnwsd and then showsettings, which starts
 * OtherSettingsWifiScaninfoTask when Wi-Fi is on. show_scan_settings then copies the scanned
 * access points into thirty numbered slot fields, and ListAdapter draws those fields by row
 * position. The Wi-Fi checkbox, row clicks and the password dialog fill wifi_set,
 * set_security_mode and the encryption fields, and SetOtherSettingsNetworkWifiTask sends them.
 * Admin_data, filled from the intent extras by the two query tasks, must be set before any set
 * request is built.
 */
package com.cydenex.mCamView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsNetworkWiFiScanData;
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
 * Wi-Fi settings screen for one camera, passed in the "CameraData" extra. It shows the camera's
 * Wi-Fi state, lists scanned or manually added access points through listAdapter, and sends the
 * chosen SSID and key to the camera.
 *
 * List screen for the camera's network settings. It copies up to 30 scanned access points from
 * osnwsd into numbered fields and tracks scrolling so the list footer can be dropped once the list
 * is full.
 *
 * Wi-Fi network settings screen of the camera.
 */
public class OtherSettingsnetwork extends ListActivity implements
		AbsListView.OnScrollListener {
	//-------- Local Const -------
	private static final String _TAG = "mCamView-OtherSettingsnetwork";	
	/**
	 * Dialog id for the Wi-Fi password dialog built in onCreateDialog. The row click opens it with
	 * showDialog(0), so the two values must stay equal.
	 */
	private static final int animation_wifi = 0;
	
	//-------- Local Var -------
	CameraData cd;
	/**
	 * Extras of the starting intent. Besides CameraData, the two query tasks read the
	 * admin_account and admin_pw entries from it again on every run.
	 */
	Bundle bundle;
	Bundle bundle_return;
	/**
	 * The activity's ListView, taken from getListView in onCreate. The footer, the visibility
	 * changes in the click handlers and showsettings all act on it.
	 */
	ListView list;
	
	ListAdapter listAdapter = new ListAdapter(); //listview adapter
	
	/**
	 * Index 0 holds the SSID and index 1 holds the key, as sent by
	 * SetOtherSettingsNetworkWifiTask.
	 *
	 * Index 0 is passed on as "admin_account" and index 1 as "admin_pw".
	 */
	String[] Admin_data = new String[2];
	/**
	 * Index 0 holds the selected SSID and index 1 holds its key, which is empty for mode 0.
	 *
	 * Index 0 holds the chosen SSID and index 1 the password, which is an empty string for open
	 * networks.
	 */
	String[] wifi_set = new String[2];
	/**
	 * The Wi-Fi on/off checkbox, assigned in onCreate. Its click handler drives enable, disable
	 * and rescan. showsettings and show_scan_settings look the same view up again into locals of
	 * the same name.
	 */
	CheckBox wifi_state = null;
	TextView footerButton;
	LinearLayout footerProgressBarLayout;
	/**
	 * Footer row with the add-access-point controls. It is inflated once in onCreate and added to
	 * the list before the adapter is set. Inside getView and onScroll a local or a parameter named
	 * view hides this field.
	 */
	View view;
	TextView select_ap;
	/**
	 * SSID the camera currently uses. getView calls equals on it for every row to find the
	 * highlighted row, so it has to be non-null once rows exist. show_scan_settings and a
	 * successful set request assign it.
	 */
	String wifi_select_ssid;
	/**
	 * Adapter position of the last visible view, updated on every scroll callback.
	 * onActivityResult uses it as the slot index for a manually added access point.
	 */
	int lastItem;
	/**
	 * Number of entries in the most recent scan reply, taken from osnwsd.count. It bounds both
	 * loops in show_scan_settings.
	 */
	int count_list;
	/**
	 * Matches the thirty wifi_listN / strengthN / modeN slots.
	 *
	 * This is the row limit. When the adapter count reaches it, the footer is removed in onScroll.
	 */
	int count = 30;                                         //maximum number of listview items
	/**
	 * Most recent parsed reply. Each successful info or scan query replaces it with a new object.
	 * It stays null until the first info reply arrives, and updateScanWifiNetwork and
	 * show_scan_settings read it without a check.
	 */
	OtherSettingsNetworkWiFiScanData osnwsd;
	OtherSettingsNetworkWiFiScanData osnwsd_return = new OtherSettingsNetworkWiFiScanData();
	/**
	 * Latest scroll state and visible view count reported by the list's scroll callbacks.
	 */
	int scrollState;
	int visibleItemCount;
	
	int test_status = -1;
	
	/**
	 * The same value is sent as a four-byte big-endian integer in the Wi-Fi enable element of
	 * every set request, so it must be updated before such a request is built.
	 */
	int wifi_scan_state; // 0=close WiFi list 1=open WiFi list
	
	/**
	 * Retry counters for the camera requests, each starting at one attempt.
	 *
	 * Number of retries the scan task may still make. It is decremented when a retry is started.
	 */
	int scan_resend = 1;
	/**
	 * One retry for the info query. The first failure starts a new query and drops this to 0, and
	 * the second failure shows the error dialog.
	 */
	int get_wifi_info_resend = 1;
	/**
	 * One retry for SetOtherSettingsNetworkDisableTask, counted the same way as the other two
	 * counters.
	 */
	int set_wifi_settings_resend = 1;
	
	/**
	 * -1 means no security mode has been picked yet.
	 *
	 * -1 means no scanned mode has been matched yet. It is not reset between calls.
	 */
	int old_seleted_mode = -1;
	int set_wifi_enable;
	/**
	 * This stays in step with the scanned mode of the selected SSID and uses the same numbers as
	 * w_mode.
	 *
	 * This is copied from the clicked row's modeN. 0 means no password, and any other value asks
	 * for one through dialog 0.
	 */
	int set_security_mode; // 0=NONE, 1=WEP, 2=WPA
	/**
	 * WEP encryption value sent with mode 1, chosen from the key length: 5 characters give 63, 10
	 * give 64, 13 give 127 and 26 give 128.
	 */
	int set_wep_encrypt;
	/**
	 * WPA encryption value sent with mode 2. It starts at 0, and the paths that validate a WPA key
	 * set it to 1.
	 */
	int set_wpa_encrypt;
	/**
	 * SSID the user picked or the camera reported. wifi_set[0] is copied from it before a set
	 * request, and after a successful set it becomes wifi_select_ssid.
	 */
	String set_wifi_ssid;
	/**
	 * Text typed into the password dialog. It goes into wifi_set[1] only after the WEP length
	 * check passes.
	 */
	String set_wifi_pw;
	String set_wep_key;
	String set_wpa_key; 
	
	/**
	 * IP settings copied from the reply in show_scan_settings and handed unchanged to the scan
	 * info screen as extras.
	 */
	int wifi_dhcp;
	String wifi_dns1;
	String wifi_dns2;
	String wifi_getway;
	String wifi_ip_addr;
	String wifi_subnetmast;
	
	// scanned / added access points, one slot per list row
	String wifi_list1;
	String wifi_list2;
	String wifi_list3;
	String wifi_list4;
	String wifi_list5;
	String wifi_list6;
	String wifi_list7;
	String wifi_list8;
	String wifi_list9;
	String wifi_list10;
	String wifi_list11;
	String wifi_list12;
	String wifi_list13;
	String wifi_list14;
	String wifi_list15;
	String wifi_list16;
	String wifi_list17;
	String wifi_list18;
	String wifi_list19;
	String wifi_list20;
	String wifi_list21;
	String wifi_list22;
	String wifi_list23;
	String wifi_list24;
	String wifi_list25;
	String wifi_list26;
	String wifi_list27;
	String wifi_list28;
	String wifi_list29;
	String wifi_list30;
	
	/**
	 * Signal level per slot, read by getView. 0 hides the signal icon, 1 to 5 pick one of five
	 * icons, and any other value leaves the row layout's default image. Manually added entries get
	 * 0.
	 */
	int strength1;
	int strength2;
	int strength3;
	int strength4;
	int strength5;
	int strength6;
	int strength7;
	int strength8;
	int strength9;
	int strength10;
	int strength11;
	int strength12;
	int strength13;
	int strength14;
	int strength15;
	int strength16;
	int strength17;
	int strength18;
	int strength19;
	int strength20;
	int strength21;
	int strength22;
	int strength23;
	int strength24;
	int strength25;
	int strength26;
	int strength27;
	int strength28;
	int strength29;
	int strength30;
	
	/**
	 * Security mode per slot. 0 hides the lock icon and sends the SSID at once with an empty key.
	 * Any other value, including the -1 default for an added network without a security extra,
	 * opens the password dialog first.
	 */
	int mode1;
	int mode2;
	int mode3;
	int mode4;
	int mode5;
	int mode6;
	int mode7;
	int mode8;
	int mode9;
	int mode10;
	int mode11;
	int mode12;
	int mode13;
	int mode14;
	int mode15;
	int mode16;
	int mode17;
	int mode18;
	int mode19;
	int mode20;
	int mode21;
	int mode22;
	int mode23;
	int mode24;
	int mode25;
	int mode26;
	int mode27;
	int mode28;
	int mode29;
	int mode30;
	
	/**
	 * Becomes true one second after Wi-Fi is switched on and false when it is switched off. While
	 * it is true, a successful scan reply also resends the camera's current Wi-Fi settings.
	 */
	boolean isParseData = false;
	
	void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Builds wifi_set and the security fields from the last parsed reply in osnwsd, then sends
	 * them together with the current wifi_scan_state. The checkbox handler calls it after setting
	 * wifi_scan_state, so switching Wi-Fi off sends 0 and switching it on sends 1, each time with
	 * the camera's own SSID and key. It needs osnwsd, which is set only after the info query
	 * succeeds.
	 */
	public void updateScanWifiNetwork() {
		if (cd != null) {
			// Blocks a second toggle for one second. The Handler is created on the UI thread, so
			// the delayed Runnable re-enables the checkbox there.
			wifi_state.setClickable(false); //disable wifi check
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				public void run() {
					wifi_state.setClickable(true); //enabel wifi check
				}
			}, 1000);
			
			// The SSID and mode come from the camera's current connection in the reply, not from
			// the list. set_wifi_ssid keeps the SSID so that a successful reply can show it.
			wifi_set[0] = osnwsd.wifi_ssid;
			set_security_mode = osnwsd.wifi_sercurity_mode;
			set_wifi_ssid = wifi_set[0];
					
			// Only modes 0, 1 and 2 set a key. Any other mode keeps whatever wifi_set[1] held
			// before.
			switch(set_security_mode) {
				case 0: //OPEN
					wifi_set[0] = set_wifi_ssid;
					wifi_set[1] = "";
					break;
				case 1: //WEP
					wifi_set[1] = osnwsd.wifi_wep_key;
					
					// The WEP key length decides the encryption value. For example, a 13-character
					// key gives 127 and a 26-character key gives 128.
					if(wifi_set[1].length() == 5) {
						set_wep_encrypt = 63; //64-bit ASCII Key
					} else if(wifi_set[1].length() == 10) {
						set_wep_encrypt = 64;
					} else if(wifi_set[1].length() == 13) {
						set_wep_encrypt = 127; //128-bit ASCII Key
					} else if(wifi_set[1].length() == 26) {
						set_wep_encrypt = 128;
					} else {
						// Any other length shows an error, and the request below is not sent.
						MsgDialog md = new MsgDialog(OtherSettingsnetwork.this,
								R.string.error,
								R.string.network_wifi_encrypt_error,
								false,
								R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								}
						);
						try {
							 md.Show();
						 } catch (WindowManager.BadTokenException e) {
							 Log.i(_TAG, e.toString());
						 }
						return;
					}
					break;
				case 2: //WPA2
					// WPA keys are sent as given, with no length check.
					wifi_set[1] = osnwsd.wifi_wpa_key;
					set_wpa_encrypt = 1;
					break;	
			}
			
			// The task runs the UDP exchange on a worker thread. The camera id is its only
			// argument, and everything else is read from the fields set above.
			new SetOtherSettingsNetworkWifiTask().execute(cd.camId);
		} else {
			 Log.e(_TAG, "Error - CameraData is NULL");
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_settings_network_wifiscan_view);
        ControlProcess.getInstance().addActivity(this);
        
        // crash warning report
		if(!SplashScreen.disable_chash_handle)
		{
			// Installs the app's crash handler as the process-wide default uncaught-exception
			// handler unless SplashScreen.disable_chash_handle is set.
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}		
        
        bundle = getIntent().getExtras();
        // CameraData arrives as a Serializable extra. Its camId is the argument to every UDP task
        // in this class.
        cd = (CameraData) bundle.getSerializable("CameraData");
        
        if (bundle != null) {
            // The info query starts before the views are wired up. Its onPostExecute runs on the
            // UI thread only after onCreate has returned, so showsettings can rely on list and the
            // footer being set.
            if (cd != null) {
        	/*********Request the camera's wifi info********/
            new OtherSettingsNetworkinfoTask().execute(cd.camId);

    		/*********Buttons********/
    		Button other_setting_back = (Button) findViewById(R.id.other_settings_back);
    		// The back button is put in its selected visual state, and its click just finishes the
    		// activity.
    		other_setting_back.setSelected(true);
    		other_setting_back.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    					finish();
    			}
    		});
    		
			
    		// The footer is inflated once here and attached to the list. showsettings reuses
    		// this same view.
    		view = LayoutInflater.from(this).inflate(R.layout.other_settings_network_wifiscan_more, null);
    		
    		// The footer's text and its button both open the add-access-point screen with the same
    		// request code, so either path lands in the network_add_wifi_ap branch of
    		// onActivityResult.
    		footerButton = (TextView)view.findViewById(R.id.add_wifi);
    		final Button wifi_add_bt = (Button) view.findViewById(R.id.network_add_bt);
    		wifi_add_bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	    			Intent add_wifi_intent = new Intent();		    	
		            add_wifi_intent.setClass(OtherSettingsnetwork.this, OtherSettingsnetworkWifiAddAP.class);
		            Bundle add_wifi_bundle = new Bundle();
		            add_wifi_bundle.putSerializable("CameraData", cd);
		            add_wifi_intent.putExtras(add_wifi_bundle);
		            // A string resource id serves as the request code, and onActivityResult
		            // switches on the same id.
		            startActivityForResult(add_wifi_intent, R.string.network_add_wifi_ap);
				}
			});
    		// The footer's progress-bar layout is hidden from the start.
    		footerProgressBarLayout = (LinearLayout)view.findViewById(R.id.linearlayout);
    		footerProgressBarLayout.setVisibility(View.GONE);
    		footerButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	    			Intent add_wifi_intent = new Intent();		    	
		            add_wifi_intent.setClass(OtherSettingsnetwork.this, OtherSettingsnetworkWifiAddAP.class);
		            Bundle add_wifi_bundle = new Bundle();
		            add_wifi_bundle.putSerializable("CameraData", cd);
		            add_wifi_intent.putExtras(add_wifi_bundle);
		            startActivityForResult(add_wifi_intent, R.string.network_add_wifi_ap);
				}
			});
    		
    		// addFooterView is called before setAdapter, which older ListView versions require for
    		// footers. The scroll listener is this activity, so onScroll keeps lastItem current.
    		list = getListView();
    		list.addFooterView(view);
    		list.setAdapter(listAdapter);
    		list.setOnScrollListener(this);
    		
    		// When a row view moves to the recycle heap, the images and backgrounds of its lock
    		// and signal icons are set to null.
    		list.setRecyclerListener(new AbsListView.RecyclerListener() {
				public void onMovedToScrapHeap(View view) {
					ImageView wifi_lock = (ImageView) view.findViewById(R.id.network_wifi_lock);
	                ImageView wifi_lavel = (ImageView) view.findViewById(R.id.network_wifi_lavel);
					wifi_lock.setImageBitmap(null);
					wifi_lock.setBackgroundDrawable(null);
					wifi_lavel.setImageBitmap(null);
					wifi_lavel.setBackgroundDrawable(null);
				}
   			});
    		
    		wifi_state = (CheckBox) findViewById(R.id.wifi_state_cb);
    		wifi_state.setOnClickListener(new View.OnClickListener() {
   						
   				public void onClick(View v) {
   					// Checked shows the list and footer and marks Wi-Fi on. Unchecked hides them,
   					// clears the selected-AP label and turns isParseData off, which stops the
   					// automatic resend after scans.
   					if (wifi_state.isChecked()) {
   						view.setVisibility(View.VISIBLE);
   						list.setVisibility(View.VISIBLE);
   						wifi_scan_state = 1;
   						footerButton.setVisibility(View.VISIBLE);
   						wifi_add_bt.setVisibility(View.VISIBLE);
   					} else {
   						view.setVisibility(View.INVISIBLE);
   						list.setVisibility(View.INVISIBLE);
   						wifi_scan_state = 0;
   						select_ap = (TextView) findViewById(R.id.wifi_select_ap);
   						select_ap.setText("");
   						wifi_add_bt.setVisibility(View.INVISIBLE);
   						isParseData = false;
   					}
   					// This runs for both states, so the set request carries the new
   					// wifi_scan_state as the enable flag.
   					updateScanWifiNetwork(); 
					  
					// Switching Wi-Fi on also empties the list and starts a fresh scan.
					// isParseData turns true after one second, so a scan reply that arrives after
					// that resends the camera's settings.
					if (wifi_scan_state == 1) {
						wifi_state.setClickable(false); //disable wifi check
						Handler handler = new Handler();
						handler.postDelayed(new Runnable(){
							public void run() {
								wifi_state.setClickable(true); //enabel wifi check
								isParseData = true;
							}
						}, 1000);
						
						// count must be reset before the scan because show_scan_settings adds the
						// new entries to count instead of replacing it.
						listAdapter.count = 0;
						listAdapter.notifyDataSetChanged();
						
   						new OtherSettingsWifiScaninfoTask().execute(cd.camId);
					}
   				}
   			});
            } else {
                Log.e(_TAG, "Error - CameraData is NULL");
    			finish();
            }
        } else {
            Log.e(_TAG, "Error - bundle is NULL");
    		finish();
        }
	}
	
	/**
	 * Handles the two child screens, told apart by the string resource ids used as request codes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {    	
    	
    	switch(requestCode) {
    		// On return from the scan info screen, whatever its result code, the list is emptied
    		// and scanned again.
    		case R.string.other_schedule:
    		/*********Rescan wifi networks********/
			listAdapter.count = 0;
			listAdapter.notifyDataSetChanged();
	    	new OtherSettingsWifiScaninfoTask().execute(cd.camId);
    		
    		break;
    		
    		case R.string.network_add_wifi_ap:
    			// Only an OK result adds an entry. A cancelled screen leaves the list unchanged.
    			if (resultCode == RESULT_OK) {
	    			String wifi_add_AP_ssid = data.getStringExtra("wifiaddAP_ssid");
	    			// An added network has no measured signal, so strength 0 hides the signal icon
	    			// on its row.
	    			int strength_return = 0;
	    			// Security comes from the wifiaddAP_security extra, or -1 when it is missing.
	    			// Row clicks treat any nonzero mode, -1 included, as needing a password.
	    			int mode_return = data.getIntExtra("wifiaddAP_security", -1);
	    			// An empty or missing SSID is not added to the list.
	    			if(wifi_add_AP_ssid != null && !"".equals(wifi_add_AP_ssid))
	    			{
		    			// The entry is written into the slot named by lastItem. With five rows and
		    			// the footer all on screen, the scroll callback reports first item 0 and
		    			// six visible views, so lastItem is 5. The new SSID then fills wifi_list6,
		    			// which is the row that appears when count goes from 5 to 6. A lastItem of
		    			// 30 or more matches no case, and only count changes.
		    			switch(lastItem)
		    			{
			    			case 0:
			    				wifi_list1 = wifi_add_AP_ssid;
			    				strength1 = strength_return;
			    				mode1 = mode_return;
			    				break;
			    			case 1:
			    				wifi_list2 = wifi_add_AP_ssid;
			    				strength2 = strength_return;
			    				mode2 = mode_return;
			    				break;
			    			case 2:
			    				wifi_list3 = wifi_add_AP_ssid;
			    				strength3 = strength_return;
			    				mode3 = mode_return;
			    				break;
			    			case 3:
			    				wifi_list4 = wifi_add_AP_ssid;
			    				strength4 = strength_return;
			    				mode4 = mode_return;
			    				break;
			    			case 4:
			    				wifi_list5 = wifi_add_AP_ssid;
			    				strength5 = strength_return;
			    				mode5 = mode_return;
			    				break;
			    			case 5:
			    				wifi_list6 = wifi_add_AP_ssid;
			    				strength6 = strength_return;
			    				mode6 = mode_return;
			    				break;
			    			case 6:
			    				wifi_list7 = wifi_add_AP_ssid;
			    				strength7 = strength_return;
			    				mode7 = mode_return;
			    				break;
			    			case 7:
			    				wifi_list8 = wifi_add_AP_ssid;
			    				strength8 = strength_return;
			    				mode8 = mode_return;
			    				break;
			    			case 8:
			    				wifi_list9 = wifi_add_AP_ssid;
			    				strength9 = strength_return;
			    				mode9 = mode_return;
			    				break;
			    			case 9:
			    				wifi_list10 = wifi_add_AP_ssid;
			    				strength10 = strength_return;
			    				mode10 = mode_return;
			    				break;
			    			case 10:
			    				wifi_list11 = wifi_add_AP_ssid;
			    				strength11 = strength_return;
			    				mode11 = mode_return;
			    				break;
			    			case 11:
			    				wifi_list12 = wifi_add_AP_ssid;
			    				strength12 = strength_return;
			    				mode12 = mode_return;
			    				break;
			    			case 12:
			    				wifi_list13 = wifi_add_AP_ssid;
			    				strength13 = strength_return;
			    				mode13 = mode_return;
			    				break;
			    			case 13:
			    				wifi_list14 = wifi_add_AP_ssid;
			    				strength14 = strength_return;
			    				mode14 = mode_return;
			    				break;
			    			case 14:
			    				wifi_list15 = wifi_add_AP_ssid;
			    				strength15 = strength_return;
			    				mode15 = mode_return;
			    				break;
			    			case 15:
			    				wifi_list16 = wifi_add_AP_ssid;
			    				strength16 = strength_return;
			    				mode16 = mode_return;
			    				break;
			    			case 16:
			    				wifi_list17 = wifi_add_AP_ssid;
			    				strength17 = strength_return;
			    				mode17 = mode_return;
			    				break;
			    			case 17:
			    				wifi_list18 = wifi_add_AP_ssid;
			    				strength18 = strength_return;
			    				mode18 = mode_return;
			    				break;
			    			case 18:
			    				wifi_list19 = wifi_add_AP_ssid;
			    				strength19 = strength_return;
			    				mode19 = mode_return;
			    				break;
			    			case 19:
			    				wifi_list20 = wifi_add_AP_ssid;
			    				strength20 = strength_return;
			    				mode20 = mode_return;
			    				break;
			    			case 20:
			    				wifi_list21 = wifi_add_AP_ssid;
			    				strength21 = strength_return;
			    				mode21 = mode_return;
			    				break;
			    			case 21:
			    				wifi_list22 = wifi_add_AP_ssid;
			    				strength22 = strength_return;
			    				mode22 = mode_return;
			    				break;
			    			case 22:
			    				wifi_list23 = wifi_add_AP_ssid;
			    				strength23 = strength_return;
			    				mode23 = mode_return;
			    				break;
			    			case 23:
			    				wifi_list24 = wifi_add_AP_ssid;
			    				strength24 = strength_return;
			    				mode24 = mode_return;
			    				break;
			    			case 24:
			    				wifi_list25 = wifi_add_AP_ssid;
			    				strength25 = strength_return;
			    				mode25 = mode_return;
			    				break;
			    			case 25:
			    				wifi_list26 = wifi_add_AP_ssid;
			    				strength26 = strength_return;
			    				mode26 = mode_return;
			    				break;
			    			case 26:
			    				wifi_list27 = wifi_add_AP_ssid;
			    				strength27 = strength_return;
			    				mode27 = mode_return;
			    				break;
			    			case 27:
			    				wifi_list28 = wifi_add_AP_ssid;
			    				strength28 = strength_return;
			    				mode28 = mode_return;
			    				break;
			    			case 28:
			    				wifi_list29 = wifi_add_AP_ssid;
			    				strength29 = strength_return;
			    				mode29 = mode_return;
			    				break;
			    			case 29:
			    				wifi_list30 = wifi_add_AP_ssid;
			    				strength30 = strength_return;
			    				mode30 = mode_return;
			    				break;
		    			}
		    			
		    			// count grows by one and the list redraws, and getView reads the new slot
		    			// by its position.
		    			listAdapter.count++;
		    			listAdapter.notifyDataSetChanged();
	    			}
		    	}
    		break;
    	}
    }
	
	/*----- Wifi password dialog -----*/
	protected Dialog onCreateDialog(int id) {        
        
        // Only id 0 builds a dialog, and other ids return null. Activity.showDialog calls this
        // once per id and reuses the result, so the password field keeps its last text between
        // openings.
        Dialog dialog = null;
        switch(id) {
        	case animation_wifi:
        	
        		LayoutInflater factory_wifi = LayoutInflater.from(this);
                final View textEntryView_wifi = factory_wifi.inflate(R.layout.animation_wifi, null);
                // The EditText is captured by the OK listener and read when the button is pressed.
                final EditText wifi_pw =(EditText)textEntryView_wifi.findViewById(R.id.pw); 
                
                dialog = new AlertDialog.Builder(OtherSettingsnetwork.this)
                	.setIcon(R.drawable.alert_dialog_icon)
                	.setTitle(R.string.wifi_password)
                	.setView(textEntryView_wifi)
                	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {                   
		                public void onClick(DialogInterface dialog, int whichButton) {
		    		    	set_wifi_pw = wifi_pw.getText().toString();
		    		    	
							// For WEP the key length is checked as in updateScanWifiNetwork: 5,
							// 10, 13 or 26 characters map to 63, 64, 127 or 128. Any other length
							// shows the error and returns without sending.
							switch(set_security_mode) {
								case 1: //WEP
									if(wifi_pw.length() == 5) {
										set_wep_encrypt = 63; //64-bit ASCII Key
									} else if(wifi_pw.length() == 10) {
										set_wep_encrypt = 64;
									} else if(wifi_pw.length() == 13) {
										set_wep_encrypt = 127; //128-bit ASCII Key
									} else if(wifi_pw.length() == 26) {
										set_wep_encrypt = 128;
									} else {
										MsgDialog md = new MsgDialog(OtherSettingsnetwork.this,
												R.string.error,
												R.string.network_wifi_encrypt_error,
												false,
												R.string.ok,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
													}
												}
										);
										try {
											 md.Show();
										 } catch (WindowManager.BadTokenException e) {
											 Log.i(_TAG, e.toString());
										 }
										return;
									}
									break;	
								case 2: //WPA2
									 		
									// On this path WPA accepts a key of any length and sends
									// encryption value 1.
									set_wpa_encrypt = 1;
									break;
							}		
							// set_wifi_ssid was set by the row click that opened this dialog, so
							// the SSID and key sent belong to that row.
							wifi_set[0] = set_wifi_ssid;
					    	wifi_set[1] = set_wifi_pw;
					    	
		    				new SetOtherSettingsNetworkWifiTask().execute(cd.camId);
		                }
                	})
                	.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		                // Cancel only closes the dialog, and nothing is sent.
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	
		                }
                	})
                	.create();
                	break;
        	
        }
        return dialog;    	
    }
	
	/**
	 * Applies the Wi-Fi state from the info reply. OtherSettingsNetworkinfoTask calls it after
	 * copying osnwsd.wifi_enabled into wifi_scan_state.
	 */
	public void showsettings() {
		// The footer attached to the list in onCreate is reused, so the visibility changes below
		// reach the visible footer.
		if (view == null)
			view = LayoutInflater.from(this).inflate(R.layout.other_settings_network_wifiscan_more, null);
		footerButton = (TextView)view.findViewById(R.id.add_wifi);
		final Button wifi_add_bt = (Button) view.findViewById(R.id.network_add_bt);
		final CheckBox wifi_state = (CheckBox) findViewById(R.id.wifi_state_cb);
		// When Wi-Fi is on, the checkbox is ticked and a scan starts. setChecked does not fire the
		// click listener, so no set request is sent from here.
		if (wifi_scan_state == 1)
		{
			wifi_state.setChecked(true);
			new OtherSettingsWifiScaninfoTask().execute(cd.camId);
		} 
		else 
		{
			// When Wi-Fi is off, the list, footer and add button are hidden and the selected-AP
			// label is cleared.
			view.setVisibility(View.INVISIBLE);
			list.setVisibility(View.INVISIBLE);
			select_ap = (TextView) findViewById(R.id.wifi_select_ap);
			select_ap.setText("");
			wifi_add_bt.setVisibility(View.INVISIBLE);
			footerButton.setVisibility(View.INVISIBLE);
			wifi_state.setChecked(false);
		}
	}

    // Network settings screen. The list adapter draws each scanned Wi-Fi network row, sets its
    // signal and lock icons, and handles the clicks that open the scan info screen or select a network.
    /**
     * Each item and its id are just the row position, with no data object behind them.
     *
     * Backs the scan list with fixed numbered fields instead of a collection, so a network's slot
     * is its row position.
     */
    class ListAdapter extends BaseAdapter {
        /**
         * Number of rows shown. Only code outside the adapter changes it: it is cleared before
         * scans and after a successful disable, and raised by show_scan_settings and by an added
         * network. Rows at position 30 or above have no slot and keep the layout's defaults.
         */
        int count = 0;
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each row
			// starts from the layout's default state. This local view hides the footer field of
			// the same name.
			View view=LayoutInflater.from(OtherSettingsnetwork.this).inflate(
					R.layout.other_settings_network_wifiscan_item, null);
			
			TextView listtv=(TextView)view.findViewById(R.id.network_name);
			ImageView wifi_settings=(ImageView)view.findViewById(R.id.network_settings);
			ImageView wifi_lock=(ImageView)view.findViewById(R.id.network_wifi_lock);
			ImageView wifi_lavel=(ImageView)view.findViewById(R.id.network_wifi_lavel);
			
			
			
			// position selects the numbered slot, so row 0 reads wifi_list1, strength1 and mode1,
			// and row 29 reads wifi_list30, strength30 and mode30. Each case sets the SSID text,
			// chooses the signal icon, hides the lock for open networks and highlights the row
			// whose SSID equals wifi_select_ssid.
			switch (position) {
			case 0:
				listtv.setText(wifi_list1);
				
				// For example, strength1 of 3 shows icon_wifi_scan_3, and 0 makes the icon
				// invisible while it keeps its space.
				switch (strength1) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				// Mode 0 removes the lock icon from the row with GONE. Other modes leave the lock
				// as the layout has it.
				if (mode1==0) {
					wifi_lock.setVisibility(View.GONE);
				} 
				// Only the row that matches wifi_select_ssid shows the settings icon and blue
				// text.
				if (wifi_select_ssid.equals(wifi_list1)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}else {
					Log.i("mCamView-OtherSettingsnetwork", "null");
				}
				
				break;
			case 1:
				listtv.setText(wifi_list2);
				
				switch (strength2) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode2==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list2)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 2:
				listtv.setText(wifi_list3);
				
				switch (strength3) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode3==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list3)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 3:
				listtv.setText(wifi_list4);
				
				switch (strength4) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode4==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list4)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 4:
				listtv.setText(wifi_list5);
				
				switch (strength5) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode5==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list5)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 5:
				listtv.setText(wifi_list6);
				
				switch (strength6) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode6==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list6)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 6:
				listtv.setText(wifi_list7);
				
				switch (strength7) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode7==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list7)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 7:
				listtv.setText(wifi_list8);
				
				switch (strength8) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode8==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list8)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 8:
				listtv.setText(wifi_list9);
				
				switch (strength9) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode9==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list9)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 9:
				listtv.setText(wifi_list10);
				
				switch (strength10) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode10==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list10)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 10:
				listtv.setText(wifi_list11);
				
				switch (strength11) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode11==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list11)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 11:
				listtv.setText(wifi_list12);
				
				switch (strength12) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode12==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list12)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 12:
				listtv.setText(wifi_list13);
				
				switch (strength13) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode13==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list13)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 13:
				listtv.setText(wifi_list14);
				
				switch (strength14) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode14==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list14)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 14:
				listtv.setText(wifi_list15);
				
				switch (strength15) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode15==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list15)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 15:
				listtv.setText(wifi_list16);
				
				switch (strength16) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode16==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list16)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 16:
				listtv.setText(wifi_list17);
				
				switch (strength17) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode17==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list17)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 17:
				listtv.setText(wifi_list18);
				
				switch (strength18) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode18==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list18)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 18:
				listtv.setText(wifi_list19);
				
				switch (strength19) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode19==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list19)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 19:
				listtv.setText(wifi_list20);
				
				switch (strength20) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode20==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list20)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 20:
				listtv.setText(wifi_list21);
				
				switch (strength21) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode21==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list21)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 21:
				listtv.setText(wifi_list22);
				
				switch (strength22) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode22==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list22)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 22:
				listtv.setText(wifi_list23);
				
				switch (strength23) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode23==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list23)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 23:
				listtv.setText(wifi_list24);
				
				switch (strength24) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode24==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list24)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 24:
				listtv.setText(wifi_list25);
				
				switch (strength25) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode25==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list25)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 25:
				listtv.setText(wifi_list26);
				
				switch (strength26) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode26==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list26)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 26:
				listtv.setText(wifi_list27);
				
				switch (strength27) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode27==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list27)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 27:
				listtv.setText(wifi_list28);
				
				switch (strength28) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode28==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list28)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 28:
				listtv.setText(wifi_list29);
				
				switch (strength29) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode29==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list29)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			case 29:
				listtv.setText(wifi_list30);
				
				switch (strength30) {
				case 0:
					wifi_lavel.setVisibility(View.INVISIBLE);
					break;
				case 1:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_1));
					break;
				case 2:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_2));
					break;
				case 3:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_3));
					break;
				case 4:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_4));
					break;
				case 5:
					wifi_lavel.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_scan_5));
					break;
					
				default:
					break;
				}
				
				if (mode30==0) {
					wifi_lock.setVisibility(View.GONE);
				}
				if (wifi_select_ssid.equals(wifi_list30)) {
					wifi_settings.setVisibility(View.VISIBLE);
					listtv.setTextColor(getResources().getColor(R.color.blue));
				}
				
				break;
			
			
			default:
				break;
			}
			
			// The settings icon opens the scan info screen with the camera, the admin credentials
			// from Admin_data and the IP fields from the last reply. Its request code,
			// other_schedule, makes onActivityResult rescan when that screen closes.
			wifi_settings.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent wifi_intent =new Intent();
					wifi_intent.setClass(OtherSettingsnetwork.this, OtherSettingsnetworkWifiScanInfo.class);
					Bundle wifi_bundle=new Bundle();
					wifi_bundle.putSerializable("CameraData", cd);
					wifi_bundle.putSerializable("admin_account", Admin_data[0]);
					wifi_bundle.putSerializable("admin_pw", Admin_data[1]);
					wifi_bundle.putSerializable("wifi_dhcp", wifi_dhcp);
					wifi_bundle.putSerializable("wifi_ip_addr", wifi_ip_addr);
					wifi_bundle.putSerializable("wifi_subnetmast", wifi_subnetmast);
					wifi_bundle.putSerializable("wifi_getway", wifi_getway);
					wifi_bundle.putSerializable("wifi_dns1", wifi_dns1);
					wifi_bundle.putSerializable("wifi_dns2", wifi_dns2);
					wifi_intent.putExtras(wifi_bundle);
					startActivityForResult(wifi_intent, R.string.other_schedule);
					
				}
			});
			
			// Tapping the SSID text picks that row: the matching slot's SSID and mode go into
			// set_wifi_ssid and set_security_mode.
			listtv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is captured when the row is drawn, but the slot fields are read at
					// tap time. A rescan between drawing and tapping therefore gives the newer
					// contents.
					switch (position) {
					case 0:
						set_wifi_ssid=wifi_list1;
						set_security_mode=mode1;
						break;
					case 1:
						set_wifi_ssid=wifi_list2;
						set_security_mode=mode2;
						break;
					case 2:
						set_wifi_ssid=wifi_list3;
						set_security_mode=mode3;
						break;
					case 3:
						set_wifi_ssid=wifi_list4;
						set_security_mode=mode4;
						break;
					case 4:
						set_wifi_ssid=wifi_list5;
						set_security_mode=mode5;
						break;
					case 5:
						set_wifi_ssid=wifi_list6;
						set_security_mode=mode6;
						break;
					case 6:
						set_wifi_ssid=wifi_list7;
						set_security_mode=mode7;
						break;
					case 7:
						set_wifi_ssid=wifi_list8;
						set_security_mode=mode8;
						break;
					case 8:
						set_wifi_ssid=wifi_list9;
						set_security_mode=mode9;
						break;
						
						
					case 9:
						set_wifi_ssid=wifi_list10;
						set_security_mode=mode10;
						break;
					case 10:
						set_wifi_ssid=wifi_list11;
						set_security_mode=mode11;
						break;
					case 11:
						set_wifi_ssid=wifi_list12;
						set_security_mode=mode12;
						break;
					case 12:
						set_wifi_ssid=wifi_list13;
						set_security_mode=mode13;
						break;
					case 13:
						set_wifi_ssid=wifi_list14;
						set_security_mode=mode14;
						break;
					case 14:
						set_wifi_ssid=wifi_list15;
						set_security_mode=mode15;
						break;
					case 15:
						set_wifi_ssid=wifi_list16;
						set_security_mode=mode16;
						break;
					case 16:
						set_wifi_ssid=wifi_list17;
						set_security_mode=mode17;
						break;
					case 17:
						set_wifi_ssid=wifi_list18;
						set_security_mode=mode18;
						break;
						
						
					case 18:
						set_wifi_ssid=wifi_list19;
						set_security_mode=mode19;
						break;
					case 19:
						set_wifi_ssid=wifi_list20;
						set_security_mode=mode20;
						break;
					case 20:
						set_wifi_ssid=wifi_list21;
						set_security_mode=mode21;
						break;
					case 21:
						set_wifi_ssid=wifi_list22;
						set_security_mode=mode22;
						break;
					case 22:
						set_wifi_ssid=wifi_list23;
						set_security_mode=mode23;
						break;
					case 23:
						set_wifi_ssid=wifi_list24;
						set_security_mode=mode24;
						break;
					case 24:
						set_wifi_ssid=wifi_list25;
						set_security_mode=mode25;
						break;
					case 25:
						set_wifi_ssid=wifi_list26;
						set_security_mode=mode26;
						break;
					case 26:
						set_wifi_ssid=wifi_list27;
						set_security_mode=mode27;
						break;
						
						
					case 27:
						set_wifi_ssid=wifi_list28;
						set_security_mode=mode28;
						break;
					case 28:
						set_wifi_ssid=wifi_list29;
						set_security_mode=mode29;
						break;
					case 29:
						set_wifi_ssid=wifi_list30;
						set_security_mode=mode30;
						break;
						
					default:
						break;
					}
					
					
					Log.i("mCamView-OtherSettingsnetwork", "set_security_mode=="+set_security_mode);
					//判断是否有密码
					if (set_security_mode==0) {//无密码设置
						// No key is needed, so wifi_set is built here and the request goes out
						// straight away with the checkbox's current wifi_scan_state.
						wifi_set[0]=set_wifi_ssid;
						wifi_set[1]="";
						new SetOtherSettingsNetworkWifiTask().execute(cd.camId);

					}else {					//有密码设置
						// Any other mode, including the -1 used for added networks without a
						// security extra, asks for the key in dialog 0, and that dialog's OK
						// button sends the request.
						showDialog(0);
					}
				}
			});
			
			return view;
		}
    }


    /**
     * Fills the screen from the scan reply in osnwsd. It shows the camera's current SSID and looks
     * up that SSID's security mode among the scanned entries to pick the key. It then copies the
     * IP settings and, when the checkbox is ticked, copies up to thirty entries into the slot
     * fields and adds their number to the adapter count.
     */
    public void show_scan_settings() {
        CheckBox wifi_state = (CheckBox) findViewById(R.id.wifi_state_cb);
        TextView select_ap = (TextView) findViewById(R.id.wifi_select_ap);

        // With Wi-Fi off the selected SSID becomes empty, and that is also the value getView
        // compares each row against.
        if (wifi_scan_state == 0) {
            wifi_select_ssid = "";
            select_ap.setText(wifi_select_ssid);

        }
        if (wifi_scan_state == 1){
        // A null SSID in the reply leaves wifi_select_ssid empty and skips the key lookup.
        if (osnwsd.wifi_ssid != null) {
            wifi_select_ssid = osnwsd.wifi_ssid;
            select_ap.setText(wifi_select_ssid);
            wifi_set[0] = osnwsd.wifi_ssid;
            count_list = osnwsd.count;
            // Searches the first count_list entries for the current SSID. Each match overwrites
            // old_seleted_mode, so the last matching entry wins. With no match, the value from an
            // earlier call, or -1, stays. Entries after the thirtieth match no case.
            for (int c = 0; c < count_list; c++) {
                switch (c) {
                    case 0:
                        if (wifi_select_ssid.equals(osnwsd.w1.w_ssid)) {
                            old_seleted_mode = osnwsd.w1.w_mode;
                        }
                        break;
                    case 1:
                        if (wifi_select_ssid.equals(osnwsd.w2.w_ssid)) {
                            old_seleted_mode = osnwsd.w2.w_mode;
                        }
                        break;
                    case 2:
                        if (wifi_select_ssid.equals(osnwsd.w3.w_ssid)) {
                            old_seleted_mode = osnwsd.w3.w_mode;
                        }
                        break;
                    case 3:
                        if (wifi_select_ssid.equals(osnwsd.w4.w_ssid)) {
                            old_seleted_mode = osnwsd.w4.w_mode;
                        }
                        break;
                    case 4:
                        if (wifi_select_ssid.equals(osnwsd.w5.w_ssid)) {
                            old_seleted_mode = osnwsd.w5.w_mode;
                        }
                        break;
                    case 5:
                        if (wifi_select_ssid.equals(osnwsd.w6.w_ssid)) {
                            old_seleted_mode = osnwsd.w6.w_mode;
                        }
                        break;
                    case 6:
                        if (wifi_select_ssid.equals(osnwsd.w7.w_ssid)) {
                            old_seleted_mode = osnwsd.w7.w_mode;
                        }
                        break;
                    case 7:
                        if (wifi_select_ssid.equals(osnwsd.w8.w_ssid)) {
                            old_seleted_mode = osnwsd.w8.w_mode;
                        }
                        break;
                    case 8:
                        if (wifi_select_ssid.equals(osnwsd.w9.w_ssid)) {
                            old_seleted_mode = osnwsd.w9.w_mode;
                        }
                        break;
                    case 9:
                        if (wifi_select_ssid.equals(osnwsd.w10.w_ssid)) {
                            old_seleted_mode = osnwsd.w10.w_mode;
                        }
                        break;
                    case 10:
                        if (wifi_select_ssid.equals(osnwsd.w11.w_ssid)) {
                            old_seleted_mode = osnwsd.w11.w_mode;
                        }
                        break;
                    case 11:
                        if (wifi_select_ssid.equals(osnwsd.w12.w_ssid)) {
                            old_seleted_mode = osnwsd.w12.w_mode;
                        }
                        break;
                    case 12:
                        if (wifi_select_ssid.equals(osnwsd.w13.w_ssid)) {
                            old_seleted_mode = osnwsd.w13.w_mode;
                        }
                        break;
                    case 13:
                        if (wifi_select_ssid.equals(osnwsd.w14.w_ssid)) {
                            old_seleted_mode = osnwsd.w14.w_mode;
                        }
                        break;
                    case 14:
                        if (wifi_select_ssid.equals(osnwsd.w15.w_ssid)) {
                            old_seleted_mode = osnwsd.w15.w_mode;
                        }
                        break;
                    case 15:
                        if (wifi_select_ssid.equals(osnwsd.w16.w_ssid)) {
                            old_seleted_mode = osnwsd.w16.w_mode;
                        }
                        break;
                    case 16:
                        if (wifi_select_ssid.equals(osnwsd.w17.w_ssid)) {
                            old_seleted_mode = osnwsd.w17.w_mode;
                        }
                        break;
                    case 17:
                        if (wifi_select_ssid.equals(osnwsd.w18.w_ssid)) {
                            old_seleted_mode = osnwsd.w18.w_mode;
                        }
                        break;
                    case 18:
                        if (wifi_select_ssid.equals(osnwsd.w19.w_ssid)) {
                            old_seleted_mode = osnwsd.w19.w_mode;
                        }
                        break;
                    case 19:
                        if (wifi_select_ssid.equals(osnwsd.w20.w_ssid)) {
                            old_seleted_mode = osnwsd.w20.w_mode;
                        }
                        break;
                    case 20:
                        if (wifi_select_ssid.equals(osnwsd.w21.w_ssid)) {
                            old_seleted_mode = osnwsd.w21.w_mode;
                        }
                        break;
                    case 21:
                        if (wifi_select_ssid.equals(osnwsd.w22.w_ssid)) {
                            old_seleted_mode = osnwsd.w22.w_mode;
                        }
                        break;
                    case 22:
                        if (wifi_select_ssid.equals(osnwsd.w23.w_ssid)) {
                            old_seleted_mode = osnwsd.w23.w_mode;
                        }
                        break;
                    case 23:
                        if (wifi_select_ssid.equals(osnwsd.w24.w_ssid)) {
                            old_seleted_mode = osnwsd.w24.w_mode;
                        }
                        break;
                    case 24:
                        if (wifi_select_ssid.equals(osnwsd.w25.w_ssid)) {
                            old_seleted_mode = osnwsd.w25.w_mode;
                        }
                        break;
                    case 25:
                        if (wifi_select_ssid.equals(osnwsd.w26.w_ssid)) {
                            old_seleted_mode = osnwsd.w26.w_mode;
                        }
                        break;
                    case 26:
                        if (wifi_select_ssid.equals(osnwsd.w27.w_ssid)) {
                            old_seleted_mode = osnwsd.w27.w_mode;
                        }
                        break;
                    case 27:
                        if (wifi_select_ssid.equals(osnwsd.w28.w_ssid)) {
                            old_seleted_mode = osnwsd.w28.w_mode;
                        }
                        break;
                    case 28:
                        if (wifi_select_ssid.equals(osnwsd.w29.w_ssid)) {
                            old_seleted_mode = osnwsd.w29.w_mode;
                        }
                        break;
					case 29:
                        if (wifi_select_ssid.equals(osnwsd.w30.w_ssid)) {
                            old_seleted_mode = osnwsd.w30.w_mode;
                        }
                        break;
                }
            }
            // The mode found above picks the key from the reply: 0 gives an empty key, 1 the WEP
            // key and 2 the WPA key. A mode of -1 or any other value leaves wifi_set[1] as it was.
            set_security_mode = old_seleted_mode;
            switch (set_security_mode) {
                case 0:
                    wifi_set[1] = "";
                    break;
                case 1:
                    wifi_set[1] = osnwsd.wifi_wep_key;
                    break;
                case 2:
                    wifi_set[1] = osnwsd.wifi_wpa_key;
                    break;
            }
            // the keys themselves are not logged, only whether they are set
            Log.i("MaTT", "[1] = " + (wifi_set[1] == null ? "null" : "***"));
            Log.i("MaTT", "猜測密碼 ＝ " + (osnwsd.wifi_wpa_key == null ? "null" : "***"));
            Log.i("MaTT", "密碼類型 ＝ " + old_seleted_mode);
        } else wifi_select_ssid = "";
            }
        select_ap.setText(wifi_select_ssid);
        // The IP settings are copied whatever the Wi-Fi state, for use by the scan info screen.
        wifi_dhcp = osnwsd.wifi_dhcp;
        wifi_ip_addr = osnwsd.wifi_ip_addr;
        wifi_subnetmast = osnwsd.wifi_netmask;
        wifi_getway = osnwsd.wifi_getway;
        wifi_dns1 = osnwsd.wifi_dns1;
        wifi_dns2 = osnwsd.wifi_dns2;

        // Slots are filled only while the checkbox is ticked. The box here is the one looked up at
        // the top of this method, not the field.
        if (wifi_state.isChecked()) {
            count_list = osnwsd.count;
            // Entry N of the reply (w1 to w30) goes into slot N. Slots beyond count_list keep
            // their older contents, but rows past the adapter count are not drawn.
            for (int c = 0; c < count_list; c++) {
                switch (c) {
                    case 0:
                        wifi_list1 = osnwsd.w1.w_ssid;
                        strength1 = osnwsd.w1.w_strength;
                        mode1 = osnwsd.w1.w_mode;
                        break;
                    case 1:
                        wifi_list2 = osnwsd.w2.w_ssid;
                        strength2 = osnwsd.w2.w_strength;
                        mode2 = osnwsd.w2.w_mode;
                        break;
                    case 2:
                        wifi_list3 = osnwsd.w3.w_ssid;
                        strength3 = osnwsd.w3.w_strength;
                        mode3 = osnwsd.w3.w_mode;
                        break;
                    case 3:
                        wifi_list4 = osnwsd.w4.w_ssid;
                        strength4 = osnwsd.w4.w_strength;
                        mode4 = osnwsd.w4.w_mode;
                        break;
                    case 4:
                        wifi_list5 = osnwsd.w5.w_ssid;
                        strength5 = osnwsd.w5.w_strength;
                        mode5 = osnwsd.w5.w_mode;
                        break;
                    case 5:
                        wifi_list6 = osnwsd.w6.w_ssid;
                        strength6 = osnwsd.w6.w_strength;
                        mode6 = osnwsd.w6.w_mode;
                        break;
                    case 6:
                        wifi_list7 = osnwsd.w7.w_ssid;
                        strength7 = osnwsd.w7.w_strength;
                        mode7 = osnwsd.w7.w_mode;
                        break;
                    case 7:
                        wifi_list8 = osnwsd.w8.w_ssid;
                        strength8 = osnwsd.w8.w_strength;
                        mode8 = osnwsd.w8.w_mode;
                        break;
                    case 8:
                        wifi_list9 = osnwsd.w9.w_ssid;
                        strength9 = osnwsd.w9.w_strength;
                        mode9 = osnwsd.w9.w_mode;
                        break;
                    case 9:
                        wifi_list10 = osnwsd.w10.w_ssid;
                        strength10 = osnwsd.w10.w_strength;
                        mode10 = osnwsd.w10.w_mode;
                        break;
                    case 10:
                        wifi_list11 = osnwsd.w11.w_ssid;
                        strength11 = osnwsd.w11.w_strength;
                        mode11 = osnwsd.w11.w_mode;
                        break;
                    case 11:
                        wifi_list12 = osnwsd.w12.w_ssid;
                        strength12 = osnwsd.w12.w_strength;
                        mode12 = osnwsd.w12.w_mode;
                        break;
                    case 12:
                        wifi_list13 = osnwsd.w13.w_ssid;
                        strength13 = osnwsd.w13.w_strength;
                        mode13 = osnwsd.w13.w_mode;
                        break;
                    case 13:
                        wifi_list14 = osnwsd.w14.w_ssid;
                        strength14 = osnwsd.w14.w_strength;
                        mode14 = osnwsd.w14.w_mode;
                        break;
                    case 14:
                        wifi_list15 = osnwsd.w15.w_ssid;
                        strength15 = osnwsd.w15.w_strength;
                        mode15 = osnwsd.w15.w_mode;
                        break;
                    case 15:
                        wifi_list16 = osnwsd.w16.w_ssid;
                        strength16 = osnwsd.w16.w_strength;
                        mode16 = osnwsd.w16.w_mode;
                        break;
                    case 16:
                        wifi_list17 = osnwsd.w17.w_ssid;
                        strength17 = osnwsd.w17.w_strength;
                        mode17 = osnwsd.w17.w_mode;
                        break;
                    case 17:
                        wifi_list18 = osnwsd.w18.w_ssid;
                        strength18 = osnwsd.w18.w_strength;
                        mode18 = osnwsd.w18.w_mode;
                        break;
                    case 18:
                        wifi_list19 = osnwsd.w19.w_ssid;
                        strength19 = osnwsd.w19.w_strength;
                        mode19 = osnwsd.w19.w_mode;
                        break;
                    case 19:
                        wifi_list20 = osnwsd.w20.w_ssid;
                        strength20 = osnwsd.w20.w_strength;
                        mode20 = osnwsd.w20.w_mode;
                        break;
                    case 20:
                        wifi_list21 = osnwsd.w21.w_ssid;
                        strength21 = osnwsd.w21.w_strength;
                        mode21 = osnwsd.w21.w_mode;
                        break;
                    case 21:
                        wifi_list22 = osnwsd.w22.w_ssid;
                        strength22 = osnwsd.w22.w_strength;
                        mode22 = osnwsd.w22.w_mode;
                        break;
                    case 22:
                        wifi_list23 = osnwsd.w23.w_ssid;
                        strength23 = osnwsd.w23.w_strength;
                        mode23 = osnwsd.w23.w_mode;
                        break;
                    case 23:
                        wifi_list24 = osnwsd.w24.w_ssid;
                        strength24 = osnwsd.w24.w_strength;
                        mode24 = osnwsd.w24.w_mode;
                        break;
                    case 24:
                        wifi_list25 = osnwsd.w25.w_ssid;
                        strength25 = osnwsd.w25.w_strength;
                        mode25 = osnwsd.w25.w_mode;
                        break;
                    case 25:
                        wifi_list26 = osnwsd.w26.w_ssid;
                        strength26 = osnwsd.w26.w_strength;
                        mode26 = osnwsd.w26.w_mode;
                        break;
                    case 26:
                        wifi_list27 = osnwsd.w27.w_ssid;
                        strength27 = osnwsd.w27.w_strength;
                        mode27 = osnwsd.w27.w_mode;
                        break;
                    case 27:
                        wifi_list28 = osnwsd.w28.w_ssid;
                        strength28 = osnwsd.w28.w_strength;
                        mode28 = osnwsd.w28.w_mode;
                        break;
                    case 28:
                        wifi_list29 = osnwsd.w29.w_ssid;
                        strength29 = osnwsd.w29.w_strength;
                        mode29 = osnwsd.w29.w_mode;
                        break;
                    case 29:
                        wifi_list30 = osnwsd.w30.w_ssid;
                        strength30 = osnwsd.w30.w_strength;
                        mode30 = osnwsd.w30.w_mode;
                        break;
                    default:
                        break;
                }

            }

            // count is increased, not replaced, and callers that rescan set it to 0 first. For
            // example, starting from 0 with a reply count of 12, the adapter shows 12 rows.
            listAdapter.count = listAdapter.count + count_list;
            listAdapter.notifyDataSetChanged();
        }
        // With Wi-Fi off, the footer field is hidden with GONE.
        if (wifi_state.isChecked() == false)
            view.setVisibility(View.GONE);
    }

    /**
     * Tracks scrolling to place an added network and to check the row limit. From the thirtieth
     * row on, each callback calls removeFooterView with the view parameter, which in this method
     * hides the footer field of the same name.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // lastItem is the position of the last visible view, which can be the footer. For example,
        // first visible 3 with 8 visible views gives 10.
        lastItem = firstVisibleItem + visibleItemCount - 1;
        //更新list最後一個item後即刪除view
        //update list to remove view
        if (listAdapter.count >= count)
            list.removeFooterView(view);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }


    /**
     * Splits the low 32 bits of a long into four bytes and logs them. For example, 0x01020304
     * gives 04, 03, 02, 01, and any bits above 32 are dropped.
     */
    public byte[] htonl(long s1_start_time) {
        byte[] res = new byte[4];
        // least significant byte first
        for (int i = 0; i < 4; i++) {
            res[i] = new Long((s1_start_time >> (i << 3)) & 0xFF).byteValue();
        }
        Log.i("mCamView-OtherSettingsnetwork",
                String.format("res 0x%x-0x%x-0x%x-0x%x", res[0], res[1], res[2],
                        res[3]));
        return res;
    }

    /**
     * Reads a byte as an unsigned value from 0 to 255, so (byte) 0xFE gives 254 instead of -2.
     */
    public static int unsignedToBytes(byte b) {
        return b & 0xFF;
    }

    /**
     * Queries the camera's current Wi-Fi network settings. It shows a progress dialog, sends one
     * request of type 100 to the loopback service, waits up to 30 seconds for one reply of type
     * 101 and, on success, hands the parsed data to showsettings. A missing or rejected reply is
     * retried once through get_wifi_info_resend and then reported in a dialog whose listener
     * finishes the activity.
     */
    private class OtherSettingsNetworkinfoTask extends
            AsyncTask<String, Void, byte[]> {
        /**
         * Progress dialog for this task. onPostExecute acts only while it is still showing.
         */
        private final ProgressDialog dialog = new ProgressDialog(
                OtherSettingsnetwork.this);
        /**
         * Set when Back dismisses the progress dialog. onPostExecute then does nothing, because
         * the activity is already finishing.
         */
        boolean cancelled = false;

        // can use UI thread here
        @Override
        protected void onPreExecute() {
            // Touching outside does not close the dialog. Only Back does, through the key listener
            // below.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.get_settings));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    boolean ret = false;
                    // Only the first Back press counts, not key repeats.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        cancelled = true;
                        dialog.dismiss();
                        finish();
                        ret = true;
                    }
                    return ret;
                }
            });
            // Posting dialog onto a wrong window token throws a
            // BadTokenException
            try {
                if (!this.dialog.isShowing()) {
                    this.dialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                Log.i("mCamView-OtherSettingsnetwork", e.toString());
            }
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected byte[] doInBackground(final String... args) {

            DatagramSocket sock = null;

            // The credentials are read from the intent extras on the worker thread and stored in
            // Admin_data, which every later request and the scan info screen read.
            String Admin_account = (String) bundle
                    .getSerializable("admin_account");
            String Admin_pw = (String) bundle.getSerializable("admin_pw");

            Admin_data[0] = Admin_account;
            Admin_data[1] = Admin_pw;

            try {
                String camId = args[0];
                sock = new DatagramSocket();
                // receive throws an InterruptedIOException, as a socket timeout, if nothing
                // arrives within 30 seconds.
                sock.setSoTimeout(30000);

                // Nine ASCII bytes of the camera id are copied, so camId needs at least nine
                // characters, and any characters beyond nine are not sent.
                byte[] camIdArray = EncodingUtils.getAsciiBytes(camId);
                byte[] Admin_AccountArray = EncodingUtils.getAsciiBytes(Admin_data[0]);
                byte[] Admin_PasswordArray = EncodingUtils.getAsciiBytes(Admin_data[1]);
                // tx message
                byte[] msg = new byte[32 + Admin_AccountArray.length
                        + Admin_PasswordArray.length];
                // Layout: two marker bytes, a two-byte length, version 1 and the message type,
                // then elements written as type, length and value. This request holds a three-byte
                // element (1, 1, 1), the camera id element (2, 10, nine id bytes and a zero),
                // account (14), password (15), element 90 with two zero bytes, and the end byte
                // 0xFE.
                msg[0] = (byte) 0xAB; // 1
                msg[1] = (byte) 0xCD; // 2
                msg[2] = 0; // 3 message body length
                // Only the low byte of the length is written and the high byte is 0, so the field
                // holds the full value only while the message is under 260 bytes. For example, a
                // 5-byte account and a 4-byte password give a 41-byte message and a length byte of
                // 37.
                msg[3] = (byte) (msg.length - 4); // 4 message body length
                msg[4] = 1; // 5 message format version
                msg[5] = 100; // 6 message type (0x64)
                msg[6] = 1; // 7
                msg[7] = 1; // 8
                msg[8] = 1; // 9
                msg[9] = 2; // 10 IE_CAMERA_DID(0x02)
                msg[10] = 10; // 11
                msg[11] = camIdArray[0];    // 12
                msg[12] = camIdArray[1];    // 13
                msg[13] = camIdArray[2];    // 14
                msg[14] = camIdArray[3];    // 15
                msg[15] = camIdArray[4];    // 16
                msg[16] = camIdArray[5];    // 17
                msg[17] = camIdArray[6];    // 18
                msg[18] = camIdArray[7];    // 19
                msg[19] = camIdArray[8];    // 20
                msg[20] = 0;            // 21  IE_CAMERA_ACCOUNT(14)
                msg[21] = 14;           // 22
                // Element lengths count the zero terminator, so a 5-byte account is sent with
                // length 6.
                msg[22] = (byte) (Admin_AccountArray.length + 1); // 23
                for (int i = 0; i < Admin_AccountArray.length; i++) {
                    msg[23 + i] = Admin_AccountArray[i];
                }
                msg[23 + Admin_AccountArray.length] = 0;
                msg[24 + Admin_AccountArray.length] = 15;
                msg[25 + Admin_AccountArray.length] = (byte) (Admin_PasswordArray.length + 1);
                for (int i = 0; i < Admin_PasswordArray.length; i++) {
                    msg[26 + Admin_AccountArray.length + i] = Admin_PasswordArray[i];
                }
                msg[26 + Admin_AccountArray.length + Admin_PasswordArray.length] = 0;
                // Element type 90 with length 2 and a zero value. The set requests use the same
                // type with a four-byte Wi-Fi enable value.
                msg[27 + Admin_AccountArray.length + Admin_PasswordArray.length] = 90;
                msg[28 + Admin_AccountArray.length + Admin_PasswordArray.length] = 2; // 29
                msg[29 + Admin_AccountArray.length + Admin_PasswordArray.length] = 0; // 30
                msg[30 + Admin_AccountArray.length + Admin_PasswordArray.length] = 0; // 31
                msg[31 + Admin_AccountArray.length + Admin_PasswordArray.length] = (byte) 0xFE; // 32 end

                try {
                    InetAddress ipaddr = InetAddress.getByName("127.0.0.1");

                    DatagramPacket pkt = new DatagramPacket(msg, msg.length,
                            ipaddr, 6037);
                    try {
                        sock.send(pkt);

                        // The reply buffer is 1514 bytes. The whole buffer is returned whatever
                        // the datagram size, and bytes past the reply stay zero.
                        final int buflen = 1514;
                        byte[] buf = new byte[buflen];
                        DatagramPacket rpkt = new DatagramPacket(buf, buf.length);
                        sock.receive(rpkt);
                        sock.close();
                        sock = null;
                        // A timeout or I/O error returns null, which onPostExecute treats as a
                        // failure and may retry.
                        return buf;
                    } catch (java.io.InterruptedIOException ie) {
                        Log.i("mCamView-OtherSettingsnetwork",
                                "sock.receive timeout!!!");
                        return null;
                    } catch (java.io.IOException ie) {
                        Log.e("mCamView-OtherSettingsnetwork", "IOException, ie = "
                                + ie.toString());
                        return null;
                    }
                } catch (java.net.UnknownHostException uhe) {
                    Log.e("mCamView-OtherSettingsnetwork",
                            "UnknownHostException, uhe = " + uhe.toString());
                }
            } catch (java.net.SocketException se) {
                Log.e("mCamView-OtherSettingsnetwork", "SocketException = "
                        + se.toString());
            } finally {
                if (null != sock) {
                    sock.close();
                }
            }
            return null;
        }

        // can use UI thread here
        @Override
        protected void onPostExecute(byte[] rxMsg) {
            // Order of checks: nothing happens if Back was pressed, and then the progress dialog
            // must still be showing. If it never showed because of a BadTokenException, the reply
            // is dropped. A null reply means no answer arrived.
            if (!cancelled) {
                // Dismiss the progress dialog
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    if (rxMsg == null) {
                        // The retry is started before the counter drops. Both run on the UI
                        // thread, so the counter is already 0 by the time the retry's own
                        // onPostExecute runs.
                        if (get_wifi_info_resend > 0) {
                            new OtherSettingsNetworkinfoTask()
                                    .execute(cd.camId);
                            get_wifi_info_resend--;
                        } else {
                            DialogInterface.OnClickListener ok_listen = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            };
                            MsgDialog md = new MsgDialog(
                                    OtherSettingsnetwork.this,
                                    R.string.error,
                                    R.string.get_settings_failed, false, R.string.ok, ok_listen);
                            try {
                                md.Show();
                            } catch (WindowManager.BadTokenException e) {
                                Log.i("mCamView-OtherSettingsnetwork", e.toString());
                            }
                        }
                    } else {
                        // A reply with status 0 is parsed into a new osnwsd, and its wifi_enabled
                        // value becomes wifi_scan_state before showsettings reads it.
                        int faield_reason = parseReply(rxMsg);
                        switch (faield_reason) {
                            case 0:
                                osnwsd = new OtherSettingsNetworkWiFiScanData();
                                osnwsd.Parse(rxMsg);
                                wifi_scan_state = osnwsd.wifi_enabled;
                                showsettings();
                                break;
                            default:
                                // Failure codes 4, 5 and 8 get their own messages. All others,
                                // including the negative header errors from parseReply, get the
                                // generic message. The retry rule is the same as for a missing
                                // reply.
                                int errId = R.string.getsettings_get_Other_settings_failed;
                                switch (faield_reason) {
                                    case 4:
                                        errId = R.string.settings_updated_failed;
                                        break;
                                    case 5:
                                        errId = R.string.get_settings_failed;
                                        break;
                                    case 8:
                                        errId = R.string.error;
                                        break;
                                }
                                Log.e("mCamView-OtherSettingsnetwork",
                                        "Faield reason = " + faield_reason
                                                + ". errId = " + errId);
                                if (get_wifi_info_resend > 0) {
                                    new OtherSettingsNetworkinfoTask()
                                            .execute(cd.camId);
                                    get_wifi_info_resend--;
                                } else {
                                    DialogInterface.OnClickListener ok_listen = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    };
                                    MsgDialog md = new MsgDialog(
                                            OtherSettingsnetwork.this,
                                            R.string.error, errId, false, R.string.ok,
                                            ok_listen);
                                    try {
                                        md.Show();
                                    } catch (WindowManager.BadTokenException e) {
                                        Log.i("mCamView-OtherSettingsnetwork", e.toString());
                                    }
                                }

                                break;
                        }
                    }
                }
            }
        }

        /**
         * Checks the header and walks the elements. It returns 0 when the status element (type 9)
         * holds 0, and otherwise the value of the failure element (type 10), or 1 if there is
         * none. A wrong marker, version or message type returns -1, -2 or -3.
         */
        int parseReply(byte[] pkt) {
            int faield_reason = -1;
            int i = 0;

            if ((pkt[0] == (byte) 0xab) && (pkt[1] == (byte) 0xcd)) {
                if (1 == pkt[4]) {
                    if (101 == pkt[5]) {
                        int responseCode = 1;
                        int eModel = 0;
                        faield_reason = 1;
                        // The length is read big-endian from bytes 2 and 3, so 0x00, 0x30 gives
                        // 48, and the walk stops once the offset reaches 48.
                        int len = (Utility.toUnsigned(pkt[2]) << 8)
                                + Utility.toUnsigned(pkt[3]);
                        Log.i("mCamView-OtherSettingsnetwork",
                                String.format("dataLen = %d i = %d ", len, i));
                        // Each step skips the two header bytes of an element plus its length byte.
                        // For example, at offset 6 the element 9, 1, 0 sets responseCode to 0 and
                        // moves on to offset 9.
                        for (i = 6; i < len; i += Utility.toUnsigned(pkt[i + 1]) + 2) {
                            switch (pkt[i]) {
                                case 9: // IE_STATUS_FLAG (0x09)
                                    responseCode = pkt[i + 2];
                                    break;
                                case 40: // IE_MODEL_ID (0x28)
                                    eModel = pkt[i + 2];
                                    break;
                                case 10:
                                    faield_reason = pkt[i + 2];
                                    break;
                                default:
                                    break;
                            }
                        }
                        Log.d("mCamView-OtherSettingsnetwork", "Parse done!");
                        if (responseCode == 0) {
                            Log.i("mCamView-OtherSettingsnetwork",
                                    String.format("Play success! modelID = %d",
                                            eModel));
                            faield_reason = 0;
                        } else {
                            Log.e("mCamView-OtherSettingsnetwork",
                                    String.format(
                                            "responseCode = %d, failedReason = %d",
                                            responseCode, faield_reason));
                        }

                    } else {
                        Log.e("mCamView-OtherSettingsnetwork",
                                String.format(
                                        "message type %d isn't GSS_MSG_GET_WIFI_NETWORK_INFO_REP(%d)",
                                        pkt[5], 101));
                        faield_reason = -3;
                    }
                } else {
                    Log.e("mCamView-OtherSettingsnetwork", String.format(
                            "message format version %d incorrect", pkt[4]));
                    faield_reason = -2;
                }
            } else {
                Log.e("mCamView-OtherSettingsnetwork", String.format(
                        "magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
                        pkt[0], pkt[1]));
                faield_reason = -1;
            }
            return faield_reason;
        }
    }

	/*
	 * Network settings screen. The Wi-Fi scan information task queries the camera
	 * for its network settings over UDP, parses the reply and shows the results,
	 * retrying once before showing an error dialog.
	 */
	private class OtherSettingsWifiScaninfoTask extends
			AsyncTask<String, Void, byte[]> {
		/**
		 * Asks the service for the scanned access points with a type-100 request that lists
		 * thirteen extra element types. On success it refreshes osnwsd, fills the list through
		 * show_scan_settings and, while isParseData is true, resends the camera's current settings
		 * half a second later. Failures are retried once through scan_resend, then reported in a
		 * dialog whose listener finishes the activity.
		 */
		private ProgressDialog dialog = new ProgressDialog(
				OtherSettingsnetwork.this);
		boolean cancelled = false;

		// can use UI thread here
		@Override
		protected void onPreExecute() {
			Log.e("asaCatchLog", "in other settings WifiScaninfoTask onPreExecute");
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setMessage(OtherSettingsnetwork.this
					.getString(R.string.get_settings));

			this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& (event.getRepeatCount() == 0)) {
						cancelled = true;

						dialog.dismiss();
						OtherSettingsnetwork.this.finish();

						return true;
					} else {
						return false;
					}
				}
			});


			try {
				if (!this.dialog.isShowing()) {
					this.dialog.show();
				}
			} catch (WindowManager.BadTokenException e) {
				Log.i("mCamView-OtherSettingsnetwork", e.toString());
			}

		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected byte[] doInBackground(String... arg0) {
			Log.e("asaCatchLog", "in other settings WifiScaninfoTask doInBackground");
			// Credentials are refreshed from the intent extras into Admin_data, as in the info
			// task.
			String admin_account = (String) OtherSettingsnetwork.this.bundle
					.getSerializable("admin_account");
			String admin_pw = (String) OtherSettingsnetwork.this.bundle
					.getSerializable("admin_pw");
			OtherSettingsnetwork.this.Admin_data[0] = admin_account;
			OtherSettingsnetwork.this.Admin_data[1] = admin_pw;
			String camid = arg0[0];
			DatagramSocket sock = null;

			try {
				sock = new DatagramSocket();
				sock.setSoTimeout(30000);
				// build request message

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] account_array = EncodingUtils
						.getAsciiBytes(OtherSettingsnetwork.this.Admin_data[0]);
				byte[] password_array = EncodingUtils
						.getAsciiBytes(OtherSettingsnetwork.this.Admin_data[1]);
				// The request is 80 bytes plus the account and password, so a 5-byte account and a
				// 4-byte password give 89 bytes and a length byte of 85. Its elements match the
				// info request up to the password terminator.
				int len = 80 + account_array.length + password_array.length;
				byte[] txMsg = new byte[len];
				txMsg[0] = (byte) 0xab;
				txMsg[1] = (byte) 0xcd;
				txMsg[2] = (byte) 0x00;
				txMsg[3] = (byte) (len - 4);
				txMsg[4] = 1; // message format version
				txMsg[5] = 100; // message type : GSS_MSG_GET_WIFI_NETWORK_INFO_REQ
				txMsg[6] = 1; // extension, 0: no extension 1: has extension
				txMsg[7] = 1; // extension id
				txMsg[8] = 1; // security level
				txMsg[9] = 2; // cam id type
				txMsg[10] = 10; // string length in bytes
				txMsg[11] = camid_array[0];
				txMsg[12] = camid_array[1];
				txMsg[13] = camid_array[2];
				txMsg[14] = camid_array[3];
				txMsg[15] = camid_array[4];
				txMsg[16] = camid_array[5];
				txMsg[17] = camid_array[6];
				txMsg[18] = camid_array[7];
				txMsg[19] = camid_array[8];
				txMsg[20] = 0; // delimiter
				txMsg[21] = 14;
				txMsg[22] = (byte) (account_array.length + 1);
				for (int i = 0; i < account_array.length; i++) {
					txMsg[23 + i] = account_array[i];
				}
				txMsg[23 + account_array.length] = 0;// NULL
				txMsg[24 + account_array.length] = 15;
				txMsg[25 + account_array.length] = (byte) (password_array.length + 1);
				for (int i = 0; i < password_array.length; i++) {
					txMsg[26 + account_array.length + i] = password_array[i];
				}
				txMsg[26 + account_array.length + password_array.length] = 0;// NULL
				// From here, thirteen elements follow, each written as a type byte, length 2 and
				// two zero bytes: type 123, types 91 to 96, and types 125 to 130, in that order.
				// The end byte 0xFE follows at offset 79 plus the account and password lengths.
				txMsg[27 + account_array.length + password_array.length] = 123;
				txMsg[28 + account_array.length + password_array.length] = 2;
				txMsg[29 + account_array.length + password_array.length] = 0;
				txMsg[30 + account_array.length + password_array.length] = 0;
				txMsg[31 + account_array.length + password_array.length] = 91;
				txMsg[32 + account_array.length + password_array.length] = 2;
				txMsg[33 + account_array.length + password_array.length] = 0;
				txMsg[34 + account_array.length + password_array.length] = 0;
				txMsg[35 + account_array.length + password_array.length] = 92;
				txMsg[36 + account_array.length + password_array.length] = 2;
				txMsg[37 + account_array.length + password_array.length] = 0;
				txMsg[38 + account_array.length + password_array.length] = 0;
				txMsg[39 + account_array.length + password_array.length] = 93;
				txMsg[40 + account_array.length + password_array.length] = 2;
				txMsg[41 + account_array.length + password_array.length] = 0;
				txMsg[42 + account_array.length + password_array.length] = 0;
				txMsg[43 + account_array.length + password_array.length] = 94;
				txMsg[44 + account_array.length + password_array.length] = 2;
				txMsg[45 + account_array.length + password_array.length] = 0;
				txMsg[46 + account_array.length + password_array.length] = 0;
				txMsg[47 + account_array.length + password_array.length] = 95;
				txMsg[48 + account_array.length + password_array.length] = 2;
				txMsg[49 + account_array.length + password_array.length] = 0;
				txMsg[50 + account_array.length + password_array.length] = 0;
				txMsg[51 + account_array.length + password_array.length] = 96;
				txMsg[52 + account_array.length + password_array.length] = 2;
				txMsg[53 + account_array.length + password_array.length] = 0;
				txMsg[54 + account_array.length + password_array.length] = 0;
				txMsg[55 + account_array.length + password_array.length] = 125;
				txMsg[56 + account_array.length + password_array.length] = 2;
				txMsg[57 + account_array.length + password_array.length] = 0;
				txMsg[58 + account_array.length + password_array.length] = 0;
				txMsg[59 + account_array.length + password_array.length] = 126;
				txMsg[60 + account_array.length + password_array.length] = 2;
				txMsg[61 + account_array.length + password_array.length] = 0;
				txMsg[62 + account_array.length + password_array.length] = 0;
				txMsg[63 + account_array.length + password_array.length] = 127;
				txMsg[64 + account_array.length + password_array.length] = 2;
				txMsg[65 + account_array.length + password_array.length] = 0;
				txMsg[66 + account_array.length + password_array.length] = 0;
				// (byte)(128 & 0xff) stores the bit pattern 0x80, which Java reads back as -128.
				// 129, 130 and 254 wrap the same way.
				txMsg[67 + account_array.length + password_array.length] = (byte) (128 & 0xff);
				txMsg[68 + account_array.length + password_array.length] = 2;
				txMsg[69 + account_array.length + password_array.length] = 0;
				txMsg[70 + account_array.length + password_array.length] = 0;
				txMsg[71 + account_array.length + password_array.length] = (byte) (129 & 0xff);
				txMsg[72 + account_array.length + password_array.length] = 2;
				txMsg[73 + account_array.length + password_array.length] = 0;
				txMsg[74 + account_array.length + password_array.length] = 0;
				txMsg[75 + account_array.length + password_array.length] = (byte) (130 & 0xff);
				txMsg[76 + account_array.length + password_array.length] = 2;
				txMsg[77 + account_array.length + password_array.length] = 0;
				txMsg[78 + account_array.length + password_array.length] = 0;
				txMsg[79 + account_array.length + password_array.length] = (byte) (254 & 0xff);

				InetAddress serverAddr;
				// This is the same loopback port used by every request in this class.
				int serverPort = 6037;
				/* dest port */
				try {
					serverAddr = InetAddress.getByName("127.0.0.1");
					DatagramPacket p = new DatagramPacket(txMsg, txMsg.length,
							serverAddr, serverPort);
					// Send UDP packet
					try {
						sock.send(p);
						// wait reply
						try {
							byte[] rxMsg = new byte[1514];
							DatagramPacket receivedPacket = new DatagramPacket(
									rxMsg, rxMsg.length);
							sock.receive(receivedPacket);
							sock.close();
							sock = null;
							return rxMsg;
						} catch (InterruptedIOException e) {
							Log.i("mCamView-OtherSettingsnetwork",
									"sock.receive timeout!!!");
						} catch (IOException ie) {
							Log.e("mCamView-OtherSettingsnetwork",
									"IOException, ie = " + ie.toString());
						}
					} catch (IOException ie) {
						Log.e("mCamView-OtherSettingsnetwork",
								"IOException, ie = " + ie.toString());
					}
				} catch (UnknownHostException uhe) {
					Log.e("mCamView-OtherSettingsnetwork",
							"UnknownHostException, uhe = " + uhe.toString());
				}

			} catch (SocketException se) {
				Log.e("mCamView-OtherSettingsnetwork", "SocketException = "
						+ se.toString());
			} finally {
				if (sock != null) {
					sock.close();
				}
			}
			return null;
		}

		// can use UI thread here
		@Override
		protected void onPostExecute(byte[] rxMsg) {
			// The progress dialog is closed first, whatever the outcome.
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
			if (rxMsg == null) {
				// One retry, as with the info query: the counter starts at 1 and is decremented
				// after the new task is started.
				if (OtherSettingsnetwork.this.scan_resend > 0) {
					new OtherSettingsWifiScaninfoTask()
							.execute(OtherSettingsnetwork.this.cd.camId);
					OtherSettingsnetwork.this.scan_resend--;
				} else {

					DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							OtherSettingsnetwork.this.finish();
						}
					};

					MsgDialog md = new MsgDialog(OtherSettingsnetwork.this,
							R.string.error, R.string.get_settings_failed,
							false, R.string.ok, o);
					try {
						md.Show();
					} catch (WindowManager.BadTokenException e) {
						Log.i("mCamView-OtherSettingsnetwork", e.toString());
					}
				}
			} else {
				int failedReason = parseReply(rxMsg);
				if (failedReason == 0) {
					if (this.dialog.isShowing()) {
						this.dialog.dismiss();
					}
					// The new osnwsd replaces the one from the info reply, so later reads see the
					// scan data.
					OtherSettingsnetwork.this.osnwsd = new OtherSettingsNetworkWiFiScanData();
					OtherSettingsnetwork.this.osnwsd.Parse(rxMsg);
					// For modes 0 to 2, the key set below replaces the one show_scan_settings
					// chose by looking up the SSID in the scan list. For other modes, its choice
					// stays.
					OtherSettingsnetwork.this.show_scan_settings();

					OtherSettingsnetwork.this.wifi_set[0] = OtherSettingsnetwork.this.osnwsd.wifi_ssid;
					OtherSettingsnetwork.this.set_security_mode = OtherSettingsnetwork.this.osnwsd.wifi_sercurity_mode;
					OtherSettingsnetwork.this.set_wifi_ssid = OtherSettingsnetwork.this.wifi_set[0];
					switch (OtherSettingsnetwork.this.set_security_mode) {
					case 0:
						OtherSettingsnetwork.this.wifi_set[0] = OtherSettingsnetwork.this.set_wifi_ssid;
						OtherSettingsnetwork.this.wifi_set[1] = "";
						break;
					case 1:
						OtherSettingsnetwork.this.wifi_set[1] = OtherSettingsnetwork.this.osnwsd.wifi_wep_key;
						// Same length-to-value mapping as in updateScanWifiNetwork. For example, a
						// 10-character key gives 64.
						if (OtherSettingsnetwork.this.wifi_set[1].length() == 5) {
							OtherSettingsnetwork.this.set_wep_encrypt = 63;
						} else if (OtherSettingsnetwork.this.wifi_set[1]
								.length() == 10) {
							OtherSettingsnetwork.this.set_wep_encrypt = 64;
						} else if (OtherSettingsnetwork.this.wifi_set[1]
								.length() == 13) {
							OtherSettingsnetwork.this.set_wep_encrypt = 127;
						} else if (OtherSettingsnetwork.this.wifi_set[1]
								.length() == 26) {
							OtherSettingsnetwork.this.set_wep_encrypt = 128;
						} else {

							DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							};

							MsgDialog md = new MsgDialog(
									OtherSettingsnetwork.this, R.string.error,
									R.string.network_wifi_encrypt_error, false,
									R.string.ok, o);
							try {
								md.Show();
							} catch (WindowManager.BadTokenException e) {
								Log.i("mCamView-OtherSettingsnetwork",
										e.toString());
							}
						}

						break;
					case 2:
						OtherSettingsnetwork.this.wifi_set[1] = OtherSettingsnetwork.this.osnwsd.wifi_wpa_key;
						OtherSettingsnetwork.this.set_wpa_encrypt = 1;
						break;
					}
					// While isParseData is true, which starts one second after Wi-Fi was switched
					// on, the camera's current SSID and key are sent back 500 ms later. A null
					// SSID skips the resend.
					if (OtherSettingsnetwork.this.isParseData) {
						if (OtherSettingsnetwork.this.wifi_set[0] != null) {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									new SetOtherSettingsNetworkWifiTask()
											.execute(OtherSettingsnetwork.this.cd.camId); // UDP
								}
							}, 500);
						}
					}
				} else {
					// Same message mapping as the info task, written in a different order.
					// Negative header codes fall to the default message.
					int errId = 0;
					switch (failedReason) {
					case 8:
						errId = R.string.error;
						break;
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
					Log.e("mCamView-OtherSettingsnetwork", "Faield reason = "
							+ failedReason + ". errId = " + errId);
					
					if (OtherSettingsnetwork.this.scan_resend > 0) {
						new OtherSettingsWifiScaninfoTask()
								.execute(OtherSettingsnetwork.this.cd.camId);
						OtherSettingsnetwork.this.scan_resend--;
					} else {
						DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								OtherSettingsnetwork.this.finish();
							}
						};

						MsgDialog md = new MsgDialog(OtherSettingsnetwork.this,
								R.string.error, errId, false, R.string.ok, o);
						try {
							md.Show();
						} catch (WindowManager.BadTokenException e) {
							Log.i("mCamView-OtherSettingsnetwork", e.toString());
						}
						
					}

				}
			}
		}

		/**
		 * parse the information in the buffer and report the result
		 * 
		 * @param rxMsg
		 *            byte array holding the buffer of received message
		 * @return the error code, 0 means successfully parsed data
		 */
		int parseReply(byte[] rxMsg) {
			// Same checks and results as the info task's parseReply, except that the element walk
			// also stops before reading past the buffer.
			int code = -1;

			if (rxMsg[0] == (byte) 0xAB && rxMsg[1] == (byte) 0xCD) {
				if (1 == rxMsg[4]) {
					int msgLen, msgType;
					int i = 0;
					int responseCode = 1, failedReason = 1, modelID = 0;

					if (101 == (msgType = rxMsg[5])) {
						msgLen = (Utility.toUnsigned(rxMsg[2]) << 8)
								+ Utility.toUnsigned(rxMsg[3]);
						Log.i("mCamView-OtherSettingsnetwork", String.format(
								"dataLen = %d i = %d ", msgLen, i));
						// The walk continues only while i + 2 lies inside the array. With the
						// 1514-byte buffer, that bound matters only when the length field points
						// past the buffer.
						for (i = 6; i < msgLen && i + 2 < rxMsg.length; i += Utility
								.toUnsigned(rxMsg[i + 1]) + 2) {
							switch (rxMsg[i]) {

							case 0x09:
								responseCode = rxMsg[i + 2];
								break;
							case 0x0A:
								failedReason = rxMsg[i + 2];
								break;
							case 0x28:
								modelID = rxMsg[i + 2];
								break;
							}
						}
						Log.d("mCamView-OtherSettingsnetwork", "Parse done!");
						if (responseCode == 0) {
							code = 0;
							Log.i("mCamView-OtherSettingsnetwork", String
									.format("Play success! modelID = %d",
											modelID));
						} else {
							Log.e(
									"mCamView-OtherSettingsnetwork",
									String
											.format(
													"responseCode = %d, failedReason = %d",
													responseCode, failedReason));
							code = failedReason; // detail information
						}
					} else {
						Log
								.e(
										"mCamView-OtherSettingsnetwork",
										String
												.format(
														"message type %d isn't GSS_MSG_GET_WIFI_NETWORK_INFO_REP(%d)",
														msgType, 101));
						code = -3; // message format/version/type is incorrect
					}

				} else {
					Log
							.e(
									"mCamView-OtherSettingsnetwork",
									String
											.format(
													"message format version %d incorrect",
													rxMsg[4]));
					code = -2; // message format/version/type is incorrect
				}
			} else {
				Log
						.e(
								"mCamView-OtherSettingsnetwork",
								String
										.format(
												"magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
												rxMsg[0], rxMsg[1]));
				code = -1; // magic id not match
			}

			return code;
		}

	}


	/**
	 * Sends a set request of type 0x66 that carries only the Wi-Fi enable element, and checks for
	 * a reply of type 0x67, waiting up to 65 seconds. onPostExecute continues only while this
	 * task's progress dialog is showing, and then reports a missing or failed reply in a dialog
	 * whose listener finishes the activity.
	 */
	private class SetOtherSettingsNetworkWifiStatusTask extends AsyncTask<String, Void, byte[]> {
	    private final ProgressDialog dialog = new ProgressDialog(OtherSettingsnetwork.this);
	    boolean cancelled = false;
   	   
	    @Override
	    protected byte[] doInBackground(String... arg0) {
	    	String camid = arg0[0];
	    	DatagramSocket sock = null;
	    	try {
	    		sock = new DatagramSocket();
	    		// If the socket cannot be opened, null is returned at once, and sock is still null
	    		// in that branch.
	    		sock.setSoTimeout(65000);
	    	} catch (SocketException e) {
	    		Log.e("mCamView-OtherSettingsnetwork", "SocketException = " + e.toString());
	    		if(sock!=null)
	    			sock.close();
	    		return null;
	    	}
	    	
			try {
	    	byte []camid_array = EncodingUtils.getAsciiBytes(camid);
	    	byte []account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
	    	byte []password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
	    	
			int account_array_len = account_array.length;
			int password_array_len = password_array.length;
			// The size is 34 bytes plus the account and password: the info request's 32 bytes with
			// the enable element's value widened from two to four bytes. For example, 5 and 4
			// bytes give 43, and byte 3 is 39.
			int pkt_len = 34+account_array_len+password_array_len;
			byte[] msg = new byte[pkt_len];
			
			msg[0] = (byte)0xAB; //magic id
			msg[1] = (byte)0xCD; //magic id
			msg[2] = 0;
			msg[3] = (byte)(pkt_len-4);
			msg[4] = 1; //version

			msg[5] = 0x66; //set wifi info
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
			msg[21] = (byte)14;  //username

			msg[22] = (byte)(account_array.length+1);  //username

			for(int i=0; i < account_array.length; i++)	{
				msg[23+i] = account_array[i];
			}
			msg[23+account_array.length] = 0;
			msg[24+account_array.length] = (byte)15;  //password
			msg[25+account_array.length] = (byte)(password_array.length+1);

			for(int j=0; j < password_array.length; j++) {
				msg[26+account_array.length+j] = password_array[j];
			}
			msg[26+account_array_len+password_array_len] = 0;
			msg[27+account_array_len+password_array_len] = 90;
			msg[28+account_array_len+password_array_len] = 4;
			
			// wifi_scan_state is written big-endian by toByteArray, so 1 becomes 00 00 00 01.
			byte[]  wifi_enable_type =  toByteArray(wifi_scan_state);
			Log.i("mCamView-OtherSettingsnetwork", "wifi_scan_state = "+wifi_scan_state);

			msg[29+account_array_len+password_array_len] = wifi_enable_type[0];
			msg[30+account_array_len+password_array_len] = wifi_enable_type[1];
			msg[31+account_array_len+password_array_len] = wifi_enable_type[2];
			msg[32+account_array_len+password_array_len] = wifi_enable_type[3];
			// The end byte 0xFE closes the element list.
			msg[33+account_array_len+password_array_len] = (byte)0xFE;

				InetAddress server = InetAddress.getByName("127.0.0.1"); 
		        int serverPort = 6037;
		        	        
		        DatagramPacket p = new DatagramPacket(msg, pkt_len, server, serverPort);
	        	
	        	byte[] recvMsg = new byte[1514];
	        	DatagramPacket packet1 = new DatagramPacket(recvMsg, 1514);
	        	try {
	        		// A single send and a single receive, with no resend at the socket level.
	        		sock.send(p);
		    		sock.receive(packet1);
	    			sock.close();
	    			sock = null;
	  
		    		return recvMsg;
		    	} catch (InterruptedIOException ste) {
		    		Log.i("mCamView-OtherSettingsnetwork", "sock.receive timeout!!!");
	        	} catch (IOException ie) {
	        		Log.e("mCamView-OtherSettingsnetwork", "IOException, ie = " + ie.toString());
	        	}
			} catch (UnknownHostException uhe) {
				Log.e("mCamView-OtherSettingsnetwork", "UnknownHostException, uhe = " + uhe.toString());
			} finally {
	        	if(sock!=null)
        			sock.close();	        	
	        }
	    	return null;
	    }
	    
	    @Override
	    protected void onPostExecute(byte[] recvMsg) {

	    	 if (!cancelled) {
				if(this.dialog.isShowing()) {
					this.dialog.dismiss();
	    	    } else {
	    	    	return;
	    	    }
				// A missing reply is not retried in this task.
				if(recvMsg==null) {
					int errId = R.string.settings_updated_failed;
					MsgDialog md = new MsgDialog(OtherSettingsnetwork.this, R.string.error, errId, false, R.string.ok, 
							new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
					});
					
					try {
						md.Show();
					} catch (WindowManager.BadTokenException e) {
			    		Log.i("mCamView-OtherSettingsnetwork", e.toString());
			    	}					
				} else {
					int failedReason = parseReply(recvMsg);
					if(failedReason != 0) {
						int errId = R.string.settings_updated_failed;
						switch(failedReason) {
						case 5:
							errId = R.string.get_settings_failed;
							break;
						case 4:
							errId = R.string.settings_updated_failed;
							break;
						}
						Log.e("mCamView-OtherSettingsnetwork", "Faield reason = " + failedReason + ". errId = " + errId);
						MsgDialog md = new MsgDialog(OtherSettingsnetwork.this, R.string.error, errId, false, R.string.ok, 
								new DialogInterface.OnClickListener() { 
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
						});
						
						try {
							md.Show();
						} catch (WindowManager.BadTokenException e) {
				    		Log.i("mCamView-OtherSettingsnetwork", e.toString());
				    	}
					}
				}
    	    }
	    }
		    
		/**
		 * Returns -1, -2 or -3 for a wrong marker, version or type (the reply type must be 0x67).
		 * Otherwise it returns the failure element's value when the status element is nonzero, and
		 * 0 when the status is 0. A reply with no status element keeps responseCode at 1 and
		 * returns the failure value, which is 1 by default.
		 */
		int parseReply(byte[] recvMsg) {
			if (recvMsg[0] !=(byte) 0xAB || recvMsg[1] !=(byte) 0xCD) {
				Log.e("mCamView-OtherSettingsnetwork", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", recvMsg[0], recvMsg[1]));
				return -1;
			}
			if (1 !=recvMsg[4] ) {
				Log.e("mCamView-OtherSettingsnetwork", String.format("message format version %d incorrect", recvMsg[4]));
				return -2;
			}
			if (0x67 != recvMsg[5]) {
				Log.e("mCamView-OtherSettingsnetwork", String.format("message type %d isn't GSS_MSG_SET_WIFI_NETWORK_INFO_REP(%d)", recvMsg[5], 0x67));
				return -3;
			}
			
			byte responseCode = 1;
			byte failedReason = 1;

			byte modelID = 0;
			int dataLen = (Utility.toUnsigned(recvMsg[2]) << 8) + Utility.toUnsigned(recvMsg[3]);
			// The walk limit is clamped to two bytes short of the buffer, so i + 1 and i + 2 stay
			// inside it. With the 1514-byte buffer, a length field of 2000 becomes 1512.
			dataLen = Math.min(dataLen, recvMsg.length - 2);
			for (int i=6; i<dataLen; i+=2+Utility.toUnsigned(recvMsg[i+1])) {
				
				switch(recvMsg[i]){
				case 1: /* camera id */
					break;
					
				case 9: /* responseCode */
					responseCode = recvMsg[i+2];
					break;
				case 10: /* failedReason */
					failedReason = recvMsg[i+2];
					break;
				case 0x28: /* modelID */
					modelID = recvMsg[i+2];
					break;
				default:
					Log.e("mCamView-OtherSettingsnetwork", String.format("unknown variable 0x%x", recvMsg[i]));
					break;
				}
			}
			Log.d("mCamView-OtherSettingsnetwork", "Parse done!");

			if(responseCode == 0) {
				Log.i("mCamView-OtherSettingsnetwork", String.format("Play success! modelID = %d", modelID));
			} else {
				Log.e("mCamView-OtherSettingsnetwork", String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
				return failedReason;
			}
			return 0; 	
		}
		
		 /**
		  * Writes an int as four big-endian bytes, so 128 gives 00 00 00 80 and -1 gives FF FF FF
		  * FF. Each step keeps only the low byte, so the arithmetic shift's sign bits do not reach
		  * the result early.
		  */
		 public byte[] toByteArray(int number){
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
	

	//-------------------------------------------------------//
	//---------Set other settings disable task----------------//
	//-------------------------------------------------------//
	private class SetOtherSettingsNetworkDisableTask extends AsyncTask<String, Void, byte[]> {
		  boolean cancelled = false;
	    @Override
	    protected void onPreExecute() {
	    }
	    
	    /**
	     * Builds the same enable-only set request as SetOtherSettingsNetworkWifiStatusTask, with a
	     * 70-second reply timeout.
	     */
	    @Override
	    protected byte[] doInBackground(String... arg0) {
	    	String camid = arg0[0];
	    	DatagramSocket sock = null;
	    	try {
	    		sock = new DatagramSocket();
	    		sock.setSoTimeout(70000);
	    	} catch (SocketException e) {
	    		Log.e("mCamView-OtherSettingsnetwork", "SocketException = " + e.toString());
	    		if(sock!=null)
	    			sock.close();
	    		return null;
	    	}
	    	
			try {
	    	byte []camid_array = EncodingUtils.getAsciiBytes(camid);
	    	byte []account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
	    	byte []password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
	    	
			int account_array_len = account_array.length;
			int password_array_len = password_array.length;
			int pkt_len = 34+account_array_len+password_array_len;
			byte[] msg = new byte[pkt_len];
			
			msg[0] = (byte)0xAB; //magic id
			msg[1] = (byte)0xCD; //magic id
			msg[2] = 0;
			msg[3] = (byte)(pkt_len-4);
			msg[4] = 1; //version

			msg[5] = 0x66; //set wifi info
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
			msg[21] = (byte)14;  //username

			msg[22] = (byte)(account_array.length+1);  //username

			for(int i=0; i < account_array.length; i++)	{
				msg[23+i] = account_array[i];
			}
			msg[23+account_array.length] = 0;
			msg[24+account_array.length] = (byte)15;  //password
			msg[25+account_array.length] = (byte)(password_array.length+1);

			for(int j=0; j < password_array.length; j++) {
				msg[26+account_array.length+j] = password_array[j];
			}
			msg[26+account_array_len+password_array_len] = 0;
			// Enable element: type 90, length 4, then wifi_scan_state as four big-endian bytes.
			msg[27+account_array_len+password_array_len] = 90;
			msg[28+account_array_len+password_array_len] = 4;
			byte[]  wifi_enable_type =  toByteArray(wifi_scan_state);

			msg[29+account_array_len+password_array_len] = wifi_enable_type[0];
			msg[30+account_array_len+password_array_len] = wifi_enable_type[1];
			msg[31+account_array_len+password_array_len] = wifi_enable_type[2];
			msg[32+account_array_len+password_array_len] = wifi_enable_type[3];
			msg[33+account_array_len+password_array_len] = (byte)0xFE;

				InetAddress server = InetAddress.getByName("127.0.0.1"); 
		        int serverPort = 6037;
		        	        
		        DatagramPacket p = new DatagramPacket(msg, pkt_len, server, serverPort);
	        	
	        	byte[] recvMsg = new byte[1514];
	        	DatagramPacket packet1 = new DatagramPacket(recvMsg, 1514);
	        	try {
	        		sock.send(p);
		    		sock.receive(packet1);
	    			sock.close();
	    			sock = null;
	  
		    		return recvMsg;
		    	} catch (InterruptedIOException ste) {
		    		Log.i("mCamView-OtherSettingsnetwork", "sock.receive timeout!!!");
	        	} catch (IOException ie) {
	        		Log.e("mCamView-OtherSettingsnetwork", "IOException, ie = " + ie.toString());
	        	}
			} catch (UnknownHostException uhe) {
				Log.e("mCamView-OtherSettingsnetwork", "UnknownHostException, uhe = " + uhe.toString());
			} finally {
	        	if(sock!=null)
        			sock.close();	        	
	        }
	    	return null;
	    }
	    
	    @Override
	    protected void onPostExecute(byte[] recvMsg) {

	    	 if (!cancelled) {
				// A missing or failed reply is retried once through set_wifi_settings_resend
				// before the error dialog, whose listener finishes the activity.
				if(recvMsg==null) {
					
					if(set_wifi_settings_resend > 0)
					{
						new SetOtherSettingsNetworkDisableTask().execute(cd.camId);
						set_wifi_settings_resend--;
					}else{
					
					int errId = R.string.settings_updated_failed;
					MsgDialog md = new MsgDialog(OtherSettingsnetwork.this, R.string.error, errId, false, R.string.ok,
							new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
					});
					
					try {
						md.Show();
					} catch (WindowManager.BadTokenException e) {
			    		Log.i("mCamView-OtherSettingsnetwork", e.toString());
			    	}					
				}
				} else {
					int failedReason = parseReply(recvMsg);
					if(failedReason != 0) {
						int errId = R.string.settings_updated_failed;
						switch(failedReason) {
						case 5:
							errId = R.string.get_settings_failed;
							break;
						case 4:
							errId = R.string.settings_updated_failed;
							break;
						case 8:
							errId = R.string.error;
							break;
						}
						Log.e("mCamView-OtherSettingsnetwork", "Faield reason = " + failedReason + ". errId = " + errId);
						
						if(set_wifi_settings_resend > 0)
						{
							new SetOtherSettingsNetworkDisableTask().execute(cd.camId);
							set_wifi_settings_resend--;
						}else{
						
						MsgDialog md = new MsgDialog(OtherSettingsnetwork.this, R.string.error, errId, false, R.string.ok,
								new DialogInterface.OnClickListener() { 
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
						});
						
						try {
							md.Show();
						} catch (WindowManager.BadTokenException e) {
				    		Log.i("mCamView-OtherSettingsnetwork", e.toString());
				    	}
					}
					}else{
						// A successful reply empties the list.
						listAdapter.count = 0;
						listAdapter.notifyDataSetChanged();
					}
				}
    	    }
	    }
		    
		/**
		 * Same checks as the status task's parseReply, without the model id element, and other
		 * element types are logged as unknown.
		 */
		int parseReply(byte[] recvMsg) {
			if (recvMsg[0] !=(byte) 0xAB || recvMsg[1] !=(byte) 0xCD) {
				Log.e("mCamView-OtherSettingsnetwork", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", recvMsg[0], recvMsg[1]));
				return -1;
			}
			if (1 !=recvMsg[4] ) {
				Log.e("mCamView-OtherSettingsnetwork", String.format("message format version %d incorrect", recvMsg[4]));
				return -2;
			}
			if (0x67 != recvMsg[5]) {
				Log.e("mCamView-OtherSettingsnetwork", String.format("message type %d isn't GSS_MSG_SET_WIFI_NETWORK_INFO_REP(%d)", recvMsg[5], 0x67));
				return -3;
			}
			
			byte responseCode = 1;
			byte failedReason = 1;

			int dataLen = (Utility.toUnsigned(recvMsg[2]) << 8) + Utility.toUnsigned(recvMsg[3]);
			// The walk limit is clamped in the same way, so reads at i + 1 and i + 2 stay inside
			// the buffer.
			dataLen = Math.min(dataLen, recvMsg.length - 2);
			for (int i=6; i<dataLen; i+=2+Utility.toUnsigned(recvMsg[i+1])) {
				
				switch(recvMsg[i]){
				case 1: /* camera id */
					break;
					
				case 9: /* responseCode */
					responseCode = recvMsg[i+2];
					break;
				case 10: /* failedReason */
					failedReason = recvMsg[i+2];
					break;

				default:
					Log.e("mCamView-OtherSettingsnetwork", String.format("unknown variable 0x%x", recvMsg[i]));
					break;
				}
			}
			Log.d("mCamView-OtherSettingsnetwork", "Parse done!");

			if(responseCode != 0) {
				Log.e("mCamView-OtherSettingsnetwork", String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
				return failedReason;
			}
			return 0; 	
		}
		 /**
		  * Same big-endian conversion as the status task's helper.
		  */
		 public byte[] toByteArray(int number){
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
     * Sends the Wi-Fi settings to the local service over UDP and shows the result.
     */
    private class SetOtherSettingsNetworkWifiTask extends
                AsyncTask<String, Void, byte[]> {
		boolean cancelled = false;
		@Override
		protected void onPreExecute() {
		}
		/**
		 * Builds and sends the full Wi-Fi set request. It holds the admin credentials, the enable
		 * flag from wifi_scan_state, the SSID in wifi_set[0] and the mode in set_security_mode
		 * and, for WEP or WPA, an encryption element and the key in wifi_set[1]. It waits up to
		 * 155 seconds for the reply.
		 */
		@Override
		protected byte[] doInBackground(String... params) {
			String camid = params[0];
			DatagramSocket sock = null;
		    byte[] rxmsg = null;
		    try {
		        sock = new DatagramSocket();
		        sock.setSoTimeout(155000);

		        byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
		        byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
		        byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
		        // wifi_set[0] and wifi_set[1] must be set before execute. For open networks the
		        // key is an empty string, which adds no bytes.
		        byte[] wifi_ssid_array = EncodingUtils.getAsciiBytes(wifi_set[0]);
		        byte[] wifi_pw_array = EncodingUtils.getAsciiBytes(wifi_set[1]);
		        int a_len = account_array.length;
		        int p_len = password_array.length;
		        int s_len = wifi_ssid_array.length;
		        int w_len = wifi_pw_array.length;
		        // sizeof(HEADER) = 6
		        // sizeof(CAMERA_ID_MESSAGE) = 15
		        // sizeof(ACCOUNT_MESSAGE) = 3 + length(USER_ACCOUNT)
		        // sizeof(PASSWORD_MESSAGE) = 3 + length(USER_PASSWORD)
		        // sizeof(GSS_WIFI_ENABLE) = 6
		        // sizeof(SSID_MESSAGE) = 3 + length(SSID)
		        // sizeof(SECURITY_MODE) = 6
		        // sizeof(WEP_ENCRYPTION) = 6
		        // sizeof(WPA_ENCRYPTION) = 6
		        // sizeof(WEP/WPA password) = 3 + length(password)
		        // sizeof(END) = 1
		        // the Wi-Fi password length is counted in every security mode
		        int len = a_len + p_len + s_len + w_len;
		        // header, camera id, account, password, wifi enable, ssid, security mode and end indicator
		        if (set_security_mode == 0)
		            len = 6 + len + 37;
		        else
		              // sizeof(WPA or WEP Encryption) + sizeof(WPA or WEP password string) without the string
		            len = 6 + len + 37 + 6 + 3;
		        // Worked sizes: an open network with a 5-byte account, a 4-byte password and the
		        // SSID "Home" needs 6 + 13 + 37 = 56 bytes, byte 3 is 52 and the end byte lands at
		        // offset 55. WPA with the same values and a 9-character key needs 6 + 22 + 37 + 9
		        // = 74 bytes, with the end byte at 73.
		        byte[] req = new byte[len];
		              // msg id
		        req[0] = (byte)0xab;
		        req[1] = (byte)0xcd;
		              // req data len high byte
		        req[2] = (byte)0x00;
		              // req data len low byte
		        req[3] = (byte)(len - 4);
		              // msg format version
		        req[4] = (byte)0x01;
		              // msg type = GSS_MSG_SET_WIFI_NETWORK_INFO_REQ
		        req[5] = (byte)0x66;
		             
		              // Variable CAMERA_ID_MESSAGE
		                    // GSS_VAR_CAMERA_ID
		        req[6] = (byte)0x01;
		                    // len
		        req[7] = (byte)0x01;
		                    // not use value
		        req[8] = (byte)0x01;
		                    // camera id string variable
		        req[9] = (byte)0x02;
		                    // camera id len
		        req[10] = (byte)0x0a;
		                    // camera id
		        req[11] = camid_array[0];
		        req[12] = camid_array[1];
		        req[13] = camid_array[2];
		        req[14] = camid_array[3];
		        req[15] = camid_array[4];
		        req[16] = camid_array[5];
		        req[17] = camid_array[6];
		        req[18] = camid_array[7];
		        req[19] = camid_array[8];
		                    // camera id null terminator
		        req[20] = (byte)0x00;
		              // Variable ACCOUNT_MESSAGE
		                    // GSS_VAR_ADMIN_ACCOUNT
		        req[21] = (byte)0x0e;
		                    // len = account length + 1
		        req[22] = (byte)(account_array.length + 1);
		                    // account string
		        int i = 0;
		        // The account and password elements follow the same layout as in the query tasks,
		        // so every offset after them shifts by a_len + p_len.
		        for (; i < account_array.length; i++) {
		            req[i+23] = account_array[i];
		        }
		                    // account string null terminator
		        req[a_len+23] = (byte)0x00;
		              // Variable PASSWORD_MESSAGE
		                    // GSS_VAR_ADMIN_PASSWORD
		        req[a_len+24] = (byte)0x0f;
		                    // len = password length + 1
		        req[a_len+25] = (byte)(password_array.length + 1);
		                    // password string
		        for (i = 0; i < (password_array.length); i++) {
		            req[a_len+26+i] = password_array[i];
		        }
		                    // password string null terminator
		        req[a_len+p_len+26] = (byte)0x00;

		              // Variable GSS_WIFI_ENABLE
		                    // GSS_VAR_WIFI_USE
		        req[a_len+p_len+27] = (byte)0x5a;
		                    // len
		        req[a_len+p_len+28] = (byte)0x04;
		                    // data
		        byte[] wifi_enable_type = toByteArray(wifi_scan_state);
		        // Enable element: type 0x5a (90), length 4, then wifi_scan_state big-endian, so 1
		        // becomes 00 00 00 01.
		        req[a_len+p_len+29] = wifi_enable_type[0];
		        req[a_len+p_len+30] = wifi_enable_type[1];
		        req[a_len+p_len+31] = wifi_enable_type[2];
		        req[a_len+p_len+32] = wifi_enable_type[3];

		              // Variable SSID_MESSAGE
		                    // GSS_VAR_WIFI_SSID
		        req[a_len+p_len+33] = (byte)0x5b;
		                    // len = ssid length + 1
		        req[a_len+p_len+34] = (byte)(wifi_ssid_array.length + 1);
		                    // ssid string
		        for (i = 0; i < wifi_ssid_array.length; i++) {
		            req[a_len+p_len+35+i] = wifi_ssid_array[i];
		        }
		                    // ssid string null terminator
		        req[a_len+p_len+s_len+35] = (byte)0x00;

		              // Variable SECURITY_MODE
		                    // GSS_VAR_WIFI_SECURITY_MODE
		        req[a_len+p_len+s_len+36] = (byte)0x5c;
		                    // len
		        req[a_len+p_len+s_len+37] = (byte)0x04;
		                    // data
		        byte[] security_mode_type = toByteArray(set_security_mode);
		        // The mode element 0x5c holds set_security_mode as four big-endian bytes, so 2
		        // becomes 00 00 00 02.
		        req[a_len+p_len+s_len+38] = security_mode_type[0];
		        req[a_len+p_len+s_len+39] = security_mode_type[1];
		        req[a_len+p_len+s_len+40] = security_mode_type[2];
		        req[a_len+p_len+s_len+41] = security_mode_type[3];

		        // Only modes 1 and 2 write an encryption element (0x5d or 0x5f, holding
		        // set_wep_encrypt or set_wpa_encrypt) and a key element (0x5e or 0x60). With mode
		        // 0 and its empty key, the end byte comes straight after the mode element.
		        switch(set_security_mode)
		        {
		             case 0: // 0:None, 1:WEP, 2:WPA
		                  break;
		             case 1:
		                  // Variable WEP_ENCRYPTION
		                        // GSS_VAR_WIFI_WEP_ENCRYPTION
		                  req[a_len+p_len+s_len+42] = (byte)0x5d;
		                        // len
		                  req[a_len+p_len+s_len+43] = (byte)0x04;
		                        // data
		                  byte[] wep_encrypt = toByteArray(set_wep_encrypt);
		                  // For example, a 13-character WEP key gives set_wep_encrypt 127, sent as
		                  // 00 00 00 7F, followed by a key element of length 14.
		                  req[a_len+p_len+s_len+44] = wep_encrypt[0];
		                  req[a_len+p_len+s_len+45] = wep_encrypt[1];
		                  req[a_len+p_len+s_len+46] = wep_encrypt[2];
		                  req[a_len+p_len+s_len+47] = wep_encrypt[3];

		                  // Variable WEP_password_message
		                        // GSS_VAR_WIFI_WEP_PASSWORD
		                  req[a_len+p_len+s_len+48] = (byte)0x5e;
		                        // len = password length + 1
		                  req[a_len+p_len+s_len+49] = (byte)(wifi_pw_array.length + 1);
		                        // password string
		                  for (i = 0; i < wifi_pw_array.length; i++) {
		                        req[a_len+p_len+s_len+50+i] = wifi_pw_array[i];
		                  }
		                        // password string null terminator
		                  req[a_len+p_len+s_len+w_len+50] = (byte)0x00;
		                  break;
		             case 2:
		                  // Variable WPA_ENCRYPTION
		                        // GSS_VAR_WIFI_WPA_ENCRYPTION
		                  req[a_len+p_len+s_len+42] = (byte)0x5f;
		                        // len
		                  req[a_len+p_len+s_len+43] = (byte)0x04;
		                        // data
		                  byte[] wpa_encrypt = toByteArray(set_wpa_encrypt);
		                  // set_wpa_encrypt 1 is sent as 00 00 00 01. A 9-character key gives a
		                  // key element of length 10 and puts the end byte at a_len + p_len +
		                  // s_len + 60.
		                  req[a_len+p_len+s_len+44] = wpa_encrypt[0];
		                  req[a_len+p_len+s_len+45] = wpa_encrypt[1];
		                  req[a_len+p_len+s_len+46] = wpa_encrypt[2];
		                  req[a_len+p_len+s_len+47] = wpa_encrypt[3];

		                  // Variable WPA_password_message
		                        // GSS_VAR_WIFI_WPA_PASSWORD
		                  req[a_len+p_len+s_len+48] = (byte)0x60;
		                        // len = password length + 1
		                  req[a_len+p_len+s_len+49] = (byte)(wifi_pw_array.length + 1);
		                        // password string
		                  for (i = 0; i < wifi_pw_array.length; i++) {
		                        req[a_len+p_len+s_len+50+i] = wifi_pw_array[i];
		                        Log.i("mCamView-OtherSettingsnetwork", "settext = " + i);
		                  }
		                        // password string null terminator
		                  req[a_len+p_len+s_len+w_len+50] = (byte)0x00;
		        }

		        // variable end indicator
		        if (set_security_mode == 0)
		              req[a_len+p_len+s_len+w_len+42] = (byte)0xfe;
		        else
		              req[a_len+p_len+s_len+w_len+51] = (byte)0xfe;
		        
		        try {
		              InetAddress servAddr = InetAddress.getByName("127.0.0.1");
		              int servPort = 6037;
		              DatagramPacket pkt = new DatagramPacket(req, len, servAddr, servPort);

		              try {
		                    sock.send(pkt);                       
		                    // The reply lands in a fresh 1514-byte array, which is returned as a
		                    // whole.
		                    rxmsg = new byte[1514];
		                    DatagramPacket rx_pkt = new DatagramPacket(rxmsg, rxmsg.length);
		                    sock.receive(rx_pkt);
		                    sock.close();                         
		                    return rxmsg;                         
		              } catch (InterruptedIOException ioe) {
		                    Log.i("mCamView-OtherSettingsnetwork", "sock.receive timeout!!!");
		              } catch (IOException ie) {
		                    Log.e("mCamView-OtherSettingsnetwork", "IOException, ie = " + ie.toString());
		              }
		        } catch (UnknownHostException uhe) {
		              Log.e("mCamView-OtherSettingsnetwork", "UnknownHostException, uhe = " + uhe.toString());
		        }
		    } catch (SocketException se) {
		          Log.e("mCamView-OtherSettingsnetwork", "SocketException = " + se.toString());
		    } finally {
		        if (sock != null)
		          sock.close();
		    }
		    return null;
		}

		@Override
		protected void onPostExecute(byte[] result) {
            // With no reply this task does not retry. It shows the failure dialog, whose listener
            // finishes the activity.
            if (result == null) {
                MsgDialog md = new MsgDialog(OtherSettingsnetwork.this,
                        R.string.error, R.string.settings_updated_failed, 
                        false, R.string.ok,
                        new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                    int id) {
                                        OtherSettingsnetwork.this.finish();
                                    }
                            });
                // The activity may already be gone when the task ends; BadTokenException is
                // ignored here and for the error-reply dialog below.
                try {
                    md.Show();
                } catch (WindowManager.BadTokenException bte) {
                }
                    
            } else {
                // On success, the label and wifi_select_ssid take set_wifi_ssid, and the redraw
                // moves the blue highlight and the settings icon to that row.
                int failedReason = parseReply(result);
                if (failedReason == 0) { //set ssid 
    				TextView select_ap = (TextView)findViewById(R.id.wifi_select_ap);
                    select_ap.setText(set_wifi_ssid);
                    wifi_select_ssid = set_wifi_ssid;
                    listAdapter.notifyDataSetChanged();
                } else {
                    // Failure codes 8, 4 and 5 get their own messages. Any other code, including
                    // the negative header errors, gets setsettings_set_video_settings_failed.
                    int errId;
                    switch (failedReason) {
                    case 8:
                        errId = R.string.error;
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
                    Log.e("mCamView-OtherSettingsnetwork", "Faield reason = " + failedReason +
                            ". errId = " + errId);
                    MsgDialog md = new MsgDialog(OtherSettingsnetwork.this,
                            R.string.error, errId, false, R.string.ok,
                                new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                        DialogInterface dialog, int id) {
                                OtherSettingsnetwork.this.finish();
                            }
                            });
                    try {
                        md.Show();
                    } catch (WindowManager.BadTokenException bte) {
                    }
                }
            }
		}
		/**
		 * Checks the marker, version 1 and reply type 103 (0x67), returning -1, -2 or -3 when one
		 * does not match, then walks the elements. It returns 0 when the status element is 0, and
		 * otherwise the failure element's value, or 1 if that element is absent.
		 */
		int parseReply(byte[] pkt) {

	        int dataLen = 0;
	        int ret = -1;
	        byte responseCode = 1;
	        byte failedReason = 1;
	        
	        //parse message header
	        //check magic id
	        if (pkt[0] != (byte)0xab || pkt[1] != (byte)0xcd) { //magic id
	              Log.e("mCamView-OtherSettingsnetwork", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
	              return -1; //msg id incorrect
	        }
	        // Short.valueOf parses the text "1", so this compares the byte with 1. The type check
	        // below compares with 103 in the same way.
	        if (pkt[4] !=Short.valueOf(Integer.toString(1))){ //version id
	            Log.e("mCamView-OtherSettingsnetwork", String.format("message format version %d incorrect", pkt[4]));
	            return -2;// msg format version incorrect
	        }
	        if (pkt[5] != Short.valueOf(Integer.toString(103))){ //set_wifi_reply msg type
	            Log.e("mCamView-OtherSettingsnetwork", String.format
	                    ("message type %d isn't GSS_MSG_SET_WIFI_NETWORK_INFO_REP(%d)", 
	                            pkt[5], 103));
	            return -3;
	        }
	        //length of data packet
	        dataLen = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);

	        //parse message content
	        int offset = 6; //start of message content offset

	        //fill in the data to corresponding variable
	        while (offset < dataLen) {
	            // The loop runs from offset 6 while the offset is below the length in bytes 2 and
	            // 3, stepping by the element's length plus two.
	            switch(pkt[offset]) // varible id                 
	            {
	                case 1: //GSS_VAR_CAMERA_ID
	                    break;
	                case 9: //GSS_VAR_RESPONSE_CODE
	                    responseCode = pkt[offset+2];
	                    break;
	                case 10:
	                    failedReason = pkt[offset+2];
	                    break;
	                default:
	                    Log.e("mCamView-OtherSettingsnetwork", String.format("unknown variable 0x%x", pkt[offset]));
	            }
	            offset += Utility.toUnsigned(pkt[offset+1]) + 2; //to next varable offset
	        }

	        Log.d("mCamView-OtherSettingsnetwork", "Parse done!");
	        if (responseCode == 0) 
	            ret = 0;
	        else {
	            Log.e("mCamView-OtherSettingsnetwork", String.format
	                    ("responseCode = %d, failedReason = %d", responseCode, failedReason));
	            ret = failedReason;
	        }
	        return ret;
	    }
		
		
		/**
		 * Same big-endian layout as the other toByteArray helpers, with index 3 receiving the
		 * lowest byte, so 63 becomes 00 00 00 3F.
		 */
		public byte[] toByteArray(int value){
	        byte[] ret = new byte[4];
	        int size = 3;
	        for(int i=size; i>-1; i--){
	            ret[i] =
	                Integer.valueOf(value & 0xFF).byteValue();
	            value>>=8;
	        }
	        return ret;
	    }
	}
}
