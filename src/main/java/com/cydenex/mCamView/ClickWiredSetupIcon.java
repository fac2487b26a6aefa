/*
 * Screen for adding a wired camera. The plus button opens UseQrCodeORManualAddCamera for a result,
 * and the local button just closes this screen. When the child returns a CameraData, this screen
 * asks CameraList to check that camera ID's online status and passes the same data back to its own
 * caller with RESULT_OK. Whatever the child returns, this screen then finishes.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class ClickWiredSetupIcon extends Activity {
	final static String _TAG = "mCamView-" + ClickWiredSetupIcon.class.getSimpleName();
	static String versionNumber = null;
	Intent intent;
    Bundle bundle;
    CameraData cd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.use_manual_add_camera);
		ControlProcess.getInstance().addActivity(this);
		if(!SplashScreen.disable_chash_handle)
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		
		Button plus_button = (Button) findViewById(R.id.plus_button);
		plus_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setClass(ClickWiredSetupIcon.this, UseQrCodeORManualAddCamera.class);
				startActivityForResult(intent, 0);
			}
		});
		
		//Local
		Button local_button = (Button) findViewById(R.id.local_button);
		local_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request code 0 is the only one this screen starts. If the child returns no data, no
		// result is set, so the caller receives the default RESULT_CANCELED.
		switch (requestCode) {
        case 0:
        	if (requestCode == 0)
        		if (data != null) {
        			Bundle _bundle = data.getExtras();
                    if (_bundle != null) {
                		// The key must match the one the child uses when it stores its result.
                		CameraData cd = (CameraData) _bundle.getSerializable("CameraData");
                		CameraList.sendCheckOneCamIDsOnlineStatusRequst(cd.camId);
                		bundle = new Bundle();
            			intent = new Intent();
            			bundle.putSerializable("CameraData", cd);
            			intent.putExtras(bundle);
            			setResult(RESULT_OK, intent);
                	}
        		}
            finish();
        	break;
        }
	}
	
	@Override
	public void onBackPressed() {
		Log.e(_TAG, "onBackPressed");
	    super.onBackPressed();
	}
}
