/*
 * Tests cover the push service and the home screen. `startPush` runs one pass of `PushService`
 * until it stops itself. The push test then counts the notifications that pass posts; the home
 * test replays the intents started by the part button and by home list clicks.
 */
package com.fentatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.fentatra.fragment.TestPicListFragment;
import com.fentatra.ui.ArticleActivity;
import com.fentatra.ui.HomeActivity;
import com.fentatra.ui.ImageDetailActivity;
import com.fentatra.ui.InitActivity;
import com.fentatra.ui.MainActivity;
import com.palmtrends.push.PushService;
import com.utils.cache.PerfHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushHomeTest extends AppTestBase {
	static void startPush() {
		// Creates the service and delivers one start command, then waits for the service to stop
		// itself, ending its pass.
		ServiceController<PushService> c = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
	}

	@Test
	public void newMessagesAreNotifiedOnce() {
		PerfHelper.setInfo("set_user", "u1");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		startPush();
		// The first pass posts two notifications, whose tap opens `InitActivity`.
		assertEquals(2, shadowOf(nm).size());
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(InitActivity.class.getName(), open.getComponent().getClassName());
		nm.cancelAll();
		// After the notifications are cleared, a second pass with the same messages must post
		// none.
		startPush();
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void homeOpensPartAndItems() {
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
		h.findViewById(R.id.main_part3).performClick();
		Intent part = shadowOf(h).getNextStartedActivity();
		// The part button passes its own view id as the `type` extra, which `MainActivity` turns
		// into the picture fragment.
		assertEquals(R.id.main_part3, part.getIntExtra("type", 0));
		MainActivity m = Robolectric.buildActivity(MainActivity.class, part).setup().get();
		assertTrue(m.frag instanceof TestPicListFragment);
		ListView list = h.findViewById(R.id.home_list);
		// The home list gets its adapter only after loading, so clicks wait for it.
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(0);
		assertEquals(ArticleActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).performItemClick(1);
		Intent pic = shadowOf(h).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), pic.getComponent().getClassName());
		// The picture item opens the viewer with a list of two items in `current_items`.
		assertEquals(2, ((List<?>) pic.getSerializableExtra("current_items")).size());
	}
}
