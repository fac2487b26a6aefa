package com.cydenex.mCamView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.RelativeSizeSpan;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.ByteArrayList;
import com.cydenex.utility.MediaScannerNotifier;
import com.cydenex.utility.MobileSettingsData;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.NetworkStateReceiver;
import com.cydenex.utility.Snapshot;
import com.cydenex.utility.TemperatureData;
import com.cydenex.utility.Utility;
import com.cydenex.utility.VideoSettingsData;
import com.cydenex.utility.WrapMotionEvent;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.TimeZone;
import java.util.Timer;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import org.apache.http.util.EncodingUtils;

/*
 * Live video view of a camera: playback, two-way audio, PTZ control,
 * temperature charts and camera settings.
 */
@SuppressLint("NewApi")
public class LiveVideoActivity extends Activity implements NetworkStateReceiver.NetworkStateReceiverListener, ViewPager.OnPageChangeListener{

	private static final int DIALOG_PROGRESS = 5;
	private static final int CONFIG_YES_NO_MESSAGE = 4;
	private static final int FW_YES_NO_MESSAGE = 3;
	private static final int REBOOT_WAIT_DIALOG = 6;
	
	static final int FPS_UPDATE_TIME = 2;
	static final int FPS_UPDATE_TIME_MS = 1000;

	public static Activity runningInstance = null;
	public static String now_play_camID = null;


	static int sessionID = 0;
	
	/**
	 * The highest valid index into zoomValue, so the table has zoomMaxLevels + 1 entries (indices
	 * 0 to 8). Adding a level means changing both this constant and the table.
	 */
	static final int zoomMaxLevels = 8;
	/**
	 * Digital zoom levels. current_zoom_index must stay in 0..8 to index this array.
	 */
	//zoom levels
	final static float zoomValue[] = {1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 5.5f, 6.0f};

	RelativeLayout portaitbutton_rl;
	RelativeLayout landspacebutton;

	private static final int set_password_dialog = 1;
	private static final int admin_login_dialog = 2;
	
    //pan/tilt/zoom support levels
    static final int PTZ_NONE = 0;
    /**
     * Levels are ordered NONE (0) < PT_ONLY (1) < ALL (2), so a higher value means more support.
     * ptz_supported_level starts at 0, which is PTZ_NONE.
     */
    static final int PTZ_ALL = 2;
    static final int PT_ONLY = 1;

    private static final int MAX_CLICK_DISTANCE = 15;
    
	static final String _TAG = "mCamView-LiveVideoActivity";

    //audio
	private static final int RECORDER_SAMPLERATE = 8000;
	private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * These audio fields are static, so one recorder, thread and flag are shared by every instance
	 * of this activity and outlive any single instance.
	 */
	private static AudioRecord recorder = null;
	private static Thread recordingThread = null;
	private static boolean isRecording = false;
	/**
	 * One static socket is shared by every instance and by both tasks. A reply is matched to the
	 * request only by order.
	 *
	 * One static socket serves every setting task. Each task sets its own timeout on it, and
	 * replies are not matched to requests, so only one request/reply task should be in flight at a
	 * time.
	 */
	static DatagramSocket sock_6037 = null;//shared by all setting tasks
	static int minBufferSize = 0;

	static AudioTrack audioPlayer = null;
	static int audio_recvdBytes = 0;
    
	Button disconnect;
	Button landsapce_disconnect;
	
	ImageView irecord;
	
	TextView debug_nat;
    TextView camname;
    
    String camera_ip_addr;
    String nat_info;
    String path;
    boolean push;
    
    Button button_temp_leave;
    Button alarm_status_bt;
    
    RelativeLayout buttonlayout;
    RelativeLayout buttonlayout_landspace;
    
    String push_play_status;
    Handler record_handler;
    
    int check_push;
    boolean change_network_show_disconnect = false;
    int record_status = 0;
    String db_path;
    
    CameraData cd = null;
    
    /**
     * This index must stay between 0 and zoomMaxLevels, or a lookup into zoomValue goes out of
     * bounds.
     */
    int current_zoom_index = 0;
    
    int rendered_pics = 0;               // Rendered pictures.
    int current_width = 0;
    int current_height = 0;
    int current_sessionID = 0;
    
    int fps = 0;                         // Calculated FPS (video frames per second).
    int kbps = 0;                        // Calculated KBPS.
    int prev_rendered_pics = 0;          // Rendered pictures at the previous tick.
    
    /**
     * -1 is kept apart from 0 so it can never be mistaken for a real model ID or a real
     * controllable state.
     */
    int modelID = -1;							//0x28  = 40
    int ptz_controllable = -1;
    int ptz_supported_level = 0;
    
    int titleBarHeight=0;
    
    int screen_w;
    int screen_h;
    int screen_status;
    int play_time_ms = 0;                // Incremented once per tick since video playing.

    
    int resultCode = -1;

    //open gles es2 renderer sources
    int src_width = 0;                   // source camera's width.
    int src_height = 0;                  // source camera's height.
    int optical_pic = 0;
    
    List<View> viewList = null;
    View v1;
    View view;
    ViewPagerListen mViewPager;
    ImageView anim_pan_tilt;
    VideoSettingsData vsd_get;
    MobileSettingsData msd_get;
    
    Typeface font;
    
    int status;
    
    ImageView iz;
    ImageView iz2;
    
    ImageView iv;
    ImageView iv2;
    
    ImageView ifps;
    ImageView ifps_landspace;
    
    ImageView imic;
    ImageView imic2;

    ImageView ialarm;
    ImageView ialarm2;
    
    ImageView imute;
    ImageView imute2;
    ImageView zoom_outin;
    ImageView irecord2;
    
    int i_mute_value;

    int config_open = 0;
    
    int cd_firmware = 0;
    int cd_config_version = 0;
   
    RelativeLayout icon_feature_layout;
    RelativeLayout icon_feature_layout_landspace;
    RelativeLayout temperaturelayout;
    RelativeLayout temperature_chart_layout;
    
    
    int gen_config_version = 0;
    int gen_firmware = 0;
    
    String cd_clientModelID;
    String gen_clientModeID;
    
    Handler gen_handler;
    String temp_show;

    /**
     * -1 starts these temperature fields at a value separate from a 0 reading.
     */
    int current_temperature = -1;
    int temperature_type = -1;    		 // 0: Celsius, 1: Fahrenheit
    int temperature_alarm=0;
    

    LinearLayout portaitbutton;
    LinearLayout layout_day;
    LinearLayout f_layout_day;
    LinearLayout layout_month;
    LinearLayout f_layout_month;
    
	float rendered_width = 0;
	float rendered_height = 0;
	/**
	 * Horizontal offset of the rendered video from the left screen edge. It is used with
	 * rendered_width to bound valid fling start points.
	 */
	float x_shift = 0;
	float y_shift = 0;

	float swipe_x_min_distance = 0;
	float swipe_y_min_distance = 0;

    int mute_status = -1;
    int buffer_status = 1;
    
	boolean start_rendering = false;
	
	private NetworkStateReceiver networkStateReceiver;
	
	boolean update_ptz_info = false;

	boolean resolution_updated = false;
	
	Intent intent;
	Bundle bundle;
	boolean end = false;
	boolean end_6666 = false;
	boolean landscape = false;
	boolean checkPtzStatusAgagin = false;
	String title;
	
	private static final int MAX_PROGRESS = 100;
	
	private Handler mProgressHandler;
	private int mProgress;
	
	private ProgressDialog mProgressDialog;
	ProgressDialog rebootWaitDialog;
	TemperatureData temp_data;

    GLSurfaceView mGLView = null;
    VideoRenderer mRenderer = null;
	
    LinearLayout connectionInfoLayout = null;
    TextView video_fps = null; // TextView for FPS
    
    MsgDialog md;
	
	/**
	 * This array has exactly two entries.
	 *
	 * Index 0 holds the user name and index 1 holds the password. Both are sent with the event
	 * on/off request.
	 */
	String[] Admin_data = new String[2];   //user_name; password

	/**
	 * -1 starts both audio states at the same value. lastAudioSupportedState holds the previous
	 * value of audio_supported_state, so the two can be compared for a change.
	 */
	int audio_supported_state = -1;
	
	Handler mHandler = null;
	Handler mmHandler = null;
	Handler mmmHandler = null;
	
	BroadcastReceiver liveReceiver = null;
    
	/**
	 * Creating a java.util.Timer starts its background thread straight away, so every instance of
	 * this activity owns one from the moment it is constructed.
	 */
	Timer T = new Timer();
	
    int triggerEvent = -1;
    
    private int bufferSize = 0;
    int volume;
    int volumeStep;
    
    int audio_command_control = -1;
    
    int button_status = 1;
    
    int recorder_status = -1;
    /**
     * 800 bytes hold 400 samples in the recorder format above, which is 50 ms of audio (800 /
     * 16000 s).
     */
    byte[] test_data = new byte[800];
    private ProgressDialog dialog; //message during buffer loading
    AudioManager audioManager;
    WifiManager wifiManager;
    WifiInfo wifiInfo;
    DhcpInfo dhcp;
    
    String month_epoch_time;
    String now_epoch_time;
    String day_header;
    String month_header;
    
    int month_temp_range;
    int month_high_temp;
    int month_low_temp;
    int month_tmp_temp;
    
    int day_temp_range;
    int day_high_temp;
    int day_low_temp;
    int day_tmp_temp;

    int f_month_temp_range;
    int f_month_high_temp;
    int f_month_low_temp;
    int f_month_tmp_temp;
    
    int f_day_temp_range;
    int f_day_high_temp;
    int f_day_low_temp;
    int f_day_tmp_temp;
    
    
    GraphView.GraphViewData[] data_month;
    GraphView.GraphViewData[] data_day;
    GraphView.GraphViewData[] f_data_month;
    GraphView.GraphViewData[] f_data_day;
    
    String[] month_y_array;
    String[] day_y_array;
    String[] f_month_y_array;
    String[] f_day_y_array;
    /**
     * Fixed size of 720 entries. Writes past index 719 throw an exception.
     */
    String[] month_temp_value = new String[720];
    
    SeekBar volumeSeekBar;
    SeekBar volumeSeekBar2;
    boolean volumeSeekBarBeingAdjusted = false;
	
	boolean pantiltStatus = true;
	
	ToggleButton c_or_f_tb;
	Button temperature_chart;
	
	GestureDetector gestureDetector;
	 
	int mode = 0;
	float oldDist = 1.0f;
	int now_time;
	// Touch, drag and zoom state
	private long pressStartTime;

	
	float down_e1_x = 0;
	float down_e1_y = 0;
	float up_e1_x = 0;
	float up_e1_y = 0;
	
	float e1_x = 0;
	float e1_y = 0;
	float e2_x = 0;
	float e2_y = 0;

	float x_delta = 0;
	float y_delta = 0;
	
	float x_delta_abs = 0;
	float y_delta_abs = 0;
	
	View.OnTouchListener gestureListener;

	int direction = 0;
	int OpticalZoom = 0;
	int speed = 0;
	
	String day_epoch_time;
	
	MobileSettingsData msd_set = new MobileSettingsData();
	
	boolean external_storage_available = false;
	boolean video_digital_scaled = false;
	boolean previous_zoom_state_in = true;
	
	boolean skip_zoom_out_once = false;
	/**
	 * These counters start at 3, 2 and 5 and count down the remaining resends, attempts and
	 * no-data rounds.
	 */
	int resend_count = 3;

	int rs485_enabled;
	
	RelativeLayout SB_layout;
	RelativeLayout landspace_SB_layout;
	
	int percentage;
	
	float oneThirdOf_renderedWidth =0;
	float oneThirdOf_renderedHeight =0;

	int f_size =0;
	/**
	 * Seven axis labels for the day chart and seven for the month chart.
	 */
	String[] day_x_array = new String[7];
	String[] month_x_array = new String[7];
	
	boolean audioPlayStarted = false;
	int lastAudioSupportedState = -1;
	
	boolean mute = false;
	boolean mute_open = false;

	boolean upgrade_syn = false;
	boolean support_temperature = false;
	boolean support_alarm_two_way = false;
	boolean show_buffer_progress = true;
	boolean record_close_status = false;
	boolean play_music_file = false;
	boolean support_http_auto_upgrade = false;
	boolean use_http_auto_upgrade = false;
	int upgrade_failedReason = -1;
	int upgrade_responseCode;
	int use_auto_upgrade;
	boolean is_upgrade = false;
	int skip_upgrade_version = 0;

	String snapshotPath = null;
	String new_IPCPW = null;
	String account_L = null;
	String pw_L = null;
	String new_IPCPW_confirm = null;

	int reconnect_count = 0;
	/**
	 * Insertion-ordered FIFO, so poll() returns the oldest timestamp first.
	 */
	Queue<Long> aduio_ptsms_Q = new ConcurrentLinkedQueue<>();
	/**
	 * Number of resends left for the admin-login/password request.
	 */
	int resend_set_default_pw = 2;
	boolean show_change_pw = false;
	boolean show_disconnect_dialog = false;
	DatagramSocket socket_6666 = null;
	boolean camera_on_lan = false;
	/**
	 * This flag is separate from isRecording, which is static and shared, while this one belongs
	 * to the instance.
	 */
	boolean isWaitRecording = false;

	boolean day_status = false;
	boolean c_choose = false;
	boolean temperature_chart_firsttime = true;
	boolean show_temperature_ui = false;
	boolean get_temperature_data = true;
	boolean needResendTemperatureData = false;
	TextView temp_tv = null;
	TextView temp_tv_landspace = null;
	TextView temp_uni = null;
	TextView temp_uni_landspace = null;
	int settings_channel_number = 13;
	int failreason_for_temperature = 0;
	int fps_camsetting = 0;
	float fps_ratio = 0;
	boolean full_screen_status = true;
	boolean change_screen_status = false;

	int no_data_count = 5; //for "No Data" check

