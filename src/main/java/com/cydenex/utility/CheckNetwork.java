/*
 * Checks network reachability in two stages. IsAvailable shows a progress dialog, starts a thread
 * that waits for any UDP datagram on port 1300, sends a request datagram to local port 6037, and,
 * unless a reply has already arrived, starts an HTTP GET on a background task. The listener
 * thread, the HTTP result and a polling countdown share the volatile check_end flag and the
 * dialog, and report into static MCamView fields. IsAvailable must run first on an instance,
 * because it creates the dialog that CheckNetworkTask uses.
 */
package com.cydenex.utility;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.mCamView.MCamView;
import com.cydenex.mCamView.R;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CheckNetwork {

	/**
	 * Timeouts in milliseconds for the HTTP connect and the socket read.
	 */
	final int CONNECTION_TIMEOUT = 3000;
	final int SOCKET_TIMEOUT = 5000;
	static final String _TAG = "mCamView-CheckNetwork";
	static final String[] URL = {"http://example.com/", "http://google.com", "http://google.jp", 
		"http://google.co.uk", "http://apple.com", "http://yahoo.com"};
	/**
	 * Static, so the rotation carries over to new instances. url_index moves on only after a
	 * failed check.
	 */
	static int url_index = 0;
	static boolean last_try_failed = false; // if the last connection test failed
	ProgressDialog dialog;
	AlertDialog.Builder ad;
	/**
	 * Volatile because the listener thread polls it while the receiver and the UI countdown set
	 * it.
	 */
	volatile boolean check_end = false;
	
	Context ctx = null;
	Handler caller_handler = null;
	int what = 0;
	int check_port = 1300;
	int network_connection = 0;
	/**
	 * Starts true so the first failure shows the alert. It becomes false once the alert is shown
	 * and true again when OK is pressed, so failures while the alert is open only dismiss the
	 * progress dialog.
	 */
	boolean checkNetWorkFaild = true;

	public CheckNetwork(Context c) {
		ctx = c;
	}

	/**
	 * After a failure the index advances and wraps. For example, a failure at index 5 makes the
	 * next check use index 0.
	 */
	void goCheck() {
		
		if (last_try_failed) {
			url_index++;
			if (URL.length <= url_index) url_index = 0;
		}
		Log.i(_TAG, "Try connecting to " + URL[url_index]);
		new CheckNetworkTask().execute(URL[url_index]);
	}
	
	
	 /**
	  * Only sends; nothing is received on this socket. The socket is closed and nulled after the
	  * send, and the finally block closes it on every other path.
	  */
	 void GetCheckInfoTask(){
		
		byte[] msg = new byte[16];
		
		msg[0] = (byte) 0xab;
		msg[1] = (byte) 0xcd;
		msg[2] = (byte) 0x00; //length
		msg[3] = (byte) 0x0C;// length
		msg[4] = (byte) 0x01;
		msg[5] = (byte) 0xE5;
		msg[6] = (byte) 0x01;
		msg[7] = (byte) 0x01;
		msg[8] = (byte) 0x00;
		msg[9] = (byte) 0x0D;
		msg[10] = (byte) 0x04;
		
		// toByteArray is big-endian, so port[3] is the lowest byte. For 1300 (0x0514), bytes 11 to
		// 14 become 0x14, 0x05, 0x00, 0x00.
		byte[] port = toByteArray(check_port);
		
		// port to answer on, least significant byte first
		msg[11] = (byte) port[3];
		msg[12] = (byte) port[2];
		msg[13] = (byte) port[1];
		msg[14] = (byte) port[0];
		msg[15] = (byte) 0xFE;

		DatagramSocket sock = null;

		try {
			sock = new DatagramSocket();
			sock.setSoTimeout(10000); // 10 seconds
			try {
				InetAddress addr = InetAddress.getByName("127.0.0.1");
				
				DatagramPacket packet = new DatagramPacket(msg, msg.length, addr, 6037);
				try {
					sock.send(packet);
					
					sock.close();
					sock = null;
				} catch (InterruptedIOException iioe) {
					Log.i(_TAG, "sock.receive timeout!!!");
				} catch (IOException ie) {
					Log.e(_TAG, "IOException, ie = " + ie.toString());
                }
	        } catch (UnknownHostException uhe) {
	        	Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
	        }
        } catch (SocketException se) {
        	Log.e(_TAG, "SocketException = " + se.toString());
        } finally {
        	if (sock != null) {
        		sock.close();
        	}
        }
	 }	
	 
	 /**
	  * Fills from index 3 down, taking the low 8 bits and shifting right each step. For example,
	  * 1300 gives {0x00, 0x00, 0x05, 0x14}.
	  */
	 public byte[] toByteArray(int number){
		 
		 int temp = number;
		 byte[] ba = new byte[4];
		 for (int i = 3; i > -1; i--) {
			  Integer num = new Integer(temp & 0xff);
			  ba[i] = num.byteValue();
			  temp = temp >> 8;
		 }
		return ba;
	 }
	 
	 /**
	  * onPreExecute and onPostExecute run on the UI thread; doInBackground runs on a worker
	  * thread.
	  */
	 private class CheckNetworkTask extends AsyncTask<String, Void, Boolean> {

		 
			@Override
			protected void onPreExecute() {


				dialog.setMessage(ctx.getString(R.string.check_network));
				
				// disable back key
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
					 
		            @Override
		            public boolean onKey(DialogInterface arg0, int keyCode,
		                    KeyEvent event) {
		                // Returning true consumes the first back press, so the user cannot cancel
		                // the dialog. Repeats and other keys pass through.
		                boolean kb_key = false;
		                if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		                {
		                	Log.d(_TAG, "recvd keycode_back, ignore it!");
		                    return kb_key=true;
		                }
		                else
		                    return kb_key; // if false : normal

		            }
		        });
				
				if (!dialog.isShowing()) {
			    	  dialog.show();
			    }
		
			}
			
			@Override
			protected Boolean doInBackground(String... args) {
				String url = args[0];
				
				boolean result = true;
				
				HttpGet httpGet = new HttpGet(url); 
				Log.e(_TAG, "do in background, url = " +  url);
				HttpParams httpParameters = new BasicHttpParams();

				HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
				// Any response counts as success, whatever its status. An IOException gets one
				// more attempt, while a ClientProtocolException fails at once. Shutdown happens
				// after both attempts.
				try {
					httpClient.execute(httpGet);
				} catch (ClientProtocolException e) {
					Log.e(_TAG, "ClientProtocolException!"); 
					result = false;					
				} catch (IOException e) {
					// retry once
					try {
						httpClient.execute(httpGet);
					} catch (IOException ex) {
						Log.e(_TAG, "IOException!");
						result = false;
					}
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				Log.i(_TAG, "result = "+ result);
		        return result;
			}
			
			
			
			@Override
			protected void onPostExecute(Boolean internetAvailable) {
				// If the dialog is already gone, for instance because the UDP reply dismissed it,
				// the result is dropped. No flags change and the handler is not notified.
				if(dialog.isShowing()) {
					// Polls the native connection state once a second for up to 7 seconds.
					// onFinish sets check_end, which ends the listener thread's loop.
					new CountDownTimer(7000, 1000) {
					    public void onTick(long millisUntilFinished) {
					    	if(1 == NativeGSSc.native_get_network_connection()) {
					    		dialog.dismiss();
							    MCamView.go_to_check_network = true;
					    	}
					    }

					    public void onFinish() {
					    	dialog.dismiss();
					    	check_end = true;
					    	MCamView.go_to_check_network = true;					
					    }
					}.start();	

					MCamView.skip_check_network = true;
					MCamView.last_network_check_success = internetAvailable;		
					if(!internetAvailable) {
						last_try_failed = true;
						 
						Log.i(_TAG, "checkNetWorkFaild ="+ checkNetWorkFaild);
						ad = new AlertDialog.Builder(ctx);
				    	ad.setTitle(R.string.error);
				    	ad.setMessage(R.string.internet_unavailable_please_enable_data_connection);
				    	ad.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface faled_dialog, int id) {
								faled_dialog.cancel();
								checkNetWorkFaild = true;
							}
				    	});
				    	// Shows the alert only while checkNetWorkFaild is true, so repeated
				    	// failures do not stack alerts.
				    	if(!checkNetWorkFaild){
				    		if(dialog.isShowing())
				    			dialog.dismiss();
				    	} 
				    	else{
				    		ad.show();
				    		checkNetWorkFaild = false;
				    		if(dialog.isShowing()) {
				    		 
				    			dialog.dismiss();
				    		}
				    	}

				    } else {
				    	// A success keeps the current URL for the next check.
				    	last_try_failed = false;
						// Only IsAvailableFollowUp sets a handler; IsAvailable clears it, so its
						// own HTTP check notifies no one.
						if (caller_handler != null) {
							Message msg = caller_handler.obtainMessage();
							msg.what = what;
							msg.sendToTarget();
						}
				    }
				} else {
					if(dialog.isShowing()) dialog.dismiss();
				}
			}
		}
	 

	public void IsAvailable() {
		dialog = new ProgressDialog(ctx);

		dialog.setMessage(ctx.getString(R.string.check_network));

		check_end = false;
		// The latch holds the request back until port 1300 is bound, so a fast reply is not lost.
		// The finally block also counts down, so await returns even if the bind fails.
		final CountDownLatch bound = new CountDownLatch(1);
		new Thread(){

			DatagramSocket sock = null;
	
			@Override
	        public void run() {
	
	        	try {
					Log.i(_TAG, "Thread listen on 1300 start!");
	        		// The same port that check_port puts in the request.
	        		sock = new DatagramSocket(1300);
	        		bound.countDown();
					byte[] message = new byte[1514];
					// Create a new Datagram packet for receiving the message
					DatagramPacket packet = new DatagramPacket(message, message.length);
					// The short timeout lets the loop see check_end; without a reply the loop
					// ends when the HTTP check's countdown finishes and sets check_end.
					sock.setSoTimeout(100);// 100ms
					while(!check_end){
						try{
							sock.receive(packet);
							// Any datagram counts as success; its contents are not checked.
							dialog.dismiss();	
							check_end = true;	
							MCamView.last_network_check_success = true;	
							Log.d(_TAG, "quickly check network success!!");
						} catch (InterruptedIOException iioe) {
							// Will continue if packet doesn't arrive...
						}
					}
				} catch (Exception e) {
					Log.e(_TAG, "S: Error: " + e);
				} finally {
					bound.countDown();
					if (sock != null) sock.close();
					if (dialog.isShowing()) dialog.dismiss();
					Log.i(_TAG, "Thread listen on 1300 ended!");
				}
	        }
		}.start();
		try {
			bound.await();
		} catch (InterruptedException ie) {
			Log.e(_TAG, "InterruptedException, ie = " + ie.toString());
		}

		if (!dialog.isShowing()) {
	    	  dialog.show();
	    }
		
		caller_handler = null;
		what = 0;
		GetCheckInfoTask(); // send a check request to port 6037
		// check_end is true here only if the reply arrived between the send and this test.
		// Otherwise the HTTP check starts while the listener keeps waiting in parallel.
		if(check_end==false) {			
			goCheck();
			Log.d(_TAG, "quickly check network faile!!");
		}
		else {
		    if(dialog.isShowing()) {	
		    	dialog.dismiss();	
		    }
		}
	}

	/**
	 * Reruns only the HTTP check. On success it sends _what to h, but only if the dialog is still
	 * showing when the task finishes.
	 */
	public void IsAvailableFollowUp(Handler h, int _what) {
		caller_handler = h;
		what = _what;
		goCheck();
	}
}
