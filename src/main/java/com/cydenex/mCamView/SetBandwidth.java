/*
 * Shows a list of bitrate rows for either video settings or mobile settings, and hands the chosen
 * list position back to the calling activity as "BandwidthIndex". onCreate reads serialized
 * VideoSettingsData, MobileSettingsData and CameraData from the launching intent. It checks the
 * row matching the stored bitrateIndex and picks the mode: video when only VideoSettingsData is
 * present, mobile when only MobileSettingsData is. setBandwidthItemVisibility then shows or hides
 * rows based on the mode, the camera's function bits and its model id. onClick keeps one row
 * checked and records its index in returned_bandwidth_index, which the back button returns with
 * RESULT_OK before finishing.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cydenex.utility.MobileSettingsData;
import com.cydenex.utility.VideoSettingsData;

public class SetBandwidth extends Activity implements OnClickListener {

	/**
	 * Radio buttons for each rate. They are checked and cleared by hand in onCreate and onClick,
	 * so each click handler must clear every other button it can reach.
	 */
	RadioButton button_32k;
	RadioButton button_64k;
	RadioButton button_128k;
	RadioButton button_192k;
	RadioButton button_256k;
	RadioButton button_512k;
	RadioButton button_768k;
	RadioButton button_1M;
	RadioButton button_12M;
	RadioButton button_15M;
	RadioButton button_2M;
	RadioButton button_3M;
	/**
	 * Row containers around the radio buttons. A click on a row is handled by the same onClick
	 * case as a click on its button, so either one selects the rate.
	 */
	RelativeLayout relative_32k;
	RelativeLayout relative_64k;
	RelativeLayout relative_128k;
	RelativeLayout relative_256k;
	RelativeLayout relative_512k;
	RelativeLayout relative_768k;
	RelativeLayout relative_1M;
	RelativeLayout relative_12M;
	RelativeLayout relative_15M;
	RelativeLayout relative_192k;
	RelativeLayout relative_2M;
	RelativeLayout relative_3M;

	/**
	 * Exactly one of vsd and msd being non-null decides the mode. When both or neither are
	 * present, no row is pre-checked and not3gppSettings keeps its default.
	 */
	VideoSettingsData vsd;
	MobileSettingsData msd;
	
	/**
	 * True for the video list (indices 0 to 7), false for the mobile list (indices 0 to 5, or 0 to
	 * 11 on extended cameras). It defaults to false, so the mobile visibility rules run whenever
	 * the video case was not detected.
	 */
	boolean not3gppSettings;
	/**
	 * Stays -1 until the user clicks a row, so leaving without a click returns -1 rather than the
	 * pre-checked bitrateIndex, which is only shown and never copied here.
	 */
	int returned_bandwidth_index = -1;
	/**
	 * Extras of the launching intent. When it is null, nothing is pre-checked and the visibility
	 * pass is skipped, leaving the layout's own visibility.
	 */
	Bundle bundle;
	
	/**
	 * Camera description whose function_bits[0] and model_id drive the mobile list. It is
	 * dereferenced without a null check in the mobile path, so the caller must supply it whenever
	 * MobileSettingsData is passed.
	 */
	CameraData cd;
	
	// Camera model IDs
    private static final int MODEL_CN2030    = 23;
    /**
     * Model ids compared against cd.model_id in setBandwidthItemVisibility. This group loses the
     * 2M and 3M rows on extended cameras and gets the 32k and 192k rows on non-extended ones.
     */
    private static final int MODEL_CN2030P   = 24;
    private static final int MODEL_CN3020P   = 25;
    private static final int MODEL_CN4050P   = 26;    
    
	/**
	 * Second group of model ids. On extended cameras these lose only the 3M row. On non-extended
	 * cameras they share the first group's layout.
	 */
	private static final int MODEL_C2030	 = 110;
	private static final int MODEL_C1080P_R2  = 111;
	private static final int MODEL_C1080P_R3  = 112;
    private static final int MODEL_C1080P_V2  = 121;
    private static final int MODEL_C2060P_R3  = 131;
    private static final int MODEL_C2060P_R4  = 132;
    private static final int MODEL_C2060P_R5  = 133;
    private static final int MODEL_C2030_V2   = 135;    
    private static final int MODEL_C2070P    = 136;	
    private static final int MODEL_CN4050PL = 151;
    private static final int MODEL_CN4050PL_V2 = 152;
    		
	/**
	 * Wires up every row, pre-checks the stored rate, then sets visibility. Visibility must come
	 * after the mode is known, because setBandwidthItemVisibility branches on not3gppSettings.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the app-wide ControlProcess list before the layout is
		// inflated.
		ControlProcess.getInstance().addActivity(this);
		setContentView(R.layout.set_bandwidth);
        
        // The crash handler is installed process-wide from here unless SplashScreen has turned
        // handling off.
        if (!SplashScreen.disable_chash_handle) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(SetBandwidth.this));
		}

		// Extras may be null. Every later read of vsd, msd and cd sits inside the null check
		// further down.
		bundle = getIntent().getExtras();
		// All twelve buttons are looked up in both modes. Rows that a mode does not use are hidden
		// later rather than skipped here.
		button_64k = (RadioButton) findViewById(R.id.RadioButton_64K);
		button_128k = (RadioButton) findViewById(R.id.RadioButton_128K);
		button_256k = (RadioButton) findViewById(R.id.RadioButton_256K);
		button_512k = (RadioButton) findViewById(R.id.RadioButton_512K);
		button_768k = (RadioButton) findViewById(R.id.RadioButton_768K);
		button_1M = (RadioButton) findViewById(R.id.RadioButton_1M);
		button_12M = (RadioButton) findViewById(R.id.RadioButton_12M);
		button_15M = (RadioButton) findViewById(R.id.RadioButton_15M);
		button_2M = (RadioButton) findViewById(R.id.RadioButton_2M);		
		button_3M = (RadioButton) findViewById(R.id.RadioButton_3M);		
		button_32k	 = (RadioButton) findViewById(R.id.RadioButton_32K);
		button_192k	 = (RadioButton) findViewById(R.id.RadioButton_192K);
		
		// Row containers use the same rate suffixes as the buttons, so each row id pairs with one
		// button id in onClick.
		relative_64k = (RelativeLayout) findViewById(R.id.RelativeLayout_64K);
		relative_128k = (RelativeLayout) findViewById(R.id.RelativeLayout_128K);
		relative_256k = (RelativeLayout) findViewById(R.id.RelativeLayout_256K);
		relative_512k = (RelativeLayout) findViewById(R.id.RelativeLayout_512K);
		relative_768k = (RelativeLayout) findViewById(R.id.RelativeLayout_768K);
		relative_1M = (RelativeLayout) findViewById(R.id.RelativeLayout_1M);
		relative_12M = (RelativeLayout) findViewById(R.id.RelativeLayout_12M);
		relative_15M = (RelativeLayout) findViewById(R.id.RelativeLayout_15M);	
		relative_2M = (RelativeLayout) findViewById(R.id.RelativeLayout_2M);		
		relative_3M = (RelativeLayout) findViewById(R.id.RelativeLayout_3M);		
		relative_32k	 = (RelativeLayout) findViewById(R.id.RelativeLayout_32K);
		relative_192k	 = (RelativeLayout) findViewById(R.id.RelativeLayout_192K);
		
		// The back button is the only exit that sets a result. It always reports RESULT_OK, and
		// the index inside tells the caller whether a choice was made.
		Button back_bt = (Button) findViewById(R.id.cancel_videoSettings);
		back_bt.setSelected(true);
		back_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle_return = new Bundle();
				// returned_bandwidth_index is read at click time, so the latest row chosen before
				// pressing back is what the caller receives.
				bundle_return.putInt("BandwidthIndex", returned_bandwidth_index);
				Intent intent_return = new Intent();
				intent_return.putExtras(bundle_return);
				// The result is set before finish so it is delivered to the caller's
				// onActivityResult.
				setResult(RESULT_OK, intent_return);
				
				SetBandwidth.this.finish();
			}
		});
		
		// Set the click listener for each item.
		button_64k.setOnClickListener(this);
		// The activity itself is the listener for all 24 views. onClick tells them apart only by
		// view id.
		button_128k.setOnClickListener(this);
		button_256k.setOnClickListener(this);
		button_512k.setOnClickListener(this);
		button_768k.setOnClickListener(this);
		button_1M.setOnClickListener(this);
		button_12M.setOnClickListener(this);
		button_15M.setOnClickListener(this);	
		button_2M.setOnClickListener(this);
		button_3M.setOnClickListener(this);		
		button_32k.setOnClickListener(this);
		button_192k.setOnClickListener(this);
		
		// Rows get the same listener, which makes the whole row a click target, not just the small
		// radio button.
		relative_64k.setOnClickListener(this);
		relative_128k.setOnClickListener(this);
		relative_256k.setOnClickListener(this);
		relative_512k.setOnClickListener(this);
		relative_768k.setOnClickListener(this);
		relative_1M.setOnClickListener(this);
		relative_12M.setOnClickListener(this);
		relative_15M.setOnClickListener(this);		
		relative_2M.setOnClickListener(this);
		relative_3M.setOnClickListener(this);		
		relative_32k.setOnClickListener(this);
		relative_192k.setOnClickListener(this);		
		
		// Keys "VideoSettingsData", "MobileSettingsData" and "CameraData" must match what the
		// caller put into the intent. A missing key yields null and selects no mode.
		if (bundle!=null){
			vsd = (VideoSettingsData) bundle.getSerializable("VideoSettingsData");
			msd = (MobileSettingsData) bundle.getSerializable("MobileSettingsData");
			cd = (CameraData) bundle.getSerializable("CameraData");
			
			// Video mode. Indices 0 to 7 map to 64k, 128k, 256k, 512k, 768k, 1M, 12M and 15M, so
			// index 3 checks the 512k button. An index outside 0 to 7 leaves nothing checked.
			if (vsd!=null&&msd==null){
				
				
				switch (vsd.bitrateIndex) {
				case 0:			
					button_64k.setChecked(true);
					break;				
				case 1:
					button_128k.setChecked(true);
					break;				
				case 2:
					button_256k.setChecked(true);
					break;
				case 3:
					button_512k.setChecked(true);
					break;
				case 4:
					button_768k.setChecked(true);
					break;
				case 5:
					button_1M.setChecked(true);
					break;
				case 6:
					button_12M.setChecked(true);
					break;
				case 7:
					button_15M.setChecked(true);
					break;
				default:
					break;
				}
				// The button label shows which settings screen the user will return to.
				back_bt.setText(R.string.vsettings_title);
				// This flag is set only here and in the mobile branch, and onClick reads it to
				// choose the index table.
				not3gppSettings = true;
			} 
			
			if (msd!=null&&vsd==null){
			    // Cameras with all three low function bits set offer the extended list (indices up to 11).
			    if ( 7 == (cd.function_bits[0] & 7) ) {
				// Extended mobile table with 32k and 192k inserted: 0 is 32k, 3 is 192k, 5 is
				// 512k, 10 is 2M and 11 is 3M. The same 512k rate is index 3 in video mode and 5
				// here.
				switch (msd.bitrateIndex) {
				case 0:			
					button_32k.setChecked(true);
					break;
				case 1:			
					button_64k.setChecked(true);
					break;				
				case 2:
					button_128k.setChecked(true);
					break;			
				case 3:			
					button_192k.setChecked(true);
					break;					
				case 4:
					button_256k.setChecked(true);
					break;
				case 5:
					button_512k.setChecked(true);
					break;
				case 6:
					button_768k.setChecked(true);
					break;
				case 7:
					button_1M.setChecked(true);
					break;
				case 8:
					button_12M.setChecked(true);
					break;
				case 9:
					button_15M.setChecked(true);
					break;		
				case 10:
					button_2M.setChecked(true);
					break;					
				case 11:
					button_3M.setChecked(true);
					break;					
				default:
					break;
			    }
			    } else {
					// Without the extended bits, only indices 0 to 5 (32k up to 512k) are
					// pre-checked. A stored index of 6 or more leaves every button unchecked.
					switch (msd.bitrateIndex) {
					case 0:			
						button_32k.setChecked(true);
						break;
					case 1:			
						button_64k.setChecked(true);
						break;				
					case 2:
						button_128k.setChecked(true);
						break;			
					case 3:			
						button_192k.setChecked(true);
						break;					
					case 4:
						button_256k.setChecked(true);
						break;
					case 5:
						button_512k.setChecked(true);
						break;
					default:
						break;
				    }			    	
			    }
				// Sets the mobile label and mode. cd was already read above, so a null CameraData
				// would have thrown before reaching this point.
				back_bt.setText(R.string.msettings_title);
				not3gppSettings = false;
			} 
			
			// Runs once per creation, after the mode flag is settled. It relies on the row fields
			// having been looked up earlier in onCreate.
			setBandwidthItemVisibility(not3gppSettings);
		} 
	}
	
	/**
	 * Applies the row visibility rules in two passes: first by mode, function bits and model, then
	 * a model-specific removal of 192k and 3M that applies in every mode. View03 to View11 are
	 * toggled together with their neighbouring rows: 3 with 512k, 4 with 768k, 5 with 1M, 6 with
	 * 12M, 7 with 15M, 8 with 32k, 9 with 192k, 10 with 2M and 11 with 3M.
	 */
	private void setBandwidthItemVisibility(boolean not3gppSettings) {
		View view3 = findViewById(R.id.View03);
		View view4 = findViewById(R.id.View04);
		View view5 = findViewById(R.id.View05);
		View view6 = findViewById(R.id.View06);
		View view7 = findViewById(R.id.View07);
		View view8 = findViewById(R.id.View08);
		View view9 = findViewById(R.id.View09);
		View view10 = findViewById(R.id.View10);		
		View view11 = findViewById(R.id.View11);
			
		// Video mode shows 512k to 15M and hides the mobile-only rows 32k, 192k, 2M and 3M. The
		// 64k, 128k and 256k rows keep their layout visibility. This branch never reads cd, so
		// CameraData may be absent here.
		if (not3gppSettings) {
			view3.setVisibility(View.VISIBLE);
			relative_512k.setVisibility(View.VISIBLE);
			view4.setVisibility(View.VISIBLE);
			relative_768k.setVisibility(View.VISIBLE);
			view5.setVisibility(View.VISIBLE);
			relative_1M.setVisibility(View.VISIBLE);
			view6.setVisibility(View.VISIBLE);
			relative_12M.setVisibility(View.VISIBLE);
			view7.setVisibility(View.VISIBLE);
			relative_15M.setVisibility(View.VISIBLE);
			// The four rows hidden here have no cases in the video branch of onClick, so they
			// could not be selected anyway.
			relative_32k.setVisibility(View.GONE);
			view8.setVisibility(View.GONE);
			relative_192k.setVisibility(View.GONE);
			view9.setVisibility(View.GONE);
			relative_2M.setVisibility(View.GONE);
			view10.setVisibility(View.GONE);
			relative_3M.setVisibility(View.GONE);
			view11.setVisibility(View.GONE);
		} else {
			// The second test can only hold when the first does: a value with its low four bits
			// set also has its low three set. So this branch runs exactly when bits 0 to 2 are all
			// set, the same test onCreate and onClick use for the twelve-entry table. For example,
			// function_bits[0] = 0x0F gives 0x0F & 7 = 7 and lands here, while 0x05 gives 5 and
			// goes to the else branch.
			if ( (7 == (cd.function_bits[0] & 7)) 
					  || (15 == (cd.function_bits[0] & 0xf))) {
				// Extended camera in the first model group (ids 23 to 26): 2M and 3M are removed.
				// The other rows keep whatever visibility the layout gives them.
				if ((cd.model_id==MODEL_CN4050P) || (cd.model_id==MODEL_CN3020P) || (cd.model_id==MODEL_CN2030P) || (cd.model_id==MODEL_CN2030)){
					relative_2M.setVisibility(View.GONE);
					view10.setVisibility(View.GONE);
					relative_3M.setVisibility(View.GONE);
					view11.setVisibility(View.GONE);
				} else if ((cd.model_id==MODEL_C2060P_R4) || (cd.model_id==MODEL_C2060P_R3) || (cd.model_id==MODEL_C2060P_R5) || (cd.model_id==MODEL_C2060P_R3)
						 || (cd.model_id==MODEL_C2030_V2) || (cd.model_id==MODEL_C2070P) || (cd.model_id==MODEL_CN4050PL) || (cd.model_id==MODEL_CN4050PL_V2)
						 || (cd.model_id==MODEL_C1080P_R2) || (cd.model_id==MODEL_C1080P_R3) || (cd.model_id==MODEL_C1080P_V2) || (cd.model_id==MODEL_C2030)) {
					// Second model group: only 3M is removed. Other extended models fall through
					// with no change from this block.
					relative_3M.setVisibility(View.GONE);
					view11.setVisibility(View.GONE);
				}
			} else {
				// Non-extended camera in either model group: the high rates 768k to 15M are
				// removed and 32k and 192k are shown. 2M and 3M are left as the layout has them.
				if ((cd.model_id==MODEL_CN4050P) || (cd.model_id==MODEL_CN3020P) || (cd.model_id==MODEL_CN2030P) || (cd.model_id==MODEL_CN2030)
						 || (cd.model_id==MODEL_C2060P_R4) || (cd.model_id==MODEL_C2060P_R3) || (cd.model_id==MODEL_C2060P_R5) || (cd.model_id==MODEL_C2060P_R3)
						 || (cd.model_id==MODEL_C2030_V2) || (cd.model_id==MODEL_C2070P) || (cd.model_id==MODEL_CN4050PL) || (cd.model_id==MODEL_CN4050PL_V2)
						 || (cd.model_id==MODEL_C1080P_R2) || (cd.model_id==MODEL_C1080P_R3) || (cd.model_id==MODEL_C1080P_V2) || (cd.model_id==MODEL_C2030)){
					// Each separator is hidden together with its row, so no divider is left
					// dangling between rows that are gone.
					view4.setVisibility(View.GONE);
					relative_768k.setVisibility(View.GONE);
					view5.setVisibility(View.GONE);
					relative_1M.setVisibility(View.GONE);
					view6.setVisibility(View.GONE);
					relative_12M.setVisibility(View.GONE);
					view7.setVisibility(View.GONE);
					relative_15M.setVisibility(View.GONE);		
					// 32k and 192k are forced visible here because they belong only to the mobile
					// list.
					relative_32k	 .setVisibility(View.VISIBLE);
					view8.setVisibility(View.VISIBLE);			
					relative_192k	 .setVisibility(View.VISIBLE);
					view9.setVisibility(View.VISIBLE);
				} else {
					// Any other model on a non-extended camera keeps only 32k to 256k, matching
					// the six-entry table used for this camera type in onCreate and onClick.
					view3.setVisibility(View.GONE);
					relative_512k.setVisibility(View.GONE);
					view4.setVisibility(View.GONE);
					relative_768k.setVisibility(View.GONE);
					view5.setVisibility(View.GONE);
					relative_1M.setVisibility(View.GONE);
					view6.setVisibility(View.GONE);
					relative_12M.setVisibility(View.GONE);
					view7.setVisibility(View.GONE);
					relative_15M.setVisibility(View.GONE);
					// With 512k hidden too, this leaves 32k, 64k, 128k, 192k and 256k, unless the
					// layout hides 64k, 128k or 256k itself.
					relative_32k.setVisibility(View.VISIBLE);
					view8.setVisibility(View.VISIBLE);
					relative_192k.setVisibility(View.VISIBLE);
					view9.setVisibility(View.VISIBLE);			
					relative_2M.setVisibility(View.GONE);
					view10.setVisibility(View.GONE);
					relative_3M.setVisibility(View.GONE);
					view11.setVisibility(View.GONE);
					if ((cd.model_id==MODEL_C2060P_R4) || (cd.model_id==MODEL_C2060P_R3) || (cd.model_id==MODEL_C2060P_R5) || (cd.model_id==MODEL_C2060P_R3)
							 || (cd.model_id==MODEL_C2030_V2) || (cd.model_id==MODEL_C2070P) || (cd.model_id==MODEL_CN4050PL) || (cd.model_id==MODEL_CN4050PL_V2)
							 || (cd.model_id==MODEL_C1080P_R2) || (cd.model_id==MODEL_C1080P_R3) || (cd.model_id==MODEL_C1080P_V2) || (cd.model_id==MODEL_C2030)) {
						relative_2M.setVisibility(View.INVISIBLE);
					    view10.setVisibility(View.INVISIBLE);
					    relative_3M.setVisibility(View.INVISIBLE);
						view11.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		// Remove the 192k and 3M bit-rates for these models.
	    if ( cd != null && ( (cd.model_id == 201) || (cd.model_id == 202) || (cd.model_id == 122) ) ) {
	    	// Model ids 201, 202 and 122 have no named constant. This override runs after every
	    	// branch above, so it wins even over the rows the video branch made visible. The null
	    	// guard matters because video mode may run without CameraData.
	    	view9.setVisibility(View.GONE);
	    	relative_192k.setVisibility(View.GONE);
	    	view11.setVisibility(View.GONE);
	    	relative_3M.setVisibility(View.GONE);
	    }
	}

	/**
	 * Handles clicks from both buttons and rows. It checks the clicked rate, unchecks the others
	 * by hand, and stores the mode-specific index that the back button returns.
	 */
	@Override
	public void onClick(View v) {
		// The mode and the camera's function bits pick one of three index tables. The same view
		// gives different numbers in each: a 512k click is 3 in video mode and 5 in either mobile
		// table.
		if (not3gppSettings) {
			
			// Video table, 0 to 7, matching the pre-check switch in onCreate. The 32k, 192k, 2M
			// and 3M ids fall to default and change nothing.
			switch (v.getId()) {
			case R.id.RelativeLayout_64K:
			case R.id.RadioButton_64K:
				button_64k.setChecked(true);
				button_128k.setChecked(false);
				button_256k.setChecked(false);
				button_512k.setChecked(false);
				button_768k.setChecked(false);
				button_1M.setChecked(false);
				button_12M.setChecked(false);
				button_15M.setChecked(false);
				button_2M.setChecked(false);
				button_3M.setChecked(false);
				// Stored only in this field. Nothing is sent until the back button is pressed.
				returned_bandwidth_index = 0;				
				break;
			case R.id.RelativeLayout_128K:
			case R.id.RadioButton_128K:
				button_64k.setChecked(false);
				button_128k.setChecked(true);
				button_256k.setChecked(false);
				button_512k.setChecked(false);
				button_768k.setChecked(false);
				button_1M.setChecked(false);
				button_12M.setChecked(false);
				button_15M.setChecked(false);				
				button_2M.setChecked(false);
				button_3M.setChecked(false);
				returned_bandwidth_index = 1;				
				break;
			case R.id.RelativeLayout_256K:
			case R.id.RadioButton_256K:
				button_64k.setChecked(false);				
				button_128k.setChecked(false);
				button_256k.setChecked(true);
				button_512k.setChecked(false);
				button_768k.setChecked(false);
				button_1M.setChecked(false);
				button_12M.setChecked(false);
				button_15M.setChecked(false);				
				button_2M.setChecked(false);
				button_3M.setChecked(false);
				returned_bandwidth_index = 2;				
				break;
			case R.id.RelativeLayout_512K:
			case R.id.RadioButton_512K:
				button_64k.setChecked(false);				
				button_128k.setChecked(false);
				button_256k.setChecked(false);
				button_512k.setChecked(true);
				button_768k.setChecked(false);
				button_1M.setChecked(false);
				button_12M.setChecked(false);
				button_15M.setChecked(false);				
				button_2M.setChecked(false);
				button_3M.setChecked(false);
				returned_bandwidth_index = 3;				
				break;
			case R.id.RelativeLayout_768K:
			case R.id.RadioButton_768K:
				button_64k.setChecked(false);				
				button_128k.setChecked(false);
				button_256k.setChecked(false);
				button_512k.setChecked(false);				
				button_768k.setChecked(true);
				button_1M.setChecked(false);
				button_12M.setChecked(false);				
				button_15M.setChecked(false);				
				button_2M.setChecked(false);
				button_3M.setChecked(false);
				returned_bandwidth_index = 4;				
				break;
			case R.id.RelativeLayout_1M:
			case R.id.RadioButton_1M:
				button_64k.setChecked(false);				
				button_128k.setChecked(false);
				button_256k.setChecked(false);
				button_512k.setChecked(false);				
				button_768k.setChecked(false);
				button_1M.setChecked(true);				
				button_12M.setChecked(false);
				button_15M.setChecked(false);	
				button_2M.setChecked(false);
				button_3M.setChecked(false);
				returned_bandwidth_index = 5;				
				break;
			case R.id.RelativeLayout_12M:
			case R.id.RadioButton_12M:
				button_64k.setChecked(false);				
				button_128k.setChecked(false);
				button_256k.setChecked(false);
				button_512k.setChecked(false);				
				button_768k.setChecked(false);
				button_1M.setChecked(false);				
				button_12M.setChecked(true);
				button_15M.setChecked(false);	
				button_2M.setChecked(false);
				button_3M.setChecked(false);
				returned_bandwidth_index = 6;				
				break;
			case R.id.RelativeLayout_15M:
			case R.id.RadioButton_15M:
				button_64k.setChecked(false);				
				button_128k.setChecked(false);
				button_256k.setChecked(false);
				button_512k.setChecked(false);				
				button_768k.setChecked(false);
				button_1M.setChecked(false);				
				button_12M.setChecked(false);
				button_15M.setChecked(true);
				button_2M.setChecked(false);
				button_3M.setChecked(false);				
				returned_bandwidth_index = 7;				
				break;
			default:
				break;
			}
						
		} else {
			// Reads cd without a null check, so mobile mode depends on CameraData having been
			// passed.
			if ( 7 == (cd.function_bits[0] & 7) ) {
				
				// Twelve-entry table for cameras with the low three function bits set: 32k is 0,
				// 64k 1, 128k 2, 192k 3, 256k 4, 512k 5, 768k 6, 1M 7, 12M 8, 15M 9, 2M 10 and 3M
				// 11. It is the same order as the extended pre-check switch in onCreate.
				switch (v.getId()) {
				case R.id.RelativeLayout_32K:
				case R.id.RadioButton_32K:
					button_32k.setChecked(true);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);				
					button_768k.setChecked(false);
					button_1M.setChecked(false);				
					button_12M.setChecked(false);
					button_15M.setChecked(false);	
					button_2M.setChecked(false);
					button_3M.setChecked(false);
					// Every case in this table clears all eleven other buttons, so exactly one
					// stays checked whichever row was checked before.
					returned_bandwidth_index = 0;				
					break;
				case R.id.RelativeLayout_64K:
				case R.id.RadioButton_64K:
					button_32k.setChecked(false);
					button_64k.setChecked(true);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);				
					button_768k.setChecked(false);
					button_1M.setChecked(false);				
					button_12M.setChecked(false);
					button_15M.setChecked(false);	
					button_2M.setChecked(false);
					button_3M.setChecked(false);					
					returned_bandwidth_index = 1;				
					break;
				case R.id.RelativeLayout_128K:
				case R.id.RadioButton_128K:
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(true);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);				
					button_768k.setChecked(false);
					button_1M.setChecked(false);				
					button_12M.setChecked(false);
					button_15M.setChecked(false);	
					button_2M.setChecked(false);
					button_3M.setChecked(false);					
					returned_bandwidth_index = 2;				
					break;
				case R.id.RelativeLayout_192K:
				case R.id.RadioButton_192K:
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(true);
					button_256k.setChecked(false);
					button_512k.setChecked(false);				
					button_768k.setChecked(false);
					button_1M.setChecked(false);				
					button_12M.setChecked(false);
					button_15M.setChecked(false);							
					button_2M.setChecked(false);
					button_3M.setChecked(false);
					// 192k sits between 128k and 256k, which shifts every higher rate up by one
					// compared with the video table.
					returned_bandwidth_index = 3;				
					break;					
				case R.id.RelativeLayout_256K:
				case R.id.RadioButton_256K:
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(true);
					button_512k.setChecked(false);				
					button_768k.setChecked(false);
					button_1M.setChecked(false);				
					button_12M.setChecked(false);
					button_15M.setChecked(false);	
					button_2M.setChecked(false);
					button_3M.setChecked(false);					
					returned_bandwidth_index = 4;				
					break;
				case R.id.RelativeLayout_512K:
				case R.id.RadioButton_512K:
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(true);				
					button_768k.setChecked(false);
					button_1M.setChecked(false);				
					button_12M.setChecked(false);
					button_15M.setChecked(false);	
					button_2M.setChecked(false);
					button_3M.setChecked(false);					
					returned_bandwidth_index = 5;				
					break;
				case R.id.RelativeLayout_768K:
				case R.id.RadioButton_768K:			
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);				
					button_768k.setChecked(true);
					button_1M.setChecked(false);				
					button_12M.setChecked(false);
					button_15M.setChecked(false);	
					button_2M.setChecked(false);
					button_3M.setChecked(false);					
					returned_bandwidth_index = 6;				
					break;
				case R.id.RelativeLayout_1M:
				case R.id.RadioButton_1M:			
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);				
					button_768k.setChecked(false);
					button_1M.setChecked(true);				
					button_12M.setChecked(false);
					button_15M.setChecked(false);	
					button_2M.setChecked(false);
					button_3M.setChecked(false);					
					returned_bandwidth_index = 7;				
					break;
				case R.id.RelativeLayout_12M:
				case R.id.RadioButton_12M:	
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);				
					button_768k.setChecked(false);
					button_1M.setChecked(false);				
					button_12M.setChecked(true);
					button_15M.setChecked(false);	
					button_2M.setChecked(false);
					button_3M.setChecked(false);					
					returned_bandwidth_index = 8;				
					break;
				case R.id.RelativeLayout_15M:
				case R.id.RadioButton_15M:		
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);				
					button_768k.setChecked(false);
					button_1M.setChecked(false);				
					button_12M.setChecked(false);
					button_15M.setChecked(true);
					button_2M.setChecked(false);
					button_3M.setChecked(false);					
					returned_bandwidth_index = 9;				
					break;
				case R.id.RelativeLayout_2M:
				case R.id.RadioButton_2M:		
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);				
					button_768k.setChecked(false);
					button_1M.setChecked(false);				
					button_12M.setChecked(false);
					button_15M.setChecked(false);
					button_2M.setChecked(true);			
					button_3M.setChecked(false);					
					returned_bandwidth_index = 10;				
					break;
				case R.id.RelativeLayout_3M:
				case R.id.RadioButton_3M:		
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);				
					button_768k.setChecked(false);
					button_1M.setChecked(false);				
					button_12M.setChecked(false);
					button_15M.setChecked(false);
					button_2M.setChecked(false);			
					button_3M.setChecked(true);					
					// 3M is the top index, 11, and only reachable when its row is visible. For
					// models 201, 202 and 122 the row is hidden.
					returned_bandwidth_index = 11;				
					break;
				default:
					break;
				}
				
			} else {
				
				// Six-entry table for cameras without the extended bits. Indices 0 to 5 match the
				// short pre-check switch in onCreate, and the same twelve view ids map to the same
				// numbers as the extended table.
				switch (v.getId()) {
				case R.id.RelativeLayout_32K:
				case R.id.RadioButton_32K:
					button_32k.setChecked(true);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);							
					// The 32k to 512k cases here clear only the six low-rate buttons, since those
					// are the only rows shown for this camera type by the visibility rules above.
					returned_bandwidth_index = 0;				
					break;
				case R.id.RelativeLayout_64K:
				case R.id.RadioButton_64K:
					button_32k.setChecked(false);
					button_64k.setChecked(true);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);				
					returned_bandwidth_index = 1;				
					break;
				case R.id.RelativeLayout_128K:
				case R.id.RadioButton_128K:
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(true);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);	
					returned_bandwidth_index = 2;				
					break;
				case R.id.RelativeLayout_192K:
				case R.id.RadioButton_192K:
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(true);
					button_256k.setChecked(false);
					button_512k.setChecked(false);							
					returned_bandwidth_index = 3;				
					break;					
				case R.id.RelativeLayout_256K:
				case R.id.RadioButton_256K:
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(true);
					button_512k.setChecked(false);	
					returned_bandwidth_index = 4;				
					break;
				case R.id.RelativeLayout_512K:
				case R.id.RadioButton_512K:			
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(true);	
					returned_bandwidth_index = 5;				
					break;
				// The cases from 768k upward clear all twelve buttons and continue the extended
				// numbering (6 to 11). They are only reached when those rows are visible for the
				// model.
				case R.id.RelativeLayout_768K:
				case R.id.RadioButton_768K:			
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);	
                    button_768k.setChecked(true);
					button_1M.setChecked(false);				
					button_12M.setChecked(false);
					button_15M.setChecked(false);
					button_2M.setChecked(false);
					button_3M.setChecked(false);						
					// Same value as the extended table, so index 6 means 768k whether or not the
					// camera has the extended bits.
					returned_bandwidth_index = 6;				
					break;
				case R.id.RelativeLayout_1M:
				case R.id.RadioButton_1M:		
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);				
					button_768k.setChecked(false);
					button_1M.setChecked(true);				
					button_12M.setChecked(false);
					button_15M.setChecked(false);
					button_2M.setChecked(false);
					button_3M.setChecked(false);						
					returned_bandwidth_index = 7;				
					break;
				case R.id.RelativeLayout_12M:
				case R.id.RadioButton_12M:	
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);				
					button_768k.setChecked(false);
					button_1M.setChecked(false);				
					button_12M.setChecked(true);
					button_15M.setChecked(false);
					button_2M.setChecked(false);
					button_3M.setChecked(false);						
					returned_bandwidth_index = 8;				
					break;
				case R.id.RelativeLayout_15M:
				case R.id.RadioButton_15M:		
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);				
					button_768k.setChecked(false);
					button_1M.setChecked(false);				
					button_12M.setChecked(false);
					button_15M.setChecked(true);
					button_2M.setChecked(false);
					button_3M.setChecked(false);						
					returned_bandwidth_index = 9;				
					break;
				case R.id.RelativeLayout_2M:
				case R.id.RadioButton_2M:		
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);				
					button_768k.setChecked(false);
					button_1M.setChecked(false);				
					button_12M.setChecked(false);
					button_15M.setChecked(false);
					button_2M.setChecked(true);
					button_3M.setChecked(false);						
					returned_bandwidth_index = 10;				
					break;
				case R.id.RelativeLayout_3M:
				case R.id.RadioButton_3M:		
					button_32k.setChecked(false);
					button_64k.setChecked(false);
					button_128k.setChecked(false);
					button_192k.setChecked(false);
					button_256k.setChecked(false);
					button_512k.setChecked(false);				
					button_768k.setChecked(false);
					button_1M.setChecked(false);				
					button_12M.setChecked(false);
					button_15M.setChecked(false);
					button_2M.setChecked(false);
					button_3M.setChecked(true);						
					returned_bandwidth_index = 11;				
					break;
				default:
					break;
				}
				
			}
			
		}
		
	}

}
