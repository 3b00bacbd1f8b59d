/*
 * Shows the comments for one article. newInstance keeps the type as the article id, and each page
 * is fetched from the server by that id with an item offset. Each entry becomes a row with name,
 * content and update time, and the rows alternate two backgrounds.
 */
package com.fentatra.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fentatra.R;
import com.palmtrends.dao.JsonDao;
import com.palmtrends.entity.Data;
import com.palmtrends.entity.Items;
import com.palmtrends.fragment.ArticleCommentListFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyArticleCommentListFragment extends ArticleCommentListFragment {
	/**
	 * The article whose comments this list shows.
	 */
	public String mId;

	public static ArticleCommentListFragment newInstance(String type) {
		return newInstance_2(type);
	}
	
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm ");
	public static MyArticleCommentListFragment newInstance_2(String type) {
		MyArticleCommentListFragment tf = new MyArticleCommentListFragment();
		// The same string serves as both the article id and the list type passed to init.
		tf.mId = type;
		tf.init(type);
		return tf;
	}

	@Override
	public void onfindView(View view) {
		super.onfindView(view);
		listview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.comments_list));
		listview.setDivider(getResources().getDrawable(R.drawable.comment_des));
		listview.setDividerHeight(20);
	}

	@Override
	public Data getDataFromNet(String Url, String oldtype, int page,
			int count, boolean isfirst, String parttype) throws Exception {
		// The Url argument is ignored and the base comes from the main_url resource; the offset
		// counts items, so page 1 with count 20 asks for offset=20.
		String urls = this.getResources().getString(R.string.main_url)
				+ "/api_v2.php?action=xswz&id=" + mId + "&offset=" + page
				* count + "&count=" + count;
		return getJsonStringAbreast(urls);
	}

	@Override
	public View getListItemview(View itemView, Items item, int position) {
		if (itemView == null) {
			itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.article_comment_items, null);
		}
		// Odd positions use one background and even positions the other, which gives striped rows.
		if (position % 2 == 1) {
			itemView.setBackgroundResource(R.drawable.article_comment_item_bg1);
		} else {
			itemView.setBackgroundResource(R.drawable.article_comment_item_bg2);
		}
		TextView title = (TextView) itemView
				.findViewById(R.id.article_comment_title);
		TextView content = (TextView) itemView
				.findViewById(R.id.article_comment_des);
		TextView time = (TextView) itemView
				.findViewById(R.id.article_comment_time);
		String des = item.des;
		// Missing content, or the literal text "null", shows as empty.
		if (des == null || "null".equals(des)) {
			des = "";
		}
		content.setText(des);
		title.setText(item.title);
		time.setText(item.other);
		return itemView;
	}

	/**
	 * Every entry needs name, content and update fields; if one is missing, getString throws and
	 * the whole page fails.
	 */
	public static Data getJsonStringAbreast(String url) throws Exception {
		Data d = new Data();

		String strs = JsonDao.getInfo(url);
		JSONObject list = new JSONObject(strs);

		JSONArray json = list.getJSONArray("list");
		JSONObject obj = null;
		ArrayList<Items> al = new ArrayList<Items>();
		int count = json.length();
		for (int i = 0; i < count; i++) {
			obj = json.getJSONObject(i);
			Items o = new Items();
			o.title = obj.getString("name");
			o.des = obj.getString("content");
			o.other = obj.getString("update");
			al.add(o);
		}
		d.list = al;
		return d;
	}
}
