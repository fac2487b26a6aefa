/*
 * Parses an IR settings reply (header type 0x28) into the public ir_ fields. Parse applies the
 * same header checks and type-length walk as the other reply parsers. It stores the single value
 * byte of each known tag and skips all other tags silently. Each field takes the signed byte, so
 * 0x17 gives 23 and a value byte of 0x80 or above becomes negative.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

public class NightModeData implements Serializable{
	private static final long serialVersionUID = 1L;
	static final String _TAG = "mCamView-NightModeData";

	public int ir_mode;
	public int ir_start_hour_time;
	public int ir_start_min_time;
	public int ir_end_hour_time;
	public int ir_end_min_time;
	public int ir_manual_status;
	public int ir_current_status;
	public int ir_numbers;
	public int ir_numbers_supported;
	
	public int GetInt(byte[] pkt, int startIndex)
	{
		return ( (pkt[startIndex]<<24)|(pkt[startIndex+1]<<16)|(pkt[startIndex+2]<<8)|(pkt[startIndex+3]) );
	}
	
	public int Get6Int(byte[] pkt, int startIndex)
	{	
		return ( (pkt[startIndex]<<40)|(pkt[startIndex+1]<<32)|(pkt[startIndex+2]<<24)|(pkt[startIndex+3]<<16)|(pkt[startIndex+4]<<8)|(pkt[startIndex+5]) );
	}
	
	/**
	 * Returns 0 on success, -1 for a short packet or wrong magic, -2 for a wrong version and -3
	 * for a wrong type.
	 */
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
		
		if( 0x28 != pkt[5] ) // GSS_MSG_GET_IR_SETTINGS_REP
		{
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_IR_SETTINGS_REP(%d)", pkt[5], 0x28));
			return -3;
		}
		
		// Masking with 0xFF makes each byte unsigned, so 0x01 0x00 gives a length of 256.
		int dataLen = ((pkt[2] & 0xFF)<<8) + (pkt[3] & 0xFF);
		int end = Math.min(dataLen, pkt.length);
		for( int i = 6 ; i + 1 < end ; i += 2+Utility.toUnsigned(pkt[i+1]) )
		{
			// One value byte is enough, since every tag here reads only pkt[i+2].
			if( i + 2 + Math.max(Utility.toUnsigned(pkt[i+1]), 1) > pkt.length )
			{
				Log.e(_TAG, "item exceeds packet length");
				break;
			}
			
			switch( pkt[i] )
			{
				case 0x36:
					ir_mode = pkt[i+2];
					Log.d(_TAG, String.format("ir_mode = %d", ir_mode));
					break;
				case 0x37:
					ir_start_hour_time = pkt[i+2];
					Log.d(_TAG, String.format("ir_start_hour_time = %d", ir_start_hour_time));
					break;
				case 0x38:
					ir_start_min_time = pkt[i+2];
					Log.d(_TAG, String.format("ir_start_min_time = %d", ir_start_min_time));
					break;
				case 0x39:
					ir_end_hour_time = pkt[i+2];
					Log.d(_TAG, String.format("ir_end_hour_time = %d", ir_end_hour_time));
					break;
				case 0x3a:
					ir_end_min_time = pkt[i+2];
					Log.d(_TAG, String.format("ir_end_min_time = %d", ir_end_min_time));
					break;
				case 0x3b:
					ir_manual_status = pkt[i+2];
					Log.d(_TAG, String.format("ir_manual_status = %d", ir_manual_status));
					break;
				case 0x3c:
					ir_current_status = pkt[i+2];
					Log.d(_TAG, String.format("ir_current_status = %d", ir_current_status));
					break;
				case 0x54:
					ir_numbers_supported = pkt[i+2];
					Log.d(_TAG, String.format("ir_numbers_supported = %d", ir_numbers_supported));
					break;
				case 0x55:
					ir_numbers = pkt[i+2];
					Log.d(_TAG, String.format("ir_numbers = %d", ir_numbers));
					break;		
				default:
					// Unknown tags fall through and are skipped by their length in the loop step.
					break;
			}
		}
		
		Log.d(_TAG, "Parse done!");
		return 0;
	}
	
	/**
	 * Gives 0 to 255: byte 0xFF (-1) yields 128 + 127 = 255.
	 */
	int toUnsigned(byte data)
	{
		return ( data & 0x80 ) + ( data & 0x7F );
	}	

}
