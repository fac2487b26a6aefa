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
import android.widget.TextView;

import com.cydenex.utility.ByteArrayList;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class OtherSettingsinformation extends Activity {

  TextView current_ui, registration, currentIpAddr, network_type, macAddr, registration_ui, network_ui, macaddr_ui, wifiAddr, wifiaddr_ui;
  String admin_account;
  Bundle bundle, bundle_return;
  /**
   * Camera taken from the intent extras; its camId is the only field the request uses.
   */
  CameraData cd;

  /**
   * osd stays null until a valid reply has been parsed, and showSettings finishes the activity if
   * it is still null.
   */
  OtherSettingsData osd, osd_get = new OtherSettingsData();

  private static final String _TAG = "mCamView-OtherSettings-information";

  /**
   * Filled by the background task from the extras: index 0 holds the account, index 1 the
   * password.
   */
  String[] Admin_data = new String[2];

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ControlProcess.getInstance().addActivity(this);
    bundle = getIntent().getExtras();
    // Without extras or a CameraData there is nothing to query, so the activity closes without
    // ever showing a layout.
    if (bundle != null) {
      cd = (CameraData) bundle.getSerializable("CameraData");
      if (cd != null) {
        // No setContentView here: the layout is set only in showSettings, after a usable reply has
        // arrived.
        new GetOtherSettingsinfoTask().execute(cd.camId);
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
   * Called from onPostExecute, so it runs on the UI thread after osd has been filled.
   */
  public void showSettings() {
    setContentView(R.layout.other_settings_information);
    // Installs the crash handler as the process-wide default handler unless
    // SplashScreen.disable_chash_handle is set.
    if (!SplashScreen.disable_chash_handle) {
      Thread.setDefaultUncaughtExceptionHandler(new com.cydenex.mCamView.CrashHandler(this));
    }

    registration = (TextView) findViewById(R.id.registration_tv);

    currentIpAddr = (TextView) findViewById(R.id.currentIP_tv);

    network_type = (TextView) findViewById(R.id.networkType_tv);

    macAddr = (TextView) findViewById(R.id.macAdd_tv);

    registration_ui = (TextView) findViewById(R.id.regis_lable);
    registration_ui.setSelected(true);

    current_ui = (TextView) findViewById(R.id.current_ip_lable);
    current_ui.setSelected(true);

    network_ui = (TextView) findViewById(R.id.network_type_lable);
    network_ui.setSelected(true);

    macaddr_ui = (TextView) findViewById(R.id.mac_addr_lable);
    macaddr_ui.setSelected(true);

    wifiaddr_ui = (TextView) findViewById(R.id.wifi_addr_lable);
    wifiaddr_ui.setSelected(true);

    wifiAddr = (TextView) findViewById(R.id.wifimacAdd_tv);

    Button back_bt = (Button) findViewById(R.id.other_settings_back);
    back_bt.setSelected(true);
    back_bt.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });

    if (osd != null) {
      // Only the value 1 counts as registered; any other value shows the not-registered text.
      if (1 == osd.registrationStatus) {
        registration.setText(R.string.info_regis);
      } else {
        registration.setText(R.string.info_regis_no);
      }
      currentIpAddr.setText(osd.currentIpAddr);
      // Maps the four network type strings sent by the device to localized text, e.g.
      // "Wireless(Fixed IP)" becomes the wireless string followed by the static string in
      // parentheses; any other value leaves the TextView unchanged.
      if (osd.currentNetworkType.equals("Wired(DHCP)")) {
        network_type.setText(getResources().getString(R.string.network_wired) + "(" + getResources().getString(R.string.network_DHCP) + ")");
      } else if (osd.currentNetworkType.equals("Wireless(DHCP)")) {
        network_type.setText(getResources().getString(R.string.network_wireless) + "(" + getResources().getString(R.string.network_DHCP) + ")");
      } else if (osd.currentNetworkType.equals("Wired(Fixed IP)")) {
        network_type.setText(getResources().getString(R.string.network_wired) + "(" + getResources().getString(R.string.network_Static) + ")");
      } else if (osd.currentNetworkType.equals("Wireless(Fixed IP)")) {
        network_type.setText(getResources().getString(R.string.network_wireless) + "(" + getResources().getString(R.string.network_Static) + ")");

      }
      macAddr.setText(osd.macAddr);
      wifiAddr.setText(osd.wifiMacAddr);
    } else {
      Log.e(_TAG, "Error - osd is NULL");
      finish();
    }
  }

  /**
   * Runs the UDP request off the UI thread; the result is the raw 1514-byte receive buffer, or
   * null when no reply was obtained.
   */
  private class GetOtherSettingsinfoTask extends AsyncTask<String, Void, byte[]> {
    private final ProgressDialog dialog = new ProgressDialog(OtherSettingsinformation.this);
    /**
     * Set by the back key while the dialog shows; onPostExecute then ignores the result because
     * the activity is already finishing.
     */
    boolean cancelled = false;

    @Override
    protected void onPreExecute() {
      dialog.setCanceledOnTouchOutside(false);
      dialog.setMessage(getString(R.string.get_settings));
      dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          // A repeat count of 0 reacts only to the first key event, not to auto-repeats while the
          // key is held.
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancelled = true;
            dialog.dismiss();
            finish();
            return true;
          } else {
            return false;
          }
        }
      });

      dialog.show();
    }

    @Override
    protected byte[] doInBackground(String... args) {
      String admin_account, admin_pw;

      // Reads the outer activity's bundle field from the worker thread; onCreate set it before
      // execute was called.
      admin_account = (String) bundle.getSerializable("admin_account");
      admin_pw = (String) bundle.getSerializable("admin_pw");
      Admin_data[0] = admin_account;
      Admin_data[1] = admin_pw;
      DatagramSocket sock = null;
      final int timeout = 10000;
      String camid = args[0];
      try {

        sock = new DatagramSocket();
        // Bounds the receive below: after 10000 ms without a reply it throws
        // SocketTimeoutException, an InterruptedIOException, which is caught further down.
        sock.setSoTimeout(timeout);
        // ByteArrayList.list is a static field, reset here so the message starts empty; the helper
        // calls below and getByteArray all work on this same list.
        ByteArrayList.list = new ArrayList<Byte>();
        ByteArrayList.list.add((byte) 0xAB); // magic id
        ByteArrayList.list.add((byte) 0xCD); // magic id
        // Placeholder length bytes 2 and 3, filled in once the full size is known.
        ByteArrayList.list.add((byte) 0);// len
        ByteArrayList.list.add((byte) 0);// len
        ByteArrayList.list.add((byte) 1); // message format version
        ByteArrayList.list.add((byte) 94); // message type
        ByteArrayList.list.add((byte) 1);
        ByteArrayList.list.add((byte) 1); // value length
        ByteArrayList.list.add((byte) 1);

        // Passes the camera id, account, password and five zero values to ByteArrayList.add under
        // the numbers shown; the message then ends with 0xFE.
        ByteArrayList.add(2, camid);

        ByteArrayList.add(14, Admin_data[0]);
        ByteArrayList.add(15, Admin_data[1]);

        ByteArrayList.add(155, 0);
        ByteArrayList.add(156, 0);
        ByteArrayList.add(157, 0);
        ByteArrayList.add(158, 0);
        ByteArrayList.add(159, 0);
        ByteArrayList.list.add((byte) 0xFE); // end of message
        // Worked example: if the list holds 60 bytes, byte 3 becomes 56 and byte 2 stays 0; the
        // cast keeps only the low 8 bits of the length.
        int pkt_len = ByteArrayList.list.size();
        // length excludes the 4-byte header
        ByteArrayList.list.set(3, (byte) (pkt_len - 4));

        byte[] msg = ByteArrayList.getByteArray();

        Log.i(_TAG, "info pkt Len =" + pkt_len);

        try {
          InetAddress local = InetAddress.getByName("127.0.0.1");
          int serverPort = 6037;
          // pkt_len is used as the send length, so exactly the built bytes are sent.
          DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);

          try {
            sock.send(p);

            // The whole buffer is returned, not trimmed to the received length; parseReply relies
            // on the length field inside the message instead.
            byte[] rxData = new byte[1514];
            DatagramPacket rxPkt = new DatagramPacket(rxData, rxData.length);
            sock.receive(rxPkt);

            sock.close();
            // Setting sock to null after closing keeps the finally block from closing it a second
            // time.
            sock = null;

            return rxData;
          } catch (InterruptedIOException ie) {
            Log.i(_TAG, "sock.receive timeout!!!");
          } catch (IOException ie) {
            Log.e(_TAG, "IOException, ie = " + ie.toString());
          }

        } catch (UnknownHostException uhe) {
          Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
        }
      } catch (SocketException se) {
        Log.e(_TAG, "SocketException = " + se.toString());
      } finally {
        if (sock != null)
          sock.close();
      }

      // Reached on timeout, I/O, host or socket errors; onPostExecute shows the generic fetch
      // failure for null.
      return null;
    }

    @Override
    protected void onPostExecute(byte[] rxMsg) {
      // Skips everything if the user cancelled with back or the dialog is no longer showing.
      if (!cancelled && dialog.isShowing()) {
        dialog.dismiss();

        if (rxMsg == null) {
          MsgDialog md = new MsgDialog(OtherSettingsinformation.this, R.string.error, R.string.get_settings_failed, false, R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
              finish();
            }
          });
          md.Show();
        } else {
          // 0 means success, negative values mark a malformed reply and positive ones come from
          // the device. Reasons 4 and 5 get their own messages; any other value, including the
          // local negatives, gets the generic one.
          int failedReason = parseReply(rxMsg);
          if (0 != failedReason) {
            int errId;
            switch (failedReason) {
              case 4:
                errId = R.string.settings_updated_failed;
                break;
              case 5:
                errId = R.string.get_settings_failed;
                break;
              default:
                errId = R.string.getsettings_get_Other_settings_failed;
                break;
            }
            Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
            MsgDialog md = new MsgDialog(OtherSettingsinformation.this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int id) {
                finish();
              }
            });
            md.Show();
            // Returning before parsing keeps osd null, and showSettings is never called for a
            // failed reply.
            return;
          }

          osd_get = new OtherSettingsData();
          // The full reply goes to OtherSettingsData.Parse, which supplies the values shown by
          // showSettings.
          osd_get.Parse(rxMsg);
          osd = osd_get;
          showSettings();
        }
      }
    }

    /**
     * Checks the reply header and scans its entries. Returns 0 on success, -1 for a wrong magic
     * id, -2 for a wrong format version, -3 for a wrong message type, otherwise the device's
     * failure reason, or 1 if the device sent none.
     */
    int parseReply(byte[] pkt) {
      int failedReason = -1;

      if (pkt[0] == (byte) 0xAB && pkt[1] == (byte) 0xCD) {
        if (1 != pkt[4]) {
          Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
          failedReason = -2;
        } else if (95 == pkt[5]) {
          // responseCode starts at 1, so a reply without entry 9 is treated as a failure.
          byte responseCode = 1, modelID = 0;
          failedReason = 1;
          // Bytes 2 and 3 form a big-endian length: 16*16 is 256, so pkt[2]=0 and pkt[3]=40 give
          // 40, and pkt[2]=1 would add 256.
          int dataLen = Utility.toUnsigned(pkt[2]) * 16 * 16 + Utility.toUnsigned(pkt[3]);

          // walk the type/length/value entries after the header
          for (int i = 6; i < dataLen; i += Utility.toUnsigned(pkt[i + 1]) + 2) {
            // Each entry is a type byte at i, a length byte at i+1 and its value from i+2; the
            // loop advances by length plus 2, so an entry at 6 with length 1 puts the next one at
            // 9. Only the first value byte of each entry is read.
            switch (pkt[i]) {
              case 9:
                responseCode = pkt[i + 2];
                break;
              case 10:
                // Stored as a signed byte, so values above 127 become negative.
                failedReason = pkt[i + 2];
                break;
              case 40:
                modelID = pkt[i + 2];
                break;
              default:
                break;
            }
          }
          Log.d(_TAG, "Parse done!");
          // Success depends only on responseCode being 0; any failure reason seen earlier is then
          // replaced by 0.
          if (0 == responseCode) {
            failedReason = 0;
            Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
          } else {
            Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
          }
        } else {
          Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_CAM_INFO_REP(%d)", pkt[5], 95));
          failedReason = -3;
        }
      } else {
        Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
        failedReason = -1;
      }

      return failedReason;
    }
  }

}
