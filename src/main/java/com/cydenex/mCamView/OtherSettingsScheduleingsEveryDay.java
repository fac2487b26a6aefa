/*
 * Lets the user pick a daily start and end time with an hour wheel (1–12), an AM/PM wheel and a
 * minute wheel in steps of 5, and returns the range to the calling activity as an "HH:MM-HH:MM"
 * string. onCreate reads the camera data, an existing schedule string and a method value from the
 * intent extras. When a schedule string is present, its digits are parsed into start and end
 * times; otherwise the current clock time seeds both. Two radio buttons choose whether wheel
 * scrolls write into the start labels or the end labels, and selecting one moves the wheels to
 * that time. OK checks that the start is not after the end before returning, while Cancel and Back
 * return the unchanged part of the schedule string picked by schedule_method_value.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsAdminDateTimeData;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

//設定當天何時啟用(開始時間 ~結束時間)的 Activity
public class OtherSettingsScheduleingsEveryDay extends Activity {

    /**
     * Log tag used for the start/end comparison log and for the missing-extras error.
     */
    private static final String _TAG = "mCamView-Time2Activity";

    /**
     * Held in 24-hour form, as parsed from the schedule string or read from the clock; the radio
     * button handlers use them to reposition the wheels.
     */
    int end1_v, end2_v;  //end時間的時跟分
    int start1_v, start2_v;  //start時間的時跟分
    // 判斷是否顯示 AM、PM
    int every_day_am_pm_show;
    // 判斷是否顯示時
    int every_day_hour_show;
    // 判斷是否顯示分
    int every_day_min_show;
    // 從 wheel 取得 AM 、PM 值
    int every_day_am_pm_v;
    // 從 wheel 取得時值
    int every_day_hour_v;
    // 從 wheel 取得分值
    int every_day_min_v;
    /**
     * Two-digit substrings cut from the parsed digits, set only when a schedule string was passed
     * in; the radio button handlers copy them back into the labels.
     */
    String start_time1, start_time2; //start時間的時跟分
    String end_time1, end_time2; //end時間的時跟分
    /**
     * Collects every digit of schedule_info in order; it starts empty, so the loop in onCreate
     * builds it from nothing.
     */
    String info = "";
    String schedule_info; // day 或 week 或 fixed
    /**
     * Clock-based defaults as unpadded strings, set only when no schedule string was passed; the
     * start and end handlers read them again to restore the labels.
     */
    String hours_s, minutes_s, end_minutes_s;
    int schedule_method_value; // day 或 week 或 fixed --> 選 day 傳 1、選 week 傳 2、選 fixed 傳 4
    char digitChar, spareChar;
    /**
     * Read from the extras only when schedule_info exists, and handed back unchanged under
     * "weekday_flag_return_v" in week mode.
     */
    int weekday_flag_state_value;
    CameraData cameraData;
    /**
     * Kept as a field so that the null check below can choose between building the screen and
     * finishing.
     */
    Bundle  bundle;
    OtherSettingsAdminDateTimeData adminDateTimeData;

    // 顯示 Toast 訊息
    void showToast(CharSequence msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity with the ControlProcess singleton.
        ControlProcess.getInstance().addActivity(this);
        bundle =  getIntent().getExtras();
        cameraData = (CameraData) bundle.getSerializable("CameraData");
        setContentView(R.layout.other_settings_schedule_scheduleing_every_day);

        // Installs CrashHandler as the default handler for uncaught exceptions unless
        // SplashScreen's disable_chash_handle flag is set.
        if (!SplashScreen.disable_chash_handle) {
            // 開啟全域的錯誤回報機制 (Unexpected Crash)
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        // 取得目前系統時間
        Calendar calendar = Calendar.getInstance();

        // These four labels hold the zero-padded start and end hour and minute. The OK handler
        // reads them back, so they, not the int fields, decide the returned result.
        final TextView start_hour_time = (TextView) findViewById(R.id.start_time_hour_tx); // 開始時間小時
        final TextView end_hour_time = (TextView) findViewById(R.id.end_time_hour_tx); // 結束時間小時
        final TextView start_min_time = (TextView) findViewById(R.id.start_time_min_tx); // 開始時間分鐘
        final TextView end_min_time = (TextView) findViewById(R.id.end_time_min_tx); // 結束時間分鐘
        // The checked radio button decides which pair of labels the wheel listeners write into; if
        // neither is checked, scrolling changes no label.
        final RadioButton start = (RadioButton) findViewById(R.id.schedule_start_time_rb); // 開始時間
        final RadioButton end = (RadioButton) findViewById(R.id.schedule_end_time_rb); // 結束時間

        if (bundle != null) {

            // A null schedule_info means there is no stored schedule and selects the clock-based
            // defaults below; Cancel and Back also split this string.
            schedule_info = (String) bundle.getSerializable("schedule_info");
            // getInt returns 0 when the key is absent, and 0 falls to the plain finish branch in
            // Cancel and Back.
            schedule_method_value = bundle.getInt("schedule_method_value");

            Log.i("MaTT","傳入值 schedule_method_value = "+schedule_method_value);

            if(schedule_info !=null) {
                weekday_flag_state_value = bundle.getInt("weekday_flag_state_value");
                //將收回來的時間字串只取出數字
                String s = schedule_info;
                // Keeps only the characters '0' to '9', in order, so separators of any kind drop
                // out; for example "08:00-17:30" becomes "08001730".
                for(int i=0; i < s.length() ;i++) {

                    int cmpValue = s.charAt(i);
                    if( cmpValue >= '0' && cmpValue <= '9') {
                        System.out.println(s.charAt(i));
                        digitChar = s.charAt(i);
                        info = info+String.valueOf(digitChar);
                    }
                }

                //將時間切割為時跟分
                if ( 9 < info.length()) { //長度大於 9 時
                    start_time1 = info.substring(8, 10);
                    start_time2 = info.substring(10, 12);
                    end_time1 = info.substring(20, 22);
                    end_time2 = info.substring(22, 24);
                }else { //長度不大於 9 時
                    start_time1 = info.substring(0, 2);
                    start_time2 = info.substring(2, 4);
                    end_time1 = info.substring(4, 6);
                    end_time2 = info.substring(6, 8);
                }
                // info holds only digits, so valueOf parses each two-digit piece directly, and a
                // leading zero is accepted: "08" gives 8.
                start1_v = Integer.valueOf(start_time1);
                start2_v = Integer.valueOf(start_time2);

                end1_v = Integer.valueOf(end_time1);
                end2_v = Integer.valueOf(end_time2);


                //分別設定開始及結束的時分
                start_hour_time.setText(start_time1);
                start_min_time.setText(start_time2);
                end_hour_time.setText(end_time1);
                end_min_time.setText(end_time2);
            }else {
                // With no saved schedule, the start defaults to now, rounded down to a multiple of
                // 5 minutes, and the end is 5 minutes later. For example, 14:37
                // gives a start of 14:35 and an end of 14:40.
                hours_s = String.valueOf(calendar.getTime().getHours());
                minutes_s = String.valueOf(calendar.getTime().getMinutes()-
                        calendar.getTime().getMinutes() % 5);
                end_minutes_s = String.valueOf(calendar.getTime().getMinutes()-
                        calendar.getTime().getMinutes()%5+5);
                // At minutes 55 to 59 the end minute would be 60. It becomes 0 of the next
                // hour, or "55" in hour 23 so that the end stays within the same day.
                if (end_minutes_s.equals("60"))
                    end_minutes_s = calendar.getTime().getHours() < 23 ? "0" : "55";

                //start 時間的時跟分
                // 59 min 會有 60 的狀況
                start1_v = Integer.valueOf(hours_s);
                start2_v = Integer.valueOf(minutes_s);
                // The hour moves forward only when the end minute wrapped to "0". In hour 23 the
                // end minute becomes "55" and the hour stays 23, so 23:57 gives a start of 23:55
                // and an end of 23:55.
                end1_v = Integer.valueOf(hours_s) + (end_minutes_s.equals("0") ? 1 : 0);
                end2_v = Integer.valueOf(end_minutes_s);

                // Values up to 9 get a leading zero so the labels read as two digits; for example,
                // hour 7 shows "07" and minute 5 shows "05".
                if( start1_v <= 9) {
                    start_hour_time.setText("0" + hours_s);
                }else {
                    start_hour_time.setText(hours_s);
                }

                if (start2_v <= 9){
                    start_min_time.setText("0" + minutes_s);
                }else {
                    start_min_time.setText(minutes_s);
                }


                if (end1_v <= 9){
                    end_hour_time.setText("0" + String.valueOf(end1_v));
                }else {
                    end_hour_time.setText(String.valueOf(end1_v));
                }


                if (end2_v <= 9){
                    end_min_time.setText("0" + end_minutes_s);
                }else {
                    end_min_time.setText(end_minutes_s);
                }

            }

            //點選開始或點選結束的值
            if(start1_v >= 12) {
                every_day_am_pm_show = 1;
            }else {
                every_day_am_pm_show = 0;
            }

            // The wheels open on the start time; the start and end handlers below recompute these
            // values when the user switches field.
            every_day_hour_show = start1_v;
            every_day_min_show = start2_v;


            // 按下"取消"按鈕的處理
            final Button cancel_bt = (Button) findViewById(R.id.every_day_cencel);
            cancel_bt.setSelected(true);
            cancel_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Returns the stored time part without edits. Day mode takes the fifth
                    // space-separated token, week mode the sixth plus the weekday flags, and fixed
                    // mode everything after the first space. Any other value finishes without a
                    // result, so the caller receives RESULT_CANCELED.
                    if (1 == schedule_method_value) { //以 day 為模式

                        // split(" ") here has no limit, so time_array[4] needs at least five
                        // tokens or an ArrayIndexOutOfBoundsException is thrown.
                        String[] time_array = schedule_info.split(" ");
                        //取出 day 的時間
                        schedule_info = time_array[4];
                        Bundle schedule_no_change_day = new Bundle();
                        schedule_no_change_day.putString("every_day_time_show", schedule_info);
                        schedule_no_change_day.putInt("schedule_method_value", schedule_method_value);
                        Log.i("MaTT","裡面的 day schedule_info = "+schedule_info);
                        Intent schedule_no_change_intent_day = new Intent();
                        schedule_no_change_intent_day.putExtras(schedule_no_change_day);
                        setResult(Activity.RESULT_OK, schedule_no_change_intent_day);
                        finish();

                    } else if (2 == schedule_method_value) { //以 week 為模式

                        // Week mode needs at least six space-separated tokens for time_array[5].
                        String[] time_array = schedule_info.split(" ");
                        //取出 week 的時間
                        schedule_info = time_array[5];
                        Bundle schedule_no_change_week = new Bundle();
                        schedule_no_change_week.putString("every_week_time_show", schedule_info);
                        schedule_no_change_week.putInt("weekday_flag_return_v", weekday_flag_state_value);
                        schedule_no_change_week.putInt("schedule_method_value", schedule_method_value);
                        Log.i("MaTT","裡面的 week schedule_info = "+schedule_info);
                        Intent schedule_no_change_intent_week = new Intent();
                        schedule_no_change_intent_week.putExtras(schedule_no_change_week);
                        setResult(Activity.RESULT_OK, schedule_no_change_intent_week);
                        finish();

                    } else if (4 == schedule_method_value) { //以 fixed 為模式

                        //只切第一刀要改成 2 的原因是因為要只取得後面的第二格，因為第二格是時間資料
                        String[] time_array = schedule_info.split(" ",2);
                        //取出 fixed 的時間
                        schedule_info = time_array[1];
                        // With a limit of 2 the array has at most two items, so any later spaces
                        // stay inside the returned time text.
                        Bundle schedule_no_change_fixed = new Bundle();
                        schedule_no_change_fixed.putString("fixed_time_show", schedule_info);
                        schedule_no_change_fixed.putInt("schedule_method_value", schedule_method_value);
                        Log.i("MaTT","裡面的 fixed schedule_info = "+schedule_info);
                        Intent schedule_no_change_intent_fixed = new Intent();
                        schedule_no_change_intent_fixed.putExtras(schedule_no_change_fixed);
                        setResult(Activity.RESULT_OK, schedule_no_change_intent_fixed);
                        finish();

                    } else {
                        finish();
                    }
                }
            });

            //按下"確定"按鈕的處理
            Button ok_bt = (Button) findViewById(R.id.every_day_ok);
            ok_bt.setSelected(true);
            ok_bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    //比較 end 時間不能在 start 時間之前
                    String every_day_time_start = (String) start_hour_time.getText();
                    String every_day_time_end = (String) start_min_time.getText();
                    String every_day_time1 = (String) end_hour_time.getText();
                    String every_day_time2 = (String) end_min_time.getText();

                    // Each time is compared as an HHMM integer, so 09:30 becomes 930 and 17:05
                    // becomes 1705; an equal start and end passes the check.
                    int start = Integer.valueOf(every_day_time_start) * 100
                            + Integer.valueOf(every_day_time_end);
                    int end = Integer.valueOf(every_day_time1) * 100
                            + Integer.valueOf(every_day_time2);

                    Log.i(_TAG, String.format("start = %d , end = %d ", start, end));

                    // An end before the start shows an error dialog and leaves the screen open so
                    // the user can correct the time.
                    if ( start > end){
                        MsgDialog md = new MsgDialog(OtherSettingsScheduleingsEveryDay.this, R.string.schedule_schedule_time_error);
                        md.Show();
                    }else {

                        Bundle every_day_bundle_return = new Bundle();
                        // The result has the form HH:MM-HH:MM, for example "08:00-17:30". Unlike
                        // the Cancel path, it carries no schedule_method_value.
                        String every_day_time_show = start_hour_time.getText().toString() + ":" +
                                start_min_time.getText().toString() + "-" +
                                end_hour_time.getText().toString() + ":" +
                                end_min_time.getText().toString();

                        every_day_bundle_return.putString("every_day_time_show", every_day_time_show);
                        Intent every_day_intent_return = new Intent();
                        every_day_intent_return.putExtras(every_day_bundle_return);
                        Log.i("MaTT","裡面的 every_day_bundle_return = "+every_day_time_show);
                        setResult(Activity.RESULT_OK, every_day_intent_return);
                        finish();

                    }
                }
            });


            // The wheel is cyclic, so scrolling past the last minute item wraps round to the
            // first.
            final WheelView every_day_min = (WheelView) findViewById(R.id.every_day_min);
            every_day_min.setCyclic(true);
            every_day_min.setViewAdapter(new CountryAdapter(this));
            every_day_min_v = every_day_min.getCurrentItem();
            every_day_min.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                }
                @Override
                public void onScrollingFinished(WheelView wheel) {
                    // The item index times 5 gives the minute, matching the adapter's labels; for
                    // example, item 7 gives 35.
                    every_day_min_v = every_day_min.getCurrentItem() * 5;

                    if (start.isChecked()) {
                        // Minutes 0 and 5 need a leading zero so the label stays two digits wide.
                        if (9 >= every_day_min_v) {
                            start_min_time.setText("0"+String.valueOf(every_day_min_v));
                        } else {
                            start_min_time.setText(String.valueOf(every_day_min_v));
                        }
                    } else if (end.isChecked()) {
                        if (9 >= every_day_min_v) {
                            end_min_time.setText("0" + String.valueOf(every_day_min_v));
                        } else {
                            end_min_time.setText(String.valueOf(every_day_min_v));
                        }
                    }
                }
            });
            //分鐘調整每跳5格
            every_day_min.setCurrentItem(every_day_min_show * 5);


            // Item 0 is the AM string and item 1 the PM string, both taken from resources.
            final WheelView every_day_ampm = (WheelView) findViewById(R.id.every_day_am_pm);
            ArrayWheelAdapter<String> every_day_ampm_Adapter = new ArrayWheelAdapter<String>(this, new String[] {
                    getResources().getString(R.string.schedule_schedule_am),
                    getResources().getString(R.string.schedule_schedule_pm)});

            every_day_ampm_Adapter.setItemResource(R.layout.wheel_text_item);
            every_day_ampm_Adapter.setItemTextResource(R.id.text);
            every_day_ampm.setViewAdapter(every_day_ampm_Adapter);
            every_day_am_pm_v = every_day_ampm.getCurrentItem();

            every_day_ampm.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                }
                @Override
                public void onScrollingFinished(WheelView wheel) {
                    // Converts the last stored 12-hour wheel value to 24-hour form. PM adds 12 and
                    // turns 24 (12 PM) back into "12"; AM keeps 1–11 with zero padding and turns
                    // 12 into "00". For example, 3 PM gives "15" and 12 AM gives "00".
                    every_day_am_pm_v = every_day_ampm.getCurrentItem();
                    if (1 == every_day_am_pm_v) {
                        if (start.isChecked()) {
                            start_hour_time.setText(String.valueOf(every_day_hour_v + 12));
                            if (start_hour_time.getText().equals("24")){
                                start_hour_time.setText("12");
                            }
                        }
                        if (end.isChecked()) {
                            end_hour_time.setText(String.valueOf(every_day_hour_v + 12));
                            if (end_hour_time.getText().equals("24")){
                                end_hour_time.setText("12");
                            }
                        }

                    } else {

                        if (start.isChecked()) {
                            if (every_day_hour_v <= 9) {
                                start_hour_time.setText("0" + String.valueOf(every_day_hour_v));
                            } else {
                                start_hour_time.setText(String.valueOf(every_day_hour_v));
                                if (every_day_hour_v == 12){
                                    start_hour_time.setText("00");
                                }
                            }
                        }

                        if (end.isChecked()) {
                            if (every_day_hour_v <= 9) {
                                end_hour_time.setText("0" + String.valueOf(every_day_hour_v));
                            } else {
                                end_hour_time.setText(String.valueOf(every_day_hour_v));
                                if (every_day_hour_v == 12){
                                    end_hour_time.setText("00");
                                }
                            }
                        }
                    }
                }
            });
            // Places the AM/PM wheel on the half of the day that matches the initial start hour.
            every_day_ampm.setCurrentItem(every_day_am_pm_show);


            final WheelView every_day_hour = (WheelView) findViewById(R.id.every_day_hour);
            every_day_hour.setCyclic(true);
            //小時 1 到 12
            ArrayWheelAdapter<String> every_day_hour_Adapter = new ArrayWheelAdapter<String>(this,
                    new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9",  "10",  "11", "12"});
            every_day_hour_Adapter.setTextSize(18);
            every_day_hour_Adapter.setItemResource(R.layout.wheel_text_item);
            every_day_hour_Adapter.setItemTextResource(R.id.text);
            every_day_hour.setViewAdapter(every_day_hour_Adapter);
            // Wheel items count from 0 while the labels run from 1 to 12, so the hour is the index
            // plus 1.
            every_day_hour_v = every_day_hour.getCurrentItem() + 1;
            every_day_hour.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                }
                @Override
                public void onScrollingFinished(WheelView wheel) {
                    // Reads the AM/PM wheel again so the conversion uses its current item even if
                    // that wheel has not been scrolled in the meantime.
                    every_day_am_pm_v = every_day_ampm.getCurrentItem();
                    every_day_hour_v = every_day_hour.getCurrentItem() + 1;

                    // Same 12-hour to 24-hour conversion as the AM/PM listener; here 12 AM is
                    // found by comparing the label text with "12" before it is replaced with "00".
                    if (1 == every_day_am_pm_v) {

                        if (start.isChecked()) {
                            start_hour_time.setText(String.valueOf(every_day_hour_v + 12));
                            if (start_hour_time.getText().equals("24")){
                                start_hour_time.setText("12");
                            }
                        }
                        if (end.isChecked()) {
                            end_hour_time.setText(String.valueOf(every_day_hour_v + 12));
                            if (end_hour_time.getText().equals("24")){
                                end_hour_time.setText("12");
                            }
                        }

                    } else {

                        if (start.isChecked()) {
                            if (every_day_hour_v <= 9) {
                                start_hour_time.setText("0" + String.valueOf(every_day_hour_v));
                            } else {
                                start_hour_time.setText(String.valueOf(every_day_hour_v));
                                if (start_hour_time.getText().equals("12")){
                                    start_hour_time.setText("00");
                                }
                            }
                        }
                        if (end.isChecked()) {
                            if (every_day_hour_v <= 9) {
                                end_hour_time.setText("0" + String.valueOf(every_day_hour_v));
                            } else {
                                end_hour_time.setText(String.valueOf(every_day_hour_v));
                                if (end_hour_time.getText().equals("12")){
                                    end_hour_time.setText("00");
                                }
                            }
                        }
                    }
                }
            });
            // Places the hour wheel at index every_day_hour_show minus 1, then reads the index
            // back so every_day_hour_v matches the item the wheel actually shows.
            every_day_hour.setCurrentItem(every_day_hour_show-1);
            every_day_hour_v = every_day_hour.getCurrentItem() + 1;

            // Selecting start loads the wheels from start1_v and start2_v and rewrites the start
            // labels from their original values, so any wheel edits made to the start time are
            // replaced.
            start.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(start1_v >= 12) {
                        every_day_am_pm_show = 1;
                    }else {
                        every_day_am_pm_show = 0;
                    }

                    every_day_hour_show = start1_v;
                    every_day_min_show = start2_v;

                    //設定開始時間轉盤
                    every_day_min.setCurrentItem(every_day_min_show * 5);
                    every_day_ampm.setCurrentItem(every_day_am_pm_show);
                    every_day_hour.setCurrentItem(every_day_hour_show - 1);
                    every_day_hour_v = every_day_hour.getCurrentItem() + 1;

                    // Restores the labels from the parsed strings when a schedule was passed in,
                    // or from the clock defaults otherwise.
                    if(schedule_info != null) {
                        start_hour_time.setText(start_time1);
                        start_min_time.setText(start_time2);
                    }else {
                        if( start1_v <= 9) {
                            start_hour_time.setText("0" + hours_s);
                        }else {
                            start_hour_time.setText(hours_s);
                        }

                        if (start2_v < 9){
                            start_min_time.setText("0" + minutes_s);
                        }else {
                            start_min_time.setText(minutes_s);
                        }
                    }
                }
            });



            // Selecting end works the same way with end1_v and end2_v, resetting the end labels to
            // their original values.
            end.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(end1_v >= 12) {
                        every_day_am_pm_show = 1;
                    }else {
                        every_day_am_pm_show = 0;
                    }
                    every_day_hour_show = end1_v;
                    every_day_min_show = end2_v;
                    //設定結束時間轉盤
                    every_day_min.setCurrentItem(every_day_min_show * 5);
                    every_day_ampm.setCurrentItem(every_day_am_pm_show);
                    every_day_hour.setCurrentItem(every_day_hour_show - 1);
                    every_day_hour_v = every_day_hour.getCurrentItem() + 1;

                    // The parsed end strings are used when a schedule was passed in; otherwise
                    // end1_v is formatted again, because it may have moved to the next hour.
                    if(schedule_info != null) {
                        end_hour_time.setText(end_time1);
                        end_min_time.setText(end_time2);
                    }else {
                        if(end1_v <= 9) {
                            end_hour_time.setText("0" + String.valueOf(end1_v));
                        }else {
                            end_hour_time.setText(String.valueOf(end1_v));
                        }

                        if (end2_v < 9){
                            end_min_time.setText("0" + end_minutes_s);
                        }else {
                            end_min_time.setText(end_minutes_s);
                        }
                    }
                }
            });

        } else {

            Log.e(_TAG, "Error - bundle is NULL");
            finish();

        }
    }

    /**
     * Handles Back exactly as the Cancel button does, returning the same unchanged schedule data,
     * so a change to either copy must also be made in the other.
     */
    @Override
    public void onBackPressed() {

        if (1 == schedule_method_value) { //以 day 為模式

            // Day mode takes the fifth space-separated token; fewer tokens throw
            // ArrayIndexOutOfBoundsException.
            String[] time_array = schedule_info.split(" ");
            //取出 day 的時間
            schedule_info = time_array[4];
            Bundle schedule_no_change_day = new Bundle();
            schedule_no_change_day.putString("every_day_time_show", schedule_info);
            schedule_no_change_day.putInt("schedule_method_value", schedule_method_value);
            Log.i("MaTT","裡面的 day schedule_info = "+schedule_info);
            Intent schedule_no_change_intent_day = new Intent();
            schedule_no_change_intent_day.putExtras(schedule_no_change_day);
            setResult(Activity.RESULT_OK, schedule_no_change_intent_day);
            finish();

        } else if (2 == schedule_method_value) { //以 week 為模式

            String[] time_array = schedule_info.split(" ");
            //取出 week 的時間
            schedule_info = time_array[5];
            Bundle schedule_no_change_week = new Bundle();
            schedule_no_change_week.putString("every_week_time_show", schedule_info);
            schedule_no_change_week.putInt("weekday_flag_return_v", weekday_flag_state_value);
            schedule_no_change_week.putInt("schedule_method_value", schedule_method_value);
            Log.i("MaTT","裡面的 week schedule_info = "+schedule_info);
            Intent schedule_no_change_intent_week = new Intent();
            schedule_no_change_intent_week.putExtras(schedule_no_change_week);
            setResult(Activity.RESULT_OK, schedule_no_change_intent_week);
            finish();

        } else if (4 == schedule_method_value) { //以 fixed 為模式

            //只切第一刀要改成 2 的原因是因為要只取得後面的第二格，因為第二格是時間資料
            String[] time_array = schedule_info.split(" ",2);
            //取出 fixed 的時間
            schedule_info = time_array[1];
            Bundle schedule_no_change_fixed = new Bundle();
            schedule_no_change_fixed.putString("fixed_time_show", schedule_info);
            schedule_no_change_fixed.putInt("schedule_method_value", schedule_method_value);
            Log.i("MaTT","裡面的 fixed schedule_info = "+schedule_info);
            Intent schedule_no_change_intent_fixed = new Intent();
            schedule_no_change_intent_fixed.putExtras(schedule_no_change_fixed);
            setResult(Activity.RESULT_OK, schedule_no_change_intent_fixed);
            finish();

        } else {
            finish();
        }
    }
    /**
     * Adapter for the minute wheel
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        // Minute values in steps of 5
        private String countries[] =
                new String[] {"00",  "05",  "10",  "15",  "20",
                        "25",  "30",  "35",  "40", "45", "50", "55"};
        /**
         * Constructor
         */
        protected CountryAdapter(Context context) {
            // NO_RESOURCE is passed for the text view id here, and the two calls below then set
            // the item layout and text view that are actually used.
            super(context, R.layout.country_layout, NO_RESOURCE);

            setItemResource(R.layout.wheel_text_item);
            setItemTextResource(R.id.text);
        }
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }
        @Override
        public int getItemsCount() {
            // There are twelve items, so valid indexes run from 0 to 11.
            return countries.length;
        }
        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }
    }
}
