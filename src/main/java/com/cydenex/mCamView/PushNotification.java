/*
 * Lets the user view and change a camera's push-alarm settings by exchanging UDP request and reply
 * datagrams with a fixed local endpoint. onCreate first checks that a push registration id exists,
 * then either asks for admin credentials through the authentication dialog or starts
 * GetPushSettingsinfoTask directly; its reply is checked, decoded into a PushSettingsInfo, and
 * showSupportType builds the form from it. The update button validates the form, then
 * GetPushSettingstatusTask registers the token, device id, trigger mask and name for the camera
 * id, and only if the sound level, bounds or temperature type differ from the loaded values does
 * SetPushSettingsTask send them. The three tasks share the activity's fields (credentials,
 * CameraData, form values) and report back to the caller through setResult with a CameraData
 * extra.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gcm.GCMBaseIntentService;
import com.cydenex.utility.ByteArrayList;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.PushSettingsInfo;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

/**
 * Activity fields are shared between the UI thread and the background tasks: doInBackground reads
 * Admin_data, push_trigger and the temperature fields, and the timeout handlers replace bundle and
 * set the activity result.
 */
public class PushNotification extends Activity {
    static final String _TAG = "mCamView-PushNotification";

    /**
     * Charset name used only to count the camera name's bytes, which must stay below 40.
     */
    private static final String UTF8 = "UTF-8";

    /**
     * Id passed to showDialog for the credentials prompt; onCreateDialog builds that dialog once
     * and the Activity reuses it for later showDialog calls with this id.
     */
    private static final int Authentication_dialog = 0;

    /**
     * Credentials sent in every request: index 0 is the account, index 1 the password. They come
     * from CameraData in onCreate or from the authentication dialog, and their ASCII bytes are
     * copied into each packet, so both must be non-null before a task runs.
     */
    String[] Admin_data = new String[2];

    /**
     * Lower bound loaded from psi and replaced by the parsed form text on update;
     * SetPushSettingsTask sends it as a four-byte big-endian value, and a difference from psi is
     * one reason that task runs.
     */
    int low_temperature;

    /**
     * Upper bound, handled the same way as low_temperature; update refuses a value below the lower
     * bound but accepts an equal one.
     */
    int high_temperature;

    /**
     * Sound level as loaded from psi; after registration it is compared with new_sound_alarm to
     * tell whether the user changed it.
     */
    int sound_alarm;

    /**
     * A value of -1 hides the row of p_pir_tb in showSupportType.
     */
    int pir_status;

    /**
     * A value of -1 hides the row of p_di_tb in showSupportType.
     */
    int di_current;

    /**
     * Reading shown with a unit suffix next to the bounds; nothing in the form changes it after it
     * is copied from psi.
     */
    int current_temperature;

    /**
     * A value of -1 hides the temperature row in showSupportType.
     */
    int temperature_alarm;

    /**
     * Event bitmask stored in CameraData: 1 for p_motion_tb, 2 for p_di_tb, 4 for p_sound_tb, 8
     * for p_pir_tb, 16 for p_temp_tb. It only sets the toggles' initial state and the starting
     * value of push_trigger.
     */
    int push_event;

    /**
     * Level chosen in the spinner, its position plus one; this, not sound_alarm, is what
     * SetPushSettingsTask sends.
     */
    int new_sound_alarm;

    /**
     * Either 0 or 1, set from psi and by the two unit radio buttons; it picks which validation
     * range applies and is sent as a four-byte value.
     */
    int temperature_type;

    /**
     * UTF-8 byte count of push_camera_name, computed on each update press.
     */
    int push_camera_name_len;

    /**
     * Loaded from psi for display, but overwritten with cd.name when update is pressed; the
     * registration request sends it under tag 0xb0.
     */
    String push_camera_name;

    /**
     * Value of field 0xE2 in the registration reply, mirrored into cd.push_resend_status.
     */
    int push_resend_status;

    /**
     * Working event bitmask. Each toggle listener adds or subtracts its own weight, so with
     * p_motion_tb and p_sound_tb on the value is 1 + 4 = 5. Update copies it into cd.push_event
     * and the registration request sends it under tag 0xa6.
     */
    int push_trigger;

    /**
     * Camera record taken from the intent extras and handed back through setResult; its camId is
     * the target of every request, and the tasks update its credentials and push_resend_status.
     */
    CameraData cd;

    /**
     * Settings decoded from the get-settings reply; it stays null until GetPushSettingsinfoTask
     * gets a reply, so showSupportType cannot run earlier.
     */
    PushSettingsInfo psi;

    String admin_pw;

    String admin_account;

    /**
     * Starts as the launching intent's extras; several paths replace it with a new Bundle before
     * building a result intent.
     */
    Bundle bundle;

    Bundle bundle_return;

    RadioButton p_temp_unit_c, p_temp_unit_f;

    ToggleButton p_motion_tb, p_di_tb, p_sound_tb, p_pir_tb, p_temp_tb;

    EditText camName_et, higher, lower;

    /**
     * Static flag set to 1 when the user accepts the missing-registration warning; the same value
     * is returned in the result extras so the caller can start account setup.
     */
    public static int set_account = 0;

    TextView push_title_ui, camname_ui, montion_ui, current_temp_ui, temp_ui, unit_ui, high_ui,
            low_ui, di_ui, pir_ui, sound_ui, sound_sen_ui;

