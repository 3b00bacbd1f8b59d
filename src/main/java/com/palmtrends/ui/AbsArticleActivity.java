package com.palmtrends.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fentatra.R;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.apptime.SetApptime;
import com.palmtrends.dao.DataSource;
import com.palmtrends.entity.Listitem;
import com.utils.Urls;
import com.utils.cache.DBHelper;
import com.utils.cache.PerfHelper;

import java.util.Date;

/**
 * The article screen of a list row (extra "item"): its page in a WebView at the chosen font size,
 * font buttons, back, and the reading time sent to the server. Marks the row read.
 */
public abstract class AbsArticleActivity extends Activity {
	public DBHelper db;
	public Listitem current_item;
	public ImageView favorite_image, sma_btn, big_btn;
	public String title = "";
	WebView wv;
	Date start_time;
	SetApptime time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.article_activity);
		db = DBHelper.getDBHelper();
		current_item = (Listitem) getIntent().getSerializableExtra("item");
		title = current_item.title;
		onfindView();
		initData();
		addListener();
		DataSource.insertRead(current_item.n_mark);
		start_time = new Date();
		time = new SetApptime(start_time, "article", current_item.nid, "net");
	}

	public void onfindView() {
		favorite_image = (ImageView) findViewById(R.id.article_favorite);
		sma_btn = (ImageView) findViewById(R.id.article_small);
		big_btn = (ImageView) findViewById(R.id.article_big);
		wv = (WebView) findViewById(R.id.article_webview);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return onClickLink(url);
			}
		});
	}

	/** Loads the page at the font size in set_text (m when unset). */
	public void initData() {
		String fontsize = PerfHelper.getStringData("set_text");
		wv.loadUrl(Urls.api + "article&id=" + current_item.nid + "&fontsize=" + ("".equals(fontsize) ? "m" : fontsize)
				+ ShareApplication.mainurl);
	}

	public void addListener() {
	}

	public void onArticle_Click(View view) {
		String size = PerfHelper.getStringData("set_text");
		int id = view.getId();
		if (id == R.id.article_back) {
			finish();
			return;
		} else if (id == R.id.article_small) {
			size = "b".equals(size) ? "m" : "s";
		} else if (id == R.id.article_big) {
			size = "s".equals(size) ? "m" : "b";
		}
		PerfHelper.setInfo("set_text", size);
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (onKeyReturn()) {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		time.up_end_time(start_time, new Date(), current_item.nid, "1");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.up_end_time(start_time, new Date(), current_item.nid, "0");
	}

	/** A link of the page was tapped; true when handled here. */
	public abstract boolean onClickLink(String url);

	/** Back was pressed; true lets the screen close. */
	public abstract boolean onKeyReturn();
}
