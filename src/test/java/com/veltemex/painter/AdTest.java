/*
 * Checks the ad setting reached from AtMain's menu. It covers which choice the selector shows
 * first, that Cancel stores nothing, and that OK restarts the app with the banner at the top. It
 * also checks that an interstitial shown on destroy is counted once per day of the month. Each
 * test starts from Painter.start, which resets AtMain's static state.
 */
package com.veltemex.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

	/**
	 * Relies on the menu click leaving the selector as the newest dialog.
	 */
	private Dialog openSelector(AtMain main) {
		shadowOf(main).clickMenuItem(R.id.action_ad_settings);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void topChosenWithOkRestartsWithBannerAboveToolbar() {
		AtMain main = Painter.start();
		Dialog selector = openSelector(main);
		// With no stored ad_type, the bottom banner is the one checked.
		assertTrue(((RadioButton) selector.findViewById(R.id.rBtn_ad_bottom)).isChecked());
		selector.findViewById(R.id.rBtn_ad_inter).performClick();
		selector.findViewById(R.id.button_cancel_selector).performClick();
		// Cancel must drop the interstitial choice: no ad_type key is written and no restart is
		// started.
		assertFalse(main.getSharedPreferences("pref_ad_type", Context.MODE_PRIVATE).contains("ad_type"));
		assertNull(shadowOf(main).getNextStartedActivity());

		selector = openSelector(main);
		selector.findViewById(R.id.rBtn_ad_top).performClick();
		selector.findViewById(R.id.button_ok_selector).performClick();
		Intent restart = shadowOf(main).getNextStartedActivity();
		// OK restarts AtMain in a new task, so the next layout is built from scratch out of the
		// stored choice.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

		AtMain top = Robolectric.buildActivity(AtMain.class, restart).setup().get();
		DisplayMetrics metrics = top.getResources().getDisplayMetrics();
		// The banner moves 50dp from the bottom to the top. The board now starts at 146dp rather
		// than the 96dp of AtMainTest, and it ends at the bottom edge of the screen.
		assertEquals(146 * metrics.density, AtMain.startPoint.y, 0);
		assertEquals(metrics.heightPixels, AtMain.endPoint.y, 0);
		ViewGroup screen = (ViewGroup) ((ViewGroup) top.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(top.findViewById(R.id.adView), screen.getChildAt(0));
	}

	@Test
	public void interstitialShownOnDestroyRecordsDayAndNextStartLoadsNone() {
		SharedPreferences pref = Painter.start().getSharedPreferences("pref_ad_type", Context.MODE_PRIVATE);
		pref.edit().putInt("ad_type", AtMain.AD_INTER).apply();

		ActivityController<AtMain> first = Robolectric.buildActivity(AtMain.class).setup();
		assertNull(first.get().findViewById(R.id.adView));
		// Interstitial mode shows no banner but prepares an interstitial.
		assertNotNull(ReflectionHelpers.getField(first.get(), "interstitial"));
		first.pause().stop().destroy();
		// Destroy stores today's day of the month, so a second start on the same day loads no
		// interstitial.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), pref.getInt("day_in_month", 0));

		AtMain second = Robolectric.buildActivity(AtMain.class).setup().get();
		assertNull(ReflectionHelpers.getField(second, "interstitial"));
	}
}
