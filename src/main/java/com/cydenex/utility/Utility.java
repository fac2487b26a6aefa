/*
 * Static helpers that widen a byte to its unsigned value and report whether external storage is
 * mounted read-write or read-only.
 */
package com.cydenex.utility;

import android.os.Environment;
import android.util.Log;

public class Utility {

	public static int toUnsigned(byte data)
	{
		// Bit 7 becomes 128, so byte -128 gives 128 + 0 = 128 and the range is 0..255.
		int mask = (data & 0x80);
	    return mask + (data & 0x7F);
	}
	
	public static boolean isExternalStorageAvailable(){ 
		String state = android.os.Environment.getExternalStorageState();
		Log.e("asaCatchLog","Environment.MEDIA_MOUNTEDmounted\tEnvironment.getExternalStorageState()"+android.os.Environment.getExternalStorageState());
	    // Returns true only for the read-write mounted state; the read-only state returns false
	    // here.
	    if(Environment.MEDIA_MOUNTED.equals(state)){
	    		return true; 
	    	}
	    	return false; 
		
		}
	    public static boolean isExternalStorageReadOnly(){ 
	    	String state = android.os.Environment.getExternalStorageState(); 
	    	if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){ 
	    		return true; 
	    		} 
	    	return false; 
	    	}
}
