package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.NetworkStateReceiver;
import com.cydenex.utility.Utility;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class LiveVideoActivity extends Activity implements NetworkStateReceiver.NetworkStateReceiverListener,
        ViewPager.OnPageChangeListener {
    CameraData cd;

    private static final int set_password_dialog = 1;

    static DatagramSocket sock_6037 = null;

    private ProgressDialog mProgressDialog;
    private Handler mProgressHandler;
    private int mProgress;
    MsgDialog md;
    private ProgressDialog dialog;
    ProgressDialog mDialog2;
    
    int modelID = -1;
    int config_open = 0;

    int percentage;
    int status;
    int upgrade_responseCode;
    String temp_show;
    String title;
    
    int current_temperature = -1;
    int temperature_type = -1;
    boolean start_rendering = false;
    boolean end = false;
    boolean end_6666 = false;

    boolean show_buffer_progress = true;

    boolean use_http_auto_upgrade = false;
    int use_auto_upgrade;
    int upgrade_failedReason = -1;

    String new_IPCPW = null;
    String new_IPCPW_confirm = null;
    String[] Admin_data = new String[2];
    Handler mmmHandler = null;
    TextView temp_tv = null;
    TextView temp_tv_landspace = null;
    TextView temp_uni = null;
    TextView temp_uni_landspace = null;

    /**
     * Returns 1 when this camera's ID matches one of the given MAC addresses, 0 otherwise. A "*"
     * in the first entry matches every camera, so the list must not be empty. Every other entry
     * must have at least three hex groups left after the prefix is removed.
     */
    int convert_mac_to_camID(List mac)
    {
        String[] mac_id;
        int c1, c2, c3;
        int check_camID_can_upgrade = 0;
        
        if(mac.get(0).equals("*"))
        {
            check_camID_can_upgrade = 1;
        }
        else
        {
            for(int d=0; d<mac.size();d++)
            {
                // Strips the fixed prefix and keeps the last three hex octets. Each octet is
                // raised by one and written as three decimal digits. For example,
                // "00:1b:c7:0a:ff:01" gives 10+1, 255+1, 1+1, which is "011256002".
                mac_id = mac.get(d).toString().replaceAll("00:1b:c7:", "").split(":");
                c1 = Integer.parseInt(mac_id[0], 16);
                c2 = Integer.parseInt(mac_id[1], 16);
                c3 = Integer.parseInt(mac_id[2], 16);

                String mac_convert_to_camid = String.format("%03d", ++c1) + String.format("%03d", ++c2) + String.format("%03d", ++c3);
                // Only a match sets the flag, and the loop does not stop early, so every entry is
                // still logged.
                if(cd.camId.equals(mac_convert_to_camid))
                    check_camID_can_upgrade = 1;
                Log.i("mCamView-LiveVideoActivity", "mac_convert_to_camid = " + mac_convert_to_camid);
            }
        }
        return check_camID_can_upgrade;
    }
    
    /**
     * Returns -1 while modelID is still unset (-1), 1 or 2 for the listed models, and 0 for any
     * other model.
     */
    int PTZSupportedLevel() {
        int PTZLevel = 0;
        switch (modelID) {
            case -1: PTZLevel = -1; break;

            case 5:
            case 6:
            case 25:
            case 26:
            case 131:
            case 132:
            case 133:
            case 135:
            case 136:
            case 151:
            case 152:
                PTZLevel = 1;
                break;

            case 7:
            case 10:
            case 11:
            case 12:
                PTZLevel = 2;
                break;

            // unsupported
            default:
                PTZLevel = 0;
                break;
            }

        return PTZLevel;
    }

    /**
     * Sends a fixed 10-byte request to the local port 6037. The length field in bytes 2 and 3 is
     * 6, which is the packet length minus the 4 header bytes. sock_6037 must be open before this
     * call.
     */
    void checkPtzStatus()
    {
        int pkt_len = 10;
        byte[]msg = new byte[pkt_len];

        msg[0] = (byte) 0xAB;
        msg[1] = (byte) 0xCD;
        msg[2] = 0x00;
        msg[3] = 0x06;
        msg[4] = 0x01;
        msg[5] = 0x56;
        msg[6] = 0x01;
        msg[7] = 0x01;
        msg[8] = 0x00;
        msg[9] = (byte)0xFE;


        try {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            int serverPort = 6037;
            DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
            try {
                // A failed send is only logged, so the caller gets no sign that it failed.
                sock_6037.send(p);
                Log.i("mCamView-LiveVideoActivity", "checkPtzStatus sent!");
            } catch (IOException ie) {
                Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
            }
            
        } catch (UnknownHostException uhe) {
            Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
        }
    }

    /**
     * Shows current_temperature in both the portrait and landscape views. A temperature_type of 1
     * selects the converted value; any other value shows the raw reading.
     */
    private void notifyTemperature()
    {
        temp_show = String.valueOf(current_temperature);
        double temperature_value = Integer.parseInt(temp_show);
        if(1 == temperature_type)
        {
            // F -> C
            temp_tv.setText(new Integer((int)(((temperature_value-32)*5/9))).toString());
            temp_tv_landspace.setText(new Integer((int)(((temperature_value-32)*5/9))).toString());
            temp_uni.setText(R.string.f);
            temp_uni_landspace.setText(R.string.f);
        }
        else
        {
            temp_tv.setText(temp_show);
            temp_tv_landspace.setText(temp_show);
            temp_uni.setText(R.string.c);
            temp_uni_landspace.setText(R.string.c);
        }
    }

    /**
     * Asks for the online status of one camera through the local port 6037. It returns -1 if camid
     * is null or is not exactly 9 characters long. Otherwise it returns 0, even if the send fails.
     */
    public static int sendCheckOneCamIDsOnlineStatusRequst(String camid)
    {
        int returnValue = 0;

        if (null == camid || 9 != camid.length()) {
            Log.e("mCamView-LiveVideoActivity", "sendCheckOneCamIDsOnlineStatusRequst - camid is either null or len isn't 9");
            returnValue = -1;
        }
        else
        {
            int pkt_len = 22;
            byte[] msg = new byte[pkt_len];

            msg[0] = (byte) 0xAB;
            msg[1] = (byte) 0xCD;
            msg[2] = 0x00;
            // The length field is 18, which is the 22-byte packet minus the 4 header bytes.
            msg[3] = 0x12;
            msg[4] = 0x01;
            msg[5] = 0x13;
            msg[6] = 0x01;
            msg[7] = 0x01;
            msg[8] = 0x01;
            msg[9] = 0x02;
            msg[10] = 0x0A;

            // The 9 ID bytes fill offsets 11 to 19. If the ID encodes to more than 9 bytes, only
            // the first 9 are copied.
            System.arraycopy(camid.getBytes(), 0, msg, 11, 9);
            msg[20] = 0x00;
            msg[21] = (byte) 0xFE;
            try {
                InetAddress local = InetAddress.getByName("127.0.0.1");
                int serverPort = 6037;
                DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
                try {
                    sock_6037.send(p);

                    if (MCamView.Debug_only) {
                        Log.i("mCamView-LiveVideoActivity", String.format("Get CamID %s online status request sent!", camid));
                    }
                } catch (IOException ie) {
                    Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
                }
            } catch (UnknownHostException uhe) {
                Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
            }
        }

        return returnValue;
    }

    /**
     * Uses the same entry layout as showupgrade. Each entry of type 0xb1 sends its value byte to
     * mmmHandler as the message's what, so mmmHandler must be set before packets arrive. It
     * returns the last such value, or -1 if there is none.
     */
    int isMicControl(byte[] pkt, int msg_type) {
        int micValue = -1;
        if (pkt == null || pkt.length < 4) {
            return micValue;
        }
        // Big-endian payload length taken from bytes 2 and 3.
        int dataLen = (pkt[2] << 8) + pkt[3];

        for (int i = 6; i < dataLen && i + 2 < pkt.length; i += 2 + Utility.toUnsigned(pkt[i + 1])) {
            switch (pkt[i]) {
                case (byte) 0xb1:
                    micValue = pkt[i + 2];
                    Message msg = mmmHandler.obtainMessage();
                    msg.what = micValue;
                    msg.sendToTarget();
                    break;
                default:
                    Log.e("mCamView-LiveVideoActivity", String.format("unknown variable 0x%x", pkt[i]));
                    break;
            }
        }

        return micValue;
    }

    /**
     * Builds the dialogs by id: 1 for the password, 2 for admin login, 3 for firmware upgrade, 4
     * for config upgrade, 5 for upgrade progress and 6 for reboot wait. It dismisses this.dialog
     * first, so that field must be non-null here. It also stops the buffering progress from being
     * shown again.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        show_buffer_progress = false;

        switch (id) {
            case set_password_dialog: {
                LayoutInflater factory_pw = LayoutInflater.from(this);
                final View pwView = factory_pw.inflate(R.layout.set_password_dialog, null);
                final EditText ipcam_pw = (EditText) pwView.findViewById(R.id.set_ipcam_password);
                final EditText ipcam_pw_confirm = (EditText) pwView.findViewById(R.id.set_ipcam_password_confirm);

                dialog = new AlertDialog.Builder(this).setTitle(R.string.lvideo_for_gen_change_pw_title)
                        .setView(pwView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                final int errMsg;

                                new_IPCPW = ipcam_pw.getText().toString();
                                new_IPCPW_confirm = ipcam_pw_confirm.getText().toString();

                                if (new_IPCPW.length() == 0) {
                                    MsgDialog md = new MsgDialog(LiveVideoActivity.this,
                                            R.string.warning,
                                            R.string.admin_video_pw_not_empty,
                                            false,
                                            R.string.ok,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Re-shows the password dialog after the warning so
                                                    // the user can try again. Cancel is the only way to
                                                    // leave without a valid password.
                                                    showDialog(set_password_dialog);

                                                }
                                            });
                                    md.Show();
                                } else if (new_IPCPW.equals(new_IPCPW_confirm)
                                        && !new_IPCPW.equals("lorex")
                                        && !new_IPCPW.equals("yescam")
                                        && (!SplashScreen.is_PCI || !new_IPCPW.equalsIgnoreCase("ipcam") || !MCamView.used_http)) {
                                    new SetOtherSettingsAdminlogTask().execute(cd.camId);
                                } else {
                                    // This check is case-sensitive, so a refused "IPCAM" gets the
                                    // general confirm-mismatch message.
                                    if (new_IPCPW.equals("lorex"))
                                        errMsg = R.string.lorex_please_change_password_to_something_other_tnan;
                                    else if (new_IPCPW.equals("ipcam"))
                                        errMsg = R.string.ipcam_please_change_password_to_something_other_tnan;
                                    else
                                        errMsg = R.string.admin_login_pwConfirm_error;

                                    MsgDialog md = new MsgDialog(LiveVideoActivity.this,
                                            R.string.warning,
                                            errMsg,
                                            false,
                                            R.string.ok,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    showDialog(set_password_dialog);

                                                }
                                            });
                                    md.Show();
                                }

                                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                mgr.hideSoftInputFromWindow(ipcam_pw.getWindowToken(), 0);

                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Runs finalization and garbage collection before closing the
                                // activity, which quits live view when the user will not set a
                                // password.
                                System.runFinalization();
                                Runtime.getRuntime().gc();
                                System.gc();
                                LiveVideoActivity.this.finish();
                            }
                        }).create();
                break;
            }
            case 2:
                LayoutInflater factory = LayoutInflater.from(this);
                final View textEntryView = factory.inflate(R.layout.authentication_dialog, null);
                final EditText admin_account = (EditText) textEntryView.findViewById(R.id.username_edit);
                final EditText admin_pw = (EditText) textEntryView.findViewById(R.id.password_edit);

                dialog = new AlertDialog.Builder(this).setTitle(R.string.authentication)
                        .setView(textEntryView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Admin_data[0] = admin_account.getText().toString();
                                Admin_data[1] = admin_pw.getText().toString();
                                
                                // The account name must not be empty. An empty password is
                                // allowed.
                                if (!Admin_data[0].equals("")) {
                                    new SetUpgradeTask().execute(cd.camId);
                                    // showDialog(5) must run before mProgressDialog is used. The
                                    // first call creates the progress dialog and assigns that
                                    // field.
                                    showDialog(5);
                                    mProgress = percentage;
                                    mProgressDialog.setProgress(0);
                                    mProgressHandler.sendEmptyMessage(0);
                                } else
                                {
                                    MsgDialog md = new MsgDialog(LiveVideoActivity.this, R.string.warning, R.string.authnotnull,
                                            false, R.string.ok, new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    showDialog(2);

                                                }
                                            });
                                    md.Show();
                                }
                                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                mgr.hideSoftInputFromWindow(admin_account.getWindowToken(), 0);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                System.runFinalization();
                                Runtime.getRuntime().gc();
                                System.gc();
                                LiveVideoActivity.this.finish();
                            }
                        }).create();
                break;
            case 3: {
                String dialog_title = "";
                // Both branches build the same title from the HTTP upgrade list, so
                // use_auto_upgrade must be a valid index into auto_upgrade_list_http.
                if (use_http_auto_upgrade == true) {
                    dialog_title = getResources().getString(R.string.lvideo_for_gen_fm_need_upgrade) + " v.0" +
                            CameraList.auto_upgrade_list_http.get(use_auto_upgrade).version +
                            " " + getResources().getString(R.string.lvideo_for_gen_upgrade_msg);
                } else {
                    dialog_title = getResources().getString(R.string.lvideo_for_gen_fm_need_upgrade) + " v.0" +
                            CameraList.auto_upgrade_list_http.get(use_auto_upgrade).version +
                            " " + getResources().getString(R.string.lvideo_for_gen_upgrade_msg);
                }

                if (SplashScreen.is_PCI) {
                    int button1_msg  = R.string.yes;
                    int button2_msg = R.string.remind_me_late;
                    int button3_msg = R.string.skip_this_version;
                    dialog = new AlertDialog.Builder(this).create();
                    final AlertDialog dialog1 = (AlertDialog) dialog;
                    dialog1.setIcon(R.drawable.alert_dialog_icon);
                    dialog1.setMessage(dialog_title);
                    dialog1.setButton(DialogInterface.BUTTON_POSITIVE,
                            getResources().getString(button1_msg),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // A null admin account means there are no stored credentials,
                                    // so the login dialog asks for them first. Its OK button then
                                    // starts the same upgrade.
                                    if (null == cd.admin_account)
                                        showDialog(2);
                                    else {
                                        new SetUpgradeTask().execute(cd.camId);
                                        showDialog(5);
                                        mProgress = percentage;
                                        mProgressDialog.setProgress(0);
                                        mProgressHandler.sendEmptyMessage(0);
                                    }
                                }
                            }
                    );
                    dialog1.setButton(DialogInterface.BUTTON_NEUTRAL,
                            getResources().getString(button2_msg),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    start_rendering = true;
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                    MCamView.upgrade_fm_status = true;
                                }
                            }
                    );
                    dialog1.setButton(DialogInterface.BUTTON_NEGATIVE,
                            getResources().getString(button3_msg),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton){

                                    {
                                        // Stores the offered version so that it is recorded as the
                                        // one the user chose to skip.
                                        cd.action_auto_upgrade = CameraList.auto_upgrade_list_http.get(use_auto_upgrade).version;
                                    }
                                    start_rendering = true;
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                    MCamView.upgrade_fm_status = true;
                                }
                            });

                    // Button views exist only after the dialog is shown, so the sizes are set here
                    // and not while the dialog is being built.
                    dialog1.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface dia) {
                            // change message font size ( also can replace the font style, color, etc.)
                            ((TextView) dialog1.findViewById(android.R.id.message)).setTextSize(15f);

                            // change button size
                            dialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(10f);
                            dialog1.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(10f);
                            dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(10f);
                        }
                    });

                } else {
                    dialog = new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(dialog_title)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (null == cd.admin_account)
                                        showDialog(2);
                                    else {
                                        new SetUpgradeTask().execute(cd.camId);
                                        showDialog(5);
                                        mProgress = percentage;
                                        mProgressDialog.setProgress(0);
                                        mProgressHandler.sendEmptyMessage(0);
                                    }
                                }
                            }).setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            {
                                                start_rendering = true;
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                                end = false;
                                                MCamView.upgrade_fm_status = false;
                                            }
                                        }
                                    }).create();
                }
                break;
            }
            case 4: {
                // The config version comes from auto_upgrade_list, not from the HTTP list used for
                // firmware. use_auto_upgrade must be a valid index into it.
                String dialog_title = getString(R.string.lvideo_for_gen_config_need_upgrade)
                        + " v." + CameraList.auto_upgrade_list.get(use_auto_upgrade).Config_version
                        + " " + getString(R.string.lvideo_for_gen_upgrade_msg);

                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(dialog_title)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (null == cd.admin_account) {
                                    showDialog(2);
                                    // Marks this as a config upgrade whichever path starts it.
                                    config_open = 1;
                                } else {
                                    new SetUpgradeTask().execute(cd.camId);
                                    showDialog(5);
                                    mProgress = percentage;
                                    mProgressDialog.setProgress(0);
                                    mProgressHandler.sendEmptyMessage(0);
                                    config_open = 1;
                                }
                            }
                        }).setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        start_rendering = true;
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                        end = false;
                                        MCamView.upgrade_config_status = false;
                                    }
                                }
                        ).create();
                break;
            }
            case 5:
                // Not cancelable, so the user cannot dismiss the dialog while the upgrade runs.
                // The range is 0 to 100 percent.
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setCancelable(false);
                String title = getResources().getString(R.string.upgrade_in_progress_please_do_not_close);
                SpannableString ss=  new SpannableString(title);
                RelativeSizeSpan rs = new RelativeSizeSpan(0.8f);
                // Shows the whole title at 80% of the normal text size.
                ss.setSpan(rs, 0, ss.length(), 0);
                mProgressDialog.setTitle(ss);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setMax(100);
                dialog = mProgressDialog;
                break;
            case 6:
                mDialog2 = new ProgressDialog(this);
                mDialog2.setCancelable(false);
                mDialog2.setMessage(getText(R.string.admin_reboot));
                // The activity closes 45000 ms (45 s) after the reboot dialog is created, whether
                // or not the camera replies.
                Handler handler = new Handler();
                // close the activity once the camera has had time to reboot
                handler.postDelayed(new Runnable() {

                    public void run() {
                        mDialog2.dismiss();
                        // Both end flags are raised before finish so that other code checking them
                        // stops its work.
                        end_6666 = true;
                        end = true;
                        System.runFinalization();
                        Runtime.getRuntime().gc();
                        System.gc();
                        LiveVideoActivity.this.finish();
                    }
                }, 45000);
                dialog = mDialog2;
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    /**
     * Big-endian split into 4 bytes. For example, 258 gives {0, 0, 1, 2}, and 0x01020304 gives {1,
     * 2, 3, 4}. Negative numbers keep their two's-complement bytes.
     */
    public byte[] toByteArray(int number){
        int temp = number;
        byte[] ba = new byte[4];

        for (int i = ba.length - 1; i > -1; i--)  {
            ba[i] = new Integer(temp & 0xff).byteValue();
            temp = temp >> 8;  // shifting
        }

        return  ba;
    }

    /**
     * Reads an upgrade reply as type/length/value entries that start at offset 6. It returns 0 for
     * a missing packet or one shorter than 4 bytes.
     */
    int showupgrade(byte[] pkt, int msg_type) {

        status = 0;
        if (pkt == null || pkt.length < 4) {
            return status;
        }
        // The payload length is the big-endian value in bytes 2 and 3. The loop stops at that
        // length or at the end of the array, whichever comes first.
        int dataLen = (pkt[2] << 8) + pkt[3];
        
        // The guard i + 2 < pkt.length keeps the read of the value byte at i + 2 inside the array.
        // The step skips the 2-byte header plus the unsigned length byte.
        for (int i = 6; i < dataLen && i + 2 < pkt.length; i += 2 + Utility.toUnsigned(pkt[i + 1]))
        {
            switch (pkt[i]) {
                case 9:
                    // Values are read as signed bytes, so a byte of 0x80 or above comes out
                    // negative.
                    upgrade_responseCode = (int) (pkt[i + 2]);
                    Log.i("mCamView-LiveVideoActivity", "upgrade_responseCode == " + upgrade_responseCode);
                    break;
                case 10:
                    upgrade_failedReason = (int) (pkt[i + 2]);
                    Log.i("mCamView-LiveVideoActivity", "upgrade_failedReason == " + upgrade_failedReason);
                    break;
                case 30:
                    // upgrade_failedReason is -1 until the first status entry or failure entry
                    // arrives. On the first status entry, any nonzero status is reported as 5, and
                    // the field is then set to 1. Later status entries pass through unchanged and
                    // reset percentage to -1.
                    if (upgrade_failedReason == -1)
                    {
                        status = (int)(pkt[i + 2]);
                        if (status != 0)
                        {
                            status = 5;
                        }
                        upgrade_failedReason = 1;
                    }
                    else
                    {
                        percentage = -1;
                        status = (int)(pkt[i + 2]);
                    }
                    Log.i("mCamView-LiveVideoActivity", "upgrade_status == " + status);
                    break;
                case 31:
                    percentage = (int) (pkt[i + 2]);
                    Log.i("mCamView-LiveVideoActivity", "percentage == " + percentage);
                    break;

                default:
                    break;
            }
        }
        Log.i("mCamView-LiveVideoActivity", "upgrade status = " + status);
        return status;
    }
    
}
