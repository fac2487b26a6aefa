/*
 * Fetches a camera's temperature history over UDP and draws it as four line charts: the last day
 * and the last month, each in Celsius and Fahrenheit. onCreate starts GetTemperatureInfoTask,
 * which sends one request to the local host and waits up to ten seconds for a single reply. On the
 * UI thread, parseReply checks the reply header and its status fields, and TemperatureData.Parse
 * extracts the readings. showTemperature then runs day_show_X_Y, day_graph_data and show_X_Y in
 * that order to build axis labels, series and graphs. Two flags, day_status and c_choose, shared
 * by the button listeners, choose which one of the four graph layouts is visible.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.TemperatureData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

public class TemperatureChart extends Activity{
	private static final String _TAG = "mCamView-TemperatureChart";
	
	/**
	 * Intent extras for this activity; it must hold a serializable CameraData under the key
	 * "CameraData".
	 */
	Bundle bundle;
	CameraData cd;
	/**
	 * Hour used while building the day x-axis labels; day_show_X_Y counts it down and wraps it
	 * into 0..23.
	 */
	int now_time;	
	ToggleButton  c_or_f_tb;
	/**
	 * Set in onPostExecute before showTemperature runs; every chart-building method reads it, so
	 * none of them may run earlier.
	 */
	TemperatureData temp_data;

	String month_temp_value[] =  new String[720] ;//day => 24 hours, month => 720 hours
	
	/**
	 * These four layouts are assigned in show_X_Y, and the toggle and range listeners expect
	 * exactly one of them to be visible at a time.
	 */
	LinearLayout layout_day;
	LinearLayout layout_month;
	LinearLayout f_layout_day;
	LinearLayout f_layout_month;
	
	GraphViewData[] data_day;	
	GraphViewData[] data_month;
	
	GraphViewData[] f_data_day;	
	GraphViewData[] f_data_month;
	
	String[] day_y_array;
	String[] month_y_array;
	String[] f_day_y_array;
	String[] f_month_y_array;
	
	/**
	 * Y-axis bounds for each chart: low is the data minimum minus 5, high is rounded up so that
	 * high - low is five equal steps of *_temp_range, and *_tmp_temp is the running label value.
	 */
	int day_high_temp;
	int day_low_temp;
	int day_temp_range;
	int day_tmp_temp;
	
	int month_high_temp;
	int month_low_temp;
	int month_temp_range;
	int month_tmp_temp;
	
	
	int f_day_high_temp;
	int f_day_low_temp;
	int f_day_temp_range;
	int f_day_tmp_temp;
	
	int f_month_high_temp;
	int f_month_low_temp;
	int f_month_temp_range;
	int f_month_tmp_temp;
	
	
	/**
	 * Readings are formatted by spilt_time; the headers join start and end as "start~now" and are
	 * used as graph titles.
	 */
	String now_epoch_time, day_epoch_time,month_epoch_time;
	String day_header, month_header;
	
	/**
	 * Holds seven labels by default, for the 24-point day view; day_show_X_Y replaces it with one
	 * label per point when the count differs.
	 */
	String[] day_x_array = new String[7];
	String[] month_x_array = new String[7];
	
	/**
	 * true while the 24-hour charts are selected and false for the 30-day charts.
	 */
	boolean day_status = false;
	/**
	 * true while the Celsius graphs are selected and false for Fahrenheit.
	 */
	boolean c_choose = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(_TAG,"start Temperature");
    	bundle = getIntent().getExtras();
        // A missing bundle or entry makes the cd.camId access below throw, so callers must always
        // supply CameraData.
        cd = (CameraData) bundle.getSerializable("CameraData");
        
        Log.i(_TAG, String.format("camID = %s",cd.camId));
        
        // start task to get temperature records
        new GetTemperatureInfoTask().execute(cd.camId);

        // Setting this after execute() is fine, because onPostExecute, the first reader, runs
        // later on the UI thread.
        day_status = true;        
	}

	
	private class GetTemperatureInfoTask extends AsyncTask<String,Void,byte[]> {
		
		private final ProgressDialog dialog = new ProgressDialog(TemperatureChart.this);
		/**
		 * Set only by the back-key handler, so that onPostExecute ignores a reply that arrives
		 * after the user left.
		 */
		boolean cancelled = false;
		
		@Override
		protected void onPreExecute() {
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setMessage(getString(R.string.get_settings));
		    this.dialog.setOnKeyListener(
		    	new OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean ret = true;
						// Only the first BACK press (repeat count 0) cancels, dismisses the dialog
						// and closes the activity; the background receive keeps running until its
						// reply or timeout. Every other key returns false so the dialog handles it
						// normally.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					        //go back
							cancelled = true;
							dialog.dismiss();
							TemperatureChart.this.finish();
					    } else {
					        ret = false;
					    }					    
						return ret;
					}        	    
		    	}
		    );
			this.dialog.show();
		}
		
		@Override
		protected byte[] doInBackground(String... args) 
		{
			DatagramSocket sock = null;
			byte[] pkt_payload = null;
			
			final String camid = args[0];
			try {
				sock = new DatagramSocket();
				// With a 10000 ms timeout, receive throws a SocketTimeoutException, caught below
				// as InterruptedIOException, so the task returns null and the user sees the
				// failure dialog.
				sock.setSoTimeout(10000);
			} catch (SocketException e) {
				Log.e(_TAG,"SocketException = " + e.toString());
				if (sock != null) {
					sock.close();
				}
				return null;
			}
			
			// The request copies exactly nine bytes of this ASCII id, so a camera id shorter than
			// nine characters throws ArrayIndexOutOfBoundsException while the buffer is built.
			byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
			
			byte[] buf = {
					//EMPocketMsgHeader
					(byte) 0xab, (byte) 0xcd, // magic id
					0x00,0x15, // 21 bytes in total
					0x01,      // version 
					(byte) 0x9e, //  GSS_MSG_GET_TEMPERATURE_RECORDS_REQ
					//GSSMsg
					(byte)0x01,  (byte)0x01,  (byte)0x01,  (byte)0x02,  (byte)0x0a,
					//camera id
					camid_array[0], camid_array[1],camid_array[2], camid_array[3], camid_array[4],
					camid_array[5], camid_array[6],camid_array[7], camid_array[8],
					0x00, (byte)0xe4, 0x01, 0x00, (byte)0xfe					
				};
			
			InetAddress address = null;
			try {
				address = InetAddress.getByName("127.0.0.1");
			} catch (UnknownHostException e) {
				Log.e(_TAG,"UnknownHostException, uhe = " + e.toString());
				sock.close();
				return null;
			}
			// The request goes to UDP port 6037 on the local host.
			DatagramPacket pkt = new DatagramPacket(buf, buf.length,address,6037);
			
			try {
				sock.send(pkt);
			} catch (IOException e) {
				Log.e(_TAG,"IOException, ie = " + e.toString());
				sock.close();
				return null;
			}
			
			byte rx_buf[] = new byte[1514];
			DatagramPacket rx_pkt = new DatagramPacket(rx_buf, rx_buf.length);
			try {
				sock.receive(rx_pkt);
				// The whole 1514-byte buffer is returned, not just the received datagram length;
				// bytes past the datagram are zero, and parseReply limits its walk by the length
				// field in the header.
				pkt_payload = rx_buf;
			} catch (InterruptedIOException iioe) {
				Log.i(_TAG,"sock.receive timeout!!!");
				return null;
			} catch (IOException e) {
				Log.e(_TAG,"IOException, ie = " + e.toString());
				return null;
			} finally {
				sock.close();
			}
			return pkt_payload;
		}
		
		@Override
        protected void onPostExecute(final byte[] rx_msg) {
			// Skips all UI work when the user backed out or the dialog is already gone, so no
			// dialog is shown on a finished activity.
			if (cancelled || !this.dialog.isShowing()) {
				return;
			}
            this.dialog.dismiss();
            if (rx_msg == null) {
            	//do error handling
            	MsgDialog md = new MsgDialog(TemperatureChart.this, R.string.error, 
            			R.string.get_settings_failed,
            			false,
            			R.string.ok, 
            			new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								TemperatureChart.this.finish();
							}
						}
            		);
            	md.Show();
            } else {
            	// got reply
            	int failedReason = parseReply(rx_msg);
            	Log.e("asaCatchLog", "failedReason = " + failedReason);
                    int errId = 0;
            	// Reason 0 and reasons 8 to 11 fall through to parsing. The negative header-error
            	// codes from parseReply and any unlisted reason take the default branch and show
            	// the generic message.
            	switch (failedReason)
            	{
                    case 0:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        break;
        
            		case 4:
            			errId = R.string.settings_updated_failed;
            			break;
            	
            		case 5:
            			errId = R.string.get_settings_failed;
            			break;
            	
            		case 26:
            			errId = R.string.usernameerror;
            			break;
            	
            		default:
            			errId = R.string.getsettings_get_Other_settings_failed;
            			break;
            	}
            	// Other reasons are logged and shown, and the activity closes when the user
            	// confirms.
            	if (errId != 0) {
            		Log.e(_TAG,String.format("Faield reason = %d. errId = %d",failedReason,errId));
            		MsgDialog md = new MsgDialog(TemperatureChart.this, R.string.error, 
            				errId,
            				false,
            				R.string.ok, 
            				new android.content.DialogInterface.OnClickListener() {
            					
            					@Override
            					public void onClick(DialogInterface dialog, int which) {
            						TemperatureChart.this.finish();
            					}
            				}
            			);
            		md.Show();
            		return;
            	}
            	
                // Parse reads the same reply bytes again to fill the per-day and per-month
                // readings, highs and lows in both units.
                temp_data = new TemperatureData();
                temp_data.Parse(rx_msg);               
                
                Log.i(_TAG,"temp_data.day_v_null = "+temp_data.day_v_null );
                // day_v_null is used below as the number of day points; a single point is rejected
                // as insufficient data before any chart is built.
                if(temp_data.day_v_null == 1){
                	MsgDialog md = new MsgDialog(TemperatureChart.this, R.string.error, 
                			R.string.insuffient_data_temperature,
                			false,
                			R.string.ok, 
                			new android.content.DialogInterface.OnClickListener() {
    							
    							@Override
    							public void onClick(DialogInterface dialog, int which) {
    								TemperatureChart.this.finish();
    							}
    						}
                		);
                	md.Show();
                	
                	return;
                }
                               
                
                showTemperature();
            }//else
		}

		/**
		 * Returns -1 for a bad magic id, -2 for a version other than 1, -3 for a reply type other
		 * than 0x9f, the failedReason byte when responseCode is non-zero, and 0 otherwise.
		 */
		int parseReply(final byte[] rx_msg) 
		{
			if ( rx_msg[0] == (byte) 0xab && rx_msg[1] == (byte) 0xcd) {
				// we have the magic number
			} else {
				Log.e(_TAG,String.format(
						"magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",rx_msg[0],rx_msg[1]));
				return -1;
			}
			
			if (rx_msg[4] != 1) {				
				Log.e(_TAG,String.format("message format version %d incorrect",rx_msg[4]));
				return -2; // version incorrect
			}
			int rep_op = Utility.toUnsigned(rx_msg[5]);			
			if (rep_op != 0x9f) { // temperature records reply msg type						
				Log.e(_TAG,String.format("message type %d isn't GSS_MSG_GET_TEMPERATURE_RECORDS_REP(%d)",rx_msg[5],0x9f));
				return -3;
			}
			
			// Both start at 1, so a reply that carries no type-9 field is treated as failed with
			// reason 1.
			byte responseCode = 1;
			byte failedReason = 1;
			byte modelID = 0;
			
			// Big-endian 16-bit length from bytes 2 and 3; for example 0x00 0x20 gives 32, so
			// fields are read while the offset is below 32. It is clamped to two less than the
			// buffer size so that the length byte at i+1 stays inside the array.
			int len = (Utility.toUnsigned(rx_msg[2])<<8)+Utility.toUnsigned(rx_msg[3]); 
			if (len > rx_msg.length - 2) {
				len = rx_msg.length - 2;
			}
			int i = 6;
			// Walks type-length-value fields from offset 6: byte i is the type, byte i+1 the value
			// length, and the value starts at i+2. Only the first value byte of types 9, 10 and 40
			// is kept.
			while (i < len)
			{
				switch (rx_msg[i]) {
				    case 9:
				    	responseCode = rx_msg[i+2];
				    	break;
				    case 10:
				    	failedReason = rx_msg[i+2];			    	
				    	break;
				    case 40:
				    	modelID = rx_msg[i+2];
				    	break;
				    default:
				    	break;
				}
					
				// Skips the two header bytes plus the value length; for example, a field at 6 with
				// length 1 moves the walk to 9.
				i = i + 2 + Utility.toUnsigned(rx_msg[i+1]);                
			}		
			Log.d(_TAG,"Parse done!");
			if (responseCode != 0) {
				Log.e(_TAG,String.format("responseCode = %d, failedReason = %d",
					responseCode, failedReason));
				return failedReason;
			}
			
			Log.i(_TAG,String.format("Play success! modelID = %d",modelID));
			
			return 0;
		}

		public void showTemperature()
		{
			// The layout has to be inflated before the findViewById calls below and in show_X_Y.
			setContentView(R.layout.temp_ui);
			
			if(!SplashScreen.disable_chash_handle){
				Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(TemperatureChart.this));
			}
			
			now_epoch_time = spilt_time(temp_data.now_epoch_time);			
			
			if( temp_data.day_v_null == 0){
				// With no day count the window starts 23 hours before the newest reading, covering
				// 24 hourly points.
				day_epoch_time = spilt_time(temp_data.now_epoch_time - 23*60*60);				
			}else{
				long temp_a,temp_b;
				// The int division already truncates, so floor has no effect. For 24 points temp_a
				// is 1 and temp_b 0, giving now - 23 h; for 10 points temp_a is 0 and temp_b
				// 36000, giving now - 10 h.
				temp_a = (long) Math.floor(temp_data.day_v_null/24);
				temp_b = (temp_data.day_v_null%24)*3600;									
				day_epoch_time = spilt_time(temp_data.now_epoch_time -23*60*60*temp_a-temp_b);	
				Log.i(_TAG," day time "+day_epoch_time);
			}
			
			Log.i(_TAG,"temp_data.mom_v_null = "+temp_data.mom_v_null );				
			if(temp_data.mom_v_null == 0){
				// With no month count the window starts exactly 30 days before the newest reading.
				month_epoch_time = spilt_time(temp_data.now_epoch_time - 30*24*60*60);
			}else{
				long temp_a,temp_b;
				temp_a = (long) Math.floor(temp_data.mom_v_null/24);
				temp_b = (temp_data.mom_v_null%24)*3600;									
				// Each whole 24 points here subtracts 24 hours, less one hour overall since N
				// points span N-1 hours.
				month_epoch_time = spilt_time(temp_data.now_epoch_time -24*60*60*temp_a-temp_b+60*60);	
			}
			
			
			day_header = day_epoch_time+"~"+now_epoch_time;
			month_header = month_epoch_time+"~"+now_epoch_time;
			
			// Celsius is the starting unit, matching the layout that is left visible at the end of
			// this method.
			c_choose =true;
			c_or_f_tb = (ToggleButton) findViewById(R.id.c_or_f_toggleButton);
			c_or_f_tb.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The toggle switches the unit and keeps the current range: in the day view it
					// swaps between layout_day and f_layout_day, and in the month view between
					// layout_month and f_layout_month.
					if (day_status) {
						if (c_choose) {
							layout_day.setVisibility(LinearLayout.INVISIBLE);
							layout_month.setVisibility(LinearLayout.INVISIBLE);
							f_layout_day.setVisibility(LinearLayout.VISIBLE);
							f_layout_month.setVisibility(LinearLayout.INVISIBLE);
							c_choose = false;
						} else {
							layout_day.setVisibility(LinearLayout.VISIBLE);
							layout_month.setVisibility(LinearLayout.INVISIBLE);
							f_layout_day.setVisibility(LinearLayout.INVISIBLE);
							f_layout_month.setVisibility(LinearLayout.INVISIBLE);
							c_choose = true;
						}
					}else{
						if(c_choose){
							layout_day.setVisibility(LinearLayout.INVISIBLE);
							layout_month.setVisibility(LinearLayout.INVISIBLE);
							f_layout_day.setVisibility(LinearLayout.INVISIBLE);
							f_layout_month.setVisibility(LinearLayout.VISIBLE);
							c_choose = false;
						}else{
							layout_day.setVisibility(LinearLayout.INVISIBLE);
							layout_month.setVisibility(LinearLayout.VISIBLE);
							f_layout_day.setVisibility(LinearLayout.INVISIBLE);
							f_layout_month.setVisibility(LinearLayout.INVISIBLE);
							c_choose = true;
						}
					}					
				}
			});
			
			Button back_bt = (Button) findViewById(R.id.back_button);
			back_bt.setSelected(true);
			back_bt.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			// The range button switches day and month while keeping the unit. When the month view
			// is shown its text becomes R.string.hour_24, and when the day view is shown it
			// becomes R.string.day_30.
			final Button month_bt =(Button) findViewById(R.id.day_or_hour);
			month_bt.setSelected(true);
			month_bt.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (day_status){
						month_bt.setText(R.string.hour_24);
						if(c_choose){
							layout_day.setVisibility(LinearLayout.INVISIBLE);
							layout_month.setVisibility(LinearLayout.VISIBLE);
							f_layout_day.setVisibility(LinearLayout.INVISIBLE);
							f_layout_month.setVisibility(LinearLayout.INVISIBLE);
						}else{
							layout_day.setVisibility(LinearLayout.INVISIBLE);
							layout_month.setVisibility(LinearLayout.INVISIBLE);
							f_layout_day.setVisibility(LinearLayout.INVISIBLE);
							f_layout_month.setVisibility(LinearLayout.VISIBLE);
						}
						day_status = false;
					}else{
						month_bt.setText(R.string.day_30);
						if(c_choose){
							layout_day.setVisibility(LinearLayout.VISIBLE);
							layout_month.setVisibility(LinearLayout.INVISIBLE);
							f_layout_day.setVisibility(LinearLayout.INVISIBLE);
							f_layout_month.setVisibility(LinearLayout.INVISIBLE);
						}else{
							layout_day.setVisibility(LinearLayout.INVISIBLE);
							layout_month.setVisibility(LinearLayout.INVISIBLE);
							f_layout_day.setVisibility(LinearLayout.VISIBLE);
							f_layout_month.setVisibility(LinearLayout.INVISIBLE);
						}
						day_status = true;
					}
				}
			});
			// The order matters: day_show_X_Y builds the labels and bounds and day_graph_data
			// builds the series, and show_X_Y needs both to create the graphs and assign the four
			// layouts. The listeners above read those layouts only after this method returns on
			// the UI thread.
			day_show_X_Y();
			day_graph_data();
			show_X_Y();
			// Leaves only the Celsius day graph visible, matching day_status = true and c_choose =
			// true.
			f_layout_day.setVisibility(LinearLayout.INVISIBLE);
			f_layout_month.setVisibility(LinearLayout.INVISIBLE);
			layout_month.setVisibility(LinearLayout.INVISIBLE);
		}

	
	}//end GetTemperatureInfoTask
	
	
	/**
	 * Each graph uses the bounds from day_show_X_Y as its Y range, passing high then low, so the
	 * axis matches the six labels placed between the same values. The Fahrenheit graphs reuse the
	 * Celsius x labels and headers.
	 */
	public void show_X_Y() {
		//month show C
		
		GraphViewSeries month_Series = new GraphViewSeries(data_month);
		GraphView graphView_month;
		graphView_month = new LineGraphView(this, month_header);
		graphView_month.addSeries(month_Series);
		layout_month = (LinearLayout) findViewById(R.id.c_graph2);		
		layout_month.addView(graphView_month);
		graphView_month.setManualYAxisBounds(month_high_temp, month_low_temp);
		graphView_month.setHorizontalLabels(month_x_array);
		graphView_month.setVerticalLabels(month_y_array);		
		
		//day show C
		GraphViewSeries example_day = new GraphViewSeries(data_day);
		GraphView graphView_day;
		graphView_day = new LineGraphView(this, day_header);
		graphView_day.addSeries(example_day);
		layout_day = (LinearLayout) findViewById(R.id.c_graph1);
		layout_day.addView(graphView_day);
		graphView_day.setManualYAxisBounds(day_high_temp, day_low_temp);
				
		graphView_day.setHorizontalLabels(day_x_array);
		graphView_day.setVerticalLabels(day_y_array);
		
		//month show F
		
		GraphViewSeries f_month_Series = new GraphViewSeries(f_data_month);
		GraphView f_graphView_month;
		f_graphView_month = new LineGraphView(this, month_header);
		f_graphView_month.addSeries(f_month_Series);
		f_layout_month = (LinearLayout) findViewById(R.id.f_graph2);		
		f_layout_month.addView(f_graphView_month);
		f_layout_month.setVisibility(LinearLayout.INVISIBLE);
		f_graphView_month.setManualYAxisBounds(f_month_high_temp, f_month_low_temp);
		f_graphView_month.setHorizontalLabels(month_x_array);
		f_graphView_month.setVerticalLabels(f_month_y_array);		
		
		//day show F
		GraphViewSeries f_example_day = new GraphViewSeries(f_data_day);
		GraphView f_graphView_day;
		f_graphView_day = new LineGraphView(this, day_header);
		f_graphView_day.addSeries(f_example_day);
		f_layout_day = (LinearLayout) findViewById(R.id.f_graph1);
		f_layout_day.addView(f_graphView_day);
		f_graphView_day.setManualYAxisBounds(f_day_high_temp, f_day_low_temp);		
		f_graphView_day.setHorizontalLabels(day_x_array);
		f_graphView_day.setVerticalLabels(f_day_y_array);			
	}
	
	/**
	 * Fills the x labels of the day and month charts and the six y labels of all four charts.
	 * Every temperature string from TemperatureData is parsed with Integer.valueOf, so a
	 * non-integer value throws NumberFormatException.
	 */
	public void day_show_X_Y(){
		// deal with x
		
		
		int y;
		int x;
		int day_x_value;
		
		day_x_value = temp_data.day_v_null;
		// With 24 day points, seven labels four hours apart are written into the preallocated
		// 7-element array; any other count gets one label per hourly point.
		if(day_x_value == 24){
			day_x_value = 7;
		}else{
			day_x_array = new String[temp_data.day_v_null];
		}
					
		now_time = Integer.valueOf(temp_data.now_time_v);
		
		day_y_array = new String[6];
		
		day_low_temp = Integer.valueOf(temp_data.c_day_low_temp)- 5;
		day_high_temp = Integer.valueOf(temp_data.c_day_high_temp)+ 5;
		// Ceiling of (high - low) / 5. For example, readings from 20 to 30 give low 15 and high
		// 35, a step of (20 + 4) / 5 = 4, and high stays 15 + 20 = 35.
		day_temp_range = (day_high_temp-day_low_temp+4)/5;
		day_high_temp = day_low_temp + day_temp_range*5;
		day_tmp_temp =  day_low_temp;
		
		month_low_temp = Integer.valueOf(temp_data.c_month_low_temp)- 5;
		month_high_temp = Integer.valueOf(temp_data.c_month_high_temp)+ 5;
		month_temp_range = (month_high_temp-month_low_temp+4)/5;
		month_high_temp = month_low_temp + month_temp_range*5;
		month_tmp_temp =  month_low_temp;
		
		f_day_low_temp = Integer.valueOf(temp_data.f_day_low_temp) - 5;
		f_day_high_temp = Integer.valueOf(temp_data.f_day_high_temp)+ 5;
		f_day_temp_range = (f_day_high_temp-f_day_low_temp+4)/5;
		f_day_high_temp = f_day_low_temp + f_day_temp_range*5;
		f_day_tmp_temp =  f_day_low_temp;
				
		f_month_low_temp = Integer.valueOf(temp_data.f_month_low_temp)- 5;
		f_month_high_temp = Integer.valueOf(temp_data.f_month_high_temp)+ 5;
		f_month_temp_range = (f_month_high_temp-f_month_low_temp+4)/5;
		f_month_high_temp = f_month_low_temp + f_month_temp_range*5;
		f_month_tmp_temp =  f_month_low_temp;
		
		// Fills the labels from the newest point backwards. For example, with now_time 10 and 24
		// points the array becomes 10,14,18,22,2,6,10. The wrap to 0..23 is checked only from the
		// second label on, before the value is written.
		for(x=0;x < day_x_value;x++){				
			if (x==0){
				day_x_array[day_x_value-1] = String.valueOf(now_time);
			}else{
				if(now_time < 0){
					now_time = now_time+24;					
				}
				day_x_array[day_x_value-1-x] = String.valueOf(now_time);
			}										
			if(temp_data.day_v_null == 24){
				now_time = now_time -4;					
			}else{
				now_time = now_time -1;
			}				
		}
		// The month chart gets seven blank x labels, so only its header shows the time span.
		for(x=0;x < 7;x++){
			month_x_array[x] = "";		
		}
		//deal with y
		
		for(y =5;y > -1;y--){
			if(5 == y){
				day_y_array[y]= String.valueOf(day_tmp_temp);
			}else{
				day_y_array[y] = String.valueOf(day_tmp_temp);
			}
			
			day_tmp_temp = day_tmp_temp + day_temp_range;
		}
		Log.i(_TAG,String.format("day high temp = %d, day low temp  = %d, day temp_rang = %d",day_high_temp,day_low_temp,day_temp_range));
		f_day_y_array = new String[6];
		for(y =5;y > -1;y--){
			if(5 == y){
				f_day_y_array[y]= String.valueOf(f_day_tmp_temp);
			}else{
				f_day_y_array[y] = String.valueOf(f_day_tmp_temp);
			}			
			f_day_tmp_temp = f_day_tmp_temp + f_day_temp_range;
		}
		Log.i(_TAG,String.format("fff day high temp = %d, day low temp  = %d, day temp_rang = %d",f_day_high_temp,f_day_low_temp,f_day_temp_range));
		
		month_y_array = new String[6];
		for(y =5;y > -1;y--){
			if(5 == y){
				month_y_array[y]= String.valueOf(month_tmp_temp);
			}else{
				month_y_array[y] = String.valueOf(month_tmp_temp);
			}			
			month_tmp_temp = month_tmp_temp + month_temp_range;
		}
		Log.i(_TAG,String.format("month high temp = %d, month low temp  = %d, month temp_rang = %d",month_high_temp,month_low_temp,month_temp_range));
		f_month_y_array = new String[6];
		for(y =5;y > -1;y--){
			if(5 == y){
				f_month_y_array[y]= String.valueOf(f_month_tmp_temp);
			}else{
				f_month_y_array[y] = String.valueOf(f_month_tmp_temp);
			}			
			f_month_tmp_temp = f_month_tmp_temp + f_month_temp_range;
		}
		Log.i(_TAG,String.format("fff month high temp = %d, month low temp  = %d, month temp_rang = %d",f_month_high_temp,f_month_low_temp,f_month_temp_range));	
	}
	
	/**
	 * Builds the four series with x values 1..N, one point per reading. Each value array from
	 * TemperatureData must hold at least day_v_null or mom_v_null numeric strings, or this throws.
	 */
	public void day_graph_data(){
		int day_num = temp_data.day_v_null;
		int month_num = temp_data.mom_v_null;
		
		int i;
		data_day = new GraphViewData[day_num];
		for(i = 0;i < day_num;i++){
			data_day[i] = new GraphViewData(i+1, (double) Double.valueOf(temp_data.c_temp_day_value_array[i]));
		}
		
		// month graph data;
		data_month = new GraphViewData[month_num];
		for(i = 0;i<month_num;i++){
			data_month[i] = new GraphViewData(i+1, (double) Double.valueOf(temp_data.c_temp_value_array[i]));			
		}
		
		//F
		f_data_day = new GraphViewData[day_num];
		for(i = 0;i < day_num;i++){
			f_data_day[i] = new GraphViewData(i+1, (double) Double.valueOf(temp_data.f_temp_day_value_array[i]));
		}

		
		f_data_month = new GraphViewData[month_num];
		for(i = 0;i<month_num;i++){
			f_data_month[i] = new GraphViewData(i+1, (double) Double.valueOf(temp_data.f_temp_value_array[i]));			
		}
	}
	
	/**
	 * Converts epoch seconds to milliseconds and formats them as "yyyy-MM-dd HH:mm" in the
	 * device's default time zone.
	 */
	public static String spilt_time(long time){
        String date_time;
        java.text.DateFormat DateFormat1 = new java.text.SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        DateFormat1.setTimeZone(java.util.TimeZone.getDefault());
        date_time = DateFormat1.format(new java.util.Date(time * 1000l));
        return date_time;
	}
}
