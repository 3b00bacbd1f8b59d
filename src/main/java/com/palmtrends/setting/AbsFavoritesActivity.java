package com.palmtrends.setting;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

public class AbsFavoritesActivity extends FragmentActivity {
	public ImageView[] m_MoveView;
	public boolean hasAnimation;
	public Fragment frag;

	public void beginCreate() {
	}

	public void setHasAnimation(boolean hasAnimation) {
		this.hasAnimation = hasAnimation;
	}

	public void startSlip(View view, View move) {
	}
}
