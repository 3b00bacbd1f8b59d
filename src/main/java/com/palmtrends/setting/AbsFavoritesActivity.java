package com.palmtrends.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.fentatra.R;
import com.palmtrends.ui.AbsMainActivity;

/**
 * The favorites screen: tabs main_part1..3 with a marker under the current one, and the tab's
 * fragment in R.id.content.
 */
public abstract class AbsFavoritesActivity extends FragmentActivity {
	public ImageView[] m_MoveView;
	public boolean hasAnimation = true;
	public Fragment frag;
	View marker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);
		m_MoveView = new ImageView[] { (ImageView) findViewById(R.id.main_part1_move),
				(ImageView) findViewById(R.id.main_part2_move), (ImageView) findViewById(R.id.main_part3_move) };
		beginCreate();
	}

	public void beginCreate() {
	}

	public void setHasAnimation(boolean hasAnimation) {
		this.hasAnimation = hasAnimation;
	}

	/**
	 * Slides the marker from the current tab to move, then shows the tab of view.
	 */
	public void startSlip(View view, View move) {
		marker = AbsMainActivity.slideMarker(marker, move);
		changePart(view, getSupportFragmentManager());
	}

	public abstract void changePart(View view, FragmentManager fragmentManager);
}
