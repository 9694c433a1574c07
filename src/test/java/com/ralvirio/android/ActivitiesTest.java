/*
 * Launches every activity declared in the app's package info, each with the same set of extras,
 * through Robolectric's full setup. It lets background work settle for each one, then fails once,
 * listing every activity that threw.
 */
package com.ralvirio.android;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivitiesTest extends AppTest {

	@Test
	public void everyActivityStartsWithItsCallersExtras() throws Exception {
		ActivityInfo[] all = context().getPackageManager().getPackageInfo(context().getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : all) {
			// the extras the points mall's adapters and pages send; the other screens read none they need
			Intent intent = new Intent().setClassName(context(), info.name).putExtra("ID", 1).putExtra("UID", 1)
					.putExtra("id", 1).putExtra("uid", 1).putExtra("integral", 50).putExtra("price", 9.9f)
					.putExtra("title", "奖品").putExtra("new_img", "http://www.app-server.example/img/p1.png")
					.putExtra("shop_state", "1");
			try {
				// Class.forName and asSubclass can throw for a declared name that is missing or is
				// not an Activity, and that is recorded like a failed launch.
				Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
				settle(300);
			} catch (Throwable e) {
				e.printStackTrace();
				failed.add(info.name + ": " + e);
			}
		}
		// The joined failures become the assertion message, so one run reports every failing
		// activity rather than stopping at the first.
		assertEquals(String.join("\n", failed), 0, failed.size());
	}
}
