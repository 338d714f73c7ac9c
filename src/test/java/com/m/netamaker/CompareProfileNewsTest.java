/*
 * Robolectric tests for the compare screen, the user profile and the news screen, run as the user
 * that RegisteredInPunjab sets up. Each test starts an activity and waits until its asynchronous
 * loads have filled the views. It then clicks and checks the text, visibility and counts that the
 * seeded backend data should give. get fetches a URL outside the app: one test uses it to change
 * backend state before a screen loads, another to read the page a WebView was sent to.
 */
package com.m.netamaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.netamaker.activity.CompareActivity;
import com.m.netamaker.activity.ComparisonResultActivity;
import com.m.netamaker.activity.MyProfileActivity;
import com.m.netamaker.activity.NewsWebviewActivity;
import com.m.netamaker.utils.FilterPopup;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10 compare, J11 my profile and J12 news, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CompareProfileNewsTest extends RegisteredInPunjab {

	/**
	 * The row index is 0-based over the list from SearchResultActivityTest; a row not yet loaded
	 * gives a null child, and the lookup then throws.
	 */
	private static View box(Activity compare, int row) {
		return SearchResultActivityTest.rows(compare).getChildAt(row).findViewById(R.id.compare_search_check_box_lay);
	}

	private static int submitVisibility(Activity compare) {
		return compare.findViewById(R.id.compare_submit_btn).getVisibility();
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void compareTicksAndShowsOneCellEach() {
		CompareActivity compare = Robolectric.setupActivity(CompareActivity.class);
		waitFor(() -> SearchResultActivityTest.rows(compare).getChildCount() == 5);
		box(compare, 0).performClick();
		// One tick is not enough to compare, so submit stays GONE until the second tick.
		assertEquals(View.GONE, submitVisibility(compare));
		box(compare, 1).performClick();
		assertEquals(View.VISIBLE, submitVisibility(compare));
		box(compare, 2).performClick();
		box(compare, 3).performClick();
		// With rows 0 to 3 ticked, the fifth box turns INVISIBLE, a cap of four. Unticking row 3
		// leaves three ticked and brings it back.
		assertEquals(View.INVISIBLE, box(compare, 4).getVisibility());
		assertEquals(R.drawable.check_box_tick, shadowOf(((TextView) box(compare, 3)
				.findViewById(R.id.compare_search_check_box)).getCompoundDrawables()[0]).getCreatedFromResId());
		box(compare, 3).performClick();
		assertEquals(View.VISIBLE, box(compare, 4).getVisibility());

		compare.findViewById(R.id.compare_submit_btn).performClick();
		ComparisonResultActivity result = open(compare, ComparisonResultActivity.class);
		int filled = 0;
		for (int id : new int[] {R.id.compare_result_top_left, R.id.compare_result_top_right,
				R.id.compare_result_bottom_left, R.id.compare_result_bottom_right}) {
			filled += ((LinearLayout) result.findViewById(id)).getChildCount();
		}
		// Rows 0, 1 and 2 stay ticked, so exactly three of the four result cells get a child.
		assertEquals(3, filled);
		// Cell order is not assumed: the loop keeps the filled cell whose name matches. If none
		// does, gill stays null and the next assertion throws.
		View gill = null;
		for (int id : new int[] {R.id.compare_result_top_left, R.id.compare_result_top_right, R.id.compare_result_bottom_left}) {
			View cell = ((LinearLayout) result.findViewById(id)).getChildAt(0);
			if ("Baldev Gill".equals(text(cell, R.id.compare_result_product_name))) {
				gill = cell;
			}
		}
		assertEquals("Patiala ", text(gill, R.id.compare_result_place));
		assertEquals("2", text(gill, R.id.compare_result_overal_rate));
		assertEquals("1 reviews", text(gill, R.id.compare_result_review_count));
		LinearLayout assessments = (LinearLayout) gill.findViewById(R.id.compare_result_assesmemt_container);
		assertEquals(9, assessments.getChildCount());
		assertEquals("Law and order", text(assessments.getChildAt(0), R.id.compare_result_assesment_name));
		// Of the nine assessment rows, the first has no score and shows NA, and the eighth shows
		// 2.
		assertEquals("NA", text(assessments.getChildAt(0), R.id.compare_result_assesment_value));
		assertEquals("2", text(assessments.getChildAt(7), R.id.compare_result_assesment_value));
	}

	@Test
	public void compareFilterReloadsTheList() {
		CompareActivity compare = Robolectric.setupActivity(CompareActivity.class);
		waitFor(() -> SearchResultActivityTest.rows(compare).getChildCount() == 5);
		compare.findViewById(R.id.base_act_filter).performClick();
		Intent filterIntent = next(compare, FilterPopup.class);
		// The filter popup itself is not run; its result is fed back with state id 2. After that
		// the header reads Kerala and the list reloads to four rows.
		shadowOf(compare).receiveResult(filterIntent, Activity.RESULT_OK, new Intent().putExtra("FILTERED_STATE_ID", "2"));
		waitFor(() -> "Kerala".equals(text(compare, R.id.base_act_header_text)));
		assertEquals(4, SearchResultActivityTest.rows(compare).getChildCount());
	}

	@Test
	public void myProfileShowsUserAndFavourites() throws Exception {
		MyProfileActivity empty = Robolectric.setupActivity(MyProfileActivity.class);
		waitFor(() -> empty.findViewById(R.id.my_prof_recent_act_lay).getVisibility() == View.VISIBLE);
		assertEquals("Seed Voter", text(empty, R.id.my_prof_user_name));
		assertEquals("seed.voter@example.org", text(empty, R.id.my_prof_email));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.my_prof_no_activities_info).getVisibility());

		get("https://www.app-backend.example/webservices/addfav_likes.php?key=s1&politicianId=103&action=favourite");
		MyProfileActivity profile = Robolectric.setupActivity(MyProfileActivity.class);
		LinearLayout recent = (LinearLayout) profile.findViewById(R.id.my_prof_act_recnt_actv_container);
		waitFor(() -> recent.getChildCount() == 1);
		assertEquals(View.GONE, profile.findViewById(R.id.my_prof_no_activities_info).getVisibility());
		assertEquals("Added", text(recent, R.id.my_prof_recent_act_activity));
		// The date is checked by pattern only (two-digit day, three-letter month, four-digit year,
		// hours and minutes), so the test does not depend on when it ran.
		assertTrue(text(recent, R.id.my_prof_recent_act_activity_date).matches("\\d\\d-[A-Z][a-z]{2}-\\d{4} \\d\\d:\\d\\d"));
		assertEquals("Meera Nair to favourites", text(recent, R.id.my_prof_recent_act_activity_desc));
	}

	@Test
	public void newsLoadsThePageTheBackendServes() throws Exception {
		NewsWebviewActivity news = Robolectric.setupActivity(NewsWebviewActivity.class);
		// The WebView is checked by the address it was last asked to load; that address is then
		// fetched to confirm its content.
		String url = shadowOf((WebView) news.findViewById(R.id.news_webview)).getLastLoadedUrl();
		assertEquals("https://www.app-backend.example/mobilezing.php", url);
		assertTrue(get(url).contains("Harleen Kaur"));
	}
}
