/*
 * Lists the saved cameras, stores them in one SQLite table whose columns depend on the
 * SplashScreen product flags, and opens the live-video, settings, playback and chart screens for a
 * chosen camera. onCreate builds the database helper, loads every row into the shared
 * MCamView.camDataArray, attaches EfficientAdapter, copies the database file to a backup, starts a
 * background firmware-list download and a five-second list refresh. Child screens report back
 * through onActivityResult, which writes changes with updateCamera2DB, mirrors them into
 * camDataArray and notifies the adapter. selectedCD, set by row clicks and context menus, is read
 * by those results, so a result is applied to whichever camera was last selected.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.CheckNetwork;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.Snapshot;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class CameraList extends Activity implements
		AdapterView.OnItemClickListener {
	/**
	 * Log tag shared by every Log call in this class and its inner classes.
	 */
	static final String _TAG = "mCamView-CameraList";

	static final int HNDMSG_PLAY_LIVE_VIDEO = 1;
	static final int HNDMSG_GET_VIDEO_SETTINGS = 2;
	static final String DATABASE_FILE_NAME = "mCamView.db";
	static String[] warranty_array;
	// Dialog
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	/**
	 * Shown from onCreate when the table had no rows and MCamView.support_how_to_add_camera is
	 * set; onCreateDialog builds it with a Wi-Fi choice and a wired choice.
	 */
	private static final int DIALOG_CHOOSE_WIFI_OR_WIRED = 2;
	/**
	 * Height of the status bar in pixels, measured once on the first row click from the top of the
	 * window's visible frame; -1 means it has not been measured yet.
	 */
	public static int statusBarHeight = -1;
	public static ArrayList<CameraData> camDataArray = null;
	/**
	 * Set to 1 when a row click starts LiveVideoActivity and back to 0 when that activity returns
	 * result code 1.
	 */
	public static int playvideo = 0;
	public static Handler dialog_handler = new Handler();
	/**
	 * True while IdPasswordSettings is open from the edit context item; cleared when the
	 * EDIT_CAMERA result comes back with RESULT_OK.
	 */
	static boolean isEditCam = false;
	/**
	 * Length of every function_bits array created in this class; it matches the seven
	 * f_function_bits_0 to f_function_bits_6 columns, so the two must change together.
	 */
	static int FUNCTION_BITS_SIZE = 7;
	/**
	 * Static so the static wifi_easy_setup_add_camera can refresh the list; it stays null until
	 * onCreate has run.
	 */
	static EfficientAdapter eadapter = null;
	/**
	 * Set to true on a row click, back press, pause and context-item choice.
	 */
	static boolean end_6038_thread = false;
	/**
	 * Activity-private preferences and their editor, both opened in onCreate.
	 */
	static SharedPreferences sp = null;
	static SharedPreferences.Editor sp_editor = null;
	static int static_int_var = 0;
	/**
	 * JSON address read by get_FW on its HTTP path; get_FW may overwrite it according to the
	 * product flag before opening it.
	 */
	private static String Auto_upgrade_url = "http://fw-one.example/versions.json";
	/**
	 * When true, loadCamListFromDB2Array creates each camera's data directory, and an ADD_CAMERA
	 * result without CameraData reloads the list and clears the flag.
	 */
	public static boolean import_camera_list = false;
	/**
	 * Static so the static addCamera2DB can reach it; onCreate must have built it first, and
	 * onBackPressed and the add-account path close it.
	 */
	private static MySQLiteOpenHelper dbHelper = null;

	/**
	 * Column order used for insert and update when SplashScreen.is_JSS is set; addCamera2DB and
	 * updateCamera2DB build their value arrays in exactly this order, so a column moved here must
	 * be moved there too. Index 13 is f_live_alarm_status.
	 */
	public static final String[] jss_camEntryFieldsInDB = { "f_camId",
			"f_camName", "f_password", "f_streamingType", "f_updateIcon",
			"f_saveAdmin", "f_savaAccount", "f_savaPassword",
			"f_registrationId", "f_push_trigger", "f_support_sdCard",
			"f_support_speaker", "f_speaker_volume", "f_live_alarm_status",
			"f_function_bits_0", "f_function_bits_1", "f_function_bits_2",
			"f_function_bits_3", "f_function_bits_4", "f_function_bits_5",
			"f_function_bits_6" };

	/**
	 * Narrower column lists for the is_JSS schema, each a prefix-style subset of the full list,
	 * wrapped one level deep like the schema arrays handed to MySQLiteOpenHelper.
	 */
	public static String[][] jss_v1_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume", "f_live_alarm_status" } };
	public static String[][] jss_v2_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_push_trigger" } };
	public static String[][] jss_v3_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon" } };

	/**
	 * Column order for insert and update when SplashScreen.is_LorexPing is set; the same as the
	 * is_JSS list except that index 13 is f_mute_status.
	 */
	public static final String[] lorex_camEntryFieldsInDB = { "f_camId",
			"f_camName", "f_password", "f_streamingType", "f_updateIcon",
			"f_saveAdmin", "f_savaAccount", "f_savaPassword",
			"f_registrationId", "f_push_trigger", "f_support_sdCard",
			"f_support_speaker", "f_speaker_volume", "f_mute_status",
			"f_function_bits_0", "f_function_bits_1", "f_function_bits_2",
			"f_function_bits_3", "f_function_bits_4", "f_function_bits_5",
			"f_function_bits_6" };

	/**
	 * Narrower column lists for the is_LorexPing schema, dropping columns from the end one group
	 * at a time.
	 */
	public static String[][] lorex_v1_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume", "f_mute_status" } };
	public static String[][] lorex_v2_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume" } };
	public static String[][] lorex_v3_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger" } };

	/**
	 * The only table; every query in this class uses tables[0].
	 */
	private static final String[] tables = { "camList" };

	// 1st field must be camID, and 2nd field must be cam name

	public static final String[] camEntryFieldsInDB = { "f_camId", // must be
																	// first
																	// field
																	// 0
			"f_camName", // 2nd field 1
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume", "f_function_bits_0", "f_function_bits_1",
			"f_function_bits_2", "f_function_bits_3", "f_function_bits_4",
			"f_function_bits_5", "f_function_bits_6", "f_temperature_scale",
			"f_action_auto_upgrade" };

	/**
	 * Narrower column lists for the default schema; v1 drops f_action_auto_upgrade, v2 also drops
	 * f_temperature_scale, v3 also drops the function-bit columns.
	 */
	public static String[][] v1_fieldNames = { { "f_camId", // must be first
															// field 0

			"f_camName", // 2nd field 1

			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume", "f_function_bits_0", "f_function_bits_1",
			"f_function_bits_2", "f_function_bits_3", "f_function_bits_4",
			"f_function_bits_5", "f_function_bits_6", "f_temperature_scale" } };

	public static String[][] v2_fieldNames = { { "f_camId", // must be first
															// field 0

			"f_camName", // 2nd field 1

			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume", "f_function_bits_0", "f_function_bits_1",
			"f_function_bits_2", "f_function_bits_3", "f_function_bits_4",
			"f_function_bits_5", "f_function_bits_6" } };

	public static String[][] v3_fieldNames = { { "f_camId", // must be first
															// field 0

			"f_camName", // 2nd field 1

			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume" } };

	// database schema per product line
	private final int jss_version = 4;
	/**
	 * Names and types for the is_JSS table are parallel arrays, 21 entries each, paired by index;
	 * f_camId is the primary key, so inserting an existing id throws SQLException.
	 */
	private final String[][] jss_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume", "f_live_alarm_status", "f_function_bits_0",
			"f_function_bits_1", "f_function_bits_2", "f_function_bits_3",
			"f_function_bits_4", "f_function_bits_5", "f_function_bits_6" } };
	/**
	 * Column defaults: streamingType 0, updateIcon 1, save_admin 0; every later column is a plain
	 * integer.
	 */
	private final String[][] jss_fieldTypes = { { "text PRIMARY KEY", "text",
			"text", "integer default 0", "integer default 1",
			"integer default 0", "text", "text", "text", "integer", "integer",
			"integer", "integer", "integer", "integer", "integer", "integer",
			"integer", "integer", "integer", "integer" } };
	/**
	 * Same number onCreate passes as the database version for the is_LorexPing schema.
	 */
	private final int lorex_version = 5;
	/**
	 * 21 columns for the is_LorexPing table, paired by index with lorex_fieldTypes.
	 */
	private final String[][] lorex_fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume", "f_mute_status", "f_function_bits_0",
			"f_function_bits_1", "f_function_bits_2", "f_function_bits_3",
			"f_function_bits_4", "f_function_bits_5", "f_function_bits_6" } };
	private final String[][] lorex_fieldTypes = { { "text PRIMARY KEY", "text",
			"text", "integer default 0", "integer default 1",
			"integer default 0", "text", "text", "text", "integer", "integer",
			"integer", "integer", "integer", "integer", "integer", "integer",
			"integer", "integer", "integer", "integer" } };
	/**
	 * Same number onCreate passes as the database version for the default schema.
	 */
	private final int version = 6;
	/**
	 * 22 columns for the default table: no product-specific column at index 13, so the seven
	 * function bits sit at 13 to 19, then temperature scale at 20 and auto-upgrade action at 21.
	 */
	private final String[][] fieldNames = { { "f_camId", "f_camName",
			"f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword", "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker",
			"f_speaker_volume", "f_function_bits_0", "f_function_bits_1",
			"f_function_bits_2", "f_function_bits_3", "f_function_bits_4",
			"f_function_bits_5", "f_function_bits_6", "f_temperature_scale",
			"f_action_auto_upgrade" } };
	/**
	 * 22 types paired by index with fieldNames.
	 */
	private final String[][] fieldTypes = { { "text PRIMARY KEY", "text",
			"text", "integer default 0", "integer default 1",
			"integer default 0", "text", "text", "text", "integer", "integer",
			"integer", "integer", "integer", "integer", "integer", "integer",
			"integer", "integer", "integer", "integer", "integer" } };

	// Widgets

	ListView cameraListView = null;
	/**
	 * Camera the user last clicked or long-pressed; onActivityResult updates the database row
	 * keyed by this camera's id, so it must still refer to the camera a child screen was opened
	 * for.
	 */
	CameraData selectedCD = null;
	/**
	 * Refresh timer scheduled in onCreate and cancelled in onDestroy.
	 */
	Timer UI_T = new Timer();

	/**
	 * Set to 1 when live video returns result code 1.
	 */
	int return_volume = -1;
	int support_sd_card = -1;
	Handler handler = null;

	CheckNetwork cn = new CheckNetwork(this);

	public static ProgressDialog progressBar1;

	/**
	 * Filled from the first four tokens of the plain-text firmware list in get_FW; ftp_tag stays
	 * null until that list has been parsed, which is what onCreate's background thread checks.
	 */
	public static String ftp_server, ftp_tag, ftp_username, ftp_password;
	/**
	 * Entries parsed from the plain-text firmware list.
	 */
	public static List<auto_upgrade_v> auto_upgrade_list = null;
	/**
	 * Entries parsed from the JSON firmware list.
	 */
	public static List<auto_upgrade_v> auto_upgrade_list_http = null;

	public static Map<String, Map> nodeID_map;

	/**
	 * Set to 1 once onCreate finishes loading and to 0 on back press or the add-account path.
	 */
	public static int view_forward = 0;
	String[] Admin_data = new String[2];

	Handler mHandler = null;
	/**
	 * Set by loadCamListFromDB2Array when the table is empty and
	 * MCamView.support_how_to_add_camera is on; onCreate then shows the Wi-Fi or wired dialog.
	 */
	boolean add_show_camera = false;
	/**
	 * False until the JSON branch of get_FW has run; once true, get_FW takes the plain-text
	 * branch, which is how its own recursive call reaches the second list.
	 */
	boolean auto_upgrade_http_parse_ok = false;

	// Public variables
	public class auto_upgrade_v {
		public String model;
		public String clientModelID;
		/**
		 * Numeric model id mapped from a two-character client code in get_FW, e.g. "L2" becomes
		 * 111 under is_LorexPing and "G2" becomes 24 on the default path.
		 */
		public int auto_upgrade_model;
		public int version;
		public String FW_version, FW_filename, Config_version, Config_filename;
		public List<String> devices;

		// http using
		public List<Integer> source;
		public String type;
		public String http_url;
		public int use_http;
		public String md5;
	}

	/**
	 * Child views of one list row, kept in the row's tag so a recycled row needs no findViewById;
	 * cd is the CameraData bound last, read back by the click and context-menu handlers.
	 */
	static class ViewHolder {
		TextView camName;
		TextView streamingType;
		ImageView camPic;
		ImageView forward_arrow;
		ImageView zwave_icon;
		CameraData cd;
		/**
		 * Starts at -1 and is reset to -1 when a row is first inflated.
		 */
		int status = -1;
	}

	/**
	 * Rows backed directly by MCamView.camDataArray; item and id are both just the position, so
	 * the handlers look the camera up in the row tag instead.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Placeholder picture decoded once and shown for any camera without a camIcon.png.
		 */
		private Bitmap mIcon1;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			// Icons bound to the rows.
			BitmapFactory.Options o = new BitmapFactory.Options();
			// Dithering off, and purgeable pixels that the platform may release under memory
			// pressure and decode again on demand.
			o.inDither = false;
			o.inPurgeable = true;
			mIcon1 = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_cam_img, o);
		}

		@Override
		public int getCount() {
			// Reports zero rows until the shared array exists.
			return MCamView.camDataArray == null ? 0 : MCamView.camDataArray.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as a boxed Integer, not the CameraData.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One listener per inflated row; the constructor ignores the position because a recycled
		 * row may later show another camera, so onClick reads the camera from the row tag at click
		 * time.
		 */
		private class OnItemClickListener implements View.OnClickListener {
			OnItemClickListener(int position) {
			}

			@Override
			public void onClick(View arg0) {
				Log.i(_TAG, "Robin: onClick");

				end_6038_thread = true;

				// The status bar height is measured only once, on the first click, and then kept
				// in the static field.
				if (statusBarHeight < 0) {
					Rect rect = new Rect();
					Window win = CameraList.this.getWindow();
					win.getDecorView().getWindowVisibleDisplayFrame(rect);
					statusBarHeight = rect.top;
				}

				int id = arg0.getId();
				Log.i(_TAG, "id = " + id);
				// The arrow opens the row's context menu instead of the video.
				if (R.id.forwardArrow == id) {
					Log.i(_TAG, "got forwardArrow click");
					arg0.showContextMenu();
					return;
				} else {
					// A click on the row itself uses the row; a click on a child view goes to its
					// parent CameraListLayout, which carries the ViewHolder tag.
					CameraListLayout cll;
					if (R.id.cameraListLayout == id) {
						Log.i(_TAG, "Rx CameraListLayout click");
						cll = (CameraListLayout) arg0;
					} else {
						cll = (CameraListLayout) arg0.getParent();
					}
					ViewHolder holder = (ViewHolder) cll.getTag();
					selectedCD = holder.cd;

					// Name, stream type, picture and the row body all start live video; the
					// highlight and blue arrow set here are undone in getView when the row view is
					// reused.
					switch (id) {
					case R.id.camName:
					case R.id.streamingType:
					case R.id.camPic:
					case R.id.cameraListLayout: {
						cll.setBackgroundColor(getResources().getColor(
								R.color.bluesky));
						playvideo = 1;
						holder.forward_arrow
								.setImageResource(R.drawable.arrow_blue_bg);
						Intent _intent = new Intent();
						Bundle _bundle = new Bundle();

						_bundle.putSerializable("CameraData", selectedCD);
						_intent.putExtras(_bundle);
						_intent.setClass(CameraList.this,
								LiveVideoActivity.class);
						// The result comes back to onActivityResult under PLAY_LIVE_VIDEO,
						// carrying the possibly updated CameraData.
						startActivityForResult(_intent, Enumerations.PLAY_LIVE_VIDEO);
						break;
					}
					case R.id.forwardArrow:
						arg0.showContextMenu();
						return;
					}
					if (MCamView.Debug_only) {
						Log.i(_TAG, String.format("ID=%s, Passwd=%s",
								holder.cd.camId, holder.cd.password));
					}
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A position beyond the current size, e.g. after the array shrank between getCount and
			// drawing, returns the passed-in view unchanged.
			final int camDataArray_count = MCamView.camDataArray.size();
			if (camDataArray_count > 0) {
				ViewHolder holder;
				if (position >= camDataArray_count) {
					Log.e(_TAG, "getView, position = " + position
							+ ", camDataArray_count = " + camDataArray_count);
					return (convertView);
				}
				// A new row registers the row and each child for the context menu, so a long press
				// on any part calls onCreateContextMenu with that view, and all children share one
				// click listener.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.camera_list_layout, null);
					registerForContextMenu(convertView);

					// widget set focusable
					convertView.setClickable(true);

					// Creates a ViewHolder and store references to the
					// children views we want to bind data to.
					holder = new ViewHolder();
					holder.camName = (TextView) convertView
							.findViewById(R.id.camName);
					holder.camName.setSelected(true);
					registerForContextMenu(holder.camName);

					holder.streamingType = (TextView) convertView
							.findViewById(R.id.streamingType);
					registerForContextMenu(holder.streamingType);

					holder.camPic = (ImageView) convertView
							.findViewById(R.id.camPic);
					registerForContextMenu(holder.camPic);

					holder.forward_arrow = (ImageView) convertView
							.findViewById(R.id.forwardArrow);
					holder.status = -1;
					registerForContextMenu(holder.forward_arrow);

					// The position passed here is not kept; see OnItemClickListener.
					OnItemClickListener oitc = new OnItemClickListener(position);

					holder.camName.setOnClickListener(oitc);
					holder.streamingType.setOnClickListener(oitc);
					holder.camPic.setOnClickListener(oitc);
					holder.forward_arrow.setOnClickListener(oitc);
					if (MCamView.support_Zwave && holder.zwave_icon != null) {
						holder.zwave_icon.setOnClickListener(oitc);
					}
					convertView.setOnClickListener(oitc);

					// Tag the row with it's child data for faster retrieval.
					convertView.setTag(holder);

				} else {
					// Get the ViewHolder back to get fast access the
					// widgets.
					holder = (ViewHolder) convertView.getTag();
					// A reused row gets the white background and the plain arrow back, clearing
					// the highlight left by an earlier click.
					convertView.setBackgroundColor(getResources().getColor(
							R.color.white));
					holder.forward_arrow
							.setImageResource(R.drawable.ic_forward_arrow);

				}
				// Bind the data efficiently with the holder.
				CameraData cd = MCamView.camDataArray.get(position);

				holder.camName.setText(cd.name);

				// streamingType text
				if (1 == cd.streamingType) {

					// these models only stream in mobile mode
					if (101 == cd.model_id || 102 == cd.model_id
							|| 26 == cd.model_id
							|| 25 == cd.model_id
							|| 24 == cd.model_id || 23 == cd.model_id
							|| 131 == cd.model_id || 133 == cd.model_id
							|| 151 == cd.model_id || 152 == cd.model_id
							|| 132 == cd.model_id
							|| 135 == cd.model_id
							|| 136 == cd.model_id
							|| 142 == cd.model_id
							|| 141 == cd.model_id
							|| 111 == cd.model_id
							|| 112 == cd.model_id || 121 == cd.model_id
							|| 110 == cd.model_id)
					{
						// Stream type 1 is shown as normal except for the listed model ids, which
						// show mobile and have cd.streamingType set to 0 in memory only; e.g.
						// model 111 stored with 1 displays mobile and becomes 0.
						holder.streamingType.setText(R.string.mobile);
						cd.streamingType = 0;
						;
					} else {
						holder.streamingType.setText(R.string.normal);
					}
				} else {
					holder.streamingType.setText(R.string.mobile);
				}

				// camColor 1, set when live video returns, gives black text; otherwise red text
				// under SplashScreen.is_Gen, and with neither the reused view keeps whatever color
				// it had.
				if (1 == cd.camColor) {
					holder.camName.setTextColor(getResources().getColor(
							R.color.black));
					holder.streamingType.setTextColor(getResources().getColor(
							R.color.black));
				} else if (SplashScreen.is_Gen) {
					holder.camName.setTextColor(getResources().getColor(
							R.color.red));
					holder.streamingType.setTextColor(getResources().getColor(
							R.color.red));
				}

				// camIcon.png lives in the camera's own directory and is written by the live-video
				// result path when updateIcon is 1; the file is decoded again on every bind.
				String iconPath = cd.path + "/camIcon.png";
				File f = new File(iconPath);
				if (f.exists()) {
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inDither = false;
					o.inPurgeable = true;

					Bitmap bm = BitmapFactory.decodeFile(iconPath, o);
					holder.camPic.setImageBitmap(bm);
				} else {
					// default icon
					holder.camPic.setImageBitmap(mIcon1);
				}

				// Stored last so click and context-menu handlers see the camera this row now
				// shows.
				holder.cd = cd;
			}

			return convertView;
		}
	}

	/**
	 * Tears down in order: asks the parent MCamView to free its resources, closes the static
	 * database helper, marks the list as not shown, then lets the activity finish.
	 */
	@Override
	public void onBackPressed() {
		end_6038_thread = true;
		((MCamView) getParent()).FreeResource();
		dbHelper.close();
		view_forward = 0;
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.camera_list_menu, menu);
		return true;
	}

	/**
	 * Handles the add-camera and delete-all options menu items; the add result returns under
	 * ADD_CAMERA.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_addCamera:
			Intent intent = new Intent();
			intent.setClass(this, IdPasswordSettings.class);
			startActivityForResult(intent, Enumerations.ADD_CAMERA);
			return true;
		case R.id.menu_delAllCameras:
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage(R.string.delcam_are_you_sure_you_want_to_delete_all_cameras_qm);
			ab.setCancelable(false);

			ab.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							try {
								int camSize = 0;
								// For every camera that has a registration id, and only while
								// MCamView.device_push_status is null, starts a push-status
								// request before the rows are removed.
								while (MCamView.camDataArray.size() > camSize) {
									if (MCamView.device_push_status == null
											&& MCamView.camDataArray.get(camSize).registerId != null) {
										new GetPushSettingstatusTask()
												.execute(MCamView.camDataArray.get(
														camSize).camId);
									}
									Log.i(_TAG, "unregister camID = "
											+ MCamView.camDataArray.get(camSize).camId);
									camSize++;
								}
								// Rows are deleted first, then action code 2 empties the in-memory
								// array, then the adapter redraws.
								deleteAllCamerasFromDB();
								MCamView.actionOnCameraDataByCamID(null, 2);
								eadapter.notifyDataSetChanged();
							} catch (Exception e) {
								Log.e(_TAG, e.toString());
							}
						}
					});

			ab.setNegativeButton(R.string.no, null);

			AlertDialog alert = ab.create();
			alert.setTitle(R.string.delcam_delete_all_cameras);
			alert.show();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches results from the child screens by request code; most branches write the
		// returned CameraData to the row keyed by selectedCD's id, refresh the adapter and
		// sometimes copy the database to its backup file.
		switch (requestCode) {
		case Enumerations.ADD_CAMERA: // add camera
			// A new camera is added to the array only if the insert succeeded; a duplicate id
			// makes addCamera2DB show its own dialog and return false.
			if (RESULT_OK == resultCode) {
				Bundle bundle = data.getExtras();
				CameraData cd = (CameraData) bundle
						.getSerializable("CameraData");
				if (MCamView.Debug_remote_logger) {
					Log2Remote.Send(_TAG
							+ "Enumerations.ADD_CAMERA"
							+ " result "
							+ bundle);
				}
				if (cd != null) {
					// -1 marks Z-Wave support as not yet known for the new camera.
					cd.support_zwave = -1;

					if (addCamera2DB(this, cd)) {
						MCamView.camDataArray.add(cd);
						eadapter.notifyDataSetChanged();
					}

					// force update camera online status
					sendCheckOneCamIDsOnlineStatusRequst(cd.camId);

					try {
						// Copies the database file to list_backup after each change.
						exportCameraList();
					} catch (IOException e) {
						e.printStackTrace();
						Log.e(_TAG, "Export list fail!");
					}
				} else {
					// An OK result without CameraData is how an import reports back; the table is
					// reloaded into the array and the flag cleared.
					if (import_camera_list) {
						loadCamListFromDB2Array();
						import_camera_list = false;
					}
					Log.e(_TAG, "onActivityResult, CameraData is NULL!");
					Toast.makeText(this, "onActivityResult, CameraData is NULL!", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Camera list layout select tab
				TabActivity parent = (TabActivity) getParent();
				// Any non-OK result from the add screen switches the parent tab host to tab index
				// 2.
				TabHost tabhost = parent.getTabHost();
				tabhost.setCurrentTab(2);
			}

			break;
		case Enumerations.EDIT_CAMERA: // edit camera
			if (RESULT_OK == resultCode) {
				CameraData cd = (CameraData) data.getExtras().getSerializable(
						"CameraData");
				// Camera list database update
				isEditCam = false;
				// The update is keyed by selectedCD's old id, so an edited camera id rewrites the
				// primary key of that row.
				if (cd != null && selectedCD != null) {
					if (updateCamera2DB(selectedCD.camId, cd)) {
						// The data directory path is recomputed from the possibly new id.
						selectedCD.path = getFileStreamPath(cd.camId)
								.toString();
						Toast.makeText(this, R.string.editcam_update_camera_success,
								Toast.LENGTH_SHORT).show();
						eadapter.notifyDataSetChanged();
						try {
							exportCameraList();
						} catch (IOException e) {
							e.printStackTrace();
							Log.e(_TAG, "Export list fail!");
						}

						if (MCamView.Debug_only) {
							Log.i(_TAG, "selectedCD.save_account ==="
									+ cd.save_account);
						}
					}
				} else {
					Log.e(_TAG, "onActivityResult - EDIT_CAMERA, CameraData is NULL!");
					Toast.makeText(this, "onActivityResult - EDIT_CAMERA, CameraData is NULL!", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case Enumerations.PLAY_LIVE_VIDEO: // live video
			// Live video reports its changes with result code 1, not RESULT_OK.
			if (1 == resultCode) {
				return_volume = 1;
				playvideo = 0;
				Bundle bundle = data.getExtras();
				CameraData cd = (CameraData) bundle
						.getSerializable("CameraData");
				// force update camera online status
				sendCheckOneCamIDsOnlineStatusRequst(cd.camId);

				// Marks the camera as viewed, which getView shows with black text.
				cd.camColor = 1;
				String get_default_status = bundle.getString("change_default");

				// Under is_LorexPing or is_JSS, a password that differs from the literal compared
				// here is written to the database and replaces the array entry with the same id.
				if ((SplashScreen.is_LorexPing || SplashScreen.is_JSS)
						&& !cd.password.equals("lorex")) {
					if (updateCamera2DB(cd.camId, cd)) {
						cd.path = getFileStreamPath(cd.camId).toString();
						Toast.makeText(this, R.string.editcam_update_camera_success,
								Toast.LENGTH_SHORT).show();

						int m_count = MCamView.camDataArray.size();
						for (int m = 0; m < m_count; m++) {
							if (MCamView.camDataArray.get(m).camId.equals(cd.camId)) {
								MCamView.camDataArray.set(m, cd);
							}
						}
					}
				}
				// Under is_YesView or is_YesCamView the same write happens only when the
				// change_default extra is present and the password differs from that branch's
				// literal.
				if ((SplashScreen.is_YesView || SplashScreen.is_YesCamView)
						&& !cd.password.equals("yescam")
						&& get_default_status != null) {
					if (updateCamera2DB(cd.camId, cd)) {
						cd.path = getFileStreamPath(cd.camId).toString();
						Toast.makeText(this, R.string.editcam_update_camera_success,
								Toast.LENGTH_SHORT).show();
						Log.i(_TAG, "change ipcam pw ===" + cd.password);
						int m_count = MCamView.camDataArray.size();
						for (int m = 0; m < m_count; m++) {
							if (MCamView.camDataArray.get(m).camId.equals(cd.camId)) {
								MCamView.camDataArray.set(m, cd);
							}
						}
					}
				}

				// With save_admin 1 the saved admin account is written again, keyed by
				// selectedCD's id.
				if (1 == cd.save_admin) {
					if (cd != null && selectedCD != null) {
						if (updateCamera2DB(selectedCD.camId, cd)) {
							Log.i(_TAG, "selectedCD.save_account ==="
									+ selectedCD.save_account);
						}
					} else {
						Log.e(_TAG, "onActivityResult - EDIT_CAMERA, CameraData is NULL!");
					}
				}

				// With updateIcon 1, the native layer writes the last frame to pic.rgb565 and
				// returns its size; a positive size is scaled to a 348 by 261 PNG named
				// camIcon.png, which getView shows.
				if (1 == cd.updateIcon) {
					String picPath = cd.path + "/pic.rgb565";
					int rgb565_pic_size = NativeGSSc.saveRGB565ToDisk(picPath);
					int src_width = (Integer) bundle.getSerializable("width");
					int src_height = (Integer) bundle.getSerializable("height");
					if (rgb565_pic_size > 0)
						Snapshot.RGB565ToImage(picPath, src_width, src_height,
								rgb565_pic_size, cd.path + "/camIcon.png", 348,
								261, Bitmap.CompressFormat.PNG, 100);
					else
						Log.e(_TAG, "rgb565_pic_size < 0 !");
				}
				// Cameras with a speaker have their array entry replaced by the returned object so
				// the volume and related fields carry over.
				if (cd.support_speaker == 1) {
					int m_count = MCamView.camDataArray.size();
					for (int m = 0; m < m_count; m++) {
						if (cd.camId.equals(MCamView.camDataArray.get(m).camId)) {
							MCamView.camDataArray.set(m, cd);
						}
					}
				}

				// One redraw after all branches above.
				eadapter.notifyDataSetChanged();
			}

			break;
		case Enumerations.CAMERA_SETTINGS: // other settings
			if (RESULT_OK == resultCode) {
				CameraData cd = (CameraData) data.getExtras().getSerializable(
						"CameraData");
				// Only a result with save_admin 1 is stored; the returned object then becomes
				// selectedCD and gets its path recomputed.
				if (1 == cd.save_admin) {
					if (cd != null && selectedCD != null) {
						if (updateCamera2DB(selectedCD.camId, cd)) {
							// Camera list database update
							selectedCD = cd;
							selectedCD.path = getFileStreamPath(cd.camId)
									.toString();
							eadapter.notifyDataSetChanged();
							try {
								exportCameraList();
							} catch (IOException e) {
								e.printStackTrace();
								Log.e(_TAG, "Export list fail!");
							}

							if (MCamView.Debug_only) {
								Log.i(_TAG, "selectedCD.save_account ==="
										+ selectedCD.save_account);
							}
						}
					} else {
						Log.e(_TAG, "onActivityResult - EDIT_CAMERA, CameraData is NULL!");
					}
				}
			}
			break;
		case Enumerations.VIDEO_SETTINGS: // video settings
			// Video settings are stored only when save_admin is 1; the array entry is updated in
			// place through updateCamera2DB.
			if (RESULT_OK == resultCode) {
				CameraData cd = (CameraData) data.getExtras().getSerializable(
						"CameraData");
				if (1 == cd.save_admin) {
					if (cd != null && selectedCD != null) {
						if (updateCamera2DB(selectedCD.camId, cd)) {
							// Camera list database update
							selectedCD.path = getFileStreamPath(cd.camId)
									.toString();
							eadapter.notifyDataSetChanged();

							if (MCamView.Debug_only) {
								Log.i(_TAG, "selectedCD.save_account ==="
										+ selectedCD.save_account);
							}
						}
					} else {
						Log.e(_TAG, "onActivityResult - EDIT_CAMERA, CameraData is NULL!");
					}
				}
			}
			break;
		case Enumerations.STREAM_SETTINGS: // normal / mobile streaming settings
			// Stream settings follow the same save_admin rule as video settings.
			if (RESULT_OK == resultCode) {
				CameraData cd = (CameraData) data.getExtras().getSerializable(
						"CameraData");
				if (1 == cd.save_admin) {
					if (cd != null && selectedCD != null) {
						if (updateCamera2DB(selectedCD.camId, cd)) {
							// Camera list database update
							selectedCD.path = getFileStreamPath(cd.camId)
									.toString();
							eadapter.notifyDataSetChanged();

							if (MCamView.Debug_only) {
								Log.i(_TAG, "selectedCD.save_account ==="
										+ selectedCD.save_account);
							}
						}
					} else {
						Log.e(_TAG, "onActivityResult - EDIT_CAMERA, CameraData is NULL!");
					}
				}
			}
			break;

		case Enumerations.PUSH_EVENT_SETTINGS: // set push notification event
			if (RESULT_OK == resultCode) {
				Bundle bundle = data.getExtras();
				CameraData cd = (CameraData) bundle
						.getSerializable("CameraData");
				// An extra of 1 means the user chose to add a device account: resources are freed,
				// the database closed, the system add-account screen opened and this activity
				// finished.
				int set_gmail_acc = bundle.getInt("set_gmail_account");
				if (set_gmail_acc == 1) {
					((MCamView) getParent()).FreeResource();
					dbHelper.close();
					view_forward = 0;
					startActivity(new Intent(Settings.ACTION_ADD_ACCOUNT));
					finish();
				} else {
					if (MCamView.Debug_only) {
						Log.i(_TAG, "set_gmail_acc = " + set_gmail_acc);
					}
					if (cd != null && selectedCD != null) {
						// Otherwise the returned camera replaces selectedCD and every array entry
						// with the same id, so the new push settings show at once.
						if (updateCamera2DB(selectedCD.camId, cd)) {
							// Camera list database update
							selectedCD = cd;
							selectedCD.path = getFileStreamPath(cd.camId)
									.toString();
							eadapter.notifyDataSetChanged();

							int m_count = MCamView.camDataArray.size();
							for (int m = 0; m < m_count; m++) {
								if (cd.camId.equals(MCamView.camDataArray.get(m).camId)) {
									MCamView.camDataArray.set(m, cd);
								}
							}

						}
						Log.i(_TAG, "selectedCD.PUSH_EVENT ===" + cd.push_event
								+ "selectedCD.PUSH status ="
								+ cd.push_resend_status);
					} else {
						Log.e(_TAG, "onActivityResult - EDIT_CAMERA, CameraData is NULL!");
					}
				}
			}
			break;

		case Enumerations.SD_CARD_PLAYBACK: // sd card playback
			// Playback results are stored regardless of save_admin.
			if (RESULT_OK == resultCode) {
				Bundle bundle = data.getExtras();
				CameraData cd = (CameraData) bundle
						.getSerializable("CameraData");
				if (cd != null && selectedCD != null) {
					if (updateCamera2DB(selectedCD.camId, cd)) {
						// Camera list database update
						selectedCD.path = getFileStreamPath(cd.camId)
								.toString();
						eadapter.notifyDataSetChanged();
					}
					Log.i(_TAG, "selectedCD.PUSH_EVENT ===" + selectedCD.push_event);
				} else {
					Log.e(_TAG, "onActivityResult - EDIT_CAMERA, CameraData is NULL!");
				}
			}
			break;

		// Request code 9 is handled like the video settings result.
		case 9:
			if (RESULT_OK == resultCode) {
				CameraData cd = (CameraData) data.getExtras().getSerializable(
						"CameraData");

				if (1 == cd.save_admin) {
					if (cd != null && selectedCD != null) {
						if (updateCamera2DB(selectedCD.camId, cd)) {
							// Camera list database update
							selectedCD.path = getFileStreamPath(cd.camId)
									.toString();
							eadapter.notifyDataSetChanged();
							if (MCamView.Debug_only) {
								Log.i(_TAG, "selectedCD.save_account ==="
										+ selectedCD.save_account);
							}
						}
					} else {
						Log.e(_TAG, "onActivityResult - EDIT_CAMERA, CameraData is NULL!");
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Reads every row with select * and appends one CameraData per row to MCamView.camDataArray
	 * without clearing it; columns are read by position, so their order must match the schema
	 * arrays passed to MySQLiteOpenHelper in onCreate.
	 */
	private void loadCamListFromDB2Array() {

		// Both the helper and the shared array must exist; otherwise nothing is loaded.
		if (dbHelper == null || MCamView.camDataArray == null) {
			Log.e(_TAG,
					"initCamList, error. either dbHelper or camDataArray is null");
			return;
		}

		int i = 0;
		String[] f = { "*" };
		Cursor c = dbHelper.select(tables[i], f, null, null, null, null, null);
		Log.i(_TAG, "Casey-initCamList db count =" + c.getCount());

		// An empty table may trigger the add-camera dialog and, in demo mode, the fixed camera
		// set.
		if (c.getCount() == 0) {

			if (MCamView.support_how_to_add_camera) {
				add_show_camera = true;
			}
			if (MCamView.demo)
				addCamera();
		}

		while (c.moveToNext()) {
			CameraData cd = new CameraData();

			// Get each field from "select *" result, and populate the camera
			// information to camDataArray which display the list of cameras

			// camId
			cd.camId = c.getString(0);
			// During an import each camera's data directory is created before the fields are read.
			if (import_camera_list) {
				final File dir = getFileStreamPath(cd.camId);
				cd.path = dir.toString();
				dir.mkdir();
			}

			// camName
			cd.name = c.getString(1);

			// password
			cd.password = c.getString(2);

			// stream type
			cd.streamingType = c.getInt(3);

			// update by remote, update_icon = 1 (true)
			cd.updateIcon = c.getInt(4);

			// get save admin
			cd.save_admin = c.getInt(5);

			// get saved account
			cd.save_account = c.getString(6);

			// get saved password
			cd.save_password = c.getString(7);

			// get saved registration id
			if (c.getString(8) == null) {
				// A null registration id becomes empty; with support_igetui a stored value is
				// kept, otherwise a stored value that differs from MCamView.registrationId is
				// replaced by it, e.g. stored A and current B gives B.
				cd.registerId = "";
			} else if (MCamView.support_igetui) {
				cd.registerId = c.getString(8);
			} else if (c.getString(8).equals(MCamView.registrationId)) {
				cd.registerId = c.getString(8);
			} else {
				cd.registerId = MCamView.registrationId;
			}
			// Second pass: with support_igetui an empty id becomes the current one; without it,
			// any id still unequal to the current one, including the empty string from a null
			// column, is replaced.
			if (MCamView.support_igetui) {
				if (cd.registerId != null) {

					if (cd.registerId.equals("")) {
						cd.registerId = MCamView.registrationId;
					}
				}
			} else if (!cd.registerId.equals(MCamView.registrationId)) {
				cd.registerId = MCamView.registrationId;
			}
			// get push event (notification)
			cd.push_event = c.getInt(9);

			// if support sd_card, support_sdCard is 1
			cd.support_sdCard = c.getInt(10);

			// if support speaker, support_speaker is 1
			cd.support_speaker = c.getInt(11);

			// speaker volume
			cd.speaker_volume = c.getInt(12);

			// function bits
			cd.function_bits = new byte[FUNCTION_BITS_SIZE];

			// Column 13 depends on the schema: mute status under is_LorexPing, live alarm status
			// under is_JSS, otherwise the first function bit. Each int is cast to byte, keeping
			// only its low eight bits.
			if (SplashScreen.is_LorexPing) {
				// mute_status
				cd.mute_status = c.getInt(13);
				// function_bits[0]
				cd.function_bits[0] = (byte) c.getInt(14);
				// function_bits[1]
				cd.function_bits[1] = (byte) c.getInt(15);
				// function_bits[2]
				cd.function_bits[2] = (byte) c.getInt(16);
				// function_bits[3]
				cd.function_bits[3] = (byte) c.getInt(17);
				// function_bits[4]
				cd.function_bits[4] = (byte) c.getInt(18);
				// function_bits[5]
				cd.function_bits[5] = (byte) c.getInt(19);
				// function_bits[6]
				cd.function_bits[6] = (byte) c.getInt(20);
			} else if (SplashScreen.is_JSS) {

				cd.live_on_off_status = c.getInt(13);

				// function_bits[0]
				cd.function_bits[0] = (byte) c.getInt(14);
				// function_bits[1]
				cd.function_bits[1] = (byte) c.getInt(15);
				// function_bits[2]
				cd.function_bits[2] = (byte) c.getInt(16);
				// function_bits[3]
				cd.function_bits[3] = (byte) c.getInt(17);
				// function_bits[4]
				cd.function_bits[4] = (byte) c.getInt(18);
				// function_bits[5]
				cd.function_bits[5] = (byte) c.getInt(19);
				// function_bits[6]
				cd.function_bits[6] = (byte) c.getInt(20);

			} else {
				// function_bits[0]
				cd.function_bits[0] = (byte) c.getInt(13);
				// function_bits[1]
				cd.function_bits[1] = (byte) c.getInt(14);
				// function_bits[2]
				cd.function_bits[2] = (byte) c.getInt(15);
				// function_bits[3]
				cd.function_bits[3] = (byte) c.getInt(16);
				// function_bits[4]
				cd.function_bits[4] = (byte) c.getInt(17);
				// function_bits[5]
				cd.function_bits[5] = (byte) c.getInt(18);
				// function_bits[6]
				cd.function_bits[6] = (byte) c.getInt(19);
				// temperature_scale
				cd.temperature_scale_is_Celsius = c.getInt(20);

				// action_auto_upgrade
				cd.action_auto_upgrade = c.getInt(21);
			}

			// zwave
			if (MCamView.support_Zwave) {

				// Bit 0x8 of function_bits[1] marks Z-Wave support, e.g. a value of 0x0C sets
				// support_zwave to 1.
				if (0x8 == (cd.function_bits[1] & 0x8)) {

					cd.support_zwave = 1;
				}

			}

			Log.d(_TAG, "cd.temperature_scale_is_Celsius = "+cd.temperature_scale_is_Celsius);
			
			// The path is set after the add, but on the same object, so the array entry sees it.
			MCamView.camDataArray.add(cd);
			cd.path = getFileStreamPath(cd.camId).toString();

			if (MCamView.Debug_only) {
				Log.d(_TAG, "save_admin = " + cd.save_admin);
			}
			
			// A camera whose registration id is still empty after the checks above has its row
			// rewritten.
			if (cd.registerId != null) {
				if (cd.registerId.equals("")) {
					updateCamera2DB(cd.camId, cd);
				}
			}

			if (MCamView.Debug_only) {
				Log.i(_TAG, "+++++ cd.camId" + cd.camId);
				Log.i(_TAG, "+++++ cd.save_account" + cd.save_account);
				Log.i(_TAG, "+++++ cd.pw" + cd.password);
				Log.i(_TAG, "+++++ cd.push_event" + cd.push_event);
				Log.i(_TAG, "+++++ cd.registerId" + cd.registerId);
				Log.i(_TAG, "+++++ cd.support_sdCard" + cd.support_sdCard);
				Log.i(_TAG, "+++++ cd.support_speaker" + cd.support_speaker);
				Log.d(_TAG,
						String.format(
								"+++++ cd.function bits = [%s] [%s] [%s] [%s] [%s] [%s] [%s]",
								cd.function_bits[0], cd.function_bits[1],
								cd.function_bits[2], cd.function_bits[3],
								cd.function_bits[4], cd.function_bits[5],
								cd.function_bits[6]));
			}

		} // end while (c.moveToNext())
		// Closes the cursor once every row has been read.
		c.close();

	}

	/**
	 * Demo data: inserts one camera per entry of the three parallel arrays, which must stay the
	 * same length because the loop indexes all three by camID.length; each gets a data directory
	 * and an online-status request.
	 */
	private void addCamera() {

		String[] camName = { "林總辦公室", "副總辦公室", "硬體室", "測試室", "檔案室",
				"財務室", "辦公室01", "辦公室02", "辦公室03", "辦公室04", "大會議室",
				"小會議室01", "小會議室02", "大門內", "小會議室03", "事務間", "MIS",
				"中會議室" };

		String[] camID = { "003197127", "004075128", "004019246", "004019247",
				"004075127", "004075126", "004019248", "004019249",
				"004019250", "004019251", "004019252", "004075120",
				"005193214", "004019253", "005193217", "005193219",
				"005193213", "004019254" };

		String[] camPW = { "CAMERA_PASSWORD", "CAMERA_PASSWORD", "CAMERA_PASSWORD",
				"CAMERA_PASSWORD", "CAMERA_PASSWORD", "CAMERA_PASSWORD", "CAMERA_PASSWORD",
				"CAMERA_PASSWORD", "CAMERA_PASSWORD", "CAMERA_PASSWORD", "CAMERA_PASSWORD",
				"CAMERA_PASSWORD", "CAMERA_PASSWORD", "CAMERA_PASSWORD", "CAMERA_PASSWORD",
				"CAMERA_PASSWORD", "CAMERA_PASSWORD", "CAMERA_PASSWORD" };
		int cam = 0;
		while (cam < camID.length) {
			CameraData cd = new CameraData();

			cd.camId = camID[cam];
			cd.name = camName[cam];
			cd.password = camPW[cam];
			cd.streamingType = 0;
			cd.updateIcon = 1;
			cd.registerId = MCamView.registrationId;
			cd.save_admin = 1;
			cd.save_account = "admin";
			cd.save_password = "ADMIN_PASSWORD";

			// store the file name of icon bitmap to camera data
			final File dir = getFileStreamPath(cd.camId);
			cd.path = dir.toString();
			dir.mkdir();

			if (addCamera2DB(this, cd)) {
				MCamView.camDataArray.add(cd);
			}

			// force update camera online status
			sendCheckOneCamIDsOnlineStatusRequst(cd.camId);
			cam++;
		}
	}

	/**
	 * The where clause "1" matches every row. One or more deleted rows gives true; -1, left when
	 * SQLException was caught, gives false with a failure toast; zero rows, i.e. an empty table,
	 * gives false with a log line.
	 */
	private boolean deleteAllCamerasFromDB() {
		int row_affected = -1;
		try {
			row_affected = dbHelper.delete(tables[0], "1", null);
		} catch (SQLException e) {
			Log.e(_TAG, e.toString());
		}

		if (1 <= row_affected) {
			Toast.makeText(this, R.string.delcam_delete_camera_success, Toast.LENGTH_SHORT).show();
			return true;
		} else if (row_affected < 0) {
			Toast.makeText(this, R.string.delcam_delete_camera_failed, Toast.LENGTH_SHORT).show();
			return false;
		} else {
			Log.e(_TAG, "What? No row has been deleted!");
			Toast.makeText(this, "What? No row has been deleted!", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Deletes the row whose primary key equals camId, with the same three outcomes as
	 * deleteAllCamerasFromDB.
	 */
	private boolean deleteCameraFromDB(final String camId) {
		String[] whereValue = { camId };

		int row_affected = -1;
		try {
			row_affected = dbHelper.delete(tables[0], "f_camId=?", whereValue);
		} catch (SQLException e) {
			Log.e(_TAG, e.toString());
		}

		if (1 <= row_affected) {
			Toast.makeText(this, R.string.delcam_delete_camera_success,
					Toast.LENGTH_SHORT).show();
			return true;
		} else if (row_affected < 0) {
			Toast.makeText(this, R.string.delcam_delete_camera_failed,
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			Log.e(_TAG, "What? No row has been deleted!");
			Toast.makeText(this, "What? No row has been deleted!",
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Writes newCD into the row whose id is oldCamId, using the column list of the active product
	 * schema, then copies the same fields into the array entry found under oldCamId. A
	 * SQLException, such as a new id that collides with another row's key, shows the
	 * already-exists dialog and returns false.
	 */
	private boolean updateCamera2DB(final String oldCamId, CameraData newCD) {
		String[] v = null;

		// A missing bits array is replaced by seven zeros so the values below can be built.
		if (newCD.function_bits == null) {
			newCD.function_bits = new byte[FUNCTION_BITS_SIZE];
		}

		// Value arrays are built in the same position order as the matching column list used in
		// the update below.
		if (SplashScreen.is_LorexPing) {
			v = new String[] { newCD.camId, newCD.name, newCD.password,
					Integer.toString(newCD.streamingType),
					Integer.toString(newCD.updateIcon),
					Integer.toString(newCD.save_admin), newCD.save_account,
					newCD.save_password, newCD.registerId,
					Integer.toString(newCD.push_event),
					Integer.toString(newCD.support_sdCard),
					Integer.toString(newCD.support_speaker),
					Integer.toString(newCD.speaker_volume),
					
					Integer.toString(newCD.mute_status),
					Integer.toString(newCD.function_bits[0]),
					Integer.toString(newCD.function_bits[1]),
					Integer.toString(newCD.function_bits[2]),
					Integer.toString(newCD.function_bits[3]),
					Integer.toString(newCD.function_bits[4]),
					Integer.toString(newCD.function_bits[5]),
					Integer.toString(newCD.function_bits[6]) };
		} else if (SplashScreen.is_JSS) {
			v = new String[] { newCD.camId, newCD.name, newCD.password,
					Integer.toString(newCD.streamingType),
					Integer.toString(newCD.updateIcon),
					Integer.toString(newCD.save_admin), newCD.save_account,
					newCD.save_password, newCD.registerId,
					Integer.toString(newCD.push_event),
					Integer.toString(newCD.support_sdCard),
					Integer.toString(newCD.support_speaker),
					Integer.toString(newCD.speaker_volume),
					
					Integer.toString(newCD.live_on_off_status),
					Integer.toString(newCD.function_bits[0]),
					Integer.toString(newCD.function_bits[1]),
					Integer.toString(newCD.function_bits[2]),
					Integer.toString(newCD.function_bits[3]),
					Integer.toString(newCD.function_bits[4]),
					Integer.toString(newCD.function_bits[5]),
					Integer.toString(newCD.function_bits[6]) };
		} else {

			v = new String[] { newCD.camId, newCD.name, newCD.password,
					Integer.toString(newCD.streamingType),
					Integer.toString(newCD.updateIcon),
					Integer.toString(newCD.save_admin), newCD.save_account,
					newCD.save_password, newCD.registerId,
					Integer.toString(newCD.push_event),
					Integer.toString(newCD.support_sdCard),
					Integer.toString(newCD.support_speaker),
					Integer.toString(newCD.speaker_volume),
					Integer.toString(newCD.function_bits[0]),
					Integer.toString(newCD.function_bits[1]),
					Integer.toString(newCD.function_bits[2]),
					Integer.toString(newCD.function_bits[3]),
					Integer.toString(newCD.function_bits[4]),
					Integer.toString(newCD.function_bits[5]),
					Integer.toString(newCD.function_bits[6]),
					Integer.toString(newCD.temperature_scale_is_Celsius),
					Integer.toString(newCD.action_auto_upgrade) };
		}

		String[] whereValue = { oldCamId };

		long rowid = 0;
		try {
			if (SplashScreen.is_LorexPing) {
				rowid = dbHelper.update(tables[0], lorex_camEntryFieldsInDB, v,
						"f_camId=?", whereValue);
			} else if (SplashScreen.is_JSS) {
				rowid = dbHelper.update(tables[0], jss_camEntryFieldsInDB, v,
						"f_camId=?", whereValue);
			} else {
				rowid = dbHelper.update(tables[0], camEntryFieldsInDB, v,
						"f_camId=?", whereValue);
			}
		} catch (SQLException sex) {
			Log.e(_TAG, "Exception, " + sex.toString());

			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage(R.string.addcam_camid_already_exists);
			ab.setCancelable(false);
			ab.setPositiveButton(R.string.ok, null);
			AlertDialog alert = ab.create();
			alert.setTitle(R.string.error);
			alert.show();
			return false;
		}

		// A negative result is treated as failure.
		if (0 > rowid) {
			Log.e(_TAG, "addCamera2DB, insert failed");
			return false;
		}
		CameraData cd = null;
		try {
			// 0: search by camera id
			cd = MCamView.actionOnCameraDataByCamID(oldCamId, 0);
		} catch (Exception e) {
			Log.e(_TAG, e.toString());
		}
		if (cd != null) {
			cd.name = newCD.name;
			cd.camId = newCD.camId;
			cd.password = newCD.password;
			cd.streamingType = newCD.streamingType;
			cd.updateIcon = newCD.updateIcon;
			cd.save_admin = newCD.save_admin;
			cd.save_account = newCD.save_account;
			cd.save_password = newCD.save_password;
			cd.registerId = newCD.registerId;
			cd.support_sdCard = newCD.support_sdCard;
			cd.support_speaker = newCD.support_speaker;
			// A null or empty registration id in memory is replaced by the current one.
			if (cd.registerId != null) {
				if (cd.registerId.equals(""))
					cd.registerId = MCamView.registrationId;
			} else {
				cd.registerId = MCamView.registrationId;
			}

			cd.push_event = newCD.push_event;
			cd.speaker_volume = newCD.speaker_volume;

			if (SplashScreen.is_LorexPing) {
				cd.mute_status = newCD.mute_status;
			} else if (SplashScreen.is_JSS) {
				cd.live_on_off_status = newCD.live_on_off_status;
			}

			// Function bits are copied only when the first one is nonzero, so a zeroed array does
			// not erase capabilities already known in memory.
			if (0 != newCD.function_bits[0]) {
				cd.function_bits[0] = newCD.function_bits[0];
				cd.function_bits[1] = newCD.function_bits[1];
				cd.function_bits[2] = newCD.function_bits[2];
				cd.function_bits[3] = newCD.function_bits[3];
				cd.function_bits[4] = newCD.function_bits[4];
				cd.function_bits[5] = newCD.function_bits[5];
				cd.function_bits[6] = newCD.function_bits[6];
			}

			// These two fields are copied for every product, though only the default schema stores
			// them.
			cd.temperature_scale_is_Celsius = newCD.temperature_scale_is_Celsius;
			cd.action_auto_upgrade = newCD.action_auto_upgrade;
		} else {
			Log.e(_TAG,
					"updateCamera2DB, findCameraDataByCamID failed! cd = null");
		}
		// Returns true once the row was written, even when no array entry matched the old id.
		return true;
	}

	/**
	 * Needs onCreate to have run, since it uses the static helper and adapter.
	 */
	public static void wifi_easy_setup_add_camera(Context cx, CameraData cd) {
		if (addCamera2DB(cx, cd)) {
			MCamView.camDataArray.add(cd);
			eadapter.notifyDataSetChanged();
		}
	}

	/**
	 * Inserts a new row for cd. The bits array is replaced by zeros first, so every new row stores
	 * zero capabilities until updated; on a duplicate id it shows the name already stored under
	 * that id and returns false.
	 */
	private static boolean addCamera2DB(Context cx, CameraData cd) {
		String[] v = null;

		cd.function_bits = new byte[FUNCTION_BITS_SIZE];

		if (SplashScreen.is_LorexPing) {
			v = new String[] { cd.camId, cd.name, cd.password,
					Integer.toString(cd.streamingType),
					Integer.toString(cd.updateIcon),
					Integer.toString(cd.save_admin), cd.save_account,
					cd.save_password, cd.registerId,
					Integer.toString(cd.push_event),
					Integer.toString(cd.support_sdCard),
					Integer.toString(cd.support_speaker),
					Integer.toString(cd.speaker_volume),
					
					Integer.toString(cd.mute_status),
					Integer.toString(cd.function_bits[0]),
					Integer.toString(cd.function_bits[1]),
					Integer.toString(cd.function_bits[2]),
					Integer.toString(cd.function_bits[3]),
					Integer.toString(cd.function_bits[4]),
					Integer.toString(cd.function_bits[5]),
					Integer.toString(cd.function_bits[6]), };
		} else if (SplashScreen.is_JSS) {
			v = new String[] { cd.camId, cd.name, cd.password,
					Integer.toString(cd.streamingType),
					Integer.toString(cd.updateIcon),
					Integer.toString(cd.save_admin), cd.save_account,
					cd.save_password, cd.registerId,
					Integer.toString(cd.push_event),
					Integer.toString(cd.support_sdCard),
					Integer.toString(cd.support_speaker),
					Integer.toString(cd.speaker_volume),
					
					Integer.toString(cd.live_on_off_status),
					Integer.toString(cd.function_bits[0]),
					Integer.toString(cd.function_bits[1]),
					Integer.toString(cd.function_bits[2]),
					Integer.toString(cd.function_bits[3]),
					Integer.toString(cd.function_bits[4]),
					Integer.toString(cd.function_bits[5]),
					Integer.toString(cd.function_bits[6]), };
		} else {
			v = new String[] { cd.camId, cd.name, cd.password,
					Integer.toString(cd.streamingType),
					Integer.toString(cd.updateIcon),
					Integer.toString(cd.save_admin), cd.save_account,
					cd.save_password, cd.registerId,
					Integer.toString(cd.push_event),
					Integer.toString(cd.support_sdCard),
					Integer.toString(cd.support_speaker),
					Integer.toString(cd.speaker_volume),
					Integer.toString(cd.function_bits[0]),
					Integer.toString(cd.function_bits[1]),
					Integer.toString(cd.function_bits[2]),
					Integer.toString(cd.function_bits[3]),
					Integer.toString(cd.function_bits[4]),
					Integer.toString(cd.function_bits[5]),
					Integer.toString(cd.function_bits[6]),
					Integer.toString(cd.temperature_scale_is_Celsius),
					Integer.toString(cd.action_auto_upgrade), };

		}

		// current rows, used to name the camera when the id already exists
		String[] f = { "*" };
		// The cursor is opened before the insert so that, on a duplicate key, the existing row's
		// name can still be looked up.
		final Cursor c = dbHelper.select(tables[0], f, null, null, null, null,
				null);
		String dbcamid = null;

		String c2dm_registerid = cd.registerId;

		if (c2dm_registerid != null) {
			cd.registerId = c2dm_registerid;

			Log.i(_TAG, "add_ c2dm_registerid ==" + c2dm_registerid);

		}

		long rowid = 0;
		try {
			if (SplashScreen.is_LorexPing) {
				rowid = dbHelper.insertOrThrow(tables[0],
						lorex_camEntryFieldsInDB, v);
			} else if (SplashScreen.is_JSS) {
				rowid = dbHelper.insertOrThrow(tables[0],
						jss_camEntryFieldsInDB, v);
			} else {
				rowid = dbHelper.insertOrThrow(tables[0], camEntryFieldsInDB, v);
			}
		} catch (SQLException sex) {
			// Scans all rows for the rejected id; e.g. a camera already stored under the same id
			// with name N gives a message ending in "(N)".
			Log.e(_TAG, "Exception, " + sex.toString());
			String add_camid_already_exists_name = null;
			dbcamid = cd.camId;
			while (c.moveToNext()) {
				String select_camID = c.getString(0);
				String select_camName = c.getString(1);
				if (dbcamid.equals(select_camID)) {
					add_camid_already_exists_name = select_camName;
				}
				if (MCamView.Debug_only) {
					Log.i(_TAG, "select_camID ==" + select_camID);
				}
			}
			c.close();
			AlertDialog.Builder ab = new AlertDialog.Builder(cx);
			ab.setMessage(cx.getText(R.string.addcam_camid_already_exists)
					+ "(" + add_camid_already_exists_name + ")");
			ab.setCancelable(false);
			ab.setPositiveButton(R.string.ok, null);
			AlertDialog alert = ab.create();
			alert.show();

			return false;
		}

		c.close();
		// A negative row id shows the add-failed toast; any other id counts as success.
		if (0 > rowid) // insert error
		{
			Log.e(_TAG, "addCamera2DB, insert failed");
			Toast.makeText(cx, R.string.addcam_add_camera_failed, Toast.LENGTH_SHORT)
					.show();
			return false;
		} else // insert OK
		{
			Toast.makeText(cx, R.string.addcam_add_camera_success, Toast.LENGTH_SHORT)
					.show();
		}
		return true;
	}

	/**
	 * Downloads and parses the firmware list. With MCamView.used_http on and no JSON yet parsed it
	 * fetches the JSON list, then sets auto_upgrade_http_parse_ok and, unless is_PCI, calls itself
	 * to fetch the plain-text list; otherwise it fetches only the plain-text list. onCreate runs
	 * it on a separate thread.
	 */
	public void get_FW() {
		boolean parse_string = true;

		String stringText = "";

		try {
			URL textUrl;

			// The plain-text address depends on the product flag, and so does the JSON address.
			if (auto_upgrade_http_parse_ok || !MCamView.used_http) {
				// local get auto_upgrade server file
				if (SplashScreen.is_LorexPing) {
					textUrl = new URL(
							"http://fw-one.example/fw.info");
				} else if (SplashScreen.is_YesView) {
					textUrl = new URL(
							"http://fw-two.example/AutoUpgrade/firmware_alt.info");
				} else {
					textUrl = new URL(
							"http://fw-two.example/AutoUpgrade/firmware.info");
				}
			} else {
				// global get auto_upgrade server file, only from http
				if (SplashScreen.is_LorexPing) {
					Auto_upgrade_url = "http://fw-one.example/versions.json";
				} else if (SplashScreen.is_PCI) {
					Auto_upgrade_url = "http://fw-three.example/update/app/app.json";
				}
				textUrl = new URL(Auto_upgrade_url);
			}

			// Lines are joined with no separator and empty lines or lines starting with # are
			// dropped, so a token at the end of one line joins the first token of the next unless
			// a | separates them.
			BufferedReader bufferReader = new BufferedReader(
					new InputStreamReader(textUrl.openStream()));

			for (;;) {

				final String StringBuffer = bufferReader.readLine();

				if (null == StringBuffer) { // file reading completed
					bufferReader.close();
					break;
				}

				// skip empty lines and lines beginning with #
				if (0 != StringBuffer.length()
						&& !StringBuffer.substring(0, 1).equals("#"))
					stringText += StringBuffer;

			}
			if (MCamView.Debug_only) {
				Log.i(_TAG, "stringText == " + stringText);
			}
		} catch (MalformedURLException e) {
			// Any URL or read failure leaves parse_string false and skips parsing entirely.
			parse_string = false;
			e.printStackTrace();
			Log.i(_TAG, " e stringText ==" + e.toString());
		} catch (IOException e) {
			parse_string = false;
			e.printStackTrace();
			Log.i(_TAG, " e stringText ==" + e.toString());
		}

		// file parse
		if (parse_string) {

			if (auto_upgrade_http_parse_ok || !MCamView.used_http) {

				// ================Type 1========== ftp server parse==============//
				String[] upgrade_array = stringText.split("[\\|\r\n]+");
				// The text is split on runs of |, CR or LF; runs collapse, so no empty tokens come
				// from doubled separators.
				int upgrade_file_len = upgrade_array.length;

				// At least four tokens are needed: tag, server, user name and password, in that
				// order.
				if (null != upgrade_array && 3 < upgrade_file_len) {

					auto_upgrade_list = new LinkedList<auto_upgrade_v>();

					ftp_tag = upgrade_array[0]; // ftp_tag

					ftp_server = upgrade_array[1]; // ftp_server
					ftp_username = upgrade_array[2];
					ftp_password = upgrade_array[3];

					// From index 4, a two-character token starts a five-token record: client code,
					// firmware version, firmware file, config version, config file; any other
					// token is skipped one at a time.
					int i = 4;
					auto_upgrade_v av = new auto_upgrade_v();
					while (i < upgrade_file_len) {
						if (2 == upgrade_array[i].length()) {
							if (SplashScreen.is_LorexPing) {
								if (upgrade_array[i].substring(0, 1).equals(
										"L")) {
									av = new auto_upgrade_v();
									av.clientModelID = upgrade_array[i];
									// Client codes map to model numbers per product flag, e.g. L1,
									// L2, L3, L4 to 23, 111, 121, 110.
									if (av.clientModelID.equals("L1")) {
										av.auto_upgrade_model = 23;
									} else if (av.clientModelID.equals("L2")) {
										av.auto_upgrade_model = 111;
									} else if (av.clientModelID.equals("L3")) {
										av.auto_upgrade_model = 121;
									} else if (av.clientModelID.equals("L4")) {
										av.auto_upgrade_model = 110;
									}
								}
							} else if (SplashScreen.is_YesView) {
								if (upgrade_array[i].substring(0, 1).equals(
										"Y")) {
									av = new auto_upgrade_v();
									av.clientModelID = upgrade_array[i];
									if (av.clientModelID.equals("Y1")) {
										av.auto_upgrade_model = 23;
									} else if (av.clientModelID.equals("Y3")) {
										av.auto_upgrade_model = 131;
									} else if (av.clientModelID.equals("Y2")) {
										av.auto_upgrade_model = 111;
									}
								}

							} else {

								if (upgrade_array[i].substring(0, 1).equals(
										"G")) {
									av = new auto_upgrade_v();
									av.clientModelID = upgrade_array[i];

									if (av.clientModelID.equals("G1")) {
										av.auto_upgrade_model = 23;
									} else if (av.clientModelID.equals("G2")) {
										av.auto_upgrade_model = 24;
									} else if (av.clientModelID.equals("G3")) {
										av.auto_upgrade_model = 25;
									}
								}
							}

							// With tokens H4 C1 v1 f1 v2 f2 after the header, where C1 is a known
							// code, one entry is added and i moves past all five.
							av.FW_version = upgrade_array[i + 1];
							av.FW_filename = upgrade_array[i + 2];
							av.Config_version = upgrade_array[i + 3];
							av.Config_filename = upgrade_array[i + 4];

							auto_upgrade_list.add(av);
							i += 5;
						} else if (i < upgrade_file_len) {
							i++;
						}
					}
					Log.i(_TAG, " file Finished");
				}

				// the file holds the ftp credentials, so only log it when debugging
				if (MCamView.Debug_only) {
					Log.i(_TAG, " ftp ~~~~~~stringText = " + stringText);
				}

			} else {
				// ================Type 2======= http parse server ===========//
				auto_upgrade_list_http = new LinkedList<auto_upgrade_v>();

				// The JSON must be an object with a products array; each product supplies model,
				// version, url, md5, type, source and optionally devices.
				try {
					JSONParser jsonParser = new JSONParser();
					JSONObject jsonObject = (JSONObject) jsonParser
							.parse(stringText.trim());
					String s = (String) jsonObject.get("cydenex");
					JSONArray arr = (JSONArray) jsonObject.get("products");

					for (Iterator info_next = arr.iterator(); info_next
							.hasNext();) {
						auto_upgrade_v av_http = new auto_upgrade_v();
						JSONObject innerObj = (JSONObject) info_next.next();
						String model_id = (String) innerObj.get("model");

						// Model names are mapped to short codes only under is_LorexPing or is_PCI;
						// other products leave model null.
						if (SplashScreen.is_LorexPing) {
							if (model_id.equals("LNC104")) {
								av_http.model = "L1";
							} else if (model_id.equals("LNC204")) {
								av_http.model = "L2";
							} else if (model_id.equals("LNC226")) {
								av_http.model = "L3";
							} else if (model_id.equals("LNC234")) {
								av_http.model = "L4";
							}
						} else if (SplashScreen.is_PCI) {
							if (model_id.equals("CS-W06N")) {
								av_http.model = "P1";
							} else if (model_id.equals("CS-W60HD")) {
								av_http.model = "P2";
							} else if (model_id.equals("CS-W70HD")) {
								av_http.model = "P3";
							} else if (model_id.equals("CS-W80HD")) {
								av_http.model = "P4";
							} else if (model_id.equals("CS-W50HD")) {
								av_http.model = "P5";
							} else if (model_id.equals("CS-W72HD")) {
								av_http.model = "P6";
							} else if (model_id.equals("CS-W72Z")) {
								av_http.model = "P7";
							} else if (model_id.equals("CS-W90FHD")) {
								av_http.model = "P8";
							} else if (model_id.equals("CS-W80FHD")) {
								av_http.model = "P10";
							} else if (model_id.equals("CS-W50FHD")) {
								av_http.model = "P11";
							} else if (model_id.equals("CS-W72HDp")) {
								av_http.model = "P12";
							}
						}
						Log.i(_TAG, " http ~~~~~~model = " + model_id);

						// version goes through toString, so both a JSON number and a numeric
						// string parse.
						av_http.version = Integer.valueOf(innerObj.get(
								"version").toString());
						av_http.http_url = (String) innerObj.get("url");
						av_http.md5 = (String) innerObj.get("md5");
						av_http.type = (String) innerObj.get("type");

						av_http.source = new ArrayList<Integer>();
						Log.i(_TAG, " http ~~~~~~version = " + av_http.version);
						Object source_obj = innerObj.get("source");

						// source may be an array of numeric strings or one value; a single "*" is
						// stored as 0.
						if (source_obj instanceof JSONArray) {
							JSONArray arr_source = (JSONArray) innerObj
									.get("source");
							Iterator<String> source_iterator = arr_source
									.iterator();
							while (source_iterator.hasNext()) {
								av_http.source.add(Integer
										.valueOf(source_iterator.next()));
							}
						} else {
							String source_info = innerObj.get("source")
									.toString();
							if (source_info.equals("*")) {
								av_http.source.add(Integer.valueOf(0));
							} else {
								av_http.source.add(Integer.valueOf(source_info));
							}
						}

						av_http.devices = new ArrayList<String>();

						Object device_obj = innerObj.get("devices");

						// devices is optional: an array adds each element, a single value adds its
						// string form.
						if (device_obj != null) {
							if (device_obj instanceof JSONArray) {
								JSONArray arr_device = (JSONArray) innerObj
										.get("devices");
								Iterator<String> device_iterator = arr_device
										.iterator();
								while (device_iterator.hasNext()) {
									av_http.devices.add(device_iterator.next());
								}
							} else {
								String device_info = innerObj.get("devices")
										.toString();
								av_http.devices.add(device_info);
							}
						}

						auto_upgrade_list_http.add(av_http);
					}

				} catch (ParseException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				Log.i(_TAG, " http ~~~~~~stringText = " + stringText);

				// Set even after a parse error, so the recursive call below takes the plain-text
				// branch and cannot loop.
				auto_upgrade_http_parse_ok = true;

				if (!SplashScreen.is_PCI) {
					get_FW();// then fetch the ftp firmware list
				}
			}
			// ============end========http parse server ===============//
		}

	}

	/**
	 * Lifecycle order matters: the database helper must exist before the list is loaded, the list
	 * must be loaded before the adapter is attached and the backup copied, and the add dialog
	 * depends on the flag set during loading.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(_TAG, "onCreate");
		
		ControlProcess.getInstance().addActivity(this);
		
		// When not opened from a push notification and not straight after the splash screen,
		// ControlProcess is asked to check the activity stack.
		if (MessageReceivedActivity.push_open_close != 1 && !SplashScreen.run_splash){
			
			Log.i(_TAG, "checkActivity and exit");
			
			ControlProcess.getInstance().checkActivity();

		}
		SplashScreen.run_splash = false;
	
		// The helper gets the table name, the parallel name and type arrays and a version number
		// matching the product schema.
		if (SplashScreen.is_LorexPing) {
			dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME, null,
					5, tables, lorex_fieldNames, lorex_fieldTypes);

		} else if (SplashScreen.is_JSS) {
			dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME, null,
					4, tables, jss_fieldNames, jss_fieldTypes);

		} else {
			dbHelper = new MySQLiteOpenHelper(getApplicationContext(), DATABASE_FILE_NAME, null,
					6, tables, fieldNames, fieldTypes);
		}

		// Under is_LorexPing the table is loaded into the shared array only once per process,
		// guarded by MCamView.load_database_first; other products load on every create.
		if (SplashScreen.is_LorexPing) {
			if (!MCamView.load_database_first) {
				loadCamListFromDB2Array();
				MCamView.load_database_first = true;
			}
		} else {
			loadCamListFromDB2Array();
		}

		view_forward = 1;

		setContentView(R.layout.camera_list_tab);

		if (!SplashScreen.disable_chash_handle) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}

		if (add_show_camera) {
			showDialog(DIALOG_CHOOSE_WIFI_OR_WIRED);
		}

		sp = getPreferences(MODE_PRIVATE);
		sp_editor = sp.edit();

		cameraListView = (ListView) findViewById(R.id.cameraListView);

		eadapter = new EfficientAdapter(this);
		cameraListView.setAdapter(eadapter);

		try {
			exportCameraList();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(_TAG, "Export list fail!");
		}

		Button add_camera = (Button) findViewById(R.id.add_button);
		add_camera.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				// The add button opens a chooser screen or the ID and password screen, both
				// returning under ADD_CAMERA.
				if (MCamView.support_add_button_select_ui) {
					intent.setClass(CameraList.this,
							UseQrCodeORManualAddCamera.class);
				} else {
					intent.setClass(CameraList.this, IdPasswordSettings.class);
				}
				startActivityForResult(intent, Enumerations.ADD_CAMERA);
			}
		});
		// The firmware list is fetched off the UI thread and only while ftp_tag is null, i.e.
		// before the plain-text list has been parsed in this process.
		new Thread() {
			@Override
			public void run() {
				if (ftp_tag == null) {
					get_FW();
				}
			}
		}.start();

		// Timer callbacks run on the timer's thread, so the redraw is posted to the UI thread;
		// first run after one second, then every five.
		UI_T.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						eadapter.notifyDataSetChanged();
					}
				});

			}
		}, 1000, 5000);

	}

	// Ask the local service for the online status of one camera
	public static int sendCheckOneCamIDsOnlineStatusRequst(final String camid) {
		// Sends a 22-byte datagram to port 6037 on the loopback address asking for one camera's
		// online status; no reply is read. Returns -1 only when camid is null or not nine
		// characters long, and 0 otherwise, including after logged socket errors.
		int ret = 0;
		if (null != camid && 9 == camid.length()) {
			DatagramSocket sock = null;
			try {
				sock = new DatagramSocket();

				// pkt_len equals the array length, and the length field 18 is that total minus
				// four leading bytes.
				final int pkt_len = 22;
				final byte msg[] = {
						(byte) 0xAB,
						(byte) 0xCD,
						0,
						(byte) 18, // length of udp payload
						0x01, 19, 1, 1, 1, 2, 10,
						0, 0, 0, 0, 0, 0, 0, 0, 0, // cam id
						0,
						(byte) 0xFE
				};

				// The nine id characters fill indices 11 to 19 of the template.
				System.arraycopy(camid.getBytes(), 0, msg, 11, 9);

				try {
					InetAddress local = InetAddress.getByName("127.0.0.1");
					int serverPort = 6037;
					DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
					try {
						sock.send(p);
						// Closing and clearing the socket after a send keeps the finally block
						// from closing it again.
						sock.close();
						sock = null;
						if (MCamView.Debug_only) {
							Log.i(_TAG, String.format("Get CamID %s online status request sent!", camid));
						}
					} catch (IOException ie) {
						Log.e(_TAG, "IOException, ie = " + ie.toString());
					}
				} catch (UnknownHostException uhe) {
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
				}
			} catch (SocketException e) {
				Log.e(_TAG, "SocketException = " + e.toString());
			} finally {
				if (sock != null) {
					sock.close();
				}
			}
		} else {
            Log.e(_TAG, "sendCheckOneCamIDsOnlineStatusRequst - camid is either null or len isn't 9");
			ret = -1;
		}

		return ret;
	}

	/**
	 * Builds the dialogs requested by showDialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_YES_NO_MESSAGE:
			return new AlertDialog.Builder(CameraList.this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.delcam_are_you_sure_you_want_to_delete_all_cameras_qm)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										int camSize = 0;
										while (MCamView.camDataArray.size() < camSize) {
											if (MCamView.Debug_only) {
												Log.i(_TAG,
														"delete all camID == "
																+ MCamView.camDataArray
																		.get(camSize).camId
																		.toString());
											}
											camSize++;
										}
										deleteAllCamerasFromDB();
										// 2: remove all cameras
										MCamView.actionOnCameraDataByCamID(null, 2);
										eadapter.notifyDataSetChanged();
									} catch (Exception e) {
										Log.e(_TAG, e.toString());
									}
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
		// The Wi-Fi choice starts the Wi-Fi setup screen and switches the parent tab host to tab
		// 3; the wired choice starts the wired setup screen for an ADD_CAMERA result.
		case DIALOG_CHOOSE_WIFI_OR_WIRED:
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(
					R.layout.choose_wifi_wired_dialog, null);
			return new AlertDialog.Builder(CameraList.this)
					.setTitle(R.string.choose_wifi_or_wirled_title)
					.setView(textEntryView)
					.setPositiveButton(R.string.wifi_easy_set_up,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									Intent intent = new Intent(
											CameraList.this,
											ClickWifiSetupIcon.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);

									TabActivity parent = (TabActivity) getParent();
									TabHost tabhost = parent.getTabHost();
									tabhost.setCurrentTab(3);
								}

							})
					.setNegativeButton(R.string.wired_easy_set_up,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									Intent intent = new Intent(
											CameraList.this,
											ClickWiredSetupIcon.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivityForResult(intent, Enumerations.ADD_CAMERA);
								}
							}).create();
		}
		return null;
	}

	/**
	 * Fills in capability flags for selectedCD from its model id before the context menu is built;
	 * selectedCD must not be null.
	 */
	public void check_camera_status_for_menu() {

		// these models only stream in mobile mode
		if (1 == selectedCD.streamingType
				&& (selectedCD.model_id == 101 || selectedCD.model_id == 102
						|| selectedCD.model_id == 26
						|| selectedCD.model_id == 25
						|| selectedCD.model_id == 24 || selectedCD.model_id == 23
						|| selectedCD.model_id == 132
						|| selectedCD.model_id == 151
						|| selectedCD.model_id == 152
						|| selectedCD.model_id == 131
						|| selectedCD.model_id == 133
						|| selectedCD.model_id == 135
						|| selectedCD.model_id == 136
						|| selectedCD.model_id == 142
						|| selectedCD.model_id == 141
						|| selectedCD.model_id == 111
						|| selectedCD.model_id == 112
						|| selectedCD.model_id == 121
						|| selectedCD.model_id == 110))
		{
			// Same rule as getView: the listed models cannot stay on normal streaming, so type 1
			// becomes 0 in memory.
			selectedCD.streamingType = 0;
		}

		// Runs only while at least one of the four capabilities is still -1, meaning unknown.
		if (selectedCD.support_night_mode == -1
				|| selectedCD.support_sdCard == -1
				|| selectedCD.support_speaker == -1
				|| selectedCD.support_temperature == -1) {

			// SD card support follows MCamView.support_temperatur_chart and excludes models 13,
			// 14, 101 and 102.
			if (MCamView.support_temperatur_chart
					&& selectedCD.model_id != 14
					&& selectedCD.model_id != 13
					&& selectedCD.model_id != 102
					&& selectedCD.model_id != 101
			) {
				selectedCD.support_sdCard = 1;
			} else {
				selectedCD.support_sdCard = 0;
			}

			// models with night mode and speaker
			if (selectedCD.model_id == 24 || selectedCD.model_id == 23
					|| selectedCD.model_id == 132
					|| selectedCD.model_id == 151
					|| selectedCD.model_id == 152
					|| selectedCD.model_id == 131
					|| selectedCD.model_id == 133
					|| selectedCD.model_id == 142
					|| selectedCD.model_id == 141
					|| selectedCD.model_id == 111
					|| selectedCD.model_id == 112 || selectedCD.model_id == 110) {
				// Listed models get night mode and speaker; 121 gets night mode only; every other
				// model gets neither.
				selectedCD.support_night_mode = 1;
				selectedCD.support_speaker = 1;
				// && binds tighter than ||, so models 131, 132 and 133 get temperature support
				// whatever the chart flag, while 111 needs the flag.
				if (MCamView.support_temperatur_chart
						&& selectedCD.model_id == 111
						|| selectedCD.model_id == 132
						|| selectedCD.model_id == 131
						|| selectedCD.model_id == 133
				) {
					selectedCD.support_temperature = 1;
				} else {
					selectedCD.support_temperature = 0;
				}
			} else if (selectedCD.model_id == 121) {
				selectedCD.support_night_mode = 1;
				selectedCD.support_speaker = 0;
			} else {
				selectedCD.support_night_mode = 0;
				selectedCD.support_speaker = 0;
			}
		}
	}

	/**
	 * Builds the long-press menu for the row's camera. The cast succeeds only for a
	 * CameraListLayout; any exception is caught and the method returns with no items.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		try {
			CameraListLayout cll = (CameraListLayout) v;
			ViewHolder holder = (ViewHolder) cll.getTag();
			selectedCD = holder.cd;
			// Asks for a fresh online status while the menu is open.
			sendCheckOneCamIDsOnlineStatusRequst(selectedCD.camId);

			check_camera_status_for_menu();

		} catch (Exception e) {
			return;
		}

		menu.clear();

		// custom the title of the menu
		menu.setHeaderTitle(selectedCD.name + " / " + selectedCD.camId);
		// Item ids 2 edit, 3 stream, 4 alarm, 5 video, 6 other settings, 7 SD playback, 8
		// temperature chart and 10 delete are dispatched by onContextItemSelected.
		menu.add(0, 2, 0, R.string.conmenu_edit_camid_password);

		if (null != selectedCD.function_bits) {

			Log.d(_TAG,
					String.format(
							"selectedCD function bits = [%s] [%s] [%s] [%s] [%s] [%s] [%s]",
							selectedCD.function_bits[0],
							selectedCD.function_bits[1],
							selectedCD.function_bits[2],
							selectedCD.function_bits[3],
							selectedCD.function_bits[4],
							selectedCD.function_bits[5],
							selectedCD.function_bits[6]));

			// When the low three bits of function_bits[0] are not all set, both low bits give the
			// alarm item plus settings, bit 0 alone gives settings only, and neither gives no
			// settings; e.g. 0x03, 0x05 and 0x02. When all three are set, e.g. 0x07, the full set
			// appears.
			if (0x7 != (0x7 & selectedCD.function_bits[0])
					&& 0xF != (0xF & selectedCD.function_bits[0])) {

				if (0x3 == (0x3 & selectedCD.function_bits[0])) {

					// The alarm item appears only while MCamView.device_push_status is null.
					if (MCamView.device_push_status == null) {
						menu.add(0, 4, 0,
								R.string.conmenu_get_alarm_notification);
					}

					menu.add(0, 3, 0, R.string.conmenu_get_stream_settings);
					menu.add(0, 5, 0, R.string.conmenu_get_video_settings);
					menu.add(0, 6, 0, R.string.conmenu_other_settings);
				} else if (0x1 == (selectedCD.function_bits[0] & 0x1)) {

					menu.add(0, 3, 0, R.string.conmenu_get_stream_settings);
					menu.add(0, 5, 0, R.string.conmenu_get_video_settings);
					menu.add(0, 6, 0, R.string.conmenu_other_settings);

					Log.i(_TAG, "not support Alarm notification");
				}

			} else {

				if (MCamView.device_push_status == null) {
					menu.add(0, 4, 0, R.string.conmenu_get_alarm_notification);
				}

				menu.add(0, 3, 0, R.string.conmenu_get_stream_settings);
				menu.add(0, 5, 0, R.string.conmenu_get_video_settings);
				menu.add(0, 6, 0, R.string.conmenu_other_settings);

			}

			// SD playback needs support_sdCard 1 and bit 0 of function_bits[0].
			if (1 == selectedCD.support_sdCard) {
				if ((0x1 & selectedCD.function_bits[0]) != 0) {

					menu.add(0, 7, 0, R.string.conmenu_get_sd_card_playback);
					Log.i(_TAG, "support SD Card playback!!");
				}
			}

			// The chart needs the app flag and bit 0 of function_bits[1].
			if (MCamView.support_temperatur_chart) {
				if (0x1 == (selectedCD.function_bits[1] & 0x1)) {
					menu.add(0, 8, 0, R.string.conmenu_temperature_chart);
					Log.i(_TAG, "support Temperature chart!!");
				}

			}

			// All four low bits of function_bits[0] set, e.g. 0x0F or 0x1F, enables SD card
			// deletion.
			if (0xF == (0xF & selectedCD.function_bits[0])) {
				selectedCD.support_sd_card_delete = 1;
			}

			if (MCamView.support_dropbox) {

				// Bit 0x2 of function_bits[1] marks Dropbox support and bit 0x4 the 1280 by 800
				// mode.
				if (0x2 == (selectedCD.function_bits[1] & 0x2)) {
					selectedCD.support_DropBox = 1;
				}

			}

			if (0x4 == (selectedCD.function_bits[1] & 0x4)) {
				selectedCD.support_1280_800 = 1;
			}

			menu.add(0, 10, 0, R.string.conmenu_delete);
		} else {

			// With no capability bits yet, a progress dialog is shown and the menu is rebuilt five
			// seconds later, in the hope that the status reply has arrived by then.
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.check_camera_status_again)); // check
																				// again
			dialog.show();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// rebuild the menu after 5 sec.

					menu.clear();
					// custom the title of the menu
					menu.setHeaderTitle(selectedCD.name + " / "
							+ selectedCD.camId);
					menu.add(0, 2, 0, R.string.conmenu_edit_camid_password);

					dialog.dismiss();

					// The delayed rebuild applies the same bit rules as the immediate one above.
					if (null != selectedCD.function_bits) {

						if (0x7 != (0x7 & selectedCD.function_bits[0])
								&& 0xF != (0xF & selectedCD.function_bits[0])) {

							if (0x3 == (0x3 & selectedCD.function_bits[0])) {

								if (MCamView.device_push_status == null) {
									menu.add(0, 4, 0,
											R.string.conmenu_get_alarm_notification);
								}

								menu.add(0, 3, 0,
										R.string.conmenu_get_stream_settings);
								menu.add(0, 5, 0,
										R.string.conmenu_get_video_settings);
								menu.add(0, 6, 0,
										R.string.conmenu_other_settings);
							} else if (0x1 == (selectedCD.function_bits[0] & 0x1)) {

								menu.add(0, 3, 0,
										R.string.conmenu_get_stream_settings);
								menu.add(0, 5, 0,
										R.string.conmenu_get_video_settings);
								menu.add(0, 6, 0,
										R.string.conmenu_other_settings);

								Log.i(_TAG, "not support Alarm notification");
							}

						} else {

							if (MCamView.device_push_status == null) {
								menu.add(0, 4, 0,
										R.string.conmenu_get_alarm_notification);
							}

							menu.add(0, 3, 0,
									R.string.conmenu_get_stream_settings);
							menu.add(0, 5, 0,
									R.string.conmenu_get_video_settings);
							menu.add(0, 6, 0, R.string.conmenu_other_settings);

						}

						if (1 == selectedCD.support_sdCard) {
							if ((0x1 & selectedCD.function_bits[0]) != 0) {

								menu.add(0, 7, 0,
										R.string.conmenu_get_sd_card_playback);
								Log.i(_TAG, "support SD Card playback!!");
							}
						}

						if (MCamView.support_temperatur_chart) {
							if (0x1 == (selectedCD.function_bits[1] & 0x1)) {
								menu.add(0, 8, 0,
										R.string.conmenu_temperature_chart);
								Log.i(_TAG, "support Temperature chart!!");
							}

						}

						if (0xF == (0xF & selectedCD.function_bits[0])) {
							selectedCD.support_sd_card_delete = 1;
						}

						if (MCamView.support_dropbox) {
							if (0x2 == (selectedCD.function_bits[1] & 0x2)) {
								selectedCD.support_DropBox = 1;
							}
						}

						if (0x4 == (selectedCD.function_bits[1] & 0x4)) {
							selectedCD.support_1280_800 = 1;
						}
					} else {
						// If the bits are still missing, a message is shown; its OK button stores
						// seven zero bits so the next long press builds a menu at once.
						MsgDialog md = new MsgDialog(CameraList.this,
								R.string.oops,
								R.string.network_unstable_and_try_again, false,
								R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										// A zeroed array later adds only the edit and delete
										// items, since none of the bit checks above pass.
										selectedCD.function_bits = new byte[FUNCTION_BITS_SIZE];
										selectedCD.function_bits[0] = 0;
										selectedCD.function_bits[1] = 0;
										selectedCD.function_bits[2] = 0;
										selectedCD.function_bits[3] = 0;
										selectedCD.function_bits[4] = 0;
										selectedCD.function_bits[5] = 0;
										selectedCD.function_bits[6] = 0;
									}
								});
						md.Show();

					}

					menu.add(0, 10, 0, R.string.conmenu_delete);
				}
			}, 5000);
		}
		if (MCamView.Debug_only) {
			Log.i(_TAG, "function   == " + selectedCD.function_version);
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Opens the screen for the chosen item, passing selectedCD serialized under CameraData; the
	 * request code chooses the onActivityResult branch that stores the returned camera.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		end_6038_thread = true;
		final int itemId = item.getItemId();
		switch (itemId) {
		case 2: // edit Camera/password
			isEditCam = true;
			Intent intent = new Intent();
			intent.setClass(this, IdPasswordSettings.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("CameraData", selectedCD);
			intent.putExtras(bundle);
			startActivityForResult(intent, Enumerations.EDIT_CAMERA);
			break;

		case 3: // streaming settings
			Intent ss_intent = new Intent();
			Bundle ss_bundle = new Bundle();
			ss_bundle.putSerializable("CameraData", selectedCD);
			ss_intent.putExtras(ss_bundle);

			Log.i(_TAG, "selectedCD.streamingType" + selectedCD.streamingType);

			// Stream type 1 opens NormalSettings and anything else MobileSettings; both results
			// return under STREAM_SETTINGS.
			if (selectedCD.streamingType == 1) {
				ss_bundle.putSerializable("CameraData", selectedCD);
				ss_intent.setClass(this, NormalSettings.class);

			} else {
				ss_bundle.putSerializable("CameraData", selectedCD);
				ss_intent.setClass(this, MobileSettings.class);
			}

			ss_intent.putExtras(ss_bundle);
			if (MCamView.Debug_only) {
				Log.i(_TAG, "other save account ===" + selectedCD.save_account);
			}
			startActivityForResult(ss_intent, Enumerations.STREAM_SETTINGS);
			break;

		case 4: // Push notification settings
			Intent pns_intent = new Intent();
			Bundle pns_bundle = new Bundle();
			pns_bundle.putSerializable("CameraData", selectedCD);
			pns_intent.putExtras(pns_bundle);
			pns_intent.setClass(this,PushNotification.class );

			// check push event status
			Log.i(_TAG, "push event  ===" + selectedCD.push_event);
			startActivityForResult(pns_intent, Enumerations.PUSH_EVENT_SETTINGS);
			break;

		case 5: // video setting
			Intent vs_intent = new Intent();
			Bundle vs_bundle = new Bundle();
			vs_bundle.putSerializable("CameraData", selectedCD);
			vs_intent.putExtras(vs_bundle);
			vs_intent.setClass(this, VideoSettings.class);
			if (MCamView.Debug_only) {
				Log.i(_TAG, "other save account ===" + selectedCD.save_account);
			}
			startActivityForResult(vs_intent, Enumerations.VIDEO_SETTINGS);
			break;

		case 6: // other settings
			Intent os_intent = new Intent();
			Bundle ob_bundle = new Bundle();
			ob_bundle.putSerializable("CameraData", selectedCD);
			os_intent.putExtras(ob_bundle);
			os_intent.setClass(this, OtherSettings.class);

			if (MCamView.Debug_only) {
				Log.i(_TAG, "other save account ===" + selectedCD.save_account);
			}
			startActivityForResult(os_intent, Enumerations.CAMERA_SETTINGS);
			break;

		case 7: // sd card playback
			end_6038_thread = true;
			Intent sd_intent = new Intent();
			Bundle sd_bundle = new Bundle();
			sd_bundle.putSerializable("CameraData", selectedCD);
			sd_intent.putExtras(sd_bundle);
			sd_intent.setClass(this, SdCardPlayBack.class);
			startActivityForResult(sd_intent, Enumerations.SD_CARD_PLAYBACK);
			break;

		case 8: // temperature chart

			Intent temp_intent = new Intent();
			Bundle temp_bundle = new Bundle();
			temp_bundle.putSerializable("CameraData", selectedCD);
			temp_intent.putExtras(temp_bundle);
			temp_intent.setClass(this, TemperatureChart.class);
			// The chart is started without a result, so nothing is written back when it closes.
			startActivity(temp_intent);
			break;

		case 10: // delete camera
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage(R.string.delcam_are_you_sure_you_want_to_delete_qm);
			ab.setCancelable(false);

			ab.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							try {

								// Deletes the row, removes the array entry with action code 1,
								// redraws, copies the backup, then sends the push-status request
								// while selectedCD still refers to the deleted camera.
								deleteCameraFromDB(selectedCD.camId);
								// update data array, 1: remove this camera
								MCamView.actionOnCameraDataByCamID(selectedCD.camId, 1);
								eadapter.notifyDataSetChanged();
								try {
									exportCameraList();
								} catch (IOException e) {

									e.printStackTrace();
									Log.e(_TAG, "Export list fail!");
								}

								// unregister push notification
								if (MCamView.device_push_status == null) {
									if (selectedCD.registerId != null) {
										new GetPushSettingstatusTask()
												.execute(selectedCD.camId);
									}
								}
								if (MCamView.Debug_only) {
									Log.i(_TAG, "unregister camID = "
											+ selectedCD.camId);
								}
							} catch (Exception e1) {
								Log.e(_TAG, e1.toString());
							}

						}
					});

			ab.setNegativeButton(R.string.no, null);

			AlertDialog alert = ab.create();
			alert.setTitle(selectedCD.name + " / " + selectedCD.camId);
			alert.show();
			break;

		default:
			break;

		} // end switch
		return super.onContextItemSelected(item);
	}

	/**
	 * Builds a variable-length datagram holding the camera id, a push registration id and the
	 * device id, sends it to port 6037 on the loopback address and waits up to 20 seconds for one
	 * reply of at most 1514 bytes. Returns the reply buffer, or null on timeout or error.
	 */
	private class GetPushSettingstatusTask extends
			AsyncTask<String, Void, byte[]> {

		@Override
		protected byte[] doInBackground(String... args) {
			byte[] b = null;
			DatagramSocket sock = null;

			final String camid = args[0];
			// Uses selectedCD's registration id when there is one, otherwise the app-wide one.
			String push_register = selectedCD == null ? null : selectedCD.registerId;
			if (push_register == null) {
				push_register = MCamView.registrationId;
			}
			String deviced_ID = MCamView.deviceId;
			if (MCamView.Debug_only) {
				Log.i(_TAG, "push_register=======" + push_register);
				Log.i(_TAG, "push_deviced =====" + deviced_ID);
			}
			try {
				sock = new DatagramSocket();
				sock.setSoTimeout(20000); // milliseconds

				byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
				byte[] push_register_id_array = EncodingUtils
						.getAsciiBytes(push_register);
				byte[] push_deviced_id_array = EncodingUtils
						.getAsciiBytes(deviced_ID);

				final int push_register_id_len = push_register_id_array.length; // push_register_id_len
				final int push_deviced_id_len = push_deviced_id_array.length;
				final int total_len = push_register_id_len
						+ push_deviced_id_len;
				// 29 fixed bytes plus both ids; e.g. a 20-byte registration id and a 16-byte
				// device id give total_len 36 and pkt_len1 65.
				final int pkt_len1 = total_len + 29;

				byte msg[] = new byte[pkt_len1];

				msg[0] = (byte) 0xAB;
				msg[1] = (byte) 0xCD;
				// Big-endian length of everything after the first four bytes; for pkt_len1 65 that
				// is 61, so msg[2] is 0 and msg[3] is 61.
				msg[2] = (byte) ((pkt_len1 - 4) >> 8);
				msg[3] = (byte) (pkt_len1 - 4);
				msg[4] = 0x01;
				msg[5] = (byte) 0x89; // Get Notification
				msg[6] = 2;
				msg[7] = 10;
				// The first nine ASCII bytes of the camera id go to indices 8 to 16, so the id
				// needs at least nine characters or an index exception is thrown.
				msg[8] = camid_array[0];
				msg[9] = camid_array[1];
				msg[10] = camid_array[2];
				msg[11] = camid_array[3];
				msg[12] = camid_array[4];
				msg[13] = camid_array[5];
				msg[14] = camid_array[6];
				msg[15] = camid_array[7];
				msg[16] = camid_array[8];
				msg[17] = 0;
				msg[18] = (byte) 0xA5;
				// Each id field is a length byte counting a trailing zero, the bytes, then the
				// zero; e.g. a 20-byte registration id gives 21 at index 19, bytes at 20 to 39 and
				// zero at 40.
				msg[19] = (byte) (push_register_id_array.length + 1);
				for (int i = 0; i < push_register_id_array.length; i++) {
					msg[20 + i] = push_register_id_array[i];
				}

				msg[20 + push_register_id_array.length] = 0;

				// Offsets from here shift by the registration id length; the device id length byte
				// sits at 26 plus that length.
				msg[21 + push_register_id_len] = (byte) 0xA6;
				msg[22 + push_register_id_len] = 2;
				msg[23 + push_register_id_len] = 0;
				msg[24 + push_register_id_len] = 0;
				msg[25 + push_register_id_len] = (byte) 0xD2;
				msg[26 + push_register_id_len] = (byte) (push_deviced_id_array.length + 1);
				for (int k = 0; k < (push_deviced_id_array.length); k++) {
					msg[27 + push_register_id_len + k] = push_deviced_id_array[k];
				}
				// The zero after the device id and the final 0xFE fill the last two indices,
				// total_len plus 27 and plus 28, which is pkt_len1 minus 1.
				msg[27 + total_len] = 0;
				msg[28 + total_len] = (byte) 0xFE;

				InetAddress local;
				try {
					local = InetAddress.getByName("127.0.0.1");
					DatagramPacket p = new DatagramPacket(msg,
							pkt_len1,
							local,
							6037);
					try {

						sock.send(p);

						// The reply buffer is allocated only after a successful send.
						byte[] bb1 = new byte[1514];
						p = new DatagramPacket(bb1, bb1.length);

						sock.receive(p);
						b = bb1;

						sock.close();
						sock = null;

						return b;

					} catch (InterruptedIOException e) {
						// A receive timeout arrives as SocketTimeoutException, an
						// InterruptedIOException, and ends with null.
						Log.i(_TAG, "sock.receive timeout!!!");
					} catch (IOException ie) {
						Log.e(_TAG, "IOException, ie = " + ie.toString());
					}
				} catch (UnknownHostException uhe) {
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
				}
			} catch (SocketException e) {
				Log.e(_TAG, "SocketException = " + e.toString());
			} finally {
				if (sock != null) {
					sock.close();
					sock = null;
				}
			}
			return null;
		} // END doInBackground()
	}
	
	/**
	 * Only logs; row clicks are handled by each row's own listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Log.d(_TAG, "onItemClick");
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further redraw posts once the activity is gone.
		UI_T.cancel();
		super.onDestroy();
		Log.d(_TAG, "onDestroy");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d(_TAG, "onLowMemory");
	}

	@Override
	protected void onPause() {
		end_6038_thread = true;
		super.onPause();
		Log.d(_TAG, "onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(_TAG, "onRestart");
	}

	@Override
	protected void onResume() {
		// Redraws before the activity becomes visible, so changes made by child screens show at
		// once.
		eadapter.notifyDataSetChanged();
		super.onResume();
		Log.d(_TAG, "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(_TAG, "onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(_TAG, "onStop");
	}



	/**
	 * Copies the database file from the app's databases directory to list_backup in its files
	 * directory; a missing source file throws FileNotFoundException, an IOException, to the
	 * caller.
	 */
	private void exportCameraList() throws IOException {
		String file_root = "/data/data/" + this.getPackageName() + "/databases/";
		String file_src = file_root + "/" + DATABASE_FILE_NAME;
		File s_srcFile = new File(file_src);
		File s_decFile = new File(getFilesDir(), "list_backup");

		copy(s_srcFile, s_decFile);
		Log.e(_TAG, "Export list sucess!");

	}

	/**
	 * Streams the whole source into the destination with one transferTo from offset 0, truncating
	 * any earlier backup; both streams are closed in finally, the input even when opening the
	 * output fails.
	 */
	private void copy(File s_srcFile, File s_decFile) throws IOException {
		FileInputStream inStream = new FileInputStream(s_srcFile);
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(s_decFile);

			FileChannel inChannel = inStream.getChannel();
			FileChannel outChannel = outStream.getChannel();

			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			inStream.close();
			if (outStream != null) {
				outStream.close();
			}
		}

	}

}
