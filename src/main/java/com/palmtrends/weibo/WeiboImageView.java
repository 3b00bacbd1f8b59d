package com.palmtrends.weibo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.palmtrends.app.ShareApplication;

/**
 * A status's picture: the thumbnail, and after a tap the middle-size one (a second tap goes back).
 */
public class WeiboImageView extends FrameLayout implements View.OnClickListener {
	public ImageView txt_view;
	public boolean isThumb;
	String thumb, middle;

	public WeiboImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		txt_view = new ImageView(context);
		addView(txt_view);
		setOnClickListener(this);
	}

	public void setImg(String thumb, String middle) {
		this.thumb = thumb;
		this.middle = middle;
	}

	public void onClick(View v) {
		isThumb = !isThumb;
		ShareApplication.mImageWorker.loadImage(isThumb ? thumb : middle, txt_view);
	}
}
