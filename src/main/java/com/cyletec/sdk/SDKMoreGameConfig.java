/*
 * Settings passed to the more-game SDK init, and the show-ad command number.
 */
package com.cyletec.sdk;

public class SDKMoreGameConfig {

	public static final boolean DEFAULT_IS_DEBUG = false;
	
	public static final String GAME_KEY = "YOUR_GAME_KEY";
	public static final String GAME_ID = "YOUR_GAME_ID";
	
	public static final int CMD_SHOW_AD = 1000;
}
