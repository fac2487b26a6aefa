/*
 * Shows a camera's list of up to twelve schedule entries and sends an edited or shortened schedule
 * back through background tasks. onCreate reads the CameraData, support_pir and SupportModelData
 * extras, and finishes at once if the bundle or CameraData is missing. Otherwise it starts the
 * info task for the camera id and wires the back, update and footer add controls. Each entry lives
 * in parallel fields: a dash-joined five-number string in schedule_upN, its parsed parts in the
 * sN_ ints, and an event value in schedule_eventN. The update button either rebuilds and parses
 * the twelve strings and runs the set task, or, when schedule_delete_select is 3, shifts the event
 * values up and leaves delete mode.
 */
package com.cydenex.mCamView;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.cydenex.utility.SupportModelData;
import java.io.Serializable;

/**
 * List screen that is also its own scroll listener; its list footer holds the add controls, and
 * listAdapter.count is lowered each time a delete is confirmed.
 */
public class OtherSettingsscheduleSchedule extends ListActivity implements AbsListView.OnScrollListener
{ 
	/**
	 * Parsed parts of the twelve entries; entry N takes its five values from parts 0 to 4 of its
	 * dash-split string, filled on each update press that is not a confirmed delete.
	 */
	int s1_action,s2_action,s3_action,s4_action,s5_action,s6_action,s7_action,s8_action,s9_action,s10_action,s11_action,s12_action;
    int s1_method,s2_method,s3_method,s4_method,s5_method,s6_method,s7_method,s8_method,s9_method,s10_method,s11_method,s12_method;
    int s1_flag,s2_flag,s3_flag,s4_flag,s5_flag,s6_flag,s7_flag,s8_flag,s9_flag,s10_flag,s11_flag,s12_flag; 
    int s1_start_time,s2_start_time,s3_start_time,s4_start_time,s5_start_time,s6_start_time,s7_start_time,s8_start_time,s9_start_time,s10_start_time,s11_start_time,s12_start_time; 
    int s1_end_time,s2_end_time,s3_end_time,s4_end_time,s5_end_time,s6_end_time,s7_end_time,s8_end_time,s9_end_time,s10_end_time,s11_end_time,s12_end_time;
	
    /**
     * Forwarded unchanged to OtherSettingsAddScheduleing under the keys montion_trigger_type,
     * do_alarm_type, sd_recording_type, speaker_alarm and nas_cloud_alarm; onCreate itself never
     * assigns them.
     */
    int montion_trigger, do_alarm, sd_recording, speaker_alarm, nas_cloud_alarm;
    
	/**
	 * Read from the incoming extras and passed on as is to the add screen.
	 */
	Serializable support_pir;
	
    /**
     * Raw strings in action-method-flag-start-end order; a null one is replaced by the placeholder
     * 0-0-0-0-0 on an update press, and that write stays in the field.
     */
    String schedule_up1,schedule_up2,schedule_up3,schedule_up4,schedule_up5,schedule_up6,schedule_up7,schedule_up8,schedule_up9,schedule_up10,schedule_up11,schedule_up12;
	/**
	 * Only shifted here, never parsed; removing slot N copies each later value down one slot and
	 * leaves schedule_event12 untouched, so slots 11 and 12 then hold the same value.
	 */
	String schedule_event1,schedule_event2,schedule_event3,schedule_event4,schedule_event5,schedule_event6,schedule_event7,schedule_event8,schedule_event9,schedule_event10,schedule_event11,schedule_event12;
	
	CameraData cd;
	Bundle bundle;
	/**
	 * Custom adapter whose count field the confirmed-delete path lowers by one, never below 0.
	 */
	ListAdapter listAdapter = new ListAdapter();// 配接器
	ListView list;// 表列
	/**
	 * Read here only by a log line after the set task starts; onCreate never assigns it.
	 */
	int lastItem; 
	int count=12;
	/**
	 * Footer layout inflated once in onCreate; the confirmed-delete path looks its add controls up
	 * again from it.
	 */
	View view; 
	TextView footerButton;
	Button schedule_add_bt;
	LinearLayout footerProgressBarLayout;
	Button scheduling_update; 
	