    /**
     * Decides the first step of the session. With neither a stored registration id nor
     * GCMBaseIntentService.now_regID, it shows a warning whose OK returns to the caller asking for
     * account setup and whose No just closes. Otherwise it loads the saved credentials and either
     * prompts for them or fetches the current settings at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlProcess.getInstance().addActivity(this);
        bundle = this.getIntent().getExtras();
        // Reset here; showSupportType later overwrites it with the loaded push_event.
        push_trigger = 0;

        // The caller must supply a CameraData under this key; every later step dereferences cd.
        cd = (CameraData) bundle.getSerializable("CameraData");

        String registrationId = GCMBaseIntentService.now_regID;

        // The session is refused only when both the stored id and the service's current id are
        // missing.
        if ((cd.registerId.equals("")) && (registrationId == null)) {
            AlertDialog.Builder ab = new AlertDialog.Builder(PushNotification.this);
            ab.setMessage(R.string.notification_false);
            ab.setCancelable(false);

            ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {

                        // RESULT_OK is used here although no settings changed; the caller tells
                        // this case apart by the set_gmail_account key.
                        set_account = 1;

                        bundle = new Bundle();
                        bundle.putInt("set_gmail_account", set_account);

                        Intent pn_intent = new Intent();
                        pn_intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, pn_intent);

                        finish();

                        Log.i(_TAG, "set google account!!!");
                    } catch (Exception e) {
                        Log.e(_TAG, e.toString());
                    }
                }
            });
            ab.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    PushNotification.this.finish();
                }
            });
            AlertDialog alert = ab.create();
            alert.setIcon(R.drawable.alert_dialog_icon);
            alert.setTitle(R.string.warning);
            alert.show();

        }

        else {
            // Saved credentials are copied first so that a direct fetch below can send them
            // without showing the prompt.
            Admin_data[0] = cd.save_account;
            Admin_data[1] = cd.save_password;

            // An empty stored id is filled from the id the push service handed out (MCamView
            // holds "" until the next start), so later requests carry a token.
            if (cd.registerId.equals("")) {
                cd.registerId = registrationId;
            }

            push_event = cd.push_event;
            if (MCamView.Debug_only) {
                Log.i(_TAG, "save admin account === " + Admin_data[0]);
                Log.i(_TAG, "push_event === " + push_event);
                Log.i(_TAG, "push_registerID === " + cd.registerId);
            }

            // Prompts for credentials when save_admin is not 1, when the saved account is empty,
            // or when save_admin is 1 but no account was stored. Only a saved, non-empty account
            // with save_admin 1 goes straight to the fetch; the null test comes first, so equals
            // is never reached with a null account in that case.
            if ((Admin_data[0] == null) && (cd.save_admin == 1) || (cd.save_admin != 1)
                    || (cd.save_account.equals(""))) {

                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);

                showDialog(Authentication_dialog);
            }
            else {
                // The task's reply drives showSupportType; no layout is set until then, so only
                // the progress dialog is visible.
                GetPushSettingsinfoTask getPushSettingsinfo = new GetPushSettingsinfoTask();
                getPushSettingsinfo.execute(cd.camId);
                Log.i(_TAG, "Admin_data[0] not null ");
            }
        }
    }

    /**
     * Builds the settings form from psi, which must already be decoded. It copies psi values into
     * the activity fields, wires each control's listener, then fills the controls. The toggle
     * listeners are attached before the initial setChecked calls, so those calls already run them;
     * push_trigger is overwritten at the end to equal push_event exactly.
     */
    public void showSupportType() {
        setContentView(R.layout.push_notification);

        // Installs CrashHandler as the process-wide default handler unless
        // SplashScreen.disable_chash_handle is set.
        if (!SplashScreen.disable_chash_handle)
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        push_title_ui = (TextView) findViewById(R.id.push_title);
        push_title_ui.setSelected(true);
        camname_ui = (TextView) findViewById(R.id.push_name_txt);
        camname_ui.setSelected(true);
        montion_ui = (TextView) findViewById(R.id.montion_txt);
        montion_ui.setSelected(true);
        di_ui = (TextView) findViewById(R.id.di_txt);
        di_ui.setSelected(true);
        sound_ui = (TextView) findViewById(R.id.sound_txt);
        sound_ui.setSelected(true);
        sound_sen_ui = (TextView) findViewById(R.id.sound_sen_txt);
        sound_sen_ui.setSelected(true);
        pir_ui = (TextView) findViewById(R.id.pir_txt);
        pir_ui.setSelected(true);
        temp_ui = (TextView) findViewById(R.id.temp_txt);
        temp_ui.setSelected(true);
        current_temp_ui = (TextView) findViewById(R.id.current_txt);
        current_temp_ui.setSelected(true);
        unit_ui = (TextView) findViewById(R.id.unit_txt);
        unit_ui.setSelected(true);
        high_ui = (TextView) findViewById(R.id.high_txt);
        high_ui.setSelected(true);
        low_ui = (TextView) findViewById(R.id.low_txt);
        low_ui.setSelected(true);

        // Snapshot of the loaded settings; the form edits these fields, and
        // GetPushSettingstatusTask later compares them with psi to decide whether a set request is
        // needed.
        sound_alarm = psi.sound_alarm;
        current_temperature = psi.current_temperature;
        high_temperature = psi.high_temperature;
        low_temperature = psi.low_temperature;
        di_current = psi.di_current;
        pir_status = psi.pir_startus;
        temperature_type = psi.temperature_type;
        temperature_alarm = psi.temperature_alarm;
        push_camera_name = psi.push_camera_name;

        Log.i(_TAG, "sound_alarm = " + sound_alarm);
        Log.i(_TAG, "current_temperature = " + current_temperature);
        Log.i(_TAG, "di_current = " + di_current);
        Log.i(_TAG, "pir_status = " + pir_status);
        Log.i(_TAG, "push_camera_name = " + push_camera_name);

        Button back_bt = (Button) findViewById(R.id.push_settings_back);
        back_bt.setSelected(true);
        back_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The updated CameraData is returned only when admin credentials are saved;
                // otherwise this button sets no result of its own.
                if (cd.save_admin == 1) {
                    bundle.putSerializable("CameraData", cd);
                    Intent pn_intent = new Intent();
                    pn_intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, pn_intent);
                }
                PushNotification.this.finish();
            }
        });

        final Button push_update_bt = (Button) findViewById(R.id.push_update);
        push_update_bt.setSelected(true);
        push_update_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cd != null) {
                    // The mask is stored into cd before any validation, so it stays there even if
                    // a later check returns early.
                    cd.push_event = push_trigger;

                    // The name sent is always the camera's local name, not camName_et's text,
                    // whose row is hidden.
                    push_camera_name = cd.name;
                    Log.i(_TAG, "cam name = " + push_camera_name);

                    // Type 0 accepts -40 to 115 and type 1 accepts -40 to 239; both bounds are
                    // checked against the same range.
                    if (0 == temperature_type) {

                        // Empty, lone "-" and lone "+" strings are refused before Integer.valueOf,
                        // which throws NumberFormatException on them. This branch compares the raw
                        // text, while the other one trims it first.
                        if (higher.getText().toString().equals("")
                                || lower.getText().toString().equals("")
                                || lower.getText().toString().equals("-")
                                || higher.getText().toString().equals("-")
                                || higher.getText().toString().equals("+")
                                || lower.getText().toString().equals("+")) {
                            MsgDialog md = new MsgDialog(PushNotification.this,
                                    R.string.C_higherandLowerBoundValueRange);
                            md.Show();

                            return;
                        } else {
                            low_temperature = Integer.valueOf(lower.getText().toString());
                            high_temperature = Integer.valueOf(higher.getText().toString());
                        }

                        // Example: an upper bound of 120 fails here under type 0, while the same
                        // value passes under type 1.
                        if (high_temperature < -40 || high_temperature > 115
                                || low_temperature < -40 || low_temperature > 115) {
                            MsgDialog md = new MsgDialog(PushNotification.this,
                                    R.string.C_higherandLowerBoundValueRange);
                            md.Show();

                            return;
                        }

                    } else {
                        if (higher.getText().toString().trim().equals("")
                                || lower.getText().toString().trim().equals("")
                                || higher.getText().toString().trim().equals("-")
                                || lower.getText().toString().trim().equals("-")
                                || higher.getText().toString().trim().equals("+")
                                || lower.getText().toString().trim().equals("+")) {
                            MsgDialog md = new MsgDialog(PushNotification.this,
                                    R.string.F_higherandLowerBoundValueRange);
                            md.Show();

                            return;
                        } else {
                            high_temperature = Integer.valueOf(higher.getText().toString().trim());
                            low_temperature = Integer.valueOf(lower.getText().toString().trim());
                        }

                        if (high_temperature < -40 || high_temperature > 239
                                || low_temperature < -40 || low_temperature > 239) {
                            MsgDialog md = new MsgDialog(PushNotification.this,
                                    R.string.F_higherandLowerBoundValueRange);
                            md.Show();

                            return;
                        }
                    }

                    try {
                        // UTF-8 is always supported, so the catch is not expected to run. The
                        // length counts bytes, not characters: a name of 14 three-byte characters
                        // is 42 bytes and is refused below.
                        push_camera_name_len = push_camera_name.getBytes(UTF8).length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    Log.i(_TAG, "push_camera_name_len ==" + push_camera_name_len);

                    // Equal bounds pass, and the name may be at most 39 UTF-8 bytes; only after
                    // both checks can the registration task start.
                    if (high_temperature < low_temperature) {
                        MsgDialog md = new MsgDialog(PushNotification.this,
                                R.string.higherBoundValueCannotLessThanLowerBoundValue);
                        md.Show();
                    } else if (push_camera_name_len >= 40) {
                        MsgDialog md = new MsgDialog(PushNotification.this,
                                R.string.cameraNameExceedsMaxLength);
                        md.Show();
                    } else {
                        // The registration task starts only while MCamView.device_push_status is
                        // null; otherwise pressing update does nothing further here.
                        if (MCamView.device_push_status == null) {
                            GetPushSettingstatusTask getPushSettingstatus = new GetPushSettingstatusTask();
                            getPushSettingstatus.execute(cd.camId);
                        }
                        Log.i(_TAG, "push save trigger == " + cd.push_event);
                    }
                } else {
                    Log.e(_TAG, "Error - CameraData is NULL");
                }
            }
        });

        // Switching units changes only temperature_type and the hints; values already typed are
        // not converted, and the range check uses the new unit.
        p_temp_unit_c = (RadioButton) findViewById(R.id.p_c);
        p_temp_unit_c.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                temperature_type = 0;
                higher.setHint("-40 ~ 115");
                lower.setHint("-40 ~ 115");
            }
        });
        p_temp_unit_f = (RadioButton) findViewById(R.id.p_f);
        p_temp_unit_f.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                temperature_type = 1;
                higher.setHint("-40 ~ 239");
                lower.setHint("-40 ~ 239");
            }
        });
        p_motion_tb = (ToggleButton) findViewById(R.id.push_motion_tb);
        // Each of the five toggles owns one weight: p_motion_tb 1, p_di_tb 2, p_sound_tb 4,
        // p_pir_tb 8, p_temp_tb 16. Adding on check and subtracting on uncheck keeps push_trigger
        // equal to the sum of checked weights as long as it starts from that sum, which the
        // assignment at the end of this method ensures.
        p_motion_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    push_trigger += 1;
                else
                    push_trigger -= 1;
            }
        });
        p_di_tb = (ToggleButton) findViewById(R.id.push_di_tb);
        p_di_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    push_trigger += 2;
                else
                    push_trigger -= 2;
            }
        });
        p_sound_tb = (ToggleButton) findViewById(R.id.push_sound_tb);
        p_sound_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    push_trigger += 4;
                else
                    push_trigger -= 4;
            }
        });
        p_pir_tb = (ToggleButton) findViewById(R.id.push_pir_tb);
        p_pir_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    push_trigger += 8;
                else
                    push_trigger -= 8;
            }
        });
        p_temp_tb = (ToggleButton) findViewById(R.id.push_temp_tb);
        p_temp_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    push_trigger += 16;
                else
                    push_trigger -= 16;
            }
        });

        // Spinner positions are zero-based and levels one-based: setSelection(sound_alarm - 1)
        // shows level 3 at position 2, and the listener maps each position back to position + 1.
        Spinner montionsen = (Spinner) findViewById(R.id.push_sound_sp);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.sensitivity, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        montionsen.setAdapter(adapter);
        montionsen.setSelection(sound_alarm - 1);
        montionsen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Positions 0 to 9 map to levels 1 to 10; any other position leaves new_sound_alarm
            // unchanged.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        new_sound_alarm = 1;
                        break;
                    case 1:
                        new_sound_alarm = 2;
                        break;
                    case 2:
                        new_sound_alarm = 3;
                        break;
                    case 3:
                        new_sound_alarm = 4;
                        break;
                    case 4:
                        new_sound_alarm = 5;
                        break;
                    case 5:
                        new_sound_alarm = 6;
                        break;
                    case 6:
                        new_sound_alarm = 7;
                        break;
                    case 7:
                        new_sound_alarm = 8;
                        break;
                    case 8:
                        new_sound_alarm = 9;
                        break;
                    case 9:
                        new_sound_alarm = 10;
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView current_t = (TextView) findViewById(R.id.push_current_temp);

        RelativeLayout cam_r = (RelativeLayout) findViewById(R.id.cam_name_rl);
        // The camera-name row is always hidden, and update sends cd.name instead of camName_et's
        // text.
        cam_r.setVisibility(View.GONE);

        camName_et = (EditText) findViewById(R.id.push_camera_name);
        camName_et.setText(push_camera_name);

        higher = (EditText) findViewById(R.id.push_higher_bound);
        // Bounds are shown as the loaded integers; update parses this text again, so unedited
        // values go back unchanged.
        higher.setText(String.valueOf(high_temperature));

        lower = (EditText) findViewById(R.id.push_lower_bound);
        lower.setText(String.valueOf(low_temperature));

        RelativeLayout temp_r = (RelativeLayout) findViewById(R.id.temp_rl);
        // Each optional row is hidden when its loaded value is -1.
        if (-1 == temperature_alarm) {
            temp_r.setVisibility(View.GONE);
        }

        RelativeLayout pir_r = (RelativeLayout) findViewById(R.id.pir_rl);
        if (-1 == pir_status) {
            pir_r.setVisibility(View.GONE);
        }

        RelativeLayout di_r = (RelativeLayout) findViewById(R.id.di_rl);
        if (-1 == di_current) {
            di_r.setVisibility(View.GONE);
        }

        // Type 0 checks p_temp_unit_c and suffixes the reading with R.string.c; any other value
        // checks p_temp_unit_f and uses R.string.f. setChecked does not run the OnClickListener,
        // so the range hints stay as the layout defines them until a button is clicked.
        if (0 == temperature_type) {
            p_temp_unit_c.setChecked(true);
            current_t.setText(String.valueOf(current_temperature)
                    + getResources().getString(R.string.c));
        } else {
            p_temp_unit_f.setChecked(true);
            current_t.setText(String.valueOf(current_temperature)
                    + getResources().getString(R.string.f));
        }

        // Example: push_event 5 checks p_motion_tb (weight 1) and p_sound_tb (weight 4) and leaves
        // the rest off.
        if ((push_event & 1) > 0)
            p_motion_tb.setChecked(true);
        if ((push_event & 2) > 0)
            p_di_tb.setChecked(true);
        if ((push_event & 4) > 0)
            p_sound_tb.setChecked(true);
        if ((push_event & 8) > 0)
            p_pir_tb.setChecked(true);
        if ((push_event & 16) > 0)
            p_temp_tb.setChecked(true);

        // Overwrites whatever the listeners added during the setChecked calls above, so the mask
        // equals push_event even if push_trigger was not zero beforehand.
        push_trigger = push_event;
        Log.i(_TAG, "newmontionsen = " + new_sound_alarm);
    }

    /**
     * Builds the credentials prompt for Authentication_dialog; any other id returns null. Because
     * the Activity keeps the created dialog, reopening it shows the text typed last time.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case Authentication_dialog: {
                LayoutInflater factory2 = LayoutInflater.from(this);
                final View textEntryView = factory2.inflate(R.layout.authentication_dialog, null);
                // These locals shadow the String fields admin_account and admin_pw; the fields are
                // not written here.
                final EditText admin_account = (EditText) textEntryView
                        .findViewById(R.id.username_edit);
                final EditText admin_pw = (EditText) textEntryView.findViewById(R.id.password_edit);

                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.authentication)
                        .setView(textEntryView)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Typed values go into both Admin_data and cd at once, so the
                                // following fetch and a later onBackPressed see them before the
                                // server accepts them.
                                Admin_data[0] = admin_account.getText().toString();
                                Admin_data[1] = admin_pw.getText().toString();

                                if (cd != null) {
                                    cd.save_account = Admin_data[0];
                                    cd.save_password = Admin_data[1];

                                    Log.e("asaCatchLog",
                                            "admin_account = " + admin_account.getTextSize());
                                    // Only an empty account is refused; an empty password is sent
                                    // as a field holding just the zero terminator. The error
                                    // dialog's OK reopens this prompt.
                                    if (Admin_data[0] == null || Admin_data[0].equals("")) {
                                        MsgDialog md = new MsgDialog(
                                                PushNotification.this,
                                                R.string.error,
                                                R.string.authnotnull,
                                                false,
                                                R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                            int id) {
                                                        showDialog(Authentication_dialog);
                                                    }
                                                });
                                        md.Show();
                                    } else {
                                        GetPushSettingsinfoTask getPushSettingsinfo = new GetPushSettingsinfoTask();
                                        getPushSettingsinfo.execute(cd.camId);
                                    }
                                } else {
                                    Log.e(_TAG, "Error - CameraData is NULL");
                                }

                                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                mgr.hideSoftInputFromWindow(admin_account.getWindowToken(), 0);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                mgr.hideSoftInputFromWindow(admin_account.getWindowToken(), 0);

                                // Cancelling the prompt closes the whole activity without a
                                // result.
                                PushNotification.this.finish();
                            }
                        }).create();
            }
        }
        return dialog;
    }

    @Override
    public void onBackPressed() {
        Log.e(_TAG, "PushNotification-onBackPressed, get BACK key!!!");
        // Returns cd to the caller only when save_admin is 1, the same rule as the form's back
        // button.
        if (cd.save_admin == 1) {
            bundle.putSerializable("CameraData", cd);
            Intent pn_intent = new Intent();
            pn_intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, pn_intent);
        }

        super.onBackPressed();
    }

    /**
     * Returns the four bytes of number in big-endian order, most significant first. Example: 300
     * gives 00 00 01 2C, and -40 gives FF FF FF D8, since the arithmetic shift keeps the sign bits
     * that the mask then takes.
     */
    public byte[] toByteArray(int number) {
        int temp = number;
        // int型每位減位後取最低八位，轉換為byte
        byte[] ba = new byte[4];
        for (int i = 3; i > -1; i--) {
            // 因為只取最低八位，所以需要先與上0xFF
            ba[i] = new Integer(temp & 0xFF).byteValue();
            temp = temp >> 8;
        }
        return ba;
    }

    /**
     * Fetches the camera's current push settings. The request carries camId, the credentials and
     * nine fields each holding a one-byte zero; the reply is checked by parseReply, then decoded
     * by PushSettingsInfo.Parse before showSupportType builds the form.
     */
    private class GetPushSettingsinfoTask extends AsyncTask<String, Void, byte[]> {
        private final ProgressDialog dialog = new ProgressDialog(PushNotification.this);

        /**
         * Set when back is pressed during the progress dialog; onPostExecute then ignores the
         * reply because the activity is already finishing.
         */
        boolean cancelled = false;

        @Override
        protected void onPreExecute() {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.get_settings));

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean handled = true;
                    // Only a first back press cancels; repeats and other keys return false and get
                    // the dialog's default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        cancelled = true;
                        dialog.dismiss();
                        PushNotification.this.finish();
                    } else {
                        handled = false;
                    }
                    return handled;
                }
            });
            dialog.show();
        }

        @Override
        protected byte[] doInBackground(String... args) {
            DatagramSocket sock = null;
            try {
                String camid = args[0];

                sock = new DatagramSocket();
                // receive blocks at most 30 seconds; the timeout surfaces as the
                // InterruptedIOException caught below.
                sock.setSoTimeout(30 * 1000);

                // Only the first 9 ASCII bytes of camid are copied, so camid must have at least 9
                // characters or the indexing below throws.
                byte camid_array[] = EncodingUtils.getAsciiBytes(camid);
                byte account_array[] = EncodingUtils.getAsciiBytes(Admin_data[0]);
                byte password_array[] = EncodingUtils.getAsciiBytes(Admin_data[1]);

                // The fixed 55 bytes are 6 of header, 3 for the field at index 6, 12 for the camid
                // field, 3 each of overhead for account and password (tag, length, zero
                // terminator), 27 for nine three-byte fields and 1 end byte. Example: account of 5
                // and password of 4 bytes give 64 bytes and 60 in the length byte.
                int account_and_password_len = account_array.length + password_array.length;
                int pkt_len = 55; // w/o length of account and password
                pkt_len += account_and_password_len;

                byte[] msg = new byte[pkt_len];
                msg[0] = (byte) 0xAB;
                msg[1] = (byte) 0xCD;
                // The high byte of the length field is written as 0 and the low byte as pkt_len -
                // 4, the count of bytes after the length field.
                msg[2] = 0;
                msg[3] = (byte) (pkt_len - 4);
                msg[4] = 1; // version
                msg[5] = (byte) 0x8A; // get push alarm settings request
                // From here the payload is tag, length, value fields: tag 1 with a one-byte value
                // 1, then tag 2 with length 10 holding 9 camid bytes and a zero terminator.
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
                // Account field: tag 14, a length that includes the zero terminator, the bytes,
                // then the zero. The password field follows the same pattern with tag 15.
                msg[21] = 14;
                msg[22] = (byte) (account_array.length + 1);
                for (int i = 0; i < account_array.length; i++)
                    msg[i + 23] = account_array[i];
                msg[23 + account_array.length] = 0;

                msg[24 + account_array.length] = 15;
                msg[25 + account_array.length] = (byte) (password_array.length + 1);
                for (int i = 0; i < password_array.length; i++)
                    msg[26 + account_array.length + i] = password_array[i];
                msg[26 + account_and_password_len] = 0;

                // Each of these nine fields is tag, length 1, value 0. Tags 0xA8, 0xAB, 0xAC and
                // 0xAD are the ones SetPushSettingsTask later fills with the sound level, upper
                // bound, lower bound and temperature type.
                msg[27 + account_and_password_len] = (byte) 0x90;
                msg[28 + account_and_password_len] = 1;
                msg[29 + account_and_password_len] = 0;

                msg[30 + account_and_password_len] = (byte) 0xA8;
                msg[31 + account_and_password_len] = 1;
                msg[32 + account_and_password_len] = 0;

                msg[33 + account_and_password_len] = (byte) 0xA9;
                msg[34 + account_and_password_len] = 1;
                msg[35 + account_and_password_len] = 0;

                msg[36 + account_and_password_len] = (byte) 0xAA;
                msg[37 + account_and_password_len] = 1;
                msg[38 + account_and_password_len] = 0;

                msg[39 + account_and_password_len] = (byte) 0xAB;
                msg[40 + account_and_password_len] = 1;
                msg[41 + account_and_password_len] = 0;

                msg[42 + account_and_password_len] = (byte) 0xAC;
                msg[43 + account_and_password_len] = 1;
                msg[44 + account_and_password_len] = 0;

                msg[45 + account_and_password_len] = (byte) 0xAD;
                msg[46 + account_and_password_len] = 1;
                msg[47 + account_and_password_len] = 0;

                msg[48 + account_and_password_len] = (byte) 0xAE;
                msg[49 + account_and_password_len] = 1;
                msg[50 + account_and_password_len] = 0;

                msg[51 + account_and_password_len] = (byte) 0xB0;
                msg[52 + account_and_password_len] = 1;
                msg[53 + account_and_password_len] = 0;

                msg[54 + account_and_password_len] = (byte) 0xFE; // End

                // The request goes to a fixed local endpoint and the reply is read on the same
                // socket.
                InetAddress GSS_addr2 = InetAddress.getByName("127.0.0.1");

                int int_data2 = 6037;
                DatagramPacket packet = new DatagramPacket(msg, msg.length, GSS_addr2, int_data2);

                try {
                    sock.send(packet);

                    // A datagram longer than 1514 bytes is cut to the buffer size by receive. The
                    // whole buffer is returned, not just packet.getLength() bytes, so parsing goes
                    // by the length field inside the reply.
                    byte[] buf = new byte[1514];
                    packet = new DatagramPacket(buf, buf.length);
                    sock.receive(packet);

                    // Closed and nulled here so the finally block does not close it a second time.
                    sock.close();
                    sock = null;

                    return buf;
                } catch (InterruptedIOException iioe) {
                    bundle = new Bundle();
                    cd.push_resend_status = 1;
                    bundle.putSerializable("CameraData", cd);

                    Intent pn_intent = new Intent();
                    pn_intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, pn_intent);
                    Log.i(_TAG, "c sock.receive timeout!!!");
                } catch (IOException ie) {
                    Log.e(_TAG, "IOException, ie = " + ie.toString());
                }
            } catch (UnknownHostException uhe) {
                Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
            } catch (SocketException se) {
                Log.e(_TAG, "SocketException = " + se.toString());
            } finally {
                if (sock != null) {
                    sock.close();
                }
            }

            // Null covers timeout, I/O, unknown host and socket errors; onPostExecute shows one
            // failure message for all of them.
            return null;
        }

        @Override
        protected void onPostExecute(byte[] rxMsg) {
            // The reply is handled only if back did not cancel the task and the progress dialog is
            // still showing.
            if (!cancelled) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    // Without a reply the activity ends once the user confirms the error.
                    if (rxMsg == null) {
                        MsgDialog md = new MsgDialog(PushNotification.this, R.string.error,
                                R.string.get_settings_failed, false, R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        PushNotification.this.finish();
                                    }
                                });
                        md.Show();
                    } else {
                        int errId = -1;
                        int failedReason = parseReply(rxMsg);
                        // Codes 26, 5, 8 and 4 have messages, and 26 reopens the authentication
                        // prompt so the user can retry. Negative codes from parseReply and any
                        // other code leave errId at -1 and show nothing.
                        if (0 != failedReason) {
                            switch (failedReason) {
                                case 26: // authentication failed
                                    errId = R.string.usernameerror;
                                    break;
                                case 5:
                                    errId = R.string.get_settings_failed;
                                    break;
                                case 8:
                                    errId = R.string.error;
                                    break;
                                case 4:
                                    errId = R.string.settings_updated_failed;
                                    break;
                            }
                            Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);

                            if (failedReason == 26) {
                                MsgDialog md = new MsgDialog(PushNotification.this,
                                        R.string.error,
                                        errId,
                                        false,
                                        R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                PushNotification.this.showDialog(Authentication_dialog);
                                            }
                                        });
                                md.Show();
                            } else if (-1 != errId) {
                                MsgDialog md = new MsgDialog(PushNotification.this,
                                        R.string.error,
                                        errId,
                                        false,
                                        R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                PushNotification.this.finish();
                                            }
                                        });
                                md.Show();
                            }
                        }

                        // This runs after the error handling for every non-null reply, so the form
                        // is built from the reply even when a failure code was shown.
                        psi = new PushSettingsInfo();
                        psi.Parse(rxMsg);
                        showSupportType();
                    }
                }
            }
        }

        /**
         * Returns 0 when field 9 holds 0, -1 for wrong magic bytes, -2 for a version other than 1,
         * -3 when byte 5 is not 139, and otherwise the value of field 0x0A, or 1 if that field is
         * absent. On success with save_admin 1 it also stores Admin_data into cd.
         */
        int
                parseReply(byte[] pkt) {
            int i;
            byte failedReason = 1;
            byte responseCode = 1;
            byte modelID = 0;

            if ((pkt[0] == (byte) 0xAB) && (pkt[1] == (byte) 0xCD)) {
                if (1 != pkt[4]) {
                    Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
                    return -2; // message format version incorrect
                }
                int rep_op = Utility.toUnsigned(pkt[5]);
                if (139 != rep_op) {
                    Log.e(_TAG, String.format(
                            "message type %d isn't GSS_MSG_GET_PUSH_ALARM_SETTINGS_REP(%d)",
                            (pkt[5]), 139));
                    return -3; // message type isn't GSS_MSG_GET_PUSH_ALARM_SETTINGS_REP
                }

                i = 6;
                // Big-endian length from bytes 2 and 3, compared directly against the walk index.
                // Example: bytes 00 20 give 32, so fields starting at index 32 or later are not
                // read.
                int lenData = ((Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]));
                while (i < lenData) {
                    // Stops before reading a value byte past the end of the buffer.
                    if (i + 2 >= pkt.length)
                        break;
                    switch (pkt[i]) {
                        // Only the first value byte of each field is read. Example: bytes 09 01 00
                        // at index 6 set responseCode to 0 and move the index to 9.
                        case 9:
                            responseCode = pkt[i + 2];
                            break;
                        case 0x0A:
                            failedReason = pkt[i + 2];
                            break;
                        case 0x28:
                            modelID = pkt[i + 2];
                            break;

                    }
                    // skip type, length and value
                    i += Utility.toUnsigned(pkt[i + 1]) + 2;
                }
                Log.d(_TAG, "Parse done!");

                // Success depends only on field 9; a 0x0A field in the same reply is then ignored.
                if (0 == responseCode) {
                    if (1 == cd.save_admin) {
                        cd.save_account = Admin_data[0];
                        cd.save_password = Admin_data[1];
                    }

                    Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
                    return 0; // play success!
                }
            } else {
                Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
                        pkt[0], pkt[1]));// magic
                                         // id
                                         // incorrect
                return -1;
            }

            Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode,
                    failedReason));

            return failedReason;
        }
    }

    /**
     * Registers the push token, device id, trigger mask and camera name against camId, then on
     * success decides whether SetPushSettingsTask must also run. Its fields capture cd.registerId
     * and the MCamView values when the task object is created on the UI thread, before
     * doInBackground starts.
     */
    private class GetPushSettingstatusTask extends AsyncTask<String, Void, byte[]> {
        private final ProgressDialog dialog = new ProgressDialog(PushNotification.this);

        boolean cancelled = false;

        String push_register = cd.registerId;
        String deviced_ID = MCamView.deviceId;

        String igetui_app_key = MCamView.app_key;
        String igetui_master_secret = MCamView.master_secret;
        String igetui_client_id = MCamView.client_id;

        @Override
        protected void onPreExecute() {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.settings_updated));

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean handled = true;
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        cancelled = true;
                        dialog.dismiss();
                        PushNotification.this.finish();
                    } else {
                        handled = false;
                    }
                    return handled;
                }
            });
            dialog.show();
        }

        @Override
        protected byte[] doInBackground(String... args) {
            DatagramSocket sock = null;
            try {
                // When MCamView.support_igetui is set and no client id is known, the registration
                // id stored in cd is sent in its place.
                if (MCamView.support_igetui && igetui_client_id == null)
                    igetui_client_id = cd.registerId;

                String camid = args[0];
                if (MCamView.Debug_only) {
                    Log.i(_TAG, "push_register =====" + push_register);
                    Log.i(_TAG, "push_deviced =====" + deviced_ID);
                }

                sock = new DatagramSocket();
                // 35-second receive timeout, five seconds longer than in the other two tasks.
                sock.setSoTimeout(35 * 1000);
                // ByteArrayList.list is static; it is replaced with a fresh list so no bytes from
                // an earlier packet remain in this one.
                ByteArrayList.list = new ArrayList<Byte>();

                ByteArrayList.list.add((byte) 0xAB);
                ByteArrayList.list.add((byte) 0xCD);
                ByteArrayList.list.add((byte) 0);
                // Placeholder for the length; both bytes are set once the final size is known.
                ByteArrayList.list.add((byte) 0); // pkt_len-4
                ByteArrayList.list.add((byte) 0x01); // PROTOCOL_VERSION
                ByteArrayList.list.add((byte) 0x88); // GSS_MSG_REGISTER_TOKEN_WITH_CAMID

                // Fields appended through ByteArrayList.add with their tags: 2 for camid, 14 for
                // the account, 15 for the password, the same tags the fixed-layout requests use.
                ByteArrayList.add(2, camid);
                ByteArrayList.add(14, Admin_data[0]);
                ByteArrayList.add(15, Admin_data[1]);

                // Either the three fields under 0xd3 to 0xd5 or the registration id under 0xa5 is
                // sent, depending on MCamView.support_igetui.
                if (MCamView.support_igetui) {
                    ByteArrayList.add(0xd3, (String) igetui_app_key);
                    ByteArrayList.add(0xd4, (String) igetui_client_id);
                    ByteArrayList.add(0xd5, (String) igetui_master_secret);
                } else
                    ByteArrayList.add(0xa5, (String) push_register);

                ByteArrayList.add(0xd2, (String) deviced_ID); // device id
                // The trigger mask goes through the int overload of ByteArrayList.add, the camera
                // name through the String one.
                ByteArrayList.add(0xa6, push_trigger);

                ByteArrayList.add(0xb0, push_camera_name);

                ByteArrayList.list.add((byte) 0xFE); // END

                // Example: a list of 120 bytes stores 116 as 0x00 and 0x74.
                int pkt_len = ByteArrayList.list.size();
                // pkt_len - 4, big-endian in indexes 2 and 3.
                ByteArrayList.list.set(2, (byte) ((pkt_len - 4) >> 8));
                ByteArrayList.list.set(3, (byte) (pkt_len - 4));

                byte msg[] = ByteArrayList.getByteArray();

                Log.i(_TAG, "info camid  =" + camid);
                Log.i(_TAG, "info push_register  =" + push_register);
                Log.i(_TAG, "info deviced_ID Len =" + deviced_ID);
                Log.i(_TAG, "info push_trigger  =" + push_trigger);
                Log.i(_TAG, "info push_camera_name  =" + push_camera_name);

                InetAddress GSS_addr3 = InetAddress.getByName("127.0.0.1");

                int int_data3 = 6037;
                DatagramPacket packet = new DatagramPacket(msg, msg.length, GSS_addr3, int_data3);
                try {
                    sock.send(packet);

                    byte[] buf = new byte[1514];
                    packet = new DatagramPacket(buf, buf.length);
                    sock.receive(packet);

                    sock.close();
                    sock = null;

                    return buf;
                } catch (InterruptedIOException iioe) {
                    // On a receive timeout cd is marked for resend and returned in the result
                    // before null is returned, as in the other tasks.
                    bundle = new Bundle();
                    cd.push_resend_status = 1;
                    bundle.putSerializable("CameraData", cd);

                    Intent pn_intent = new Intent();
                    pn_intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, pn_intent);
                    Log.i(_TAG, "b sock.receive timeout!!!");
                } catch (IOException ie) {
                    Log.e(_TAG, "IOException, ie = " + ie.toString());
                }

            } catch (UnknownHostException uhe) {
                Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
            } catch (SocketException se) {
                Log.e(_TAG, "SocketException = " + se.toString());
            } finally {
                if (sock != null)
                    sock.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(byte[] rxMsg) {
            if (!cancelled) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    // Without a reply, the OK button marks cd for resend and returns it before
                    // finishing.
                    if (rxMsg == null)
                    {
                        MsgDialog md = new MsgDialog(PushNotification.this,
                                R.string.error,
                                R.string.settings_updated_failed,
                                false,
                                R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        cd.push_resend_status = 1;

                                        bundle = new Bundle();
                                        bundle.putSerializable("CameraData", cd);

                                        Intent pn_intent = new Intent();
                                        pn_intent.putExtras(bundle);
                                        setResult(Activity.RESULT_OK, pn_intent);
                                        PushNotification.this.finish();
                                    }
                                });
                        md.Show();
                    } else {
                        Intent i = new Intent();
                        int errId = -1;
                        int failedReason = parseReply(rxMsg);
                        // On success the credentials are kept in cd and returned at once, so the
                        // result holds them even if the follow-up set request fails.
                        if (0 == failedReason) {
                            cd.save_account = Admin_data[0];
                            cd.save_password = Admin_data[1];

                            bundle = new Bundle();
                            bundle.putSerializable("CameraData", cd);
                            i.putExtras(bundle);
                            setResult(Activity.RESULT_OK, i);

                            // SetPushSettingsTask runs only if the sound level, a bound or the
                            // temperature type differs from the loaded values; otherwise the
                            // activity finishes. current_temperature is compared too, but the form
                            // never changes it.
                            if (sound_alarm != new_sound_alarm
                                    || current_temperature != psi.current_temperature
                                    || high_temperature != psi.high_temperature
                                    || low_temperature != psi.low_temperature
                                    || temperature_type != psi.temperature_type) {
                                SetPushSettingsTask setPushSettingsTask = new SetPushSettingsTask();
                                setPushSettingsTask.execute(cd.camId);
                            } else {
                                PushNotification.this.finish();
                                Log.i(_TAG, "don't settings");
                            }
                        } else {
                            // Any nonzero code, negative format codes included, gets the same
                            // message, and OK marks cd for resend before finishing.
                            errId = R.string.settings_updated_failed;

                            Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);

                            MsgDialog md = new MsgDialog(PushNotification.this,
                                    R.string.error,
                                    errId,
                                    false,
                                    R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            cd.push_resend_status = 1;

                                            bundle = new Bundle();
                                            bundle.putSerializable("CameraData", cd);

                                            Intent pn_intent = new Intent();
                                            pn_intent.putExtras(bundle);
                                            setResult(Activity.RESULT_OK, pn_intent);
                                            PushNotification.this.finish();
                                        }
                                    });
                            md.Show();
                        }
                    }
                }
            }
        }

        /**
         * Same walk as the other reply parsers but expects reply type 0x88 and also reads field
         * 0xE2, whose value becomes push_resend_status in the activity and in cd. Field 1 is
         * accepted without action and unknown tags are logged and skipped.
         */
        int parseReply(byte[] pkt) {
            int i;
            byte failedReason = 1;
            byte responseCode = 1;
            byte modelID = 0;

            if ((pkt[0] == (byte) 0xAB) && (pkt[1] == (byte) 0xCD)) {
                if (1 != pkt[4]) {
                    Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
                    return -2; // message format version incorrect
                }
                int rep_op = Utility.toUnsigned(pkt[5]);
                if (0x88 != rep_op) {
                    Log.e(_TAG,
                            String.format(
                                    "message type %d isn't GSS_MSG_REGISTER_TOKEN_WITH_CAMID(%d)",
                                    (pkt[5]), 0x88));
                    return -3; // message type isn't GSS_MSG_REGISTER_TOKEN_WITH_CAMID
                }

                i = 6;
                int lenData = ((Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]));
                while (i < lenData) {
                    if (i + 2 >= pkt.length)
                        break;
                    switch (pkt[i]) {
                        case 1:
                            break;
                        case 9:
                            responseCode = pkt[i + 2];
                            break;
                        case 0x0A:
                            failedReason = pkt[i + 2];
                            break;
                        case 0x28:
                            modelID = pkt[i + 2];
                            break;
                        // The cast keeps 0xE2 in byte range so it can match the signed byte being
                        // switched on.
                        case (byte) 0xE2:
                            byte pns_setting_is_ok = pkt[i + 2];
                            push_resend_status = pns_setting_is_ok;
                            cd.push_resend_status = push_resend_status;
                            Log.i(_TAG, "push is OK ?" + pns_setting_is_ok);
                            break;

                        default:
                            Log.e(_TAG, String.format("unknown variable 0x%x", pkt[i]));
                            break;
                    }
                    // skip type, length and value
                    i += Utility.toUnsigned(pkt[i + 1]) + 2;
                }
                Log.d(_TAG, "Parse done!");

                if (0 == responseCode) {
                    Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
                    return 0; // play success!
                }
            } else {
                Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
                        pkt[0], pkt[1]));// magic
                                         // id
                                         // incorrect
                return -1;
            }

            Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode,
                    failedReason));

            return failedReason;
        }
    }

    /**
     * Sends the edited sound level, bounds and temperature type as four-byte big-endian values
     * with request type 0x8C and expects reply type 141. It runs only after a successful
     * registration and finishes the activity on success.
     */
    private class SetPushSettingsTask extends AsyncTask<String, Void, byte[]> {
        private final ProgressDialog dialog = new ProgressDialog(PushNotification.this);

        boolean cancelled = false;

        @Override
        protected void onPreExecute() {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.settings_updated));

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean handled = true;
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Log.d("xxxx", "recvd keycode_back, ignore it!");
                        cancelled = true;
                        dialog.dismiss();

                        PushNotification.this.finish();
                    } else {
                        handled = false;
                    }
                    return handled;
                }
            });
            dialog.show();
        }

        @Override
        protected byte[] doInBackground(String... args) {
            DatagramSocket sock = null;
            try {
                String camid = args[0];

                sock = new DatagramSocket();
                sock.setSoTimeout(30 * 1000);

                byte camid_array[] = EncodingUtils.getAsciiBytes(camid);
                byte account_array[] = EncodingUtils.getAsciiBytes(Admin_data[0]);
                byte password_array[] = EncodingUtils.getAsciiBytes(Admin_data[1]);

                int account_array_len = account_array.length;
                int password_array_len = password_array.length;
                int account_plus_password_len = account_array_len + password_array_len;
                // The fixed 52 bytes are 6 of header, 3 for field 1, 12 for camid, 6 of overhead
                // for account and password, 24 for four six-byte value fields and 1 end byte.
                // Example: account of 5 and password of 4 bytes give 61 bytes and 57 in the length
                // byte.
                int pkt_len = 52; // w/o length of account and password
                pkt_len += account_plus_password_len;

                // Each value field takes 6 bytes, tag, length and 4 value bytes, so the length
                // byte written is 6 - 2 = 4.
                final int sound_alarm_lenght = 6;
                final int high_temperature_lenght = 6;
                final int low_temperature_lenght = 6;
                final int temperature_type_lenght = 6;

                byte[] msg = new byte[pkt_len];
                msg[0] = (byte) 0xAB;
                msg[1] = (byte) 0xCD;
                msg[2] = 0;
                msg[3] = (byte) (pkt_len - 4);
                msg[4] = 1; // version
                msg[5] = (byte) 0x8C; // set push alarm settings request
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

                msg[21] = 14;
                msg[22] = (byte) (account_array.length + 1);
                for (int i = 0; i < account_array.length; i++)
                    msg[i + 23] = account_array[i];
                msg[23 + account_array.length] = 0;

                msg[24 + account_array.length] = 15;
                msg[25 + account_array.length] = (byte) (password_array.length + 1);
                for (int i = 0; i < password_array.length; i++)
                    msg[26 + account_array.length + i] = password_array[i];
                msg[26 + account_plus_password_len] = 0;

                msg[27 + account_plus_password_len] = (byte) 0xA8;
                msg[28 + account_plus_password_len] = sound_alarm_lenght - 2;
                // Example: level 3 is written as 00 00 00 03 after tag 0xA8 and length 4.
                byte b_sound_alarm[] = toByteArray(new_sound_alarm);
                msg[29 + account_plus_password_len] = b_sound_alarm[0];
                msg[30 + account_plus_password_len] = b_sound_alarm[1];
                msg[31 + account_plus_password_len] = b_sound_alarm[2];
                msg[32 + account_plus_password_len] = b_sound_alarm[3];

                msg[33 + account_plus_password_len] = (byte) 0xAB;
                msg[34 + account_plus_password_len] = high_temperature_lenght - 2;
                byte b_high_temperature[] = toByteArray(high_temperature);
                msg[35 + account_plus_password_len] = b_high_temperature[0];
                msg[36 + account_plus_password_len] = b_high_temperature[1];
                msg[37 + account_plus_password_len] = b_high_temperature[2];
                msg[38 + account_plus_password_len] = b_high_temperature[3];

                msg[39 + account_plus_password_len] = (byte) 0xAC;
                msg[40 + account_plus_password_len] = low_temperature_lenght - 2;
                // A lower bound of -40 is written as FF FF FF D8, the two's-complement bytes from
                // toByteArray.
                byte b_low_temperature[] = toByteArray(low_temperature);
                msg[41 + account_plus_password_len] = b_low_temperature[0];
                msg[42 + account_plus_password_len] = b_low_temperature[1];
                msg[43 + account_plus_password_len] = b_low_temperature[2];
                msg[44 + account_plus_password_len] = b_low_temperature[3];

                msg[45 + account_plus_password_len] = (byte) 0xAD;
                msg[46 + account_plus_password_len] = temperature_type_lenght - 2;
                byte b_temperature_type[] = toByteArray(temperature_type);
                msg[47 + account_plus_password_len] = b_temperature_type[0];
                msg[48 + account_plus_password_len] = b_temperature_type[1];
                msg[49 + account_plus_password_len] = b_temperature_type[2];
                msg[50 + account_plus_password_len] = b_temperature_type[3];

                msg[51 + account_plus_password_len] = (byte) 0xFE; // End

                InetAddress GSS_addr2 = InetAddress.getByName("127.0.0.1");

                int int_data2 = 6037;
                DatagramPacket packet = new DatagramPacket(msg, msg.length, GSS_addr2, int_data2);

                try {
                    sock.send(packet);

                    byte[] buf = new byte[1514];
                    packet = new DatagramPacket(buf, buf.length);
                    sock.receive(packet);

                    sock.close();
                    sock = null;

                    return buf;
                } catch (InterruptedIOException iioe) {
                    bundle = new Bundle();
                    cd.push_resend_status = 1;
                    bundle.putSerializable("CameraData", cd);

                    Intent pn_intent = new Intent();
                    pn_intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, pn_intent);
                    Log.i(_TAG, "a sock.receive timeout!!!");
                } catch (IOException ie) {
                    Log.e(_TAG, "IOException, ie = " + ie.toString());
                }

            } catch (UnknownHostException uhe) {
                Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
            } catch (SocketException se) {
                Log.e(_TAG, "SocketException = " + se.toString());
            } finally {
                if (sock != null)
                    sock.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(byte[] rxMsg) {
            if (!cancelled) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    // finish() runs directly only on a successful reply. The error dialogs below
                    // finish the activity when dismissed.
                    if (rxMsg == null) {
                        MsgDialog md = new MsgDialog(PushNotification.this,
                                R.string.error,
                                R.string.settings_updated_failed,
                                false,
                                R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        cd.push_resend_status = 1;

                                        bundle = new Bundle();
                                        bundle.putSerializable("CameraData", cd);

                                        Intent pn_intent = new Intent();
                                        pn_intent.putExtras(bundle);
                                        setResult(Activity.RESULT_OK, pn_intent);
                                        PushNotification.this.finish();
                                    }
                                });
                        md.Show();

                    } else {
                        int errId = -1;
                        int failedReason = parseReply(rxMsg);
                        if (0 != failedReason) {
                            // Code 5 gets the get-settings failure text and every other nonzero
                            // code, negative ones included, the update failure text; either way OK
                            // marks cd for resend and finishes.
                            switch (failedReason) {
                                case 5:
                                    errId = R.string.get_settings_failed;
                                    break;
                                default:
                                    errId = R.string.settings_updated_failed;
                            }

                            Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);

                            MsgDialog md = new MsgDialog(PushNotification.this,
                                    R.string.error,
                                    errId,
                                    false,
                                    R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            cd.push_resend_status = 1;

                                            bundle = new Bundle();
                                            bundle.putSerializable("CameraData", cd);

                                            Intent pn_intent = new Intent();
                                            pn_intent.putExtras(bundle);
                                            setResult(Activity.RESULT_OK, pn_intent);
                                            PushNotification.this.finish();
                                        }
                                    });
                            md.Show();
                        } else {
                            // On success the result set earlier by the registration task stays in
                            // place.
                            PushNotification.this.finish();
                        }

                    }
                }
            }
        }

        /**
         * Expects reply type 141; otherwise it follows the same rules as the other reply parsers:
         * 0 when field 9 holds 0, negative codes for header problems, else the 0x0A value or 1.
         */
        int parseReply(byte[] pkt) {
            int i;
            byte failedReason = 1;
            byte responseCode = 1;
            byte modelID = 0;

            if ((pkt[0] == (byte) 0xAB) && (pkt[1] == (byte) 0xCD)) {
                if (1 != pkt[4]) {
                    Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
                    return -2; // message format version incorrect
                }
                int rep_op = Utility.toUnsigned(pkt[5]);
                if (141 != rep_op) {
                    Log.e(_TAG, String.format(
                            "message type %d isn't GSS_MSG_SET_PUSH_ALARM_SETTINGS_REP(%d)",
                            (pkt[5]), 141));
                    return -3; // message type isn't GSS_MSG_SET_PUSH_ALARM_SETTINGS_REP
                }

                i = 6;
                int lenData = ((Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]));
                // Example: fields 09 01 01 and 0A 01 05 after the header give responseCode 1 and
                // failedReason 5, so 5 is returned.
                while (i < lenData) {
                    if (i + 2 >= pkt.length)
                        break;
                    switch (pkt[i]) {
                        case 1:
                            break;
                        case 9:
                            responseCode = pkt[i + 2];
                            break;
                        case 0x0A:
                            failedReason = pkt[i + 2];
                            break;
                        case 0x28:
                            modelID = pkt[i + 2];
                            break;

                        default:
                            Log.e(_TAG, String.format("unknown variable 0x%x", pkt[i]));
                            break;
                    }
                    // skip type, length and value
                    i += Utility.toUnsigned(pkt[i + 1]) + 2;
                }
                Log.d(_TAG, "Parse done!");

                if (0 == responseCode) {
                    Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
                    return 0; // play success!
                }
            } else {
                Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
                        pkt[0], pkt[1]));// magic
                                         // id
                                         // incorrect
                return -1;
            }

            Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode,
                    failedReason));

            return failedReason;
        }
    }

}
