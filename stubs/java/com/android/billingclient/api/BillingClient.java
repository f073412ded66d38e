// Stand-in for Google Play Billing (billing 4.x): answers unpaid (nothing owned, a purchase flow ends cancelled) unless a test calls ownForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
	public @interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
		int ITEM_ALREADY_OWNED = 7;
		int ITEM_NOT_OWNED = 8;
	}

	public @interface SkuType {
		String INAPP = "inapp";
	}

	/**
	 * Every product gets this one fixed price, while the real client returns the price set for
	 * that product in the Play Console.
	 */
	private static final String PRICE = "$1.99";

	/** Owned purchases by sku. Empty unless a test calls ownForTest. */
	private static final Map<String, Purchase> owned = new LinkedHashMap<>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final PurchasesUpdatedListener purchasesUpdatedListener;
	private boolean ready;

	private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
		this.purchasesUpdatedListener = purchasesUpdatedListener;
	}

	/**
	 * For tests only: from now on exactly these skus are owned (none when called with no sku),
	 * each by an unacknowledged purchase, and a purchase flow for one of them reports OK with its
	 * purchase.
	 */
	public static void ownForTest(String... skus) {
		owned.clear();
		for (String sku : skus)
			owned.put(sku, new Purchase(sku, "test-token-" + sku, false));
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public boolean isReady() {
		return ready;
	}

	/** Connects at once; the listener is told on the main thread, as by the real client. */
	public void startConnection(BillingClientStateListener listener) {
		ready = true;
		// Setup always succeeds here and onBillingServiceDisconnected is never called, while the
		// real client can report an error or a lost connection.
		mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
	}

	public void endConnection() {
		ready = false;
	}

	public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
		List<Purchase> purchases = SkuType.INAPP.equals(skuType) ? new ArrayList<>(owned.values()) : new ArrayList<>();
		mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
		List<SkuDetails> details = new ArrayList<>();
		for (String sku : params.skusList)
			details.add(new SkuDetails(sku, params.skuType, PRICE));
		mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
	}

	/** Shows nothing; the flow ends cancelled, or with the owned purchase after ownForTest. */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		Purchase purchase = owned.get(params.skuDetails.getSku());
		// An owned sku ends the flow with OK and its purchase here, where the real client reports
		// ITEM_ALREADY_OWNED.
		if (purchase != null) {
			List<Purchase> purchases = new ArrayList<>();
			purchases.add(purchase);
			mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases));
		} else {
			mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
		}
		return result(BillingResponseCode.OK);
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
		Purchase purchase = findByToken(params.purchaseToken);
		if (purchase != null)
			owned.remove(purchase.getSkus().get(0));
		int code = purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
		mainHandler.post(() -> listener.onConsumeResponse(result(code), params.purchaseToken));
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
		Purchase purchase = findByToken(params.purchaseToken);
		if (purchase != null) {
			String sku = purchase.getSkus().get(0);
			owned.put(sku, new Purchase(sku, purchase.getPurchaseToken(), true));
		}
		int code = purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
		mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(code)));
	}

	private static Purchase findByToken(String purchaseToken) {
		for (Purchase purchase : owned.values()) {
			if (purchase.getPurchaseToken().equals(purchaseToken))
				return purchase;
		}
		return null;
	}

	private static BillingResult result(int responseCode) {
		return BillingResult.newBuilder().setResponseCode(responseCode).build();
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		private Builder() {
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Does nothing here, but the real build() in billing 4.x throws unless this was called.
		 */
		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			if (listener == null)
				throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
			return new BillingClient(listener);
		}
	}
}
