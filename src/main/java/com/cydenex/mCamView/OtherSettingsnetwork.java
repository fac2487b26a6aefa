package com.cydenex.mCamView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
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

/**
 * Wi-Fi settings screen for one camera, passed in the "CameraData" extra. It shows the camera's
 * Wi-Fi state, lists scanned or manually added access points through listAdapter, and sends the
 * chosen SSID and key to the camera.
 */
public class OtherSettingsnetwork extends ListActivity implements
		AbsListView.OnScrollListener {
	//-------- Local Const -------
	private static final String _TAG = "mCamView-OtherSettingsnetwork";	
	/**
	 * Dialog id passed to onCreateDialog for the password prompt.
	 */
	private static final int animation_wifi = 0;
	
	//-------- Local Var -------
	CameraData cd;
	Bundle bundle;
	Bundle bundle_return;
	ListView list;
	
	ListAdapter listAdapter = new ListAdapter();
	
	/**
	 * Index 0 holds the SSID and index 1 holds the key, as sent by
	 * SetOtherSettingsNetworkWifiTask.
	 */
	String[] Admin_data = new String[2];
	String[] wifi_set = new String[2];
	CheckBox wifi_state = null;
	TextView footerButton;
	LinearLayout footerProgressBarLayout;
	View view;
	TextView select_ap;
	String wifi_select_ssid;
	/**
	 * Row index that onActivityResult writes a manually added access point into. Only values 0 to
	 * 29 land in a slot; any other value skips the store but still raises listAdapter.count.
	 */
	int lastItem;
	int count_list;
	/**
	 * Matches the thirty wifi_listN / strengthN / modeN slots.
	 */
	int count = 30;
	OtherSettingsNetworkWiFiScanData osnwsd;
	OtherSettingsNetworkWiFiScanData osnwsd_return = new OtherSettingsNetworkWiFiScanData();
	int scrollState;
	int visibleItemCount;
	
	int test_status = -1;
	
	int wifi_scan_state;
	
	/**
	 * Retry counters for the camera requests, each starting at one attempt.
	 */
	int scan_resend = 1;
	int get_wifi_info_resend = 1;
	int set_wifi_settings_resend = 1;
	
	/**
	 * -1 means no security mode has been picked yet.
	 */
	int old_seleted_mode = -1;
	int set_wifi_enable;
	int set_security_mode;
	int set_wep_encrypt;
	int set_wpa_encrypt;
	String set_wifi_ssid;
	String set_wifi_pw;
	String set_wep_key;
	String set_wpa_key; 
	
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
	 * Set one second after the Wi-Fi box is checked and cleared when it is unchecked.
	 */
	boolean isParseData = false;
	
	void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Sends the camera the SSID and key held in osnwsd. Security mode 0 sends an empty key, 1
	 * sends the WEP key, 2 sends the WPA key. osnwsd must already be filled in, or this throws.
	 */
	public void updateScanWifiNetwork() {
		if (cd != null) {
			// Locks the checkbox for one second so quick taps cannot queue overlapping requests.
			wifi_state.setClickable(false); //disable wifi check
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				public void run() {
					wifi_state.setClickable(true); //enabel wifi check
				}
			}, 1000);
			
			wifi_set[0] = osnwsd.wifi_ssid;
			set_security_mode = osnwsd.wifi_sercurity_mode;
			set_wifi_ssid = wifi_set[0];
					
			switch(set_security_mode) {
				case 0: //OPEN
					wifi_set[0] = set_wifi_ssid;
					wifi_set[1] = "";
					break;
				case 1: //WEP
					wifi_set[1] = osnwsd.wifi_wep_key;
					
					// The WEP key type is chosen from the key length: 5 or 13 characters are ASCII
					// keys, 10 or 26 are the other two forms. For example, a 13-character key
					// gives 127.
					if(wifi_set[1].length() == 5) {
						set_wep_encrypt = 63; //64-bit ASCII Key
					} else if(wifi_set[1].length() == 10) {
						set_wep_encrypt = 64;
					} else if(wifi_set[1].length() == 13) {
						set_wep_encrypt = 127; //128-bit ASCII Key
					} else if(wifi_set[1].length() == 26) {
						set_wep_encrypt = 128;
					} else {
						// Any other length shows an error, but the request below is still sent
						// with the previous set_wep_encrypt value.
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
						// The dialog can fail to attach if the window is no longer valid; that is
						// logged rather than thrown.
						try {
							 md.Show();
						 } catch (WindowManager.BadTokenException e) {
							 Log.i(_TAG, e.toString());
						 }
					}
					break;
				case 2: //WPA2
					wifi_set[1] = osnwsd.wifi_wpa_key;
					set_wpa_encrypt = 1;
					break;	
			}
			
			// This runs for every mode, including a mode outside 0 to 2. In that case wifi_set[1]
			// keeps whatever it held before.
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
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}		
        
        bundle = getIntent().getExtras();
        // getSerializable is called before the bundle null check, so a missing extras bundle
        // throws here instead of reaching the "bundle is NULL" branch.
        cd = (CameraData) bundle.getSerializable("CameraData");
        
        if (bundle != null) {
            if (cd != null) {
        	/*********Request the camera's wifi info********/
            new OtherSettingsNetworkinfoTask().execute(cd.camId);

    		/*********Buttons********/
    		Button other_setting_back = (Button) findViewById(R.id.other_settings_back);
    		other_setting_back.setSelected(true);
    		// Both add buttons open the same add-AP screen. Its result comes back under the
    		// request code R.string.network_add_wifi_ap.
    		other_setting_back.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    					finish();
    			}
    		});
    		
			
    		// The footer is inflated once here and attached to the list. showsettings inflates a
    		// separate copy that is never attached.
    		view = LayoutInflater.from(this).inflate(R.layout.other_settings_network_wifiscan_more, null);
    		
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
		            startActivityForResult(add_wifi_intent, R.string.network_add_wifi_ap);
				}
			});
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
    		
    		list = getListView();
    		list.addFooterView(view);
    		list.setAdapter(listAdapter);
    		list.setOnScrollListener(this);
    		
    		// Clears the lock and signal images as rows are recycled, so a reused row does not
    		// briefly show the previous access point's icons.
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
   						
   				// Checking the box shows the list and starts a fresh scan. Unchecking it hides the
   				// list, clears the selected AP label and stops parsing.
   				public void onClick(View v) {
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
   					// This is called in both states. It reads osnwsd, which is only filled in once
   					// the info or scan tasks have returned data.
   					updateScanWifiNetwork(); 
					  
					if (wifi_scan_state == 1) {
						wifi_state.setClickable(false); //disable wifi check
						Handler handler = new Handler();
						handler.postDelayed(new Runnable(){
							public void run() {
								wifi_state.setClickable(true); //enabel wifi check
								isParseData = true;
							}
						}, 1000);
						
						// Empties the list before the scan so old rows do not stay mixed in with
						// new results.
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
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {    	
    	
    	// The request codes are string resource ids, so they must stay unique across the calls
    	// that use them.
    	switch(requestCode) {
    		// Returning from this request code always triggers a rescan, whatever the result code.
    		case R.string.other_schedule:
    		/*********Rescan wifi networks********/
			listAdapter.count = 0;
			listAdapter.notifyDataSetChanged();
	    	new OtherSettingsWifiScaninfoTask().execute(cd.camId);
    		
    		break;
    		
    		case R.string.network_add_wifi_ap:
    			if (resultCode == RESULT_OK) {
	    			String wifi_add_AP_ssid = data.getStringExtra("wifiaddAP_ssid");
	    			int strength_return = 0;
	    			int mode_return = data.getIntExtra("wifiaddAP_security", -1);
	    			// This compares references, not contents. An empty SSID string from the intent
	    			// usually passes, and a null SSID also passes.
	    			if(""!=wifi_add_AP_ssid)
	    			{
		    			// The added access point goes into the slot at lastItem. Strength is
		    			// stored as 0, and the mode falls back to -1 when the extra is missing.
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
		    			
		    			// The count grows by one even if lastItem selected no slot, which leaves a
		    			// row with no stored data.
		    			listAdapter.count++;
		    			listAdapter.notifyDataSetChanged();
	    			}
		    	}
    		break;
    	}
    }
	
	/*----- Wifi password dialog -----*/
	protected Dialog onCreateDialog(int id) {        
        
        Dialog dialog = null;
        switch(id) {
        	case animation_wifi:
        	
        		LayoutInflater factory_wifi = LayoutInflater.from(this);
                final View textEntryView_wifi = factory_wifi.inflate(R.layout.animation_wifi, null);
                final EditText wifi_pw =(EditText)textEntryView_wifi.findViewById(R.id.pw); 
                
                dialog = new AlertDialog.Builder(OtherSettingsnetwork.this)
                	.setIcon(R.drawable.alert_dialog_icon)
                	.setTitle(R.string.wifi_password)
                	.setView(textEntryView_wifi)
                	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {                   
		                public void onClick(DialogInterface dialog, int whichButton) {
		    		    	// The WEP key type uses the same length rule as updateScanWifiNetwork:
		    		    	// 5→63, 10→64, 13→127, 26→128.
		    		    	set_wifi_pw = wifi_pw.getText().toString();
		    		    	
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
									}
									break;	
								case 2: //WPA2
									 		
									set_wpa_encrypt = 1;
									break;
							}		
							// For an open network the typed text is still sent as the key.
							wifi_set[0] = set_wifi_ssid;
					    	wifi_set[1] = set_wifi_pw;
					    	
		    				new SetOtherSettingsNetworkWifiTask().execute(cd.camId);
		                }
                	})
                	.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	
		                }
                	})
                	.create();
                	break;
        	
        }
        return dialog;    	
    }
	
	/**
	 * Brings the screen in line with wifi_scan_state. A value of 1 checks the box and rescans;
	 * anything else hides the list and clears the selection.
	 */
	public void showsettings() {
		// This replaces the footer reference with a new view that is not attached to the list, so
		// the visibility changes below do not reach the visible footer.
		view = LayoutInflater.from(this).inflate(R.layout.other_settings_network_wifiscan_more, null);
		footerButton = (TextView)view.findViewById(R.id.add_wifi);
		final Button wifi_add_bt = (Button) view.findViewById(R.id.network_add_bt);
		final CheckBox wifi_state = (CheckBox) findViewById(R.id.wifi_state_cb);
		if (wifi_scan_state == 1)
		{
			wifi_state.setChecked(true);
			new OtherSettingsWifiScaninfoTask().execute(cd.camId);
		} 
		else 
		{
			view.setVisibility(View.INVISIBLE);
			// list is set only in onCreate, so it must have run first or this throws.
			list.setVisibility(View.INVISIBLE);
			select_ap = (TextView) findViewById(R.id.wifi_select_ap);
			select_ap.setText("");
			wifi_add_bt.setVisibility(View.INVISIBLE);
			footerButton.setVisibility(View.INVISIBLE);
			wifi_state.setChecked(false);
		}
	}
}
