/*
 * Decodes a push-alarm settings reply (type 0x8b) into input, sensor and temperature fields. Parse
 * checks the same six-byte header as its siblings, then walks records from offset 6. Most tags are
 * read as four-byte big-endian ints, while high and low temperature follow their own rule.
 * Per-record logging runs only when MCamView.Debug_only is set. It returns 0, or -1 for a short or
 * bad-magic packet, -2 for a bad version and -3 for a wrong type.
 */
package com.cydenex.utility;

import android.util.Log;

import com.cydenex.mCamView.MCamView;

import java.io.Serializable;

public class PushSettingsInfo implements Serializable{

	static final String _TAG = "mCamView-PushSettingsInfo";

	private static final long serialVersionUID = 1L;

	/**
	 * di_current, pir_startus and temperature_alarm start at -1 and keep that value when the reply
	 * lacks their tag.
	 */
	public int di_current = -1;
	public int sound_alarm;
	public int pir_startus = -1;
	public int current_temperature;
	public int high_temperature;
	public int low_temperature;
	public int temperature_type;
	public int temperature_alarm = -1;
	public String push_camera_name;
	
	public int GetInt(byte[] dt, int i)
	{
		if(i < 0 || i + 4 > dt.length)
			return 0;
		// The top byte is left signed and the lower three are masked, so the result is the
		// ordinary big-endian signed value. For example, ff ff ff f6 gives -10 and 00 00 01 2c
		// gives 300.
		return (((dt[i]) << 24) | (dt[i + 1] & 0xff) << 16) | (dt[i + 2] & 0xff) << 8 | (dt[i + 3] & 0xff);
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
		if(code != 0x8b)
		{
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_PUSH_ALARM_SETTINGS_REP(%d)", data[5], 0x8b));
			return -3;
		}

		int len = Math.min(((Utility.toUnsigned(data[2]) << 8) + Utility.toUnsigned(data[3])), data.length);
		int i = 6;
		while(i + 1 < len)
		{
			if(MCamView.Debug_only) Log.d(_TAG, String.format("Type = 0x%x, Len = %d", data[i], data[i + 1]));
			switch(data[i])
			{
			case (byte)0x90:
				di_current = GetInt(data, i + 2);
				if(MCamView.Debug_only) Log.d(_TAG, "di_current = " + di_current);
				break;
			case (byte)0xa9:
				pir_startus = GetInt(data, i + 2);
				if(MCamView.Debug_only) Log.d(_TAG, "pir_startus = " + pir_startus);
				break;
			case (byte)0xaa://current_temperature
				current_temperature = GetInt(data, i + 2);
				if(MCamView.Debug_only) Log.d(_TAG, "current_temperature = " + current_temperature);
				break;
			case (byte)0xab://high_temperature
				if(i + 6 > data.length) break;
				// A negative first value byte selects the last byte alone as a signed value, so ff
				// ff ff f6 gives -10. Otherwise the four unsigned bytes are added rather than
				// shifted, so 00 00 00 1e gives 30 and 00 00 01 02 gives 3.
				if(data[i+2]<0){
					high_temperature = data[i+5];
				}else{
					high_temperature = (toUnsigned(data[i + 2]) + toUnsigned(data[i + 3]) + toUnsigned(data[i + 4]) + toUnsigned(data[i + 5]));
				}
				if(MCamView.Debug_only) Log.d(_TAG, "high_temperature = " + high_temperature);
				break;
			case (byte)0xac://low_temperature
				if(i + 6 > data.length) break;
				// The same rule as high_temperature applies, and the guard above skips the record
				// when fewer than four value bytes remain.
				if(data[i+2]<0){
					low_temperature = data[i+5];
				}else{
					low_temperature = (toUnsigned(data[i + 2]) + toUnsigned(data[i + 3]) + toUnsigned(data[i + 4]) + toUnsigned(data[i + 5]));
				}
				
				if(MCamView.Debug_only) Log.d(_TAG, "low_temperature = " + low_temperature);
				break;
			case (byte)0xad://temperature_type
				temperature_type = GetInt(data, i + 2);
				if(MCamView.Debug_only) Log.d(_TAG, "temperature_type = " + temperature_type);
				break;
			case (byte)0xae://temperature_alarm
				temperature_alarm = GetInt(data, i + 2);
				if(MCamView.Debug_only) Log.d(_TAG, "temperature_alarm = " + temperature_alarm);
				break;
			case (byte)0xa8://sound_alarm
				sound_alarm = GetInt(data, i + 2);
				if(MCamView.Debug_only) Log.d(_TAG, "sound_alarm = " + sound_alarm);
				break;	
			}

			// Advances past the two header bytes plus the unsigned value length, so a 0xab record
			// of length 4 moves i by 6.
			i += (Utility.toUnsigned(data[i + 1]) + 2);
		}
		Log.d(_TAG, "Parse done!");

		return 0;
	}
	
	/**
	 * Adds the high bit back as 128 and then the low seven bits, so a byte of 0x9c yields 128 + 28
	 * = 156.
	 */
	int toUnsigned(byte b){
		int mask = 0;
		 mask = b & 0x80;
		 return mask + (b & 0x7F);
	}

}
