/*
 * Tests the more-games SDK end to end on Robolectric against the ad server that the NewProcess
 * rule runs. Most tests first call start, which launches the app and waits until its own login has
 * stored mode "c", then clear the server's call log. Callbacks add strings to answers, and the
 * asserts compare their order and content. Host.await blocks until a condition holds, and idling
 * the main looper moves the SDK's delayed polling forward, so timing is checked in exact
 * milliseconds.
 */
package com.zenranex.moregame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.cyletec.sdk.SDKMoreGameConfig;
import com.zenranex.moregame.data.AdData;
import com.zenranex.moregame.data.IntegralWallData;
import com.zenranex.moregame.db.MoreGameDbManager;
import com.zenranex.moregame.server.MoreGameServer;
import com.zenranex.moregame.utils.AppUtils;
import com.zenranex.moregame.utils.SPUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import adserver.AdServer;
import testsupport.Host;
import testsupport.NewProcess;

/**
 * The MoreGame SDK's calls, against the ad server's stand-in, once the app has started it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreGameSDKTest {

	/**
	 * process.server records each request as JSON in calls; setMode and data shape its answers,
	 * and stop takes it offline.
	 */
	@Rule
	public final NewProcess process = new NewProcess();
	private Activity activity;
	/**
	 * Callback outcomes in order of arrival; several asserts compare the whole list through
	 * toString.
	 */
	private final List<String> answers = new ArrayList<String>();

	@Test
	public void loginInModeCClaimsThePendingAwards() {
		start();
		// t1 is started directly through the API before the login, and the assertion below checks
		// that the login sent a method 2007 call for t1.
		MoreGameApi.getInstance().startTaskList("player1", "en", "t1", (ok, json) -> answers.add("start " + ok));
		Host.await("the start", () -> answers.size() == 1);

		MoreGameSDK.getInstance().login("player1", 0, (ok, json) -> answers.add(ok + " " + json));
		Host.await("the claim", () -> answers.size() == 2);
		assertEquals("true {\"code\":1}", answers.get(1));
		assertEquals(MoreGameSDK.MODE.C, MoreGameSDK.getInstance().getMode());
		assertTrue(process.server.calls.stream().anyMatch(c -> c.optString("method").equals("2007") && c.optString("id").equals("t1")));
	}

	@Test
	public void loginInModesSAndUAnswersAndStartTaskListFollowsTheMode() throws Exception {
		start();
		// The mode is read from the server at login, so getMode afterwards shows "s".
		process.server.setMode("s");
		MoreGameSDK.getInstance().login("player1", 0, (ok, json) -> answers.add("login " + ok));
		Host.await("mode s", () -> answers.size() == 1);
		assertEquals(MoreGameSDK.MODE.S, MoreGameSDK.getInstance().getMode());
		MoreGameSDK.getInstance().startTaskList(task("t2", "0"), (ok, json) -> answers.add("start " + ok));
		Host.await("the server start", () -> answers.size() == 2);
		assertEquals("[login true, start true]", answers.toString());

		process.server.setMode("u");
		MoreGameSDK.getInstance().login("player1", 0, (ok, json) -> answers.add("login " + ok));
		Host.await("mode u", () -> answers.size() == 3);
		MoreGameSDK.getInstance().startTaskList(task("t2", "0"), (ok, json) -> answers.add("start " + ok + " " + json));
		// No await comes before this assertion, so in mode "u" startTaskList must answer false
		// with null json on the calling thread.
		assertEquals("[login true, start true, login true, start false null]", answers.toString());
	}

	@Test
	public void clientTaskStartsANewTaskAndPollsAStartedOne() {
		start();
		MoreGameSDK.getInstance().startTaskList(task("t1", "0"), (ok, json) -> answers.add("t1 " + ok));
		Host.awaitPolling();
		// The first poll is posted on the main looper with a delay; one second of idle time lets
		// it run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Host.await("the claim of t1", () -> answers.size() == 1);

		// t2 is started under the account kept in prefs as moregame_account, so the clientTask
		// below meets an already started task; the final count of 2 shows that it polled and made
		// no further method 2005 call.
		MoreGameApi.getInstance().startTaskList(SPUtils.getUserString(activity, "moregame_account"), "en", "t2", (ok, json) -> { });
		Host.await("t2 started elsewhere", () -> calls("2005") == 2);
		MoreGameSDK.getInstance().clientTask(task("t2", "1"), (ok, json) -> answers.add("t2 " + ok));
		Host.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Host.await("the claim of t2", () -> answers.size() == 2);
		assertEquals("[t1 true, t2 true]", answers.toString());
		assertEquals(2, calls("2005"));
	}

	@Test
	public void onQueryRewardPollsAfterOneSecondThenEveryTen() throws Exception {
		start();
		MoreGameApi.getInstance().startTaskList(SPUtils.getUserString(activity, "moregame_account"), "en", "t1", (ok, json) -> { });
		Host.await("t1 started", () -> calls("2005") == 1);
		MoreGameSDK.getInstance().onQueryReward("t1", (ok, json) -> answers.add("claim " + ok));
		Host.awaitPolling();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Host.await("the claim, which ends the polling", () -> answers.size() == 1);

		MoreGameSDK.getInstance().onQueryReward("t2", (ok, json) -> answers.add(json));
		MoreGameSDK.getInstance().onQueryReward("t3", (ok, json) -> answers.add(json));
		// Timing trace: 999ms brings no query, the 1000th ms brings the first, 9999ms more bring
		// none, and the 10000th brings the second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		Host.settle();
		assertEquals(1, calls("2006"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		Host.await("the first query", () -> calls("2006") == 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
		Host.settle();
		assertEquals("the ended polling's run does not come back", 2, calls("2006"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		Host.await("the second query", () -> calls("2006") == 3);
		// By the second query the ids hold only t2.
		assertEquals("the expired t3 is no longer polled", "[\"t2\"]", last("2006").getJSONArray("ids").toString());
		assertEquals("[claim true]", answers.toString());
	}

	@Test
	public void aDestroyedServerPollsNoMoreAndTheNextQueryBindsAgain() {
		start();
		// The service is built and queried directly; after destroy, 30 seconds of looper time
		// bring no further query.
		ServiceController<MoreGameServer> service = Robolectric.buildService(MoreGameServer.class).create();
		service.get().onQueryReward(activity, "en", new HashSet<String>(Arrays.asList("t2")), (ok, json) -> { });
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Host.await("the first query", () -> calls("2006") == 1);
		service.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Host.settle();
		assertEquals(1, calls("2006"));

		MoreGameSDK.getInstance().onQueryReward("t2", (ok, json) -> { });
		Host.awaitPolling();
		// onDestroy leaves no bound service connection, and the next onQueryReward binds one
		// again.
		MoreGameSDK.getInstance().onDestroy(activity);
		assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
		MoreGameSDK.getInstance().onQueryReward("t2", (ok, json) -> { });
		assertFalse("bound again", shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void anAnswerThatIsNotJsonFailsEachCall() throws Exception {
		start();
		// Port 0 lets the system pick a free port; this server answers every request with the four
		// bytes "busy" and status 200.
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write("busy".getBytes());
			exchange.close();
		});
		broken.start();
		// HttpEngine's client uses the system properties, so changing http.proxyPort routes the
		// SDK's requests to this server.
		System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
		try {
			MoreGameApi api = MoreGameApi.getInstance();
			api.getAdvertList(activity, "en", (ok, json) -> answers.add("list " + ok));
			api.createOnClick("player1", "ad1", (ok, json) -> answers.add("click " + ok));
			api.startTaskList("player1", "en", "t1", (ok, json) -> answers.add("start " + ok));
			api.queryReward("player1", "en", new JSONArray().put("t1"), (ok, json) -> answers.add("query " + ok));
			api.receiveReward("player1", "en", "t1", (ok, json) -> answers.add("receive " + ok));
			Host.await("five answers", () -> answers.size() == 5);
		} finally {
			// Stopping in finally frees the port even when the await fails.
			broken.stop(0);
		}
		// The five callbacks come from worker threads in any order, so the list is sorted before
		// it is compared.
		Collections.sort(answers);
		assertEquals("[click false, list false, query false, receive false, start false]", answers.toString());
	}

	@Test
	public void receiveRewardPaysAStartedTaskOnce() {
		start();
		// Sequence: before t1 is started the claim is refused, the first claim after the start
		// pays, and a second claim is refused.
		MoreGameSDK.getInstance().receiveReward(activity, "t1", (ok, json) -> answers.add("before " + ok));
		Host.await("the refusal", () -> answers.size() == 1);
		MoreGameApi.getInstance().startTaskList(SPUtils.getUserString(activity, "moregame_account"), "en", "t1", (ok, json) -> answers.add("start"));
		Host.await("the start", () -> answers.size() == 2);
		MoreGameSDK.getInstance().receiveReward(activity, "t1", (ok, json) -> answers.add("first " + ok));
		Host.await("the first", () -> answers.size() == 3);
		MoreGameSDK.getInstance().receiveReward(activity, "t1", (ok, json) -> answers.add("again " + ok));
		Host.await("the second", () -> answers.size() == 4);
		assertEquals("[before false, start, first true, again false]", answers.toString());
	}

	@Test
	public void createOnClickReportsTheAdAndGetAdvertListReadsTheDatabase() {
		start();
		MoreGameSDK.getInstance().createOnClick("ad2", (ok, json) -> answers.add("click " + ok));
		Host.await("the click", () -> answers.size() == 1);
		assertTrue(process.server.calls.stream().anyMatch(c -> c.optString("method").equals("2002") && c.optString("id").equals("ad2")));

		List<AdData> ads = new ArrayList<AdData>();
		// No await follows, so getAdvertList answers on the calling thread from the database.
		MoreGameSDK.getInstance().getAdvertList(activity, list -> ads.addAll(list));
		assertEquals(2, ads.size());
		assertEquals("http://asia-adsdk.example/img/ad1.png", ads.get(0).getImgUrl());
		assertEquals("http://games.example/ad2", ads.get(1).getUrl());

		SQLiteDatabase held = MoreGameDbManager.getInstance().getReadableDatabase();
		MoreGameDbManager.getInstance().insertAd(ads.get(0));
		// The held database still works after insertAd, and inserting an ad that is already stored
		// leaves the count at 2.
		assertEquals("an insert leaves the shared database open", 2, held.query("ad", null, null, null, null, null, null).getCount());
	}

	@Test
	public void getTaskListGivesTheServersTasksAndAnEmptyListWhenThereAreNone() throws Exception {
		start();
		List<List<IntegralWallData>> lists = new ArrayList<List<IntegralWallData>>();
		MoreGameSDK.getInstance().getTaskList(list -> lists.add(list));
		Host.await("the first list", () -> lists.size() == 1);
		// The list comes back before the images are cached; the await below waits for the last
		// task's image.
		assertEquals("the tasks, before their images are cached", 3, lists.get(0).size());
		assertEquals("Food Bag", lists.get(0).get(1).getItem());
		assertEquals("2", lists.get(0).get(1).getAmnt());
		assertEquals("0", lists.get(0).get(1).getState());
		Host.await("cached images", () -> loadImage("http://asia-adsdk.example/img/t3.png") != null);
		MoreGameApi.getInstance().startTaskList(SPUtils.getUserString(activity, "moregame_account"), "en", "t2", (ok, json) -> { });
		Host.await("t2 started", () -> calls("2005") == 1);
		MoreGameSDK.getInstance().getTaskList(list -> lists.add(list));
		Host.await("the second list", () -> lists.size() == 2);
		assertEquals(3, lists.get(1).size());
		assertEquals("the started task's state now", "1", lists.get(1).get(1).getState());

		// With an empty task array the callback still runs, with an empty list.
		process.server.data.put("tasks", new JSONArray());
		MoreGameSDK.getInstance().getTaskList(list -> lists.add(list));
		Host.await("the empty list", () -> lists.size() == 3);
		assertTrue(lists.get(2).isEmpty());
	}

	@Test
	public void loadImageAnswersNullOnAMissThenReadsTheCache() throws Exception {
		start();
		String url = "http://asia-adsdk.example/img/ad1.png";
		// A miss answers nothing on the calling thread and starts the download; later calls read
		// the cached stream.
		assertNull(loadImage("http://asia-adsdk.example/img/t1.png"));
		Host.await("the download", () -> loadImage("http://asia-adsdk.example/img/t1.png") != null);
		byte[] png = AppUtils.input2byte(AdServer.class.getResourceAsStream("img/ad1.png"));
		Host.await("the ad image", () -> loadImage(url) != null);
		InputStream cached = loadImage(url);
		// The cached bytes must match the server's resource file exactly.
		assertArrayEquals(png, AppUtils.input2byte(cached));
	}

	@Test
	public void googlePlayInitTakesTheAdvertisingIdOnceAndReusesIt() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		MoreGameSDK.getInstance().init(activity, SDKMoreGameConfig.GAME_KEY, SDKMoreGameConfig.GAME_ID, "en", true, false);
		Host.await("the prepare call", () -> calls("2000") == 1);
		String gaid = process.server.calls.get(0).getString("uid");
		// The uid sent in the first method 2000 call is the id stored under "advertising_id", and
		// no imei field is sent.
		assertEquals(activity.getSharedPreferences("advertising_id", 0).getString("id", null), gaid);
		assertFalse(process.server.calls.get(0).has("imei"));

		// With those prefs cleared, the second init still sends the same uid, now read from
		// ZenranexMoreGameProvider.
		activity.getSharedPreferences("advertising_id", 0).edit().clear().commit();
		MoreGameSDK.getInstance().init(activity, SDKMoreGameConfig.GAME_KEY, SDKMoreGameConfig.GAME_ID, "en", true, false);
		Host.await("the second prepare call", () -> calls("2000") == 2);
		assertEquals(gaid, process.server.calls.get(1).getString("uid"));
		assertEquals(gaid, ZenranexMoreGameProvider.getAndroidUID(activity));
	}

	@Test
	public void aWrongSignOrNoServerFailsTheLogin() {
		start();
		// Another key makes the server answer a sign error; once the server is stopped, the login
		// fails with "No network".
		MoreGameSDK.getInstance().init(activity, "another key", SDKMoreGameConfig.GAME_ID, "en", false, false);
		MoreGameSDK.getInstance().login("player1", 0, (ok, json) -> answers.add(ok + " " + json));
		Host.await("the refusal", () -> answers.size() == 1);
		assertEquals("false {\"code\":0,\"msg\":\"sign error\"}", answers.get(0));

		process.server.stop();
		MoreGameSDK.getInstance().login("player1", 0, (ok, json) -> answers.add(ok + " " + json));
		Host.await("no network", () -> answers.size() == 2);
		assertEquals("false No network", answers.get(1));
	}

	/** Starts the app, which initialises the SDK and logs in, and lets the start finish. */
	private void start() {
		activity = Host.launch().get();
		// Mode "c" in prefs marks the end of the app's own login; settle then lets its remaining
		// calls finish before the log is cleared, so counts start at zero.
		Host.await("login", () -> "c".equals(SPUtils.getUserString(activity, "mode")));
		Host.settle();
		process.server.calls.clear();
	}

	private InputStream loadImage(String url) {
		// The one-slot array lets the anonymous callback store its result; it stays null unless
		// onSuccess runs before loadImage returns.
		InputStream[] image = new InputStream[1];
		MoreGameSDK.getInstance().loadImage(url, new com.zenranex.moregame.callback.AdCallback() {
			@Override
			public void onSuccess(InputStream input) {
				image[0] = input;
			}

			@Override
			public void onStart(String utf8Url) {
			}

			@Override
			public void onFail(Exception e) {
			}
		});
		return image[0];
	}

	private JSONObject last(String method) {
		// The latest call of that method, or null if there was none.
		JSONObject found = null;
		for (JSONObject call : process.server.calls) {
			if (call.optString("method").equals(method)) {
				found = call;
			}
		}
		return found;
	}

	private static IntegralWallData task(String id, String state) {
		// Only id and state are set; the other fields stay null.
		IntegralWallData data = new IntegralWallData();
		data.setId(id);
		data.setState(state);
		return data;
	}

	private int calls(String method) {
		// Counts calls by the method field; calls without one count as "" and never match.
		return (int) process.server.calls.stream().filter(c -> c.optString("method").equals(method)).count();
	}
}
