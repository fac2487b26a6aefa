package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jjoe64.graphview.GraphView;
import com.cydenex.utility.MobileSettingsData;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.NetworkStateReceiver;
import com.cydenex.utility.TemperatureData;
import com.cydenex.utility.VideoSettingsData;
import java.net.DatagramSocket;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;

/*
 * Live video view of a camera: playback, two-way audio, PTZ control,
 * temperature charts and camera settings.
 */
public class LiveVideoActivity extends Activity implements NetworkStateReceiver.NetworkStateReceiverListener, ViewPager.OnPageChangeListener{

	private static final int DIALOG_PROGRESS = 5;
	private static final int CONFIG_YES_NO_MESSAGE = 4;
	private static final int FW_YES_NO_MESSAGE = 3;
	private static final int DIALOG2_KEY = 6;
	
	static final int FPS_UPDATE_TIME = 2;
	static final int FPS_UPDATE_TIME_MS = 1000;

	public static Activity LiveVideoActivity_2 = null;
	public static String now_play_camID = null;


	static int sessionID = 0;
	
	/**
	 * The highest valid index into zoomValue, so the table has zoomMaxLevels + 1 entries (indices
	 * 0 to 8). Adding a level means changing both this constant and the table.
	 */
	static final int zoomMaxLevels = 8;
	//zoom levels
	final static float zoomValue[] = {1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 5.5f, 6.0f};

	RelativeLayout portaitbutton_rl;
	RelativeLayout landspacebutton;

	private static final int set_password_dialog = 1;
	private static final int set_auto_upgrade_dialog = 2;
	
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
	static DatagramSocket sock_6037 = null;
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
    
    int rendered_pics = 0;
    int current_width = 0;
    int current_height = 0;
    int current_sessionID = 0;
    
    int fps = 0;
    int kbps = 0;
    int prev_rendered_pics = 0;
    
    /**
     * -1 is kept apart from 0 so it can never be mistaken for a real model ID or a real
     * controllable state.
     */
    int modelID = -1;
    int ptz_controllable = -1;
    int ptz_supported_level = 0;
    
    int titleBarHeight=0;
    
    int screen_w;
    int screen_h;
    int screen_status;
    int play_time_ms = 0;

    
    int resultCode = -1;

    //open gles es2 renderer sources
    int src_width = 0;
    int src_height = 0;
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
    int temperature_type = -1;
    int temperature_alarm=0;
    

    LinearLayout portaitbutton;
    LinearLayout layout_day;
    LinearLayout f_layout_day;
    LinearLayout layout_month;
    LinearLayout f_layout_month;
    
	float rendered_width = 0;
	float rendered_height = 0;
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
	ProgressDialog mDialog2;
	TemperatureData temp_data;

    GLSurfaceView mGLView = null;
    VideoRenderer mRenderer = null;
	
    LinearLayout connectionInfoLayout = null;
    TextView video_fps = null;
    
    MsgDialog md;
	
	/**
	 * This array has exactly two entries.
	 */
	String[] Admin_data = new String[2];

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
    int vvv;
    
    int audio_command_control = -1;
    
    int button_status = 1;
    
    int recorder_status = -1;
    /**
     * 800 bytes hold 400 samples in the recorder format above, which is 50 ms of audio (800 /
     * 16000 s).
     */
    byte[] test_data = new byte[800];
    private ProgressDialog dialog;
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
	Queue<Long> aduio_ptsms_Q = new LinkedList<>();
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

	int no_data_count = 5;
}
