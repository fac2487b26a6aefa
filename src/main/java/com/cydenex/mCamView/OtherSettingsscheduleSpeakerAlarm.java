package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsScheduleSpeakerAlarmData;
import com.cydenex.utility.SupportModelData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

public class OtherSettingsscheduleSpeakerAlarm extends Activity {
	private static final String _TAG="mCamView-OtherSettingsscheduleSpeakerAlarm";
	/**
	 * Camera record from the launching intent; the tasks read only its camId, which every request
	 * carries as its first field.
	 */
	CameraData cd;
	/**
	 * Model capabilities from the intent; showSettings reads only support_PIR, which decides
	 * whether the PIR box is shown.
	 */
	SupportModelData smd;
	/**
	 * Reply of the get request, filled only in
	 * GetOtherSettingsScheduleSpeakerAlarmTask.onPostExecute; showSettings reads the stored
	 * trigger type and loop count from it.
	 */
	OtherSettingsScheduleSpeakerAlarmData osssa;
	/**
	 * The intent extras are kept in bundle so that the get task's background step can read the
	 * admin account and password later.
	 */
	Bundle bundle, bundle_return;
	/**
	 * Mirrors the schedule radio button: 0 while it is checked and 1 while it is not. The schedule
	 * click listener uses it so that a second click can clear the button.
	 */
	int checked;
	TextView speaker_alarm_ui,loop_ui;
	/**
	 * Index 0 holds the admin account and index 1 the password. The get task fills both before it
	 * sends. The set and test tasks reuse them, and their buttons only exist after the get task
	 * has finished.
	 */
	String[] Admin_data = new String[2];
	/**
	 * SpeakerSensityvity is the zero-based spinner position derived from the stored loop count.
	 * newspeakersen is the one-based value sent by the set task, and only the spinner listener
	 * updates it.
	 */
	int SpeakerSensityvity,newspeakersen;
	int smtp_port_return;
	/**
	 * setSettings runs before every set and test request and always assigns one of 0, 1, 4, 16 or
	 * 17, so this start value is never sent.
	 */
	int newTriggerType = -1;//init to something invalid
	int newemailAlarm = 0;
	int newmotionTriggerType = 0;
	/**
	 * Value carried by the test packet; the test button sets it to 1 and nothing in this class
	 * sets it back.
	 */
	int alarm_play =0;
	void showToast(CharSequence msg) 
	{        
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
	        
		toast.show();
	}
  
