/*
 * Stand-in for the native engine's recorder (see GssStandIn), which writes what live view records
 * to the phone: when a recording ends, a file <path>/<start>_Recording.db holding one plain RGB565
 * frame per second, and a row in the app's index database Recording_all_info.db, next to the
 * app's files directory (<path> is <files>/<camera ID>). Times are epoch seconds, frame times ms,
 * the file length KB.
 */
package gssc;

import android.database.sqlite.SQLiteDatabase;

import com.cydenex.GSSc.NativeGSSc;

import java.io.File;

final class GssRecorder {
	private GssRecorder() {
	}

	/** RECORDING on starts a recording of cam; off writes it. */
	static void record(GssStore cam, boolean on, String name, String path) {
		long now = System.currentTimeMillis() / 1000;
		long start;
		synchronized (cam) {
			start = cam.recording;
			cam.recording = on ? now : 0;
		}
		if (on || start == 0 || path == null)
			return;
		byte[] frame = new byte[NativeGSSc.native_get_width() * NativeGSSc.native_get_height() * 2];
		for (int k = 0; k < frame.length; k += 2) { // 0x8410: mid grey, little-endian
			frame[k] = 0x10;
			frame[k + 1] = (byte) 0x84;
		}
		int frames = (int) (now - start) + 1;
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(path, start + "_Recording.db"), null);
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS Recording (ID INTEGER PRIMARY KEY, IsVideo INTEGER, PtsTimeMs INTEGER,"
					+ " data Blob, isKeyFrame INTEGER, DataLen INTEGER, FrameNo INTEGER)");
			db.setVersion(1);
			for (int k = 0; k < frames; k++)
				db.execSQL("INSERT INTO Recording (IsVideo, PtsTimeMs, data, isKeyFrame, DataLen, FrameNo) VALUES (1, ?, ?, 1, ?, ?)",
						new Object[] { (start + k) * 1000, frame, frame.length, k });
		} finally {
			db.close();
		}
		File index = new File(new File(path).getParentFile().getParentFile(), "databases/Recording_all_info.db");
		index.getParentFile().mkdirs();
		db = SQLiteDatabase.openOrCreateDatabase(index, null);
		try { // the app's helper makes the same table (version 3) when it opens first
			db.execSQL("CREATE TABLE IF NOT EXISTS Recording_info_db (ID INTEGER PRIMARY KEY, CamId TEXT, StartTime INTEGER,"
					+ " EndTime INTEGER, FileLen INTEGER, CameraName TEXT, IsH264 INTEGER)");
			if (db.getVersion() == 0)
				db.setVersion(3);
			// the engine keeps the camera ID as a number (no leading zeros)
			db.execSQL("INSERT INTO Recording_info_db (CamId, StartTime, EndTime, FileLen, CameraName, IsH264) VALUES (?, ?, ?, ?, ?, ?)",
					new Object[] { Long.parseLong(cam.id), start, now, (long) frames * frame.length / 1024, name, NativeGSSc.native_get_h264() });
		} finally {
			db.close();
		}
	}
}
