package com.palmtrends.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.fentatra.R;

/**
 * A screen of parts: a bar of part buttons with a marker under the current one, and the part's
 * fragment in R.id.content. A "type" extra names the part button to open.
 */
public abstract class AbsMainActivity extends FragmentActivity {
	public ImageView[] m_MoveView;
	public boolean hasAnimation = true;
	public boolean hasHome = true;
	public Fragment frag;
	View marker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		m_MoveView = initMoveView(4);
		beginCreate();
		int type = getIntent().getIntExtra("type", 0);
		if (type != 0 && findViewById(type) != null) {
			findViewById(type).performClick();
		}
	}

	public void sethasHome(boolean hasHome) {
		this.hasHome = hasHome;
	}

	public void setHasAnimation(boolean hasAnimation) {
		this.hasAnimation = hasAnimation;
	}

	/**
	 * Slides the marker from the current part to move, then shows the part of view.
	 */
	public void startSlip(View view, View move) {
		marker = slideMarker(marker, move);
		changePart(view, getSupportFragmentManager());
	}

	/** Slides a tab marker from old (null at first) to move, which it returns. */
	public static View slideMarker(View old, View move) {
		if (old != null && old != move) {
			old.setBackgroundColor(0);
			move.startAnimation(new TranslateAnimation(old.getLeft() - move.getLeft(), 0, 0, 0));
		}
		move.setBackgroundColor(0xFFE67814);
		return move;
	}

	public abstract ImageView[] initMoveView(int count);

	public abstract void beginCreate();

	public abstract void changePart(View view, FragmentManager fragmentManager);

	public abstract void dothings(View view);
}
