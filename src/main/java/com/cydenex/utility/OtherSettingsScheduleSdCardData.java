/*
 * Decodes one SD-card status reply from a byte packet into public int fields, and a field keeps
 * its earlier value when its tag is absent. Parse checks a six-byte header: two magic bytes, a
 * big-endian length, a version byte that must be 1, and a message type that must be 0x75. It then
 * walks type-length-value records from offset 6 and stores the ones it recognises. It returns 0 on
 * success, -1 for a short packet or bad magic, -2 for a bad version and -3 for a wrong type.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

public class OtherSettingsScheduleSdCardData implements Serializable{

	static final String _TAG = "mCamView-OtherSettingsScheduleSdCardData";

	private static final long serialVersionUID = 1L;

	public int sd_capacity;
	public int sd_size_capacity;//total space
	
	public int sd_recording = 0;
	public int sd_full_option = 0;
	public int sd_status = 0;
	public int sd_size_avaialble = 0;//Available

	public int GetInt(byte[] dt, int i)
	{
		if(i < 0 || i + 4 > dt.length)
			return 0;
		return (((dt[i]) << 24) | dt[i + 1] << 16) | dt[i + 2] << 8 | dt[i + 3];
	}

	public int Get6Int(byte[] dt, int i)
	{
		if(i < 0 || i + 6 > dt.length)
			return 0;
		return (dt[i] << 40) | (dt[i + 1] << 32) | (dt[i + 2] << 24) | (dt[i + 3] << 16) | (dt[i + 4] << 8) | dt[i + 5];
	}

	public int Parse(byte[] data)
	{
		if(data.length < 6)
		{
			Log.e(_TAG, String.format("packet length %d too short", data.length));
			return -1;
		}

		if(data[0] != (byte)0xab || data[1] != (byte)0xcd)
		{
			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", data[0], data[1]));
			return -1;
		}

		if(1 != data[4])
		{
			Log.e(_TAG, String.format("message format version %d incorrect", data[4]));
			return -2;
		}

		int code = Utility.toUnsigned(data[5]);
		if(code != 0x75)
		{
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_SDCARD_ALL_INFO_REP(%d)", data[5], 0x75));
			return -3;
		}

		// The declared length in bytes 2 and 3 is capped at the array size, so the test i + 1 <
		// len keeps both the type read and the length read inside the array.
		int len = Math.min(((toUnsigned(data[2]) << 8) + toUnsigned(data[3])), data.length);
		int i = 6;
		while(i + 1 < len)
		{
			Log.d(_TAG, String.format("Type = 0x%x, Len = %d", data[i], data[i + 1]));
			switch(data[i])
			{
			case (byte)0x95:
				sd_recording = GetInt(data, i + 2);;
				break;
			case (byte)0x96:
				sd_full_option = GetInt(data, i + 2);;
				break;
			case (byte)0x97:
				sd_status = GetInt(data, i + 2);;
				break;
			case (byte)0x98:
				if(i + 6 > data.length) break;
				// Each byte is first turned into 0..255 and then joined big-endian, so 00 00 01 00
				// gives 256. The guard above skips the record when fewer than four value bytes
				// remain.
				sd_capacity = ((toUnsigned(data[i + 2]) << 24) | toUnsigned(data[i + 3]) << 16 | toUnsigned(data[i + 4]) << 8 | toUnsigned(data[i + 5]));
				break;
			case (byte)0x99:
				if(i + 6 > data.length) break;
				sd_size_avaialble = (toUnsigned(data[i + 2]) << 24) | toUnsigned(data[i + 3]) << 16 | toUnsigned(data[i + 4]) << 8 | toUnsigned(data[i + 5]);
				break;
			}

			// A record takes two header bytes plus its unsigned length byte, so a 0x95 record with
			// length 4 moves i from 6 to 12.
			i += (Utility.toUnsigned(data[i + 1]) + 2);
		}
		Log.d(_TAG, "Parse done!");
		
		return 0;
	}
	
	int toUnsigned(byte b){
		int mask = 0;
		 mask = b & 0x80;
		 return mask + (b & 0x7F);
	}

}
