package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;
import com.cydenex.utility.ByteArrayList;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.NetworkStateReceiver;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class LiveVideoActivity extends Activity implements
		NetworkStateReceiver.NetworkStateReceiverListener, ViewPager.OnPageChangeListener {

	static DatagramSocket sock_6037 = null;
	CameraData cd;
	private ProgressDialog dialog;
	int status;
	boolean end = false, end_6666 = false, upgrade_syn = false;
	Handler mmHandler = null;
	boolean use_http_auto_upgrade = false;
	int use_auto_upgrade;
	int config_open = 0;
	String[] Admin_data = new String[2];
	int reconnect_count = 0;
	Handler gen_handler;
	TextView debug_nat;
	boolean show_change_pw = false, show_disconnect_dialog = false, is_upgrade = false;
	String path;
	MsgDialog md;

	Button disconnect;

	private class SetupConnectionTask extends
			AsyncTask<CameraData, String, byte[]> {
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
			mmHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					switch (msg.what) {

					case 224:
						dialog.setMessage(getString(R.string.lvideo_handshaking));
						break;
					case 225:
						dialog.setMessage(getString(R.string.lvideo_handshaking2));
						break;
					case 226:
						dialog.setMessage(getString(R.string.disconnect));
						break;
					case 232:
						reconnect_count++;
						debug_nat.setText(String.format("reconnect count = %d", reconnect_count));
						break;
					case 242:
						dialog.setMessage(getString(R.string.disconnect));

						end = true;
						end_6666 = true;

						dialog.dismiss();

						stopConnection();

						if (!show_change_pw) {
							if (!show_disconnect_dialog) {
								md = new MsgDialog(LiveVideoActivity.this, -1, R.string.lvideo_disconnected,
										false, R.string.ok, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										System.runFinalization();
										Runtime.getRuntime().gc();
										System.gc();

										LiveVideoActivity.this.finish();

									}
								});
								md.Show();
								}
							}

						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};

			/* don't show dialog when fw upgrade */
			if (end == false) {
				try {
					if (dialog != null) {
						if (!dialog.isShowing() && !isFinishing()) {
							dialog.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			dialog.setMessage(getString(R.string.lvideo_locating));

			dialog.setButton(getText(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							cancelled = true;
							end_6666 = true;
							end = true;

							System.runFinalization();
							Runtime.getRuntime().gc();
							System.gc();
							LiveVideoActivity.this.finish();
						}
					});
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
					if (4 == arg1 && arg2.getRepeatCount() == 0) {
						Log.d("xxxx", "recvd keycode_back, ignore it!");
						cancelled = true;
						end_6666 = true;
						end = true;

						stopConnection();

						if (gen_handler != null) {
							gen_handler.removeCallbacksAndMessages(null);
							}

						System.runFinalization();
						Runtime.getRuntime().gc();
						System.gc();
						LiveVideoActivity.this.finish();
						}
					return false;
					}
				});
			}

		@Override
		protected byte[] doInBackground(CameraData... params) {
			DatagramSocket sock = null;
			final CameraData cd = params[0];
			byte[] Buf;
			int pkt_len, serverPort;
			byte high, low;
			DatagramPacket pkt;
			InetAddress servAddr;

			try {
				sock = new DatagramSocket();
				sock.setSoTimeout(60 * 1000);
				// Build the play request packet.
				ByteArrayList.list = new ArrayList<Byte>();
				ByteArrayList.list.add((byte) 0xAB);
				ByteArrayList.list.add((byte) 0xCD);

				ByteArrayList.list.add((byte) 0x00);// length
				ByteArrayList.list.add((byte) 0x00);

				ByteArrayList.list.add((byte) 0x01);
				ByteArrayList.list.add((byte) 0x03);
				ByteArrayList.list.add((byte) 0x01);
				ByteArrayList.list.add((byte) 0x01);
				ByteArrayList.list.add((byte) 0x00);
				// ID
				ByteArrayList.add(2, cd.camId);
				ByteArrayList.add(3, cd.password);
				// stream type
				ByteArrayList.list.add((byte) 0xD1);
				ByteArrayList.list.add((byte) 0x01);
				if (cd.streamingType == 0)
					ByteArrayList.list.add((byte) 0x01);
				else
					ByteArrayList.list.add((byte) 0x00);

				path = getFileStreamPath(cd.camId).toString();
				ByteArrayList.add(68, path);

				// length filled here
				ByteArrayList.list.add((byte) 0xFE);
				pkt_len = ByteArrayList.list.size();
				high = (byte) ((pkt_len - 4) >> 8);
				low = (byte) ((pkt_len - 4) & 0xFF);
				ByteArrayList.list.set(2, low);
				ByteArrayList.list.set(3, high);

				Buf = ByteArrayList.getByteArray();

				try {
					servAddr = InetAddress.getByName("127.0.0.1");
					serverPort = 6037;
					pkt = new DatagramPacket(Buf, pkt_len, servAddr, serverPort);
					try {
						sock.send(pkt);
						final byte[] rxbuf1 = new byte[1514];
						pkt = new DatagramPacket(rxbuf1, rxbuf1.length);
						sock.receive(pkt);
						// close sock
						sock.close();

						Log.i("mCamView-LiveVideoActivity", "Recv play reply!");
						return rxbuf1;
					} catch (InterruptedIOException iioe) {
						Log.i("mCamView-LiveVideoActivity", "sock.receive timeout!!!");
					} catch (IOException ie) {
						Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
					}
				} catch (UnknownHostException uhe) {
					Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
				}
			} catch (SocketException se) {
				Log.e("mCamView-LiveVideoActivity", "SocketException = " + se.toString());
			} finally {
				if (sock != null && sock.isClosed() == false)
					sock.close();
				sock = null;
			}

			return null;
		}
	}

	private class SetUpgradeTask extends AsyncTask<String, Void, byte[]> {
		@Override
		protected byte[] doInBackground(String... params) {
			is_upgrade = true;

			final String camid = params[0];
			InetAddress addr;
			int pkt_len;
			int local_port;
			DatagramPacket pkt;
			byte[] Buf;
			String filename_array = null;

			try {
				sock_6037.setSoTimeout(150 * 1000);// 2.5 min

				Log.i("mCamView-LiveVideoActivity", "upgrade_syn funtion =" + upgrade_syn);
				if (!use_http_auto_upgrade) {
					if (upgrade_syn) {
						filename_array = CameraList.auto_upgrade_list
								.get(use_auto_upgrade).Config_filename;
						config_open = 1;
						} 
					else {
						if (config_open == 0)
							filename_array = CameraList.auto_upgrade_list
									.get(use_auto_upgrade).FW_filename;
						else
							filename_array = CameraList.auto_upgrade_list
									.get(use_auto_upgrade).Config_filename;
					}
				}

				ByteArrayList.list = new ArrayList<Byte>();

				// header ID
				ByteArrayList.list.add((byte) 0xAB);
				ByteArrayList.list.add((byte) 0xCD);
				ByteArrayList.list.add((byte) 0x00);

				ByteArrayList.list.add((byte) 0x00);
				ByteArrayList.list.add((byte) 0x01);
				ByteArrayList.list.add((byte) 0x19);

				ByteArrayList.add(1, 0);
				// ID
				ByteArrayList.add(2, camid);
				// User/Password
				ByteArrayList.add(14, Admin_data[0]);
				ByteArrayList.add(15, Admin_data[1]);

				/* pkt id, value */
				if (!use_http_auto_upgrade) {
					ByteArrayList.add(26,
							CameraList.ftp_server);
					ByteArrayList.add(27,
							CameraList.ftp_username);
					ByteArrayList.add(28,
							CameraList.ftp_password);
					ByteArrayList.add(29, filename_array);
					ByteArrayList.add(247, 0);
					} 
				else {

					/* add http server */
					ByteArrayList.add(246,
							CameraList.auto_upgrade_list_http
							.get(use_auto_upgrade).http_url);
					ByteArrayList.add(247, '\u0001', true);
					Log.i("mCamView-LiveVideoActivity",
							"used url = "
									+ CameraList.auto_upgrade_list_http
											.get(use_auto_upgrade).http_url);
					} 

				ByteArrayList.add(30, 0);

				if (upgrade_syn)
					ByteArrayList.add(32, 1, 1);

				/* tag2 */
				ByteArrayList.list.add((byte) 0xFE);
				pkt_len = ByteArrayList.list.size();
				ByteArrayList.list.set(3, (byte) (pkt_len - 4));

				Buf = ByteArrayList.getByteArray();
				try {

					addr = InetAddress.getByName("127.0.0.1");
					local_port = 6037;
					pkt = new DatagramPacket(Buf, pkt_len, addr, local_port);

					try {
						sock_6037.send(pkt);
					} catch (InterruptedIOException iioe) {
						Log.i("mCamView-LiveVideoActivity", "sock.receive timeout!!!");

					} catch (IOException ie) {
						Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());

					}
				} catch (UnknownHostException uhe) {
					Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
				}

			} catch (SocketException se) {
				Log.e("mCamView-LiveVideoActivity", "SocketException = " + se.toString());
			}

			return null;
		}

	}
}
