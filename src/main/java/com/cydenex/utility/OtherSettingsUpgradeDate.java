/*
 * Decodes an upgrade reply (type 0x1a) into a response code, a failure reason, a status and a
 * percentage. Unlike its siblings, Parse checks only the packet length and the type byte, not the
 * magic bytes or the version, before it walks the records from offset 6. It returns -1 for a short
 * packet, -3 for a wrong type, and 0 otherwise.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

public class OtherSettingsUpgradeDate implements Serializable{

	static final String _TAG = "mCamView-OtherSettingsUpgrade";

	private static final long serialVersionUID = 1L;

	//compatibility
	public int responscode;
	public int failedReason;
	
	
	//upgrade
	public int status;		
	public int percentage;	//upgrading percentage

	public int GetInt(byte[] dt, int i)
	{
		if(i < 0 || i + 4 > dt.length)
			return 0;
		// All four bytes are masked to 0..255 and joined big-endian, so 00 00 00 32 gives 50. When
		// fewer than four bytes remain from i, it returns 0.
		return (((dt[i] & 0xff) << 24) | (dt[i + 1] & 0xff) << 16) | (dt[i + 2] & 0xff) << 8 | (dt[i + 3] & 0xff);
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

		int code = Utility.toUnsigned(data[5]);
		if(code != 0x1a)
		{
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_UPGRADE_IPCAM_REP(%d)", data[5], 0x1a));
			return -3;
		}

		int len = Math.min((((data[2] & 0xff) << 8) + (data[3] & 0xff)), data.length);
		int i = 6;
		while(i + 1 < len)
		{
			Log.d(_TAG, String.format("Type = 0x%x, Len = %d", data[i], data[i + 1]));
			switch(data[i])
			{
			case 0x09://ResponseCode
				responscode = GetInt(data, i + 2);				
				break;
			case 0x0a://FailedReason
				failedReason = GetInt(data, i + 2);	
				break;
			// Tags other than 0x09 and 0x0a reach this inner switch, which sets status for 0x1e
			// and percentage for 0x1f and ignores the rest.
			default:{
				switch(data[i])
				{
				
				case 0x1e:
					status = GetInt(data, i + 2);				
					break;
				case 0x1f:
					percentage = GetInt(data, i + 2);				
					break;
				
				}
				
			}
			}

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
