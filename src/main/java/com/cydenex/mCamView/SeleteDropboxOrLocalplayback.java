/*
 * Offers two routes into recorded playback: one button opens LocalPlayBack at once, the other
 * shows a loading dialog and opens DropBoxStart. On creation the activity also opens the recording
 * database through a PlaybackSQLiteOpenHelper and stores the helper in a public static field, so
 * each new instance replaces the helper. Back navigation first asks the parent MCamView to free
 * its resources.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.cydenex.utility.OtherSettingsAdminLogData;

public class SeleteDropboxOrLocalplayback extends Activity
{
  private static final String _TAG = "mCamView-SeleteDropboxOrLocalplayback";
  ToggleButton streamingType_btn,dynamicIconUpdate_btn;
  Intent intent;
  Bundle bundle;
  CameraData cd;
  OtherSettingsAdminLogData osald;
  String cam_save_account,cam_save_pw,c2dm_registerid;
  boolean edit_entry = false;
  String old_camid = null;
  int suport_SD = -1;
  
  /**
   * Shared by every instance; the Dropbox click dismisses any dialog still showing before creating
   * a new one, so repeated taps do not stack dialogs.
   */
  public static ProgressDialog progressBar1;
  /**
   * Built during class initialisation, so posted Runnables run on the looper of the thread that
   * first loaded this class.
   */
  public static Handler  handler  = new Handler();
  
  static final String PDATABASE_FILE_NAME = "Recording_all_info.db";
  /**
   * Schema version handed to the helper together with the table and column arrays below.
   */
  private final int version = 3;
  public static PlaybackSQLiteOpenHelper PdbHelper = null;
  public static String[] Ptables = { "Recording_info_db" };
  public static final String[][] v1_dropbox_fieldNames = { {"f_UserName","f_AccessKey", "f_AccessSecret"} };
  /**
   * Column names of the current recording table. The outer array has one row per entry in Ptables,
   * and each name pairs by index with the type at the same position in playbackfieldTypes, so both
   * arrays must change together.
   */
  private final String[][] playbackfieldNames = { { "ID",
    "CamId",
    "StartTime",
    "EndTime",
  	"FileLen",
  	"CameraName",
  	"IsH264",
  	}};
  /**
   * ID is the integer primary key; StartTime, EndTime, FileLen and IsH264 are INTEGER, while CamId
   * and CameraName are TEXT.
   */
  private final String[][] playbackfieldTypes = { { "INTEGER PRIMARY KEY",
        "TEXT",
        "INTEGER",
        "INTEGER",
        "INTEGER",
        "TEXT",
        "INTEGER",
        }}; 	    	
  /**
   * The v1 layout has five columns, v2 adds CameraName, and the current layout adds IsH264 as a
   * seventh column.
   */
  public static final String[][] v1_playback_fieldNames = { {"ID","CamId","StartTime","EndTime","FileLen"} };
  public static final String[][] v2_playback_fieldNames = { {"ID","CamId","StartTime","EndTime","FileLen","CameraName"} };
  
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	ControlProcess.getInstance().addActivity(this);
    	setContentView(R.layout.dropbox_or_localplayback);
    	// The crash handler becomes the default for every thread in the process, replacing any
    	// handler set earlier.
    	if(!SplashScreen.disable_chash_handle)
      {
        Thread.setDefaultUncaughtExceptionHandler( new CrashHandler(this));
      }

      
      //Open the PDATABASE_FILE_NAME for read its content
      PdbHelper = new PlaybackSQLiteOpenHelper(this,PDATABASE_FILE_NAME, null, version , Ptables, playbackfieldNames, playbackfieldTypes);

      
      Button local_playback_btn = (Button)findViewById(R.id.local_button);
      local_playback_btn.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			Intent intent = new Intent();
    			intent.setClass(SeleteDropboxOrLocalplayback.this, LocalPlayBack.class);
    			startActivity(intent);
    		}
    	  });
      
      Button drop_box_btn = (Button)findViewById(R.id.drop_box_button);
    	  drop_box_btn.setOnClickListener(new View.OnClickListener(){
    			public void onClick(View v) {
    					// The new thread only posts a Runnable; the dialog and the activity launch
    					// both run on the handler's thread.
    					new Thread ()
  		      	  {
  		      		  @Override
  		            	public void run() 
  		      		  {
  		      			  handler.post(new Runnable()
  		      			  {
  		      				  public void run() { 
  		      					  if (progressBar1 != null && progressBar1.isShowing())
  		      					  {
  		      						  progressBar1.dismiss();
  		      					  }
  		      					  progressBar1 = ProgressDialog.show(SeleteDropboxOrLocalplayback.this, getString(R.string.wait),getString(R.string.Loading), true);
  		      					  
  		      					  Intent intent = new Intent();
  		      					  intent.setClass(SeleteDropboxOrLocalplayback.this, DropBoxStart.class);
  		      					  startActivity(intent);
  		      		  		}
  		      			  });
  		      		  }
  		      	  }.start() ;
    			}
    		  });
    		}
    
  /**
   * This activity must run inside an MCamView parent: getParent() is cast to that type, so a null
   * or different parent throws before the default back handling runs.
   */
  @Override
  public void onBackPressed()
  {
  	((MCamView)getParent()).FreeResource();
  	super.onBackPressed();
  }
    
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
  	super.onConfigurationChanged(newConfig);
  	
  	// Both orientations leave the button row visible.
  	if(Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation)
  	{
  		LinearLayout buttonlayout = (LinearLayout)findViewById(R.id.buttonlayout);
  		buttonlayout.setVisibility(View.VISIBLE);
  	}
  	else
  	{
  		LinearLayout buttonlayout = (LinearLayout)findViewById(R.id.buttonlayout);
  		buttonlayout.setVisibility(View.VISIBLE);
  	}
  }    
}
