/*
 * Asks a camera, over UDP through a local process, for its date, time and uptime settings, then
 * shows them and lets the user go on to pick a time zone. onCreate checks the launching extras and
 * starts GetOtherSettingsadminTimeinfoTask, which builds a request carrying the camera id and
 * admin credentials and waits for one reply. onPostExecute checks the reply with parseReply,
 * parses it into osadtd and then calls showSettings, which fills the views. Admin_data and osadtd
 * are written by the task and later read by click listeners that pass them on to CitiesActivity. A
 * RESULT_OK coming back from that screen closes this one.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import org.apache.http.util.EncodingUtils;

public class OtherSettingsadminTimeInfo extends  Activity implements View.OnClickListener
{
	private static final String _TAG = "mCamView-OtherSettingsadminTimeInfo";
	/**
	 * Camera taken from the launching intent; its camId is sent in the request and the object is
	 * forwarded to CitiesActivity.
	 */
	CameraData cd;
	/**
	 * Launching extras, kept so that doInBackground can read the admin account and password from
	 * them later.
	 */
	Bundle bundle;
	
	/**
	 * Parsed reply; it stays null until onPostExecute builds it, and showSettings finishes the
	 * activity if it is still null.
	 */
	OtherSettingsAdminDateTimeData osadtd;
	Bundle bundle_return;
	
	OtherSettingsAdminDateTimeData osadtd_set = new OtherSettingsAdminDateTimeData();

	/**
	 * Index 0 holds the admin account and index 1 the password, both copied from bundle on the
	 * worker thread; the click listeners forward them to CitiesActivity.
	 */
	String[] Admin_data = new String[2];	
	
	/**
	 * Display labels indexed by the time-zone code minus one, so code 1 shows entry 0 and code 51
	 * shows the last entry.
	 */
	private String[] countries = {
		"(GMT-12:00) Kwajalein",
		"(GMT-11:00) Midway Island, Samoa",
		"(GMT-10:00) Hawaii",
		"(GMT-09:00) Alaska",
		"(GMT-08:00) Pacific Time(USA & Canada)",
		"(GMT-07:00) Arizona",
		"(GMT-07:00) Mountain Time(USA & Canada)",
		"(GMT-06:00) Mexico",
		"(GMT-06:00) Central Time(USA & Canada)",
		"(GMT-05:00) Indiana East, Colombia, Panama",
		"(GMT-05:00) Eastern Time(USA & Canada)",
		"(GMT-04:30) Caracas",
		"(GMT-04:00) Bolivia, Venezuela",
		"(GMT-04:00) Atlantic Time(Canada), Brazil West",
		"(GMT-03:00) Guyana",
		"(GMT-03:00) Brazil East, Greenland",
		"(GMT-02:00) Mid-Atlantic",
		"(GMT-01:00) Azores",
		"(GMT) Gambia, Liberia, Morocco",
		"(GMT) England",
		"(GMT+01:00) Tunisia",
		"(GMT+01:00) France, Germany, Italy",
		"(GMT+02:00) South Africa",
		"(GMT+02:00) Greece, Ukraine, Romania, Turkey",
		"(GMT+03:00) Iraq, Jordan, Kuwait",
		"(GMT+03:00) Moscow, St. Petersburg, Volgograd",
		"(GMT+03:30) Tehran",
		"(GMT+04:00) Armenia",
		"(GMT+04:00) Baku",
		"(GMT+05:00) Pakistan, Russia",
		"(GMT+05:00) Ekaterinburg",
		"(GMT+05:30) Kolkata, Mumbai, New Delhi",
		"(GMT+05:45) Kathmandu",
		"(GMT+06:00) Bangladesh, Russia",
		"(GMT+06:00) Almaty, Novosibirsk",
		"(GMT+06:30) Yangon (Rangoon)",
		"(GMT+07:00) Thailand, Russia",
		"(GMT+07:00) Krasnoyarsk",
		"(GMT+08:00) China, Hong Kong, Australia Western",
		"(GMT+08:00) Singapore, Taiwan, Russia",
		"(GMT+08:00) Irkutsk, Ulaan Bataar",
		"(GMT+09:00) Japan, Korea",
		"(GMT+09:00) Yakutsk",
		"(GMT+09:30) Central Australia",
		"(GMT+09:30) Adelaide",
		"(GMT+10:00) Guam, Russia",
		"(GMT+10:00) Australia",
		"(GMT+11:00) Solomon Islands",
		"(GMT+12:00) Fiji",
		"(GMT+12:00) New Zealand",
		"(GMT+13:00) Nukualofa"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Registers this activity with the shared ControlProcess before any early finish() below.
		ControlProcess.getInstance().addActivity(this);

		// get camera data from the intent
		bundle = this.getIntent().getExtras();
		// A missing bundle or missing CameraData both end in finish() without sending any network
		// request.
		cd = (bundle != null) ? (CameraData) bundle.getSerializable("CameraData") : null;
		if (bundle != null) 
		{
			if (cd != null) 
			{
				new GetOtherSettingsadminTimeinfoTask().execute(cd.camId);
			} else
			{
				Log.e(_TAG,"Error - CameraData is NULL");
				finish();
			}
		} else
		{
			Log.e(_TAG,"Error - bundle is NULL");
			finish();
		}
	}

	/**
	 * The string resource id doubles as the request code, so it must match the code used by both
	 * startActivityForResult calls in showSettings.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case R.string.admin_date_changingTimezoneWillHaveTheDeviceRestartForApplyingTheChange:
				if (Activity.RESULT_OK == resultCode) {
					finish();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Runs only after a reply has been parsed into osadtd, so the content view is not set until
	 * then and only the progress dialog shows before it.
	 */
	public void showSettings()
	{
		setContentView(R.layout.other_settings_admin_time_info);

		// Set the Crash Handler
		if ( ! SplashScreen.disable_chash_handle ) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}

		RelativeLayout time_value_infoLayout = (RelativeLayout) findViewById(R.id.admin_timezone_value);
		TextView admin_time_info = (TextView) findViewById(R.id.other_admin_time_info);
		TextView current_time_info = (TextView) findViewById(R.id.admin_current_time_info);

		TextView system_up_time_days = (TextView) findViewById(R.id.admin_system_up_time_days);
		TextView system_up_time_hours = (TextView) findViewById(R.id.admin_system_up_time_hours);
		TextView system_up_time_mins = (TextView) findViewById(R.id.admin_system_up_time_mins);
		TextView system_up_time_secs = (TextView) findViewById(R.id.admin_system_up_time_secs);

		ImageView go_cities = (ImageView) findViewById(R.id.admin_forwardArrow);

		admin_time_info.setSelected(true);
		TextView time_zone = (TextView) findViewById(R.id.timezone);
		time_zone.setSelected(true);
		TextView current_time = (TextView) findViewById(R.id.current_time);
		current_time.setSelected(true);
		TextView system_time = (TextView) findViewById(R.id.system_time);
		system_time.setSelected(true);

		// Opens the time-zone picker with the camera, parsed settings and credentials; the same
		// extras and request code are used by the layout listener below.
		go_cities.setOnClickListener(new View.OnClickListener()
		{
            public void onClick(View v)
            {
				Intent admin_time_intent = new Intent();
				admin_time_intent.setClass(OtherSettingsadminTimeInfo.this, CitiesActivity.class);
				Bundle  admin_time_bundle = new Bundle();
				admin_time_bundle.putSerializable("CameraData", cd);
				
				admin_time_bundle.putSerializable("osadtd", osadtd);
				admin_time_bundle.putSerializable("admin_account", Admin_data[0]);
				admin_time_bundle.putSerializable("admin_pw", Admin_data[1]);

				admin_time_intent.putExtras(admin_time_bundle);
				startActivityForResult(admin_time_intent, R.string.admin_date_changingTimezoneWillHaveTheDeviceRestartForApplyingTheChange);
            }
        	}
        	);	

		Button back_bt = (Button) findViewById(R.id.other_settings_back);
		back_bt.setSelected(true);
		back_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});



		if(null != osadtd)
		{		
			// Splits uptime in seconds into days, hours, minutes and seconds; for example 90061
			// gives 1 day, 1 hour, 1 minute and 1 second.
			int utime = osadtd.system_up_time;	
			int udays = utime/(24*3600);
			int uhours = (utime - udays * 24 * 3600)/3600;
			int umins = (utime/60)%60;
            int usecs = utime%60;
			if (udays==0 || uhours ==0 || umins ==0 || usecs ==0)
			{
				String timenull = new String("0");
				system_up_time_days.setText(timenull);
				system_up_time_hours.setText(timenull);
				system_up_time_mins.setText(timenull);	
				system_up_time_secs.setText(timenull);
			} 
					
			// These four calls run after the block above, so the computed values are what the user
			// sees.
			system_up_time_days.setText(String.valueOf(udays));
			system_up_time_hours.setText(String.valueOf(uhours));
			system_up_time_mins.setText(String.valueOf(umins));
			system_up_time_secs.setText(String.valueOf(usecs));
			
			String current_time_out = osadtd.currrent_time; 

		    // Expects at least six dash-separated fields, each padded to two digits; for example
		    // "13-5-7-9-3-0" is shown as "2013/05/07 09:03:00", and fewer than six fields throws.
		    String array[] = current_time_out.split("-");
		    for (int i=0; i<array.length; i++) 
			{
				if(2 > array[i].length())
					array[i] = "0" + array[i];
			}
		    
			current_time_info.setText(("20" +array[0]+"/"+array[1]+"/"+array[2]+" "+array[3]+":"+array[4]+":"+array[5]).toString()); 

			// Tapping the time-zone row starts the same CitiesActivity flow as the arrow.
			time_value_infoLayout.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Intent admin_time_intent = new Intent();
					admin_time_intent.setClass(OtherSettingsadminTimeInfo.this, CitiesActivity.class);
					Bundle  admin_time_bundle = new Bundle();
					admin_time_bundle.putSerializable("CameraData", cd);
					
					admin_time_bundle.putSerializable("osadtd", osadtd);
					admin_time_bundle.putSerializable("admin_account", Admin_data[0]);
					admin_time_bundle.putSerializable("admin_pw", Admin_data[1]);

					admin_time_intent.putExtras(admin_time_bundle);
					startActivityForResult(admin_time_intent, R.string.admin_date_changingTimezoneWillHaveTheDeviceRestartForApplyingTheChange);
				}
			}
			);	

			// Codes 1 to 51 map to countries[code - 1]; any other code leaves the label's layout
			// text unchanged.
			switch(osadtd.time_zone)
			{
				case 1:		admin_time_info.setText( countries[0]);		break;	
				case 2:		admin_time_info.setText( countries[1]);		break;	
				case 3:		admin_time_info.setText( countries[2]);		break;	
				case 4:		admin_time_info.setText( countries[3]);		break;	
				case 5:		admin_time_info.setText( countries[4]);		break;	
				case 6:		admin_time_info.setText( countries[5]);		break;	
				case 7:		admin_time_info.setText( countries[6]);		break;	
				case 8:		admin_time_info.setText( countries[7]);		break;
				case 9:		admin_time_info.setText( countries[8]);		break;
				case 10:	admin_time_info.setText( countries[9]);		break;	
				case 11:	admin_time_info.setText( countries[10]);	break;	
				case 12:	admin_time_info.setText( countries[11]);	break;	
				case 13:	admin_time_info.setText( countries[12]);	break;	
				case 14:	admin_time_info.setText( countries[13]);	break;	
				case 15:	admin_time_info.setText( countries[14]);	break;	
				case 16:	admin_time_info.setText( countries[15]);	break;	
				case 17:	admin_time_info.setText( countries[16]);	break;
				case 18:	admin_time_info.setText( countries[17]);	break;
				case 19:	admin_time_info.setText( countries[18]);	break;	
				case 20:	admin_time_info.setText( countries[19]);	break;	
				case 21:	admin_time_info.setText( countries[20]);	break;	
				case 22:	admin_time_info.setText( countries[21]);	break;	
				case 23:	admin_time_info.setText( countries[22]);	break;	
				case 24:	admin_time_info.setText( countries[23]);	break;	
				case 25:	admin_time_info.setText( countries[24]);	break;	
				case 26:	admin_time_info.setText( countries[25]);	break;
				case 27:	admin_time_info.setText( countries[26]);	break;
				case 28:	admin_time_info.setText( countries[27]);	break;	
				case 29:	admin_time_info.setText( countries[28]);	break;	
				case 30:	admin_time_info.setText( countries[29]);	break;	
				case 31:	admin_time_info.setText( countries[30]);	break;	
				case 32:	admin_time_info.setText( countries[31]);	break;	
				case 33:	admin_time_info.setText( countries[32]);	break;	
				case 34:	admin_time_info.setText( countries[33]);	break;
				case 35:	admin_time_info.setText( countries[34]);	break;
				case 36:	admin_time_info.setText( countries[35]);	break;	
				case 37:	admin_time_info.setText( countries[36]);	break;	
				case 38:	admin_time_info.setText( countries[37]);	break;	
				case 39:	admin_time_info.setText( countries[38]);	break;	
				case 40:	admin_time_info.setText( countries[39]);	break;	
				case 41:	admin_time_info.setText( countries[40]);	break;	
				case 42:	admin_time_info.setText( countries[41]);	break;
				case 43:	admin_time_info.setText( countries[42]);	break;	
				case 44:	admin_time_info.setText( countries[43]);	break;
				case 45:	admin_time_info.setText( countries[44]);	break;	
				case 46:	admin_time_info.setText( countries[45]);	break;	
				case 47:	admin_time_info.setText( countries[46]);	break;	
				case 48:	admin_time_info.setText( countries[47]);	break;	
				case 49:	admin_time_info.setText( countries[48]);	break;	
				case 50:	admin_time_info.setText( countries[49]);	break;	
				case 51:	admin_time_info.setText( countries[50]);	break;
				default:	
					break;
			}
		}
		
		else
		{
			Log.e(_TAG,"Error - ossea is NULL");
			finish();
		}
	}

	public void onClick(View v)
	{
	}

	/**
	 * Runs one request and reply on a worker thread with a progress dialog; the result is the raw
	 * reply buffer, or null on any socket error or timeout.
	 */
	private class GetOtherSettingsadminTimeinfoTask extends AsyncTask<String, Void, byte[]>
	{
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsadminTimeInfo.this);	
		/**
		 * Set when the user backs out of the dialog, so onPostExecute skips all UI work for an
		 * activity that is already finishing.
		 */
		boolean cancelled = false;


		protected void onPreExecute()
		{
			// set this dialog can not be canceled by touching outside
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.get_settings));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean result = false;
					// Only the first Back key event is handled; key repeats are passed on
					// unconsumed.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
					{
						// mark as cancelled so that onPostExecute does nothing
						cancelled = true;
						dialog.dismiss();
						result = true;
						finish();
					}
					
					return result;
				}
			});
			dialog.show();
		}

		protected byte[] doInBackground(String... params)
		{			
			// Credentials come from the extras that launched this activity, not from the task's
			// parameters.
			String admin_account = (String) bundle.getSerializable("admin_account");
			String admin_pw = (String) bundle.getSerializable("admin_pw");
			
			Admin_data[0] = admin_account;
			Admin_data[1] = admin_pw;
			
					
			String camid = params[0];
			byte[] camid_array;
			DatagramSocket sock = null;

			try
			{
				sock = new DatagramSocket();
				// The 10-second timeout bounds the wait in receive; when it expires, the
				// InterruptedIOException branch returns null.
				sock.setSoTimeout(10000);

				camid_array = EncodingUtils.getAsciiBytes(camid);

				byte[] np_account
				= EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] np_password
				= EncodingUtils.getAsciiBytes(Admin_data[1]);

				// The packet is 43 fixed bytes plus the account and password; for a 5-byte account
				// and 4-byte password that is 52 bytes, the length byte is 48 and the last index
				// is 51.
				int account_and_password_len = np_account.length + np_password.length;
				int totalLen = account_and_password_len + 43;
				byte[] msg = new byte[totalLen];

				// Prepare the packet
				msg[0] = (byte) 0xAB; // Magic ID (2 bytes)
				msg[1] = (byte) 0xCD;
				msg[2] = 00;          // length (2 bytes)
				// Only the low byte holds the length and the high byte is zero, so this layout
				// needs totalLen - 4 to be below 256.
				msg[3] = (byte) (totalLen - 4);
				msg[4] = (0x01);      // message version (1 byte)
				msg[5] = (byte) 0x80; // message type (1 byte)

				// Request-header
				msg[6] = (byte) 0x01; // request-header  Tag - 1 byte
				msg[7] = (byte) 0x01; 
				msg[8] = (byte) 0x01;
				msg[9] = (byte) 0x02;
				
				msg[10] = (byte) 0x0A; // request-header length - 1 byte

				// request-header data (10 bytes)
				msg[11] = camid_array[0]; // camera id (9 bytes)
				msg[12] = camid_array[1];
				msg[13] = camid_array[2];
				msg[14] = camid_array[3];
				msg[15] = camid_array[4];
				msg[16] = camid_array[5];
				msg[17] = camid_array[6];
				msg[18] = camid_array[7];
				msg[19] = camid_array[8];

				msg[20] = (byte) 0x00; // Request Type - 1 byte (00 == command request)
				// Account and password entries each use tag, length and bytes, and the length
				// counts the trailing zero byte.
				msg[21] = (byte) 0x0E; // account Tag - 1 byte
				msg[22] = (byte) (np_account.length + 1);
				for(int i=0; i < np_account.length; i++)
				{
					msg[23 + i] = np_account[i];
				}
				// With a 5-byte account the zero byte goes at index 28, the password tag at 29 and
				// its length at 30; the password bytes start at 31.
				msg[22 + 1 + np_account.length] = (byte) 0; // '\0'

				msg[22 + 2  + np_account.length] = (byte) 0x0F; // TAG
				msg[22 + 3  + np_account.length] = (byte) (np_password.length + 1);
				for (int i = 0; i < np_password.length; i++) 
				{
					msg[26  + np_account.length + i] = np_password[i];
				}
				// Terminates the password; the 16 fixed bytes that follow start at index 27 plus
				// the account and password lengths.
				msg[account_and_password_len + 26] = 0; // '\0'
				// Five three-byte entries, each a tag followed by 0x01 and 0x00, and then a
				// closing 0xFE byte, make up the last 16 bytes of the request.
				msg[account_and_password_len + 23 + 4 ] = (byte) 0x70;
				msg[account_and_password_len + 23 + 4 + 1] = (byte) 0x01;
				msg[account_and_password_len + 23 + 4 + 2] = (byte) 0x00;
				msg[account_and_password_len + 23 + 4 + 3] = (byte) 0x71;
				msg[account_and_password_len + 23 + 4 + 4] = (byte) 0x01;
				msg[account_and_password_len + 23 + 4 + 5] = (byte) 0x00;
				msg[account_and_password_len + 23 + 4 + 6] = (byte) 0x72;
				msg[account_and_password_len + 23 + 4 + 7] = (byte) 0x01;
				msg[account_and_password_len + 23 + 4 + 8] = (byte) 0x00;
				msg[account_and_password_len + 23 + 4 + 9] = (byte) 0x74;
				msg[account_and_password_len + 23 + 4 + 10] = (byte) 0x01;
				msg[account_and_password_len + 23 + 4 + 11] = (byte) 0x00;
				msg[account_and_password_len + 23 + 4 + 12] = (byte) 0x73;
				msg[account_and_password_len + 23 + 4 + 13] = (byte) 0x01;
				msg[account_and_password_len + 23 + 4 + 14] = (byte) 0x00;
				msg[account_and_password_len + 23 + 4 + 15] = (byte) 0xFE; 											
						
				InetAddress addr = null;
				int port = 6037;
				DatagramPacket p = null;
				try
				{
					// The request goes to port 6037 on the loopback address, so a local process
					// must be listening there to reach the camera.
					addr = InetAddress.getByName("127.0.0.1");
					p = new DatagramPacket(msg, totalLen, addr, port);
				} catch (UnknownHostException uhe)
				{
					Log.e(_TAG,"UnknownHostException, uhe = " + uhe.toString());
					return null;
				}
				try
				{
					sock.send(p);
				} catch (InterruptedIOException e)
				{
					Log.i(_TAG,"sock.receive timeout!!!");
					return null;
				} catch (IOException ie)
				{
					Log.e(_TAG,"IOException, ie = " + ie.toString());
					return null;
				}

				// The whole 1514-byte buffer is returned whatever the received length; parseReply
				// relies on the length field inside the packet rather than on rxPkt.getLength().
				byte[] buff = new byte[1514];
				DatagramPacket rxPkt = new DatagramPacket(buff, buff.length);

				try
				{
					sock.receive(rxPkt);
				} catch (InterruptedIOException e)
				{
					Log.i(_TAG,"sock.receive timeout!!!");
					return null;
				} catch (IOException ie)
				{
					Log.e(_TAG,"IOException, ie = " + ie.toString());
					return null;
				}

				sock.close();
				return buff;

			} catch (SocketException e)
			{
				Log.e(_TAG,"SocketException = " + e.toString());
			} finally
			{
				// Closes the socket on every exit path, including the early null returns.
				if (null != sock)
					sock.close();
			}
		
			return null;
		}

		/**
		 * Acts only when the task was not cancelled and the progress dialog is still showing.
		 */
		protected void onPostExecute(byte[] rxMsg)
		{
			if (cancelled)
				;
			else
			{
				if(dialog.isShowing())
				{
					dialog.dismiss();
					
					// if Connect fail
					if(null == rxMsg)
					{
						final MsgDialog md = new MsgDialog(OtherSettingsadminTimeInfo.this, R.string.error, R.string.get_settings_failed, false, R.string.ok, 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							});
						md.Show();	
					
					} else
					{
						int errId = 0;

						// Reasons 4 and 5 get their own messages, and any other nonzero value,
						// including the negative header errors, gets the generic one.
						int failedReason = parseReply(rxMsg);
						if (0 != failedReason)
						{
							switch (failedReason)
							{
							case 4:
								errId = R.string.settings_updated_failed;
								break;
							case 5:
								errId = R.string.get_settings_failed;
								break;
							default:
							errId = R.string.getsettings_get_Other_settings_failed;
							
							break;
						}
						
						Log.e(_TAG, "Faield reason = "	+ failedReason + ". errId = " + errId);
						final MsgDialog md = new MsgDialog(OtherSettingsadminTimeInfo.this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int id)
								{
									finish();
								}
							});
							md.Show();
							return;
						}
							
						// Parsing and showSettings run only when no error dialog was shown
						// above.
						osadtd = new OtherSettingsAdminDateTimeData();
						osadtd.Parse(rxMsg);
						showSettings();
					}
				}
			}
		}
		
		/**
		 * Returns 0 on success, -1, -2 or -3 for a bad magic id, version or message type, and
		 * otherwise the reason from tag 0x0A, or 1 when no such tag is present.
		 */
		int parseReply(byte[] pkt)
		{
			int failedReason = 0;

			if (!(pkt[0] == (byte) 0xab && pkt[1] == (byte) 0xcd))
			{
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0],pkt[1]));
				failedReason = -1;
			} else if (1 != pkt[4])
			{

				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
				failedReason = -2;
			} else if( Utility.toUnsigned(pkt[5]) != 0x81 )
			{

				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_DATE_TIME_INFO_REP(%d)", pkt[5], 0x81));
				failedReason = -3;
			} else
			{
				// Starts as failure so that a reply without a zero response code never counts as
				// success.
				failedReason = 1;
				byte responseCode = 1;
				byte modelId = 0;
				// The reply is read as tag, length and value entries from byte 6 up to the length
				// in bytes 2 and 3.
				int len = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
				for (int pos = 6; pos < len;)
				{
					int tag = pkt[pos];
					// The length is read unsigned, and only the first value byte is used for the
					// tags handled here.
					int value_len = Utility.toUnsigned(pkt[pos + 1]);
					switch (tag)
					{
						case 0x09:
							responseCode = pkt[pos + 2];
							break;

						case 0x0A:
							failedReason = pkt[pos + 2];
							break;
							
						case 0x28:							
							modelId = pkt[pos + 2];
							break;
					}

					// Skips the tag byte, the length byte and the value; for example an entry at 6
					// with length 1 moves pos to 9.
					pos += value_len + 2;
				}

				Log.d(_TAG,"Parse done!");

				// A zero response code means success even if a 0x0A reason was also present.
				if (responseCode == 0)
				{				
					Log.i(_TAG, String.format("Play success! modelID = %d", modelId));
					failedReason = 0;
				} else
				{
					Log.e(_TAG, String.format( "responseCode = %d, failedReason = %d", responseCode, failedReason));

				}
			}

			return failedReason;
		}
	}
}
