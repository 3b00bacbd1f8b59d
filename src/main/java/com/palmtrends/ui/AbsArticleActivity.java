package com.palmtrends.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.palmtrends.entity.Listitem;
import com.utils.cache.DBHelper;

public abstract class AbsArticleActivity extends Activity {
	public DBHelper db;
	public Listitem current_item;
	public ImageView favorite_image, sma_btn, big_btn;
	public String title = "";

	public void onfindView() {
	}

	public void initData() {
	}

	public void addListener() {
	}

	public void onArticle_Click(View view) {
	}

	public abstract boolean onClickLink(String url);

	public abstract boolean onKeyReturn();
}
