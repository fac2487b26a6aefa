/*
 * Decodes a speaker-alarm settings reply (type 147) into public fields. After the same magic,
 * version and type checks as its sibling parsers, Parse walks records from offset 6. Tags 0x09,
 * 0x0a and 0x28 give one-byte response code, failure reason and model id. Tags 0xb5 and 0xb6 give
 * four-byte trigger type and sensitivity. A field whose tag is missing keeps its earlier value. It
 * returns 0, or -1, -2 or -3 when the header checks fail.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

public class OtherSettingsScheduleSpeakerAlarmData implements Serializable{

	static final String _TAG = "mCamView-OtherSettingsScheduleEmailAlarmData";

	private static final long serialVersionUID = 1L;

	public int SpeakerTriggerType = 0;
	/**
	 * responseCode and failedReason start at 0x01 and stay there unless the packet carries tags
	 * 0x09 and 0x0a.
	 */
	public byte responseCode = 0x01;
	public byte failedReason = 0x01;
	public byte modelID = 0x00;
	public int SpeakerSensitivyit = 0;
	public int speaker_test = 0;

	public int GetInt(byte[] dt, int i)
	{
		if(i < 0 || i + 4 > dt.length)
			return 0;
		return (((dt[i]) << 24) | dt[i + 1] << 16) | dt[i + 2] << 8 | dt[i + 3];
	}

	public int Get6Int(byte[] dt, int i)
	{
		if(i < 0 || i + 6 > dt.length)
			return 0;
		return (dt[i] << 40) | (dt[i + 1] << 32) | (dt[i + 2] << 24) | (dt[i + 3] << 16) | (dt[i + 4] << 8) | dt[i + 5];
	}

	public int Parse(byte[] data)
	{
		if(data.length < 6)
		{
			Log.e(_TAG, String.format("packet length %d too short", data.length));
			return -1;
		}

		if(data[0] != (byte)0xab || data[1] != (byte)0xcd)
		{
			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", data[0], data[1]));
			return -1;
		}

		if(1 != data[4])
		{
			Log.e(_TAG, String.format("message format version %d incorrect", data[4]));
			return -2;
		}

		int code = Utility.toUnsigned(data[5]);
		
		if(code != 147){
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_SPEAKER_SETTINGS_REP(%d)", data[5], 147));
			return -3;
		}

		int len = Math.min(((Utility.toUnsigned(data[2]) << 8) + Utility.toUnsigned(data[3])), data.length);
		int i = 6;
		while(i + 1 < len)
		{
			Log.d(_TAG, String.format("Type = 0x%x, Len = %d", data[i], data[i + 1]));
			switch(data[i])
			{
			case 0x09://ResponseCode
				// Single-byte values only need index i + 2 to exist, so only the first value byte
				// is read, whatever the record's length byte says.
				if(i + 2 >= data.length) break;
				responseCode = data[i + 2];
				break;
			case 0x0a://FailedReason
				if(i + 2 >= data.length) break;
				failedReason = data[i + 2];
				break;
			case 0x28://ModelID
				if(i + 2 >= data.length) break;
				modelID = data[i + 2];
				break;
			case (byte)0xb5://SpeakerTriggerType
				SpeakerTriggerType = GetInt(data, i + 2);
				Log.d(_TAG, "SpeakerTriggerType = " + SpeakerTriggerType);
				break;
			case (byte)0xb6://SpeakerSensitivyit
				SpeakerSensitivyit = GetInt(data, i + 2);
				Log.d(_TAG, "SpeakerSensitivyit = " + SpeakerSensitivyit);
				break;		
			}

			// The value length byte is read unsigned, so a length of 0xff skips 255 value bytes
			// plus the two header bytes.
			i += (Utility.toUnsigned(data[i + 1]) + 2);
		}
		
		Log.d(_TAG, "Parse done!");	
		return 0;
	}
	
	/**
	 * Adds the high bit back as 128 and then the low seven bits, giving 0..255, so (byte)0xF0
	 * yields 128 + 112 = 240.
	 */
	int toUnsigned(byte b){
		int mask = 0;
		 mask = b & 0x80;
		 return mask + (b & 0x7F);
	}

}
