package com.palmtrends.weibo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class WeiboImageView extends FrameLayout {
	public ImageView txt_view;
	public boolean isThumb;

	public WeiboImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		txt_view = new ImageView(context);
		addView(txt_view);
	}

	public void setImg(String thumb, String middle) {
	}
}
