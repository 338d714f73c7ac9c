/*
 * Provides a shared screen shell: activity_base becomes the content view, and subclasses inflate
 * their own layout into its container and show or hide the nav bar, menu, header text, back and
 * filter views, with flags recording the last state requested. Taps on the bottom menu go through
 * optional listeners, and each handler does nothing while its listener is unset. Otherwise it
 * broadcasts the finish signal to open screens, starts the target activity with a zoom transition
 * and resets the menu icons so only the tapped one looks active. The highLight methods give
 * subclasses the same icon state without navigating.
 */
package com.m.netamaker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.netamaker.R;
import com.m.netamaker.utils.AppConstants;

public class MenuBaseActivity extends FragmentActivity {

	/**
	 * One slot per menu or header button, null until a subclass sets it; a null slot makes the
	 * matching onClick handler a no-op, so a subclass must set a listener, even an empty one, to
	 * enable that button's navigation.
	 */
	private onClickMenuButtonListner onClickNavBackListener = null;
	private onClickMenuButtonListner onClickFilterListener = null;
	private onClickMenuButtonListner onClickHomeListener = null;
	private onClickMenuButtonListner onClickFeaturedListener = null;
	private onClickMenuButtonListner onClickCompareListener = null;
	private onClickMenuButtonListner onClickProfileListener = null;
	private onClickMenuButtonListner onClickNewsListener = null;
	
	
	/**
	 * These flags start true whatever the layout declares and only change through the visibility
	 * setters below, so they report the last requested state, not the actual view state.
	 */
	private boolean isNavBarVisible = true;
	private boolean isMenuVisible = true;
	private boolean isBackVisible = true;
	private boolean isHeaderTextVisible = true;
	private boolean isFilterVisible = true;
	
