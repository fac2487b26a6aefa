/*
 * Decodes a reply packet of message type 95 into a network-type string, two MAC strings, a
 * registration status and a dotted IP address. Parse checks the shared six-byte header, then walks
 * type-length-value items from offset 6 up to the header length. The network type is
 * zero-terminated, each MAC is a fixed 17-byte text field, and the status and IP are four-byte
 * values. Unknown items are skipped by their length byte.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

public class OtherSettingsData implements Serializable{
	static final String _TAG = "mCamView-OtherSettingsData";
	private static final long serialVersionUID = 1L;
	public String currentNetworkType;
	public String macAddr;
	public String wifiMacAddr;
	public String currentIpAddr;
	public int registrationStatus;
	public byte adminAccount;
	public byte adminPw;
	public byte channelNum;
	public byte Ipcid;
	
	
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
	 * Returns 0 on success, -1 for wrong magic, -2 for wrong version, -3 for a different message
	 * type, and -4 for a packet or item that is too short.
	 */
	public int Parse(byte[] payload)
	{
		final int MSG_MAGIC_ID = 0xABCD;
		final int MSG_FORMAT_VERSION = 1;
		final int GSS_MSG_GET_CAM_INFO_REP = 95;
		// These types are matched against the signed byte payload[i], so -99 corresponds to byte
		// 0x9D.
		final int CAM_INFO_ITEM_CURRENT_NETWORK_TYPE = -99;
		final int CAM_INFO_ITEM_MAC_ADDRESS = -98;
		final int CAM_INFO_ITEM_CONNECTION_WIFI_MAC_ADDRESS = -97;
		final int CAM_INFO_ITEM_REGISTRATION_STATUS = -101;
		final int CAM_INFO_ITEM_CURRENT_IP_ADDR = -100;
		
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
		
		if (GSS_MSG_GET_CAM_INFO_REP != payload[5] )
		{
			Log.e(_TAG,
					String.format("message type %d isn't GSS_MSG_GET_CAM_INFO_REP(%d)", payload[5],
							GSS_MSG_GET_CAM_INFO_REP));
			return -3;
		}
		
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
			    case CAM_INFO_ITEM_CURRENT_NETWORK_TYPE:
				    int tmpInt = i+2;
					int j = 0;
					
					// j counts the characters copied and tmpInt stays at i+2+j; the loop ends on
					// the zero byte or at the array end, and i then skips the type, length, text
					// and terminator.
					while(tmpInt < payload.length && payload[tmpInt] != 0)
					{
						if(j == 0)
							currentNetworkType = String.format("%c", payload[tmpInt]);
						else
							currentNetworkType = currentNetworkType + (char)payload[tmpInt];
						
						tmpInt = i+j+3;
						j++;
					}
					// skip type, length, string and its terminating zero
					i = i+j+3;
					continue;
			    case CAM_INFO_ITEM_MAC_ADDRESS:
			    	// A MAC item needs bytes i+2 through i+18 for its 17 characters, enough for
			    	// text such as "00:11:22:33:44:55".
			    	if (i+19 > payload.length)
			    		return -4;
			    	// Decoded with the platform default charset; the text is not checked against
			    	// any format.
			    	String str = new String(payload, i+2, 17);
			    	macAddr = str;
			    	Log.d(_TAG, "macStr = " + str);
					// Moves past the type byte, the length byte, the 17 characters and one more
					// byte, without using the length byte.
					i = i+20;
					continue;
			    case CAM_INFO_ITEM_CONNECTION_WIFI_MAC_ADDRESS:
			    	if (i+19 > payload.length)
			    		return -4;
			    	str = new String(payload, i+2, 17);
			    	wifiMacAddr = str;
			    	Log.d(_TAG, "wifiMacStr = " + str);
					i = i+20;
					continue;
			    case CAM_INFO_ITEM_REGISTRATION_STATUS:
			    	if (i+6 > payload.length)
			    		return -4;
			    	tmpInt = i+2;
				    registrationStatus = GetInt(payload, tmpInt);
				    Log.d(_TAG, String.format("R-%d, %d, %d, %d, %d", registrationStatus,payload[i+2],payload[i+3],payload[i+4],payload[i+5]));
					break;
			    case CAM_INFO_ITEM_CURRENT_IP_ADDR: 
			    	if (i+6 > payload.length)
			    		return -4;
			    	currentIpAddr = String.format(toUnsigned(payload[i+2])+"."+toUnsigned(payload[i+3])+"."+toUnsigned(payload[i+4])+"."+toUnsigned(payload[i+5]));
					break;			
				default: 
					break;
				
			}
			
			// Integer items and unknown types advance by their length byte plus the two header
			// bytes.
			i = i+Utility.toUnsigned(payload[i+1])+2;
			
		}
		Log.d(_TAG, "Parse done!");
		return 0;
	}

   
	int toUnsigned(byte inv) {
		return ((int)inv & 0x80) + (inv&0x7f);
	}
}
