/*
 * Supplies the three tabs of a profile screen, building the info, rating and review fragments once
 * from the given profile wrapper and handing them out by position. The one-argument constructor
 * builds none, so every position then yields null.
 */
package com.m.netamaker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.m.netamaker.utils.AppConstants;
import com.m.netamaker.wrapper.ProfileWrapper;

public class NMFragmentPagerAdapter extends FragmentPagerAdapter {
	
	private InfoDescriptionFragment infoFragment = null;
	private RateDescriptionFragment rateFragment = null;
	private ReviewDescriptionFragment reviewFragment = null;
	private ProfileWrapper productWrapper = null;
	public NMFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public NMFragmentPagerAdapter(FragmentManager fm, ProfileWrapper productWrapper) {
		super(fm);
		this.productWrapper = productWrapper;
		createFragments();
	}

	private void createFragments() {
		Bundle parcel = new Bundle();
		// All three fragments share this one Bundle as their arguments.
		parcel.putSerializable(AppConstants.PRODUCT_DETAILS_WRAPPER_OBJ, productWrapper);
		
		infoFragment = new InfoDescriptionFragment();
		infoFragment.setArguments(parcel);
		
		rateFragment = new RateDescriptionFragment();
		rateFragment.setArguments(parcel);
		
		reviewFragment = new ReviewDescriptionFragment();
		reviewFragment.setArguments(parcel);
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fmnt = null;
		// a missing fragment falls through to the next page
		switch(index) {
		
		// For example, index 0 with no info fragment returns the rate fragment, so one instance
		// can serve two positions; indices outside 0 to 2 return null.
		case 0: 
			if(infoFragment != null){
				fmnt = infoFragment;
				break;
			}
		
		case 1:
			if(rateFragment != null){
				fmnt = rateFragment;
				break;
			}
		
		case 2:
			if(reviewFragment != null){
				fmnt = reviewFragment;
				break;
			}
		}
		
		return fmnt;
	}

	@Override
	public int getCount() {
		return 3;
	}
}
