/*
 * Connects the game to the more-game SDK as a singleton SDKBase handler. The first init stores the
 * activity, loads or creates a persistent player id in SharedPreferences, initialises the SDK and
 * logs in asynchronously; the login callback sets isLoginSuccessed. Command CMD_SHOW_AD opens the
 * task dialog, but only once login has succeeded. Each completed task raises a stored reward
 * counter, and closing the dialog sends that counter to the script side and resets it to zero.
 */
package com.cyletec.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenranex.moregame.MoreGameSDK;
import com.zenranex.moregame.callback.AdverListCallback;
import com.zenranex.moregame.callback.ResultGetIntegralWallCallback;
import com.zenranex.moregame.data.IntegralWallData;
import com.zenranex.moregame.utils.AppUtils;
import com.zenranex.moregame.view.DialogMoreGame;
import com.zenranex.moregame.view.DialogMoreGameGetTask;
import com.zenranex.moregame.view.OnCloseDialogListener;
import com.zenranex.moregame.view.OnTaskSuccess;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class SDKMoreGame extends SDKBase{

	private static SDKMoreGame curInstance = null;
	private SharedPreferences curSharedPreferences;
	private boolean isLoginSuccessed;
	/**
	 * Player id sent to login: device id plus a millisecond timestamp, created once and then
	 * reused from preferences.
	 */
	private String curMoreGameID;
	private SDKMoreGame(){
		
	}
	
	public static SDKMoreGame getInstance(){
		if(curInstance == null){
			curInstance = new SDKMoreGame();
		}
		return curInstance;
	}
	
	/**
	 * Only the first call takes effect; later registrations keep the first activity and name,
	 * because curActivity is already set.
	 */
	public void init(Activity _activity, String _sdkName){
		if(curActivity == null){
			super.init(_activity, _sdkName);
			initMoreGame();
		}
	}
	
	public String onHandlerMessage(JSONObject _jsonCMD) {
		// The base call sets curCMD from this command; one whose cmd can't be read leaves it 0, so
		// an earlier command, such as showing the ad, is not run again.
		String ret = super.onHandlerMessage(_jsonCMD);
		
		// Only CMD_SHOW_AD has an action; any other command number is parsed but ignored.
		switch (curCMD) {
			case SDKMoreGameConfig.CMD_SHOW_AD: {
				showQuestAdvertisement();
				break;
			}
			default:
				break;
		}
		
		return ret;
	}
	
	public void initMoreGame(){
		
		// Once a login has succeeded, calling this again does nothing.
		if(!isLoginSuccessed){
			String moreGameKey = "moregameID";
			// The preferences file is named after this class; addReward and resumeReward open the
			// same file.
			curSharedPreferences = curActivity.getSharedPreferences(SDKMoreGame.this.getClass().getName(), Context.MODE_PRIVATE);
			curMoreGameID = curSharedPreferences.getString(moreGameKey, "");
			if(TextUtils.isEmpty(curMoreGameID)){
				curMoreGameID = AppUtils.getDeviceId(curActivity) + String.valueOf(System.currentTimeMillis());
				// Stored so that later launches reuse the same id instead of making a new one.
				SharedPreferences.Editor editor = curSharedPreferences.edit();
				editor.putString(moreGameKey, curMoreGameID);
				editor.commit();
			}
			
			MoreGameSDK.getInstance().init(curActivity,
					SDKMoreGameConfig.GAME_KEY, SDKMoreGameConfig.GAME_ID,
					AppUtils.getCurrentLanguage(), SDKMoreGameConfig.DEFAULT_IS_DEBUG,
					false);
			// Login runs after SDK init and reports later, so a show command that arrives before
			// then is dropped.
			doLogin();
		}
		
	}
	
	private void doLogin(){
		if(curActivity != null){
			MoreGameSDK.getInstance().login(curMoreGameID,0, new AdverListCallback() {
				
				@Override
				public void onAdverList(Boolean _ret, String msg) {
					// A failed login leaves the flag false, so the task dialog stays unavailable
					// until a login succeeds.
					isLoginSuccessed = _ret;
				}
			});
		}
	
	
	}
	
	private void getTaskList(){
		MoreGameSDK.getInstance().getTaskList(new ResultGetIntegralWallCallback() {
			
		@Override
		public void onGetIntegralWallList(List<IntegralWallData> list) {
			
		}
		});
	}
	
	
	
	private void startTaskList(){
		MoreGameSDK.getInstance().startTaskList(new IntegralWallData(), new AdverListCallback() {
			
		@Override
		public void onAdverList(Boolean isAdverList, String msg) {
			
		}
		});
	}
	
	
	private void clientTask(){
		MoreGameSDK.getInstance().clientTask(new IntegralWallData(), new AdverListCallback() {
		
		@Override
		public void onAdverList(Boolean isAdverList, String msg) {
			
		}
	});
	}
	
	
	private void onQueryReward(){
		MoreGameSDK.getInstance().onQueryReward("id", new AdverListCallback() {
			
		@Override
		public void onAdverList(Boolean isAdverList, String msg) {
			
		}
	});
	}
	
	private void showQuestAdvertisement(){
		if(curActivity != null && isLoginSuccessed){
			// Dialog work is posted to the UI thread so it runs there, whichever thread delivered
			// the command.
			curActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					DialogMoreGameGetTask.getInstance(curActivity).setOnTaskSuccess(new OnTaskSuccess() {
											
						@Override
						public void doTask(MoreGameSDK.MODE mode, Boolean _ret, String json) {
							// Each successful task adds one to the stored counter, so several
							// tasks done before closing add up.
							if(_ret){
								addReward();
							}
						}
					});
					DialogMoreGameGetTask.getInstance(curActivity).setOnCloseDialogListener(new OnCloseDialogListener() {
											
						@Override
						public void close() {
							// Closing the dialog is what pays out the rewards counted so far.
							resumeReward();
						}
					});
					DialogMoreGameGetTask.getInstance(curActivity).show();
				}
			});
			}
	}
	
	private void showAdvertisement(){
		DialogMoreGame.getInstance(curActivity).show();
	}
	
	private void addReward(){
		if(curActivity != null && curSharedPreferences == null){
			curSharedPreferences = curActivity.getSharedPreferences(SDKMoreGame.this.getClass().getName(), Context.MODE_PRIVATE);
		}
		String key = "curRewardCount";
		int count = curSharedPreferences.getInt(key, 0);
		SharedPreferences.Editor editor = curSharedPreferences.edit();
		editor.putInt(key, count+1);
		editor.commit();
	}
	
	private void resumeReward(){
		if(curActivity != null && curSharedPreferences == null){
			curSharedPreferences = curActivity.getSharedPreferences(SDKMoreGame.this.getClass().getName(), Context.MODE_PRIVATE);
		}
		String key = "curRewardCount";
		final int count = curSharedPreferences.getInt(key, 0);
		// Example: two tasks done and then the dialog closed gives a count of 2; the counter is
		// reset to 0 and the script receives "2".
		if(count > 0 ){
			SharedPreferences.Editor editor = curSharedPreferences.edit();
			editor.putInt(key, 0);
			editor.commit();
			Toast.makeText(curActivity, "You have got a reward \"Food Bag\"."+"(It will be placed automatically in your Storeroom)", Toast.LENGTH_LONG).show();
			// The script call is made on the GL thread, where the JavaScript engine runs.
			Cocos2dxHelper.runOnGLThread(new Runnable() {
                
				@Override
				public void run() {
					Cocos2dxJavascriptJavaBridge.evalString("utils.doBridgeReceive(\"" + count + "\")");
				}
			});
		}else{
			// With no stored reward, only a message is shown and the script side is not called.
			Toast.makeText(curActivity, "Successfully download to receive a reward.", Toast.LENGTH_LONG).show();
		}
	}
}
