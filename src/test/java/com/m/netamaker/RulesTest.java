package com.m.netamaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.m.netamaker.parser.NMCompareResultParser;
import com.m.netamaker.parser.NMConfiqParser;
import com.m.netamaker.parser.NMConstituencyParser;
import com.m.netamaker.parser.NMParser;
import com.m.netamaker.parser.NMProfileParser;
import com.m.netamaker.utils.ImageLoader;
import com.m.netamaker.utils.NMErrorMessages;
import com.m.netamaker.utils.NMHttpHelper;
import com.m.netamaker.utils.NMObjectCacheHelper;
import com.m.netamaker.utils.Utils;
import com.m.netamaker.wrapper.ConfiqRespWrapper;
import com.m.netamaker.wrapper.ProfileWrapper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: reply parsing, input checks, dates, the config cache and HTTP errors. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends TestSupport {

	@Test
	public void parsersFillDefaultsAndDropBadEntries() throws Exception {
		NMParser parser = new NMParser();
		parser.parse("{\"message\":\"hello\"}");
		assertEquals("1", parser.getStatus());
		assertEquals("hello", parser.getMessage());
		parser.parse("{\"status\":0}");
		assertEquals("Error", parser.getMessage());

		NMProfileParser profile = new NMProfileParser();
		profile.parse("{\"status\":0,\"msg\":\"no\"}");
		assertNull(profile.getProfileWrapper());
		profile.parse("{\"profileDetails\":{\"product_name\":\"A\"},\"assessmentDet\":[{\"assessmentId\":\"1\"}]}");
		ProfileWrapper wrapper = profile.getProfileWrapper();
		assertEquals("0", wrapper.getProfileDetailsVO().getReviewsCnt());
		assertEquals("0", wrapper.getProfileDetailsVO().getUserAvg());
		assertNull(wrapper.getAssessmentDetList().get(0).getScoreGiven());
		assertNull(wrapper.getCommentsList());

		NMConstituencyParser constituencies = new NMConstituencyParser();
		constituencies.parse("{\"constituency\":[{\"id\":\"1\",\"title\":\"north goa\"},{\"id\":\"\",\"title\":\"x\"},{\"id\":\"2\"}]}");
		assertEquals(Arrays.asList("North Goa "), new ArrayList<String>(constituencies.getConstituencyMap().keySet()));

		NMConfiqParser config = new NMConfiqParser();
		config.parse("{\"states\":[{\"id\":\"1\",\"title\":\"Goa\"},{\"title\":\"Nowhere\"}],\"candidateType\":[{\"catType\":\"\"},{\"catType\":\"MP\"}],"
				+ "\"parties\":[{\"id\":\"1\",\"title\":\"P\"},{\"title\":\"Q\"}]}");
		ConfiqRespWrapper configWrapper = config.getConfiqWrapper();
		assertEquals("1", configWrapper.getStateMap().get("Goa"));
		assertEquals(1, configWrapper.getStateMap().size());
		assertEquals(Arrays.asList("MP"), configWrapper.getCandidateTypeList());
		assertEquals(Arrays.asList("P"), new ArrayList<String>(configWrapper.getPartiesMap().keySet()));

		NMCompareResultParser compare = new NMCompareResultParser();
		compare.parse("{\"status\":1,\"7\":{\"profileDetails\":{\"product_name\":\"A\"}}}", new ArrayList<String>(Arrays.asList("7", "8")));
		assertEquals(Arrays.asList("7"), new ArrayList<String>(compare.getCompareResultMap().keySet()));
		assertNull(compare.getCompareResultMap().get("7").getReviewsCnt());
	}

	@Test
	public void namesEmailsAndDates() throws Exception {
		assertTrue(Utils.isValidName("Ann Lee"));
		assertFalse(Utils.isValidName("Ann3"));
		assertFalse(Utils.isValidName("  "));
		assertTrue(Utils.isValidEmail("ann@example.org"));
		assertFalse(Utils.isValidEmail("ann@example"));
		assertFalse(Utils.isValidEmail(null));
		assertEquals("Hello World ", Utils.camelCase("hELLO  world"));
		assertEquals("02-Mar-2026 10:15", Utils.convertToFormattedDate("yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy HH:mm", "2026-03-02 10:15:00"));
		try {
			Utils.convertToFormattedDate("yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy HH:mm", "02/03/2026");
			fail();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void configCacheKeepsOnlyTheCurrentVersion() {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(new NMObjectCacheHelper(context, "APP_CONFIQ_WRAPPER_OBJ").fetchCachedWrapperObject());
		new NMObjectCacheHelper(context, "APP_CONFIQ_WRAPPER_OBJ").cacheWrapper("{\"status\":1}");
		assertEquals("{\"status\":1}", new NMObjectCacheHelper(context, "APP_CONFIQ_WRAPPER_OBJ").fetchCachedWrapperObject());
		assertNull(new NMObjectCacheHelper(context, "DO_SEARCH_REQ").fetchCachedWrapperObject());

		new com.m.netamaker.utils.AppPreference(context, "NetaMaker").cacheDataToPref("CACHE_VERSION_KEY", "9");
		assertNull(new NMObjectCacheHelper(context, "APP_CONFIQ_WRAPPER_OBJ").fetchCachedWrapperObject());
	}

	@Test
	public void httpFailuresBecomeStatusZeroReplies() {
		NMHttpHelper http = new NMHttpHelper();
		assertEquals(NMErrorMessages.SERVER_CON_ERROR, http.reqServiceCall("http://www.app-backend.example/missing.php", false));
		assertTrue(http.isServerError());
		assertEquals(NMErrorMessages.SERVER_CON_ERROR, http.reqServiceCall(" ", false));

		backend.stop();
		backend = null;
		assertEquals(NMErrorMessages.NO_INTERNET_CON, http.reqServiceCall("http://www.app-backend.example/webservices/topten.php?key=s1", false));
		assertTrue(http.isConnError());
		assertNull(http.postData(new ArrayList<NameValuePair>(), "http://www.app-backend.example/webservices/addRating.php"));
	}

	@Test
	public void imageLoaderShowsEachViewTheImageAskedLast() {
		Context context = RuntimeEnvironment.getApplication();
		ImageLoader loader = ImageLoader.getInstance();
		String symbol = "http://www.ballot-portal.example/images/parties/1.png";
		loader.load(new ImageView(context), symbol, true);
		waitFor(() -> loader.get(symbol));

		ImageView view = new ImageView(context);
		loader.load(view, "http://www.portal.example/images/politicians/101.png");
		loader.load(null, "http://www.portal.example/images/politicians/102.png");
		loader.load(view, symbol);
		ImageView last = new ImageView(context);
		loader.load(last, "http://www.portal.example/images/politicians/103.png");
		waitFor(() -> ((BitmapDrawable) last.getDrawable()).getBitmap());
		assertTrue(loader.get(symbol) == ((BitmapDrawable) view.getDrawable()).getBitmap());
	}
}
