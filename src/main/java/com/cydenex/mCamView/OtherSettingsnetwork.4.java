package com.cydenex.mCamView;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsNetworkWiFiScanData;
import com.cydenex.utility.Utility;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.apache.http.util.EncodingUtils;

public class OtherSettingsnetwork extends ListActivity implements
        AbsListView.OnScrollListener {
    CameraData cd;
    Bundle bundle;
    OtherSettingsNetworkWiFiScanData osnwsd;
    String[] Admin_data = new String[2];
    /**
     * get_wifi_info_resend starts at 1, so a failed fetch is retried once; the null-reply path and
     * the error-reply path share this one counter.
     */
    int get_wifi_info_resend = 1, wifi_scan_state;

    /**
     * Fetches the camera's network settings with one UDP request and reply on the worker thread,
     * then shows them or reports the failure on the UI thread.
     */
    private class OtherSettingsNetworkinfoTask extends
            AsyncTask<String, Void, byte[]> {
        private final ProgressDialog dialog = new ProgressDialog(
                OtherSettingsnetwork.this);
        /**
         * Set by the back key so that onPostExecute skips both the retry and the error dialog once
         * the activity is finishing.
         */
        boolean cancelled = false;

        // can use UI thread here
        @Override
        protected void onPreExecute() {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.get_settings));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    boolean ret = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        cancelled = true;
                        dialog.dismiss();
                        finish();
                        ret = true;
                    }
                    return ret;
                }
            });
            // Posting dialog onto a wrong window token throws a
            // BadTokenException
            try {
                if (!this.dialog.isShowing()) {
                    this.dialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                Log.i("mCamView-OtherSettingsnetwork", e.toString());
            }
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected byte[] doInBackground(final String... args) {

            // Kept outside the try so the finally block can close it on every exit path.
            DatagramSocket sock = null;

            String Admin_account = (String) bundle
                    .getSerializable("admin_account");
            String Admin_pw = (String) bundle.getSerializable("admin_pw");

            // Filled here on the worker thread from the bundle extras; a missing extra gives a
            // null string to getAsciiBytes below.
            Admin_data[0] = Admin_account;
            Admin_data[1] = Admin_pw;

            try {
                String camId = args[0];
                sock = new DatagramSocket();
                // A 30000 ms receive timeout; without it a missing reply would block this task
                // forever.
                sock.setSoTimeout(30000);

                byte[] camIdArray = EncodingUtils.getAsciiBytes(camId);
                byte[] Admin_AccountArray = EncodingUtils.getAsciiBytes(Admin_data[0]);
                byte[] Admin_PasswordArray = EncodingUtils.getAsciiBytes(Admin_data[1]);
                // tx message
                byte[] msg = new byte[32 + Admin_AccountArray.length
                        + Admin_PasswordArray.length];
                msg[0] = (byte) 0xAB; // 1
                msg[1] = (byte) 0xCD; // 2
                msg[2] = 0; // 3 message body length
                // The body length excludes the 4 header bytes, so the 41-byte example gives 37.
                msg[3] = (byte) (msg.length - 4); // 4 message body length
                msg[4] = 1; // 5 message format version
                msg[5] = 100; // 6 message type (0x64)
                msg[6] = 1; // 7
                msg[7] = 1; // 8
                msg[8] = 1; // 9
                msg[9] = 2; // 10 IE_CAMERA_DID(0x02)
                msg[10] = 10; // 11
                // The camera ID must have at least 9 ASCII characters, or these reads throw
                // ArrayIndexOutOfBoundsException.
                msg[11] = camIdArray[0];    // 12
                msg[12] = camIdArray[1];    // 13
                msg[13] = camIdArray[2];    // 14
                msg[14] = camIdArray[3];    // 15
                msg[15] = camIdArray[4];    // 16
                msg[16] = camIdArray[5];    // 17
                msg[17] = camIdArray[6];    // 18
                msg[18] = camIdArray[7];    // 19
                msg[19] = camIdArray[8];    // 20
                msg[20] = 0;            // 21  IE_CAMERA_ACCOUNT(14)
                msg[21] = 14;           // 22
                // Offsets after this point shift by the account length, so account and password
                // may be any length that keeps the total in range.
                msg[22] = (byte) (Admin_AccountArray.length + 1); // 23
                for (int i = 0; i < Admin_AccountArray.length; i++) {
                    msg[23 + i] = Admin_AccountArray[i];
                }
                msg[23 + Admin_AccountArray.length] = 0;
                msg[24 + Admin_AccountArray.length] = 15;
                msg[25 + Admin_AccountArray.length] = (byte) (Admin_PasswordArray.length + 1);
                for (int i = 0; i < Admin_PasswordArray.length; i++) {
                    msg[26 + Admin_AccountArray.length + i] = Admin_PasswordArray[i];
                }
                msg[26 + Admin_AccountArray.length + Admin_PasswordArray.length] = 0;
                msg[27 + Admin_AccountArray.length + Admin_PasswordArray.length] = 90;
                msg[28 + Admin_AccountArray.length + Admin_PasswordArray.length] = 2; // 29
                msg[29 + Admin_AccountArray.length + Admin_PasswordArray.length] = 0; // 30
                msg[30 + Admin_AccountArray.length + Admin_PasswordArray.length] = 0; // 31
                msg[31 + Admin_AccountArray.length + Admin_PasswordArray.length] = (byte) 0xFE; // 32 end

                try {
                    // The request goes to a service on this device at port 6037, not straight to
                    // the camera.
                    InetAddress ipaddr = InetAddress.getByName("127.0.0.1");

                    DatagramPacket pkt = new DatagramPacket(msg, msg.length,
                            ipaddr, 6037);
                    try {
                        sock.send(pkt);

                        // The whole 1514-byte buffer is returned, not just rpkt.getLength() bytes;
                        // parseReply relies on the length in bytes 2 and 3 instead.
                        final int buflen = 1514;
                        byte[] buf = new byte[buflen];
                        DatagramPacket rpkt = new DatagramPacket(buf, buf.length);
                        sock.receive(rpkt);
                        // Closed and nulled here so the finally block does not close it a second
                        // time.
                        sock.close();
                        sock = null;
                        return buf;
                    } catch (java.io.InterruptedIOException ie) {
                        Log.i("mCamView-OtherSettingsnetwork",
                                "sock.receive timeout!!!");
                        return null;
                    } catch (java.io.IOException ie) {
                        Log.e("mCamView-OtherSettingsnetwork", "IOException, ie = "
                                + ie.toString());
                        return null;
                    }
                } catch (java.net.UnknownHostException uhe) {
                    Log.e("mCamView-OtherSettingsnetwork",
                            "UnknownHostException, uhe = " + uhe.toString());
                }
            } catch (java.net.SocketException se) {
                Log.e("mCamView-OtherSettingsnetwork", "SocketException = "
                        + se.toString());
            } finally {
                if (null != sock) {
                    sock.close();
                }
            }
            return null;
        }

        // can use UI thread here
        @Override
        protected void onPostExecute(byte[] rxMsg) {
            // Both checks must pass: cancelled covers the back key, and isShowing covers a dialog
            // that is already gone.
            if (!cancelled) {
                // Dismiss the progress dialog
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    if (rxMsg == null) {
                        if (get_wifi_info_resend > 0) {
                            // A new task is needed because an AsyncTask can run only once; it gets
                            // its own progress dialog.
                            new OtherSettingsNetworkinfoTask()
                                    .execute(cd.camId);
                            get_wifi_info_resend--;
                        } else {
                            DialogInterface.OnClickListener ok_listen = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closing the error dialog also ends the activity, since there
                                    // are no settings to show.
                                    finish();
                                }
                            };
                            MsgDialog md = new MsgDialog(
                                    OtherSettingsnetwork.this,
                                    R.string.error,
                                    R.string.get_settings_failed, false, R.string.ok, ok_listen);
                            try {
                                md.Show();
                            } catch (WindowManager.BadTokenException e) {
                                Log.i("mCamView-OtherSettingsnetwork", e.toString());
                            }
                        }
                    } else {
                        // Only 0 means success; any other value, negative or positive, takes the
                        // retry or error path.
                        int faield_reason = parseReply(rxMsg);
                        switch (faield_reason) {
                            case 0:
                                osnwsd = new OtherSettingsNetworkWiFiScanData();
                                osnwsd.Parse(rxMsg);
                                wifi_scan_state = osnwsd.wifi_enabled;
                                showsettings();
                                break;
                            default:
                                // Reasons other than 4, 5 and 8 keep this generic message.
                                int errId = R.string.getsettings_get_Other_settings_failed;
                                switch (faield_reason) {
                                    case 4:
                                        errId = R.string.settings_updated_failed;
                                        break;
                                    case 5:
                                        errId = R.string.get_settings_failed;
                                        break;
                                    case 8:
                                        errId = R.string.error;
                                        break;
                                }
                                Log.e("mCamView-OtherSettingsnetwork",
                                        "Faield reason = " + faield_reason
                                                + ". errId = " + errId);
                                if (get_wifi_info_resend > 0) {
                                    new OtherSettingsNetworkinfoTask()
                                            .execute(cd.camId);
                                    get_wifi_info_resend--;
                                } else {
                                    DialogInterface.OnClickListener ok_listen = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    };
                                    MsgDialog md = new MsgDialog(
                                            OtherSettingsnetwork.this,
                                            R.string.error, errId, false, R.string.ok,
                                            ok_listen);
                                    try {
                                        md.Show();
                                    } catch (WindowManager.BadTokenException e) {
                                        Log.i("mCamView-OtherSettingsnetwork", e.toString());
                                    }
                                }

                                break;
                        }
                    }
                }
            }
        }

        /**
         * Returns -1 for a bad magic, -2 for a wrong format version and -3 for a wrong message
         * type. For a well-formed reply it returns 0 when the status flag is 0; otherwise it
         * returns the value of IE 10, or 1 when that IE is absent.
         */
        int parseReply(byte[] pkt) {
            int faield_reason = -1;
            int i = 0;

            if ((pkt[0] == (byte) 0xab) && (pkt[1] == (byte) 0xcd)) {
                if (1 == pkt[4]) {
                    if (101 == pkt[5]) {
                        int responseCode = 1;
                        int eModel = 0;
                        faield_reason = 1;
                        // The big-endian body length from bytes 2 and 3; 0x01 and 0x2C give 300.
                        int len = (Utility.toUnsigned(pkt[2]) << 8)
                                + Utility.toUnsigned(pkt[3]);
                        Log.i("mCamView-OtherSettingsnetwork",
                                String.format("dataLen = %d i = %d ", len, i));
                        // Each IE is read as a type byte at i, a length byte at i+1 and its value
                        // from i+2, so the next IE starts at i + length + 2. A length byte of 3 at
                        // i = 6 moves i to 11.
                        for (i = 6; i < len; i += Utility.toUnsigned(pkt[i + 1]) + 2) {
                            switch (pkt[i]) {
                                case 9: // IE_STATUS_FLAG (0x09)
                                    // Only the first value byte is kept, read as a signed byte.
                                    responseCode = pkt[i + 2];
                                    break;
                                case 40: // IE_MODEL_ID (0x28)
                                    eModel = pkt[i + 2];
                                    break;
                                case 10:
                                    faield_reason = pkt[i + 2];
                                    break;
                                default:
                                    break;
                            }
                        }
                        Log.d("mCamView-OtherSettingsnetwork", "Parse done!");
                        // Success depends only on the status flag; a reason value from IE 10 is
                        // then replaced by 0.
                        if (responseCode == 0) {
                            Log.i("mCamView-OtherSettingsnetwork",
                                    String.format("Play success! modelID = %d",
                                            eModel));
                            faield_reason = 0;
                        } else {
                            Log.e("mCamView-OtherSettingsnetwork",
                                    String.format(
                                            "responseCode = %d, failedReason = %d",
                                            responseCode, faield_reason));
                        }

                    } else {
                        Log.e("mCamView-OtherSettingsnetwork",
                                String.format(
                                        "message type %d isn't GSS_MSG_GET_WIFI_NETWORK_INFO_REP(%d)",
                                        pkt[5], 101));
                        faield_reason = -3;
                    }
                } else {
                    Log.e("mCamView-OtherSettingsnetwork", String.format(
                            "message format version %d incorrect", pkt[4]));
                    faield_reason = -2;
                }
            } else {
                Log.e("mCamView-OtherSettingsnetwork", String.format(
                        "magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
                        pkt[0], pkt[1]));
                faield_reason = -1;
            }
            return faield_reason;
        }
    }
}
