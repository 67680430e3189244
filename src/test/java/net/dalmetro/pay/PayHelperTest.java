/*
 * Calls PayHelper and GooglePlayPlugin through the static entry points the script uses, after
 * setUp launches the activity. Each result reaches the script as a JavaScript call recorded by
 * Cocos2dxJavascriptJavaBridge and read back with Script.json by function name. Billing starts
 * with nothing owned, so a test seeds IabHelper with addPurchase or addSkuDetails before calling
 * in. The product ids seeded show which product stands behind each purchaseId: purchase 201 pays
 * with gp_huozhe_c11, 101 with gp_huozhe_nc1, and 106 also counts gp_huozhe_nc6.
 */
package net.dalmetro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.dalmetro.pay.googleplay.GooglePlayPlugin;
import net.dalmetro.pay.googleplay.util.IabHelper;
import net.dalmetro.pay.googleplay.util.Purchase;
import net.dalmetro.pay.googleplay.util.SkuDetails;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Host;
import testsupport.NewProcess;
import testsupport.Script;

/**
 * Purchases, the purchase info query and the helper's other script calls, with
 * the billing stand-in answering unpaid unless a test puts a purchase in it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

	private static final String PAY_RESULT = "PurchaseAndroid.onPayResult";
	private static final String PURCHASE_INFO = "PurchaseAndroid.onPurchaseInfo";

	@Rule
	public final NewProcess process = new NewProcess();

	@Before
	public void setUp() throws Exception {
		// Launch first, so the helpers have an activity to work with.
		Host.launch();
	}

	@Test
	public void anUnpaidPurchaseFailsWithTheBillingCode() throws Exception {
		PayHelper.pay("{\"purchaseId\":\"101\",\"consumed\":true,\"priceIndex\":0}");
		JSONObject result = Script.json(PAY_RESULT);
		assertEquals("101", result.getString("purchaseId"));
		// payRes 2 is the failed outcome and 1 the paid one, as these tests use them; a failure
		// also carries the billing error code.
		assertEquals(2, result.getInt("payRes"));
		assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, result.getInt("errorCode"));
	}

	@Test
	public void aPaidConsumablePurchaseIsConsumedThenReported() throws Exception {
		// Seeds ownership of the product behind purchase 201; the signature string is expected
		// back unchanged.
		IabHelper.addPurchase(new Purchase("{\"productId\":\"gp_huozhe_c11\",\"orderId\":\"GPA.1\"}", "c2lnbmVk"));
		PayHelper.pay("{\"purchaseId\":\"201\",\"consumed\":true,\"priceIndex\":1}");
		JSONObject result = Script.json(PAY_RESULT);
		assertEquals(1, result.getInt("payRes"));
		assertEquals("c2lnbmVk", result.getString("signature"));
		// signedData reaches the script as a JSON object, so the seeded orderId can be read from
		// it.
		assertEquals("GPA.1", result.getJSONObject("signedData").getString("orderId"));

		// Clearing the record makes the next Script.json read only the second purchase's result.
		Cocos2dxJavascriptJavaBridge.evaluated.clear();
		PayHelper.pay("{\"purchaseId\":\"201\",\"consumed\":true,\"priceIndex\":1}");
		// A consumable is consumed after it is reported, so buying it again finds nothing owned
		// and fails.
		assertEquals("consumed, so no longer owned", 2, Script.json(PAY_RESULT).getInt("payRes"));
	}

	@Test
	public void aPaidPurchaseThatIsNotConsumedStaysOwned() throws Exception {
		IabHelper.addPurchase(new Purchase("{\"productId\":\"gp_huozhe_nc1\",\"orderId\":\"GPA.2\"}", "sig"));
		PayHelper.pay("{\"purchaseId\":\"101\",\"consumed\":false,\"priceIndex\":0}");
		assertEquals(1, Script.json(PAY_RESULT).getInt("payRes"));

		// init runs before the query, as the script does.
		PayHelper.init("{}");
		GooglePlayPlugin.queryPurchaseInfo("[\"101\"]");
		assertTrue(Script.json(PURCHASE_INFO).getJSONObject("purchasedIds").getBoolean("101"));
	}

	@Test
	public void purchaseInfoGivesPricesAndOwnershipAnd106CountsItsExtraProduct() throws Exception {
		IabHelper.addSkuDetails(new SkuDetails("gp_huozhe_nc1", "$0.99", 990000, "USD"));
		PayHelper.init("{}");
		GooglePlayPlugin.queryPurchaseInfo("[\"101\",\"106\"]");
		JSONObject info = Script.json(PURCHASE_INFO);
		assertEquals(1, info.getInt("statusCode"));
		assertFalse(info.getJSONObject("purchasedIds").getBoolean("101"));
		assertFalse(info.getJSONObject("purchasedIds").getBoolean("106"));
		JSONObject price = info.getJSONObject("productInfo").getJSONArray("101").getJSONObject(0);
		// Worked example: the price is 990000 micros, and 990000 / 10000 gives the 99 that the
		// script receives.
		assertEquals(99, price.getInt("productPrice"));
		assertEquals("$0.99", price.getString("productPriceStr"));
		assertEquals("USD", price.getString("currencyCode"));
		// Purchase 106 has no seeded details, so its product info is an empty array.
		assertEquals(0, info.getJSONObject("productInfo").getJSONArray("106").length());

		Cocos2dxJavascriptJavaBridge.evaluated.clear();
		// Owning gp_huozhe_nc6 alone is expected to mark purchase 106 as owned.
		IabHelper.addPurchase(new Purchase("{\"productId\":\"gp_huozhe_nc6\"}", "sig"));
		GooglePlayPlugin.queryPurchaseInfo("[\"101\",\"106\"]");
		assertTrue(Script.json(PURCHASE_INFO).getJSONObject("purchasedIds").getBoolean("106"));
	}

	@Test
	public void exitMusicPlatformAndMoreGame() throws Exception {
		PayHelper.exitGame();
		// exitGame reports an empty object to onGameExit; music reads as disabled, and the
		// platform id is empty.
		assertEquals("{}", Script.json("PurchaseAndroid.onGameExit").toString());
		assertEquals("{\"enable\":false}", PayHelper.getMusicInfo());
		assertEquals("", PayHelper.getPlatformId());
		PayHelper.moreGame();
		// moreGame is expected to cause exactly one script evaluation.
		assertEquals(1, Cocos2dxJavascriptJavaBridge.evaluated.size());
	}
}
