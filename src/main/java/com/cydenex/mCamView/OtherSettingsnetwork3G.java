/*
 * Shows and edits a camera's 3G dongle settings through a UDP request and reply with a service on
 * the local host, port 6037. onCreate starts GetOtherSettings3GTask, whose reply is parsed into
 * os3g and then drawn by showSettings. The Update button then runs SetOtherSettings3GTask, which
 * sends the edited values back. Both tasks build a byte message of magic id, length, version, op
 * code and type-length-value fields, wait for one datagram, and check it with their own
 * parseReply. The get task must run first: it copies the admin account and password into
 * Admin_data, which the set task reuses, and showSettings needs the os3g it fills.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettings3GData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

public class OtherSettingsnetwork3G extends Activity{
	private final static String _TAG = "mCamView-OtherSettingsnetwork3G"; //Log tag
	/**
	 * Holds the parsed get reply; it is null until GetOtherSettings3GTask.onPostExecute assigns
	 * it, and showSettings finishes the activity if it is still null.
	 */
	OtherSettings3GData os3g;
	EditText dial_number, apn, username, password, pin;
	CameraData cd;
	TextView network_3g_ui, configure_ui, dial_number_ui, apn_ui, username_ui, password_3g_ui, pin_ui;
	Bundle bundle,bundle_return;
	String set_adt, set_apn, set_username, set_password, set_pin;
	/**
	 * O3g_isp_select_number starts as os3g.O3g_isp_select and then follows the spinner; the set
	 * task sends it as the 4-byte ISP value.
	 */
	int O3g_isp_select_number, O3g_isp_array_size;
	int O3g_status = -1;// 0 = auto, 1 = manual configure
	/**
	 * Index 0 is the admin account and index 1 its password, copied from the intent extras by the
	 * get task and read again by the set task.
	 */
	String[] Admin_data = new String[2]; 
	
	void showToast(CharSequence msg) { // Function that shows toast debug messages
	    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		ControlProcess.getInstance().addActivity(this); // add in control array.
		
		bundle = getIntent().getExtras(); //Get the data passed in
		// Needs extras holding a serializable "CameraData"; without the bundle or that entry the
		// activity logs and finishes without sending anything.
		cd = bundle != null ? (CameraData) bundle.getSerializable("CameraData") : null;
		if (bundle != null) {
			if (cd != null) {
				// The settings layout is only set once this request's reply arrives, so until then
				// the activity shows just the progress dialog.
				new GetOtherSettings3GTask().execute(cd.camId);
			} else {
				Log.e(_TAG, "Error - CameraData is NULL");
				finish();
			}
		} else {
			Log.e(_TAG, "Error - bundle is NULL");
			finish();
		}

	}

	/**
	 * Copies the current text of the five edit fields into the set_* strings that the set task
	 * encodes; it runs from SetOtherSettings3GTask.doInBackground, so it captures whatever was
	 * typed when Update was pressed.
	 */
	public void setSettings(){
		set_apn = apn.getText().toString();
		set_adt = dial_number.getText().toString();
		set_username = username.getText().toString();
		set_password = password.getText().toString();
		set_pin= pin.getText().toString();
	}

	/**
	 * Inflates the layout and fills every view from os3g, so it must only run after the get task
	 * has assigned os3g.
	 */
	public void showSettings(){
		setContentView(R.layout.other_settings_network_3gsetting);

		// Get the exception handler going.
		if (!SplashScreen.disable_chash_handle)
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		dial_number = (EditText) findViewById(R.id.other_3g_dial_editText);
		apn = (EditText) findViewById(R.id.other_3g_apn_editText);
		username = (EditText) findViewById(R.id.other_3g_username_editText);
		password = (EditText) findViewById(R.id.other_3g_password_editText);
		pin = (EditText) findViewById(R.id.other_3g_pin_editText);

		network_3g_ui = (TextView) findViewById(R.id.network_UsePPPoE);
		network_3g_ui.setSelected(true);

		configure_ui = (TextView) findViewById(R.id.configure);
		configure_ui.setSelected(true);
		
		dial_number_ui = (TextView) findViewById(R.id.other_3g_dial_txt);
		dial_number_ui.setSelected(true);

		apn_ui = (TextView) findViewById(R.id.other_3g_apn_txt);
		apn_ui.setSelected(true);
		
		username_ui = (TextView) findViewById(R.id.other_3g_username_txt);
		username_ui.setSelected(true);

		password_3g_ui = (TextView) findViewById(R.id.other_3g_password_txt);
		password_3g_ui.setSelected(true);

		pin_ui = (TextView) findViewById(R.id.other_3g_pin);
		pin_ui.setSelected(true);
		
		// Seeds the edit fields with the values the camera reported; setSettings reads them back,
		// so a field the user leaves alone is sent with its reported text.
		dial_number.setText(os3g.O3gATD);
		apn.setText(os3g.O3gApn);
		username.setText(os3g.O3gUser);	
		password.setText(os3g.O3gPW);
		pin.setText(os3g.O3gPIN);
		
		Button back_bt = (Button) findViewById(R.id.other_settings_back); //Back button
		back_bt.setSelected(true);
		// Back finishes the activity without sending, so edits not sent with Update are dropped.
		back_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button update_bt = (Button) findViewById(R.id.other_3g_update_button); //update button
		// Each press starts a new SetOtherSettings3GTask with the same camera id used for the get
		// request.
		update_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cd != null) {
					new SetOtherSettings3GTask().execute(cd.camId);
				} else {
					Log.e(_TAG, "Error - CameraData is NULL");
				}
			}
		});
		
		final RelativeLayout manual_relativeLayout = (RelativeLayout) findViewById(R.id.manual_relativeLayout); //3G manual layout
		final RelativeLayout auto_relativeLayout = (RelativeLayout) findViewById(R.id.auto_relativeLayout); //3G auto layout
		ToggleButton O3gStatusTB = (ToggleButton)findViewById(R.id.other_3g_settings_status_toggleButton);
		// Checked means auto mode (status 0, auto layout shown) and unchecked means manual (status
		// 1, manual layout shown); the listener is attached before the setChecked calls below so
		// the initial state also drives the layouts.
		O3gStatusTB.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked) {
					manual_relativeLayout.setVisibility(View.GONE);
					auto_relativeLayout.setVisibility(View.VISIBLE);
					O3g_status = 0;
					Log.i(_TAG, "auto ");
				 }else{
					 manual_relativeLayout.setVisibility(View.VISIBLE);
					 auto_relativeLayout.setVisibility(View.GONE);
					 O3g_status = 1;
				 }
			}

		});
		
		
		// setChecked notifies the listener only when the checked state changes, so each branch
		// also sets the layout visibility itself, and the manual branch sets O3g_status, for a
		// toggle that already had the target state.
		if (os3g != null) {
			// Any nonzero O3g_manual_configure counts as manual; only 0 means auto.
			if (os3g.O3g_manual_configure != 0) {
				O3gStatusTB.setChecked(false);
				O3g_status = 1;
				auto_relativeLayout.setVisibility(View.GONE);
			}else {
				O3gStatusTB.setChecked(true);
				manual_relativeLayout.setVisibility(View.GONE);
			}
			
			O3g_isp_select_number = os3g.O3g_isp_select;
			
			TextView USB3gInfo = (TextView) findViewById(R.id.other_3g_usb_info);
			USB3gInfo.setText(os3g.O3gInfo);		

			// The spinner shows os3g.mArrayList as is, so a spinner position is the index into
			// that list and is what gets sent as the ISP value.
			O3g_isp_array_size = os3g.mArrayList.size();//array list size
			Log.i(_TAG, "O3g_isp_array_size " + O3g_isp_array_size);		
			Spinner isp_select = (Spinner) findViewById(R.id.isp_spinner);
		    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,os3g.mArrayList);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
			isp_select.setAdapter(spinnerArrayAdapter);
			
			// The selection is set before the listener is attached; when the listener fires, the
			// index replaces the stored number, and onNothingSelected restores the value from the
			// reply.
			isp_select.setSelection(O3g_isp_select_number);
			isp_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
					O3g_isp_select_number = index;
				}
				public void onNothingSelected(AdapterView<?> parent) {
					O3g_isp_select_number = os3g.O3g_isp_select; // get the
					// original
					// setting
				}
			});
			Log.i(_TAG, "O3g_isp_select_number = " + O3g_isp_select_number);
		}else {
			Log.e(_TAG, "Error - os3g is NULL");
			finish();
		}
	}
	/**
	 * Fetches the current 3G settings: sends a get request with empty placeholder values for every
	 * 3G field from a background thread, then on the UI thread turns the reply into an error
	 * dialog and the filled settings screen.
	 */
	private class GetOtherSettings3GTask extends AsyncTask<String, Void, byte[]> {
		/**
		 * Uses the activity as its context; shown in onPreExecute and dismissed either by the back
		 * key or in onPostExecute.
		 */
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsnetwork3G.this);
		/**
		 * Set by the back key handler; onPostExecute then ignores the reply because the activity
		 * is already finishing.
		 */
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.get_settings));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only the first back press, not auto-repeats, cancels; other keys return
					// false so the dialog handles them as usual. The task itself keeps running
					// until its reply or timeout.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						cancelled = true;
						dialog.dismiss();
						finish();
					} else {
						return false;
					}
					return true;
				}
			});
			dialog.show();
		}

		/**
		 * Runs off the UI thread. Reads "admin_account" and "admin_pw" from the intent bundle and
		 * encodes them, with the camera id from params[0], as ASCII. Returns the receive buffer,
		 * or null on a lookup failure, socket error or timeout.
		 */
		@Override
		protected byte[] doInBackground(String... params) {
			// Process the request in a seperate thread

			String admin_account = bundle.getString("admin_account");
            String admin_pw = bundle.getString("admin_pw");
            Admin_data[0] = admin_account;
            Admin_data[1] = admin_pw;
 

			byte[] rxMsg;

			// Stays null until the socket exists, so the finally block can tell whether there is
			// anything to close.
			DatagramSocket sock = null; // for opening a new socket
			String camid = params[0]; // cam id passed to execute()
			try {
				// Create a packet that we are going to send..
				sock = new DatagramSocket();
				// Ten-second receive timeout; on expiry receive throws SocketTimeoutException,
				// which the InterruptedIOException catch turns into a null result.
				sock.setSoTimeout(10000);

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
				
				int account_and_password_len = account_array.length + password_array.length;
				// 61 fixed bytes plus the two credential strings; a 5-byte account and a 4-byte
				// password give a 70-byte message, so the length byte below becomes 66.
				byte[] msg = new byte[61+ account_and_password_len]; //to byte array
								
				int i = 0;
				msg[i++] = (byte) 0xAB;msg[i++] = (byte) 0xCD;  //magic id
				// The length counts every byte after the first four; only one byte is written, and
				// byte 2 is always zero.
				msg[i++] = (byte) 0x00;msg[i++] = (byte) (msg.length - 4);  //length
				msg[i++] = (byte) 0x01;msg[i++] = (byte) 0x96; //version, op code
				msg[i++] = (byte) 0x01;msg[i++] = (byte) 0x01; //tlv
				msg[i++] = (byte) 0x01; 
				// Length 10 is nine id bytes plus the terminating zero, so camid must have at
				// least nine ASCII characters and only the first nine are sent.
				msg[i++] = (byte) 0x02;msg[i++] = (byte) 10;  //type, cam id len
				msg[i++] = (byte) camid_array[0]; msg[i++] = (byte) camid_array[1]; msg[i++] = (byte) camid_array[2]; msg[i++] = (byte) camid_array[3];
				msg[i++] = (byte) camid_array[4]; msg[i++] = (byte) camid_array[5]; msg[i++] = (byte) camid_array[6]; msg[i++] = (byte) camid_array[7];
				msg[i++] = (byte) camid_array[8];
				msg[i++] = (byte) 0x00;//terminate string
				
				msg[i++] = (byte) 0x0e; //user account tlv type
				// Each string length counts its trailing zero, so a 5-byte account is sent with
				// length 6.
				msg[i++] = (byte) (account_array.length+1);  //account tlv length
				for (int j = 0; j < account_array.length; j++) 
					msg[i++] = account_array[j]; //account
				msg[i++] = 0x00;//terminate string
				msg[i++] = (byte) 0x0f; //password tlv type
				msg[i++] = (byte) (password_array.length+1);  //password tlv length
				for (int j = 0; j < password_array.length; j++) 
					msg[i++] = password_array[j]; //password
				msg[i++] = 0x00; //terminate string				
								
				// In a get request every 3G field is present but empty: the two 4-byte fields are
				// all zeros and each string field has length 1 holding only a zero byte.
				msg[i++] = (byte) 0xb8;//configure mode
				msg[i++] = (byte) 0x04; //length
				msg[i++] = (byte) 0x00;msg[i++] = (byte) 0x00;
				msg[i++] = (byte) 0x00;msg[i++] = (byte) 0x00;
				msg[i++] = (byte) 0xb9;//ISP
				msg[i++] = (byte) 0x04; //length
				msg[i++] = (byte) 0x00;msg[i++] = (byte) 0x00;
				msg[i++] = (byte) 0x00;msg[i++] = (byte) 0x00;
				msg[i++] = (byte) 0xba;msg[i++] = (byte) 0x01; //APN
				msg[i++] = (byte) 0x00; //use 1 byte
				msg[i++] = (byte) 0xbb;msg[i++] = (byte) 0x01; //dial number
				msg[i++] = (byte) 0x00; //use 1 byte
				msg[i++] = (byte) 0xbc;msg[i++] = (byte) 0x01; //PIN
				msg[i++] = (byte) 0x00;
				msg[i++] = (byte) 0xbd;msg[i++] = (byte) 0x01; //username
				msg[i++] = (byte) 0x00;
				msg[i++] = (byte) 0xbe;msg[i++] = (byte) 0x01; //password
				msg[i++] = (byte) 0x00;
				msg[i++] = (byte) 0xbf;msg[i++] = (byte) 0x01;
				msg[i++] = (byte) 0x00;
				msg[i++] = (byte) 0xc0;msg[i++] = (byte) 0x01;
				msg[i++] = (byte) 0x00;
				msg[i++] = (byte) 0xfe;//end tag
								
				// The service is addressed on the loopback interface, so the request never leaves
				// the device.
				InetAddress hst = null;
				try {
					hst = InetAddress.getByName("127.0.0.1");
				} catch (UnknownHostException uhe) {
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
					return null;
				}
				DatagramPacket pkt = new DatagramPacket(msg, msg.length, hst, 6037);
				try {
					sock.send(pkt);

					// A longer datagram is cut to 1514 bytes, and the array keeps its full length
					// even for a short reply, so parseReply bounds its walk by the header length
					// as well as the array size.
					rxMsg = new byte[1514];
					pkt = new DatagramPacket(rxMsg, 1514);
					sock.receive(pkt);

					// Closing here and nulling sock keeps the finally block from closing it twice;
					// on every early return the finally block still closes it.
					sock.close();
					sock = null;
				} catch (InterruptedIOException e) {
					Log.i(_TAG, "sock.receive timeout!!!");
					return null;
				} catch (IOException ie) {
					Log.e(_TAG, "IOException, ie = " + ie.toString());
					return null;
				}
				return rxMsg;
			} catch (SocketException e) {
				Log.e(_TAG, "SocketException = " + e.toString());
				return null;
			} finally {
				if (sock != null) {
					sock.close();
					sock = null;
				}
			}
		}

		/**
		 * Runs on the UI thread. A null reply shows a failure dialog whose OK finishes the
		 * activity. Otherwise a nonzero failedReason picks a message, with parseReply's negative
		 * results falling to the default case; after that, the reply is still parsed into os3g and
		 * showSettings draws the screen behind the dialog.
		 */
		@Override
		protected void onPostExecute(byte[] rxMsg) {
			if (!cancelled && dialog.isShowing()) {
				dialog.dismiss();

				if (rxMsg == null) {
					// Packet not received
					MsgDialog md = new MsgDialog(OtherSettingsnetwork3G.this, R.string.error, R.string.settings_updated_failed, false, R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							});
					md.Show();
				} else {
					int failedReason = parseReply(rxMsg);

					if (failedReason != 0) {
						int errId;

						switch (failedReason) {
						// Codes are matched against the reason carried in the reply; a 0x0A field
						// holding 1, for example, shows the wrong-password message.
						case 2: // Max number of tmple users logged in
							errId = R.string.lvideo_user_full;
							break;

						case 1: // Wrong password
							errId = R.string.lvideo_password_error;
							break;

						case 15: // Access denied. You may not have enough
							// rights/privileges.
							errId = R.string.lvideo_access_denied;
							break;

						case 7: // Rejected. Command was rejected.
							errId = R.string.lvideo_reject;
							break;

						case 5: // Get settings failed
							errId = R.string.get_settings_failed;
							break;

						case 8: // General error.
							errId = R.string.error;
							break;

						case 4: // Settings update failed.
							errId = R.string.settings_updated_failed;
							break;

						case 3: // Camera offline or not handled. You may need to
							// turn it on to access it.
							errId = R.string.lvideo_camera_offline;
							break;

						default: // Unknown error.
							errId = R.string.getsettings_get_Other_settings_failed;
							break;
						}

						Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);

						MsgDialog md = new MsgDialog(OtherSettingsnetwork3G.this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});

						md.Show();
					}

					// Reached for every non-null reply, whatever failedReason was.
					os3g = new OtherSettings3GData();
					os3g.Parse(rxMsg);
					showSettings();
				}
			}
		}

		/* parse response from server */

		int parseReply(byte[] pkt) {
			// Returns 0 on success, a positive reason code from the reply, -1 for a wrong magic
			// id, -2 for a version other than 1, or -3 for an op code other than 0x97. Inside a
			// 0x97 reply failedReason starts at 1 and becomes 0 only when a 0x09 field holds 0.
			int failedReason;
			if (pkt[0] == (byte) 0xAB && pkt[1] == (byte) 0xCD) {
				if (0x01 != pkt[4]) {
					Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
					failedReason = -2;
					return failedReason;
				}
				int rep_op = Utility.toUnsigned(pkt[5]);
				if (0x97 == rep_op) {// response of GET_3G_DONGLE_SETTINGS
					byte responseCode = 1;
					byte modelID = 0;
					failedReason = 1;

					// Big-endian 16-bit length from bytes 2 and 3; 00 0C gives 12.
					int dataLen = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
					Log.i(_TAG," dataLen = " + dataLen);

					// Walks type-length-value fields from offset 6: type at i, length at i+1,
					// value from i+2, next field at i plus the length plus 2. Only the first value
					// byte is read; bytes 09 01 00 at offset 6 set responseCode to 0, and the next
					// field starts at 9.
					for (int i = 6; i < dataLen && i + 2 < pkt.length; i += Utility.toUnsigned(pkt[i + 1]) + 2) {

						switch (Utility.toUnsigned(pkt[i])) {
						case 0x09: // responseCode
							responseCode = (byte) Utility.toUnsigned(pkt[i + 2]);
							break;
						case 0x0A: // failed reason
							failedReason = (byte) Utility.toUnsigned(pkt[i + 2]);
							break;
						case 0x28: // modelID
							modelID = (byte) Utility.toUnsigned(pkt[i + 2]);
							break;
						default:
							break;
						}// end of switch
					}

					Log.d(_TAG, "Parse done!");

					// Success depends only on responseCode, so a 0x0A field is ignored when
					// responseCode is 0.
					if (responseCode == 0) {
						failedReason = 0;
						Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
					} else {
						Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
					}
					return failedReason;
				} else {
					Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_3G_DONGLE_SETTINGS_REP(%d)", pkt[5], 0x97));
					failedReason = -3;
					return failedReason;
				}
			} else {
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				failedReason = -1;
				return failedReason;
			}
		}
	}

	/**
	 * Sends the edited 3G settings: gathers the edit fields, the mode toggle and the spinner
	 * index, encodes them with the admin credentials saved by the get task, and reports the reply.
	 * On success it neither reloads os3g nor redraws the screen.
	 */
	private class SetOtherSettings3GTask extends AsyncTask<String, Void, byte[]> {
		boolean cancelled = false;
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsnetwork3G.this);

		@Override
		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false); // Disable cancel on outside touch
			dialog.setMessage(getString(R.string.settings_updated));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Same back key handling as the get task: the first press marks the task
					// cancelled, closes the dialog and finishes the activity, and the reply is
					// then ignored.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						Log.d("xxxx", "recvd keycode_back, ignore it!");
						cancelled = true;
						dialog.dismiss();
						finish();
					} else {
						return false;
					}
					return true;
				}
			});
			dialog.show();

		}

		/**
		 * Relies on Admin_data having been filled by the get task, which always runs before
		 * showSettings creates the Update button.
		 */
		@Override
		protected byte[] doInBackground(String... params) {
			// Process the request in a seperate thread

			byte[] rxMsg;
			DatagramSocket sock = null; // for opening a new socket
			String camid = params[0]; // cam id passed to execute()
			try {
				// Create a packet that we are going to send..
				setSettings(); // now we can gather the input data
				sock = new DatagramSocket();
				// Twenty-second receive timeout, twice the get task's.
				sock.setSoTimeout(20000);

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
				byte[] ADT_array = EncodingUtils.getAsciiBytes(set_adt);
				byte[] APN_array = EncodingUtils.getAsciiBytes(set_apn);
				byte[] user_array = EncodingUtils.getAsciiBytes(set_username);
				byte[] pw_array = EncodingUtils.getAsciiBytes(set_password);
				byte[] pin_array = EncodingUtils.getAsciiBytes(set_pin);
				int adt_array_len = ADT_array.length, apn_array_len = APN_array.length, user_array_len = user_array.length, pw_array_len = pw_array.length, pin_array_len = pin_array.length; 			
				int account_array_len = account_array.length, password_array_len = password_array.length;
				int account_and_password_len, account_and_password_adt_len, account_and_password_apn_len,account_and_password_user_len;
				int account_and_password_pw_len, account_and_password_pin_len;
				
				
				account_and_password_len = account_array_len + password_array_len;
				account_and_password_adt_len = account_and_password_len + adt_array_len; 
				account_and_password_apn_len = account_and_password_adt_len + apn_array_len;
				account_and_password_user_len = account_and_password_apn_len + user_array_len;
				account_and_password_pw_len = account_and_password_user_len + pw_array_len;
				account_and_password_pin_len = account_and_password_pw_len + pin_array_len;
				
				// 55 fixed bytes plus the two credentials and five setting strings; 5 and 4 byte
				// credentials, a 3-byte dial number and an empty APN, username, password and PIN
				// give 67 bytes, so the length byte is 63.
				byte[] msg = new byte[ 55 + account_and_password_pin_len]; //to byte array
								
				int i = 0;
				msg[i++] = (byte) 0xAB;msg[i++] = (byte) 0xCD;  //magic id
				msg[i++] = (byte) 0x00;msg[i++] = (byte) (msg.length - 4);  //length
				msg[i++] = (byte) 0x01;msg[i++] = (byte) 0x98; //version, op code
				msg[i++] = (byte) 0x01;msg[i++] = (byte) 0x01; //tlv
				msg[i++] = (byte) 0x01; 
				msg[i++] = (byte) 0x02;msg[i++] = (byte) 10;  //type, cam id len
				msg[i++] = (byte) camid_array[0]; msg[i++] = (byte) camid_array[1]; msg[i++] = (byte) camid_array[2]; msg[i++] = (byte) camid_array[3];
				msg[i++] = (byte) camid_array[4]; msg[i++] = (byte) camid_array[5]; msg[i++] = (byte) camid_array[6]; msg[i++] = (byte) camid_array[7];
				msg[i++] = (byte) camid_array[8];
				msg[i++] = (byte) 0x00;//terminate string
				
				msg[i++] = (byte) 0x0e; //user account tlv type
				msg[i++] = (byte) (account_array.length+1);  //account tlv length
				for (int j = 0; j < account_array.length; j++) 
					msg[i++] = account_array[j]; //account
				msg[i++] = 0x00;//terminate string
				msg[i++] = (byte) 0x0f; //password tlv type
				msg[i++] = (byte) (password_array.length+1);  //password tlv length
				for (int j = 0; j < password_array.length; j++) 
					msg[i++] = password_array[j]; //password
				msg[i++] = 0x00; //terminate string				
								
				msg[i++] = (byte) 0xb8;//configure mode
				msg[i++] = (byte) 0x04; //length
				// The 4-byte values are big-endian. Manual mode (1) is sent as 00 00 00 01.
				// O3g_status keeps -1, sent as FF FF FF FF, unless showSettings or the toggle listener has set it.
				byte[] O3g_manual_status = toByteArray(O3g_status);
				msg[i++] = (byte) O3g_manual_status[0];msg[i++] = (byte) O3g_manual_status[1];
				msg[i++] = (byte) O3g_manual_status[2];msg[i++] = (byte) O3g_manual_status[3];
				msg[i++] = (byte) 0xb9;
				msg[i++] = (byte) 0x04;//ISP
				// The spinner index is sent big-endian; index 3 becomes 00 00 00 03.
				byte[] O3g_isp = toByteArray(O3g_isp_select_number);
				msg[i++] = (byte) O3g_isp[0];msg[i++] = (byte) O3g_isp[1];
				msg[i++] = (byte) O3g_isp[2];msg[i++] = (byte) O3g_isp[3]; 
				// String fields go in the order dial number, APN, username, password, PIN, each as
				// type, length including the terminator, bytes and a zero; an empty field is sent
				// with length 1. This order differs from the get request, and its 0xbf and 0xc0
				// fields are not sent.
				msg[i++] = (byte) 0xbb;
				msg[i++] = (byte) (ADT_array.length+1);//Dial Number	
				for (int j = 0; j < ADT_array.length; j++) 
					msg[i++] = ADT_array[j]; //dial number
				msg[i++] = 0x00;//terminate string
				msg[i++] = (byte) 0xba;
				msg[i++] = (byte) (APN_array.length+1);//APN				
				for (int j = 0; j < APN_array.length; j++) 
					msg[i++] = APN_array[j]; //APN 		
				msg[i++] = 0x00;//terminate string
				msg[i++] = (byte) 0xbd;
				msg[i++] = (byte) (user_array.length+1);//Username				
				for (int j = 0; j < user_array.length; j++) 
					msg[i++] = user_array[j]; //User array
				msg[i++] = 0x00;//terminate string
				msg[i++] = (byte) 0xbe;
				msg[i++] = (byte) (pw_array.length+1);//Password				
				for (int j = 0; j < pw_array.length; j++) 
					msg[i++] = pw_array[j]; //Password array
				msg[i++] = 0x00;//terminate string
				msg[i++] = (byte) 0xbc;
				msg[i++] = (byte) (pin_array.length+1);//PIN				
				for (int j = 0; j < pin_array.length; j++) 
					msg[i++] = pin_array[j]; //PIN array
				msg[i++] = 0x00;//terminate string
				msg[i++] = (byte) 0xfe;//end tag
								
				InetAddress hst = null;
				try {
					hst = InetAddress.getByName("127.0.0.1");
				} catch (UnknownHostException uhe) {
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
					return null;
				}
				DatagramPacket pkt = new DatagramPacket(msg, msg.length, hst, 6037);
				try {
					sock.send(pkt);

					rxMsg = new byte[1514];
					pkt = new DatagramPacket(rxMsg, 1514);
					sock.receive(pkt);

					sock.close();
					sock = null;
				} catch (InterruptedIOException e) {
					Log.i(_TAG, "sock.receive timeout!!!");
					return null;
				} catch (IOException ie) {
					Log.e(_TAG, "IOException, ie = " + ie.toString());
					return null;
				}
				return rxMsg;
			} catch (SocketException e) {
				Log.e(_TAG, "SocketException = " + e.toString());
				return null;
			} finally {
				if (sock != null) {
					sock.close();
					sock = null;
				}
			}
		}

		/**
		 * Only failures produce a dialog; a zero failedReason dismisses the progress dialog and
		 * leaves the screen as it is. parseReply's negative results and unknown codes show the
		 * generic update-failed message.
		 */
		@Override
		protected void onPostExecute(byte[] rxMsg) {
			if (!cancelled && dialog.isShowing()) {
				dialog.dismiss();

				if (rxMsg == null) {
					// Packet not received
					MsgDialog md = new MsgDialog(OtherSettingsnetwork3G.this, R.string.error, R.string.settings_updated_failed, false, R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});
					md.Show();
				} else {
					int failedReason = parseReply(rxMsg);

					if (failedReason != 0) {
						int errId;
						switch (failedReason) {
						case 2: // Max number of tmple users logged in
							errId = R.string.lvideo_user_full;
							break;

						case 1: // Wrong password
							errId = R.string.lvideo_password_error;
							break;

						case 15: // Access denied. You may not have enough privileges.
							errId = R.string.lvideo_access_denied;
							break;

						case 7: // Rejected. Command was rejected.
							errId = R.string.lvideo_reject;
							break;

						case 5: // Get settings failed
							errId = R.string.get_settings_failed;
							break;

						case 8: // General error.
							errId = R.string.error;
							break;

						case 4: // Settings update failed.
							errId = R.string.settings_updated_failed;
							break;

						case 3: // Camera offline or not handled. You may need to turn it on to access it.
							errId = R.string.lvideo_camera_offline;
							break;

						default: // Unknown error.
							errId = R.string.settings_updated_failed;
							break;
						}

						Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
						MsgDialog md = new MsgDialog(OtherSettingsnetwork3G.this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});

						md.Show();
					}
				}
			}
		}

		/* parse response from server */

		int parseReply(byte[] pkt) {
			// Same checks as the get task's parser, but it expects op code 0x99 and returns -3 for
			// anything else.
			int failedReason;
			if (pkt[0] == (byte) 0xAB && pkt[1] == (byte) 0xCD) {
				if (0x01 != pkt[4]) {
					Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
					failedReason = -2;
					return failedReason;
				}
				int rep_op = Utility.toUnsigned(pkt[5]);
				if (0x99 == rep_op) {// response of SET_3G_DONGLE_SETTINGS
					byte responseCode = 1;
					byte modelID = 0;
					failedReason = 1;

					// dataLen is big-endian over bytes 2 and 3 and, together with the array
					// length, bounds the field walk.
					int dataLen = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);

					// Each field's second byte sets the step to the next field, so the walk ends
					// once the offset reaches dataLen or the third-to-last array slot.
					for (int i = 6; i < dataLen && i + 2 < pkt.length; i += Utility.toUnsigned(pkt[i + 1]) + 2) {

						switch (Utility.toUnsigned(pkt[i])) {
						case 0x09: // responseCode
							responseCode = (byte) Utility.toUnsigned(pkt[i + 2]);
							break;
						case 0x0A: // failed reason
							failedReason = (byte) Utility.toUnsigned(pkt[i + 2]);
							break;
						case 0x28: // modelID
							modelID = (byte) Utility.toUnsigned(pkt[i + 2]);
							break;
						default:
							break;
						}// end of switch
					}

					Log.d(_TAG, "Parse done!");

					if (responseCode == 0) {
						failedReason = 0;
						Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
					} else {
						Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
					}
					return failedReason;
				} else {
					Log.e(_TAG, String.format("message type %d isn't GSS_MSG_SET_3G_DONGLE_SETTINGS_REP(%d)", pkt[5], 0x99));
					failedReason = -3;
					return failedReason;
				}
			} else {
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				failedReason = -1;
				return failedReason;
			}
		}
		/**
		 * Splits an int into four bytes, most significant first, by taking the low 8 bits into the
		 * last slot and shifting right. The shift keeps the sign, so 258 gives 00 00 01 02 and -2
		 * gives FF FF FF FE.
		 */
		public byte[] toByteArray(int number) {
			int temp = number;
		    byte[] ba = new byte[4];
		    for (int i = ba.length - 1; i > -1 ; i--) {
		        ba[i] = new Integer(temp & 255).byteValue();
		        temp = temp >> 8;
		    }
		    return ba;
		}
	}

}
