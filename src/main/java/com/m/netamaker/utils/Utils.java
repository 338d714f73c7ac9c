package com.m.netamaker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * @Description Class to store all general purpose utility methods
 *
 */
public class Utils {
		
	/**
	 * To apply screen specific fonts (skipped on low density screens)
	 * @param dm
	 * @param context
	 * @param nonBoldElements
	 * @param containerLayout
	 */
	public static void applyScreenFont(DisplayMetrics dm, Context context, Set<Integer> nonBoldElements, ViewGroup containerLayout) {
		
		// Both checks come first so that a null metrics object or context leaves the views
		// untouched instead of failing; containerLayout itself is checked in setAppFont.
		if(dm != null && context != null) {
			// 120 dpi is the low density bucket, and screens at that density keep their system
			// font. Every other density gets the Sansation fonts.
			if(DisplayMetrics.DENSITY_LOW != dm.densityDpi) {
				Typeface mFont = Typeface.createFromAsset(context.getAssets(), "fonts/Sansation_Regular.ttf");	
				Typeface mFontBold = Typeface.createFromAsset(context.getAssets(), "fonts/Sansation_Bold.ttf");	
				setAppFont(containerLayout, mFont, mFontBold, nonBoldElements);
			}
		}
	}
	
	/**
	 * To set fonts of the screen elements
	 * @param mContainer
	 * @param mFont
	 * @param mFontBold
	 * @param nonBoldElements
	 */
	public static void setAppFont(ViewGroup mContainer, Typeface mFont, Typeface mFontBold, Set<Integer> nonBoldElements) {
		
		// Only the bold face is checked, so a null regular face is passed through and applied to
		// the non-bold elements.
		if (mContainer != null && mFontBold != null) {
			final int mCount = mContainer.getChildCount();

			for (int i = 0; i < mCount; ++i) {
				final View mChild = mContainer.getChildAt(i);

				// CheckBox and RadioButton are subclasses of TextView, so the TextView branch
				// would catch them as well. The order only keeps the casts specific.
				if (mChild instanceof CheckBox) {
					// nonBoldElements must not be null whenever the container holds a text view,
					// or contains() throws.
					if(nonBoldElements.contains(mChild.getId())) {
						((CheckBox) mChild).setTypeface(mFont, Typeface.NORMAL);
					} else {
						((CheckBox) mChild).setTypeface(mFontBold, Typeface.NORMAL);
					}
				} else if (mChild instanceof RadioButton) {
					if(nonBoldElements.contains(mChild.getId())) {
						((RadioButton) mChild).setTypeface(mFont, Typeface.NORMAL);
					} else {
						((RadioButton) mChild).setTypeface(mFontBold, Typeface.NORMAL);
					}
				} else if (mChild instanceof TextView) {
					if(nonBoldElements.contains(mChild.getId())) {
						((TextView) mChild).setTypeface(mFont, Typeface.NORMAL);
					} else {
						((TextView) mChild).setTypeface(mFontBold, Typeface.NORMAL);
					}					
				} else if (mChild instanceof ViewGroup) {
					// Recurse into nested layouts. A ViewGroup that is also a TextView subclass is
					// styled and never descended into.
					setAppFont((ViewGroup) mChild, mFont, mFontBold, nonBoldElements);
				}
			}
		}
	}
	
