/*
 * Builds an AlertDialog with the app's alert icon and holds it until Show is called, since no
 * constructor displays it. The three constructors make a plain note with an OK button, a
 * one-button dialog, and a two-button dialog. The last two take -1 to leave out the title, and the
 * last also takes -1 to leave out the negative button. Each installs a show listener that sets the
 * message text size to 15 and the button text size to 10. It does this at show time because the
 * dialog builds its views only when it is first shown.
 */
package com.cydenex.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.cydenex.mCamView.R;

public class MsgDialog {
	/**
	 * Set by every constructor, so SetIcon and Show can be called right after construction.
	 */
	AlertDialog alert;
	
	public MsgDialog( Context c, int msg ) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setMessage(msg);
        builder.setIcon(R.drawable.alert_dialog_icon);

        String positiveLabel = c.getResources().getString(R.string.ok);
        
        alert = builder.create();
        
         
        // The empty listener means a click only closes the dialog, which AlertDialog buttons do by
        // default.
        alert.setButton(AlertDialog.BUTTON_POSITIVE,positiveLabel,new DialogInterface.OnClickListener() {
        			public void onClick(
        					DialogInterface dialog, int whichButton) {
        			} 
        });
        //將Title內容設定
        alert.setTitle(R.string.please_note);
        
        //將Dialog TextSize設定
        alert.setOnShowListener(
        		new DialogInterface.OnShowListener () {
        			public void onShow(DialogInterface dia) {
        				 TextView msgTxt  = ((TextView)alert.findViewById(android.R.id.message));
                         msgTxt.setTextSize(15);
                         
                         Button mBtn =  alert.getButton(AlertDialog.BUTTON_POSITIVE);
                         mBtn.setTextSize(10);
        			}
        	}
        );
        
	}
	
	/**
	 * A title of -1 leaves the dialog untitled. cancelable controls whether the back key can close
	 * it.
	 */
	public MsgDialog( Context c, int title, int msg, boolean cancelable, int positiveMsg, DialogInterface.OnClickListener positiveListener ) {		
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setMessage(msg);
        builder.setIcon(R.drawable.alert_dialog_icon);

        String positiveLabel = c.getResources().getString(positiveMsg);
        
        alert = builder.create();
        
         
        alert.setButton(AlertDialog.BUTTON_POSITIVE,positiveLabel,positiveListener);
        
        //將Title內容設定
        if ( (title != -1 ) ) {
        	alert.setTitle(title);
        }
        
        alert.setCancelable(cancelable);
        
        //將Dialog TextSize設定
        alert.setOnShowListener(
        		new DialogInterface.OnShowListener () {
        			public void onShow(DialogInterface dia) {
        				 TextView msgTxt  = ((TextView)alert.findViewById(android.R.id.message));
                         msgTxt.setTextSize(15);
                         
                         Button mBtn =   alert.getButton(AlertDialog.BUTTON_POSITIVE);
                         mBtn.setTextSize(10);
        			}
        	}
        );
	}	
	
	
	public MsgDialog( Context c, int title, int msg, boolean cancelable, int positiveMsg, DialogInterface.OnClickListener positiveListener, int negativeMsg, DialogInterface.OnClickListener negativeListener ) {		
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setMessage(msg);
        builder.setIcon(R.drawable.alert_dialog_icon);

        String positiveLabel = c.getResources().getString(positiveMsg);
        
        alert = builder.create();
        
         
        alert.setButton(AlertDialog.BUTTON_POSITIVE,positiveLabel,positiveListener);
        
        //將Title內容設定
        if ( (title != -1 ) ) {
        	alert.setTitle(title);
        }
        
        if ( ( negativeMsg != -1 ) ) {
        	// The label is resolved from the negativeMsg resource id and is paired with the
        	// caller's listener.
        	alert.setButton(AlertDialog.BUTTON_NEGATIVE,c.getResources().getString(negativeMsg),negativeListener);
        }
                
        alert.setCancelable(cancelable);
        
        //將Dialog TextSize設定
        alert.setOnShowListener(
        		new DialogInterface.OnShowListener () {
        			public void onShow(DialogInterface dia) {
        				TextView msgTxt  = ((TextView)alert.findViewById(android.R.id.message));
                        msgTxt.setTextSize(15);
                        
                        // getButton returns null when no negative button was added, hence this
                        // check. The positive button is always added, so it needs none.
                        Button mBtnN =  alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                        if ( mBtnN != null ) {
                        	mBtnN.setTextSize(10);
                        }
                        
                        Button mBtnP =  alert.getButton(AlertDialog.BUTTON_POSITIVE);
                        mBtnP.setTextSize(10);
        			}
        	}
        );
	}
	
	
	/**
	 * Replaces the icon the builder set.
	 */
	public void SetIcon( int resId ) {
		alert.setIcon( resId );
	}
	
	public void Show(){
		alert.show();
	}

}
