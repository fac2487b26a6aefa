package com.cydenex.mCamView;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;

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

/**
 * Wi-Fi network settings screen of the camera.
 */

public class OtherSettingsnetwork extends ListActivity
                                        implements AbsListView.OnScrollListener {
	
    TextView select_ap;
    int set_security_mode;
    int set_wep_encrypt;
    String set_wifi_ssid;
    int set_wpa_encrypt;
    int wifi_scan_state;
    String wifi_select_ssid;
    String[] Admin_data ={null,null};
    String[] wifi_set ={null,null};
    ListAdapter listAdapter = new ListAdapter();
    
    /**
     * Sends the Wi-Fi settings to the local service over UDP and shows the result.
     */
    private class SetOtherSettingsNetworkWifiTask extends
                AsyncTask<String, Void, byte[]> {
		boolean cancelled = false;
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected byte[] doInBackground(String... params) {
			String camid = params[0];
			DatagramSocket sock = null;
		    byte[] rxmsg = null;
		    try {
		        sock = new DatagramSocket();
		        sock.setSoTimeout(155000);

		        byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
		        byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
		        byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
		        byte[] wifi_ssid_array = EncodingUtils.getAsciiBytes(wifi_set[0]);
		        byte[] wifi_pw_array = EncodingUtils.getAsciiBytes(wifi_set[1]);
		        int a_len = account_array.length;
		        int p_len = password_array.length;
		        int s_len = wifi_ssid_array.length;
		        int w_len = wifi_pw_array.length;
		        // sizeof(HEADER) = 6
		        // sizeof(CAMERA_ID_MESSAGE) = 15
		        // sizeof(ACCOUNT_MESSAGE) = 3 + length(USER_ACCOUNT)
		        // sizeof(PASSWORD_MESSAGE) = 3 + length(USER_PASSWORD)
		        // sizeof(GSS_WIFI_ENABLE) = 6
		        // sizeof(SSID_MESSAGE) = 3 + length(SSID)
		        // sizeof(SECURITY_MODE) = 6
		        // sizeof(WEP_ENCRYPTION) = 6
		        // sizeof(WPA_ENCRYPTION) = 6
		        // sizeof(WEP/WPA password) = 3 + length(password)
		        // sizeof(END) = 1
		        // the Wi-Fi password length is counted in every security mode
		        int len = a_len + p_len + s_len + w_len;
		        // header, camera id, account, password, wifi enable, ssid, security mode and end indicator
		        if (set_security_mode == 0)
		            len = 6 + len + 37;
		        else
		              // sizeof(WPA or WEP Encryption) + sizeof(WPA or WEP password string) without the string
		            len = 6 + len + 37 + 6 + 3;
		        // Total size: 6-byte header + 15 camera id + 3+a + 3+p + 6 wifi enable + 3+s + 6
		        // security mode + 1 end = 43 + a+p+s. For WEP/WPA add 6 for the encryption
		        // variable and 3+w for the password. Example with a=5, p=8, s=4, w=10, mode 2: 6 +
		        // 27 + 37 + 9 = 79 bytes.
		        byte[] req = new byte[len];
		              // msg id
		        req[0] = (byte)0xab;
		        req[1] = (byte)0xcd;
		              // req data len high byte
		        req[2] = (byte)0x00;
		              // req data len low byte
		        req[3] = (byte)(len - 4);
		              // msg format version
		        req[4] = (byte)0x01;
		              // msg type = GSS_MSG_SET_WIFI_NETWORK_INFO_REQ
		        req[5] = (byte)0x66;
		             
		              // Variable CAMERA_ID_MESSAGE
		                    // GSS_VAR_CAMERA_ID
		        req[6] = (byte)0x01;
		                    // len
		        req[7] = (byte)0x01;
		                    // not use value
		        req[8] = (byte)0x01;
		                    // camera id string variable
		        req[9] = (byte)0x02;
		                    // camera id len
		        req[10] = (byte)0x0a;
		                    // camera id
		        req[11] = camid_array[0];
		        // The first nine bytes of camid are copied and byte 20 ends the string, so camid
		        // must hold at least nine ASCII characters or this throws
		        // ArrayIndexOutOfBoundsException. Any characters past the ninth are dropped.
		        req[12] = camid_array[1];
		        req[13] = camid_array[2];
		        req[14] = camid_array[3];
		        req[15] = camid_array[4];
		        req[16] = camid_array[5];
		        req[17] = camid_array[6];
		        req[18] = camid_array[7];
		        req[19] = camid_array[8];
		                    // camera id null terminator
		        req[20] = (byte)0x00;
		              // Variable ACCOUNT_MESSAGE
		                    // GSS_VAR_ADMIN_ACCOUNT
		        req[21] = (byte)0x0e;
		                    // len = account length + 1
		        req[22] = (byte)(account_array.length + 1);
		                    // account string
		        int i = 0;
		        // Admin_data and wifi_set both start as {null,null} and must be filled before the
		        // task runs, because their lengths are read above. The account starts at offset
		        // 23, after 6 header bytes and 15 camera id bytes plus 2 tag/length bytes.
		        for (; i < account_array.length; i++) {
		            req[i+23] = account_array[i];
		        }
		                    // account string null terminator
		        req[a_len+23] = (byte)0x00;
		              // Variable PASSWORD_MESSAGE
		                    // GSS_VAR_ADMIN_PASSWORD
		        req[a_len+24] = (byte)0x0f;
		                    // len = password length + 1
		        req[a_len+25] = (byte)(password_array.length + 1);
		                    // password string
		        for (i = 0; i < (password_array.length); i++) {
		            // The offsets from here on move by the lengths of the strings already written,
		            // so each field's offset must count every earlier variable, including its tag,
		            // length byte and null terminator.
		            req[a_len+26+i] = password_array[i];
		        }
		                    // password string null terminator
		        req[a_len+p_len+26] = (byte)0x00;

		              // Variable GSS_WIFI_ENABLE
		                    // GSS_VAR_WIFI_USE
		        req[a_len+p_len+27] = (byte)0x5a;
		                    // len
		        req[a_len+p_len+28] = (byte)0x04;
		                    // data
		        byte[] wifi_enable_type = toByteArray(wifi_scan_state);
		        // toByteArray is big-endian, so the most significant byte goes first. For example
		        // 1 becomes 00 00 00 01.
		        req[a_len+p_len+29] = wifi_enable_type[0];
		        req[a_len+p_len+30] = wifi_enable_type[1];
		        req[a_len+p_len+31] = wifi_enable_type[2];
		        req[a_len+p_len+32] = wifi_enable_type[3];

		              // Variable SSID_MESSAGE
		                    // GSS_VAR_WIFI_SSID
		        req[a_len+p_len+33] = (byte)0x5b;
		                    // len = ssid length + 1
		        req[a_len+p_len+34] = (byte)(wifi_ssid_array.length + 1);
		                    // ssid string
		        for (i = 0; i < wifi_ssid_array.length; i++) {
		            req[a_len+p_len+35+i] = wifi_ssid_array[i];
		        }
		                    // ssid string null terminator
		        req[a_len+p_len+s_len+35] = (byte)0x00;

		              // Variable SECURITY_MODE
		                    // GSS_VAR_WIFI_SECURITY_MODE
		        req[a_len+p_len+s_len+36] = (byte)0x5c;
		                    // len
		        req[a_len+p_len+s_len+37] = (byte)0x04;
		                    // data
		        byte[] security_mode_type = toByteArray(set_security_mode);
		        req[a_len+p_len+s_len+38] = security_mode_type[0];
		        req[a_len+p_len+s_len+39] = security_mode_type[1];
		        req[a_len+p_len+s_len+40] = security_mode_type[2];
		        req[a_len+p_len+s_len+41] = security_mode_type[3];

		        // Only modes 0, 1 and 2 are encoded. In mode 0 no password is written, yet w_len
		        // is still counted in len, so the packet keeps w_len trailing bytes that stay
		        // zero.
		        switch(set_security_mode)
		        {
		             case 0: // 0:None, 1:WEP, 2:WPA
		                  break;
		             case 1:
		                  // Variable WEP_ENCRYPTION
		                        // GSS_VAR_WIFI_WEP_ENCRYPTION
		                  req[a_len+p_len+s_len+42] = (byte)0x5d;
		                        // len
		                  req[a_len+p_len+s_len+43] = (byte)0x04;
		                        // data
		                  byte[] wep_encrypt = toByteArray(set_wep_encrypt);
		                  req[a_len+p_len+s_len+44] = wep_encrypt[0];
		                  req[a_len+p_len+s_len+45] = wep_encrypt[1];
		                  req[a_len+p_len+s_len+46] = wep_encrypt[2];
		                  req[a_len+p_len+s_len+47] = wep_encrypt[3];

		                  // Variable WEP_password_message
		                        // GSS_VAR_WIFI_WEP_PASSWORD
		                  req[a_len+p_len+s_len+48] = (byte)0x5e;
		                        // len = password length + 1
		                  req[a_len+p_len+s_len+49] = (byte)(wifi_pw_array.length + 1);
		                        // password string
		                  for (i = 0; i < wifi_pw_array.length; i++) {
		                        // The WEP and WPA blocks have the same layout at offsets 42..50+w
		                        // and differ only in their variable ids, 0x5d/0x5e and 0x5f/0x60.
		                        req[a_len+p_len+s_len+50+i] = wifi_pw_array[i];
		                  }
		                        // password string null terminator
		                  req[a_len+p_len+s_len+w_len+50] = (byte)0x00;
		                  break;
		             case 2:
		                  // Variable WPA_ENCRYPTION
		                        // GSS_VAR_WIFI_WPA_ENCRYPTION
		                  req[a_len+p_len+s_len+42] = (byte)0x5f;
		                        // len
		                  req[a_len+p_len+s_len+43] = (byte)0x04;
		                        // data
		                  byte[] wpa_encrypt = toByteArray(set_wpa_encrypt);
		                  req[a_len+p_len+s_len+44] = wpa_encrypt[0];
		                  req[a_len+p_len+s_len+45] = wpa_encrypt[1];
		                  req[a_len+p_len+s_len+46] = wpa_encrypt[2];
		                  req[a_len+p_len+s_len+47] = wpa_encrypt[3];

		                  // Variable WPA_password_message
		                        // GSS_VAR_WIFI_WPA_PASSWORD
		                  req[a_len+p_len+s_len+48] = (byte)0x60;
		                        // len = password length + 1
		                  req[a_len+p_len+s_len+49] = (byte)(wifi_pw_array.length + 1);
		                        // password string
		                  for (i = 0; i < wifi_pw_array.length; i++) {
		                        req[a_len+p_len+s_len+50+i] = wifi_pw_array[i];
		                        Log.i("mCamView-OtherSettingsnetwork", "settext = " + i);
		                  }
		                        // password string null terminator
		                  req[a_len+p_len+s_len+w_len+50] = (byte)0x00;
		        }

		        // variable end indicator
		        if (set_security_mode == 0)
		              req[a_len+p_len+s_len+w_len+42] = (byte)0xfe;
		        else
		              req[a_len+p_len+s_len+w_len+51] = (byte)0xfe;
		        
		        try {
		              // The request goes to a service on the same device at UDP port 6037, not to
		              // the camera directly.
		              InetAddress servAddr = InetAddress.getByName("127.0.0.1");
		              int servPort = 6037;
		              DatagramPacket pkt = new DatagramPacket(req, len, servAddr, servPort);

		              try {
		                    sock.send(pkt);                       
		                    // The buffer is 1514 bytes, one Ethernet frame. A reply that is longer
		                    // is cut short by DatagramSocket.receive.
		                    rxmsg = new byte[1514];
		                    DatagramPacket rx_pkt = new DatagramPacket(rxmsg, rxmsg.length);
		                    // This blocks for up to the 155-second timeout set above. A timeout
		                    // arrives as SocketTimeoutException, a subclass of
		                    // InterruptedIOException, so the task returns null and the failure
		                    // dialog is shown.
		                    sock.receive(rx_pkt);
		                    sock.close();                         
		                    return rxmsg;                         
		              } catch (InterruptedIOException ioe) {
		                    Log.i("mCamView-OtherSettingsnetwork", "sock.receive timeout!!!");
		              } catch (IOException ie) {
		                    Log.e("mCamView-OtherSettingsnetwork", "IOException, ie = " + ie.toString());
		              }
		        } catch (UnknownHostException uhe) {
		              Log.e("mCamView-OtherSettingsnetwork", "UnknownHostException, uhe = " + uhe.toString());
		        }
		    } catch (SocketException se) {
		          Log.e("mCamView-OtherSettingsnetwork", "SocketException = " + se.toString());
		    } finally {
		        if (sock != null)
		          sock.close();
		    }
		    // Every error path ends here, and a null result makes onPostExecute show the failure
		    // dialog.
		    return null;
		}

		@Override
		protected void onPostExecute(byte[] result) {
            // On failure, or when the reply reports an error, the dialog's OK button closes this
            // activity.
            if (result == null) {
                MsgDialog md = new MsgDialog(OtherSettingsnetwork.this,
                        R.string.error, R.string.settings_updated_failed, 
                        false, R.string.ok,
                        new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                    int id) {
                                        OtherSettingsnetwork.this.finish();
                                    }
                            });
                // The activity may already be gone when the task ends; BadTokenException is
                // ignored here, but the error-reply dialog below has no such guard.
                try {
                    md.Show();
                } catch (WindowManager.BadTokenException bte) {
                }
                    
            } else {
                int failedReason = parseReply(result);
                // set_wifi_ssid, not the ssid sent in wifi_set[0], is the value shown and
                // remembered, so it has to be set before the task starts.
                if (failedReason == 0) { //set ssid 
    				TextView select_ap = (TextView)findViewById(R.id.wifi_select_ap);
                    select_ap.setText(set_wifi_ssid);
                    wifi_select_ssid = set_wifi_ssid;
                    listAdapter.notifyDataSetChanged();
                } else {
                    int errId;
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
                        errId = R.string.setsettings_set_video_settings_failed;
                    }
                    Log.e("mCamView-OtherSettingsnetwork", "Faield reason = " + failedReason +
                            ". errId = " + errId);
                    MsgDialog md = new MsgDialog(OtherSettingsnetwork.this,
                            R.string.error, errId, false, R.string.ok,
                                new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                        DialogInterface dialog, int id) {
                                OtherSettingsnetwork.this.finish();
                            }
                            });
                    md.Show();
                }
            }
		}
		/**
		 * Returns 0 on success, -1/-2/-3 for a bad magic id, version or message type, and
		 * otherwise the failure reason byte sent by the service. That byte stays 1 if the reply
		 * does not carry variable 10.
		 */
		int parseReply(byte[] pkt) {

	        int dataLen = 0;
	        int ret = -1;
	        byte responseCode = 1;
	        byte failedReason = 1;
	        
	        //parse message header
	        //check magic id
	        if (pkt[0] != (byte)0xab || pkt[1] != (byte)0xcd) { //magic id
	              Log.e("mCamView-OtherSettingsnetwork", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
	              return -1; //msg id incorrect
	        }
	        // Short.valueOf(Integer.toString(1)) is simply 1, and it is compared as a number with
	        // the signed byte.
	        if (pkt[4] !=Short.valueOf(Integer.toString(1))){ //version id
	            Log.e("mCamView-OtherSettingsnetwork", String.format("message format version %d incorrect", pkt[4]));
	            return -2;// msg format version incorrect
	        }
	        // 103 (0x67) is the reply type that matches the 0x66 request.
	        if (pkt[5] != Short.valueOf(Integer.toString(103))){ //set_wifi_reply msg type
	            Log.e("mCamView-OtherSettingsnetwork", String.format
	                    ("message type %d isn't GSS_MSG_SET_WIFI_NETWORK_INFO_REP(%d)", 
	                            pkt[5], 103));
	            return -3;
	        }
	        //length of data packet
	        dataLen = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);

	        //parse message content
	        int offset = 6; //start of message content offset

	        //fill in the data to corresponding variable
	        while (offset < dataLen) {
	            // Each variable is laid out as id, length, value. The value starts at offset+2, so
	            // only the first value byte of codes 9 and 10 is read.
	            switch(pkt[offset]) // varible id                 
	            {
	                case 1: //GSS_VAR_CAMERA_ID
	                    break;
	                case 9: //GSS_VAR_RESPONSE_CODE
	                    responseCode = pkt[offset+2];
	                    break;
	                case 10:
	                    failedReason = pkt[offset+2];
	                    break;
	                default:
	                    Log.e("mCamView-OtherSettingsnetwork", String.format("unknown variable 0x%x", pkt[offset]));
	            }
	            // Skips the tag byte, the length byte and the value. A zero length still moves
	            // forward by 2, so the loop always ends, but lengths are trusted, and a bad one
	            // can read past the 1514-byte buffer.
	            offset += Utility.toUnsigned(pkt[offset+1]) + 2; //to next varable offset
	        }

	        Log.d("mCamView-OtherSettingsnetwork", "Parse done!");
	        if (responseCode == 0) 
	            ret = 0;
	        else {
	            Log.e("mCamView-OtherSettingsnetwork", String.format
	                    ("responseCode = %d, failedReason = %d", responseCode, failedReason));
	            ret = failedReason;
	        }
	        return ret;
	    }
		
		
		/**
		 * Converts to 4 big-endian bytes. Negative values keep their two's-complement bytes, so -1
		 * becomes ff ff ff ff.
		 */
		public byte[] toByteArray(int value){
	        byte[] ret = new byte[4];
	        int size = 3;
	        for(int i=size; i>-1; i--){
	            ret[i] =
	                Integer.valueOf(value & 0xFF).byteValue();
	            value>>=8;
	        }
	        return ret;
	    }
	}
}
