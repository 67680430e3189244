/*
 * Loads the ad list for a locale from MoreGameApi, reconciles it with the ads stored through
 * MoreGameDbManager, and hands the stored list to a ResultGetAdCallback. Reconciliation deletes
 * ads no longer served along with their cached image files, inserts new ones, and starts an image
 * download for each served ad. The reconciled list is kept in a static field, so later calls can
 * reuse it when the SDK's cache flag is on. A failed download is retried under a per-ad counter
 * kept in SharedPreferences, and after that a bundled placeholder image is used.
 */
package com.zenranex.moregame.module.ad;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zenranex.moregame.MoreGameApi;
import com.zenranex.moregame.MoreGameSDK;
import com.zenranex.moregame.R;
import com.zenranex.moregame.callback.AdCallback;
import com.zenranex.moregame.callback.AdverListCallback;
import com.zenranex.moregame.callback.ResultGetAdCallback;
import com.zenranex.moregame.data.AdData;
import com.zenranex.moregame.db.MoreGameDbManager;
import com.zenranex.moregame.utils.AppUtils;
import com.zenranex.moregame.utils.SPUtils;
import com.zenranex.moregame.utils.SysUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告调用的接口
 *
 */
public class Advertisement {

	/**
	 * Shared by every instance; isUpdate fills it with what the database holds after
	 * reconciliation, and it stays null until then.
	 */
	private  static List<AdData> realTimeDatas = null;

	private String AdvertisementName = "Advertisement";



