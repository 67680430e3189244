package net.dalmetro.pay;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The store's product ids for each of the game's purchase ids, in the order they were added; that
 * order gives each product its price index.
 */
public class PurchaseIdMap {

	private HashMap<String, ArrayList<String>> productIds = new HashMap<String, ArrayList<String>>();

	public void addPurchaseId(String purchaseId, String productId) {
		ArrayList<String> list = productIds.get(purchaseId);
		if (list == null) {
			list = new ArrayList<String>();
			productIds.put(purchaseId, list);
		}
		// Duplicates are kept, so a product added twice takes two price indexes.
		list.add(productId);
	}

	/**
	 * An unknown purchase id gives an empty list.
	 */
	public ArrayList<String> getProductIds(String purchaseId) {
		ArrayList<String> list = productIds.get(purchaseId);
		// The empty list is not stored, so adding to it changes nothing here.
		return list == null ? new ArrayList<String>() : list;
	}

	public String getProductId(String purchaseId, int priceIndex) {
		// An unknown purchase id or an index past the end throws IndexOutOfBoundsException.
		return getProductIds(purchaseId).get(priceIndex);
	}
}
