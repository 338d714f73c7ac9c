package com.m.netamaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.netamaker.utils.AlertPopUp;
import com.m.netamaker.utils.AppPreference;
import com.m.netamaker.utils.ImageLoader;
import com.m.netamaker.utils.NMDataWrapperObj;
import com.m.netamaker.utils.NMVolatileMemory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.Backend;

/**
 * Starts the backend stand-in fresh for each test, clears what the app keeps in static memory
 * between runs, and runs the main looper as the host does.
 */
public class TestSupport {

	protected Backend backend = null;

	@Before
	public void startBackend() throws Exception {
		NMVolatileMemory.KEY = null;
		NMVolatileMemory.confiqWraper = null;
		NMDataWrapperObj.getInstance().clearRespMap();
		Field loader = ImageLoader.class.getDeclaredField("instance");
		loader.setAccessible(true);
		loader.set(null, null);
		backend = Backend.start(80);
	}

	@After
	public void stopBackend() {
		if (backend != null) {
			backend.stop();
		}
	}

	public static <T> T waitFor(Supplier<T> condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new AssertionError("condition not met in time");
	}

	public static AppPreference prefs() {
		return new AppPreference(RuntimeEnvironment.getApplication(), "NetaMaker");
	}

	/** Waits for the next screen the activity starts and checks it is of the given class. */
	public static Intent next(Activity from, Class<?> expected) {
		Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the next screen the activity starts, as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Activity from, Class<T> expected) {
		Intent intent = next(from, expected);
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Opens the AlertPopUp the activity starts and returns the lines it lists. */
	public static List<String> alertLines(Activity from) {
		AlertPopUp popup = open(from, AlertPopUp.class);
		LinearLayout list = (LinearLayout) popup.findViewById(R.id.alert_error_list_container);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			lines.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		return lines;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
