/*
 * Shows a list screen of schedules and switches it between a delete mode and a normal update mode,
 * reached from either the options menu or a confirmation dialog. Both paths set the same two
 * flags, change the footer and add button, then ask listAdapter to redraw the rows. It also turns
 * the chosen schedule time range into UTC epoch seconds. The view fields and view are used
 * directly by these handlers, so they must already be set.
 */
package com.cydenex.mCamView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class OtherSettingsscheduleSchedule extends ListActivity implements AbsListView.OnScrollListener
{
	/**
	 * Results of date_convert_epoch_time, in whole seconds since the epoch, taken as UTC.
	 */
	long start_epoch;
	long end_epoch;
	String start_time_epoch;
	String end_time_epoch;
	/**
	 * 1 reads add_day_time_return, 2 reads add_week_time_return and 4 reads add_fixed_time_return;
	 * any other value leaves the previous time strings in place.
	 */
	int add_schedule_method_return;
	String add_day_time_return;
	String add_week_time_return;
	String add_fixed_time_return;

	/**
	 * Set to 1 together with schedule_delete_select 3 in delete mode, and both are reset to 0 in
	 * update mode.
	 */
	int delete_open=0;
	int schedule_delete_select;
	Button scheduling_update;
	RadioButton schedule_delete;
	ImageView schedule_pic;
	TextView footerButton;
	LinearLayout footerProgressBarLayout;
	Button schedule_add_bt;

	ListAdapter listAdapter = new ListAdapter();
	
	View view;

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
			schedule_delete.setVisibility(View.GONE);
			schedule_pic.setVisibility(View.VISIBLE);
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
}
