/*
 * Robolectric tests of the settings area: reaching the settings list from the main popup, each
 * row's screen, the kept text size, favourites with long-press delete, feedback sent and refused,
 * and clearing the cache. Tests share the PerfHelper preferences, the DBHelper database and the
 * static Settings.feedbacks list, so feedbackChecksRefuse measures that list's size before and
 * after rather than assuming it is empty. Loads that finish on other threads are awaited with
 * waitFor before any assertion.
 */
package com.fentatra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentatra.ui.FavoritesActivity;
import com.fentatra.ui.FeedBack;
import com.fentatra.ui.InfoActivity;
import com.fentatra.ui.MainActivity;
import com.fentatra.ui.SettingActivity;
import com.palmtrends.dao.DataSource;
import com.palmtrends.entity.Listitem;
import com.palmtrends.entity.PicItem;
import com.palmtrends.entity.Pictorial;
import com.palmtrends.fragment.ListFragment;
import com.palmtrends.setting.TextSize;
import com.palmtrends.setting.Version;
import com.palmtrends.weibo.WeiboGuanliActivity;
import com.palmtrends.weibo.WeiboUserInfor;
import com.utils.FileUtils;
import com.utils.cache.DBHelper;
import com.utils.cache.PerfHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Settings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {
	/**
	 * Builds a list row whose title is "文章" plus the nid, so "7" gives "文章7". It is used both as a
	 * favourite and as a cache row.
	 */
	static Listitem article(String nid) {
		Listitem li = new Listitem();
		li.nid = nid;
		li.title = "文章" + nid;
		return li;
	}

	@Test
	public void settingsRowsOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setting(null) shows a popup window, and its pop_part_4 item starts SettingActivity. The
		// intent it started is then used to build that screen, so the test follows the real path
		// in.
		main.setting(null);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_part_4).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class, i).setup().get();
		ListView lv = s.listView;
		// The list has seven rows, and the last one (index 6) is the clear-cache row that
		// clearCacheKeepsFavoritesAndAccounts clicks.
		assertEquals(7, lv.getAdapter().getCount());
		assertEquals("清除缓存", ((TextView) lv.getAdapter().getView(6, null, lv)).getText().toString());
		// Screens are listed in row order, 0 to 5. Each click is matched with the next started
		// activity, so reordering the rows breaks this test.
		Class<?>[] screens = { TextSize.class, FavoritesActivity.class, WeiboGuanliActivity.class, FeedBack.class,
				Version.class, InfoActivity.class };
		Intent about = null;
		for (int n = 0; n < screens.length; n++) {
			lv.performItemClick(null, n, n);
			Intent next = shadowOf(s).getNextStartedActivity();
			assertEquals(screens[n].getName(), next.getComponent().getClassName());
			// Keeps the intent of row 4, the Version screen, so that screen can be built from it
			// afterwards and its name and version text checked.
			about = n == 4 ? next : about;
		}
		Version v = Robolectric.buildActivity(Version.class, about).setup().get();
		assertEquals("分他网", ((TextView) v.findViewById(R.id.version_app)).getText().toString());
		assertEquals("版本 1.0", ((TextView) v.findViewById(R.id.version_text)).getText().toString());
		// The left title button must finish the settings screen.
		s.findViewById(R.id.common_title_left).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void textSizeChoiceIsKept() {
		// A stored "s" must preselect size_s when the screen opens. Clicking size_b must then
		// write "b" back under the same key.
		PerfHelper.setInfo("set_text", "s");
		TextSize t = Robolectric.buildActivity(TextSize.class).setup().get();
		RadioGroup g = (RadioGroup) t.findViewById(R.id.text_size);
		assertEquals(R.id.size_s, g.getCheckedRadioButtonId());
		t.findViewById(R.id.size_b).performClick();
		assertEquals("b", PerfHelper.getStringData("set_text"));
	}

	@Test
	public void favoritesShowAndLongPressDeletes() throws Exception {
		DBHelper db = DBHelper.getDBHelper();
		db.insertObject(article("7"), "listitemfa");
		PicItem p = new PicItem();
		p.nid = "9";
		p.title = "图片9";
		p.icon = "/pic/9.jpg";
		db.insertObject(p, "listitempicfa");
		FavoritesActivity f = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		// f.frag is the fragment shown now; the cast is unchecked. Switching tabs replaces it,
		// which is why it is read again further down.
		ListFragment<Listitem> lf = (ListFragment<Listitem>) f.frag;
		waitFor(() -> lf.list_adapter.datas.size() == 1);
		assertEquals("文章7", lf.list_adapter.datas.get(0).title);
		// The listener must return true to show that it handled the press. Pressing the dialog's
		// positive button then deletes the row, and both the adapter and the listitemfa table must
		// end up empty.
		assertTrue(lf.listview.getOnItemLongClickListener().onItemLongClick(lf.listview, null, 1, 1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> lf.list_adapter.datas.isEmpty());
		assertEquals(0, DataSource.count("listitemfa", "1=1"));

		// main_part2 swaps in the picture favourites. The new fragment may have no adapter yet,
		// hence the null check inside waitFor. The stored PicItem comes back as the first picture
		// of a Pictorial.
		f.findViewById(R.id.main_part2).performClick();
		ListFragment<Pictorial> pf = (ListFragment<Pictorial>) f.frag;
		waitFor(() -> pf.list_adapter != null && pf.list_adapter.datas.size() == 1);
		assertEquals("图片9", pf.list_adapter.datas.get(0).piclist.get(0).title);
	}

	@Test
	public void feedbackReachesServer() {
		// The stored user becomes the uid of the feedback. The last entry in Settings.feedbacks is
		// {uid, email, content}.
		PerfHelper.setInfo("set_user", "u42");
		FeedBack fb = Robolectric.buildActivity(FeedBack.class).setup().get();
		fb.et.setText("很好用");
		fb.qq.setText("me@mail.example");
		fb.findViewById(R.id.send).performClick();
		// Sending runs asynchronously, and the screen finishes only after a successful answer.
		waitFor(fb::isFinishing);
		assertArrayEquals(new String[] { "u42", "me@mail.example", "很好用" },
				Settings.feedbacks.get(Settings.feedbacks.size() - 1));
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After a successful send a new FeedBack screen starts with empty text, so no draft is
		// left behind.
		assertEquals("", Robolectric.buildActivity(FeedBack.class).setup().get().et.getText().toString());
	}

	@Test
	public void feedbackChecksRefuse() {
		int kept = Settings.feedbacks.size();
		FeedBack fb = Robolectric.buildActivity(FeedBack.class).setup().get();
		// There are three refusals: empty content, 1001 characters against a 1000 limit, and an
		// email that stops at "@". Each one gives its own toast, nothing reaches the server, and
		// the screen stays open.
		String[][] cases = { { "", "me@mail.example", "内容不能为空" },
				{ "字".repeat(1001), "me@mail.example", "反馈内容不能超过1000字" },
				{ "很好用", "me@", "请输入正确的邮箱地址" } };
		for (String[] c : cases) {
			fb.et.setText(c[0]);
			fb.qq.setText(c[1]);
			fb.findViewById(R.id.send).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(kept, Settings.feedbacks.size());
		assertFalse(fb.isFinishing());
		// After a refusal the last text typed ("很好用", from the third case) is shown again in a new
		// FeedBack screen.
		assertEquals("很好用", Robolectric.buildActivity(FeedBack.class).setup().get().et.getText().toString());
	}

	@Test
	public void clearCacheKeepsFavoritesAndAccounts() throws Exception {
		DBHelper db = DBHelper.getDBHelper();
		// Puts one row into each table, plus a read mark, an account, a weather table made here,
		// and a file under the image folder of the SD path. This lets the test see which of them
		// the clear-cache row removes.
		for (String t : new String[] { "listitemhead", "listitemarticle", "listitemfa" }) {
			db.insertObject(article("1"), t);
		}
		db.insertObject(new PicItem(), "listitempic");
		db.insertObject(new PicItem(), "listitempicfa");
		DataSource.insertRead("sz_1");
		WeiboUserInfor u = new WeiboUserInfor();
		u.sname = "sina";
		db.insertObject(u, "account");
		db.db.execSQL("CREATE TABLE IF NOT EXISTS weather (city TEXT)");
		db.db.execSQL("INSERT INTO weather DEFAULT VALUES");
		File pic = new File(FileUtils.sdPath + "image/a.png");
		pic.getParentFile().mkdirs();
		pic.createNewFile();

		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.listView.performItemClick(null, 6, 6);
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		String[] t = { "listitemhead", "listitemarticle", "listitempic", "readitem", "weather", "listitemfa",
				"listitempicfa", "account" };
		for (int n = 0; n < t.length; n++) {
			// The first five tables (n < 5) must be emptied and the last three must keep their one
			// row. For example, n = 4 ("weather") expects 0 and n = 5 ("listitemfa") expects 1.
			assertEquals(t[n], n < 5 ? 0 : 1, DataSource.count(t[n], "1=1"));
		}
		// Clearing the cache also deletes cached image files.
		assertFalse(pic.exists());
	}
}
