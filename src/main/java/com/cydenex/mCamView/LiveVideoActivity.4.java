package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.NetworkStateReceiver;
import com.cydenex.utility.Utility;
import java.io.File;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LiveVideoActivity extends Activity implements NetworkStateReceiver.NetworkStateReceiverListener,
		ViewPager.OnPageChangeListener {

	public static Activity LiveVideoActivity_2;
	public static String now_play_camID;
	static int sessionID = 0;
	private static boolean isRecording = false;
	static DatagramSocket sock_6037 = null;
	static AudioTrack audioPlayer = null;
	RelativeLayout SB_layout;
	Button alarm_status_bt;
	ImageView anim_pan_tilt;
	AudioManager audioManager;
	Bundle bundle;
	Button button_temp_leave;
	RelativeLayout buttonlayout;
	RelativeLayout buttonlayout_landspace;
	TextView camname;
	CameraData cd;
	TextView debug_nat;
	private ProgressDialog dialog;
	Button disconnect;
	Handler gen_handler;
	GestureDetector gestureDetector;
	int i_mute_value;
	ImageView ialarm;
	ImageView ialarm2;
	RelativeLayout icon_feature_layout;
	RelativeLayout icon_feature_layout_landspace;
	ImageView imic;
	ImageView imic2;
	ImageView imute;
	ImageView imute2;
	Intent intent;
	ImageView irecord;
	ImageView irecord2;
	ImageView iv;
	ImageView iv2;
	ImageView iz;
	ImageView iz2;
	Button landsapce_disconnect;
	RelativeLayout landspace_SB_layout;
	RelativeLayout landspacebutton;
	private int mProgress;
	private ProgressDialog mProgressDialog;
	private Handler mProgressHandler;
	ViewPagerListen mViewPager;
	MsgDialog md;
	String nat_info;
	private NetworkStateReceiver networkStateReceiver;
	String path;
	int percentage;
	LinearLayout portaitbutton;
	RelativeLayout portaitbutton_rl;
	String push_play_status;
	Handler record_handler;
	int screen_h;
	int screen_status;
	int screen_w;
	int status;
	Button temperature_chart;
	RelativeLayout temperature_chart_layout;
	RelativeLayout temperaturelayout;
	String title;
	View v1;
	View view;
	List<View> viewList;
	int volume;
	SeekBar volumeSeekBar;
	SeekBar volumeSeekBar2;
	int vvv;
	ImageView zoom_outin;
	int record_status = 0;
	int current_width = 0;
	int current_height = 0;
	int current_sessionID = 0;
	int titleBarHeight = 0;
	int resultCode = -1;
	int src_width = 0;
	int src_height = 0;
	int optical_pic = 0;
	int config_open = 0;
	int current_temperature = -1;
	int mute_status = -1;
	boolean end = false;
	boolean end_6666 = false;
	boolean external_storage_available = false;
	boolean mute = false;
	boolean upgrade_syn = false;
	boolean support_temperature = false;
	boolean support_alarm_two_way = false;
	boolean record_close_status = false;
	boolean play_music_file = false;
	String snapshotPath = null;
	GLSurfaceView mGLView = null;
	VideoRenderer mRenderer = null;
	LinearLayout connectionInfoLayout = null;
	TextView video_fps = null;
	String[] Admin_data = new String[2];
	Handler mHandler = null;
	Handler mmHandler = null;
	Handler mmmHandler = null;
	Timer T = new Timer();
	int triggerEvent = -1;
	private int bufferSize = 0;
	int audio_command_control = -1;
	int button_status = 1;
	boolean volumeSeekBarBeingAdjusted = false;
	boolean mute_open = false;
	boolean show_change_pw = false;
	boolean show_disconnect_dialog = false;
	DatagramSocket socket_6666 = null;
	boolean is_upgrade = false;
	boolean isWaitRecording = false;
	boolean day_status = false;
	boolean temperature_chart_firsttime = true;
	boolean get_temperature_data = true;
	int failreason_for_temperature = 0;
	boolean full_screen_status = true;
	boolean change_screen_status = false;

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
		LiveVideoActivity_2 = this;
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
						bufferSize = AudioRecord.getMinBufferSize(8000, 2, 2);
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
					cd.speaker_volume = vvv * 10;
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
					bufferSize = AudioRecord.getMinBufferSize(8000, 2, 2);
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
					cd.speaker_volume = vvv * 10;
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
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voice_value, 4);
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
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i_mute_value, 4);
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
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voice_value, 4);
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
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i_mute_value, 4);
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
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i_mute_value, 4);
			}
			else
			{
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int voice_value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voice_value, 4);
			}
		}

		// Seek bar progress (0..159) is mapped in steps of 10 to a speaker volume value
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				vvv = progress / 10;
				if (MCamView.Debug_only) Log.i("mCamView-LiveVideoActivity", "voice value ===" + vvv);
				mute = false;
				switch (vvv)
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
				vvv = progress / 10;
				if (MCamView.Debug_only) Log.i("mCamView-LiveVideoActivity", "voice value ===" + vvv);
				mute = false;
				switch (vvv)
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
								showDialog(6);
								return;
							}
							mProgressDialog.dismiss();
							showDialog(6);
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
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i_mute_value, 4);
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
}
