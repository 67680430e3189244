/*
 * Fetches the integral wall task list for the account stored under "moregame_account" and hands it
 * to the caller's callback. When the SDK reports that caching is on, a static in-memory copy is
 * reused instead. On a network response, the JSON is parsed and compared by id against the tasks
 * in the local database, and tasks the server no longer lists are removed along with their cached
 * icon files. Each task's image is then downloaded asynchronously; on each successful download,
 * tasks not yet cached are inserted into the database and the image bytes are stored on that task.
 * The list goes to the callback before any image arrives.
 */
package com.zenranex.moregame.module.integralwall;

import android.app.Activity;
import android.util.Log;

import com.zenranex.moregame.MoreGameApi;
import com.zenranex.moregame.MoreGameSDK;
import com.zenranex.moregame.callback.AdCallback;
import com.zenranex.moregame.callback.AdverListCallback;
import com.zenranex.moregame.callback.ResultGetIntegralWallCallback;
import com.zenranex.moregame.data.BaseRsq;
import com.zenranex.moregame.data.IntegralWallData;
import com.zenranex.moregame.db.MoreGameDbManager;
import com.zenranex.moregame.utils.AppUtils;
import com.zenranex.moregame.utils.SPUtils;
import com.zenranex.moregame.utils.SysUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分墙的一些操作。
 */
public class InteGralWall {
    /**
     * Shared by every instance. Once set by a non-empty network result, it is served as is, with
     * no refresh, while caching is enabled.
     */
    private static List<IntegralWallData> list = null;

    //获取广告列表
    public void getTaskList(final Activity activity, String locale, final ResultGetIntegralWallCallback callback) {
        if (list != null&&MoreGameSDK.isIsCacheData()) {
            if (callback != null)
                callback.onGetIntegralWallList(list);
        } else {
            System.out.println("getTaskList:获取任务列表");
            MoreGameApi.getInstance().getTaskList(SPUtils.getUserString(activity, "moregame_account"), locale, new AdverListCallback() {
                @Override
                public void onAdverList(Boolean isAdverList, String json) {
                    System.out.println("onAdverList:" + isAdverList + "json" + json);
                    try {
                        System.out.println("getTaskList:" + json);
                        // A failed request, an empty task list and a parse exception each reach
                        // the callback as a new empty list.
                        if (isAdverList) {
                            //解析json数据list
                            BaseRsq rsq = new BaseRsq();
                            rsq.parse(json);
                            // The database snapshot is read before isUpdate prunes anything, so
                            // the id comparison and later inserts use the state from before this
                            // request.
                            List<IntegralWallData> listNow = rsq.getInteGralWallList();
                            final List<IntegralWallData> listCache = MoreGameDbManager.getInstance().selectIW();
                            System.out.println("getTaskList list:" + listNow);

                            if (listNow.size() == 0) {
                                System.out.println("后台没有配置广告");
                                callback.onGetIntegralWallList(new ArrayList<IntegralWallData>());
                            } else {
                                //对比缓存、下载图片，并取从网络获取的数据
                                list = isUpdate(listNow, listCache);
                                    //返回数据列表给联运方
                                    callback.onGetIntegralWallList(list);
                                }

                        } else {
                            callback.onGetIntegralWallList(new ArrayList<IntegralWallData>());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onGetIntegralWallList(new ArrayList<IntegralWallData>());
                    }
                }
            });
        }
    }

    /**
     * 清除后台已没有的缓存广告，下载图片，返回从网络获取的数据
     * @param listNow 从网络获取的数据
     * @param listCache 缓存的数据
     */
    public List<IntegralWallData> isUpdate(List<IntegralWallData> listNow, List<IntegralWallData> listCache) {
        boolean isFromNetwork = false;
        List<IntegralWallData> mapNowData = null;
        // Declared outside the try so the image step can use whatever ids were collected; an
        // exception during pruning is swallowed and downloads still start.
        List<String> idCacheList =new ArrayList<String>();
        try {
            List<String> idNowList = new ArrayList<String>();
            for (IntegralWallData data : listNow) {
                idNowList.add(data.getId());
            }
            // Example: network ids {a, b} and cached ids {b, c} delete c from the database and
            // remove its icon file, keyed by the MD5 of its image URL. Task a stays uncached until
            // some image download succeeds.
            for (IntegralWallData data : listCache) {
                idCacheList.add(data.getId());
                if (!idNowList.contains(data.getId())) {
                    MoreGameDbManager.getInstance().removeIWData(data);
                    AppUtils.removeCacheFileData(MoreGameSDK.getInstance().getActivity(),SysUtils.getMD5(data.getImgUrl()));// 删除本地图标数据
                }
            }
        } catch (Exception e) {
        }

        if (isFromNetwork) {
            Log.d("TAG", "获得数量：" + mapNowData.size());
        }
        //开始下载图片
        for (IntegralWallData data : listNow) {
            // Downloads start for every network task, cached or not, and none is awaited, so img
            // may still be unset on the returned items.
            Log.i("TAG", "开始下载图片 : " + data.getImgUrl());
            getPhoto(data, listCache, idCacheList,listNow,null);
        }
        // Returns listNow: the database is filled only as images arrive, and keeps the state of
        // each task as first cached.
        return listNow;
    }
    public interface ImageCallback{
    	void onImage(List<IntegralWallData>list);
    }
    /**
     * 获取图片
     */
    public void getPhoto(final IntegralWallData data, final List<IntegralWallData> listCache,
                                        final List<String> idCacheList,final List<IntegralWallData> dataArray,final ImageCallback callback) {
        // onStart and onFail do nothing, so a failed download leaves its task without an image,
        // and the task stays uncached if no other download succeeds.
        MoreGameApi.getInstance().getPhoto(data.getImgUrl(), new AdCallback() {

            @Override
            public void onStart(String url) {
            }

            @Override
            public void onSuccess(InputStream inputStream) {
                // 开始判断并存储数据并下载图片数据
                if (inputStream != null) {
                    try {
                    	System.out.println("本地存储id："+String.valueOf(idCacheList));
                    	//本地和网络数据对比，对比id。
                        if(dataArray.size()>0){
                            for (IntegralWallData nowData : dataArray) {
                                // An empty cache inserts every network task; otherwise only ids
                                // absent from the cache snapshot are inserted. The whole list is
                                // scanned on each image that arrives, not just the task of this
                                // image.
                                if (listCache.size()==0||!idCacheList.contains(nowData.getId())) {
                                    MoreGameDbManager.getInstance().insertIW(nowData);
                                    System.out.println("不同移除过时的广告id，存储新的广告  " + nowData);
                                }
                            }
                        }
                        // input2byte reads the stream into bytes held on the task object, which is
                        // the same object as in the list given to the caller. If reading fails,
                        // the IOException is only printed and any inserts already made stay.
                        data.setImg(AppUtils.input2byte(inputStream));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFail(Exception err) {
            }
        });
    }
}
