/*
 * Forwards each lifecycle callback of the game activity, plus new intents and activity results, to
 * the PayHelper singleton. Each forward runs after the matching super call, so PayHelper sees the
 * activity once the engine has handled the step. At creation it also starts SDK initialisation and
 * registers the more-games SDK under "moregame".
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.cyletec.sdk.ICallback;
import com.cyletec.sdk.SDKManager;
import com.cyletec.sdk.SDKMoreGame;

import net.dalmetro.pay.PayHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: hands its lifecycle to PayHelper and registers the SDKs that the script
 * reaches through Bridge.
 */
public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayHelper.getInstance().onCreate(this);
		// Registration happens inside the init callback, so the "moregame" SDK is registered only
		// after initSDKs reports back and not within onCreate itself.
		SDKManager.getInstance().initSDKs(new ICallback() {

			@Override
			public void onCallback(Object param1, Object param2) {
				SDKManager.getInstance().registerSDKs(AppActivity.this, SDKMoreGame.getInstance(), "moregame");
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		PayHelper.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PayHelper.getInstance().onStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PayHelper.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PayHelper.getInstance().onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PayHelper.getInstance().onRestart(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayHelper.getInstance().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PayHelper.getInstance().onNewIntent(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, whatever its request code; PayHelper decides which results
		// belong to it.
		PayHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
