/*
 * Lets the user pick a daylight-saving start rule as month, week of month and weekday on three
 * scroll wheels. The wheels are preloaded from the "-"-separated dst_rung string of the
 * OtherSettingsAdminDateTimeData passed in the launching intent. Each wheel's listener copies its
 * position into an _v field when scrolling stops. OK returns those three ints to the caller as the
 * activity result. The inner adapter supplies the seven day names for the weekday wheel.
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
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.OtherSettingsAdminDateTimeData;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class StartTime2Activity extends Activity 
{
	private static final String _TAG = "mCamView-Time2Activity";
	
	/**
	 * Short-duration toast shown on this activity's context.
	 */
	void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
    
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        
        ControlProcess.getInstance().addActivity(this);		

		// The extras are kept in a field. CameraData is read only when extras exist.
		bundle=this.getIntent().getExtras();
		if(bundle!=null)
			cd=(CameraData)bundle.getSerializable("CameraData");
        
		//setting layout
    	setContentView(R.layout.star_time_layout);
    	
    	
		//sets the CrashHandler
        if(!SplashScreen.disable_chash_handle)
        	Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this) );//UncaughtExceptionHandler.
    	
    	((TextView)this.findViewById(R.id.time_select)).setText(R.string.admin_date_startime);
    	
    	// Without extras there is no date-time data to load, so the screen logs, closes and
    	// returns before any wheel is set up.
    	if(bundle==null)
    	{
    		Log.e(_TAG, "Error - bundle is NULL");
    		this.finish();
    		return;
    	}
    	else
    	{
    		// dst_rung is expected as "month-week-weekday". For example, "2-1-0" loads month 2,
    		// week 1 and weekday 0.
    		osadtd=(OtherSettingsAdminDateTimeData)bundle.getSerializable("osadtd");
    		
    		String temp=osadtd.dst_rung;
        	
    		String[] list=temp.split("-");
        	// Each pass assigns the same three parts, so dst_rung needs at least three numeric
        	// parts. Fewer parts throw ArrayIndexOutOfBoundsException, and non-numbers throw
        	// NumberFormatException.
        	for(int i=0;i<list.length;i++){
        		dstStartMon_show=Integer.parseInt(list[0]);
        		dstStartWeek_show=Integer.parseInt(list[1]);
        		dstStartWDay_show=Integer.parseInt(list[2]);
        	}
    	}
    	
    	/*****************************************************************************************/
    	/**  Buttons in main xml    ********************************************************/
        /*****************************************************************************************/
        /*****************************************************************************************/
        Button cancel_bt=(Button) findViewById(R.id.admin_cencel);
		cancel_bt.setSelected(true);
    	// Finishes without calling setResult, so the caller receives RESULT_CANCELED and no
    	// extras.
    	cancel_bt.setOnClickListener(
    			new Button.OnClickListener(){
    				public void onClick(View v) {
    					StartTime2Activity.this.finish();
    				}
    			}
    		);
    	Button ok_bt=(Button) findViewById(R.id.admin_ok);
		ok_bt.setSelected(true);
		// Returns the last wheel positions under the three dstStart*_v keys, even if no wheel was
		// touched.
		ok_bt.setOnClickListener(
    			new Button.OnClickListener(){
    				public void onClick(View v) {
    					// 設定時間資訊, 並跳回上一頁面
    					Bundle start_time_bundle_return=new Bundle();
    					start_time_bundle_return.putInt("dstStartWDay_v", dstStartWDay_v);
        				start_time_bundle_return.putInt("dstStartWeek_v", dstStartWeek_v);
    					start_time_bundle_return.putInt("dstStartMon_v", dstStartMon_v);
			    		
        				Intent start_time_intent_return=new Intent();
        				start_time_intent_return.putExtras(start_time_bundle_return);
			    		StartTime2Activity.this.setResult(Activity.RESULT_OK, start_time_intent_return);
			    		
    					StartTime2Activity.this.finish();
    				}
    			}
    		);
		
		/*****************************************************************************************/
    	/** Wheel Functions  *********************************************************************/
        /*****************************************************************************************/
    	// Day-of-week wheel initialization
	    final WheelView dstStartWDay = (WheelView) findViewById(R.id.week);
	    dstStartWDay.setVisibleItems(3);
	    dstStartWDay.setViewAdapter(new CountryAdapter(this));
	    
	    // The value is captured only when scrolling finishes, not on every intermediate position.
	    dstStartWDay.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {}
			public void onScrollingFinished(WheelView wheel) {
				dstStartWDay_v=dstStartWDay.getCurrentItem();
			}
		});
	    // Copying the preselected item right away makes OK return the loaded weekday if the user
	    // never scrolls.
	    dstStartWDay.setCurrentItem(dstStartWDay_show);
	    //Setting pre-selected current Sun ~ Sat
	    dstStartWDay_v=dstStartWDay.getCurrentItem();
	  
	    // Month of wheel initialization
	    final WheelView dstStartMon = (WheelView) findViewById(R.id.mons);
	    // Array position is the month value: index 0 is "Jan." and index 11 is "Dec.".
	    ArrayWheelAdapter<String> dstStartMon_Adapter = new ArrayWheelAdapter<String>(this, new String[] {"Jan.", "Feb.", "Mar.", "Apr.", "May.","Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec."});
	    dstStartMon_Adapter.setItemResource(R.layout.wheel_text_item);
    	dstStartMon_Adapter.setItemTextResource(R.id.text);
    	dstStartMon.setViewAdapter(dstStartMon_Adapter);
    	
    	//Setting pre-selected current Month
	    dstStartMon.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {}
			public void onScrollingFinished(WheelView wheel) {
				dstStartMon_v=dstStartMon.getCurrentItem();
			}
		});
	    // The stored month is used directly as the zero-based wheel index, unlike the week value.
	    dstStartMon.setCurrentItem(dstStartMon_show);
	    dstStartMon_v=dstStartMon.getCurrentItem();
	    
	    // Week-of-month wheel initialization
	    final WheelView dstStartWeek = (WheelView) findViewById(R.id.time_week);
	    
        // Four entries, so week values run from 1 to 4.
        ArrayWheelAdapter<String> dstStartWeek_Adapter = new ArrayWheelAdapter<String>(this, new String[] {"1st", "2nd", "3rd", "4th"});
        
        // Sets the text size on the week wheel's adapter only.
        dstStartWeek_Adapter.setTextSize(18);
		dstStartWeek_Adapter.setItemResource(R.layout.wheel_text_item);
		dstStartWeek_Adapter.setItemTextResource(R.id.text);
		dstStartWeek.setViewAdapter(dstStartWeek_Adapter);
		
    	//Setting pre-selected current week
		dstStartWeek.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {}
			public void onScrollingFinished(WheelView wheel) {
				// Converts the zero-based wheel index into the one-based week number that is
				// returned.
				dstStartWeek_v=dstStartWeek.getCurrentItem()+1;
			}
		});	    
		// A stored week of 2 selects index 1, shown as "2nd", and is returned as 2 again.
		dstStartWeek.setCurrentItem(dstStartWeek_show-1);
		dstStartWeek_v=dstStartWeek.getCurrentItem()+1;
    }
    
    CameraData cd;
    OtherSettingsAdminDateTimeData osadtd;
    /**
     * The _v fields hold the values returned on OK. The _show fields hold the values parsed from
     * dst_rung for preselection.
     */
    int dstStartMon_v, dstStartWeek_v, dstStartWDay_v;
    int dstStartMon_show, dstStartWeek_show, dstStartWDay_show;
    Bundle bundle;
   
    
    /**
	 * Adapter for days of the week
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		// Day names
		private String countries[] =
			new String[] {"Sun.", "Mon.", "Tue.", "Wed.", "Thu.","Fri.", "Sat."};
		
		/**
		 * Passes NO_RESOURCE as the text-view id, then sets wheel_text_item and its text view as
		 * the item layout instead.
		 */
		protected CountryAdapter(Context context) {
			super(context, R.layout.country_layout, NO_RESOURCE);
			
			setItemResource(R.layout.wheel_text_item);
			setItemTextResource(R.id.text);
		}

		@Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Only delegates to the base class, which fills the item view with getItemText.
            View view = super.getItem(index, cachedView, parent);
            return view;
        }
		
		@Override
		public int getItemsCount() {
			// Seven entries, so weekday values run from 0 to 6.
			return countries.length;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			// Index 0 maps to "Sun." and index 6 maps to "Sat.".
			return countries[index];
		}
	}
}
