/*
 * Reports a finished request's result with the type of call made.
 */
package com.m.netamaker.fragment;

public interface OnTaskCompleteCallBack {
	public void callBack(Object result, String callType);
}
