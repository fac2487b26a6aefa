/*
 * Lets the user pick a camera's time zone from a 51-row wheel and, for zones marked in a flag
 * table, turn daylight saving on and choose its start and end rules through two child screens.
 * onCreate reads CameraData, the current date/time settings and, later, the admin account and
 * password from the launching Intent's extras, then sets the wheel and panels to match. Tapping
 * update asks for confirmation and then starts an AsyncTask that builds one UDP request holding
 * the zone number, the daylight flag and the six start/end values, sends it to a local address and
 * waits for a single reply. The reply's TLV items decide whether the screen closes with RESULT_OK
 * after a fixed delay or shows an error dialog that finishes it.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsAdminDateTimeData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.apache.http.util.EncodingUtils;

/**
 * Fields written by the UI listeners and onActivityResult are read later on the AsyncTask's worker
 * thread, so they must be set before the update dialog's OK starts the task.
 */
public class CitiesActivity extends Activity {
	private static final String _TAG = "mCamView-OtherSettings-CitiesActivity";
	CameraData cd;
	String dst_rung_value;
	Bundle bundle;
	/**
	 * One-based time zone number sent to the device: always the wheel's current row plus one, so
	 * row 0 gives 1 and row 50 gives 51.
	 */
	int set_time_zone;
	/**
	 * Filled inside doInBackground from the extras, with [0] the account and [1] the password,
	 * just before both are packed into the request.
	 */
	String[] Admin_data = new String[2];
	OtherSettingsAdminDateTimeData osadtd;
	/**
	 * Set to the same object as osadtd in onCreate, so writing daylight here also changes the
	 * object handed to the start and end time screens.
	 */
	OtherSettingsAdminDateTimeData osadtd_return;

	/**
	 * Daylight start/end rule values returned by StartTime2Activity and EndTime2Activity; they
	 * stay 0 unless a child screen returns RESULT_OK, and become -1 if that result lacks the
	 * matching extra.
	 */
	int dstStartWDay_value =0;
	int dstStartWeek_value =0;
	int dstStartMon_value =0;
	int dstEndWDay_value =0;
	int dstEndWeek_value =0;
	int dstEndMon_value =0;

