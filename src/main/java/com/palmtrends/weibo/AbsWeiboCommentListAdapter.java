/*
 * Adapts a list of WeiboContent comments to rows of the article_comment_items layout, one row per
 * position, showing each comment's name, text and formatted time. The constructor keeps the
 * caller's list itself, so later changes to it show on screen after notifyDataSetChanged.
 */
package com.palmtrends.weibo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentatra.R;

import java.util.List;

/**
 * Rows of a status's comments: the commenter, the text and the time.
 */
public class AbsWeiboCommentListAdapter extends BaseAdapter {
	Activity context;
	List<WeiboContent> list;

	public AbsWeiboCommentListAdapter(Activity context, List<WeiboContent> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; all three texts are set again for every position, so
		// no old values remain.
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.article_comment_items, null);
		}
		WeiboContent c = list.get(position);
		((TextView) convertView.findViewById(R.id.article_comment_title)).setText(c.name);
		((TextView) convertView.findViewById(R.id.article_comment_des)).setText(c.text);
		((TextView) convertView.findViewById(R.id.article_comment_time)).setText(c.time);
		return convertView;
	}
}
