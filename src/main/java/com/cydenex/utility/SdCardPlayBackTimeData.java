/*
 * Parses one reply packet and keeps a time string from it in sdCard_time. Parse first checks the
 * header: at least 6 bytes, marker bytes 0xAB 0xCD, format version 1 at byte 4, and message type
 * 79 at byte 5. It then walks type-length records from offset 6. Each record of type 102, 103 or
 * 104 overwrites sdCard_time with its zero-terminated text, so the last such record wins. The
 * result is 0 on success, or -1, -2 or -3 for a bad header.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

public class SdCardPlayBackTimeData implements Serializable 
{
	private static final long serialVersionUID = 1L;
	static final String _TAG = "mCamView-OtherSettingsAdminDateTimeData";
	public int GetInt(byte[] pkt, int startIndex)
	{
		return ((pkt[startIndex+0] << 24) | (pkt[startIndex+1] << 16) |
				(pkt[startIndex+2] << 8) | pkt[startIndex+3]);
	}
	public int Get6Int(byte[] pkt, int startIndex) 
	{
		return ((pkt[startIndex+0] << 40) | (pkt[startIndex+1] << 32) |
				(pkt[startIndex+2] << 24) | (pkt[startIndex+3] << 16) |
				(pkt[startIndex+4] << 8) | pkt[startIndex+5]);
	}
	
	/**
	 * Starts as null. Parse never clears it, so it keeps the previous value when a packet has no
	 * time record.
	 */
	public String sdCard_time;
	/**
	 * The mask keeps bit 7 as 128, so the result is in 0..255; for example, byte -1 gives 128 +
	 * 127 = 255.
	 */
	int toUnsigned(byte data)
	{
		int mask = (data & 0x80);
	    return mask + (data & 0x7F);
	}
	public int Parse(byte[] pkt)
	{
		int result=0;
		int data_len=0;
		if (pkt.length < 6)
		{
			Log.e(_TAG, String.format("packet length %d too short", pkt.length));
			result=-1;
		}
		else if (pkt[0]!=(byte)0xAB || pkt[1]!=(byte)0xCD)
		{
			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
			result=-1;
		}
		else if (1 != pkt[4])
		{
			Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
			result=-2;
		}
		else 
		{
			if (79 == Utility.toUnsigned(pkt[5]))
			{

				data_len = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
				int i,j;
				// The offset is compared with the big-endian length from bytes 2-3. The walk also
				// stops when fewer than two bytes remain for a record's type and length.
				for (i=6; i<data_len && i+1<pkt.length; )
				{
					Log.d(_TAG, String.format("Type = 0x%x, Len = %d", pkt[i], pkt[i+1]));
					switch(pkt[i])
					{
				case 102:
					// The text runs until a zero byte or the end of the array; the record's own
					// length byte is ignored here.
					for(j=i+2;j<pkt.length && pkt[j]!=0;j++){
						
						if(j-i == 2) {
							sdCard_time=String.format("%c",(pkt[j]));
						}
						else{
							sdCard_time=sdCard_time+(char)pkt[j];
						}
						Log.d(_TAG, String.format("sdCard_time = %s", sdCard_time));
					}
						// Steps past the text and its terminator. For example, at i=6 with five
						// characters at 8..12 and a zero at 13, j=13 and i becomes 14.
						i = i + 2 + (j-(i+2)) + 1 ;
						break;
				case 103:
					for(j=i+2;j<pkt.length && pkt[j]!=0;j++){
						
						if(j-i == 2) {
							sdCard_time=String.format("%c",(pkt[j]));
						}
						else{
							sdCard_time=sdCard_time+(char)pkt[j];
						}
						Log.d(_TAG, String.format("sdCard_time = %s", sdCard_time));
					}
						i = i + 2 + (j-(i+2)) + 1 ;
						break;
				case 104:
					for(j=i+2;j<pkt.length && pkt[j]!=0;j++){
						
						if(j-i == 2) {
							sdCard_time=String.format("%c",(pkt[j]));
						}
						else{
							sdCard_time=sdCard_time+(char)pkt[j];
						}
						Log.d(_TAG, String.format("sdCard_time = %s", sdCard_time));
					}
						i = i + 2 + (j-(i+2)) + 1 ;
						break;
					default:
					    // Skips an unhandled record by its unsigned length byte; for example,
					    // length 4 moves i forward by 6.
					    i += (2 + Utility.toUnsigned(pkt[i+1]));
						break;
					}
				}
				Log.d(_TAG, "Parse done!");
			}
			else
			{
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_RECORDED_FILE_LIST_REP(%d)",
						pkt[5], 0x4F));
				result=-3;
			}
		}
		
		return result;
	}
	

}
