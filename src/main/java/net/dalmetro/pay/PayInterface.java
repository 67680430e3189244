package net.dalmetro.pay;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * One payment platform; PayHelper loads the implementation that the manifest's sdk_type names and
 * hands it the activity's lifecycle and the script's calls.
 */
public interface PayInterface {

	/**
	 * Each lifecycle call gets the activity. AppActivity makes it after its own super call.
	 */
	void onCreate(Activity context);

	void onStart(Activity context);

	void onStop(Activity context);

	void onResume(Activity context);

	void onPause(Activity context);

	void onRestart(Activity context);

	void onDestroy(Activity context);

	void onNewIntent(Activity context);

	/**
	 * The Intent comes as the activity received it.
	 */
	boolean handleActivityResult(int requestCode, int resultCode, Intent data);

	void init(Activity context, JSONObject args);

	void pay(JSONObject args);

	void onExit(Activity context);

	void moreGame(Activity context);

	boolean isMusicEnable();

	String getPlatformId();
}
