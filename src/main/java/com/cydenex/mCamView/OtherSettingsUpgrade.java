package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydenex.utility.ByteArrayList;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsUpgradeDate;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class OtherSettingsUpgrade extends Activity {
	private static final String _TAG = "mCamView-OtherSettings-Upgrade";
	/**
	 * Filled from report tag 9 and only logged.
	 */
	int upgrade_responseCode;
	/**
	 * -1 means no failure reason has been reported yet; showupgrade uses this to choose how a
	 * tag-30 status is read, and sets it to 1 after the first status.
	 */
	int upgrade_failedReason = -1;
	private ProgressDialog mProgressDialog;
	/**
	 * Copy of percentage taken when the progress dialog is first shown; mProgressHandler dismisses
	 * the dialog once it is 100 or more.
	 */
	private int mProgress;
	private Handler mProgressHandler;
	ProgressDialog mDialog2;
	private static final int MAX_PROGRESS = 100;

	/**
	 * Ids passed to showDialog and resolved in onCreateDialog, together with FW_YES_NO_MESSAGE.
	 */
	private static final int DIALOG_PROGRESS = 0;
	private static final int DIALOG2_KEY = 1;

	TextView ftp_server_ui, username_ui, password_ui, firmware_name_ui;
	EditText FTPserver, Username, Password, FirmwareName;

	Bundle bundle;
	Bundle bundle_return;
	CameraData cd;
	OtherSettingsUpgradeDate osu;
	String cd_clientModelID;
	String gen_clientModeID;
	OtherSettingsUpgradeDate osu_set = new OtherSettingsUpgradeDate();
	/**
	 * Holds FTP server, user name, password and file name in that order; they are sent as tags 26
	 * to 29.
	 */
	String[] upgrade_data = new String[4];
	String[] Admin_data = new String[2];

	/**
	 * Stop flag for the listener thread, which checks it after each receive or one-second timeout.
	 */
	boolean end = false;
	Handler mHandler = null;
	/**
	 * Last status from showupgrade, used as the Message code for mProgressHandler.
	 */
	int status = 0;
	/**
	 * Last percentage from tag 31; -1 marks a status that arrived after a failure reason.
	 */
	int percentage = 0;
	int source_count = 0;
	int device_count = 0;
	int can_upgrade = 0;
	int cd_firmware = 0;
	int cd_config_version = 0;
	int gen_config_version = 0;

	int gen_firmware = 0;
	/**
	 * Index into CameraList.auto_upgrade_list_http set by the check button and read by the
	 * FW_YES_NO_MESSAGE dialog and the request task.
	 */
	int use_auto_upgrade;
	/**
	 * Chooses whether the request carries the list entry's URL or the four FTP fields.
	 */
	boolean use_http_auto_upgrade = false;
	private static final int FW_YES_NO_MESSAGE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.other_settings_admin_upgrade);
		ControlProcess.getInstance().addActivity(this);

		// Replaces the process-wide default uncaught exception handler unless the splash screen
		// flag disables it.
		if (!SplashScreen.disable_chash_handle) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}

		bundle = this.getIntent().getExtras();

		// The intent must carry a serializable CameraData under "CameraData"; the request task
		// also reads "admin_account" and "admin_pw" from the same bundle.
		cd = bundle != null ? (CameraData) bundle.getSerializable("CameraData") : null;

		if (bundle != null) {
			if (cd != null) {
				setSettings();

				// Message codes are upgrade status values from showupgrade: 1 to 3 name a stage, 4
				// is completion, 5 to 10 name a failure, -31 closes the dialog and 1000 does
				// nothing.
				mProgressHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Runs for every message before the switch, so a code with no case, such
						// as the delayed 0 posted below, only does this check.
						if (mProgress >= 100)
							mProgressDialog.dismiss();
						mProgressDialog.setCancelable(false);
						switch (msg.what) {
						case 1:
							String title;
							if (SplashScreen.is_PCI)
								title = getResources().getString(
										R.string.pci_admin_downloading);
							else
								title = getResources()
										.getString(
												R.string.upgrade_in_progress_please_do_not_close)
										+ getResources().getString(
												R.string.admin_downloading);
							SpannableString ss = new SpannableString(title);
							ss.setSpan(
									new RelativeSizeSpan((float) 0.8),
									0,
									ss.length(), 0); // set size
							mProgressDialog.setTitle(ss);
							break;
						case 2:
							if (SplashScreen.is_PCI)
								title = getResources().getString(
										R.string.pci_admin_erasingFlash);
							else
								title = getResources()
										.getString(
												R.string.upgrade_in_progress_please_do_not_close)
										+ getResources().getString(
												R.string.admin_erasingFlash);
							ss = new SpannableString(title);
							ss.setSpan(
									new RelativeSizeSpan((float) 0.8),
									0,
									ss.length(), 0); // set size
							mProgressDialog.setTitle(ss);

							// A percentage of -1 means showupgrade read a status after a failure
							// reason, so the upgrade is treated as over: the listener stops and
							// the screen closes when the warning is confirmed.
							if (percentage == -1) {
								end = true;

								mProgressDialog.dismiss();
								MsgDialog md = new MsgDialog(
										OtherSettingsUpgrade.this,
										R.string.warning,
										R.string.admin_upgrade_tip, false,
										R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												if (mProgressHandler != null)
													mProgressHandler
															.removeCallbacksAndMessages(null);
												finish();
											}
										});
								md.Show();

							} else {
								// Posts code 0 again in two seconds, which reruns only the dismiss
								// check above the switch.
								mProgressDialog.setProgress(percentage);
								mProgressHandler.sendEmptyMessageDelayed(0,
										2000);
							}
							break;
						case 3:
							if (SplashScreen.is_PCI)
								title = getResources().getString(
										R.string.pci_admin_writingFlash);
							else
								title = getResources()
										.getString(
												R.string.upgrade_in_progress_please_do_not_close)
										+ getResources().getString(
												R.string.admin_writingFlash);
							ss = new SpannableString(title);
							ss.setSpan(
									new RelativeSizeSpan((float) 0.8),
									0,
									ss.length(), 0); // set size
							mProgressDialog.setTitle(ss);
							break;
						case 4:
							// The reboot dialog appears only if the last reported percentage is
							// exactly 100; otherwise code 4 changes nothing.
							if (100 == percentage) {
								mProgressDialog.dismiss();
								showDialog(DIALOG2_KEY);
							}
							break;
						case 5:
							title = getResources().getString(
									R.string.admin_failed);
							ss = new SpannableString(title);
							ss.setSpan(
									new RelativeSizeSpan((float) 0.8),
									0,
									ss.length(), 0); // set size
							mProgressDialog.setTitle(ss);
							break;
						case 6:
							title = getResources().getString(
									R.string.admin_fileError);
							ss = new SpannableString(title);
							ss.setSpan(
									new RelativeSizeSpan((float) 0.8),
									0,
									ss.length(), 0); // set size
							mProgressDialog.setTitle(ss);
							break;
						case 7:
							title = getResources().getString(
									R.string.admin_modelError);
							ss = new SpannableString(title);
							ss.setSpan(
									new RelativeSizeSpan((float) 0.8),
									0,
									ss.length(), 0); // set size
							mProgressDialog.setTitle(ss);
							break;
						case 8:
							title = getResources().getString(
									R.string.admin_flashError);
							ss = new SpannableString(title);
							ss.setSpan(
									new RelativeSizeSpan((float) 0.8),
									0,
									ss.length(), 0); // set size
							mProgressDialog.setTitle(ss);
							break;
						case 9:
							title = getResources().getString(
									R.string.admin_downloadError);
							ss = new SpannableString(title);
							ss.setSpan(
									new RelativeSizeSpan((float) 0.8),
									0,
									ss.length(), 0); // set size
							mProgressDialog.setTitle(ss);
							break;
						case 10:
							title = getResources().getString(
									R.string.admin_memoryError);
							ss = new SpannableString(title);
							ss.setSpan(
									new RelativeSizeSpan((float) 0.8),
									0,
									ss.length(), 0); // set size
							mProgressDialog.setTitle(ss);
							break;
						case -31:
							mProgressDialog.dismiss();
							break;
						case 1000:
							break;
						default:
						}
					}
				};

				// Handles codes from the listener thread by message type rather than upgrade
				// status.
				mHandler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						// 26 and 27 equal the 0x1A and 0x1B report types; in this file the
						// listener passes those to showupgrade, so they never arrive here from it.
						case 27:
						case 26:
							showDialog(DIALOG_PROGRESS);
							mProgress = percentage;
							mProgressDialog.setProgress(0);
							mProgressHandler.sendEmptyMessage(0);

							break;
						// 242 is the 0xF2 report type; end stops the listener before the user
						// confirms.
						case 242:
							end = true;

							MsgDialog md = new MsgDialog(OtherSettingsUpgrade.this,
									-1, R.string.lvideo_disconnected,
									false, R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int i) {
											end = true;
											if (mProgressHandler != null)
												mProgressHandler
														.removeCallbacksAndMessages(null);
											finish();

										}
									});
							md.Show();
							break;
						default:
						}
						super.handleMessage(msg);
					}
				};
			} else {
				// Both handlers stay null here, so nothing later in this class may run before
				// finish takes effect.
				Log.e(_TAG, "Error - CameraData is NULL");
				finish();
			}
		} else {
			Log.e(_TAG, "Error - bundle is NULL");
			finish();
		}
	}

	@Override
	protected void onPause() {
		Log.i(_TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i(_TAG, "onResume");
		super.onResume();
	}

	/**
	 * Managed dialogs are built once per id and reused by later showDialog calls, so each branch
	 * runs only on first use.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		// Local variable that shadows the field; only the field assignment below is seen by the
		// handlers.
		Dialog mProgressDialog;
		String title;
		SpannableString ss;

		switch (id) {

		case DIALOG_PROGRESS:
			// The field must be set here before either handler or a button calls setProgress or
			// setTitle on it.
			this.mProgressDialog = new ProgressDialog(this);

			// The generic title is used only while no status has been reported yet.
			if (status == 0) {
				title = getResources().getString(
						R.string.upgrade_in_progress_please_do_not_close);
				ss = new SpannableString(title);
				ss.setSpan(new RelativeSizeSpan((float) 0.8), 0, ss.length(), 0);

				this.mProgressDialog.setTitle(ss);
			}

			this.mProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.mProgressDialog.setMax(MAX_PROGRESS);
			// The dismiss button exists only outside PCI mode; it stops the listener and closes
			// the screen without waiting for the upgrade.
			if (!SplashScreen.is_PCI)
				this.mProgressDialog.setButton(getText(R.string.admin_dismiss),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								end = true;
								if (mProgressHandler != null)
									mProgressHandler
											.removeCallbacksAndMessages(null);
								finish();
							}
						});
			mProgressDialog = this.mProgressDialog;
			break;

		case DIALOG2_KEY:
			mDialog2 = new ProgressDialog(this);

			mDialog2.setMessage(getText(R.string.admin_reboot));

			final Handler handler = new Handler();
			final Runnable mLaunchTask = new Runnable() {
				public void run() {
					mDialog2.dismiss();
					end = true;

					if (mProgressHandler != null)
						mProgressHandler.removeCallbacksAndMessages(null);
					finish();
				}
			};
			// Starts on first creation, so the screen closes 45 seconds after the reboot dialog
			// first appears whatever the camera does.
			handler.postDelayed(mLaunchTask, 45000); // Wait 45 seconds to
														// Dismiss dialog2
			mProgressDialog = mDialog2;
			break;

		case FW_YES_NO_MESSAGE:

			final AlertDialog dialog;
			String dialog_title;
			// Built once with the list entry chosen at first show, since the dialog is cached
			// after that.
			dialog_title = getResources().getString(
					R.string.lvideo_for_gen_fm_need_upgrade)
					+ (" v.0")
					+ CameraList.auto_upgrade_list_http
							.get(use_auto_upgrade).version
					+ " "
					+ getResources().getString(
							R.string.lvideo_for_gen_upgrade_msg);

			int button1_msg;
			int button2_msg;
			int button3_msg;

			// In PCI mode the dialog uses a message rather than a title and its positive button
			// starts both the listener and the request.
			if (SplashScreen.is_PCI) {
				button1_msg = R.string.yes;
				button3_msg = R.string.cancel;

				dialog = new AlertDialog.Builder(this)
						.create();

				dialog.setIcon(R.drawable.alert_dialog_icon);
				dialog.setMessage(dialog_title);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE,
						getResources().getString(button1_msg),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Listen for upgrade progress reports from the local service
								Thread thr2 = new Thread() {
									public void run() {
										DatagramSocket sock = null;
										try {
											InetAddress local = null;
											// The listener binds this fixed port on loopback; if
											// another socket already holds it the bind fails, the
											// error is logged and the thread ends.
											int serverPort = 6038;
											try {
												local = InetAddress
														.getByName("127.0.0.1");
												sock = new DatagramSocket(
														serverPort,
														local);
												byte[] buf = new byte[100];
												DatagramPacket p = new DatagramPacket(
														buf, buf.length);

												// The one-second timeout makes receive return
												// regularly so the loop can notice end.
												sock.setSoTimeout(1000);
												while (end != true) {
													try {
														sock.receive(p);
														Log.d(_TAG, String
																.format("msg_type = 0x%x",
																		Utility.toUnsigned(buf[5])));
														// Byte 5 of each report holds its message type.
														int msg_type = Utility
																.toUnsigned(buf[5]);

														switch (msg_type) {
														case 0x1A:
														case 0x1B:
															showupgrade(buf,
																	msg_type);
															break;
														case 0xf2:

															Message msg = mHandler
																	.obtainMessage();
															msg.what = msg_type;
															msg.sendToTarget();
															break;
														default:
														}
													} catch (InterruptedIOException e) {
														// A receive timeout is the normal idle case, so the
														// loop goes round and checks end again.
														continue;
													}
												}
											} catch (Exception e) {
												Log.e(_TAG, "S: Error", e);
												return;
											} finally {
												if (sock != null)
													sock.close();
											}
										}

										finally {
											if (sock != null)
												sock.close();
										}
									}
								};
								thr2.start();

								// Sent after the listener thread is started so its reports have a
								// receiver.
								new SetOtherSettingsAdminlogTask()
										.execute(OtherSettingsUpgrade.this.cd.camId);

								// The progress dialog is shown only if it was never created; code
								// 1000 reaches only the dismiss check in mProgressHandler.
								if (OtherSettingsUpgrade.this.mProgressDialog == null) {
									showDialog(DIALOG_PROGRESS);
									mProgress = percentage;
									OtherSettingsUpgrade.this.mProgressDialog.setProgress(0);
									mProgressHandler.sendEmptyMessage(1000);
								}
							}

						});

				// Cancel only closes the dialog and leaves all flags as they are.
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
						getResources().getString(button3_msg),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});

				final AlertDialog dialog2 = dialog;
				// Text sizes are set after the dialog is shown because its message view and
				// buttons exist only then.
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					public void onShow(DialogInterface dia) {
						TextView messageText = (TextView) dialog2
								.findViewById(android.R.id.message);
						messageText.setTextSize(15);

						Button btnNegative = dialog2
								.getButton(AlertDialog.BUTTON_NEGATIVE);
						btnNegative.setTextSize(10);

						Button btnPositive = dialog2
								.getButton(AlertDialog.BUTTON_POSITIVE);
						btnPositive.setTextSize(10);
					}
				});

			} else {
				// Unlike the PCI branch, this one sends the request without starting a listener
				// thread.
				button1_msg = R.string.ok;
				button2_msg = R.string.cancel;

				dialog = new AlertDialog.Builder(
						this)
						.setIcon(R.drawable.alert_dialog_icon)
						.setTitle(dialog_title)
						.setPositiveButton(button1_msg,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										new SetOtherSettingsAdminlogTask()
												.execute(OtherSettingsUpgrade.this.cd.camId);

										showDialog(DIALOG_PROGRESS);
										mProgress = percentage;
										OtherSettingsUpgrade.this.mProgressDialog.setProgress(0);
										mProgressHandler.sendEmptyMessage(0);
									}
								})
						.setNegativeButton(button2_msg,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Cancel clears the upgrade flag shared through MCamView.
										end = false;
										MCamView.upgrade_fm_status = false;
									}
								}).create();
			}

			mProgressDialog = dialog;
			break;

		default:
			mProgressDialog = null;
		}
		return mProgressDialog;
	}


	@Override
	public void onBackPressed() {
		// Stops the listener and drops any delayed progress messages before the activity closes.
		end = true;

		if (mProgressHandler != null)
			mProgressHandler.removeCallbacksAndMessages(null);

		super.onBackPressed();
	}

	/**
	 * Binds the form fields and buttons; onCreate calls it once, after CameraData has been
	 * checked.
	 */
	public void setSettings() {

		FTPserver = (EditText) findViewById(R.id.other_upgrade_Ftp_editText);
		Username = (EditText) findViewById(R.id.other_upgrade_uname_editText);
		Password = (EditText) findViewById(R.id.other_upgrade_pw_editText);
		FirmwareName = (EditText) findViewById(R.id.other_upgrade_filename_editText);


		// Reads the fields once at setup; the upgrade button reads them again before sending.
		upgrade_data[0] = FTPserver.getText().toString();
		upgrade_data[1] = Username.getText().toString();
		upgrade_data[2] = Password.getText().toString();
		upgrade_data[3] = FirmwareName.getText().toString();

		ftp_server_ui = (TextView) findViewById(R.id.other_admin_upgrade_FtP);
		ftp_server_ui.setSelected(true);

		username_ui = (TextView) findViewById(R.id.other_admin_upgrade_uname);
		username_ui.setSelected(true);
		password_ui = (TextView) findViewById(R.id.other_admin_upgrade_pw);
		password_ui.setSelected(true);
		firmware_name_ui = (TextView) findViewById(R.id.other_admin_upgrade_filenname);
		firmware_name_ui.setSelected(true);


		Button back_bt = (Button) findViewById(R.id.other_settings_back);
		back_bt.setSelected(true);
		back_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				end = true;

				if (mProgressHandler != null)
					mProgressHandler.removeCallbacksAndMessages(null);
				finish();
			}
		});
		Button update_bt = (Button) findViewById(R.id.admin_upgrade);
		update_bt.setSelected(true);
		update_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reset so the request carries the typed FTP fields rather than a list URL.
				use_http_auto_upgrade = false;
				if (OtherSettingsUpgrade.this.cd != null) {
					upgrade_data[0] = FTPserver.getText().toString();
					upgrade_data[1] = Username.getText().toString();
					upgrade_data[2] = Password.getText().toString();
					upgrade_data[3] = FirmwareName.getText().toString();

					// All four fields must be non-empty; otherwise a message is shown and nothing
					// is sent.
					if (!upgrade_data[0].equalsIgnoreCase("")
							&& !upgrade_data[1].equalsIgnoreCase("")
							&& !upgrade_data[2].equalsIgnoreCase("")
							&& !upgrade_data[3].equalsIgnoreCase("")) {

						// Listen for upgrade progress reports from the local service
						Thread thr2 = new Thread() {
							public void run() {
								DatagramSocket sock = null;
								try {
									InetAddress local = null;
									int serverPort = 6038;
									try {
										local = InetAddress
												.getByName("127.0.0.1");
										sock = new DatagramSocket(serverPort,
												local);
										byte[] buf = new byte[100];
										DatagramPacket p = new DatagramPacket(
												buf, buf.length);
										// Receive times out every second so the loop can recheck
										// end.
										sock.setSoTimeout(1000);

										while (end != true) {
											try {
												sock.receive(p);
												Log.d(_TAG, String
														.format("msg_type = 0x%x",
																Utility.toUnsigned(buf[5])));

												// Byte 5 is the report type: 0x1A and 0x1B carry
												// progress fields, 0xF2 signals a lost connection
												// and any other type is ignored.
												int msg_type = Utility
														.toUnsigned(buf[5]);

												switch (msg_type) {
												case 0x1A:
												case 0x1B:
													showupgrade(buf, msg_type);

													break;
												case 0xf2:

													Message msg = mHandler
															.obtainMessage();
													msg.what = msg_type;
													msg.sendToTarget();

													break;
												default:
												}
											} catch (InterruptedIOException e) {
												// Timeout is the idle case, so the loop continues.
												continue;
											}
										}
									} catch (Exception e) {
										Log.e(_TAG, "S: Error", e);
										return;
									} finally {
										if (sock != null)
											sock.close();
									}
								} finally {
									if (sock != null)
										sock.close();
								}
							}
						};
						// The listener is started before the request so replies on port 6038 can
						// be caught.
						thr2.start();
						new SetOtherSettingsAdminlogTask()
								.execute(OtherSettingsUpgrade.this.cd.camId);
						// Showing the dialog first sets mProgressDialog, which the next two lines
						// use.
						showDialog(DIALOG_PROGRESS);
						mProgress = percentage;
						mProgressDialog.setProgress(0);
						mProgressHandler.sendEmptyMessage(0);

					} else {
						MsgDialog md = new MsgDialog(
								OtherSettingsUpgrade.this,
								R.string.field_cannot_be_null);
						md.Show();
					}
				} else {
					Log.e(_TAG, "Error - CameraData is NULL");
				}
			}
		});


		// The check button is shown only in PCI mode, so this path to the HTTP list is reachable
		// only there.
		Button check_update_bt = (Button) findViewById(R.id.check_update_button);
		if (SplashScreen.is_PCI)
			check_update_bt.setVisibility(View.VISIBLE);
		else
			check_update_bt.setVisibility(View.INVISIBLE);
		check_update_bt.setSelected(true);
		check_update_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cd_firmware = OtherSettingsUpgrade.this.cd.firmware_version;
				char c = 0;

				// The model id is cut to the count of its non-zero bytes, dropping trailing zero
				// padding; for bytes 'A', 'B', 0, 0 the count is 2 and the id becomes "AB".
				if (cd.clientModelID != null) {
					byte[] array = cd.clientModelID.getBytes();
					int i = 0;

					for (byte b : array) {
						c = (char) (b & 0xFF);

						if (c != 0)
							i++;

					}

					cd_clientModelID = cd.clientModelID.substring(0, i);

				}

				// Each list entry whose model equals the camera's id is checked; use_auto_upgrade
				// keeps the last match.
				for (int p = 0; p < CameraList.auto_upgrade_list_http.size(); p++) {
					if (cd.clientModelID != null) {
						gen_clientModeID = CameraList.auto_upgrade_list_http
								.get(p).model;

						if (cd_clientModelID.equals(gen_clientModeID)) {
							gen_firmware = CameraList.auto_upgrade_list_http
									.get(p).version;
							use_auto_upgrade = p;

							// An upgrade is offered only if the list version is strictly newer
							// than the camera's firmware, e.g. 120 against 110.
							if (gen_firmware > cd_firmware) {

								if (CameraList.auto_upgrade_list_http.get(p).source != null) {
									source_count = CameraList.auto_upgrade_list_http
											.get(p).source.size();
								}

								// Device restriction: a null or empty list allows every camera,
								// otherwise convert_mac_to_camID must find this camera's id.
								can_upgrade = 0;
								if (CameraList.auto_upgrade_list_http.get(p).devices != null) {
									device_count = CameraList.auto_upgrade_list_http
											.get(p).devices.size();

									if (device_count > 0) {
										can_upgrade = convert_mac_to_camID(CameraList.auto_upgrade_list_http
												.get(p).devices);
									} else {
										// ALL TRUE
										can_upgrade = 1;
									}

								} else {
									// ALL TRUE
									can_upgrade = 1;
								}

								// A source entry of 0 allows any current firmware. Otherwise each
								// source entry is compared with the current firmware until one
								// matches.
								for (int s = 0; s < source_count; s++) {
									if (CameraList.auto_upgrade_list_http
											.get(p).source.get(s).intValue() == 0) {

										if (1 == can_upgrade) {
											use_http_auto_upgrade = true;
											break;
										}

									} else {

										if (1 == can_upgrade) {
											if (cd_firmware == CameraList.auto_upgrade_list_http
													.get(p).source.get(s)
													.intValue()) {

												use_http_auto_upgrade = true;

												break;
											}
										}

									}

								}

								// An entry with no source versions allows any current firmware
								// once the device check passes. For example, with sources 100 and
								// 110 and camera firmware 110, the loop above matches the second
								// entry.
								if ((0 == source_count) && (1 == can_upgrade)) {
									// can upgrade any FW source
									use_http_auto_upgrade = true;
								}

								if (use_http_auto_upgrade) {

									// A non-zero action_auto_upgrade at or above the list version
									// is treated as already up to date.
									if ((cd.action_auto_upgrade != 0)
											&& (cd.action_auto_upgrade >= gen_firmware))
									{
										MsgDialog md = new MsgDialog(
												OtherSettingsUpgrade.this,
												R.string.null_string,
												R.string.you_are_using_the_latest_firmware_version,
												false, R.string.ok,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {

														finish();
													}
												});
										md.Show();
									} else {
										// The dialog reads use_auto_upgrade, so it must be set
										// before this call.
										showDialog(FW_YES_NO_MESSAGE);

									}
								}
							} else {
								// The list version is not newer than the camera's firmware, so
								// closing is the only choice.
								MsgDialog md = new MsgDialog(
										OtherSettingsUpgrade.this,
										R.string.null_string,
										R.string.you_are_using_the_latest_firmware_version,
										false, R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												finish();
											}
										});
								md.Show();
							}
						}
					}
				}
			}

		});
	}

	/**
	 * Parses one report packet and forwards its status as a Message code to mProgressHandler; it
	 * runs on the listener thread and returns that status.
	 */
	int showupgrade(byte[] pkt, int msg_type) {
		status = 0;
		// Bytes 2 and 3 hold a big-endian length; the loop bound compares offsets directly with
		// that value, capped at the packet size.
		int dataLen = ((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF);
		int limit = Math.min(dataLen, pkt.length);

		// Fields start at offset 6, each as type byte, length byte and value, with the value's
		// first byte at i + 2. For example, with a length of 12, fields 31,1,40 at offset 6 and
		// 30,1,0 at offset 9 set percentage to 40 and then status to 0, and the loop stops at
		// offset 12.
		for (int i = 6; i < limit; i += (2 + (int) Utility.toUnsigned(pkt[i + 1]))) {
			// Stops before reading a value byte beyond the buffer.
			if (i + 2 >= pkt.length)
				break;
			switch (pkt[i]) {
			case 9:
				upgrade_responseCode = pkt[i + 2];
				Log.i(_TAG, "upgrade_responseCode == " + upgrade_responseCode);
				break;

			case 10:
				upgrade_failedReason = pkt[i + 2];
				Log.i(_TAG, "upgrade_failedReason == " + upgrade_failedReason);
				break;

			case 31:
				percentage = pkt[i + 2];
				Log.i(_TAG, "percentage == " + percentage);
				break;

			case 30:
				// The first status while no failure reason is known maps any non-zero value to 5,
				// the generic failure title, and marks a reason as known.
				if (-1 == upgrade_failedReason) {
					status = pkt[i + 2];

					if (status != 0)
						status = 5;

					upgrade_failedReason = 1;

				} else {
					// Once a failure reason is known, a status sets percentage to -1, which makes
					// code 2 in mProgressHandler end the upgrade.
					percentage = -1;
					status = pkt[i + 2];
				}
				Log.i(_TAG, "upgrade_status == " + status);
				break;

			default:
			}

		}
		Log.i(_TAG, "upgrade status = " + status);
		// Status 0 has no case in mProgressHandler, so it only runs the dismiss check there.
		Message msg = mProgressHandler.obtainMessage(status, null);
		mProgressHandler.sendMessage(msg);
		msg.what = status;

		return status;
	}

	/**
	 * Returns 1 if the device list allows this camera, else 0; the list must not be empty, because
	 * the first entry is read before any check.
	 */
	int convert_mac_to_camID(List mac) {
		int check_camID_can_upgrade = 0;
		String[] mac_id;
		String mac_convert_to_camid;

		// A "*" first entry allows every camera.
		if (mac.get(0).equals("*")) {
			check_camID_can_upgrade = 1;
		} else {
			for (int d = 0; d < mac.size(); d++) {
				// The prefix match is case-sensitive; the first three remaining hex groups must
				// exist and parse, or an exception is thrown.
				mac_id = mac.get(d).toString().replaceAll("00:1b:c7:", "")
				.split(":");

				int c1 = (Integer.parseInt(mac_id[0], 16));
				int c2 = (Integer.parseInt(mac_id[1], 16));
				int c3 = (Integer.parseInt(mac_id[2], 16));

				// Each octet plus one is written as three decimal digits; for "00:1b:c7:0a:ff:01"
				// the groups 10, 255 and 1 give "011256002".
				mac_convert_to_camid = String.format("%03d", c1 + 1)
						+ String.format("%03d", c2 + 1)
						+ String.format("%03d", c3 + 1);

				if (cd.camId.equals(mac_convert_to_camid)) {
					check_camID_can_upgrade = 1;
				}

				Log.i(_TAG, "mac_convert_to_camid = " + mac_convert_to_camid);
			}
		}
		return check_camID_can_upgrade;
	}

	private class SetOtherSettingsAdminlogTask extends
			AsyncTask<String, Void, byte[]> {
		@Override
		protected byte[] doInBackground(String... args) {
			// Both values come from the intent bundle as Strings; either may be null if the key is
			// absent.
			String admin_account = (String) OtherSettingsUpgrade.this.bundle
					.getSerializable("admin_account");
			String admin_pw = (String) OtherSettingsUpgrade.this.bundle
					.getSerializable("admin_pw");

			// Put elements into Admin array
			OtherSettingsUpgrade.this.Admin_data[0] = admin_account;
			OtherSettingsUpgrade.this.Admin_data[1] = admin_pw;

			byte[] msg;
			DatagramSocket sock = null;
			String camid = args[0];
			int pkt_len;
			int serverPort = 0;
			InetAddress local = null;
			DatagramPacket p;

			try {
				try {
					sock = new DatagramSocket();
					// The timeout affects only receives, and this task only sends.
					sock.setSoTimeout(150000);
					// Build outgoing packet data
					ByteArrayList.list = new ArrayList();
					// ByteArrayList.list is static and replaced at the start of each build, so two
					// builds must not overlap.
					ByteArrayList.list
							.add((byte) 0xAB);
					ByteArrayList.list
							.add((byte) 0xCD);
					ByteArrayList.list.add((byte) 0);
					ByteArrayList.list.add((byte) 0);// add size later
					// Header bytes at 4 and 5 are 1 and 25; the listener reads byte 5 of replies
					// as their type.
					ByteArrayList.list.add((byte) 1);
					ByteArrayList.list
							.add((byte) 25);
					ByteArrayList.add(1, 0);
					ByteArrayList
							.add(2, camid);
					ByteArrayList
							.add(14,
									OtherSettingsUpgrade.this.Admin_data[0]);
					ByteArrayList
							.add(15,
									OtherSettingsUpgrade.this.Admin_data[1]);
					int status = 0;
					char http_used = (char) 1;
					// The FTP path sends the four typed fields with tag 247 set to 0; the HTTP
					// path sends the list entry's URL with tag 247 set to 1.
					if (!OtherSettingsUpgrade.this.use_http_auto_upgrade) {
						ByteArrayList
							.add(26,
									OtherSettingsUpgrade.this.upgrade_data[0]);
						ByteArrayList
							.add(27,
									OtherSettingsUpgrade.this.upgrade_data[1]);
						ByteArrayList
							.add(28,
									OtherSettingsUpgrade.this.upgrade_data[2]);
						ByteArrayList
							.add(29,
									OtherSettingsUpgrade.this.upgrade_data[3]);
						ByteArrayList
								.add(247,
										0);
					} else {
						ByteArrayList
							.add(246,
									CameraList.auto_upgrade_list_http
										.get(use_auto_upgrade).http_url);

						ByteArrayList
								.add(247,
										http_used, true);
						Log.i(_TAG, "used url = " + CameraList.auto_upgrade_list_http
								.get(use_auto_upgrade).http_url);
					}

					// A status field of 0 is always sent last, just before the end byte.
					ByteArrayList
							.add(30,
									status);

					// 0xFE ends the packet and is counted in the length written below.
					ByteArrayList.list
							.add((byte) 0xFE);

					// Adjust packet len field then put packet into byte array
					pkt_len = ByteArrayList.list.size();
					// The length field holds the high byte at index 2 and the low byte at index 3;
					// the count excludes the 4 header bytes, e.g. 40 bytes in the list gives a
					// length of 36.
					ByteArrayList.list.set(2, (byte) ((pkt_len - 4) >> 8));
					ByteArrayList.list.set(3, (byte) (pkt_len - 4));
					// Converted after the length bytes are set, so the array carries the final
					// length.
					msg = ByteArrayList.getByteArray();
					try {
						local = InetAddress.getByName("127.0.0.1");
						// Requests go to 6037 while replies are read on 6038 by the listener
						// thread.
						serverPort = 6037;
						p = new DatagramPacket(msg, pkt_len, local, serverPort);
						try {
							sock.send(p);
						} catch (InterruptedIOException iioe) {
							// This message mentions receive although it covers an interrupted
							// send.
							Log.i(_TAG, "sock.receive timeout!!!");
							return null;
						} catch (IOException ie) {
							Log.e(_TAG, "IOException, ie = " + ie.toString());
						}
					} catch (UnknownHostException uhe) {
						Log.e(_TAG,
								"UnknownHostException, uhe = " + uhe.toString());
					}
				} catch (SocketException se) {
					Log.e(_TAG, "SocketException = " + se.toString());
				}
			} finally {
				if (sock != null)
					sock.close();
			}
			// Failures are only logged, so the activity gets no signal that the request was not
			// sent.
			return null;
		}
	}
}
