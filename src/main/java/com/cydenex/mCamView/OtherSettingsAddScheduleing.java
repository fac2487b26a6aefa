/*
 * Lets the user build one camera schedule entry: which actions it triggers, and whether it runs at
 * a fixed time, every day or every week. onCreate reads the camera, model-support and per-trigger
 * settings from the launching intent's extras. select_model_function then wires the checkboxes,
 * radio buttons and rows, hides choices the model or trigger settings rule out, and pre-checks
 * boxes from a bit mask. Tapping a timing row starts a picker activity for result, and
 * onActivityResult keeps the returned time string in a field. The OK handler needs at least one
 * action and the picked time for the chosen method, then returns the method code, an action bit
 * mask and the time through setResult.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsscheduleingData;
import com.cydenex.utility.SupportModelData;

import java.io.Serializable;

/**
 * Fields are shared between onCreate, the click listeners created in select_model_function and
 * onActivityResult. Picker results arrive asynchronously and are only read when OK is pressed.
 */
public class OtherSettingsAddScheduleing extends Activity{

	/**
	 * Tag for class name
	 */
	private static final String _TAG = "mCamView-OtherSettings-OtherSettingsAddScheduleing";
	
	/* Controller */
	CameraData cd;
	/**
	 * Per-model capability flags; select_model_function hides the SD, DO, DI, temperature and
	 * speaker choices unless the matching field equals 1.
	 */
	SupportModelData smd;
	OtherSettingsscheduleingData ossd;
	Bundle bundle;
	Bundle bundle_return;
	
	/* local data */
	int model_id;
	/**
	 * Unboxed from the sd_recording_type extra; any value other than 1 collapses the SD group to a
	 * disabled info label.
	 */
	int sd_recording_value;
	/**
	 * Unboxed from the speaker_alarm extra; only the value 4 keeps the speaker checkboxes visible.
	 */
	int speaker_value;
	/**
	 * Unboxed from montion_trigger_type; only the value 4 keeps the email checkboxes visible.
	 */
	int montion_value;
	/**
	 * Unboxed from do_alarm_type; only the value 4 keeps the DO checkboxes visible.
	 */
	int do_alarm_value;
	/**
	 * Unboxed from support_pir; zero hides the email and SD PIR choices.
	 */
	int support_pir_value;
	/**
	 * Method code sent back to the caller: 1 every day, 2 every week, 4 fixed time. It starts from
	 * the schedule_method extra, or 4 when that extra is absent, and the OK handler overwrites it
	 * from the checked radio button.
	 */
	int schedule_method_value = 0;
	/**
	 * Sum of the action bits built in the OK handler. Each checkbox owns a distinct bit, so the
	 * sum equals their bitwise OR.
	 */
	int action_number_value_return = 0;
	
	
	/**
	 * The three time strings are filled only by onActivityResult when a picker returns RESULT_OK.
	 * While the one for the chosen method is null, OK shows an error and returns nothing.
	 */
	String fixed_time_return;
	String every_week_time_return;
	/**
	 * Weekday flag from the weekly picker. It is -1 if the result lacked that extra and 0 if no
	 * weekly result arrived. It is returned with every OK, whatever the method.
	 */
	int every_week_flag_return;
	String every_day_time_return;
	
	
	
	/**
	 * Raw extras as read from the bundle; onCreate casts the trigger values to Integer before use.
	 */
	Serializable montion_trigger;
	Serializable sd_recording;
	Serializable speaker_alarm_trigger; // speaker alarm trigger

	Serializable action;
	Serializable schedule_method;
	Serializable do_alarm;
	Serializable weekday_flag_state;
	Serializable support_pir;
	Serializable support_temp;
	
	/**
	 * Bit mask read by select_model_function to pre-check the action boxes. It uses the same bit
	 * for each box as the OK handler.
	 */
	int action_number_value;
	/**
	 * Forwarded unchanged to the weekly picker under the key weekday_flag_state_value.
	 */
	int weekday_flag_state_value;
	int start_time_return_v;
	int end_time_return_v;
	TextView email_ui;
	TextView speaker_ui;
	TextView sd_card_ui;
	TextView time_ui;
	TextView do_ui;
	TextView nas_ui;
	RelativeLayout nasUI;
	/**
	 * Read from the schedule_info extra and passed unchanged to each of the three pickers.
	 */
	String schedule_info;
	
