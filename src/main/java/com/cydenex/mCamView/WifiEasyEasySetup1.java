/*
 * Reads the phone's current Wi-Fi SSID and a password typed by the user, then hands both to
 * WifiEasyEasySetup3 and waits for a result. The payload starts with one random printable
 * character and two hex digits taken from the phone's IP address. Each tap on Next calls
 * get_wifi_ssid, which fills SSID_wifi, ip_addr and wifi_addr. The password dialog opens only when
 * an SSID and a nonzero address byte are present. When WifiEasyEasySetup3 returns a CameraData,
 * the camera is added through CameraList and the parent TabActivity switches tabs. The back key
 * casts the parent to MCamView, so the page expects to sit inside one.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydenex.utility.MsgDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

public class WifiEasyEasySetup1 extends Activity
{
	static final String _TAG = "WifiEasyEasySetup1";
	private static final int wifi_set_dialog = 0;
	
	/**
	 * Set to the newest instance in onCreate; being public and static, it stays readable after
	 * this call returns.
	 */
	public static Activity wifi_page;
	Bundle bundle; 	
	CameraData cd;  
	/**
	 * Label inside the dialog, null until onCreateDialog first runs; once set, get_wifi_ssid also
	 * writes the SSID into it.
	 */
	TextView SSID;
	String SSID_wifi;
	boolean dialog_show = false;
    /**
     * Highest byte of the int that WifiInfo.getIpAddress returns; it starts at -1, and 0 after a
     * read means no address, which blocks the dialog.
     */
    int ip_addr = -1;
    /**
     * ip_addr as exactly two uppercase hex digits, read by the dialog's OK handler.
     */
    String wifi_addr;
    char[] random_char;
    Intent intent;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_easy_setup_all);
		ControlProcess.getInstance().addActivity(this);
		
		// Installs the crash handler for all threads unless SplashScreen.disable_chash_handle is
		// set.
		if (SplashScreen.disable_chash_handle == false) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this)); 
		}
		
		wifi_page = this;
		
		// Hide the title unless is_LorexPing is set
		TextView lorex_tx_title = (TextView)findViewById(R.id.txt_title);
		if(SplashScreen.is_LorexPing == false)lorex_tx_title.setVisibility(View.GONE);

		Button next = (Button) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				// The Wi-Fi state is read again on every tap, so a network change between taps is
				// picked up.
				get_wifi_ssid();
				// SSID_wifi can still hold a name from an earlier read while ip_addr is now 0, so
				// both values are checked.
				if(SSID_wifi == null || ip_addr == 0){
					MsgDialog md = new MsgDialog(WifiEasyEasySetup1.this,R.string.error,R.string.device_need_to_connect_wifi,false,R.string.ok,new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					md.Show();
				}
				else{
					dialog_show = true;
					// showDialog reuses a dialog the activity already built; OK removes it, but
					// Cancel keeps it for the next tap.
					showDialog(wifi_set_dialog);		
				}
				
		     	
			}
        });

	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case wifi_set_dialog:
        	LayoutInflater factory = LayoutInflater.from(WifiEasyEasySetup1.this);
		    final View textEntryView = factory.inflate(R.layout.wifi_info_dialog,null);	 	    
		    SSID = (TextView) textEntryView.findViewById(R.id.SSID);
		    final EditText wifi_pw = (EditText) textEntryView.findViewById(R.id.password_edit);
		    final CheckBox show_pw = (CheckBox) textEntryView.findViewById(R.id.show_pw_checkBox);
		    SSID.setText(SSID_wifi);		    
		    show_pw.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					// Toggling the checkbox switches the field between plain text and masked dots
					// without clearing what was typed.
					if(show_pw.isChecked())
					{
						if(wifi_pw.getText().toString() != null)
							wifi_pw.setTransformationMethod(null);
				    }
					else {						
						if(wifi_pw.getText().toString() != null)
							wifi_pw.setTransformationMethod(new PasswordTransformationMethod());
					}
				}
			});
		    
         	dialog = new AlertDialog.Builder(WifiEasyEasySetup1.this)
            .setTitle(R.string.key_in_wifi_password)
            .setView(textEntryView)
            .setPositiveButton(
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// Prefix: one random printable char, then the two hex digits of the phone's IP byte
                		Random generator = new Random();
                		// nextInt(93) gives 0..92 and adding 33 gives 33..125, which the modulo
                		// and the below-33 check leave as is; for example, 0 becomes '!' (33) and
                		// 92 becomes '}' (125).
                		int random_number = generator.nextInt(93);                		
                		random_number += 33;
                		random_number = random_number % 127;
                		if(random_number < 33)random_number += 33;
                		
                		random_char = Character.toChars(random_number);
                		// wifi_addr always has two characters, because get_wifi_ssid pads it and
                		// always runs before the dialog, so indexes 0 and 1 exist.
                		char[] wifi_addr_char = wifi_addr.toCharArray();                		
                		Log.i(_TAG,String.format("random_char[0] = %c",random_char[0]));
                		
                		String wifi_pw_value = wifi_pw.getText().toString(); 
                		// For example, '!' with wifi_addr "C8", SSID "Home" and password "abc"
                		// gives "!C8Home&!^~abc".
                		String ssid_and_pw = String.format("%c%c%c%s&!^~%s",
                			random_char[0],wifi_addr_char[0],wifi_addr_char[1],SSID_wifi,wifi_pw_value);
        				if(MCamView.Debug_only)Log.i(_TAG,String.format("ssid = %c%c%c%s",
        					random_char[0],wifi_addr_char[0],wifi_addr_char[1],SSID_wifi));
        				Intent _intent = new Intent();
        				Bundle _bundle = new Bundle();
        				_bundle.putString("SSID_wifi", ssid_and_pw);
        				_intent.putExtras(_bundle);	
        				_intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);				     
   		
				        _intent.setClass(WifiEasyEasySetup1.this, WifiEasyEasySetup3.class);
				        // Request code 0 is the value onActivityResult checks for.
				        startActivityForResult(_intent,0);        				
        				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        		        mgr.hideSoftInputFromWindow(wifi_pw.getWindowToken(), 0);
        		        // Removing the dialog makes the next showDialog build a fresh view with an
        		        // empty password field.
        		        removeDialog(wifi_set_dialog);
                    }
                })
             
            .setNegativeButton(
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	/* No save any thing. */
                    	InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        		        mgr.hideSoftInputFromWindow(wifi_pw.getWindowToken(), 0);
        		        dialog_show = false;
                    }
                })
            .create();
            break;
        default:
        	break;
        }
        return dialog;
    }
	
	public void get_wifi_ssid(){
		
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The only use of the getWifiApConfiguration method, found by reflection, is to log its
        // SSID; nothing here keeps the result.
        Method method[] = wifiManager.getClass().getDeclaredMethods();
        for(Method m : method){
            if(m.getName().equals("getWifiApConfiguration")){
                try {
					WifiConfiguration config = (WifiConfiguration)m.invoke(wifiManager);
					Log.i(_TAG, "get ssid = "+ config.SSID);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
            }
        }
        
        int wifi_ip = wifiInfo.getIpAddress();        
        // Takes the top 8 bits of the address int; for example, a top byte of 200 gives ip_addr
        // 200 and wifi_addr "C8".
        ip_addr = (wifi_ip >> 24) & 0xff;
        // Values below 16 need a leading zero to stay two digits; for example, 5 becomes "05".
        if(ip_addr >= 0x10){
        	wifi_addr = Integer.toHexString(ip_addr).toUpperCase();
        }
        else{        	
        	wifi_addr = "0" + Integer.toHexString(ip_addr).toUpperCase();
        }
        
        // SSID_wifi changes only when there is an address; otherwise it keeps its last value, and
        // the click handler's ip_addr check covers that case.
        if(ip_addr != 0)
        	SSID_wifi = wifiInfo.getSSID().replace("\"","");
        if(SSID != null)        	
        	SSID.setText(SSID_wifi);
        if(MCamView.Debug_only)Log.i(_TAG,String.format("ssid = %s,wifi addr = %s",SSID_wifi,wifi_addr));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
    // Only a reply that carries data adds a camera; a result with no Intent, such as one returned
    // when WifiEasyEasySetup3 ends without setting a result, changes nothing.
    if (requestCode == 0){
    	if(requestCode == 0){
    		if (data != null) {
    			CameraData cd;
    			cd = (CameraData)data.getExtras().getSerializable("CameraData");
    			CameraList.sendCheckOneCamIDsOnlineStatusRequst(cd.camId);
        		cd.camColor = 1;
			    CameraList.wifi_easy_setup_add_camera(this,cd);
			    // Switches to tab index 1 of the parent; this cast needs the page to be hosted in
			    // a TabActivity.
			    TabActivity parent = (TabActivity) WifiEasyEasySetup1.this.getParent();
				final TabHost tabhost = parent.getTabHost();
				tabhost.setCurrentTab(1);
    		}
    	}
    }
	}
	
    @Override
    protected void onPause() {
        Log.e(_TAG,"onPause");
        super.onPause();
    }
    @Override
    public void onBackPressed() {
         Log.e(_TAG,"onBackPressed, get BACK key!!!");
         // The parent must be an MCamView; its FreeResource runs before the default back handling.
         MCamView mc = (MCamView)getParent();
         mc.FreeResource();
         super.onBackPressed();
         
    }
}
