/*
 * Adds nothing to RelativeLayout; its three constructors pass through so the view can be made from
 * code, from XML attributes, or with a default style.
 */
package com.cydenex.mCamView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DropBoxListLayout extends RelativeLayout {

    public DropBoxListLayout(Context context) {
        super(context);
    }
    
    public DropBoxListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropBoxListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
