/*
 * Stand-in for Play Games' entry point (Play Games is not here): the signed-in player and the
 * achievements of this device.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;

public final class Games {

	public static final Object API = new Object();
	public static final Object SCOPE_GAMES = new Object();
	public static final PlayersApi Players = new PlayersApi();
	public static final Achievements Achievements = new Achievements();

	public static final class PlayersApi {
		public String getCurrentPlayerId(GoogleApiClient client) {
			return client.getPlayerId();
		}
	}
}
