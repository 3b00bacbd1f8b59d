/*
 * Tests of the Weibo area, driven from the main screen's main_part4 tab. The timeline helper loads
 * the tab and can tap a status. The detail helper builds the info screen from that tap's intent,
 * and send fills and submits the compose screen that a detail button started. Posting needs an
 * account row in DBHelper's account table: with one, a comment and a repost reach the server and
 * are read back; without one, sending opens the binding screen.
 */
package com.fentatra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.*;

import com.fentatra.fragment.TestWeiboListFragment;
import com.fentatra.ui.*;
import com.palmtrends.dao.DataSource;
import com.palmtrends.weibo.*;
import com.utils.cache.DBHelper;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Weibo: timeline, detail, comment and repost, binding. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest extends AppTestBase {
	/** Status 5015's time. */
	static final java.util.Date T = new java.util.Date(1797298200000L);
	/**
	 * A minimal status whose created_at equals T. parsesStatusWithAndWithoutRetweet nests a copy
	 * of it as retweeted_status.
	 */
	static final String PLAIN = "{\"id\":1,\"created_at\":\"Tue Dec 15 09:30:00 +0800 2026\",\"user\":{\"screen_name\":\"u\"}}";

	/**
	 * Asserts the text of the TextView with the given id inside v.
	 */
	static void is(String text, View v, int id) {
		assertEquals(text, ((TextView) v.findViewById(id)).getText().toString());
	}

	/**
	 * Builds a fresh view for adapter index i, with no view to reuse.
	 */
	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	/** The weibo tab, loaded; status i tapped if i >= 0. */
	static TestWeiboListFragment timeline(int i) {
		var main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_part4).performClick();
		// A one-element array lets the waitFor lambda store the fragment it finds. The fragment's
		// tag is the tab's id as a string, and the wait lasts until its adapter holds at least one
		// status.
		var f = new TestWeiboListFragment[1];
		waitFor(() -> (f[0] = (TestWeiboListFragment) main.getSupportFragmentManager().findFragmentByTag(R.id.main_part4 + "")) != null
				&& f[0].list_adapter.datas.size() > 0);
		if (i >= 0) {
			// Status i is clicked at list position i + 1, one past its index in datas.
			f[0].listview.performItemClick(null, i + 1, i + 1);
		}
		return f[0];
	}

	static ActivityController<MyWeiboInfoActivity> detail(int i) {
		// Returns the controller rather than the activity so callers can drive the lifecycle, as
		// the comment-and-repost test does with pause and resume.
		return Robolectric.buildActivity(MyWeiboInfoActivity.class, shadowOf(timeline(i).getActivity()).getNextStartedActivity()).setup();
	}

	@Test
	public void timelineShowsStatusesAndPages() {
		var f = timeline(-1);
		// The first page holds ten statuses. Adapter index 1 is a plain status with a picture, and
		// index 2 carries a retweet.
		assertEquals(10, f.list_adapter.datas.size());
		var r = row(f.listview, 1);
		is("城市资讯", r, R.id.wb_user_name);
		// Date, then hour and minute in the default time zone. For example, "2026-12-15 09:30"
		// when that zone is +0800, since T matches PLAIN's created_at.
		is(String.format("%tF %<tR", T), r, R.id.wb_create_time);
		is("今日天气晴好，适合出行", r, R.id.wb_text);
		assertEquals(View.GONE, r.findViewById(R.id.wv_retweeted).getVisibility());
		WeiboImageView pic = r.findViewById(R.id.myimageview);
		pic.performClick();
		// Tapping the picture stores the bmiddle URL as a tag on its text view, keyed by that
		// view's id.
		assertEquals("http://api.weibo.com/pic/bmiddle/5015.jpg", pic.txt_view.getTag(pic.txt_view.getId()));
		r = row(f.listview, 2);
		is("旅行日记", r, R.id.wb_zf_username);
		is("山里的清晨", r, R.id.wb_status);
		// Selecting position 10 reaches the end of the list, which loads the next page. That page
		// adds one status, giving 11.
		f.listview.setSelection(10);
		waitFor(() -> f.list_adapter.datas.size() == 11);
	}

	@Test
	public void detailWithCommentsNeedsNetwork() {
		var a = detail(0).get();
		// The detail screen uses two spaces between date and time and ends with a space, unlike
		// the timeline row.
		assertEquals(String.format("%tF  %<tR ", T), a.wb_time.getText().toString());
		ListView lv = a.findViewById(R.id.wb_comments);
		// For status 0 the adapter has 3 entries. Index 0 shows the status source with wb_no_pc
		// visible, and index 1 is the first comment. For status 3, wb_no_pc is gone.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		is("阳光真好", row(lv, 1), R.id.article_comment_des);
		is("来自新浪微博", row(lv, 0), R.id.wb_source);
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.wb_no_pc).getVisibility());
		ListView plain = detail(3).get().findViewById(R.id.wb_comments);
		assertEquals(View.GONE, row(plain, 0).findViewById(R.id.wb_no_pc).getVisibility());
		// With no active network, the comment button only shows a toast and starts no screen.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a.findViewById(R.id.wb_pinglun).performClick();
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Sends words from the screen the detail started. */
	static void send(Activity from, String words) throws Exception {
		var in = shadowOf(from).getNextStartedActivity();
		// The screen class is loaded from the started intent, so the same helper serves both the
		// comment and the repost screens. The wait lasts until the send succeeds and the screen
		// finishes.
		var s = Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup().get();
		((EditText) s.findViewById(R.id.wb_send_text)).setText(words);
		s.findViewById(R.id.wb_send).performClick();
		waitFor(s::isFinishing);
	}

	@Test
	public void commentAndRepostWhileBoundReachServer() throws Exception {
		// Binds sina with userid 3001 directly in the account table. Without this row, send opens
		// the binding screen, as sendWhileUnboundOpensBinding shows.
		DBHelper.getDBHelper().db.execSQL("INSERT INTO account (sname, userid) VALUES ('sina', '3001')");
		var c = detail(2);
		var a = c.get();
		a.findViewById(R.id.wb_pinglun).performClick();
		send(a, "好消息");
		// Pausing and resuming makes the detail reload its comments, so the new comment can appear
		// at adapter index 1.
		c.pause().resume();
		ListView lv = a.findViewById(R.id.wb_comments);
		waitFor(() -> lv.getAdapter().getCount() > 1 && "好消息".equals(((WeiboContent) lv.getItemAtPosition(1)).text));
		a.findViewById(R.id.wb_zhuanfa).performClick();
		send(a, "转给大家");
		// Reads user 3001's timeline back. Its newest status must be the repost, whose retweeted
		// status is the detail's own.
		var w = (WeiboItemInfor) DataSource.weilist_FromNet("https://api.weibo.com/2/statuses/user_timeline.json?uid=", "3001", 0, 9).list.get(0);
		assertEquals("转给大家", w.getText());
		assertEquals(a.weiboinfo.getId(), w.getRetweeted().getId());
	}

	@Test
	public void sendWhileUnboundOpensBinding() {
		var s = Robolectric.buildActivity(MyWeiboCommentActivity.class, new Intent().putExtra("sid", "5015").putExtra("sname", "sina")).setup().get();
		s.findViewById(R.id.wb_send).performClick();
		assertEquals(WeiboGuanliActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bindThenUnbindSina() {
		// The sina button toggles the binding. The first click binds userid 3001 and shows 新浪网友,
		// and the second clears the userid and shows 账号未绑定.
		View g = Robolectric.setupActivity(WeiboGuanliActivity.class).getWindow().getDecorView();
		g.findViewById(R.id.wb_sina_btn).performClick();
		waitFor(() -> "3001".equals(DBHelper.getDBHelper().select_one("sina").userid));
		is("新浪微博 新浪网友", g, R.id.wb_sina_name);
		g.findViewById(R.id.wb_sina_btn).performClick();
		assertNull(DBHelper.getDBHelper().select_one("sina").userid);
		is("新浪微博 账号未绑定", g, R.id.wb_sina_name);
	}

	@Test
	public void parsesStatusWithAndWithoutRetweet() throws Exception {
		var w = WeiboItemInfor.parse(new JSONObject(PLAIN));
		assertNull(w.getRetweeted());
		assertEquals(T, w.getCreated_at());
		// The replacement turns "id":1 into "id":2 followed by a nested copy of PLAIN, so the
		// result has a retweet by user "u".
		w = WeiboItemInfor.parse(new JSONObject(PLAIN.replace("\"id\":1", "\"id\":2,\"retweeted_status\":" + PLAIN)));
		assertEquals("u", w.getRetweeted().getName());
	}
}
