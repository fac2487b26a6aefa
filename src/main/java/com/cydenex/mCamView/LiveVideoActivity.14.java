package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;
import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.MediaScannerNotifier;
import com.cydenex.utility.NetworkStateReceiver;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.apache.http.util.EncodingUtils;

public class LiveVideoActivity extends Activity implements
NetworkStateReceiver.NetworkStateReceiverListener, ViewPager.OnPageChangeListener {

  CameraData cd;
  private ProgressDialog dialog;
  String path;
  String snapshotPath=null;

  int record_status = 0;
  int rendered_pics = 0;
  int current_width = 0;
  int current_height = 0;
  float rendered_width = 0.0F;
  float rendered_height = 0.0F;
  float x_shift = 0.0F;
  float y_shift = 0.0F;
  float swipe_x_min_distance = 0.0F;
  float swipe_y_min_distance = 0.0F;
  boolean start_rendering = false;
  int audio_command_control = -1;
  
  private class TakeSnapeshot extends AsyncTask<Void, String, String> {
    @Override
    protected void onPreExecute() {
      // This toast is shown before the snapshot is taken, so it appears even if saving later
      // fails.
      Toast.makeText(LiveVideoActivity.this,
          getString(R.string.lvideo_snapshot_saved), Toast.LENGTH_SHORT)
          .show();
    }

    @Override
    protected String doInBackground(Void... params) {
      try {
        String tm = MCamView.sdf.format(new Date());
        // snapshotPath is prepended directly, so it needs a trailing separator. If it is still
        // null, the file name starts with "null".
        String snapshotFileName = snapshotPath + tm + ".png";
        Log.i("mCamView-LiveVideoActivity", "snapshotFileName = " + snapshotFileName);
        // The media scanner is notified only when takeSnapshot returns 0, which is treated as
        // success.
        if (0 == takeSnapshot(snapshotFileName, 0, 0,
            Bitmap.CompressFormat.PNG, 100)) {
          new MediaScannerNotifier(LiveVideoActivity.this, snapshotFileName,
              null);
        }
      } catch (Exception e) {
        // getMessage() can return null, in which case this logging line itself throws.
        Log.e("mCamView-LiveVideoActivity", e.getMessage().toString());
      }
      return "";
    }

  }
  
  int screen_w, screen_h;

  static DatagramSocket sock_6037=null;

  private class support_recording extends AsyncTask<String, Void, byte[]> {
    @Override
    protected byte[] doInBackground(String... args) {
      byte[] recordPath = EncodingUtils.getAsciiBytes(path);
      byte[] cameraName = EncodingUtils.getAsciiBytes(cd.name);
      String camid = args[0];

      int recordPath_len = recordPath.length;
      int camera_name_len = cameraName.length;

      try {
        byte[] camid_array = EncodingUtils.getAsciiBytes(camid);

        // The 300 ms timeout is set on the shared static socket, so it also applies to
        // support_two_way and to any other user of sock_6037.
        sock_6037.setSoTimeout(300);

        // Packet size: 4 header bytes plus 27 fixed bytes plus both strings. With a 6-byte name
        // and a 10-byte path this is 4+27+10+6 = 47 bytes.
        int pkt_len = 4 + 27 + recordPath_len + camera_name_len; // 31 +
                                                                  // paths_len
                                                                  // +
                                                                  // camera_name_len
        byte msg[] = new byte[pkt_len];

        msg[0] = (byte) 0xAB; // 171
        msg[1] = (byte) 0xCD; // 205
        msg[2] = 0;
        // Only the low byte of the payload length is written and msg[2] stays 0, so a payload
        // above 255 bytes wraps in this field.
        msg[3] = (byte) (pkt_len - 4);
        msg[4] = 1;
        msg[5] = ((byte) 57);
        msg[6] = 1;
        msg[7] = 1;
        msg[8] = 0;
        msg[9] = 2;

        msg[10] = 10;
        // Exactly nine ASCII bytes of the camera id are copied; an id shorter than nine characters
        // throws ArrayIndexOutOfBoundsException, which none of the catches here handle.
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
        msg[21] = 20;

        msg[22] = 1;
        msg[23] = toByteArray(record_status)[3];

        msg[24] = -80;

        // This length byte counts the name plus its trailing 0 terminator written at msg[26 +
        // camera_name_len].
        msg[25] = (byte) (cameraName.length + 1);

        for (int i = 0; i < cameraName.length; i++)
          msg[26 + i] = cameraName[i];

        // Terminates the camera name; the path field starts right after it, so every later offset
        // moves with the name length.
        msg[26 + camera_name_len] = 0;

        msg[26 + camera_name_len + 1] = 68;
        // As with the name, this length byte counts the path plus its 0 terminator.
        msg[26 + camera_name_len + 2] = (byte) (recordPath.length + 1);

        for (int i = 0; i < recordPath.length; i++)
          msg[26 + camera_name_len + 3 + i] = recordPath[i];

        msg[26 + camera_name_len + 3 + recordPath_len] = 0;

        // Closing byte of the packet; its index is pkt_len - 1, so the fixed 27 bytes must stay in
        // step with the offsets used above.
        msg[26 + camera_name_len + 3 + recordPath_len + 1] = -2;

        InetAddress local = null;
        try {
          local = InetAddress.getByName("127.0.0.1");

          int serverPort = 6037;

          DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);

          try {
            // Sent to the loopback port 6037. Timeouts are ignored on purpose, and no reply is
            // read.
            sock_6037.send(p);
          } catch (InterruptedIOException iioe) {

          } catch (IOException ie) {
            Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
          }
        } catch (UnknownHostException uhe) {
          Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
        }
      } catch (SocketException se) {
        Log.e("mCamView-LiveVideoActivity", "SocketException = " + se.toString());
      }
      return null;
    }

  }
  
  private class support_two_way extends AsyncTask<String, Void, byte[]> {
    @Override
    protected byte[] doInBackground(String... args) {
      try {
        sock_6037.setSoTimeout(300);
        
        // Fixed 13-byte packet: a 4-byte header, an 8-byte payload and the 0xFE end byte, so
        // msg[3] holds 9.
        int pkt_len = 13;
        byte msg[] = new byte[pkt_len];

        msg[0] = (byte) 0xAB; // 171
        msg[1] = (byte) 0xCD; // 205
        msg[2] = 0;
        msg[3] = (byte) (pkt_len - 4);
        msg[4] = 1;
        msg[5] = ((byte) 0x8E); // AUDIO 0x8E
        msg[6] = 1;
        msg[7] = 1;
        msg[8] = 0;
        msg[9] = -79;
        msg[10] = 1;
        // The low byte of audio_command_control is sent, so its initial -1 goes out as 0xFF.
        msg[11] = toByteArray(audio_command_control)[3];
        msg[12] = -2;

        InetAddress local = null;
        try {
          local = InetAddress.getByName("127.0.0.1");

          int serverPort = 6037;

          DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);

          try {
            sock_6037.send(p);
          } catch (InterruptedIOException iioe) {

          } catch (IOException ie) {
            Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
          }
        } catch (UnknownHostException uhe) {
          Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
        }
      } catch (SocketException se) {
        Log.e("mCamView-LiveVideoActivity", "SocketException = " + se.toString());
      }
      return null;
    }

  }

  class VideoRenderer implements GLSurfaceView.Renderer
  {
    static final String _TAG = "mCamView-VideoRenderer";

    boolean render_first_image = true;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config){
      // The GL context is new here, so native GL state is created and re-initialised, and the
      // frame count restarts.
      NativeGSSc.native_gl_create();
      NativeGSSc.native_gl_reInit();
      rendered_pics=0;
    }

    private void updateLiveVideoVariables(int w, int h)
    {
        current_width = w;
        current_height = h;

        float tmp_x_shift = NativeGSSc.native_get_x_shift();
        // Half of the native x shift is stored, probably the offset on each side, but the full
        // shift is subtracted from the rendered width.
        x_shift = tmp_x_shift / 2;
        y_shift = NativeGSSc.native_get_y_shift();

        rendered_width = w - tmp_x_shift;
        rendered_height = h - y_shift;

        // A swipe must span at least one fifth of the rendered picture. For example, 1000 px wide
        // gives 200 px.
        swipe_x_min_distance = rendered_width / 5;
        swipe_y_min_distance = rendered_height / 5;
        
        if(MCamView.Debug_only)
        {
          Log.i(_TAG, String.format("shift x = %f, y = %f, rendered w = %f, h = %f", 
            x_shift, y_shift, rendered_width, rendered_height));
        }        
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, final int w, final int h) {
      screen_w = w;
      screen_h = h;
      Log.i(_TAG, String.format("w = %d, h = %d", w, h));
      NativeGSSc.native_gl_resize(w, h);
      updateLiveVideoVariables(w, h);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
      if(start_rendering){
        if (NativeGSSc.native_gl_render(0) > 0) {
          rendered_pics++;

          // first rendered frame: start audio and close the progress dialog
          if (render_first_image)
          {
            startAudioPlayback();
            // onDrawFrame runs on the GL thread, and dialog must already be assigned before
            // start_rendering becomes true.
            dialog.dismiss();
            int isH264 = NativeGSSc.native_get_h264();
            Log.i(_TAG, "isH264 = " + isH264);
            render_first_image = false;
            // The shifts are re-read after the first frame, because the native side only knows the
            // video aspect once a frame has been decoded.
            updateLiveVideoVariables(current_width, current_height);
          }
        }
      }
    }

  }

}
