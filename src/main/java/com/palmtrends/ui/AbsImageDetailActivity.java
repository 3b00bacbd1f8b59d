package com.palmtrends.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.fentatra.R;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.dao.DataSource;
import com.palmtrends.entity.PicItem;
import com.palmtrends.entity.PicListItem;
import com.palmtrends.zoom.GestureImageView;
import com.utils.Urls;
import com.utils.Utils;
import com.utils.cache.DBHelper;

import java.util.List;

/**
 * The picture viewer: one picture at a time, its place "(i/n)", a drawer with its title and
 * description, back and favorite buttons; a swipe moves to the next or previous picture. The
 * pictures are ShareApplication.draw_items, or the current_items extra that HomeActivity sends.
 */
public abstract class AbsImageDetailActivity extends Activity implements GestureImageView.OnPageChangeCallback {
	public SlidingDrawer drawdes;
	public List pics;
	/** The picture shown: a PicItem of the picture lists or a Listitem of the home screen. */
	public PicListItem current_item;
	public PicListItem current_image;
	public int currents;
	public TextView itemindex, des_title, des_content;
	public boolean hasBottonAnimation;
	GestureImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onBeginCreate();
	}

	public void onBeginCreate() {
		setContentView(R.layout.image_detail);
		findview();
		setDrawdesLayoutParam();
		initData();
		changeIndex(currents);
	}

	public void findview() {
		drawdes = (SlidingDrawer) findViewById(R.id.drawdes);
		itemindex = (TextView) findViewById(R.id.itemindex);
		des_title = (TextView) findViewById(R.id.des_title);
		des_content = (TextView) findViewById(R.id.des_content);
		image = (GestureImageView) findViewById(R.id.image);
		image.callback = new GestureImageView.OnPageChangeCallback() {
			@Override
			public void changeIndex(int index) {
				show(index);
				AbsImageDetailActivity.this.changeIndex(index);
			}
		};
		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.image_fav).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favorite();
			}
		});
	}

	/** Reads the pictures and shows the one that was tapped. */
	public void initData() {
		pics = getIntent().hasExtra("current_items") ? (List) getIntent().getSerializableExtra("current_items")
				: ShareApplication.draw_items;
		currents = getIntent().getIntExtra("current_index", 0);
		image.count = pics.size();
		show(currents);
	}

	public void setDrawdesLayoutParam() {
	}

	void show(int index) {
		current_item = (PicListItem) pics.get(index);
		image.index = index;
		image.setImageResource(R.drawable.pic_default);
		ShareApplication.mImageWorker.loadImage(Urls.main + current_item.icon, image);
	}

	/** Stores the picture shown among the favorite pictures, once. */
	void favorite() {
		PicItem p;
		if (current_item instanceof PicItem) {
			p = (PicItem) current_item;
		} else {
			p = new PicItem();
			p.title = current_item.title;
			p.des = current_item.des;
			p.icon = current_item.icon;
			p.n_mark = current_item.n_mark;
		}
		try {
			DataSource.delete("listitempicfa", "icon=?", new String[] { String.valueOf(p.icon) });
			DBHelper.getDBHelper().insertObject(p, "listitempicfa");
			Utils.showToast(R.string.collect_success);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