  	private Runnable mUpdateConnectionInfoTask = new Runnable() {
		public void run() {
			if (end == false) {
				play_time_ms++;  // increase before used.
			}
			else
			{
				return;
			}
			
			// Until a picture has been seen on a previous tick, the rate is estimated from the
			// rendered count halved; afterwards the jitter buffer's own FPS figure is used.
			if (prev_rendered_pics > 0)
			{
			    fps = NativeGSSc.native_get_jitter_debug_fps();
			}
			else
			{
				fps = rendered_pics / 2;
			}
			
			// The native FPS value can come back negative; it is clamped so the ratio and the text
			// never show a negative rate.
			if (fps < 0)
			{
				fps = 0;
			}
			
			if (1 == audio_supported_state)
			{
				// f_size is a byte count summed since the last reset; shifting by 7 and halving
				// gives f_size / 256. For example, 25600 bytes gives 100.
				kbps = (f_size >> 7) / 2;
				f_size = 0;
			}
			// On the tick the audio state changes to 1, the value is recomputed with a plain shift
			// by 8, which gives the same f_size / 256, then the count is cleared again.
			if (lastAudioSupportedState != audio_supported_state)
			{
				lastAudioSupportedState = audio_supported_state;
				if (audio_supported_state != 0)
				{
					if (1 == audio_supported_state)
					{
						kbps = f_size >> 8;
						f_size = 0;
					}
				}
			}

			if (MCamView.support_new_live_ui)
			{
				TextView fps_number = (TextView)findViewById(R.id.fps_number);
				fps_number.setText(String.format("%d fps", fps));
				
				ifps = (ImageView) findViewById(R.id.LiveView);
				ifps_landspace = (ImageView) findViewById(R.id.LiveView_landspace);
				
				// A camera FPS setting of 0 would divide by zero, so the middle status icon is
				// shown instead.
				if (fps_camsetting == 0)
				{
					ifps.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_3_vertical));
					ifps_landspace.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_3));
				}
				else
				{
					// Integer FPS is cast before dividing so the ratio keeps its fraction. With a
					// camera setting of 30 and 14 fps measured, the ratio is about 0.47, which
					// selects status 3.
					fps_ratio = (float)fps / (float)fps_camsetting;
					
					if (fps_ratio <= 0.2) 
					{
						ifps.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_5_vertical));
						ifps_landspace.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_5));
					}
					if (fps_ratio <= 0.4 && fps_ratio > 0.2) 
					{
						ifps.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_4_vertical));
						ifps_landspace.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_4));
					}
					if (fps_ratio <= 0.6 && fps_ratio > 0.4) 
					{
						ifps.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_3_vertical));
						ifps_landspace.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_3));
					}
					if (fps_ratio <= 0.8 && fps_ratio > 0.6) 
					{
						ifps.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_2_vertical));
						ifps_landspace.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_2));
					}
					if (fps_ratio > 0.8 ) 
					{
						ifps.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_1_vertical));
						ifps_landspace.setImageDrawable(getResources().getDrawable(R.drawable.icon_connection_status_1));
					}
				}
				
				
			}
			else
			{
				// The resolution is read once, on the first tick that reports frames, because
				// width and height are only shown when bigger than 0.
				if (resolution_updated == false) 
				{
					if (fps > 0)
					{
						src_width = NativeGSSc.native_get_width();
						src_height = NativeGSSc.native_get_height();
						//only show when bigger than 0.
						
						TextView tv = (TextView) findViewById(R.id.resolution_liveVideo);
						tv.setText(getString(R.string.resolution)+ " : " + src_width + " x " + src_height);
						
						resolution_updated = true;
					}
				}
				video_fps.setText(String.format("%s / %s : %d fps / %d kbps", getString(R.string.video), getString(R.string.audio), fps, kbps));
			}
			
			
            if (MCamView.support_new_live_ui)
            {
    			font = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");
    			temp_tv = (TextView) view.findViewById(R.id.TemperatureSupport_liveVideo);
    			temp_tv_landspace = (TextView)findViewById(R.id.TemperatureSupport_liveVideo_landspace);
    			temp_uni = (TextView) view.findViewById(R.id.Celsius_Fahrenheit);
    			temp_uni_landspace = (TextView)findViewById(R.id.Celsius_Fahrenheit_landspace);
    			temp_uni.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) {
    					temp_show = String.valueOf(current_temperature);
    					// The integer temperature is widened to double so the scale conversion
    					// keeps fractions until the final cast truncates toward zero. For example,
    					// 21 °C becomes 69 °F because 21 * 9 / 5 + 32 = 69.8.
    					double temperature_value = Integer.parseInt(temp_show);
    					
    					// A tap flips cd.temperature_scale_is_Celsius and redraws both portrait
    					// and landscape views. temperature_type tells whether the raw reading is
    					// already in the target scale; if it is, the reading is shown as is.
    					if (cd.temperature_scale_is_Celsius == 1) {
    						cd.temperature_scale_is_Celsius = 0;
    						if (temperature_type == 0){
    						  temp_tv.setText(new Integer((int)((temperature_value * 9 / 5) + 32)).toString());
    						  temp_tv_landspace.setText(new Integer((int)((temperature_value * 9 / 5) + 32)).toString());
    						}
    						else {
    						  temp_tv.setText(temp_show);
    						  temp_tv_landspace.setText(temp_show);
    						}
    						temp_uni.setText(R.string.f);
    						temp_uni_landspace.setText(R.string.f);
    					}
    					else {
    						cd.temperature_scale_is_Celsius = 1;

    						if (1 == temperature_type) {
    						  temp_tv.setText(new Integer((int)((temperature_value - 32) * 5 / 9)).toString());
    						  temp_tv_landspace.setText(new Integer((int)((temperature_value - 32) * 5 / 9)).toString());
    						}
    						else {
    						  temp_tv.setText(temp_show);
    						  temp_tv_landspace.setText(temp_show);
    						}
    						temp_uni.setText(R.string.c);
    						temp_uni_landspace.setText(R.string.c);
    					}
    				}
    			});
    			
    			temp_uni_landspace.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) {
    					
    					temp_show = String.valueOf(current_temperature);
    					double temperature_value = Integer.parseInt(temp_show);
    					
    					if (cd.temperature_scale_is_Celsius == 1) {
    						cd.temperature_scale_is_Celsius = 0;
    						if (temperature_type == 0){
    						  temp_tv.setText(new Integer((int)((temperature_value * 9 / 5) + 32)).toString());
    						  temp_tv_landspace.setText(new Integer((int)((temperature_value * 9 / 5) + 32)).toString());
    						}
    						else {
    						  temp_tv.setText(temp_show);
    						  temp_tv_landspace.setText(temp_show);
    						}
    						temp_uni.setText(R.string.f);
    						temp_uni_landspace.setText(R.string.f);
    					}
    					else {
    						cd.temperature_scale_is_Celsius = 1;

    						if (1 == temperature_type) {
    						  temp_tv.setText(new Integer((int)((temperature_value - 32) * 5 / 9)).toString());
    						  temp_tv_landspace.setText(new Integer((int)((temperature_value - 32) * 5 / 9)).toString());
    						}
    						else {
    						  temp_tv.setText(temp_show);
    						  temp_tv_landspace.setText(temp_show);
    						}
    						temp_uni.setText(R.string.c);
    						temp_uni_landspace.setText(R.string.c);
    					}
    				}
    			});
    			
    			// Temperature support needs both a listed model id and bit 0 of function_bits[1].
    			// Any other model turns support off on every tick.
    			if (cd.model_id == 131 || cd.model_id == 133 || cd.model_id == 131 || cd.model_id == 132 || modelID == 141 || cd.model_id == 142 || cd.model_id == 111) 
    			{
    				//support temperature, double check its
    				if ((1 == (cd.function_bits[1] & 0x01)) ) {
    					support_temperature = true;
    					Log.i("mCamView-LiveVideoActivity", "support Temperature chart!!");
    				}
    			}
    			else support_temperature = false;
    			
    			if (support_temperature == true) {
    				temp_tv.setTypeface(font);
    				temp_tv_landspace.setTypeface(font);
    				if (temperature_alarm != 0){
    					
    					temp_tv.setTextColor(getResources().getColor(R.color.new_livevedio_temp_red));
    					temp_tv_landspace.setTextColor(getResources().getColor(R.color.new_livevedio_temp_red));
    					temp_uni.setTextColor(getResources().getColor(R.color.new_livevedio_temp_red));
    					temp_uni_landspace.setTextColor(getResources().getColor(R.color.new_livevedio_temp_red));
    				}
    				else {
    					
    					temp_tv.setTextColor(getResources().getColor(R.color.new_livevedio_temp_blue));
    					temp_tv_landspace.setTextColor(getResources().getColor(R.color.new_livevedio_temp_blue));
    					temp_uni.setTextColor(getResources().getColor(R.color.new_livevedio_temp_blue));
    					temp_uni_landspace.setTextColor(getResources().getColor(R.color.new_livevedio_temp_blue));
    				}
    				temp_show = String.valueOf(current_temperature);
    				
    				temp_tv.setTextSize(100);
    				temp_tv_landspace.setTextSize(80);
    				double temperature_value = Integer.parseInt(temp_show);
    				
    				// The raw reading is converted only when its type differs from the chosen
    				// display scale: 0 means Celsius and 1 means Fahrenheit.
    				if (cd.temperature_scale_is_Celsius == 1){
    					if (temperature_type == 0){
    					  temp_tv.setText(temp_show);
    					  temp_tv_landspace.setText(temp_show);
    					}
    					else {
    					  temp_tv.setText(new Integer((int)((temperature_value-32)*5/9)).toString());
    					  temp_tv_landspace.setText(new Integer((int)((temperature_value-32)*5/9)).toString());
    					}
    					temp_uni.setText(R.string.c);
    					temp_uni_landspace.setText(R.string.c);
    				}
    				else {
    					if (1 == temperature_type) {
    					  temp_tv.setText(temp_show);		
    					  temp_tv_landspace.setText(temp_show);		
    					}
    					else {
    					  temp_tv.setText(new Integer((int)((temperature_value*9/5)+32)).toString());
    					  temp_tv_landspace.setText(new Integer((int)((temperature_value*9/5)+32)).toString());
    					}
    					temp_uni.setText(R.string.f);
    					temp_uni_landspace.setText(R.string.f);
    				}
    				
    				temp_tv.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						temp_show = String.valueOf(current_temperature);
    						double temperature_value = Integer.parseInt(temp_show);
    						
    						if (cd.temperature_scale_is_Celsius == 1) {
    							cd.temperature_scale_is_Celsius = 0;
    							if (temperature_type == 0){
    							  temp_tv.setText(new Integer((int)((temperature_value * 9 / 5) + 32)).toString());
    							  temp_tv_landspace.setText(new Integer((int)((temperature_value * 9 / 5) + 32)).toString());
    							}
    							else {
    							  temp_tv.setText(temp_show);
    							  temp_tv_landspace.setText(temp_show);
    							}
    							temp_uni.setText(R.string.f);
    							temp_uni_landspace.setText(R.string.f);
    						}
    						else {
    							cd.temperature_scale_is_Celsius = 1;

    							if (1 == temperature_type) {
    							  temp_tv.setText(new Integer((int)((temperature_value - 32) * 5 / 9)).toString());
    							  temp_tv_landspace.setText(new Integer((int)((temperature_value - 32) * 5 / 9)).toString());
    							}
    							else {
    							  temp_tv.setText(temp_show);
    							  temp_tv_landspace.setText(temp_show);
    							}
    							temp_uni.setText(R.string.c);
    							temp_uni_landspace.setText(R.string.c);
    						}
    					}
    				});
    				
    				temp_tv_landspace.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						temp_show = String.valueOf(current_temperature);
    						double temperature_value = Integer.parseInt(temp_show);
    						
    						if (cd.temperature_scale_is_Celsius == 1) {
    							cd.temperature_scale_is_Celsius = 0;
    							if (temperature_type == 0){
    							  temp_tv.setText(new Integer((int)((temperature_value * 9 / 5) + 32)).toString());
    							  temp_tv_landspace.setText(new Integer((int)((temperature_value * 9 / 5) + 32)).toString());
    							}
    							else {
    							  temp_tv.setText(temp_show);
    							  temp_tv_landspace.setText(temp_show);
    							}
    							temp_uni.setText(R.string.f);
    							temp_uni_landspace.setText(R.string.f);
    						}
    						else {
    							cd.temperature_scale_is_Celsius = 1;

    							if (1 == temperature_type) {
    							  temp_tv.setText(new Integer((int)((temperature_value - 32) * 5 / 9)).toString());
    							  temp_tv_landspace.setText(new Integer((int)((temperature_value - 32) * 5 / 9)).toString());
    							}
    							else {
    							  temp_tv.setText(temp_show);
    							  temp_tv_landspace.setText(temp_show);
    							}
    							temp_uni.setText(R.string.c);
    							temp_uni_landspace.setText(R.string.c);
    						}
    					}
    				});
    				
    				// A reading of 200 blanks the value and hides the unit and chart. INVISIBLE
    				// keeps their layout space so the view does not shift.
    				if (current_temperature == 200)
    				{
    					temp_tv.setText("");
    					temp_tv_landspace.setText("");
    					temp_uni.setVisibility(View.INVISIBLE); // important, we use invisible()
    					temp_uni_landspace.setVisibility(View.INVISIBLE);
    					temperature_chart.setVisibility(View.INVISIBLE);
    				}
    				
    				// The temperature UI is revealed once, on the first tick with non-empty text,
    				// and show_temperature_ui stops it from being shown again.
    				if (show_temperature_ui == false && temp_tv.getText().toString().equalsIgnoreCase("") == false)
    				{
    					temp_tv.setVisibility(View.VISIBLE);
    					temp_tv_landspace.setVisibility(View.VISIBLE);
    					temp_uni.setVisibility(View.VISIBLE);
    					temp_uni_landspace.setVisibility(View.VISIBLE);
    					temperature_chart.setVisibility(View.VISIBLE);
    					show_temperature_ui = true;
    				}
    				
    				// needResendTemperatureData is cleared before the task starts, so at most one
    				// request is issued per time the flag is set.
    				if (get_temperature_data && needResendTemperatureData)
    				{
    					needResendTemperatureData = false;
    					new GetTemperatureInfoTask().execute(cd.camId);
    				}
    			}
    			else {
    				temp_tv.setVisibility(View.INVISIBLE);
    				temp_tv_landspace.setVisibility(View.INVISIBLE);
    				temperature_chart.setVisibility(View.INVISIBLE);
    				temp_tv.setText(getString(R.string.temperature)+ getString(R.string.lvideo_not_supported));
    				temp_tv_landspace.setText(getString(R.string.temperature)+ getString(R.string.lvideo_not_supported));
    			}
            }
            else
            {
            	if (support_temperature == true) {
    				TextView tv = (TextView) findViewById(R.id.TemperatureSupport_liveVideo);
    				if (temperature_alarm != 0){
    					tv.setTextColor(getResources().getColor(R.color.red));
    				}
    				else {
    					tv.setTextColor(getResources().getColor(R.color.white));
    				}
    				
    				if (support_temperature == true) {
    					String temp_show;
    					if (temperature_type == 0){
    						temp_show = String.valueOf(String.valueOf(current_temperature))+getResources().getString(R.string.c); 
    					} else {
    						// In the old UI a reading whose type is not 0 is already in
    						// Fahrenheit and is shown as it is.
    						int tempFerh = current_temperature;
    						temp_show = String.valueOf(String.valueOf(tempFerh))+getResources().getString(R.string.f); 
    					}

    					tv.setText(getString(R.string.current_temperature)+ " : "+ temp_show);
    				}
    			
    			}
    			else {
    				TextView tv = (TextView) findViewById(R.id.TemperatureSupport_liveVideo);
    				tv.setText(getString(R.string.temperature)+ " : "+ getString(R.string.lvideo_not_supported) );
    			}
            }
		
			// Triggered Event Button 
			if (SplashScreen.is_JSS) {
				if (1 == triggerEvent) {
					alarm_status_bt.setBackgroundResource(R.drawable.red);
				}else{
					alarm_status_bt.setBackgroundResource(R.drawable.button_blue_long_event);
				}
			}
			
			// Model id unknown yet: query the camera's status and take the id from the camera list
			if (cd.model_id <= 0) 
			{
				sendCheckOneCamIDsOnlineStatusRequst(cd.camId);
				int check_modelID;
				
				for (int c =0; c < MCamView.camDataArray.size(); c++) {
					if(((MCamView.camDataArray.get(c).camId).equals(cd.camId))){
						check_modelID = Integer.valueOf(MCamView.camDataArray.get(c).model_id);
						if (check_modelID != 0)
						{
							cd.model_id = check_modelID;
						}
					}
				}
                Log.i("mCamView-LiveVideoActivity", "check_modelID =" + cd.model_id);
			}
			
			// The audio controls are shown once; support_alarm_two_way keeps later ticks from
			// repeating this.
			if (support_alarm_two_way == false && (cd.support_speaker == 1 || cd.model_id == 23 || cd.model_id == 24 || cd.model_id == 131 || cd.model_id == 133 || cd.model_id == 131 || cd.model_id == 151 || cd.model_id == 152 || cd.model_id == 132 || cd.model_id == 141 || cd.model_id == 142  || cd.model_id == 111  || cd.model_id == 112 || cd.model_id == 110 || cd.model_id == 201 || cd.model_id == 202)) {
				imic.setVisibility(View.VISIBLE);
				ialarm.setVisibility(View.VISIBLE);
				
				if (MCamView.support_new_live_ui == false)
				{
					// GONE removes the zoom icons from the layout so the remaining controls close
					// up around them.
					iz.setVisibility(View.GONE); // important, we use gone()
					iz2.setVisibility(View.GONE); // important, we use gone()
				}
				
				imic2.setVisibility(View.VISIBLE);
				ialarm2.setVisibility(View.VISIBLE);
				support_alarm_two_way = true;
			}
	
			// show PTZ information from camera to UI
			if (update_ptz_info == true) {
				update_ptz_info = false;
				checkPtzStatusAgagin = false;
				
				if (MCamView.support_new_live_ui == false)
				{
    				TextView tv = (TextView) findViewById(R.id.panTiltSupport_liveVideo);
    				// Level 1 means pan/tilt only and level 2 means pan/tilt/zoom; any other level
    				// leaves the text unchanged.
    				if (1 == ptz_supported_level){
    					if (1 == ptz_controllable)
    						tv.setText(getString(R.string.pan_tilt)+ " : "+  getString(R.string.pantilt_control_yes));
    					else
    						tv.setText(getString(R.string.pan_tilt)+ " : "+ getString(R.string.pantilt_control_no));
    				} else if (2 == ptz_supported_level)
    						if (1 == ptz_controllable){
    						tv.setText(getString(R.string.pan_tilt_zoom)+" : "+ getString(R.string.yes));
    						if (MCamView.support_new_live_ui == false)
    						{
    	    					iz.setVisibility(View.VISIBLE);
    	    					iz2.setVisibility(View.VISIBLE);
    	    					// With RS-485 enabled, the zoom icons switch to the selected
    	    					// digital-zoom image.
    	    					if(1==rs485_enabled)
    	    					{
    	    						iz.setImageDrawable(getResources().getDrawable(R.drawable.icon_digitalzoom_selected));
    	    						iz2.setImageDrawable(getResources().getDrawable(R.drawable.icon_digitalzoom_selected));
    	    					}
    						}
					} else
							tv.setText(getString(R.string.pan_tilt_zoom)+" : "+ getString(R.string.no));
				}
			}
			
			// The status is queried again on every tick until PTZ info arrives and clears the
			// flag.
			if (checkPtzStatusAgagin == true) {
				Log.i("mCamView-LiveVideoActivity", "CheckPtzStatus 3s now!");
				checkPtzStatus();
			}
			
			// Saved after the rate is computed, so the next tick sees whether any picture had been
			// rendered by the end of this one.
			prev_rendered_pics = rendered_pics; // remember it here.
			buffer_status = NativeGSSc.native_get_jitter_decode_status();
			
			// dialog must already exist whenever buffer progress is shown.
			if (show_buffer_progress)
			{
				if (dialog.isShowing() == true)
				{
					// Buffering is treated as over only when the decoder reports status 0, at
					// least one picture has been rendered, and either video or audio rate is
					// non-zero.
					if ((buffer_status == 0) && (rendered_pics != 0) && ((fps != 0) || (kbps != 0)))
					{
						dialog.dismiss();
						no_data_count = 5;
					}
				}
				else
				{
					no_data_count --;
					
					// The dialog reopens only after no_data_count has counted down from 5 to 0
					// while closed, i.e. about five ticks with no improvement; the count is reset
					// to 5 each time the dialog is shown or dismissed.
					if ((no_data_count == 0) &&  ((1 == buffer_status) || ((fps == 0) && (kbps != 0) ))) // first one is buffering , second is that we have some data for "kbps" calculation
					{
						// runningInstance is checked instead of this, so it must be set before
						// the first tick; showing a dialog on a finishing activity is skipped.
						if ( false == runningInstance.isFinishing() ){
							dialog.setMessage(getString(R.string.lvideo_loadingVideo));
							dialog.show();
							no_data_count = 5;
						}
					}
				}
			}
			
			// The task reschedules itself once per second, so every counter and ratio here is per
			// tick; the early return when end is set is the only way the loop stops.
			mHandler.postDelayed(mUpdateConnectionInfoTask, 1000); // 1 s each time
		}
	}; 

	/**
	 * Returns 0 on success, -1 when the native source size is still unknown, -2 when the native
	 * frame dump wrote nothing. A width or height of 0 means keep the source size.
	 */
	private int takeSnapshot(String path, int width, int height, Bitmap.CompressFormat format, int quality) 
	{
		int errCode = 0;
		// The source size is cached after the first nonzero read, so the native query runs only
		// until both values are known.
		if (src_width == 0 || src_height == 0)
		{			
			src_width = NativeGSSc.native_get_width();
			src_height = NativeGSSc.native_get_height();
		}	
		
		if (src_width != 0 && src_height != 0)
		{
			if (width == 0 || height == 0)
			{
				width = src_width;
				height = src_height;
			}
			
			String src_picPath = cd.path + "/pic.rgb565";
			int len = NativeGSSc.saveRGB565ToDisk(src_picPath);
			if (len > 0)
			{
				Snapshot.RGB565ToImage(src_picPath, src_width, src_height, len, path, width, height, format, quality);
			}
			else
			{
				errCode = -2;
			}			
		}
		else
		{
			errCode = -1;
		}
		return errCode;
		
	}

	@Override
	public void onBackPressed() 
	{
		// Guards against a second back press while a recording stop is still pending, which would
		// start the teardown twice.
		if(!record_close_status && !isWaitRecording)
		{
			if (record_handler != null)
			{
				record_handler.removeCallbacksAndMessages(null);
				record_handler = null;
			}
			
			if (button_status == 0)
			{
				audio_command_control = 0;
				support_two_way task_twoway = new support_two_way();
				task_twoway.execute(cd.camId);
			}	
		
			// Stopping an active recording sets isWaitRecording, which delays both stopConnection
			// and the final back action by 500 ms so the recording task can finish first.
			if (1 == record_status)
			{
				record_status = 0;
				path = getFileStreamPath(cd.camId).toString();
				support_recording task = new support_recording();
				task.execute(cd.camId);
				isWaitRecording = true;
			}
		
			if (isRecording)
			{
				stopRecording();
			}	
		
			// The result must be set before super.onBackPressed finishes the activity, otherwise
			// the caller never receives it.
			bundle = new Bundle();
			intent = new Intent();
			bundle.putSerializable("CameraData", cd);
			bundle.putSerializable("width", src_width);
			bundle.putSerializable("height", src_height);
			intent.putExtras(bundle);
			setResult(resultCode, intent);
		
			if(isWaitRecording)
			{
				new Handler().postDelayed(new Runnable() 
				{		
					public void run() 
					{			
						stopConnection();
					}
		
				}, 500);
			}
			else
			{	
				stopConnection();
			}
		
			// Setting both end flags makes any loops that poll them exit once the activity leaves.
			if (push_play_status != null)
			{
				if (push_play_status.equals("open"))
				{
					end_6666 = true;
					end = true;
					Log.e("mCamView-LiveVideoActivity", "Screen turns ON!");
				}	
			}
		
			if (gen_handler != null)
				gen_handler.removeCallbacksAndMessages(null);
			
			// Each release step can throw on a player or socket in an odd state. Failures are only
			// logged so that the back navigation still goes ahead.
			try
			{
				if(audioPlayer!=null) 
				{
					audioPlayer.flush();
					audioPlayer.stop();
					audioPlayer.release();
					audioPlayer=null;
				}		
				if(socket_6666 != null)
				{
					if(!socket_6666.isClosed())					
						socket_6666.close();					
					
					if(socket_6666.isConnected())					
						socket_6666.disconnect();
				}
			}
			catch(IllegalStateException ise)
			{
				ise.printStackTrace();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			// The socket is cleared even if closing it threw, so no later call reuses it.
			socket_6666 = null;
	
			if(isWaitRecording)
			{
				new Handler().postDelayed(new Runnable() 
				{							
					public void run()
					{				
						implementBack();
					}

				}, 500);
			}
			else
			{
				super.onBackPressed();
			}
			Log.i("mCamView-LiveVideoActivity", "onBackPressed");
		}
	}
	
	/**
	 * Lets the delayed Runnable reach the superclass back handling, which would otherwise run this
	 * class's guarded override again.
	 */
	public void implementBack()
	{
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
	}
	
	// Test helper: feeds a local audio file to testWriteAudioData in 800-byte chunks
	public void read_mulaw() throws IOException
	{
		Log.i("mCamView-LiveVideoActivity", "read_mulaw");
		try 
		{
			InputStream fis = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + "/aaa.wav");
			DataInputStream dis = new DataInputStream(fis);
			         			 
			Log.i("mCamView-LiveVideoActivity", "file len = "+dis.readInt());
		        	
			// The final read may return fewer than 800 bytes, but the whole buffer is still passed
			// on, including stale bytes from the previous chunk.
			while (dis.read(test_data, 0, 800) > 0) 
			{
				testWriteAudioData(test_data);
				SystemClock.sleep(90);
			}
			Log.i("mCamView-LiveVideoActivity", "file end = "+dis.available());
			dis.close();
		} 
		catch (Throwable t) 
		{
			Log.e("AudioTrack", "Playback Failed");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		float mDpi = getResources().getDisplayMetrics().densityDpi;
		Log.i("Tavin", "mDpi = " + mDpi);
		external_storage_available = Utility.isExternalStorageAvailable();
		if (MessageReceivedActivity.CamID_message != null)
		{
			push_play_status = (String) getIntent().getExtras().getSerializable("push_status");
		}
		Log.i("mCamView-LiveVideoActivity", "onCreate");
		if (1 == CameraList.view_forward)
		{
			if (push_play_status != null)
			{
				int playvideo = CameraList.playvideo;
			}
		}
		else
		{
			Log.i("mCamView-LiveVideoActivity", "in background play");
		}

		if (sock_6037 != null) sock_6037.close();
		sock_6037 = null;
		if (sock_6037 == null)
		{
			try
			{
				sock_6037 = new DatagramSocket();
			}
			catch (SocketException e3)
			{
				if (sock_6037 != null)
				{
					if (sock_6037.isConnected()) sock_6037.disconnect();
					if (!sock_6037.isClosed()) sock_6037.close();
				}
				try
				{
					sock_6037 = new DatagramSocket();
				}
				catch (SocketException ee)
				{
					ee.printStackTrace();
				}
			}
		}
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Listens on UDP port 6038 for camera messages and dispatches them by message type
		new Thread()
		{
			@Override
			public void run()
			{
				DatagramSocket socket = null;
				try
				{
					Log.i("mCamView-LiveVideoActivity", "Thread listen on 6038 start!");
					socket = new DatagramSocket(6038);
					byte[] buf = new byte[1514];
					DatagramPacket packet = new DatagramPacket(buf, buf.length);
					socket.setSoTimeout(100);
					while (!end)
					{
						try
						{
							socket.receive(packet);
							int msg_type = Utility.toUnsigned(buf[5]);
							if (MCamView.Debug_only) Log.d("mCamView-LiveVideoActivity", String.format("msg_type = 0x%x", msg_type));
							Message msg;
							switch (msg_type)
							{
							case 26:
							case 27:
								showupgrade(buf, msg_type);
								break;
							case 31:
							case 62:
							case 87:
								isMotorControllable(buf, msg_type);
								break;
							case 143:
								if (MCamView.Debug_only) Log.d("mCamView-LiveVideoActivity", String.format("mic______msg_type = 0x%x", msg_type));
								isMicControl(buf, msg_type);
								break;
							case 154:
								isTemperatureInformation(buf, msg_type);
								if (MCamView.Debug_only) Log.d("mCamView-LiveVideoActivity", String.format("TEMP______msg_type = 0x%x", msg_type));
								if (MCamView.support_new_live_ui)
								{
									mmHandler.post(new Runnable()
									{
										@Override
										public void run()
										{
											if (support_temperature && temperaturelayout.getVisibility() == View.INVISIBLE)
											{
												temperaturelayout.setVisibility(View.VISIBLE);
											}
											notifyTemperature();
										}
									});
								}
								support_temperature = true;
								break;
							case 224:
							case 225:
							case 226:
							case 228:
								msg = mmHandler.obtainMessage();
								msg.what = msg_type;
								msg.sendToTarget();
								if (MCamView.Debug_only) Log.d("mCamView-LiveVideoActivity", String.format("ss______msg_type = 0x%x", msg_type));
								break;
							case 232:
								msg = mmHandler.obtainMessage();
								msg.what = msg_type;
								msg.sendToTarget();
								break;
							case 242:
								if (!is_upgrade)
								{
									msg = mmHandler.obtainMessage();
									msg.what = msg_type;
									msg.sendToTarget();
								}
								break;
							case 246:
								parseEvent(buf, msg_type);
								Log.d("mCamView-LiveVideoActivity", String.format("GSS_MSG_GET_DISABLE_ALL_EVENTS_REP = 0x%x", msg_type));
								break;
							default:
								break;
							}
						}
						catch (InterruptedIOException e) {}
					}
				}
				catch (Exception e)
				{
					Log.e("mCamView-LiveVideoActivity", "S: Error: " + e);
				}
				finally
				{
					if (socket != null) socket.close();
					Log.i("mCamView-LiveVideoActivity", "Thread listen on 6038 ended!");
				}
			}
		}.start();

		titleBarHeight = CameraList.statusBarHeight;
		current_sessionID = ++sessionID;
		super.onCreate(savedInstanceState);
		runningInstance = this;
		ControlProcess.getInstance().addActivity(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		Display display = getWindowManager().getDefaultDisplay();
		current_width = display.getWidth();
		current_height = display.getHeight();

		if (MCamView.support_new_live_ui)
		{
			setContentView(R.layout.new_live_video);
			Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/HELVETICANEUELTPRO-TH.ttf");
			ViewGroup root = (ViewGroup) findViewById(R.id.faceLayout);
			setFont(root, mFont);
			getLayoutInflater();
			LayoutInflater mInflater = LayoutInflater.from(this);
			v1 = mInflater.inflate(R.layout.layout1, null);
			viewList = new ArrayList<View>();
			viewList.add(v1);
			view = viewList.get(0);
			temperaturelayout = (RelativeLayout) view.findViewById(R.id.temperature_info);
			temperature_chart_layout = (RelativeLayout) view.findViewById(R.id.temp_chart);
			SB_layout = (RelativeLayout) view.findViewById(R.id.seekbarLayout);
			landspace_SB_layout = (RelativeLayout) findViewById(R.id.seekbarLayout_landspace);
			buttonlayout_landspace = (RelativeLayout) findViewById(R.id.buttonlayout_landspace);
			portaitbutton_rl = (RelativeLayout) view.findViewById(R.id.icon_layout);
			icon_feature_layout = (RelativeLayout) view.findViewById(R.id.icon_and_seekbar_layout);
			icon_feature_layout_landspace = (RelativeLayout) findViewById(R.id.icon_and_seekbar_layout_landspace);
			volumeSeekBar = (SeekBar) view.findViewById(R.id.volumeSeekBar);
			volumeSeekBar2 = (SeekBar) findViewById(R.id.volumeSeekBar_landspace);
			zoom_outin = (ImageView) findViewById(R.id.zoom_inout_landspace);
			if (full_screen_status)
			{
				zoom_outin.setBackgroundDrawable(getResources().getDrawable(R.drawable.zoom_out));
			}
			else
			{
				zoom_outin.setBackgroundDrawable(getResources().getDrawable(R.drawable.zoom_in));
			}
			zoom_outin.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (full_screen_status)
					{
						screen_status = 0;
						NativeGSSc.native_set_live_full_screen(screen_status);
						zoom_outin.setBackgroundDrawable(getResources().getDrawable(R.drawable.zoom_in));
						full_screen_status = false;
					}
					else
					{
						screen_status = 1;
						NativeGSSc.native_set_live_full_screen(screen_status);
						zoom_outin.setBackgroundDrawable(getResources().getDrawable(R.drawable.zoom_out));
						full_screen_status = true;
					}
					change_screen_status = true;
					NativeGSSc.native_gl_resize(screen_w, screen_h);
				}
			});
			temperature_chart = (Button) view.findViewById(R.id.Temperature_chart_live);
			temperature_chart.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (get_temperature_data)
					{
						try
						{
							if (dialog != null)
							{
								dialog.setMessage("");
								if (!dialog.isShowing()) dialog.show();
							}
						}
						catch (NullPointerException e)
						{
							Log.i("mCamView-LiveVideoActivity", e.toString());
						}
						catch (IllegalArgumentException e)
						{
							Log.i("mCamView-LiveVideoActivity", e.toString());
						}
						catch (WindowManager.BadTokenException e)
						{
							Log.i("mCamView-LiveVideoActivity", e.toString());
						}
						new GetTemperatureInfoTask().execute(cd.camId);
					}
					else
					{
						temperaturelayout.setVisibility(View.INVISIBLE);
						icon_feature_layout.setVisibility(View.INVISIBLE);
						temperature_chart_layout.setVisibility(View.VISIBLE);
						if (temperature_chart_firsttime || failreason_for_temperature != 0)
						{
							day_status = true;
							temperature_chart_firsttime = false;
						}
					}
				}
			});
			button_temp_leave = (Button) view.findViewById(R.id.temp_chart_leave);
			button_temp_leave.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					temperaturelayout.setVisibility(View.VISIBLE);
					icon_feature_layout.setVisibility(View.VISIBLE);
					temperature_chart_layout.setVisibility(View.INVISIBLE);
				}
			});
			if (!support_temperature)
			{
				temperature_chart_layout.setVisibility(View.INVISIBLE);
				temperaturelayout.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			setContentView(R.layout.live_video);
		}

		if (!SplashScreen.disable_chash_handle)
		{
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}
		try
		{
			networkStateReceiver = new NetworkStateReceiver();
			networkStateReceiver.addListener(this);
			registerReceiver(networkStateReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}
		catch (Exception e3)
		{
			Log.i("mCamView-LiveVideoActivity", "NetworkStateReceiver crash");
		}
		dialog = new ProgressDialog(this);

		if (!MCamView.support_new_live_ui)
		{
			landspacebutton = (RelativeLayout) findViewById(R.id.landbuttonlayout);
			portaitbutton = (LinearLayout) findViewById(R.id.snapshotRecordingLayout);
			volumeSeekBar = (SeekBar) findViewById(R.id.volumeSeekBar);
			volumeSeekBar2 = (SeekBar) findViewById(R.id.volumeSeekBar2);
			landspace_SB_layout = (RelativeLayout) findViewById(R.id.seekbar2_Layout);
			SB_layout = (RelativeLayout) findViewById(R.id.seekbarLayout);
		}

		mRenderer = new VideoRenderer();
		mGLView = (GLSurfaceView) findViewById(R.id.myCustomSurface);
		mGLView.setRenderer(mRenderer);
		gestureDetector = new GestureDetector(new MyGestureDetector());

		cd = (CameraData) getIntent().getExtras().getSerializable("CameraData");
		Admin_data[0] = cd.save_account;
		Admin_data[1] = cd.save_password;
		if (MCamView.Debug_only)
		{
			Log.i("mCamView-LiveVideoActivity", "CAMID   ====" + cd.camId);
			Log.i("mCamView-LiveVideoActivity", "model_id = " + cd.model_id);
		}
		now_play_camID = cd.camId;
		title = String.format("%s / %s", cd.name, cd.camId);
		setTitle(title);

		if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation)
		{
			if (!MCamView.support_new_live_ui)
			{
				if (connectionInfoLayout == null)
				{
					connectionInfoLayout = (LinearLayout) findViewById(R.id.connectionInfoLayout);
				}
				portaitbutton = (LinearLayout) findViewById(R.id.snapshotRecordingLayout);
				portaitbutton.setVisibility(View.INVISIBLE);
				buttonlayout = (RelativeLayout) findViewById(R.id.buttonlayout);
				landspacebutton.setVisibility(View.VISIBLE);
				buttonlayout.setVisibility(View.GONE);
				if (!support_temperature && MCamView.support_new_live_ui)
				{
					temperature_chart_layout.setVisibility(View.INVISIBLE);
					temperature_chart_layout.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				portaitbutton_rl = (RelativeLayout) view.findViewById(R.id.icon_layout);
				portaitbutton_rl.setVisibility(View.INVISIBLE);
				buttonlayout_landspace.setVisibility(View.INVISIBLE);
				buttonlayout = (RelativeLayout) findViewById(R.id.buttonlayout);
				buttonlayout.setVisibility(View.GONE);
				icon_feature_layout.setVisibility(View.GONE);
				temperaturelayout.setVisibility(View.GONE);
				icon_feature_layout_landspace.setVisibility(View.INVISIBLE);
				temperature_chart_layout.setVisibility(View.GONE);
				mViewPager.setVisibility(View.GONE);
			}
			if (!MCamView.support_new_live_ui)
			{
				connectionInfoLayout.setVisibility(View.INVISIBLE);
			}
			SB_layout.setVisibility(View.INVISIBLE);
			landspace_SB_layout.setVisibility(View.INVISIBLE);
		}
		else if (MCamView.support_new_live_ui)
		{
			portaitbutton_rl.setVisibility(View.VISIBLE);
		}
		else
		{
			portaitbutton.setVisibility(View.VISIBLE);
			landspacebutton.setVisibility(View.INVISIBLE);
		}

		camname = (TextView) findViewById(R.id.camname);
		camname.setSelected(true);
		camname.setText(cd.name);
		if (!MCamView.support_new_live_ui)
		{
			TextView landspace_camname = (TextView) findViewById(R.id.landspace_camname);
			landspace_camname.setSelected(true);
			landspace_camname.setText(cd.name);
			TextView tv = (TextView) findViewById(R.id.videoFps_liveVideo);
			tv.setText(getString(R.string.video) + " : 0 fps /  0 kbps");
			video_fps = tv;
			TextView tv1 = (TextView) findViewById(R.id.TemperatureSupport_liveVideo);
			tv1.setText(getString(R.string.current_temperature) + " : " + "0");
			TextView tv2 = (TextView) findViewById(R.id.panTiltSupport_liveVideo);
			tv2.setText(getString(R.string.pan_tilt) + " : " + getString(R.string.lvideo_not_supported));
			TextView tv3 = (TextView) findViewById(R.id.resolution_liveVideo);
			tv3.setText(getString(R.string.resolution) + " : ");
			debug_nat = (TextView) findViewById(R.id.debug_txt);
			debug_nat.setVisibility(View.INVISIBLE);
			if (MCamView.Debug_only)
			{
				nat_info = String.format("v - %d, v upnp - %d, c - %d", NativeGSSc.native_get_viewer_nat_type(),
						NativeGSSc.native_get_viewer_upnp_status(), NativeGSSc.native_get_camera_nat_type());
				camname.setSelected(true);
				camname.setText(nat_info);
				debug_nat.setVisibility(View.VISIBLE);
			}
		}

		if (external_storage_available)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(Environment.getExternalStorageDirectory().getPath()).append("/DCIM/").append(MCamView.app_name)
					.append("/").append(cd.name).append("/");
			snapshotPath = sb.toString();
			File f = new File(snapshotPath);
			f.mkdirs();
		}

		disconnect = (Button) findViewById(R.id.disconnect);
		disconnect.setSelected(true);
		disconnect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!record_close_status && !isWaitRecording)
				{
					if (record_handler != null)
					{
						record_handler.removeCallbacksAndMessages(null);
						record_handler = null;
					}
					if (button_status == 0)
					{
						audio_command_control = 0;
						new support_two_way().execute(cd.camId);
					}
					if (1 == record_status)
					{
						record_status = 0;
						path = getFileStreamPath(cd.camId).toString();
						new support_recording().execute(cd.camId);
						isWaitRecording = true;
					}
					disconnect.setPressed(true);
					if (isRecording)
					{
						stopRecording();
					}
					end_6666 = true;
					end = true;

					bundle = new Bundle();
					intent = new Intent();
					bundle.putSerializable("CameraData", cd);
					bundle.putSerializable("width", src_width);
					bundle.putSerializable("height", src_height);
					intent.putExtras(bundle);
					setResult(resultCode, intent);

					if (isWaitRecording)
					{
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								stopConnection();
							}
						}, 500);
					}
					else
					{
						stopConnection();
					}

					if (push_play_status != null && push_play_status.equals("open"))
					{
						Log.e("mCamView-LiveVideoActivity", "Screen turns ON!");
					}
					if (gen_handler != null)
					{
						gen_handler.removeCallbacksAndMessages(null);
					}
					System.runFinalization();
					Runtime.getRuntime().gc();
					System.gc();

					try
					{
						if (audioPlayer != null)
						{
							audioPlayer.flush();
							audioPlayer.stop();
							audioPlayer.release();
							audioPlayer = null;
						}
						if (socket_6666 != null)
						{
							if (!socket_6666.isClosed()) socket_6666.close();
							if (socket_6666.isConnected()) socket_6666.disconnect();
						}
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
					catch (Exception e) {}
					socket_6666 = null;

					if (isWaitRecording)
					{
						disconnect.setEnabled(false);
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								finish();
							}
						}, 500);
					}
					else
					{
						finish();
					}
				}
			}
		});

		if (!MCamView.support_new_live_ui)
		{
			alarm_status_bt = (Button) findViewById(R.id.LiveView);
			alarm_status_bt.setSelected(true);
			if (SplashScreen.is_JSS)
			{
				alarm_status_bt.setVisibility(View.VISIBLE);
			}
			else
			{
				alarm_status_bt.setVisibility(View.INVISIBLE);
			}
			alarm_status_bt.setText(getString(R.string.on_off));
			alarm_status_bt.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (1 == triggerEvent)
					{
						triggerEvent = 0;
						alarm_status_bt.setBackgroundResource(R.drawable.button_blue_long_event);
					}
					else
					{
						triggerEvent = 1;
						alarm_status_bt.setBackgroundResource(R.drawable.red);
					}
					new SetOtherEventOnOFF().execute(cd.camId);
				}
			});
		}

		landsapce_disconnect = (Button) findViewById(R.id.landspace_back_bt);
		landsapce_disconnect.setSelected(true);
		landsapce_disconnect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!record_close_status && !isWaitRecording)
				{
					if (record_handler != null)
					{
						record_handler.removeCallbacksAndMessages(null);
						record_handler = null;
					}
					if (button_status == 0)
					{
						audio_command_control = 0;
						new support_two_way().execute(cd.camId);
					}
					if (1 == record_status)
					{
						record_status = 0;
						path = getFileStreamPath(cd.camId).toString();
						new support_recording().execute(cd.camId);
						isWaitRecording = true;
					}
					landsapce_disconnect.setPressed(true);
					if (isRecording)
					{
						stopRecording();
					}
					end = true;

					bundle = new Bundle();
					intent = new Intent();
					bundle.putSerializable("CameraData", cd);
					bundle.putSerializable("width", src_width);
					bundle.putSerializable("height", src_height);
					intent.putExtras(bundle);
					setResult(resultCode, intent);

					if (isWaitRecording)
					{
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								stopConnection();
							}
						}, 500);
					}
					else
					{
						stopConnection();
					}

					if (push_play_status != null && push_play_status.equals("open"))
					{
						Log.e("mCamView-LiveVideoActivity", "Screen turns ON!");
					}
					if (gen_handler != null)
					{
						gen_handler.removeCallbacksAndMessages(null);
					}
					System.runFinalization();
					Runtime.getRuntime().gc();
					System.gc();

					if (isWaitRecording)
					{
						disconnect.setEnabled(false);
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								finish();
							}
						}, 500);
					}
					else
					{
						finish();
					}
				}
			}
		});

		if (MCamView.support_new_live_ui)
		{
			iv = (ImageView) view.findViewById(R.id.snapshot_liveVideo);
		}
		else
		{
			iv = (ImageView) findViewById(R.id.snapshot_liveVideo);
		}
		iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!external_storage_available)
				{
					Toast.makeText(LiveVideoActivity.this, getString(R.string.please_insert_an_sd_card), Toast.LENGTH_SHORT).show();
				}
				else
				{
					iv.setClickable(false);
					iv2.setClickable(false);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							new TakeSnapeshot().execute();
							iv.setClickable(true);
							iv2.setClickable(true);
						}
					}, 500);
				}
			}
		});

		if (MCamView.support_new_live_ui)
		{
			irecord = (ImageView) view.findViewById(R.id.recording_normal);
		}
		else
		{
			irecord = (ImageView) findViewById(R.id.recording_normal);
		}
		irecord.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (record_status == 0)
				{
					record_close_status = true;
					irecord.setEnabled(false);
					irecord2.setEnabled(false);
					disconnect.setPressed(true);
					landsapce_disconnect.setPressed(true);
					record_handler = new Handler();
					record_handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							record_close_status = false;
							irecord.setEnabled(true);
							irecord2.setEnabled(true);
							disconnect.setPressed(false);
							landsapce_disconnect.setPressed(false);
						}
					}, 3000);
					if (!MCamView.support_new_live_ui)
					{
						irecord.setImageDrawable(getResources().getDrawable(R.drawable.icon_recording_selected));
						irecord2.setImageDrawable(getResources().getDrawable(R.drawable.record_selete));
					}
					else
					{
						irecord.setImageDrawable(getResources().getDrawable(R.drawable.icon_recording_selected_new));
						irecord2.setImageDrawable(getResources().getDrawable(R.drawable.icon_recording_selected_new));
					}
					record_status = 1;
					Toast.makeText(LiveVideoActivity.this, getString(R.string.schedule_disable_record), Toast.LENGTH_LONG).show();
				}
				else
				{
					record_close_status = true;
					irecord.setEnabled(false);
					irecord2.setEnabled(false);
					disconnect.setPressed(true);
					landsapce_disconnect.setPressed(true);
					record_handler = new Handler();
					record_handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							record_close_status = false;
							irecord.setEnabled(true);
							irecord2.setEnabled(true);
							disconnect.setPressed(false);
							landsapce_disconnect.setPressed(false);
						}
					}, 2000);
					if (!MCamView.support_new_live_ui)
					{
						irecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_recording));
						irecord2.setImageDrawable(getResources().getDrawable(R.drawable.record_unselete));
					}
					else
					{
						irecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_recording_new));
						irecord2.setImageDrawable(getResources().getDrawable(R.drawable.ic_recording_new));
					}
					record_status = 0;
					Toast.makeText(LiveVideoActivity.this, getString(R.string.schedule_stop_record), Toast.LENGTH_LONG).show();
				}
				new support_recording().execute(cd.camId);
			}
		});

		if (MCamView.support_new_live_ui)
		{
			irecord2 = (ImageView) findViewById(R.id.recording_normal_landspace);
		}
		else
		{
			irecord2 = (ImageView) findViewById(R.id.recording_normal_vertical);
		}
		irecord2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (record_status == 0)
				{
					record_close_status = true;
					irecord.setEnabled(false);
					irecord2.setEnabled(false);
					disconnect.setPressed(true);
					landsapce_disconnect.setPressed(true);
					record_handler = new Handler();
					record_handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							record_close_status = false;
							irecord.setEnabled(true);
							irecord2.setEnabled(true);
							disconnect.setPressed(false);
							landsapce_disconnect.setPressed(false);
						}
					}, 3000);
					if (!MCamView.support_new_live_ui)
					{
						irecord.setImageDrawable(getResources().getDrawable(R.drawable.icon_recording_selected));
						irecord2.setImageDrawable(getResources().getDrawable(R.drawable.record_selete));
					}
					else
					{
						irecord.setImageDrawable(getResources().getDrawable(R.drawable.icon_recording_selected_new));
						irecord2.setImageDrawable(getResources().getDrawable(R.drawable.icon_recording_selected_new));
					}
					record_status = 1;
					Toast.makeText(LiveVideoActivity.this, getString(R.string.schedule_disable_record), Toast.LENGTH_SHORT).show();
				}
				else
				{
					record_close_status = true;
					irecord.setEnabled(false);
					irecord2.setEnabled(false);
					disconnect.setPressed(true);
					landsapce_disconnect.setPressed(true);
					record_handler = new Handler();
					record_handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							record_close_status = false;
							irecord.setEnabled(true);
							irecord2.setEnabled(true);
							disconnect.setPressed(false);
							landsapce_disconnect.setPressed(false);
						}
					}, 2000);
					if (!MCamView.support_new_live_ui)
					{
						irecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_recording));
						irecord2.setImageDrawable(getResources().getDrawable(R.drawable.record_unselete));
					}
					else
					{
						irecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_recording_new));
						irecord2.setImageDrawable(getResources().getDrawable(R.drawable.ic_recording_new));
					}
					record_status = 0;
					Toast.makeText(LiveVideoActivity.this, getString(R.string.schedule_stop_record), Toast.LENGTH_SHORT).show();
				}
				path = getFileStreamPath(cd.camId).toString();
				if (MCamView.Debug_only) Log.i("mCamView-LiveVideoActivity", " recording path ===" + path);
				new support_recording().execute(cd.camId);
			}
		});

		if (!MCamView.support_new_live_ui)
		{
			iz = (ImageView) findViewById(R.id.optical_liveVideo);
			iz.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (optical_pic == 0)
					{
						iz.setImageDrawable(getResources().getDrawable(R.drawable.icon_optical));
						optical_pic = 1;
						Toast.makeText(LiveVideoActivity.this, getString(R.string.lvideo_Optical), Toast.LENGTH_SHORT).show();
					}
					else
					{
						iz.setImageDrawable(getResources().getDrawable(R.drawable.icon_digitalzoom_normal));
						optical_pic = 0;
						Toast.makeText(LiveVideoActivity.this, getString(R.string.lvideo_digical), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		if (MCamView.support_new_live_ui)
		{
			imic = (ImageView) view.findViewById(R.id.mic);
			imic2 = (ImageView) findViewById(R.id.mic_landspace);
			ialarm = (ImageView) view.findViewById(R.id.alarm);
			ialarm2 = (ImageView) findViewById(R.id.alarm_landspace);
		}
		else
		{
			imic = (ImageView) findViewById(R.id.mic);
			ialarm = (ImageView) findViewById(R.id.alarm);
			imic2 = (ImageView) findViewById(R.id.mic2);
			ialarm2 = (ImageView) findViewById(R.id.alarm2);
			iz2 = (ImageView) findViewById(R.id.optical_liveVideo2);
		}
		Log.i("mCamView-LiveVideoActivity", "support speaker  ====" + cd.support_speaker);

		// Pan/tilt capable models show a short hint animation
		if (cd.model_id == 151 || cd.model_id == 152 || cd.model_id == 6 || cd.model_id == 5 || cd.model_id == 26
				|| cd.model_id == 25 || cd.model_id == 131 || cd.model_id == 133 || cd.model_id == 131
				|| cd.model_id == 135 || cd.model_id == 136 || cd.model_id == 151 || cd.model_id == 152
				|| cd.model_id == 132 || cd.model_id == 12 || cd.model_id == 10 || cd.model_id == 7 || cd.model_id == 11)
		{
			anim_pan_tilt = (ImageView) findViewById(R.id.anim_pan_tilt);
			anim_pan_tilt.setVisibility(View.VISIBLE);
			anim_pan_tilt.setBackgroundResource(R.anim.anim_pan_tilt);
			final AnimationDrawable an = (AnimationDrawable) anim_pan_tilt.getBackground();
			an.start();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					an.stop();
					anim_pan_tilt.setVisibility(View.INVISIBLE);
				}
			}, 10000);
		}

		if (cd.support_speaker != 1 && cd.model_id != 23 && cd.model_id != 24 && cd.model_id != 131
				&& cd.model_id != 133 && cd.model_id != 131 && cd.model_id != 151 && cd.model_id != 152
				&& cd.model_id != 151 && cd.model_id != 152 && cd.model_id != 132 && cd.model_id != 141
				&& cd.model_id != 142 && cd.model_id != 111 && cd.model_id != 112 && cd.model_id != 110
				&& cd.model_id != 151 && cd.model_id != 152 && cd.model_id != 201 && cd.model_id != 202)
		{
			if (!MCamView.support_new_live_ui && cd.model_id != 12)
			{
				iz.setVisibility(View.GONE);
				iz2.setVisibility(View.GONE);
			}
			imic.setVisibility(View.GONE);
			ialarm.setVisibility(View.GONE);
			imic2.setVisibility(View.GONE);
			ialarm2.setVisibility(View.GONE);
			support_alarm_two_way = false;
		}
		else
		{
			imic.setVisibility(View.VISIBLE);
			ialarm.setVisibility(View.VISIBLE);
			imic2.setVisibility(View.VISIBLE);
			ialarm2.setVisibility(View.VISIBLE);
			if (!MCamView.support_new_live_ui)
			{
				iz.setVisibility(View.GONE);
				iz2.setVisibility(View.GONE);
			}
			support_alarm_two_way = true;
		}

		imic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				imic.setClickable(false);
				imic2.setClickable(false);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						imic.setClickable(true);
						imic2.setClickable(true);
					}
				}, 2000);
				if (1 == button_status)
				{
					if (!play_music_file)
					{
						bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
						if (bufferSize > 800)
						{
							int buffMod8 = bufferSize % 800;
							if (buffMod8 > 0)
							{
								bufferSize = (bufferSize - buffMod8 + 800) * 2;
							}
						}
						else
						{
							bufferSize = 1600;
						}
						if (MCamView.Debug_only) Log.i("mCamView-LiveVideoActivity", "bufferSize = " + bufferSize);
					}
					if (!MCamView.support_new_live_ui)
					{
						imic.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_connecting));
						imic2.setImageDrawable(getResources().getDrawable(R.drawable.speaker_connect));
					}
					else
					{
						imic2.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_enable_new));
						imic.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_enable_new));
					}
					audio_command_control = button_status;
					Toast.makeText(LiveVideoActivity.this, getString(R.string.lvideo_check_audio), Toast.LENGTH_SHORT).show();
					button_status = 0;
				}
				else
				{
					SB_layout.setVisibility(View.INVISIBLE);
					landspace_SB_layout.setVisibility(View.INVISIBLE);
					if (!MCamView.support_new_live_ui)
					{
						imic.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_disable_old));
						imic2.setImageDrawable(getResources().getDrawable(R.drawable.speaker_unselete));
					}
					else
					{
						imic2.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_disable_new));
						imic.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_disable_new));
					}
					audio_command_control = button_status;
					cd.speaker_volume = volumeStep * 10;
					isRecording = false;
					stopRecording();
					button_status = 1;
					Toast.makeText(LiveVideoActivity.this, getString(R.string.lvideo_stop_audio), Toast.LENGTH_SHORT).show();
				}
				new support_two_way().execute(cd.camId);
			}
		});

		final AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ialarm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (SplashScreen.is_LorexPing)
				{
					ab.setCancelable(false);
					ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							if (!MCamView.support_new_live_ui)
							{
								ialarm.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_on));
								ialarm2.setImageDrawable(getResources().getDrawable(R.drawable.alarm_selete));
							}
							else
							{
								ialarm.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_on_new));
								ialarm2.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_on_new));
							}
							new SetTestAlarmTask().execute(cd.camId);
							Handler handler = new Handler();
							handler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									if (!MCamView.support_new_live_ui)
									{
										ialarm.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_off));
										ialarm2.setImageDrawable(getResources().getDrawable(R.drawable.alarm_unselete));
									}
									else
									{
										ialarm.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_off_new));
										ialarm2.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_off_new));
									}
								}
							}, 3500);
						}
					});
					ab.setNegativeButton(R.string.no, null);
					AlertDialog alert = ab.create();
					alert.setTitle(R.string.lvideo_for_lorex_alarm_tip);
					alert.show();
				}
				else
				{
					if (!MCamView.support_new_live_ui)
					{
						ialarm.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_on));
						ialarm2.setImageDrawable(getResources().getDrawable(R.drawable.alarm_selete));
					}
					else
					{
						ialarm.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_on_new));
						ialarm2.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_on_new));
					}
					new SetTestAlarmTask().execute(cd.camId);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (!MCamView.support_new_live_ui)
							{
								ialarm.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_off));
								ialarm2.setImageDrawable(getResources().getDrawable(R.drawable.alarm_unselete));
							}
							else
							{
								ialarm.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_off_new));
								ialarm2.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_off_new));
							}
						}
					}, 3500);
				}
			}
		});

		if (MCamView.support_new_live_ui)
		{
			iv2 = (ImageView) findViewById(R.id.snapshot_liveVideo_landspace);
		}
		else
		{
			iv2 = (ImageView) findViewById(R.id.snapshot_liveVideo2);
			iz2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (optical_pic == 0)
					{
						iz2.setImageDrawable(getResources().getDrawable(R.drawable.icon_optical));
						optical_pic = 1;
						Toast.makeText(LiveVideoActivity.this, getString(R.string.lvideo_Optical), Toast.LENGTH_SHORT).show();
					}
					else
					{
						iz2.setImageDrawable(getResources().getDrawable(R.drawable.icon_digitalzoom_normal));
						optical_pic = 0;
						Toast.makeText(LiveVideoActivity.this, getString(R.string.lvideo_digical), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		iv2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!external_storage_available)
				{
					Toast.makeText(LiveVideoActivity.this, getString(R.string.please_insert_an_sd_card), Toast.LENGTH_SHORT).show();
				}
				else
				{
					iv.setClickable(false);
					iv2.setClickable(false);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							new TakeSnapeshot().execute();
							iv.setClickable(true);
							iv2.setClickable(true);
						}
					}, 500);
				}
			}
		});
		Log.i("mCamView-LiveVideoActivity", "support speaker  ====" + cd.support_speaker);

		imic2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				imic.setClickable(false);
				imic2.setClickable(false);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						imic.setClickable(true);
						imic2.setClickable(true);
					}
				}, 2000);
				if (1 == button_status)
				{
					bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
					if (bufferSize > 800)
					{
						int buffMod8 = bufferSize % 800;
						if (buffMod8 > 0)
						{
							bufferSize = (bufferSize - buffMod8 + 800) * 2;
						}
					}
					else
					{
						bufferSize = 1600;
					}
					if (MCamView.Debug_only) Log.i("mCamView-LiveVideoActivity", "bufferSize = " + bufferSize);
					if (!MCamView.support_new_live_ui)
					{
						imic2.setImageDrawable(getResources().getDrawable(R.drawable.speaker_connect));
						imic.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_connecting));
					}
					else
					{
						imic2.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_enable_new));
						imic.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_enable_new));
					}
					audio_command_control = button_status;
					Toast.makeText(LiveVideoActivity.this, getString(R.string.lvideo_check_audio), Toast.LENGTH_SHORT).show();
					button_status = 0;
				}
				else
				{
					SB_layout.setVisibility(View.INVISIBLE);
					landspace_SB_layout.setVisibility(View.INVISIBLE);
					if (!MCamView.support_new_live_ui)
					{
						imic2.setImageDrawable(getResources().getDrawable(R.drawable.speaker_unselete));
						imic.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_disable_old));
					}
					else
					{
						imic2.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_disable_new));
						imic.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_disable_new));
					}
					audio_command_control = button_status;
					cd.speaker_volume = volumeStep * 10;
					isRecording = false;
					stopRecording();
					button_status = 1;
					Toast.makeText(LiveVideoActivity.this, getString(R.string.lvideo_stop_audio), Toast.LENGTH_SHORT).show();
				}
				new support_two_way().execute(cd.camId);
			}
		});

		ialarm2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (SplashScreen.is_LorexPing)
				{
					ab.setCancelable(false);
					ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							if (!MCamView.support_new_live_ui)
							{
								ialarm.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_on));
								ialarm2.setImageDrawable(getResources().getDrawable(R.drawable.alarm_selete));
							}
							else
							{
								ialarm.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_on_new));
								ialarm2.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_on_new));
							}
							new SetTestAlarmTask().execute(cd.camId);
							Handler handler = new Handler();
							handler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									if (!MCamView.support_new_live_ui)
									{
										ialarm.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_off));
										ialarm2.setImageDrawable(getResources().getDrawable(R.drawable.alarm_unselete));
									}
									else
									{
										ialarm.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_off_new));
										ialarm2.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_off_new));
									}
								}
							}, 3500);
						}
					});
					ab.setNegativeButton(R.string.no, null);
					AlertDialog alert = ab.create();
					alert.setTitle(R.string.lvideo_for_lorex_alarm_tip);
					alert.show();
				}
				else
				{
					if (!MCamView.support_new_live_ui)
					{
						ialarm.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_on));
						ialarm2.setImageDrawable(getResources().getDrawable(R.drawable.alarm_selete));
					}
					else
					{
						ialarm.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_on_new));
						ialarm2.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_on_new));
					}
					new SetTestAlarmTask().execute(cd.camId);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (!MCamView.support_new_live_ui)
							{
								ialarm.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_off));
								ialarm2.setImageDrawable(getResources().getDrawable(R.drawable.alarm_unselete));
							}
							else
							{
								ialarm.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_off_new));
								ialarm2.setImageDrawable(getResources().getDrawable(R.drawable.icon_alarm_off_new));
							}
						}
					}, 3500);
				}
			}
		});

		if (!MCamView.support_new_live_ui)
		{
			imute = (ImageView) findViewById(R.id.mute);
			if (!SplashScreen.is_LorexPing)
			{
				imute.setVisibility(View.GONE);
			}
			else
			{
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int voice_value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voice_value, AudioManager.FLAG_PLAY_SOUND);
			}
			imute.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mute_status == 0)
					{
						i_mute_value = 0;
						mute_open = true;
						cd.mute_status = 1;
						imute.setImageDrawable(getResources().getDrawable(R.drawable.icon_mute_open));
						imute2.setImageDrawable(getResources().getDrawable(R.drawable.icon_mute_open2));
						mute_status = 1;
						Toast.makeText(LiveVideoActivity.this, getString(R.string.lvideo_for_lorex_mute_on), Toast.LENGTH_SHORT).show();
					}
					else
					{
						i_mute_value = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
						mute_open = false;
						cd.mute_status = 0;
						imute.setImageDrawable(getResources().getDrawable(R.drawable.icon_mute_off));
						imute2.setImageDrawable(getResources().getDrawable(R.drawable.icon_mute_off2));
						mute_status = 0;
						Toast.makeText(LiveVideoActivity.this, getString(R.string.lvideo_for_lorex_mute_off), Toast.LENGTH_SHORT).show();
					}
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i_mute_value, AudioManager.FLAG_PLAY_SOUND);
				}
			});
			imute2 = (ImageView) findViewById(R.id.mute2);
			if (!SplashScreen.is_LorexPing)
			{
				imute2.setVisibility(View.GONE);
			}
			else
			{
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int voice_value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voice_value, AudioManager.FLAG_PLAY_SOUND);
			}
			imute2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mute_status == 0)
					{
						i_mute_value = 0;
						mute_open = true;
						cd.mute_status = 1;
						imute.setImageDrawable(getResources().getDrawable(R.drawable.icon_mute_open));
						imute2.setImageDrawable(getResources().getDrawable(R.drawable.icon_mute_open2));
						mute_status = 1;
						Toast.makeText(LiveVideoActivity.this, getString(R.string.lvideo_for_lorex_mute_on), Toast.LENGTH_SHORT).show();
					}
					else
					{
						i_mute_value = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
						mute_open = false;
						cd.mute_status = 0;
						imute.setImageDrawable(getResources().getDrawable(R.drawable.icon_mute_off));
						imute2.setImageDrawable(getResources().getDrawable(R.drawable.icon_mute_off2));
						mute_status = 0;
						Toast.makeText(LiveVideoActivity.this, getString(R.string.lvideo_for_lorex_mute_off), Toast.LENGTH_SHORT).show();
					}
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i_mute_value, AudioManager.FLAG_PLAY_SOUND);
				}
			});
			if (SplashScreen.is_LorexPing)
			{
				if (cd.mute_status == 0)
				{
					i_mute_value = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
					mute_open = false;
					mute_status = 0;
					imute.setImageDrawable(getResources().getDrawable(R.drawable.icon_mute_off));
					imute2.setImageDrawable(getResources().getDrawable(R.drawable.icon_mute_off2));
				}
				else
				{
					i_mute_value = 0;
					mute_open = true;
					mute_status = 1;
					imute.setImageDrawable(getResources().getDrawable(R.drawable.icon_mute_open));
					imute2.setImageDrawable(getResources().getDrawable(R.drawable.icon_mute_open2));
				}
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i_mute_value, AudioManager.FLAG_PLAY_SOUND);
			}
			else
			{
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int voice_value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voice_value, AudioManager.FLAG_PLAY_SOUND);
			}
		}

		// Seek bar progress (0..159) is mapped in steps of 10 to a speaker volume value
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				volumeStep = progress / 10;
				if (MCamView.Debug_only) Log.i("mCamView-LiveVideoActivity", "voice value ===" + volumeStep);
				mute = false;
				switch (volumeStep)
				{
				case 0: mute = true; break;
				case 1: volume = 400000; break;
				case 2: volume = 131000; break;
				case 3: volume = 121000; break;
				case 4: volume = 111000; break;
				case 5: volume = 101000; break;
				case 6: volume = 91000; break;
				case 7: volume = 81000; break;
				case 8: volume = 71000; break;
				case 9: volume = 61000; break;
				case 10: volume = 51000; break;
				case 11: volume = 41000; break;
				case 12: volume = 31000; break;
				case 13: volume = 21000; break;
				case 14: volume = 11000; break;
				case 15: volume = 5000; break;
				default: break;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				volumeSeekBarBeingAdjusted = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				volumeSeekBarBeingAdjusted = false;
			}
		});
		volumeSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				volumeStep = progress / 10;
				if (MCamView.Debug_only) Log.i("mCamView-LiveVideoActivity", "voice value ===" + volumeStep);
				mute = false;
				switch (volumeStep)
				{
				case 0: mute = true; break;
				case 1: volume = 400000; break;
				case 2: volume = 131000; break;
				case 3: volume = 121000; break;
				case 4: volume = 111000; break;
				case 5: volume = 101000; break;
				case 6: volume = 91000; break;
				case 7: volume = 81000; break;
				case 8: volume = 71000; break;
				case 9: volume = 61000; break;
				case 10: volume = 51000; break;
				case 11: volume = 41000; break;
				case 12: volume = 31000; break;
				case 13: volume = 21000; break;
				case 14: volume = 11000; break;
				case 15: volume = 5000; break;
				default: break;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				volumeSeekBarBeingAdjusted = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				volumeSeekBarBeingAdjusted = false;
			}
		});

		// Polls the firmware upgrade state and updates the progress dialog
		mProgressHandler = new Handler()
		{
			SpannableString ss;
			String title;

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (mProgress < 100)
				{
					if (1 == status)
					{
						title = SplashScreen.is_PCI
								? getResources().getString(R.string.pci_admin_downloading)
								: getResources().getString(R.string.upgrade_in_progress_please_do_not_close)
										+ getResources().getString(R.string.admin_downloading);
						ss = new SpannableString(title);
						ss.setSpan(new RelativeSizeSpan(0.8f), 0, ss.length(), 0);
						mProgressDialog.setTitle(ss);
					}
					if (2 == status)
					{
						title = SplashScreen.is_PCI
								? getResources().getString(R.string.pci_admin_erasingFlash)
								: getResources().getString(R.string.upgrade_in_progress_please_do_not_close)
										+ getResources().getString(R.string.admin_erasingFlash);
						ss = new SpannableString(title);
						ss.setSpan(new RelativeSizeSpan(0.8f), 0, ss.length(), 0);
						mProgressDialog.setTitle(ss);
					}
					if (3 == status)
					{
						title = SplashScreen.is_PCI
								? getResources().getString(R.string.pci_admin_writingFlash)
								: getResources().getString(R.string.upgrade_in_progress_please_do_not_close)
										+ getResources().getString(R.string.admin_writingFlash);
						ss = new SpannableString(title);
						ss.setSpan(new RelativeSizeSpan(0.8f), 0, ss.length(), 0);
						mProgressDialog.setTitle(ss);
					}
					if (4 == status)
					{
						Log.i("mCamView-LiveVideoActivity", "upgrade_syn in upgrade finished");
						if (!upgrade_syn)
						{
							mProgressDialog.setProgress(100);
							if (100 == percentage)
							{
								mProgressDialog.dismiss();
								showDialog(REBOOT_WAIT_DIALOG);
								return;
							}
							mProgressDialog.dismiss();
							showDialog(REBOOT_WAIT_DIALOG);
							return;
						}
						upgrade_syn = false;
						mProgress = 0;
						status = 1;
						config_open = 0;
						new SetUpgradeTask().execute(cd.camId);
					}
					if (status == -31)
					{
						mProgressDialog.dismiss();
					}
					if (5 == status)
					{
						title = getResources().getString(R.string.admin_failed);
						ss = new SpannableString(title);
						ss.setSpan(new RelativeSizeSpan(0.8f), 0, ss.length(), 0);
						mProgressDialog.setTitle(ss);
					}
					if (6 == status)
					{
						title = getResources().getString(R.string.admin_fileError);
						ss = new SpannableString(title);
						ss.setSpan(new RelativeSizeSpan(0.8f), 0, ss.length(), 0);
						mProgressDialog.setTitle(ss);
					}
					if (7 == status)
					{
						title = getResources().getString(R.string.admin_modelError);
						ss = new SpannableString(title);
						ss.setSpan(new RelativeSizeSpan(0.8f), 0, ss.length(), 0);
						mProgressDialog.setTitle(ss);
					}
					if (8 == status)
					{
						title = getResources().getString(R.string.admin_flashError);
						ss = new SpannableString(title);
						ss.setSpan(new RelativeSizeSpan(0.8f), 0, ss.length(), 0);
						mProgressDialog.setTitle(ss);
					}
					if (9 == status)
					{
						title = getResources().getString(R.string.admin_downloadError);
						ss = new SpannableString(title);
						ss.setSpan(new RelativeSizeSpan(0.8f), 0, ss.length(), 0);
						mProgressDialog.setTitle(ss);
					}
					if (10 == status)
					{
						title = getResources().getString(R.string.admin_memoryError);
						ss = new SpannableString(title);
						ss.setSpan(new RelativeSizeSpan(0.8f), 0, ss.length(), 0);
						mProgressDialog.setTitle(ss);
					}
					if (percentage == -1)
					{
						if (config_open == 1)
						{
							end_6666 = true;
							end = true;
							mProgressDialog.dismiss();
							MsgDialog md = new MsgDialog(LiveVideoActivity.this, R.string.warning, R.string.admin_upgrade_tip,
									false, R.string.ok, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int id)
								{
									System.runFinalization();
									Runtime.getRuntime().gc();
									System.gc();
									finish();
								}
							});
							md.Show();
						}
					}
					else
					{
						mProgressDialog.setProgress(percentage);
						mProgressHandler.sendEmptyMessageDelayed(0, 800);
					}
				}
			}
		};

		// Two-way audio state: 0 = stopped, 1 = started
		mmmHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 0:
					if (!MCamView.support_new_live_ui)
					{
						imic2.setImageDrawable(getResources().getDrawable(R.drawable.speaker_unselete));
						imic.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_disable_old));
					}
					else
					{
						imic2.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_disable_new));
						imic.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_disable_new));
					}
					if (isRecording)
					{
						stopRecording();
						button_status = 1;
						SB_layout.setVisibility(View.INVISIBLE);
						landspace_SB_layout.setVisibility(View.INVISIBLE);
						audio_command_control = 0;
					}
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i_mute_value, AudioManager.FLAG_PLAY_SOUND);
					break;
				case 1:
					if (1 == audio_command_control)
					{
						if (!MCamView.support_new_live_ui)
						{
							imic.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_enable));
							imic2.setImageDrawable(getResources().getDrawable(R.drawable.speaker_selete));
						}
						else
						{
							imic2.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_enable_new));
							imic.setImageDrawable(getResources().getDrawable(R.drawable.icon_mic_enable_new));
						}
						if (!isRecording)
						{
							if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation)
							{
								SB_layout.setVisibility(View.INVISIBLE);
								landspace_SB_layout.setVisibility(View.VISIBLE);
							}
							else
							{
								SB_layout.setVisibility(View.VISIBLE);
								landspace_SB_layout.setVisibility(View.INVISIBLE);
							}
							if (cd.speaker_volume == -1)
							{
								volumeSeekBar.setProgress(50);
								volumeSeekBar2.setProgress(50);
							}
							else
							{
								volumeSeekBar.setProgress(cd.speaker_volume);
								volumeSeekBar2.setProgress(cd.speaker_volume);
							}
							startRecording();
						}
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 242:
					if (!show_change_pw && !show_disconnect_dialog)
					{
						if (1 == record_status)
						{
							record_status = 0;
							path = getFileStreamPath(cd.camId).toString();
							new support_recording().execute(cd.camId);
							isWaitRecording = true;
						}
						if (isRecording)
						{
							stopRecording();
						}
						md = new MsgDialog(LiveVideoActivity.this, -1, R.string.lvideo_disconnected, false, R.string.ok,
								new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface arg0, int arg1)
							{
								end_6666 = true;
								end = true;
								if (isWaitRecording)
								{
									new Handler().postDelayed(new Runnable()
									{
										@Override
										public void run()
										{
											stopConnection();
										}
									}, 200);
								}
								else
								{
									stopConnection();
								}
							}
						});
						md.Show();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		path = getFileStreamPath(cd.camId).toString();
		NativeGSSc.native_live_temp_path(path, cd.camId);
		if (MCamView.Debug_only) Log.i("mCamView-LiveVideoActivity", " recording path ===" + path);
		new SetupConnectionTask().execute(cd);
	}

    private void startRecording() {
		try{
			// Set before the writer thread starts so its while loop does not exit straight away.
			isRecording = true;
			
			if(play_music_file) {
				try {
					read_mulaw();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
						8000,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT,
						bufferSize);
				
				recorder.startRecording();
				
				// Start upload thread
				isRecording = true;
				// Capture and upload run on their own thread so blocking reads stay off the UI
				// thread.
				recordingThread = new Thread(new Runnable() {
					public void run() {
						writeAudioData();
					}
				},"AudioRecorder Thread");
				recordingThread.start();
			}
		}catch(Exception e) { 
			Log.e("mCamView-LiveVideoActivity", "Exception, keep trying.",e);
		}
	}
	
    private void writeAudioData(){          	
    	// 1600 bytes of 16-bit PCM are 800 samples, which is 100 ms of audio at 8000 Hz. Each
    	// sample encodes to one mu-law byte, so u_data holds 800 bytes.
    	byte data[] = new byte[1600];    	
    	byte u_data[] = new byte[800];
    	DatagramSocket send_audio_sock = null;
    	int serverPort = 6037;
    	// The packet is 11 header bytes, 800 audio bytes and one 0xFE trailer byte: 11 + 800 + 1 =
    	// 813.
    	int pkt_len = 813;
    	byte[] msg = new byte[pkt_len];
    	
    	// Fill audio msg header		
		msg[0] = (byte) 0xAB;
		msg[1] = (byte) 0xCD;			
		msg[2] = (byte) (809 >> 8);	
		msg[3] = (byte) (809 & 0xFF); //809
		msg[4] = 1;				
		msg[5] = (byte) 0x90;
		msg[6] = 1;
		msg[7] = 1;
		msg[8] = 0;
		msg[9] = (byte) 0xB2;
		msg[10] = 0;
		msg[812] = (byte) 0xFE;
	
		try {
			send_audio_sock = new DatagramSocket();			
		} catch (SocketException se) {
			Log.e("mCamView-LiveVideoActivity", "SocketException = " + se.toString());
		}
		
		if(send_audio_sock == null) {
			Log.e("mCamView-LiveVideoActivity", "send_audio_sock error");
			return;
		}
		
		InetAddress local = null;
		try {
			local = InetAddress.getByName("127.0.0.1");
		} catch (UnknownHostException uhe) {
			Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
		}		
				
		// This loop runs until stopRecording() clears the static isRecording flag. The recorder
		// is read through a local copy, and the loop also ends once stopRecording() has cleared it.
		while (isRecording) {				
			AudioRecord rec = recorder;
			if (rec == null) break;
			int read = rec.read(data, 0, data.length);
			// Reads that return ERROR_INVALID_OPERATION are skipped, so no packet is sent for
			// them.
			if (AudioRecord.ERROR_INVALID_OPERATION != read) {
				if(mute){
					// Mute microphone data to send	
					Arrays.fill(u_data, (byte)0);  								            	
				} else {										
					UlawEncoderInputStream.encode(data, 0, u_data, 0, data.length, volume);	
			        
			        // Create a socket to send audio msg
				    try {
				    	if (send_audio_sock != null) send_audio_sock.close();
				    	send_audio_sock=new DatagramSocket();
					} catch (SocketException e) {
						e.printStackTrace();
					}					
				}
						
				// The audio always goes at offset 11, right after the header. Only bytes 11..810
				// change per packet, so the header and trailer written above are reused.
				System.arraycopy(u_data, 0, msg, 11, 800);
				
	    		DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
	    		try {
	    			send_audio_sock.send(p);
				} catch (IOException ie) {
					Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
				}  				
			}
		}	
		
		if(send_audio_sock != null) {
			send_audio_sock.close();
		}		
    }
    
    /**
     * Clearing isRecording first lets the writer loop end. Nothing happens when no recorder
     * exists, which covers the music-file path.
     */
    public static void stopRecording() {
    	if(recorder != null) {
    		isRecording = false;
    		recorder.stop();
    		recorder.release();
    		recorder = null;
    		recordingThread = null;
    	}
    }
    
    private void testWriteAudioData(byte[] audio_data){          	
    	Log.i("mCamView-LiveVideoActivity", "Qoo~~ A");
    	DatagramSocket send_audio_sock = null;
    	int serverPort = 6037;
    	int pkt_len = 813;
    	byte[] msg = new byte[pkt_len];
    	
    	// Fill audio msg header		
		msg[0] = (byte) 0xAB;
		msg[1] = (byte) 0xCD;			
		msg[2] = (byte) (809 >> 8);	
		msg[3] = (byte) (809 & 0xFF); //809
		msg[4] = 1;				
		msg[5] = (byte) 0x90;
		msg[6] = 1;
		msg[7] = 1;
		msg[8] = 0;
		msg[9] = (byte) 0xB2;
		msg[10] = 0;
		msg[812] = (byte) 0xFE;
	
		try {
			send_audio_sock = new DatagramSocket();			
		} catch (SocketException se) {
			Log.e("mCamView-LiveVideoActivity", "SocketException = " + se.toString());
		}
		
		if(send_audio_sock == null) {
			Log.e("mCamView-LiveVideoActivity", "send_audio_sock error");
			return;
		}
		
		InetAddress local = null;
		try {
			local = InetAddress.getByName("127.0.0.1");
		} catch (UnknownHostException uhe) {
			Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
		}		
				
		byte u_data[] = audio_data;
		System.arraycopy(u_data, 0, msg, 11, 800);
		
		DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
		try {
			send_audio_sock.send(p);
		} catch (IOException ie) {
			Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
		}
		send_audio_sock.close();
    }
    
    int isMotorControllable(byte[] pkt, int msg_type) {
    	byte var_id = 0;
    	int dataLen = 0;
    	int dataIdx = 0;
    	int controllable = -1;
    	int model_id = -1;
    	int moving_speed = 0;    	
    	int result = 0;
    	
    	// Reset on every parse, so a packet without id 0x48 leaves it at -1.
    	rs485_enabled = -1;
    	
    	// Bytes 2..3 hold the data length. Entries from offset 6 are parsed as id, length, value.
    	dataLen = pkt.length > 3 ? (pkt[2] << 8) + (pkt[3]) : 0;
    	
    	// The loop stops at dataLen, or when fewer than three bytes (id, length, first value byte)
    	// remain in pkt.
    	for (dataIdx = 6; dataIdx < dataLen && dataIdx + 2 < pkt.length;) {
    		var_id = pkt[dataIdx];
    		switch (var_id) {
            	case 0x28: { // Model ID
            		model_id = Utility.toUnsigned(pkt[dataIdx + 2]);            		
            		break;
            	}
            	case 0x2B: { // Controllable
            		controllable = pkt[dataIdx + 2];
            		break;
            	}    	
            	case 0x48: { // RS485 enabled
            		rs485_enabled = pkt[dataIdx + 2];
            		break;
            	}       
            	case 0x2A: {//moving speed
            		moving_speed = pkt[dataIdx + 2];          		
            		break;
            	}            	
            	case 0x01: { // padding
            		break;
            	}
            	default:
            		Log.e("mCamView-LiveVideoActivity", String.format("unknown variable 0x%x", pkt[dataIdx]));
            		break;
            }
    		
    		// Advance past id and length bytes plus the value. For example, an entry at 6 with
    		// length 1 puts the next entry at 6 + 1 + 2 = 9.
    		dataIdx = dataIdx + Utility.toUnsigned(pkt[dataIdx+1]) + 2;
    	}
    	
    	// A model ID that is already known is kept. Only an unset one (<= 0) takes the parsed
    	// value, which may be -1 if absent.
    	if(modelID <= 0) {
    		modelID = model_id;
    	}
    	
    	// For type 87 the reported value is stored minus one. It is only taken the first time,
    	// while ptz_controllable is still unset.
    	if(87 == msg_type) {
    		if(ptz_controllable < 0 && 
    				controllable > 0) {  
    			ptz_controllable = controllable - 1;
    			ptz_supported_level = PTZSupportedLevel();
    			update_ptz_info = true;     			
    		}
    	} else {
    		Log.d("mCamView-LiveVideoActivity", String.format("isMotorControllable Parse done. controllable = %d, model_id = %d, moving_speed = %d", controllable, model_id, moving_speed));
    		
    		if(model_id > 0) {
        		ptz_supported_level = PTZSupportedLevel();
        		// At support level 2, motion counts as controllable only when RS485 is reported
        		// enabled.
        		if(2 == ptz_supported_level) {
        			if(rs485_enabled <= 0) {
        				controllable = 0;
        			}
        			update_ptz_info = true;      			
        		}        		
        	}        	
    		
    		// ptz_controllable is set once. Later packets change only the returned value.
    		if(ptz_controllable < 0 && 
    				controllable >= 0) { 
    			ptz_controllable = controllable;    			
    			update_ptz_info = true;    			
    		}
    		result = controllable;
    	}
    	
    	return result;
    }
    
    int isTemperatureInformation(byte[] pkt, int msg_type) {
    	byte var_id = 0;
    	int dataLen = 0;
    	int dataIdx = 0;
    	
    	// Same id/length/value layout as isMotorControllable. The return value is the offset where
    	// parsing stopped.
    	dataLen = pkt.length > 3 ? (pkt[2] << 8) + (pkt[3]) : 0;
    	
    	// Fields missing from the packet keep their previous values.
    	for (dataIdx = 6; dataIdx < dataLen && dataIdx + 2 < pkt.length;) {
    		var_id = pkt[dataIdx];
    		switch (var_id) {
            	case (byte) 0xAA: { // Temperature value
            		current_temperature = pkt[dataIdx + 2]; 
            		if(MCamView.Debug_only) {
            			Log.i("mCamView-LiveVideoActivity", "current_temperature ====== " + current_temperature);
            		}
            		break;
            	}
            	case (byte) 0xAD: { // Temperature type
            		temperature_type = pkt[dataIdx + 2]; 
            		if(MCamView.Debug_only) {
            			Log.i("mCamView-LiveVideoActivity", "temperature_type ====== " + temperature_type);
            		}
            		break;
            	}
            	case (byte) 0xAF: { // Temperature alarm
            		temperature_alarm = pkt[dataIdx + 2]; 
            		if(MCamView.Debug_only) {
            			Log.i("mCamView-LiveVideoActivity", "temperature_alarm ====== " + temperature_alarm);
            		}
            		break;
            	}
            	case 0x01: { // padding
            		break;
            	}
            	default:
            		Log.e("mCamView-LiveVideoActivity", String.format("unknown variable 0x%x", pkt[dataIdx]));
            		break;
            }
    		
    		dataIdx = dataIdx + Utility.toUnsigned(pkt[dataIdx+1]) + 2;
    	}
    	
    	return dataIdx;
    }
    
    int parseEvent(byte[] pkt,  int msg_type) {
    	byte var_id = 0;
    	int dataLen = 0;
    	int dataIdx = 0;
    	
    	dataLen = pkt.length > 3 ? (pkt[2] << 8) + (pkt[3]) : 0;
    	
    	for (dataIdx = 6; dataIdx < dataLen && dataIdx + 2 < pkt.length;) {
    		var_id = pkt[dataIdx];
    		switch (var_id) {
            	case (byte) 0xF3: { // Trigger event
            		// Reads only when all four value bytes lie inside pkt. Otherwise triggerEvent
            		// keeps its old value.
            		if (dataIdx + 2 + 3 < pkt.length) {
            			// The four bytes are combined with OR, not shifted, so the result is
            			// nonzero whenever any of them is nonzero.
            			triggerEvent = pkt[dataIdx + 2] | 
            				pkt[dataIdx + 2 + 1] |
            				pkt[dataIdx + 2 + 2] |
            				pkt[dataIdx + 2 + 3];
            		}
            		if(MCamView.Debug_only) {
            			Log.i("mCamView-LiveVideoActivity", "triggerEvent ====== " + triggerEvent);
            		}
            		break;
            	}
            	default:
            		Log.e("mCamView-LiveVideoActivity", String.format("unknown variable 0x%x", pkt[dataIdx]));
            		break;
            }
    		
    		dataIdx = dataIdx + Utility.toUnsigned(pkt[dataIdx+1]) + 2;
    	}
    	
    	return dataIdx;
    }
    
    void panTiltZoomCamear(int OpticalZoom) {
    	// 16-byte command: a 4-byte header whose bytes 2..3 give the length after them (16 - 4 =
    	// 12), then id/length/value fields, then the 0xFE trailer.
    	int pkt_len = 16;
    	byte[] msg = new byte[pkt_len];    	
    	msg[0] = (byte) 0xAB; // 0xAB
    	msg[1] = (byte) 0xCD; // 0xCD
    	msg[2] = 0;
    	msg[3] = (byte) 12; // datalen
    	msg[4] = 1;
    	msg[5] = (byte) 33; // Optical Zoom Control
    	msg[6] = 1;
    	msg[7] = 1;
    	msg[8] = 0;
    	msg[9] = (byte) 50; // 0x32
    	msg[10] = 1;
    	msg[11] = (byte) 9; //Optical Zoom Mode    		
    	msg[12] = 82; // 0x52
    	msg[13] = 1;
    	// Only the low 8 bits of OpticalZoom are sent. Callers pass 1 for in and 0 for out.
    	msg[14] = (byte) OpticalZoom;
    	msg[15] = (byte) 0xFE;
    	
    	try {
    		InetAddress local = InetAddress.getByName("127.0.0.1");
    		int serverPort = 6037;
    		DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
    		try {
    			// Uses the shared static socket, so it has to be open before any PTZ command is
    			// sent.
    			sock_6037.send(p);
    		} catch (IOException ie) {
    			Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString()); 
    		}    	
    	} catch (UnknownHostException uhe) {
    		Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
    	}
    }
    
    /**
     * Same 16-byte layout as panTiltZoomCamear. Direction and speed are truncated to one byte
     * each.
     */
    void panTiltCamear(int direction, int speed) {
    	int pkt_len = 16;
    	byte[] msg = new byte[pkt_len];    	
    	msg[0] = (byte) 0xAB; // 0xAB
    	msg[1] = (byte) 0xCD; // 0xCD
    	msg[2] = 0;
    	msg[3] = (byte) 12; // datalen
    	msg[4] = 1;
    	msg[5] = (byte) 32; // 32
    	msg[6] = 1;
    	msg[7] = 1;
    	msg[8] = 0;
    	msg[9] = (byte) 41; // 0x29
    	msg[10] = 1;
    	// Values 6..9 come from the drag handling in onTouchEvent.
    	msg[11] = (byte) direction; // Move direction 
    	msg[12] = (byte) 42; // 0x2A
    	msg[13] = 1;
    	msg[14] = (byte) speed; // Moving speed
    	msg[15] = (byte) 0xFE; // 0xFE
    	
    	try {
    		InetAddress local = InetAddress.getByName("127.0.0.1");
    		int serverPort = 6037;
    		DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
    		try {
    			sock_6037.send(p);
    			if(MCamView.Debug_only) {
    				Log.i("mCamView-LiveVideoActivity", String.format("Moving motor request sent! direction = %d, speed = %d", direction, speed));
    			}
    		} catch (IOException ie) {
    			Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString()); 
    		}
    	} catch (UnknownHostException uhe) {
    		Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
    	}
    }    
 	    
    @Override
    public boolean onTouchEvent(MotionEvent rawEvent) {
        WrapMotionEvent event = WrapMotionEvent.wrap(rawEvent);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        	case MotionEvent.ACTION_DOWN: {
        			pressStartTime = System.currentTimeMillis();
        			
        			e1_x = event.getX();
            		e1_y = event.getY();
            		
            		down_e1_x = e1_x;
            		down_e1_y = e1_y;            		
            		
            		// Touching the top-left corner disconnects
            		if(e1_x < 190.0f && e1_y < 80.0f) {
            			if(disconnect.isClickable()) {
            				disconnect.setPressed(true);
    				    }
            			bundle = new Bundle();
	            		intent = new Intent();
	    				bundle.putSerializable("CameraData",cd);	  
	    				bundle.putSerializable("width", src_width);
	    				bundle.putSerializable("height", src_height);
	    				intent.putExtras(bundle);
            			
            			setResult(resultCode, intent);
            			stopConnection();
            		}
            		
            		// mode is 0 for idle, 1 for one-finger drag and 2 for pinch zoom.
            		mode = 1; // drag
            		
            		Log.e("mCamView-LiveVideoActivity", String.format("ACTION_DOWN-- e1 = (%f, %f), onFling()", e1_x, e1_y));
            		break;
        	}	

        	case MotionEvent.ACTION_POINTER_DOWN: {
        		try {
					oldDist = spacing(event);
				} catch (java.lang.ClassCastException  e) {
					Log.e("mCamView-LiveVideoActivity", "motion event error!!!");
				}   				
        		
        		// Pinch mode starts only when the two fingers are more than 10 px apart.
        		if (oldDist > 10f) {
        			mode = 2; // zoom
        			video_digital_scaled = true;
        		}
        		Log.e("mCamView-LiveVideoActivity", String.format("ACTION_POINTER_DOWN-- e1 = (%f, %f), onFling()", e1_x, e1_y));
        		break;
        	}
        	
        	case MotionEvent.ACTION_MOVE: {
        		float newDist = 0;
				try {
					newDist = spacing(event);
				} catch (java.lang.ClassCastException  e) {
					Log.e("mCamView-LiveVideoActivity", "motion event error!!!");
				}
        		
            	// Dragging pans the picture only while it is digitally scaled. Touches outside the
            	// rendered video area, offset by titleBarHeight and x_shift, are ignored.
            	if ((mode == 1) && video_digital_scaled) {
            		Log.e("mCamView-LiveVideoActivity", "titleBarHeight = " + titleBarHeight);  		
            		if(e1_y < titleBarHeight) {
            			Log.e("mCamView-LiveVideoActivity", String.format("e1_y %f < titleBarHeight %d, ignore!", e1_y, titleBarHeight));
            			return false;
            		}
            		
            		if(e1_y > (rendered_height + titleBarHeight)) {
            			Log.e("mCamView-LiveVideoActivity", String.format("e1_y %f > titleBarHeight %d + rendered_height %f, ignore!", e1_y, titleBarHeight, rendered_height)); 
            			return false;
            		}            		
            		
            		if(e1_x < x_shift) {
            			Log.e("mCamView-LiveVideoActivity", String.format("e1_x %f < x_shift %f, ignore", e1_x, x_shift)); 
            			return false;
            		}
            		
            		if(e1_x > (rendered_width + x_shift)) {
            			Log.e("mCamView-LiveVideoActivity", String.format("e1_x %f > x_shift %f + rendered_width %f, ignore", e1_x, x_shift, rendered_width));
                    	return false;
            		}
            		
    				e2_x = event.getX();
    				e2_y = event.getY();
    				
    				x_delta = e2_x - e1_x;
					y_delta = e2_y - e1_y;
					x_delta_abs = Math.abs(x_delta);
					y_delta_abs = Math.abs(y_delta);      
					
					// A move is ignored only when it is below the minimum on both axes.
					if(x_delta_abs < swipe_x_min_distance &&
							y_delta_abs < swipe_y_min_distance) {
						Log.e("mCamView-LiveVideoActivity", "moved distance too small, ignore!");
						return false;
					}
					
					direction = 5;
			        speed = 1;
					
					// Only the dominant axis moves the view.
					if(x_delta_abs < y_delta_abs) {
						// up or down
						float movement = (y_delta_abs / zoomValue[current_zoom_index]);			
						if(0 < y_delta) { // down
							direction = 6;		
							NativeGSSc.native_gl_move(0,-movement);
						} else { // up
							direction = 7;
							NativeGSSc.native_gl_move(0,movement);
						}		
					}else{
						// left or right
						float movement = (x_delta_abs / zoomValue[current_zoom_index]);		
						if(0 < x_delta) { // right	
							direction = 8;
							NativeGSSc.native_gl_move(-movement,0);
						} else { // left
							direction = 9;
							NativeGSSc.native_gl_move(movement,0);
						}
					}				
					// The start point moves to the current point so each MOVE applies only the new
					// distance.
					e1_x = e2_x;
					e1_y = e2_y; 
                }
            	else if (mode == 2) {                 			
            		if (newDist >= oldDist) { // Zoom in
            			// A camera with optical zoom gets an in/out command on every move event
            			// instead of the digital steps.
            			if (1 == optical_pic) {
            				OpticalZoom = 1;
            				panTiltZoomCamear(OpticalZoom);
            				Log.i("mCamView-LiveVideoActivity", "zoom in");
            			} else {
            				// One digital step needs 30 px more spread. oldDist is reset only
            				// after a step, so small jitters add up until they pass 30.
            				if(30 < (newDist - oldDist)) {
            					
            					current_zoom_index ++;            				
	            				previous_zoom_state_in = true;
	            				skip_zoom_out_once = false;
	            				
	            				if(current_zoom_index > 8) {
	            					current_zoom_index = 8;
	            				}
	            				
	            				video_digital_scaled = true;            				
	            				oldDist = newDist;
            				}           				
            			}

            		}else{ // Zoom out
            			if (1 == optical_pic) {
            				OpticalZoom = 0;
            				panTiltZoomCamear(OpticalZoom);
            				Log.i("mCamView-LiveVideoActivity", "zoom out");
            			} else {
            				if(30 < (oldDist - newDist)) {
		            			current_zoom_index --;							
								skip_zoom_out_once = false;
								
								// The first zoom-out after zooming in lowers the index but skips
								// the rescale below.
								if(previous_zoom_state_in) {
									
									skip_zoom_out_once = true;
								}
								previous_zoom_state_in = false;
								
								if(current_zoom_index < 0) {
									current_zoom_index = 0;									
								}		
								
								oldDist = newDist;
            				}           				
            			}            			            			
            		}
            		
            		// Rescales to the current level. In optical mode the index is left unchanged,
            		// so this reapplies the same scale.
            		if(!skip_zoom_out_once || 0 == current_zoom_index) {      
                    	NativeGSSc.native_gl_scale(zoomValue[current_zoom_index]);
            		}
            	}else{
            		e2_x = event.getX();
    				e2_y = event.getY();
            	}
            	
                Log.e("mCamView-LiveVideoActivity", String.format("ACTION_MOVE-- e1 = (%f, %f); " +
        						"e2 = (%f, %f), onFling()",	e1_x, e1_y,	e2_x, e2_y));
        		break;
        	}
        
        	case MotionEvent.ACTION_UP: {       
        		if(Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            		long pressDuration = System.currentTimeMillis() - pressStartTime;
            		
                	if(MCamView.support_new_live_ui) {
                		up_e1_x = event.getX();
            			up_e1_y = event.getY();
            			Log.i("mCamView-LiveVideoActivity", String.format("pressDuration = %d touch x = %f, touch x = %f",
                				pressDuration,Math.abs(e2_x - e1_x), Math.abs(e2_y - e1_y)));
            			
            			int MOVE_THRESHOLD = 40;            			
                        // Moves under 40 px on both axes count as a tap.
                        if(MOVE_THRESHOLD > Math.abs(down_e1_x - up_e1_x) && 
                        		MOVE_THRESHOLD > Math.abs(down_e1_y - up_e1_y)){
                        	Log.i("mCamView-LiveVideoActivity", "touch up 1");
                        	// A tap toggles the landscape controls
                        	if(4 != buttonlayout_landspace.getVisibility() &&
                        		8 != buttonlayout_landspace.getVisibility()){
                        		Log.i("mCamView-LiveVideoActivity", "touch up 2");
                        		icon_feature_layout_landspace.setVisibility(View.INVISIBLE);
                        		buttonlayout_landspace.setVisibility(View.INVISIBLE);                        		
                        	}else{
                        		icon_feature_layout_landspace.setVisibility(View.VISIBLE);
                        		buttonlayout_landspace.setVisibility(View.VISIBLE);
                        	}                                   	
                        }                        
                	}else{
                		// The legacy UI shows the buttons only for a press under 200 ms whose
                		// start point never moved.
                		if (pressDuration < 200 && e1_x == down_e1_x) {		
                			Log.i("mCamView-LiveVideoActivity", String.format("pressDuration = %d", pressDuration));
                			landspacebutton.setVisibility(View.VISIBLE);
                		}
                	}
            	}
        		
        		// Back at the base zoom level, digital scaling ends and touches go to the gesture
        		// detector again.
        		if(video_digital_scaled && current_zoom_index <= 0) {
					video_digital_scaled = false;
				}

        		mode = 0;		
        		Log.e("mCamView-LiveVideoActivity", String.format("ACTION_UP-- e1 = (%f, %f); e2 = (%f, %f), onFling()", e1_x, e1_y, e2_x, e2_y));
        		break;
        	}
        
        	case MotionEvent.ACTION_POINTER_UP: {
        		mode = 0;
        		Log.e("mCamView-LiveVideoActivity", String.format("ACTION_POINTER_UP-- e1 = (%f, %f), onFling()", e1_x, e1_y));
        		break;
        	}

        	case MotionEvent.ACTION_CANCEL: {
        		Log.e("mCamView-LiveVideoActivity", String.format("ACTION_CANCEL-- e1 = (%f, %f), onFling()", e1_x, e1_y));
        		break;
        	}

        	case MotionEvent.ACTION_OUTSIDE: {
        		Log.e("mCamView-LiveVideoActivity", "out side===");
        		break;
        	}
        }
        
        // Hook up zooming/panning with onTouchEvent
        return video_digital_scaled ? true : gestureDetector.onTouchEvent(rawEvent);
	}

    private float spacing(WrapMotionEvent event) {
        float x = 0f;
        float y = 0f;
        try
        {
	        // With two pointers this is the distance between them. Otherwise it is the first
	        // pointer's distance from the origin.
	        if (2 == event.getPointerCount()) {
	            x = event.getX(0) - event.getX(1);
	            y = event.getY(0) - event.getY(1);
	        }
	        else
	        {
	        	x = event.getX(0);
	            y = event.getY(0);
	        }
        }
        catch(ClassCastException e){
        	Log.e("mCamView-LiveVideoActivity", "motion event error!!!");
        }
        return FloatMath.sqrt(x * x + y * y);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("mCamView-LiveVideoActivity", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);

        /* Checks the orientation of the screen */
        if (MCamView.support_new_live_ui) {}
		else if (connectionInfoLayout == null)
			connectionInfoLayout = (LinearLayout) findViewById(R.id.connectionInfoLayout);

		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			// Rendering has not started yet, so the screen is forced back to portrait.
			if ( !start_rendering)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
			
			buttonlayout = ((RelativeLayout) findViewById(R.id.buttonlayout));
			buttonlayout.setVisibility(View.GONE);

		
			if (MCamView.support_new_live_ui) {
				portaitbutton_rl.setVisibility(View.INVISIBLE);
				buttonlayout_landspace.setVisibility(View.INVISIBLE);
				icon_feature_layout.setVisibility(View.GONE);
				temperaturelayout.setVisibility(View.GONE);
				icon_feature_layout_landspace.setVisibility(View.INVISIBLE);
				temperature_chart_layout.setVisibility(View.GONE);
				landspace_SB_layout = (RelativeLayout) LiveVideoActivity.this
						.findViewById(R.id.seekbarLayout_landspace);
				mViewPager.setVisibility(View.GONE);
			}
			else {
				connectionInfoLayout.setVisibility(View.INVISIBLE);
				landspace_SB_layout = (RelativeLayout) LiveVideoActivity.this
						.findViewById(R.id.seekbar2_Layout);
				portaitbutton.setVisibility(View.INVISIBLE);
				landspacebutton.setVisibility(View.VISIBLE);
			}
			
			// The volume bar shows only when audio_command_control is 1. Otherwise it is hidden
			// while not recording, and left as it is while recording.
			if (audio_command_control != 1) {
				if ( !isRecording ) {
					landspace_SB_layout.setVisibility(View.INVISIBLE);
					SB_layout.setVisibility(View.INVISIBLE);
					// The stored volume step volumeStep maps onto the seek bar in steps of 10.
					volumeSeekBar2.setProgress(volumeStep * 10);
				}
			} else {
				landspace_SB_layout.setVisibility(View.VISIBLE);
				SB_layout.setVisibility(View.INVISIBLE);
			}

		} else {
            if (MCamView.support_new_live_ui) {}
			else
				connectionInfoLayout.setVisibility(View.VISIBLE);

		
			if (MCamView.support_new_live_ui) {
				icon_feature_layout.setVisibility(View.VISIBLE);
				buttonlayout_landspace.setVisibility(View.GONE);
				temperaturelayout.setVisibility(View.VISIBLE);
				icon_feature_layout_landspace.setVisibility(View.GONE);
				temperature_chart_layout.setVisibility(View.INVISIBLE);
				mViewPager.setVisibility(View.VISIBLE);
			}
			
			if (audio_command_control != 1) {
				if ( !isRecording ) {
					SB_layout.setVisibility(View.INVISIBLE);
					landspace_SB_layout.setVisibility(View.INVISIBLE);
				}
			} else {
				SB_layout.setVisibility(View.VISIBLE);
				landspace_SB_layout.setVisibility(View.INVISIBLE);
				volumeSeekBar.setProgress(volumeStep * 10);
			}

			buttonlayout = ((RelativeLayout) LiveVideoActivity.this
					.findViewById(R.id.buttonlayout));
			buttonlayout.setVisibility(View.VISIBLE);
			if (MCamView.support_new_live_ui) {
				portaitbutton_rl.setVisibility(View.VISIBLE);}
			else {
			portaitbutton.setVisibility(View.VISIBLE);
			landspacebutton.setVisibility(View.INVISIBLE);
			}
		}

	}

        private void stopConnection() {
        // Setting this first makes the port 6666 audio thread leave its loop within one 300 ms
        // receive timeout.
        end_6666 = true;
        Log.i("mCamView-LiveVideoActivity", "stopConnection");
        if ( mHandler != null)
            mHandler.removeCallbacks(mUpdateConnectionInfoTask);
        int pkt_len = 25;
        // The camera id must be at least 9 ASCII bytes long, or the copy below throws
        // ArrayIndexOutOfBoundsException.
        byte[] camid_array = EncodingUtils.getAsciiBytes(this.cd.camId);
        byte msg[];
        // The 25-byte stop request starts with the magic 0xAB 0xCD and a big-endian length of 21
        // at bytes 2..3, which is 25 minus the 4 header bytes. Byte 4 is format version 1, and the
        // message ends with 0xFE.
        msg = new byte[pkt_len];
        msg[0] = (byte)0xAB;
        msg[1] = (byte)0xCD;
        msg[2] = 0;
        msg[3] = (byte)21;
        msg[4] = 1;// version
        msg[5] = 9;
        msg[6] = 1;
        msg[7] = 1;
        msg[8] = 0;
        msg[9] = 2;
        msg[10] = 10;
        msg[11] = camid_array[0];
        msg[12] = camid_array[1];
        msg[13] = camid_array[2];
        msg[14] = camid_array[3];
        msg[15] = camid_array[4];
        msg[16] = camid_array[5];
        msg[17] = camid_array[6];
        msg[18] = camid_array[7];
        msg[19] = camid_array[8];
        msg[20] = 0;
        msg[21] = 3;
        msg[22] = 1;
        msg[23] = 0;
        msg[24] = (byte)0xFE;
        try
        {
        	InetAddress local = InetAddress.getByName("127.0.0.1");
        	int serverPort = 6037;
        	DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
        	try {
			sock_6037.send(p); // this might cause null pointer exception

        		// end and native_end() are reached only when the send succeeds. If it throws an
        		// IOException they are skipped here, and onDestroy sets end afterward.
        		end = true;
        		Log.i("mCamView-LiveVideoActivity", "Stop request sent!");
        		NativeGSSc.native_end();
        		} catch (IOException ie){
        			Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
        		}       
        }
        catch(UnknownHostException uhe)
        {
        	Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());        	
        }
    }

    @Override
    protected void onDestroy() {
    	// Unregistering only when a receiver exists avoids an IllegalArgumentException for one
    	// that was never registered.
    	if(networkStateReceiver!= null)this.unregisterReceiver(this.networkStateReceiver);
    	stopConnection();
    	end_6666 = true;
    	end = true;
    	T.cancel();
    	// closed after the talk and recording tasks that onBackPressed queued
    	final DatagramSocket own6037 = current_sessionID == sessionID ? sock_6037 : null;
    	if (own6037 != null) new AsyncTask<Void, Void, Void>() {
    		@Override
    		protected Void doInBackground(Void... v) { own6037.close(); return null; }
    	}.execute();

    	if(mmHandler!=null)mmHandler.removeCallbacksAndMessages(null);
    	if(dialog != null) 
    	{
			if( dialog.isShowing())
			{
				dialog.dismiss();
			}
			dialog = null;
		}
        Log.i("mCamView-LiveVideoActivity", "onDestroy");
        super.onDestroy();
    }

    public static void create_audio(){
			// The size of the first audio packet picks the sample rate: under 2304 bytes it plays
			// at 8000 Hz, otherwise at 32000 Hz. In both cases the track buffer is four times the
			// minimum buffer size.
			if( audio_recvdBytes < 2304){
				minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, minBufferSize << 2,
						AudioTrack.MODE_STREAM);
				// At 8000 Hz a period of 700 frames fires about every 87.5 ms. At 32000 Hz a
				// period of 280 frames fires about every 8.75 ms.
				audioPlayer.setPositionNotificationPeriod(700);
			}
			else{
				minBufferSize = AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 32000,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, minBufferSize << 2,
						AudioTrack.MODE_STREAM);
				audioPlayer.setPositionNotificationPeriod(280);
			}

}

	private void startAudioPlayback() {
		Thread t;
		t = new Thread() {
			@Override
			public void run() {
				socket_6666 = null;
				int overallBytes = 0;
				byte[] ptsms_byte = new byte[8];
				try {
					boolean create_audio_first = true;
					Log.i("mCamView-LiveVideoActivity", "Thread listen on 6666 start!");
                    // Creating the socket unbound lets SO_REUSEADDR be set before bind, so a new
                    // thread can rebind port 6666 while an earlier socket is still closing.
                    socket_6666 = new DatagramSocket(null);
                    socket_6666.setReuseAddress(true);
                    socket_6666.setBroadcast(false);
                    socket_6666.bind(new InetSocketAddress(6666));
                    
					byte[] buf = new byte[2400];
					DatagramPacket packet = new DatagramPacket(buf, buf.length);
					// The 300 ms timeout turns a blocking receive into a loop that rechecks
					// end_6666. Each timeout is caught as an InterruptedIOException and the loop
					// goes round again.
					socket_6666.setSoTimeout(300);

					while( !LiveVideoActivity.this.end_6666){
						try {
							socket_6666.receive(packet);
							audio_recvdBytes  = packet.getLength();
							if (create_audio_first){// the size of the first packet picks the sample rate
								create_audio();
								create_audio_first = false;
							}
									int pcmBytes;
							if(audio_recvdBytes >= 8) {
								if( audio_recvdBytes < 2304) pcmBytes = 800;
								else pcmBytes = 288;
							// The last 8 bytes of each packet are a timestamp, so only the first
							// length minus 8 bytes are written as PCM. Packets shorter than 8
							// bytes are dropped.
							audioPlayer.write(buf, 0, audio_recvdBytes - 8);
							if (audioPlayStarted == false) {
									overallBytes += (audio_recvdBytes - 8);
								audioPlayStarted = true;
									// When audio_command_control is 1 the track is filled but not
									// started, and the state is still marked as supported.
									if( audio_command_control != 1 )
									audioPlayer.play();
									audio_supported_state = 1;
									audioPlayer
											.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
												@Override
												public void onPeriodicNotification(
														AudioTrack track) {
													try {
														// Timestamps are queued in arrival order, one per
														// packet. Each periodic notification hands the
														// oldest one to the native side, and an empty queue
														// gives null, which is skipped.
														Long used_audio_ptsms = aduio_ptsms_Q
																.poll();
														if (used_audio_ptsms != null){
															/* Deliver this audio_ptsms_time to gssc*/
																	NativeGSSc.native_to_gssc_audio_ptsms_time(
																	used_audio_ptsms);
														}
													} catch (NoSuchElementException e) {
														// If the queue throws while being polled, it is
														// replaced by a copy of itself.
														aduio_ptsms_Q = new ConcurrentLinkedQueue<Long>(
																aduio_ptsms_Q);
													}
												}

												@Override
												public void onMarkerReached(
														AudioTrack track) {
												}
											});
								}
									 f_size += pcmBytes;

									/*
									 * audio pts-ms logic: the last 8 bytes of
									 * each packet hold its 64-bit timestamp
									 */
									if (audioPlayStarted == true) {
										int byte_number = 0;
										for( int n = audio_recvdBytes - 8; n < audio_recvdBytes; n++){
											ptsms_byte[byte_number] = buf[n];
											byte_number++;
										}
									 long read_audio_ptsms = byteArrayTolong(ptsms_byte);
									 aduio_ptsms_Q.offer(read_audio_ptsms);
									}
							}
						} catch (InterruptedIOException iioe) {
						}
					}
					
					audioPlayer.flush();
					audioPlayer.stop();
					audioPlayer.release();
					audioPlayer = null;
				} catch (Exception e) {
					Log.e("mCamView-LiveVideoActivity", "S audio: Error: " + e);
				}finally{
					// This runs when the loop exited through an exception before the release
					// above, so the track is still freed. The track is shared and static.
					if(audioPlayer != null){
						try{
							audioPlayer.flush();
							audioPlayer.stop();
							audioPlayer.release();
							audioPlayer = null;
						}catch(IllegalStateException e){
							e.printStackTrace();
						}
					}
					
					if (socket_6666!= null) {
                        try {
                            // The socket is closed before the disconnect check, so the disconnect
                            // runs only if isConnected still reports true after close.
                            if (! socket_6666.isClosed()) socket_6666.close();
                            if( socket_6666.isConnected()) socket_6666.disconnect();
                        } catch(Exception e){
                            
                        }
						socket_6666 = null;
					}
					Log.i("mCamView-LiveVideoActivity", "Thread listen on 6666 ended!");
				}
			}
		};
		t.start();
	}

    @Override
    protected void onPause()
    {
    	  Log.i("mCamView-LiveVideoActivity", "onPause");
    	 if( disconnect.isClickable()) 
	      disconnect.setPressed(true);

   	      super.onPause();
    }

    @Override
    protected void onStop()
    {
        isApplicationSentToBackground(this);
    	Log.i("mCamView-LiveVideoActivity", "onStop");
    	super.onStop();
    }

    public static boolean isApplicationSentToBackground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // If another package's activity is on top, the app treats itself as sent to the
            // background and exits the whole process.
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                Log.i("mCamView-LiveVideoActivity", "true");
                ControlProcess.getInstance().exit();
            	return true;
            }
        }
        Log.i("mCamView-LiveVideoActivity", "false");
        return false;
    }

    @Override
    protected void onResume()
    {
    	Log.i("mCamView-LiveVideoActivity", "onResume");
        // The callback is removed first so that repeated resumes never queue more than one update
        // task.
        mHandler.removeCallbacks(mUpdateConnectionInfoTask);
        mHandler.postDelayed(mUpdateConnectionInfoTask, 1000);
    	super.onResume();
    }

	int parsePlayReply(byte pkt[])
    {
    	int failedReason = 1;
    	byte responseCode = 1;
    	
    	if(pkt[0] != (byte)0xAB || pkt[1] != (byte)0xCD)
    	{
    		Log.e("mCamView-LiveVideoActivity", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", 
    				pkt[0], pkt[1]));
    		// Negative returns mark malformed replies (-1 bad magic, -2 bad version, -3 wrong
    		// message type). 0 means play success, and a positive value is the camera's failure
    		// reason.
    		failedReason = -1;
    		return failedReason;
    	}
    	
    	if(1 != pkt[4])
    	{
    		Log.e("mCamView-LiveVideoActivity", String.format("message format version %d incorrect", pkt[4]));
    		failedReason = -2;
    		return failedReason;
    	}
    	
    	int model_id = -1;
		if(4 == pkt[5])
    	{
			int dataLen = toUnsigned(pkt[2]);
			dataLen <<= 8;
			dataLen += toUnsigned(pkt[3]); 
    		int i = 6;
    		// The header length at bytes 2..3 is big-endian, e.g. 0x00 0x15 gives 21. Clamping to
    		// pkt.length keeps a header that claims more than the buffer holds from walking past
    		// its end.
    		int limit = Math.min(dataLen, pkt.length);
    		// Each variable is a type byte at i, a length byte at i+1 and its value from i+2, so i
    		// advances by length + 2. A length of 0 still moves i forward by 2, so the loop always
    		// ends.
    		while(i + 1 < limit)
    		{
    			switch(pkt[i])
    			{    			
    				case 40: // model id
    					if (i + 2 < pkt.length)
    						model_id = toUnsigned(pkt[i + 2]);
    					break;
    				case 9: // play response code
    					if (i + 2 < pkt.length)
    						responseCode = pkt[i + 2];
    					break;
    				case 10: // play failed reason
    					if (i + 2 < pkt.length)
    						failedReason = pkt[i + 2];
    					break;
    				case 1:
    					break;
    				case (byte)0x9C: // current IP
    					if (i + 5 >= pkt.length)
    						break;
    					camera_ip_addr = String.format(
    							toUnsigned(pkt[i + 2]) + "." + 
    							toUnsigned(pkt[i + 3]) + "." + 
    							toUnsigned(pkt[i + 4]) + "." + 
    							toUnsigned(pkt[i + 5]));
    					Log.d("mCamView-LiveVideoActivity", String.format("Current IP =  %d, %d,%d, %d", 
    							pkt[i + 2], pkt[i + 3], pkt[i + 4], pkt[i + 5]));
    					break;
    				
    				case (byte)0xC4: // firmware version
    					if (i + 5 >= pkt.length)
    						break;
    					// The firmware version comes only from the last two value bytes, read
    					// big-endian, e.g. 0x01 0x02 gives 258. Bytes i+2 and i+3 are ignored.
    					this.cd.firmware_version = (toUnsigned(pkt[i+4]) << 8 ) + toUnsigned(pkt[i+5]);
    					if (MCamView.Debug_only)Log.i("mCamView-LiveVideoActivity", "GSS_VAR_FW_VERSION ====== " + this.cd.firmware_version);
    				break;    				
    				
    				case (byte)0xC5: // config version
    					if (i + 5 >= pkt.length)
    						break;
    					// The config version is the plain sum of four unsigned bytes, not a packed
    					// number, so 1,2,3,4 and 4,3,2,1 both give 10.
    					this.cd.config_version = toUnsigned(pkt[i+2]) + toUnsigned(pkt[i+3]) + toUnsigned(pkt[i+4]) + toUnsigned(pkt[i+5]);
    					if (MCamView.Debug_only)Log.i("mCamView-LiveVideoActivity", "GSS_VAR_CONFIG_VERSION ====== " + this.cd.config_version);
    				break;    				
    				
    				case (byte)0xC6: // client model id, a zero-terminated string
    					int tmpInt = i+2;
    					int j = 0;
    							
    					// The model id string stops at a zero byte or at the end of the packet,
    					// whichever comes first. If the first byte is zero, clientModelID keeps
    					// whatever value it had before.
    					while ( tmpInt + j < pkt.length && pkt[tmpInt + j] != 0 ) {
    						    if (j == 0) this.cd.clientModelID = String.format("%c",pkt[tmpInt + j]);
    						    else this.cd.clientModelID += (char)pkt[tmpInt + j];
    							j++;
    					}	
    					if (MCamView.Debug_only)Log.i("mCamView-LiveVideoActivity", "GSS_VAR_CLIENT_MODEL_ID ====== " + this.cd.clientModelID);
    					
    				break;    				
        				
    				default:
    					Log.e("mCamView-LiveVideoActivity", String.format("unknown variable 0x%x", pkt[i]));
    					break;
    			}	
    			i += Utility.toUnsigned(pkt[i + 1]) + 2;
    		}
    		Log.d("mCamView-LiveVideoActivity", "Parse done!");
    		// Any nonzero response code returns failedReason. It stays 1 when the reply carries no
    		// failure-reason variable, so the caller still sees a failure.
    		if(0 == responseCode)
    		{
    			// A model id of zero or less in the reply leaves the earlier modelID, starting at
    			// -1, unchanged.
    			if(model_id > 0)
    				modelID = model_id;
	    		if (LiveVideoActivity.this.PTZSupportedLevel() > 0)
	    			checkPtzStatusAgagin = true;
    			Log.i("mCamView-LiveVideoActivity", String.format("Play success! model_id = %d", modelID));
    			return 0;
    		}
    		else
    		{
	    		Log.e("mCamView-LiveVideoActivity", String.format("responseCode = %d, failedReason = %d", responseCode, (byte)failedReason));
	    		return failedReason;
    		}
    	}
		else
    	{
    		Log.e("mCamView-LiveVideoActivity", String.format("message type %d isn't GSS_MSG_PLAY_REP(%d)", pkt[5], 4));
    		failedReason = -3;
    		return failedReason;
    	}
    }
    
    int toUnsigned(byte data)
    {
    	// Adding the high bit and the low seven bits rebuilds 0..255 from a signed byte, e.g.
    	// (byte)0xC4 gives 128 + 68 = 196, the same as data & 0xFF.
    	int val = (data & 0x80); 
    	val += (data & 0x7F);
    	return val;
    }

    /**
     * Returns 1 when this camera's ID matches one of the given MAC addresses, 0 otherwise. A "*"
     * in the first entry matches every camera, so the list must not be empty. Every other entry
     * must have at least three hex groups left after the prefix is removed.
     */
    int convert_mac_to_camID(List mac)
    {
        String[] mac_id;
        int c1, c2, c3;
        int check_camID_can_upgrade = 0;
        
        if(mac.get(0).equals("*"))
        {
            check_camID_can_upgrade = 1;
        }
        else
        {
            for(int d=0; d<mac.size();d++)
            {
                // Strips the fixed prefix and keeps the last three hex octets. Each octet is
                // raised by one and written as three decimal digits. For example,
                // "00:1b:c7:0a:ff:01" gives 10+1, 255+1, 1+1, which is "011256002".
                mac_id = mac.get(d).toString().replaceAll("00:1b:c7:", "").split(":");
                c1 = Integer.parseInt(mac_id[0], 16);
                c2 = Integer.parseInt(mac_id[1], 16);
                c3 = Integer.parseInt(mac_id[2], 16);

                String mac_convert_to_camid = String.format("%03d", ++c1) + String.format("%03d", ++c2) + String.format("%03d", ++c3);
                // Only a match sets the flag, and the loop does not stop early, so every entry is
                // still logged.
                if(cd.camId.equals(mac_convert_to_camid))
                    check_camID_can_upgrade = 1;
                Log.i("mCamView-LiveVideoActivity", "mac_convert_to_camid = " + mac_convert_to_camid);
            }
        }
        return check_camID_can_upgrade;
    }
    
    /**
     * Returns -1 while modelID is still unset (-1), 1 or 2 for the listed models, and 0 for any
     * other model.
     */
    int PTZSupportedLevel() {
        int PTZLevel = 0;
        switch (modelID) {
            case -1: PTZLevel = -1; break;

            case 5:
            case 6:
            case 25:
            case 26:
            case 131:
            case 132:
            case 133:
            case 135:
            case 136:
            case 151:
            case 152:
                PTZLevel = 1;
                break;

            case 7:
            case 10:
            case 11:
            case 12:
                PTZLevel = 2;
                break;

            // unsupported
            default:
                PTZLevel = 0;
                break;
            }

        return PTZLevel;
    }

    /**
     * Sends a fixed 10-byte request to the local port 6037. The length field in bytes 2 and 3 is
     * 6, which is the packet length minus the 4 header bytes. sock_6037 must be open before this
     * call.
     */
    void checkPtzStatus()
    {
        int pkt_len = 10;
        byte[]msg = new byte[pkt_len];

        msg[0] = (byte) 0xAB;
        msg[1] = (byte) 0xCD;
        msg[2] = 0x00;
        msg[3] = 0x06;
        msg[4] = 0x01;
        msg[5] = 0x56;
        msg[6] = 0x01;
        msg[7] = 0x01;
        msg[8] = 0x00;
        msg[9] = (byte)0xFE;


        try {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            int serverPort = 6037;
            DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
            try {
                // A failed send is only logged, so the caller gets no sign that it failed.
                sock_6037.send(p);
                Log.i("mCamView-LiveVideoActivity", "checkPtzStatus sent!");
            } catch (IOException ie) {
                Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
            }
            
        } catch (UnknownHostException uhe) {
            Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
        }
    }

    /**
     * Shows current_temperature in both the portrait and landscape views. A temperature_type of 1
     * selects the converted value; any other value shows the raw reading.
     */
    private void notifyTemperature()
    {
        temp_show = String.valueOf(current_temperature);
        double temperature_value = Integer.parseInt(temp_show);
        if(1 == temperature_type)
        {
            // F -> C
            temp_tv.setText(new Integer((int)(((temperature_value-32)*5/9))).toString());
            temp_tv_landspace.setText(new Integer((int)(((temperature_value-32)*5/9))).toString());
            temp_uni.setText(R.string.c);
            temp_uni_landspace.setText(R.string.c);
        }
        else
        {
            temp_tv.setText(temp_show);
            temp_tv_landspace.setText(temp_show);
            temp_uni.setText(R.string.c);
            temp_uni_landspace.setText(R.string.c);
        }
    }

    /**
     * Asks for the online status of one camera through the local port 6037. It returns -1 if camid
     * is null or is not exactly 9 characters long. Otherwise it returns 0, even if the send fails.
     */
    public static int sendCheckOneCamIDsOnlineStatusRequst(String camid)
    {
        int returnValue = 0;

        if (null == camid || 9 != camid.length()) {
            Log.e("mCamView-LiveVideoActivity", "sendCheckOneCamIDsOnlineStatusRequst - camid is either null or len isn't 9");
            returnValue = -1;
        }
        else
        {
            int pkt_len = 22;
            byte[] msg = new byte[pkt_len];

            msg[0] = (byte) 0xAB;
            msg[1] = (byte) 0xCD;
            msg[2] = 0x00;
            // The length field is 18, which is the 22-byte packet minus the 4 header bytes.
            msg[3] = 0x12;
            msg[4] = 0x01;
            msg[5] = 0x13;
            msg[6] = 0x01;
            msg[7] = 0x01;
            msg[8] = 0x01;
            msg[9] = 0x02;
            msg[10] = 0x0A;

            // The 9 ID bytes fill offsets 11 to 19. If the ID encodes to more than 9 bytes, only
            // the first 9 are copied.
            System.arraycopy(camid.getBytes(), 0, msg, 11, 9);
            msg[20] = 0x00;
            msg[21] = (byte) 0xFE;
            try {
                InetAddress local = InetAddress.getByName("127.0.0.1");
                int serverPort = 6037;
                DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
                try {
                    sock_6037.send(p);

                    if (MCamView.Debug_only) {
                        Log.i("mCamView-LiveVideoActivity", String.format("Get CamID %s online status request sent!", camid));
                    }
                } catch (IOException ie) {
                    Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
                }
            } catch (UnknownHostException uhe) {
                Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
            }
        }

        return returnValue;
    }

    /**
     * Uses the same entry layout as showupgrade. Each entry of type 0xb1 sends its value byte to
     * mmmHandler as the message's what, so mmmHandler must be set before packets arrive. It
     * returns the last such value, or -1 if there is none.
     */
    int isMicControl(byte[] pkt, int msg_type) {
        int micValue = -1;
        if (pkt == null || pkt.length < 4) {
            return micValue;
        }
        // Big-endian payload length taken from bytes 2 and 3.
        int dataLen = ((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF);

        for (int i = 6; i < dataLen && i + 2 < pkt.length; i += 2 + Utility.toUnsigned(pkt[i + 1])) {
            switch (pkt[i]) {
                case (byte) 0xb1:
                    micValue = pkt[i + 2];
                    Message msg = mmmHandler.obtainMessage();
                    msg.what = micValue;
                    msg.sendToTarget();
                    break;
                default:
                    Log.e("mCamView-LiveVideoActivity", String.format("unknown variable 0x%x", pkt[i]));
                    break;
            }
        }

        return micValue;
    }

    /**
     * Builds the dialogs by id: 1 for the password, 2 for admin login, 3 for firmware upgrade, 4
     * for config upgrade, 5 for upgrade progress and 6 for reboot wait. It dismisses this.dialog
     * first, so that field must be non-null here. It also stops the buffering progress from being
     * shown again.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        show_buffer_progress = false;

        switch (id) {
            case set_password_dialog: {
                LayoutInflater factory_pw = LayoutInflater.from(this);
                final View pwView = factory_pw.inflate(R.layout.set_password_dialog, null);
                final EditText ipcam_pw = (EditText) pwView.findViewById(R.id.set_ipcam_password);
                final EditText ipcam_pw_confirm = (EditText) pwView.findViewById(R.id.set_ipcam_password_confirm);

                dialog = new AlertDialog.Builder(this).setTitle(R.string.lvideo_for_gen_change_pw_title)
                        .setView(pwView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                final int errMsg;

                                new_IPCPW = ipcam_pw.getText().toString();
                                new_IPCPW_confirm = ipcam_pw_confirm.getText().toString();

                                if (new_IPCPW.length() == 0) {
                                    MsgDialog md = new MsgDialog(LiveVideoActivity.this,
                                            R.string.warning,
                                            R.string.admin_video_pw_not_empty,
                                            false,
                                            R.string.ok,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Re-shows the password dialog after the warning so
                                                    // the user can try again. Cancel is the only way to
                                                    // leave without a valid password.
                                                    showDialog(set_password_dialog);

                                                }
                                            });
                                    md.Show();
                                } else if (new_IPCPW.equals(new_IPCPW_confirm)
                                        && !new_IPCPW.equals("lorex")
                                        && !new_IPCPW.equals("yescam")
                                        && (!SplashScreen.is_PCI || !new_IPCPW.equalsIgnoreCase("ipcam") || !MCamView.used_http)) {
                                    new SetOtherSettingsAdminlogTask().execute(cd.camId);
                                } else {
                                    // This check is case-sensitive, so a refused "IPCAM" gets the
                                    // general confirm-mismatch message.
                                    if (new_IPCPW.equals("lorex"))
                                        errMsg = R.string.lorex_please_change_password_to_something_other_tnan;
                                    else if (new_IPCPW.equals("ipcam"))
                                        errMsg = R.string.ipcam_please_change_password_to_something_other_tnan;
                                    else
                                        errMsg = R.string.admin_login_pwConfirm_error;

                                    MsgDialog md = new MsgDialog(LiveVideoActivity.this,
                                            R.string.warning,
                                            errMsg,
                                            false,
                                            R.string.ok,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    showDialog(set_password_dialog);

                                                }
                                            });
                                    md.Show();
                                }

                                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                mgr.hideSoftInputFromWindow(ipcam_pw.getWindowToken(), 0);

                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Runs finalization and garbage collection before closing the
                                // activity, which quits live view when the user will not set a
                                // password.
                                System.runFinalization();
                                Runtime.getRuntime().gc();
                                System.gc();
                                LiveVideoActivity.this.finish();
                            }
                        }).create();
                break;
            }
            case admin_login_dialog:
                LayoutInflater factory = LayoutInflater.from(this);
                final View textEntryView = factory.inflate(R.layout.authentication_dialog, null);
                final EditText admin_account = (EditText) textEntryView.findViewById(R.id.username_edit);
                final EditText admin_pw = (EditText) textEntryView.findViewById(R.id.password_edit);

                dialog = new AlertDialog.Builder(this).setTitle(R.string.authentication)
                        .setView(textEntryView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Admin_data[0] = admin_account.getText().toString();
                                Admin_data[1] = admin_pw.getText().toString();
                                
                                // The account name must not be empty. An empty password is
                                // allowed.
                                if (!Admin_data[0].equals("")) {
                                    new SetUpgradeTask().execute(cd.camId);
                                    // showDialog(DIALOG_PROGRESS) must run before mProgressDialog is used. The
                                    // first call creates the progress dialog and assigns that
                                    // field.
                                    showDialog(DIALOG_PROGRESS);
                                    mProgress = percentage;
                                    mProgressDialog.setProgress(0);
                                    mProgressHandler.sendEmptyMessage(0);
                                } else
                                {
                                    MsgDialog md = new MsgDialog(LiveVideoActivity.this, R.string.warning, R.string.authnotnull,
                                            false, R.string.ok, new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    showDialog(admin_login_dialog);

                                                }
                                            });
                                    md.Show();
                                }
                                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                mgr.hideSoftInputFromWindow(admin_account.getWindowToken(), 0);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                System.runFinalization();
                                Runtime.getRuntime().gc();
                                System.gc();
                                LiveVideoActivity.this.finish();
                            }
                        }).create();
                break;
            case FW_YES_NO_MESSAGE: {
                String dialog_title = "";
                // Both branches build the same title from the HTTP upgrade list, so
                // use_auto_upgrade must be a valid index into auto_upgrade_list_http.
                if (use_http_auto_upgrade == true) {
                    dialog_title = getResources().getString(R.string.lvideo_for_gen_fm_need_upgrade) + " v.0" +
                            CameraList.auto_upgrade_list_http.get(use_auto_upgrade).version +
                            " " + getResources().getString(R.string.lvideo_for_gen_upgrade_msg);
                } else {
                    dialog_title = getResources().getString(R.string.lvideo_for_gen_fm_need_upgrade) + " v.0" +
                            CameraList.auto_upgrade_list_http.get(use_auto_upgrade).version +
                            " " + getResources().getString(R.string.lvideo_for_gen_upgrade_msg);
                }

                if (SplashScreen.is_PCI) {
                    int button1_msg  = R.string.yes;
                    int button2_msg = R.string.remind_me_late;
                    int button3_msg = R.string.skip_this_version;
                    dialog = new AlertDialog.Builder(this).create();
                    final AlertDialog dialog1 = (AlertDialog) dialog;
                    dialog1.setIcon(R.drawable.alert_dialog_icon);
                    dialog1.setMessage(dialog_title);
                    dialog1.setButton(DialogInterface.BUTTON_POSITIVE,
                            getResources().getString(button1_msg),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // A null admin account means there are no stored credentials,
                                    // so the login dialog asks for them first. Its OK button then
                                    // starts the same upgrade.
                                    if (null == cd.admin_account)
                                        showDialog(admin_login_dialog);
                                    else {
                                        new SetUpgradeTask().execute(cd.camId);
                                        showDialog(DIALOG_PROGRESS);
                                        mProgress = percentage;
                                        mProgressDialog.setProgress(0);
                                        mProgressHandler.sendEmptyMessage(0);
                                    }
                                }
                            }
                    );
                    dialog1.setButton(DialogInterface.BUTTON_NEUTRAL,
                            getResources().getString(button2_msg),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    start_rendering = true;
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                    MCamView.upgrade_fm_status = true;
                                }
                            }
                    );
                    dialog1.setButton(DialogInterface.BUTTON_NEGATIVE,
                            getResources().getString(button3_msg),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton){

                                    {
                                        // Stores the offered version so that it is recorded as the
                                        // one the user chose to skip.
                                        cd.action_auto_upgrade = CameraList.auto_upgrade_list_http.get(use_auto_upgrade).version;
                                    }
                                    start_rendering = true;
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                    MCamView.upgrade_fm_status = true;
                                }
                            });

                    // Button views exist only after the dialog is shown, so the sizes are set here
                    // and not while the dialog is being built.
                    dialog1.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface dia) {
                            // change message font size ( also can replace the font style, color, etc.)
                            ((TextView) dialog1.findViewById(android.R.id.message)).setTextSize(15f);

                            // change button size
                            dialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(10f);
                            dialog1.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(10f);
                            dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(10f);
                        }
                    });

                } else {
                    dialog = new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(dialog_title)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (null == cd.admin_account)
                                        showDialog(admin_login_dialog);
                                    else {
                                        new SetUpgradeTask().execute(cd.camId);
                                        showDialog(DIALOG_PROGRESS);
                                        mProgress = percentage;
                                        mProgressDialog.setProgress(0);
                                        mProgressHandler.sendEmptyMessage(0);
                                    }
                                }
                            }).setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            {
                                                start_rendering = true;
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                                end = false;
                                                MCamView.upgrade_fm_status = false;
                                            }
                                        }
                                    }).create();
                }
                break;
            }
            case CONFIG_YES_NO_MESSAGE: {
                // The config version comes from auto_upgrade_list, not from the HTTP list used for
                // firmware. use_auto_upgrade must be a valid index into it.
                String dialog_title = getString(R.string.lvideo_for_gen_config_need_upgrade)
                        + " v." + CameraList.auto_upgrade_list.get(use_auto_upgrade).Config_version
                        + " " + getString(R.string.lvideo_for_gen_upgrade_msg);

                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(dialog_title)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (null == cd.admin_account) {
                                    showDialog(admin_login_dialog);
                                    // Marks this as a config upgrade whichever path starts it.
                                    config_open = 1;
                                } else {
                                    new SetUpgradeTask().execute(cd.camId);
                                    showDialog(DIALOG_PROGRESS);
                                    mProgress = percentage;
                                    mProgressDialog.setProgress(0);
                                    mProgressHandler.sendEmptyMessage(0);
                                    config_open = 1;
                                }
                            }
                        }).setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        start_rendering = true;
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                        end = false;
                                        MCamView.upgrade_config_status = false;
                                    }
                                }
                        ).create();
                break;
            }
            case DIALOG_PROGRESS:
                // Not cancelable, so the user cannot dismiss the dialog while the upgrade runs.
                // The range is 0 to 100 percent.
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setCancelable(false);
                String title = getResources().getString(R.string.upgrade_in_progress_please_do_not_close);
                SpannableString ss=  new SpannableString(title);
                RelativeSizeSpan rs = new RelativeSizeSpan(0.8f);
                // Shows the whole title at 80% of the normal text size.
                ss.setSpan(rs, 0, ss.length(), 0);
                mProgressDialog.setTitle(ss);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setMax(100);
                dialog = mProgressDialog;
                break;
            case REBOOT_WAIT_DIALOG:
                rebootWaitDialog = new ProgressDialog(this);
                rebootWaitDialog.setCancelable(false);
                rebootWaitDialog.setMessage(getText(R.string.admin_reboot));
                // The activity closes 45000 ms (45 s) after the reboot dialog is created, whether
                // or not the camera replies.
                Handler handler = new Handler();
                // close the activity once the camera has had time to reboot
                handler.postDelayed(new Runnable() {

                    public void run() {
                        rebootWaitDialog.dismiss();
                        // Both end flags are raised before finish so that other code checking them
                        // stops its work.
                        end_6666 = true;
                        end = true;
                        System.runFinalization();
                        Runtime.getRuntime().gc();
                        System.gc();
                        LiveVideoActivity.this.finish();
                    }
                }, 45000);
                dialog = rebootWaitDialog;
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    /**
     * Big-endian split into 4 bytes. For example, 258 gives {0, 0, 1, 2}, and 0x01020304 gives {1,
     * 2, 3, 4}. Negative numbers keep their two's-complement bytes.
     */
    public byte[] toByteArray(int number){
        int temp = number;
        byte[] ba = new byte[4];

        for (int i = ba.length - 1; i > -1; i--)  {
            ba[i] = new Integer(temp & 0xff).byteValue();
            temp = temp >> 8;  // shifting
        }

        return  ba;
    }

    /**
     * Reads an upgrade reply as type/length/value entries that start at offset 6. It returns 0 for
     * a missing packet or one shorter than 4 bytes.
     */
    int showupgrade(byte[] pkt, int msg_type) {

        status = 0;
        if (pkt == null || pkt.length < 4) {
            return status;
        }
        // The payload length is the big-endian value in bytes 2 and 3. The loop stops at that
        // length or at the end of the array, whichever comes first.
        int dataLen = ((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF);
        
        // The guard i + 2 < pkt.length keeps the read of the value byte at i + 2 inside the array.
        // The step skips the 2-byte header plus the unsigned length byte.
        for (int i = 6; i < dataLen && i + 2 < pkt.length; i += 2 + Utility.toUnsigned(pkt[i + 1]))
        {
            switch (pkt[i]) {
                case 9:
                    // Values are read as signed bytes, so a byte of 0x80 or above comes out
                    // negative.
                    upgrade_responseCode = (int) (pkt[i + 2]);
                    Log.i("mCamView-LiveVideoActivity", "upgrade_responseCode == " + upgrade_responseCode);
                    break;
                case 10:
                    upgrade_failedReason = (int) (pkt[i + 2]);
                    Log.i("mCamView-LiveVideoActivity", "upgrade_failedReason == " + upgrade_failedReason);
                    break;
                case 30:
                    // upgrade_failedReason is -1 until the first status entry or failure entry
                    // arrives. On the first status entry, any nonzero status is reported as 5, and
                    // the field is then set to 1. Later status entries pass through unchanged and
                    // reset percentage to -1.
                    if (upgrade_failedReason == -1)
                    {
                        status = (int)(pkt[i + 2]);
                        if (status != 0)
                        {
                            status = 5;
                        }
                        upgrade_failedReason = 1;
                    }
                    else
                    {
                        percentage = -1;
                        status = (int)(pkt[i + 2]);
                    }
                    Log.i("mCamView-LiveVideoActivity", "upgrade_status == " + status);
                    break;
                case 31:
                    percentage = (int) (pkt[i + 2]);
                    Log.i("mCamView-LiveVideoActivity", "percentage == " + percentage);
                    break;

                default:
                    break;
            }
        }
        Log.i("mCamView-LiveVideoActivity", "upgrade status = " + status);
        return status;
    }

    /**
     * Reads the first 8 bytes of b as a little-endian long; any bytes after the eighth are
     * ignored. For example, 01 00 00 00 00 00 00 00 gives 1. An array shorter than 8 bytes makes
     * getLong throw BufferUnderflowException.
     */
    public static long byteArrayTolong(byte[] b) 
	{
	    java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(b);
	    // A wrapped buffer starts big-endian, so the byte order has to be set before the read.
	    bb.order(ByteOrder.LITTLE_ENDIAN);
	    return bb.getLong();
	}
	
	/**
	 * Runs when the network comes back while a stream is shown. The old session cannot be resumed,
	 * so the user is told it was disconnected and the activity closes.
	 */
	@Override	
	public void networkAvailable()
	{  
			change_network_show_disconnect = false;
			
			// The flag has just been cleared, so only start_rendering decides this test. Clearing
			// start_rendering first means a second network callback for the same drop shows no
			// second dialog.
			if ( change_network_show_disconnect == false && start_rendering )
			{
				start_rendering = false;
				change_network_show_disconnect = true;
				// The progress dialog is dismissed first so it does not sit on top of the
				// disconnect message. dialog must already exist here.
				if(dialog.isShowing()) 
				{
				    dialog.dismiss();
				}
			MsgDialog md = new MsgDialog(this, R.string.disconnect, R.string.null_string, false, R.string.ok, new DialogInterface.OnClickListener() 
			   	{
	                   public void onClick(DialogInterface dialog, int id) 
	                   {
	                	   
	               		// Teardown order matters: two-way audio and an open recording are stopped
	               		// before the connection they use is closed.
	               		if( record_close_status == false )
	               			{
	               					if( button_status == 0 )
	               					{
	               						audio_command_control = 0;
	               						// Sends command 0 through support_two_way to turn off
	               						// two-way audio.
	               						new support_two_way().execute(cd.camId);
	               					}
	               					// Closing the recording runs as an async task. isWaitRecording
	               					// makes the connection shutdown and finish wait 500 ms so that
	               					// task can run first.
	               					if( 1 == record_status )
	               					{
	               						path = getFileStreamPath(cd.camId).toString();
	               						record_status = 0;
	               						new support_recording().execute(cd.camId);		               						
	               						isWaitRecording = true;
	               					}
	               				
	               				disconnect.setPressed(true);
	               				if( isRecording )
	               					stopRecording();
	                	   
		                	   
		                	   	end_6666 = true;
		                	   	end = true;
		                	   	bundle = new Bundle();		                	   	
		       					intent = new Intent();
		       					// The result carries the camera data and the source size back to
		       					// the caller. It has to be set before finish() so the caller
		       					// receives it.
		       					bundle.putSerializable("CameraData", cd);
		       					bundle.putSerializable("width", src_width);
		           				bundle.putSerializable("height", src_height);
		           				intent.putExtras(bundle);	
		           				setResult(resultCode, intent);
		           				
		           				// Stop the connection thread
		           				if ( isWaitRecording )
		           				{
		           					new Handler().postDelayed(new Runnable()
		           					{
		           					      @Override
		           					      public void run() 
		           					      {
		           					    	  stopConnection();
		           					      }
		           					}, 500);
		           				} 
		           				else
		           				{
		           					stopConnection();
		           				}
		        	           	if( push_play_status != null )
		        	           	{
		        	           		if( push_play_status.equals("open") )
		        	           		{
		        	           			Log.e("mCamView-LiveVideoActivity", "Screen turns ON!");
		        	           		}
		        	           	}
		           				
		           				// Drops every pending message and callback on gen_handler so none
		           				// of them runs after the activity finishes.
		           				if( gen_handler != null ) 
		           					gen_handler.removeCallbacksAndMessages(null);
		           				
		           				System.runFinalization();
		           				Runtime.getRuntime().gc();
		           				System.gc();
		           				
		           				if ( isWaitRecording )
		           				{
		           					// The button is disabled during the 500 ms wait so it cannot
		           					// start a second teardown.
		           					disconnect.setEnabled(false);
		           					new Handler().postDelayed(new Runnable()
		           					{
		           					      @Override
		           					      public void run() 
		           					      {
		           					    	  finish();
		           					      }
		           					}, 500);
		           				} 
		           				else
		           				{
		           					finish();
		           				}
	               			}		                	   
	                   	}});
				// A dialog cannot be shown on a finishing activity; the check goes through the
				// static runningInstance reference.
				if ( !runningInstance.isFinishing() )
				 {
					show_disconnect_dialog = true;
					md.Show();
				 }
				Log.d("mCamView-LiveVideoActivity", "Check network again!!  "+NetworkStateReceiver.connetced_name);
			}
	}

	/**
	 * This is the same teardown as networkAvailable, run when the network is lost while rendering.
	 * The order of steps and the 500 ms waits follow the same rules.
	 */
	@Override
	public void networkUnavailable() 
	{	
		change_network_show_disconnect = false;
		
		if ( change_network_show_disconnect == false && start_rendering )
		{
			start_rendering = false;
			change_network_show_disconnect = true;
		
			if(dialog.isShowing()) 
			{
			    dialog.dismiss();
			}
		MsgDialog md = new MsgDialog(this, R.string.disconnect, R.string.null_string, false, R.string.ok, new DialogInterface.OnClickListener() 
		   	{
                   public void onClick(DialogInterface dialog, int id) 
                   {
              		if( record_close_status == false )
           				{
                	   	if( button_status == 0 )
           				{
           					audio_command_control = 0;
           					new support_two_way().execute(cd.camId);
           				}
	   						
	   						if( 1 == record_status )
	   						{
	   							record_status = 0;
	   							path = getFileStreamPath(cd.camId).toString();
	   							new support_recording().execute(cd.camId);	
	   							isWaitRecording = true;
	   						}
               				
               				disconnect.setPressed(true);
               				if( isRecording )
               					stopRecording();
                	   
	                	   
	                	   	end_6666 = true;
	                	   	end = true;
	                	   	bundle = new Bundle();		                	   	
	       					intent = new Intent();
	       					bundle.putSerializable("CameraData", cd);
	       					bundle.putSerializable("width", src_width);
	           				bundle.putSerializable("height", src_height);
	           				intent.putExtras(bundle);	
	           				setResult(resultCode, intent);
	           				
	           				// Stop the connection thread
	           				if ( isWaitRecording )
	           				{
	           					new Handler().postDelayed(new Runnable()
	           					{
	           					      @Override
	           					      public void run() 
	           					      {
	           					    	  stopConnection();
	           					      }
	           					}, 500);
	           				} 
	           				else
	           				{
	           					stopConnection();
	           				}
	        	           	
	        	           	if( push_play_status != null )
	        	           	{
	        	           		if( push_play_status.equals("open") )
	        	           		{
	        	           			Log.e("mCamView-LiveVideoActivity", "Screen turns ON!");
	        	           		}
	        	           	}
	           				
	           				if( gen_handler != null ) 
	           					gen_handler.removeCallbacksAndMessages(null);
	           				
	           				System.runFinalization();
	           				Runtime.getRuntime().gc();
	           				System.gc();
	           				
	           				if ( isWaitRecording )
	           				{
	           					disconnect.setEnabled(false);
	           					new Handler().postDelayed(new Runnable()
	           					{
	           					      @Override
	           					      public void run() 
	           					      {
	           					    	  finish();
	           					      }
	           					}, 500);
	           				} 
	           				else
	           				{
	           					finish();
	           				}
           				}		                	   
                   	}});
					if ( !runningInstance.isFinishing() )
					{
						show_disconnect_dialog = true;
						md.Show();
					}
		}
		
		Log.d("mCamView-LiveVideoActivity", "network is disconnected");
	}
	
	public void check_on_same_network(String camera_ip)
	{
		int wifi_ip;
		String gateway_defalut, wifi_addr;
		boolean use_a_class=false,use_b_class=false,use_c_class=false;
		String[] gateway_data,mobile_data,camera_data;
		if( camera_ip.equals("0.0.0.0") )
		{
			show_change_pw = true;
			showDialog(set_password_dialog);	
			mGLView.onPause();
			if(audioPlayer!=null)
				audioPlayer.pause();
		}
		else
		{
			wifiManager = (WifiManager) 
		            this.getSystemService(Context.WIFI_SERVICE);
			wifiInfo = wifiManager.getConnectionInfo();
			dhcp = wifiManager.getDhcpInfo();
			
			// Pick the address class from the netmask, then compare that many leading octets
			gateway_defalut = Formatter.formatIpAddress(dhcp.netmask); 
			gateway_data = new String(gateway_defalut).split("\\.");
			if( 4 == gateway_data.length )
			{
				if( gateway_data[1].equals("0") )
					use_a_class = true;
				else if( gateway_data[2].equals("0") )
					use_b_class = true;
				else
					use_c_class = true;		
			}
				
			// Formatter.formatIpAddress reads the int in the same byte order that WifiManager
			// returns, so the octets line up with the dotted form of camera_ip.
			wifi_ip = wifiInfo.getIpAddress();
			wifi_addr = Formatter.formatIpAddress(wifi_ip);	
			
			mobile_data = new String(wifi_addr).split("\\.");
			camera_data = new String(camera_ip).split("\\.");
			
			// A camera address that does not have 4 parts, such as a hostname, falls to the else
			// branch and shows the same warning.
			if( 4 == mobile_data.length && 4 == camera_data.length )
			{
				if( use_c_class && mobile_data[0].equals(camera_data[0]) && mobile_data[1].equals(camera_data[1]) && mobile_data[2].equals(camera_data[2]) )
					camera_on_lan = true;
				else if( use_b_class && mobile_data[0].equals(camera_data[0]) && mobile_data[1].equals(camera_data[1]) )
					camera_on_lan = true;
				else if( use_a_class && mobile_data[0].equals(camera_data[0]) )
					camera_on_lan = true;
				else
					camera_on_lan = false;
				
				if( camera_on_lan )
				{
					show_change_pw = true;
					showDialog(set_password_dialog);	
					mGLView.onPause();
					if(audioPlayer!=null)
						audioPlayer.pause();
				}
				else
				{
					// Outside the LAN, the only choice is OK, which closes the activity.
					AlertDialog.Builder ab=new AlertDialog.Builder(this);
					
					ab.setMessage(R.string.admin_login_check_same_network);
					ab.setIcon(R.drawable.alert_dialog_icon);
					ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
					{
					      public void onClick(DialogInterface dialog, int id) 
					      {
					    	  	System.runFinalization();
							  	Runtime.getRuntime().gc();
							  	System.gc();
					    	  	finish();
					      }
					});
					AlertDialog alert = ab.create();
					alert.setTitle(R.string.warning);
					alert.show();	
				}
			}
			else
			{
				AlertDialog.Builder ab=new AlertDialog.Builder(this);
				
				ab.setMessage(R.string.admin_login_check_same_network);
				ab.setIcon(R.drawable.alert_dialog_icon);
				ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{
				      public void onClick(DialogInterface dialog, int id) 
				      {
				    	  System.runFinalization();
						  Runtime.getRuntime().gc();
						  System.gc();
					  	  finish();
				      }
				});
				AlertDialog alert = ab.create();
				alert.setTitle(R.string.warning);
				alert.show();
			}
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		Log.i("mCamView-LiveVideoActivity", "onPageScrollStateChanged");
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		Log.i("mCamView-LiveVideoActivity", "onPageScrolled "+"= "+arg0);
		
	}


	@Override
	public void onPageSelected(int arg0) {
	}

	/**
	 * Walks the view tree depth-first and sets the font on every TextView. EditText and Button are
	 * TextView subclasses, so the single cast covers all three. Other ViewGroups are searched
	 * recursively.
	 */
	public void setFont(ViewGroup viewTree, Typeface font) {
	    int childCnt = viewTree.getChildCount();

	    for (int i = 0; i < childCnt; i++) {
	        View v = viewTree.getChildAt(i);

	        if ((v instanceof TextView) || (v instanceof EditText) ||
	                (v instanceof Button)) {
	            ((TextView) v).setTypeface(font);
	        } else if (v instanceof ViewGroup)
	            setFont((ViewGroup) v, font);
	    }
	}
	
	/**
	 * Builds the day and month temperature charts into the c_graph and f_graph layouts. view, the
	 * data arrays, the headers and the label arrays must all be set first. Each call adds new
	 * graph views to the layouts, so calling it twice stacks the charts.
	 */
	public void show_X_Y()
	{	
			GraphViewSeries month_Series = new GraphViewSeries(data_month);
		 	
		 	GraphView graphView_month = new LineGraphView(this , month_header);
		 	
		 	graphView_month.addSeries(month_Series);

		 	((LineGraphView) graphView_month).setDrawBackground(true);
		 	
		 	graphView_month.setBackgroundColor(getResources().getColor(R.color.temperature_chart_blue));
		 	graphView_month.getGraphViewStyle().setHorizontalLabelsColor(getResources().getColor(R.color.temperature_chart_gray));
		 	graphView_month.getGraphViewStyle().setVerticalLabelsColor(getResources().getColor(R.color.temperature_chart_gray));
		 	graphView_month.getGraphViewStyle().setGridColor(getResources().getColor(R.color.white));
		 	
		 	layout_month = ((LinearLayout) view.findViewById(R.id.c_graph2_live));
		 	
		 	layout_month.addView(graphView_month);
		 	
		 	// setManualYAxisBounds takes the maximum first and the minimum second.
		 	graphView_month.setManualYAxisBounds(month_high_temp, month_low_temp);
		 	graphView_month.setHorizontalLabels(month_x_array);
		 	graphView_month.setVerticalLabels(month_y_array);
		 	
		 	
		 	
		 	
		 	GraphViewSeries example_day = new GraphViewSeries(data_day);
		 	
		 	GraphView graphView_day = new LineGraphView(this , day_header);
		 	
		 	graphView_day.addSeries(example_day);
		 	((LineGraphView) graphView_day).setDrawBackground(true);
		 	
		 	graphView_day.setBackgroundColor(getResources().getColor(R.color.temperature_chart_blue));
		 	graphView_day.getGraphViewStyle().setHorizontalLabelsColor(getResources().getColor(R.color.temperature_chart_gray));
		 	graphView_day.getGraphViewStyle().setVerticalLabelsColor(getResources().getColor(R.color.temperature_chart_gray));
		 	graphView_day.getGraphViewStyle().setGridColor(getResources().getColor(R.color.white));
		 	
		 	layout_day = ((LinearLayout) view.findViewById(R.id.c_graph1_live));
		 	
		 	layout_day.addView(graphView_day);
		 	
		 	graphView_day.setManualYAxisBounds(day_high_temp, day_low_temp);
		 	graphView_day.setHorizontalLabels(day_x_array);
		 	graphView_day.setVerticalLabels(day_y_array);
		 	

		 	
		 	


		 	
		 	GraphViewSeries f_month_Series = new GraphViewSeries(f_data_month);
		 	
		 	GraphView f_graphView_month = new LineGraphView(this , month_header);
		 	
		 	f_graphView_month.addSeries(f_month_Series);

		 	((LineGraphView) f_graphView_month).setDrawBackground(true);
		 	
		 	f_graphView_month.setBackgroundColor(getResources().getColor(R.color.temperature_chart_blue));
		 	f_graphView_month.getGraphViewStyle().setHorizontalLabelsColor(getResources().getColor(R.color.temperature_chart_gray));
		 	f_graphView_month.getGraphViewStyle().setVerticalLabelsColor(getResources().getColor(R.color.temperature_chart_gray));
		 	f_graphView_month.getGraphViewStyle().setGridColor(getResources().getColor(R.color.white));
		 	
		 	f_layout_month = ((LinearLayout) view.findViewById(R.id.f_graph2_live));
		 	
		 	f_layout_month.addView(f_graphView_month);

		 	// The f_ month chart starts hidden; only the c_ charts are visible at first.
		 	f_layout_month.setVisibility(View.INVISIBLE);
		 	
		 	
		 	f_graphView_month.setManualYAxisBounds(f_month_high_temp, f_month_low_temp);
		 	// The f_ charts reuse the same x labels as the c_ charts; only their y labels and
		 	// bounds differ.
		 	f_graphView_month.setHorizontalLabels(month_x_array);
		 	f_graphView_month.setVerticalLabels(f_month_y_array);
		 	
		 	GraphViewSeries f_example_day = new GraphViewSeries(f_data_day);
		 	
		 	GraphView f_graphView_day = new LineGraphView(this , day_header);
		 	
		 	f_graphView_day.addSeries(f_example_day);
		 	((LineGraphView) f_graphView_day).setDrawBackground(true);
		 	
		 	f_graphView_day.setBackgroundColor(getResources().getColor(R.color.temperature_chart_blue));
		 	f_graphView_day.getGraphViewStyle().setHorizontalLabelsColor(getResources().getColor(R.color.temperature_chart_gray));
		 	f_graphView_day.getGraphViewStyle().setVerticalLabelsColor(getResources().getColor(R.color.temperature_chart_gray));
		 	f_graphView_day.getGraphViewStyle().setGridColor(getResources().getColor(R.color.white));
		 	
		 	f_layout_day = ((LinearLayout) view.findViewById(R.id.f_graph1_live));
		 	
		 	f_layout_day.addView(f_graphView_day);
		 	
		 	f_graphView_day.setManualYAxisBounds(f_day_high_temp, f_day_low_temp);
		 	f_graphView_day.setHorizontalLabels(day_x_array);
		 	f_graphView_day.setVerticalLabels(f_day_y_array);
	
	}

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
			int message_length = ((msg[2] & 0xFF) << 8) + (msg[3] & 0xFF);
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

	private class GetTemperatureInfoTask extends AsyncTask<String,Void, byte[]> {
		@Override
		protected byte[] doInBackground(String... tempstr) {
			String camid = tempstr[0];
			byte[] rsp = null;
			try {
				// This uses the shared static socket, which this task does not create. If it is
				// still null, the NullPointerException is caught below and the task returns null.
				sock_6037.setSoTimeout(10000);
				// Bytes 11 to 19 take the first nine ASCII bytes of the camera id. A shorter id
				// throws ArrayIndexOutOfBoundsException, which none of the catches handle.
				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				int pkt_len = 25;
				byte[] msg = new byte[pkt_len];

				msg[0] = (byte)0xAB; 
				msg[1] = (byte)0xCD;

				msg[2] = 0;
				// Bytes 2 and 3 hold the big-endian length, 21, which is the packet size of 25
				// minus the 4-byte header.
				msg[3] = (byte)21;
				msg[4] = 1;
				msg[5] = (byte)158;
				//Session id
				msg[6] = 1;
				msg[7] = 1;
				//Channel no
				msg[8] = (byte)( settings_channel_number);
				//camera id
				msg[9] = 2;
				msg[10] = 10; 
				msg[11] = camid_array[0];
				msg[12] = camid_array[1];
				msg[13] = camid_array[2];
				msg[14] = camid_array[3];
				msg[15] = camid_array[4];
				msg[16] = camid_array[5];
				msg[17] = camid_array[6];
				msg[18] = camid_array[7];
				msg[19] = camid_array[8];

				msg[20] = 0;
				msg[21] = (byte)228;
				msg[22] = 1;
				msg[23] = (byte)( 0);
				msg[24] = (byte)0xfe;

				final InetAddress ADDRESS;

				try {
					ADDRESS = InetAddress.getByName("127.0.0.1");
					final int PORT = 6037;
					DatagramPacket p = new DatagramPacket(msg, msg.length, ADDRESS, PORT);

					try {
						sock_6037.send(p);

						// The receive buffer is 1514 bytes, and a longer datagram is cut to fit.
						// parseReply bounds its loop by pkt.length, so it only sees this buffer.
						rsp = new byte[1514];
						final int RSP_LEN = rsp.length;
						DatagramPacket rspPck = new DatagramPacket(rsp, RSP_LEN);

						sock_6037.receive(rspPck);
					}
					catch (InterruptedIOException ex_ie) {
						Log.i("mCamView-LiveVideoActivity", "5 sock.receive timeout!!!");
						rsp = null;
					}
					catch (IOException ie) {
						Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
						rsp = null;
					}
				}
				catch (UnknownHostException uhe) {
					Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
				}
			}
			catch (NullPointerException n) {
				Log.e("mCamView-LiveVideoActivity", "SocketException = " + n.toString());
			}
			catch (SocketException se) {
				Log.e("mCamView-LiveVideoActivity", "SocketException = " + se.toString());
			}

			return rsp;
		}


		@Override
		protected void onPostExecute(byte[] body) {
			int failedReason = -1;
			failedReason = parseReply(body);
			failreason_for_temperature = failedReason;
			try {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
			catch (NullPointerException e) {
				Log.i("mCamView-LiveVideoActivity", e.toString());
			}
			catch (IllegalArgumentException e) {
				Log.i("mCamView-LiveVideoActivity", e.toString());
			}
			catch (WindowManager.BadTokenException e) {
				Log.i("mCamView-LiveVideoActivity", e.toString());
			}


			// Any nonzero result, including -1 for a timeout, only sets needResendTemperatureData
			// and does not retry here. The cases in the switch have no effect.
			if (failedReason == 0) {
				temp_data = new TemperatureData();
				temp_data.Parse(body);
				Log.i("mCamView-LiveVideoActivity", "temp_data.day_v_null = " + temp_data.day_v_null);
				// day_v_null equal to 1 is treated as too little data, and dismissing the dialog
				// finishes the activity.
				if (temp_data.day_v_null == 1) {
					MsgDialog md = new MsgDialog(LiveVideoActivity.this,
							R.string.error,
							R.string.insuffient_data_temperature,
							false,
							R.string.ok,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int id) {
							finish();
						}
					});
					try {
						md.Show();
					}
					catch (WindowManager.BadTokenException e) {
						Log.i("mCamView-LiveVideoActivity", "BadTokenException" + e);
					}
					return;
				}
				else {
					showTemperature();
					return;
				}
			}
			else {//the temperature info has to be requested again
				needResendTemperatureData = true;
				switch (failedReason) {
				case 2:
					break;
				case 3:
					break;
				case 4:
					break;
				}
			}

		}

		/*
		 * Return value:
		 *  0: succeeded
		 * -1: no reply or magic id error
		 * -2: message format error
		 * -3: wrong rep
		 * otherwise: failedReason of the reply
		 */
		int parseReply(byte[] pkt) {
			int failedReason = -1;
			// A null body means no reply or a socket error in doInBackground, and it maps to -1
			// like a bad magic id.
			if (null == pkt)
				return failedReason;
			if (pkt[0] == (byte)0xAB && pkt[1] == (byte)0xCD) {
				if (1 != pkt[4]) {
					Log.e("mCamView-LiveVideoActivity", String.format("message format version %d incorrect", pkt[4]));
					failedReason = -2;
				}
				else {
					// The type byte is compared unsigned because 159 does not fit in a signed Java
					// byte. A plain comparison with pkt[5] would never match.
					if (159 == Utility.toUnsigned(pkt[5])) {
						// Once the type matches, the result defaults to 1, so a reply with a
						// nonzero or absent response code and no failure field still counts as
						// failed. A response code of 0 returns 0 whatever failure field was sent.
						failedReason = 1;
						int responseCode = 1;
						int modelID = 0;
						// The declared length is big-endian in bytes 2 and 3; for example 0x00,
						// 0x15 gives 21. It is compared with the cursor index, which starts at 6,
						// the first byte after the header.
						int dataLen = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
						int i = 6;
						int name_len = 0;
						// Each field is a type byte, a length byte, then that many value bytes, so
						// the cursor advances by 2 + length. The loop stops at the declared length
						// or two bytes before the buffer end, so a zero length still advances by 2
						// and cannot spin. Only the first value byte is read for each field.
						while (i < dataLen && i + 2 < pkt.length) {
							name_len = Utility.toUnsigned(pkt[i+1]);
							switch (pkt[i]) {
							case (byte)0x09:
								responseCode = pkt[i+2];
								break;
							case (byte)0x0A:
								failedReason = pkt[i+2];
								break;
							case (byte)0x28:
								modelID = pkt[i+2];
								break;
							}
							i += 2 + name_len;
						}
						Log.d("mCamView-LiveVideoActivity", "Parse done!");
						if (responseCode == 0) {
							Log.i("mCamView-LiveVideoActivity", String.format("Play success! modelID = %d", modelID));
							return 0;
						}
						else {
							Log.e("mCamView-LiveVideoActivity", String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
						}
					}
					else {
						Log.e("mCamView-LiveVideoActivity", String.format("message type %d isn't GSS_MSG_GET_TEMPERATURE_RECORDS_REP(%d)",
								pkt[5], 159));
						failedReason = -3;
					}
				}
			}
			else {
				Log.e("mCamView-LiveVideoActivity", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
						pkt[0], pkt[1]));
			}

			return failedReason;
		}

		public void showTemperature() {
			needResendTemperatureData = false;
			now_epoch_time = spilt_time(temp_data.now_epoch_time);
			if (temp_data.day_v_null == 0) {
				// With no missing hours, the day range starts 23 hours before now, so a 24-hour
				// chart spans points 0 through 23.
				day_epoch_time = spilt_time(temp_data.now_epoch_time - 3600*23);
			}
			else {
				// The integer division already floors, so Math.floor has no effect. For example,
				// 50 gives temp_a = 2 and temp_b = 7200 seconds. Whole days are offset by 23 hours
				// each, not 24.
				long temp_a = (long)Math.floor(temp_data.day_v_null / 24);
				long temp_b = (long)( (temp_data.day_v_null % 24) * 3600);
				day_epoch_time = spilt_time(temp_data.now_epoch_time - 3600*23*temp_a - temp_b);
				Log.i("mCamView-LiveVideoActivity"," day time " + day_epoch_time);
			}
			Log.i("mCamView-LiveVideoActivity", "temp_data.mom_v_null = " + temp_data.mom_v_null);
			if (temp_data.mom_v_null == 0) {
				// With no missing values, the month range starts 30 full days (2,592,000 s) before
				// now. Partial ranges use the same 23-hour-per-day rule as the day range.
				month_epoch_time = spilt_time(temp_data.now_epoch_time - 3600*24*30);
			}
			else {
				long temp_a = (long)(Math.floor(temp_data.mom_v_null / 24));
				long temp_b = (long)( (temp_data.mom_v_null % 24) * 3600);
				month_epoch_time = spilt_time(temp_data.now_epoch_time - 3600*23*temp_a - temp_b);		
			}

			day_header = day_epoch_time + "~" + now_epoch_time;
			month_header = month_epoch_time + "~" + now_epoch_time;

			// The chart starts in the c_choose state, so the first toggle press shows the f_
			// layouts. day_status decides whether the day or the month layouts are used.
			c_choose = true;
			c_or_f_tb = (ToggleButton) view.findViewById(R.id.c_or_f_toggleButton_live);

			c_or_f_tb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (day_status) {
						if (c_choose) {
							layout_day.setVisibility(View.INVISIBLE);
							layout_month.setVisibility(View.INVISIBLE);
							f_layout_day.setVisibility(View.VISIBLE);
							f_layout_month.setVisibility(View.INVISIBLE);
							c_choose = false;
						}
						else {
							layout_day.setVisibility(View.VISIBLE);
							layout_month.setVisibility(View.INVISIBLE);
							f_layout_day.setVisibility(View.INVISIBLE);
							f_layout_month.setVisibility(View.INVISIBLE);
							c_choose = true;
						}
					}
					else {
						if (c_choose) {
							layout_day.setVisibility(View.INVISIBLE);
							layout_month.setVisibility(View.INVISIBLE);
							f_layout_day.setVisibility(View.INVISIBLE);
							f_layout_month.setVisibility(View.VISIBLE);
							c_choose = false;
						} else {
							layout_day.setVisibility(View.INVISIBLE);
							layout_month.setVisibility(View.VISIBLE);
							f_layout_day.setVisibility(View.INVISIBLE);
							f_layout_month.setVisibility(View.INVISIBLE);
							c_choose = true;
						}
					}
				}
			});

			final ImageView month_bt = (ImageView) view.findViewById(R.id.day_or_hour_live);
			month_bt.setSelected(true);

			month_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (day_status) {
						month_bt.setImageDrawable(getResources().getDrawable(R.drawable.live_day_month_right));
						if (c_choose) {
							layout_day.setVisibility(View.INVISIBLE);
							layout_month.setVisibility(View.VISIBLE);
							f_layout_day.setVisibility(View.INVISIBLE);
							f_layout_month.setVisibility(View.INVISIBLE);				
						}
						else {
							layout_day.setVisibility(View.INVISIBLE);
							layout_month.setVisibility(View.INVISIBLE);
							f_layout_day.setVisibility(View.INVISIBLE);
							f_layout_month.setVisibility(View.VISIBLE);
						}
						day_status = false;
					}
					else {
						month_bt.setImageDrawable(getResources().getDrawable(R.drawable.live_day_month_left));
						if (c_choose) {
							layout_day.setVisibility(View.VISIBLE);
							layout_month.setVisibility(View.INVISIBLE);
							f_layout_day.setVisibility(View.INVISIBLE);
							f_layout_month.setVisibility(View.INVISIBLE);
						}
						else {
							layout_day.setVisibility(View.INVISIBLE);
							layout_month.setVisibility(View.INVISIBLE);
							f_layout_day.setVisibility(View.VISIBLE);
							f_layout_month.setVisibility(View.INVISIBLE);
						}
						day_status = true;
					}
				}
			});

			// The X/Y axes and graph data are built before the default visibility is set, so only
			// layout_day stays visible at first.
			day_show_X_Y();
			day_graph_data();
			show_X_Y();
			//default to hide the layouts.
			f_layout_day.setVisibility(View.INVISIBLE);
			f_layout_month.setVisibility(View.INVISIBLE);
			layout_month.setVisibility(View.INVISIBLE);

			//switch to the chart only once per request
			if (get_temperature_data) {
				get_temperature_data = false;
				temperaturelayout.setVisibility(View.INVISIBLE);
				icon_feature_layout.setVisibility(View.INVISIBLE);
				temperature_chart_layout.setVisibility(View.VISIBLE);
				if (temperature_chart_firsttime || failreason_for_temperature != 0) {
					day_status = true;
					temperature_chart_firsttime = false;
				}
			}
		}

	}

	private class GetVideoSettingsTask extends AsyncTask<String,Void, byte[]> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected byte[] doInBackground(String... tempstr) {
			String camid = tempstr[0];
			byte[] rsp = null;
			// This local socket shadows the static sock_6037. It is created and always closed in
			// the finally block, so this task does not share the temperature task's socket.
			DatagramSocket sock_6037 = null;
			try {

				sock_6037 = new DatagramSocket();
				sock_6037.setSoTimeout(20000);

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				int pkt_len = 25;
				byte[] msg = new byte[pkt_len];

				msg[0] = (byte)0xAB; 
				msg[1] = (byte)0xCD;

				msg[2] = 0;
				msg[3] = (byte)21;
				msg[4] = 1;
				msg[5] = (byte)11;
				//Session id
				msg[6] = 1;
				msg[7] = 1;
				//Channel no
				msg[8] = (byte)(1);
				//camera id
				msg[9] = 2;
				msg[10] = 10; 
				msg[11] = camid_array[0];
				msg[12] = camid_array[1];
				msg[13] = camid_array[2];
				msg[14] = camid_array[3];
				msg[15] = camid_array[4];
				msg[16] = camid_array[5];
				msg[17] = camid_array[6];
				msg[18] = camid_array[7];
				msg[19] = camid_array[8];

				msg[20] = 0;
				msg[21] = 3;
				msg[22] = 1;
				msg[23] = (byte)0;
				msg[24] = (byte)0xfe;

				final InetAddress ADDRESS;

				try {
					ADDRESS = InetAddress.getByName("127.0.0.1");
					final int PORT = 6037;
					DatagramPacket p = new DatagramPacket(msg, msg.length, ADDRESS, PORT);

					try {
						sock_6037.send(p);

						rsp = new byte[1514];
						final int RSP_LEN = rsp.length;
						DatagramPacket rspPck = new DatagramPacket(rsp, RSP_LEN);
						sock_6037.receive(rspPck);
					}
					catch (InterruptedIOException ex_ie) {

						Log.i("mCamView-LiveVideoActivity", "sock.receive timeout!!!");
						rsp = null;

					}
					catch (IOException ie) {
						Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
						rsp = null;
					}
				}
				catch (UnknownHostException uhe) {
					Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
				}
			}
			catch (SocketException se) {
				Log.e("mCamView-LiveVideoActivity", "SocketException = " + se.toString());
			}
			finally {
				if (sock_6037 != null) {sock_6037.close();}
			}

			return rsp;
		}


		@Override
		protected void onPostExecute(byte[] body) {
			// A null body, from a timeout or socket error, ends silently with no retry. Only a
			// parsed failure is retried.
			if (body != null) {
				int failedReason = -1;
				failedReason = parseReply(body);
				if (failedReason == 0) {
					vsd_get = new VideoSettingsData();
					vsd_get.Parse(body);

					// Only a value of 0 disables pan/tilt, and any other value enables it.
					if ( vsd_get.remoteMotorControllable == 0) {
						pantiltStatus = false;
					}
					else {
						pantiltStatus = true;
					}
					Log.e("camdebug", "pantiltStatus = " + pantiltStatus);
				}
				else {
					//retry
					if (resend_count > 0) {
						new GetVideoSettingsTask().execute(cd.camId);
						resend_count --;
					}
				}
			}
		}

		/*
		 * Return value:
		 *  0: succeeded
		 * -1: magic id error
		 * -2: message format error
		 * -3: wrong rep
		 * otherwise: failedReason of the reply
		 */
		int parseReply(byte[] pkt) {
			int failedReason = -1;
			// This version has no null check, but onPostExecute only calls it with a non-null
			// body.
			if (pkt[0] == (byte)0xAB && pkt[1] == (byte)0xCD) {
				if (1 != pkt[4]) {
					Log.e("mCamView-LiveVideoActivity", String.format("message format version %d incorrect", pkt[4]));
					failedReason = -2;
				}
				else {
					// pkt[5] is compared signed, which works here because 12 is below 128.
					if (12 == pkt[5]) {
						int responseCode = 1;
						int modelID = 0;
						failedReason = 1;

						int dataLen = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);

						int i = 6;
						int name_len = 0;
						while (i < dataLen && i + 2 < pkt.length) {
							name_len = Utility.toUnsigned(pkt[i+1]);

							switch (pkt[i]) {
							case (byte)0x01:
								break;
							case (byte)0x09:
								responseCode = pkt[i+2];
								break;
							case (byte)0x0A:
								failedReason = pkt[i+2];
								break;
							case (byte)0x28:
								modelID = pkt[i+2];
								break;
							default:{
								Log.e("mCamView-LiveVideoActivity", String.format("unknown variable 0x%x", pkt[i]));
								break;
							}
							}
							i += 2 + name_len;
						}

						Log.d("mCamView-LiveVideoActivity", "Parse done!");
						if (responseCode == 0) {
							Log.i("mCamView-LiveVideoActivity", String.format("Play success! modelID = %d", modelID));
							return 0;
						}
						else {
							Log.e("mCamView-LiveVideoActivity", String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
						}

					}
					else {

						Log.e("mCamView-LiveVideoActivity", String.format("message type %d isn't GSS_MSG_PLAY_REP(%d)",
								pkt[5], 4));
						failedReason = -3;
					}
				}
			}
			else {
				Log.e("mCamView-LiveVideoActivity", String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
						pkt[0], pkt[1]));
			}

			return failedReason;
		}

	}

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener{
        
        float e1_x = 0, e1_y = 0, e2_x = 0, e2_y = 0;
        float x_delta = 0, y_delta = 0, x_delta_abs = 0, y_delta_abs = 0;
        int direction = 0, speed = 0;
        float oneThirdOf_renderedWidth = 0, oneThirdOf_renderedHeight = 0;
        
        @Override 
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
            Log.i("mCamView-LiveVideoActivity", "onFling");
            
            // Flings are dropped when PTZ is unsupported (level 0) or not controllable (0). The
            // default of -1 for ptz_controllable does not block them.
            if (ptz_supported_level == 0  || ptz_controllable == 0 ) {
                Log.e("mCamView-LiveVideoActivity", "Camera doesn't support PTZ or not controllable");
                return false;
            }
            
            try{
                // ignore flings that start outside the rendered video
                e1_x = e1.getX();     e1_y = e1.getY();
                Log.e("mCamView-LiveVideoActivity", "titleBarHeight = " + titleBarHeight);
                // The video is drawn below the title bar and shifted right by x_shift. Only flings
                // that start inside that rendered rectangle move the camera.
                if ( e1_y < titleBarHeight) {
                    Log.e("mCamView-LiveVideoActivity", String.format(
                            "e1_y %f < titleBarHeight %d, ignore!", e1_y, titleBarHeight));
                    return false;
                }
                
                //e1_y > (titleBarHeight + rendered_height), ignore!
                if ( e1_y > (rendered_height + titleBarHeight)) {
                    Log.e("mCamView-LiveVideoActivity", String.format(
                            "e1_y %f > titleBarHeight %d + rendered_height %f, ignore!", e1_y, titleBarHeight, rendered_height));
                    return false;
                }

                // if e1_x < x_shift or e1_x > x_shift + rendered_width, ignore!
                if ( e1_x < x_shift) {
                    Log.e("mCamView-LiveVideoActivity", String.format(
                            "e1_x %f < x_shift %f, ignore", e1_x, x_shift));
                    return false;
                }
                
                // e1_x > x_shift + rendered_width, ignore!
                if ( e1_x > (x_shift + rendered_width)) {
                    Log.e("mCamView-LiveVideoActivity", String.format(
                            "e1_x %f > x_shift %f + rendered_width %f, ignore", e1_x, x_shift, rendered_width));
                    return false;
                }
                        
                e2_x = e2.getX();    e2_y = e2.getY();
                Log.e("mCamView-LiveVideoActivity", String.format(
                        "onFling()-- e1 = (%f, %f); e2 = (%f, %f)", e1_x, e1_y, e2_x, e2_y));
                x_delta = e2_x - e1_x;    y_delta = e2_y - e1_y;
                x_delta_abs = Math.abs(x_delta);    y_delta_abs = Math.abs(y_delta);
                // A fling is dropped only when it is short on both axes. A long move on either
                // axis is enough.
                if (x_delta_abs < swipe_x_min_distance && y_delta_abs < swipe_y_min_distance) {
                        Log.e("mCamView-LiveVideoActivity", "moved distance too small, ignore!");
                        return false;
                }

                // speed 0..2 grows with the swipe length, in thirds of the rendered size
                direction = 5;  
                speed = 1;

                if ( x_delta_abs >= y_delta_abs ) { // x motion
                    if ( 0 < x_delta )
                        direction = 8;    //to right
                    else
                        direction = 9;
                    
                    // For example, with a rendered width of 900 each third is 300. A 450-pixel
                    // swipe gives speed 1, and a swipe of 600 or more gives speed 2.
                    oneThirdOf_renderedWidth = rendered_width / 3;
                    if ( x_delta_abs < oneThirdOf_renderedWidth )
                        speed = 0;
                    else if ( x_delta_abs < oneThirdOf_renderedWidth * 2 )
                        speed = 1;
                    else 
                        speed = 2;
                } else { // y motion
                    if ( 0 < y_delta )
                        direction = 6;
                    else
                        direction = 7;    //to up
                    
                    oneThirdOf_renderedHeight = rendered_height / 3;
                    if ( y_delta_abs < oneThirdOf_renderedHeight )
                        speed = 0;
                    else if ( y_delta_abs < oneThirdOf_renderedHeight* 2)
                        speed = 1;
                    else 
                        speed = 2;
                }
                panTiltCamear(direction, speed); 
             }catch(Exception e){ Log.e("mCamView-LiveVideoActivity", "onFling pan/tilt error: " + e.toString()); };   
             // This always returns false, even after a PTZ command was sent.
             return false;
        }

    }

    private class SetOtherEventOnOFF extends AsyncTask<String, Void, byte[]> {
        @Override 
        protected byte[] doInBackground(String... args) { 
            String camid = args[0];
            int serverPort = 6037, pkt_len;
            byte[] msg;
            byte[] rxMsg;
            DatagramPacket p , rxPkt;
            InetAddress local;

            try {
                // This timeout bounds the receive below. A timeout surfaces as
                // InterruptedIOException, because SocketTimeoutException extends it, and the task
                // returns null.
                sock_6037.setSoTimeout(20000);
                
                // ByteArrayList.list is static and is replaced here, so two packet builds must not
                // overlap.
                ByteArrayList.list = new ArrayList<Byte>();
                ByteArrayList.list.add((byte)0xAB);    //pkt[0] = 0xAB;
                ByteArrayList.list.add((byte)0xCD);   //pkt[1] = 0xCD;
                ByteArrayList.list.add((byte)0x00);   //pkt[2] = 0x00;
                // Placeholder byte, patched after the packet is built, once the total size is
                // known.
                ByteArrayList.list.add((byte)0x00);   //pkt[3] = pkt_len - 4;

                ByteArrayList.list.add((byte)0x01);   //pkt[4] = 1;  message format version
                ByteArrayList.list.add((byte)0xF7);   //pkt[5] = message type;
                ByteArrayList.list.add((byte)0x01);   //pkt[6] = 1;  platform type
                ByteArrayList.list.add((byte)0x01);   //pkt[7] = 1;  language type
                ByteArrayList.list.add((byte)0x01);   //pkt[8] = 1;  userTimeZone
                
                ByteArrayList.add(2, camid);
                ByteArrayList.add(14, Admin_data[0]);
                ByteArrayList.add(15, Admin_data[1]);
        
                ByteArrayList.add(243, triggerEvent);
                
                ByteArrayList.list.add((byte)0xFE);

                pkt_len = ByteArrayList.list.size(); 
                // For example, a 40-byte packet stores 36 here, the size after the 4-byte prefix.
                // Byte 2 stays 0, so the size must fit in one byte.
                ByteArrayList.list.set(3, (byte)(pkt_len - 4));

                msg = ByteArrayList.getByteArray();
                Log.i("mCamView-LiveVideoActivity", "info pkt Len =" + pkt_len);

                try { 
                    local = InetAddress.getByName("127.0.0.1");
                    p = new DatagramPacket(msg, pkt_len, local, serverPort);

                    try {
                        sock_6037.send(p);
                        // 1514 bytes is the largest Ethernet frame. The whole buffer is returned,
                        // not just the received bytes, so readers must rely on the length encoded
                        // in the reply.
                        rxMsg = new byte[1514];
                        rxPkt = new DatagramPacket(rxMsg, rxMsg.length);
                        sock_6037.receive(rxPkt);
                        
                        return rxMsg;
                    } catch (InterruptedIOException e) {
                        Log.i("mCamView-LiveVideoActivity", "sock.receive timeout!!!");
                               return null;
                    } catch (IOException ie) {
                        Log.e("mCamView-LiveVideoActivity", "IOException, ie = "+ie.toString());
                    }
                } catch(UnknownHostException uhe) {
                    Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = "+uhe.toString());
                }

            } catch (SocketException se) {
                Log.e("mCamView-LiveVideoActivity", "SocketException = "+se.toString());
                
            }
            return null;
        }
    }

    private class SetOtherSettingsAdminlogTask extends AsyncTask<String, Void, byte[]> {
        boolean cancelled = false;

        private final ProgressDialog dialog = new ProgressDialog(LiveVideoActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.settings_updated));
            
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first Back press counts, not key repeats. It marks the task
                    // cancelled so onPostExecute ignores the reply, and sets both end flags before
                    // finishing.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Log.d("xxxx", "recvd keycode_back, ignore it!");
                         cancelled = true;
                        dialog.dismiss();
                        end = true; 
                        end_6666 = true;
                      
                        System.runFinalization();
                        Runtime.getRuntime().gc();
                        System.gc();
                            
                        finish();
                        return true;
                    }
                    return false;
                }
            });

            if(!dialog.isShowing())
                dialog.show();
        }

        @Override 
        protected byte[] doInBackground(String... args) { 
            String camid = args[0];
            byte[] msg, rxMsg;
            int pkt_len, account_array_len, password_array_len, ipcpw_array_len;
            int serverPort = 6037;
            DatagramPacket p , rxPkt;
            InetAddress local;
                        
            try {
                sock_6037.setSoTimeout(10000);
                
                byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
                byte[] account_array = EncodingUtils.getAsciiBytes("");
                byte[] password_array = EncodingUtils.getAsciiBytes("");
                byte[] ipcpw_array = EncodingUtils.getAsciiBytes(new_IPCPW);

                account_array_len = account_array.length;password_array_len =password_array.length; 
                ipcpw_array_len = ipcpw_array.length;
                // The 31 fixed bytes are 9 header bytes, 12 for the camera-ID entry (bytes 9..20),
                // 3 each for the account, password and IPC-password tag/size/terminator, and 1 end
                // marker. For example, an 8-byte new_IPCPW with empty account and password gives
                // 31 + 8 = 39 bytes, and byte 3 holds 35.
                pkt_len = 31 + account_array_len + password_array_len + ipcpw_array_len;  
                msg = new byte[pkt_len];

                msg[0] = (byte)0xAB;    //pkt[0] = 0xAB;
                msg[1] = (byte)0xCD;   //pkt[1] = 0xCD;
                msg[2] = 0x00;   //pkt[2] = 0x00;
                // Byte 2 is always 0, so the length after the 4-byte prefix must fit in this one
                // byte. That means the packet must stay below 260 bytes.
                msg[3] = (byte)(pkt_len - 4);   //pkt[3] = pkt_len - 4;
                msg[4] = 0x01;   //pkt[4] = 1;  message format version
                msg[5] = (byte)0x7E;   //pkt[5] = GSS_MSG_SET_ADMIN_LOGIN_INFO_REQ;
                msg[6] = 0x01;   //pkt[6] = 1;  platform type
                msg[7] = 0x01;   //pkt[7] = 1;  language type
                msg[8] = 0x01;   //pkt[8] = 1;  userTimeZone
                // IDTAG_CAMERA_ID(0x02)
                msg[9] = (byte)0x02;   //pkt[9] = IDTAG_CAMERA_ID;
                msg[10] = (byte)0x0A;   //pkt[10] = 0x0A;   //Value size = 10 for camera ID
                // camid must give at least 9 ASCII bytes or this throws. Only the first 9 are
                // sent, and byte 20 terminates them to fill the declared size of 10.
                msg[11] = camid_array[0];   msg[12] = camid_array[1];   msg[13] = camid_array[2];
                msg[14] = camid_array[3];   msg[15] = camid_array[4];   msg[16] = camid_array[5];
                msg[17] = camid_array[6];   msg[18] = camid_array[7];   msg[19] = camid_array[8];
                msg[20] = 0x00; //null terminated
                
                // IDTAG_ADMIN_LOGIN_ACCOUNT = 0x0E,    //account for Admin Login
                msg[21] = (byte)0x0E;   //pkt[21] = IDTAG_ADMIN_LOGIN_ACCOUNT;
                // account and password are sent to the camera as EMPTY strings.

                msg[22] = (byte)(account_array.length + 1);   //account size incl. null terminator
                for (int i = 0; i < account_array.length; i++) 
                    msg[23 + i] = account_array[i];
                msg[23 + account_array.length] = 0x00; //null terminated

                // IDTAG_ADMIN_LOGIN_PASSWORD = 0x0f
                msg[24 + account_array.length] = (byte)0x0F;   //IDTAG_ADMIN_LOGIN_PASSWORD;
                msg[25 + account_array.length] = (byte)(password_array.length + 1);   //password size incl. null terminator
                for (int i = 0; i < password_array.length; i++) 
                    msg[26 + account_array.length + i] = password_array[i];
                msg[26+account_array_len + password_array_len] = 0x00; //null terminated
            
                // IDTAG_IPC_PASSWORD(0x03)
                msg[27 + account_array_len + password_array_len] = (byte)0x03;    //IDTAG_IPC_PASSWORD;
                msg[28 + account_array_len + password_array_len] = (byte)(ipcpw_array.length + 1); //value size incl. null terminator
                for (int i = 0; i < ipcpw_array.length; i++) 
                    msg[ 29 + account_array_len + password_array_len  + i] = ipcpw_array[i];
                msg[29 + account_array_len + password_array_len + ipcpw_array_len] = 0x00; //null terminated


                msg[30 + account_array_len + password_array_len + ipcpw_array_len] = (byte)0xFE;   //end of packet = 0xFE;

                try { 
                    local = InetAddress.getByName("127.0.0.1");
                    p = new DatagramPacket(msg, pkt_len, local, serverPort);

                    try {
                        sock_6037.send(p);
                        rxMsg = new byte[1514];
                        rxPkt = new DatagramPacket(rxMsg, rxMsg.length);
                        sock_6037.receive(rxPkt);
                        
                        return rxMsg;
                    } catch (InterruptedIOException e) {
                        Log.i("mCamView-LiveVideoActivity", "sock.receive timeout!!!");
                               return null;
                    } catch (IOException ie) {
                        Log.e("mCamView-LiveVideoActivity", "IOException, ie = "+ie.toString());
                    }
                } catch(UnknownHostException uhe) {
                    Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = "+uhe.toString());
                }

            } catch (SocketException se) {
                Log.e("mCamView-LiveVideoActivity", "SocketException = "+se.toString());
                
            }
            return null;
            
        }

        @Override 
        protected void onPostExecute(byte[] rxMsg) {
            // When the user backed out, the activity is already finishing, so the result is
            // dropped.
            if ( cancelled ) {

            } else {
                MsgDialog md ;
                if ( rxMsg == null ) {
                    DialogInterface.OnClickListener o = new DialogInterface.OnClickListener () {
                        public void onClick (DialogInterface dialog, int id) { 
                            System.runFinalization();
                            Runtime.getRuntime().gc();
                            System.gc();
                        
                            finish();
                        }
                    };
                    md = new MsgDialog(LiveVideoActivity.this, R.string.settings_updated_failed,R.string.null_string,false,R.string.ok, o);
                    // resend_set_default_pw starts at 2 and is an activity field that is never
                    // reset. This gives at most two resends, three attempts in total, across both
                    // the timeout and the error-reply paths. The message dialog is built each time
                    // but shown only when no resend is left.
                    if(resend_set_default_pw>0)
                    {
                        // The resend creates a new task with its own progress dialog. The retry
                        // counter is decremented after execute is queued.
                        new SetOtherSettingsAdminlogTask().execute(cd.camId);
                        Log.i("mCamView-LiveVideoActivity","resend count = "+resend_set_default_pw);
                        resend_set_default_pw--;
                    }
                    else
                    {
                        if(dialog.isShowing())
                            dialog.dismiss();
                        md.Show();
                    }
                } else {
                    int failedReason = parseReply(rxMsg);
                    
                    if (failedReason == 0) {
                        if(dialog.isShowing())
                            dialog.dismiss();
                        
                        // The new password is stored in cd before cd is put in the result, so the
                        // caller receives the updated CameraData.
                        cd.password = new_IPCPW;//record new password
                        bundle = new Bundle();
                        intent = new Intent();
                        bundle.putSerializable("CameraData", cd);
                        bundle.putString("change_default", "change_default");  
                        bundle.putSerializable("width",src_width );
                        bundle.putSerializable("height", src_height);
                        intent.putExtras(bundle);
                        // The result must be set before finish() or the caller does not get it.
                        setResult(resultCode, intent);
                    
                        stopConnection();
                            
                        System.runFinalization();
                        Runtime.getRuntime().gc();
                        System.gc();
                        finish();
                    } else {
                        int errId = 0;

                        // Codes 6 and 9 to 14 and the negative parse codes all use the default
                        // message.
                        switch (failedReason) {
                            case 1:
                                errId = R.string.lvideo_password_error;
                                break;
                            case 2:
                                errId = R.string.lvideo_user_full;
                                break;
                            case 3:
                                errId = R.string.lvideo_camera_offline;
                                break;
                            case 4:
                                errId = R.string.settings_updated_failed;
                                break;
                            case 5:
                                errId = R.string.get_settings_failed;
                                break;
                            case 7:
                                errId = R.string.lvideo_reject;
                                break;
                            case 8:
                                errId = R.string.error;
                                break;
                            case 15:
                                errId = R.string.lvideo_access_denied;
                                break;
                            default:
                                errId = R.string.setsettings_set_video_settings_failed;
                                break;
                        }

                        Log.e("mCamView-LiveVideoActivity", "Faield reason = " + failedReason + ". errId = " + errId);
                        DialogInterface.OnClickListener o = new DialogInterface.OnClickListener () {
                            public void onClick (DialogInterface dialog, int id) {     
                                end = true;
                                end_6666 = true;
                                System.runFinalization();
                                Runtime.getRuntime().gc();
                                System.gc();
                                finish();
                            }
                        };
                        md = new MsgDialog(LiveVideoActivity.this, errId, R.string.null_string,false,R.string.ok, o);
                        if(resend_set_default_pw>0)
                        {
                            new SetOtherSettingsAdminlogTask().execute(cd.camId);
                            Log.i("mCamView-LiveVideoActivity","resend count = "+resend_set_default_pw);
                            resend_set_default_pw--;
                        }
                        else
                        {
                            if(dialog.isShowing())
                                dialog.dismiss();
                            md.Show();
                        }
                    }
                }
            }
        }

        /**
         * Returns 0 only when a responseCode tag with value 0 is present. Otherwise it returns the
         * camera's failedReason, or -1 for a bad magic, -2 for a bad format version, or -3 for the
         * wrong message type. The negative codes fall to the default error text in onPostExecute.
         */
        int parseReply(byte[] pkt) {
            // The defaults of 1 mean a reply with no responseCode tag is a failure with reason 1.
            // A reply with no failedReason tag also reports reason 1.
            byte responseCode = 1, failedReason = 1, modelID = 0;
            int pkt_idx = 0, len = 0;

            if ((pkt[0] == (byte)0xAB) && (pkt[1] == (byte)0xCD)) {
                if (1 != pkt[4]) {
                    Log.e("mCamView-LiveVideoActivity", String.format("message format version %d incorrect", pkt[4]));
                    failedReason = -2;
                } else {
                    // The expected reply type is 0x7F, one above the 0x7E request type sent by
                    // doInBackground.
                    if (127 == pkt[5]) {
                        // The body length is read from bytes 2 and 3 as a big-endian value. The
                        // walk starts at index 6, so any bytes from index 6 up to that length are
                        // treated as tag entries.
                        int tlv_len = ((pkt[2] & 0xFF) << 8) + (pkt[3] & 0xFF);
                        pkt_idx = 6;

                        // walk the tag / length / value entries
                        while (pkt_idx < tlv_len) {
                            // Each entry is tag, one length byte, then the value. Only the first
                            // value byte is read for tags 9, 10 and 0x28. Tag 1 is stepped over
                            // like any unknown tag, but it is not logged.
                            switch ((int) (0xFF & pkt[pkt_idx])) {
                                case 1:
                                    break;
                                        
                                case 9:    // responseCode
                                    responseCode = pkt[pkt_idx + 2];
                                    break;
                                case 10: //failedReason
                                    failedReason = pkt[pkt_idx + 2];
                                    break;
                                case 0x28: // modelID
                                    modelID = pkt[pkt_idx + 2];
                                    break;
                                default:
                                    Log.e("mCamView-LiveVideoActivity", String.format("unknown variable 0x%x", pkt[pkt_idx]));
                                    break;
                            }
                            len = Utility.toUnsigned(pkt[pkt_idx + 1]);
                            // Each step advances by the value length plus 2, for the tag and
                            // length bytes. A length of 0 still moves forward by 2, so the loop
                            // always ends.
                            pkt_idx += len + 2;
                        }

                        Log.d("mCamView-LiveVideoActivity", "Parse done!");
                        if (responseCode == 0) {
                            Log.i("mCamView-LiveVideoActivity", String.format("Play success! modelID = %d", modelID));
                            return 0;
                        } else {
                            Log.e("mCamView-LiveVideoActivity", 
                                    String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
                            return failedReason;
                        }
                    } else {
                             Log.e("mCamView-LiveVideoActivity", String.format(
                                     "message type %d isn't GSS_MSG_SET_ADMIN_LOGIN_INFO_REP(%d)", pkt[5], 0x7F));
                        failedReason = -3;
                    } //if (127 == pkt[5])

                }//if 1 != pkt[4]
            } else {
                failedReason = -1;
                Log.e("mCamView-LiveVideoActivity", 
                        String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
            }
            return failedReason;
        }

    }

    private class SetTestAlarmTask extends AsyncTask<String, Void, byte[]> {
        
        @Override
        protected byte[] doInBackground(String... args) {
            String camid = args[0];
            byte[] msg;
            int pkt_len;
            int serverPort = 6037;
            DatagramPacket p;
            InetAddress local;

            try {
                sock_6037.setSoTimeout(20000);
                
                byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
                
                // 28 bytes are 9 header bytes, 12 for the camera ID, 6 for the test-alarm entry
                // (tag, size 4, 4-byte value) and 1 end marker.
                pkt_len = 28;
                msg = new byte[pkt_len];

                msg[0] = (byte)0xAB;    //pkt[0] = 0xAB;
                msg[1] = (byte)0xCD;   //pkt[1] = 0xCD;
                msg[2] = 0x00;   //pkt[2] = 0x00;
                msg[3] = (byte)(pkt_len - 4);   //pkt[3] = pkt_len - 4;
                msg[4] = 0x01;   //pkt[4] = 1;  message format version
                msg[5] = (byte)0x94;   //pkt[5] = message type;
                msg[6] = 0x01;   //pkt[6] = 1;  platform type
                msg[7] = 0x01;   //pkt[7] = 1;  language type
                msg[8] = 0x01;   //pkt[8] = 1;  userTimeZone
                // IDTAG_CAMERA_ID(0x02)
                msg[9] = (byte)0x02;   //pkt[9] = IDTAG_CAMERA_ID;
                msg[10] = (byte)0x0A;   //pkt[10] = 0x0A;   //Value size = 10 for camera ID
                msg[11] = camid_array[0];   msg[12] = camid_array[1];   msg[13] = camid_array[2];
                msg[14] = camid_array[3];   msg[15] = camid_array[4];   msg[16] = camid_array[5];
                msg[17] = camid_array[6];   msg[18] = camid_array[7];   msg[19] = camid_array[8];
                msg[20] = 0x00; //null terminated
                
                msg[21] = (byte)0xB7;   //Test Alarm Code
                msg[22] = 4;
                // The four bytes of toByteArray(1) are copied in the order that method returns
                // them.
                byte[] alarm_value = toByteArray(1);
                msg[23] = alarm_value[0];    msg[24] = alarm_value[1];  msg[25] = alarm_value[2];  msg[26] = alarm_value[3];
                msg[27] = (byte)0xFE;   //pkt[27] = 0xFE;

                try { 
                    local = InetAddress.getByName("127.0.0.1");
                    p = new DatagramPacket(msg, pkt_len, local, serverPort);

                    try {
                        // Only a send is done here with no reply read, so the result is always
                        // null and the timeout set above is never hit by this task.
                        sock_6037.send(p);
                    } catch (InterruptedIOException e) {
                        Log.i("mCamView-LiveVideoActivity", "sock.receive timeout!!!");
                    } catch (IOException ie) {
                        Log.e("mCamView-LiveVideoActivity", "IOException, ie = "+ie.toString());
                    }
                } catch(UnknownHostException uhe) {
                    Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = "+uhe.toString());
                }

            } catch (SocketException se) {
                Log.e("mCamView-LiveVideoActivity", "SocketException = "+se.toString());
                
            }
            return null;
            
        }

    }

    /**
     * Completion handler for the connection attempt; only the result handling runs on the UI
     * thread here, the byte[] is the camera's reply to the play request or null when nothing
     * usable came back.
     */
    private class SetupConnectionTask extends AsyncTask <CameraData, String, byte[]>
    {

        /**
         * Set from outside to make onPostExecute treat the result like a stale session, so a late
         * reply never opens dialogs or starts rendering.
         */
        boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setCanceledOnTouchOutside(false);
			mmHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					switch (msg.what) {

					case 224:
						dialog.setMessage(getString(R.string.lvideo_handshaking));
						break;
					case 225:
						dialog.setMessage(getString(R.string.lvideo_handshaking2));
						break;
					case 226:
						dialog.setMessage(getString(R.string.disconnect));
						break;
					case 232:
						reconnect_count++;
						debug_nat.setText(String.format("reconnect count = %d", reconnect_count));
						break;
					case 242:
						dialog.setMessage(getString(R.string.disconnect));

						end = true;
						end_6666 = true;

						dialog.dismiss();

						stopConnection();

						if (!show_change_pw) {
							if (!show_disconnect_dialog) {
								md = new MsgDialog(LiveVideoActivity.this, -1, R.string.lvideo_disconnected,
										false, R.string.ok, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										System.runFinalization();
										Runtime.getRuntime().gc();
										System.gc();

										LiveVideoActivity.this.finish();

									}
								});
								md.Show();
								}
							}

						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};

			/* don't show dialog when fw upgrade */
			if (end == false) {
				try {
					if (dialog != null) {
						if (!dialog.isShowing() && !isFinishing()) {
							dialog.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			dialog.setMessage(getString(R.string.lvideo_locating));

			dialog.setButton(getText(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							cancelled = true;
							end_6666 = true;
							end = true;

							System.runFinalization();
							Runtime.getRuntime().gc();
							System.gc();
							LiveVideoActivity.this.finish();
						}
					});
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
						Log.d("xxxx", "recvd keycode_back, ignore it!");
						cancelled = true;
						end_6666 = true;
						end = true;

						stopConnection();

						if (gen_handler != null) {
							gen_handler.removeCallbacksAndMessages(null);
							}

						System.runFinalization();
						Runtime.getRuntime().gc();
						System.gc();
						LiveVideoActivity.this.finish();
						}
					return false;
					}
				});
			}

		@Override
		protected byte[] doInBackground(CameraData... params) {
			DatagramSocket sock = null;
			final CameraData cd = params[0];
			byte[] Buf;
			int pkt_len, serverPort;
			byte high, low;
			DatagramPacket pkt;
			InetAddress servAddr;

			try {
				sock = new DatagramSocket();
				sock.setSoTimeout(60 * 1000);
				// Build the play request packet.
				ByteArrayList.list = new ArrayList<Byte>();
				ByteArrayList.list.add((byte) 0xAB);
				ByteArrayList.list.add((byte) 0xCD);

				ByteArrayList.list.add((byte) 0x00);// length
				ByteArrayList.list.add((byte) 0x00);

				ByteArrayList.list.add((byte) 0x01);
				ByteArrayList.list.add((byte) 0x03);
				ByteArrayList.list.add((byte) 0x01);
				ByteArrayList.list.add((byte) 0x01);
				ByteArrayList.list.add((byte) 0x00);
				// ID
				ByteArrayList.add(2, cd.camId);
				ByteArrayList.add(3, cd.password);
				// stream type
				ByteArrayList.list.add((byte) 0xD1);
				ByteArrayList.list.add((byte) 0x01);
				if (cd.streamingType == 0)
					ByteArrayList.list.add((byte) 0x01);
				else
					ByteArrayList.list.add((byte) 0x00);

				path = getFileStreamPath(cd.camId).toString();
				ByteArrayList.add(68, path);

				// length filled here
				ByteArrayList.list.add((byte) 0xFE);
				pkt_len = ByteArrayList.list.size();
				high = (byte) ((pkt_len - 4) >> 8);
				low = (byte) ((pkt_len - 4) & 0xFF);
				ByteArrayList.list.set(2, high);
				ByteArrayList.list.set(3, low);

				Buf = ByteArrayList.getByteArray();

				try {
					servAddr = InetAddress.getByName("127.0.0.1");
					serverPort = 6037;
					pkt = new DatagramPacket(Buf, pkt_len, servAddr, serverPort);
					try {
						sock.send(pkt);
						final byte[] rxbuf1 = new byte[1514];
						pkt = new DatagramPacket(rxbuf1, rxbuf1.length);
						sock.receive(pkt);
						// close sock
						sock.close();

						Log.i("mCamView-LiveVideoActivity", "Recv play reply!");
						return rxbuf1;
					} catch (InterruptedIOException iioe) {
						Log.i("mCamView-LiveVideoActivity", "sock.receive timeout!!!");
					} catch (IOException ie) {
						Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
					}
				} catch (UnknownHostException uhe) {
					Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
				}
			} catch (SocketException se) {
				Log.e("mCamView-LiveVideoActivity", "SocketException = " + se.toString());
			} finally {
				if (sock != null && sock.isClosed() == false)
					sock.close();
				sock = null;
			}

			return null;
		}

        @Override
        protected void onPostExecute(byte[] rxMsg)
        {
            // sessionID is static and shared by every instance, so a reply is acted on only if
            // this activity still owns the newest session; a reply for an older session falls
            // through to the else branch and only marks the activity as ending.
            if(current_sessionID==sessionID && cancelled == false)
            {
                if(rxMsg == null)
                {
                    // md is reused as a guard so a second failed reply never stacks another error
                    // dialog on top of the first one.
                    if(md==null)
                    {
                        md = new MsgDialog(LiveVideoActivity.this, R.string.lvideo_connection_failed, R.string.null_string, false, R.string.ok, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Both end flags are set before finish() so loops that poll them
                                // stop instead of touching a closing activity.
                                end_6666 = true;
                                end = true;
                                dialog.dismiss();
                                System.runFinalization();
                                Runtime.getRuntime().gc();
                                System.gc();
                                LiveVideoActivity.this.finish();
                            }
                        });

                        md.Show();
                    }
                }
                else
                {
                    // parsePlayReply returns 0 on success and a failure code otherwise; it also
                    // fills modelID, which is read just below.
                    int failedReason = parsePlayReply(rxMsg);

                    if(failedReason == 0) // 0 : play successful
                    {
                        if (SplashScreen.is_JSS){
                            new GetOtherEventOnOFF().execute(cd.camId);
                        }
                        Log.i("mCamView-LiveVideoActivity", "MODELID == "+modelID);
                        // The model reported in the reply is used only when the stored camera data
                        // has no positive model id, so a known model id always wins.
                        if(cd.model_id<=0)
                            cd.model_id = modelID;
                        // Speaker models get the mic and alarm buttons; the check mixes
                        // cd.model_id and the reply's modelID for 141, so it can differ from the
                        // stored model when the two disagree.
                        if(cd.support_speaker == 1 || cd.model_id == 23 || cd.model_id == 24 || cd.model_id == 131 || cd.model_id == 133 || cd.model_id == 131 || cd.model_id == 151 || cd.model_id == 152 || cd.model_id ==132 || modelID == 141 || cd.model_id == 142 || cd.model_id == 111 || cd.model_id == 112 || cd.model_id == 110 || cd.model_id == 201 || cd.model_id == 202)
                        {
                            imic.setVisibility(View.VISIBLE);
                            ialarm.setVisibility(View.VISIBLE);
                            // With the old live layout the zoom icons make room for the mic and
                            // alarm icons; the new layout keeps them.
                            if(!MCamView.support_new_live_ui){
                                iz.setVisibility(View.GONE);
                                iz2.setVisibility(View.GONE);
                            }

                            imic2.setVisibility(View.VISIBLE);
                            ialarm2.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            imic.setVisibility(View.GONE);
                            ialarm.setVisibility(View.GONE);
                            imic2.setVisibility(View.GONE);
                            ialarm2.setVisibility(View.GONE);
                        }

                        // Temperature support needs both a listed model and bit 0 of
                        // function_bits[1]; for a listed model whose bit is clear the flag keeps
                        // its previous value rather than being reset to false.
                        if(cd.model_id == 131 || cd.model_id == 133 || cd.model_id == 131 || cd.model_id == 132 || modelID == 141 || cd.model_id == 142 || cd.model_id == 111 ){
                            if (1 == (cd.function_bits[1] & 0x01))
                            {
                                support_temperature = true;
                                Log.i("mCamView-LiveVideoActivity", "support Temperature chart!!");
                            }
                        }else{
                            support_temperature = false;
                        }

                        // audio_supported_state 0 means audio is available and -1 means it is not;
                        // streamingType 1 is taken as audio capable as is, while the listed models
                        // and speaker cameras are forced to streamingType 0.
                        if(1 == cd.streamingType)
                            audio_supported_state = 0;
                        else if(cd.model_id == 101 || cd.model_id == 102 || cd.model_id == 26 || cd.model_id == 26 || cd.model_id == 25 ||cd.model_id == 24 || cd.model_id == 23 ||cd.model_id == 132 ||cd.model_id == 131 ||cd.model_id == 133 ||cd.model_id == 131 ||cd.model_id == 135 ||cd.model_id == 136 || cd.model_id == 151 || cd.model_id == 152 || cd.model_id ==142 || cd.model_id == 141 || cd.model_id == 111 || cd.model_id == 112 || cd.model_id == 121 || cd.model_id == 110)
                        {
                            audio_supported_state = 0;
                            cd.streamingType = 0;
                        }else if(cd.support_speaker == 1)
                        {
                            audio_supported_state = 0;
                            cd.streamingType = 0;
                        }else
                            audio_supported_state = -1;

                        // On PCI builds over HTTP, video starts only when the default password has
                        // been changed and the firmware upgrade flag is set; otherwise rendering
                        // waits, which lets the change-password or upgrade flow run first.
                        if(SplashScreen.is_PCI && MCamView.used_http){
                            if(!cd.password.equalsIgnoreCase("ipcam")&&MCamView.upgrade_fm_status)
                            {
                                start_rendering = true;
                                // Orientation is freed only once rendering starts, so the screen
                                // stays fixed while connecting.
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            }
                            else
                            {
                                start_rendering = false;
                            }

                        } else{
                            start_rendering = true;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }

                        Log.i("mCamView-LiveVideoActivity", "Streaming type === " + cd.streamingType);

                        // Settings are fetched only after a successful play, so they are requested
                        // for a session that is known to be live.
                        new GetMobileSettingsTask().execute(cd.camId);

                        // resultCode 1 marks success; the failure branch uses negative codes from
                        // -1 to -6.
                        resultCode = 1;
                        video_fps = (TextView) findViewById(R.id.videoFps_liveVideo);

                        // From firmware 30605 on the camera can take HTTP upgrades, and both flags
                        // start true; the second-case loop below can only set
                        // use_http_auto_upgrade to true again, never clear it.
                        if (cd.firmware_version >= 30605) {
                            support_http_auto_upgrade = true;
                            use_http_auto_upgrade = true;
                        }

                        // A camera still on a brand's default password gets a mandatory change
                        // prompt; the dialog cannot be cancelled, and video and audio are paused
                        // before the change-password dialog (id 1) opens.
                        if (SplashScreen.is_LorexPing && cd.password.equals("lorex"))
                        {
                            MsgDialog md = new MsgDialog(LiveVideoActivity.this, R.string.lvideo_for_gen_change_pw_title, R.string.lvideo_for_lorex_change_pw, false, R.string.ok, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    if (SplashScreen.is_PCI){
                                        check_on_same_network(camera_ip_addr);
                                    }else {
                                        show_change_pw = true;
                                        showDialog(set_password_dialog);
                                        mGLView.onPause();
                                        if (audioPlayer != null)
                                            audioPlayer.pause();
                                    }
                                }
                            });
                            md.Show();
                        }
                        else if (SplashScreen.is_YesView && cd.password.equals("yescam"))
                        {
                            MsgDialog md = new MsgDialog(LiveVideoActivity.this, R.string.lvideo_for_gen_change_pw_title, R.string.lvideo_for_gen_change_pw, false, R.string.ok, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    showDialog(set_password_dialog);
                                    mGLView.onPause();
                                    if(audioPlayer!=null)
                                        audioPlayer.pause();
                                }
                            });
                            md.Show();
                        }else if(SplashScreen.is_PCI) {
                            if (cd.password.equals("ipcam")) {
                                MsgDialog md = new MsgDialog(LiveVideoActivity.this, R.string.lvideo_for_gen_change_pw_title, R.string.lvideo_change_pw, false, R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        check_on_same_network(camera_ip_addr);
                                    }
                                });
                                md.Show();
                            } else if(MCamView.used_http){
                                // The versions are parsed into plain ints so they can be compared
                                // numerically below; for example 30605 compared with 30610 means
                                // an older firmware.
                                cd_firmware = Integer.valueOf(cd.firmware_version);
                                Log.i("mCamView-LiveVideoActivity", "sssss cd_firmware ="+cd_firmware);
                                cd_config_version = Integer.valueOf(cd.config_version);
                                if (support_http_auto_upgrade && CameraList.auto_upgrade_list != null){
                                    Log.e("asaCatchLog", "first case");
                                    int autoUpgradeListSize = CameraList.auto_upgrade_list.size();
                                    // The last entry whose model matches wins; if none matches,
                                    // use_auto_upgrade keeps its previous value, which is 0 for a
                                    // new activity, so entry 0 is used.
                                    for(int i = 0; i < autoUpgradeListSize; i++){
                                        if( CameraList.auto_upgrade_list.get(i).auto_upgrade_model == cd.model_id){
                                            use_auto_upgrade  = i;
                                        }
                                    }
                                    // The size check protects get(use_auto_upgrade) on an empty
                                    // list.
                                    if (autoUpgradeListSize != 0 && CameraList.auto_upgrade_list.get(use_auto_upgrade).FW_version != null ){
                                        gen_firmware = Integer.valueOf(CameraList.auto_upgrade_list.get(use_auto_upgrade).FW_version);
                                        gen_config_version = Integer.valueOf(CameraList.auto_upgrade_list.get(use_auto_upgrade).Config_version);
                                        Log.i("mCamView-LiveVideoActivity", "sssss cd_clientModelID =" + cd.clientModelID);
                                        // action_auto_upgrade 0 means no choice has been stored; a
                                        // value below the offered firmware means the user answered
                                        // an older offer, so the new one is shown again.
                                        if (cd.action_auto_upgrade == 0 || cd.action_auto_upgrade < gen_firmware ) {
                                            if (cd.clientModelID != null) {
                                                cd_clientModelID = cd.clientModelID;
                                                gen_clientModeID = CameraList.auto_upgrade_list.get(use_auto_upgrade).clientModelID;
                                                Log.i("mCamView-LiveVideoActivity", "sssss cd_clientModelID =" + cd_clientModelID + "cd.clientModelID +" + gen_clientModeID);
                                                if (cd_clientModelID.equals(gen_clientModeID)) {
                                                    gen_handler = new Handler();
                                                    // The upgrade dialogs are delayed by 2 seconds so
                                                    // they appear after the video has had time to start.
                                                    gen_handler.postDelayed(new Runnable()
                                                    {
                                                        @Override
                                                        public void run() {
                                                            // A firmware of 0 is treated as unknown and never
                                                            // prompts a firmware upgrade. Dialog 3 offers
                                                            // firmware and dialog 4 offers config only;
                                                            // upgrade_syn marks that the config must follow the
                                                            // firmware.
                                                            if ((cd_firmware < gen_firmware && cd_firmware != 0)) {
                                                                if (MCamView.upgrade_fm_status) {
                                                                    if(cd_config_version < gen_config_version){
                                                                        Log.i("mCamView-LiveVideoActivity", " upgrade_syn in first");
                                                                        upgrade_syn = true;
                                                                    }
                                                                    if (SplashScreen.is_LorexPing) {
                                                                        if (!cd.password.equals("lorex"))
                                                                            showDialog(FW_YES_NO_MESSAGE);
                                                                    } else if (SplashScreen.is_PCI) {
                                                                        if (!cd.password.equals("ipcam"))
                                                                            showDialog(FW_YES_NO_MESSAGE);
                                                                    }
                                                                }
                                                            } else if (cd_firmware == gen_firmware && cd_config_version < gen_config_version ){
                                                                if (MCamView.upgrade_config_status) {
                                                                    if (SplashScreen.is_LorexPing) {
                                                                        if (!cd.password.equals("lorex"))
                                                                            showDialog(CONFIG_YES_NO_MESSAGE);
                                                                    } else {
                                                                        showDialog(CONFIG_YES_NO_MESSAGE);
                                                                    }
                                                                }

                                                            } else if (cd_firmware > gen_firmware){
                                                                if (cd_config_version < gen_config_version) {
                                                                    if (MCamView.upgrade_config_status) {
                                                                        if (SplashScreen.is_LorexPing) {
                                                                            if (!cd.password.equals("lorex"))
                                                                                showDialog(CONFIG_YES_NO_MESSAGE);
                                                                        } else {
                                                                            showDialog(CONFIG_YES_NO_MESSAGE);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            if (MCamView.Debug_only){
                                                                Log.i("mCamView-LiveVideoActivity", "cd.firmware_version  =" + cd_firmware + "MCamView.FW_version = " + gen_firmware + "cd_config_version ="+cd_config_version + "gen_config_version ="+gen_config_version);
                                                            }
                                                        }
                                                    }, 2000);
                                                    // Remove before posting so the connection info task
                                                    // is never queued twice.
                                                    mHandler.removeCallbacks(mUpdateConnectionInfoTask);
                                                    mHandler.postDelayed(mUpdateConnectionInfoTask, 1000);
                                                }
                                            }
                                        }
                                    }
                                }else if (support_http_auto_upgrade && CameraList.auto_upgrade_list_http != null) {
                                    Log.e("asaCatchLog", "Second case");
                                    int sourcesize = 0;
                                    int devicesize = 0;
                                    // Second case: each entry matching the camera's clientModelID
                                    // can offer an upgrade, and the last match sets
                                    // use_auto_upgrade.
                                    for (int i = 0; i < CameraList.auto_upgrade_list_http.size(); i++) {
                                        if (cd.clientModelID != null) {
                                            cd_clientModelID = cd.clientModelID;
                                            gen_clientModeID = CameraList.auto_upgrade_list_http.get(i).model;
                                            if (cd_clientModelID.equals(gen_clientModeID)) {
                                                gen_firmware = CameraList.auto_upgrade_list_http.get(i).version;
                                                use_auto_upgrade = i;
                                                if (gen_firmware > cd_firmware) {
                                                    if (CameraList.auto_upgrade_list_http.get(i).source !=null){
                                                        sourcesize = CameraList.auto_upgrade_list_http.get(i).source.size();
                                                    }
                                                    // without a device list every camera of this model may upgrade
                                                    int not_support_mac_num_device = 1;
                                                    if (CameraList.auto_upgrade_list_http.get(i).devices != null ){
                                                        devicesize = CameraList.auto_upgrade_list_http.get(i).devices.size();
                                                        if (devicesize > 0){
                                                            // With a device list the camera must be on it; 1 is
                                                            // taken as allowed.
                                                            not_support_mac_num_device = convert_mac_to_camID(CameraList.auto_upgrade_list_http.get(i).devices);
                                                        }
                                                    }
                                                    // A source of 0 allows an upgrade from any firmware,
                                                    // while any other source allows it only from that
                                                    // exact firmware. Each source is checked until one
                                                    // matches.
                                                    for (int j = 0; j < sourcesize; j++) {
                                                        if(CameraList.auto_upgrade_list_http.get(i).source.get(j) == 0){
                                                            if (1 == not_support_mac_num_device){
                                                                use_http_auto_upgrade = true;
                                                                break;
                                                            }
                                                        }else{
                                                            if (1 == not_support_mac_num_device) {
                                                                if (cd_firmware == CameraList.auto_upgrade_list_http.get(i).source.get(j)) {
                                                                    use_http_auto_upgrade = true;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // No source list means every firmware of this model
                                                    // may upgrade.
                                                    if (sourcesize == 0 &&  1 == not_support_mac_num_device){
                                                        use_http_auto_upgrade = true;
                                                    }
                                                    // The same stored-choice rule as the first case
                                                    // keeps a declined offer from showing again until a
                                                    // newer firmware appears.
                                                    if(use_http_auto_upgrade && (cd.action_auto_upgrade == 0 || cd.action_auto_upgrade < gen_firmware)) {
                                                        gen_handler = new Handler();
                                                        gen_handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (MCamView.upgrade_fm_status) {
                                                                    showDialog(FW_YES_NO_MESSAGE);
                                                                }
                                                            }
                                                        }, 2000);
                                                        mHandler.removeCallbacks(mUpdateConnectionInfoTask);
                                                        mHandler.postDelayed(mUpdateConnectionInfoTask, 1000);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                    else // play failed
                    {
                        int errId = R.string.lvideo_connection_failed;

                        // Camera failure codes are mapped to a message and a negative resultCode;
                        // codes 15 and 27 share the same access-denied result, and any unknown
                        // code is reported as a general connection failure with -1.
                        switch(failedReason)
                        {
                            case 1:
                                errId = R.string.lvideo_password_error;
                                resultCode = -2;
                                break;

                            case 2:
                                errId = R.string.lvideo_user_full;
                                resultCode = -4;
                                break;

                            case 3:
                                errId = R.string.lvideo_camera_offline;
                                resultCode = -3;
                                break;

                            case 7:
                                errId = R.string.lvideo_reject;
                                resultCode = -5;
                                break;

                            case 15:
                                errId = R.string.lvideo_access_denied;
                                resultCode = -6;
                                break;

                            case 27:

                                errId = R.string.lvideo_access_denied;
                                resultCode = -6;
                                break;

                            default:
                                errId = R.string.lvideo_connection_failed;
                                resultCode = -1;
                                break;
                        }
                        Log.e("mCamView-LiveVideoActivity", "Faield reason = " + failedReason + ". errId = " + errId);
                        // This replaces md even if a dialog already exists, unlike the null-reply
                        // path.
                        md = new MsgDialog(LiveVideoActivity.this, errId, R.string.null_string, false, R.string.ok, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                end_6666 = true;
                                end = true;
                                System.runFinalization();
                                Runtime.getRuntime().gc();
                                System.gc();
                                LiveVideoActivity.this.finish();
                            }
                        });

                        md.Show();
                    }
                }
            }
            else{
                // For a stale or cancelled session no dialog is shown; the activity is only
                // flagged as ending, and the loading text is set if the progress dialog still
                // exists.
                end_6666 = true;
                end = true;
                if(dialog!=null)
                    dialog.setMessage(getString(R.string.lvideo_loadingVideo));
            }
        }
    }

	private class SetUpgradeTask extends AsyncTask<String, Void, byte[]> {
		@Override
		protected byte[] doInBackground(String... params) {
			is_upgrade = true;

			final String camid = params[0];
			InetAddress addr;
			int pkt_len;
			int local_port;
			DatagramPacket pkt;
			byte[] Buf;
			String filename_array = null;

			try {
				sock_6037.setSoTimeout(150 * 1000);// 2.5 min

				Log.i("mCamView-LiveVideoActivity", "upgrade_syn funtion =" + upgrade_syn);
				if (!use_http_auto_upgrade) {
					if (upgrade_syn) {
						filename_array = CameraList.auto_upgrade_list
								.get(use_auto_upgrade).Config_filename;
						config_open = 1;
						} 
					else {
						if (config_open == 0)
							filename_array = CameraList.auto_upgrade_list
									.get(use_auto_upgrade).FW_filename;
						else
							filename_array = CameraList.auto_upgrade_list
									.get(use_auto_upgrade).Config_filename;
					}
				}

				ByteArrayList.list = new ArrayList<Byte>();

				// header ID
				ByteArrayList.list.add((byte) 0xAB);
				ByteArrayList.list.add((byte) 0xCD);
				ByteArrayList.list.add((byte) 0x00);

				ByteArrayList.list.add((byte) 0x00);
				ByteArrayList.list.add((byte) 0x01);
				ByteArrayList.list.add((byte) 0x19);

				ByteArrayList.add(1, 0);
				// ID
				ByteArrayList.add(2, camid);
				// User/Password
				ByteArrayList.add(14, Admin_data[0]);
				ByteArrayList.add(15, Admin_data[1]);

				/* pkt id, value */
				if (!use_http_auto_upgrade) {
					ByteArrayList.add(26,
							CameraList.ftp_server);
					ByteArrayList.add(27,
							CameraList.ftp_username);
					ByteArrayList.add(28,
							CameraList.ftp_password);
					ByteArrayList.add(29, filename_array);
					ByteArrayList.add(247, 0);
					} 
				else {

					/* add http server */
					ByteArrayList.add(246,
							CameraList.auto_upgrade_list_http
							.get(use_auto_upgrade).http_url);
					ByteArrayList.add(247, '\u0001', true);
					Log.i("mCamView-LiveVideoActivity",
							"used url = "
									+ CameraList.auto_upgrade_list_http
											.get(use_auto_upgrade).http_url);
					} 

				ByteArrayList.add(30, 0);

				if (upgrade_syn)
					ByteArrayList.add(32, 1, 1);

				/* tag2 */
				ByteArrayList.list.add((byte) 0xFE);
				pkt_len = ByteArrayList.list.size();
				ByteArrayList.list.set(2, (byte) ((pkt_len - 4) >> 8));
				ByteArrayList.list.set(3, (byte) (pkt_len - 4));

				Buf = ByteArrayList.getByteArray();
				try {

					addr = InetAddress.getByName("127.0.0.1");
					local_port = 6037;
					pkt = new DatagramPacket(Buf, pkt_len, addr, local_port);

					try {
						sock_6037.send(pkt);
					} catch (InterruptedIOException iioe) {
						Log.i("mCamView-LiveVideoActivity", "sock.receive timeout!!!");

					} catch (IOException ie) {
						Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());

					}
				} catch (UnknownHostException uhe) {
					Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
				}

			} catch (SocketException se) {
				Log.e("mCamView-LiveVideoActivity", "SocketException = " + se.toString());
			}

			return null;
		}

	}

  private class TakeSnapeshot extends AsyncTask<Void, String, String> {
    @Override
    protected void onPostExecute(String result) {
      // The saved message is shown only after the snapshot has written a file.
      if (result != null && result.length() > 0)
      Toast.makeText(LiveVideoActivity.this,
          getString(R.string.lvideo_snapshot_saved), Toast.LENGTH_SHORT)
          .show();
    }

    @Override
    protected String doInBackground(Void... params) {
      try {
        String tm = MCamView.sdf.format(new Date());
        // snapshotPath is prepended directly, so it needs a trailing separator. If it is still
        // null, the file name starts with "null".
        String snapshotFileName = snapshotPath + tm + ".png";
        Log.i("mCamView-LiveVideoActivity", "snapshotFileName = " + snapshotFileName);
        // The media scanner is notified only when takeSnapshot returns 0, which is treated as
        // success.
        if (0 == takeSnapshot(snapshotFileName, 0, 0,
            Bitmap.CompressFormat.PNG, 100)) {
          new MediaScannerNotifier(LiveVideoActivity.this, snapshotFileName,
              null);
          return snapshotFileName;
        }
      } catch (Exception e) {
        // getMessage() can return null, so it is logged through String.valueOf.
        Log.e("mCamView-LiveVideoActivity", String.valueOf(e.getMessage()));
      }
      return "";
    }

  }

  private class support_recording extends AsyncTask<String, Void, byte[]> {
    @Override
    protected byte[] doInBackground(String... args) {
      byte[] recordPath = EncodingUtils.getAsciiBytes(path);
      byte[] cameraName = EncodingUtils.getAsciiBytes(cd.name);
      String camid = args[0];

      int recordPath_len = recordPath.length;
      int camera_name_len = cameraName.length;

      try {
        byte[] camid_array = EncodingUtils.getAsciiBytes(camid);

        // The 300 ms timeout is set on the shared static socket, so it also applies to
        // support_two_way and to any other user of sock_6037.
        sock_6037.setSoTimeout(300);

        // Packet size: 4 header bytes plus 27 fixed bytes plus both strings. With a 6-byte name
        // and a 10-byte path this is 4+27+10+6 = 47 bytes.
        int pkt_len = 4 + 27 + recordPath_len + camera_name_len; // 31 +
                                                                  // paths_len
                                                                  // +
                                                                  // camera_name_len
        byte msg[] = new byte[pkt_len];

        msg[0] = (byte) 0xAB; // 171
        msg[1] = (byte) 0xCD; // 205
        msg[2] = 0;
        // Only the low byte of the payload length is written and msg[2] stays 0, so a payload
        // above 255 bytes wraps in this field.
        msg[3] = (byte) (pkt_len - 4);
        msg[4] = 1;
        msg[5] = ((byte) 57);
        msg[6] = 1;
        msg[7] = 1;
        msg[8] = 0;
        msg[9] = 2;

        msg[10] = 10;
        // Exactly nine ASCII bytes of the camera id are copied; an id shorter than nine characters
        // throws ArrayIndexOutOfBoundsException, which none of the catches here handle.
        msg[11] = camid_array[0];
        msg[12] = camid_array[1];
        msg[13] = camid_array[2];
        msg[14] = camid_array[3];
        msg[15] = camid_array[4];
        msg[16] = camid_array[5];
        msg[17] = camid_array[6];
        msg[18] = camid_array[7];
        msg[19] = camid_array[8];

        msg[20] = 0;
        msg[21] = 20;

        msg[22] = 1;
        msg[23] = toByteArray(record_status)[3];

        msg[24] = -80;

        // This length byte counts the name plus its trailing 0 terminator written at msg[26 +
        // camera_name_len].
        msg[25] = (byte) (cameraName.length + 1);

        for (int i = 0; i < cameraName.length; i++)
          msg[26 + i] = cameraName[i];

        // Terminates the camera name; the path field starts right after it, so every later offset
        // moves with the name length.
        msg[26 + camera_name_len] = 0;

        msg[26 + camera_name_len + 1] = 68;
        // As with the name, this length byte counts the path plus its 0 terminator.
        msg[26 + camera_name_len + 2] = (byte) (recordPath.length + 1);

        for (int i = 0; i < recordPath.length; i++)
          msg[26 + camera_name_len + 3 + i] = recordPath[i];

        msg[26 + camera_name_len + 3 + recordPath_len] = 0;

        // Closing byte of the packet; its index is pkt_len - 1, so the fixed 27 bytes must stay in
        // step with the offsets used above.
        msg[26 + camera_name_len + 3 + recordPath_len + 1] = -2;

        InetAddress local = null;
        try {
          local = InetAddress.getByName("127.0.0.1");

          int serverPort = 6037;

          DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);

          try {
            // Sent to the loopback port 6037. Timeouts are ignored on purpose, and no reply is
            // read.
            sock_6037.send(p);
          } catch (InterruptedIOException iioe) {

          } catch (IOException ie) {
            Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
          }
        } catch (UnknownHostException uhe) {
          Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
        }
      } catch (SocketException se) {
        Log.e("mCamView-LiveVideoActivity", "SocketException = " + se.toString());
      }
      return null;
    }

  }
  
  private class support_two_way extends AsyncTask<String, Void, byte[]> {
    @Override
    protected byte[] doInBackground(String... args) {
      try {
        sock_6037.setSoTimeout(300);
        
        // Fixed 13-byte packet: a 4-byte header, an 8-byte payload and the 0xFE end byte, so
        // msg[3] holds 9.
        int pkt_len = 13;
        byte msg[] = new byte[pkt_len];

        msg[0] = (byte) 0xAB; // 171
        msg[1] = (byte) 0xCD; // 205
        msg[2] = 0;
        msg[3] = (byte) (pkt_len - 4);
        msg[4] = 1;
        msg[5] = ((byte) 0x8E); // AUDIO 0x8E
        msg[6] = 1;
        msg[7] = 1;
        msg[8] = 0;
        msg[9] = -79;
        msg[10] = 1;
        // The low byte of audio_command_control is sent, so its initial -1 goes out as 0xFF.
        msg[11] = toByteArray(audio_command_control)[3];
        msg[12] = -2;

        InetAddress local = null;
        try {
          local = InetAddress.getByName("127.0.0.1");

          int serverPort = 6037;

          DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);

          try {
            sock_6037.send(p);
          } catch (InterruptedIOException iioe) {

          } catch (IOException ie) {
            Log.e("mCamView-LiveVideoActivity", "IOException, ie = " + ie.toString());
          }
        } catch (UnknownHostException uhe) {
          Log.e("mCamView-LiveVideoActivity", "UnknownHostException, uhe = " + uhe.toString());
        }
      } catch (SocketException se) {
        Log.e("mCamView-LiveVideoActivity", "SocketException = " + se.toString());
      }
      return null;
    }

  }

  class VideoRenderer implements GLSurfaceView.Renderer
  {
    static final String _TAG = "mCamView-VideoRenderer";

    boolean render_first_image = true;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config){
      // The GL context is new here, so native GL state is created and re-initialised, and the
      // frame count restarts.
      NativeGSSc.native_gl_create();
      NativeGSSc.native_gl_reInit();
      rendered_pics=0;
    }

    private void updateLiveVideoVariables(int w, int h)
    {
        current_width = w;
        current_height = h;

        float tmp_x_shift = NativeGSSc.native_get_x_shift();
        // Half of the native x shift is stored, probably the offset on each side, but the full
        // shift is subtracted from the rendered width.
        x_shift = tmp_x_shift / 2;
        y_shift = NativeGSSc.native_get_y_shift();

        rendered_width = w - tmp_x_shift;
        rendered_height = h - y_shift;

        // A swipe must span at least one fifth of the rendered picture. For example, 1000 px wide
        // gives 200 px.
        swipe_x_min_distance = rendered_width / 5;
        swipe_y_min_distance = rendered_height / 5;
        
        if(MCamView.Debug_only)
        {
          Log.i(_TAG, String.format("shift x = %f, y = %f, rendered w = %f, h = %f", 
            x_shift, y_shift, rendered_width, rendered_height));
        }        
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, final int w, final int h) {
      screen_w = w;
      screen_h = h;
      Log.i(_TAG, String.format("w = %d, h = %d", w, h));
      NativeGSSc.native_gl_resize(w, h);
      updateLiveVideoVariables(w, h);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
      if(start_rendering){
        if (NativeGSSc.native_gl_render(0) > 0) {
          rendered_pics++;

          // first rendered frame: start audio and close the progress dialog
          if (render_first_image)
          {
            startAudioPlayback();
            // onDrawFrame runs on the GL thread, and dialog must already be assigned before
            // start_rendering becomes true.
            dialog.dismiss();
            int isH264 = NativeGSSc.native_get_h264();
            Log.i(_TAG, "isH264 = " + isH264);
            render_first_image = false;
            // The shifts are re-read after the first frame, because the native side only knows the
            // video aspect once a frame has been decoded.
            updateLiveVideoVariables(current_width, current_height);
          }
        }
      }
    }

  }
}
