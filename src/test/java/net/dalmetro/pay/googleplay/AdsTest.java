/*
 * Runs the AdMob interstitial and Unity Ads through the calls the script makes, after launching
 * the activity, and checks the status codes sent to adHelper.onAdStatusChange in order. offline
 * removes the active network so loading fails.
 */
package net.dalmetro.pay.googleplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Host;
import testsupport.NewProcess;
import testsupport.Script;

/**
 * The AdMob interstitial and Unity Ads, from the script's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private static final String STATUS = "adHelper.onAdStatusChange";

	@Rule
	public final NewProcess process = new NewProcess();

	@Before
	public void setUp() throws Exception {
		Host.launch();
	}

	@Test
	public void admobLoadsThenOpensAndClosesTheAdButShowsNothingBeforeALoad() {
		Admob.init();
		Admob.showAd();
		Admob.preloadAd();
		Admob.showAd();
		Admob.showAd();
		// A show before any load sends nothing; the load sends 1, the next show 4 then 2, and a
		// show with no new load sends nothing.
		assertEquals("[1, 4, 2]", statuses());
	}

	@Test
	public void admobOfflineFailsToLoad() {
		offline();
		Admob.init();
		Admob.preloadAd();
		Admob.showAd();
		// Offline, the load sends only 3, and the show after it sends nothing.
		assertEquals("[3]", statuses());
	}

	@Test
	public void unityAdsReadyShownWatchedAndSkipped() {
		u3d.init();
		u3d.preloadAd();
		u3d.showAd();
		// Fifteen seconds of looper time let the ad become ready again before the second show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		u3d.showAd();
		u3d.hideAd();
		// The second show sends 4, and hiding the ad sends 5.
		assertEquals("[1, 4, 2, 4, 5]", statuses());
	}

	@Test
	public void unityAdsOfflineFailsToFetchAndIsNeverReady() {
		offline();
		u3d.init();
		u3d.preloadAd();
		u3d.showAd();
		assertEquals("[3]", statuses());
	}

	private static void offline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the app is expected to see the device as offline.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	private static String statuses() {
		// Strips the function name and parentheses, so each recorded call reads as its bare
		// argument, giving for example "[1, 4, 2]".
		return Script.calls(STATUS).toString().replace(STATUS + "(", "").replace(")", "");
	}
}
