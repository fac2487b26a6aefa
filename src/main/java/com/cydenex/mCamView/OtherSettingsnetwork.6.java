package com.cydenex.mCamView;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;
import android.widget.AbsListView;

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

public class OtherSettingsnetwork extends ListActivity implements AbsListView.OnScrollListener {
	String[] Admin_data = new String[2];
	int count=30;
	CameraData cd;
	ListAdapter listAdapter = new ListAdapter();
	int set_wifi_settings_resend = 1;
	int wifi_scan_state;


	private class SetOtherSettingsNetworkWifiStatusTask extends AsyncTask<String, Void, byte[]> {
	    private final ProgressDialog dialog = new ProgressDialog(OtherSettingsnetwork.this);
	    boolean cancelled = false;
   	   
	    @Override
	    protected byte[] doInBackground(String... arg0) {
	    	String camid = arg0[0];
	    	DatagramSocket sock = null;
	    	try {
	    		sock = new DatagramSocket();
	    		// Receive blocks up to 65 seconds before InterruptedIOException ends the wait and
	    		// the task returns null.
	    		sock.setSoTimeout(65000);
	    	} catch (SocketException e) {
	    		Log.e("mCamView-OtherSettingsnetwork", "SocketException = " + e.toString());
	    		if(sock!=null)
	    			sock.close();
	    		return null;
	    	}
	    	
			try {
	    	byte []camid_array = EncodingUtils.getAsciiBytes(camid);
	    	byte []account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
	    	byte []password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
	    	
			int account_array_len = account_array.length;
			int password_array_len = password_array.length;
			// Packet size: 34 fixed bytes plus the account and password bytes. With a 5-byte
			// account and 8-byte password, pkt_len is 47 and msg[3] holds 43.
			int pkt_len = 34+account_array_len+password_array_len;
			byte[] msg = new byte[pkt_len];
			
			msg[0] = (byte)0xAB; //magic id
			msg[1] = (byte)0xCD; //magic id
			msg[2] = 0;
			// Length field counts every byte after the first four; msg[2] is always 0, so only
			// lengths up to 255 are encoded correctly and longer credentials wrap in the cast.
			msg[3] = (byte)(pkt_len-4);
			msg[4] = 1; //version

			msg[5] = 0x66; //set wifi info
			msg[6] = 1;
			msg[7] = 1;
			msg[8] = 1;
			msg[9] = 2;
			msg[10] = 10;
			// The camera id must have at least 9 ASCII characters or these reads throw
			// ArrayIndexOutOfBoundsException; any characters past the ninth are not sent.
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
			msg[21] = (byte)14;  //username

			// The length byte counts the trailing zero written after the account bytes, so an
			// empty account gives length 1.
			msg[22] = (byte)(account_array.length+1);  //username

			for(int i=0; i < account_array.length; i++)	{
				msg[23+i] = account_array[i];
			}
			// Each string field ends in a zero byte, which is why each field takes one more byte
			// than its text.
			msg[23+account_array.length] = 0;
			msg[24+account_array.length] = (byte)15;  //password
			// Password offsets shift by the account length; a change to the account field layout
			// must move every later index.
			msg[25+account_array.length] = (byte)(password_array.length+1);

			for(int j=0; j < password_array.length; j++) {
				msg[26+account_array.length+j] = password_array[j];
			}
			msg[26+account_array_len+password_array_len] = 0;
			msg[27+account_array_len+password_array_len] = 90;
			// Field 90 carries 4 bytes: wifi_scan_state in big-endian order, as produced by
			// toByteArray.
			msg[28+account_array_len+password_array_len] = 4;
			
			byte[]  wifi_enable_type =  toByteArray(wifi_scan_state);
			Log.i("mCamView-OtherSettingsnetwork", "wifi_scan_state = "+wifi_scan_state);

			msg[29+account_array_len+password_array_len] = wifi_enable_type[0];
			msg[30+account_array_len+password_array_len] = wifi_enable_type[1];
			msg[31+account_array_len+password_array_len] = wifi_enable_type[2];
			msg[32+account_array_len+password_array_len] = wifi_enable_type[3];
			// Final byte 0xFE closes the packet; it must stay at index pkt_len-1.
			msg[33+account_array_len+password_array_len] = (byte)0xFE;

				// The request goes to a UDP service on the local device at port 6037, not straight
				// to the camera.
				InetAddress server = InetAddress.getByName("127.0.0.1"); 
		        int serverPort = 6037;
		        	        
		        DatagramPacket p = new DatagramPacket(msg, pkt_len, server, serverPort);
	        	
	        	byte[] recvMsg = new byte[1514];
	        	// Replies longer than 1514 bytes are cut off; the buffer is returned whole, so
	        	// trailing bytes may be zero rather than reply data.
	        	DatagramPacket packet1 = new DatagramPacket(recvMsg, 1514);
	        	try {
	        		sock.send(p);
		    		sock.receive(packet1);
	    			sock.close();
	    			// Nulling sock after closing it keeps the finally block from closing it a
	    			// second time.
	    			sock = null;
	  
		    		return recvMsg;
		    	} catch (InterruptedIOException ste) {
		    		Log.i("mCamView-OtherSettingsnetwork", "sock.receive timeout!!!");
	        	} catch (IOException ie) {
	        		Log.e("mCamView-OtherSettingsnetwork", "IOException, ie = " + ie.toString());
	        	}
			} catch (UnknownHostException uhe) {
				Log.e("mCamView-OtherSettingsnetwork", "UnknownHostException, uhe = " + uhe.toString());
			} finally {
	        	if(sock!=null)
        			sock.close();	        	
	        }
	    	return null;
	    }
	    
