/*
 * Shows the splash layout for up to three seconds, or less if the screen is touched, then opens
 * the search screen when a user id is saved and the registration screen otherwise. A background
 * thread waits on its own monitor, and onTouchEvent wakes it early with notifyAll.
 */
package com.m.netamaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.m.netamaker.R;
import com.m.netamaker.utils.AppConstants;
import com.m.netamaker.utils.AppPreference;

public class SplashActivity extends Activity {
	
	/**
	 * Milliseconds the splash thread waits when the screen is not touched.
	 */
	private final int splashTime = 3000;
	private Thread splashThread = null;
	private boolean isBackPressed = false;
	private AppPreference preference = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		preference = new AppPreference(this, AppConstants.PREF_FILE_NAME);
		splashThread = new Thread(){
			@Override
			public void run() {
				try {
					synchronized (this) {
						// Waits on the thread object itself, the same monitor onTouchEvent
						// notifies.
						wait(splashTime);
					}
					
				}catch (InterruptedException ie) {
					ie.printStackTrace();
				} finally {
					finish();
					// Skipped after back or a rotation. The finally block still finishes the
					// splash, even when the wait is interrupted.
					if(!isBackPressed)
						navigateToNextScreen();
				}
			}
		};
		splashThread.start();
	}

	protected void navigateToNextScreen() {
		// Any saved user id counts, including an empty string; only a missing value leads to
		// registration.
		String currentRegMode = preference.fetchDataFromPref(AppConstants.USER_ID, null);
		if(null != currentRegMode) {
			Intent searchScreenIntent = new Intent(SplashActivity.this, SearchResultActivity.class);
			this.startActivity(searchScreenIntent);
			finish();
		} 
		else {
			Intent regScreenIntent = new Intent(SplashActivity.this, RegistrationActivity.class);
			this.startActivity(regScreenIntent);
			finish();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN wakes the thread; every event is consumed.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized(splashThread){
				splashThread.notifyAll();
			}
		}
		return true;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		isBackPressed = true;
	}
	@Override
	protected void onDestroy() {
		// A rotation makes a new splash with its own thread; this one must not navigate as well.
		if(isChangingConfigurations())
			isBackPressed = true;
		super.onDestroy();
	}
}
