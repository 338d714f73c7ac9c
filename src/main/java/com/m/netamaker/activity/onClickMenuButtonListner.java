/*
 * Callback for menu button taps, supplied to the base activity's setters.
 */
package com.m.netamaker.activity;

import android.view.View;

interface onClickMenuButtonListner {
	  public abstract void onClick(View view);
}