    /**
     * Shows msg as a short toast on this activity.
     */
    void showToast(CharSequence msg) 
    {
	    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
	
    /**
     * Reads the launch extras, sets the layout and hands over to select_model_function. Without
     * extras it logs and finishes before any layout is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        /* Add activity to control */
        ControlProcess.getInstance().addActivity(this);
        
		/* Get information */
		bundle = this.getIntent().getExtras();

		if(bundle != null) { 
			// CameraData and SupportModelData must both be present, because cd.model_id,
			// cd.support_DropBox and the smd fields are read later without null checks.
			cd = (CameraData) bundle.getSerializable("CameraData");
			smd = (SupportModelData) bundle.getSerializable("SupportModelData");
		
			montion_trigger = bundle.getSerializable("montion_trigger_type");
			speaker_alarm_trigger = bundle.getSerializable("speaker_alarm");
			support_pir = bundle.getSerializable("support_pir");
			support_temp = bundle.getSerializable("support_temp");
			do_alarm = bundle.getSerializable("do_alarm_type");
			action = bundle.getSerializable("action_number");
			if(action != null){
				action_number_value = (Integer) action;
			}
			schedule_method = bundle.getSerializable("schedule_method");
			sd_recording = bundle.getSerializable("sd_recording_type");
			weekday_flag_state = bundle.getSerializable("weekday_flag_state");
			if(weekday_flag_state != null){
				weekday_flag_state_value = (Integer) weekday_flag_state;
			}
			schedule_info = (String) bundle.getSerializable("schedule_info");
			
			/** Integer format*/
			speaker_value =(Integer) speaker_alarm_trigger;
			// These unboxings require each extra, speaker_alarm on the line above included, to be
			// an Integer. A missing one unboxes null and throws NullPointerException, so the
			// caller must supply speaker_alarm, montion_trigger_type, do_alarm_type,
			// sd_recording_type and support_pir.
			montion_value = (Integer) montion_trigger;
			do_alarm_value = (Integer) do_alarm;
			sd_recording_value = (Integer) sd_recording;
			support_pir_value = (Integer) support_pir;
			
			
			// no schedule method given: default to fixed time
			if(schedule_method == null){
					schedule_method_value =4;
			}else{
				// Otherwise the extra must be an Integer. The switch at the end of
				// select_model_function turns 1, 2 or 4 into a preselected radio button; any other
				// value leaves none selected.
				schedule_method_value =  (Integer) schedule_method;
			}
			
			model_id=cd.model_id;
			// The layout must be set before select_model_function runs, since it looks up every
			// view by ID.
			setContentView(R.layout.other_settings_scheduleing);
			
			
			/*
			 * Install the crash handler unless it is disabled
			 */
			if (SplashScreen.disable_chash_handle == false)
			{
				// Replaces the process-wide default handler for uncaught exceptions on all
				// threads, not only for this activity.
				Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
			}
		
			select_model_function();
		}else{
			Log.e(_TAG, "Error - bundle is NULL");
			// Finishing without setResult means the caller receives RESULT_CANCELED and no entry
			// is added.
			finish();
		}
    }
    
/**************************************************************************
	- Description
		* Select model function and update listener
 ***************************************************************************/   
	public void select_model_function()
	{
		// Runs once per onCreate, after setContentView. Order inside: look up views, attach the
		// exclusion and OK listeners, hide unsupported choices, pre-check boxes from
		// action_number_value, attach the row listeners, then preselect the method.
		email_ui=(TextView) findViewById(R.id.email_alarm_txt);
		email_ui.setSelected(true);
		
		speaker_ui= (TextView) findViewById(R.id.speaker_tx);
		speaker_ui.setSelected(true);
		
		sd_card_ui= (TextView) findViewById(R.id.sdcard_record_ui);
		sd_card_ui.setSelected(true);
		
		time_ui=(TextView) findViewById(R.id.email_alarm_txt1);
		time_ui.setSelected(true);
		
		do_ui=(TextView) findViewById(R.id.do_alarm_txt);
		do_ui.setSelected(true);
		
		nas_ui=(TextView) findViewById(R.id.nas_cloud_tx);
		nas_ui.setSelected(true);
		nasUI=(RelativeLayout) findViewById(R.id.nas_cloud_alarm_rl);
		// The NAS/cloud row shows only when cd.support_DropBox is positive; zero or a negative
		// value hides both the row and its label.
		if(cd.support_DropBox<=0){
			nasUI.setVisibility(View.GONE);
			nas_ui.setVisibility(View.GONE);
		}
		
		TextView schedule_sd_continue = (TextView) findViewById(R.id.scheduleing_sd_continuous_txt);
		schedule_sd_continue.setSelected(true);
		
		TextView schedule_sd_md = (TextView) findViewById(R.id.scheduleing_sd_montion_txt);
		schedule_sd_md.setSelected(true);
		
		TextView schedule_sd_di = (TextView) findViewById(R.id.scheduleing_sd_di_txt);
		schedule_sd_di.setSelected(true);
		
		TextView schedule_sd_pir = (TextView) findViewById(R.id.scheduleing_sd_pir_txt);
		schedule_sd_pir.setSelected(true);
		
		TextView schedule_sd_temp = (TextView) findViewById(R.id.scheduleing_sd_temp_txt);
		schedule_sd_temp.setSelected(true);
		
		TextView schedule_nd_continue = (TextView) findViewById(R.id.scheduleing_nd_continuous_txt);
		schedule_nd_continue.setSelected(true);
		
		TextView schedule_nd_md = (TextView) findViewById(R.id.scheduleing_nd_montion_txt);
		schedule_nd_md.setSelected(true);
		
		TextView schedule_nd_pir = (TextView) findViewById(R.id.scheduleing_nd_pir_txt);
		schedule_nd_pir.setSelected(true);
		
		TextView schedule_nd_temp = (TextView) findViewById(R.id.scheduleing_nd_temp_txt);
		schedule_nd_temp.setSelected(true);
		
		TextView schedule_email_di = (TextView) findViewById(R.id.scheduleing_e_di_txt);
		schedule_email_di.setSelected(true);
		
		TextView schedule_email_mon = (TextView) findViewById(R.id.scheduleing_e_montion_txt);
		schedule_email_mon.setSelected(true);
	
		TextView schedule_email_pir = (TextView) findViewById(R.id.scheduleing_pir_txt);
		schedule_email_pir.setSelected(true);
		
		TextView schedule_email_temp = (TextView) findViewById(R.id.scheduleing_e_temp_txt);
		schedule_email_temp.setSelected(true);
		
		TextView schedule_do_di = (TextView) findViewById(R.id.scheduleing_d_di_txt);
		schedule_do_di.setSelected(true);
		
		TextView schedule_do_montion = (TextView) findViewById(R.id.scheduleing_d_montion_txt);
		schedule_do_montion.setSelected(true);
		
		TextView schedule_sp_mon_txt = (TextView) findViewById(R.id.scheduleing_sp_montion_txt);
		schedule_sp_mon_txt.setSelected(true);
		
		TextView schedule_sp_pir_txt = (TextView) findViewById(R.id.scheduleing_sp_pir_txt);
		schedule_sp_pir_txt.setSelected(true);
		
		TextView schedule_sp_temp_txt = (TextView) findViewById(R.id.scheduleing_sp_temp_txt);
		schedule_sp_temp_txt.setSelected(true);
		
		
		// Checkbox and radio references are final so the anonymous listeners below can capture
		// them.
		final CheckBox schedule_email_di_cb = (CheckBox)findViewById(R.id.scheduleing_e_di_cb);
		final CheckBox schedule_email_mon_cb = (CheckBox)findViewById(R.id.scheduleing_e_montion_cb);
		final CheckBox schedule_email_pir_cb = (CheckBox)findViewById(R.id.scheduleing_e_pir_cb);
		final CheckBox schedule_email_temp_cb = (CheckBox)findViewById(R.id.scheduleing_e_temp_cb);

		final CheckBox schedule_speaker_mon_cb = (CheckBox)findViewById(R.id.scheduleing_sp_montion_cb);
		final CheckBox schedule_speaker_pir_cb = (CheckBox)findViewById(R.id.scheduleing_sp_pir_cb);
		final CheckBox schedule_speaker_temp_cb = (CheckBox)findViewById(R.id.scheduleing_sp_temp_cb);
		final CheckBox schedule_do_di_cb = (CheckBox)findViewById(R.id.scheduleing_d_di_cb);
		final CheckBox schedule_do_montion_cb = (CheckBox)findViewById(R.id.scheduleing_d_montion_cb);
		
		final CheckBox schedule_sd_continue_cb = (CheckBox)findViewById(R.id.scheduleing_sd_continuous_cb);
		final CheckBox schedule_sd_md_cb = (CheckBox)findViewById(R.id.scheduleing_sd_montion_cb);
		final CheckBox schedule_sd_di_cb = (CheckBox)findViewById(R.id.scheduleing_sd_di_cb);
		final CheckBox schedule_sd_pir_cb = (CheckBox)findViewById(R.id.scheduleing_sd_pir_cb);
		final CheckBox schedule_sd_temp_cb = (CheckBox)findViewById(R.id.scheduleing_sd_temp_cb);
		final CheckBox schedule_nd_continue_cb = (CheckBox)findViewById(R.id.scheduleing_nd_continuous_cb);
		final CheckBox schedule_nd_md_cb = (CheckBox)findViewById(R.id.scheduleing_nd_montion_cb);
		final CheckBox schedule_nd_pir_cb = (CheckBox)findViewById(R.id.scheduleing_nd_pir_cb);
		final CheckBox schedule_nd_temp_cb = (CheckBox)findViewById(R.id.scheduleing_nd_temp_cb);
		
		
		
		final RadioButton schedule_fixed_rb = (RadioButton)findViewById(R.id.fixed_rb);
		final RadioButton schedule_week_rb = (RadioButton)findViewById(R.id.week_rb);
		final RadioButton schedule_day_rb = (RadioButton)findViewById(R.id.day_rb);
		
		RelativeLayout schedule_do_alarm_rl =(RelativeLayout) findViewById(R.id.do_alarm_rl);
		RelativeLayout schedule_sd_card_rl =(RelativeLayout) findViewById(R.id.sd_card_record);
		RelativeLayout schedule_sp_rl=(RelativeLayout) findViewById(R.id.speaker_alarm_rl);
		RelativeLayout layout=(RelativeLayout) findViewById(R.id.nas_cloud_alarm_rl);

		
		// These buttons mark which timing method is active: every row and radio handler shows one
		// of them and hides the other two.
		final Button schedule_fix_bt = (Button)findViewById(R.id.fixed_bt);
		final Button schedule_week_bt = (Button)findViewById(R.id.week_bt);
		final Button schedule_day_bt = (Button)findViewById(R.id.day_bt);
		final RelativeLayout schedule_fix_RelativeLayout = (RelativeLayout)findViewById(R.id.scheduleing_fixed_time_RelativeLayout);
		final RelativeLayout schedule_week_RelativeLayout = (RelativeLayout)findViewById(R.id.scheduleing_every_week_RelativeLayout);
		final RelativeLayout schedule_day_RelativeLayout = (RelativeLayout)findViewById(R.id.scheduleing_every_day_RelativeLayout);
		
		final Button back_bt = (Button)findViewById(R.id.scheduleing_back);
		
		back_bt.setSelected(true);
		// Leaves without setting a result, so the caller gets RESULT_CANCELED and nothing is
		// added.
		back_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		schedule_sd_continue_cb.setSelected(true);
		// Continuous recording excludes the event-triggered SD modes, so clicking it clears the
		// motion, DI, PIR and temperature boxes. The listener runs after the click has toggled the
		// box, so it clears them even when continuous is being unchecked.
		schedule_sd_continue_cb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				schedule_sd_md_cb.setChecked(false);
				schedule_sd_di_cb.setChecked(false);
				schedule_sd_pir_cb.setChecked(false);
				schedule_sd_temp_cb.setChecked(false);
			}
		});
		
		schedule_sd_md_cb.setSelected(true);
		// Any event-triggered SD mode clears continuous, keeping the two kinds exclusive. The DI,
		// PIR and temperature listeners below do the same.
		schedule_sd_md_cb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				schedule_sd_continue_cb.setChecked(false);
			}
		});
		
		schedule_sd_di_cb.setSelected(true);
		schedule_sd_di_cb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				schedule_sd_continue_cb.setChecked(false);
			}
		});
		
		schedule_sd_pir_cb.setSelected(true);
		schedule_sd_pir_cb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				schedule_sd_continue_cb.setChecked(false);
			}
		});
		
		schedule_sd_temp_cb.setSelected(true);
		schedule_sd_temp_cb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				schedule_sd_continue_cb.setChecked(false);
			}
		});
		
		schedule_nd_continue_cb.setSelected(true);
		// Same exclusion for the nd group: continuous clears motion, PIR and temperature, and each
		// of those clears continuous. Unlike the SD group, this group has no DI box.
		schedule_nd_continue_cb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				schedule_nd_md_cb.setChecked(false);
				schedule_nd_pir_cb.setChecked(false);
				schedule_nd_temp_cb.setChecked(false);
			}
		});
		
		schedule_nd_md_cb.setSelected(true);
		schedule_nd_md_cb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				schedule_nd_continue_cb.setChecked(false);
			}
		});
		
		schedule_nd_pir_cb.setSelected(true);
		schedule_nd_pir_cb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				schedule_nd_continue_cb.setChecked(false);
			}
		});
		
		schedule_nd_temp_cb.setSelected(true);
		schedule_nd_temp_cb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				schedule_nd_continue_cb.setChecked(false);
			}
		});
		
		final Button ok_bt = (Button)findViewById(R.id.scheduleing_OK);
		ok_bt.setSelected(true);
		// Validates and returns the entry. The empty-action check runs first, then the method
		// branches. Only after all of them pass is the mask built and setResult called, so any
		// failed check leaves the activity open with nothing returned.
		ok_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle add_time_bundle_return = new Bundle();
				// isChecked reads the state of boxes hidden with GONE as well. A box pre-checked
				// from the mask therefore still counts here, though the user cannot see it.
				if(schedule_sd_continue_cb.isChecked() == false && 
					schedule_sd_di_cb.isChecked() == false &&
					schedule_sd_md_cb.isChecked() == false &&
					schedule_sd_pir_cb.isChecked() == false &&
					schedule_sd_temp_cb.isChecked() == false &&
					
					schedule_nd_continue_cb.isChecked() == false && 
					schedule_nd_md_cb.isChecked() == false &&
					schedule_nd_pir_cb.isChecked() == false &&
					schedule_nd_temp_cb.isChecked() == false && 
					
					schedule_email_mon_cb.isChecked() == false &&
					schedule_email_di_cb.isChecked() == false &&
					schedule_email_pir_cb.isChecked() == false && 
					schedule_email_temp_cb.isChecked() == false && 
					
					schedule_do_montion_cb.isChecked()== false && 
					schedule_do_di_cb.isChecked() == false && 
					
					schedule_speaker_pir_cb.isChecked() == false &&
					schedule_speaker_mon_cb.isChecked() == false && 
					schedule_speaker_temp_cb.isChecked() == false)
				{
					// The dialog's button handler does nothing; the dialog closes and the user
					// stays on this screen to change the selection.
					MsgDialog md = new MsgDialog(OtherSettingsAddScheduleing.this, 
							R.string.error, 
							R.string.schedule_schedule_action_error_info, 
							false, 
							R.string.ok, 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {}});
					md.Show();
				} 
				else
				{
					// The three radio buttons are tested one after another, and if more than one
					// reads as checked, the last matching branch sets schedule_method_value. If
					// none is checked, the value set in onCreate is sent back with no time string.
					if(schedule_day_rb.isChecked() == true)
					{
						schedule_method_value = 1;
						// This string exists only once the daily picker has returned RESULT_OK
						// during this activity's life. Preselecting the method from the
						// schedule_method extra does not fill it.
						if(every_day_time_return == null)
						{
							MsgDialog md = new MsgDialog(OtherSettingsAddScheduleing.this, R.string.error, R.string.schedule_schedule_action_error_info, false, R.string.ok, 
									new DialogInterface.OnClickListener() {public void onClick(DialogInterface arg0, int arg1) {}});				
							md.Show();
							// Returning here skips setResult, so the user can open the picker and
							// press OK again.
							return;
						}
						else
						{
							add_time_bundle_return.putString("every_day_time_return", every_day_time_return);
						}
					}
					
					if(schedule_fixed_rb.isChecked() == true)
					{
						schedule_method_value = 4;
						// Same rule for the fixed-time picker: no returned fixed_time_show, no
						// result.
						if(fixed_time_return == null)
						{		
							MsgDialog md = new MsgDialog(OtherSettingsAddScheduleing.this, R.string.error, R.string.schedule_schedule_action_error_info, false, R.string.ok, 
									new DialogInterface.OnClickListener() {public void onClick(DialogInterface arg0, int arg1) {}});				
							md.Show();
							return;
						}
						else
						{
							add_time_bundle_return.putString("fixed_time_return", fixed_time_return);
						}
					}
					
					if(schedule_week_rb.isChecked() == true)
					{
						schedule_method_value = 2;
						// Same rule for the weekly picker; its flag is added to the result
						// separately below.
						if(every_week_time_return == null)
						{
							MsgDialog md = new MsgDialog(OtherSettingsAddScheduleing.this, R.string.error, R.string.schedule_schedule_action_error_info, false, R.string.ok, 
									new DialogInterface.OnClickListener() {public void onClick(DialogInterface arg0, int arg1) {}});				
							md.Show();
							return;
						}
						else
						{
							add_time_bundle_return.putString("every_week_time_return", every_week_time_return);
						}
					}
					
					// One slot per possible bit. h, m, n, o, q, y and z are never assigned and
					// stay 0 in the sum.
					int a = 0, b = 0, c = 0, d = 0, e = 0, f = 0, g = 0, h = 0, i = 0, j = 0, k = 0, l = 0, m = 0, n = 0, o = 0 , p = 0, q = 0,
						r = 0, s = 0, t = 0, u = 0 , w = 0, x = 0, y = 0, z = 0;
					
					// Each checked box contributes its own distinct bit, matching the bit tested
					// for that box when pre-checking.
					if(schedule_nd_continue_cb.isChecked()==true){
						t=0x00000001; //continuous activity
					}
					
					if(schedule_nd_md_cb.isChecked()==true){
						u=0x00000002; //  motion detect free activity
					}
					
					if(schedule_nd_pir_cb.isChecked()==true){
						w=0x00000800; //  PIR free activity
					}
					
					if(schedule_nd_temp_cb.isChecked()==true){
						x=0x00001000;
					}
					
					if(schedule_sd_continue_cb.isChecked()==true){
						a = 0x00000008; // 8 continuous activity
					}
					
					if(schedule_sd_di_cb.isChecked() == true)
					{
						b = 0x00000020; // 32
					}
					
					if(schedule_sd_md_cb.isChecked() == true)
					{
						c = 0x00000010; // 16
					}
					
					if(schedule_email_mon_cb.isChecked() == true)
					{
						d = 0x00000040; // 64
					}
					
					if(schedule_email_di_cb.isChecked() == true)
					{
						e = 0x00000080; // 128
					}
					
					if(schedule_do_montion_cb.isChecked() == true)
					{
						f = 0x00000100;
					}
					
					if(schedule_do_di_cb.isChecked() == true)
					{
						g = 0x00000200;
					}
					
					if(schedule_sd_pir_cb.isChecked() == true)
					{
						i = 0x00002000;
					}
					
					if(schedule_sd_temp_cb.isChecked() == true)
					{
						j = 0x00004000;
					}
					
					if(schedule_email_pir_cb.isChecked() == true)
					{
						k = 0x00008000;
					}
					
					if(schedule_email_temp_cb.isChecked() == true)
					{
						l = 0x00010000;
					}
					
					if(schedule_speaker_mon_cb.isChecked() == true)
					{
						p = 0x00100000;
					}
					
					if(schedule_speaker_pir_cb.isChecked() == true)
					{
						r = 0x00400000;
					}
					
					if(schedule_speaker_temp_cb.isChecked() == true)
					{
						s = 0x00800000;
					}
					
					// No two slots share a bit, so addition equals bitwise OR. Example: SD
					// continuous 0x8 plus email motion 0x40 plus speaker PIR 0x400000 gives
					// 0x400048, that is 4194376.
					action_number_value_return = a + b + c + d + e + f + g + h + i + j + k + l + m + n + o + p + q + r + s + t + u+w+x + y + z;
					
					// The caller reads these three ints by key; the time string was added above
					// only for the method that was chosen.
					add_time_bundle_return.putInt("schedule_method_value", schedule_method_value);
					add_time_bundle_return.putInt("action_number_value_return", action_number_value_return); // send action_number_return
					// Sent for every method, so a daily or fixed entry also carries whatever the
					// last weekly result left here (0 if none).
					add_time_bundle_return.putInt("every_week_flag_return", every_week_flag_return); // every_week_flag_return
					Intent add_time_intent_return = new Intent();
					add_time_intent_return.putExtras(add_time_bundle_return);
					// RESULT_OK with these extras is the only path that hands a new entry back to
					// the caller.
					OtherSettingsAddScheduleing.this.setResult(Activity.RESULT_OK, add_time_intent_return); 
					OtherSettingsAddScheduleing.this.finish();	
				}
			}
		});	
	
		/* hide layout */
		if(smd.support_SD != 1)
		{
			// A model capability field other than 1 hides its whole group. These checks run before
			// the trigger checks below, which may hide some of the same views again.
			schedule_sd_card_rl.setVisibility(View.GONE);
			sd_card_ui.setVisibility(View.GONE);
			
		}
		if(smd.support_DO != 1) 
		{
			schedule_do_alarm_rl.setVisibility(View.GONE);
			do_ui.setVisibility(View.GONE);
		}
		if(smd.support_DI != 1)
		{
			// Without DI support, the DI choice disappears from the SD, email and DO groups.
			schedule_sd_di.setVisibility(View.GONE);
			schedule_sd_di_cb.setVisibility(View.GONE);
			schedule_email_di.setVisibility(View.GONE);
			schedule_email_di_cb.setVisibility(View.GONE);
			schedule_do_di.setVisibility(View.GONE);
			schedule_do_di_cb.setVisibility(View.GONE);
		}
		if(smd.support_temperature != 1)
		{
			// Without temperature support, the temperature choice disappears from the nd, email,
			// speaker and SD groups.
			schedule_nd_temp.setVisibility(View.GONE);
			schedule_nd_temp_cb.setVisibility(View.GONE);
			schedule_email_temp.setVisibility(View.GONE);
			schedule_email_temp_cb.setVisibility(View.GONE);
			schedule_sp_temp_txt.setVisibility(View.GONE);
			schedule_speaker_temp_cb.setVisibility(View.GONE);
			schedule_sd_temp_cb.setVisibility(View.GONE);
			schedule_sd_temp.setVisibility(View.GONE);
		}
		if(smd.support_speaker != 1)
		{
			speaker_ui.setVisibility(View.GONE);
			schedule_sp_rl.setVisibility(View.GONE);
		}
			
		// A PIR value of zero hides the email PIR choice; the SD PIR choice is hidden by the
		// matching check at the end of this block.
		if(support_pir_value==0){
			schedule_email_pir.setVisibility(View.GONE);
			schedule_email_pir_cb.setVisibility(View.GONE);
			
			}
		// Unless the speaker trigger value is 4, the speaker group shrinks to its motion label,
		// which is replaced by an info string and disabled. The motion checkbox itself is hidden.
		if(4!=speaker_value){
			schedule_speaker_mon_cb.setVisibility(View.GONE);
			schedule_speaker_pir_cb.setVisibility(View.GONE);
			schedule_sp_pir_txt.setVisibility(View.GONE);
			schedule_sp_temp_txt.setVisibility(View.GONE);
			schedule_speaker_temp_cb.setVisibility(View.GONE);
			schedule_sp_mon_txt.setText(R.string.schedule_schedule_speaker_info);
			schedule_sp_mon_txt.setEnabled(false);
		}
		// Unless the email trigger value is 4, every email checkbox is hidden, DI included even on
		// models that support DI, and the motion label becomes a disabled info line.
		if(4!=montion_value){
			schedule_email_di.setVisibility(View.GONE);
			schedule_email_di_cb.setVisibility(View.GONE);
			schedule_email_mon_cb.setVisibility(View.GONE);
			schedule_email_pir_cb.setVisibility(View.GONE);
			schedule_email_pir.setVisibility(View.GONE);
			schedule_email_temp.setVisibility(View.GONE);
			schedule_email_temp_cb.setVisibility(View.GONE);
			schedule_email_mon.setText(R.string.schedule_schedule_email_info);
			schedule_email_mon.setEnabled(false);
		}
		// Unless the DO trigger value is 4, both DO checkboxes are hidden and the motion label
		// becomes a disabled info line.
		if(4!=do_alarm_value){
			schedule_do_di.setVisibility(View.GONE);
			schedule_do_di_cb.setVisibility(View.GONE);
			schedule_do_montion_cb.setVisibility(View.GONE);
			schedule_do_montion.setText(R.string.schedule_schedule_do_info);
			schedule_do_montion.setEnabled(false);
		}
		// SD recording needs the value 1 rather than 4. Otherwise every SD box, continuous
		// included, is hidden and the continuous label becomes a disabled info line.
		if(1!= sd_recording_value){
			schedule_sd_md.setVisibility(View.GONE);
			schedule_sd_md_cb.setVisibility(View.GONE);
			schedule_sd_di.setVisibility(View.GONE);
			schedule_sd_di_cb.setVisibility(View.GONE);
			schedule_sd_pir_cb.setVisibility(View.GONE);
			schedule_sd_pir.setVisibility(View.GONE);
			schedule_sd_temp_cb.setVisibility(View.GONE);
			schedule_sd_temp.setVisibility(View.GONE);
			schedule_sd_continue_cb.setVisibility(View.GONE);
			schedule_sd_continue.setText(R.string.schedule_schedule_sd_card_info);
			schedule_sd_continue.setEnabled(false);	
		}
		if(support_pir_value==0){
			schedule_sd_pir.setVisibility(View.GONE);
			schedule_sd_pir_cb.setVisibility(View.GONE);
			
			}
		
		// Pre-checks each box whose bit is set in action_number_value, using the same bit per box
		// as the OK handler, so a mask survives a round trip through this screen. setChecked does
		// not fire the click listeners, so the continuous-versus-event exclusion is not applied to
		// these preset states.
		if((action_number_value & 0x00000001) > 0)
		{
			schedule_nd_continue_cb.setChecked(true);
		}
		if((action_number_value & 0x00000002) > 0)
		{
			schedule_nd_md_cb.setChecked(true);
		}
		
		if((action_number_value & 0x00000800) > 0)
		{
			schedule_nd_pir_cb.setChecked(true);
		}
		if((action_number_value & 0x00001000) > 0)
		{
			schedule_nd_temp_cb.setChecked(true);
		}
		
		if((action_number_value & 0x00000008) > 0)
		{
			schedule_sd_continue_cb.setChecked(true);
		}
		if((action_number_value & 0x00000020) > 0)
		{
			schedule_sd_di_cb.setChecked(true);
		}
		if((action_number_value & 0x00000010) > 0)
		{
			schedule_sd_md_cb.setChecked(true);
		}
		if((action_number_value & 0x00000040) > 0)
		{
			schedule_email_mon_cb.setChecked(true);
		}
		if((action_number_value & 0x00000080) > 0)
		{
			schedule_email_di_cb.setChecked(true);
		}
		if((action_number_value & 0x00000100) > 0)
		{
			schedule_do_montion_cb.setChecked(true);
		}
		if((action_number_value & 0x00000200) > 0)
		{
			schedule_do_di_cb.setChecked(true);
		}
		if((action_number_value & 0x00002000) > 0)
		{
			schedule_sd_pir_cb.setChecked(true);
		}
		if((action_number_value & 0x00004000) > 0)
		{
			schedule_sd_temp_cb.setChecked(true);
		}
		
		if((action_number_value & 0x00008000) > 0)
		{
			schedule_email_pir_cb.setChecked(true);
		}
		
		if((action_number_value & 0x00010000) > 0)
		{
			schedule_email_temp_cb.setChecked(true);
		}
		
		if((action_number_value & 0x00100000) > 0)
		{
			schedule_speaker_mon_cb.setChecked(true);
		}
		
		if((action_number_value & 0x00400000) > 0)
		{
			schedule_speaker_pir_cb.setChecked(true);
		}
		
		if((action_number_value & 0x00800000) > 0)
		{
			schedule_speaker_temp_cb.setChecked(true);
		}
		
		/* every day */
		schedule_day_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			// Tapping the daily row selects the daily method and opens the daily picker. The
			// request code is a string resource ID, matched again in onActivityResult.
			@Override
			public void onClick(View v) {
				schedule_day_bt.setVisibility(View.VISIBLE);
				schedule_fix_bt.setVisibility(View.GONE);
				schedule_week_bt.setVisibility(View.GONE);
				schedule_day_rb.setChecked(true);
				
				Intent schedule_day_intnet = new Intent();
				schedule_day_intnet.setClass(OtherSettingsAddScheduleing.this, OtherSettingsScheduleingsEveryDay.class);
				Bundle schedule_day_bundle = new Bundle();
				schedule_day_bundle.putSerializable("CameraData", cd);
				schedule_day_bundle.putSerializable("schedule_info", schedule_info);
				schedule_day_intnet.putExtras(schedule_day_bundle);
				// Only CameraData and schedule_info go to the daily picker; its result comes back
				// as every_day_time_show.
				OtherSettingsAddScheduleing.this.startActivityForResult(schedule_day_intnet, R.string.schedule_schedule_every_day);
			}
		});
		
		schedule_day_rb.setOnClickListener(new View.OnClickListener() {
			// Clicking the radio button only switches the marker buttons and re-registers a row
			// listener like the one above. It does not open the picker, so every_day_time_return
			// stays null until the row itself is tapped.
			@Override
			public void onClick(View v) {
				schedule_day_bt.setVisibility(View.VISIBLE);
				schedule_fix_bt.setVisibility(View.GONE);
				schedule_week_bt.setVisibility(View.GONE);
				
				schedule_day_RelativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						schedule_day_bt.setVisibility(View.VISIBLE);
						schedule_fix_bt.setVisibility(View.GONE);
						schedule_week_bt.setVisibility(View.GONE);
						schedule_day_rb.setChecked(true);
						
						Intent schedule_day_intnet = new Intent();
						schedule_day_intnet.setClass(OtherSettingsAddScheduleing.this, OtherSettingsScheduleingsEveryDay.class);
						Bundle schedule_day_bundle = new Bundle();
						schedule_day_bundle.putSerializable("CameraData", cd);
						schedule_day_bundle.putSerializable("schedule_info", schedule_info);
						schedule_day_intnet.putExtras(schedule_day_bundle);
						OtherSettingsAddScheduleing.this.startActivityForResult(schedule_day_intnet, R.string.schedule_schedule_every_day);
					}
				});
			}
		});
		
		/* every week */
		schedule_week_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			// Besides CameraData and schedule_info, the weekly picker gets
			// weekday_flag_state_value. Its result supplies both the time string and the weekday
			// flag.
			@Override
			public void onClick(View v) {
				schedule_week_bt.setVisibility(View.VISIBLE);
				schedule_day_bt.setVisibility(View.GONE);
				schedule_fix_bt.setVisibility(View.GONE);
				schedule_week_rb.setChecked(true);
				
				Intent schedule_week_intnet = new Intent();
				schedule_week_intnet.setClass(OtherSettingsAddScheduleing.this, OtherSettingsScheduleingsEveryWeek.class);
				Bundle schedule_week_bundle = new Bundle();
				schedule_week_bundle.putSerializable("CameraData", cd);
				schedule_week_bundle.putSerializable("schedule_info", schedule_info);
				schedule_week_bundle.putInt("weekday_flag_state_value", weekday_flag_state_value);
				schedule_week_intnet.putExtras(schedule_week_bundle);
				OtherSettingsAddScheduleing.this.startActivityForResult(schedule_week_intnet, R.string.schedule_schedule_every_week);
			}
		});
		
		schedule_week_rb.setOnClickListener(new View.OnClickListener() {
			// As with the daily radio button, this only switches the markers and re-registers the
			// row listener; the picker opens only when the row is tapped.
			@Override
			public void onClick(View v) {
				schedule_week_bt.setVisibility(View.VISIBLE);
				schedule_day_bt.setVisibility(View.GONE);
				schedule_fix_bt.setVisibility(View.GONE);
				
				schedule_week_RelativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						schedule_week_bt.setVisibility(View.VISIBLE);
						schedule_day_bt.setVisibility(View.GONE);
						schedule_fix_bt.setVisibility(View.GONE);
						schedule_week_rb.setChecked(true);
						
						Intent schedule_week_intnet = new Intent();
						schedule_week_intnet.setClass(OtherSettingsAddScheduleing.this, OtherSettingsScheduleingsEveryWeek.class);
						Bundle schedule_week_bundle = new Bundle();
						schedule_week_bundle.putSerializable("CameraData", cd);
						schedule_week_bundle.putSerializable("schedule_info", schedule_info);
						schedule_week_bundle.putInt("weekday_flag_state_value", weekday_flag_state_value);
						schedule_week_intnet.putExtras(schedule_week_bundle);
						OtherSettingsAddScheduleing.this.startActivityForResult(schedule_week_intnet, R.string.schedule_schedule_every_week);
					}
				});
			}
		});
		
		/* fixed time */
		schedule_fixed_rb.setOnClickListener(new View.OnClickListener() {
			// Fixed-time radio button: switches the markers and re-registers the row listener
			// without opening the picker.
			@Override
			public void onClick(View v) {
				schedule_fix_bt.setVisibility(View.VISIBLE);
				schedule_day_bt.setVisibility(View.GONE);
				schedule_week_bt.setVisibility(View.GONE);
				
				schedule_fix_RelativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						schedule_fix_bt.setVisibility(View.VISIBLE);
						schedule_day_bt.setVisibility(View.GONE);
						schedule_week_bt.setVisibility(View.GONE);
						schedule_fixed_rb.setChecked(true);
						
						Intent schedule_fixed_intnet = new Intent();
						schedule_fixed_intnet.setClass(OtherSettingsAddScheduleing.this, OtherSettingsScheduleingsFixedTime.class);
						Bundle schedule_fixed_bundle = new Bundle();
						schedule_fixed_bundle.putSerializable("CameraData", cd);
						schedule_fixed_bundle.putSerializable("schedule_info", schedule_info);
						schedule_fixed_intnet.putExtras(schedule_fixed_bundle);
						OtherSettingsAddScheduleing.this.startActivityForResult(schedule_fixed_intnet, R.string.schedule_schedule_fixed_time);
					}
				});
			}
		});
		
		schedule_fix_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			// Tapping the fixed-time row selects the fixed method and opens its picker; the result
			// comes back as fixed_time_show.
			@Override
			public void onClick(View v) {
				schedule_fix_bt.setVisibility(View.VISIBLE);
				schedule_day_bt.setVisibility(View.GONE);
				schedule_week_bt.setVisibility(View.GONE);
				schedule_fixed_rb.setChecked(true);
				
				Intent schedule_fixed_intnet = new Intent();
				schedule_fixed_intnet.setClass(OtherSettingsAddScheduleing.this, OtherSettingsScheduleingsFixedTime.class);
				Bundle schedule_fixed_bundle = new Bundle();
				schedule_fixed_bundle.putSerializable("CameraData", cd);
				schedule_fixed_bundle.putSerializable("schedule_info", schedule_info);
				schedule_fixed_intnet.putExtras(schedule_fixed_bundle);
				OtherSettingsAddScheduleing.this.startActivityForResult(schedule_fixed_intnet, R.string.schedule_schedule_fixed_time);
			}
		});
		
		// Preselects the method from the incoming code: 1 every day, 2 every week, 4 fixed. It
		// checks the radio button, shows its marker and re-registers the row listener, but sets no
		// time string, so OK still needs a picker result for that method.
		switch(schedule_method_value)
		{
		case 1: // every day
			{
				schedule_fix_bt.setVisibility(View.GONE);
				schedule_day_bt.setVisibility(View.VISIBLE);
				schedule_week_bt.setVisibility(View.GONE);
				schedule_day_rb.setChecked(true);
				schedule_day_bt.setVisibility(0x00000042);
				
				schedule_day_RelativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						schedule_fix_bt.setVisibility(View.GONE);
						schedule_day_bt.setVisibility(View.VISIBLE);
						schedule_week_bt.setVisibility(View.GONE);
						schedule_day_rb.setChecked(true);
						
						Intent schedule_day_intnet = new Intent();
						schedule_day_intnet.setClass(OtherSettingsAddScheduleing.this, OtherSettingsScheduleingsEveryDay.class);
						Bundle schedule_day_bundle = new Bundle();
						schedule_day_bundle.putSerializable("CameraData", cd);
						schedule_day_bundle.putSerializable("schedule_info", schedule_info);
						schedule_day_intnet.putExtras(schedule_day_bundle);
						OtherSettingsAddScheduleing.this.startActivityForResult(schedule_day_intnet, R.string.schedule_schedule_every_day);
					}
				});
				schedule_fix_bt.setVisibility(View.GONE);
				schedule_week_bt.setVisibility(View.GONE);
			}
			break;
			
		case 2: // every week
			{
				schedule_fix_bt.setVisibility(View.GONE);
				schedule_day_bt.setVisibility(View.GONE);
				schedule_week_bt.setVisibility(View.INVISIBLE);
				schedule_week_rb.setChecked(true);
				schedule_week_bt.setVisibility(0x00000042);
				
				schedule_week_RelativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						schedule_fix_bt.setVisibility(View.GONE);
						schedule_day_bt.setVisibility(View.GONE);
						schedule_week_bt.setVisibility(View.VISIBLE);
						schedule_week_rb.setChecked(true);
						
						Intent schedule_week_intnet = new Intent();
						schedule_week_intnet.setClass(OtherSettingsAddScheduleing.this, OtherSettingsScheduleingsEveryWeek.class);
						Bundle schedule_week_bundle = new Bundle();
						schedule_week_bundle.putSerializable("CameraData", cd);
						schedule_week_bundle.putInt("weekday_flag_state_value", weekday_flag_state_value);
						schedule_week_bundle.putSerializable("schedule_info", schedule_info);
						schedule_week_intnet.putExtras(schedule_week_bundle);
						OtherSettingsAddScheduleing.this.startActivityForResult(schedule_week_intnet, R.string.schedule_schedule_every_week);
					}
				});														
			schedule_fix_bt.setVisibility(View.GONE);
			schedule_day_bt.setVisibility(View.GONE);
			}
			break;
			
		case 4: // fixed schedule
			{
				schedule_fix_bt.setVisibility(View.VISIBLE);
				schedule_day_bt.setVisibility(View.GONE);
				schedule_week_bt.setVisibility(View.GONE);
				schedule_fixed_rb.setChecked(true);
				schedule_fix_bt.setVisibility(0x00000042);
				
				schedule_fix_RelativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						schedule_fix_bt.setVisibility(View.VISIBLE);
						schedule_day_bt.setVisibility(View.GONE);
						schedule_week_bt.setVisibility(View.GONE);
						schedule_fixed_rb.setChecked(true);
						
						Intent schedule_fixed_intnet = new Intent();
						schedule_fixed_intnet.setClass(OtherSettingsAddScheduleing.this, OtherSettingsScheduleingsFixedTime.class);
						Bundle schedule_fixed_bundle = new Bundle();
						schedule_fixed_bundle.putSerializable("CameraData", cd);
						schedule_fixed_bundle.putSerializable("schedule_info", schedule_info);
						schedule_fixed_intnet.putExtras(schedule_fixed_bundle);
						OtherSettingsAddScheduleing.this.startActivityForResult(schedule_fixed_intnet, R.string.schedule_schedule_fixed_time);
					}
				});											
				schedule_day_bt.setVisibility(View.GONE);
				schedule_week_bt.setVisibility(View.GONE);
			}
			break;
				
		// Any other code leaves no radio button checked; if the user checks none either, OK sends
		// that code back unchanged.
		default:
			break;
		}
	}
	
	/**
	 * Stores picker results by request code, the string resource ID passed to
	 * startActivityForResult. A result other than RESULT_OK leaves the previous value untouched,
	 * while a later OK result overwrites it.
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch(requestCode) 
		{
		case R.string.schedule_schedule_fixed_time:
			if(resultCode == RESULT_OK)
			{ 
				 // getStringExtra returns null when the picker omitted the extra, and that then
				 // blocks OK for this method just as if no result had arrived.
				 fixed_time_return = data.getStringExtra("fixed_time_show");
			}
			break;
		case R.string.schedule_schedule_every_week:
			if(resultCode == RESULT_OK)
			{
				every_week_time_return = data.getStringExtra("every_week_time_show");
				// -1 is stored when the flag extra is missing from the weekly result.
				every_week_flag_return = data.getIntExtra("weekday_flag_return_v", -1);
			}
			break;
		case R.string.schedule_schedule_every_day:
			if(resultCode == RESULT_OK)
			{
				every_day_time_return = data.getStringExtra("every_day_time_show");
			}
			break;
		default:
			break;
		}
	}
}
