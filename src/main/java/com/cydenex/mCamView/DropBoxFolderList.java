/*
 * Lists Dropbox recordings grouped by camera. A background thread asks CamIDTask for the camera
 * ids, then starts one DataDateTask per camera to fetch that camera's dates. Each date callback
 * fills its own row of drop_box_file_data and childCounts and adds one to excuteCount. The
 * callback that brings the count to g_size closes the loading dialog and sends message 0 to
 * handler_button, which builds the expandable adapter. Tapping a date opens DropBoxFileList with a
 * camera/date path, and the static progress dialog shown for that hop is closed on resume, on
 * back, or by the back button.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;
import com.cydenex.dropbox.AccountData;
import com.cydenex.dropbox.CamIDTask;
import com.cydenex.dropbox.DataDateTask;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DropBoxFolderList extends ExpandableListActivity implements View.OnClickListener {

	/**
	 * Extras of the starting intent; they must hold a DropBoxData under the key "DropBoxData", or
	 * onCreate fails when reading db.
	 */
	Bundle bundle;
	Bundle bundle_return;
	/**
	 * Its access_token goes to every lookup task, and the whole object is forwarded to
	 * DropBoxFileList on a child click.
	 */
	DropBoxData db;
	
	private static final String _TAG = "mCamView-DropBoxFolderList";
	
	Context mContext;
	/**
	 * Camera ids, one per group, in the order CamIDTask returned them; index i here matches row i
	 * of drop_box_file_data and childCounts.
	 */
	String[] G_text;
	String[][] drop_box_file_data;
	int[] childCounts;
	ProgressDialog dialog;
	TextView dropbox_card_ui;
	Activity dropbox_self;
	Handler mHandler = null;
	int file_end = -1;
	int ymd_size = 0;
	int ymd_sd_size;
	int g_size = 0;
	/**
	 * Stays -1 until getGroupView first sees an expanded group; after that old_group_flag holds
	 * the last expanded group so it can be collapsed.
	 */
	int expandFlag = -1;
	int old_group_flag = -1;
	boolean pass = false;
	String get_file_title_string = "/IPCamRecordFiles/Recording";
	ArrayList<String> contactList = new ArrayList<String>();
	/**
	 * Counts finished date lookups, failed ones included; incrementAndGet lets exactly one
	 * callback see the value g_size even if callbacks race.
	 */
	AtomicInteger excuteCount = new AtomicInteger();

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	ControlProcess.getInstance().addActivity(this);
    	setContentView(R.layout.dropbox_file_list);
		if(SplashScreen.disable_chash_handle == false){
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(DropBoxFolderList.this));
		}
		dropbox_self = this;
        dropbox_card_ui = (TextView)findViewById(R.id.dropbox_title_txt);
        dropbox_card_ui.setSelected(true);
        bundle = this.getIntent().getExtras();
        db = (DropBoxData)bundle.getSerializable("DropBoxData");        
		dialog = new ProgressDialog(DropBoxFolderList.this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.Loading));
		// The dialog stays up until every date lookup has reported back, or until the camera
		// lookup fails.
		dialog.show();
		// Lookups start off the UI thread, and the adapter is not built here but later through
		// handler_button.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				CamIDTask camIdTask = new CamIDTask(db.access_token, new CamIDTask.Callback() {
					
					@Override
					public void onError(Exception e) {
						Log.e(_TAG,"onError: camIdTask");
						// A failed camera lookup only closes the dialog, so no list is shown.
						dismissLoading();
					}
					
					@Override
					public void onComplete(AccountData result) {
						contactList = result.getCamIdList();
						// All three arrays are sized from g_size before any getFileList call,
						// since each date callback writes only into its own index.
						g_size = contactList.size();
						G_text = new String[g_size];
						// Each camera row is made in getFileList, as long as that camera's date list.
						drop_box_file_data = new String[g_size][];
						childCounts = new int[g_size];
						// Example: two ids give indexes 0 and 1; whichever of the two callbacks
						// finishes second takes excuteCount to 2 and triggers the list build.
						for (int i = 0; i < g_size; i++)
						{
							G_text[i] = contactList.get(i).toString();
							getFileList(G_text[i], i);
							Log.i(_TAG, "G txt " +G_text[i]);
						}
					} 
				});
				camIdTask.excute();
			}
		}).start();        
	    Button back_bt = (Button)findViewById(R.id.dropbox_list_settings_back)  ;
	    back_bt.setSelected(true);
	    // Closes the progress dialog left by onChildClick, if it is still showing, and drops that
	    // handler's pending messages before leaving.
	    back_bt.setOnClickListener(new View.OnClickListener(){
				
	            @Override
			public void onClick(View v) {
	            	if(SeleteDropboxOrLocalplayback.progressBar1 != null){
						if(SeleteDropboxOrLocalplayback.progressBar1.isShowing()){
							SeleteDropboxOrLocalplayback.progressBar1.dismiss();
							SeleteDropboxOrLocalplayback.handler.removeCallbacksAndMessages(null);
						}
					}
	            	finish();
	            }
	           });
    }
	ExpandableListAdapter mAdapter;
	
	/**
	 * Builds a Dropbox session from an app key pair and DropBoxStart.ACCESS_TYPE.
	 */
	private AndroidAuthSession buildSession() {
        AppKeyPair appKeyPair = new AppKeyPair("YOUR_APP_KEY", "YOUR_APP_SECRET");
        AndroidAuthSession session;
        session = new AndroidAuthSession(appKeyPair, DropBoxStart.ACCESS_TYPE);
        return session;
    }
	/**
	 * Created along with the activity on the main thread, so run_adapter runs there even when
	 * message 0 is sent from a lookup callback.
	 */
	private Handler handler_button = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				run_adapter();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Must run only after every row of drop_box_file_data is filled, because the adapter reads
	 * those rows by index as soon as the list draws.
	 */
	public void run_adapter(){
		mAdapter = new MyExpandableListAdapter(this);
	    setListAdapter(mAdapter);
		registerForContextMenu(this.getExpandableListView());	
	}


   @Override
    protected void onResume() {
    	// Same cleanup as the back button: closes the hand-off dialog from onChildClick if it is
    	// showing and clears the handler's pending messages.
    	if(SeleteDropboxOrLocalplayback.progressBar1 != null){
			if(SeleteDropboxOrLocalplayback.progressBar1.isShowing()){
				SeleteDropboxOrLocalplayback.progressBar1.dismiss();
				SeleteDropboxOrLocalplayback.handler.removeCallbacksAndMessages(null);
			}
		}
    	Log.i(_TAG, "onResume");
    	super.onResume();
    }
 
    public void onBackPressed(){
    	if(SeleteDropboxOrLocalplayback.progressBar1 != null){
			if(SeleteDropboxOrLocalplayback.progressBar1.isShowing()){
				SeleteDropboxOrLocalplayback.progressBar1.dismiss();
				SeleteDropboxOrLocalplayback.handler.removeCallbacksAndMessages(null);
			}
		}
    	Log.i(_TAG, "onBack");
    	super.onBackPressed();
    }

	@Override
	public void onClick(View arg0) {
	}
	/**
	 * Closes the loading dialog. The activity may already be gone when a lookup ends, so errors
	 * from closing the dialog are only logged.
	 */
	private void dismissLoading() {
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (IllegalArgumentException ex) {
			Log.i("mCamView-DropBoxFolderList", ex.toString());
		} catch (NullPointerException ex) {
			Log.i("mCamView-DropBoxFolderList", ex.toString());
		} catch (WindowManager.BadTokenException ex) {
			Log.i("mCamView-DropBoxFolderList", ex.toString());
		}
	}
	/**
	 * Fills row position of drop_box_file_data and childCounts from the date list of the folder path.
	 * Each lookup adds one to excuteCount; the one that brings it to g_size closes the dialog and
	 * asks for the list to be built.
	 */
	public void getFileList(String path, final int position){
		DataDateTask dateDateTask = new DataDateTask(db.access_token, path, new DataDateTask.Callback() {
			
			@Override
			public void onError(Exception e) {
				Log.e(_TAG, "onError: dateDateTask");
				// A failed lookup counts as a camera without dates, so the list is still built.
				AccountData none = new AccountData();
				none.setDateList(new ArrayList<String>());
				onComplete(none);
			}
			
			@Override
			public void onComplete(AccountData result) {
				ArrayList<String> dates = result.getDateList();
				int c_size = dates.size();
				// The count and the row come from the same list, so getChildrenCount never reports
				// more children than getChild can index.
				childCounts[position] = c_size;
				drop_box_file_data[position] = new String[c_size];
				for(int j= 0; j < c_size; j++)
				{
					drop_box_file_data[position][j] = dates.get(j).toString();
				}
				// Example: with g_size 3, only the third lookup to finish gets 3 and builds the
				// list. When g_size is 0, no lookup runs and this point is never reached.
				if(excuteCount.incrementAndGet() ==  g_size){
					dismissLoading();
					handler_button.sendEmptyMessage(0);
				}
			}
		});
		dateDateTask.excute();
	}
    /**
     * Shows one group per camera and one child per date. It keeps the array references the
     * activity held when it was constructed, so it has to be made after all lookups finish.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		private String[] groups = G_text;
        private String[][] children = drop_box_file_data;
        private int[] children_count = childCounts;
		public MyExpandableListAdapter(Context context){
			// Stores the context in the activity's mContext field, which getGenericView(String)
			// and getChildView use to build views.
			mContext = context;
		}

		//sub item
        @Override
		public Object getChild(int groupPosition, int childPosition) {
			return children[groupPosition][childPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which matches hasStableIds only because the arrays do not
			// change once the adapter exists.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// childCounts holds the real date count for each group, the length of its row of children.
			int child_size = children_count[groupPosition];
			Log.i(_TAG, "child size = " +  String.format("%d", child_size) );
			return child_size;
		}

		/**
		 * Builds a row with the list icon followed by the given text, laid out horizontally by the
		 * LinearLayout.
		 */
		public LinearLayout getGenericView(String text) {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			LinearLayout ll = new LinearLayout(mContext);
			
			ImageView icon = new ImageView(mContext);
			icon.setImageResource(R.drawable.icon_list_big);

			ll.addView(icon);

			TextView textView = new TextView(mContext);
			ll.setLayoutParams(lp);
			ll.addView(textView);
			textView.setText(text);
			return ll;
		}		
		
        //Group item
        public TextView getGenericView() {			
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			TextView textView = new TextView(DropBoxFolderList.this);
			textView.setLayoutParams(lp);
			// Align the text to the bottom left
			textView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			// Set the text starting position
			textView.setPadding(85, 5, 0, 5);
			textView.setTextSize(24);
			
			return textView;
		}	
		
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = convertView;
			// A row is inflated only when no recycled view is offered; text and icon are set on
			// every call because a recycled row still shows its old values.
			if ( v== null) {
				LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.listtestchild, null);
				
				System.gc();
				
			}
			TextView tt = (TextView) v.findViewById(R.id.listtx);
			String myText = getChild(groupPosition, childPosition).toString();
			Log.i(_TAG, String.format("g = %d ,  c = %d , myText = %s", groupPosition, childPosition, myText));
			tt.setText(myText);
			ImageView iv = (ImageView)v.findViewById(R.id.listim);
			iv.setImageResource(R.drawable.icon_list_big);
			v.setPadding(0, 10, 0, 10);
			return v;
		}

		//Group item
		@Override
		public Object getGroup(int groupPosition) {
			return groups[groupPosition];
		}

		@Override
		public int getGroupCount() {
			Log.i(_TAG, "groups.length = " + g_size);
			return g_size;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {	
			// Collapsing runs only for a newly created view of an expanded group. Example: with
			// group 0 open, expanding group 2 collapses 0 and sets old_group_flag to 2.
			if (isExpanded == true){ 
				 if(convertView == null){
					 if (expandFlag == -1 ){
						 expandFlag = groupPosition;
						 old_group_flag = expandFlag; 

					 }else { 
						 // Keep only one group expanded at a time
						 if (groupPosition != old_group_flag) {
							 ((ExpandableListView)parent).collapseGroup(old_group_flag);
						 }
						 old_group_flag = groupPosition;
					 }
				 }		 
			}
			String s = new String();
			String[] date;
			s = getGroup(groupPosition).toString();
			// The label is "N@" plus the piece after the first '@', so "cam@1" shows "N@1". An id
			// without '@' has no date[1], and the lookup throws.
			date = s.split("@");
			s = "N@" + date[1];
			TextView textView = getGenericView();			
			textView.setText(s);
			return textView;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Example: camera "cam@1" with child "d1" gives "cam@1/d1", which DropBoxFileList receives
		// as get_file_list_play.
		final String list =  G_text[groupPosition] + "/" + drop_box_file_data[groupPosition][childPosition].toString();;
		Thread thread=new Thread(){
	    	@Override
			public void run(){
	            // The thread only posts, so the dialog and the new activity are started on the
	            // thread of SeleteDropboxOrLocalplayback.handler.
	            SeleteDropboxOrLocalplayback.handler.post(new Runnable(){
					@Override
					public void run() {
						// Kept in a static field so onResume, onBackPressed and the back button
						// can close it after the hand-off.
						SeleteDropboxOrLocalplayback.progressBar1 = ProgressDialog.show( DropBoxFolderList.this ,getString(R.string.wait),getString(R.string.Loading),true);						
						Intent _intent = new Intent();
						Bundle _bundle = new Bundle();
						_bundle.putString("get_file_list_play",list);
						_bundle.putSerializable("DropBoxData", db);							
						_intent.putExtras(_bundle);
						_intent.setClass(DropBoxFolderList.this, com.cydenex.mCamView.DropBoxFileList.class);
						DropBoxFolderList.this.startActivity(_intent);
					}            			
	            });            		
	    	}
	    };
	    thread.start();
		// Returning true marks the click as handled.
		return true; 
	}
	public static String getTag() {
		return _TAG;
	}
	public static class GroupHolder {
		TextView title;
	}
}
