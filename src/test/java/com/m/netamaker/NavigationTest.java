/*
 * Robolectric tests for opening a politician's details from a list, the featured list, the bottom
 * menu and the exit confirmation. openDetails clicks a list row and returns the details activity
 * it starts; DetailsActionsTest reuses it. tabColour and menuIcon read a view's background, which
 * tells selected tabs and active menu icons apart.
 */
package com.m.netamaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.m.netamaker.activity.CompareActivity;
import com.m.netamaker.activity.FeaturedActivity;
import com.m.netamaker.activity.ProductDetailsActivity;
import com.m.netamaker.activity.SearchResultActivity;
import com.m.netamaker.utils.AlertPopUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J5 politician details, J9 featured and J13 menu and exit. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends RegisteredInPunjab {

	/**
	 * Package-visible so other tests can share it; row is 0-based, so 1 opens the second row.
	 */
	static ProductDetailsActivity openDetails(Activity list, int row) {
		SearchResultActivityTest.rows(list).getChildAt(row).performClick();
		return open(list, ProductDetailsActivity.class);
	}

	/**
	 * Casts the background to ColorDrawable, so a tab whose background is an image would throw
	 * ClassCastException here.
	 */
	private static int tabColour(Activity activity, int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	private static int menuIcon(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void rowOpensDetailsWithTabs() {
		ProductDetailsActivity details = openDetails(SearchResultActivityTest.loadedHome(), 1);
		assertEquals("Harleen Kaur", text(details, R.id.base_act_header_text));
		ViewPager pager = (ViewPager) details.findViewById(R.id.description_act_pager);
		// The selected tab is the one coloured steady_gray, and the others must differ from it.
		int selected = details.getResources().getColor(R.color.steady_gray);
		assertEquals(selected, tabColour(details, R.id.description_act_info_tab));

		details.findViewById(R.id.description_act_review_tab).performClick();
		waitFor(() -> pager.getCurrentItem() == 2);
		assertEquals(selected, tabColour(details, R.id.description_act_review_tab));
		assertFalse(selected == tabColour(details, R.id.description_act_info_tab));
		// Moving the pager directly, not clicking a tab, must also move the highlight.
		pager.setCurrentItem(1, true);
		assertEquals(selected, tabColour(details, R.id.description_act_rate_tab));
		assertFalse(selected == tabColour(details, R.id.description_act_review_tab));

		details.findViewById(R.id.base_act_back).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void featuredListsTheTopTenBestFirst() {
		SearchResultActivity home = SearchResultActivityTest.loadedHome();
		home.findViewById(R.id.base_act_menu_rate).performClick();
		FeaturedActivity featured = open(home, FeaturedActivity.class);
		// Featured shows ten rows, with the highest score first.
		waitFor(() -> SearchResultActivityTest.rows(featured).getChildCount() == 10);
		assertEquals("Harleen Kaur", text(SearchResultActivityTest.rows(featured).getChildAt(0), R.id.search_result_neta_name));
		assertEquals("Meera Nair", text(SearchResultActivityTest.rows(featured).getChildAt(1), R.id.search_result_neta_name));
		assertEquals(R.drawable.menu_rate_active_icon, menuIcon(featured, R.id.base_act_menu_rate));
		assertEquals("Meera Nair", text(openDetails(featured, 1), R.id.base_act_header_text));
	}

	@Test
	public void menuOpensScreenHighlightedAndClosesOthers() {
		SearchResultActivity home = SearchResultActivityTest.loadedHome();
		assertEquals(R.drawable.menu_home_active_icon, menuIcon(home, R.id.base_act_menu_home));
		home.findViewById(R.id.base_act_menu_compare).performClick();
		CompareActivity compare = open(home, CompareActivity.class);
		// Opening compare from the menu finishes home. Compare highlights its own icon while the
		// home icon shows as normal.
		assertTrue(home.isFinishing());
		assertEquals(R.drawable.menu_compare_activel_icon, menuIcon(compare, R.id.base_act_menu_compare));
		assertEquals(R.drawable.menu_home_normal_icon, menuIcon(compare, R.id.base_act_menu_home));
	}

	private AlertPopUp askToExit(Activity main) {
		main.onBackPressed();
		AlertPopUp popup = open(main, AlertPopUp.class);
		// A visible cancel button marks the popup as a yes-or-no question rather than a plain
		// notice.
		assertEquals(View.VISIBLE, popup.findViewById(R.id.alert_cancel_btn_layout).getVisibility());
		return popup;
	}

	@Test
	public void backAsksToExitAndOkLeaves() {
		SearchResultActivity home = SearchResultActivityTest.loadedHome();
		AlertPopUp popup = askToExit(home);
		Intent asked = popup.getIntent();
		popup.findViewById(R.id.alert_cancel_btn).performClick();
		shadowOf(home).receiveResult(asked, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		// Cancel is fed back to home, which must stay open.
		assertFalse(home.isFinishing());

		popup = askToExit(home);
		asked = popup.getIntent();
		popup.findViewById(R.id.alert_ok_btn).performClick();
		shadowOf(home).receiveResult(asked, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		assertTrue(home.isFinishing());
		Intent exit = next(home, SearchResultActivity.class);
		// OK finishes home and starts SearchResultActivity again with an exit intent; building
		// that activity shows that it finishes at once.
		assertTrue(Robolectric.buildActivity(SearchResultActivity.class, exit).setup().get().isFinishing());
	}
}
