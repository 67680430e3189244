/*
 * Drives the task dialog as the script does, by passing command JSON to Bridge.doJsCallJava. login
 * waits until the "mode" user preference reads "c", and openWithPages opens the dialog twice so
 * that the second open shows all cached pages. Claim polling is driven by advancing main-looper
 * time with idleFor, and the server's call log is counted by method code. The reward count lives
 * in the SDKMoreGame shared preferences, and closing the dialog hands any reward to the script
 * through Cocos2dxJavascriptJavaBridge.evaluated.
 */
package com.zenranex.moregame.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.cyletec.sdk.Bridge;
import com.zenranex.moregame.db.MoreGameDbManager;
import com.zenranex.moregame.utils.SPUtils;
import com.zenranex.moregame.utils.SysUtils;

import java.io.File;
import java.time.Duration;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Host;
import testsupport.NewProcess;

/**
 * The task dialog that the script's command opens, doing a task in it, and the reward
 * that closing it sends to the script.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskDialogTest {

	/**
	 * Command JSON with id "moregame" and cmd 1000, which opens the task dialog.
	 */
	private static final String SHOW_TASKS = "{\"id\":\"moregame\",\"cmd\":1000}";

	@Rule
	public final NewProcess process = new NewProcess();
	private AppActivity activity;


	@Test
	public void commandBeforeLoginShowsNothing() {
		// With the server stopped, login never completes, so the command is expected to return an
		// empty string and open no dialog.
		process.server.stop();
		activity = Host.launch().get();
		Host.settle();
		assertEquals("", Bridge.doJsCallJava(SHOW_TASKS));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void unknownIdAndBadJsonReturnEmptyAndShowNothing() {
		login();
		// An unknown id, truncated JSON and an empty string are each expected to return "" without
		// opening a dialog.
		assertEquals("", Bridge.doJsCallJava("{\"id\":\"other\",\"cmd\":1000}"));
		assertEquals("", Bridge.doJsCallJava("{\"id\":\"moregame\",\"cmd\":"));
		assertEquals("", Bridge.doJsCallJava(""));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void startOpensTheTaskAndClaimsItsRewardByPolling() {
		DialogMoreGameGetTask dialog = openWithPages();
		dialog.getStartButton().performClick();

		// Start is expected to open the task's URL in a browser with an ACTION_VIEW intent.
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://games.example/t1", browser.getDataString());
		Host.awaitPolling();
		// No "2006" query happens until one second of looper time has passed.
		assertEquals(0, calls("2006"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// After that delay, one "2006" query and one "2007" claim are expected, raising the stored
		// reward count to 1.
		Host.await("the claim", () -> rewardCount() == 1);
		assertEquals(1, calls("2006"));
		assertEquals(1, calls("2007"));
		// Thirty more seconds bring no second query, because nothing is left to claim.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Host.settle();
		assertEquals("polling ends once nothing is left to claim", 1, calls("2006"));
	}

	@Test
	public void previousAndNextWrapAroundAndAnExpiredTaskIsDropped() {
		DialogMoreGameGetTask dialog = openWithPages();
		// From page 0, previous wraps to the last of three pages; next from page 2 wraps back to
		// 0.
		dialog.getPreviousButton().performClick();
		assertEquals(2, Dialogs.pager(dialog).getCurrentItem());
		dialog.getNextButton().performClick();
		assertEquals(0, Dialogs.pager(dialog).getCurrentItem());
		dialog.getPreviousButton().performClick();
		// dialog.index follows the current page, so after wrapping back it points at task t3.
		assertEquals("t3", Dialogs.tasks(dialog).get(dialog.index).getId());

		dialog.getStartButton().performClick();
		assertEquals("http://games.example/t3", shadowOf(activity).getNextStartedActivity().getDataString());
		Host.awaitPolling();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The server answers t3 as expired, and the test waits until the database drops it,
		// leaving two tasks.
		Host.await("the expired answer", () -> MoreGameDbManager.getInstance().selectIW().size() == 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Host.settle();
		// The expired task gets one query, no "2007" claim and no reward.
		assertEquals(1, calls("2006"));
		assertEquals(0, calls("2007"));
		assertEquals(0, rewardCount());
	}

	@Test
	public void aStartThatFailsLeavesTheCountAsItWas() {
		DialogMoreGameGetTask dialog = openWithPages();
		dialog.getNextButton().performClick();
		// The server is stopped before Start, so the browser still opens but no server call can
		// succeed.
		process.server.stop();
		dialog.getStartButton().performClick();

		assertEquals("http://games.example/t2", shadowOf(activity).getNextStartedActivity().getDataString());
		Host.settle();
		Host.settle();
		// Eleven seconds of looper time are allowed before checking that no reward was counted and
		// no "2005" call was recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		Host.settle();
		assertEquals(0, rewardCount());
		assertFalse(process.server.calls.stream().anyMatch(c -> c.optString("method").equals("2005")));
	}

	@Test
	public void closingSendsTheRewardToTheScriptOnceThenThereIsNone() {
		DialogMoreGameGetTask dialog = openWithPages();
		dialog.getStartButton().performClick();
		Host.awaitPolling();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Host.await("the claim", () -> rewardCount() == 1);

		// Closing with a reward pending is expected to toast, evaluate doBridgeReceive("1") once
		// in the script and reset the count to 0.
		close(dialog);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have got a reward"));
		assertEquals("[utils.doBridgeReceive(\"1\")]", Cocos2dxJavascriptJavaBridge.evaluated.toString());
		assertEquals(0, rewardCount());

		Bridge.doJsCallJava(SHOW_TASKS);
		Host.await("the dialog", () -> Dialogs.shownTaskDialog() != null && Dialogs.pageCount(Dialogs.shownTaskDialog()) == 2);
		close(Dialogs.shownTaskDialog());
		// With no reward pending, close shows a different toast and evaluates nothing new.
		assertEquals("Successfully download to receive a reward.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Cocos2dxJavascriptJavaBridge.evaluated.size());

		Bridge.doJsCallJava(SHOW_TASKS);
		// Here the dialog is closed straight after the command; the test expects tasks that arrive
		// later to reopen nothing.
		close(Dialogs.shownTaskDialog());
		Host.settle();
		assertNull("tasks that arrive after the close show nothing", Dialogs.shownTaskDialog());
	}

	/** Opens the task dialog twice, as the script would: the first open fills the image cache. */
	private DialogMoreGameGetTask openWithPages() {
		login();
		Bridge.doJsCallJava(SHOW_TASKS);
		// The cache file for t3, the last of the three task images, is the signal the test waits
		// for.
		Host.await("cached task images", () -> new File(activity.getCacheDir(), SysUtils.getMD5("http://asia-adsdk.example/img/t3.png")).exists());
		close(Dialogs.shownTaskDialog());
		Bridge.doJsCallJava(SHOW_TASKS);
		Host.await("three pages", () -> Dialogs.shownTaskDialog() != null && Dialogs.pageCount(Dialogs.shownTaskDialog()) == 3);
		// Clears the call log so each test counts only the calls its own steps cause.
		process.server.calls.clear();
		return Dialogs.shownTaskDialog();
	}

	private void login() {
		activity = Host.launch().get();
		// Login counts as done once the user preference "mode" reads "c".
		Host.await("login", () -> "c".equals(SPUtils.getUserString(activity, "mode")));
	}

	private void close(DialogMoreGame dialog) {
		dialog.getCloseView().performClick();
		// Waits until the static task dialog field is cleared, so the next command starts from no
		// dialog.
		Host.await("the dialog closed", () -> Dialogs.shownTaskDialog() == null);
	}

	private int calls(String method) {
		return (int) process.server.calls.stream().filter(c -> c.optString("method").equals(method)).count();
	}

	private int rewardCount() {
		// Reads the stored reward count from the SDKMoreGame preferences file, as 0 when none is
		// stored.
		SharedPreferences prefs = activity.getSharedPreferences("com.cyletec.sdk.SDKMoreGame", 0);
		return prefs.getInt("curRewardCount", 0);
	}
}