	/**
	 * Both extras come from the launching intent, and without a bundle or a CameraData the
	 * activity closes at once. No layout is set here; showSettings sets it only after the get
	 * reply arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlProcess.getInstance().addActivity(this);
		bundle = getIntent().getExtras();
		if (bundle != null){
			cd = (CameraData) bundle.getSerializable("CameraData");
			smd = (SupportModelData) bundle.getSerializable("SupportModelData" );
			if (cd != null)
				new GetOtherSettingsScheduleSpeakerAlarmTask().execute(cd.camId);
			else
			{
				Log.e(_TAG, "Error - CameraData is NULL");
				finish();
			}
				
		} else {
			Log.e(_TAG, "Error - bundle is NULL");
			finish();
		}			
	}
	//setting write var value
	public void setSettings() {
		// Derives newTriggerType from the widgets, with each later check overriding earlier ones.
		// Schedule gives 4, motion replaces it with 1, PIR with 16, and motion plus PIR with 17.
		// Nothing checked, or the speaker toggle off, forces 0. For example, motion and PIR
		// checked with the toggle on ends at 17, and the same boxes with the toggle off end at 0.
		// It reads views, so the tasks call it from onPreExecute on the UI thread.
		RadioButton schedule_rb = (RadioButton)findViewById(R.id.scheduleRB);
		CheckBox motion_cb = (CheckBox)findViewById(R.id.motionCB);
		CheckBox pir_cb = (CheckBox)findViewById(R.id.PirCB);
		ToggleButton Speakertogglebutton = (ToggleButton) findViewById(R.id.speakerTGBT);
		if(schedule_rb.isChecked())
			newTriggerType = 4;//schedule
		if(motion_cb.isChecked())
			newTriggerType = 1;//motion
		if(pir_cb.isChecked())
			newTriggerType = 16;//PIR
		if(pir_cb.isChecked() && motion_cb.isChecked())
			newTriggerType = 17;//motion + PIR
		if(!motion_cb.isChecked() && !pir_cb.isChecked() && !schedule_rb.isChecked())
			newTriggerType = 0;//none
		if(!Speakertogglebutton.isChecked())
			newTriggerType = 0;//none
        
	}
	/**
	 * Builds the screen only after osssa has been filled. It wires every listener, then copies the
	 * stored trigger type and loop count into the widgets, so the update and test buttons never
	 * exist before Admin_data is set.
	 */
	public void showSettings() {
		setContentView(R.layout.other_settings_schedule_speaker_alarm);
	    ControlProcess.getInstance().addActivity(this);
	    // Installs CrashHandler as the process-wide handler for uncaught exceptions unless
	    // SplashScreen.disable_chash_handle is set.
	    if(!SplashScreen.disable_chash_handle){
	    	Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
	    }
		final RadioButton schedule_rb = (RadioButton)findViewById(R.id.scheduleRB);
		schedule_rb.setSelected(true);
		final CheckBox motion_cb = (CheckBox)findViewById(R.id.motionCB);
		motion_cb.setSelected(true);
		final CheckBox pir_cb = (CheckBox)findViewById(R.id.PirCB);
		pir_cb.setSelected(true);
		// The PIR box is only shown when the model reports support_PIR equal to 1. A hidden box
		// can still be checked by a stored trigger type of 16 or 17, and setSettings then counts
		// it.
		if(smd.support_PIR==1)
			pir_cb.setVisibility(View.VISIBLE);
		else
			pir_cb.setVisibility(View.GONE);	
		
		speaker_alarm_ui = (TextView) findViewById(R.id.alarm_trigger_txt);
		speaker_alarm_ui.setSelected(true);//set marquee function
		loop_ui = (TextView) findViewById(R.id.alarm_loop_txt);
		loop_ui.setSelected(true);//set marquee function
		Button back_bt = (Button)findViewById(R.id.other_settings_back);
		back_bt.setSelected(true); //set marquee function
		back_bt.setOnClickListener(new Button.OnClickListener() {
			 public void onClick(View v) {
				finish();
			 }
		});	
		
		// The update request is built from newTriggerType, recomputed in the task's onPreExecute,
		// and from newspeakersen as last set by the spinner.
		Button update_bt = (Button)findViewById(R.id.emailalarm_update_button);
		update_bt.setSelected(true); //set marquee function
		update_bt.setOnClickListener(new Button.OnClickListener() {
			 public void onClick(View v) {
					if (cd != null)
						new SetOtherSettingsScheduleSpeakerAlarmTask().execute(cd.camId);
					else
						Log.e(_TAG, "Error - CameraData is NULL");
			 }
		});	
		
		Button alarm_test_bt = (Button)findViewById(R.id.alarm_test_bt);
		alarm_test_bt.setOnClickListener(new Button.OnClickListener() {
			 public void onClick(View v) {
				 // Set before the task starts so that its background step, which reads this field,
				 // sends 1.
				 alarm_play =1;
					if (cd != null)
						new SetTestAlarmTask().execute(cd.camId);
					else
						Log.e(_TAG, "Error - CameraData is NULL");
			 }
		});	
		
		final RelativeLayout mail_relLayout = (RelativeLayout)findViewById(R.id.mail_relativeLayout);
		final ToggleButton Speakertogglebutton = (ToggleButton) findViewById(R.id.speakerTGBT);
		// Only clears newTriggerType. setSettings recomputes the value from the widgets before
		// each request, so the toggle state reaches the device through setSettings.
		Speakertogglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                } else {
                	newTriggerType = 0;
                }
            }
        });
		// set listener to handle radio button & checkbox
		schedule_rb.setOnClickListener(new Button.OnClickListener(){
			// A radio button cannot be cleared by clicking it again, so checked records the state
			// before the click. A click while checked is 0 clears the button and sets checked to
			// 1. A click while checked is 1, after Android has just checked the button, keeps it
			// checked, clears both boxes, turns the speaker toggle on and sets checked back to 0.
			public void onClick(View v) {
			    if(checked == 0){
				    checked++;
				    schedule_rb.setChecked(false);
			    }else if(checked == 1){
				    checked--;
				    schedule_rb.setChecked(true);
			    }
			    if(schedule_rb.isChecked()){
				    checked = 0;
				    motion_cb.setChecked(false);
				    pir_cb.setChecked(false);
                    Speakertogglebutton.setChecked(true);
			    }else{
			    	checked = 1;
			    }
			}	
        });
		
		motion_cb.setOnClickListener(new Button.OnClickListener(){
			  public void onClick(View v) {
			    // Checking motion clears the schedule button, turns the speaker toggle on and sets
			    // checked to 1; unchecking it changes nothing else.
			    if(motion_cb.isChecked()){
			       schedule_rb.setChecked(false);
			       Speakertogglebutton.setChecked(true);
			       checked = 1;
			    }
			  }
		});
		
		pir_cb.setOnClickListener(new Button.OnClickListener(){
			  public void onClick(View v) {
				  // Same rule as the motion box: checking PIR clears schedule and turns the
				  // speaker toggle on.
				  if(pir_cb.isChecked()){
				  schedule_rb.setChecked(false);
				  Speakertogglebutton.setChecked(true);
				  checked = 1;
			    }
			  }
		});
		
		// Only a user click reaches this listener, which shows or hides the mail layout from the
		// toggle's new state. Programmatic setChecked calls elsewhere fire the checked-change
		// listener instead and leave the layout's visibility as it is.
		Speakertogglebutton.setOnClickListener(new Button.OnClickListener(){
			  public void onClick(View v) {
			    if(Speakertogglebutton.isChecked()){
			      mail_relLayout.setVisibility(View.VISIBLE);
			    }else 
				  mail_relLayout.setVisibility(View.GONE);  
			  }
		});
		
		if(osssa != null) {
			Log.e("debugCatchLog","SpeakerTriggerType ="+osssa.SpeakerTriggerType);
			// A stored trigger type of 0 leaves the toggle off and hides the mail layout. Any
			// other value turns the toggle on and sets the boxes through the switch below: 2 and 3
			// show as motion, 4 as schedule, 16 as PIR and 17 as motion plus PIR. Unlisted values
			// leave the boxes as laid out.
			if(osssa.SpeakerTriggerType != 0){
				Speakertogglebutton.setChecked(true);
				switch(osssa.SpeakerTriggerType){
				        case  0:
				        	Speakertogglebutton.setChecked(false);
					        break;
					    case  1:
					    	motion_cb.setChecked(true);
					    	schedule_rb.setChecked(false);
					    	break;
					    case  17:
					    	motion_cb.setChecked(true);
					    	pir_cb.setChecked(true);
					    	schedule_rb.setChecked(false);
					    	break;
					    case 16:
					    	pir_cb.setChecked(true);
					    	schedule_rb.setChecked(false);
					    	motion_cb.setChecked(false);
					    	break;
					    case  4:
					    	schedule_rb.setChecked(true);
					    	motion_cb.setChecked(false);
					    	break;
					    case  3:
					    	motion_cb.setChecked(true);
					    	schedule_rb.setChecked(false);
					    	break;
					    case  2:
					    	schedule_rb.setChecked(false);
					    	motion_cb.setChecked(true);
					    	break;
				}
			}else{
				mail_relLayout.setVisibility(View.GONE);
			}	
			
			// Re-syncs checked with the schedule button after the stored state is applied, so the
			// first click on it follows the listener's rule.
			checked = schedule_rb.isChecked() ? 0 : 1;
			// The stored loop count is one-based while spinner positions are zero-based, so a
			// stored 3 selects position 2.
			SpeakerSensityvity = osssa.SpeakerSensitivyit-1 ;
			Spinner alarm_loop = (Spinner)findViewById(R.id.alarm_loop_Spinner);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.alarm_loop_times, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(R.layout.spinner_layout);
			alarm_loop.setAdapter(adapter);	
			alarm_loop.setSelection(SpeakerSensityvity);
			alarm_loop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Position p maps to newspeakersen p+1, so position 2 sends 3; positions past
					// 9 leave newspeakersen unchanged.
					switch( position ) {
						 case 0:  newspeakersen = 1 ; break;   
						 case 1:  newspeakersen = 2 ; break;
						 case 2:  newspeakersen = 3 ; break;   
						 case 3:	newspeakersen = 4 ; break;   
						 case 4:  newspeakersen = 5 ; break;   
						 case 5:  newspeakersen = 6 ; break;   
						 case 6:  newspeakersen = 7 ; break;   
						 case 7:  newspeakersen = 8 ; break;   
						 case 8:  newspeakersen = 9 ; break;   
						 case 9:  newspeakersen = 10 ; break;   
					}
				}
				public void onNothingSelected(AdapterView<?> parent) { // nothing to do
				}
			});	
			Log.i(_TAG, "newspeakersen = " + newspeakersen); 
		} else {
			Log.e(_TAG, "Error - osssa is NULL");
			finish();
		}
	}
	/**
	 * Asks the local service to play the alarm. It sends op 0x94 with one 0xb7 field holding
	 * alarm_play and expects a 0x95 reply. A null result, or any nonzero parseReply result, shows
	 * a failure dialog whose OK closes the activity; success shows nothing.
	 */
	private class SetTestAlarmTask extends AsyncTask<String, Void, byte[] >
	{
		//create cancel dialog when time out
		private final ProgressDialog dialog = new ProgressDialog( OtherSettingsscheduleSpeakerAlarm.this );
		/**
		 * Set only by the back key while the progress dialog is up. onPostExecute then skips every
		 * dialog, since the activity is already finishing.
		 */
		boolean cancelled = false;
		
		/**
		 * onPreExecute runs on the UI thread, where setSettings can read the widgets. In this task
		 * newTriggerType is recomputed, but the packet carries only alarm_play.
		 */
		@Override
		protected void onPreExecute() 
		{
		    dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage( getString(R.string.settings_updated ) );
			dialog.setOnKeyListener( new DialogInterface.OnKeyListener(){//handle back key
		            public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event){
			        // Only the first back press event is acted on; repeats from a held key and all
			        // other keys are left to the dialog.
			        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			        	Log.d("xxxx", "recvd keycode_back, ignore it!");
				        cancelled = true;
				        dialog.dismiss();
				        finish();
				        return true;
			        }else{
				        return false;	
			        }
			    }
		    });	
			//handle new trigger type value
			setSettings();
			dialog.show();
		}
		
		@Override
        protected byte[] doInBackground(String... args) 
		{
			DatagramSocket sock = null;
			String camid = args[0];
			try
			{
				sock = new DatagramSocket();
				// Waits up to 20 seconds for the reply. A timeout surfaces as
				// SocketTimeoutException, an InterruptedIOException caught below, and yields null.
				sock.setSoTimeout(20000);
				
				// camId must give at least nine ASCII bytes, since indexes 0 to 8 are copied
				// without a length check.
				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
				
				int account_array_len = account_array.length;
				int password_array_len = password_array.length;
				
				int account_plus_password_len = account_array_len + password_array_len;
				
				// The size is 34 plus the account and password lengths. That covers 8 header
				// bytes, 13 bytes at indices 8 to 20 for camId, 3 framing bytes each around
				// account and password, 6 for the alarm field and 1 end byte. A 5-byte account and
				// a 4-byte password give 43, with 39 at index 3.
				int pkt_len = 4 + 4 + 11 + account_plus_password_len + 10 + 5;
				byte[] msg = new byte[pkt_len];
				
				msg[0] = (byte)0xab;
				msg[1] = (byte)0xcd;
				msg[2] = 0x00;//msg len
				// Only the low byte of the length is written and index 2 stays 0, so this framing
				// holds lengths up to 255.
				msg[3] = (byte)(pkt_len - 4);//msg len
				msg[4] = 0x01;//protocol version
				msg[5] = (byte)0x94;//OP code
				msg[6] = 0x01;//instance id
				msg[7] = 0x01;//number of TLVs

				msg[8] = 0x01;//variable type
				msg[9] = 0x02;//value type

				// The declared length 10 spans indices 11 to 20: the nine camId bytes plus the
				// zero written at index 20.
				msg[10] = 0x0a;//value len
				msg[11] = camid_array[0];//value
				msg[12] = camid_array[1];//value
				msg[13] = camid_array[2];//value
				msg[14] = camid_array[3];//value
				msg[15] = camid_array[4];//value
				msg[16] = camid_array[5];//value
				msg[17] = camid_array[6];//value
				msg[18] = camid_array[7];//value
				msg[19] = camid_array[8];//value

				msg[20] = 0x00;//variable type
				msg[21] = 0x0e;//value type
				// The account and password lengths include the zero terminator written after the
				// copied bytes.
				msg[22] = (byte)(account_array.length+1);//value len
				int i=0;
				for(i=0; i<account_array.length; i++)//value
					msg[i+23] = account_array[i];
				// After the loop, i equals the account length, so this zero lands right after the
				// account bytes.
				msg[i+23] = 0x00;
				
				msg[account_array.length + 23+1] = 0x0f;//variable type
				msg[account_array.length + 23+2] = (byte)(password_array.length+1);//value len
				for(i=0; i<password_array.length; i++)
					msg[i+(account_array.length + 23)+3] = password_array[i];
				msg[i+(account_array.length + 23)+3]=0x00;
				
				// Index account_plus_password_len+26 holds the password's zero terminator, so the
				// alarm field starts right after it and the end byte falls on the last index of
				// msg.
				msg[account_plus_password_len+26+1] = (byte)0xb7;//variable type
				msg[account_plus_password_len+26+2] = 0x04;//value len
				// Big-endian, so alarm_play 1 goes out as 00 00 00 01.
				byte[] alarm_value = toByteArray(alarm_play);
				msg[account_plus_password_len+26+3] = alarm_value[0];//value
				msg[account_plus_password_len+26+4] = alarm_value[1];//value
				msg[account_plus_password_len+26+5] = alarm_value[2];//value
				msg[account_plus_password_len+26+6] = alarm_value[3];//value
			    msg[account_plus_password_len+26+7]=(byte)0xfe;//end code
			  
				InetAddress addr = null;
				try
				{
					addr = InetAddress.getByName("127.0.0.1");
				} catch (UnknownHostException uhe)
				{
					Log.e(_TAG,"UnknownHostException, uhe = "+uhe.toString());
					return null;
				}
				
				int port = 6037;
				
				DatagramPacket pack_send = new DatagramPacket(msg, pkt_len, addr, port);
				try
				{
					sock.send(pack_send);//send msg to native
					
					// The reply is read into a 1514-byte buffer and returned whole, without the
					// received length. Parsing relies on the length bytes in the reply's own
					// header.
					byte[] buf = new byte[1514];
					DatagramPacket pack = new DatagramPacket(buf, 1514);
					sock.receive(pack);//recv msg from nativ
					return buf;
				} catch (InterruptedIOException iioe)
				{
					Log.i(_TAG, "sock.receive timeout!!!");
					return null;
				} catch (IOException ioe)
				{
					Log.e(_TAG, "IOException, ie = " + ioe.toString());
					return null;
				}	
			} catch(SocketException se)//socket socketException
			{
				Log.e(_TAG, "SocketException = " + se.toString());
				return null;
			} finally
			{
				if(sock!=null)
					sock.close();
			}
		}
		
		@Override
        protected void onPostExecute(byte[] rxMsg)
		{
			// Nothing is shown once the back key has cancelled the task; otherwise the progress
			// dialog is dismissed before any result dialog.
			if(!cancelled && dialog.isShowing()) {
				dialog.dismiss();

				if(rxMsg == null) {
					MsgDialog md = new MsgDialog( OtherSettingsscheduleSpeakerAlarm.this, R.string.error, 
							R.string.settings_updated_failed, false, 
							R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							}
						);
					md.Show();
				} else {
					// 0 means success, and the screen stays open with no message; any other code
					// ends in an error dialog.
					int failedReason = parseReply(rxMsg);
					if(failedReason != 0) {
						int errId;
						switch(failedReason) {
						// Reason 4 and unknown reasons share the update-failed text; reason 5 gets
						// the get-failed text.
						case 4:
							errId = R.string.settings_updated_failed;
							break;
						case 5:
							errId = R.string.get_settings_failed;
							break;
						default:
							errId = R.string.settings_updated_failed;
							break;
						}

						Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);

						MsgDialog md = new MsgDialog( OtherSettingsscheduleSpeakerAlarm.this, R.string.error, 
									errId, false, 
									R.string.ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											finish();
										}
									}
								);
						md.Show();
					}
				}
			}
		}
		
		/**
		 * Returns -1 for a wrong magic, -2 for a version other than 1, and -3 for any op other
		 * than 149 (0x95). For a 0x95 reply it walks type-length-value fields from index 6, each
		 * step skipping 2 plus the length byte at i+1. A 0x09 field of 0 makes the result 0
		 * whatever else was seen. Otherwise the result is the value of a 0x0a field, or 1 if none
		 * appeared. For example, bytes 09 01 00 at index 6 set responseCode to 0 and move i to 9.
		 */
		int parseReply(byte[] pkt)
		{
			int failedReason;
			
			if(pkt[0]!=(byte)0xab || pkt[1]!=(byte)0xcd)
			{
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				failedReason = -1;
			} else {
				if(1 != pkt[4])//check msg version
				{
					Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
					failedReason = -2;
				} else {
					int rep_op = Utility.toUnsigned(pkt[5]);
                    if(149 == rep_op)
					{
						failedReason = 1;//no reason
						byte responseCode = 0x01;
						byte modelID = 0x00;
						// Bytes 2 and 3 form a big-endian 16-bit length: 0x00 0x2b gives 43, and
						// the field walk stops once i reaches it.
						int var_num = (((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF));
						int i ;  
						for( i = 6; i < var_num ; i += 2 + Utility.toUnsigned(pkt[i+1]))
						{
							
							switch(pkt[i])
							{
							case 0x01:{
							    break;
							}
							case 0x09:
					               responseCode = pkt[i+2];
								   break;
							 case 0x0a:
								   // Only the first value byte of the reason field is read, as a
								   // signed byte.
								   failedReason = pkt[i+2];
								   break;
							 case 0x28:
								   modelID = pkt[i+2];
								   break;
							default:
								Log.e(_TAG, String.format("unknown variable 0x%x", pkt[i]));
								break;
							}
						}
						Log.d(_TAG, "Parse done!");
						
						if(responseCode == 0x00)
						{
							Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
							failedReason = 0;
						} else {
							Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
						}
					} else {
						Log.e(_TAG, String.format("message type %d isn't GSS_MSG_SET_SPEAKER_SETTINGS_REP(%d)",
								pkt[5], 0x95));
						failedReason = -3;
					}
				}
			}

			return failedReason;
		}
		 /**
		  * Splits an int into four bytes, most significant first. It takes the low byte and shifts
		  * right eight bits, filling from the last index down. So 17 becomes 00 00 00 11 and -1
		  * becomes ff ff ff ff.
		  */
		 public  byte[] toByteArray (int number) {
			    int temp = number;
			    byte[] b = new byte[4];
			    // Integer and byte is 32bit = 4byte
			    for (int i = b.length - 1; i > -1; i--) {
			      b[i] = new Integer(temp & 0xff).byteValue();
			      // getting an int to byte is simply an cast
			      temp = temp >> 8; // shift one byte
			    }

			    return b;
		 } 
	}
	
	/**
	 * Writes the trigger type and loop count. It sends op 0x94 with a 0xb5 field holding
	 * newTriggerType and a 0xb6 field holding newspeakersen, each as four big-endian bytes, and
	 * expects a 0x95 reply. Results are handled as in the test task.
	 */
	private class SetOtherSettingsScheduleSpeakerAlarmTask extends AsyncTask<String, Void, byte[] >
	{
		//create cancel dialog when time out
		boolean cancelled = false;
		private final ProgressDialog dialog = new ProgressDialog( OtherSettingsscheduleSpeakerAlarm.this );
		
		/**
		 * setSettings must run here on the UI thread before doInBackground reads newTriggerType;
		 * the packet always carries the value this call just computed.
		 */
		@Override
		protected void onPreExecute() 
		{
		    dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage( getString(R.string.settings_updated ) );
			dialog.setOnKeyListener( new DialogInterface.OnKeyListener(){//handle back key
		            public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event){
			        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			        	Log.d("xxxx", "recvd keycode_back, ignore it!");
				        cancelled = true;
				        dialog.dismiss();
				        finish();
				        return true;
			        }else{
				        return false;	
			        }
			    }
		    });	
			//handle new trigger type value
			setSettings();
			dialog.show();
		}
		
		@Override
        protected byte[] doInBackground(String... args) 
		{
			DatagramSocket sock = null;
			String camid = args[0];
			try
			{
				sock = new DatagramSocket();
				// Same 20-second reply wait as the test request, with a timeout likewise ending in
				// null.
				sock.setSoTimeout(20000);
				
				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
				
				int account_array_len = account_array.length;
				int password_array_len = password_array.length;
				
				int account_plus_password_len = account_array_len + password_array_len;
				
				// 34 plus the account and password lengths as in the test packet, plus 6 more
				// bytes for the second four-byte field. A 5-byte account and a 4-byte password
				// give 49, with 45 at index 3.
				int pkt_len = 4 + 4 + 11 + account_plus_password_len + 10 + 11;			
				byte[] msg = new byte[pkt_len];
				msg[0] = (byte)0xab;
				msg[1] = (byte)0xcd;
				msg[2] = 0x00;//msg len
				msg[3] = (byte)(pkt_len - 4);//msg len
				msg[4] = 0x01;//protocol version
				msg[5] = (byte)0x94;//OP code
				msg[6] = 0x01;//instance id
				msg[7] = 0x01;//number of TLVs

				msg[8] = 0x01;//variable type
				msg[9] = 0x02;//value type

				msg[10] = 0x0a;//value len
				msg[11] = camid_array[0];//value
				msg[12] = camid_array[1];//value
				msg[13] = camid_array[2];//value
				msg[14] = camid_array[3];//value
				msg[15] = camid_array[4];//value
				msg[16] = camid_array[5];//value
				msg[17] = camid_array[6];//value
				msg[18] = camid_array[7];//value
				msg[19] = camid_array[8];//value

				msg[20] = 0x00;//variable type
				msg[21] = 0x0e;//value type
				msg[22] = (byte)(account_array.length+1);//value len
				int i = 0;
				for(i=0; i<account_array.length; i++)//value
					msg[i+23] = account_array[i];
				msg[i+23] = 0x00;
				
				msg[account_array.length + 23+1] = 0x0f;//variable type
				msg[account_array.length + 23+2] = (byte)(password_array.length+1);//value len
				for(i=0; i<password_array.length; i++)
					msg[i+(account_array.length + 23)+3] = password_array[i];
				msg[i+(account_array.length + 23)+3]=0x00;
				
				// The fields start right after the password terminator at
				// account_plus_password_len+26. 0xb5 is at +27 with its value at +29 to +32, 0xb6
				// is at +33 with its value at +35 to +38, and the end byte is at +39, the last
				// index of msg.
				msg[account_plus_password_len+26+1] = (byte)0xb5;//variable type
				msg[account_plus_password_len+26+2] = 0x04;//value len
				byte[] b = toByteArray(newTriggerType);
				msg[account_plus_password_len+26+3] = b[0];//value
				msg[account_plus_password_len+26+4] = b[1];//value
				msg[account_plus_password_len+26+5] = b[2];//value
				msg[account_plus_password_len+26+6] = b[3];//value
				
				msg[account_plus_password_len+26+7] = (byte)0xb6;//variable type
				msg[account_plus_password_len+26+8] = 0x04;//value len
				// newspeakersen holds 0 until the spinner listener first runs.
				byte[] montionsen = toByteArray(newspeakersen);
				Log.i(_TAG, "sss ==== " + newspeakersen); 
				msg[account_plus_password_len+26+9] = montionsen[0];//value
				msg[account_plus_password_len+26+10] = montionsen[1];//value
				msg[account_plus_password_len+26+11] = montionsen[2];//value
				msg[account_plus_password_len+26+12] = montionsen[3];//value
				
				msg[account_plus_password_len+26+13] =(byte)0xfe;	//end code
				InetAddress addr = null;
				try
				{
					addr = InetAddress.getByName("127.0.0.1");
				} catch (UnknownHostException uhe)
				{
					Log.e(_TAG,"UnknownHostException, uhe = "+uhe.toString());
					return null;
				}
				
				int port = 6037;
				
				DatagramPacket pack_send = new DatagramPacket(msg, pkt_len, addr, port);
				try
				{
					sock.send(pack_send);//send msg to native
					
					byte[] buf = new byte[1514];
					DatagramPacket pack = new DatagramPacket(buf, 1514);
					sock.receive(pack);//recv msg from nativ
					return buf;
				} catch (InterruptedIOException iioe)
				{
					Log.i(_TAG, "sock.receive timeout!!!");
					return null;
				} catch (IOException ioe)
				{
					Log.e(_TAG, "IOException, ie = " + ioe.toString());
					return null;
				}	
			} catch(SocketException se)//socket socketException
			{
				Log.e(_TAG, "SocketException = " + se.toString());
				return null;
			} finally
			{
				if(sock!=null)
					sock.close();
			}
		}
		
		@Override
        protected void onPostExecute(byte[] rxMsg)
		{
			// Same result handling as the test task: success leaves the screen open with no
			// message.
			if(!cancelled && dialog.isShowing()) {
				dialog.dismiss();

				if(rxMsg == null) {
					MsgDialog md = new MsgDialog( OtherSettingsscheduleSpeakerAlarm.this, R.string.error, 
							R.string.settings_updated_failed, false, 
							R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							}
						);
					md.Show();
				} else {
					int failedReason = parseReply(rxMsg);
					if(failedReason != 0) {
						int errId;
						switch(failedReason) {
						case 4:
							errId = R.string.settings_updated_failed;
							break;
						case 5:
							errId = R.string.get_settings_failed;
							break;
						default:
							errId = R.string.settings_updated_failed;
							break;
						}

						Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);

						MsgDialog md = new MsgDialog( OtherSettingsscheduleSpeakerAlarm.this, R.string.error, 
									errId, false, 
									R.string.ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											finish();
										}
									}
								);
						md.Show();
					}
				}
			}
		}
		
		/**
		 * Same rules as the test task's parser: expects op 0x95, lets the 0x09 field decide
		 * success and takes the reason from 0x0a. A 0x01 field is skipped without logging.
		 */
		int parseReply(byte[] pkt)
		{
			int failedReason;
			
			if(pkt[0]!=(byte)0xab || pkt[1]!=(byte)0xcd)
			{
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				failedReason = -1;
			} else {
				if(1 != pkt[4])//check msg version
				{
					Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
					failedReason = -2;
				} else {
					int rep_op = Utility.toUnsigned(pkt[5]);
                    if(149 == rep_op)
					{
						failedReason = 1;//no reason
						byte responseCode = 0x01;
						byte modelID = 0x00;
						int var_num = (((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF));
						int i ;  
						for( i = 6; i < var_num ; i += 2 + Utility.toUnsigned(pkt[i+1]))
						{
							
							switch(pkt[i])
							{
							case 0x01:{
							    break;
							}
							case 0x09:
					               responseCode = pkt[i+2];
								   break;
							 case 0x0a:
								   failedReason = pkt[i+2];
								   break;
							 case 0x28:
								   modelID = pkt[i+2];
								   break;
							default:
								Log.e(_TAG, String.format("unknown variable 0x%x", pkt[i]));
								break;
							}
						}
						Log.d(_TAG, "Parse done!");
						
						if(responseCode == 0x00)
						{
							Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
							failedReason = 0;
						} else {
							Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
						}
					} else {
						Log.e(_TAG, String.format("message type %d isn't GSS_MSG_SET_SPEAKER_SETTINGS_REP(%d)",
								pkt[5], 0x95));
						failedReason = -3;
					}
				}
			}

			return failedReason;
		}
		
		 /**
		  * Same big-endian split as the test task's helper, so newTriggerType 16 goes out as 00 00
		  * 00 10.
		  */
		 public  byte[] toByteArray (int number) {
			    int temp = number;
			    byte[] b = new byte[4];
			    // Integer and byte is 32bit = 4byte
			    for (int i = b.length - 1; i > -1; i--) {
			      b[i] = new Integer(temp & 0xff).byteValue();
			      // getting an int to byte is simply an cast
			      temp = temp >> 8; // shift one byte
			    }

			    return b;
		 } 
	}
	/**
	 * Reads the stored speaker settings with op 0x92 and expects a 0x93 reply. Unlike the other
	 * tasks it has no setSettings step. On any non-null reply it fills osssa and calls
	 * showSettings.
	 */
	private class GetOtherSettingsScheduleSpeakerAlarmTask extends AsyncTask<String, Void, byte[] >
	{
		private final ProgressDialog dialog = new ProgressDialog( OtherSettingsscheduleSpeakerAlarm.this );
		boolean cancelled = false;
		
		/**
		 * The back key here cancels and finishes the activity before any screen has been built,
		 * since showSettings only runs from onPostExecute.
		 */
		protected void onPreExecute() 
		{
		    dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage( getString(R.string.get_settings ) );
			dialog.setOnKeyListener( new DialogInterface.OnKeyListener(){//handle back key
		            public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event){
			        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
				        cancelled = true;
				        dialog.dismiss();
				        
				        finish();	
				        return true;
			        }else{
				       return false;	
			        }
			    }
		    });	
			dialog.show();
		}
				
		@Override
        protected byte[] doInBackground(String... args) 
		{
			
			// Runs on the background thread and fills Admin_data from the extras kept in bundle;
			// the set and test tasks read these values later.
			String admin_ac = bundle.getString("admin_account");
			String admin_pae = bundle.getString("admin_pw");
			Admin_data[0] = admin_ac;
			Admin_data[1] = admin_pae;
			
			DatagramSocket sock = null;
			String camid = args[0];
			
			
			try
			{
				sock = new DatagramSocket();
				// Waits 10 seconds here, half the wait used by the update and test requests.
				sock.setSoTimeout(10000);
				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
				
				int account_array_len = account_array.length;
				int password_array_len = password_array.length;

				// 27 plus both lengths covers everything up to and including the password
				// terminator, as in the other requests. Two one-byte fields of 3 bytes each and
				// the end byte follow. A 5-byte account and a 4-byte password give 43, with 39 at
				// index 3.
				int pkt_len = 4 + 15 + account_array_len + 3 + password_array_len + 3 + 9 ;
				byte[] msg = new byte[pkt_len];
				msg[0] = (byte)0xab;
				msg[1] = (byte)0xcd;
				msg[2] = 0x00;
				msg[3] = (byte)(pkt_len - 4);
				msg[4] = 0x01;//protocol version
				msg[5] = (byte)0x92;//OP code
				msg[6] = 0x01;//instance id
				msg[7] = 0x01;//number of TLVs

				msg[8] = 0x01;//variable type
				msg[9] = 0x02;//value type
				
				msg[10] = 0x0a;//value len
				msg[11] = camid_array[0];//value
				msg[12] = camid_array[1];//value
				msg[13] = camid_array[2];//value
				msg[14] = camid_array[3];//value
				msg[15] = camid_array[4];//value
				msg[16] = camid_array[5];//value
				msg[17] = camid_array[6];//value
				msg[18] = camid_array[7];//value
				msg[19] = camid_array[8];//value

				msg[20] = 0x00;//variable type
				msg[21] = 0x0e;//value type
				msg[22] = (byte)(account_array.length+1);//value len
				int i = 0;
				for(i=0; i<account_array.length; i++)//value
					msg[i+23] = account_array[i];
				msg[i+23] = 0x00;
				
				msg[account_array_len + 23 + 1] = 0x0f;//variable type
				msg[account_array_len + 23 + 2] = (byte)(password_array.length+1);//value len
				for(i=0; i<password_array.length; i++)
					msg[i + account_array_len + 23 + 3] = password_array[i];//value
				msg[i + account_array_len + 23 + 3] = 0x00;
				
				// The two field types the set request writes go out here with length 1 and value
				// 0, followed by the end byte at the last index.
				msg[account_array_len + 23 + 3 + password_array_len +1] = (byte)0xb5;//variable type
				msg[account_array_len + 23 + 3 + password_array_len +2] = 0x01;//value len
				msg[account_array_len + 23 + 3 + password_array_len +3] = 0x00;//value
				msg[account_array_len + 23 + 3 + password_array_len +4] = (byte)0xb6;//variable type
				msg[account_array_len + 23 + 3 + password_array_len +5] = 0x01;//value len
				msg[account_array_len + 23 + 3 + password_array_len +6] = 0x00;//value
				msg[account_array_len + 23 + 3 + password_array_len +7] = (byte)0xfe;//end code
				InetAddress addr = null;
				try
				{
					addr = InetAddress.getByName("127.0.0.1");
				} catch (UnknownHostException uhe)
				{
					Log.e(_TAG,"UnknownHostException, uhe = "+uhe.toString());
					return null;
				}
				
				int port = 6037;
				
				
				
				DatagramPacket pack_send = new DatagramPacket(msg, pkt_len, addr, port);
				try
				{
					sock.send(pack_send);
					
					byte[] buf = new byte[1514];
					DatagramPacket pack = new DatagramPacket(buf, 1514);
					sock.receive(pack);
					return buf;
				} catch (InterruptedIOException iioe)
				{
					Log.i(_TAG, "sock.receive timeout!!!");
					return null;
				} catch (IOException ioe)
				{
					Log.e(_TAG, "IOException, ie = " + ioe.toString());
					return null;
				}	
			} catch(SocketException se)//socket socketException
			{
				Log.e(_TAG, "SocketException = " + se.toString());
				return null;
			} finally
			{
				if(sock!=null)	
					sock.close();
			}
		}
		
		@Override
        protected void onPostExecute(byte[] rxMsg)
		{
			// Dismisses the progress dialog unless the back key has already cancelled the task.
			if(!cancelled && dialog.isShowing()) {
				dialog.dismiss();
			
				if(rxMsg == null) {
					MsgDialog md = new MsgDialog(OtherSettingsscheduleSpeakerAlarm.this, R.string.error, 
							R.string.settings_updated_failed, false, 
							R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							}
						);
					md.Show();
				} else {
					// A nonzero result shows an error dialog, but the reply is still parsed into
					// osssa and showSettings still builds the screen beneath it. OK on the dialog
					// then closes the activity.
					int failedReason = parseReply(rxMsg);
					if(failedReason != 0) {
						int errId;
						switch(failedReason) {
						case 4:
							errId = R.string.settings_updated_failed;
							break;
						case 5:
							errId = R.string.get_settings_failed;
							break;
						default:
							// Unknown reasons here use the get-other-settings failure text rather
							// than the update text used by the set tasks.
							errId = R.string.getsettings_get_Other_settings_failed;
							break;
						}

						Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);

						MsgDialog md = new MsgDialog(OtherSettingsscheduleSpeakerAlarm.this, R.string.error, 
									errId, false, 
									R.string.ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											finish();
										}
									}
								);
						md.Show();
					}
				
					// osssa is filled from the same reply buffer; showSettings must come after
					// this because it reads osssa and finishes the activity when osssa is null.
					osssa = new OtherSettingsScheduleSpeakerAlarmData();
					osssa.Parse(rxMsg);
					//setting members' value to ui 
					showSettings();
				}
			}
		}
		
		/**
		 * Same checks as the other parsers, but it expects op 147 (0x93), and unknown field types
		 * are skipped silently. A zero 0x09 field gives 0; otherwise it returns the 0x0a value, or
		 * 1.
		 */
		int parseReply(byte[] pkt)
		{
			int failedReason;
			
			if(pkt[0]!=(byte)0xab || pkt[1]!=(byte)0xcd)
			{
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				failedReason = -1;
			} else {
				if(1 != pkt[4])//check msg version
				{
					Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
					failedReason = -2;
				} else {
					int rep_op = Utility.toUnsigned(pkt[5]);
					if(147 == rep_op)
					{
						failedReason = 1;//no reason
						byte responseCode = 0x01;
						byte modelID = 0x00;
						int var_num = (((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF));
						int i ;  
						// Each step moves past one field's type byte, length byte and value. A
						// zero length byte, as in unused buffer space, still advances i by 2, so
						// the loop always reaches the header length.
						for( i = 6; i < var_num; i += 2 + Utility.toUnsigned(pkt[i+1]))
						{
							
							switch(pkt[i])
							{
							case 0x09:
					               responseCode = pkt[i+2];
								   break;
							 case 0x0a:
								   failedReason = pkt[i+2];
								   break;
							 case 0x28:
								   modelID = pkt[i+2];
								   break;
							default:
								break;
							}
						}
						Log.d(_TAG, "Parse done!");
						
						if(responseCode == 0x00)
						{
							Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
							failedReason = 0;
						} else {
							Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
						}
					} else {
						Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_SPEAKER_SETTINGS_REP(%d)",
								pkt[5], 0x93));
						failedReason = -3;
					}
				}
			}

			return failedReason;
		}
		
	}
	
}
