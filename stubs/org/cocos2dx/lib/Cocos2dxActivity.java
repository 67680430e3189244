/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is a host that is not here):
 * an Activity that hands itself to Cocos2dxHelper, as the engine's does, and nothing else.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creates no GL view here.
		Cocos2dxHelper.init(this);
	}
}
