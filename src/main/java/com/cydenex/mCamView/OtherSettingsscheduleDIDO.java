/*
 * Loads a camera's digital input and output settings through a local UDP exchange, shows them in
 * editable widgets and sends edited values back. onCreate starts GetOtherSettingsDIDOTask, whose
 * reply is parsed into OtherSettingsScheduleDiDoData and rendered by showSettings. The Update
 * button then runs SetOtherSettingsScheduleDIDOTask, which calls setSettings to copy the widgets
 * into that data before encoding it. Both tasks build a framed request of type-length-value
 * entries, send it to port 6037 on the loopback address, wait for one reply datagram and check it
 * with their own parseReply. The set task reuses the admin credentials the get task stored in
 * Admin_data. That order holds because showSettings, the only place the Update button gets its
 * listener, runs only after the get task's reply.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsScheduleDiDoData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

public class OtherSettingsscheduleDIDO extends Activity {
    private static final String _TAG = "mCamView-OtherSettings-information";
    String admin_account;
    EditText alarm_duration;
    /**
     * Intent extras kept for the background thread, which reads the admin_account and admin_pw
     * entries from them.
     */
    Bundle bundle;
    Bundle bundle_return;
    /**
     * Camera description taken from the intent extras; its camId is the argument to both tasks and
     * the source of the nine id bytes in each request.
     */
    CameraData cd;
    TextView di_current_ui;
    TextView di_normal_ui;
    int di_status;
    TextView di_ui;
    TextView do_alarm_duration_ui;
    TextView do_alarm_ui;
    TextView do_current_ui;
    TextView do_normal_ui;
    TextView do_ui;
    /**
     * Values used by showSettings to fill the widgets. After a load it refers to the same object
     * as ossdido_set, so edits made by setSettings are visible through both fields.
     */
    OtherSettingsScheduleDiDoData ossdido;
    /**
     * Values the set request encodes. It starts as a new object and is replaced by the parsed
     * reply in the get task's onPostExecute.
     */
    OtherSettingsScheduleDiDoData ossdido_set = new OtherSettingsScheduleDiDoData();
    /**
     * Account at index 0 and password at index 1, written on the get task's worker thread and read
     * later on the set task's worker thread.
     */
    String[] Admin_data = new String[2];

    /**
     * Registers the activity with ControlProcess and starts the load. No layout is set here, so
     * the progress dialog appears over an empty window until showSettings runs; a missing bundle
     * or CameraData ends the activity at once.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlProcess.getInstance().addActivity(this);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            cd = (CameraData) bundle.getSerializable("CameraData");
            if (cd != null) {
                new GetOtherSettingsDIDOTask().execute(cd.camId);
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
     * Copies the current widget state into ossdido_set; it must run on the UI thread because it
     * reads views. It looks up the same view ids as showSettings and stores the duration field in
     * this.alarm_duration, which showSettings only holds in a local.
     */
    public void setSettings() {
        ToggleButton di_normal_TB = (ToggleButton) findViewById(R.id.other_settings_di_normal_status);
        ToggleButton do_normal_TB = (ToggleButton) findViewById(R.id.other_settings_do_normal_status);
        RadioButton schedule_rb = (RadioButton) findViewById(R.id.other_schedule_schedule_radioButton);
        RadioButton active_rb = (RadioButton) findViewById(R.id.othe_schedule_active_radioButton);
        RadioButton normal_rb = (RadioButton) findViewById(R.id.other_schedule_normal_radioButton);
        this.alarm_duration = (EditText) findViewById(R.id.other_schedule_do_alarm_duration_editText);
        CheckBox motion_cb = (CheckBox) findViewById(R.id.do_motion_cb);
        CheckBox di_cb = (CheckBox) findViewById(R.id.do_di_cb);
        // Integer.parseInt throws NumberFormatException when the duration field is empty or not a
        // whole number. In that case the previous duration is kept.
        try {
            int new_duration = Integer.parseInt(alarm_duration.getText().toString());
            this.ossdido_set.do_alarm_duration = new_duration;
        } catch (NumberFormatException e) {
            Log.e(_TAG, "Invalid alarm duration, keeping " + this.ossdido_set.do_alarm_duration);
        }
        // A checked toggle, shown with the open-circuit label, is stored as 0 and an unchecked one
        // as 1, the same mapping showSettings uses when it loads di_normal and do_normal.
        if (di_normal_TB.isChecked()) {
            this.ossdido_set.di_normal = 0;
            this.ossdido = this.ossdido_set;
        } else {
            this.ossdido_set.di_normal = 1;
            this.ossdido = this.ossdido_set;
        }
        if (do_normal_TB.isChecked()) {
            this.ossdido_set.do_normal = 0;
            this.ossdido = this.ossdido_set;
        } else {
            this.ossdido_set.do_normal = 1;
            this.ossdido = this.ossdido_set;
        }
        // The trigger comes from a chain of ifs where later matches override earlier ones:
        // schedule gives 4, active 8, normal 0, motion alone 1, digital input alone 2. When
        // nothing is checked, the value loaded from the camera stays.
        if (schedule_rb.isChecked()) {
            this.ossdido_set.do_alarm_trigger = 4;
        }
        if (active_rb.isChecked()) {
            this.ossdido_set.do_alarm_trigger = 8;
        }
        if (normal_rb.isChecked()) {
            this.ossdido_set.do_alarm_trigger = 0;
        }
        if (motion_cb.isChecked()) {
            this.ossdido_set.do_alarm_trigger = 1;
        }
        if (di_cb.isChecked()) {
            this.ossdido_set.do_alarm_trigger = 2;
        }
        if (di_cb.isChecked() && motion_cb.isChecked()) {
            this.ossdido_set.do_alarm_trigger = 3;
        }
    }

    /**
     * Builds the screen from ossdido: inflates the layout, wires the buttons, keeps the trigger
     * widgets consistent, then loads the stored values. It is called only from the get task's
     * onPostExecute, after ossdido has been assigned.
     */
    public void showSettings() {
        setContentView(R.layout.other_settings_schedule_didosettings);
        // Installs CrashHandler as the default handler for uncaught exceptions on every thread,
        // unless SplashScreen.disable_chash_handle is set.
        if (!SplashScreen.disable_chash_handle) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        this.di_ui = (TextView) findViewById(R.id.other_schedule_digi_input);
        this.di_ui.setSelected(true);
        this.di_normal_ui = (TextView) findViewById(R.id.other_schedule_nor_status1);
        this.di_normal_ui.setSelected(true);
        this.di_current_ui = (TextView) findViewById(R.id.other_schedule_curr_status1);
        this.di_current_ui.setSelected(true);
        this.do_ui = (TextView) findViewById(R.id.other_schedule_digi_output);
        this.do_ui.setSelected(true);
        this.do_normal_ui = (TextView) findViewById(R.id.other_schedule_nor_status2);
        this.do_normal_ui.setSelected(true);
        this.do_current_ui = (TextView) findViewById(R.id.other_schedule_curr_status2);
        this.do_current_ui.setSelected(true);
        this.do_alarm_ui = (TextView) findViewById(R.id.other_schedule_do_alarm);
        this.do_alarm_ui.setSelected(true);
        this.do_alarm_duration_ui = (TextView) findViewById(R.id.other_schedule_do_alarm_duration);
        this.do_alarm_duration_ui.setSelected(true);
        Button back_bt = (Button) findViewById(R.id.other_settings_back);
        back_bt.setSelected(true);
        back_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OtherSettingsscheduleDIDO.this.finish();
            }
        });
        Button update_bt = (Button) findViewById(R.id.dido_update_button);
        update_bt.setSelected(true);
        // Starts a set request for the same camera. The task's onPreExecute gathers the widget
        // values, so nothing is read from the screen here.
        update_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (OtherSettingsscheduleDIDO.this.cd != null) {
                    new SetOtherSettingsScheduleDIDOTask().execute(OtherSettingsscheduleDIDO.this.cd.camId);
                } else {
                    Log.e(OtherSettingsscheduleDIDO._TAG, "Error - CameraData is NULL");
                }
            }
        });
        final ToggleButton di_normal_TB = (ToggleButton) findViewById(R.id.other_settings_di_normal_status);
        final ToggleButton do_normal_TB = (ToggleButton) findViewById(R.id.other_settings_do_normal_status);
        TextView di_current = (TextView) findViewById(R.id.other_schedule_normal1);
        TextView do_current = (TextView) findViewById(R.id.other_schedule_normal2);
        final RadioButton schedule_rb = (RadioButton) findViewById(R.id.other_schedule_schedule_radioButton);
        schedule_rb.setSelected(true);
        final RadioButton active_rb = (RadioButton) findViewById(R.id.othe_schedule_active_radioButton);
        active_rb.setSelected(true);
        final RadioButton normal_rb = (RadioButton) findViewById(R.id.other_schedule_normal_radioButton);
        normal_rb.setSelected(true);
        // Local used only to show the loaded duration; setSettings finds the same view again by
        // id.
        EditText alarm_duration = (EditText) findViewById(R.id.other_schedule_do_alarm_duration_editText);
        final CheckBox motion_cb = (CheckBox) findViewById(R.id.do_motion_cb);
        motion_cb.setSelected(true);
        final CheckBox di_cb = (CheckBox) findViewById(R.id.do_di_cb);
        di_cb.setSelected(true);
        // The toggle's text follows its state on every click: checked shows the open-circuit
        // string and unchecked the close-circuit one.
        di_normal_TB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (di_normal_TB.isChecked()) {
                    di_normal_TB.setText(R.string.schedule_open_circuit);
                } else {
                    di_normal_TB.setText(R.string.schedule_close_circuit);
                }
            }
        });
        do_normal_TB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (do_normal_TB.isChecked()) {
                    do_normal_TB.setText(R.string.schedule_open_circuit);
                } else {
                    do_normal_TB.setText(R.string.schedule_close_circuit);
                }
            }
        });
        // The two check boxes and three radio buttons act as one choice group. A checked box
        // clears all radios, and unchecking a box while the other is also clear falls back to the
        // normal radio. Both boxes may be checked together, which setSettings turns into trigger
        // 3.
        motion_cb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (motion_cb.isChecked()) {
                    schedule_rb.setChecked(false);
                    active_rb.setChecked(false);
                    normal_rb.setChecked(false);
                    return;
                }
                if (!di_cb.isChecked()) {
                    normal_rb.setChecked(true);
                }
            }
        });
        di_cb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (di_cb.isChecked()) {
                    schedule_rb.setChecked(false);
                    active_rb.setChecked(false);
                    normal_rb.setChecked(false);
                    return;
                }
                if (!motion_cb.isChecked()) {
                    normal_rb.setChecked(true);
                }
            }
        });
        // Checking any radio button clears both check boxes and the other two radios, so after a
        // radio click no check box stays checked.
        schedule_rb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (schedule_rb.isChecked()) {
                    di_cb.setChecked(false);
                    active_rb.setChecked(false);
                    normal_rb.setChecked(false);
                    motion_cb.setChecked(false);
                }
            }
        });
        active_rb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (active_rb.isChecked()) {
                    di_cb.setChecked(false);
                    schedule_rb.setChecked(false);
                    normal_rb.setChecked(false);
                    motion_cb.setChecked(false);
                }
            }
        });
        normal_rb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (normal_rb.isChecked()) {
                    di_cb.setChecked(false);
                    schedule_rb.setChecked(false);
                    active_rb.setChecked(false);
                    motion_cb.setChecked(false);
                }
            }
        });
        // Fills the widgets from ossdido; when it is null the method logs and closes the activity
        // instead.
        if (this.ossdido != null) {
            alarm_duration.setText(String.valueOf(this.ossdido.do_alarm_duration));
            if (this.ossdido.di_normal == 0) {
                di_normal_TB.setChecked(true);
                di_normal_TB.setText(R.string.schedule_open_circuit);
            } else {
                di_normal_TB.setChecked(false);
                di_normal_TB.setText(R.string.schedule_close_circuit);
            }
            if (this.ossdido.do_normal == 0) {
                do_normal_TB.setChecked(true);
                do_normal_TB.setText(R.string.schedule_open_circuit);
            } else {
                do_normal_TB.setChecked(false);
                do_normal_TB.setText(R.string.schedule_close_circuit);
            }
            if (this.ossdido.di_current == 0) {
                di_current.setText(R.string.schedule_normal);
            } else {
                di_current.setText(R.string.schedule_active);
            }
            if (this.ossdido.do_current == 0) {
                do_current.setText(R.string.schedule_normal);
            } else {
                do_current.setText(R.string.schedule_active);
            }
            // Maps the trigger code back to widgets: 0 normal, 1 motion, 2 digital input, 3 both
            // boxes, 4 schedule, 8 active. Every case returns, including unknown codes that leave
            // all choices clear, so the error path below runs only when ossdido is null.
            switch (this.ossdido.do_alarm_trigger) {
                case 0:
                    normal_rb.setChecked(true);
                    return;
                case 1:
                    motion_cb.setChecked(true);
                    return;
                case 2:
                    di_cb.setChecked(true);
                    return;
                case 3:
                    motion_cb.setChecked(true);
                    di_cb.setChecked(true);
                    return;
                case 4:
                    schedule_rb.setChecked(true);
                    return;
                case 8:
                    active_rb.setChecked(true);
                    return;
                default:
                    return;
            }
        }
        Log.e(_TAG, "Error - osd is NULL");
        finish();
    }

    /**
     * Fetches the current settings. It shows a progress dialog, sends the query on a worker thread
     * and, back on the UI thread, checks and parses the reply before building the screen.
     */
    private class GetOtherSettingsDIDOTask extends AsyncTask<String, Void, byte[]> {
        private final ProgressDialog dialog;
        /**
         * Set when the user backs out of the dialog; onPostExecute then ignores the reply because
         * the activity is already finishing.
         */
        boolean cancelled = false;

        public GetOtherSettingsDIDOTask() {
            this.dialog = new ProgressDialog(OtherSettingsscheduleDIDO.this);
        }

        /**
         * The dialog can't be dismissed by touching outside it. Only the back-key listener below
         * cancels the load, and doing so closes the whole activity.
         */
        protected void onPreExecute() {
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setMessage(OtherSettingsscheduleDIDO.this.getString(R.string.get_settings));
            this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only a back-key event with repeat count 0 cancels. Other keys and repeats
                    // return false and are left to the dialog's normal handling.
                    if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
                        return false;
                    }
                    GetOtherSettingsDIDOTask.this.cancelled = true;
                    dialog.dismiss();
                    OtherSettingsscheduleDIDO.this.finish();
                    return true;
                }
            });
            this.dialog.show();
        }

        protected byte[] doInBackground(String... args) {
            int i;
            // Reads the credentials from the intent extras and stores them in Admin_data, where
            // the set task picks them up.
            String admin_account = (String) OtherSettingsscheduleDIDO.this.bundle.getSerializable("admin_account");
            String admin_pw = (String) OtherSettingsscheduleDIDO.this.bundle.getSerializable("admin_pw");
            OtherSettingsscheduleDIDO.this.Admin_data[0] = admin_account;
            OtherSettingsscheduleDIDO.this.Admin_data[1] = admin_pw;
            DatagramSocket sock = null;
            String camid = args[0];
            try {
                sock = new DatagramSocket();
                // receive waits at most 10 seconds. On timeout it throws SocketTimeoutException, a
                // subclass of InterruptedIOException, which is handled below.
                sock.setSoTimeout(10000);
                byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
                byte[] account_array = EncodingUtils.getAsciiBytes(OtherSettingsscheduleDIDO.this.Admin_data[0]);
                byte[] password_array = EncodingUtils.getAsciiBytes(OtherSettingsscheduleDIDO.this.Admin_data[1]);
                // Request: header, camera id, account and password, then the queried DI/DO variables
                int ppayload_len = ((account_array.length + 1) + (password_array.length + 1)) + 62;
                // Worked size for a five-byte account and a four-byte password: (5+1)+(4+1)+62 =
                // 73 bytes, indices 0 to 72.
                byte[] ppayload = new byte[ppayload_len];
                ppayload[0] = (byte) 0xAB;
                ppayload[1] = (byte) 0xCD;
                // Byte 2 is fixed at 0 and byte 3 takes the length minus 4 through a byte cast, so
                // for the 73-byte example byte 3 is 69. parseReply reads this same two-byte
                // big-endian field from replies.
                ppayload[2] = (byte) 0;
                ppayload[3] = (byte) (ppayload_len - 4);
                // Format version 1 and the request type. parseReply expects version 1 and the
                // matching reply type at the same offsets, 4 and 5.
                ppayload[4] = (byte) 1;
                ppayload[5] = (byte) Enumerations.GSS_MSG_GET_DI_DO_INFO_REQ;
                // From byte 6 the body is a series of entries, each a type, a length and a value.
                // The first is type 1 with one value byte, then type 2 with a ten-byte value
                // holding the camera id.
                ppayload[6] = (byte) 1;
                ppayload[7] = (byte) 1;
                ppayload[8] = (byte) 1;
                ppayload[9] = (byte) 2;
                ppayload[10] = (byte) 10;
                // Exactly the first nine ASCII bytes of camId are copied, then a zero completes
                // the ten-byte value. An id shorter than nine characters throws
                // ArrayIndexOutOfBoundsException, which the Throwable handler rethrows after
                // closing the socket.
                ppayload[11] = camid_array[0];
                ppayload[12] = camid_array[1];
                ppayload[13] = camid_array[2];
                ppayload[14] = camid_array[3];
                ppayload[15] = camid_array[4];
                ppayload[16] = camid_array[5];
                ppayload[17] = camid_array[6];
                ppayload[18] = camid_array[7];
                ppayload[19] = camid_array[8];
                ppayload[20] = (byte) 0;
                // Type 14 carries the account with a trailing zero, so its length byte is the
                // account length plus one. For a five-byte account that is length 6, bytes at 23
                // to 27 and the zero at 28.
                ppayload[21] = (byte) 14;
                ppayload[22] = (byte) (account_array.length + 1);
                for (i = 0; i < account_array.length; i++) {
                    ppayload[i + 23] = account_array[i];
                }
                ppayload[account_array.length + 23] = (byte) 0;
                // Type 15 follows the account's zero at offset account length + 24 and carries the
                // password the same zero-terminated way, its bytes starting at account length +
                // 26.
                ppayload[account_array.length + 24] = (byte) 15;
                ppayload[account_array.length + 25] = (byte) (password_array.length + 1);
                for (i = 0; i < password_array.length; i++) {
                    ppayload[(account_array.length + 26) + i] = password_array[i];
                }
                ppayload[(account_array.length + 26) + password_array.length] = (byte) 0;
                // Each queried variable is a six-byte entry: type, length 4 and four value bytes.
                // The later entries write only their last value byte explicitly; the others are
                // already 0 because Java zero-fills a new array.
                ppayload[((account_array.length + 26) + password_array.length) + 1] = (byte) Enumerations.GSS_VAR_DI_CURRENT_STATUS;
                ppayload[((account_array.length + 26) + password_array.length) + 2] = (byte) 4;
                ppayload[((account_array.length + 26) + password_array.length) + 3] = (byte) 0;
                ppayload[((account_array.length + 26) + password_array.length) + 4] = (byte) 0;
                ppayload[((account_array.length + 26) + password_array.length) + 5] = (byte) 0;
                ppayload[((account_array.length + 26) + password_array.length) + 6] = (byte) 0;
                ppayload[((account_array.length + 26) + password_array.length) + 7] = (byte) Enumerations.GSS_VAR_DI_NORMAL_STATUS;
                ppayload[((account_array.length + 26) + password_array.length) + 8] = (byte) 4;
                ppayload[((account_array.length + 26) + password_array.length) + 9] = (byte) 0;
                ppayload[((account_array.length + 26) + password_array.length) + 10] = (byte) 0;
                ppayload[((account_array.length + 26) + password_array.length) + 11] = (byte) 0;
                ppayload[((account_array.length + 26) + password_array.length) + 12] = (byte) 0;
                ppayload[((account_array.length + 26) + password_array.length) + 13] = (byte) Enumerations.GSS_VAR_DO_ALARM_TRIGGER;
                ppayload[((account_array.length + 26) + password_array.length) + 14] = (byte) 4;
                ppayload[((account_array.length + 26) + password_array.length) + 18] = (byte) 0;
                ppayload[((account_array.length + 26) + password_array.length) + 19] = (byte) Enumerations.GSS_VAR_DO_CURRENT_STATUS;
                ppayload[((account_array.length + 26) + password_array.length) + 20] = (byte) 4;
                ppayload[((account_array.length + 26) + password_array.length) + 24] = (byte) 0;
                ppayload[((account_array.length + 26) + password_array.length) + 25] = (byte) Enumerations.GSS_VAR_DO_NORMAL_STATUS;
                ppayload[((account_array.length + 26) + password_array.length) + 26] = (byte) 4;
                ppayload[((account_array.length + 26) + password_array.length) + 30] = (byte) 0;
                ppayload[((account_array.length + 26) + password_array.length) + 31] = (byte) Enumerations.GSS_VAR_DO_ALARM_DURATION;
                ppayload[((account_array.length + 26) + password_array.length) + 32] = (byte) 4;
                ppayload[((account_array.length + 26) + password_array.length) + 36] = (byte) 0;
                // 0xFE ends the request in the last slot: base + 37 equals ppayload_len - 1, which
                // is 72 in the worked example.
                ppayload[((account_array.length + 26) + password_array.length) + 37] = (byte) 0xFE;
                try {
                    // The request goes to UDP port 6037 on the loopback address, and a single
                    // reply datagram is awaited.
                    InetAddress dest = InetAddress.getByName("127.0.0.1");
                    try {
                        sock.send(new DatagramPacket(ppayload, ppayload_len, dest, 6037));
                        // A reply longer than the 1514-byte buffer is truncated by DatagramSocket.
                        // The whole buffer is returned, including any unused trailing zeros.
                        byte[] rx_buf = new byte[1514];
                        sock.receive(new DatagramPacket(rx_buf, 1514));
                        sock.close();
                        if (sock != null) {
                            sock.close();
                        }
                        return rx_buf;
                    } catch (InterruptedIOException e) {
                        Log.i(OtherSettingsscheduleDIDO._TAG, "sock.receive timeout!!!");
                        if (sock != null) {
                            sock.close();
                        }
                        return null;
                    } catch (IOException ie) {
                        Log.e(OtherSettingsscheduleDIDO._TAG, "IOException, ie = " + ie.toString());
                        if (sock != null) {
                            sock.close();
                        }
                        return null;
                    }
                } catch (UnknownHostException uhe) {
                    Log.e(OtherSettingsscheduleDIDO._TAG, "UnknownHostException, uhe = " + uhe.toString());
                    if (sock != null) {
                        sock.close();
                    }
                    return null;
                }
            } catch (SocketException e2) {
                Log.e(OtherSettingsscheduleDIDO._TAG, "SocketException = " + e2.toString());
                if (sock != null) {
                    sock.close();
                }
                return null;
            } catch (Throwable th) {
                if (sock != null) {
                    sock.close();
                }
                throw th;
            }
        }

        /**
         * Runs on the UI thread. A null reply or a nonzero parseReply result opens an error dialog
         * whose OK finishes the activity. Failed-reasons 4 and 5 get their own messages; every
         * other code, including the negative framing errors, gets the generic one.
         */
        protected void onPostExecute(byte[] rx_buf) {
            if (!this.cancelled && this.dialog.isShowing()) {
                this.dialog.dismiss();
                int err_id;
                if (rx_buf == null) {
                    new MsgDialog(OtherSettingsscheduleDIDO.this, R.string.error, R.string.get_settings_failed, false, R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            OtherSettingsscheduleDIDO.this.finish();
                        }
                    }).Show();
                    return;
                }
                int parse_result = parseReply(rx_buf);
                if (parse_result != 0) {
                    switch (parse_result) {
                        case 4:
                            err_id = R.string.settings_updated_failed;
                            break;
                        case 5:
                            err_id = R.string.get_settings_failed;
                            break;
                        default:
                            err_id = R.string.getsettings_get_Other_settings_failed;
                            break;
                    }
                    Log.e(OtherSettingsscheduleDIDO._TAG, "Faield reason = " + parse_result + ". errId = " + err_id);
                    new MsgDialog(OtherSettingsscheduleDIDO.this, R.string.error, err_id, false, R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            OtherSettingsscheduleDIDO.this.finish();
                        }
                    }).Show();
                }
                // The reply is then decoded by OtherSettingsScheduleDiDoData.Parse into a new
                // object. That object becomes both ossdido and ossdido_set, and showSettings
                // builds the screen from it.
                OtherSettingsscheduleDIDO.this.ossdido_set = new OtherSettingsScheduleDiDoData();
                OtherSettingsscheduleDIDO.this.ossdido_set.Parse(rx_buf);
                OtherSettingsscheduleDIDO.this.ossdido = OtherSettingsscheduleDIDO.this.ossdido_set;
                OtherSettingsscheduleDIDO.this.showSettings();
            }
        }

        /**
         * Checks the reply frame and extracts its status. It returns -1 for wrong magic bytes, -2
         * for a version other than 1, -3 for a different message type, 0 when the response-code
         * entry is 0, and otherwise the failed-reason byte.
         */
        int parseReply(byte[] rx_buf) {
            int result = -3;
            if (rx_buf[0] != (byte) 0xAB || rx_buf[1] != (byte) 0xCD) {
                Log.e(OtherSettingsscheduleDIDO._TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", rx_buf[0], rx_buf[1]));
                result = -1;
            } else if (1 != rx_buf[4]) {
                Log.e(OtherSettingsscheduleDIDO._TAG, String.format("message format version %d incorrect", rx_buf[4]));
                result = -2;
            } else if (Enumerations.GSS_MSG_GET_DI_DO_INFO_REP == rx_buf[5]) {
                // Defaults for entries that may be absent. With no response-code entry the result
                // is the failed reason, which itself defaults to 1.
                byte responseCode = (byte) 1;
                byte failedReason = (byte) 1;
                byte modelID = (byte) 0;
                // Combines bytes 2 and 3 as unsigned bytes into the reply length.
                int pdu_len = ((rx_buf[2] & 0xff) << 8) + (rx_buf[3] & 0xff);
                // Entries start at byte 6. The index moves past each value by the length from
                // Utility.toUnsigned plus two for the type and length bytes. For example, an entry
                // at 6 with type 9, length 1 and value 0 sets responseCode to 0 and moves the
                // index to 9.
                int pdu_index = 6;
                while (pdu_index < pdu_len) {
                    // Only the first value byte of a recognised entry is kept; types other than 9,
                    // 10 and 40 are just stepped over.
                    switch (rx_buf[pdu_index]) {
                        case 9:
                            responseCode = rx_buf[pdu_index + 2];
                            break;
                        case 10:
                            failedReason = rx_buf[pdu_index + 2];
                            break;
                        case 40:
                            modelID = rx_buf[pdu_index + 2];
                            break;
                    }
                    pdu_index += Utility.toUnsigned(rx_buf[pdu_index + 1]) + 2;
                }
                Log.d(OtherSettingsscheduleDIDO._TAG, "Parse done!");
                if (responseCode == (byte) 0) {
                    Log.i(OtherSettingsscheduleDIDO._TAG, String.format("Play success! modelID = %d", modelID));
                    result = 0;
                } else {
                    Log.e(OtherSettingsscheduleDIDO._TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
                    result = failedReason;
                }
            } else {
                Log.e(OtherSettingsscheduleDIDO._TAG, String.format("message type %d isn't GSS_MSG_GET_DI_DO_INFO_REP(%d)", rx_buf[5], Enumerations.GSS_MSG_GET_DI_DO_INFO_REP));
            }
            return result;
        }
    }

    /**
     * Sends the edited settings. It gathers them from the widgets before the dialog appears, sends
     * them on a worker thread and reports only failures.
     */
    private class SetOtherSettingsScheduleDIDOTask extends AsyncTask<String, Void, byte[]> {
        boolean cancelled = false;
        private final ProgressDialog dialog;

        public SetOtherSettingsScheduleDIDOTask() {
            this.dialog = new ProgressDialog(OtherSettingsscheduleDIDO.this);
        }

        protected void onPreExecute() {
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setMessage(OtherSettingsscheduleDIDO.this.getString(R.string.settings_updated));
            this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
                        return false;
                    }
                    Log.d("xxxx", "recvd keycode_back, ignore it!");
                    SetOtherSettingsScheduleDIDOTask.this.cancelled = true;
                    dialog.dismiss();
                    OtherSettingsscheduleDIDO.this.finish();
                    return true;
                }
            });
            // setSettings reads views, so it runs here on the UI thread rather than in
            // doInBackground, which runs on a worker thread.
            OtherSettingsscheduleDIDO.this.setSettings();
            this.dialog.show();
        }

        /**
         * The update carries what the widgets showed when onPreExecute ran setSettings. Uses the
         * Admin_data stored by GetOtherSettingsDIDOTask.
         */
        protected byte[] doInBackground(String... args) {
            int i;
            DatagramSocket sock = null;
            String camid = args[0];
            try {
                sock = new DatagramSocket();
                // The set request waits up to 20 seconds for its reply, twice the load's limit.
                sock.setSoTimeout(20000);
                byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
                byte[] account_array = EncodingUtils.getAsciiBytes(OtherSettingsscheduleDIDO.this.Admin_data[0]);
                byte[] password_array = EncodingUtils.getAsciiBytes(OtherSettingsscheduleDIDO.this.Admin_data[1]);
                int account_array_len = account_array.length;
                int password_array_len = password_array.length;
                // Request: header, camera id, account and password, then the new DI/DO values
                int ppayload_len = ((account_array_len + 1) + (password_array_len + 1)) + 50;
                byte[] ppayload = new byte[ppayload_len];
                ppayload[0] = (byte) 0xAB;
                ppayload[1] = (byte) 0xCD;
                ppayload[2] = (byte) 0;
                ppayload[3] = (byte) (ppayload_len - 4);
                ppayload[4] = (byte) 1;
                ppayload[5] = (byte) Enumerations.GSS_MSG_SET_DI_DO_INFO_REQ;
                ppayload[6] = (byte) 1;
                ppayload[7] = (byte) 1;
                ppayload[8] = (byte) 1;
                ppayload[9] = (byte) 2;
                ppayload[10] = (byte) 10;
                ppayload[11] = camid_array[0];
                ppayload[12] = camid_array[1];
                ppayload[13] = camid_array[2];
                ppayload[14] = camid_array[3];
                ppayload[15] = camid_array[4];
                ppayload[16] = camid_array[5];
                ppayload[17] = camid_array[6];
                ppayload[18] = camid_array[7];
                ppayload[19] = camid_array[8];
                ppayload[20] = (byte) 0;
                ppayload[21] = (byte) 14;
                ppayload[22] = (byte) (account_array.length + 1);
                for (i = 0; i < account_array.length; i++) {
                    ppayload[i + 23] = account_array[i];
                }
                ppayload[account_array.length + 23] = (byte) 0;
                ppayload[account_array.length + 24] = (byte) 15;
                ppayload[account_array.length + 25] = (byte) (password_array.length + 1);
                for (i = 0; i < password_array.length; i++) {
                    ppayload[(account_array.length + 26) + i] = password_array[i];
                }
                ppayload[(account_array.length + 26) + password_array.length] = (byte) 0;
                // Four entries follow, each a type, length 4 and the value from toByteArray:
                // di_normal, do_normal, do_alarm_trigger and do_alarm_duration. The two
                // current-status variables that the load queries are not sent.
                byte[] set_di_normal = toByteArray(OtherSettingsscheduleDIDO.this.ossdido_set.di_normal);
                ppayload[((account_array.length + 26) + password_array.length) + 1] = (byte) Enumerations.GSS_VAR_DI_NORMAL_STATUS;
                ppayload[((account_array.length + 26) + password_array.length) + 2] = (byte) 4;
                ppayload[((account_array.length + 26) + password_array.length) + 3] = set_di_normal[0];
                ppayload[((account_array.length + 26) + password_array.length) + 4] = set_di_normal[1];
                ppayload[((account_array.length + 26) + password_array.length) + 5] = set_di_normal[2];
                ppayload[((account_array.length + 26) + password_array.length) + 6] = set_di_normal[3];
                byte[] set_do_normal = toByteArray(OtherSettingsscheduleDIDO.this.ossdido_set.do_normal);
                ppayload[((account_array.length + 26) + password_array.length) + 7] = (byte) Enumerations.GSS_VAR_DO_NORMAL_STATUS;
                ppayload[((account_array.length + 26) + password_array.length) + 8] = (byte) 4;
                ppayload[((account_array.length + 26) + password_array.length) + 9] = set_do_normal[0];
                ppayload[((account_array.length + 26) + password_array.length) + 10] = set_do_normal[1];
                ppayload[((account_array.length + 26) + password_array.length) + 11] = set_do_normal[2];
                ppayload[((account_array.length + 26) + password_array.length) + 12] = set_do_normal[3];
                byte[] set_do_alarm = toByteArray(OtherSettingsscheduleDIDO.this.ossdido_set.do_alarm_trigger);
                ppayload[((account_array.length + 26) + password_array.length) + 13] = (byte) Enumerations.GSS_VAR_DO_ALARM_TRIGGER;
                ppayload[((account_array.length + 26) + password_array.length) + 14] = (byte) 4;
                ppayload[((account_array.length + 26) + password_array.length) + 15] = set_do_alarm[0];
                ppayload[((account_array.length + 26) + password_array.length) + 16] = set_do_alarm[1];
                ppayload[((account_array.length + 26) + password_array.length) + 17] = set_do_alarm[2];
                ppayload[((account_array.length + 26) + password_array.length) + 18] = set_do_alarm[3];
                // A duration of 30 becomes 0, 0, 0, 30. The value sent is whatever setSettings
                // parsed, or the earlier value if the text was not a whole number.
                byte[] set_do_alarm_duration = toByteArray(OtherSettingsscheduleDIDO.this.ossdido_set.do_alarm_duration);
                ppayload[((account_array.length + 26) + password_array.length) + 19] = (byte) Enumerations.GSS_VAR_DO_ALARM_DURATION;
                ppayload[((account_array.length + 26) + password_array.length) + 20] = (byte) 4;
                ppayload[((account_array.length + 26) + password_array.length) + 21] = set_do_alarm_duration[0];
                ppayload[((account_array.length + 26) + password_array.length) + 22] = set_do_alarm_duration[1];
                ppayload[((account_array.length + 26) + password_array.length) + 23] = set_do_alarm_duration[2];
                ppayload[((account_array.length + 26) + password_array.length) + 24] = set_do_alarm_duration[3];
                // 0xFE closes the request at base + 25, the last index, ppayload_len - 1.
                ppayload[((account_array.length + 26) + password_array.length) + 25] = (byte) 0xFE;
                try {
                    InetAddress dest = InetAddress.getByName("127.0.0.1");
                    try {
                        sock.send(new DatagramPacket(ppayload, ppayload_len, dest, 6037));
                        byte[] rx_buf = new byte[1514];
                        sock.receive(new DatagramPacket(rx_buf, 1514));
                        sock.close();
                        if (sock != null) {
                            sock.close();
                        }
                        return rx_buf;
                    } catch (InterruptedIOException e) {
                        Log.i(OtherSettingsscheduleDIDO._TAG, "sock.receive timeout!!!");
                        if (sock != null) {
                            sock.close();
                        }
                        return null;
                    } catch (IOException ie) {
                        Log.e(OtherSettingsscheduleDIDO._TAG, "IOException, ie = " + ie.toString());
                        if (sock != null) {
                            sock.close();
                        }
                        return null;
                    }
                } catch (UnknownHostException uhe) {
                    Log.e(OtherSettingsscheduleDIDO._TAG, "UnknownHostException, uhe = " + uhe.toString());
                    if (sock != null) {
                        sock.close();
                    }
                    return null;
                }
            } catch (SocketException e2) {
                Log.e(OtherSettingsscheduleDIDO._TAG, "SocketException = " + e2.toString());
                if (sock != null) {
                    sock.close();
                }
                return null;
            } catch (Throwable th) {
                if (sock != null) {
                    sock.close();
                }
                throw th;
            }
        }

        /**
         * A successful update only dismisses the dialog and leaves the screen open. Failures show
         * a dialog whose OK finishes the activity. Reason 5 uses the get-settings message; every
         * other code, including 4 and the negative framing errors, uses the update-failed message.
         */
        protected void onPostExecute(byte[] rx_buf) {
            if (!this.cancelled && this.dialog.isShowing()) {
                this.dialog.dismiss();
                int err_id;
                if (rx_buf == null) {
                    new MsgDialog(OtherSettingsscheduleDIDO.this, R.string.error, R.string.setsettings_set_video_settings_failed, false, R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            OtherSettingsscheduleDIDO.this.finish();
                        }
                    }).Show();
                    return;
                }
                int parse_result = parseReply(rx_buf);
                if (parse_result != 0) {
                    switch (parse_result) {
                        case 4:
                            err_id = R.string.settings_updated_failed;
                            break;
                        case 5:
                            err_id = R.string.get_settings_failed;
                            break;
                        default:
                            err_id = R.string.settings_updated_failed;
                            break;
                    }
                    Log.e(OtherSettingsscheduleDIDO._TAG, "Faield reason = " + parse_result + ". errId = " + err_id);
                    new MsgDialog(OtherSettingsscheduleDIDO.this, R.string.error, err_id, false, R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            OtherSettingsscheduleDIDO.this.finish();
                        }
                    }).Show();
                }
            }
        }

        /**
         * Same frame checks and result codes as the load's parseReply, but against the set reply
         * type. Type 1 entries are skipped silently, and unknown types are logged before being
         * stepped over.
         */
        int parseReply(byte[] rx_buf) {
            int result = -3;
            if (rx_buf[0] != (byte) 0xAB || rx_buf[1] != (byte) 0xCD) {
                Log.e(OtherSettingsscheduleDIDO._TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", rx_buf[0], rx_buf[1]));
                result = -1;
            } else if (1 != rx_buf[4]) {
                Log.e(OtherSettingsscheduleDIDO._TAG, String.format("message format version %d incorrect", rx_buf[4]));
                result = -2;
            } else if (Enumerations.GSS_MSG_SET_DI_DO_INFO_REP == rx_buf[5]) {
                byte responseCode = (byte) 1;
                byte failedReason = (byte) 1;
                byte modelID = (byte) 0;
                // Same unsigned two-byte length as the query reply.
                int pdu_len = ((rx_buf[2] & 0xff) << 8) + (rx_buf[3] & 0xff);
                int pdu_index = 6;
                while (pdu_index < pdu_len) {
                    switch (rx_buf[pdu_index]) {
                        case 1:
                            break;
                        case 9:
                            responseCode = rx_buf[pdu_index + 2];
                            break;
                        case 10:
                            failedReason = rx_buf[pdu_index + 2];
                            break;
                        case 40:
                            modelID = rx_buf[pdu_index + 2];
                            break;
                        default:
                            Log.e(OtherSettingsscheduleDIDO._TAG, String.format("unknown variable 0x%x", rx_buf[pdu_index]));
                            break;
                    }
                    pdu_index += Utility.toUnsigned(rx_buf[pdu_index + 1]) + 2;
                }
                Log.d(OtherSettingsscheduleDIDO._TAG, "Parse done!");
                if (responseCode == (byte) 0) {
                    Log.i(OtherSettingsscheduleDIDO._TAG, String.format("Play success! modelID = %d", modelID));
                    result = 0;
                } else {
                    Log.e(OtherSettingsscheduleDIDO._TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
                    result = failedReason;
                }
            } else {
                Log.e(OtherSettingsscheduleDIDO._TAG, String.format("message type %d isn't GSS_MSG_SET_DI_DO_INFO_REP(%d)", rx_buf[5], Enumerations.GSS_MSG_SET_DI_DO_INFO_REP));
            }
            return result;
        }

        /**
         * Splits value into four big-endian bytes: the loop fills index 3 with the low byte first
         * and shifts right by eight each step. 300 (0x12C) gives 0, 0, 1, 44, and -1 gives four
         * 0xFF bytes because the shift keeps the sign.
         */
        public byte[] toByteArray(int value) {
            byte[] ret = new byte[4];
            for (int i = 3; i > -1; i--) {
                ret[i] = (byte) value;
                value >>= 8;
            }
            return ret;
        }
    }
}
