/*
 * Shows list items as comment rows with title, content and date. It has no head view, no
 * second-level navigation and no click action. The list type is saved to and restored from the
 * instance state, so a recreated fragment shows the same list.
 */
package com.fentatra.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentatra.R;
import com.palmtrends.entity.Listitem;
import com.palmtrends.fragment.ListFragment;

public class TestCommentListFragment extends ListFragment<Listitem> {
	private static final String KEY_CONTENT = "TestCommentListFragment:parttype";
	Drawable defaultimage;
	View listhead;

	public static ListFragment<Listitem> newInstance(String type) {
		TestCommentListFragment tf = new TestCommentListFragment();
		tf.init(type);
		return tf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containers,
			Bundle savedInstanceState) {
		// Saved state fills the type only if newInstance did not already set one.
		if (parttype == null && savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_CONTENT)) {
				parttype = savedInstanceState.getString(KEY_CONTENT);
			}
		}
		return super.onCreateView(inflater, containers, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, parttype);
	}

	@Override
	public void onfindView(View view) {
		// Navigation is switched off before the parent builds the view.
		setSecond(false);
		super.onfindView(view);
	}

	@Override
	public View getListItemview(View itemView, Listitem item, int position) {
		if (itemView == null) {
			itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.article_comment_items, null);
		}
		TextView title = (TextView) itemView
				.findViewById(R.id.article_comment_title);
		TextView content = (TextView) itemView
				.findViewById(R.id.article_comment_des);
		TextView time = (TextView) itemView
				.findViewById(R.id.article_comment_time);
		String des = item.des;
		// The literal text "null" becomes empty; a null description is passed on as null, which
		// setText shows as nothing.
		if (des != null) {
			if ("null".equals(des))
				des = "";
		}
		content.setText(des);
		title.setText(item.title);
		time.setText(item.u_date);
		return itemView;
	}

	@Override
	public void itemClick(Listitem item, int position) {
	}

	@Override
	public View getListHeadview(Listitem item) {
		return null;
	}
}
