/*
 * Drives the splash screen FirstAty in two network states. Offline, it must show a dialog with its
 * two button labels. Online, it must load settings into StaticData, start FirstGuideAty and finish
 * itself.
 */
package com.ralvirio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.elrezo.android.R;
import com.ralvirio.android.activity.FirstAty;
import com.ralvirio.android.activity.FirstGuideAty;
import com.ralvirio.android.data.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends AppTest {

	@Test
	public void splashOfflineShowsNetworkDialog() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(ConnectivityManager.class);
		// A null active network is how the splash sees being offline. setup() runs the whole
		// lifecycle, so the dialog is already up when it is read.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(FirstAty.class).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("去设置", ((TextView) dialog.getWindow().findViewById(R.id.tv_ok_net)).getText().toString());
		assertEquals("退出", ((TextView) dialog.getWindow().findViewById(R.id.tv_cancel_net)).getText().toString());
	}

	@Test
	public void splashOnlineLoadsSettingsThenOpensGuide() {
		ActivityController<FirstAty> c = Robolectric.buildActivity(FirstAty.class).setup();
		// FirstGuideAty starts only after the settings request returns, so the test waits for the
		// started intent instead of reading it right after setup.
		await(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(FirstGuideAty.class.getName(), next.getComponent().getClassName());
		assertTrue(c.get().isFinishing());
		assertEquals("10", StaticData.UPDATE_TIME);
		assertTrue(StaticData.HELP_URL.startsWith("http://"));
	}
}
