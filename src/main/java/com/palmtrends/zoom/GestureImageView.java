package com.palmtrends.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * The picture of the picture viewer: a swipe to the left or right moves to the next or previous
 * of count pictures and tells the callback.
 */
public class GestureImageView extends ImageView {
	public interface OnPageChangeCallback {
		void changeIndex(int index);
	}

	/** The picture shown, and how many there are. */
	public int index, count;
	public OnPageChangeCallback callback;
	float downX;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			float dx = e.getX() - downX;
			int next = dx < 0 ? index + 1 : index - 1;
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledPagingTouchSlop() && next >= 0 && next < count) {
				index = next;
				callback.changeIndex(next);
			}
		}
		return true;
	}
}
