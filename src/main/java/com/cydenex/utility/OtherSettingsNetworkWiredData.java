/*
 * Decodes a wired network reply (type 97) into the DHCP setting and dotted IPv4 strings for
 * address, netmask, gateway and two DNS servers. Parse checks magic 0xAB 0xCD and version 1, then
 * walks type-length entries from offset 6; fields with no entry in the packet keep their earlier
 * values, and the strings stay null until one is seen.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

public class OtherSettingsNetworkWiredData  implements Serializable{

	private static final long serialVersionUID = 1L;
	public int DHCP ;
	public String IPaddr;
	public String netmask;
	public String gateway;
	public String DNS1;
	public String DNS2;

	static final String _TAG = "mCamView-OtherSettingsNetworkWiredData";

	/**
	 * Joins four bytes from pos, the first as the highest; Parse calls it only after inBounds
	 * confirms the four bytes exist.
	 */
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
	 * Equals b & 0xff: a set sign bit adds 0x80 back, so byte -64 gives 128 + 64 = 192.
	 */
	int toUnsigned(byte b) {

		int ret = 0;
		ret = (b & 0x80) + (b & 0x7f);
		return ret;
	}
	/**
	 * Checks pos <= length - len instead of pos + len <= length so a large pos cannot overflow; a
	 * 10-byte buffer holds 4 bytes at pos 6 but not at 7.
	 */
	private static boolean inBounds(byte[] buf, int pos, int len) {
		return pos >= 0 && len >= 0 && pos <= buf.length - len;
	}
	/**
	 * Returns 0 on success, -1 for under six bytes or a wrong magic, -2 for a wrong version and -3
	 * when byte 5 is not 97.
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
			else if(97 == pkt[5])
			{
				// Size bytes are taken unsigned here; the min with
				// pkt.length bounds the loop either way.
				int pkg_size = (pkt[2] & 0xff) << 8;
				pkg_size += (pkt[3] & 0xff);
				pkg_size = Math.min(pkg_size, pkt.length);
				int i = 6;
				// Stops once the type and length bytes of the next entry would not both fit.
				while(i + 1 < pkg_size)
				{	
					Log.d(_TAG, String.format("Type = 0x%x, Len = %d", pkt[i], pkt[i+1]));
					switch (pkt[i]){
					case (byte) 0x75:
						// A value cut short by the array end leaves the switch, and the entry is
						// then skipped by its length byte.
						if(!inBounds(pkt, i+2, 4)) break;
						DHCP = GetInt (pkt, i+2);
						Log.i(_TAG, "DHCP = "+ DHCP);
						break;
					case (byte) 0x76: 
						if(!inBounds(pkt, i+2, 4)) break;
						IPaddr=String.format(new StringBuilder(String.valueOf(toUnsigned(pkt[i+2])))
								.append(".").append(toUnsigned(pkt[i+3]))
								.append(".").append(toUnsigned(pkt[i+4])).append(".")
								.append(toUnsigned(pkt[i+5])).toString());
						break;
					case (byte) 0x77: 
						if(!inBounds(pkt, i+2, 4)) break;
						netmask = String.format(new StringBuilder(String.valueOf(toUnsigned(pkt[i+2])))
								.append(".").append(toUnsigned(pkt[i+3]))
								.append(".").append(toUnsigned(pkt[i+4])).append(".")
								.append(toUnsigned(pkt[i+5])).toString());
						break;					
					case (byte) 0x78: 
						if(!inBounds(pkt, i+2, 4)) break;
						gateway = String.format(new StringBuilder(String.valueOf(toUnsigned(pkt[i+2])))
								.append(".").append(toUnsigned(pkt[i+3]))
								.append(".").append(toUnsigned(pkt[i+4])).append(".")
								.append(toUnsigned(pkt[i+5])).toString());
						break;								
					case (byte) 0x79: 
						if(!inBounds(pkt, i+2, 4)) break;
						DNS1 = String.format(new StringBuilder(String.valueOf(toUnsigned(pkt[i+2])))
								.append(".").append(toUnsigned(pkt[i+3]))
								.append(".").append(toUnsigned(pkt[i+4])).append(".")
								.append(toUnsigned(pkt[i+5])).toString());
						break;	
					case (byte) 0x7A: 
						if(!inBounds(pkt, i+2, 4)) break;
						DNS2 = String.format(new StringBuilder(String.valueOf(toUnsigned(pkt[i+2])))
								.append(".").append(toUnsigned(pkt[i+3]))
								.append(".").append(toUnsigned(pkt[i+4])).append(".")
								.append(toUnsigned(pkt[i+5])).toString());
						break;	
						}
					// Every entry, handled or not, advances by two header bytes plus the length
					// Utility.toUnsigned gives for pkt[i+1], so a length of 4 moves i by 6.
					i += (Utility.toUnsigned(pkt[i+1])+2);	
				}
				Log.d(_TAG, "Parse done!");
				ret = 0;
			}
			else
			{
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_WIRED_NETWORK_INFO_REP(%d)", pkt[5], 97));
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
