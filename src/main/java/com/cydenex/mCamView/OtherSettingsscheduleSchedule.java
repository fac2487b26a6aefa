/*
 * Defines a list-based Android screen, registered as a scroll listener, that keeps all its state
 * in fields. That state includes model and camera data, a list adapter built up front, a footer
 * view pair, and numbered field groups for twelve schedule slots, each slot holding start time,
 * end time, action, method and flag values. Only a short toast helper is defined, so these fields
 * are the shared state read and written by code acting on this instance.
 */
package com.cydenex.mCamView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsscheduleingData;
import com.cydenex.utility.SupportModelData;
import com.cydenex.utility.Utility;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.apache.http.util.EncodingUtils;

/**
 * List screen that is also its own scroll listener; its list footer holds the add controls, and
 * listAdapter.count is lowered each time a delete is confirmed.
 *
 * List screen holding up to twelve schedule rows in numbered fields rather than a collection, so
 * every slot needs its own branch in onActivityResult. It implements OnScrollListener, and the add
 * path reads lastItem and scrollState to decide whether the list may grow.
 *
 * List screen that also listens for scroll events; its state is a fixed bank of twelve event texts
 * and twelve value strings, one of each per slot index 0 to 11.
 *
 * ListActivity for the twelve schedule slots; it also registers as a scroll listener, and all row
 * state lives in the fields below, where the inner adapter reads and writes it directly.
 *
 * List screen whose fields carry the schedule values; the request task is an inner class so it can
 * read these fields directly when it builds the packet.
 */
public class OtherSettingsscheduleSchedule extends ListActivity implements AbsListView.OnScrollListener{
	private static final String _TAG = "mCamView-OtherSettingsscheduleSchedule";
	private static final int YES_NO_MESSAGE = 1;
	/**
	 * Read by show_action_number_info to decide whether the S and D letters can appear, so it must
	 * be set before that call.
	 *
	 * Forwarded to the editor under the "SupportModelData" key along with the camera data.
	 */
	SupportModelData smd;
	/**
	 * These values are forwarded unchanged in the editor's Bundle under fixed keys, so the keys
	 * here must match what OtherSettingsScheduleing reads.
	 *
	 * Supplies save_account and save_password when the bundle lookup throws, for example when
	 * bundle is null.
	 */
	CameraData cd;
	Bundle bundle;
	ListView list;// 表列
	/**
	 * Created when the activity object is constructed, so it is non-null before any lifecycle
	 * callback runs.
	 *
	 * Custom adapter whose count field the confirmed-delete path lowers by one, never below 0.
	 *
	 * Adapter whose count field is the number of rows the list shows; the add path compares
	 * lastItem with it and raises it by one per add.
	 *
	 * Its count field is set to 0 at the start of showsettings and to count_list at the end, so
	 * the adapter only sees the new count once every slot string has been written.
	 *
	 * Created when the activity object is built, so the radio-button listeners can call
	 * notifyDataSetChanged() on it from any row.
	 */
	ListAdapter listAdapter = new ListAdapter();// 配接器
	String ss;
	/**
	 * Holds two entries whose elements stay null until assigned.
	 *
	 * Index 0 is the account and index 1 the password; both are written on the background thread
	 * before the request bytes are made from them.
	 *
	 * Index 0 is sent as the account and index 1 as the password. Both are converted to ASCII and
	 * written with a tag, a length byte and a trailing zero, so both entries must be filled before
	 * the task runs.
	 */
	String[] Admin_data = new String[2];
	/**
	 * Footer layout inflated once in onCreate; the confirmed-delete path looks its add controls up
	 * again from it.
	 *
	 * View searched for schedule_add_bt when the last row is used; it must be non-null by then,
	 * since calling findViewById on null throws NullPointerException.
	 *
	 * Layout root searched for the add button when the list is full; it must be non-null by then
	 * or the lookup throws.
	 */
	View view;
	/**
	 * Its text is changed from getView in delete mode, so it must already be assigned by the time
	 * the list first draws with schedule_delete_select equal to 3.
	 */
	Button scheduling_update;
	/**
	 * Read from the incoming extras and passed on as is to the add screen.
	 *
	 * Kept as Serializable rather than a primitive so it can go into the Bundle through
	 * putSerializable as is.
	 */
	Serializable support_pir;
	/**
	 * Source of all slot data; it must be set before showsettings runs, since every read there
	 * goes through it.
	 *
	 * Filled only after a reply passes parseReply with result 0; it is then handed to
	 * showsettings.
	 */
	OtherSettingsscheduleingData ossd;
	
	Bundle bundle_return;
	/**
	 * Allocated at construction, unlike ossd, which stays null until assigned.
	 */
	OtherSettingsscheduleingData ossd_return = new OtherSettingsscheduleingData();
	
	/**
	 * Footer control under the list; hidden while a new row is pending and hidden again once all
	 * rows are used.
	 */
	TextView footerButton;
	/**
	 * Footer layout holding the progress indicator; made visible only during the 700 ms wait
	 * before a new row appears, or briefly before the add controls are hidden.
	 *
	 * Hidden along with the footer button and add button when twelve slots are in use.
	 */
	LinearLayout footerProgressBarLayout;
	String add_week_time_return,add_day_time_return,add_fixed_time_return;
	/**
	 * The add path does not use this field: it looks the button up from view into a local of the
	 * same name that shadows it.
	 */
	Button schedule_add_bt;//新增時程
	int add_schedule_method_return,add_action_number_value_return,add_weekday_flag_return;
	String show_show,start_date_str, end_date_str,start_time_epoch,end_time_epoch,weekday_flag_state;
	/**
	 * Read when building each event text, after show_schedule_fixed_info has run for that slot.
	 */
	String action_state = "";
	int montion_trigger,sd_recording,speaker_alarm,nas_cloud_alarm,do_alarm,action_number,position_value,selete_position;
	int delete_count,schedule_delete_select,bt_status1,bt_status2,bt_status3,bt_status4,bt_status5,bt_status6,bt_status7,bt_status8,bt_status9,bt_status10,bt_status11,bt_status12,weekday_flag;
	/**
	 * count starts at 12, matching the twelve numbered slot groups, while schedule_number and
	 * delete_open start at zero.
	 */
	int count = 12,schedule_number = 0,schedule_method,delete_open = 0,count_list; 
	long start_time,start_epoch,end_time,end_epoch;
	String add_time_return_show="";
	
	/**
	 * Slot n (1 to 12) keeps three strings: schedule_returnN is the readable line, schedule_eventN
	 * is a copy of it set by the edit and add paths, and schedule_upN is the code
	 * "action-method-weekdayflag-start-end". List position p maps to slot p+1.
	 */
	String schedule_return1,schedule_return2,schedule_return3,schedule_return4,schedule_return5,
	 	 schedule_return6,schedule_return7,schedule_return8,schedule_return9,schedule_return10,
	 	 schedule_return11,schedule_return12,schedule_up1,schedule_up2,schedule_up3,schedule_up4,
	 	 schedule_up5,schedule_up6,schedule_up7,schedule_up8,schedule_up9,schedule_up10,schedule_up11,schedule_up12,
	 	 schedule_event1,schedule_event2,schedule_event3,schedule_event4,schedule_event5,schedule_event6,
	 	 schedule_event7,schedule_event8,schedule_event9,schedule_event10,schedule_event11,schedule_event12;
	 
	/**
	 * Like every int field here, these default to zero until code assigns them, so an unset slot
	 * reads as zero times and zero action.
	 */
	int s1_start_time,s1_end_time,s1_action,s2_start_time,s2_end_time,s2_action,
	    s3_start_time,s3_end_time,s3_action,s4_start_time,s4_end_time,s4_action,
	    s5_start_time,s5_end_time,s5_action,s6_start_time,s6_end_time,s6_action,
	    s7_start_time,s7_end_time,s7_action,s8_start_time,s8_end_time,s8_action,
	    s9_start_time,s9_end_time,s9_action,s10_start_time,s10_end_time,s10_action,
	    s11_start_time,s11_end_time,s11_action,s12_start_time,s12_end_time,s12_action;
	int s1_method,s2_method,s3_method,s4_method,s5_method,s6_method,s7_method,s8_method,s9_method,
		s10_method,s11_method,s12_method;
	int s1_flag,s2_flag,s3_flag,s4_flag,s5_flag,s6_flag,s7_flag,s8_flag,s9_flag,s10_flag,s11_flag,s12_flag;
	
	/**
	 * Both views are reassigned on every getView call, so after a redraw they refer to the last
	 * row that was inflated, not to any particular slot.
	 */
	ImageView schedule_pic;
	/**
	 * The confirmed-delete path hides this and shows schedule_pic; onCreate assigns neither field,
	 * and any exception from them lands in the update listener's catch.
	 */
	RadioButton schedule_delete;
	OtherSettingsscheduleingData.schedule_event schedule_events;
	int scrollState, visibleItemCount, lastItem;
	
