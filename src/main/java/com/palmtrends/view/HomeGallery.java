package com.palmtrends.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class HomeGallery extends Gallery {
	public HomeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
