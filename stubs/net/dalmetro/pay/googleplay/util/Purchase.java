/*
 * Stand-in for the billing helper's purchase: the store's signed JSON and its signature; the
 * product id is the JSON's productId.
 */
package net.dalmetro.pay.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

	private final String originalJson;
	private final String signature;
	private final String sku;

	public Purchase(String originalJson, String signature) throws JSONException {
		this.originalJson = originalJson;
		this.signature = signature;
		// A missing productId throws here, unlike the real class.
		this.sku = new JSONObject(originalJson).getString("productId");
	}

	public String getSku() {
		return sku;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + originalJson;
	}
}
