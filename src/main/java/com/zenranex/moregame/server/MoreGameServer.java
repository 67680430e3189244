/*
 * Bound service that owns one QueryReward poller. Clients in the same process get the service
 * object through the binder returned by onBind and then call onQueryReward. The first call creates
 * the poller; later calls hand it new ids and a callback, and restart it if it has stopped.
 * Destroying the service stops polling.
 */
package com.zenranex.moregame.server;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zenranex.moregame.callback.AdverListCallback;
import com.zenranex.moregame.module.integralwall.QueryReward;

import java.util.Set;

public class MoreGameServer extends Service {

    QueryReward mQueryReward;
    MoreGameBinder mMoreGameBinder = new MoreGameBinder();

    public class MoreGameBinder extends Binder {
        public MoreGameServer getMoreGameServer() {
            return MoreGameServer.this;
        }

    }

    public MoreGameServer() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("MoreGameServer", "onBind");
        //Return the communication channel to the service.  
        return mMoreGameBinder;
    }

    @Override
    public void onCreate() {
        Log.e("MoreGameServer", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.e("MoreGameServer", "onDestroy");
        // Stopping only clears the loop flag; a run already posted still fires but makes no
        // request.
        if (mQueryReward != null) {
            mQueryReward.stopReceiveReward();
        }
        super.onDestroy();
    }

    public void onQueryReward(Activity activity, String locale, Set<String> ids, AdverListCallback callback) {
        if(mQueryReward==null) {
            Log.e("MoreGameSDK", "onQueryReward 第一次查询奖励");
            // The activity and locale given here are kept for the poller's whole life, because
            // later calls replace only ids and callback.
            mQueryReward = new QueryReward(activity, locale, ids, callback);
        } else {
            Log.e("MoreGameSDK", "onQueryReward postDelayed");
            mQueryReward.setIds(ids,callback);
            mQueryReward.postDelayed();
            // An empty set still restarts a stopped loop, whose next poll sends an empty array.
            if(ids.size()==0) {
                Log.d("MoreGameSDK", "任务id集合为空，当前没有任务执行");
            }
        }
    }

    /**
     * Needs a prior onQueryReward call, since mQueryReward is set only there.
     */
    public void stopReceiveReward() {
        mQueryReward.stopReceiveReward();
        Log.d("MoreGameSDK", "stopReceiveReward");
    }

}
