package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.cydenex.utility.ByteArrayList;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.NetworkStateReceiver;
import com.cydenex.utility.Utility;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class LiveVideoActivity extends Activity
								implements NetworkStateReceiver.NetworkStateReceiverListener,
								ViewPager.OnPageChangeListener{

	int modelID = -1;							//0x28  = 40
	int ptz_controllable  = -1;
	int ptz_supported_level  = 0;
    int titleBarHeight = 0;

	CameraData cd;
    int resultCode = -1;
    int src_width = 0, src_height = 0;        //resolution of the video source

	Bundle bundle;
	Intent intent;
    
    boolean end = false;
    boolean end_6666 = false;

	String new_IPCPW = null;
	/**
	 * Index 0 holds the user name and index 1 holds the password. Both are sent with the event
	 * on/off request.
	 */
	String[] Admin_data = new String[2];   //user_name; password
	/**
	 * Number of resends left for the admin-login/password request.
	 */
	int resend_set_default_pw = 2;

	/**
	 * One static socket serves every setting task. Each task sets its own timeout on it, and
	 * replies are not matched to requests, so only one request/reply task should be in flight at a
	 * time.
	 */
	static DatagramSocket sock_6037 = null;//shared by all setting tasks
	MsgDialog md;

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener{
        
        float e1_x = 0, e1_y = 0, e2_x = 0, e2_y = 0;
        float x_delta = 0, y_delta = 0, x_delta_abs = 0, y_delta_abs = 0;
        int direction = 0, speed = 0;
        float oneThirdOf_renderedWidth = 0, oneThirdOf_renderedHeight = 0;
        
        @Override 
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
            Log.i("mCamView-LiveVideoActivity", "onFling");
            
            // Flings are dropped when PTZ is unsupported (level 0) or not controllable (0). The
            // default of -1 for ptz_controllable does not block them.
            if (ptz_supported_level == 0  || ptz_controllable == 0 ) {
                Log.e("mCamView-LiveVideoActivity", "Camera doesn't support PTZ or not controllable");
                return false;
            }
            
            try{
                // ignore flings that start outside the rendered video
                e1_x = e1.getX();     e1_y = e1.getY();
                Log.e("mCamView-LiveVideoActivity", "titleBarHeight = " + titleBarHeight);
                // The video is drawn below the title bar and shifted right by x_shift. Only flings
                // that start inside that rendered rectangle move the camera.
                if ( e1_y < titleBarHeight) {
                    Log.e("mCamView-LiveVideoActivity", String.format(
                            "e1_y %f < titleBarHeight %d, ignore!", e1_y, titleBarHeight));
                    return false;
                }
                
                //e1_y > (titleBarHeight + rendered_height), ignore!
                if ( e1_y > (rendered_height + titleBarHeight)) {
                    Log.e("mCamView-LiveVideoActivity", String.format(
                            "e1_y %f > titleBarHeight %d + rendered_height %f, ignore!", e1_y, titleBarHeight, rendered_height));
                    return false;
                }

                // if e1_x < x_shift or e1_x > x_shift + rendered_width, ignore!
                if ( e1_x < x_shift) {
                    Log.e("mCamView-LiveVideoActivity", String.format(
                            "e1_x %f < x_shift %f, ignore", e1_x, x_shift));
                    return false;
                }
                
                // e1_x > x_shift + rendered_width, ignore!
                if ( e1_x > (x_shift + rendered_width)) {
                    Log.e("mCamView-LiveVideoActivity", String.format(
                            "e1_x %f > x_shift %f + rendered_width %f, ignore", e1_x, x_shift, rendered_width));
                    return false;
                }
                        
                e2_x = e2.getX();    e2_y = e2.getY();
                Log.e("mCamView-LiveVideoActivity", String.format(
                        "onFling()-- e1 = (%f, %f); e2 = (%f, %f)", e1_x, e1_y, e2_x, e2_y));
                x_delta = e2_x - e1_x;    y_delta = e2_y - e1_y;
                x_delta_abs = Math.abs(x_delta);    y_delta_abs = Math.abs(y_delta);
                // A fling is dropped only when it is short on both axes. A long move on either
                // axis is enough.
                if (x_delta_abs < swipe_x_min_distance && y_delta_abs < swipe_y_min_distance) {
                        Log.e("mCamView-LiveVideoActivity", "moved distance too small, ignore!");
                        return false;
                }

                // speed 0..2 grows with the swipe length, in thirds of the rendered size
                direction = 5;  
                speed = 1;

                if ( x_delta_abs >= y_delta_abs ) { // x motion
                    if ( 0 < x_delta )
                        direction = 8;    //to right
                    else
                        direction = 9;
                    
                    // For example, with a rendered width of 900 each third is 300. A 450-pixel
                    // swipe gives speed 1, and a swipe of 600 or more gives speed 2.
                    oneThirdOf_renderedWidth = rendered_width / 3;
                    if ( x_delta_abs < oneThirdOf_renderedWidth )
                        speed = 0;
                    else if ( x_delta_abs < oneThirdOf_renderedWidth * 2 )
                        speed = 1;
                    else 
                        speed = 2;
                } else { // y motion
                    if ( 0 < y_delta )
                        direction = 6;
                    else
                        direction = 7;    //to up
                    
                    oneThirdOf_renderedHeight = rendered_height / 3;
                    if ( y_delta_abs < oneThirdOf_renderedHeight )
                        speed = 0;
                    else if ( y_delta_abs < oneThirdOf_renderedHeight* 2)
                        speed = 1;
                    else 
                        speed = 2;
                }
                panTiltCamear(direction, speed); 
             }catch(Exception e){};   
             // This always returns false, even after a PTZ command was sent.
             return false;
        }

    }
    
    
    int triggerEvent = -1;
    private class SetOtherEventOnOFF extends AsyncTask<String, Void, byte[]> {
        @Override 
        protected byte[] doInBackground(String... args) { 
            String camid = args[0];
            int serverPort = 6037, pkt_len;
            byte[] msg;
            byte[] rxMsg;
            DatagramPacket p , rxPkt;
            InetAddress local;

            try {
                // This timeout bounds the receive below. A timeout surfaces as
                // InterruptedIOException, because SocketTimeoutException extends it, and the task
                // returns null.
                sock_6037.setSoTimeout(20000);
                
                // ByteArrayList.list is static and is replaced here, so two packet builds must not
                // overlap.
                ByteArrayList.list = new ArrayList<Byte>();
                ByteArrayList.list.add((byte)0xAB);    //pkt[0] = 0xAB;
                ByteArrayList.list.add((byte)0xCD);   //pkt[1] = 0xCD;
                ByteArrayList.list.add((byte)0x00);   //pkt[2] = 0x00;
                // Placeholder byte, patched after the packet is built, once the total size is
                // known.
                ByteArrayList.list.add((byte)0x00);   //pkt[3] = pkt_len - 4;

                ByteArrayList.list.add((byte)0x01);   //pkt[4] = 1;  message format version
                ByteArrayList.list.add((byte)0xF7);   //pkt[5] = message type;
                ByteArrayList.list.add((byte)0x01);   //pkt[6] = 1;  platform type
                ByteArrayList.list.add((byte)0x01);   //pkt[7] = 1;  language type
                ByteArrayList.list.add((byte)0x01);   //pkt[8] = 1;  userTimeZone
                
                ByteArrayList.add(2, camid);
                ByteArrayList.add(14, Admin_data[0]);
                ByteArrayList.add(15, Admin_data[1]);
        
                ByteArrayList.add(243, triggerEvent);
                
                ByteArrayList.list.add((byte)0xFE);

                pkt_len = ByteArrayList.list.size(); 
                // For example, a 40-byte packet stores 36 here, the size after the 4-byte prefix.
                // Byte 2 stays 0, so the size must fit in one byte.
                ByteArrayList.list.set(3, (byte)(pkt_len - 4));

                msg = ByteArrayList.getByteArray();
                Log.i("mCamView-LiveVideoActivity", "info pkt Len =" + pkt_len);

                try { 
                    local = InetAddress.getByName("127.0.0.1");
                    p = new DatagramPacket(msg, pkt_len, local, serverPort);

                    try {
                        sock_6037.send(p);
                        // 1514 bytes is the largest Ethernet frame. The whole buffer is returned,
                        // not just the received bytes, so readers must rely on the length encoded
                        // in the reply.
                        rxMsg = new byte[1514];
                        rxPkt = new DatagramPacket(rxMsg, rxMsg.length);
                        sock_6037.receive(rxPkt);
                        
                        return rxMsg;
                    } catch (InterruptedIOException e) {
                        Log.i("mCamView-LiveVideoActivity", "sock.receive timeout!!!");
                               return null;
                    } catch (IOException ie) {
                        Log.e("mCamView-LiveVideoActivity", "IOException, ie = "+ie.toString());
                    }
                } catch(UnknownHostException uhe) {
                    Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = "+uhe.toString());
                }

            } catch (SocketException se) {
                Log.e("mCamView-LiveVideoActivity", "SocketException = "+se.toString());
                
            }
            return null;
        }
    }

    private class SetOtherSettingsAdminlogTask extends AsyncTask<String, Void, byte[]> {
        boolean cancelled = false;

        private final ProgressDialog dialog = new ProgressDialog(LiveVideoActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.settings_updated));
            
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first Back press counts, not key repeats. It marks the task
                    // cancelled so onPostExecute ignores the reply, and sets both end flags before
                    // finishing.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Log.d("xxxx", "recvd keycode_back, ignore it!");
                         cancelled = true;
                        dialog.dismiss();
                        end = true; 
                        end_6666 = true;
                      
                        System.runFinalization();
                        Runtime.getRuntime().gc();
                        System.gc();
                            
                        finish();
                        return true;
                    }
                    return false;
                }
            });

            if(!dialog.isShowing())
                dialog.show();
        }

        @Override 
        protected byte[] doInBackground(String... args) { 
            String camid = args[0];
            byte[] msg, rxMsg;
            int pkt_len, account_array_len, password_array_len, ipcpw_array_len;
            int serverPort = 6037;
            DatagramPacket p , rxPkt;
            InetAddress local;
                        
            try {
                sock_6037.setSoTimeout(10000);
                
                byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
                byte[] account_array = EncodingUtils.getAsciiBytes("");
                byte[] password_array = EncodingUtils.getAsciiBytes("");
                byte[] ipcpw_array = EncodingUtils.getAsciiBytes(new_IPCPW);

                account_array_len = account_array.length;password_array_len =password_array.length; 
                ipcpw_array_len = ipcpw_array.length;
                // The 31 fixed bytes are 9 header bytes, 12 for the camera-ID entry (bytes 9..20),
                // 3 each for the account, password and IPC-password tag/size/terminator, and 1 end
                // marker. For example, an 8-byte new_IPCPW with empty account and password gives
                // 31 + 8 = 39 bytes, and byte 3 holds 35.
                pkt_len = 31 + account_array_len + password_array_len + ipcpw_array_len;  
                msg = new byte[pkt_len];

                msg[0] = (byte)0xAB;    //pkt[0] = 0xAB;
                msg[1] = (byte)0xCD;   //pkt[1] = 0xCD;
                msg[2] = 0x00;   //pkt[2] = 0x00;
                // Byte 2 is always 0, so the length after the 4-byte prefix must fit in this one
                // byte. That means the packet must stay below 260 bytes.
                msg[3] = (byte)(pkt_len - 4);   //pkt[3] = pkt_len - 4;
                msg[4] = 0x01;   //pkt[4] = 1;  message format version
                msg[5] = (byte)0x7E;   //pkt[5] = GSS_MSG_SET_ADMIN_LOGIN_INFO_REQ;
                msg[6] = 0x01;   //pkt[6] = 1;  platform type
                msg[7] = 0x01;   //pkt[7] = 1;  language type
                msg[8] = 0x01;   //pkt[8] = 1;  userTimeZone
                // IDTAG_CAMERA_ID(0x02)
                msg[9] = (byte)0x02;   //pkt[9] = IDTAG_CAMERA_ID;
                msg[10] = (byte)0x0A;   //pkt[10] = 0x0A;   //Value size = 10 for camera ID
                // camid must give at least 9 ASCII bytes or this throws. Only the first 9 are
                // sent, and byte 20 terminates them to fill the declared size of 10.
                msg[11] = camid_array[0];   msg[12] = camid_array[1];   msg[13] = camid_array[2];
                msg[14] = camid_array[3];   msg[15] = camid_array[4];   msg[16] = camid_array[5];
                msg[17] = camid_array[6];   msg[18] = camid_array[7];   msg[19] = camid_array[8];
                msg[20] = 0x00; //null terminated
                
                // IDTAG_ADMIN_LOGIN_ACCOUNT = 0x0E,    //account for Admin Login
                msg[21] = (byte)0x0E;   //pkt[21] = IDTAG_ADMIN_LOGIN_ACCOUNT;
                // account and password are sent to the camera as EMPTY strings.

                msg[22] = (byte)(account_array.length + 1);   //account size incl. null terminator
                for (int i = 0; i < account_array.length; i++) 
                    msg[23 + i] = account_array[i];
                msg[23 + account_array.length] = 0x00; //null terminated

                // IDTAG_ADMIN_LOGIN_PASSWORD = 0x0f
                msg[24 + account_array.length] = (byte)0x0F;   //IDTAG_ADMIN_LOGIN_PASSWORD;
                msg[25 + account_array.length] = (byte)(password_array.length + 1);   //password size incl. null terminator
                for (int i = 0; i < password_array.length; i++) 
                    msg[26 + account_array.length + i] = password_array[i];
                msg[26+account_array_len + password_array_len] = 0x00; //null terminated
            
                // IDTAG_IPC_PASSWORD(0x03)
                msg[27 + account_array_len + password_array_len] = (byte)0x03;    //IDTAG_IPC_PASSWORD;
                msg[28 + account_array_len + password_array_len] = (byte)(ipcpw_array.length + 1); //value size incl. null terminator
                for (int i = 0; i < ipcpw_array.length; i++) 
                    msg[ 29 + account_array_len + password_array_len  + i] = ipcpw_array[i];
                msg[29 + account_array_len + password_array_len + ipcpw_array_len] = 0x00; //null terminated


                msg[30 + account_array_len + password_array_len + ipcpw_array_len] = (byte)0xFE;   //end of packet = 0xFE;

                try { 
                    local = InetAddress.getByName("127.0.0.1");
                    p = new DatagramPacket(msg, pkt_len, local, serverPort);

                    try {
                        sock_6037.send(p);
                        rxMsg = new byte[1514];
                        rxPkt = new DatagramPacket(rxMsg, rxMsg.length);
                        sock_6037.receive(rxPkt);
                        
                        return rxMsg;
                    } catch (InterruptedIOException e) {
                        Log.i("mCamView-LiveVideoActivity", "sock.receive timeout!!!");
                               return null;
                    } catch (IOException ie) {
                        Log.e("mCamView-LiveVideoActivity", "IOException, ie = "+ie.toString());
                    }
                } catch(UnknownHostException uhe) {
                    Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = "+uhe.toString());
                }

            } catch (SocketException se) {
                Log.e("mCamView-LiveVideoActivity", "SocketException = "+se.toString());
                
            }
            return null;
            
        }

        @Override 
        protected void onPostExecute(byte[] rxMsg) {
            // When the user backed out, the activity is already finishing, so the result is
            // dropped.
            if ( cancelled ) {

            } else {
                MsgDialog md ;
                if ( rxMsg == null ) {
                    DialogInterface.OnClickListener o = new DialogInterface.OnClickListener () {
                        public void onClick (DialogInterface dialog, int id) { 
                            System.runFinalization();
                            Runtime.getRuntime().gc();
                            System.gc();
                        
                            finish();
                        }
                    };
                    md = new MsgDialog(LiveVideoActivity.this, R.string.settings_updated_failed,R.string.null_string,false,R.string.ok, o);
                    // resend_set_default_pw starts at 2 and is an activity field that is never
                    // reset. This gives at most two resends, three attempts in total, across both
                    // the timeout and the error-reply paths. The message dialog is built each time
                    // but shown only when no resend is left.
                    if(resend_set_default_pw>0)
                    {
                        // The resend creates a new task with its own progress dialog. The retry
                        // counter is decremented after execute is queued.
                        new SetOtherSettingsAdminlogTask().execute(cd.camId);
                        Log.i("mCamView-LiveVideoActivity","resend count = "+resend_set_default_pw);
                        resend_set_default_pw--;
                    }
                    else
                    {
                        if(dialog.isShowing())
                            dialog.dismiss();
                        md.Show();
                    }
                } else {
                    int failedReason = parseReply(rxMsg);
                    
                    if (failedReason == 0) {
                        if(dialog.isShowing())
                            dialog.dismiss();
                        
                        // The new password is stored in cd before cd is put in the result, so the
                        // caller receives the updated CameraData.
                        cd.password = new_IPCPW;//record new password
                        bundle = new Bundle();
                        intent = new Intent();
                        bundle.putSerializable("CameraData", cd);
                        bundle.putString("change_default", "change_default");  
                        bundle.putSerializable("width",src_width );
                        bundle.putSerializable("height", src_height);
                        intent.putExtras(bundle);
                        // The result must be set before finish() or the caller does not get it.
                        setResult(resultCode, intent);
                    
                        stopConnection();
                            
                        System.runFinalization();
                        Runtime.getRuntime().gc();
                        System.gc();
                        finish();
                    } else {
                        int errId = 0;

                        // Codes 6 and 9 to 14 and the negative parse codes all use the default
                        // message.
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
                                errId = R.string.setsettings_set_video_settings_failed;
                                break;
                        }

                        Log.e("mCamView-LiveVideoActivity", "Faield reason = " + failedReason + ". errId = " + errId);
                        DialogInterface.OnClickListener o = new DialogInterface.OnClickListener () {
                            public void onClick (DialogInterface dialog, int id) {     
                                end = true;
                                end_6666 = true;
                                System.runFinalization();
                                Runtime.getRuntime().gc();
                                System.gc();
                                finish();
                            }
                        };
                        md = new MsgDialog(LiveVideoActivity.this, errId, R.string.null_string,false,R.string.ok, o);
                        if(resend_set_default_pw>0)
                        {
                            new SetOtherSettingsAdminlogTask().execute(cd.camId);
                            Log.i("mCamView-LiveVideoActivity","resend count = "+resend_set_default_pw);
                            resend_set_default_pw--;
                        }
                        else
                        {
                            if(dialog.isShowing())
                                dialog.dismiss();
                            md.Show();
                        }
                    }
                }
            }
        }

        /**
         * Returns 0 only when a responseCode tag with value 0 is present. Otherwise it returns the
         * camera's failedReason, or -1 for a bad magic, -2 for a bad format version, or -3 for the
         * wrong message type. The negative codes fall to the default error text in onPostExecute.
         */
        int parseReply(byte[] pkt) {
            // The defaults of 1 mean a reply with no responseCode tag is a failure with reason 1.
            // A reply with no failedReason tag also reports reason 1.
            byte responseCode = 1, failedReason = 1, modelID = 0;
            int pkt_idx = 0, len = 0;

            if ((pkt[0] == (byte)0xAB) && (pkt[1] == (byte)0xCD)) {
                if (1 != pkt[4]) {
                    Log.e("mCamView-LiveVideoActivity", String.format("message format version %d incorrect", pkt[4]));
                    failedReason = -2;
                } else {
                    // The expected reply type is 0x7F, one above the 0x7E request type sent by
                    // doInBackground.
                    if (127 == pkt[5]) {
                        // The body length is read from bytes 2 and 3 as a big-endian value. The
                        // walk starts at index 6, so any bytes from index 6 up to that length are
                        // treated as tag entries.
                        int tlv_len = (pkt[2] << 8) + pkt[3];
                        pkt_idx = 6;

                        // walk the tag / length / value entries
                        while (pkt_idx < tlv_len) {
                            // Each entry is tag, one length byte, then the value. Only the first
                            // value byte is read for tags 9, 10 and 0x28. Tag 1 is stepped over
                            // like any unknown tag, but it is not logged.
                            switch ((int) (0xFF & pkt[pkt_idx])) {
                                case 1:
                                    break;
                                        
                                case 9:    // responseCode
                                    responseCode = pkt[pkt_idx + 2];
                                    break;
                                case 10: //failedReason
                                    failedReason = pkt[pkt_idx + 2];
                                    break;
                                case 0x28: // modelID
                                    modelID = pkt[pkt_idx + 2];
                                    break;
                                default:
                                    Log.e("mCamView-LiveVideoActivity", String.format("unknown variable 0x%x", pkt[pkt_idx]));
                                    break;
                            }
                            len = Utility.toUnsigned(pkt[pkt_idx + 1]);
                            // Each step advances by the value length plus 2, for the tag and
                            // length bytes. A length of 0 still moves forward by 2, so the loop
                            // always ends.
                            pkt_idx += len + 2;
                        }

                        Log.d("mCamView-LiveVideoActivity", "Parse done!");
                        if (responseCode == 0) {
                            Log.i("mCamView-LiveVideoActivity", String.format("Play success! modelID = %d", modelID));
                            return 0;
                        } else {
                            Log.e("mCamView-LiveVideoActivity", 
                                    String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
                            return failedReason;
                        }
                    } else {
                             Log.e("mCamView-LiveVideoActivity", String.format(
                                     "message type %d isn't GSS_MSG_SET_ADMIN_LOGIN_INFO_REP(%d)", pkt[5], 0x7F));
                        failedReason = -3;
                    } //if (127 == pkt[5])

                }//if 1 != pkt[4]
            } else {
                failedReason = -1;
                Log.e("mCamView-LiveVideoActivity", 
                        String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
            }
            return failedReason;
        }

    }

    private class SetTestAlarmTask extends AsyncTask<String, Void, byte[]> {
        
        @Override
        protected byte[] doInBackground(String... args) {
            String camid = args[0];
            byte[] msg;
            int pkt_len;
            int serverPort = 6037;
            DatagramPacket p;
            InetAddress local;

            try {
                sock_6037.setSoTimeout(20000);
                
                byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
                
                // 28 bytes are 9 header bytes, 12 for the camera ID, 6 for the test-alarm entry
                // (tag, size 4, 4-byte value) and 1 end marker.
                pkt_len = 28;
                msg = new byte[pkt_len];

                msg[0] = (byte)0xAB;    //pkt[0] = 0xAB;
                msg[1] = (byte)0xCD;   //pkt[1] = 0xCD;
                msg[2] = 0x00;   //pkt[2] = 0x00;
                msg[3] = (byte)(pkt_len - 4);   //pkt[3] = pkt_len - 4;
                msg[4] = 0x01;   //pkt[4] = 1;  message format version
                msg[5] = (byte)0x94;   //pkt[5] = message type;
                msg[6] = 0x01;   //pkt[6] = 1;  platform type
                msg[7] = 0x01;   //pkt[7] = 1;  language type
                msg[8] = 0x01;   //pkt[8] = 1;  userTimeZone
                // IDTAG_CAMERA_ID(0x02)
                msg[9] = (byte)0x02;   //pkt[9] = IDTAG_CAMERA_ID;
                msg[10] = (byte)0x0A;   //pkt[10] = 0x0A;   //Value size = 10 for camera ID
                msg[11] = camid_array[0];   msg[12] = camid_array[1];   msg[13] = camid_array[2];
                msg[14] = camid_array[3];   msg[15] = camid_array[4];   msg[16] = camid_array[5];
                msg[17] = camid_array[6];   msg[18] = camid_array[7];   msg[19] = camid_array[8];
                msg[20] = 0x00; //null terminated
                
                msg[21] = (byte)0xB7;   //Test Alarm Code
                msg[22] = 4;
                // The four bytes of toByteArray(1) are copied in the order that method returns
                // them.
                byte[] alarm_value = toByteArray(1);
                msg[23] = alarm_value[0];    msg[24] = alarm_value[1];  msg[25] = alarm_value[2];  msg[26] = alarm_value[3];
                msg[27] = (byte)0xFE;   //pkt[27] = 0xFE;

                try { 
                    local = InetAddress.getByName("127.0.0.1");
                    p = new DatagramPacket(msg, pkt_len, local, serverPort);

                    try {
                        // Only a send is done here with no reply read, so the result is always
                        // null and the timeout set above is never hit by this task.
                        sock_6037.send(p);
                    } catch (InterruptedIOException e) {
                        Log.i("mCamView-LiveVideoActivity", "sock.receive timeout!!!");
                    } catch (IOException ie) {
                        Log.e("mCamView-LiveVideoActivity", "IOException, ie = "+ie.toString());
                    }
                } catch(UnknownHostException uhe) {
                    Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = "+uhe.toString());
                }

            } catch (SocketException se) {
                Log.e("mCamView-LiveVideoActivity", "SocketException = "+se.toString());
                
            }
            return null;
            
        }

    }


    /////////////////////////////
    float rendered_width = 0, rendered_height = 0;        //rendered size of the video on the screen
    /**
     * Horizontal offset of the rendered video from the left screen edge. It is used with
     * rendered_width to bound valid fling start points.
     */
    float x_shift = 0;
    /**
     * Minimum swipe lengths per axis. A fling must reach at least one of them to count.
     */
    float swipe_x_min_distance = 0, swipe_y_min_distance = 0;    

}
