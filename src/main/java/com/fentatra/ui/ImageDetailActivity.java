/*
 * Customises the base image-detail screen. The description drawer's handle changes background as
 * the drawer opens or closes, and the drawer's height follows the screen orientation. Opening an
 * item records it as read, and each page change refreshes the caption. The drawer listeners rely
 * on handler_view, which findview assigns before the base setup runs.
 */
package com.fentatra.ui;

import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import com.fentatra.R;
import com.palmtrends.dao.DataSource;
import com.palmtrends.entity.PicListItem;
import com.palmtrends.ui.AbsImageDetailActivity;
import com.utils.cache.PerfHelper;

public class ImageDetailActivity extends AbsImageDetailActivity {
	
	/**
	 * Divisor of the stored phone height for the drawer: 3 in portrait and 4 in landscape. With a
	 * stored height of 1920, 3 gives a 640 px drawer.
	 */
	int w = 3;
	

	@Override
	public void findview() {
		handler_view = findViewById(R.id.handler);
		super.findview();
		drawdes.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				handler_view.setBackgroundResource(R.drawable.draw_des_bg_h);
			}
		});
		drawdes.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				handler_view.setBackgroundResource(R.drawable.draw_des_bg);
			}
		});
	}
	
	@Override
	public void initData() {
		super.initData();
		DataSource.insertRead(current_item.n_mark);
	}
	
	
	@Override
	public void setDrawdesLayoutParam() {
		// phone_h is the height InitActivity stored at startup, so landscape uses the same stored
		// value divided by 4.
		drawdes.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, PerfHelper.getIntData(PerfHelper.phone_h)/w));
	}
	@Override
	public void onBeginCreate() {
		// The flag is set before the base call, so the base setup already sees it.
		hasBottonAnimation = true;
		super.onBeginCreate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any orientation other than landscape or portrait leaves w and the drawer as they are.
		int type = getResources().getConfiguration().orientation;
		if (type == Configuration.ORIENTATION_LANDSCAPE){//横屏
			w = 4;
			setDrawdesLayoutParam();
		}else if(type == Configuration.ORIENTATION_PORTRAIT){//竖屏
			w = 3;
			setDrawdesLayoutParam();
		}
	}
	@Override
	public void changeIndex(int index) {
		try {
			if (pics != null) {
				// The counter is shown 1-based: index 0 of 5 pictures reads "(1/5)".
				itemindex.setText("("+(index + 1) + "/" + pics.size()+")");
				PicListItem pic = (PicListItem) pics.get(index);
				current_image = pic;

				// The literal text "null" counts as missing, and a single space is shown instead.
				if (pic.des != null && !pic.des.equals("null")) {
					des_content.setText(pic.des);
				} else {
					des_content.setText(" ");
				}
				if (pic.title != null && !pic.title.equals("null")) {
					des_title.setText(pic.title);
				} else {
					des_title.setText(" ");
				}
			}
			// currents is updated even when pics is null. Any exception, such as an index out of
			// range, is printed and swallowed.
			currents = index;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	View handler_view;
	View content;
}
