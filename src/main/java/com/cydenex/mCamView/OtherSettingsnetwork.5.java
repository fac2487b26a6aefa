package com.cydenex.mCamView;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsNetworkWiFiScanData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

/*
 * Network settings screen. The Wi-Fi scan information task queries the camera
 * for its network settings over UDP, parses the reply and shows the results,
 * retrying once before showing an error dialog.
 */
public class OtherSettingsnetwork extends ListActivity implements
		AbsListView.OnScrollListener {

	/**
	 * Worker that asks the local service for the camera's Wi-Fi settings. It runs again once on
	 * failure and schedules a settings write after a successful parse.
	 */
	private class OtherSettingsWifiScaninfoTask extends
			AsyncTask<String, Void, byte[]> {
		private ProgressDialog dialog = new ProgressDialog(
				OtherSettingsnetwork.this);
		/**
		 * Set when the user backs out of the progress dialog; the task result is still handled
		 * afterward.
		 */
		boolean cancelled = false;

		// can use UI thread here
		@Override
		protected void onPreExecute() {
			Log.e("asaCatchLog", "in other settings WifiScaninfoTask onPreExecute");
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setMessage(OtherSettingsnetwork.this
					.getString(R.string.get_settings));

			this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int events,
						KeyEvent event) {
					// Only the first back-key event is handled, so a held key does not call finish
					// repeatedly.
					if ((events == KeyEvent.KEYCODE_BACK)
							&& (event.getRepeatCount() == 0)) {
						cancelled = true;

						dialog.dismiss();
						OtherSettingsnetwork.this.finish();

						return true;
					} else {
						return false;
					}
				}
			});


			// show() can throw BadTokenException if the activity window is already gone; the
			// exception is logged and ignored.
			try {
				if (!this.dialog.isShowing()) {
					this.dialog.show();
				}
			} catch (WindowManager.BadTokenException e) {
				Log.i("mCamView-OtherSettingsnetwork", e.toString());
			}

		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected byte[] doInBackground(String... arg0) {
			Log.e("asaCatchLog", "in other settings WifiScaninfoTask doInBackground");
			String admin_account = (String) OtherSettingsnetwork.this.bundle
					.getSerializable("admin_account");
			String admin_pw = (String) OtherSettingsnetwork.this.bundle
					.getSerializable("admin_pw");
			// The credentials are stored on the activity so later tasks can reuse them.
			OtherSettingsnetwork.this.Admin_data[0] = admin_account;
			OtherSettingsnetwork.this.Admin_data[1] = admin_pw;
			String camid = arg0[0];
			DatagramSocket sock = null;

			try {
				sock = new DatagramSocket();
				// A receive that waits more than 30 seconds throws, which is caught below, and the
				// task returns null.
				sock.setSoTimeout(30000);
				// build request message

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] account_array = EncodingUtils
						.getAsciiBytes(OtherSettingsnetwork.this.Admin_data[0]);
				byte[] password_array = EncodingUtils
						.getAsciiBytes(OtherSettingsnetwork.this.Admin_data[1]);
				// Fixed part of the request is 80 bytes; account and password are added as
				// variable-length fields. Example: a 5-byte account and 8-byte password give len =
				// 93.
				int len = 80 + account_array.length + password_array.length;
				byte[] txMsg = new byte[len];
				txMsg[0] = (byte) 0xab;
				txMsg[1] = (byte) 0xcd;
				txMsg[2] = (byte) 0x00;
				// Only the low byte of the body length is written and byte 2 is always zero, so
				// the length is correct only while len - 4 stays below 256. The reply parser reads
				// bytes 2 and 3 as a 16-bit big-endian length.
				txMsg[3] = (byte) (len - 4);
				txMsg[4] = 1; // message format version
				txMsg[5] = 100; // message type : GSS_MSG_GET_WIFI_NETWORK_INFO_REQ
				txMsg[6] = 1; // extension, 0: no extension 1: has extension
				txMsg[7] = 1; // extension id
				txMsg[8] = 1; // security level
				txMsg[9] = 2; // cam id type
				txMsg[10] = 10; // string length in bytes
				// Only the first nine bytes of camid are copied, so camid must be at least nine
				// ASCII characters or this throws ArrayIndexOutOfBoundsException. Longer ids are
				// truncated.
				txMsg[11] = camid_array[0];
				txMsg[12] = camid_array[1];
				txMsg[13] = camid_array[2];
				txMsg[14] = camid_array[3];
				txMsg[15] = camid_array[4];
				txMsg[16] = camid_array[5];
				txMsg[17] = camid_array[6];
				txMsg[18] = camid_array[7];
				txMsg[19] = camid_array[8];
				txMsg[20] = 0; // delimiter
				// Account field: tag 14, then a length that counts the trailing zero byte, then
				// the bytes. Offsets after this point shift by the account length.
				txMsg[21] = 14;
				txMsg[22] = (byte) (account_array.length + 1);
				for (int i = 0; i < account_array.length; i++) {
					txMsg[23 + i] = account_array[i];
				}
				txMsg[23 + account_array.length] = 0;// NULL
				// Password field: tag 15, then a length that includes the trailing zero, then the
				// bytes. Offsets after this point shift by both lengths.
				txMsg[24 + account_array.length] = 15;
				txMsg[25 + account_array.length] = (byte) (password_array.length + 1);
				for (int i = 0; i < password_array.length; i++) {
					txMsg[26 + account_array.length + i] = password_array[i];
				}
				txMsg[26 + account_array.length + password_array.length] = 0;// NULL
				// From here to the end, each 4-byte group is a tag followed by 2, 0, 0. Thirteen
				// such groups fill the last 52 bytes, so the request totals 28 + 52 = 80 fixed
				// bytes.
				txMsg[27 + account_array.length + password_array.length] = 123;
				txMsg[28 + account_array.length + password_array.length] = 2;
				txMsg[29 + account_array.length + password_array.length] = 0;
				txMsg[30 + account_array.length + password_array.length] = 0;
				txMsg[31 + account_array.length + password_array.length] = 91;
				txMsg[32 + account_array.length + password_array.length] = 2;
				txMsg[33 + account_array.length + password_array.length] = 0;
				txMsg[34 + account_array.length + password_array.length] = 0;
				txMsg[35 + account_array.length + password_array.length] = 92;
				txMsg[36 + account_array.length + password_array.length] = 2;
				txMsg[37 + account_array.length + password_array.length] = 0;
				txMsg[38 + account_array.length + password_array.length] = 0;
				txMsg[39 + account_array.length + password_array.length] = 93;
				txMsg[40 + account_array.length + password_array.length] = 2;
				txMsg[41 + account_array.length + password_array.length] = 0;
				txMsg[42 + account_array.length + password_array.length] = 0;
				txMsg[43 + account_array.length + password_array.length] = 94;
				txMsg[44 + account_array.length + password_array.length] = 2;
				txMsg[45 + account_array.length + password_array.length] = 0;
				txMsg[46 + account_array.length + password_array.length] = 0;
				txMsg[47 + account_array.length + password_array.length] = 95;
				txMsg[48 + account_array.length + password_array.length] = 2;
				txMsg[49 + account_array.length + password_array.length] = 0;
				txMsg[50 + account_array.length + password_array.length] = 0;
				txMsg[51 + account_array.length + password_array.length] = 96;
				txMsg[52 + account_array.length + password_array.length] = 2;
				txMsg[53 + account_array.length + password_array.length] = 0;
				txMsg[54 + account_array.length + password_array.length] = 0;
				txMsg[55 + account_array.length + password_array.length] = 125;
				txMsg[56 + account_array.length + password_array.length] = 2;
				txMsg[57 + account_array.length + password_array.length] = 0;
				txMsg[58 + account_array.length + password_array.length] = 0;
				txMsg[59 + account_array.length + password_array.length] = 126;
				txMsg[60 + account_array.length + password_array.length] = 2;
				txMsg[61 + account_array.length + password_array.length] = 0;
				txMsg[62 + account_array.length + password_array.length] = 0;
				txMsg[63 + account_array.length + password_array.length] = 127;
				txMsg[64 + account_array.length + password_array.length] = 2;
				txMsg[65 + account_array.length + password_array.length] = 0;
				txMsg[66 + account_array.length + password_array.length] = 0;
				// Values above 127 are masked and cast, so they are stored as the matching
				// unsigned byte.
				txMsg[67 + account_array.length + password_array.length] = (byte) (128 & 0xff);
				txMsg[68 + account_array.length + password_array.length] = 2;
				txMsg[69 + account_array.length + password_array.length] = 0;
				txMsg[70 + account_array.length + password_array.length] = 0;
				txMsg[71 + account_array.length + password_array.length] = (byte) (129 & 0xff);
				txMsg[72 + account_array.length + password_array.length] = 2;
				txMsg[73 + account_array.length + password_array.length] = 0;
				txMsg[74 + account_array.length + password_array.length] = 0;
				txMsg[75 + account_array.length + password_array.length] = (byte) (130 & 0xff);
				txMsg[76 + account_array.length + password_array.length] = 2;
				txMsg[77 + account_array.length + password_array.length] = 0;
				txMsg[78 + account_array.length + password_array.length] = 0;
				txMsg[79 + account_array.length + password_array.length] = (byte) (254 & 0xff);

				InetAddress serverAddr;
				int serverPort = 6037;
				/* dest port */
				try {
					// The request goes to port 6037 on the loopback address, not to the camera
					// directly.
					serverAddr = InetAddress.getByName("127.0.0.1");
					DatagramPacket p = new DatagramPacket(txMsg, txMsg.length,
							serverAddr, serverPort);
					// Send UDP packet
					try {
						sock.send(p);
						// wait reply
						try {
							// 1514 bytes is the largest reply accepted; anything longer is cut off
							// by DatagramPacket. The whole buffer is returned, so bytes after the
							// real reply are zero.
							byte[] rxMsg = new byte[1514];
							DatagramPacket receivedPacket = new DatagramPacket(
									rxMsg, rxMsg.length);
							sock.receive(receivedPacket);
							// The socket is set to null so the finally block does not close it a
							// second time.
							sock.close();
							sock = null;
							return rxMsg;
						} catch (InterruptedIOException e) {
							Log.i("mCamView-OtherSettingsnetwork",
									"sock.receive timeout!!!");
						} catch (IOException ie) {
							Log.e("mCamView-OtherSettingsnetwork",
									"IOException, ie = " + ie.toString());
						}
					} catch (IOException ie) {
						Log.e("mCamView-OtherSettingsnetwork",
								"IOException, ie = " + ie.toString());
					}
				} catch (UnknownHostException uhe) {
					Log.e("mCamView-OtherSettingsnetwork",
							"UnknownHostException, uhe = " + uhe.toString());
				}

			} catch (SocketException se) {
				Log.e("mCamView-OtherSettingsnetwork", "SocketException = "
						+ se.toString());
			} finally {
				// Closes the socket on every path that did not return a reply.
				if (sock != null) {
					sock.close();
				}
			}
			return null;
		}

		// can use UI thread here
		@Override
		protected void onPostExecute(byte[] rxMsg) {
			// A null result means the socket, send or receive failed or timed out. scan_resend
			// allows one more attempt before the error dialog that ends the activity.
			if (rxMsg == null) {
				if (OtherSettingsnetwork.this.scan_resend > 0) {
					new OtherSettingsWifiScaninfoTask()
							.execute(OtherSettingsnetwork.this.cd.camId);
					// The counter is shared with the failed-reply path below, so the two paths
					// together allow only one retry.
					OtherSettingsnetwork.this.scan_resend--;
				} else {

					DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							OtherSettingsnetwork.this.finish();
						}
					};

					MsgDialog md = new MsgDialog(OtherSettingsnetwork.this,
							R.string.error, R.string.get_settings_failed,
							false, R.string.ok, o);
					try {
						md.Show();
					} catch (WindowManager.BadTokenException e) {
						Log.i("mCamView-OtherSettingsnetwork", e.toString());
					}
				}
			} else {
				// parseReply returns 0 only when the reply has the right header, version and type
				// and its response code is 0.
				int failedReason = parseReply(rxMsg);
				if (failedReason == 0) {
					if (this.dialog.isShowing()) {
						this.dialog.dismiss();
					}
					OtherSettingsnetwork.this.osnwsd = new OtherSettingsNetworkWiFiScanData();
					// The scan data is parsed from the same buffer that was just validated.
					OtherSettingsnetwork.this.osnwsd.Parse(rxMsg);
					OtherSettingsnetwork.this.show_scan_settings();

					OtherSettingsnetwork.this.wifi_set[0] = OtherSettingsnetwork.this.osnwsd.wifi_ssid;
					OtherSettingsnetwork.this.set_security_mode = OtherSettingsnetwork.this.osnwsd.wifi_sercurity_mode;
					OtherSettingsnetwork.this.set_wifi_ssid = OtherSettingsnetwork.this.wifi_set[0];
					switch (OtherSettingsnetwork.this.set_security_mode) {
					case 0:
						OtherSettingsnetwork.this.wifi_set[0] = OtherSettingsnetwork.this.set_wifi_ssid;
						OtherSettingsnetwork.this.wifi_set[1] = "";
						break;
					case 1:
						OtherSettingsnetwork.this.wifi_set[1] = OtherSettingsnetwork.this.osnwsd.wifi_wep_key;
						// A WEP key length of 5, 10, 13 or 26 characters selects set_wep_encrypt.
						// Any other length shows an error but leaves the activity open, and
						// set_wep_encrypt keeps its earlier value.
						if (OtherSettingsnetwork.this.wifi_set[1].length() == 5) {
							OtherSettingsnetwork.this.set_wep_encrypt = 63;
						} else if (OtherSettingsnetwork.this.wifi_set[1]
								.length() == 10) {
							OtherSettingsnetwork.this.set_wep_encrypt = 64;
						} else if (OtherSettingsnetwork.this.wifi_set[1]
								.length() == 13) {
							OtherSettingsnetwork.this.set_wep_encrypt = 127;
						} else if (OtherSettingsnetwork.this.wifi_set[1]
								.length() == 26) {
							OtherSettingsnetwork.this.set_wep_encrypt = 128;
						} else {

							DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							};

							MsgDialog md = new MsgDialog(
									OtherSettingsnetwork.this, R.string.error,
									R.string.network_wifi_encrypt_error, false,
									R.string.ok, o);
							try {
								md.Show();
							} catch (WindowManager.BadTokenException e) {
								Log.i("mCamView-OtherSettingsnetwork",
										e.toString());
							}
						}

						break;
					case 2:
						OtherSettingsnetwork.this.wifi_set[1] = OtherSettingsnetwork.this.osnwsd.wifi_wpa_key;
						OtherSettingsnetwork.this.set_wpa_encrypt = 1;
						break;
					}
					// The settings are sent again 500 ms after a successful read, but only when
					// isParseData is set and an SSID was read.
					if (OtherSettingsnetwork.this.isParseData) {
						if (OtherSettingsnetwork.this.wifi_set[0] != null) {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									new SetOtherSettingsNetworkWifiTask()
											.execute(OtherSettingsnetwork.this.cd.camId); // UDP
								}
							}, 500);
						}
					}
				} else {
					int errId = 0;
					// Failure reasons 8, 4 and 5 choose specific messages. Other values, including
					// the negative header errors from parseReply, use the generic message.
					switch (failedReason) {
					case 8:
						errId = R.string.error;
						break;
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
					Log.e("mCamView-OtherSettingsnetwork", "Faield reason = "
							+ failedReason + ". errId = " + errId);
					
					if (OtherSettingsnetwork.this.scan_resend > 0) {
						new OtherSettingsWifiScaninfoTask()
								.execute(OtherSettingsnetwork.this.cd.camId);
						OtherSettingsnetwork.this.scan_resend--;
					} else {
						DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								OtherSettingsnetwork.this.finish();
							}
						};

						MsgDialog md = new MsgDialog(OtherSettingsnetwork.this,
								R.string.error, errId, false, R.string.ok, o);
						try {
							md.Show();
						} catch (WindowManager.BadTokenException e) {
							Log.i("mCamView-OtherSettingsnetwork", e.toString());
						}
						
					}

				}
			}
		}

		/**
		 * parse the information in the buffer and report the result
		 * 
		 * @param rxMsg
		 *            byte array holding the buffer of received message
		 * @return the error code, 0 means successfully parsed data
		 */
		int parseReply(byte[] rxMsg) {
			int code = -1;

			// The reply must start with 0xAB 0xCD and have version 1 and type 101, the reply type
			// for request type 100. Each failed check returns its own negative code.
			if (rxMsg[0] == (byte) 0xAB && rxMsg[1] == (byte) 0xCD) {
				if (1 == rxMsg[4]) {
					int msgLen, msgType;
					int i = 0;
					// responseCode and failedReason start at 1, so a reply missing tag 0x09 counts
					// as a failure with reason 1.
					int responseCode = 1, failedReason = 1, modelID = 0;

					if (101 == (msgType = rxMsg[5])) {
						// The body length is big-endian in bytes 2 and 3 and is compared against
						// absolute offsets starting at 6.
						msgLen = (Utility.toUnsigned(rxMsg[2]) << 8)
								+ Utility.toUnsigned(rxMsg[3]);
						Log.i("mCamView-OtherSettingsnetwork", String.format(
								"dataLen = %d i = %d ", msgLen, i));
						// The body is a run of tag, length, value records. i moves past each value
						// using its one-byte length, and i + 2 < rxMsg.length stops the scan
						// before it reads past the buffer.
						for (i = 6; i < msgLen && i + 2 < rxMsg.length; i += Utility
								.toUnsigned(rxMsg[i + 1]) + 2) {
							switch (rxMsg[i]) {

							case 0x09:
								// Only the first value byte of each known tag is read. Unknown
								// tags are skipped.
								responseCode = rxMsg[i + 2];
								break;
							case 0x0A:
								failedReason = rxMsg[i + 2];
								break;
							case 0x28:
								modelID = rxMsg[i + 2];
								break;
							}
						}
						Log.d("mCamView-OtherSettingsnetwork", "Parse done!");
						if (responseCode == 0) {
							code = 0;
							Log.i("mCamView-OtherSettingsnetwork", String
									.format("Play success! modelID = %d",
											modelID));
						} else {
							Log.e(
									"mCamView-OtherSettingsnetwork",
									String
											.format(
													"responseCode = %d, failedReason = %d",
													responseCode, failedReason));
							code = failedReason; // detail information
						}
					} else {
						Log
								.e(
										"mCamView-OtherSettingsnetwork",
										String
												.format(
														"message type %d isn't GSS_MSG_GET_WIFI_NETWORK_INFO_REP(%d)",
														msgType, 101));
						code = -3; // message format/version/type is incorrect
					}

				} else {
					Log
							.e(
									"mCamView-OtherSettingsnetwork",
									String
											.format(
													"message format version %d incorrect",
													rxMsg[4]));
					code = -2; // message format/version/type is incorrect
				}
			} else {
				Log
						.e(
								"mCamView-OtherSettingsnetwork",
								String
										.format(
												"magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
												rxMsg[0], rxMsg[1]));
				code = -1; // magic id not match
			}

			return code;
		}

	}

	CameraData cd;
	Bundle bundle;
	String[] Admin_data = new String[2];
	String[] wifi_set = new String[2];
	OtherSettingsNetworkWiFiScanData osnwsd;
	int set_security_mode;
	String set_wifi_ssid;
	int set_wep_encrypt;
	int set_wpa_encrypt;
	/**
	 * Number of retries the scan task may still make. It is decremented when a retry is started.
	 */
	int scan_resend = 1;
	boolean isParseData = false;
}
