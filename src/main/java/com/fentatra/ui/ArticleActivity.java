/*
 * Extends the base article screen with four additions. A favorite toggle is kept in the
 * "listitemfa" table, and the font-size buttons follow the stored "set_text" preference. A comment
 * count is fetched in the background, and a full-screen popup opens for tapped image links.
 * initData sets the favorite and font state, then starts a thread that fetches the count from
 * pinglun_count_url plus the article nid. Handler h shows the count and stores it in count_str,
 * which the comments button passes on to ArticleCommentsActivity. The popup is kept in pop so that
 * a tap or the back key can close it.
 */
package com.fentatra.ui;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentatra.R;
import com.fentatra.dao.JsonDao;
import com.palmtrends.entity.DataTransport;
import com.palmtrends.entity.Listitem;
import com.palmtrends.ui.AbsArticleActivity;
import com.utils.Utils;
import com.utils.cache.ImageLoadUtils;
import com.utils.cache.PerfHelper;

/**
 * 包括 字体大小的设置 评论
 */
public class ArticleActivity extends AbsArticleActivity {
	TextView comm_count;
	/**
	 * Stays "0" until a count fetch succeeds. It is sent as the "count" extra.
	 */
	String count_str = "0";
	PopupWindow pop = null;

	@Override
	public void onArticle_Click(View view) {
		super.onArticle_Click(view);
	}

	@Override
	public void onfindView() {
		super.onfindView();
		comm_count = (TextView) this.findViewById(R.id.comments_count);
	}

	@Override
	public boolean onClickLink(final String url) {
		// Only links ending in .jpg or .png open the popup. Every other url, including the three
		// touch markers, does nothing, and true is returned in every case.
		if (url.endsWith(".jpg") || url.endsWith(".png")) {
			View v = LayoutInflater.from(ArticleActivity.this).inflate(
					R.layout.article_bigimage, null);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (pop != null) {
						pop.dismiss();
						pop = null;
					}
				}
			});
			// Closes any earlier popup first, so at most one is showing.
			if (pop != null) {
				pop.dismiss();
				pop = null;
			}
			// Sized to the screen width and height kept in PerfHelper.
			pop = new PopupWindow(v, PerfHelper
					.getIntData(PerfHelper.phone_w), PerfHelper
					.getIntData(PerfHelper.phone_h));
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.update();
			pop.setTouchable(true);
			final ImageView bigimage = (ImageView) v
					.findViewById(R.id.articl_big_image);
			final TextView tv = (TextView) v.findViewById(R.id.image_info);
			// This local handler shadows the field h. It runs on the UI thread and takes the
			// DataTransport whose drawable the download thread produces.
			final Handler h = new Handler() {
				public void handleMessage(Message msg) {
					if (bigimage != null) {
						DataTransport dt = (DataTransport) msg.obj;
						bigimage.setImageDrawable(dt.bit);
					}
				};
			};
			new Thread() {
				public void run() {
					ImageLoadUtils.downloadFile(url, h);
				};
			}.start();
			tv.setText(title);
			pop.showAsDropDown(v);
		} else if ("palmtrends:touch:start".equals(url)) {

		} else if ("palmtrends:touch:move".equals(url)) {

		} else if ("palmtrends:touch:end".equals(url)) {

		}
		return true;
	}

	@Override
	public void initData() {
		super.initData();
		Object select = null;
		try {
			// The nid is escaped with sqlEscapeString. A lookup error leaves select null, so the
			// article is shown as not favorited.
			select = db.select_Obj_1("listitemfa", Listitem.class, "nid="
					+ DatabaseUtils.sqlEscapeString(current_item.nid));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (select == null) {
			favorite_image.setImageResource(R.drawable.article_favorites);
		} else {
			favorite_image.setImageResource(R.drawable.article_faved);
		}
		String fontsize = PerfHelper.getStringData("set_text");
		// A null or empty size falls back to "m".
		if (fontsize == null || "".equals(fontsize)) {
			fontsize = "m";
		}
		// "b" highlights the enlarge button and "s" highlights the shrink button. Any other value,
		// including the "m" default, leaves both buttons unhighlighted.
		if (fontsize.equals("b")) {
			sma_btn.setImageResource(R.drawable.article_small_n);
			big_btn.setImageResource(R.drawable.article_add_h);
		} else if (fontsize.equals("s")) {
			sma_btn.setImageResource(R.drawable.article_small_h);
			big_btn.setImageResource(R.drawable.article_add_n);

		} else {
			sma_btn.setImageResource(R.drawable.article_small_n);
			big_btn.setImageResource(R.drawable.article_add_n);

		}

		// Hidden until h gets a count. It stays hidden if the fetch fails.
		comm_count.setVisibility(View.GONE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				System.out.println("=====================");
				String url = getResources()
						.getString(R.string.pinglun_count_url);
				// The message goes to the field h: what 1 carries the count string, and what 0
				// signals any exception.
				Message msg = h.obtainMessage();
				try {
					String count = JsonDao.getComments_count(url
							+ current_item.nid);
					msg.what = 1;
					msg.obj = count;
					h.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 0;
					h.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void addListener() {
		super.addListener();
		this.findViewById(R.id.article_comments_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("id", current_item.nid);
						intent.putExtra("count", count_str);
						intent.setClass(ArticleActivity.this,
								ArticleCommentsActivity.class);
						startActivity(intent);
					}
				});
		// Toggles the favorite by re-querying the table. If the row is missing, the item is
		// inserted and the faved icon shown, even if the insert then fails. If the row exists,
		// rows with this nid are deleted.
		favorite_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Object o = null;
				try {
					o = db.select_Obj_1("listitemfa", Listitem.class, "nid="
							+ DatabaseUtils.sqlEscapeString(current_item.nid));
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				if (o == null) {
					favorite_image.setImageResource(R.drawable.article_faved);
					try {
						db.insertObject(current_item, "listitemfa");
						Utils.showToast(R.string.collect_success);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (o != null) {
					favorite_image
							.setImageResource(R.drawable.article_favorites);
					db.delete_fav("listitemfa", "nid=?",
							new String[] { current_item.nid });
					Utils.showToast(R.string.cancel_collect);
				}
			}
		});
	}

	/**
	 * Example: a count of 1500 shows "999+", but count_str keeps "1500" for the comments screen.
	 */
	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				int i = Integer.parseInt(msg.obj.toString());
				if (i > 999) {
					comm_count.setText("999+");
				} else {
					comm_count.setText(i + "");
				}
				count_str = i + "";
				comm_count.setVisibility(View.VISIBLE);
			} else if (msg.what == 0) {
				Utils.showToast("获取文章评论总数失败");
				comm_count.setVisibility(View.GONE);
			}
		};
	};

	@Override
	public boolean onKeyReturn() {
		// Returns false only after closing a showing popup, and true otherwise.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			return false;
		}
		return true;
	}

}
