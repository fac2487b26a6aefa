/*
 * Shows the app's information screen. On creation it registers with ControlProcess, installs a
 * CrashHandler unless SplashScreen disables it, looks up the package version name once into a
 * static cache, and shows it with MCamView's push status. The SplashScreen.is_Haier flag picks
 * which of the two layouts stays visible, and the other is set to GONE. Tapping the version text
 * clears the stored registration id, and the back key frees the parent MCamView's resources before
 * finishing.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Information extends Activity{
	RelativeLayout gen;
	RelativeLayout haier;

	static final String _TAG = "mCamView-Information";
	
	
	/**
	 * Static, so the package lookup runs only until one onCreate in the process gets a non-null
	 * name; later screens reuse that value.
	 */
	static String versionNumber = null;
	/**
	 * Get Software Version
	 * 
	 * @return : Software Version
	 */
	private String getSoftwareVersion() {
		String versionName = null;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(_TAG, "Package name not found", e);
		}
		// On NameNotFoundException the result stays null, so versionNumber is left null and the
		// lookup is tried again on the next onCreate.
		return versionName;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		setContentView(R.layout.information);
		ControlProcess.getInstance().addActivity(this);
		if(!SplashScreen.disable_chash_handle){
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}
		gen = (RelativeLayout)findViewById(R.id.gen_information_layout);
		haier = (RelativeLayout)findViewById(R.id.haier_information_layout);
		if(versionNumber == null)
			versionNumber = getSoftwareVersion();
		TextView tv = (TextView) findViewById(R.id.version_number);
		String push_status = MCamView.device_push_status == null ? "" : MCamView.device_push_status;
		tv.setText(versionNumber+ "\n" + push_status);
		
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Registrar.setRegistrationId(Information.this, "");
			}
		});
		if(SplashScreen.is_Haier){
			gen.setVisibility(View.GONE);
			TextView tv_info = (TextView) findViewById(R.id.version_label);
			TextView company_txt = (TextView)findViewById(R.id.company_txt);
			TextView online_txt = (TextView)findViewById(R.id.support_txt);
			online_txt.setVisibility(View.GONE);
			tv_info.setText("\n" + getString(R.string.version_label) + " : " + versionNumber+ "\n" + push_status);
			Linkify.addLinks(company_txt, Linkify.WEB_URLS);
			Linkify.addLinks(online_txt, Linkify.WEB_URLS);
		}
		else{
			haier.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed(){
		
		
		Log.e(_TAG, "Information-onBackPressed, get BACK key!!!");
		((MCamView)getParent()).FreeResource();
		super.onBackPressed();
	}	
	
	@Override
	protected void onPause() {
		Log.e(_TAG, "onPause");
		super.onPause();
	}
}
