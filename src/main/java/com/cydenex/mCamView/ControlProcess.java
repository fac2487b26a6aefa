/*
 * Keeps a process-wide list of open activities, reached through a lazily created singleton, so the
 * app can close them all at once. Activities register themselves in onCreate. checkActivity
 * compares the first registered activity with first_splash_activity by toString. On a mismatch, a
 * null or an empty list, it ends the native thread and exits. exit finishes each registered
 * activity and then ends the process.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.TabActivity;
import android.util.Log;

import com.cydenex.GSSc.NativeGSSc;

import java.util.LinkedList;
import java.util.List;

public class ControlProcess extends TabActivity {
	private List<Activity> activityList = new LinkedList<Activity>();
	private static ControlProcess instance;
    final static String _TAG = "ControlProcess";
    public static Activity first_splash_activity;
    
    private ControlProcess() {}
    
    public static ControlProcess getInstance() {
        if (null == instance) {
            instance = new ControlProcess();
        }
        return instance;
    }
    
    public void addActivity(Activity activity) {
        activityList.add(activity);
        Log.i(_TAG, "activityList" + activity);
    }
    
    public void checkActivity() {
		try{
			if (first_splash_activity == null || !first_splash_activity.toString().equalsIgnoreCase(activityList.get(0).toString())) {
				Log.i(_TAG, "============= have issue and kill app =============");
				NativeGSSc.endThread();
				this.exit();
			}
		} catch (NullPointerException e) {
			NativeGSSc.endThread();
			this.exit();
		} catch (IndexOutOfBoundsException e) {
			NativeGSSc.endThread();
			this.exit();
		}
	}
    
    public void exit() {
    	try {
    		for (Activity activity : activityList) {
    			Log.i(_TAG, "exit activityList" + activity);
    			activity.finish();
    		}
    		
    		System.exit(0);
    	} catch (Exception e) {}
    }
}
