/*
 * A ViewPager that adds no behaviour; its two constructors cover creation in code and inflation
 * from XML.
 */
package com.zenranex.moregame.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager that holds a dialog's pages.
 */
public class ContentViewPager extends ViewPager {

	public ContentViewPager(Context context) {
		super(context);
	}

	public ContentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
