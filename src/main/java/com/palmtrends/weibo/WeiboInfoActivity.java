/*
 * Shows one status as a header above its comments. init fills the header once from the
 * WeiboItemInfor extra, and onResume fetches the comments from the weibo API each time the screen
 * comes to the front. The fetched comments replace the contents of the comments list in place, and
 * the adapter built over that same list is then told to redraw. The header shows the reposted
 * status only when there is one, and each picture box only when its thumbnail address is not
 * empty.
 */
package com.palmtrends.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatra.R;
import com.fentatra.adapter.WeiboCommentListAdapter;
import com.palmtrends.app.ShareApplication;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The weibo detail: a status (extra weoboInfo) and its comments, loaded each time the screen
 * shows; sname names the account service.
 */
public class WeiboInfoActivity extends Activity {
	public WeiboItemInfor weiboinfo;
	public String sname, time;
	public SimpleDateFormat df;
	public TextView wb_time;
	final List<WeiboContent> comments = new ArrayList<WeiboContent>();
	WeiboCommentListAdapter adapter;
	View head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wb_info);
		init();
	}

	public void init() {
		weiboinfo = (WeiboItemInfor) getIntent().getSerializableExtra("weoboInfo");
		sname = getIntent().getStringExtra("sname");
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		head = getLayoutInflater().inflate(R.layout.wb_list_items, null);
		wb_time = (TextView) head.findViewById(R.id.wb_create_time);
		time = df.format(weiboinfo.getCreated_at());
		wb_time.setText(time);
		ShareApplication.mImageWorker.loadImage(weiboinfo.getProfile_image_url(), (ImageView) head.findViewById(R.id.wb_user_img));
		set(R.id.wb_user_name, weiboinfo.getName());
		set(R.id.wb_text, weiboinfo.getText());
		set(R.id.wb_pinglun_count, weiboinfo.getcCount());
		set(R.id.wb_zhuanfa_count, weiboinfo.getrCount());
		set(R.id.wb_source, "来自" + Html.fromHtml(weiboinfo.getSource()));
		// wb_no_pc starts hidden; showImg makes it visible when either the status or the repost
		// has a picture.
		head.findViewById(R.id.wb_no_pc).setVisibility(View.GONE);
		showImg(R.id.myimageview, weiboinfo);
		WeiboItemInfor rt = weiboinfo.getRetweeted();
		if (rt == null) {
			head.findViewById(R.id.wv_retweeted).setVisibility(View.GONE);
		} else {
			set(R.id.wb_zf_username, rt.getName());
			set(R.id.wb_status, rt.getText());
			showImg(R.id.wb_img, rt);
		}
		ListView list = (ListView) findViewById(R.id.wb_comments);
		// The header is added before setAdapter and marked not selectable, so tapping it gives no
		// item click.
		list.addHeaderView(head, null, false);
		adapter = new WeiboCommentListAdapter(this, comments);
		list.setAdapter(adapter);
	}

	void set(int id, CharSequence s) {
		((TextView) head.findViewById(id)).setText(s);
	}

	void showImg(int id, WeiboItemInfor w) {
		WeiboImageView v = (WeiboImageView) head.findViewById(id);
		if ("".equals(w.getThumbnail_pic())) {
			v.setVisibility(View.GONE);
			return;
		}
		ShareApplication.mImageWorker.loadImage(w.getThumbnail_pic(), v.txt_view);
		v.setImg(w.getThumbnail_pic(), w.getBmiddle_pic());
		v.isThumb = true;
		head.findViewById(R.id.wb_no_pc).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		WeiboApi.call("https://api.weibo.com/2/comments/show.json?id=" + weiboinfo.getId(), null, new Handler() {
			public void handleMessage(Message m) {
				try {
					JSONArray ja = new JSONObject((String) m.obj).getJSONArray("comments");
					// The list is cleared only after the comments array has been read, so a failed
					// call leaves the earlier comments on screen. A failed call sends message 0
					// with no obj, so the parse throws and the toast shows.
					comments.clear();
					for (int i = 0; i < ja.length(); i++) {
						comments.add(new WeiboContent(ja.getJSONObject(i)));
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					Utils.showToast(R.string.network_error);
				}
			}
		});
	}

	public void btn_click(View v) {
	}
}
