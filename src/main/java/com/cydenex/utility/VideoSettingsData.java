/*
 * Decodes a settings reply packet into the public fields of this object. Parse checks a six-byte
 * header: a two-byte magic value, a data length, a format version and a message type. It then
 * walks type-length-value entries and copies each known entry into its field. Fields are written
 * only when their entry appears, so an object that is reused keeps values from earlier packets.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

public class VideoSettingsData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	final static String _TAG="mCamView-VideoSettingsData";
	
	public byte responseCode;
	
	public byte channelNum;
    public int  resolutionX;
    public int  resolutionY;
    public int  bitrateIndex;
    public byte frameRate;
    public byte micEnabled;
    
    public byte lightFrequency;
    public byte indoorMode;
    public byte ledMode;
    public byte autoSelect;
    
    public byte videoSystem;
    public byte timeOnVideo;
    public byte motionSensitivity;
    public byte brightness;
    
    public int modelId;
    public String firmwareVersion;
    
    public byte remoteMotorControllable;
    
    public byte preferenceSupported;
    public byte preference;
    public byte imageFlipSupported;
    public byte imageFlip;
    public byte sharpnessSupported;
    public byte sharpness;
    public byte lowLightSensitivitySupported;
    public byte lowLightSensitivity;
    public byte videoColor;
    
    public int connected_user;
    
    public byte failedReason;
    
    public int nas_recording;
	public int sd_card_recording;
    
    public int Parse(byte[] pkt)
    {
    	// ret stays 0 unless the version or type check fails; a null, short or bad-magic packet
    	// returns -1 at once.
    	int ret = 0, dataLen=0, type=0, StartValIndex = 0;
    	int i = 0;
		
    	// Six bytes cover the header: magic at 0-1, data length at 2-3, version at 4 and message
    	// type at 5.
    	if(pkt == null || pkt.length < 6){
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
    			// The expected type is below 0x80, so it can be compared with the signed byte
    			// without masking.
    			type = 0x0c;
	    		if(type != pkt[5]){
	    			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_SETTINGS_REP(%d)", pkt[5], type));
	    			ret = -3;
	    		}
	    		else
	    		{
	    			// Big-endian 16-bit length, so bytes 0x01 0x20 give 288. The loop compares it
	    			// with the absolute entry offset, so an entry is read while its start offset
	    			// is below dataLen.
	    			dataLen = (Utility.toUnsigned(pkt[2])<<8) + Utility.toUnsigned(pkt[3]);
	    			// entries are type, length, value
	    			for(StartValIndex = 6; StartValIndex < dataLen; StartValIndex +=  (2 + Utility.toUnsigned(pkt[StartValIndex+1])))
	        		{
	    				// Stop when the entry's length byte would lie past the end of the packet.
	    				if(StartValIndex + 1 >= pkt.length)
	    					break;
	    				int valLen = Utility.toUnsigned(pkt[StartValIndex+1]);
	    				// Resolution and bitrate entries read two value bytes and the rest read
	    				// one, so the bound uses whichever is larger, the stated length or what
	    				// the case reads. An entry that does not fit ends the loop instead of
	    				// throwing.
	    				int minLen = (pkt[StartValIndex] == 0x04 || pkt[StartValIndex] == 0x05 || pkt[StartValIndex] == 0x06) ? 2 : 1;
	    				if(StartValIndex + 2 + Math.max(valLen, minLen) > pkt.length){
	    					Log.e(_TAG, String.format("entry 0x%x exceeds packet length", pkt[StartValIndex]));
	    					break;
	    				}
	        			switch(pkt[StartValIndex])
	        			{
							case 0x09: 
								responseCode = pkt[StartValIndex+2]; 
								break;
							case 0x0a: 
								failedReason = pkt[StartValIndex+2]; 
								break;
							case 0x04:
								// Little-endian: value bytes 0x80 0x02 give 0x0280 = 640.
								resolutionX = (toUnsigned(pkt[StartValIndex+3]) << 8) + toUnsigned(pkt[StartValIndex+2]); 
								break;
							case 0x05:
								resolutionY = (toUnsigned(pkt[StartValIndex+3]) << 8) + toUnsigned(pkt[StartValIndex+2]); 
								break;
							case 0x06: 
								// Unlike the resolution entries this one is big-endian: bytes 0x00
								// 0x05 give 5.
								bitrateIndex = (toUnsigned(pkt[StartValIndex+2]) << 8) + toUnsigned(pkt[StartValIndex+3]);
								break;
							case 0x07: 
								frameRate = pkt[StartValIndex+2]; 
								break;
							case 0x01: 
								channelNum = pkt[StartValIndex+2]; 
								break;
							case 0x12: 
								micEnabled = pkt[StartValIndex+2]; 
								break;
							case 0x17:
								lightFrequency = pkt[StartValIndex+2];
								break;
							case 0x16:
								indoorMode = pkt[StartValIndex+2];
								break;
							case 0x18:
								ledMode = pkt[StartValIndex+2];
							    break;
							case 0x13:
								autoSelect = pkt[StartValIndex+2];
								break;
							case 0x26: 
								videoSystem = pkt[StartValIndex+2]; 
								break;
							case 0x25: 
								timeOnVideo = pkt[StartValIndex+2]; 
								break;
							case 0x24: 
								motionSensitivity = pkt[StartValIndex+2]; 
								break;
							case 0x19: 
								brightness = pkt[StartValIndex+2]; 
								break;
							case 0x27: 
								// Copies characters until a zero byte or the stated length. A zero
								// first byte leaves firmwareVersion as it was. Example: length 4
								// with bytes '1', '.', '2', 0 gives "1.2".
								for(i = 0; i < pkt[StartValIndex+1]; i++)
									if(pkt[i+StartValIndex+2] != 0)
									{
										if(i == 0)
											firmwareVersion = String.format("%c", pkt[i+StartValIndex+2]);
										else
											firmwareVersion = firmwareVersion + (char)pkt[i+StartValIndex+2];
									}
									else
										break;
								break;
							case 0x28: 
								// toUnsigned keeps the value in 0 to 255, so byte 0xC8 gives model
								// 200.
								modelId = (int)toUnsigned(pkt[StartValIndex+2]);
								break;
							case 0x2B: 
								remoteMotorControllable = pkt[StartValIndex+2]; 
								break;
							case 0x34: 
								preferenceSupported = pkt[StartValIndex+2]; 
								break;
							case 0x35: 
								preference = pkt[StartValIndex+2]; 
								break;
							case 0x3D: 
								imageFlipSupported = pkt[StartValIndex+2]; 
								break;
							case 0x3E: 
								imageFlip = pkt[StartValIndex+2]; 
								break;
							case 0x3F: 
								lowLightSensitivitySupported = pkt[StartValIndex+2]; 
								break;
							case 0x40: 
								lowLightSensitivity = pkt[StartValIndex+2];
								break;
							case 0x41: 
								videoColor = pkt[StartValIndex+2]; 
								break;
							case 0x56: 
								sharpnessSupported = pkt[StartValIndex+2]; 
								break;
							case 0x57: 
								sharpness = pkt[StartValIndex+2]; 
								break;
							case 0x62: 
								// A single signed byte widened to int, so 0xFF stores -1; the two
								// recording fields below behave the same way.
								connected_user = pkt[StartValIndex+2]; 
								break;
							case 0x63: 
								nas_recording = pkt[StartValIndex+2];
								break;
							case 0x64:
								sd_card_recording = pkt[StartValIndex+2];
								Log.i(_TAG,"sd_card_recording= "+sd_card_recording); 
							    break;
							// Unknown entries are logged and skipped by their length byte, so
							// later entries are still read.
							default: Log.e(_TAG, String.format("unknown variable 0x%x", pkt[StartValIndex])); break;
	        			}
	        		}
	    			Log.d(_TAG, "Parse done!");
	    		}
    		}
    	}
    	return ret;
    }
    
    /**
     * Rebuilds the unsigned value of a byte: the sign bit adds 128 and the low seven bits add the
     * rest, so 0xFE gives 128 + 126 = 254.
     */
    int toUnsigned(byte data)
    {
    	int val = 0;
    	val = data & 0x80;
    	val += (data & 0x7f);
    	return val;
    }
}
