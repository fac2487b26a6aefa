/*
 * Lets a user view and change a camera's PPPoE setting by exchanging hand-built UDP datagrams with
 * a service on the local host, port 6037. onCreate reads the CameraData from the intent and starts
 * GetOtherSettingsAdvTask, which sends the get request, checks the reply with its parseReply,
 * parses it into osna and then calls showSettings to build the UI. The radio buttons write
 * osna_set.pppoe_enable, and the update button copies the edit texts into pppoe_user_pw before
 * starting SetOtherSettingsAdvTask. The set request reuses Admin_data, which only the get task
 * fills, so a get must finish before a set is sent.
 */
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsNetworkAdvData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

public class OtherSettingsnetworkAdv extends Activity {
	private static final String _TAG = "mCamView-OtherSettings-Scheredule-SDCard";
	
	/**
	 * Camera read from the intent extras; its camId is passed to both tasks as args[0].
	 */
	CameraData cd;
	/**
	 * bundle holds the intent extras and is read again by the get task for the admin account and
	 * password.
	 */
	Bundle bundle,bundle_return;
	/**
	 * Settings parsed from the get reply; showSettings fills the UI from it and finishes the
	 * activity when it is null.
	 */
	OtherSettingsNetworkAdvData osna;
	/**
	 * Values sent by the set task. After a get reply is parsed it is the same object as osna, so
	 * radio button clicks change both.
	 */
	OtherSettingsNetworkAdvData osna_set = new OtherSettingsNetworkAdvData();
	/** 0:Admin User, 1:Password */
	String[] Admin_data = new String[2];
	
	/** 0:PPPoE User, 1:PPPoE Password */
	String[] pppoe_user_pw = new String[2];
	/**
	 * Confirmation text compared with the PPPoE password before a set is started.
	 */
	String pw_confirm;
    
	TextView user_name_ui,password_ui,password_confirm_ui;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		ControlProcess.getInstance().addActivity(this);
	
