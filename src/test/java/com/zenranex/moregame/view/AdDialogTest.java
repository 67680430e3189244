/*
 * Launches AppActivity against the test server, waits until the launch has written ad images into
 * the cache directory, then opens the singleton DialogMoreGame and reads its pages through the
 * Dialogs helpers. Some tests edit the server's "ads" data before launch to get an empty list or
 * an ad whose image cannot be fetched. The cached file for an image is named by SysUtils.getMD5 of
 * its URL.
 */
package com.zenranex.moregame.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.zenranex.moregame.R;
import com.zenranex.moregame.data.AdData;
import com.zenranex.moregame.db.MoreGameDbManager;
import com.zenranex.moregame.utils.SysUtils;

import java.io.File;
import java.util.ArrayList;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Host;
import testsupport.NewProcess;

/**
 * The more-games dialog shows the ads that the start cached.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDialogTest {

	@Rule
	public final NewProcess process = new NewProcess();

	@Test
	public void showsTheCachedAdsReportsTheClickAndCloses() {
		AppActivity activity = Host.launch().get();
		// The test waits for ad2's cache file before opening the dialog, so the dialog has images
		// to page through.
		Host.await("cached ad images", () -> new File(activity.getCacheDir(), SysUtils.getMD5("http://asia-adsdk.example/img/ad2.png")).exists());

		DialogMoreGame dialog = DialogMoreGame.getInstance(activity).show();
		Host.await("two pages", () -> Dialogs.pageCount(dialog) == 2);
		// show returns the dialog, so a second show is checked to rebuild the same two pages.
		assertEquals("shown again, it shows its ads again", 2, Dialogs.pageCount(dialog.show()));
		Dialog shown = ShadowDialog.getLatestDialog();
		// Start is expected to open the first page's ad URL and to report a click to the server as
		// a call with method "2002" and the ad's id.
		dialog.getStartButton().performClick();
		assertEquals("http://games.example/ad1", shadowOf(activity).getNextStartedActivity().getDataString());
		Host.await("the click report", () -> process.server.calls.stream().anyMatch(c -> c.optString("method").equals("2002") && c.optString("id").equals("ad1")));

		// Closing is expected to dismiss the shown Android dialog and to clear the static field
		// that Dialogs.shownAdDialog reads.
		dialog.getCloseView().performClick();
		Host.settle();
		assertFalse(shown.isShowing());
		assertNull(Dialogs.shownAdDialog());
	}

	@Test
	public void noAdsShowsTheNoAdImage() throws Exception {
		// An empty ads array is set before launch so the prepare call returns no ads.
		process.server.data.put("ads", new JSONArray());
		AppActivity activity = Host.launch().get();
		// Any recorded call means the prepare call was made; settling lets its handling finish.
		Host.await("the prepare call", () -> !process.server.calls.isEmpty());
		Host.settle();

		DialogMoreGame dialog = DialogMoreGame.getInstance(activity).show();
		assertEquals(0, Dialogs.pageCount(dialog));
		// With no ads, no pager is shown, and the one visible image is the noad drawable.
		assertEquals(R.drawable.noad, Dialogs.imageResource(Dialogs.images(dialog.getViewpaLinearLayout()).get(0)));
		assertEquals("built from an empty list", 0, Dialogs.pageCount(new DialogMoreGame(new ArrayList<AdData>())));
	}

	@Test
	public void aPageWhoseImageIsMissingIsLeftOutAndStartOpensTheGameShown() throws Exception {
		JSONArray ads = process.server.data.getJSONArray("ads");
		// put appends a copy of the second ad, then index 1 is replaced by an ad whose image is
		// missing; starting from ad1 and ad2, the list becomes ad1, ad9, ad2.
		ads.put(ads.getJSONObject(1)).put(1, new JSONObject("{\"id\":\"ad9\",\"img\":\"missing.png\",\"url\":\"games.example/ad9\"}"));
		AppActivity activity = Host.launch().get();
		Host.await("cached ad images", () -> new File(activity.getCacheDir(), SysUtils.getMD5("http://asia-adsdk.example/img/ad2.png")).exists());

		DialogMoreGame dialog = DialogMoreGame.getInstance(activity).show();
		// The ad without an image gets no page, leaving two.
		assertEquals(2, Dialogs.pageCount(dialog));
		// Next moves to the ad2 page, so Start is expected to open the ad shown rather than the
		// one at that position in the server list.
		dialog.getNextButton().performClick();
		dialog.getStartButton().performClick();
		assertEquals("http://games.example/ad2", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void anAdWhoseImageFailsShowsTheNoTaskImage() throws Exception {
		process.server.data.put("ads", new JSONArray().put(new JSONObject("{\"id\":\"ad9\",\"img\":\"missing.png\",\"url\":\"games.example/ad9\"}")));
		AppActivity activity = Host.launch().get();
		// Waits until the database holds the one broken ad, so the dialog knows an ad exists.
		Host.await("the cached ad", () -> MoreGameDbManager.getInstance().selectAd().size() == 1);
		Host.settle();

		DialogMoreGame dialog = DialogMoreGame.getInstance(activity).show();
		assertEquals(0, Dialogs.pageCount(dialog));
		// Ads that exist but have no usable image show the notask drawable, while an empty list
		// shows noad.
		assertEquals(R.drawable.notask, Dialogs.imageResource(Dialogs.images(dialog.getViewpaLinearLayout()).get(0)));
	}
}
