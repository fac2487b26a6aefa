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
import android.widget.EditText;
import android.widget.TextView;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsAdminLogData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

/**
 * Only one of the two tasks runs at a time in normal use: the fetch task starts from onCreate, and
 * the store task starts only from the update button that showSettings installs after a fetch
 * reply.
 */
public class OtherSettingsAdminLogin extends Activity {
	private static final String _TAG = "mCamView-OtherSettings-admin";	
	
	Bundle bundle, bundle_return;
    CameraData cd;	
	/**
	 * Receives the parsed fetch reply; showSettings fills the form from it and closes the activity
	 * when it is still null.
	 */
	OtherSettingsAdminLogData osald;
	TextView username_ui, password_ui, password_confirm_ui, video_password_ui;
	EditText admin_user, admin_pw, admin_pw_confirm, IPCPW;
	OtherSettingsAdminLogData osald_set = new OtherSettingsAdminLogData();
	/**
	 * One-element holders for the values entered on the last update click. They are returned to
	 * the caller by both back paths and stay null until the update button is first pressed.
	 */
	String[] new_admin_user = new String[1], new_IPCPW = new String[1], new_pw = new String[1];
	/**
	 * Account and password sent to authenticate every request: index 0 is the account, index 1 the
	 * password. The fetch task fills it from the intent, and a successful store replaces it with
	 * the new values.
	 */
	String[] Admin_data = new String[2];
	/**
	 * Octets of the fixed camera address, written into the request only when use_fixed_ip is true.
	 */
	int []fixed_ip = new int[4];
	boolean use_fixed_ip = false;
	    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.other_settings_admin_login);
        // add current activity to ControlProcess
        ControlProcess.getInstance().addActivity(this);
        if (!SplashScreen.disable_chash_handle) Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        
		// The activity needs both the extras bundle and its CameraData; without either it logs and
		// closes at once.
		bundle = getIntent().getExtras();
		cd = (bundle != null) ? (CameraData)bundle.getSerializable("CameraData") : null;
		
		if (bundle != null) {
			if (cd != null) {
				String camera_ip = bundle.getString("camera_ip");
				// A camera_ip of "0" means no fixed address is sent. For any other value
				// use_fixed_ip becomes true even when fewer than four parts are found, and the
				// octets then stay 0.
				if (!camera_ip.equalsIgnoreCase("0")){
					use_fixed_ip = true;
					String[] ip_array = camera_ip.split("[\\.-]+");
						if (ip_array.length > 3){

							// Each pass assigns all four octets and logs index i. Parts beyond
							// the fourth are ignored.
							for (int i=0; i<fixed_ip.length; i++){
								fixed_ip[0] = Integer.valueOf(ip_array[0]);
								fixed_ip[1] = Integer.valueOf(ip_array[1]);
								fixed_ip[2] = Integer.valueOf(ip_array[2]);
								fixed_ip[3] = Integer.valueOf(ip_array[3]);
								Log.i(_TAG, String.format("fixed_ip[%d] = 0x%x", i, fixed_ip[i]));
							}
						}						
				}
				
				cd = (CameraData)bundle.getSerializable("CameraData");
				// The camId goes to the task as args[0]; the request copies its first nine ASCII
				// bytes, so a shorter id throws inside doInBackground.
				new GetOtherSettingsAdminlogTask().execute(cd.camId);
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
	 * Returns the values from the last update click, which may be null if the button was never
	 * pressed, before the default back handling closes the activity.
	 */
	public void onBackPressed(){
		Bundle AdminLogin_bundle_return = new Bundle(); 
		AdminLogin_bundle_return.putString("admin_user", new_admin_user[0]); 
		AdminLogin_bundle_return.putString("admin_pw", new_pw[0]); 		
		AdminLogin_bundle_return.putString("ipcam_pw", new_IPCPW[0]); 
		
		Intent AdminLogin_intent_return = new Intent();
  		AdminLogin_intent_return.putExtras(AdminLogin_bundle_return);
  		setResult(RESULT_OK, AdminLogin_intent_return);
		super.onBackPressed();
	}     
	/**
	 * Fetches the current admin login settings: onPreExecute shows a blocking progress dialog,
	 * doInBackground does one request and reply on a fresh UDP socket, and onPostExecute parses
	 * and displays the reply or shows an error.
	 */
	private class GetOtherSettingsAdminlogTask extends AsyncTask<String,Void,byte[]> {
    	private final ProgressDialog dialog = new ProgressDialog(OtherSettingsAdminLogin.this);
    	boolean cancelled = false;    		
    	    	    	
    	@Override 
    	protected void onPreExecute() {
    		dialog.setCanceledOnTouchOutside(false);
    		dialog.setMessage(getString(R.string.get_settings));
    		// A first press of back while waiting marks the task cancelled and closes the
    		// activity; onPostExecute then ignores whatever reply arrives. Repeated key events are
    		// not consumed.
    		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        		@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean rc = false;
			
	   				if(keyCode == KeyEvent.KEYCODE_BACK) {
	   		    		if (event.getRepeatCount() == 0) {
	   		    			cancelled = true;
	   		    			dialog.dismiss();
	   		    			finish();
	   		    			rc = true;
	   		        	}
	   				}
	   					
	   				return rc;
				}
        	});
    		dialog.show();
    	}
		@Override
		protected byte[] doInBackground(String... args) {    			    			
			// The credentials come from the intent on every fetch and are kept in Admin_data so
			// the store task can authenticate with the same pair.
			String admin_account = (String) bundle.getSerializable("admin_account");
			String admin_password = (String) bundle.getSerializable("admin_pw");
			Admin_data[0] = admin_account;
			Admin_data[1] = admin_password;

			DatagramSocket socket = null;
			String camid = args[0];
	
			try {
				socket = new DatagramSocket();				
				// Set 10 seconds timeout here!!!
				socket.setSoTimeout(10000);
					
				// Each string becomes ASCII bytes; the lengths used below count these bytes, not
				// Java characters.
				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
				// Fixed part is 36 bytes plus the 0xFE end marker. Example: account "admin" (5)
				// and password "1234" (4) give 5+4+37 = 46 bytes, with the last index 36+9 = 45
				// holding 0xFE; a fixed IP adds 6 bytes for 52.
				int msg_len = account_array.length+password_array.length+37;  // 36 + 1(for end) = 37
				if (use_fixed_ip == true) {
					msg_len +=6;
				}

				byte[] msg = new byte[msg_len];      					
 			
				// Header: bytes 0-1 are the marker that parseReply also checks, byte 2 is zero and
				// byte 3 carries the length minus the first four bytes (42 for the 46-byte
				// example), then byte 4 the format version and byte 5 the message type.
				msg[0] = (byte) 0xAB; 
				msg[1] = (byte) 0xCD; 
				msg[2] = (byte) 0x00; 
				msg[3] = (byte)(msg_len-4); 
				msg[4] = (byte) 0x01; 
				msg[5] = (byte) 0x7C; 
				// From byte 6 the body is a run of entries of tag, length byte and value; bytes
				// 6-8 form one entry with a one-byte value.
				msg[6] = (byte) 0x01;
				msg[7] = (byte) 0x01;
				msg[8] = (byte) 0x01; 
				// Tag 0x02 with length 10 covers the nine camid bytes at 11-19 plus the zero at
				// 20.
				msg[9] = (byte) 0x02; 
				msg[10] = (byte) 0x0a;
				msg[11]= camid_array[0]; 
				msg[12]= camid_array[1]; 
				msg[13] = camid_array[2]; 
				msg[14] = camid_array[3]; 
				msg[15] = camid_array[4]; 
				msg[16] = camid_array[5]; 
				msg[17] = camid_array[6]; 
				msg[18] = camid_array[7]; 
				msg[19] = camid_array[8]; 
				msg[20] = (byte) 0x00; 
				msg[21] = (byte) 0x0E;
				// String entries store their byte count plus one, because each value ends with a
				// zero byte; "admin" gives length 6.
				msg[22] = (byte) (account_array.length+1);
				for(int i = 0; i < account_array.length; i++ ) {
					msg[23+i] = account_array[i];
				}
				msg[23+account_array.length] = 0;
				// The password entry starts right after the account's zero byte, so every later
				// index is offset by the account length.
				msg[24+account_array.length] = (byte) 0x0F;
				msg[25+account_array.length] = (byte) (password_array.length+1);
				for(int i = 0; i < password_array.length; i++ ) {
					msg[26+account_array.length+i] = password_array[i];
				}
				msg[26+account_array.length+password_array.length] = 0;
				// Three entries, tags 0x6D, 0x6E and 0x03, each with length 1 and a single zero
				// byte, keeping the string layout the store request fills with real values.
				msg[27+account_array.length+password_array.length] = (byte) 0x6D;
				msg[28+account_array.length+password_array.length] = (byte) 0x01;
				msg[29+account_array.length+password_array.length] = (byte) 0x00; 
				msg[30+account_array.length+password_array.length] = (byte) 0x6E; 
				msg[31+account_array.length+password_array.length] = (byte) 0x01;
				msg[32+account_array.length+password_array.length] = (byte) 0x00;
				msg[33+account_array.length+password_array.length] = (byte) 0x03;
				msg[34+account_array.length+password_array.length] = (byte) 0x01; 
				msg[35+account_array.length+password_array.length] = (byte) 0x00;
				
				// The optional entry is tag 0x0B with length 4 and the four octets, which moves
				// the 0xFE end marker six bytes further on.
				if (use_fixed_ip == true) {
					msg[36+account_array.length+password_array.length] = (byte) 0x0B;
					msg[37+account_array.length+password_array.length] = (byte) 0x04;
		
					msg[38+account_array.length+password_array.length] = (byte) fixed_ip[0];
					msg[39+account_array.length+password_array.length] = (byte) fixed_ip[1];
					msg[40+account_array.length+password_array.length] = (byte) fixed_ip[2];
					msg[41+account_array.length+password_array.length] = (byte) fixed_ip[3];
					
					msg[42+account_array.length+password_array.length] = (byte) 0xFE; // end
				} else {
					msg[36+account_array.length+password_array.length] = (byte) 0xFE; // end
				}

					// send request
				
				try {		
					InetAddress target_ip = InetAddress.getByName("127.0.0.1");

					int portSend = 6037;
					DatagramPacket dp = new DatagramPacket(msg,msg_len, target_ip, portSend);
					try {
						// A single send and a single receive, with no retry; any reply on this
						// socket is taken, up to 1514 bytes, and unused buffer bytes stay zero.
						socket.send(dp);
						
						byte[]recvBuf = new byte[1514];    				    
						DatagramPacket pack = new DatagramPacket(recvBuf, recvBuf.length);    				   
						
						socket.receive(pack);    
						socket.close();
						return recvBuf;
					} catch (InterruptedIOException ex) {
						Log.i(_TAG, "sock.receive timeout!!!");
					} catch (IOException ie) {
						Log.e(_TAG, "IOException, ie = " + ie.toString());
					}
				} catch (UnknownHostException uhe) {
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
				}
			} catch (SocketException se) {
				Log.e(_TAG, "SocketException = " + se.toString());
			} finally {    				    
				if (socket != null) {
					socket.close();
				}
					
			}

			return null;				
		}
			
		@Override
		protected void onPostExecute(final byte[] rxMsg) {
			int failedReason = 1;
			if (cancelled == false) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					if (rxMsg == null) {
						int errId = R.string.getsettings_get_Other_settings_failed;
						// Only the no-reply case picks a different message when the PCI flag is
						// set.
						if (SplashScreen.is_PCI) {
				    		errId = R.string.pci_reason_get_setting_failed;
						}
						Log.e("dbgCatchLog", "rxMsg = null");
						MsgDialog md = new MsgDialog(OtherSettingsAdminLogin.this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() {
					    	@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();
					            return;
					        }
					    });
					    md.Show();						
					} else {
						failedReason = parseReply(rxMsg);							
						if (failedReason != 0) {
							Log.e("dbgCatchLog", "failedReason = " + failedReason);							
							int errId;							
							// Reason 4 selects the update-failed text; 5 and every other code
							// share the fetch-failed text.
							switch(failedReason) {
								case 5:
									errId = R.string.getsettings_get_Other_settings_failed;
									break;																
								case 4:
									errId = R.string.settings_updated_failed;
									break;																
								default:
									errId = R.string.getsettings_get_Other_settings_failed;
									break;
							}
							
							Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
							
							MsgDialog md = new MsgDialog(OtherSettingsAdminLogin.this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() {
						    	@Override
								public void onClick(DialogInterface dialog, int id) {
									finish();
						            return;
						        }
						    });
						    md.Show();
					 	    											 
						}
							
						// The shared osald_set instance becomes osald, so each parse fills the
						// same object that showSettings reads.
						osald = new OtherSettingsAdminLogData();
						osald = osald_set;
						osald.Parse(rxMsg);
						showSettings();
					}
				}
			}
		}
		/**
		 * Returns 0 on success, -1, -2 or -3 when the marker, version or message type (125, one
		 * above the request's 0x7C) is wrong, and otherwise the value of tag 10, or 1 if that tag
		 * is absent.
		 */
		int parseReply(byte[] pkt) {
			int failedReason = 1;
			if (pkt[0] != (byte) 0xAB || pkt[1] != (byte)0xCD) {
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				failedReason = -1;
			} else if (1 != pkt[4]) {
				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
				failedReason = -2;
			} else if (125 != pkt[5]) {
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_ADMIN_LOGIN_INFO_REP(%d)", pkt[5], 125));
				failedReason = -3;
			} else {
				// Starts at the first entry after the six header bytes. The length is rebuilt from
				// bytes 2 and 3 and compared with the absolute index i.
				int i = 6;
				byte responseCode = 1, modelID = 0;
				// pkt[3] is read as unsigned here, so a length over 127 stays positive.
				int dataLen = (pkt[2] << 8) + (pkt[3] & 0xFF);
				
				// Each entry has tag at i, length at i+1 and value from i+2. Only the first value
				// byte of tags 9, 10 and 40 is kept, and the jump is 2 plus the unsigned length.
				// Example: 09 01 00 moves i from 6 to 9.
				while (i < dataLen) {
					switch(pkt[i]) {
					case 9:
						responseCode = pkt[i+2];
						break;
					case 10:
						failedReason = pkt[i+2];
						break;
					case 40:
						modelID = pkt[i+2];
						break;
					default:
						break;
					}
					i += 2+ Utility.toUnsigned(pkt[i+1]);
				}
				Log.d(_TAG, "Parse done!");
				// responseCode starts at 1, so a reply without tag 9 counts as a failure even when
				// tag 10 is absent too.
				if (0==responseCode) {
					failedReason = 0;
					Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
				} else {					
					Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
				}
			}
			return failedReason;
		}
	}

	/**
	 * Stores new settings: same dialog and back-key handling as the fetch task, a request that
	 * carries the old credentials plus the three new values, and a reply check for message type
	 * 127.
	 */
	private class SetOtherSettingsAdminlogTask extends AsyncTask<String,Void,byte[]> {
    	boolean cancelled = false;    		
    	private final ProgressDialog dialog = new ProgressDialog(OtherSettingsAdminLogin.this);
    	@Override 
    	protected void onPreExecute() {
    		dialog.setCanceledOnTouchOutside(false);
    		dialog.setMessage(getString(R.string.settings_updated));
    		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        		@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean rc = false;
					
	   				if(keyCode == KeyEvent.KEYCODE_BACK) {
	   		    		if (event.getRepeatCount() == 0) {
	   		    			Log.d("xxxx", "recvd keycode_back, ignore it!");
	   		    			cancelled = true;
   		    				dialog.dismiss();
   		    			    finish();	   		    				
   		    			    rc = true;
	   		        	}
	   				}
	   					
	   				return rc;
				}
        	});
    		dialog.show();
    		
    	}			
		@Override
		protected byte[] doInBackground(String... args) {
			DatagramSocket socket = null;
			String camid = args[0];
	
			try {
				socket = new DatagramSocket();					
				// Set 20 seconds timeout here!!!
				socket.setSoTimeout(20000);
					
				// Admin_data must already hold the credentials set by the fetch task or an earlier
				// successful store.
				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);

				// These fields are filled by the update button just before the task starts, and
				// the button rejects an empty user or video password.
				byte[] admin_user_array = EncodingUtils.getAsciiBytes(new_admin_user[0]);
				byte[] admin_pw_array = EncodingUtils.getAsciiBytes(new_pw[0]);
				byte[] IPCPW_array = EncodingUtils.getAsciiBytes(new_IPCPW[0]);
				int adminuser_len = admin_user_array.length;
				int adminpw_len = admin_pw_array.length;
				int account_len = account_array.length;
				int password_len = password_array.length;
				int IPCPW_len = IPCPW_array.length;				
				// Same 37-byte fixed part as the fetch request, now with all five strings.
				// Example: "admin", "1234", and "root", "abcd", "vpw1" give 5+4+4+4+4+37 = 58, the
				// end marker at index 57, and 64 with a fixed IP.
				int msg_len = account_len+password_len+adminuser_len+adminpw_len+IPCPW_len+37;

				if (use_fixed_ip == true) {
					msg_len +=6;
				}

				byte[] msg = new byte[msg_len];      					
 			
				msg[0] = (byte) 0xAB; 
				msg[1] = (byte) 0xCD; 
				msg[2] = (byte) 0x00; 
				msg[3] = (byte)(msg_len-4); 
				msg[4] = (byte) 0x01; 
				// Message type 0x7E; parseReply expects 127 in the reply.
				msg[5] = (byte) 0x7E; 
				msg[6] = (byte) 0x01;
				msg[7] = (byte) 0x01;
				msg[8] = (byte) 0x01; 
				msg[9] = (byte) 0x02; 
				msg[10] = (byte) 0x0a;
				msg[11]= camid_array[0]; 
				msg[12]= camid_array[1]; 
				msg[13] = camid_array[2]; 
				msg[14] = camid_array[3]; 
				msg[15] = camid_array[4]; 
				msg[16] = camid_array[5]; 
				msg[17] = camid_array[6]; 
				msg[18] = camid_array[7]; 
				msg[19] = camid_array[8]; 
				msg[20] = (byte) 0x00; 
				msg[21] = (byte) 0x0E;
				msg[22] = (byte) (account_array.length+1);
				for(int i = 0; i < account_array.length; i++ ) {
					msg[23+i] = account_array[i];
				}
				msg[23+account_array.length] = 0;
				msg[24+account_array.length] = (byte) 0x0F;
				msg[25+account_array.length] = (byte) (password_array.length+1);
				for(int i = 0; i < password_array.length; i++ ) {
					msg[26+account_array.length+i] = password_array[i];
				}
				msg[26+account_len+password_len] = 0;
				// The three entries that are empty in the fetch request carry the new admin user,
				// new admin password and video password here, each with length plus one and a
				// trailing zero.
				msg[27+account_len+password_len] = (byte) 0x6D;
				msg[28+account_len+password_len] = (byte) (admin_user_array.length+1);
				for(int i = 0; i < admin_user_array.length; i++ ) {
					msg[29+account_len+password_len+i] = admin_user_array[i];
				}
				msg[29+account_len+password_len+adminuser_len] = 0;
				msg[30+account_len+password_len+adminuser_len] = (byte) 0x6E;
				msg[31+account_len+password_len+adminuser_len] = (byte) (admin_pw_array.length+1);
				for(int i = 0; i < admin_pw_array.length; i++ ) {
					msg[32+account_len+password_len+adminuser_len+i] = admin_pw_array[i];
				}
							
				msg[32+account_len+password_len+adminuser_len+adminpw_len] = (byte) 0;
				msg[33+account_len+password_len+adminuser_len+adminpw_len] = (byte) 0x03;
				msg[34+account_len+password_len+adminuser_len+adminpw_len] = (byte) (IPCPW_array.length+1);
				for(int i = 0; i < IPCPW_array.length; i++ ) {
					msg[35+account_len+password_len+adminuser_len+adminpw_len+i] = IPCPW_array[i];
				}
				
				msg[35+account_len+password_len+adminuser_len+adminpw_len+IPCPW_len] = (byte) 0;
				
				// The fixed IP entry comes after the video password, so its position moves with
				// all five string lengths.
				if (use_fixed_ip == true) {
					msg[36+account_len+password_len+adminuser_len+adminpw_len+IPCPW_len] = (byte) 0x0B;
					msg[37+account_len+password_len+adminuser_len+adminpw_len+IPCPW_len] = (byte) 0x04;
		
					msg[38+account_len+password_len+adminuser_len+adminpw_len+IPCPW_len] = (byte) fixed_ip[0];
					msg[39+account_len+password_len+adminuser_len+adminpw_len+IPCPW_len] = (byte) fixed_ip[1];
					msg[40+account_len+password_len+adminuser_len+adminpw_len+IPCPW_len] = (byte) fixed_ip[2];
					msg[41+account_len+password_len+adminuser_len+adminpw_len+IPCPW_len] = (byte) fixed_ip[3];
					
					msg[42+account_len+password_len+adminuser_len+adminpw_len+IPCPW_len] = (byte) 0xFE; // end
				} else {
					msg[36+account_len+password_len+adminuser_len+adminpw_len+IPCPW_len] = (byte) 0xFE; // end
				}
				
					// send request
				
				try {		
					InetAddress target_ip = InetAddress.getByName("127.0.0.1");

					int portSend = 6037;
					DatagramPacket dp = new DatagramPacket(msg,msg_len, target_ip, portSend);
					try {
						socket.send(dp);
						
						// Same single exchange and null-on-failure rules as the fetch task, with a
						// 20-second wait.
						byte[]recvBuf = new byte[1514];    				    
						DatagramPacket pack = new DatagramPacket(recvBuf, recvBuf.length);    				   
						
						socket.receive(pack);    


						socket.close();
						return recvBuf;
					} catch (InterruptedIOException ex) {
						Log.i(_TAG, "sock.receive timeout!!!");
					} catch (IOException ie) {
						Log.e(_TAG, "IOException, ie = " + ie.toString());
					}
				} catch (UnknownHostException uhe) {
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
				}
			} catch (SocketException se) {
				Log.e(_TAG, "SocketException = " + se.toString());
			} finally {    				    
				if (socket != null) {
					socket.close();
				}
					
			}

			return null;				
		}
			
		@Override
		protected void onPostExecute(byte[] rxMsg) {
			int failedReason = 1;
			if (cancelled == false) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					if (rxMsg == null) {
						MsgDialog md = new MsgDialog(OtherSettingsAdminLogin.this, R.string.error, R.string.settings_updated_failed, false, R.string.ok, new DialogInterface.OnClickListener() {
					    	@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();   
					            return;
					        }
					    });
					    md.Show();					    
					} else {

						failedReason = parseReply(rxMsg);
						if (failedReason == 0){	
							// Re-reads the edit fields so the values match what was sent, since
							// the button had copied them just before starting the task.
							new_admin_user[0] = (String)admin_user.getText().toString();
							new_pw[0] = (String)admin_pw.getText().toString();
							
    				    	// Later stores must authenticate with the new pair, so Admin_data
    				    	// takes the new user and password.
    				    	Admin_data[0] = new_admin_user[0];
    				    	Admin_data[1] = new_pw[0];
    				    	
    				    	// Also written into the CameraData object held by this activity.
    				    	cd.save_account = Admin_data[0];
							cd.save_password = Admin_data[1];
						} else {
							int errId;
							
							// Reason 5 selects the fetch-failed text; 4 and every other code show
							// the update-failed text.
							switch(failedReason) {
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
							
							MsgDialog md = new MsgDialog(OtherSettingsAdminLogin.this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() {
						    	@Override
								public void onClick(DialogInterface dialog, int id) {
									finish();
						            return;
						        }
						    });
						    md.Show();
						}
							
					}
				}
			}
		}
		/**
		 * Same rules and return codes as the fetch parser, but it expects message type 127 and
		 * logs unknown tags; tag 0x01 is skipped without a log.
		 */
		int parseReply(byte[] pkt) {
			int failedReason = 1;
			if (pkt[0] != (byte) 0xAB || pkt[1] != (byte)0xCD) {
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				failedReason = -1;
			} else if (1 != pkt[4]) {
				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
				failedReason = -2;
			} else if (127 != pkt[5]) {
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_SET_ADMIN_LOGIN_INFO_REP(%d)", pkt[5], 127));
				failedReason = -3;
			} else {
				int i = 6;
				byte responseCode = 1, modelID = 0;
				int dataLen = (pkt[2] << 8) + (pkt[3] & 0xFF);
				
				while (i < dataLen) {
					switch(pkt[i]) {
					case 9:
						responseCode = pkt[i+2];
						break;
					case 10:
						failedReason = pkt[i+2];
						break;
					case 40:
						modelID = pkt[i+2];
						break;
					case 0x01: 
						break;
					default:
						Log.e(_TAG, String.format("unknown variable 0x%x", pkt[i]));
						break;
					}
					i += 2+ Utility.toUnsigned(pkt[i+1]);
				}
				Log.d(_TAG, "Parse done!");
				if (0==responseCode) {
					failedReason = 0;
					Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
				} else {					
					Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
				}
			}
			return failedReason;
		}
	}
	
	/**
	 * Builds the form only after a fetch reply: it binds the views, installs the back and update
	 * handlers, then fills the fields from osald.
	 */
	public void showSettings() {		
		// Setting the layout again gives fresh views, so the fields are looked up from this layout
		// and not from the one set in onCreate.
		setContentView(R.layout.other_settings_admin_login);

		username_ui = (TextView)findViewById(R.id.other_admin_user);
		username_ui.setSelected(true);
		password_ui = (TextView)findViewById(R.id.other_admin_log_pw);
		password_ui.setSelected(true);
		password_confirm_ui = (TextView)findViewById(R.id.other_admin_logpwcon);
		password_confirm_ui.setSelected(true);
		video_password_ui = (TextView)findViewById(R.id.other_admin_logvideopw);
		video_password_ui.setSelected(true);
					
		admin_user = (EditText) findViewById(R.id.admin_user_ediText);
		admin_pw = (EditText) findViewById(R.id.admin_pw_ediText);
		admin_pw_confirm = (EditText) findViewById(R.id.admin_pwconfirm_ediText);
		IPCPW = (EditText) findViewById(R.id.admin_video_pw_ediText);


		// Returns the same values as onBackPressed, but calls finish directly.
		final Button back_bt = (Button) findViewById(R.id.other_settings_back);
		back_bt.setSelected(true);
		back_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle AdminLogin_bundle_return = new Bundle(); 
				AdminLogin_bundle_return.putString("admin_user", new_admin_user[0]); 
				AdminLogin_bundle_return.putString("admin_pw", new_pw[0]); 
				AdminLogin_bundle_return.putString("ipcam_pw", new_IPCPW[0]); 

				Intent AdminLogin_intent_return = new Intent();
  				AdminLogin_intent_return.putExtras(AdminLogin_bundle_return);
  				setResult(RESULT_OK, AdminLogin_intent_return);
  				finish();
			}
		});

		// Validation order: video password not empty, user name not empty, then password equal to
		// confirmation; only when all three pass does the store task start.
		final Button update_bt = (Button) findViewById(R.id.admin_update_button);
		update_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cd != null) {

					int pw_error = 0;
					String pw_confirm;
									
					// The holders are overwritten before validation, so a rejected attempt still
					// changes what the back paths return.
					new_IPCPW[0] = (String)IPCPW.getText().toString();
					new_admin_user[0] = (String)admin_user.getText().toString();
					new_pw[0] = (String)admin_pw.getText().toString();
					pw_confirm = (String)admin_pw_confirm.getText().toString();

				    if(new_IPCPW[0].length() == 0){
				    	pw_error = R.string.admin_video_pw_not_empty;
				    	MsgDialog md = new MsgDialog(OtherSettingsAdminLogin.this, pw_error);
					    md.Show();

				    } else if(new_admin_user[0].length() == 0) {
				    	pw_error = R.string.admin_please_keyin_username;
				    	MsgDialog md = new MsgDialog(OtherSettingsAdminLogin.this, pw_error);
					    md.Show();				    	
					}else if(!new_pw[0].equals(pw_confirm)) {
						MsgDialog md = new MsgDialog(OtherSettingsAdminLogin.this, R.string.error, R.string.admin_login_pwConfirm_error, false, R.string.ok, new DialogInterface.OnClickListener() {
            				@Override
            				public void onClick(DialogInterface dialog, int id) {
            					return;
            				}
            			});
            			md.Show();
					}else {
						new SetOtherSettingsAdminlogTask().execute(cd.camId);
					}
				} else {
					Log.e(_TAG, "Error - CameraData is NULL");    			
				}

			}
		});


		// The password and its confirmation both start with the fetched admin password, so an
		// unchanged form passes the equality check.
		if (osald != null) {
			admin_user.setText(osald.admin_user);
			admin_pw.setText(osald.adminPw);
			admin_pw_confirm.setText(osald.adminPw);
			IPCPW.setText(osald.IPCPW);			
			
   		} else {
   			finish();
   		}   			

	}

}
