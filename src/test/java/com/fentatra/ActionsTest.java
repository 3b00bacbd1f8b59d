/*
 * Tests the activity centre against the stub server: the list reached from the main screen's
 * popup, and the detail screen with its picture dots, web page and script bridge. It also covers
 * the sign-up form's checks and upload, and HttpUtil's multipart body. Helpers build each screen
 * from the intent the previous one started, and waitFor polls until background loads show. The
 * stub server appends each sign-up it receives to Actions.signups, so every test compares with the
 * size taken before it acts.
 */
package com.fentatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatra.ui.ActionActivity;
import com.fentatra.ui.ActionArticleActivity;
import com.fentatra.ui.JoinActionActivity;
import com.fentatra.ui.MainActivity;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.dao.JsonDao;
import com.palmtrends.entity.Listitem;
import com.utils.FileUtils;
import com.utils.FormFile;
import com.utils.HttpUtil;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Actions;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest extends AppTestBase {
	/** Opens the activity centre from the main screen's popup and waits for its rows. */
	static ListView activityList() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setting opens the main screen's popup; its pop_part_2 entry starts ActionActivity.
		m.setting(null);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_part_2).performClick();
		ActionActivity a = Robolectric.buildActivity(ActionActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.list);
		// Not counting the list's header views, three rows means all activities from the server
		// have arrived.
		waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() == 3);
		return lv;
	}

	/** Taps the first activity and opens its detail. */
	static ActionArticleActivity detail() {
		ListView lv = activityList();
		// Position 0 is the heading row, so position 1 is the first activity, 301, and position 2
		// is 302.
		lv.getAdapter().getView(1, null, lv).performClick();
		// The intent the list started is passed on, so the detail gets the tapped Listitem.
		return Robolectric.buildActivity(ActionArticleActivity.class, shadowOf((Activity) lv.getContext()).getNextStartedActivity())
				.setup().get();
	}

	@Test
	public void listShowsServerActivities() {
		ListView lv = activityList();
		// The heading row reads the month's title, and tapping the row at position 2 must hand nid
		// 302 to the detail screen.
		assertEquals("本月活动", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.head_text)).getText().toString());
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("城市徒步", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
		row.performClick();
		Intent i = shadowOf((Activity) lv.getContext()).getNextStartedActivity();
		assertEquals(ActionArticleActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("302", ((Listitem) i.getSerializableExtra("current_item")).nid);
		// Recreated, the screen keeps its one list, which loads again.
		ActivityController<ActionActivity> c = Robolectric.buildActivity(ActionActivity.class).setup().recreate();
		ListView again = (ListView) c.get().findViewById(R.id.list);
		// 4 counts the heading row plus three activities; one child in content shows recreation
		// added no second list.
		waitFor(() -> again.getAdapter().getCount() == 4);
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.content)).getChildCount());
	}

	@Test
	public void detailShowsPicturesAndPage() throws Exception {
		ActionArticleActivity d = detail();
		// Activity 301 comes with two pictures, so two dots; left on the first picture only shows
		// a toast.
		assertEquals(2, ((LinearLayout) d.findViewById(R.id.yuandian)).getChildCount());
		d.findViewById(R.id.left).performClick();
		assertEquals("已经是第一张了", ShadowToast.getTextOfLatestToast());
		WebView wv = (WebView) d.findViewById(R.id.action_webview);
		// The page loads after a background step, so the test polls until the URL names activity
		// 301; the "" + turns a not-yet-loaded null into "null".
		waitFor(() -> ("" + shadowOf(wv).getLastLoadedUrl()).contains("action=activity_detail&id=301&"));
		assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith(ShareApplication.mainurl));
		// as the WebView's script does
		((ActionArticleActivity.LoadHtml) shadowOf(wv).getJavascriptInterface("loadhtml"))
				.showHTML(JsonDao.getInfo(shadowOf(wv).getLastLoadedUrl()));
		// showHTML stores the fetched page under sdPath as html/301.html.
		assertTrue(new File(FileUtils.sdPath + "html/301.html").exists());
		// A link followed to another page takes no bridge along.
		assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://other.example/"));
		assertNull(shadowOf(wv).getJavascriptInterface("loadhtml"));
		// An activity without pictures shows no dots.
		Listitem none = new Listitem();
		none.nid = "303";
		none.title = "摄影大赛";
		// An intent carrying just a Listitem with nid 303 builds the detail screen directly,
		// without the list.
		d = Robolectric.buildActivity(ActionArticleActivity.class, new Intent().putExtra("current_item", none)).setup().get();
		assertEquals(0, ((LinearLayout) d.findViewById(R.id.yuandian)).getChildCount());
	}

	/** A sign-up form opened by in, filled in; sex: the picker's entry or 0. */
	static JoinActionActivity form(Intent in, String name, String phone, String age, int sex) {
		JoinActionActivity j = Robolectric.buildActivity(JoinActionActivity.class, in).setup().get();
		((EditText) j.findViewById(R.id.name)).setText(name);
		((EditText) j.findViewById(R.id.phone)).setText(phone);
		((EditText) j.findViewById(R.id.age)).setText(age);
		// With a non-zero sex, the picker row is opened and the given entry, R.id.nan or R.id.nv,
		// is tapped.
		if (sex != 0) {
			j.findViewById(R.id.sex_lin).performClick();
			j.findViewById(sex).performClick();
		}
		return j;
	}

	@Test
	public void joinReachesSignupServerWithPhoto() {
		ActionArticleActivity d = detail();
		d.findViewById(R.id.jump).performClick();
		// The detail's jump button starts the form with the activity's id.
		JoinActionActivity j = form(shadowOf(d).getNextStartedActivity(), "张三", "13800138000", "30", R.id.nan);
		j.findViewById(R.id.img_lin).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the dialog click's posted work before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The result returns an 8 by 8 bitmap under "data" with RESULT_OK, which the form takes as
		// its photo.
		shadowOf(j).receiveResult(shadowOf(j).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		int before = Actions.signups.size();
		j.findViewById(R.id.send).performClick();
		// Sending runs off the main thread; the success toast shows that the upload finished.
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, Actions.signups.size());
		Actions.Signup s = Actions.signups.get(before);
		Map<String, String> f = s.fields;
		// One joined string checks acid 301 from the detail, the filled fields, and sex "1" for
		// the R.id.nan entry.
		assertEquals("301 张三 13800138000 1 30", s.acid + " " + f.get("name") + " " + f.get("cellphone") + " "
				+ f.get("sex") + " " + f.get("age"));
		// A positive photo size shows that the file part arrived; the multipart test sees -1 when
		// none is sent.
		assertTrue(s.photo > 0);
	}

	@Test
	public void signupChecksRefuseInOrder() {
		int before = Actions.signups.size();
		// Each case passes one more check than the one before: a one-character name, a ten-digit
		// phone, no sex, then age 121. Each toast therefore names the first failing check in
		// order.
		String[][] cases = { { "张", "13800138000", "", "请正确填写姓名" }, { "张三", "1380013800", "", "请正确填写电话" },
				{ "张三", "13800138000", "", "性别为必填选项" }, { "张三", "13800138000", "121", "请正确填写年龄" } };
		for (String[] c : cases) {
			// An empty age also leaves sex unpicked; a non-empty age comes with R.id.nv.
			form(new Intent().putExtra("id", "301"), c[0], c[1], c[2], c[2].isEmpty() ? 0 : R.id.nv).findViewById(R.id.send)
					.performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused forms reached the server.
		assertEquals(before, Actions.signups.size());
		// The server refuses an unknown activity; its code shows as a failure.
		form(new Intent().putExtra("id", "999"), "张三", "13800138000", "", R.id.nv).findViewById(R.id.send).performClick();
		waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed upload says so too.
		ShadowToast.reset();
		// down makes the server fail the request; finally resets it even when the wait fails, so
		// later tests see a working server.
		StubServer.down = true;
		try {
			form(new Intent().putExtra("id", "301"), "张三", "13800138000", "", R.id.nv).findViewById(R.id.send).performClick();
			waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StubServer.down = false;
		}
	}

	@Test
	public void multipartCarriesFieldsWithAndWithoutFile() throws Exception {
		Map<String, String> m = new java.util.HashMap<String, String>();
		m.put("name", "李四");
		m.put("cellphone", "13900139000");
		// This value holds a CRLF inside one field.
		m.put("remark", "a\r\nb");
		String url = "http://signup.example/api/signup.php?acid=302";
		int before = Actions.signups.size();
		// Without files only text parts go out, and the stub records photo as -1.
		HttpUtil.post(url, m, null).close();
		// Six bytes go out as the file part, so the stub should report a photo size of 6.
		FormFile f = new FormFile("p.jpg", new byte[] { 0, 13, 10, 45, 45, -1 }, "filedata", "image/jpeg");
		HttpUtil.post(url, m, new FormFile[] { f }).close();
		assertEquals(before + 2, Actions.signups.size());
		assertEquals(-1, Actions.signups.get(before).photo);
		assertEquals(6, Actions.signups.get(before + 1).photo);
		// The fields read back equal the map sent, CRLF value included, even with a file part
		// after them.
		assertEquals(m, Actions.signups.get(before + 1).fields);
	}
}
