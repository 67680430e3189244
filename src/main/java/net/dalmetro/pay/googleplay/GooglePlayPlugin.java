/*
 * Connects to Google Play Games and reports login, achievements and in-app product information
 * back to the Cocos2d-x JavaScript side. init builds one shared GoogleApiClient and the
 * achievement id maps. onStart and onStop connect and disconnect that client with the activity.
 * The connection callbacks handle first login, a pending achievements screen and error resolution,
 * which finishes through handleActivityResult. queryPurchaseInfo uses the billing helper and
 * product map held by the googleplayPay passed to init, so init must come first, and every result
 * reaches the script through evalString on the GL thread.
 */
package net.dalmetro.pay.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.dalmetro.pay.googleplay.util.IabHelper;
import net.dalmetro.pay.googleplay.util.IabResult;
import net.dalmetro.pay.googleplay.util.Inventory;
import net.dalmetro.pay.googleplay.util.SkuDetails;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayPlugin {
    private static final String TAG = "PAY";

    private static GoogleApiClient sGoogleApiClient;
    /**
     * True while a resolution activity is open, so further connection failures don't start a
     * second one; handleActivityResult clears it.
     */
    private static boolean mResolvingError;
    /**
     * Lets the login callback reach the script only on the first successful connection; later
     * reconnects from onStart skip it.
     */
    private static boolean slogined = false;
    /**
     * REQUEST_RESOLVE_ERROR is the code that handleActivityResult looks for to finish an error
     * resolution.
     */
    private static final int REQUEST_RESOLVE_ERROR = 10;
    private static final int REQUEST_ACHIEVEMENTS = 11;
    static private googleplayPay sPayment;
    /**
     * Maps the script's achievement names to platform achievement ids; the reverse map turns ids
     * from a load result back into names.
     */
    private static HashMap<String, String> sGameCenterIdMaps = new HashMap<String, String>();
    private static HashMap<String, String> sGameCenterIdMapsReverse = new HashMap<String, String>();

    /**
     * Set when showAchievements is called while disconnected; onConnected clears it and opens the
     * achievements screen.
     */
    private static boolean sNeedShowAchievements = false;

    private static GoogleApiClient.ConnectionCallbacks sConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            Log.v(TAG, "onConnected");
            if (!slogined) {
                // The player id read here is what the script receives from onLoginEnd.
                String playerId = Games.Players.getCurrentPlayerId(sGoogleApiClient);
                onLoginEnd(playerId);
                slogined = true;
            }
            if (sNeedShowAchievements) {
                sNeedShowAchievements = false;
                showAchievements();
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Log.v(TAG, "onConnectionSuspended");
        }
    };

    private static GoogleApiClient.OnConnectionFailedListener sOnConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Log.v(TAG, "onConnectionFailed");
            // The toast appears on every failure, even while a resolution is already pending.
            Toast.makeText(Cocos2dxHelper.getActivity(), "Connection Failed! Try it again later.", Toast.LENGTH_SHORT).show();
            if (!mResolvingError) {
                if (result.hasResolution()) {
                    try {
                        mResolvingError = true;
                        // Opens the platform's resolution UI; its outcome comes back as an
                        // activity result with code REQUEST_RESOLVE_ERROR.
                        result.startResolutionForResult(Cocos2dxHelper.getActivity(), REQUEST_RESOLVE_ERROR);
                    } catch (IntentSender.SendIntentException e) {
                        // If the resolution intent can't be sent, it retries the connection
                        // directly.
                        sGoogleApiClient.connect();
                    }
                } else {
                    // Failures with no resolution are only logged, and the script gets no
                    // callback.
                    Log.e(TAG, "result.getErrorCode()=" + result.getErrorCode());
                }
            }
        }
    };

    public static void init(googleplayPay payment) {
        sPayment = payment;
        // The null check makes init build the client and fill the maps once; later calls only
        // replace sPayment.
        if (sGoogleApiClient == null) {
            sGoogleApiClient = new GoogleApiClient.Builder(Cocos2dxHelper.getActivity())
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .addConnectionCallbacks(sConnectionCallbacks)
                    .addOnConnectionFailedListener(sOnConnectionFailedListener)
                    .build();
            sGoogleApiClient.connect();


            // Init Game Center Ids
            sGameCenterIdMaps.put("bt_season_1", "CggI2Me2kGcQAhAB");
            sGameCenterIdMaps.put("bt_season_2", "CggI2Me2kGcQAhAC");
            sGameCenterIdMaps.put("bt_season_3", "CggI2Me2kGcQAhAD");
            sGameCenterIdMaps.put("bt_season_4", "CggI2Me2kGcQAhAE");

            sGameCenterIdMaps.put("bt_produce_1", "CggI2Me2kGcQAhAF");
            sGameCenterIdMaps.put("bt_produce_2", "CggI2Me2kGcQAhAG");
            sGameCenterIdMaps.put("bt_produce_3", "CggI2Me2kGcQAhAH");
            sGameCenterIdMaps.put("bt_produce_4", "CggI2Me2kGcQAhAI");

            sGameCenterIdMaps.put("bt_make_1", "CggI2Me2kGcQAhAJ");
            sGameCenterIdMaps.put("bt_make_2", "CggI2Me2kGcQAhAK");
            sGameCenterIdMaps.put("bt_make_3", "CggI2Me2kGcQAhAL");
            sGameCenterIdMaps.put("bt_make_4", "CggI2Me2kGcQAhAM");

            sGameCenterIdMaps.put("bt_npc_1", "CggI2Me2kGcQAhAN");
            sGameCenterIdMaps.put("bt_npc_2", "CggI2Me2kGcQAhAO");
            sGameCenterIdMaps.put("bt_npc_3", "CggI2Me2kGcQAhAP");
            sGameCenterIdMaps.put("bt_npc_4", "CggI2Me2kGcQAhAQ");
            sGameCenterIdMaps.put("bt_npc_5", "CggI2Me2kGcQAhAR");
            sGameCenterIdMaps.put("bt_npc_6", "CggI2Me2kGcQAhAS");
            sGameCenterIdMaps.put("bt_npc_7", "CggI2Me2kGcQAhAT");
            sGameCenterIdMaps.put("bt_npc_8", "CggI2Me2kGcQAhAU");

            sGameCenterIdMaps.put("bt_item_1", "CggI2Me2kGcQAhAV");
            sGameCenterIdMaps.put("bt_item_2", "CggI2Me2kGcQAhAW");
            sGameCenterIdMaps.put("bt_item_3", "CggI2Me2kGcQAhAX");
            sGameCenterIdMaps.put("bt_item_4", "CggI2Me2kGcQAhAY");
            sGameCenterIdMaps.put("bt_item_5", "CggI2Me2kGcQAhAZ");
            sGameCenterIdMaps.put("bt_item_6", "CggI2Me2kGcQAhAa");

            sGameCenterIdMaps.put("bt_cost_1", "CggI2Me2kGcQAhAb");
            sGameCenterIdMaps.put("bt_cost_2", "CggI2Me2kGcQAhAc");
            sGameCenterIdMaps.put("bt_cost_3", "CggI2Me2kGcQAhAd");

            // Every value is distinct, so the reverse map gets one entry per achievement, 29 in
            // all.
            for (Map.Entry<String, String> entry : sGameCenterIdMaps.entrySet()) {
                sGameCenterIdMapsReverse.put(entry.getValue(), entry.getKey());
            }
        }
    }

    /**
     * Reached through googleplayPay.onStart and onStop; before init the client is null, and both
     * methods do nothing.
     */
    static public void onStart() {
        if (sGoogleApiClient != null) {
            sGoogleApiClient.connect();
        }
    }

    static public void onStop() {
        if (sGoogleApiClient != null) {
            sGoogleApiClient.disconnect();
        }
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            // Cleared for any result code, so a cancelled resolution lets the next failure try
            // again; only RESULT_OK reconnects, and only when the client is neither connected nor
            // connecting.
            mResolvingError = false;
            if (resultCode == Activity.RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                if (sGoogleApiClient != null && !sGoogleApiClient.isConnecting() &&
                        !sGoogleApiClient.isConnected()) {
                    sGoogleApiClient.connect();
                }
            }
        }
    }

    /**
     * argsStr is a JSON array of purchase ids, and each one is expanded through the product map
     * into all of its product ids. For example, ["201"] queries gp_huozhe_c1 and gp_huozhe_c11 (as
     * registered in googleplayPay.onCreate), plus gp_huozhe_nc6, which every query includes.
     */
    static public void queryPurchaseInfo(String argsStr) {
        try {
            final ArrayList<String> skuList = new ArrayList<String>();
            final JSONArray jsonArray = new JSONArray(argsStr);
            for(int i=0; i<jsonArray.length(); i++) {
                skuList.addAll(sPayment.getPurchaseIdMap().getProductIds(jsonArray.getString(i)));
            }
            // gp_huozhe_nc6 is registered under no purchase id, so it is added here to let
            // purchase id "106" count as owned through it.
            skuList.add("gp_huozhe_nc6");
            final JSONObject queryResult = new JSONObject();
            // On success the script receives statusCode 1, purchasedIds mapping each purchase id
            // to a boolean, and productInfo mapping it to a list of price objects. On failure it
            // receives statusCode 2 with the billing response code.
            sPayment.getIabHelper().queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    try {
                        if (result.isSuccess()) {
                            queryResult.put("statusCode", 1);
                            JSONObject purchasedIds = new JSONObject();
                            JSONObject productInfo = new JSONObject();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String purchaseId = jsonArray.getString(i);
                                JSONArray productInfoList = new JSONArray();
                                ArrayList<String> productIds = sPayment.getPurchaseIdMap().getProductIds(purchaseId);
                                for (String sku : productIds) {
                                    SkuDetails skuDetails = inv.getSkuDetails(sku);
                                    // Products the store returns no details for are left out of
                                    // the list.
                                    if (skuDetails != null) {
                                        JSONObject product = new JSONObject();
                                        product.put("productPrice", skuDetails.getPriceAmount() / 10000);
                                        product.put("productPriceStr", skuDetails.getPrice());
                                        product.put("currencyCode", skuDetails.getCurrency());
                                        productInfoList.put(product);
                                    }
                                }
                                // "106" maps to gp_huozhe_nc8, but owning gp_huozhe_nc6 also marks
                                // it bought; every other purchase id checks only the first product
                                // id in its list.
                                if ("106".equals(purchaseId)) {
                                    purchasedIds.put(purchaseId, inv.hasPurchase(productIds.get(0)) || inv.hasPurchase("gp_huozhe_nc6"));
                                } else {
                                    purchasedIds.put(purchaseId, inv.hasPurchase(productIds.get(0)));
                                }
                                productInfo.put(purchaseId, productInfoList);
                            }
                            queryResult.put("purchasedIds", purchasedIds);
                            queryResult.put("productInfo", productInfo);
                            onQueryPurchaseInfoEnd(queryResult);
                        } else {
                            queryResult.put("statusCode", 2);
                            queryResult.put("errorCode", result.getResponse());
                            onQueryPurchaseInfoEnd(queryResult);
                        }
                    } catch (JSONException e) {
                        // A JSON error here means the script never gets a callback for this query.
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            // An unparsable argsStr stops before any query starts, again without a callback.
            e.printStackTrace();
        }
    }

    static public void onQueryPurchaseInfoEnd(final JSONObject result) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Escape backslashes before quotes so the JSON text survives as a JS string literal
                String resultStr = result.toString().replace("\\", "\\\\").replace("\"", "\\\"");
                Cocos2dxJavascriptJavaBridge.evalString("PurchaseAndroid.onPurchaseInfo(\"" + resultStr + "\")");
            }
        });
    }

    static public void showAchievements() {
        if (sGoogleApiClient != null) {
            if (sGoogleApiClient.isConnected()) {
                // Opening the achievements screen needs a connected client.
                Cocos2dxHelper.getActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(sGoogleApiClient), REQUEST_ACHIEVEMENTS);
            } else {
                // Connects and defers: onConnected sees sNeedShowAchievements and calls this
                // method again once the connection is up.
                sGoogleApiClient.connect();
                sNeedShowAchievements = true;
            }
        }
    }

    static public void getAchievements() {
        // When the client is missing or not connected, nothing is loaded and the script gets no
        // callback.
        if (sGoogleApiClient != null && sGoogleApiClient.isConnected()) {
            // Passing true forces a fresh load from the server instead of cached data.
            PendingResult<Achievements.LoadAchievementsResult> result = Games.Achievements.load(sGoogleApiClient, true);
            result.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
                @Override
                public void onResult(Achievements.LoadAchievementsResult result) {
                    try {
                        JSONObject jsonResult = new JSONObject();
                        if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                            // Success sends statusCode 200 with data as a list of gcId and
                            // completed pairs, where completed is 1 for an unlocked achievement
                            // and 0 otherwise. Failure sends 300 without data.
                            jsonResult.put("statusCode", 200);

                            JSONArray jsonArray = new JSONArray();
                            jsonResult.put("data", jsonArray);

                            AchievementBuffer achievementBuffer = result.getAchievements();
                            for (Achievement achievement : achievementBuffer) {
                                JSONObject jsonData = new JSONObject();
                                // An achievement id missing from the reverse map yields null, and
                                // JSONObject.put with a null value leaves gcId out of that entry.
                                jsonData.put("gcId", sGameCenterIdMapsReverse.get(achievement.getAchievementId()));
                                jsonData.put("completed", achievement.getState() == Achievement.STATE_UNLOCKED ? 1 : 0);
                                jsonArray.put(jsonData);
                            }
                            // The buffer is released only after every entry has been copied into
                            // JSON.
                            achievementBuffer.release();
                        } else {
                            Log.e(TAG, "LoadAchievementsResult faile " + result.getStatus().getStatusCode());
                            jsonResult.put("statusCode", 300);
                        }
                        onGetAchievementsEnd(jsonResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    static public void onGetAchievementsEnd(final JSONObject result) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Escape backslashes before quotes so the JSON text survives as a JS string literal
                String resultStr = result.toString().replace("\\", "\\\\").replace("\"", "\\\"");
                Cocos2dxJavascriptJavaBridge.evalString("gameCenter.getAchievementsCallback_android(\"" + resultStr + "\")");
            }
        });
    }

    static public void onLoginEnd(final String playerId) {
        Log.v(TAG, "onLoginEnd " + playerId);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The script receives status 1 and the player id as a quoted string.
                Cocos2dxJavascriptJavaBridge.evalString("gameCenter.authenticateLocalPlayerCallback(1, \"" + playerId + "\")");
            }
        });
    }

    static public void reportAchievement(String gcId) {
        if (sGoogleApiClient != null && sGoogleApiClient.isConnected()) {
            // Unlocks are sent only while connected; reports made while disconnected are dropped,
            // not queued.
            Games.Achievements.unlock(sGoogleApiClient, sGameCenterIdMaps.get(gcId));
        }
    }
}
