package com.cydenex.utility;

import android.util.Log;

import com.cydenex.mCamView.MCamView;

import java.io.Serializable;

public class SupportModelData implements Serializable
{
	private static final long serialVersionUID = 1L;
	static final String _TAG="mCamView-SupportModelData";
	public int support_T;  
	public String support_camID;
	public String self_wan_ip;
	public String ip_cam_wan_ip; 
	public int count;
	public int support_speaker;
	public int support_night_mode;
	public int support_SD;
	/**
	 * -1 means no record reported this capability, while support_speaker, support_night_mode and
	 * support_SD stay at 0 in that case.
	 */
	public int support_DI = -1;
	public int support_DO = -1;
	public int support_WIFI =-1;
	public int support_PIR = -1;
	public int support_3G = -1;
	public int support_temperature = -1;
	public boolean camera_on_lan = false;
	
	
	
	public int GetInt(byte[] pkt, int startIndex)
	{
		return ((pkt[startIndex+0] << 24) | (pkt[startIndex+1] << 16) |
				(pkt[startIndex+2] << 8) | pkt[startIndex+3]);
	}
	public int Get6Int(byte[] pkt, int startIndex) 
	{
		// Each byte is masked to 0..255 and combined into a 48-bit long. The int cast then keeps
		// only the low 32 bits (bytes 2-5); for example, 00 01 00 00 00 05 gives 5.
		return (int) (((long) (pkt[startIndex+0] & 0xFF) << 40) | ((long) (pkt[startIndex+1] & 0xFF) << 32) |
				((long) (pkt[startIndex+2] & 0xFF) << 24) | ((pkt[startIndex+3] & 0xFF) << 16) |
				((pkt[startIndex+4] & 0xFF) << 8) | (pkt[startIndex+5] & 0xFF));
	}
	/**
	 * Returns the byte as an unsigned value.
	 * @param data
	 * @return
	 */
	int toUnsigned(byte data)
	{
		// Byte -1 gives 128 + 127 = 255, so results stay in 0..255.
		int mask = (data & 0x80);
	    return mask + (data & 0x7F);
	}
	public int Parse(byte[] pkt)
	{
		int result = 0;
		int data_len=0;
		if (pkt.length < 6)
		{
			Log.e(_TAG, String.format("packet length %d too short", pkt.length));
			result=-1;
		}
		else if (pkt[0]!=(byte)0xAB || pkt[1]!=(byte)0xCD)
		{
			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
			result=-1;
		}
		else if (1 != pkt[4])
		{
			Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
			result=  -2;
		}
		else 
		{
			if (89 == pkt[5])
			{
				data_len = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
				// The label lets a truncated record end the whole walk; a plain break would only
				// leave the switch.
				packet:
				for (int i=6; i<data_len && i+1<pkt.length;)
				{
					switch(pkt[i])
					{
					case 2:
						// The record needs its type, its length byte and 9 ID bytes, so it spans i
						// through i+10.
						if (i + 11 > pkt.length) break packet;
					    int j;
						// Copies exactly 9 bytes whatever the length byte says, zero bytes
						// included.
						for(j=i+2;9 != (j-(i+2));j++){
							
							if(j-i == 2) {
								support_camID=String.format("%c",(pkt[j]));
							}
							else{
								support_camID=support_camID+(char)pkt[j];
							}
						}
						Log.d(_TAG, String.format("support_camID = %s", support_camID));
						// After the copy j is i+11, so the next record is read at i+12, one byte
						// past the ID; for example, 6 moves to 18.
						i = i + 2 + (j-(i+2)) + 1 ;
						break;
					
					case (byte)0xA4:
						if (i + 3 > pkt.length) break packet;
						// The code is a signed byte, so a value above 127 arrives negative and
						// matches none of the checks below.
						support_T = pkt[i+2];
						if(support_T == 66){
							support_PIR = 1;
						}
						if(support_T == 50 || support_T == 51 ||support_T == 52 ){
							support_SD = 1;
						}
						if(support_T == 74){
							support_speaker = 1;
						}
						if(support_T == 75){
							support_night_mode = 1;
						}
						if(support_T == 45 || support_T == 46 ){
							support_DI = 1;
						}
						if(support_T == 49 ){
							support_DO = 1;
						}
						if(support_T == 18 || support_T == 19 ){
							support_WIFI = 1;
						}
						if(support_T == 79 ){
							support_3G = 1;
						}
						if(support_T == 72 ){
							support_temperature = 1;
						}
						
						Log.i(_TAG,"support types parse == " + support_T);
						i = i + 2 + Utility.toUnsigned(pkt[i+1]) ;
						break;
					case (byte)0xE1:
						if (i + 6 > pkt.length) break packet;
						self_wan_ip = String.format((toUnsigned(pkt[i+2]))+"."+(toUnsigned(pkt[i+3]))+"."+toUnsigned(pkt[i+4])+"."+toUnsigned(pkt[i+5]));
						if(MCamView.Debug_only)Log.i(_TAG,"self_wan_ip ="+ self_wan_ip);
						
						i = i + 2 + Utility.toUnsigned(pkt[i+1]) ;
						break;
					case (byte)0xC8:
						if (i + 6 > pkt.length) break packet;
						ip_cam_wan_ip = String.format((toUnsigned(pkt[i+2]))+"."+(toUnsigned(pkt[i+3]))+"."+toUnsigned(pkt[i+4])+"."+toUnsigned(pkt[i+5]));
						// camera_on_lan is only set here and never reset to false by Parse.
						if(ip_cam_wan_ip.equals("0.0.0.1")){
							camera_on_lan = true;
							Log.i(_TAG,"camera_on_lan true");
						}
						if(MCamView.Debug_only)Log.i(_TAG,"ip_cam_wan_ip =" + ip_cam_wan_ip);
						i = i + 2 + Utility.toUnsigned(pkt[i+1]) ;
						break;	
					default:
						i = i + 2 + Utility.toUnsigned(pkt[i+1]) ;
						break;
					}
				}
				Log.d(_TAG, "Parse done!");
			}
			else
			{
				Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_ALL_SUPPORTED_TYPES_REP(%d)",
						pkt[5], 0x59));
				result =  -3;
			}
		}
		
		return result;
	}
	
}
