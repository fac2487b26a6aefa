package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.NetworkStateReceiver;
import java.util.Timer;

public class LiveVideoActivity extends Activity implements NetworkStateReceiver.NetworkStateReceiverListener, ViewPager.OnPageChangeListener
{
    int current_sessionID                       = 0;
    static int sessionID                        = 0;
    static AudioTrack audioPlayer               = null;

    MsgDialog md                                = null;
    CameraData cd;
    private ProgressDialog dialog;
    String camera_ip_addr;
    String cd_clientModelID;
    String gen_clientModeID;
    Handler gen_handler;
    ImageView ialarm;
    ImageView ialarm2;
    ImageView imic;
    ImageView imic2;
    ImageView iz;
    ImageView iz2;
    int use_auto_upgrade;
    int modelID                                 = -1;
    int resultCode                              = -1;
    int cd_firmware                             = 0;
    int cd_config_version                       = 0;
    int gen_config_version                      = 0;
    int gen_firmware                            = 0;
    boolean start_rendering                     = false;
    boolean end                                 = false;
    boolean end_6666                            = false;
    boolean upgrade_syn                         = false;
    boolean support_temperature                 = false;
    boolean support_http_auto_upgrade           = false;
    boolean use_http_auto_upgrade               = false;
    GLSurfaceView mGLView                       = null;
    TextView video_fps                          = null;
    int audio_supported_state                   = -1;
    Handler mHandler                            = null;
    Timer T                                     = new Timer();
    boolean show_change_pw                      = false;

    /**
     * Completion handler for the connection attempt; only the result handling runs on the UI
     * thread here, the byte[] is the camera's reply to the play request or null when nothing
     * usable came back.
     */
    private class SetupConnectionTask extends AsyncTask <CameraData, String, byte[]>
    {

