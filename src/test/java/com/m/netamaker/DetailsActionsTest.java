/*
 * Robolectric tests for the like, dislike, favourite, rate and review actions on a politician's
 * details screen, which each test opens from the second row of the loaded home list. page switches
 * the pager to a tab and waits until that page's view exists, since the pager may not have built
 * it yet. The last test holds back every asynchronous request, destroys the screen, then runs the
 * requests to check that late replies start nothing.
 */
package com.m.netamaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.m.netamaker.activity.MyProfileActivity;
import com.m.netamaker.activity.ProductDetailsActivity;
import com.m.netamaker.utils.AddCommentPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J6 like, dislike and favourite, J7 rate and J8 review, on Harleen Kaur's details. */
@RunWith(RobolectricTestRunner.class)
public class DetailsActionsTest extends RegisteredInPunjab {

	/**
	 * Set before each test by openDetails; the last test replaces it with a fresh screen built
	 * from the same intent.
	 */
	private ProductDetailsActivity details = null;

	@Before
	public void openDetails() {
		details = NavigationTest.openDetails(SearchResultActivityTest.loadedHome(), 1);
	}

	/** The page the pager shows for a tab, once it is there. */
	private View page(int tab, int idInPage) {
		ViewPager pager = (ViewPager) details.findViewById(R.id.description_act_pager);
		pager.setCurrentItem(tab, false);
		return waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i).findViewById(idInPage) != null) {
					return pager.getChildAt(i);
				}
			}
			return null;
		});
	}

	@Test
	public void likeDislikeAndFavouriteCount() {
		// Like raises the shown count to 23, dislike to 2 and favourite to 12, each after its own
		// one-line alert; the figures follow from the seeded data.
		View info = page(0, R.id.desc_info_frag_like);
		info.findViewById(R.id.desc_info_frag_like).performClick();
		assertEquals(Arrays.asList("You like Harleen Kaur."), alertLines(details));
		assertEquals("23", text(info, R.id.neta_profile_product_likes_value));
		info.findViewById(R.id.desc_info_frag_dislike).performClick();
		assertEquals(Arrays.asList("You dislike Harleen Kaur."), alertLines(details));
		assertEquals("2", text(info, R.id.neta_profile_product_dislikes_value));
		info.findViewById(R.id.desc_info_frag_profile).performClick();
		assertEquals(Arrays.asList("Harleen Kaur is added to your favourites."), alertLines(details));
		assertEquals("12", text(info, R.id.neta_profile_product_favorite_value));

		details.findViewById(R.id.base_act_menu_profile).performClick();
		MyProfileActivity profile = open(details, MyProfileActivity.class);
		LinearLayout recent = (LinearLayout) profile.findViewById(R.id.my_prof_act_recnt_actv_container);
		waitFor(() -> recent.getChildCount() == 1);
		assertEquals("Harleen Kaur to favourites", text(recent, R.id.my_prof_recent_act_activity_desc));
	}

	@Test
	public void likeCountsOnTheInfoPageAfterTheOtherTabs() {
		// Visiting the review tab first has the pager build the other pages; the like count on the
		// info page must still update afterwards.
		page(2, R.id.desc_review_frag_comments_list);
		View info = page(0, R.id.desc_info_frag_like);
		info.findViewById(R.id.desc_info_frag_like).performClick();
		alertLines(details);
		assertEquals("23", text(info, R.id.neta_profile_product_likes_value));
	}

	@Test
	public void rateLocksTheRowsAndShowsTheNewFigures() {
		View rate = page(1, R.id.desc_rating_frag_rating_controller_container);
		LinearLayout rows = (LinearLayout) rate.findViewById(R.id.desc_rating_frag_rating_controller_container);
		assertEquals(10, rows.getChildCount());
		// Value labels sit in the row above their slider. Row 1's right slider at 75 shows 7.5 in
		// row 0, and row 3's left slider at 100 shows 10 in row 2.
		SeekBar lawAndOrder = (SeekBar) rows.getChildAt(1).findViewById(R.id.gray_text_rating_control_slider_left);
		// Row 1's left slider starts disabled at 90, a score this user already gave.
		assertFalse(lawAndOrder.isEnabled());
		assertEquals(90, lawAndOrder.getProgress());
		((SeekBar) rows.getChildAt(1).findViewById(R.id.gray_text_rating_control_slider_right)).setProgress(75);
		assertEquals("7.5", text(rows.getChildAt(0), R.id.gray_text_rating_control_rate_value_right));
		((SeekBar) rows.getChildAt(3).findViewById(R.id.gray_text_rating_control_slider_left)).setProgress(100);

		rate.findViewById(R.id.desc_rating_frag_rating_submit).performClick();
		assertEquals(Arrays.asList("Success"), alertLines(details));
		SeekBar womenSafety = (SeekBar) rows.getChildAt(1).findViewById(R.id.gray_text_rating_control_slider_right);
		// After submit, the moved slider is locked as well and keeps its 75.
		assertFalse(womenSafety.isEnabled());
		assertEquals(75, womenSafety.getProgress());
		assertEquals("10", text(rows.getChildAt(2), R.id.gray_text_rating_control_rate_value_left));
		// every open slider is posted, the unmoved ones at 0: this user has 9, 7.5, 10 and six zeros
		assertEquals("2.9", text(rate, R.id.product_score_progress_my_ratin_value));
		// The progress bar holds the same score times ten, so 2.9 becomes 29.
		assertEquals(29, ((ProgressBar) rate.findViewById(R.id.product_score_progress_bar)).getProgress());
		assertEquals("3.7", text(rate, R.id.neta_profile_product_avg_value2));
	}

	/**
	 * The details screen only records the intent, so the popup is built from it by hand.
	 */
	private AddCommentPopup commentPopup(View review) {
		review.findViewById(R.id.desc_review_frag_more).performClick();
		return Robolectric.buildActivity(AddCommentPopup.class, next(details, AddCommentPopup.class)).setup().get();
	}

	@Test
	public void reviewAddsACommentThroughThePopup() {
		View review = page(2, R.id.desc_review_frag_comments_list);
		LinearLayout comments = (LinearLayout) review.findViewById(R.id.desc_review_frag_comments_list);
		assertEquals(1, comments.getChildCount());

		AddCommentPopup popup = commentPopup(review);
		popup.findViewById(R.id.alert_comments_ok_btn).performClick();
		// An empty comment shows the error text and leaves the popup open.
		assertEquals(View.VISIBLE, popup.findViewById(R.id.alert_comments_error_text).getVisibility());
		assertFalse(popup.isFinishing());
		popup.findViewById(R.id.alert_comments_cancel_btn).performClick();
		// Cancel is handed back as a result; afterwards no alert or other activity may be started,
		// so cancelling must not post anything.
		shadowOf(details).receiveResult(popup.getIntent(), shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		waitFor(() -> true);
		assertNull(shadowOf(details).getNextStartedActivity());

		popup = commentPopup(review);
		((EditText) popup.findViewById(R.id.alert_comments_edit_field)).setText("Fixed the canal bridge.");
		popup.findViewById(R.id.alert_comments_ok_btn).performClick();
		assertTrue(popup.isFinishing());
		// RESULT_OK is passed explicitly. The posted comment becomes the second item and carries
		// the registered user's name.
		shadowOf(details).receiveResult(popup.getIntent(), Activity.RESULT_OK, shadowOf(popup).getResultIntent());
		assertEquals(Arrays.asList("Success"), alertLines(details));
		assertEquals(2, comments.getChildCount());
		assertEquals("Fixed the canal bridge.", text(comments.getChildAt(1), R.id.desc_review_frag_review_comment));
		assertEquals("Seed Voter", text(comments.getChildAt(1), R.id.desc_review_frag_reviewer_name));
	}

	/** Runs the requests held back so far, as if their replies came only now. */
	private static void answer(List<Runnable> requests) {
		for (Runnable request : requests) {
			request.run();
		}
		// Clearing lets the same list collect the next batch; waitFor then lets the replies'
		// follow-up work run.
		requests.clear();
		waitFor(() -> true);
	}

	@Test
	public void repliesAfterTheirPageOrScreenHasGone() {
		ActivityController<ProductDetailsActivity> screen = Robolectric.buildActivity(ProductDetailsActivity.class, details.getIntent()).setup();
		details = screen.get();
		List<Runnable> requests = new ArrayList<Runnable>();
		// From here each AsyncTask is added to requests instead of running, so replies arrive only
		// when answer runs them.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		page(0, R.id.desc_info_frag_like).findViewById(R.id.desc_info_frag_like).performClick();
		View review = page(2, R.id.desc_review_frag_comments_list);
		// The like reply runs after the review page was shown, and its alert still appears.
		answer(requests);
		assertEquals(Arrays.asList("You like Harleen Kaur."), alertLines(details));

		page(0, R.id.desc_info_frag_dislike).findViewById(R.id.desc_info_frag_dislike).performClick();
		page(1, R.id.desc_rating_frag_rating_submit).findViewById(R.id.desc_rating_frag_rating_submit).performClick();
		AddCommentPopup popup = commentPopup(review);
		((EditText) popup.findViewById(R.id.alert_comments_edit_field)).setText("Late reply.");
		popup.findViewById(R.id.alert_comments_ok_btn).performClick();
		shadowOf(details).receiveResult(popup.getIntent(), Activity.RESULT_OK, shadowOf(popup).getResultIntent());
		// The dislike, the rate submit and the comment make three pending requests.
		assertEquals(3, requests.size());
		// The screen is destroyed before these replies run; none of them may start an alert or any
		// other activity.
		screen.pause().stop().destroy();
		answer(requests);
		assertNull(shadowOf(details).getNextStartedActivity());
	}
}
