/*
 * Parses a 3GPP settings reply (header type 0x2C) into public fields. After the same header checks
 * as the other reply parsers, Parse walks type-length items from offset 6 and stores each known
 * tag's value in its field. Unknown tags are logged and skipped. Fields whose tags are absent from
 * the packet keep their earlier values.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

public class MobileSettingsData implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	static final String _TAG = "mCamView-MobileSettingsData";
	
	public byte responseCode;
	public byte channelNum;
	public int resolutionX;
	public int resolutionY;
	public int bitrateIndex;
	public byte frameRate;
	public byte micEnabled;
	public byte autoSelect;
	public byte failedReason;
	public byte tgpp_disable;
	public byte specialFeature;
	
	
	
	public int Parse(byte [] pkt)
	{
		if( pkt.length < 6 )
		{
			Log.e(_TAG, String.format("packet too short, len = %d", pkt.length));
			return -1;
		}
		
		if( (byte)0xAB != pkt[0] ||  (byte)0xCD != pkt[1] )
		{
			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
			return -1;
		}
		
		if( 0x01 != pkt[4] ) // GSS_MSG_VERSION_1
		{
			Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
			return -2;
		}
		
		if( 0x2C != pkt[5] ) // GSS_MSG_GET_3GPP_SETTINGS_REP
		{
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_3GPP_SETTINGS_REP(%d)", pkt[5], 0x2C));
			return -3;
		}
		
		int dataLen = (toUnsigned(pkt[2])<<8) + toUnsigned(pkt[3]);
		int end = Math.min(dataLen, pkt.length);
		for( int i = 6 ; i + 1 < end ; i+=2+Utility.toUnsigned(pkt[i+1]) )
		{
			// Two value bytes must fit, so the 16-bit cases below can read pkt[i+3].
			if( i + 2 + Math.max(Utility.toUnsigned(pkt[i+1]), 2) > pkt.length )
			{
				Log.e(_TAG, "item exceeds packet length");
				break;
			}
			
			switch( pkt[i] )
			{
				case 0x01:
					channelNum = pkt[i+2];
					break;
				case 0x04:
					// Resolution is little-endian: value bytes 0x80 0x02 give 0x0280, which is
					// 640.
					resolutionX = (toUnsigned(pkt[i+3])<<8) + toUnsigned(pkt[i+2]);
					break;
				case 0x05:	
					resolutionY = (toUnsigned(pkt[i+3])<<8) + toUnsigned(pkt[i+2]);
					break;
				case 0x06:
					// The bitrate index is big-endian, unlike the resolution fields.
					bitrateIndex = (toUnsigned(pkt[i+2])<<8) + toUnsigned(pkt[i+3]);
					break;
				case 0x07:
					frameRate = pkt[i+2];
					break;
				case 0x09:
					responseCode = pkt[i+2];
					break;
				case 0x0A:
					failedReason = pkt[i+2];
					break;
				case 0x42:
					tgpp_disable = pkt[i+2];
					break;
				case 0x12:
					micEnabled = pkt[i+2];
					break;
				case 0x13:
					autoSelect = pkt[i+2];
					break;
				case 0x6b:
					specialFeature = checkSpecial(pkt[i+2]);
					break;
				default:
					Log.e(_TAG, String.format("unknown variable 0x%x", pkt[i]));
			}
		}
		
		Log.d(_TAG, "Parse done!");
		return 0;
	}
	
	// returns 1 when both nibbles are equal and have bits 0 and 1 set
	byte checkSpecial(byte data)
	{
		byte low_nibble;
		byte high_nibble;
		byte result = 0;

		// The high nibble is cast to a signed byte before the shift, so a high nibble of 8 or more
		// turns negative and never matches. Thus 0x77 gives 1, while 0xBB and 0xFF give 0.
		high_nibble	= (byte)((byte)(data & 0xf0)>>4);
		low_nibble = (byte)(((data & 0x0f)) & 0x0f);
		
		if ( high_nibble == low_nibble )
		{
			if ( ((high_nibble)&1) == 1 && ((high_nibble)&2) == 2 )
			{
				result = 1;
			}
		}
		
		return result;
	}	
	
	/**
	 * Gives 0 to 255: byte 0xC8 (-56) yields 128 + 72 = 200.
	 */
	int toUnsigned(byte data)
	{
		return ( data & 0x80 ) + ( data & 0x7F );
	}	

}
