/*
 * Implements the PayInterface billing backend for Google Play in-app billing. onCreate registers
 * purchase ids with their product ids and starts IabHelper setup, and init hands this object to
 * GooglePlayPlugin, which reads the helper and product map through the two getters. pay launches
 * the purchase flow, consumes the purchase when asked to, and reports the outcome through
 * PayHelper.onPayEnd. Lifecycle hooks forward to GooglePlayPlugin and UnityAds, and activity
 * results go to both GooglePlayPlugin and IabHelper. onCreate has to run before pay or any
 * purchase query, since mHelper and mContext are set there.
 */
package net.dalmetro.pay.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.ads.android.UnityAds;

import net.dalmetro.pay.PayHelper;
import net.dalmetro.pay.PayInterface;
import net.dalmetro.pay.PurchaseIdMap;
import net.dalmetro.pay.googleplay.util.IabHelper;
import net.dalmetro.pay.googleplay.util.IabResult;
import net.dalmetro.pay.googleplay.util.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class googleplayPay implements PayInterface {
    public static final String TAG = "==MrC==";
    private IabHelper mHelper;
    private Activity mContext;
    /**
     * Maps the game's purchase ids to one or more store product ids.
     */
    private PurchaseIdMap purchaseIdMap = new PurchaseIdMap();


    /**
     * The license key handed to IabHelper comes from native code.
     */
    public static native String getPublicKey();

    @Override
    public void init(Activity context, JSONObject args) {
        GooglePlayPlugin.init(this);
    }

    /**
     * args must hold purchaseId, consumed and priceIndex. A missing key throws a JSONException,
     * which is only printed, so PayHelper gets no result. priceIndex picks which of the purchase
     * id's product ids is bought.
     */
    @Override
    public void pay(JSONObject args) {
        try {
            final String purchaseId = args.getString("purchaseId");
            final boolean consumed = args.getBoolean("consumed");
            final int priceIndex = args.getInt("priceIndex");
            String payCode = purchaseIdMap.getProductId(purchaseId, priceIndex);
            // jsonResult always carries purchaseId. payRes 1 means success and adds signature and
            // signedData; payRes 2 means failure and adds the billing response code as errorCode.
            final JSONObject jsonResult = new JSONObject();
            jsonResult.put("purchaseId", purchaseId);
            String payload = "";
            // 10001 is the request code IabHelper uses for this flow; its result arrives through
            // handleActivityResult.
            mHelper.launchPurchaseFlow(mContext, payCode, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
                    // If mHelper is null, the callback reports nothing.
                    if (mHelper != null) {
                        try {
                            if (result.isFailure()) {
                                Log.d(TAG, "Error purchasing: " + result);
                                jsonResult.put("errorCode", result.getResponse());
                                jsonResult.put("payRes", 2);
                                PayHelper.onPayEnd(jsonResult);
                            } else {
                                Log.d(TAG, "Purchase successful." + consumed);
                                // For consumable products, success is reported only after
                                // consumption succeeds; a failed consume reports payRes 2 even
                                // though the purchase step itself succeeded.
                                if (consumed) {
                                    mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                                        @Override
                                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                                            try {
                                                Log.d(TAG, "Error Consume: " + result);
                                                if (result.isFailure()) {
                                                    jsonResult.put("payRes", 2);
                                                    jsonResult.put("errorCode", result.getResponse());
                                                    PayHelper.onPayEnd(jsonResult);
                                                } else {
                                                    jsonResult.put("payRes", 1);
                                                    jsonResult.put("signature", purchase.getSignature());
                                                    // signedData is the purchase's original JSON parsed
                                                    // into an object, so it nests in the result instead
                                                    // of appearing as a string.
                                                    jsonResult.put("signedData", new JSONObject(purchase.getOriginalJson()));
                                                    PayHelper.onPayEnd(jsonResult);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    jsonResult.put("payRes", 1);
                                    jsonResult.put("signature", purchase.getSignature());
                                    jsonResult.put("signedData", new JSONObject(purchase.getOriginalJson()));
                                    PayHelper.onPayEnd(jsonResult);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, payload);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity context) {

    }

    @Override
    public void onResume(Activity context) {
        // UnityAds is pointed at the resumed activity.
        UnityAds.changeActivity(context);
    }

    @Override
    public void onExit(Activity context) {
        JSONObject result = new JSONObject();
        // The game-exit handler receives an empty JSON object.
        PayHelper.onGameExit(result);
    }

    @Override
    public boolean isMusicEnable() {
        return false;
    }

    @Override
    public void moreGame(Activity context) {

    }



    @Override
    public void onStart(Activity context) {
        GooglePlayPlugin.onStart();
    }

    @Override
    public void onStop(Activity context) {
        GooglePlayPlugin.onStop();
    }

    @Override
    public void onRestart(Activity context) {

    }

    @Override
    public void onDestroy(Activity context) {

    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null) {
            return false;
        } else {
            // GooglePlayPlugin is told first so it can finish a connection resolution, but the
            // return value comes only from IabHelper. With mHelper null, neither of them sees the
            // result.
            GooglePlayPlugin.handleActivityResult(requestCode, resultCode, data);
            return mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getPlatformId() {
        return "";
    }

    @Override
    public void onNewIntent(Activity context) {

    }

    @Override
    public void onCreate(Activity context) {
        mContext = context;

        // products init
        purchaseIdMap.addPurchaseId("101", "gp_huozhe_nc1");
        purchaseIdMap.addPurchaseId("102", "gp_huozhe_nc2");
        purchaseIdMap.addPurchaseId("103", "gp_huozhe_nc3");
        purchaseIdMap.addPurchaseId("104", "gp_huozhe_nc4");
        purchaseIdMap.addPurchaseId("105", "gp_huozhe_nc5");
        purchaseIdMap.addPurchaseId("106", "gp_huozhe_nc8");
        purchaseIdMap.addPurchaseId("107", "gp_huozhe_nc7");
        purchaseIdMap.addPurchaseId("108", "gp_huozhe_nc9");
        purchaseIdMap.addPurchaseId("109", "gp_huozhe_nc10");
        purchaseIdMap.addPurchaseId("201", "gp_huozhe_c1");
        purchaseIdMap.addPurchaseId("201", "gp_huozhe_c11");
        purchaseIdMap.addPurchaseId("202", "gp_huozhe_c2");
        purchaseIdMap.addPurchaseId("202", "gp_huozhe_c12");
        purchaseIdMap.addPurchaseId("203", "gp_huozhe_c3");
        purchaseIdMap.addPurchaseId("204", "gp_huozhe_c4");
        purchaseIdMap.addPurchaseId("204", "gp_huozhe_c14");
        purchaseIdMap.addPurchaseId("205", "gp_huozhe_c5");
        purchaseIdMap.addPurchaseId("205", "gp_huozhe_c15");
        purchaseIdMap.addPurchaseId("206", "gp_huozhe_c16");
        purchaseIdMap.addPurchaseId("207", "gp_huozhe_c17");


        mHelper = new IabHelper(context, getPublicKey());
        mHelper.enableDebugLogging(false);
        // Setup runs asynchronously and its result is only logged, so a failed setup is not
        // reported to the game.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                } else {
                    Log.d(TAG, "Problem setting up In-app Billing: success ");
                }
            }
        });
    }

    public IabHelper getIabHelper() {
        return mHelper;
    }

    public PurchaseIdMap getPurchaseIdMap() {
        return purchaseIdMap;
    }
}
