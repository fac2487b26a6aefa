/*
 * Decodes a binary online-status reply for a camera into public fields. Parse checks a six-byte
 * header, then walks type-length-value variables. Variable types 12 and 16 hold an ASCII status
 * string whose dash-separated tokens fill camID, color, model, function data, versions and
 * clientModelID in a fixed order. hexDigitValue turns the hex token for function_bits into
 * nibbles. The fields reflect only the most recent Parse call.
 */
package com.cydenex.mCamView;

import android.text.TextUtils;
import android.util.Log;

import com.cydenex.utility.Utility;

import org.apache.http.util.EncodingUtils;

public class CamIDOnlineStatusData {
	static final String _TAG = "mCamView-CamIDOnlineStatusData";
	/**
	 * When the sixth token exists, function_bits gets this many bytes, taken from up to 14 hex
	 * characters.
	 */
	static final int FUNCTION_BITS_SIZE = 7;
	
	public String  camID = null;
	public byte    cam_color = 0;
	public int     Online_modelID = 0;	//camera model reported by the IP camera
	public int	   function_version = 0;
	public int 	   function_usage = 0;
	public byte[]  function_bits = null;
	public int     firmware_version = 0;
	public int     config_version = 0;
	public String clientModelID = null;
	
	
	/**
	 * Returns 0 on success, -1 for a short packet or wrong magic, -2 for the wrong version, -3 for
	 * the wrong type, and -4 for a truncated or malformed variable. Every field is reset to its default first.
	 */
	public int Parse(byte[] pkt) 
	{
		int token_size;
		camID = null;
		cam_color = 0;
		Online_modelID = 0;
		function_version = 0;
		function_usage = 0;
		function_bits = null;
		firmware_version = 0;
		config_version = 0;
		clientModelID = null;
		
		// Header layout: bytes 0-1 are the magic, bytes 2-3 a big-endian length, byte 4 the
		// version and byte 5 the message type. Variables start at byte 6.
		if (pkt.length < 6)
		{
			Log.e(_TAG, String.format("packet length %d too short", pkt.length));
			return -1;
		}
		
		if (pkt[0] != (byte)0xAB || pkt[1] != (byte)0xCD) 
		{
			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
			return -1;
		}
		
		// message format version must be 1
		if (1 != pkt[4]) 
		{	
			Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
			return -2;
		}
		
		// 20 == pkt[5] is Enumerations.GSS_MSG_GET_CAMID_ONLINE_STATUS_REP, 23 == pkt[5] is Enumerations.GSS_MSG_GET_CAMID_ONLINE_STATUS_REP_MOTE
		if (20 != pkt[5] && 23 != pkt[5]) {
			Log.e(_TAG, String.format("message type 0x%x isn't expectedEnumerations.GSS_MSG_GET_CAMID_ONLINE_STATUS_REP", pkt[5])); 
			return -3; 
		}
		
		// The declared length is clamped to the real array size. With pkt[2]=0x01 and pkt[3]=0x02
		// it reads 258, but a 100-byte packet limits the walk to 100.
		int dataLen = Math.min((Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]), pkt.length);
		int i = 6;

