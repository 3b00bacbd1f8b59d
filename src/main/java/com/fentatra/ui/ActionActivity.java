/*
 * Shows the activity-centre list on a screen with no title bar. On first creation only, onCreate
 * adds an ActionListFragment of type "activity_list" to the layout's content container. Both the
 * back button view and the hardware back key finish the activity, and other keys get default
 * handling.
 */
package com.fentatra.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.fentatra.R;
import com.fentatra.fragment.ActionListFragment;
import com.palmtrends.entity.Listitem;
import com.palmtrends.fragment.ListFragment;

/**
 * 活动中心Activity
 */
public class ActionActivity extends FragmentActivity {
	public FragmentManager fragmentManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android throws if a window feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.action_activity);
		
		// The list fragment is added in code, so action_activity must contain an R.id.content
		// container. A recreated activity gets its fragment back from the saved state.
		fragmentManager = getSupportFragmentManager();
		if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			ListFragment<Listitem> fragment = ActionListFragment.newInstance("activity_list");
			fragmentTransaction.add(R.id.content, fragment);
			fragmentTransaction.commit();
		}
	}

	/**
	 * 返回按钮
	 */
	public void back(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true marks the back key as consumed, so the default back handling does not
			// also run.
			res = true;
			finish();
			break;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}
}
