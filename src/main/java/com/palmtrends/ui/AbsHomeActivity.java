package com.palmtrends.ui;

import android.app.Activity;
import android.view.View;

import com.palmtrends.entity.Listitem;

import java.util.List;

public abstract class AbsHomeActivity extends Activity {
	public abstract void dothings(View v);

	public abstract void itemClick(Listitem item, int index, List items);
}
