/*
 * Runs Play Games sign-in and achievements through the calls the script makes, with the activity
 * driven by a Robolectric ActivityController. The GoogleApiClient.PLAYER_PROPERTY system property
 * sets the player that connects; without it the connection fails. The login reaches the script as
 * a call to authenticateLocalPlayerCallback with 1 and the player id. Idling the main looper lets
 * queued connection callbacks run.
 */
package net.dalmetro.pay.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;

import net.dalmetro.pay.PayHelper;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.Host;
import testsupport.NewProcess;
import testsupport.Script;

/**
 * Play Games login and achievements, from the script's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

	private static final String LOGIN = "gameCenter.authenticateLocalPlayerCallback";

	@Rule
	public final NewProcess process = new NewProcess();
	private ActivityController<AppActivity> controller;

	@Before
	public void setUp() throws Exception {
		controller = Host.launch();
	}

	@Test
	public void connectingLogsThePlayerInOnce() {
		System.setProperty(GoogleApiClient.PLAYER_PROPERTY, "g07421");
		PayHelper.init("{}");
		shadowOf(Looper.getMainLooper()).idle();
		// Stopping and restarting the activity reconnects, yet only one login callback is
		// expected.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[" + LOGIN + "(1, \"g07421\")]", Script.calls(LOGIN).toString());
	}

	@Test
	public void aFailedConnectionToastsStartsItsResolutionAndReconnectsOnOk() {
		PayHelper.init("{}");
		shadowOf(Looper.getMainLooper()).idle();
		// With no player set, the connection fails, a toast is shown and nothing is sent to the
		// script.
		assertEquals("Connection Failed! Try it again later.", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult resolution = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(GoogleApiClient.ACTION_SIGN_IN, resolution.intent.getAction());
		// The sign-in resolution is started for a result with request code 10.
		assertEquals(10, resolution.requestCode);
		assertEquals(0, Script.calls(LOGIN).size());

		System.setProperty(GoogleApiClient.PLAYER_PROPERTY, "g07421");
		// RESULT_OK delivered for the resolution triggers a reconnect, which now logs the player
		// in.
		shadowOf(controller.get()).receiveResult(resolution.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[" + LOGIN + "(1, \"g07421\")]", Script.calls(LOGIN).toString());
	}

	@Test
	public void reportedAchievementsAreUnlockedAndListed() throws Exception {
		System.setProperty(GoogleApiClient.PLAYER_PROPERTY, "g07421");
		PayHelper.init("{}");
		// This report is made before the looper runs the connection, and the test expects it not
		// to be listed.
		GooglePlayPlugin.reportAchievement("bt_npc_1");
		shadowOf(Looper.getMainLooper()).idle();
		GooglePlayPlugin.reportAchievement("bt_item_6");
		GooglePlayPlugin.getAchievements();
		shadowOf(Looper.getMainLooper()).idle();

		JSONObject result = Script.json("gameCenter.getAchievementsCallback_android");
		assertEquals(200, result.getInt("statusCode"));
		// Only the achievement reported after the connection is listed, with completed 1 and
		// status 200.
		assertEquals("[{\"gcId\":\"bt_item_6\",\"completed\":1}]", result.getJSONArray("data").toString());
	}

	@Test
	public void showAchievementsConnectsFirstThenOpensTheScreenOnce() {
		System.setProperty(GoogleApiClient.PLAYER_PROPERTY, "g07421");
		PayHelper.init("{}");
		// The activity is stopped first, so showAchievements must connect before opening anything.
		controller.pause().stop();
		GooglePlayPlugin.showAchievements();
		// Nothing starts synchronously; the screen opens once the looper runs the connection.
		assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult screen = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(Achievements.ACTION_VIEW_ACHIEVEMENTS, screen.intent.getAction());
		assertEquals(11, screen.requestCode);
		controller.restart().start();
		shadowOf(Looper.getMainLooper()).idle();
		// Restarting the activity does not open the screen again.
		assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());

		GooglePlayPlugin.showAchievements();
		// Once connected, a later call opens the screen at once, again with request code 11.
		assertEquals(11, shadowOf(controller.get()).getNextStartedActivityForResult().requestCode);
	}
}
