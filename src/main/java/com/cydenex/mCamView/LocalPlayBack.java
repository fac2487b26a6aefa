/*
 * Lists each camera that has local recordings and lets the user open or delete them. Loading reads
 * every row of the Recording_info_db table into the static playbackDataArray and formats its
 * times. It then collects the distinct camera ids and names into G_text and C_text, and their
 * number becomes ListAdapter.count. Tapping a row starts LocalPlayBackFile for that camera. A long
 * press opens a confirm dialog that deletes the camera's rows and recording files and reloads the
 * list. When MCamView.support_dropbox is set, the helper and table of SeleteDropboxOrLocalplayback
 * are used in place of this class's own.
 */
package com.cydenex.mCamView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.Directory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class LocalPlayBack extends ListActivity implements AbsListView.OnScrollListener{

	/**
	 * Schema version passed to the helper together with the seven column names and types below.
	 */
	private final int version = 3;
	final static String PDATABASE_FILE_NAME = "Recording_all_info.db";
	/**
	 * Static so deleteAllFromDB can use it without an instance; this class creates it only in
	 * onCreate, and only when dropbox support is off.
	 */
	public static PlaybackSQLiteOpenHelper PdbHelper = null;
	public static String[] Ptables =  new String[] {
		"Recording_info_db"
    };
    public final static String v1_playback_fieldNames[][] = new String[][] {
        {                                                          
    		"ID", "CamId", "StartTime", "EndTime", "FileLen"
         } 
    };
    public final static String v2_playback_fieldNames[][] = new String[][] {
        { //v2 adds the CameraName column
    		"ID", "CamId", "StartTime", "EndTime", "FileLen", "CameraName"
         } 
    };
    /**
     * Column order fixes the cursor indices used when loading: 1 CamId, 2 StartTime, 3 EndTime, 4
     * FileLen, 5 CameraName, 6 IsH264.
     */
    private final String playbackfieldNames[][] = new String[][] {
    		{                                                          
    			"ID", "CamId", "StartTime", "EndTime", "FileLen", "CameraName","IsH264"
             }
    };
    /**
     * Matches playbackfieldNames entry for entry, so both arrays must change together.
     */
    private final String playbackfieldTypes[][] = new String[][] {
    		{
    			"INTEGER PRIMARY KEY", "TEXT", "INTEGER", "INTEGER", "INTEGER", "TEXT", "INTEGER"
             }
    };
	
	private static final String _TAG = "mCamView-LocalPlayBack";
	playbackData pd;
	
	/** Playback data list */
	public static ArrayList<playbackData> playbackDataArray = null;
	
    
    int count_list ;
    
    int visibleItemCount; 
    int lastItem; 
    int scrollState;
    int selete_position;
    View view;
    
    /** List view */
    ListView list;
    
	/**
	 * Cap checked in onScroll: once the adapter shows at least this many cameras, the footer view
	 * is removed.
	 */
	int count = 40;
	int g_count = 0;
	int c_count = 0;
	
    TextView footerButton;
    LinearLayout footerProgressBarLayout;
	/**
	 * Parallel arrays: index i holds the i-th distinct camera id and its name. They are sized to
	 * the full row count, which bounds the number of distinct cameras, so slots past
	 * ListAdapter.count stay null.
	 */
	String[] G_text;
	String[] C_text;
	
	ListAdapter listAdapter = new ListAdapter();
	
	String local_id;
	String local_ip;
	

	/**
	 * Dialog id shared by the long-press handler and onCreateDialog.
	 */
	private static final int YES_NO_MESSAGE = 5;
	
	
	/**
	 * show information
	 * @param content
	 */
    void showToast(CharSequence content)
    {
        final int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(this, content, duration);
        toast.show();
    }
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the views are built with
		// it.
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_playback_view);
		ControlProcess.getInstance().addActivity(this);
		
		
		if(!SplashScreen.disable_chash_handle){
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}

		// With dropbox support on, no helper is made here and every database call goes through
		// SeleteDropboxOrLocalplayback.PdbHelper.
		if(!MCamView.support_dropbox){
			PdbHelper = new PlaybackSQLiteOpenHelper(
					LocalPlayBack.this, PDATABASE_FILE_NAME, null, version, Ptables, playbackfieldNames, playbackfieldTypes);
		}
		loadPlayBackFromDB2Array();
		
		
		// Footer row with a progress bar layout that starts hidden.
		view = LayoutInflater.from(this).inflate(R.layout.local_playback_more, null);
		footerProgressBarLayout = (LinearLayout)view.findViewById(R.id.linearlayout);
		footerProgressBarLayout.setVisibility(View.GONE);
		
		list = getListView();
		// The footer is added before setAdapter, which older ListView versions require.
		list.addFooterView(view); 
		list.setAdapter(listAdapter);
		list.setOnScrollListener(this);
		
		listAdapter.notifyDataSetChanged(); 
	}
	/**
	 * Remove All record information from DB 
	 * @param camId : target camera ID
	 * @return : true, if remove all record success
	 * 			 false, otherwise
	 */
	public static boolean deleteAllFromDB(final String camId) {
		// True only when at least one row was deleted. No matching row gives false, and so does a
		// SQLException, which leaves row_affected at -1.
		boolean bSucc = true;
		int row_affected = -1;
		
		// Rows are stored with the id as a number, without its leading zeros, so for "001234567"
		// the key is "1234567" and for "100000001" it is the id itself.
		String[] whereValue = { camId.replaceFirst("^0+", "") };
		try {
			// Same table choice as loadPlayBackFromDB2Array, so the delete reaches the rows the
			// list was built from.
			if (!MCamView.support_dropbox)
				row_affected = PdbHelper.delete(Ptables[0], "CamId =?",
						whereValue);
			else
				row_affected = SeleteDropboxOrLocalplayback.PdbHelper.delete(
						SeleteDropboxOrLocalplayback.Ptables[0],
						"CamId =?", whereValue);
		} catch (SQLException e) {
			Log.e(_TAG, e.toString());
		}

		if (1 > row_affected) {
			if (row_affected < 0) {
				bSucc = false;
			} else {
				// target id not exist
				Log.e(_TAG, "What? No row has been deleted!");
				bSucc = false;
			}
		}

		return bSucc;
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount; 
		// Index of the last visible row; for firstVisibleItem 3 and 5 visible rows it is 7.
		lastItem = firstVisibleItem + visibleItemCount - 1;
		System.out.println(listAdapter.count);
		if(listAdapter.count >= count)
			list.removeFooterView(this.view);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState; 
	}
	
	
		
	
	/**
	 * Load Playback data to array
	 */
	private void loadPlayBackFromDB2Array(){
		// Rows are read only when one of the two helpers exists; otherwise playbackDataArray and
		// the id arrays are left as they were.
		if (PdbHelper != null || SeleteDropboxOrLocalplayback.PdbHelper!=null) {
			playbackDataArray = new ArrayList<playbackData>();

			final String[] columns = { "*" };
			
			Cursor cursor;

			if (!MCamView.support_dropbox) {
				cursor = PdbHelper.select(Ptables[0], columns, null, // where
																		// clause
						null, // where arguments
						null, // group by
						null, // having
						null // order by
				);
			} else {
				cursor = SeleteDropboxOrLocalplayback.PdbHelper.select(
						SeleteDropboxOrLocalplayback.Ptables[0], columns, null, // where
																				// clause
						null, // where arguments
						null, // group by
						null, // having
						null // order by
				);
			}
			Log.i(_TAG, "sibo-initCamList db count =" + cursor.getCount());
			count_list = cursor.getCount();
			G_text = new String[cursor.getCount()];
			C_text = new String[cursor.getCount()];
			int c_count ;
			while (cursor.moveToNext()) {
				playbackData pd = new playbackData();
				
				// Undoes the zero stripping used for the stored key by padding back to nine
				// characters: "1234567" becomes "001234567" and "12345678" becomes "012345678";
				// other lengths are kept as read.
				if (cursor.getString(1).length() == 7) {
					pd.camId = "00" + cursor.getString(1);
				} else if (cursor.getString(1).length() == 8) {
					pd.camId = "0" + cursor.getString(1);
				} else {
					pd.camId = cursor.getString(1);
				}
				pd.startTime = cursor.getInt(2);
				pd.endTime = cursor.getInt(3);
				pd.file_len = cursor.getInt(4);
				if (cursor.getString(5) != null) {
					pd.camName = cursor.getString(5);
				} else {
					pd.camName = pd.camId; // use camid as camera name.
				}
				pd.isH264 = cursor.getInt(6);
				//check after SQL to get latest camera name
				for (c_count = 0; c_count < MCamView.camDataArray.size(); c_count++) {
					// A matching entry in MCamView.camDataArray overrides the stored name; the
					// loop does not stop at the first match, so the last match wins.
					if (pd.camId.equals(MCamView.camDataArray.get(c_count).camId)) {
						pd.camName = MCamView.camDataArray.get(c_count).name;
					}
				}

				// Times are in seconds, as the multiplication by 1000 below shows; a start of 1000
				// and an end of 1600 give 600.
				pd.total_time_len = pd.endTime - pd.startTime;
				// A new formatter per row, using the default time zone and locale; the E field
				// adds the short weekday name.
				DateFormat SDF = new SimpleDateFormat("yyyy/MM/dd E HH:mm:ss");
				SDF.setTimeZone(TimeZone.getDefault());
				
				// Widening to long before multiplying by 1000 keeps the millisecond value from
				// overflowing int.
				long startSeconds = pd.startTime;
				long endSeconds = pd.endTime;
				pd.p_start = SDF.format(new Date(startSeconds * 1000));
				pd.p_end = SDF.format(new Date(endSeconds * 1000));
				
				playbackDataArray.add(pd);
				if (MCamView.Debug_only) {
					Log.i(_TAG, String.format(
							"pd.isH264 = %d, pd.camName = %s ,pd.startTime %d , pd.endtime = %d , file = %d",
							pd.isH264, pd.camName, pd.startTime, pd.endTime,
							pd.file_len));
				}
			} // while
			cursor.close();

		} 	
		else {
			Log.e(_TAG, "initCamList, error. either dbHelper or camDataArray is null");
		}		
		
		// Collects distinct camera ids in order of first appearance. Each row's id is compared
		// with the first uniqueCount entries of G_text and appended only if it differs from all of
		// them. For ids A, B, A, C this gives G_text = A, B, C and uniqueCount 3, which becomes
		// the adapter's row count.
		int uniqueCount = 0;
		int p_size = playbackDataArray.size();
		if(p_size == 0){
			uniqueCount = 0;
		}
		else{
			for (int count = 0; count < p_size; count++) {
				
				// Same device camID?
				if (uniqueCount != 0) {
					int unsame = 0;
					for (int k = 0; k < uniqueCount; k++) {
						if (!G_text[k]
								.equals(playbackDataArray.get(count).camId)) {
							unsame++;
						}
					}
					if (unsame == uniqueCount) {
						G_text[uniqueCount] = playbackDataArray.get(count).camId;
						C_text[uniqueCount] = playbackDataArray.get(count).camName;
						uniqueCount++;
					}
				} else {
					// The first row always starts the list at index 0.
					G_text[0] = playbackDataArray.get(0).camId;
					C_text[0] = playbackDataArray.get(0).camName;
					uniqueCount++;
				}
				
				
			}
		}
		//real count
		listAdapter.count = uniqueCount;
	}
	
	/**
	 * Row i shows G_text[i] and C_text[i]. getCount returns the distinct camera count set by the
	 * loader, and getItem and getItemId both return the position.
	 */
	class ListAdapter extends BaseAdapter{

		int count=0;
		
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated on each call, so the listeners below are bound to this
			// call's position and TextViews.
			View view = LayoutInflater.from(LocalPlayBack.this).inflate(R.layout.local_playback_item, null);
			final TextView listid = (TextView)view.findViewById(R.id.local_id);
			final TextView listname = (TextView)view.findViewById(R.id.local_name);
			int pos = position;
			// Each position shows the camera id and name stored at that index; tapping a row
			// passes the shown id on as the camera id.
			switch(pos){
				case 0:
					listid.setText(G_text[0]);
					listname.setText(C_text[0]);
					break;
				case 1:
					listid.setText(G_text[1]);
					listname.setText(C_text[1]);
					break;
				case 2:
					listid.setText(G_text[2]);
					listname.setText(C_text[2]);
					break;
				case 3:
					listid.setText(G_text[3]);
					listname.setText(C_text[3]);
					break;
				case 4:
					listid.setText(G_text[4]);
					listname.setText(C_text[4]);
					break;
				case 5:
					listid.setText(G_text[5]);
					listname.setText(C_text[5]);
					break;
				case 6:
					listid.setText(G_text[6]);
					listname.setText(C_text[6]);
					break;
				case 7:
					listid.setText(G_text[7]);
					listname.setText(C_text[7]);
					break;
				case 8:
					listid.setText(G_text[8]);
					listname.setText(C_text[8]);
					break;
				case 9:
					listid.setText(G_text[9]);
					listname.setText(C_text[9]);
					break;
				case 10:
					listid.setText(G_text[10]);
					listname.setText(C_text[10]);
					break;
				case 11:
					listid.setText(G_text[11]);
					listname.setText(C_text[11]);
					break;
				case 12:
					listid.setText(G_text[12]);
					listname.setText(C_text[12]);
					break;
				case 13:
					listid.setText(G_text[13]);
					listname.setText(C_text[13]);
					break;
				case 14:
					listid.setText(G_text[14]);
					listname.setText(C_text[14]);
					break;
				case 15:
					listid.setText(G_text[15]);
					listname.setText(C_text[15]);
					break;
				case 16:
					listid.setText(G_text[16]);
					listname.setText(C_text[16]);
					break;
				case 17:
					listid.setText(G_text[17]);
					listname.setText(C_text[17]);
					break;				
				case 18:
					listid.setText(G_text[18]);
					listname.setText(C_text[18]);
					break;
				case 19:
					listid.setText(G_text[19]);
					listname.setText(C_text[19]);
					break;
				case 20:
					listid.setText(G_text[20]);
					listname.setText(C_text[20]);
					break;
				case 21:
					listid.setText(G_text[21]);
					listname.setText(C_text[21]);
					break;
				case 22:
					listid.setText(G_text[22]);
					listname.setText(C_text[22]);
					break;
				case 23:
					listid.setText(G_text[23]);
					listname.setText(C_text[23]);
					break;
				case 24:
					listid.setText(G_text[24]);
					listname.setText(C_text[24]);
					break;
				case 25:
					listid.setText(G_text[25]);
					listname.setText(C_text[25]);
					break;
				case 26:
					listid.setText(G_text[26]);
					listname.setText(C_text[26]);
					break;
				case 27:
					listid.setText(G_text[27]);
					listname.setText(C_text[27]);
					break;
				case 28:
					listid.setText(G_text[28]);
					listname.setText(C_text[28]);
					break;
				case 29:
					listid.setText(G_text[29]);
					listname.setText(C_text[29]);
					break;
				case 30:
					listid.setText(G_text[30]);
					listname.setText(C_text[30]);
					break;
				// Positions past 30 take this path, which does the same as each explicit case.
				default:
					listid.setText(G_text[pos]);
					listname.setText(C_text[pos]);
					break;
			}
			
			
			
			view.setOnClickListener(new View.OnClickListener(){
			     @Override
			     public void onClick(View v)
			     {
			    	final Intent localplayback_intent = new Intent();
			    	localplayback_intent.setClass(LocalPlayBack.this, LocalPlayBackFile.class);
			    	final Bundle local_bundle = new Bundle();
			    	// The id is read back from the row, so it is the padded form built by the
			    	// loader. The count sent is the number of recording rows, not of cameras.
			    	final String put_camid = listid.getText().toString();
			    	final String put_name = listname.getText().toString();
			    	local_bundle.putString("put_camid",put_camid);
			    	local_bundle.putString("put_name",put_name);
			    	local_bundle.putInt("put_LocalPlayBack_count", playbackDataArray.size());
			    	localplayback_intent.putExtras(local_bundle);
			    	startActivity(localplayback_intent);
			    	
			     }
			    });
			
			view.setOnLongClickListener(new View.OnLongClickListener(){
			   @Override
			   public boolean onLongClick(View v) {
			    
			    showDialog(YES_NO_MESSAGE);
			    // Stored in a field because onCreateDialog builds the dialog once for this id, and
			    // its OK handler reads the position at click time. Setting it after showDialog
			    // still works, since the click comes later.
			    selete_position = position;
			    Log.v("long clicked","pos " + position);

			    return true;
			   }
			  });
			
			return view;
		}
		
	}

	/**
	 * On resume function
	 */
	protected void onResume() {
		// Reloads on every resume, including right after onCreate, so rows changed while another
		// screen was in front are shown.
		loadPlayBackFromDB2Array();
		listAdapter.notifyDataSetChanged();
		super.onResume();
		Log.d(_TAG, "onResume");
	}

	/**
	 * On destroy function
	 */
	protected void onDestroy(){
		super.onDestroy();
		// Closes whichever helper the loader used, chosen by the same support_dropbox flag.
		if (!MCamView.support_dropbox){
			PdbHelper.close();
		}
		else{
			SeleteDropboxOrLocalplayback.PdbHelper.close();
		}
		
		Log.d(_TAG, "onDestroy");
	}
	/**
	 * Release resources and go back
	 */
	@Override
	public void onBackPressed() {
		// Only in non-dropbox mode are the parent MCamView's resources freed and this class's
		// helper closed before the activity finishes.
		if (!MCamView.support_dropbox){
			((MCamView) getParent()).FreeResource();
			PdbHelper.close();
		}
		super.onBackPressed();
		Log.i(_TAG, "onBackPressed");
	}
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        
        switch(id) {
        case YES_NO_MESSAGE:
        	
            dialog = new AlertDialog.Builder(LocalPlayBack.this)
    		.setIcon(R.drawable.alert_dialog_icon)
    		.setTitle(R.string.conmenu_delete)
    		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			Log.i(_TAG,"selete camid "+G_text[selete_position]);

    			String delete_camid ;
    			delete_camid = G_text[selete_position];

    			// Deletes the rows first, then walks the not-yet-reloaded playbackDataArray to
    			// remove each matching recording file. Reloading must come after this loop because
    			// the file paths come from the rows being removed.
    			LocalPlayBack.deleteAllFromDB(G_text[selete_position]);
    				
    	    	for(int i=0;i<LocalPlayBack.playbackDataArray.size();i++){
    	    			
    	    		if(LocalPlayBack.playbackDataArray.get(i).camId.equals(G_text[selete_position])){
    	    			// Builds <filePath>/<padded camId>/<startTime>_Recording.db; for camId
    	    			// "001234567" and startTime 1000 that is filePath +
    	    			// "/001234567/1000_Recording.db".
    	    			String file_path = MCamView.filePath + "/" + delete_camid +"/"+ String.valueOf(LocalPlayBack.playbackDataArray.get(i).startTime) + "_Recording.db";
    	    			Directory.remove(file_path);
    	    		}
    	    	}
    	    	loadPlayBackFromDB2Array();
    	    	listAdapter.notifyDataSetChanged();
    		}
    	})
    	.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
    		// Cancel only closes the dialog.
    		public void onClick(DialogInterface dialog, int whichButton) {
    		}
    	})
    	.create();
            break; 
        }
        
        return dialog;
    }
}