	void showToast(CharSequence msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extras carry CameraData, osadtd, admin_account and admin_pw; cd is read from them on
		// the next lines before the null check further down.
		bundle = this.getIntent().getExtras();
		setContentView(R.layout.cities_layout);
		ControlProcess.getInstance().addActivity(this);
		final TextView dayrun = (TextView) findViewById(R.id.datatest);
		final WheelView country = (WheelView) findViewById(R.id.country);

		final CheckBox daylight_cb = (CheckBox) findViewById(R.id.daylight_cb);
		final RelativeLayout star =  (RelativeLayout)findViewById(R.id.starlayout);
		final RelativeLayout end = (RelativeLayout)findViewById(R.id.endlayout);
		final TextView end_time_tx = (TextView)findViewById(R.id.end_time);
		final TextView start_time_tx = (TextView)findViewById(R.id.start_time);
		//from other settings,get the cd data
		
		cd = (CameraData) bundle.getSerializable("CameraData" );
		Button back_bt = (Button)findViewById(R.id.other_settings_back);
		back_bt.setSelected(true);
		back_bt.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {		
			finish();
		}
		});
		//Update button event
		final AlertDialog.Builder ab = new AlertDialog.Builder(this);
		Button update_bt = (Button)findViewById(R.id.admin_cities_update);
		update_bt.setSelected(true);
		update_bt.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {		
			// The daylight flag is copied from the checkbox again here, so the value sent matches
			// the box even if the wheel unchecked it without a click.
			if(cd != null){
			if(daylight_cb.isChecked()){
				osadtd_return.daylight = 1;
				
				set_time_zone = country.getCurrentItem()+1;
			}
			else{
				set_time_zone = country.getCurrentItem()+1;
				osadtd_return.daylight = 0;
			}
			// The builder is shared across clicks, so each tap resets message, buttons and
			// cancelability before create(); the later setPositiveButton replaces the first one.
			ab.setMessage(R.string.admin_date_changingTimezoneWillHaveTheDeviceRestartForApplyingTheChange);	
			ab.setCancelable(false);
			ab.setPositiveButton(R.string.ok, null);
			ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {	
			// Runs only after the user confirms; the camera id becomes params[0] in
			// doInBackground.
			new SetOtherSettingsadminTimeinfoTask().execute(cd.camId);	
			}
			});			
			ab.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
			});
			AlertDialog alert = ab.create();
			alert.show(); 		

			
			}else{
				Log.e(_TAG, "Error - CameraData is NULL");
			}
		}
		});
		// Start and end rows start hidden and are shown only once the daylight state read from the
		// extras turns out to be on.
		end.setVisibility(View.GONE);
		star.setVisibility(View.GONE);
		start_time_tx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent start_time_intent = new Intent();
				start_time_intent.setClass(CitiesActivity.this, StartTime2Activity.class);
				Bundle start_time_bundle = new Bundle();
				start_time_bundle.putSerializable("CameraData", cd);
				start_time_bundle.putSerializable("osadtd",osadtd);
				start_time_intent.putExtras(start_time_bundle);
				// A string resource id is used as the request code, and onActivityResult switches
				// on the same id to know which set of start values came back.
				startActivityForResult(start_time_intent,R.string.admin_date_startime);
				
			}
			
		});
		
		end_time_tx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent end_time_intent = new Intent();
				end_time_intent.setClass(CitiesActivity.this,EndTime2Activity.class);
				Bundle end_time_bundle = new Bundle();
				end_time_bundle.putSerializable("CameraData",cd);
				end_time_bundle.putSerializable("osadtd",osadtd);
				end_time_intent.putExtras(end_time_bundle);
				// End values return under the admin_date_endtime request code and fill only the
				// dstEnd fields.
				startActivityForResult(end_time_intent,R.string.admin_date_endtime);
			}
			
		});
		
		daylight_cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The checkbox both records the daylight flag in osadtd_return and shows or hides
				// the start/end rows, keeping the two in step.
				if(daylight_cb.isChecked()){
					osadtd_return.daylight = 1;
					end.setVisibility(View.VISIBLE);
					star.setVisibility(View.VISIBLE);
				}
				else{
					osadtd_return.daylight = 0;
					end.setVisibility(View.GONE);
					star.setVisibility(View.GONE);
				}
			}
			
		});
		
		// Five rows show at a time; CountryAdapter supplies the 51 zone labels, one per slot of
		// daylightFlags.
		country.setVisibleItems(5);
		country.setViewAdapter(new CountryAdapter(this));
		// 1 marks time zones that support daylight saving time
		final char[] daylightFlags = new char[51];
		daylightFlags[3]=1;
		daylightFlags[4]=1;
		daylightFlags[6]=1;
		daylightFlags[7]=1;
		daylightFlags[8]=1;
		daylightFlags[10]=1;
		daylightFlags[11]=1;
		daylightFlags[13]=1;
		daylightFlags[15]=1;
		daylightFlags[16]=1;
		daylightFlags[17]=1;
		daylightFlags[19]=1;
		daylightFlags[21]=1;
		daylightFlags[23]=1;
		daylightFlags[25]=1;
		daylightFlags[26]=1;
		daylightFlags[28]=1;
		daylightFlags[30]=1;
		daylightFlags[31]=1;
		daylightFlags[34]=1;
		daylightFlags[37]=1;
		daylightFlags[40]=1;
		daylightFlags[42]=1;
		daylightFlags[44]=1;
		daylightFlags[46]=1;
		daylightFlags[49]=1;
		
		country.addScrollingListener(new OnWheelScrollListener() {
        	public void onScrollingStarted(WheelView wheel) {
        	}
        	public void onScrollingFinished(WheelView wheel) {
        		  // Recomputed only when scrolling stops, so set_time_zone always tracks the row
        		  // the wheel settled on.
        		  set_time_zone = country.getCurrentItem()+1;
        		int curItem = country.getCurrentItem();
        		// A flag of 0 hides and unchecks the daylight checkbox and hides both rows, so a
        		// zone without daylight support is never sent with daylight 1 after the update
        		// click rereads the box.
        		switch(daylightFlags[curItem]){
        		case 0:
        			dayrun.setEnabled(false);
        			end.setVisibility(View.GONE);
					star.setVisibility(View.GONE);
					daylight_cb.setVisibility(View.GONE);
					daylight_cb.setChecked(false);
        			break;
        		case 1:
        			dayrun.setEnabled(true);
        			daylight_cb.setVisibility(View.VISIBLE);
        			break;
        		}
        	}
        });
		
		if(bundle != null){
			osadtd = (OtherSettingsAdminDateTimeData) bundle.getSerializable("osadtd");
			// Both names refer to one object from here on; the wheel and checkbox edits go into
			// it, not into a copy.
			osadtd_return = osadtd;
	
		int time_zone = osadtd_return.time_zone;

		// The stored zone is one-based while wheel rows are zero-based; for example a time_zone of
		// 11 selects row 10, and daylightFlags[10] is 1, so the checkbox stays visible.
		country.setCurrentItem(time_zone-1);
		
		int curItem = country.getCurrentItem();
		// Same rule as the scroll listener, applied once to the starting row, with the saved
		// daylight value choosing between the checkbox shown unchecked with rows hidden and the
		// checkbox checked with rows shown.
		switch(daylightFlags[curItem]){
		case 0:
			dayrun.setEnabled(false);
			end.setVisibility(View.GONE);
        	star.setVisibility(View.GONE);
        	daylight_cb.setVisibility(View.GONE);
        	daylight_cb.setChecked(false);
			break;
		case 1:
			if(osadtd_return.daylight == 0){
    			end.setVisibility(View.GONE);
            	star.setVisibility(View.GONE);	
                dayrun.setEnabled(true);
                daylight_cb.setVisibility(View.VISIBLE);		
			}else{
				
                dayrun.setEnabled(true);
                end.setVisibility(View.VISIBLE);
                star.setVisibility(View.VISIBLE);
               daylight_cb.setChecked(true);
			}
			break;
		}
		}else{
			Log.e(_TAG, "Error - bundle is NULL");
			// Without extras there is no saved zone to show, so the screen closes at once.
			finish();
		}
	}
		//Judge of the Activity return
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled child screen leaves the earlier values unchanged because only RESULT_OK
		// copies the extras.
		switch(requestCode){
		case R.string.admin_date_startime:
			if(resultCode == RESULT_OK){
				
				dstStartWDay_value = data.getIntExtra("dstStartWDay_v",-1);
				dstStartWeek_value = data.getIntExtra("dstStartWeek_v",-1);
				dstStartMon_value = data.getIntExtra("dstStartMon_v",-1);
			}
			break;
		case R.string.admin_date_endtime:
			if(resultCode == RESULT_OK){
				dstEndWDay_value = data.getIntExtra("dstEndWDay_v",-1);
				dstEndWeek_value = data.getIntExtra("dstEndWeek_v",-1);
				dstEndMon_value = data.getIntExtra("dstEndMon_v",-1);
			}
		}
	}

		
	/**
     * Adapter for countries
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        // Countries names
        private String countries[] =
            new String[] {"(GMT-12:00) Kwajalein", "(GMT-11:00) Midway Island, Samoa",
                         "(GMT-10:00) Hawaii", "(GMT-09:00) Alaska", "(GMT-08:00) Pacific Time(USA & Canada)",
                         "(GMT-07:00) Arizona", "(GMT-07:00) Mountain Time(USA & Canada)", "(GMT-06:00) Mexico",
                         "(GMT-06:00) Central Time(USA & Canada)", "(GMT-05:00) Indiana East, Colombia, Panama",
                         "(GMT-05:00) Eastern Time(USA & Canada)", "(GMT-04:30) Caracas", "(GMT-04:00) Bolivia, Venezuela",
                         "(GMT-04:00) Atlantic Time(Canada), Brazil West", "(GMT-03:00) Guyana", "(GMT-03:00) Brazil East, Greenland",
                         "(GMT-02:00) Mid-Atlantic", "(GMT-01:00) Azores", "(GMT) Gambia, Liberia, Morocco", "(GMT) England",
                         "(GMT+01:00) Tunisia", "(GMT+01:00) France, Germany, Italy", "(GMT+02:00) South Africa",
                         "(GMT+02:00) Greece, Ukraine, Romania, Turkey", "(GMT+03:00) Iraq, Jordan, Kuwait",
                         "(GMT+03:00) Moscow, St. Petersburg, Volgograd", "(GMT+03:30) Tehran", "(GMT+04:00) Armenia",
                         "(GMT+04:00) Baku", "(GMT+05:00) Pakistan, Russia", "(GMT+05:00) Ekaterinburg",
                         "(GMT+05:30) Kolkata, Mumbai, New Delhi", "(GMT+05:45) Kathmandu", "(GMT+06:00) Bangladesh, Russia",
                         "(GMT+06:00) Almaty, Novosibirsk", "(GMT+06:30) Yangon (Rangoon)", "(GMT+07:00) Thailand, Russia",
                         "(GMT+07:00) Krasnoyarsk", "(GMT+08:00) China, Hong Kong, Australia Western", "(GMT+08:00) Singapore, Taiwan, Russia",
                         "(GMT+08:00) Irkutsk, Ulaan Bataar", "(GMT+09:00) Japan, Korea", "(GMT+09:00) Yakutsk", "(GMT+09:30) Central Australia",
                         "(GMT+09:30) Adelaide", "(GMT+10:00) Guam, Russia", "(GMT+10:00) Australia", "(GMT+11:00) Solomon Islands",
                         "(GMT+12:00) Fiji", "(GMT+12:00) New Zealand", "(GMT+13:00) Nukualofa"
            };
            
            
       
        /**
         * Constructor
         */
        protected CountryAdapter(Context context) {
            // Each row is inflated from country_layout, and setItemTextResource tells the base
            // adapter which TextView inside it gets the label.
            super(context, R.layout.country_layout, 0);
            
            setItemTextResource(R.id.country_name);
        }

        @Override
        public int getItemsCount() {
            // The count must stay equal to the daylightFlags length of 51, since the wheel's row
            // index is used directly as an index into that array.
            return countries.length;
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }
    }
    
    /**
	 * A Class for sending the time zone settings and returning the reply
	 * 
	 */
	private class SetOtherSettingsadminTimeinfoTask extends AsyncTask<String, Void, byte[]> {
		/**
		 * Set by the back key while the progress dialog is up; onPostExecute then skips all result
		 * handling because the activity is already finishing.
		 */
		boolean cancelled = false;
		private final ProgressDialog dialog = new ProgressDialog(CitiesActivity.this);

		@Override
		protected void onPreExecute() {
			//create a progress dialog to show messge
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setMessage(getString(R.string.setsettings_setting_video_settings___));
			this.dialog.setOnKeyListener( new DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface create_dialog, int keyCode, KeyEvent event) {
					// Only the first back press counts; it dismisses the dialog and finishes the
					// activity, but the background send/receive keeps running until a reply
					// arrives or the 20 second timeout ends it.
					if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
						Log.d("xxxx", "recvd keycode_back, ignore it!");
						cancelled = true;
						create_dialog.dismiss();
						finish();
						return true;
					}
					return false;
				}});
			this.dialog.show();
		}
		
		/**
		 * Builds the request, sends one datagram and blocks for one reply; it returns the whole
		 * 1514-byte receive buffer on success and null on any timeout, IO, socket or host error,
		 * with the socket closed in every case by finally.
		 */
		protected byte[] doInBackground(String... params) {
			DatagramSocket sock = null;
			DatagramPacket p;
			DatagramPacket p_rcv;
			String addr = "127.0.0.1";
			int port = 6037;
			String camid = params[0];
			String admin_account;
			String admin_pw;
						
			//get the Admin Account data
			admin_account = (String) bundle.getSerializable("admin_account");
			//get the Admin Password data
			admin_pw = (String) bundle.getSerializable("admin_pw");
			// The credentials are read from the same extras as in onCreate, so they must be
			// present there, or the byte conversion below receives null.
			Admin_data[0] = admin_account;//for send message
			Admin_data[1] = admin_pw;//for send message
			
			// Each rule value is cast to char and later to byte, so only its low 8 bits are sent;
			// a missing extra stored as -1 goes out as 0xFF.
			char[] GSS_comms = new char[7];			
			GSS_comms[0] = (char) dstStartMon_value;
			GSS_comms[1] = (char) dstStartWeek_value;
			GSS_comms[2] = (char) dstStartWDay_value;
			GSS_comms[3] = (char) dstEndMon_value;
			GSS_comms[4] = (char) dstEndWeek_value;
			GSS_comms[5] = (char) dstEndWDay_value ;
			
				try {			
					sock = new DatagramSocket();
					// receive waits at most 20000 ms; a timeout surfaces as an
					// InterruptedIOException and makes the task return null.
					sock.setSoTimeout(20000);//set the waittime
					
					byte[] sock_cam_byte = EncodingUtils.getAsciiBytes(camid);
					byte[] sock_admin_byte = EncodingUtils.getAsciiBytes(Admin_data[0]);
					byte[] sock_pw_byte = EncodingUtils.getAsciiBytes(Admin_data[1]);
					int a=0,b=0;
					a=sock_admin_byte.length;
					b=sock_pw_byte.length;
					// Fixed parts take 48 bytes plus the account and password bytes; for example
					// account "admin" (a=5) and password "1234" (b=4) give 57 bytes, with the last
					// byte written at index 47+9=56.
					byte[] msg = new byte[48+a+b];
					int total_len = msg.length;
					int count = 0;
					// The header starts with the same two bytes parseReply checks on the reply.
					msg[count++] = (byte) 0xAB;
					msg[count++] = (byte) 0xCD;
					msg[count++] = 0;
					// Byte 2 is fixed at zero, so the length field carries total_len-4 in byte 3
					// only; 57 bytes gives 53 there.
					msg[count++] = (byte) (total_len-4);
					msg[count++] = 1;
					msg[count++] = (byte) 0x82;
					msg[count++] = 1;
					msg[count++] = 1;
					msg[count++] = 12;
					msg[count++] = 2;
					msg[count++] = 10;
					// Exactly the first nine bytes of the camera id are copied, so camId must have
					// at least nine ASCII characters or this throws
					// ArrayIndexOutOfBoundsException.
					msg[count++] = sock_cam_byte[0];
					msg[count++] = sock_cam_byte[1];
					msg[count++] = sock_cam_byte[2];
					msg[count++] = sock_cam_byte[3];
					msg[count++] = sock_cam_byte[4];
					msg[count++] = sock_cam_byte[5];
					msg[count++] = sock_cam_byte[6];
					msg[count++] = sock_cam_byte[7];
					msg[count++] = sock_cam_byte[8];
					// Terminator after the camera id; count then reaches 23, which is why the
					// account loop writes from index 23.
					msg[count++] = 0;
					msg[count++] = 14;//account
					// The length byte counts the account bytes plus the trailing zero written
					// after them.
					msg[count++] = (byte) (sock_admin_byte.length+1);//account length
					for(int i=0;i<sock_admin_byte.length;i++){
						msg[23+i] = sock_admin_byte[i];
					}
					// From here on positions are computed from a and b rather than count; with a=5
					// the zero lands at 28, type 0xf at 29 and the password length at 30.
					msg[23+a] = (byte) 0;
					msg[24+a] = (byte) 0xf;
					msg[25+a] = (byte) (sock_pw_byte.length + 1);//password length
					for(int i=0;i<sock_pw_byte.length;i++){
						msg[26+a+i] = sock_pw_byte[i];
					}
					// Zero after the password; with a=5 and b=4 it is at 35, and the 'p' item
					// starts at 36.
					msg[26+b+a]=0;
					msg[27+b+a]=(byte)'p';										
					msg[28+b+a]=(byte)0x04;
					// The zone number is written as four bytes, high byte first, after a length
					// byte of 4.
					byte[] temp = toByteArray(set_time_zone);
						
					msg[29+b+a]=temp[0];
					msg[30+b+a]=temp[1];
					msg[31+b+a]=temp[2];
					msg[32+b+a]=temp[3];					
				
					// The daylight item repeats the same layout: tag, length 4, then the flag as a
					// four-byte big-endian int.
					msg[33+b+a]=(byte)'q';//daylight saving time
					msg[34+b+a]=(byte)0x04;
					byte[] temp2 = toByteArray(osadtd_return.daylight);					
					msg[35+b+a] = temp2[0];
					msg[36+b+a] = temp2[1];					
					msg[37+b+a] = temp2[2];
					msg[38+b+a] = temp2[3];
					
					// The rule item carries six one-byte values in start month, week, weekday then
					// end month, week, weekday order, matching GSS_comms.
					msg[39+b+a] = (byte)'r';
					
					
					msg[40+b+a] = (byte)0x06;					
					msg[41+b+a] = (byte)GSS_comms[0];
					msg[42+b+a] = (byte)GSS_comms[1];					
					msg[43+b+a] = (byte)GSS_comms[2];
					msg[44+b+a] = (byte)GSS_comms[3];
					msg[45+b+a] = (byte)GSS_comms[4];
					msg[46+b+a] = (byte)GSS_comms[5];
				    // Final byte of the buffer, which fills index msg.length-1 exactly.
				    msg[47+b+a] = (byte)0xfe;
					                 
					InetAddress dest = InetAddress.getByName(addr);
					p = new DatagramPacket(msg, msg.length, dest, port);
					try {
						sock.send(p);
					} catch (InterruptedIOException ioe) {
						Log.i("mCamView-OtherSettings-CitiesActivity", "sock.receive timeout!!!");
						return null;
					} catch (IOException e) {
						Log.e("mCamView-OtherSettings-CitiesActivity", "IOException, ie = " + e.toString() );
						return null;
					}
					// The buffer is returned whole, so bytes past the received length stay zero;
					// parseReply stops by the length field instead of the packet size.
					int rcv_length = 1514;
					byte[] rxbuff = new byte[rcv_length];
					p_rcv = new DatagramPacket(rxbuff,rcv_length);
					try {
						sock.receive(p_rcv);
					} catch (InterruptedIOException ioe) {
						Log.i("mCamView-OtherSettings-CitiesActivity", "sock.receive timeout!!!");
						return null;
					} catch (IOException e) {
						Log.e("mCamView-OtherSettings-CitiesActivity", "IOException, ie = " + e.toString());
						return null;
					}				
					return rxbuff;					
				} catch (SocketException e) {
					Log.e("mCamView-OtherSettings-CitiesActivity", "SocketException = " + e.toString() );
				} catch (UnknownHostException e) {
					Log.e("mCamView-OtherSettings-CitiesActivity", "UnknownHostException, uhe = " + e.toString());
				} finally {
					if(sock != null)
						sock.close();
				}
			return null;
		}

		@Override
		protected void onPostExecute(byte[] rcvd_content) {			
			// Each failure path dismisses the progress dialog before showing MsgDialog, whose OK
			// finishes the activity.
			if(!cancelled){			
				if(rcvd_content == null){
					if (dialog.isShowing())
						dialog.dismiss();
					MsgDialog md = new MsgDialog(CitiesActivity.this, R.string.error, R.string.setsettings_set_video_settings_failed, false, R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});	
					md.Show();
				}else{
					// 0 means the device accepted the change; negative values from a bad header
					// fall into the default error text below.
					int fail_reason = parseReply(rcvd_content);
					if (fail_reason == 0){
						if (dialog.isShowing()) {
						
						// After success the progress dialog stays up for 35000 ms before RESULT_OK
						// is set and the screen closes; if the dialog is no longer showing,
						// nothing is scheduled.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
						public void run() {
						  Bundle bundle_return = new Bundle();
						  Intent intent_return = new Intent();
						  intent_return.putExtras(bundle_return);
						  setResult(RESULT_OK, intent_return);
						  dialog.dismiss();
						  finish();
						}
						}, 35000); 
						}
						
					} else {
						if (dialog.isShowing())
							dialog.dismiss();
						int errStrID = R.string.setsettings_set_video_settings_failed;
		    			// Reasons 4 and any other value share the set-failed text; only 5 picks
		    			// the get-failed text.
		    			switch(fail_reason){
		    			case 4:
		    				errStrID = R.string.setsettings_set_video_settings_failed;
		        			break;
		    			case 5:
		    				errStrID = R.string.getsettings_get_video_settings_failed;
		        			break;
						default:
		    				errStrID = R.string.setsettings_set_video_settings_failed;
		        			break;
		    			}
						Log.e(_TAG, "Faield reason = " + fail_reason + ". errId = " + errStrID );
						MsgDialog md = new MsgDialog(CitiesActivity.this, R.string.error, errStrID, false, R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});	
						md.Show();
					}
				}				
			}
		}
		
		/**
		 * Checks magic bytes, version and message type first, returning -1, -2 or -3, then walks
		 * type/length/value items and returns 0 when item 9 holds 0, otherwise the value of item
		 * 10, which defaults to 1 if absent.
		 */
		int parseReply(byte[] rcvd_content){
			//[0]-[1]: MagicID: AB CD
			//[2]-[3]: total length 
			//[4]: version code 01
			//[5]: Message type 83
			//[6]-: TLV items
			if(rcvd_content[0] != (byte)0xAB || rcvd_content[1] != (byte)0xCD){
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", rcvd_content[0], rcvd_content[1]));
				return -1;
			}else if(1 != rcvd_content[4]){
				Log.e(_TAG, String.format("message format version %d incorrect", rcvd_content[4]));
				return -2;
			}else if(0x83 != Utility.toUnsigned(rcvd_content[5])){
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_SET_DATE_TIME_INFO_REP(%d)", rcvd_content[5], 0x83));
				return -3;
			}
			
			int responseCode=1;
			int failedReason = 1;
			int modelID=0;
			int _ptr=6;
			// Both bytes are signed Java bytes, so a length byte of 0x80 or more adds a negative
			// value to the sum.
			int rcvd_total_length=(rcvd_content[2]<<8) + rcvd_content[3];
			int tlv_length = 0, _type;
			// Each item is one type byte, one unsigned length byte and then the value; for example
			// 09 01 00 at offset 6 sets responseCode to 0 and moves _ptr to 9.
			while(_ptr < rcvd_total_length){
				_type = rcvd_content[_ptr];
				tlv_length = Utility.toUnsigned(rcvd_content[_ptr + 1]);
				switch(_type){
				case 1:break;
				case 9:responseCode=rcvd_content[_ptr+2];break;
				case 10:failedReason = rcvd_content[_ptr+2];break;
				case 40:modelID = rcvd_content[_ptr+2];break;
				default:
					Log.e(_TAG, String.format("unknown variable 0x%x", (byte) _type));
					break;
				}
				
				// The step uses the item's own length, so unknown types are skipped whole rather
				// than stopping the walk.
				_ptr += tlv_length + 2;
			}			
			Log.d(_TAG, "Parse done!");
			if(responseCode==0){
				Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
				return 0;
			}else{
				Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
				return failedReason;
			}
		}
		/**
		 * Splits an int into four bytes, most significant first, by masking the low byte and
		 * shifting right by 8 each round; 21 gives {0,0,0,21} and -1 gives four 0xFF bytes because
		 * the shift keeps the sign.
		 */
		public  byte[] toByteArray ( int number )  
		{
		int temp =number;  
		byte [] b=new byte [4];  
		for  ( int  i=b. length -1; i>-1; i--)  
		{  
		Integer  temp1 =temp& 0xff ;  
		b[i]=temp1.byteValue();  
		temp = temp >> 8 ;  
		}
		return  b;   
		}
	}	
}
