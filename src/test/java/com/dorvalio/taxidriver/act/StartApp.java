/*
 * Follows the chain of screens the app opens on its own. After printing a screen it idles the main
 * looper in 100 ms steps, up to 50 times, until that activity has started another. It then builds
 * and sets up the next activity from the same intent. The walk stops when no activity is started,
 * or after 10 screens.
 */
package com.dorvalio.taxidriver.act;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/**
 * The start command (see README), not a test: surefire runs it only when named. Starts the launcher
 * activity under Robolectric and prints each screen it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Every media source reports a 500 ms duration and no preparation delay, so screens that
		// play sound can run under ShadowMediaPlayer.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Activity activity = Robolectric.setupActivity(welcome.class);
		for (int screens = 0; activity != null && screens < 10; screens++) {
			System.out.println("== " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView());
			Intent next = null;
			// Waiting is bounded at 50 rounds, about 5 s of looper time, so a screen that never
			// moves on ends the walk.
			for (int i = 0; i < 50 && next == null; i++) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				// The real sleep gives background threads time to post their results to the main
				// looper.
				Thread.sleep(20);
				next = shadowOf(activity).getNextStartedActivity();
			}
			// The next activity's class is loaded by name from the intent's component.
			activity = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private static void print(View view) {
		// A hidden view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Only views with a positive id have a resource name; all other views print an empty
			// name.
			String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
			System.out.println("  " + view.getClass().getSimpleName() + " " + name + ": " + text.getText()
					+ (text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : ""));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
