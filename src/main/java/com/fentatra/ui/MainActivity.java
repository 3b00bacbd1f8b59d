/*
 * Hosts a four-tab main screen: each tab image swaps one list fragment into the content area, a
 * popup menu launches other screens, and a weather view sits in the title. beginCreate wires the
 * tabs and selects the first one, then onClick tracks the selected tab in m_Oldclick and hands off
 * to changePart, which reuses fragments found by tag. frag, hasAnimation and m_MoveView are shared
 * with the parent activity. Weather is refreshed on resume and shown again when a child screen
 * returns result code 123.
 */
package com.fentatra.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.fentatra.R;
import com.fentatra.fragment.TestListFragment;
import com.fentatra.fragment.TestPicListFragment;
import com.fentatra.fragment.TestWeiboListFragment;
import com.fentatra.weather.WeatherInTitle;
import com.fentatra.zxing.CaptureActivityPortrait;
import com.palmtrends.fragment.ListFragment;
import com.palmtrends.ui.AbsMainActivity;
import com.utils.cache.PerfHelper;

public class MainActivity extends AbsMainActivity implements
		OnClickListener {
	/**
	 * The tab image currently selected. It is null until beginCreate picks the first tab, so that
	 * first click skips the icon reset.
	 */
	ImageView m_Oldclick;
	WeatherInTitle layout = null;
	ListFragment m_list_frag_1, m_list_frag_2, m_list_frag_3, m_list_frag_4, m_list_frag_5, m_list_frag_6, m_list_frag_7;

	PopupWindow popupWindow;
	public void setting(View v) {
		showPopupWindow();
	}

	Fragment findresult = null;

	@Override
	public void beginCreate() {
		// With animation turned off, onClick goes to changePart directly instead of startSlip.
		sethasHome(false);
		setHasAnimation(false);
		findViewById(R.id.main_part1).setOnClickListener(this);
		findViewById(R.id.main_part2).setOnClickListener(this);
		findViewById(R.id.main_part3).setOnClickListener(this);
		findViewById(R.id.main_part4).setOnClickListener(this);
		// Selecting the first tab here, while m_Oldclick is still null, highlights it and shows
		// its fragment at startup.
		onClick(findViewById(R.id.main_part1));
		setting_btn = (ImageView) findViewById(R.id.setting_btn);
		layout = new WeatherInTitle(this);
		layout.showWeather();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// layout is set in beginCreate, which must have run before the first onResume or this call
		// fails on null.
		layout.refreshWeather();
	}

	@Override
	public ImageView[] initMoveView(int m_s) {
		ImageView[] m_MoveView = new ImageView[m_s];
		m_MoveView[0] = (ImageView) findViewById(R.id.main_part1_move);
		m_MoveView[1] = (ImageView) findViewById(R.id.main_part2_move);
		m_MoveView[2] = (ImageView) findViewById(R.id.main_part3_move);
		m_MoveView[3] = (ImageView) findViewById(R.id.main_part4_move);
		return m_MoveView;
	}

	@Override
	public void onClick(View current_view) {
		if (m_Oldclick != null) {
			// Clicking the tab already selected returns here, so no fragment is removed or
			// re-added.
			if(m_Oldclick.getId() == current_view.getId()){
				return;
			}
			// The previous tab goes back to its normal icon; the new tab gets its highlighted icon
			// in changePart.
			if (m_Oldclick.getId() == R.id.main_part1) {
				m_Oldclick.setImageResource(R.drawable.main_part_1_n);
			} else if (m_Oldclick.getId() == R.id.main_part2) {
				m_Oldclick.setImageResource(R.drawable.main_part_2_n);
			} else if (m_Oldclick.getId() == R.id.main_part3) {
				m_Oldclick.setImageResource(R.drawable.main_part_3_n);
			} else if (m_Oldclick.getId() == R.id.main_part4) {
				m_Oldclick.setImageResource(R.drawable.main_part_4_n);
			}
		}
		m_Oldclick = (ImageView) current_view;
		if (!hasAnimation) {
			changePart(current_view, getSupportFragmentManager());
		} else {
			if (current_view.getId() == R.id.main_part1) {
				startSlip(current_view, m_MoveView[0]);
			} else if (current_view.getId() == R.id.main_part2) {
				startSlip(current_view, m_MoveView[1]);
			} else if (current_view.getId() == R.id.main_part3) {
				startSlip(current_view, m_MoveView[2]);
			} else if (current_view.getId() == R.id.main_part4) {
				startSlip(current_view, m_MoveView[3]);
			}
		}
	}

	@Override
	public void changePart(View current_view, FragmentManager fragmentManager) {
		// Each branch follows the same steps. It highlights the tab, then reuses a fragment the
		// manager already holds under the tab's id as tag or creates one with a fixed argument. It
		// then removes the shown frag and adds the chosen one under that tag in one commit.
		// Because the tag is the id, a fragment the manager restored can be found again rather
		// than duplicated. Example: going from tab 1 to tab 3 removes the tab-1 list and adds the
		// picture list tagged with R.id.main_part3 as a string.
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (current_view.getId() == R.id.main_part1) {
			m_Oldclick.setImageResource(R.drawable.main_part1_h);
			findresult = fragmentManager.findFragmentByTag(R.id.main_part1 + "");
			if (findresult != null) {
				m_list_frag_1 = (TestListFragment) findresult;
			}
			if (m_list_frag_1 == null) {
				m_list_frag_1 = TestListFragment.newInstance("ywss");
			}
			if (frag != null) {
				fragmentTransaction.remove(frag);
			}
			frag = m_list_frag_1;
			fragmentTransaction.add(R.id.content, frag, R.id.main_part1 + "");
			fragmentTransaction.commit();
		} else if (current_view.getId() == R.id.main_part2) {
			m_Oldclick.setImageResource(R.drawable.main_part2_h);
			findresult = fragmentManager.findFragmentByTag(R.id.main_part2 + "");
			if (findresult != null) {
				m_list_frag_2 = (TestListFragment) findresult;
			}
			if (m_list_frag_2 == null) {
				m_list_frag_2 = TestListFragment.newInstance("shxx");
			}
			if (frag != null) {
				fragmentTransaction.remove(frag);
			}
			frag = m_list_frag_2;
			fragmentTransaction.add(R.id.content, frag, R.id.main_part2 + "");
			fragmentTransaction.commit();
		} else if (current_view.getId() == R.id.main_part3) {
			m_Oldclick.setImageResource(R.drawable.main_part3_h);
			fragmentTransaction = fragmentManager.beginTransaction();
			findresult = fragmentManager.findFragmentByTag(R.id.main_part3 + "");
			if (findresult != null) {
				m_list_frag_3 = (TestPicListFragment) findresult;
			}
			if (m_list_frag_3 == null) {
				m_list_frag_3 = TestPicListFragment.newInstance("hb");
			}
			if (frag != null) {
				fragmentTransaction.remove(frag);
			}
			frag = m_list_frag_3;
			fragmentTransaction.add(R.id.content, frag, R.id.main_part3 + "");
			fragmentTransaction.commit();
		}
		else if (current_view.getId() == R.id.main_part4) {
			m_Oldclick.setImageResource(R.drawable.main_part4_h);
			fragmentTransaction = fragmentManager.beginTransaction();
			findresult = fragmentManager.findFragmentByTag(R.id.main_part4
					+ "");
			if (findresult != null) {
				m_list_frag_4 = (TestWeiboListFragment) findresult;
			}
			if (m_list_frag_4 == null) {
				m_list_frag_4 = TestWeiboListFragment.newInstance("2050690913");
			}
			if (frag != null) {
				fragmentTransaction.remove(frag);
			}
			frag = m_list_frag_4;
			fragmentTransaction.add(R.id.content, frag, R.id.main_part4
					+ "");
			fragmentTransaction.commit();
		}
	}

	@Override
	public void dothings(View current_view) {
	}
	
	/**
	 * Each of the four popup items starts its own screen. The popup is dismissed after every
	 * click, even one on a view that matches no branch.
	 */
	OnClickListener popupClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.pop_part_1){
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, ReporterActivity.class);
				startActivity(intent);
			}else if(v.getId() == R.id.pop_part_2){
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, ActionActivity.class);
				startActivity(intent);
			}
			else if(v.getId() == R.id.pop_part_3){
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, CaptureActivityPortrait.class);
				startActivity(intent);
			}
			else if(v.getId() == R.id.pop_part_4){
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, SettingActivity.class);
				startActivity(intent);
			}
			popupWindow.dismiss();
		}
	};
	ImageView setting_btn;
	
	private void showPopupWindow() {
		View p_view = getLayoutInflater().inflate(R.layout.pop_win, null, false);
		int swidth = PerfHelper.getIntData(PerfHelper.phone_w);
		// The popup keeps a 418 by 380 shape scaled to the stored screen width, and integer
		// division truncates: a 480-pixel width gives 418 by 380, and a 720-pixel width gives 627
		// by 570.
		int width = swidth * 418 / 480;
		int height = width * 380 / 418;
		// The window is focusable, and each call replaces the field, so popupClick dismisses only
		// the most recently shown popup.
		popupWindow = new PopupWindow(p_view, width, height, true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.showAtLocation((View) findViewById(R.id.content), Gravity.CENTER,
				0, 0);
		p_view.findViewById(R.id.pop_part_1).setOnClickListener(popupClick);
		p_view.findViewById(R.id.pop_part_2).setOnClickListener(popupClick);
		p_view.findViewById(R.id.pop_part_3).setOnClickListener(popupClick);
		p_view.findViewById(R.id.pop_part_4).setOnClickListener(popupClick);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any child returning 123 makes the weather view
		// reload; super still runs for every result.
		switch (resultCode) {
		case 123:
			if (layout != null) {
				layout.showWeather();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
