/*
 * Drives the app end to end under Robolectric against the stub server: it launches InitActivity,
 * advances the main looper until that activity starts another, and opens that one. It then follows
 * info_go once if the screen has it. Once each screen settles, the visible texts in its view tree
 * are printed. The last screen is measured at 480 by 800, drawn into a bitmap and saved as PNG.
 */
package com.fentatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentatra.ui.InitActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.StubServer;

/**
 * Starts the app as a user would: the stub server, then the launcher (InitActivity) under
 * Robolectric, through the splash into each screen it opens. Prints what each screen shows and
 * writes a picture of the main screen to target/main-screen.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity a = Robolectric.setupActivity(InitActivity.class);
		print(a);
		Intent next = null;
		// Up to 200 rounds, each advancing the looper 100 ms and sleeping 20 ms for real, wait for
		// the splash to start the next screen; if it never does, next stays null and getComponent
		// below throws.
		for (int i = 0; i < 200 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(a).getNextStartedActivity();
			// The real sleep gives background threads, such as network loads, time to post back to
			// the main looper.
			Thread.sleep(20);
		}
		// The started intent is passed to a new controller so the next activity gets its extras.
		a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		settle(a);
		View go = a.findViewById(R.id.info_go);
		if (go != null) {
			go.performClick();
			next = shadowOf(a).getNextStartedActivity();
			a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			settle(a);
		}
		View root = a.getWindow().getDecorView();
		// Exact specs fix the drawing at 480 by 800 pixels, whatever Robolectric's display size
		// is.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/main-screen.png");
	}

	/** Lets the screen's loads finish, then prints it. */
	static void settle(Activity a) throws Exception {
		// 40 rounds of 50 ms of looper time plus 50 ms of real sleep give loads about two seconds
		// to arrive.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		print(a);
	}

	static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		print(a.getWindow().getDecorView(), "  ");
	}

	static void print(View v, String indent) {
		// Invisible and gone views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts print nothing, and children keep the same indent, so the output is a flat
		// list.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
