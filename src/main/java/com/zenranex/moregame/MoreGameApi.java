/*
 * Wraps the HTTP endpoints behind the "more games" feature: startup, ad list, a front-end
 * initialize, click reporting, the task list, starting a task, and querying and claiming rewards,
 * plus an image fetcher that caches files on disk. Each request method follows the same path: it
 * gathers device details (a screen orientation flag and a value from AppUtils.getMetrics), has
 * ZenranexRequestFactory build the request, attaches an anonymous ResponseHandler, then starts it
 * on the HTTP engine held by MoreGameSDK. The handler turns every outcome (parsed body, transport
 * error, no network) into exactly one onAdverList call. The instance itself holds no request
 * state, so calls do not depend on each other.
 */
package com.zenranex.moregame;

import android.app.Activity;
import android.util.Log;

import com.zenranex.moregame.callback.AdCallback;
import com.zenranex.moregame.callback.AdverListCallback;
import com.zenranex.moregame.factory.ZenranexRequestFactory;
import com.zenranex.moregame.http.HttpRequest;
import com.zenranex.moregame.http.ResponseHandler;
import com.zenranex.moregame.utils.AppUtils;
import com.zenranex.moregame.utils.SysUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request method below follows one callback contract. The first argument is true only when
 * the response parses as JSON and its "code" field equals 1. In both the true and false cases the
 * raw response text is passed on, so callers read details such as "msg" themselves; a response
 * that does not parse, or has no numeric "code", is reported as false with the error's message.
 */
public class MoreGameApi {
    /**
     * Lazily created shared instance, and the class's only field; since MoreGameApi keeps no other
     * state, sharing it only saves allocations.
     */
    private static MoreGameApi mPlatform = null;


    /**
     * 初始化获取平台API实例
     */
    public static synchronized MoreGameApi getInstance() {
        // Runs inside the synchronized getInstance, so two threads calling it at once still get
        // the same object.
        if (mPlatform == null) {
            mPlatform = new MoreGameApi();
        }
        return mPlatform;
    }

