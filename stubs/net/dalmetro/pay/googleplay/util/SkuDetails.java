/*
 * Stand-in for the billing helper's product details: price text, price in micro-units, currency.
 */
package net.dalmetro.pay.googleplay.util;

public class SkuDetails {

	private final String sku;
	private final String price;
	private final long priceAmountMicros;
	private final String currency;

	public SkuDetails(String sku, String price, long priceAmountMicros, String currency) {
		this.sku = sku;
		this.price = price;
		this.priceAmountMicros = priceAmountMicros;
		this.currency = currency;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}

	public long getPriceAmount() {
		return priceAmountMicros;
	}

	public String getCurrency() {
		return currency;
	}
}
