/*
 * Decodes a schedule-events reply (type 0x79) into alarm-mode ints, a model id and up to twelve
 * schedule entries. Parse checks the header as its sibling parsers do and walks records from
 * offset 6. Most tags hold four-byte big-endian ints. Tag 0x9a instead carries a text entry of the
 * form action-method-weekday-start-end, which is split on '-' and turned into a schedule_event
 * through parseField. Entries are gathered in a local list in packet order, then copied into b1 to
 * b12, and count is set to the list size. It returns 0, or -1, -2 or -3 when the header checks
 * fail.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class OtherSettingsscheduleingData implements Serializable{

	static final String _TAG = "mCamView-OtherSettingsscheduleingData";

	private static final long serialVersionUID = 1L;

	public int sd_recording;
	public int do_alarm;
	public int montion_trigger_type;
	public int nas_cloud_alarm;
	public int speaker_alarm;

	public byte modelId;
	
	/**
	 * count holds every 0x9a entry in the last packet and can exceed twelve. Only the first twelve
	 * land in b1 to b12, and b fields past count keep whatever an earlier Parse left there.
	 */
	public int count = 0;
	
	public schedule_event b1;
	public schedule_event b2;
	public schedule_event b3;
	public schedule_event b4;
	public schedule_event b5;
	public schedule_event b6;
	public schedule_event b7;
	public schedule_event b8;
	public schedule_event b9;
	public schedule_event b10;
	public schedule_event b11;
	public schedule_event b12;
	
	public int temp_alarm;
	public String schedule_event_t;
	public String schedule_events;
	public String ss;

	public int GetInt(byte[] dt, int i)
	{
		if(i < 0 || i + 4 > dt.length)
			return 0;
		// Each byte is masked to 0..255 and joined big-endian, so 00 00 0e 10 gives 3600. A read
		// that would pass the array end returns 0.
		return ((dt[i] & 0xff) << 24) | ((dt[i + 1] & 0xff) << 16) | ((dt[i + 2] & 0xff) << 8) | (dt[i + 3] & 0xff);
	}

	public int Get6Int(byte[] dt, int i)
	{
		if(i < 0 || i + 6 > dt.length)
			return 0;
		return (dt[i] << 40) | (dt[i + 1] << 32) | (dt[i + 2] << 24) | (dt[i + 3] << 16) | (dt[i + 4] << 8) | dt[i + 5];
	}

	public int Parse(byte[] data)
	{
		 List<schedule_event> scheduleEvent = new LinkedList <schedule_event>();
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
		if(code != 0x79)
		{
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_SCHEDULE_EVENTS_INFO_REP(%d)", data[5], 0x79));
			return -3;
		}

		int len = Math.min(((Utility.toUnsigned(data[2])<< 8) + Utility.toUnsigned(data[3])), data.length);
		int i = 6;
		int j = 0;
		while(i + 1 < len)
		{
			Log.d(_TAG, String.format("Type = 0x%x, Len = %d", data[i], data[i + 1]));
			switch(data[i])
			{
			case (byte)0x6c:
				montion_trigger_type = GetInt(data, i + 2);
				break;
			case (byte)0x95:
				sd_recording = GetInt(data, i + 2);
				break;
			case (byte)0x93:
				do_alarm = GetInt(data, i + 2);
				break;
			case (byte)0xb5://speaker_alarm
				speaker_alarm = GetInt(data, i + 2);
				Log.d(_TAG, "speaker_alarm = " + speaker_alarm);
				break;	
			case (byte)0xe6://nas_cloud_alarm
				nas_cloud_alarm = GetInt(data, i + 2);
				Log.d(_TAG, "nas_cloud_alarm = " + nas_cloud_alarm);
				break;	
			case 0x28://ModelID
				if(i + 2 >= data.length) break;
				modelId = data[i + 2];
				break;
			case (byte)0x9a://schedule_event
				// The string starts right after the type and length bytes. Its extent comes from
				// the zero terminator or the array end, not from the length byte, and j ends as
				// the number of characters read.
				int start = i + 2;
				int r = start;
				j = 0;
				schedule_events = "";
				schedule_event s = new schedule_event();
				// read the zero-terminated "action-method-weekday-start-end" string
				while (r < data.length && data[r]!= 0)
				{
					if (j == 0)
					{
						schedule_events = String.format("%c", data[r]);
					}
					else
					{
						schedule_events += (char)data[r];
					}
					j++;
					r = start + j;
				}
				{
					{
						String get_schedule_event = schedule_events != null ? schedule_events : "";
						Log.i(_TAG, "get_schedule_event = " + get_schedule_event);
						// For "1-2-127-3600-7200", this gives action 1, method 2, weekday_flag
						// 127, startTime 3600000 and endTime 7200000; the last two are multiplied
						// by 1000. Parts that are missing or not numeric become 0.
						String[] schedule = get_schedule_event.split("-");
						for (int k = 0; k < schedule.length; k++)
						{ 
							s.action = parseField(schedule, 0); 
							s.method = parseField(schedule, 1); 
							s.weekday_flag = parseField(schedule, 2); 
							s.startTime = parseField(schedule, 3)*1000L;
							s.endTime = parseField(schedule, 4)*1000L; 
							
						}
						
					}scheduleEvent.add(s);
				}
				// skip past the string and its terminator
				i += j + 2 + 1;
				// The continue skips the generic length-byte advance below, because i was already
				// moved by the size of the string.
				continue;
			}

			i += (Utility.toUnsigned(data[i + 1]) + 2);
			
		}
		
		// The list holds entries in packet order, so b1 is always the first 0x9a record. Nothing
		// is cleared here when a packet holds fewer entries.
		count = scheduleEvent.size();
		for(i = 0; i < count; i++ ){
			switch(i){
			case 0:
				this.b1 = scheduleEvent.get(0);
				break;
			case 1:
				this.b2 = scheduleEvent.get(1);
				break;
			case 2:
				this.b3 = scheduleEvent.get(2);
				break;
			case 3:
				this.b4 = scheduleEvent.get(3);
				break;
			case 4:
				this.b5 = scheduleEvent.get(4);
				break;
			case 5:
				this.b6 = scheduleEvent.get(5);
				break;
			case 6:
				this.b7 = scheduleEvent.get(6);
				break;
			case 7:
				this.b8 = scheduleEvent.get(7);
				break;
			case 8:
				this.b9 = scheduleEvent.get(8);
				break;
			case 9:
				this.b10 = scheduleEvent.get(9);
				break;
			case 10:
				this.b11 = scheduleEvent.get(10);
				break;
			case 11:
				this.b12 = scheduleEvent.get(11);
				break;
			}
		}
		Log.d(_TAG, "Parse done!");

		return 0;
	}
	
	/**
	 * Returns 0 both when the index is past the end of the split and when the text is not an
	 * integer, and logs only the second case. For "12-x", index 1 and index 4 both give 0.
	 */
	private static int parseField(String[] fields, int index)
	{
		if (index >= fields.length)
			return 0;
		try
		{
			return Integer.parseInt(fields[index]);
		}
		catch (NumberFormatException e)
		{
			Log.e(_TAG, "invalid schedule field: " + fields[index]);
			return 0;
		}
	}

	int toUnsigned(byte b){
		int mask = 0;
		 mask = b & 0x80;
		 return mask + (b & 0x7F);
	}

	/**
	 * Holds one decoded entry. As a non-static inner class, each instance is tied to the parser
	 * object that created it.
	 */
	public class schedule_event{
		public int action;
		public int method;
		public int weekday_flag;
		public long startTime;
		public long endTime;
	}
}
