/*
 * Shows a list of camera video resolutions, preselects the one that matches the settings it was
 * started with, and returns the user's choice to the caller as a two-element int array. onCreate
 * reads VideoSettingsData, MobileSettingsData and CameraData from the launching intent. Whichever
 * of the first two is present sets the mode, seeds returned_resolution and checks the first radio
 * button, and then setResolutionItemVisibility hides or shows rows by camera model. onClick
 * overwrites returned_resolution on each tap, and the back button sends that array back under
 * "Resolution" with RESULT_OK and finishes.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cydenex.utility.MobileSettingsData;
import com.cydenex.utility.VideoSettingsData;

/**
 * Each resolution has a RadioButton and a RelativeLayout, and both are registered as click targets
 * of this activity, so tapping either one selects the same resolution.
 */
public class SetResolution extends Activity implements OnClickListener {
	RadioButton button_176x120;
	RadioButton button_352x240;
	RadioButton button_720x480;
	RadioButton button_160x120;
	RadioButton button_320x240;
	RadioButton button_640x480;
	RadioButton button_480x320;
	RadioButton button_1024x768;
	RadioButton button_1280x800;
	RadioButton button_1280x720;
	RadioButton button_640x360;
	RelativeLayout relative_176x120;
	RelativeLayout relative_352x240;
	RelativeLayout relative_720x480;
	RelativeLayout relative_160x120;
	RelativeLayout relative_320x240;
	RelativeLayout relative_640x480;
	RelativeLayout relative_480x320;
	RelativeLayout relative_1024x768;
	RelativeLayout relative_1280x800;
	RelativeLayout relative_1280x720;
	RelativeLayout relative_640x360;
	Bundle bundle;
	/**
	 * Holds {width, height}. It starts as {0, 0} and stays that way if the incoming resolutionX
	 * matches no switch case and the user taps nothing, so the caller can receive zeros.
	 */
	int returned_resolution[] = new int[2];
	/**
	 * Set to true only by the video-settings path. Otherwise it keeps Java's default of false, so
	 * the visibility method takes its mobile branch whenever VideoSettingsData is absent or both
	 * settings objects were sent.
	 */
	boolean not3gppSettings;
	/**
	 * Whichever one of vsd and msd is non-null picks the mode. cd.model_id drives the labels, the
	 * initial choice and the visible rows.
	 */
	VideoSettingsData vsd;
	MobileSettingsData msd;
	CameraData cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the ControlProcess instance before any view work.
		ControlProcess.getInstance().addActivity(this);
		setContentView(R.layout.set_resolution);
		// The crash handler is installed process-wide, and only when
		// SplashScreen.disable_chash_handle is false.
		if (SplashScreen.disable_chash_handle == false) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}
		// When there are no extras, the whole block below is skipped: nothing is preselected, no
		// item gets a listener, and back returns {0, 0}.
		bundle = getIntent().getExtras();
		
		button_176x120 = (RadioButton)findViewById(R.id.RadioButton176x120);
		button_352x240 = (RadioButton)findViewById(R.id.RadioButton_352_240);
		button_720x480 = (RadioButton)findViewById(R.id.RadioButton_720x480);
		button_160x120 = (RadioButton)findViewById(R.id.RadioButton_160x120);
		button_320x240 = (RadioButton)findViewById(R.id.RadioButton_320x240);
		button_640x480 = (RadioButton)findViewById(R.id.RadioButton_640x480);
		button_480x320 = (RadioButton)findViewById(R.id.RadioButton_480x320);
		button_1024x768 = (RadioButton)findViewById(R.id.RadioButton_1024x768);
		button_1280x800 = (RadioButton)findViewById(R.id.RadioButton_1280x800);
		button_1280x720 = (RadioButton)findViewById(R.id.RadioButton_1280x720);
		button_640x360 = (RadioButton)findViewById(R.id.RadioButton_640x360);
		relative_176x120 = (RelativeLayout)findViewById(R.id.RelativeLayout_176x120);
		relative_352x240 = (RelativeLayout)findViewById(R.id.RelativeLayout_352x240);
		relative_720x480 = (RelativeLayout)findViewById(R.id.RelativeLayout_720x480);
		relative_160x120 = (RelativeLayout)findViewById(R.id.RelativeLayout_160x120);
		relative_320x240 = (RelativeLayout)findViewById(R.id.RelativeLayout_320x240);
		relative_640x480 = (RelativeLayout)findViewById(R.id.RelativeLayout_640x480);
		relative_480x320 = (RelativeLayout)findViewById(R.id.RelativeLayout_480x320);
		relative_1024x768 = (RelativeLayout)findViewById(R.id.RelativeLayout_1024x768);
		relative_1280x800 = (RelativeLayout)findViewById(R.id.RelativeLayout_1280x800);
		relative_1280x720 = (RelativeLayout)findViewById(R.id.RelativeLayout_1280x720);
		relative_640x360 = (RelativeLayout)findViewById(R.id.RelativeLayout_640x360);
		
		Button back_bt = (Button)findViewById(R.id.cancel_videoSettings);
		back_bt.setSelected(true);
		// The result is built at click time from the current array, so it carries whatever
		// onCreate or the latest onClick stored last.
		back_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle_return = new Bundle();
				bundle_return.putIntArray("Resolution", returned_resolution);
				Intent intent_return = new Intent();
				intent_return.putExtras(bundle_return);
				setResult(RESULT_OK, intent_return);
				finish();
			}
		});

		if (bundle != null) {

			vsd = (VideoSettingsData)bundle.getSerializable("VideoSettingsData");
			msd = (MobileSettingsData)bundle.getSerializable("MobileSettingsData");
			cd = (CameraData)bundle.getSerializable("CameraData");	
			
			// For these thirteen model ids, two rows are relabelled. The heights returned for them
			// match the new labels: width 480 gives height 360 and width 640 gives height 400,
			// both in onClick and in the matching startup cases.
			if (cd.model_id == 132 || cd.model_id == 131 || cd.model_id == 133 ||cd.model_id == 135 ||cd.model_id == 136 || cd.model_id == 151 ||cd.model_id == 152 ||cd.model_id == 142 ||cd.model_id == 141 || cd.model_id == 111 || cd.model_id == 112 || cd.model_id == 121 || cd.model_id == 110 ) {
				 button_480x320.setText("480 x 360 (HVGA)");
				 button_640x480.setText("640 x 400 (VGA)");
			}
			   
			// Video-settings path: it runs only when VideoSettingsData came without
			// MobileSettingsData.
			if (vsd != null && msd == null) {
				// Only the width is switched on and the height is derived from it. There is no 480
				// case here, so a 480-wide video setting preselects nothing and leaves the array
				// at {0, 0}.
				switch(vsd.resolutionX) {
				case 160:
					button_160x120.setChecked(true);
					returned_resolution[0] = 160;
					returned_resolution[1] = 120;
					break;

				case 176:
					button_176x120.setChecked(true);
					returned_resolution[0] = 176;
					returned_resolution[1] = 120;
					break;

				case 320:
					button_320x240.setChecked(true);
					returned_resolution[0] = 320;
					returned_resolution[1] = 240;

					break;

				case 352:
					button_352x240.setChecked(true);
					returned_resolution[0] = 352;
					returned_resolution[1] = 240;
					break;

				case 640:
					// The six-id test comes before the thirteen-id test. Ids 152, 133 and 136
					// appear in both, so model 133 with width 640 gets {640, 360} and never
					// reaches the 400-high branch below.
					if(cd.model_id==201 || cd.model_id==152 || cd.model_id==133 || cd.model_id==136 || cd.model_id==122 || cd.model_id==202) {
						button_640x360.setChecked(true);
						returned_resolution[0] = 640;
						returned_resolution[1] = 360;
						break;
					}
					button_640x480.setChecked(true);
					returned_resolution[0] = 640;
					// Worked example: model 110 at width 640 gives {640, 400}, while a model
					// outside the list gives {640, 480}.
					if (cd.model_id == 132 || cd.model_id == 131 || cd.model_id == 133 || cd.model_id == 135 ||cd.model_id == 136 || cd.model_id == 151 || cd.model_id == 152 ||cd.model_id == 142 ||cd.model_id == 141 || cd.model_id == 111 || cd.model_id == 112 || cd.model_id == 121 || cd.model_id == 110) {
						returned_resolution[1] = 400;
					}
					else
						returned_resolution[1] = 480;
					break;

				case 720:
					button_720x480.setChecked(true);
					returned_resolution[0] = 720;
					returned_resolution[1] = 480;
					break;

				case 1024:
					button_1024x768.setChecked(true);
					returned_resolution[0] = 1024;
					returned_resolution[1] = 768;
					break;

				case 1280:
					// The same six ids pick the 16:9 item. Model 202 at width 1280 gives {1280,
					// 720}, and any other id gives {1280, 800}.
					if(cd.model_id==201 || cd.model_id==152 || cd.model_id==133 || cd.model_id==136 || cd.model_id==122 || cd.model_id==202) {
						button_1280x720.setChecked(true);
						returned_resolution[0] = 1280;
						returned_resolution[1] = 720;
						break;
					}
					button_1280x800.setChecked(true);
					returned_resolution[0] = 1280;
					returned_resolution[1] = 800;
					break;

				}
				// The back button's label shows which settings screen the caller will return to.
				back_bt.setText(R.string.vsettings_title);
				not3gppSettings = true;	
			}
			
			// Mobile-settings path: it runs only when MobileSettingsData came without
			// VideoSettingsData.
			if (vsd == null && msd != null) {
				switch(msd.resolutionX) {
				case 160:
					// For ids 23 to 26, a stored width of 160 is shown and returned as 320x240.
					// This matches the visibility branch that hides the 160x120 row for these ids.
					if (cd.model_id==26||cd.model_id==26||cd.model_id==25||cd.model_id==24||cd.model_id==23) {
						button_320x240.setChecked(true);
						returned_resolution[0] = 320;
						returned_resolution[1] = 240;
					}
					else {
						button_160x120.setChecked(true);
						returned_resolution[0] = 160;
						returned_resolution[1] = 120;
					}
					break;

				case 176:
					button_176x120.setChecked(true);
					returned_resolution[0] = 176;
					returned_resolution[1] = 120;
					break;

				case 320:
					button_320x240.setChecked(true);
					returned_resolution[0] = 320;
					returned_resolution[1] = 240;

					break;

				case 352:
					button_352x240.setChecked(true);
					returned_resolution[0] = 352;
					returned_resolution[1] = 240;
					break;
					
				case 480:
					button_480x320.setChecked(true);
					returned_resolution[0] = 480;
					// Worked example: model 121 at width 480 gives {480, 360}, while model 101
					// gives {480, 320}.
					if (cd.model_id == 132 || cd.model_id == 131 || cd.model_id == 133 || cd.model_id == 135 ||cd.model_id == 136 || cd.model_id == 151 || cd.model_id == 152 ||cd.model_id == 142 ||cd.model_id == 141 || cd.model_id == 111 || cd.model_id == 112 || cd.model_id == 121 || cd.model_id == 110) {
						returned_resolution[1] = 360;
					}
					else
					returned_resolution[1] = 320;
					break;

				case 640:
					// Unlike the video-settings case, the thirteen-id list is not checked here, so
					// any id outside these six gets {640, 480}.
					if(cd.model_id==201 || cd.model_id==152 || cd.model_id==133 || cd.model_id==136 || cd.model_id==122 || cd.model_id==202) {
						button_640x360.setChecked(true);
						returned_resolution[0] = 640;
						returned_resolution[1] = 360;
					} else {
						button_640x480.setChecked(true);
						returned_resolution[0] = 640;
						returned_resolution[1] = 480;
					}
					break;

				case 1024:
					button_1024x768.setChecked(true);
					returned_resolution[0] = 1024;
					returned_resolution[1] = 768;
					break;

				case 1280:
					button_1280x800.setChecked(true);	
					if(cd.model_id==201 || cd.model_id==152 || cd.model_id==133 || cd.model_id==136 || cd.model_id==122 || cd.model_id==202) {
						button_1280x720.setChecked(true);
						returned_resolution[0] = 1280;
						returned_resolution[1] = 720;
					} else {
						button_1280x800.setChecked(true);
						returned_resolution[0] = 1280;
						returned_resolution[1] = 800;
					}
					break;
				}//End switch
				back_bt.setText(R.string.msettings_title);
				not3gppSettings = false;
			}//End if (vsd==null&&msd!=null)
			
			// This call must come after cd, vsd or msd, and not3gppSettings are set, because the
			// method reads all of them.
			setResolutionItemVisibility(not3gppSettings);
			
			// Listeners are attached only inside this block, so items are clickable only when
			// extras were supplied.
			button_176x120.setOnClickListener(this);
			button_352x240.setOnClickListener(this);
			button_720x480.setOnClickListener(this);
			button_160x120.setOnClickListener(this);
			button_320x240.setOnClickListener(this);
			button_640x480.setOnClickListener(this);
			button_480x320.setOnClickListener(this);
			button_1024x768.setOnClickListener(this);
			button_1280x800.setOnClickListener(this);
			button_1280x720.setOnClickListener(this);
			button_640x360.setOnClickListener(this);
			relative_176x120.setOnClickListener(this);
			relative_352x240.setOnClickListener(this);
			relative_720x480.setOnClickListener(this);
			relative_160x120.setOnClickListener(this);
			relative_320x240.setOnClickListener(this);
			relative_640x480.setOnClickListener(this);
			relative_480x320.setOnClickListener(this);
			relative_1024x768.setOnClickListener(this);
			relative_1280x800.setOnClickListener(this);
			relative_1280x720.setOnClickListener(this);
			relative_640x360.setOnClickListener(this);
		} //End if (bundle!=null)
	} 
	
	/**
	 * Hides rows the current camera can't use. It first applies a mode branch chosen by the flag
	 * and then a model test within that branch. Two final blocks keyed on the six-id list run last
	 * and override whatever the branches set for the 16:9 rows and, for those ids, for every other
	 * row. Each numbered View is switched together with the rows it accompanies, and View11 is
	 * only looked up.
	 */
	private void setResolutionItemVisibility(boolean not3gppSettings) {
		View view01 = (View)this.findViewById(R.id.View01);
		View view02 = (View)this.findViewById(R.id.View02);
		View view03 = (View)this.findViewById(R.id.View03);
		View view04 = (View)this.findViewById(R.id.View04);
		View view05 = (View)this.findViewById(R.id.View05);
		View view06 = (View)this.findViewById(R.id.View06);
		View view07 = (View)this.findViewById(R.id.View07);
		View view08 = (View)this.findViewById(R.id.View08);
		View view09 = (View)this.findViewById(R.id.View09);
		View view10 = (View)this.findViewById(R.id.View10);
		this.findViewById(R.id.View11);
		
		// Mobile branch. Only the first matching model test applies, in this order: 101/102, 23 to
		// 26, any other id above 100, 7/10/11/12, then all the rest.
		if(not3gppSettings==false) {
			if(cd.model_id==102||cd.model_id==101) {
				// The 480x320 row and view02 are forced visible only when specialFeature is 1.
				// Otherwise they keep the visibility the layout gave them.
				if(msd.specialFeature==1) {
					view02.setVisibility(View.VISIBLE);
					relative_480x320.setVisibility(View.VISIBLE);
				}
				
				view04.setVisibility(View.GONE);
				view05.setVisibility(View.GONE);		
				view06.setVisibility(View.GONE);
				view07.setVisibility(View.GONE);
				view08.setVisibility(View.GONE);
				
				relative_1024x768.setVisibility(View.GONE);
				relative_1280x800.setVisibility(View.GONE);
				relative_176x120.setVisibility(View.GONE);
				relative_352x240.setVisibility(View.GONE);
				relative_720x480.setVisibility(View.GONE);
			}
			else if(cd.model_id==26||cd.model_id==26||cd.model_id==25||cd.model_id==24||cd.model_id==23) {
				view01.setVisibility(View.GONE);
				view03.setVisibility(View.GONE);
				view04.setVisibility(View.GONE);
				view05.setVisibility(View.GONE);
				view06.setVisibility(View.GONE);
				view07.setVisibility(View.GONE);
				view08.setVisibility(View.GONE);
				
				relative_160x120.setVisibility(View.GONE);
				relative_480x320.setVisibility(View.GONE);
				relative_1024x768.setVisibility(View.GONE);
				relative_1280x800.setVisibility(View.GONE);
				relative_176x120.setVisibility(View.GONE);
				relative_352x240.setVisibility(View.GONE);
				relative_720x480.setVisibility(View.GONE);	
			} else if(cd.model_id>100) {
				view01.setVisibility(View.GONE);
				view06.setVisibility(View.GONE);
				view07.setVisibility(View.GONE);
				relative_160x120.setVisibility(View.GONE);
				if(1!=cd.support_1280_800) {
					view08.setVisibility(View.GONE);
					relative_1280x800.setVisibility(View.GONE);
				}
				relative_176x120.setVisibility(View.GONE);
				relative_352x240.setVisibility(View.GONE);
				relative_720x480.setVisibility(View.GONE);
			} else if(cd.model_id==7||cd.model_id==10||cd.model_id==11||cd.model_id==12) {
				view01.setVisibility(View.GONE);
				view02.setVisibility(View.GONE);
				view03.setVisibility(View.GONE);	
				view04.setVisibility(View.GONE);
				view05.setVisibility(View.GONE);
				view08.setVisibility(View.GONE);
				relative_720x480.setVisibility(View.GONE);
				relative_160x120.setVisibility(View.GONE);
				relative_320x240.setVisibility(View.GONE);
				relative_640x480.setVisibility(View.GONE);
				relative_480x320.setVisibility(View.GONE);
				relative_1024x768.setVisibility(View.GONE);
				relative_1280x800.setVisibility(View.GONE);
			} else {
				view02.setVisibility(View.GONE);
				view03.setVisibility(View.GONE);	
				view04.setVisibility(View.GONE);
				view05.setVisibility(View.GONE);
				view06.setVisibility(View.GONE);
				view07.setVisibility(View.GONE);
				view08.setVisibility(View.GONE);
				relative_480x320.setVisibility(View.GONE);
				relative_640x480.setVisibility(View.GONE);
				relative_1024x768.setVisibility(View.GONE);
				relative_1280x800.setVisibility(View.GONE);
				relative_176x120.setVisibility(View.GONE);
				relative_352x240.setVisibility(View.GONE);
				relative_720x480.setVisibility(View.GONE);
			}
			Log.i("aaaaaa", "sf = " + (int) msd.specialFeature);
		} else {
			view02.setVisibility(View.GONE);
			relative_480x320.setVisibility(View.GONE);
			
			view03.setVisibility(View.VISIBLE);
			relative_640x480.setVisibility(View.VISIBLE);
			
			// This branch and the next test use vsd.modelId, not cd.model_id. Family 7/10/11/12
			// keeps only the 176x120, 352x240 and 720x480 rows, and every other model keeps
			// 160x120, 320x240 and 640x480.
			if(vsd.modelId==7||vsd.modelId==10||vsd.modelId==11||vsd.modelId==12) {
				view01.setVisibility(View.GONE);
				view02.setVisibility(View.GONE);
				view03.setVisibility(View.GONE);
				view04.setVisibility(View.GONE);
				view05.setVisibility(View.GONE);
				
				relative_160x120.setVisibility(View.GONE);
				relative_320x240.setVisibility(View.GONE);
				relative_640x480.setVisibility(View.GONE);
				relative_480x320.setVisibility(View.GONE);
				relative_1024x768.setVisibility(View.GONE);
				relative_1280x800.setVisibility(View.GONE);
			} else {
				view06.setVisibility(View.GONE);
				view07.setVisibility(View.GONE);
				view08.setVisibility(View.GONE);
				
				relative_176x120.setVisibility(View.GONE);
				relative_352x240.setVisibility(View.GONE);
				relative_720x480.setVisibility(View.GONE);
			}
					
			// This runs after the family test, so any modelId above 100 gets the 1024x768 and
			// 1280x800 rows back even though the branch above hid them. Any modelId of 100 or
			// below loses both.
			if(vsd.modelId>100) {
				view04.setVisibility(View.VISIBLE);
				view05.setVisibility(View.VISIBLE);
				relative_1024x768.setVisibility(View.VISIBLE);
				relative_1280x800.setVisibility(View.VISIBLE);
			} else {
				view04.setVisibility(View.GONE);
				view05.setVisibility(View.GONE);
				relative_1024x768.setVisibility(View.GONE);
				relative_1280x800.setVisibility(View.GONE);
			}
			
		}
		// Runs after every branch. Outside the six-id list, the 1280x720 and 640x360 rows and
		// views 09 and 10 are always hidden.
		if(!(cd.model_id==201 || cd.model_id==152 || cd.model_id==133 || cd.model_id==136 || cd.model_id==122 || cd.model_id==202)) {
			relative_1280x720.setVisibility(View.GONE);
			relative_640x360.setVisibility(View.GONE);
			view09.setVisibility(View.GONE);
			view10.setVisibility(View.GONE);
		}
		
		// These models offer only the 1280x720 and 640x360 items
		if(cd.model_id==201 || cd.model_id==152 || cd.model_id==133 || cd.model_id==136 || cd.model_id==122 || cd.model_id==202) {
			relative_176x120.setVisibility(View.GONE);
			relative_352x240.setVisibility(View.GONE);
			relative_720x480.setVisibility(View.GONE);
			relative_160x120.setVisibility(View.GONE);
			relative_320x240.setVisibility(View.GONE);
			relative_640x480.setVisibility(View.GONE);
			relative_480x320.setVisibility(View.GONE);
			relative_1024x768.setVisibility(View.GONE);
			relative_1280x800.setVisibility(View.GONE);
			
			// Views 01 to 08 are hidden with their rows, while views 09 and 10 keep the layout's
			// visibility, so only the two 16:9 items show.
			view01.setVisibility(View.GONE);
			view02.setVisibility(View.GONE);
			view03.setVisibility(View.GONE);
			view04.setVisibility(View.GONE);
			view05.setVisibility(View.GONE); 
			view06.setVisibility(View.GONE); 
			view07.setVisibility(View.GONE); 
			view08.setVisibility(View.GONE); 
		}
		
	}//End setResolutionItemVisibility
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.RelativeLayout_176x120:
			case R.id.RadioButton176x120:
				button_176x120.setChecked(true);
				button_352x240.setChecked(false);
				button_720x480.setChecked(false);
				button_160x120.setChecked(false);
				button_320x240.setChecked(false);
				button_480x320.setChecked(false);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(false);
				button_1280x720.setChecked(false);
				button_640x360.setChecked(false);
				returned_resolution[0] = 176;
				returned_resolution[1] = 120;
				break;
			case R.id.RelativeLayout_352x240:
			case R.id.RadioButton_352_240:
				button_176x120.setChecked(false);
				button_352x240.setChecked(true);
				button_720x480.setChecked(false);
				button_160x120.setChecked(false);
				button_320x240.setChecked(false);
				button_480x320.setChecked(false);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(false);
				button_1280x720.setChecked(false);
				button_640x360.setChecked(false);
				returned_resolution[0] = 352;
				returned_resolution[1] = 240;
				break;
			case R.id.RelativeLayout_720x480:
			case R.id.RadioButton_720x480:
				button_176x120.setChecked(false);
				button_352x240.setChecked(false);
				button_720x480.setChecked(true);
				button_160x120.setChecked(false);
				button_320x240.setChecked(false);
				button_480x320.setChecked(false);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(false);
				button_1280x720.setChecked(false);
				button_640x360.setChecked(false);
				returned_resolution[0] = 720;
				returned_resolution[1] = 480;
				break;
			case R.id.RelativeLayout_160x120:
			case R.id.RadioButton_160x120:
				button_176x120.setChecked(false);
				button_352x240.setChecked(false);
				button_720x480.setChecked(false);
				button_160x120.setChecked(true);
				button_320x240.setChecked(false);
				button_480x320.setChecked(false);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(false);
				button_1280x720.setChecked(false);
				button_640x360.setChecked(false);
				returned_resolution[0] = 160;
				returned_resolution[1] = 120;
				break;
			case R.id.RelativeLayout_320x240:
			case R.id.RadioButton_320x240:
				button_176x120.setChecked(false);
				button_352x240.setChecked(false);
				button_720x480.setChecked(false);
				button_160x120.setChecked(false);
				button_320x240.setChecked(true);
				button_480x320.setChecked(false);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(false);
				button_1280x720.setChecked(false);
				button_640x360.setChecked(false);
				returned_resolution[0] = 320;
				returned_resolution[1] = 240;
				break;
			case R.id.RelativeLayout_480x320:
			case R.id.RadioButton_480x320:
				button_176x120.setChecked(false);
				button_352x240.setChecked(false);
				button_720x480.setChecked(false);
				button_160x120.setChecked(false);
				button_320x240.setChecked(false);
				button_480x320.setChecked(true);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(false);
				button_1280x720.setChecked(false);
				button_640x360.setChecked(false);
				returned_resolution[0] = 480;
				// The height follows the relabelled item: model 142 gets {480, 360}, while model
				// 23 gets {480, 320}.
				if (cd.model_id == 132 || cd.model_id == 131 || cd.model_id == 133 ||cd.model_id == 135||cd.model_id == 136 || cd.model_id == 151 ||cd.model_id == 152 ||cd.model_id == 142 ||cd.model_id == 141 || cd.model_id == 111 || cd.model_id == 112 || cd.model_id == 121 || cd.model_id == 110) {
					returned_resolution[1] = 360;
				}
				else
					returned_resolution[1] = 320;
				break;
			case R.id.RelativeLayout_640x480:
			case R.id.RadioButton_640x480:

				button_176x120.setChecked(false);
				button_352x240.setChecked(false);
				button_720x480.setChecked(false);
				button_160x120.setChecked(false);
				button_320x240.setChecked(false);
				button_480x320.setChecked(false);
				button_640x480.setChecked(true);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(false);
				button_1280x720.setChecked(false);
				button_640x360.setChecked(false);
				returned_resolution[0] = 640;
				// Worked example: model 112 gets {640, 400}, and a model outside the thirteen ids
				// gets {640, 480}.
				if (cd.model_id == 132 || cd.model_id == 131 || cd.model_id == 133 ||cd.model_id == 135||cd.model_id == 136 || cd.model_id == 151 ||cd.model_id == 152 ||cd.model_id == 142 ||cd.model_id == 141 || cd.model_id == 111 || cd.model_id == 112 || cd.model_id == 121 || cd.model_id == 110) {
					returned_resolution[1] = 400;
			       }
				else
					returned_resolution[1] = 480;
			
				break;
			case R.id.RelativeLayout_1024x768:
			case R.id.RadioButton_1024x768:
				button_176x120.setChecked(false);
				button_352x240.setChecked(false);
				button_720x480.setChecked(false);
				button_160x120.setChecked(false);
				button_320x240.setChecked(false);
				button_480x320.setChecked(false);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(true);
				button_1280x800.setChecked(false);
				button_1280x720.setChecked(false);
				button_640x360.setChecked(false);
				returned_resolution[0] = 1024;
				returned_resolution[1] = 768;
				break;
			case R.id.RelativeLayout_1280x800:
			case R.id.RadioButton_1280x800:
				button_176x120.setChecked(false);
				button_352x240.setChecked(false);
				button_720x480.setChecked(false);
				button_160x120.setChecked(false);
				button_320x240.setChecked(false);
				button_480x320.setChecked(false);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(true);
				button_1280x720.setChecked(false);
				button_640x360.setChecked(false);
				returned_resolution[0] = 1280;
				returned_resolution[1] = 800;
				break;
			case R.id.RelativeLayout_1280x720:
			case R.id.RadioButton_1280x720:
				button_176x120.setChecked(false);
				button_352x240.setChecked(false);
				button_720x480.setChecked(false);
				button_160x120.setChecked(false);
				button_320x240.setChecked(false);
				button_480x320.setChecked(false);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(false);
				button_1280x720.setChecked(true);
				button_640x360.setChecked(false);
				returned_resolution[0] = 1280;
				returned_resolution[1] = 720;
				break;
			// The 640x360 and 1280x720 cases return fixed sizes whatever the model, because those
			// rows are visible only for the six-id list.
			case R.id.RelativeLayout_640x360:
			case R.id.RadioButton_640x360:
				button_176x120.setChecked(false);
				button_352x240.setChecked(false);
				button_720x480.setChecked(false);
				button_160x120.setChecked(false);
				button_320x240.setChecked(false);
				button_480x320.setChecked(false);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(false);
				button_1280x720.setChecked(false);
				button_640x360.setChecked(true);
				returned_resolution[0] = 640;
				returned_resolution[1] = 360;
				break;
		}
	}
	
	
	
	
}
