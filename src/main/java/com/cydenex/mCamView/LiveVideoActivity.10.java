package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.NetworkStateReceiver;
import com.cydenex.utility.TemperatureData;
import com.cydenex.utility.Utility;
import com.cydenex.utility.VideoSettingsData;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;

import org.apache.http.util.EncodingUtils;

public class LiveVideoActivity extends Activity implements NetworkStateReceiver.NetworkStateReceiverListener,
		ViewPager.OnPageChangeListener {

	static DatagramSocket sock_6037 = null;
	ToggleButton c_or_f_tb;
	CameraData cd;
	String day_epoch_time;
	String day_header;
	private ProgressDialog dialog;
	LinearLayout f_layout_day;
	LinearLayout f_layout_month;
	RelativeLayout icon_feature_layout;
	LinearLayout layout_day;
	LinearLayout layout_month;
	MsgDialog md;
	String month_epoch_time;
	String month_header;
	String now_epoch_time;
	TemperatureData temp_data;
	RelativeLayout temperature_chart_layout;
	RelativeLayout temperaturelayout;
	View view;
	VideoSettingsData vsd_get;
	int modelID = -1;
	Timer T = new Timer();
	boolean day_status = false;
	boolean c_choose = false;
	boolean temperature_chart_firsttime = true;
	boolean get_temperature_data = true;
	boolean needResendTemperatureData = false;
	int settings_channel_number = 13;
	int failreason_for_temperature = 0;
	int resend_count = 3;
	boolean pantiltStatus = true;

	private class GetTemperatureInfoTask extends AsyncTask<String,Void, byte[]> {
		@Override
		protected byte[] doInBackground(String... tempstr) {
			String camid = tempstr[0];
			byte[] rsp = null;
			try {
				// This uses the shared static socket, which this task does not create. If it is
				// still null, the NullPointerException is caught below and the task returns null.
				sock_6037.setSoTimeout(10000);
				// Bytes 11 to 19 take the first nine ASCII bytes of the camera id. A shorter id
				// throws ArrayIndexOutOfBoundsException, which none of the catches handle.
				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				int pkt_len = 25;
				byte[] msg = new byte[pkt_len];

				msg[0] = (byte)0xAB; 
				msg[1] = (byte)0xCD;

				msg[2] = 0;
				// Bytes 2 and 3 hold the big-endian length, 21, which is the packet size of 25
				// minus the 4-byte header.
				msg[3] = (byte)21;
				msg[4] = 1;
				msg[5] = (byte)158;
				//Session id
				msg[6] = 1;
				msg[7] = 1;
				//Channel no
				msg[8] = (byte)( settings_channel_number);
				//camera id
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
				msg[19] = camid_array[8];

				msg[20] = 0;
				msg[21] = (byte)228;
				msg[22] = 1;
				msg[23] = (byte)( 0);
				msg[24] = (byte)0xfe;

				final InetAddress ADDRESS;

				try {
					ADDRESS = InetAddress.getByName("127.0.0.1");
					final int PORT = 6037;
					DatagramPacket p = new DatagramPacket(msg, msg.length, ADDRESS, PORT);

					try {
						sock_6037.send(p);

						// The receive buffer is 1514 bytes, and a longer datagram is cut to fit.
						// parseReply bounds its loop by pkt.length, so it only sees this buffer.
						rsp = new byte[1514];
						final int RSP_LEN = rsp.length;
						DatagramPacket rspPck = new DatagramPacket(rsp, RSP_LEN);

						sock_6037.receive(rspPck);
					}
					catch (InterruptedIOException ex_ie) {
						Log.i("mCamView-LiveVideoActivity", "5 sock.receive timeout!!!");
						rsp = null;
					}
					catch (IOException ie) {
						Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
						rsp = null;
					}
				}
				catch (UnknownHostException uhe) {
					Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
				}
			}
			catch (NullPointerException n) {
				Log.e("mCamView-LiveVideoActivity", "SocketException = " + n.toString());
			}
			catch (SocketException se) {
				Log.e("mCamView-LiveVideoActivity", "SocketException = " + se.toString());
			}

			return rsp;
		}


		@Override
		protected void onPostExecute(byte[] body) {
			int failedReason = -1;
			failedReason = parseReply(body);
			failreason_for_temperature = failedReason;
			try {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
			catch (NullPointerException e) {
				Log.i("mCamView-LiveVideoActivity", e.toString());
			}
			catch (IllegalArgumentException e) {
				Log.i("mCamView-LiveVideoActivity", e.toString());
			}
			catch (WindowManager.BadTokenException e) {
				Log.i("mCamView-LiveVideoActivity", e.toString());
			}


			// Any nonzero result, including -1 for a timeout, only sets needResendTemperatureData
			// and does not retry here. The cases in the switch have no effect.
			if (failedReason == 0) {
				temp_data = new TemperatureData();
				temp_data.Parse(body);
				Log.i("mCamView-LiveVideoActivity", "temp_data.day_v_null = " + temp_data.day_v_null);
				// day_v_null equal to 1 is treated as too little data, and dismissing the dialog
				// finishes the activity.
				if (temp_data.day_v_null == 1) {
					MsgDialog md = new MsgDialog(LiveVideoActivity.this,
							R.string.error,
							R.string.insuffient_data_temperature,
							false,
							R.string.ok,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int id) {
							finish();
						}
					});
					try {
						md.Show();
					}
					catch (WindowManager.BadTokenException e) {
						Log.i("mCamView-LiveVideoActivity", "BadTokenException" + e);
					}
					return;
				}
				else {
					showTemperature();
					return;
				}
			}
			else {//the temperature info has to be requested again
				needResendTemperatureData = true;
				switch (failedReason) {
				case 2:
					break;
				case 3:
					break;
				case 4:
					break;
				}
			}

		}

		/*
		 * Return value:
		 *  0: succeeded
		 * -1: no reply or magic id error
		 * -2: message format error
		 * -3: wrong rep
		 * otherwise: failedReason of the reply
		 */
		int parseReply(byte[] pkt) {
			int failedReason = -1;
			// A null body means no reply or a socket error in doInBackground, and it maps to -1
			// like a bad magic id.
			if (null == pkt)
				return failedReason;
			if (pkt[0] == (byte)0xAB && pkt[1] == (byte)0xCD) {
				if (1 != pkt[4]) {
					Log.e("mCamView-LiveVideoActivity", String.format("message format version %d incorrect", pkt[4]));
					failedReason = -2;
				}
				else {
					// The type byte is compared unsigned because 159 does not fit in a signed Java
					// byte. A plain comparison with pkt[5] would never match.
					if (159 == Utility.toUnsigned(pkt[5])) {
						// Once the type matches, the result defaults to 1, so a reply with a
						// nonzero or absent response code and no failure field still counts as
						// failed. A response code of 0 returns 0 whatever failure field was sent.
						failedReason = 1;
						int responseCode = 1;
						int modelID = 0;
						// The declared length is big-endian in bytes 2 and 3; for example 0x00,
						// 0x15 gives 21. It is compared with the cursor index, which starts at 6,
						// the first byte after the header.
						int dataLen = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
						int i = 6;
						int name_len = 0;
						// Each field is a type byte, a length byte, then that many value bytes, so
						// the cursor advances by 2 + length. The loop stops at the declared length
						// or two bytes before the buffer end, so a zero length still advances by 2
						// and cannot spin. Only the first value byte is read for each field.
						while (i < dataLen && i + 2 < pkt.length) {
							name_len = Utility.toUnsigned(pkt[i+1]);
							switch (pkt[i]) {
							case (byte)0x09:
								responseCode = pkt[i+2];
								break;
							case (byte)0x0A:
								failedReason = pkt[i+2];
								break;
							case (byte)0x28:
								modelID = pkt[i+2];
								break;
							}
							i += 2 + name_len;
						}
						Log.d("mCamView-LiveVideoActivity", "Parse done!");
						if (responseCode == 0) {
							Log.i("mCamView-LiveVideoActivity", String.format("Play success! modelID = %d", modelID));
							return 0;
						}
						else {
							Log.e("mCamView-LiveVideoActivity", String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
						}
					}
					else {
						Log.e("mCamView-LiveVideoActivity", String.format("message type %d isn't GSS_MSG_GET_TEMPERATURE_RECORDS_REP(%d)",
								pkt[5], 159));
						failedReason = -3;
					}
				}
			}
			else {
				Log.e("mCamView-LiveVideoActivity", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
						pkt[0], pkt[1]));
			}

			return failedReason;
		}

		public void showTemperature() {
			needResendTemperatureData = false;
			now_epoch_time = spilt_time(temp_data.now_epoch_time);
			if (temp_data.day_v_null == 0) {
				// With no missing hours, the day range starts 23 hours before now, so a 24-hour
				// chart spans points 0 through 23.
				day_epoch_time = spilt_time(temp_data.now_epoch_time - 3600*23);
			}
			else {
				// The integer division already floors, so Math.floor has no effect. For example,
				// 50 gives temp_a = 2 and temp_b = 7200 seconds. Whole days are offset by 23 hours
				// each, not 24.
				long temp_a = (long)Math.floor(temp_data.day_v_null / 24);
				long temp_b = (long)( (temp_data.day_v_null % 24) * 3600);
				day_epoch_time = spilt_time(temp_data.now_epoch_time - 3600*23*temp_a - temp_b);
				Log.i("mCamView-LiveVideoActivity"," day time " + day_epoch_time);
			}
			Log.i("mCamView-LiveVideoActivity", "temp_data.mom_v_null = " + temp_data.mom_v_null);
			if (temp_data.mom_v_null == 0) {
				// With no missing values, the month range starts 30 full days (2,592,000 s) before
				// now. Partial ranges use the same 23-hour-per-day rule as the day range.
				month_epoch_time = spilt_time(temp_data.now_epoch_time - 3600*24*30);
			}
			else {
				long temp_a = (long)(Math.floor(temp_data.mom_v_null / 24));
				long temp_b = (long)( (temp_data.mom_v_null % 24) * 3600);
				month_epoch_time = spilt_time(temp_data.now_epoch_time - 3600*23*temp_a - temp_b);		
			}

			day_header = day_epoch_time + "~" + now_epoch_time;
			month_header = month_epoch_time + "~" + now_epoch_time;

			// The chart starts in the c_choose state, so the first toggle press shows the f_
			// layouts. day_status decides whether the day or the month layouts are used.
			c_choose = true;
			c_or_f_tb = (ToggleButton) view.findViewById(R.id.c_or_f_toggleButton_live);

			c_or_f_tb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (day_status) {
						if (c_choose) {
							layout_day.setVisibility(View.INVISIBLE);
							layout_month.setVisibility(View.INVISIBLE);
							f_layout_day.setVisibility(View.VISIBLE);
							f_layout_month.setVisibility(View.INVISIBLE);
							c_choose = false;
						}
						else {
							layout_day.setVisibility(View.VISIBLE);
							layout_month.setVisibility(View.INVISIBLE);
							f_layout_day.setVisibility(View.INVISIBLE);
							f_layout_month.setVisibility(View.INVISIBLE);
							c_choose = true;
						}
					}
					else {
						if (c_choose) {
							layout_day.setVisibility(View.INVISIBLE);
							layout_month.setVisibility(View.INVISIBLE);
							f_layout_day.setVisibility(View.INVISIBLE);
							f_layout_month.setVisibility(View.VISIBLE);
							c_choose = false;
						} else {
							layout_day.setVisibility(View.INVISIBLE);
							layout_month.setVisibility(View.VISIBLE);
							f_layout_day.setVisibility(View.INVISIBLE);
							f_layout_month.setVisibility(View.INVISIBLE);
							c_choose = true;
						}
					}
				}
			});

			final ImageView month_bt = (ImageView) view.findViewById(R.id.day_or_hour_live);
			month_bt.setSelected(true);

			month_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (day_status) {
						month_bt.setImageDrawable(getResources().getDrawable(R.drawable.live_day_month_right));
						if (c_choose) {
							layout_day.setVisibility(View.INVISIBLE);
							layout_month.setVisibility(View.VISIBLE);
							f_layout_day.setVisibility(View.INVISIBLE);
							f_layout_month.setVisibility(View.INVISIBLE);				
						}
						else {
							layout_day.setVisibility(View.INVISIBLE);
							layout_month.setVisibility(View.INVISIBLE);
							f_layout_day.setVisibility(View.INVISIBLE);
							f_layout_month.setVisibility(View.VISIBLE);
						}
						day_status = false;
					}
					else {
						month_bt.setImageDrawable(getResources().getDrawable(R.drawable.live_day_month_left));
						if (c_choose) {
							layout_day.setVisibility(View.VISIBLE);
							layout_month.setVisibility(View.INVISIBLE);
							f_layout_day.setVisibility(View.INVISIBLE);
							f_layout_month.setVisibility(View.INVISIBLE);
						}
						else {
							layout_day.setVisibility(View.INVISIBLE);
							layout_month.setVisibility(View.INVISIBLE);
							f_layout_day.setVisibility(View.VISIBLE);
							f_layout_month.setVisibility(View.INVISIBLE);
						}
						day_status = true;
					}
				}
			});

			// The X/Y axes and graph data are built before the default visibility is set, so only
			// layout_day stays visible at first.
			day_show_X_Y();
			day_graph_data();
			show_X_Y();
			//default to hide the layouts.
			f_layout_day.setVisibility(View.INVISIBLE);
			f_layout_month.setVisibility(View.INVISIBLE);
			layout_month.setVisibility(View.INVISIBLE);

			//switch to the chart only once per request
			if (get_temperature_data) {
				get_temperature_data = false;
				temperaturelayout.setVisibility(View.INVISIBLE);
				icon_feature_layout.setVisibility(View.INVISIBLE);
				temperature_chart_layout.setVisibility(View.VISIBLE);
				if (temperature_chart_firsttime || failreason_for_temperature != 0) {
					day_status = true;
					temperature_chart_firsttime = false;
				}
			}
		}

	}

	private class GetVideoSettingsTask extends AsyncTask<String,Void, byte[]> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected byte[] doInBackground(String... tempstr) {
			String camid = tempstr[0];
			byte[] rsp = null;
			// This local socket shadows the static sock_6037. It is created and always closed in
			// the finally block, so this task does not share the temperature task's socket.
			DatagramSocket sock_6037 = null;
			try {

				sock_6037 = new DatagramSocket();
				sock_6037.setSoTimeout(20000);

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				int pkt_len = 25;
				byte[] msg = new byte[pkt_len];

				msg[0] = (byte)0xAB; 
				msg[1] = (byte)0xCD;

				msg[2] = 0;
				msg[3] = (byte)21;
				msg[4] = 1;
				msg[5] = (byte)11;
				//Session id
				msg[6] = 1;
				msg[7] = 1;
				//Channel no
				msg[8] = (byte)(1);
				//camera id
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
				msg[19] = camid_array[8];

				msg[20] = 0;
				msg[21] = 3;
				msg[22] = 1;
				msg[23] = (byte)0;
				msg[24] = (byte)0xfe;

				final InetAddress ADDRESS;

				try {
					ADDRESS = InetAddress.getByName("127.0.0.1");
					final int PORT = 6037;
					DatagramPacket p = new DatagramPacket(msg, msg.length, ADDRESS, PORT);

					try {
						sock_6037.send(p);

						rsp = new byte[1514];
						final int RSP_LEN = rsp.length;
						DatagramPacket rspPck = new DatagramPacket(rsp, RSP_LEN);
						sock_6037.receive(rspPck);
					}
					catch (InterruptedIOException ex_ie) {

						Log.i("mCamView-LiveVideoActivity", "sock.receive timeout!!!");
						rsp = null;

					}
					catch (IOException ie) {
						Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
						rsp = null;
					}
				}
				catch (UnknownHostException uhe) {
					Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
				}
			}
			catch (SocketException se) {
				Log.e("mCamView-LiveVideoActivity", "SocketException = " + se.toString());
			}
			finally {
				if (sock_6037 != null) {sock_6037.close();}
			}

			return rsp;
		}


		@Override
		protected void onPostExecute(byte[] body) {
			// A null body, from a timeout or socket error, ends silently with no retry. Only a
			// parsed failure is retried.
			if (body != null) {
				int failedReason = -1;
				failedReason = parseReply(body);
				if (failedReason == 0) {
					vsd_get = new VideoSettingsData();
					vsd_get.Parse(body);

					// Only a value of 0 disables pan/tilt, and any other value enables it.
					if ( vsd_get.remoteMotorControllable == 0) {
						pantiltStatus = false;
					}
					else {
						pantiltStatus = true;
					}
					Log.e("camdebug", "pantiltStatus = " + pantiltStatus);
				}
				else {
					//retry
					if (resend_count > 0) {
						new GetVideoSettingsTask().execute(cd.camId);
						resend_count --;
					}
				}
			}
		}

		/*
		 * Return value:
		 *  0: succeeded
		 * -1: magic id error
		 * -2: message format error
		 * -3: wrong rep
		 * otherwise: failedReason of the reply
		 */
		int parseReply(byte[] pkt) {
			int failedReason = -1;
			// This version has no null check, but onPostExecute only calls it with a non-null
			// body.
			if (pkt[0] == (byte)0xAB && pkt[1] == (byte)0xCD) {
				if (1 != pkt[4]) {
					Log.e("mCamView-LiveVideoActivity", String.format("message format version %d incorrect", pkt[4]));
					failedReason = -2;
				}
				else {
					// pkt[5] is compared signed, which works here because 12 is below 128.
					if (12 == pkt[5]) {
						int responseCode = 1;
						int modelID = 0;
						failedReason = 1;

						int dataLen = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);

						int i = 6;
						int name_len = 0;
						while (i < dataLen && i + 2 < pkt.length) {
							name_len = Utility.toUnsigned(pkt[i+1]);

							switch (pkt[i]) {
							case (byte)0x01:
								break;
							case (byte)0x09:
								responseCode = pkt[i+2];
								break;
							case (byte)0x0A:
								failedReason = pkt[i+2];
								break;
							case (byte)0x28:
								modelID = pkt[i+2];
								break;
							default:{
								Log.e("mCamView-LiveVideoActivity", String.format("unknown variable 0x%x", pkt[i]));
								break;
							}
							}
							i += 2 + name_len;
						}

						Log.d("mCamView-LiveVideoActivity", "Parse done!");
						if (responseCode == 0) {
							Log.i("mCamView-LiveVideoActivity", String.format("Play success! modelID = %d", modelID));
							return 0;
						}
						else {
							Log.e("mCamView-LiveVideoActivity", String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
						}

					}
					else {

						Log.e("mCamView-LiveVideoActivity", String.format("message type %d isn't GSS_MSG_PLAY_REP(%d)",
								pkt[5], 4));
						failedReason = -3;
					}
				}
			}
			else {
				Log.e("mCamView-LiveVideoActivity", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
						pkt[0], pkt[1]));
			}

			return failedReason;
		}

	}

}
