/*
 * Decodes a settings reply packet of message type 151 into public fields. Parse checks a six-byte
 * header (magic, length, format version, message type), then walks type-length-value items from
 * offset 6 up to the header length. Each known item is stored in its field and unknown items are
 * skipped. Integer items are read big-endian with GetInt; string items are zero-terminated and
 * their length byte is ignored; each ISP name item is also appended to mArrayList. A field keeps
 * its earlier value when its item is absent, so one instance can gather results across calls.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class OtherSettings3GData implements Serializable{
	static final String _TAG = "mCamView-OtherSettings3GData";
	private static final long serialVersionUID = 1L;
	public int  O3g_manual_configure = 0;
	/**
	 * Stays 1 unless a type-9 item supplies a value; failedReason likewise waits for a type-10
	 * item.
	 */
	public byte responseCode = 1;
	public byte failedReason = 1;
	public byte modelID = 0;
	public int  O3g_isp_select = 0;
	public String O3gApn;
	public String O3gATD;
	public String O3gPIN;
	public String O3gUser;
	public String O3gPW;
	public String O3gISPName;
	public String O3gInfo;
	private static final String UTF8 = "UTF-8";
	
	/**
	 * Receives one entry for each ISP name item, in packet order; Parse never clears it, so
	 * parsing two packets into the same instance keeps both sets of names.
	 */
	public ArrayList<String> mArrayList = new ArrayList<String>();

	
	/**
	 * Reads four bytes as a big-endian int; masking with 0xff stops sign extension, so bytes 00 00
	 * 01 2C give 300. The caller must ensure offset+3 is in range.
	 */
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
	 * Returns 0 on success, -1 for wrong magic, -2 for wrong format version, -3 for a different
	 * message type, and -4 when the packet or an item is too short.
	 */
	public int Parse(byte[] payload)
	{
		final int MSG_MAGIC_ID = 0xABCD;
		final int MSG_FORMAT_VERSION = 1;
		final int GSS_MSG_GET_3G_DONGLE_SETTINGS_REP = 151;
		// Item types are compared with the signed byte payload[i], so values at or above 0x80 are
		// written as negatives; for example, -72 matches byte 0xB8.
		final int _3G_DONGLE_ITEM_SET_3G_MANUAL_CONNECTION = -72;
		final int _3G_DONGLE_ITEM_SET_3G_ISP_SELECT = -71;
		final int _3G_DONGLE_ITEM_SET_3G_APN_TYPE = -70;
		final int _3G_DONGLE_ITEM_SET_3G_ATD_TYPE = -69;
		final int _3G_DONGLE_ITEM_SET_3G_PIN_TYPE = -68;
		final int _3G_DONGLE_ITEM_SET_3G_USER_TYPE = -67;
		final int _3G_DONGLE_ITEM_SET_3G_PW_TYPE = -66;
		final int _3G_DONGLE_ITEM_SET_3G_ISP_NAME = -65;
		final int _3G_DONGLE_ITEM_SET_3G_INFO_TYPE = -64;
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
		
		if (GSS_MSG_GET_3G_DONGLE_SETTINGS_REP != Utility.toUnsigned(payload[5]) )
		{
			Log.e(_TAG,
					String.format("message type %d isn't GSS_MSG_GET_3G_DONGLE_SETTINGS_REP(%d)", payload[5],
							GSS_MSG_GET_3G_DONGLE_SETTINGS_REP));
			return -3;
		}
		
		// The declared length is big-endian in bytes 2 and 3 and is capped at the array size, so a
		// header claiming 500 bytes on a 120-byte array stops the walk at 120.
		int len = (Utility.toUnsigned(payload[2])<<8) + Utility.toUnsigned(payload[3]);
		if (len > payload.length)
			len = payload.length;
		// decode all settings from here
		int i = 6;
		
		while (i<len)
		{
			// Each item needs its type and length bytes before the switch can read them.
			if (i+1 >= payload.length)
			{
				Log.e(_TAG, String.format("item at offset %d is truncated", i));
				return -4;
			}
			Log.d(_TAG, String.format("Type = 0x%x, Len = %d", payload[i], payload[i+1]));		
			switch(payload[i])
			{
			case _3G_DONGLE_ITEM_SET_3G_MANUAL_CONNECTION:
				// A four-byte integer item spans i..i+5 (type, length, four value bytes), so i+6
				// must not exceed the array.
				if (i+6 > payload.length)
					return -4;
				O3g_manual_configure = GetInt(payload,i+2);
				Log.d(_TAG, "3g_manual_configure = " + O3g_manual_configure);
				break;
			case _3G_DONGLE_ITEM_SET_3G_ISP_SELECT:
				if (i+6 > payload.length)
					return -4;
				O3g_isp_select = GetInt(payload,i+2);
				Log.d(_TAG, "3g_isp_select = " + O3g_isp_select);
				break;
			case _3G_DONGLE_ITEM_SET_3G_APN_TYPE:
				int tmpInt = i+2;
				int j = 0;
				Log.d(_TAG, String.format("i+2 = %d", tmpInt));
				
				// j counts the characters copied; after each one tmpInt becomes i+2+j, so the loop
				// stops at the zero terminator or the array end. Each byte maps to a char 0–255
				// directly rather than through a charset. With "AB\0" at i+2, j ends at 2 and i
				// moves by 5; if the first byte is zero, the field is left unchanged.
				while(tmpInt < payload.length && payload[tmpInt] != 0)
				{							
					
					if(j == 0)
						O3gApn = String.format("%c", (char)(payload[tmpInt] & 0xff));
					else
						O3gApn = O3gApn + (char)(payload[tmpInt] & 0xff);
					
					tmpInt = i+j+3;
					j++;
					
					Log.d(_TAG, String.format("O3gApn = %s", O3gApn));
				} 
				// skip type, length, string and its terminating zero
				i = i+j+3;
				// continue skips the shared advance at the bottom of the loop, because i already
				// points past the terminator.
				continue;
			case _3G_DONGLE_ITEM_SET_3G_ATD_TYPE:
				tmpInt = i+2;
				j = 0;
				
				while(tmpInt < payload.length && payload[tmpInt] != 0)
				{															
					if(j == 0)
						O3gATD = String.format("%c", payload[tmpInt] & 0xff);
					else
						O3gATD = O3gATD + (char)(payload[tmpInt] & 0xff);
					
					tmpInt = i+j+3;
					j++;
					
					Log.d(_TAG, String.format("O3gATD = %s", O3gATD));
				} 
				i = i+j+3;
				continue;
			case _3G_DONGLE_ITEM_SET_3G_PIN_TYPE:
				tmpInt = i+2;
				j = 0;
				
				while(tmpInt < payload.length && payload[tmpInt] != 0)
				{							
					
					if(j == 0)
						O3gPIN = String.format("%c", payload[tmpInt] & 0xff);
					else
						O3gPIN = O3gPIN + (char)(payload[tmpInt] & 0xff);
					
					tmpInt = i+j+3;
					j++;
					
					Log.d(_TAG, String.format("O3gPIN = %s", O3gPIN));
				} 
				i = i+j+3;
				continue;
			case _3G_DONGLE_ITEM_SET_3G_USER_TYPE:
				tmpInt = i+2;
				j = 0;
				
				while(tmpInt < payload.length && payload[tmpInt] != 0)
				{							
					
					if(j == 0)
						O3gUser = String.format("%c", payload[tmpInt] & 0xff);
					else
						O3gUser = O3gUser + (char)(payload[tmpInt] & 0xff);
					
					tmpInt = i+j+3;
					j++;
					
					Log.d(_TAG, String.format("O3gUser = %s", O3gUser));					
				} 
				i = i+j+3;
				
					
				continue;
			case _3G_DONGLE_ITEM_SET_3G_PW_TYPE:
				tmpInt = i+2;
				j = 0;
				
				while(tmpInt < payload.length && payload[tmpInt] != 0)
				{							
					
					if(j == 0)
						O3gPW = String.format("%c", payload[tmpInt] & 0xff);
					else
						O3gPW = O3gPW + (char)(payload[tmpInt] & 0xff);
					
					tmpInt = i+j+3;
					j++;
					
					Log.d(_TAG, String.format("O3gPW = %s", O3gPW));
				} 
				i = i+j+3;
				continue;
			case _3G_DONGLE_ITEM_SET_3G_ISP_NAME:
				
				String s = null;
				byte[] data = null;
				tmpInt = i+2;
				j = 0;
				int tmpInt1 = tmpInt;
							
				// Only counts bytes up to the terminator here; those bytes are then decoded as
				// UTF-8 in one step, unlike the other string items.
				while(tmpInt < payload.length && payload[tmpInt] != 0)
				{
					j++;			
					tmpInt = tmpInt1 + j;	
				} 
				
				data = new byte[j];
				System.arraycopy(payload, tmpInt1, data, 0, j);
				
				try {
					s = new String(data, UTF8);
					O3gISPName = s;
					// Added only when decoding succeeds; on UnsupportedEncodingException,
					// O3gISPName keeps its old value and s stays null.
					mArrayList.add(O3gISPName);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
								
				Log.i(_TAG, "O3gISPName = " + s);
				i = i+j+3;
				Log.i(_TAG, "j = " + j);
				Log.i(_TAG, "tmpInt1 = " + tmpInt);
				continue;
				
			case _3G_DONGLE_ITEM_SET_3G_INFO_TYPE:
				tmpInt = i+2;
				j = 0;
				
				while(tmpInt < payload.length && payload[tmpInt] != 0)
				{							
					
					if(j == 0)
						O3gInfo = String.format("%c", payload[tmpInt] & 0xff);
					else
						O3gInfo = O3gInfo + (char)(payload[tmpInt] & 0xff);
					
					tmpInt = i+j+3;
					j++;
					
					Log.d(_TAG, String.format("O3gInfo = %s", O3gInfo));
				} 
				i = i+j+3;
				continue;
			// Single-byte items hold their value at i+2, so i+3 must not exceed the array.
			case 9:
				if (i+3 > payload.length)
					return -4;
				responseCode = payload[i+2];
				break;
			case 10:
				if (i+3 > payload.length)
					return -4;
				failedReason = payload[i+2];
				break;
			case 0x28:
				if (i+3 > payload.length)
					return -4;
				modelID = payload[i+2];
				break;
			default:
				break;
			}
			
			// Moves past the two header bytes plus the item's length byte, read through
			// Utility.toUnsigned; a length byte of 4 moves i by 6.
			i = i+Utility.toUnsigned(payload[i+1])+2;			
		}
		Log.d(_TAG, "Parse done!");
		return 0;
	}
	
	/**
	 * Rebuilds a byte's unsigned value: for (byte)0x97 = -105, the 0x80 bit gives 128 and the low
	 * seven bits give 23, for a total of 151.
	 */
	int toUnsigned(byte inv) {
		return ((int)inv & 0x80) + (inv&0x7f);
	}
}
