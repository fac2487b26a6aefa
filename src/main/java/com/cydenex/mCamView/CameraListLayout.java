/*
 * RelativeLayout subclass that adds no behavior; its three constructors pass straight through to
 * the parent, and the AttributeSet ones let it be inflated from XML.
 */
package com.cydenex.mCamView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CameraListLayout extends RelativeLayout {

	public CameraListLayout(Context context) {
		super(context);
	}

	public CameraListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CameraListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
