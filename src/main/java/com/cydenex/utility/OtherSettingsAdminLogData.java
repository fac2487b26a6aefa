/*
 * Decodes a reply packet of message type 125 into admin_user, adminPw and IPCPW. After the shared
 * six-byte header checks, Parse walks items from offset 6. Each of the three known item types
 * holds a zero-terminated string, and any other type is skipped using its length byte. A field is
 * overwritten only when its item is present with at least one character.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

public class OtherSettingsAdminLogData implements Serializable{
	static final String _TAG = "mCamView-OtherSettingsAdminLogData";
	private static final long serialVersionUID = 1L;
	public String admin_user;
	public String adminPw;
	public String IPCPW;
	public byte adminAccount;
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
	 * Returns 0 once the walk ends; returns -4, -1, -2 or -3 for a short packet, wrong magic,
	 * wrong version or wrong message type, and a truncated item header also gives -4.
	 */
	public int Parse(byte[] payload)
	{
		final int MSG_MAGIC_ID = 0xABCD;
		final int MSG_FORMAT_VERSION = 1;
		final int GSS_MSG_GET_ADMIN_LOGIN_INFO_REP = 125;
		final int ADMIN_LOGIN_ITEM_ADMIN_NAME = 109;
		final int ADMIN_LOGIN_ITEM_ADMIN_PW = 110;
		final int ADMIN_LOGIN_ITEM_IPC_PW = 3;
		
		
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
		
		// payload[5] is compared as a signed byte; 125 lies below 0x80, so it matches without
		// unsigned conversion.
		if (GSS_MSG_GET_ADMIN_LOGIN_INFO_REP != payload[5] )
		{
			Log.e(_TAG,
					String.format("message type %d isn't GSS_MSG_GET_ADMIN_LOGIN_INFO_REP(%d)", payload[5],
							GSS_MSG_GET_ADMIN_LOGIN_INFO_REP));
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
			    case ADMIN_LOGIN_ITEM_ADMIN_NAME:
			    	int tmpInt = i+2;
					int j = 0;
					
					// After each character, tmpInt becomes i+2+j, so the loop stops on the zero
					// byte or at the array end; the item's length byte is never read.
					while(tmpInt < payload.length && payload[tmpInt] != 0)
					{								
						if(j == 0)
							admin_user = String.format("%c", payload[tmpInt] & 0xff);
						else
							admin_user = admin_user+ (char)(payload[tmpInt] & 0xff);
						
						tmpInt = i+j+3;
						j++;
					} 
					// skip type, length, string and its terminating zero
					i = i+j+3;
					// Here the index advance happens inside each case and none follows the switch,
					// so break is enough to reach the next item.
					break;
			    case ADMIN_LOGIN_ITEM_ADMIN_PW:
			    	tmpInt = i+2;
					j = 0;
					
					while(tmpInt < payload.length && payload[tmpInt] != 0)
					{								
						if(j == 0)
							adminPw = String.format("%c", payload[tmpInt] & 0xff);
						else
							adminPw = adminPw+ (char)(payload[tmpInt] & 0xff);
						
						tmpInt = i+j+3;
						j++;
					} 
					i = i+j+3;
					break;
			    case ADMIN_LOGIN_ITEM_IPC_PW:
			    	tmpInt = i+2;
					j = 0;
					
					while(tmpInt < payload.length && payload[tmpInt] != 0)
					{								
						if(j == 0)
							IPCPW = String.format("%c", payload[tmpInt] & 0xff);
						else
							IPCPW = IPCPW+ (char)(payload[tmpInt] & 0xff);
						
						tmpInt = i+j+3;
						j++;
					} 
					i = i+j+3;
					break;
				default: 
					// Skips the type byte, the length byte and the number of value bytes that the
					// length byte gives.
					i = i+Utility.toUnsigned(payload[i+1])+2;
					break;
				
			}
			
		}
		Log.d(_TAG, "Parse done!");
		return 0;
	}

   
	/**
	 * Gives the byte's unsigned value: the 0x80 bit adds 128 and the low seven bits are added to
	 * it, so (byte)0xFF yields 255.
	 */
	int toUnsigned(byte inv) {
		return ((int)inv & 0x80) + (inv&0x7f);
	}
}
