/*
 * Drives the app from its first activity to MainAty by following each activity start in turn,
 * building the next activity from the recorded intent and tapping the start button on the welcome
 * pager where one appears. Once tv_five_main shows text, it prints every visible text in the
 * window and saves a PNG of it.
 */
package com.ralvirio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrezo.android.R;
import com.ralvirio.android.activity.FirstAty;
import com.ralvirio.android.activity.MainAty;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app as its host does, against the server stand-in, from the splash through
 * the guide to the main screen; prints the texts the screen shows and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		// Robolectric records started activities without launching them, so each hop is built by
		// hand from the intent the previous activity recorded.
		Activity current = Robolectric.buildActivity(FirstAty.class).setup().get();
		while (!(current instanceof MainAty)) {
			final Activity a = current;
			await(() -> shadowOf(a).peekNextStartedActivity() != null);
			Intent next = shadowOf(a).getNextStartedActivity();
			System.out.println("-> " + next.getComponent().getShortClassName());
			// The class is loaded by name from the intent's component, and the intent is passed on
			// so the new activity gets its extras.
			current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			// An activity without this pager gets null here and skips the step.
			ViewPager guide = (ViewPager) current.findViewById(R.id.viewPager_welcome);
			if (guide != null) {
				// ViewPager keeps views only for pages near the current one, so jumping to page 3
				// brings the later pages into its children, where the start button is searched
				// for.
				guide.setCurrentItem(3);
				for (int i = 0; i < guide.getChildCount(); i++) {
					View start = guide.getChildAt(i).findViewById(R.id.img_start_app);
					if (start != null) {
						start.performClick();
					}
				}
			}
		}
		final Activity main = current;
		await(() -> ((TextView) main.findViewById(R.id.tv_five_main)).getText().length() > 0);
		settle(3000);
		View root = main.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("Screen texts:" + texts);
		// The bitmap takes the decor view's laid-out size, and createBitmap throws if the width or
		// height is zero.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, and the target folder must already exist
		// because FileOutputStream does not create it.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	private static void collect(View v, StringBuilder texts) {
		// A view that is not VISIBLE is skipped along with all its children, and a TextView with
		// empty text adds nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
