package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.MediaScannerNotifier;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.Snapshot;
import com.cydenex.utility.Utility;

import java.io.File;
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

/**
 * Holds all playback state; the UI thread, the GL render thread, the AsyncTask worker and two UDP
 * listener threads read and write its plain fields directly, with no locking.
 */
public class SdCardPlayVideoActivity extends Activity {

    static final String _TAG = "mCamView-SdCardPlayVideoActivity";
    int rendered_pics = 0;
    int current_width = 0;
    int current_height = 0;
    int current_sessionID = 0;
    /**
     * Static counter that every onCreate increments; each instance copies the new value into
     * current_sessionID, so onPostExecute can tell whether a newer instance has been created since
     * its request started.
     */
    static int sessionID = 0;
    int fps = 0;
    ProgressDialog dialog;
    int prev_rendered_pics = 0;
    Button LiveView;
    GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    int modelID = -1;
    int titleBarHeight = 0;
    int play_time_ms = 0;
    CameraData cd;
    /**
     * Set to 1 when the playback-start message is handled and to -1 when the start reply reports a
     * failure.
     */
    int resultCode = -1;
    int src_width = 0;
    int src_height = 0;
    int optical_pic = 0;
    int roop = 0;
    /**
     * Recording flag that support_recording sends as one byte; stopRecording only acts when it is
     * 1.
     */
    int record_status = 0x0;
    int ondraw_count = 0x0;
    float rendered_width = 0;
    float rendered_height = 0;
    /**
     * The horizontal shift is half the native x shift and the vertical shift is the full native y
     * shift; see updateLiveVideoVariables.
     */
    float x_shift = 0;
    float y_shift = 0;
    /*gesture*/
    float swipe_x_min_distance = 0;
    float swipe_y_min_distance = 0;
    boolean start_rendering = false;
    boolean update_ptz_info = false;
    boolean resolution_updated = false;
    /**
     * Exit flags for the listener loops on ports 6038 and 6666; each loop checks its flag again
     * after every receive timeout, so a thread stops about one timeout (100 ms or 300 ms) after
     * its flag is set.
     */
    boolean end_6038 = false;
    boolean end_6666 = false;
    boolean landscape = false;
    boolean external_storage_available = false;
    boolean video_digital_scaled = false;
    boolean previous_zoom_state_in = true;
    boolean skip_zoom_out_once = false;
    /**
     * Set when the start reply has an unexpected message type; the handler reads it to choose the
     * error dialog over the normal start path.
     */
    boolean problem = false;
    /**
     * Set by the handler when a playback-start message arrives; on the first frame the renderer
     * checks it and posts that message itself if it is still false.
     */
    boolean start_replay_and_666_start = false;
    String snapshotPath = null;
    String path;
    GLSurfaceView mGLView = null;
    VideoRenderer mRenderer = null;
    LinearLayout connectionInfoLayout = null;
    LinearLayout portaitbutton;
    RelativeLayout landspacebutton;
    RelativeLayout buttonlayout;
    RelativeLayout SB;
    TextView video_fps = null;
    /**
     * Static so that the static create_audio can pick the sample rate from the size of the latest
     * audio packet; audioPlayer is shared the same way across instances.
     */
    static int audio_recvdBytes = 0x0;
    static int minBufferSize = 0x0;
    int audio_supported_state = -1; // -1: not sure, 0: no, 1: yes
    static AudioTrack audioPlayer = null;
    Handler mHandler = null;
    Handler mmHandler = null;
    /**
     * Names the SD-card recording to play; its ASCII bytes go into both the start and the stop
     * requests, so the launching intent must supply it.
     */
    String sd_time_epoch = null;

    BroadcastReceiver liveReceiver = null;
    String push_open = null;
    String push_play_status;
    int check_push;
    CamIDOnlineStatusData osd;
    ImageView irecord;
    ImageView irecord2;
    ImageView iz;

