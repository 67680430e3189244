package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zenranex.moregame.server.MoreGameServer;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the host does for the app under Robolectric: a fresh process (the app's singletons are
 * static and Robolectric keeps classes loaded between tests), the launch, Android's service
 * binding, and time for the network and the main looper.
 */
public final class Host {

	private Host() {
	}

	/** Starts every test as a new process would. */
	public static void newProcess() {
		// Clears the app's static state as a new process would, because Robolectric keeps classes
		// loaded between tests. Any field missing here carries one test's singleton or cache into
		// the next.
		clear("com.cyletec.sdk.SDKManager", "curInstance");
		clear("com.cyletec.sdk.SDKMoreGame", "curInstance");
		clear("com.zenranex.moregame.MoreGameSDK", "mPlatform", "isCacheData", "GAID");
		clear("com.zenranex.moregame.MoreGameApi", "mPlatform");
		clear("com.zenranex.moregame.db.MoreGameDbHelper", "transDbHelper");
		clear("com.zenranex.moregame.db.MoreGameDbManager", "zenranexDbManager");
		clear("com.zenranex.moregame.module.ad.Advertisement", "realTimeDatas");
		clear("com.zenranex.moregame.module.integralwall.InteGralWall", "list");
		clear("com.zenranex.moregame.view.DialogMoreGame", "dialogMoreGame");
		clear("com.zenranex.moregame.view.DialogMoreGameGetTask", "dialogMoreGameGetTask");
		clear("com.zenranex.moregame.observer.MoreGameAgent", "agent", "getAdObservers");
		clear("com.zenranex.moregame.http.ResponseHandler", "failureInterceptors");
		clear("net.dalmetro.pay.PayHelper", "sInstance");
		clear("net.dalmetro.pay.googleplay.GooglePlayPlugin", "sGoogleApiClient", "mResolvingError", "slogined", "sPayment",
				"sNeedShowAchievements", "sGameCenterIdMaps", "sGameCenterIdMapsReverse");
		clear("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge", "evaluated");
		clear("net.dalmetro.pay.googleplay.util.IabHelper", "purchases", "skuDetails");
		clear("com.google.android.gms.games.achievement.Achievements", "unlocked");
		clear("com.unity3d.ads.android.UnityAds", "listener", "ready", "playing");
		// The GoogleApiClient stub reads this property, so with it cleared every test starts with
		// Play Games sign-in failing.
		System.clearProperty("playgames.player");
	}

	/** Launches the app's activity, with MoreGameServer answering its binding as Android would. */
	public static ActivityController<AppActivity> launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, MoreGameServer.class);
		// Bound before the activity starts, so the app's bindService gets the binder of a
		// MoreGameServer set up here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MoreGameServer.class),
				Robolectric.setupService(MoreGameServer.class).onBind(intent));
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(AppActivity.class).setup();
	}

	/** Runs the main looper, letting the network answer, until the condition holds. */
	public static void await(String what, BooleanSupplier condition) {
		// A ten-second limit, checked only after the condition has failed once.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before each check so work posted to the main thread runs. The network answers
			// on other threads, hence the 20 ms sleep between rounds.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the app has bound MoreGameServer to poll for rewards, and the poll is set up. */
	public static void awaitPolling() {
		Application app = RuntimeEnvironment.getApplication();
		await("MoreGameServer bound", () -> !shadowOf(app).getBoundServiceConnections().isEmpty());
		// One more idle runs what the bound connection posted, so the poll exists on return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the network answer whatever is under way, then runs the main looper. */
	public static void settle() {
		try {
			// A fixed 300 ms. Anything slower is not awaited.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clear(String className, String... names) {
		try {
			Class<?> c = Class.forName(className);
			for (String name : names) {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				Object value = field.get(null);
				// Collections and maps are emptied in place, because a static final field such as
				// a set cannot be reassigned.
				if (value instanceof Collection) {
					((Collection<?>) value).clear();
				} else if (value instanceof Map) {
					((Map<?, ?>) value).clear();
				} else if (field.getType() == boolean.class) {
					// A boolean primitive cannot take null. A field of any other primitive type
					// reaches set(null, null) and throws.
					field.setBoolean(null, false);
				} else {
					field.set(null, null);
				}
			}
		} catch (ReflectiveOperationException e) {
			// A renamed or missing class or field fails the test rather than leaving state behind.
			throw new AssertionError(e);
		}
	}
}
