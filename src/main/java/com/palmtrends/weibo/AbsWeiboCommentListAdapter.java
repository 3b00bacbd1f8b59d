package com.palmtrends.weibo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class AbsWeiboCommentListAdapter extends BaseAdapter {
	public AbsWeiboCommentListAdapter(Activity context, List<WeiboContent> list) {
	}

	public int getCount() {
		return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
