/*
 * Parses a temperature-records reply packet into Celsius and Fahrenheit history arrays and their
 * extremes. After the header checks (type 0x9F), Parse needs the length field above 720 or it
 * returns -3. Record type -28 holds a 4-byte little-endian camera time followed by 720 one-byte
 * readings. Readings of -127 are counted as missing and skipped; the others are appended in order.
 * The last 24 readings also fill the day arrays. Sorted copies of the filled parts then give the
 * month and day lows and highs. The counters day_v_null, mom_v_null and failed are fields that are
 * never reset, so they carry over if Parse runs twice on one object.
 */
package com.cydenex.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.util.Log;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

@TargetApi(9)
@SuppressLint("NewApi")
public class TemperatureData implements Serializable{
	private static final long serialVersionUID = 1L;
	static final String _TAG = "mCamView-TemperatureData";
	public long camera_epoch_time;
	public long system_epoch_time;
	public long now_epoch_time;
	/**
	 * The system time minus the camera time, in seconds.
	 */
	long middle_epoco_time;
	public String now_time_v;	
	public int c_month_high_temp;
	public int c_month_low_temp;
	public int c_day_high_temp;
	public int c_day_low_temp;
	public int f_month_high_temp;
	public int f_month_low_temp;
	public int f_day_high_temp;
	public int f_day_low_temp;
	public int c_temp_value_array[] = new int[720];   //temperture 720 value
	public int c_temp_day_value_array[]= new int[24];
	public int f_temp_value_array[] = new int[720];   //temperture 720 value
	public int f_temp_day_value_array[] = new int[24];
	
	int c_temp_month_sort[] = new int[720];
	int c_temp_day_sort[] = new int[24];
	int f_temp_month_sort[] = new int[720];
	int f_temp_day_sort[] = new int[24];
	
	public byte now_time[] = new byte[4];
	/**
	 * These counts start at their array sizes and drop by one for each -127 reading.
	 */
	public int day_v_null = 24;
	public int mom_v_null = 720;
	/**
	 * Counts readings equal to 0; those readings are still stored as values.
	 */
	public int failed = 0;
	/**
	 * Converts epoch seconds to milliseconds and formats the hour of day, "00" to "23", in the
	 * device's default time zone.
	 */
	public static String spilt_hour(long time){ 
		SimpleDateFormat dfs = new SimpleDateFormat("HH"); 
		dfs.setTimeZone(TimeZone.getDefault());
	    String hour_time = dfs.format(new Date(time * 1000L));
	    return hour_time;
	    }
	
	/**
	 * For example, bytes 01 00 00 00 give 1. Fewer than four bytes makes getInt throw
	 * BufferUnderflowException.
	 */
	public static int byteArrayToInt(byte[] bytes) {
	    ByteBuffer buffer = ByteBuffer.wrap(bytes);
	    buffer.order(ByteOrder.LITTLE_ENDIAN);
	    return buffer.getInt();
	}

