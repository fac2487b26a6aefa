/*
 * Shows an information screen about adding a camera over Wi-Fi, which closes when its image is
 * tapped. It registers with ControlProcess and installs the crash handler unless that is disabled.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class ClickWifiSetupIcon extends Activity {
	final static String _TAG = "mCamView-" + ClickWifiSetupIcon.class.getSimpleName();
	static String versionNumber = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_wifi_qrcode_add_camera);
		ControlProcess.getInstance().addActivity(this);
		// The default handler is process-wide, so it covers every thread, not just this screen.
		if(!SplashScreen.disable_chash_handle)
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		
		ImageView tv =(ImageView)findViewById(R.id.wifi_img);
        tv.setOnClickListener(new View.OnClickListener(){ 
			@Override
			public void onClick(View v) { 
				finish(); 
			} 
        });
	}
	
	@Override
	public void onBackPressed() {
		Log.e(_TAG, "BACK key!!!");
	    super.onBackPressed();
	}
}
