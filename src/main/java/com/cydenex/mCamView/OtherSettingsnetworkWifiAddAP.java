/*
 * Lets the user enter a Wi-Fi SSID and pick its security type, then hands both back to the calling
 * activity as a result. The add button reads the form through setap. When the SSID is not blank,
 * it returns the values under "wifiaddAP_ssid" and "wifiaddAP_security" with RESULT_OK and closes.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

public class OtherSettingsnetworkWifiAddAP extends Activity {
  CameraData cd;
  Bundle bundle, bundle_return;
  EditText wifi_ssid;
  /**
   * 0 for none, 1 for WEP, 2 for WPA; it keeps its previous value, 0 at first, if no radio button
   * is checked.
   */
  int wifi_security;
  String ssid_value;
  private static final String _TAG = "mCamView-OtherSettingsnetworkWifiAddAP";

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ControlProcess.getInstance().addActivity(this);
    setContentView(R.layout.other_settings_network_add_wifi);
    if(!SplashScreen.disable_chash_handle){
      Thread.setDefaultUncaughtExceptionHandler(new com.cydenex.mCamView.CrashHandler(this));
    }
    
    bundle = this.getIntent().getExtras();
    cd = (CameraData) bundle.getSerializable("CameraData");

    Button back_bt = (Button) findViewById(R.id.other_settings_back);
    back_bt.setSelected(true);
    back_bt.setText(R.string.network_wifiSecurity);
    back_bt.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();

      }
    });

    Button update_bt = (Button) findViewById(R.id.network_wifi_add_bt);
    update_bt.setSelected(true);
    update_bt.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        OtherSettingsnetworkWifiAddAP.this.setap();
        // The blank test uses the trimmed SSID, but the untrimmed text is what gets returned, so "
        // home " is sent with its spaces.
        if (cd != null && !ssid_value.trim().equals("")) {
          Log.e("asaCatchLog", "in section ssid_value == " + ssid_value);
          Bundle add_wifi_ap_bundle_return = new Bundle();
          add_wifi_ap_bundle_return.putString("wifiaddAP_ssid", ssid_value);
          add_wifi_ap_bundle_return.putInt("wifiaddAP_security", wifi_security);
          Intent add_wifi_ap_intent_return = new Intent();
          add_wifi_ap_intent_return.putExtras(add_wifi_ap_bundle_return);
          setResult(Activity.RESULT_OK, add_wifi_ap_intent_return);
          finish();
        } else {
          Log.e(_TAG, "Error - CameraData is NULL");
        }

      }
    });
  }

  public void setap() {
    RadioButton none = (RadioButton) findViewById(R.id.network_wifi_none_rb);
    RadioButton wep = (RadioButton) findViewById(R.id.network_wifi_wep_rb);
    RadioButton wpa = (RadioButton) findViewById(R.id.network_wifi_wpa_rb);
    EditText ssid_set = (EditText) findViewById(R.id.network_wifi_ssid_et);
    ssid_value = ssid_set.getText().toString();
    // The checks run in order, so if several buttons were checked the last one, WPA, wins.
    if (none.isChecked()) {
      wifi_security = 0;
    }
    if (wep.isChecked()) {
      wifi_security = 1;
    }
    if (wpa.isChecked()) {
      wifi_security = 2;
    }
  }
}
