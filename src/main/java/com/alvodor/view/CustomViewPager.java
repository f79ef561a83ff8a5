/*
 * ViewPager whose swiping can be switched off; while disabled, both touch callbacks return false
 * without calling the parent, so drags never turn pages.
 */
package com.alvodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager
{
    private boolean pagingEnabled;

    public CustomViewPager(Context context, AttributeSet attrs)
    {
      super(context, attrs);
      this.pagingEnabled = true;
    }

    public boolean onInterceptTouchEvent(MotionEvent event)
    {
      // Returning false leaves the touch to the child views.
      if (this.pagingEnabled)
        return super.onInterceptTouchEvent(event);
      return false;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
      if (this.pagingEnabled)
        return super.onTouchEvent(event);
      return false;
    }

    /**
     * Both touch callbacks read this flag, so a change applies from the next touch event.
     */
    public void setPagingEnabled(boolean enabled)
    {
      this.pagingEnabled = enabled;
    }
  }
