/*
 * Stand-in for the Google Play billing helper (the billing service is not here). It answers
 * unpaid: setup succeeds, a purchase flow fails with BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
 * and the inventory holds no purchase and no product details. Only a test's own call to
 * addPurchase or addSkuDetails puts anything in the store.
 */
package net.dalmetro.pay.googleplay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls each listener at once on the calling thread, where the real helper binds to the billing
 * service and reports later; purchases come only from the static store that addPurchase fills.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private static final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();
	private static final Map<String, SkuDetails> skuDetails = new LinkedHashMap<String, SkuDetails>();

	/**
	 * The key is ignored, so no purchase signature is checked.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public static void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public static void addSkuDetails(SkuDetails details) {
		skuDetails.put(details.getSku(), details);
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		Purchase purchase = purchases.get(sku);
		if (purchase == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No payment for " + sku), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		}
	}

	/**
	 * No flow waits for an activity result here.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false, unlike the real helper, which handles its own request code.
		return false;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (purchases.remove(purchase.getSku()) != null) {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
		} else {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
		}
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for (Purchase purchase : purchases.values()) {
			inventory.addPurchase(purchase);
		}
		if (querySkuDetails && moreSkus != null) {
			for (String sku : moreSkus) {
				if (skuDetails.containsKey(sku)) {
					inventory.addSkuDetails(skuDetails.get(sku));
				}
			}
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}
}
