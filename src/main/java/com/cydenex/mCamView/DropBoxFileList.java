/*
 * Lists the .crf recordings in one Dropbox folder and opens the chosen one for playback. onCreate
 * reads the folder path and DropBoxData from the intent and shows a progress dialog. It then runs
 * FileListTask on a worker thread with the account's access token. The task's callback splits the
 * first six characters of each .crf name into three colon-separated pairs, closes the dialog, and
 * signals handler_button to install the list adapter. A tap rebuilds the file name from the shown
 * text, deletes temporary playback files, and starts DropBoxPlayVideoActivity with the path and
 * the account data.
 */
package com.cydenex.mCamView;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.cydenex.dropbox.AccountData;
import com.cydenex.dropbox.FileListTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DropBoxFileList extends ListActivity
{
	private static final String _TAG = "mCamView-" + DropBoxFileList.class.getSimpleName();
	Bundle bundle;
	/**
	 * Holds the formatted display strings. It is filled in the task callback and shown only once
	 * handler_button builds the adapter.
	 */
	List<String> list = new ArrayList<String>();
	String get_file_string;
	String play_file_string;
	String drop_box_path = "dropbox_temp.crf";
    String drop_box_db_path = "dropbox_temp.db";
    String drop_box_db_path_journal = "dropbox_temp.db-journal";
    ArrayList<String> fileListArray = new ArrayList<String>();
    ProgressDialog dialog;
    DropBoxData db;
    int list_size;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dropbox_file2layout);
		bundle = getIntent().getExtras();
		// These keys must match the ones the starting activity used.
		get_file_string = bundle.getString("get_file_list_play");
		db = (DropBoxData) bundle.getSerializable("DropBoxData");
    	Log.i(_TAG, "get file = " + get_file_string);
    	
    	//show dialog
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.Loading));
		dialog.show();
        new Thread(new Runnable() 
        {
        	public void run() 
        	{
        		 Log.e("devlog", "get_file_string = " + get_file_string);
         		
         	     FileListTask fileListTask = new FileListTask(db.access_token, get_file_string, new FileListTask.Callback() 
         		 {
         			@Override
        			public void onComplete(AccountData accountData) 
         			{
        				fileListArray = accountData.getFileList();
        				list_size = fileListArray.size();
        				int c = 0;
        				for (int a = 0; a < list_size; a++) {
        					if (fileListArray.get(a).toString().toLowerCase().endsWith(".crf")) {
        						String name = fileListArray.get(a).toString();
        						// For example, "123045.crf" is shown as "12:30:45".
        						list.add(name.substring(0,2) + ":" + name.substring(2,4) + ":"+ name.substring(4,6));
        						c = c + 1;
        					}
        				}
        				
        				dismissLoading();
        				// Message 0 makes handler_button build the adapter on the main thread
        				// instead of touching the list view here.
        				handler_button.sendEmptyMessage(0);
         			}
         			@Override
         			public void onError(Exception exception) 
         			{
         				// On error the progress dialog is dismissed and the list stays empty.
         				Log.e(_TAG, "onError: fileListTask");
         				dismissLoading();
         			}
         		});
         		fileListTask.excute();
        	}
        }).start();

        Button back_bt = (Button) findViewById(R.id.dropbox_list_settings_back);
        back_bt.setSelected(true);
        back_bt.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Closes the previous screen's progress dialog and drops its pending handler
				// messages before this screen closes.
				if (SeleteDropboxOrLocalplayback.progressBar1 != null) {
					if (SeleteDropboxOrLocalplayback.progressBar1.isShowing()) {
						SeleteDropboxOrLocalplayback.progressBar1.dismiss();
						SeleteDropboxOrLocalplayback.handler.removeCallbacksAndMessages(null);
					}
				}
				finish();
			}
		});
	}
	/**
	 * Closes the loading dialog. The dialog may already be gone if the activity closed while
	 * loading, so these exceptions are logged and ignored.
	 */
	private void dismissLoading() {
		try {
			if (dialog.isShowing()){
				dialog.dismiss();
			}
		} catch (NullPointerException e) {
			Log.i(_TAG, e.toString());
		} catch (IllegalArgumentException e) {
			Log.i(_TAG, e.toString());
		} catch (WindowManager.BadTokenException e) {
			Log.i(_TAG, e.toString());
		}
	}
    @Override
	public void onBackPressed() {
    	if (SeleteDropboxOrLocalplayback.progressBar1 != null) {
			if (SeleteDropboxOrLocalplayback.progressBar1.isShowing()) {
				SeleteDropboxOrLocalplayback.progressBar1.dismiss();
				SeleteDropboxOrLocalplayback.handler.removeCallbacksAndMessages(null);
			}
		}
		Log.i(_TAG, "onBack");
	    super.onBackPressed();
	}
    
  //handler button list
    private Handler handler_button = new Handler() 
    {
    	@Override
    	public void handleMessage(Message msg) 
    	{
    		switch (msg.what) 
    		{
	    		case 0:
	    			ArrayAdapter<String> adapter = new ArrayAdapter<String>(DropBoxFileList.this, android.R.layout.simple_list_item_1, DropBoxFileList.this.list);
	            	DropBoxFileList.this.setListAdapter(adapter);
	            	break;
    		}
    	}
    };
    
    /**
     * Lists the folder through the SDK's synchronous metadata call and adds the raw .crf names
     * without time formatting. It does network work on whichever thread calls it.
     */
    public void getFolderList(DropboxAPI<AndroidAuthSession> API, String path) {
      try {
        // Get the metadata for a directory
    	DropboxAPI.Entry contact = API.metadata(path, 0, null, true, null);
        List<DropboxAPI.Entry> CFolder = contact.contents;
        list_size = CFolder.size();
        // Put the names of the .crf files into the list
        int c = 0;
        for(int a=0; a < list_size; a++) {
        	if(CFolder.get(a).fileName().toString().toLowerCase().endsWith(".crf")) {
        		  list.add(CFolder.get(a).fileName().toString());
        		  c = c + 1;
        	  }
        }
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
    			this,
    			android.R.layout.simple_list_item_1,
    			list);
    	setListAdapter(adapter);
      } catch(DropboxException e) {
    	  Log.d(_TAG, "Folder does not exist..." + e.fillInStackTrace());
      }
   }
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	
    	// Removes the temporary playback files from the external storage root before each new
    	// playback. delete returns false for a missing file, and that is ignored.
    	new File(Environment.getExternalStorageDirectory(), drop_box_path).delete();
    	new File(Environment.getExternalStorageDirectory(), drop_box_db_path).delete();
    	new File(Environment.getExternalStorageDirectory(), drop_box_db_path_journal).delete();
    	
    	String list_string = (String) l.getItemAtPosition(position);
    	String[] split_list_string = list_string.split(":");
    	// Reverses the display formatting: "12:30:45" in folder "/cam1" becomes
    	// "/cam1/123045.crf".
    	play_file_string = get_file_string + "/" + split_list_string[0] + split_list_string[1] + split_list_string[2] + ".crf";
    	
    	Intent _intent = new Intent();
        Bundle _bundle = new Bundle();
        _bundle.putString("play_file_string", play_file_string);
        _bundle.putSerializable("DropBoxData", db);
        _intent.putExtras(_bundle);
		_intent.setClass(DropBoxFileList.this, DropBoxPlayVideoActivity.class);
		startActivity(_intent);
		
    	Log.i(_TAG, "play_file_string = " + play_file_string);
    }
}
