/*
 * Builds display text and dash-joined value strings for up to twelve schedule slots held in ossd,
 * then refreshes the list adapter. showsettings first copies the slot count and the four alarm
 * flags out of ossd and hides the footer and add controls when all twelve slots are used. For each
 * slot index below that count it copies that slot's action, method, weekday flag and times into
 * shared fields and calls show_schedule_fixed_info. It then builds schedule_eventN from the
 * resulting strings and schedule_upN straight from ossd. The adapter's count is zeroed at the
 * start and set to the slot count only after every slot is filled.
 */
package com.cydenex.mCamView;

import android.app.ListActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cydenex.utility.OtherSettingsscheduleingData;

/**
 * List screen that also listens for scroll events; its state is a fixed bank of twelve event texts
 * and twelve value strings, one of each per slot index 0 to 11.
 */
public class OtherSettingsscheduleSchedule extends ListActivity  implements
																			   AbsListView.OnScrollListener{
	/**
	 * Its count field is set to 0 at the start of showsettings and to count_list at the end, so
	 * the adapter only sees the new count once every slot string has been written.
	 */
	ListAdapter listAdapter = new ListAdapter();
	/**
	 * Used as the loop index of showsettings, so after a run it equals count_list when that is
	 * zero or more and stays 0 when count_list is negative.
	 */
	int schedule_number=0;
	/**
	 * Read when building each event text, after show_schedule_fixed_info has run for that slot.
	 */
	String action_state="";
	/**
	 * Scratch copies of the current slot, overwritten on every pass of the loop; after
	 * showsettings they hold the last slot's values.
	 */
	int action_number,schedule_method,weekday_flag;
	/**
	 * Kept as long; the value strings divide them by 1000 with integer division, so any remainder
	 * is dropped.
	 */
	long start_time,end_time;
	/**
	 * Read after show_schedule_fixed_info for each slot; weekday_flag_state is used only by method
	 * 2 texts.
	 */
	String end_date_str,start_date_str,weekday_flag_state;
	/**
	 * Copied from ossd at the start of showsettings; count_list bounds the loop and drives the
	 * check for a full list.
	 */
	int montion_trigger,do_alarm,sd_recording,speaker_alarm,nas_cloud_alarm,count_list;
	/**
	 * Display text for slots 0 to 11; a slot whose method is not 1, 2 or 4 keeps its earlier text,
	 * or null if it was never set.
	 */
	String schedule_event1,schedule_event2,schedule_event3,schedule_event4,schedule_event5,schedule_event6,schedule_event7,schedule_event8,schedule_event9,schedule_event10,schedule_event11,schedule_event12;
	/**
	 * Value string for slots 0 to 11, written for every slot in range whatever its method.
	 */
	String schedule_up1,schedule_up2,schedule_up3,schedule_up4,schedule_up5,schedule_up6,schedule_up7,schedule_up8,schedule_up9,schedule_up10,schedule_up11,schedule_up12;
	/**
	 * Source of all slot data; it must be set before showsettings runs, since every read there
	 * goes through it.
	 */
	OtherSettingsscheduleingData ossd;
	/**
	 * Layout root searched for the add button when the list is full; it must be non-null by then
	 * or the lookup throws.
	 */
	View view;
	/**
	 * Hidden along with the footer button and add button when twelve slots are in use.
	 */
	LinearLayout footerProgressBarLayout;
	TextView footerButton;
	Button schedule_add_bt;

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
       
}
