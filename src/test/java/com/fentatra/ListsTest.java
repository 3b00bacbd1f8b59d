/*
 * Tests run the news lists and the article screen against the stub server and the local database.
 * They cover part bars, head items, paging, the cached fallback, read marking, font size,
 * favorites and the comment badge. The static helpers `mainList`, `text`, `article`, `url` and
 * `badge` are shared with `CommentsTest`. Loading happens off the main thread, so each check waits
 * through `waitFor`.
 */
package com.fentatra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.fentatra.fragment.TestListFragment;
import com.fentatra.dao.DataSource;
import com.fentatra.ui.*;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.entity.*;
import com.palmtrends.fragment.ListFragment;
import com.utils.Urls;
import com.utils.cache.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.Article;

/** News lists and articles. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTestBase {
	/** The first tab's list with its first page. */
	static TestListFragment mainList(MainActivity m) {
		// Ten rows is one full first page of the first tab's list.
		TestListFragment f = (TestListFragment) m.getSupportFragmentManager().findFragmentById(R.id.content);
		waitFor(() -> f.list_adapter.datas.size() == 10);
		return f;
	}

	/**
	 * Joins the texts of the given views with `|`, for example title, description and date giving
	 * `时政1|时政摘要1|2026-12-01`. The separator is added only once `s` is not empty, so empty leading
	 * texts leave no separator.
	 */
	static String text(View v, int... ids) {
		String s = "";
		for (int id : ids) {
			s += (s.isEmpty() ? "" : "|") + ((TextView) v.findViewById(id)).getText();
		}
		return s;
	}

	static ArticleActivity article(String nid) {
		// Only `nid` is set on the item, so the article screen must manage with the id alone.
		Listitem i = new Listitem();
		i.nid = nid;
		return Robolectric.buildActivity(ArticleActivity.class, new Intent().putExtra("item", i)).setup().get();
	}

	static String url(ArticleActivity a) {
		return shadowOf((WebView) a.findViewById(R.id.article_webview)).getLastLoadedUrl();
	}

	static String badge(ArticleActivity a) {
		TextView b = (TextView) a.findViewById(R.id.comments_count);
		// The badge stays hidden until the comment count arrives.
		waitFor(() -> b.getVisibility() == View.VISIBLE);
		return b.getText().toString();
	}

	@Test
	public void newsListShowsPartsHeadRowsAndNextPage() {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		TestListFragment f = mainList(m);
		ViewGroup bar = (ViewGroup) f.getView().findViewById(R.id.second_bar);
		assertEquals(R.drawable.part1_second_1_h, shadowOf(bar.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals("时政头条", text(f.getView(), R.id.head_text));
		// Clicking list position 0 must start the article with nid 100. Adapter row 0, read just
		// below, is 时政1.
		f.listview.performItemClick(f.listview.getChildAt(0), 0, 0);
		assertEquals("100", ((Listitem) shadowOf(m).getNextStartedActivity().getSerializableExtra("item")).nid);
		View row = f.list_adapter.getView(0, null, f.listview);
		assertEquals("时政1|时政摘要1|2026-12-01", text(row, R.id.item_title, R.id.item_des, R.id.list_date));
		ImageView pic = (ImageView) row.findViewById(R.id.newsHead);
		// The row image counts as loaded once the drawable has the stub picture's width of 8.
		waitFor(() -> pic.getDrawable().getIntrinsicWidth() == 8);
		f.listview.setSelection(10);
		// Scrolling to position 10 asks for the next page; 12 rows in all means two more arrived.
		waitFor(() -> f.list_adapter.datas.size() == 12);
		// The second part reloads the list with 3 rows and its own head text.
		bar.getChildAt(1).performClick();
		waitFor(() -> f.list_adapter.datas.size() == 3 && "财经头条".equals(text(f.getView(), R.id.head_text)));
		// 社会 has no head item.
		bar.getChildAt(2).performClick();
		waitFor(() -> f.list_adapter.datas.size() == 3 && "社会1".equals(f.list_adapter.datas.get(0).title));
		assertNull(f.getView().findViewById(R.id.head_text));
		// Back from another tab, the bar and the chosen part show again.
		View first = f.getView();
		m.findViewById(R.id.main_part3).performClick();
		m.findViewById(R.id.main_part1).performClick();
		// The tab round trip builds a new view for the same fragment. Waiting for a view other
		// than `first` makes sure the checks below read the rebuilt one.
		waitFor(() -> f.getView() != first && f.list_adapter.datas.size() == 3);
		ViewGroup again = (ViewGroup) f.getView().findViewById(R.id.second_bar);
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.second_scroll).getVisibility());
		assertEquals(R.drawable.part1_second_3_h, shadowOf(again.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals("社会1", f.list_adapter.datas.get(0).title);
	}

	@Test
	public void firstPageStoresHeadAndDates() throws Exception {
		// The first page of part `cj` is fetched directly. Its result's `obj` is the head item,
		// and the call writes both the head and the rows to the database.
		Object head = DataSource.list_Fromnet(Urls.list, "cj", 0, 10, true, "ywss").obj;
		assertEquals("财经头条", ((Listitem) head).title);
		DBHelper db = DBHelper.getDBHelper();
		Listitem stored = (Listitem) db.select_Obj_1("listitemhead", Listitem.class, "cid='cj'");
		// The stored head keeps its nid and `u_date`, and the third stored row keeps its own date.
		assertEquals("113 2026-12-01", stored.nid + " " + stored.u_date);
		assertEquals("2026-12-03", ((Listitem) db.select("listitemarticle", Listitem.class, "cid='cj'", 0, 10).get(2)).u_date);
	}

	@Test
	public void cachedPageStaysWhenServerFails() throws Exception {
		// The server knows no part "gone": its request fails.
		Listitem cached = new Listitem();
		cached.cid = "gone";
		cached.title = "缓存";
		// The cached row is inserted before the fragment exists, so it is in the table when the
		// fragment loads.
		DBHelper.getDBHelper().insertObject(cached, "listitemarticle");
		ListFragment<Listitem> f = TestListFragment.newInstance("gone");
		Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Waiting for any toast first, then checking its text, keeps an unrelated toast from
		// passing silently.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(f.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertEquals("缓存", f.list_adapter.datas.get(0).title);
	}

	@Test
	public void rowOpensArticleThatIsMarkedReadAndTimed() {
		// A controller is kept so that the main screen can be paused, stopped and later restarted
		// around the article.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		TestListFragment f = mainList(c.get());
		f.listview.performItemClick(f.listview.getChildAt(1), 1, 1);
		Intent i = shadowOf(c.get()).getNextStartedActivity();
		// The click at list position 1 must carry `current_index` 0.
		assertEquals(0, i.getIntExtra("current_index", -1));
		c.pause().stop();
		ActivityController<ArticleActivity> ac = Robolectric.buildActivity(ArticleActivity.class, i).setup();
		ArticleActivity a = ac.get();
		// The article URL is built from the API base, the article id, the default font size `m`
		// and `ShareApplication.mainurl`.
		assertEquals(Urls.api + "article&id=101&fontsize=m" + ShareApplication.mainurl, url(a));
		assertEquals("12", badge(a));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(a.isFinishing());
		// Destroying the article must report its reading time. The stub `Article.times` records a
		// report with id 101.
		ac.pause().stop().destroy();
		waitFor(() -> Article.times.stream().anyMatch(t -> "101".equals(t.get("id"))));
		// Back on the main screen, the opened row's title takes the read color.
		c.restart().resume();
		int read = c.get().getResources().getColor(R.color.list_item_r);
		waitFor(() -> ((TextView) f.listview.getChildAt(1).findViewById(R.id.item_title)).getCurrentTextColor() == read);
	}

	@Test
	public void fontButtonsAndFavoriteToggle() throws Exception {
		ArticleActivity a = article("103");
		a.findViewById(R.id.article_big).performClick();
		assertTrue(url(a).contains("&fontsize=b"));
		assertEquals(R.drawable.article_add_h, shadowOf(a.big_btn.getDrawable()).getCreatedFromResId());
		// It takes two clicks on small to go from `b` to `s`.
		a.findViewById(R.id.article_small).performClick();
		a.findViewById(R.id.article_small).performClick();
		assertTrue(url(a).contains("&fontsize=s"));
		// The first favorite click stores a row in `listitemfa` and says collected. The second
		// removes it and says cancelled.
		for (int res : new int[] { R.string.collect_success, R.string.cancel_collect }) {
			a.favorite_image.performClick();
			assertEquals(a.getString(res), ShadowToast.getTextOfLatestToast());
			assertEquals(res == R.string.collect_success, DBHelper.getDBHelper().select_Obj_1("listitemfa", Listitem.class, "nid='103'") != null);
		}
	}

	@Test
	public void badgeCapsAt999() {
		// Article 102's comment count is shown capped as `999+`.
		assertEquals("999+", badge(article("102")));
	}
}