	public int GetInt(byte[] pkt, int startIndex)
	{
		return ((pkt[startIndex+0] << 24) | (pkt[startIndex+1] << 16) |
				(pkt[startIndex+2] << 8) | pkt[startIndex+3]);
	}
	public int Get6Int(byte[] pkt, int startIndex)
	{
		return ((pkt[startIndex+0] << 40) | (pkt[startIndex+1] << 32) |
				(pkt[startIndex+2] << 24) | (pkt[startIndex+3] << 16) |
				(pkt[startIndex+4] << 8) | pkt[startIndex+5]);
	}
	// returns the byte as an unsigned value
	int toUnsigned(byte data)
	{
		int mask = (data & 0x80);
	    return mask + (data & 0x7F);
	}
	@SuppressLint("NewApi")
	@TargetApi(9)
	public int Parse(byte[] pkt)
	{
		int result = 0;
		int i;
		int data_len=0;
		
		int j=0;
		int k=0;
		int day_v=0;

		if (pkt.length < 6)
		{
			Log.e(_TAG, String.format("packet length %d too short", pkt.length));
			result = -1;
			return result;
		}
		else if (pkt[0] != (byte)0xAB || pkt[1] != (byte)0xCD)
		{
			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
			result = -1;
			return result;
		}
		else if (1 != pkt[4])
		{
			Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
			result = -2;
			return result;
		}
		else if (159 != Utility.toUnsigned(pkt[5]))	//0x9F GSS_MSG_GET_TEMPERATURE_RECORDS_REP
		{
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_TEMPERATURE_RECORDS_REP(%d)",
					pkt[5], 0x9F));
			result = -3;
			return result;
		}
		else
		{
			data_len = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
			Log.i(_TAG,"temp len "+data_len);
			if(data_len>720){
			// Every record, the temperature one included, is stepped over by its unsigned length
			// byte plus 2.
			for (i=6; i<data_len && i+1<pkt.length; i += Utility.toUnsigned(pkt[i+1]) + 2)
			{
				switch(pkt[i])
				{
				case -28:				    
					// The record spans i..i+725: 2 header bytes, 4 time bytes and 720 readings.
					// This break only leaves the switch, so the walk goes on to the next record.
					if (i + 726 > pkt.length) break;
					system_epoch_time = System.currentTimeMillis()/ 1000;

                    for (k=0;k<4;k++)
                    {
                        now_time[k] = pkt[i + 2 + k];
                    }
                        camera_epoch_time = byteArrayToInt(now_time);
                           
                        middle_epoco_time = system_epoch_time - camera_epoch_time;
						if (middle_epoco_time <= 31556926 && middle_epoco_time >= 31556926) {
							now_epoch_time = camera_epoch_time;
						}
						else
						{
							now_epoch_time = system_epoch_time;
						}
						
						Log.i(_TAG,String.format("system_epoch_time = %d ,camera_epoch_time = %d",system_epoch_time,camera_epoch_time));
						// now_time_v holds only the hour-of-day string of the chosen time.
						now_time_v = spilt_hour(now_epoch_time);
						Log.i(_TAG,String.format("now_time_v = %s",now_time_v));
						// 720 historical values; the last 24 also fill the day arrays
						
						for (k=0;k<720;k++)
						{

							if(0 == pkt[i+6+k]){failed++;}
							if(-127 == pkt[i+6+k]){
								mom_v_null --;
							}
							else if (j < c_temp_value_array.length){
								c_temp_value_array[j] = pkt[i+6+k];
								// Integer arithmetic truncates toward zero; for example, 21 gives
								// 189/5 = 37, then 37 + 32 = 69, and -10 gives -18 + 32 = 14.
								f_temp_value_array[j] = (pkt[i+6+k] * 9/5) + 32;
								j++;
							}
							// k from 696 to 719 selects the last 24 of the 720 readings.
							if(k>695){
								if(-127 == pkt[i+6+k]){
									day_v_null --;
								}
								else if (day_v < c_temp_day_value_array.length){
									c_temp_day_value_array[day_v] = pkt[i+6+k];

									f_temp_day_value_array[day_v] = (pkt[i+6+k] * 9/5) + 32;
									day_v++;
								}
							}
							Log.i(_TAG,String.format("tempvalue_array[%d] =  %d",k,pkt[i+6+k]));
						}
					break;
				default:
					break;
				}
			}
			  // Sorting copies keeps the arrays in reading order. The extremes are taken from the
			  // filled part of the arrays only, so unfilled slots do not take part.
			  c_temp_month_sort = Arrays.copyOf(c_temp_value_array, Math.max(j, 1));
		   	  // With no readings at all, each copy has length 1 and takes slot 0. On a fresh
		   	  // object that slot holds 0, so both extremes come out as 0.
		   	  c_temp_day_sort = Arrays.copyOf(c_temp_day_value_array, Math.max(day_v, 1));
		   	  f_temp_month_sort = Arrays.copyOf(f_temp_value_array, Math.max(j, 1));
		   	  f_temp_day_sort = Arrays.copyOf(f_temp_day_value_array, Math.max(day_v, 1));
		   	        
		   	  Arrays.sort(c_temp_month_sort); 
		   	  Arrays.sort(c_temp_day_sort);
		   	  Arrays.sort(f_temp_month_sort);
		   	  Arrays.sort(f_temp_day_sort);
		   	 
		   	
            // After the ascending sort, the first element is the lowest reading and the last is
            // the highest.
            c_month_low_temp = c_temp_month_sort[0];		   	   		   	
            c_month_high_temp = c_temp_month_sort[c_temp_month_sort.length - 1];		   	
		   	
            c_day_low_temp =c_temp_day_sort[0];
            c_day_high_temp = c_temp_day_sort[c_temp_day_sort.length - 1];		   	
		   	
            f_month_low_temp =f_temp_month_sort[0];
            f_month_high_temp = f_temp_month_sort[f_temp_month_sort.length - 1];		   	
		   	
            f_day_low_temp =f_temp_day_sort[0];
            f_day_high_temp = f_temp_day_sort[f_temp_day_sort.length - 1];
		   	
		   	Log.i(_TAG,String.format("ccc month_high_temp = %d, month_low_temp =  %d, day_high_temp = %d, day_low_temp =  %d", c_month_high_temp, c_month_low_temp, c_day_high_temp, c_day_low_temp));
		   	Log.i(_TAG,String.format("fff month_high_temp = %d, month_low_temp =  %d, day_high_temp = %d, day_low_temp =  %d", f_month_high_temp, f_month_low_temp, f_day_high_temp, f_day_low_temp));
			Log.d(_TAG, "Parse done!");
			}
			else{ result =  -3; }
		}
		return result;
	}
	
}
