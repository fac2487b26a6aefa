/*
 * Reads a push re-send status reply. After the usual magic, version 1 and type 0xfc header checks,
 * it walks records from offset 6. It copies the single value byte of tag 0xf4 into
 * push_resent_status and logs any other tag as unknown. It returns 0, or -1 for a short packet or
 * bad magic, -2 for a bad version and -3 for a wrong type.
 */
package com.cydenex.utility;

import android.util.Log;

public class PushDataReSendStatus{

	
	public int push_resent_status = 0;
	
	static final String _TAG = "mCamView-PushDataReSendStatus";
	public int Parse(byte[] data) {
		if (data.length < 6){
			Log.e(_TAG, String.format("packet length %d too short", data.length));
			return -1;
		}

		if (data[0] != (byte) 0xab || data[1] != (byte) 0xcd){
			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", data[0], data[1]));
			return -1;
		}

		if ((byte) 1 != data[4]){
			Log.e(_TAG, String.format("message format version %d incorrect", data[4]));
			return -2;
		}

		int code = Utility.toUnsigned(data[5]);
		if (code != 0xfc){
			Log.e(_TAG, String.format("message type 0x%x isn't expectedEnumerations.GSS_MSG_LOCATE_P2PD_REPLY", data[5]));
			return -3;
		}

		int len = Math.min(((Utility.toUnsigned(data[2]) << 8) + Utility.toUnsigned(data[3])), data.length);
		int i = 6;

		while (i + 1 < len) {
			
			switch (data[i]) {
			case (byte) 0xf4:
				if (i + 2 >= data.length) break;
				// The byte is stored as a signed value, so a value byte of 0xff becomes -1.
				push_resent_status = data[i + 2];
				break;
			default:
				Log.e(_TAG, String.format("unknown variable 0x%x", data[i]));
				break;
			}

			// The type and length bytes are both inside the array here, since the loop test keeps
			// i + 1 below a length capped at data.length.
			i += (Utility.toUnsigned(data[i + 1]) + 2);
		}

		Log.d(_TAG, "Parse done!");
		return 0;		
	}
	
	public int GetInt(byte[] dt, int i)
	{
		if(i < 0 || i + 4 > dt.length)
			return 0;
		return (((dt[i]) << 24) | dt[i + 1] << 16) | dt[i + 2] << 8 | dt[i + 3];
	}

}
