/*
 * Shows the Dropbox accounts saved in a local SQLite table as a list, and lets the user open an
 * account, delete one, or log in to add one. onCreate builds the shared static account list and
 * database helper, loads the saved rows into the list, and binds an adapter that reads that list
 * directly. A login result arrives in onActivityResult with a temporary key. A chain of handler
 * messages then fetches the token, the name and the quota, stores the account and refreshes the
 * list, and each task's callback posts the next step. The instance fields access_token,
 * account_id, display_name, quota and quota_normal carry data between those callbacks. Tapping a
 * row either confirms a delete or opens the account. An account without a token is instead marked
 * for replacement, and the replacement happens after the next login.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.session.Session;
import com.cydenex.dropbox.AccountData;
import com.cydenex.dropbox.NameTask;
import com.cydenex.dropbox.SizeTask;
import com.cydenex.dropbox.TokenTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class DropBoxStart extends Activity implements AdapterView.OnItemClickListener{
	
	static final String _TAG = "DropBoxStart";
	
    /**
     * Assigned in onCreate. The handler, the resume timer and the delete dialog all call
     * notifyDataSetChanged on it, so they only work once onCreate has set it.
     */
    static EfficientAdapter eadapter = null;
    
    /**
     * The create button sets this to true, and opening an existing account sets it to false. Step
     * 3 of the login chain adds an account to a non-empty list only while it is true.
     */
    static Boolean create_account_click = false;
    
	static final String DROPBOXDATABASE_FILE_NAME = "DropBoxAccountInfo.db";
	private final int version = 3;
	
	private final static String ACCOUNT_PREFS_NAME = "prefs";
    private final static String ACCESS_KEY_NAME = "ACCESS_KEY";
    private final static String ACCESS_SECRET_NAME = "ACCESS_SECRET";
    
	/**
	 * One inner array per table in dropboxtables. The column order here is the order
	 * loadDropBoxListFromDB2Array relies on when it reads cursor columns 0 to 5 by index.
	 */
	private final String[][] dropboxfieldNames = new String[][]{{
		"f_UserName",				    // index == 0
		"f_AccessKey",					// index == 1
		"f_AccessSecret",               // index == 2
		"f_Access_token",               // index == 3
		"f_Account_id",                 // index == 4
        "f_Quota"}};                     // index == 5
	
	private final String[][] dropboxfieldTypes = new String[][]{{
		"TEXT",              
		"TEXT",				
		"TEXT",              
		"TEXT",
		"TEXT",
		"TEXT"}};
	
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    public static final Session.AccessType ACCESS_TYPE = Session.AccessType.APP_FOLDER;
    		
	public static ArrayList<DropBoxData> DropBoxDataArray = null;
	public static DropBoxSQLiteOpenHelper DBdbHelper = null;
	/**
	 * The order must match the fieldValues array built in AddAccount2DB, because values are paired
	 * with names by position.
	 */
	public static final String[] accountEntryFieldsInDB = new String[]{
		"f_UserName",			
		"f_AccessKey",			
		"f_AccessSecret", 		
		"f_Access_token",		
		"f_Account_id", 
		"f_Quota"};			
	
	public static String[] dropboxtables = new String[]{"DropBox_info_db"};

	public static final String[][] v1_dropbox_fieldNames = {{ 
		"f_UserName",				    
		"f_AccessKey",					
		"f_AccessSecret"}};

	public static boolean last_network_check_success = false;
	
	ListView dropboxListView = null;

	Button create_account;

	String access_token = "";

	String account_id = "";
	
	String display_name = "";
	
    /**
     * Set to the cursor row count when the list loads. Step 3 of the login chain uses its own
     * local count instead.
     */
    int db_size; 
    long quota_normal;
    long quota;
    /**
     * The display name of the row last tapped, taken from the row's TextView. Deleting uses it as
     * the key.
     */
    String userString;
    /**
     * oldUserString, oldDb and needDeleteOldDb are filled when the user agrees to log in again for
     * an expired account. onActivityResult reads them and then clears the flag.
     */
    String oldUserString;
    boolean needDeleteOldDb = false;
    DropBoxData oldDb;
    DropBoxData pd;
    private static final int YES_NO_MESSAGE = 5;
    /**
     * The value -1 means not yet measured. The first row tap sets it to the top of the window's
     * visible display frame.
     */
    public static int statusBarHeight = -1;
    
	/**
	 * Binds rows to the static DropBoxDataArray, so any change to that list needs
	 * notifyDataSetChanged to show up.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);		
		}
		
		@Override
		public int getCount() {
			
			return (DropBoxStart.DropBoxDataArray == null) ? 0 : DropBoxStart.DropBoxDataArray.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the account object; rows get their data
			// through the ViewHolder instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * The position argument is ignored. One instance is shared by a row and its child views,
		 * and it finds the account through the row's tag at click time.
		 */
		private class OnItemClickListener implements View.OnClickListener {

			OnItemClickListener(int position){}
			
			@Override
			public void onClick(View view) {
                Log.i(_TAG, "Robin: onClick");
				if (statusBarHeight < 0)
				{
					Rect rect = new Rect();
					Window win= getWindow(); 
					win.getDecorView().getWindowVisibleDisplayFrame(rect);
					
					statusBarHeight = rect.top;
				}
				
	            int id = view.getId();
	            
	            DropBoxListLayout cll;
	            // A tap on the row itself gives the layout directly. A tap on a child view uses
	            // its parent, which assumes the children sit directly inside the row layout.
	            if(R.id.dropboxListLayout == id) 
	            {
	                Log.i(_TAG, "Rx CameraListLayout click");
	            	cll = (DropBoxListLayout) view;
	            }
	            else
	            {
	            	cll = (DropBoxListLayout) view.getParent();
	            }
	            
	            if(cll != null)
	            {
	                TextView tv = (TextView) cll.findViewById(R.id.userName);
	                userString = tv.getText().toString();
	                Log.i(_TAG, "onClick, camName = " + tv.getText().toString());
	                
	            }

                Log.i(_TAG, "id = " + id);
                
                // The holder was attached in getView. Its db field points at the account currently
                // bound to this row, even after the row view has been recycled.
                final ViewHolder holder = (ViewHolder) cll.getTag();
	            
                // The arrow asks before deleting. Any other part of the row opens the account
                // through a background thread.
                if(R.id.forwardArrow == id)
                {
                	final AlertDialog.Builder ab = new AlertDialog.Builder(DropBoxStart.this);
                	
			         ab.setMessage(R.string.delete_dropbox_account);
			         ab.setCancelable(false);
			         ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			             public void onClick(DialogInterface dialog, int id) {

			             	try{
				                 // The database delete matches on user name, but only this
				                 // holder's object is removed from the in-memory list.
				                 deleteUserNameFromDB(userString);
				     			 DropBoxDataArray.remove(holder.db);
				     			 eadapter.notifyDataSetChanged();
							} catch (Exception e) {
								Log.e(_TAG, e.toString());
							}
			             }
			         });

			        ab.setNegativeButton(R.string.no, null);
			        final AlertDialog alert = ab.create();
			        alert.show();//Shows the dialog box
			    
                	Log.i(_TAG, "got forwardArrow click userString" + userString); 
                }
                else{
                	// The thread only posts the real work to SeleteDropboxOrLocalplayback.handler,
                	// which runs it there.
                	OpenNetWorkConnection_Thread_Runable threadRunable = new OpenNetWorkConnection_Thread_Runable(holder);
                	Thread thread = new Thread(threadRunable);
                	
                	thread.start();
            	}
			}			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A position past the end of the list is logged, and convertView comes back unchanged,
			// which can be null. A new view gets its listeners once; a recycled view keeps them
			// and only gets fresh data.
			int DroplistDataArray_count = DropBoxStart.DropBoxDataArray.size();

			if(DroplistDataArray_count > 0){
				if(position >= DroplistDataArray_count){
					Log.e(_TAG, "getView, position = " + position + ", camDataArray_count = " + DroplistDataArray_count);
				}
				else{
					ViewHolder holder;
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.dropbox_list_layout, null);
						
						DropBoxStart.this.registerForContextMenu(convertView);
						convertView.setClickable(true);
						
						holder = new ViewHolder();
						
						holder.userName = (TextView) convertView.findViewById(R.id.userName);
	                	holder.userName.setSelected(true);
                		DropBoxStart.this.registerForContextMenu(holder.userName);
                		
                		holder.quota_normal = (TextView) convertView.findViewById(R.id.quota_status);
						DropBoxStart.this.registerForContextMenu(holder.quota_normal);
						
						holder.forward_arrow = (ImageView) convertView.findViewById(R.id.forwardArrow);
						DropBoxStart.this.registerForContextMenu(holder.forward_arrow);
						
						OnItemClickListener oitc = new OnItemClickListener(position);
						holder.userName.setOnClickListener(oitc);
						holder.quota_normal.setOnClickListener(oitc);
						holder.forward_arrow.setOnClickListener(oitc);
						convertView.setOnClickListener(oitc);
						
						convertView.setTag(holder);
					}
					else{
						holder = (ViewHolder) convertView.getTag();   
						
						// A recycled row may carry another row's look, so the background and arrow
						// icon are set back before the new data is bound.
						convertView.setBackgroundColor(getResources().getColor(R.color.white));
						holder.forward_arrow.setImageResource(R.drawable.ic_forward_arrow); 
					}
					
					
					DropBoxData db = DropBoxStart.DropBoxDataArray.get(position);
					holder.userName.setText(db.user_name );
					holder.quota_normal.setText(db.quota);
					// Updating db on every bind keeps the shared click listener pointing at the
					// account now shown in this row.
					holder.db = db;
				}
			}
			return convertView;
		}

	}
	
	static class ViewHolder{
		TextView userName;
		TextView quota_normal;
		ImageView forward_arrow;
		DropBoxData db;
	}
	
	void showToast(CharSequence msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}


	/**
	 * Appends every row of the first table to DropBoxDataArray without clearing it, so it expects
	 * a freshly created list. Columns are read by position in the order given by
	 * dropboxfieldNames.
	 */
	private void loadDropBoxListFromDB2Array(){

		if ((DBdbHelper != null) && (DropBoxStart.DropBoxDataArray != null)) {
			String[] columns = new String[] { "*" };
			
			// query everything
			Cursor cursor = DBdbHelper.select( DropBoxStart.dropboxtables[0], columns, null, null, null, null,
					null);
			db_size = cursor.getCount();

			Log.i(_TAG, "sibo-initDropBox db count =" + cursor.getCount());
			while (cursor.moveToNext()) {
				DropBoxData db = new DropBoxData();

				db.user_name = cursor.getString(0);
				db.key = cursor.getString(1);
				db.secret = cursor.getString(2);
				db.access_token = cursor.getString(3);
				db.account_id = cursor.getString(4);
				db.quota = cursor.getString(5);

				Log.i(_TAG, "+++++ db user name = " + db.user_name);
				Log.i(_TAG, "+++++  quota = "	+ db.quota);
				Log.i(_TAG, "+++++ db account_id = " + db.account_id);
				
				DropBoxDataArray.add(db);
			}
			cursor.close();
		}
		else{
			Log.e(_TAG, "initCamList, error. either dbHelper or camDataArray is null");
		}
	}
	
	/**
	 * The whole table is queried before the insert. If the insert throws SQLException, the cursor
	 * is scanned for a row with the same user name, a dialog names it, and false is returned. With
	 * no match the dialog shows null. A negative row id also gives false with a failure toast.
	 */
	private static boolean AddAccount2DB(Context context, DropBoxData db) {
		boolean success = true;
		
		String[] fieldValues = new String[]{
				db.user_name,
				db.key, 
				db.secret,
				db.access_token,
				db.account_id,
				db.quota};
		
		// check if the same name of ACCOUNT already exists
		String[] columns = new String[] { "*" };
		
		// query everything
		Cursor cursor = DBdbHelper.select(DropBoxStart.dropboxtables[0], columns,
						null, null, null, null, null);

		long rowid = -1;
		String add_account_already_exists_name = null;
		try{
			// Any SQLException here is handled as an existing account with the same name.
			rowid = DBdbHelper.insertOrThrow(DropBoxStart.dropboxtables[0], DropBoxStart.accountEntryFieldsInDB, fieldValues);	
		} catch(final SQLException sex) {
			Log.e(_TAG, "Exception, " + sex.toString());

			String dbaccount = db.user_name;
			while (cursor.moveToNext()) {
				
				String select_UserName = cursor.getString(0); 
				
				if(dbaccount.equals(select_UserName)){
					add_account_already_exists_name = select_UserName;
				}
				
				if(MCamView.Debug_only){
					Log.i(_TAG, "select_camID ==" + select_UserName);
				}
			}
			
			final AlertDialog.Builder ab = new AlertDialog.Builder(context);
			ab.setMessage(context.getText(R.string.addcam_camid_already_exists) + "(" + add_account_already_exists_name + ")");
			ab.setCancelable(false);		
			ab.setPositiveButton(R.string.ok, null);
			final AlertDialog alert = ab.create();

			alert.show();//Shows the dialog box
			
			success = false;
			return success;
		} finally {
			cursor.close();
		}

		if(rowid < 0){
			Log.e(_TAG, "addDropBox2DB, insert failed");
			Toast.makeText(context, context.getResources().getString(R.string.addcam_add_camera_failed), Toast.LENGTH_SHORT).show();
			
			success = false;
		}
		else{
			Toast.makeText(context, context.getResources().getString(R.string.addcam_add_camera_success), Toast.LENGTH_SHORT).show();
			
			
			success = true;
		}
		
		return success;
	}
	
    /**
     * Returns true only when at least one row was removed. If the delete throws, row_affected
     * stays at -1 and the failure toast is shown. A result of 0 shows the no-row message.
     */
    private boolean deleteUserNameFromDB(String user)
    {
    	boolean success = true;

    	Log.i(_TAG, "user " + user);

    	String[] whereValues = {user};
		int row_affected = -1;

		try{
			row_affected = DBdbHelper.delete(DropBoxStart.dropboxtables[0], "f_UserName=?", whereValues);
    	} catch(SQLException sex) {
    		Log.e(_TAG, sex.toString());
    	}

    	if(1 <= row_affected)
    	{
	        Toast.makeText(this, R.string.delete_dropbox_account_success, Toast.LENGTH_SHORT).show();
    	}		
    	else if (row_affected < 0)
    	{
	        Toast.makeText(this, R.string.delete_dropbox_account_failed, Toast.LENGTH_SHORT).show();
			success = false;
    	}		
    	else
    	{
			Log.e(_TAG, "What? No row has been deleted!");
	        Toast.makeText(this, "What? No row has been deleted!", Toast.LENGTH_SHORT).show();
			success = false;
    	}		

		return success;
    }
	
    /**
     * Picks the unit from log base 1024 of the size. For example, 1536 gives 1.06, which truncates
     * to 1, so 1536/1024 prints as "1.5 KB". 5,000,000,000 gives 3.2, which truncates to 3, and
     * prints as "4.7 GB". Zero or negative sizes return "0".
     */
    public static String readableFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }       

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the theme applies when the window is created.
		setTheme(android.R.style.Theme_Light_NoTitleBar);
        
    	// establish the array to save DropBox disk info
		DropBoxStart.DropBoxDataArray  = new ArrayList<DropBoxData>();
		ControlProcess.getInstance().addActivity(this);
    			
		//Open and Create the database
		DropBoxStart.DBdbHelper = new DropBoxSQLiteOpenHelper(this, 
    			DropBoxStart.DROPBOXDATABASE_FILE_NAME, 
    			null, version, DropBoxStart.dropboxtables, dropboxfieldNames, dropboxfieldTypes);
    			
    	// runOnUiThread runs this at once because onCreate is already on the UI thread, so the
    	// rows load before the layout exists. Message 0 is only queued, and it is handled after
    	// onCreate has set eadapter.
    	final Runnable loaddropListrun = new Runnable() {
    		@Override
    		public void run() {
    			
    			loadDropBoxListFromDB2Array();
    		 	handler_button.sendEmptyMessage(0);
    		}
    	};
		this.runOnUiThread(loaddropListrun);
	            	
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dropbox_list_tab);  
		// Installs the crash handler for every thread unless the splash screen flag turns it off.
		if (SplashScreen.disable_chash_handle == false){
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}

    	create_account = (Button)(findViewById(R.id.create_button));	     
    	create_account.setOnClickListener(new View.OnClickListener(){

    		@Override
            public void onClick(View v){
    	    	create_account_click = true;
    	    	
    			Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(DropBoxStart.this, DropBoxLogin.class);
                // The resource id R.string.login serves as the request code, and onActivityResult
                // matches it.
                startActivityForResult(intent, R.string.login);
    		}
    	});
    	
        dropboxListView = (ListView) findViewById(R.id.drop_list);
    	eadapter = new EfficientAdapter(this);
    	dropboxListView.setAdapter(eadapter);
	}
	
	@Override
	protected void onResume(){
    	// Refreshes the list several times during the six seconds after each resume. This lets
    	// data changed by background callbacks appear.
    	new CountDownTimer(6000, 2000) {

            public void onTick(long millisUntilFinished) {
            	eadapter.notifyDataSetChanged();
            }

            public void onFinish() {
            	eadapter.notifyDataSetChanged();
            }
         }.start();
    	super.onResume();

    	Log.d(_TAG, "onResume");

	}
	
	@Override
    protected void onDestroy() {
		// Dismisses the shared progress dialog and drops the shared handler's pending posts, so
		// nothing queued for this screen runs after it closes.
		SeleteDropboxOrLocalplayback.progressBar1.dismiss();		
		SeleteDropboxOrLocalplayback.handler.removeCallbacksAndMessages(null);
		
		super.onDestroy();
		
		// The static helper is closed after super.onDestroy. onBackPressed closes it too, so a
		// back press leads to two closes.
		DropBoxStart.DBdbHelper.close();
			
		Log.d(_TAG, "onDestroy");
	}
	
	@Override
	public void onBackPressed(){
		SeleteDropboxOrLocalplayback.progressBar1.dismiss();
		SeleteDropboxOrLocalplayback.handler.removeCallbacksAndMessages(null);
    	
    	DBdbHelper.close();
    	
    	super.onBackPressed();
    	
    	Log.i(_TAG, "onBackPressed");
    }

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
    	Log.d(_TAG, "onItemClick");
	}
	
	/**
	 * Copies the bytes and appends a zero terminator, then sends them as one UDP datagram to port
	 * 6000 on the loopback address. For example, 3 bytes go out as a 4-byte packet. If the socket
	 * cannot be created, nothing is sent.
	 */
	private void Send_playback_Data(byte msgID_playback[]){
 		DatagramPacket pkt = null;
 		DatagramSocket send_playback_sock = null;
 		InetAddress local = null;
		int serverPort = 6000;
		
		byte[] playbackname_array = msgID_playback;
		int playbackname_array_len = playbackname_array.length;
		int data_len = playbackname_array_len;
		int ip_pkt_len = data_len + 1;// account for NULL terminate
		byte[] msg = new byte[ip_pkt_len];
		int i, j;

		for(i=0, j=0;i<playbackname_array_len; i++, j++)
			msg[j] = playbackname_array[i];
		msg[j] = 0x0;
			
		/* Create a datagram socket for sending */
		try {
			send_playback_sock = new DatagramSocket();
		} catch (SocketException se) {
			Log.e(_TAG, "SocketException = " + se.toString());
		}			
		
		if(send_playback_sock == null){
			Log.e(_TAG, "send_audio_sock error");
		}
		else{
			/* Specify the destination IP address and port */
			try {
				local = InetAddress.getByName("127.0.0.1");
			} catch (UnknownHostException uhe) {
				Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
			}
				
			pkt = new DatagramPacket(msg, ip_pkt_len, local, serverPort);
				
			
			try{
				send_playback_sock.send(pkt);
			}
			catch (IOException ie) {
				Log.e(_TAG, "IOException, ie = " + ie.toString());
			}			

								
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case R.string.login:
			if (resultCode == RESULT_OK) {
				// The login screen returns the temporary key as a serializable extra, and
				// TokenTask exchanges it.
				String tempKey = (String)data.getExtras().getSerializable("tempKey");
				
				// The expired entry is deleted from the database and the list before the new login
				// is fetched, whether or not that fetch later succeeds.
				if(needDeleteOldDb)
				{
					deleteUserNameFromDB(oldUserString);
	     			 DropBoxDataArray.remove(oldDb);
	     			 eadapter.notifyDataSetChanged();
				}
				
				 try{
					 // Shows the shared progress dialog while the chain runs. Message 0 dismisses
					 // it at the end. A missing dialog or a dead window is only logged.
					 if(SeleteDropboxOrLocalplayback.progressBar1 != null && !SeleteDropboxOrLocalplayback.progressBar1.isShowing()){
						 SeleteDropboxOrLocalplayback.progressBar1.show();
					 }
				} catch(NullPointerException e2){
					Log.i(_TAG, e2.toString());
				} catch(IllegalArgumentException e2){
					Log.i(_TAG, e2.toString());
				} catch(WindowManager.BadTokenException e2){
					Log.i(_TAG, e2.toString());
				}
				// The first link of the chain: a success stores the token and account id and posts
				// message 1. Errors are logged and end the chain with message 0.
				TokenTask tokenTask = new TokenTask(tempKey, new TokenTask.Callback(){

					@Override
					public void onComplete(AccountData result) {
						access_token = result.getAccessToken();
						account_id = result.getAccountId();
						handler_button.sendEmptyMessage(1);
					}

					@Override
					public void onError(Exception e) {
						Log.e("DropBoxStart", "onError: tokenTask");
						handler_button.sendEmptyMessage(0);
					}
					
				});
				tokenTask.excute();
			}
			break;
		default:
			break;
		}
		// Cleared after every result, including a cancelled login, so a stale replacement is never
		// applied to a later login.
		needDeleteOldDb = false;
		super.onActivityResult(requestCode, resultCode, data);
	}
    

    // Login chain: 1 = fetch name, 2 = fetch quota, 3 = store account, 0 = refresh list
    private Handler handler_button = new Handler() {
    	// Runs on the thread that created the handler, so each task callback can post the next
    	// step from any thread.
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		// The last step: redraws the list and hides the progress dialog if it is showing.
    		case 0:
    			eadapter.notifyDataSetChanged();
	    		try{
	    			if(SeleteDropboxOrLocalplayback.progressBar1 != null && SeleteDropboxOrLocalplayback.progressBar1.isShowing()){
	    				SeleteDropboxOrLocalplayback.progressBar1.dismiss();
	    			}
		        }       
	    		catch(IllegalStateException localIllegalStateException1) {
	    			Log.i("DbAuthLog", "Error authenticating", localIllegalStateException1);
		        }
	    		catch(NullPointerException localNullPointerException1) {
	    			Log.i(_TAG, localNullPointerException1.toString());
		        }
	    		catch(WindowManager.BadTokenException localIllegalStateException1) {
	    			Log.i(_TAG, localIllegalStateException1.toString());
		        }
    			
    			break;
    		case 1:
    			// Looks up the display name using the token and account id, then posts step 2. On
    			// error it logs and posts step 0.
    			NameTask nameTask = new NameTask(access_token, account_id, new NameTask.Callback(){
    				
					@Override
					public void onComplete(AccountData result) {
						display_name = result.getDisplayName();
						handler_button.sendEmptyMessage(2);
					}

					@Override
					public void onError(Exception e) {
						Log.e("DropBoxStart", "onError: nameTask");
						handler_button.sendEmptyMessage(0);
					}
				});
    			nameTask.excute();
    			break;
    			
    		case 2:
    			// Fetches the raw quota values with the token and posts step 3. readableFileSize
    			// formats quota before it is stored.
    			SizeTask sizeTask = new SizeTask(access_token, new SizeTask.Callback(){
    			
					@Override
					public void onComplete(AccountData result) {
						quota_normal = result.getQuota_normal();
						quota = result.getQuota();
						handler_button.sendEmptyMessage(3);
					}

					@Override
					public void onError(Exception e) {
						Log.e("DropBoxStart", "onError: sizeTask");
						handler_button.sendEmptyMessage(0);
					}
				});
    			sizeTask.excute();
    			break;
    			
    		case 3:
    			// With an empty token nothing is stored. An empty list always stores the account.
    			// With a non-empty list, add_account becomes true if any saved name differs, not
    			// only if all do. For example, [A, B] plus a new B sets it true, while [B] plus a
    			// new B leaves it false.
    			boolean add_account = false;
		    	int db_size = DropBoxStart.DropBoxDataArray.size();
		    	if(!access_token.equals(""))
		    	{
			    	DropBoxData db  = new DropBoxData();
			    	db.user_name = display_name;
			    	db.quota = readableFileSize(quota);
			    	db.quota_normal = (quota_normal + "");
			    	db.access_token = access_token;
			    	db.account_id = account_id;
			    	
			    	if(db_size == 0){
			        	if(AddAccount2DB(DropBoxStart.this, db)){
			        		DropBoxDataArray.add(db);
			        	}
			    	}
			    	else if(db_size > 0)
			    	{
			    		for(int p=0; p<db_size; p++)
			    		{
			    			if(!DropBoxDataArray.get(p).user_name.equals(db.user_name))
			    				add_account = true;
	
			    		}
			    	}
			    	
			    	// Only when the create button started the login. A duplicate name can still
			    	// reach the insert here, where AddAccount2DB reports it.
			    	if(add_account && create_account_click){
	            		if(AddAccount2DB(DropBoxStart.this, db)){
	            			DropBoxDataArray.add(db);
	            		}
	            	}
		    	}
		    	// Always ends the chain by refreshing the list, even when nothing was stored.
		    	handler_button.sendEmptyMessage(0);
			}
    		
    	}
    };
    
    /**
     * Receives the tapped row's holder. Nothing here touches the network directly; the work is
     * posted to another handler.
     */
    private class OpenNetWorkConnection_Thread_Runable implements Runnable {
    	ViewHolder holder;
    	
    	OpenNetWorkConnection_Thread_Runable(ViewHolder h){
    		holder = h;  
    	} 

    	@Override
    	public void run() { 
    		SeleteDropboxOrLocalplayback.handler.post(new Runnable(){
	      		public void run(){
	      			// With a token, the account is opened in DropBoxFolderList as a serialized
	      			// extra. Clearing create_account_click keeps a later login chain from adding
	      			// accounts.
	      			if(holder.db.access_token != null && !holder.db.access_token.equals("")){
	      				create_account_click = false;
	      				SeleteDropboxOrLocalplayback.progressBar1 = ProgressDialog.show(DropBoxStart.this, getString(R.string.wait), 
	      				getString(R.string.Loading), true);
	      			
	      				Intent intent = new Intent();
	      				Bundle bundle = new Bundle(); 
	      				bundle.putSerializable("DropBoxData", holder.db);
	      				intent.putExtras(bundle);
	      				intent.setClass(DropBoxStart.this, DropBoxFolderList.class);
	      				startActivity(intent);
	      			}
	      			else{
  	            		// Without a token, confirming records the entry to replace and clicks the
  	            		// create button, which starts the login flow.
  	            		final AlertDialog.Builder ab = new AlertDialog.Builder(DropBoxStart.this);
	                	
	     		         ab.setMessage("Dropbox account is expired, Please Login again!");
	     		         ab.setCancelable(false);
	     		         ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

	     		             public void onClick(DialogInterface dialog, int id) {

	     		             	try{
	     		             		// remember the expired account so it is replaced after the new login
	     		             		oldUserString = userString;
	     		             		oldDb = holder.db;
	     		             		needDeleteOldDb = true;
	     		     			 	create_account.performClick();
	     						} catch (Exception e) {
	     							Log.e(_TAG, e.toString());
	     						}
	     		             }
	     		         });

	     		        ab.setNegativeButton(R.string.cancel, null);
	     		        final AlertDialog alert = ab.create();
	     		        alert.show();//Shows the dialog box
	            	}
	      		}
	    	});
    	}
    }

}
