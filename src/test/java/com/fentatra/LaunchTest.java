/*
 * Tests cover the start-up path: registration on first run, then the welcome screen or the main
 * screen, with failures when the stub server is down. They also cover the main screen's tabs and
 * its popup menu. `splash` plays `InitActivity` until it finishes, and `next` reads which activity
 * it asked for. `StubServer.down` is static, so each test that sets it resets it in a `finally`
 * block.
 */
package com.fentatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.fentatra.fragment.TestListFragment;
import com.fentatra.fragment.TestPicListFragment;
import com.fentatra.fragment.TestWeiboListFragment;
import com.fentatra.ui.ActionActivity;
import com.fentatra.ui.InfoActivity;
import com.fentatra.ui.InitActivity;
import com.fentatra.ui.MainActivity;
import com.fentatra.ui.ReporterActivity;
import com.fentatra.ui.SettingActivity;
import com.fentatra.utli.MyPerfHelper;
import com.fentatra.zxing.CaptureActivityPortrait;
import com.palmtrends.push.PushService;
import com.utils.cache.PerfHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {
	/** Plays the splash until it closes. */
	static InitActivity splash() {
		// Each round of `waitFor` moves the main looper clock on by 100 ms, so the splash's
		// delayed steps run without real waiting.
		InitActivity a = Robolectric.setupActivity(InitActivity.class);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return a.isFinishing();
		});
		return a;
	}

	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Returns null when nothing was started, which the failure tests compare against.
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void firstRunRegistersAndOpensWelcome() {
		InitActivity a = splash();
		// Registration on first run stores a user id beginning with `u`, starts `PushService`, and
		// opens the welcome screen.
		assertTrue(PerfHelper.getStringData("set_user").startsWith("u"));
		assertEquals(PushService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		Intent welcome = shadowOf(a).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), welcome.getComponent().getClassName());
		// The welcome intent is replayed to build `InfoActivity`. Its go button must open the main
		// screen and close the welcome screen.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, welcome).setup().get();
		info.findViewById(R.id.info_go).performClick();
		assertEquals(MainActivity.class.getName(), next(info));
		assertTrue(info.isFinishing());
	}

	@Test
	public void laterRunOpensMain() {
		// `PerfHelper` gets the application before the `setInfo` calls, since no activity has
		// started yet in this test.
		PerfHelper.getPerferences(RuntimeEnvironment.getApplication());
		// A stored user plus the `P_SECOND` flag count as a later run. The splash must go straight
		// to main and keep `u7` rather than register again.
		PerfHelper.setInfo("set_user", "u7");
		MyPerfHelper.setInfo(MyPerfHelper.P_SECOND, true);
		assertEquals(MainActivity.class.getName(), next(splash()));
		assertEquals("u7", PerfHelper.getStringData("set_user"));
	}

	@Test
	public void failedRegistrationClosesWithToast() {
		// With the server down, registration fails. The splash must close with the network error
		// toast and start nothing.
		StubServer.down = true;
		try {
			InitActivity a = splash();
			assertEquals(null, next(a));
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		} finally {
			StubServer.down = false;
		}
	}

	@Test
	public void firstRunWithoutPartsClosesWithToast() {
		InitActivity a = Robolectric.setupActivity(InitActivity.class);
		// The server goes down only after registration has stored its user. The failure then hits
		// the requests made after registration, and the splash still closes with the network error
		// toast.
		waitFor(() -> PerfHelper.getStringData("set_user").startsWith("u"));
		StubServer.down = true;
		try {
			waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return a.isFinishing();
			});
			assertEquals(null, next(a));
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		} finally {
			StubServer.down = false;
		}
	}

	@Test
	public void introFromSettingsCloses() {
		// Started with no intent from the splash, the welcome screen's button just closes it and
		// opens nothing.
		InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
		info.findViewById(R.id.info_go).performClick();
		assertEquals(null, next(info));
		assertTrue(info.isFinishing());
	}

	@Test
	public void tabsSwapFragmentsAndPopupOpensScreens() {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// The first tab's fragment is in place after the initial idle.
		assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TestListFragment);
		int[] tabs = { R.id.main_part2, R.id.main_part3, R.id.main_part4 };
		Class<?>[] frags = { TestListFragment.class, TestPicListFragment.class, TestWeiboListFragment.class };
		// Each tab click replaces the fragment in `R.id.content`. Idling lets the transaction
		// commit before the check; the second tab also uses `TestListFragment`.
		for (int i = 0; i < tabs.length; i++) {
			m.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(frags[i], m.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
		}
		// After the last tab, tab 4 shows its highlighted image and tab 3 is back to its normal
		// one.
		assertEquals(R.drawable.main_part4_h, shadowOf(((android.widget.ImageView) m.findViewById(R.id.main_part4)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.main_part_3_n, shadowOf(((android.widget.ImageView) m.findViewById(R.id.main_part3)).getDrawable()).getCreatedFromResId());
		int[] entries = { R.id.pop_part_1, R.id.pop_part_2, R.id.pop_part_3, R.id.pop_part_4 };
		Class<?>[] screens = { ReporterActivity.class, ActionActivity.class, CaptureActivityPortrait.class, SettingActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// The popup is opened again each round because the entry tapped in the round before
			// closed it.
			m.findViewById(R.id.setting_btn).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			pop.getContentView().findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), next(m));
			assertTrue(!pop.isShowing());
		}
	}
}
