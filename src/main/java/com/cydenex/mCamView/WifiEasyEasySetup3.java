package com.cydenex.mCamView;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.cydenex.utility.MsgDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.Hashtable;

/**
 * Last setup step. Shows the "SSID_wifi" text as a QR code for the camera to read, then waits
 * until the camera calls back on MCamView's TCP port 9000 ("<c>-<camera id>-<password>", c being
 * the first character of the code) and returns it as "CameraData". Gives up after TIMEOUT
 * seconds, returning nothing.
 */
public class WifiEasyEasySetup3 extends Activity
{
	static final String _TAG = "mCamView-WifiEasyEasySetup3";
	/**
	 * Seconds to wait for the camera, as the wifi_easy_set_up_timeout text says.
	 */
	static final int TIMEOUT = 120;
	String SSID_wifi;
	int wait_count = 0;
	Handler handler = new Handler();
	/**
	 * Checks once a second whether the camera has called back.
	 */
	Runnable check_camera = new Runnable() {
		public void run() {
			// MCamView stores the password last, so once it is set the id and camera id are too.
			if (!MCamView.for_wifi_qr_code_password.equals("")
					&& MCamView.for_wifi_qr_code_id.equals(SSID_wifi.substring(0, 1))) {
				add_camera();
			} else if (++wait_count < TIMEOUT) {
				handler.postDelayed(this, 1000);
			} else {
				MsgDialog md = new MsgDialog(WifiEasyEasySetup3.this, R.string.error, R.string.wifi_easy_set_up_timeout, false, R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
				md.Show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_easy_setup_3);
		ControlProcess.getInstance().addActivity(this);

		if (SplashScreen.disable_chash_handle == false) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}

		SSID_wifi = getIntent().getExtras().getString("SSID_wifi");
		ImageView QRImage = (ImageView) findViewById(R.id.QRImage);
		try {
			// 200 dp square, as the layout sizes the image
			int size = (int) (200 * getResources().getDisplayMetrics().density);
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix matrix = new QRCodeWriter().encode(SSID_wifi, BarcodeFormat.QR_CODE, size, size, hints);
			int width = matrix.getWidth(), height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			QRImage.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
		} catch (WriterException e) {
			e.printStackTrace();
		}

		// A call-back left from an earlier setup must not count for this one.
		MCamView.for_wifi_qr_code_id = "";
		MCamView.for_wifi_qr_code_local_info = "";
		MCamView.for_wifi_qr_code_password = "";
		handler.postDelayed(check_camera, 1000);
	}

	/**
	 * Returns the camera that called back, built as CameraTestActivity builds a scanned one.
	 */
	void add_camera() {
		String camID = MCamView.for_wifi_qr_code_local_info;
		if(MCamView.Debug_only)Log.i(_TAG, "camera found, camID = " + camID);
		CameraData cd = new CameraData();
		cd.name = camID;
		cd.camId = camID;
		cd.password = MCamView.for_wifi_qr_code_password;
		cd.save_admin = 1;
		cd.streamingType = 0;
		cd.updateIcon = 1;
		File dir = getFileStreamPath(cd.camId);
		cd.path = dir.toString();
		dir.mkdir();
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putSerializable("CameraData", cd);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(check_camera);
		super.onDestroy();
	}
}
