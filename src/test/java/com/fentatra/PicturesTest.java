/*
 * Tests cover the picture tab, whose list rows each show up to two pictures. They also cover the
 * picture viewer, opened from a tapped cell, and the favorite pictures list read from the database
 * while the server is down. `pictureTab` and `open` bring the list and the viewer up. Each
 * assertion then reads views, the `readitem` count or the `listitempicfa` table.
 */
package com.fentatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentatra.fragment.TestPicListFragment;
import com.fentatra.ui.FavoritesActivity;
import com.fentatra.ui.ImageDetailActivity;
import com.fentatra.ui.MainActivity;
import com.palmtrends.dao.DataSource;
import com.palmtrends.entity.PicItem;
import com.palmtrends.entity.Pictorial;
import com.palmtrends.fragment.ListFragment;
import com.utils.cache.DBHelper;
import com.utils.cache.PerfHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest extends AppTestBase {
	@Before
	public void screen() {
		// Before each test, a 480 by 800 screen size is stored in `PerfHelper`, so every test
		// starts from the same stored size.
		PerfHelper.getPerferences(RuntimeEnvironment.getApplication());
		PerfHelper.setInfo(PerfHelper.phone_w, 480);
		PerfHelper.setInfo(PerfHelper.phone_h, 800);
	}

	static TestPicListFragment pictureTab(MainActivity m) {
		m.findViewById(R.id.main_part3).performClick();
		// Idling commits the tab's fragment transaction before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		TestPicListFragment f = (TestPicListFragment) m.getSupportFragmentManager().findFragmentById(R.id.content);
		// At least five pairs loaded and more than two laid-out children make `getChildAt(2)`,
		// used by the tests, exist.
		waitFor(() -> f.list_adapter.datas.size() >= 5 && f.listview.getChildCount() > 2);
		return f;
	}

	/** Taps picture i of the list row, and opens the viewer that the tap starts. */
	static ImageDetailActivity open(MainActivity m, ViewGroup row, int i) {
		// The tap only records an intent. The viewer is built from that intent so that it gets the
		// same extras.
		row.getChildAt(i).findViewById(R.id.image_icon).performClick();
		Intent next = shadowOf(m).getNextStartedActivity();
		return Robolectric.buildActivity(ImageDetailActivity.class, next).setup().get();
	}

	static String text(ImageDetailActivity d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void tabShowsPairsAndViewerMovesFavoritesAndMarksRead() throws Exception {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		TestPicListFragment f = pictureTab(m);
		// List position 2 holds pictures 3 and 4, that is adapter index 1, one below the list
		// position.
		ViewGroup row = (ViewGroup) f.listview.getChildAt(2);
		assertEquals(2, row.getChildCount());
		assertEquals("画报3", ((TextView) row.getChildAt(0).findViewById(R.id.image_text)).getText());
		assertEquals("画报4", ((TextView) row.getChildAt(1).findViewById(R.id.image_text)).getText());
		// The title lies whole inside its cell.
		View cell = row.getChildAt(0);
		TextView title = cell.findViewById(R.id.image_text);
		// Adds up each view's top on the way from the title to the cell, giving the title's offset
		// inside the cell.
		int top = 0;
		for (View v = title; v != cell; v = (View) v.getParent()) {
			top += v.getTop();
		}
		assertTrue(title.getHeight() >= title.getLineHeight() + title.getPaddingBottom());
		assertTrue(top >= 0 && top + title.getHeight() <= cell.getHeight());

		ImageDetailActivity d = open(m, row, 0);
		assertEquals("(3/10)", text(d, R.id.itemindex));
		assertEquals("画报3", text(d, R.id.des_title));
		assertEquals("画报说明3", text(d, R.id.des_content));
		// Opening a picture marks it read: one `readitem` row for `hb_3`.
		assertEquals(1, DataSource.count("readitem", "nid='hb_3'"));

		View image = d.findViewById(R.id.image);
		// A press at x 300 released at x 40 after 80 ms is a swipe to the left, which moves the
		// viewer to picture 4 of 10.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 40, 100, 0));
		assertEquals("(4/10)", text(d, R.id.itemindex));
		assertEquals("画报4", text(d, R.id.des_title));
		assertEquals("画报说明4", text(d, R.id.des_content));

		d.findViewById(R.id.image_fav).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
		PicItem fav = (PicItem) DBHelper.getDBHelper().select("listitempicfa", PicItem.class, null, null).get(0);
		// The favorite row keeps the picture's mark and icon path.
		assertEquals("hb_4", fav.n_mark);
		assertEquals("/pic/hb4.jpg", fav.icon);
	}

	@Test
	public void shortLastRowOfSecondPageOpensLastPicture() {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		TestPicListFragment f = pictureTab(m);
		// Scrolling past the last row fetches the second page, after which the adapter holds 7
		// pairs.
		f.listview.setSelection(f.list_adapter.getCount());
		waitFor(() -> f.list_adapter.datas.size() == 7);
		f.listview.setSelection(7);
		waitFor(() -> f.listview.getLastVisiblePosition() == 7);
		// Six full pairs plus one single picture make 13 in all, 6 × 2 + 1.
		assertEquals(1, f.list_adapter.datas.get(6).piclist.size());
		// List position 7 shows adapter index 6, with the same one-row offset as the first test.
		// The child index subtracts the first visible position.
		ViewGroup row = (ViewGroup) f.listview.getChildAt(7 - f.listview.getFirstVisiblePosition());
		assertEquals(1, row.getChildCount());
		ImageDetailActivity d = open(m, row, 0);
		assertEquals("(13/13)", text(d, R.id.itemindex));
		assertEquals("画报13", text(d, R.id.des_title));
	}

	@Test
	public void favoritePicturesPageFromStorageWithoutServer() throws Exception {
		// Twelve favorites fill 6 pairs. The first page shows 5 pairs, 10 pictures, so the sixth
		// pair holds favorites 11 and 12.
		for (int i = 1; i <= 12; i++) {
			PicItem p = new PicItem();
			p.title = "收藏" + i;
			p.icon = "/pic/f" + i + ".jpg";
			DBHelper.getDBHelper().insertObject(p, "listitempicfa");
		}
		StubServer.down = true;
		try {
			FavoritesActivity fa = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
			fa.findViewById(R.id.main_part2).performClick();
			ListFragment<Pictorial> pf = (ListFragment<Pictorial>) fa.frag;
			// The adapter may still be null right after the tab click, hence the null check inside
			// the wait.
			waitFor(() -> pf.list_adapter != null && pf.list_adapter.datas.size() == 5);
			pf.listview.setSelection(pf.list_adapter.getCount());
			waitFor(() -> pf.list_adapter.datas.size() == 6);
			assertEquals("收藏12", pf.list_adapter.datas.get(5).piclist.get(1).title);
			// No toast appears although the server is down, showing the favorites come from the
			// database alone.
			assertEquals(null, ShadowToast.getTextOfLatestToast());
		} finally {
			StubServer.down = false;
		}
	}
}
