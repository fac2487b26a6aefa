/*
 * Lets the user choose a start and an end date and time for a fixed-time schedule using scroll
 * wheels: year (this year or next), month, day, 12-hour hour with an AM/PM wheel, and minute in
 * 5-minute steps. At creation the previous schedule is parsed from the digits of the
 * "schedule_info" extra; if there is none, the current time is used. The two radio buttons pick
 * which side the wheels edit. Each wheel's scroll-finished listener writes zero-padded text into
 * that side's TextViews, and those TextViews are the only input the OK button reads. OK checks
 * that start is not after end and returns a formatted range. Cancel and Back return the earlier
 * text, chosen by schedule_method_value.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.MsgDialog;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/*
 * Function: Set Schedule Fixed Time
 */
public class OtherSettingsScheduleingsFixedTime extends Activity {
	private static final String _TAG = "mCamView-OtherSettingsScheduleingsEveryWeek";
	Bundle bundle;
	CameraData cd;
	/**
	 * info collects the digits taken from schedule_info; the *_s strings hold the current-time
	 * fallback values, left unpadded.
	 */
	String date_s,month_s,year_s,info="",hours_s,minutes_s,end_minutes_s;
	/**
	 * start1_v and end1_v are year wheel indexes: 0 for the current year, 1 for any other year.
	 * The 2 to 5 fields hold month (1-12), day, 24-hour hour and minute. They are set only in
	 * onCreate and read again when a radio button is clicked.
	 */
	int curYear,curMon,curDate,schedule_method_value,weekday_flag_state_value,fixed_time_am_pm_v,fixed_time_hour_v,fixed_time_min_v,start1_v,start2_v,start3_v,start4_v,start5_v,end1_v,end2_v,end3_v,end4_v,end5_v;
	String schedule_info,start_year_time_v,start_mon_time_v,start_date_time_v,start_hour_time_v,start_min_time_v,end_year_time_v,end_mon_time_v,end_date_time_v,end_hour_time_v,end_min_time_v;
	/**
	 * The *_show values are the positions the wheels are set to for the side being edited; the *_v
	 * values are read back from the wheels after a scroll.
	 */
	int fixed_time_mon_v,fixed_time_date_v,fixed_time_year_v,fixed_time_show,fixed_time_hour_show,fixed_time_date_show,fixed_time_mon_show,fixed_time_year_show,fixed_time_am_pm_show;
	char ss,sa;
	
	void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlProcess.getInstance().addActivity(OtherSettingsScheduleingsFixedTime.this);
        bundle=this.getIntent().getExtras();
		cd=(CameraData) bundle.getSerializable("CameraData");

