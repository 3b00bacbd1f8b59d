package com.palmtrends.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The picture strip of an activity's page; its screen moves it with the left and right buttons.
 */
public class HomeGallery extends Gallery {
	public HomeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
