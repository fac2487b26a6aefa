/*
 * Formats one schedule entry for display in a list and tracks list scrolling.
 * show_schedule_fixed_info reads schedule_method, start_time, end_time and weekday_flag, and
 * writes start_date_str, end_date_str and weekday_flag_state. It then calls
 * show_action_number_info to build action_state from action_number. These fields are shared state,
 * so they must be set before the format calls and read after them. onScroll compares the adapter's
 * row count with count to decide when to remove the list footer.
 */
package com.cydenex.mCamView;

import android.app.ListActivity;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import com.cydenex.utility.SupportModelData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OtherSettingsscheduleSchedule extends ListActivity implements
		AbsListView.OnScrollListener {
	
	/**
	 * Read by show_action_number_info to decide whether the S and D letters can appear, so it must
	 * be set before that call.
	 */
	SupportModelData smd;
	
	String start_date_str, end_date_str;
	String weekday_flag_state;
	int action_number;
	String action_state = "";
	
	int schedule_method;
	long start_time, end_time;
	int weekday_flag;
	
	
	int visibleItemCount, lastItem; // Currently showing
	/**
	 * Row limit; once listAdapter.count reaches it, onScroll removes the footer.
	 */
	int count = 12;
	int scrollState;

	ListAdapter listAdapter = new ListAdapter();
	ListView list;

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
	
	class ListAdapter extends BaseAdapter {
		/**
		 * Number of rows the list reports; getItem and getItemId return the position itself.
		 */
		int count = 0;

	
		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
	}

}
