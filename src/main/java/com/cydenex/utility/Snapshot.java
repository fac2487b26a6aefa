package com.cydenex.utility;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class Snapshot {
	public static String _TAG = "mCamView-Snapshot";
	/**
	 * This shared buffer is sized for a 720x576 RGB565 frame, which is 829440 bytes. It grows only
	 * when a larger size is asked for, and it is not guarded against concurrent callers.
	 */
	static byte[] rgb565_buf = new byte[720 * 576 * 2];
	
	/**
	  * Load the rgb565 raw image, scale it, store it in dstPath and delete the source file.
	  * @param rgb565_srcPath: rgb565 raw data file path
	  * @param src_width and src_height
	  * @param rgb565_srcSize: number of bytes read from the source file
	  * @param dstPath
	  * @param dst_width and dst_height
	  * @param dstFormat PNG, Jpeg...etc
	  * @param quality 
	  * @return 0 on success, -1 on I/O or conversion error, -2 if the source file is missing
	  */
	public static int RGB565ToImage(String rgb565_srcPath, int src_width, int src_height, int rgb565_srcSize,
			String dstPath, int dst_width, int dst_height, Bitmap.CompressFormat dstFormat, int quality)
	{
		int ret=0;
		FileInputStream fis;
		try {
			fis = new FileInputStream(rgb565_srcPath);
			if (rgb565_buf == null || rgb565_buf.length < rgb565_srcSize)
			{
				Log.d(_TAG, String.format("New %d bytes for rgb565_buf (%s)",
						rgb565_srcSize, (rgb565_buf == null)?"NULL":"not NULL"));
				rgb565_buf = new byte[rgb565_srcSize];
			}
			try {
				// A single read may return fewer bytes than requested. Any unread tail keeps bytes
				// from an earlier call.
				fis.read(rgb565_buf, 0, rgb565_srcSize);
				fis.close();
				// The wrap is limited to rgb565_srcSize so copyPixelsFromBuffer never sees stale
				// bytes past it. That size must cover src_width*src_height*2.
				ByteBuffer buf = ByteBuffer.wrap(rgb565_buf, 0, rgb565_srcSize);
				Bitmap bmp = Bitmap.createBitmap(src_width, src_height, Bitmap.Config.RGB_565);
				bmp.copyPixelsFromBuffer(buf);
				Bitmap resizedBmp = Bitmap.createScaledBitmap(bmp, dst_width, dst_height, false);
				OutputStream stream = new FileOutputStream(dstPath);
				resizedBmp.compress(dstFormat, quality, stream);
				stream.close();
				File rgb565File = new File(rgb565_srcPath);
				// The source file is deleted only after the output is written. An IOException
				// earlier leaves it in place.
				rgb565File.delete();
			} catch (IOException ioe) {
				Log.e(_TAG, "IOException! " + ioe.toString());
				ret=-1;
			} finally {
				try {
					fis.close();
				} catch (IOException ce) {
					Log.e(_TAG, "IOException on close! " + ce.toString());
				}
			}
        
		} catch (FileNotFoundException e) {
			Log.e(_TAG, rgb565_srcPath + " not found! No way to convert it to PNG");
			ret=-2;
		}
		catch (Exception ex) {
			Log.e(_TAG, "Exception = " + ex.toString());
			ret=-1;
		}
		return ret;
	}
}
