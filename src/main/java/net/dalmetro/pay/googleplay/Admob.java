/*
 * Wraps a single interstitial ad for the Cocos2d-x JavaScript side. init builds the ad on the UI
 * thread and attaches a listener, preloadAd requests content for it, and showAd displays it only
 * once loaded. Every ad event is passed to the script function adHelper.onAdStatusChange as a
 * number, on the GL thread. init has to run before the other calls, since they dereference
 * sInterstitialAd.
 */
package net.dalmetro.pay.googleplay;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Admob {
    private static InterstitialAd sInterstitialAd;
    private static final String AD_ID = "ca-app-pub-0000000000000000/0000000000";

    public static void init() {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sInterstitialAd = new InterstitialAd(Cocos2dxHelper.getActivity());
                sInterstitialAd.setAdUnitId(AD_ID);
                // Status codes sent to the script: 1 loaded, 2 closed, 3 failed to load, 4 opened.
                sInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        onAdStatusChange(2);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        onAdStatusChange(3);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        onAdStatusChange(1);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        onAdStatusChange(4);
                    }
                });
            }
        });
    }

    public static void preloadAd() {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                sInterstitialAd.loadAd(adRequest);
            }
        });
    }

    public static void showAd() {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When no ad has finished loading, the call does nothing and no status is
                // reported, so the script should wait for status 1 before asking to show.
                if (sInterstitialAd.isLoaded()) {
                    sInterstitialAd.show();
                }
            }
        });
    }

    public static void hideAd() {
    }

    private static void onAdStatusChange(final int result) {
        // Listener callbacks arrive on the UI thread, while the JavaScript bridge is called from
        // the GL thread, hence the hop.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("adHelper.onAdStatusChange(" + result + ")");
            }
        });
    }
}
