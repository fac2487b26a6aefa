/*
 * Defines a list-based Android screen, registered as a scroll listener, that keeps all its state
 * in fields. That state includes model and camera data, a list adapter built up front, a footer
 * view pair, and numbered field groups for twelve schedule slots, each slot holding start time,
 * end time, action, method and flag values. Only a short toast helper is defined, so these fields
 * are the shared state read and written by code acting on this instance.
 */
package com.cydenex.mCamView;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.cydenex.utility.OtherSettingsscheduleingData;
import com.cydenex.utility.SupportModelData;
import java.io.Serializable;

public class OtherSettingsscheduleSchedule extends ListActivity implements AbsListView.OnScrollListener{
	private static final String _TAG = "mCamView-OtherSettingsscheduleSchedule";
	private static final int YES_NO_MESSAGE = 1;
	SupportModelData smd;
	CameraData cd;
	Bundle bundle;
	ListView list;
	/**
	 * Created when the activity object is constructed, so it is non-null before any lifecycle
	 * callback runs.
	 */
	ListAdapter listAdapter = new ListAdapter();
	String ss;
	/**
	 * Holds two entries whose elements stay null until assigned.
	 */
	String[] Admin_data = new String[2];
	View view;
	Button scheduling_update;
	Serializable support_pir;
	OtherSettingsscheduleingData ossd;
	
	Bundle bundle_return;
	/**
	 * Allocated at construction, unlike ossd, which stays null until assigned.
	 */
	OtherSettingsscheduleingData ossd_return = new OtherSettingsscheduleingData();
	
	TextView footerButton;
	LinearLayout footerProgressBarLayout;
	String add_week_time_return,add_day_time_return,add_fixed_time_return;
	Button schedule_add_bt;//新增時程
	int add_schedule_method_return,add_action_number_value_return,add_weekday_flag_return;
	String show_show,start_date_str, end_date_str,start_time_epoch,end_time_epoch,weekday_flag_state;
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
	
	ImageView schedule_pic;
	RadioButton schedule_delete;
	OtherSettingsscheduleingData.schedule_event schedule_events;
	int scrollState, visibleItemCount, lastItem;
	
	/** Shows a short toast message. */
	void showToast(CharSequence msg) {
		// Uses the activity as the context, and show() must run on a thread with a Looper,
		// normally the main thread.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
