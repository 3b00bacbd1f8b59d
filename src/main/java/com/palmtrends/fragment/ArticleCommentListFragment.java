package com.palmtrends.fragment;

import android.view.View;

import com.palmtrends.entity.Data;
import com.palmtrends.entity.Items;

/**
 * The comments of one article; the type is the article's id.
 */
public abstract class ArticleCommentListFragment extends ListFragment<Items> {
	/** Told after each page of comments has loaded. */
	public interface OnReflashTotal {
		void onReflash(Data d);
	}

	OnReflashTotal onReflashTotal;

	public void setOnReflashTotal(OnReflashTotal onReflashTotal) {
		this.onReflashTotal = onReflashTotal;
	}

	@Override
	public void onfindView(View view) {
		setSecond(false);
	}

	@Override
	void onLoaded(Data d) {
		if (onReflashTotal != null) {
			onReflashTotal.onReflash(d);
		}
	}

	@Override
	public void itemClick(Items item, int position) {
	}

	@Override
	public View getListHeadview(Items item) {
		return null;
	}

	@Override
	public Data getDataFromDB(String oldtype, int page, int count) throws Exception {
		return null;
	}
}
