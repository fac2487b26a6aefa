package com.cydenex.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Registered for CONNECTIVITY_ACTION: tells every listener whether a network is connected.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
	/**
	 * Name of the connected network (the APN, or the Wi-Fi SSID), "" when it has none or there is
	 * no connection; never null.
	 */
	public static String connetced_name = "";
	private ArrayList<NetworkStateReceiverListener> listeners = new ArrayList<NetworkStateReceiverListener>();

	public interface NetworkStateReceiverListener {
		void networkAvailable();
		void networkUnavailable();
	}

	public void addListener(NetworkStateReceiverListener l) {
		listeners.add(l);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		boolean connected = ni != null && ni.isConnected();
		connetced_name = (connected && ni.getExtraInfo() != null) ? ni.getExtraInfo() : "";
		for (NetworkStateReceiverListener l : listeners) {
			if (connected)
				l.networkAvailable();
			else
				l.networkUnavailable();
		}
	}
}