    /**
     * Writes the current frame to filePathName. A dst_w or dst_h of 0 means "use the source size".
     * Returns 0 on success, -1 if the native side has no frame size yet, and -2 if the RGB565 dump
     * wrote nothing. The caller shows the "saved" toast only when 0 is returned.
     */
    private int takeSnapshot(String filePathName, int dst_w, int dst_h, Bitmap.CompressFormat format, int quality) {
        int rval = 0;
        // The source size comes from the native decoder once and is then cached; while the decoder
        // still reports 0 for either side, each call tries again and returns -1.
        if (0 == src_width || 0 == src_height) {
            src_width = NativeGSSc.native_get_width();
            src_height = NativeGSSc.native_get_height();
        }
        if (0 != src_width && 0 != src_height) {
            if (0 == dst_w || 0 == dst_h) {
                dst_w = src_width;
                dst_h = src_height;
            }
            // The native side dumps the raw RGB565 frame to a fixed file under cd.path, and
            // Snapshot converts and scales that into the target file; every snapshot overwrites
            // the same temporary file.
            String path = cd.path + "/pic.rgb565";
            int rgb565_pic_size = NativeGSSc.saveRGB565ToDisk(path);
            if (rgb565_pic_size > 0) {
                Snapshot.RGB565ToImage(path, src_width, src_height, rgb565_pic_size, filePathName, dst_w, dst_h, format, quality);
            } else {
                rval = -2;
            }
        } else {
            rval = -1;
        }
        return rval;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i(_TAG, "onBackPressed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(_TAG, "onCreate");
        titleBarHeight = CameraList.statusBarHeight;
        // Incremented first, so this instance's id is fixed before SetupConnectionTask starts and
        // later compares against it.
        current_sessionID = ++sessionID;
        super.onCreate(savedInstanceState);
        ControlProcess.getInstance().addActivity(this);
        Display display = getWindowManager().getDefaultDisplay();
        current_width = display.getWidth();
        current_height = display.getHeight();

        setContentView(R.layout.sd_video);

        // Unless SplashScreen disables it, uncaught exceptions on any thread go to CrashHandler
        // from here on.
        if (!SplashScreen.disable_chash_handle) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        landspacebutton = (RelativeLayout) findViewById(R.id.landbuttonlayout);
        portaitbutton = (LinearLayout) findViewById(R.id.snapshotRecordingLayout);
        SB = (RelativeLayout) findViewById(R.id.seekbarLayout);
        irecord = (ImageView) findViewById(R.id.recording_normal);
        irecord2 = (ImageView) findViewById(R.id.recording_normal_vertical);
        irecord.setVisibility(View.GONE);
        irecord2.setVisibility(View.GONE);
        mRenderer = new VideoRenderer();
        mGLView = (GLSurfaceView) findViewById(R.id.myCustomSurface);
        mGLView.setRenderer(mRenderer);

        // The launching intent must carry CameraData; push_status is optional and only decides
        // whether the live-view button is shown.
        cd = (CameraData) getIntent().getExtras().getSerializable("CameraData");
        push_open = (String) getIntent().getExtras().getSerializable("push_status");
        Log.i(_TAG, "====== model id =" + cd.model_id);
        Log.i(_TAG, "====== function_version =" + cd.function_version);
        Log.i(_TAG, "====== support_speaker =" + cd.support_speaker);

        sd_time_epoch = getIntent().getExtras().getString("get_time_to_play");
        Log.i(_TAG, "get_time_to_play" + sd_time_epoch);


        String title = String.format("%s / %s", cd.name, cd.camId);
        setTitle(title);

        if (connectionInfoLayout == null) {
            connectionInfoLayout = (LinearLayout) findViewById(R.id.connectionInfoLayout);
        }

        // The starting orientation picks which button group is visible; onConfigurationChanged
        // makes the same choice on each later rotation.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            landspacebutton = (RelativeLayout) findViewById(R.id.landbuttonlayout);
            portaitbutton = (LinearLayout) findViewById(R.id.snapshotRecordingLayout);
            buttonlayout = (RelativeLayout) findViewById(R.id.buttonlayout);
            portaitbutton.setVisibility(View.INVISIBLE);
            landspacebutton.setVisibility(View.VISIBLE);
            buttonlayout.setVisibility(View.GONE);
            connectionInfoLayout.setVisibility(View.INVISIBLE);

        } else {
            portaitbutton.setVisibility(View.VISIBLE);
            landspacebutton.setVisibility(View.INVISIBLE);
            connectionInfoLayout.setVisibility(View.INVISIBLE);
        }

        TextView camname = (TextView) findViewById(R.id.camname);
        camname.setText(cd.name);
        camname.setSelected(true); // set focus to textView
        external_storage_available = Utility.isExternalStorageAvailable();

        // Snapshots go to DCIM/<app name>/<camera name>/ on external storage, and the path ends
        // with a slash so a timestamp and extension can be appended directly. Without external
        // storage snapshotPath stays null and the snapshot button only shows a toast.
        if (external_storage_available == true) {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory().getPath());
            sb.append("/DCIM/" + MCamView.app_name);
            sb.append("/");
            sb.append(cd.name);
            sb.append("/");
            snapshotPath = sb.toString();
            File f = new File(snapshotPath);
            f.mkdirs();
        }
        dialog = new ProgressDialog(this);

