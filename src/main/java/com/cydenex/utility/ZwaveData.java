/*
 * Reads the network type text out of a transparent reply packet. Parse checks the same six-byte
 * header as the settings reply. It then walks type-length-value entries from offset 6, reading
 * text only from 0xf9 entries and skipping every other entry by its length byte. Parse fills only
 * currentNetworkType. GetInt is a separate big-endian reader over a byte array at a given offset.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

public class ZwaveData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	final static String _TAG="mCamView-ZwaveData";
	
	public byte channelNum;
	public int registrationStatus;
	public byte Ipcid;
	public byte adminAccount;
	public byte adminPw;
	public String macAddr;
	public String wifiMacAddr;
	public String currentIpAddr;
	public String currentNetworkType;
	
	
	/**
	 * Each byte is masked to 0-255 before shifting, so bytes 0x00 0x00 0x01 0x02 give 258. Four
	 * bytes must exist from startIndex.
	 */
	public int GetInt(byte [] pkt, int startIndex)
	{
		return ((pkt[startIndex] & 0xff) << 24 | (pkt[startIndex + 1] & 0xff) << 16| (pkt[startIndex + 2] & 0xff) << 8 | (pkt[startIndex + 3] & 0xff));
		
	}
	public int Get6Int(byte [] pkt, int startIndex)
	{
		return (pkt[startIndex] << 40 | pkt[startIndex + 1] << 32 | pkt[startIndex + 2] << 24 | pkt[startIndex + 3] << 16 | pkt[startIndex + 4] << 8 | pkt[startIndex + 5]);
		
	}
		
    /**
     * Version 1 is checked at byte 4 and type 0xfe at byte 5. Return codes match
     * VideoSettingsData: -1 for a null, short or bad-magic packet, -2 for a wrong version, -3 for
     * a wrong type and 0 otherwise.
     */
    public int Parse(byte [] pkt)
    {
    	int ret = 0, dataLen=0, type=0, StartValIndex = 0;
    	int i = 0;
		
    	// Seven bytes is the shortest packet accepted, one more than the six-byte header.
    	if(pkt == null || pkt.length < 7){
    		Log.e(_TAG, "packet too short");
    		return -1;
    	}
    	if(pkt[0] != (byte)0xAB || pkt[1] != (byte)0xCD){
    		Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0] , pkt[1]));
    		return -1;
    	}
    	else
    	{
    		if(1 != pkt[4]){
	    		Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
	    		ret = -2;
    		}
    		else
    		{
    			// Type 0xfe is above 0x7f, so the byte is made unsigned before comparing; a signed
    			// byte would never equal 0xfe.
    			type = Utility.toUnsigned(pkt[5]);
    			if(0xfe != type){
	    			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_TRANSPARENT_REP(%d)", pkt[5], 0xfe));
	    			ret = -3;
	    		}
	    		else
	    		{
	    			dataLen = (Utility.toUnsigned(pkt[2])<<8) + Utility.toUnsigned(pkt[3]);
	    			// The loop header has no step. Each case moves the index forward itself, by at
	    			// least two, which is what lets the loop end.
	    			for(StartValIndex = 6; StartValIndex < dataLen; )
	        		{
	    				if(StartValIndex + 1 >= pkt.length)
	    					break;
	    				Log.d(_TAG, String.format("Type = 0x%x, Len = %d", pkt[StartValIndex], pkt[StartValIndex+1]));
	        			switch(pkt[StartValIndex])
	        			{
	        				case (byte)0xf9:
	        					// zero-terminated text starting one byte after the length
	        					i = 0;
	        					// The text starts at StartValIndex + 3, past the type, the length
	        					// and one more byte. Reading stops at a zero byte or at the packet
	        					// end.
	        					int startLen = StartValIndex + 3;
	        					int tempLen = startLen;
	        					String transparent_info = null;
	        					while(tempLen < pkt.length && pkt[tempLen] != 0)
	        					{
	        						if(i == 0)
	        							transparent_info = String.format("%c", pkt[tempLen]);
	        						else
	        							transparent_info = transparent_info + (char)pkt[tempLen];
	        						i++;
	        						Log.d(_TAG, String.format("network type = %s", transparent_info));
	        						tempLen = startLen + i;
	        					}
	        						
	        					// When the text starts with a zero byte this sets
	        					// currentNetworkType to null, replacing any earlier value.
	        					currentNetworkType = transparent_info;
	        					// Example: four characters at entry 6 move the index to 6 + 4 + 4
	        					// = 14, past the zero terminator, ignoring the length byte.
	        					StartValIndex = StartValIndex + i + 2 + 1 + 1;
						        break;
	        				default:
	        					// Other entries are skipped by their unsigned length byte, so
	        					// length 5 at offset 6 moves the index to 13.
	        					StartValIndex += (2 + Utility.toUnsigned(pkt[StartValIndex+1]));
	        					break;
	        			}
	        		}
	    			Log.d(_TAG, "Parse done!");
	    		}
    		}
    	}
    	return ret;
    }
    
    /**
     * Same unsigned conversion as VideoSettingsData.toUnsigned: byte 0x80 gives 128 + 0 = 128.
     */
    int toUnsigned(byte data)
    {
    	int val = 0;
    	val = data & 0x80;
    	val += (data & 0x7f);
    	return val;
    }
}
