/*
 * Receives push broadcasts and opens the check_db activity with the message details. For the C2DM
 * RECEIVE action, onReceive copies the camID, msg, triggerEvents, camName, timestamp and playback
 * extras into public static fields and sets push_open. For any action, it then starts check_db
 * with a bundle built from those static fields.
 */
package com.cydenex.mCamView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class C2DMMessageReceiver extends BroadcastReceiver {

    static final String _TAG = "mCamView-C2DMMessageReceiver";
    CameraData push_cd;
    public static String push_camID = null;
    public static String msg = null;
    public static String triggerEvents = null;
    public static String camName = null;
    public static String timestamp = null;
    public static String playback = null;
    public static String show_msg = null;
    
    public static boolean push_open = false;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.w("C2DM", "Message Receiver called === " + action);
        
        
        // Other actions skip this block, so the bundle below carries whatever values an earlier
        // message left in the static fields, or null if no message has arrived yet.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            Log.w("C2DM", "Received message");
            
            String camID = intent.getStringExtra("camID");
            push_camID=camID;

            msg = intent.getStringExtra("msg");
            triggerEvents = intent.getStringExtra("triggerEvents");    
            camName = intent.getStringExtra("camName");
            timestamp = intent.getStringExtra("timestamp");
            playback = intent.getStringExtra("playback");
            
            
            push_open = true;
            Log.d("C2DM", "dmControl: camID = " + camID);
        	Log.d("C2DM", "dmControl: msg = " + msg);
        	Log.d("C2DM", "dmControl: triggerEvents = " + triggerEvents);
        	Log.d("C2DM", "dmControl: camName = " + camName);
        	Log.d("C2DM", "dmControl: timestamp = " + timestamp);
        	Log.d("C2DM", "dmControl: playback = " + playback);
        }
        
        // Bundle keys differ from the incoming extra names: triggerEvents becomes trigger_string
        // and playback becomes get_playback_time, so check_db must read these keys.
        Intent i = new Intent(context, check_db.class);
        Bundle i_bundle = new Bundle();
        i_bundle.putSerializable("msg", msg);
        i_bundle.putSerializable("push_camID", push_camID);
        i_bundle.putSerializable("trigger_string", triggerEvents);
        i_bundle.putSerializable("camName", camName);
        i_bundle.putSerializable("get_playback_time", playback);
        i_bundle.putSerializable("timestamp", timestamp);
        
        i.putExtras(i_bundle);
       
        // FLAG_ACTIVITY_NEW_TASK is required here because a receiver's context is not an Activity;
        // without it, startActivity throws.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_FROM_BACKGROUND);
        context.startActivity(i);
    }
}
