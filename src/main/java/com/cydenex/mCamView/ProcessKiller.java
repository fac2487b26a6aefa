/*
 * Stops the background processes of a fixed set of related packages, leaving out the caller's own
 * package. The constructor builds killList from mCamViewSerise. checkTarget only logs which
 * running processes are in that list. killProcess asks ActivityManager to kill each listed
 * package, repeating the pass checktimes more times.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ActivityManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ProcessKiller {
  private int killCount;
  private ActivityManager am;
  private String mCamViewSerise[] = { "com.cydenex.mCamView.zwave", "com.cydenex.mCamView", "com.cydenex.mCamView2",
      "com.solid.Viewla", "com.lorexcorp.lorexping2", "com.lorexcorp.lorexping", "com.prolink2u.mLiveView", "com.swiid.SwiidCam.zwave",
      "com.innotel.innocamHome", "com.fermax.vida", "com.yescam.YESCAM", "com.yescam.YesCamView", "com.yescam.YesCam.zwave",
      "com.planex.CameraIppatsusensor", "com.planex.CameraIppatsu", "com.planex.CameraIppatsu2", "com.greutor.AGCamZ", "com.ABUS.App2CamZ", "com.prolink2u.mLiveView" };
  private String Uid = null;
  /**
   * Filled only in the constructor; a name that appears twice in the array is added twice.
   */
  private ArrayList<String> killList = new ArrayList<String>();

  public ProcessKiller(String packageName) {
    for (String mCamView : mCamViewSerise) {
      if (!mCamView.equals(packageName)) {
        killList.add(mCamView);
      }
    }
    Log.e("asaCatchLog", "kill List created");
  }

  /**
   * Replaces the source array only; killList, which both other methods read, is not rebuilt.
   */
  public void setKillList(String[] list) {
    mCamViewSerise = list;
  }

  public void checkTarget(Activity act) throws IOException, InterruptedException {
    // The ActivityManager is fetched once and shared by both methods.
    if (am == null) {
      am = (ActivityManager) act.getSystemService(act.ACTIVITY_SERVICE);
    }
    List<ActivityManager.RunningAppProcessInfo> taskInfo = am.getRunningAppProcesses();
    for (ActivityManager.RunningAppProcessInfo pInfo : taskInfo) {
      if (killList.contains(pInfo.processName)) {
        Log.e("asaCatchLog", "non kill process = " + pInfo.processName);
        Log.e("asaCatchLog", "pInfo.importance is background ? " + (pInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND));
      }
    }
  }

  /**
   * Each call runs ps, waits for it and reads its whole output, then kills; checktimes 2 gives
   * three passes in total. Errors from starting or reading ps propagate to the caller. An
   * exception inside the kill loop returns false, such as a SecurityException when the
   * kill-background permission is missing.
   */
  public boolean killProcess(Activity act, int checktimes) throws InterruptedException, IOException {
    if (am == null) {
      am = (ActivityManager) act.getSystemService(act.ACTIVITY_SERVICE);
    }
    Process p = Runtime.getRuntime().exec("ps");
    p.waitFor();
    StringBuffer sb = new StringBuffer();
    InputStreamReader isr = new InputStreamReader(p.getInputStream());
    char[] buf = new char[1024];
    while (true) {
      int ch = isr.read(buf);
      if (ch == -1) {
        break;
      }
      sb.append(buf, 0, ch);
    }
    Log.e("asaCatchLog", "===kill===");
    try {
      String[] lines = sb.toString().split("\n");
      for (String packageName : killList) {
        am.killBackgroundProcesses(packageName);
      }

      if (checktimes > 0) {
        Log.e("asaCatchLog", "check ..");
        return killProcess(act, checktimes - 1);
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

}
