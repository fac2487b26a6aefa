/*
 * Serializable record of one playback entry with public fields for the camera, start and end
 * values, lengths and an isH264 flag.
 */
package com.cydenex.mCamView;

import java.io.Serializable;

public class playbackData implements Serializable
{
	
	public String ID = null;
	public String camName = null;
	public String camId = null;
	public String p_start = null;
	public String p_end = null;
	public long total_time_len = 0;
	public int isH264 = 0;
	public int file_len= 0;
	public int startTime;
	public int endTime;
	private static final long serialVersionUID = 1L;
	
	public playbackData()
	{
		
	}
}
