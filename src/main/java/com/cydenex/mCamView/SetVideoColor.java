/*
 * Shows a screen for picking color or black-and-white video and returns the pick to the caller.
 * The incoming VideoSettingsData's videoColor pre-checks Color for 0 or BlackWhite for 1. onClick
 * keeps one button checked and stores the index. The back button returns it under "VideoColor"
 * with RESULT_OK.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cydenex.utility.VideoSettingsData;

public class SetVideoColor extends Activity implements View.OnClickListener{
	//widget
		RadioButton button_Color;
		RadioButton button_BlackWhite;
		RelativeLayout relative_Color;
		RelativeLayout relative_BlackWhite;
		
		//variables
		Bundle bundle;
		VideoSettingsData vsd;
		/**
		 * Index returned under "VideoColor": 0 for color, 1 for black-and-white, and -1 if nothing
		 * was clicked before leaving.
		 */
		int returned_videocolor_index = -1;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			ControlProcess.getInstance().addActivity(this);
			setContentView(R.layout.set_videocolor);
			 if ( SplashScreen.disable_chash_handle == false){
				//設定程式當掉時要執行的動作
				Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		      }
			//variable
			bundle = getIntent().getExtras();

			button_Color = (RadioButton) findViewById(R.id.RadioButton_Color);
			button_Color.setSelected(true);
			button_BlackWhite = (RadioButton) findViewById(R.id.RadioButton_BlackWhite);
			button_BlackWhite.setSelected(true);
			relative_Color = (RelativeLayout) findViewById(R.id.RelativeLayout_Color);
			relative_BlackWhite = (RelativeLayout) findViewById(R.id.RelativeLayout_BlackWhite);

			//top menu//
			Button back_bt = (Button) findViewById(R.id.cancel_videoSettings);
			back_bt.setSelected(true);
			back_bt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle_return = new Bundle();
					bundle_return.putInt("VideoColor", returned_videocolor_index);
					Intent intent_return = new Intent();
					intent_return.putExtras(bundle_return); 
					setResult(Activity.RESULT_OK, intent_return);
					SetVideoColor.this.finish();
				}
			});
			//---//
			if (bundle != null)
			{
				vsd = (VideoSettingsData) bundle.getSerializable("VideoSettingsData");
				if (vsd != null){
					// Any videoColor other than 0 or 1 leaves both buttons unchecked.
					switch (vsd.videoColor) {
					case 0:
						button_Color.setChecked(true);
						break;
					case 1:
						button_BlackWhite.setChecked(true);
						break;
					default:
						break;
						}
					//button
					button_Color.setOnClickListener(this);
					button_BlackWhite.setOnClickListener(this);
					relative_Color.setOnClickListener(this);
					relative_BlackWhite.setOnClickListener(this);
					
				}
			}
		}
		@Override
		public void onClick(View v){
			switch (v.getId())
			{
			// A tap on a button or its row checks that option, unchecks the other, and records its
			// index.
			case R.id.RadioButton_Color: case R.id.RelativeLayout_Color:
				button_Color.setChecked(true);
				button_BlackWhite.setChecked(false);
				returned_videocolor_index = 0;
				
				break;
			case R.id.RadioButton_BlackWhite: case R.id.RelativeLayout_BlackWhite:
				button_Color.setChecked(false);
				button_BlackWhite.setChecked(true);
				returned_videocolor_index = 1;
				break;
			}
			
		}
}
