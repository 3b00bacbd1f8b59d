package com.palmtrends.ui;

import android.app.Activity;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.palmtrends.entity.PicItem;
import com.palmtrends.entity.PicListItem;
import com.palmtrends.zoom.GestureImageView;

import java.util.List;

public abstract class AbsImageDetailActivity extends Activity implements GestureImageView.OnPageChangeCallback {
	public SlidingDrawer drawdes;
	public List pics;
	public PicItem current_item;
	public PicListItem current_image;
	public int currents;
	public TextView itemindex, des_title, des_content;
	public boolean hasBottonAnimation;

	public void onBeginCreate() {
	}

	public void findview() {
	}

	public void initData() {
	}

	public void setDrawdesLayoutParam() {
	}
}