	/**
	 * Cached only once setHeaderText receives non-null text; until then it stays null.
	 */
	private TextView headerText = null;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Every findViewById below depends on this base layout, so subclasses must call
		// super.onCreate before setActivityContentView or any visibility setter.
		setContentView(R.layout.activity_base);
	}
	
	/**
	 * Layout id 0 is ignored. The layout is inflated without a parent and appended to
	 * activity_layout_container, so calling this twice stacks both layouts in the container.
	 */
	protected void setActivityContentView(int layoutId, Context context){
		
		if(layoutId != 0){
			LinearLayout container = (LinearLayout)findViewById(R.id.activity_layout_container);
			ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);		
			container.addView(viewGroup);	
		}	
	}
	
	/**
	 * Like the other visibility setters, this records the flag first and then maps true to VISIBLE
	 * and false to GONE, so a hidden bar also gives up its space.
	 */
	protected void setNavBarVisibility(boolean isVisible){
		
		setNavBarVisible(isVisible);
		
		if(isVisible){
			findViewById(R.id.nav_bar_container).setVisibility(View.VISIBLE);	
		}
		else {
			findViewById(R.id.nav_bar_container).setVisibility(View.GONE);
		}	
	}
	
	protected void setMenuVisibility(boolean isVisible){
		
		setMenuVisible(isVisible);
		
		if(isVisible){
			findViewById(R.id.menu_container).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.menu_container).setVisibility(View.GONE);
		}	
	}
	
	/**
	 * A null text leaves the header untouched; any non-null text, even an empty one, makes the
	 * header visible and sets its flag.
	 */
	protected void setHeaderText(String text){
		
		if(text != null){
			
			headerText = (TextView)findViewById(R.id.base_act_header_text);
			headerText.setText(text);
			headerText.setVisibility(View.VISIBLE);	
			
			setHeaderTextVisible(true);
		}
	}
	
	protected void setHeaderTextVisibility(boolean isVisible){
		
		setHeaderTextVisible(isVisible);
		
		if(isVisible){
			findViewById(R.id.base_act_header_text).setVisibility(View.VISIBLE);	
		}
		else {
			findViewById(R.id.base_act_header_text).setVisibility(View.GONE);
		}	
	}
	
	protected void setBackImageVisibility(boolean isVisible){
		setBackVisible(isVisible);
		
		if(isVisible){
			findViewById(R.id.base_act_back).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.base_act_back).setVisibility(View.GONE);
		}
		
	}
	
	protected void setFilterVisibility(boolean isVisible){
		
		setFilterVisible(isVisible);
		
		if(isVisible){
			findViewById(R.id.base_act_filter).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.base_act_filter).setVisibility(View.GONE);
		}
		
	}
	
	//---------------------------------------------------------------------------------------------------
	//										Listeners
	//---------------------------------------------------------------------------------------------------
	
	public void onClickNavBack(View view) {
		
		// The back and filter handlers only delegate to their listeners; they start no activity
		// and change no icon.
		if(onClickNavBackListener != null){
			onClickNavBackListener.onClick(view);
		}
	}
	
	public void onClickFilter(View view) {
		
		if(onClickFilterListener != null){
			onClickFilterListener.onClick(view);
		}	
	}
	
	/**
	 * Order here: broadcast finish to registered screens, run the listener, reset all icons, mark
	 * the tapped view active, then open SearchResultActivity. The tapped view itself gets the
	 * active image, so this assumes the handler is bound to the home icon.
	 */
	public void onClickHome(View view) {
		
		if(onClickHomeListener != null){
			finishOpenActivities();
			onClickHomeListener.onClick(view);
			changeAllMenuButtonsToNonSelectedImages();
			view.setBackgroundResource(R.drawable.menu_home_active_icon);
			
			homeClickNavigation(view);
		}
	}
	
	public void onClickFeatured(View view) {
		if(onClickFeaturedListener != null){
			finishOpenActivities();
			onClickFeaturedListener.onClick(view);
			
			// Featured uses FLAG_ACTIVITY_NEW_TASK, like Home, whereas Compare, Profile and News
			// use FLAG_ACTIVITY_CLEAR_TOP.
			Intent newIntent = new Intent(this, FeaturedActivity.class);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(newIntent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			
			changeAllMenuButtonsToNonSelectedImages();
			view.setBackgroundResource(R.drawable.menu_rate_active_icon);
		}
	}
	
	
	/**
	 * Unlike Home and Featured, this handler runs the listener before broadcasting the finish
	 * signal.
	 */
	public void onClickCompare(View view) {
		if(onClickCompareListener != null){
			onClickCompareListener.onClick(view);
			
			finishOpenActivities();
			
			Intent newIntent = new Intent(this, CompareActivity.class);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newIntent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			
			changeAllMenuButtonsToNonSelectedImages();
			view.setBackgroundResource(R.drawable.menu_compare_activel_icon);
		}
	}
	
	

	public void onClickProfile(View view) {
		if(onClickProfileListener != null){
			onClickProfileListener.onClick(view);
			
			finishOpenActivities();
			
			// A screen that registered for the finish broadcast, such as MyProfileActivity, is
			// asked to close even while it starts a fresh instance of itself here.
			Intent newIntent = new Intent(this, MyProfileActivity.class);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newIntent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			
			changeAllMenuButtonsToNonSelectedImages();
			view.setBackgroundResource(R.drawable.menu_profile_active_icon);
			
		}
	}
	
	
	public void onClickNews(View view) {
		if(onClickNewsListener != null){
			onClickNewsListener.onClick(view);
			finishOpenActivities();
			
			Intent newIntent = new Intent(this, NewsWebviewActivity.class);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newIntent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			
			changeAllMenuButtonsToNonSelectedImages();
			view.setBackgroundResource(R.drawable.menu_news_active_icon);
		}
	}
	
	private void homeClickNavigation(View view){
		loadSearchResultScreen(view);
	}
	
	/**
	 * Starts the search result screen in a new task with the same zoom transition as the other
	 * menu targets.
	 */
	private void loadSearchResultScreen(View view){
		Intent newIntent = new Intent(this,SearchResultActivity.class);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(newIntent);
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
	
	/**
	 * Resets all five menu icons to their normal images; every highlight path calls it first so at
	 * most one icon shows as active.
	 */
	protected void changeAllMenuButtonsToNonSelectedImages(){
		((ImageView) findViewById(R.id.base_act_menu_home)).setBackgroundResource(R.drawable.menu_home_normal_icon);
		((ImageView) findViewById(R.id.base_act_menu_rate)).setBackgroundResource(R.drawable.menu_rate_normal_icon);
		((ImageView) findViewById(R.id.base_act_menu_compare)).setBackgroundResource(R.drawable.menu_compare_normal_icon);
		((ImageView) findViewById(R.id.base_act_menu_profile)).setBackgroundResource(R.drawable.menu_profile_normal_icon);
		((ImageView) findViewById(R.id.base_act_menu_news)).setBackgroundResource(R.drawable.menu_news_normal_icon);
	}
	
	
	/**
	 * Highlights an icon without navigating, for subclasses marking their own menu entry on
	 * creation.
	 */
	protected void highLightHomeMenuIcon(){
		changeAllMenuButtonsToNonSelectedImages();
		((ImageView) findViewById(R.id.base_act_menu_home)).setBackgroundResource(R.drawable.menu_home_active_icon);
	}
	
	protected void highLightFeaturedMenuIcon(){
		changeAllMenuButtonsToNonSelectedImages();
		((ImageView) findViewById(R.id.base_act_menu_rate)).setBackgroundResource(R.drawable.menu_rate_active_icon);
	}
	
	protected void highLightCompareMenuIcon(){
		changeAllMenuButtonsToNonSelectedImages();
		((ImageView) findViewById(R.id.base_act_menu_compare)).setBackgroundResource(R.drawable.menu_compare_activel_icon);
	}
	
	protected void highLightProfileMenuIcon(){
		changeAllMenuButtonsToNonSelectedImages();
		((ImageView) findViewById(R.id.base_act_menu_profile)).setBackgroundResource(R.drawable.menu_profile_active_icon);
	}
	
	protected void highLightNewsMenuIcon(){
		changeAllMenuButtonsToNonSelectedImages();
		((ImageView) findViewById(R.id.base_act_menu_news)).setBackgroundResource(R.drawable.menu_news_active_icon);
	}
	
	/**
	 * Passing null to any setter below switches the matching button back to doing nothing.
	 */
	public onClickMenuButtonListner getOnClickNavBackListener() {
		return onClickNavBackListener;
	}

	public void setOnClickNavBackListener(
			onClickMenuButtonListner onClickNavBackListener) {
		this.onClickNavBackListener = onClickNavBackListener;
	}

	public onClickMenuButtonListner getOnClickFilterListener() {
		return onClickFilterListener;
	}

	public void setOnClickFilterListener(
			onClickMenuButtonListner onClickFilterListener) {
		this.onClickFilterListener = onClickFilterListener;
	}

	public onClickMenuButtonListner getOnClickHomeListener() {
		return onClickHomeListener;
	}

	public void setOnClickHomeListener(
			onClickMenuButtonListner onClickHomeListener) {
		this.onClickHomeListener = onClickHomeListener;
	}

	public onClickMenuButtonListner getOnClickFeaturedListener() {
		return onClickFeaturedListener;
	}

	public void setOnClickFeaturedListener(
			onClickMenuButtonListner onClickFeaturedListener) {
		this.onClickFeaturedListener = onClickFeaturedListener;
	}

	public onClickMenuButtonListner getOnClickCompareListener() {
		return onClickCompareListener;
	}

	public void setOnClickCompareListener(
			onClickMenuButtonListner onClickCompareListener) {
		this.onClickCompareListener = onClickCompareListener;
	}

	public onClickMenuButtonListner getOnClickProfileListener() {
		return onClickProfileListener;
	}

	public void setOnClickProfileListener(
			onClickMenuButtonListner onClickProfileListener) {
		this.onClickProfileListener = onClickProfileListener;
	}

	public onClickMenuButtonListner getOnClickNewsListener() {
		return onClickNewsListener;
	}

	public void setOnClickNewsListener(
			onClickMenuButtonListner onClickNewsListener) {
		this.onClickNewsListener = onClickNewsListener;
	}

	/**
	 * Sends an implicit broadcast with the finish action and no extras; each screen that
	 * registered a receiver for this action, including the sender, handles it asynchronously after
	 * this returns.
	 */
	private void finishOpenActivities()
	{
		Intent intent = new Intent();
		intent.setAction(AppConstants.FINISH_BRD_CST_SIGN);
		sendBroadcast(intent);
	}
	/**
	 * Public getters expose the recorded flags while the setters stay private, so state only
	 * changes through the visibility methods above.
	 */
	public boolean isNavBarVisible() {
		return isNavBarVisible;
	}

	private void setNavBarVisible(boolean isNavBarVisible) {
		this.isNavBarVisible = isNavBarVisible;
	}

	public boolean isMenuVisible() {
		return isMenuVisible;
	}

	private void setMenuVisible(boolean isMenuVisible) {
		this.isMenuVisible = isMenuVisible;
	}

	public boolean isBackVisible() {
		return isBackVisible;
	}

	private void setBackVisible(boolean isBackVisible) {
		this.isBackVisible = isBackVisible;
	}

	public boolean isHeaderTextVisible() {
		return isHeaderTextVisible;
	}

	private void setHeaderTextVisible(boolean isHeaderTextVisible) {
		this.isHeaderTextVisible = isHeaderTextVisible;
	}

	public boolean isFilterVisible() {
		return isFilterVisible;
	}

	private void setFilterVisible(boolean isFilterVisible) {
		this.isFilterVisible = isFilterVisible;
	}

	
}
