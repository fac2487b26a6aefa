/*
 * Decodes a reply packet of message type 129 into time_zone, daylight, dst_rung, system_up_time
 * and currrent_time. Parse validates the same six-byte header used by the other settings parsers,
 * then walks type-length-value items from offset 6. The three numeric items are four-byte
 * big-endian values; the two string items are zero-terminated bytes whose length byte is not used.
 * It returns 0 on success and a negative code for malformed input.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

public class OtherSettingsAdminDateTimeData implements Serializable{
	static final String _TAG = "mCamView-OtherSettingsAdminDateTimeData";
	private static final long serialVersionUID = 1L;
	public int time_zone;
	public int daylight;
	public String dst_rung;
	public int system_up_time;
	public String currrent_time;
	
	
	public int GetInt(byte[] arr, int offset)
	{
		return ((0xff&arr[offset])<<24) | 
		       ((0xff&arr[offset+1])<<16) |
		       ((0xff&arr[offset+2])<<8) |
		       ((0xff&arr[offset+3]));
	}
	
	public int Get6Int(byte[] arr, int offset)
	{
		return (arr[offset]<<40) | 
			   (arr[offset+1]<<32) | 
		       (arr[offset+2]<<24) | 
		       (arr[offset+3]<<16) |
		       (arr[offset+4]<<8) |
		       (arr[offset+5]);
	}
	
	
	/**
	 * Returns -4 when the packet or an item is truncated, -1 on wrong magic, -2 on wrong format
	 * version, and -3 on a different message type.
	 */
	public int Parse(byte[] payload)
	{
		final int MSG_MAGIC_ID = 0xABCD;
		final int MSG_FORMAT_VERSION = 1;
		final int GSS_MSG_GET_DATE_TIME_INFO_REP = 129;
		final int DATE_TIME_ITEM_TIME_ZONE = 112;
		final int DATE_TIME_ITEM_DAYLIGHT = 113;
		final int DATE_TIME_ITEM_DST_RUNG = 114;
		final int DATE_TIME_ITEM_SYSTEM_UP_TIME = 115;
		final int DATE_TIME_ITEM_CURRENT_TIME = 116;
		
		
		if (payload.length < 6)
		{
			Log.e(_TAG, String.format("packet too short, length = %d", payload.length));
			return -4;
		}
		
		// all common packet prefix decode
		if (payload[0] != (byte)((MSG_MAGIC_ID>>8)&0xff) || payload[1]!=(byte)(MSG_MAGIC_ID&0xff))
		{
			Log.e(_TAG,
					String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", payload[0], payload[1]));
			return -1;
		}
		
		if (MSG_FORMAT_VERSION != payload[4])
		{
			Log.e(_TAG, String.format("message format version %d incorrect", payload[4]) );
			return -2;
		}
		
		if (GSS_MSG_GET_DATE_TIME_INFO_REP != Utility.toUnsigned(payload[5]) )
		{
			Log.e(_TAG,
					String.format("message type %d isn't GSS_MSG_GET_DATE_TIME_INFO_REP(%d)", payload[5],
							GSS_MSG_GET_DATE_TIME_INFO_REP));
			return -3;
		}
		
		// Big-endian length from bytes 2–3, capped at the array length so the item walk stops at
		// whichever is smaller.
		int len = (toUnsigned(payload[2])<<8) + toUnsigned(payload[3]);
		if (len > payload.length)
			len = payload.length;
		// decode all settings from here
		int i = 6;
		
		
		while (i<len)
		{
			if (i+1 >= payload.length)
			{
				Log.e(_TAG, String.format("item at offset %d is truncated", i));
				return -4;
			}
			Log.d(_TAG, String.format("Type = 0x%x, Len = %d", payload[i], payload[i+1]));		
			switch(payload[i])
			{   
			    case DATE_TIME_ITEM_TIME_ZONE:
			    	if (i+6 > payload.length)
			    		return -4;
			    	time_zone = GetInt(payload, i+2);
					break;
			    case DATE_TIME_ITEM_DAYLIGHT:
			    	if (i+6 > payload.length)
			    		return -4;
			    	daylight = GetInt(payload, i+2);
					break;
			    case DATE_TIME_ITEM_DST_RUNG:
			    	int tmpInt = i+2;
					int j = 0;
						
					// tmpInt tracks i+2+j, where j is the number of characters copied so far; each
					// byte becomes one char in the range 0–255. For "+1\0", j ends at 2 and the
					// next item starts at i+5.
					while(tmpInt < payload.length && payload[tmpInt] != 0)
					{								
						if(j == 0)
							dst_rung = String.format("%c", payload[tmpInt] & 0xff);
						else
							dst_rung = dst_rung + (char)(payload[tmpInt] & 0xff);
						
						tmpInt = i+j+3;
						j++;
					} 
					// skip type, length, string and its terminating zero
					i = i+j+3;
					continue;
			    case DATE_TIME_ITEM_SYSTEM_UP_TIME:
			    	if (i+6 > payload.length)
			    		return -4;
			    	// Same result as GetInt: the four bytes at i+2 assembled big-endian, with
			    	// toUnsigned keeping each byte in 0–255.
			    	tmpInt = toUnsigned(payload[i+2])<<24 |
							 toUnsigned(payload[i+3])<<16 |
							 toUnsigned(payload[i+4])<<8 |
							 toUnsigned(payload[i+5]);
				    system_up_time = tmpInt;
					break;
			    case DATE_TIME_ITEM_CURRENT_TIME:
			    	tmpInt = i+2;
					j = 0;
						
					while(tmpInt < payload.length && payload[tmpInt] != 0)
					{							
						
						if(j == 0)
							currrent_time = String.format("%c", payload[tmpInt] & 0xff);
						else
							currrent_time = currrent_time + (char)(payload[tmpInt] & 0xff);
						
						tmpInt = i+j+3;
						j++;
					} 
					i = i+j+3;
					// continue bypasses the length-byte advance below, because i already points
					// past the terminator.
					continue;
				default: 
					break;
				
			}
			// Other items advance by their length byte plus the type and length bytes, so unknown
			// types are skipped unread.
			i = i+Utility.toUnsigned(payload[i+1])+2;	
		}
		Log.d(_TAG, "Parse done!");
		return 0;
	}

   
	int toUnsigned(byte inv) {
		return ((int)inv & 0x80) + (inv&0x7f);
	}
}
