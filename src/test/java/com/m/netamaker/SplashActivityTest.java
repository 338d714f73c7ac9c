package com.m.netamaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.m.netamaker.activity.RegistrationActivity;
import com.m.netamaker.activity.SearchResultActivity;
import com.m.netamaker.activity.SplashActivity;
import com.m.netamaker.utils.AppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the launcher hands over to registration or to the home list. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends TestSupport {

	private Intent nextScreen(SplashActivity splash) {
		return waitFor(() -> shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void tapWithoutUserOpensRegistration() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(RegistrationActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
	}

	@Test
	public void waitWithStoredUserOpensHomeList() {
		new AppPreference(RuntimeEnvironment.getApplication(), "NetaMaker").cacheDataToPref("USER_ID", "k1");
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		assertEquals(SearchResultActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
	}

	@Test
	public void backDuringSplashGoesNowhere() throws InterruptedException {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		splash.onBackPressed();
		Thread.sleep(3500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
