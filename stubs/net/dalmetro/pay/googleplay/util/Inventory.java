/*
 * Stand-in for the billing helper's inventory: the owned purchases and the queried products.
 */
package net.dalmetro.pay.googleplay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library class, has no getPurchase; purchases only answer hasPurchase.
 */
public class Inventory {

	private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return skuMap.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchaseMap.containsKey(sku);
	}

	void addSkuDetails(SkuDetails details) {
		skuMap.put(details.getSku(), details);
	}

	void addPurchase(Purchase purchase) {
		purchaseMap.put(purchase.getSku(), purchase);
	}
}
