/*
 * Shows the camera information carried in the VideoSettingsData passed in: model id, firmware
 * version, connected users, and whether the camera records to NAS and to its SD card. Display
 * only: the back button just closes it, as VideoSettings ignores its result.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.cydenex.utility.VideoSettingsData;

public class VideoSettingsCameraInfo extends Activity{
	VideoSettingsData vsd;
	Bundle bundle;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlProcess.getInstance().addActivity(this);
		this.setContentView(R.layout.video_settings_camera_info);
		if(SplashScreen.disable_chash_handle == false){
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}
		Button back_bt = (Button)findViewById(R.id.cancel_videoSettings);
		back_bt.setSelected(true);
		back_bt.setOnClickListener( new OnClickListener(){
        public void onClick(View v) {
            finish();
        }
		});
		bundle = this.getIntent().getExtras();
		if(bundle != null){
			vsd = (VideoSettingsData)bundle.getSerializable("VideoSettingsData");
			if(vsd != null){
				TextView modelId_tv = (TextView) findViewById(R.id.modelindex_videoSettingsCameraInfo);
				modelId_tv.setText(String.valueOf(vsd.modelId));
				TextView firmwareVersion_tv = (TextView) findViewById(R.id.firmwareversion_videoSettingsCameraInfo);
				firmwareVersion_tv.setText(vsd.firmwareVersion);
				TextView connectedUser_tv = (TextView) findViewById(R.id.connected_user_videoSettingsCameraInfo);
				connectedUser_tv.setText(String.valueOf(vsd.connected_user));
				// 0 means not recording; any other value means recording.
				TextView nasRecording_tv = (TextView) findViewById(R.id.nas_recording_videoSettingsCameraInfo);
				if( vsd.nas_recording==0 ){
					nasRecording_tv.setText(R.string.schedule_sd_card_not_recording);
				} else {
					nasRecording_tv.setText(R.string.schedule_sd_card_recording_state);
				}
				TextView sdCardRecording_tv = (TextView) findViewById(R.id.sd_card_recording_videoSettingsCameraInfo);
				if( vsd.sd_card_recording==0 ){
					sdCardRecording_tv.setText(R.string.schedule_sd_card_not_recording);
				} else {
					sdCardRecording_tv.setText(R.string.schedule_sd_card_recording_state);
				}
			}
		}
	}
}
