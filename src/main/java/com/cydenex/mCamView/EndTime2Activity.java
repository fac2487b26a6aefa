/*
 * A dialog-style activity for picking the end of a daylight-saving range as a month, a
 * week-of-month and a weekday on three wheels. It reads the current values from the "dst_rung"
 * string of the OtherSettingsAdminDateTimeData extra, sets each wheel from them, updates the
 * selected values when a wheel stops scrolling, and on OK returns the three ints as result extras.
 * It finishes at once when the intent carries no extras.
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

public class EndTime2Activity extends Activity 
{
	private static final String _TAG = "mCamView-Time2Activity";
    CameraData cd;
    OtherSettingsAdminDateTimeData osadtd;
    Bundle bundle;
    /**
     * The _show fields hold the starting positions parsed from the incoming string; the _v fields
     * hold the values returned on OK.
     */
    int dstEndWDay_show, dstEndWeek_show, dstEndMon_show;
    int dstEndWDay_v, dstEndWeek_v, dstEndMon_v;
    
 	void showToast(CharSequence msg)
 	{ 
 		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show(); 
 	}
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        bundle = getIntent().getExtras();
        if (bundle!=null)
		    cd = (CameraData)bundle.getSerializable("CameraData");
        setContentView(R.layout.star_time_layout);
        ControlProcess.getInstance().addActivity(this);
        
        if (SplashScreen.disable_chash_handle==false)
	    {
		    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
	    }
        
        TextView tv = (TextView) findViewById(R.id.time_select);
        tv.setText(R.string.admin_date_endtime);

		// The dash-separated string must have at least six fields, or parsing fields 3 to 5
		// throws; for example "3-2-0-10-1-0" gives end month 10, end week 1 and end weekday 0.
		if (bundle!=null)
		{
			osadtd = (OtherSettingsAdminDateTimeData)bundle.getSerializable("osadtd");
			String [] array = osadtd.dst_rung.split("-");
			Log.i (_TAG, "array length" + array.length);

			for (int i = 0; i < array.length; i++) 
			{
				dstEndMon_show = Integer.parseInt(array[3]);
				dstEndWeek_show = Integer.parseInt(array[4]);
				dstEndWDay_show = Integer.parseInt(array[5]);
			}
		}
		else
		{
			Log.e (_TAG, "Error - bundle is NULL");
			finish();
			return;
		}
		
		// Cancel finishes without calling setResult, so the caller receives RESULT_CANCELED and no
		// extras.
		Button cencel_btn = (Button) findViewById(R.id.admin_cencel);
	    cencel_btn.setSelected(true);
	    cencel_btn.setOnClickListener(new android.view.View.OnClickListener() 
	    {
		  public void onClick(View view) 
		  { 
		      finish();
		  }
	    });
	    
	    Button ok_btn = (Button) findViewById(R.id.admin_ok);
	    ok_btn.setSelected(true);
	    ok_btn.setOnClickListener(new android.view.View.OnClickListener() 
	    {
		  public void onClick(View view) 
		  { 
			    // Month and weekday go back as 0-based wheel indexes, while the week goes back
			    // 1-based.
			    Bundle bundle = new Bundle();
			    bundle.putInt("dstEndWDay_v", dstEndWDay_v);
			    bundle.putInt("dstEndWeek_v", dstEndWeek_v);
			    bundle.putInt("dstEndMon_v", dstEndMon_v);
		        Intent result = new Intent();
		        //有參數回傳別人
		        result.putExtras(bundle);
		        setResult(Activity.RESULT_OK,result);
		        finish();
		  }
	    });
	    
	    // week of day wheel
	    final WheelView dstEndWDay = (WheelView) findViewById(R.id.week);  
        dstEndWDay.setVisibleItems(3);
        
        // The custom adapter supplies the seven weekday names, index 0 being "Sun.", so the
        // weekday value equals the wheel index.
        dstEndWDay.setViewAdapter(new CountryAdapter(this));
        
        // add wheel scroll listener         
        dstEndWDay.addScrollingListener(new OnWheelScrollListener() 
        {              
            public void onScrollingStarted(WheelView wheel) 
            {
            }          
            public void onScrollingFinished(WheelView wheel) 
            {            
            	// The value changes only when scrolling ends, which is why each wheel's value is
            	// also read right after setCurrentItem.
            	dstEndWDay_v = dstEndWDay.getCurrentItem();            	
            }  
        });
        
        dstEndWDay.setCurrentItem(dstEndWDay_show);
        //get wheel current item after setCurrentItem
        //bcz a wheel left alone does not trigger OnWheelScrollListener
        dstEndWDay_v = dstEndWDay.getCurrentItem();
        
        // month wheel     
        final WheelView dstEndMon = (WheelView) findViewById(R.id.mons);
        // Twelve month labels, so a month value of 0 selects "Jan." and 11 selects "Dec.".
        ArrayWheelAdapter<String> dstEndMon_Adapter =
            new ArrayWheelAdapter<String>(this, new String[] {"Jan.", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.","Dec."});
        dstEndMon_Adapter.setItemResource(R.layout.wheel_text_item);
        dstEndMon_Adapter.setItemTextResource(R.id.text);
        dstEndMon.setViewAdapter(dstEndMon_Adapter);
    
        dstEndMon.addScrollingListener(new OnWheelScrollListener() 
		{              
            public void onScrollingStarted(WheelView wheel) 
            {
            	
            }  
            public void onScrollingFinished(WheelView wheel) 
            {            
            	dstEndMon_v = dstEndMon.getCurrentItem();
            }  
        });
		dstEndMon.setCurrentItem(dstEndMon_show);
		dstEndMon_v = dstEndMon.getCurrentItem();
        
        // week wheel
        final WheelView dstEndWeek = (WheelView) findViewById(R.id.time_week);
        // Only four week labels; a stored week of 2 selects index 1 ("2nd").
        ArrayWheelAdapter<String> dstEndWeek_Adapter = new ArrayWheelAdapter<String>(this, new String[] {"1st", "2nd", "3rd", "4th"});
        dstEndWeek_Adapter.setTextSize(18);
        dstEndWeek_Adapter.setItemResource(R.layout.wheel_text_item);
        dstEndWeek_Adapter.setItemTextResource(R.id.text);
        dstEndWeek.setViewAdapter(dstEndWeek_Adapter);
        dstEndWeek.addScrollingListener(new OnWheelScrollListener()
        {           
            public void onScrollingStarted(WheelView wheel) 
            {
            } 
            public void onScrollingFinished(WheelView wheel) 
            {            
            	// Adds 1 to turn the 0-based wheel index back into the 1-based week number.
            	dstEndWeek_v = dstEndWeek.getCurrentItem() + 1;
            }
        });
        // Subtracts 1 to turn the 1-based week number from the incoming string into a wheel index.
        dstEndWeek.setCurrentItem(dstEndWeek_show-1);
        dstEndWeek_v = dstEndWeek.getCurrentItem() + 1;
        
    }
    
    /**
     * Supplies the weekday labels to the weekday wheel, drawing each item with the shared
     * wheel_text_item layout and its text view.
     */
    private class CountryAdapter extends AbstractWheelTextAdapter 
    {
        // Day names
        private String countries[] =
            new String[] {"Sun.", "Mon.", "Tue.", "Wed.", "Thu.", "Fri.", "Sat."};

        /**
         * Constructor
         */
        protected CountryAdapter(Context context) 
        {
            super(context, R.layout.country_layout, NO_RESOURCE);            
            setItemResource(R.layout.wheel_text_item);
            setItemTextResource(R.id.text);
        }
        
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) 
        {
            // Delegates entirely to the base adapter, which builds the view from the item layout
            // and getItemText.
            View view = super.getItem(index, cachedView, parent);
            return view;
        }
        
        /**
         * The count sets the wheel's range to indexes 0 through 6.
         */
        public int getItemsCount() 
        {
            return countries.length;
        }
        
        @Override
        protected CharSequence getItemText(int index) 
        {
            return countries[index];
        }
    }
}
