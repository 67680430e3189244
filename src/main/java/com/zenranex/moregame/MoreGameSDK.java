/*
 * A singleton that holds the host app's key, id, locale and channel, obtains a device identifier,
 * and forwards ad, task-list and reward requests to MoreGameApi and module helpers, mostly on the
 * activity's UI thread. init must run first: it sets the activity and fields that later calls
 * read, then runs the identifier step, which ends in onPrepare() either directly or through the
 * handler. login stores the account and reward mode in preferences, and startTaskList reads that
 * mode to choose the client flow, the server start or a false result. In the client flow, task ids
 * collect in a shared set that is handed, with the latest callback, to a bound MoreGameServer.
 */
package com.zenranex.moregame;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zenranex.moregame.callback.AdCallback;
import com.zenranex.moregame.callback.AdverListCallback;
import com.zenranex.moregame.callback.ResultGetAdCallback;
import com.zenranex.moregame.callback.ResultGetIntegralWallCallback;
import com.zenranex.moregame.data.AdData;
import com.zenranex.moregame.data.IntegralWallData;
import com.zenranex.moregame.db.MoreGameDbManager;
import com.zenranex.moregame.http.HttpEngine;
import com.zenranex.moregame.module.ad.Advertisement;
import com.zenranex.moregame.module.integralwall.InteGralWall;
import com.zenranex.moregame.observer.MoreGameAgent;
import com.zenranex.moregame.observer.MoreGameObserver;
import com.zenranex.moregame.server.MoreGameServer;
import com.zenranex.moregame.utils.AppUtils;
import com.zenranex.moregame.utils.SPUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreGameSDK {
	Activity activity;
	/**
	 * Filled lazily by getInstance; the identifier step reads the activity through it, so it must
	 * be the instance that init was called on.
	 */
	private static MoreGameSDK mPlatform = null;
	/**
	 * Static, so the instance setter changes the value that every caller of the static getter
	 * sees.
	 */
	private static boolean isCacheData = false;
	/**
	 * Cleared at the start of each identifier step; it stays empty when not on Google Play or when
	 * the advertising id lookup fails.
	 */
	public static String GAID = "";
	HttpEngine httpEngine;
	String appkey, appId, locale, channel;
	Boolean isTest;
	int server = 0;
	/**
	 * Task ids waiting for a reward query. The same set object is passed to the server, so adding
	 * or removing ids here changes what it works on. A HashSet keeps one copy of a repeated id.
	 */
	Set<String> set = new HashSet<>();
	/**
	 * Only the most recent callback from onQueryReward is kept, and each hand-off to the server
	 * uses it, so a newer query replaces an earlier caller's callback.
	 */
	AdverListCallback callback;
	MoreGameServer mMoreGameServer;
	MoreGameApi mMoreGameApi;
	Advertisement mAdvertisement;
	InteGralWall mInteGralWall;
	private GetAdObserverImpl mGetAdObserverImpl = new GetAdObserverImpl();

	/**
	 * 发奖模式：
	 * C 客户端发奖
	 * S 服务器发奖
	 * U 游客(不发奖)
	 */
	MODE mode = MODE.NON;

	/**
	 * Each call rereads the stored "mode". "c", "s" and "u" map to C, S and U; a missing or other
	 * value leaves this.mode unchanged, so the call returns whatever login last set, or NON.
	 */
	public MODE getMode() {
		String mode = SPUtils.getUserString(activity, "mode");
		if ("c".equals(mode)) {
			this.mode = MODE.C;
		} else if ("s".equals(mode)) {
			this.mode = MODE.S;
		} else if ("u".equals(mode)) {
			this.mode = MODE.U;
		}
		System.out.println("getMode():" + mode);
		return this.mode;
	}

	public enum MODE {
		NON,//默认
		C,//客户端发奖
		S,//服务器发奖
		U//游客(不发奖)
	};

	public void get() {

	}

	public void removeSet(String id) {
		set.remove(id);
	}

	/**
	 * Synchronized so that two threads calling it first still share one instance.
	 */
	public static synchronized MoreGameSDK getInstance() {
		if (mPlatform == null) {
			mPlatform = new MoreGameSDK();
		}
		return mPlatform;
	}

	public Boolean isTest() {
		return isTest;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getAppId() {
		return appId;
	}

	public String getChannel() {
		return channel;
	}

	public int getServer() {
		return server;
	}

	public HttpEngine getHttpEngine() {
		return httpEngine;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Built with the looper of the thread that constructs the SDK. The identifier thread posts
	 * what 1 on both success and failure, so preparation always goes on. The id in obj is not read
	 * here, and other codes are consumed without effect.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1://设备唯一识别码获取结束
					onPrepare();
					break;
			}
			return true;
		}
	});

	public MoreGameSDK() {
		mMoreGameApi = new MoreGameApi();
	}

	/**
	 * @param activity
	 * @param appkey     分配的
	 * @param appId      分配的
	 * @param locale     分配的
	 * @param isGooglePlay 是否为Google Play版本，为true时获取广告ID作为设备标识
	 * @param isTest      true为调试，正式版传入false
	 */
	public void init(final Activity activity, String appkey, String appId, String locale, Boolean isGooglePlay, Boolean isTest) {
		init(activity, appkey, appId, locale, "0", isGooglePlay, isTest);
	}

	/**
	 * The shorter overload passes channel "0". The HTTP timeout is 30 * 1000 = 30000. The fields
	 * must be set before onPrepare, because it reads activity and locale.
	 */
	public void init(final Activity activity, String appkey, String appId, String locale, String channel, Boolean isGooglePlay, Boolean isTest) {
		this.activity = activity;
		httpEngine = new HttpEngine();
		httpEngine.setTimeout(30 * 1000);
		this.appkey = appkey;
		this.appId = appId;
		this.locale = locale;
		this.channel = channel;
		this.isTest = isTest;
		onPrepare(activity, locale, isGooglePlay);
		MoreGameAgent.getWecashAgent().addGetAdObserver(mGetAdObserverImpl);
	}

	public static boolean isIsCacheData() {
		return isCacheData;
	}

	public void setIsCacheData(boolean isCacheData) {
		MoreGameSDK.isCacheData = isCacheData;
	}

	/**
	 * Three paths lead to onPrepare(): an id already saved on the device is reused at once, a
	 * missing one is looked up on a worker thread, and builds that are not Google Play skip the
	 * identifier.
	 */
	public void onPrepare(final Activity activity, final String locale, Boolean isGooglePlay) {
		GAID = "";
		if (isGooglePlay) {
			String uid = ZenranexMoreGameProvider.getAndroidUID(getInstance().activity);
			if (uid == null) {
				// getAdvertisingIdInfo blocks and is not allowed on the main thread, so it runs
				// here and reports back through the handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
							String GAID = info.getId();
							System.out.println("唯一标识符获取：   " + GAID);
							MoreGameSDK.GAID = GAID;
							// Saving the id means the next launch takes the saved-id path and
							// skips this lookup.
							ZenranexMoreGameProvider.setLocalAndroidUID(MoreGameSDK.getInstance().activity, MoreGameSDK.GAID);
							Message message = new Message();
							message.what = 1;
							message.obj = GAID;
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();

							Message message = new Message();
							message.what = 1;
							message.obj = "";
							handler.sendMessage(message);
						}
					}
				}).start();
			} else {
				System.out.println("唯一标识符存在：   " + uid);
				MoreGameSDK.GAID = uid;
				onPrepare();
			}
		} else {
			onPrepare();
		}
	}

	/**
	 * Runs on the UI thread. When the network is up, the list flag and payload go to one reused
	 * Advertisement; when it is down, the result is only logged.
	 */
	public void onPrepare() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MoreGameApi.getInstance().onPrepare(activity, locale, new AdverListCallback() {
					@Override
					public void onAdverList(Boolean isAdverList, String obj) {
						if (!AppUtils.isNetworkAvailable(activity)) {
							System.out.println("onPrepare无网络");
					} else {
						System.out.println("onPrepare有网络");
						if (mAdvertisement == null) {
							mAdvertisement = new Advertisement();
						}
						mAdvertisement.getOnPrepare(isAdverList, obj, null);
					}
				}
			});
		}
	});
}

	/**
	 * Both branches read the same database list, so the caller gets cached ads whether or not
	 * there is a network; the callback runs on the UI thread.
	 */
	public void getAdvertList(final Activity activity, final ResultGetAdCallback callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//两种情况都从数据库读取广告列表
				if (!AppUtils.isNetworkAvailable(activity)) {
					List<AdData> list = MoreGameDbManager.getInstance().selectAd();
					System.out.println("getAdvertList无网络" + list);
					callback.onAdverList(list);
				} else {
					System.out.println("getAdvertList有网络");
					List<AdData> list = MoreGameDbManager.getInstance().selectAd();
					callback.onAdverList(list);
				}
			}
		});
	}

	private class GetAdObserverImpl implements MoreGameObserver.GetAdObserver {
		@Override
		public void handle(final boolean result) {

		}
	}

	/**
	 * 登录，并读取服务端下发的发奖模式
	 * @param account
	 * @param server
	 * @param callback
	 */
	public void login(final String account, int server, final AdverListCallback callback) {
		// The mode is reset here and set again from the login response below.
		this.server = server;
		this.mode = MODE.NON;
		String moregameAccount = SPUtils.getUserString(activity, "moregame_account");
		// Only a non-empty account that differs from the stored one clears pending ids and stops
		// the server. For example, stored "a1" and login "a2" clear them; an empty account or "a1"
		// again keeps them.
		if (!TextUtils.isEmpty(account)
				&& !account.equals(moregameAccount)) {
			Log.d("MoreGameSDK", "login,切换账号，清空轮询中的任务id");
			set.clear();
			if (mMoreGameServer != null) {
				mMoreGameServer.stopReceiveReward();
			}
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Saved before initialize, so that later task and reward calls read this account.
				SPUtils.saveUserString(activity, "moregame_account", account);
				MoreGameApi.getInstance().initialize(account, new AdverListCallback() {
					@Override
					public void onAdverList(Boolean isAdverList, String info) {
						if (isAdverList) {
							try {
								JSONObject jsonObject = new JSONObject(info);
								JSONObject mConfig = jsonObject.optJSONObject("config");
								// The mode is saved before branching so that getMode can read it
								// later. A value other than c, s or u matches no branch, so the
								// callback is not called and the field stays NON.
								String mode = mConfig.getString("mode");//处理类型(c/s/u)
								SPUtils.saveUserString(activity, "mode", "" + mode);

								// For mode c with one or more awards, the caller's callback is
								// handed on to receiveReward once per award id; otherwise it is
								// told of the login at once.
								if ("c".equals(mode)) {
									MoreGameSDK.this.mode = MODE.C;
									//客户端发奖
									JSONArray awards = jsonObject.optJSONArray("awards");
									if (awards != null) {
										if (awards.length() > 0) {
											for (int i = 0; i < awards.length(); i++) {
												JSONObject jb = awards.getJSONObject(i);
												String id = jb.optString("id");
												receiveReward(activity, id, callback);
											}
										} else {
											callback.onAdverList(isAdverList, info);
										}
									} else {
										callback.onAdverList(isAdverList, info);
									}
								} else if ("s".equals(mode)) {
									MoreGameSDK.this.mode = MODE.S;
									//服务器发奖
									callback.onAdverList(isAdverList, info);
								} else if ("u".equals(mode)) {
									MoreGameSDK.this.mode = MODE.U;
									//游客:不发奖
									callback.onAdverList(isAdverList, info);
								}
							} catch (Exception e) {
								// A missing config or mode, or a bad award entry, lands here, and
								// the caller still gets the original flag and text.
								e.printStackTrace();
								callback.onAdverList(isAdverList, info);
							}
						} else {
							callback.onAdverList(isAdverList, info);
						}
					}
				});
			}
		});
	}

	/**
	 * The Advertisement is created on first use and shared with onPrepare().
	 */
	public void createOnClick(final String weight, final AdverListCallback callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdvertisement == null) {
					mAdvertisement = new Advertisement();
				}
				mAdvertisement.createOnClick(locale, weight, callback);
			}
		});
	}

	/**
	 * 获取积分墙任务列表
	 * @param callback
	 */
	public void getTaskList(final ResultGetIntegralWallCallback callback) {
		// InteGralWall is created once and reused. The wrapper passes the list on unchanged.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("getTaskList.....");
				if (mInteGralWall == null) {
					mInteGralWall = new InteGralWall();
				}
				mInteGralWall.getTaskList(activity, locale, new ResultGetIntegralWallCallback() {
					@Override
					public void onGetIntegralWallList(List<IntegralWallData> list) {
						callback.onGetIntegralWallList(list);
					}
				});
			}
		});
	}

	/**
	 * 开始任务
	 * 处理客户端发奖 以及服务器发奖
	 * @param data
	 * @param callback
	 */
	public void startTaskList(final IntegralWallData data, final AdverListCallback callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("StartTaskList.....");
				// getMode is read twice, and each read goes back to preferences. NON and U both
				// end in a false result with null.
				if (MODE.C == getMode()) {
					clientTask(data, callback);
				} else if (MODE.S == getMode()) {
					System.out.println("服务端发奖");
					MoreGameApi.getInstance().startTaskList(SPUtils.getUserString(activity, "moregame_account"), locale, data.getId(), callback);
				} else {
					System.out.println("callback.onAdverList(false, null)");
					callback.onAdverList(false, null);
				}
			}
		});
	}


	/**
	 * Called on whatever thread the caller uses. State "0" starts the task and queries only if the
	 * start succeeds; "1" goes straight to the query; any other state does nothing, and the
	 * callback is never called.
	 */
	public void clientTask(final IntegralWallData data, final AdverListCallback callback) {
		//state未完成需要验证在进行发奖
		if ("0".equals(data.getState())) {//新任务
			System.out.println("新任务，开始任务");
			MoreGameApi.getInstance().startTaskList(SPUtils.getUserString(activity, "moregame_account"), locale, data.getId(), new AdverListCallback() {
				@Override
				public void onAdverList(Boolean isAdverList,final String info) {
					System.out.println("clientTask -- startTaskList:" + info);
					if (isAdverList) {
						System.out.println("clientTask -- 轮询");
						onQueryReward(data.getId(), callback);
					}else{
						callback.onAdverList(isAdverList, info);
					}
				}
			});
		} else if ("1".equals(data.getState())) {//已完成
			System.out.println("已完成，领取奖励:" + data.getId());
			onQueryReward(data.getId(), callback);
		}
	}

	/**
	 * 查询奖励
	 * @param taskId
	 * @param callback
	 */
	public void onQueryReward(String taskId, AdverListCallback callback) {
		// Exceptions are printed and swallowed, so the caller is not told that queuing failed.
		try {
			this.callback = callback;
			set.add(taskId);
			System.out.println("onQueryReward -- 查询奖励:" + taskId);
			startMoreGameService(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The query starts as soon as the service connects, using the set and callback current at that
	 * moment. A disconnect only logs, so mMoreGameServer keeps its old value.
	 */
	public ServiceConnection mServerConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MoreGameServer.MoreGameBinder mMoreGameBinder = (MoreGameServer.MoreGameBinder) service;
			mMoreGameServer = mMoreGameBinder.getMoreGameServer();
			Log.e("MoreGameSDK", "onServiceConnected");
			mMoreGameServer.onQueryReward(activity, locale, set, callback);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e("MoreGameSDK", "onServiceDisconnected");

		}
	};

	/**
	 * 领取任务奖励
	 * @param activity
	 * @param id
	 * @param callback
	 */
	public void receiveReward(final Activity activity, final String id, final AdverListCallback callback) {
		// The stored account is used, not one passed in.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("receiveReward.....");
				MoreGameApi.getInstance().receiveReward(SPUtils.getUserString(activity, "moregame_account"), locale, id, callback);
			}
		});
	}

	/**
	 * Uses the MoreGameApi made in the constructor, not MoreGameApi.getInstance().
	 */
	public void loadImage(String url, AdCallback callback) {
		mMoreGameApi.getPhoto(url, callback);
	}

	/**
	 * The first call binds the service, and the query then starts in onServiceConnected. Later
	 * calls query the bound server directly with the current set and callback.
	 */
	public void startMoreGameService(final Activity activity) {
		if (mMoreGameServer == null) {
			System.out.println("轮询启动");
			Intent serverIntent = new Intent(activity, MoreGameServer.class);
			activity.bindService(serverIntent, mServerConn, Context.BIND_AUTO_CREATE);
		} else {
			System.out.println("QueryReward  startMoreGameService");
			mMoreGameServer.onQueryReward(activity, locale, set, callback);
		}
	}

	/**
	 * Unbinds and forgets the server, so a later startMoreGameService binds again.
	 */
	protected void onDestroy(Activity activity) {
		activity.unbindService(mServerConn);
		mMoreGameServer = null;
	}
}
