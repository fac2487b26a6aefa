/*
 * Registers as a C2DM receiver under MCamView.sender_ID and only logs what it receives: the
 * registration id on registration and the message extra on each message. Errors are ignored.
 */
package com.cydenex.mCamView;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;

public class C2DMReceiver extends C2DMBaseReceiver {

	public C2DMReceiver() {
		super(MCamView.sender_ID);
	}

	@Override
	public void onError(Context context, String errorId)
	{

	}

	@Override
	public void onRegistered(Context context, String registrationId)
	{
		Log.i("GenericNotify", "registered and got key: " + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		Log.i("GenericNotifier", "onMessage called");
		// A message without a message extra leaves only the first log line.
		String messageCode = (String)intent.getExtras().get("message");
		if (messageCode != null)
		{
			Log.i("GenericNotifier", messageCode);
		}
	}
}
