/*
 * Lists the camID and ip of each entry returned by a service on the device's loopback address, as
 * a tappable list. onCreate starts a LocalSearchinfoTask, whose background step sends one UDP
 * request and waits for one reply. Back on the UI thread, the reply is parsed into a LocalData,
 * showsettings copies up to 40 entries into the numbered id/ip fields, and ListAdapter reads those
 * fields by row position. Tapping a row opens LocalIdPasswordSettings with that ID. Separately, a
 * check-network progress dialog appears when the window loses focus; it is held off for one second
 * after onPause and closed when the network returns or after ten seconds.
 */
package com.cydenex.mCamView;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.LocalData;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.NetworkStateReceiver;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class LocalSearch extends ListActivity implements AbsListView.OnScrollListener, NetworkStateReceiver.NetworkStateReceiverListener {

	private static final String _TAG = "mCamView-LocalSearch";
	
	//for network listener
    private NetworkStateReceiver networkStateReceiver;
    boolean change_network_show_disconnect = false;
    /**
     * Gates the check-network dialog in onWindowFocusChanged. It is cleared for one second by
     * onPause and set again whenever that dialog is dismissed.
     */
    boolean show_check_network_dialog = true;

	/**
	 * The adapter's count is the number of rows shown; each row's text comes from the id/ip slot
	 * fields below.
	 */
	ListAdapter listAdapter = new ListAdapter();
	CameraData cd;
	View view;
	Bundle bundle,bundle_return;
	/**
	 * Number of entries in the most recently parsed reply, as reported by ld.count.
	 */
	int count_list;
    /**
     * Set from the tapped row's text views; only local_id is passed on to the next screen.
     */
    String local_ip,local_id;
	byte fun1,fun2,fun3;
    ListView list;
    TextView footerButton;
    /**
     * count (40) is the row limit at which onScroll removes the footer; it matches the 40 id/ip
     * slots.
     */
    int lastItem,count = 40;
    int scrollState,visibleItemCount;
    
	/**
	 * Slot ipN holds the ip of reply entry N-1, filled by showsettings. Slots stay null until a
	 * reply fills them.
	 */
	String ip1,ip2,ip3,ip4,ip5,ip6,ip7,ip8,ip9,ip10,ip11,ip12,ip13,ip14,ip15,ip16,ip17,
	ip18,ip19,ip20,ip21,ip22,ip23,ip24,ip25,ip26,ip27,ip28,ip29,ip30,ip31,ip32,ip33,ip34,ip35,
	ip36,ip37,ip38,ip39,ip40;
	
	String id1,id2,id3,id4,id5,id6,id7,id8,id9,id10,id11,id12,id13,id14,id15,id16,id17,
	id18,id19,id20,id21,id22,id23,id24,id25,id26,id27,id28,id29,id30,id31,id32,id33,id34,id35,
	id36,id37,id38,id39,id40;
	
	/**
	 * Automatic retries left after a search returns nothing. It starts at 1 and is never reset, so
	 * only the first failed search in this activity's life is retried.
	 */
	int resend_count = 1;
	
	/**
	 * ld holds the latest parsed reply and is replaced on each successful search.
	 */
	LocalData ld, ld_return = new LocalData();
	
	/**
	 * local_search_dialog covers a running search; dialog is the check-network notice. Both are
	 * created in onCreate before any task starts, because onPreExecute and onWindowFocusChanged
	 * use them.
	 */
	ProgressDialog local_search_dialog, dialog;
	
	
	LinearLayout footerProgressBarLayout;
	
	void showToast(CharSequence text) 
	{
		int duration = Toast.LENGTH_SHORT;
	  	Toast toast = Toast.makeText(this, text, duration);
	  	toast.show();
	}	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_search_view);
        
        ControlProcess.getInstance().addActivity(LocalSearch.this);
        
        // Installs CrashHandler as the default handler for uncaught exceptions on all threads,
        // unless the SplashScreen flag disables it.
        if (!SplashScreen.disable_chash_handle) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(LocalSearch.this));
        }
		
		// If registration fails, the failure is only logged, and networkAvailable is then never
		// called.
		try{
        	networkStateReceiver = new NetworkStateReceiver();
            networkStateReceiver.addListener(this);
            this.registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        }catch(Exception e){
			Log.i(_TAG, "NetworkStateReceiver crash");
        }
		
		local_search_dialog = new ProgressDialog(LocalSearch.this);
		
		dialog = new ProgressDialog(LocalSearch.this);
		
		// The first search starts right away. Its onPostExecute is posted to the UI thread, so it
		// runs after onCreate has finished setting up the list below.
		new LocalSearchinfoTask().execute();
		
		
		final Button local_searching = (Button)findViewById(R.id.local_search_search);
		local_searching.setSelected(true);
		local_searching.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		
        		// The count must be reset before searching again, because showsettings adds the
        		// new entry count instead of assigning it. For example, two searches that each
        		// return 3 entries would otherwise give 6 rows.
        		listAdapter.count = 0;
            	listAdapter.notifyDataSetChanged();
            	
        		new LocalSearchinfoTask().execute();
        	}
        });
		
		// Footer row whose progress bar stays hidden; onScroll removes the whole footer once 40
		// rows are listed.
		view = LayoutInflater.from(LocalSearch.this).inflate(R.layout.local_search_more, null);
	    
	    footerProgressBarLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
	    footerProgressBarLayout.setVisibility(View.GONE);
	    
		
		list = getListView();
		// The footer is added before setAdapter, which older ListView versions require.
		list.addFooterView(view);
		
		list.setAdapter(listAdapter);
		list.setOnScrollListener(this);

	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request code 0 comes from a row tap. RESULT_OK shows a one-button message whose click
		// handler does nothing more.
		switch(requestCode)
		{
		case 0:
			if(RESULT_OK == resultCode) 
			{
			    MsgDialog md = new MsgDialog(LocalSearch.this,R.string.addcam_add_camera,
						                                      R.string.localsearch_addcam,
						                                      false,
						                                      R.string.ok,
						                            new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										
									}
		    });
		    md.Show();
				
			}
		}
	}
	
	/**
	 * Copies entries lo1..loN of ld into slots id1/ip1..idN/ipN for N = ld.count. For example,
	 * ld.count = 3 fills slots 1 to 3 and raises the adapter count by 3. Indexes past 39 match no
	 * slot. The method needs ld to be set and must run on the UI thread, because it notifies the
	 * adapter.
	 */
	public void showsettings() 
	{
		count_list = ld.count;
		for(int ii = 0; ii < count_list; ii++)
		{
			switch(ii)
			{
				case 0:
					id1=ld.lo1.camID;
					ip1=ld.lo1.ip;
					break;
				case 1:
					id2=ld.lo2.camID;
					ip2=ld.lo2.ip;
					break;
				case 2:
					id3=ld.lo3.camID;
					ip3=ld.lo3.ip;
					break;
				case 3:
					id4=ld.lo4.camID;
					ip4=ld.lo4.ip;
					break;
				case 4:
					id5=ld.lo5.camID;
					ip5=ld.lo5.ip;
					break;
				case 5:
					id6=ld.lo6.camID;
					ip6=ld.lo6.ip;
					break;
				case 6:
					id7=ld.lo7.camID;
					ip7=ld.lo7.ip;
					break;
				case 7:
					id8=ld.lo8.camID;
					ip8=ld.lo8.ip;
					break;
				case 8:
					id9=ld.lo9.camID;
					ip9=ld.lo9.ip;
					break;
				case 9:
					id10=ld.lo10.camID;
					ip10=ld.lo10.ip;
					break;
				case 10:
					id11=ld.lo11.camID;
					ip11=ld.lo11.ip;
					break;
				case 11:
					id12=ld.lo12.camID;
					ip12=ld.lo12.ip;
					break;
				case 12:
					id13=ld.lo13.camID;
					ip13=ld.lo13.ip;
					break;
				case 13:
					id14=ld.lo14.camID;
					ip14=ld.lo14.ip;
					break;
				case 14:
					id15=ld.lo15.camID;
					ip15=ld.lo15.ip;
					break;
				case 15:
					id16=ld.lo16.camID;
					ip16=ld.lo16.ip;
					break;
				case 16:
					id17=ld.lo17.camID;
					ip17=ld.lo17.ip;
					break;
				case 17:
					id18=ld.lo18.camID;
					ip18=ld.lo18.ip;
					break;
				case 18:
					id19=ld.lo19.camID;
					ip19=ld.lo19.ip;
					break;
				case 19:
					id20=ld.lo20.camID;
					ip20=ld.lo20.ip;
					break;
				case 20:
					id21=ld.lo21.camID;
					ip21=ld.lo21.ip;
					break;
				case 21:
					id22=ld.lo22.camID;
					ip22=ld.lo22.ip;
					break;
				case 22:
					id23=ld.lo23.camID;
					ip23=ld.lo23.ip;
					break;
				case 23:
					id24=ld.lo24.camID;
					ip24=ld.lo24.ip;
					break;
				case 24:
					id25=ld.lo25.camID;
					ip25=ld.lo25.ip;
					break;
				case 25:
					id26=ld.lo26.camID;
					ip26=ld.lo26.ip;
					break;
				case 26:
					id27=ld.lo27.camID;
					ip27=ld.lo27.ip;
					break;
				case 27:
					id28=ld.lo28.camID;
					ip28=ld.lo28.ip;
					break;
				case 28:
					id29=ld.lo29.camID;
					ip29=ld.lo29.ip;
					break;
				case 29:
					id30=ld.lo30.camID;
					ip30=ld.lo30.ip;
					break;
				case 30:
					id31=ld.lo31.camID;
					ip31=ld.lo31.ip;
					break;
				case 31:
					id32=ld.lo32.camID;
					ip32=ld.lo32.ip;
					break;
				case 32:
					id33=ld.lo33.camID;
					ip33=ld.lo33.ip;
					break;
				case 33:
					id34=ld.lo34.camID;
					ip34=ld.lo34.ip;
					break;
				case 34:
					id35=ld.lo35.camID;
					ip35=ld.lo35.ip;
					break;
				case 35:
					id36=ld.lo36.camID;
					ip36=ld.lo36.ip;
					break;
				case 36:
					id37=ld.lo37.camID;
					ip37=ld.lo37.ip;
					break;
				case 37:
					id38=ld.lo38.camID;
					ip38=ld.lo38.ip;
					break;
				case 38:
					id39=ld.lo39.camID;
					ip39=ld.lo39.ip;
					break;
				case 39:
					id40=ld.lo40.camID;
					ip40=ld.lo40.ip;
					break;		
				default:
					break;
			}
		}
		listAdapter.count += count_list;

		listAdapter.notifyDataSetChanged();
	}
	

	/**
	 * getItem and getItemId both return the position itself. Row content is looked up by position
	 * in the outer activity's slot fields.
	 */
	class ListAdapter extends BaseAdapter {
		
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

		/**
		 * Inflates a fresh row on every call and ignores convertView. Position p shows slot p+1,
		 * so position 0 shows id1/ip1. Positions of 40 or more leave the layout's default text.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			View view = LayoutInflater.from(LocalSearch.this).inflate(R.layout.local_search_item, null);
			RelativeLayout localistlayout = (RelativeLayout)view.findViewById(R.id.relativeLayout1);
			
			
				final TextView listid =(TextView)view.findViewById(R.id.local_id);
				final TextView listip =(TextView)view.findViewById(R.id.local_ip);
				
				
				switch(position)
				{
				case 0:
					listid.setText(id1);
					listip.setText(ip1);
					break;
				case 1:
					listid.setText(id2);
					listip.setText(ip2);
					break;
				case 2:
					listid.setText(id3);
					listip.setText(ip3);
					break;	
				case 3:
					listid.setText(id4);
					listip.setText(ip4);
					break;	
				case 4:
					listid.setText(id5);
					listip.setText(ip5);
					break;	
				case 5:
					listid.setText(id6);
					listip.setText(ip6);
					break;
				case 6:
					listid.setText(id7);
					listip.setText(ip7);
					break;
				case 7:
					listid.setText(id8);
					listip.setText(ip8);
					break;
				case 8:
					listid.setText(id9);
					listip.setText(ip9);
					break;
				case 9:
					listid.setText(id10);
					listip.setText(ip10);
					break;	
				case 10:
					listid.setText(id11);
					listip.setText(ip11);
					break;	
				case 11:
					listid.setText(id12);
					listip.setText(ip12);
					break;	
				case 12:
					listid.setText(id13);
					listip.setText(ip13);
					break;
				case 13:
					listid.setText(id14);
					listip.setText(ip14);
					break;
				case 14:
					listid.setText(id15);
					listip.setText(ip15);
					break;
				case 15:
					listid.setText(id16);
					listip.setText(ip16);
					break;	
				case 16:
					listid.setText(id17);
					listip.setText(ip17);
					break;	
				case 17:
					listid.setText(id18);
					listip.setText(ip18);
					break;	
				case 18:
					listid.setText(id19);
					listip.setText(ip19);
					break;
				case 19:
					listid.setText(id20);
					listip.setText(ip20);
					break;
				case 20:
					listid.setText(id21);
					listip.setText(ip21);
					break;
				case 21:
					listid.setText(id22);
					listip.setText(ip22);
					break;	
				case 22:
					listid.setText(id23);
					listip.setText(ip23);
					break;	
				case 23:
					listid.setText(id24);
					listip.setText(ip24);
					break;	
				case 24:
					listid.setText(id25);
					listip.setText(ip25);
					break;
				case 25:
					listid.setText(id26);
					listip.setText(ip26);
					break;
				case 26:
					listid.setText(id27);
					listip.setText(ip27);
					break;
				case 27:
					listid.setText(id28);
					listip.setText(ip28);
					break;	
				case 28:
					listid.setText(id29);
					listip.setText(ip29);
					break;	
				case 29:
					listid.setText(id30);
					listip.setText(ip30);
					break;	
				case 30:
					listid.setText(id31);
					listip.setText(ip31);
					break;
				case 31:
					listid.setText(id32);
					listip.setText(ip32);
					break;
				case 32:
					listid.setText(id33);
					listip.setText(ip33);
					break;
				case 33:
					listid.setText(id34);
					listip.setText(ip34);
					break;	
				case 34:
					listid.setText(id35);
					listip.setText(ip35);
					break;	
				case 35:
					listid.setText(id36);
					listip.setText(ip36);
					break;	
				case 36:
					listid.setText(id37);
					listip.setText(ip37);
					break;
				case 37:
					listid.setText(id38);
					listip.setText(ip38);
					break;
				case 38:
					listid.setText(id39);
					listip.setText(ip39);
					break;
				case 39:
					listid.setText(id40);
					listip.setText(ip40);
					break;	
				default:
					break;
				}
				
				
			localistlayout.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// The values are read from the row's text views at click time, not from the
					// slot fields.
					local_id = listid.getText().toString();
					local_ip = listip.getText().toString();
					
					Intent local_intent = new Intent();
					local_intent.setClass(LocalSearch.this, LocalIdPasswordSettings.class);
					
					Bundle local_bundle = new Bundle();

					local_bundle.putSerializable("local_id",local_id);

					local_intent.putExtras(local_bundle);
					
					// Request code 0 is the case handled in onActivityResult.
					startActivityForResult(local_intent, 0);
				}
			});

			
			return view;
		}
	}
	
	/**
	 * onPreExecute shows the progress dialog, doInBackground does the UDP round trip, and
	 * onPostExecute either parses the reply or retries. The cancelled flag is set only by the back
	 * key.
	 */
	private class LocalSearchinfoTask extends AsyncTask<String, Void, byte[]> 
	{	
		boolean cancelled = false;
		
		protected void onPreExecute() {
			
			local_search_dialog.setCanceledOnTouchOutside(false); 
    		
    		local_search_dialog.setMessage(getString(R.string.localsearch_label));
    		local_search_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
    			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
    		    
    	            // Only the first back-key event counts, not auto-repeats. It finishes the
    	            // activity, while the background receive keeps going until a reply or a
    	            // timeout; onPostExecute then sees cancelled and does nothing.
    	            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    	              cancelled = true;
    	              dialog.dismiss();
    	              LocalSearch.this.finish();
    	              return true;
    	            }
    	            return false;
    			}
    		}
    	    );
    		
    		// The dialog object is shared by all tasks, so it is shown only when it is not already
    		// visible.
    		if (!local_search_dialog.isShowing()) {
    			local_search_dialog.show();
    		}
        }
        
		protected byte[] doInBackground(String... strings) 
		{
			DatagramSocket sock = null;
			// search request packet for the local search service
			byte msg[] = null;
			// The request bytes are sent exactly as listed.
			int pkt_len = 10;
			msg = new byte[pkt_len];
			msg[0] = (byte) 171;
	    	msg[1] = (byte) 205;
	    	msg[2] = (byte) 0;
	    	msg[3] = (byte) 6;
	    	msg[4] = (byte) 1; 
	    	msg[5] =(byte) 15 ;
	    	msg[6] = (byte) 1;
	    	msg[7] = (byte) 1;
	    	msg[8] = (byte) 0;
	    	msg[9] = (byte) 254;
			
			try 
			{
				sock = new DatagramSocket();
				// With this timeout, receive throws SocketTimeoutException after 10000 ms. That
				// exception is an InterruptedIOException and is caught below.
				sock.setSoTimeout(10000);
			} catch (SocketException e) {
				Log.e(_TAG,"SocketException = "+e.toString());
				if (sock != null) {
		            sock.close();
		        }
				return null;
			}
			
			try 
			{
				InetAddress serverAddr = InetAddress.getByName("127.0.0.1");
				int serverPort = 6037;
	     
		    	DatagramPacket pkt = new DatagramPacket(msg, pkt_len, serverAddr, serverPort);

				sock.send(pkt);
	
				byte rx_msg[] = null;
				int datagram_size = 1500 * 2;
				rx_msg = new byte[datagram_size];
				// At most 1514 bytes are received into the 3000-byte buffer; a longer datagram is
				// cut to 1514 bytes.
				DatagramPacket rx_pkt = new DatagramPacket(rx_msg, 1514);
				sock.receive(rx_pkt);
				// The finally block closes the socket again; closing an already closed
				// DatagramSocket has no effect.
				sock.close();
	            return rx_msg;
	            
			} catch (UnknownHostException uhe) {
				Log.e(_TAG,"UnknownHostException, uhe = "+uhe.toString());
			} catch (InterruptedIOException e) {
		    	Log.i(_TAG,"sock.receive timeout!!!");
			} catch (IOException ie) {
		        Log.e(_TAG,"IOException, ie = "+ie.toString());
			} finally {
		        
				if (sock != null) {
		            sock.close();
		        }
		    }
		    
		    return null;
			
		}
		protected void onPostExecute(byte[] rx_msg)
		{	
			if (cancelled) {

				
				return;
			}
			
			// If the progress dialog is no longer showing, the result is dropped without parsing.
			if (!local_search_dialog.isShowing()) {
				return;
			}
			else {
				local_search_dialog.dismiss();
            }
			
			
			// With resend_count at 1, the first empty result starts a new task, whose onPreExecute
			// shows the dialog again, and lowers the count to 0. A second empty result leaves the
			// list as it is.
			if(rx_msg == null)
			{	
				// retry the search a limited number of times
				if(resend_count > 0)
				{
					new LocalSearchinfoTask().execute();
					resend_count--;
				}
				
				
				
			}
			else
			{
				// A fresh LocalData for each reply, so the slots are filled only from this reply.
				ld = new LocalData();
				ld.Parse(rx_msg);
				showsettings();
			}
		}	
	}

	/**
	 * Called often while the list scrolls. Once the adapter lists 40 or more rows, the footer is
	 * removed; later calls try the removal again.
	 */
	@Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
        lastItem = firstVisibleItem+visibleItemCount-1;
        System.out.println(listAdapter.count);
        if(listAdapter.count >= count)
        {
        	list.removeFooterView(LocalSearch.this.view);
        }
       
    }
	
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) 
    {
    	this.scrollState = scrollState;
    }
    
    @Override
    public void networkAvailable() 
    {
        // The check-network dialog closes as soon as connectivity returns, and the flag is set
        // again so the dialog can reappear.
        if ( dialog.isShowing()) {
            dialog.dismiss();
            show_check_network_dialog = true;
            Log.d(_TAG,"Check network again!!  "+  NetworkStateReceiver.connetced_name);
        }
    }

    @Override
    public void networkUnavailable() 
    {
        Log.d(_TAG,"network is disconnected");
    }	

	 @Override
     protected void onPause() 
     {
		 // Focus losses within one second after onPause do not show the check-network dialog; the
		 // timer sets the flag again when it finishes.
		 show_check_network_dialog = false;
		 new CountDownTimer(1000, 1000) {
	    	     public void onTick(long millisUntilFinished) {}

	    	     public void onFinish() {
	    	         show_check_network_dialog = true;
	    	     }
	    }.start();
    	
    	 if(MCamView.Debug_remote_logger)
    		 Log2Remote.Send(_TAG+"onPause");
    	 
    	 Log.i(_TAG,"onPause");
         super.onPause();
     }
	 
    public void onWindowFocusChanged(boolean hasFocus) {
    	
    	// The check-network dialog is shown only on focus loss, while the flag is set and neither
    	// dialog is visible. Any exception from showing it is swallowed.
    	if (!hasFocus && show_check_network_dialog && !local_search_dialog.isShowing() && !dialog.isShowing()) {
    		try{
    			dialog.setMessage(getString(R.string.check_network));
    			dialog.show();
    			
    			// Closes the dialog after 10 s if the network callback has not already closed it;
    			// the ticks are ignored.
    			new CountDownTimer(10000, 1000) {
    	    	     public void onTick(long millisUntilFinished) {}

    	    	     public void onFinish() {
    	    	         if ( dialog.isShowing()) {
    	    	        	 show_check_network_dialog = true;
    	    	        	 dialog.dismiss();
    	    	         }
    	    	     }
    	    	 }.start();
    			
    			if(MCamView.Debug_remote_logger)
					Log2Remote.Send(_TAG+"The system bars are visible");
				Log.i(_TAG,"The system bars are visible");
    		}catch (Exception e) {
            	
            }
		}
	}


}
