/*
 * Sends one text line per call over a TCP connection to a fixed address. The connection opens on
 * the first call and stays in static fields, so all later calls write to that same socket.
 */
package com.cydenex.mCamView;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Log2Remote {
	static Socket sockfd;
	static int sockfd_init_ok = 0;

	/**
	 * Returns 0 when the line is written without a writer error. It returns -1 if the address
	 * lookup fails, -2 if connecting fails, and -3 in any other case; once connected, later calls
	 * reuse the socket and never reconnect.
	 */
	public static int Send(String msg) {
		int result = -3;
		InetAddress serverAddr = null;
		try {
			serverAddr = InetAddress.getByName("203.0.113.10");
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			return -1;
		}
		Log.d("TCP", "C: Connecting...");

		try {
			if (sockfd_init_ok == 0) {
				try {
					sockfd = new Socket(serverAddr, 5444);
					sockfd_init_ok = 1;
				} catch (IOException e) {
					e.printStackTrace();
					return -2;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return result;
		}
		try {

			Log.d("TCP", "C: Sending: '" + msg + "'");

			// Autoflush makes println send the line at once, and checkError then reports whether
			// that write failed.
			PrintWriter out = new PrintWriter(
					new OutputStreamWriter(sockfd.getOutputStream()), true);
			out.println(msg);
			if (!out.checkError()) {
				result = 0;
			}

		} catch (Exception e) {

			Log.e("TCP", "S: Error", e);

		}
		return result;
	}

}
