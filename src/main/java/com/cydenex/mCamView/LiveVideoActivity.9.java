package com.cydenex.mCamView;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.jjoe64.graphview.GraphView;
import com.cydenex.utility.ByteArrayList;
import com.cydenex.utility.MobileSettingsData;
import com.cydenex.utility.NetworkStateReceiver;
import com.cydenex.utility.TemperatureData;
import com.cydenex.utility.Utility;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.util.EncodingUtils;

public class LiveVideoActivity extends Activity implements
		NetworkStateReceiver.NetworkStateReceiverListener, ViewPager.OnPageChangeListener {

    private class GetMobileSettingsTask extends AsyncTask<String, Void, byte[]> {

		@Override
		protected byte[] doInBackground(String... args) {
			String camid = args[0];
			
			byte camid_array[];
			try {
				// The timeout makes receive() throw InterruptedIOException rather than block
				// forever, so the task ends and returns null.
				sock_6037.setSoTimeout(10000);
				camid_array = EncodingUtils.getAsciiBytes(camid);

			// Byte 3 (21) is the length after the four magic and length bytes: 22 bytes of header,
			// variables and 0xFE trailer, minus the 0xFE. The camid has to be at least 9 ASCII
			// bytes, or indexing it throws ArrayIndexOutOfBoundsException before anything is sent.
			byte[] msg = {(byte)0xAB, (byte)0xCD, 0, 21,
							1, // version
							43,
							0x01, 0x01,
							0, 2,
							10,
							camid_array[0], camid_array[1], camid_array[2], camid_array[3], camid_array[4], 
							camid_array[5], camid_array[6], camid_array[7], camid_array[8], //9byte for camid		
							0, 3,
							1, 
							0,
							(byte)0xfe};

				try {
					InetAddress serverAddr = InetAddress.getByName("127.0.0.1");
					int serverPort = 6037;
					DatagramPacket pkt = new DatagramPacket(msg, msg.length, serverAddr, serverPort);
					
					try {
						sock_6037.send(pkt);
						
						// 1514 bytes covers the largest reply expected. The whole buffer is
						// returned, so bytes after the received length stay zero.
						byte[] msgbuf = new byte[1500 + 14];
						DatagramPacket msgpkt = new DatagramPacket(msgbuf, msgbuf.length);
						sock_6037.receive(msgpkt);
						return msgbuf;
					} catch (InterruptedIOException ioe) {
						Log.i("mCamView-LiveVideoActivity", "6 sock.receive timeout!!!");
					} catch (IOException ie) {
						Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
					}
				} catch(NullPointerException e) {
					Log.e("mCamView-LiveVideoActivity", "NullPointerException, e = " + e.toString());
					
				} catch (UnknownHostException uhe) {
					Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
				}
			} catch(NullPointerException npe){
				Log.e("mCamView-LiveVideoActivity", "NullPointerException, e = " + npe.toString());
			} catch(SocketException se){
				Log.e("mCamView-LiveVideoActivity", "SocketException = " +  se.toString());
			}
			
			return null;
		}

        @Override
        protected void onPostExecute(byte[] msg_rx) {
        	
			// parseReply runs first, so MobileSettingsData.Parse only ever sees a reply with the
			// right magic, version 1 and response code 0. A timeout gives null and leaves msd_set
			// unchanged.
			if(msg_rx != null && parseReply(msg_rx) == 0){

				msd_get = new MobileSettingsData();
				msd_get.Parse(msg_rx);	
				
				fps_camsetting = msd_get.frameRate;
				Log.i("mCamView-LiveVideoActivity", "!!!sibo sibo fps = "+fps_camsetting);
				// msd_set refers to the same object as msd_get, not a copy.
				msd_set = msd_get;

				msd_get = new MobileSettingsData();
				msd_get.Parse(msg_rx);	
				fps_camsetting = msd_get.frameRate;
				Log.i("mCamView-LiveVideoActivity", "sibo sibo fps = "+fps_camsetting);
				msd_set = msd_get;
				
			}
			
		}
        
        /**
         * Returns 0 on success, -1 for bad magic, -2 for a bad version and -3 for an unexpected
         * type. For a type 44 reply with a nonzero response code it returns the failed_reason
         * byte, which starts at 1 when that variable is missing.
         */
        int parseReply(byte[] msg) {
			if(msg[0] != (byte)0xAB || msg[1] != (byte)0xCD) {
				Log.e("mCamView-LiveVideoActivity", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", msg[0], msg[1]));
				return -1;
			}
			if(1 != msg[4]) {
				Log.e("mCamView-LiveVideoActivity", String.format("message format version %d incorrect", msg[4]));
				return -2;
			}

			// message type 4 is accepted without parsing its variables
			if(4 == msg[5]) {
				return 0;
			}
			if(44 != msg[5]) {
				Log.e("mCamView-LiveVideoActivity", String.format("message type %d isn't GSS_MSG_GET_3GPP_SETTINGS_REP(%d)", msg[5], 44));
				return -3;
			}
			// The bytes are signed, so a low byte of 0x80 or more makes this sum smaller. For
			// example, 0x00,0x90 gives -112, not 144, and then no variables are read.
			int message_length = (msg[2] << 8) + msg[3];
			int index = 6;

			byte modelID = 0;
			byte response_code = 1;
			byte failed_reason = 1;
			
			// Each variable is laid out as id, length and value. The second check keeps the read
			// of msg[index + 2] inside the buffer.
			while(index < message_length && index + 2 < msg.length) {
				switch(msg[index]) {
				case 1:
					break;
				case 9:
					response_code = msg[index + 2];
					break;
				case 40:
					modelID = msg[index + 2];
					break;
				case 10:
					failed_reason = msg[index + 2];
					break;
				default:
					Log.e("mCamView-LiveVideoActivity", String.format("unknown variable 0x%x", msg[index]));					
					break;
				}
				// Steps past the 2 header bytes plus the unsigned length, so a length byte of 0xFF
				// skips 257 bytes, not 1.
				index += Utility.toUnsigned(msg[index + 1]) + 2;
			}
			Log.d("mCamView-LiveVideoActivity", "Parse done!");
			
			// modelID here is a local byte, separate from the activity's modelID field.
			if(response_code == 0) {
				Log.i("mCamView-LiveVideoActivity", String.format("Play success! modelID = %d", modelID));
				return 0;
			}
			
			Log.e("mCamView-LiveVideoActivity", String.format("responseCode = %d, failedReason = %d", response_code, failed_reason));
			
			return failed_reason;
		}
	}
    
    /**
     * Builds a type 0xF5 request by appending to the shared static ByteArrayList.list, then
     * patches the length byte once the size is known. Only the low byte is written, so a packet
     * longer than 259 bytes would have a wrong length.
     */
    private class GetOtherEventOnOFF extends AsyncTask<String, Void, byte[]> {

		@Override
		protected byte[] doInBackground(String... args) {
			String camid = args[0];
			try {
				// Waits up to 20 s for the reply. On a timeout or socket error the task returns
				// null.
				sock_6037.setSoTimeout(20000);
				// Replacing the list drops bytes left over from any earlier message. Two tasks
				// building at once would share and mix this list.
				ByteArrayList.list = new ArrayList<Byte>();//for create new list	
				ByteArrayList.list.add((byte)0xAB);
				ByteArrayList.list.add((byte)0xCD);
				ByteArrayList.list.add((byte)0x00);
				ByteArrayList.list.add((byte)0x00);

				ByteArrayList.list.add((byte)1);
				ByteArrayList.list.add((byte)0xF5);
				
				ByteArrayList.list.add((byte)0x01);
				ByteArrayList.list.add((byte)0x01);
				ByteArrayList.list.add((byte)0x01);
				

				ByteArrayList.add(2, camid);
				ByteArrayList.add(243, 0);
				
				ByteArrayList.list.add((byte)0xFE);

				int pkt_len = ByteArrayList.list.size();
				// For example, a 20-byte packet gets 16 here: the four leading bytes are not
				// counted, but the 0xFE trailer is.
				ByteArrayList.list.set(3, (byte)(pkt_len - 4)); //length excludes magic id and length bytes
				byte[] msg = ByteArrayList.getByteArray();
				
				Log.i("mCamView-LiveVideoActivity", "info pkt Len ="+pkt_len);
				
				try {
						InetAddress serverAddr = InetAddress.getByName("127.0.0.1");
						int serverPort = 6037;
						DatagramPacket pkt = new DatagramPacket(msg, pkt_len , serverAddr, serverPort);
						try {
							sock_6037.send(pkt);
								
								byte[] msgbuf = new byte[1500 + 14];
								DatagramPacket msgpkt = new DatagramPacket(msgbuf, msgbuf.length);
								sock_6037.receive(msgpkt);

								return msgbuf;

						} catch (InterruptedIOException ioe) {
							Log.i("mCamView-LiveVideoActivity", "sock.receive timeout!!!");
						} catch (IOException ie) {
							Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
						}

					} catch (UnknownHostException uhe) {
						Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
					}

			} catch(SocketException se){
				Log.e("mCamView-LiveVideoActivity", "SocketException = " +  se.toString());
			}
			
			return null;
		}

       
    }
    

    int modelID = -1;
    String[] day_y_array, month_y_array;
    String[] day_x_array = new String[7]; 
    String[] month_x_array = new String[7];
 
    String[] f_day_y_array, f_month_y_array;
  
    int day_high_temp, day_low_temp, day_temp_range, day_tmp_temp;
    int month_high_temp, month_low_temp, month_temp_range, month_tmp_temp;
    
    int f_day_high_temp, f_day_low_temp, f_day_temp_range, f_day_tmp_temp;
    int f_month_high_temp, f_month_low_temp, f_month_temp_range, f_month_tmp_temp;
    GraphView.GraphViewData[] data_day,data_month;
    GraphView.GraphViewData[] f_data_day,f_data_month;
    TemperatureData temp_data;
    int now_time;
    
    /**
     * One static socket is shared by every instance and by both tasks. A reply is matched to the
     * request only by order.
     */
    static DatagramSocket sock_6037 = null;
    int fps_camsetting = 0;
    MobileSettingsData msd_get;
    MobileSettingsData msd_set = new MobileSettingsData();
    
    
  
    /**
     * Fills the axis labels: the x labels as hours going back from now_time, and the y labels as
     * six evenly spaced temperatures, high at index 0. A NumberFormatException leaves the labels
     * filled so far as they are.
     */
    public void day_show_X_Y(){ // y->tmp	X->time

    	try{
		
    		int day_v_null = temp_data.day_v_null;
    		// With 24 day samples only 7 labels are shown, in the fixed 7-slot array, stepping
    		// back 4 hours each. Otherwise the array is resized to one label per sample and steps
    		// back 1 hour.
    		if( day_v_null  == 24 ){ 
    			day_v_null = 7;    			
    		}
			else{
    			day_x_array = new String[temp_data.day_v_null];
			}

		now_time = Integer.valueOf(temp_data.now_time_v);

		day_y_array = new String[6];
		day_low_temp = Integer.valueOf(temp_data.c_day_low_temp)-5;
		day_high_temp = Integer.valueOf(temp_data.c_day_high_temp)+5;
		// Pads the range by 5 degrees on each side and splits it into 5 steps. For example, a low
		// of 18 and a high of 27 give a range of 13 to 32, a step of 3 and labels
		// 28,25,22,19,16,13 from index 0 to 5.
		day_temp_range = (day_high_temp - day_low_temp)/5;
		day_tmp_temp = day_low_temp;
		
		
		month_low_temp = Integer.valueOf(temp_data.c_month_low_temp)-5;
		month_high_temp = Integer.valueOf(temp_data.c_month_high_temp)+5;
		month_temp_range = (month_high_temp - month_low_temp)/5;
		month_tmp_temp = month_low_temp;
    		
    		//fahrenheit
		f_day_low_temp = Integer.valueOf(temp_data.f_day_low_temp)-5;
		f_day_high_temp = Integer.valueOf(temp_data.f_day_high_temp)+5;
		f_day_temp_range = (f_day_high_temp - f_day_low_temp)/5;;
		f_day_tmp_temp = f_day_low_temp;
		
		
		f_month_low_temp = Integer.valueOf(temp_data.f_month_low_temp)-5;
		f_month_high_temp = Integer.valueOf(temp_data.f_month_high_temp)+5;
		f_month_temp_range = (f_month_high_temp - f_month_low_temp)/5;
		f_month_tmp_temp = f_month_low_temp;

		
		for(int day_time_i=0;day_time_i<day_v_null;day_time_i++){
			
				
			if( day_time_i  == 0){
				day_x_array[day_v_null - 1] = String.valueOf(now_time);
			}else{
				// The first label uses now_time before any wrap, and only a single +24 is applied.
				// A value of -4 becomes 20.
				if(now_time < 0){
					now_time = now_time + 24;  // when now_time(-4)
				}
				day_x_array[day_v_null - 1 - day_time_i] = String.valueOf(now_time);
				
			}
			
			if( day_v_null > 6   ){
				now_time = now_time - 4;
			}
			else{
				now_time = now_time - 1 ;
			}
			
		}

		for(int month_time_i=0;month_time_i<7;month_time_i++){						
			month_x_array[month_time_i] = "";
		}

		for(int day_temp_i=5;day_temp_i>-1;day_temp_i--){	
			if(5 == day_temp_i){															
				day_y_array[day_temp_i] = String.valueOf(day_tmp_temp); 
			}else{
				day_y_array[day_temp_i] = String.valueOf(day_tmp_temp); 
			}
			day_tmp_temp = day_tmp_temp + day_temp_range;
		}
		Log.i("mCamView-LiveVideoActivity", String.format("day high temp = %d, day low temp  = %d, day temp_rang = %d",
				day_high_temp, day_low_temp, day_temp_range));
		
		//fahrenheit
		f_day_y_array = new String[6];
		for(int day_temp_i=5;day_temp_i>-1;day_temp_i--){	
			if(5 == day_temp_i){															
				f_day_y_array[day_temp_i] = String.valueOf(f_day_tmp_temp);
			}else{
				f_day_y_array[day_temp_i] = String.valueOf(f_day_tmp_temp);
			}
			f_day_tmp_temp = f_day_tmp_temp + f_day_temp_range;
		}
		Log.i("mCamView-LiveVideoActivity", String.format("fff day high temp = %d, day low temp  = %d, day temp_rang = %d",
				f_day_high_temp, f_day_low_temp, f_day_temp_range));
		
		
		month_y_array = new String[6];

		for(int month_temp_i=5;month_temp_i>-1;month_temp_i--){	
			if(5 == month_temp_i){
				month_y_array[month_temp_i] = String.valueOf(month_tmp_temp);
			}else{
				month_y_array[month_temp_i] = String.valueOf(month_tmp_temp);
			}
			month_tmp_temp = month_tmp_temp + month_temp_range;
		}
		Log.i("mCamView-LiveVideoActivity", String.format("month high temp = %d, month low temp  = %d, month temp_rang = %d",
				month_high_temp, month_low_temp, month_temp_range));
		//fahrenheit
		f_month_y_array = new String[6];

		for(int month_temp_i=5;month_temp_i>-1;month_temp_i--){	
			if(5 == month_temp_i){
				f_month_y_array[month_temp_i] = String.valueOf(f_month_tmp_temp);
			}else{
				f_month_y_array[month_temp_i] = String.valueOf(f_month_tmp_temp);
			}
			f_month_tmp_temp = f_month_tmp_temp + f_month_temp_range;
		}
		Log.i("mCamView-LiveVideoActivity", String.format("fff month high temp = %d, month low temp  = %d, month temp_rang = %d",
				f_month_high_temp, f_month_low_temp, f_month_temp_range));


    	} catch (NumberFormatException e){
			Log.i("mCamView-LiveVideoActivity", e.toString());
		}
    	
    }
    
    
  
  
    /**
     * Point x values run from 1. The counts come from temp_data, so each value array must hold at
     * least that many parseable entries.
     */
    public void day_graph_data( ){
		
    	int day_v_null = temp_data.day_v_null;
    	int month_v_null = temp_data.mom_v_null;    	
		data_day = new GraphView.GraphViewData[day_v_null];
		
		for(int i = 0; i<day_v_null; i++){							
				data_day[i] = new GraphView.GraphViewData(i+1,Double.valueOf(temp_data.c_temp_day_value_array[i]));
		}	
		
		data_month = new GraphView.GraphViewData[month_v_null];
		
		for(int i = 0; i<month_v_null; i++){							
			data_month[i] = new GraphView.GraphViewData(i+1,Double.valueOf(temp_data.c_temp_value_array[i]));
		}	
		
		//fahrenheit
		
		
		f_data_day = new GraphView.GraphViewData[day_v_null];
		for(int i = 0; i<day_v_null; i++){							
				f_data_day[i] = new GraphView.GraphViewData(i+1,Double.valueOf(temp_data.f_temp_day_value_array[i]));
				
		}	
		
		f_data_month = new GraphView.GraphViewData[month_v_null];
		
		for(int i = 0; i<month_v_null; i++){							
				f_data_month[i] = new GraphView.GraphViewData(i+1,Double.valueOf(temp_data.f_temp_value_array[i]));
		}	
    	
    }
    
  
    
   
 
    /**
     * The timestamp is in seconds and is formatted in the device's default time zone.
     */
    public static String spilt_time(long timestamp){

    	DateFormat date_Pattern = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		date_Pattern.setTimeZone(TimeZone.getDefault());
		String time_value = date_Pattern.format(new Date(timestamp*(long)1000));
	    return time_value;
    }
   
   
}