	    @Override
	    protected void onPostExecute(byte[] recvMsg) {

	    	 // A dialog that is no longer showing means the screen was left, so no result is
	    	 // shown.
	    	 if (!cancelled) {
				if(this.dialog.isShowing()) {
					this.dialog.dismiss();
	    	    } else {
	    	    	return;
	    	    }
				// Null covers socket setup failure, timeout and any I/O error; all show the same
				// failure message and close the screen on OK.
				if(recvMsg==null) {
					int errId = R.string.settings_updated_failed;
					MsgDialog md = new MsgDialog(OtherSettingsnetwork.this, R.string.error, errId, false, R.string.ok, 
							new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
					});
					
					try {
						md.Show();
					} catch (WindowManager.BadTokenException e) {
			    		Log.i("mCamView-OtherSettingsnetwork", e.toString());
			    	}					
				} else {
					// Header errors give negative codes, which fall to the default update-failed
					// message.
					int failedReason = parseReply(recvMsg);
					if(failedReason != 0) {
						int errId = R.string.settings_updated_failed;
						switch(failedReason) {
						case 5:
							errId = R.string.get_settings_failed;
							break;
						case 4:
							errId = R.string.settings_updated_failed;
							break;
						}
						Log.e("mCamView-OtherSettingsnetwork", "Faield reason = " + failedReason + ". errId = " + errId);
						MsgDialog md = new MsgDialog(OtherSettingsnetwork.this, R.string.error, errId, false, R.string.ok, 
								new DialogInterface.OnClickListener() { 
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
						});
						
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
		 * Returns 0 on success, -1, -2 or -3 for a bad magic, version or message type, or else the
		 * device's failedReason byte.
		 */
		int parseReply(byte[] recvMsg) {
			if (recvMsg[0] !=(byte) 0xAB || recvMsg[1] !=(byte) 0xCD) {
				Log.e("mCamView-OtherSettingsnetwork", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", recvMsg[0], recvMsg[1]));
				return -1;
			}
			if (1 !=recvMsg[4] ) {
				Log.e("mCamView-OtherSettingsnetwork", String.format("message format version %d incorrect", recvMsg[4]));
				return -2;
			}
			if (0x67 != recvMsg[5]) {
				Log.e("mCamView-OtherSettingsnetwork", String.format("message type %d isn't GSS_MSG_SET_WIFI_NETWORK_INFO_REP(%d)", recvMsg[5], 0x67));
				return -3;
			}
			
			byte responseCode = 1;
			byte failedReason = 1;

			byte modelID = 0;
			// Length is a big-endian 16-bit value from bytes 2 and 3, capped so the loop stays
			// near the buffer end.
			int dataLen = (Utility.toUnsigned(recvMsg[2]) << 8) + Utility.toUnsigned(recvMsg[3]);
			dataLen = Math.min(dataLen, recvMsg.length - 2);
			// Each field is type, length, then value; the step is 2 plus the length byte. A field
			// near the end can still make i+1 or i+2 read past dataLen.
			for (int i=6; i<dataLen; i+=2+Utility.toUnsigned(recvMsg[i+1])) {
				
				switch(recvMsg[i]){
				case 1: /* camera id */
					break;
					
				case 9: /* responseCode */
					responseCode = recvMsg[i+2];
					break;
				case 10: /* failedReason */
					failedReason = recvMsg[i+2];
					break;
				case 0x28: /* modelID */
					modelID = recvMsg[i+2];
					break;
				default:
					Log.e("mCamView-OtherSettingsnetwork", String.format("unknown variable 0x%x", recvMsg[i]));
					break;
				}
			}
			Log.d("mCamView-OtherSettingsnetwork", "Parse done!");

			// Without a responseCode field the default of 1 counts as failure, and failedReason
			// defaults to 1 unless sent.
			if(responseCode == 0) {
				Log.i("mCamView-OtherSettingsnetwork", String.format("Play success! modelID = %d", modelID));
			} else {
				Log.e("mCamView-OtherSettingsnetwork", String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
				return failedReason;
			}
			return 0; 	
		}
		
		 /**
		  * Big-endian split, e.g. 258 gives {0, 0, 1, 2}; the shift is arithmetic, so -1 gives
		  * four 0xFF bytes.
		  */
		 public byte[] toByteArray(int number){
	            int temp = number;
	            byte[] b = new byte[4];
	            for (int i = b.length - 1; i > -1; i--) {
	                Integer mInt = new Integer(temp & 0xFF);
	                b[i] = mInt.byteValue();
	                temp = temp >> 8;
	            }
	            return b;
	        }   
		
	}
	

	//-------------------------------------------------------//
	//---------Set other settings disable task----------------//
	//-------------------------------------------------------//
	private class SetOtherSettingsNetworkDisableTask extends AsyncTask<String, Void, byte[]> {
		  boolean cancelled = false;
	    @Override
	    protected void onPreExecute() {
	    }
	    
	    @Override
	    protected byte[] doInBackground(String... arg0) {
	    	String camid = arg0[0];
	    	DatagramSocket sock = null;
	    	try {
	    		sock = new DatagramSocket();
	    		// This task waits up to 70 seconds for the reply, longer than the status task.
	    		sock.setSoTimeout(70000);
	    	} catch (SocketException e) {
	    		Log.e("mCamView-OtherSettingsnetwork", "SocketException = " + e.toString());
	    		if(sock!=null)
	    			sock.close();
	    		return null;
	    	}
	    	
			try {
	    	byte []camid_array = EncodingUtils.getAsciiBytes(camid);
	    	byte []account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
	    	byte []password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
	    	
			int account_array_len = account_array.length;
			int password_array_len = password_array.length;
			// Builds the same packet layout as the status task; both must be changed together.
			int pkt_len = 34+account_array_len+password_array_len;
			byte[] msg = new byte[pkt_len];
			
			msg[0] = (byte)0xAB; //magic id
			msg[1] = (byte)0xCD; //magic id
			msg[2] = 0;
			msg[3] = (byte)(pkt_len-4);
			msg[4] = 1; //version

			msg[5] = 0x66; //set wifi info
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
			msg[19] = camid_array[8];
			msg[20] = 0;
			msg[21] = (byte)14;  //username

			msg[22] = (byte)(account_array.length+1);  //username

			for(int i=0; i < account_array.length; i++)	{
				msg[23+i] = account_array[i];
			}
			msg[23+account_array.length] = 0;
			msg[24+account_array.length] = (byte)15;  //password
			msg[25+account_array.length] = (byte)(password_array.length+1);

			for(int j=0; j < password_array.length; j++) {
				msg[26+account_array.length+j] = password_array[j];
			}
			msg[26+account_array_len+password_array_len] = 0;
			msg[27+account_array_len+password_array_len] = 90;
			msg[28+account_array_len+password_array_len] = 4;
			byte[]  wifi_enable_type =  toByteArray(wifi_scan_state);

			msg[29+account_array_len+password_array_len] = wifi_enable_type[0];
			msg[30+account_array_len+password_array_len] = wifi_enable_type[1];
			msg[31+account_array_len+password_array_len] = wifi_enable_type[2];
			msg[32+account_array_len+password_array_len] = wifi_enable_type[3];
			msg[33+account_array_len+password_array_len] = (byte)0xFE;

				InetAddress server = InetAddress.getByName("127.0.0.1"); 
		        int serverPort = 6037;
		        	        
		        DatagramPacket p = new DatagramPacket(msg, pkt_len, server, serverPort);
	        	
	        	byte[] recvMsg = new byte[1514];
	        	DatagramPacket packet1 = new DatagramPacket(recvMsg, 1514);
	        	try {
	        		sock.send(p);
		    		sock.receive(packet1);
	    			sock.close();
	    			sock = null;
	  
		    		return recvMsg;
		    	} catch (InterruptedIOException ste) {
		    		Log.i("mCamView-OtherSettingsnetwork", "sock.receive timeout!!!");
	        	} catch (IOException ie) {
	        		Log.e("mCamView-OtherSettingsnetwork", "IOException, ie = " + ie.toString());
	        	}
			} catch (UnknownHostException uhe) {
				Log.e("mCamView-OtherSettingsnetwork", "UnknownHostException, uhe = " + uhe.toString());
			} finally {
	        	if(sock!=null)
        			sock.close();	        	
	        }
	    	return null;
	    }
	    
	    @Override
	    protected void onPostExecute(byte[] recvMsg) {

	    	 if (!cancelled) {
				if(recvMsg==null) {
					
					// A null reply or failure code gets one more try while
					// set_wifi_settings_resend is above zero; the field starts at 1, so there is
					// one retry per screen unless reset.
					if(set_wifi_settings_resend > 0)
					{
						// The retry runs as a new task; the counter drops only after it has been
						// started, and the field is shared by every task on this screen.
						new SetOtherSettingsNetworkDisableTask().execute(cd.camId);
						set_wifi_settings_resend--;
					}else{
					
					int errId = R.string.settings_updated_failed;
					MsgDialog md = new MsgDialog(OtherSettingsnetwork.this, R.string.error, errId, false, R.string.ok,
							new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
					});
					
					try {
						md.Show();
					} catch (WindowManager.BadTokenException e) {
			    		Log.i("mCamView-OtherSettingsnetwork", e.toString());
			    	}					
				}
				} else {
					int failedReason = parseReply(recvMsg);
					if(failedReason != 0) {
						int errId = R.string.settings_updated_failed;
						switch(failedReason) {
						case 5:
							errId = R.string.get_settings_failed;
							break;
						case 4:
							errId = R.string.settings_updated_failed;
							break;
						case 8:
							// Reason 8 shows only the generic error title as its message.
							errId = R.string.error;
							break;
						}
						Log.e("mCamView-OtherSettingsnetwork", "Faield reason = " + failedReason + ". errId = " + errId);
						
						if(set_wifi_settings_resend > 0)
						{
							new SetOtherSettingsNetworkDisableTask().execute(cd.camId);
							set_wifi_settings_resend--;
						}else{
						
						MsgDialog md = new MsgDialog(OtherSettingsnetwork.this, R.string.error, errId, false, R.string.ok,
								new DialogInterface.OnClickListener() { 
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
						});
						
						try {
							md.Show();
						} catch (WindowManager.BadTokenException e) {
				    		Log.i("mCamView-OtherSettingsnetwork", e.toString());
				    	}
					}
					}else{
						// On success the list is emptied, hiding the network entries.
						listAdapter.count = 0;
						listAdapter.notifyDataSetChanged();
					}
				}
    	    }
	    }
		    
		int parseReply(byte[] recvMsg) {
			if (recvMsg[0] !=(byte) 0xAB || recvMsg[1] !=(byte) 0xCD) {
				Log.e("mCamView-OtherSettingsnetwork", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", recvMsg[0], recvMsg[1]));
				return -1;
			}
			if (1 !=recvMsg[4] ) {
				Log.e("mCamView-OtherSettingsnetwork", String.format("message format version %d incorrect", recvMsg[4]));
				return -2;
			}
			if (0x67 != recvMsg[5]) {
				Log.e("mCamView-OtherSettingsnetwork", String.format("message type %d isn't GSS_MSG_SET_WIFI_NETWORK_INFO_REP(%d)", recvMsg[5], 0x67));
				return -3;
			}
			
			byte responseCode = 1;
			byte failedReason = 1;

			// Same framing as the status parser, but modelID (0x28) is not read here and shows up
			// as an unknown field.
			int dataLen = (Utility.toUnsigned(recvMsg[2]) << 8) + Utility.toUnsigned(recvMsg[3]);
			dataLen = Math.min(dataLen, recvMsg.length - 2);
			for (int i=6; i<dataLen; i+=2+Utility.toUnsigned(recvMsg[i+1])) {
				
				switch(recvMsg[i]){
				case 1: /* camera id */
					break;
					
				case 9: /* responseCode */
					responseCode = recvMsg[i+2];
					break;
				case 10: /* failedReason */
					failedReason = recvMsg[i+2];
					break;

				default:
					Log.e("mCamView-OtherSettingsnetwork", String.format("unknown variable 0x%x", recvMsg[i]));
					break;
				}
			}
			Log.d("mCamView-OtherSettingsnetwork", "Parse done!");

			// Any non-zero responseCode returns failedReason; a device that sends failedReason 0
			// with a failure code is taken as success.
			if(responseCode != 0) {
				Log.e("mCamView-OtherSettingsnetwork", String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
				return failedReason;
			}
			return 0; 	
		}
		 public byte[] toByteArray(int number){
	            int temp = number;
	            byte[] b = new byte[4];
	            for (int i = b.length - 1; i > -1; i--) {
	                Integer mInt = new Integer(temp & 0xFF);
	                b[i] = mInt.byteValue();
	                temp = temp >> 8;
	            }
	            return b;
	      }	   
	}
}
