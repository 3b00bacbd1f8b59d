/*
 * Passes an activity and a comment list straight to the inherited list adapter, adding no
 * behaviour of its own.
 */
package com.fentatra.adapter;

import android.app.Activity;

import com.palmtrends.weibo.AbsWeiboCommentListAdapter;
import com.palmtrends.weibo.WeiboContent;

import java.util.List;

public class WeiboCommentListAdapter extends AbsWeiboCommentListAdapter {

	public WeiboCommentListAdapter(Activity context,
			List<WeiboContent> weiboContentList) {
		super(context, weiboContentList);
	}

}