	SupportModelData smd;
	/**
	 * The confirmed-delete path hides this and shows schedule_pic; onCreate assigns neither field,
	 * and any exception from them lands in the update listener's catch.
	 */
	RadioButton schedule_delete;
	/**
	 * 1 makes the update press drop the entry at selete_position before parsing; any other value
	 * sends all twelve strings as stored.
	 */
	int delete_open = 0;
	/**
	 * Index 0 to 11 of the entry to drop; it selects the case in both switches of the update
	 * listener.
	 */
	int selete_position;
	ImageView schedule_pic; 
	/**
	 * 3 sends the update press down the local shift-and-leave-delete-mode path instead of sending
	 * the schedule; that path resets it to 0.
	 */
	int schedule_delete_select; 
	
	/**
	 * All setup hangs on the extras: without a bundle or a CameraData it logs and finishes, so no
	 * button or list is ever wired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_listview);
	    ControlProcess.getInstance().addActivity(this);
	    //捉取Error
		if (!SplashScreen.disable_chash_handle) {	            
    		// Installs a process-wide default handler, so an uncaught exception on any thread goes
    		// to CrashHandler, unless the SplashScreen flag turns this off.
    		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
		// getExtras returns null when the intent carries no extras; that case is handled by the
		// last else branch.
		bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			cd = (CameraData) bundle.getSerializable("CameraData");	
			if(cd != null)
			{
				//接收參數
 				support_pir = bundle.getSerializable("support_pir");
				smd =(SupportModelData) bundle.getSerializable("SupportModelData");
				// Starts the info task for this camera before the controls are wired; it is handed
				// only the camera id.
				new OtherSettingsscheduleScheduleinfoTask().execute(new String[] { cd.camId });
				
				Button scheduling_back = (Button) this.findViewById(R.id.other_back);
				scheduling_back.setSelected(true);
				scheduling_back.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						finish();
					}
				});
				
				scheduling_update = (Button) this.findViewById(R.id.scheduling_update);
				scheduling_update.setSelected(true);
				// Every branch runs inside one try, so a parse failure or a null view only reaches
				// the catch, which logs and leaves the fields partly updated.
				scheduling_update.setOnClickListener(new View.OnClickListener()
				{					
					@Override
					public void onClick(View v) 
					{
 					    try {
 					    	if (cd != null) 
 					    	{
								//2秒內防止再次送出命令
 								scheduling_update.setClickable(false);
								// A Handler created here binds to the main looper, since onClick
								// runs on the UI thread, so the re-enable runnable also runs
								// there.
								Handler handler = new Handler();						
								handler.postDelayed(new Runnable(){
								public void run() { 
								scheduling_update.setClickable(true);
								}}, 2000);	 
 										
							  // Any value other than 3 rebuilds and sends the schedule; 3 only
							  // rearranges local state and the list.
							  if(schedule_delete_select !=3)
							  {
  								// s1 to s12 are the strings actually parsed; a null one is skipped
  								// below, so that entry's five ints keep their earlier values.
  								String s1 = null,s2 = null,s3 = null,s4 = null,s5 = null,s6 = null,
									   s7 = null,s8 = null,s9 = null,s10 = null,s11= null,s12 = null;
							  
								// Nulls become the placeholder so every branch can copy and
								// compare them; parsing a placeholder sets all five ints of that
								// entry to 0.
								if(schedule_up1 == null){schedule_up1="0-0-0-0-0";}
								if(schedule_up2 == null){schedule_up2="0-0-0-0-0";}
								if(schedule_up3 == null){schedule_up3="0-0-0-0-0";}
								if(schedule_up4 == null){schedule_up4="0-0-0-0-0";}
								if(schedule_up5 == null){schedule_up5="0-0-0-0-0";}
								if(schedule_up6 == null){schedule_up6="0-0-0-0-0";}
								if(schedule_up7 == null){schedule_up7="0-0-0-0-0";}
								if(schedule_up8 == null){schedule_up8="0-0-0-0-0";}
								if(schedule_up9 == null){schedule_up9="0-0-0-0-0";}
								if(schedule_up10 == null){schedule_up10="0-0-0-0-0";}
								if(schedule_up11 == null){schedule_up11="0-0-0-0-0";}
								if(schedule_up12 == null){schedule_up12="0-0-0-0-0";} 	
										// Each case keeps the entries before selete_position and
										// moves each later one up one slot, so s12 is always null
										// in delete mode; for example position 2 gives s3 =
										// schedule_up4 and s11 = schedule_up12.
										if(1==delete_open){//開刪除的狀態=開始存舊資料
										switch(selete_position)
										{
										case 0:
										    // Dropping the first entry normally promotes entry 2,
										    // but if entry 2 is the placeholder, entry 1 stays in
										    // slot 1 rather than being replaced by zeros.
										    s1 = schedule_up2.equals("0-0-0-0-0")? schedule_up1 :schedule_up2;
										    s2 = schedule_up3;
										    s3 = schedule_up4;
										    s4 = schedule_up5;
										    s5 = schedule_up6;
										    s6 = schedule_up7;
										    s7 = schedule_up8;
										    s8 = schedule_up9;
										    s9 = schedule_up10;
										    s10 = schedule_up11;
										    s11 = schedule_up12;
										    s12 = null; 
										break;
						   			    case 1:
											s1 = schedule_up1; 
									        s2 = schedule_up3;
									        s3 = schedule_up4;
									        s4 = schedule_up5;
									        s5 = schedule_up6;
									        s6 = schedule_up7;
									        s7 = schedule_up8;
									        s8 = schedule_up9;
									        s9 = schedule_up10;
									        s10 = schedule_up11;
									        s11 = schedule_up12;
									        s12 = null;			
								        break;
						   				case 2:
						   					s1 = schedule_up1; 
						   					s2 = schedule_up2;
									        s3 = schedule_up4;
									        s4 = schedule_up5;
									        s5 = schedule_up6;
									        s6 = schedule_up7;
									        s7 = schedule_up8;
									        s8 = schedule_up9;
									        s9 = schedule_up10;
									        s10 = schedule_up11;
									        s11 = schedule_up12;
									        s12 = null;										
										break;	
						   				case 3:
						   					s1 = schedule_up1; 
						   					s2 = schedule_up2; 
						   					s3 = schedule_up3;
									        s4 = schedule_up5;
									        s5 = schedule_up6;
									        s6 = schedule_up7;
									        s7 = schedule_up8;
									        s8 = schedule_up9;
									        s9 = schedule_up10;
									        s10 = schedule_up11;
									        s11 = schedule_up12;
									        s12 = null;  				
								          break;						
						   				case 4:
						   					s1 = schedule_up1; 
						   					s2 = schedule_up2; 
						   					s3 = schedule_up3; 
						   					s4 = schedule_up4; 
						   					s5 = schedule_up6;
									        s6 = schedule_up7;
									        s7 = schedule_up8;
									        s8 = schedule_up9;
									        s9 = schedule_up10;
									        s10 = schedule_up11;
									        s11 = schedule_up12;
									        s12 = null;										
						   					break;	  	
						   				case 5:
										    s1 = schedule_up1; 
										    s2 = schedule_up2; 
										    s3 = schedule_up3; 
										    s4 = schedule_up4;
									        s5 = schedule_up5;
									        s6 = schedule_up7;
									        s7 = schedule_up8;
									        s8 = schedule_up9;
									        s9 = schedule_up10;
									        s10 = schedule_up11;
									        s11 = schedule_up12;
									        s12 = null;
										break;
						   				case 6:
										    s1 = schedule_up1; 
										    s2 = schedule_up2; 
										    s3 = schedule_up3; 
										    s4 = schedule_up4; 
										    s5 = schedule_up5; 
										    s6 = schedule_up6;
									        s7 = schedule_up8;
									        s8 = schedule_up9;
									        s9 = schedule_up10;
									        s10 = schedule_up11;
									        s11 = schedule_up12;
									        s12 = null;
						   				break;
						   				case 7:
						   					s1 = schedule_up1; 
						   					s2 = schedule_up2;
						   					s3 = schedule_up3;
						   					s4 = schedule_up4;
						   					s5 = schedule_up5;
						   					s6 = schedule_up6;
						   					s7 = schedule_up7;
						   					s8 = schedule_up9;
						   					s9 = schedule_up10;
						   					s10 = schedule_up11;
						   					s11 = schedule_up12;
						   					s12 = null;
										break;  	
						   				case 8:
						   					s1 = schedule_up1; 
						   					s2 = schedule_up2;
						   					s3 = schedule_up3;
						   					s4 = schedule_up4;
						   					s5 = schedule_up5;
						   					s6 = schedule_up6;
						   					s7 = schedule_up7;
						   					s8 = schedule_up8;
						   					s9 = schedule_up10;
						   					s10 = schedule_up11;
						   					s11 = schedule_up12;
						   					s12 = null;
						   				break;	
						   				case 9:
						   					s1 = schedule_up1; 
						   					s2 = schedule_up2;
						   					s3 = schedule_up3;
						   					s4 = schedule_up4;
						   					s5 = schedule_up5;
						   					s6 = schedule_up6;
						   					s7 = schedule_up7;
						   					s8 = schedule_up8;
						   					s9 = schedule_up9;
						   					s10 = schedule_up11;
						   					s11 = schedule_up12;
						   					s12 = null;
						   				break;	
						   				case 10:
						   					s1 = schedule_up1; 
						   					s2 = schedule_up2;
						   					s3 = schedule_up3;
						   					s4 = schedule_up4;
						   					s5 = schedule_up5;
						   					s6 = schedule_up6;
						   					s7 = schedule_up7;
						   					s8 = schedule_up8;
						   					s9 = schedule_up9;
						   					s10 = schedule_up10;
						   					s11 = schedule_up12;
						   					s12 = null;
						   				break;	
						   				case 11:
						   					s1 = schedule_up1; 
						   					s2 = schedule_up2;
						   					s3 = schedule_up3;
						   					s4 = schedule_up4;
						   					s5 = schedule_up5;
						   					s6 = schedule_up6;
						   					s7 = schedule_up7;
						   					s8 = schedule_up8;
						   					s9 = schedule_up9;
						   					s10 = schedule_up10;
						   					s11 = schedule_up11;
						   					s12 = null;
						   				break;	
						   				// A position outside 0 to 11 leaves all twelve strings
						   				// null, so nothing is parsed below and the set task is
						   				// still started.
						   				default:	
						   				break;
				   		        }			   					   					   					   					  
						}else{
						    	// Not deleting: all twelve strings, placeholders included, are
						    	// parsed as stored.
						    	s1 = schedule_up1;
						    	s2 = schedule_up2; 
						    	s3 = schedule_up3; 
						    	s4 = schedule_up4; 
						    	s5 = schedule_up5; 
						    	s6 = schedule_up6;
						    	s7 = schedule_up7;
						    	s8 = schedule_up8;
						    	s9 = schedule_up9;
						    	s10 = schedule_up10;
						    	s11 = schedule_up11;
						    	s12= schedule_up12;  
				    	}															
								Log.i("MaTT", "S1 = "+s1+"\n"+"S2 = "+s2+"\n"+"S3 = "+s3+"\n | "+s4+" "+s5+" "+s6+" "+s7+" "+s8+" "+s9+" "+s10+" "+s11+" "+s12);							    
								
								// Each non-null string is split on dashes; for example
								// 1-0-3-480-1020 gives action 1, method 0, flag 3, start 480 and
								// end 1020. The loop repeats the same five assignments once per
								// part, so the result equals one pass. Fewer than five parts or a
								// non-numeric part throws, the catch only logs it, and the set
								// task is then not started.
								if(s1 != null){
									String[] s1Replace = s1.split("-");								   
									 for(int i=0;i<s1Replace.length;i++)
									 {
										 s1_action = Integer.valueOf(s1Replace[0]);					 
										 s1_method = Integer.valueOf(s1Replace[1]);
										 s1_flag = Integer.valueOf(s1Replace[2]);
										 s1_start_time = Integer.valueOf(s1Replace[3]);
										 s1_end_time = Integer.valueOf(s1Replace[4]);				 
									 }							
								}
								if(s2 != null){							
									Log.i("MaTT", "有踹 2");
									String[] s2Replace = s2.split("-");								   
									 for(int i=0;i<s2Replace.length;i++)
									 {
										 s2_action = Integer.valueOf(s2Replace[0]);					 
										 s2_method = Integer.valueOf(s2Replace[1]);
										 s2_flag = Integer.valueOf(s2Replace[2]);
										 s2_start_time = Integer.valueOf(s2Replace[3]);
										 s2_end_time = Integer.valueOf(s2Replace[4]);
									 }											 						
								}
								if(s3 !=null)
								{	
									Log.i("MaTT", "有踹 3");
									String[] s3Replace = s3.split("-");								   
									 for(int i=0;i<s3Replace.length;i++){
										 s3_action = Integer.valueOf(s3Replace[0]);					 
										 s3_method = Integer.valueOf(s3Replace[1]);
										 s3_flag = Integer.valueOf(s3Replace[2]);
										 s3_start_time = Integer.valueOf(s3Replace[3]);
										 s3_end_time = Integer.valueOf(s3Replace[4]);					 	 
									 }
								}
								if(s4 !=null)
								{
									String[] s4Replace = s4.split("-");								   
									 for(int i=0;i<s4Replace.length;i++){
										 s4_action = Integer.valueOf(s4Replace[0]);					 
										 s4_method = Integer.valueOf(s4Replace[1]);
										 s4_flag = Integer.valueOf(s4Replace[2]);
										 s4_start_time = Integer.valueOf(s4Replace[3]);
										 s4_end_time = Integer.valueOf(s4Replace[4]);					 	 
									 }
								}
								if(s5 !=null)
								{							   
									String[] s5Replace = s5.split("-");								   
									 for(int i=0;i<s5Replace.length;i++){
										 s5_action = Integer.valueOf(s5Replace[0]);					 
										 s5_method = Integer.valueOf(s5Replace[1]);
										 s5_flag = Integer.valueOf(s5Replace[2]);
										 s5_start_time = Integer.valueOf(s5Replace[3]);
										 s5_end_time = Integer.valueOf(s5Replace[4]);					 	 
									 }
								}
								if(s6 !=null)
								{
									String[] s6Replace = s6.split("-");								   
									 for(int i=0;i<s6Replace.length;i++){
										 s6_action = Integer.valueOf(s6Replace[0]);					 
										 s6_method = Integer.valueOf(s6Replace[1]);
										 s6_flag = Integer.valueOf(s6Replace[2]);
										 s6_start_time = Integer.valueOf(s6Replace[3]);
										 s6_end_time = Integer.valueOf(s6Replace[4]);					 	 
									 }
								}
								if(s7 !=null)
								{							   
									String[] s7Replace = s7.split("-");								   
									 for(int i=0;i<s7Replace.length;i++){
										 s7_action = Integer.valueOf(s7Replace[0]);					 
										 s7_method = Integer.valueOf(s7Replace[1]);
										 s7_flag = Integer.valueOf(s7Replace[2]);
										 s7_start_time = Integer.valueOf(s7Replace[3]);
										 s7_end_time = Integer.valueOf(s7Replace[4]);					 	 
									 }
								}
								if(s8 !=null)
								{
									String[] s8Replace = s8.split("-");								   
									 for(int i=0;i<s8Replace.length;i++){
										 s8_action = Integer.valueOf(s8Replace[0]);					 
										 s8_method = Integer.valueOf(s8Replace[1]);
										 s8_flag = Integer.valueOf(s8Replace[2]);
										 s8_start_time = Integer.valueOf(s8Replace[3]);
										 s8_end_time = Integer.valueOf(s8Replace[4]);					 	 
									 }
								}
								if(s9 !=null)
								{							   
									String[] s9Replace = s9.split("-");								   
									 for(int i=0;i<s9Replace.length;i++){
										 s9_action = Integer.valueOf(s9Replace[0]);					 
										 s9_method = Integer.valueOf(s9Replace[1]);
										 s9_flag = Integer.valueOf(s9Replace[2]);
										 s9_start_time = Integer.valueOf(s9Replace[3]);
										 s9_end_time = Integer.valueOf(s9Replace[4]);					 	 
									 }
								}    
							if(s10 !=null)
							{							   
								String[] s10Replace = s10.split("-");								   
								for(int i=0;i<s10Replace.length;i++){
									s10_action = Integer.valueOf(s10Replace[0]);					 
									s10_method = Integer.valueOf(s10Replace[1]);
									s10_flag = Integer.valueOf(s10Replace[2]);
									s10_start_time = Integer.valueOf(s10Replace[3]);
									s10_end_time = Integer.valueOf(s10Replace[4]);					 	 
								}
							}    					
							if(s11 !=null)
							{							   
								String[] s11Replace = s11.split("-");								   
								 for(int i=0;i<s11Replace.length;i++){
									 s11_action = Integer.valueOf(s11Replace[0]);					 
									 s11_method = Integer.valueOf(s11Replace[1]);
									 s11_flag = Integer.valueOf(s11Replace[2]);
									 s11_start_time = Integer.valueOf(s11Replace[3]);
									 s11_end_time = Integer.valueOf(s11Replace[4]);					 	 
								 }
							}	      
							// In delete mode s12 is null, so the s12 ints keep whatever they held
							// from before this press.
							if(s12 !=null)
							{							   
								 String[] s12Replace = s12.split("-");								   
								 for(int i=0;i<s12Replace.length;i++){
									 s12_action = Integer.valueOf(s12Replace[0]);					 
									 s12_method = Integer.valueOf(s12Replace[1]);
									 s12_flag = Integer.valueOf(s12Replace[2]);
									 s12_start_time = Integer.valueOf(s12Replace[3]);
									 s12_end_time = Integer.valueOf(s12Replace[4]);					 	 
								 }
							}
	
								// Started only when every present string parsed without throwing;
								// it receives just the camera id.
								new SetOtherSettingsScheduleSchedulingTask().execute(new String[] { cd.camId });
								Log.i("mCamView-OtherSettingsscheduleSchedule","count == "+lastItem);
							}else{
							   		// Confirmed delete: each event slot after selete_position
							   		// takes the next slot's value, so position 9 copies 11 into 10
							   		// and 12 into 11; position 11 or an out-of-range value shifts
							   		// nothing.
							   		switch(selete_position)
							   		{
							   		case 0:
							   			schedule_event1 = schedule_event2;
							   			schedule_event2 = schedule_event3;
							   			schedule_event3 = schedule_event4;
							   			schedule_event4 = schedule_event5;
							   			schedule_event5 = schedule_event6;
							   			schedule_event6 = schedule_event7;
							   			schedule_event7 = schedule_event8;
							   			schedule_event8 = schedule_event9;
							   			schedule_event9 = schedule_event10;
							   			schedule_event10 = schedule_event11;
							   			schedule_event11 = schedule_event12;
							   		break;
						   			case 1:	
						   				schedule_event2 = schedule_event3;
						   				schedule_event3 = schedule_event4;
								   		schedule_event4 = schedule_event5;
								   		schedule_event5 = schedule_event6;
								   		schedule_event6 = schedule_event7;
								   		schedule_event7 = schedule_event8;
								   		schedule_event8 = schedule_event9;
								   		schedule_event9 = schedule_event10;
								   		schedule_event10 = schedule_event11;
								   		schedule_event11 = schedule_event12;
							   		break;
							   		case 2:
								   		schedule_event3 = schedule_event4;
								   		schedule_event4 = schedule_event5;
								   		schedule_event5 = schedule_event6;
								   		schedule_event6 = schedule_event7;
								   		schedule_event7 = schedule_event8;
								   		schedule_event8 = schedule_event9;
								   		schedule_event9 = schedule_event10;
								   		schedule_event10 = schedule_event11;
								   		schedule_event11 = schedule_event12;									   		
									break;
									case 3:
										schedule_event4 = schedule_event5;
								   		schedule_event5 = schedule_event6;
								   		schedule_event6 = schedule_event7;
								   		schedule_event7 = schedule_event8;
								   		schedule_event8 = schedule_event9;
								   		schedule_event9 = schedule_event10;
								   		schedule_event10 = schedule_event11;
								   		schedule_event11 = schedule_event12;  
								   	break;
									case 4:
										schedule_event5 = schedule_event6;
								   		schedule_event6 = schedule_event7;
								   		schedule_event7 = schedule_event8;
								   		schedule_event8 = schedule_event9;
								   		schedule_event9 = schedule_event10;
								   		schedule_event10 = schedule_event11;
								   		schedule_event11 = schedule_event12; 
								   	break;	
									case 5:
										schedule_event6 = schedule_event7;
								   		schedule_event7 = schedule_event8;
								   		schedule_event8 = schedule_event9;
								   		schedule_event9 = schedule_event10;
								   		schedule_event10 = schedule_event11;
								   		schedule_event11 = schedule_event12;
								   	break;	
								   	case 6:
								   		schedule_event7 = schedule_event8;
								   		schedule_event8 = schedule_event9;
								   		schedule_event9 = schedule_event10;
								   		schedule_event10 = schedule_event11;
								   		schedule_event11 = schedule_event12;
								   	break;
								   	case 7:
								   		schedule_event8 = schedule_event9;
								   		schedule_event9 = schedule_event10;
								   		schedule_event10 = schedule_event11;
								   		schedule_event11 = schedule_event12;
								   	break;
								   	case 8:
								   		schedule_event9 = schedule_event10;
								   		schedule_event10 = schedule_event11;
								   		schedule_event11 = schedule_event12;
								   	break;
								   	case 9:
								   		schedule_event10 = schedule_event11;
								   		schedule_event11 = schedule_event12;
								   	break;
								   	case 10:
								  		schedule_event11 = schedule_event12;							   	
							   		break;
							   		}  								   
								  	// Leaves delete mode: the flag returns to 0, the button text
								  	// goes back to update, the delete control hides, the picture
								  	// shows again and both footer add controls become visible.
								  	schedule_delete_select=0;
								  	scheduling_update.setText(R.string.update);
								  	schedule_delete.setVisibility(View.GONE);
								  	schedule_pic.setVisibility(View.VISIBLE);
								  	footerButton = (TextView)view.findViewById(R.id.add_schedule);
								  	footerButton.setVisibility(View.VISIBLE); 
								  	schedule_add_bt = (Button)view.findViewById(R.id.schedule_add_bt);
								  	schedule_add_bt.setVisibility(View.VISIBLE);					  										
									// The guard keeps the adapter count from going below 0;
									// notifyDataSetChanged then makes the list refresh from the
									// adapter.
									if(listAdapter.count>0){listAdapter.count--;}					
									listAdapter.notifyDataSetChanged();
							}
			 			}else{
							// Reached only if cd is null when the button is pressed; onCreate
							// wires this listener only when cd was non-null.
							Log.e("mCamView-OtherSettingsscheduleSchedule", "Error - CameraData is NULL");
	 					}					
					}catch (Exception e) {
  						//關閉存取出問題
			 			Log.i("MaTT", "阿不然現在細妹安抓");
			 		} 
 				}
			});
 				// Inflated with no parent, so the root's layout params are not resolved against a
 				// container; it is added to the list further down.
 				view = LayoutInflater.from(this).inflate(R.layout.other_listview_footer_more, null);
 				footerButton = (TextView) view.findViewById(R.id.add_schedule);				
 				schedule_add_bt = (Button)view.findViewById(R.id.schedule_add_bt);
				// Opens OtherSettingsAddScheduleing with the camera, the five capability values
				// and the two passed-through extras. The request code is the resource id
				// R.string.schedule_schedule_add_schedule, and the result comes back tagged with
				// that same code.
				schedule_add_bt.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						Intent add_schedule_intent = new Intent();
			 			add_schedule_intent.setClass(OtherSettingsscheduleSchedule.this,OtherSettingsAddScheduleing.class);
			 			Bundle add_schedule_bundle = new Bundle();
			 			add_schedule_bundle.putSerializable("CameraData", cd);	 			
			 			add_schedule_bundle.putSerializable("montion_trigger_type", montion_trigger);
			 			add_schedule_bundle.putSerializable("do_alarm_type", do_alarm);
			 			add_schedule_bundle.putSerializable("sd_recording_type", sd_recording);
 			 			add_schedule_bundle.putSerializable("speaker_alarm", speaker_alarm);
			 			add_schedule_bundle.putSerializable("nas_cloud_alarm", nas_cloud_alarm);
			 			
		 				add_schedule_bundle.putSerializable("support_pir", support_pir);
		 				add_schedule_bundle.putSerializable("SupportModelData", smd);
			 			add_schedule_intent.putExtras(add_schedule_bundle);
			 			startActivityForResult(add_schedule_intent, R.string.schedule_schedule_add_schedule);
					}
				});
				
				footerProgressBarLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
				// The progress area inside the footer starts hidden.
				footerProgressBarLayout.setVisibility(View.GONE); 
				// Same launch as the add button, so any change to the extras sent has to be made
				// in both listeners.
				footerButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						Intent add_schedule_intent = new Intent();
			 			add_schedule_intent.setClass(OtherSettingsscheduleSchedule.this,OtherSettingsAddScheduleing.class);
			 			Bundle add_schedule_bundle = new Bundle();
			 			add_schedule_bundle.putSerializable("CameraData", cd);	 			
			 			add_schedule_bundle.putSerializable("montion_trigger_type", montion_trigger);
			 			add_schedule_bundle.putSerializable("do_alarm_type", do_alarm);
			 			add_schedule_bundle.putSerializable("sd_recording_type", sd_recording);
 			 			add_schedule_bundle.putSerializable("speaker_alarm", speaker_alarm);
			 			add_schedule_bundle.putSerializable("nas_cloud_alarm", nas_cloud_alarm);
			 			
		 				add_schedule_bundle.putSerializable("support_pir", support_pir);
		 				add_schedule_bundle.putSerializable("SupportModelData", smd);
			 			add_schedule_intent.putExtras(add_schedule_bundle);
			 			startActivityForResult(add_schedule_intent, R.string.schedule_schedule_add_schedule);
					}
				});
				
				list = getListView();
				// The footer is added before setAdapter, which older Android versions need for a
				// footer to show.
				list.addFooterView(view);     
		 		list.setAdapter(listAdapter);
		 		// Scroll events go to this activity's own OnScrollListener methods.
		 		list.setOnScrollListener(this);
			
			} 
			else 
			{
				// Without a CameraData nothing has been wired, so the screen closes at once.
				Log.e("mCamView-OtherSettingsscheduleSchedule", "Error - CameraData is NULL");
				finish();
			}
		} 
		else 
		{
			// No extras at all: log and close before any view setup.
			Log.e("mCamView-OtherSettingsscheduleSchedule", "Error - bundle is NULL");
			finish();
		}
	}
}
