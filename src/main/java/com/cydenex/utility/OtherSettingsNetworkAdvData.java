/*
 * Decodes an advanced-network reply into the PPPoE enable flag, user name and password. Parse
 * checks magic bytes 0xAB 0xCD, version 1 in byte 4 and message type 105 in byte 5, then walks
 * type-length entries from offset 6 into the public fields. Entries absent from a packet leave
 * their fields unchanged, so one instance can be reused across calls.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

public class OtherSettingsNetworkAdvData implements Serializable{

	private static final long serialVersionUID = 1L;
	public int pppoe_enable = 0;
	public String pppoe_user ;
	public String pppoe_password;


	static final String _TAG = "mCamView-OtherSettingsNetworkAdvData";

	public int GetInt(byte[] buf, int pos) {
		int ret = 0;
		ret = ((buf[pos] << 24) | (buf[pos + 1] << 16) | (buf[pos + 2] << 8) | (buf[pos + 3]));

		return ret;
	}
	public int Get6Int(byte[] buf, int pos) {
		int ret = 0;
		ret = ((buf[pos] << 40) | (buf[pos + 1] << 32)  | (buf[pos + 2] << 24)  | (buf[pos + 3] << 16) | (buf[pos + 4] << 8) | (buf[pos + 5]));

		return ret;
	}
	/**
	 * Same as b & 0xff: a set sign bit adds 0x80 back, so byte -1 gives 128 + 127 = 255.
	 */
	int toUnsigned(byte b) {

		int ret = 0;
		ret = (b & 0x80) + (b & 0x7f);
		return ret;
	}
	private static boolean inBounds(byte[] buf, int pos, int len) {
		return pos >= 0 && len >= 0 && pos <= buf.length - len;
	}
	/**
	 * Returns 0 on success, -1 for a packet under six bytes or a wrong magic, -2 for a wrong
	 * version and -3 for a wrong message type.
	 */
	public int Parse(byte[] pkt) {
		int ret = 0;
		if(pkt.length < 6)
		{
			Log.e(_TAG, String.format("message length %d too short", pkt.length));
			return -1;
		}
		if(pkt[0] == (byte)0xAB && pkt[1] == (byte)0xCD)
		{
			if(1 != pkt[4])
			{
				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
				ret = -2;
			}
			else if(105 == pkt[5])
			{
				// The high and low size bytes are read unsigned; the cap at pkt.length keeps the
				// loop inside the array.
				int pkg_size = toUnsigned(pkt[2]) << 8;
				pkg_size += toUnsigned(pkt[3]);
				pkg_size = Math.min(pkg_size, pkt.length);
				int i = 6;
				// i + 1 must stay below the size so both the type byte and the length byte of the
				// next entry can be read.
				while(i + 1 < pkg_size)
				{	Log.d(_TAG, String.format("Type = 0x%x, Len = %d", pkt[i], pkt[i+1]));
					switch(pkt[i]){
					case (byte) 0x83:
						if(!inBounds(pkt, i+2, 4)) break;
						pppoe_enable = GetInt(pkt, i+2);
						Log.d(_TAG, "pppoe_enable = "+pppoe_enable);
						break;
					case (byte) 0x84:
						// The user name runs from i+2 to the first zero byte or the array end,
						// each byte mapped to the char of the same 0-255 value; the entry's length
						// byte is not used, and an empty name leaves pppoe_user unchanged.
						int j = i+2;
						int k=0;
						while(j < pkt.length && pkt[j]!=0)
						{
							if(0 == k){
								pppoe_user = String.format("%c", pkt[j] & 0xff);
								}
							else {
								pppoe_user= pppoe_user + (char)(pkt[j] & 0xff);
							}
							k++;
							j=i+2+k;
						}
						// Jumps past the string and its zero terminator: for name bytes 'a','b',0
						// after the header, k is 2 and i moves on by 5.
						i = i+2+k+1;
						continue;					
					case (byte) 0x85: 
						j = i+2;
						k=0;
						while(j < pkt.length && pkt[j]!=0)
						{
							if(0 == k){
								pppoe_password = String.format("%c", pkt[j] & 0xff);
								}
							else {
								pppoe_password = pppoe_password + (char)(pkt[j] & 0xff);
							}
							k++;
							j=i+2+k;
						}
						i = i+2+k+1;
						continue;						
						}
					// The 4-byte case and unknown types advance by the two header bytes plus the
					// length that Utility.toUnsigned gives for pkt[i+1].
					i += (Utility.toUnsigned(pkt[i+1])+2);	
											
				}
				Log.d(_TAG, "Parse done!");
				ret = 0;
			}
			else
			{
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_ADVANCED_NETWORK_INFO_REP(%d)", pkt[5], 105));
				ret = -3;
			}
		}
		else
		{
			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
			ret = -1;
		}
		return ret;
	}
}