        /**
         * Set from outside to make onPostExecute treat the result like a stale session, so a late
         * reply never opens dialogs or starts rendering.
         */
        boolean cancelled = false;
        @Override
        protected void onPostExecute(byte[] rxMsg)
        {
            // sessionID is static and shared by every instance, so a reply is acted on only if
            // this activity still owns the newest session; a reply for an older session falls
            // through to the else branch and only marks the activity as ending.
            if(current_sessionID==sessionID && cancelled == false)
            {
                if(rxMsg == null)
                {
                    // md is reused as a guard so a second failed reply never stacks another error
                    // dialog on top of the first one.
                    if(md==null)
                    {
                        md = new MsgDialog(LiveVideoActivity.this, R.string.lvideo_connection_failed, R.string.null_string, false, R.string.ok, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Both end flags are set before finish() so loops that poll them
                                // stop instead of touching a closing activity.
                                end_6666 = true;
                                end = true;
                                dialog.dismiss();
                                System.runFinalization();
                                Runtime.getRuntime().gc();
                                System.gc();
                                LiveVideoActivity.this.finish();
                            }
                        });

                        md.Show();
                    }
                }
                else
                {
                    // parsePlayReply returns 0 on success and a failure code otherwise; it also
                    // fills modelID, which is read just below.
                    int failedReason = parsePlayReply(rxMsg);

                    if(failedReason == 0) // 0 : play successful
                    {
                        if (SplashScreen.is_JSS){
                            new GetOtherEventOnOFF().execute(cd.camId);
                        }
                        Log.i("mCamView-LiveVideoActivity", "MODELID == "+modelID);
                        // The model reported in the reply is used only when the stored camera data
                        // has no positive model id, so a known model id always wins.
                        if(cd.model_id<=0)
                            cd.model_id = modelID;
                        // Speaker models get the mic and alarm buttons; the check mixes
                        // cd.model_id and the reply's modelID for 141, so it can differ from the
                        // stored model when the two disagree.
                        if(cd.support_speaker == 1 || cd.model_id == 23 || cd.model_id == 24 || cd.model_id == 131 || cd.model_id == 133 || cd.model_id == 131 || cd.model_id == 151 || cd.model_id == 152 || cd.model_id ==132 || modelID == 141 || cd.model_id == 142 || cd.model_id == 111 || cd.model_id == 112 || cd.model_id == 110 || cd.model_id == 201 || cd.model_id == 202)
                        {
                            imic.setVisibility(View.VISIBLE);
                            ialarm.setVisibility(View.VISIBLE);
                            // With the old live layout the zoom icons make room for the mic and
                            // alarm icons; the new layout keeps them.
                            if(!MCamView.support_new_live_ui){
                                iz.setVisibility(View.GONE);
                                iz2.setVisibility(View.GONE);
                            }

                            imic2.setVisibility(View.VISIBLE);
                            ialarm2.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            imic.setVisibility(View.GONE);
                            ialarm.setVisibility(View.GONE);
                            imic2.setVisibility(View.GONE);
                            ialarm2.setVisibility(View.GONE);
                        }

                        // Temperature support needs both a listed model and bit 0 of
                        // function_bits[1]; for a listed model whose bit is clear the flag keeps
                        // its previous value rather than being reset to false.
                        if(cd.model_id == 131 || cd.model_id == 133 || cd.model_id == 131 || cd.model_id == 132 || modelID == 141 || cd.model_id == 142 || cd.model_id == 111 ){
                            if (1 == (cd.function_bits[1] & 0x01))
                            {
                                support_temperature = true;
                                Log.i("mCamView-LiveVideoActivity", "support Temperature chart!!");
                            }
                        }else{
                            support_temperature = false;
                        }

                        // audio_supported_state 0 means audio is available and -1 means it is not;
                        // streamingType 1 is taken as audio capable as is, while the listed models
                        // and speaker cameras are forced to streamingType 0.
                        if(1 == cd.streamingType)
                            audio_supported_state = 0;
                        else if(cd.model_id == 101 || cd.model_id == 102 || cd.model_id == 26 || cd.model_id == 26 || cd.model_id == 25 ||cd.model_id == 24 || cd.model_id == 23 ||cd.model_id == 132 ||cd.model_id == 131 ||cd.model_id == 133 ||cd.model_id == 131 ||cd.model_id == 135 ||cd.model_id == 136 || cd.model_id == 151 || cd.model_id == 152 || cd.model_id ==142 || cd.model_id == 141 || cd.model_id == 111 || cd.model_id == 112 || cd.model_id == 121 || cd.model_id == 110)
                        {
                            audio_supported_state = 0;
                            cd.streamingType = 0;
                        }else if(cd.support_speaker == 1)
                        {
                            audio_supported_state = 0;
                            cd.streamingType = 0;
                        }else
                            audio_supported_state = -1;

                        // On PCI builds over HTTP, video starts only when the default password has
                        // been changed and the firmware upgrade flag is set; otherwise rendering
                        // waits, which lets the change-password or upgrade flow run first.
                        if(SplashScreen.is_PCI && MCamView.used_http){
                            if(!cd.password.equalsIgnoreCase("ipcam")&&MCamView.upgrade_fm_status)
                            {
                                start_rendering = true;
                                // Orientation is freed only once rendering starts, so the screen
                                // stays fixed while connecting.
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            }
                            else
                            {
                                start_rendering = false;
                            }

                        } else{
                            start_rendering = true;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }

                        Log.i("mCamView-LiveVideoActivity", "Streaming type === " + cd.streamingType);

                        // Settings are fetched only after a successful play, so they are requested
                        // for a session that is known to be live.
                        new GetMobileSettingsTask().execute(cd.camId);

                        // resultCode 1 marks success; the failure branch uses negative codes from
                        // -1 to -6.
                        resultCode = 1;
                        video_fps = (TextView) findViewById(R.id.videoFps_liveVideo);

                        // From firmware 30605 on the camera can take HTTP upgrades, and both flags
                        // start true; the second-case loop below can only set
                        // use_http_auto_upgrade to true again, never clear it.
                        if (cd.firmware_version >= 30605) {
                            support_http_auto_upgrade = true;
                            use_http_auto_upgrade = true;
                        }

                        // A camera still on a brand's default password gets a mandatory change
                        // prompt; the dialog cannot be cancelled, and video and audio are paused
                        // before the change-password dialog (id 1) opens.
                        if (SplashScreen.is_LorexPing && cd.password.equals("lorex"))
                        {
                            MsgDialog md = new MsgDialog(LiveVideoActivity.this, R.string.lvideo_for_gen_change_pw_title, R.string.lvideo_for_lorex_change_pw, false, R.string.ok, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    if (SplashScreen.is_PCI){
                                        check_on_same_network(camera_ip_addr);
                                    }else {
                                        show_change_pw = true;
                                        showDialog(1);
                                        mGLView.onPause();
                                        if (audioPlayer != null)
                                            audioPlayer.pause();
                                    }
                                }
                            });
                            md.Show();
                        }
                        else if (SplashScreen.is_YesView && cd.password.equals("yescam"))
                        {
                            MsgDialog md = new MsgDialog(LiveVideoActivity.this, R.string.lvideo_for_gen_change_pw_title, R.string.lvideo_for_gen_change_pw, false, R.string.ok, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    showDialog(1);
                                    mGLView.onPause();
                                    if(audioPlayer!=null)
                                        audioPlayer.pause();
                                }
                            });
                            md.Show();
                        }else if(SplashScreen.is_PCI) {
                            if (cd.password.equals("ipcam")) {
                                MsgDialog md = new MsgDialog(LiveVideoActivity.this, R.string.lvideo_for_gen_change_pw_title, R.string.lvideo_change_pw, false, R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        check_on_same_network(camera_ip_addr);
                                    }
                                });
                                md.Show();
                            } else if(MCamView.used_http){
                                // The versions are parsed into plain ints so they can be compared
                                // numerically below; for example 30605 compared with 30610 means
                                // an older firmware.
                                cd_firmware = Integer.valueOf(cd.firmware_version);
                                Log.i("mCamView-LiveVideoActivity", "sssss cd_firmware ="+cd_firmware);
                                cd_config_version = Integer.valueOf(cd.config_version);
                                if (support_http_auto_upgrade && CameraList.auto_upgrade_list != null){
                                    Log.e("asaCatchLog", "first case");
                                    int autoUpgradeListSize = CameraList.auto_upgrade_list.size();
                                    // The last entry whose model matches wins; if none matches,
                                    // use_auto_upgrade keeps its previous value, which is 0 for a
                                    // new activity, so entry 0 is used.
                                    for(int i = 0; i < autoUpgradeListSize; i++){
                                        if( CameraList.auto_upgrade_list.get(i).auto_upgrade_model == cd.model_id){
                                            use_auto_upgrade  = i;
                                        }
                                    }
                                    // The size check protects get(use_auto_upgrade) on an empty
                                    // list.
                                    if (autoUpgradeListSize != 0 && CameraList.auto_upgrade_list.get(use_auto_upgrade).FW_version != null ){
                                        gen_firmware = Integer.valueOf(CameraList.auto_upgrade_list.get(use_auto_upgrade).FW_version);
                                        gen_config_version = Integer.valueOf(CameraList.auto_upgrade_list.get(use_auto_upgrade).Config_version);
                                        Log.i("mCamView-LiveVideoActivity", "sssss cd_clientModelID =" + cd.clientModelID);
                                        // action_auto_upgrade 0 means no choice has been stored; a
                                        // value below the offered firmware means the user answered
                                        // an older offer, so the new one is shown again.
                                        if (cd.action_auto_upgrade == 0 || cd.action_auto_upgrade < gen_firmware ) {
                                            if (cd.clientModelID != null) {
                                                cd_clientModelID = cd.clientModelID;
                                                gen_clientModeID = CameraList.auto_upgrade_list.get(use_auto_upgrade).clientModelID;
                                                Log.i("mCamView-LiveVideoActivity", "sssss cd_clientModelID =" + cd_clientModelID + "cd.clientModelID +" + gen_clientModeID);
                                                if (cd_clientModelID.equals(gen_clientModeID)) {
                                                    gen_handler = new Handler();
                                                    // The upgrade dialogs are delayed by 2 seconds so
                                                    // they appear after the video has had time to start.
                                                    gen_handler.postDelayed(new Runnable()
                                                    {
                                                        @Override
                                                        public void run() {
                                                            // A firmware of 0 is treated as unknown and never
                                                            // prompts a firmware upgrade. Dialog 3 offers
                                                            // firmware and dialog 4 offers config only;
                                                            // upgrade_syn marks that the config must follow the
                                                            // firmware.
                                                            if ((cd_firmware < gen_firmware && cd_firmware != 0)) {
                                                                if (MCamView.upgrade_fm_status) {
                                                                    if(cd_config_version < gen_config_version){
                                                                        Log.i("mCamView-LiveVideoActivity", " upgrade_syn in first");
                                                                        upgrade_syn = true;
                                                                    }
                                                                    if (SplashScreen.is_LorexPing) {
                                                                        if (!cd.password.equals("lorex"))
                                                                            showDialog(3);
                                                                    } else if (SplashScreen.is_PCI) {
                                                                        if (!cd.password.equals("ipcam"))
                                                                            showDialog(3);
                                                                    }
                                                                }
                                                            } else if (cd_firmware == gen_firmware && cd_config_version < gen_config_version ){
                                                                if (MCamView.upgrade_config_status) {
                                                                    if (SplashScreen.is_LorexPing) {
                                                                        if (!cd.password.equals("lorex"))
                                                                            showDialog(4);
                                                                    } else {
                                                                        showDialog(4);
                                                                    }
                                                                }

                                                            } else if (cd_firmware > gen_firmware){
                                                                if (cd_config_version < gen_config_version) {
                                                                    if (MCamView.upgrade_config_status) {
                                                                        if (SplashScreen.is_LorexPing) {
                                                                            if (!cd.password.equals("lorex"))
                                                                                showDialog(4);
                                                                        } else {
                                                                            showDialog(4);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            if (MCamView.Debug_only){
                                                                Log.i("mCamView-LiveVideoActivity", "cd.firmware_version  =" + cd_firmware + "MCamView.FW_version = " + gen_firmware + "cd_config_version ="+cd_config_version + "gen_config_version ="+gen_config_version);
                                                            }
                                                        }
                                                    }, 2000);
                                                    // Remove before posting so the connection info task
                                                    // is never queued twice.
                                                    mHandler.removeCallbacks(mUpdateConnectionInfoTask);
                                                    mHandler.postDelayed(mUpdateConnectionInfoTask, 1000);
                                                }
                                            }
                                        }
                                    }
                                }else if (support_http_auto_upgrade && CameraList.auto_upgrade_list_http != null) {
                                    Log.e("asaCatchLog", "Second case");
                                    int sourcesize = 0;
                                    int devicesize = 0;
                                    // Second case: each entry matching the camera's clientModelID
                                    // can offer an upgrade, and the last match sets
                                    // use_auto_upgrade.
                                    for (int i = 0; i < CameraList.auto_upgrade_list_http.size(); i++) {
                                        if (cd.clientModelID != null) {
                                            cd_clientModelID = cd.clientModelID;
                                            gen_clientModeID = CameraList.auto_upgrade_list_http.get(i).model;
                                            if (cd_clientModelID.equals(gen_clientModeID)) {
                                                gen_firmware = CameraList.auto_upgrade_list_http.get(i).version;
                                                use_auto_upgrade = i;
                                                if (gen_firmware > cd_firmware) {
                                                    if (CameraList.auto_upgrade_list_http.get(i).source !=null){
                                                        sourcesize = CameraList.auto_upgrade_list_http.get(i).source.size();
                                                    }
                                                    // without a device list every camera of this model may upgrade
                                                    int not_support_mac_num_device = 1;
                                                    if (CameraList.auto_upgrade_list_http.get(i).devices != null ){
                                                        devicesize = CameraList.auto_upgrade_list_http.get(i).devices.size();
                                                        if (devicesize > 0){
                                                            // With a device list the camera must be on it; 1 is
                                                            // taken as allowed.
                                                            not_support_mac_num_device = convert_mac_to_camID(CameraList.auto_upgrade_list_http.get(i).devices);
                                                        }
                                                    }
                                                    // A source of 0 allows an upgrade from any firmware,
                                                    // while any other source allows it only from that
                                                    // exact firmware. The loop breaks after the first
                                                    // source it checks once the device is allowed, so
                                                    // only the first source counts.
                                                    for (int j = 0; j < sourcesize; j++) {
                                                        if(CameraList.auto_upgrade_list_http.get(i).source.get(j) == 0){
                                                            if (1 == not_support_mac_num_device){
                                                                use_http_auto_upgrade = true;
                                                                break;
                                                            }
                                                        }else{
                                                            if (1 == not_support_mac_num_device) {
                                                                if (cd_firmware == CameraList.auto_upgrade_list_http.get(i).source.get(j))
                                                                    use_http_auto_upgrade = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // No source list means every firmware of this model
                                                    // may upgrade.
                                                    if (sourcesize == 0 &&  1 == not_support_mac_num_device){
                                                        use_http_auto_upgrade = true;
                                                    }
                                                    // The same stored-choice rule as the first case
                                                    // keeps a declined offer from showing again until a
                                                    // newer firmware appears.
                                                    if(use_http_auto_upgrade && (cd.action_auto_upgrade == 0 || cd.action_auto_upgrade < gen_firmware)) {
                                                        gen_handler = new Handler();
                                                        gen_handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (MCamView.upgrade_fm_status) {
                                                                    showDialog(3);
                                                                }
                                                            }
                                                        }, 2000);
                                                        mHandler.removeCallbacks(mUpdateConnectionInfoTask);
                                                        mHandler.postDelayed(mUpdateConnectionInfoTask, 1000);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                    else // play failed
                    {
                        int errId = R.string.lvideo_connection_failed;

                        // Camera failure codes are mapped to a message and a negative resultCode;
                        // codes 15 and 27 share the same access-denied result, and any unknown
                        // code is reported as a general connection failure with -1.
                        switch(failedReason)
                        {
                            case 1:
                                errId = R.string.lvideo_password_error;
                                resultCode = -2;
                                break;

                            case 2:
                                errId = R.string.lvideo_user_full;
                                resultCode = -4;
                                break;

                            case 3:
                                errId = R.string.lvideo_camera_offline;
                                resultCode = -3;
                                break;

                            case 7:
                                errId = R.string.lvideo_reject;
                                resultCode = -5;
                                break;

                            case 15:
                                errId = R.string.lvideo_access_denied;
                                resultCode = -6;
                                break;

                            case 27:

                                errId = R.string.lvideo_access_denied;
                                resultCode = -6;
                                break;

                            default:
                                errId = R.string.lvideo_connection_failed;
                                resultCode = -1;
                                break;
                        }
                        Log.e("mCamView-LiveVideoActivity", "Faield reason = " + failedReason + ". errId = " + errId);
                        // This replaces md even if a dialog already exists, unlike the null-reply
                        // path.
                        md = new MsgDialog(LiveVideoActivity.this, errId, R.string.null_string, false, R.string.ok, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                end_6666 = true;
                                end = true;
                                System.runFinalization();
                                Runtime.getRuntime().gc();
                                System.gc();
                                LiveVideoActivity.this.finish();
                            }
                        });

                        md.Show();
                    }
                }
            }
            else{
                // For a stale or cancelled session no dialog is shown; the activity is only
                // flagged as ending, and the loading text is set if the progress dialog still
                // exists.
                end_6666 = true;
                end = true;
                if(dialog!=null)
                    dialog.setMessage(getString(R.string.lvideo_loadingVideo));
            }
        }
    }
}