		// each variable is: type byte, length byte, value
		for ( ; i < dataLen; ) 
		{
			// Each variable's type and length bytes must both lie inside dataLen, so a lone
			// trailing byte fails with -4.
			if (i + 1 >= dataLen)
			{
				Log.e(_TAG, String.format("variable header at %d exceeds packet length", i));
				return -4;
			}
			switch(pkt[i]) 
			{	  	  
				case 12:
				case 16:
				{
					int status_str_len = Utility.toUnsigned(pkt[i+1]);
					if (i + 2 + status_str_len > pkt.length)
					{
						Log.e(_TAG, String.format("variable length %d exceeds packet length", status_str_len));
						return -4;
					}
					String statusText = new String(EncodingUtils.getAsciiString(pkt, i+2, status_str_len));
					Log.d(_TAG, "statusText = " + statusText);
					// TextUtils.split returns an empty array for empty text, so an empty status
					// string leaves every field at its default and Parse still succeeds.
					String[] status_str = TextUtils.split(statusText, "-");
					token_size = status_str.length;
					

					try {
					if(token_size > 0)
					{
						camID = status_str[0];
						if(1 < token_size && status_str[1].length() > 0)
						{
							// The color is the first character's offset from '0', so a token "3"
							// gives 3.
							cam_color = (byte) (status_str[1].charAt(0) - '0');
						}
						if(2 < token_size)
						{
							// parseInt throws NumberFormatException on non-numeric text, which Parse
							// reports as -4.
							Online_modelID =  Integer.parseInt(status_str[2]);
						}
						if(3 < token_size)
						{
							function_version = Integer.parseInt(status_str[3]);
						}
						if(4 < token_size)
						{
							function_usage = Integer.parseInt(status_str[4]);
						}
						if(5 < token_size)
						{
							function_bits = new byte[FUNCTION_BITS_SIZE];
							byte[] tmp_function_bits = status_str[5].getBytes();		
							// two hex characters per byte
							for(int k = 0 ; k < FUNCTION_BITS_SIZE && k*2 + 1 < tmp_function_bits.length ; k++)
							{
								// Each pair of characters forms one byte, high nibble first: "1a"
								// gives (1 << 4) | 10 = 26. A shorter token leaves the remaining
								// bytes at 0, and an odd last character is ignored.
								function_bits[k] = (byte)((hexDigitValue(tmp_function_bits[k*2]) << 4) | (hexDigitValue(tmp_function_bits[k*2 + 1])));								
							}
							byte test_bits = function_bits[0];							
						}
						if(6 < token_size)
						{
							firmware_version = Integer.parseInt(status_str[6]);
							if( MCamView.Debug_only )
								Log.d(_TAG,"firmware_version ==" + firmware_version);
						}
						if(7 < token_size)
						{
							config_version =  Integer.parseInt(status_str[7]);
							if( MCamView.Debug_only )
								Log.d(_TAG,"config_version ==" + config_version);
						}
						
						if(8 < token_size)
						{
							String first_clientID = status_str[8];
							// A one-character token falls back to the model number as text; for
							// example, Online_modelID 105 gives "105". A token of any other
							// length, even an empty one, is used as is.
							if (status_str[8].length() == 1){
								clientModelID = String.valueOf(Online_modelID);
							}
							else{
								clientModelID = first_clientID;
							}
							Log.d(_TAG,"clientModelID ==" + clientModelID);
						}						
					}
					} catch (NumberFormatException e) {
						// Fields parsed before the bad token keep their values even though -4 is
						// returned.
						Log.e(_TAG, "malformed numeric field in status string: " + statusText);
						return -4;
					}
				} break;
				  	  
				// Unknown variable types are skipped using their length byte rather than failing
				// the parse.
				default: 
				  Log.e(_TAG, String.format("unknown variable 0x%x", pkt[i])); 
				  break;
			}

			// The next variable starts after the two header bytes and the value: at i = 6 with
			// length 10, the next one is at 18. Once the jump reaches or passes dataLen, the loop
			// ends.
			i = i+ Utility.toUnsigned(pkt[i+1]) + 2;
		}

		Log.d(_TAG, "Parse done!");

		return 0;
	}
	
	/**
	 * Maps an ASCII hex digit to its value: '0' to '9' give 0 to 9 and lowercase 'a' to 'f' give
	 * 10 to 15. Uppercase letters and any other byte give 0.
	 */
	public int hexDigitValue(byte digit)
	{
		int value;
		
		if(digit >= 0x30 && digit <= 0x39)
	        value = digit - 0x30;
	    
	    else if(digit >= 0x61 && digit <= 0x66)
	        value = digit - 0x61 +10;
	        
	    else
	        value = 0;
		
		return value;
		
	}
	
	
	
	
}