	/**
	 * To check if the string is a valid email
	 * @param target
	 * @return
	 */
	public final static boolean isValidEmail(String target) {
		boolean retVal = false;
		// Blank input, including null or whitespace only, is rejected before the pattern runs.
		if(Utils.isBlank(target)) {
			retVal = false;
		} else {
			retVal = Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
		return retVal;
	}
	
	/**
	 * To Check if string is a valid name
	 * @param name
	 * @return
	 */
	public static boolean isValidName(String name) {
		boolean retVal = false;
		if(Utils.isBlank(name)){
			retVal = false;
		} else {
	        // Letters and spaces only, with no digits, hyphens, apostrophes or accented letters.
	        // The * would allow an empty match, but blank input never reaches this line.
	        String expression = "^[a-zA-Z ]*$";
	        retVal = name.matches(expression);
		}
        return retVal;
    }
	
	/**
	 * To check whether string is blank
	 * @param string
	 * @return
	 */
	public static boolean isBlank(String string){
        // Whitespace only counts as blank, for example "  " gives true.
        return string == null || string.trim().length() == 0;
    }
	
	/**
	 * Hides the keyboard only when something holds focus, since the window token is taken from the
	 * focused view.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		if(activity != null) {
			if (activity.getSystemService(Context.INPUT_METHOD_SERVICE) != null) {
            	InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	            if(inputMethodManager != null && activity.getCurrentFocus() != null) {
					inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
				}
			 }
		}
	}
	
	public static float convertPixelsToDp(float px, Resources resources){
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // The density is relative to 160 dpi, so at 320 dpi 100 px becomes 50 dp.
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}
	
	/**
	  * This method converts dp unit to equivalent pixels, depending on device density. 
	  * 
	  * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
	  * @param resources Resources object to get device density scale
	  * @return A float value to represent px equivalent to dp depending on device density
	*/
	public static float convertDpToPixel(float dp, Resources resources){
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // Inverse of convertPixelsToDp: at 240 dpi 10 dp becomes 15 px.
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}
 
	/**
	 * To capitalize the first letter of the string
	 * @param myString
	 * @return
	 */
	public static String capitalizeFirstLetter(String myString) {
		// Throws on null or an empty string. Only the first character changes and the rest is kept
		// as it is.
		return myString.substring(0, 1).toUpperCase(Locale.ENGLISH) + myString.substring(1);
	}
	
	/**
	 * This function will return the string with every first character uppercased and all
	 * the remaining characters lowercased.
	 * @param strdata to be formatted.
	 * @return Camelcase format string
	 */
	public static String camelCase(String strdata) {
		String strFormattedData = "";
		String strWord = "";
		StringBuffer strbuf = new StringBuffer();
		if (strdata == null || strdata.length() == 0) {
			strFormattedData = "";
		} else {
			// Tokens split on default whitespace, so runs of spaces collapse into one.
			StringTokenizer st = new StringTokenizer(strdata);
			while (st.hasMoreTokens()) {
				strWord = st.nextToken();
				strbuf.append(strWord.substring(0, 1).toUpperCase(Locale.ENGLISH));
				if(strWord.length() > 1) {
					strbuf.append(strWord.substring(1).toLowerCase(Locale.ENGLISH));
				}
				// Every word is followed by a space, so the result keeps a trailing space, for
				// example "hELLO world" gives "Hello World ".
				strbuf.append(" ");
			}
			strFormattedData = strbuf.toString();
		}
		return strFormattedData;
	}
	
	/**
	 * This will format date String to new date format String
	 * @param dateFromText
	 * @param dateToText
	 * @param dateString
	 * @return
	 */
	public static String convertToFormattedDate(final String dateFromText,
			final String dateToText, final String dateString) throws ParseException {
		// Both patterns use the English locale. A string that does not match dateFromText throws
		// ParseException.
		return formatDateObj(dateToText, parseDateObj(dateFromText, dateString));
	}

	/**
	 * This will parse the date String with the given date pattern into a Date object
	 * @param dateFromText
	 * @param dateString
	 * @return
	 */
	public static java.util.Date parseDateObj(final String dateFromText,
			final String dateString) throws ParseException {
		// Parsing the date with the date pattern
		final SimpleDateFormat dateFormatter = new SimpleDateFormat(
				dateFromText, Locale.ENGLISH);
		final Calendar calInstance = Calendar.getInstance();
		// The formatter parses in the default time zone of the calendar.
		dateFormatter.setCalendar(calInstance);
		calInstance.setTime(dateFormatter.parse(dateString));

		calInstance.getTimeZone().useDaylightTime();
		return calInstance.getTime();
	}
	
	/**
	 * This will format Date object to desired date String
	 * @param dateToText
	 * @param dateObj
	 * @return
	 */
	public static String formatDateObj(final String dateToText,
			final Date dateObj) {
		// Formatting the date to the date pattern
		final SimpleDateFormat dateFormatter = new SimpleDateFormat(dateToText,
				Locale.ENGLISH);
		final Calendar calInstance = Calendar.getInstance();
		calInstance.setTime(dateObj);
		dateFormatter.setCalendar(calInstance);
		// The output is rendered in the default time zone, matching parseDateObj.
		return dateFormatter.format(calInstance.getTime());
	}
}
