package com.m.netamaker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m.netamaker.R;
import com.m.netamaker.fragment.NMFragmentPagerAdapter;
import com.m.netamaker.utils.AppConstants;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.wrapper.ProfileWrapper;

import java.util.HashSet;
import java.util.Set;

/**
 * This class contains View and controller part of the 
 * Product details Information screen
 */
public class ProductDetailsActivity extends MenuBaseActivity {
	
	/** Set of non-bold elements */
	private Set<Integer> nonBoldFields = null;
	
	/** Pager adapter object for mapped fragments */
	private NMFragmentPagerAdapter pagerAdapter = null;
	
	/** Product details wrapper object */
	private ProfileWrapper productWrapper = null;
	
	/** Boolean to check whether intent to finish activity global receiver registered or not */
	private boolean isFinishActivityListenerRegistered = false;
	
	/**
	 * Page change listener to update view as per the page user switched
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Every tab is reset first because updateActiveTab only colours the selected one and
			// never clears the rest.
			changeAllTabsToUnSelected();
			updateActiveTab(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
	
	private onClickMenuButtonListner onClickHomeListener = new onClickMenuButtonListner() {

		@Override
		public void onClick(View v) {
		}
	};
	
	private onClickMenuButtonListner onClickFeaturedListener = new onClickMenuButtonListner() {

		@Override
		public void onClick(View v) {
			
		}
	};
	
	private onClickMenuButtonListner onClickCompareListener = new onClickMenuButtonListner() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
	
	private onClickMenuButtonListner onClickProfileListener = new onClickMenuButtonListner() {
		
		@Override
		public void onClick(View v) {	
		}
	};
	
	private onClickMenuButtonListner onClickNewsListener = new onClickMenuButtonListner() {

		@Override
		public void onClick(View v) {
			
		}
	};
	
	private onClickMenuButtonListner onClickNavBackListener = new onClickMenuButtonListner() {

		@Override
		public void onClick(View v) {
			backEvent();
		}
	};
	
	/**
	 * Broadcast listener to handle events on Finish Activity intents
	 */
	private BroadcastReceiver finishActivityListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	/**
	 * Life cycle method to perform operations when activity is created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityContentView(R.layout.activity_description,ProductDetailsActivity.this);
		getTheIntents();
		setBackImageVisibility(true);
		highLightHomeMenuIcon();
		loadDescActivityViewPager();
		setMenuBaseClickListeners();
		// Tab 0 is highlighted by hand because the pager does not fire onPageSelected for its
		// first page.
		updateActiveTab(0);
		setFilterVisibility(false);
		applyFont();
		registerFinishListener();
	}
	
	/**
	 * Load details activity viewpager
	 */
	private void loadDescActivityViewPager(){
		// Without the wrapper extra no adapter is created and the header text is left unset, but
		// the tab highlighting and menu setup still run.
		if(productWrapper != null) {
			pagerAdapter = new NMFragmentPagerAdapter(getSupportFragmentManager(), productWrapper);
			final ViewPager pager = (ViewPager)findViewById(R.id.description_act_pager);
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(onPageChangeListener);
			setHeader();
		}
	}

	/**
	 * Set product name as header
	 */
	private void setHeader(){
		// The header keeps its default text when the details object is missing or the product name
		// is blank.
		if (productWrapper.getProfileDetailsVO() != null
				&& !Utils.isBlank(productWrapper.getProfileDetailsVO()
						.getProductName())) {
			setHeaderText(productWrapper.getProfileDetailsVO().getProductName());
		}
	}
	
	/**
	 * Get Intents from parent activity
	 */
	private void getTheIntents(){
		final Intent descIntent = getIntent();
		// The extra is only read and cast when present, leaving productWrapper null otherwise.
		if(descIntent != null && descIntent.getSerializableExtra(AppConstants.PRODUCT_DETAILS_WRAPPER_OBJ)!=null){
			productWrapper = (ProfileWrapper)descIntent.getSerializableExtra(AppConstants.PRODUCT_DETAILS_WRAPPER_OBJ);
		}
	}

	/**
	 * Method handle button click event for Info button
	 * @param v
	 */
	public void onClickDescInfo(final View v) {
		loadPagerWithFragment(0);
	}
	
	/**
	 * Method handle button click event for Rate button
	 * @param v
	 */
	public void onClickDescRate(final View v) {
		loadPagerWithFragment(1);
	}
	
	/**
	 * Method handle button click event for Review button
	 * @param v
	 */
	public void onClickDescReview(final View v) {
		loadPagerWithFragment(2);
	}

	/**
	 * Method handle button click event for Rate button
	 * @param v
	 */
	public void onClickRate(final View v) {
		// Does the same as onClickDescRate, moving the pager to the rate page at position 1.
		loadPagerWithFragment(1);
	}
	
	/**
	 * Method handle button click event for Review button
	 * @param v
	 */
	public void onClickReview(final View v) {
		// Does the same as onClickDescReview, moving the pager to the review page at position 2.
		loadPagerWithFragment(2);
	}
	
	/**
	 * Set pager view with particular section
	 * @param itemPos
	 */
	private void loadPagerWithFragment(final int itemPos){
		final ViewPager pager = (ViewPager)findViewById(R.id.description_act_pager);
		// getChildCount counts pages the pager currently holds, not adapter items, and the check
		// allows itemPos equal to that count; when it fails the tap is silently ignored.
		if (pager != null && pager.getChildCount() >= itemPos) {
			pager.setCurrentItem(itemPos, true);
		}
	}
	
