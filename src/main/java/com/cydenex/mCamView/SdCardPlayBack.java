package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.NetworkStateReceiver;
import com.cydenex.utility.SdCardPlayBackTimeData;
import com.cydenex.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.http.util.EncodingUtils;

public class SdCardPlayBack extends ExpandableListActivity implements
		View.OnClickListener, NetworkStateReceiver.NetworkStateReceiverListener {
	private static final String _TAG = "mCamView-SdCardPlayBack";
	String sd_date_str, sd_date_ymd;
	DateFormat datePattern;
	Bundle bundle, bundle_return;
	CameraData cd;

	Context mContext;
	TextView sd_card_ui;
	ExpandableListAdapter mAdapter;

	String[] G_text;
	int roid[];
	Activity sd_self;
	SdCardPlayBackTimeData sdpb;
	Button edit_bt;
	int sd_size, ymd_sd_size;
	ProgressDialog dialog;
	String[][] sd_card_play_back_data;
	String check_time;
	private NetworkStateReceiver networkStateReceiver;
	boolean change_network_show_disconnect = false;
	boolean network_is_connected = false;
	/**
	 * Loop condition for both listener threads. Teardown paths set it to true, while onResume and
	 * the 157 branch set it back to false.
	 */
	boolean end_60038 = false;
	int sd_card_total_size;
	Handler mHandler = null;
	/**
	 * ymd_size counts the timestamps save_sd_files has grouped and is reset only by the 157
	 * branch. g_size is the current group index and s_size the index of the current entry inside
	 * that group. expandFlag and old_group_flag use -1 for "no group expanded yet".
	 */
	int file_end = -1, ymd_size = 0, g_size = 0, s_size = 0, expandFlag = -1,
			old_group_flag = -1;
	/**
	 * Shared Message slot written by the listener threads and by save_sd_files; each use obtains a
	 * fresh Message from mHandler before sending it.
	 */
	Message msg = null;
	/**
	 * time_out_show is set when a request send times out. sd_list_parse_success becomes true once
	 * a list has been shown and from then on suppresses the failure dialogs. edit_status decides
	 * how child rows are drawn, while edit_tag only records the edit button's state.
	 */
	boolean time_out_show = false, sd_list_parse_success = false,
			edit_status = false, edit_tag = false;
	/**
	 * SDCARDLIST collects raw timestamps in arrival order and is sorted when the list-end variable
	 * arrives; sd_time_array gets one record per timestamp in that sorted order.
	 */
	List<sd_card_time> sd_time_array = new LinkedList<sd_card_time>();
	List<sd_card_list> SDCARDLIST = new LinkedList<sd_card_list>();
	/**
	 * File names relative to the external storage root; onChildClick deletes both before each
	 * selection.
	 */
	String sd_db_path = "sd_temp.db", sd_db_journal_path = "sd_temp.db-journal";
	/**
	 * One record per recording: sd_card_get holds the "yyyy/MM/dd" day key, sdCardTime the epoch
	 * seconds, sd_card_ymd the full formatted time, g_position the group index and c_size the
	 * index within that group.
	 */
	public class sd_card_time {
		public String sd_card_get;
		public long sdCardTime;
		public String sd_card_ymd;
		public int c_size;
		public int g_position;
	}
	/**
	 * One recording timestamp in epoch seconds, as read little-endian from a reply.
	 */
	public class sd_card_list {
		public long sdCardList;
	}
	/**
	 * Bound to local port 6038 with address reuse, so onActivityResult can close it and bind the
	 * port again. It is null after any teardown path.
	 */
	DatagramSocket socket_6038 = null;
	/**
	 * Milliseconds the "check network" dialog stays up in networkAvailable. Once it is raised to
	 * 12 s it stays there for the rest of this activity.
	 */
	long change_network_delay_time = 8 * 1000;
	boolean parse_done = false;
	public static class GroupHolder {
		TextView title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sd_cardlisttest);

		if (false == SplashScreen.disable_chash_handle) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}
		// The receiver's callbacks drive networkAvailable and networkUnavailable. A failure to
		// register is only logged.
		try {
			networkStateReceiver = new NetworkStateReceiver();
			networkStateReceiver.addListener(this);
			this.registerReceiver(networkStateReceiver, new IntentFilter(
					android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
			Log.i(_TAG, "NetworkStateReceiver crash");
		}
		dialog = new ProgressDialog(this);
		sd_self = this;
		sd_card_ui = (TextView) findViewById(R.id.sd_title_txt);
		sd_card_ui.setSelected(true);

		bundle = this.getIntent().getExtras();
		cd = (CameraData) bundle.getSerializable("CameraData");
		// The socket is created unbound so that reuse and broadcast can be set before bind. The 40
		// s timeout makes receive throw SocketTimeoutException, an InterruptedIOException, which
		// drives the resend and failure logic in the listener.
		if (socket_6038 == null) {
			try {
				socket_6038 = new DatagramSocket(null);
				socket_6038.setReuseAddress(true);
				socket_6038.setBroadcast(false);
				socket_6038.bind(new InetSocketAddress(6038));
				socket_6038.setSoTimeout(40 * 1000); // set socket timeout to 40
														// secs
				socket_6038.setReceiveBufferSize(1 * 1024 * 1024);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		// listen to gd_usvr response
		Thread t = new Thread() {
			public void run() {
				try {
					int msg_type = 0;
					if (true == MCamView.Debug_remote_logger) {
						Log2Remote.Send("Thread listen on 6038 start!");						
					}
					Log.i(_TAG, "Thread listen on 6038 start!");
					// One buffer is reused for every datagram. Stale bytes past a short reply stay
					// in it, so isSdCardInfo bounds its walk by the length in the header.
					byte[] buf = new byte[1514];

					// Prepare a UDP packet for receiving the message from
					// GD_USVR.
					DatagramPacket packet = new DatagramPacket(buf, buf.length);
					Log.i(_TAG, "buf len" + buf.length);
					if (true == MCamView.Debug_remote_logger) {
						Log2Remote.Send(_TAG + "buf len" + buf.length);
					}					
					while (!end_60038) {
						try {
							// Wait for a response from GD_USVR.
							socket_6038.receive(packet);
							// Byte 5 carries the reply's message type, read as unsigned so values
							// above 127 compare correctly.
							msg_type = Utility.toUnsigned(buf[5]);
							Log.d(_TAG,
									String.format("thread msg_type = 0x%x",
											msg_type));
							if (true == MCamView.Debug_remote_logger) {
								Log2Remote.Send(_TAG	+ String.format("thread msg_type = 0x%x",
												msg_type));
							}
							switch (msg_type) {
							// A list reply clears the resend budget, so later timeouts report
							// failure instead of requesting the list again.
							case 79: {
								resend_count = 0;
								time_out_show = false;
								isSdCardInfo(buf, msg_type);
								break;
							}
							// Logged by the handler as the delete reply. Clearing both lists and
							// ymd_size makes the next save_sd_files start a fresh grouping, and
							// code 157 asks the UI thread to fetch the list again.
							case 157:
								end_60038 = false;
								sd_time_array = new LinkedList<sd_card_time>();
								SDCARDLIST = new LinkedList<sd_card_list>();
								ymd_size = 0;
								msg = mHandler.obtainMessage();
								msg.what = 157;
								msg.sendToTarget();
								break;
							case 242:
								time_out_show = false;
								break;
							}
						} catch (InterruptedIOException e) {
							if (resend_count > 0) {
								msg = mHandler.obtainMessage();
								msg.what = 0x99;
								msg.sendToTarget();
							} else {
								msg = mHandler.obtainMessage();
								msg.what = sd_list_parse_success ? msg_type : 242;
								msg.sendToTarget();
							}
							if (true == MCamView.Debug_remote_logger) {
								Log2Remote.Send(_TAG + " aa sock.receive timeout!!!");
							}							
							Log.i(_TAG, " aa sock.receive timeout!!!");
						}
					}

				} catch (Exception e) {
					if (true == MCamView.Debug_remote_logger) {
						Log2Remote.Send(_TAG + "S: Error: " + e);
					}					
					Log.e(_TAG, "S: Error: " + e);
				} finally {
					// Prepare to terminate...
					if (true == MCamView.Debug_remote_logger) {
						Log2Remote.Send(_TAG + "Thread listen on 6038 ended!");
					}					
					Log.i(_TAG, "Thread listen on 6038 ended!");
				}
			}
		};
		t.start();

		// The first list request goes out here; the reply comes back through the listener thread
		// started above.
		new GetSdCardInfoTask().execute(cd.camId);
		// Runs on the UI thread and turns the codes posted by the listener and by save_sd_files
		// into dialogs, adapter rebuilds and new requests.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// The task executes before the decrement, so its onPreExecute still sees
				// resend_count > 0 and shows the progress dialog.
				case 0x99:
					new GetSdCardInfoTask().execute(cd.camId);
					resend_count--;
					if (true == MCamView.Debug_remote_logger) {
						Log2Remote.Send(_TAG + "get sd card info resend");
					}						
					break;
				// After a delete reply, leave edit mode and request the updated list.
				case 157:
					edit_bt.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bt_bg_black_short_click));
					edit_tag = false;
					new GetSdCardInfoTask().execute(cd.camId);
					if (true == MCamView.Debug_remote_logger) {
						Log2Remote.Send(_TAG + "GSS_MSG_SDCARD_DELETE_REP end ");
					}					
					Log.i(_TAG, "GSS_MSG_SDCARD_DELETE_REP end ");
					break;
				// Code 9 comes from a nonzero failure variable in isSdCardInfo, and 242 comes from
				// a listener timeout. Both dismiss the progress dialog and offer to leave.
				case 9:
				case 242:
					if (dialog.isShowing())
						dialog.dismiss();
					if (time_out_show) {
						resend_count = 0;
						MsgDialog md = new MsgDialog(SdCardPlayBack.this,
								R.string.sd_access_failed, R.string.null_string,
								false, R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Closing the socket unblocks the listener's receive, so
										// its thread ends before the activity finishes.
										end_60038 = true;
										if (socket_6038 != null) {
											socket_6038.close();
											socket_6038.disconnect();
											socket_6038 = null;
										}
										if (networkStateReceiver != null) {
											unregisterReceiver(networkStateReceiver);
										}										
										finish();
									}
								});
						// A failure after a list has already been shown does not raise this
						// dialog.
						if (false == sd_list_parse_success) {
							md.Show();
							time_out_show = false;
							if (true == MCamView.Debug_remote_logger) {
								Log2Remote.Send(_TAG + "time out");
							}							
						}

					} else {
						if (false == sd_list_parse_success
								&& !sd_self.isFinishing()) {
							if (true == MCamView.Debug_remote_logger) {
								Log2Remote.Send(_TAG + "sd_access_failed");
							}							
							MsgDialog md = new MsgDialog(SdCardPlayBack.this,
									R.string.sd_access_failed, R.string.null_string,
									false, R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											end_60038 = true;
											if (socket_6038 != null) {
												socket_6038.close();
												socket_6038.disconnect();
												socket_6038 = null;
											}
											if (networkStateReceiver != null) {
												unregisterReceiver(networkStateReceiver);
											}   										
											finish();
										}
									});
							md.Show();
						}
					}
					break;
				// Posted by save_sd_files once groups and children are filled, so the adapter is
				// built on the UI thread from complete lists.
				case 104:
					resend_count = 0;
					if (dialog.isShowing()) {
						dialog.dismiss();
						run_adapter();
					} else {
						run_adapter();
					}
					sd_list_parse_success = true;
					if (true == MCamView.Debug_remote_logger) {
						Log2Remote.Send(_TAG + "GSS_VAR_RECORDED_FILE_LIST_END end ");
					}					
					Log.i(_TAG, "GSS_VAR_RECORDED_FILE_LIST_END end ");
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Same teardown as the dialogs: stop the listener, close the port and unregister the
		// receiver before finishing.
		final Button back_bt = (Button) findViewById(R.id.sd_list_settings_back);
		back_bt.setSelected(true);
		back_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!sd_self.isFinishing()) {
					end_60038 = true;
					if (socket_6038 != null) {
						socket_6038.close();
						socket_6038.disconnect();
						socket_6038 = null;
					}
					if (networkStateReceiver != null) {
						unregisterReceiver(networkStateReceiver);
					}   					
					if (true == MCamView.Debug_remote_logger) {
						Log2Remote.Send(_TAG + "back_bt click");
					}					
					finish();
				}
			}
		});

		edit_bt = (Button) findViewById(R.id.sd_card_edit_button);
		// The edit (delete) button appears only when the camera data reports delete support as 1.
		if (1 != cd.support_sd_card_delete) {
			edit_bt.setVisibility(View.GONE);
		}
		// Toggling edit mode rebuilds the adapter so that every child row redraws with or without
		// its delete radio button.
		edit_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (edit_tag == false) {
					edit_bt.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bt_bg_blue_short_click));
					edit_status = true;
					run_adapter();
					edit_tag = true;
				} else {
					edit_status = false;
					run_adapter();
					edit_bt.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bt_bg_black_short_click));
					edit_tag = false;
				}
			}
		});
	}

	public void onStart() {
		super.onStart();
		ControlProcess.getInstance().addActivity(this);
		if (1 != MessageReceivedActivity.push_open_close) {
			if (false == SplashScreen.run_splash) {
				ControlProcess.getInstance().checkActivity();
				Log.i(getTag(), " checkActivity and exit ");
			}
		}
	}
	/**
	 * The receiver is unregistered here and possibly again in onDestroy, which catches the
	 * IllegalArgumentException that a second unregisterReceiver throws.
	 */
	public void onBackPressed() {
		if (!sd_self.isFinishing()) {
			end_60038 = true;
			if (socket_6038 != null) {
				socket_6038.close();
				socket_6038.disconnect();
				socket_6038 = null;
			}
		}
		if (true == MCamView.Debug_remote_logger) {
			Log2Remote.Send(_TAG + "onBack");
		}
		Log.i(getTag(), "onBack");
		if (networkStateReceiver != null) {
			unregisterReceiver(networkStateReceiver);
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Blocks the network dialogs in networkUnavailable and onWindowFocusChanged for one second
		// after pausing; the timer then allows them again.
		show_check_network_dialog = false;
		new CountDownTimer(1000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				show_check_network_dialog = true;
			}
		}.start();
		if (true == MCamView.Debug_remote_logger) {
			Log2Remote.Send(_TAG + "onPause");
		}
		Log.i(getTag(), "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the listener loop and frees port 6038; disconnect is not needed after close.
		end_60038 = true;
		if (socket_6038 != null) {
			socket_6038.close();
			socket_6038 = null;
		}
		if (networkStateReceiver != null) {
			try {
				unregisterReceiver(networkStateReceiver);
			} catch (IllegalArgumentException e) {
				// already unregistered
			}
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent datas) {
		switch (requestCode) {
		// Request code 8 is the playback activity started from onChildClick.
		case 8: {
			time_out_show = false;
			// On RESULT_OK the old socket is closed and the port bound again. Closing it ends the
			// previous listener, whose receive throws out of its loop.
			if (RESULT_OK == resultCode && socket_6038 != null) {
				socket_6038.close();
				socket_6038 = null;
			}
			if (socket_6038 == null) {
				try {
					socket_6038 = new DatagramSocket(null);
					socket_6038.setReuseAddress(true);
					socket_6038.setBroadcast(false);
					socket_6038.bind(new InetSocketAddress(6038));
					socket_6038.setSoTimeout(40 * 1000); // set socket
															// timeout to 40
															// secs
					socket_6038.setReceiveBufferSize(1 * 1024 * 1024);
				} catch (SocketException e) {
					e.printStackTrace();
				}
			}
			// Only RESULT_OK starts a new listener; other results keep using whichever socket and
			// listener remain.
			if (RESULT_OK == resultCode) {
				Thread t = new Thread() {
					public void run() {
						try {
							int msg_type = 0;
							if (true == MCamView.Debug_remote_logger) {
								Log2Remote.Send(_TAG + " onActivityResult Thread listen on 6038 start!");
							}							
							Log.i(getTag(), "Thread listen on 6038 start!");
							byte[] buf = new byte[1514];

							// Prepare a UDP packet for receiving the message
							// from
							// GD_USVR.
							DatagramPacket packet = new DatagramPacket(buf,
									buf.length);
							if (true == MCamView.Debug_remote_logger) {
								Log2Remote.Send(_TAG + " onActivityResult buf len" + buf.length);
							}							
							Log.i(getTag(), "buf len" + buf.length);

							while (!end_60038) {
								try {
									// Wait for a response from GD_USVR.
									socket_6038.receive(packet);
									msg_type = Utility.toUnsigned(buf[5]);
									if (true == MCamView.Debug_remote_logger) {
										Log2Remote.Send(_TAG	+ String.format("onActivityResult 6038 msg_type = 0x%x", msg_type));
									}									
									Log.d(_TAG,	String.format("6038 msg_type = 0x%x", msg_type));
									// This listener handles only list replies (79) and delete
									// replies (157); other types are ignored.
									switch (msg_type) {
									case 79: {
										time_out_show = false;
										isSdCardInfo(buf, msg_type);
										break;
									}
									case 157:
										end_60038 = false;
										sd_time_array = new LinkedList<sd_card_time>();
										SDCARDLIST = new LinkedList<sd_card_list>();
										ymd_size = 0;
										msg = mHandler.obtainMessage();
										msg.what = 157;
										msg.sendToTarget();
										break;
									}
								} catch (InterruptedIOException e) {
									// Posts only when a send timeout was flagged, and at most once
									// per flag. msg_type is 0 until a reply arrives, which the
									// handler ignores.
									if (time_out_show) {
										time_out_show = false;
										msg = mHandler.obtainMessage();
										msg.what = msg_type;
										msg.sendToTarget();
									}
									if (true == MCamView.Debug_remote_logger) {
										Log2Remote.Send(_TAG + "onActivityResult sock.receive timeout!!!");
									}									
									Log.i(getTag(), "sock.receive timeout!!!");
								}
							}

						} catch (Exception e) {
							if (true == MCamView.Debug_remote_logger) {
								Log2Remote.Send(_TAG + "S: Error: " + e);
							}							
							Log.e(getTag(), "S: Error: " + e);
						} finally {
							// Prepare to terminate...
							if (true == MCamView.Debug_remote_logger) {
								Log2Remote.Send(_TAG + "onActivityResult Thread listen on 6038 ended!");
							}							
							Log.i(getTag(), "Thread listen on 6038 ended!");
						}
					}
				};
				t.start();
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Each call creates a new adapter, which takes the current groups and children lists at
	 * construction.
	 */
	public void run_adapter() {
		mAdapter = new MyExpandableListAdapter(this);
		setListAdapter(mAdapter);
		registerForContextMenu(getExpandableListView());
	}

    /**
     * Replaced by each GetSdCardInfoTask run, filled by save_sd_files on a listener thread, and
     * read by the adapter on the UI thread.
     */
    private List<String> groups = null;
    private List<List<String>> children = null;
	/**
	 * Starts at 1, allowing one automatic re-request after the first receive timeout.
	 */
	int resend_count = 1;
	/**
	 * Cleared for one second by onPause; the network and focus handlers show their dialogs only
	 * while it is true.
	 */
	boolean show_check_network_dialog = true;
	private class GetSdCardInfoTask extends AsyncTask<String, Void, byte[]> {
		boolean cancelled = false;

		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.sd_retrieving));
			// Back during loading dismisses the dialog, releases port 6038 and the receiver, and
			// finishes the activity.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& (event.getRepeatCount() == 0)) {
						cancelled = true;
						dialog.dismiss();
						if (socket_6038 != null) {
							socket_6038.close();
							socket_6038.disconnect();
							socket_6038 = null;
						}
						if (networkStateReceiver != null) {
							unregisterReceiver(networkStateReceiver);
						}
						finish();
						return true;
					}
					return false;
				}
			});
			// Re-requests made after the resend budget is spent run without the progress dialog.
			if (resend_count > 0) {
				dialog.show();				
			}
		}

		protected byte[] doInBackground(String... args) {
			edit_status = false;
			// New list objects mean an adapter built earlier keeps showing the old lists until
			// run_adapter runs after code 104.
			groups = new ArrayList<String>();
			children = new ArrayList<List<String>>();	
			String camid = args[0];
			DatagramSocket sock = null;
			try {
				// Sent from an ephemeral port; the local service's reply is read by the 6038
				// listener, not on this socket.
				sock = new DatagramSocket();
				sock.setSoTimeout(60 * 1000); // set socket timeout to 60 secs
				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] passwd_array = EncodingUtils
						.getAsciiBytes(cd.password);
				int i, passwd_len;
				passwd_len = cd.password.length();
				// Worked size for an 8-character password: pkt_len = 36, byte 3 = 32, password at
				// 23..30, NUL at 31, bytes 32..34 = 106, 1, 0, and the final 0xFE at 35.
				int pkt_len = 28 + passwd_len;

				byte[] msg = new byte[pkt_len];
				msg[0] = (byte) 0xAB;
				msg[1] = (byte) 0xCD;
				msg[2] = (byte) 0x00;
				// Length goes in bytes 2..3 big-endian, with byte 2 fixed at zero, so this layout
				// covers bodies of up to 255 bytes.
				msg[3] = (byte) (pkt_len - 4);

				// HDR
				msg[4] = 1;
				msg[5] = 78;

				// SRC_LGN
				msg[6] = 1;
				msg[7] = 1;

				// SRC_OID_VAR
				msg[8] = 0;
				msg[9] = 2;
				msg[10] = 10; // 8bytes ObjectID + 2 bytes domain

				// camId must supply at least nine ASCII bytes, or these indexes throw
				// ArrayIndexOutOfBoundsException.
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

				// DST_LGN
				msg[21] = 3;
				msg[22] = (byte) (passwd_len + 1);
				for (i = 0; i < passwd_len; i++) {
					msg[23 + i] = passwd_array[i];
				}
				msg[23 + i] = 0; // '\0' for password end

				msg[24 + i] = 106;
				msg[25 + i] = 1;
				msg[26 + i] = 0;

				msg[27 + i] = (byte) 0xFE;

				try {
					InetAddress local = InetAddress.getByName("127.0.0.1");
					int serverPort = 6037;
					DatagramPacket p = new DatagramPacket(msg, msg.length,
							local, serverPort);
					try {						
						sock.send(p);
						sock.close();
						sock = null;
					} catch (InterruptedIOException e) {
						time_out_show = true;
						if (true == MCamView.Debug_remote_logger) {
							Log2Remote.Send(_TAG + "read sock.receive timeout!!!");
						}						
						Log.i(getTag(), "read sock.receive timeout!!!");
					} catch (IOException ie) {
						if (true == MCamView.Debug_remote_logger) {
							Log2Remote.Send(_TAG + "IOException, ie = " + ie.toString());
						}						
						Log.e(getTag(), "IOException, ie = " + ie.toString());
					}
					if (!(sock == null)) {
						sock.close();
						sock = null;
					}
				} catch (UnknownHostException uhe) {
					if (true == MCamView.Debug_remote_logger) {
						Log2Remote.Send(_TAG + "UnknownHostException, uhe = " + uhe.toString());
					}					
					Log.e(getTag(), "UnknownHostException, uhe = "	+ uhe.toString());
				}
			} catch (SocketException e) {
				if (true == MCamView.Debug_remote_logger) {
					Log2Remote.Send(_TAG + "SocketException = " + e.toString());
				}				
				Log.e(getTag(), "SocketException = " + e.toString());
			} finally {
				if (!(sock == null)) {
					sock.close();
				}
			}
			// Always null; the outcome arrives later as a datagram on port 6038.
			return null;
		}
	}

    private class DeleteSdCardTask extends AsyncTask<String, Void, byte[]> {
    	protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
    		dialog.setMessage(getString(R.string.delete));
    		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& (event.getRepeatCount() == 0)) {
						dialog.dismiss();
						if (socket_6038 != null ) {
							socket_6038.close();
							if (socket_6038 != null)
								socket_6038.disconnect();
							socket_6038 = null;
						}
						if (networkStateReceiver != null) {
							unregisterReceiver(networkStateReceiver);
						}
						// Dropping queued handler messages keeps a late timeout or refetch from
						// acting on a finishing activity.
						if (mHandler != null) {
							mHandler.removeCallbacksAndMessages(null);
						}
						finish();
						return true;
					}
					return false;
				}
			});
    		dialog.show();
    	}
    	protected byte[] doInBackground(String... args) {
			String camid = args[0];
			DatagramSocket sock = null;
	
			try {
				sock = new DatagramSocket();

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				// The file name is the decimal text of the epoch seconds set by
				// date_convert_epoch_time.
				byte[] delete_sd_file_array = EncodingUtils.getAsciiBytes(String.valueOf(delete_file_name));
				int sd_file_len = delete_sd_file_array.length;
				// Worked size for a 10-digit name: pkt_len = 35, byte 3 = 31, name at 23..32, NUL
				// at 33, 0xFE at 34.
				int i,  pkt_len = 25 + sd_file_len;
				byte[] msg = new byte[pkt_len];
				msg[0] = (byte) 0xAB;
				msg[1] = (byte) 0xCD;
				msg[2] = (byte) 0x00;
				msg[3] = (byte) (pkt_len - 4);
				// HDR
				msg[4] = 1;
				msg[5] = (byte) 0x9C;

				// SRC_LGN
				msg[6] = 1;
				msg[7] = 1;

				// SRC_OID_VAR
				msg[8] = 0;
				msg[9] = 2;
				msg[10] = 10; // 8bytes ObjectID + 2 bytes domain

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
				// DST_LGN
				msg[21] = (byte) 0xE3;
				msg[22] = (byte) (delete_sd_file_array.length + 1);
				for (i = 0; i < delete_sd_file_array.length; i++) {
					msg[23 + i] = delete_sd_file_array[i];
					Log.i(getTag(), String.format("msg[%d] = %s", i, msg[23 + i]));
				}
				msg[23 + i] = 0; // '\0' for file name end
				msg[24 + i] = (byte) 0xFE;

				try {
					InetAddress local = InetAddress.getByName("127.0.0.1");
					int serverPort = 6037;
					DatagramPacket p = new DatagramPacket(msg, msg.length,
							local, serverPort);
					try {
						sock.send(p);
						sock.close();
						sock = null;
					} catch (InterruptedIOException e) {
						Log.i(getTag(), "sock.receive timeout!!!");
					} catch (IOException ie) {
						Log.e(getTag(), "IOException, ie = " + ie.toString());
					}
					if (!(sock == null)) {
						sock.close();
						sock = null;
					}
				} catch (UnknownHostException uhe) {
					Log.e(getTag(), "UnknownHostException, uhe = "
							+ uhe.toString());
				}
			} catch (SocketException e) {
				Log.e(getTag(), "SocketException = " + e.toString());
			} finally {
				if (!(sock == null)) {
					sock.close();
				}
				
			}		
    		return null;
    	}
    }
	/**
	 * Walks a list reply as type/length/value variables starting at offset 6. Each variable has
	 * its type at curPos and its length at curPos+1, with the value after them. Results reach the
	 * UI through save_sd_files and mHandler, not through the return value, which is always 0.
	 */
	int isSdCardInfo(byte[] pkt, int msg_type) {
		int curPos = 6;
		int file_list_len = 0;
		// Bytes 2..3 give the length big-endian; it is capped at the buffer size so a bad header
		// cannot walk past the array.
		int dataLen = (Utility.toUnsigned(pkt[2]) << 8)
				+ Utility.toUnsigned(pkt[3]);
		if (dataLen > pkt.length) {
			dataLen = pkt.length;
		}
		if (true == MCamView.Debug_remote_logger) {
			Log2Remote.Send(_TAG + "dataLen" + dataLen);
		}		
		Log.i(getTag(), "dataLen" + dataLen);
		while (curPos < dataLen) {
			// Each variable needs at least its type and length bytes inside the buffer.
			if (curPos + 1 >= pkt.length) {
				break;
			}
			switch (pkt[curPos]) {
			case 9: {
				if (curPos + 2 >= pkt.length) {
					return 0;
				}
				int failed = (int) pkt[curPos + 2];
				if (failed != 0) {
					msg = mHandler.obtainMessage();
					msg.what = 9;
					msg.sendToTarget();
				}
				if (true == MCamView.Debug_remote_logger) {
					Log2Remote.Send(_TAG + "failed =" + failed);
				}				
				Log.i(getTag(), "failed =" + failed);
			}
				break;
			case 102:
				if (curPos + 3 >= pkt.length) {
					return 0;
				}
				// The file-list byte count, e.g. 0x00,0x08 gives 8, which is two 4-byte timestamps
				// for the 103 variable that follows.
				file_list_len = (Utility.toUnsigned(pkt[curPos + 2]) << 8)
						+ Utility.toUnsigned(pkt[curPos + 3]);
				if (true == MCamView.Debug_remote_logger) {
					Log2Remote.Send(_TAG + "fileListLen" + file_list_len);
				}				
				Log.i(getTag(), "fileListLen" + file_list_len);
				break;
			// Reads 4-byte timestamps from the value area, bounded by the byte count taken from
			// the earlier 102 variable and not by this variable's own length byte. If no 102 came
			// first, file_list_len is 0 and nothing is read.
			case 103: {
				int i = curPos + 2, k = i + 3;
				long sd_files = 0;
				while (curPos + 2 + file_list_len > i && i + 3 < pkt.length) {
					sd_files = 0;
					// 4-byte little-endian file time
					for (k = i + 3; k >= i; k--) {
						sd_files = sd_files << 8
								| (long) Utility.toUnsigned(pkt[k]);
					}
					i += 4;
					// Zero timestamps are skipped.
					if (sd_files != 0) {
						sd_card_list sd_list = new sd_card_list();
						sd_list.sdCardList = sd_files;
						SDCARDLIST.add(sd_list);
					}
				}
				// Skips the value area using file_list_len; the continue below bypasses the
				// generic step, which would read an 8-bit length.
				curPos += file_list_len + 2;
			}
				continue;
			case 104:
				// Sorting by time ascending makes each day's recordings contiguous, which
				// save_sd_files relies on to build one group per day.
				Collections.sort(SDCARDLIST, new Comparator<sd_card_list>() {
					@Override
					public int compare(sd_card_list loc1, sd_card_list loc2) {
						return loc1.sdCardList < loc2.sdCardList ? -1 : loc1.sdCardList > loc2.sdCardList ? 1 : 0;
					}
				});
				if (curPos + 2 >= pkt.length) {
					return 0;
				}
				file_end = (int) pkt[curPos + 2];
				if (true == MCamView.Debug_remote_logger) {
					Log2Remote.Send(_TAG + "file_end =" + file_end);
				}				
				Log.i(getTag(), "file_end =" + file_end);
				// A value of 1 marks the last part of the list; only then are the timestamps
				// grouped and shown.
				if (1 == file_end)
					save_sd_files();
				if (true == MCamView.Debug_remote_logger) {
					Log2Remote.Send(_TAG + "sd_size ==" + sd_size);
				}				
				Log.i(getTag(), "sd_size ==" + sd_size);
				break;
			default:
				if (true == MCamView.Debug_remote_logger) {
					Log2Remote.Send(_TAG	+ String.format("unknown variable 0x%x", pkt[curPos]));
				}				
				Log.e(getTag(),	String.format("unknown variable 0x%x", pkt[curPos]));
				break;
			}
			// Generic step, e.g. a length byte of 1 moves curPos forward by 3.
			curPos += (Utility.toUnsigned(pkt[curPos + 1]) + 2);
		}
		return 0;
	}

	/**
	 * Same result as data & 0xFF: for byte -1, the sign-extended int gives 0x80 + 0x7F = 255.
	 */
	int toUnsigned(byte data) {
		int a = 0;
		a = (data & 0x80);
		a += (data & 0x7F);
		return a;
	}

	/**
	 * Turns the sorted SDCARDLIST into day groups: groups receives each day key, and children
	 * receives the list of full time strings for that day, both in the same order. ymd_size must
	 * be 0 on entry so that the first timestamp opens a group and creates temp_array. With an
	 * empty list, groups stays empty and a null entry is added to children.
	 */
	public void save_sd_files() {
		List<String> temp_array = null;
		sd_card_total_size = SDCARDLIST.size();
		if (true == MCamView.Debug_remote_logger) {
			Log2Remote.Send(_TAG + "sd_card_total_size = " + sd_card_total_size);
		}		
		Log.i(getTag(), "sd_card_total_size = " + sd_card_total_size);
		for (int i = 0; i < sd_card_total_size; i++) {
			sd_card_time sd_time_array_get = new sd_card_time();
			datePattern = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			// Timestamps are formatted in GMT; date_convert_epoch_time parses them back in UTC,
			// the same zero offset, so the delete request carries the original seconds value.
			datePattern.setTimeZone(TimeZone.getTimeZone("GMT"));
			// The values are in seconds, and Date needs milliseconds.
			sd_date_str = datePattern.format(new java.util.Date(SDCARDLIST
					.get(i).sdCardList * 1000));
			// The first ten characters, "yyyy/MM/dd", form the day key that decides the grouping.
			sd_time_array_get.sd_card_get = sd_date_str.substring(0, 10);
			sd_date_ymd = sd_date_str;
			sd_time_array_get.sdCardTime = SDCARDLIST.get(i).sdCardList;
			if (0 == ymd_size) {
				temp_array = new ArrayList<String>();
				sd_time_array_get.sd_card_ymd = sd_date_ymd;
				ymd_size++;
				g_size = 0;
				s_size = 0;
				check_time = sd_time_array_get.sd_card_get;
				groups.add(check_time);
				temp_array.add(sd_date_ymd);
			} else {
				// Same day as the previous timestamp: append it to the open child list.
				if (sd_time_array_get.sd_card_get.equals(check_time)) {
					check_time = sd_time_array_get.sd_card_get;
					sd_time_array_get.sd_card_ymd = sd_date_ymd;
					ymd_size++;
					s_size++;
					temp_array.add(sd_date_ymd);

				} else {
					// New day: close the previous child list into children and start a new group
					// and list.
					sd_time_array_get.g_position = g_size;
					Log.i(getTag(), "g_size" + g_size);
					g_size++;
					sd_time_array_get.c_size = s_size + 1;
					s_size = 0;

					check_time = sd_time_array_get.sd_card_get;
					sd_time_array_get.sd_card_ymd = sd_date_ymd;
					ymd_size++;

					groups.add(check_time);
					children.add(temp_array);
					temp_array = new ArrayList<String>();
					temp_array.add(sd_date_ymd);
				}
			}
			// These assignments overwrite those in the new-day branch, so each record ends with
			// its own group index and its index within the group.
			sd_time_array_get.c_size = s_size;
			sd_time_array_get.g_position = g_size;
			sd_time_array.add(sd_time_array_get);

		}
		// Adds the last open day's list, keeping children the same length as groups.
		children.add(temp_array);
		msg = mHandler.obtainMessage();
		msg.what = 104;
		msg.sendToTarget();
	}

	/**
	 * Two-level list with day keys as groups and full time strings as children, drawing delete
	 * radio buttons instead of icons in edit mode.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		/**
		 * Taken at construction, so the adapter keeps these list objects even after
		 * GetSdCardInfoTask replaces the outer fields.
		 */
		private final List<String> groups = SdCardPlayBack.this.groups;
		private final List<List<String>> children = SdCardPlayBack.this.children;

		public MyExpandableListAdapter(Context context) {
			// Writes the activity's mContext field, which the view builders below use.
			mContext = context;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return children.get(groupPosition).size();
		}

		public LinearLayout getGenericView(String title) {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			LinearLayout ll = new LinearLayout(mContext);
			ImageView icon = new ImageView(mContext);
			icon.setImageResource(R.drawable.icon_list_big);
			ll.addView(icon);
			TextView textView = new TextView(mContext);
			ll.setLayoutParams(lp);
			ll.addView(textView);
			textView.setText(title);
			return ll;
		}

		public TextView getGenericView() {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			TextView textView = new TextView(SdCardPlayBack.this);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.LEFT | Gravity.BOTTOM);			
			// Set the text starting position
			textView.setPadding(85, 5, 0, 5);
			textView.setTextSize(24);
			return textView;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = convertView;
			// Inflates a row only when no recycled view is offered; a recycled row is rebound
			// below.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.listtestchild, null);
				System.runFinalization();
				Runtime.getRuntime().gc();
				System.gc();
			}
			TextView tt = (TextView) v.findViewById(R.id.listtx);
			tt.setText(children.get(groupPosition).get(childPosition));
			ImageView icon = (ImageView) v.findViewById(R.id.listim);

			RadioButton delete = (RadioButton) v
					.findViewById(R.id.delete_radioButton);

			// In edit mode the icon is hidden but keeps its space, so rows do not shift when
			// toggling.
			if (edit_status) {
				delete.setVisibility(View.VISIBLE);
				icon.setVisibility(View.INVISIBLE);
			} else {
				icon.setImageResource(R.drawable.icon_list_big);
				delete.setVisibility(View.INVISIBLE);
				icon.setVisibility(View.VISIBLE);
			}
			v.setPadding(0, 10, 0, 10);
			v.setSelected(true);
			return v;
		}

		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		public int getGroupCount() {
			return groups.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Keeps one group open at a time: the first expansion records its position, and a
			// later expansion of another group collapses the one recorded before. For example,
			// expanding group 0 and then group 2 collapses 0 and records 2.
			if (isExpanded && convertView == null) {
				if (-1 == expandFlag) {
					expandFlag = groupPosition;
					old_group_flag = expandFlag;
				} else {
					if (groupPosition != old_group_flag) {
						ExpandableListView lv = (ExpandableListView) parent;
						lv.collapseGroup(old_group_flag);
					}
					old_group_flag = groupPosition;
				}
			}
			TextView textView = getGenericView();
			textView.setText(getGroup(groupPosition).toString());
			return textView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Ids are positions, which stay valid because run_adapter replaces the adapter rather than
		 * changing its lists in place.
		 */
		public boolean hasStableIds() {
			return true;
		}
	}

	@Override
	public void onClick(View v) {

	}

	public static String getTag() {
		return _TAG;
	}

	/**
	 * Blocks repeated child clicks until onResume or a delete dialog button turns it back on.
	 */
	private boolean clickable = true;
	/**
	 * Epoch seconds of the recording chosen for deletion, written by date_convert_epoch_time and
	 * sent by DeleteSdCardTask.
	 */
	long delete_file_name;

	@Override
	protected void onResume() {
		Log.i(getTag(), "onResume");
		clickable = true;
		if (true == MCamView.Debug_remote_logger) {
			Log2Remote.Send(_TAG + "onResume");
		}		
		// Lets a listener that is still running keep looping after a return from another screen.
		end_60038 = false;
		super.onResume();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (clickable) {
			clickable = false;
			File delete_sd_db = new File(Environment.getExternalStorageDirectory(),
					sd_db_path);
			delete_sd_db.delete();
			delete_sd_db = new File(Environment.getExternalStorageDirectory(),
					sd_db_journal_path);
			delete_sd_db.delete();
			int gpos = groupPosition, cpos = childPosition;
			String get_time_to_play, replaced, replaced_2, replaced_3, replaced_final;
			get_time_to_play = parent.getExpandableListAdapter().getChild(gpos, cpos)
					.toString();
			// Turns "yyyy/MM/dd HH:mm:ss" into "yyyyMMdd/HHmmss.crf": slashes removed, the space
			// becomes a slash, colons removed, and the extension appended.
			replaced = get_time_to_play.replaceAll("/", "");
			replaced_2 = replaced.replaceAll(" ", "/");
			replaced_3 = replaced_2.replaceAll(":", "");
			replaced_final = replaced_3 + ".crf";
			if (true == MCamView.Debug_remote_logger) {
				Log2Remote.Send(_TAG + "replaced_final == " + get_time_to_play);
			}			
			Log.i(getTag(), "replaced_final == " + get_time_to_play);
			// In edit mode a tap asks to confirm deletion of that recording; otherwise it starts
			// playback.
			if (edit_status) {
				date_convert_epoch_time(get_time_to_play);
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setMessage(R.string.schedule_sd_card_delete_msg);
				ab.setIcon(R.drawable.alert_dialog_icon);
				ab.setCancelable(false);
				ab.setPositiveButton(R.string.ok,					
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Log.i(getTag(), "delete file name = " + delete_file_name);
								if (true == MCamView.Debug_remote_logger) {
									Log2Remote.Send(_TAG + "delete file name = " + delete_file_name);
								}								
								// Deletion is confirmed asynchronously; the delete reply (157)
								// then triggers a new list request through the listener.
								new DeleteSdCardTask().execute(cd.camId);
								clickable = true;
							}
						});
				// Cancel leaves edit mode and redraws the rows without delete buttons.
				ab.setNegativeButton(R.string.cancel,					
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								edit_status = false;
								run_adapter();
								edit_bt.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.bt_bg_black_short_click));
								edit_tag = false;
								clickable = true;
							}
						});
				AlertDialog alert = ab.create();
				alert.setTitle(R.string.schedule_sd_card_delete_title);
				alert.show();
			} else {
				Intent _intent = new Intent();
				Bundle _bundle = new Bundle();
				_bundle.putSerializable("CameraData", cd);
				_bundle.putString("get_time_to_play", replaced_final);
				_intent.putExtras(_bundle);
				_intent.setClass(SdCardPlayBack.this, SdCardPlayVideoActivitydb.class);
				NativeGSSc.native_set_close_op_to_GSSc(0);
				// Request code 8 brings control back to onActivityResult when playback closes.
				startActivityForResult(_intent, 8);
			}
		}
		return true;
	}

	/**
	 * Converts a child's time string back into epoch seconds for the delete request. The "kk"
	 * pattern reads hours 1..24 and maps 24 to midnight.
	 */
	public void date_convert_epoch_time(String date_time) {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy/MM/dd kk:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			date = sdf.parse(date_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long epoch = date.getTime();
		// Date.getTime is in milliseconds, and the request expects seconds.
		delete_file_name = epoch / 1000;
		TimeUnit.MILLISECONDS.toMicros(delete_file_name);
		if (true == MCamView.Debug_remote_logger) {
			Log2Remote.Send(_TAG + "epoch== " + delete_file_name);
		}		
		Log.i(getTag(), "epoch== " + delete_file_name);
	}
	/**
	 * Builds a request with type byte 56 and the camera's credentials, and sends it from
	 * socket_6038, so its source port is 6038. Worked size for an 8-character password: pkt_len =
	 * 33, password at 23..30, NUL at 31, 0xFE at 32.
	 */
	private void stop_op() {	// Close all channels
		Log.i(getTag(), "stop_op");
		if (true == MCamView.Debug_remote_logger) {
			Log2Remote.Send(_TAG + "stop_op");
		}		
		
        byte[] camid_array = EncodingUtils.getAsciiBytes(cd.camId);
        byte[] passwd_array = EncodingUtils.getAsciiBytes(cd.password);
        int i, passwd_len;
        							
		passwd_len = cd.password.length();
		int pkt_len = 25 + passwd_len;
		byte[] msg = new byte[pkt_len];
		msg[0] = (byte) 0xAB;
		msg[1] = (byte) 0xCD;
		msg[2] = (byte) 0x00;
		msg[3] = (byte)(pkt_len - 4);
		

		// HDR
		msg[4] = 1;
		msg[5] = 56;

		// SRC_LGN
		msg[6] = 1;
		msg[7] = 1;
		
		// SRC_OID_VAR
		msg[8]  = 0;
		msg[9]  = 2;
		msg[10] = 10;	// 8bytes ObjectID + 2 bytes domain
					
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
		// DST_LGN
		msg[21] = 3;
		msg[22] = (byte)(passwd_len+1);
		for(i=0;i<passwd_len;i++)
		{
			msg[23+i] = passwd_array[i];
		}
		msg[23+i] = 0;	// '\0' for password end
				
		msg[24+i] = (byte) 0xFE;
				
		try {
			InetAddress local = InetAddress.getByName("127.0.0.1");
			int serverPort = 6037;

			DatagramPacket p = new DatagramPacket(msg, msg.length, local,
					serverPort);
			try {
				// Blocking, send command out
				if (null != socket_6038) {
					socket_6038.send(p);
				}
				if (true == MCamView.Debug_remote_logger) {
					Log2Remote.Send(_TAG + "Stop request sent!");
				}				
				Log.i(getTag(), "Stop request sent!");
			} catch (IOException ie) {
				if (true == MCamView.Debug_remote_logger) {
					Log2Remote.Send(_TAG + "IOException, ie = " + ie.toString());
				}				
				Log.e(getTag(), "IOException, ie = " + ie.toString());
			}
		} catch (UnknownHostException uhe) {
			if (true == MCamView.Debug_remote_logger) {
				Log2Remote.Send(_TAG + "UnknownHostException, uhe = " + uhe.toString());
			}			
			Log.e(getTag(), "UnknownHostException, uhe = " + uhe.toString());
		}
	}
	@Override
	public void networkAvailable() {
		change_network_show_disconnect = false;
		network_is_connected = true;
		// Once a list has been shown, a connectivity change sends the stop request first.
		if (sd_list_parse_success) {
			NativeGSSc.native_set_close_op_to_GSSc(1);
			stop_op();					
		}
		// Shows "check network" again for up to 5 s, but only if a dialog is already up and the
		// pause window is not active.
		if (sd_list_parse_success && dialog.isShowing()
				&& show_check_network_dialog) {
			if (dialog.isShowing())
				dialog.dismiss();
			dialog.setMessage(getString(R.string.check_network));
			dialog.show();
			new CountDownTimer(5000, 1000) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					if (dialog.isShowing()) {
						dialog.dismiss();
						show_check_network_dialog = true;
					}
				}
			}.start();
			System.runFinalization();
			Runtime.getRuntime().gc();
			System.gc();
			if (true == MCamView.Debug_remote_logger) {
				Log2Remote.Send(_TAG + "Check network again!!  "
						+ NetworkStateReceiver.connetced_name);
			}			
			Log.d(getTag(), "Check network again!!  "
					+ NetworkStateReceiver.connetced_name);
		} else {
			if (!change_network_show_disconnect && !dialog.isShowing()) {
				dialog.setMessage(getString(R.string.check_network));
				try {
					if (!this.isFinishing() && !dialog.isShowing())
						dialog.show();
				} catch (Exception e) {

				}
				change_network_show_disconnect = true;

				// A connection named "internet" (case-insensitive) keeps the dialog up for 12 s
				// instead of 8 s.
				if (NetworkStateReceiver.connetced_name
						.equalsIgnoreCase("internet")) {
					change_network_delay_time = 12 * 1000;
				}
				// When the timer ends it dismisses the dialog if it is still showing.
				new CountDownTimer(change_network_delay_time, 1000) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						if (dialog.isShowing()) {
							dialog.dismiss();
							show_check_network_dialog = true;
						}
					}
				}.start();
				System.runFinalization();
				Runtime.getRuntime().gc();
				System.gc();
				if (true == MCamView.Debug_remote_logger) {
					Log2Remote.Send(_TAG + "Check network 2again!!  "
							+ NetworkStateReceiver.connetced_name);
				}				
				Log.d(getTag(), "Check network 2again!!  "
						+ NetworkStateReceiver.connetced_name);
			}
		}
	}

	@Override
	public void networkUnavailable() {
		network_is_connected = false;
		// After a successful load, waits 10 s, then re-enables the dialogs and dismisses any
		// dialog still showing if the network has not returned.
		if (sd_list_parse_success  && show_check_network_dialog) {			
			new CountDownTimer(10 * 1000, 1000) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					change_network_show_disconnect = false;
					show_check_network_dialog = true;
					if (!network_is_connected) {
						if (dialog.isShowing())
							dialog.dismiss();
					}
				}
			}.start();
			System.runFinalization();
			Runtime.getRuntime().gc();
			System.gc();
		} else {
			// Before any list has been shown, sends the stop request unless a disconnect dialog or
			// another dialog is already up.
			if (!change_network_show_disconnect && !dialog.isShowing()) {
				NativeGSSc.native_set_close_op_to_GSSc(1);
				stop_op();
				System.runFinalization();
				Runtime.getRuntime().gc();
				System.gc();
			}
		}
		if (true == MCamView.Debug_remote_logger) {
			Log2Remote.Send(_TAG + "network is disconnected");
		}		
		Log.d(getTag(), "network is disconnected");
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Losing focus while a loaded list is shown, outside edit mode and with no dialog up,
		// sends the stop request and shows "check network" for 10 s.
		if (!hasFocus) {
			if (!edit_status && !isFinishing() && show_check_network_dialog
					&& sd_list_parse_success) {
				if (!dialog.isShowing()) {
					network_is_connected = false;
					show_check_network_dialog = true;
					NativeGSSc.native_set_close_op_to_GSSc(1);
					stop_op();
					try {
						if (dialog.isShowing())
							dialog.dismiss();
						dialog.setMessage(getString(R.string.check_network));
						dialog.show();
						new CountDownTimer(10 * 1000, 1000) {
							public void onTick(long millisUntilFinished) {
							}

							public void onFinish() {
								if (dialog.isShowing())
									dialog.dismiss();
							}
						}.start();
						if (true == MCamView.Debug_remote_logger) {
							Log2Remote.Send(_TAG + "The system bars are visible");
						}						
						Log.i(getTag(), "The system bars are visible");
					} catch (Exception e) {

					}
				}
			}
		}
	}

}