		bundle = getIntent().getExtras();
    	// Without extras or without a CameraData the activity ends at once and no request is sent.
    	if (null != bundle) {
        		cd = (CameraData) bundle.getSerializable("CameraData");
        		if (null != cd) {      			
        			// Send "Get adv settings network"
            		new GetOtherSettingsAdvTask().execute(cd.camId);
        		} else {
                	Log.e(_TAG, "Error - CameraData is NULL");
                	finish();
            	}
    		} else {
            	Log.e(_TAG, "Error - bundle is NULL");
            	finish();
    	}
	}
    
    /**
     * Called from the get task's onPostExecute on the UI thread once a reply has arrived, so the
     * layout is not set before then.
     */
    public void showSettings() {
    	setContentView(R.layout.other_settings_network_adv);// Set UI
        
    	// Set up error handler
    	if (!SplashScreen.disable_chash_handle) 
    		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    	
    	// Variables
    	RadioButton pppoe_on = (RadioButton)findViewById(R.id.pppoe_on_RB);
		RadioButton pppoe_off = (RadioButton)findViewById(R.id.pppoe_off_RB);
		// Final so the anonymous listeners below can enable, disable and read these fields.
		final EditText pppoe_user = (EditText)findViewById(R.id.network_username_editText);
		final EditText pppoe_pw = (EditText)findViewById(R.id.network_pw_editText);
		final EditText pppoe_pw_confirm = (EditText)findViewById(R.id.network_pw_confirm_editText); 
		    
	    user_name_ui = (TextView)findViewById(R.id.network_username);
	    user_name_ui.setSelected(true);
	    password_ui = (TextView)findViewById(R.id.network_pw);
	    password_ui.setSelected(true);
	    password_confirm_ui = (TextView)findViewById(R.id.other_network_pw_confirm);
	    password_confirm_ui.setSelected(true);
	    
    	// Set the button click listeners
    	Button back_bt = (Button)findViewById(R.id.other_settings_back);
    	back_bt.setSelected(true);
    	back_bt.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			finish();// Close the activity   
    		}
    	});
    	
    	/* Updates Button */
    	Button update_bt = (Button)findViewById(R.id.pppoe_update_button);
    	update_bt.setSelected(true);
    	update_bt.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			if(null != cd)
                {
    				/* Check the Passwords */
    				pppoe_user_pw[0] = pppoe_user.getText().toString();
    				pppoe_user_pw[1] = pppoe_pw.getText().toString();
    				// An empty password matches an empty confirmation, so both may be left blank.
    				pw_confirm = pppoe_pw_confirm.getText().toString();

    				/* If the Password OK ? */
                	if( pppoe_user_pw[1].equals(pw_confirm) ){
        				/* Update The Advanced Settings Network Changes to our device */
        				new SetOtherSettingsAdvTask().execute(cd.camId);
                	}
                	else{
                		// Display an error message to the user
            			MsgDialog md = new MsgDialog(OtherSettingsnetworkAdv.this, R.string.error, R.string.admin_login_pwConfirm_error, false, R.string.ok,
            				new DialogInterface.OnClickListener(){
            					// OK does nothing, leaving the user on the screen to retype the
            					// password.
            					public void onClick(DialogInterface dialog, int id){
            					}
            				}
            			);
                		md.Show();
                	}
                }
                else
                {
                	Log.e(_TAG, "Error - CameraData is NULL");	
                }   
    		}
    	});

    	
    	// "ON" radio button
    	pppoe_on.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// Only osna_set changes here; nothing is sent until the update button is pressed.
    			osna_set.pppoe_enable = 1; 
    			// Enable all edit text
    			pppoe_user.setEnabled(true);
    			pppoe_pw.setEnabled(true);
        		pppoe_pw_confirm.setEnabled(true);
    		}
    	});
    	
    	// "OFF" radio button
    	pppoe_off.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			osna_set.pppoe_enable = 0;
    			// Disable all edit text
    			pppoe_user.setEnabled(false);
    			pppoe_pw.setEnabled(false);
    			pppoe_pw_confirm.setEnabled(false);
    		}
    	});
    	
		// Check if we received the other settings network adv data
    	if(osna != null){
    	   	// Set network adv settings according to received data
    	   	switch(osna.pppoe_enable){	
        	   	// Case 0 disables the fields; case 1 does not change their enabled state; any
        	   	// other value leaves both radio buttons untouched.
        	   	case 0:// OFF
        	   		pppoe_off.setChecked(true);
        	   		pppoe_on.setChecked(false);
        	   		// Disable all edit text
        	   		pppoe_user.setEnabled(false);
        	   		pppoe_pw.setEnabled(false);
        	   	    pppoe_pw_confirm.setEnabled(false);
        	   		break;
        	   	case 1:// ON
        	   		pppoe_off.setChecked(false);
        	   		pppoe_on.setChecked(true); 	
        	   		break;
        	   	default:
        	   		break;
    	   		}
    	   	// The password also fills the confirmation field, so pressing update without edits
    	   	// passes the match check.
    	   	pppoe_user.setText(osna.pppoe_user);
    	   	pppoe_pw.setText(osna.pppoe_password);
    	   	pppoe_pw_confirm.setText(osna.pppoe_password);
    	}else{
    		Log.e(_TAG, "Error - osd is NULL");
    		finish();
    	}
    }
       
	
    /**
     * Shows a progress dialog, sends the get request on a worker thread and, back on the UI
     * thread, checks and parses the reply before building the screen.
     */
    private class GetOtherSettingsAdvTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsnetworkAdv.this);
		/**
		 * Set by the back key; onPostExecute then ignores the reply.
		 */
		boolean cancelled = false;
		@Override
		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.get_settings));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                	// Only the first back press (repeat count zero) cancels; the activity is
                	// finished while the request may still be waiting for its reply.
                	if((keyCode ==  KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() ==0)) {
                        cancelled = true;
                        dialog.dismiss();
                        finish();
                        return true;
                    } else
                        return false;
                }
            });
			dialog.show();
		}
		
		@Override
		protected byte[] doInBackground( String... args ){
			
			// Get Admin name and password from previous screen
			String admin_account = (String) bundle.getSerializable("admin_account");
			String admin_pw = (String) bundle.getSerializable("admin_pw");
        	// Kept in fields because the set task builds its message from the same account and
        	// password.
        	Admin_data[0] = admin_account;
        	Admin_data[1] = admin_pw;
        	
			int port = 6037;
			DatagramSocket sock = null;
			String camid = args[0];
			// A datagram longer than these 1514 bytes is cut to the buffer's size.
			byte[] rxMsg = new byte[1514];

			try{
				sock = new DatagramSocket();
				// A reply not received within 10 seconds makes receive throw, which is caught
				// below and returns null.
				sock.setSoTimeout(10000);
				
				// bytes_camid is indexed 0 to 8 below, so camid needs at least nine ASCII
				// characters; any beyond the ninth are not sent.
				byte[] bytes_camid = EncodingUtils.getAsciiBytes(camid);
				byte[] bytes_admin_name = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] bytes_admin_pw = EncodingUtils.getAsciiBytes(Admin_data[1]);
				
				// The 40 fixed bytes cover all but the two strings: 21 header and id bytes, 6
				// type, length and terminator bytes around name and password, 6 for the 0x83 entry
				// and its zeros, 6 for the 0x84 and 0x85 entries and one end byte. For a 5-byte
				// name and 4-byte password len is 49 and 0xFE lands at index 48.
				int len = bytes_admin_name.length + bytes_admin_pw.length + 40;
				byte[] txMsg = new byte[len];

				// Msg header
				txMsg[0] = (byte)0xAB;// Magic ID
				txMsg[1] = (byte)0xCD;
				txMsg[2] = 0x00;		// Length field[1]
				// Only the low byte of len - 4 is stored, with the high byte fixed at zero; with
				// len 49 it is 45.
				txMsg[3] = (byte)(len - 4);	// Length field[2]

				// TLV
				txMsg[4] = (byte)0x01;	// Version
				txMsg[5] = (byte)0x68;	// Message Type - "GSS_MSG_GET_ADVANCED_NETWORK_INFO_REQ"
				
				// TLV - Viewer service info
				txMsg[6] = (byte)0x01;	// Sub Type
				txMsg[7] = (byte)0x01;
				txMsg[8] = (byte)0x01;
				txMsg[9] = (byte)0x02;
				txMsg[10] = (byte)0x0A;
				
				// TLV - Viewer service info - Unique ID
				txMsg[11] = bytes_camid[0];
				txMsg[12] = bytes_camid[1];
				txMsg[13] = bytes_camid[2];
				txMsg[14] = bytes_camid[3];
				txMsg[15] = bytes_camid[4];
				txMsg[16] = bytes_camid[5];
				txMsg[17] = bytes_camid[6];
				txMsg[18] = bytes_camid[7];
				txMsg[19] = bytes_camid[8];
				// TLV - Viewer service info - Unique ID - EOF
				txMsg[20] = 0x00;
				// TLV - Viewer service info - EOF
				
				txMsg[21] = (byte)0x0E;	// Sub Type (Account Name)
				// Each string entry's length byte counts the string plus its zero terminator.
				txMsg[22] = (byte)(bytes_admin_name.length + 1);
				int adminoffset = 23;
				for(int i = 0; i < bytes_admin_name.length; i++) {
					txMsg[i + adminoffset] = bytes_admin_name[i];
				}
				// The name's terminator; the password entry starts right after it, at index 24 +
				// name length.
				txMsg[bytes_admin_name.length + adminoffset] = 0x00;
				txMsg[bytes_admin_name.length + adminoffset + 1] = (byte)0x0F;	// Sub Type (Password)
				txMsg[bytes_admin_name.length + adminoffset + 2] = (byte)(bytes_admin_pw.length + 1);
				// Moving the base past the 0x0F type and length bytes puts each password byte at
				// 26 + name length + i.
				adminoffset = adminoffset + 3;
				for(int i = 0; i < bytes_admin_pw.length; i++) {
					txMsg[i + bytes_admin_name.length + adminoffset] = bytes_admin_pw[i];
				}
				txMsg[bytes_admin_name.length + bytes_admin_pw.length + adminoffset] = 0x00;
				// TLV - Viewer service info - EOF
				
				// TLV - Viewer mode info
				adminoffset = bytes_admin_name.length + bytes_admin_pw.length + adminoffset + 1;
				txMsg[adminoffset] = (byte)0x83;
				adminoffset++;
				txMsg[adminoffset] = (byte)0x04; // Length
				adminoffset++;
				// TLV - Viewer mode info - 4 zero bytes
				for(int i = 0; i < 4; i++) {
					txMsg[i + adminoffset] = (byte)0;
				}
				
				// Past the four zero bytes adminoffset is 42 in the same example; the 0x84 and
				// 0x85 entries each carry length 1 and a zero value.
				adminoffset = 4 + adminoffset;
				txMsg[adminoffset] = (byte)(0x84);
				txMsg[adminoffset + 1]=  (byte)(1);
				txMsg[adminoffset + 2] = (byte)(0x00);
							
				txMsg[adminoffset + 3] = (byte)(0x85);
				txMsg[adminoffset + 4]=  (byte)(1);
				txMsg[adminoffset + 5] = (byte)(0x00);
				
				// TLV - Viewer mode info - EOF
				
				txMsg[adminoffset + 6] = (byte)0xFE;// EOF
				
				// The request goes only to the local host, at the fixed port.
				InetAddress remoteAddr = InetAddress.getByName("127.0.0.1");

				DatagramPacket txPkt = new DatagramPacket(txMsg, txMsg.length, remoteAddr, port);
				try 
				{
					sock.send(txPkt);
					DatagramPacket rxPkt = new DatagramPacket(rxMsg, rxMsg.length);
					// The reply is written into rxMsg, which is returned after the finally block
					// closes the socket.
					sock.receive(rxPkt);
				}
				catch (InterruptedIOException iioe) { Log.i(_TAG, "sock.receive timeout!!!"); return null; }
				catch (IOException ie) { Log.e(_TAG, "IOException, ie = " + ie.toString()); return null; }
			}
			catch (UnknownHostException uhe) { Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString()); return null; }
			catch (SocketException se) { Log.e(_TAG, "SocketException = " + se.toString()); return null; }
			finally {
				if(sock != null) {
					// The finally block runs on every return above, so the socket is closed on
					// success and on failure.
					sock.close();
					sock = null;
				}
			}
			return rxMsg;
		}
		@Override
		protected void onPostExecute( byte[] rxMsg ) {
			// When the back key has cancelled the dialog, the reply is ignored.
			if( (cancelled == false) && (dialog.isShowing()) ) {
				dialog.dismiss();
				if (rxMsg == null){
					MsgDialog md = new MsgDialog(OtherSettingsnetworkAdv.this, R.string.error, R.string.get_settings_failed, false, R.string.ok,
							new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int id){
									finish();
								}
							}
					);
					md.Show();
				}
				else
				{
					// Header errors give -1 to -3 and fall to the default message; a non-zero
					// response code gives the failed reason, 1 when the reply carried none.
					int failedReason = this.parseReply(rxMsg);
					if (failedReason != 0) {
						int errId;
						switch(failedReason) {
						case 4:
							errId = R.string.settings_updated_failed;
							break;
						case 5:
							errId = R.string.get_settings_failed;
							break;
						case 1:
						case 2:
						case 3:
						case 6:
						case 7:
						case 8:
						case 9:
						case 10:
						case 11:
						default:
							errId = R.string.getsettings_get_Other_settings_failed;
							break;
						} //End switch(failedReason
						
						Log.e(_TAG,"Faield reason = " + failedReason + ". errId = " + errId );
						MsgDialog md = new MsgDialog(OtherSettingsnetworkAdv.this, R.string.error, errId, false, R.string.ok,
							new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int id){
									finish();
								}
							}
						);
						// The dialog finishes the activity only when OK is pressed, so execution
						// goes on to parse the reply and build the screen beneath it.
						md.Show();
					}					
						
					// A fresh object replaces the one the UI listeners will write, and osna is set
					// to the same instance so showSettings reads the parsed values.
					osna_set = new OtherSettingsNetworkAdvData();
					osna_set.Parse(rxMsg); // Parse the received message
					osna = osna_set;
					
					showSettings();// Initialize UI
				}
			}
		}
		
		/**
		 * Returns -1, -2 or -3 when the magic id, version or message type differ; otherwise walks
		 * the type-length-value entries from index 6 and returns the failed reason when the
		 * response code is not zero, or 0 when it is.
		 */
		int parseReply(byte[] pkt) {
			/* Check Magic ID */
			if( (pkt[0] != (byte)0xAB) || (pkt[1] != (byte)0xCD) ){
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				return -1;
			}

			/* Check Version */
			if(0x01 != pkt[4]) {
				Log.e(_TAG, String.format("message format version %d incorrect",pkt[4]));
				return -2;
			}

			// Check Message Type - GSS_MSG_GET_ADVANCED_NETWORK_INFO_REP( 105 = 0x69 )
			if(0x69 != pkt[5]) {
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_ADVANCED_NETWORK_INFO_REP(%d)", pkt[5],105));
				return -3;
			}

			byte responseCode = 1;
			byte modelID = 0;
			byte failedReason = 1;
			// Both bytes are read as unsigned values before the length is formed.
			int msg_length = ((pkt[2] & 0xFF)<<8) + (pkt[3] & 0xFF);

			int pos = 6;
			
			// Each entry is a type byte, a length byte and that many value bytes; for types 9, 10
			// and 40 only the first value byte is kept.
			while( pos < msg_length ) {
				switch( pkt[pos]  ) {
					case 9://response code
						responseCode = pkt[pos + 2];
						// The compound assignment reads pos before ++pos runs, so pos moves by
						// length + 2 in all: an entry of type 9 and length 1 at index 6 moves pos
						// to 9.
						pos += Utility.toUnsigned(pkt[++pos]) + 2;
						break;
					case 10://failed reason
						failedReason = pkt[pos + 2];
						pos += Utility.toUnsigned(pkt[++pos]) + 2;
						break;
					case 40:
						modelID = pkt[pos + 2];
						pos += Utility.toUnsigned(pkt[++pos]) + 2;
						break;
					default:
						pos += Utility.toUnsigned(pkt[++pos]) + 2;
						break;
					}
				}
				Log.d(_TAG,"Parse done!");
				// responseCode starts at 1, so a reply without a type 9 entry counts as failed.
				if (0 != responseCode) {
					Log.e(_TAG,String.format("responseCode = %d, failedReason = %d",responseCode, failedReason));
					return failedReason;
				} else {
					Log.i(_TAG,String.format("Play success! modelID = %d",modelID));
					return 0;					
				}
			}

	}
   
    
    /**
     * Same dialog and cancel handling as the get task, but the request also carries
     * osna_set.pppoe_enable and the PPPoE user and password, and a successful reply leaves the
     * screen open with no message.
     */
    private class SetOtherSettingsAdvTask extends AsyncTask<String, Void, byte[]> {
		boolean cancelled = false;
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsnetworkAdv.this);
		@Override
		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.settings_updated));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                	if((keyCode ==  KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() ==0)) {
                        Log.d("xxxx", "recvd keycode_back, ignore it!");
                        cancelled = true;
                        dialog.dismiss();
                        finish();
                        return true;
                    } else
                        return false;
                }
            });
			dialog.show();
		}
		
		@Override
		protected byte[] doInBackground( String... args ){
			int port = 6037;
			DatagramSocket sock = null;
			String camid = args[0];

			try{
				sock = new DatagramSocket();
				// Twenty seconds, twice the get request's wait, before receive throws and null is
				// returned.
				sock.setSoTimeout(20000);
				
				byte[] bytes_camid = EncodingUtils.getAsciiBytes(camid);
				// Admin_data was filled by the get task, which runs before showSettings can offer
				// the update button.
				byte[] bytes_admin_name = EncodingUtils.getAsciiBytes(Admin_data[0]);
				byte[] bytes_admin_pw = EncodingUtils.getAsciiBytes(Admin_data[1]);
				byte[] bytes_pppoe_user = EncodingUtils.getAsciiBytes(pppoe_user_pw[0]);
				byte[] bytes_pppoe_pw = EncodingUtils.getAsciiBytes(pppoe_user_pw[1]);
				
				int len_pppoe_user = bytes_pppoe_user.length;
				int len_pppoe_pw = bytes_pppoe_pw.length;
				int len_admin_name = bytes_admin_name.length;
				int len_admin_pw = bytes_admin_pw.length;
				
				// Same 40 fixed bytes as the get request, with four enable bytes in place of the
				// zeros and the 0x84 and 0x85 entries holding strings. For name 5, password 4,
				// PPPoE user 6 and PPPoE password 8, len is 63 and the 0xFE end byte is at 62.
				int len = len_admin_name + len_admin_pw + len_pppoe_user + len_pppoe_pw + 40;
				byte[] txMsg = new byte[len];

				// Msg header
				txMsg[0] = (byte)0xAB;// Magic ID
				txMsg[1] = (byte)0xCD;
				txMsg[2] = 0x00;		// Length field[1]
				// As in the get request, only the low byte of len - 4 goes into the header; with
				// len 63 it is 59.
				txMsg[3] = (byte)(len - 4);	// Length field[2]

				// TLV
				txMsg[4] = (byte)0x01;	// Version
				txMsg[5] = (byte)0x6A;	// Message Type - "GSS_MSG_SET_ADVANCED_NETWORK_INFO_REQ"
				
				// TLV - Viewer service info
				txMsg[6] = (byte)0x01;	// Sub Type
				txMsg[7] = (byte)0x01;
				txMsg[8] = (byte)0x01;
				txMsg[9] = (byte)0x02;
				txMsg[10] = (byte)0x0A;
				
				// TLV - Viewer service info - Unique ID
				txMsg[11] = bytes_camid[0];
				txMsg[12] = bytes_camid[1];
				txMsg[13] = bytes_camid[2];
				txMsg[14] = bytes_camid[3];
				txMsg[15] = bytes_camid[4];
				txMsg[16] = bytes_camid[5];
				txMsg[17] = bytes_camid[6];
				txMsg[18] = bytes_camid[7];
				txMsg[19] = bytes_camid[8];
				// TLV - Viewer service info - Unique ID - EOF
				txMsg[20] = 0x00;
				// TLV - Viewer service info - EOF
				
				txMsg[21] = (byte)0x0E;	// Sub Type (Account Name)
				txMsg[22] = (byte)(len_admin_name + 1);
				int adminoffset = 23;
				for(int i = 0; i < len_admin_name; i++) {
					txMsg[i + adminoffset] = bytes_admin_name[i];
				}
				txMsg[len_admin_name + adminoffset] = 0x00;
				txMsg[len_admin_name + adminoffset + 1] = (byte)0x0F;	// Sub Type (Password)
				txMsg[len_admin_name + adminoffset + 2] = (byte)(len_admin_pw + 1);
				adminoffset = adminoffset + 3;
				for(int i = 0; i < len_admin_pw; i++) {
					txMsg[i + len_admin_name + adminoffset] = bytes_admin_pw[i];
				}
				txMsg[len_admin_name + len_admin_pw + adminoffset] = 0x00;
				
				// Base of the 0x83 entry, one past the admin password terminator: 36 for name 5
				// and password 4.
				adminoffset = 1 + len_admin_name + len_admin_pw + adminoffset;
				// TLV - Viewer service info - EOF
				
				// TLV - Advanced Settings Network Data
				txMsg[adminoffset] = (byte)0x83;
				txMsg[adminoffset + 1] = (byte)0x04; // Length
				
				// TLV - Advanced Settings Network Data - PPPoE enable
				byte[] compress = toByteArray(osna_set.pppoe_enable);
				txMsg[adminoffset + 2] = compress[0];
				txMsg[adminoffset + 3] = compress[1];
				txMsg[adminoffset + 4] = compress[2];
				txMsg[adminoffset + 5] = compress[3];
				
				txMsg[adminoffset + 6] = (byte)0x84;
				txMsg[adminoffset + 7] = (byte)(len_pppoe_user + 1);
				// Index of the first PPPoE user byte, adminoffset + 8, which is 44 in the example.
				int counter = adminoffset + 8;
				for(int i = 0; i < len_pppoe_user; i++){
					txMsg[i + counter] = bytes_pppoe_user[i];
				}
				txMsg[len_pppoe_user + counter] = 0x00;
				txMsg[len_pppoe_user + counter + 1] = (byte)0x85;
				txMsg[len_pppoe_user + counter + 2] = (byte)(len_pppoe_pw + 1);
				// Adding 3 steps past the user terminator, the 0x85 type and its length byte, so
				// with a 6-byte user the password starts at 53.
				counter = counter + 3;
				for(int i = 0; i < len_pppoe_pw; i++){
					txMsg[i + len_pppoe_user + counter] = bytes_pppoe_pw[i];
				}
				txMsg[len_pppoe_pw + len_pppoe_user + counter] = 0x00;
				// TLV - Advanced Settings Network Data - EOF
				
				txMsg[len_pppoe_pw + len_pppoe_user + counter + 1] = (byte)0xFE;// EOF
				
				InetAddress remoteAddr = InetAddress.getByName("127.0.0.1");

				DatagramPacket txPkt = new DatagramPacket(txMsg, txMsg.length, remoteAddr, port);
				try 
				{
					sock.send(txPkt);
					byte[] rxMsg = new byte[1514];
					DatagramPacket rxPkt = new DatagramPacket(rxMsg, rxMsg.length);
					sock.receive(rxPkt);
					// The reply is returned from inside the try; the finally block still closes
					// the socket before the method returns.
					return rxMsg;
				}
				catch (InterruptedIOException iioe) { Log.i(_TAG, "sock.receive timeout!!!"); return null; }
				catch (IOException ie) { Log.e(_TAG, "IOException, ie = " + ie.toString()); return null; }
			}
			catch (UnknownHostException uhe) { Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString()); return null; }
			catch (SocketException se) { Log.e(_TAG, "SocketException = " + se.toString()); return null; }
			finally {
				if(sock != null) {
					sock.close();
					sock = null;
				}
			}
		}
		@Override
		protected void onPostExecute( byte[] rxMsg ) {
			if( (cancelled == false) && (dialog.isShowing()) ) {
				dialog.dismiss();
				 if(rxMsg == null){
					 MsgDialog md = new MsgDialog(OtherSettingsnetworkAdv.this, R.string.error, R.string.settings_updated_failed, false, R.string.ok,
							 new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int id){
										finish();
									}
								}
					  );
					  md.Show();
				 }
				 else
				 {
					 // Every non-zero result maps to the update-failed text except 5; on success
					 // no message appears.
					 int failedReason = this.parseReply(rxMsg);
					 if (failedReason != 0) {
						 int errId;
						 switch(failedReason) {
								case 4:
									errId = R.string.settings_updated_failed;
									break;
								case 5:
									errId = R.string.get_settings_failed;
									break;

								case 1:
								case 2:
								case 3:
								case 6:
								case 7:
								case 8:
								case 9:
								case 10:
								case 11:
								default:
									errId = R.string.settings_updated_failed;
									break;
								}
								
						Log.e(_TAG,"Faield reason = " + failedReason + ". errId = " + errId );
						MsgDialog md = new MsgDialog(OtherSettingsnetworkAdv.this, R.string.error, errId, false, R.string.ok,
								new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int id){
										finish();
									}
								}
						);
						md.Show();
					 }
				 }
			}
		}
		
		/**
		 * Same checks and walk as the get parser but expecting message type 0x6B; unknown entry
		 * types are logged before being skipped, while type 1 is skipped silently.
		 */
		int parseReply(byte[] pkt) {
			/* Check Magic ID */
			if( (pkt[0] != (byte)0xAB) || (pkt[1] != (byte)0xCD) ){
				Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
				return -1;
			}

			/* Check Version */
			if(0x01 != pkt[4]) {
				Log.e(_TAG, String.format("message format version %d incorrect",pkt[4]));
				return -2;
			}

			// Check Message Type - GSS_MSG_SET_ADVANCED_NETWORK_INFO_REP( 107 = 0x6B )
			if(0x6B != pkt[5]) {
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_SET_ADVANCED_NETWORK_INFO_REP(%d)", pkt[5],107));
				return -3;
			}

			byte responseCode = 1;
			byte modelID = 0;
			byte failedReason = 1;
			// The length bytes are read as unsigned here too, as in the get reply's parser.
			int msg_length = ((pkt[2] & 0xFF)<<8) + (pkt[3] & 0xFF);

			int pos = 6;
			
			while( pos < msg_length ) {
				switch( pkt[pos]  ) {
					case 1://ignored
						pos += Utility.toUnsigned(pkt[++pos]) + 2;
						break;					
					case 9://response code
						responseCode = pkt[pos + 2];
						pos += Utility.toUnsigned(pkt[++pos]) + 2;
						break;
					case 10://failed reason
						failedReason = pkt[pos + 2];
						pos += Utility.toUnsigned(pkt[++pos]) + 2;
						break;
					case 40:
						modelID = pkt[pos + 2];
						pos += Utility.toUnsigned(pkt[++pos]) + 2;
						break;
					default:
						Log.e(_TAG, String.format("unknown variable 0x%x",pkt[pos]));
						pos += Utility.toUnsigned(pkt[++pos]) + 2;
						break;
					}
				}
				Log.d(_TAG,"Parse done!");
				if (0 != responseCode) {
					Log.e(_TAG,String.format("responseCode = %d, failedReason = %d",responseCode, failedReason));
					return failedReason;
				} else {
					Log.i(_TAG,String.format("Play success! modelID = %d",modelID));
					return 0;					
				}
			}
		
		/**
		 * Fills the array from the last index down, taking the low 8 bits and shifting right 8
		 * each round, so the most significant byte comes first: 258 becomes 0, 0, 1, 2.
		 */
		public byte[] toByteArray(int number) {
		    int temp = number;
		    byte[] ba = new byte[4];
		    for (int i = ba.length - 1; i > -1; i--) {
		        ba[i] = new Integer(temp & 255).byteValue();
		        temp  = temp >> 8;
		    }
		    return ba;
		}
    }
}