	public void getAdvertList(String locale,ResultGetAdCallback callback) {
		// The in-memory list is reused only when an earlier reconciliation filled it and caching
		// is enabled; otherwise the network is queried.
		if (realTimeDatas != null && MoreGameSDK.isIsCacheData()) {
			if (callback != null) {
				callback.onAdverList(realTimeDatas);
			}
		} else {
			Log.d("Advertisement", "grealTimeDatas == null || MoreGameSDK.isIsCacheData()");
		    MoreGameApi.getInstance().getAdvertList(MoreGameSDK.getInstance().getActivity(), locale, new AdverListCallback(){

				@Override
				public void onAdverList(Boolean isAdverList, String result) {

					try {
						System.out.println("getAdvertList:"+result);
						// When the request reports failure, the callback is not invoked at all.
						if (isAdverList) {
							// The body must hold a "data" array and a "base" string that is
							// prefixed to each "img"; a missing key throws, and the callback then
							// gets null.
							JSONArray dataArray = new JSONObject(result).getJSONArray("data");
							String base = new JSONObject(result).getString("base");


							List<AdData> list = MoreGameDbManager.getInstance().selectAd();
							System.out.println("Advertisement list:"+list);
							// An empty array yields null and skips isUpdate, so the stored ads are
							// left in place.
							if (dataArray.length() == 0) {
								System.out.println("后台没有配置广告");
								if (callback != null) {
									callback.onAdverList(null);
								}
							} else {
								List<AdData> listResult = isUpdate(base,dataArray,list);

								if (callback != null) {
									callback.onAdverList(listResult);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (callback != null) {
							callback.onAdverList(null);
						}
					}

				}
			});
		}

	}

	/**
	 * Runs the same parsing and reconciliation as the callback in getAdvertList, for a result the
	 * caller already fetched; the in-memory cache is not consulted.
	 */
	public void getOnPrepare(Boolean isAdverList, String result, ResultGetAdCallback callback) {
		try {
			System.out.println("OnPrepare获取getAdvertList:" + result);
			if (isAdverList) {
				JSONArray dataArray = new JSONObject(result).getJSONArray("data");
				String base = new JSONObject(result).getString("base");


				List<AdData> list = MoreGameDbManager.getInstance().selectAd();
				System.out.println("Advertisement list:" + list);
				if (dataArray.length() == 0) {
					System.out.println("后台没有配置广告");
					if (callback != null) {
						callback.onAdverList(null);
					}
				} else {
					List<AdData> listResult = isUpdate(base, dataArray, list);

					if (callback != null) {
						callback.onAdverList(listResult);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onAdverList(null);
			}
		}
	}

	/**
	 * Returns the database contents after reconciliation, not the freshly built list. Example:
	 * with stored ids {a, b} and served ids {b, c}, a and its cached file are deleted, c is
	 * inserted and b is kept, so the result holds b and c.
	 */
	public List<AdData> isUpdate(String base,JSONArray array,List<AdData> listCache) {
		List<AdData> adDataList = new ArrayList<>();//实时广告数据

		List<String> idCacheList = new ArrayList<>();//数据库广告id数据

        try{
			List<String> idList = new ArrayList<>();//实时广告id数据
			for (int i=0; i<array.length(); i++) {
				idList.add(array.getJSONObject(i).getString("id"));
			}

			//删除过时广告数据，以及对应的图片文件
			for (AdData data : listCache) {
				idCacheList.add(data.getId());
				if (!idList.contains(data.getId())) {
					MoreGameDbManager.getInstance().removeAdData(data);
					// The cached image file is located by the MD5 of the ad's image URL.
					AppUtils.removeCacheFileData(MoreGameSDK.getInstance().getActivity(), SysUtils.getMD5(data.getImgUrl()));
				}
			}
			System.out.println("本地存储id："+idCacheList);

			if (array.length()>0) {
				AdData mAdData;
				for (int i=0; i<array.length(); i++) {
					mAdData = new AdData();
					JSONObject item = array.getJSONObject(i);
					mAdData.setId(item.getString("id"));
					mAdData.setImgUrl(base+item.getString("img"));
					mAdData.setUrl(item.getString("url"));
					adDataList.add(mAdData);
					// Only ids absent from the database before this call are inserted, so ads that
					// are served again are not added twice here.
					if (listCache.size() == 0 || !idCacheList.contains(item.getString("id"))) {
						MoreGameDbManager.getInstance().insertAd(mAdData);
						System.out.println("不同移除过时的广告id，存储新的广告" + i + " " + mAdData);
					}
				}
			}

        } catch (Exception e) {
            // A parse failure stops the loops but keeps the deletions and inserts already made,
            // and downloads still start for the items built so far.
            e.printStackTrace();
        }

        if (adDataList != null) {
        	Log.d("TAG", "获得数量：" + adDataList.size());
		}

		// Downloads are asynchronous and fill the image bytes of the AdData objects in adDataList;
		// this method does not wait for them.
		for (AdData data : adDataList) {
			Log.i("TAG", "开始下载图片 : " + data.getImgUrl());
			getPhoto(data.getImgUrl(), idCacheList, array, base, listCache, data, new ImageCallback() {
				@Override
				public void onImage(List<AdData> list) {

					realTimeDatas = list;
				}
			});

		}

        // Read after the deletions and inserts, so the returned list and the static cache reflect
        // the served set.
        List<AdData> datas = MoreGameDbManager.getInstance().selectAd();
		realTimeDatas = datas;
		return datas;
	}


	/**
	 *下载广告图片
	 * @param url
	 * @param callback
	 */
	public AdData getPhoto(final String url, final List<String> idCacheList, final JSONArray dataArray, final String base,
						   final List<AdData> listCache, final AdData data, final ImageCallback callback) {

		// Returns data at once, and the image bytes arrive later. On success it repeats the
		// insertion pass against the same pre-call id list, then stores the stream's bytes in
		// data.
		MoreGameApi.getInstance().getPhoto(url, new AdCallback(){
			@Override
			public void onStart(String api) {
			}

			@Override
			public void onSuccess(InputStream response) {
				try {
					if (null != response) {
						AdData mAdData;
                        System.out.println("本地存储id："+String.valueOf(idCacheList));
                        if (dataArray.length()>0) {
                            for (int i=0; i<dataArray.length(); i++) {
                                mAdData = new AdData();
                                JSONObject item = dataArray.getJSONObject(i);
                                mAdData.setId(item.getString("id"));
                                mAdData.setImgUrl(base+item.getString("img"));
                                mAdData.setUrl(item.getString("url"));
                                if (listCache.size() == 0 || !idCacheList.contains(item.getString("id"))) {
                                    MoreGameDbManager.getInstance().insertAd(mAdData);
                                    System.out.println("不同移除过时的广告id，存储新的广告" + i + " " + mAdData);
                                }

                            }
                        }
						data.setImg(AppUtils.input2byte(response));
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Only read errors go to the retry path; other exceptions are just logged.
					getImgFail(url, idCacheList, dataArray, base, listCache, data, callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Exception error) {
				getImgFail(url, idCacheList, dataArray, base, listCache, data, callback);
			}

		});
        return data;
	}

	/**
	 * 广告图片更新失败处理
	 * @param url
	 */
	public void getImgFail(String url, List<String> idCacheList, JSONArray dataArray, String base,
						   List<AdData> listCache, AdData data, ImageCallback callback) {
		// Counter per ad id. If the stored count starts at 0, the download is retried at counts 0,
		// 1 and 2, giving three retries before the placeholder is used. The count is not reset in
		// this class, so it builds up across failures.
		int index =  SPUtils.getInt(MoreGameSDK.getInstance().getActivity(), AdvertisementName, data.getId());
		if (index < 3) {
			index++;
			SPUtils.saveInt(MoreGameSDK.getInstance().getActivity(), AdvertisementName, data.getId(), index);
			getPhoto(url, idCacheList, dataArray, base, listCache, data, callback);
		} else {
			Resources res = MoreGameSDK.getInstance().getActivity().getResources();
			// Falls back to the bundled noad drawable so the ad still gets image bytes.
			Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.noad);
			data.setImg(Bitmap2Bytes(bmp));
		}
	}

	/**
	 * Encodes as PNG; the quality argument of 100 has no effect for this lossless format.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 更新点击数
	 * @param locale
	 * @param id
	 * @param callback
	 */
	public  void createOnClick(String locale, String id,AdverListCallback callback){
		// Reports a click for the ad id through MoreGameApi, and the result goes straight to the
		// caller's callback.
		MoreGameApi.getInstance().createOnClick(locale,id,callback);
	}

	/**
	 * Implemented in isUpdate so that it replaces the static cache with the given list.
	 */
	public interface ImageCallback {
		void onImage(List<AdData> list);
	}
}
