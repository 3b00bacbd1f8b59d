/*
 * Tests run the article comment screens against the stub server: the list opened from an article,
 * the write screen, and the comment list fragment in a plain host. `list` and `write` build the
 * two activities. Each test then drives clicks and waits on `waitFor` until the adapter rows or
 * the latest toast reach the expected state.
 */
package com.fentatra;

import static com.fentatra.ListsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fentatra.fragment.TestCommentListFragment;
import com.fentatra.ui.*;
import com.palmtrends.entity.*;
import com.palmtrends.fragment.ListFragment;
import com.palmtrends.weibo.*;
import com.utils.cache.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** Article comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends AppTestBase {
	/**
	 * Builds the comments activity from the given intent and takes its list fragment from
	 * `R.id.content`. It then blocks until the adapter holds exactly `rows` items. With `rows` 0
	 * the condition can already hold at the first check, so the wait may end before any page has
	 * arrived.
	 */
	static ListFragment<Items> list(Intent i, int rows) {
		ArticleCommentsActivity a = Robolectric.buildActivity(ArticleCommentsActivity.class, i).setup().get();
		ListFragment<Items> f = (ListFragment<Items>) a.getSupportFragmentManager().findFragmentById(R.id.content);
		waitFor(() -> f.list_adapter.datas.size() == rows);
		return f;
	}

	/** The write screen of article id, a sina account bound or not. */
	static AritcleCommentActivity write(String id, boolean bound, String text) throws Exception {
		// The sina account row goes into the `account` table before the activity is built, so the
		// screen finds it from its first setup.
		if (bound) {
			WeiboUserInfor u = new WeiboUserInfor();
			u.sname = "sina";
			u.userid = "9";
			u.username = "微博用户";
			DBHelper.getDBHelper().insertObject(u, "account");
		}
		// The text is set after setup, so any text listeners the activity installs there see the
		// change.
		AritcleCommentActivity w = Robolectric.buildActivity(AritcleCommentActivity.class, new Intent().putExtra("id", id)).setup().get();
		w.mEditText.setText(text);
		return w;
	}

	@Test
	public void articleOpensItsCommentsWithCountRowsAndPages() {
		ArticleActivity art = ListsTest.article("101");
		ListsTest.badge(art);
		art.findViewById(R.id.article_comments_btn).performClick();
		// The button starts an activity but nothing runs it, so the started intent is replayed
		// here. Ten rows are the first page; the count label below says 12 in all.
		ListFragment<Items> f = list(shadowOf(art).getNextStartedActivity(), 10);
		ArticleCommentsActivity a = (ArticleCommentsActivity) f.getActivity();
		assertEquals("12条", a.how_text.getText().toString());
		View r = f.list_adapter.getView(1, null, f.listview);
		assertEquals("读者2|评论2|2026-12-02 08:00", text(r, R.id.article_comment_title, R.id.article_comment_des, R.id.article_comment_time));
		// Besides the row texts, the test expects the row at position 1 to take its background
		// from `article_comment_item_bg1`.
		assertEquals(R.drawable.article_comment_item_bg1, shadowOf(r.getBackground()).getCreatedFromResId());
		// Another article's list meanwhile leaves this one on its own article.
		list(new Intent().putExtra("id", "103"), 0);
		f.listview.setSelection(10);
		// Scrolling to the last row pulls the second page, which brings the total to the 12 that
		// the label announced.
		waitFor(() -> f.list_adapter.datas.size() == 12);
		a.findViewById(R.id.comment_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void boundAccountSendsCommentThatShowsInListAndCount() throws Exception {
		// The intent says `count` 0; the later check for 1条 shows the label follows the loaded
		// comments once the new one is there.
		Intent i = new Intent().putExtra("id", "104").putExtra("count", "0");
		ArticleCommentsActivity before = (ArticleCommentsActivity) list(i, 0).getActivity();
		before.comment_view.performClick();
		AritcleCommentActivity w = write("104", true, "好文章");
		// The click on the comment view is checked only through the intent it started. The write
		// screen itself was built separately by `write` with the same id.
		assertEquals("104", shadowOf(before).getNextStartedActivity().getStringExtra("id"));
		w.findViewById(R.id.send_btn).performClick();
		assertTrue(w.isFinishing());
		waitFor(() -> "发送成功,待审核".equals(ShadowToast.getTextOfLatestToast()));
		// Reopening with the same intent must now load the single sent comment. Its title is the
		// bound account's user name inserted by `write`.
		ListFragment<Items> f = list(i, 1);
		waitFor(() -> "1条".equals(((ArticleCommentsActivity) f.getActivity()).how_text.getText().toString()));
		assertEquals("微博用户", f.list_adapter.datas.get(0).title);
	}

	@Test
	public void counterCountsWideCharactersTwiceAndEmptyIsRefused() throws Exception {
		AritcleCommentActivity w = write("101", false, "");
		w.findViewById(R.id.send_btn).performClick();
		assertEquals(w.getString(R.string.data_not_null), ShadowToast.getTextOfLatestToast());
		w.mEditText.setText("ab中");
		// The counter shows 138 for `ab中`, and 0 for 140 wide characters. So one wide character
		// counts as a full step, and two narrow ones share a step.
		assertEquals("138", w.zishu_textView.getText().toString());
		w.mEditText.setText(new String(new char[140]).replace('\0', '中'));
		assertEquals("0", w.zishu_textView.getText().toString());
		assertEquals(w.getColor(R.color.red), w.zishu_textView.getCurrentTextColor());
	}

	@Test
	public void unboundAccountIsSentToBinding() throws Exception {
		AritcleCommentActivity w = write("101", false, "好");
		w.findViewById(R.id.send_btn).performClick();
		Intent i = shadowOf(w).getNextStartedActivity();
		assertEquals(WeiboGuanliActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("fromacticle", i.getStringExtra("fromType"));
	}

	@Test
	public void serverRefusalSaysSendFailed() throws Exception {
		// The bound account and the text made only of spaces go to article 105. The expected
		// result is the `send_failure` toast.
		AritcleCommentActivity w = write("105", true, "   ");
		w.findViewById(R.id.send_btn).performClick();
		waitFor(() -> w.getString(R.string.send_failure).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void commentListFragmentLoadsRowsInPlainHost() {
		// The fragment is added to a bare `FragmentActivity`, so it must load its two rows without
		// the comments activity around it.
		ListFragment<Listitem> f = TestCommentListFragment.newInstance("pl");
		Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		waitFor(() -> f.list_adapter.datas.size() == 2);
		View r = f.list_adapter.getView(1, null, f.listview);
		// Rows from this fragment carry only a title and a time; no description view is read.
		assertEquals("读者乙|2026-12-03 10:00", text(r, R.id.article_comment_title, R.id.article_comment_time));
	}
}
