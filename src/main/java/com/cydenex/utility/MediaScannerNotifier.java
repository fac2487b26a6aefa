package com.cydenex.utility;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Has the media scanner add one file (a snapshot) to the gallery; the scan starts on creation.
 */
public class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection mConnection;
	private String mPath;
	private String mMimeType;

	public MediaScannerNotifier(Context context, String path, String mimeType) {
		mPath = path;
		mMimeType = mimeType;
		mConnection = new MediaScannerConnection(context, this);
		mConnection.connect();
	}

	public void onMediaScannerConnected() {
		mConnection.scanFile(mPath, mMimeType);
	}

	public void onScanCompleted(String path, Uri uri) {
		mConnection.disconnect();
	}
}
