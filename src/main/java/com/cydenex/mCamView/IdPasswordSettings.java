/*
 * Collects a camera's name, 9-character ID and password, either for a new entry or, when the
 * launching intent carries a serialized CameraData, for editing that entry, and returns the filled
 * CameraData to the caller as the activity result. onCreate fills the form from the incoming data
 * and wires the buttons. The OK handler validates the input against MCamView.camDataArray, writes
 * the form into the shared cd object, prepares the per-camera directory and finishes with
 * RESULT_OK. When SplashScreen.is_JSS is set and no admin account is stored, the result is
 * deferred to the dialog from onCreateDialog. A QR scan returns through onActivityResult to
 * prefill the ID, and two reserved IDs instead export or import the camera list database through
 * copy.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cydenex.utility.Directory;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsAdminLogData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdPasswordSettings extends Activity {
	// ////// Dialog /////////
	private static final int Authentication_dialog = 0;
	private static final String _TAG = "mCamView-IdPasswordSettings";

	/**
	 * These fields are only assigned in onActivityResult; the click handlers use locals of the
	 * same names that shadow them.
	 */
	EditText camID_et, camName_et;

	Intent intent;
	Bundle bundle;
	CameraData cd;
	/**
	 * Set only when the intent carried a CameraData. On OK it decides between removing the old
	 * directory when the ID changed and always creating a new directory.
	 */
	boolean edit_entry = false;
	/**
	 * ID at the time editing began, compared with the entered ID on OK.
	 */
	String old_camid = null;
	String c2dm_registerid;
	String cam_save_account, cam_save_pw;
	ToggleButton streamingType_btn;
	ToggleButton dynamicIconUpdate_btn;
	/**
	 * Taken from the incoming CameraData and written back unchanged on OK; new entries keep -1.
	 */
	int suport_SD = -1;
	/**
	 * Snapshot of the name text taken in beforeTextChanged, restored when an inserted chunk is
	 * rejected.
	 */
	String tmp_str;
	/**
	 * Marks that the next onTextChanged comes from the watcher's own setText, so that call is
	 * skipped and clears the flag.
	 */
	boolean resetText;
	OtherSettingsAdminLogData osald;
	/**
	 * Set in onCreate when any device camera reports facing 0, the back-facing value in
	 * Camera.CameraInfo.
	 */
	boolean support_qr_code = false;
	String reg = "^([a-z]|[A-Z]|[0-9]|[\u2e80-\u9fff]){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";
	Pattern pattern_for_camName = Pattern.compile(reg);
	/**
	 * Selection end before the current edit, treated as the start of the inserted text.
	 */
	int cursorPos = 0;
	/**
	 * Non-null once the name filter is attached, so repeated OK presses do not stack watchers.
	 */
	TextWatcher camNameWatcher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlProcess.getInstance().addActivity(this);

		setContentView(R.layout.id_password_settings);

		// Installs CrashHandler as the default uncaught-exception handler unless SplashScreen
		// turns this off.
		if (!SplashScreen.disable_chash_handle)
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		// QR code scanning needs a back-facing camera
		Camera.CameraInfo ci = new Camera.CameraInfo();
		
		int camera_number = Camera.getNumberOfCameras();
		
		// The loop does not stop early; one matching camera is enough to enable QR scanning.
		for (int num=0; num < camera_number;num++) {
			
			Camera.getCameraInfo(num, ci);
			if (ci.facing == 0) {
				support_qr_code = true;
			}
		}
		// camera name field
		final EditText nameET = (EditText) this.findViewById(R.id.cameraName_editText);

		// show the keyboard when the camera name field gets focus
		nameET.setOnFocusChangeListener(new View.OnFocusChangeListener()// listen to
																	// if it gets
																	// focus or
																	// not
		{
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The keyboard is forced visible each time the name field gains focus.
					IdPasswordSettings.this.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// focus the name field so the keyboard shows
		nameET.requestFocus();

		intent = getIntent();
		bundle = intent.getExtras();

		// These final locals shadow the fields of the same names, which stay null; the OK handler
		// captures the locals.
		final ToggleButton save_account_tb = (ToggleButton) this.findViewById(R.id.sava_admin_account_tb);
		final ToggleButton streamingType_btn = (ToggleButton) findViewById(R.id.streamingTypeBtn_idPasswd);
		final ToggleButton dynamicIconUpdate_btn = (ToggleButton) findViewById(R.id.dynamicIconUpdateBtn_idPasswd);
		TextView stream = (TextView) findViewById(R.id.streamingType_idPasswd);
		stream.setSelected(true);
		TextView save_account = (TextView) findViewById(R.id.sava_admin_account);
		save_account.setSelected(true);
		TextView d_icon = (TextView) findViewById(R.id.dynamicIconUpdate_idPasswd);
		d_icon.setSelected(true);

		// A non-null bundle means an existing camera is being edited.
		if (bundle != null) {
			cd = (CameraData) bundle.getSerializable("CameraData");
			suport_SD = cd.support_sdCard;
			cam_save_account = cd.save_account;
			cam_save_pw=cd.save_password;
			if (MCamView.Debug_only) Log.i(_TAG, "get save account ===" +cd.save_account);

			if (cd != null) {
				TextView title = (TextView) this.findViewById(R.id.textView1);
				title.setText(R.string.conmenu_edit_camid_password);
				nameET.setText(cd.name);
				EditText ed = (EditText) this.findViewById(R.id.camId_editText);
				old_camid = cd.camId;
				ed.setText(old_camid);
				EditText ed1 = (EditText) this.findViewById(R.id.password_editText);
				ed1.setText(cd.password);
				if (MCamView.Debug_only)
					Log.d("ippassword == ", "ippassword ==%d " + cd.model_id);
				// For these model ids the streaming-type toggle is hidden and OK always stores
				// streamingType 0. The list is repeated in the OK handler, so both must change
				// together.
				if (cd.model_id == 101 || cd.model_id == 102 || cd.model_id == 26 || cd.model_id == 26
						|| cd.model_id == 25 || cd.model_id == 24 || cd.model_id == 23 || cd.model_id == 132
						|| cd.model_id == 131 || cd.model_id == 133 || cd.model_id == 135 || cd.model_id == 136
						|| cd.model_id == 151 || cd.model_id == 152 || cd.model_id == 142 || cd.model_id == 141
						|| cd.model_id == 111 || cd.model_id == 112 || cd.model_id == 121 || cd.model_id == 110) {
					streamingType_btn.setVisibility(View.GONE); 
					stream.setVisibility(View.GONE);
				} else {
					// Checked stands for streamingType 0; OK maps checked back to 0 and unchecked
					// to 1.
					streamingType_btn.setChecked((cd.streamingType == 0) ? true : false);
				}
				if (1 == cd.updateIcon)
					dynamicIconUpdate_btn.setChecked(true);
				else
					dynamicIconUpdate_btn.setChecked(false);
				if(1==cd.save_admin)
					save_account_tb.setChecked(true);
				else
					save_account_tb.setChecked(false);
				edit_entry = true;
			}
		} else // received blank intent
		{
			// A blank entry for adding a camera; edit_entry stays false.
			cd = new CameraData();
		}

		ImageView QR = (ImageView) this.findViewById(R.id.qr_code_bt);
		// When the SplashScreen flag is off, INVISIBLE hides the QR button but keeps its layout
		// space.
		if (SplashScreen.is_LorexPing)

		{
			QR.setVisibility(View.VISIBLE);
		} else {
			QR.setVisibility(View.INVISIBLE);
		}
		QR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(support_qr_code){
					Intent intent = new Intent();
					intent.setClass(IdPasswordSettings.this, CameraTestActivity.class);
					// Request code 0 is the one onActivityResult handles.
					startActivityForResult(intent, 0);
				}else{
					MsgDialog md = new MsgDialog(IdPasswordSettings.this, R.string.not_support_qr);
					md.Show();
				}
			}
		});

		Button ok_btn = (Button) this.findViewById(R.id.ok_idPasswd);
		ok_btn.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				boolean createNewDirectory = false;

				// check if the camera name is null
				final EditText camName_db;
				EditText camName_et = (EditText) findViewById(R.id.cameraName_editText);
				// An empty name is rejected before any other check runs.
				if (camName_et.getText().length() <= 0) {
					/**
					 * Display the error message in MsgDialog
					 */
					MsgDialog md = new MsgDialog(IdPasswordSettings.this, R.string.cameraName_cannot_be_null);
					md.Show();
				} else {
					camName_db = camName_et;
			        // On edits after the first OK press, an insertion that grows the text by two
			        // or more characters is checked. The substring from cursorPos to the end must
			        // match the pattern, or the text reverts to tmp_str. Example: "cam|" plus a
			        // pasted "abc" gives length 6-3=3 and istr "abc", which matches three letters,
			        // so it is kept.
			        TextWatcher watcher = new TextWatcher() {
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							if (!resetText) {
								int strLen = s.toString().length();
								if ((strLen - tmp_str.length()) >= 2) {
									String istr = s.toString().substring(cursorPos, strLen);
									Matcher m = pattern_for_camName.matcher(istr);
									// reg expression　do not match
									if (!m.matches()) {
										// The flag is set before setText, so the onTextChanged
										// that setText triggers is ignored.
										resetText = true;
										camName_db.setText(tmp_str);
										camName_db.invalidate();
									}
								}
							} else {
								resetText = false;
							}
						}

						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							if (!resetText) {
								// Snapshots are skipped during a reset so the restored text does
								// not overwrite the saved state.
								cursorPos = camName_db.getSelectionEnd();
								tmp_str = s.toString();
							}
						}

						public void afterTextChanged(Editable s) {
						}
					};

					/////// set filter camera name//////////////////
					if (camNameWatcher == null) {
						camNameWatcher = watcher;
						camName_db.addTextChangedListener(watcher);
					}
					imm.hideSoftInputFromWindow(camName_et.getWindowToken(), 0);

					// check if the camId is unique
					EditText camID_et = (EditText) findViewById(R.id.camId_editText);
					String textName = camName_et.getText().toString();
					String textId = camID_et.getText().toString();
					
					int size = MCamView.camDataArray.size();
					CameraData camData;
					Log.e("asaCatchLog","isEditCam = "+!CameraList.isEditCam);
					// Uniqueness is checked only when not editing. Each stored entry is tested for
					// the same ID first and then the same name, and the first conflict shows a
					// dialog and stops.
					if (!CameraList.isEditCam) {
						for (int i = 0; i < size; i++) {
							camData = MCamView.camDataArray.get(i);
	
							if (textId.equals(camData.camId)) {
								AlertDialog.Builder ab = new AlertDialog.Builder(IdPasswordSettings.this);
								// With is_Gen the message also names the camera that already uses
								// this ID.
								String msg = SplashScreen.is_Gen?getResources().getString(R.string.solid_addcam_camid_already_exists)+"("+camData.name+")":getResources().getString(R.string.addcam_camid_already_exists);
								ab.setMessage(msg);
								ab.setCancelable(false);
								ab.setPositiveButton(R.string.ok, null);
								AlertDialog alert = ab.create();
								alert.setTitle(R.string.please_note);
								alert.show();
								return;
							}
							
							if (textName.equals(camData.name)) {
								MsgDialog md = new MsgDialog(IdPasswordSettings.this,R.string.camera_name_can_not_be_the_same);
								md.Show();
								return;
							}
						}
					}
					// Reserved ID: copies the database file to list_backup.db in the files
					// directory, reports a failure in a toast, and goes no further, so the
					// activity stays open.
					if (camID_et.getText().toString().equals("000000000")) {
						// export the camera list database to the app's own files folder
						String file_root = getDatabasePath("mCamView.db").getParent();
						String file_src = file_root + "/" + "mCamView.db";
						String file_dec = getFilesDir().getPath() + "/"+ "list_backup.db";
						File s_srcFile = new File(file_src);
						File s_decFile = new File(file_dec);
						try {
							copy(s_srcFile, s_decFile);
						} catch (IOException e1) {
							e1.printStackTrace();
							Toast.makeText(IdPasswordSettings.this, e1.toString(), Toast.LENGTH_SHORT).show();
						}
					} else if (camID_et.getText().toString().equals("111111111")) {
						// import the camera list database from the app's own files folder
						String file_root = getDatabasePath("mCamView.db").getParent();
						String file_dec = file_root + "/" + "mCamView.db";
						String file_src = getFilesDir().getPath() + "/"+ "list_backup.db";
						File s_srcFile = new File(file_src);
						File s_decFile = new File(file_dec);
						try {
							copy(s_srcFile, s_decFile);
						
						} catch (IOException e1) {
							e1.printStackTrace();
							Toast.makeText(IdPasswordSettings.this, e1.toString(), Toast.LENGTH_SHORT).show();
							return;
						}

						bundle = new Bundle();
						bundle.putSerializable("CameraData", cd);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						CameraList.import_camera_list = true;
						finish();
					} else if (9 != camID_et.getText().length()
							|| camID_et.getText().toString().indexOf(File.separatorChar) >= 0) {
						/**
						 * Display the camera id rule in MsgDialog
						 */
						MsgDialog md = new MsgDialog(IdPasswordSettings.this,R.string.camId_must_be_9_digits_long_numeric_value);
						md.Show();
					} else {
						imm.hideSoftInputFromWindow(camID_et.getWindowToken(), 0);
						// check the password, show the msg box if the password is null
						EditText camPasswd_et;
						camPasswd_et = (EditText) findViewById(R.id.password_editText);
						// An empty password stops here with a message; the entry stays unchanged.
						if (camPasswd_et.getText().length() <= 0) {
						
							MsgDialog md = new MsgDialog(IdPasswordSettings.this,R.string.password_cannot_be_null);
							md.Show();
						} else {
							imm.hideSoftInputFromWindow(camPasswd_et.getWindowToken(), 0);
							cd.name = camName_et.getText().toString();
							cd.camId = camID_et.getText().toString();
							cd.password = camPasswd_et.getText().toString();
							// cd.registerId is replaced only when MCamView holds a registration
							// id; otherwise it keeps its previous value.
							c2dm_registerid = MCamView.registrationId;
							if (c2dm_registerid != null) {
								cd.registerId = c2dm_registerid;
								Log.i(_TAG, "id add_ c2dm_registerid ==" +c2dm_registerid);
							} else 
								Log.i(_TAG, "registerid is null");
							
							if (MCamView.Debug_only) Log.i(_TAG,"get push_event ===" +cd.push_event);
							if (cd.model_id == 101 || cd.model_id == 102 || cd.model_id == 26 || cd.model_id == 26
									|| cd.model_id == 25 || cd.model_id == 24 || cd.model_id == 23
									|| cd.model_id == 132 || cd.model_id == 131 || cd.model_id == 133
									|| cd.model_id == 135 || cd.model_id == 136 || cd.model_id == 151
									|| cd.model_id == 152 || cd.model_id == 142 || cd.model_id == 141
									|| cd.model_id == 111 || cd.model_id == 112 || cd.model_id == 121
									|| cd.model_id == 110) {
		
								cd.streamingType = 0;
							} else {
								cd.streamingType = streamingType_btn.isChecked() ? 0 : 1; 
							}
							// Checked stores 1 and unchecked stores 0, matching how onCreate reads
							// updateIcon.
							cd.updateIcon = (dynamicIconUpdate_btn.isChecked() ? 1 : 0);
							cd.support_sdCard = suport_SD;
							cd.save_admin=(save_account_tb.isChecked()?1:0);
							// When saving is on, the stored account and password come from the
							// incoming CameraData, not the form. Clearing them when saving is off
							// leads to the authentication dialog on is_JSS builds.
							if(cd.save_admin==1){
								cd.save_account = cam_save_account;
								cd.save_password =cam_save_pw;
								if (MCamView.Debug_only) {
								Log.i(_TAG, "cd.save_admin === " + cd.save_admin);
								Log.i(_TAG, "cd.save_account === " + cd.save_account);
								}
							}
							else{ 
								cd.save_admin=0;
								cd.save_account=null;
								cd.save_password=null;
							}

							// An edited entry loses its old directory only when the ID changed; a
							// new entry always gets a directory.
							if (edit_entry) {
								// if camId changed, remove old directory
								if (!(old_camid.equals(cd.camId))) {
									// remove old directory
									Directory.remove(getFileStreamPath(old_camid));
									createNewDirectory = true;
								}
							} else {
								createNewDirectory = true;
							}

							if (createNewDirectory) {
								// create new directory
								File dir = getFileStreamPath(cd.camId);
								// cd.path is set even if mkdir returns false, for example because
								// the directory already exists.
								cd.path = dir.toString();
								dir.mkdir();
							}
							// The result is deferred; the dialog's OK button sets the account,
							// returns cd and finishes.
							if (SplashScreen.is_JSS && cd.save_account == null) {
								showDialog(Authentication_dialog);
							}else{
							bundle = new Bundle();
							bundle.putSerializable("CameraData", cd);
							intent.putExtras(bundle);
							// edit camera entry
							if (edit_entry && SplashScreen.is_JSS) {
								setResult(RESULT_OK, intent);

							} else {
								// add a camera entry
								setResult(RESULT_OK, intent);
							}
							finish();
						}
					}
				}
			}
			};
		});
		
		Button cancel_btn = (Button) this.findViewById(R.id.cancel_idPasswd);
		cancel_btn.setSelected(true);
		// Cancel hides the keyboard for all three fields and returns RESULT_CANCELED with the
		// original intent.
		cancel_btn.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				// Cancel -> hide keyboard and get back to prev window
				EditText camName_et = (EditText) findViewById(R.id.cameraName_editText);
				imm.hideSoftInputFromWindow(camName_et.getWindowToken(), 0);
				EditText camID_et = (EditText) findViewById(R.id.camId_editText);
				imm.hideSoftInputFromWindow(camID_et.getWindowToken(), 0);
				EditText camPasswd_et = (EditText) findViewById(R.id.password_editText);
				imm.hideSoftInputFromWindow(camPasswd_et.getWindowToken(), 0);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		if (MCamView.Debug_remote_logger)  Log2Remote.Send(_TAG + "QR code scan after! requestCode "+requestCode);
		if (requestCode == 0&&intent!=null) {
			Bundle bundle = intent.getExtras();
			if(bundle!=null){
				String camID_scan = bundle.getString("camID");
				int contents_len=camID_scan.length();
					camName_et = (EditText) findViewById(R.id.cameraName_editText);
					camID_et = (EditText) findViewById(R.id.camId_editText);
					if (contents_len==9) {
						if (camName_et.getText().length() <= 0)
			                camName_et.setText(camID_scan);
		                     camID_et.setText(camID_scan);
	                } else 
		                     Toast.makeText(this, R.string.camId_must_be_9_digits_long_numeric_value, Toast.LENGTH_SHORT).show();	                			
			}						
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case Authentication_dialog: {
			LayoutInflater factory = LayoutInflater.from(IdPasswordSettings.this);
			final View textEntryView = factory.inflate(R.layout.authentication_dialog, null);
			final EditText admin_account = (EditText) textEntryView.findViewById(R.id.username_edit);
			final EditText admin_pw = (EditText) textEntryView.findViewById(R.id.password_edit);
			dialog = new AlertDialog.Builder(IdPasswordSettings.this).setTitle(R.string.authentication)
					.setView(textEntryView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							
							// The dialog's entries become the saved admin credentials before cd is
							// returned.
							cd.save_account=admin_account.getText().toString();
							cd.save_password=admin_pw.getText().toString();
							bundle = new Bundle();
							bundle.putSerializable("CameraData", cd);
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							finish();
							InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							mgr.hideSoftInputFromWindow(admin_account.getWindowToken(), 0);
						}
					}).create();

			break;

		}
		}
		return dialog;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			LinearLayout buttonlayout = (LinearLayout) findViewById(R.id.buttonlayout);
			buttonlayout.setVisibility(View.VISIBLE);
		} else {
			LinearLayout buttonlayout = (LinearLayout) findViewById(R.id.buttonlayout);
			buttonlayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Copies src over dst in one channel transfer from position 0 for the source size;
	 * FileOutputStream truncates an existing dst. The finally blocks close the output stream
	 * before the input stream, even when the transfer throws.
	 */
	public void copy(File src, File dst) throws IOException {
		FileInputStream inStream = new FileInputStream(src);
		try {
			FileOutputStream outStream = new FileOutputStream(dst);
			try {
				FileChannel inChannel = inStream.getChannel();
				FileChannel outChannel = outStream.getChannel();
				inChannel.transferTo(0, inChannel.size(), outChannel);
			} finally {
				outStream.close();
			}
		} finally {
			inStream.close();
		}
	}
	
}
