/*
 * Stand-in for Play Games' achievements API: unlocking records the id, loading answers STATUS_OK
 * with the recorded achievements, all unlocked, and the achievements screen is an Intent.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Achievements {

	public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

	private static final Set<String> unlocked = new LinkedHashSet<String>();

	/**
	 * The client is ignored and every instance shares one static set, unlike Play Games, which
	 * records the unlock for the client's signed-in player.
	 */
	public void unlock(GoogleApiClient client, String id) {
		unlocked.add(id);
	}

	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		final List<Achievement> list = new ArrayList<Achievement>();
		for (String id : unlocked) {
			list.add(new Achievement(id, Achievement.STATE_UNLOCKED));
		}
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
			@Override
			public Status getStatus() {
				return new Status(GamesStatusCodes.STATUS_OK);
			}

			@Override
			public AchievementBuffer getAchievements() {
				return new AchievementBuffer(list);
			}
		});
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent(ACTION_VIEW_ACHIEVEMENTS);
	}

	public interface LoadAchievementsResult {
		Status getStatus();

		AchievementBuffer getAchievements();
	}
}
