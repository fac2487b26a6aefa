/*
 * Opens the camera, shows a live preview, and passes each preview frame to a ZBar scanner that is
 * set to decode only QR codes. When a code is found, the preview stops and the first nine
 * characters become the camera ID. In Lorex mode only that ID is returned. Otherwise it builds a
 * CameraData with a password and a private directory, and returns it with RESULT_OK. The camera is
 * released on pause, cancel, back and after a result, and onResume reopens it behind a new
 * preview. Auto-focus runs as a loop: each focus callback schedules the next focus one second
 * later while previewing is true.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cydenex.utility.MsgDialog;

import java.io.File;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class CameraTestActivity extends Activity{

	final static String _TAG = "mCamView-" + CameraTestActivity.class.getSimpleName();
	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;
	Button cancelButton;
	ImageScanner scanner;
    private boolean barcodeScanned = false;
    /**
     * Gates the auto-focus loop. It is cleared when the camera is released or a code is found, and
     * set again when the preview restarts.
     */
    private boolean previewing = true;
    Intent intent;
    Bundle bundle;
    CameraData cd;
    
	static {
	    // The static block runs once when the class loads, before onCreate, so the native library
	    // is present before any ZBar call.
	    System.loadLibrary("iconv");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		super.onCreate(savedInstanceState);
		ControlProcess.getInstance().addActivity(this);
		autoFocusHandler = new Handler();
        // Null if the camera is busy or absent, because getCameraInstance swallows the exception.
        mCamera = getCameraInstance(); //obtain camera instance.
        
        if (SplashScreen.is_LorexPing) {
			setContentView(R.layout.lorex_scan_qr_code);
			if(!SplashScreen.disable_chash_handle)
				Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
            /* Instance barcode scanner */
            scanner = new ImageScanner();
            // A density of 3 makes ZBar scan every third line in each direction, which trades
            // detail for speed.
            scanner.setConfig(0, Config.X_DENSITY, 3);
            scanner.setConfig(0, Config.Y_DENSITY, 3);
        } else {
        	setContentView(R.layout.scan_qr_code); //scan_qr_code layout
			if(!SplashScreen.disable_chash_handle)
				Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
            /* Instance barcode scanner */
            scanner = new ImageScanner();
            scanner.setConfig(0, Config.X_DENSITY, 3);
            scanner.setConfig(0, Config.Y_DENSITY, 3);
        }
        // Symbol 0 addresses every symbology, so this turns all of them off and the next line
        // turns QR back on alone.
        scanner.setConfig(0, Config.ENABLE, 0);
        scanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);
        
        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB); //set CameraPreview
        FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
        preview.addView(mPreview);
        
        // Only the non-Lorex layout has a cancel button.
        if (!SplashScreen.is_LorexPing) {
        	cancelButton = (Button)findViewById(R.id.CancelButton);
        	cancelButton.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			releaseCamera();
        			finish();
        		}
			});
        }
	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		releaseCamera();
	}

	/** Opens the camera released at pause again, with a new preview for it. */
	@Override
	public void onResume() {
		super.onResume();
		// The camera is null only after onPause released it. The old preview is bound to that
		// released camera, so it is removed and rebuilt.
		if (mCamera == null) {
			mCamera = getCameraInstance();
			previewing = true;
			FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
			preview.removeView(mPreview);
			mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
			preview.addView(mPreview);
		}
	}

	/**
	 * Returns null instead of throwing, so callers must handle a missing camera.
	 */
	public static Camera getCameraInstance(){
    	Camera c = null;
        try {
        	c = Camera.open(); // attempt to get a Camera instance
        }
        catch (Exception e){
        	// Camera is not available (in use or does not exist)
        }
        return c; // return null if camera is unavailable
    }
	
	/**
	 * Clearing the callback before release stops frames reaching a released camera, and clearing
	 * previewing stops the focus loop from calling it.
	 */
	public void releaseCamera() {
        if (mCamera != null){
        	previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

	private Runnable doAutoFocus = new Runnable() {
            public void run() {
            	if (previewing)
            		mCamera.autoFocus(autoFocusCB);
            }
    };
    
    /* Mimic continuous auto-focusing */
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
        	// Posting another focus after each result gives a 1000 ms focus cycle for as long as
        	// previewing stays true.
        	autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };
    
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // Y800 is 8-bit greyscale. The default NV21 preview buffer begins with its
            // width-by-height luminance plane, and that plane is what ZBar reads here.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            int result = scanner.scanImage(barcode);
            
            // A nonzero result means at least one symbol was decoded.
            if (result != 0) {
            	previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                
                SymbolSet syms = scanner.getResults();
                for (Symbol sym : syms) {
            		// A code is accepted if it has at least nine characters, and, outside Lorex
            		// mode, if those nine contain no path separator. The separator check matters
            		// because the ID becomes a file name for getFileStreamPath, which rejects
            		// separators.
            		if (sym.getData().length() > 8 && (SplashScreen.is_LorexPing
            				|| sym.getData().substring(0, 9).indexOf(File.separatorChar) < 0)) {
            			int data_size = sym.getData().length(); 
                		String data_value,camID,password="";
                		data_value = sym.getData().toString();
                		// For "123456789 pass1", camID is "123456789". The password starts at
                		// index 10, so the character at index 9 is skipped as a delimiter.
                		camID = data_value.substring(0,9);
                		
                		if (SplashScreen.is_LorexPing) {
                			bundle = new Bundle();
                			intent = new Intent();
                			bundle.putString("camID", camID);
        					intent.putExtras(bundle);
                        	Log.i(_TAG, String.format("camID = %s ", camID));
                		} else {
	                		if (data_size > 9) {
	                			// A code exactly ten characters long gives substring(10,10), an
	                			// empty password, so the default below is used.
	                			password = data_value.substring(10,data_size);
		                		if(MCamView.Debug_only) {
		                			Log.i(_TAG, String.format("data_size = %d, camID = %s", data_size, camID));
		                		}
	                		}
		                		
	                		barcodeScanned = true;
		                	
		                	CameraData cd = new CameraData();
		                	cd.name = camID;
		                	cd.camId = camID;
		                	// An empty password falls back to a fixed default chosen by the
		                	// SplashScreen brand flags.
		                	if (1 > password.length()) {
		                		if (SplashScreen.is_YesCamView || SplashScreen.is_YesView) {
				            		cd.password = "yescam";
				            	} else if (SplashScreen.is_LorexPing) {
				            		cd.password = "lorex";
				            	} else if (SplashScreen.is_Haier) {
				            		cd.password = "haierview";
				            	} else {
				            		cd.password = "ipcam";
				            	}
		                	} else {
		                		cd.password = password;
		                	}
		                	cd.save_admin = 1;
		                	cd.streamingType = 0;
		                	cd.updateIcon = 1;
		                	// Creates a directory in the app's private files area, named after the
		                	// camera ID. If it already exists, mkdir returns false, which is
		                	// ignored.
		                	File dir = getFileStreamPath(cd.camId);
		        			cd.path = dir.toString();
		        			dir.mkdir();
		        			bundle = new Bundle();
		        			intent = new Intent();
		        			bundle.putSerializable("CameraData", cd);
		        			intent.putExtras(bundle);
                		}
        				// In Lorex mode the intent carries only the camID string, not a
        				// CameraData.
        				setResult(RESULT_OK, intent);
        				releaseCamera();
        		        finish();
        		        // Only the first valid symbol is used.
        		        break;
            		} else {
	        			// For an invalid symbol the user is shown an error. Pressing OK reattaches
	        			// the frame callback, restarts the preview and starts the focus loop
	        			// again.
	        			MsgDialog md = new MsgDialog(CameraTestActivity.this, 
										 R.string.error, 
										 R.string.camId_must_be_9_digits_long_numeric_value, 
										 false, 
										 R.string.ok,
										 new DialogInterface.OnClickListener() {
						        	         public void onClick(DialogInterface dialog, int id) {
						        	             barcodeScanned = false;
							                     mCamera.setPreviewCallback(previewCb);
							                     mCamera.startPreview();
							                     previewing = true;
							                     mCamera.autoFocus(autoFocusCB);
						        	         }
						        	     });
            			md.Show();
            		}
                }
            }
        }
    };

    
    @Override
    public void onBackPressed() {
    	// Releasing before super frees the camera before the activity finishes.
    	releaseCamera();
	    super.onBackPressed();
	    Log.i(_TAG, "onBackPressed");
	}
}
