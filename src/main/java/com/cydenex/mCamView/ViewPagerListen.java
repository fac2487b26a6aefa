/*
 * A ViewPager whose paging by touch can be switched off at runtime with setScrollble. When
 * isCanScroll is false, both touch entry points return false, so the pager neither intercepts nor
 * consumes events and swipes do not change pages.
 */
package com.cydenex.mCamView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class ViewPagerListen extends ViewPager {

    private boolean isCanScroll = true; 

    public ViewPagerListen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerListen(Context context) {
        super(context);
    }

        
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	Log.i("touch event ", "onTouchEvent  isCanScroll = " + isCanScroll );
        return isCanScroll ? super.onTouchEvent(ev) : false;
    }

    /**
     * Returning false here leaves touch events to the child views instead of claiming them for
     * paging.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isCanScroll ? super.onInterceptTouchEvent(ev) : false;
    } 

    public boolean isScrollble() {
        return isCanScroll;
    }

    public void setScrollble(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

}
