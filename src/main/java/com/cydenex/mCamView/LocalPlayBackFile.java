/*
 * Shows one camera's locally stored recordings as an expandable list with one group per day and
 * one row per recording, and lets the user play or delete them. onCreate reads the camera id and
 * entry count from the intent. pass_data_list then counts day groups over the shared
 * LocalPlayBack.playbackDataArray, and pass_year_list fills the label and row arrays and installs
 * a fresh adapter. Tapping a row parses its text back into a start time, copies that recording
 * file to external storage and opens LocalPlayVideoActivity. Deleting from the context menu
 * removes rows from the database, the disk and the shared list, then rebuilds the list.
 */
package com.cydenex.mCamView;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.Directory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Day labels and row texts sit in parallel arrays indexed by group. The adapter reads them by
 * position, and clicks and deletions split the same text back into a timestamp, so the row text
 * format ties display, playback and deletion together.
 */
public class LocalPlayBackFile extends ExpandableListActivity implements
		View.OnClickListener {
	ExpandableListAdapter mAdapter;
	Context mContext;
	Intent intent;
	Bundle bundle;
	Bundle bundle_return;
	/**
	 * One label per day: the first two space-separated tokens of the start time plus a trailing
	 * space, so label plus row text splits into a full timestamp.
	 */
	String[] G_text;
	/**
	 * Sized groups × playback_array_count so any group has room for every recording; slots past a
	 * group's last child stay null.
	 */
	String[][] play_back_data;
	/**
	 * Holds the highest child index for each group, so that group has lastChildIndex + 1 children.
	 */
	int[] lastChildIndex;
	/**
	 * Blocks further row clicks until onResume, so a second tap cannot start another copy and
	 * player before the first one returns.
	 */
	private boolean isClickable = true;
	File s_srcFile;
	File s_decFile;
	boolean end = false;
	private static final String _TAG = "mCamView-LocalPlayBackFile";
	Handler mHandler = null;
	int file_end = -1;
	String file_root;
	int file;
	int ymd_size = 0;
	int c_size = 0;
	int click_imageBT = -1;
	long play_time_epoch = 0;
	long total_time = 0;
	long total_time_epoch = 0;
	String check_time;
	/**
	 * Day count from pass_data_list; pass_year_list sizes its arrays with it and is not recounted
	 * after deletions.
	 */
	int G_count;
	playbackData pd;
	String pd_date_str;
	String pd_date_ymd;
	
	String selete_camid;
	String selete_name;
	int selete_position;
	/**
	 * Number of leading entries of the shared list that are scanned; lowered after each deletion
	 * to follow the list's size.
	 */
	int playback_array_count;
	int ymd_sd_size;
	/**
	 * Number of groups actually filled by the last pass_year_list, which the adapter reports as
	 * its group count.
	 */
	int run_g_size;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_back_list);
		ControlProcess.getInstance().addActivity(this);
		if (!SplashScreen.disable_chash_handle){
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}
		// Base folder of the recordings; each camera's files live under file_root/camid/.
		file_root = MCamView.filePath.toString();
		intent = getIntent();
		bundle = intent.getExtras();
		if (bundle != null) {
			selete_camid = bundle.getString("put_camid");
			selete_name = bundle.getString("put_name");
			playback_array_count = Integer.valueOf(bundle
					.getInt("put_LocalPlayBack_count"));
			if (MCamView.Debug_only) {
				Log.i(_TAG, "selete_camid =" + selete_camid);
			}
		}
		Button back = (Button) findViewById(R.id.back);
		back.setSelected(true);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// pass_data_list must run before pass_year_list because it sets G_count, which sizes the
		// arrays.
		pass_data_list();
	}

	/**
	 * Counts matching recordings in c_size and days in G_count. A new group is counted whenever
	 * the first ten characters of p_start differ from those of the previous matching entry, so a
	 * day is counted once only if its entries are adjacent. For example, days A, A, B, A give 3
	 * groups.
	 */
	public void pass_data_list() {
		G_count = 0;
		c_size = 0;
		for (int num = 0; num < playback_array_count; num++) {
			if (selete_camid.equals(LocalPlayBack.playbackDataArray.get(num).camId)) {
				c_size++;
				pd_date_str = LocalPlayBack.playbackDataArray.get(num).p_start;
				String pd_year = pd_date_str.substring(0, 10);
				if (G_count == 0) {
					pd_year = pd_date_str.substring(0, 10);
					pd_date_ymd = pd_year;
					G_count++;
				} else if (!pd_year.equals(pd_date_ymd)) {
					pd_year = pd_date_str.substring(0, 10);
					pd_date_ymd = pd_year;
					G_count++;
				}
			}
		}
		pass_year_list();
	}

	/**
	 * Fills G_text, play_back_data and lastChildIndex from the matching entries in list order,
	 * then shows the list or closes the activity when nothing matches. It also runs after every
	 * deletion, each time with new arrays.
	 */
	public void pass_year_list() {
		G_text = new String[G_count];
		int[] dimensions = new int[] { G_count, playback_array_count };
		// Array.newInstance with two dimensions gives a rectangular
		// String[G_count][playback_array_count].
		play_back_data = (String[][]) Array.newInstance(String.class, dimensions);
		lastChildIndex = new int[G_count];
		int g_position = 0;
		int c_position = 0;
		String pass = null;
		for (int num = 0; num < playback_array_count; num++) {
			if (selete_camid.equals(LocalPlayBack.playbackDataArray.get(num).camId)) {
				pd_date_str = LocalPlayBack.playbackDataArray.get(num).p_start;
				file = LocalPlayBack.playbackDataArray.get(num).file_len;
				total_time = LocalPlayBack.playbackDataArray.get(num).total_time_len;
				// Formatting the duration as a UTC date keeps only minutes and seconds: 125 s
				// gives "02:05", and 3725 s also gives "02:05" because the hour is dropped.
				DateFormat datemmss = new SimpleDateFormat("mm:ss");
				datemmss.setTimeZone(TimeZone.getTimeZone("UTC"));
				String pd_mm_ss = datemmss.format(new Date(total_time * 1000));
				Log.i(_TAG, "pd_mm_ss =" + pd_mm_ss);
				// Tokens 0 and 1 form the day key and token 2 is the time of day shown in the row.
				String[] time_splite = pd_date_str.split(" ");
				String pd_year = time_splite[0] + " " + time_splite[1] + " ";
				// The first matching recording always opens group 0.
				if (g_position == 0) {
					pd_date_ymd = pd_year;
					G_text[g_position] = pd_date_ymd;							
					play_back_data[g_position][c_position] = time_splite[2]+ " " + "[" + pd_mm_ss + "]"+ " "+ file+ "KB";
					lastChildIndex[g_position] = c_position;
					c_position++;
					g_position++;
				} else if (!pd_year.equals(pd_date_ymd)) {
					// In this branch lastChildIndex is not written, so the new group keeps its earlier lastChildIndex
					// value. After a rebuild it may be stale until the next child lands in the
					// same group.
					c_position = 0;
					pd_year = time_splite[0] + " " + time_splite[1] + " ";
					pd_date_ymd = pd_year;
					G_text[g_position] = pd_date_ymd;
					play_back_data[g_position][c_position] = time_splite[2]+ " "+ "[" + pd_mm_ss + "]"+ " "+ file+ "KB";
					c_position++;
					g_position++;
				}else {
					// Same day as the previous entry: the row is appended to the current group,
					// g_position - 1.
					play_back_data[g_position - 1][c_position] = time_splite[2]+ " "+ "[" + pd_mm_ss + "]"+ " "+ file+ "KB";
					lastChildIndex[g_position - 1] = c_position;
					c_position++;
				}
				pass = "pass";
				run_g_size = g_position;
				Log.i(_TAG, String.format("file = %s ", file));
				Log.i(_TAG, String.format("G[%d] = %s ", g_position,
						pd_date_ymd));
				Log.i(_TAG, String.format("play_back_data[%d][%d] ",
						g_position, c_position));
				Log.i(_TAG, String.format("pd_date_str = %s ", time_splite[1]));
			}
		}
    // With no matching recordings, for example after the last one is deleted, the activity closes
    // instead of showing an empty list.
    if (pass==null)
    	finish();
	else
		run_adapter();
	}

	/**
	 * A new adapter is built on each rebuild so it captures the arrays just filled. Registering
	 * the list enables the long-press delete menu.
	 */
	public void run_adapter() {
		mAdapter = new MyExpandableListAdapter(this);
		setListAdapter(mAdapter);
		registerForContextMenu(getExpandableListView());
	}

	protected void onPause() {
		Log.i(_TAG, "onPause");
		end = true;
		super.onPause();
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		ExpandableListView.getPackedPositionType(info.packedPosition);
		ExpandableListView.getPackedPositionGroup(info.packedPosition);
		ExpandableListView.getPackedPositionChild(info.packedPosition);

		// The only entry is Delete with item id 10. onContextItemSelected does not check the id.
		menu.add(0, 10, 0, R.string.delete);
	}

	/**
	 * Deletes the pressed row, or every row of the pressed day, then rebuilds the list with
	 * pass_year_list. Each row is turned back into epoch seconds by parsing label plus row text.
	 * Label "D W " plus row "T [02:05] 512KB" splits into D, W, T, [02:05] and 512KB, and the
	 * first three tokens are parsed as "yyyy/MM/dd E HH:mm:ss" in the default time zone.
	 */
	public boolean onContextItemSelected(MenuItem menuItem) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuItem
				.getMenuInfo();
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
		String show_split,show_time_now[],get_time_to_play;
		Date play_date = null;
		long delete_time_epoch;
		// Type 1 is a child position, so one recording is deleted. Any other type is a group
		// header, and the whole day is deleted.
		if (type == 1) {		
			show_split =G_text[groupPos] + play_back_data[groupPos][childPos].toString();
			show_time_now = show_split.split(" ");
			get_time_to_play = show_time_now[0] + " " + show_time_now[1] + " " + show_time_now[2];
			Log.i(_TAG, "get_time_to_play ===" + get_time_to_play);
			Log.i(_TAG, "play_back_data ===" + play_back_data.length);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd E HH:mm:ss");
			sdf.setTimeZone(TimeZone.getDefault());
			try {
				play_date = sdf.parse(get_time_to_play);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Milliseconds divided by 1000 give epoch seconds, the unit of startTime, of the
			// database key and of the file name.
			delete_time_epoch = play_date.getTime() / 1000;
			TimeUnit.MILLISECONDS.toMicros(delete_time_epoch);
			Log.i(_TAG, "delete_one == " + delete_time_epoch);
			deleteAllFromDB(selete_camid, delete_time_epoch);
			// Each recording is stored as <filePath>/<camid>/<epoch seconds>_Recording.db.
			String file_path = MCamView.filePath + "/" + selete_camid + "/"
					+ delete_time_epoch + "_Recording.db";
			Directory.remove(file_path);
			// Entries are also removed from the shared static list, so LocalPlayBack and later
			// rebuilds no longer see them.
			for (int c = 0; c < LocalPlayBack.playbackDataArray.size(); c++) {
				if (LocalPlayBack.playbackDataArray.get(c).startTime == delete_time_epoch
						&& selete_camid.equals(LocalPlayBack.playbackDataArray.get(c).camId)) {
					LocalPlayBack.playbackDataArray.remove(c);
				}
			}
			playback_array_count--;
		} else {
			// Deletes children 0 to lastChildIndex[groupPos], which is every recording in the day.
			for (int b = 0; b < lastChildIndex[groupPos] + 1; b++) {			
				show_split = G_text[groupPos] + play_back_data[groupPos][b].toString();
				show_time_now = show_split.split(" ");
				get_time_to_play = show_time_now[0] + " " + show_time_now[1]+ " " + show_time_now[2];
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd E HH:mm:ss");
				sdf.setTimeZone(TimeZone.getDefault());
				try {
					play_date = sdf.parse(get_time_to_play);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				delete_time_epoch = play_date.getTime() / 1000;
				TimeUnit.MILLISECONDS.toMicros(delete_time_epoch);
				Log.i(_TAG, "delete_time_epoch == " + delete_time_epoch);
				deleteAllFromDB(selete_camid, delete_time_epoch);
				String file_path = MCamView.filePath + "/" + selete_camid + "/"
						+ delete_time_epoch + "_Recording.db";
				Directory.remove(file_path);
				for (int c = 0; c < LocalPlayBack.playbackDataArray.size(); c++) {
					if (LocalPlayBack.playbackDataArray.get(c).startTime == delete_time_epoch
							&& selete_camid.equals(LocalPlayBack.playbackDataArray.get(c).camId)) {
						LocalPlayBack.playbackDataArray.remove(c);
					}
				}
			}
			// Subtracts the group's row count, lastChildIndex + 1, in step with the rows removed.
			playback_array_count = playback_array_count - lastChildIndex[groupPos] - 1;
			Log.i(_TAG, "playback_array_count="+ playback_array_count + "ha=" + lastChildIndex.length);
			Log.i(_TAG, "play_back_data ===" + play_back_data.length);
		}
		// Rebuilds with arrays sized by the unchanged G_count. The filled group count comes from
		// run_g_size.
		pass_year_list();
		return super.onContextItemSelected(menuItem);
	}

	/**
	 * Keeps the arrays present at construction, but reads the group count from run_g_size and the
	 * child counts from lastChildIndex as they are at each call.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		private String[] groups = G_text;
		private String[][] children = play_back_data;

		public MyExpandableListAdapter(Context context) {
			mContext = context;
		}

		/**
		 * The returned row text is what onChildClick and onContextItemSelected parse back into a
		 * timestamp.
		 */
		public Object getChild(int groupPosition, int childPosition) {
			return children[groupPosition][childPosition];
		}

		/**
		 * Ids are plain positions within the group.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * The child count comes from lastChildIndex, not from the row array's length, because rows beyond it
		 * are null.
		 */
		public int getChildrenCount(int groupPosition) {
			int child_size = lastChildIndex[groupPosition] + 1;
			Log.i(_TAG, String.format("child size = %d", child_size));
			return child_size;
		}

		/**
		 * Builds a 64-pixel-high horizontal row of a calendar icon followed by the given text.
		 */
		public LinearLayout getGenericView(String text) {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);
			LinearLayout ll = new LinearLayout(mContext);
			ImageView icon = new ImageView(mContext);
			icon.setImageResource(R.drawable.bt_playback_calander);
			ll.addView(icon);
			TextView textView = new TextView(mContext);
			ll.setLayoutParams(lp);
			ll.addView(textView);
			textView.setText(text);
			return ll;
		}

		/**
		 * Builds a text-only 64-pixel row, indented 60 pixels, with 24 sp text.
		 */
		public TextView getGenericView() {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);
			TextView textView = new TextView(LocalPlayBackFile.this);
			textView.setLayoutParams(lp);
			// Center the text vertically
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// Set the text starting position
			textView.setPadding(60, 0, 0, 0);
			textView.setTextSize(24);
			return textView;
		}

		/**
		 * Inflates localplayback_listtestchild on every call and shows the row text in black 16 sp
		 * on white, indented 60 pixels.
		 */
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.localplayback_listtestchild, null);
			v.setBackgroundColor(getResources().getColor(R.color.white));
			TextView tt = (TextView) v.findViewById(R.id.listtx);
			String myText = getChild(groupPosition, childPosition).toString();

			tt.setTextColor(getResources().getColor(R.color.black));
			tt.setTextSize(16);
			tt.setText(myText);
			v.setPadding(60, 0, 0, 0);
			return v;
		}

		public Object getGroup(int groupPosition) {
			return groups[groupPosition];
		}

		/**
		 * Uses run_g_size rather than groups.length, because after a deletion G_text can have more
		 * slots than filled groups.
		 */
		public int getGroupCount() {
			int g_size = run_g_size ;
			Log.i(_TAG, "groups.length = " + g_size);
			return g_size;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Uses the same row layout as children, but hides the listim icon, shows the calendar icon
		 * in imageView1 and sets the day label in sky blue at 24 sp.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.localplayback_listtestchild, null);
			v.setBackgroundColor(getResources().getColor(R.color.white));
			TextView tt = (TextView) v.findViewById(R.id.listtx);
			
			tt.setTextSize(24);
			String myText = getGroup(groupPosition).toString();
			tt.setTextColor(getResources().getColor(R.color.bluesky));
			tt.setText(myText);
			ImageView iv = (ImageView) v.findViewById(R.id.listim);
			iv.setVisibility(View.INVISIBLE);
			iv = (ImageView) v.findViewById(R.id.imageView1);
			iv.setImageResource(R.drawable.bt_playback_calander);
			return v;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public boolean hasStableIds() {
			return true;
		}
	}

	public static String getTag() {
		return _TAG;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Copies the whole file through a channel transfer. Both streams are closed even if the
	 * transfer throws.
	 */
	public void copy(File src, File dst) throws IOException {
		FileInputStream inStream = new FileInputStream(src);
		try {
			FileOutputStream outStream = new FileOutputStream(dst);
			try {
				FileChannel inChannel = inStream.getChannel();
				FileChannel outChannel = outStream.getChannel();
				inChannel.transferTo(0, inChannel.size(), outChannel);
			} finally {
				outStream.close();
			}
		} finally {
			inStream.close();
		}
	}

	/**
	 * Temporary file names in the external storage root, deleted on every resume.
	 */
	String drop_box_path = "dropbox_temp.crf";
	String drop_box_db_path = "dropbox_temp.db";
	String drop_box_db_path_journal = "dropbox_temp.db-journal";

	// 設定item在被點選後所需執行的動作
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, final int childPosition, long id) {
		// Cleared here and set again only in onResume, so at most one click is handled per visit.
		if (isClickable) {
			isClickable = false;
			int gpos = groupPosition;
			int cpos = childPosition;
			Date play_date = null;
				String	show_split = G_text[gpos] + play_back_data[gpos][cpos].toString();
				String[] show_time_now = show_split.split(" ");
				String	get_time_to_play = show_time_now[0] + " " + show_time_now[1] + " "+ show_time_now[2];
				String[] tmp_time_ss = show_time_now[3].substring(1, 6).split(":");
				int time_mm = Integer.parseInt(tmp_time_ss[0]);
				int time_ss = Integer.parseInt(tmp_time_ss[1]);
				total_time_epoch = time_mm * 60 + time_ss;
				Log.i(_TAG, "total_time ===" + total_time_epoch);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd E HH:mm:ss");
				sdf.setTimeZone(TimeZone.getDefault());
				try {
					play_date = sdf.parse(get_time_to_play);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				play_time_epoch = play_date.getTime() / 1000;
				TimeUnit.MILLISECONDS.toMicros(play_time_epoch);
				Log.i(_TAG, "play_time_epoch == " + play_time_epoch);
				String file_src = file_root + "/" 
						+ selete_camid + "/"
						+ String.valueOf(play_time_epoch)
						+ "_Recording.db";
				String file_dec = Environment.getExternalStorageDirectory().getPath() + "/"
						+ String.valueOf(play_time_epoch)+ "_Recording.db";
				s_srcFile = new File(file_src);
				s_decFile = new File(file_dec);
				try {
					copy(s_srcFile, s_decFile);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// Tapping the row's listim icon repeats the copy of the same source to the same
				// destination.
				ImageView setitem = (ImageView) v.findViewById(R.id.listim);
				setitem.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							copy(s_srcFile, s_decFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});		
			// The player opens only while click_imageBT is -1.
			if (click_imageBT==-1){
				Intent play_m_intent = new Intent();
				Bundle play_m_bundle = new Bundle();
				play_m_bundle.putLong("play_time_epoch", play_time_epoch);
				play_m_bundle.putLong("total_time_epoch", total_time_epoch);
				play_m_bundle.putString("selete_camid", selete_camid);
				play_m_bundle.putString("selete_camname", selete_name);
				play_m_intent.putExtras(play_m_bundle);
				play_m_intent.setClass(LocalPlayBackFile.this,	LocalPlayVideoActivity.class);
				startActivity(play_m_intent);
			}
		}
		return true;
	}

	@Override
	protected void onResume() {
		// Re-enables row clicks on return, for example from the player, and removes the temporary
		// files. A missing file is ignored because File.delete just returns false.
		isClickable = true;
		new File(Environment.getExternalStorageDirectory(), drop_box_path)
				.delete();
		new File(Environment.getExternalStorageDirectory(), drop_box_db_path)
				.delete();
		new File(Environment.getExternalStorageDirectory(),
				drop_box_db_path_journal).delete();
		super.onResume();
		Log.d(_TAG, "onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(_TAG, "onDestroy");
	}

	/**
	 * Deletes rows matching camera id and start time through the local playback helper, or through
	 * the Dropbox-or-local helper when support_dropbox is set. It returns true when at least one
	 * row was deleted. It returns false when an SQLException left the count at -1, and also false,
	 * with a toast, when no row matched.
	 */
	private boolean deleteAllFromDB(String camId, long start_time) {
		int row_affected = -1;
		// The CamId column holds the camera id as a number, without its leading zeros.
		String[] whereValue = { camId.replaceFirst("^0+", ""), String.valueOf(start_time) };
		try {
			if (!MCamView.support_dropbox)
				row_affected = LocalPlayBack.PdbHelper.delete(LocalPlayBack.Ptables[0],
						"CamId = ? AND StartTime = ?", whereValue);
			else
				row_affected = SeleteDropboxOrLocalplayback.PdbHelper.delete(
						SeleteDropboxOrLocalplayback.Ptables[0],
						"CamId = ? AND StartTime = ?", whereValue);
		} catch (SQLException e) {
			Log.e(_TAG, e.toString());
		}
		if (1 <= row_affected) {
			return true;
		} else if (row_affected < 0) {
			return false;
		} else {
			Log.e(_TAG, "What? No row has been deleted!");
			Toast.makeText(this, "What? No row has been deleted!",
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	public static class GroupHolder {
		TextView title;
	}
}