        ///////////////////////////////////////
        // disconect button click listener
        ///////////////////////////////////////
        final Button disconnect = (Button) findViewById(R.id.disconnect);
        disconnect.setSelected(true);
        disconnect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags ends the 6038 listener, whose finally block then sends the
                // stop request, and makes the audio thread release its AudioTrack.
                end_6038 = true;
                end_6666 = true;
                disconnect.setPressed(true);
                finish();
            }
        });

        ///////////////////////////////////////
        // Live button click listener
        ///////////////////////////////////////
        LiveView = (Button) findViewById(R.id.LiveView);
        LiveView.setSelected(true);
        if (push_open != null)
            LiveView.setVisibility(View.VISIBLE);
        LiveView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The stop request is always sent and both loops are told to end before anything
                // else. The live view is opened only when the button already reports a pressed
                // state and push_open is non-null; otherwise the click just marks the button
                // pressed.
                stopConnection();
                end_6038 = true;
                end_6666 = true;
                if (LiveView.isPressed() && push_open != null) {
                    LiveView.setPressed(false);
                    Intent _intent = new Intent();
                    Bundle _bundle = new Bundle();
                    _bundle.putSerializable("CameraData", cd);
                    _intent.setClass(SdCardPlayVideoActivity.this, LiveVideoActivity.class);
                    _intent.putExtras(_bundle);
                    startActivity(_intent);
                    finish();
                }
                LiveView.setPressed(true);

            }
        });

        ///////////////////////////////////////
        // snapshot click listener
        ///////////////////////////////////////
        ImageView iv = (ImageView) findViewById(R.id.snapshot_liveVideo);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!external_storage_available) {
                    Toast.makeText(
                            SdCardPlayVideoActivity.this,
                            getString(R.string.please_insert_an_sd_card),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The file name is the current time formatted by MCamView.sdf plus .png;
                    // passing 0 and 0 to takeSnapshot keeps the source resolution.
                    String currentTimeString = MCamView.sdf.format(new Date());
                    String snapshotFileName = snapshotPath + currentTimeString + ".png";
                    Log.i(_TAG, "snapshotFileName = " + snapshotFileName);
                    //save to sdcard
                    if (0 != takeSnapshot(snapshotFileName, 0, 0, Bitmap.CompressFormat.PNG, 100)) {
                        Toast.makeText(
                                SdCardPlayVideoActivity.this,
                                getString(R.string.error),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //toast
                    Toast.makeText(
                            SdCardPlayVideoActivity.this,
                            getString(R.string.lvideo_snapshot_saved),
                            Toast.LENGTH_SHORT).show();
                    //add to media scanner
                    new MediaScannerNotifier(SdCardPlayVideoActivity.this, snapshotFileName, null);
                }
            }
        });

        // Runs on the UI thread. The 6038 listener posts code 84 and the playback-start reply
        // here, and the renderer posts the playback-start code if its first frame arrives before
        // any reply.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 81:
                        // Records that playback start was seen, which stops the renderer from
                        // posting its own start message.
                        start_replay_and_666_start  = true;
                        dialog.isShowing();
                        // problem is true only when the start reply had the wrong message type;
                        // pressing OK in this dialog ends both loops and closes the activity.
                        if (problem) {
                            MsgDialog errorDialog = new MsgDialog(SdCardPlayVideoActivity.this, R.string.error, R.string.sd_retrieveFailed, false, R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    end_6038 = true;
                                    end_6666 = true;
                                    finish();
                                }
                            });
                            errorDialog.Show();

                        } else {

                            // A model id of 0 is filled in from a camera list,
                            // MCamView.camDataArray when it exists and otherwise the push list;
                            // entries match by camId and the last match wins.
                            if (cd.model_id == 0) {
                                if (MCamView.camDataArray != null) {
                                    for (int i = 0; i < MCamView.camDataArray.size(); i++) {
                                        if (cd.camId.equals(MCamView.camDataArray.get(i).camId)) {
                                            cd.model_id = MCamView.camDataArray.get(i).model_id;
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < MessageReceivedActivity.push_camDataArray.size(); i++) {
                                        if (cd.camId.equals(MessageReceivedActivity.push_camDataArray.get(i).camId)) {
                                            cd.model_id = MessageReceivedActivity.push_camDataArray.get(i).model_id;
                                        }
                                    }
                                }

                            }
                        }
                        Log.i(_TAG, "Streaming type === " + cd.streamingType);
                        resultCode = 1;
                        break;
                    case 84:
                        // Code 84 from the 6038 listener; pressing OK sends the stop request and
                        // closes the activity.
                        MsgDialog md = new MsgDialog(SdCardPlayVideoActivity.this, -1, R.string.lvideo_disconnected, false, R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                stopConnection();
                                finish();
                            }

                        });
                        md.Show();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };


        // Sends the playback request off the UI thread; the listener, parsing and error dialogs
        // all follow from its reply in onPostExecute.
        new SetupConnectionTask().execute(cd);


    }

    ////////////////////////////////////////////////////
    // Screen orientation changed
    ////////////////////////////////////////////////////
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(_TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);


        if (connectionInfoLayout == null) {
            connectionInfoLayout = (LinearLayout) findViewById(R.id.connectionInfoLayout);
        }

        // Landscape hides the portrait controls, the button bar and the seek bar, and portrait
        // shows them again; connectionInfoLayout stays invisible in both.
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            connectionInfoLayout.setVisibility(View.INVISIBLE);
            buttonlayout = (RelativeLayout) findViewById(R.id.buttonlayout);
            buttonlayout.setVisibility(View.GONE);
            // SB is hidden on landscape and shown again when returning to portrait.
            SB.setVisibility(View.INVISIBLE);
            portaitbutton.setVisibility(View.INVISIBLE);
            landspacebutton.setVisibility(View.VISIBLE);

        } else {
            connectionInfoLayout.setVisibility(View.INVISIBLE);
            buttonlayout = (RelativeLayout) findViewById(R.id.buttonlayout);
            buttonlayout.setVisibility(View.VISIBLE);
            SB.setVisibility(View.VISIBLE);
            portaitbutton.setVisibility(View.VISIBLE);
            landspacebutton.setVisibility(View.INVISIBLE);
        }
    }

    ////////////////////////////////////////////////////
    // Stop Recording
    ////////////////////////////////////////////////////
    private void stopRecording() {
        // Acts only while recording: it clears the flag and sets path to an app-private file named
        // after the camera id, which support_recording later sends as its payload.
        if (record_status == 0x1) {
            record_status = 0x0;
            path = getFileStreamPath(cd.camId).toString();
        }
    }

    ////////////////////////////////////////////////////
    // stop connect
    ////////////////////////////////////////////////////
    private void stopConnection() {
        // Sends one stop request to the local service and does not wait for an answer.
        Log.i(_TAG, "stopConnection");
        DatagramSocket sock = null;
        try {
            // Binds the same local port 6038 as the start request, which works only when no other
            // socket holds it; the 6038 listener closes its own socket before calling this for
            // that reason. If binding fails, the SocketException is logged and no stop request is
            // sent.
            sock = new DatagramSocket(6038);
            sock.setSoTimeout(1000);
            // create msg pkt
            // pw/filename need end with 0
            byte camid_array[] = EncodingUtils.getAsciiBytes(cd.camId);
            byte passwd_array[] = EncodingUtils.getAsciiBytes(cd.password);
            byte sd_file_array[] = EncodingUtils.getAsciiBytes(sd_time_epoch);
            int passwd_len = cd.password.length();
            int passwd_plus_sd_file_len = (passwd_len + sd_file_array.length);
            // 28 fixed bytes plus both strings. For example, password "abc" and a ten-character
            // file name give 3+10+28 = 41 bytes with msg[3] = 37: password at 23–25, NUL at 26,
            // file type at 27, its length 11 at 28, the name at 29–38, NUL at 39 and 0xFE at 40.
            // msg[2] stays 0, so only lengths under 256 fit the length field.
            int pkt_len = passwd_plus_sd_file_len + 28;
            byte msg[] = new byte[pkt_len];
            msg[0] = (byte) 0xAB; // MAGIC_ID_1ST_BYTE
            msg[1] = (byte) 0xCD; // MAGIC_ID_2ND_BYTE
            msg[2] = (byte) 0x0;
            msg[3] = (byte) (pkt_len - 4);   // total len minus magic id

            msg[4] = (byte) 0x1;
            msg[5] = (byte) 82;
            msg[6] = 0x1;
            msg[7] = 0x01;
            msg[8] = 0x00;
            msg[9] = 0x02;
            msg[10] = (byte) 0x0A; // camid
            msg[11] = camid_array[0];
            msg[12] = camid_array[1];
            msg[13] = camid_array[2];
            msg[14] = camid_array[3];
            msg[15] = camid_array[4];
            msg[16] = camid_array[5];
            msg[17] = camid_array[6];
            msg[18] = camid_array[7];
            msg[19] = camid_array[8];
            msg[20] = (byte) 0x00; // var; we have 2 variable here: password and sd_file name
            msg[21] = (byte) 3; // password
            msg[22] = (byte) (passwd_len + 1); // ended with \0

            // password
            for (int i = 0; i < passwd_len; i++) {
                msg[23 + i] = passwd_array[i];
            }

            msg[23 + passwd_len] = 0x0; // /0

            // sd file name
            msg[24 + passwd_len] = (byte) 0x69;
            msg[25 + passwd_len] = (byte) (sd_file_array.length + 1); // ended with \0
            for (int i = 0; i < sd_file_array.length; i++) {
                msg[26 + passwd_len + i] = sd_file_array[i];
                if (MCamView.Debug_only) {
                    Log.i(_TAG, String.format("file name = %c", msg[26 + passwd_len + i]));
                }
            }
            msg[26 + passwd_plus_sd_file_len] = 0x0; // /0
            msg[27 + passwd_plus_sd_file_len] = (byte) 0xFE; // end of message


            // The request goes to the local service on loopback port 6037; since nothing is
            // received, the one-second timeout never comes into play.
            InetAddress local = InetAddress.getByName("127.0.0.1");
            int serverPort = 6037;
            DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);

            try {
                sock.send(p);
                Log.i(_TAG, "Stop request sent!");
            } catch (IOException ie) {
                Log.e(_TAG, "IOException, ie = " + ie.toString());
            }
        } catch (SocketException e) {
            Log.e(_TAG, "SocketException = " + e.toString());
        } catch (UnknownHostException uhe) {
            Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
        } finally {
            if (sock != null) {
                sock.close();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Both loops stop within their timeouts, and the 6038 listener then sends the stop request
        // from its finally block.
        end_6038 = true;
        end_6666 = true;
        Log.i(_TAG, "onDestroy");
        super.onDestroy();
    }

    public static void create_audio() {
        // The first audio packet's size picks the format: under 2304 bytes gives 8000 Hz,
        // otherwise 32000 Hz. Both are mono 16-bit PCM in stream mode with four times the minimum
        // buffer, so a 1600-byte packet gives 8000 Hz.
        if (audio_recvdBytes < 2304) {
            minBufferSize = (int) AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize << 2, AudioTrack.MODE_STREAM);
        } else {
            minBufferSize = (int) AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 32000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize << 2, AudioTrack.MODE_STREAM);
        }
    }

    ////////////////////////////////////////////////////
    // audio play back
    ////////////////////////////////////////////////////
    boolean audioPlayStarted = false;
    int f_size = 0;
    /**
     * Receives PCM datagrams on port 6666 and writes each one into the shared AudioTrack until
     * end_6666 is set. The track is created when the first packet arrives, so its sample rate can
     * follow that packet's size.
     */
    private void startAudioPlayback() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                DatagramSocket socket = null;
                byte[] buf;

                int overallBytes = 0;
                Log.i(_TAG, "Thread listen on 6666 start!");
                boolean create_audio_first = true;
                try {
                    socket = new DatagramSocket(6666);
                    buf = new byte[2400];
                    java.net.DatagramPacket packet = new java.net.DatagramPacket(buf, buf.length);
                    // The 300 ms timeout makes receive return regularly, so end_6666 is checked
                    // again even when no audio arrives.
                    socket.setSoTimeout(300);

                    while (!end_6666) {
                        try {
                            socket.receive(packet);
                            // Stored in the static field before create_audio runs, so the rate
                            // choice uses this packet's size.
                            audio_recvdBytes = packet.getLength();
                            if (create_audio_first) {
                                create_audio();
                                create_audio_first = false;
                            }
                            if (audio_recvdBytes > 0) {

                                // Amounts added to f_size per packet: 800 for packets under 2304
                                // bytes, otherwise 288; for example, three 1600-byte packets add
                                // 2400.
                                int audio_len = audio_recvdBytes < 2304? 800 : 288;
                                f_size += audio_len;
                                audioPlayer.write(buf, 0, audio_recvdBytes);
                                // play() is called once, after the first packet has been written,
                                // and from then on the audio state is marked as supported.
                                if (!audioPlayStarted) {
                                    overallBytes += audio_recvdBytes;
                                    audioPlayStarted = true;
                                    audioPlayer.play();
                                    audio_supported_state = 1;
                                }
                            }
                        } catch (InterruptedIOException iioe) {
                            // receive timeout, check end flag again
                        }
                    }
                    // On a normal exit the track is released here and set to null, so the finally
                    // block releases it only after an exception.
                    audioPlayer.flush();
                    audioPlayer.stop();
                    audioPlayer.release();
                    audioPlayer = null;
                } catch (Exception e) {
                    Log.e(_TAG, "S audio: Error: " + e);
                } finally {
                    if (audioPlayer != null) {
                        audioPlayer.flush();
                        audioPlayer.stop();
                        audioPlayer.release();
                        audioPlayer = null;
                    }
                    // Closing the socket frees port 6666 for the next playback.
                    if (socket != null)
                        socket.close();
                    Log.i(_TAG, "Thread listen on 6666 ended!");
                }
            }
        };
        thread.start();
    }

    @Override
    protected void onPause() {
        Log.i(_TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i(_TAG, "onResume");
        super.onResume();
    }

    /**
     * Splits an int into four bytes, most significant first; 0x01020304 becomes {1,2,3,4}, so
     * index 3 holds the low byte, which support_recording reads.
     */
    public byte[] toByteArray(int number) {
        int temp = number;
        byte[] ba = new byte[4];
        // Java uses Big Indian, so we have to
        // store the bytes in reversed order.
        for (int i = 3; i > -1; i--) {
            ba[i] = new Integer(temp & 0xff).byteValue();
            temp = temp >> 8;
        }
        return ba;
    }
    ////////////////////////////////////////////////////
    // render
    ////////////////////////////////////////////////////
    class VideoRenderer implements GLSurfaceView.Renderer {
        static final String _TAG = "mCamView-VideoRenderer";
        boolean render_first_image = true;

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Log.i(_TAG, "glFlush");
            // Runs every time GLSurfaceView creates a surface, so the native GL state is rebuilt
            // for each new surface and the frame counter restarts at 0.
            NativeGSSc.native_gl_create();
            NativeGSSc.native_gl_reInit();

            rendered_pics = 0;
        }

        private void updateLiveVideoVariables(int w, int h) {
            current_width = w;
            current_height = h;

            float tmp_x_shift = NativeGSSc.native_get_x_shift();
            // The x shift is halved, while the rendered size subtracts both full shifts, and a
            // swipe must cover a fifth of the rendered size. For example, a 1080×1920 surface with
            // native shifts 200 and 100 gives x_shift 100, a rendered size of 880×1820 and swipe
            // minimums of 176 and 364.
            x_shift = tmp_x_shift / 2;
            y_shift = NativeGSSc.native_get_y_shift();

            rendered_width = (w - tmp_x_shift);
            rendered_height = (h - y_shift);
			/*gesture*/
            swipe_x_min_distance = (float) rendered_width / 5;
            swipe_y_min_distance = (float) rendered_height / 5;

            if (MCamView.Debug_only) {
                Log.i(_TAG, String.format("shift x = %f, y = %f, rendered w = %f, h = %f", x_shift, y_shift, rendered_width, rendered_height));
            }
        }


        public void onSurfaceChanged(GL10 gl, int w, int h) {

            NativeGSSc.native_gl_resize(w, h);
            updateLiveVideoVariables(w, h);

        }

        public void onDrawFrame(GL10 gl) {
            // native_gl_render returns a positive value only when it has drawn a frame; the code
            // below counts drawn frames and runs the first-frame setup once.
            int rval = NativeGSSc.native_gl_render(0);
            if (rval > 0) {
                rendered_pics++;

                if (render_first_image) {
                    // Audio choice on the first frame: streaming type 1 starts the audio thread
                    // with state 0, which becomes 1 once a packet plays. The listed model ids
                    // force streaming type 0 and start audio, and any other model gets state -1
                    // with no audio thread.
                    if (1 == cd.streamingType) {
                        audio_supported_state = 0;
                        startAudioPlayback();
                    } else {
                        if (cd.model_id == 101 || cd.model_id == 102 || cd.model_id == 26 || cd.model_id == 26 || cd.model_id == 25 ||
                                cd.model_id == 24 || cd.model_id == 23 || cd.model_id == 132 ||
                                cd.model_id == 131 || cd.model_id == 133 || cd.model_id == 135 || cd.model_id == 136 ||
                                cd.model_id == 151 || cd.model_id == 152 || cd.model_id == 142 || cd.model_id == 141 ||
                                cd.model_id == 111 || cd.model_id == 112 || cd.model_id == 121) {
                            audio_supported_state = 1;
                            cd.streamingType = 0;
                            startAudioPlayback();
                        } else
                            audio_supported_state = -1; // the others
                    }
                    // If the 6038 listener has not delivered a playback-start reply by the first
                    // frame, the renderer clears problem and posts that message itself, so the
                    // handler still receives one.
                    if (start_replay_and_666_start == false) {
                        problem = false;
                        Log.i(_TAG, "can't catcch playback start");
                        Message msg3 = mHandler.obtainMessage();
                        msg3.what = Enumerations.GSS_MSG_PLAYBACK_START_REP;
                        msg3.sendToTarget();
                    }
                    // dialog closed only when first image displayed
                    dialog.dismiss();
                    Log.i(_TAG, "gl  first");
                    render_first_image = false;
                    // Reads the native shifts again with the stored surface size now that a frame
                    // has been drawn.
                    updateLiveVideoVariables(current_width, current_height);
                }
            }
        }
    }

    ////////////////////////////////////////////////////
    // start and setup streaming task (ASYNC)
    ////////////////////////////////////////////////////
    private class SetupConnectionTask extends AsyncTask<CameraData, String, byte[]> {
        boolean cancelled = false;

        @Override
        protected void onPreExecute() {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.lvideo_locating));
            // Cancel ends both loops and closes the activity; cancelled also makes onPostExecute
            // ignore any reply that arrives later.
            dialog.setButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    cancelled = true;
                    end_6038 = true;
                    end_6666 = true;

                    finish();
                }
            });
            dialog.setOnKeyListener(
                    new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey
                                (DialogInterface
                                         dialog, int
                                         keyCode, KeyEvent event) {

                            // The first Back press (repeats are ignored) sets cancelled and closes
                            // the activity, but it leaves the loop flags untouched and only
                            // dismisses the dialog.
                            if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
                                Log.d("xxxx", "recvd keycode_back, ignore it!");
                                cancelled = true;
                                dialog.dismiss();

                                finish();
                                return true;
                            }
                            return false;
                        }
                    });
            dialog.show();
        }

        @Override
        protected byte[] doInBackground(CameraData... args) {
            // This local cd hides the outer field; it is the object that onCreate passed in.
            CameraData cd = args[0];
            DatagramSocket sock = null;
            try {
                // Bound to local port 6038 with a five-second reply timeout.
                sock = new DatagramSocket(6038);
                sock.setSoTimeout(5000);

                // create msg pkt
                byte camid_array[] = EncodingUtils.getAsciiBytes(cd.camId);
                byte passwd_array[] = EncodingUtils.getAsciiBytes(cd.password);
                byte sd_file_array[] = EncodingUtils.getAsciiBytes(sd_time_epoch);
                int passwd_len = cd.password.length();
                int passwd_plus_sd_file_len = (passwd_len + sd_file_array.length);

                int pkt_len = passwd_plus_sd_file_len + 28;
                byte msg[] = new byte[pkt_len];
                msg[0] = (byte) 0xAB; // MAGIC_ID_1ST_BYTE
                msg[1] = (byte) 0xCD; // MAGIC_ID_2ND_BYTE
                msg[2] = (byte) 0x0;
                msg[3] = (byte) (pkt_len - 4);   // total len minus magic id

                msg[4] = (byte) 0x1;
                // Same layout as the stop request in stopConnection, with message type 80 instead
                // of 82.
                msg[5] = (byte) 80;
                msg[6] = 0x1;
                msg[7] = 0x01;
                msg[8] = 0x00;
                msg[9] = 0x02;
                msg[10] = (byte) 0x0A; // camid
                msg[11] = camid_array[0];
                msg[12] = camid_array[1];
                msg[13] = camid_array[2];
                msg[14] = camid_array[3];
                msg[15] = camid_array[4];
                msg[16] = camid_array[5];
                msg[17] = camid_array[6];
                msg[18] = camid_array[7];
                msg[19] = camid_array[8];
                msg[20] = (byte) 0x00; // var; we have 2 variable here: password and sd_file name
                msg[21] = (byte) 3; // password
                msg[22] = (byte) (passwd_len + 1); // ended with \0
                // password
                for (int i = 0; i < passwd_len; i++) {
                    msg[23 + i] = passwd_array[i];
                }

                msg[23 + passwd_len] = 0x0; // /0

                // sd file name
                msg[24 + passwd_len] = (byte) 0x69;
                msg[25 + passwd_len] = (byte) (sd_file_array.length + 1); // ended with \0
                for (int i = 0; i < sd_file_array.length; i++) {
                    msg[26 + passwd_len + i] = sd_file_array[i];
                    Log.i(_TAG, String.format("file name = %c", msg[26 + passwd_len + i]));
                }
                msg[26 + passwd_plus_sd_file_len] = 0x0; // /0

                msg[27 + passwd_plus_sd_file_len] = (byte) 0xFE; // end of message
                InetAddress local = InetAddress.getByName("127.0.0.1");
                int serverPort = 6037;
                DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);

                try {
                    sock.send(p);
                    byte buf[] = new byte[1514]; // play reply
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    // The socket is closed before returning so the listener thread in
                    // onPostExecute can bind port 6038 again. A receive timeout returns null,
                    // which onPostExecute shows as a connection failure.
                    sock.receive(packet);
                    sock.close();
                    sock = null;
                    Log.i(_TAG, "Recv play reply!");
                    return buf;
                } catch (InterruptedIOException iioe) {
                    Log.i(_TAG, "sock.receive timeout!!!");
                    sock.close();
                    return null; //fail, timeout
                } catch (IOException ie) {
                    Log.e(_TAG, "IOException, ie = " + ie.toString());
                }
            } catch (SocketException e) {
                Log.e(_TAG, "SocketException = " + e.toString());
            } catch (UnknownHostException uhe) {
                Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
            } finally {
                if (sock != null) {
                    sock.close();
                }
            }

            return null; // fail
        }

        /**
         * Checks the magic bytes 0xAB 0xCD, version 1 and that byte 5 equals
         * GSS_MSG_PLAYBACK_START_REP, returning -1, -2 or -3 on a mismatch (-3 also sets problem).
         * It then walks the variables from offset 6 as type, length, value, taking the response
         * code from type 9 and the failure reason from type 10. It returns 0 when the response
         * code is 0 and otherwise the failure reason, which defaults to 1.
         */
        int parsePlaybackReply(byte pkt[]) {
            byte failedReason = 1;
            int dataLen, ptr;
            byte responseCode = 1;
            if ((byte) 0xAB != pkt[0] || (byte) 0xCD != pkt[1]) {
                Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
                return -1;
            }
            if (1 != pkt[4]) {
                Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
                return -2;
            }

            int rep_op = Utility.toUnsigned(pkt[5]);
            Log.e(_TAG, String.format("playback start rep = %d", rep_op));
            if (Enumerations.GSS_MSG_PLAYBACK_START_REP != pkt[5]) {
                problem = true;
                Log.e(_TAG, String.format("message type %d isn't GSS_MSG_PLAYBACK_START_REP(%d)", pkt[5], Enumerations.GSS_MSG_PLAYBACK_START_REP));
                return -3;
            }
            // dataLen is read big-endian from bytes 2 and 3, and each step moves on by 2 plus the
            // unsigned length byte. For example, [9,1,0] at offset 6 and [10,1,5] at offset 9 set
            // responseCode 0 and failedReason 5 and move ptr to 9 and then to 12.
            dataLen = ((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF);
            ptr = 6;
            while (ptr < dataLen) {
                switch (pkt[ptr]) {
                    case 1:
                        break;
                    case 9:
                        responseCode = pkt[ptr + 2];
                        break;
                    case 10:
                        failedReason = pkt[ptr + 2];
                        break;
                    default:
                        Log.e(_TAG, String.format("unknown variable 0x%x", pkt[ptr]));
                        break;
                }
                ptr += 2 + Utility.toUnsigned(pkt[ptr + 1]);
            }
            Log.d(_TAG, "Parse done!");
            if (0 == responseCode) {
                String a = String.format("Play success!");
                Log.i(_TAG, a);
            } else {
                String a = String.format("responseCode = %d, failedReason = %d", responseCode, failedReason);
                Log.e(_TAG, a);
                return failedReason;
            }

            return 0;
        }

        @Override
        protected void onPostExecute(byte[] rxMsg) {
            // If a newer instance exists or the user cancelled, this result is stale, so only the
            // dialog text changes and nothing is started.
            if (current_sessionID != sessionID || cancelled) {
                dialog.setMessage(getString(R.string.lvideo_loadingVideo));
                return;
            }

            if (rxMsg == null) {
                MsgDialog md = new MsgDialog(SdCardPlayVideoActivity.this
                        , R.string.error, R.string.lvideo_connection_failed, false, R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        end_6038 = true;
                        end_6666 = true;
                        finish();
                    }
                });
                dialog.dismiss();
                md.Show();
            } else {
                // start receiving AV
                start_rendering = true;
                // Listens on port 6038 and forwards code 84 and the playback-start reply to
                // mHandler, ignoring other message types. Its 100 ms timeout limits how long
                // end_6038 takes to stop it.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        DatagramSocket socket = null;
                        Log.i(_TAG, "Thread listen on 6038 start!");
                        byte[] buf;
                        int msg_type;
                        try {
                            socket = new DatagramSocket(6038);
                            buf = new byte[1514];
                            java.net.DatagramPacket packet = new java.net.DatagramPacket(buf, buf.length);
                            socket.setSoTimeout(100);
                            while (!end_6038) {
                                try {
                                    socket.receive(packet);
                                    msg_type = Utility.toUnsigned(buf[5]);
                                    Log.d(_TAG, String.format("msg_type = 0x%x", msg_type));
                                    switch (msg_type) {
                                        case 84:
                                            Message msg2 = mHandler.obtainMessage();
                                            msg2.what = msg_type;
                                            msg2.sendToTarget();
                                            break;
                                        case Enumerations.GSS_MSG_PLAYBACK_START_REP:
                                            // A correct start reply seen by the listener clears
                                            // problem.
                                            problem = false;
                                            Log.i(_TAG, "catch GSS_MSG_PLAYBACK_START_REP");
                                            Message msg3 = mHandler.obtainMessage();
                                            msg3.what = msg_type;
                                            msg3.sendToTarget();
                                            break;
                                    }

                                } catch (InterruptedIOException iioe) {
                                    // receive timeout, check end flag again
                                }
                            }
                        } catch (Exception e) {
                            Log.e(_TAG, "S: Error: " + e);
                        } finally {
                            if (socket != null)
                                socket.close();
                            // Runs after the socket is closed, so the stop request can bind port
                            // 6038; every exit from the listener, including errors, therefore
                            // tries to send a stop request.
                            stopConnection();
                            Log.i(_TAG, "Thread listen on 6038 ended!");
                        }
                    }
                };
                thread.start();
                int failedReason = parsePlaybackReply(rxMsg);
                if (0 != failedReason) {
                    int errId = R.string.sd_retrieveFailed;
                    resultCode = -1;
                    Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
                    MsgDialog md = new MsgDialog(SdCardPlayVideoActivity.this
                            , R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            end_6038 = true;
                            end_6666 = true;
                            finish();
                        }
                    });
                    // A -3 result leaves the error to the handler, which checks problem; the
                    // dialog here also needs the progress dialog to still be showing, and the
                    // first rendered frame dismisses it.
                    if (-3 != failedReason && dialog.isShowing()) {
                        dialog.dismiss();
                        md.Show();
                    }
                }

            }
        }
    }

    ////////////////////////////////////////////////////
    // AsyncTask
    ////////////////////////////////////////////////////
    private class support_recording extends AsyncTask<String, Void, byte[]> {
        @Override
        protected byte[] doInBackground(String... args) {
            byte[] rxMsg = null;

            // path must already be set, which stopRecording does, before this runs.
            byte data[] = EncodingUtils.getAsciiBytes(path);
            String camid = args[0];
            int data_len = data.length;
            DatagramSocket sock = null;
            try {
                byte camid_array[] = EncodingUtils.getAsciiBytes(camid);
                sock = new DatagramSocket();
                sock.setSoTimeout(300);

                // 28 fixed bytes plus the path. For example, a 40-byte path gives 68 bytes with
                // msg[3] = 64: the path at 26–65, NUL at 66 and 0xFE at 67.
                int pkt_len = data_len + 28;
                byte msg[] = new byte[pkt_len];
                msg[0] = (byte) 0xAB; // MAGIC_ID_1ST_BYTE
                msg[1] = (byte) 0xCD; // MAGIC_ID_2ND_BYTE
                msg[2] = (byte) 0x0;
                msg[3] = (byte) (pkt_len - 4);   // total len minus magic id
                msg[4] = (byte) 0x1;
                msg[5] = (byte) 0x39;
                msg[6] = 0x1;
                msg[7] = 0x1;
                msg[8] = 0x00;
                msg[9] = 0x02;
                msg[10] = (byte) 0x0A;
                msg[11] = camid_array[0];
                msg[12] = camid_array[1];
                msg[13] = camid_array[2];
                msg[14] = camid_array[3];
                msg[15] = camid_array[4];
                msg[16] = camid_array[5];
                msg[17] = camid_array[6];
                msg[18] = camid_array[7];
                msg[19] = camid_array[8];
                msg[20] = 0x0;
                msg[21] = (byte) 0x14;
                msg[22] = 0x1;
                msg[23] = toByteArray(record_status)[3];

                msg[24] = (byte) 0x44;
                msg[25] = (byte) (data.length + 1); // ended with \0
                for (int i = 0; i < data.length; i++) {
                    msg[26 + i] = data[i];

                }
                msg[26 + data_len + 0] = 0x0;
                msg[26 + data_len + 1] = (byte) 0xFE; // end of message

                InetAddress local = InetAddress.getByName("127.0.0.1");
                int serverPort = 6037;
                DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);

                try {
                    sock.send(p);
                } catch (InterruptedIOException iioe) {
                    return null; //fail, timeout
                } catch (IOException ie) {
                    Log.e(_TAG, "IOException, ie = " + ie.toString());
                }
            } catch (SocketException e) {
                Log.e(_TAG, "SocketException = " + e.toString());
            } catch (UnknownHostException uhe) {
                Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
            } finally {
                if (sock != null) {
                    sock.close();
                }
            }
            return rxMsg;
        }
    }
}
