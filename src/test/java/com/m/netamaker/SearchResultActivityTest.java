package com.m.netamaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m.netamaker.activity.SearchResultActivity;
import com.m.netamaker.utils.FilterPopup;
import com.m.netamaker.utils.NMVolatileMemory;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J3 home list, J4 filter and J14 errors, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest extends RegisteredInPunjab {

	static LinearLayout rows(Activity activity) {
		return (LinearLayout) activity.findViewById(R.id.search_res_act_result_container);
	}

	static SearchResultActivity loadedHome() {
		SearchResultActivity home = Robolectric.setupActivity(SearchResultActivity.class);
		waitFor(() -> rows(home).getChildCount() > 0);
		return home;
	}

	private void pick(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Opens the constituency list once the chosen state's constituencies have loaded. */
	private static void openConstituencies(FilterPopup filter) {
		View constituency = filter.findViewById(R.id.alert_filter_contst_drpdwn);
		waitFor(() -> {
			constituency.performClick();
			return ShadowAlertDialog.getLatestAlertDialog().isShowing();
		});
	}

	@Test
	public void listsTheStoredStatesPoliticians() {
		SearchResultActivity home = loadedHome();
		assertEquals(5, rows(home).getChildCount());
		assertEquals("Punjab", text(home, R.id.base_act_header_text));
		View first = rows(home).getChildAt(0);
		assertEquals("Gurpreet Sandhu", text(first, R.id.search_result_neta_name));
		assertEquals("AMRITSAR", text(first, R.id.search_result_neta_place));
		assertEquals("PEOPLESFRONT", text(first, R.id.search_result_neta_party));
		assertEquals("6.5", text(first, R.id.search_result_neta_rating));
		ImageView symbol = (ImageView) first.findViewById(R.id.search_result_neta_symbol);
		waitFor(() -> ((BitmapDrawable) symbol.getDrawable()).getBitmap());

		// a later config fetch is served from the cache on disk, with the server gone
		NMVolatileMemory.confiqWraper = null;
		backend.stop();
		backend = null;
		home.findViewById(R.id.base_act_filter).performClick();
		next(home, FilterPopup.class);
	}

	@Test
	public void filterReloadsTheList() {
		SearchResultActivity home = loadedHome();
		home.findViewById(R.id.base_act_filter).performClick();
		Intent filterIntent = next(home, FilterPopup.class);
		FilterPopup filter = Robolectric.buildActivity(FilterPopup.class, filterIntent).setup().get();

		filter.findViewById(R.id.filter_ok_btn).performClick();
		assertEquals(View.VISIBLE, filter.findViewById(R.id.alert_filter_error_text).getVisibility());

		filter.findViewById(R.id.alert_filter_state_drpdwn).performClick();
		pick(2);
		assertEquals("Punjab", text(filter, R.id.alert_filter_state_drpdwn));
		openConstituencies(filter);
		pick(1);
		filter.findViewById(R.id.alert_filter_const_drpdwn).performClick();
		pick(0);
		filter.findViewById(R.id.alert_filter_party_drpdwn).performClick();
		pick(2);
		filter.findViewById(R.id.filter_ok_btn).performClick();
		assertTrue(filter.isFinishing());

		shadowOf(home).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		waitFor(() -> rows(home).getChildCount() == 1);
		assertEquals("Harleen Kaur", text(rows(home).getChildAt(0), R.id.search_result_neta_name));
	}

	@Test
	public void emptyResultShowsNoResults() {
		SearchResultActivity home = loadedHome();
		home.findViewById(R.id.base_act_filter).performClick();
		Intent filterIntent = next(home, FilterPopup.class);
		Intent result = new Intent().putExtra("FILTERED_STATE_ID", "4").putExtra("FILTERED_PARTY_ID", "PeoplesFront");
		shadowOf(home).receiveResult(filterIntent, Activity.RESULT_OK, result);
		assertEquals(Arrays.asList("No results"), alertLines(home));
		assertEquals(0, rows(home).getChildCount());
	}

	@Test
	public void filterForgetsTheConstituencyOfAnEarlierState() {
		SearchResultActivity home = loadedHome();
		home.findViewById(R.id.base_act_filter).performClick();
		FilterPopup filter = Robolectric.buildActivity(FilterPopup.class, next(home, FilterPopup.class)).setup().get();
		filter.findViewById(R.id.alert_filter_state_drpdwn).performClick();
		pick(1);
		openConstituencies(filter);
		pick(0);
		assertEquals("Kochi ", text(filter, R.id.alert_filter_contst_drpdwn));
		filter.findViewById(R.id.alert_filter_state_drpdwn).performClick();
		pick(2);
		filter.findViewById(R.id.filter_ok_btn).performClick();
		assertNull(shadowOf(filter).getResultIntent().getStringExtra("FILTERED_CONST_ID"));
	}

	@Test
	public void errorsShowTheMessage() {
		prefs().cacheDataToPref("USER_ID", "unknown");
		SearchResultActivity refused = Robolectric.setupActivity(SearchResultActivity.class);
		assertEquals(Arrays.asList("Unknown user key."), alertLines(refused));

		backend.stop();
		backend = null;
		SearchResultActivity offline = Robolectric.setupActivity(SearchResultActivity.class);
		assertEquals(Arrays.asList(NO_CONNECTION), alertLines(offline));
	}

	static final String NO_CONNECTION = "Please check your Internet Connection.";
}