        setContentView(R.layout.other_settings_schedule_scheduleing_fixed_time);
        if( !SplashScreen.disable_chash_handle ) 
        		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));  
      
        Calendar calendar = Calendar.getInstance();
	
		final TextView start_year_time = (TextView) findViewById(R.id.start_time_year_tx);
		final TextView start_mon_time = (TextView) findViewById(R.id.start_time_mon_tx);
		final TextView start_date_time = (TextView) findViewById(R.id.start_time_date_tx);
		final TextView start_hour_time = (TextView) findViewById(R.id.start_time_hour_tx);
		final TextView start_min_time = (TextView) findViewById(R.id.start_time_min_tx);
		
		final TextView end_year_time = (TextView) findViewById(R.id.end_time_year_tx);
		final TextView end_mon_time = (TextView) findViewById(R.id.end_time_mon_tx);
		final TextView end_date_time = (TextView) findViewById(R.id.end_time_date_tx);
		final TextView end_hour_time = (TextView) findViewById(R.id.end_time_hour_tx);
		final TextView end_min_time = (TextView) findViewById(R.id.end_time_min_tx);
		
		final RadioButton start = (RadioButton) findViewById(R.id.schedule_start_time_rb);	
		final RadioButton end = (RadioButton) findViewById(R.id.schedule_end_time_rb);
		
		curYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so 1 is added to get the 1-12 month used in the text fields.
		curMon = calendar.get(Calendar.MONTH)+1;
		curDate = calendar.get(Calendar.DAY_OF_MONTH);
		
        if(bundle!=null){
        	// A null schedule_info means there is no earlier schedule, which selects the
        	// current-time defaults in the else branch further down.
        	schedule_info = (String) bundle.getSerializable("schedule_info");
        	Log.e("asaCatchLog","schedule_info= " + schedule_info);
            schedule_method_value = bundle.getInt("schedule_method_value");
            
            if(schedule_info!=null){
            	weekday_flag_state_value = bundle.getInt("weekday_flag_state_value");
            	
            	String s = schedule_info;
        		
        		// keep only the digits of the schedule text
        		for(int i = 0; i < s.length() ; i++) {
        			// Characters 48 to 57 are '0' to '9'. Separators such as '/', ':', '-' and
        			// spaces are dropped, so only a run of fixed-width digit groups is left.
        			if(s.charAt(i) >= 48 && s.charAt(i) <= 57) {
        				System.out.println(s.charAt(i));
        				sa = s.charAt(i);
        				info+=sa;
        			}
        		}
            	// More than 9 digits is read as a full range of 24 digits (yyyyMMddHHmm twice). A
            	// shorter string is read as a time-only range of 8 digits (HHmm twice). Any other
            	// length will not fit these substring bounds.
            	if(9 < info.length()){
                	start_year_time_v = info.substring(0, 4);
                	start_mon_time_v = info.substring(4, 6);
                	start_date_time_v = info.substring(6, 8);
                	start_hour_time_v = info.substring(8, 10);
                	start_min_time_v = info.substring(10, 12);
                	
                	start_year_time.setText(start_year_time_v);
            		start_mon_time.setText(start_mon_time_v);
            		start_date_time.setText(start_date_time_v);
            		start_hour_time.setText(start_hour_time_v);
            		start_min_time.setText(start_min_time_v);
                	
                	// Digits 12 to 23 are the end date and time, with the same layout as the start
                	// in digits 0 to 11.
                	end_year_time_v = info.substring(12, 16);
                	end_mon_time_v = info.substring(16, 18);
                	end_date_time_v = info.substring(18, 20);
                	end_hour_time_v = info.substring(20, 22);
                	end_min_time_v = info.substring(22, 24);
                	
                	end_year_time.setText(end_year_time_v);
            		end_mon_time.setText(end_mon_time_v);
            		end_date_time.setText(end_date_time_v);
            		end_hour_time.setText(end_hour_time_v);
            		end_min_time.setText(end_min_time_v);
                }else{
                	start_year_time_v = String.valueOf(curYear);//Time only: use the current date.
                	start_mon_time_v = (curMon<=9 ? "0" : "") + curMon;
                	start_date_time_v = (curDate<=9 ? "0" : "") + curDate;
                	// In the time-only layout, digits 0 to 3 are the start hour and minute and
                	// digits 4 to 7 are the end hour and minute.
                	start_hour_time_v = info.substring(0, 2);
                	start_min_time_v = info.substring(2, 4);
                	
                	start_year_time.setText(start_year_time_v);
            		start_mon_time.setText(start_mon_time_v);
            		start_date_time.setText(start_date_time_v);
            		start_hour_time.setText(start_hour_time_v);
            		start_min_time.setText(start_min_time_v);
                	
                	end_year_time_v = String.valueOf(curYear);
                	end_mon_time_v = (curMon<=9 ? "0" : "") + curMon;
                	end_date_time_v = (curDate<=9 ? "0" : "") + curDate;
                	end_hour_time_v = info.substring(4, 6);
                	end_min_time_v = info.substring(6, 8);
                	
                	end_year_time.setText(end_year_time_v);
            		end_mon_time.setText(end_mon_time_v);
            		end_date_time.setText(end_date_time_v);
            		end_hour_time.setText(end_hour_time_v);
            		end_min_time.setText(end_min_time_v);
                }
            	
            	
            	// A stored year equal to the current year maps to year wheel index 0. Every other
            	// year maps to 1, because the wheel only offers the current year and the next one.
            	start1_v = Integer.valueOf(start_year_time_v);//判斷目前是否為今年
            	if(curYear == start1_v){
            		start1_v = 0;
            	}else{
            		start1_v = 1;
            	}
               	start2_v = Integer.valueOf(start_mon_time_v);
               	start3_v = Integer.valueOf(start_date_time_v);
               	start4_v = Integer.valueOf(start_hour_time_v);
               	start5_v = Integer.valueOf(start_min_time_v);
            
               	// Same year-to-index mapping as for the start, written as a conditional
               	// expression.
               	end1_v = (curYear == Integer.valueOf(end_year_time_v)) ? 0 : 1;
               	end2_v = Integer.valueOf(end_mon_time_v);
               	end3_v = Integer.valueOf(end_date_time_v);
               	end4_v = Integer.valueOf(end_hour_time_v);
               	end5_v = Integer.valueOf(end_min_time_v);
               	
            }else{
                // The deprecated Date getters return local-time fields. getYear counts from 1900
                // and getMonth from 0, hence the +1900 and +1.
                year_s=String.valueOf((calendar.getTime().getYear())+1900);
                month_s=String.valueOf((calendar.getTime().getMonth())+1);
                date_s=String.valueOf((calendar.getTime().getDate()));
            	hours_s=String.valueOf(calendar.getTime().getHours());
            	// Minutes are rounded down to the 5-minute grid of the minute wheel. At 14:37,
            	// minutes_s is "35" and end_minutes_s is "40".
            	minutes_s=String.valueOf(calendar.getTime().getMinutes()-(calendar.getTime().getMinutes()%5));
            	end_minutes_s=String.valueOf(calendar.getTime().getMinutes()-(calendar.getTime().getMinutes()%5)+5);
            	
            	// At :55 the end step would be 60, past the last wheel step, so the end stays at
            	// 55, equal to the start. The hour and date are not advanced.
            	if(end_minutes_s.equals("60"))
            		end_minutes_s="55";
            	
            	// Both sides come from the same calendar instant, so here start1_v becomes 0 and
            	// the year wheel opens on the current year.
            	if(curYear == Integer.valueOf(calendar.getTime().getYear()+1900)) {//判斷目前是否為今年
            		start1_v = 0;
            	}else {
            		start1_v = 1;
            	}
               	start2_v = Integer.valueOf(month_s);
               	start3_v = Integer.valueOf(date_s);
               	start4_v = Integer.valueOf(hours_s);
               	start5_v = Integer.valueOf(minutes_s);
            
               	// The default end is the same day and hour as the start, one 5-minute step later.
               	end1_v = start1_v;
               	end2_v = start2_v;
               	end3_v = start3_v;
               	end4_v = start4_v;
               	end5_v = Integer.valueOf(end_minutes_s);
               	
               	start_year_time.setText(year_s);
               	end_year_time.setText(year_s);
               	
		        // The integer copy decides the padding, and the string gets it. Month 3 is shown
		        // as "03", so every field keeps its fixed width for the numeric comparison done by
		        // OK.
		        if(start2_v<=9){
		        	start_mon_time.setText("0"+month_s);}
		        else
		        	start_mon_time.setText(month_s);
		        
		        if(start3_v<=9)
		        	start_date_time.setText("0"+date_s);
		        else
		        	start_date_time.setText(date_s);
		        
                if(start4_v<=9)
                	start_hour_time.setText("0"+hours_s);
	        	else
	        		start_hour_time.setText(hours_s);
		        
		        if(start5_v<=9)
	        		start_min_time.setText("0"+minutes_s);
	        	else
	        		start_min_time.setText(minutes_s);
		        
	            if(end2_v<=9)
	            	end_mon_time.setText("0"+month_s);
	        	else
	        		end_mon_time.setText(month_s);
		        
		        if(end3_v<=9)
	        		end_date_time.setText("0"+date_s);
	        	else
	        		end_date_time.setText(date_s);
		        
		        if(end4_v<=9)
		        	end_hour_time.setText("0"+hours_s);
	        	else
	        		end_hour_time.setText(hours_s);
		        
		        if(end5_v<=9)
		        	end_min_time.setText("0"+end_minutes_s);
	        	else
	        		end_min_time.setText(end_minutes_s);	
            }
            
	        // Hours 12 to 23 select item 1 (PM) on the AM/PM wheel.
	        if(start4_v>=12)
	        	fixed_time_am_pm_show = 1;
	        else
	        	fixed_time_am_pm_show = 0;
	        
	        // The wheels open on the start side's values; the start radio button is expected to be
	        // the checked one at first.
	        fixed_time_year_show = start1_v;	       	       
	        fixed_time_mon_show = start2_v;
	        fixed_time_date_show = start3_v;
	        fixed_time_hour_show = start4_v;
	        fixed_time_show = start5_v;
	        
             Button cancel_bt = (Button) findViewById(R.id.every_day_cencel);
	            cancel_bt.setSelected(true); 
	            cancel_bt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Method 1 takes the token at index 4 of the space-split schedule_info and
						// returns it under "every_day_time_show". This leaves the caller's daily
						// schedule text unchanged.
						if(1 == schedule_method_value){
	                          String[] time_array = schedule_info.split(" ");
	                          schedule_info = time_array[4];
	                          Bundle schedule_no_change_day= new Bundle();
	                          schedule_no_change_day.putString("every_day_time_show", schedule_info);
	                          schedule_no_change_day.putInt("schedule_method_value", schedule_method_value);
	                          Log.i("MaTT","裡面的 day schedule_info = " + schedule_info);
	                          Intent schedule_no_change_intent_day = new Intent();
	                          schedule_no_change_intent_day.putExtras(schedule_no_change_day);
	                          setResult(RESULT_OK, schedule_no_change_intent_day);    	
	                          finish();	
						}else if(2 == schedule_method_value){
							   // Method 2 returns the token at index 5 under
							   // "every_week_time_show", together with the weekday flags received
							   // in the extras.
							   String[] time_array = schedule_info.split(" ");
		                       schedule_info = time_array[5];
		                       Bundle schedule_no_change_week= new Bundle();
		                       schedule_no_change_week.putString("every_week_time_show", schedule_info);
		                       schedule_no_change_week.putInt("weekday_flag_return_v", weekday_flag_state_value);
		                       schedule_no_change_week.putInt("schedule_method_value", schedule_method_value);
		                       Log.i("MaTT","裡面的 week schedule_info = " + schedule_info);
		                       Intent schedule_no_change_intent_week = new Intent();
		                       schedule_no_change_intent_week.putExtras(schedule_no_change_week);
		                       setResult(RESULT_OK, schedule_no_change_intent_week);    	
		                       finish();		
						}else if(4 == schedule_method_value){
		                       // Method 4 splits only at the first space and returns everything
		                       // after it, so the spaces inside the fixed range survive.
		                       String[] time_array = schedule_info.split(" ", 2);
		                       schedule_info = time_array[1];//第二個為時間點
		                       Bundle schedule_no_change_fixed = new Bundle();
		                       schedule_no_change_fixed.putString("fixed_time_show", schedule_info);
		                       schedule_no_change_fixed.putInt("schedule_method_value", schedule_method_value);
		                       Log.i("MaTT","裡面的 fixed schedule_info = " + schedule_info);
		                       Intent schedule_no_change_intent_fixed = new Intent();
		                       schedule_no_change_intent_fixed.putExtras(schedule_no_change_fixed);
		                       setResult(RESULT_OK, schedule_no_change_intent_fixed);    	
		                       finish();			
						} else {
						
						// Any other method ends the screen without setting a result.
						finish();
						
						}
					}	
	            });
	            
	            Button ok_bt = (Button) findViewById(R.id.every_day_ok);
	            ok_bt.setSelected(true); 
	            ok_bt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
					// The five fields are joined as yyyyMMddHHmm and parsed as a long. Because
					// every field is zero-padded to a fixed width, numeric order matches time
					// order. On the same day, a start ending in 0830 is greater than an end ending
					// in 0815, so that pair is rejected.
					long start_value = Long.valueOf(start_year_time.getText().toString() + start_mon_time.getText().toString() + start_date_time.getText().toString() + start_hour_time.getText().toString() + start_min_time.getText().toString());
					long end_value = Long.valueOf(end_year_time.getText().toString() + end_mon_time.getText().toString() + end_date_time.getText().toString() + end_hour_time.getText().toString() + end_min_time.getText().toString());
					Log.i(_TAG, String.format("start = %d , end = %d ", start_value, end_value));
					// Equal start and end pass this check. Only a start strictly later than the
					// end shows the error dialog and keeps the screen open.
					if(start_value > end_value) {
						MsgDialog md = new MsgDialog(OtherSettingsScheduleingsFixedTime.this, R.string.schedule_schedule_time_error);
				        md.Show();
					}else {
						
                    	final Bundle fixed_time_bundle_return = new Bundle();              
                    	// The result text has the form Y/M/D H:M-Y/M/D H:M. Only "fixed_time_show"
                    	// is put in the returned bundle.
                    	String fixed_time_show=start_year_time.getText().toString()+"/"+start_mon_time.getText().toString()+"/"+start_date_time.getText().toString()+" "+start_hour_time.getText().toString()+":"+start_min_time.getText().toString()+"-"+end_year_time.getText().toString()+"/"+end_mon_time.getText().toString()+"/"+end_date_time.getText().toString()+" "+end_hour_time.getText().toString()+":"+end_min_time.getText().toString();
             		    fixed_time_bundle_return.putString("fixed_time_show",fixed_time_show);                
                        final Intent fixed_time_intent_return = new Intent();
                        fixed_time_intent_return.putExtras(fixed_time_bundle_return);
                        Log.i("MaTT","裡面的 fixed schedule_info = " +fixed_time_show);
                        setResult(RESULT_OK, fixed_time_intent_return);  
                        finish();
					}	
					}
	            });
	        
        
	        final WheelView month = (WheelView) findViewById(R.id.scheduling_mon);
			final WheelView year = (WheelView) findViewById(R.id.scheduling_year);
			final WheelView date = (WheelView) findViewById(R.id.scheduling_date);
	                         
	        // month
			OnWheelChangedListener listener = new OnWheelChangedListener() {
				// A change on the year or month wheel rebuilds the day wheel, so the number of
				// days follows the chosen month.
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateDays(year, month, date);
				}
			};
			// The 0-based current month is passed to the month adapter as the item to highlight.
			int curMonth = calendar.get(Calendar.MONTH);
			String months[]; 
			if(SplashScreen.is_Gen ){
				months = new String[] {
						getResources().getString(R.string.solid_schedule_schedule_jan), 
						getResources().getString(R.string.solid_schedule_schedule_feb),
						getResources().getString(R.string.solid_schedule_schedule_mar), 
						getResources().getString(R.string.solid_schedule_schedule_apr), 
						getResources().getString(R.string.solid_schedule_schedule_may), 
						getResources().getString(R.string.solid_schedule_schedule_jun),
		                getResources().getString(R.string.solid_schedule_schedule_jul), 
		                getResources().getString(R.string.solid_schedule_schedule_aug), 
		                getResources().getString(R.string.solid_schedule_schedule_sep), 
		                getResources().getString(R.string.solid_schedule_schedule_oct), 
		                getResources().getString(R.string.solid_schedule_schedule_nov), 
		                getResources().getString(R.string.solid_schedule_schedule_dec) };
			}else{
				months = new String[] {
						getResources().getString(R.string.schedule_schedule_jan), 
						getResources().getString(R.string.schedule_schedule_feb),
						getResources().getString(R.string.schedule_schedule_mar), 
						getResources().getString(R.string.schedule_schedule_apr), 
						getResources().getString(R.string.schedule_schedule_may), 
						getResources().getString(R.string.schedule_schedule_jun),
                		getResources().getString(R.string.schedule_schedule_jul), 
                		getResources().getString(R.string.schedule_schedule_aug), 
                		getResources().getString(R.string.schedule_schedule_sep), 
                		getResources().getString(R.string.schedule_schedule_oct), 
                		getResources().getString(R.string.schedule_schedule_nov), 
                		getResources().getString(R.string.schedule_schedule_dec) };
			}
			
	        month.setViewAdapter(new DateArrayAdapter(this, months, curMonth));
	        
	        // fixed_time_mon_show is 1-12 and wheel indexes are 0-11, hence the -1.
	        month.setCurrentItem(fixed_time_mon_show-1);
	        month.setCyclic(true);
			month.addChangingListener(listener);
			
			// 月 滑輪滑動 動作判斷
			month.addScrollingListener(new OnWheelScrollListener() {
						public void onScrollingStarted(WheelView wheel) {
						}
						public void onScrollingFinished(WheelView wheel) {
							// The wheel index is 0-11. The value written is index+1, padded when
							// the index is below 9 (months 1 to 9).
							fixed_time_mon_v = month.getCurrentItem();
							if(start.isChecked()){//如果FLAG為開始
								if(9 > fixed_time_mon_v){
									start_mon_time.setText("0"+String.valueOf(fixed_time_mon_v+1));
								}else{
									start_mon_time.setText(String.valueOf(fixed_time_mon_v+1));
								}
							} else if(end.isChecked()){//如果FLAG為結束
								if(9 > fixed_time_mon_v){
									end_mon_time.setText("0"+String.valueOf(fixed_time_mon_v+1));
								}else{
									end_mon_time.setText(String.valueOf(fixed_time_mon_v+1));
								}
							}
							
						}
					});
			          
			 // year
			 year.setViewAdapter(new DateNumericAdapter(this, curYear, curYear + 1, 0));
			 // The year adapter has exactly two items, this year and next, so index 0 or 1 maps
			 // straight to curYear or curYear+1.
			 year.setCurrentItem(fixed_time_year_show);
			 year.addChangingListener(listener);
			
			 // 年 滑輪滑動 動作判斷
	        year.addScrollingListener(new OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {}
					public void onScrollingFinished(WheelView wheel) {
						// Whichever radio button is checked decides whether the start or the end
						// year field is written; if neither is checked, nothing changes.
						fixed_time_year_v = year.getCurrentItem();
						if(start.isChecked()){//如果FLAG為開始
							if(fixed_time_year_v==0){
								start_year_time.setText(String.valueOf(curYear));
							}else{
								start_year_time.setText(String.valueOf(curYear+1));
							}
						} else if(end.isChecked()){//如果FLAG為結束
							if(fixed_time_year_v==0){
								end_year_time.setText(String.valueOf(curYear));
							}else{
								end_year_time.setText(String.valueOf(curYear+1));
							}
						}
					}
				});

	        // The day wheel is built only after the year and month wheels are positioned, because
	        // updateDays reads their current items.
	        updateDays(year, month, date);
	        // Day 1 is index 0.
	        date.setCurrentItem(fixed_time_date_show-1);
	        
	        // 日 滑輪滑動 動作判斷
	        date.addScrollingListener(new OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {}
					public void onScrollingFinished(WheelView wheel) {
						// The same index-to-value rule as the month wheel: index 4 is written as
						// "05", index 9 as "10".
						fixed_time_date_v = date.getCurrentItem();
						if(start.isChecked()){//如果FLAG為開始
							if(9 > fixed_time_date_v){
								start_date_time.setText("0"+String.valueOf(fixed_time_date_v+1));
							}else{
								start_date_time.setText(String.valueOf(fixed_time_date_v+1));
							}
						} else if(end.isChecked()){//如果FLAG為結束
							if(9 > fixed_time_date_v){
								end_date_time.setText("0"+String.valueOf(fixed_time_date_v+1));
							}else{
								end_date_time.setText(String.valueOf(fixed_time_date_v+1));
							}
						}
					}
				});
       
	        final WheelView every_day_min = (WheelView) findViewById(R.id.every_day_min);
	        every_day_min.setCyclic(true);
	        // CountryAdapter supplies the twelve minute labels from "00" to "55".
	        every_day_min.setViewAdapter(new CountryAdapter(OtherSettingsScheduleingsFixedTime.this));
	        fixed_time_min_v = every_day_min.getCurrentItem();
	        
	      //Add the scrolling listener min滑輪滑動 動作判斷
	        every_day_min.addScrollingListener(new OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {}
					public void onScrollingFinished(WheelView wheel) {
						// Each wheel step is 5 minutes, so index 7 gives 35 and index 0 gives
						// "00".
						fixed_time_min_v = every_day_min.getCurrentItem()*5;
						if(start.isChecked()){//如果FLAG為開始
							if(9 >= fixed_time_min_v){
								start_min_time.setText("0"+String.valueOf(fixed_time_min_v));
							}else{
								start_min_time.setText(String.valueOf(fixed_time_min_v));
							}
						} else if(end.isChecked()){//如果FLAG為結束
							if(9 >= fixed_time_min_v){
								end_min_time.setText("0"+String.valueOf(fixed_time_min_v));
							}else{
								end_min_time.setText(String.valueOf(fixed_time_min_v));
							}
						}
					}
				});
	      
	        every_day_min.setCurrentItem(fixed_time_show*5);
	        
	        //Set the adapter for am_pm wheel
	        final WheelView every_day_ampm = (WheelView) findViewById(R.id.every_day_am_pm);
	        // Item 0 is AM and item 1 is PM, which matches fixed_time_am_pm_show.
	        ArrayWheelAdapter<String> every_day_ampm_Adapter = new ArrayWheelAdapter<String>(OtherSettingsScheduleingsFixedTime.this, new String[] {getResources().getString(R.string.schedule_schedule_am), getResources().getString(R.string.schedule_schedule_pm)});
	        every_day_ampm_Adapter.setItemResource(R.layout.wheel_text_item);//修改 item樣式
	        every_day_ampm_Adapter.setItemTextResource(R.id.text);//修改 item內字體樣式
	        every_day_ampm.setViewAdapter(every_day_ampm_Adapter);
	        fixed_time_am_pm_v = every_day_ampm.getCurrentItem();// "am" or "pm"
	        
	      //Add the scrolling listener am_pm滑輪滑動 動作判斷
	        every_day_ampm.addScrollingListener(new OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {}
	
					public void onScrollingFinished(WheelView wheel) {
						// Only the AM/PM wheel is read here. The hour comes from
						// fixed_time_hour_v, the last value taken from the hour wheel.
						fixed_time_am_pm_v = every_day_ampm.getCurrentItem();// "am" or "pm"
						// For PM, 12 is added to the 1-12 hour, so 3 gives "15". If the text reads
						// "24", it is replaced with "12". For AM, hours 1 to 9 are padded and hour
						// 12 is written as "00".
						if(1 == fixed_time_am_pm_v){
	        					if(start.isChecked()){//如果FLAG為開始
	        					start_hour_time.setText(String.valueOf(fixed_time_hour_v+12));
	        					if(start_hour_time.getText().equals("24")){
	        	        			start_hour_time.setText("12");
	        	        		} 	
	        					}if(end.isChecked()){//如果FLAG為結束
	        					end_hour_time.setText(String.valueOf(fixed_time_hour_v+12));
	        					if(end_hour_time.getText().equals("24")){
	        	        			end_hour_time.setText("12");
	        	        		} 	
	        					}
							}else{
								if(start.isChecked()){//如果FLAG為開始
								if(9 >= fixed_time_hour_v){
				        			start_hour_time.setText("0"+String.valueOf(fixed_time_hour_v));
				        		} else {
				        			start_hour_time.setText(String.valueOf(fixed_time_hour_v));
				        			
				        			if(fixed_time_hour_v==12)
				        				start_hour_time.setText("00");
				        		}
								}if(end.isChecked()){//如果FLAG為結束
								if(9 >= fixed_time_hour_v){
									end_hour_time.setText("0"+String.valueOf(fixed_time_hour_v));
				        		} else {
				        			end_hour_time.setText(String.valueOf(fixed_time_hour_v));
				        			
				        			if(fixed_time_hour_v==12)
				        				end_hour_time.setText("00");
				        		}
								}		
							}
					}
				});
	        
	        //設定起始點
	        every_day_ampm.setCurrentItem(fixed_time_am_pm_show);
	        
	        // hour hour滑輪滑動 動作判斷
	        final WheelView every_day_hour = (WheelView) findViewById(R.id.every_day_hour);
	        every_day_hour.setCyclic(true);
	        	        
	        String[] hour_list =new String[]{"1","2","3","4","5","6","7","8","9","10","11","12"};
	        ArrayWheelAdapter<String> every_day_hour_Adapter = new ArrayWheelAdapter<String>(OtherSettingsScheduleingsFixedTime.this, hour_list);
	        every_day_hour_Adapter.setTextSize(18);
	        every_day_hour_Adapter.setItemResource(R.layout.wheel_text_item);//修改 item樣式
	        every_day_hour_Adapter.setItemTextResource(R.id.text);//修改 item內字體樣式
	        every_day_hour.setViewAdapter(every_day_hour_Adapter);
	        // The hour wheel lists 1 to 12, so the hour is the index plus 1.
	        fixed_time_hour_v = every_day_hour.getCurrentItem()+1;
	        
	        every_day_hour.addScrollingListener(new OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {}

					public void onScrollingFinished(WheelView wheel) {
						// The AM/PM wheel is read again here so the hour is converted with the
						// half of the day currently shown. The 12/24-hour mapping is the same as
						// in the AM/PM listener.
						fixed_time_am_pm_v = every_day_ampm.getCurrentItem();// "am" or "pm"
						fixed_time_hour_v = every_day_hour.getCurrentItem()+1;
						if(1 == fixed_time_am_pm_v){
	        					if(start.isChecked()){//如果FLAG為開始
	        					start_hour_time.setText(String.valueOf(fixed_time_hour_v+12));
	        					if(start_hour_time.getText().equals("24")){
	        	        			start_hour_time.setText("12");
	        	        		} 	
	        					}if(end.isChecked()){//如果FLAG為結束
	        					end_hour_time.setText(String.valueOf(fixed_time_hour_v+12));
	        					if(end_hour_time.getText().equals("24")){
	        	        			end_hour_time.setText("12");
	        	        		} 	
	        					}
							}else{
								if(start.isChecked()){//如果FLAG為開始
								start_hour_time.setText(String.valueOf(fixed_time_hour_v));   
								if(9 >= fixed_time_hour_v){
									start_hour_time.setText("0"+String.valueOf(fixed_time_hour_v));
				        		} else {
				        			start_hour_time.setText(String.valueOf(fixed_time_hour_v));
				        			
				        			if(start_hour_time.getText().equals("12"))
				        				start_hour_time.setText("00");
				        		}
								}if(end.isChecked()){//如果FLAG為結束
								end_hour_time.setText(String.valueOf(fixed_time_hour_v));  
								if(9 >= fixed_time_hour_v){
									end_hour_time.setText("0"+String.valueOf(fixed_time_hour_v));
				        		} else {
				        			end_hour_time.setText(String.valueOf(fixed_time_hour_v));
				        			
				        			if(end_hour_time.getText().equals("12"))
				        				end_hour_time.setText("00");
				        		}
								}
							}
					}
				});
	        // hour
	        every_day_hour.setCurrentItem(fixed_time_hour_show-1);
	        // fixed_time_hour_v is read again after positioning, so a later AM/PM scroll converts
	        // the hour the wheel now shows.
	        fixed_time_hour_v = every_day_hour.getCurrentItem()+1;
	        
	        //初始化正在操作TextView
	        start.setOnClickListener(new View.OnClickListener() {    
		    // Moves every wheel back to the stored start values and rewrites the start fields from
		    // the parsed schedule or the current-time strings. Start edits made earlier in this
		    // session are therefore replaced by the values from onCreate.
		    public void onClick(View v) {
	        if(start4_v>=12)
	        	fixed_time_am_pm_show = 1;
	        else
	        	fixed_time_am_pm_show = 0;
	        
	        fixed_time_year_show = start1_v;
	        fixed_time_mon_show = start2_v;
	        fixed_time_date_show = start3_v;
	        fixed_time_hour_show = start4_v;
	        fixed_time_show = start5_v;
	        
	        year.setCurrentItem(fixed_time_year_show);
	        month.setCurrentItem(fixed_time_mon_show-1);
	        date.setCurrentItem(fixed_time_date_show-1);
	        every_day_min.setCurrentItem(fixed_time_show*5);
	        every_day_ampm.setCurrentItem(fixed_time_am_pm_show);
	        every_day_hour.setCurrentItem(fixed_time_hour_show-1);
	        fixed_time_hour_v = every_day_hour.getCurrentItem()+1;
	            // The parsed strings are already padded. The current-time strings are padded here,
	            // using the same rules as onCreate.
	            if(schedule_info!=null){ 
						start_year_time.setText(start_year_time_v);
						start_mon_time.setText(start_mon_time_v);
						start_date_time.setText(start_date_time_v);
						start_hour_time.setText(start_hour_time_v);
						start_min_time.setText(start_min_time_v);
					}else{
						start_year_time.setText(year_s);
						
						if(start2_v<=9)
				        	start_mon_time.setText("0"+month_s);
				        else
				        	start_mon_time.setText(month_s);
						
						if(start3_v<=9)
				        	start_date_time.setText("0"+date_s);
				        else
				        	start_date_time.setText(date_s);
						
						
		                if(start4_v<=9)
		                	start_hour_time.setText("0"+hours_s);
			        	else
			        		start_hour_time.setText(hours_s);
				        
				        if(start5_v<=9)
			        		start_min_time.setText("0"+minutes_s);
			        	else
			        		start_min_time.setText(minutes_s);
						
					}}		        
	        });
	        
	        end.setOnClickListener(new View.OnClickListener() {    
	        public void onClick(View v) {
	        // Mirrors the start handler for the end side, using the end*_v values and
	        // end_minutes_s.
	        if(end4_v>=12)
	        	fixed_time_am_pm_show = 1;
	        else
	        	fixed_time_am_pm_show = 0;
	        
	        fixed_time_year_show = end1_v;
	        fixed_time_mon_show = end2_v;
	        fixed_time_date_show = end3_v;
	        fixed_time_hour_show = end4_v;
	        fixed_time_show = end5_v;
	        
	        year.setCurrentItem(fixed_time_year_show);
	        month.setCurrentItem(fixed_time_mon_show-1);
	        date.setCurrentItem(fixed_time_date_show-1);
	        every_day_min.setCurrentItem(fixed_time_show*5);
	        every_day_ampm.setCurrentItem(fixed_time_am_pm_show);
	        every_day_hour.setCurrentItem(fixed_time_hour_show-1);
	        fixed_time_hour_v = every_day_hour.getCurrentItem()+1;
	            // When there was no earlier schedule, the end fields are rebuilt from the current
	            // date and hour plus the rounded end minute.
	            if(schedule_info!=null){
		            end_year_time.setText(end_year_time_v);
		    		end_mon_time.setText(end_mon_time_v);
		    		end_date_time.setText(end_date_time_v);
		    		end_hour_time.setText(end_hour_time_v);
		    		end_min_time.setText(end_min_time_v);
	            }
	            else{
					end_year_time.setText(year_s);
					
					if(end2_v<=9)
						end_mon_time.setText("0"+month_s);
			        else
			        	end_mon_time.setText(month_s);
					
					if(end3_v<=9)
						end_date_time.setText("0"+date_s);
			        else
			        	end_date_time.setText(date_s);
					
					
		            if(end4_v<=9)
		            	end_hour_time.setText("0"+hours_s);
			       	else
			       		end_hour_time.setText(hours_s);
				        
				     if(end5_v<=9)
				        end_min_time.setText("0"+end_minutes_s);
			        else
			          end_min_time.setText(end_minutes_s);
					
				}	            
	        }
	        });  
        
   }else{
		 Log.e(_TAG, "Error - bundle is NULL");
	     finish();		
		}
   }
   
