/*
 * Runs a reboot request for one camera. A confirmation dialog opens first; OK starts a background
 * task that packs the camera id and admin credentials into one UDP datagram for a service on the
 * device's loopback address. The task then waits for a single reply, and parseReply turns it into
 * a failure code. Success leaves the progress dialog up for a fixed delay before the screen
 * closes, while each failure path shows an error dialog whose OK button closes the screen.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

public class OtherSettingsReboot extends Activity{
	private static final String _TAG="mCamView-OtherSettings-admin";
	Bundle bundle;
	CameraData cd;	
	/**
	 * Holds the admin account at index 0 and the password at index 1, both filled in
	 * doInBackground from the launching intent's extras.
	 */
	String[] Admin_data = new String[2];
    	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		ControlProcess.getInstance().addActivity(this);
		if(!SplashScreen.disable_chash_handle)
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		
		bundle = getIntent().getExtras();
		cd = (CameraData) bundle.getSerializable("CameraData");
		
		if (bundle != null) {
			if (cd != null) {
			    int dialog_msg;
		    	// Only the dialog title depends on the global flag; the message is the same in
		    	// both cases.
		    	if (SplashScreen.is_Gen) {
					dialog_msg = R.string.admin_reboot_for_solid;
				}else {
					dialog_msg = R.string.admin_reboot;
				}
			    AlertDialog.Builder ab = new AlertDialog.Builder(
						OtherSettingsReboot.this);
				ab.setMessage(R.string.admin_reboot_msg);
				ab.setIcon(R.drawable.alert_dialog_icon);
				ab.setCancelable(true);
				// OK only starts the task, and the screen stays open until the task's result
				// handling or the back key closes it.
				ab.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {// OK button
									public void onClick(DialogInterface dialog,
											int id) {
										try {
											if (cd != null) {
												new SetOtherSettingsRebootTask()
														.execute(cd.camId);
											} else {
												Log.e(_TAG,
														"Error - CameraData is NULL");
											}
										} catch (Exception e) {
											Log.e(_TAG, e.toString());
										}
									}
								});
				ab.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {//Close button
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
						
					}
				});
				AlertDialog alert = ab.create();
				alert.setTitle(dialog_msg);
				alert.show();
			    
			}  else {
				Log.e(_TAG, "Error - CameraData is NULL");
				finish();
			}
		}  else {
			Log.e(_TAG, "Error - bundle is NULL"); 
			finish();
		}
	}
	
	/**
	 * Sends the request on a worker thread and returns the raw reply buffer, or null if no reply
	 * came. onPostExecute then runs on the UI thread and uses the cancelled flag to decide whether
	 * to react at all.
	 */
	private class SetOtherSettingsRebootTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsReboot.this);
		/**
		 * Set when back is pressed during the progress dialog, so a reply that arrives after the
		 * screen has closed is ignored.
		 */
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.admin_reboot));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) 
				{
					// Back closes both the dialog and the activity at once, but the background
					// send keeps running until it gets a reply or times out.
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& event.getRepeatCount() == 0) 
					{
						Log.d("xxxx", "recvd keycode_back, ignore it!");
						cancelled = true;
						dialog.dismiss();
						OtherSettingsReboot.this.finish();
						return true;
					}

					return false;
				}
			});
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... args) {
         	String UID_return = (String) bundle.getSerializable("admin_account"); 
			String PD_return = (String) bundle.getSerializable("admin_pw"); 
			Admin_data[0]=UID_return;
			Admin_data[1]=PD_return;
			
			DatagramSocket sock = null;
			String camid = args[0];
			try {

				sock = new DatagramSocket();
				// The 20 s limit bounds the blocking receive call, which then throws a timeout
				// handled as an InterruptedIOException below.
				sock.setSoTimeout(20*1000); // 20 seconds timeout

				byte[] camid_array, account_array, password_array;
				camid_array = org.apache.http.util.EncodingUtils.getAsciiBytes(camid);
				account_array = org.apache.http.util.EncodingUtils.getAsciiBytes(Admin_data[0]);
				password_array = org.apache.http.util.EncodingUtils.getAsciiBytes(Admin_data[1]);
				int account_plus_password_len = account_array.length + password_array.length;
				// Holds 34 fixed bytes plus both strings. For example, account "ab" and password
				// "xyz" give pkt_len 39, the account at 23..24, the password at 28..30, and the
				// final byte at 38.
				int pkt_len = 34 + account_plus_password_len;
				byte[] msg = new byte[pkt_len];
				msg[0] = (byte)0xAB; msg[1] = (byte)0xCD;
				// The length leaves out the 4 header bytes and is written into byte 3 only, with
				// byte 2 left zero; for 39 bytes it is 35.
				msg[2] = 0; msg[3] = (byte)(pkt_len - 4);
				msg[4] = 1;
				msg[5] = (byte)0x84;
				msg[6] = 1; msg[7] = 1;
				msg[8] = 1; msg[9] = 2;
				// The camera id must encode to at least nine ASCII bytes, and only the first nine
				// are copied, into bytes 11..19.
				msg[10] = 10; msg[11] = camid_array[0];
				msg[12] = camid_array[1]; msg[13] = camid_array[2];
				msg[14] = camid_array[3]; msg[15] = camid_array[4];
				msg[16] = camid_array[5]; msg[17] = camid_array[6];
				msg[18] = camid_array[7]; msg[19] = camid_array[8];
				msg[20] = 0;
				msg[21] = 14;
				// Each string field is preceded by a tag byte and a length byte, and the length
				// counts the zero terminator written right after the text.
				msg[22] = (byte)(account_array.length + 1);
				for (int i = 0; i < account_array.length; ++i)
					msg[23+i] = account_array[i];
				
				msg[23 + account_array.length] = 0;	
				msg[24 + account_array.length] = 15; 
				msg[25 + account_array.length] = (byte)(password_array.length + 1);
				for (int i = 0; i < password_array.length; ++i)
					msg[26 + account_array.length + i] = password_array[i];
				
				msg[26 + account_plus_password_len] = 0;	

				// The fixed 6-byte field that closes the packet goes after the password
				// terminator, so its position moves with both string lengths.
				msg[27 + account_plus_password_len] = 111; 
				msg[28 + account_plus_password_len] = 4;
				msg[29 + account_plus_password_len] = 0;
				msg[30 + account_plus_password_len] = 0;
				msg[31 + account_plus_password_len] = 0;
				msg[32 + account_plus_password_len] = 0;
				msg[33 + account_plus_password_len] = -2;
				
				InetAddress local;
				int serverPort;
				try {
					// The request goes to a service on the same device at port 6037, never over
					// the network.
					local = InetAddress.getByName("127.0.0.1");
					serverPort = 6037;
					DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
					try {
						sock.send(p);
						// The whole 1514-byte buffer is returned, not just the received length;
						// parseReply relies on the reply's own length field instead.
						byte[] rxBuf = new byte[1514];
						DatagramPacket rxPkt = new DatagramPacket(rxBuf, rxBuf.length);

						sock.receive(rxPkt);
						return rxBuf;
					} catch (InterruptedIOException ie) {
						Log.i(_TAG, "sock.receive timeout!!!");
					} catch (IOException ie) {
						Log.e(_TAG, "IOException, ie = " + ie.toString());
					}
				} catch (UnknownHostException uhe) {
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
				}
			}catch (SocketException se) {
				Log.e(_TAG, "SocketException = " + se.toString());
			} finally {
				// Closing in finally frees the socket on every path, including the early return of
				// the reply buffer.
				if (sock != null) sock.close();
			}
		
			return null;
		}

		@Override
		protected void onPostExecute(byte[] rxMsg) {
			if (!cancelled ) {
				if (rxMsg != null) {
					int failedReason = parseReply(rxMsg);
					// On success the progress dialog stays up for 60 s, then the handler dismisses
					// it and closes the screen.
					if (failedReason==0) {
                       if (dialog.isShowing()) {
                   	     final Handler handler = new Handler();                         
                     	 handler.postDelayed(new Runnable() {
     				 	    @Override
    					 	public void run() {
     				 		dialog.dismiss();
     				 		finish();
     				 	}
    					}, 60*1000); //60s
                       }
					} else {
						if (dialog.isShowing()) {
							dialog.dismiss();							
						}
						int errId;
						// Only reasons 4 and 5 get their own messages; any other value, including
						// the negative header errors from parseReply, uses the default message.
						switch (failedReason) {
						   case 4: errId = R.string.settings_updated_failed; break;
						   case 5: errId = R.string.get_settings_failed; break;
						   default: errId = R.string.getsettings_get_Other_settings_failed; break;
					   }
					   Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
					   MsgDialog md = new MsgDialog(OtherSettingsReboot.this,
							R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							});
						md.Show();						
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					MsgDialog md = new MsgDialog(OtherSettingsReboot.this,
							R.string.error, R.string.settings_updated_failed, false, R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							});
					md.Show();
				}
			}
		}
		
		/**
		 * Returns 0 only when the reply has the expected magic bytes, format version 1, message
		 * type 0x85 and a response code field equal to 0. It returns -1, -2 or -3 for a bad magic,
		 * version or type; otherwise it returns the reason field's value, or 1 if the reply has no
		 * reason field.
		 */
		int parseReply(byte[] pkt) {
			int failedReason = 0;
			if (pkt[0] == (byte)0xAB && pkt[1] == (byte)0xCD) {
				 /* Byte position in protocol :            0    1      2   3      4       5                 */
				/* Magic number, e.g. 0xabcd             AB   CD 		                                      */
				/* Length (excluding four bytes)              00   01   				                          */
				/* Message format version                          01     					                  */
				/* Message type                                             84						          */
				/* Variable length data                                           01 01 05 08 09 01 02 01 04     */
				   if (1 == pkt[4]) {
					   int rep_op = Utility.toUnsigned(pkt[5]);
					   if (0x85 == rep_op) {//GSS_MSG_REBOOT_DEVICE_REP (0x85)
					       failedReason = 1;
						   // The length bytes are read as unsigned values.
						   int dataLen = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
						   byte responseCode = 1, modelID = 0;
						   // Fields are read as tag, length and value, starting at byte 6, and
						   // only the first value byte is kept. For example, tag 9, length 1,
						   // value 0 at byte 6 sets responseCode to 0 and moves i to 9.
						   for (int i = 6; i < dataLen; i += (2 + Utility.toUnsigned(pkt[i+1])) ) {
							   switch (pkt[i]) {
							   case 0xa : failedReason = pkt[i+2]; break;
							   case 0x9 : responseCode = pkt[i+2]; break;
							   case 0x28: modelID = pkt[i+2]; break;
							   }
						   }
						   Log.d(_TAG, "Parse done!");
						   // responseCode starts at 1, so a reply without a tag-9 field counts as
						   // a failure.
						   if (responseCode == 0) {
							 Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
							 return 0;
						   } else {
							 Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));  
							 return failedReason;
						   }
					   } else {
						 Log.e(_TAG, String.format("message type %d isn't GSS_MSG_REBOOT_DEVICE_REP(%d)",
								                    pkt[5], 0x85)); 
						 failedReason = -3;
					   }
				   } else {
					   Log.e(_TAG, String.format("message format version %d incorrect", pkt[4])); 
					   failedReason = -2;
				   }
				
			} else {
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1])); 
				failedReason = -1;
			}
			return failedReason;
		}		
	}
}
