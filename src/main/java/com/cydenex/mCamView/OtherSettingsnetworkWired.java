/*
 * Lets the user view and change a camera's wired network settings (DHCP or static address,
 * netmask, gateway and two DNS servers) over a UDP request/reply protocol. onCreate starts
 * GetOtherSettingsNetworkWiredTask, whose onPostExecute parses the reply into osnw and calls
 * showSettings to build the screen. The update button runs setSettings, which parses and
 * range-checks the typed addresses into the int octet fields and then starts
 * SetOtherSettingsNetworkWiredTask, which packs those octets and wird_dhcp_set into a request.
 * Both tasks share Admin_data, which only the get task fills, so a set request relies on the get
 * having run first.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsNetworkWiredData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

public class OtherSettingsnetworkWired extends Activity {
	
	/**
	 * Records the DHCP choice made with the radio buttons (1 for DHCP, 0 for static); the update
	 * button compares it with wird_dhcp_set.
	 */
	OtherSettingsNetworkWiredData osnw_set = new OtherSettingsNetworkWiredData();
	
	EditText IPaddr;
	EditText Netmask;
	EditText gateway;
	EditText DNS1;
	EditText DNS2;
	/**
	 * Settings parsed from the camera's get reply; assigned just before showSettings runs, which
	 * reads it without a null guard before its own check.
	 */
	OtherSettingsNetworkWiredData osnw;
	RadioButton wired_DHCP;
	RadioButton wired_static;
	RelativeLayout relativeLayout_dhcp;
	/**
	 * Account at index 0 and password at index 1, copied from the intent extras by the get task's
	 * doInBackground and read again by the set task.
	 */
	String[] Admin_data = new String[2];
	Bundle bundle; 
	Bundle bundle_return;
	CameraData cd;
	
	private static final String _TAG = "mCamView-OtherSettings-network-wired";

	/**
	 * The intent must carry a "CameraData" serializable; the screen is not laid out here but only
	 * after the get reply arrives, and the activity finishes if the camera data is missing.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers the activity with the process-wide ControlProcess singleton.
		ControlProcess.getInstance().addActivity(this);
		
		bundle = this.getIntent().getExtras();
	
		cd = (CameraData)bundle.getSerializable("CameraData");

		if (bundle != null) {
			if (cd != null) {
				// Fetch the wired network settings from the camera
				new GetOtherSettingsNetworkWiredTask().execute(cd.camId);
			} else {
				Log.e(_TAG, "Error - CameraData is NULL");
				finish();
			}
		} else {
			Log.e(_TAG, "Error - bundle is NULL");
			finish();
		}
	}

	// IP address
	int ip1;
	int ip2;
	int ip3;
	int ip4;
	// Network Mask
	int sub1;
	int sub2;
	int sub3;
	int sub4;
	// Gateway
	int getw1;
	int getw2;
	int getw3;
	int getw4;
	// DNS1
	int dns11;
	int dns12;
	int dns13;
	int dns14;
	// DNS2
	int dns21;
	int dns22;
	int dns23;
	int dns24;
	
	/**
	 * These hold the raw field texts, while the int fields above hold the parsed octets;
	 * setSettings writes both and the set task's doInBackground reads the octets, so they must be
	 * filled before that task starts.
	 */
	String wired_set_ip_addr;
	String wired_set_subnetmast;
	String wired_set_getway;
	String wired_set_dns1;
	String wired_set_dns2;
	
	/**
	 * DHCP mode sent to the camera as a 4-byte big-endian value: 1 for DHCP, 0 for static.
	 */
	int wird_dhcp_set;
	
	/**
	 * Runs on the UI thread when update is pressed and gives up at the first bad address, each
	 * time showing a dialog and sending nothing. A missing part gives R.string.error; a
	 * non-numeric or out-of-range part gives R.string.email_range.
	 */
	public void setSettings(){
		
		wired_set_ip_addr = IPaddr.getText().toString();
		wired_set_subnetmast = Netmask.getText().toString();
		wired_set_getway = gateway.getText().toString();
		// Both DNS fields must be non-empty even in DHCP mode; otherwise only the
		// network_dns_value_not_null dialog is shown.
		if (DNS1.getText().length() >= 1 && DNS2.getText().length() >= 1) {
			wired_set_dns1 = DNS1.getText().toString();
			wired_set_dns2 = DNS2.getText().toString();
	
			String wired_set_ip_info = wired_set_ip_addr;
			String[] ip_array = wired_set_ip_info.split("[\\.-]+"); // Split "."
																	// and "-"
			// 0~255
			try {
				// At least four parts are needed and only the first four are read, so "10.0.0.1.7"
				// is accepted as 10.0.0.1.
				if (ip_array.length > 3) {
					// Network IP
					for (int i = 0; i < ip_array.length; i++) {
						ip1 = Integer.valueOf(ip_array[0]);
						ip2 = Integer.valueOf(ip_array[1]);
						ip3 = Integer.valueOf(ip_array[2]);
						ip4 = Integer.valueOf(ip_array[3]);
						if (((ip1 | ip2 | ip3 | ip4) & ~0xff) != 0) {
							throw new NumberFormatException();
						}
					}
				}
				else
				{
					// Fewer than four parts, for example "10.0.1", ends the update here.
					new MsgDialog(OtherSettingsnetworkWired.this, R.string.error).Show();
					
					return;
				}
	
			} catch (NumberFormatException E) {
				// Integer.valueOf throws NumberFormatException for non-numeric text such as
				// "10.a.0.1"; the deliberate throw above lands here too.
				if (E != null) {
					new MsgDialog(OtherSettingsnetworkWired.this, R.string.email_range).Show();
					
					return;
				}
			}
	
				// Netmask, gateway and both DNS entries are split the same way, but their 0 to 255
				// check is made once, after all of them are parsed.
				String wired_set_sub_info = wired_set_subnetmast;
				String[] sub_array = wired_set_sub_info.split("[\\.-]+"); // Split
																			// "."
																			// and
																			// "-"
				// 0~255
				try {
					if (sub_array.length > 3) {
						// Network MASK
						for (int i = 0; i < sub_array.length; i++) {
							sub1 = Integer.valueOf(sub_array[0]);
							sub2 = Integer.valueOf(sub_array[1]);
							sub3 = Integer.valueOf(sub_array[2]);
							sub4 = Integer.valueOf(sub_array[3]);
						}
					}
					else
					{
						new MsgDialog(OtherSettingsnetworkWired.this, R.string.error).Show();
						
						return;
					}
	
				} catch (NumberFormatException E) {
					if (E != null) {
						new MsgDialog(OtherSettingsnetworkWired.this, R.string.email_range).Show();
						
						return;
					}
				}
	
				String wired_set_get_info = wired_set_getway;
				String[] get_array = wired_set_get_info.split("[\\.-]+"); // Split
																			// "."
																			// and
																			// "-"
				// 0~255
				try {
					if (get_array.length > 3) {
						// Gateway
						for (int i = 0; i < get_array.length; i++) {
							getw1 = Integer.valueOf(get_array[0]);
							getw2 = Integer.valueOf(get_array[1]);
							getw3 = Integer.valueOf(get_array[2]);
							getw4 = Integer.valueOf(get_array[3]);
						}
					}
					else
					{
						new MsgDialog(OtherSettingsnetworkWired.this, R.string.error).Show();
						
						return;
					}
	
				} catch (NumberFormatException E) {
					if (E != null) {
						new MsgDialog(OtherSettingsnetworkWired.this, R.string.email_range).Show();
						
						return;
					}
				}
	
				String wired_set_dns1_info = wired_set_dns1;
				String[] dns1_array = wired_set_dns1_info.split("[\\.-]+"); // Split
																			// "."
																			// and
																			// "-"
				// 0~255
				try {
					if (dns1_array.length > 3) {
						// DNS1
						for (int i = 0; i < dns1_array.length; i++) {
							dns11 = Integer.valueOf(dns1_array[0]);
							dns12 = Integer.valueOf(dns1_array[1]);
							dns13 = Integer.valueOf(dns1_array[2]);
							dns14 = Integer.valueOf(dns1_array[3]);
						}
					
						String wired_set_dns2_info = wired_set_dns2;
						// DNS2 is parsed inside the DNS1 try block, so a bad DNS2 part is reported
						// by the same catch.
						String[] dns2_array = wired_set_dns2_info.split("[\\.-]+"); // Split "." and "-"
						// 0~255
						if (dns2_array.length > 3) {
							// DNS2
							for (int i = 0; i < dns2_array.length; i++) {
								dns21 = Integer.valueOf(dns2_array[0]);
								dns22 = Integer.valueOf(dns2_array[1]);
								dns23 = Integer.valueOf(dns2_array[2]);
								dns24 = Integer.valueOf(dns2_array[3]);
							}
						}
						else
						{
							new MsgDialog(OtherSettingsnetworkWired.this, R.string.error).Show();
							
							return;
						}
					}
					else
					{
						new MsgDialog(OtherSettingsnetworkWired.this, R.string.error).Show();
						
						return;
					}
	
					// This is the only path that sends the set request. It is reached only after
					// all five addresses split into at least four numeric parts of 0 to 255.
					if (((sub1 | sub2 | sub3 | sub4 | getw1 | getw2 | getw3 | getw4
							| dns11 | dns12 | dns13 | dns14 | dns21 | dns22 | dns23 | dns24) & ~0xff) != 0) {
						throw new NumberFormatException();
					}
					new SetOtherSettingsNetworkWiredTask().execute(cd.camId);
				} catch (NumberFormatException E) {
					if (E != null) {
						new MsgDialog(OtherSettingsnetworkWired.this, R.string.email_range).Show();
					}
				}
		}
		else
		{
			// Reached when either DNS field is empty.
			MsgDialog md =new MsgDialog(OtherSettingsnetworkWired.this, R.string.network_dns_value_not_null);
			md.Show();
		}
	}

	/**
	 * Lays out the screen, wires the buttons and fills the fields from osnw; it is called from the
	 * get task's onPostExecute after osnw has been assigned.
	 */
	public void showSettings() {
		
		setContentView(R.layout.other_settings_network_wir);
		
	// Installs CrashHandler as the default uncaught-exception handler unless SplashScreen disables
	// crash handling.
	if(!SplashScreen.disable_chash_handle)	
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		IPaddr = (EditText) this.findViewById(R.id.network_IPAddress_editText);
		Netmask = (EditText) this
				.findViewById(R.id.network_sub_mask_textView_editText);
		gateway = (EditText) this
				.findViewById(R.id.network_Default_gateway_editText);
		DNS1 = (EditText) this.findViewById(R.id.network_PreDnsServer_editText);
		DNS2 = (EditText) this.findViewById(R.id.network_AltemateDnsServer_editText);
		wired_DHCP = (RadioButton) this
				.findViewById(R.id.network_dhcp_radio);
		wired_static = (RadioButton) this
				.findViewById(R.id.network_static_radio);
		
		// Starts from the mode the camera reported, so an update without touching the radio
		// buttons sends it back unchanged.
		wird_dhcp_set = osnw.DHCP;

		relativeLayout_dhcp = (RelativeLayout) this
				.findViewById(R.id.relativeLayout4);

		Button back_bt = (Button) this.findViewById(R.id.other_settings_back);
		back_bt.setSelected(true);
		back_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				finish();

			}
		});

		Button update_bt = (Button) this.findViewById(R.id.network_wired_update);
		update_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (cd != null) {
					// The radio handlers always set wird_dhcp_set and osnw_set.DHCP together, and
					// before any click wird_dhcp_set already equals osnw.DHCP, so either branch
					// leaves the mode last chosen, or the camera's mode if no radio button was
					// clicked.
					if(wird_dhcp_set != osnw_set.DHCP)
					{
						wird_dhcp_set = osnw.DHCP;
					}else{
						wird_dhcp_set = osnw_set.DHCP;
					}
					setSettings();
				} else {
					Log.e(_TAG, "Error - CameraData is NULL");
				}
			}
		});

		// Choosing DHCP hides relativeLayout4 and disables the address fields, but their text
		// stays and setSettings still parses and sends it.
		wired_DHCP.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (wired_DHCP.isChecked()) {
					relativeLayout_dhcp.setVisibility(View.INVISIBLE);
					IPaddr.setEnabled(false);
					Netmask.setEnabled(false);
					gateway.setEnabled(false);
					DNS1.setEnabled(false);
					DNS2.setEnabled(false);
					
					wird_dhcp_set = 1;
					osnw_set.DHCP = 1;
				}
			}
		});

		// Choosing static shows the layout again and re-enables every address field.
		wired_static.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (wired_static.isChecked()) {
					relativeLayout_dhcp.setVisibility(View.VISIBLE);
					IPaddr.setEnabled(true);
					Netmask.setEnabled(true);
					gateway.setEnabled(true);
					DNS1.setEnabled(true);
					DNS2.setEnabled(true);
					
					wird_dhcp_set = 0;
					osnw_set.DHCP = 0;
				}
			}
		});

		// Sets the radio button and field states to match the camera's DHCP flag, mirroring the
		// two click handlers.
		if (osnw != null) {
			IPaddr.setText(osnw.IPaddr);
			Netmask.setText(osnw.netmask);
			gateway.setText(osnw.gateway);
			DNS1.setText(osnw.DNS1);
			DNS2.setText(osnw.DNS2);

			if (osnw.DHCP == 1) {
				relativeLayout_dhcp.setVisibility(View.INVISIBLE);
				wired_DHCP.setChecked(true);
				IPaddr.setEnabled(false);
				Netmask.setEnabled(false);
				gateway.setEnabled(false);
				DNS1.setEnabled(false);
				DNS2.setEnabled(false);
			} else {

				relativeLayout_dhcp.setVisibility(View.VISIBLE);
				wired_static.setChecked(true);
				IPaddr.setEnabled(true);
				Netmask.setEnabled(true);
				gateway.setEnabled(true);
				DNS1.setEnabled(true);
				DNS2.setEnabled(true);
			}

		} else {
			finish();
		}
	}
	
	
	/**
	 * Sends a get-wired-network-info request (message type 0x60) and hands the raw reply to
	 * onPostExecute, which parses it and builds the screen.
	 */
	private class GetOtherSettingsNetworkWiredTask extends AsyncTask<String, Void, byte[]> {
	
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsnetworkWired.this);
		
		/**
		 * Set when the user backs out of the progress dialog, so a late reply is ignored.
		 */
		boolean cancelled = false;

	    protected void onPreExecute() {
	        this.dialog.setMessage(getString(R.string.get_settings));

	        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	        	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	        		// Only the first back-key event counts; auto-repeated events are passed on
	        		// unhandled.
	        		if( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) ) {
	        			cancelled = true;
	        			dialog.dismiss();
	        			finish();
	        			return true;
	        		}
	        		return false;
	        	}
	        });
	        
	        this.dialog.show();
	        
	    }
	    
		/**
		 * Runs off the UI thread and returns the reply buffer, or null on socket error or timeout.
		 * Packets use a 6-byte header (two magic bytes, two length bytes, version, message type)
		 * followed by parameters of number, length and value, closed by 0xfe.
		 */
		protected byte[] doInBackground(String ... cam_ids) {
			String admin_account;
			String admin_pw;
			
			
			// Credentials come from the launching intent's extras; they are stored in Admin_data
			// so the set task can reuse them.
			admin_account = (String) bundle.getSerializable("admin_account");
			admin_pw = (String) bundle.getSerializable("admin_pw");
			Admin_data[0] = admin_account;
			Admin_data[1] = admin_pw;
		
			DatagramSocket sock = null;
			String camid = cam_ids[0];
			// 1514 bytes is the receive buffer size; a longer datagram is cut to this length by
			// DatagramSocket.
			int RESPPKT_LEN = 1514;
					
			String server_ipaddr = "127.0.0.1";
			int server_port = 6037;
			// Receive timeout of 10 seconds; the set task waits 20.
			int sock_timeout = 10000;
			
			try {
				sock = new DatagramSocket();
				sock.setSoTimeout(sock_timeout); // in milli-seconds

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);

				// 46 fixed bytes: 6 header, 3 version, 11 camera ID, 4 around the account, 3
				// around the password, 18 for six requested variables, 1 terminator; with a 5-byte
				// account and 4-byte password the packet is 55 bytes.
				int pkt_len = 46;
				
				pkt_len += account_array.length + password_array.length;
				
				byte[] msg = new byte[pkt_len];
				
				int index_num = 0;
						
				msg[index_num++] = (byte) 0xab; // magic ID
				msg[index_num++] = (byte) 0xcd; // magic ID

				msg[index_num++] = (byte) 0;
				// The high length byte is always zero and the low byte counts every byte after the
				// first four, so 55 bytes gives 51.
				msg[index_num++] = (byte) (pkt_len - 4); // header.length
				msg[index_num++] = 1; // header.version

				msg[index_num++] = 96; // 0x60 // header.msgtype
										// GSS_MSG_GET_WIRED_NETWORK_INFO_REQ =
										// '0x60'

				/* begin - paramlist */

				// parameter GSS_PARAM_NUM_VERSION = 1
				msg[index_num++] = 1;
				msg[index_num++] = 1;
				msg[index_num++] = 1; // version = 1

				// parameter GSS_PARAM_NUM_CAMERAID = 2
				msg[index_num++] = 2;
				// camId must have at least nine ASCII characters; only the first nine are copied.
				msg[index_num++] = 10; // GSS_CAM_ID_LEN 10, 8~10???
				msg[index_num++] = camid_array[0];
				msg[index_num++] = camid_array[1];
				msg[index_num++] = camid_array[2];
				msg[index_num++] = camid_array[3];
				msg[index_num++] = camid_array[4];
				msg[index_num++] = camid_array[5];
				msg[index_num++] = camid_array[6];
				msg[index_num++] = camid_array[7];
				msg[index_num++] = camid_array[8]; // GSS_CAM_ID_LEN 10, 8~10???
				
				// account
				msg[index_num++] = (byte) 0;
				msg[index_num++] = (byte) 14;      // 14-->0x0e

				// The length counts the account bytes plus the zero byte written after them.
				msg[index_num++] = (byte) (account_array.length + 1);
				for (int i=0; i < account_array.length; ++i) {
					msg[index_num++] = account_array[i];
				}
				msg[index_num++] = (byte) 0;
				
				msg[index_num++] = (byte) 15;      // 15-->0x0f
				msg[index_num++] = (byte) (password_array.length + 1);
				for (int i=0; i < password_array.length; ++i) {
					msg[index_num++] = password_array[i];
				}
				msg[index_num++] = (byte) 0;
				
				// requested wired network variables
				msg[index_num++] = (byte) 118;
				// Each requested variable is sent with a length of 1 and a zero value; 118 to 122
				// and 117 are the same numbers the set request uses for address, mask, gateway,
				// DNS1, DNS2 and DHCP.
				msg[index_num++] = (byte) 1;
				msg[index_num++] = (byte) 0;
				
				msg[index_num++] = (byte) 119;
				msg[index_num++] = (byte) 01;
				msg[index_num++] = (byte) 0;
				
				msg[index_num++] = (byte) 120;
				msg[index_num++] = (byte) 1;
				msg[index_num++] = (byte) 0;
				
				msg[index_num++] = (byte) 121;
				msg[index_num++] = (byte) 1;
				msg[index_num++] = (byte) 0;
				
				msg[index_num++] = (byte) 122;
				msg[index_num++] = (byte) 1;
				msg[index_num++] = (byte) 0;
				
				msg[index_num++] = (byte) 117;
				msg[index_num++] = (byte) 1;
				msg[index_num++] = (byte) 0;
				
				/* end - paramlist */
				msg[index_num++] = (byte) 0xfe;			

				// One request and one reply on a fresh socket, with no retry.
				try {
					InetAddress dest = InetAddress.getByName(server_ipaddr);
					DatagramPacket send_pak = new DatagramPacket(msg, pkt_len,
								dest, server_port);
					try {
						sock.send(send_pak);
						
						byte[] rcv_buf = new byte[RESPPKT_LEN];
						DatagramPacket rcv_pak = new DatagramPacket (rcv_buf, rcv_buf.length);
						// receive blocks until a datagram arrives or the timeout passes; a timeout
						// raises SocketTimeoutException, an InterruptedIOException, which is
						// caught below and turned into null.
						sock.receive(rcv_pak);
						return rcv_buf;
					} catch (InterruptedIOException ioe) {
						Log.i(_TAG, "sock.receive timeout!!!");
						return null;
					} catch (IOException ie) {
						Log.e(_TAG, "IOException, ie = " + ie.toString());
						return null;
					}
				} catch (UnknownHostException uhe) {
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
					return null;
				}
			} catch (SocketException se) {
				Log.e(_TAG, "SocketException = " + se.toString());
				return null;
			} finally {
				// The socket is closed on every path, including the early returns of null.
				if (null != sock) {
					sock.close();
				}
			}
		}
	    
		/**
		 * Does nothing if the user backed out or the progress dialog is already gone. A null reply
		 * shows an error whose OK button finishes the activity.
		 */
		protected void onPostExecute(byte[] rxMsg) {
			if (!cancelled && this.dialog.isShowing()) {
				this.dialog.dismiss();
				
				if (null == rxMsg) {
					MsgDialog md = new MsgDialog(OtherSettingsnetworkWired.this,
							R.string.error,
							R.string.get_settings_failed,
							false,
							R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							});

					md.Show();
					
				} else {
					int failedReason = 0;
				
					// Zero means success; positive values are the camera's failedReason and
					// negatives are header mismatches from parseReply.
					failedReason = parseReply(rxMsg);
					
					if (failedReason != 0) {
						int errId;
						// Reason 5 and 4 get their own messages; every other value, including the
						// negative header codes, gets the generic other-settings message.
						switch (failedReason) {
							case 5:
								errId = R.string.get_settings_failed;
								break;
							case 4:
								errId = R.string.settings_updated_failed;
								break;
							default:
								errId = R.string.getsettings_get_Other_settings_failed;
								break;
						}
						Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
					
						MsgDialog md = new MsgDialog(OtherSettingsnetworkWired.this,
								R.string.error,
								errId,
								false,
								R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
									}
								});

						md.Show();
					}
				
					// The reply is parsed and the screen built whether or not an error dialog was
					// just shown.
					osnw = new OtherSettingsNetworkWiredData();
					osnw.Parse(rxMsg);

					showSettings();
				}
			}
		}

		
		/**
		 * Checks the reply header and walks its parameters, returning 0 on success, the camera's
		 * failedReason otherwise, or -1, -2 or -3 for a wrong magic, version or message type.
		 */
		int parseReply(byte[] pkt) {
			
			if (pkt[0] != (byte)0xab || pkt[1] != (byte)0xcd) {
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				return -1;
			}			
			// pkt[2] : length
			// pkt[3] : length
			
			if ((byte) 1 != pkt[4]) { // version
				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
				return -2;
			}

			// 97 (0x61) is the reply type for the 0x60 request.
			if ((byte) 97 != pkt[5]) { // GSS_MSG_GET_WIRED_NETWORK_INFO_REP
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_WIRED_NETWORK_INFO_REP(%d)", pkt[5], 97));
				return -3;
			}
			
			// Both start at 1, so a reply with no responseCode parameter counts as failed, and one
			// with no failedReason reports 1.
			int responseCode = 1;
			int failedReason = 1;
			int modelID = 0;

			// Both length bytes are read unsigned, so the full 16-bit header length is used.
			int pktlen = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
			int idx = 6;
			// Each parameter is a number byte, an unsigned length byte and that many value bytes;
			// only the first value byte is kept. For bytes 9, 1, 0 responseCode becomes 0 and idx
			// moves forward by 3.
			while (idx < pktlen) {
				int var_num, var_len;
				var_num = pkt[idx];
				var_len = Utility.toUnsigned(pkt[idx+1]);

				switch (var_num) {
				case 9: // responseCode
					responseCode = pkt[idx + 2];
					break;
				case 10: // failedReason
					failedReason = pkt[idx + 2];
					break;
				case 0x28: // modelID
					modelID = pkt[idx + 2];
					break;
				default:
					break;
				}

				idx += (2 + var_len);
			}
			Log.d(_TAG, "Parse done!");

			// Only responseCode decides success; failedReason is returned only when responseCode
			// is not 0.
			if (responseCode == 0) {
				Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
				return 0;
			}
		
			Log.e(_TAG, String.format("responseCode = %d, failedReason = %d",
					responseCode, failedReason));
			
			return failedReason;	
		}
	}
	
	/**
	 * Sends a set-wired-network-info request (message type 0x62) built from wird_dhcp_set and the
	 * octets parsed by setSettings, then reports the camera's answer.
	 */
	private class SetOtherSettingsNetworkWiredTask extends AsyncTask<String, Void, byte[]> {
		boolean cancelled = false;
	    private final ProgressDialog dialog = new ProgressDialog(OtherSettingsnetworkWired.this);
	    
	    
	    protected void onPreExecute() {
	        this.dialog.setMessage(getString(R.string.settings_updated));

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Only a first, non-repeated back press is handled: it marks the task
					// cancelled, dismisses the dialog and finishes the activity.
					if ((keyCode != KeyEvent.KEYCODE_BACK) || (event.getRepeatCount() != 0))
						return false;
	    			Log.d("xxxx", "recvd keycode_back, ignore it!");
	    			cancelled = true;
					dialog.dismiss();
					finish();

					return true;
				}
			});
			this.dialog.show();
	    }
	    
		/**
		 * Follows the same send-and-receive sequence as the get task, with a different body and a
		 * longer timeout.
		 */
		protected byte[] doInBackground(String ... cam_ids) {
			
			DatagramSocket sock = null;
			String camid = cam_ids[0];
			int RESPPKT_LEN = 1514;
					
			String server_ipaddr = "127.0.0.1";
			int server_port = 6037;
			int sock_timeout = 20000;
			
			try {
				sock = new DatagramSocket();
				sock.setSoTimeout(sock_timeout); // in milli-seconds

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				// Admin_data is only filled by the get task's doInBackground, so it must have run
				// before this.
				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);

				int account_len = account_array.length;
				int password_len = password_array.length;
				
				// 64 fixed bytes: 6 header, 3 version, 11 camera ID, 4 and 3 around the
				// credentials, 6 for the DHCP variable, 30 for five 4-byte addresses, 1
				// terminator; with a 5-byte account and a 4-byte password the packet is 73 bytes
				// and the header length byte is 69.
				int pkt_len =  64 + account_len + password_len;
				
				byte[] msg = new byte[pkt_len];

				int index_num = 0;
				msg[index_num++] = (byte) 0xab; // magic ID
				msg[index_num++] = (byte) 0xcd; // magic ID

				msg[index_num++] = (byte) 0;
				msg[index_num++] = (byte) (pkt_len - 4); // header.length
				msg[index_num++] = 1; // header.version

				msg[index_num++] = (byte) 98; // 0x62 // header.msgtype // GSS_MSG_SET_WIRED_NETWORK_INFO_REQ = '0x62'

				/* begin - paramlist */
				// parameter GSS_PARAM_NUM_VERSION = 1

				msg[index_num++] = 1;
				msg[index_num++] = 1;
				msg[index_num++] = 1; // version = 1

				// parameter GSS_PARAM_NUM_CAMERAID = 2
				msg[index_num++] = 2;
				msg[index_num++] = 10; // GSS_CAM_ID_LEN 10, 8~10???
				msg[index_num++] = camid_array[0];
				msg[index_num++] = camid_array[1];
				msg[index_num++] = camid_array[2];
				msg[index_num++] = camid_array[3];
				msg[index_num++] = camid_array[4];
				msg[index_num++] = camid_array[5];
				msg[index_num++] = camid_array[6];
				msg[index_num++] = camid_array[7];
				msg[index_num++] = camid_array[8]; // GSS_CAM_ID_LEN 10, 8~10???

				// parameter gss_var_authentication                  
				msg[index_num++] = (byte) 0;
				msg[index_num++] = (byte) 14;      // 14-->0x0e

				msg[index_num++] = (byte) (account_array.length + 1);
				for (int i=0; i< account_len; ++i) {
					msg[index_num++] = account_array[i];
				}
				msg[index_num++] = (byte) 0;
				
				msg[index_num++] = (byte) 15;      // 15-->0x0f
				msg[index_num++] = (byte) (password_array.length + 1);
				for (int i=0; i< password_len; ++i) {
					msg[index_num++] = password_array[i];
				}
				msg[index_num++] = (byte) 0;
				
				msg[index_num++] = (byte) 117;     // GSS_VAR_WIRED_NETWORK_DHCP
				msg[index_num++] = (byte) 0x04;
				{
					// wird_dhcp_set goes out big-endian, so DHCP 1 is sent as 00 00 00 01.
					byte[] DHCP_type = toByteArray(wird_dhcp_set);
					msg[index_num++] = DHCP_type[0];
					msg[index_num++] = DHCP_type[1];
					msg[index_num++] = DHCP_type[2];
					msg[index_num++] = DHCP_type[3];
				}
								
				// Each address is sent as four raw bytes in typed order; the (byte) casts keep the
				// low eight bits of octets already checked to be 0 to 255.
				msg[index_num++] = (byte) 118;     // GSS_VAR_WIRED_NETWORK_ADDR  
				msg[index_num++] = (byte) 0x04;    //  = 4
				msg[index_num++] = (byte) ip1;
				msg[index_num++] = (byte) ip2;
				msg[index_num++] = (byte) ip3;
				msg[index_num++] = (byte) ip4;

				msg[index_num++] = (byte) 119;     // GSS_VAR_WIRED_NETWORK_MASK      
				msg[index_num++] = (byte) 0x04;    //  = 4
				msg[index_num++] = (byte) sub1;
				msg[index_num++] = (byte) sub2;
				msg[index_num++] = (byte) sub3;
				msg[index_num++] = (byte) sub4;

				msg[index_num++] = (byte) 120;     // GSS_VAR_WIRED_NETWORK_GATEWAY   
				msg[index_num++] = (byte) 0x04;    //  = 4
				msg[index_num++] = (byte) getw1;
				msg[index_num++] = (byte) getw2;
				msg[index_num++] = (byte) getw3;
				msg[index_num++] = (byte) getw4;

				msg[index_num++] = (byte) 121;     // GSS_VAR_WIRED_NETWORK_DNS1      
				msg[index_num++] = (byte) 0x04;    //  = 4
				msg[index_num++] = (byte) dns11;
				msg[index_num++] = (byte) dns12;
				msg[index_num++] = (byte) dns13;
				msg[index_num++] = (byte) dns14;

				msg[index_num++] = (byte) 122;     // GSS_VAR_WIRED_NETWORK_DNS2      
				msg[index_num++] = (byte) 0x04;    //  = 4
				msg[index_num++] = (byte) dns21;
				msg[index_num++] = (byte) dns22;
				msg[index_num++] = (byte) dns23;
				msg[index_num++] = (byte) dns24;
													
				/* end - paramlist */
				msg[index_num++] = (byte) 0xfe;			

				// Same single send and receive as the get task; a timeout or socket error returns
				// null.
				try {
					InetAddress dest = InetAddress.getByName(server_ipaddr);
					DatagramPacket send_pak = new DatagramPacket(msg, pkt_len,
								dest, server_port);
					try {
						sock.send(send_pak);
						
						byte[] rcv_buf = new byte[RESPPKT_LEN];
						DatagramPacket rcv_pak = new DatagramPacket (rcv_buf, rcv_buf.length);
						sock.receive(rcv_pak);
						return rcv_buf;
					} catch (InterruptedIOException ioe) {
						Log.i(_TAG, "sock.receive timeout!!!");
						return null;
					} catch (IOException ie) {
						Log.e(_TAG, "IOException, ie = " + ie.toString());
						return null;
					}
				} catch (UnknownHostException uhe) {
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
					return null;
				}
			} catch (SocketException se) {
				Log.e(_TAG, "SocketException = " + se.toString());
				return null;
			} finally {
				if (null != sock) {
					sock.close();
				}
			}
		}
	    
		/**
		 * Runs only if the user did not back out. A null reply or a failure closes the progress
		 * dialog and shows an error whose OK button finishes the activity.
		 */
		protected void onPostExecute(byte[] rxMsg) {
			if (!cancelled) {
				if (null == rxMsg) {
					if (this.dialog.isShowing())
						this.dialog.dismiss();
					MsgDialog md = new MsgDialog(OtherSettingsnetworkWired.this,
							R.string.error,
							R.string.settings_updated_failed,
							false,
							R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								finish();							
								}
							});

					md.Show();
				} else {
					int failedReason = 0;
				
					failedReason = parseReply(rxMsg);
					if (0 == failedReason) {
						if (this.dialog.isShowing()) {
				            // On success the progress dialog stays up for 2 more seconds; the
				            // Handler is created here on the UI thread, so the dismiss also runs
				            // there.
				            final Handler handler = new Handler();
				            handler.postDelayed(new Runnable() {
				              @Override
				              public void run() {
				                dialog.dismiss();
				              }
				            }, 2000);
						}
					} else {
						if (this.dialog.isShowing())
							this.dialog.dismiss();

						int errId;
						
						// Only reason 5 has its own message; every other nonzero value, including
						// negative header codes, reports the update as failed.
						switch (failedReason) {
							case 5:
								errId = R.string.get_settings_failed;
								break;
							case 4:
								errId = R.string.settings_updated_failed;
								break;
							default:
								errId = R.string.settings_updated_failed;
								break;
						}
						Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
					
						MsgDialog md = new MsgDialog(OtherSettingsnetworkWired.this,
								R.string.error,
								errId,
								false,
								R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
									}
								});

						md.Show();
					}
				}
			}
		}
		
		/**
		 * Same header check and parameter walk as the get parser, but expects reply type 99 (0x63)
		 * and logs parameter numbers it does not know.
		 */
		int parseReply(byte[] pkt) {
			
			if (pkt[0] != (byte)0xab || pkt[1] != (byte)0xcd) {
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				return -1;
			}			
			// pkt[2] : length
			// pkt[3] : length
			
			if ((byte) 1 != pkt[4]) { // version
				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
				return -2;
			}

			if ((byte) 99 != pkt[5]) { // GSS_MSG_SET_WIRED_NETWORK_INFO_REP
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_SET_WIRED_NETWORK_INFO_REP(%d)", pkt[5], 99));
				return -3;
			}
			
			int responseCode = 1;
			int failedReason = 1;
			int modelID = 0;

			int pktlen = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
			int idx = 6;
			while (idx < pktlen) {
				int var_num, var_len;
				var_num = pkt[idx];
				var_len = Utility.toUnsigned(pkt[idx+1]);

				switch (var_num) {
				case 9: // responseCode
					responseCode = pkt[idx + 2];
					break;
				case 10: // failedReason
					failedReason = pkt[idx + 2];
					break;
				case 0x28: // modelID
					modelID = pkt[idx + 2];
					break;
				// Parameter 1 is skipped without a log entry, unlike other unknown numbers.
				case 1:
					break;
				default:
					Log.e(_TAG, String.format("unknown variable 0x%x", pkt[idx]));
					break;
				}

				idx += (2 + var_len);
			}
			Log.d(_TAG, "Parse done!");

			if (responseCode == 0) {
				Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
				return 0;
			}
		
			Log.e(_TAG, String.format("responseCode = %d, failedReason = %d",
					responseCode, failedReason));
			
			return failedReason;	
		}
		
		/**
		 * Writes the int big-endian, filling from the last byte and shifting right 8 bits each
		 * step; 258 gives {0, 0, 1, 2}.
		 */
		public byte[]  toByteArray(int number) {
			int temp = number;
				byte[] b=new byte[4];
				for (int i = b.length - 1; i > -1; i--) {
					  b[i] = new Integer(temp & 0xff).byteValue();
					  temp = temp >> 8;
				}
			return b;
		}
	}
}
