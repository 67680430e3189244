/*
 * Stand-in for the AdMob SDK's InterstitialAd (the ad service is not here). An ad loads while the
 * device is online and fails to load with a network error while it is offline; showing a loaded
 * ad opens it, plays it to its end and closes it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InterstitialAd {

	private final Context context;
	private String adUnitId;
	private AdListener adListener = new AdListener();
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		loaded = info != null && info.isConnected();
		if (loaded) {
			adListener.onAdLoaded();
		} else {
			// The listener runs before loadAd returns, unlike AdMob, which loads asynchronously.
			adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		adListener.onAdOpened();
		adListener.onAdClosed();
	}
}
