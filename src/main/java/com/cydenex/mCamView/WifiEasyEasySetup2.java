/*
 * Reads the connected Wi-Fi SSID once, in onCreate, and asks for the password in a dialog. It then
 * starts WifiEasyEasySetup3 with the SSID and password joined by the "&!^~" separator, with no
 * random or address prefix. Next shows an error when no SSID was found, while Back and the back
 * key finish the activity. WifiEasyEasySetup3 is started without waiting for a result. The dialog
 * is never removed, so later taps show the same instance with the SSID it was built with.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;

import com.cydenex.utility.MsgDialog;

public class WifiEasyEasySetup2 extends Activity
{
	static final String _TAG = "mCamView-WifiEasyEasySetup1";
	private static final int wifi_set_dialog = 0;
	/**
	 * Set only by get_wifi_ssid, which runs once in onCreate; it is null when the platform reports
	 * no SSID.
	 */
	String SSID_wifi;
	
	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_easy_setup_2);
		ControlProcess.getInstance().addActivity(this);
		
		if (SplashScreen.disable_chash_handle == false) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this)); 
		}
		
		// The SSID is read before Next is wired, so every tap checks the value captured when the
		// page opened.
		get_wifi_ssid();
		
		Button next = (Button) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				// A null SSID means Wi-Fi was off or not connected when the page opened; reopening
				// the page is needed to read it again.
				if(SSID_wifi == null){
					MsgDialog md = new MsgDialog(WifiEasyEasySetup2.this,R.string.error,R.string.make_sure_enable_wifi,false,R.string.ok,new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					md.Show();
				}
				else{
					// Only the first call builds the dialog; later calls reuse it, keeping the
					// SSID label and any typed password.
					showDialog(wifi_set_dialog);			
				}
		     	
			}
        });

        Button _back = (Button) findViewById(R.id.back);
        _back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				WifiEasyEasySetup2.this.finish();				
			}

        });
         

	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        LayoutInflater factory = null;
        switch (id) {
        case wifi_set_dialog:
        	factory = LayoutInflater.from(WifiEasyEasySetup2.this);
		    final View textEntryView = factory.inflate(R.layout.wifi_info_dialog,null);	 	    
		    // The label is a local that is set once here, so it keeps the SSID read at creation.
		    final TextView SSID = (TextView) textEntryView.findViewById(R.id.SSID);
		    final EditText wifi_pw = (EditText) textEntryView.findViewById(R.id.password_edit);
		    final CheckBox show_pw = (CheckBox) textEntryView.findViewById(R.id.show_pw_checkBox);
		    SSID.setText(SSID_wifi);		    
		    show_pw.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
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
		    
         	dialog = new AlertDialog.Builder(WifiEasyEasySetup2.this)
            .setTitle(R.string.authentication)
            .setView(textEntryView)
            .setPositiveButton(
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                		String wifi_pw_value = wifi_pw.getText().toString();                		
        				// For example, SSID "Home" and password "abc" give "Home&!^~abc"; an empty
        				// password gives "Home&!^~".
        				String ssid_and_pw = new StringBuilder().append(SSID_wifi).append("&!^~").append(wifi_pw_value).toString();
        				if(MCamView.Debug_only)Log.i("mCamView-WifiEasyEasySetup1", "ssid =" + SSID_wifi);
        				Intent _intent = new Intent();
        				Bundle _bundle = new Bundle();
        				_bundle.putString("SSID_wifi", ssid_and_pw);
        				_intent.putExtras(_bundle);	
        				_intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);				     
   		
				        _intent.setClass(WifiEasyEasySetup2.this, WifiEasyEasySetup3.class);
				        // This page stays on the back stack and gets no result; the dialog is not
				        // removed, so it can still be showing when the user returns.
				        startActivity(_intent);
        				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        		        mgr.hideSoftInputFromWindow(wifi_pw.getWindowToken(), 0);
          		        
                    }
                })
             
            .setNegativeButton(
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	/* No save any thing. */
                    	InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        		        mgr.hideSoftInputFromWindow(wifi_pw.getWindowToken(), 0);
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
        // Any surrounding quotes the platform adds to the SSID are removed, and the platform's
        // placeholder for no network is treated as no SSID.
        SSID_wifi = wifiInfo.getSSID();
        // The length check stops a one-character SSID made of a single quote from reaching
        // substring(1, 0), which would throw.
        if (SSID_wifi != null && SSID_wifi.length() >= 2 && SSID_wifi.startsWith("\"") && SSID_wifi.endsWith("\"")) {
        	SSID_wifi = SSID_wifi.substring(1, SSID_wifi.length() - 1);
        } else if ("<unknown ssid>".equals(SSID_wifi)) {
        	SSID_wifi = null;
        }
	}
	
	 @Override
     public void onBackPressed() {
          Log.e("mCamView-WifiEasyEasySetup1","Information-onBackPressed, get BACK key!!!");
          // Finishes the page before the default back handling runs.
          WifiEasyEasySetup2.this.finish();
          super.onBackPressed();
     }
}
