/*
 * Launches the app's activity under Robolectric against the in-process ad server, then checks what
 * its start and the script's command 1000 leave behind. Before each test, the NewProcess rule
 * clears the app's static singletons and starts a fresh AdServer, so both tests begin with empty
 * static state and an empty call log. Network replies arrive on other threads and are only handled
 * once the main looper runs. For that reason, the checks on them go through Host.await, which
 * idles the looper until the condition holds or ten seconds pass.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyletec.sdk.Bridge;
import com.zenranex.moregame.R;
import com.zenranex.moregame.db.MoreGameDbManager;
import com.zenranex.moregame.utils.SPUtils;
import com.zenranex.moregame.view.Dialogs;
import com.zenranex.moregame.utils.SysUtils;

import java.io.File;

import net.dalmetro.pay.PayHelper;
import net.dalmetro.pay.googleplay.googleplayPay;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Host;
import testsupport.NewProcess;

/**
 * The start. Run alone (README), it also shows what the script's command 1000 opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * JUnit applies only a public rule field, and the tests read process.server.calls from it to
	 * see which method numbers the app posted.
	 */
	@Rule
	public final NewProcess process = new NewProcess();

	@Test
	public void startLoadsPaymentRegistersMoreGameAndCachesAds() {
		AppActivity activity = Host.launch().get();

		assertTrue(PayHelper.getInstance().mPayment instanceof googleplayPay);
		String id = activity.getSharedPreferences("com.cyletec.sdk.SDKMoreGame", 0).getString("moregameID", "");
		assertFalse(id.isEmpty());
		// Cached files are named by the MD5 of their URL, so the test derives the same names to
		// find them.
		Host.await("two cached ad images", () -> new File(activity.getCacheDir(), SysUtils.getMD5("http://asia-adsdk.example/img/ad1.png")).exists()
				&& new File(activity.getCacheDir(), SysUtils.getMD5("http://asia-adsdk.example/img/ad2.png")).exists());
		assertEquals(2, MoreGameDbManager.getInstance().selectAd().size());
		assertTrue(process.server.calls.stream().anyMatch(c -> c.optString("method").equals("2000")));
		// This is awaited rather than asserted at once because the 2003 post may still be under
		// way. Its account must equal the moregameID saved in preferences.
		Host.await("login", () -> process.server.calls.stream().anyMatch(c -> c.optString("method").equals("2003") && c.optString("account").equals(id)));
	}

	@Test
	public void scriptCommandShowsTheTaskDialogWithTheServersTasks() {
		AppActivity activity = Host.launch().get();
		// Command 1000 is sent only after the mode from the login reply has been stored as c.
		Host.await("login", () -> "c".equals(SPUtils.getUserString(activity, "mode")));

		assertEquals("", Bridge.doJsCallJava("{\"id\":\"moregame\",\"cmd\":1000}"));
		Host.await("the first task list", () -> !process.server.calls.isEmpty() && Dialogs.images(Dialogs.shownTaskDialog().getViewpaLinearLayout()).size() == 1);
		System.out.println("first open: " + Dialogs.describe(Dialogs.shownTaskDialog()));
		assertEquals(R.drawable.notask, Dialogs.imageResource(Dialogs.images(Dialogs.shownTaskDialog().getViewpaLinearLayout()).get(0)));
		Host.await("cached task images", () -> new File(activity.getCacheDir(), SysUtils.getMD5("http://asia-adsdk.example/img/t3.png")).exists());
		Dialogs.shownTaskDialog().getCloseView().performClick();
		Host.await("the dialog closed", () -> Dialogs.shownTaskDialog() == null);

		assertEquals("", Bridge.doJsCallJava("{\"id\":\"moregame\",\"cmd\":1000}"));
		Host.await("three pages", () -> Dialogs.pageCount(Dialogs.shownTaskDialog()) == 3);
		System.out.println("second open: " + Dialogs.describe(Dialogs.shownTaskDialog()));
		System.out.println("script received: " + Cocos2dxJavascriptJavaBridge.evaluated);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