	/** Shows a short toast message. */
	void showToast(CharSequence msg) {
		// Uses the activity as the context, and show() must run on a thread with a Looper,
		// normally the main thread.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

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
				new OtherSettingsscheduleScheduleinfoTask().execute(cd.camId);
				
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
								new SetOtherSettingsScheduleSchedulingTask().execute(cd.camId);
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

	/*
	 * Turns results from schedule editor screens into text for one of twelve fixed schedule slots,
	 * held in numbered fields. Each slot gets a readable line (action, repeat kind, weekday text,
	 * time) and a dash-joined code of action, method, weekday flag and start and end epochs.
	 * onActivityResult copies the returned extras into shared instance fields and calls the info and
	 * epoch helpers. It then picks the slot from position_value when editing or from lastItem when
	 * adding, and tells listAdapter to redraw. The add path also grows the visible row count by one
	 * after a 700 ms delay until it reaches count, then hides the add controls. Every result
	 * overwrites the previous result's field values, so the steps must run in the order shown.
	 */
	/**
	 * Two request codes share one flow. R.string.other_schedule rewrites the row at the returned
	 * position_value, and R.string.schedule_schedule_add_schedule fills the row at lastItem and
	 * may grow the list. Results with any other request code, or with a result code other than
	 * RESULT_OK, change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Edit path: the editor returns the row position in "position_value", so the slot
			// follows that value rather than the scroll position.
			case R.string.other_schedule:{
				if (resultCode == RESULT_OK) {//取消按鈕判斷
					// All three time extras are read unconditionally; getStringExtra gives null
					// for a missing key, and the null checks below depend on that.
					add_day_time_return = data.getStringExtra("every_day_time_return");
					add_fixed_time_return = data.getStringExtra("fixed_time_return");
					add_week_time_return = data.getStringExtra("every_week_time_return");
					add_action_number_value_return = data.getIntExtra("action_number_value_return", 0);
					add_weekday_flag_return = data.getIntExtra("every_week_flag_return", 0);
					add_schedule_method_return = data.getIntExtra("schedule_method_value", 0);
					// The helpers take no arguments, so action_number is copied in before
					// show_action_number_info() is called, and weekday_flag before
					// show_weekday_flag_info(). The weekday flag is copied only after the epoch
					// conversion.
					action_number = add_action_number_value_return;
					position_value = data.getIntExtra("position_value", 0);
					show_action_number_info();
					date_convert_epoch_time();
					weekday_flag = add_weekday_flag_return;
					show_weekday_flag_info();					
					// Later checks win: if both a fixed and a weekly time came back, the weekly
					// one is shown. If all three are null, the text from the previous result
					// stays.
					if (add_day_time_return != null) add_time_return_show = add_day_time_return;
					if (add_fixed_time_return != null) add_time_return_show = add_fixed_time_return;
					if (add_week_time_return != null) add_time_return_show = add_week_time_return;
			    	Log.i("MaTT", "position_value = " + position_value + " | add_schedule_method_return = " + add_schedule_method_return);
			    	
			    	// Position 0 to 11 selects slot 1 to 12. Any other position writes nothing,
			    	// but the adapter is still refreshed below.
			    	switch(position_value){
			    	case 0:{
				    			Log.i("MaTT", "抓到你囉 0");
				    			// Method 1 adds "Every day  ", method 2 adds "Every week  " plus
				    			// weekday_flag_state, and method 4 joins only action and time. Any
				    			// other method leaves the slot's readable line as it was. Example:
				    			// action_state "A", time "08:00", method 1 gives "A Every day
				    			// 08:00".
				    			switch(add_schedule_method_return){
				    			case 1:
									schedule_return1 = action_state + " " + "Every day  " + add_time_return_show;
				    				break;							
				    			case 2:
									schedule_return1 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
				    				break;
								case 4: 
									schedule_return1 = action_state + " " + add_time_return_show;
									break;
				    			}
				    			// Copy of the readable line kept beside it; the add path sets it
				    			// too.
				    			schedule_event1 = schedule_return1;
				    			// Example: action 3, method 2, weekday flag 5, start_epoch 1000
				    			// and end_epoch 5000 give "3-2-5-1000-5000". This code is rebuilt
				    			// even when the method matched no case above.
				    			schedule_up1 = String.valueOf(add_action_number_value_return) + "-" 
											+ String.valueOf(add_schedule_method_return) + "-"
											+ String.valueOf(add_weekday_flag_return) + "-"
											+ start_epoch + "-" + end_epoch;
				    }
				    break;
					// Same build for slot 2; each case below differs only in which numbered fields
					// it writes.
					case 1:{
					            		Log.i("MaTT", "抓到你囉 1");
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return2 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return2 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return2 = action_state + " " + add_time_return_show;
											break;
					            		}
										schedule_event2 = schedule_return2;
										schedule_up2 = String.valueOf(add_action_number_value_return) + "-" 
													+ String.valueOf(add_schedule_method_return) + "-"
													+ String.valueOf(add_weekday_flag_return) + "-"
													+ start_epoch + "-" + end_epoch;
					            }
					            // Ends the slot 2 case; without it control would fall into slot
					            // 3's case and overwrite that slot too.
					            break;
					 case 2:{
					            		Log.i("MaTT", "抓到你囉 2");
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return3 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return3 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return3 = action_state + " " + add_time_return_show;
											break;
					            		}
										schedule_event3 = schedule_return3;
										schedule_up3 = String.valueOf(add_action_number_value_return) + "-" 
														+ String.valueOf(add_schedule_method_return) + "-"
														+ String.valueOf(add_weekday_flag_return) + "-"
														+ start_epoch + "-" + end_epoch;
					            		}
					            		break;

					// Slot 4, written without a block; otherwise it has the same structure as the
					// cases above.
					case 3:		switch(add_schedule_method_return){
			            		case 1:
									schedule_return4 = action_state + " " + "Every day  " + add_time_return_show;
			            			break;
			            		case 2:
									schedule_return4 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
			            			break;
								case 4: 
									schedule_return4 = action_state + " " + add_time_return_show;
									break;
			            		}
						schedule_event4 = schedule_return4;
						schedule_up4 = String.valueOf(add_action_number_value_return) + "-" 
									+ String.valueOf(add_schedule_method_return) + "-"
									+ String.valueOf(add_weekday_flag_return) + "-"
									+ start_epoch + "-" + end_epoch;
					            		break;

					case 4:
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return5 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return5 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return5 = action_state + " " + add_time_return_show;
											break;
					            		}
					            schedule_event5 = schedule_return5;
					            schedule_up5 = String.valueOf(add_action_number_value_return) + "-" 
					            			+ String.valueOf(add_schedule_method_return) + "-"
					            			+ String.valueOf(add_weekday_flag_return) + "-"
					            			+ start_epoch + "-" + end_epoch;
					            		break;
					case 5:		
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return6 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return6 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return6 = action_state + " " + add_time_return_show;
											break;
					            		}
					            schedule_event6 = schedule_return6;
					            schedule_up6 = String.valueOf(add_action_number_value_return) + "-" 
											+ String.valueOf(add_schedule_method_return) + "-"
											+ String.valueOf(add_weekday_flag_return) + "-"
											+ start_epoch + "-" + end_epoch;
					            		break;
					case 6:		
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return7 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return7 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return7 = action_state + " " + add_time_return_show;
											break;
					            		}
					            schedule_event7 = schedule_return7;
					            schedule_up7 = String.valueOf(add_action_number_value_return) + "-" 
											+ String.valueOf(add_schedule_method_return) + "-"
											+ String.valueOf(add_weekday_flag_return) + "-"
											+ start_epoch + "-" + end_epoch;
					            		break;
					case 7:	
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return8 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return8 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return8 = action_state + " " + add_time_return_show;
											break;
					            		}
					            schedule_event8 = schedule_return8;
					            schedule_up8 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 8:	
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return9 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return9 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return9 = action_state + " " + add_time_return_show;
											break;
					            		}
					            schedule_event9 = schedule_return9;
					            schedule_up9 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 9:	
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return10 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return10 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return10 = action_state + " " + add_time_return_show;
											break;
					            		}
					            schedule_event10 = schedule_return10;
					            schedule_up10 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 10:	
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return11 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return11 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return11 = action_state + " " + add_time_return_show;
											break;
					            		}
					            schedule_event11 = schedule_return11;
					            schedule_up11 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					// Last slot on the edit path; positions above 11 leave every slot untouched.
					case 11:	switch(add_schedule_method_return){
		        					case 1:
										schedule_return12 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return12 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return12 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_event12 = schedule_return12;
					            schedule_up12 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
			    	}
					// Refreshes the list after any accepted edit result, even when no slot
					// changed.
					listAdapter.notifyDataSetChanged();
				}
				// Leaves the edit case; without this break, an edit result would fall into the add
				// case and run its slot write and footer logic too.
				break;
			}
			// Add path: the slot is chosen by lastItem, the stored scroll position, not by a
			// returned position.
			case R.string.schedule_schedule_add_schedule:{
				if (resultCode == RESULT_OK) {//取消按鈕判斷
					add_day_time_return = data.getStringExtra("every_day_time_return");
					add_fixed_time_return = data.getStringExtra("fixed_time_return");
					add_week_time_return = data.getStringExtra("every_week_time_return");
					add_action_number_value_return = data.getIntExtra("action_number_value_return", 0);
					add_weekday_flag_return = data.getIntExtra("every_week_flag_return", 0);
					add_schedule_method_return = data.getIntExtra("schedule_method_value", 0);
					Log.i("MaTT", "新增行程, add_schedule_method_return = " + add_schedule_method_return);
					// The added row's values belong to no row a tap opens: position_value matches none.
					position_value = -1;
					action_number = add_action_number_value_return;
					show_action_number_info();
					date_convert_epoch_time();
					weekday_flag = add_weekday_flag_return;
					show_weekday_flag_info();
					if (add_day_time_return != null) add_time_return_show = add_day_time_return;
					if (add_fixed_time_return != null) add_time_return_show = add_fixed_time_return;
					if (add_week_time_return != null) add_time_return_show = add_week_time_return;
			    	// Example: with lastItem 3 the new entry goes into slot 4 (schedule_return4
			    	// and schedule_up4). schedule_eventN is set on this path as well.
			    	switch(lastItem){
			    	case 0:		switch(add_schedule_method_return){
			    					case 1:
										schedule_return1 = action_state + " " + "Every day  " + add_time_return_show;
			    						break;
			    					case 2:
										schedule_return1 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
			    						break;
									case 4: 
										schedule_return1 = action_state + " " + add_time_return_show;
										break;
			            			}
					            schedule_event1 = schedule_return1;
					            schedule_up1 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					// Slot 2; same build as slot 1, using the shared fields filled above.
					case 1:	switch(add_schedule_method_return){
		        					case 1:
										schedule_return2 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return2 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return2 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_event2 = schedule_return2;
					            schedule_up2 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 2:	switch(add_schedule_method_return){
		        					case 1:
										schedule_return3 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return3 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return3 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_event3 = schedule_return3;
					            schedule_up3 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 3:	switch(add_schedule_method_return){
	        					case 1:
									schedule_return4 = action_state + " " + "Every day  " + add_time_return_show;
	        						break;
	        					case 2:
									schedule_return4 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
	        						break;
								case 4: 
									schedule_return4 = action_state + " " + add_time_return_show;
									break;
	            				}
					            schedule_event4 = schedule_return4;
					            schedule_up4 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 4:	switch(add_schedule_method_return){
		        					case 1:
										schedule_return5 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return5 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return5 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_event5 = schedule_return5;
					            schedule_up5 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 5:	switch(add_schedule_method_return){
        					case 1:
								schedule_return6 = action_state + " " + "Every day  " + add_time_return_show;
        						break;
        					case 2:
								schedule_return6 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
        						break;
							case 4: 
								schedule_return6 = action_state + " " + add_time_return_show;
								break;
            				}
					            schedule_event6 = schedule_return6;
					            schedule_up6 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 6:	switch(add_schedule_method_return){
		        					case 1:
										schedule_return7 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return7 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return7 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_event7 = schedule_return7;
					            schedule_up7 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 7:	switch(add_schedule_method_return){
		        					case 1:
										schedule_return8 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return8 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return8 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_event8 = schedule_return8;
					            schedule_up8 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 8:	switch(add_schedule_method_return){
		        					case 1:
										schedule_return9 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return9 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return9 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_event9 = schedule_return9;
					            schedule_up9 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 9:	switch(add_schedule_method_return){
		        					case 1:
										schedule_return10 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return10 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return10 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_event10 = schedule_return10;
					            schedule_up10 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 10:switch(add_schedule_method_return){
		        					case 1:
										schedule_return11 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return11 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return11 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_event11 = schedule_return11;
					            schedule_up11 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					// Last slot; a lastItem of 12 or more writes nothing, which is the case once
					// all twelve rows exist.
					case 11:switch(add_schedule_method_return){
        					case 1:
								schedule_return12 = action_state + " " + "Every day  " + add_time_return_show;
        						break;
        					case 2:
								schedule_return12 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
        						break;
							case 4: 
								schedule_return12 = action_state + " " + add_time_return_show;
								break;
            				}
					            schedule_event12 = schedule_return12;
					            schedule_up12 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
			    	}
					
					
					// The list grows only when the entry was written at the row just past the
					// visible ones and the list is at rest. Example: listAdapter.count 11 and
					// lastItem 11 fill slot 12 and pass this check.
					if (lastItem == listAdapter.count && scrollState == SCROLL_STATE_IDLE)
			      	{	            		
			            // Show the progress footer while the next row is added
			            footerButton.setVisibility(View.GONE);
			            footerProgressBarLayout.setVisibility(View.VISIBLE);
	            
			            // Continuing the example: 11 < 12, so after the delay count becomes 12. A
			            // later add with lastItem 12 writes no slot, passes the check above, fails
			            // this one and reaches the else branch.
			            if (listAdapter.count < count){  
		            	
			            	// Handler() made here binds to this thread's Looper; onActivityResult
			            	// runs on the main thread, so the runnable can change views. The 700
			            	// ms delay keeps the progress footer visible before the row appears.
			            	new Handler().postDelayed(new Runnable(){
			            		public void run() 
			            		{ 
			            			// Raising count before notifyDataSetChanged() lets the adapter
			            			// report one more row on the redraw.
			            			listAdapter.count++;
			            			listAdapter.notifyDataSetChanged();
		                    
			            			footerButton.setVisibility(View.VISIBLE);
			                        footerProgressBarLayout.setVisibility(View.GONE);
			                        	            
			            			// The returned adapter is not used.
			            			getListAdapter();        
			            		}
			            	   }, 700);
			            } 
			            else
			            {  		            	
			            	// All rows are used: hide the add controls
			            	footerButton.setVisibility(View.GONE);
			            	
			            	// Looked up from view each time; the local name hides the field of the
			            	// same name.
			            	Button schedule_add_bt = (Button)view.findViewById(R.id.schedule_add_bt);
			            	schedule_add_bt.setVisibility(View.GONE);
			            	
			            	// Progress layout hidden too, so the footer shows neither control once
			            	// the list is full.
			            	footerProgressBarLayout.setVisibility(View.GONE);
			            }
			      	}	
					
				}
				// Ends the add case; there is no default case, so other request codes are ignored.
				break;
			}
		}
	}

	/*
	 * Shows a list screen of schedules and switches it between a delete mode and a normal update mode,
	 * reached from either the options menu or a confirmation dialog. Both paths set the same two
	 * flags, change the footer and add button, then ask listAdapter to redraw the rows. It also turns
	 * the chosen schedule time range into UTC epoch seconds. The view fields and view are used
	 * directly by these handlers, so they must already be set.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.schedule_list_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case R.id.menu_schedule_delete:
		{
			// Enters delete mode by hiding the footer, add button and progress bar, then redraws
			// the rows so they can reflect the new flags.
			delete_open=1;
			schedule_delete_select=3;
			footerButton.setVisibility(View.GONE);
			// This local hides the schedule_add_bt field, so the field itself is not changed here.
			Button schedule_add_bt=(Button)view.findViewById(R.id.schedule_add_bt);
			schedule_add_bt.setVisibility(View.GONE);
			footerProgressBarLayout.setVisibility(View.GONE);

			listAdapter.notifyDataSetChanged();
			break;
		}
		case R.id.menu_schedule_update:
		{
			schedule_delete_select=0;
			delete_open=0;
			scheduling_update.setText(R.string.update);
			if (schedule_delete != null && schedule_pic != null) {
				schedule_delete.setVisibility(View.GONE);
				schedule_pic.setVisibility(View.VISIBLE);
			}
			// footerButton is looked up again from view, replacing any earlier reference.
			footerButton = (TextView) view.findViewById(R.id.add_schedule);
			footerButton.setVisibility(View.VISIBLE);
			Button schedule_add_bt=(Button)view.findViewById(R.id.schedule_add_bt);
			schedule_add_bt.setVisibility(View.VISIBLE);
			listAdapter.notifyDataSetChanged();
			break;
		}
		}
		return true;
	}	

	//時間轉換
	public void date_convert_epoch_time(){
		java.util.Date starat_date = null;
		java.util.Date end_date = null;

			switch(add_schedule_method_return)
			{
			case 1:
				// Day and week ranges look like "08:00-09:30", and each side gets the same fixed
				// date, giving "2008/02/01 08:00" and "2008/02/01 09:30", so only the time of day
				// differs.
				String [] time_str_2_epoch =add_day_time_return.split("-");
				for(int i=0;i<(time_str_2_epoch.length);i++){ 
					start_time_epoch="2008/02/01 "+time_str_2_epoch[0];
					end_time_epoch="2008/02/01 "+time_str_2_epoch[1];
				}
				break;
			case 2:
				String [] add_week_time_return_str_2_epoch =add_week_time_return.split("-");
				for(int i=0;i<(add_week_time_return_str_2_epoch.length);i++){ 
					start_time_epoch="2008/02/01 "+add_week_time_return_str_2_epoch[0];
					end_time_epoch="2008/02/01 "+add_week_time_return_str_2_epoch[1];
				}
				break;
			case 4:
				// Fixed ranges must already hold a full yyyy/MM/dd kk:mm value on each side of the
				// dash, and the dates must use slashes because a dash is read as the range
				// separator.
				String [] add_fixed_time_return_str_2_epoch =add_fixed_time_return.split("-");
				for(int i=0;i<(add_fixed_time_return_str_2_epoch.length);i++){ 
					start_time_epoch=add_fixed_time_return_str_2_epoch[0];
					end_time_epoch=add_fixed_time_return_str_2_epoch[1];
				}
				break;
			}
			// kk is the 1 to 24 hour field. UTC makes the result the same whatever the device time
			// zone.
			SimpleDateFormat sdf= new SimpleDateFormat("yyyy/MM/dd kk:mm");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			try{
				starat_date=sdf.parse(start_time_epoch);
				end_date=sdf.parse(end_time_epoch);

			}catch (ParseException e){	
				e.printStackTrace();
			}
			// getTime gives milliseconds, so dividing by 1000 stores seconds; for example,
			// 2008/02/01 08:00 UTC becomes 1201852800.
			start_epoch=starat_date.getTime()/1000;
			end_epoch=end_date.getTime()/1000;

			TimeUnit.MILLISECONDS.toMicros(start_epoch);
			TimeUnit.MILLISECONDS.toMicros(end_epoch);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch(id)
		{
		// Dialog id 1 asks to confirm a delete: OK enters delete mode like the menu item, and
		// Cancel returns to update mode. Any other id gives null.
		case 1:
			dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.delete)
			.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

					delete_open=1;
					schedule_delete_select=3;
					footerButton.setVisibility(View.GONE);
					Button schedule_add_bt=(Button)view.findViewById(R.id.schedule_add_bt);
					schedule_add_bt.setVisibility(View.GONE);
					footerProgressBarLayout.setVisibility(View.GONE);

					listAdapter.notifyDataSetChanged();

					}
			})
			.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					schedule_delete_select=0;
					delete_open=0;
					scheduling_update.setText(R.string.update);
					schedule_delete.setVisibility(View.GONE);
					schedule_pic.setVisibility(View.VISIBLE);
					footerButton = (TextView) view.findViewById(R.id.add_schedule);
					footerButton.setVisibility(View.VISIBLE);
					// Here the assignment updates the schedule_add_bt field, because no local of
					// that name is in scope.
					schedule_add_bt=(Button)view.findViewById(R.id.schedule_add_bt);
					schedule_add_bt.setVisibility(View.VISIBLE);
					listAdapter.notifyDataSetChanged();
				}
			})
			.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}	

	/*
	 * Builds display text and dash-joined value strings for up to twelve schedule slots held in ossd,
	 * then refreshes the list adapter. showsettings first copies the slot count and the four alarm
	 * flags out of ossd and hides the footer and add controls when all twelve slots are used. For each
	 * slot index below that count it copies that slot's action, method, weekday flag and times into
	 * shared fields and calls show_schedule_fixed_info. It then builds schedule_eventN from the
	 * resulting strings and schedule_upN straight from ossd. The adapter's count is zeroed at the
	 * start and set to the slot count only after every slot is filled.
	 */
   /**
    * Refreshes every slot string from ossd and updates the adapter count; call it after ossd holds
    * fresh data and after view and the footer fields are set.
    */
   public void showsettings(){
    	
    	    
    		// Zeroing the count first keeps the adapter from reporting the old number of rows
    		// while the slot strings below are rewritten.
    		listAdapter.count=0;
    		// count_list decides both how many cases of the switch run and whether the full-list
    		// controls are hidden.
    		count_list=ossd.count;
    		// The alarm flags are copied here but not read again in this method.
    		montion_trigger = ossd.montion_trigger_type;
    		do_alarm = ossd.do_alarm;
    		sd_recording = ossd.sd_recording;
    		speaker_alarm = ossd.speaker_alarm;
    		nas_cloud_alarm = ossd.nas_cloud_alarm; 
            //*******************schedule listview************************			
    	    if(count_list == 12){
    	      footerButton.setVisibility(View.GONE);
    	      // A local lookup through view that shadows the field of the same name; the field
    	      // itself is not assigned here.
    	      Button schedule_add_bt = (Button)view.findViewById(R.id.schedule_add_bt);
    	      schedule_add_bt.setVisibility(View.GONE);
    	      // Hidden with LinearLayout.GONE, which has the same value as View.GONE.
    	      footerProgressBarLayout.setVisibility(LinearLayout.GONE);
    	    }
    	   
    	   
            
        	// A count of 0 or less skips the loop, leaving every slot string as it was; indexes of
        	// 12 and above match no case and change nothing.
        	for(schedule_number=0;schedule_number<count_list;schedule_number++)
        	 {
            	// Each case maps one loop index to its own ossd slot field and its own pair of
            	// output strings; the twelve cases follow the same steps.
            	switch(schedule_number)
        		{
            		case 0:
            			// The shared fields get this slot's values before show_schedule_fixed_info
            			// is called, so the call sees the current slot.
            			action_number=ossd.b1.action;
    	        		schedule_method=ossd.b1.method; 
    	        		weekday_flag=ossd.b1.weekday_flag;
    	        		start_time=ossd.b1.startTime;
    	        		end_time=ossd.b1.endTime;
    	        		// Must run before the text below is built, because the text reads
    	        		// action_state, start_date_str, end_date_str and weekday_flag_state.
    	        		show_schedule_fixed_info();
    	        		// With action_state A, start S and end E, method 1 gives "A Every day
    	        		// S-E" (two spaces after day), method 2 gives "A Every week  " then
    	        		// weekday_flag_state then "S-E" with no space between them, and method 4
    	        		// gives "A S-E".
    	        		switch(schedule_method)
    	        		{
    	        		case 1:
    	        			schedule_event1=action_state+" "+"Every day "+" "+start_date_str+"-"+end_date_str;
    		        	break;
    		        	case 2:
    		        		schedule_event1 = action_state+" "+"Every week "+" "+weekday_flag_state+start_date_str+"-"+end_date_str;
    		        	break;
    		        	case 4:
    		        		schedule_event1=action_state+" "+start_date_str+"-"+end_date_str;
    		        	break;
    	        		}
    		            // Built from ossd directly rather than the shared copies, e.g. action 1,
    		            // method 2, weekday_flag 5, startTime 3600999, endTime 7200000 gives
    		            // "1-2-5-3600-7200".
    		            schedule_up1=String.valueOf(ossd.b1.action)+"-"+String.valueOf(ossd.b1.method)+"-"
    	                        	 +String.valueOf(ossd.b1.weekday_flag)+"-"+String.valueOf((ossd.b1.startTime)/1000)+"-"+String.valueOf((ossd.b1.endTime)/1000);                                                        	
    	            break;
                	// Second slot index: same copy, call and text steps as index 0, writing
                	// schedule_event2 and schedule_up2.
                	case 1:
                		action_number=ossd.b2.action;
        	            schedule_method=ossd.b2.method; 
        	            weekday_flag=ossd.b2.weekday_flag;
        	            start_time=ossd.b2.startTime;
        	            end_time=ossd.b2.endTime;
        	            show_schedule_fixed_info();
        	            switch(schedule_method)
        	            {
		        	       case 1:
		        	         schedule_event2=action_state+" "+"Every day "+" "+start_date_str+"-"+end_date_str;
		        	       break;
		        	       case 2:
		        		     schedule_event2=action_state+" "+"Every week "+" "+weekday_flag_state+start_date_str+"-"+end_date_str;
		        	       break;
		        	       case 4:
		        		     schedule_event2=action_state+" "+start_date_str+"-"+end_date_str;
		        	       break;
        	           }
		               schedule_up2=String.valueOf(ossd.b2.action)+"-"+String.valueOf(ossd.b2.method)+"-"
        	                       +String.valueOf(ossd.b2.weekday_flag)+"-"+String.valueOf((ossd.b2.startTime)/1000)+"-"+String.valueOf((ossd.b2.endTime)/1000);
        	        break;
                	// Third slot index, writing schedule_event3 and schedule_up3 in the same way.
                	case 2:
                		action_number=ossd.b3.action;
        	            schedule_method=ossd.b3.method; 
        	            weekday_flag=ossd.b3.weekday_flag;
        	            start_time=ossd.b3.startTime;
        	            end_time=ossd.b3.endTime;
        	            show_schedule_fixed_info();
        	            switch(schedule_method)
        	            {
		        	       case 1:
		        	         schedule_event3=action_state+" "+"Every day "+" "+start_date_str+"-"+end_date_str;
		        	       break;
		        	       case 2:
		        		     schedule_event3=action_state+" "+"Every week "+" "+weekday_flag_state+start_date_str+"-"+end_date_str;
		        	       break;
		        	       case 4:
		        		     schedule_event3=action_state+" "+start_date_str+"-"+end_date_str;
		        	       break;
        	           }
		               schedule_up3=String.valueOf(ossd.b3.action)+"-"+String.valueOf(ossd.b3.method)+"-"
	                          	   +String.valueOf(ossd.b3.weekday_flag)+"-"+String.valueOf((ossd.b3.startTime)/1000)+"-"+String.valueOf((ossd.b3.endTime)/1000);
    	            break;

                	// Fourth slot index, writing schedule_event4 and schedule_up4.
                	case 3:
                		action_number=ossd.b4.action;
        	            schedule_method=ossd.b4.method; 
        	            weekday_flag=ossd.b4.weekday_flag;
        	            start_time=ossd.b4.startTime;
        	            end_time=ossd.b4.endTime;
        	            show_schedule_fixed_info();
        	            switch(schedule_method)
        	            {
		        	       case 1:
		        	         schedule_event4=action_state+" "+"Every day "+" "+start_date_str+"-"+end_date_str;
		        	       break;
		        	       case 2:
		        		     schedule_event4=action_state+" "+"Every week "+" "+weekday_flag_state+start_date_str+"-"+end_date_str;
		        	       break;
		        	       case 4:
		        		     schedule_event4=action_state+" "+start_date_str+"-"+end_date_str;
		        	       break;
        	           }
		               schedule_up4=String.valueOf(ossd.b4.action)+"-"+String.valueOf(ossd.b4.method)+"-"
	                          	   +String.valueOf(ossd.b4.weekday_flag)+"-"+String.valueOf((ossd.b4.startTime)/1000)+"-"+String.valueOf((ossd.b4.endTime)/1000);
    	            break;

                	// Fifth slot index, writing schedule_event5 and schedule_up5.
                	case 4:
                		action_number=ossd.b5.action;
        	            schedule_method=ossd.b5.method; 
        	            weekday_flag=ossd.b5.weekday_flag;
        	            start_time=ossd.b5.startTime;
        	            end_time=ossd.b5.endTime;
        	            show_schedule_fixed_info();
        	            switch(schedule_method)
        	            {
		        	       case 1:
		        	         schedule_event5=action_state+" "+"Every day "+" "+start_date_str+"-"+end_date_str;
		        	       break;
		        	       case 2:
		        		     schedule_event5=action_state+" "+"Every week "+" "+weekday_flag_state+start_date_str+"-"+end_date_str;
		        	       break;
		        	       case 4:
		        		     schedule_event5=action_state+" "+start_date_str+"-"+end_date_str;
		        	       break;
        	           }
		               schedule_up5=String.valueOf(ossd.b5.action)+"-"+String.valueOf(ossd.b5.method)+"-"
	                          	   +String.valueOf(ossd.b5.weekday_flag)+"-"+String.valueOf((ossd.b5.startTime)/1000)+"-"+String.valueOf((ossd.b5.endTime)/1000);
    	            break;

                	// Sixth slot index, writing schedule_event6 and schedule_up6.
                	case 5:
                		action_number=ossd.b6.action;
        	            schedule_method=ossd.b6.method; 
        	            weekday_flag=ossd.b6.weekday_flag;
        	            start_time=ossd.b6.startTime;
        	            end_time=ossd.b6.endTime;
        	            show_schedule_fixed_info();
        	            switch(schedule_method)
        	            {
		        	       case 1:
		        	         schedule_event6=action_state+" "+"Every day "+" "+start_date_str+"-"+end_date_str;
		        	       break;
		        	       case 2:
		        		     schedule_event6=action_state+" "+"Every week "+" "+weekday_flag_state+start_date_str+"-"+end_date_str;
		        	       break;
		        	       case 4:
		        		     schedule_event6=action_state+" "+start_date_str+"-"+end_date_str;
		        	       break;
        	           }
		               schedule_up6=String.valueOf(ossd.b6.action)+"-"+String.valueOf(ossd.b6.method)+"-"
	                          	   +String.valueOf(ossd.b6.weekday_flag)+"-"+String.valueOf((ossd.b6.startTime)/1000)+"-"+String.valueOf((ossd.b6.endTime)/1000);
    	            break;

                	// Seventh slot index, writing schedule_event7 and schedule_up7.
                	case 6:
                		action_number=ossd.b7.action;
        	            schedule_method=ossd.b7.method; 
        	            weekday_flag=ossd.b7.weekday_flag;
        	            start_time=ossd.b7.startTime;
        	            end_time=ossd.b7.endTime;
        	            show_schedule_fixed_info();
        	            switch(schedule_method)
        	            {
		        	       case 1:
		        	         schedule_event7=action_state+" "+"Every day "+" "+start_date_str+"-"+end_date_str;
		        	       break;
		        	       case 2:
		        		     schedule_event7=action_state+" "+"Every week "+" "+weekday_flag_state+start_date_str+"-"+end_date_str;
		        	       break;
		        	       case 4:
		        		     schedule_event7=action_state+" "+start_date_str+"-"+end_date_str;
		        	       break;
        	           }
		               schedule_up7=String.valueOf(ossd.b7.action)+"-"+String.valueOf(ossd.b7.method)+"-"
	                          	   +String.valueOf(ossd.b7.weekday_flag)+"-"+String.valueOf((ossd.b7.startTime)/1000)+"-"+String.valueOf((ossd.b7.endTime)/1000);
    	            
    	            break;

                	// Eighth slot index, writing schedule_event8 and schedule_up8.
                	case 7:
                		action_number=ossd.b8.action;
        	            schedule_method=ossd.b8.method; 
        	            weekday_flag=ossd.b8.weekday_flag;
        	            start_time=ossd.b8.startTime;
        	            end_time=ossd.b8.endTime;
        	            show_schedule_fixed_info();
        	            switch(schedule_method)
        	            {
		        	       case 1:
		        	         schedule_event8=action_state+" "+"Every day "+" "+start_date_str+"-"+end_date_str;
		        	       break;
		        	       case 2:
		        		     schedule_event8=action_state+" "+"Every week "+" "+weekday_flag_state+start_date_str+"-"+end_date_str;
		        	       break;
		        	       case 4:
		        		     schedule_event8=action_state+" "+start_date_str+"-"+end_date_str;
		        	       break;
        	           }
		               schedule_up8=String.valueOf(ossd.b8.action)+"-"+String.valueOf(ossd.b8.method)+"-"
	                          	   +String.valueOf(ossd.b8.weekday_flag)+"-"+String.valueOf((ossd.b8.startTime)/1000)+"-"+String.valueOf((ossd.b8.endTime)/1000);
    	            
    	            break;
                	// Ninth slot index, writing schedule_event9 and schedule_up9.
                	case 8:
                		action_number=ossd.b9.action;
        	            schedule_method=ossd.b9.method; 
        	            weekday_flag=ossd.b9.weekday_flag;
        	            start_time=ossd.b9.startTime;
        	            end_time=ossd.b9.endTime;
        	            show_schedule_fixed_info();
        	            switch(schedule_method)
        	            {
		        	      case 1:
		        	        schedule_event9=action_state+" "+"Every day "+" "+start_date_str+"-"+end_date_str;
		        	      break;
		        	      case 2:
		        		    schedule_event9=action_state+" "+"Every week "+" "+weekday_flag_state+start_date_str+"-"+end_date_str;
		        	      break;
		        	      case 4:
		        		    schedule_event9=action_state+" "+start_date_str+"-"+end_date_str;
		        	      break;
        	           }
		               schedule_up9=String.valueOf(ossd.b9.action)+"-"+String.valueOf(ossd.b9.method)+"-"
	                          	   +String.valueOf(ossd.b9.weekday_flag)+"-"+String.valueOf((ossd.b9.startTime)/1000)+"-"+String.valueOf((ossd.b9.endTime)/1000);
    	            
    	            break;
                	// Tenth slot index, writing schedule_event10 and schedule_up10.
                	case 9:
                		action_number=ossd.b10.action;
        	            schedule_method=ossd.b10.method; 
        	            weekday_flag=ossd.b10.weekday_flag;
        	            start_time=ossd.b10.startTime;
        	            end_time=ossd.b10.endTime;
        	            show_schedule_fixed_info();
        	            switch(schedule_method)
        	            {
		        	       case 1:
		        	         schedule_event10=action_state+" "+"Every day "+" "+start_date_str+"-"+end_date_str;
		        	       break;
		        	       case 2:
		        		     schedule_event10=action_state+" "+"Every week "+" "+weekday_flag_state+start_date_str+"-"+end_date_str;
		        	       break;
		        	       case 4:
		        		     schedule_event10=action_state+" "+start_date_str+"-"+end_date_str;
		        	       break;
        	           }
		               schedule_up10=String.valueOf(ossd.b10.action)+"-"+String.valueOf(ossd.b10.method)+"-"
	                          	   +String.valueOf(ossd.b10.weekday_flag)+"-"+String.valueOf((ossd.b10.startTime)/1000)+"-"+String.valueOf((ossd.b10.endTime)/1000);
    	            
    	            break;
                	// Eleventh slot index, writing schedule_event11 and schedule_up11.
                	case 10:
                		action_number=ossd.b11.action;
        	            schedule_method=ossd.b11.method; 
        	            weekday_flag=ossd.b11.weekday_flag;
        	            start_time=ossd.b11.startTime;
        	            end_time=ossd.b11.endTime;
        	            show_schedule_fixed_info();
        	            switch(schedule_method)
        	            {
		        	      case 1:
		        	        schedule_event11=action_state+" "+"Every day "+" "+start_date_str+"-"+end_date_str;
		        	      break;
		        	      case 2:
		        		    schedule_event11=action_state+" "+"Every week "+" "+weekday_flag_state+start_date_str+"-"+end_date_str;
		        	      break;
		        	      case 4:
		        		    schedule_event11=action_state+" "+start_date_str+"-"+end_date_str;
		        	      break;
        	           }
		               schedule_up11=String.valueOf(ossd.b11.action)+"-"+String.valueOf(ossd.b11.method)+"-"
	                          	   +String.valueOf(ossd.b11.weekday_flag)+"-"+String.valueOf((ossd.b11.startTime)/1000)+"-"+String.valueOf((ossd.b11.endTime)/1000);
    	            
    	            break;
                	// Last slot index, reached only when count_list is at least 12, writing
                	// schedule_event12 and schedule_up12.
                	case 11:
                		action_number=ossd.b12.action;
        	            schedule_method=ossd.b12.method; 
        	            weekday_flag=ossd.b12.weekday_flag;
        	            start_time=ossd.b12.startTime;
        	            end_time=ossd.b12.endTime;
        	            show_schedule_fixed_info();
        	            switch(schedule_method)
        	            {
		        	      case 1:
		        	        schedule_event12=action_state+" "+"Every day "+" "+start_date_str+"-"+end_date_str;
        	          	  break;
		        	      case 2:
		        		    schedule_event12=action_state+" "+"Every week "+" "+weekday_flag_state+start_date_str+"-"+end_date_str;
		        	      break;
		        	      case 4:
		        		    schedule_event12=action_state+" "+start_date_str+"-"+end_date_str;
		        	      break;
        	           }
		               // The same dash-joined form as the other slots: action, method, weekday
		               // flag, then both times divided by 1000.
		               schedule_up12=String.valueOf(ossd.b12.action)+"-"+String.valueOf(ossd.b12.method)+"-"
	                          	   +String.valueOf(ossd.b12.weekday_flag)+"-"+String.valueOf((ossd.b12.startTime)/1000)+"-"+String.valueOf((ossd.b12.endTime)/1000);
    	            
    	            break;
               }
            }
        	// Set only after the loop, so the adapter's count never covers a slot whose strings
        	// have not yet been rebuilt in this pass.
        	listAdapter.count=count_list;
        	// Tells the adapter its data changed so the list refreshes with the new count and slot
        	// strings.
        	listAdapter.notifyDataSetChanged();
    	 
    }

	/*
	 * Formats one schedule entry for display in a list and tracks list scrolling.
	 * show_schedule_fixed_info reads schedule_method, start_time, end_time and weekday_flag, and
	 * writes start_date_str, end_date_str and weekday_flag_state. It then calls
	 * show_action_number_info to build action_state from action_number. These fields are shared state,
	 * so they must be set before the format calls and read after them. onScroll compares the adapter's
	 * row count with count to decide when to remove the list footer.
	 */
	public void show_action_number_info() {
		String A_normal = "";
		String A_time = "";
		String A_event = "";
		String A_do = "";
		String A_alarm = "";
		// Each mask tests a group of bits, and a letter is added when any bit in that group is
		// set. The result is always ordered E, N, S, D, P, whatever order the tests run in.
		if ((action_number & 0x1807) > 0) {
			A_normal = "N";
		}
		if(smd.support_SD == 1){
			if ((action_number & 0x6038) > 0) {
				A_time = "S";
			}
		}
		if ((action_number & 0x180c0) > 0) {
			A_event = "E";
		}
		if ((action_number & 0xf00000) > 0) {
			A_alarm = "P";
		}
		if(smd.support_DO == 1){
			if ((action_number & 0x700) > 0) {
				A_do = "D";
			}
		}
		action_state = A_event + A_normal + A_time + A_do+ A_alarm;
	}

	public void show_weekday_flag_info() {
		String week_7 = "";
		String week_1 = "";
		String week_2 = "";
		String week_3 = "";
		String week_4 = "";
		String week_5 = "";
		String week_6 = "";
		// Bit 0x01 is written first, then 0x02 through 0x40, giving seven o/x characters and a
		// trailing space; 0x03 gives "ooxxxxx ".
		if ((weekday_flag & 0x01) > 0) {
			week_7 = "o";
		} else {
			week_7 = "x";
		}
		if ((weekday_flag & 0x02) > 0) {
			week_1 = "o";
		} else {
			week_1 = "x";
		}
		if ((weekday_flag & 0x04) > 0) {
			week_2 = "o";
		} else {
			week_2 = "x";
		}
		if ((weekday_flag & 0x08) > 0) {
			week_3 = "o";
		} else {
			week_3 = "x";
		}
		if ((weekday_flag & 0x10) > 0) {
			week_4 = "o";
		} else {
			week_4 = "x";
		}
		if ((weekday_flag & 0x20) > 0) {
			week_5 = "o";
		} else {
			week_5 = "x";
		}
		if ((weekday_flag & 0x40) > 0) {
			week_6 = "o";
		} else {
			week_6 = "x";
		}
		weekday_flag_state = week_7 + week_1 + week_2 + week_3 + week_4
				+ week_5 + week_6 + " ";
	}

	public void show_schedule_fixed_info() {
		long s = start_time;
		long e = end_time;
		SimpleDateFormat sdf;
		// Times are formatted in GMT so the stored millisecond values print without a local
		// offset; 3600000 prints as "01:00". Methods other than 1, 2 and 4 leave the date strings
		// unchanged, but action_state is still rebuilt.
		switch (schedule_method) {
		case 1:
			sdf = new SimpleDateFormat("HH:mm");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		   	end_date_str = sdf.format(new Date(e));
		   	start_date_str = sdf.format(new Date(s));
			break;
		case 2:
			sdf = new SimpleDateFormat("HH:mm");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		   	end_date_str = sdf.format(new Date(e));
		   	start_date_str = sdf.format(new Date(s));
			show_weekday_flag_info();
		
			break;
		case 4:
			
			sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		   	end_date_str = sdf.format(new Date(e));
		   	start_date_str = sdf.format(new Date(s));
			break;
		}
		show_action_number_info();
	}

	@Override
	public void onScroll(AbsListView view, int first_item, int count,
			int total_item) {
		visibleItemCount = count;
		// The parameter count hides the field, so the field is reached through the qualified this
		// below. With first_item 3 and 5 visible rows, lastItem is 7.
		lastItem = first_item + count - 1;
		System.out.println(listAdapter.count);
		if (listAdapter.count >= OtherSettingsscheduleSchedule.this.count) {
			list.removeFooterView(view);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}
	
	private String transStrForSolid(String str){
		// Outside this case str is returned unchanged, null included. Only the first matching
		// phrase is swapped, in either direction.
		if(Locale.getDefault().getLanguage().equals("ja") && SplashScreen.is_Gen){
			if(str != null){
				if(str.contains("Every day")) 
					str = str.replace("Every day", getResources().getString(R.string.every_day));
				else if(str.contains("Every week")) 
					str = str.replace("Every week", getResources().getString(R.string.every_week));
				else if(str.contains(getResources().getString(R.string.every_day))) 
					str = str.replace(getResources().getString(R.string.every_day), "Every day");
				else if(str.contains(getResources().getString(R.string.every_week)))
					str = str.replace(getResources().getString(R.string.every_week), "Every week");
			}
			else{
				str = "";
			}
		}
		return str;
	}

	
	public byte[] htonl(long s1_start_time)
	{
		byte[] res = new byte[4];
		for(int i=0; i<4; i++)
		{
			// Byte i takes bits 8i to 8i+7, so res[0] holds the least significant byte: 0x12345678
			// yields 78, 56, 34, 12. Bits above 32 are dropped.
			res[i] = new Long((s1_start_time >> (i<<3)) & 0xff).byteValue();
		}
		Log.i("mCamView-OtherSettingsscheduleSchedule",String.format("res 0x%x-0x%x-0x%x-0x%x",res[0],res[1],res[2],res[3]));  
        return res;
	}

	public static int unsignedToBytes(byte b) {
	    // Masking lifts negative bytes into 0..255, so (byte)0xF0 gives 240.
	    return b & 0xFF; 
	}
	
	/*
	 * Shows a fixed list of twelve schedule slots and lets the user open one for editing or mark one
	 * for deletion. ListAdapter builds every row from three parallel sets of per-slot strings held on
	 * the activity: schedule_eventN, then schedule_returnN as a fallback for the shown text, and
	 * schedule_upN as a dash-separated record parsed when a slot is opened. Clicking a row's text
	 * packs the camera data, alarm flags and the slot's parsed or returned schedule values into a
	 * Bundle and starts OtherSettingsScheduleing for a result. Two int modes, schedule_delete_select
	 * and delete_open, switch rows between an edit icon and a delete radio button. The adapter, its
	 * click listeners and the activity all share these fields, so whatever sets them must do so before
	 * notifyDataSetChanged() redraws the list.
	 */
	// Draws each schedule row and handles its click and long-click.
	class ListAdapter extends BaseAdapter {
		/**
		 * Number of rows the list reports; getItem and getItemId return the position itself.
		 */
		int count = 0;

	
		public int getCount() {
			return count;
		}

		/**
		 * Returns the boxed position itself, since each row is identified only by its index.
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Row id equals position, so ids are stable 0 to 11.
		 */
		public long getItemId(int position) {
			return position;
		}

		
		/**
		 * Builds one row: picks icon or radio button by mode, sets the text from the slot's event
		 * or return string, and attaches click handlers that open the editor or a dialog; the
		 * final position is captured by each listener.
		 */
		public View getView(final int position, View convertView, ViewGroup parent)
		{	
			// A new view is inflated on every call and convertView is ignored, so each redraw
			// starts from a fresh layout with unchecked and default-visible widgets.
			final View view = LayoutInflater.from(OtherSettingsscheduleSchedule.this).inflate(R.layout.other_listview_item, null);
			final TextView listtv=(TextView) view.findViewById(R.id.tv);
			// Writing into the shared fields means code elsewhere that reads schedule_pic or
			// schedule_delete sees only the most recently built row.
			schedule_pic = (ImageView) view.findViewById(R.id.imageView1);    
			schedule_delete = (RadioButton) view.findViewById(R.id.schedule_delete_rb);
			
			 // Delete mode: the radio button replaces the icon and the update button is
			 // relabelled; in every other mode the icon is shown and the button text is left as it
			 // was.
			 if(3 == schedule_delete_select )
			 {
				 schedule_delete.setVisibility(View.VISIBLE);	
				 schedule_pic.setVisibility(View.GONE);
				 scheduling_update.setText(R.string.delete);
			 }			 
			 else
			 {
				 schedule_delete.setVisibility(View.GONE);	
				 schedule_pic.setVisibility(View.VISIBLE);
			 }
			 
			 
			    // Tapping the icon opens managed dialog 1, the same dialog a long press on the row
			    // text opens.
			    schedule_pic.setOnClickListener(new View.OnClickListener()
				   {				
						public void onClick(View v) 
						{
							showDialog(1);
						}				   
				   });
			 
			    // Selecting a row's radio button records that row and redraws the whole list,
			    // which is how the other rows become unchecked while delete_open is 1.
			    schedule_delete.setOnClickListener(new View.OnClickListener()
				   {				
						public void onClick(View v) 
						{
							selete_position=position;
							// Needed because each row sets its checked state only while being
							// built; without a redraw the previously selected row would stay
							// checked.
							listAdapter.notifyDataSetChanged();	
						}				   
				   });
			
			     // Normal text fill: no radio check state is touched here, so radio buttons in
			     // this branch stay in their inflated default state.
			     if(1 != delete_open)
			     {
			    	// Each case maps a position to its numbered field pair, for example position 0
			    	// to schedule_event1 and schedule_return1; both are passed through
			    	// transStrForSolid before display.
			    	switch(position)
			    	{
			    		case 0:
			    			    if(schedule_event1 != null)
			    			    {
			    			    	listtv.setText(transStrForSolid(schedule_event1));
			    			    }
			    			    else
			    			    {
			    			    	// If schedule_return1 is also null, the value handed to
			    			    	// transStrForSolid is null, so the row text depends on how
			    			    	// that method treats null.
			    			    	listtv.setText(transStrForSolid(schedule_return1));	
			    			    }
			    				break;
					// The remaining cases follow the same event-then-return rule, each shifted by
					// one, so position 5 uses schedule_event6 or schedule_return6.
					case 1:
				    			
		    				    if(schedule_event2 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event2));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return2));	
		    				    }
		    					break;
					case 2:
			    			
		    				    if(schedule_event3 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event3));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return3));	
		    				    }
		    					break;
					case 3:
			    			
		    				    if(schedule_event4 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event4));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return4));	
		    				    }
		    				    
		    					break;
					case 4:
			    			
		    				    if(schedule_event5 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event5));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return5));	
		    				    }
		    					
		    					break;
					case 5:
			    			
		    				    if(schedule_event6 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event6));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return6));	
		    				    }
		    				
		    					break;
					case 6:
			    			
		    				    if(schedule_event7 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event7));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return7));	
		    				    }
		    				    
		    					break;
					case 7:
			    			
		    				    if(schedule_event8 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event8));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return8));	
		    				    }
		    					
		    					break;
					case 8:
			    			
		    				    if(schedule_event9 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event9));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return9));	
		    				    }
		    					
		    					break;
					case 9:
			    			
		    				    if(schedule_event10 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event10));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return10));	
		    				    }
		    					
		    					break;
					case 10:
			    			
		    				    if(schedule_event11 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event11));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return11));	
		    				    }
		    					
		    					break;
					case 11:
		    				    if(schedule_event12 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event12));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return12));	
		    				    }
		    					break;
					// Positions outside 0 to 11 never occur because getCount is 12; the row would
					// simply keep its layout text.
					default:break;
			    	}
			     }
			     else if(1 == delete_open)
			     {
			      switch(position)
			      {
			    		case 0:
			    			// With selete_position at its default 0, row 0 shows as checked the
			    			// first time this mode is drawn.
			    			if (position == selete_position)
		    				{
		    				  schedule_delete.setChecked(true);						
		    				}
						    else
						    {
						      schedule_delete.setChecked(false);
						    }
			    			    // Text follows the same event-then-return fallback as in the
			    			    // normal branch.
			    			    if(schedule_event1 != null)
			    			    {
			    			    	listtv.setText(transStrForSolid(schedule_event1));
			    			    }
			    			    else
			    			    {
			    			    	listtv.setText(transStrForSolid(schedule_return1));	
			    			    }
			    				break;
					// This and the following cases repeat the check-then-text steps for their own
					// slot; for example position 3 checks against selete_position and then uses
					// schedule_event4 or schedule_return4.
					case 1:
							if (position == selete_position)
		    				{
		    				  schedule_delete.setChecked(true);										
		    				}
						    else
						    {
						      schedule_delete.setChecked(false);
						    }
					        				
				    			
		    				    if(schedule_event2 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event2));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return2));	
		    				    }
		    					break;
					case 2:
						    if (position == selete_position)
		    				{
		    				  schedule_delete.setChecked(true);										
		    				}
						    else
						    {
						      schedule_delete.setChecked(false);
						    }
					        
				    			
		    				    if(schedule_event3 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event3));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return3));	
		    				    }
		    					break;
					case 3:
						    if (position == selete_position)
		    				{
		    				  schedule_delete.setChecked(true);										
		    				}
						    else
						    {
						      schedule_delete.setChecked(false);
						    }
					        
				    			
		    				    if(schedule_event4 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event4));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return4));	
		    				    }
		    					break;
					case 4:
						    if (position == selete_position)
		    				{
		    				  schedule_delete.setChecked(true);										
		    				}
						    else
						    {
						      schedule_delete.setChecked(false);
						    }
					        
				    			
		    				    if(schedule_event5 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event5));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return5));	
		    				    }
		    					break;
					case 5:
							if (position == selete_position)
		    				{
		    				  schedule_delete.setChecked(true);										
		    				}
						    else
						    {
						      schedule_delete.setChecked(false);
						    }
					        
				    			
		    				    if(schedule_event6 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event6));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return6));	
		    				    }
		    					break;
					case 6:
							if (position == selete_position)
		    				{
		    				  schedule_delete.setChecked(true);										
		    				}
						    else
						    {
						      schedule_delete.setChecked(false);
						    }
					        
				    			
		    				    if(schedule_event7 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event7));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return7));	
		    				    }
		    					break;
					case 7:
							if (position == selete_position)
		    				{
		    				  schedule_delete.setChecked(true);										
		    				}
						    else
						    {
						      schedule_delete.setChecked(false);
						    }
			    			
		    				    if(schedule_event8 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event8));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return8));	
		    				    }
		    					break;
					case 8:
							if (position == selete_position)
		    				{
		    				  schedule_delete.setChecked(true);										
		    				}
						    else
						    {
						      schedule_delete.setChecked(false);
						    }
			    			
		    				    if(schedule_event9 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event9));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return9));	
		    				    }
		    					break;
					case 9:
							if (position == selete_position)
		    				{
		    				  schedule_delete.setChecked(true);										
		    				}
						    else
						    {
						      schedule_delete.setChecked(false);
						    }
			    			
		    				    if(schedule_event10 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event10));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return10));	
		    				    }
		    					break;
					case 10:
							if (position == selete_position)
		    				{
		    				  schedule_delete.setChecked(true);										
		    				}
						    else
						    {
						      schedule_delete.setChecked(false);
						    }
			    			
		    				    if(schedule_event11 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event11));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return11));	
		    				    }
		    					break;
					// Last slot, using schedule_event12 and schedule_return12.
					case 11:
							if (position == selete_position)
		    				{
		    				  schedule_delete.setChecked(true);										
		    				}
							else
							{
							  schedule_delete.setChecked(false);
							}
		    			
		    				    if(schedule_event12 != null)
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_event12));
		    				    }
		    				    else
		    				    {
		    				    	listtv.setText(transStrForSolid(schedule_return12));	
		    				    }
		    					break;
					default:break;
			    	}
			     }
					
			    	// Tapping the row text opens the schedule editor for this slot; the view
			    	// passed in is the TextView itself, which the handler reads at the end.
			    	listtv.setOnClickListener(new View.OnClickListener() 
					{				
							public void onClick(View v)
							{
								// The editor is launched for a result, so whatever it returns
								// comes back through this activity's result handling, keyed by the
								// request code below.
								Intent schedule_intent = new Intent();
				            	schedule_intent.setClass(OtherSettingsscheduleSchedule.this, OtherSettingsScheduleing.class);
				            	Bundle schedule_bundle = new Bundle();
				            	// Shared values go in first under fixed keys; primitive ints are
				            	// autoboxed into Integer so putSerializable accepts them.
				            	schedule_bundle.putSerializable("CameraData",cd);
				            	schedule_bundle.putSerializable("montion_trigger_type",montion_trigger);
				            	schedule_bundle.putSerializable("do_alarm_type",do_alarm);
				            	schedule_bundle.putSerializable("sd_recording_type",sd_recording);
				            	schedule_bundle.putSerializable("speaker_alarm",speaker_alarm);
				            	schedule_bundle.putSerializable("nas_cloud_alarm",nas_cloud_alarm);
				            	schedule_bundle.putSerializable("support_pir",support_pir);
				            	schedule_bundle.putSerializable("SupportModelData",smd);
				            	// The editor receives the slot index so its result can be tied
				            	// back to the same row.
				            	schedule_bundle.putInt("position", position);
				            	// Logs the stored add_schedule_method_return before any branch
				            	// decides whether it is used.
				            	Log.i("Ravel","外層傳入 schedule_method = "+ add_schedule_method_return);
				            	
				            	// Defaults used if the slot's record is not parsed; schedule_title
				            	// stays null for any schedule method other than 1, 2 or 4.
				            	int action = 0;
				            	int schedulling_method = 0;
				            	int weekday_flag = 0;
				            	String schedule_title = null;
				            	
				            	// For each slot, either the values remembered for position_value
				            	// are sent as they are, or the slot's schedule_upN record is
				            	// parsed and a title is built from it.
				            	switch(position)
				            	{
				            	case 0:
				            		// Both conditions are needed: the slot must have a return
				            		// string and must be the position_value row; otherwise the
				            		// parse branch runs, even for a slot with a non-null return
				            		// string.
				            		if(schedule_return1 != null  &&  (position_value == position) )
				            		{
						            	// These three values are forwarded exactly as stored on
						            	// the activity, with no parsing of schedule_up1.
						            	schedule_bundle.putSerializable("action_number",add_action_number_value_return);	
						            	schedule_bundle.putSerializable("schedule_method",add_schedule_method_return);	
						            	schedule_bundle.putSerializable("weekday_flag_state",add_weekday_flag_return);	
						    			
										schedule_bundle.putSerializable("schedule_info",schedule_return1);
				            		}
				            		else
				            		{
				            			// Example: "1-2-3-8-30" splits into five parts, giving
				            			// action 1, method 2, weekday flag 3, hour 8 and minute
				            			// 30; fewer than five parts throws
				            			// ArrayIndexOutOfBoundsException and a non-numeric part
				            			// throws NumberFormatException.
				            			String []array_info = schedule_up1.split("-");
					    				// Every pass reads the same fixed indexes 0 to 4, so after
					    				// the loop the values equal those of a single pass
					    				// regardless of how many parts there are.
					    				for(int i = 0; i<array_info.length; i++ )
					    				{
					    					action = Integer.valueOf(array_info[0]);
					    					schedulling_method = Integer.valueOf(array_info[1]);
					    					weekday_flag = Integer.valueOf(array_info[2]);
					    					// Hour and minute are parsed here only as loop-local
					    					// values and are not placed in the Bundle.
					    					int add_vstart_hour = Integer.valueOf(array_info[3]);
					    					int add_vstart_minute = Integer.valueOf(array_info[4]);
					    				}
					    				// Must be set before the next call, which reads the
					    				// activity's state to refresh the title parts.
					    				action_number = action;
					    				// Called after action_number is set and before the title
					    				// is built, because the title concatenates action_state,
					    				// weekday_flag_state and add_time_return_show as they
					    				// stand after this call.
					    				show_schedule_fixed_info();
					    				// Method 1 gives an "Every day" title, method 2 adds
					    				// "Every week" and the weekday text, method 4 gives only
					    				// the action and time; with the example record, method 2
					    				// yields action_state + " Every week  " +
					    				// weekday_flag_state + add_time_return_show.
					    				switch(schedulling_method)
					    				{
					    				case 1: // 每天固定時間
					    					schedule_title = action_state+" "+"Every day  "+add_time_return_show;
					    					break;
					    				case 2: // 每周固定時間
					    					schedule_title = action_state+" "+"Every week  "+weekday_flag_state+add_time_return_show;
					    					break;
					    				case 4:
					    					schedule_title = action_state+" "+add_time_return_show;
					    						break;
					    				// Any other method leaves schedule_title null, and null is
					    				// what gets stored under schedule_info.
					    				default:break;
					    				}
					    				// The parsed values go out under the same three keys the
					    				// position_value branch uses, so the editor reads one
					    				// format either way.
					    				schedule_bundle.putSerializable("action_number",action);		        
						    			schedule_bundle.putSerializable("schedule_method",schedulling_method);
						    			schedule_bundle.putSerializable("weekday_flag_state",weekday_flag);
						    			
						    			schedule_bundle.putSerializable("schedule_info",schedule_title);
				            		}
				    				
				    				
				            		break;
				            	// Same rule as position 0, using schedule_return2 and
				            	// schedule_up2.
				            	case 1:
				            		if(schedule_return2 != null && (position_value == position) )
				            		{
						            	schedule_bundle.putSerializable("action_number",add_action_number_value_return);	
						            	schedule_bundle.putSerializable("schedule_method",add_schedule_method_return);	
						            	schedule_bundle.putSerializable("weekday_flag_state",add_weekday_flag_return);	
						    			
										schedule_bundle.putSerializable("schedule_info",schedule_return2);
				            		}
				            		else
				            		{
				            			// Same five-field parse; schedule_up2 must hold at least
				            			// five dash-separated integers.
				            			String []array_info = schedule_up2.split("-");
					    				for(int i = 0; i<array_info.length; i++ )
					    				{
					    					action = Integer.valueOf(array_info[0]);
					    					schedulling_method = Integer.valueOf(array_info[1]);
					    					weekday_flag = Integer.valueOf(array_info[2]);
					    					int add_vstart_hour = Integer.valueOf(array_info[3]);
					    					int add_vstart_minute = Integer.valueOf(array_info[4]);
					    				}
					    				action_number = action;
					    				show_schedule_fixed_info();
					    					
				        		    	switch(schedulling_method)
					    				{
					    				case 1: // 每天固定時間
					    					schedule_title = action_state+" "+"Every day  "+add_time_return_show;
					    					break;
					    				case 2: // 每周固定時間
					    					schedule_title = action_state+" "+"Every week  "+weekday_flag_state+add_time_return_show;
					    					break;
					    				case 4:
					    					schedule_title = action_state+" "+add_time_return_show;
					    						break;
					    				default:break;
					    				}
					    				schedule_bundle.putSerializable("action_number",action);		        
						    			schedule_bundle.putSerializable("schedule_method",schedulling_method);
						    			schedule_bundle.putSerializable("weekday_flag_state",weekday_flag);
						    			
						    			schedule_bundle.putSerializable("schedule_info",schedule_title);
				            		}
				    				
				            		break;
				            	// Same rule for the third slot, with schedule_return3 and
				            	// schedule_up3.
				            	case 2:
				            		if(schedule_return3 != null && (position_value == position) )
				            		{
						            	schedule_bundle.putSerializable("action_number",add_action_number_value_return);	
						            	schedule_bundle.putSerializable("schedule_method",add_schedule_method_return);	
						            	schedule_bundle.putSerializable("weekday_flag_state",add_weekday_flag_return);	
						    			
										schedule_bundle.putSerializable("schedule_info",schedule_return3);
				            		}
				            		else
				            		{
				            			String []array_info = schedule_up3.split("-");
					    				for(int i = 0; i<array_info.length; i++ )
					    				{
					    					action = Integer.valueOf(array_info[0]);
					    					schedulling_method = Integer.valueOf(array_info[1]);
					    					weekday_flag = Integer.valueOf(array_info[2]);
					    					int add_vstart_hour = Integer.valueOf(array_info[3]);
					    					int add_vstart_minute = Integer.valueOf(array_info[4]);
					    				}
					    				action_number = action;
					    				show_schedule_fixed_info();
					    					
					    					
				        		    	switch(schedulling_method)
					    				{
					    				case 1: // 每天固定時間
					    					schedule_title = action_state+" "+"Every day  "+add_time_return_show;
					    					break;
					    				case 2: // 每周固定時間
					    					schedule_title = action_state+" "+"Every week  "+weekday_flag_state+add_time_return_show;
					    					break;
					    				case 4:
					    					schedule_title = action_state+" "+add_time_return_show;
					    						break;
					    				default:break;
					    				}
					    				schedule_bundle.putSerializable("action_number",action);		        
						    			schedule_bundle.putSerializable("schedule_method",schedulling_method);
						    			schedule_bundle.putSerializable("weekday_flag_state",weekday_flag);
						    			
						    			schedule_bundle.putSerializable("schedule_info",schedule_title);
				            		}
				    				
				            		break;
				            	// Fourth slot: schedule_return4 and schedule_up4.
				            	case 3:
				            		if(schedule_return4 != null && (position_value == position) )
				            		{
						            	schedule_bundle.putSerializable("action_number",add_action_number_value_return);	
						            	schedule_bundle.putSerializable("schedule_method",add_schedule_method_return);	
						            	schedule_bundle.putSerializable("weekday_flag_state",add_weekday_flag_return);	
						    			
										schedule_bundle.putSerializable("schedule_info",schedule_return4);
				            		}
				            		else
				            		{
				            		String []array_info = schedule_up4.split("-");
				    				for(int i = 0; i<array_info.length; i++ )
				    				{
				    					action = Integer.valueOf(array_info[0]);
				    					schedulling_method = Integer.valueOf(array_info[1]);
				    					weekday_flag = Integer.valueOf(array_info[2]);
				    					int add_vstart_hour = Integer.valueOf(array_info[3]);
				    					int add_vstart_minute = Integer.valueOf(array_info[4]);
				    				}
				    				action_number = action;
				    				show_schedule_fixed_info();
				    					
				    					
		        		    	switch(schedulling_method)
				    				{
				    				case 1: // 每天固定時間
				    					schedule_title = action_state+" "+"Every day  "+add_time_return_show;
				    					break;
				    				case 2: // 每周固定時間
				    					schedule_title = action_state+" "+"Every week  "+weekday_flag_state+add_time_return_show;
				    					break;
				    				case 4:
				    					schedule_title = action_state+" "+add_time_return_show;
				    						break;
				    				default:break;
				    				}
				    				schedule_bundle.putSerializable("action_number",action);		        
					    			schedule_bundle.putSerializable("schedule_method",schedulling_method);
					    			schedule_bundle.putSerializable("weekday_flag_state",weekday_flag);
					    			
					    			schedule_bundle.putSerializable("schedule_info",schedule_title);
				            		}
				    				
				            		break;
				            	// Fifth slot: schedule_return5 and schedule_up5.
				            	case 4:
				            		if(schedule_return5 != null && (position_value == position) )
				            		{
						            	schedule_bundle.putSerializable("action_number",add_action_number_value_return);	
						            	schedule_bundle.putSerializable("schedule_method",add_schedule_method_return);	
						            	schedule_bundle.putSerializable("weekday_flag_state",add_weekday_flag_return);	
						    			
										schedule_bundle.putSerializable("schedule_info",schedule_return5);
				            		}
				            		else
				            		{
				            			String []array_info = schedule_up5.split("-");
					    				for(int i = 0; i<array_info.length; i++ )
					    				{
					    					action = Integer.valueOf(array_info[0]);
					    					schedulling_method = Integer.valueOf(array_info[1]);
					    					weekday_flag = Integer.valueOf(array_info[2]);
					    					int add_vstart_hour = Integer.valueOf(array_info[3]);
					    					int add_vstart_minute = Integer.valueOf(array_info[4]);
					    				}
					    				action_number = action;
					    				show_schedule_fixed_info();
					    					
					    					
				        		    	switch(schedulling_method)
					    				{
					    				case 1: // 每天固定時間
					    					schedule_title = action_state+" "+"Every day  "+add_time_return_show;
					    					break;
					    				case 2: // 每周固定時間
					    					schedule_title = action_state+" "+"Every week  "+weekday_flag_state+add_time_return_show;
					    					break;
					    				case 4:
					    					schedule_title = action_state+" "+add_time_return_show;
					    						break;
					    				default:break;
					    				}
					    				schedule_bundle.putSerializable("action_number",action);		        
						    			schedule_bundle.putSerializable("schedule_method",schedulling_method);
						    			schedule_bundle.putSerializable("weekday_flag_state",weekday_flag);
						    			
						    			schedule_bundle.putSerializable("schedule_info",schedule_title);
				            		}
				    				
				            		break;
				            	// Sixth slot: schedule_return6 and schedule_up6.
				            	case 5:
				            		if(schedule_return6 != null && (position_value == position) )
				            		{
						            	schedule_bundle.putSerializable("action_number",add_action_number_value_return);	
						            	schedule_bundle.putSerializable("schedule_method",add_schedule_method_return);	
						            	schedule_bundle.putSerializable("weekday_flag_state",add_weekday_flag_return);	
						    			
										schedule_bundle.putSerializable("schedule_info",schedule_return6);
				            		}
				            		else
				            		{
				            			String []array_info = schedule_up6.split("-");
					    				for(int i = 0; i<array_info.length; i++ )
					    				{
					    					action = Integer.valueOf(array_info[0]);
					    					schedulling_method = Integer.valueOf(array_info[1]);
					    					weekday_flag = Integer.valueOf(array_info[2]);
					    					int add_vstart_hour = Integer.valueOf(array_info[3]);
					    					int add_vstart_minute = Integer.valueOf(array_info[4]);
					    				}
					    				action_number = action;
					    				show_schedule_fixed_info();
					    					
					    					
				        		    	switch(schedulling_method)
					    				{
					    				case 1: // 每天固定時間
					    					schedule_title = action_state+" "+"Every day  "+add_time_return_show;
					    					break;
					    				case 2: // 每周固定時間
					    					schedule_title = action_state+" "+"Every week  "+weekday_flag_state+add_time_return_show;
					    					break;
					    				case 4:
					    					schedule_title = action_state+" "+add_time_return_show;
					    						break;
					    				default:break;
					    				}
					    				schedule_bundle.putSerializable("action_number",action);		        
						    			schedule_bundle.putSerializable("schedule_method",schedulling_method);
						    			schedule_bundle.putSerializable("weekday_flag_state",weekday_flag);
						    			
						    			schedule_bundle.putSerializable("schedule_info",schedule_title);
				            		}
				    				
				            		break;
				            	// Seventh slot: schedule_return7 and schedule_up7.
				            	case 6:
				            		if(schedule_return7 != null && (position_value == position) )
				            		{
						            	schedule_bundle.putSerializable("action_number",add_action_number_value_return);	
						            	schedule_bundle.putSerializable("schedule_method",add_schedule_method_return);	
						            	schedule_bundle.putSerializable("weekday_flag_state",add_weekday_flag_return);	
						    			
										schedule_bundle.putSerializable("schedule_info",schedule_return7);
				            		}
				            		else
				            		{
				            			String []array_info = schedule_up7.split("-");
					    				for(int i = 0; i<array_info.length; i++ )
					    				{
					    					action = Integer.valueOf(array_info[0]);
					    					schedulling_method = Integer.valueOf(array_info[1]);
					    					weekday_flag = Integer.valueOf(array_info[2]);
					    					int add_vstart_hour = Integer.valueOf(array_info[3]);
					    					int add_vstart_minute = Integer.valueOf(array_info[4]);
					    				}
					    				action_number = action;
					    				show_schedule_fixed_info();
					    					
					    					
				        		    	switch(schedulling_method)
					    				{
					    				case 1: // 每天固定時間
					    					schedule_title = action_state+" "+"Every day  "+add_time_return_show;
					    					break;
					    				case 2: // 每周固定時間
					    					schedule_title = action_state+" "+"Every week  "+weekday_flag_state+add_time_return_show;
					    					break;
					    				case 4:
					    					schedule_title = action_state+" "+add_time_return_show;
					    						break;
					    				default:break;
					    				}
					    				schedule_bundle.putSerializable("action_number",action);		        
						    			schedule_bundle.putSerializable("schedule_method",schedulling_method);
						    			schedule_bundle.putSerializable("weekday_flag_state",weekday_flag);
						    			
						    			schedule_bundle.putSerializable("schedule_info",schedule_title);
				            		}
				    				
				            		break;
				            	// Eighth slot: schedule_return8 and schedule_up8.
				            	case 7:
				            		if(schedule_return8 != null && (position_value == position) )
				            		{
						            	schedule_bundle.putSerializable("action_number",add_action_number_value_return);	
						            	schedule_bundle.putSerializable("schedule_method",add_schedule_method_return);	
						            	schedule_bundle.putSerializable("weekday_flag_state",add_weekday_flag_return);	
						    			
										schedule_bundle.putSerializable("schedule_info",schedule_return8);
				            		}
				            		else
				            		{
				            			String []array_info = schedule_up8.split("-");
					    				for(int i = 0; i<array_info.length; i++ )
					    				{
					    					action = Integer.valueOf(array_info[0]);
					    					schedulling_method = Integer.valueOf(array_info[1]);
					    					weekday_flag = Integer.valueOf(array_info[2]);
					    					int add_vstart_hour = Integer.valueOf(array_info[3]);
					    					int add_vstart_minute = Integer.valueOf(array_info[4]);
					    				}
					    				action_number = action;
					    				show_schedule_fixed_info();
					    					
					    					
				        		    	switch(schedulling_method)
					    				{
					    				case 1: // 每天固定時間
					    					schedule_title = action_state+" "+"Every day  "+add_time_return_show;
					    					break;
					    				case 2: // 每周固定時間
					    					schedule_title = action_state+" "+"Every week  "+weekday_flag_state+add_time_return_show;
					    					break;
					    				case 4:
					    					schedule_title = action_state+" "+add_time_return_show;
					    						break;
					    				default:break;
					    				}
					    				schedule_bundle.putSerializable("action_number",action);		        
						    			schedule_bundle.putSerializable("schedule_method",schedulling_method);
						    			schedule_bundle.putSerializable("weekday_flag_state",weekday_flag);
						    			
						    			schedule_bundle.putSerializable("schedule_info",schedule_title);
				            		}
				    				
				            		break;
				            	// Ninth slot: schedule_return9 and schedule_up9.
				            	case 8:
				            		if(schedule_return9 != null && (position_value == position) )
				            		{
						            	schedule_bundle.putSerializable("action_number",add_action_number_value_return);	
						            	schedule_bundle.putSerializable("schedule_method",add_schedule_method_return);	
						            	schedule_bundle.putSerializable("weekday_flag_state",add_weekday_flag_return);	
						    			
										schedule_bundle.putSerializable("schedule_info",schedule_return9);
				            		}
				            		else
				            		{
				            			String []array_info = schedule_up9.split("-");
					    				for(int i = 0; i<array_info.length; i++ )
					    				{
					    					action = Integer.valueOf(array_info[0]);
					    					schedulling_method = Integer.valueOf(array_info[1]);
					    					weekday_flag = Integer.valueOf(array_info[2]);
					    					int add_vstart_hour = Integer.valueOf(array_info[3]);
					    					int add_vstart_minute = Integer.valueOf(array_info[4]);
					    				}
					    				action_number = action;
					    				show_schedule_fixed_info();
					    					
					    					
				        		    	switch(schedulling_method)
					    				{
					    				case 1: // 每天固定時間
					    					schedule_title = action_state+" "+"Every day  "+add_time_return_show;
					    					break;
					    				case 2: // 每周固定時間
					    					schedule_title = action_state+" "+"Every week  "+weekday_flag_state+add_time_return_show;
					    					break;
					    				case 4:
					    					schedule_title = action_state+" "+add_time_return_show;
					    						break;
					    				default:break;
					    				}
					    				schedule_bundle.putSerializable("action_number",action);		        
						    			schedule_bundle.putSerializable("schedule_method",schedulling_method);
						    			schedule_bundle.putSerializable("weekday_flag_state",weekday_flag);
						    			
						    			schedule_bundle.putSerializable("schedule_info",schedule_title);
				            		}
				    				
				            		break;
				            	// Tenth slot: schedule_return10 and schedule_up10.
				            	case 9:
				            		if(schedule_return10 != null && (position_value == position) )
				            		{
						            	schedule_bundle.putSerializable("action_number",add_action_number_value_return);	
						            	schedule_bundle.putSerializable("schedule_method",add_schedule_method_return);	
						            	schedule_bundle.putSerializable("weekday_flag_state",add_weekday_flag_return);	
						    			
										schedule_bundle.putSerializable("schedule_info",schedule_return10);
				            		}
				            		else
				            		{
				            			String []array_info = schedule_up10.split("-");
					    				for(int i = 0; i<array_info.length; i++ )
					    				{
					    					action = Integer.valueOf(array_info[0]);
					    					schedulling_method = Integer.valueOf(array_info[1]);
					    					weekday_flag = Integer.valueOf(array_info[2]);
					    					int add_vstart_hour = Integer.valueOf(array_info[3]);
					    					int add_vstart_minute = Integer.valueOf(array_info[4]);
					    				}
					    				action_number = action;
					    				show_schedule_fixed_info();
					    					
					    					
				        		    	switch(schedulling_method)
					    				{
					    				case 1: // 每天固定時間
					    					schedule_title = action_state+" "+"Every day  "+add_time_return_show;
					    					break;
					    				case 2: // 每周固定時間
					    					schedule_title = action_state+" "+"Every week  "+weekday_flag_state+add_time_return_show;
					    					break;
					    				case 4:
					    					schedule_title = action_state+" "+add_time_return_show;
					    						break;
					    				default:break;
					    				}
					    				schedule_bundle.putSerializable("action_number",action);		        
						    			schedule_bundle.putSerializable("schedule_method",schedulling_method);
						    			schedule_bundle.putSerializable("weekday_flag_state",weekday_flag);
						    			
						    			schedule_bundle.putSerializable("schedule_info",schedule_title);
				            		}
				    				
				            		break;
				            	// Eleventh slot: schedule_return11 and schedule_up11.
				            	case 10:
				            		if(schedule_return11 != null && (position_value == position) )
				            		{
						            	schedule_bundle.putSerializable("action_number",add_action_number_value_return);	
						            	schedule_bundle.putSerializable("schedule_method",add_schedule_method_return);	
						            	schedule_bundle.putSerializable("weekday_flag_state",add_weekday_flag_return);	
						    			
										schedule_bundle.putSerializable("schedule_info",schedule_return11);
				            		}
				            		else
				            		{
				            			String []array_info = schedule_up11.split("-");
					    				for(int i = 0; i<array_info.length; i++ )
					    				{
					    					action = Integer.valueOf(array_info[0]);
					    					schedulling_method = Integer.valueOf(array_info[1]);
					    					weekday_flag = Integer.valueOf(array_info[2]);
					    					int add_vstart_hour = Integer.valueOf(array_info[3]);
					    					int add_vstart_minute = Integer.valueOf(array_info[4]);
					    				}
					    				action_number = action;
					    				show_schedule_fixed_info();
					    					
					    					
				        		    	switch(schedulling_method)
					    				{
					    				case 1: // 每天固定時間
					    					schedule_title = action_state+" "+"Every day  "+add_time_return_show;
					    					break;
					    				case 2: // 每周固定時間
					    					schedule_title = action_state+" "+"Every week  "+weekday_flag_state+add_time_return_show;
					    					break;
					    				case 4:
					    					schedule_title = action_state+" "+add_time_return_show;
					    						break;
					    				default:break;
					    				}
					    				schedule_bundle.putSerializable("action_number",action);		        
						    			schedule_bundle.putSerializable("schedule_method",schedulling_method);
						    			schedule_bundle.putSerializable("weekday_flag_state",weekday_flag);
						    			
						    			schedule_bundle.putSerializable("schedule_info",schedule_title);
				            		}
				    				
				            		break;
				            	// Last slot: schedule_return12 and schedule_up12; the title switch
				            	// below is the same as in every other case.
				            	case 11:
				            		if(schedule_return12 != null && (position_value == position) )
				            		{
						            	schedule_bundle.putSerializable("action_number",add_action_number_value_return);	
						            	schedule_bundle.putSerializable("schedule_method",add_schedule_method_return);	
						            	schedule_bundle.putSerializable("weekday_flag_state",add_weekday_flag_return);	
						    			
										schedule_bundle.putSerializable("schedule_info",schedule_return12);
				            		}
				            		else
				            		{
				            			String []array_info = schedule_up12.split("-");
					    				for(int i = 0; i<array_info.length; i++ )
					    				{
					    					action = Integer.valueOf(array_info[0]);
					    					schedulling_method = Integer.valueOf(array_info[1]);
					    					weekday_flag = Integer.valueOf(array_info[2]);
					    					int add_vstart_hour = Integer.valueOf(array_info[3]);
					    					int add_vstart_minute = Integer.valueOf(array_info[4]);
					    				}
					    				action_number = action;
					    				show_schedule_fixed_info();
					    					
					    					
				        		    	switch(schedulling_method)
					    				{
					    				case 1: // 每天固定時間
					    					schedule_title = action_state+" "+"Every day  "+add_time_return_show;
					    					break;
					    				case 2: // 每周固定時間
					    					schedule_title = action_state+" "+"Every week  "+weekday_flag_state+add_time_return_show;
					    					break;
					    				case 4:
					    					schedule_title = action_state+" "+add_time_return_show;
					    						break;
					    				default:break;
					    				}
					    				schedule_bundle.putSerializable("action_number",action);		        
						    			schedule_bundle.putSerializable("schedule_method",schedulling_method);
						    			schedule_bundle.putSerializable("weekday_flag_state",weekday_flag);
						    			
						    			schedule_bundle.putSerializable("schedule_info",schedule_title);
				            		}
				    				break;
								default:break;
				            	}
								// The cast holds because this listener is attached only to listtv,
								// so v is always that TextView.
								TextView tv = (TextView) v;
								
								// The shown text already went through transStrForSolid when the
								// row was built, so this applies it a second time to the displayed
								// string.
								String holderMessage = tv.getText().toString();
								holderMessage = transStrForSolid(holderMessage);
								Log.e("asaCatchLog", "@schSch holderMessage = " + holderMessage);
								
								// the row's shown text replaces whatever schedule_info was set above
								schedule_bundle.remove("schedule_info");
								schedule_bundle.putSerializable("schedule_info",holderMessage);
								// The Bundle is attached only after schedule_info is final, since
								// putExtras copies the current entries into the intent.
								schedule_intent.putExtras(schedule_bundle);
				            	// A string resource id is used as the request code, so the result
				            	// handler must compare against R.string.other_schedule.
				            	startActivityForResult(schedule_intent,R.string.other_schedule);
					}				   
			   });
			   // A long press on the row text opens the same dialog 1 as tapping the icon.
			   listtv.setOnLongClickListener(new View.OnLongClickListener()
				{
					public boolean onLongClick(View v)
					{
						showDialog(1);
						// Returning true consumes the long press, so no plain click is delivered
						// to the text after it.
						return true;
					}  
			   });
			
			// The freshly inflated row is returned every time, as nothing is cached for reuse.
			return view;
		}
	}

	/*
	 * Fetches a camera's schedule settings over UDP and shows them in a list screen. The request task
	 * builds a tag/length/value message from the camera id and admin credentials, sends it to port
	 * 6037 on the loopback address, and waits for one reply. The reply header and its response fields
	 * are checked. On success the reply is parsed into an OtherSettingsscheduleingData and shown;
	 * otherwise the failure reason picks an error message, and dismissing that message closes the
	 * activity. While a progress dialog is up, the Back key dismisses it and finishes the activity.
	 */
	/**
	 * Runs one settings query; params[0] must be a camera id of at least nine ASCII characters,
	 * because exactly nine of its bytes are copied into the request.
	 */
	private class OtherSettingsscheduleScheduleinfoTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleSchedule.this);
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.get_settings));
			// A first Back press closes both the dialog and the activity; onPostExecute later sees
			// the dialog is no longer showing and returns without acting on the reply.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						cancelled = true;
						dialog.dismiss();
						OtherSettingsscheduleSchedule.this.finish();
						return true;
					}

					return false;
				}
			});
			if (!dialog.isShowing())
				dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			
			// Use the admin credentials from the bundle, falling back to the saved camera login
			try {
			
			String admin_account = (String) bundle.getSerializable("admin_account");
			String admin_pw =(String) bundle.getSerializable("admin_pw");
			
				Admin_data[0] = admin_account;
				Admin_data[1] = admin_pw;
			} catch (Exception e) {
				Admin_data[0] = cd.save_account;
				Admin_data[1] = cd.save_password;
	        }
			
			delete_open = 0;
			DatagramSocket socket = null;
			String camid = params[0];

			try {
				socket = new DatagramSocket();
				// Bounds receive to 10000 ms; a reply that never arrives throws inside the inner
				// try, so the task returns null and the user sees get_settings_failed.
				socket.setSoTimeout(10000);

				InetAddress local;
				try {
					local = InetAddress.getByName("127.0.0.1");
				} catch (UnknownHostException uhe) {
					Log.e("mCamView-OtherSettingsscheduleSchedule", "UnknownHostException, uhe = " + uhe.toString());
					return null;
				}

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				
				byte[] user_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] pw_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
				
				// The 56 fixed bytes are the header, the camera id field, the tag, length and
				// terminator bytes around the user name and password, and the trailing requested
				// fields. For example, user "admin" (5 bytes) and password "1234" (4 bytes) give 5
				// + 4 + 56 = 65.
				int msgLen = user_array.length + pw_array.length + 56;
				byte[] msg = new byte[msgLen];
				msg[0] = (byte) 0xAB;
				msg[1] = (byte) 0xCD;
				msg[2] = 0;
				// Length after the first four bytes, stored only in this one byte while msg[2]
				// stays 0; with msgLen 65 this byte is 61.
				msg[3] = (byte) (msgLen - 4);
				msg[4] = 1;
				msg[5] = 120;
				msg[6] = 1;
				msg[7] = 1;
				msg[8] = 1;
				msg[9] = 2;
				msg[10] = 10;
				msg[11] = camid_array[0];
				msg[12] = camid_array[1];
				msg[13] = camid_array[2];
				msg[14] = camid_array[3];
				msg[15] = camid_array[4];
				msg[16] = camid_array[5];
				msg[17] = camid_array[6];
				msg[18] = camid_array[7];
				msg[19] = camid_array[8];   // camID
				msg[20] = 0;
				msg[21] = 14; // user name tag
				// The length counts the string plus its zero terminator, so "admin" is stored with
				// length 6.
				msg[22] = (byte) (user_array.length + 1);
				for (int i = 0; i < user_array.length; i++) {
					msg[i + 23] = user_array[i];
				}
				// Zero terminator after the user name; the password field then starts at a
				// position that moves with the user name's length.
				msg[23 + user_array.length] = 0;
				msg[24 + user_array.length] = 15; // password tag
				msg[25 + user_array.length] = (byte) (pw_array.length + 1);
				for (int i = 0; i < pw_array.length; i++) {
					msg[26 + user_array.length + i] = pw_array[i];
				}
				// requested fields: tag, length 2, two zero bytes
				msg[26 + user_array.length + pw_array.length] = 0;
				// Each requested field below is a tag byte, length 2 and two zero bytes, packed up
				// to the final index msgLen - 1.
				msg[27 + user_array.length + pw_array.length] = 0x6c;
				msg[28 + user_array.length + pw_array.length] = 2;
				msg[29 + user_array.length + pw_array.length] = 0x00;
				msg[30 + user_array.length + pw_array.length] = 0x00;
				msg[31 + user_array.length + pw_array.length] = (byte) 0x93;//147
			    msg[32 + user_array.length + pw_array.length] = 2;
			    msg[33 + user_array.length + pw_array.length] = 0x0;
			    msg[34 + user_array.length + pw_array.length] = 0x0;
			    msg[35 + user_array.length + pw_array.length] = (byte)0x95;//149
			    msg[36 + user_array.length + pw_array.length] = 2;
			    msg[37 + user_array.length + pw_array.length] = 0x0;
			    msg[38 + user_array.length + pw_array.length] = 0x0;
			    msg[39 + user_array.length + pw_array.length] = (byte)0x9A;//154
			    msg[40 + user_array.length + pw_array.length] = 2;
			    msg[41 + user_array.length + pw_array.length] = 0x0;
			    msg[42 + user_array.length + pw_array.length] = 0x0;
			    msg[43 + user_array.length + pw_array.length] = (byte)0xB5;//181
			    msg[44 + user_array.length + pw_array.length] = 2;
			    msg[45 + user_array.length + pw_array.length] = 0x0;
			    msg[46 + user_array.length + pw_array.length] = 0x0;
			    msg[47 + user_array.length + pw_array.length] =(byte)0xE6;//230
			    msg[48 + user_array.length + pw_array.length] = 2;
			    msg[49 + user_array.length + pw_array.length] = 0x0;
			    msg[50 + user_array.length + pw_array.length] = 0x0;
			    msg[51 + user_array.length + pw_array.length] = (byte)0xAE;//174
			    msg[52 + user_array.length + pw_array.length] = 2;
			    msg[53 + user_array.length + pw_array.length] = 0x0;
			    msg[54 + user_array.length + pw_array.length] = 0x0;
			    msg[55 + user_array.length + pw_array.length] = (byte)0xFE;//254
			    
				// The packet length is msgLen, so every byte from index 0 up to 55 + user length +
				// password length is sent.
				DatagramPacket p = new DatagramPacket(msg, msgLen, local, 6037);
				byte[] buffer = new byte[1514];
				DatagramPacket dp = new DatagramPacket(buffer, buffer.length);

				try {
					socket.send(p);
					socket.receive(dp);
					socket.close();
					socket = null;

					// The whole 1514-byte buffer is returned, not trimmed to the received length;
					// parseReply relies on the length in the reply header instead.
					return buffer;
				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}
			} catch (SocketException e) {
				Log.e("mCamView-OtherSettingsscheduleSchedule", "SocketException = " + e.toString());
			} finally {
				if (socket != null) {
					socket.close();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(final byte[] result) {		
			// A dialog that is no longer showing means Back was pressed and the activity is
			// finishing, so the reply is dropped.
			if (dialog.isShowing()) {
				dialog.dismiss();				
			}
			else
				return;
			
			if (result == null) {				
				MsgDialog md = new MsgDialog(OtherSettingsscheduleSchedule.this, R.string.error, R.string.get_settings_failed, false,
				R.string.ok, new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						OtherSettingsscheduleSchedule.this.finish();
					}
				});
				md.Show();
			} else {
				// Returns 0 only when the reply carries response code 0; the negative header-check
				// results fall to the default message in the switch below.
				int failedReason = parseReply(result);
				
				if (0 == failedReason) {					
					ossd = new OtherSettingsscheduleingData();
					ossd.Parse(result);					
					showsettings();
				} else {
					int errId;
					
					switch (failedReason) {
					case 3:
						errId = R.string.lvideo_camera_offline;
						break;
					case 2:
						errId = R.string.lvideo_user_full;
						break;
					case 1:
						errId = R.string.lvideo_password_error;		
						break;
					case 15:
						errId = R.string.lvideo_access_denied;
						break;
					case 7:
						errId = R.string.lvideo_reject;
						break;
					case 4:
						errId = R.string.settings_updated_failed;
						break;
					case 5:
						errId = R.string.get_settings_failed;
						break;
					case 8:
						errId = R.string.error;
						break;
					default:
						errId = R.string.getsettings_get_Other_settings_failed;
						break;
					}
					Log.e("mCamView-OtherSettingsscheduleSchedule", "Faield reason = " + failedReason + ". errId = " + errId);
					MsgDialog md = new MsgDialog(OtherSettingsscheduleSchedule.this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {							
							OtherSettingsscheduleSchedule.this.finish();						
						}
					});
					md.Show();			
				}
			}

		}

		/**
		 * Returns -1, -2 or -3 when the magic bytes, format version or message type (121, the
		 * reply to the 120 request) do not match; otherwise the failure reason when the response
		 * code is nonzero, else 0.
		 */
		int parseReply(byte[] packet) {
			if ( (((byte) 0xAB) != packet[0])    /* magic id */
			    || (((byte) 0xCD) != packet[1]) ) {
				Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",packet[0], packet[1]));
				return -1;
			}

			if (1 != packet[4]) {    /* message format version */
				Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("message format version %d incorrect", packet[4]));
				return -2;
			}

			if (121 != packet[5]) {
				Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("message type %d isn't GSS_MSG_GET_SCHEDULE_EVENTS_INFO_REP(%d)",
																 packet[5], 121));
				return -3;
			}

			// Defaults make a reply without a response code field count as failure reason 1, which
			// maps to the password error message.
			byte responseCode = 1;
			byte failedReason = 1;
			byte modelID = 0;
			// Big-endian 16-bit length from bytes 2 and 3; the loop below compares field offsets
			// from the packet start against it, and also stops before reading past the buffer.
			int msgLen = (Utility.toUnsigned(packet[2]) << 8) + Utility.toUnsigned(packet[3]);
			// Fields start right after the six header bytes; each is a tag, a length byte and that
			// many value bytes, and only the first value byte is read.
			int i = 6;
			// walk the tag / length / value fields
			while (i < msgLen && i + 2 < packet.length) {
				switch (packet[i]) {
				case 9:    // response code
					responseCode = packet[i+2];
					break;
				case 10: // failure reason
					failedReason = packet[i+2];
					break;
				case 40: // device model id
					modelID = packet[i+2];
					break;
				default:
					break;
				}

				// Skips the value plus its tag and length bytes; for example a field 9, 1, 0 at
				// offset 6 sets responseCode to 0 and moves on to offset 9.
				i += (Utility.toUnsigned(packet[i+1]) + 2);
			}
			Log.d("mCamView-OtherSettingsscheduleSchedule", String.format("Parse done!"));

			if (0 == responseCode) {
				Log.i("mCamView-OtherSettingsscheduleSchedule", String.format("Play success! modelID = %d", modelID));
			} else {
				Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("responseCode = %d, failedReason = %d", responseCode,failedReason));
				return failedReason;
			}

			return responseCode;
		}
	}
	
	
	/**
	 * Shows a settings_updated progress dialog for an update request; its Back key handling
	 * matches the query task.
	 *
	 * Builds the request from the enclosing activity's fields, sends it once and blocks for one
	 * reply; params[0] is the camera id.
	 */
	private class SetOtherSettingsScheduleSchedulingTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleSchedule.this);
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.settings_updated));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Despite the log text, the Back press is not ignored: it dismisses the dialog
					// and finishes the activity.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						Log.d("xxxx", "recvd keycode_back, ignore it!");						
						cancelled = true;
						dialog.dismiss();
						OtherSettingsscheduleSchedule.this.finish();
						return true;
					}

					return false;
				}
			});
			if (!dialog.isShowing())
				dialog.show();
				
		}

		/*
		 * Holds a camera's twelve-slot schedule and pushes it as one UDP request to a service on the local
		 * host, then waits for a single reply. The activity's fields are shared state: Admin_data supplies
		 * the account and password, listAdapter.count the slot count, and the per-slot action, method, flag, start
		 * and end fields fill fixed sixteen-byte records. SetOtherSettingsScheduleSchedulingTask reads
		 * those fields on a background thread, so they must be set before the task is executed. The task
		 * returns the raw reply buffer, or null on any socket failure or timeout.
		 */
		/**
		 * Log tag shared by every socket error and timeout message in this task.
		 */
		private static final String TAG = "mCamView-OtherSettingsscheduleSchedule";

		@Override
		protected byte[] doInBackground(final String... params) {
			String camid;
			// Only the first nine characters are copied into the packet, so the id must be at
			// least nine ASCII characters long or the copies of indices 0 to 8 throw.
			camid = params[0];
			DatagramSocket sock = null;
			try {
				// Unbound socket on an ephemeral port; if it cannot be created nothing else is
				// attempted.
				sock = new DatagramSocket();
			} catch (SocketException e) {
				Log.e(TAG, "SocketException = " + e.toString());
				return null;
			}
			try {
				// Bounds the receive call to 20 seconds; on expiry receive throws a
				// SocketTimeoutException, which is an InterruptedIOException and so takes the
				// timeout branch.
				sock.setSoTimeout(20000);
				InetAddress local;
				byte[] camid_array = org.apache.http.util.EncodingUtils
						.getAsciiBytes(camid);
				byte[] account_array = org.apache.http.util.EncodingUtils
						.getAsciiBytes(Admin_data[0]);
				byte[] password_array = org.apache.http.util.EncodingUtils
						.getAsciiBytes(Admin_data[1]);
				int account_array_len = account_array.length;
				int password_array_len = password_array.length;
				// Variable part of the packet: every offset after the credentials is shifted by
				// this sum.
				int account_plus_password_len = account_array_len
						+ password_array_len;
				// The count bytes are later written in index order 3, 2, 1, 0, unlike the slot
				// fields, which are copied in order 0 to 3.
				byte[] schedule_conunts = htonl(listAdapter.count);
				// Each slot's five values are converted up front; only selected bytes of each
				// array are copied below.
				byte[] s1action = toByteArray(s1_action);
				byte[] s1_method_v = toByteArray(s1_method);
				byte[] s1_flag_v = toByteArray(s1_flag);
				byte[] s1start = toByteArray(s1_start_time);
				byte[] s1end = toByteArray(s1_end_time);
				byte[] s2action = toByteArray(s2_action);
				byte[] s2_method_v = toByteArray(s2_method);
				byte[] s2_flag_v = toByteArray(s2_flag);
				byte[] s2start = toByteArray(s2_start_time);
				byte[] s2end = toByteArray(s2_end_time);
				byte[] s3action = toByteArray(s3_action);
				byte[] s3_method_v = toByteArray(s3_method);
				byte[] s3_flag_v = toByteArray(s3_flag);
				byte[] s3start = toByteArray(s3_start_time);
				byte[] s3end = toByteArray(s3_end_time);
				byte[] s4action = toByteArray(s4_action);
				byte[] s4_method_v = toByteArray(s4_method);
				byte[] s4_flag_v = toByteArray(s4_flag);
				byte[] s4start = toByteArray(s4_start_time);
				byte[] s4end = toByteArray(s4_end_time);
				byte[] s5action = toByteArray(s5_action);
				byte[] s5_method_v = toByteArray(s5_method);
				byte[] s5_flag_v = toByteArray(s5_flag);
				byte[] s5start = toByteArray(s5_start_time);
				byte[] s5end = toByteArray(s5_end_time);
				byte[] s6action = toByteArray(s6_action);
				byte[] s6_method_v = toByteArray(s6_method);
				byte[] s6_flag_v = toByteArray(s6_flag);
				byte[] s6start = toByteArray(s6_start_time);
				byte[] s6end = toByteArray(s6_end_time);
				byte[] s7action = toByteArray(s7_action);
				byte[] s7_method_v = toByteArray(s7_method);
				byte[] s7_flag_v = toByteArray(s7_flag);
				byte[] s7start = toByteArray(s7_start_time);
				byte[] s7end = toByteArray(s7_end_time);
				byte[] s8action = toByteArray(s8_action);
				byte[] s8_method_v = toByteArray(s8_method);
				byte[] s8_flag_v = toByteArray(s8_flag);
				byte[] s8start = toByteArray(s8_start_time);
				byte[] s8end = toByteArray(s8_end_time);
				byte[] s9action = toByteArray(s9_action);
				byte[] s9_method_v = toByteArray(s9_method);
				byte[] s9_flag_v = toByteArray(s9_flag);
				byte[] s9start = toByteArray(s9_start_time);
				byte[] s9end = toByteArray(s9_end_time);
				byte[] s10action = toByteArray(s10_action);
				byte[] s10_method_v = toByteArray(s10_method);
				byte[] s10_flag_v = toByteArray(s10_flag);
				byte[] s10start = toByteArray(s10_start_time);
				byte[] s10end = toByteArray(s10_end_time);
				byte[] s11action = toByteArray(s11_action);
				byte[] s11_method_v = toByteArray(s11_method);
				byte[] s11_flag_v = toByteArray(s11_flag);
				byte[] s11start = toByteArray(s11_start_time);
				byte[] s11end = toByteArray(s11_end_time);
				byte[] s12action = toByteArray(s12_action);
				byte[] s12_method_v = toByteArray(s12_method);
				byte[] s12_flag_v = toByteArray(s12_flag);
				byte[] s12start = toByteArray(s12_start_time);
				byte[] s12end = toByteArray(s12_end_time);
				

				// 226 fixed bytes plus the credentials: 21 header and id bytes, 3 framing bytes
				// around each credential, 2 marker bytes, 4 count bytes, 12 slots of 16 bytes and
				// 1 trailer byte. With a 5-character account and a 4-character password the packet
				// is 235 bytes and its last index is 234, which is 225 plus 9.
				byte[] msg = new byte[(220 + 6 + account_plus_password_len)];
				msg[0] = (byte) 0xAB;
				msg[1] = (byte) 0xCD;
				int key1 = 4;
				// key2 is always 0 here, so msg[2] is zero.
				int key2 = (4 - key1);
				msg[2] = (byte) key2;
				// Length excluding the first four bytes, stored in one byte; the cast keeps only
				// the low eight bits. For a 235-byte packet this is 231.
				msg[3] = (byte) (msg.length - 4);
				msg[4] = (byte) 0x01;
				msg[5] = (byte) 0x7A;
				// Fixed header bytes; the field marked at index 10 is followed by exactly nine id
				// bytes and a zero at index 20.
				msg[6] = 1;
				msg[7] = (byte) 0x01;
				msg[8] = (byte) 0x01;
				msg[9] = (byte) 0x02;
				msg[10] = 0x0a;
				// Camera id occupies indices 11 to 19, and its terminating zero sits at index 20.
				msg[11] = camid_array[0];
				msg[12] = camid_array[1];
				msg[13] = camid_array[2];
				msg[14] = camid_array[3];
				msg[15] = camid_array[4];
				msg[16] = camid_array[5];
				msg[17] = camid_array[6];
				msg[18] = camid_array[7];
				msg[19] = camid_array[8];
				msg[20] = 0x00;
				msg[21] = 0x0e; // account id
				// The length byte counts the trailing zero, so a 5-character account writes 6
				// here, its bytes fill indices 23 to 27 and the zero lands at 28.
				msg[22] = (byte) (account_array.length + 1);
				for (int i = 0; i < (account_array.length); i++)
					msg[23 + i] = account_array[i];
				msg[23 + account_array.length] = 00;

				// Password block begins right after the account's terminating zero; with a
				// 5-character account the tag lands at index 29 and the length byte at 30.
				msg[24 + account_array.length] = 0x0f; // password
				msg[25 + account_array.length] = (byte) (password_array.length + 1);
				for (int i = 0; i < (password_array.length); i++)
					msg[26 + account_array.length + i] = password_array[i];
				// Terminating zero of the password; from here on every field sits at a fixed
				// distance from the end of the credentials.
				msg[26 + account_plus_password_len] = (byte) 0x0;
				// Two marker bytes that precede the four-byte schedule count.
				msg[27 + account_plus_password_len] = (byte) 0x9A;
				msg[28 + account_plus_password_len] = (byte) 0xC4;
				msg[29 + account_plus_password_len] = schedule_conunts[3];
				msg[30 + account_plus_password_len] = schedule_conunts[2];
				msg[31 + account_plus_password_len] = schedule_conunts[1];
				msg[32 + account_plus_password_len] = schedule_conunts[0];

				// Slot 1 record, 16 bytes: action bytes 0 to 3, two zero bytes, the method byte,
				// the flag byte, then start and end time as four bytes each. Each later slot
				// repeats this layout 16 bytes further on, so slot n starts at 17 + 16n plus the
				// credential length; slot 1 starts at 33 and slot 12 at 209.
				msg[33 + account_plus_password_len] = s1action[0];
				msg[34 + account_plus_password_len] = s1action[1];
				msg[35 + account_plus_password_len] = s1action[2];
				msg[36 + account_plus_password_len] = s1action[3];
				msg[37 + account_plus_password_len] = 0;
				msg[38 + account_plus_password_len] = 0;
				msg[39 + account_plus_password_len] = s1_method_v[3];
				msg[40 + account_plus_password_len] = s1_flag_v[3];
				msg[41 + account_plus_password_len] = s1start[0];
				msg[42 + account_plus_password_len] = s1start[1];
				msg[43 + account_plus_password_len] = s1start[2];
				msg[44 + account_plus_password_len] = s1start[3];
				msg[45 + account_plus_password_len] = s1end[0];
				msg[46 + account_plus_password_len] = s1end[1];
				msg[47 + account_plus_password_len] = s1end[2];
				msg[48 + account_plus_password_len] = s1end[3];
				// Slot 2 starts 16 bytes after slot 1, at 49 plus the credential length.
				msg[49 + account_plus_password_len] = s2action[0];
				msg[50 + account_plus_password_len] = s2action[1];
				msg[51 + account_plus_password_len] = s2action[2];
				msg[52 + account_plus_password_len] = s2action[3];
				msg[53 + account_plus_password_len] = 0;
				msg[54 + account_plus_password_len] = 0;
				msg[55 + account_plus_password_len] = s2_method_v[3];
				msg[56 + account_plus_password_len] = s2_flag_v[3];
				msg[57 + account_plus_password_len] = s2start[0];
				msg[58 + account_plus_password_len] = s2start[1];
				msg[59 + account_plus_password_len] = s2start[2];
				msg[60 + account_plus_password_len] = s2start[3];
				msg[61 + account_plus_password_len] = s2end[0];
				msg[62 + account_plus_password_len] = s2end[1];
				msg[63 + account_plus_password_len] = s2end[2];
				msg[64 + account_plus_password_len] = s2end[3];
				msg[65 + account_plus_password_len] = s3action[0];
				msg[66 + account_plus_password_len] = s3action[1];
				msg[67 + account_plus_password_len] = s3action[2];
				msg[68 + account_plus_password_len] = s3action[3];
				msg[69 + account_plus_password_len] = 0;
				msg[70 + account_plus_password_len] = 0;
				msg[71 + account_plus_password_len] = s3_method_v[3];
				msg[72 + account_plus_password_len] = s3_flag_v[3];
				msg[73 + account_plus_password_len] = s3start[0];
				msg[74 + account_plus_password_len] = s3start[1];
				msg[75 + account_plus_password_len] = s3start[2];
				msg[76 + account_plus_password_len] = s3start[3];
				msg[77 + account_plus_password_len] = s3end[0];
				msg[78 + account_plus_password_len] = s3end[1];
				msg[79 + account_plus_password_len] = s3end[2];
				msg[80 + account_plus_password_len] = s3end[3];
				msg[81 + account_plus_password_len] = s4action[0];
				msg[82 + account_plus_password_len] = s4action[1];
				msg[83 + account_plus_password_len] = s4action[2];
				msg[84 + account_plus_password_len] = s4action[3];
				msg[85 + account_plus_password_len] = 0;
				msg[86 + account_plus_password_len] = 0;
				msg[87 + account_plus_password_len] = s4_method_v[3];
				msg[88 + account_plus_password_len] = s4_flag_v[3];
				msg[89 + account_plus_password_len] = s4start[0];
				msg[90 + account_plus_password_len] = s4start[1];
				msg[91 + account_plus_password_len] = s4start[2];
				msg[92 + account_plus_password_len] = s4start[3];
				msg[93 + account_plus_password_len] = s4end[0];
				msg[94 + account_plus_password_len] = s4end[1];
				msg[95 + account_plus_password_len] = s4end[2];
				msg[96 + account_plus_password_len] = s4end[3];
				msg[97 + account_plus_password_len] = s5action[0];
				msg[98 + account_plus_password_len] = s5action[1];
				msg[99 + account_plus_password_len] = s5action[2];
				msg[100 + account_plus_password_len] = s5action[3];
				msg[101 + account_plus_password_len] = 0; 
				msg[102 + account_plus_password_len] = 0;
				msg[103 + account_plus_password_len] = s5_method_v[3];
				msg[104 + account_plus_password_len] = s5_flag_v[3];
				msg[105 + account_plus_password_len] = s5start[0];
				msg[106 + account_plus_password_len] = s5start[1];
				msg[107 + account_plus_password_len] = s5start[2];
				msg[108 + account_plus_password_len] = s5start[3];
				msg[109 + account_plus_password_len] = s5end[0];
				msg[110 + account_plus_password_len] = s5end[1];
				msg[111 + account_plus_password_len] = s5end[2];
				msg[112 + account_plus_password_len] = s5end[3];
				msg[113 + account_plus_password_len] = s6action[0];
				msg[114 + account_plus_password_len] = s6action[1];
				msg[115 + account_plus_password_len] = s6action[2];
				msg[116 + account_plus_password_len] = s6action[3];
				msg[117 + account_plus_password_len] = 0;
				msg[118 + account_plus_password_len] = 0;
				msg[119 + account_plus_password_len] = s6_method_v[3];
				msg[120 + account_plus_password_len] = s6_flag_v[3];
				msg[121 + account_plus_password_len] = s6start[0];
				msg[122 + account_plus_password_len] = s6start[1];
				msg[123 + account_plus_password_len] = s6start[2];
				msg[124 + account_plus_password_len] = s6start[3];
				msg[125 + account_plus_password_len] = s6end[0];
				msg[126 + account_plus_password_len] = s6end[1];
				msg[127 + account_plus_password_len] = s6end[2];
				msg[128 + account_plus_password_len] = s6end[3];
				msg[129 + account_plus_password_len] = s7action[0];
				msg[130 + account_plus_password_len] = s7action[1];
				msg[131 + account_plus_password_len] = s7action[2];
				msg[132 + account_plus_password_len] = s7action[3];
				msg[133 + account_plus_password_len] = 0;
				msg[134 + account_plus_password_len] = 0;
				msg[135 + account_plus_password_len] = s7_method_v[3];
				msg[136 + account_plus_password_len] = s7_flag_v[3];
				msg[137 + account_plus_password_len] = s7start[0];
				msg[138 + account_plus_password_len] = s7start[1];
				msg[139 + account_plus_password_len] = s7start[2];
				msg[140 + account_plus_password_len] = s7start[3];
				msg[141 + account_plus_password_len] = s7end[0];
				msg[142 + account_plus_password_len] = s7end[1];
				msg[143 + account_plus_password_len] = s7end[2];
				msg[144 + account_plus_password_len] = s7end[3];
				// Slot 8 starts at 17 + 16 * 8 = 145 plus the credential length.
				msg[145 + account_plus_password_len] = s8action[0];
				msg[146 + account_plus_password_len] = s8action[1];
				msg[147 + account_plus_password_len] = s8action[2];
				msg[148 + account_plus_password_len] = s8action[3];
				msg[149 + account_plus_password_len] = 0;
				msg[150 + account_plus_password_len] = 0;
				msg[151 + account_plus_password_len] = s8_method_v[3];
				msg[152 + account_plus_password_len] = s8_flag_v[3];
				msg[153 + account_plus_password_len] = s8start[0];
				msg[154 + account_plus_password_len] = s8start[1];
				msg[155 + account_plus_password_len] = s8start[2];
				msg[156 + account_plus_password_len] = s8start[3];
				msg[157 + account_plus_password_len] = s8end[0];
				msg[158 + account_plus_password_len] = s8end[1];
				msg[159 + account_plus_password_len] = s8end[2];
				msg[160 + account_plus_password_len] = s8end[3];
				msg[161 + account_plus_password_len] = s9action[0];
				msg[162 + account_plus_password_len] = s9action[1];
				msg[163 + account_plus_password_len] = s9action[2];
				msg[164 + account_plus_password_len] = s9action[3];
				msg[165 + account_plus_password_len] = 0;
				msg[166 + account_plus_password_len] = 0;
				msg[167 + account_plus_password_len] = s9_method_v[3];
				msg[168 + account_plus_password_len] = s9_flag_v[3];
				msg[169 + account_plus_password_len] = s9start[0];
				msg[170 + account_plus_password_len] = s9start[1];
				msg[171 + account_plus_password_len] = s9start[2];
				msg[172 + account_plus_password_len] = s9start[3];
				msg[173 + account_plus_password_len] = s9end[0];
				msg[174 + account_plus_password_len] = s9end[1];
				msg[175 + account_plus_password_len] = s9end[2];
				msg[176 + account_plus_password_len] = s9end[3];
				msg[177 + account_plus_password_len] = s10action[0];
				msg[178 + account_plus_password_len] = s10action[1];
				msg[179 + account_plus_password_len] = s10action[2];
				msg[180 + account_plus_password_len] = s10action[3];
				msg[181 + account_plus_password_len] = 0;
				msg[182 + account_plus_password_len] = 0;
				msg[183 + account_plus_password_len] = s10_method_v[3];
				msg[184 + account_plus_password_len] = s10_flag_v[3];
				msg[185 + account_plus_password_len] = s10start[0];
				msg[186 + account_plus_password_len] = s10start[1];
				msg[187 + account_plus_password_len] = s10start[2];
				msg[188 + account_plus_password_len] = s10start[3];
				msg[189 + account_plus_password_len] = s10end[0];
				msg[190 + account_plus_password_len] = s10end[1];
				msg[191 + account_plus_password_len] = s10end[2];
				msg[192 + account_plus_password_len] = s10end[3];
				msg[193 + account_plus_password_len] = s11action[0];
				msg[194 + account_plus_password_len] = s11action[1];
				msg[195 + account_plus_password_len] = s11action[2];
				msg[196 + account_plus_password_len] = s11action[3];
				msg[197 + account_plus_password_len] = 0;
				msg[198 + account_plus_password_len] = 0;
				msg[199 + account_plus_password_len] = s11_method_v[3];
				msg[200 + account_plus_password_len] = s11_flag_v[3];
				msg[201 + account_plus_password_len] = s11start[0];
				msg[202 + account_plus_password_len] = s11start[1];
				msg[203 + account_plus_password_len] = s11start[2];
				msg[204 + account_plus_password_len] = s11start[3];
				msg[205 + account_plus_password_len] = s11end[0];
				msg[206 + account_plus_password_len] = s11end[1];
				msg[207 + account_plus_password_len] = s11end[2];
				msg[208 + account_plus_password_len] = s11end[3];
				// Last slot: its end time finishes at 224 plus the credential length, leaving
				// exactly one byte for the trailer.
				msg[209 + account_plus_password_len] = s12action[0];
				msg[210 + account_plus_password_len] = s12action[1];
				msg[211 + account_plus_password_len] = s12action[2];
				msg[212 + account_plus_password_len] = s12action[3];
				msg[213 + account_plus_password_len] = 0;
				msg[214 + account_plus_password_len] = 0;
				msg[215 + account_plus_password_len] = s12_method_v[3];
				msg[216 + account_plus_password_len] = s12_flag_v[3];
				msg[217 + account_plus_password_len] = s12start[0];
				msg[218 + account_plus_password_len] = s12start[1];
				msg[219 + account_plus_password_len] = s12start[2];
				msg[220 + account_plus_password_len] = s12start[3];
				msg[221 + account_plus_password_len] = s12end[0];
				msg[222 + account_plus_password_len] = s12end[1];
				msg[223 + account_plus_password_len] = s12end[2];
				msg[224 + account_plus_password_len] = s12end[3];
				// Closing byte at the final index, msg.length - 1; any change to the record layout
				// must keep this as the last byte.
				msg[225 + account_plus_password_len] = (byte) 0xFE;

				try {
					// The request goes to port 6037 on the loopback address, so a local process
					// must be listening there; the name is a literal address, so resolving it
					// needs no DNS.
					local = InetAddress.getByName("127.0.0.1");
					int msg_length = msg.length;
					DatagramPacket p = new DatagramPacket(msg, msg_length,
							local, 6037);
					try {
						sock.send(p);
						// Receive
						int buff_size = 1450 + 64;
						byte[] inf = new byte[buff_size];
						DatagramPacket packet1 = new DatagramPacket(inf,
								buff_size);
						try {
							// Blocks until one datagram arrives or the 20-second timeout expires.
							// The whole buffer is returned rather than packet1.getLength() bytes,
							// so bytes past the reply stay zero and the caller must know the
							// reply's own length.
							sock.receive(packet1);
							sock.close();
							// Clearing the reference keeps the finally block from closing the
							// socket a second time.
							sock = null;
							return inf;
						} catch (InterruptedIOException e) {
							Log.i(TAG, "sock.receive timeout!!!");
							return null;
						} catch (IOException e) {
							Log.e(TAG, "IOException, ie = " + e.toString());
							return null;
						}

					} catch (InterruptedIOException e) {
						Log.i(TAG, "sock.receive timeout!!!");
						return null;
					} catch (IOException e) {
						Log.e(TAG, "IOException, ie = " + e.toString());
						return null;
					}
				} catch (UnknownHostException uhe) {
					Log.e(TAG,
							"UnknownHostException, uhe = " + uhe.toString());
					return null;
				}
			} catch (SocketException e) {
				Log.e(TAG, "SocketException = " + e.toString());
				return null;
			} finally {
				// Closes the socket on every path that left it open, including the early returns
				// from the catch blocks above.
				if (null != sock) {
					sock.close();
					sock = null;
				}
			}
			
		}
		
		/*
		 * Handles the camera's reply after a schedule settings update is sent from the background task,
		 * and decides what the activity does next. The reply is parsed as a framed binary message: a
		 * six-byte header followed by type-length-value fields. A zero result starts a reload of the
		 * schedule info for the same camera. Any other result shows an error dialog whose OK button closes
		 * the activity.
		 */
		@Override
		protected void onPostExecute(byte[] rxMsg) {
			// The reply is handled only while the progress dialog is still showing, so a result
			// that arrives after it was dismissed is ignored.
			if (dialog.isShowing()) {
				dialog.dismiss();
				
				if (null == rxMsg) {
					MsgDialog md = new MsgDialog( OtherSettingsscheduleSchedule.this,
							R.string.error,
							R.string.settings_updated_failed,
							false,
							R.string.ok,
							new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
									OtherSettingsscheduleSchedule.this.finish();
						        }
							}
							 );;
					md.Show();
				} else {
					// Returns 0 for success, a camera-supplied reason code, or a negative value
					// for a malformed reply; negative and unmapped codes fall to the default
					// message.
					int failedReason = parseReply(rxMsg);
					if (0 == failedReason) {
						delete_open = 0;
						// Success
						new OtherSettingsscheduleScheduleinfoTask().execute(cd.camId);
					} else {
						int errId;
						switch (failedReason) {
						case 1:
							errId = R.string.lvideo_password_error;
							break;
						case 2:
							errId = R.string.lvideo_user_full;
							break;
						case 3:
							errId = R.string.lvideo_camera_offline;
							break;
						case 4:
							errId = R.string.settings_updated_failed;
							break;
						case 5:
							errId = R.string.get_settings_failed;
							break;
						case 7:
							errId = R.string.lvideo_reject;
							break;
						case 8:
							errId = R.string.error;
							break;
						case 15:
							errId = R.string.lvideo_access_denied;
							break;
						default:
							errId = R.string.settings_updated_failed;
							break;
						}

					    Log.e ( "mCamView-OtherSettingsscheduleSchedule" ,"Faield reason = " + failedReason + ". errId = " + errId ) ;
					    MsgDialog md = new MsgDialog( OtherSettingsscheduleSchedule.this,
								R.string.error,
								errId,
								false,
								R.string.ok,
								new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                    OtherSettingsscheduleSchedule.this.finish();
                                }
							}
						);
						md.Show();
					}
				}
			}
		}
		
		/**
		 * The header layout is: bytes 0–1 magic, bytes 2–3 total length (high byte first), byte 4
		 * version (must be 1), byte 5 message type (must be 123). Returns -1 for a short packet or
		 * wrong magic, -2 for a wrong version and -3 for a wrong type.
		 */
		int parseReply(byte[] pkt) {
			int failedReason = 1;
			
			if (pkt.length < 6) {
				Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("message too short, length = %d", pkt.length));
				return -1;
			}
			
			if (pkt[0] == -85 && pkt[1] == -51) {
				if (1 != pkt[4]) {
					Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("message format version %d incorrect", pkt[4]));
					failedReason = -2;
				} else {
					if (123 == pkt[5]) {
						int responseCode = 1;
						
						// For example, bytes 0x00 and 0x10 give 16. The value is capped at the
						// array size so field reads stay inside the packet.
						int length = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
						if (length > pkt.length) {
							length = pkt.length;
						}
						// Each field is a type byte, a length byte and then its value. With a
						// field at offset 6 whose length byte is 1, the next field starts at 6+1+2
						// = 9.
						for (int offset = 6; offset + 1 < length; 
							 offset += Utility.toUnsigned(pkt[offset+1]) + 2
						) {
							switch (pkt[offset]) {
							// The value is taken as a signed byte, and a response code of 0 means
							// success.
							case 9:
								if (offset + 2 < length) {
									responseCode = pkt[offset+2];
								}
								break;
							case 10:
								if (offset + 2 < length) {
									failedReason = pkt[offset+2];
								}
								break;
							
							case 1:
								break;
								
							default:
								Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("unknown variable 0x%x", pkt[offset]));
								break;
							}
						}
						Log.d ("mCamView-OtherSettingsscheduleSchedule" , "Parse done!" ) ;
						// If the reply has no type 9 field, responseCode stays 1 and the result is
						// failedReason. That is 1 unless a type 10 field changed it.
						if ( responseCode == 0 ) {
							Log.i ( "mCamView-OtherSettingsscheduleSchedule" ,  String.format("Play success! %d",1));
							return 0;
						} else {
							Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
							return failedReason;
						}
					} else {
						Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("message type %d isn't GSS_MSG_SET_SCHEDULE_EVENTS_INFO_REP(%d)", pkt[5], 123));
						failedReason = -3;
					}
				}
			} else {
				Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				failedReason = -1;
			}

			return failedReason;
		}
		
		/**
		 * Packs the value high byte first, so 0x01020304 gives {1,2,3,4}. Masking with 0xff keeps
		 * each byte correct even though the shift is signed.
		 */
		public byte[] toByteArray(int value) {
		    int var = value;
			byte[] ba = new byte[4];
		    for (int n = 3; n > -1; n--) {
		        ba[n] = (new Integer(var & 0xff)).byteValue();
		        var = var >> 8;
		    }
		    return ba;
		}

	}
}