    /**
     * 1.初始化
     *
     * @param callback (code=1成功)
     */
    public void onPrepare(Activity activity, String cId, final AdverListCallback callback) {
        // The initial "h" is always replaced: the flag becomes "v" when AppUtils.isScreenChange
        // reports true and "h" otherwise.
        String osType = "h";
        if (AppUtils.isScreenChange(activity)) {
            //竖屏
            osType = "v";
        } else {
            //横屏
            osType = "h";
        }
        // Whatever AppUtils.getMetrics returns is sent as text; for example, an int 2 becomes "2".
        String dType = String.valueOf(AppUtils.getMetrics(activity));
        // Uses cId here, while getAdvertList passes gId in the same position.
        HttpRequest request = ZenranexRequestFactory.createPrepare(activity, cId, dType, osType);
        request.setResponseHandler(new ResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object content) {
                super.onSuccess(content);
                try {
                    // content.toString() runs before the null check, so a null content throws here
                    // and is handled by the catch below; the null test on the next line therefore
                    // only ever sees non-null values.
                    Log.e("MoreGameApi", "onPrepare(初始化):" + content.toString());
                    if (content != null && !"".equals(content)) {
                        JSONObject obj = new JSONObject(content.toString());
                        // getInt throws when "code" is missing or not numeric, which also lands in
                        // the catch.
                        int code = obj.getInt("code");
                        if (code == 1) {
                            callback.onAdverList(true, content.toString());
                        } else {
                            Log.e("onPrepare", "onPrepare---callback.onAdverList(false, content.toString())");
                            callback.onAdverList(false, content.toString());
                        }
                    } else {
                        // Reached when the body is empty text; the literal "result is null" is
                        // passed instead of the body.
                        callback.onAdverList(false, "result is null");
                        Log.e("onPrepare", "onPrepare--- callback.onAdverList(false, \"result is null\")");
                    }
                } catch (Exception e) {
                    Log.e("MoreGameApi", "onPrepare:" + e.getLocalizedMessage());
                    // In this method parse failures are reported with "result is null" rather than
                    // the exception's message, so the caller cannot tell them apart from an empty
                    // body.
                    callback.onAdverList(false, "result is null");
                }
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                Log.e("MoreGameApi", "onPrepare:" + error.getLocalizedMessage());
                // Prefixing with "" makes a null message arrive as the text "null" rather than a
                // null reference.
                callback.onAdverList(false, "" + error.getLocalizedMessage());
            }

            @Override
            public void onBadConnected() {
                super.onBadConnected();
                Log.e("MoreGameApi", "onPrepare:No network");
                // Reported separately from onFailure, with a fixed text callers can compare
                // against.
                callback.onAdverList(false, "No network");
            }

        });
        // Every method here runs on the one engine owned by MoreGameSDK; the result reaches the
        // callback only through the handler set above.
        request.start(MoreGameSDK.getInstance().getHttpEngine());
    }


    /**
     * 2.初始化完成后-获取广告列表
     */
    public void getAdvertList(Activity activity, String gId, final AdverListCallback callback) {
        String osType = "h";
        if (AppUtils.isScreenChange(activity)) {
            //竖屏
            osType = "v";
        } else {
            //横屏
            osType = "h";
        }
        String dType = String.valueOf(AppUtils.getMetrics(activity));
        // Takes the same orientation and metrics inputs as onPrepare but keys the request by gId.
        HttpRequest request = ZenranexRequestFactory.createGetAdvertList(activity, gId, dType,osType);
        request.setResponseHandler(new ResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object content) {
                super.onSuccess(content);
                try {
                    Log.e("MoreGameApi", "getAdvertList(获取广告列表):" + content.toString());
                    if (content != null && !"".equals(content)) {
                        JSONObject obj = new JSONObject(content.toString());
                        int code = obj.getInt("code");
                        if (code == 1) {
                            callback.onAdverList(true, content.toString());
                        } else {
                            callback.onAdverList(false, content.toString());
                        }
                    } else {
                        callback.onAdverList(false, "result is null");
                    }
                } catch (Exception e) {
                    Log.e("getAdvertList", "getAdvertList:" + e.getLocalizedMessage());
                    // Unlike onPrepare, the exception message is forwarded, so a body that is not
                    // JSON yields the JSON parser's error text.
                    callback.onAdverList(false, "" + e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                Log.e("MoreGameApi", "getAdvertList:" + error.getLocalizedMessage());
                callback.onAdverList(false, "" + error.getLocalizedMessage());
            }

            @Override
            public void onBadConnected() {
                super.onBadConnected();
                Log.e("MoreGameApi", "getAdvertList:No network");
                callback.onAdverList(false, "No network");
            }

        });
        request.start(MoreGameSDK.getInstance().getHttpEngine());
    }

    /**
     * 3,前端初始化
     */
    public void initialize(final String uId, final AdverListCallback callback) {
        System.out.println("获取uid:" + uId);
        // Built from the user id alone, so this request needs neither an Activity nor the screen
        // details.
        HttpRequest request = ZenranexRequestFactory.createOnInitialize(uId);
        request.setResponseHandler(new ResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object content) {
                super.onSuccess(content);
                try {
                    Log.e("MoreGameApi", "onLogin(登录):" + content.toString());
                    if (content != null && !"".equals(content)) {
                        JSONObject obj = new JSONObject(content.toString());
                        int code = obj.getInt("code");
                        if (code == 1) {
                            callback.onAdverList(true, content.toString());
                        } else {
                            callback.onAdverList(false, content.toString());
                        }
                    } else {
                        JSONObject obj = new JSONObject();
                        // Calling optString on an empty JSONObject always returns the fallback, so
                        // this passes "result is null".
                        callback.onAdverList(false, obj.optString("msg", "result is null"));
                    }
                } catch (Exception e) {
                    // getJsonObj returns its argument unchanged; a null exception message
                    // therefore stays null here instead of becoming "null" as in the other
                    // methods.
                    callback.onAdverList(false, getJsonObj(e.getLocalizedMessage()));
                }
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                callback.onAdverList(false, "" + error.getLocalizedMessage());
            }

            @Override
            public void onBadConnected() {
                super.onBadConnected();
                callback.onAdverList(false, "No network");
            }

        });
        request.start(MoreGameSDK.getInstance().getHttpEngine());
    }

    /**
     * 4.创建广告事件上报
     */
    public void createOnClick(String uId, String aId, final AdverListCallback callback) {
        // Reads the Activity stored in MoreGameSDK, so the SDK must already hold one before this
        // is called, or the metrics lookup has nothing to measure.
        String dType = String.valueOf(AppUtils.getMetrics(MoreGameSDK.getInstance().getActivity()));
        // The factory takes uId, then the metrics text, then aId; the argument order differs from
        // this method's own parameters.
        HttpRequest request = ZenranexRequestFactory.createOnClick(uId, dType, aId);
        request.setResponseHandler(new ResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object content) {
                super.onSuccess(content);
                try {
                    Log.e("MoreGameApi", "createOnClick(广告点击事件获取):" + content.toString());
                    if (content != null && !"".equals(content)) {
                        JSONObject obj = new JSONObject(content.toString());
                        int code = obj.getInt("code");
                        if (code == 1) {
                            callback.onAdverList(true, content.toString());
                        } else {
                            callback.onAdverList(false, content.toString());
                        }
                    } else {
                        callback.onAdverList(false, "result is null");
                    }
                } catch (Exception e) {
                    callback.onAdverList(false, "" + e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                callback.onAdverList(false, "" + error.getLocalizedMessage());
            }

            @Override
            public void onBadConnected() {
                super.onBadConnected();
                callback.onAdverList(false, "No network");
            }

        });
        request.start(MoreGameSDK.getInstance().getHttpEngine());
    }

    /**
     * 5.获取任务列表
     */
    public void getTaskList(String gId, String cId, final AdverListCallback callback) {
        // Like createOnClick, this depends on MoreGameSDK already holding an Activity, and reads
        // it twice, once for metrics and once for orientation.
        String dType = String.valueOf(AppUtils.getMetrics(MoreGameSDK.getInstance().getActivity()));
        String osType = "h";
        if (AppUtils.isScreenChange(MoreGameSDK.getInstance().getActivity())) {
            //竖屏
            osType = "v";
        } else {
            //横屏
            osType = "h";
        }
        // Carries both gId and cId along with the device details, unlike startTaskList, which
        // sends neither metrics nor orientation.
        HttpRequest request = ZenranexRequestFactory.createGetTaskList(gId, cId, dType, osType);
        request.setResponseHandler(new ResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Among the handlers in this class, only this onStart does more than call super;
                // the line goes to standard output, not the Android log.
                System.out.println("getTaskList:获取任务列表开始");
            }

            @Override
            public void onSuccess(Object content) {
                super.onSuccess(content);
                try {
                    Log.e("MoreGameApi", "getTaskList(获取任务列表):" + content.toString());
                    if (content != null && !"".equals(content)) {
                        JSONObject obj = new JSONObject(content.toString());
                        int code = obj.getInt("code");
                        if (code == 1) {
                            callback.onAdverList(true, content.toString());
                        } else {
                            callback.onAdverList(false, content.toString());
                        }
                    } else {
                        callback.onAdverList(false, "result is null");
                    }
                } catch (Exception e) {
                    callback.onAdverList(false, "" + e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                callback.onAdverList(false, "" + error.getLocalizedMessage());
            }

            @Override
            public void onBadConnected() {
                super.onBadConnected();
                callback.onAdverList(false, "No network");
            }

        });
        request.start(MoreGameSDK.getInstance().getHttpEngine());
    }

    /**
     * 6.开始任务
     */
    public void startTaskList(String gId, String cId, String aId, final AdverListCallback callback) {
        // Only the three ids are sent; no device or orientation data goes with this request.
        HttpRequest request = ZenranexRequestFactory.createStartTaskList(gId, cId, aId);
        request.setResponseHandler(new ResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object content) {
                super.onSuccess(content);
                try {
                    Log.e("MoreGameApi", "startTaskList(开始任务):" + content.toString());
                    if (content != null && !"".equals(content)) {
                        JSONObject obj = new JSONObject(content.toString());
                        int code = obj.getInt("code");
                        if (code == 1) {
                            Log.e("MoreGameApi", "startTaskList:");
                            callback.onAdverList(true, content.toString());
                        } else {
                            callback.onAdverList(false, content.toString());
                        }
                    } else {
                        callback.onAdverList(false, "result is null");
                    }
                } catch (Exception e) {
                    callback.onAdverList(false, "" + e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);

                callback.onAdverList(false, "" + error.getLocalizedMessage());
            }

            @Override
            public void onBadConnected() {
                super.onBadConnected();

                callback.onAdverList(false, "No network");
            }

        });
        request.start(MoreGameSDK.getInstance().getHttpEngine());
    }

    /**
     * 7.查询奖励
     */
    public void queryReward(final String uid, final String guid, final JSONArray jsonArray, final AdverListCallback callback) {
        // The JSONArray is handed to the factory as given; this method neither reads nor changes
        // it.
        HttpRequest request = ZenranexRequestFactory.createQueryReward(uid, guid, jsonArray);
        request.setResponseHandler(new ResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object content) {
                super.onSuccess(content);
                try {
                    Log.e("MoreGameApi", "queryReward(查询奖励):" + content.toString());
                    if (content != null && !"".equals(content)) {
                        JSONObject obj = new JSONObject(content.toString());
                        int code = obj.getInt("code");
                        if (code == 1) {
                            // The numbered prints 1 to 4 mark which branch ran (success, non-1
                            // code, empty body, exception), matching the four callback paths.
                            System.out.println("queryReward 1");
                            callback.onAdverList(true, content.toString());
                        } else {
                            System.out.println("queryReward 2");
                            callback.onAdverList(false, content.toString());
                        }
                    } else {
                        System.out.println("queryReward 3");
                        callback.onAdverList(false, "result is null");
                    }
                } catch (Exception e) {
                    System.out.println("queryReward 4" + e.toString());
                    callback.onAdverList(false, "" + e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                callback.onAdverList(false, "" + error.getLocalizedMessage());
            }

            @Override
            public void onBadConnected() {
                super.onBadConnected();
                callback.onAdverList(false, "No network");
            }

        });
        request.start(MoreGameSDK.getInstance().getHttpEngine());
    }

    /**
     * 8.领取奖励
     */
    public void receiveReward(final String uId, final String taskId, final String token, final AdverListCallback callback) {
        // The token is forwarded as given to the factory alongside the user and task ids; nothing
        // here checks it.
        HttpRequest request = ZenranexRequestFactory.createReceiveReward(uId, taskId, token);
        request.setResponseHandler(new ResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object content) {
                super.onSuccess(content);
                try {
                    Log.e("MoreGameApi", "receiveReward(领取奖励):" + content.toString());
                    if (content != null && !"".equals(content)) {
                        JSONObject obj = new JSONObject(content.toString());
                        int code = obj.getInt("code");
                        if (code == 1) {
                            callback.onAdverList(true, content.toString());
                        } else {
                            callback.onAdverList(false, content.toString());
                        }
                    } else {
                        callback.onAdverList(false, "result is null");
                    }
                } catch (Exception e) {
                    // The stack trace is printed, and the caller still receives the exception's
                    // message as a false result.
                    e.printStackTrace();
                    callback.onAdverList(false, "" + e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                callback.onAdverList(false, "" + error.getLocalizedMessage());
            }

            @Override
            public void onBadConnected() {
                super.onBadConnected();
                callback.onAdverList(false, "No network");
            }

        });
        request.start(MoreGameSDK.getInstance().getHttpEngine());
    }

    /**
     * Returns an image either from the app cache directory or, on first use, by downloading it
     * into that directory for later calls. The callback's argument is an open stream only on a
     * cache hit; on a miss it is null, so callers must handle null and retry later to get the
     * image.
     */
    public void getPhoto(final String api, final AdCallback callback) {
        // The cache file name is the MD5 of the full URL, so each distinct URL, including
        // differences in query text, gets its own file.
        String fileName = SysUtils.getMD5(api);
        final File file = new File(MoreGameSDK.getInstance().getActivity().getCacheDir(), fileName);

        // Presence of the file alone counts as a hit; its size or completeness is not checked.
        if (file.exists()) {
            try {
                Log.i("TAG", "从缓存文件夹中获取文件:" + api);
                // Ownership of the opened stream passes to the callback; nothing in this method
                // closes it. If the file cannot be opened, the exception is swallowed and the
                // callback is never called.
                FileInputStream inputStream = new FileInputStream(file);
                callback.onSuccess(inputStream);
            } catch (FileNotFoundException e) {
            }

        } else {
            Log.i("TAG", "从网络下载文件初始:" + api);
            // 如果图片未下载，则下载图片
            // A plain GET with no parameters, because the URL already identifies the image.
            HttpRequest request = ZenranexRequestFactory.createRequest(api, "GET", null);
            // This handler does not notify the callback; its only job is to fill the cache file.
            request.setResponseHandler(new ResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                // Overrides the InputStream form of onSuccess, not the Object form used by the
                // JSON requests, so the body is read as raw bytes.
                @Override
                public void onSuccess(InputStream content) {
                    super.onSuccess(content);
                    Log.i("TAG", "从网络下载文件:" + api);
                    if (content != null) {
                        // 下载图片
                        try {
                            // AppUtils.writeFileData writes the stream into the cache file; if it
                            // throws, the error is only printed and the stream is still closed
                            // below.
                            AppUtils.writeFileData(file, content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // Closing happens in finally so the response stream is released
                                // whether or not the write succeeded.
                                content.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception error) {
                    super.onFailure(error);
                    // A failed download only logs; no file is created, so the next getPhoto call
                    // for the same URL tries the network again.
                    Log.d("TAG", "下载失败");
                }

                @Override
                public void onBadConnected() {
                    super.onBadConnected();
                }

            });
            // The callback does not wait for the handler above: it is invoked with null once start
            // returns, whatever the download's outcome.
            request.start(MoreGameSDK.getInstance().getHttpEngine());
            Log.i("TAG", "从网络下载文件结束:" + api);

            // A null argument means the image is not cached yet, not that the image does not
            // exist.
            callback.onSuccess(null);
        }

    }

    /**
     * Because the JSONObject is always empty, optString always falls back, so this returns
     * jsonString unchanged, including null.
     */
    public String getJsonObj(String jsonString) {
        JSONObject obj = new JSONObject();
        return obj.optString("msg", jsonString);
    }
}