	/**
	 * Update current tab with provided tab position
	 * 
	 * @param item
	 */
	private void updateActiveTab(final int item) {
		switch (item) {
		case 0:
			// Each case indexes the same page order as the pager: 0 info, 1 rate, 2 review; any
			// other position leaves all tabs unselected.
			final TextView infoTab = ((TextView)findViewById(R.id.description_act_info_tab));
			infoTab.setTextColor(getResources().getColor(R.color.black));
			infoTab.setBackgroundColor(getResources().getColor(R.color.steady_gray));
			break;
		case 1:
			final TextView rateTab  = ((TextView)findViewById(R.id.description_act_rate_tab));
			rateTab.setTextColor(getResources().getColor(R.color.black));
			rateTab.setBackgroundColor(getResources().getColor(R.color.steady_gray));
			break;
		case 2:
			final TextView reviewTab  = ((TextView)findViewById(R.id.description_act_review_tab));
			reviewTab.setTextColor(getResources().getColor(R.color.black));
			reviewTab.setBackgroundColor(getResources().getColor(R.color.steady_gray));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reset the all tabs to unselected
	 */
	protected void changeAllTabsToUnSelected() {
		//incase if info tab
		final TextView infoTab = ((TextView)findViewById(R.id.description_act_info_tab));
		infoTab.setTextColor(getResources().getColor(R.color.white));
		infoTab.setBackgroundColor(getResources().getColor(R.color.tab_gray));
		//incase Rate tab
		final TextView rateTab = ((TextView)findViewById(R.id.description_act_rate_tab));
		rateTab.setTextColor(getResources().getColor(R.color.white));
		rateTab.setBackgroundColor(getResources().getColor(R.color.tab_gray));
		//incase Review Tab
		final TextView reviewTab = ((TextView)findViewById(R.id.description_act_review_tab));
		reviewTab.setTextColor(getResources().getColor(R.color.white));
		reviewTab.setBackgroundColor(getResources().getColor(R.color.tab_gray));
	}
	
	/** Set the click listener for the menu buttons */
	private void setMenuBaseClickListeners() {
		setOnClickHomeListener(onClickHomeListener);
		setOnClickFeaturedListener(onClickFeaturedListener);
		setOnClickCompareListener(onClickCompareListener);
		setOnClickProfileListener(onClickProfileListener);
		setOnClickNavBackListener(onClickNavBackListener);
		setOnClickNewsListener(onClickNewsListener);
	}
	
	/**
	 * Register activity finishing id by broadcast listener 
	 */
	private void registerFinishListener() {
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.FINISH_BRD_CST_SIGN);
        registerReceiver(finishActivityListener, intentFilter, AppConstants.RECEIVER_PERMISSION, null);
        isFinishActivityListenerRegistered = true;
	}
	
	/**
	 * Apply screen font to UI elements
	 */
	private void applyFont(){
		
		/** Add Non-bold fields*/
		addNonBoldElements();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup containerLayout = (ViewGroup) findViewById(R.id.base_activity_parent_container);
		Utils.applyScreenFont(dm, ProductDetailsActivity.this,
				nonBoldFields, containerLayout);
	}
	
	/**
	 * Add fields which should be NonBold
	 */
	private void addNonBoldElements(){
		
		nonBoldFields = new HashSet<Integer>();
		
		// These ids belong to layouts shown inside the pager's pages, added so the font pass
		// leaves them non-bold.
		nonBoldFields.add(R.id.neta_profile_product_name);
		
		//Neta profile
		nonBoldFields.add(R.id.neta_profile_product_favorite_label);
		nonBoldFields.add(R.id.neta_profile_product_likes_label);
		nonBoldFields.add(R.id.neta_profile_product_dislikes_label);
		nonBoldFields.add(R.id.neta_profile_product_vote_value);
		nonBoldFields.add(R.id.neta_profile_product_vote_value2);
		
		//Gray text rating control
		nonBoldFields.add(R.id.gray_text_rating_control_rate_text_left);
		nonBoldFields.add(R.id.gray_text_rating_control_rate_value_left);
		nonBoldFields.add(R.id.gray_text_rating_control_rate_text_right);
		nonBoldFields.add(R.id.gray_text_rating_control_rate_value_right);
		
		//Review Fragment
		nonBoldFields.add(R.id.desc_review_frag_reviewer_name);
		nonBoldFields.add(R.id.desc_review_frag_review_time);
		nonBoldFields.add(R.id.desc_review_frag_review_comment);
	}
	
	/**
	 * Perform navigate to back activity from current activity
	 */
	private void backEvent() {
		finish();
		// The transition override must follow finish so the zoom animation replaces the default
		// exit animation.
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
	
	@Override
	protected void onDestroy() {
		if (isFinishActivityListenerRegistered) {
			// The receiver must be unregistered before the activity is destroyed, or Android
			// reports it as leaked.
			unregisterReceiver(finishActivityListener);
		}
		System.gc();
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		// Hardware back behaves the same as the header back button, closing with the zoom
		// animation instead of showing an exit prompt.
		backEvent();
	}
}
