package com.cydenex.utility;

import android.util.Log;

import java.io.File;

/**
 * 刪除資料夾
 *
 */
public class Directory {
	public static String _TAG = "mCamView-Directory";
	
	public static boolean remove(String path) {
		File f = new File(path);
		return remove(f);
	}
	
	/**
	 * Only direct children are removed; a subfolder that still has content survives and makes the
	 * second delete fail.
	 */
	public static boolean remove(File dir) {
		
		boolean rv = dir.delete();
		Log.d(_TAG,String.format("Delete %s %s", dir.toString(), (rv?"Success":"Failed")));
		if ( !rv ) {
			File [] fs = dir.listFiles();
			
			// A null listing, as for a path that is not a directory, is reported as failure.
			if ( null == fs ) {
				return rv;
			}
			
			for( File f:fs ){
				if ( null == f ) continue;
				rv = f.delete();
				Log.d(_TAG,String.format("Delete %s %s", f.toString(), (rv?"Success":"Failed")));
			}
			
			rv = dir.delete();
			return rv;
		}
		return rv;
	}
}