// rebuild the day wheel for the selected year and month
	    void updateDays(WheelView year, WheelView month, WheelView day) {
	        // today is used only to pick which day item is highlighted.
	        Calendar calendar = Calendar.getInstance();
	        int today = calendar.get(Calendar.DAY_OF_MONTH);
	        // The day is set to 1 before the year and month change, so a current date such as the
	        // 31st cannot roll the calendar over into the next month.
	        calendar.set(Calendar.DAY_OF_MONTH, 1);
	        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem());
	        calendar.set(Calendar.MONTH, month.getCurrentItem());
	        
	        // The year is the current year plus the year wheel index (0 or 1), and the month is
	        // the 0-based month index. This gives, for example, 29 for February in a leap year.
	        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	        day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, today - 1));
	        // The selection is clamped to the new month's length. Day 31 moved to a 30-day month
	        // becomes day 30, index 29.
	        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
	        day.setCurrentItem(curDay - 1, true);

	    }
	    
 // Adapter for min R.id.every_day_min
	    private class CountryAdapter extends AbstractWheelTextAdapter {
	        // Minute values
	        private String countries[] =
	            new String[] {"00", "05", "10", "15", "20", "25", "30","35", "40", "45", "50", "55"};

	        /**
	         * The item layout and its text view id are set so the minute items use the same style
	         * as the other wheels.
	         */
	        protected CountryAdapter(Context context) {
	            super(context, R.layout.country_layout, NO_RESOURCE);
	            setItemResource(R.layout.wheel_text_item);//修改 item樣式 
	            setItemTextResource(R.id.text);//修改 item內字體樣式
	        }

	        @Override
	        public View getItem(int index, View cachedView, ViewGroup parent) {
	            // The view is built entirely by the superclass, which fills the text from
	            // getItemText.
	            View view = super.getItem(index, cachedView, parent);
	       
	            return view;
	        }

	        @Override
	        public int getItemsCount() {
	            return countries.length;
	        }

	        @Override
	        protected CharSequence getItemText(int index) {
	            return countries[index];
	        }
	    }

  
	    /**
	     * A numeric wheel, used for the two-year range and for the days of a month, that
	     * highlights one item by its index.
	     */
	    private class DateNumericAdapter extends NumericWheelAdapter {
	        // Index of current item
	        int currentItem;
	        // Index of item to be highlighted
	        int currentValue;

	        /**
	         * Constructor
	         */
	        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
	            super(context, minValue, maxValue);
	            // current is an index counted from minValue. For the day wheel, today - 1
	            // highlights today's day number.
	            this.currentValue = current;
	            setTextSize(16);
	            setItemResource(R.layout.wheel_text_item);//修改 item樣式 
	        }

	        @Override
	        protected void configureTextView(TextView view) {
	            super.configureTextView(view);
	        
	            // configureTextView receives no index, so the index that getItem stored just
	            // before is compared with the item to highlight.
	            if (currentItem == currentValue) {
	                view.setTextColor(0xFF0000F0);
	            }
	            view.setTypeface(Typeface.SANS_SERIF);
	        }
	        
	        @Override
	        public View getItem(int index, View cachedView, ViewGroup parent) {
	            // The index is stored before calling the superclass, which builds the view and
	            // styles its text through configureTextView.
	            currentItem = index;
	            return super.getItem(index, cachedView, parent);
	        }
	    }
   
  // Adapter for month wheel
	    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
	        // Index of current item
	        int currentItem;
	        // Index of Item to be highlighted
	        int currentValue;

	        /**
	         * Constructor
	         */
	        public DateArrayAdapter(Context context, String[] items, int current) {
	            // current is the month index to highlight, from 0 to 11.
	            super(context, items);
	            this.currentValue = current;
	            setTextSize(16);
	            setItemResource(R.layout.wheel_text_item);//修改 item樣式 
	        }

	        @Override
	        protected void configureTextView(TextView view) {
	            super.configureTextView(view);
	            // Same highlighting rule as DateNumericAdapter, applied to the month names.
	            if (currentItem == currentValue) {
	                view.setTextColor(0xFF0000F0);
	            }
	            view.setTypeface(Typeface.SANS_SERIF);
	        }
	        
	        @Override
	        public View getItem(int index, View cachedView, ViewGroup parent) {
	            // As in DateNumericAdapter, the index is stored before the superclass styles the
	            // view.
	            currentItem = index;
	            return super.getItem(index, cachedView, parent);
	        }
	    } 	    
	            
	    @Override
        public void onBackPressed() {
	    		// Back follows the same branches and returns the same earlier text as the cancel
	    		// button, so both exits leave the caller's schedule unchanged.
	    		if(1 == schedule_method_value){
                    String[] time_array = schedule_info.split(" ");
                    schedule_info = time_array[4];
                    Bundle schedule_no_change_day= new Bundle();
                    schedule_no_change_day.putString("every_day_time_show", schedule_info);
                    schedule_no_change_day.putInt("schedule_method_value", schedule_method_value);
                    Log.i("MaTT","裡面的 day schedule_info = " +schedule_info);
                    Intent schedule_no_change_intent_day = new Intent();
                    schedule_no_change_intent_day.putExtras(schedule_no_change_day);
                    setResult(RESULT_OK, schedule_no_change_intent_day);    	
                    finish();	
				}else if(2 == schedule_method_value){
					 String[] time_array = schedule_info.split(" ");
	                 schedule_info = time_array[5];
	                 Bundle schedule_no_change_week= new Bundle();
	                 schedule_no_change_week.putString("every_week_time_show", schedule_info);
	                 schedule_no_change_week.putInt("weekday_flag_return_v", weekday_flag_state_value);
	                 schedule_no_change_week.putInt("schedule_method_value", schedule_method_value);
	                 Log.i("MaTT","裡面的 week schedule_info = " + schedule_info);
	                 Intent schedule_no_change_intent_week = new Intent();
	                 schedule_no_change_intent_week.putExtras(schedule_no_change_week);
	                 setResult(RESULT_OK, schedule_no_change_intent_week);    	
	                 finish();		
				}else if(4 == schedule_method_value){
                    // The limit of 2 keeps the whole range after the first space as one token.
                    String[] time_array = schedule_info.split(" ", 2);
                    schedule_info = time_array[1];//第二個為時間點
                    Bundle schedule_no_change_fixed = new Bundle();
                    schedule_no_change_fixed.putString("fixed_time_show", schedule_info);
                    schedule_no_change_fixed.putInt("schedule_method_value", schedule_method_value);
                    Log.i("MaTT","裡面的 fixed schedule_info = " + schedule_info);
                    Intent schedule_no_change_intent_fixed = new Intent();
                    schedule_no_change_intent_fixed.putExtras(schedule_no_change_fixed);
                    setResult(RESULT_OK, schedule_no_change_intent_fixed);    	
                    finish();			
				}else{
					 finish();
				}
	    }    
	    
	    }
