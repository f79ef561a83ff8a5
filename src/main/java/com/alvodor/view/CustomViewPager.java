package com.alvodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager
{
    private boolean pagingEnabled;

    public CustomViewPager(Context paramContext, AttributeSet paramAttributeSet)
    {
      super(paramContext, paramAttributeSet);
      // Paging starts enabled, so this acts as a plain ViewPager until disabled.
      this.pagingEnabled = true;
    }

    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
    {
      if (this.pagingEnabled)
        return super.onInterceptTouchEvent(paramMotionEvent);
      // When paging is off, returning false leaves every gesture with the child views, so swipes
      // never change the page.
      return false;
    }

    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
      if (this.pagingEnabled)
        return super.onTouchEvent(paramMotionEvent);
      return false;
    }

    public void setPagingEnabled(boolean paramBoolean)
    {
      this.pagingEnabled = paramBoolean;
    }
  }
