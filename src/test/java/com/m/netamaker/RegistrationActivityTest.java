package com.m.netamaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.m.netamaker.activity.RegistrationActivity;
import com.m.netamaker.activity.SearchResultActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J2: registration against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest extends TestSupport {

	private RegistrationActivity fill(String name, String email, int statePick) {
		RegistrationActivity activity = Robolectric.setupActivity(RegistrationActivity.class);
		((EditText) activity.findViewById(R.id.reg_act_name)).setText(name);
		((EditText) activity.findViewById(R.id.reg_act_email)).setText(email);
		if (statePick >= 0) {
			activity.findViewById(R.id.reg_act_state_drpdwn).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(dialog).clickOnItem(statePick);
		}
		return activity;
	}

	@Test
	public void goodInputRegistersAndOpensHomeList() {
		RegistrationActivity activity = fill("Ann Lee", "ann.lee@example.org", 1);
		assertEquals("Kerala", text(activity, R.id.reg_act_state_drpdwn));
		assertEquals("2", prefs().fetchDataFromPref("STATE_ID"));
		activity.findViewById(R.id.reg_act_continue).performClick();
		next(activity, SearchResultActivity.class);
		assertEquals("1003", prefs().fetchDataFromPref("USER_ID"));
	}

	@Test
	public void badInputListsEachError() {
		RegistrationActivity activity = fill("", "not-an-email", -1);
		activity.findViewById(R.id.reg_act_continue).performClick();
		assertEquals(Arrays.asList(activity.getString(R.string.alert_enter_name),
				activity.getString(R.string.alert_enter_valid_email), activity.getString(R.string.alert_select_state)),
				alertLines(activity));
	}

	@Test
	public void refusalShowsTheRepliesMessage() {
		backend.stop();
		backend = null;
		RegistrationActivity activity = fill("Ann Lee", "ann+lee@example.org", 0);
		activity.findViewById(R.id.reg_act_continue).performClick();
		assertEquals(Arrays.asList(SearchResultActivityTest.NO_CONNECTION), alertLines(activity));
		assertEquals(null, prefs().fetchDataFromPref("USER_ID"));
	}
}
