/*
 * Shows Wi-Fi address settings passed in through the launching intent's extras (DHCP flag, IP,
 * netmask, gateway and two DNS servers), lets the user switch between DHCP and static mode and
 * edit the addresses, then sends them as one binary UDP request to port 6037 on the loopback
 * address. onCreate reads the extras and calls showSettings, which binds the views and listeners.
 * The Update button calls setSettings to parse the fields into integer octet fields, then starts
 * SetOtherSettingsNetworkWifiTask. That task reads those octet fields, sends the request, waits
 * for a reply and checks it with parseReply. On success the activity returns RESULT_OK and
 * finishes.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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

public class OtherSettingsnetworkWifiScanInfo extends Activity{
    private static final String _TAG = "mCamView-OtherSettingsnetworkWifiScanInfo";
    /**
     * Taken from the "CameraData" extra; a null value ends the activity in onCreate, and its camId
     * is the first task argument.
     */
    CameraData cd;
    /**
     * Kept after onCreate because the background task reads "admin_account" and "admin_pw" from
     * these same extras.
     */
    Bundle bundle;
    Bundle bundle_return;
    
    EditText IPaddr, Netmask, gateway, DNS1, DNS2;
    String wifi_set_ip_addr;
    String wifi_set_subnetmast;
    String wifi_set_getway;
    String wifi_set_dns1;
    String wifi_set_dns2;
    /**
     * Values as received in the extras; they only fill the edit fields, while the wifi_set_*
     * strings hold what the user typed at the last update.
     */
    String wifi_ip_addr;
    String wifi_subnetmast;
    String wifi_getway;
    String wifi_dns1;
    String wifi_dns2;
    TextView ipaddr_ui, sub_mask_ui, default_getway_ui;
    /**
     * Octets written by setSettings and read by the background task when it builds the request, so
     * setSettings must finish before the task starts.
     */
    int ip1, ip2, ip3, ip4;
    int sub1, sub2, sub3, sub4;
    int getw1, getw2, getw3, getw4;
    int dns11, dns12, dns13, dns14;
    int dns21, dns22, dns23, dns24;
    
    RadioButton wired_DHCP, wired_static;
    RelativeLayout relativeLayout_dhcp;
    /**
     * Current mode, 1 for DHCP and anything else for static; the radio buttons change it, and the
     * Update button copies it into wifi_set_dhcp, which is the value sent.
     */
    int wifi_dhcp;
    int wifi_set_dhcp;
    
    /**
     * Holds the account at index 0 and the password at index 1; it is filled on the background
     * thread just before the request is built.
     */
    String[] Admin_data = new String[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlProcess.getInstance().addActivity(this);
        
        // With no extras or no CameraData the activity finishes without a layout, so showSettings
        // never runs and no view fields are bound.
        bundle = getIntent().getExtras(); 
        if (bundle != null) {
            cd = (CameraData) bundle.getSerializable("CameraData");
            if (cd != null) {
                wifi_ip_addr = (String) bundle.getSerializable("wifi_ip_addr");
                wifi_subnetmast = (String) bundle.getSerializable("wifi_subnetmast");
                wifi_getway = (String) bundle.getSerializable("wifi_getway");
                wifi_dns1 = (String) bundle.getSerializable("wifi_dns1");
                wifi_dns2 = (String) bundle.getSerializable("wifi_dns2");
                // getInt returns 0 when the key is absent, so a missing flag opens the screen in
                // static mode.
                wifi_dhcp = (int) bundle.getInt("wifi_dhcp");
                
                showSettings();
            } else {
                Log.e(_TAG, "Error - CameraData is NULL");
                finish();
            }
        }else
        {
            Log.e(_TAG, "Error - bundle is NULL");
            finish();
        }
    }
	
    public void setSettings() {
        wifi_set_ip_addr = IPaddr.getText().toString();
        
        wifi_set_subnetmast = Netmask.getText().toString();
        
        wifi_set_getway = gateway.getText().toString();
        
        wifi_set_dns1 = DNS1.getText().toString();
        
        wifi_set_dns2 = DNS2.getText().toString();
        
        String[] ip_array = wifi_set_ip_addr.split("[\\.-]+");
        for (int i = 0; i < ip_array.length; i++) {
            ip1 = Integer.valueOf(ip_array[0]);
            ip2 = Integer.valueOf(ip_array[1]);
            ip3 = Integer.valueOf(ip_array[2]);
            ip4 = Integer.valueOf(ip_array[3]);
        }
        String[] sub_array = wifi_set_subnetmast.split("[\\.-]+");
        for (int i = 0; i < sub_array.length; i++) {
            sub1 = Integer.valueOf(sub_array[0]);
            sub2 = Integer.valueOf(sub_array[1]);
            sub3 = Integer.valueOf(sub_array[2]);
            sub4 = Integer.valueOf(sub_array[3]);
        }
        String[] get_array = wifi_set_getway.split("[\\.-]+");
        for (int i = 0; i < get_array.length; i++) {
            getw1 = Integer.valueOf(get_array[0]);
            getw2 = Integer.valueOf(get_array[1]);
            getw3 = Integer.valueOf(get_array[2]);
            getw4 = Integer.valueOf(get_array[3]);
        }
        String[] dns1_array = wifi_set_dns1.split("[\\.-]+");
        for (int i = 0; i < dns1_array.length; i++) {
            dns11 = Integer.valueOf(dns1_array[0]);
            dns12 = Integer.valueOf(dns1_array[1]);
            dns13 = Integer.valueOf(dns1_array[2]);
            dns14 = Integer.valueOf(dns1_array[3]);
        }
        String[] dns2_array = wifi_set_dns2.split("[\\.-]+");
        for (int i = 0; i < dns2_array.length; i++) {
            dns21 = Integer.valueOf(dns2_array[0]);
            dns22 = Integer.valueOf(dns2_array[1]);
            dns23 = Integer.valueOf(dns2_array[2]);
            dns24 = Integer.valueOf(dns2_array[3]);
        }
        // Integer.valueOf accepts negative or large numbers such as "300", so the range check here
        // turns them into the same NumberFormatException that the Update handler already catches.
        int[] octets = {ip1, ip2, ip3, ip4, sub1, sub2, sub3, sub4, getw1, getw2, getw3, getw4,
                dns11, dns12, dns13, dns14, dns21, dns22, dns23, dns24};
        for (int v : octets) {
            if (v < 0 || v > 255) {
                throw new NumberFormatException("octet out of range: " + v);
            }
        }
    }
    
    /**
     * Must run before setSettings or the task, since it binds the EditText fields they read. Its
     * last step sets the fields and radio state from the received values.
     */
    public void showSettings() {
        setContentView(R.layout.other_settings_network_wir);
        
        // Installs CrashHandler as the process-wide default handler unless
        // SplashScreen.disable_chash_handle is true.
        if (!SplashScreen.disable_chash_handle)
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        
        IPaddr = (EditText) findViewById(R.id.network_IPAddress_editText);
        Netmask = (EditText) findViewById(R.id.network_sub_mask_textView_editText);
        gateway = (EditText) findViewById(R.id.network_Default_gateway_editText);
        DNS1 = (EditText) findViewById(R.id.network_PreDnsServer_editText);
        DNS2 = (EditText) findViewById(R.id.network_AltemateDnsServer_editText);
        
        wired_DHCP = (RadioButton) findViewById(R.id.network_dhcp_radio);
        wired_static = (RadioButton) findViewById(R.id.network_static_radio);
        
        ipaddr_ui = (TextView) findViewById(R.id.network_IPAddress_textView);
        ipaddr_ui.setSelected(true);
        sub_mask_ui = (TextView) findViewById(R.id.network_sub_mask_textView);
        sub_mask_ui.setSelected(true);
        default_getway_ui = (TextView) findViewById(R.id.other_network_Default_gateway);
        default_getway_ui.setSelected(true);
        
        relativeLayout_dhcp = (RelativeLayout) findViewById(R.id.relativeLayout4);

        Button Back_bt = (Button)findViewById(R.id.other_settings_back);
        Back_bt.setSelected(true);
        Back_bt.setText(R.string.network_wifiSecurity);
        Back_bt.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }

        });
        
        Button Update_bt = (Button)findViewById(R.id.network_wired_update);
        Update_bt.setSelected(true);
        Update_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cd != null) {
                    // The mode sent is the one last chosen with a radio button, or the received
                    // mode if neither button was clicked.
                    wifi_set_dhcp = wifi_dhcp;
                    
                    try {
                        setSettings();
                    } catch (RuntimeException e) {
                        Log.e(_TAG, "Invalid address input: " + e.toString());
                        MsgDialog md = new MsgDialog(OtherSettingsnetworkWifiScanInfo.this, R.string.error,
                                R.string.settings_updated_failed, false, R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        md.Show();
                        return;
                    }
                    
                    // camId becomes args[0] of doInBackground.
                    new SetOtherSettingsNetworkWifiTask().execute(cd.camId);
                        
                    
                }else {
                    Log.e(_TAG, "Error - CameraData is NULL");
                }
            }

        });
        
        // Clicking only acts when the button ends up checked. Hiding the layout and disabling the
        // fields does not clear them, so switching back to static shows the earlier text.
        wired_DHCP.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (wired_DHCP.isChecked()) {
                    relativeLayout_dhcp.setVisibility(View.INVISIBLE);
                    
                    IPaddr.setEnabled(false);
                    Netmask.setEnabled(false);
                    gateway.setEnabled(false);
                    DNS1.setEnabled(false);
                    DNS2.setEnabled(false);
                    
                    wifi_set_dhcp = 1;
                    wifi_dhcp = 1;
                }
            }
        });
        wired_static.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (wired_static.isChecked()) {
                    relativeLayout_dhcp.setVisibility(View.VISIBLE);
                    
                    IPaddr.setEnabled(true);
                    Netmask.setEnabled(true);
                    gateway.setEnabled(true);
                    DNS1.setEnabled(true);
                    DNS2.setEnabled(true);
                    
                    wifi_set_dhcp = 0;
                    wifi_dhcp = 0;
                }
            }
        });
        
        IPaddr.setText(wifi_ip_addr);
        Netmask.setText(wifi_subnetmast);
        gateway.setText(wifi_getway);
        DNS1.setText(wifi_dns1);
        DNS2.setText(wifi_dns2);
        // Any value other than 1 is shown as static mode.
        if (wifi_dhcp == 1) {
            relativeLayout_dhcp.setVisibility(View.INVISIBLE);
            wired_DHCP.setChecked(true);

            IPaddr.setEnabled(false);
            Netmask.setEnabled(false);
            gateway.setEnabled(false);
            DNS1.setEnabled(false);
            DNS2.setEnabled(false);
        }else {
            relativeLayout_dhcp.setVisibility(View.VISIBLE);
            wired_static.setChecked(true);

            IPaddr.setEnabled(true);
            Netmask.setEnabled(true);
            gateway.setEnabled(true);
            DNS1.setEnabled(true);
            DNS2.setEnabled(true);
        }
    }
    /**
     * Sends the request on a worker thread and handles the reply on the UI thread. The progress
     * dialog stays up until the reply is handled or the user presses Back.
     */
    private class SetOtherSettingsNetworkWifiTask extends AsyncTask<String, Void, byte[]> {
        private final ProgressDialog dialog = new ProgressDialog(OtherSettingsnetworkWifiScanInfo.this);
        /**
         * Set by the Back key handler so that onPostExecute does nothing once the activity has
         * already been told to finish.
         */
        boolean cancelled = false;
        
        @Override
        protected void onPreExecute() {
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setMessage(getString(R.string.settings_updated));
			// The first Back press dismisses the dialog and finishes the activity, and returns
			// true to consume the key. The background send itself is not stopped, only its result
			// is ignored.
			this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean rv = false;
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						Log.d("xxxx", "recvd keycode_back, ignore it!");
						cancelled = true;
						dialog.dismiss();
						finish();
						rv = true;
					} else {
						rv = false;
					}
					return rv;
					
				}
			});
			this.dialog.show();
        }

        /**
         * Builds the request, sends it from a fresh socket and blocks for one reply. It returns
         * the whole 1514-byte receive buffer, not just the bytes received, or null if sending or
         * receiving fails. The socket is closed in every case by the finally block.
         */
        @Override
        protected byte[] doInBackground(String... args) {
            DatagramSocket sock = null;
            
            String camid = args[0];
            String admin_account = (String) bundle.getSerializable("admin_account");
            String admin_pw = (String) bundle.getSerializable("admin_pw");
            Admin_data[0] = admin_account;
            Admin_data[1] = admin_pw;
            
            try {
                sock = new DatagramSocket();
                // receive gives up after 20 seconds; the timeout arrives as
                // SocketTimeoutException, a subclass of InterruptedIOException, and leads to a
                // null result.
                sock.setSoTimeout(20000);

                byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
                byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
                byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
                int account_array_len = account_array.length;
                int password_array_len = password_array.length;
                int account_plus_password_len = account_array_len + password_array_len;
                // 64 fixed bytes plus the raw account and password bytes. For example, a 5-byte
                // account and a 4-byte password give 73 bytes: the account at 23 to 27, its zero
                // at 28, tag 0x0F at 29, length 5 at 30, password at 31 to 34 and its zero at 35.
                byte[] msg = new byte[64+account_plus_password_len];
                msg[0] = (byte) 0XAB;
                msg[1] = (byte) 0XCD;
                msg[2] = (byte) 0X00;
                // msg[2] is always zero, so the length after the 4-byte header must fit in this
                // one byte; the cast keeps only the low 8 bits. The 73-byte example stores 69.
                msg[3] = (byte) (msg.length-4);
                msg[4] = (byte) 0X01;   //version
                msg[5] = (byte) 102;   //message type
                msg[6] = (byte) 0X01;
                msg[7] = (byte) 0X01;
                msg[8] = (byte) 0X01;
                msg[9] = (byte) 0X02;
                msg[10] = (byte) 0x0A;  //camid
                // camid must encode to at least nine ASCII bytes, since indexes 0 to 8 are read
                // directly. A shorter one throws ArrayIndexOutOfBoundsException, which none of the
                // catch blocks here handle. Bytes past the ninth are not sent.
                msg[11] = (byte) camid_array[0];
                msg[12] = (byte) camid_array[1];
                msg[13] = (byte) camid_array[2];
                msg[14] = (byte) camid_array[3];
                msg[15] = (byte) camid_array[4];
                msg[16] = (byte) camid_array[5];
                msg[17] = (byte) camid_array[6];
                msg[18] = (byte) camid_array[7];
                msg[19] = (byte) camid_array[8];
                msg[20] = (byte) 0X00;  //null
                
                msg[21] = (byte) 0X0E;  //admin_account[0]
                // The stated length counts the trailing zero, so it is one more than the number of
                // account bytes copied.
                msg[22] = (byte) (account_array.length + 1);    //admin_account[1]
                for (int i = 0; i < account_array.length; i++) {
                    msg[23+i] = (byte) account_array[i];
                }
                msg[23+account_array.length] = (byte) 0X00; //null
                
                msg[24+account_array.length] = (byte) 0X0F; //admin_pw[0]
                msg[25+account_array.length] = (byte) (password_array.length + 1);  //admin_pw[1]
                for (int j = 0; j < password_array.length; j++) {
                    msg[26+account_array.length+j] = (byte) password_array[j];
                }
                // Every offset from here on is shifted by the combined length, so the fixed part
                // keeps the same relative layout whatever the credential lengths are.
                msg[26+account_plus_password_len] = (byte) 0X00;    //null
                
                msg[27+account_plus_password_len] = (byte) 0X7D;    //dhcp[0]
                msg[28+account_plus_password_len] = (byte) 0X04;    //dhcp[1]
                // toByteArray gives the int in big-endian order, so DHCP mode 1 is sent as 00 00
                // 00 01.
                byte[] DHCP_type = toByteArray(wifi_set_dhcp);  //mode -> 0:static, 1:DHCP
                msg[29+account_plus_password_len] = (byte) DHCP_type[0];
                msg[30+account_plus_password_len] = (byte) DHCP_type[1];
                msg[31+account_plus_password_len] = (byte) DHCP_type[2];
                msg[32+account_plus_password_len] = (byte) DHCP_type[3];
                
                msg[33+account_plus_password_len] = (byte) 0X7E;    //ip[0]
                msg[34+account_plus_password_len] = (byte) 0X04;    //ip[1]
                // Each address octet is narrowed to a byte; setSettings() has already limited the
                // values to 0-255. The values come from the last setSettings() call.
                msg[35+account_plus_password_len] = (byte) ip1;
                msg[36+account_plus_password_len] = (byte) ip2;
                msg[37+account_plus_password_len] = (byte) ip3;
                msg[38+account_plus_password_len] = (byte) ip4;
                
                msg[39+account_plus_password_len] = (byte) 0X7F;    //subnetmask[0]
                msg[40+account_plus_password_len] = (byte) 0X04;    //subnetmask[1]
                msg[41+account_plus_password_len] = (byte) sub1;
                msg[42+account_plus_password_len] = (byte) sub2;
                msg[43+account_plus_password_len] = (byte) sub3;
                msg[44+account_plus_password_len] = (byte) sub4;
                
                msg[45+account_plus_password_len] = (byte) 0X80;    //default_gateway[0]
                msg[46+account_plus_password_len] = (byte) 0X04;    //default_gateway[1]
                msg[47+account_plus_password_len] = (byte) getw1;
                msg[48+account_plus_password_len] = (byte) getw2;
                msg[49+account_plus_password_len] = (byte) getw3;
                msg[50+account_plus_password_len] = (byte) getw4;
                
                msg[51+account_plus_password_len] = (byte) 0X81;    //DNS_server1[0]
                msg[52+account_plus_password_len] = (byte) 0X04;    //DNS_server1[1]
                msg[53+account_plus_password_len] = (byte) dns11;
                msg[54+account_plus_password_len] = (byte) dns12;
                msg[55+account_plus_password_len] = (byte) dns13;
                msg[56+account_plus_password_len] = (byte) dns14;
                
                msg[57+account_plus_password_len] = (byte) 0X82;    //DNS_server2[0]
                msg[58+account_plus_password_len] = (byte) 0X04;    //DNS_server2[1]
                msg[59+account_plus_password_len] = (byte) dns21;
                msg[60+account_plus_password_len] = (byte) dns22;
                msg[61+account_plus_password_len] = (byte) dns23;
                msg[62+account_plus_password_len] = (byte) dns24;
                // The tail byte ends at index 63 plus the credential lengths, which is the last
                // slot of the array.
                msg[63+account_plus_password_len] = (byte) 0XFE;    //tail

                InetAddress addr = null;
                DatagramPacket pkt = null;
                try {                    
                    // The request goes to the loopback address, so whatever listens on UDP port
                    // 6037 on the same device handles it.
                    addr = InetAddress.getByName("127.0.0.1");

                    pkt = new DatagramPacket(msg, msg.length, addr, 6037);
                    
                    sock.send(pkt);

                    // The reply is read into a fixed 1514-byte buffer; a longer datagram is
                    // truncated by DatagramSocket.receive.
                    byte[] dService_Test = new byte[1514];
                    pkt = new DatagramPacket(dService_Test, dService_Test.length);
                    sock.receive(pkt);
                    
                    return dService_Test;    
                } catch (UnknownHostException uhe) {
                    Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
                }catch (InterruptedIOException iioe) {
                    Log.i(_TAG, "sock.receive timeout!!!");
                }catch (IOException ie) {
                    Log.e(_TAG, "IOException, ie = " + ie.toString());
                }
            } catch (SocketException e) {
                Log.e(_TAG, "SocketException = " + e.toString());
            } finally {
                if (sock != null) {
                    sock.close();
                }
            }
            return null;
        }

        /**
         * Dismisses the progress dialog and reports the outcome. On success the activity returns
         * RESULT_OK after a short delay; every failure shows an error dialog whose OK button
         * finishes the activity.
         */
        @Override
        protected void onPostExecute(byte[] result) {
            if (cancelled) {
                return;
            }
            
            // A null result covers timeouts, socket errors and unknown host alike, so they all
            // share one message.
            if (result == null) {
				if (this.dialog.isShowing()) {
					this.dialog.dismiss();
				}
				MsgDialog md = new MsgDialog(OtherSettingsnetworkWifiScanInfo.this, R.string.error,
						R.string.settings_updated_failed, false, R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								
								finish();
							}
						});
				md.Show();
				return;
            } else {
                // parseReply returns 0 only when the reply holds response code 0. The negative
                // header errors and any other codes fall to the error branch.
                int ret = parseReply(result);
                if (ret == 0) {
					if (this.dialog.isShowing()) {
						// The 2-second delay keeps the progress message on screen before the
						// result is set. The result bundle is empty, and if the dialog is no
						// longer showing the activity is not finished here.
						Handler handler = new Handler();  
						handler.postDelayed(new Runnable() {  
							    public void run() {  
							        dialog.dismiss();
							        Intent wifi_ap_intent_return = new Intent();
	                                Bundle wifi_ap_bundle_return = new Bundle();
	                                wifi_ap_intent_return.putExtras(wifi_ap_bundle_return);
	                                OtherSettingsnetworkWifiScanInfo.this.setResult(RESULT_OK, wifi_ap_intent_return);
	                                OtherSettingsnetworkWifiScanInfo.this.finish();
							    }  
							    },2000);  
					}
                } else {
					if (this.dialog.isShowing()) {
						this.dialog.dismiss();
					}
					int err_msg_id = R.string.settings_updated_failed;
					
					// Only code 5 gets its own message; 4, the negative header errors and any
					// other value all show settings_updated_failed.
					switch (ret) {
					case 4:
						err_msg_id = R.string.settings_updated_failed;
						break;
					case 5:
						err_msg_id = R.string.get_settings_failed;
						break;
					default:
						err_msg_id = R.string.settings_updated_failed;
						break;
					}

					Log.e(_TAG, "Faield reason = " + ret + ". errId = " + err_msg_id);

					MsgDialog md = new MsgDialog(OtherSettingsnetworkWifiScanInfo.this, R.string.error,
							err_msg_id, false, R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							});
					md.Show();
                    return;
                }
            }
        }

        /**
         * Writes the low byte first into index 3, then shifts right by 8 each time, so 258 becomes
         * 00 00 01 02. The shift keeps the sign, so -1 becomes FF FF FF FF.
         */
        public byte[] toByteArray(int value) {
        int i = value;
        byte[] result = new byte[4];

        // big-endian encoding
        for (int j = 3; j > -1; j--) {
         result[j] = (new Integer(i & 0xFF)).byteValue();
         i = i >> 8;
        }
        return result;
   }
        
        /**
         * Checks the header, then walks the reply's tag-length-value entries. It returns -1 for a
         * wrong magic pair, -2 for a wrong version and -3 for a message type other than 103.
         * Otherwise it returns 0 when tag 0x09 carried 0, and in any other case the value from tag
         * 0x0A, or 1 if that tag is absent.
         */
        int parseReply(byte[] data) {
            int ret = 0;
            int responseCode = 1;
            int modelID = 0;

            int offset = 0;
            
            if(data[0] == (byte) 0xab && data[1] == (byte) 0xcd) {
                offset += 2;
                // The two length bytes are skipped here and read again after the header checks
                // pass.
                offset += 2;
                if (1 == data[offset++]) {  //version
                    byte msg_type = data[offset++];
                    if (103 == msg_type) {

                    } else {
                        Log.e(_TAG, String.format("message type %d isn't GSS_MSG_SET_WIFI_NETWORK_INFO_REP(%d)", msg_type, 103));
                        ret = -3;
                        return ret;
                    }
                } else {
                    Log.e(_TAG, String.format("message format version %d incorrect", data[4]));
                    ret = -2;
                    return ret;
                }
            }else {
                Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", data[0], data[1]));
                ret = -1;
                return ret;
            }

            ret = 1;
            // Both length bytes are read as unsigned, so 00 90 gives 144.
            int msg_len = ((data[2] & 0xFF) << 8) + (data[3] & 0xFF);
            
            // The walk starts at index 6, right after the 6-byte header. Each TLV is a tag, a
            // one-byte length and a value. The loop stops at msg_len plus 4, because msg_len
            // counts from after the 4-byte header.
            for (int j=6; j<msg_len+4; ) {
                // Values are read as signed bytes from the first byte after the tag and length, so
                // a code of 0xFF becomes -1.
                switch (data[j]) {
                case 0x01:
                    // ignored
                    break;
                    
                case 0x09:
                    responseCode = data[j+2];
                    break;

                case 0x0A:
                    ret = data[j+2];
                    break;

                case 40:
                    modelID = data[j+2];
                    break;
                    
                default:
                    Log.e(_TAG, String.format("unknown variable 0x%x", data[j]));
                    break;
                }
                // Steps over the tag, the length byte and the value; toUnsigned keeps a length
                // byte of 0x80 or more from moving j backward. For example, 09 01 00 moves j
                // forward by 3.
                j += 2 + Utility.toUnsigned(data[j+1]);
            }
            Log.d(_TAG, "Parse done!");

            // responseCode starts at 1, so a reply without tag 0x09 is treated as a failure.
            if (responseCode == 0) {
                Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
                ret = 0;
            } else {
                Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, ret));
            }

            return ret;
    }
    }


}
