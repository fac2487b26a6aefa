package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioTrack;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.NetworkStateReceiver;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LiveVideoActivity extends Activity implements  NetworkStateReceiver.NetworkStateReceiverListener, ViewPager.OnPageChangeListener
{
	Intent				intent;
	Bundle				bundle;
	int					src_width 						= 0;
	int					src_height						= 0;
	private	static boolean		isRecording 					= false;
	boolean 			start_rendering 				= false;	
	boolean				end 							= false;
	boolean				end_6666 						= false;
	boolean				record_close_status				= false;
	CameraData			cd;
	
	int					audio_command_control			= -1;
	int					resultCode 						= RESULT_OK;
	int					record_status					= 0;
	GLSurfaceView 		mGLView							= null;
	static	AudioTrack 	audioPlayer 					= null;
	View				view;
	Button				disconnect;
	public	static Activity		LiveVideoActivity_2;
	boolean				change_network_show_disconnect 	= false;
	private	ProgressDialog	 	dialog;
	MsgDialog			md;
	GraphView.GraphViewData[] data_month,data_day,f_data_month,f_data_day;
	String				push_play_status;
	int					day_high_temp,day_low_temp,month_high_temp,month_low_temp,
								f_day_high_temp,f_day_low_temp,f_month_high_temp,f_month_low_temp;
	String				month_header,day_header;
	String[]			day_y_array,month_y_array,f_day_y_array,f_month_y_array;
	LinearLayout 		layout_day,layout_month,f_layout_day,f_layout_month;
	String				path;
	int					button_status					= 1;
	Handler				gen_handler;
	boolean				show_change_pw					= false;
	boolean				show_disconnect_dialog			= false;
	boolean				camera_on_lan					= false;
	WifiManager			wifiManager;
	WifiInfo			wifiInfo;
	DhcpInfo			dhcp;
	boolean				isWaitRecording					= false;
	
	String[] day_x_array  = new String[7];
	String[] month_x_array  = new String[7];
	
    /**
     * Reads the first 8 bytes of b as a little-endian long; any bytes after the eighth are
     * ignored. For example, 01 00 00 00 00 00 00 00 gives 1. An array shorter than 8 bytes makes
     * getLong throw BufferUnderflowException.
     */
    public static long byteArrayTolong(byte[] b) 
	{
	    java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(b);
	    // A wrapped buffer starts big-endian, so the byte order has to be set before the read.
	    bb.order(ByteOrder.LITTLE_ENDIAN);
	    return bb.getLong();
	}
	
	/**
	 * Runs when the network comes back while a stream is shown. The old session cannot be resumed,
	 * so the user is told it was disconnected and the activity closes.
	 */
	@Override	
	public void networkAvailable()
	{  
			change_network_show_disconnect = false;
			
			// The flag has just been cleared, so only start_rendering decides this test. Clearing
			// start_rendering first means a second network callback for the same drop shows no
			// second dialog.
			if ( change_network_show_disconnect == false && start_rendering )
			{
				start_rendering = false;
				change_network_show_disconnect = true;
				// The progress dialog is dismissed first so it does not sit on top of the
				// disconnect message. dialog must already exist here.
				if(dialog.isShowing()) 
				{
				    dialog.dismiss();
				}
			MsgDialog md = new MsgDialog(this, R.string.disconnect, R.string.null_string, false, R.string.ok, new DialogInterface.OnClickListener() 
			   	{
	                   public void onClick(DialogInterface dialog, int id) 
	                   {
	                	   
	               		// Teardown order matters: two-way audio and an open recording are stopped
	               		// before the connection they use is closed.
	               		if( record_close_status == false )
	               			{
	               					if( button_status == 0 )
	               					{
	               						audio_command_control = 0;
	               						// Sends command 0 through support_two_way to turn off
	               						// two-way audio.
	               						new support_two_way().execute(cd.camId);
	               					}
	               					// Closing the recording runs as an async task. isWaitRecording
	               					// makes the connection shutdown and finish wait 500 ms so that
	               					// task can run first.
	               					if( 1 == record_status )
	               					{
	               						path = getFileStreamPath(cd.camId).toString();
	               						record_status = 0;
	               						new support_recording().execute(cd.camId);		               						
	               						isWaitRecording = true;
	               					}
	               				
	               				disconnect.setPressed(true);
	               				if( isRecording )
	               					stopRecording();
	                	   
		                	   
		                	   	end_6666 = true;
		                	   	end = true;
		                	   	bundle = new Bundle();		                	   	
		       					intent = new Intent();
		       					// The result carries the camera data and the source size back to
		       					// the caller. It has to be set before finish() so the caller
		       					// receives it.
		       					bundle.putSerializable("CameraData", cd);
		       					bundle.putSerializable("width", src_width);
		           				bundle.putSerializable("height", src_height);
		           				intent.putExtras(bundle);	
		           				setResult(resultCode, intent);
		           				
		           				// Stop the connection thread
		           				if ( isWaitRecording )
		           				{
		           					new Handler().postDelayed(new Runnable()
		           					{
		           					      @Override
		           					      public void run() 
		           					      {
		           					    	  stopConnection();
		           					      }
		           					}, 500);
		           				} 
		           				else
		           				{
		           					stopConnection();
		           				}
		        	           	if( push_play_status != null )
		        	           	{
		        	           		if( push_play_status.equals("open") )
		        	           		{
		        	           			Log.e("mCamView-LiveVideoActivity", "Screen turns ON!");
		        	           		}
		        	           	}
		           				
		           				// Drops every pending message and callback on gen_handler so none
		           				// of them runs after the activity finishes.
		           				if( gen_handler != null ) 
		           					gen_handler.removeCallbacksAndMessages(null);
		           				
		           				System.runFinalization();
		           				Runtime.getRuntime().gc();
		           				System.gc();
		           				
		           				if ( isWaitRecording )
		           				{
		           					// The button is disabled during the 500 ms wait so it cannot
		           					// start a second teardown.
		           					disconnect.setEnabled(false);
		           					new Handler().postDelayed(new Runnable()
		           					{
		           					      @Override
		           					      public void run() 
		           					      {
		           					    	  finish();
		           					      }
		           					}, 500);
		           				} 
		           				else
		           				{
		           					finish();
		           				}
	               			}		                	   
	                   	}});
				// A dialog cannot be shown on a finishing activity; the check goes through the
				// static LiveVideoActivity_2 reference.
				if ( !LiveVideoActivity_2.isFinishing() )
				 {
					show_disconnect_dialog = true;
					md.Show();
				 }
				Log.d("mCamView-LiveVideoActivity", "Check network again!!  "+NetworkStateReceiver.connetced_name);
			}
	}

	/**
	 * This is the same teardown as networkAvailable, run when the network is lost while rendering.
	 * The order of steps and the 500 ms waits follow the same rules.
	 */
	@Override
	public void networkUnavailable() 
	{	
		change_network_show_disconnect = false;
		
		if ( change_network_show_disconnect == false && start_rendering )
		{
			start_rendering = false;
			change_network_show_disconnect = true;
		
			if(dialog.isShowing()) 
			{
			    dialog.dismiss();
			}
		MsgDialog md = new MsgDialog(this, R.string.disconnect, R.string.null_string, false, R.string.ok, new DialogInterface.OnClickListener() 
		   	{
                   public void onClick(DialogInterface dialog, int id) 
                   {
              		if( record_close_status == false )
           				{
                	   	if( button_status == 0 )
           				{
           					audio_command_control = 0;
           					new support_two_way().execute(cd.camId);
           				}
	   						
	   						if( 1 == record_status )
	   						{
	   							record_status = 0;
	   							path = getFileStreamPath(cd.camId).toString();
	   							new support_recording().execute(cd.camId);	
	   							isWaitRecording = true;
	   						}
               				
               				disconnect.setPressed(true);
               				if( isRecording )
               					stopRecording();
                	   
	                	   
	                	   	end_6666 = true;
	                	   	end = true;
	                	   	bundle = new Bundle();		                	   	
	       					intent = new Intent();
	       					bundle.putSerializable("CameraData", cd);
	       					bundle.putSerializable("width", src_width);
	           				bundle.putSerializable("height", src_height);
	           				intent.putExtras(bundle);	
	           				setResult(resultCode, intent);
	           				
	           				// Stop the connection thread
	           				if ( isWaitRecording )
	           				{
	           					new Handler().postDelayed(new Runnable()
	           					{
	           					      @Override
	           					      public void run() 
	           					      {
	           					    	  stopConnection();
	           					      }
	           					}, 500);
	           				} 
	           				else
	           				{
	           					stopConnection();
	           				}
	        	           	
	        	           	if( push_play_status != null )
	        	           	{
	        	           		if( push_play_status.equals("open") )
	        	           		{
	        	           			Log.e("mCamView-LiveVideoActivity", "Screen turns ON!");
	        	           		}
	        	           	}
	           				
	           				if( gen_handler != null ) 
	           					gen_handler.removeCallbacksAndMessages(null);
	           				
	           				System.runFinalization();
	           				Runtime.getRuntime().gc();
	           				System.gc();
	           				
	           				if ( isWaitRecording )
	           				{
	           					disconnect.setEnabled(false);
	           					new Handler().postDelayed(new Runnable()
	           					{
	           					      @Override
	           					      public void run() 
	           					      {
	           					    	  finish();
	           					      }
	           					}, 500);
	           				} 
	           				else
	           				{
	           					finish();
	           				}
           				}		                	   
                   	}});
					if ( !LiveVideoActivity_2.isFinishing() )
					{
						show_disconnect_dialog = true;
						md.Show();
					}
		}
		
		Log.d("mCamView-LiveVideoActivity", "network is disconnected");
	}
	
	public void check_on_same_network(String camera_ip)
	{
		int wifi_ip;
		String gateway_defalut, wifi_addr;
		boolean use_a_class=false,use_b_class=false,use_c_class=false;
		String[] gateway_data,mobile_data,camera_data;
		if( camera_ip.equals("0.0.0.0") )
		{
			show_change_pw = true;
			showDialog(1);	
			mGLView.onPause();
			if(audioPlayer!=null)
				audioPlayer.pause();
		}
		else
		{
			wifiManager = (WifiManager) 
		            this.getSystemService(Context.WIFI_SERVICE);
			wifiInfo = wifiManager.getConnectionInfo();
			dhcp = wifiManager.getDhcpInfo();
			
			// Pick the address class from the netmask, then compare that many leading octets
			gateway_defalut = Formatter.formatIpAddress(dhcp.netmask); 
			gateway_data = new String(gateway_defalut).split("\\.");
			if( 4 == gateway_data.length )
			{
				if( gateway_data[1].equals("0") )
					use_a_class = true;
				else if( gateway_data[2].equals("0") )
					use_b_class = true;
				else
					use_c_class = true;		
			}
				
			// Formatter.formatIpAddress reads the int in the same byte order that WifiManager
			// returns, so the octets line up with the dotted form of camera_ip.
			wifi_ip = wifiInfo.getIpAddress();
			wifi_addr = Formatter.formatIpAddress(wifi_ip);	
			
			mobile_data = new String(wifi_addr).split("\\.");
			camera_data = new String(camera_ip).split("\\.");
			
			// A camera address that does not have 4 parts, such as a hostname, falls to the else
			// branch and shows the same warning.
			if( 4 == mobile_data.length && 4 == camera_data.length )
			{
				if( use_c_class && mobile_data[0].equals(camera_data[0]) && mobile_data[1].equals(camera_data[1]) && mobile_data[2].equals(camera_data[2]) )
					camera_on_lan = true;
				else if( use_b_class && mobile_data[0].equals(camera_data[0]) && mobile_data[1].equals(camera_data[1]) )
					camera_on_lan = true;
				else if( use_a_class && mobile_data[0].equals(camera_data[0]) )
					camera_on_lan = true;
				else
					camera_on_lan = false;
				
				if( camera_on_lan )
				{
					show_change_pw = true;
					showDialog(1);	
					mGLView.onPause();
					if(audioPlayer!=null)
						audioPlayer.pause();
				}
				else
				{
					// Outside the LAN, the only choice is OK, which closes the activity.
					AlertDialog.Builder ab=new AlertDialog.Builder(this);
					
					ab.setMessage(R.string.admin_login_check_same_network);
					ab.setIcon(R.drawable.alert_dialog_icon);
					ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
					{
					      public void onClick(DialogInterface dialog, int id) 
					      {
					    	  	System.runFinalization();
							  	Runtime.getRuntime().gc();
							  	System.gc();
					    	  	finish();
					      }
					});
					AlertDialog alert = ab.create();
					alert.setTitle(R.string.warning);
					alert.show();	
				}
			}
			else
			{
				AlertDialog.Builder ab=new AlertDialog.Builder(this);
				
				ab.setMessage(R.string.admin_login_check_same_network);
				ab.setIcon(R.drawable.alert_dialog_icon);
				ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{
				      public void onClick(DialogInterface dialog, int id) 
				      {
				    	  System.runFinalization();
						  Runtime.getRuntime().gc();
						  System.gc();
					  	  finish();
				      }
				});
				AlertDialog alert = ab.create();
				alert.setTitle(R.string.warning);
				alert.show();
			}
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		Log.i("mCamView-LiveVideoActivity", "onPageScrollStateChanged");
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		Log.i("mCamView-LiveVideoActivity", "onPageScrolled "+"= "+arg0);
		
	}


	@Override
	public void onPageSelected(int arg0) {
	}

	/**
	 * Walks the view tree depth-first and sets the font on every TextView. EditText and Button are
	 * TextView subclasses, so the single cast covers all three. Other ViewGroups are searched
	 * recursively.
	 */
	public void setFont(ViewGroup viewTree, Typeface font) {
	    int childCnt = viewTree.getChildCount();

	    for (int i = 0; i < childCnt; i++) {
	        View v = viewTree.getChildAt(i);

	        if ((v instanceof TextView) || (v instanceof EditText) ||
	                (v instanceof Button)) {
	            ((TextView) v).setTypeface(font);
	        } else if (v instanceof ViewGroup)
	            setFont((ViewGroup) v, font);
	    }
	}
	
	/**
	 * Builds the day and month temperature charts into the c_graph and f_graph layouts. view, the
	 * data arrays, the headers and the label arrays must all be set first. Each call adds new
	 * graph views to the layouts, so calling it twice stacks the charts.
	 */
	public void show_X_Y()
	{	
			GraphViewSeries month_Series = new GraphViewSeries(data_month);
		 	
		 	GraphView graphView_month = new LineGraphView(this , month_header);
		 	
		 	graphView_month.addSeries(month_Series);

		 	((LineGraphView) graphView_month).setDrawBackground(true);
		 	
		 	graphView_month.setBackgroundColor(getResources().getColor(R.color.temperature_chart_blue));
		 	graphView_month.getGraphViewStyle().setHorizontalLabelsColor(getResources().getColor(R.color.temperature_chart_gray));
		 	graphView_month.getGraphViewStyle().setVerticalLabelsColor(getResources().getColor(R.color.temperature_chart_gray));
		 	graphView_month.getGraphViewStyle().setGridColor(getResources().getColor(R.color.white));
		 	
		 	layout_month = ((LinearLayout) view.findViewById(R.id.c_graph2_live));
		 	
		 	layout_month.addView(graphView_month);
		 	
		 	// setManualYAxisBounds takes the maximum first and the minimum second.
		 	graphView_month.setManualYAxisBounds(month_high_temp, month_low_temp);
		 	graphView_month.setHorizontalLabels(month_x_array);
		 	graphView_month.setVerticalLabels(month_y_array);
		 	
		 	
		 	
		 	
		 	GraphViewSeries example_day = new GraphViewSeries(data_day);
		 	
		 	GraphView graphView_day = new LineGraphView(this , day_header);
		 	
		 	graphView_day.addSeries(example_day);
		 	((LineGraphView) graphView_day).setDrawBackground(true);
		 	
		 	graphView_day.setBackgroundColor(getResources().getColor(R.color.temperature_chart_blue));
		 	graphView_day.getGraphViewStyle().setHorizontalLabelsColor(getResources().getColor(R.color.temperature_chart_gray));
		 	graphView_day.getGraphViewStyle().setVerticalLabelsColor(getResources().getColor(R.color.temperature_chart_gray));
		 	graphView_day.getGraphViewStyle().setGridColor(getResources().getColor(R.color.white));
		 	
		 	layout_day = ((LinearLayout) view.findViewById(R.id.c_graph1_live));
		 	
		 	layout_day.addView(graphView_day);
		 	
		 	graphView_day.setManualYAxisBounds(day_high_temp, day_low_temp);
		 	graphView_day.setHorizontalLabels(day_x_array);
		 	graphView_day.setVerticalLabels(day_y_array);
		 	

		 	
		 	


		 	
		 	GraphViewSeries f_month_Series = new GraphViewSeries(f_data_month);
		 	
		 	GraphView f_graphView_month = new LineGraphView(this , month_header);
		 	
		 	f_graphView_month.addSeries(f_month_Series);

		 	((LineGraphView) graphView_day).setDrawBackground(true);
		 	
		 	f_graphView_month.setBackgroundColor(getResources().getColor(R.color.temperature_chart_blue));
		 	f_graphView_month.getGraphViewStyle().setHorizontalLabelsColor(getResources().getColor(R.color.temperature_chart_gray));
		 	f_graphView_month.getGraphViewStyle().setVerticalLabelsColor(getResources().getColor(R.color.temperature_chart_gray));
		 	f_graphView_month.getGraphViewStyle().setGridColor(getResources().getColor(R.color.white));
		 	
		 	f_layout_month = ((LinearLayout) view.findViewById(R.id.f_graph2_live));
		 	
		 	f_layout_month.addView(f_graphView_month);

		 	// The f_ month chart starts hidden; only the c_ charts are visible at first.
		 	f_layout_month.setVisibility(View.INVISIBLE);
		 	
		 	
		 	f_graphView_month.setManualYAxisBounds(f_month_high_temp, f_month_low_temp);
		 	// The f_ charts reuse the same x labels as the c_ charts; only their y labels and
		 	// bounds differ.
		 	f_graphView_month.setHorizontalLabels(month_x_array);
		 	f_graphView_month.setVerticalLabels(f_month_y_array);
		 	
		 	GraphViewSeries f_example_day = new GraphViewSeries(f_data_day);
		 	
		 	GraphView f_graphView_day = new LineGraphView(this , day_header);
		 	
		 	f_graphView_day.addSeries(f_example_day);
		 	((LineGraphView) graphView_day).setDrawBackground(true);
		 	
		 	f_graphView_day.setBackgroundColor(getResources().getColor(R.color.temperature_chart_blue));
		 	f_graphView_day.getGraphViewStyle().setHorizontalLabelsColor(getResources().getColor(R.color.temperature_chart_gray));
		 	f_graphView_day.getGraphViewStyle().setVerticalLabelsColor(getResources().getColor(R.color.temperature_chart_gray));
		 	f_graphView_day.getGraphViewStyle().setGridColor(getResources().getColor(R.color.white));
		 	
		 	f_layout_day = ((LinearLayout) view.findViewById(R.id.f_graph1_live));
		 	
		 	f_layout_day.addView(f_graphView_day);
		 	
		 	f_graphView_day.setManualYAxisBounds(f_day_high_temp, f_day_low_temp);
		 	f_graphView_day.setHorizontalLabels(day_x_array);
		 	f_graphView_day.setVerticalLabels(f_day_y_array);
	
	}
}
