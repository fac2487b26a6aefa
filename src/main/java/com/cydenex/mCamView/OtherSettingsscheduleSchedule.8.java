/*
 * Fetches a camera's schedule settings over UDP and shows them in a list screen. The request task
 * builds a tag/length/value message from the camera id and admin credentials, sends it to port
 * 6037 on the loopback address, and waits for one reply. The reply header and its response fields
 * are checked. On success the reply is parsed into an OtherSettingsscheduleingData and shown;
 * otherwise the failure reason picks an error message, and dismissing that message closes the
 * activity. While a progress dialog is up, the Back key dismisses it and finishes the activity.
 */
package com.cydenex.mCamView;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AbsListView;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsscheduleingData;
import com.cydenex.utility.Utility;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

public class OtherSettingsscheduleSchedule extends ListActivity implements AbsListView.OnScrollListener {
	
	Bundle bundle;
	/**
	 * Filled only after a reply passes parseReply with result 0; it is then handed to
	 * showsettings.
	 */
	OtherSettingsscheduleingData ossd;
	/**
	 * Reset to 0 each time the request is built in the background.
	 */
	int delete_open = 0;
	/**
	 * Index 0 is the account and index 1 the password; both are written on the background thread
	 * before the request bytes are made from them.
	 */
	String[] Admin_data = new String[2];
	/**
	 * Supplies save_account and save_password when the bundle lookup throws, for example when
	 * bundle is null.
	 */
	CameraData cd;
	/**
	 * Runs one settings query; params[0] must be a camera id of at least nine ASCII characters,
	 * because exactly nine of its bytes are copied into the request.
	 */
	private class OtherSettingsscheduleScheduleinfoTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleSchedule.this);
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.get_settings));
			// A first Back press closes both the dialog and the activity; onPostExecute later sees
			// the dialog is no longer showing and returns without acting on the reply.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						cancelled = true;
						dialog.dismiss();
						OtherSettingsscheduleSchedule.this.finish();
						return true;
					}

					return false;
				}
			});
			if (!dialog.isShowing())
				dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			
			// Use the admin credentials from the bundle, falling back to the saved camera login
			try {
			
			String admin_account = (String) bundle.getSerializable("admin_account");
			String admin_pw =(String) bundle.getSerializable("admin_pw");
			
				Admin_data[0] = admin_account;
				Admin_data[1] = admin_pw;
			} catch (Exception e) {
				Admin_data[0] = cd.save_account;
				Admin_data[1] = cd.save_password;
	        }
			
			delete_open = 0;
			DatagramSocket socket = null;
			String camid = params[0];

			try {
				socket = new DatagramSocket();
				// Bounds receive to 10000 ms; a reply that never arrives throws inside the inner
				// try, so the task returns null and the user sees get_settings_failed.
				socket.setSoTimeout(10000);

				InetAddress local;
				try {
					local = InetAddress.getByName("127.0.0.1");
				} catch (UnknownHostException uhe) {
					Log.e("mCamView-OtherSettingsscheduleSchedule", "UnknownHostException, uhe = " + uhe.toString());
					return null;
				}

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				
				byte[] user_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] pw_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
				
				// The 56 fixed bytes are the header, the camera id field, the tag, length and
				// terminator bytes around the user name and password, and the trailing requested
				// fields. For example, user "admin" (5 bytes) and password "1234" (4 bytes) give 5
				// + 4 + 56 = 65.
				int msgLen = user_array.length + pw_array.length + 56;
				byte[] msg = new byte[msgLen];
				msg[0] = (byte) 0xAB;
				msg[1] = (byte) 0xCD;
				msg[2] = 0;
				// Length after the first four bytes, stored only in this one byte while msg[2]
				// stays 0; with msgLen 65 this byte is 61.
				msg[3] = (byte) (msgLen - 4);
				msg[4] = 1;
				msg[5] = 120;
				msg[6] = 1;
				msg[7] = 1;
				msg[8] = 1;
				msg[9] = 2;
				msg[10] = 10;
				msg[11] = camid_array[0];
				msg[12] = camid_array[1];
				msg[13] = camid_array[2];
				msg[14] = camid_array[3];
				msg[15] = camid_array[4];
				msg[16] = camid_array[5];
				msg[17] = camid_array[6];
				msg[18] = camid_array[7];
				msg[19] = camid_array[8];   // camID
				msg[20] = 0;
				msg[21] = 14; // user name tag
				// The length counts the string plus its zero terminator, so "admin" is stored with
				// length 6.
				msg[22] = (byte) (user_array.length + 1);
				for (int i = 0; i < user_array.length; i++) {
					msg[i + 23] = user_array[i];
				}
				// Zero terminator after the user name; the password field then starts at a
				// position that moves with the user name's length.
				msg[23 + user_array.length] = 0;
				msg[24 + user_array.length] = 15; // password tag
				msg[25 + user_array.length] = (byte) (pw_array.length + 1);
				for (int i = 0; i < pw_array.length; i++) {
					msg[26 + user_array.length + i] = pw_array[i];
				}
				// requested fields: tag, length 2, two zero bytes
				msg[26 + user_array.length + pw_array.length] = 0;
				// Each requested field below is a tag byte, length 2 and two zero bytes, packed up
				// to the final index msgLen - 1.
				msg[27 + user_array.length + pw_array.length] = 0x6c;
				msg[28 + user_array.length + pw_array.length] = 2;
				msg[29 + user_array.length + pw_array.length] = 0x00;
				msg[30 + user_array.length + pw_array.length] = 0x00;
				msg[31 + user_array.length + pw_array.length] = (byte) 0x93;//147
			    msg[32 + user_array.length + pw_array.length] = 2;
			    msg[33 + user_array.length + pw_array.length] = 0x0;
			    msg[34 + user_array.length + pw_array.length] = 0x0;
			    msg[35 + user_array.length + pw_array.length] = (byte)0x95;//149
			    msg[36 + user_array.length + pw_array.length] = 2;
			    msg[37 + user_array.length + pw_array.length] = 0x0;
			    msg[38 + user_array.length + pw_array.length] = 0x0;
			    msg[39 + user_array.length + pw_array.length] = (byte)0x9A;//154
			    msg[40 + user_array.length + pw_array.length] = 2;
			    msg[41 + user_array.length + pw_array.length] = 0x0;
			    msg[42 + user_array.length + pw_array.length] = 0x0;
			    msg[43 + user_array.length + pw_array.length] = (byte)0xB5;//181
			    msg[44 + user_array.length + pw_array.length] = 2;
			    msg[45 + user_array.length + pw_array.length] = 0x0;
			    msg[46 + user_array.length + pw_array.length] = 0x0;
			    msg[47 + user_array.length + pw_array.length] =(byte)0xE6;//230
			    msg[48 + user_array.length + pw_array.length] = 2;
			    msg[49 + user_array.length + pw_array.length] = 0x0;
			    msg[50 + user_array.length + pw_array.length] = 0x0;
			    msg[51 + user_array.length + pw_array.length] = (byte)0xAE;//174
			    msg[52 + user_array.length + pw_array.length] = 2;
			    msg[53 + user_array.length + pw_array.length] = 0x0;
			    msg[54 + user_array.length + pw_array.length] = 0x0;
			    msg[55 + user_array.length + pw_array.length] = (byte)0xFE;//254
			    
				// The packet length is msgLen, so every byte from index 0 up to 55 + user length +
				// password length is sent.
				DatagramPacket p = new DatagramPacket(msg, msgLen, local, 6037);
				byte[] buffer = new byte[1514];
				DatagramPacket dp = new DatagramPacket(buffer, buffer.length);

				try {
					socket.send(p);
					socket.receive(dp);
					socket.close();
					socket = null;

					// The whole 1514-byte buffer is returned, not trimmed to the received length;
					// parseReply relies on the length in the reply header instead.
					return buffer;
				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}
			} catch (SocketException e) {
				Log.e("mCamView-OtherSettingsscheduleSchedule", "SocketException = " + e.toString());
			} finally {
				if (socket != null) {
					socket.close();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(final byte[] result) {		
			// A dialog that is no longer showing means Back was pressed and the activity is
			// finishing, so the reply is dropped.
			if (dialog.isShowing()) {
				dialog.dismiss();				
			}
			else
				return;
			
			if (result == null) {				
				MsgDialog md = new MsgDialog(OtherSettingsscheduleSchedule.this, R.string.error, R.string.get_settings_failed, false,
				R.string.ok, new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						OtherSettingsscheduleSchedule.this.finish();
					}
				});
				md.Show();
			} else {
				// Returns 0 only when the reply carries response code 0; the negative header-check
				// results fall to the default message in the switch below.
				int failedReason = parseReply(result);
				
				if (0 == failedReason) {					
					ossd = new OtherSettingsscheduleingData();
					ossd.Parse(result);					
					showsettings();
				} else {
					int errId;
					
					switch (failedReason) {
					case 3:
						errId = R.string.lvideo_camera_offline;
						break;
					case 2:
						errId = R.string.lvideo_user_full;
						break;
					case 1:
						errId = R.string.lvideo_password_error;		
						break;
					case 15:
						errId = R.string.lvideo_access_denied;
						break;
					case 7:
						errId = R.string.lvideo_reject;
						break;
					case 4:
						errId = R.string.settings_updated_failed;
						break;
					case 5:
						errId = R.string.get_settings_failed;
						break;
					case 8:
						errId = R.string.error;
						break;
					default:
						errId = R.string.getsettings_get_Other_settings_failed;
						break;
					}
					Log.e("mCamView-OtherSettingsscheduleSchedule", "Faield reason = " + failedReason + ". errId = " + errId);
					MsgDialog md = new MsgDialog(OtherSettingsscheduleSchedule.this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {							
							OtherSettingsscheduleSchedule.this.finish();						
						}
					});
					md.Show();			
				}
			}

		}

		/**
		 * Returns -1, -2 or -3 when the magic bytes, format version or message type (121, the
		 * reply to the 120 request) do not match; otherwise the failure reason when the response
		 * code is nonzero, else 0.
		 */
		int parseReply(byte[] packet) {
			if ( (((byte) 0xAB) != packet[0])    /* magic id */
			    || (((byte) 0xCD) != packet[1]) ) {
				Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",packet[0], packet[1]));
				return -1;
			}

			if (1 != packet[4]) {    /* message format version */
				Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("message format version %d incorrect", packet[4]));
				return -2;
			}

			if (121 != packet[5]) {
				Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("message type %d isn't GSS_MSG_GET_SCHEDULE_EVENTS_INFO_REP(%d)",
																 packet[5], 121));
				return -3;
			}

			// Defaults make a reply without a response code field count as failure reason 1, which
			// maps to the password error message.
			byte responseCode = 1;
			byte failedReason = 1;
			byte modelID = 0;
			// Big-endian 16-bit length from bytes 2 and 3; the loop below compares field offsets
			// from the packet start against it, and also stops before reading past the buffer.
			int msgLen = (Utility.toUnsigned(packet[2]) << 8) + Utility.toUnsigned(packet[3]);
			// Fields start right after the six header bytes; each is a tag, a length byte and that
			// many value bytes, and only the first value byte is read.
			int i = 6;
			// walk the tag / length / value fields
			while (i < msgLen && i + 2 < packet.length) {
				switch (packet[i]) {
				case 9:    // response code
					responseCode = packet[i+2];
					break;
				case 10: // failure reason
					failedReason = packet[i+2];
					break;
				case 40: // device model id
					modelID = packet[i+2];
					break;
				default:
					break;
				}

				// Skips the value plus its tag and length bytes; for example a field 9, 1, 0 at
				// offset 6 sets responseCode to 0 and moves on to offset 9.
				i += (Utility.toUnsigned(packet[i+1]) + 2);
			}
			Log.d("mCamView-OtherSettingsscheduleSchedule", String.format("Parse done!"));

			if (0 == responseCode) {
				Log.i("mCamView-OtherSettingsscheduleSchedule", String.format("Play success! modelID = %d", modelID));
			} else {
				Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("responseCode = %d, failedReason = %d", responseCode,failedReason));
				return failedReason;
			}

			return responseCode;
		}
	}
	
	
	/**
	 * Shows a settings_updated progress dialog for an update request; its Back key handling
	 * matches the query task.
	 */
	private class SetOtherSettingsScheduleSchedulingTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleSchedule.this);
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.settings_updated));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Despite the log text, the Back press is not ignored: it dismisses the dialog
					// and finishes the activity.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						Log.d("xxxx", "recvd keycode_back, ignore it!");						
						cancelled = true;
						dialog.dismiss();
						OtherSettingsscheduleSchedule.this.finish();
						return true;
					}

					return false;
				}
			});
			if (!dialog.isShowing())
				dialog.show();
				
		}
}


}
