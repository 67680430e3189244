package net.dalmetro.pay.googleplay;

import android.util.Log;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class u3d {
	
	// constants
	private static final String GAME_ID = "YOUR_UNITY_ADS_GAME_ID";
	
	public static void init()
	{
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityAds.init(Cocos2dxHelper.getActivity(), GAME_ID, new IUnityAdsListener() {
				    @Override
				    public void onHide() {
				        // Called when the video ad view has been hidden.
				    }

				    @Override
				    public void onShow() {
				        // Called when the video ad view has been shown.
				    	Log.v("ad", "onShow");
				    	onAdStatusChange(4);
				    }

				    @Override
				    public void onVideoStarted() {
				        // Called when a video starts to play.
				    }

				    @Override
				    public void onVideoCompleted(String itemKey, boolean skipped) {
				        // Called when the video has finished, either watched to the end or skipped.
				    	Log.v("ad", "onVideoCompleted");
				    	// Only an unskipped video reports 2; a skipped one reports 5, so the
				    	// script side can tell the two apart.
				    	if(!skipped)
				    		onAdStatusChange(2);
				    	else
				    		onAdStatusChange(5);
				    }

				    @Override
				    public void onFetchCompleted() {
				        // Called when ads have been fetched.
				    	Log.v("ad", "onFetchCompleted");
				    }

				    @Override
				    public void onFetchFailed() {
				        // Called when fetching ads has failed.
				    	Log.v("ad", "onFetchFailed");
				    	onAdStatusChange(3);
				    }
				});
			}
		});
	}
	

	public static void preloadAd()
	{
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Reports 1 only when an ad is ready; otherwise nothing is sent.
            	if(UnityAds.canShow()) {
                	onAdStatusChange(1);
                }
            }
        });
	}
	
	public static void showAd()
	{
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Zone is set on every call, just before canShow, so the readiness check and the
            	// show both apply to the "rewardedVideo" zone.
            	UnityAds.setZone("rewardedVideo");
            	// If no ad is ready, nothing is shown and no status is sent back to the script
            	// side.
            	if(UnityAds.canShow()) {
            		UnityAds.show();
            	}
            }
        });
	}
	
	public static void hideAd()
	{
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	UnityAds.hide();
            }
        });
	}
	
	private static void onAdStatusChange(final int result)
    {
        // Script callbacks must run on the GL thread, while ad callbacks and the methods here run
        // on the UI thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Status codes sent here: 1 ready, 2 watched, 3 fetch failed, 4 shown, 5 skipped.
                Cocos2dxJavascriptJavaBridge.evalString("adHelper.onAdStatusChange(" + result + ")");
            }
        });
    }
}
