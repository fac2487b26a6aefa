/*
 * Decodes a Wi-Fi network reply (type 101) into the device's Wi-Fi settings and a list of scanned
 * networks. Parse checks the same header as the other reply parsers, then walks type-length
 * entries from offset 6: 4-byte integers, zero-terminated strings, 4-byte IPv4 addresses turned
 * into dotted text, and 0xA1 scan entries. Each scan entry becomes a wifi_scan object in a local
 * list, which is copied in order into w1 to w30 once the walk ends, with count set to the list
 * size. Fields with no entry in a packet keep their earlier values.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

public class OtherSettingsNetworkWiFiScanData  implements Serializable{

	private static final long serialVersionUID = 1L;	
	public int wifi_enabled;
	/**
	 * String fields start empty, and every assignment in Parse gives a non-null string, so readers
	 * need no null checks on them.
	 */
	public String wifi_ssid = "";
	public int wifi_sercurity_mode;
	public int wifi_wep_encrypt;
	public String wifi_wep_key = "";
	public int wifi_wpa_encrypt;
	public String wifi_wpa_key = "";
	public int wifi_dhcp;
	public String wifi_ip_addr = "";
	public String wifi_netmask = "";
	public String wifi_getway = "";
	public String wifi_dns1 = "";
	public String wifi_dns2 = "";
	public String wifi_scan_info = "";
	
	/**
	 * One scanned network, filled from the four pipe-separated parts of an 0xA1 entry.
	 */
	public class wifi_scan{
		
		public String w_ssid;
		public int w_strength;
		public int w_mode;
		public int w_speed;
		
	}
	/**
	 * Slots for up to thirty scan entries in packet order; a slot past count may still hold an
	 * entry from an earlier Parse.
	 */
	public wifi_scan w1;
	public wifi_scan w2;
	public wifi_scan w3;
	public wifi_scan w4;
	public wifi_scan w5;
	public wifi_scan w6;
	public wifi_scan w7;
	public wifi_scan w8;
	public wifi_scan w9;
	public wifi_scan w10;
	public wifi_scan w11;
	public wifi_scan w12;
	public wifi_scan w13;
	public wifi_scan w14;
	public wifi_scan w15;
	public wifi_scan w16;
	public wifi_scan w17;
	public wifi_scan w18;
	public wifi_scan w19;
	public wifi_scan w20;
	public wifi_scan w21;
	public wifi_scan w22;
	public wifi_scan w23;
	public wifi_scan w24;
	public wifi_scan w25;
	public wifi_scan w26;
	public wifi_scan w27;
	public wifi_scan w28;
	public wifi_scan w29;
	public wifi_scan w30;

	/**
	 * Number of scan entries the last Parse accepted; it can exceed 30, while only w1 to w30 are
	 * filled.
	 */
	public int count;
	public String[] wifi_list = new String[count];

	static final String _TAG = "mCamView-OtherSettingsNetworkWiFiScanData";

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
	 * Equals b & 0xff, giving 0 to 255; used for the address octets.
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
	 * Returns 0 on success, -1 for a short packet or wrong magic, -2 for a wrong version in byte 4
	 * and -3 when byte 5 is not 101.
	 */
	public int Parse(byte[] pkt) {
		int ret = 0;
		// Collects accepted scan entries during the walk; the w fields are set from it only after
		// the loop.
		List<wifi_scan> wifilist = new LinkedList<wifi_scan>();   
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
			else if(101 == pkt[5])
			{
				// Big-endian size from bytes 2 and 3, capped at the array length; the loop needs i
				// + 1 below it so both the type and the length byte exist.
				int pkg_size =0;
				pkg_size = (Utility.toUnsigned(pkt[2])) << 8 ;
				pkg_size += (Utility.toUnsigned(pkt[3]));
				pkg_size = Math.min(pkg_size, pkt.length);
				int i = 6;
				while(i + 1 < pkg_size)
				{	Log.d(_TAG, String.format("Type = 0x%x, Len = %d", pkt[i], pkt[i+1]));
					switch(pkt[i]){
					case (byte) 0x5A:
						// When fewer than four bytes remain, break leaves the switch and the entry
						// is skipped by its length byte.
						if(!inBounds(pkt, i+2, 4)) break;
						wifi_enabled = GetInt(pkt, i+2);
						break;
					case (byte) 0x5B:
						// j scans from the first payload byte to a zero byte or the array end
						// while k counts the bytes; the entry's length byte is not used.
						int j = i+2;
						int k=0;
						while(j < pkt.length && pkt[j]!=0)
						{
							if(0 == k){
								try {
									// A byte above 0x7F is negative in Java and %c rejects it with
									// an exception, so the catch starts the text empty instead.
									wifi_ssid = String.format("%c",pkt[j]);
								} catch (Exception e) {
									wifi_ssid = "";
								}
								}
							else {
								wifi_ssid = wifi_ssid + (char)pkt[j];
							}
							k++;
							j=i+2+k;	
							Log.d(_TAG, String.format("wifi_ssid = %s", wifi_ssid));
						}
						// Replaces the char-by-char text with a UTF-8 decoding of the same k
						// bytes, so multi-byte SSID characters come out whole.
						wifi_ssid = new String(pkt, i+2, k, Charset.forName("UTF-8"));
						// Skips the string and its zero terminator: three name bytes move i on by
						// 2 + 3 + 1 = 6.
						i = i+2+k+1;
						continue;					
					case (byte) 0x5C: 
						if(!inBounds(pkt, i+2, 4)) break;
						wifi_sercurity_mode = GetInt(pkt, i+2);
						Log.i(_TAG, "wifi_sercurity_mode = "+wifi_sercurity_mode);
						break;
					case (byte) 0x5D:
						if(!inBounds(pkt, i+2, 4)) break;
						wifi_wep_encrypt = GetInt(pkt, i+2);
						Log.i(_TAG, "wifi_wep_encrypt = "+wifi_wep_encrypt);
						break;
					case (byte) 0x5E:
						// The WEP and WPA keys are built from single bytes cast to char with no
						// UTF-8 pass, and an empty key leaves the old value in place.
						j = i+2;
						k=0;
						Log.d(_TAG, String.format("i+2 = %d",j));
						while(j < pkt.length && pkt[j]!=0)
						{
							if(0 == k){
								try {
									wifi_wep_key = String.format("%c",pkt[j]);
								} catch (Exception e) {
									wifi_wep_key = "";
								}
								}
							else {
								wifi_wep_key = wifi_wep_key + (char)pkt[j];
							}
							k++;
							j=i+2+k;	
							
							Log.d(_TAG, String.format("wifi_wep_key length = %d", wifi_wep_key.length()));
						}
						i = i+2+k+1;
						continue;					
					case (byte) 0x5F:
						if(!inBounds(pkt, i+2, 4)) break;
						wifi_wpa_encrypt = GetInt(pkt, i+2);
						Log.i(_TAG, "wifi_wpa_encrypt = "+wifi_wpa_encrypt);
						break;
					case (byte) 0x60:
						j = i+2;
						k=0;
						Log.d(_TAG, String.format("i+2 = %d",j));
						while(j < pkt.length && pkt[j]!=0)
						{
							if(0 == k){
								try {
									wifi_wpa_key = String.format("%c",pkt[j]);
								} catch (Exception e) {
									wifi_wpa_key = "";
								}
								}
							else {
								wifi_wpa_key = wifi_wpa_key + (char)pkt[j];
							}
							k++;
							j=i+2+k;	
							Log.d(_TAG, String.format("wifi_wpa_key length = %d", wifi_wpa_key.length()));
						}
						i = i+2+k+1;
						continue;							
					case (byte) 0x7D: 
						if(!inBounds(pkt, i+2, 4)) break;
						wifi_dhcp = GetInt(pkt, i+2);
						break;
					case (byte) 0x7E: 
						if(!inBounds(pkt, i+2, 4)) break;
						wifi_ip_addr = String.format(new StringBuilder(String.valueOf(toUnsigned(pkt[i+2])))
								.append(".").append(toUnsigned(pkt[i+3]))
								.append(".").append(toUnsigned(pkt[i+4])).append(".")
								.append(toUnsigned(pkt[i+5])).toString());
						break;
					case (byte) 0x7F: 
						if(!inBounds(pkt, i+2, 4)) break;
						wifi_netmask = String.format(new StringBuilder(String.valueOf(toUnsigned(pkt[i+2])))
								.append(".").append(toUnsigned(pkt[i+3]))
								.append(".").append(toUnsigned(pkt[i+4])).append(".")
								.append(toUnsigned(pkt[i+5])).toString());
						break;
					case (byte) 0x80: 
						if(!inBounds(pkt, i+2, 4)) break;
						wifi_getway = String.format(new StringBuilder(String.valueOf(toUnsigned(pkt[i+2])))
								.append(".").append(toUnsigned(pkt[i+3]))
								.append(".").append(toUnsigned(pkt[i+4])).append(".")
								.append(toUnsigned(pkt[i+5])).toString());
						break;
					case (byte) 0x81: 
						if(!inBounds(pkt, i+2, 4)) break;
						wifi_dns1 = String.format(new StringBuilder(String.valueOf(toUnsigned(pkt[i+2])))
								.append(".").append(toUnsigned(pkt[i+3]))
								.append(".").append(toUnsigned(pkt[i+4])).append(".")
								.append(toUnsigned(pkt[i+5])).toString());
						break;
					case (byte) 0x82: 
						if(!inBounds(pkt, i+2, 4)) break;
						wifi_dns2 = String.format(new StringBuilder(String.valueOf(toUnsigned(pkt[i+2])))
								.append(".").append(toUnsigned(pkt[i+3]))
								.append(".").append(toUnsigned(pkt[i+4])).append(".")
								.append(toUnsigned(pkt[i+5])).toString());
						break;
					case (byte) 0xA1: 
						j = i+2;
						k=0;
						
						// A fresh object per entry, so entries added to the list never share
						// state.
						wifi_scan wifio = new wifi_scan();
				        
						wifi_scan_info = "";
						while(j < pkt.length && pkt[j]!=0)
						{
							if(0 == k){
							try {
								wifi_scan_info = String.format("%c",pkt[j]);
							} catch (Exception e) {
								wifi_scan_info = "";
							}
								}
							else {
								wifi_scan_info = wifi_scan_info+ (char)pkt[j];
							}
							k++;
							j=i+2+k;
														
						}
						wifi_scan_info = new String(pkt, i+2, k, Charset.forName("UTF-8"));
						// scan entry format: ssid|strength|mode|speed
						String wifi_scan = wifi_scan_info;						
						// The lookahead splits only at a pipe followed by at most two more, that
						// is the last three pipes, so an SSID may itself contain a pipe:
						// "my|net|-40|3|54" gives my|net, -40, 3 and 54.
						String[] wifi = wifi_scan.split("\\|(?=[^|]*(\\|[^|]*){0,2}$)");
				        // Every pass writes the same four fields, so repeating it changes nothing;
				        // the length check keeps wifi[1..3] in range. A non-numeric field drops
				        // the entry.
				        try {
				        for(int m=0;m<wifi.length && wifi.length >= 4;m++){
				            wifio.w_ssid=wifi[0];
				            wifio.w_strength=Integer.parseInt(wifi[1]);
				            wifio.w_mode=Integer.parseInt(wifi[2]);
				            wifio.w_speed=Integer.parseInt(wifi[3]);
				            Log.d(_TAG, String.format("wifi_scan_ssid = %s", wifio.w_ssid));				
				        }
				        } catch (NumberFormatException e) {
				            wifio.w_ssid = null;
				        }
				        // Fewer than four parts leaves w_ssid null, and an empty SSID is dropped
				        // as well; only named networks reach the list.
				        if(wifio.w_ssid != null && ! wifio.w_ssid.equalsIgnoreCase(""))
				        {
				        wifilist.add(wifio);
				        }	
				        i = i+2+k+1;
						continue;						
					}
					// Integer and address types, unknown types and values cut short all advance by
					// the two header bytes plus the length Utility.toUnsigned gives for pkt[i+1].
					i += (Utility.toUnsigned(pkt[i+1])+2);
				}
				// Entries past the thirtieth match no case below and are only counted.
				count = wifilist.size();
				for(int l=0;l<count;l++)
				{
					switch (l){
					case 0:
						w1 = wifilist.get(0);break;
					case 1:
						w2 = wifilist.get(1);break;
					case 2:
						w3 = wifilist.get(2);break;
					case 3:
						w4 = wifilist.get(3);break;
					case 4:
						w5 = wifilist.get(4);break;	
					case 5:
						w6 = wifilist.get(5);break;
					case 6:
						w7 = wifilist.get(6);break;
					case 7:
						w8 = wifilist.get(7);break;
					case 8:
						w9 = wifilist.get(8);break;
					case 9:
						w10 = wifilist.get(9);break;	
					case 10:
						w11 = wifilist.get(10);break;
					case 11:
						w12 = wifilist.get(11);break;
					case 12:
						w13 = wifilist.get(12);break;
					case 13:
						w14 = wifilist.get(13);break;
					case 14:
						w15 = wifilist.get(14);break;	
					case 15:
						w16 = wifilist.get(15);break;
					case 16:
						w17 = wifilist.get(16);break;
					case 17:
						w18 = wifilist.get(17);break;
					case 18:
						w19 = wifilist.get(18);break;
					case 19:
						w20 = wifilist.get(19);break;	
					case 20:
						w21 = wifilist.get(20);break;
					case 21:
						w22 = wifilist.get(21);break;
					case 22:
						w23 = wifilist.get(22);break;
					case 23:
						w24 = wifilist.get(23);break;
					case 24:
						w25 = wifilist.get(24);break;	
					case 25:
						w26 = wifilist.get(25);break;
					case 26:
						w27 = wifilist.get(26);break;
					case 27:
						w28 = wifilist.get(27);break;
					case 28:
						w29 = wifilist.get(28);break;
					case 29:
						w30 = wifilist.get(29);break;	
							
							
							
					}
					
				}
				
				Log.d(_TAG, "Parse done!");
				ret = 0;
				
			}
			else
			{
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_WIFI_NETWORK_INFO_REP(%d)", pkt[5], 101));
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
