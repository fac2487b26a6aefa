/*
 * Handles the camera's reply after a schedule settings update is sent from the background task,
 * and decides what the activity does next. The reply is parsed as a framed binary message: a
 * six-byte header followed by type-length-value fields. A zero result starts a reload of the
 * schedule info for the same camera. Any other result shows an error dialog whose OK button closes
 * the activity.
 */
package com.cydenex.mCamView;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.AbsListView;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.Utility;

public class OtherSettingsscheduleSchedule
    extends ListActivity
    implements AbsListView.OnScrollListener
{
	CameraData cd;
	/**
	 * Set back to 0 whenever an update reply reports success.
	 */
	int delete_open = 0;

	private class SetOtherSettingsScheduleSchedulingTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleSchedule.this);
		
		@Override
		protected void onPostExecute(byte[] rxMsg) {
			// The reply is handled only while the progress dialog is still showing, so a result
			// that arrives after it was dismissed is ignored.
			if (dialog.isShowing()) {
				dialog.dismiss();
				
				if (null == rxMsg) {
					MsgDialog md = new MsgDialog( OtherSettingsscheduleSchedule.this,
							R.string.error,
							R.string.settings_updated_failed,
							false,
							R.string.ok,
							new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
									OtherSettingsscheduleSchedule.this.finish();
						        }
							}
							 );;
					md.Show();
				} else {
					// Returns 0 for success, a camera-supplied reason code, or a negative value
					// for a malformed reply; negative and unmapped codes fall to the default
					// message.
					int failedReason = parseReply(rxMsg);
					if (0 == failedReason) {
						delete_open = 0;
						// Success
						new OtherSettingsscheduleScheduleinfoTask().execute(new String[] {cd.camId});
					} else {
						int errId;
						switch (failedReason) {
						case 1:
							errId = R.string.lvideo_password_error;
							break;
						case 2:
							errId = R.string.lvideo_user_full;
							break;
						case 3:
							errId = R.string.lvideo_camera_offline;
							break;
						case 4:
							errId = R.string.settings_updated_failed;
							break;
						case 5:
							errId = R.string.get_settings_failed;
							break;
						case 7:
							errId = R.string.lvideo_reject;
							break;
						case 8:
							errId = R.string.error;
							break;
						case 15:
							errId = R.string.lvideo_access_denied;
							break;
						default:
							errId = R.string.settings_updated_failed;
							break;
						}

					    Log.e ( "mCamView-OtherSettingsscheduleSchedule" ,"Faield reason = " + failedReason + ". errId = " + errId ) ;
					    MsgDialog md = new MsgDialog( OtherSettingsscheduleSchedule.this,
								R.string.error,
								errId,
								false,
								R.string.ok,
								new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                    OtherSettingsscheduleSchedule.this.finish();
                                }
							}
						);
						md.Show();
					}
				}
			}
		}
		
		/**
		 * The header layout is: bytes 0–1 magic, bytes 2–3 total length (high byte first), byte 4
		 * version (must be 1), byte 5 message type (must be 123). Returns -1 for a short packet or
		 * wrong magic, -2 for a wrong version and -3 for a wrong type.
		 */
		int parseReply(byte[] pkt) {
			int failedReason = 1;
			
			if (pkt.length < 6) {
				Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("message too short, length = %d", pkt.length));
				return -1;
			}
			
			if (pkt[0] == -85 && pkt[1] == -51) {
				if (1 != pkt[4]) {
					Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("message format version %d incorrect", pkt[4]));
					failedReason = -2;
				} else {
					if (123 == pkt[5]) {
						int responseCode = 1;
						
						// For example, bytes 0x00 and 0x10 give 16. The value is capped at the
						// array size so field reads stay inside the packet.
						int length = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
						if (length > pkt.length) {
							length = pkt.length;
						}
						// Each field is a type byte, a length byte and then its value. With a
						// field at offset 6 whose length byte is 1, the next field starts at 6+1+2
						// = 9.
						for (int offset = 6; offset + 1 < length; 
							 offset += Utility.toUnsigned(pkt[offset+1]) + 2
						) {
							switch (pkt[offset]) {
							// The value is taken as a signed byte, and a response code of 0 means
							// success.
							case 9:
								if (offset + 2 < length) {
									responseCode = pkt[offset+2];
								}
								break;
							case 10:
								if (offset + 2 < length) {
									failedReason = pkt[offset+2];
								}
								break;
							
							case 1:
								break;
								
							default:
								Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("unknown variable 0x%x", pkt[offset]));
								break;
							}
						}
						Log.d ("mCamView-OtherSettingsscheduleSchedule" , "Parse done!" ) ;
						// If the reply has no type 9 field, responseCode stays 1 and the result is
						// failedReason. That is 1 unless a type 10 field changed it.
						if ( responseCode == 0 ) {
							Log.i ( "mCamView-OtherSettingsscheduleSchedule" ,  String.format("Play success! %d",1));
							return 0;
						} else {
							Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
							return failedReason;
						}
					} else {
						Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("message type %d isn't GSS_MSG_SET_SCHEDULE_EVENTS_INFO_REP(%d)", pkt[5], 123));
						failedReason = -3;
					}
				}
			} else {
				Log.e("mCamView-OtherSettingsscheduleSchedule", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				failedReason = -1;
			}

			return failedReason;
		}
		
		/**
		 * Packs the value high byte first, so 0x01020304 gives {1,2,3,4}. Masking with 0xff keeps
		 * each byte correct even though the shift is signed.
		 */
		public byte[] toByteArray(int value) {
		    int var = value;
			byte[] ba = new byte[4];
		    for (int n = 3; n > -1; n--) {
		        ba[n] = (new Integer(var & 0xff)).byteValue();
		        var = var >> 8;
		    }
		    return ba;
		}

	}
}
