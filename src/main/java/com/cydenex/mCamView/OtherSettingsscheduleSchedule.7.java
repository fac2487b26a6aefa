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
package com.cydenex.mCamView;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.cydenex.utility.SupportModelData;
import java.io.Serializable;

/**
 * ListActivity for the twelve schedule slots; it also registers as a scroll listener, and all row
 * state lives in the fields below, where the inner adapter reads and writes it directly.
 */
public class OtherSettingsscheduleSchedule extends ListActivity implements AbsListView.OnScrollListener
{
	
	/**
	 * When this equals 3, every row shows the delete radio button instead of the icon, and
	 * scheduling_update is relabelled with the delete string.
	 */
	int schedule_delete_select;
	/**
	 * When this equals 1, each row's radio button is also checked or unchecked against
	 * selete_position; any other value, including the default 0, leaves the check state alone.
	 */
	int delete_open = 0;
	/**
	 * Index (0 to 11) of the row whose radio button was last clicked; the int default of 0 means
	 * row 0 counts as selected until a click changes it.
	 */
	int selete_position;
	
	/**
	 * Row index whose add_*_return values and schedule_returnN string are forwarded when that row
	 * is opened; any other row is rebuilt from its schedule_upN record instead.
	 */
	int position_value;
	/**
	 * Set to the action code parsed from a slot's schedule_upN record just before
	 * show_schedule_fixed_info() runs.
	 */
	int action_number;
	/**
	 * The add_*_return trio is passed to the editor unchanged, instead of parsed values, for the
	 * row matching position_value.
	 */
	int add_schedule_method_return;
	int add_weekday_flag_return;
	int add_action_number_value_return;
	/**
	 * weekday_flag_state, action_state and add_time_return_show are read as parts of the schedule
	 * title after show_schedule_fixed_info() returns; the two initialised here start as empty
	 * strings, so an unset part adds nothing rather than the text "null".
	 */
	String weekday_flag_state;
	String action_state= "";
	String add_time_return_show="";
	
	/**
	 * First choice for a row's text, one per slot; a null entry makes that row fall back to the
	 * matching schedule_returnN.
	 */
	String schedule_event1;
	String schedule_event2;
	String schedule_event3;
	String schedule_event4;
	String schedule_event5;
	String schedule_event6;
	String schedule_event7;
	String schedule_event8;
	String schedule_event9;
	String schedule_event10;
	String schedule_event11;
	String schedule_event12;
	
	/**
	 * Fallback text for each row when the matching schedule_eventN is null, and the schedule_info
	 * sent for the row matching position_value.
	 */
	String schedule_return1;
	String schedule_return2;
	String schedule_return3;
	String schedule_return4;
	String schedule_return5;
	String schedule_return6;
	String schedule_return7;
	String schedule_return8;
	String schedule_return9;
	String schedule_return10;
	String schedule_return11;
	String schedule_return12;
	
	/**
	 * Dash-separated record per slot with at least five integer fields, read as
	 * action-method-weekday flag-hour-minute; each must be non-null whenever its row is opened
	 * outside the position_value case.
	 */
	String schedule_up1;
	String schedule_up2;
	String schedule_up3;
	String schedule_up4;
	String schedule_up5;
	String schedule_up6;
	String schedule_up7;
	String schedule_up8;
	String schedule_up9;
	String schedule_up10;
	String schedule_up11;
	String schedule_up12;
	
	/**
	 * These values are forwarded unchanged in the editor's Bundle under fixed keys, so the keys
	 * here must match what OtherSettingsScheduleing reads.
	 */
	CameraData cd;
	int montion_trigger;
	int do_alarm;
	int sd_recording;
	int speaker_alarm;
	int nas_cloud_alarm;
	/**
	 * Kept as Serializable rather than a primitive so it can go into the Bundle through
	 * putSerializable as is.
	 */
	Serializable support_pir;
	
	/**
	 * Its text is changed from getView in delete mode, so it must already be assigned by the time
	 * the list first draws with schedule_delete_select equal to 3.
	 */
	Button scheduling_update;
	
	/**
	 * Both views are reassigned on every getView call, so after a redraw they refer to the last
	 * row that was inflated, not to any particular slot.
	 */
	ImageView schedule_pic;
	RadioButton    schedule_delete;
	
	
	/**
	 * Forwarded to the editor under the "SupportModelData" key along with the camera data.
	 */
	SupportModelData smd;
	/**
	 * Created when the activity object is built, so the radio-button listeners can call
	 * notifyDataSetChanged() on it from any row.
	 */
	ListAdapter listAdapter = new ListAdapter();

    // Draws each schedule row and handles its click and long-click.
    class ListAdapter extends BaseAdapter
    {
		/**
		 * Always twelve rows; the slot count is fixed by the twelve sets of schedule fields, not
		 * by any data source.
		 */
		public int getCount() 
		{
			return 12;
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
		public long getItemId(int position) 
		{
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
}
