package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydenex.utility.ByteArrayList;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsScheduleSdCardData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class OtherSettingsscheduleSD extends Activity {

	/* Log cat tag */
	private final static String _TAG="mCamView-OtherSettings-Scheredule-SDCard";
		
	/* Camera data */
	CameraData cd;
	
	/* Other settings sd card data */	
	OtherSettingsScheduleSdCardData ossscd;	
	/**
	 * Holds the values sent by the update task. setSettings fills it from the widgets, and a
	 * successful fetch replaces it with the parsed reply object.
	 */
	OtherSettingsScheduleSdCardData ossscd_set = new OtherSettingsScheduleSdCardData();
		
	/* Admin data */
	String admin_account;
	/**
	 * Index 0 is the admin account and index 1 the password. Only the fetch task writes them, so
	 * the update task depends on a fetch having run first; the update button exists only after
	 * that fetch succeeded and called showSettings.
	 */
	String[] Admin_data = new String [2];	
	
	/* Get bundle extras */
	Bundle bundle;	
	Bundle bundle_return;	
	
	/* Layout */
	TextView status_ui;
	TextView recording_ui;
	TextView capacity_ui;	
	TextView used_ui;
	TextView sd_record_ui;
	TextView space_full_ui;
	TextView sd_recording_ui;	
	TextView sd_info_ui;
	
	/**
	 * No layout is set here; the screen stays empty under the progress dialog until the fetch
	 * reply reaches showSettings.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		ControlProcess.getInstance().addActivity(this);
		/* Get bundle */
		bundle = getIntent().getExtras();
		/* Sanity check */
		if(bundle != null) {	
			/* Get camera info */
			cd = (CameraData) bundle.getSerializable("CameraData");
			/* Sanity check */
			if(cd != null)
				/* Get other settings sd */
				(new GetOtherSettingsSDTask()).execute(cd.camId);
			else {
				// Without CameraData there is no camera id to query, so the activity closes before
				// any request is sent.
				Log.e(_TAG,"Error - CameraData is NULL");		
				finish();
			}
		} else {
			Log.e(_TAG,"Error - bundle is NULL");
			finish();
		}	
	}
	
	/**
	 * Maps the widgets to protocol codes: toggle off gives sd_recording 0, toggle on with the
	 * scheduled radio gives 1, and toggle on otherwise gives 2. The circular radio gives
	 * sd_full_option 1, otherwise 0. For example, toggle on, plain recording radio and stop radio
	 * give 2 and 0. It reads views, so it must run on the UI thread; ossscd is pointed at the same
	 * object so that a later showSettings reflects these values.
	 */
	public void setSettings() { 
		ToggleButton	sd_recording_TB = (ToggleButton)	findViewById(R.id.recordingTB);
		RadioButton 	schedule_recording_rb = (RadioButton) findViewById(R.id.sd_scheduel_recording);
		RadioButton 	schedule_circular_record = (RadioButton) findViewById(R.id.other_schedule_circular_record_radioButton);
		
 			if(sd_recording_TB.isChecked()) {
 				if(schedule_recording_rb.isChecked()) {
 	 				ossscd_set.sd_recording = 1;
 	 				ossscd = ossscd_set;
				}else {
					ossscd_set.sd_recording = 2;
					ossscd = ossscd_set;
				}
			} else {
					ossscd_set.sd_recording = 0;
					ossscd = ossscd_set;
			}	 
 		    // Checked independently of the toggle, so the full option is sent even when recording
 		    // is off.
 		    if(schedule_circular_record.isChecked()) {
		    	ossscd_set.sd_full_option = 1;
		    	ossscd = ossscd_set;
			} else {
				ossscd_set.sd_full_option = 0;
				ossscd = ossscd_set;
			}			
	}
	
	/**
	 * Called after each successful fetch. It inflates the layout again, wires the button listeners
	 * and fills the widgets from ossscd. It closes the activity if ossscd is null.
	 */
	public void showSettings() {
		
		/* Set the content view */
		setContentView(R.layout.other_settings_schedule_sd_card);
		
		/* Do simply uncaught crash handling */
		if(!SplashScreen.disable_chash_handle)
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));		
		
		/* Get all UI component */
		ToggleButton	sd_recording_TB = (ToggleButton)	findViewById(R.id.recordingTB);
		TextView 		sd_status = (TextView)				findViewById(R.id.sd_status);
								sd_status.setSelected(true);
		TextView		sd_recording = (TextView)			findViewById(R.id.sd_recording_tx);
								sd_recording.setSelected(true);								
		TextView		sd_capacity =(TextView) 			findViewById(R.id.sd_capacity);
								sd_capacity.setSelected(true);
		TextView 		sd_used = (TextView) 				findViewById(R.id.sd_used);
								sd_used.setSelected(true);
		TextView 		sd_available =(TextView)			findViewById(R.id.sd_available);
		
		RadioButton 	schedule_recording_rb = (RadioButton) findViewById(R.id.sd_scheduel_recording);
								schedule_recording_rb.setSelected(true);
		RadioButton 	rechrding_rb = (RadioButton) findViewById(R.id.sd_recording);
								rechrding_rb.setSelected(true);
		RadioButton 	schedule_circular_record = (RadioButton) findViewById(R.id.other_schedule_circular_record_radioButton);
								schedule_circular_record.setSelected(true);
		RadioButton 	schedule_stop_record = (RadioButton) findViewById(R.id.other_schedule_stop_record_radioButton);
								schedule_stop_record.setSelected(true);							
		
		sd_record_ui = (TextView)findViewById(R.id.other_shcedule_sd_record);
		sd_record_ui.setSelected(true);
		recording_ui = (TextView)findViewById(R.id.sd_record);
		recording_ui.setSelected(true);		
		space_full_ui = (TextView)findViewById(R.id.other_scheudle_when_space_full);
		space_full_ui.setSelected(true);		
		sd_info_ui = (TextView)findViewById(R.id.other_schedule_sd_card_status);	
		sd_info_ui.setSelected(true);
		status_ui = (TextView)findViewById(R.id.status_txt);
		status_ui.setSelected(true);		
		sd_recording_ui = (TextView)findViewById(R.id.recording_txt);
		sd_recording_ui.setSelected(true);		
		capacity_ui = (TextView)findViewById(R.id.capacity_txt);
		capacity_ui.setSelected(true);		
		used_ui = (TextView)findViewById(R.id.used_txt);
		used_ui.setSelected(true);

		/* Back button handle */
		Button back_bt = (Button) findViewById(R.id.other_settings_back);	
		back_bt.setSelected(true);	
		// Back closes the screen without sending anything; unsent widget changes are lost.
		back_bt.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();

			}
			});			
		/* 	Sd card setting update */
		Button update_bt =(Button)findViewById(R.id.sd_card_update_button);
		update_bt.setSelected(true);
		// The update task reads the widget states itself in onPreExecute, so nothing is copied
		// here.
		update_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/* Send the request */
				if (cd != null)
					(new SetOtherSettingsScheduleSDCardTask()).execute(cd.camId);
				else {
					Log.e(_TAG,"Error - CameraData is NULL");			
				}
			}
		});		

		/* 	Show sd settings */
		sd_recording_TB.setOnClickListener(new View.OnClickListener() {
		// Hiding the mode radios with GONE removes them from the layout while recording is off;
		// their checked state is kept and read again by setSettings.
		public void onClick(View v) {
			if(sd_recording_TB.isChecked()) {

				schedule_recording_rb.setVisibility(View.VISIBLE);
				rechrding_rb.setVisibility(View.VISIBLE);
			}
			else{
				schedule_recording_rb.setVisibility(View.GONE);
				rechrding_rb.setVisibility(View.GONE);
				
			}	
		}
		});
			
		
		// The reverse of the mapping in setSettings. A code outside the listed cases leaves the
		// widgets as the layout defines them.
		if(ossscd != null) {
			switch(ossscd.sd_recording){
			case 0 :
				sd_recording_TB.setChecked(false);
				// The radios are hidden here as well because setChecked does not fire the toggle's
				// click listener.
				schedule_recording_rb.setVisibility(View.GONE);
				rechrding_rb.setVisibility(View.GONE);
				break;
			case 1 :
				sd_recording_TB.setChecked(true);
				schedule_recording_rb.setChecked(true);
				break;
			case 2 :
				sd_recording_TB.setChecked(true);
				rechrding_rb.setChecked(true);	
				break;
			}
			switch(ossscd.sd_full_option){
			case 0 :
				schedule_stop_record.setChecked(true);
				break;
			case 1 :
				schedule_circular_record.setChecked(true);
				break;	
			}
		
			Log.e("DevDebug","sd_status = " + ossscd.sd_status);
			// Status 0 shows removed and 1 shows inserted but not recording. Status 2 shows
			// inserted with recording disabled, unless no free space is reported, in which case it
			// is shown as removed.
			switch(ossscd.sd_status){
				case 0 :{
					sd_status.setText(R.string.schedule_sd_card_removed);
					sd_recording.setText(R.string.schedule_sd_card_removed);
					break;
				}
				case 1 : {
					sd_status.setText(R.string.schedule_sd_card_inserted);
					sd_recording.setText(R.string.schedule_sd_card_not_recording);
					break;
				}
				case 2 : {		
					if(ossscd.sd_size_avaialble != 0){
						sd_status.setText(R.string.schedule_sd_card_inserted);
						sd_recording.setText(R.string.schedule_disable_record);
					}
					else{
						sd_status.setText(R.string.schedule_sd_card_removed);
						sd_recording.setText(R.string.schedule_sd_card_removed);
					}
					break;
			   }
			}		
				
			// Used space is capacity minus available; for example, 7600 capacity and 2600
			// available print "5000MB".
			sd_used.setText(String.valueOf(ossscd.sd_capacity - ossscd.sd_size_avaialble) + "MB");
			sd_capacity.setText(String.valueOf(ossscd.sd_capacity) + "MB");
			sd_available.setText(String.valueOf(ossscd.sd_size_avaialble)+"MB");
		} else {
			Log.e(_TAG,"Error - osd is NULL");			
			finish();
		}
	}
	
	/* Get SD card task */
	private class GetOtherSettingsSDTask extends AsyncTask<String, Void, byte[]> { 
		/* Progress dialog */
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleSD.this);
		/* Canceled flag */
		boolean cancelled=false;
		
		/**
		 * The first press of the back key (repeat count 0) marks the task cancelled and closes the
		 * activity. The network call keeps running until it returns or times out, and its result
		 * is then discarded in onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			/* Show wait dialog */
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage( getString (R.string.get_settings));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						cancelled = true;
						dialog.dismiss();
						/* End subactivity */
						finish();
						return true;
					} else {
						return false;
					}
				}
			});
			dialog.show();
		}				
		/**
		 * Builds and sends the fetch request, then returns the raw reply buffer, or null on any
		 * socket error or timeout.
		 */
		protected byte[] doInBackground(final String... args) {
			/* Socket */
			DatagramSocket socket = null;
			/* Camera ID */
			String camid = (String) args[0];

			/* Admin account. */
			String admin_account = (String) bundle.getSerializable("admin_account");
			/* Admin password */
			String admin_pw = (String) bundle.getSerializable("admin_pw");
			
			// Saved in fields so that the update task can send the same credentials without
			// reading the bundle again.
			Admin_data[0] = admin_account;
			Admin_data[1] = admin_pw;
				
			/* RX message */
			byte[] rxMsg = null;
			
			// A SocketException while creating or configuring the socket is logged, and execution
			// falls through to the final null return.
			try {
				/* Create a UDP socket */
				socket = new DatagramSocket();				
				// The finally block closes the socket on every path, including the early returns
				// inside.
				try {
					/* Set timeout to 10s */
					socket.setSoTimeout(10000);
					
					// The list is static and shared with the update task, so it is replaced with a
					// new one before each message is built. The header is two magic bytes, two
					// length bytes, the format version, the message type and three message-ID
					// bytes.
					ByteArrayList.list = new ArrayList<Byte>();
					/* Magic ID */
					ByteArrayList.list.add((byte)(0xAB));
					ByteArrayList.list.add((byte)(0xCD));
					/* MSG length */
					ByteArrayList.list.add((byte)0);
					ByteArrayList.list.add((byte)0);
					/* Message format version */
					ByteArrayList.list.add((byte)1);
					/* Message type: GSS_MSG_GET_SDCARD_ALL_INFO_REQ */
					ByteArrayList.list.add((byte)116);
					/* Message ID */
					ByteArrayList.list.add((byte)1);
					ByteArrayList.list.add((byte)1);
					ByteArrayList.list.add((byte)1);
					/* Device ID */
					ByteArrayList.add(2, camid);
					/* Administration ID */
					ByteArrayList.add(14, Admin_data[0]);
					/* Administration password */
					ByteArrayList.add(15, Admin_data[1]); 
					/* Message body */
					ByteArrayList.add(149, 0);	/* GSS_SD_RECORD */
					// The five body fields carry 0 here because the request only names the values
					// wanted back.
					ByteArrayList.add(150, 0);	/* GSS_SD_FULL */
					ByteArrayList.add(151, 0);	/* GSS_SD_STATUS */
					ByteArrayList.add(152, 0);	/* GSS_SD_CAPACITY */
					ByteArrayList.add(153, 0);	/* GSS_SD_SIZE_AVALIABLE */				
										
					/* End of MSG */
					ByteArrayList.list.add((byte)(0xFE));
					/* Update the MSG length */
					int pkt_len = ByteArrayList.list.size();
					// Only byte 3 is written; byte 2 keeps its initial 0. The stored length
					// excludes the 4 magic and length bytes, so a 60-byte packet stores 56, and
					// the cast keeps only the low 8 bits.
					ByteArrayList.list.set(3, (byte) (pkt_len-4));
					
					/* Create IP packet */
					byte[] msg = ByteArrayList.getByteArray();
					
	                Log.i(_TAG,"info pkt Len =" + pkt_len);
					
					try {
						/* UDP service proxy IP */
						InetAddress local = InetAddress.getByName("127.0.0.1");
						/* UDP service proxy port */
						int serverPort = 6037;
						// Sends to a proxy on the local loopback address.
						DatagramPacket packet = new DatagramPacket(msg, pkt_len, local, serverPort);
						try {
							/* Send MSG */
							socket.send(packet);
							try {
								/* Max. MTU is 1514 */
								rxMsg = new byte[1514];
								packet = new DatagramPacket(rxMsg, 1514);								
								/* wait for packet */
								socket.receive(packet);
					
								return rxMsg;
							} catch (InterruptedIOException iioe) {
								/* Receive timeout */
								Log.i(_TAG,"sock.receive timeout!!!");
								// Java's socket timeout exception is a subclass of
								// InterruptedIOException, so no reply within 10 seconds lands
								// here.
								return null;
							} catch (IOException ie) {
								Log.e(_TAG,"IOException, ie = " + ie.toString());
								return null;
							}
						} catch (InterruptedIOException iioe) {
							/* Send timeout */
							Log.i(_TAG,"sock.receive timeout!!!");
							return null;
						} catch (IOException ie) {
							Log.e(_TAG,"IOException, ie = " + ie.toString());
							return null;
						}
					} catch (UnknownHostException uhe) {
						// Logged only; the method then reaches the final null return.
						Log.e(_TAG,"UnknownHostException, uhe = " + uhe.toString());
					}
				} finally {
					/* Close socket */
					socket.close();
				}
			} catch (SocketException se) {
				Log.e(_TAG,"SocketException = " + se.toString());
			}				

			return null;
		}
	
		/**
		 * Returns without effect if the user cancelled or the dialog is no longer showing. A null
		 * reply shows an error and closes the activity on OK.
		 */
		@Override
		protected void onPostExecute(byte[] rxMsg) {			
			if(!cancelled) {
				if(dialog.isShowing()){
				    dialog.dismiss();
				} else {
					return;
				}
			} else {
				return;
			}
			
			if(rxMsg == null) {
				/* Show error message */
				MsgDialog md = new MsgDialog(OtherSettingsscheduleSD.this, R.string.error, R.string.get_settings_failed, false, R.string.ok,
											new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												/* End the activity */
												finish();
										}
									}); 
				md.Show();
			} else {
				/* Parse the reply */
				int failedReason = parseReply(rxMsg);
				/* Check result */
				if(failedReason != 0) {
					int errId;
					/* Check failed reason */
					switch(failedReason) {
						// Reason 4 and reason 5 get their own messages; every other nonzero value,
						// including -1 to -3, falls to the generic fetch error.
						case 4:
							errId=R.string.settings_updated_failed;
							break;
						case 5:
							errId=R.string.get_settings_failed;
							break;
						case -1:
						case -2:
						case -3:
						default:
							errId=R.string.getsettings_get_Other_settings_failed;
					}
					
					Log.e(_TAG,"Faield reason = " + failedReason + ". errId = " + errId );
					
					/* Show error message */
					MsgDialog md = new MsgDialog(OtherSettingsscheduleSD.this, R.string.error, errId, false, R.string.ok,
												new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													/* End the activity */
													finish();
												}
					});
					md.Show();									
				}
				
			    // This runs whether or not parseReply reported a failure, so the settings are
			    // still parsed and the layout is built behind the error dialog.
			    ossscd_set = new OtherSettingsScheduleSdCardData();
			    ossscd_set.Parse(rxMsg);
			    ossscd = ossscd_set;
			   
			    showSettings();
			}
		}
		
		/* Parse reply */
		int parseReply(final byte[] pkt) {
			/* Initial the reason */
			int failedReason=1;
			int responseCode=1;
			/* Model ID */
			byte modelID = 0;
			/* Check magic id */
			if((pkt[0] != (byte)0xAB) || (pkt[1] != (byte)0xCD)) { 	
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
						pkt[0], pkt[1]));
				return -1;
			}					
			/* Only support message format version 1 */
			if(1 != pkt[4]) {
				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
				return -2;					
			}					
			/* Check message type */
			if(117 != pkt[5]) {
				Log.e(_TAG, String.format("message type %d " +
							"isn't GSS_MSG_GET_SDCARD_ALL_INFO_REP(%d)", pkt[5],117));
				return -3;
			}
			
			/* Get MSG length */
			int msgLen = ((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF);
			/* Initial index */
			int index = 6;
			/* Parse MSG */
			while(index < msgLen) {
                /* Get variable */
				switch(pkt[index]) {
					case 0x09:	/* GSS_MSG_RESPONSE_CODE */
						responseCode = pkt[index+2];
						break;

					case 0x0A:	/* GSS_MSG_FAILED_REASON */
						failedReason = pkt[index+2];							
						break;

					case 0x28:	/* GSS_MSG_MODEL_ID */
						modelID = pkt[index+2];							
						break;							

					default:
						break;
				}
				
				/* Update index */
				index += Utility.toUnsigned(pkt[index+1]) + 2;
			}

			Log.d(_TAG,"Parse done!");
			if(responseCode == 0) {
				/* Success */
				Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
				return 0;
			} else {
				/* Fail */
				Log.e(_TAG, String.format("responseCode = %d, failedReason = %d",
							responseCode, failedReason));
				return failedReason;
			}
        }
	}

	/* Set Other Setting Schedule SD Card task */
	private class SetOtherSettingsScheduleSDCardTask extends AsyncTask<String, Void, byte[]> {
			 
		/* Canceled flag */
		boolean cancelled=false;
		/* Progress dialog */
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleSD.this);
		
		/**
		 * Same cancel behaviour as the fetch task. Here setSettings must run before execute hands
		 * off to the background thread, which reads ossscd_set.
		 */
		@Override
		protected void onPreExecute() {
			/* Show wait dialog */
			dialog.setCanceledOnTouchOutside(false);
		    // This copies the toggle and radio button states into ossscd_set before the body
		    // is built from it in the background.
		    setSettings();
			dialog.setMessage( getString (R.string.settings_updated));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						// The key is not ignored: the task is still cancelled and the activity is
						// closed.
						Log.d("xxxx", "recvd keycode_back, ignore it!");
						cancelled = true;
						dialog.dismiss();
						/* End subactivity */
						finish();					
						return true;
					} else {
						return false;
					}
				}
			});
			dialog.show();
		}		
		
		/**
		 * Same transport and framing as the fetch, with a 20 second timeout and type 118.
		 */
		protected byte[] doInBackground(final String... args) {
			/* Socket */
			DatagramSocket socket = null;
			/* Camera ID */
			String camid = (String) args[0];	
			/* RX message */
			byte[] rxMsg =null;
			
			try {
				/* Create a UDP socket */
				socket = new DatagramSocket();
				try {
					/* Set timeout to 20s */
					socket.setSoTimeout(20000);
					/* Construct packet */
					ByteArrayList.list = new ArrayList<Byte>();
					/* Magic ID */
					ByteArrayList.list.add((byte)(0xAB));
					ByteArrayList.list.add((byte)(0xCD));
					/* MSG length */
					ByteArrayList.list.add((byte)0);
					ByteArrayList.list.add((byte)0);
					/* Message format version */
					ByteArrayList.list.add((byte)1);
					/* Message type: MT_SET_SDCARD_ALL_INFO_REQ */
					ByteArrayList.list.add((byte)118);
					/* Message ID */
					ByteArrayList.list.add((byte)1);
					ByteArrayList.list.add((byte)1);
					ByteArrayList.list.add((byte)1);
					/* Device ID */
					ByteArrayList.add(2, camid);
					/* Administration ID */
					ByteArrayList.add(14, Admin_data[0]);
					/* Administration password */
					ByteArrayList.add(15, Admin_data[1]);
					/* Message body */
					ByteArrayList.add(149, ossscd_set.sd_recording);			/* SD Recording */
					ByteArrayList.add(150, ossscd_set.sd_full_option);			/* SD Full Option */
					ByteArrayList.add(149, ossscd_set.sd_recording);			/* SD Recording */
																												
					/* End of MSG */
					ByteArrayList.list.add((byte)(0xFE));
					/* Update the MSG length */
					int pkt_len = ByteArrayList.list.size();
					// Same length rule as the fetch request: the total size minus the 4 header
					// bytes, with only the low byte written at index 3.
					ByteArrayList.list.set(3, (byte) (pkt_len-4));
					
					/* Create IP packet */
					byte[] msg = ByteArrayList.getByteArray();
					Log.i(_TAG,"info pkt Len =" + pkt_len);
					
					try {
						/* UDP service proxy IP */
						InetAddress local = InetAddress.getByName("127.0.0.1");
						/* UDP service proxy port */
						int serverPort = 6037;
						// Sent to the same loopback proxy address and port as the fetch request.
						DatagramPacket packet = new DatagramPacket(msg, pkt_len, local, serverPort);
						try {
							/* Send MSG */
							socket.send(packet);
							try {
								/* Max. MTU is 1514 */
								rxMsg = new byte[1514];
								packet = new DatagramPacket(rxMsg, 1514);								
								/* wait for packet */
								socket.receive(packet);
								
								return rxMsg;
							} catch (InterruptedIOException iioe) {
								/* Receive timeout */
								Log.i(_TAG,"sock.receive timeout!!!");
								return null;
							} catch (IOException ie) {
								Log.e(_TAG,"IOException, ie = " + ie.toString());
								return null;
							}
						} catch (InterruptedIOException iioe) {
							/* Send timeout */
							Log.i(_TAG,"sock.receive timeout!!!");
							return null;
						} catch (IOException ie) {
							Log.e(_TAG,"IOException, ie = " + ie.toString());
							return null;
						}
					} catch (UnknownHostException uhe) {
						Log.e(_TAG,"UnknownHostException, uhe = " + uhe.toString());
					}							
				} finally {
					/* Close socket */
					socket.close();
				}
			} catch (SocketException se) {
				Log.e(_TAG,"SocketException = " + se.toString());
			 }
			
			return null;
		}		
		
		/**
		 * On success the dialog is simply dismissed and the screen stays open. Failures show an
		 * error that closes the activity on OK.
		 */
		@Override
		protected void onPostExecute(byte[] rxMsg) {			
			if(!cancelled) {
				if(dialog.isShowing()){
				    dialog.dismiss();
				} else {
					return;
				}
			} else {
				return;
			}
			
			if(rxMsg == null) {
				/* Show error message */
				MsgDialog md = new MsgDialog(OtherSettingsscheduleSD.this, R.string.error, R.string.settings_updated_failed, false, R.string.ok, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												/* End the activity */
												finish();
										}
									}); 
				md.Show();
			} else {
				/* Parse the reply */
				int failedReason = parseReply(rxMsg);
				/* Check result */
				if(failedReason != 0) {
					int errId;
					/* Check failed reason */
					switch(failedReason) {
						// Reason 5 shows the fetch-failed message; every other nonzero value,
						// including -1 to -3 and the default, shows the update-failed message.
						case 4:
							errId=R.string.settings_updated_failed;
							break;
						case 5:
							errId=R.string.get_settings_failed;
							break;
						case -1:
						case -2:
						case -3:
						default:
							errId=R.string.settings_updated_failed;
					}
					
					Log.e(_TAG,"Faield reason = " + failedReason + ". errId = " + errId );
					
					/* Show error message */
					MsgDialog md = new MsgDialog(OtherSettingsscheduleSD.this, R.string.error, errId, false, R.string.ok,
												new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													/* End the activity */
													finish();
												}
					});
					md.Show();									
				}
			} 
		}
		
		/* Parse reply */
		int parseReply(final byte[] pkt) {
			/* Initial the reason */
			int failedReason=1;
			/* Response from server */
			int responseCode=1;
			/* Model ID */
			byte modelID = 0;
			/* Check magic id */
			if((pkt[0] != (byte)0xAB) || (pkt[1] != (byte)0xCD)) { 	
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
						pkt[0], pkt[1]));
				return -1;
			}					
			/* Only support message format version 1 */
			if(1 != pkt[4]) {
				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
				return -2;					
			}					
			/* Check message type */
			if(119 != pkt[5]) {
				Log.e(_TAG, String.format("message type %d " +
							"isn't GSS_MSG_SET_SDCARD_ALL_INFO_REP(%d)", pkt[5],119));
				return -3;
			}
			
			/* Get MSG length */
			int msgLen = ((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF);
			/* Initial index */
			int index = 6;
			/* Parse MSG */
			while(index < msgLen) {
			    /* Get variable */
				switch(pkt[index]) {
					case 0x01:	/* GSS_MSG_TIMESTAMP */
						break;

					case 0x09:	/* GSS_MSG_RESPONSE_CODE */
						responseCode = pkt[index+2];	
						break;
						
					case 0x0A:	/* GSS_MSG_FAILED_REASON */
						failedReason = pkt[index+2];							
						break;
						
					case 0x28:	/* GSS_MSG_MODEL_ID */
						modelID = pkt[index+2];							
						break;
					default:
						Log.e(_TAG, String.format("unknown variable 0x%x", pkt[index]));
				}				
				/* Update index */
				index += Utility.toUnsigned(pkt[index+1]) + 2;
			}
			Log.d(_TAG,"Parse done!");
			if(responseCode == 0) {
				/* Success */
				Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
				return 0;
			} else {
				/* Fail */
				Log.e(_TAG, String.format("responseCode = %d, failedReason = %d",
							responseCode, failedReason));
				return failedReason;
			}
        }
		
		/**
		 * Big-endian split of an int into four bytes, filled from index 3 downwards: 0x01020304
		 * gives {1,2,3,4}, and 300 gives {0,0,1,44}.
		 */
		public byte[] toByteArray(int number) {
			/* Get number */
			int temp=number;
		
			byte[] ba = new byte[4];

			for(int i = 3; i > -1; i--) {
				ba[i]=new Integer(temp & 0xFF).byteValue();
				temp = (temp >> 8);
			}

			return ba;
		}
	}
}
