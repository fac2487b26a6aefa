package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cydenex.utility.MsgDialog;

/**
 * Lets the user add a camera either by scanning its QR code (CameraTestActivity) or by typing its
 * ID and password (IdPasswordSettings), and passes the "CameraData" result of either on to its
 * caller. Leaving either screen without a camera comes back here; back cancels.
 */
public class UseQrCodeORManualAddCamera extends Activity {
	final static String _TAG = "mCamView-" + UseQrCodeORManualAddCamera.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_id_password_page);
		ControlProcess.getInstance().addActivity(this);
		if(!SplashScreen.disable_chash_handle)
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		Button scan_button = (Button) findViewById(R.id.scan_qr_code_button);
		scan_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scanning needs a back-facing camera, as in IdPasswordSettings.
				boolean support_qr_code = false;
				Camera.CameraInfo ci = new Camera.CameraInfo();
				for (int num = 0; num < Camera.getNumberOfCameras(); num++) {
					Camera.getCameraInfo(num, ci);
					if (ci.facing == 0)
						support_qr_code = true;
				}
				if (support_qr_code) {
					Intent intent = new Intent();
					intent.setClass(UseQrCodeORManualAddCamera.this, CameraTestActivity.class);
					startActivityForResult(intent, 0);
				} else {
					MsgDialog md = new MsgDialog(UseQrCodeORManualAddCamera.this, R.string.not_support_qr);
					md.Show();
				}
			}
		});

		Button manual_button = (Button) findViewById(R.id.manual_button);
		manual_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UseQrCodeORManualAddCamera.this, IdPasswordSettings.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Both screens answer RESULT_OK with "CameraData" when a camera was given; that intent goes
		// to the caller as it is.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
