package com.fentatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fentatra.ui.InfoActivity;
import com.fentatra.ui.InitActivity;
import com.fentatra.ui.MainActivity;
import com.palmtrends.push.PushService;
import com.utils.cache.PerfHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {
	/** Plays the splash until it has opened its next screen. */
	static Intent launch(ActivityController<InitActivity> c) {
		ShadowActivity sa = shadowOf(c.get());
		waitFor(() -> {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			return sa.getNextStartedActivity() != null || c.get().isFinishing();
		});
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstRunRegistersAndOpensWelcome() {
		ActivityController<InitActivity> c = Robolectric.buildActivity(InitActivity.class).setup();
		ShadowActivity sa = shadowOf(c.get());
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return c.get().isFinishing();
		});
		assertTrue(PerfHelper.getStringData("set_user").startsWith("u"));
		Intent push = sa.getNextStartedService();
		assertEquals(PushService.class.getName(), push.getComponent().getClassName());
		Intent next = sa.getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("welcome", next.getStringExtra("from"));
	}
}
