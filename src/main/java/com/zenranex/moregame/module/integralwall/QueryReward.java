/*
 * Polls the server every ten seconds for the reward state of a set of task ids, and claims rewards
 * for tasks reported done. The constructor schedules the first poll one second later on a Handler;
 * each run sends a query from the activity's UI thread and reschedules itself while isWhile is
 * true. Completed tasks are claimed through receiveReward and expired ones are dropped; both
 * remove the id from the same set the constructor or setIds received. Polling stops once that set
 * is empty or stopReceiveReward is called, and postDelayed restarts it.
 */
package com.zenranex.moregame.module.integralwall;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.zenranex.moregame.MoreGameApi;
import com.zenranex.moregame.callback.AdverListCallback;
import com.zenranex.moregame.data.IntegralWallData;
import com.zenranex.moregame.db.MoreGameDbManager;
import com.zenranex.moregame.utils.SPUtils;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询领取奖励接口
 */
public class QueryReward {
    /**
     * Loop flag read by each run. Clearing it ends the loop at the next run instead of cancelling
     * the pending one.
     */
    Boolean isWhile = true;
    /**
     * Delay in milliseconds between runs after the first.
     */
    int time = 10 * 1000;// 查询奖励轮询间隔时间
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so
     * construction needs a thread with a Looper, and every run executes there.
     */
    final Handler handler = new Handler();

    public Boolean getIsWhile() {
        return isWhile;
    }
    Activity activity;
    String locale;
    Set<String> ids;
    AdverListCallback callback;

    /**
     * Replaces the ids and callback read by later runs and responses; activity and locale stay as
     * given to the constructor.
     */
    public void setIds(Set<String> ids, AdverListCallback callback) {
        this.ids = ids;
        this.callback = callback;
    }

    public QueryReward(Activity activity, String locale, Set<String> ids, AdverListCallback callback) {
        this.locale = locale;
        this.ids = ids;
        this.callback = callback;
        this.activity = activity;
        handler.postDelayed(runnable, 1000);// 刚开始不执行
    }
    public void postDelayed() {
        // If a loop is already running it is not posted again. A stopped loop's run may still be
        // pending; it is removed first, so two loops are never started from here.
        if(!isWhile) {
            isWhile = true;
            Log.e("QueryReward","QueryReward postDelayed");
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);// 刚开始不执行
        } else {
            Log.e("QueryReward","正在轮询不做处理");
        }
    }

    // 任务轮询，间隔
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.d("QueryReward", "Runnable" + isWhile + "   callback+" + callback);
            int i = 0;
            if (isWhile) {
                queryReward(activity, locale, ids, callback);
                // The next run is scheduled without waiting for the query response, so a reply
                // slower than the interval can overlap with the next request.
                handler.postDelayed(this, time);
                System.out.println("queryReward:" + i++);
            }
        }
    };

    // 检测是否领取过奖励
    public void queryReward(final Activity activity, final String locale, final Set<String> ids, final AdverListCallback callback) {
        try {
            System.out.println("array:" + new JSONArray(ids));
            // The request is started from the activity's UI thread, where the ids are serialized
            // again at the moment it runs. Any exception thrown while posting is caught and
            // printed here.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("queryReward.....");
                    MoreGameApi.getInstance().
                            queryReward(SPUtils.getUserString(activity, "moregame_account"), locale, new JSONArray(ids), new AdverListCallback() {
                                @Override
                                public void onAdverList(Boolean isAdverList, String json) {
                                    System.out.println("查询奖励：" + json);
                                    onReceiveReward(isAdverList, json,callback);
                                }
                            });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 需要把Y转化未领取奖励
     *
     * @param json
     */
    public void onReceiveReward(final Boolean isAdverList, String json, final AdverListCallback callback) {
        try {
            JSONObject o = null;
            try {
                // Unparseable JSON leaves o null, and the method returns with no callback. A
                // missing "code" throws and is printed by the outer catch.
                o = new JSONObject(json);
            } catch (JSONException e) {
            }
            String s;
            if (o == null) {
                return;
            }
            s = o.getString("code");
            JSONObject o2;
            String value;
            String key;
            // Only code "1" is acted on. Its "result" object maps each task id to N, Y or A, and
            // any other value is ignored. Example: {"code":"1","result":{"t1":"Y","t2":"A"}}
            // claims t1, and drops t2 from the set and the database.
            if (s.equals("1")) {
                o2 = o.optJSONObject("result");
                if (o2 == null) {
                    return;
                }
                final Iterator<?> it = o2.keys(); // 遍历JSONObject
                while (it.hasNext()) {
                    key = (String) it.next();
                    value = o2.getString(key);
                    if (value.equals("N")) {
                        // 还未完成任务
                    } else if (value.equals("Y")) {
                        // 完成任务，可以领取奖励
                        receiveReward(activity, key, callback);
                    } else if (value.equals("A")) {
                        // 过期任务
                        // The expired id leaves the polled set; polling stops only once no ids
                        // are left, as after a claim.
                        ids.remove(key);
                        if (ids.size() == 0) {
                            stopReceiveReward();
                        }
                        Log.e("QueryReward", "放弃查询此任务，清除缓存的废弃任务--" + key);
                        IntegralWallData inteGralWallData = new IntegralWallData();
                        inteGralWallData.setId(key);
                        MoreGameDbManager.getInstance().removeIWData(inteGralWallData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 领取奖励请求
    public void receiveReward(final Activity activity, final String id, final AdverListCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("receiveReward.....");
                MoreGameApi.getInstance().receiveReward(SPUtils.getUserString(activity, "moregame_account"), locale, id, new AdverListCallback() {

                    @Override
                    public void onAdverList(Boolean isAdverList, String json) {
                        // 领取成功，从本地和轮询列表中清除任务
                        if (isAdverList) {
                            // Only a successful claim removes the id, so after a failed claim the
                            // task is queried again and, if still Y, claimed again on the next
                            // poll.
                            ids.remove(id);
                            IntegralWallData inteGralWallData = new IntegralWallData();
                            inteGralWallData.setId(id);
                            MoreGameDbManager.getInstance().removeIWData(inteGralWallData);
                        }
                        // The emptiness check also runs after a failed claim, and the callback
                        // receives every claim result, success or failure.
                        if (ids.size() == 0) {
                            stopReceiveReward();
                        }
                        callback.onAdverList(isAdverList, json);
                    }
                });
            }
        });
    }
    /**
     * 关闭任务轮询
     */
    public void stopReceiveReward() {

        // Takes effect at the next scheduled run, which then makes no request and does not
        // reschedule. A query already sent still completes and may still claim.
        this.isWhile = false;
    }
}
